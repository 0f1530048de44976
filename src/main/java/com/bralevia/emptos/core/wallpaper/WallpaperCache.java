package com.bralevia.emptos.core.wallpaper;

import java.util.ArrayList;

/**
 * The wallpaper categories of the last feed read; null until a fetch succeeds.
 */
public final class WallpaperCache {
    /**
     * volatile because the fetch thread writes it and the main thread reads it. The fetch swaps in
     * a whole new list.
     */
    public static volatile ArrayList<WallpaperItem> items;
}
