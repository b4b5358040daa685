package com.android.naveco;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import com.android.naveco.R;
import com.android.naveco.stubserver.StubServer;
import com.android.naveco.ui.sign.LoginActivity;
import com.lzy.okgo.OkGo;
import java.io.IOException;
import java.time.Duration;
import java.util.ConcurrentModificationException;
import java.util.function.BooleanSupplier;
import okhttp3.Dispatcher;
import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Drives the app under Robolectric against the backend stand-in, as a person on a phone would. */
public final class AppDriver {
    public static StubServer server;

    private AppDriver() {}

    /** A fresh backend stand-in (seeded anew) on this machine. */
    public static StubServer startServer() throws IOException {
        stopServer();
        server = StubServer.fromSeed().start();
        return server;
    }

    public static void stopServer() {
        if (server != null) server.stop();
        server = null;
    }

    /** A fresh backend stand-in around each test: {@code @Rule public final TestRule backend = AppDriver.backend();} */
    public static TestRule backend() {
        return new ExternalResource() {
            @Override
            protected void before() throws IOException {
                startServer();
            }

            @Override
            protected void after() {
                // Answers still under way reach this test's screens, not the next test's (where no one is logged in).
                long end = System.currentTimeMillis() + 15_000;
                shadowOf(Looper.getMainLooper()).idle();
                while (!settled() && System.currentTimeMillis() < end) {
                    pause();
                    shadowOf(Looper.getMainLooper()).idle();
                }
                stopServer();
            }
        };
    }

    /** No request is running or queued: the answers have all been posted to the main looper. */
    public static boolean settled() {
        Dispatcher calls = OkGo.getInstance().getOkHttpClient().dispatcher();
        return calls.runningCallsCount() + calls.queuedCallsCount() == 0;
    }

    /** Runs the main looper (and so the network callbacks it receives) until cond holds. */
    public static void waitFor(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15_000;
        while (!holds(cond)) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            pause();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A condition that reads the stand-in's store while a request writes it is looked at again later. */
    private static boolean holds(BooleanSupplier cond) {
        try {
            return cond.getAsBoolean();
        } catch (ConcurrentModificationException e) {
            return false;
        }
    }

    private static void pause() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    public static <T extends Activity> T launch(Class<T> c) {
        return launch(c, new Intent(RuntimeEnvironment.getApplication(), c));
    }

    public static <T extends Activity> T launch(Class<T> c, Intent intent) {
        T a = Robolectric.buildActivity(c, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits until the app starts an activity, and returns its intent. */
    public static Intent awaitStarted(String what) {
        Intent[] next = new Intent[1];
        waitFor(what, () -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    /** Starts the activity that intent names, as Android would. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return launch(c, intent);
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in through the login screen and returns the class of the screen that opens. */
    public static String login(String phone, String password) {
        Activity a = launch(LoginActivity.class);
        type(a, R.id.metPhone, phone);
        type(a, R.id.metPSW, password);
        clickLogin(a);
        return awaitStarted("the screen after login").getComponent().getClassName();
    }

    /** The login button ignores a tap within 500 ms (real time) of the one before. */
    public static void clickLogin(Activity a) {
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        click(a, R.id.btnLogin);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
