package com.android.naveco.ui;

import static com.android.naveco.AppDriver.follow;
import static com.android.naveco.AppDriver.nextStarted;
import static com.android.naveco.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.*;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.android.naveco.AppDriver;
import com.android.naveco.stubserver.Store;
import com.google.gson.JsonArray;
import com.android.zjctools.pick.ZPickerActivity;
import java.nio.charset.StandardCharsets;
import android.view.*;
import java.io.*;
import java.net.*;
import java.util.*;
import org.robolectric.RuntimeEnvironment;

/** Steps the tests of issue 15 share: reading screens, pulling lists, picking pictures, the stand-in's store. */
public final class Steps {
    private Steps() {}

    public static Store store() {
        return AppDriver.server.store;
    }

    /** Adds a record (JSON text) to a store list. */
    public static void add(String list, String json) {
        store().list(list).add(com.google.gson.JsonParser.parseString(json));
    }

    /** Runs the app for ms of real time. */
    public static void after(long ms) {
        long end = System.currentTimeMillis() + ms;
        waitFor(ms + " ms", () -> System.currentTimeMillis() > end);
    }

    /** The records of a store list that belong to the user (by UserId). */
    public static JsonArray mine(String list, String userId) {
        return store().where(list, o -> userId.equals(Store.s(o, "UserId")));
    }

    /** Every shown text under v, in layout order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The rows a list has laid out on screen (none without a LayoutManager). */
    public static int shownRows(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.getChildCount();
    }

    public static View row(RecyclerView rv, int i) {
        shownRows(rv);
        return rv.getChildAt(i);
    }

    /** A finger drags the refresh layout down (refresh) or up (load more) far enough and lets go. */
    public static void pull(View layout, boolean down) {
        long t = SystemClock.uptimeMillis();
        float y = 600, d = down ? 1 : -1;
        float[] ys = {y, y + d * 40, y + d * 440, y + d * 440};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 16, actions[i], 100, ys[i], 0);
            layout.dispatchTouchEvent(e);
            e.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A small picture file, as a gallery would hold. */
    public static File picture(String name, int color) throws IOException {
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    public static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /**
     * After a tap on a grid's add cell: the app's picker opens the system's image chooser, the user
     * picks files, and the picker's result returns to host.
     */
    public static void pick(Activity host, File... files) throws Exception {
        Intent toPicker = nextStarted();
        assertEquals(ZPickerActivity.class.getName(), toPicker.getComponent().getClassName());
        Activity picker = follow(toPicker);
        Intent chooser = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        Intent data = new Intent();
        ClipData clip = null;
        for (File f : files) {
            Uri u = Uri.fromFile(f);
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(u, new FileInputStream(f));
            if (clip == null) clip = ClipData.newRawUri("picked", u);
            else clip.addItem(new ClipData.Item(u));
        }
        data.setClipData(clip);
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, data);
        waitFor("the picker to return", picker::isFinishing);
        shadowOf(host).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    public static final String[] PHOTO_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /** GETs a URL the app opens and returns its body (HTTP 200 only). */
    public static String fetch(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(url, 200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The screen, opened by an intent that the manifest resolves (as a phone needs). */
    public static <T extends Activity> T open(Class<T> c) {
        return AppDriver.launch(c, registered(new Intent(RuntimeEnvironment.getApplication(), c)));
    }

    /** An intent names a screen the manifest registers. */
    public static Intent registered(Intent i) {
        assertNotNull(i.getComponent() + " is registered",
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(i, 0));
        return i;
    }
}
