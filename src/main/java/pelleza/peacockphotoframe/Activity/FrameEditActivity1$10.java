package pelleza.peacockphotoframe.Activity;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

/**
 * Interstitial listener that only logs under tag "TAG"; no callback changes activity state.
 */
final class FrameEditActivity1$10 implements InterstitialAdListener {

    final FrameEditActivity1 activity;

    FrameEditActivity1$10(FrameEditActivity1 activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdClicked(Ad ad) {
        Log.d("TAG", "Interstitial ad clicked!");
    }

    @Override
    public final void onAdLoaded(Ad ad) {
        Log.d("TAG", "Interstitial ad is loaded and ready to be displayed!");
    }

    @Override
    public final void onError(Ad ad, AdError adError) {
        // A load failure is only logged; nothing here retries.
        Log.e("TAG", "Interstitial ad failed to load: " + adError.getErrorMessage());
    }

    @Override
    public final void onInterstitialDismissed(Ad ad) {
        Log.e("TAG", "Interstitial ad dismissed.");
    }

    @Override
    public final void onInterstitialDisplayed(Ad ad) {
        Log.e("TAG", "Interstitial ad displayed.");
    }

    @Override
    public final void onLoggingImpression(Ad ad) {
        Log.d("TAG", "Interstitial ad impression logged!");
    }
}
