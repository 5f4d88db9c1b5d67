/*
 * Dialog item handler that passes its RegisterActivity to the activity's static camera opener; the
 * dialog and the index of the pressed item are ignored.
 */
package unnamed;

import android.content.DialogInterface;

import com.renrania.reader.activity.RegisterActivity;

/**
 * Takes the avatar with the camera.
 */
public class TakePhotoClickListener implements DialogInterface.OnClickListener {
    private final RegisterActivity activity;

    public TakePhotoClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RegisterActivity.openCamera(activity);
    }
}
