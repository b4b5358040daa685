package com.android.naveco.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.android.naveco.bean.ContactBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class ContactsUtils {

    /**
     * Reads every phone number in the address book. Numbers lose spaces and dashes; a number
     * already in existPhones is skipped and each taken one is added to it, so none repeats.
     * firstLetter is the first letter of the provider's sort key (pinyin for Chinese names on a
     * Chinese-locale phone), upper-cased, or "#" when that is not a Latin letter.
     */
    public static List<ContactBean> getPhoneContacts(Context context, HashSet<String> existPhones) {
        List<ContactBean> list = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.DISPLAY_NAME, Phone.NUMBER, Phone.SORT_KEY_PRIMARY}, null, null, null);
        if (cursor == null) {
            return list;
        }
        while (cursor.moveToNext()) {
            String phone = cursor.getString(1).replaceAll("[\\s-]", "");
            if (!existPhones.add(phone)) {
                continue;
            }
            String sortKey = cursor.getString(2);
            ContactBean bean = new ContactBean();
            bean.setName(cursor.getString(0));
            bean.setPhone(phone);
            bean.setFirstLetter(sortKey != null && sortKey.matches("(?s)[a-zA-Z].*") ? sortKey.substring(0, 1).toUpperCase(Locale.ROOT) : "#");
            list.add(bean);
        }
        cursor.close();
        return list;
    }
}
