/*
 * Runs the entry screen of a photo-frame app: it sets up an interstitial and a native ad, fills a
 * More Apps list, and sends the two main buttons to picture editing or the saved album. The More
 * Apps list comes from a JSON feed cached in preferences together with its save time.
 * checkSplashExpiry chooses between the cache and a background fetch. fetchSplashData stores a
 * good answer and calls checkSplashExpiry again, and populateMoreApps parses the cache into the
 * static lists and gives them to the adapter. A picked gallery image is loaded in onActivityResult
 * into static bitmaps, and AppState.mode then picks the editor screen.
 */
package pelleza.peacockphotoframe.Activity;

import app.photoframe.ui.SplashAppsAdapter;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelleza.peacockphotoframe.R;
import pelleza.peacockphotoframe.Utils.AppState;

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
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import helpers.AppConstants;
import helpers.AppPrefs;
import helpers.NetworkClient;

import dialogs.ActivityHelper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry screen: shows the ad area, Start Editing and Album buttons, and a list
 * of "More Apps" taken from:
 *  1. Cached JSON (SharedPreferences) if < 6 hours old or offline
 *  2. Otherwise the remote splash feed
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Set from the picked gallery image in onActivityResult; static and public, so it stays
     * reachable after this activity has finished.
     */
    public static Uri imageUri;
    /**
     * Picture read through the content URI in onActivityResult; also used for
     * AppState.currentBitmap when no file path is found.
     */
    public static Bitmap bitmap;

    // More Apps data parsed from the splash feed
    public static ArrayList<String> pictures = new ArrayList<>();
    /**
     * These three lists run in parallel: index i of imageUrls, appNames and appLinks describes the
     * same feed entry, so populateMoreApps clears and fills them together.
     */
    public static ArrayList<String> imageUrls = new ArrayList<>();
    public static ArrayList<String> appNames = new ArrayList<>();
    public static ArrayList<String> appLinks = new ArrayList<>();

    public RecyclerView moreAppsRecycler;
    public InterstitialAd interstitialAd;
    /**
     * Kept in a field so the load callback can read its metadata and register its views for
     * clicks.
     */
    NativeAd nativeAd;

    LinearLayout nativeAdContainer, bannerLayout;
    ActivityHelper helper;
    private ImageView startButton, albumButton;
    private AppPrefs prefs;
    /**
     * Whole hours since the feed was last saved, truncated. It is also 0 when the saved time
     * cannot be parsed, which sends checkSplashExpiry to the cache path.
     */
    private int hoursSinceSplash;
    Animation jumpAnimation;
    /**
     * Milliseconds between now and the saved feed time; negative if the saved time lies in the
     * future.
     */
    private long elapsedMillis = 0;
    /**
     * Set when any fetch answer arrives; it stops populateMoreApps from fetching again when a
     * cached feed has an empty data array.
     */
    private boolean splashShown = false;
    int counter = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        helper = new ActivityHelper(this);
        // The interstitial is requested at once so it may be ready by the time a dialog choice or
        // the Album button calls isLoaded.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.ads_interstitial));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void onAdOpened() {
            }

            // An interstitial object shows one ad per load, so without the reload below, later
            // isLoaded checks would stay false.
            @Override
            public void onAdClosed() {
                // Request the next interstitial
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        // Jump animation played on the dialog buttons
        jumpAnimation = AnimationUtils.loadAnimation(this, R.anim.jump);
        // Only pictures is cleared here; the More Apps lists are cleared inside populateMoreApps
        // when new data is parsed.
        pictures.clear();
        // This instance is also used by fetchSplashData to store the feed body.
        prefs = AppPrefs.getInstance(this);

        // Show the ad area only when a network is available
        LinearLayout topBarAdContainer = findViewById(R.id.adsize);
        if (isNetworkAvailable()) {
            topBarAdContainer.setVisibility(View.VISIBLE);
        } else {
            topBarAdContainer.setVisibility(View.GONE);
        }

        //Native Ad...........


        nativeAdContainer = findViewById(R.id.native_ad_container);
        bannerLayout = findViewById(R.id.banner_layout);
        // Online: the banner area is hidden but keeps its space (INVISIBLE), and a native ad is
        // requested. Offline: the banner area is shown and the native container is removed from
        // the layout.
        if (isNetworkAvailable()) {

            bannerLayout.setVisibility(View.INVISIBLE);
            nativeAdContainer.setVisibility(View.VISIBLE);
            nativeAd = new NativeAd(this, getResources().getString(R.string.native_fb));
            NativeAdListener nativeAdListener = new NativeAdListener() {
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
                    nativeAdContainer = findViewById(R.id.native_ad_container);
                    LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
                    // Add the Ad view into the ad container.
                    LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.ad_unit, nativeAdContainer, false);
                    nativeAdContainer.addView(adView);

                    // Add the AdChoices icon
                    LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
                    AdChoicesView adChoicesView = new AdChoicesView(MainActivity.this, nativeAd, true);
                    // Index 0 puts the AdChoices icon first in its container.
                    adChoicesContainer.addView(adChoicesView, 0);

                    // Create native UI using the ad metadata.
                    AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                    TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                    MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                    TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                    TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
                    TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
                    Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

                    // Set the Text.
                    nativeAdTitle.setText(nativeAd.getAdvertiserName());
                    nativeAdBody.setText(nativeAd.getAdBodyText());
                    nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                    // The call-to-action button keeps its place in the layout but is hidden when
                    // the ad has none, so the other views do not shift.
                    nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                    nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                    sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                    // Register the Title and CTA button to listen for clicks.
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(nativeAdTitle);
                    clickableViews.add(nativeAdCallToAction);
                    // Gives the SDK the container, the media and icon views to fill, and the views
                    // that count as clicks.
                    nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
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
            };

            // The listener is set before loadAd so that no load callback is missed.
            nativeAd.setAdListener(nativeAdListener);

            // Request an ad
            nativeAd.loadAd();
        } else {
            bannerLayout.setVisibility(View.VISIBLE);
            nativeAdContainer.setVisibility(View.GONE);
        }

        startButton = findViewById(R.id.ivStart);
        albumButton = findViewById(R.id.ivAlbum);
        moreAppsRecycler = findViewById(R.id.grid_More_Apps);

        // One column, so each More Apps entry takes a full row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        moreAppsRecycler.setLayoutManager(layoutManager);

        // Decide what to show based on cache/network state
        checkSplashExpiry();

        // Choice "1" tells requestStoragePermission to open the type dialog once both storage
        // permissions are granted. Below Android 6 permissions are granted at install, so the
        // dialog opens at once.
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Need READ/WRITE permission before opening the gallery picker
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) requestStoragePermission("1");
                else showTypeSelectionDialog();
            }
        });

        // Choice "2" opens the album after permission; below Android 6 it opens straight away.
        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) requestStoragePermission("2");
                else openAlbum();
            }
        });
    }

    /**
     * Cache policy:
     * - If JSON timestamp is < 6 hours old, or there is no network, skip the network call and just render cache.
     * - Otherwise fetch fresh data.
     */
    private void checkSplashExpiry() {
        // The current time is formatted and then parsed back with the same pattern, so both dates
        // are cut to whole seconds in the same time zone before they are compared.
        Calendar currentCalendar = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String curr_time = formatter.format(currentCalendar.getTime());
        // Written by fetchSplashData in the same pattern; a saved time that cannot be parsed makes
        // parse throw, and the catch below handles it.
        String saved_time = AppPrefs.getString("time_of_get_app_splash");

        try {
            Date currentDate = formatter.parse(curr_time);
            Date savedDate = formatter.parse(saved_time);
            elapsedMillis = currentDate.getTime() - savedDate.getTime();
            // Integer division truncates: 5 h 59 min gives 5, and 6 h 0 min gives 6.
            hoursSinceSplash = (int) (elapsedMillis / (1000 * 60 * 60));
        } catch (Exception e) {
            e.printStackTrace();
            hoursSinceSplash = 0; // no saved time or invalid format -> use the cache path
        }

        // && binds before ||, so the cache is rendered when 0 ≤ hours < 6 or when offline.
        // Example: saved at 10:00, now 14:30 gives 4, so the cache is used; now 16:00 gives 6, so
        // a fetch starts; a saved time in the future gives negative hours, so a fetch starts when
        // online.
        if (hoursSinceSplash >= 0 && hoursSinceSplash < 6 || !isNetworkAvailable()) {
            populateMoreApps();
        } else {
            fetchSplashData();
        }
    }

    /**
     * Parse splash1_json from cache and render the "More Apps" list.
     */
    private void populateMoreApps() {
        // Reads the cached body stored by fetchSplashData.
        String savedJson = AppPrefs.getString("splash1_json");

        // An empty cache goes straight to fetchSplashData in the else branch, without the
        // splashShown check that the empty-data case uses.
        if (!TextUtils.isEmpty(savedJson)) {
            try {
                JSONObject jsonObject = new JSONObject(savedJson);

                // optString returns an empty string for a missing key, so the isEmpty test is what
                // keeps the current link in AppConstants.
                if (jsonObject.optString("ac_link") != null && !TextUtils.isEmpty(jsonObject.optString("ac_link"))) {
                    AppConstants.moreAppsLink = jsonObject.optString("ac_link");
                }
                if (jsonObject.optString("privacy_link") != null && !TextUtils.isEmpty(jsonObject.optString("privacy_link"))) {
                    AppConstants.privacyLink = jsonObject.optString("privacy_link");
                }

                // getJSONArray throws when data is missing or is not an array; the catch below
                // then leaves the list as it was.
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray.length() != 0) {
                    // Clear static lists before repopulating; otherwise repeated parses stack duplicates
                    imageUrls.clear();
                    appNames.clear();
                    appLinks.clear();
                    // getString throws on any missing field; the loop then stops with the lists
                    // partly filled, and no new adapter is set.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        String appName = jsonObject1.getString("application_name");
                        String appLink = jsonObject1.getString("application_link");
                        String appIcon = jsonObject1.getString("icon");

                        // Only the icon file name comes from the feed; it is appended to a fixed
                        // image base URL.
                        imageUrls.add("http://moreapps.example/images/" + appIcon);
                        appNames.add(appName);
                        appLinks.add(appLink);
                    }

                    SplashAppsAdapter adapter = new SplashAppsAdapter(MainActivity.this, appLinks, imageUrls, appNames);
                    // populateMoreApps can run on the fetch thread through checkSplashExpiry, so
                    // setting the adapter is posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            moreAppsRecycler.setAdapter(adapter);
                        }
                    });
                } else {
                    // An empty data array triggers at most one fetch per session. Once any answer
                    // has arrived, splashShown stops further fetches, which avoids a loop through
                    // checkSplashExpiry.
                    if (!splashShown)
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
     * Fetch the remote splash feed. The server returns JSON with keys
     * ac_link, privacy_link, data[]. We cache it verbatim for offline use.
     */
    private void fetchSplashData() {
        // The request runs on a new thread, and onResponse may arrive off the UI thread, which is
        // why populateMoreApps posts its adapter change.
        new Thread(new Runnable() {
            public void run() {
                // The request path is the feed name followed by this app's id.
                NetworkClient.request("splash_9/" + AppConstants.appId, new NetworkClient.DownloadCallback() {
                    @Override
                    public void onResponse(int responseCode, String message) {
                        splashShown = true; // prevent repeated fetches in the same session

                        // A failed or empty answer is not cached: it would stand for the feed for six
                        // hours, and an empty cache would fetch again at once, without end.
                        if (responseCode != HttpURLConnection.HTTP_OK || TextUtils.isEmpty(message)) {
                            return;
                        }
                        // A successful body is stored as-is; populateMoreApps parses it later.
                        prefs.putString("splash1_json", message);

                        // The save time uses the same pattern that checkSplashExpiry parses. If
                        // one changes without the other, every age check fails and falls back to
                        // hours 0.
                        Calendar currentCalendar = Calendar.getInstance();
                        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                        String saveTime = formatter.format(currentCalendar.getTime());
                        AppPrefs.putString("time_of_get_app_splash", saveTime);

                        // With the fresh save time the age is 0 hours, so this call renders the
                        // new cache through populateMoreApps.
                        checkSplashExpiry(); // render fresh data
                    }
                });
            }
        }).start();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A connecting network counts as available; getActiveNetworkInfo returns null when there
        // is no active network, and that is treated as offline.
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        return isConnected;
    }

    /**
     * Request READ/WRITE access on Android 6+ (API 23+).
     * Choice: "1" -> open the editor type dialog,
     * "2" -> open the album screen.
     */
    public final void requestStoragePermission(String choice) {
        // The chosen action runs only when both permissions are granted; a denial leaves the
        // screen unchanged, and choices other than "1" or "2" do nothing.
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            if (choice.equals("1"))
                                showTypeSelectionDialog();
                            else if (choice.equals("2"))
                                openAlbum();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Goes straight on to the system prompt without showing a rationale.
                        token.continuePermissionRequest();
                    }
                })
                .check();
    }

    /**
     * Lets the user choose between the frame editor and free crop,
     * then opens the system gallery picker.
     */
    public final void showTypeSelectionDialog() {
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_select_type);
        // A transparent window background, so only the layout's own shapes are visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);


        // The normal option sets mode 1 and the advance option sets mode 2; onActivityResult reads
        // AppState.mode to choose the editor.
        final ImageView normalView = dialog.findViewById(R.id.lyt_normal);
        final ImageView advanceView = dialog.findViewById(R.id.lyt_advance);

        normalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                normalView.startAnimation(jumpAnimation);
                // The listener is set on the shared jumpAnimation after startAnimation, so each
                // tap replaces the one before; the work runs when the jump ends.
                jumpAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        AppState.mode = 1;
                        Intent i = new Intent(
                                Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        // Request code 1 is the code that onActivityResult handles.
                        startActivityForResult(i, 1);
                        // The interstitial is shown over the gallery picker only if it has already
                        // loaded; nothing waits for it otherwise.
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });

        advanceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                advanceView.startAnimation(jumpAnimation);
                jumpAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Same steps as the normal option but with mode 2, so onActivityResult
                        // opens FreeCropActivity.
                        AppState.mode = 2;
                        Intent i = new Intent(
                                Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(i, 1);
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * finish removes this screen, so getting back from the album relies on MyAlbumActivity
     * starting MainActivity again.
     */
    public final void openAlbum() {
        Intent intent = new Intent(this, MyAlbumActivity.class);
        startActivity(intent);
        finish();
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK with request code 1 is handled; a cancelled pick returns without starting
        // an editor.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 1:
                        try {
                            // The picker's URI feeds both bitmap loads below.
                            imageUri = data.getData();
                            // Two bitmaps are loaded: bitmap from the content URI, and
                            // AppState.currentBitmap decoded from the file path in the DATA
                            // column.
                            bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
                            String[] cols = {MediaStore.Images.Media.DATA};
                            Cursor cur = getContentResolver().query(imageUri, cols, null, null, null);
                            // A cloud or document provider may give no cursor or no file path;
                            // the picture read from the URI is used then.
                            String filePath = null;
                            if (cur != null) {
                                int column = cur.getColumnIndex(cols[0]);
                                // getColumnIndex returns -1 when the provider has no DATA column,
                                // and moveToFirst is false for an empty cursor; either case leaves
                                // filePath null.
                                if (cur.moveToFirst() && column >= 0) {
                                    filePath = cur.getString(column);
                                }
                                cur.close();
                            }
                            AppState.currentBitmap = filePath != null ? BitmapFactory.decodeFile(filePath) : bitmap;
                        } catch (IOException e) {
                            e.printStackTrace();
                            // The picture could not be read, so no editor is opened.
                            return;
                        }

                        // Mode 1 opens the frame editor; any other value, including 2, opens free
                        // crop.
                        if (AppState.mode == 1)
                            startActivity(new Intent(MainActivity.this, FrameEditActivity.class));
                        else
                            startActivity(new Intent(MainActivity.this, FreeCropActivity.class));
                        break;
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity, but setting the flag and starting BackActivity still run
        // after it.
        super.onBackPressed();
        try {
            AppConstants.exitRequested = true;
        } catch (Exception e) {
        }

        // BackActivity is shown in place of this screen when going back.
        startActivity(new Intent(this, BackActivity.class));
        finish();
    }
}
