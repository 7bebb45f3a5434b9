package helpers;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs a path of the feed server on the calling thread and hands the status and body to the callback. When no
 * response comes, it logs and does not call back.
 */
public class NetworkClient {

    public interface DownloadCallback {
        void onResponse(int code, String response);
    }

    public static void request(String path, DownloadCallback callback) {
        HttpURLConnection connection = null;
        int code;
        String body;
        try {
            connection = (HttpURLConnection) new URL(AppConstants.baseUrl + path).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
            }
            body = out.toString("UTF-8");
        } catch (IOException e) {
            Log.e("NetworkClient", "No response for " + path, e);
            return;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        callback.onResponse(code, body);
    }
}
