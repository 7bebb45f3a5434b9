package helpers;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

/**
 * Reports the app's first online launch to the feed server, with the app's name.
 */
public class FirstLaunchTask extends AsyncTask<String, Void, Void> {

    private final Context context;

    public FirstLaunchTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(String... names) {
        NetworkClient.request("first_launch/" + Uri.encode(names[0]), (code, response) ->
                Log.d("FirstLaunchTask", context.getPackageName() + " reported: " + code));
        return null;
    }
}
