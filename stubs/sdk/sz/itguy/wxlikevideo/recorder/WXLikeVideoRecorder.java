// Stand-in for the wxlikevideo library's (sz.itguy, not served by any registry) video recorder,
// which encodes camera frames with a native encoder. That encoder isn't available, so this
// stand-in keeps what the camera gives: while recording, each preview frame of the preview view's
// camera is appended as it is (raw NV21 bytes, no encoding) to <external storage>/<folder>/<time>.mp4,
// and the progress listener hears the time recorded so far. Without a camera it records nothing
// (startRecording answers false).
package sz.itguy.wxlikevideo.recorder;

import android.content.Context;
import android.hardware.Camera;
import android.os.Environment;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import sz.itguy.wxlikevideo.views.CameraPreviewView;

public class WXLikeVideoRecorder {

    public interface OnRecordCompleteListener {
        void onRecordComplete();
    }

    public interface OnRecordProgressListener {
        void onRecordProgress(long recordedMs);
    }

    private final File mFolder;
    private CameraPreviewView mPreview;
    private OnRecordProgressListener mProgressListener;
    private FileOutputStream mOut;
    private String mFilePath;
    private long mStartedAt;

    public WXLikeVideoRecorder(Context context, String folder) {
        mFolder = new File(Environment.getExternalStorageDirectory(), folder);
    }

    public void setOutputSize(int width, int height) {
    }

    public void setFrameSize(int width, int height) {
    }

    public void setCameraPreviewView(CameraPreviewView view) {
        mPreview = view;
    }

    public void setOnRecordCompleteListener(OnRecordCompleteListener listener) {
    }

    public void setOnRecordProgressListener(OnRecordProgressListener listener) {
        mProgressListener = listener;
    }

    public boolean startRecording() {
        Camera camera = mPreview == null ? null : mPreview.getCamera();
        if (camera == null || mOut != null) {
            return false;
        }
        mFolder.mkdirs();
        File file = new File(mFolder, System.currentTimeMillis() + ".mp4");
        try {
            mOut = new FileOutputStream(file);
        } catch (IOException e) {
            return false;
        }
        mFilePath = file.getAbsolutePath();
        mStartedAt = SystemClock.uptimeMillis();
        camera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera c) {
                if (mOut == null) {
                    return;
                }
                try {
                    mOut.write(data);
                } catch (IOException e) {
                    return;
                }
                if (mProgressListener != null) {
                    mProgressListener.onRecordProgress(SystemClock.uptimeMillis() - mStartedAt);
                }
            }
        });
        return true;
    }

    public void stopRecording() {
        if (mOut == null) {
            return;
        }
        if (mPreview != null && mPreview.getCamera() != null) {
            mPreview.getCamera().setPreviewCallback(null);
        }
        try {
            mOut.close();
        } catch (IOException e) {
            // the frames written so far stay
        }
        mOut = null;
    }

    public boolean isRecording() {
        return mOut != null;
    }

    /** The file of the current or last recording; null before the first. */
    public String getFilePath() {
        return mFilePath;
    }

    public void switchCamera() {
    }
}
