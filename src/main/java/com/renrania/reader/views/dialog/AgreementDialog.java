/*
 * Shows a consent dialog with two lines of text in which given phrases become bold, black,
 * underlined links, plus OK and Cancel buttons that report to a caller-supplied listener. The
 * constructor stores the context and applies the dialog theme. onCreate then inflates the layout,
 * init adjusts the window, and initView builds the link text and wires the buttons. Back presses
 * and outside touches are ignored, so the dialog closes only through the listener's own handling.
 * setOnClickListener must be called before either button is tapped.
 */
package com.renrania.reader.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.renrania.reader.R;
import com.renrania.reader.activity.H5Activity;

public class AgreementDialog extends Dialog {

    /**
     * Held for resource lookups and for starting activities from the link spans.
     */
    private Context context;
    private OnClickListener onClickListener;

    public AgreementDialog(Context context) {
        super(context, R.style.mm_common_dialog);
        this.context = context;
    }

    /**
     * Parses HTML and, for every URLSpan it contains, adds a ClickableSpan over the same range
     * that opens H5Activity with that span's URL. The original URLSpan stays attached alongside
     * it.
     */
    private CharSequence getClickableHtml(String htmlString) {
        CharSequence text = Html.fromHtml(htmlString);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(text);
        // Spans are searched over the parsed text's length, not the raw HTML's, because tags are
        // stripped when the HTML is parsed.
        URLSpan[] urls = strBuilder.getSpans(0, text.length(), URLSpan.class);
        for(final URLSpan urlSpan : urls) {
            setLinkClickable(strBuilder, urlSpan);
        }
        return strBuilder;
    }

    /**
     * Finds the first occurrence of each of two resource phrases in the text and styles it as a
     * link that opens a help page with ACTION_VIEW. For example, if the phrase is 5 characters
     * long and starts at index 10, every span covers 10 to 15. Later repeats of a phrase are left
     * plain.
     */
    private SpannableString getClickableSpan(String htmlString) {
        SpannableString spannableInfo = new SpannableString(htmlString);
        String agreement = context.getResources().getString(R.string.about_us_agreement_symbol);
        int start = htmlString.indexOf(agreement);
        // indexOf returns -1 when the phrase is absent. The span block is then skipped instead of
        // being set with a negative start.
        if (start >= 0) {
            spannableInfo.setSpan(new UnderlineSpan(), start, start + agreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableInfo.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Uri uri = Uri.parse("https://m.comics.example/help/contract.html");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                }

            }, start, start + agreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The black colour and bold face mark the phrase as a link. The transparent background
            // span keeps the phrase from being shaded.
            spannableInfo.setSpan(new ForegroundColorSpan(Color.BLACK), start, start + agreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableInfo.setSpan(new StyleSpan(Typeface.BOLD), start, start + agreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableInfo.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), start, start + agreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The second phrase goes through the same steps independently, so either phrase can be
        // missing without affecting the other.
        String privacy = context.getResources().getString(R.string.about_us_copyright_symbol);
        int start2 = htmlString.indexOf(privacy);
        if (start2 >= 0) {
            spannableInfo.setSpan(new UnderlineSpan(),  start2, start2 + privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableInfo.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Uri uri = Uri.parse("https://m.comics.example/help/privacy.html");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                }

            }, start2, start2 + privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableInfo.setSpan(new ForegroundColorSpan(Color.BLACK), start2, start2 + privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableInfo.setSpan(new StyleSpan(Typeface.BOLD), start2, start2 + privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableInfo.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), start2, start2 + privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableInfo;
    }

    private SpannableString getClickableSpan2(String htmlString) {
        SpannableString spannableInfo = new SpannableString(htmlString);
        String agreement = context.getResources().getString(R.string.about_us_agreement);
        int start = htmlString.indexOf(agreement);
        if (start >= 0) {
            spannableInfo.setSpan(new UnderlineSpan(), start, start + agreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableInfo.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Uri uri = Uri.parse("https://m.comics.example/help/contract.html");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                }

            }, start, start + agreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableInfo.setSpan(new ForegroundColorSpan(Color.BLACK), start, start + agreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableInfo.setSpan(new StyleSpan(Typeface.BOLD), start, start + agreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableInfo.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), start, start + agreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        String privacy = context.getResources().getString(R.string.about_us_copyright);
        int start2 = htmlString.indexOf(privacy);
        if (start2 >= 0) {
            spannableInfo.setSpan(new UnderlineSpan(),  start2, start2 + privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableInfo.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Uri uri = Uri.parse("https://m.comics.example/help/privacy.html");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                }

            }, start2, start2 + privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableInfo.setSpan(new ForegroundColorSpan(Color.BLACK), start2, start2 + privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableInfo.setSpan(new StyleSpan(Typeface.BOLD), start2, start2 + privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableInfo.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), start2, start2 + privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableInfo;
    }

    /**
     * Applies the window settings once the window exists. It is called from onCreate after
     * setContentView.
     */
    private void init() {
        Window window = getWindow();
        // remove dim behind
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        // Full width with wrap-content height, centred, so the dialog spans the screen
        // horizontally and sizes itself vertically to its content.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        // enter/exit animation
        window.setWindowAnimations(R.style.mm_common_dialog_animation);

        // Touches outside the dialog do not cancel it. Together with the empty onBackPressed, this
        // leaves the buttons as the only way out.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Needs the layout from setContentView first, because it looks up views by ID.
     */
    private void initView() {
        TextView tv = (TextView)findViewById(R.id.privacy_title_tv);
        TextView tv1 = (TextView)findViewById(R.id.privacy_url_tv);
        tv.setText(getClickableSpan(context.getString(R.string.privacy_title_tips)));
        // A transparent highlight stops the tapped phrase from flashing a selection colour.
        tv.setHighlightColor(Color.TRANSPARENT);
        // Without LinkMovementMethod, the TextView would not pass taps to ClickableSpans, and the
        // phrases would not respond.
        tv.setMovementMethod(LinkMovementMethod.getInstance());

        tv1.setText(getClickableSpan2(context.getString(R.string.privacy_url_tips)));
        tv1.setHighlightColor(Color.TRANSPARENT);
        tv1.setMovementMethod(LinkMovementMethod.getInstance());

        // The listener is read when the button is clicked, not when the dialog is created. It can
        // therefore be set after show(), but it must be non-null before the first tap.
        findViewById(R.id.ok).setOnClickListener(v -> onClickListener.onClickOk());

        findViewById(R.id.cancel).setOnClickListener((v) -> onClickListener.onClickCancel());
    }

    /**
     * Copies the URLSpan's start, end and flags so that the new ClickableSpan covers exactly the
     * same text and behaves the same way at its edges.
     */
    private void setLinkClickable(final SpannableStringBuilder clickableHtmlBuilder,
                                  final URLSpan urlSpan)
    {
        int start = clickableHtmlBuilder.getSpanStart(urlSpan);
        int end = clickableHtmlBuilder.getSpanEnd(urlSpan);
        int flags = clickableHtmlBuilder.getSpanFlags(urlSpan);
        ClickableSpan clickableSpan = new ClickableSpan() {
            public void onClick(View view) {
                // Captures urlSpan, so each span opens its own URL.
                H5Activity.startH5Activity(context, urlSpan.getURL());
            }
        };
        clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before init and initView, since both depend on the window
        // and views it creates.
        setContentView(R.layout.dialog_agreement);
        init();
        initView();
    }

    /**
     * Left empty, so the back key does not dismiss the dialog.
     */
    @Override
    public void onBackPressed() {
    }

    /* set click listener */
    public void setOnClickListener(OnClickListener listener) {
        // Replaces any earlier listener. Both button handlers read this field.
        onClickListener = listener;
    }

    /* call back */
    public interface OnClickListener {
        void onClickOk();
        void onClickCancel();
    }

    @Override
    public void show() {
        // Only delegates to Dialog.show(). onCreate, and with it the view setup, runs on the first
        // show.
        super.show();
    }
}
