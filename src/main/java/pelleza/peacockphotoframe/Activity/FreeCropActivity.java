/*
 * Lets the user trace a freehand outline over the bitmap shared through AppState and cuts the
 * image to it. onCreate scales that bitmap to fit the screen, and setupCropView puts a fresh
 * CropView sized to it in the container. Pressing Done waits for the jump animation to end, then
 * applyCrop turns the static CropView.points into a blurred mask. CropFinishTask then renders
 * rootLayout into AppState.selectedBitmap and opens EraseActivity. Reset and rotate rebuild the
 * CropView, and rotate also replaces currentBitmap.
 */
package pelleza.peacockphotoframe.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import pelleza.peacockphotoframe.R;
import pelleza.peacockphotoframe.Utils.AppState;

import crop.CropView;

public class FreeCropActivity extends AppCompatActivity implements View.OnClickListener {
    Intent intent;

    private ImageView backIcon;
    private int screenWidth;
    private CropView cropView;
    private ImageView imageView;
    Animation jumpAnimation;
    private int imageWidth;
    private int imageHeight;
    /**
     * Working copy read from AppState.currentBitmap and replaced by the onCreate scaling and by
     * each rotate; every crop and rebuild reads it.
     */
    private Bitmap currentBitmap;
    private float density;
    private LinearLayout doneButton;
    private RelativeLayout closeView;
    private RelativeLayout cropContainer;
    private ProgressDialog progressDialog;
    private LinearLayout resetButton;
    private RelativeLayout rootLayout;
    /**
     * Set to 90 on every rotate press, so each press turns the current bitmap a further quarter
     * turn rather than to a fixed angle.
     */
    int rotation = 0;
    private DisplayMetrics displayMetrics;
    private LinearLayout rotateButton;

    private int screenHeight;

    /**
     * Each call replaces the CropView with a new one over the current bitmap and sizes the
     * container to that bitmap's pixel size, so it must run again whenever currentBitmap changes.
     */
    private void setupCropView() {
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) cropContainer.getLayoutParams();
        rlp.height = currentBitmap.getHeight();
        rlp.width = currentBitmap.getWidth();
        cropContainer.setLayoutParams(rlp);
        cropContainer.removeView(cropView);
        cropView = new CropView(this, currentBitmap);
        cropContainer.addView(cropView);
    }

    /**
     * keepInside true keeps the pixels inside the traced path (SRC_IN); false keeps those outside it
     * (SRC_OUT). The result is screen-sized, and the bitmap is drawn at the origin.
     */
    public final void applyCrop(boolean keepInside) {
        System.out.println("ImageCrop=-=-=-=-=-");
        // The overlay is sized to the screen in pixels, not to the bitmap, and uses the bitmap's
        // own config.
        Bitmap bmOverlay = Bitmap.createBitmap(this.screenWidth, this.screenHeight, this.currentBitmap.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        Paint mPaint = new Paint();
        // The 40 px blur feathers the mask, so the cut fades over a soft band instead of a hard
        // edge.
        BlurMaskFilter mBlur = new BlurMaskFilter(40.0f, BlurMaskFilter.Blur.NORMAL);
        mPaint.setMaskFilter(mBlur);
        mPaint.setAntiAlias(true);
        Path path1 = new Path();
        // Needs at least one traced point; the Done handler checks this before calling. Filling
        // with the paint's default FILL style closes the path back to its start.
        path1.moveTo(CropView.points.get(0).x, CropView.points.get(0).y);
        for (int i = 0; i < CropView.points.size(); i++) {
            path1.lineTo(CropView.points.get(i).x, CropView.points.get(i).y);
        }
        System.out.println("points" + CropView.points.size());
        // This first draw only lays down the mask's alpha; the transfer mode set next makes the
        // bitmap draw use it.
        canvas.drawPath(path1, mPaint);
        // SRC_IN keeps bitmap pixels where the mask has alpha, SRC_OUT keeps them where it has
        // none, and the blurred edge gives partial alpha in either mode.
        if (keepInside) {
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        } else {
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        }
        canvas.drawBitmap(this.currentBitmap, 0.0f, 0.0f, mPaint);
        this.imageView.setImageBitmap(bmOverlay);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closeView:
                this.closeView.setVisibility(View.GONE);
                return;
            case R.id.done:
                this.doneButton.startAnimation(this.jumpAnimation);
                // setAnimationListener replaces any listener from an earlier press on the shared
                // animation, so the crop work runs once the jump ends.
                this.jumpAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {

                        // INVISIBLE kept rootLayout laid out, so once it is visible CropFinishTask
                        // reads a non-zero width and height for its capture.
                        FreeCropActivity.this.rootLayout.setVisibility(View.VISIBLE);
                        // An empty list means nothing was traced; returning here keeps applyCrop
                        // from reading a first point that is not there.
                        if (CropView.points.size() == 0) {
                            Toast.makeText(FreeCropActivity.this, "Please Crop it", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        boolean keepInside = CropView.getMode();
                        FreeCropActivity.this.applyCrop(keepInside);
                        FreeCropActivity.this.progressDialog = ProgressDialog.show(FreeCropActivity.this, "Please Wait", "Image is croping");
                        // The 100 ms delay runs the capture on a later pass of the main loop,
                        // after the progress dialog has been shown.
                        new Handler().postDelayed(new CropFinishTask(), 100);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }
                });
                return;
            case R.id.ic_back:
                onBackPressed();
                return;
            case R.id.reset:
                this.imageView.setImageBitmap(null);
                setupCropView();
                return;
            case R.id.rotate:
                this.rotation = 90;
                Bitmap source = this.currentBitmap;
                Matrix matrix = new Matrix();
                matrix.postRotate(this.rotation);
                // The matrix turns the whole source, so width and height swap (800x600 becomes
                // 600x800), and setupCropView resizes the container to match.
                this.currentBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
                this.imageView.setImageBitmap(null);
                setupCropView();
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_freecropview);
        this.jumpAnimation = AnimationUtils.loadAnimation(this, R.anim.jump);
        this.intent = getIntent();
        this.currentBitmap = AppState.currentBitmap;
        this.cropContainer = (RelativeLayout) findViewById(R.id.crop_it);
        this.resetButton = (LinearLayout) findViewById(R.id.reset);
        this.doneButton = (LinearLayout) findViewById(R.id.done);
        this.closeView = (RelativeLayout) findViewById(R.id.closeView);
        this.imageView = (ImageView) findViewById(R.id.our_image);
        this.rotateButton = (LinearLayout) findViewById(R.id.rotate);
        this.backIcon = (ImageView) findViewById(R.id.ic_back);
        this.rootLayout = (RelativeLayout) findViewById(R.id.rootRelative);
        this.rootLayout.setVisibility(View.INVISIBLE);
        this.resetButton.setOnClickListener(this);
        this.doneButton.setOnClickListener(this);
        this.closeView.setOnClickListener(this);
        this.rotateButton.setOnClickListener(this);
        this.backIcon.setOnClickListener(this);
        // This first CropView holds the unscaled bitmap; onResume, which follows onCreate,
        // rebuilds it over the scaled one below.
        setupCropView();
        this.imageWidth = this.currentBitmap.getWidth();
        this.imageHeight = this.currentBitmap.getHeight();
        this.displayMetrics = getResources().getDisplayMetrics();

        this.screenWidth = this.displayMetrics.widthPixels;
        this.screenHeight = this.displayMetrics.heightPixels;
        this.density = getResources().getDisplayMetrics().density;
        // The available area is the full width less one density unit and the full height less 60
        // dp; for example, 1080x1920 at density 3 gives 1077x1740.
        int width = this.screenWidth - ((int) (this.density));
        int height = this.screenHeight - ((int) (this.density * 60.0f));
        // Shrink or grow the image in steps until it fits the available screen area
        if (this.imageWidth >= width || this.imageHeight >= height) {
            while (true) {
                if (this.imageWidth <= width && this.imageHeight <= height) {
                    // For example, 2000x3000 in a 1077x1740 area shrinks by 0.9 six times to
                    // 1062x1593, the first size where both fit, and is rescaled only then.
                    this.currentBitmap = Bitmap.createScaledBitmap(this.currentBitmap, this.imageWidth, this.imageHeight, true);
                    break;
                } else {
                    this.imageWidth = (int) (this.imageWidth * 0.9);
                    this.imageHeight = (int) (this.imageHeight * 0.9);
                }
            }
        } else {
            while (true) {
                // Growth stops once width reaches 20 px short of the area or height reaches it, so
                // the last step can pass those marks; for example, 500x400 in 1077x1740 grows to
                // 1069x854.
                if (this.imageWidth >= width - 20 || this.imageHeight >= height) {
                    break;
                }
                this.imageWidth = (int) (this.imageWidth * 1.1);
                this.imageHeight = (int) (this.imageHeight * 1.1);
            }
            this.currentBitmap = Bitmap.createScaledBitmap(this.currentBitmap, this.imageWidth, this.imageHeight, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setupCropView();
    }

    final class CropFinishTask implements Runnable {

        @Override
        public final void run() {
            RelativeLayout rootLayout = FreeCropActivity.this.rootLayout;
            // Draws whatever rootLayout currently shows into a new ARGB_8888 bitmap of its size.
            Bitmap capture = Bitmap.createBitmap(rootLayout.getWidth(), rootLayout.getHeight(), Bitmap.Config.ARGB_8888);
            rootLayout.draw(new Canvas(capture));
            // EraseActivity receives the capture through this shared static field, not through the
            // Intent.
            AppState.selectedBitmap = capture;
            FreeCropActivity.this.startActivity(new Intent(FreeCropActivity.this, EraseActivity.class));
            // After EraseActivity starts, the screen goes back to the uncut image with a new
            // CropView, and the dialog is dismissed last.
            FreeCropActivity.this.imageView.setImageBitmap(null);
            FreeCropActivity.this.setupCropView();
            FreeCropActivity.this.progressDialog.dismiss();
        }
    }
}
