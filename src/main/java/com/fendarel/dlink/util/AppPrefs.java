/*
 * Wraps the "DlinkPreferences" SharedPreferences as a singleton string store, with a reset that
 * keeps the saved login.
 */
package com.fendarel.dlink.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.fendarel.dlink.DlinkApp;

public class AppPrefs {

    private static AppPrefs instance;
    private static SharedPreferences preferences;

    public static AppPrefs getInstance() {
        // The singleton is rebuilt whenever either static is null, so it also recovers if only
        // preferences was lost.
        if (instance == null || preferences == null) {
            instance = new AppPrefs();
            preferences = DlinkApp.getInstance().getSharedPreferences("DlinkPreferences", Context.MODE_APPEND);
        }

        return instance;
    }

    public String getValue(String key) {
        // Missing keys read as an empty string, never null.
        return preferences.getString(key, "");
    }

    public void clearKeepingLogin() {
        // Both login values are read before the clear, so only these two entries survive it.
        String user = getValue("login_username");
        String pass = getValue("login_password");
        preferences.edit().clear().commit();
        putValue("login_username", user);
        putValue("login_password", pass);
    }

    public void putValue(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit writes synchronously, so the value is stored by the time putValue returns.
        editor.commit();
        editor.apply();
    }
}
