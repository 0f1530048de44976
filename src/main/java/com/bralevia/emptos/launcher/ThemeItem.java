package com.bralevia.emptos.launcher;

/**
 * A theme card of the home screen: its title and its store package.
 */
public final class ThemeItem {
    public String title;
    /**
     * Kept as given, with no check that it names a real package.
     */
    public String packageName;

    public ThemeItem(String title, String packageName) {
        this.title = title;
        this.packageName = packageName;
    }
}
