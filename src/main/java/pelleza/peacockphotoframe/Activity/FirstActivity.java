/*
 * Start screen that wires four buttons and fills a three-column grid of promoted apps from a JSON
 * feed cached in AppPrefs. onCreate sets up the views and calls checkSplashFreshness, which either
 * loads the cached feed or fetches a new one; a successful fetch stores the body and a timestamp,
 * then rechecks, so the grid is always filled from the cache path. The "gm" preference moves from
 * empty to "0" to "1", so FirstLaunchTask starts on an online launch only while the flag is "0".
 * onResume may show an interstitial ad behind a two-second wait dialog, then sets
 * SplashActivity.adReady so later resumes skip it.
 */
package pelleza.peacockphotoframe.Activity;

import app.photoframe.ui.SplashAppsAdapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import pelleza.peacockphotoframe.R;
import pelleza.peacockphotoframe.Utils.DemoApplication;

import dialogs.ActivityHelper;
import dialogs.LoadingDialogOptions;

import helpers.AppConstants;
import helpers.AppPrefs;
import helpers.FirstLaunchTask;
import helpers.NetworkClient;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Cleared on every onCreate.
     */
    public static ArrayList<String> pendingItems = new ArrayList<>();
    /**
     * These three static lists run in parallel, so index i of each belongs to the same feed entry;
     * they outlive the activity and are passed as-is to SplashAppsAdapter.
     */
    public static ArrayList<String> iconUrls = new ArrayList<>();
    public static ArrayList<String> appNames = new ArrayList<>();
    public static ArrayList<String> appLinks = new ArrayList<>();
    static SharedPreferences.Editor editor;
    LinearLayout startButton;
    ImageView policyButton;
    ImageView rateButton;
    ImageView moreButton;
    RecyclerView appGrid;
    AppPrefs appConfig;
    ActivityHelper progressDialog;
    int launchState = 0;
    private String gmFlag;
    private SharedPreferences prefs;
    /**
     * Only meaningful after checkSplashFreshness has run; it holds the gap between now and the
     * last stored fetch stamp.
     */
    private long elapsedMillis = 0;
    private boolean splashShown = false;
    private int hoursElapsed = 0;

    /**
     * Both stamps are formatted and parsed with one pattern, so the gap has one-second resolution,
     * and integer division truncates it to whole hours: a fetch at 09:15:00 checked at 15:14:59
     * gives 21599999 ms, which is 5 hours and keeps the cache, while 15:15:00 gives 6 and fetches.
     */
    private void checkSplashFreshness() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat timeFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String now = timeFormat.format(calendar.getTime());
        String lastFetch = AppPrefs.getString("time_of_get_app_splash");

        try {
            // If the stored stamp cannot be parsed, the catch sets 0 hours, which chooses the
            // cache path; an empty cache then fetches from there.
            Date d1 = timeFormat.parse(now);
            Date d2 = timeFormat.parse(lastFetch);
            elapsedMillis = d1.getTime() - d2.getTime();
            hoursElapsed = (int) (elapsedMillis / (1000 * 60 * 60));
        } catch (Exception e) {
            e.printStackTrace();
            hoursElapsed = 0;
        }

        // The cached list is reused for six hours, or while offline
        if ((hoursElapsed >= 0 && hoursElapsed < 6) || !isNetworkAvailable()) {
            loadCachedSplash();
        } else {
            fetchSplashData();
        }
    }

    /**
     * The cached body must hold a "data" array; without it getJSONArray throws, the catch below
     * logs it, and the grid keeps whatever adapter it had.
     */
    private void loadCachedSplash() {
        String cachedJson = AppPrefs.getString("splash1_json");
        if (!TextUtils.isEmpty(cachedJson)) {
            try {
                JSONObject json = new JSONObject(cachedJson);

                // Each link in AppConstants is replaced only by a non-empty feed value, so an
                // absent key leaves the earlier value in place.
                if (json.optString("ac_link") != null && !TextUtils.isEmpty(json.optString("ac_link"))) {
                    AppConstants.moreAppsLink = json.optString("ac_link");
                }
                if (json.optString("privacy_link") != null && !TextUtils.isEmpty(json.optString("privacy_link"))) {
                    AppConstants.privacyLink = json.optString("privacy_link");
                }

                JSONArray dataArray = json.getJSONArray("data");
                if (dataArray.length() != 0) {
                    // Cleared before refilling so repeated loads do not pile up duplicate entries.
                    iconUrls.clear();
                    appNames.clear();
                    appLinks.clear();

                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject obj = dataArray.getJSONObject(i);
                        // A missing field in any entry throws JSONException, which skips the
                        // adapter update after the lists have been partly refilled.
                        String appName = obj.getString("application_name");
                        String appLink = obj.getString("application_link");
                        String iconFile = obj.getString("icon");

                        // The feed gives only an icon file name, which is appended to a fixed
                        // image base path.
                        iconUrls.add("http://apps.example/images/" + iconFile);
                        appNames.add(appName);
                        appLinks.add(appLink);
                    }

                    SplashAppsAdapter adapter = new SplashAppsAdapter(FirstActivity.this, appLinks, iconUrls, appNames);
                    // Only the setAdapter call is posted to the UI thread, because this method can
                    // run from the fetch callback, off the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            appGrid.setAdapter(adapter);
                        }
                    });
                } else if (!splashShown) {
                    fetchSplashData();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            fetchSplashData();
        }
    }

    /**
     * Fetches on a new thread. The callback stores a successful body, stamps the time, then
     * rechecks, which now sees 0 hours and loads from the cache.
     */
    private void fetchSplashData() {
        // The request is started off the main thread so the network call does not block the UI.
        Thread splashThread = new Thread(new Runnable() {
            @Override
            public void run() {
                NetworkClient.request("splash_9/" + AppConstants.appId, new NetworkClient.DownloadCallback() {
                    @Override
                    public void onResponse(int code, String response) {
                        // Set before the status check, so even a failed answer stops the
                        // empty-data refetch in loadCachedSplash.
                        splashShown = true;
                        System.out.println("Response-" + response);
                        System.out.println("Code-" + code);
                        // A failed or empty answer is not cached: it would stand for the feed for six
                        // hours, and an empty cache would fetch again at once, without end.
                        if (code != HttpURLConnection.HTTP_OK || TextUtils.isEmpty(response)) {
                            return;
                        }

                        AppPrefs.putString("splash1_json", response);

                        // Stored in the same pattern checkSplashFreshness parses, so the recheck
                        // measures from this moment.
                        Calendar cal = Calendar.getInstance();
                        SimpleDateFormat fmt = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                        String timeStr = fmt.format(cal.getTime());

                        AppPrefs.putString("time_of_get_app_splash", timeStr);
                        checkSplashFreshness();
                    }
                });
            }
        });
        splashThread.start();
    }

    /**
     * No active network gives a null NetworkInfo and so false.
     */
    private boolean isNetworkAvailable() {
        // A network that is still connecting counts as available.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNet = cm.getActiveNetworkInfo();
        return activeNet != null && activeNet.isConnectedOrConnecting();
    }

    @Override
    public void onBackPressed() {
        try {
            // The flag is set before BackActivity starts so it can see the activity was reached
            // through Back.
            AppConstants.fromBack = Boolean.TRUE;
        } catch (Exception ignored) {
        }
        // Finishing here removes this screen from the stack, so Back leaves through BackActivity.
        startActivity(new Intent(FirstActivity.this, BackActivity.class));
        finish();
    }

    @Override
    public void onClick(View view) {
        // Policy and more-apps need a network and show a toast without one; rate does not check
        // the network; start does not finish, so Back from MainActivity returns here.
        switch (view.getId()) {
            case R.id.ivPolicy:
                if (isNetworkAvailable()) {
                    startActivity(new Intent(getApplicationContext(), WebActivity.class));
                } else {
                    Toast.makeText(this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.ivStartApp:
                startActivity(new Intent(FirstActivity.this, MainActivity.class));
                break;

            case R.id.ivMore:
                if (isNetworkAvailable()) {
                    // moreAppsLink may have been replaced by the feed's "ac_link" in
                    // loadCachedSplash.
                    Uri marketLink = Uri.parse(AppConstants.moreAppsLink);
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketLink);
                    try {
                        startActivity(marketIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(FirstActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.ivRate:
                Uri rateUri = Uri.parse("market://details?id=" + getPackageName());
                Intent rateIntent = new Intent(Intent.ACTION_VIEW, rateUri);
                // The store page opens in a new task with any earlier activities of that task
                // cleared.
                rateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                try {
                    startActivity(rateIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_first);

        progressDialog = new ActivityHelper(this);
        pendingItems.clear();
        appConfig = AppPrefs.getInstance(this);

        String appName = getResources().getString(R.string.app_name);
        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        // An empty string means the flag has never been stored, "0" means the first-launch task is
        // pending, and "1" means it has been started.
        gmFlag = prefs.getString("gm", "");

        // launchState is 0 in every new instance here, so this branch depends only on the stored
        // flag.
        if (launchState == 0 && gmFlag.equals("")) {
            SharedPreferences.Editor ed = prefs.edit();
            ed.putString("gm", "0");
            ed.commit();
            gmFlag = prefs.getString("gm", "");
        }

        // Offline, the flag stays "0", so the task is tried again on a later online launch; the
        // flag becomes "1" once execute is called, not when the task finishes.
        if (isNetworkAvailable()) {
            try {
                if (gmFlag.equals("0")) {
                    new FirstLaunchTask(getApplicationContext()).execute(appName);
                    editor = prefs.edit();
                    editor.putString("gm", "1");
                    editor.commit();
                }
            } catch (Exception ignored) {
            }
        }

        startButton = (LinearLayout) findViewById(R.id.ivStartApp);
        policyButton = (ImageView) findViewById(R.id.ivPolicy);
        rateButton = (ImageView) findViewById(R.id.ivRate);
        moreButton = (ImageView) findViewById(R.id.ivMore);

        startButton.setOnClickListener(this);
        policyButton.setOnClickListener(this);
        rateButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        appGrid = (RecyclerView) findViewById(R.id.grid_More_Apps);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        // The grid and its layout manager must exist before checkSplashFreshness, because the
        // cache path may set the adapter at once.
        appGrid.setLayoutManager(layoutManager);

        checkSplashFreshness();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ad path runs only when online and an interstitial is already loaded; otherwise
        // resuming does nothing.
        if (isNetworkAvailable() && DemoApplication.interstitialAd != null && DemoApplication.interstitialAd.isAdLoaded()) {
            if (!SplashActivity.adReady) {
                Log.e("---fbloaded if", "" + SplashActivity.adReady);
                if (DemoApplication.interstitialAd != null && DemoApplication.interstitialAd.isAdLoaded()) {
                    LoadingDialogOptions opts = new LoadingDialogOptions(FirstActivity.this);
                    opts.message = "Please wait...";
                    progressDialog.options = opts;
                    progressDialog.setCancelable(false);
                    progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    });
                    // The dialog cannot be cancelled, so the user waits the full two seconds
                    // before the ad.
                    progressDialog.show();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Both conditions are checked again after the delay because the ad
                            // state can change while waiting; if the ad is gone, the dialog
                            // closes, adReady stays false and a later resume tries again.
                            if (!SplashActivity.adReady) {
                                progressDialog.dismiss();
                                if (DemoApplication.interstitialAd != null && DemoApplication.interstitialAd.isAdLoaded()) {
                                    DemoApplication.showInterstitial();
                                    // A new interstitial is requested right after showing so one
                                    // can be ready next time, and adReady blocks repeats on later
                                    // resumes.
                                    DemoApplication.loadInterstitial();
                                    SplashActivity.adReady = true;
                                }
                            }
                        }
                    }, 2000);
                }
            } else {
                Log.e("---fbloaded else", "" + SplashActivity.adReady);
            }
        }
    }
}
