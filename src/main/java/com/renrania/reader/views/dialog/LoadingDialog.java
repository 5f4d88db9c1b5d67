/*
 * Loading indicator dialog that plays a frame animation and can be set to ignore the back key.
 * findByRoot gives the layout id, and onCreate then finds the image and starts the
 * AnimationDrawable set as its background.
 */
package com.renrania.reader.views.dialog;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.renrania.reader.R;

public class LoadingDialog extends NormalBaseDialog {

    private ImageView ivLoading;

    private Context context;

    /**
     * True by default; the two-argument constructor can pass false so that back never closes the
     * dialog.
     */
    private boolean isCancel = true;


    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.mm_common_dialog);
        this.context = context;
    }

    public LoadingDialog(@NonNull Context context, boolean isCancel) {
        super(context, R.style.mm_common_dialog);
        this.context = context;
        this.isCancel = isCancel;
    }


    @Override
    public int findByRoot() {
        return R.layout.dialog_loading;
    }

    private void initView() {
        ivLoading = findViewById(R.id.iv_loading);
        AnimationDrawable sendDrawable;
        // The cast requires the image background to be an AnimationDrawable; any other drawable
        // throws ClassCastException.
        sendDrawable = (AnimationDrawable) ivLoading.getBackground();
        sendDrawable.start();
    }

    @Override
    public void onBackPressed() {
        if (isCancel) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }
}
