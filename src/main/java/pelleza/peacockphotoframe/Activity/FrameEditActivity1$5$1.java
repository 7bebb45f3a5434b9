package pelleza.peacockphotoframe.Activity;

import pelleza.peacockphotoframe.ColorPicker.ColorPickerDialog;
import pelleza.peacockphotoframe.Utils.AppState;

final class FrameEditActivity1$5$1 implements ColorPickerDialog.ColorListener {
    final FrameEditActivity1$5 parent;
    FrameEditActivity1$5$1(final FrameEditActivity1$5 parent) {
        this.parent = parent;
    }

    /**
     * The chosen colour goes to the preview text and to AppState.textColor, which the text sticker
     * reads when it is created.
     */
    @Override
    public final void onColorSelected(final int icolor) {
        this.parent.text.setTextColor(icolor);
        AppState.textColor = icolor;
    }
}
