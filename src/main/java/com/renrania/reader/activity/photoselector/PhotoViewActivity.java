/*
 * Shows a swipeable full-screen preview of the photo paths passed in the launching Intent and lets
 * the user select or deselect each one. Selection state lives in the shared
 * PhotoMessage.SELECTED_PHOTOS list, not in this activity. The page listener and the click handler
 * both read that list to redraw the tick icon, the page indicator and the OK label. OK returns a
 * copy of that list with the caller's type code as the activity result.
 */
package com.renrania.reader.activity.photoselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.renrania.reader.R;
import com.renrania.reader.adapter.photoselector.PhotoViewAdapter;
import com.renrania.reader.app.ManManAppliction;
import com.renrania.reader.utils.BitmapUtils;
import com.renrania.reader.utils.ToastUtils;
import com.renrania.reader.utils.photoselector.PhotoMessage;
import com.renrania.reader.utils.photoselector.PhotoSelectorSetting;
import com.renrania.reader.views.MultiTouchViewPager;

import java.util.ArrayList;

public class PhotoViewActivity extends AppCompatActivity implements View.OnClickListener{

    public static final String TAG = "PhotoViewActivity";

    public ImageView selectCancelView;
    public TextView indicatorText;
    public ImageView selectedIcon;
    public Button okButton;

    public MultiTouchViewPager viewPager;
    public PhotoViewAdapter adapter;
    public ArrayList<String> photoList;
    public ArrayList<String> selectedPhotos;
    /**
     * Taken from the "type" extra (-1 if absent) and only echoed back unchanged in the result
     * Intent.
     */
    public int sourceType;
    /**
     * When true, OK refuses to finish while nothing is selected.
     */
    public boolean jumpMode;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);

        selectCancelView = (ImageView) findViewById(R.id.iv_select_cancel);
        indicatorText = (TextView) findViewById(R.id.tv_photo_indicator);
        selectedIcon = (ImageView) findViewById(R.id.iv_photo_selected);
        okButton = (Button) findViewById(R.id.bt_select_ok);

        viewPager = (MultiTouchViewPager) findViewById(R.id.vp_photo_view);

        selectCancelView.setOnClickListener(this);
        okButton.setOnClickListener(this);
        selectedIcon.setOnClickListener(this);

        Intent intent = getIntent();
        sourceType = intent.getIntExtra("type", -1);
        jumpMode = intent.getBooleanExtra("isJump",false);
        // A missing list becomes an empty one, so later size() and isEmpty() checks never meet
        // null.
        photoList = intent.getStringArrayListExtra("PhotoList");
        if(photoList == null){
            photoList = new ArrayList<String>();
            ToastUtils.showToast(this, R.string.get_album_failed);
        }

        selectedPhotos = new ArrayList<>();
        selectedPhotos.addAll(PhotoMessage.SELECTED_PHOTOS);

        int viewIndex = intent.getIntExtra("Index", 0);
        adapter = new PhotoViewAdapter(this, photoList);
        viewPager.setAdapter(adapter);
        // The listener is added after the initial setCurrentItem, so the first page's icon and
        // indicator are set by the explicit calls below.
        viewPager.setCurrentItem(viewIndex, false);
        viewPager.addOnPageChangeListener(new PhotoPageListener());

        updateSelectedIcon(viewPager.getCurrentItem());
        updateIndicator(viewIndex + 1);

        // Registered here and removed in onDestroy, so the application's activity registry stays
        // balanced.
        ManManAppliction.addActivities(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ManManAppliction.removeActivities(this);
    }

    /**
     * Shows the plain "next" text for an empty selection; otherwise the count from the shared list
     * is formatted into the label.
     */
    public final void updateOkButton() {
        if (PhotoMessage.SELECTED_PHOTOS.size() == 0) {
            okButton.setText(getString(R.string.next));
        }else{
            String okString = String.format(getResources().getString(R.string.ok_with_number), PhotoMessage.SELECTED_PHOTOS.size());
            okButton.setText(okString);
        }
    }

    /**
     * Expects a 1-based position; callers pass the pager index plus one.
     */
    public final void updateIndicator(int position){
        String indicator = String.format(getString(R.string.photo_sum_indicator), position, photoList.size());
        indicatorText.setText(indicator);
    }

    /**
     * Takes a 0-based pager index and shows the ticked or default icon depending on whether that
     * path is in the shared selection.
     */
    public final void updateSelectedIcon(int position){
        // no photo at this position (e.g. empty list)
        if (position < 0 || position >= photoList.size()) {
            return;
        }
        if (PhotoMessage.isPhotoSelected(photoList.get(position))) {
            selectedIcon.setImageResource(R.drawable.compose_photo_preview_right);
        }else{
            selectedIcon.setImageResource(R.drawable.compose_photo_preview_default);
        }
    }

    @Override
    public void onClick(View v) {
        if(v == selectCancelView){
            finish();
        }else if(v == okButton){
            // In jump mode an empty selection only shows a toast, and the activity stays open.
            if(jumpMode && PhotoMessage.SELECTED_PHOTOS.size() == 0){
                ToastUtils.showToast(this,"请选择图片");
            }else{
                // The result carries a new list, so later changes to the shared list do not alter
                // what was returned.
                ArrayList<String> selected = new ArrayList<>();
                selected.addAll(PhotoMessage.SELECTED_PHOTOS);
                Intent intent = new Intent();
                intent.putExtra("last_modified_list", selected);
                intent.putExtra("type", sourceType);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }else if(v == selectedIcon){
            if(photoList.isEmpty()){
                return;
            }

            //图片像素大小检测
            int currentItem = viewPager.getCurrentItem();
            String filePath = photoList.get(currentItem);
            // Before selecting, the longer side is scaled as if the shorter side were capped at
            // 1560 px. Example: 6000x2000 gives 6000*1560/2000 = 4680, which is over 4000, so it
            // is rejected. An image of 1000x3000 is kept at 3000 and accepted.
            int[] widthAndHeight = BitmapUtils.getImageWidthHeight(filePath);
            int bitmapWidth = widthAndHeight[0];
            int bitmapHeight = widthAndHeight[1];

            // Square images take the else branch. The division only runs when its divisor is above
            // 1560, so it never divides by zero.
            if(bitmapWidth > bitmapHeight){
                int fWidth = bitmapWidth;
                if(bitmapHeight > 1560)
                    fWidth = bitmapWidth * 1560 / bitmapHeight;
                if(fWidth > 4000){
                    ToastUtils.showToast(this,"图片宽度不能超过4000像素哦");
                    return;
                }
            }else{
                int fHeight = bitmapHeight;
                if(bitmapWidth > 1560)
                    fHeight = bitmapHeight * 1560 / bitmapWidth;
                if(fHeight > 4000){
                    ToastUtils.showToast(this,"图片高度不能超过4000像素哦");
                    return;
                }
            }

            // A false return is treated as the selection limit having been reached. The icon is
            // forced back to unticked, and a toast shows the limit.
            if(PhotoMessage.togglePhotoSelected(photoList.get(currentItem))){
                updateSelectedIcon(currentItem);
                updateOkButton();

            }else{
                selectedIcon.setImageResource(R.drawable.compose_photo_preview_default);
                String exceeded = String.format(getString(R.string.photo_sum_max), PhotoSelectorSetting.MAX_PHOTO_SUM);
                ToastUtils.showToast(this, exceeded);
            }
        }
    }

    /**
     * Keeps the tick icon and the "n / total" indicator in step with the page shown after each
     * swipe.
     */
    public class PhotoPageListener implements ViewPager.OnPageChangeListener{
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            updateSelectedIcon(position);
            updateIndicator(position + 1);

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
