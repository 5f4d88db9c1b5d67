/*
 * Builds a bottom sheet in code with four labelled rows for brightness, text size, background
 * theme and page-turn mode, reading the current values from ReadSettingManager at construction.
 * Each row comes from row(), and each tappable cell from button(), which gives the cell a rounded
 * GradientDrawable outline and an equal share of the row width. Text size, theme and mode changes
 * go to the PageLoader, after which the size label and the mode highlight are redrawn. Brightness
 * goes to BrightnessUtils instead.
 */
package com.renrania.reader.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renrania.reader.R;
import com.renrania.reader.utils.novel.BrightnessUtils;
import com.renrania.reader.utils.novel.ReadSettingManager;
import com.renrania.reader.views.novel.page.PageLoader;

/**
 * 小说阅读设置：亮度、字号、背景和翻页方式，改动直接交给 PageLoader（由它保存设置并重画）
 */
public class BookReadSettingDialog extends Dialog {
    /**
     * Indexed by the theme number passed to PageLoader.setBgColor. A zero entry is not a colour
     * resource and is drawn with a drawable instead.
     */
    private static final int[] BG_COLORS = {R.color.book_read_bg_1, R.color.book_read_bg_2, 0,
            R.color.book_read_bg_4, R.color.book_read_bg_5, R.color.book_read_bg_6};
    /**
     * Labels for page modes 1 to 3, in that order, so position i maps to mode i + 1.
     */
    private static final String[] PAGE_MODES = {"覆盖", "平移", "无"};
    private final PageLoader pageLoader;
    private final float density;
    private final TextView textSizeView;
    private final LinearLayout modeRow;

    public BookReadSettingDialog(Context context, PageLoader pageLoader) {
        super(context, R.style.BottomDialog);
        this.pageLoader = pageLoader;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        density = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int pad = (int) (16 * density);
        root.setPadding(pad, pad / 2, pad, pad);

        ReadSettingManager setting = ReadSettingManager.getInstance();
        LinearLayout brightnessRow = row(root, "亮度");
        SeekBar brightness = new SeekBar(context);
        // Progress runs from 0 to 255 and is passed to BrightnessUtils unchanged.
        brightness.setMax(255);
        brightness.setProgress(setting.getBrightness());
        brightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user-initiated changes apply brightness, so setProgress calls from code are
                // ignored.
                if (fromUser) {
                    BrightnessUtils.setBrightness(getContext(), progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        brightnessRow.addView(brightness, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        LinearLayout sizeRow = row(root, "字号");
        button(sizeRow, "A-").setOnClickListener(v -> changeTextSize(-2));
        // The middle cell loses its outline and only shows the current size in dp.
        textSizeView = button(sizeRow, "");
        textSizeView.setBackground(null);
        button(sizeRow, "A+").setOnClickListener(v -> changeTextSize(2));
        showTextSize();

        LinearLayout bgRow = row(root, "背景");
        for (int i = 0; i < BG_COLORS.length; i++) {
            TextView swatch = button(bgRow, "");
            // Every other cell keeps the GradientDrawable that button() installs, which is why the
            // cast in the colour branch holds.
            if (BG_COLORS[i] == 0) {
                // 主题 2 是图片背景
                swatch.setBackgroundResource(R.drawable.theme_leather_bg2);
            } else {
                ((GradientDrawable) swatch.getBackground()).setColor(context.getResources().getColor(BG_COLORS[i]));
            }
            final int theme = i;
            swatch.setOnClickListener(v -> pageLoader.setBgColor(theme));
        }

        modeRow = row(root, "翻页");
        for (int i = 0; i < PAGE_MODES.length; i++) {
            final int mode = i + 1;
            button(modeRow, PAGE_MODES[i]).setOnClickListener(v -> {
                pageLoader.setPageMode(mode);
                showPageMode(mode);
            });
        }
        // Highlights the stored mode once when the dialog opens; later taps update the highlight
        // through showPageMode.
        showPageMode(setting.getPageMode());

        setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Adds a horizontal row to root with a fixed 48dp grey label as child 0, so controls added
     * afterwards start at child index 1.
     */
    private LinearLayout row(LinearLayout root, String label) {
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(0, (int) (8 * density), 0, (int) (8 * density));
        TextView name = new TextView(getContext());
        name.setText(label);
        name.setTextColor(0xff666666);
        row.addView(name, new LinearLayout.LayoutParams((int) (48 * density), ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(row);
        return row;
    }

    /**
     * Cells share the row width equally with weight 1, are 32dp tall and keep an 8dp gap from
     * their left neighbour.
     */
    private TextView button(LinearLayout row, String text) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(0xff333333);
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(16 * density);
        bg.setStroke(1, 0xffdddddd);
        button.setBackground(bg);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, (int) (32 * density), 1);
        lp.leftMargin = (int) (8 * density);
        row.addView(button, lp);
        return button;
    }

    /**
     * 字号以 px 保存，每次加减 2dp，范围 12dp 到 30dp
     */
    private void changeTextSize(int dp) {
        // Adds the step converted to px. For example, at density 3 a stored 48px plus 2dp gives
        // 54px, which lies inside the 36px to 90px range, so it is applied and shown as 18.
        int size = ReadSettingManager.getInstance().getTextSize() + (int) (dp * density);
        // Results outside the range are dropped with no change and no feedback.
        if (size >= 12 * density && size <= 30 * density) {
            pageLoader.setTextSize(size);
            showTextSize();
        }
    }

    private void showTextSize() {
        // Converts the stored px back to dp for display, rounded to the nearest whole number.
        textSizeView.setText(String.valueOf(Math.round(ReadSettingManager.getInstance().getTextSize() / density)));
    }

    private void showPageMode(int mode) {
        // Child 0 of the row is its label, so the button for mode i + 1 sits at child i + 1.
        for (int i = 0; i < PAGE_MODES.length; i++) {
            // 模式 0 也按覆盖显示
            boolean selected = i + 1 == Math.max(mode, 1);
            ((TextView) modeRow.getChildAt(i + 1)).setTextColor(selected ? getContext().getResources().getColor(R.color.main_color) : 0xff333333);
        }
    }
}
