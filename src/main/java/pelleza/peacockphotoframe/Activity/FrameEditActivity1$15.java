package pelleza.peacockphotoframe.Activity;

import android.view.View;

final class FrameEditActivity1$15 implements View.OnClickListener {

  final FrameEditActivity1 activity;

  FrameEditActivity1$15(FrameEditActivity1 activity) {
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
