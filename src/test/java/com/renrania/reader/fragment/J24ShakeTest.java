package com.renrania.reader.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrania.reader.R;
import com.renrania.reader.activity.ManKaActivity;
import com.renrania.reader.activity.ManKaMainActivity;
import com.renrania.reader.activity.ShakeActivity;
import com.renrania.reader.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class J24ShakeTest {

    static ShadowSensorManager sensors() {
        return shadowOf((SensorManager) Host.app().getSystemService(Context.SENSOR_SERVICE));
    }

    /** The shake screen of a logged-in user, opened from the "me" tab on a device with an accelerometer. */
    static ShakeActivity openShake(String phone) throws Exception {
        // windows shown as a device shows them (the host leaves them hidden unless asked): Fresco
        // loads a view's picture only once its window is visible
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");
        Host.agree();
        Host.login(phone);
        sensors().addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        J22WalletTest.mineTab().findViewById(R.id.rl_mine_shake).performClick();
        return (ShakeActivity) Host.follow();
    }

    /** A hard jolt of the accelerometer, calm after the listener's stop delay, then the screen's 2.6 s of shaking. */
    static void shake() throws InterruptedException {
        Sensor accelerometer = ((SensorManager) Host.app().getSystemService(Context.SENSOR_SERVICE)).getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        for (float[] v : new float[][]{{0, 0, 9.8f}, {25, 0, 9.8f}}) {
            sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, v).build());
        }
        Host.settle();
        Thread.sleep(600);
        sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{25, 0, 9.8f}).build());
        for (int i = 0; i < 3; i++) {
            Thread.sleep(800);
            Host.settle();
        }
    }

    static String chances(ShakeActivity shake) {
        return ((TextView) shake.findViewById(R.id.shake_num)).getText().toString();
    }

    @Test
    public void shakeWinsACardThatTheCollectionLists() throws Exception {
        ShakeActivity shake = openShake("13800000001");
        assertEquals("3", chances(shake));
        shake();
        assertEquals("2", chances(shake));
        // the shake animation has stopped and the still picture is back
        assertEquals(View.VISIBLE, shake.findViewById(R.id.shake_iv_outer).getVisibility());
        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(result.isShowing());
        result.findViewById(R.id.dialog_shake_gift_button).performClick();
        result.findViewById(R.id.dialog_shake_manka_img).performClick();
        ManKaMainActivity card = (ManKaMainActivity) Host.follow();
        String won = ((TextView) card.findViewById(R.id.manka_work_title)).getText().toString();
        assertTrue(won, won.endsWith("卡"));

        shake.findViewById(R.id.shake_my_ma_ka).performClick();
        ManKaActivity mine = (ManKaActivity) Host.follow();
        assertEquals("摇一摇集漫卡", ((TextView) mine.findViewById(R.id.item_manka_header_title)).getText().toString());
        RecyclerView cards = mine.findViewById(R.id.item_manka_header_rlv);
        assertEquals(1, cards.getAdapter().getItemCount());
    }

    /** Each shake spends a chance; with none left a shake asks for none and the invitation shows. */
    @Test
    public void shakesStopWhenTheDaysChancesAreSpent() throws Exception {
        ShakeActivity shake = openShake("13800000002");
        for (String left : new String[]{"2", "1", "0"}) {
            shake();
            assertEquals(left, chances(shake));
            Dialog result = ShadowDialog.getLatestDialog();
            result.findViewById(R.id.dialog_shake_gift_button).performClick();
            result.findViewById(R.id.dialog_shake_manka_close).performClick();
        }
        assertEquals(View.VISIBLE, shake.findViewById(R.id.shake_invitation_button).getVisibility());
        shake();
        assertEquals("摇一摇机会没有了嗷～", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
