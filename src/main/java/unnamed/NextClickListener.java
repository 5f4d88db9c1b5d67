package unnamed;

import android.content.Intent;
import android.view.View;

import com.renrania.reader.activity.AppRecommendActivity;
import com.renrania.reader.fragment.parentFragment.DiscoveryFragment;

/**
 * The arrow in the discovery bar leads on to the recommended apps.
 */
public class NextClickListener implements View.OnClickListener {
    private final DiscoveryFragment fragment;

    public NextClickListener(DiscoveryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivity(new Intent(fragment.getActivity(), AppRecommendActivity.class));
    }
}
