/*
 * Province and city picker handler on the registration screen; it writes the choice into the user
 * bean and into the location label.
 */
package unnamed;

import com.bigkoo.pickerview.OptionsPopupWindow;
import com.renrania.reader.activity.RegisterActivity;
import com.renrania.reader.bean.MeBean;

import java.util.List;

/**
 * The picked province and city become the user's location.
 */
public class RegisterOptionsSelectListener implements OptionsPopupWindow.OnOptionsSelectListener {
    private final RegisterActivity activity;

    public RegisterOptionsSelectListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOptionsSelect(int options1, int option2, int options3) {
        String province = (String) RegisterActivity.getProvinces(activity).get(options1);
        // The city lists run parallel to the provinces: options1 picks the province's city list
        // and option2 the city in it. options3 is not used.
        String city = (String) ((List) RegisterActivity.getCities(activity).get(options1)).get(option2);
        MeBean user = RegisterActivity.getUser(activity);
        user.setProvince(province);
        user.setCity(city);
        // The label shows the province, a space, then the city, the same two values set on the
        // user.
        RegisterActivity.getLocationText(activity).setText(province + " " + city);
    }
}
