package pelleza.peacockphotoframe.Activity;

import android.app.Dialog;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import pelleza.peacockphotoframe.NewStickerView.TextSticker;
import pelleza.peacockphotoframe.R;
import pelleza.peacockphotoframe.Utils.AppState;

/**
 * Confirms the text dialog by building a TextSticker from AppState text, colour and typeface,
 * replacing the current sticker.
 */
final class FrameEditActivity1$6 implements View.OnClickListener {
    final EditText text;
    final Dialog dialog;
    final FrameEditActivity1 activity;
    FrameEditActivity1$6(final FrameEditActivity1 activity, final EditText text, final Dialog dialog) {
        this.activity = activity;
        this.text = text;
        this.dialog = dialog;

    }

    @Override
    public final void onClick(final View view) {
        try {
            if (this.text.getText().toString().trim().isEmpty()) {
                Toast.makeText(this.activity,"Please Insert Text First.",Toast.LENGTH_LONG).show();
            }
            else {
                AppState.text = this.text.getText().toString().trim();
                final FrameEditActivity1 frameEditActivity1 = this.activity;
                frameEditActivity1.textSticker = new TextSticker(frameEditActivity1);
                // The transparent drawable gives the sticker its bounds without a visible
                // background.
                frameEditActivity1.textSticker.setDrawable(ContextCompat.getDrawable(frameEditActivity1.getApplicationContext(), R.drawable.sticker_transparent_background));
                final TextSticker sticker = this.activity.textSticker;
                sticker.text = AppState.text;
                this.activity.textSticker.setTextColor(AppState.textColor);
                this.activity.textSticker.setTypeface(AppState.typeface);
                this.activity.textSticker.alignment = Layout.Alignment.ALIGN_CENTER;
                // Called after the text, colour, typeface and alignment are set, so the size is
                // computed from the final values.
                this.activity.textSticker.resizeText();
                // The current sticker is removed first, so confirming replaces it instead of
                // stacking.
                this.activity.stickerView.removeCurrentSticker();
                this.activity.stickerView.addSticker(this.activity.textSticker);
                this.activity.stickerView.setConstrained(true);
                this.dialog.dismiss();

            }
        }
        catch (Exception ex) {
            // On any exception the dialog stays open and no sticker is added.
            ex.printStackTrace();
        }
    }
}
