/*
 * Records a short video while the user holds a button, then returns its file path to the caller.
 * onCreate opens the default camera, finishing at once if that fails. It then sizes the recorder
 * to the screen width by 1200, binds the preview and a progress bar with a maximum of 15000, and
 * wires the touch and camera-switch controls. Pressing starts recording; releasing stops it and,
 * unless cancelled, sets RESULT_OK with the path under videocapture_key and finishes. Dragging
 * more than 100 px upward while recording sets isCancelRecord, so the next stop deletes the file,
 * and leaving the screen stops recording, deletes any partial file and closes the activity.
 */
package com.ixrorel.middleware.extras.gallery.recorder;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.ixrorel.appframe.utils.DeviceUtil;
import com.ixrorel.middleware.R;
import com.ixrorel.middleware.extras.gallery.recorder.view.ProgressView;

import java.lang.ref.WeakReference;

import sz.itguy.utils.FileUtil;
import sz.itguy.wxlikevideo.camera.CameraHelper;
import sz.itguy.wxlikevideo.recorder.WXLikeVideoRecorder;
import sz.itguy.wxlikevideo.views.CameraPreviewView;

public class RecordVideoActivity extends Activity implements View.OnTouchListener {
    private static final String TAG = "NewRecordVideoActivity";

    private WXLikeVideoRecorder mRecorder;
    private Camera mCamera;
    private ProgressView record_progress;

    private static int OUTPUT_WIDTH = 320; // default output width
    private static int OUTPUT_HEIGHT = 240; // default output height
    /**
     * Being static final, this is computed once at class load from the initial 320 and 240, giving
     * about 1.333; the assignments in onCreate don't change it.
     */
    private static final float RATIO = 1.f * OUTPUT_WIDTH / OUTPUT_HEIGHT; // ratio
    private CheckBox mCameraSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These fields are static, so the new sizes replace the defaults for every later instance
        // too.
        OUTPUT_WIDTH=DeviceUtil.getScreenWidth(this);
        OUTPUT_HEIGHT=1200;
        int default_camera_id = CameraHelper.getDefaultCameraID();
        mCamera = CameraHelper.getCameraInstance(default_camera_id);

        // Without a camera nothing else is set up and mRecorder stays null, which is why onPause
        // checks it.
        if (null == mCamera) {
            Toast.makeText(this, "打开相机失败！", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // init mRecorder
        mRecorder = new WXLikeVideoRecorder(this, "/cn.itguy.recordvideodemo/Media");
        mRecorder.setOutputSize(OUTPUT_WIDTH, OUTPUT_HEIGHT);
        mRecorder.setFrameSize(OUTPUT_WIDTH, OUTPUT_HEIGHT);

        setContentView(R.layout.middle_recorder_activity);


        CameraPreviewView preView = (CameraPreviewView) findViewById(R.id.camera_preview);
        preView.setCamera(mCamera, default_camera_id);
        record_progress = (ProgressView) findViewById(R.id.record_progress);
        // Each progress callback casts its time to int and sets it against this maximum of 15 *
        // 1000 = 15000.
        record_progress.setMaxDuration(15 * 1000);

        mRecorder.setCameraPreviewView(preView);
        // When the recorder reports completion, stopRecord runs the same path as lifting the
        // finger.
        mRecorder.setOnRecordCompleteListener(() -> stopRecord());
        mRecorder.setOnRecordProgressListener(time -> {
            record_progress.setProgress((int) time);
        });
        findViewById(R.id.button_start).setOnTouchListener(this);

        mCameraSwitch = (CheckBox) findViewById(R.id.record_camera_switcher);
        // On devices without a front camera the switch is hidden, so switchCamera can only be
        // reached where one is reported.
        if (DeviceUtil.isSupportFrontCamera()) {
            mCameraSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mRecorder.switchCamera();
                }
            });
        } else {
            mCameraSwitch.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mRecorder != null) {
            // Read before stopping, so the partial file is deleted only if a recording was in
            // progress.
            boolean isRecording = mRecorder.isRecording();
            mRecorder.stopRecording();
            if (isRecording) {
                FileUtil.deleteFile(mRecorder.getFilePath());
            }
        }
        releaseCamera();
        finish();
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // The preview callback is cleared and the preview stopped before release, and the
            // field is nulled so a second call does nothing.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }



    private void startRecord() {
        if (mRecorder.isRecording()) {
            Toast.makeText(RecordVideoActivity.this, "正在录制中…", Toast.LENGTH_SHORT).show();
            return;
        }
        boolean canRecord = prepareVideoRecorder();
        if (canRecord) {
            if (!mRecorder.startRecording()) {
                Toast.makeText(this, "录制失败…", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private boolean prepareVideoRecorder() {
        boolean result = true;
        // Recording needs mounted external storage; without it the toast explains why nothing
        // starts.
        if (!FileUtil.isSDCardMounted()) {
            result = false;
            Toast.makeText(this, "SD卡不可用！", Toast.LENGTH_SHORT).show();
        }
        return result;
    }

    private void stopRecord() {
        mRecorder.stopRecording();
        String videoPath = mRecorder.getFilePath();
        // A null path skips both deletion and returning a result.
        if (videoPath != null) {

            if (isCancelRecord){
                // A cancelled recording is deleted but the activity stays open, so the user can
                // press again.
                FileUtil.deleteFile(videoPath);
            }else {
                // The launching intent is reused as the result, carrying its original extras back
                // along with the path.
                Intent intent = getIntent();
                intent.putExtra("videocapture_key", videoPath);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }
    private float mDownY;
    /**
     * Negative because y grows downward: only an upward drag beyond 100 px cancels.
     */
    private static final int CANCEL_RECORD_OFFSET = -100; // pixel
    private boolean isCancelRecord = false;
    private float mDownX;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Down clears the cancel flag and starts; up stops and either returns or discards; a
        // system cancel always discards.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isCancelRecord = false;
                mDownX = event.getX();
                mDownY = event.getY();
                startRecord();
                break;
            case MotionEvent.ACTION_UP:
                stopRecord();
                break;
            case MotionEvent.ACTION_CANCEL:
                isCancelRecord = true;
                stopRecord();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves while not recording are refused and leave the cancel flag unchanged.
                if (!mRecorder.isRecording())
                    return false;

                float currentY = event.getY();
                float offY = currentY - mDownY;
                // For example, down at y=800 and now at y=650 gives offY=-150, below -100, so the
                // recording is marked cancelled and the toast shows once.
                if (offY < CANCEL_RECORD_OFFSET) {
                    if (!isCancelRecord) {
                        isCancelRecord = true;
                        Toast.makeText(RecordVideoActivity.this, "cancel record", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Dragging back to within 100 px of the start undoes the cancellation.
                    isCancelRecord = false;
                }
                break;
            default:
                break;
        }
        // Returning true keeps this view receiving the rest of the gesture's events.
        return true;
    }

    public static class StartRecordFailCallbackRunnable implements Runnable {
        /**
         * A weak reference lets the activity be collected while the runnable is still pending; run
         * then does nothing.
         */
        private WeakReference<RecordVideoActivity> mNewRecordVideoActivityWeakReference;

        public StartRecordFailCallbackRunnable(RecordVideoActivity activity) {
            mNewRecordVideoActivityWeakReference = new WeakReference<RecordVideoActivity>(activity);
        }

        @Override
        public void run() {
            RecordVideoActivity activity = mNewRecordVideoActivityWeakReference.get();
            if (activity != null) {
                String videoFilePath = activity.mRecorder.getFilePath();
                if (!TextUtils.isEmpty(videoFilePath)) {
                    FileUtil.deleteFile(videoFilePath);
                    Toast.makeText(activity, "Start record failed.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public static class StopRecordCallbackRunnable implements Runnable {
        private WeakReference<RecordVideoActivity> mNewRecordVideoActivityWeakReference;

        public StopRecordCallbackRunnable(RecordVideoActivity activity) {
            mNewRecordVideoActivityWeakReference = new WeakReference<RecordVideoActivity>(activity);
        }

        @Override
        public void run() {
            RecordVideoActivity activity = mNewRecordVideoActivityWeakReference.get();
            if (activity != null) {
                String videoFilePath = activity.mRecorder.getFilePath();

                if (!TextUtils.isEmpty(videoFilePath)) {
                    // Uses the same cancel flag as the touch handling: a cancelled recording is
                    // deleted, otherwise its path is shown in a toast.
                    if (activity.isCancelRecord) {
                        FileUtil.deleteFile(videoFilePath);
                    } else {
                        Toast.makeText(activity, "Video file path: " + videoFilePath,
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }
}
