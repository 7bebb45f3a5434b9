/*
 * Robolectric tests of the start screen's buttons, the privacy page, the exit screen's rate and
 * exit dialogs and the album's back arrow. Before each test both feed caches get an empty JSON
 * object with a timestamp of now, and gm is set to 1, which the setup comment ties to the first
 * launch having been reported. Helpers take the device offline, read the next started intent and
 * open the exit screen with a short idle so its dialogs can appear.
 */
package pelleza.peacockphotoframe.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.*;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.text.SimpleDateFormat;
import java.util.Date;

import dialogs.ActivityHelper;
import helpers.AppConstants;
import pelleza.peacockphotoframe.R;

import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;
import static pelleza.peacockphotoframe.Activity.AlbumShareTest.*;
import static pelleza.peacockphotoframe.Activity.Support.*;

@RunWith(RobolectricTestRunner.class)
public class StartExitTest {

    /**
     * Store page for this package; Rate must send exactly this URI.
     */
    static final Uri STORE = Uri.parse("market://details?id=pelleza.peacockphotoframe");

    static SharedPreferences prefs() {
        return getApplication().getSharedPreferences(getApplication().getPackageName(), Context.MODE_PRIVATE);
    }

    /** A fresh feed cache for the start and exit screens; the first launch already reported. */
    @Before
    public void cache() {
        cache("{}");
    }

    static void cache(String json) {
        // Both timestamps are now, so both caches count as fresh.
        String now = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date());
        prefs().edit().putString("splash1_json", json).putString("time_of_get_app_splash", now)
                .putString("exit_json", json).putString("time_of_get_app_EXIT", now).putString("gm", "1").commit();
    }

    static void offline() {
        shadowOf((ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static BackActivity visitExit() {
        BackActivity back = Robolectric.buildActivity(BackActivity.class).setup().get();
        idle(100);
        return back;
    }

    /** The start screen's buttons, online and offline, and Back. */
    @Test
    public void startScreenButtons() throws Exception {
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        click(first, R.id.ivStartApp);
        next(first, MainActivity.class);
        click(first, R.id.ivPolicy);
        next(first, WebActivity.class);

        // With checkActivities on, an intent no installed activity handles makes startActivity
        // throw, so Rate first shows the no-store toast; after a market handler is installed it
        // starts the store intent.
        shadowOf(getApplication()).checkActivities(true);
        click(first, R.id.ivRate);
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
        IntentFilter store = new IntentFilter(Intent.ACTION_VIEW);
        store.addDataScheme("market");
        install("com.android.vending", store);
        click(first, R.id.ivRate);
        assertEquals(STORE, started(first).getData());

        // Offline, Policy and More start nothing and each toast: three toasts in all with the
        // earlier one, the latest being the no-connection text.
        offline();
        click(first, R.id.ivPolicy);
        click(first, R.id.ivMore);
        assertNull(started(first));
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
        first.onBackPressed();
        next(first, BackActivity.class);
    }

    /** The policy page loads the privacy link; mailto: leaves the WebView, http stays. */
    @Test
    public void policyPageLeavesForNonWebLinks() {
        WebActivity web = Robolectric.buildActivity(WebActivity.class).setup().get();
        WebView page = web.findViewById(R.id.wvPrivacyPolicy);
        assertEquals(AppConstants.privacyLink, shadowOf(page).getLastLoadedUrl());

        WebViewClient client = shadowOf(page).getWebViewClient();
        // false lets the WebView load https itself; true means the app handled the mailto link by
        // starting a VIEW intent.
        assertFalse(client.shouldOverrideUrlLoading(page, "https://apps.example/terms.html"));
        assertNull(started(web));
        assertTrue(client.shouldOverrideUrlLoading(page, "mailto:help@apps.example"));
        Intent mail = started(web);
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals(Uri.parse("mailto:help@apps.example"), mail.getData());
    }

    /** The rate dialog on the first exit visit; Remind later and Rate store the answer. */
    @Test
    public void rateDialogOnFirstExitVisit() {
        // showRateDialog is set before each visit that should show the dialog.
        AppConstants.showRateDialog = true;
        visitExit();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.findViewById(R.id.remindlater).performClick();
        assertFalse(rate.isShowing());
        // Remind later counts one showing and leaves isRated false; the default of true makes a
        // missing key fail.
        assertEquals(1, prefs().getInt("dialog_count", 0));
        assertFalse(prefs().getBoolean("isRated", true));

        AppConstants.showRateDialog = true;
        BackActivity back = visitExit();
        ShadowDialog.getLatestDialog().findViewById(R.id.rate).performClick();
        assertEquals(STORE, started(back).getData());
        // Rate opens the store page and stores isRated true; the default of false makes a missing
        // key fail.
        assertTrue(prefs().getBoolean("isRated", false));
    }

    /** Back shows the wait dialog, then the exit dialog; Exit closes the app. */
    @Test
    public void backShowsWaitThenExitDialog() {
        // With the rate dialog off, the first dialog after Back is the wait dialog: 1000 ms
        // online, 600 ms offline.
        AppConstants.showRateDialog = false;
        exitDialogAfter(1000);
        offline();
        BackActivity back = exitDialogAfter(600);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit).performClick();
        assertTrue(back.isFinishing());
    }

    static BackActivity exitDialogAfter(long wait) {
        BackActivity back = visitExit();
        back.onBackPressed();
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting instanceof ActivityHelper && waiting.isShowing());
        // One millisecond before the wait ends the wait dialog is still the latest; at the end it
        // closes and the exit dialog with its Exit button shows.
        idle(wait - 1);
        assertSame(waiting, ShadowDialog.getLatestDialog());
        idle(1);
        assertFalse(waiting.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit).isShown());
        return back;
    }

    /** The album's back arrow opens home (Back on home: FeedTest). */
    @Test
    public void albumBackArrowOpensHome() {
        grantStorage();
        MyAlbumActivity album = Robolectric.buildActivity(MyAlbumActivity.class).setup().get();
        click(album, R.id.back);
        next(album, MainActivity.class);
    }
}
