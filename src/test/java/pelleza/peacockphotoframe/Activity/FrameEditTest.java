package pelleza.peacockphotoframe.Activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import pelleza.peacockphotoframe.R;

import static org.junit.Assert.assertEquals;
import static pelleza.peacockphotoframe.Activity.Support.*;

@RunWith(RobolectricTestRunner.class)
public class FrameEditTest {

    /** Start Editing, the permission, Frame in the type dialog, the pick: the editor shows the picked photo. */
    static FrameEditActivity openEditor() throws Exception {
        grantStorage();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ivStart).performClick();
        idle(100);
        Dialog types = ShadowDialog.getLatestDialog();
        types.findViewById(R.id.lyt_normal).performClick();
        idle(1000);
        pick(main, Color.rgb(200, 40, 40));
        return next(main, FrameEditActivity.class);
    }

    @Test
    public void pickedPhotoReachesTheFrameEditor() throws Exception {
        FrameEditActivity editor = openEditor();
        Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.photoimg)).getDrawable()).getBitmap();
        assertEquals(Color.rgb(200, 40, 40), shown.getPixel(60, 45));
    }
}
