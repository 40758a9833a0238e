/*
 * Wraps one private SharedPreferences file named LOCKSCREEN in static helpers, and init must run
 * first to bind it. When a key is missing, the getters write its default (the text "null", or
 * false) into the file and then read it back. Every write uses commit, so it blocks until stored.
 * The setters do nothing until init has run.
 */
package quavatec.lock.screen.green.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {

    private static SharedPreferences prefs = null;
    private static final String PREFS_NAME = "LOCKSCREEN";

    public static void init(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public enum PrefKey {
        /**
         * The default is the four-letter text "null", not a Java null, so a fresh key reads back
         * as that string.
         */
        INIT("null");

        private String defaultValue;

        PrefKey(String defaultValue) {
            this.defaultValue = defaultValue;
        }

        public String getDefaultValue() {
            return defaultValue;
        }
    }

    public static String getString(final PrefKey key) {
        // name() and toString() give the same text here because PrefKey does not override
        // toString, so the check and the write use one key.
        if (prefs == null || !prefs.contains(key.name())) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key.toString(), key.getDefaultValue());
            editor.commit();
        }

        return prefs.getString(key.toString(), "null");
    }

    public static void putString(final PrefKey key, final String val) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key.toString(), val);
            editor.commit();
        }
    }

    public static void putBoolean(final String key, final boolean val) {
        if (key != null && prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, val);
            editor.commit();
        }
    }

    public static boolean getBoolean(final String key) {
        if (prefs == null || !prefs.contains(key)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, false);
            editor.commit();
        }
        return prefs.getBoolean(key, false);
    }

}
