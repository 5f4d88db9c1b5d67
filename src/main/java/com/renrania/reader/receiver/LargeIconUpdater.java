/*
 * Runs on the receiver's handler. It puts the downloaded bitmap into the large-icon view of the
 * custom layout and posts the notification again under the same id, so it is shown with the image.
 */
package com.renrania.reader.receiver;

import android.graphics.Bitmap;

import com.renrania.reader.R;

class LargeIconUpdater implements Runnable {

    private final Bitmap bitmap;
    private final ImageLoadSubscriber subscriber;

    LargeIconUpdater(ImageLoadSubscriber subscriber, Bitmap bitmap) {

        this.subscriber = subscriber;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {

        subscriber.views.setImageViewBitmap(R.id.notification_large_icon, bitmap);
        subscriber.manager.notify(subscriber.notificationId, subscriber.notification);
    }
}
