/*
 * Runs a photo-editing screen that stacks a decorative frame, a filtered copy of the shared photo,
 * picture stickers and text stickers inside one container, then renders that container to a JPEG
 * and opens the share screen. Bottom tabs handled in onClick open either a horizontal list or a
 * dialog. List taps come back through onFrameSelected and onFilterSelected, and dialog choices add
 * stickers to the StickerView. The source photo and the text style (font, color, string) live in
 * static AppState fields shared with other screens. Done plays an animation, then shows a loading
 * dialog, waits, saves, and leaves for ShareActivity.
 */
package pelleza.peacockphotoframe.Activity;

import app.photoframe.ui.FilterAdapter;
import app.photoframe.ui.FontStyleAdapter;
import app.photoframe.ui.FrameAdapter;
import app.photoframe.ui.StickerAdapter;

import filter.FilterProvider;
import listener.FilterSelectListener;
import listener.FrameSelectListener;
import model.FrameItem;
import dialogs.ActivityHelper;
import dialogs.LoadingDialogOptions;
import helpers.AppConstants;
import thumbnail.FilterItem;
import thumbnail.FilterUtils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import pelleza.peacockphotoframe.ColorPicker.ColorPickerDialog;
import pelleza.peacockphotoframe.MyTouch.ImageTouchListener;
import pelleza.peacockphotoframe.NewStickerView.DrawableSticker;
import pelleza.peacockphotoframe.NewStickerView.Sticker;
import pelleza.peacockphotoframe.NewStickerView.StickerView;
import pelleza.peacockphotoframe.NewStickerView.TextSticker;
import pelleza.peacockphotoframe.R;
import pelleza.peacockphotoframe.Utils.AppState;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.zomato.photofilters.imageprocessors.Filter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as the frame-list, filter-list and generic click listener itself, so the adapters built
 * below are handed this activity as their callback target.
 */
public class FrameEditActivity extends AppCompatActivity implements FilterSelectListener, FrameSelectListener, View.OnClickListener {

    /**
     * mainFrame is the container that saveImageToCache draws into the output bitmap; bottomLayout
     * holds the frame and effect lists and is hidden whenever no list tab is active.
     */
    FrameLayout mainFrame,bottomLayout;
    ImageView frameImage,photoImage,closeIcon;
    LinearLayout frameButton,effectButton,stickerButton,textButton,doneButton;
    RecyclerView frameList,effectList;
    TextView frameLabel,effectLabel,stickerLabel,textLabel;
    ImageView frameIcon,effectIcon,stickerIcon,textIcon;
    /**
     * Null until the frame tab is first tapped, and replaced with a fresh list on each tap.
     */
    List<FrameItem> frameItems;
    FrameAdapter frameAdapter;
    FilterAdapter effectAdapter;
    List<FilterItem> effectItems;
    /**
     * Both fields keep only the most recently picked picture sticker; every new pick overwrites
     * them.
     */
    int selectedStickerRes;
    DrawableSticker drawableSticker;
    ArrayList<Integer> stickerResIds = new ArrayList<>();
    StickerAdapter stickerAdapter;
    /**
     * Initial color handed to the color picker; this class never assigns it again.
     */
    int textColor = Color.WHITE;
    StickerView stickerView;
    /**
     * Holds the last composite rendered by saveImageToCache and is kept after the save, reachable
     * without an instance of this activity.
     */
    public static Bitmap sharedBitmap;
    /**
     * Created and loaded in onCreate so it may be ready by the time Done is pressed, and released
     * in onDestroy.
     */
    InterstitialAd interstitialAd;

    /**
     * Builds the effect strip, with one thumbnail per filter over the same 100x80 preview image;
     * it runs again on every tap of the effect tab.
     */
    private void loadEffectList() {
        Bitmap bt = BitmapFactory.decodeResource(getResources(), R.drawable.gallryimg);
        // The thumbnail is scaled to 100 by 80 with filtering off, so the preview is sampled
        // coarsely; every FilterItem shares this one bitmap.
        Bitmap previewThumbnail = Bitmap.createScaledBitmap(bt, 100, 80, false);
        if (previewThumbnail == null) {
            return;
        }

        // Clears what FilterUtils gathered on an earlier call, so repeated taps do not pile up
        // duplicate entries.
        FilterUtils.reset();
        effectItems = new ArrayList<>();
        // This first item has no filter set and comes before the filtered ones.
        FilterItem filterItem = new FilterItem();
        filterItem.bitmap = previewThumbnail;
        FilterUtils.add(filterItem);

        for (Filter filter : FilterProvider.getFilters(this)) {
            FilterItem filterItem2 = new FilterItem();
            filterItem2.bitmap = previewThumbnail;
            filterItem2.filter = filter;
            FilterUtils.add(filterItem2);
        }

        // The items handed to the adapter are whatever FilterUtils.loadFilters returns from the
        // items added above.
        effectItems.addAll(FilterUtils.loadFilters(this));

        effectList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        effectList.setItemAnimator(new DefaultItemAnimator());
        effectAdapter = new FilterAdapter(this, effectItems, this);
        effectList.setAdapter(effectAdapter);
    }

    /**
     * Filters a mutable ARGB_8888 copy of AppState.currentBitmap, never the image already shown,
     * so picking a second filter replaces the first instead of stacking on it; with no current
     * bitmap the exception is only logged.
     */
    @Override
    public final void onFilterSelected(Filter filter) {
        try {
            Bitmap bt = AppState.currentBitmap;
            Bitmap mbt = bt.copy(Bitmap.Config.ARGB_8888 , true);
            photoImage.setImageBitmap(filter.processFilter(mbt));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * position indexes the frameItems list built when the frame tab was last tapped; an
     * out-of-range position or a null list throws inside the try, so it is only logged and the
     * frame stays as it was.
     */
    @Override
    public final void onFrameSelected(int position) {
        try {
            frameImage.setImageResource(frameItems.get(position).frameRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets all four tab labels and icons back to black; the tab handlers call it first, then color
     * their own tab with the accent color, so exactly one tab stands out.
     */
    public final void resetTabColors() {
        frameLabel.setTextColor(getResources().getColor(R.color.black));
        effectLabel.setTextColor(getResources().getColor(R.color.black));
        stickerLabel.setTextColor(getResources().getColor(R.color.black));
        textLabel.setTextColor(getResources().getColor(R.color.black));

        frameIcon.setColorFilter(getResources().getColor(R.color.black));
        effectIcon.setColorFilter(getResources().getColor(R.color.black));
        stickerIcon.setColorFilter(getResources().getColor(R.color.black));
        textIcon.setColorFilter(getResources().getColor(R.color.black));
    }

    /**
     * Clears the sticker view's selected state so selection handles are not left showing, for
     * example in the saved picture.
     */
    public final void clearStickerSelection() {
        stickerView.setStickerSelected(false);
    }

    /**
     * Renders mainFrame at its current on-screen size and writes the result to disk; mainFrame
     * must already be laid out, because a zero width or height makes Bitmap.createBitmap throw.
     */
    public final void saveImageToCache() {
        sharedBitmap = Bitmap.createBitmap(mainFrame.getWidth(), mainFrame.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing the container onto the canvas draws its children too, so whatever mainFrame
        // contains is flattened into one bitmap.
        mainFrame.draw(new Canvas(sharedBitmap));
        saveImageInCache(sharedBitmap);
    }

    /**
     * Writes the bitmap as a JPEG into AppConstants.folderName under the external storage root,
     * named by the current time, and records its path for openShareScreen.
     */
    void saveImageInCache(Bitmap bitmap) {
        Log.v("TAG", "saveImageInCache is called");
        File file = Environment.getExternalStorageDirectory();
        String savePath = file.getAbsolutePath();
        File filePath = new File(savePath + '/' + AppConstants.folderName);
        // mkdirs returns false when the folder already exists; the result is not checked, and a
        // folder that cannot be made shows up as a failed write below.
        filePath.mkdirs();
        // Names look like year, month, day, underscore, then hours, minutes and seconds; two saves
        // in the same second get the same name, and FileOutputStream overwrites the earlier file.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String currentDateandTime = sdf.format(new Date());
        String storedFileName = currentDateandTime + ".jpeg";
        File newfile = new File(filePath, storedFileName);
        // This URI is used only for the log line below.
        Uri savedImageURI = Uri.parse("file://" + file.getAbsolutePath() + '/' + AppConstants.folderName + '/' + storedFileName);
        Log.d("cache uri=", String.valueOf(savedImageURI));
        try (OutputStream fos = new FileOutputStream(newfile)) {
            // Quality 100 keeps JPEG loss as low as the format allows, at the cost of file size.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            // savedImagePath is set only once the write succeeded; a failed write clears it, so
            // openShareScreen keeps the editor open.
            AppConstants.savedImagePath = file.getAbsolutePath() + '/' + AppConstants.folderName + '/' + storedFileName;
            // Asks the media scanner to index the new file so gallery apps can list it.
            getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(newfile)));
        } catch (Exception e) {
            e.printStackTrace();
            AppConstants.savedImagePath = null;
            Toast.makeText(this, "Image not saved", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Loaded once in onCreate and replayed on the Done button for each save.
     */
    Animation jumpAnimation;
    /**
     * Shown by the Done flow while the delayed save runs, and dismissed once the save has been
     * tried.
     */
    ActivityHelper progressDialog;

    /**
     * Together, FLAG_ACTIVITY_CLEAR_TOP and finish() take this editor off the back stack. Back
     * from ShareActivity does not return here. When the picture was not saved, the editor stays.
     */
    public final void openShareScreen() {
        if (AppConstants.savedImagePath == null) {
            return;
        }

        Intent intent = new Intent(FrameEditActivity.this, ShareActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
    /**
     * Builds the screen once: ad, native filter library, views, listeners, the sticker list and
     * its reusable dialog, and the StickerView callbacks. The text dialog and the frame and effect
     * lists are built later, on demand.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags must be set before setContentView to apply to the first layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_framesedit);
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial2));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e("TAG", "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e("TAG", "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("TAG", "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d("TAG", "Interstitial ad is loaded and ready to be displayed!");

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d("TAG", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d("TAG", "Interstitial ad impression logged!");
            }
        });
        // The load is started here so the ad has time to arrive before the Done flow checks
        // isAdLoaded.
        interstitialAd.loadAd();

        // The photofilters library's Filter.processFilter calls into this native library, so it
        // must be loaded before any effect is applied.
        System.loadLibrary("NativeImageProcessor");

        jumpAnimation = AnimationUtils.loadAnimation(this, R.anim.jump2);

        // One helper instance is reused for every save; the Done flow sets its options before each
        // show.
        progressDialog = new ActivityHelper(this);

        mainFrame = (FrameLayout)findViewById(R.id.mainFrame);
        frameImage = (ImageView)findViewById(R.id.frmimg);
        photoImage = (ImageView)findViewById(R.id.photoimg);
        frameButton = (LinearLayout)findViewById(R.id.btnFrame);
        effectButton = (LinearLayout)findViewById(R.id.btnEffect);
        stickerButton = (LinearLayout)findViewById(R.id.btnSticker);
        textButton = (LinearLayout)findViewById(R.id.btnText);
        doneButton = (LinearLayout)findViewById(R.id.btnDone);
        bottomLayout = (FrameLayout)findViewById(R.id.lytbottom);
        closeIcon = (ImageView)findViewById(R.id.ivclose);
        frameList = (RecyclerView)findViewById(R.id.framelistview);
        effectList = (RecyclerView)findViewById(R.id.effctlistview);

        frameIcon = (ImageView)findViewById(R.id.iv_frame);
        effectIcon = (ImageView)findViewById(R.id.iv_effect);
        textIcon = (ImageView)findViewById(R.id.iv_addtext);
        stickerIcon = (ImageView)findViewById(R.id.iv_sticker);

        frameLabel = (TextView)findViewById(R.id.tv_frame);
        effectLabel = (TextView)findViewById(R.id.tv_effect);
        stickerLabel = (TextView)findViewById(R.id.tv_sticker);
        textLabel = (TextView)findViewById(R.id.tv_addtext);

        // Every view registered here ends up in the switch in onClick, keyed by view id.
        mainFrame.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        frameButton.setOnClickListener(this);
        effectButton.setOnClickListener(this);
        stickerButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        // The photo gets its own touch handler, so it can be moved and scaled under the frame
        // image.
        photoImage.setOnTouchListener(new ImageTouchListener());
        // The photo shown starts as AppState.currentBitmap, the same source onFilterSelected filters
        // from.
        photoImage.setImageBitmap(AppState.currentBitmap);
        // Any touch on the frame image, a move included, clears the sticker selection and tab
        // highlight and hides the bottom lists.
        frameImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                clearStickerSelection();
                resetTabColors();
                bottomLayout.setVisibility(View.GONE);
                // Returning false leaves the event unconsumed, so the view's other handling still
                // runs.
                return false;
            }
        });


        // List order is grid order: the sticker grid's click handler reads this list by position,
        // so adding or reordering entries changes which image each cell adds.
        stickerResIds.add(R.drawable.smile1);
        stickerResIds.add(R.drawable.smile2);
        stickerResIds.add(R.drawable.smile3);
        stickerResIds.add(R.drawable.smile6);
        stickerResIds.add(R.drawable.smile9);
        stickerResIds.add(R.drawable.smile10);
        stickerResIds.add(R.drawable.smile11);
        stickerResIds.add(R.drawable.smile12);
        stickerResIds.add(R.drawable.animal1);
        stickerResIds.add(R.drawable.animal2);
        stickerResIds.add(R.drawable.animal3);
        stickerResIds.add(R.drawable.animal4);
        stickerResIds.add(R.drawable.animal5);
        stickerResIds.add(R.drawable.animal6);
        stickerResIds.add(R.drawable.animal7);
        stickerResIds.add(R.drawable.animal8);
        stickerResIds.add(R.drawable.animal10);
        stickerResIds.add(R.drawable.animal11);
        stickerResIds.add(R.drawable.probes_61);
        stickerResIds.add(R.drawable.probes_62);
        stickerResIds.add(R.drawable.probes_63);
        stickerResIds.add(R.drawable.probes_64);
        stickerResIds.add(R.drawable.probes_65);
        stickerResIds.add(R.drawable.probes_66);
        stickerResIds.add(R.drawable.probes_67);
        stickerResIds.add(R.drawable.probes_68);
        stickerResIds.add(R.drawable.probes_69);
        stickerResIds.add(R.drawable.bird1 );
        stickerResIds.add(R.drawable.bird2 );
        stickerResIds.add(R.drawable.bird3 );
        stickerResIds.add(R.drawable.bird5 );
        stickerResIds.add(R.drawable.bird6 );
        stickerResIds.add(R.drawable.bird7 );
        stickerResIds.add(R.drawable.bird8 );
        stickerResIds.add(R.drawable.bird9 );
        stickerResIds.add(R.drawable.bird10 );
        stickerResIds.add(R.drawable.bird11 );
        stickerResIds.add(R.drawable.bird12 );
        stickerResIds.add(R.drawable.bird13 );
        stickerResIds.add(R.drawable.bird14 );
        stickerResIds.add(R.drawable.bird15 );
        stickerResIds.add(R.drawable.bird16 );
        stickerResIds.add(R.drawable.bird17 );
        stickerResIds.add(R.drawable.rainbow1 );
        stickerResIds.add(R.drawable.rainbow2 );
        stickerResIds.add(R.drawable.rainbow3 );
        stickerResIds.add(R.drawable.rainbow4 );
        stickerResIds.add(R.drawable.rainbow5 );
        stickerResIds.add(R.drawable.rainbow6 );
        stickerResIds.add(R.drawable.glass1 );
        stickerResIds.add(R.drawable.glass2 );
        stickerResIds.add(R.drawable.glass3 );
        stickerResIds.add(R.drawable.glass4 );
        stickerResIds.add(R.drawable.glass5 );
        stickerResIds.add(R.drawable.glass6 );
        stickerResIds.add(R.drawable.other1 );
        stickerResIds.add(R.drawable.other2 );
        stickerResIds.add(R.drawable.other3 );
        stickerResIds.add(R.drawable.other4 );
        stickerResIds.add(R.drawable.other5 );
        stickerResIds.add(R.drawable.other6 );
        stickerResIds.add(R.drawable.other7 );
        stickerResIds.add(R.drawable.other8 );


        // The sticker picker dialog is built once here and reused; the sticker tab only calls
        // show.
        stickerDialog = new Dialog(FrameEditActivity.this, R.style.MyDialog);
        stickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touches outside do not close it; the close icon, a grid pick or the back key do.
        stickerDialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(this).inflate(R.layout.sticker_dialog, null);
        stickerDialog.setContentView(view);
        stickerDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        stickerAdapter = new StickerAdapter(this, stickerResIds);

        // ic_close is looked up in the dialog's own content, not the activity layout.
        ImageView imageClose = (ImageView) stickerDialog.findViewById(R.id.ic_close);

        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                stickerDialog.dismiss();
            }
        });


        GridView gv = (GridView) stickerDialog.findViewById(R.id.gridStickerList);
        gv.setAdapter(stickerAdapter);
        // Each pick makes a new DrawableSticker from the resource at that grid position, adds it,
        // marks the view as holding a selection, and closes the dialog.
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedStickerRes = stickerResIds.get(position);
                drawableSticker = new DrawableSticker(ContextCompat.getDrawable(FrameEditActivity.this, selectedStickerRes));
                stickerView.addSticker(drawableSticker);
                stickerView.setStickerSelected(true);
                stickerDialog.dismiss();
            }
        });


        // Found after the sticker dialog is set up, but before any grid click can reach it, since
        // the dialog only opens from a later tab tap.
        stickerView = (StickerView) findViewById(R.id.sticker_view);
        stickerView.setup();
        stickerView.setBackgroundColor(Color.WHITE);
        // Starts with nothing selected, and refresh redraws the view in that state.
        stickerView.unselectAll();
        stickerView.refresh();
        // A tap on empty sticker-view area deselects every sticker.
        stickerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                stickerView.unselectAll();

            }
        });

        // Of these callbacks, only onStickerClicked changes state; the rest just log.
        stickerView.listener = new StickerView.StickerListener() {
            @Override
            public final void onStickerAdded() {
                Log.d("Sticker", "onStickerAdded");

            }

            @Override
            public final void onStickerClicked(Sticker sticker) {
                // AppState.drawableSelected records whether the tapped sticker is a picture (true)
                // or text (false) for code that reads AppState; text stickers are also selected
                // and redrawn here.
                stickerView.setStickerSelected(true);
                if (sticker instanceof TextSticker) {
                    AppState.drawableSelected = false;
                    stickerView.selectSticker(sticker);
                    stickerView.invalidate();
                } else {
                    AppState.drawableSelected = true;
                }

                Log.d("Sticker", "onStickerClicked");

            }

            @Override
            public final void onStickerDeleted() {
                Log.d("Sticker", "onStickerDeleted");

            }

            @Override
            public final void onStickerDragFinished() {
                Log.d("Sticker", "onStickerDragFinished");

            }

            @Override
            public final void onStickerTouchedDown() {
                Log.d("Sticker", "onStickerTouchedDown");

            }

            @Override
            public final void onStickerZoomFinished() {
                Log.d("Sticker", "onStickerZoomFinished");

            }

            @Override
            public final void onStickerFlipped() {
                Log.d("Sticker", "onStickerFlipped");

            }

            @Override
            public final void onDoubleTapped() {
                Log.d("Sticker", "onDoubleTapped: double tap will be with two click");

            }
        };

    }

    /**
     * Shown from the sticker tab; built in onCreate.
     */
    Dialog stickerDialog;
    /**
     * Releases the interstitial before the activity is torn down; the null check covers a destroy
     * that comes before onCreate assigned it.
     */
    @Override
    public void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Dispatches every click registered in onCreate by view id. Each tab resets tab colors,
     * highlights itself, clears the sticker selection and sets which bottom list is visible.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            // A tap on the container or the photo only drops the highlight and selection; the
            // bottom panel stays as it is.
            case R.id.mainFrame:
                clearStickerSelection();
                resetTabColors();
                break;
            case R.id.photoimg:
                clearStickerSelection();
                resetTabColors();
                break;

            // The close icon also hides the bottom panel, returning the screen to its plain
            // editing state.
            case R.id.ivclose:
                clearStickerSelection();
                resetTabColors();
                bottomLayout.setVisibility(View.GONE);
                break;
            // Shows the panel with the frame list only. Each entry pairs the full frame drawable,
            // shown by onFrameSelected, with a small preview drawable for the list.
            case R.id.btnFrame:
                resetTabColors();
                frameLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                frameIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                clearStickerSelection();
                bottomLayout.setVisibility(View.VISIBLE);
                frameList.setVisibility(View.VISIBLE);
                effectList.setVisibility(View.GONE);

                // The frame list is rebuilt and a new adapter is set on every tap of the frame
                // tab. onFrameSelected depends on this list.
                frameItems = new ArrayList<FrameItem>();
                frameItems.add(new FrameItem(R.drawable.frame3, R.drawable.mini_frame3));
                frameItems.add(new FrameItem(R.drawable.frame4, R.drawable.mini_frame4));
                frameItems.add(new FrameItem(R.drawable.frame5, R.drawable.mini_frame5));
                frameItems.add(new FrameItem(R.drawable.res04, R.drawable.mini_res04));
                frameItems.add(new FrameItem(R.drawable.res05, R.drawable.mini_res05));
                frameItems.add(new FrameItem(R.drawable.res06, R.drawable.mini_res06));
                frameItems.add(new FrameItem(R.drawable.res07, R.drawable.mini_res07));
                frameItems.add(new FrameItem(R.drawable.frame7, R.drawable.mini_frame7));
                frameItems.add(new FrameItem(R.drawable.frame8, R.drawable.mini_frame8));
                frameItems.add(new FrameItem(R.drawable.frame9,R.drawable.mini_frame9 ));
                frameItems.add(new FrameItem(R.drawable.frame13, R.drawable.mini_frame13));
                frameItems.add(new FrameItem(R.drawable.frame14, R.drawable.mini_frame14));
                frameItems.add(new FrameItem(R.drawable.frame16, R.drawable.mini_frame16));
                frameItems.add(new FrameItem(R.drawable.f8, R.drawable.mini_f8));
                frameItems.add(new FrameItem(R.drawable.f9, R.drawable.mini_f9));

                frameList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
                frameList.setItemAnimator(new DefaultItemAnimator());
                // The adapter receives this as FrameSelectListener, and the positions it reports
                // index frameItems.
                frameAdapter = new FrameAdapter(this, frameItems, this);
                frameList.setAdapter(frameAdapter);
                break;
            // Shows the panel with the effect list only, and rebuilds the list on each tap.
            case R.id.btnEffect:
                resetTabColors();
                effectLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                effectIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                clearStickerSelection();
                bottomLayout.setVisibility(View.VISIBLE);
                frameList.setVisibility(View.GONE);
                effectList.setVisibility(View.VISIBLE);
                loadEffectList();
                break;
            // Sticker and text tabs hide the bottom panel and both lists, since their choices
            // happen in dialogs.
            case R.id.btnSticker:
                resetTabColors();
                stickerLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                stickerIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                clearStickerSelection();
                bottomLayout.setVisibility(View.GONE);
                frameList.setVisibility(View.GONE);
                effectList.setVisibility(View.GONE);
                stickerDialog.show();
                break;
            // A new text dialog is built on every tap, so the edit box starts empty; the style
            // chosen last time is still in AppState.
            case R.id.btnText:
                resetTabColors();
                textLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                textIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                clearStickerSelection();
                bottomLayout.setVisibility(View.GONE);
                frameList.setVisibility(View.GONE);
                effectList.setVisibility(View.GONE);
                final Dialog dialog = new Dialog(FrameEditActivity.this, R.style.MyDialog1);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setCanceledOnTouchOutside(false);
                // Neither an outside touch nor the back key closes it; only the close icon, or
                // Done with text present, does.
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.dialog_addtext);
                // Keeps the keyboard hidden when the dialog opens, until the user taps the edit
                // box.
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                final EditText edittext = (EditText) dialog.findViewById(R.id.edt_text);
                GridView gv=(GridView)dialog.findViewById(R.id.grid_fontstyle);

                ImageView bold=(ImageView)dialog.findViewById(R.id.iv_bold);
                ImageView italic=(ImageView)dialog.findViewById(R.id.iv_italic);
                ImageView normal=(ImageView)dialog.findViewById(R.id.iv_normal);
                ImageView color=(ImageView)dialog.findViewById(R.id.iv_color);
                ImageView close=(ImageView)dialog.findViewById(R.id.iv_closedialog);
                final ImageView btndone=(ImageView)dialog.findViewById(R.id.btn_done);

                // The adapter gets the same fontFiles array that the click handler below indexes,
                // so grid position and file name line up.
                final FontStyleAdapter fontStyleAdapter = new FontStyleAdapter(FrameEditActivity.this, fontFiles);
                gv.setAdapter(fontStyleAdapter);
                gv.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {
                        // Loads the font from assets/font/ by file name; a name with no matching
                        // asset makes createFromAsset throw.
                        Typeface type = Typeface.createFromAsset(getAssets(), "font/" + fontFiles[position]);
                        edittext.setTypeface(type);
                        // Storing the typeface in AppState is what carries it to the TextSticker
                        // built on Done, and on to later text dialogs.
                        AppState.textTypeface = type;
                        fontStyleAdapter.selectedIndex = position;
                        fontStyleAdapter.notifyDataSetChanged();
                    }
                });

                close.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public final void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                // Bold, italic and normal replace any asset font with the default family in that
                // style; they do not combine with a font picked from the grid.
                bold.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public final void onClick(View view) {
                        edittext.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        AppState.textTypeface = Typeface.defaultFromStyle(Typeface.BOLD);
                    }
                });
                italic.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public final void onClick(View view)
                    {
                        edittext.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
                        AppState.textTypeface = Typeface.defaultFromStyle(Typeface.ITALIC);
                    }
                });
                normal.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public final void onClick(View view) {
                        edittext.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        AppState.textTypeface = Typeface.defaultFromStyle(Typeface.NORMAL);
                    }
                });
                color.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public final void onClick(View view) {

                        // The color button needs some text first; this check does not trim, so
                        // text of only spaces passes here but is refused by Done.
                        if (edittext.getText().toString().isEmpty()) {
                            Toast toast = Toast.makeText(FrameEditActivity.this, "Please Insert Text First.", Toast.LENGTH_LONG);
                            toast.show();
                            return;
                        }

                        ColorPickerDialog.ColorListener listener = new ColorPickerDialog.ColorListener() {
                            public final void onColorSelected(int i) {
                                edittext.setTextColor(i);
                                AppState.textColor = i;
                            }
                        };
                        // The picker opens on textColor, and a chosen color goes both to the edit
                        // box and to AppState.textColor, which the text sticker reads.
                        new ColorPickerDialog(FrameEditActivity.this, textColor, listener).dialog.show();
                    }
                });
                btndone.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public final void onClick(View view) {
                        try {
                            // Text made only of spaces counts as empty.
                            if (edittext.getText().toString().trim().isEmpty()) {
                                Toast toast = Toast.makeText(FrameEditActivity.this, "Please Insert Text First.", Toast.LENGTH_LONG);
                                toast.show();
                                return;
                            }
                            // The trimmed text is stored, so leading and trailing spaces never
                            // reach the sticker.
                            AppState.textString = edittext.getText().toString().trim();
                            // Text, color and typeface come from AppState, not from the edit box,
                            // so a color or font chosen in an earlier dialog still applies when
                            // none was chosen this time.
                            textSticker = new TextSticker(FrameEditActivity.this);
                            textSticker.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.sticker_transparent_background));
                            textSticker.text = AppState.textString;
                            textSticker.setTextColor(AppState.textColor);
                            textSticker.setTypeface(AppState.textTypeface);
                            textSticker.alignment = Layout.Alignment.ALIGN_CENTER;
                            // Called after text, color, typeface and alignment are set, so the
                            // sizing works from the final values.
                            textSticker.resizeText();
                            // Deselecting first leaves the new text sticker as the only selected
                            // one.
                            stickerView.unselectAll();
                            stickerView.addSticker(textSticker);
                            stickerView.setStickerSelected(true);
                            dialog.dismiss();
                        }
                        catch (Exception e) {
                            // On an exception the dialog stays open, because dismiss is never
                            // reached.
                            e.printStackTrace();
                        }
                    }
                });
                dialog.show();
                break;
            // Starts the save flow: clears the selection so handles are not captured, hides the
            // panel, and plays the jump animation; the real work runs when the animation ends.
            case R.id.btnDone:
                clearStickerSelection();
                bottomLayout.setVisibility(View.GONE);
                doneButton.startAnimation(jumpAnimation);
                // The listener is set on the shared animation after startAnimation, and each tap
                // sets a new one in place of the last.
                jumpAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // show loading dialog
                        LoadingDialogOptions options = new LoadingDialogOptions(FrameEditActivity.this);
                        // The options are rebuilt and assigned on every save, and
                        // setCancelable(false) keeps the user from dismissing the wait.
                        options.message = "Please wait...";
                        progressDialog.options = options;
                        progressDialog.setCancelable(false);
                        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {

                            }
                        });
                        progressDialog.show();
                        // getActiveNetworkInfo returns null when no network is active, which the
                        // null check turns into not connected.
                        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                        boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
                        if (!isConnected) {
                            // Both branches wait 5000 ms before saving; the Handler is bound to
                            // the main thread, so the view drawing in saveImageToCache runs on the
                            // UI thread.
                            new Handler().postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // Order matters: saving sets AppConstants.savedImagePath,
                                    // which openShareScreen checks before leaving.
                                    saveImageToCache();
                                    progressDialog.dismiss();
                                    openShareScreen();

                                }
                            }, 5000);
                        }else{
                            new Handler().postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    saveImageToCache();
                                    progressDialog.dismiss();

                                    // When online and the ad has loaded, the share screen is
                                    // started and then the ad is shown; otherwise only the share
                                    // screen opens.
                                    if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                                        openShareScreen();
                                        interstitialAd.show();
                                    } else {
                                        openShareScreen();
                                    }
                                }
                            }, 5000);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                break;
        }
    }

    /**
     * Holds the most recent text sticker added from the text dialog.
     */
    TextSticker textSticker;
    /**
     * File names under assets/font; the font grid shows them in this order, and its click handler
     * indexes this array by position.
     */
    String[] fontFiles = new String[]{
            "font_ori_1.ttf",
            "font_ori_2.otf",
            "font_ori_3.ttf",
            "font_ori_6.otf",
            "font_ori_7.ttf",
            "font_ori_10.otf",
            "font_ori_11.ttf",
            "font_ori_14.otf",
            "font_ori_16.otf",
            "font_ori_17.otf",
            "font_ori_20.otf",
            "font_ori_21.otf",
            "font_ori_23.otf",
            "font_ori_24.otf",
            "font_ori_25.otf",
            "font_ori_26.otf",
            "font_ori_27.otf",
            "font_ori_29.otf",
            "font_ori_30.otf",
    };

}
