package com.bralevia.emptos.core.wallpaper;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One wallpaper category of the feed: its name and the URLs of its images.
 */
public final class WallpaperItem implements Serializable {
    public String name;
    /**
     * Passed through fragment arguments as a Serializable.
     */
    public ArrayList<String> data;

    public WallpaperItem(String name, ArrayList<String> data) {
        this.name = name;
        this.data = data;
    }
}
