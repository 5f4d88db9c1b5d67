package com.renrania.reader.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: Robolectric hosts the program (app.TestManManAppliction starts the replacement server
 * and points the app at it). Launches the launcher as the manifest declares it, then (behind the signature check) the screen
 * named by -Dstart.activity (default: the main screen) with -Dstart.extras=k=v,k2=v2, follows the
 * screens the app starts, and writes a PNG of the last one to target/ (the build directory).
 * Run: mvn -q test -Dtest=Start [-Dstart.activity=com.renrania.reader.activity.SearchActivity]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<String> screens = new ArrayList<>();

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity shown = launch(launcher, screens);
        String name = System.getProperty("start.activity", "com.renrania.reader.MainActivity");
        Intent intent = new Intent(app, Class.forName(name));
        String extras = System.getProperty("start.extras", "");
        for (String kv : extras.split(",")) {
            if (kv.contains("=")) intent.putExtra(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
        }
        shown = launch(intent, screens);
        // the screens the app starts itself, as the system would start them
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null && screens.size() < 10; ) {
            if (next.getComponent() != null) shown = launch(next, screens);
        }
        File png = new File(System.getProperty("start.out", "target"), "start-" + shown.getClass().getSimpleName() + ".png");
        View root = shown.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        // a first draw starts the images' fade-in, which has ended by the second
        root.draw(new Canvas(bitmap));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screens: " + String.join(" -> ", screens));
        System.out.println("screenshot: " + png.getPath());
    }

    private static Activity launch(Intent intent, List<String> screens) throws Exception {
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        screens.add(activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
        settle();
        return activity;
    }

    /** Lets the main looper and the server answer for a while. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }
}
