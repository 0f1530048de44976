/*
 * Runs the scripted session described below, and its static helpers serve the other tests as well.
 * install registers a fake launcher app, and windows lists the showing windows newest first. click
 * resolves a target to a view and taps it as a user would, and find searches a view tree
 * depth-first. Because click walks the windows in that order, a dialog or popup hides matches in
 * the activity below it. startedIntents pops Robolectric's queue of started activities, so each
 * intent is printed once.
 */
package com.bralevia.emptos;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: opens MainActivity in Robolectric as a device would, does the steps given in
 * -Dsteps (comma-separated: "drawer:Icons" picks a drawer entry, "click:X" taps the view with id
 * or text X, or that popup menu entry, "type:text" fills the first text field, "wait:ms", "back"),
 * then prints the toolbar title, the texts on screen and the intents started, and writes
 * target/screenshot.png. -Daction starts it with that intent action, -Dinstalled=pkg,pkg installs
 * launchers, -Doffline=true takes the network away. Not a test: surefire runs it only by name.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class Launch extends Screens {

    @Test
    public void start() throws Exception {
        // An unset property splits into one empty string, which is skipped.
        for (String pkg : System.getProperty("installed", "").split(",")) {
            if (!pkg.isEmpty()) {
                install(pkg);
            }
        }
        if (Boolean.getBoolean("offline")) {
            shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                    .setActiveNetworkInfo(null);
        }
        // Without -Daction the intent is ACTION_MAIN.
        start(new Intent(System.getProperty("action", Intent.ACTION_MAIN)));
        pause(1000);
        for (String step : System.getProperty("steps", "").split(",")) {
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("> " + step);
            // Takes the text after the first colon: "type:a:b" gives "a:b". For "back", which has
            // no colon, indexOf gives -1 and arg is the whole step, which goes unused.
            String arg = step.substring(step.indexOf(':') + 1);
            if (step.startsWith("drawer:")) {
                drawer(arg);
            } else if (step.startsWith("click:")) {
                tap(arg);
            } else if (step.startsWith("type:")) {
                // A null text makes find accept the first shown EditText.
                find(activity.getWindow().getDecorView(), EditText.class, null).setText(arg);
            } else if (step.startsWith("wait:")) {
                pause(Long.parseLong(arg));
            } else if (step.equals("back")) {
                activity.onBackPressed();
            }
            // Each step gets a second of clock and real time, and then its intents are printed.
            pause(1000);
            startedIntents(activity);
        }
        System.out.println("Title: " + activity.toolbar.getTitle() + "\nScreen:");
        for (View window : windows()) {
            System.out.println("  [window]");
            printTexts(window);
        }
        System.out.println("Finished: " + activity.isFinishing());
        screenshot(activity);
    }

    /**
     * Installs a package with a launchable activity.
     */
    static void install(String pkg) {
        // The activity is pkg plus ".Main", for example org.adw.launcher.Main, the text the
        // request screen lists.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // The MAIN and LAUNCHER filter is what lets getLaunchIntentForPackage find this activity.
        packageManager.addIntentFilterForActivity(main, launcher);
    }

    /**
     * Lets time pass on the clock and for real, so that background work can end.
     */
    static void pause(long millis) throws InterruptedException {
        // Runs in steps of 100 ms, rounded up: 250 runs three steps, 300 ms in all, and 0 runs
        // none.
        for (long waited = 0; waited < millis; waited += 100) {
            Thread.sleep(100);
            // Sleep gives real threads time, and idle moves the main looper's clock and runs what
            // is due.
            idle(100);
        }
    }

    /**
     * The windows on screen, the newest first: popups and dialogs before the activity.
     */
    static ArrayList<View> windows() {
        ArrayList<View> windows = new ArrayList<>();
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (view.isShown()) {
                // Inserting at 0 reverses the global list, so the window added last comes first.
                windows.add(0, view);
            }
        }
        return windows;
    }

    static void click(Activity activity, String target) {
        // This is 0 when no id has that name, and the target is then matched as text.
        int id = activity.getResources().getIdentifier(target, "id", activity.getPackageName());
        for (View root : windows()) {
            View view = id != 0 ? root.findViewById(id) : find(root, TextView.class, target);
            if (view == null) {
                continue;
            }
            View row = view;
            // Climbs to the view that is a direct child of a list or RecyclerView, or to the
            // window root if there is none.
            while (row.getParent() instanceof ViewGroup && !(row.getParent() instanceof AdapterView)
                    && !(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            // A list row with no listener of its own is clicked as an item, with its position and
            // id, so the list's item listener fires; this is how popup menu entries are reached.
            if (row.getParent() instanceof AdapterView && !view.hasOnClickListeners()) {
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
            } else if (row.getParent() instanceof RecyclerView && !view.hasOnClickListeners()) {
                row.performClick();
            } else {
                view.performClick();
            }
            // Only the newest window with a match is used.
            return;
        }
        System.out.println("  (nothing shows " + target + ")");
    }

    static <T extends View> T find(View view, Class<T> type, String text) {
        // A non-null text casts to TextView, so it needs a TextView type. Only shown views match,
        // searched in pre-order.
        if (type.isInstance(view) && view.isShown()
                && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void printTexts(View view) {
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // The loop condition keeps the walk out of hidden groups.
        for (int i = 0; view.isShown() && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            printTexts(((ViewGroup) view).getChildAt(i));
        }
    }

    static void startedIntents(Activity activity) {
        // Each call pops one intent, and the loop drains the queue.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            System.out.println("  started: " + intent + " " + intent.getDataString() + " " + intent.getExtras());
            Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            if (inner != null) {
                System.out.println("    chooser for: " + inner + " " + inner.getExtras());
            }
            // An intent for ApplyActivity is run through a short-lived ApplyActivity, and then the
            // queue is drained again.
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(ApplyActivity.class.getName())) {
                Robolectric.buildActivity(ApplyActivity.class, intent).setup().destroy();
                startedIntents(activity);
            }
        }
        // A finishing activity, as in pick mode, also has its result printed.
        if (activity.isFinishing()) {
            System.out.println("  result: " + shadowOf(activity).getResultCode() + " " + shadowOf(activity).getResultIntent());
        }
    }

    static void screenshot(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the activity window's size, and the other windows are drawn onto it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (View window : windows()) {
            if (window != root) {
                // other windows (dialogs, popups) are drawn over a dimmed screen, centred
                canvas.drawColor(Color.argb(120, 0, 0, 0));
                canvas.save();
                // Centres the window: a root 1080 px wide and a window 800 px wide give an x
                // offset of 140.
                canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
                window.draw(canvas);
                canvas.restore();
            }
        }
        // The path is relative to the working directory.
        File file = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
