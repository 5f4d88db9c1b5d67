/*
 * Result callback of the avatar upload on the register screen. A failure shows a toast; a success
 * writes the returned avatar address into the user being registered and shows the picture.
 */
package unnamed;

import android.net.Uri;

import com.renrania.reader.activity.RegisterActivity;
import com.renrania.reader.bean.MeBean;
import com.renrania.reader.net.OkHttpClientManager;
import com.squareup.okhttp.Request;

/**
 * The uploaded avatar's address goes into the form and the picture is shown.
 */
public class AvatarUploadCallback extends OkHttpClientManager.ResultCallback<MeBean> {
    private final RegisterActivity activity;

    public AvatarUploadCallback(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Request request, Exception e) {
        activity.showToast("头像上传失败");
    }

    @Override
    public void onResponse(MeBean response) {
        // The same returned address goes both into the user object and into the image view, so the
        // form and the picture stay in step.
        RegisterActivity.getUser(activity).setAvatar(response.getAvatar());
        RegisterActivity.getAvatarView(activity).setImageURI(Uri.parse(response.getAvatar()));
    }
}
