package com.renvatra.voice.util;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Parses the speech SDK's dictation result.
 */
public class JsonParser {

    /**
     * Joins the first candidate word of every "ws" entry, e.g. {"ws":[{"cw":[{"w":"打开"}]},
     * {"cw":[{"w":"卧室"}]}]} -> "打开卧室". Malformed input gives what was read so far.
     */
    public static String parseIatResult(String json) {
        StringBuilder ret = new StringBuilder();
        try {
            JSONObject joResult = new JSONObject(new JSONTokener(json));
            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                JSONObject obj = items.getJSONObject(0);
                ret.append(obj.getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }
}
