package com.renvatra.voice.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * The app's one preferences file. Objects are stored as Gson JSON, plain texts as they are.
 */
public class SharedPreferencesUtils {

    private static final String SP_NAME = "lamp_info";
    private SharedPreferences mSharedPreferences;
    private Gson mGson = new Gson();

    private SharedPreferencesUtils(Context context) {
        mSharedPreferences = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferencesUtils getInstance(Context context) {
        return new SharedPreferencesUtils(context);
    }

    public void saveObjectToSharedPreferences(String key, Object object) {
        saveSharedPreferences(key, mGson.toJson(object));
    }

    /**
     * Stored under the object's class name.
     */
    public void saveObjectToSharedPreferences(Object object) {
        saveObjectToSharedPreferences(object.getClass().getName(), object);
    }

    /**
     * @return null when nothing is stored under the key
     */
    public <T> T readObjectToSharedPreferences(String key, Class<T> clazz) {
        String json = readSharedPreferences(key);
        return json == null ? null : mGson.fromJson(json, clazz);
    }

    public void saveSharedPreferences(String key, String value) {
        mSharedPreferences.edit().putString(key, value).apply();
    }

    public String readSharedPreferences(String key) {
        return mSharedPreferences.getString(key, null);
    }

    public void removeSharedPreferences(String key) {
        mSharedPreferences.edit().remove(key).apply();
    }
}
