// Stand-in for Google Mobile Ads: ad callbacks under their shrunken names a(), b(), c(), d(); never called here.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
