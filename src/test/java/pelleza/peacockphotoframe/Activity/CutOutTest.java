/*
 * Robolectric tests of the free-crop path. Each test goes from MainActivity through the type
 * dialog and a gallery pick into FreeCropActivity, and some go on to EraseActivity and
 * FrameEditActivity1. The picked picture is made here, left half red and right half blue, and
 * served through the Gallery provider registered for the media authority. Strokes are sent as
 * MotionEvent sequences. The brush helper maps picture points through the eraser's image matrix
 * before touching, so the tests can read back exact pixels of the final bitmap. The crop trace
 * lives in the static CropView.points, which Reset empties.
 */
package pelleza.peacockphotoframe.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import crop.CropView;
import helpers.AppConstants;
import pelleza.peacockphotoframe.R;
import pelleza.peacockphotoframe.Utils.AppState;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static pelleza.peacockphotoframe.Activity.Support.*;

@RunWith(RobolectricTestRunner.class)
public class CutOutTest {
    private static final int RED = Color.RED, BLUE = Color.BLUE;

    /** Start Editing, Free crop in the type dialog, the pick of a picture red on the left, blue on the right. */
    private static FreeCropActivity openCrop() throws Exception {
        // Granted first, so Start goes straight to the type dialog.
        grantStorage();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ivStart).performClick();
        idle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.lyt_advance).performClick();
        idle(1000);
        // A 120x90 picture: the clip limits drawColor to x 60..120, so the left half stays red and
        // the right half turns blue.
        Bitmap picture = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        picture.eraseColor(RED);
        Canvas right = new Canvas(picture);
        right.clipRect(60, 0, 120, 90);
        right.drawColor(BLUE);
        Gallery.file = new File(Environment.getExternalStorageDirectory(), "two.png");
        try (FileOutputStream out = new FileOutputStream(Gallery.file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Registering Gallery for the media authority routes queries on MediaStore content URIs to
        // it.
        Robolectric.setupContentProvider(Gallery.class, "media");
        // Answers the picker that MainActivity started with RESULT_OK and the content URI of item
        // 1.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
        FreeCropActivity crop = next(main, FreeCropActivity.class);
        idle(100);
        return crop;
    }

    /**
     * Traces x 0..200 of the 306x225 picture, Done: the eraser shows the 320x410 capture at 276x354, where
     * the cut-out is red at about x 0..130, y 10..190, then blue to about x 170.
     */
    private static EraseActivity cropToEraser(FreeCropActivity crop) {
        // The four points are the corners of a rectangle from x 1 to 200 over the full 225 px
        // height.
        return cropToEraser(crop, 1, 1, 200, 1, 200, 225, 1, 225);
    }

    private static EraseActivity cropToEraser(FreeCropActivity crop, float... trace) {
        stroke(crop.findViewById(R.id.crop_it), trace);
        crop.findViewById(R.id.done).performClick();
        idle(500);
        EraseActivity erase = next(crop, EraseActivity.class);
        idle(100);
        return erase;
    }

    private static void stroke(View v, float... xy) {
        for (int i = 0; i < xy.length; i += 2) {
            // The first pair is DOWN, the last is UP and all pairs between are MOVE. Four points
            // give DOWN, MOVE, MOVE, UP; two give DOWN, UP.
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // The index doubles as the event time, so each event is later than the one before it.
            MotionEvent e = MotionEvent.obtain(0, i, action, xy[i], xy[i + 1], 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** Picks the tool, then moves the finger `below` px under the given points of the picture, as shown. */
    private static void brush(EraseActivity erase, int tool, float below, float... picture) {
        erase.findViewById(tool).performClick();
        idle(100);
        // The clone leaves the caller's array untouched, because mapPoints overwrites its argument
        // in view coordinates.
        float[] p = picture.clone();
        erase.eraseImageView.getImageMatrix().mapPoints(p);
        // Odd indices are the y values, so only they get the offset.
        for (int i = 1; i < p.length; i += 2) {
            p[i] += below;
        }
        stroke(erase.eraseImageView, p);
    }

    private static void clickAndWait(Activity activity, int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        // Assumes the click has just shown a progress dialog; the wait ends when that dialog is
        // hidden.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
    }

    private static int pixel(EraseActivity erase, int x, int y) {
        return erase.eraseImageView.getFinalBitmap().getPixel(x, y);
    }

    private static Bitmap render(View v) {
        // The view must be laid out, because createBitmap rejects a zero size.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /**
     * Done with no trace asks for one; an open U traced in the middle, Done: the eraser gets the photo
     * masked by the U closed back to its first point, with nothing toward the picture's corner.
     */
    @Test
    public void freeCropMasksTheTracedShape() throws Exception {
        FreeCropActivity crop = openCrop();
        crop.findViewById(R.id.done).performClick();
        idle(400);
        assertEquals("Please Crop it", ShadowToast.getTextOfLatestToast());
        // No activity was started, so a trace is required before moving on.
        assertNull(shadowOf(crop).getNextStartedActivity());

        // A U with its opening at the top: down the left side, along the bottom, then up the right
        // side.
        EraseActivity erase = cropToEraser(crop, 100, 120, 100, 200, 250, 200, 250, 120);
        // ORing in full alpha compares only the colour, since the mask edge may leave a pixel
        // partly transparent.
        assertEquals(RED, pixel(erase, 115, 140) | 0xFF000000);
        assertEquals(Color.TRANSPARENT, pixel(erase, 60, 50));
        assertEquals(Color.TRANSPARENT, pixel(erase, 270, 140));
    }

    /** Rotate turns the picture a quarter clockwise; Reset clears the trace. */
    @Test
    public void rotateTurnsThePictureAndResetClearsTheTrace() throws Exception {
        FreeCropActivity crop = openCrop();
        ViewGroup box = crop.findViewById(R.id.crop_it);
        crop.findViewById(R.id.rotate).performClick();
        idle(100);
        assertEquals(225, box.getWidth());
        // The 306x225 box becomes 225x306 after the quarter turn.
        assertEquals(306, box.getHeight());
        Bitmap shown = render(box);
        assertEquals(RED, shown.getPixel(100, 50));
        // The red left half now sits at the top and the blue half at the bottom, as a clockwise
        // turn requires.
        assertEquals(BLUE, shown.getPixel(100, 250));

        stroke(box, 10, 10, 100, 10, 100, 100);
        // Each of the three touch points is recorded.
        assertEquals(3, CropView.points.size());
        crop.findViewById(R.id.reset).performClick();
        assertTrue(CropView.points.isEmpty());
        // Reset leaves a single child in the box.
        assertEquals(1, box.getChildCount());
    }

    /** Erase, undo, redo, restore, auto-erase and the background colours. */
    @Test
    public void eraserBrushesHistoryAndBackground() throws Exception {
        EraseActivity erase = cropToEraser(openCrop());
        // Erases along y 84 from x 60 to 90, with the finger 100 px below the points, so the pixel
        // at x 76 falls inside the stroke.
        brush(erase, R.id.lyt_eraser, 100, 60, 84, 90, 84, 90, 84);
        assertEquals(Color.TRANSPARENT, pixel(erase, 76, 84));
        clickAndWait(erase, R.id.lyt_undo);
        assertEquals(RED, pixel(erase, 76, 84));
        clickAndWait(erase, R.id.lyt_redo);
        assertEquals(Color.TRANSPARENT, pixel(erase, 76, 84));
        brush(erase, R.id.lyt_restore, 100, 60, 84, 90, 84, 90, 84);
        assertEquals(RED, pixel(erase, 76, 84));

        // One touch on the red area with the auto-eraser clears red pixels well away from the
        // touch and keeps the blue half.
        brush(erase, R.id.lyt_autoeraser, 100, 76, 84, 76, 84);
        assertEquals(Color.TRANSPARENT, pixel(erase, 100, 50));
        assertEquals(Color.TRANSPARENT, pixel(erase, 50, 110));
        assertEquals(BLUE, pixel(erase, 150, 77) | 0xFF000000);

        View background = erase.findViewById(R.id.rel_background);
        erase.findViewById(R.id.lyt_background).performClick();
        erase.findViewById(R.id.iv_bg_white).performClick();
        // The background panel is filled with the chosen colour, so any corner pixel shows it.
        assertEquals(Color.WHITE, render(background).getPixel(5, 5));
        erase.findViewById(R.id.iv_bg_black).performClick();
        assertEquals(Color.BLACK, render(background).getPixel(5, 5));
    }

    /**
     * The erased cut-out in FrameEditActivity1 with frame, alpha, two stickers and a text; Done saves them
     * all and shares.
     */
    @Test
    public void cutOutIsFramedSavedAndShared() throws Exception {
        EraseActivity erase = cropToEraser(openCrop());
        brush(erase, R.id.lyt_eraser, 100, 50, 50, 50, 50);
        erase.findViewById(R.id.ivdone).performClick();
        idle(400);
        FrameEditActivity1 editor = next(erase, FrameEditActivity1.class);
        idle(100);
        Bitmap cutOut = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.photoimg)).getDrawable()).getBitmap();
        // The editor shows the very bitmap object EraseActivity left in its static field, not a
        // copy.
        assertSame(EraseActivity.finalBitmap, cutOut);
        assertEquals(Color.TRANSPARENT, cutOut.getPixel(50, 50));
        assertEquals(RED, cutOut.getPixel(100, 115));
        // x 250 lies outside the cut-out, so it is transparent there.
        assertEquals(Color.TRANSPARENT, cutOut.getPixel(250, 77));

        View picture = editor.findViewById(R.id.mainFrame);
        editor.findViewById(R.id.btnFrame).performClick();
        idle(100);
        Bitmap plain = render(picture);
        ((RecyclerView) editor.findViewById(R.id.framelistview)).getChildAt(0).performClick();
        idle(100);
        // The first frame in the list changes the rendering; an alpha of 0 then makes it match the
        // plain picture again.
        assertFalse(plain.sameAs(render(picture)));
        ((SeekBar) editor.findViewById(R.id.seekAlpha)).setProgress(0);
        idle(100);
        assertTrue(plain.sameAs(render(picture)));

        editor.findViewById(R.id.btnSticker).performClick();
        idle(100);
        Bitmap bare = render(picture);
        GridView stickers = ShadowDialog.getLatestDialog().findViewById(R.id.gridStickerList);
        // Grid items 1 and 0 are each added through their own open of the sticker dialog, giving
        // two stickers.
        stickers.performItemClick(stickers.getChildAt(1), 1, 1);
        idle(100);
        editor.findViewById(R.id.btnSticker).performClick();
        stickers.performItemClick(stickers.getChildAt(0), 0, 0);
        idle(100);
        Bitmap two = render(picture);
        editor.findViewById(R.id.btnText).performClick();
        idle(100);
        Dialog text = ShadowDialog.getLatestDialog();
        ((EditText) text.findViewById(R.id.edt_text)).setText("Peacock");
        text.findViewById(R.id.btn_done).performClick();
        idle(100);
        assertFalse(text.isShowing());
        // The dialog closed and the text changed the picture.
        assertFalse(two.sameAs(render(picture)));

        editor.findViewById(R.id.btnDone).performClick();
        idle(400);
        // Two waits: one for the screen to change and a longer one for the save to finish.
        idle(5000);
        File saved = new File(AppConstants.savedImagePath);
        assertEquals(new File(Environment.getExternalStorageDirectory(), AppConstants.folderName), saved.getParentFile());
        BitmapFactory.Options options = new BitmapFactory.Options();
        assertNotNull(BitmapFactory.decodeFile(saved.getPath(), options));
        assertEquals("image/jpeg", options.outMimeType);
        ShareActivity share = next(editor, ShareActivity.class);
        // Mode 2 marks the free-crop path, as it is set in MainActivity.
        assertEquals(2, AppState.mode);
        Bitmap shared = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.main_share_image)).getDrawable()).getBitmap();
        assertSame(FrameEditActivity1.sharedBitmap, shared);
        // The shared bitmap has the saved file's width, so the save kept full size.
        assertEquals(options.outWidth, shared.getWidth());
        // The first sticker's corner, and the second sticker below the text, as before the text was added.
        int x = two.getWidth() / 2, y = two.getHeight() / 2;
        // Centre +33,+33 is a corner of the first sticker, and centre +0,+28 is the second sticker
        // below the text. Each must differ from the bare picture and match the shared result.
        for (int[] p : new int[][]{{x + 33, y + 33}, {x, y + 28}}) {
            assertNotEquals(bare.getPixel(p[0], p[1]), two.getPixel(p[0], p[1]));
            assertEquals(two.getPixel(p[0], p[1]), shared.getPixel(p[0], p[1]));
        }
    }

    /** Eraser rules: move/zoom does not erase; the size and offset bars set the brush's radius and distance. */
    @Test
    public void brushFollowsMoveModeAndBars() throws Exception {
        EraseActivity erase = cropToEraser(openCrop());
        // In move/zoom mode a touch changes nothing, so the pixel stays red.
        brush(erase, R.id.lyt_movezoom, 100, 60, 84, 60, 84);
        assertEquals(RED, pixel(erase, 60, 84));

        erase.findViewById(R.id.lyt_eraser).performClick();
        ((SeekBar) erase.findViewById(R.id.seeksize)).setProgress(0);
        ((SeekBar) erase.findViewById(R.id.seekoffset)).setProgress(300);
        // Size 0 and offset 300, with the finger exactly on the point: the pixel there is cleared,
        // while one 30 px lower stays red.
        brush(erase, R.id.lyt_eraser, 0, 60, 84, 60, 84);
        assertEquals(Color.TRANSPARENT, pixel(erase, 60, 84));
        assertEquals(RED, pixel(erase, 60, 114));
    }

    /** Eraser history: a stroke made after an undo replaces the undone one, which no undo or redo brings back. */
    @Test
    public void strokeAfterUndoDropsTheUndoneStroke() throws Exception {
        EraseActivity erase = cropToEraser(openCrop());
        brush(erase, R.id.lyt_eraser, 100, 60, 84, 90, 84, 90, 84);
        // The undone stroke is followed by a new one, so the history drops the undone stroke.
        clickAndWait(erase, R.id.lyt_undo);
        brush(erase, R.id.lyt_eraser, 100, 100, 50, 100, 50);
        assertEquals(Color.TRANSPARENT, pixel(erase, 100, 50));
        clickAndWait(erase, R.id.lyt_undo);
        assertEquals(RED, pixel(erase, 100, 50));
        // After undo both strokes are gone; redo brings back only the newer one, and x 60 stays
        // red.
        assertEquals(RED, pixel(erase, 60, 84));
        clickAndWait(erase, R.id.lyt_redo);
        assertEquals(Color.TRANSPARENT, pixel(erase, 100, 50));
        assertEquals(RED, pixel(erase, 60, 84));
    }

    /** Cut-out editor text dialog: with no text, Done and Colour ask for text and add nothing. */
    @Test
    public void textDialogRefusesEmptyText() throws Exception {
        EraseActivity erase = cropToEraser(openCrop());
        erase.findViewById(R.id.ivdone).performClick();
        idle(400);
        FrameEditActivity1 editor = next(erase, FrameEditActivity1.class);
        idle(100);
        View picture = editor.findViewById(R.id.mainFrame);
        Bitmap plain = render(picture);
        editor.findViewById(R.id.btnText).performClick();
        idle(100);
        Dialog text = ShadowDialog.getLatestDialog();
        // Both Colour and Done must give the same toast while leaving the dialog as the latest
        // dialog.
        for (int id : new int[]{R.id.iv_color, R.id.btn_done}) {
            ShadowToast.reset();
            text.findViewById(id).performClick();
            idle(100);
            assertEquals("Please Insert Text First.", ShadowToast.getTextOfLatestToast());
            assertSame(text, ShadowDialog.getLatestDialog());
        }
        assertTrue(text.isShowing());
        // Nothing was added to the picture.
        assertTrue(plain.sameAs(render(picture)));
    }
}
