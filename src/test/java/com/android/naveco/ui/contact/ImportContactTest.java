package com.android.naveco.ui.contact;

import static com.android.naveco.AppDriver.awaitStarted;
import static com.android.naveco.AppDriver.click;
import static com.android.naveco.AppDriver.follow;
import static com.android.naveco.AppDriver.launch;
import static com.android.naveco.AppDriver.login;
import static com.android.naveco.AppDriver.toast;
import static com.android.naveco.AppDriver.waitFor;
import static com.android.naveco.ui.customer.Rows.row;
import static com.android.naveco.ui.customer.Rows.rows;
import static com.android.naveco.ui.customer.Rows.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.android.naveco.AppDriver;
import com.android.naveco.R;
import com.android.naveco.bean.ImportCustomer;
import com.android.naveco.ui.main_sale.MainActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class ImportContactTest {

    @Rule
    public final TestRule backend = AppDriver.backend();

    /** The phone's address book: one contact per letter, given out of order, and one number twice. */
    private static void addressBook() {
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor c = new MatrixCursor(projection);
                for (int i = 25; i >= 0; i--) {
                    char letter = (char) ('A' + i);
                    c.addRow(new Object[] {"客户" + letter, "137-0000-" + (1000 + i), letter + " ke hu"});
                }
                c.addRow(new Object[] {"客户A手机", "137 0000 1000", "A ke hu shou ji"});
                return c;
            }

            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
    }

    @Test
    public void checkedContactsAreAddedToThoseImportedBefore() throws Exception {
        addressBook();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        login("13800000001", "sale123456");
        List<ImportCustomer> before = new ArrayList<>();
        before.add(new ImportCustomer("13700001000", "u3162", "客户A", null, null, 1L));
        ClueHelper.saveImportCustomers(before);
        MainActivity main = launch(MainActivity.class);
        main.switchTab(R.id.rbUser);
        waitFor("the me tab", () -> main.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.rbUser)) != null);
        tap(main.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.rbUser)).requireView()
                .findViewById(R.id.btnImport));
        Activity a = follow(awaitStarted("the contacts"));
        RecyclerView rv = a.findViewById(R.id.rvContact);
        assertEquals(26, rv.getAdapter().getItemCount());
        LinearLayoutManager lm = (LinearLayoutManager) rv.getLayoutManager();
        assertEquals("|客户A|13700001000|", com.android.naveco.ui.customer.Rows.texts(rows(a, R.id.rvContact, 400).get(0)));
        assertTrue(lm.findLastVisibleItemPosition() < 19);

        View bar = a.findViewById(R.id.sbLetter);
        bar.layout(0, 0, 24, 540);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 12, 540 * 19.5f / 27, 0));
        rows(a, R.id.rvContact, 400);
        assertTrue(lm.findFirstVisibleItemPosition() <= 19 && 19 <= lm.findLastVisibleItemPosition());

        rows(a, R.id.rvContact, 4000);
        tap(row(a, R.id.rvContact, "客户A").findViewById(R.id.cb_sel));
        tap(row(a, R.id.rvContact, "客户T").findViewById(R.id.cb_sel));
        click(a, R.id.btnImport);
        assertEquals("导入客户成功！", toast());
        assertTrue(a.isFinishing());
        List<ImportCustomer> saved = ClueHelper.getImportCustomers();
        assertEquals(2, saved.size());
        assertEquals("13700001000|1|客户T|13700001019", saved.get(0).getPhone() + "|" + saved.get(0).getCreatedTime() + "|"
                + saved.get(1).getCustomerName() + "|" + saved.get(1).getPhone());
        assertEquals("u3162", saved.get(1).getSaleId());
        assertFalse(saved.get(1).getCreatedTime() == null);
    }
}
