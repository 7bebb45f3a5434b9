package pelleza.peacockphotoframe.Utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;

/**
 * What one screen hands on to the next.
 */
public class AppState {

    /** The photo picked in MainActivity. */
    public static Bitmap currentBitmap;
    /** FreeCropActivity's cut-out, erased in EraseActivity. */
    public static Bitmap selectedBitmap;
    /** The editor chosen in MainActivity: 1 frame editor, 2 free crop. */
    public static int mode;

    public static String textString;
    public static String text;
    public static int textColor = Color.BLACK;
    public static Typeface textTypeface;
    public static Typeface typeface;
    public static boolean drawableSelected;

    public static boolean pendingExit;
    public static boolean permissionsGranted;
}
