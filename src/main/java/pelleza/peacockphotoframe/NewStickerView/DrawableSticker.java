/*
 * A sticker whose picture is the given drawable, sized by its intrinsic dimensions.
 */
package pelleza.peacockphotoframe.NewStickerView;

import android.graphics.drawable.Drawable;

public class DrawableSticker extends Sticker {

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
    }
}
