/*
 * Keeps static handles to the running application and to one shared interstitial ad.
 * showInterstitial and loadInterstitial do nothing while no ad is set. showInterstitial also does
 * nothing while the ad has not finished loading, so a call never waits. InterstitialListener
 * starts a new load each time an ad is dismissed, so a later show can find a loaded ad. Its other
 * callbacks only write to the log.
 */
package pelleza.peacockphotoframe.Utils;

import android.app.Application;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * The application: it holds the interstitial that SplashActivity creates, so that it outlives the screens.
 */
public class DemoApplication extends Application {

    /**
     * Stays null until onCreate runs.
     */
    public static DemoApplication instance;
    public static InterstitialAd interstitialAd;

    public static DemoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static void showInterstitial() {
        // An ad that is still loading is skipped, not queued; this call will not show it later.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    public static void loadInterstitial() {
        if (interstitialAd != null) {
            interstitialAd.loadAd();
        }
    }

    /**
     * The splash interstitial's listener: a dismissed ad makes the next one load; the rest only logs.
     */
    public static final class InterstitialListener implements InterstitialAdListener {

        final DemoApplication application;

        public InterstitialListener(DemoApplication application) {
            this.application = application;
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            // Loading right after a dismissal refills the shared ad for the next showInterstitial.
            DemoApplication.loadInterstitial();
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
            Log.d("DemoApplication", "Interstitial displayed");
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // Failures are only logged; no retry starts from here.
            Log.e("DemoApplication", "Interstitial failed: " + adError.getErrorMessage());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            Log.d("DemoApplication", "Interstitial loaded");
        }

        @Override
        public void onAdClicked(Ad ad) {
            Log.d("DemoApplication", "Interstitial clicked");
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            Log.d("DemoApplication", "Interstitial impression");
        }
    }
}
