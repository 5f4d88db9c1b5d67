package unnamed;

import android.app.Activity;
import android.view.View;

import com.renrania.reader.adapter.ItemComicAdapter;
import com.renrania.reader.base.MyApplication;

/**
 * The "log in" button of the logged-out page opens the login.
 */
public class LoginButtonListener implements View.OnClickListener {
    private final ItemComicAdapter adapter;

    public LoginButtonListener(ItemComicAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        MyApplication.isLogin((Activity) ItemComicAdapter.getContext(adapter));
    }
}
