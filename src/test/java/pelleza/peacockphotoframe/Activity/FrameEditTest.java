/*
 * Robolectric tests of the photo editor. Each test reaches FrameEditActivity through the home
 * screen's Start button, the Frame choice in the type dialog and a gallery pick of a photo in the
 * PHOTO colour, then taps frames, filters, stickers or text and checks rendered pixels. Views are
 * drawn into fresh ARGB bitmaps and compared with pixels decoded from the same drawables. Saving
 * is checked through the file written to the app folder on external storage and the ShareActivity
 * that follows. Static values such as AppState.textColor and Gallery.cloud carry across steps, so
 * tests set what they rely on.
 */
package pelleza.peacockphotoframe.Activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import helpers.AppConstants;
import pelleza.peacockphotoframe.R;
import pelleza.peacockphotoframe.Utils.AppState;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static pelleza.peacockphotoframe.Activity.Support.*;

@RunWith(RobolectricTestRunner.class)
public class FrameEditTest {

    /**
     * Colour of the picked photo; centre pixels are compared with it to tell the photo from
     * frames, filters and stickers.
     */
    private static final int PHOTO = Color.rgb(200, 40, 40);

    /** Start Editing, the permission, Frame in the type dialog, the pick: the editor shows the picked photo. */
    static FrameEditActivity openEditor() throws Exception {
        grantStorage();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ivStart).performClick();
        // Waits between the steps let posted work run before the next dialog or activity is looked
        // up.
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
        // The bitmap behind the photo view must keep the picked colour exactly at an inner point.
        Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.photoimg)).getDrawable()).getBitmap();
        assertEquals(Color.rgb(200, 40, 40), shown.getPixel(60, 45));
    }

    /** A pick from a provider that gives no file path (a cloud one) opens the editor with the picture read from its URI. */
    @Test
    public void pickWithoutFilePathReachesTheEditor() throws Exception {
        // Gallery.cloud switches the pick to a provider without a file path; finally resets it so
        // later tests get the normal pick.
        Gallery.cloud = true;
        try {
            FrameEditActivity editor = openEditor();
            assertNotNull(((ImageView) editor.findViewById(R.id.photoimg)).getDrawable());
        } finally {
            Gallery.cloud = false;
        }
    }

    /** A tapped frame lies over the photo. */
    @Test
    public void tappedFrameLiesOverThePhoto() throws Exception {
        FrameEditActivity editor = openEditor();
        // Reference pixel decoded directly from the frame drawable, near its left edge.
        int frame = pixel(editor, R.drawable.frame4, 2, 100);
        // Position 1 in the frame list, which this test expects to show frame4.
        tapItem(editor, R.id.btnFrame, R.id.framelistview, 1);
        Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.frmimg)).getDrawable()).getBitmap();
        assertEquals(frame, shown.getPixel(2, 100));
        // The composed layout shows the frame at its left edge and the photo in the middle, so the
        // frame lies on top but leaves the centre open.
        Bitmap composed = draw(editor.findViewById(R.id.mainFrame));
        assertEquals(frame, composed.getPixel(2, composed.getHeight() / 2));
        assertEquals(PHOTO, composed.getPixel(composed.getWidth() / 2, composed.getHeight() / 2));
    }

    /** A tapped filter changes the photo's pixels. */
    @Test
    public void tappedFilterChangesThePhoto() throws Exception {
        FrameEditActivity editor = openEditor();
        View photo = editor.findViewById(R.id.photoimg);
        assertEquals(PHOTO, centre(photo));
        tapItem(editor, R.id.btnEffect, R.id.effctlistview, 1);
        // Any change of the centre pixel passes; the exact filter result is not checked.
        assertNotEquals(PHOTO, centre(photo));
    }

    /** A tapped sticker is on the StickerView, selected, and a one-finger drag moves it. */
    @Test
    public void tappedStickerIsSelectedAndDragMovesIt() throws Exception {
        FrameEditActivity editor = openEditor();
        View view = addSticker(editor);
        int w = view.getWidth(), h = view.getHeight(), sticker = pixel(editor, R.drawable.smile2, 48, 48);
        Bitmap shown = draw(view);
        assertEquals(sticker, shown.getPixel(w / 2, h / 2));
        // Color.GRAY at the sticker's left edge is the selection border, so a new sticker starts
        // selected.
        assertEquals(Color.GRAY, shown.getPixel(stickerLeft(view), h / 2));
        // Down at the sticker centre, two moves 50 px left each, then up: the sticker should end
        // 100 px left, uncovering the photo at the centre.
        touch(view, MotionEvent.ACTION_DOWN, w / 2f, h / 2f);
        touch(view, MotionEvent.ACTION_MOVE, w / 2f - 50, h / 2f);
        touch(view, MotionEvent.ACTION_MOVE, w / 2f - 100, h / 2f);
        touch(view, MotionEvent.ACTION_UP, w / 2f - 100, h / 2f);
        shown = draw(view);
        assertEquals(PHOTO, shown.getPixel(w / 2, h / 2));
        assertEquals(sticker, shown.getPixel(w / 2 - 100, h / 2));
    }

    /** Empty text is refused; text, font and colour give a TextSticker in that colour. */
    @Test
    public void textDialogAddsTextStickerInPickedColour() throws Exception {
        FrameEditActivity editor = openEditor();
        // Black is set first so the later check proves the picker changed the colour.
        AppState.textColor = Color.BLACK;
        editor.findViewById(R.id.btnText).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With an empty field, Done and the colour button both toast, and the text dialog stays
        // the latest dialog, so no picker opened.
        dialog.findViewById(R.id.btn_done).performClick();
        assertEquals("Please Insert Text First.", ShadowToast.getTextOfLatestToast());
        // Clearing toasts makes the next check see only a toast from the colour button.
        ShadowToast.reset();
        dialog.findViewById(R.id.iv_color).performClick();
        assertEquals("Please Insert Text First.", ShadowToast.getTextOfLatestToast());
        assertSame(dialog, ShadowDialog.getLatestDialog());

        ((EditText) dialog.findViewById(R.id.edt_text)).setText("Hi");
        GridView fonts = dialog.findViewById(R.id.grid_fontstyle);
        // Picks the third font by position and id 2.
        fonts.performItemClick(fonts.getAdapter().getView(2, null, fonts), 2, 2);
        dialog.findViewById(R.id.iv_color).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(3).performClick();
        dialog.findViewById(R.id.btn_done).performClick();
        idle(100);
        assertEquals("Hi", editor.textSticker.text);
        assertEquals(0xFFF44336, AppState.textColor);
        Bitmap shown = draw(editor.findViewById(R.id.sticker_view));
        // Counts pixels of exactly that colour along the middle row; at least one must be found.
        int inColour = 0;
        for (int x = 0; x < shown.getWidth(); x++) {
            if (shown.getPixel(x, shown.getHeight() / 2) == 0xFFF44336) inColour++;
        }
        assertTrue(inColour > 0);
    }

    /** Done, after the animation and the wait, saves a JPEG of the framed photo and ShareActivity shows it. */
    @Test
    public void doneSavesFramedPhotoAndOpensShare() throws Exception {
        FrameEditActivity editor = openEditor();
        tapItem(editor, R.id.btnFrame, R.id.framelistview, 1);
        File saved = done(editor);
        ShareActivity share = next(editor, ShareActivity.class);
        // The file is in the app folder on external storage with a .jpeg name; done has already
        // checked it is the only file there.
        assertEquals(new File(Environment.getExternalStorageDirectory(), AppConstants.folderName), saved.getParentFile());
        assertTrue(saved.getName().endsWith(".jpeg"));
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        // JPEG compression shifts colours, so these pixels are compared with a tolerance instead
        // of exactly.
        assertNear(pixel(editor, R.drawable.frame4, 2, 100), jpeg.getPixel(2, jpeg.getHeight() / 2));
        assertNear(PHOTO, jpeg.getPixel(jpeg.getWidth() / 2, jpeg.getHeight() / 2));
        // ShareActivity shows the very bitmap held in FrameEditActivity.sharedBitmap.
        assertSame(FrameEditActivity.sharedBitmap,
                ((BitmapDrawable) ((ImageView) share.findViewById(R.id.main_share_image)).getDrawable()).getBitmap());
        assertEquals("Location :" + saved.getPath(), ((TextView) share.findViewById(R.id.txt_location)).getText().toString());
    }

    /** When the picture can't be written, Done says so and the editor stays. */
    @Test
    public void failedSaveKeepsTheEditorOpen() throws Exception {
        FrameEditActivity editor = openEditor();
        // A plain file is made where the app folder goes, so no folder can be created there and
        // the write cannot succeed.
        assertTrue(new File(Environment.getExternalStorageDirectory(), AppConstants.folderName).createNewFile());
        editor.findViewById(R.id.btnDone).performClick();
        // Longer than the waits in done, so any delayed step would have run.
        idle(6000);
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertNull(AppConstants.savedImagePath);
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
    }

    /** Filters: each starts from the picked photo, which stays untouched, so a second one replaces the first. */
    @Test
    public void eachFilterStartsFromThePickedPhoto() throws Exception {
        FrameEditActivity editor = openEditor();
        View photo = editor.findViewById(R.id.photoimg);
        // Filter 2 alone gives the reference colour; applying 1 and then 2 must give the same, so
        // 2 did not start from 1's output.
        tapItem(editor, R.id.btnEffect, R.id.effctlistview, 2);
        int contrast = centre(photo);
        tapItem(editor, R.id.btnEffect, R.id.effctlistview, 1);
        tapItem(editor, R.id.btnEffect, R.id.effctlistview, 2);
        assertEquals(contrast, centre(photo));
        // AppState.currentBitmap still holds the picked colour after the filters.
        assertEquals(PHOTO, AppState.currentBitmap.getPixel(60, 45));
    }

    /** Stickers: a touch beside the sticker drops the selection border, a tap on it brings it back, the saved picture leaves it out. */
    @Test
    public void stickerSelectionFollowsTouchesAndIsNotSaved() throws Exception {
        FrameEditActivity editor = openEditor();
        View view = addSticker(editor);
        int left = stickerLeft(view), y = view.getHeight() / 2;
        // A tap at (5, 5), away from the centred sticker, clears the selection; a tap on the
        // sticker's centre brings the gray border back.
        touch(view, MotionEvent.ACTION_DOWN, 5, 5);
        touch(view, MotionEvent.ACTION_UP, 5, 5);
        assertNotEquals(Color.GRAY, draw(view).getPixel(left, y));
        touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, y);
        touch(view, MotionEvent.ACTION_UP, view.getWidth() / 2f, y);
        assertEquals(Color.GRAY, draw(view).getPixel(left, y));
        done(editor);
        // The saved bitmap has no gray at the border spot although the sticker was selected just
        // before Done.
        assertNotEquals(Color.GRAY, FrameEditActivity.sharedBitmap.getPixel(left, y));
    }

    /**
     * Clicks Done; after 400 ms no activity may have started, and after 5 more seconds exactly one
     * file must be in the app folder, which is returned. If the folder is missing, listFiles gives
     * null and the length check throws.
     */
    private static File done(FrameEditActivity editor) {
        editor.findViewById(R.id.btnDone).performClick();
        idle(400);
        assertNull(shadowOf(editor).peekNextStartedActivity());
        idle(5000);
        File[] saved = new File(Environment.getExternalStorageDirectory(), AppConstants.folderName).listFiles();
        assertEquals(1, saved.length);
        return saved[0];
    }

    private static View addSticker(FrameEditActivity editor) {
        editor.findViewById(R.id.btnSticker).performClick();
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.gridStickerList);
        // Position 1 in the sticker grid, which callers expect to draw smile2.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        idle(100);
        return editor.findViewById(R.id.sticker_view);
    }

    private static int stickerLeft(View view) {
        // Left edge of a sticker 96 px wide centred in the view. Example: a 480 px view gives (480
        // - 96) / 2 = 192.
        return (int) ((view.getWidth() - 96) / 2f);
    }

    /**
     * Opens a tool tab, then clicks the list child at position; positions count laid-out children
     * only.
     */
    private static void tapItem(FrameEditActivity editor, int tab, int list, int position) {
        editor.findViewById(tab).performClick();
        idle(100);
        ((RecyclerView) editor.findViewById(list)).getChildAt(position).performClick();
        idle(100);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event with down and event time both now; it is recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static Bitmap draw(View view) {
        // Renders the view at its laid-out size; zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int centre(View view) {
        Bitmap bitmap = draw(view);
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static int pixel(FrameEditActivity editor, int drawable, int x, int y) {
        return BitmapFactory.decodeResource(editor.getResources(), drawable).getPixel(x, y);
    }

    private static void assertNear(int expected, int actual) {
        // Each RGB channel must be within 7 of the expected one; alpha is ignored, and the failure
        // message shows the actual colour in hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 8
                && Math.abs(Color.green(expected) - Color.green(actual)) < 8 && Math.abs(Color.blue(expected) - Color.blue(actual)) < 8);
    }
}
