/*
 * Runs a photo background-eraser screen. It takes the bitmap held in AppState.selectedBitmap,
 * scales it to fit its container and places it in an EraseImageView, with a second EraseImageView
 * behind it that only the restore tool shows. onCreate wires the click and seek-bar listeners,
 * then posts the view setup to mainLayout so the container size is known. onClick switches tools
 * by setting the editor's MODE, erase flag and the container's touch listener, clearing every
 * highlight through resetColors first. On done, the edited bitmap is stored in the static
 * finalBitmap before FrameEditActivity1 is started.
 */
package pelleza.peacockphotoframe.Activity;

import eraser.EraseImageView;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import pelleza.peacockphotoframe.MyTouch.ImageTouchListener;
import pelleza.peacockphotoframe.R;
import pelleza.peacockphotoframe.Utils.AppState;

public class EraseActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView backButton, doneButton;
    RelativeLayout mainLayout, backgroundLayout,childLayout;
    LinearLayout eraserButton, autoEraserButton, restoreButton, backgroundButton,
            moveZoomButton, undoButton, redoButton, thresholdContainer;
    /**
     * Static, so the result outlives this activity; it is written only when the done animation
     * ends, from eraseImageView.getFinalBitmap().
     */
    public static Bitmap finalBitmap;
    /**
     * Both are built in the runnable posted from onCreate, not inflated from the layout, so they
     * are null until that runnable has run; overlayView is added to mainLayout first and so draws
     * beneath eraseImageView.
     */
    EraseImageView eraseImageView, overlayView;
    Bitmap sourceBitmap;
    SeekBar offsetSeekBar, sizeSeekBar, thresholdSeekBar;
    HorizontalScrollView toolScroll;
    ImageView eraserIcon, autoEraserIcon, restoreIcon, backgroundIcon, moveZoomIcon;
    TextView eraserLabel, autoEraserLabel, restoreLabel, backgroundLabel, moveZoomLabel;
    LinearLayout backgroundButtons,widthContainer;
    ImageView transparentBgButton, whiteBgButton, blackBgButton, moreIcon;
    Animation jumpAnimation;



    /**
     * Whitens the labels of all five tools but the icons of only four; backgroundIcon keeps its
     * colour. Each tool case in onClick calls this before painting its own label and icon yellow,
     * so at most one tool looks selected at a time.
     */
    public final void resetColors() {
        eraserLabel.setTextColor(getResources().getColor(R.color.white));
        autoEraserLabel.setTextColor(getResources().getColor(R.color.white));
        restoreLabel.setTextColor(getResources().getColor(R.color.white));
        backgroundLabel.setTextColor(getResources().getColor(R.color.white));
        moveZoomLabel.setTextColor(getResources().getColor(R.color.white));

        eraserIcon.setColorFilter(getResources().getColor(R.color.white));
        autoEraserIcon.setColorFilter(getResources().getColor(R.color.white));
        restoreIcon.setColorFilter(getResources().getColor(R.color.white));
        moveZoomIcon.setColorFilter(getResources().getColor(R.color.white));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lyt_eraser:
                resetColors();
                eraserLabel.setTextColor(getResources().getColor(R.color.yellow));
                eraserIcon.setColorFilter(getResources().getColor(R.color.yellow));
                childLayout.setVisibility(View.VISIBLE);
                widthContainer.setVisibility(View.VISIBLE);
                thresholdContainer.setVisibility(View.GONE);
                backgroundButtons.setVisibility(View.GONE);
                overlayView.setVisibility(View.GONE);
                // The bar holds the offset shifted up by 300 so that negative offsets fit a
                // progress that starts at zero, e.g. offset -50 gives progress 250; setting it
                // fires onProgressChanged, which writes the same offset straight back.
                offsetSeekBar.setProgress(eraseImageView.getOffset()+300);
                eraseImageView.setEraseEnabled(true);
                // Removing the move/zoom listener keeps drag and pinch gestures on the container
                // from competing with erase strokes.
                mainLayout.setOnTouchListener(null);
                eraseImageView.setMODE(1);
                eraseImageView.invalidate();
                break;

            case R.id.lyt_autoeraser:
                resetColors();
                autoEraserLabel.setTextColor(getResources().getColor(R.color.yellow));
                autoEraserIcon.setColorFilter(getResources().getColor(R.color.yellow));
                childLayout.setVisibility(View.VISIBLE);
                widthContainer.setVisibility(View.GONE);
                thresholdContainer.setVisibility(View.VISIBLE);
                backgroundButtons.setVisibility(View.GONE);
                overlayView.setVisibility(View.GONE);
                // The threshold bar writes to the same offset as offsetSeekBar, so a value set
                // under one tool carries over to the other.
                thresholdSeekBar.setProgress(eraseImageView.getOffset()+300);
                eraseImageView.setEraseEnabled(true);
                mainLayout.setOnTouchListener(null);
                eraseImageView.setMODE(2);
                eraseImageView.invalidate();
                break;

            // Only shows the backdrop buttons; MODE, the erase flag and the touch listener stay as
            // the previous tool left them, so that tool is still active underneath.
            case R.id.lyt_background:
                resetColors();
                backgroundLabel.setTextColor(getResources().getColor(R.color.yellow));
                childLayout.setVisibility(View.VISIBLE);
                backgroundButtons.setVisibility(View.VISIBLE);
                thresholdContainer.setVisibility(View.GONE);
                widthContainer.setVisibility(View.GONE);

                break;

            case R.id.lyt_restore:
                resetColors();
                restoreLabel.setTextColor(getResources().getColor(R.color.yellow));
                restoreIcon.setColorFilter(getResources().getColor(R.color.yellow));
                childLayout.setVisibility(View.VISIBLE);
                widthContainer.setVisibility(View.VISIBLE);
                thresholdContainer.setVisibility(View.GONE);
                backgroundButtons.setVisibility(View.GONE);
                // Restore is the only tool that makes overlayView visible; every other tool case
                // hides it.
                overlayView.setVisibility(View.VISIBLE);
                offsetSeekBar.setProgress(eraseImageView.getOffset()+300);
                eraseImageView.setEraseEnabled(true);
                mainLayout.setOnTouchListener(null);
                eraseImageView.setMODE(4);
                eraseImageView.invalidate();

                break;

            case R.id.lyt_movezoom:
                resetColors();
                moveZoomLabel.setTextColor(getResources().getColor(R.color.yellow));
                moveZoomIcon.setColorFilter(getResources().getColor(R.color.yellow));
                widthContainer.setVisibility(View.GONE);
                thresholdContainer.setVisibility(View.GONE);
                backgroundButtons.setVisibility(View.GONE);
                overlayView.setVisibility(View.GONE);
                eraseImageView.setEraseEnabled(false);
                // Move/zoom hands touches on the whole container to ImageTouchListener and turns
                // erasing off, the reverse of what the erase tools do.
                mainLayout.setOnTouchListener(new ImageTouchListener());
                eraseImageView.setMODE(0);
                eraseImageView.invalidate();
                break;



            // The backdrop buttons change only the layout behind the image; the bitmap itself is
            // not altered.
            case R.id.iv_bg_trans:
                backgroundLayout.setBackgroundResource(R.drawable.bg_trans);
                break;

            case R.id.iv_bg_white:
                backgroundLayout.setBackgroundResource(R.drawable.bg_white);
                break;

            case R.id.iv_bg_black:
                backgroundLayout.setBackgroundResource(R.drawable.bg_black);
                break;

            case R.id.lyt_redo:
                resetColors();
                // Not cancelable, so the dialog stays up until the worker thread dismisses it.
                final ProgressDialog ringProgressDialogredo = ProgressDialog.show(this, "", getString(R.string.redoing) + "...", true);
                ringProgressDialogredo.setCancelable(false);
                // The worker thread only posts the redo to the UI thread, then sleeps 500 ms so
                // the dialog stays on screen for about half a second before it is dismissed.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    EraseImageView view = eraseImageView;
                                    Log.i("testings", (view.currentIndex + 1 >= view.history.size()) + " Curindx "
                                            + view.currentIndex + " " + view.history.size());
                                    // Step forward one entry in the edit history, if there is one
                                    if (view.currentIndex + 1 < view.history.size()) {
                                        // The image is reset to baseBitmap before the index moves,
                                        // and redrawHistory is called with the new index already
                                        // in place; e.g. index 1 with a history of size 3 passes
                                        // the guard and becomes 2, while index 2 does not.
                                        view.setImageBitmap(view.baseBitmap);
                                        view.currentIndex++;
                                        view.redrawHistory();
                                    }
                                }
                            });
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ringProgressDialogredo.dismiss();
                    }
                }).start();
                break;

            case R.id.lyt_undo:
                resetColors();

                final ProgressDialog ringProgressDialogundo = ProgressDialog.show(this, "", getString(R.string.undoing) + "...", true);
                ringProgressDialogundo.setCancelable(false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    EraseImageView view = eraseImageView;
                                    // The reset to baseBitmap happens before the guard, so it runs
                                    // even when no step back is taken.
                                    view.setImageBitmap(view.baseBitmap);
                                    Log.i("testings", "Performing UNDO Curindx " + view.currentIndex + "  " + view.history.size());
                                    // Step back one entry in the edit history
                                    if (view.currentIndex >= 0) {
                                        // The guard admits index 0, so one undo from there leaves
                                        // currentIndex at -1 before redrawHistory runs; e.g. index
                                        // 2 becomes 1.
                                        view.currentIndex--;
                                        view.redrawHistory();
                                        Log.i("testings", " Curindx " + view.currentIndex + "  " + view.history.size());
                                    }
                                }
                            });
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ringProgressDialogundo.dismiss();
                    }
                }).start();
                break;

            case R.id.ivback:
                resetColors();
                // The overlay is hidden before the activity is left through onBackPressed.
                overlayView.setVisibility(View.GONE);
                onBackPressed();
                break;

            case R.id.ivdone:

                // The listener is attached right after the animation starts, and all the work sits
                // in onAnimationEnd, so exporting the bitmap and starting the next screen wait for
                // the jump to finish.
                doneButton.startAnimation(jumpAnimation);
                jumpAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        resetColors();
                        // Written to the static field rather than to the Intent, so the bitmap is
                        // not passed through the Intent.
                        EraseActivity.finalBitmap = eraseImageView.getFinalBitmap();
                        overlayView.setVisibility(View.GONE);
                        startActivity(new Intent(EraseActivity.this, FrameEditActivity1.class));
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_erase);

        jumpAnimation = AnimationUtils.loadAnimation(this, R.anim.jump);
        // Read once here; the posted runnable calls getWidth on it, so AppState.selectedBitmap
        // must already hold a bitmap when this activity is created.
        sourceBitmap = AppState.selectedBitmap;
        backgroundLayout = (RelativeLayout) findViewById(R.id.rel_background);
        mainLayout = (RelativeLayout) findViewById(R.id.main_rel);
        childLayout= (RelativeLayout) findViewById(R.id.lytchild);
        toolScroll = (HorizontalScrollView) findViewById(R.id.lyt_horizontalscroll);
        moreIcon = (ImageView) findViewById(R.id.iv_more);
        widthContainer = (LinearLayout) findViewById(R.id.lyt_widthContainer);
        thresholdContainer = (LinearLayout) findViewById(R.id.lyt_thresholdcontainer);
        thresholdContainer.setVisibility(View.INVISIBLE);
        backgroundButtons = (LinearLayout) findViewById(R.id.lyt_bg_buttons);
        eraserButton = (LinearLayout) findViewById(R.id.lyt_eraser);
        autoEraserButton = (LinearLayout) findViewById(R.id.lyt_autoeraser);
        restoreButton = (LinearLayout) findViewById(R.id.lyt_restore);
        backgroundButton = (LinearLayout) findViewById(R.id.lyt_background);
        moveZoomButton = (LinearLayout) findViewById(R.id.lyt_movezoom);
        undoButton = (LinearLayout) findViewById(R.id.lyt_undo);
        redoButton = (LinearLayout) findViewById(R.id.lyt_redo);
        eraserIcon = (ImageView) findViewById(R.id.iv_eraser);
        autoEraserIcon = (ImageView) findViewById(R.id.iv_autoeraser);
        restoreIcon = (ImageView) findViewById(R.id.iv_restore);
        backgroundIcon = (ImageView) findViewById(R.id.iv_background);
        moveZoomIcon = (ImageView) findViewById(R.id.iv_movezoom);
        eraserLabel = (TextView) findViewById(R.id.tv_eraser);
        autoEraserLabel = (TextView) findViewById(R.id.tv_autoeraser);
        restoreLabel = (TextView) findViewById(R.id.tv_restore);
        backgroundLabel = (TextView) findViewById(R.id.tv_background);
        moveZoomLabel = (TextView) findViewById(R.id.tv_movezoom);

        backButton = (ImageView) findViewById(R.id.ivback);
        doneButton = (ImageView) findViewById(R.id.ivdone);
        transparentBgButton = (ImageView) findViewById(R.id.iv_bg_trans);
        whiteBgButton = (ImageView) findViewById(R.id.iv_bg_white);
        blackBgButton = (ImageView) findViewById(R.id.iv_bg_black);
        offsetSeekBar = (SeekBar) findViewById(R.id.seekoffset);
        sizeSeekBar = (SeekBar) findViewById(R.id.seeksize);
        thresholdSeekBar = (SeekBar) findViewById(R.id.seekthreshold);

        eraserButton.setOnClickListener(this);
        autoEraserButton.setOnClickListener(this);
        restoreButton.setOnClickListener(this);
        backgroundButton.setOnClickListener(this);
        moveZoomButton.setOnClickListener(this);
        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        transparentBgButton.setOnClickListener(this);
        whiteBgButton.setOnClickListener(this);
        blackBgButton.setOnClickListener(this);

        // Posting defers this until after the first layout pass, so mainLayout's getWidth and
        // getHeight return its measured size rather than zero.
        mainLayout.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bmp = sourceBitmap;
                eraseImageView = new EraseImageView(EraseActivity.this);
                overlayView = new EraseImageView(EraseActivity.this);
                int wid = mainLayout.getWidth();
                int hei = mainLayout.getHeight();
                float wd = wid;
                float he = hei;
                // ratio is the bitmap's width/height and rat1 its height/width.
                float bitmapWidth = bmp.getWidth();
                float bitmapHeight = bmp.getHeight();
                Log.i("testings", wd + "  " + he + "  and  " + bitmapWidth + "  " + bitmapHeight);
                // Fit the bitmap into the container while keeping its aspect ratio
                float ratio, rat1;
                ratio = bitmapWidth / bitmapHeight;
                rat1 = bitmapHeight / bitmapWidth;
                // Wider than the container: fit to its width and derive height; e.g. container
                // 1080x1500 and bitmap 2000x1000 give he = 1080 * 0.5 = 540, which fits, so the
                // size is 1080x540.
                if (bitmapWidth > wd) {
                    he = wd * rat1;
                    Log.i("testings", "if (wd > wr) " + wd + "  " + he);
                    if (he > hei) {
                        he = hei;
                        wd = hei * ratio;
                        Log.i("testings", "  if (he > hr) " + wd + "  " + he);
                    } else {
                        Log.i("testings", " in else " + wd + "  " + he);
                    }
                } else if (bitmapHeight > hei) {
                    wd = he * ratio;
                    Log.i("testings", "  if (he > hr) " + wd + "  " + he);
                    if (wd > wid) {
                        wd = wid;
                        he = wid * rat1;
                    } else {
                        Log.i("testings", " in else " + wd + "  " + he);
                    }
                } else {
                    // A bitmap smaller than the container is scaled up; e.g. 600x800 in 1080x1500
                    // has ratio 0.75, which is not above 0.75, and rat1 of about 1.33, not above
                    // 1.5, so the last branch gives 1080x1440.
                    if (ratio > 0.75) {
                        wd = wid;
                        he = wid * rat1;
                        Log.i("testings", " if (rat1 > .75f) ");
                    } else if (rat1 > 1.5) {
                        he = hei;
                        wd = hei * ratio;
                        Log.i("testings", " if (rat2 > 1.5f) ");
                    } else {
                        wd = wid;
                        he = wid * rat1;
                        Log.i("testings", " in else ");
                    }
                }

                // The float sizes are truncated toward zero by the int casts, and false disables
                // bilinear filtering during scaling.
                Bitmap resultb = Bitmap.createScaledBitmap(bmp, (int) wd, (int) he, false);

                eraseImageView.setImageBitmap(resultb);
                eraseImageView.setEraseEnabled(false);
                eraseImageView.setMODE(0);
                eraseImageView.invalidate();
                // These start values map through the listeners below: offset 400 - 300 = 100,
                // radius 18 + 20 = 38, and the threshold bar also sets offset to 100.
                offsetSeekBar.setProgress(400);
                sizeSeekBar.setProgress(18);
                thresholdSeekBar.setProgress(400);

                RelativeLayout rel = (RelativeLayout) findViewById(R.id.main_rel_parent);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        rel.getWidth(), rel.getHeight());
                // Clearing the inflated children and resetting scale to 1 leaves only the two
                // editor views in the container, unscaled.
                mainLayout.removeAllViews();
                mainLayout.setScaleX(1);
                mainLayout.setScaleY(1);
                mainLayout.addView(overlayView);
                mainLayout.addView(eraseImageView);
                // Gives the parent fixed layout params equal to its current measured size, pinning
                // it to that size.
                rel.setLayoutParams(params);
                // The overlay gets MODE 5 with erasing off, so it never takes strokes itself.
                overlayView.setMODE(5);
                overlayView.setEraseEnabled(false);
                eraseImageView.invalidate();
                overlayView.setVisibility(View.GONE);
            }
        });


        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                // Radius is progress plus 20, so the smallest brush is 20 at progress 0.
                eraseImageView.setRadius(progressValue + 20);
                eraseImageView.invalidate();

            }
        });

        offsetSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                // Undoes the +300 shift used when the tools set this bar, e.g. progress 250 gives
                // offset -50.
                eraseImageView.setOffset(progressValue - 300);
                eraseImageView.invalidate();

            }
        });

        thresholdSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                eraseImageView.setOffset(progressValue - 300);
                eraseImageView.invalidate();

            }
        });

        toolScroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Checked only when the finger lifts, using the scroll position at that moment.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    float scrollX = toolScroll.getScrollX();
                    // Show the "more" hint only while the tool bar is scrolled to its start
                    if (scrollX == 0) {
                        moreIcon.setVisibility(View.VISIBLE);
                    } else {
                        moreIcon.setVisibility(View.GONE);
                    }
                }

                // Returning false leaves the event unconsumed, so the scroll view still scrolls
                // normally.
                return false;
            }

        });

    }
}
