package io.jchat.android.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Chat settings kept in one SharedPreferences file opened by init.
 */
public class SharePreferenceManager {
    private static final String KEY_CACHED_FIX_PROFILE_FLAG = "fixProfileFlag";
    private static SharedPreferences sp;

    /** Opens the preferences file called name; call once from the application. */
    public static void init(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Stores whether the nickname still has to be filled in; ignored before init. */
    public static void setCachedFixProfileFlag(boolean value) {
        if (sp != null) {
            sp.edit().putBoolean(KEY_CACHED_FIX_PROFILE_FLAG, value).apply();
        }
    }
}
