/*
 * Distinct request codes for startActivityForResult; MessageInputView starts its picker with
 * PICK_IMAGE_AND_VIDEO and its camera with CAPTURE_VIDEO_PIC, and uses them to tell results apart.
 */
package com.lanlavel.gmimlib.uikit.imviews.MessageInputView;

public class GMIMRequestCode {

    public final static int CAPTURE_VIDEO_PIC = 1;

    public final static int GET_LOCAL_VIDEO = 2;

    public final static int GET_LOCAL_FILE = 3;

    public final static int PICK_IMAGE_AND_VIDEO = 4;

    public final static int PICKER_IMAGE_PREVIEW = 5;

    public final static int PREVIEW_IMAGE_FROM_CAMERA = 6;

    public final static int GET_LOCAL_IMAGE = 7;
}
