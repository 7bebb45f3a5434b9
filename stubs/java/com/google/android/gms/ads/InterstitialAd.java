// Stand-in for Google Mobile Ads: an interstitial that never loads; callers reach its state through field a.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public final State a = new State();

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public void setAdListener(AdListener listener) {
    }

    public static class State {

        // Whether an ad is loaded.
        public boolean a() {
            return false;
        }

        // Shows the loaded ad.
        public void c() {
        }
    }
}
