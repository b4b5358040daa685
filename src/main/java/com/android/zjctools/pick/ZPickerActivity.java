/*
 * Bridges ZPicker to the system content picker. onCreate asks for images; onActivityResult
 * collects the returned Uris, copies them on a background thread into the app cache and appends
 * each copy's path to ZPicker's shared result until max is reached, then finishes on the main
 * thread. The activity keeps no state of its own: it reads and writes the ZPicker singleton, so
 * pick must have run first.
 */
package com.android.zjctools.pick;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;

import com.android.zjctools.pick.bean.ZPictureBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks the system for images, copies each picked one into the cache dir and adds it to ZPicker's
 * result, then returns RESULT_OK (with an empty Intent) to the caller of ZPicker.pick.
 */
public class ZPickerActivity extends Activity {
    private static final int REQUEST_SYSTEM = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the system picker is already open or has answered; starting it again would
        // open a second one.
        if (savedInstanceState != null) return;
        ZPicker picker = ZPicker.getInstance();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, picker.mMax - picker.mResult.size() > 1);
        startActivityForResult(intent, REQUEST_SYSTEM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancel or no data finishes without setResult, so the caller gets RESULT_CANCELED and
        // ZPicker's result holds only the earlier selection.
        if (resultCode != RESULT_OK || data == null) {
            finish();
            return;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        // Several picks come as ClipData; a single pick may come only through getData.
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        // Copying reads whole files, so it runs off the main thread; finishing waits for it
        // through runOnUiThread.
        new Thread(() -> {
            ZPicker picker = ZPicker.getInstance();
            for (Uri uri : uris) {
                // Stops at max, so picks beyond the free slots are dropped.
                if (picker.mResult.size() >= picker.mMax) break;
                try {
                    ZPictureBean bean = new ZPictureBean();
                    bean.path = copy(uri);
                    picker.mResult.add(bean);
                } catch (IOException | SecurityException e) {
                    // An unreadable pick is left out.
                }
            }
            runOnUiThread(() -> {
                setResult(RESULT_OK, new Intent());
                finish();
            });
        }).start();
    }

    private String copy(Uri uri) throws IOException {
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
        // nanoTime keeps names apart within one loop; an unknown type falls back to the jpg
        // extension.
        File file = new File(getCacheDir(), "zpick_" + System.nanoTime() + "." + (ext == null ? "jpg" : ext));
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) throw new IOException("no stream: " + uri);
            byte[] buffer = new byte[8192];
            // Copies in 8 KB blocks until read reports the end of the stream; try-with-resources
            // closes both streams.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
        return file.getAbsolutePath();
    }
}
