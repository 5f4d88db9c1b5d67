/*
 * Event reporting a cache progress percentage and a pause flag, with setters that chain by
 * returning this. The percentage has no range check, so values outside 0 to 100 pass through.
 */
package com.renrania.reader.event;

import java.io.Serializable;

/**
 * 缓存进度事件
 *
 */
public class DownloadEvent implements Serializable {
    private int percentage;
    private boolean isPause;

    public int getPercentage() {
        return percentage;
    }

    public boolean isPause() {
        return isPause;
    }

    public DownloadEvent setPause(boolean pause) {
        isPause = pause;
        return this;
    }

    public DownloadEvent setPercentage(int percentage) {
        this.percentage = percentage;
        return this;
    }
}
