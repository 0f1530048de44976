package com.bralevia.emptos.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The settings check box that shows the launchers as a grid instead of a list.
 */
public final class LayoutPreferences {

    public static boolean isGridLayout(Context context) {
        // False until the box is first checked, so a fresh install shows the list.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("grid_layout", false);
    }
}
