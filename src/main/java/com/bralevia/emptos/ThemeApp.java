package com.bralevia.emptos;

import android.app.Application;
import android.content.Context;

import com.bralevia.emptos.core.wallpaper.WallpaperCache;
import com.bralevia.emptos.core.wallpaper.WallpaperItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * The application: keeps its context for the static members, fetches the wallpaper feed at start
 * and measures and empties the cache and the folder where wallpapers are saved.
 */
public final class ThemeApp extends Application {

    /**
     * Set in onCreate. Every static member here reads it, so none may run before the application
     * is created.
     */
    static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // Fetched at start so the wallpapers are usually cached before their screen opens.
        fetchWallpapers();
    }

    /**
     * Reads the feed at R.string.wallpaper_url on a background thread: an array of categories,
     * each {"name": ..., "wallpapers": [image URL, relative to the feed, ...]}. A read that fails
     * leaves WallpaperCache.items as it was.
     */
    public static void fetchWallpapers() {
        final String feed = context.getString(R.string.wallpaper_url);
        // The network read runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(feed).openStream()) {
                    // The "\A" delimiter makes the whole body one token. An empty body throws
                    // NoSuchElementException, which is caught below.
                    JSONArray categories = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                    ArrayList<WallpaperItem> items = new ArrayList<>();
                    for (int i = 0; i < categories.length(); i++) {
                        JSONObject category = categories.getJSONObject(i);
                        JSONArray wallpapers = category.getJSONArray("wallpapers");
                        ArrayList<String> data = new ArrayList<>();
                        for (int j = 0; j < wallpapers.length(); j++) {
                            // Entries are resolved against the feed URL: a feed at
                            // .../walls/feed.json and "img/a.jpg" give .../walls/img/a.jpg. An
                            // absolute entry stays as it is.
                            data.add(new URL(new URL(feed), wallpapers.getString(j)).toString());
                        }
                        items.add(new WallpaperItem(category.getString("name"), data));
                    }
                    // The list is published only after the whole feed has parsed, so a bad entry
                    // anywhere keeps the previous value.
                    WallpaperCache.items = items;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * The app's own folder, where wallpapers are saved.
     */
    public static File getDirectory() {
        File directory = new File(context.getFilesDir(), "wallpapers");
        // Made if missing, so callers can write into it.
        directory.mkdirs();
        return directory;
    }

    public static long getCacheSize() {
        return size(context.getCacheDir());
    }

    public static void clearCache(Context context) {
        clear(context.getCacheDir());
    }

    public static long getDirectorySize() {
        return size(getDirectory());
    }

    public static void clearDirectory() {
        clear(getDirectory());
    }

    /**
     * For a plain file this is its length. For a folder it is the sum of its contents, leaving out
     * the folder's own entry size.
     */
    private static long size(File file) {
        long size = file.length();
        File[] children = file.listFiles();
        if (children != null) {
            size = 0;
            for (File child : children) {
                size += size(child);
            }
        }
        return size;
    }

    /**
     * Deletes depth first, emptying each subfolder before deleting it. The folder passed in is
     * kept.
     */
    private static void clear(File folder) {
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                clear(child);
                child.delete();
            }
        }
    }
}
