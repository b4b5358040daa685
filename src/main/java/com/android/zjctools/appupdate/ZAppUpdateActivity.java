/*
 * Turns a screen launch into an update prompt: the activity draws nothing itself, reads the bean
 * from its Intent and shows a dialog whose dismissal, by either button or by back, finishes it.
 */
package com.android.zjctools.appupdate;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.zjctools.router.ZRouter;

/**
 * Shows the ZAppUpdateBean passed with ZRouter.putParams. "立即更新" opens the download address and
 * returns RESULT_OK; closing the dialog finishes the screen.
 */
public class ZAppUpdateActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must arrive under ZRouter.KEY_PARAMS as a Parcelable; the dialog reads its fields
        // directly.
        ZAppUpdateBean bean = getIntent().getParcelableExtra(ZRouter.KEY_PARAMS);
        new AlertDialog.Builder(this)
                .setTitle("发现新版本 " + bean.versionName)
                .setMessage(bean.content)
                .setPositiveButton("立即更新", (d, w) -> {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bean.downloadUrl)));
                    // Only this button sets RESULT_OK; any other way out leaves the default
                    // RESULT_CANCELED for the caller.
                    setResult(RESULT_OK);
                })
                .setNegativeButton("以后再说", null)
                .setOnDismissListener(d -> finish())
                .show();
    }
}
