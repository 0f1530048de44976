package com.bralevia.emptos.core.wallpaper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the wallpapers can be fetched: a network connection must be up.
 */
public final class WallpaperHelper {

    /**
     * Checks only for a connected active network. A null network means offline.
     */
    public static boolean hasPermission(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
