/*
 * Robolectric tests of the distribution tab, where a dealer's leads without a UserId are listed,
 * selected and allotted to a consultant. distribution logs in as the dealer user, switches
 * DealerMainActivity to the tab and returns the fragment's view. allotTo then opens the consultant
 * overlay and picks a row. The tests check the lead's UserId in the store after each allotment and
 * that the list reloads. They also check that select-all follows the list's content, that another
 * position cannot load leads, and that an answer arriving after the screen is destroyed does not
 * crash.
 */
package com.android.naveco.ui.main_dealer;

import static com.android.naveco.AppDriver.*;
import static com.android.naveco.ui.main_dealer.DealerSteps.*;
import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import androidx.recyclerview.widget.RecyclerView;
import com.android.naveco.AppDriver;
import com.android.naveco.R;
import com.android.naveco.stubserver.Store;
import com.android.naveco.ui.customer.CustomerClueDetailActivity;
import com.android.naveco.ui.customer.CustomerClueReturnActivity;
import com.google.gson.JsonObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DistributeTest {

    @Rule
    public final TestRule backend = AppDriver.backend();

    private static View distribution() throws Exception {
        login("13800000002", "boss123456");
        DealerMainActivity a = launch(DealerMainActivity.class);
        // switchTab is called directly, and the fragment is then awaited because it may be
        // attached only after the switch.
        a.switchTab(R.id.rbDistribution);
        waitFor("the distribution tab", () -> fragment(a, DistributeFragment.class) != null);
        return fragment(a, DistributeFragment.class).requireView();
    }

    /** Opens the consultant overlay and picks the consultant of that row. */
    private static void allotTo(View v, int consultant) {
        // The allot button shows the overlay, which must list two consultants. The row index
        // chooses the consultant.
        tap(v.findViewById(R.id.btnDistr));
        assertEquals(View.VISIBLE, v.findViewById(R.id.layoutAllUse).getVisibility());
        RecyclerView users = rows(v, R.id.rvAllUse, 2);
        tap(users.getChildAt(consultant));
    }

    @Test
    public void selectedLeadsGoToTheChosenConsultantAndLeaveTheList() throws Exception {
        View v = distribution();
        RecyclerView clues = rows(v, R.id.rvDistribut, 2);
        // The list holds two leads, and the allot button stays disabled until one is selected.
        assertEquals("（共2条）", text(v, R.id.tvCount));
        assertEquals("#汽车网站", text(clues.getChildAt(0), R.id.tvChannelName));
        assertEquals("吴十", text(clues.getChildAt(0), R.id.tvName));
        assertFalse("nothing selected yet", v.findViewById(R.id.btnDistr).isEnabled());

        // Selecting a row enables allotting, and the overlay's first consultant is already listed.
        tap(clues.getChildAt(0).findViewById(R.id.rvSelect));
        assertTrue(v.findViewById(R.id.btnDistr).isEnabled());
        assertEquals("王小明", text(rows(v, R.id.rvAllUse, 2).getChildAt(0), R.id.tvName));
        allotTo(v, 0);
        // After allotting, the list reloads with the one lead left. Lead 506 now belongs to u3162
        // (row 0), the overlay is gone and the selection is cleared.
        waitFor("the rest", () -> "（共1条）".equals(text(v, R.id.tvCount)));
        assertEquals("u3162", Store.s(record("SourceClues", "Id", "506"), "UserId"));
        assertEquals(View.GONE, v.findViewById(R.id.layoutAllUse).getVisibility());
        assertFalse("the new list has nothing selected", v.findViewById(R.id.btnDistr).isEnabled());
    }

    @Test
    public void selectAllAllotsEveryLeadAndWorksAgainWhenNewLeadsCome() throws Exception {
        View v = distribution();
        rows(v, R.id.rvDistribut, 2);
        CheckBox all = v.findViewById(R.id.chkSelectAll);
        // Select-all followed by consultant row 1 assigns both leads to u3162b. With the list
        // empty, select-all becomes disabled.
        tap(all);
        allotTo(v, 1);
        waitFor("no leads left", () -> v.findViewById(R.id.tvNoData).getVisibility() == View.VISIBLE);
        assertEquals(2, server.store.where("SourceClues", c -> "u3162b".equals(Store.s(c, "UserId"))).size());
        assertFalse(all.isEnabled());

        // A copy of lead 506 with a new Id and no UserId is a fresh lead. The refresh must list it
        // and enable select-all again.
        JsonObject lead = record("SourceClues", "Id", "506").deepCopy();
        lead.addProperty("Id", 509);
        lead.addProperty("UserId", (String) null);
        server.store.list("SourceClues").add(lead);
        tap(v.findViewById(R.id.ibtnRefresh));
        RecyclerView clues = rows(v, R.id.rvDistribut, 1);
        assertTrue("select-all usable again", all.isEnabled());

        // Tapping the row opens the clue detail, and its return link opens the return screen, each
        // with clue_id 509; -1 would mean the extra was missing.
        tap(clues.getChildAt(0));
        Intent detail = awaitStarted("the clue detail");
        assertEquals(CustomerClueDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(509, detail.getIntExtra("clue_id", -1));
        tap(clues.getChildAt(0).findViewById(R.id.tvReturn));
        Intent back = awaitStarted("the clue return");
        assertEquals(CustomerClueReturnActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(509, back.getIntExtra("clue_id", -1));
    }

    /** A finger tapping the view (unlike performClick, it does nothing on a view that is not clickable). */
    private static void touch(View v) {
        // Sends a down and an up at (1, 1), 50 ms apart, both timed from uptimeMillis so the up
        // follows the down.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void onlyTheDistributorCanReloadOrSelectLeads() throws Exception {
        // This user is a copy of u3159 with PositionId 3164, and the tab shows the ivNoUse view
        // for them.
        JsonObject u = record("Users", "UserId", "u3159").deepCopy();
        u.addProperty("UserId", "u3164");
        u.addProperty("PhoneNumber", "13800000009");
        u.addProperty("PositionId", "3164");
        server.store.list("Users").add(u);
        login("13800000009", "boss123456");
        DealerMainActivity a = launch(DealerMainActivity.class);
        a.switchTab(R.id.rbDistribution);
        waitFor("the distribution tab", () -> fragment(a, DistributeFragment.class) != null);
        View v = fragment(a, DistributeFragment.class).requireView();
        assertEquals(View.VISIBLE, v.findViewById(R.id.ivNoUse).getVisibility());

        // The refresh is touched rather than clicked, so a button left unclickable for this user
        // fires nothing. After the requests settle, the adapter must still have no items.
        touch(v.findViewById(R.id.ibtnRefresh));
        waitFor("no request under way", AppDriver::settled);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no leads loaded", 0, ((RecyclerView) v.findViewById(R.id.rvDistribut)).getAdapter().getItemCount());
    }

    @Test
    public void leavingBeforeTheLeadsArriveIsNoCrash() throws Exception {
        login("13800000002", "boss123456");
        // The controller is kept so the activity can be paused, stopped and destroyed while a
        // request is still open.
        ActivityController<DealerMainActivity> c = Robolectric.buildActivity(DealerMainActivity.class).setup();
        c.get().switchTab(R.id.rbDistribution);
        waitFor("the distribution tab", () -> fragment(c.get(), DistributeFragment.class) != null);
        View v = fragment(c.get(), DistributeFragment.class).requireView();
        rows(v, R.id.rvDistribut, 2);
        waitFor("the first loads", AppDriver::settled);

        v.findViewById(R.id.ibtnRefresh).performClick(); // the answer is handled only after the screen is gone
        c.pause().stop().destroy();
        // The test passes if settling that answer and running the looper afterwards throw nothing.
        waitFor("the answer", AppDriver::settled);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
