/*
 * Shows a centred, full-width modal announcing a newly granted community permission, with its
 * image and two text lines chosen by an integer type. The constructor only applies the dialog
 * style, and the views are looked up in onCreate. For that reason show(int) calls show() before it
 * touches any view. The single button dismisses the dialog, and taps outside it are ignored.
 */
package com.renrania.reader.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrania.reader.R;

/**
 * 社区权限弹窗
 */
public class CommunityPermissionDialog extends Dialog {


    public interface OnClickListener {
        void onClick(int which);
    }

    private OnClickListener onClickListener;

    private TextView textView1, textView2;
    private ImageView imageView;
    private Button button;


    public CommunityPermissionDialog(Context context) {
        super(context, R.style.mm_common_dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_community_permission);

        textView1 = (TextView) findViewById(R.id.dialog_community_permission_tv);
        textView2 = (TextView) findViewById(R.id.dialog_community_permission_tv2);
        imageView = (ImageView) findViewById(R.id.dialog_community_permission_iv);
        button = (Button) findViewById(R.id.ok);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Taps outside the window do nothing, so the button is the visible way to close it.
        setCanceledOnTouchOutside(false);

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // The window is full width, as tall as its content, and centred.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        // Enter and exit animations come from the shared dialog animation style.
        dialogWindow.setWindowAnimations(R.style.mm_common_dialog_animation);
    }

    /*
    2: 获得漫漫“插画”发布权限
    3：获得漫漫“开夜车”驾照
     */
    public void show(int type) {
        // show() must run first: on the first call it triggers onCreate, which assigns textView1,
        // textView2 and imageView, so setting them earlier would hit null fields.
        show();
        // Types 2 and 3 replace both text lines and the image. Type 1 swaps only the image and
        // keeps whatever text the views already hold. Any other value changes nothing beyond
        // showing the dialog, e.g. show(3) sets the car image with its two lines.
        switch (type) {
            case 1:
                imageView.setImageResource(R.drawable.window_img_pages);
                break;
            case 2:
                textView1.setText("获得漫漫“插画”发布权限");
                textView2.setText("快来炫出你的色彩");
                imageView.setImageResource(R.drawable.window_img_pics);
                break;
            case 3:
                textView1.setText("获得漫漫“开夜车”驾照");
                textView2.setText("快去飙出你的速度");
                imageView.setImageResource(R.drawable.window_img_cars);
                break;
        }

    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }


}
