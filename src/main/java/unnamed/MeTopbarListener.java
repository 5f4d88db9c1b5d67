package unnamed;

import android.content.Intent;

import com.renrania.reader.activity.SettingActivity;
import com.renrania.reader.fragment.parentFragment.MeFragment;
import com.renrania.reader.views.Topbar;

/**
 * The gear on the right of the bar opens the settings; the bar shows no back button here.
 */
public class MeTopbarListener implements Topbar.TopbarClickListener {
    private final MeFragment fragment;

    public MeTopbarListener(MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void nextClick() {
        fragment.startActivity(new Intent(fragment.getActivity(), SettingActivity.class));
    }

    @Override
    public void backClick() {
    }
}
