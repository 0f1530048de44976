package com.bralevia.emptos.core.icon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

/**
 * Hands a picked icon back to the launcher that asked for it and closes the activity.
 */
public final class IconApplier {

    /**
     * icon is a drawable resource id. context must be the Activity a launcher started for a
     * result, or the cast throws ClassCastException.
     */
    public static void apply(Context context, Integer icon) {
        Activity activity = (Activity) context;
        Intent result = new Intent();
        result.putExtra("icon", BitmapFactory.decodeResource(context.getResources(), icon));
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }
}
