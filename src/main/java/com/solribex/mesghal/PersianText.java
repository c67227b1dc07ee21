package com.solribex.mesghal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Text for the font setting, the network check and the app version.
 */
final class PersianText {

    /**
     * With the "fa_fixed" font display the text is shaped into presentation forms, otherwise it is
     * returned as given.
     */
    static String shape(String text, String fontDisplay) {
        return "fa_fixed".equals(fontDisplay) ? ArabicShaper.shapeText(text) : text;
    }

    /** True when there is an active network that is connected. */
    static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The versionName of this package. */
    static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
}
