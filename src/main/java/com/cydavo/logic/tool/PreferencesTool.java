package com.cydavo.logic.tool;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags kept in the app's SharedPreferences across starts. Init runs first, in the activity.
 */
public class PreferencesTool {
    private static SharedPreferences preferences;

    public static void Init(Context context) {
        preferences = context.getSharedPreferences("PData", Context.MODE_PRIVATE);
    }

    public static boolean ReadBool(String key) {
        return preferences.getBoolean(key, false);
    }

    public static void WriteBool(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
