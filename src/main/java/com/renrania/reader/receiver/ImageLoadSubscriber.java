/*
 * Receives the result of a notification image download and hands it to the main-looper handler of
 * the TransferMessageReceiver that started it, where LargeIconUpdater sets the icon and posts the
 * notification. If the download fails, the notification is posted as it is, without an image.
 * LargeIconUpdater reads these package-visible fields directly.
 */
package com.renrania.reader.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;

class ImageLoadSubscriber extends BaseBitmapDataSubscriber {

    final NotificationManager manager;
    final int notificationId;
    final Notification notification;
    final RemoteViews views;
    final TransferMessageReceiver receiver;

    ImageLoadSubscriber(TransferMessageReceiver receiver, RemoteViews views, NotificationManager manager,
                        int notificationId, Notification notification) {

        this.receiver = receiver;
        this.views = views;
        this.manager = manager;
        this.notificationId = notificationId;
        this.notification = notification;
    }

    @Override
    protected void onNewResultImpl(Bitmap bitmap) {

        // The pipeline's bitmap may be released once this callback returns, so an immutable copy
        // is kept for the later main-thread task. A null result is passed on as null.
        Bitmap copy = bitmap == null ? null : bitmap.copy(bitmap.getConfig(), false);
        TransferMessageReceiver.getHandler(receiver).post(new LargeIconUpdater(this,copy));
    }

    @Override
    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {

        manager.notify(notificationId, notification);
    }
}
