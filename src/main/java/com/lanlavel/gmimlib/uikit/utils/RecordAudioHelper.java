/*
 * Records microphone audio as AMR-NB into a timestamped file in the audio cache folder and reports
 * its life cycle to an optional listener. startRecord prepares and starts a MediaRecorder, then
 * starts a Timer whose task adds one interval to allProgress each second and calls stopRecord once
 * the total reaches the 120-second cap. stopRecord finalizes the file and reports its path and
 * duration; cancelRecord deletes it. A non-null mRecorder means a recording is in progress, and
 * the synchronized methods, plus the timer task's lock on this instance, keep ticks from
 * overlapping a stop or cancel.
 */
package com.lanlavel.gmimlib.uikit.utils;

import android.content.Context;
import android.media.MediaRecorder;

import com.lanlavel.gmimlib.uikit.global.GMIMKitCostant;
import com.lanlavel.gmimlib.utils.GMIMLog;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 语音录制帮助类。
 * 提供录音、停止、取消等控制，对外提供获取当前振幅和当前录音时长。
 */

public class RecordAudioHelper {
    private Context mContext;
    private String fileName = null;
    private String resultpath = GMIMKitCostant.GMIMKIT_AUDIO_RECORD_CACHE_PATH;
    private MediaRecorder mRecorder = null;
    private OnRecordEventListener mOnEventListener;

    private long limitTime = 1000;      // 录音开始时间
    /**
     * Elapsed time in whole intervals (ms), not measured from the clock; it is reset to 0 after
     * every stop or cancel and after a failed stop.
     */
    public long allProgress = 0;    // 总的生产时长

    private long intervalTime = 1000;  //回调时间间隔
    private long maxLimitTime = 120000;
    /**
     * Recording ends on the tick where allProgress first reaches this value.
     */
    private long remainTime = maxLimitTime;
    private Timer timer;

    public interface OnRecordEventListener {

        void startRecord();

        void onProgress(long progress);

        void recordFail();

        void stopRecord(String filePath, long progress);

        void recordShort();

        void cancelRecord();

        void onRecordReachedMaxTime(long limitTime);  //录音超时回调
    }

    public RecordAudioHelper(Context context) {
        this.mContext = context;
    }

    public synchronized void startRecord() {
        File fileAudio = new File(resultpath);
        if (!fileAudio.exists()) {
            fileAudio.mkdirs();
        }

        // The file name is the current time in milliseconds, so back-to-back recordings get
        // separate files.
        fileName = resultpath + "/" + System.currentTimeMillis() + ".arm";

        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mRecorder.setOutputFile(fileName);
        try {
            mRecorder.prepare();
            limitTime = System.currentTimeMillis();
            mRecorder.start();
            if (mOnEventListener != null) {
                mOnEventListener.startRecord();
            }
            recordTime();
        } catch (Exception e) {
            // If prepare or start throws, the recorder is released and recordFail is reported; no
            // timer is started, so no progress ticks follow.
            recordFail();
        }
    }

    //计时
    private void recordTime() {

        final TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                synchronized (RecordAudioHelper.this) {
                    // A tick can already be waiting for the lock when stop or cancel releases the
                    // recorder, so it must see the null and do nothing.
                    if (mRecorder == null) {
                        return;
                    }
                    allProgress += intervalTime;
                    if (mOnEventListener != null) {
                        mOnEventListener.onProgress(allProgress);
                    }

                    // With 1000 ms intervals, the 120th tick brings allProgress to 120000, which
                    // fires the max-time callback and then stopRecord; the lock is reentrant, so
                    // stopRecord can run inside this synchronized block.
                    if (allProgress >= remainTime) {
                        if (mOnEventListener != null) {
                            mOnEventListener.onRecordReachedMaxTime(allProgress);
                        }
                        stopRecord();
                    }
                }
            }
        };
        timer = new Timer();
        // The first tick comes one interval after start, so progress reports begin at 1000.
        timer.schedule(timerTask, intervalTime, intervalTime);
    }

    private void recordFail() {
        GMIMLog.e("RecordAudioHelper", "录音器启动失败，请重试！");
        // Only startRecord's failure path calls this, at a point where mRecorder has been created.
        mRecorder.release();
        mRecorder = null;
        if (mOnEventListener != null) {
            mOnEventListener.recordFail();
        }
    }

    public synchronized void stopRecord() {
        if (mRecorder != null) {
            try {
                mRecorder.stop();
                mRecorder.release();
            } catch (Exception e) {
                // When stop throws, for example on a recording that is too short, the partial file
                // is deleted and recordFail replaces the stopRecord callback.
                timer.cancel();
                allProgress = 0;
                releaseRecorder();
                new File(fileName).delete();
                if (mOnEventListener != null) {
                    mOnEventListener.recordFail();
                }
                return;
            }
            timer.cancel();
            releaseRecorder();
            if (mOnEventListener != null) {
                // The duration is passed before allProgress is reset, so the listener gets the
                // counted length in milliseconds.
                mOnEventListener.stopRecord(fileName, allProgress);
            }

            allProgress = 0;
        }
    }


    /**
     * Exceptions from stop are swallowed here because the file is discarded anyway; the listener
     * gets cancelRecord whether or not stop succeeded.
     */
    public synchronized void cancelRecord() {
        if (mRecorder != null) {
            // 录音时间过短时 stop() 会抛出异常
            try {
                mRecorder.stop();
                mRecorder.release();
            } catch (Exception e) {
            }
            timer.cancel();
            allProgress = 0;
            releaseRecorder();
            File file = new File(fileName);
            if (file.exists()) {
                file.delete();
            }

            if (mOnEventListener != null) {
                mOnEventListener.cancelRecord();
            }
        }
    }

    private void releaseRecorder() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }

    public void setOnEventListener(OnRecordEventListener mOnEventListener) {
        this.mOnEventListener = mOnEventListener;
    }

    /**
     * Returns 0 when idle; while recording, it is the MediaRecorder's peak amplitude since the
     * previous call, suitable for a level meter.
     */
    public synchronized int getCurrentRecordMaxAmplitude() {
        if (mRecorder != null) {
            return mRecorder.getMaxAmplitude();
        } else {
            return 0;
        }
    }
}
