package unnamed;

import com.renrania.reader.activity.RegisterActivity;

/**
 * Back leaves the form; the bar has no right-hand action here.
 */
public class RegisterTopbarListener extends FinishTopbarListener {
    public RegisterTopbarListener(RegisterActivity activity) {
        super(activity);
    }
}
