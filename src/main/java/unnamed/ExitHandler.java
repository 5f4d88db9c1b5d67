/*
 * Any message it handles, whatever its what value, clears the main activity's exit-pending flag.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.renrania.reader.activity.MainActivity;

/**
 * Ends the "press back again to exit" window.
 */
public class ExitHandler extends Handler {
    private final MainActivity activity;

    public ExitHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        MainActivity.setExitPending(activity, false);
    }
}
