/*
 * Checks that each main screen opens on its home tab and that switching tabs adds each tab's
 * fragment once and hides the others. The shown helper asserts that the fragment count equals the
 * number of tabs visited so far and that no more than one fragment is visible. It returns that
 * fragment, or null when every fragment is hidden.
 */
package com.android.naveco.ui.main_sale;

import static com.android.naveco.AppDriver.launch;
import static com.android.naveco.AppDriver.waitFor;
import static com.android.naveco.AppDriver.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import com.android.naveco.AppDriver;
import com.android.naveco.R;
import com.android.naveco.base.AppActivity;
import com.android.naveco.ui.main_dealer.ApprovalFragment;
import com.android.naveco.ui.main_dealer.DealerMainActivity;
import com.android.naveco.ui.main_dealer.HomeDelearFragment;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {

    @Rule
    public final TestRule backend = AppDriver.backend();

    /** The one visible fragment, after checking that each tab was added only once. */
    private static Fragment shown(AppActivity a, int tabsVisited) {
        // Each visited tab adds one fragment, so a larger count would mean a tab had been added
        // twice.
        List<Fragment> all = a.getSupportFragmentManager().getFragments();
        assertEquals(tabsVisited, all.size());
        Fragment visible = null;
        for (Fragment f : all) {
            if (!f.isHidden()) {
                // A second visible fragment fails here, because visible has already been set.
                assertEquals(null, visible);
                visible = f;
            }
        }
        return visible;
    }

    @Test
    public void salesMainOpensOnHomeAndSwitchesTabs() {
        login("13800000001", "sale123456");
        MainActivity a = launch(MainActivity.class);
        assertTrue(shown(a, 1) instanceof HomeFragment);
        a.findViewById(R.id.tvMoreWeapon).performClick(); // the home's "more" articles
        waitFor("the arsenal tab", () -> shown(a, 2) instanceof WeaponFragment);
        // Switching back to home keeps the count at 2, so the home fragment is shown again and not
        // recreated.
        a.switchTab(R.id.rbHome);
        assertTrue(shown(a, 2) instanceof HomeFragment);
    }

    @Test
    public void dealerMainOpensOnHomeAndSwitchesTabs() {
        login("13800000002", "boss123456");
        DealerMainActivity a = launch(DealerMainActivity.class);
        assertTrue(shown(a, 1) instanceof HomeDelearFragment);
        a.switchTab(R.id.rbApprove);
        waitFor("the approval tab", () -> shown(a, 2) instanceof ApprovalFragment);
    }
}
