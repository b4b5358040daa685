/*
 * Wraps an AppCompatDialog built from one of four layouts picked by Type, with setters for the
 * title, message, optional text field and two buttons. initDialog looks up the views, and any view
 * a layout lacks stays null, which is why the text field and cancel button are checked before use.
 * The confirm handler can first require non-empty text (see setNeedContent), then disables the
 * button, runs the caller's listener and dismisses. show applies the window width after the dialog
 * is shown.
 */
package com.android.naveco.ui.widet.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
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

public class PDialog {
    private TextView titleTV;
    private TextView messageTV;
    private TextView cancelTV;
    private TextView confirmTV;
    private EditText contentET;

    private Context context;
    private Type type;
    private AppCompatDialog dialog;
    private View view;
    private boolean isNeedContent;
    /**
     * -1 means no prompt, because alertContent only reacts to 0.
     */
    private int inputType = -1;

    public PDialog(Context context, Type type) {
        this.context = context;
        this.type = type;
        switch (type) {
            case ALERT:
                view = LayoutInflater.from(context).inflate(R.layout.widget_dialog_alert, null);
                break;
            case PROGRESS:
                view = LayoutInflater.from(context).inflate(R.layout.widget_dialog_progress, null);
                break;
            case SELECT:
                view = LayoutInflater.from(context).inflate(R.layout.widget_dialog_select, null);
                break;
            case EDIT:
                view = LayoutInflater.from(context).inflate(R.layout.widget_dialog_edit, null);
                break;
        }
        initDialog();
    }

    private void initDialog() {
        titleTV = view.findViewById(R.id.dialog_title_tv);
        messageTV = view.findViewById(R.id.dialog_message_tv);
        contentET = view.findViewById(R.id.dialog_content_et);
        cancelTV = view.findViewById(R.id.dialog_cancel_btn);
        confirmTV = view.findViewById(R.id.dialog_confirm_btn);
        if (dialog == null) {
            // Progress dialogs use the context's default dialog theme; every other type uses
            // AppDialogStyle.
            if (type == Type.PROGRESS) {
                dialog = new AppCompatDialog(context);
            } else {
                dialog = new AppCompatDialog(context, R.style.AppDialogStyle);
            }

            dialog.setContentView(view);
            // Taps outside the window do not close it.
            dialog.setCanceledOnTouchOutside(false);
            if (cancelTV != null) {
                // By default cancel just closes the dialog; setCancelClick replaces this handler.
                cancelTV.setOnClickListener(view -> dialog.dismiss());
            }
        }
        // Every text field starts limited to 20 characters.
        setContentEtMaxLength(20);
    }

    public void setTitle(CharSequence title) {
        // An empty title hides the title view instead of leaving blank space.
        if (ZStr.isEmpty(title)) {
            titleTV.setVisibility(View.GONE);
        } else {
            titleTV.setVisibility(View.VISIBLE);
            titleTV.setText(title);
        }
    }

    public void setMessage(int messageId) {
        // Unlike the CharSequence overload, this leaves visibility unchanged, so a message hidden
        // earlier stays hidden.
        messageTV.setText(messageId);
    }

    public void setMessage(CharSequence message) {
        if (ZStr.isEmpty(message)) {
            messageTV.setVisibility(View.GONE);
        } else {
            messageTV.setVisibility(View.VISIBLE);
            messageTV.setText(message);
        }

    }

    public void setSpanMessage(SpannableString spannableString) {
        messageTV.setText(spannableString);
    }


    public void setMessage(Spanned spanned) {
        messageTV.setText(spanned);
    }

    public String getContent() {
        if (contentET != null) {
            // Returns the trimmed text, or an empty string when the layout has no text field.
            return contentET.getText().toString().trim();
        } else {
            return "";
        }
    }

    public void setContentETLine(int line) {
        if (contentET != null) {
            contentET.setLines(line);
        }
    }

    public void setContentEtHint(String hint) {
        if (contentET != null) {
            contentET.setHint(hint);
        }
    }

    public void setContentEtMaxLength(int maxLength) {
        if (contentET != null) {
            // Replaces every filter on the field with a single length limit.
            contentET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
    }

    public void setContentEt(String content) {
        if (contentET != null) {
            contentET.setText(content);
        }
    }


    /**
     * With isNeed true, confirm refuses blank or whitespace-only input, and inputType decides
     * whether alertContent shows a toast. Both values are read on each click, so they must be set
     * before the user taps confirm.
     */
    public void setNeedContent(boolean isNeed, int inputType) {
        this.isNeedContent = isNeed;
        this.inputType = inputType;
    }

    public void setConfirmClick(final View.OnClickListener listener) {
        // When content is needed and the input is blank, the dialog stays open. Otherwise the
        // button is disabled before the listener runs, so a second tap cannot fire it twice.
        // Nothing here enables it again, so reshowing this instance keeps confirm disabled.
        confirmTV.setOnClickListener(view -> {
            if (isNeedContent) {
                if (contentET.getText() == null || contentET.getText().toString().trim().equals("")) {
                    alertContent();
                } else {
                    confirmTV.setEnabled(false);
                    if (listener != null) {
                        listener.onClick(view);
                    }
                    dismiss();
                }
            } else {
                confirmTV.setEnabled(false);
                if (listener != null) {
                    listener.onClick(view);
                }
                dismiss();
            }
        });
    }

    public void setConfirmClick(int btnTextId, final View.OnClickListener listener) {
        // Same flow as setConfirmClick(listener), after the button text is set from a resource.
        confirmTV.setText(btnTextId);
        confirmTV.setOnClickListener(view -> {
            if (isNeedContent) {
                if (contentET.getText() == null || contentET.getText().toString().trim().equals("")) {
                    alertContent();
                } else {
                    confirmTV.setEnabled(false);
                    if (listener != null) {
                        listener.onClick(view);
                    }
                    dismiss();
                }
            } else {
                confirmTV.setEnabled(false);
                if (listener != null) {
                    listener.onClick(view);
                }
                dismiss();
            }
        });
    }

    public void alertContent() {
        // Only inputType 0 shows the toast asking for a description; other values give no
        // feedback.
        if (inputType == 0) {
            ZToast.create().showNormal("请输入申请描述");
        }

    }

    public TextView getConfirmView() {
        return confirmTV;
    }

    public TextView getCancelView() {
        return cancelTV;
    }


    public void setCancel(int btnTextId) {
        cancelTV.setText(btnTextId);
    }

    public void setCancel(String btnText) {
        cancelTV.setText(btnText);
    }

    /**
     * This replaces the default dismiss handler, so the listener must close the dialog itself if
     * it should close.
     */
    public void setCancelClick(final View.OnClickListener listener) {
        cancelTV.setOnClickListener(listener);
    }

    public void setCancelClick(int btnTextId, final View.OnClickListener listener) {
        cancelTV.setText(btnTextId);
        cancelTV.setOnClickListener(listener);
    }

    public void setOnDimissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    public void setOnKeyListener(DialogInterface.OnKeyListener listener) {
        dialog.setOnKeyListener(listener);
    }

    public boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        } else {
            return false;
        }
    }

    public void show() {
        // A show call while already showing is ignored. The window attributes are set after
        // show(): progress dialogs wrap their content, and the rest take the full screen width
        // from ZDimen.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            if (type == Type.PROGRESS) {
                lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            } else {
                lp.width = ZDimen.getScreenWidth();
            }
            dialog.getWindow().setAttributes(lp);
        }
    }

    public void dismiss() {
        // Does nothing when the dialog is not showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    /**
     * Chooses the layout in the constructor and, for PROGRESS, the default theme and
     * content-wrapping width.
     */
    public enum Type {
        ALERT, PROGRESS, SELECT, EDIT
    }
}
