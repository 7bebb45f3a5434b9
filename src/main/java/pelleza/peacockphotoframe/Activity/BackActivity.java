/*
 * Shows an exit screen with a three-column grid of other apps, read from a JSON feed that is
 * cached in preferences and fetched again once the cache is six or more hours old. Pressing back
 * opens a short loading dialog. After that it shows either a loaded interstitial or the exit
 * dialog, and closing the interstitial also opens the exit dialog. The exit dialog can carry a
 * native ad and has a button that ends the task. onResume may show a rating prompt, driven by a
 * counter and flags kept through AppConstants. The three static lists hold the parsed feed and are
 * handed to the grid's adapter.
 */
package pelleza.peacockphotoframe.Activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import pelleza.peacockphotoframe.R;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import helpers.AppConstants;
import helpers.AppPrefs;
import helpers.NetworkClient;
import dialogs.ActivityHelper;
import dialogs.LoadingDialogOptions;
import app.photoframe.ui.ExitAppsAdapter;

public class BackActivity extends AppCompatActivity {
    /**
     * Static, so shared by every instance. The three lists are index-aligned: entry i of each list
     * describes the same app, and loadExitApps clears and refills all three together.
     */
    public static ArrayList<String> imageUrls =new ArrayList<>();
    public static ArrayList<String> appNames =new ArrayList<>();
    public static ArrayList<String> appLinks =new ArrayList<>();

    LinearLayout exitDialogLayout,adContainer;
    RecyclerView moreAppsGrid;
    ActivityHelper loadingDialog;
    public InterstitialAd interstitialAd;
    NativeAd nativeAd;
    private AppPrefs prefs;
    /**
     * Whole hours between now and the stored fetch time, truncated toward zero. It is 0 when the
     * stored time cannot be parsed.
     */
    private int hoursSinceLastExit;
    /**
     * Set when any response arrives, so an empty data array in the cache triggers at most one
     * fetch per instance instead of a fetch, decideExitFlow, loadExitApps cycle.
     */
    private boolean exitDataFetched = false;

    // Uses the cached list when it was fetched less than 6 hours ago or when offline
    private void decideExitFlow() {
        Calendar calendar = Calendar.getInstance();
        // Now and the stored time both pass through this same pattern, so formatting now and
        // parsing it back drops milliseconds and both values are compared to the second.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String currentTime = dateFormat.format(calendar.getTime());
        String lastTime = AppPrefs.getString("time_of_get_app_EXIT");

        try {
            Date d1 = dateFormat.parse(currentTime);
            // Any value this pattern cannot parse throws and is caught below, which sets the hour
            // count to 0. That reads as fresh, so loadExitApps runs and fetches when it finds no
            // cached JSON.
            Date d2 = dateFormat.parse(lastTime);
            long diffMs = d1.getTime() - d2.getTime();
            // Example: a gap of 5 h 59 min is 21,540,000 ms / 3,600,000 = 5 by integer division,
            // so the cache is still used; 6 h gives 6 and triggers a fetch. A stored time later
            // than now gives a negative count and also fetches when online.
            this.hoursSinceLastExit = (int)(diffMs / (1000 * 60 * 60));
        } catch (Exception e) {
            e.printStackTrace();
            this.hoursSinceLastExit = 0;
        }

        // && binds tighter than ||, so the cache is read when the age is 0 to 5 hours, or when
        // offline at any age.
        if (this.hoursSinceLastExit >= 0 && this.hoursSinceLastExit < 6 || !isNetworkAvailable()) {
            loadExitApps();
        } else {
            fetchExitData();
        }
    }

    @Override
    public void onBackPressed() {
        // The options are rebuilt on every press and set on the dialog object created in onCreate.
        LoadingDialogOptions loadingDialogOptions = new LoadingDialogOptions(this);
        loadingDialogOptions.message = "Please wait...";
        loadingDialog.options = loadingDialogOptions;
        loadingDialog.setCancelable(false);
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        // The dialog is not cancelable, so it stays up for the full delay before one of the
        // callbacks dismisses it.
        loadingDialog.show();
        if (isNetworkAvailable()) {
                // The online path waits 1000 ms, which gives the interstitial requested in
                // onCreate time to finish loading.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        {
                            loadingDialog.dismiss();
                            // Reached one second after the loading dialog opens when online; if
                            // the interstitial is loaded it is shown instead, and the listener's
                            // onAdClosed() opens the exit dialog later.
                            if ( interstitialAd.isLoaded()) {
                                interstitialAd.show();
                            }
                            else {
                                showExitDialog(BackActivity.this);
                            }
                        }
                    }
                }, 1000);
        } else {
            // The offline path skips the interstitial and opens the exit dialog after 600 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                    showExitDialog(BackActivity.this);

                }
            }, 600);        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is set before setContentView, so the layout is shown without the status bar.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_back);
            // The ad is requested as soon as the activity is created, so it may be ready by the
            // time back is pressed. onBackPressed falls back to the exit dialog when it is not
            // ready.
            interstitialAd = new InterstitialAd(BackActivity.this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.ads_interstitial));
            interstitialAd.loadAd(new AdRequest.Builder().build());
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // On the interstitial path, closing the ad is the only step that opens the
                    // exit dialog.
                    showExitDialog(BackActivity.this);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }
            });
        // onBackPressed uses this helper directly, so it must be assigned here before any back
        // press.
        loadingDialog = new ActivityHelper(this);
        prefs = AppPrefs.getInstance(this);
        moreAppsGrid=findViewById(R.id.grid_More_Apps);
        // Three columns, so apps fill the grid three to a row.
        GridLayoutManager moreAppsGridLayoutManager = new GridLayoutManager(this, 3);
        moreAppsGrid.setLayoutManager(moreAppsGridLayoutManager);

        exitDialogLayout=findViewById(R.id.exit_dialog);
        // Runs last, because loadExitApps may attach an adapter to moreAppsGrid, which must
        // already have its layout manager.
        decideExitFlow();
    }
    /**
     * Returns true only when there is an active network that is connected or connecting, and false
     * when there is no active network.
     */
    final boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            return true;
        } else {
            return false;
        }
    }




    /**
     * The request starts on a new worker thread. Because of that, loadExitApps posts its
     * setAdapter call through runOnUiThread when reached from this callback.
     */
    private void fetchExitData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The endpoint path is "splash_9/" followed by the app id from AppConstants.
                NetworkClient.request("splash_9/" + AppConstants.appId, new NetworkClient.DownloadCallback() {
                    @Override
                    public void onResponse(int code, String response) {
                        // Set before the status check, so even a failed answer counts as a fetch
                        // for this instance and stops loadExitApps from asking again on an empty
                        // data array.
                        exitDataFetched = true;
                        System.out.println("Response-"+response);
                        System.out.println("Code-"+code);
                        // A failed or empty answer is not cached: it would stand for the feed for six
                        // hours, and an empty cache would fetch again at once, without end.
                        if (code != HttpURLConnection.HTTP_OK || TextUtils.isEmpty(response)) {
                            return;
                        }
                        // The body and time are stored; the rerun of decideExitFlow then sees
                        // under 6 hours and reads this cache.
                        AppPrefs.putString("exit_json", response);
                        Calendar calendar = Calendar.getInstance();
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                        // Saved in the same pattern that decideExitFlow parses, so the age check
                        // can read it back.
                        String fetchTime = dateFormat.format(calendar.getTime());
                        AppPrefs.putString("time_of_get_app_EXIT", fetchTime);
                        decideExitFlow();
                    }
                });
            }
        }).start();
    }

    private void loadExitApps() {
        // A missing or empty cache skips parsing and goes straight to a fetch in the else branch.
        String json = AppPrefs.getString("exit_json");
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);

                // optString returns an empty string for a missing key, so only non-empty values
                // replace the AppConstants links and earlier values stay otherwise.
                if (jsonObject.optString("ac_link") != null && !TextUtils.isEmpty(jsonObject.optString("ac_link"))) {
                    AppConstants.moreAppsLink=jsonObject.optString("ac_link");
                }
                if (jsonObject.optString("privacy_link") != null && !TextUtils.isEmpty(jsonObject.optString("privacy_link"))) {
                    AppConstants.privacyLink=jsonObject.optString("privacy_link");
                }
                // getJSONArray throws when "data" is missing or not an array. The catch below then
                // leaves the lists and the grid as they were.
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // The lists are cleared only when the new array has items, so an empty array keeps
                // any entries from an earlier load.
                if (jsonArray.length() != 0) {
                    imageUrls.clear();
                    appNames.clear();
                    appLinks.clear();
                    for(int j=0;j<jsonArray.length();j++)
                    {
                        JSONObject appJson = jsonArray.getJSONObject(j);
                        // getString throws if any of the three keys is missing. Items added before
                        // that one stay in the lists, and no adapter is set on this pass.
                        String applicationName = appJson.getString("application_name");
                        String applicationLink = appJson.getString("application_link");
                        String icon = appJson.getString("icon");

                        // The icon value is a file name joined to a fixed image base URL. Each
                        // pass adds to all three lists, which keeps them the same length.
                        imageUrls.add("http://apps.example/images/" + icon);
                        appNames.add(applicationName);
                        appLinks.add(applicationLink);

                    }
                    // The adapter receives the static lists themselves, in the same link, image,
                    // name order.
                    final ExitAppsAdapter adapter = new ExitAppsAdapter(this,appLinks,imageUrls,appNames);
                    // This method can run on the fetch thread, so attaching the adapter is posted
                    // to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            moreAppsGrid.setAdapter(adapter);
                        }
                    });

                } else {  if (!exitDataFetched) {
                                // An empty data array asks for one fresh feed, unless a response
                                // has already come back for this instance.
                                fetchExitData();
                }}
            } catch (JSONException e) {

                e.printStackTrace();
            }

        }else{
            // No cached JSON yet, so the feed is fetched. On success that reruns decideExitFlow
            // and lands back here with data.
            fetchExitData();
        }
    }
    /**
     * Static, so shared by every instance. It holds the rating counter read from and written back
     * to AppConstants storage.
     */
    static int dialogCount;
    @Override
    public void onResume() {
        super.onResume();

        if (AppConstants.showRateDialog == true) {
            // The prompt is scheduled only when the stored count is exactly 1.
            dialogCount = AppConstants.getInt(this, "dialog_count");
            if (dialogCount == 1) {
                if (!isFinishing()) {
                    // The 100 ms delay plus a second isFinishing check means no dialog is built
                    // for an activity that began finishing during the wait.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                final Dialog dialog = new Dialog(BackActivity.this, android.R.style.Theme_Translucent);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setCancelable(false);
                                dialog.getWindow().setBackgroundDrawableResource(R.color.black_tran1);
                                dialog.setContentView(R.layout.rate_dialog);
                                TextView rate = dialog.findViewById(R.id.rate);
                                TextView remindlater = dialog.findViewById(R.id.remindlater);
                                TextView nothanks = dialog.findViewById(R.id.nothanks);
                                rate.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The market URI opens the store listing for this package.
                                        // Without a store app, startActivity throws
                                        // ActivityNotFoundException, which the catch turns into a
                                        // toast.
                                        final Uri uri = Uri.parse("market://details?id=" + getPackageName());
                                        final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                        goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                                Intent.FLAG_ACTIVITY_CLEAR_TASK);

                                        try {
                                            startActivity(goToMarket);
                                        } catch (ActivityNotFoundException e) {
                                            Toast.makeText(BackActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                                        }
                                        // Rating moves the count off 1 and marks the app as rated,
                                        // so later resumes advance the counter at the end of
                                        // onResume instead of prompting again.
                                        dialogCount++;
                                        AppConstants.putInt(BackActivity.this, "dialog_count", dialogCount);
                                        AppConstants.putBoolean(BackActivity.this, "isRated", true);
                                        dialog.dismiss();
                                        AppConstants.showRateDialog = false;
                                    }
                                });
                                remindlater.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AppConstants.showRateDialog = false;
                                        AppConstants.putBoolean(BackActivity.this, "isRated", false);
                                        // Both decline buttons store a count of 1 and clear the
                                        // rated flag. The prompt then comes back on a later resume
                                        // once showRateDialog is true again.
                                        AppConstants.putInt(BackActivity.this, "dialog_count", 1);
                                        dialog.cancel();
                                        AppConstants.showRateDialog = false;


                                    }
                                });
                                nothanks.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AppConstants.putBoolean(BackActivity.this, "isRated", false);
                                        AppConstants.putInt(BackActivity.this, "dialog_count", 1);
                                        dialog.cancel();

                                        AppConstants.showRateDialog = false;

                                    }
                                });
                                // The flag is checked again when the delayed task runs, so a flag
                                // cleared during the 100 ms wait skips the dialog.
                                if (AppConstants.showRateDialog == true) {
                                    dialog.show();
                                }
                            }
                        }
                    }, 100);
                }
            }
            // Once rated, each resume advances the count and 6 wraps to 1. Example: rating saves
            // 2, resumes save 3, 4, 5, then 6 becomes 1; the next resume reads 1, schedules the
            // prompt and saves 2.
            if (AppConstants.getBoolean(this, "isRated")) {
                dialogCount++;
                if (dialogCount == 6) {
                    dialogCount = 1;
                }
                AppConstants.putInt(this, "dialog_count", dialogCount);
            }
        }

    }



    /**
     * Static and handed the activity, so it works the same whether called from the back-press
     * timer or the interstitial listener. A new dialog is built on each call.
     */
    static void showExitDialog(final BackActivity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.thanku_app_dialog);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        LinearLayout adparent = (LinearLayout) dialog.findViewById(R.id.adsize);
            if (activity.isNetworkAvailable()) {
                adparent.setVisibility(View.VISIBLE);
            } else {
                adparent.setVisibility(View.VISIBLE);
            }
        // Stored on the activity so the native ad listener can find the container after the ad
        // loads.
        activity.adContainer= (LinearLayout) dialog.findViewById(R.id.native_ad_container);
            if (activity.isNetworkAvailable()) {
                activity.adContainer.setVisibility(View.VISIBLE);
                // A new native ad is created each time the dialog opens, replacing the activity's
                // earlier reference.
                activity.nativeAd = new NativeAd(activity, activity.getResources().getString(R.string.native_fb));
                activity.nativeAd.setAdListener(new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {
                        // Native ad finished downloading all assets
                        Log.e("TAG", "Native ad finished downloading all assets.");
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Native ad failed to load
                        Log.e("TAG", "Native ad failed to load: " + adError.getErrorMessage());
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Native ad is loaded and ready to be displayed
                        Log.d("TAG", "Native ad is loaded and ready to be displayed!");
                        // Inflate Native Ad into Container

                        activity.adContainer= (LinearLayout) dialog.findViewById(R.id.native_ad_container);

                        LayoutInflater inflater = LayoutInflater.from(activity);

                        // Add the Ad view into the ad container.
                        LinearLayout nativeAdLayout = (LinearLayout) inflater.inflate(R.layout.ad_unit, activity.adContainer, false);


                        // The ad layout is added only when loading succeeds, which can happen
                        // after the dialog is already on screen.
                        activity.adContainer.addView(nativeAdLayout);

                        // Add the AdChoicesView
                        LinearLayout adChoicesContainer = (LinearLayout) nativeAdLayout.findViewById(R.id.ad_choices_container);
                        AdChoicesView adChoicesView = new AdChoicesView(activity, activity.nativeAd, true);
                        // Index 0 puts the AdChoices view first in its container.
                        adChoicesContainer.addView(adChoicesView, 0);

                        // Create native UI using the ad metadata.
                        AdIconView nativeAdIcon = (AdIconView) nativeAdLayout.findViewById(R.id.native_ad_icon);
                        TextView nativeAdTitle = (TextView) nativeAdLayout.findViewById(R.id.native_ad_title);
                        MediaView nativeAdMedia = (MediaView) nativeAdLayout.findViewById(R.id.native_ad_media);
                        TextView nativeAdSocialContext = (TextView) nativeAdLayout.findViewById(R.id.native_ad_social_context);
                        TextView nativeAdBody = (TextView) nativeAdLayout.findViewById(R.id.native_ad_body);
                        TextView sponsoredLabel = (TextView) nativeAdLayout.findViewById(R.id.native_ad_sponsored_label);
                        Button nativeAdCallToAction = (Button) nativeAdLayout.findViewById(R.id.native_ad_call_to_action);

                        // Set the Text.
                        nativeAdTitle.setText(activity.nativeAd.getAdvertiserName());
                        nativeAdBody.setText(activity.nativeAd.getAdBodyText());
                        nativeAdSocialContext.setText(activity.nativeAd.getAdSocialContext());
                        // INVISIBLE rather than GONE keeps the button's space in the layout when
                        // the ad has no call to action.
                        nativeAdCallToAction.setVisibility(activity.nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                        nativeAdCallToAction.setText(activity.nativeAd.getAdCallToAction());
                        sponsoredLabel.setText(activity.nativeAd.getSponsoredTranslation());

                        // Create a list of clickable views
                        List<View> clickableViews = new ArrayList<>();
                        clickableViews.add(nativeAdTitle);
                        clickableViews.add(nativeAdCallToAction);

                        // Register the Title and CTA button to listen for clicks.
                        activity.nativeAd.registerViewForInteraction(
                                nativeAdLayout,
                                nativeAdMedia,
                                nativeAdIcon,
                                clickableViews);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Native ad clicked
                        Log.d("TAG", "Native ad clicked!");
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Native ad impression
                        Log.d("TAG", "Native ad impression logged!");
                    }
                });
                // Loading is asynchronous: onAdLoaded fills the container, while onError only logs
                // and leaves it empty.
                activity.nativeAd.loadAd();
            } else {
                // When offline, no ad is requested and the container is hidden.
                activity.adContainer.setVisibility(View.GONE);
            }
        // The dialog is shown before the native ad finishes loading, so the ad may appear inside
        // it a moment later.
        dialog.show();
        // The exit button is looked up after show(); it is part of the content set from the dialog
        // layout.
        TextView btn_exit =  dialog.findViewById(R.id.btn_exit);
        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // finish closes this activity. On API 16 and up, finishAffinity also closes the
              // activities below it in the task with the same affinity. Older versions close only
              // this one.
              activity.finish();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    activity.finishAffinity();
                }
                // The dialog is dismissed after the finish calls so its window does not outlive
                // the activity.
                dialog.dismiss();
            }
        });
    }

}
