package com.android.naveco.utils;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Calendar;

/**
 * System dialogs that report back through a Handler: what is the DialogInterface button
 * (BUTTON_POSITIVE = -1 for a pick or a confirm).
 */
public class DialogUtils {

    /**
     * Checks current if it is one of items. A tap closes the dialog and sends BUTTON_POSITIVE with
     * the tapped label as obj.
     */
    public static void showSingleSelectDialog(Context context, String title, String[] items, String current, Handler handler) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(items, Arrays.asList(items).indexOf(current), (dialog, which) -> {
                    dialog.dismiss();
                    handler.obtainMessage(DialogInterface.BUTTON_POSITIVE, items[which]).sendToTarget();
                })
                .show();
    }

    public static void showConfirmDialog(Context context, String title, String message, Handler handler) {
        DialogInterface.OnClickListener listener = (dialog, which) -> handler.sendEmptyMessage(which);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", listener)
                .setNegativeButton("取消", listener)
                .show();
    }

    /**
     * Opens on the date in textView (yyyy-MM-dd) or today, and writes the pick back as yyyy-MM-dd.
     * Without canPickPast, days before today are disabled.
     */
    public static void showDateDialog(Context context, String title, TextView textView, boolean canPickPast) {
        Calendar cal = Calendar.getInstance();
        long shown = DateTimeUtils.strDate2Long("yyyy-MM-dd", textView.getText().toString());
        if (shown != 0) {
            cal.setTimeInMillis(shown);
        }
        DatePickerDialog dialog = new DatePickerDialog(context, (view, year, month, day) ->
                textView.setText(DateTimeUtils.long2strDate("yyyy-MM-dd", DateTimeUtils.getMillsByYearMonthDay(year, month + 1, day))),
                cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        if (!canPickPast) {
            dialog.getDatePicker().setMinDate(DateTimeUtils.strDate2Long("yyyy-MM-dd", DateTimeUtils.currentDate()));
        }
        dialog.setTitle(title);
        dialog.show();
    }
}
