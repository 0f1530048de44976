package com.bralevia.emptos.launcher;

/**
 * An icon of the grid, by its drawable id.
 */
public final class IconItem {
    /**
     * A drawable resource id, as handed to setImageResource.
     */
    public int drawable;

    public IconItem(int drawable) {
        this.drawable = drawable;
    }
}
