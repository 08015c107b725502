/*
 * A hold-to-talk recording panel. Pressing the button lazily creates a RecordAudioHelper and
 * starts recording. The helper then calls back startRecord, which sets started, shows the wave and
 * starts polling the mic amplitude every SPACE ms. onProgress sends elapsed times through the
 * handler to the wave view. Dragging the finger more than 40 px above the button switches to the
 * cancel tip. On release the recording is either cancelled or stopped. A finished recording is
 * passed to SendAudioMessageListener. release cancels any active recording and clears pending
 * handler work.
 */
package com.lanlavel.douhua.bubbleframe.uikit.imviews.inputvoiceview;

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

import com.lanlavel.douhua.R;
import com.lanlavel.douhua.bubbleframe.sdk.utils.RecordAudioHelper;
import com.lanlavel.gmimlib.uikit.imviews.inputvoiceview.LineWaveVoiceView;

public class MessageInputVoiceView extends FrameLayout implements RecordAudioHelper.OnRecordEventListener {

    private LineWaveVoiceView wave_left;
    private Button record_bt;
    private RelativeLayout voice_container;
    /**
     * The message "what" code that onProgress uses to deliver elapsed time to the handler.
     */
    private final int FRESH_RECORD_TIME = 1;
    private boolean started = false;//是否开始录制
    private boolean cancelled = false;//是否取消录制
    private boolean touched = false;//是否被触摸
    /**
     * Divisor applied to the raw max amplitude before it is converted to decibels in
     * updateMicStatus.
     */
    private int BASE = 600;
    private int SPACE = 200;// 间隔取样时间
    private Context mContext;
    private RecordAudioHelper mRecordAudioHelper;
    private SendAudioMessageListener mSendAudioMessageListener;
    private View diliver_line;
    /**
     * Time updates from onProgress arrive here, so the wave view is updated on this handler's
     * looper thread.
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
     * Calls updateMicStatus, which posts this runnable again, forming a polling loop that ends
     * once started is false.
     */
    private Runnable mUpdateMicStatusTimer = new Runnable() {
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

    public MessageInputVoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    private void init() {
        inflate(mContext, R.layout.bubble_input_voice_layout, this);
        wave_left = (LineWaveVoiceView) findViewById(R.id.wave_left);
        diliver_line = findViewById(R.id.diliver_line);
        record_bt = (Button) findViewById(R.id.record_bt);
        voice_container = (RelativeLayout) findViewById(R.id.voice_container);
        record_bt.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {// 按住说话
                    record_bt.setText(getResources()
                            .getString(R.string.recording_cancel));
                    // cancelled is reset after startRecord is called, so every new press starts in
                    // the non-cancelled state.
                    touched = true;
                    initAudioRecord();
                    mRecordAudioHelper.startRecord();
                    cancelled = false;
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL
                        || event.getAction() == MotionEvent.ACTION_UP) {
                    touched = false;
                    started = false;
                    // The cancel or stop decision uses only the finger position at the moment of
                    // release.
                    if (isCancelled(v, event)) {//取消录制
                        mRecordAudioHelper.cancelRecord();
                    } else {
                        mRecordAudioHelper.stopRecord();
                    }
                    record_bt.setText(getResources()
                            .getString(R.string.record_audio));
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {// 拖动动作
                    touched = true;
                    boolean cancel = isCancelled(v, event);
                    cancelAudioRecord(cancel);
                }
                // Returning false does not consume the event, so the button's own touch handling
                // still runs.
                return false;
            }
        });
    }

    private void initAudioRecord() {
        // The helper is created once and registers this view as its listener, so later presses
        // reuse it.
        if (mRecordAudioHelper == null) {
            mRecordAudioHelper = new RecordAudioHelper(mContext);
            mRecordAudioHelper.setOnEventListener(this);
        }
    }

    public void release() {
        // Cancels only when a recording may be in progress. Clearing the handler stops both the
        // amplitude loop and pending time updates, and removeAllViews detaches the inflated
        // children.
        if (mRecordAudioHelper != null && (started || touched)) {
            mRecordAudioHelper.cancelRecord();
        }
        started = false;
        touched = false;
        mHandler.removeCallbacksAndMessages(null);
        removeAllViews();
        System.gc();
    }

    //开始录音的动画显示
    private void playAudioRecordAnim(){
        wave_left.setVisibility(View.VISIBLE);
        diliver_line.setVisibility(View.VISIBLE);
        updateMicStatus();
    }
    //停止录音的动画显示
    private void stopAudioRecordAnim(){
        wave_left.setVisibility(View.GONE);
        diliver_line.setVisibility(View.GONE);
        wave_left.setTime(0L);
        updateTimerTip(false);
    }
    //判断手指是否上移到取消录音的区域
    private boolean isCancelled(View view, MotionEvent event) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Example: the button top is at screen y 1000. A finger at rawY 955 is below 960 and
        // counts as cancelled; a finger at 965 does not.
        if (event.getRawY() < location[1] - 40) {
            return true;
        }
        return false;
    }
    //取消录音状态改变时切换界面提示
    private void cancelAudioRecord(boolean cancel) {
        // Acts only while recording and only when the cancel state flips, so the tip is not
        // redrawn on every move event.
        if (started && cancelled != cancel) {
            cancelled = cancel;
            updateTimerTip(cancel);
        }
    }
    //更新UI
    private void updateTimerTip(boolean cancel) {
        if (cancel) {
            record_bt.setText(R.string.recording_cancel_tip);
            record_bt.setTextColor(mContext.getResources().getColor(R.color.red_delete_f5605f));
            record_bt.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                    getResources().getDrawable(R.drawable.recorder_voice_delete_icon));
            wave_left.setLineColor(mContext.getResources().getColor(R.color.red_delete_f5605f));
        } else {
            record_bt.setText(R.string.recording_cancel);
            record_bt.setTextColor(mContext.getResources().getColor(R.color.color_gray_aaaaaa));
            record_bt.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                    getResources()
                            .getDrawable(R.drawable.recorder_voice_icon));
            wave_left.setLineColor(mContext.getResources().getColor(R.color.voice_line_color_727def));
        }
    }

    private void updateMicStatus() {
        if (started) {

            // Integer division. An amplitude of 6000 gives ratio 10, then db = 20, then vuSize =
            // (int)(log10(20)*20) = 26. Amplitudes below 1200 give a ratio of at most 1, so db
            // stays 0 and the wave is reset.
            int ratio = mRecordAudioHelper
                    .getCurrentRecordMaxAmplitude()
                    / BASE;
            int db = 0;// 分贝
            if (ratio > 1)
                db = (int) (Math.log10(ratio) * 20.0);

            if (db > 1) {
                int vuSize = (int) (Math.log10(db) * 20.0);
                wave_left.setVolume(vuSize);
                wave_left.run();
                Log.i("mic_", "麦克风的音量的大小：" + vuSize);
            } else {
                Log.i("mic_", "麦克风的分贝db的大小：" + db);
                wave_left.resetList();
            }
            // Polling repeats every 200 ms and continues only while started is true.
            mHandler.postDelayed(mUpdateMicStatusTimer, SPACE);
        }
    }

    public void setSendAudioMessageListener(SendAudioMessageListener listener) {
        mSendAudioMessageListener = listener;
    }

    @Override
    public void startRecord() {
        // Called by the helper once recording actually begins. Setting started here is what
        // enables the cancel tip and the amplitude loop.
        started = true;
        playAudioRecordAnim();
    }

    @Override
    public void recordFail() {
        stopAudioRecordAnim();
        if(mSendAudioMessageListener != null){
            mSendAudioMessageListener.onRecordFail();
        }
    }

    @Override
    public void stopRecord(String url, long audioLen) {
        stopAudioRecordAnim();
        // A recording of zero length is not forwarded to the listener.
        if(mSendAudioMessageListener != null && audioLen > 0){
            mSendAudioMessageListener.onSendAudioMessage(url,audioLen);
        }
    }

    @Override
    public void recordShort() {
        if(mSendAudioMessageListener != null){
            mSendAudioMessageListener.onRecordShort();
        }
    }

    @Override
    public void cancelRecord() {
        // A cancelled recording only resets the UI; the listener is not notified.
        stopAudioRecordAnim();
    }

    @Override
    public void onProgress(long currentTime) {
        Message message = new Message();
        message.what = FRESH_RECORD_TIME;
        // Elapsed time is narrowed to int to fit in arg1.
        message.arg1 = (int) currentTime;
        mHandler.sendMessage(message);
    }

    @Override
    public void onRecordReachedMaxTime(long maxTime) {
        if(mSendAudioMessageListener != null){
            mSendAudioMessageListener.onRecordReachedMaxTime(maxTime);
        }
    }

    /**
     * Callbacks through which the host receives recording outcomes: failure, too short, a finished
     * file path with its length, and reaching the maximum time.
     */
    public interface SendAudioMessageListener{
        void onRecordFail();
        void onRecordShort();
        void onSendAudioMessage(String filePath, long audioLen);
        void onRecordReachedMaxTime(long audioLen);
    }
}
