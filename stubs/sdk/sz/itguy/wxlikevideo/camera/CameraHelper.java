// Stand-in for the wxlikevideo library's (sz.itguy, not served by any registry) camera lookup,
// over the platform android.hardware.Camera API.
package sz.itguy.wxlikevideo.camera;

import android.hardware.Camera;

public class CameraHelper {

    /** The first back-facing camera, else camera 0. */
    public static int getDefaultCameraID() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return id;
            }
        }
        return 0;
    }

    /** The opened camera, or null when there is none or it can't be opened. */
    public static Camera getCameraInstance(int cameraId) {
        if (cameraId < 0 || cameraId >= Camera.getNumberOfCameras()) {
            return null;
        }
        try {
            return Camera.open(cameraId);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
