/*
 * Keeps a search-word history in shared preferences as one JSON array of strings under a single
 * key. Saving reads the current list, appends the word and writes the whole list back, so reads
 * and writes always go through the same JSON round trip.
 */
package com.android.naveco.ui.common;

import android.text.TextUtils;

import com.android.zjctools.utils.ZSPUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SearchHelper {

    private static final String HOT_SEARCH_KEY = "historySearch";


    /**
     * Returns null, not an empty list, when nothing is stored or after clearHistory, so callers
     * must check for null.
     */
    public static ArrayList<String> getHistorySearch() {
        String history = (String) ZSPUtil.get(HOT_SEARCH_KEY, "");
        if (TextUtils.isEmpty(history)) return null;
        else {
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            return new Gson().fromJson(history, type);
        }
    }

    public static void saveHotSearchWord(String keyWord) {
        // New words go to the end of the list; a word already present is not written again, and
        // the list has no size limit.
        List<String> listHistory = getHistorySearch();
        if (listHistory == null || listHistory.size() == 0) {
            ArrayList<String> tempList = new ArrayList<>();
            tempList.add(keyWord);
            ZSPUtil.put(HOT_SEARCH_KEY, new Gson().toJson(tempList));
        } else {
            if (!listHistory.contains(keyWord)) {
                listHistory.add(keyWord);
                ZSPUtil.put(HOT_SEARCH_KEY, new Gson().toJson(listHistory));
            }
        }
    }

    public static void clearHistory() {
        // Storing an empty string makes the next getHistorySearch return null.
        ZSPUtil.put(HOT_SEARCH_KEY, "");
    }
}
