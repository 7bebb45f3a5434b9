package pelleza.peacockphotoframe.Activity;

import app.photoframe.ui.FontStyleAdapter;

import android.graphics.Typeface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import pelleza.peacockphotoframe.Utils.AppState;

final class FrameEditActivity1$17 implements AdapterView.OnItemClickListener {

    final EditText text;
    final FontStyleAdapter adapter;
    final FrameEditActivity1 activity;

    FrameEditActivity1$17(final FrameEditActivity1 frameEditActivity1, final EditText text, final FontStyleAdapter fontAdapter) {
        activity = frameEditActivity1;
        this.text = text;
        adapter = fontAdapter;
    }

    @Override
    public final void onItemClick(final AdapterView<?> adapterView, final View view, final int iposition, final long n) {
        // Loads "font/<name>" from assets for the tapped row, so every entry in fontNames must
        // exist there.
        final Typeface tmp = Typeface.createFromAsset(activity.getAssets(), "font/" + activity.fontNames[iposition]);
        text.setTypeface((Typeface)tmp);
        // Stored in AppState because the text sticker reads its typeface from there when it is
        // created.
        AppState.typeface = tmp;
        // Marks the row selected and redraws the list to show it.
        adapter.selectedIndex = iposition;
        adapter.notifyDataSetChanged();
    }
}
