/*
 * Static helpers shared by the dealer tests. They read and edit records in the stub server's store
 * through AppDriver.server, add an HQ user, and find fragments. They also force layout of lists,
 * so that rows exist before views inside them are read. Most tests lean on two of them: tap drains
 * the main looper after a click, and rows polls until a list holds an exact count.
 */
package com.android.naveco.ui.main_dealer;

import static com.android.naveco.AppDriver.server;
import static com.android.naveco.AppDriver.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.android.naveco.AppDriver;
import com.android.naveco.R;
import com.android.naveco.stubserver.Store;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.List;
import org.robolectric.shadows.ShadowDialog;

/** Steps the dealer-side tests share: store set-up, rows of lists, dialogs. */
public final class DealerSteps {
    /**
     * One day in milliseconds, 86,400,000. As a long, products such as 40 * DAY (3,456,000,000)
     * stay exact where int arithmetic would overflow.
     */
    public static final long DAY = 24L * 3600 * 1000;

    private DealerSteps() {}

    /** Seeded customers made independent of today's date: created long ago, follow-ups due in 5 days. */
    public static void customersAtRest() {
        // Every seeded customer gets the same fixed old creation time, so none counts as new in a
        // current range. Each also gets a reminder five days ahead, so none is overdue.
        for (JsonElement e : server.store.list("Customers")) {
            e.getAsJsonObject().addProperty("CreatedTime", 1577836800000L);
            e.getAsJsonObject().addProperty("NextRemindTime", System.currentTimeMillis() + 5 * DAY);
        }
    }

    /**
     * Returns what the store finds for that key and value, which is null for a missing record. set
     * dereferences it, so an unknown customer id throws.
     */
    public static JsonObject record(String list, String key, String value) {
        return server.store.find(list, key, value);
    }

    public static void set(String customerId, String key, Number value) {
        record("Customers", "CustomerId", customerId).addProperty(key, value);
    }

    /** An HQ user (PositionId 3158) of no dealer, then logged in. */
    public static void loginHq() {
        // Copies u3159 so the seeded user stays unchanged, and gives the copy its own id, phone
        // number and PositionId. DealerId is dropped before the copy is added and used to log in.
        JsonObject u = record("Users", "UserId", "u3159").deepCopy();
        u.addProperty("UserId", "u3158");
        u.addProperty("PhoneNumber", "13800000008");
        u.addProperty("PositionId", "3158");
        u.remove("DealerId");
        server.store.list("Users").add(u);
        AppDriver.login("13800000008", "boss123456");
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T fragment(FragmentActivity a, Class<T> c) {
        // Searches only the activity's top-level fragments and returns the first instance of the
        // class, or null if there is none.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (c.isInstance(f)) return (T) f;
        }
        return null;
    }

    /** Waits until the list shows n rows. */
    public static RecyclerView rows(View root, int id, int n) {
        RecyclerView rv = root.findViewById(id);
        // seen keeps the last adapter count (-1 when there is no adapter) and the last child
        // count, for the failure message.
        int[] seen = new int[2];
        try {
            waitFor(n + " rows", () -> {
                // Each poll measures and lays out the list at 1080 × 8000 px, so the adapter's
                // rows are attached as children; the tall height leaves room for all n of them.
                rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
                rv.layout(0, 0, 1080, 8000);
                seen[0] = rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
                seen[1] = rv.getChildCount();
                // Both counts must equal n exactly, so a list with more rows fails as well.
                return seen[0] == n && seen[1] == n;
            });
        } catch (AssertionError e) {
            // Rethrows the timeout with the last seen counts, for example "(items 2, shown 0)"
            // when the rows were never laid out.
            throw new AssertionError(e.getMessage() + " (items " + seen[0] + ", shown " + seen[1] + ")");
        }
        return rv;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static void tap(View v) {
        // performClick runs the click listener even on a view that is not clickable. Idling the
        // main looper then runs whatever the click posted.
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the confirm button of the showing confirm dialog (PDialog). */
    public static void confirm() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Scans from the newest dialog and taps the first one that is showing and has a confirm
        // button.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            View b = d.findViewById(R.id.dialog_confirm_btn);
            if (d.isShowing() && b != null) {
                tap(b);
                return;
            }
        }
        // Reached only when no showing dialog has a confirm button; asserting null fails with this
        // message.
        assertNotNull("a confirm dialog", null);
    }

    public static int status(String list, int id) {
        // Looks the record up by its Id as a string and reads its Status as an int.
        return Store.i(record(list, "Id", String.valueOf(id)), "Status");
    }
}
