/*
 * The main screen: a drawer of entries switches the content frame between screen fragments, and
 * the toolbar title and contact button follow each switch. showFragment is the common path. It
 * clears any framework fragment from the frame, swaps in the support fragment, sets the title and
 * drawerPosition, and shows the contact button only on the contact screen. A back-stack listener
 * keeps that button right after Back. Settings is a framework fragment and is placed separately.
 * Wallpapers either come from WallpaperCache or are fetched, with a loading screen checked once
 * after five seconds.
 */
package com.bralevia.emptos;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.bralevia.emptos.core.icon.IconSettings;
import com.bralevia.emptos.core.wallpaper.WallpaperCache;
import com.bralevia.emptos.core.wallpaper.WallpaperHelper;
import com.bralevia.emptos.fragments.ContactFragment;
import com.bralevia.emptos.fragments.HomeFragment;
import com.bralevia.emptos.fragments.IconRequestFragment;
import com.bralevia.emptos.fragments.IconsFragment;
import com.bralevia.emptos.fragments.LauncherGridFragment;
import com.bralevia.emptos.fragments.LauncherListFragment;
import com.bralevia.emptos.fragments.LoadingFragment;
import com.bralevia.emptos.fragments.RetryFragment;
import com.bralevia.emptos.fragments.SettingsFragment;
import com.bralevia.emptos.fragments.WallpaperFragment;
import com.bralevia.emptos.util.LayoutPreferences;
import com.bralevia.emptos.util.ThemeUtils;

/**
 * The dashboard: a drawer of screens around a toolbar and the content frame where each screen's
 * fragment is shown. Opens on the home screen, or on the icons when a launcher asks for one.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Set in onCreate to the latest created activity, so other code can reach it statically.
     */
    public static MainActivity instance;
    public Toolbar toolbar;
    public NavigationView navigationView;
    DrawerLayout drawerLayout;
    FloatingActionButton contactButton;
    /**
     * The drawer entry of the screen shown; 99 for none.
     */
    int drawerPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be chosen before super.onCreate and setContentView, or the views inflate
        // with the manifest theme; theme type 0 means light.
        setTheme(ThemeUtils.getThemeType(this) == 0 ? R.style.AppTheme : R.style.AppTheme_Dark);
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_main);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);
        contactButton = (FloatingActionButton) findViewById(R.id.fab_contact);
        // Back pops fragments without passing through showFragment, so the button's visibility is
        // recomputed from whatever fragment is now in the frame.
        getSupportFragmentManager().addOnBackStackChangedListener(
                new FragmentManager.OnBackStackChangedListener() {
                    @Override
                    public void onBackStackChanged() {
                        showContactButton(getSupportFragmentManager()
                                .findFragmentById(R.id.content_frame));
                    }
                });

        // After a re-creation the fragment manager restores the shown fragment itself, so a first
        // screen is only added on a fresh start.
        if (savedInstanceState == null) {
            // A launcher asking to pick an icon opens straight on the icons, with picking enabled
            // so that a tapped icon is handed back.
            if ("org.adw.launcher.icons.ACTION_PICK_ICON".equals(getIntent().getAction())) {
                IconSettings.setEnabled(true);
                navigationView.setCheckedItem(R.id.navigation_icons);
                showFragment(new IconsFragment(), "icons", false, 3, getString(R.string.drawer_icons));
            } else {
                navigationView.setCheckedItem(R.id.navigation_home);
                showFragment(new HomeFragment(), "home", false, 0, getString(R.string.drawer_home));
            }
        }
    }

    /**
     * Puts the fragment in the content frame under tag, with the toolbar title and the drawer
     * position of its screen.
     */
    public void showFragment(Fragment fragment, String tag, boolean addToBackStack,
            int drawerPosition, String title) {
        // The settings screen is a framework fragment in the same frame, unknown to the support
        // manager, so it is removed first or it would stay over the new fragment.
        android.app.Fragment settings = getFragmentManager().findFragmentById(R.id.content_frame);
        if (settings != null) {
            getFragmentManager().beginTransaction().remove(settings).commit();
        }
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction().replace(R.id.content_frame, fragment, tag);
        if (addToBackStack) {
            // The tag doubles as the back-stack entry name; home, loading and retry are added with
            // addToBackStack false.
            transaction.addToBackStack(tag);
        }
        transaction.commit();
        setTitle(title);
        this.drawerPosition = drawerPosition;
        showContactButton(fragment);
    }

    void showContactButton(Fragment fragment) {
        // A null fragment is not a ContactFragment, so null hides the button.
        contactButton.setVisibility(fragment instanceof ContactFragment ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        drawerLayout.closeDrawer(GravityCompat.START);
        int id = item.getItemId();
        if (id == R.id.navigation_home) {
            showFragment(new HomeFragment(), "home", false, 0, getString(R.string.drawer_home));
        } else if (id == R.id.navigation_apply) {
            // Grid or list follows the saved layout preference; either way the tag is "launcher"
            // and the drawer position is 1.
            showFragment(LayoutPreferences.isGridLayout(this) ? new LauncherGridFragment()
                    : new LauncherListFragment(), "launcher", true, 1, getString(R.string.drawer_launcher));
        } else if (id == R.id.navigation_wallpaper) {
            // With no active connection, a dialog explains and false is returned so the drawer
            // doesn't mark the entry as selected.
            if (!WallpaperHelper.hasPermission(this)) {
                new MaterialDialog.Builder(this)
                        .title(getString(R.string.noconnection))
                        .content(getString(R.string.noconnection_msg))
                        .positiveText(R.string.okay)
                        .theme(ThemeUtils.getThemeType(this) == 0 ? Theme.LIGHT : Theme.DARK)
                        .build()
                        .show();
                return false;
            }
            showWallpapers();
        } else if (id == R.id.navigation_icons) {
            showFragment(new IconsFragment(), "icons", true, 3, getString(R.string.drawer_icons));
        } else if (id == R.id.navigation_request) {
            showFragment(new IconRequestFragment(), "icon_request", true, 4, getString(R.string.drawer_request));
        } else if (id == R.id.navigation_contact) {
            showFragment(new ContactFragment(), "contact", true, 5, getString(R.string.drawer_social));
        } else if (id == R.id.navigation_settings) {
            // Mirror of showFragment's cleanup: the support fragment is removed so the framework
            // SettingsFragment isn't drawn under or over it.
            Fragment current = getSupportFragmentManager().findFragmentById(R.id.content_frame);
            if (current != null) {
                getSupportFragmentManager().beginTransaction().remove(current).commit();
            }
            // Settings is not put on the back stack, and drawerPosition 6 is set by hand here.
            getFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, new SettingsFragment(), "settings").commit();
            setTitle(getString(R.string.drawer_settings));
            drawerPosition = 6;
            showContactButton(null);
        }
        return true;
    }

    /**
     * The wallpapers of the first cached category; with none cached, the loading screen while the
     * feed is fetched, then the wallpapers or, when the fetch brought none, the retry screen.
     */
    void showWallpapers() {
        // With a cached feed, the screen lists the image URLs of the first category only.
        if (WallpaperCache.items != null) {
            Fragment wallpaperFragment = new WallpaperFragment();
            Bundle arguments = new Bundle();
            arguments.putSerializable("WallpaperFrag_data", WallpaperCache.items.get(0).data);
            wallpaperFragment.setArguments(arguments);
            showFragment(wallpaperFragment, "wallpaper", true, 2, getString(R.string.drawer_wallpaper));
            return;
        }
        final Fragment loading = new LoadingFragment();
        // The loading screen is kept off the back stack and gets drawer position 99, the value for
        // no drawer entry.
        showFragment(loading, "loading", false, 99, getString(R.string.drawer_wallpaper));
        ThemeApp.fetchWallpapers();
        // The handler posts to this thread's looper, the main one, and the check runs once, 5000
        // ms later. For example, a fetch done in 2 s shows the wallpapers at 5 s, while a fetch
        // taking 7 s still leads to the retry screen at 5 s.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the user moved to another screen meanwhile, the loading fragment is no longer
                // added and nothing is replaced.
                if (!loading.isAdded()) {
                    return;
                }
                if (WallpaperCache.items == null) {
                    showFragment(new RetryFragment(), "retry", false, 99, getString(R.string.retry));
                } else {
                    // With the cache now filled, this call takes the first branch and shows the
                    // wallpaper fragment.
                    showWallpapers();
                }
            }
        }, 5000L);
    }
}
