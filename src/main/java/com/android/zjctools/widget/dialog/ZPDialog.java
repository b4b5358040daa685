/*
 * Each Type picks a layout, and the constructor looks up its views by id; title, content and
 * cancel views are checked for null where used, while setMessage and setConfirmClick expect the
 * layout to hold the message view and confirm button. Callers fill in the text, set the confirm
 * listener, then call show, which also sizes the window. The confirm handler reads isNeedContent
 * and emptyTip at click time, so setNeedContent may be called before or after setConfirmClick.
 */
package com.android.zjctools.widget.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.android.naveco.R;
import com.android.zjctools.utils.ZDimen;
import com.android.zjctools.utils.ZStr;
import com.android.zjctools.utils.ZToast;

/**
 * An AppCompatDialog with one layout per Type (layout/widget_dialog_*). Confirm disables itself,
 * runs the listener and dismisses; cancel dismisses.
 */
public class ZPDialog {
    private final Type type;
    private final AppCompatDialog dialog;
    private final TextView titleTV;
    private final TextView messageTV;
    private final EditText contentET;
    private final TextView confirmTV;
    private boolean isNeedContent;
    private String emptyTip;

    public ZPDialog(Context context, Type type) {
        this.type = type;
        // EDIT is the fallback: any type not matched first uses the edit layout.
        int layout = type == Type.ALERT ? R.layout.widget_dialog_alert
                : type == Type.PROGRESS ? R.layout.widget_dialog_progress
                : type == Type.SELECT ? R.layout.widget_dialog_select : R.layout.widget_dialog_edit;
        // With a null parent, the layout root's own size attributes are dropped; the window width
        // is set later in show.
        View view = LayoutInflater.from(context).inflate(layout, null);
        titleTV = view.findViewById(R.id.dialog_title_tv);
        messageTV = view.findViewById(R.id.dialog_message_tv);
        contentET = view.findViewById(R.id.dialog_content_et);
        confirmTV = view.findViewById(R.id.dialog_confirm_btn);
        TextView cancelTV = view.findViewById(R.id.dialog_cancel_btn);
        // Only PROGRESS keeps the default dialog theme; every other type uses AppDialogStyle.
        dialog = type == Type.PROGRESS ? new AppCompatDialog(context) : new AppCompatDialog(context, R.style.AppDialogStyle);
        dialog.setContentView(view);
        // A tap outside does not close the dialog; the back key still can, since cancelable is
        // left at its default.
        dialog.setCanceledOnTouchOutside(false);
        if (cancelTV != null) {
            cancelTV.setOnClickListener(v -> dialog.dismiss());
        }
        if (contentET != null) {
            // Caps typed content at 20 characters.
            contentET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        }
    }

    /** An empty title hides the title view. */
    public void setTitle(CharSequence title) {
        if (titleTV == null) return;
        titleTV.setVisibility(ZStr.isEmpty(title) ? View.GONE : View.VISIBLE);
        titleTV.setText(title);
    }

    /** An empty message hides the message view. */
    public void setMessage(CharSequence message) {
        messageTV.setVisibility(ZStr.isEmpty(message) ? View.GONE : View.VISIBLE);
        messageTV.setText(message);
    }

    public String getContent() {
        return contentET != null ? contentET.getText().toString().trim() : "";
    }

    public void setContentEtHint(String hint) {
        if (contentET != null) {
            contentET.setHint(hint);
        }
    }

    /** isNeed: confirm with empty content keeps the dialog open and toasts emptyTip. */
    public void setNeedContent(boolean isNeed, String emptyTip) {
        this.isNeedContent = isNeed;
        this.emptyTip = emptyTip;
    }

    public void setConfirmClick(View.OnClickListener listener) {
        confirmTV.setOnClickListener(v -> {
            // getContent trims, so whitespace-only input counts as empty; the dialog stays open
            // and the confirm button stays enabled for another try.
            if (isNeedContent && getContent().isEmpty()) {
                if (!ZStr.isEmpty(emptyTip)) ZToast.create().showNormal(emptyTip);
                return;
            }
            // Disabling before the listener runs keeps a second tap from firing it again while it
            // works.
            confirmTV.setEnabled(false);
            if (listener != null) {
                listener.onClick(v);
            }
            dismiss();
        });
    }

    public void setConfirmClick(int btnTextId, View.OnClickListener listener) {
        confirmTV.setText(btnTextId);
        setConfirmClick(listener);
    }

    public void show() {
        // Guarded so a second show call neither shows the dialog again nor resets the window size.
        if (!dialog.isShowing()) {
            dialog.show();
            // Window attributes exist only after show(): full screen width, or wrap for progress.
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = type == Type.PROGRESS ? WindowManager.LayoutParams.WRAP_CONTENT : ZDimen.getScreenWidth();
            dialog.getWindow().setAttributes(lp);
        }
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public enum Type {
        ALERT, PROGRESS, SELECT, EDIT
    }
}
