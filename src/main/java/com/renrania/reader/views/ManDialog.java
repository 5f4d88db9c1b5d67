/*
 * A full-screen, non-cancelable dialog that inflates one of four layouts, chosen by a type
 * constant, and wires its buttons to caller callbacks. Callers first supply the data the layout
 * needs, such as setActivityTitle for the sign layout and setURL for the card image, then call
 * show(int). show builds the view, sizes the window to fill the screen without dimming, and shows
 * it. Listener fields are read only when a button is clicked, so listeners may also be set after
 * show. Close buttons either cancel or dismiss the dialog.
 */
package com.renrania.reader.views;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;

/**
 * Man 计签,礼包，曼卡自定义的Dialog
 *
 */

public class ManDialog extends Dialog {
    public static final int NOTHING = 0;
    public static final int GIFT = 1;
    public static final int MANKA = 2;
    public static final int SIGN = 3;
    /**
     * Fetched once when the instance is built, after the Dialog constructor has created the
     * window; show(int) reuses it.
     */
    private Window dialogWindow = getWindow();
    private LayoutInflater inflater;
    private OnClickListener onClickListener;
    private QQOnClickListener mQQOnClickListener;
    private WeChatOnClickListener weChatOnClickListener;
    private SineOnClickListener sineOnClickListener;
    private Context context;
    private TextView textView;
    private TextView textView1;
    private String title;
    /**
     * Shown in the sign layout as "+ " followed by the number, so 5 becomes "+ 5".
     */
    private int num;
    private RelativeLayout relativeLayout;
    private SimpleDraweeView simpleDraweeView;
    private String url;
    private TextView wechat;
    private TextView qq;


    public ManDialog(Context context) {
        super(context, R.style.mm_common_dialog);
        this.context = context;
        init();

    }

    public ManDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        init();
    }

    private void init() {
        // Inflating through the application context means the views take resources and theme from
        // the application, not from the context passed in.
        inflater = LayoutInflater.from(context.getApplicationContext());
        // Because the dialog is non-cancelable, Back does not close it; only its close buttons or
        // the caller do.
        setCancelable(false);
    }

    /**
     * Must be called before show(SIGN), because the sign layout reads title and num only while it
     * is being built.
     */
    public void setActivityTitle(String title, int num) {
        this.title = title;
        this.num = num;
    }

    /**
     * An itemType outside 0 to 3 matches no case, so no layout is inflated and view is still null
     * when it reaches setContentView.
     */
    public void show(int itemType) {
        View view = null;

        switch (itemType) {
            case NOTHING: {
                view = inflater.inflate(R.layout.dialog_shake_nothing, null);
                view.findViewById(R.id.dialog_shake_nothing_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // cancel, unlike dismiss, also triggers any cancel listener set on the
                        // dialog.
                        ManDialog.this.cancel();
                    }
                });
                break;
            }

            case GIFT: {
                view = inflater.inflate(R.layout.dialog_shake_gift, null);
                // Both the button and the image in the gift layout forward to the same general
                // OnClickListener.
                view.findViewById(R.id.dialog_shake_gift_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClickListener != null) {
                            onClickListener.onClick();
                        }
                    }
                });
                view.findViewById(R.id.dialog_shake_gift_iv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClickListener != null) {
                            onClickListener.onClick();
                        }
                    }
                });
                break;
            }

            case MANKA: {
                view = inflater.inflate(R.layout.dialog_shake_manka, null);
                relativeLayout = (RelativeLayout) view.findViewById(R.id.dialog_shake_manka_share);
                // Tapping the share panel hides it, and the manka button below toggles it, so the
                // panel opens and closes without closing the dialog.
                relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        relativeLayout.setVisibility(View.GONE);
                    }
                });
                wechat = (TextView) view.findViewById(R.id.shake_share1);
                qq = (TextView) view.findViewById(R.id.shake_share3);
                wechat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (weChatOnClickListener != null) {
                            weChatOnClickListener.onClick();
                        }
                    }
                });

                qq.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mQQOnClickListener != null) {
                            mQQOnClickListener.onClick();
                        }
                    }
                });

                view.findViewById(R.id.dialog_shake_manka_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles between VISIBLE and GONE; any other state, such as INVISIBLE,
                        // counts as shown and becomes GONE.
                        if (relativeLayout.getVisibility() == View.GONE) {
                            relativeLayout.setVisibility(View.VISIBLE);
                        } else {
                            relativeLayout.setVisibility(View.GONE);
                        }
                    }
                });
                view.findViewById(R.id.dialog_shake_manka_close).setOnClickListener(clickListener);
                simpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.dialog_shake_manka_img);
                simpleDraweeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClickListener != null) {
                            onClickListener.onClick();
                        }
                    }
                });
                // The URL must be set with setURL before show(MANKA); a null or empty URL leaves
                // the drawee's default content.
                if (!TextUtils.isEmpty(url)) {
                    simpleDraweeView.setImageURI(Uri.parse(url));
                }
                break;
            }

            case SIGN: {
                view = inflater.inflate(R.layout.dialog_shake_sign, null);
                view.findViewById(R.id.dialog_shake_sign_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClickListener != null) {
                            onClickListener.onClick();
                        }
                    }
                });
                // The shared clickListener dismisses without a cancel callback, unlike the close
                // button in the nothing layout.
                view.findViewById(R.id.dialog_shake_sign_close).setOnClickListener(clickListener);
                textView = (TextView) view.findViewById(R.id.dialog_shake_sign_name);
                textView1 = (TextView) view.findViewById(R.id.dialog_shake_sign_num);
                textView.setText(title);
                textView1.setText("+ " + num);
                break;
            }
        }

        setContentView(view);
        // Clearing FLAG_DIM_BEHIND, together with MATCH_PARENT width and height, makes the window
        // cover the screen with no darkened backdrop.
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.mm_common_dialog_animation);
        // This is the no-argument Dialog.show, not a recursive call to show(int).
        show();
    }

    /**
     * Shared by the manka and sign close buttons; dismiss closes the dialog without firing a
     * cancel listener.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ManDialog.this.dismiss();
        }
    };

    public void setClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setWeChatOnClickListener(WeChatOnClickListener weChatOnClickListener){
        this.weChatOnClickListener = weChatOnClickListener;
    }

    public void  setQQOnClickListener(QQOnClickListener mQQOnClickListener){
        this.mQQOnClickListener = mQQOnClickListener;
    }

    public void setSineOnClickListener(SineOnClickListener sineOnClickListener) {
        this.sineOnClickListener = sineOnClickListener;
    }

    /**
     * Fired by the gift button and image, the manka image and the sign button.
     */
    public interface OnClickListener {
        void onClick();
    }

    /**
     * Fired from the shake_share1 view in the manka layout.
     */
    public interface WeChatOnClickListener {
        void onClick();
    }
    /**
     * Fired from the shake_share3 view in the manka layout.
     */
    public interface QQOnClickListener {
        void onClick() ;
    }

    public interface SineOnClickListener {
        void onClick() ;
    }

    /**
     * Read only during show(MANKA), so a later call does not change an image already shown.
     */
    public void setURL(String url) {
        this.url = url;
    }
}
