package com.bralerix.decompressiontool.util;

import android.content.Context;

/**
 * Booleans in the app's shared preferences file of the given name.
 */
public class PreferenceHelper {
    public static Boolean get(Context context, String file, String key, boolean def) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, def);
    }

    public static void put(Context context, String file, String key, boolean value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
