package com.bralevia.emptos.util;

import android.content.Context;

import com.bralevia.emptos.R;

/**
 * Colours that follow the app theme.
 */
public final class ThemeUtils2 {

    public static int getCardColor(Context context) {
        return context.getResources().getColor(ThemeUtils.getThemeType(context) == 0
                ? R.color.card_light : R.color.card_dark);
    }
}
