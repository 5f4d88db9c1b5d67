/*
 * Date picker handler on the registration screen; it keeps the picked date as the user's birthday
 * text.
 */
package unnamed;

import com.bigkoo.pickerview.TimePopupWindow;
import com.renrania.reader.activity.RegisterActivity;

import java.util.Date;

/**
 * The picked date becomes the birthday, shown as yyyy-MM-dd.
 */
public class RegisterTimeSelectListener implements TimePopupWindow.OnTimeSelectListener {
    private final RegisterActivity activity;

    public RegisterTimeSelectListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSelect(Date date) {
        // getDate turns the Date into text, and that same string goes both to the label and to the
        // user bean, so the two always match.
        String birthday = activity.getDate(date);
        RegisterActivity.getDateText(activity).setText(birthday);
        RegisterActivity.getUser(activity).setBirthday(birthday);
    }
}
