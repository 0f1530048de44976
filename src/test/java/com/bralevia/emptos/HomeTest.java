/*
 * Checks MainActivity's first screen: the drawer entries, the theme cards and their menus, the
 * expandable section and the shortcut buttons that open other screens. Each test starts the
 * activity fresh in the @Before method, clearing the wallpaper cache first. Shortcut tests step
 * back to home before the next tap. Intents are read with started(), which pops them one at a
 * time, so each is checked once.
 */
package com.bralevia.emptos;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.View;

import com.bralevia.emptos.core.wallpaper.WallpaperCache;
import com.bralevia.emptos.core.wallpaper.WallpaperItem;
import com.bralevia.emptos.fragments.HomeFragment;
import com.bralevia.emptos.fragments.IconRequestFragment;
import com.bralevia.emptos.fragments.IconsFragment;
import com.bralevia.emptos.fragments.LauncherGridFragment;
import com.bralevia.emptos.fragments.LauncherListFragment;
import com.bralevia.emptos.fragments.RetryFragment;
import com.bralevia.emptos.fragments.WallpaperFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start and the home screen.
 */
public class HomeTest extends Screens {

    @Before
    public void start() {
        // The cache is static and outlives an activity, so a list left by another test would
        // change where the wallpaper shortcut goes.
        WallpaperCache.items = null;
        start(null);
    }

    @Test
    public void opensOnHomeWithEveryScreenInTheDrawer() {
        assertTrue(shown() instanceof HomeFragment);
        // The toolbar title follows the shown screen.
        assertEquals("Home", activity.toolbar.getTitle().toString());
        ArrayList<String> entries = new ArrayList<>();
        for (int i = 0; i < activity.navigationView.getMenu().size(); i++) {
            entries.add(activity.navigationView.getMenu().getItem(i).getTitle().toString());
        }
        assertEquals(Arrays.asList("Home", "Apply", "Wallpapers", "Icons", "Request", "Contact", "Settings"), entries);
    }

    @Test
    public void showsOneCardPerThemeBeforeTheFirstEmptyTitle() {
        // Cards are looked up by resource name, card1 to card28; the fourth theme title is the
        // first empty one, so cards 4 to 28 must be gone.
        for (int card = 1; card <= 28; card++) {
            int id = activity.getResources().getIdentifier("card" + card, "id", activity.getPackageName());
            assertEquals("card" + card, card <= 3 ? View.VISIBLE : View.GONE,
                    activity.findViewById(id).getVisibility());
        }
    }

    @Test
    public void cardMenuDownloadsOrSharesItsOwnTheme() {
        // Button2 opens card 2's popup menu; tap then finds Download in that newer window.
        tap("Button2");
        tap("Download");
        assertEquals("https://play.google.com/store/apps/details?id=com.example.theme.dark",
                started().getDataString());

        tap("Button3");
        tap("Share");
        // Sharing also goes through a chooser, with the send intent inside it.
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Check out Flat Circles on Google Play Store https://play.google.com/store/apps/details?id=com.example.theme.circles",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void expandArrowShowsAndHidesTheExtraSection() {
        View more = activity.findViewById(R.id.card_back_more);
        assertEquals(View.GONE, more.getVisibility());
        tap("btn_expand");
        // Lets the expand or collapse animation run its full course on the looper clock before the
        // check.
        idle(1000);
        assertEquals(View.VISIBLE, more.getVisibility());
        tap("btn_expand");
        idle(1000);
        assertEquals(View.GONE, more.getVisibility());
    }

    @Test
    public void moreAppsOpensTheDeveloperPage() {
        tap("btn_expand");
        tap("btn_more");
        // The developer page comes from the play_store_dev_id string.
        assertEquals(activity.getString(R.string.play_store_dev_id), started().getDataString());
    }

    @Test
    public void shortcutsOpenTheirScreens() {
        tap("actions_apply");
        assertTrue(shown() instanceof LauncherListFragment);
        assertEquals("Apply", activity.toolbar.getTitle().toString());
        activity.onBackPressed();
        // Back pops to home; idle(0) runs the pending fragment transaction.
        idle(0);
        // commit writes at once, so the next tap already reads the grid setting.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("grid_layout", true).commit();
        tap("actions_apply");
        assertTrue(shown() instanceof LauncherGridFragment);
        activity.onBackPressed();
        idle(0);
        tap("actions_icons");
        assertTrue(shown() instanceof IconsFragment);
        activity.onBackPressed();
        idle(0);
        tap("actions_request");
        assertTrue(shown() instanceof IconRequestFragment);
    }

    @Test
    public void wallpaperShortcutNeedsANetworkAndACachedList() {
        ShadowConnectivityManager network = shadowOf(activity.getSystemService(ConnectivityManager.class));
        // Keeps the current network so it can be restored later.
        NetworkInfo online = activity.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        tap("actions_wallpaper");
        // Offline, the shortcut shows a dialog and stays on home.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shown() instanceof HomeFragment);
        ShadowDialog.getLatestDialog().dismiss();

        network.setActiveNetworkInfo(online);
        ArrayList<String> data = new ArrayList<>(Arrays.asList("http://localhost:8000/images/ocean.png"));
        // Online with a cached list, the cached category's URLs reach WallpaperFragment as its
        // argument.
        WallpaperCache.items = new ArrayList<>(Arrays.asList(new WallpaperItem("Nature", data)));
        tap("actions_wallpaper");
        assertTrue(shown() instanceof WallpaperFragment);
        assertEquals(data, shown().getArguments().getSerializable("WallpaperFrag_data"));

        activity.onBackPressed();
        idle(0);
        // Online but with no cached list, a retry screen opens instead.
        WallpaperCache.items = null;
        tap("actions_wallpaper");
        assertTrue(shown() instanceof RetryFragment);
    }
}
