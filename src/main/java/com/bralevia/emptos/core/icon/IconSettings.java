package com.bralevia.emptos.core.icon;

/**
 * Set while a launcher has asked for an icon: the next tap on an icon hands it back.
 */
public final class IconSettings {
    /**
     * Static, so it stays set across screens until set back to false.
     */
    public static boolean enabled;

    public static void setEnabled(boolean enabled) {
        IconSettings.enabled = enabled;
    }
}
