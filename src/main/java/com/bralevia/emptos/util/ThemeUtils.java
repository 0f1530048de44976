package com.bralevia.emptos.util;

import android.content.Context;
import android.preference.PreferenceManager;

import com.bralevia.emptos.R;

/**
 * The app theme, 0 light and 1 dark: fixed by R.integer.themetype when that is 0 or 1, otherwise
 * the user's saved choice, and the colours that follow it.
 */
public final class ThemeUtils {

    private static final String KEY = "app_theme";

    public static int getThemeType(Context context) {
        int type = context.getResources().getInteger(R.integer.themetype);
        // Any other value, for example 2, leaves the choice to the saved index.
        return type == 0 || type == 1 ? type : getThemeIndex(context);
    }

    public static int getThemeIndex(Context context) {
        // 0, light, until a choice has been saved.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY, 0);
    }

    public static void setTheme(Context context, int theme) {
        // apply writes to disk in the background; a read right after already sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(KEY, theme).apply();
    }

    public static int getCardColor(Context context) {
        // Every type but 0 picks the dark card, including a saved value out of range.
        return context.getResources().getColor(getThemeType(context) == 0
                ? R.color.card_light : R.color.card_dark);
    }
}
