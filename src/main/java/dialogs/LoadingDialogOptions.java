/*
 * Holds the message that ActivityHelper shows beside its spinner when it starts.
 */
package dialogs;

import android.content.Context;

/**
 * What the wait dialog shows.
 */
public class LoadingDialogOptions {

    public final Context context;
    public String message;

    public LoadingDialogOptions(Context context) {
        this.context = context;
    }
}
