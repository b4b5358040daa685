/*
 * Checks and requests Android runtime permissions for an Activity. Callers add beans with
 * setPermission or setPermissionList and then call requestPermission, or requestStorage, which
 * adds both storage permissions first. Only missing permissions go to a headless RequestFragment,
 * which asks the system and hands the answer back to the owning ZPermission's onResult; that
 * matches denied permissions to their beans to build the message.
 */
package com.android.zjctools.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions for any Activity: all granted gives onComplete at once; otherwise they are
 * requested through a headless fragment, and a denial shows the reasons (with a way to the app's
 * settings) before onReject. Callbacks run on the main thread.
 */
public class ZPermission {
    private final Activity mActivity;
    /**
     * Kept in insertion order; duplicates are allowed, and onResult skips repeated reason lines.
     */
    private final List<ZPermissionBean> mBeans = new ArrayList<>();

    private ZPermission(Activity activity) {
        mActivity = activity;
    }

    public static ZPermission getInstance(Activity activity) {
        // A new object on each call, so beans from one request never carry into another.
        return new ZPermission(activity);
    }

    public ZPermission setPermission(ZPermissionBean bean) {
        mBeans.add(bean);
        return this;
    }

    public ZPermission setPermissionList(List<ZPermissionBean> beans) {
        mBeans.addAll(beans);
        return this;
    }

    public void requestStorage(PCallback callback) {
        // Both storage beans share a name and reason, so denying both shows a single line in the
        // dialog.
        setPermission(new ZPermissionBean(Manifest.permission.READ_EXTERNAL_STORAGE, "读写手机存储", "请允许我们访问手机存储权限"));
        setPermission(new ZPermissionBean(Manifest.permission.WRITE_EXTERNAL_STORAGE, "读写手机存储", "请允许我们访问手机存储权限"));
        requestPermission(callback);
    }

    public void requestPermission(PCallback callback) {
        List<String> missing = new ArrayList<>();
        for (ZPermissionBean bean : mBeans) {
            // Permissions already granted are dropped here, so the system is asked only for the
            // rest.
            if (ContextCompat.checkSelfPermission(mActivity, bean.permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(bean.permission);
            }
        }
        if (missing.isEmpty()) {
            // Runs synchronously inside requestPermission when nothing is missing.
            callback.onComplete();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.mOwner = this;
        fragment.mCallback = callback;
        // Passed through fields rather than arguments because the fragment's onCreate needs them;
        // a recreated fragment arrives without them.
        fragment.mPermissions = missing.toArray(new String[0]);
        // commitAllowingStateLoss lets the request start even after the activity saved its state;
        // the fragment's onCreate makes the system request.
        mActivity.getFragmentManager().beginTransaction().add(fragment, "zjc_permission").commitAllowingStateLoss();
    }

    private void onResult(Activity activity, String[] permissions, int[] results, PCallback callback) {
        if (permissions.length == 0) {
            // The request was interrupted.
            callback.onReject();
            return;
        }
        StringBuilder reasons = new StringBuilder();
        // Only denied entries are examined, each against every bean that names that permission.
        for (int i = 0; i < permissions.length; i++) {
            if (results[i] == PackageManager.PERMISSION_GRANTED) continue;
            for (ZPermissionBean bean : mBeans) {
                String line = bean.name + "：" + bean.reason;
                // The indexOf check drops a line already added, so two beans with the same name
                // and reason give one line.
                if (bean.permission.equals(permissions[i]) && reasons.indexOf(line) < 0) {
                    reasons.append(reasons.length() > 0 ? "\n" : "").append(line);
                }
            }
        }
        // Empty only when every returned permission was granted, since each requested one came
        // from a bean.
        if (reasons.length() == 0) {
            callback.onComplete();
            return;
        }
        // onReject runs however the dialog closes, including after opening settings; the outcome
        // there is not checked again here.
        new AlertDialog.Builder(activity)
                .setTitle("权限被拒绝")
                .setMessage(reasons)
                .setPositiveButton("去设置", (d, w) -> activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null))))
                .setNegativeButton("取消", null)
                .setOnDismissListener(d -> callback.onReject())
                .show();
    }

    public interface PCallback {
        void onComplete();

        void onReject();
    }

    /** Headless framework fragment, so that any Activity (not only a FragmentActivity) can host it. */
    public static class RequestFragment extends Fragment {
        ZPermission mOwner;
        PCallback mCallback;
        String[] mPermissions;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Retained so a configuration change keeps the fields that the request and callback
            // depend on.
            setRetainInstance(true);
            if (mOwner == null) {
                // Restored after process death: the request and its callback are gone.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            } else {
                // The answer returns to this fragment's onRequestPermissionsResult.
                requestPermissions(mPermissions, 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Removed first, so a later request adds a fresh fragment under the same tag.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // The dialog is built on getActivity, the fragment's current host.
            mOwner.onResult(getActivity(), permissions, grantResults, mCallback);
        }
    }
}
