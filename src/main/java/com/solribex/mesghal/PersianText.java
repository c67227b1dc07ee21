package com.solribex.mesghal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Text for the font setting, the network check and the app version, under the names the screens
 * call them by.
 */
final class PersianText {

    /**
     * With the "fa_fixed" font display the text is shaped into presentation forms, otherwise it is
     * returned as given.
     */
    static String forFont(String text, String fontDisplay) {
        return "fa_fixed".equals(fontDisplay) ? ArabicShaper.shapeText(text) : text;
    }

    static String shape(String text, String fontDisplay) {
        return forFont(text, fontDisplay);
    }

    static String format(String text, String fontDisplay) {
        return forFont(text, fontDisplay);
    }

    static String reshape(String text, String fontDisplay) {
        return forFont(text, fontDisplay);
    }

    /** True when there is an active network that is connected. */
    static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    static boolean isConnected(Context context) {
        return isOnline(context);
    }

    static boolean isNetworkAvailable(Context context) {
        return isOnline(context);
    }

    /** The versionName of this package. */
    static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    static String getVersion(Context context) {
        return getAppVersion(context);
    }
}
