/*
 * Shows EraseActivity.finalBitmap in photoImage, with a frame picture in frameImage and a
 * StickerView for picture and text stickers on top. The frame tab opens a panel with a horizontal
 * list of 15 frames and an alpha bar. The sticker tab opens a reused dialog grid of 63 drawables.
 * The text tab builds a new dialog each time, and its font, style and colour choices reach the
 * TextSticker through AppState's static fields. Done plays a jump animation; as its listener, this
 * class then shows a wait dialog and, 5 seconds later, saves mainFrame as a JPEG and opens
 * ShareActivity, showing an interstitial ad if the device is online and one has loaded.
 */
package pelleza.peacockphotoframe.Activity;

import app.photoframe.ui.FontStyleAdapter;
import app.photoframe.ui.FrameAdapter;
import app.photoframe.ui.StickerAdapter;

import dialogs.ActivityHelper;
import dialogs.LoadingDialogOptions;
import helpers.AppConstants;
import listener.FrameSelectListener;
import model.FrameItem;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.util.Log;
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
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import pelleza.peacockphotoframe.ColorPicker.ColorPickerDialog;
import pelleza.peacockphotoframe.MyTouch.ImageTouchListener;
import pelleza.peacockphotoframe.NewStickerView.DrawableSticker;
import pelleza.peacockphotoframe.NewStickerView.StickerView;
import pelleza.peacockphotoframe.NewStickerView.TextSticker;
import pelleza.peacockphotoframe.R;
import pelleza.peacockphotoframe.Utils.AppState;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Editing screen for the cut-out made in EraseActivity: frames with an alpha bar, stickers and text over it. Done
 * saves the picture and opens ShareActivity. Its listeners are the nested classes at the end, so this class
 * holds no anonymous classes.
 */
public class FrameEditActivity1 extends AppCompatActivity implements FrameSelectListener, View.OnClickListener, Animation.AnimationListener {

    /** The last picture saved here, shown by ShareActivity for type 2. */
    public static Bitmap sharedBitmap;

    /**
     * mainFrame is the view that saveFrameImage renders to a bitmap; editPanel holds the frame
     * list and the alpha bar.
     */
    FrameLayout mainFrame, editPanel;
    ImageView frameImage, photoImage;
    LinearLayout doneButton;
    TextView frameLabel, stickerLabel, textLabel;
    ImageView frameIcon, stickerIcon, textIcon;
    RecyclerView frameList;
    StickerView stickerView;
    Dialog stickerDialog;
    /**
     * These hold the latest sticker objects the pickers made; each new pick or confirm overwrites
     * them.
     */
    DrawableSticker drawableSticker;
    TextSticker textSticker;
    int selectedStickerId;
    /**
     * Filled in onCreate with 63 drawable ids; both the sticker grid adapter and
     * StickerPickListener index this list.
     */
    ArrayList<Integer> stickerIds = new ArrayList<>();
    List<FrameItem> frameItems = new ArrayList<>();
    /**
     * An opacity from 0 to 255 for frameImage, kept so that a newly chosen frame starts at the
     * slider's value.
     */
    int frameAlpha = 255;
    /**
     * The starting colour handed to the colour picker; TextColorListener does not change it, so
     * the picker opens at white each time.
     */
    int pickerColor = Color.WHITE;
    /**
     * Loaded once and replayed on every Done tap; the end of the animation starts the save.
     */
    Animation jumpAnimation;
    /**
     * Built once and reused; onAnimationEnd sets its message before each show.
     */
    ActivityHelper progressDialog;
    /**
     * Created and loaded in onCreate, shown only from SaveAndShareWithAd, and destroyed in
     * onDestroy.
     */
    InterstitialAd interstitialAd;

    /**
     * Nineteen file names under the assets folder font/, loaded by FontPickListener according to
     * grid position.
     */
    String[] fontNames = new String[]{
            "font_ori_1.ttf", "font_ori_2.otf", "font_ori_3.ttf", "font_ori_6.otf", "font_ori_7.ttf",
            "font_ori_10.otf", "font_ori_11.ttf", "font_ori_14.otf", "font_ori_16.otf", "font_ori_17.otf",
            "font_ori_20.otf", "font_ori_21.otf", "font_ori_23.otf", "font_ori_24.otf", "font_ori_25.otf",
            "font_ori_26.otf", "font_ori_27.otf", "font_ori_29.otf", "font_ori_30.otf",
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_framesedit1);
        // The ad starts loading here; SaveAndShareWithAd checks isAdLoaded when the save runs to
        // see whether loading finished.
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial2));
        interstitialAd.setAdListener(new InterstitialLogListener(this));
        interstitialAd.loadAd();

        jumpAnimation = AnimationUtils.loadAnimation(this, R.anim.jump2);
        progressDialog = new ActivityHelper(this);

        mainFrame = (FrameLayout) findViewById(R.id.mainFrame);
        frameImage = (ImageView) findViewById(R.id.frmimg);
        photoImage = (ImageView) findViewById(R.id.photoimg);
        editPanel = (FrameLayout) findViewById(R.id.lytbottom);
        frameList = (RecyclerView) findViewById(R.id.framelistview);
        doneButton = (LinearLayout) findViewById(R.id.btnDone);
        frameIcon = (ImageView) findViewById(R.id.iv_frame);
        stickerIcon = (ImageView) findViewById(R.id.iv_sticker);
        textIcon = (ImageView) findViewById(R.id.iv_addtext);
        frameLabel = (TextView) findViewById(R.id.tv_frame);
        stickerLabel = (TextView) findViewById(R.id.tv_sticker);
        textLabel = (TextView) findViewById(R.id.tv_addtext);

        findViewById(R.id.btnFrame).setOnClickListener(this);
        findViewById(R.id.btnSticker).setOnClickListener(this);
        findViewById(R.id.btnText).setOnClickListener(this);
        doneButton.setOnClickListener(this);
        // The close icon hides the edit panel and resets the tabs and the sticker selection.
        findViewById(R.id.ivclose).setOnClickListener(new ClosePanelListener(this));
        ((SeekBar) findViewById(R.id.seekAlpha)).setOnSeekBarChangeListener(new FrameAlphaListener(this));

        // This reads the static bitmap that EraseActivity set, so EraseActivity must have set it
        // before this screen starts.
        photoImage.setImageBitmap(EraseActivity.finalBitmap);
        photoImage.setOnTouchListener(new ImageTouchListener());

        // Full-size frames, paired by index with thumbnails. Both arrays hold 15 ids and must stay
        // the same length, because the loop reads thumbnails using frames.length.
        int[] frames = {R.drawable.frame3, R.drawable.frame4, R.drawable.frame5, R.drawable.res04, R.drawable.res05,
                R.drawable.res06, R.drawable.res07, R.drawable.frame7, R.drawable.frame8, R.drawable.frame9,
                R.drawable.frame13, R.drawable.frame14, R.drawable.frame16, R.drawable.f8, R.drawable.f9};
        int[] thumbnails = {R.drawable.mini_frame3, R.drawable.mini_frame4, R.drawable.mini_frame5, R.drawable.mini_res04,
                R.drawable.mini_res05, R.drawable.mini_res06, R.drawable.mini_res07, R.drawable.mini_frame7,
                R.drawable.mini_frame8, R.drawable.mini_frame9, R.drawable.mini_frame13, R.drawable.mini_frame14,
                R.drawable.mini_frame16, R.drawable.mini_f8, R.drawable.mini_f9};
        for (int i = 0; i < frames.length; i++) {
            // Each FrameItem pairs one frame with its thumbnail, in the order the list shows them.
            frameItems.add(new FrameItem(frames[i], thumbnails[i]));
        }
        frameList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The adapter gets frameItems and this activity, whose onFrameSelected takes a position
        // into the same list.
        frameList.setAdapter(new FrameAdapter(this, frameItems, this));

        for (int id : new int[]{R.drawable.smile1, R.drawable.smile2, R.drawable.smile3, R.drawable.smile6,
                R.drawable.smile9, R.drawable.smile10, R.drawable.smile11, R.drawable.smile12, R.drawable.animal1,
                R.drawable.animal2, R.drawable.animal3, R.drawable.animal4, R.drawable.animal5, R.drawable.animal6,
                R.drawable.animal7, R.drawable.animal8, R.drawable.animal10, R.drawable.animal11, R.drawable.probes_61,
                R.drawable.probes_62, R.drawable.probes_63, R.drawable.probes_64, R.drawable.probes_65,
                R.drawable.probes_66, R.drawable.probes_67, R.drawable.probes_68, R.drawable.probes_69,
                R.drawable.bird1, R.drawable.bird2, R.drawable.bird3, R.drawable.bird5, R.drawable.bird6,
                R.drawable.bird7, R.drawable.bird8, R.drawable.bird9, R.drawable.bird10, R.drawable.bird11,
                R.drawable.bird12, R.drawable.bird13, R.drawable.bird14, R.drawable.bird15, R.drawable.bird16,
                R.drawable.bird17, R.drawable.rainbow1, R.drawable.rainbow2, R.drawable.rainbow3, R.drawable.rainbow4,
                R.drawable.rainbow5, R.drawable.rainbow6, R.drawable.glass1, R.drawable.glass2, R.drawable.glass3,
                R.drawable.glass4, R.drawable.glass5, R.drawable.glass6, R.drawable.other1, R.drawable.other2,
                R.drawable.other3, R.drawable.other4, R.drawable.other5, R.drawable.other6, R.drawable.other7,
                R.drawable.other8}) {
            stickerIds.add(id);
        }
        // The sticker dialog is built once here and reused on every tap of the sticker tab.
        stickerDialog = new Dialog(this, R.style.MyDialog);
        stickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        stickerDialog.setCanceledOnTouchOutside(false);
        stickerDialog.setContentView(R.layout.sticker_dialog);
        // Closing dismisses the dialog without adding anything; a grid pick adds the sticker and
        // then dismisses it.
        stickerDialog.findViewById(R.id.ic_close).setOnClickListener(new CloseStickersListener(this));
        GridView stickerGrid = (GridView) stickerDialog.findViewById(R.id.gridStickerList);
        stickerGrid.setAdapter(new StickerAdapter(this, stickerIds));
        stickerGrid.setOnItemClickListener(new StickerPickListener(this));

        stickerView = (StickerView) findViewById(R.id.sticker_view);
        stickerView.setup();
        stickerView.setBackgroundColor(Color.WHITE);
        // A click on the sticker view itself clears the selection.
        stickerView.setOnClickListener(view -> stickerView.unselectAll());
    }

    @Override
    public void onDestroy() {
        // Releases the interstitial before the activity is torn down.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    /** The tabs back to black. */
    public final void resetTools() {
        for (TextView label : new TextView[]{frameLabel, stickerLabel, textLabel}) {
            label.setTextColor(getResources().getColor(R.color.black));
        }
        for (ImageView icon : new ImageView[]{frameIcon, stickerIcon, textIcon}) {
            icon.setColorFilter(getResources().getColor(R.color.black));
        }
    }

    /** Shows the picture without the sticker selection. */
    public final void refreshPreview() {
        stickerView.setStickerSelected(false);
        stickerView.invalidate();
    }

    /**
     * Resets all three tabs and the sticker selection, then colours only the chosen tab with the
     * accent colour.
     */
    private void selectTab(TextView label, ImageView icon) {
        resetTools();
        refreshPreview();
        label.setTextColor(getResources().getColor(R.color.colorAccent));
        icon.setColorFilter(getResources().getColor(R.color.colorAccent));
    }

    @Override
    public final void onFrameSelected(int position) {
        // position must fall within the 15 entries of frameItems.
        frameImage.setImageResource(frameItems.get(position).frameRes);
        // Reapplies frameAlpha, so a new frame keeps the opacity set on the bar.
        frameImage.setAlpha(frameAlpha);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnFrame:
                selectTab(frameLabel, frameIcon);
                // Only the frame tab shows the edit panel; the other buttons hide it.
                editPanel.setVisibility(View.VISIBLE);
                break;
            case R.id.btnSticker:
                selectTab(stickerLabel, stickerIcon);
                editPanel.setVisibility(View.GONE);
                stickerDialog.show();
                break;
            case R.id.btnText:
                selectTab(textLabel, textIcon);
                editPanel.setVisibility(View.GONE);
                // Stickers are unselected before the text dialog opens.
                stickerView.unselectAll();
                showTextDialog();
                break;
            case R.id.btnDone:
                // Drops the sticker selection so the picture saved after the animation does not
                // include it.
                refreshPreview();
                editPanel.setVisibility(View.GONE);
                doneButton.startAnimation(jumpAnimation);
                // The listener is attached after the animation starts; only onAnimationEnd does
                // any work, and it runs when the jump ends.
                jumpAnimation.setAnimationListener(this);
                break;
        }
    }

    /**
     * A fresh dialog and font adapter are built on each call, so only the AppState values carry
     * over from one text dialog to the next.
     */
    private void showTextDialog() {
        Dialog dialog = new Dialog(this, R.style.MyDialog1);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        // Neither back nor an outside tap closes it; only the close button or a successful done
        // does.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_addtext);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        EditText text = (EditText) dialog.findViewById(R.id.edt_text);
        FontStyleAdapter fontAdapter = new FontStyleAdapter(this, fontNames);
        GridView fontGrid = (GridView) dialog.findViewById(R.id.grid_fontstyle);
        fontGrid.setAdapter(fontAdapter);
        fontGrid.setOnItemClickListener(new FontPickListener(this, text, fontAdapter));
        // Each style and colour listener gets this dialog's EditText, so every choice shows at
        // once on the typed text.
        dialog.findViewById(R.id.iv_bold).setOnClickListener(new BoldListener(this, text));
        dialog.findViewById(R.id.iv_italic).setOnClickListener(new ItalicListener(this, text));
        dialog.findViewById(R.id.iv_normal).setOnClickListener(new NormalListener(this, text));
        dialog.findViewById(R.id.iv_color).setOnClickListener(new ColorButtonListener(this, text));
        dialog.findViewById(R.id.iv_closedialog).setOnClickListener(new CloseTextDialogListener(this, dialog));
        dialog.findViewById(R.id.btn_done).setOnClickListener(new AddTextListener(this, text, dialog));
        dialog.show();
    }

    /** The Done jump has ended: wait, save, and share (SaveAndShareWithAd online, where an ad may show; SaveAndShare offline). */
    @Override
    public void onAnimationEnd(Animation animation) {
        // A new options object is made for each save, so the dialog shows "Please wait..." every
        // time.
        LoadingDialogOptions options = new LoadingDialogOptions(this);
        options.message = "Please wait...";
        progressDialog.options = options;
        progressDialog.setCancelable(false);
        // Dismissing the wait dialog cannot stop the posted runnable, so the save goes ahead
        // regardless.
        progressDialog.setOnDismissListener(new WaitDismissListener(this));
        progressDialog.show();
        // getActiveNetworkInfo returns null when no network is active, and that case counts as
        // offline.
        NetworkInfo network = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // The network state alone picks the runnable; when offline the ad is skipped even if one
        // has loaded.
        boolean isConnected = network != null && network.isConnectedOrConnecting();
        // Handler() binds to this thread's looper, so the save runs on the UI thread 5000 ms later
        // while the wait dialog is showing.
        new Handler().postDelayed(isConnected ? new SaveAndShareWithAd(this) : new SaveAndShare(this), 5000);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /** Renders mainFrame and saves it as a JPEG in the app's folder on external storage. */
    public final void saveFrameImage() {
        // mainFrame must already be laid out, because the bitmap takes its current width and
        // height; draw then renders it together with its children.
        sharedBitmap = Bitmap.createBitmap(mainFrame.getWidth(), mainFrame.getHeight(), Bitmap.Config.ARGB_8888);
        mainFrame.draw(new Canvas(sharedBitmap));
        // The folder named in AppConstants.folderName sits at the external storage root; mkdirs
        // creates it when it is missing.
        File folder = new File(Environment.getExternalStorageDirectory(), AppConstants.folderName);
        folder.mkdirs();
        // The file is named by the time to the second, so two saves within the same second write
        // the same file.
        File file = new File(folder, new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpeg");
        // try-with-resources closes the stream even when an exception is thrown during the write.
        try (OutputStream out = new FileOutputStream(file)) {
            // Saved as JPEG at quality 100; JPEG stores no alpha channel.
            sharedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            // Set only after the write returns without an exception; openShareActivity reads it to
            // decide whether to leave.
            AppConstants.savedImagePath = file.getAbsolutePath();
            // Asks the media scanner to index the new file so it shows up in galleries.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        } catch (IOException e) {
            e.printStackTrace();
            // Clearing the path keeps openShareActivity from leaving the editor on the strength of
            // an older saved path.
            AppConstants.savedImagePath = null;
            Toast.makeText(this, "Image not saved", Toast.LENGTH_LONG).show();
        }
    }

    /** When the picture was not saved, the editor stays. */
    public final void openShareActivity() {
        if (AppConstants.savedImagePath == null) {
            return;
        }
        Intent intent = new Intent(this, ShareActivity.class);
        // CLEAR_TOP brings an existing ShareActivity forward and closes any activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // The editor finishes, so going back from ShareActivity does not return to it.
        finish();
    }

    /**
     * One listener is made per text dialog and tied to that dialog's EditText.
     * Typeface.defaultFromStyle gives the default family, so a bold tap replaces a font picked
     * from the grid, and a later font pick drops the bold.
     */
    static final class BoldListener implements View.OnClickListener {

        final FrameEditActivity1 activity;
        final EditText text;
        BoldListener(FrameEditActivity1 frameEditActivity1, final EditText text) {
            activity = frameEditActivity1;
            this.text = text;
        }

        /**
         * Bold, applied to the preview and kept in AppState for the text sticker
         * made on confirm.
         */
        @Override
        public final void onClick(final View view) {
            this.text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            AppState.typeface = Typeface.defaultFromStyle(Typeface.BOLD);
        }

    }

    /**
     * Works like BoldListener but with italic; whichever font or style was tapped last decides the
     * typeface.
     */
    static final class ItalicListener implements View.OnClickListener {

        final FrameEditActivity1 activity;
        final EditText text;
        ItalicListener(final FrameEditActivity1 frameEditActivity1, final EditText text) {
            this.activity = frameEditActivity1;
            this.text = text;
        }

        /**
         * Italic, applied to the preview and kept in AppState for the text sticker
         * made on confirm.
         */
        @Override
        public final void onClick(final View view) {
            text.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
            AppState.typeface = Typeface.defaultFromStyle(Typeface.ITALIC);
        }
    }

    /**
     * Sets the default family's normal face, which also drops any font chosen from the grid.
     */
    static final class NormalListener implements View.OnClickListener {

        final FrameEditActivity1 activity;
        final EditText text;
        NormalListener(final FrameEditActivity1 frameEditActivity1,final EditText text) {
            this.activity = frameEditActivity1;
            this.text = text;
        }

        /**
         * Normal, applied to the preview and kept in AppState for the text sticker
         * made on confirm.
         */
        @Override
        public final void onClick(final View view) {
            text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            AppState.typeface = Typeface.defaultFromStyle(Typeface.NORMAL);
        }
    }

    static final class ColorButtonListener implements View.OnClickListener {

        final FrameEditActivity1 activity;
        final EditText text;
        ColorButtonListener(final FrameEditActivity1 frameEditActivity1, final EditText text) {
            activity = frameEditActivity1;
            this.text = text;
        }

        /**
         * The colour picker opens only after text is entered. It starts at activity.pickerColor, and
         * TextColorListener handles the choice.
         */
        @Override
        public final void onClick(final View view) {
            // This tests the untrimmed text, so spaces alone open the picker, while
            // AddTextListener trims before its own check.
            if (this.text.getText().toString().isEmpty()) {
                Toast.makeText(this.activity,"Please Insert Text First.",Toast.LENGTH_LONG).show();
            }
            else {
                // TextColorListener keeps a link to this listener so it can reach the same
                // EditText.
                new ColorPickerDialog(this.activity, activity.pickerColor, new TextColorListener(this)).dialog.show();
            }
        }
    }

    static final class TextColorListener implements ColorPickerDialog.ColorListener {
        final ColorButtonListener parent;
        TextColorListener(final ColorButtonListener parent) {
            this.parent = parent;
        }

        /**
         * The chosen colour goes to the preview text and to AppState.textColor, which the text sticker
         * reads when it is created.
         */
        @Override
        public final void onColorSelected(final int color) {
            this.parent.text.setTextColor(color);
            // AppState.textColor is static, so the chosen colour also carries over into later text
            // dialogs.
            AppState.textColor = color;
        }
    }

    /**
     * Confirms the text dialog by building a TextSticker from AppState text, colour and typeface,
     * replacing the current sticker.
     */
    static final class AddTextListener implements View.OnClickListener {
        final EditText text;
        final Dialog dialog;
        final FrameEditActivity1 activity;
        AddTextListener(final FrameEditActivity1 activity, final EditText text, final Dialog dialog) {
            this.activity = activity;
            this.text = text;
            this.dialog = dialog;

        }

        @Override
        public final void onClick(final View view) {
            try {
                // Text made only of whitespace counts as empty here.
                if (this.text.getText().toString().trim().isEmpty()) {
                    Toast.makeText(this.activity,"Please Insert Text First.",Toast.LENGTH_LONG).show();
                }
                else {
                    // The trimmed text is stored, so leading and trailing spaces never reach the
                    // sticker.
                    AppState.text = this.text.getText().toString().trim();
                    // Each confirm makes a new TextSticker and stores it as the activity's current
                    // one.
                    this.activity.textSticker = new TextSticker(this.activity);
                    // The transparent drawable gives the sticker its bounds without a visible
                    // background.
                    this.activity.textSticker.setDrawable(ContextCompat.getDrawable(this.activity.getApplicationContext(), R.drawable.sticker_transparent_background));
                    this.activity.textSticker.text = AppState.text;
                    // Colour and typeface come from AppState, so values set in an earlier text
                    // dialog still apply when none were chosen in this one.
                    this.activity.textSticker.setTextColor(AppState.textColor);
                    this.activity.textSticker.setTypeface(AppState.typeface);
                    this.activity.textSticker.alignment = Layout.Alignment.ALIGN_CENTER;
                    // Called after the text, colour, typeface and alignment are set, so the size is
                    // computed from the final values.
                    this.activity.textSticker.resizeText();
                    // The current sticker is removed first, so confirming replaces it instead of
                    // stacking.
                    this.activity.stickerView.removeCurrentSticker();
                    this.activity.stickerView.addSticker(this.activity.textSticker);
                    this.activity.stickerView.setConstrained(true);
                    // With empty text the dialog stays open and shows the toast instead.
                    this.dialog.dismiss();

                }
            }
            catch (Exception ex) {
                // On any exception the dialog stays open and no sticker is added.
                ex.printStackTrace();
            }
        }
    }

    static final class WaitDismissListener implements DialogInterface.OnDismissListener {
        final FrameEditActivity1 activity;

        WaitDismissListener(final FrameEditActivity1 activity) {
            this.activity = activity;
        }

        /**
         * Takes no action on dismiss; closing the dialog resets nothing.
         */
        @Override
        public final void onDismiss(final DialogInterface dialogInterface) {

        }

    }

    static final class SaveAndShareWithAd implements Runnable {
        final FrameEditActivity1 activity;

        SaveAndShareWithAd(FrameEditActivity1 activity) {
            this.activity = activity;
        }

        /**
         * The share screen opens in both branches; a loaded ad is shown only after that call.
         */
        @Override
        public final void run() {
            // The save runs while the wait dialog still covers the screen; the dialog closes after
            // the save.
            this.activity.saveFrameImage();
            this.activity.progressDialog.dismiss();
            // With no ad object, or no ad loaded yet, the share screen opens without an ad.
            if (this.activity.interstitialAd == null || !this.activity.interstitialAd.isAdLoaded()) {
                this.activity.openShareActivity();
            }
            else {
                this.activity.openShareActivity();
                this.activity.interstitialAd.show();
            }
        }

    }

    /**
     * The runnable that onAnimationEnd posts when no network is connected or connecting.
     */
    static final class SaveAndShare implements Runnable {
        final FrameEditActivity1 activity;

        SaveAndShare(FrameEditActivity1 activity) {
            this.activity = activity;
        }

        /**
         * Same steps as SaveAndShareWithAd without the ad: save, close the progress dialog, then
         * open sharing.
         */
        @Override
        public final void run() {
            this.activity.saveFrameImage();
            this.activity.progressDialog.dismiss();
            this.activity.openShareActivity();
        }
    }

    /**
     * Interstitial listener that only logs under tag "TAG"; no callback changes activity state.
     */
    static final class InterstitialLogListener implements InterstitialAdListener {

        final FrameEditActivity1 activity;

        InterstitialLogListener(FrameEditActivity1 activity) {
            this.activity = activity;
        }

        @Override
        public final void onAdClicked(Ad ad) {
            Log.d("TAG", "Interstitial ad clicked!");
        }

        @Override
        public final void onAdLoaded(Ad ad) {
            // SaveAndShareWithAd checks isAdLoaded, not this callback, to decide whether to show
            // the ad.
            Log.d("TAG", "Interstitial ad is loaded and ready to be displayed!");
        }

        @Override
        public final void onError(Ad ad, AdError adError) {
            // A load failure is only logged; nothing here retries.
            Log.e("TAG", "Interstitial ad failed to load: " + adError.getErrorMessage());
        }

        @Override
        public final void onInterstitialDismissed(Ad ad) {
            Log.e("TAG", "Interstitial ad dismissed.");
        }

        @Override
        public final void onInterstitialDisplayed(Ad ad) {
            Log.e("TAG", "Interstitial ad displayed.");
        }

        @Override
        public final void onLoggingImpression(Ad ad) {
            Log.d("TAG", "Interstitial ad impression logged!");
        }
    }

    static final class ClosePanelListener implements View.OnClickListener {

        final FrameEditActivity1 activity;

        ClosePanelListener(FrameEditActivity1 activity) {
            this.activity = activity;
        }

        /**
         * Resets the tools and preview first, then hides the edit panel.
         */
        @Override
        public final void onClick(View view) {
            activity.resetTools();
            activity.refreshPreview();
            activity.editPanel.setVisibility(View.GONE);
        }
    }

    /**
     * The progress value is used unscaled as the frame alpha, so the seek bar's max sets the
     * full-opacity value.
     */
    static final class FrameAlphaListener implements SeekBar.OnSeekBarChangeListener {

        final FrameEditActivity1 activity;
        FrameAlphaListener(final FrameEditActivity1 frameEditActivity1) {
            activity = frameEditActivity1;
        }

        /**
         * The fromUser flag is ignored, so a progress change made from code also updates the
         * frame; progress 128 makes it about half opaque.
         */
        @Override
        public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean b) {
            // The value is kept in frameAlpha as well, so it can be read after the drag.
            activity.frameAlpha = progress;
            activity.frameImage.setAlpha(activity.frameAlpha);
        }

        @Override
        public final void onStartTrackingTouch(final SeekBar seekBar) {
        }

        @Override
        public final void onStopTrackingTouch(final SeekBar seekBar) {
        }
    }

    static final class CloseStickersListener implements View.OnClickListener {

        final FrameEditActivity1 activity;

        CloseStickersListener(FrameEditActivity1 activity) {
            this.activity = activity;
        }

        /**
         * Closes the sticker picker without adding anything.
         */
        @Override
        public final void onClick(View view) {
            activity.stickerDialog.dismiss();
        }
    }

    static final class StickerPickListener implements AdapterView.OnItemClickListener {

        final FrameEditActivity1 activity;
        StickerPickListener(final FrameEditActivity1 frameEditActivity1) {
            activity = frameEditActivity1;
        }

        /**
         * Position indexes stickerIds, which holds drawable resource ids. Unlike text stickers, the
         * current sticker is not removed first.
         */
        @Override
        public final void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long n) {
            activity.selectedStickerId = activity.stickerIds.get(position);
            // A new DrawableSticker is made for each pick, so the same drawable can be added more
            // than once; drawableSticker keeps only the latest.
            activity.drawableSticker = new DrawableSticker(ContextCompat.getDrawable(activity, activity.selectedStickerId));
            activity.stickerView.addSticker(activity.drawableSticker);
            activity.stickerView.setConstrained(true);
            activity.stickerDialog.dismiss();
        }
    }

    /**
     * The grid position indexes fontNames, the same array the adapter was built from; position 3
     * loads font/font_ori_6.otf.
     */
    static final class FontPickListener implements AdapterView.OnItemClickListener {

        final EditText text;
        final FontStyleAdapter adapter;
        final FrameEditActivity1 activity;

        FontPickListener(final FrameEditActivity1 frameEditActivity1, final EditText text, final FontStyleAdapter fontAdapter) {
            activity = frameEditActivity1;
            this.text = text;
            adapter = fontAdapter;
        }

        @Override
        public final void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long n) {
            // Loads "font/<name>" from assets for the tapped row, so every entry in fontNames must
            // exist there.
            final Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "font/" + activity.fontNames[position]);
            text.setTypeface(typeface);
            // Stored in AppState because the text sticker reads its typeface from there when it is
            // created.
            AppState.typeface = typeface;
            // Marks the row selected and redraws the list to show it.
            adapter.selectedIndex = position;
            adapter.notifyDataSetChanged();
        }
    }

    static final class CloseTextDialogListener implements View.OnClickListener {

        final FrameEditActivity1 activity;
        final Dialog dialog;
        CloseTextDialogListener(final FrameEditActivity1 activity, final Dialog dialog) {
            this.activity = activity;
            this.dialog = dialog;
        }

        /**
         * Only dismisses; AppState values already set by the style and colour buttons stay set.
         */
        @Override
        public final void onClick(final View view) {
            // The typed text is lost with the dialog, because each tap on the text tab builds a
            // new one.
            this.dialog.dismiss();
        }
    }
}
