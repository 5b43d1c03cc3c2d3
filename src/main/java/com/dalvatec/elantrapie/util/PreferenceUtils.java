/*
 * Saves and reads int, String and boolean values in one private SharedPreferences file named
 * "config", through the application context. Every save opens its own editor and commits at once,
 * and every read returns the given default when the key is missing.
 */
package com.dalvatec.elantrapie.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalvatec.elantrapie.application.PieApplication;

public class PreferenceUtils {

    public static void saveInt(String key, int value) {
        SharedPreferences.Editor editor = PieApplication.getContext().getSharedPreferences("config", Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        // commit writes synchronously, unlike apply, so a save made on the main thread waits for
        // the disk write.
        editor.commit();
    }

    public static void saveString(String key, String value) {
        SharedPreferences.Editor editor = PieApplication.getContext().getSharedPreferences("config", Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void saveBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = PieApplication.getContext().getSharedPreferences("config", Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static int readInt(String key, int defaultInt) {
        // Reading a key that was stored under a different type throws ClassCastException instead
        // of returning the default.
        return PieApplication.getContext().getSharedPreferences("config", Context.MODE_PRIVATE).getInt(key, defaultInt);
    }

    public static String readString(String key, String defaultString) {
        return PieApplication.getContext().getSharedPreferences("config", Context.MODE_PRIVATE).getString(key, defaultString);
    }

    public static boolean readBoolean(String key, boolean defaultBoolean) {
        return PieApplication.getContext().getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean(key, defaultBoolean);
    }
}
