// Stand-in for the wxlikevideo library's (sz.itguy, not served by any registry) video recorder,
// which encodes camera frames with a native encoder. That encoder isn't available, so this
// stand-in records nothing: startRecording answers false (the screen shows its "record failed"
// message), isRecording stays false and getFilePath stays null.
package sz.itguy.wxlikevideo.recorder;

import android.content.Context;

import sz.itguy.wxlikevideo.views.CameraPreviewView;

public class WXLikeVideoRecorder {

    public interface OnRecordCompleteListener {
        void onRecordComplete();
    }

    public interface OnRecordProgressListener {
        void onRecordProgress(long recordedMs);
    }

    public WXLikeVideoRecorder(Context context, String folder) {
    }

    public void setOutputSize(int width, int height) {
    }

    public void setFrameSize(int width, int height) {
    }

    public void setCameraPreviewView(CameraPreviewView view) {
    }

    public void setOnRecordCompleteListener(OnRecordCompleteListener listener) {
    }

    public void setOnRecordProgressListener(OnRecordProgressListener listener) {
    }

    public boolean startRecording() {
        return false;
    }

    public void stopRecording() {
    }

    public boolean isRecording() {
        return false;
    }

    /** The file of the last recording; null, since nothing is recorded. */
    public String getFilePath() {
        return null;
    }

    public void switchCamera() {
    }
}
