/*
 * Shows a loading indicator for six seconds, then moves to FirstActivity. Meanwhile it loads a
 * Facebook interstitial into the static DemoApplication.interstitialAd, with the application as
 * context so the ad outlives this activity. When the delay ends it shows that ad only if the
 * device has a network and the ad has loaded, and records this in the static adReady flag.
 */
package pelleza.peacockphotoframe.Activity;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import pelleza.peacockphotoframe.R;
import pelleza.peacockphotoframe.Utils.DemoApplication;

import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.wang.avi.AVLoadingIndicatorView;

public class SplashActivity extends AppCompatActivity{

    AVLoadingIndicatorView loadingIndicator;

    public static InterstitialAd interstitialAd;

    public static boolean adReady;

    private final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        // Registers the device id from resources as a test device with the Facebook ad SDK.
        AdSettings.addTestDevice(getResources().getString(R.string.device_id));

        DemoApplication application = DemoApplication.getInstance();
        DemoApplication.interstitialAd = new InterstitialAd(application, application.getResources().getString(R.string.fb_interstitial1));
        DemoApplication.interstitialAd.setAdListener(new DemoApplication.InterstitialListener(application));
        DemoApplication.interstitialAd.loadAd();

        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.avi);
        loadingIndicator.show();

        // The 6000 ms delay is the whole splash time; onDestroy removes the pending runnable if
        // the activity ends first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                loadingIndicator.hide();
                Intent intent = new Intent(SplashActivity.this, FirstActivity.class);
                startActivity(intent);
                // FirstActivity is started and this activity finished before the ad is shown, so
                // the ad appears over FirstActivity.
                finish();
                ConnectivityManager cm = (ConnectivityManager) SplashActivity.this.getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                // A null active network counts as offline, so no ad is shown.
                boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                if (isConnected && DemoApplication.interstitialAd.isAdLoaded()) {
                    DemoApplication.showInterstitial();

                    // adReady stays false whenever the ad was not shown here.
                    adReady = true;
                }
            }
        }, 6000);


    }

    @Override
    public void onDestroy() {
        // Leaving before the 6 s are up cancels the move to FirstActivity.
        handler.removeCallbacksAndMessages(null);
        if (SplashActivity.interstitialAd != null) {
            SplashActivity.interstitialAd.destroy();
        }
        super.onDestroy();
    }
}
