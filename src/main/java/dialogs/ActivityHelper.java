/*
 * A dialog with a spinner and one line of text, built in code when it is first created. The
 * message is read from options each time the dialog starts, so callers set options before calling
 * show().
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The wait dialog the screens show: a spinner and the message of its options.
 */
public class ActivityHelper extends Dialog {

    public LoadingDialogOptions options;
    private TextView messageView;

    public ActivityHelper(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This is 24 dp in pixels; at density 2 it is 48.
        int padding = (int) (24 * getContext().getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(getContext()));
        messageView = new TextView(getContext());
        messageView.setPadding(padding, 0, 0, 0);
        layout.addView(messageView);
        setContentView(layout);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onCreate has already run, so messageView exists; with null options the line shows no
        // text.
        messageView.setText(options != null ? options.message : null);
    }
}
