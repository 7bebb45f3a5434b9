package pelleza.peacockphotoframe.Activity;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import pelleza.peacockphotoframe.ColorPicker.ColorPickerDialog;

final class FrameEditActivity1$5 implements View.OnClickListener {

    final FrameEditActivity1 activity;
    final EditText text;
    FrameEditActivity1$5(final FrameEditActivity1 frameEditActivity1, final EditText text) {
        activity = frameEditActivity1;
        this.text = text;
    }

    /**
     * The colour picker opens only after text is entered. It starts at activity.pickerColor, and
     * FrameEditActivity1$5$1 handles the choice.
     */
    @Override
    public final void onClick(final View view) {
        if (this.text.getText().toString().isEmpty()) {
            Toast.makeText(this.activity,"Please Insert Text First.",Toast.LENGTH_LONG).show();
        }
        else {
            new ColorPickerDialog(this.activity, activity.pickerColor, new FrameEditActivity1$5$1(this)).dialog.show();
        }
    }
}
