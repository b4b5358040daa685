/*
 * Robolectric tests of the sales user's sign-in screen and points history. Before each test the
 * sales account logs in, and each test seeds SigninLogs or PointsLogs rows for user u3162 into the
 * store before launching a screen. The sign-in test compares the streak, totals and calendar marks
 * before and after signing in, checks the stored log, and follows the task buttons to other
 * screens. The history test checks paging by twenty and the rules page intent. Calendar marks are
 * read through reflection.
 */
package com.android.naveco.ui.integral;

import static com.android.naveco.AppDriver.*;
import static com.android.naveco.ui.Steps.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import androidx.recyclerview.widget.RecyclerView;
import com.android.naveco.AppDriver;
import com.android.naveco.BuildConfig;
import com.android.naveco.R;
import com.android.naveco.stubserver.Store;
import com.android.naveco.ui.common.CommonWebActivity;
import com.android.naveco.ui.main_sale.MainActivity;
import com.haibin.calendarview.CalendarView;
import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The sign-in screen (calendar, totals, tasks, signing in) and the points history. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {

    @Rule
    public final TestRule backend = AppDriver.backend();

    /**
     * JUnit runs this after the rule has set up the backend, so every test starts logged in as the
     * sales account.
     */
    @Before
    public void signIn() {
        login("13800000001", "sale123456");
    }

    private static void signedOn(LocalDate day) {
        // LocalDate prints as yyyy-MM-dd, the form the seeded SigninDate uses.
        add("SigninLogs", "{UserId:'u3162',SigninDate:'" + day + "'}");
    }

    /** The days the calendar marks (its marks are kept in a private map). */
    private static int marked(CalendarView calendar) throws ReflectiveOperationException {
        // Reads the private "schemes" field through reflection and counts its entries; a library
        // that renames the field makes this throw.
        Field f = CalendarView.class.getDeclaredField("schemes");
        f.setAccessible(true);
        return ((Map<?, ?>) f.get(calendar)).size();
    }

    @Test
    public void signInMarksTodayUpdatesTotalsAndBooksThePoint() throws Exception {
        // Removes the first two seeded sign-ins of u3162 so that they can be replaced with the two
        // previous days, giving a streak of 2 that today's sign-in extends to 3; get(0) throws if
        // fewer exist.
        store().list("SigninLogs").remove(mine("SigninLogs", "u3162").get(0));
        store().list("SigninLogs").remove(mine("SigninLogs", "u3162").get(0));
        signedOn(LocalDate.now().minusDays(2));
        signedOn(LocalDate.now().minusDays(1));
        // The main screen is launched first because the arsenal task later switches its tab.
        MainActivity main = launch(MainActivity.class);
        CustomerSignInActivity a = launch(CustomerSignInActivity.class);
        RecyclerView tasks = a.findViewById(R.id.integralTaskRecycle);
        CalendarView calendar = a.findViewById(R.id.calendarView);
        // Waits until all four conditions hold together: three task rows, a streak of 2, a total
        // of 2 and the arsenal task's reward text.
        waitFor("the tasks and totals", () -> shownRows(tasks) == 3 && "2".equals(text(a, R.id.tvContinuation))
                && "2".equals(text(a, R.id.integralCountTv)) && "+1积分/篇".equals(texts(row(tasks, 2)).get(1)));
        assertEquals("2", text(a, R.id.tvAllDays));
        assertEquals(2, marked(calendar));
        // Each task shows what it is, what it gives and its button.
        assertEquals(List.of("签到", "+1积分", "签到"), texts(row(tasks, 0)).subList(0, 3));
        assertEquals(List.of("阅读武器库文章大于等于60秒", "+1积分/篇", "去完成"), texts(row(tasks, 2)).subList(0, 3));

        Thread.sleep(1000); // the sign-in ignores a second tap within a second (real time)
        row(tasks, 0).findViewById(R.id.integralTaskStatusTv).performClick();
        waitFor("the sign-in result", () -> a.findViewById(R.id.signResultCv).getVisibility() == View.VISIBLE);
        assertEquals("恭喜获得1积分", text(a, R.id.signIntegralTv));
        // The new log is u3162's third row, index 2, and carries today's date.
        assertEquals(LocalDate.now().toString(), Store.s(mine("SigninLogs", "u3162").get(2).getAsJsonObject(), "SigninDate"));
        waitFor("the new totals", () -> "3".equals(text(a, R.id.tvContinuation)) && "3".equals(text(a, R.id.integralCountTv)));
        assertEquals("3", text(a, R.id.tvAllDays));
        assertEquals(3, marked(calendar));
        assertEquals("已签到", texts(row(tasks, 0)).get(2));

        click(a, R.id.integralCountRv);
        // The test checks only that the points entry starts IntegralActivity.
        assertEquals(IntegralActivity.class.getName(), registered(awaitStarted("the points history")).getComponent().getClassName());

        // 去完成 on an arsenal task: to the main screen's arsenal tab
        row(tasks, 2).findViewById(R.id.integralTaskStatusTv).performClick();
        // The arsenal task's button selects rbLibrary on the main screen and finishes the sign-in
        // screen.
        waitFor("the arsenal tab", () -> ((RadioGroup) main.findViewById(R.id.rgTab)).getCheckedRadioButtonId() == R.id.rbLibrary);
        assertTrue(a.isFinishing());
    }

    @Test
    public void pointsHistoryPagesByTwentyAndOpensTheRules() throws Exception {
        // Seeds 23 logs of +1, where log n is at minute n, so the newest one (n = 22) shows 09:22
        // at the top; together with the seeded entries this gives 25 rows and a total of 25.
        for (int n = 0; n < 23; n++) {
            add("PointsLogs", "{Id:'x" + n + "',UserId:'u3162',ChangePointsNum:1,ChangeType:'1',ChangeSource:3,PointsTotal:" + (3 + n)
                    + ",CreateTimeStr:'" + String.format("2026-12-02 09:%02d:00", n) + "',SourceDesc:'阅读武器库文章'}");
        }
        IntegralActivity a = launch(IntegralActivity.class);
        RecyclerView rv = a.findViewById(R.id.integralRecycle);
        // The first page holds 20 rows.
        waitFor("the first page", () -> shownRows(rv) == 20 && "25".equals(text(a, R.id.integralTotalTv)));
        assertEquals(List.of("阅读武器库文章", "2026-12-02 09:22:00", "+1"), texts(row(rv, 0)));

        shownRows(rv);
        // Pulling with false loads the next page, bringing the list to all 25 rows.
        pull(a.findViewById(R.id.integralRefresh), false);
        waitFor("the second page", () -> shownRows(rv) == 25);
        // The last row is a seeded sign-in entry, older than all 23 added logs.
        assertEquals(List.of("签到", "2026-11-30 08:30:00", "+1"), texts(row(rv, 24)));

        click(a, R.id.integralRuleTv);
        Intent rules = registered(awaitStarted("the rules page"));
        assertEquals(CommonWebActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals("积分规则", rules.getStringExtra("title"));
        String url = rules.getStringExtra("web_url");
        // The rules page URL is built from BuildConfig.SERVER_URL.
        assertEquals(BuildConfig.SERVER_URL + "SudokuAndPoster/pointsRule.html", url);
    }
}
