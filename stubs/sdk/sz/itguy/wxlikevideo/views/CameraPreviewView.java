// Stand-in for the wxlikevideo library's (sz.itguy, not served by any registry) camera preview: a
// SurfaceView that shows the given camera's preview once its surface exists.
package sz.itguy.wxlikevideo.views;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public class CameraPreviewView extends SurfaceView implements SurfaceHolder.Callback {

    private Camera mCamera;
    private boolean mSurfaceReady;

    public CameraPreviewView(Context context) {
        this(context, null);
    }

    public CameraPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /** The camera set last (for the recorder stand-in, which records its preview frames). */
    public Camera getCamera() {
        return mCamera;
    }

    public void setCamera(Camera camera, int cameraId) {
        mCamera = camera;
        startPreview();
    }

    private void startPreview() {
        if (mCamera == null || !mSurfaceReady) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(getHolder());
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.w("CameraPreviewView", "preview failed", e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
    }
}
