/*
 * Holds one entry's display name, icon resource and installed flag, which LauncherAdapter reads
 * directly when binding a card.
 */
package com.bralevia.emptos.launcher;

import java.io.Serializable;

public final class LauncherItem implements Serializable {
    public String appName;
    int iconResId;
    /**
     * A boxed flag that is unboxed during binding, so it must not be null.
     */
    public Boolean installed;
    /**
     * The R.array.launcher_icons entry; stored but never read.
     */
    private int launcherIconResId;

    public LauncherItem(String appName, int iconResId, int launcherIconResId, Boolean installed) {
        this.appName = appName;
        this.iconResId = iconResId;
        this.launcherIconResId = launcherIconResId;
        this.installed = installed;
    }
}
