package com.bralevia.emptos.launcher;

import java.io.Serializable;

/**
 * Serializable so items can travel in intents or saved state.
 */
public final class LauncherItem implements Serializable {
    public String appName;
    int iconResId;
    public Boolean installed;
    /**
     * Stored but never read in the code shown.
     */
    private int sortIndex;

    public LauncherItem(String appName, int iconResId, int sortIndex, Boolean installed) {
        this.appName = appName;
        this.iconResId = iconResId;
        this.sortIndex = sortIndex;
        this.installed = installed;
    }
}
