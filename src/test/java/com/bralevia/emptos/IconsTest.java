/*
 * Checks the icon grid in its two uses. A tap opens a preview dialog, and in picking mode, started
 * by a launcher's pick action, a tap returns the icon and finishes. IconSettings.enabled is
 * static, so it is reset before each test.
 */
package com.bralevia.emptos;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bralevia.emptos.core.icon.IconDatabase;
import com.bralevia.emptos.core.icon.IconSettings;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The icon grid, its preview, and handing an icon to a launcher that asks for one.
 */
public class IconsTest extends Screens {

    @Before
    public void reset() {
        IconSettings.setEnabled(false);
    }

    /**
     * Position counts the grid's attached children, so it must be a cell that is on screen.
     */
    void tapIcon(int position) {
        click(((RecyclerView) activity.findViewById(R.id.recycler_view)).getChildAt(position));
    }

    @Test
    public void previewShowsTheTappedIconAndItsName() {
        start(null);
        drawer("Icons");
        assertEquals(6, ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        tapIcon(1);
        // The preview dialog is the newest window and shows the icon's name.
        assertNotNull(Launch.find(Launch.windows().get(0), TextView.class, "camera"));
        tap("Close");
        assertEquals(1, Launch.windows().size());
    }

    @Test
    public void pickReturnsTheIconToTheLauncherAndFinishes() {
        start(new Intent("org.adw.launcher.icons.ACTION_PICK_ICON"));
        assertEquals("Icons", activity.toolbar.getTitle().toString());
        tapIcon(2);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bitmap icon = shadowOf(activity).getResultIntent().getParcelableExtra("icon");
        // The centre pixel checks the returned bitmap's content, not only its presence.
        assertEquals(0xFF4CAF50, icon.getPixel(32, 32));
        assertTrue(activity.isFinishing());
        // Picking leaves the flag off.
        assertFalse(IconSettings.enabled);
    }

    @Test
    public void iconMissingFromTheDatabaseEndsInTheNotFoundSnackbar() {
        start(null);
        drawer("Icons");
        // Removes the camera row, keyed by its drawable id, so the tap at position 1 finds no
        // entry: no dialog opens and a not-found snackbar shows in the activity's window.
        new IconDatabase(activity).getWritableDatabase().delete("icons", "_id = ?",
                new String[] {String.valueOf(R.drawable.camera)});
        tapIcon(1);
        assertEquals(1, Launch.windows().size());
        assertNotNull(Launch.find(activity.getWindow().getDecorView(), TextView.class,
                activity.getString(R.string.icon_dialog_not_found)));
    }
}
