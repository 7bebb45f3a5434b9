package pelleza.peacockphotoframe.Activity;

import android.content.DialogInterface;

final class FrameEditActivity1$7 implements DialogInterface.OnDismissListener {
    final FrameEditActivity1 activity;

    FrameEditActivity1$7(final FrameEditActivity1 activity) {
        this.activity = activity;
    }

    /**
     * Takes no action on dismiss; closing the dialog resets nothing.
     */
    @Override
    public final void onDismiss(final DialogInterface dialogInterface) {

    }

}
