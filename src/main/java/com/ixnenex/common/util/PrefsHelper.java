/*
 * Wraps one private SharedPreferences file named at construction. Its getters return the passed
 * default when a key is missing, and its putters write synchronously.
 */
package com.ixnenex.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Convenient class to hold SharedPreferences.
 * <p>
 * It is designed to use one instance for one file.
 */
public class PrefsHelper {

    private SharedPreferences prefs;

    public PrefsHelper(Context context, String prefsName) {
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public String getString(String key, String value) {
        return prefs.getString(key, value);
    }

    public boolean getBoolean(String key, boolean value) {
        return prefs.getBoolean(key, value);
    }

    /**
     * Each put opens its own editor and commits it, so commit blocks until written and returns
     * whether it succeeded.
     */
    public boolean putString(String key, String value){
        return prefs.edit().putString(key, value).commit(); 
    }
    
    public boolean putBoolean(String key, boolean value){
        return prefs.edit().putBoolean(key, value).commit(); 
    }
}
