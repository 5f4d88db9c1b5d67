package unnamed;

import android.content.Context;
import android.view.View;

import com.renrania.reader.utils.MyPreferences;

/**
 * Closes the guide overlay and records the screen as guided, so it is not shown again.
 */
public class GuideButtonClickListener implements View.OnClickListener {
    private final View guideView;
    private final Context context;

    public GuideButtonClickListener(View guideView, Context context) {
        this.guideView = guideView;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        guideView.setVisibility(View.GONE);
        MyPreferences.setIsGuided(context, context.getClass().getName());
    }
}
