package pelleza.peacockphotoframe.Activity;

import android.view.View;

final class FrameEditActivity1$12 implements View.OnClickListener {

  final FrameEditActivity1 activity;

  FrameEditActivity1$12(FrameEditActivity1 activity) {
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
