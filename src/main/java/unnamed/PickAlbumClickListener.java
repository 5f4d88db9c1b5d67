/*
 * Dialog choice handler that opens the gallery on the registration screen.
 */
package unnamed;

import android.content.DialogInterface;

import com.renrania.reader.activity.RegisterActivity;

/**
 * Picks the avatar from the album.
 */
public class PickAlbumClickListener implements DialogInterface.OnClickListener {
    private final RegisterActivity activity;

    public PickAlbumClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which index is not read, so any click routed here opens the gallery.
        RegisterActivity.openGallery(activity);
    }
}
