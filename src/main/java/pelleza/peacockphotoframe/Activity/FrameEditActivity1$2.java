package pelleza.peacockphotoframe.Activity;

import android.graphics.Typeface;
import android.view.View;
import android.widget.EditText;

import pelleza.peacockphotoframe.Utils.AppState;

final class FrameEditActivity1$2 implements View.OnClickListener {

    final FrameEditActivity1 activity;
    final EditText text;
    FrameEditActivity1$2(FrameEditActivity1 frameEditActivity1, final EditText text) {
        activity = frameEditActivity1;
        this.text = text;
    }

    /**
     * Style 1 is Typeface.BOLD, applied to the preview and kept in AppState for the text sticker
     * made on confirm.
     */
    @Override
    public final void onClick(final View view) {
        this.text.setTypeface(Typeface.defaultFromStyle(1));
        AppState.typeface = Typeface.defaultFromStyle(1);
    }

}
