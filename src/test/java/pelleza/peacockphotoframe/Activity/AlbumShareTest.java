package pelleza.peacockphotoframe.Activity;

import android.app.Activity;
import android.content.*;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;

import com.karumi.dexter.DexterActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.lang.reflect.Field;
import java.util.HashMap;

import helpers.AppConstants;
import pelleza.peacockphotoframe.Utils.AppState;
import pelleza.peacockphotoframe.R;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;
import static pelleza.peacockphotoframe.Activity.Support.*;

@RunWith(RobolectricTestRunner.class)
public class AlbumShareTest {

    /** FileProvider keeps the storage root it first saw, but each test has its own. */
    @Before
    public void forgetProviderRoots() throws Exception {
        // The cache is a static map, so without this its entries carry over from one test to the
        // next.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((HashMap<?, ?>) cache.get(null)).clear();
    }

    static File[] saveTwo() throws IOException {
        // The second name sorts after the first; the album tests expect this blue picture first
        // and the red one second.
        return new File[]{save("20260101_100000.jpeg", Color.RED), save("20260102_100000.jpeg", Color.BLUE)};
    }

    static File save(String name, int color) throws IOException {
        return save(name, color, 60, 40);
    }

    static File save(String name, int color, int width, int height) throws IOException {
        // Written into AppConstants.folderName under external storage, the folder the album and
        // the content URIs use.
        File file = new File(Environment.getExternalStorageDirectory(), AppConstants.folderName + "/" + name);
        file.getParentFile().mkdirs();
        // A single colour lets the centre pixel identify the picture even after JPEG compression.
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /** Installs an app answering `filter`. */
    static void install(String pkg, IntentFilter filter) throws Exception {
        ComponentName app = new ComponentName(pkg, pkg + ".Main");
        ShadowPackageManager pm = shadowOf(getApplication().getPackageManager());
        // The IfNotPresent form lets this run more than once for the same package.
        pm.addActivityIfNotPresent(app);
        // startActivity adds CATEGORY_DEFAULT to implicit intents, so a filter without it would
        // never match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(app, filter);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    static int shown(View view) {
        // Expects an ImageView showing a BitmapDrawable; any other drawable fails the cast.
        return centre(((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap());
    }

    static int screen(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out, because createBitmap rejects a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return centre(bitmap);
    }

    static void assertNear(int expected, int actual) {
        // Shifts 0, 8 and 16 compare blue, green and red, each within 6, and alpha is ignored. For
        // example, 0xFFFF0000 and 0xFFFB0302 count as equal.
        for (int shift = 0; shift <= 16; shift += 8) {
            assertEquals(expected >> shift & 255, actual >> shift & 255, 6);
        }
    }

    static void assertSends(Intent intent, File file) throws IOException {
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("content://pelleza.peacockphotoframe.provider/external_files/" + AppConstants.folderName + "/"
                + file.getName(), uri.toString());
        // Decoding through the content resolver proves the URI opens the real file, not just that
        // the string matches.
        assertNotNull(BitmapFactory.decodeStream(getApplication().getContentResolver().openInputStream(uri)));
    }

    /** On the permission screen that Dexter opened, the user allows storage. */
    static void allowStorage(Activity activity) {
        // Dexter asks for permissions from its own activity, so that activity is built from the
        // intent the screen started.
        Intent request = shadowOf(activity).getNextStartedActivity();
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, request).setup().get();
        grantStorage();
        // A new int[2] holds two zeros, and zero is PERMISSION_GRANTED, so both permissions are
        // reported as allowed.
        dexter.onRequestPermissionsResult(42, new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, new int[2]);
        idle(1000);
    }

    static MyAlbumActivity album() {
        // The permission is granted before the activity is built, so no allowStorage step follows.
        grantStorage();
        MyAlbumActivity album = Robolectric.buildActivity(MyAlbumActivity.class).setup().get();
        idle(1000);
        return album;
    }

    static View item(MyAlbumActivity album, int position, int id) {
        RecyclerView grid = album.findViewById(R.id.recycler_view);
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so only
        // visible items can be used.
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** The editor's saved picture on the share screen, and each of its buttons. */
    @Test
    public void shareScreenShowsAndSharesTheSavedPicture() throws Exception {
        FrameEditActivity editor = FrameEditTest.openEditor();
        click(editor, R.id.btnDone);
        // Saving runs in the background, so the test waits before looking for the next screen.
        idle(7000);
        ShareActivity share = next(editor, ShareActivity.class);
        // AppConstants.savedImagePath holds the path of the file the editor just saved.
        File saved = new File(AppConstants.savedImagePath);
        int picture = centre(BitmapFactory.decodeFile(saved.getPath()));
        assertNear(picture, shown(share.findViewById(R.id.main_share_image)));
        // A height over 100 px shows the image was laid out at a real size, not left empty.
        assertTrue(share.findViewById(R.id.main_share_image).getHeight() > 100);
        assertEquals("Location :" + saved, ((TextView) share.findViewById(R.id.txt_location)).getText().toString());

        // With this on, starting an intent that no app resolves throws, as it would on a device
        // with the app missing.
        shadowOf(share.getApplication()).checkActivities(true);
        String[][] apps = {{"Facebook", "com.facebook.katana"}, {"Instragram", "com.instagram.android"},
                {"WhatsApp", "com.whatsapp"}};
        int[] buttons = {R.id.ivFacebook, R.id.ivInsta, R.id.ivWhatsapp};
        // Each button is pressed twice: before its app exists it must only show a toast, and after
        // install it must send the picture to that package.
        for (int i = 0; i < 3; i++) {
            click(share, buttons[i]);
            assertEquals(apps[i][0] + " doesn't installed", ShadowToast.getTextOfLatestToast());
            install(apps[i][1], new IntentFilter(Intent.ACTION_SEND, "image/*"));
            click(share, buttons[i]);
            Intent sent = shadowOf(share).getNextStartedActivity();
            assertEquals(apps[i][1], sent.getPackage());
            assertSends(sent, saved);
        }
        // Turned off so the chooser that More starts does not need a resolving app.
        shadowOf(share.getApplication()).checkActivities(false);
        click(share, R.id.ivMore);
        // More wraps the send intent in a chooser, so the send intent is read from EXTRA_INTENT.
        assertSends(shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT), saved);

        click(share, R.id.main_share_image);
        assertNear(picture, shown(ShadowDialog.getLatestDialog().findViewById(R.id.iv_image)));
        click(share, R.id.icHome);
        // Home and Album are checked one after the other, each against the next activity started.
        next(share, MainActivity.class);
        click(share, R.id.icAlbum);
        idle(100);
        next(share, MyAlbumActivity.class);
    }

    /** Restored with no saved picture, a share button says so instead of failing. */
    @Test
    public void shareWithoutSavedPictureSaysSo() {
        // Mode 0 selects neither editor, so no saved picture is known.
        AppState.mode = 0;
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        click(share, R.id.ivFacebook);
        assertEquals("No image to share", ShadowToast.getTextOfLatestToast());
    }

    /** The first visit (asking for storage) shows the pictures newest first; none: "no images". */
    @Test
    public void albumShowsSavedPicturesNewestFirst() throws Exception {
        File[] saved = saveTwo();
        // A text file in the folder must not appear, so the grid still shows only two items.
        new File(saved[0].getParent(), "notes.txt").createNewFile();
        MyAlbumActivity album = Robolectric.buildActivity(MyAlbumActivity.class).setup().get();
        allowStorage(album);
        assertEquals(View.GONE, album.findViewById(R.id.noimg).getVisibility());
        assertEquals(2, ((RecyclerView) album.findViewById(R.id.recycler_view)).getChildCount());
        // Blue is the file whose name sorts later, and it comes first.
        assertNear(Color.BLUE, shown(item(album, 0, R.id.thumbnail)));
        assertNear(Color.RED, shown(item(album, 1, R.id.thumbnail)));

        saved[0].delete();
        saved[1].delete();
        // Once both files are deleted, a new album shows the "no images" view.
        assertEquals(View.VISIBLE, album().findViewById(R.id.noimg).getVisibility());
    }

    /** Delete asks (No keeps, Yes removes file and item); share sends the picture. */
    @Test
    public void albumDeletesAndSharesAPicture() throws Exception {
        File[] saved = saveTwo();
        MyAlbumActivity album = album();
        RecyclerView grid = album.findViewById(R.id.recycler_view);
        // Position 0 is the newest file, saved[1].
        item(album, 0, R.id.ivDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(1000);
        assertTrue(saved[1].exists());
        // No keeps both the file and the item.
        assertEquals(2, grid.getChildCount());

        item(album, 0, R.id.ivDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1000);
        assertFalse(saved[1].exists());
        assertEquals(1, grid.getChildCount());
        // After Yes only the red picture remains, now at position 0.
        assertNear(Color.RED, shown(item(album, 0, R.id.thumbnail)));

        item(album, 0, R.id.ivShare).performClick();
        assertSends(shadowOf(album).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT), saved[0]);
    }

    /** A large photo is read no larger than the screen needs, in the grid and in the viewer. */
    @Test
    public void largePhotoIsReadScaledDown() throws Exception {
        save("20260103_100000.jpeg", Color.GREEN, 2400, 1800);
        MyAlbumActivity album = album();
        View thumbnail = item(album, 0, R.id.thumbnail);
        // 150 is one sixteenth of 2400, so the grid decodes the photo subsampled.
        assertEquals(150, ((BitmapDrawable) ((ImageView) thumbnail).getDrawable()).getBitmap().getWidth());
        thumbnail.performClick();
        FullScreenViewActivity viewer = next(album, FullScreenViewActivity.class);
        idle(1000);
        ViewPager pager = viewer.findViewById(R.id.pager);
        // The viewer decodes it at 600, a quarter of the width, also short of full size.
        assertEquals(600, ((BitmapDrawable) ((ImageView) pager.getChildAt(0).findViewById(R.id.imgDisplay))
                .getDrawable()).getBitmap().getWidth());
    }

    /** A tap opens the viewer at that picture; paging shows the other one. */
    @Test
    public void albumTapOpensTheViewerAtThatPicture() throws Exception {
        saveTwo();
        MyAlbumActivity album = album();
        // Position 1 is the older red picture, so the viewer must open at index 1, not 0.
        item(album, 1, R.id.thumbnail).performClick();
        FullScreenViewActivity viewer = next(album, FullScreenViewActivity.class);
        idle(1000);
        ViewPager pager = viewer.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        assertNear(Color.RED, screen(viewer));
        pager.setCurrentItem(0);
        idle(1000);
        assertNear(Color.BLUE, screen(viewer));
    }
}
