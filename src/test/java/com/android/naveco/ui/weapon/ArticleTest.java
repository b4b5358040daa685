package com.android.naveco.ui.weapon;

import static com.android.naveco.AppDriver.awaitStarted;
import static com.android.naveco.AppDriver.launch;
import static com.android.naveco.AppDriver.login;
import static com.android.naveco.AppDriver.toast;
import static com.android.naveco.AppDriver.waitFor;
import static com.android.naveco.ui.Steps.fetch;
import static com.android.naveco.ui.Steps.registered;
import static com.android.naveco.ui.Steps.mine;
import static com.android.naveco.ui.Steps.row;
import static com.android.naveco.ui.Steps.shownRows;
import static com.android.naveco.ui.Steps.store;
import static com.android.naveco.ui.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import androidx.recyclerview.widget.RecyclerView;
import com.android.naveco.AppDriver;
import com.android.naveco.BuildConfig;
import com.android.naveco.R;
import com.android.naveco.stubserver.Store;
import com.google.gson.JsonObject;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** An article from the collected list: its page, uncollecting, reading points, sharing, and the list following. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

    @Rule
    public final TestRule backend = AppDriver.backend();

    private static long points(int source) {
        return store().where("PointsLogs", o -> "u3162".equals(Store.s(o, "UserId")) && Store.i(o, "ChangeSource") == source).size();
    }

    @Test
    public void collectedArticleOpensUncollectsEarnsReadingPointsAndShares() throws Exception {
        login("13800000001", "sale123456");
        WeaponCollectActivity list = launch(WeaponCollectActivity.class);
        RecyclerView rv = list.findViewById(R.id.rvCollect);
        waitFor("the collected article", () -> shownRows(rv) == 1);
        row(rv, 0).performClick();
        Intent open = registered(awaitStarted("the article"));
        ActivityController<WeaponDetailActivity> c = Robolectric.buildActivity(WeaponDetailActivity.class, open).setup();
        WeaponDetailActivity d = c.get();
        JsonObject article = store().find("ArsenalContents", "ContentId", "102");
        waitFor("the open to be counted", () -> Store.i(article, "ClickNumber") == 9);

        String url = shadowOf((WebView) d.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(BuildConfig.SERVER_URL + "arsenal/102.html", url);
        assertTrue(fetch(url).contains("轻卡B系列货箱选配指南"));

        assertEquals("取消收藏", d.getEndTvView().getText().toString());
        d.getEndTvView().performClick();
        waitFor("the uncollect", () -> "收藏".contentEquals(d.getEndTvView().getText()));
        assertEquals(0, mine("ArsenalCollects", "u3162").size());

        // Reading points: a countdown of the task's seconds, then the claim.
        waitFor("the countdown", () -> d.findViewById(R.id.integralTaskLv).getVisibility() == View.VISIBLE);
        assertEquals("+1", text(d, R.id.tvIntegralCount));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        waitFor("the reading points", () -> points(3) == 1);
        waitFor("the points toast", () -> "已获取1积分".equals(toast()));
        assertEquals(View.GONE, d.findViewById(R.id.integralTaskLv).getVisibility());

        // Sharing to a WeChat friend through the share stand-in counts the share and books its points.
        d.findViewById(R.id.layoutWeFriend).performClick();
        waitFor("the share to be counted", () -> Store.i(article, "ReadNumber") == 2 && points(2) == 1);

        // Leaving the article reloads the collected list, which no longer holds it.
        c.pause().stop().destroy();
        waitFor("the collected list to reload", () -> shownRows(rv) == 0);
        assertEquals(View.VISIBLE, list.findViewById(R.id.tvNoData).getVisibility());

        // The reading points of an article are given once.
        WeaponDetailActivity again = Robolectric.buildActivity(WeaponDetailActivity.class, open).setup().get();
        long settled = System.currentTimeMillis() + 1500;
        waitFor("the points check", () -> System.currentTimeMillis() > settled);
        assertEquals(View.GONE, again.findViewById(R.id.integralTaskLv).getVisibility());
    }
}
