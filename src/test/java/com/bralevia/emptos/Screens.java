/*
 * Gives every test a fresh MainActivity built through the full lifecycle, keeping its controller
 * for later steps such as pause and resume. Each action (start, tap, click and drawer) ends with
 * idle(0). That runs main-thread work already due, such as fragment transactions, so the test sees
 * the resulting screen.
 */
package com.bralevia.emptos;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: MainActivity started as a device would, and a user's taps on it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {

    ActivityController<MainActivity> controller;
    MainActivity activity;

    void start(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        idle(0);
    }

    /**
     * Moves the main looper's clock forward by millis and runs every task due by then.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Taps the view with that id name or text, in the newest window that shows one.
     */
    void tap(String target) {
        Launch.click(activity, target);
        idle(0);
    }

    static void click(View view) {
        view.performClick();
        idle(0);
    }

    /**
     * Calls the selection handler directly, without opening the drawer; an unknown title does
     * nothing.
     */
    void drawer(String title) {
        for (int i = 0; i < activity.navigationView.getMenu().size(); i++) {
            MenuItem item = activity.navigationView.getMenu().getItem(i);
            if (item.getTitle().toString().equals(title)) {
                activity.onNavigationItemSelected(item);
            }
        }
        idle(0);
    }

    Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Pops the next started intent, or returns null when none is left.
     */
    Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }
}
