/*
 * Tests how the wallpaper feed is fetched, cached and shown, against a local HTTP server on
 * localhost:8000 that serves files from stubs/feed by request path. The static mode field switches
 * the server between serving files, answering 404 with no body, and sending a body that is not
 * JSON. A request counter lets a test wait until a fetch has reached the server. Before each test
 * the cached list WallpaperCache.items is cleared, the activity is started, and the test waits
 * until the start's fetch fills the list again. Because the server, mode and cache are static,
 * every test must reset them as the @Before does.
 */
package com.bralevia.emptos;

import android.app.WallpaperManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bralevia.emptos.core.wallpaper.WallpaperCache;
import com.bralevia.emptos.core.wallpaper.WallpaperItem;
import com.bralevia.emptos.fragments.HomeFragment;
import com.bralevia.emptos.fragments.LoadingFragment;
import com.bralevia.emptos.fragments.RetryFragment;
import com.bralevia.emptos.fragments.WallpaperFragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Wallpapers from the feed, served here from stubs/feed at R.string.wallpaper_url's address.
 */
public class WallpaperTest extends Screens {

    /**
     * One server is shared by the whole class: it is created in serve and stopped in stop.
     */
    static HttpServer server;
    /** "up" serves stubs/feed, "down" answers 404, "bad" serves a feed that is not JSON. */
    static volatile String mode = "up";
    /**
     * Incremented on the server's handler thread and read by the test thread, so a test can wait
     * for a new request to arrive.
     */
    static volatile int requests;

    @BeforeClass
    public static void serve() throws Exception {
        // The port is fixed. If it is already in use, create throws and the whole class fails in
        // @BeforeClass.
        server = HttpServer.create(new InetSocketAddress("localhost", 8000), 0);
        server.createContext("/", exchange -> {
            requests++;
            // The request path is appended to stubs/feed. For example, /images/forest.png maps to
            // stubs/feed/images/forest.png. Outside "bad" mode a missing file makes readAllBytes
            // throw, even in "down" mode.
            File file = new File("stubs/feed" + exchange.getRequestURI().getPath());
            byte[] body = mode.equals("bad") ? "not a feed".getBytes() : Files.readAllBytes(file.toPath());
            // A response length of -1 tells HttpServer there is no body, which is why the write
            // below is skipped in "down" mode.
            exchange.sendResponseHeaders(mode.equals("down") ? 404 : 200, mode.equals("down") ? -1 : body.length);
            if (!mode.equals("down")) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    /**
     * Polls up to 100 times at 50 ms (about 5 s), running idle(0) each round so posted work and
     * callbacks can run. On timeout it returns quietly and leaves the failure to the caller's next
     * assertion.
     */
    static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(0);
        }
    }

    /** Waits for the fetch that the start makes; a test then has that list or empties it. */
    @Before
    public void startWithTheFetchedList() throws Exception {
        mode = "up";
        WallpaperCache.items = null;
        start(null);
        await(() -> WallpaperCache.items != null);
    }

    @Test
    public void fetchesTheFeedAtStartAndListsTheFirstCategory() {
        // The first category's data keeps the feed order, so item 1 in the list below is
        // forest.png.
        assertEquals("Nature", WallpaperCache.items.get(0).name);
        assertEquals(Arrays.asList("http://localhost:8000/images/ocean.png", "http://localhost:8000/images/forest.png"),
                WallpaperCache.items.get(0).data);
        tap("actions_wallpaper");
        assertTrue(shown() instanceof WallpaperFragment);
        ListView list = (ListView) activity.findViewById(R.id.wallpaper_list);
        assertEquals("forest.png", list.getAdapter().getItem(1));
    }

    @Test
    public void aTapSavesTheWallpaperAndSetsIt() throws Exception {
        drawer("Wallpapers");
        tap("forest.png");
        await(() -> Launch.find(activity.getWindow().getDecorView(), TextView.class, "Wallpaper Set Successfully") != null);
        // A successful tap leaves a non-empty copy in the app directory and a system wallpaper
        // bitmap.
        assertTrue(new File(ThemeApp.getDirectory(), "forest.png").length() > 0);
        assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // With the server answering 404, downloading ocean.png fails and the failure message must
        // appear.
        mode = "down";
        idle(5000);
        tap("ocean.png");
        await(() -> Launch.find(activity.getWindow().getDecorView(), TextView.class, "Wallpaper Could Not Be Set") != null);
        assertNotNull(Launch.find(activity.getWindow().getDecorView(), TextView.class, "Wallpaper Could Not Be Set"));
    }

    @Test
    public void retryFetchesAgainAndMovesOnWhenTheListCame() throws Exception {
        // With no cached list, the wallpaper action shows the retry screen instead of the list.
        WallpaperCache.items = null;
        tap("actions_wallpaper");
        RetryFragment retry = (RetryFragment) shown();
        mode = "down";
        tap("button_retry");
        idle(5000);
        assertTrue(shown() instanceof RetryFragment);
        // A failed retry shows a new RetryFragment instance, not the old one.
        assertNotSame(retry, shown());

        // If the user has moved to Home before a successful retry completes, Home stays shown.
        // When they stay put, the screen moves on to WallpaperFragment.
        mode = "up";
        tap("button_retry");
        drawer("Home");
        await(() -> WallpaperCache.items != null);
        idle(5000);
        assertTrue(shown() instanceof HomeFragment);

        WallpaperCache.items = null;
        tap("actions_wallpaper");
        tap("button_retry");
        await(() -> WallpaperCache.items != null);
        idle(5000);
        assertTrue(shown() instanceof WallpaperFragment);
    }

    @Test
    public void drawerShowsLoadingWhileItFetchesThenTheListOrRetry() throws Exception {
        WallpaperCache.items = null;
        drawer("Wallpapers");
        // The spinner is visible while loading and becomes invisible once the list is shown.
        assertTrue(shown() instanceof LoadingFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.base_progressSpinner).getVisibility());
        await(() -> WallpaperCache.items != null);
        idle(5000);
        assertTrue(shown() instanceof WallpaperFragment);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.base_progressSpinner).getVisibility());

        WallpaperCache.items = null;
        mode = "down";
        drawer("Wallpapers");
        idle(5000);
        assertTrue(shown() instanceof RetryFragment);
    }

    @Test
    public void aFeedThatIsNotValidLeavesTheCachedList() throws Exception {
        // Holds the current list so assertSame can prove that a bad feed does not replace it.
        ArrayList<WallpaperItem> cached = WallpaperCache.items;
        mode = "bad";
        int before = requests;
        ThemeApp.fetchWallpapers();
        // Waiting for the counter only proves the request arrived, so the extra 200 ms sleep gives
        // the response time to be parsed and rejected.
        await(() -> requests > before);
        Thread.sleep(200);
        assertSame(cached, WallpaperCache.items);
    }
}
