/*
 * Tests the settings screen under a fixed 360x720dp screen qualifier. Before each test it starts
 * the activity, puts known-size files in the cache directory and the app directory, then opens
 * Settings from the drawer. Most tests tap entries by their visible text and read the resulting
 * preference summaries through the fragment tagged "settings". Others check the changelog page,
 * the saved theme after a fresh start, the launcher screen chosen by the grid checkbox, and the
 * size formatter.
 */
package com.bralevia.emptos;

import android.preference.PreferenceFragment;
import android.util.TypedValue;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.bralevia.emptos.fragments.LauncherGridFragment;
import com.bralevia.emptos.fragments.SettingsFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen, from the drawer.
 */
@Config(qualifiers = "w360dp-h720dp")
public class SettingsTest extends Screens {

    @Before
    public void openSettings() throws Exception {
        start(null);
        // The sizes are chosen so the summaries are easy to predict with 1000-based units. For
        // example, 1500 bytes shows as 1.5 kB and 2,500,000 bytes as 2.5 MB.
        try (FileOutputStream out = new FileOutputStream(new File(activity.getCacheDir(), "image"))) {
            out.write(new byte[1500]);
        }
        try (FileOutputStream out = new FileOutputStream(new File(ThemeApp.getDirectory(), "wallpaper.png"))) {
            out.write(new byte[2_500_000]);
        }
        drawer("Settings");
    }

    /**
     * Finds the preference fragment by its tag, then the preference keyed by the string resource,
     * and returns its summary text. If either is absent, or the summary is null, this throws
     * instead of returning.
     */
    String summary(int key) {
        PreferenceFragment settings = (PreferenceFragment) activity.getFragmentManager().findFragmentByTag("settings");
        return settings.findPreference(activity.getString(key)).getSummary().toString();
    }

    @Test
    public void versionIsTheAppsVersionName() {
        assertEquals("1.0", summary(R.string.pref_version));
    }

    @Test
    public void clearingTheCacheOrTheFolderEmptiesIt() {
        assertEquals("Clear locally cached image content. Currently: 1.5 kB", summary(R.string.pref_cache));
        tap("Clear cache");
        assertEquals("Clear locally cached image content. Currently: 0 B", summary(R.string.pref_cache));
        // Checks the directory on disk is actually empty, not only that the summary text changed.
        assertEquals(0, activity.getCacheDir().list().length);
        assertNotNull(Launch.find(activity.getWindow().getDecorView(), TextView.class, "Cache Cleared Successfully"));

        assertEquals("Clear local app directory content. Currently: 2.5 MB", summary(R.string.pref_directory));
        tap("Clear app folder");
        assertEquals("Clear local app directory content. Currently: 0 B", summary(R.string.pref_directory));
        assertEquals(0, ThemeApp.getDirectory().list().length);
    }

    @Test
    public void changelogShowsTheThemesPageWithTheIconsAndOpensLinksOutside() throws Exception {
        tap("Changelog");
        WebView page = (WebView) Launch.windows().get(0).findViewById(R.id.webview);
        assertEquals("file:///android_asset/changelog_light.html", shadowOf(page).getLastLoadedUrl());
        // Returning true means the WebView does not load the link itself. The next line checks
        // that the link was handed out as the data of a started intent.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://example.com/"));
        assertEquals("https://example.com/", started().getDataString());
        GridView icons = (GridView) Launch.windows().get(0).findViewById(R.id.icon_grid);
        // The icon grid's adapter may be set after the dialog opens, so this polls up to 100 times
        // at 50 ms (about 5 s), running idle(0) each round. If the adapter never arrives, the
        // assertion below fails with a NullPointerException.
        for (int i = 0; i < 100 && icons.getAdapter() == null; i++) {
            Thread.sleep(50);
            idle(0);
        }
        assertEquals(6, icons.getAdapter().getCount());
    }

    @Test
    public void choosingDarkSavesItAndTheNextStartIsDark() {
        tap("App theme");
        tap("Dark");
        tap("Choose");
        // Choosing a theme finishes the activity. The start(null) below makes a fresh one, which
        // must pick up the saved choice.
        assertTrue(activity.isFinishing());

        start(null);
        TypedValue background = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
        // A dark windowBackground resolves to the dark colour, and the changelog then switches to
        // the dark HTML asset.
        assertEquals(activity.getResources().getColor(R.color.back_material_dark), background.data);
        drawer("Settings");
        tap("Changelog");
        WebView page = (WebView) Launch.windows().get(0).findViewById(R.id.webview);
        assertEquals("file:///android_asset/changelog_dark.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void gridCheckBoxDecidesTheLauncherScreen() {
        tap("Launchers as a grid");
        drawer("Apply");
        assertTrue(shown() instanceof LauncherGridFragment);
    }

    @Test
    public void formatSizeWritesBytesBelow1000ThenOneDecimalIn1000BasedUnits() {
        // 999 stays in bytes, while exactly 1000 already becomes 1.0 kB, which shows the units are
        // 1000-based. 1,536,000 / 1,000,000 = 1.536, rounded to one decimal as 1.5 MB.
        assertEquals("999 B", SettingsFragment.formatSize(999));
        assertEquals("1.0 kB", SettingsFragment.formatSize(1000));
        assertEquals("1.0 MB", SettingsFragment.formatSize(1_000_000));
        assertEquals("1.5 MB", SettingsFragment.formatSize(1_536_000));
    }
}
