package pelleza.peacockphotoframe.Utils;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

/**
 * The splash interstitial's listener: a dismissed ad makes the next one load; the rest only logs.
 */
public final class DemoApplication$1 implements InterstitialAdListener {

    final DemoApplication application;

    public DemoApplication$1(DemoApplication application) {
        this.application = application;
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        DemoApplication.loadInterstitial();
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        Log.d("DemoApplication", "Interstitial displayed");
    }

    @Override
    public void onError(Ad ad, AdError adError) {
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
