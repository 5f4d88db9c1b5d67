/*
 * Abstract click handler whose only action is to pass the fragment's activity to
 * MyApplication.isLogin, leaving its result unused.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.view.View;

import com.renrania.reader.base.MyApplication;

/**
 * A logged-out user tapping here is taken to log in.
 */
abstract class LoginClickListener implements View.OnClickListener {
    private final Fragment fragment;

    LoginClickListener(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // getActivity() is null while the fragment is not attached, and then the tap does nothing.
        if (fragment.getActivity() != null) {
            MyApplication.isLogin(fragment.getActivity());
        }
    }
}
