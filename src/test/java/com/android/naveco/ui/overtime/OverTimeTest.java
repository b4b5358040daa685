/*
 * Robolectric tests of the overdue follow-up screens reached from the dealer home. lateCustomers
 * rewrites four stored customers so that exactly three are overdue, each by a known number of
 * days. The first test narrows the overtime list with its three filter popups, which stack on each
 * other, and then clears the server's sessions to check that the next search leads to the login
 * screen. The second test opens the ranking and taps the top row at each of four levels, checking
 * names and counts as it goes. popup reads Robolectric's latest popup window, and times reads a
 * private field by reflection.
 */
package com.android.naveco.ui.overtime;

import static com.android.naveco.AppDriver.*;
import static org.junit.Assert.*;
import static com.android.naveco.ui.main_dealer.DealerSteps.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import androidx.recyclerview.widget.RecyclerView;
import com.android.naveco.AppDriver;
import com.android.naveco.R;
import com.android.naveco.app.BaseDataHelper;
import com.android.naveco.ui.main_dealer.DealerMainActivity;
import com.android.naveco.ui.sign.LoginActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.lang.reflect.Field;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OverTimeTest {
    /**
     * The backend rule is what makes server.store reachable, both for lateCustomers and for the
     * session clearing below.
     */
    @Rule
    public final TestRule backend = AppDriver.backend();

    /** c4 (B, 赵新人) 10 days late, c2 (A, 王小明) 5, c1 (H, 王小明) 2; c3 is an order due later. */
    private static void lateCustomers() {
        // Each reminder time is set late[i] days before now. A negative entry puts the time in the
        // future, so c3 at -5 becomes now + 5 * DAY. Only c3 gets CustomerStatus 2; the other
        // three get 1.
        long now = System.currentTimeMillis();
        long[] late = {2, 5, -5, 10};
        for (int i = 0; i < 4; i++) {
            JsonObject c = server.store.find("Customers", "CustomerId", "c" + (i + 1));
            c.addProperty("NextRemindTime", now - late[i] * DAY);
            c.addProperty("CustomerStatus", i == 2 ? 2 : 1);
        }
    }

    static View popup() {
        // The main looper is idled first so that the pending work that shows the popup has run.
        // The assert fails the test if no popup is showing.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pw.isShowing());
        return pw.getContentView();
    }

    /** The time filter's options (kept in a private list). */
    private static List<?> times(Activity a) {
        try {
            // A reflection failure is turned into an AssertionError, so a renamed field fails the
            // test instead of surfacing as a checked exception.
            Field f = a.getClass().getDeclaredField("arrayTimes");
            f.setAccessible(true);
            return (List<?>) f.get(a);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String firstCustomer(Activity a) {
        // This reads the name on the first child currently laid out in rvCustomer, which is the
        // top of the list as sorted.
        return text(((RecyclerView) a.findViewById(R.id.rvCustomer)).getChildAt(0), R.id.tvCustomerName);
    }

    @Test
    public void homeCounterOpensTheLateFollowUpsNarrowedByTimeLevelAndConsultant() throws Exception {
        login("13800000002", "boss123456");
        lateCustomers();
        DealerMainActivity main = launch(DealerMainActivity.class);
        View home = main.findViewById(R.id.recycleView);
        // The wait lasts until BaseDataHelper holds the dealer follow-up levels, before the home
        // counter is read.
        waitFor("the pick lists", () -> BaseDataHelper.Companion.getAllDealerFollowUpLevel() != null);
        // The counter expects 3 because c1, c2 and c4 are overdue with status 1, while c3 is due
        // in five days. rows is re-run on every poll, since the home list can still be rebuilding.
        waitFor("the overtime counter", () -> {
            rows(home, R.id.recycleView, 5);
            return "3".equals(text(home, R.id.tvOverTimeCounts));
        });
        tap(home.findViewById(R.id.tvOverTimeCounts));
        Activity a = follow(awaitStarted("the overtime list"));
        // There are three rows, most overdue first, so the customer who is 10 days late leads.
        rows(a.getWindow().getDecorView(), R.id.rvCustomer, 3);
        assertTrue(firstCustomer(a).startsWith("赵六"));
        assertEquals("逾期时间：10天", text(((RecyclerView) a.findViewById(R.id.rvCustomer)).getChildAt(0), R.id.tvTime));

        // The time popup is opened only once the private option list holds its three entries.
        waitFor("the overdue time options", () -> times(a).size() == 3);
        tap(a.findViewById(R.id.flSelectTime));
        // Of the delays 2, 5 and 10 days, only the 5-day one falls within 4 to 7 days, so one row
        // remains.
        tap(rows(popup(), R.id.rvListMenu, 3).getChildAt(1).findViewById(R.id.chkListItem)); // 逾期4-7天
        rows(a.getWindow().getDecorView(), R.id.rvCustomer, 1);
        assertTrue(firstCustomer(a).startsWith("李四"));

        tap(a.findViewById(R.id.flSelectLevel));
        // The level choice is applied on top of the time filter still in force, so together they
        // match nobody.
        tap(rows(popup(), R.id.rvListMenu, 4).getChildAt(3).findViewById(R.id.chkListItem)); // 全级别, H, A, B: no B 4-7 days late
        waitFor("no result", () -> a.findViewById(R.id.tvNoResult).getVisibility() == View.VISIBLE);

        tap(a.findViewById(R.id.flSelectTime));
        // Switching the time to over 7 days, while level B still holds, leaves only c4. The
        // searched consultant looks after c1 and c2 but not c4, so the search empties the list.
        tap(rows(popup(), R.id.rvListMenu, 3).getChildAt(2).findViewById(R.id.chkListItem)); // 逾期7天以上
        rows(a.getWindow().getDecorView(), R.id.rvCustomer, 1);
        tap(a.findViewById(R.id.flSelectSale));
        View search = popup();
        ((EditText) search.findViewById(R.id.evInput)).setText("王小明");
        tap(search.findViewById(R.id.tvSearch));
        waitFor("no result for 王小明", () -> a.findViewById(R.id.tvNoResult).getVisibility() == View.VISIBLE);

        server.store.sessions.clear(); // the session ended elsewhere: the list sends the user to log in
        // Submitting the search again sends a request with no valid session, and the screen
        // started next must be LoginActivity.
        tap(a.findViewById(R.id.flSelectSale));
        tap(popup().findViewById(R.id.tvSearch));
        assertEquals(LoginActivity.class.getName(), awaitStarted("the login screen").getComponent().getClassName());
    }

    @Test
    public void rankingDrillsFromZonesToTheConsultantsOfADealer() throws Exception {
        loginHq();
        lateCustomers();
        // All customers are set to status 1 so that c3 counts too. c3 is then moved to dealer d3
        // and made one day overdue.
        for (JsonElement e : server.store.list("Customers")) e.getAsJsonObject().addProperty("CustomerStatus", 1);
        server.store.find("Customers", "CustomerId", "c3").addProperty("DealerId", "d3");
        server.store.find("Customers", "CustomerId", "c3").addProperty("NextRemindTime", System.currentTimeMillis() - DAY);
        DealerMainActivity main = launch(DealerMainActivity.class);
        View home = main.findViewById(R.id.recycleView);
        rows(home, R.id.recycleView, 5);
        tap(home.findViewById(R.id.ivSort));

        // Each level lists its label, then the name and count of ranks 1 and 2. The counts shrink
        // down the drill: 4 in the top zone, 3 in its top region and top dealer, and 2 plus 1
        // among that dealer's consultants.
        String[][] levels = {{"战区", "华东战区", "4", "华南战区", "0"}, {"区域", "安徽区域", "3", "江苏区域", "1"},
                {"经销商", "合肥东城经销店", "3", "芜湖经销店", "0"}, {"销售顾问", "王小明", "2", "赵新人", "1"}};
        for (String[] l : levels) {
            // Each tap on the first row starts the next level's screen, and follow opens it for
            // checking.
            Activity a = follow(awaitStarted("the ranking of " + l[0]));
            assertEquals(l[0], text(a.getWindow().getDecorView(), R.id.textType));
            RecyclerView list = rows(a.getWindow().getDecorView(), R.id.recycleView, 2);
            for (int i = 0; i < 2; i++) {
                assertEquals(String.valueOf(i + 1), text(list.getChildAt(i), R.id.tvSortNumber));
                assertEquals(l[1 + 2 * i], text(list.getChildAt(i), R.id.tvName));
                assertEquals(l[2 + 2 * i], text(list.getChildAt(i), R.id.tvCounts));
            }
            tap(list.getChildAt(0));
        }
        // Tapping the top consultant starts no further screen, so the drill ends at the fourth
        // level.
        assertEquals(null, AppDriver.nextStarted());
    }
}
