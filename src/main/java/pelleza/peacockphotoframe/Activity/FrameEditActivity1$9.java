package pelleza.peacockphotoframe.Activity;

final class FrameEditActivity1$9 implements Runnable {
    final FrameEditActivity1 activity;

    FrameEditActivity1$9(FrameEditActivity1 activity) {
        this.activity = activity;
    }

    /**
     * Same steps as FrameEditActivity1$8 without the ad: save, close the progress dialog, then
     * open sharing.
     */
    @Override
    public final void run() {
        this.activity.saveFrameImage();
        this.activity.progressDialog.dismiss();
        this.activity.openShareActivity();
    }
}
