/*
 * Shows the framed image saved by one of two frame editors and hands its file to other apps.
 * onCreate picks the preview bitmap and the file path from static state chosen by AppState.mode,
 * loads a Google interstitial and a Facebook banner, and wires the buttons. onClick then builds
 * ACTION_SEND intents from imagePath. openAlbum, the home button and Back each start another
 * activity with FLAG_ACTIVITY_CLEAR_TOP and finish this one. The interstitial is shown only from
 * openAlbum, and the banner is destroyed in onDestroy.
 */
package pelleza.peacockphotoframe.Activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import pelleza.peacockphotoframe.R;
import pelleza.peacockphotoframe.Utils.AppState;

import helpers.AppConstants;

import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Implements OnClickListener so the four share buttons all route through onClick and switch on the
 * view id.
 */
public class ShareActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView mainImage;
    private TextView locationText;
    private TextView saveText;
    private ImageView homeButton;

    /**
     * Loaded once in onCreate and reloaded after each close, so openAlbum can show it whenever
     * isLoaded is true.
     */
    public InterstitialAd interstitialAd;

    private ImageView moreButton;
    private ImageView facebookButton;
    private ImageView instaButton;
    private ImageView whatsappButton;
    private ImageView albumButton;

    Intent launchIntent;

    /**
     * Stays null unless the bitmap for the current mode is present; onClick checks it before
     * building any file or URI.
     */
    String imagePath;

    /**
     * Overwritten on every Facebook, Instagram or WhatsApp press; it is read only within that same
     * press.
     */
    Uri shareUri;

    private AdView adView;


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView so the layout is inflated into a window
        // without a status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_share);
        // allow file:// URIs to be handed to other apps on Android N and later
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // A failed reflective lookup or call is only printed and startup goes on; on N and
            // later the share intents use FileProvider content URIs anyway.
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Loading starts at creation so an ad may already be ready when the user opens the album.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(this.getResources().getString(R.string.ads_interstitial));
        AdRequest.Builder adRequest = new AdRequest.Builder();
        interstitialAd.loadAd(adRequest.build());

        // Reloading in onAdClosed gives a fresh ad for the next openAlbum, since a shown
        // interstitial cannot be shown again.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public final void onAdClosed() {
                // request a new ad
                interstitialAd.loadAd(new AdRequest.Builder().build());

            }

            @Override
            public final void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public final void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public final void onAdOpened() {

            }

            @Override
            public final void onAdLoaded() {
                super.onAdLoaded();
            }
        });

        // The banner is added to the container in code rather than the layout, and onDestroy
        // releases it.
        adView = new AdView(ShareActivity.this, getResources().getString(R.string.fb_banner), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        // Find the Ad Container
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);

        // Add the ad view to your activity layout
        adContainer.addView(adView);
        // Request an ad
        adView.loadAd();
        homeButton = (ImageView) findViewById(R.id.icHome);
        albumButton = (ImageView) findViewById(R.id.icAlbum);
        mainImage = (ImageView) findViewById(R.id.main_share_image);
        saveText = (TextView) findViewById(R.id.txt_save);
        locationText = (TextView) findViewById(R.id.txt_location);
        moreButton = (ImageView) findViewById(R.id.ivMore);
        facebookButton = (ImageView) findViewById(R.id.ivFacebook);
        instaButton = (ImageView) findViewById(R.id.ivInsta);
        whatsappButton = (ImageView) findViewById(R.id.ivWhatsapp);

        // This listener is replaced by the one set further down, so taps on the home button never
        // reach onClick.
        homeButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        instaButton.setOnClickListener(this);
        whatsappButton.setOnClickListener(this);

        launchIntent = getIntent();



        // Mode 1 reads FrameEditActivity and mode 2 reads FrameEditActivity1. Any other mode, or a
        // null bitmap, leaves imagePath unset and the preview empty; the share buttons then only
        // say so.
        if(AppState.mode==1){
            if(FrameEditActivity.sharedBitmap!=null) {
                // Both modes use the same path from AppConstants; only the preview bitmap comes
                // from the mode's editor.
                imagePath=AppConstants.savedImagePath;
                mainImage.setImageBitmap(FrameEditActivity.sharedBitmap);
            }
        }
        else if(AppState.mode==2) {
            if(FrameEditActivity1.sharedBitmap!=null) {
                imagePath=AppConstants.savedImagePath;
                mainImage.setImageBitmap(FrameEditActivity1.sharedBitmap);
            }
        }

        saveText.setText(null);
        saveText.setText("Image Has Been Saved.");

        // With no saved image this reads "Location :null", because Java concatenates a null String
        // as that text.
        locationText.setText("Location :" + imagePath);

        homeButton.setVisibility(View.VISIBLE);
        Animation blinkAnimation = AnimationUtils.loadAnimation(this, R.anim.blink);
        albumButton.setAnimation(blinkAnimation);

        // Sets the home button's final listener: go back to MainActivity, clearing the activities
        // above it, and finish this screen.
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShareActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        // On M and later both storage permissions are requested at runtime, and openAlbum runs
        // only when all are granted; a denial leaves the user here with no message.
        albumButton.setOnClickListener(view -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Dexter.withActivity(this)
                        .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .withListener(new MultiplePermissionsListener() {

                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                // Continuing the request lets the system permission dialog appear
                                // without a custom rationale.
                                token.continuePermissionRequest();
                            }

                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport report) {
                                if (report.areAllPermissionsGranted()) {
                                    openAlbum();

                                }
                            }
                        })
                        .check();
            } else {
                // Below M, permissions are granted at install time, so the flag is set directly
                // and the album opens.
                AppState.permissionsGranted = true;
                openAlbum();

            }
        });

        mainImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new translucent dialog is built on each tap, so it always shows the bitmap as
                // it is at tap time.
                final Dialog dialog = new Dialog(ShareActivity.this, android.R.style.Theme_Translucent);

                DisplayMetrics displaymetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int width = displaymetrics.widthPixels;
                int height = displaymetrics.heightPixels;

                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                dialog.setContentView(R.layout.activity_full_screen_view1);

                // A factor of 1.0 keeps the full display size; for example, a 1080x1920 display
                // gives a 1080x1920 dialog window.
                int dialogWidth = (int) (width * 1.0);
                int dialogHeight = (int) (height * 1.0);
                dialog.getWindow().setLayout(dialogWidth, dialogHeight);
                dialog.setCanceledOnTouchOutside(true);

                // Uses the same mode rule as onCreate; if the bitmap is null the dialog still
                // opens with an empty image view.
                if(AppState.mode==1){
                    if(FrameEditActivity.sharedBitmap!=null) {
                       ((ImageView)dialog.findViewById(R.id.iv_image)).setImageBitmap(FrameEditActivity.sharedBitmap);
                    }
                }
                else if(AppState.mode==2) {
                    if(FrameEditActivity1.sharedBitmap!=null) {
                        ((ImageView)dialog.findViewById(R.id.iv_image)).setImageBitmap(FrameEditActivity1.sharedBitmap);
                    }
                }


                dialog.show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        adView.destroy();
        super.onDestroy();
    }

    /**
     * Starts the album and finishes this screen first, then shows the interstitial over the new
     * screen if one has loaded; otherwise it only navigates.
     */
    public final void openAlbum() {
        Intent intent = new Intent(ShareActivity.this, MyAlbumActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public void onBackPressed() {

        // Back goes to MainActivity with the stack above it cleared, then finishes this screen.
        Intent intent = new Intent(ShareActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();

        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // With no saved image (e.g. the screen restored after the app was killed) there is no file
        // to share.
        if (imagePath == null) {
            Toast.makeText(getApplicationContext(), "No image to share", Toast.LENGTH_LONG).show();
            return;
        }
        String message = "No message";
        boolean keyshare = false;
        // Each share case sets keyshare on success or fills message on failure; ids other than the
        // four share buttons return without a toast.
        switch (view.getId()) {
            case R.id.ivFacebook:

                // FileProvider builds a content URI under this authority, which must match a
                // provider declared for the app; it throws if the file lies outside that
                // provider's configured paths.
                shareUri = FileProvider.getUriForFile(ShareActivity.this, "pelleza.peacockphotoframe.provider", new File(imagePath));
                Intent intentfb = new Intent(Intent.ACTION_SEND);
                intentfb.setType("image/*");
                intentfb.putExtra(Intent.EXTRA_TEXT, AppConstants.appName+"\nCreated By : " + AppConstants.creator);
                // N and later get the content URI, while earlier versions get a plain file URI for
                // the same path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intentfb.putExtra(Intent.EXTRA_STREAM, shareUri);
                } else {
                    intentfb.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
                }

                // setPackage limits the intent to that one app; if it is not installed,
                // startActivity throws ActivityNotFoundException, which is caught here and turned
                // into the toast text.
                try {
                    intentfb.setPackage("com.facebook.katana");
                    startActivity(intentfb);
                    keyshare = true;
                } catch (Exception ex) {
                    message = "Facebook doesn't installed";
                }
                break;

            case R.id.ivInsta:
                shareUri = FileProvider.getUriForFile(ShareActivity.this, "pelleza.peacockphotoframe.provider", new File(imagePath));
                Intent intentig = new Intent(Intent.ACTION_SEND);
                intentig.setType("image/*");
                intentig.putExtra(Intent.EXTRA_TEXT, AppConstants.appName+"\nCreated By : " + AppConstants.creator);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intentig.putExtra(Intent.EXTRA_STREAM, shareUri);
                } else {
                    intentig.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
                }
                try {
                    intentig.setPackage("com.instagram.android");
                    startActivity(intentig);
                    keyshare = true;
                } catch (Exception ex) {
                    message = "Instragram doesn't installed";
                }
                break;
            case R.id.ivWhatsapp:
                shareUri = FileProvider.getUriForFile(ShareActivity.this, "pelleza.peacockphotoframe.provider", new File(imagePath));
                Intent intentwa = new Intent(Intent.ACTION_SEND);
                intentwa.setType("image/*");
                intentwa.putExtra(Intent.EXTRA_TEXT, AppConstants.appName+"\nCreated By : " + AppConstants.creator);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intentwa.putExtra(Intent.EXTRA_STREAM, shareUri);
                } else {
                    intentwa.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
                }
                try {
                    intentwa.setPackage("com.whatsapp");
                    startActivity(intentwa);
                    keyshare = true;
                } catch (Exception ex) {
                    message = "WhatsApp doesn't installed";
                }
                break;
            // More offers a chooser of all matching apps and always sends the content URI,
            // whatever the Android version.
            case R.id.ivMore:

                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("image/*");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, AppConstants.appName+"\nCreated By : " + AppConstants.creator);
                sharingIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), "pelleza.peacockphotoframe.provider", new File(imagePath)));

                startActivity(Intent.createChooser(sharingIntent, "Share Image using"));
                keyshare = true;
                break;
            default:
                return;

        }
        // The toast appears only when a targeted share could not start its app.
        if (!keyshare) {
            Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
            toast.show();
        }

    }
}
