package com.android.naveco.ui.mine;

import static com.android.naveco.AppDriver.launch;
import static com.android.naveco.AppDriver.login;
import static com.android.naveco.AppDriver.toast;
import static com.android.naveco.AppDriver.type;
import static com.android.naveco.AppDriver.waitFor;
import static com.android.naveco.ui.Steps.fetch;
import static com.android.naveco.ui.Steps.grant;
import static com.android.naveco.ui.Steps.mine;
import static com.android.naveco.ui.Steps.pick;
import static com.android.naveco.ui.Steps.picture;
import static com.android.naveco.ui.Steps.registered;
import static com.android.naveco.ui.Steps.row;
import static com.android.naveco.ui.Steps.shownRows;
import static com.android.naveco.ui.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import com.android.naveco.AppDriver;
import com.android.naveco.R;
import com.android.naveco.stubserver.Store;
import com.android.naveco.ui.Steps;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Feedback: the text rules, photos, voice input and sending. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Rule
    public final TestRule backend = AppDriver.backend();

    @Test
    public void feedbackChecksItsTextRulesThenSendsTextAndPhotos() throws Exception {
        login("13800000001", "sale123456");
        grant(Steps.PHOTO_PERMISSIONS);
        grant(Manifest.permission.RECORD_AUDIO);
        FeedBackActivity a = launch(FeedBackActivity.class,
                registered(new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class)));

        type(a, R.id.etWord, "太慢了");
        assertEquals("3/500", text(a, R.id.tvCharCount));
        a.getEndTvView().performClick();
        waitFor("too short", () -> "不少于15个字".equals(toast()));
        type(a, R.id.etWord, "app is slow when loading 客户列表");
        a.getEndTvView().performClick();
        waitFor("too few Chinese characters", () -> "不少于10个汉字".equals(toast()));

        // Voice input: the speech stand-in hears nothing, so the text stays as typed.
        String opinion = "客户列表加载太慢，希望能够优化一下速度";
        type(a, R.id.etWord, opinion);
        a.findViewById(R.id.chkShowVoiceMenu).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(opinion, text(a, R.id.etWord));

        RecyclerView grid = a.findViewById(R.id.recyclePictures);
        row(grid, 0).performClick();
        pick(a, picture("screen", 0xFF27AE60));
        waitFor("the photo and the add cell", () -> shownRows(grid) == 2);
        a.getEndTvView().performClick();
        waitFor("the feedback to be sent", () -> mine("Opinions", "u3162").size() == 1);
        waitFor("the screen to close", a::isFinishing);
        assertEquals("反馈已提交", toast());
        JsonObject o = mine("Opinions", "u3162").get(0).getAsJsonObject();
        assertEquals(opinion, Store.s(o, "Opion"));
        JsonArray urls = o.getAsJsonArray("ImageUrl");
        assertEquals(1, urls.size());
        assertTrue(fetch(urls.get(0).getAsString()).length() > 0);
    }
}
