package com.android.naveco.ui.mine;

import static com.android.naveco.AppDriver.awaitStarted;
import static com.android.naveco.AppDriver.follow;
import static com.android.naveco.AppDriver.launch;
import static com.android.naveco.AppDriver.login;
import static com.android.naveco.AppDriver.waitFor;
import static com.android.naveco.ui.Steps.fetch;
import static com.android.naveco.ui.Steps.registered;
import static com.android.naveco.ui.Steps.row;
import static com.android.naveco.ui.Steps.shownRows;
import static com.android.naveco.ui.Steps.text;
import static com.android.naveco.ui.Steps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import androidx.recyclerview.widget.RecyclerView;
import com.android.naveco.AppDriver;
import com.android.naveco.BuildConfig;
import com.android.naveco.R;
import com.android.naveco.ui.common.CommonWebActivity;
import com.android.naveco.ui.main_sale.MainActivity;
import java.util.List;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Q&A (types, questions, a question's page) and the common web page from home. */
@RunWith(RobolectricTestRunner.class)
public class QATest {

    @Rule
    public final TestRule backend = AppDriver.backend();

    @Before
    public void signIn() {
        login("13800000001", "sale123456");
    }

    @Test
    public void qaShowsTypesAndQuestionsAndOpensAQuestionPage() throws Exception {
        QAListActivity a = launch(QAListActivity.class,
                registered(new Intent(RuntimeEnvironment.getApplication(), QAListActivity.class)));
        RecyclerView types = a.findViewById(R.id.rvQAType);
        RecyclerView questions = a.findViewById(R.id.rvQAList);
        waitFor("the types and the first type's questions", () -> shownRows(types) == 2 && shownRows(questions) == 2);
        assertTrue(((RadioButton) row(types, 0)).isChecked());
        assertEquals(List.of("忘记密码怎么办？"), texts(row(questions, 0)));

        row(types, 1).performClick();
        waitFor("the second type's questions", () -> shownRows(questions) == 1);
        assertTrue(((RadioButton) row(types, 1)).isChecked() && !((RadioButton) row(types, 0)).isChecked());
        row(questions, 0).performClick();
        Intent page = registered(awaitStarted("the question's page"));
        String url = page.getStringExtra("web_url");
        assertEquals(BuildConfig.SERVER_URL + "SudokuAndPoster_V1/Qa.html?id=21", url);
        assertTrue(fetch(url).contains("api/AppManage/QAList"));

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
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.ibtnBanner).performClick();
        Intent poster = registered(awaitStarted("the poster page"));
        CommonWebActivity web = (CommonWebActivity) follow(poster);
        assertEquals(View.GONE, web.findViewById(R.id.layoutTitle).getVisibility());
        assertEquals(View.GONE, web.findViewById(R.id.layoutShare).getVisibility());
        assertEquals(BuildConfig.SERVER_URL + "SudokuAndPoster_V1/poster.html",
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
