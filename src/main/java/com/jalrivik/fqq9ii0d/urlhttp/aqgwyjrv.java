/*
 * Keeps string settings in a private preferences file named "config". A value written by setConfig
 * is what getConfig returns until it is overwritten, and a key that was never set yields the
 * caller's default.
 */
package com.jalrivik.fqq9ii0d.urlhttp;

import android.content.Context;
import android.content.SharedPreferences;

public class aqgwyjrv {
    private static SharedPreferences getPreferences(Context mContext) {
        return mContext.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static String getConfig(Context mContext, String key, String defaultValue) {
        return getPreferences(mContext).getString(key, defaultValue);
    }

    // commit, not apply: the dialogs may end the process right after
    public static void setConfig(Context mContext, String key, String value) {
        getPreferences(mContext).edit().putString(key, value).commit();
    }
}
