/*
 * Offers one shared instance over the novel preference file. Each getter returns its default when
 * the key was never written. Setters write through SharedPreUtils, so the next getter call sees
 * the new value.
 */
package com.renrania.reader.utils.novel;

import com.renrania.reader.utils.DensityUtils;

/**
 * The novel reader's settings: text size in px, page mode (1 first mode, 4 scrolling), background
 * theme, brightness 0..255.
 */
public class ReadSettingManager {
    public static final String SHARED_READ_BG = "shared_read_bg";
    public static final String SHARED_READ_BRIGHTNESS = "shared_read_brightness";
    public static final String SHARED_READ_IS_BRIGHTNESS_AUTO = "shared_read_is_brightness_auto";
    public static final String SHARED_READ_TEXT_SIZE = "shared_read_text_size";
    public static final String SHARED_READ_PAGE_MODE = "shared_read_mode";
    public static final String SHARED_READ_VOLUME_TURN_PAGE = "shared_read_volume_turn_page";

    private static ReadSettingManager instance;
    private final SharedPreUtils sp = SharedPreUtils.getInstance();

    /**
     * synchronized so that two threads calling at first use cannot create two instances.
     */
    public static synchronized ReadSettingManager getInstance() {
        if (instance == null) {
            instance = new ReadSettingManager();
        }
        return instance;
    }

    public int getReadBgTheme() {
        return sp.getInt(SHARED_READ_BG, 0);
    }

    public void setReadBackground(int theme) {
        sp.putInt(SHARED_READ_BG, theme);
    }

    public int getBrightness() {
        // Default 40 on the 0..255 scale.
        return sp.getInt(SHARED_READ_BRIGHTNESS, 40);
    }

    public boolean isBrightnessAuto() {
        return sp.getBoolean(SHARED_READ_IS_BRIGHTNESS_AUTO, true);
    }

    public int getTextSize() {
        // The default is 18 dp in pixels for this device, e.g. 54 at density 3. Stored sizes are
        // pixels too.
        return sp.getInt(SHARED_READ_TEXT_SIZE, DensityUtils.dp2px(18));
    }

    public void setTextSize(int textSize) {
        sp.putInt(SHARED_READ_TEXT_SIZE, textSize);
    }

    public int getPageMode() {
        // Defaults to mode 1 when no mode was saved.
        return sp.getInt(SHARED_READ_PAGE_MODE, 1);
    }

    public void setPageMode(int mode) {
        sp.putInt(SHARED_READ_PAGE_MODE, mode);
    }

    public boolean isVolumeTurnPage() {
        return sp.getBoolean(SHARED_READ_VOLUME_TURN_PAGE, false);
    }
}
