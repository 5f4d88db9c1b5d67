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
        // Records the loaded page off the UI thread, using the listener's adapter, position and
        // bean.
        NewReadPageAdatper.recordImage(listener.adapter, listener.position, listener.bean);
    }
}
