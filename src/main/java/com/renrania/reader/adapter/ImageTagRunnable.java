package com.renrania.reader.adapter;

/**
 * 在子线程中记录已加载的图片
 */
public class ImageTagRunnable implements Runnable {
    private final ImageLoadListener listener;

    public ImageTagRunnable(ImageLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Records the loaded page's image off the UI thread in the listener's adapter (type 1,
        // as the adapter records a finished load).
        listener.adapter.recordImageUrl(1, listener.bean);
    }
}
