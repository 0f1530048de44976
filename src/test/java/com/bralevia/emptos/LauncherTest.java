/*
 * Checks the apply screen in both layouts, and ApplyActivity on its own. Nova and ADW are
 * installed before each test, so they sort first and show as installed, while the other launchers
 * are not installed. A row tap, the apply button and the menu entries each lead to one of three
 * places: the launcher itself, ApplyActivity with the launcher's name and install state, or its
 * store page.
 */
package com.bralevia.emptos;

import android.content.Intent;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bralevia.emptos.fragments.LauncherGridFragment;
import com.bralevia.emptos.fragments.LauncherListFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launchers, as a list or a grid, and applying the icon pack in one.
 */
public class LauncherTest extends Screens {

    @Before
    public void installNovaAndAdw() {
        Launch.install("com.teslacoilsw.launcher");
        Launch.install("org.adw.launcher");
    }

    /**
     * Only rows attached to the RecyclerView are read, so only the first few entries are compared.
     */
    List<String> titles(RecyclerView list) {
        ArrayList<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.launcher_title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void listShowsInstalledLaunchersFirstAndOpensApplyOnATap() throws Exception {
        start(null);
        drawer("Apply");
        assertTrue(shown() instanceof LauncherListFragment);
        RecyclerView list = (RecyclerView) shown().getView().findViewById(R.id.recycler_view);
        // Installed launchers come first, then the rest, each group in alphabetical order here.
        assertEquals(Arrays.asList("ADW", "Nova", "Action", "ADW EX", "Apex"), titles(list).subList(0, 5));
        View nova = list.getChildAt(1);
        // An installed row's title takes the launcher's own colour.
        assertEquals(activity.getResources().getColor(R.color.Nova),
                ((TextView) nova.findViewById(R.id.launcher_title)).getCurrentTextColor());
        assertEquals(View.VISIBLE, nova.findViewById(R.id.apply).getVisibility());
        // The apply button only shows for installed launchers.
        assertEquals(View.INVISIBLE, list.getChildAt(2).findViewById(R.id.apply).getVisibility());

        // Tapping apply opens the launcher itself.
        click(nova.findViewById(R.id.apply));
        assertEquals("com.teslacoilsw.launcher", started().getComponent().getPackageName());

        // A real wait, not idle: the list drops a tap that comes within 500 ms of the last, so the
        // row tap that follows must come later.
        Thread.sleep(500);
        click(nova);
        Intent apply = started();
        // A row tap opens ApplyActivity with the name and the install flag.
        assertEquals(ApplyActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals("Nova", apply.getStringExtra("extra_name"));
        assertTrue(apply.getBooleanExtra("extra_installed", false));
    }

    @Test
    public void listIgnoresASecondTapWithin500Ms() throws Exception {
        start(null);
        drawer("Apply");
        RecyclerView list = (RecyclerView) shown().getView().findViewById(R.id.recycler_view);
        Thread.sleep(500);
        // Rows 2 and 3 are Action and ADW EX; the second tap comes at once and must start nothing.
        click(list.getChildAt(2));
        click(list.getChildAt(3));
        assertEquals("Action", started().getStringExtra("extra_name"));
        assertNull(started());
        Thread.sleep(500);
        click(list.getChildAt(3));
        assertEquals("ADW EX", started().getStringExtra("extra_name"));
    }

    @Test
    public void gridOpensInstalledLaunchersAndAppliesOrDownloadsTheOthers() {
        // Committed before start, so the apply screen opens as a grid.
        PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit()
                .putBoolean("grid_layout", true).commit();
        start(null);
        drawer("Apply");
        assertTrue(shown() instanceof LauncherGridFragment);
        RecyclerView grid = (RecyclerView) shown().getView().findViewById(R.id.recycler_view);
        assertEquals(Arrays.asList("ADW", "Nova", "Action"), titles(grid).subList(0, 3));
        assertEquals("Installed", ((TextView) grid.getChildAt(1).findViewById(R.id.launcher_installed)).getText());
        // Grid cells label the install state.
        assertEquals("Not Installed", ((TextView) grid.getChildAt(2).findViewById(R.id.launcher_installed)).getText());

        // In the grid, an installed cell opens the launcher, and one that is not installed opens
        // ApplyActivity.
        click(grid.getChildAt(1));
        assertEquals("com.teslacoilsw.launcher", started().getComponent().getPackageName());
        click(grid.getChildAt(2));
        assertEquals("Action", started().getStringExtra("extra_name"));

        // The cell's menu offers Download, which goes to the store page by a market URI, and
        // Apply, which goes to ApplyActivity.
        click(grid.getChildAt(2).findViewById(R.id.launcher_menu));
        tap("Download");
        assertEquals("market://details?id=com.actionlauncher.playstore", started().getDataString());
        click(grid.getChildAt(2).findViewById(R.id.launcher_menu));
        tap("Apply");
        assertEquals("Action", started().getStringExtra("extra_name"));

        // From here an intent that no activity can handle throws, so Download starts nothing and
        // the playstore message shows in the activity's window instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        click(grid.getChildAt(2).findViewById(R.id.launcher_menu));
        tap("Download");
        assertNull(started());
        assertTrue(Launch.find(activity.getWindow().getDecorView(), TextView.class,
                activity.getString(R.string.playstore)) != null);
    }

    /**
     * Runs ApplyActivity with the given extras. It must finish during setup, and the first intent
     * it started is returned.
     */
    Intent apply(String name, boolean installed) {
        Intent intent = new Intent().putExtra("extra_name", name).putExtra("extra_installed", installed);
        ActivityController<ApplyActivity> controller = Robolectric.buildActivity(ApplyActivity.class, intent).setup();
        assertTrue(controller.get().isFinishing());
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    @Test
    public void applySendsTheLaunchersIntentOrOpensItOrItsStorePage() {
        Intent nova = apply("Nova", true);
        assertEquals("com.teslacoilsw.launcher.APPLY_ICON_THEME", nova.getAction());
        // Nova gets its own action, with this app's package as the icon theme.
        assertEquals("com.bralevia.emptos", nova.getStringExtra("com.teslacoilsw.launcher.extra.ICON_THEME_PACKAGE"));

        Launch.install("com.mycolorscreen.themer");
        Intent themer = apply("Themer", true);
        assertEquals(Intent.ACTION_MAIN, themer.getAction());
        // Themer, once installed, is opened through its launch activity.
        assertEquals("com.mycolorscreen.themer", themer.getComponent().getPackageName());

        // A launcher that is not installed leads to its store page.
        assertEquals("market://details?id=com.anddoes.launcher", apply("Apex", false).getDataString());
    }
}
