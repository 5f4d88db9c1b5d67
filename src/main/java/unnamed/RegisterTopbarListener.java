package unnamed;

import com.renrania.reader.activity.RegisterActivity;
import com.renrania.reader.views.Topbar;

/**
 * Back leaves the form; the bar has no right-hand action here.
 */
public class RegisterTopbarListener implements Topbar.TopbarClickListener {
    private final RegisterActivity activity;

    public RegisterTopbarListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void nextClick() {
    }

    @Override
    public void backClick() {
        activity.finish();
    }
}
