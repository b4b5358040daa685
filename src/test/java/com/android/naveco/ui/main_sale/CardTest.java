package com.android.naveco.ui.main_sale;

import static com.android.naveco.AppDriver.follow;
import static com.android.naveco.AppDriver.launch;
import static com.android.naveco.AppDriver.login;
import static com.android.naveco.AppDriver.nextStarted;
import static com.android.naveco.AppDriver.toast;
import static com.android.naveco.AppDriver.waitFor;
import static com.android.naveco.ui.Steps.fetch;
import static com.android.naveco.ui.Steps.grant;
import static com.android.naveco.ui.Steps.pull;
import static com.android.naveco.ui.Steps.registered;
import static com.android.naveco.ui.Steps.row;
import static com.android.naveco.ui.Steps.shownRows;
import static com.android.naveco.ui.Steps.store;
import static com.android.naveco.ui.Steps.text;
import static com.android.naveco.ui.Steps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import androidx.recyclerview.widget.RecyclerView;
import com.android.naveco.AppDriver;
import com.android.naveco.BuildConfig;
import com.android.naveco.R;
import com.android.naveco.stubserver.Store;
import com.android.naveco.stubserver.StubServer;
import com.android.naveco.ui.voice.SpeechActivity;
import com.google.gson.JsonObject;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The visiting card page and its voice introduction, the card's comments, and the QR card. */
@RunWith(RobolectricTestRunner.class)
public class CardTest {

    @Rule
    public final TestRule backend = AppDriver.backend();

    @Before
    public void signIn() {
        login("13800000001", "sale123456");
    }

    private static Object js(Object bridge, String method) throws ReflectiveOperationException {
        java.lang.reflect.Method m = bridge.getClass().getDeclaredMethod(method);
        m.setAccessible(true);
        return m.invoke(bridge);
    }

    /** The microphone: what the recorder writes into the segment it records now. */
    private static void speak(SpeechActivity s, String sound) throws Exception {
        Field f = SpeechActivity.class.getDeclaredField("fileName");
        f.setAccessible(true);
        try (FileOutputStream out = new FileOutputStream((String) f.get(s))) {
            out.write(("#!AMR\n" + sound).getBytes(StandardCharsets.US_ASCII));
        }
    }

    private static void after(long ms) {
        long end = System.currentTimeMillis() + ms;
        waitFor(ms + " ms", () -> System.currentTimeMillis() > end);
    }

    @Test
    public void cardPageRecordsPausesPlaysAndSavesTheVoiceIntroduction() throws Exception {
        grant(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10_000, 0));
        MyVisitingCardActivity card = launch(MyVisitingCardActivity.class,
                registered(new Intent(RuntimeEnvironment.getApplication(), MyVisitingCardActivity.class)));
        WebView web = card.findViewById(R.id.webView);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(BuildConfig.SERVER_URL + "SudokuAndPoster/myBusinessCard.html", url);
        assertTrue(fetch(url).contains("android.cardVoiceIntroduce()"));
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        assertEquals("u3162", js(bridge, "getUserId"));

        js(bridge, "cardVoiceIntroduce");
        Intent toSpeech = registered(nextStarted());
        SpeechActivity s = (SpeechActivity) follow(toSpeech);
        s.getEndTvView().performClick();
        waitFor("nothing to save yet", () -> "请上传语音文件".equals(toast()));

        s.findViewById(R.id.ivRecording).performClick();
        speak(s, "one");
        after(1500);
        s.findViewById(R.id.ivRecording).performClick();
        assertEquals("继续录制", text(s, R.id.tvStart));
        s.findViewById(R.id.ivRecording).performClick();
        speak(s, "two");
        s.findViewById(R.id.ivDone).performClick();
        waitFor("too short", () -> "录制时间不得少于10秒！".equals(toast()));
        waitFor("ten seconds", () -> text(s, R.id.tvTimes).startsWith("00:10"));
        // Paused, then done: each segment once.
        s.findViewById(R.id.ivRecording).performClick();
        assertEquals("继续录制", text(s, R.id.tvStart));
        s.findViewById(R.id.ivDone).performClick();
        assertEquals("试听", text(s, R.id.tvStart));
        s.findViewById(R.id.ivRecording).performClick();
        assertEquals("试听中...", text(s, R.id.tvStart));

        s.getEndTvView().performClick();
        waitFor("the upload", s::isFinishing);
        assertEquals("语音已上传", toast());
        JsonObject saved = store().find("BusinessCards", "UserId", "u3162");
        assertTrue(Store.i(saved, "VoiceSeconds") >= 10);
        assertEquals("#!AMR\nonetwo", fetch(Store.s(saved, "Voice")));

        shadowOf(card).receiveResult(toSpeech, Activity.RESULT_CANCELED, null);
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("refreshPersonDescribeAppFun"));
    }

    @Test
    public void commentsReplyHideDeleteAndReloadAfterAFailedLoad() {
        EvaluateActivity e = launch(EvaluateActivity.class,
                registered(new Intent(RuntimeEnvironment.getApplication(), EvaluateActivity.class)));
        RecyclerView rv = e.findViewById(R.id.recycleView);
        waitFor("the card and its comments", () -> "别人的评价2".equals(text(e, R.id.tvCount)) && shownRows(rv) == 2);
        assertEquals("从事轻卡销售八年，熟悉物流运输用车。", text(e, R.id.tvContent));
        assertTrue(texts(e.findViewById(R.id.flowTags)).contains("专业 5"));

        // Reply: an empty reply is refused, then the reply shows under the comment.
        row(rv, 0).findViewById(R.id.ivReply).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("隐藏", ((android.widget.TextView) menu.getContentView().findViewById(R.id.tvHide)).getText().toString());
        menu.getContentView().findViewById(R.id.tvReply).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        edit.findViewById(R.id.dialog_confirm_btn).performClick();
        waitFor("the refusal", () -> "请输入回复内容".equals(toast()));
        ((EditText) edit.findViewById(R.id.dialog_content_et)).setText("谢谢支持");
        edit.findViewById(R.id.dialog_confirm_btn).performClick();
        JsonObject a1 = store().find("CardAppraises", "Id", "a1");
        waitFor("the reply", () -> a1.getAsJsonArray("ReplyList").size() == 1);
        waitFor("the reply under the comment", () -> {
            RecyclerView replies = row(rv, 0).findViewById(R.id.recycleView);
            return shownRows(replies) == 1 && texts(replies.getChildAt(0)).contains("回复张先生：谢谢支持");
        });

        // Hide the first, delete the second.
        row(rv, 0).findViewById(R.id.ivReply).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvHide).performClick();
        waitFor("the hide", () -> Store.i(a1, "AppraiseStatus") == 3);
        row(rv, 1).findViewById(R.id.ivReply).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvDelete).performClick();
        waitFor("the delete", () -> "别人的评价1".equals(text(e, R.id.tvCount)) && shownRows(rv) == 1);
        assertEquals(null, store().find("CardAppraises", "Id", "a2"));

        // A failed load does not stop later ones.
        Store kept = store();
        AppDriver.server.stop();
        pull(e.findViewById(R.id.mRefreshLayout), true);
        after(1000);
        try {
            AppDriver.server = new StubServer(kept).start();
        } catch (java.io.IOException x) {
            throw new AssertionError(x);
        }
        JsonObject back = new JsonObject();
        back.addProperty("Id", "a3");
        back.addProperty("CardUserId", "u3162");
        back.addProperty("NickName", "周先生");
        back.addProperty("Comment", "车况介绍详细");
        back.addProperty("AppraiseStatus", 1);
        kept.list("CardAppraises").add(back);
        pull(e.findViewById(R.id.mRefreshLayout), true);
        waitFor("the reload", () -> "别人的评价2".equals(text(e, R.id.tvCount)) && shownRows(rv) == 2);
    }

    @Test
    public void qrCardAsksForACompleteCardThenShowsTheCode() {
        MyCardActivity first = launch(MyCardActivity.class, registered(new Intent(RuntimeEnvironment.getApplication(), MyCardActivity.class)));
        waitFor("the refusal", first::isFinishing);
        assertEquals("请先完善名片", toast());

        store().find("BusinessCards", "UserId", "u3162").addProperty("Voice", BuildConfig.SERVER_URL + "files/voice.amr");
        MyCardActivity m = launch(MyCardActivity.class);
        waitFor("the code and the card holder", () -> "王小明".equals(text(m, R.id.tvName)));
        assertEquals("合肥东城经销店", text(m, R.id.tvDealerName));
        assertTrue(!m.isFinishing());
    }
}
