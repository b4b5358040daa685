package com.android.naveco.utils;

import android.text.InputFilter;
import android.widget.EditText;

public class TextEditUtils {

    /**
     * Replaces the field's filters with a cap of max characters.
     */
    public static void maxInputFilter(EditText editText, int max) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
    }
}
