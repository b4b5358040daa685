/*
 * A single Robolectric test method on a fixed small screen starts the StubServer, launches
 * LoadingActivity, and follows each activity the app starts by launching it from its intent, since
 * Robolectric only records started intents. Every screen reached goes through show, which prints
 * its visible texts and, under native graphics, saves a PNG under target/screens. The server is
 * stopped in finally, so a failed wait still shuts it down.
 */
package com.android.naveco.start;

import static com.android.naveco.AppDriver.awaitStarted;
import static com.android.naveco.AppDriver.click;
import static com.android.naveco.AppDriver.follow;
import static com.android.naveco.AppDriver.type;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.android.naveco.AppDriver;
import com.android.naveco.R;
import com.android.naveco.ui.LoadingActivity;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Not a test (no *Test name, so surefire skips it): launched by StartApp. Starts the backend
 * stand-in, then the app as a phone does (MyApp, the launcher LoadingActivity) and follows it:
 * after the splash, Login; with -Dstart.phone/-Dstart.password it logs in and shows the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartScreen {

    @Test
    public void start() throws Exception {
        AppDriver.startServer();
        try {
            Activity a = AppDriver.launch(LoadingActivity.class);
            show(a, "splash");
            a = follow(awaitStarted("the screen after the splash"));
            show(a, "login");
            // Without start.phone the run ends at the login screen; the password defaults to
            // empty.
            String phone = System.getProperty("start.phone", "");
            if (!phone.isEmpty()) {
                type(a, R.id.metPhone, phone);
                type(a, R.id.metPSW, System.getProperty("start.password", ""));
                click(a, R.id.btnLogin);
                show(follow(awaitStarted("the screen after login")), "main");
            }
        } finally {
            AppDriver.stopServer();
        }
    }

    private static void show(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        System.out.println("Screen " + a.getClass().getName() + ":");
        dump(root, "  ");
        // Without NATIVE graphics mode, drawing yields no real pixels, so only the text dump is
        // kept.
        if (!"NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) return;
        // xhdpi is density 2, so the configured 360 by 640 dp screen is 720 by 1280 px; the bitmap
        // takes the decor view's laid-out size.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File("target/screens/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("  picture: " + out.getAbsolutePath());
    }

    private static void dump(View v, String indent) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            CharSequence h = ((TextView) v).getHint();
            // Only text views with text or a hint are printed; when the text is empty the hint is
            // printed in brackets instead.
            if (t != null && t.length() > 0 || h != null && h.length() > 0) {
                // A view without an id prints with no #name suffix.
                String id = v.getId() == View.NO_ID ? "" : "#" + v.getResources().getResourceEntryName(v.getId());
                System.out.println(indent + v.getClass().getSimpleName() + id + ": "
                        + (t != null && t.length() > 0 ? t : "[" + h + "]"));
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent);
        }
    }
}
