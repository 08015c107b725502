// Stand-in for the Doodle library's (cn.hzw.doodle, not served by any registry) editor settings.
// HandwritingActivity fills these fields and hands the object to DoodleActivity.
package cn.hzw.doodle;

import java.io.Serializable;

public class DoodleParams implements Serializable {

    /** Hide the status bar while editing. */
    public boolean mIsFullScreen;
    /** The image to draw on. */
    public String mImagePath;
    /**
     * Where the result goes: an existing folder (a new file is made in it) or a file path. When
     * null, the result goes to the app's pictures folder.
     */
    public String mSavePath;
    /** Stroke width in dp on screen. */
    public float mPaintUnitSize = 6;
    public int mPaintColor = 0xffff0000;
    /** Accepted for the caller's sake; this stand-in draws free strokes only, with no items to scale. */
    public boolean mSupportScaleItem;
}
