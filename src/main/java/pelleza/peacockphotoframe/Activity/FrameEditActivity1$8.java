package pelleza.peacockphotoframe.Activity;

final class FrameEditActivity1$8 implements Runnable {
    final FrameEditActivity1 activity;

    FrameEditActivity1$8(FrameEditActivity1 activity) {
        this.activity = activity;
    }

    /**
     * The share screen opens in both branches; a loaded ad is shown only after that call.
     */
    @Override
    public final void run() {
        this.activity.saveFrameImage();
        this.activity.progressDialog.dismiss();
        if (this.activity.interstitialAd == null || !this.activity.interstitialAd.isAdLoaded()) {
            this.activity.openShareActivity();
        }
        else {
            this.activity.openShareActivity();
            this.activity.interstitialAd.show();
        }
    }

}
