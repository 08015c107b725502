/*
 * Records microphone audio into a timestamp-named AMR-NB file in a cache folder, and reports
 * lifecycle events and per-interval progress to one listener. startRecord sets up the
 * MediaRecorder and starts a Timer. The timer task adds one interval to allProgress on each tick
 * and calls stopRecord once the limit is reached. stopRecord hands the file path and counted
 * duration to the listener. cancelRecord and a failed stop delete the file. Every public recording
 * method and the timer task lock the helper instance, so a tick never runs in the middle of a stop
 * or cancel.
 */
package com.lanlavel.douhua.bubbleframe.sdk.utils;

import android.content.Context;
import android.media.MediaRecorder;

import com.lanlavel.douhua.bubbleframe.uikit.global.BubbleKitCostant;
import com.lanlavel.gmimlib.utils.GMIMLog;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class RecordAudioHelper {

    /**
     * Null whenever no recording is active; the timer task and stop/cancel check this to decide
     * whether there is work to do.
     */
    private MediaRecorder mRecorder;
    /**
     * Path of the current output file, used to delete it on cancel or on a failed stop.
     */
    private String fileName;
    private String resultpath = BubbleKitCostant.BUBBLEFRAME_AUDIO_RECORD_CACHE_PATH;
    private OnRecordEventListener mOnEventListener;
    private Context mContext;
    private Timer timer;

    private long startTime;
    /**
     * Elapsed time in ms, counted by timer ticks rather than by the clock. It is reset to 0 after
     * each stop or cancel.
     */
    public long allProgress;
    /**
     * Tick period of the progress timer in ms; each tick adds this amount to allProgress.
     */
    private long intervalTime;

    /**
     * 最大录制的时长 默认为2分钟
     */
    private long maxLimitTime = 2 * 60 * 1000;
    /**
     * 剩余的能录制的时长
     */

    private long remainTime = maxLimitTime;

    /**
     * Stores the context and resets the counters. No recorder or timer exists until startRecord.
     */
    public RecordAudioHelper(Context context) {
        mRecorder = null;
        fileName = null;
        startTime = 1000;
        allProgress = 0;
        intervalTime = 1000;
        mContext = context;
    }

    /**
     * start recording
     */

    public synchronized void startRecord() {
        //检查本地缓存文件夹
        File filedic = new File(resultpath);
        if(!filedic.exists()) {
            filedic.mkdirs();
        }

        fileName = this.resultpath + "/" + System.currentTimeMillis() + ".arm";

        // MediaRecorder needs its source, format, encoder and output file set in this order before
        // prepare.
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mRecorder.setOutputFile(fileName);
        try {
            mRecorder.prepare();

            // Both prepare and start are inside the try block. If either fails, recordFail
            // releases the recorder and the timer is never started.
            startTime = System.currentTimeMillis();
            mRecorder.start();
            if (mOnEventListener != null) {
                mOnEventListener.startRecord();
            }
            recordTime();
        } catch (Exception e) {
            recordFail();
        }
    }

    private void recordTime() {
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // After a stop or cancel, the null check drops any tick that was already queued.
                synchronized (RecordAudioHelper.this) {
                    if (mRecorder == null) {
                        return;
                    }
                    allProgress = allProgress + intervalTime;
                    if(null != mOnEventListener){
                        mOnEventListener.onProgress(allProgress);
                    }

                    // With 1000 ms ticks and the 120000 ms default limit, the 120th tick reaches
                    // 120000, fires onRecordReachedMaxTime and stops. Java monitors are reentrant,
                    // so the nested synchronized stopRecord call is allowed.
                    if (allProgress >= remainTime) {
                        // 如果录制的时间超过 还能录制的时间 则停止录制
                        if (null != mOnEventListener) {
                            mOnEventListener.onRecordReachedMaxTime(allProgress);
                        }
                        stopRecord();
                    }
                }
            }
        };
        timer = new Timer();
        // The first tick comes after one interval and then one comes every interval. Each
        // recording gets a new Timer.
        timer.schedule(timerTask, intervalTime, intervalTime);
    }

    /**
     * 录制失败
     */
    private void recordFail() {
        GMIMLog.e("RecordAudioHelper", "录音器启动失败，请重试！");
        // This is reached only from startRecord's catch block, right after mRecorder was created,
        // so it is non-null here.
        mRecorder.release();
        mRecorder = null;
        if (mOnEventListener != null)
            mOnEventListener.recordFail();
    }

    /**
     * 停止录制
     */
    public synchronized void stopRecord() {
        // Does nothing when no recording is active, so a stop after an automatic max-time stop has
        // no effect.
        if (null != mRecorder) {
            try {
                mRecorder.stop();
                mRecorder.release();
            } catch (Exception e) {
                // MediaRecorder.stop throws when no valid audio was captured, for example when
                // called right after start. The partial file is then deleted and reported as a
                // failure.
                timer.cancel();
                allProgress = 0;
                releaseRecorder();
                new File(fileName).delete();
                if (mOnEventListener != null) {
                    mOnEventListener.recordFail();
                }
                return;
            }
            // releaseRecorder nulls mRecorder, which makes any late tick return early.
            timer.cancel();
            releaseRecorder();
            if (mOnEventListener != null) {
                mOnEventListener
                        .stopRecord(fileName, allProgress);
            }
            // Reset happens after the callback, which has already received the count as its
            // duration.
            allProgress = 0;
        }
    }

    /**
     * 取消录制
     */
    public synchronized void cancelRecord() {
        if (mRecorder != null) {
            try {
                // Stop failures are ignored here because the file is deleted either way.
                mRecorder.stop();
            } catch (Exception e) {
            }
            mRecorder.release();
            timer.cancel();
            allProgress = 0;
            releaseRecorder();
            File file = new File(fileName);
            if (file.exists())
                file.delete();
            if (mOnEventListener != null) {
                mOnEventListener.cancelRecord();
            }
        }
    }

    /**
     * 录制结束状态的监听回调
     *
     * @param recordListener
     */
    public void setOnEventListener(OnRecordEventListener recordListener) {
        mOnEventListener = recordListener;
    }

    /**
     * 释放资源
     */
    private void releaseRecorder() {
        if (null != mRecorder) {
            mRecorder.release();
            mRecorder = null;
        }
    }

    /**
     * Returns 0 when idle. Otherwise it returns MediaRecorder's peak amplitude since the previous
     * call.
     */
    public synchronized int getCurrentRecordMaxAmplitude() {
        if (mRecorder != null) {
            return mRecorder.getMaxAmplitude();
        }
        return 0;
    }

    /**
     * onProgress, onRecordReachedMaxTime, and stopRecord after an automatic stop are called on the
     * Timer's background thread.
     */
    public interface OnRecordEventListener {
        void startRecord();

        void stopRecord(String fileName, long duration);

        void cancelRecord();

        void recordFail();


        /**
         * 累计录包定时回调
         */
        void onProgress(long duration);
        /**
         * 录制达到最大时长的回调
         *
         * @param duration 录制时长
         */
        void onRecordReachedMaxTime(long duration);

        /**
         * 录制时长过短
         **/
        void recordShort();
    }
}
