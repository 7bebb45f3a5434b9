package pelleza.peacockphotoframe.Activity;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;

import pelleza.peacockphotoframe.NewStickerView.DrawableSticker;

final class FrameEditActivity1$16 implements AdapterView.OnItemClickListener {

    final FrameEditActivity1 activity;
    FrameEditActivity1$16(final FrameEditActivity1 frameEditActivity1) {
        activity = frameEditActivity1;
    }

    /**
     * Position indexes stickerIds, which holds drawable resource ids. Unlike text stickers, the
     * current sticker is not removed first.
     */
    @Override
    public final void onItemClick(final AdapterView<?> adapterView, final View view, final int iposition, final long n) {
        activity.selectedStickerId = (Integer) activity.stickerIds.get(iposition);
        final Drawable tmp = ContextCompat.getDrawable(activity, activity.selectedStickerId);
        activity.drawableSticker = new DrawableSticker(tmp);
        activity.stickerView.addSticker(activity.drawableSticker);
        activity.stickerView.setConstrained(true);
        activity.stickerDialog.dismiss();
    }
}
