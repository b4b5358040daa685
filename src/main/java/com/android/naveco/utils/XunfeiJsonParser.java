package com.android.naveco.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads iFlytek dictation results: {"ws":[{"cw":[{"w":"..."}]}]}.
 */
public class XunfeiJsonParser {

    /**
     * Joins the first candidate of every word. An empty, null or malformed result gives "".
     */
    public static String parseIatResult(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                text.append(words.getJSONObject(i).getJSONArray("cw").getJSONObject(0).getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text.toString();
    }
}
