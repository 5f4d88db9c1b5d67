package unnamed;

import android.view.View;

import com.renrania.reader.base.MyApplication;
import com.renrania.reader.fragment.childFragment.ScrollMeCollectionFragment;

/**
 * A logged-out user tapping here is taken to log in.
 */
public class CollectionUnLoginClickListener implements View.OnClickListener {
    private final ScrollMeCollectionFragment fragment;

    public CollectionUnLoginClickListener(ScrollMeCollectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.getActivity() != null) {
            MyApplication.isLogin(fragment.getActivity());
        }
    }
}
