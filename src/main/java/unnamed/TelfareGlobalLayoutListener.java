package unnamed;

import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.renrania.reader.activity.TelfareItemActivity;
import com.renrania.reader.utils.ScreenUtils;

/**
 * The viewer runs under a translucent status bar: once laid out, the back button moves down below
 * it. Runs once.
 */
public class TelfareGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final TelfareItemActivity activity;

    public TelfareGlobalLayoutListener(TelfareItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        ImageView backButton = TelfareItemActivity.getBackButton(activity);
        backButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        backButton.setTranslationY(ScreenUtils.getStatusBarHeight(activity));
    }
}
