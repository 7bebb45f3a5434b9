/*
 * Robolectric tests of how the start, home and exit screens get their app list from a local feed
 * server and cache it in the app's shared preferences. Each test starts a FeedServer on a data
 * folder, either the stubs folder or a temporary one written by feedWith, and the @After hook
 * stops it. Helpers read the grid titles, the request count on the splash path and the cached JSON
 * with its timestamp. stamp backdates that timestamp to bring in the cache-age rules, and settle
 * gives background work time, so a count checked after it shows that no further request was made.
 */
package pelleza.peacockphotoframe.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import feed.FeedServer;
import helpers.AppConstants;
import pelleza.peacockphotoframe.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static pelleza.peacockphotoframe.Activity.Support.*;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    /**
     * Folder the feed server serves in most tests; its apps.json is also read directly to compare
     * with what the app caches.
     */
    static final String DATA = "stubs/server/feed/data";
    /**
     * Titles the data folder's feed lists, in grid order; shown must equal this exact list, so an
     * extra, missing or reordered row keeps the wait from passing.
     */
    static final List<String> APPS = List.of("Blue Notes", "Green Garden", "Orange Clock");
    /**
     * Pattern for the time_of_get_app_splash value: stamp writes with it and the first test parses
     * the app's stored value with it, so a stored value in another format makes that parse throw.
     */
    static final SimpleDateFormat TIME = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

    /**
     * Each test assigns it, since stopServer calls stop on it after every test.
     */
    FeedServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Serves one given JSON text as apps.json from a fresh temporary folder, for feeds unlike the
     * stock data, such as an empty list or custom links.
     */
    static FeedServer feedWith(String json) throws Exception {
        File dir = Files.createTempDirectory("feed").toFile();
        Files.writeString(new File(dir, "apps.json").toPath(), json);
        return feed(dir.getPath());
    }

    static FirstActivity start() {
        // setup() takes the activity through create, start and resume, so its grid can be read as
        // soon as this returns.
        return Robolectric.buildActivity(FirstActivity.class).setup().get();
    }

    /**
     * Collects the text of the titleId view in each grid child, in child order; only laid-out
     * children count. The id differs by screen: tv_title on start and home, txtName on exit.
     */
    static List<String> shown(Activity activity, int titleId) {
        RecyclerView grid = activity.findViewById(R.id.grid_More_Apps);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(titleId)).getText().toString());
        }
        return names;
    }

    /**
     * The preference file named after the package, in private mode, where the tests find the feed
     * cache and its timestamp.
     */
    static SharedPreferences prefs() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    static ConnectivityManager network() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Backdates the cache timestamp by hoursAgo hours; the long factor keeps the product in long
     * arithmetic. Example: 7 gives now minus 25,200,000 ms, past the 6-hour limit the tests rely
     * on.
     */
    static void stamp(int hoursAgo) {
        prefs().edit().putString("time_of_get_app_splash",
                TIME.format(new Date(System.currentTimeMillis() - hoursAgo * 3600_000L))).commit();
    }

    /** Lets background work run a while, for checks that nothing more happens. */
    static void settle() throws InterruptedException {
        // Ten rounds of idle(20) and a real 30 ms sleep, so both posted tasks and other threads
        // get time to act.
        for (int i = 0; i < 10; i++) {
            idle(20);
            Thread.sleep(30);
        }
    }

    int fetches() {
        // Requests seen on the splash path, 0 before the first one.
        return server.hits.getOrDefault("/splash_9/pelleza.peacockphotoframe", 0);
    }

    /** The start screen fills its grid from the server and caches the feed with its time. */
    @Test
    public void startScreenFillsItsGridFromTheServer() throws Exception {
        server = feed(DATA);
        FirstActivity first = start();
        // The grid fills only after the feed arrives, so the test waits for the titles before
        // checking the request count and the cache.
        waitFor(() -> shown(first, R.id.tv_title).equals(APPS));
        assertEquals(1, fetches());
        // The cache must hold the served body exactly, character for character.
        assertEquals(Files.readString(Paths.get(DATA, "apps.json")), prefs().getString("splash1_json", ""));
        long age = System.currentTimeMillis() - TIME.parse(prefs().getString("time_of_get_app_splash", "")).getTime();
        // Formatting drops milliseconds, so the parsed time is at most the real write time; age
        // must be 0 or more and under a minute.
        assertTrue(age >= 0 && age < 60_000);
    }

    /** Under 6 hours or offline the cache is used without a request; older, it is fetched again. */
    @Test
    public void cacheIsUsedWhenFreshOrOfflineAndRefetchedWhenStale() throws Exception {
        server = feed(DATA);
        FirstActivity first = start();
        waitFor(() -> shown(first, R.id.tv_title).equals(APPS));
        // A second start within 6 hours shows the cached list; settle then confirms no request was
        // sent, keeping the count at 1.
        FirstActivity again = start();
        waitFor(() -> shown(again, R.id.tv_title).equals(APPS));
        settle();
        assertEquals(1, fetches());

        // Kept so the connection can be restored after the offline phase.
        NetworkInfo online = network().getActiveNetworkInfo();
        // With no active network and a cache 7 hours old, the start screen still shows the cached
        // list and sends nothing.
        shadowOf(network()).setActiveNetworkInfo(null);
        stamp(7);
        FirstActivity offline = start();
        waitFor(() -> shown(offline, R.id.tv_title).equals(APPS));
        settle();
        assertEquals(1, fetches());

        // Back online with the same 7-hour stamp, the stale cache brings exactly one more request.
        shadowOf(network()).setActiveNetworkInfo(online);
        stamp(7);
        FirstActivity stale = start();
        waitFor(() -> shown(stale, R.id.tv_title).equals(APPS));
        assertEquals(2, fetches());
    }

    /** An empty list makes one more fetch per start, not a loop. */
    @Test
    public void emptyListIsFetchedOnceMoreWithoutLoop() throws Exception {
        // An empty data array never fills the grid, so the test waits on the request count instead
        // of titles.
        server = feedWith("{\"data\": []}");
        start();
        waitFor(() -> fetches() == 1);
        settle();
        assertEquals(1, fetches());
        // A new start asks once more, since nothing was cached, but again only once.
        start();
        waitFor(() -> fetches() == 2);
        settle();
        assertEquals(2, fetches());
    }

    /** A failed or empty answer is not cached: the stale feed stays, and an empty one is not fetched again and again. */
    @Test
    public void failedOrEmptyAnswerIsNotCached() throws Exception {
        String json = Files.readString(Paths.get(DATA, "apps.json"));
        // Seeds the cache with the stock feed; the 7-hour stamp below makes it stale, so the start
        // must refetch.
        prefs().edit().putString("splash1_json", json).commit();
        // An empty temporary folder has no apps.json to serve.
        File dir = Files.createTempDirectory("feed").toFile();
        server = feed(dir.getPath());
        stamp(7);
        start();
        waitFor(() -> fetches() == 1);
        settle();
        // After the failed answer the seeded feed is still in place.
        assertEquals(json, prefs().getString("splash1_json", ""));

        // Now apps.json exists but is empty; the second stale start fetches once and the cache
        // keeps the seeded feed.
        Files.writeString(new File(dir, "apps.json").toPath(), "");
        stamp(7);
        start();
        waitFor(() -> fetches() == 2);
        settle();
        assertEquals(2, fetches());
        assertEquals(json, prefs().getString("splash1_json", ""));
    }

    /** Start opens MainActivity listing the feed; Back opens BackActivity, whose grid comes from exit_json. */
    @Test
    public void homeListAndExitGridShowTheFeed() throws Exception {
        server = feed(DATA);
        FirstActivity first = start();
        waitFor(() -> shown(first, R.id.tv_title).equals(APPS));
        first.findViewById(R.id.ivStartApp).performClick();
        // next is expected to yield the MainActivity that the Start click launched.
        MainActivity main = next(first, MainActivity.class);
        waitFor(() -> shown(main, R.id.tv_title).equals(APPS));
        main.onBackPressed();
        BackActivity back = next(main, BackActivity.class);
        waitFor(() -> shown(back, R.id.txtName).equals(APPS));
        // The exit screen's cache ends up identical to the start screen's.
        assertEquals(prefs().getString("splash1_json", ""), prefs().getString("exit_json", ""));
    }

    /** Policy loads the feed's privacy_link and More opens its ac_link. */
    @Test
    public void policyAndMoreUseTheFeedsLinks() throws Exception {
        // Defaults are set first, so the asserted URLs can only come from the feed's privacy_link
        // and ac_link.
        AppConstants.privacyLink = "http://apps.example/privacy.html";
        AppConstants.moreAppsLink = "http://apps.example/more";
        server = feedWith("{\"ac_link\": \"http://apps.example/all\", \"privacy_link\": \"http://apps.example/p.html\","
                + " \"data\": [{\"application_name\": \"Blue Notes\", \"application_link\": \"http://apps.example/n\","
                + " \"icon\": \"a.png\"}]}");
        FirstActivity first = start();
        waitFor(() -> shown(first, R.id.tv_title).equals(List.of("Blue Notes")));
        first.findViewById(R.id.ivPolicy).performClick();
        WebActivity web = next(first, WebActivity.class);
        assertEquals("http://apps.example/p.html",
                shadowOf((WebView) web.findViewById(R.id.wvPrivacyPolicy)).getLastLoadedUrl());
        first.findViewById(R.id.ivMore).performClick();
        // More sends a VIEW intent whose data is the feed's ac_link.
        Intent more = shadowOf(first).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("http://apps.example/all", more.getDataString());
    }

    /** A row's icon arrives and a tap opens its link, or toasts when nothing can open it. */
    @Test
    public void rowShowsItsIconAndOpensItsLink() throws Exception {
        server = feed(DATA);
        FirstActivity first = start();
        waitFor(() -> shown(first, R.id.tv_title).equals(APPS));
        View row = ((RecyclerView) first.findViewById(R.id.grid_More_Apps)).getChildAt(0);
        // The icon arrives apart from the title, so the test waits until the thumbnail has a
        // drawable.
        waitFor(() -> ((ImageView) row.findViewById(R.id.img_thumbnail)).getDrawable() != null);
        row.performClick();
        Intent open = shadowOf(first).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The tap sends a VIEW intent for the first row's market URI.
        assertEquals("market://details?id=some.example.notes", open.getDataString());

        // With checkActivities on, Robolectric throws when no installed activity resolves the
        // intent, so the same tap now ends in the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        row.performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    /** The first online launch reports the app's name once; an offline launch does not use it up. */
    @Test
    public void firstOnlineLaunchIsReportedOnce() throws Exception {
        server = feed(DATA);
        NetworkInfo online = network().getActiveNetworkInfo();
        // Offline launch first: no report may reach the server.
        shadowOf(network()).setActiveNetworkInfo(null);
        start();
        settle();
        assertEquals(List.of(), server.reports);

        shadowOf(network()).setActiveNetworkInfo(online);
        // The first online start sends one report; the third start, after settle, adds none, so
        // the list holds the name once.
        start();
        waitFor(() -> !server.reports.isEmpty());
        start();
        settle();
        assertEquals(List.of("Peacock Photo Frame"), server.reports);
    }
}
