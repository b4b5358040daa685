/*
 * Robolectric tests that drive the "me" screens against the backend from AppDriver.backend(), with
 * each test starting signed in. Each test opens a screen, acts on its views through the AppDriver
 * and Steps helpers, and waits with waitFor for anything asynchronous. It then checks two things:
 * what the screen shows, and what the store holds for user "u3162" in Opinions and Dynamics, read
 * through mine. Web pages are checked through Robolectric's WebView shadow, using the last loaded
 * URL and the object registered as the "android" JavaScript interface.
 */
package com.android.naveco.ui.mine;

import static com.android.naveco.AppDriver.*;
import static com.android.naveco.ui.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import androidx.recyclerview.widget.RecyclerView;
import com.android.naveco.AppDriver;
import com.android.naveco.BuildConfig;
import com.android.naveco.R;
import com.android.naveco.stubserver.Store;
import com.android.naveco.ui.Steps;
import com.android.naveco.ui.common.CommonWebActivity;
import com.android.naveco.ui.dynamic.MyDynamicActivity;
import com.android.naveco.ui.dynamic.PublishDynamicActivity;
import com.android.naveco.ui.main_sale.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.List;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The me tab's jobs: publishing a dynamic and my dynamics, feedback, Q&A, and the common web page from home. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    @Rule
    public final TestRule backend = AppDriver.backend();

    @Test
    public void feedbackChecksItsTextRulesThenSendsTextAndPhotos() throws Exception {
        // The permissions are granted before the screen opens, because the photo step below goes
        // through the picker and the test does not answer a permission prompt.
        grant(Steps.PHOTO_PERMISSIONS);
        FeedBackActivity a = open(FeedBackActivity.class);

        // Three characters make the counter read 3/500. The first rule then refuses the text,
        // since the length is under 15.
        type(a, R.id.etWord, "太慢了");
        assertEquals("3/500", text(a, R.id.tvCharCount));
        a.getEndTvView().performClick();
        waitFor("too short", () -> "不少于15个字".equals(toast()));
        // This text passes the length rule at 29 characters, but it holds only four Chinese
        // characters, so the second rule (at least ten Chinese characters) refuses it.
        type(a, R.id.etWord, "app is slow when loading 客户列表");
        a.getEndTvView().performClick();
        waitFor("too few Chinese characters", () -> "不少于10个汉字".equals(toast()));

        // Eighteen Chinese characters and a comma give 19 characters in all, which passes both
        // rules.
        String opinion = "客户列表加载太慢，希望能够优化一下速度";
        type(a, R.id.etWord, opinion);

        RecyclerView grid = a.findViewById(R.id.recyclePictures);
        // While the grid is empty, row 0 is the add cell. One pick gives the photo plus the add
        // cell, so the wait below expects two rows.
        row(grid, 0).performClick();
        pick(a, picture("screen", 0xFF27AE60));
        waitFor("the photo and the add cell", () -> shownRows(grid) == 2);
        a.getEndTvView().performClick();
        // Sending is proved from the store: exactly one Opinions record for the user. Only then
        // are the closing screen and the toast checked.
        waitFor("the feedback to be sent", () -> mine("Opinions", "u3162").size() == 1);
        waitFor("the screen to close", a::isFinishing);
        assertEquals("反馈已提交", toast());
        JsonObject o = mine("Opinions", "u3162").get(0).getAsJsonObject();
        assertEquals(opinion, Store.s(o, "Opion"));
        // The one picked photo becomes one ImageUrl entry. Fetching it returns a non-empty body,
        // which shows the file was uploaded to the backend.
        JsonArray urls = o.getAsJsonArray("ImageUrl");
        assertEquals(1, urls.size());
        assertTrue(fetch(urls.get(0).getAsString()).length() > 0);
    }



    /**
     * Every test here needs this account: the store lookups by "u3162" and the user id read from
     * the web page's JavaScript interface both expect it.
     */
    @Before
    public void signIn() {
        login("13800000001", "sale123456");
    }

    @Test
    public void qaShowsTypesAndQuestionsAndOpensAQuestionPage() throws Exception {
        QAListActivity a = open(QAListActivity.class);
        RecyclerView types = a.findViewById(R.id.rvQAType);
        RecyclerView questions = a.findViewById(R.id.rvQAList);
        // The type list shows two types and the first type's two questions. The first type's radio
        // button starts checked.
        waitFor("the types and the first type's questions", () -> shownRows(types) == 2 && shownRows(questions) == 2);
        assertTrue(((RadioButton) row(types, 0)).isChecked());
        assertEquals(List.of("忘记密码怎么办？"), texts(row(questions, 0)));

        // Choosing the second type moves the check from the first radio button to the second. The
        // question list then reloads with that type's single question.
        row(types, 1).performClick();
        waitFor("the second type's questions", () -> shownRows(questions) == 1);
        assertTrue(((RadioButton) row(types, 1)).isChecked() && !((RadioButton) row(types, 0)).isChecked());
        row(questions, 0).performClick();
        // The question page's URL is BuildConfig.SERVER_URL plus the Qa page, with the question's
        // id (21) as the query.
        Intent page = registered(awaitStarted("the question's page"));
        String url = page.getStringExtra("web_url");
        assertEquals(BuildConfig.SERVER_URL + "SudokuAndPoster_V1/Qa.html?id=21", url);

        // The question page keeps its title bar with a fixed title and hides the share bar. The
        // WebView loads exactly the intent's web_url, and the activity itself is the "android"
        // JavaScript object, which reports the signed-in user.
        CommonWebActivity web = (CommonWebActivity) follow(page);
        assertEquals(View.VISIBLE, web.findViewById(R.id.layoutTitle).getVisibility());
        assertEquals("QA详情", text(web, R.id.tvTitle));
        assertEquals(View.GONE, web.findViewById(R.id.layoutShare).getVisibility());
        WebView view = web.findViewById(R.id.webView);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        assertEquals("u3162", ((CommonWebActivity) shadowOf(view).getJavascriptInterface("android")).getUserId_2());
    }

    @Test
    public void homeBannerOpensThePosterPageWithoutTitleBar() throws Exception {
        // The banner opens the same web activity as the question page, but both the title bar and
        // the share bar are hidden, and it loads the poster page under the server URL.
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.ibtnBanner);
        Intent poster = registered(awaitStarted("the poster page"));
        CommonWebActivity web = (CommonWebActivity) follow(poster);
        assertEquals(View.GONE, web.findViewById(R.id.layoutTitle).getVisibility());
        assertEquals(View.GONE, web.findViewById(R.id.layoutShare).getVisibility());
        assertEquals(BuildConfig.SERVER_URL + "SudokuAndPoster_V1/poster.html",
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }



    @Test
    public void publishRefusesEmptyTextThenUploadsEachPhotoOnceAndPosts() throws Exception {
        grant(Steps.PHOTO_PERMISSIONS);
        PublishDynamicActivity a = launch(PublishDynamicActivity.class);

        // A post with no text is refused before anything is uploaded.
        click(a, R.id.toCommit);
        waitFor("the refusal", () -> "请为动态填写内容".equals(toast()));

        RecyclerView grid = a.findViewById(R.id.recyclePictures);
        // An empty grid has only the add cell. Picking two pictures leaves two photos plus the add
        // cell, so the wait below expects three rows.
        assertEquals(1, shownRows(grid));
        row(grid, 0).performClick();
        pick(a, picture("truck", 0xFF2F80ED), picture("cargo", 0xFFEB5757));
        waitFor("the picked photos and the add cell", () -> shownRows(grid) == 3);

        type(a, R.id.et_content, "新到一批轻卡，欢迎来店试驾");
        // One tap changes the label to 设为置顶状态, and the saved post below has IsTop 0. The test ties
        // this label to a post that is not on top.
        click(a, R.id.tvUpdateTop);
        assertEquals("设为置顶状态", text(a, R.id.tvUpdateTop));
        click(a, R.id.toCommit);
        waitFor("the post", () -> mine("Dynamics", "u3162").size() == 1);
        waitFor("the screen to close", a::isFinishing);
        assertEquals("动态已发布", toast());

        JsonObject d = mine("Dynamics", "u3162").get(0).getAsJsonObject();
        assertEquals("新到一批轻卡，欢迎来店试驾", Store.s(d, "DynamicContent"));
        assertEquals(0, Store.i(d, "IsTop"));
        // The two picked photos give two PicList entries. The first path must lie under the
        // server's files/ folder and must download as a non-empty file.
        JsonArray pics = d.getAsJsonArray("PicList");
        assertEquals(2, pics.size());
        String path = Store.s(pics.get(0).getAsJsonObject(), "Path");
        assertTrue(path, path.startsWith(com.android.naveco.BuildConfig.SERVER_URL + "files/"));
        assertTrue(fetch(path).length() > 0);

        // My dynamics: the screen as it stands.
        Intent my = registered(new Intent(RuntimeEnvironment.getApplication(), MyDynamicActivity.class));
        // Only the title text is asserted. The screen is launched straight from a registered
        // intent, not reached through the app.
        assertTrue(texts(launch(MyDynamicActivity.class, my).getWindow().getDecorView()).contains("我的动态"));
    }
}
