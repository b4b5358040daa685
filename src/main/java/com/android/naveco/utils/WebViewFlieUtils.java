/*
 * Sets up a WebView shown by MyVisitingCardActivity and links the page to that activity through
 * three hooks. A page client keeps server URLs in the view and hands other links to external apps.
 * A chrome client opens file pickers. A JavaScript bridge is registered as "android". Pickers and
 * the speech screen are started for a result using the request codes in the public fields. The
 * pending file callbacks wait in mUploadMessage and uploadMessage so the activity's result
 * handling can answer them. The bridge shares mPlayer, isPause and voiceWindow across calls, and
 * setFileSetting must run before the page loads so all hooks are in place.
 */
package com.android.naveco.utils;

import com.android.naveco.BuildConfig;
import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.android.naveco.ui.main_sale.MyVisitingCardActivity;
import com.android.naveco.ui.sign.UserHelper;
import com.android.naveco.ui.voice.SpeechActivity;
import com.android.naveco.ui.widet.voice.VoiceWindow;
import com.android.zjctools.permission.ZPermission;
import com.android.zjctools.permission.ZPermissionBean;
import com.lzy.okgo.utils.HttpUtils;

public class WebViewFlieUtils {
    WebView webView;
    MyVisitingCardActivity appActivity;
    public MediaPlayer mPlayer;
    /**
     * Holds the pending single-file callback from the openFileChooser methods; it is paired with
     * request code FILECHOOSER_RESULTCODE.
     */
    public ValueCallback<Uri> mUploadMessage;
    public int FILECHOOSER_RESULTCODE = 2;
    /**
     * Holds the pending multi-file callback from onShowFileChooser, paired with
     * REQUEST_SELECT_FILE. It is answered, even with null, before a new one replaces it.
     */
    public ValueCallback<Uri[]> uploadMessage;
    public int REQUEST_SELECT_FILE = 100;
    /**
     * Request code used when SpeechActivity is started for a result.
     */
    public int ISREFER = 25;
    public VoiceWindow voiceWindow;
    /**
     * Set to true while playRecord has paused mPlayer, so the next call resumes playback instead
     * of pausing again.
     */
    boolean isPause = false;

    public WebViewFlieUtils(WebView webView, MyVisitingCardActivity appActivity) {
        this.webView = webView;
        this.appActivity = appActivity;
    }

    public WebSettings setFileSetting(WebView webView) {
        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);//启用js

        // Page scripts can't read local files through file URLs, while content URIs stay allowed
        // further down.
        webSettings.setAllowFileAccess(false);

        webSettings.setBuiltInZoomControls(false);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        // 开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        // This replaces the LOAD_CACHE_ELSE_NETWORK mode set above, so pages skip the cache and
        // load from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 开启 database storage API 功能
        webSettings.setDatabaseEnabled(true);
        webSettings.setTextZoom(100);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setBlockNetworkImage(false);
        // The method is static, so it turns on remote debugging for every WebView in the process,
        // but only in debug builds.
        WebView.setWebContentsDebuggingEnabled(BuildConfig.DEBUG);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // setMixedContentMode exists only from API 21, hence the version check; the mode lets an
        // HTTPS page load HTTP resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.setWebViewClient(new webViewClient());
        webView.setWebChromeClient(chromeClient);
        // Page scripts reach the bridge as window.android, and only its @JavascriptInterface
        // methods are callable from them.
        webView.addJavascriptInterface(new JSInterface(), "android");

        return webSettings;
    }

    WebChromeClient chromeClient = new WebChromeClient() {

        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }


        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        // Stores the single-file callback and opens an image-only chooser; the activity gets the
        // result under FILECHOOSER_RESULTCODE.
        protected void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            appActivity.startActivityForResult(
                    Intent.createChooser(i, "File Browser"),
                    FILECHOOSER_RESULTCODE);
        }

        public boolean onShowFileChooser(
                WebView mWebView, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams) {
            // A still-pending request is answered with null first, so the page's earlier chooser
            // ends before the new callback is stored.
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }

            uploadMessage = filePathCallback;

            // The intent is built from the page's file input, so accept types follow the page
            // rather than being fixed to images.
            Intent intent = fileChooserParams.createIntent();
            try {
                appActivity.startActivityForResult(intent, REQUEST_SELECT_FILE);
            } catch (ActivityNotFoundException e) {
                uploadMessage = null;
                Toast.makeText(appActivity, "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                // Returning false tells the WebView the callback won't be invoked, which is why
                // the field is cleared first.
                return false;
            }
            return true;
        }


        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {

            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            appActivity.startActivityForResult(
                    Intent.createChooser(i, "File Browser"),
                    FILECHOOSER_RESULTCODE);

        }

        protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            appActivity.startActivityForResult(
                    Intent.createChooser(i, "File Chooser"),
                    FILECHOOSER_RESULTCODE);
        }

    };


    class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only the app server's pages stay in this view (it exposes the user's token); other
            // links open in the system's browser.
            if (url.startsWith(BuildConfig.SERVER_URL)) {
                // Loading the URL here is required because returning true below cancels the
                // WebView's own navigation for every URL.
                view.loadUrl(url);
            } else {
                try {
                    // Any other URL, such as a tel: link, goes to whatever app handles
                    // ACTION_VIEW; if no such app exists, a toast is shown instead.
                    appActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(appActivity, "Cannot Open Link", Toast.LENGTH_LONG).show();
                }
            }
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // A page whose certificate fails is not loaded, and the user is not prompted.
            handler.cancel(); // Android默认的处理方式
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }


    /**
     * Intent extra key that initVoicePopupWindow reads to get the voice window's title.
     */
    public final String INTENT_TITLE = "TITLE";


    /**
     * Methods called by page scripts run on the WebView's bridge thread, not the UI thread, which
     * is why UI work is posted with runOnUiThread.
     */
    private class JSInterface {

        @JavascriptInterface
        public void goBack() {
            HttpUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    appActivity.onBackPressed();

                }
            });

        }

        @JavascriptInterface
        public String getUserToken() {
            return UserHelper.getToken();
        }

        @JavascriptInterface
        public String getUserId() {
            return UserHelper.getUserId();
        }

        @JavascriptInterface
        public String getUserAvatar() {
            return UserHelper.getAvatar();
        }

        @JavascriptInterface
        public void cardVoiceIntroduce() {
            // Starts the permission request first, which on grant opens SpeechActivity. It then
            // stops and releases any audio still held, so playback does not continue alongside
            // recording.
            checkPremission();
            if (mPlayer != null) {
                mPlayer.stop();
                mPlayer.release();
                mPlayer = null;
            }


        }

        @JavascriptInterface
        public void playAudioApp(String url) {
            playRecord(url);

        }

        /**
         * Toggles one shared player, and while a player exists the url is ignored. For example, a
         * call with "a" starts a, a second call pauses it and a third resumes it. A new url plays
         * only after a finishes or fails.
         */
        private void playRecord(final String url) {

            if (mPlayer != null) {
                if (mPlayer.isPlaying() && !isPause) {
                    mPlayer.pause();
                    isPause = true;
                } else {
                    mPlayer.start();
                    isPause = false;
                }
            } else {
                mPlayer = new MediaPlayer();
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Releasing and nulling the player on completion makes the next call
                        // create a fresh player for its url.
                        mPlayer.release();
                        mPlayer = null;
                    }
                });
                try {
                    mPlayer.setDataSource(url);
                    // prepare() is synchronous, so the calling bridge thread waits while the audio
                    // at the url loads.
                    mPlayer.prepare();
                    mPlayer.start();
                } catch (Exception e) {
                    // Any setup failure releases the player, so the next call starts clean instead
                    // of toggling a broken one.
                    if (mPlayer != null) {
                        mPlayer.release();
                        mPlayer = null;
                    }
                }

            }
        }

        /**
         * 语音介绍
         */
        @JavascriptInterface
        public void selfDescribeVoiceChangeText() {
            HttpUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ZPermissionBean recordBean = new ZPermissionBean(Manifest.permission.RECORD_AUDIO, "语音权限", "请允许我们访问语音权限权限");
                    ZPermission.getInstance(appActivity).setPermission(recordBean).requestPermission(new ZPermission.PCallback() {
                        @Override
                        public void onReject() {
                        }

                        @Override
                        public void onComplete() {
                            // The window is built once, on the first grant, and reused afterwards;
                            // a rejected permission does nothing.
                            if (voiceWindow == null) {
                                initVoicePopupWindow();
                            }

                            voiceWindow.show(webView);

                        }
                    });
                }
            });


        }
    }

    private void initVoicePopupWindow() {
        voiceWindow = new VoiceWindow(appActivity);
        // The title comes from the activity's launch intent under INTENT_TITLE and is null if that
        // extra was not set.
        String title = appActivity.getIntent().getStringExtra(INTENT_TITLE);
        voiceWindow.setTitle(title);
        // The activity itself receives the window's events, so MyVisitingCardActivity must
        // implement the listener type VoiceWindow expects.
        voiceWindow.setListener(appActivity);
    }

    private void checkPremission() {
        ZPermissionBean recordBean = new ZPermissionBean(Manifest.permission.RECORD_AUDIO, "读写手机存储", "请允许我们访问手机存储权限");
        ZPermission.getInstance(appActivity).setPermission(recordBean).requestPermission(new ZPermission.PCallback() {
            @Override
            public void onReject() {
                Log.e("devtag", "onReject");
            }

            @Override
            public void onComplete() {
                Log.e("devtag", "onComplete");
                // SpeechActivity starts only after RECORD_AUDIO is granted, and its result returns
                // to the activity with request code ISREFER.
                appActivity.startActivityForResult(new Intent(appActivity, SpeechActivity.class), ISREFER);

            }
        });
    }

}
