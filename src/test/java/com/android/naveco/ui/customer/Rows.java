package com.android.naveco.ui.customer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.android.naveco.R;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.shadows.ShadowDialog;

/** Test helpers of the clue, contact and flow screens: list rows, dialogs and screen results. */
public final class Rows {
    private Rows() {}

    /** The rows a list shows now (laid out tall enough for all of a short list). */
    public static List<View> rows(Activity a, int listId) {
        return rows(a, listId, 4000);
    }

    /** The rows a list shows now, laid out height pixels high. */
    public static List<View> rows(Activity a, int listId, int height) {
        RecyclerView rv = a.findViewById(listId);
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, height);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) out.add(rv.getChildAt(i));
        return out;
    }

    /** The texts of a row, in layout order. */
    public static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /** The first row showing text, or null. */
    public static View row(Activity a, int listId, String text) {
        for (View v : rows(a, listId)) {
            if (texts(v).contains(text + "|")) return v;
        }
        return null;
    }

    public static void tap(View v) {
        assertNotNull(v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the confirm button of the showing app dialog that asks message. */
    public static void confirm(String message) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView msg = d.findViewById(R.id.dialog_message_tv);
            if (d.isShowing() && msg != null && message.contentEquals(msg.getText())) {
                tap(d.findViewById(R.id.dialog_confirm_btn));
                return;
            }
        }
        throw new AssertionError("no dialog asks " + message);
    }

    /** Hands the result a finished screen set back to the screen that started it, as Android would. */
    public static void deliverResult(Activity from, Activity started, Intent startIntent) {
        shadowOf(from).receiveResult(startIntent, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
