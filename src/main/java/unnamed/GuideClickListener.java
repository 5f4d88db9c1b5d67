package unnamed;

import android.view.View;

/**
 * Takes taps on the guide overlay so they do not reach the page below; only its button closes it.
 */
public class GuideClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
    }
}
