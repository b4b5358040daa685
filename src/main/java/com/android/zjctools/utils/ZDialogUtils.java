/*
 * Static shortcuts that build a ZPDialog of one type, fill its title and message through the
 * private create helper, attach the confirm listener, then show the dialog and return it so
 * callers can still dismiss it or read it later. The two SELECT variants differ only in whether
 * the confirm button's text is first replaced by a string resource.
 */
package com.android.zjctools.utils;

import android.content.Context;
import android.view.View;

import androidx.annotation.StringRes;

import com.android.zjctools.widget.dialog.ZPDialog;

/** Builds, shows and returns a ZPDialog. */
public class ZDialogUtils {

    public static ZPDialog showSelectDialog(Context context, String title, String msg, View.OnClickListener listener) {
        ZPDialog dialog = create(context, ZPDialog.Type.SELECT, title, msg);
        dialog.setConfirmClick(listener);
        dialog.show();
        return dialog;
    }

    public static ZPDialog showSelectDialog(Context context, String title, String msg, @StringRes int btnText, View.OnClickListener listener) {
        ZPDialog dialog = create(context, ZPDialog.Type.SELECT, title, msg);
        dialog.setConfirmClick(btnText, listener);
        dialog.show();
        return dialog;
    }

    public static ZPDialog showEditDialog(Context context, String title, View.OnClickListener listener) {
        // The edit dialog is built directly rather than through create, so it gets a title but no
        // message; the typed text is read back with getContent.
        ZPDialog dialog = new ZPDialog(context, ZPDialog.Type.EDIT);
        dialog.setTitle(title);
        dialog.setConfirmClick(listener);
        dialog.show();
        return dialog;
    }

    /** One button; a null listener just closes the dialog. */
    public static ZPDialog showAlertDialog(Context context, String msg, View.OnClickListener listener) {
        ZPDialog dialog = create(context, ZPDialog.Type.ALERT, null, msg);
        dialog.setConfirmClick(listener);
        dialog.show();
        return dialog;
    }

    private static ZPDialog create(Context context, ZPDialog.Type type, String title, String msg) {
        ZPDialog dialog = new ZPDialog(context, type);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        return dialog;
    }
}
