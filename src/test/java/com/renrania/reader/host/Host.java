package com.renrania.reader.host;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.renrania.reader.MainActivity;
import com.renrania.reader.R;
import com.renrania.reader.activity.LoginActivity;
import com.renrania.reader.app.TestManManAppliction;
import com.renrania.reader.service.StartService;
import com.renrania.reader.views.dialog.CommonLoginDialog;
import com.zennora.lib_common.utils.SPUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** What tests share: start screens as the system does, let the app and the server answer, log in, find and tap views. */
public final class Host {
    private Host() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The consent the agreement dialog stores. */
    public static void agree() {
        SPUtils.put("share_data", "is_agreement", Boolean.TRUE);
    }

    public static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(app(), type));
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Starts the activity the app asked for last, as the system would (with a copy of its intent); null when none. */
    public static Activity follow() {
        Intent next = shadowOf(app()).getNextStartedActivity();
        if (next == null || next.getComponent() == null) return null;
        Parcel parcel = Parcel.obtain();
        next.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        next = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        try {
            return launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the main looper and the server answer (the app's calls run on OkHttp's threads). */
    public static void settle() {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(60);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The start service, as the launcher runs it once consent is given (start/index: token, start config). */
    public static void runStartService() {
        Robolectric.buildService(StartService.class, new Intent(app(), StartService.class)).create().startCommand(0, 1);
        settle();
    }

    /** The start the launcher runs behind the signature check: the start service, then the main screen. */
    public static MainActivity start() {
        agree();
        runStartService();
        return launch(MainActivity.class);
    }

    /** Taps a tab of the main screen's bottom bar as a user does. */
    public static void tab(MainActivity main, int index) {
        ((ViewGroup) main.findViewById(R.id.bottom_navigation_bar)).getChildAt(index).performClick();
        settle();
    }

    /** Taps v (after clearing what the app started before) and follows the screen it opens. */
    public static Activity open(View v) {
        shadowOf(app()).clearNextStartedActivities();
        v.performClick();
        return follow();
    }

    /** Hands the finished screen's result to the screen that started it, as the system does. */
    public static void returnResult(Activity caller, Activity callee) {
        assertTrue(callee.getClass().getSimpleName() + " has finished", callee.isFinishing());
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        settle();
    }

    /** Logs in through LoginActivity with the code the server sent to the phone. */
    public static void login(String phone) {
        login(launch(LoginActivity.class), phone);
    }

    /** On the login screen: the phone, the code the server sent to it, the ticked agreement, and the login button. */
    public static void login(LoginActivity login, String phone) {
        ((EditText) login.findViewById(R.id.login_phone_edit)).setText(phone);
        login.findViewById(R.id.login_code_button).performClick();
        settle();
        ((EditText) login.findViewById(R.id.login_code_edit)).setText(TestManManAppliction.server.lastCode(phone));
        ((CheckBox) login.findViewById(R.id.service_selected)).setChecked(true);
        login.findViewById(R.id.login_button).performClick();
        settle();
    }

    /** In the login sheet, the latest dialog: the phone, the code the server sent to it, and the login button. */
    public static void loginInSheet(String phone) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof CommonLoginDialog);
        ((EditText) sheet.findViewById(R.id.dialog_login_et_phone)).setText(phone);
        sheet.findViewById(R.id.dialog_login_code_button).performClick();
        settle();
        ((EditText) sheet.findViewById(R.id.dialog_login_et_code)).setText(TestManManAppliction.server.lastCode(phone));
        sheet.findViewById(R.id.dialog_login_login_btn).performClick();
        settle();
    }

    /** The first TextView under v (v itself included) that shows text; null when none does. */
    public static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = withText(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** The text of the TextView with this id under v. */
    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The text of the TextView with this id on the screen. */
    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Texts of the visible TextViews under v, in layout order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v == null || v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView) out.add(String.valueOf(((TextView) v).getText()));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    /** Texts of the visible views with this id under v, in layout order. */
    public static List<String> texts(View v, int id) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v.getId() == id) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i), id));
        return out;
    }

    /** Taps v as a finger would: the click goes to the nearest clickable view that holds it. */
    public static void tap(View v) {
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
    }

    /** The row of list that holds view. */
    public static View row(View list, View view) {
        while (view.getParent() != list) view = (View) view.getParent();
        return view;
    }

    /** The activity's fragment of this type. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Taps the button of the dialog on top that reads label, and lets the app answer. */
    public static void tapInDialog(String label) {
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.get(found.size() - 1).performClick();
        settle();
    }

    /** Presses the right-hand (confirm) button of the two-button dialog on top. */
    public static void confirm() {
        ViewGroup root = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ViewGroup box = (ViewGroup) root.getChildAt(0);
        ViewGroup buttons = (ViewGroup) box.getChildAt(box.getChildCount() - 1);
        buttons.getChildAt(1).performClick();
    }
}
