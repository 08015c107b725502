/*
 * Hold-to-talk voice bar: touches on record_bt drive a lazily created RecordAudioHelper, which
 * starts on press and on release either cancels or stops depending on finger height. The helper
 * answers through the OnRecordEventListener callbacks. startRecord sets started and begins a mic
 * poll that reposts itself every SPACE ms to animate the wave, and onProgress routes elapsed time
 * through mHandler. On stop, fail, short or max-time results the callbacks forward to
 * SendAudioMessageListener. The flags started, cancelled and touched are shared between the touch
 * handler, the callbacks and release(), which cancels any live take and clears pending handler
 * work.
 */
package com.lanlavel.gmimlib.uikit.imviews.inputvoiceview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lanlavel.gmimlib.R;
import com.lanlavel.gmimlib.uikit.utils.RecordAudioHelper;

/**
 * 聊天输入框录制声音统一的布局
 * <p/>
 */
public class MessageInputVoiceView extends FrameLayout implements RecordAudioHelper.OnRecordEventListener {


    /**
     * 录制语音音量波形
     */
    private LineWaveVoiceView wave_left;
    /**
     * 提示录音的线
     */
    private View diliver_line;
    /**
     * 这是点击底部的那个条
     */
    private Button record_bt;

    private Context mContext;

    /**
     * Created on the first press by initAudioRecord, so it is null until then; release checks for
     * that.
     */
    private RecordAudioHelper mRecordAudioHelper;

    /**
     * 刷新录音时间的消息类型
     */
    private final int FRESH_RECORD_TIME = 1;
    /**
     * Set only when the helper reports startRecord; it gates the mic poll loop and cancel
     * restyling, and is cleared on finger up or release.
     */
    private boolean started = false;
    /**
     * Holds the cancel state currently shown, so cancelAudioRecord restyles only when the state
     * flips.
     */
    private boolean cancelled = false;
    /**
     * True while a finger is on the button, so release can cancel a take the helper has not yet
     * confirmed as started.
     */
    private boolean touched = false;

    private SendAudioMessageListener mSendAudioMessageListener;
    /**
     * 录音的布局
     */
    private RelativeLayout voice_container;
    /**
     * Divisor applied to the recorder's max amplitude before the decibel conversion in
     * updateMicStatus.
     */
    private int BASE = 600;
    /**
     * Used as the postDelayed delay in milliseconds.
     */
    private int SPACE = 200;// 间隔取样时间
    /**
     * Built with the no-argument constructor, so it runs messages on the looper of the thread that
     * creates the view; onProgress routes time updates through it.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FRESH_RECORD_TIME:
                    wave_left.setTime(msg.arg1);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Reposted by updateMicStatus itself, forming a loop that ends once started is false.
     */
    private Runnable mUpdateMicStatusTimer = new Runnable() {
        @Override
        public void run() {
            updateMicStatus();
        }
    };

    public MessageInputVoiceView(Context context) {
        this(context, null);
    }

    public MessageInputVoiceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so init runs once per instance.
     */
    public MessageInputVoiceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void init() {
        // Inflates into this FrameLayout, so the lookups below must come after it.
        inflate(mContext, R.layout.gmim_input_voice_layout, this);
        wave_left = (LineWaveVoiceView) findViewById(R.id.wave_left);
        diliver_line = findViewById(R.id.diliver_line);
        record_bt = (Button) findViewById(R.id.record_bt);
        voice_container = (RelativeLayout) findViewById(R.id.voice_container);
        record_bt.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On press the helper is created if needed and asked to start; started stays false
                // until the helper's startRecord callback.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    record_bt.setText(getResources().getString(R.string.recording_cancel));
                    touched = true;
                    initAudioRecord();
                    mRecordAudioHelper.startRecord();
                    // Each new press begins in the not-cancelled state.
                    cancelled = false;
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL
                        || event.getAction() == MotionEvent.ACTION_UP) {
                    // Clearing started here stops the mic poll loop on its next tick.
                    touched = false;
                    started = false;
                    // The release position decides whether the take is discarded or finished; the
                    // result comes back through the helper callbacks.
                    if (isCancelled(v, event)) {
                        mRecordAudioHelper.cancelRecord();
                    } else {
                        mRecordAudioHelper.stopRecord();
                    }
                    record_bt.setText(getResources().getString(R.string.record_audio));
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    touched = true;
                    boolean cancel = isCancelled(v, event);
                    // Restyles only once recording has started and the cancel state has changed.
                    cancelAudioRecord(cancel);
                }
                // Returning false leaves the event unconsumed, so the Button's own touch handling
                // still runs.
                return false;
            }
        });
    }

    private void initAudioRecord() {
        if (mRecordAudioHelper == null) {
            mRecordAudioHelper = new RecordAudioHelper(mContext);
            mRecordAudioHelper.setOnEventListener(this);
        }
    }

    public void release() {
        // Cancels only when a take may be live, either confirmed by the helper or still under the
        // finger.
        if (mRecordAudioHelper != null && (started || touched)) {
            mRecordAudioHelper.cancelRecord();
        }
        started = false;
        touched = false;
        // Drops the pending poll repost and progress messages so nothing updates the wave after
        // teardown.
        mHandler.removeCallbacksAndMessages(null);
        removeAllViews();
        System.gc();
    }

    /**
     * 播放声音动画
     */
    private void playAudioRecordAnim() {
        wave_left.setVisibility(View.VISIBLE);
        diliver_line.setVisibility(View.VISIBLE);
        // Starts the poll loop, which then reschedules itself.
        updateMicStatus();
    }

    private void stopAudioRecordAnim() {
        wave_left.setVisibility(View.GONE);
        diliver_line.setVisibility(View.GONE);
        // Resets the shown time and restores the normal style even if the cancel look was showing.
        wave_left.setTime(0L);
        updateTimerTip(false);
    }

    /**
     * 判断当前是否处于取消状态（手指是否滑到按钮上方）
     *
     * @param view
     * @param event
     * @return
     */
    private boolean isCancelled(View view, MotionEvent event) {

        int[] location = new int[2];
        view.getLocationOnScreen(location);

        float rawY = event.getRawY();
        // Cancel means the finger is more than 40 pixels above the button's top on screen: for a
        // top at y=1000, a raw y of 959 cancels and 960 does not.
        return rawY < location[1] - 40;

    }

    /**
     * 取消音频录制过程
     *
     * @param cancel
     */
    private void cancelAudioRecord(boolean cancel) {
        if (started && cancelled != cancel) {
            cancelled = cancel;
            updateTimerTip(cancel);
        }
    }

    /**
     * 更改录音时间板块的样式
     *
     * @param cancel
     */
    private void updateTimerTip(boolean cancel) {
        if (cancel) {
            // 松开取消
            record_bt.setText(R.string.recording_cancel_tip);
            record_bt.setTextColor(mContext.getResources().getColor(R.color.red_delete_f5605f));
            record_bt.setCompoundDrawablesWithIntrinsicBounds(null, null, null
                    , this.getResources().getDrawable(R.drawable.recorder_voice_delete_icon));
            // 更改波形线的颜色
            wave_left.setLineColor(mContext.getResources().getColor(R.color.red_delete_f5605f));
        } else {
            // 手指上滑，取消发送
            record_bt.setText(R.string.recording_cancel);
            record_bt.setTextColor(mContext.getResources().getColor(R.color.color_gray_aaaaaa));
            record_bt.setCompoundDrawablesWithIntrinsicBounds(null, null, null
                    , this.getResources().getDrawable(R.drawable.recorder_voice_icon));
            // 更改波形线的颜色
            wave_left.setLineColor(mContext.getResources().getColor(R.color.voice_line_color_727def));
        }
    }

    private void updateMicStatus() {
        if (started) {
            // Integer division: an amplitude of 6000 gives ratio 10, db 20, and a volume of
            // 20·log10(20) truncated to 26; any amplitude below 1200 gives ratio 1 or 0 and leaves
            // db at 0.
            int ratio = mRecordAudioHelper.getCurrentRecordMaxAmplitude() / BASE;
            int db = 0;// 分贝
            if (ratio > 1) {
                db = (int) (20 * Math.log10(ratio));
            }
            // Only a db above 1 drives the wave; quieter input calls resetList on it instead.
            if (db > 1) {
                int vuSize = (int) (20 * Math.log10(db));
                wave_left.setVolume(vuSize);
                wave_left.run();
                Log.i("mic_", "麦克风的音量的大小：" + vuSize);
            } else {
                Log.i("mic_", "麦克风的分贝db的大小：" + db);
                wave_left.resetList();
            }

            // Reschedules itself while started stays true.
            mHandler.postDelayed(mUpdateMicStatusTimer, SPACE);
        }

    }

    public void setSendAudioMessageListener(SendAudioMessageListener mSendAudioMessageListener) {
        this.mSendAudioMessageListener = mSendAudioMessageListener;
    }


    /**
     * The helper calls this when recording actually begins; only from here does the poll loop run.
     */
    @Override
    public void startRecord() {
        started = true;
        playAudioRecordAnim();
    }

    @Override
    public void recordFail() {
        stopAudioRecordAnim();
        if (mSendAudioMessageListener != null) {
            mSendAudioMessageListener.onRecordFail();
        }
    }

    @Override
    public void stopRecord(String url, long duration) {
        stopAudioRecordAnim();
        // A result with zero or negative duration is dropped rather than sent.
        if (mSendAudioMessageListener != null && duration > 0) {
            mSendAudioMessageListener.onSendAudioMessage(url, duration);
        }

    }

    @Override
    public void recordShort() {
        if (mSendAudioMessageListener != null) {
            mSendAudioMessageListener.onRecordShort();
        }
    }

    @Override
    public void cancelRecord() {
        stopAudioRecordAnim();
    }

    @Override
    public void onProgress(long currentDuration) {
        // Truncates the duration to int and hands it to mHandler, whose handleMessage passes it to
        // the wave's setTime.
        Message message = new Message();
        message.what = FRESH_RECORD_TIME;
        message.arg1 = (int) currentDuration;
        mHandler.sendMessage(message);
    }

    @Override
    public void onRecordReachedMaxTime(long maxTime) {
        if (mSendAudioMessageListener != null) {
            mSendAudioMessageListener.onRecordReachedMaxTime(maxTime);
        }
    }

    /**
     * Receives the outcome of a take: a file url and duration on success, or notices for short,
     * failed and max-time recordings.
     */
    public interface SendAudioMessageListener {
        void onSendAudioMessage(String url, long duration);

        void onRecordShort();

        void onRecordFail();

        void onRecordReachedMaxTime(long l);
    }

}
