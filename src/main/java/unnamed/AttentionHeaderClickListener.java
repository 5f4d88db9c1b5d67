package unnamed;

import android.view.View;

import com.renrania.reader.base.MyApplication;
import com.renrania.reader.fragment.childFragment.ScrollMeAttentionFragment;

/**
 * A logged-out user tapping here is taken to log in.
 */
public class AttentionHeaderClickListener implements View.OnClickListener {
    private final ScrollMeAttentionFragment fragment;

    public AttentionHeaderClickListener(ScrollMeAttentionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.getActivity() != null) {
            MyApplication.isLogin(fragment.getActivity());
        }
    }
}
