package com.bralevia.emptos.launcher;

import java.io.Serializable;

/**
 * A launcher card of the grid: its title, its package and whether it is installed.
 */
public final class AltLauncherItem implements Serializable {
    public String appName;
    public String packageName;
    /**
     * A boxed Boolean, which may be null; unboxing null throws NullPointerException.
     */
    public Boolean installed;

    /**
     * Serializable, so cards can travel in Bundle arguments.
     */
    public AltLauncherItem(String appName, String packageName, Boolean installed) {
        this.appName = appName;
        this.packageName = packageName;
        this.installed = installed;
    }
}
