/*
 * Network result handler for registration. Success stores the user and marks them logged in, then
 * closes the screen. Failure only shows a toast.
 */
package unnamed;

import com.renrania.reader.activity.RegisterActivity;
import com.renrania.reader.bean.MeBean;
import com.renrania.reader.eventBus.EventBean;
import com.renrania.reader.net.OkHttpClientManager;
import com.renrania.reader.utils.UserUtils;
import com.squareup.okhttp.Request;
import com.zennora.lib_common.utils.SPUtils;

import de.greenrobot.event.EventBus;

/**
 * Registration done: the new user is kept as logged in, the screens showing the user refresh, and
 * the form closes.
 */
public class RegisterResultCallback extends OkHttpClientManager.ResultCallback<MeBean> {
    private final RegisterActivity activity;

    public RegisterResultCallback(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Request request, Exception e) {
        // On failure the form stays open, so the user can send it again.
        activity.showToast("注册失败，请稍后再试");
    }

    @Override
    public void onResponse(MeBean response) {
        // A null body falls back to the user filled in on the form, so the stored fields below
        // always have a source.
        MeBean user = response != null ? response : RegisterActivity.getUser(activity);
        RegisterActivity.setUser(activity, user);
        // Phone, nickname and avatar go into the shared preferences named by UserUtils.ME_SP_NAME.
        SPUtils.put(UserUtils.ME_SP_NAME, "phone", user.getPhone());
        SPUtils.put(UserUtils.ME_SP_NAME, "nickname", user.getNickname());
        SPUtils.put(UserUtils.ME_SP_NAME, "avatar", user.getAvatar());
        // The login flag is set before the event is posted, so subscribers that read the flag see
        // the new state.
        UserUtils.setLoginState(activity, true);
        EventBus.getDefault().post(new EventBean(EventBean.REFRESH_USERINFO_EVENT));
        activity.showToast("注册成功");
        // finish closes the registration screen as the last step, after the stored data and the
        // event.
        activity.finish();
    }
}
