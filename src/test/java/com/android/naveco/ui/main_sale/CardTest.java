/*
 * Robolectric tests of the sales user's card screens; signIn logs in before each test. Web pages
 * reach the app through the object registered as "android" on each WebView, and js calls that
 * object's no-argument methods by reflection, as a page would. Voice recording is imitated by
 * writing bytes straight into the file SpeechActivity is recording into, so the uploaded voice can
 * be compared byte for byte with what was "spoken". The comment test drives the reply, hide and
 * delete menu. It then stops and restarts the stub server on the same store, to show that a failed
 * load is followed by a working one.
 */
package com.android.naveco.ui.main_sale;

import static com.android.naveco.AppDriver.*;
import static com.android.naveco.ui.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
        // Looks only at methods declared on the bridge's own class that take no parameters.
        // setAccessible lets non-public ones be called too.
        java.lang.reflect.Method m = bridge.getClass().getDeclaredMethod(method);
        m.setAccessible(true);
        return m.invoke(bridge);
    }

    /** The microphone: what the recorder writes into the segment it records now. */
    private static void speak(SpeechActivity s, String sound) throws Exception {
        // Reads SpeechActivity's private fileName field, the path of the segment being recorded
        // now.
        Field f = SpeechActivity.class.getDeclaredField("fileName");
        f.setAccessible(true);
        try (FileOutputStream out = new FileOutputStream((String) f.get(s))) {
            // Each segment gets an AMR header line plus the sound text in ASCII, replacing
            // whatever the recorder wrote there.
            out.write(("#!AMR\n" + sound).getBytes(StandardCharsets.US_ASCII));
        }
    }

    /** A comment's menu, then one of its items. */
    private static void menu(RecyclerView rv, int i, int item) {
        // Opens the popup menu of row i and clicks the item with that id in the latest popup
        // window.
        row(rv, i).findViewById(R.id.ivReply).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    @Test
    public void cardPageRecordsPausesPlaysAndSavesTheVoiceIntroduction() throws Exception {
        // Recording and saving need both permissions and mounted external storage. Every media
        // source then reports a 10,000 ms duration with no preparation delay.
        grant(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10_000, 0));
        MyVisitingCardActivity card = open(MyVisitingCardActivity.class);
        WebView web = card.findViewById(R.id.webView);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(BuildConfig.SERVER_URL + "SudokuAndPoster/myBusinessCard.html", url);
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        assertEquals("u3162", js(bridge, "getUserId"));

        // The page's voice-introduction call starts SpeechActivity. Ending before anything is
        // recorded is refused with a toast.
        js(bridge, "cardVoiceIntroduce");
        Intent toSpeech = registered(nextStarted());
        SpeechActivity s = (SpeechActivity) follow(toSpeech);
        s.getEndTvView().performClick();
        waitFor("nothing to save yet", () -> "请上传语音文件".equals(toast()));

        // The first tap starts recording, and "one" is written into the first segment.
        click(s, R.id.ivRecording);
        speak(s, "one");
        click(s, R.id.ivRecording); // under 1.1 s: not paused, the recording goes on
        assertEquals("暂停录制", text(s, R.id.tvStart));
        // After 1.5 s the next tap pauses, and the tap after it resumes into a new segment, which
        // receives "two".
        after(1500);
        click(s, R.id.ivRecording);
        assertEquals("继续录制", text(s, R.id.tvStart));
        click(s, R.id.ivRecording);
        speak(s, "two");
        // Finishing before ten seconds is refused, and the timer is then awaited until it reaches
        // 00:10.
        click(s, R.id.ivDone);
        waitFor("too short", () -> "录制时间不得少于10秒！".equals(toast()));
        waitFor("ten seconds", () -> text(s, R.id.tvTimes).startsWith("00:10"));
        // Paused, then done: each segment once.
        click(s, R.id.ivRecording);
        assertEquals("继续录制", text(s, R.id.tvStart));
        click(s, R.id.ivDone);
        // Finishing after a pause offers playback, and the next tap plays the recording.
        assertEquals("试听", text(s, R.id.tvStart));
        click(s, R.id.ivRecording);
        assertEquals("试听中...", text(s, R.id.tvStart));

        // Ending now uploads the voice and finishes the screen. The saved voice must be at least
        // 10 s long, and the segments "#!AMR\none" and "#!AMR\ntwo" must be merged into
        // "#!AMR\nonetwo" with a single header.
        s.getEndTvView().performClick();
        waitFor("the upload", s::isFinishing);
        assertEquals("语音已上传", toast());
        JsonObject saved = store().find("BusinessCards", "UserId", "u3162");
        assertTrue(Store.i(saved, "VoiceSeconds") >= 10);
        assertEquals("#!AMR\nonetwo", fetch(Store.s(saved, "Voice")));

        // Even a cancelled return from SpeechActivity makes the card page refresh its description
        // through JavaScript.
        shadowOf(card).receiveResult(toSpeech, Activity.RESULT_CANCELED, null);
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("refreshPersonDescribeAppFun"));
    }

    @Test
    public void theCardsVoiceInputEndsWhenItsGestureIsTakenAway() throws Exception {
        grant(Manifest.permission.RECORD_AUDIO);
        MyVisitingCardActivity card = open(MyVisitingCardActivity.class);
        WebView web = card.findViewById(R.id.webView);
        // The page's voice-to-text call opens a popup with a recorder button, and a long click on
        // it starts listening.
        js(shadowOf(web).getJavascriptInterface("android"), "selfDescribeVoiceChangeText");
        waitFor("the voice window", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow voice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View recorder = voice.getContentView().findViewById(R.id.btn_recorder);
        recorder.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Real time passes for 800 ms before the gesture is cancelled. The cancel closes the
        // window and calls voiceChangeTextAppFun on the page.
        Thread.sleep(800);
        recorder.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(voice.isShowing());
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("voiceChangeTextAppFun"));
    }

    @Test
    public void cardPageOpensItsServersPagesAndHandsOtherLinksToTheBrowser() {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyVisitingCardActivity card = open(MyVisitingCardActivity.class);
        WebView web = card.findViewById(R.id.webView);
        WebViewClient client = shadowOf(web).getWebViewClient();
        String rules = BuildConfig.SERVER_URL + "SudokuAndPoster/pointsRule.html";
        // The client takes over a page on the app's own server (it returns true) and loads it in
        // the same WebView.
        assertTrue(client.shouldOverrideUrlLoading(web, rules));
        assertEquals(rules, shadowOf(web).getLastLoadedUrl());

        // Drains the screens started so far, so that the next intent is the browser one.
        while (nextStarted() != null) {
            // the screens opened so far
        }
        // Another link also returns true, but the WebView keeps the rules page and an ACTION_VIEW
        // intent carries the link.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://www.example.com/news.html"));
        assertEquals(rules, shadowOf(web).getLastLoadedUrl());
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.com/news.html", browser.getDataString());
    }

    @Test
    public void commentsReplyHideDeleteAndReloadAfterAFailedLoad() throws Exception {
        EvaluateActivity e = open(EvaluateActivity.class);
        RecyclerView rv = e.findViewById(R.id.recycleView);
        waitFor("the card and its comments", () -> "别人的评价2".equals(text(e, R.id.tvCount)) && shownRows(rv) == 2
                && !text(e, R.id.tvContent).isEmpty());
        assertEquals("从事轻卡销售八年，熟悉物流运输用车。", text(e, R.id.tvContent));
        assertTrue(texts(e.findViewById(R.id.flowTags)).contains("专业 5"));
        // Showing the comment marks a1 read in the store.
        assertEquals("true", Store.s(store().find("CardAppraises", "Id", "a1"), "IsRead")); // read once shown: the badge goes down

        // Reply: an empty reply is refused, then the reply shows under the comment.
        menu(rv, 0, R.id.tvReply);
        // Replying opens a dialog. Confirming it while empty shows a refusal toast, and the same
        // dialog then takes the text.
        Dialog edit = ShadowDialog.getLatestDialog();
        edit.findViewById(R.id.dialog_confirm_btn).performClick();
        waitFor("the refusal", () -> "请输入回复内容".equals(toast()));
        ((EditText) edit.findViewById(R.id.dialog_content_et)).setText("谢谢支持");
        edit.findViewById(R.id.dialog_confirm_btn).performClick();
        JsonObject a1 = store().find("CardAppraises", "Id", "a1");
        // The reply is stored in a1's ReplyList and then shown as the first reply row under the
        // comment.
        waitFor("the reply", () -> a1.getAsJsonArray("ReplyList").size() == 1);
        waitFor("the reply under the comment", () -> {
            RecyclerView replies = row(rv, 0).findViewById(R.id.recycleView);
            return shownRows(replies) == 1 && texts(replies.getChildAt(0)).contains("回复张先生：谢谢支持");
        });

        // Hide the first, delete the second.
        menu(rv, 0, R.id.tvHide);
        // Hiding sets AppraiseStatus to 3 in the store.
        waitFor("the hide", () -> Store.i(a1, "AppraiseStatus") == 3);
        after(1000); // the list reloads after the hide before the next row is tapped
        menu(rv, 1, R.id.tvDelete);
        // Deleting the second comment removes a2 from the store and drops the list to one row.
        waitFor("the delete", () -> "别人的评价1".equals(text(e, R.id.tvCount)) && shownRows(rv) == 1);
        assertEquals(null, store().find("CardAppraises", "Id", "a2"));

        // A failed load does not stop later ones.
        Store kept = store();
        AppDriver.server.stop();
        // With the server stopped, this pull to refresh cannot load.
        pull(e.findViewById(R.id.mRefreshLayout), true);
        after(1000);
        AppDriver.server = new StubServer(kept).start();
        add("CardAppraises", "{Id:'a3',CardUserId:'u3162',NickName:'周先生',Comment:'车况介绍详细',AppraiseStatus:1}");
        pull(e.findViewById(R.id.mRefreshLayout), true);
        waitFor("the reload", () -> "别人的评价2".equals(text(e, R.id.tvCount)) && shownRows(rv) == 2);
    }

    /** The QR card screen checks the card itself (its code, once the card is complete, is SaleHomeTest's). */
    @Test
    public void qrCardScreenRefusesAnIncompleteCard() {
        MyCardActivity first = open(MyCardActivity.class);
        // With the signed-in user's card incomplete, the QR card screen finishes at once and shows
        // a toast.
        waitFor("the refusal", first::isFinishing);
        assertEquals("请先完善名片", toast());
    }
}
