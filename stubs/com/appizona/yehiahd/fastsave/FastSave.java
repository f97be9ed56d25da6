// Stand-in for the FastSave library (not served by a registry here): the members this app calls,
// over the app's default SharedPreferences, so a run can set its ad flags and ids there.
package com.appizona.yehiahd.fastsave;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class FastSave {

    private static FastSave instance;

    private final SharedPreferences preferences;

    private FastSave(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static void init(Context context) {
        instance = new FastSave(PreferenceManager.getDefaultSharedPreferences(context));
    }

    public static FastSave getInstance() {
        return instance;
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }
}
