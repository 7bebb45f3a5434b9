package pelleza.peacockphotoframe.Utils;

import android.app.Application;

import com.facebook.ads.InterstitialAd;

/**
 * The application: it holds the interstitial that SplashActivity creates, so that it outlives the screens.
 */
public class DemoApplication extends Application {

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
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    public static void loadInterstitial() {
        if (interstitialAd != null) {
            interstitialAd.loadAd();
        }
    }
}
