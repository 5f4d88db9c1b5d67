/*
 * Buys a product through the novel pay action and turns the response into a listener callback plus
 * a toast. The request names NovelChapterDetailBean, so a successful result is unwrapped into a
 * BookChapterBean. On failure the raw data is read as a JSON string that may carry NovelPayBean
 * details.
 */
package com.renrania.reader.request;

import android.content.Context;

import com.renrania.reader.bean.book.NovelChapterDetailBean;
import com.renrania.reader.bean.book.NovelPayActicleBean;
import com.renrania.reader.bean.book.NovelPayBean;
import com.renrania.reader.bean.book.record.BookChapterBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.utils.NetUtils;
import com.renrania.reader.utils.StringUtils;
import com.renrania.reader.utils.ToastUtils;

public class NovelPayResponse implements IDataResponse {

    public Context context;

    public OnResuleListener listener;
    public NovelPayResponse(Context context,OnResuleListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void novelPay(int productType,int price,int id,int autoPay) {
        ApiParams mApiParams = new ApiParams().with(Constants.RequestAction.novelPay());
        mApiParams.with("product_type",productType);
        mApiParams.with("id",id);
        mApiParams.with("price",price);
        mApiParams.with("auto_pay",autoPay);
        ServiceProvider.postAsyn(context, this,mApiParams,NovelChapterDetailBean.class,this);
    }

    @Override
    public void onResponse(BaseData rb) {
        // noError runs without its toast, so the server message is not shown; only a non-null
        // response with code 200 succeeds.
        if(DataRequestTool.noError(context,rb)) {
            // Assumes rb.getData() is a NovelChapterDetailBean whenever the code is 200, which
            // matches the class requested in novelPay.
            BookChapterBean bookChapterBean = ((NovelChapterDetailBean)rb.getData()).getData();
            if (listener != null) {
                listener.paySuccess(bookChapterBean);
                ToastUtils.showToast(context,"购买成功");
            }
        }else{
            if(listener != null){
                // With no listener, a failure shows no toast either. Here the data must be a
                // String or null, and an empty string, a null, or a parsed bean without pay
                // details gives payFail a null bean plus the response code.
                if(!StringUtils.isEmpty((String) rb.getData())) {
                    NovelPayActicleBean bean = NovelPayActicleBean.objectFromData((String) rb.getData());
                    if (bean.getData() != null && bean.getData().getPay() != null) {
                        listener.payFail(bean.getData().getPay(), rb.getCode());
                    } else {
                        listener.payFail(null, rb.getCode());
                    }
                }else{
                    listener.payFail(null, rb.getCode());
                }

                //商品价格已经失效
                if(32005 == rb.getCode()){
                    ToastUtils.showToast(context,"商品价格已经失效，请重新购买");
                }else if(32006 == rb.getCode()){
                    ToastUtils.showToast(context,"购买失败，请不要重复购买");
                }else if(12005 == rb.getCode()){
                    ToastUtils.showToast(context,"作品已下架，无法购买");
                }else{
                    if(!NetUtils.isConnected(context)){
                        ToastUtils.showToast(context,"网络断开了欸 >_<");
                    }else {
                        ToastUtils.showToast(context, "购买失败");
                    }

                }
            }
        }

    }
    public interface OnResuleListener{
        void paySuccess(BookChapterBean data);
        void payFail(NovelPayBean data,int code);
    }
}
