package pelleza.peacockphotoframe.Activity;

import android.app.Dialog;
import android.view.View;

final class FrameEditActivity1$18 implements View.OnClickListener {

    final FrameEditActivity1 activity;
    final Dialog dialog;
    FrameEditActivity1$18(final FrameEditActivity1 activity, final Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    /**
     * Only dismisses; AppState values already set by the style and colour buttons stay set.
     */
    @Override
    public final void onClick(final View view) {
        this.dialog.dismiss();
    }
}
