/*
 * Edits the user's shipping address. On create it binds the views, wires the area field and the
 * save button, builds a province-to-city picker from District, shows a progress dialog and fetches
 * the saved address. AddressResponse fills the form and the province and city fields from the
 * server; a choice in the popup overwrites province, city and the area text. Saving checks the
 * form in order, posts province, city, detail, mobile and contacts, and then UpdataAddressResponse
 * closes the dialog and finishes on success. The fields are the state shared between loading,
 * picking and submitting.
 */
package com.renrania.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.bigkoo.pickerview.OptionsPopupWindow;
import com.renrania.reader.R;
import com.renrania.reader.bean.AddressBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.District;
import com.renrania.reader.views.SecondaryPageTitleView;

import java.util.ArrayList;

/**
 * 收货地址
 */
public class AddressActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.revice_sjr)
    public EditText reviceSjr;
    @BindView(R.id.revice_sjh)
    public EditText reviceSjh;
    @BindView(R.id.revice_ssdq)
    public TextView reviceSsdq;
    @BindView(R.id.revice_xxdz)
    public EditText reviceXxdz;
    @BindView(R.id.revice_ok)
    public Button reviceOk;
    /**
     * These are parallel lists: cities.get(i) holds the cities of provinces.get(i), so the
     * picker's indices address both.
     */
    public ArrayList<String> provinces;
    public ArrayList<ArrayList<String>> cities;
    public OptionsPopupWindow areaPicker;
    public AddressResponse addressResponse;
    public UpdataAddressResponse updateAddressResponse;
    /**
     * Holds the province and city names joined with no separator, as shown in the area field.
     */
    public String fullArea = "";

    public String contacts;
    /**
     * province and city change only through a picker choice or the loaded address; the other
     * values are re-read from the form when saving.
     */
    public String mobile,city,province,detailAddress;


    /**
     * 跳转 收货地址
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, AddressActivity.class);
        activity.startActivity(intent);
    }

    /**
     * The third picker index is ignored because only two levels are loaded; for example, indices 2
     * and 1 store provinces[2] and cities[2][1] and display them joined.
     */
    private void onAreaSelected(int province, int city, int district) {
        fullArea = provinces.get(province)
                + cities.get(province).get(city);
        this.province = provinces.get(province);
        this.city = cities.get(province).get(city);
        //设置地区
        reviceSsdq.setText(fullArea);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        isEventShow = false;
        isEventOpen = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        // Views must be bound before initView and initListener, which use the bound fields.
        bindView(this);
        initView();
        initListener();
        // initData runs last; it shows the dialog that AddressResponse later dismisses.
        initData();

    }

    @Override
    public void initView() {
        initToolbar();
    }

    @Override
    public void initData() {
        initPicker();
        addressResponse = new AddressResponse();
        updateAddressResponse = new UpdataAddressResponse();
        // The dialog is shown before the request so the response handler can dismiss it.
        showDialog();
        requestAddress();
    }

    public final void initPicker() {
        loadDistricts();
        areaPicker = new OptionsPopupWindow(this);
        areaPicker.setPicker(provinces, cities, true);
        // The picker starts on the first province and its first city.
        areaPicker.setSelectOptions(0, 0);
        areaPicker
                .setOnoptionsSelectListener(this::onAreaSelected);
    }

    public final void loadDistricts() {
        // The casts expect District to return ArrayList instances; each province then gets its own
        // city list, in the same order.
        provinces = (ArrayList<String>) District.getProvinces(this);

        cities = new ArrayList<ArrayList<String>>();
        if (!provinces.isEmpty()) {
            for (String province : provinces) {
                ArrayList<String> city = (ArrayList<String>) District
                        .getCity(context, province);
                cities.add(city);
            }
        }
    }

    public final void requestAddress() {

        ApiParams params = new ApiParams().with(Constants.RequestAction.getUserAddress());
        // The result arrives in addressResponse, which initData creates before this call.
        ServiceProvider.postAsyn(this, addressResponse, params, AddressBean.class, this);
    }

    @Override
    public void init() {

    }

    @Override
    public void initListener() {
        reviceSsdq.setOnClickListener(this);
        reviceOk.setOnClickListener(this);

    }

    @Override
    public String onPageName() {
        return "setup_useraddress";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.revice_ssdq: // 所在地区
                areaPicker.showAtLocation(reviceSsdq, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.revice_ok:
                contacts = reviceSjr.getText().toString().trim();
                mobile = reviceSjh.getText().toString().trim();
                // The area is re-read from the displayed text, so the check applies to what the
                // user sees, whether it was loaded or picked.
                fullArea = reviceSsdq.getText().toString().trim();
                detailAddress = reviceXxdz.getText().toString().trim();

                //校验
                if (TextUtils.isEmpty(contacts)) {
                    // Checks stop at the first failure and show one toast. Lengths count chars, so
                    // a one-character or 16-character name is rejected. The mobile number is only
                    // checked for being empty.
                    showToast("请输入收货人姓名哦~");
                } else if (contacts.length() < 2 | contacts.length() > 15) {
                    showToast("字数要限制在2～15个汉字呐～");
                } else if (TextUtils.isEmpty(mobile)) {
                    showToast("请输入手机号码哦~");
                } else if (TextUtils.isEmpty(fullArea)) {
                    showToast("请选择所在地区哦~");
                } else if (TextUtils.isEmpty(detailAddress)) {
                    showToast("请输入详细地址哦~");
                } else if (detailAddress.length() < 2 | detailAddress.length() > 50) {
                    // The detailed address must be 2 to 50 characters; for example, 51 characters
                    // is rejected.
                    showToast("字数要限制在2～50个汉字呐～");
                } else {
                    submitAddress();
                    // The dialog opens after the post is issued, and UpdataAddressResponse
                    // dismisses it.
                    showDialog();
                }
                break;
            default:
                break;
        }
    }

    public class AddressResponse implements IDataResponse {

        @Override
        public void onResponse(BaseData data) {
            // The dialog is dismissed whether or not the request succeeded.
            cancelDialog();
            // On an error reply the form keeps what was typed; on success, the inner data bean
            // fills both the form and the fields that are submitted later.
            if (DataRequestTool.noError(AddressActivity.this, data, true)) {
                AddressBean addressBean = (AddressBean) data.getData();
                AddressBean.DataBean dataBean = addressBean.getData();
                contacts = dataBean.getContacts();
                mobile = dataBean.getMobile();
                city = dataBean.getCity();
                province = dataBean.getProvince();
                // The area text is rebuilt the same way onAreaSelected builds it: province, then
                // city, with no separator.
                fullArea = province+city;
                detailAddress = dataBean.getAddress();

                //设置
                reviceSjr.setText(contacts);
                reviceSjh.setText(mobile);
                reviceSsdq.setText(fullArea);
                reviceXxdz.setText(detailAddress);
            }

        }

    }

    public final void submitAddress() {

        // Sends the stored province and city, not the area text, so a picker choice or a loaded
        // address must have set them.
        ApiParams params = new ApiParams().with(Constants.RequestAction.updateAddress());
        params.with("province",province);
        params.with("city",city);
        params.with("address",detailAddress);
        params.with("mobile",mobile);
        params.with("contacts",contacts);

        // The reply is parsed as plain BaseData; only its error state is checked.
        ServiceProvider.postAsyn(this, updateAddressResponse, params, BaseData.class, this);
    }

    public class UpdataAddressResponse implements IDataResponse {

        @Override
        public void onResponse(BaseData data) {
            cancelDialog();
            if (DataRequestTool.noError(AddressActivity.this, data, true)) {
                showToast("保存成功<(￣︶￣)>");
                // The screen closes only after a successful save; on failure the form stays so the
                // user can try again.
                finish();
            } else {
                showToast("保存失败>_<");
            }

        }

    }

    private void onBackClicked(View v) {
        finish();
    }

    public final void initToolbar() {
        SecondaryPageTitleView toolbar = (SecondaryPageTitleView) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.receive_address);
        // onBackClicked finishes without saving anything.
        toolbar.setOnClickListener((SecondaryPageTitleView.SOnClickListener) this::onBackClicked);
    }

    /**
     * Only calls the base class.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
