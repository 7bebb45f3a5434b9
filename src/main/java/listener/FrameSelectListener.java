/*
 * Reports a chosen frame by its position; FrameEditActivity1 uses that position to index
 * frameItems.
 */
package listener;

public interface FrameSelectListener {

    void onFrameSelected(int position);
}
