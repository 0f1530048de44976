/*
 * Answers launcher questions from resources and the package manager: a package's install state as
 * display text, a title's package through two parallel string arrays, and starting that package's
 * launch activity.
 */
package com.bralevia.emptos.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.bralevia.emptos.R;

import java.util.Arrays;

/**
 * Launchers by their title (R.array.launcher_titles, in the order of R.array.launcher_packages).
 */
public final class AppUtils {

    public static String getInstallState(Context context, String packageName) {
        try {
            // Only whether this lookup succeeds matters; NameNotFoundException is the
            // not-installed signal.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return context.getString(R.string.installed);
        } catch (PackageManager.NameNotFoundException e) {
            return context.getString(R.string.not_installed);
        }
    }

    public static String getLauncherPackage(Context context, String launcherTitle) {
        int index = Arrays.asList(context.getResources().getStringArray(R.array.launcher_titles))
                .indexOf(launcherTitle);
        // The title must be one of launcher_titles; an unknown title gives index -1 and this array
        // lookup throws.
        return context.getResources().getStringArray(R.array.launcher_packages)[index];
    }

    public static void launchApp(Context context, String launcherTitle) {
        Intent intent = context.getPackageManager()
                .getLaunchIntentForPackage(getLauncherPackage(context, launcherTitle));
        // The intent is null when the package has no launch activity, and then nothing is started.
        if (intent != null) {
            // NEW_TASK lets a context that is not an Activity start it.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
