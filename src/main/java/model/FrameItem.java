package model;

/**
 * A frame: the picture laid over the photo and its thumbnail in the frame list.
 */
public class FrameItem {

    public int frameRes;
    public int imageResId;

    public FrameItem(int frameRes, int imageResId) {
        this.frameRes = frameRes;
        this.imageResId = imageResId;
    }
}
