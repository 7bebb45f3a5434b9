package pelleza.peacockphotoframe.Activity;

import android.widget.SeekBar;

/**
 * The progress value is used unscaled as the frame alpha, so the seek bar's max sets the
 * full-opacity value.
 */
final class FrameEditActivity1$13 implements SeekBar.OnSeekBarChangeListener {

    final FrameEditActivity1 activity;
    FrameEditActivity1$13(final FrameEditActivity1 frameEditActivity1) {
        activity = frameEditActivity1;
    }

    @Override
    public final void onProgressChanged(final SeekBar seekBar, final int iprogress, final boolean b) {
        // The value is kept in frameAlpha as well, so it can be read after the drag.
        activity.frameAlpha = iprogress;
        activity.frameImage.setAlpha(activity.frameAlpha);
    }

    @Override
    public final void onStartTrackingTouch(final SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(final SeekBar seekBar) {
    }
}
