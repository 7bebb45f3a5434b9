/*
 * Loads the privacy page from AppConstants.privacyLink in a WebView with JavaScript on. http and
 * https links stay inside the WebView, while other schemes go to whatever app can open them, and
 * load errors appear as a short toast. Back closes the activity rather than stepping back through
 * the WebView history.
 */
package pelleza.peacockphotoframe.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import helpers.AppConstants;

import pelleza.peacockphotoframe.R;

public class WebActivity extends AppCompatActivity {

    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        webView=(WebView)findViewById(R.id.wvPrivacyPolicy) ;
        WebSettings webSettings=webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //support javascript
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView v, int errorCode, String description, String failedUrl) {
                // Shows the WebView's own error description as given, with no extra text.
                Toast.makeText(WebActivity.this, description, Toast.LENGTH_SHORT).show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //http and https links stay in the WebView
                if( url.startsWith("http:") || url.startsWith("https:") ) {
                    return false;
                }
                // Otherwise allow the OS to handle it, when an app can
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(WebActivity.this, "No app can open this link", Toast.LENGTH_SHORT).show();
                }
                // Returning true stops the WebView from loading the non-http URL itself, whether
                // or not an app opened it.
                return true;
            }
        });
        webView.loadUrl(AppConstants.privacyLink);
    }

    @Override
    public void onBackPressed() {
        // Finishing directly skips the WebView history, so one Back press always leaves the page.
        finish();
    }
}
