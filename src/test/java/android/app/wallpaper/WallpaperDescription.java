package android.app.wallpaper;

/**
 * Robolectric 4.18.1's wallpaper shadow names this Android 16 class, which the SDK 35 runtime
 * lacks; without it WallpaperManager cannot load under Robolectric. Only its name is needed.
 */
public final class WallpaperDescription {
}
