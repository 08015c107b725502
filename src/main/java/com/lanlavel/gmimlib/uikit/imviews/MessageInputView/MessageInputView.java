/*
 * Chat composer bar: an EditText with a send button, plus buttons that either open another
 * activity (image picker, camera) or toggle one bottom panel inside more_fl, which is the voice
 * recorder, the emoji picker or the extended-actions panel. Each panel-opening path first calls
 * hideAllInputLayout, which empties more_fl, so it holds one panel at a time, and isExpand records
 * whether a panel is open. Outgoing content is wrapped by the getXxxMessage builders and handed to
 * the Container's proxy, so setContainer must be called before the user interacts. Picked or
 * captured media is sent only when results are passed to onActivityResult.
 */
package com.lanlavel.gmimlib.uikit.imviews.MessageInputView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.Space;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.lanlavel.gmimlib.R;
import com.lanlavel.gmimlib.sdk.model.Message;
import com.lanlavel.gmimlib.sdk.model.MessageTag;
import com.lanlavel.gmimlib.sdk.model.defaultmessage.AudioMessage;
import com.lanlavel.gmimlib.sdk.model.defaultmessage.ImageMessage;
import com.lanlavel.gmimlib.sdk.model.defaultmessage.StickerMessage;
import com.lanlavel.gmimlib.sdk.model.defaultmessage.TextMessage;
import com.lanlavel.gmimlib.sdk.model.defaultmessage.VideoMessage;
import com.lanlavel.gmimlib.uikit.GMIMClient;
import com.lanlavel.gmimlib.uikit.extras.capturevideo.CaptureVideoActivity;
import com.lanlavel.gmimlib.uikit.extras.pictures.GMIMImageConfig;
import com.lanlavel.gmimlib.uikit.extras.pictures.GMIMImageSelectorActivity;
import com.lanlavel.douhua.bubbleframe.uikit.extras.pictures.bean.GMIMImage;
import com.lanlavel.gmimlib.uikit.imviews.EmojiView.EmoticonPickerView;
import com.lanlavel.gmimlib.uikit.imviews.EmojiView.helper.MoonUtil;
import com.lanlavel.gmimlib.uikit.imviews.EmojiView.listener.EmoticonSelectedListener;
import com.lanlavel.gmimlib.uikit.imviews.MessageInputView.actions.BaseExtendAction;
import com.lanlavel.gmimlib.uikit.imviews.MessageInputView.actions.LocationExtendAction;
import com.lanlavel.gmimlib.uikit.imviews.MessageInputView.helper.ActionsPanelHelper;
import com.lanlavel.gmimlib.uikit.imviews.inputvoiceview.MessageInputVoiceView;
import com.lanlavel.gmimlib.uikit.model.UIMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageInputView extends RelativeLayout implements View.OnClickListener, EmoticonSelectedListener, MessageInputVoiceView.SendAudioMessageListener {

    /**
     * Also cast to Activity to launch the picker and the camera, so the view must be built with an
     * Activity context.
     */
    private Context mContext;

    /**
     * Null until setContainer; the send paths check for null, but the getXxxMessage builders,
     * showInputMethod and the panel-showing methods read it directly.
     */
    private Container mContainer;

    /**
     * Posts the delayed panel and keyboard runnables; the hide methods remove them from it before
     * they fire.
     */
    protected Handler uiHandler;

    /**
     * Host frame for the open bottom panel; the hide methods empty it with removeAllViews,
     * whichever panel it holds.
     */
    private FrameLayout more_fl;

    /**
     * Non-null only while the emoji picker is open; toggleEmojiLayout uses that as its open state.
     */
    protected EmoticonPickerView emoticonPickerView;

    /**
     * Likewise non-null only while the voice recorder is open, which is the open test in
     * toggleVoiceLayout.
     */
    protected MessageInputVoiceView mMessageInputVoiceView;

    protected EditText messageInput;

    protected ImageButton voice_bt;

    protected ImageButton picture_bt;

    protected ImageButton takepic_bt;

    protected ImageButton emoji_bt;

    protected ImageButton attachment_bt;

    protected ImageButton messageSendButton;

    /**
     * Inflated on first open and then kept; GONE marks it closed, and VISIBLE is set only when the
     * delayed runnable adds it.
     */
    protected View actionPanelBottomLayout;

    protected Space sendButtonSpace;

    protected Space attachmentButtonSpace;

    protected Space space1, space2, space3, space4, space5;

    private View inputview_contant;

    /**
     * Limits ActionsPanelHelper.init to one call per inflated panel; cleared whenever a new panel
     * is inflated.
     */
    private boolean actionPanelBottomLayoutHasSetup = false;

    /**
     * Starts true, so the first touch on the input only shows the keyboard; hideInputMethod clears
     * it and showInputMethod sets it again.
     */
    private boolean isKeyboardShowed = true;

    /**
     * True while a bottom panel is open; every hide path resets it, and isExpand() exposes it to
     * the host.
     */
    private boolean isExpand = false;

    private int delayTypingStatusMillis;

    /**
     * Milliseconds the action panel and the keyboard wait, after the other panels are hidden,
     * before being shown.
     */
    private static final int SHOW_LAYOUT_DELAY = 200;

    /**
     * Defaults to a single LocationExtendAction.
     */
    private List<BaseExtendAction> extendActions;

    /**
     * Without attributes no MessageInputStyle is applied, so the inflated layout's own values
     * stay.
     */
    public MessageInputView(Context context) {
        super(context);
        init(context);
    }

    public MessageInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MessageInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * extendActions is built before inflation, views are looked up after inflate, and listeners
     * are attached last, once every button field is set.
     */
    private void init(Context context) {

        mContext = context;

        uiHandler = new Handler();

        initExtendActions();

        inflate(context, R.layout.gmim_message_inputview_layout, this);
        inputview_contant = findViewById(R.id.inputview_contant);

        messageInput = (EditText) findViewById(R.id.messageInput);
        messageSendButton = (ImageButton) findViewById(R.id.messageSendButton);
        sendButtonSpace = (Space) findViewById(R.id.sendButtonSpace);
        attachmentButtonSpace = (Space) findViewById(R.id.attachmentButtonSpace);

        more_fl = (FrameLayout) findViewById(R.id.more_fl);

        voice_bt = (ImageButton) findViewById(R.id.voice_bt);
        picture_bt = (ImageButton) findViewById(R.id.picture_bt);
        takepic_bt = (ImageButton) findViewById(R.id.takepic_bt);
        emoji_bt = (ImageButton) findViewById(R.id.emoji_bt);
        attachment_bt = (ImageButton) findViewById(R.id.attachment_bt);

        // Starts empty; the attribute path may then replace it with the styled initial text.
        messageInput.setText("");

        setListners();

    }

    /**
     * Runs the plain init first so all views exist, then overrides their look with the parsed
     * MessageInputStyle.
     */
    private void init(Context context, AttributeSet attrs) {
        init(context);
        MessageInputStyle style = MessageInputStyle.parse(context, attrs);

        messageInput.setMaxLines(style.getInputMaxLines());
        messageInput.setHint(style.getInputHint());
        messageInput.setText(style.getInputText());
        messageInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getInputTextSize());

        messageInput.setTextColor(style.getInputTextColor());
        messageInput.setHintTextColor(style.getInputHintColor());
        ViewCompat.setBackground(messageInput, style.getInputBackground());

        // The space before the attachment button follows the style flag; its width is set either
        // way.
        attachmentButtonSpace.setVisibility(style.showAttachmentButton() ? View.VISIBLE : View.GONE);
        attachmentButtonSpace.getLayoutParams().width = style.getAttachmentButtonMargin();

        messageSendButton.setImageDrawable(style.getInputButtonIcon());
        messageSendButton.getLayoutParams().width = style.getInputButtonWidth();
        messageSendButton.getLayoutParams().height = style.getInputButtonHeight();
        ViewCompat.setBackground(messageSendButton, style.getInputButtonBackground());

        sendButtonSpace.getLayoutParams().width = style.getInputButtonMargin();
        delayTypingStatusMillis = style.getDelayTypingStatus();
    }

    private void initExtendActions() {
        extendActions = new ArrayList<BaseExtendAction>();
        BaseExtendAction locationExtendAction = new LocationExtendAction();
        extendActions.add(locationExtendAction);
    }

    public List<BaseExtendAction> getExtendActions() {
        return extendActions;
    }

    /**
     * Applies to the action panel only if called before the panel is first opened, since
     * ActionsPanelHelper.init is not repeated for the same panel.
     */
    public void setExtendActions(List<BaseExtendAction> extendActions) {
        this.extendActions = extendActions;
    }

    public void setContainer(Container mContainer) {
        this.mContainer = mContainer;
    }

    /**
     * Adds the panel to more_fl only after SHOW_LAYOUT_DELAY; hideActionPanelLayout cancels it, so
     * a close before it fires keeps the panel out.
     */
    private Runnable showMoreFuncRunnable = new Runnable() {
        @Override
        public void run() {
            actionPanelBottomLayout.setVisibility(View.VISIBLE);
            more_fl.addView(actionPanelBottomLayout);
        }
    };

    /**
     * Delayed keyboard display posted by switchToTextLayout; hideInputMethod cancels it.
     */
    private Runnable showTextRunnable = new Runnable() {
        @Override
        public void run() {
            showInputMethod(messageInput);
        }
    };

    /**
     * All six buttons share onClick, which dispatches on the view id.
     */
    private void setListners() {
        messageSendButton.setOnClickListener(this);
        voice_bt.setOnClickListener(this);
        attachment_bt.setOnClickListener(this);
        emoji_bt.setOnClickListener(this);
        picture_bt.setOnClickListener(this);
        takepic_bt.setOnClickListener(this);


        messageInput.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A press on the input closes open panels and brings up the keyboard; returning
                // false lets the EditText still handle the touch for focus and cursor placement.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    switchToTextLayout(true);
                }

                return false;
            }
        });

        // onTextChanged records where the latest edit began and how many characters it inserted,
        // and afterTextChanged passes that range to MoonUtil.replaceEmoticons; typing one
        // character at position 5 gives start 5, count 1, and pasting three characters there gives
        // start 5, count 3.
        messageInput.addTextChangedListener(new TextWatcher() {
            private int start;
            private int count;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                this.start = start;
                this.count = count;

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                MoonUtil.replaceEmoticons(mContext, editable, start, count);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.messageSendButton) {
            // Nothing is sent without a container or with empty text, and the input is then kept;
            // whitespace-only text counts as non-empty and is sent.
            if (mContainer != null && !TextUtils.isEmpty(messageInput.getText().toString())) {
                mContainer.proxy.sendMessage(getTextMessage(messageInput.getText().toString()));
                messageInput.setText("");
            }
        } else if (view.getId() == R.id.voice_bt) {
            toggleVoiceLayout();
        } else if (view.getId() == R.id.picture_bt) {
            // The image picker allows up to 6 selections; its result arrives under
            // PICK_IMAGE_AND_VIDEO.
            imgChoose(6);
        } else if (view.getId() == R.id.attachment_bt) {
            toggleActionPanelLayout();
        } else if (view.getId() == R.id.emoji_bt) {
            toggleEmojiLayout();
        } else if (view.getId() == R.id.takepic_bt) {
            // Camera capture; its result is read under CAPTURE_VIDEO_PIC in onActivityResult.
            Intent intent = new Intent(mContext, CaptureVideoActivity.class);
            ((Activity) mContext).startActivityForResult(intent, GMIMRequestCode.CAPTURE_VIDEO_PIC);

        }

    }

    /**
     * Wraps the text in a Message addressed to the container's target, marked as sent by the
     * current IM user at the current time, with the object name taken from TextMessage's
     * MessageTag annotation; the four builders below follow the same steps for their own content
     * class. mContainer must be set.
     */
    public UIMessage getTextMessage(String text) {
        TextMessage textMessage = TextMessage.obtain(text);
        Message message = Message.obtain(mContainer.targetId, mContainer.conversationType, textMessage);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSenderUserId(GMIMClient.getImUserid());
        message.setSentTime(System.currentTimeMillis());
        message.setObjectName(TextMessage.class.getAnnotation(MessageTag.class).value());
        UIMessage uiMessage = new UIMessage();
        uiMessage.setMessage(message);
        return uiMessage;
    }

    public UIMessage getAudioMessage(String url, long duration) {
        AudioMessage audioMessage = AudioMessage.obtain(url);
        // Duration arrives in milliseconds and is truncated to whole seconds: 2999 ms becomes 2,
        // and anything under 1000 ms becomes 0.
        audioMessage.setDuration((int) (duration / 1000L));
        Message message = Message.obtain(mContainer.targetId, mContainer.conversationType, audioMessage);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSenderUserId(GMIMClient.getImUserid());
        message.setSentTime(System.currentTimeMillis());
        message.setObjectName(AudioMessage.class.getAnnotation(MessageTag.class).value());
        UIMessage uiMessage = new UIMessage();
        uiMessage.setMessage(message);
        return uiMessage;
    }

    public UIMessage getImgMessage(String url) {
        ImageMessage imageMessage = ImageMessage.obtain(url);
        Message message = Message.obtain(mContainer.targetId, mContainer.conversationType, imageMessage);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSenderUserId(GMIMClient.getImUserid());
        message.setSentTime(System.currentTimeMillis());
        message.setObjectName(ImageMessage.class.getAnnotation(MessageTag.class).value());
        UIMessage uiMessage = new UIMessage();
        uiMessage.setMessage(message);
        return uiMessage;
    }

    public UIMessage getVideoMessage(String url) {
        VideoMessage videoMessage = VideoMessage.obtain(url);
        Message message = Message.obtain(mContainer.targetId, mContainer.conversationType, videoMessage);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSenderUserId(GMIMClient.getImUserid());
        message.setSentTime(System.currentTimeMillis());
        message.setObjectName(VideoMessage.class.getAnnotation(MessageTag.class).value());
        UIMessage uiMessage = new UIMessage();
        uiMessage.setMessage(message);
        return uiMessage;
    }

    public UIMessage getStickerMessage(String sticker) {
        StickerMessage stickerMessage = StickerMessage.obtain(sticker);
        Message message = Message.obtain(mContainer.targetId, mContainer.conversationType, stickerMessage);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSenderUserId(GMIMClient.getImUserid());
        message.setSentTime(System.currentTimeMillis());
        message.setObjectName(StickerMessage.class.getAnnotation(MessageTag.class).value());
        UIMessage uiMessage = new UIMessage();
        uiMessage.setMessage(message);
        return uiMessage;
    }

    /**
     * 音频布局收缩与显示
     */
    private void toggleVoiceLayout() {
        // A null recorder means closed. hideAllInputLayout runs before the recorder is created, so
        // its icon reset comes before the voice icon is set; closing restores the default icons.
        if (mMessageInputVoiceView == null) {
            hideAllInputLayout();
            mMessageInputVoiceView = new MessageInputVoiceView(mContext);
            mMessageInputVoiceView.setSendAudioMessageListener(this);
            more_fl.addView(mMessageInputVoiceView);
            isExpand = true;
            changeBtState(0);
        } else {
            changeBtState(-1);
            hideVoiceLayout();
            isExpand = false;
        }
    }

    /**
     * 隐藏音频布局
     */
    private void hideVoiceLayout() {
        // Empties more_fl whatever it holds, and releases the recorder before dropping the
        // reference so the next toggle sees it as closed.
        more_fl.removeAllViews();
        if (mMessageInputVoiceView != null) {
            mMessageInputVoiceView.release();
            mMessageInputVoiceView = null;
            System.gc();
        }

    }

    /**
     * 更多功能布局收缩与显示
     */
    private void toggleActionPanelLayout() {
        // Once the panel has been hidden it reads GONE until the delayed runnable runs, so a
        // second tap within SHOW_LAYOUT_DELAY reopens it; hideAllInputLayout cancels the earlier
        // post, so the panel is still added only once.
        if (actionPanelBottomLayout == null || actionPanelBottomLayout.getVisibility() == View.GONE) {
            showActionPanelLayout();
        } else {
            hideActionPanelLayout();
            isExpand = false;
        }
    }

    /**
     * 显示更多功能布局
     */
    private void showActionPanelLayout() {
        // Hiding first empties more_fl and cancels any earlier post before the panel is queued;
        // mContainer must be set for the expand notice.
        hideAllInputLayout();
        addActionPanelLayout();
        uiHandler.postDelayed(showMoreFuncRunnable, SHOW_LAYOUT_DELAY);
        mContainer.proxy.onInputPanelExpand();
        isExpand = true;
    }

    /**
     * 添加更多功能面版
     */
    private void addActionPanelLayout() {
        // Inflated without a parent and kept across opens; a fresh inflation needs setting up
        // again, hence the flag reset.
        if (actionPanelBottomLayout == null) {
            View view = inflate(mContext, R.layout.gmim_input_extend_actions_layout, null);
            actionPanelBottomLayout = view.findViewById(R.id.actionsLayout);
            actionPanelBottomLayoutHasSetup = false;
        }
        initActionPanelLayout();
    }

    /**
     * 初始化更多功能面版
     */
    private void initActionPanelLayout() {
        if (actionPanelBottomLayoutHasSetup) {
            return;
        }
        ActionsPanelHelper.init(actionPanelBottomLayout, extendActions);
        actionPanelBottomLayoutHasSetup = true;
    }

    /**
     * 隐藏更多功能布局
     */
    private void hideActionPanelLayout() {
        // Cancelling first stops a pending show from adding the panel after this hide; with no
        // panel inflated, only the cancel happens.
        uiHandler.removeCallbacks(showMoreFuncRunnable);
        if (actionPanelBottomLayout != null) {
            actionPanelBottomLayout.setVisibility(GONE);
            more_fl.removeAllViews();
        }
    }

    private void switchToTextLayout(boolean needShowInput) {
        // If the keyboard is already flagged as shown, it is just shown again and any open panel
        // stays. Otherwise hideAllInputLayout runs before the post: it calls hideInputMethod,
        // which removes showTextRunnable, so posting first would cancel the new post.
        if (needShowInput && isKeyboardShowed) {
            showInputMethod(messageInput);
            return;
        }
        hideAllInputLayout();
        if (needShowInput) {
            uiHandler.postDelayed(showTextRunnable, SHOW_LAYOUT_DELAY);
        } else {
            hideInputMethod();
        }
    }

    /**
     * 显示键盘部分
     *
     * @param editTextMessage 输入框
     */
    private void showInputMethod(EditText editTextMessage) {
        // The cursor jumps to the end only when the keyboard was flagged hidden; afterwards the
        // proxy is told the input expanded, which needs mContainer.
        editTextMessage.requestFocus();
        if (!isKeyboardShowed) {
            editTextMessage.setSelection(editTextMessage.getText().length());
            isKeyboardShowed = true;
        }
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editTextMessage, 0);
        mContainer.proxy.onInputPanelExpand();
    }

    /**
     * 隐藏键盘部分
     */
    private void hideInputMethod() {
        // Cancelling showTextRunnable keeps a pending delayed show from reopening the keyboard
        // after this hide.
        isKeyboardShowed = false;
        uiHandler.removeCallbacks(showTextRunnable);
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
        messageInput.clearFocus();

    }

    private void toggleEmojiLayout() {
        // A null picker means closed; closing also resets isExpand.
        if (emoticonPickerView == null) {
            showEmojiLayout();
        } else {
            hideEmojiLayout();
            isExpand = false;
        }
    }

    private void showEmojiLayout() {
        hideAllInputLayout();
        // Passing this as the listener routes picks to onEmojiSelected and onStickerSelected
        // below; the emoji icon is set after the reset in hideAllInputLayout so it sticks.
        emoticonPickerView = new EmoticonPickerView(mContext, this);
        more_fl.addView(emoticonPickerView);
        messageInput.requestFocus();
        mContainer.proxy.onInputPanelExpand();
        isExpand = true;
        changeBtState(3);
    }

    private void hideEmojiLayout() {
        // Like hideVoiceLayout, empties more_fl whatever it holds; unlike it, this also resets the
        // button icons.
        more_fl.removeAllViews();
        if (emoticonPickerView != null) {
            emoticonPickerView.release();
            emoticonPickerView = null;
            System.gc();
        }
        changeBtState(-1);
    }

    /**
     * 隐藏所有布局
     */
    public void hideAllInputLayout() {
        // Each hide step copes with an already-closed state, so this can run at any time; it ends
        // with isExpand false and the default icons.
        hideInputMethod();
        hideVoiceLayout();
        hideEmojiLayout();
        hideActionPanelLayout();
        isExpand = false;
        changeBtState(-1);
    }

    public boolean isExpand() {
        return isExpand;
    }

    private void imgChoose(int num) {
        // Starts from an empty result list, with multi-select on and the picker's own camera off;
        // num caps the selection count.
        GMIMImageConfig myImageConfig = new GMIMImageConfig();
        myImageConfig.setResultImages(new ArrayList<GMIMImage>());
        myImageConfig.setShowCamera(false);
        myImageConfig.setMutiSelect(true);
        myImageConfig.setMaxSize(num);
        Intent intent = new Intent(mContext, GMIMImageSelectorActivity.class);
        intent.putExtra("config", myImageConfig);
        ((Activity) mContext).startActivityForResult(intent, GMIMRequestCode.PICK_IMAGE_AND_VIDEO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; only a non-null data Intent and a non-empty result decide
        // whether anything is sent.
        switch (requestCode) {
            case GMIMRequestCode.PICK_IMAGE_AND_VIDEO:
                if (data != null) {
                    ArrayList<GMIMImage> select_result = data.getParcelableArrayListExtra("select_result");
                    if (mContainer != null && select_result != null && select_result.size() > 0) {
                        // Viewtype 0 sends an ImageMessage and any other value a VideoMessage, one
                        // message per item in list order: items of viewtype 0 then 1 send an
                        // image, then a video.
                        for (GMIMImage gmimImage : select_result) {
                            if (gmimImage.getViewtype() == 0) {
                                mContainer.proxy.sendMessage(getImgMessage(gmimImage.path));
                            } else {
                                mContainer.proxy.sendMessage(getVideoMessage(gmimImage.path));
                            }
                        }
                    }
                }
                break;
            case GMIMRequestCode.CAPTURE_VIDEO_PIC:
                if (data != null) {
                    GMIMImage select_result = (GMIMImage) data.getParcelableExtra("take_result");
                    // The single captured item is sent only if its path is non-empty, as an image
                    // or a video by the same viewtype rule.
                    if (mContainer != null && select_result != null && !TextUtils.isEmpty(select_result.path)) {
                        if (select_result.getViewtype() == 0) {
                            mContainer.proxy.sendMessage(getImgMessage(select_result.path));
                        } else {
                            mContainer.proxy.sendMessage(getVideoMessage(select_result.path));
                        }
                    }
                }
                break;
        }
    }


    @Override
    public void onEmojiSelected(String key) {
        // Replaces the current selection with the key, or inserts it at the cursor; a selection
        // index of -1 is clamped to 0, which inserts at the start. The inserted text then passes
        // through the TextWatcher's emoticon replacement.
        Editable mEditable = messageInput.getText();
        int start = messageInput.getSelectionStart();
        int end = messageInput.getSelectionEnd();
        if (start < 0) {
            start = 0;
        }

        if (end < 0) {
            end = 0;
        }
        mEditable.replace(start, end, key);
    }

    @Override
    public void onStickerSelected(String sticker) {
        // Stickers are sent at once as their own message rather than inserted into the text.
        if (mContainer != null) {
            mContainer.proxy.sendMessage(getStickerMessage(sticker));
        }
    }

    @Override
    public void onSendAudioMessage(String url, long duration) {
        // duration is in milliseconds; getAudioMessage converts it to seconds.
        if (mContainer != null) {
            mContainer.proxy.sendMessage(getAudioMessage(url, duration));
        }
    }

    /**
     * Short, failed and over-long recordings get no feedback here.
     */
    @Override
    public void onRecordShort() {

    }

    @Override
    public void onRecordFail() {

    }

    @Override
    public void onRecordReachedMaxTime(long maxTime) {

    }

    private void changeBtState(int index) {
        // Both icons are reset first; then index 0 marks the voice button and 3 the emoji button,
        // and any other value, such as -1, leaves the defaults.
        voice_bt.setImageResource(R.drawable.qjc);
        emoji_bt.setImageResource(R.drawable.qhy);
        if (index == 0) {
            voice_bt.setImageResource(R.drawable.qjd);
        } else if (index == 3) {
            emoji_bt.setImageResource(R.drawable.qhz);
        }
    }
}
