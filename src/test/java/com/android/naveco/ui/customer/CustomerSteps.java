package com.android.naveco.ui.customer;

import static com.android.naveco.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.android.naveco.R;
import com.android.naveco.app.BaseDataHelper;
import com.android.naveco.ui.car.CompetitiveHelper;
import com.android.naveco.ui.main_sale.MainActivity;
import com.android.zjctools.utils.ZSPUtil;
import com.android.zjctools.widget.ZSettingView;
import com.google.gson.JsonObject;
import java.util.function.Predicate;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Steps of the customer tests: the sales login, taps on list rows by their text, pickers and their results. */
final class CustomerSteps {
    private CustomerSteps() {}

    /** Logs the sales consultant in and opens the main screen, which caches the base data and competitive series. */
    static MainActivity loginSales() {
        login("13800000001", "sale123456");
        MainActivity main = launch(MainActivity.class);
        // CompetitiveHelper's cache is read only once filled: its getSeriesList throws on an empty one.
        waitFor("the base data and competitive series", () -> BaseDataHelper.getAllAgePeriod() != null
                && !"".equals(ZSPUtil.get("CompetitiveHelper", "")) && CompetitiveHelper.Companion.getSeriesList() != null);
        return main;
    }

    /** Whether the app has shown text as a toast (a later one may have covered it). */
    static boolean toasted(String text) {
        return ShadowToast.showedToast(text);
    }

    static JsonObject customer(String id) {
        return server.store.find("Customers", "CustomerId", id);
    }

    static String desc(Activity a, int id) {
        return ((ZSettingView) a.findViewById(id)).getDesc();
    }

    /** Taps view id and returns the screen it starts. */
    static Activity open(Activity a, int id) throws ClassNotFoundException {
        a.findViewById(id).performClick();
        return follow(awaitStarted("the screen opened by a tap"));
    }

    /** Opens the input screen of row, types text into its field, saves and hands the text back. */
    static void input(Activity a, int row, int field, String text) throws ClassNotFoundException {
        Activity in = open(a, row);
        type(in, field, text);
        click(in, R.id.zjcEndTv);
        back(a, in);
    }

    /** Taps the row showing text (in any list of a) and returns the screen it starts. */
    static Activity openRow(Activity a, String text) throws ClassNotFoundException {
        tap(a, text);
        return follow(awaitStarted("the screen of row " + text));
    }

    /** Taps view id in the list row showing text and returns the screen it starts. */
    static Activity openIn(Activity a, String text, int id) throws ClassNotFoundException {
        View row = shown(a, text);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.findViewById(id).performClick();
        return follow(awaitStarted("the screen of " + text));
    }

    /** Hands the finished picker's result back to the screen that started it, as Android would. */
    static void back(Activity opener, Activity picker) {
        assertTrue("the picker closed", picker.isFinishing());
        ShadowActivity p = shadowOf(picker);
        shadowOf(opener).receiveResult(picker.getIntent(), p.getResultCode(), p.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the tappable part of the view, or of the list row, that shows text. */
    /** The build form's follow date and contact (copied from the customer), contact phone, first car and its count. */
    static void fillFollowContactAndCar(Activity b, String phone, String count) throws ClassNotFoundException {
        Activity calendar = open(b, R.id.svFollowTime);
        click(calendar, R.id.zjcEndTv);
        back(b, calendar);
        Activity contact = open(b, R.id.svContactName);
        click(contact, R.id.btnCopy);
        click(contact, R.id.zjcEndTv);
        back(b, contact);
        input(b, R.id.svContactPhone, R.id.etPhone, phone);
        Activity car = open(b, R.id.svFirstCar);
        waitFor("the car types", () -> shows(car, "A系列厢式车"));
        tap(car, "A系列厢式车");
        back(b, car);
        input(b, R.id.svFirstCarCounts, R.id.etCustomerName, count);
    }

    static void tap(Activity a, String text) {
        View target = shown(a, text);
        while (target != null && !target.hasOnClickListeners()) {
            if (target.getParent() instanceof RecyclerView) {
                target = first(target, View::hasOnClickListeners);
                break;
            }
            target = target.getParent() instanceof View ? (View) target.getParent() : null;
        }
        assertNotNull("a tappable view at " + text, target);
        target.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The number of rows of the list id. */
    static int rows(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        layOut(rv);
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    static boolean shows(Activity a, String text) {
        layOut(a.getWindow().getDecorView());
        return first(a.getWindow().getDecorView(), v -> shows(v, text)) != null;
    }

    static boolean checked(Activity a, String text) {
        return ((CompoundButton) shown(a, text)).isChecked();
    }

    static void assertShown(Activity a, int id, boolean shown) {
        assertEquals(shown ? View.VISIBLE : View.GONE, a.findViewById(id).getVisibility());
    }

    /** Pulls the list up at its end, as a finger would, to load the next page. */
    static void pullUp(Activity a, int refreshLayoutId) {
        pullUpNow(a, refreshLayoutId);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The pull of pullUp, with the main looper not run after it: the next page's answer waits. */
    static void pullUpNow(Activity a, int refreshLayoutId) {
        layOut(a.getWindow().getDecorView());
        View srl = a.findViewById(refreshLayoutId);
        long t = SystemClock.uptimeMillis();
        float[] ys = {1500, 1400, 1000, 300, 300};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, action, 500, ys[i], 0);
            srl.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    private static View shown(Activity a, String text) {
        layOut(a.getWindow().getDecorView());
        View v = first(a.getWindow().getDecorView(), x -> shows(x, text));
        assertNotNull("a view showing " + text, v);
        return v;
    }

    private static boolean shows(View v, String text) {
        return v instanceof TextView && text.contentEquals(((TextView) v).getText())
                || v instanceof ZSettingView && text.equals(((ZSettingView) v).getDesc());
    }

    /** Lays out the screen, then every list at full height (all rows bound) so that taps reach them. */
    private static void layOut(View v) {
        if (!(v.getParent() instanceof View)) {
            v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, 1080, 1920);
        }
        first(v, x -> {
            if (x instanceof RecyclerView) {
                x.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
                x.layout(0, 0, 1080, x.getMeasuredHeight());
            }
            return false;
        });
    }

    /** The first shown view (depth first, v included) that p holds for. */
    private static View first(View v, Predicate<View> p) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (p.test(v)) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = first(g.getChildAt(i), p);
                if (f != null) return f;
            }
        }
        return null;
    }
}
