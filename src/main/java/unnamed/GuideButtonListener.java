package unnamed;

import android.content.Context;
import android.view.View;

/**
 * Closes the guide overlay and records the screen as guided, so it is not shown again.
 */
public class GuideButtonListener extends GuideButtonClickListener {
    public GuideButtonListener(View guideView, Context context) {
        super(guideView, context);
    }
}
