package pelleza.peacockphotoframe.Activity;

import android.graphics.Typeface;
import android.view.View;
import android.widget.EditText;

import pelleza.peacockphotoframe.Utils.AppState;

final class FrameEditActivity1$3 implements View.OnClickListener {

    final FrameEditActivity1 activity;
    final EditText text;
    FrameEditActivity1$3(final FrameEditActivity1 frameEditActivity1, final EditText text) {
        this.activity = frameEditActivity1;
        this.text = text;
    }

    /**
     * Style 2 is Typeface.ITALIC, applied to the preview and kept in AppState for the text sticker
     * made on confirm.
     */
    @Override
    public final void onClick(final View view) {
        text.setTypeface(Typeface.defaultFromStyle(2));
        AppState.typeface = Typeface.defaultFromStyle(2);
    }
}
