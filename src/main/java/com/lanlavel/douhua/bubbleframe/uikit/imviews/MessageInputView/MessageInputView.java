/*
 * A chat input bar: a text field with a send button, a toggled row of voice, picture, camera,
 * emoji and attachment buttons, and a shared frame layout (more_fl) that holds at most one
 * expandable panel at a time. Clicks, emoji picks, recorder callbacks and picker results all
 * become outgoing UIMessage objects addressed with the container's targetId and conversationType,
 * and go to the container's proxy. hideAllInputLayout is the common reset each panel-opening path
 * calls first: it hides the keyboard, empties more_fl and clears isExpand. setContainer must be
 * called before a panel opens or a message is built, since those paths dereference the container
 * without a check.
 */
package com.lanlavel.douhua.bubbleframe.uikit.imviews.MessageInputView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanlavel.douhua.R;
import com.lanlavel.gmimlib.sdk.model.Message;
import com.lanlavel.gmimlib.sdk.model.MessageTag;
import com.lanlavel.gmimlib.sdk.model.defaultmessage.AudioMessage;
import com.lanlavel.gmimlib.sdk.model.defaultmessage.ImageMessage;
import com.lanlavel.gmimlib.sdk.model.defaultmessage.StickerMessage;
import com.lanlavel.gmimlib.sdk.model.defaultmessage.TextMessage;
import com.lanlavel.gmimlib.sdk.model.defaultmessage.VideoMessage;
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
import com.lanlavel.douhua.bubbleframe.uikit.imviews.inputvoiceview.MessageInputVoiceView;
import com.lanlavel.douhua.bubbleframe.uikit.model.UIMessage;
import com.lanlavel.douhua.global.AppFrameApplication;
import com.lanlavel.douhua.net.bean.douhuaquan.BbsCommentBean;
import com.lanlavel.gmimlib.uikit.imviews.MessageInputView.MessageInputStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入工具条view.
 */
public class MessageInputView extends RelativeLayout implements View.OnClickListener, EmoticonSelectedListener, MessageInputVoiceView.SendAudioMessageListener {
    /**
     * Milliseconds uiHandler waits before attaching the action panel or showing the keyboard after
     * the other panels were removed.
     */
    private final static int SHOW_LAYOUT_DELAY = 200;
    /**
     * Set only by the attribute constructors from MessageInputStyle; it stays 0 with the
     * single-argument constructor.
     */
    private int delayTypingStatusMillis;

    private Context mContext;
    /**
     * Supplies proxy, targetId and conversationType; stays null until setContainer, so only the
     * send paths guard against null.
     */
    private Container mContainer;

    protected EditText messageInput;
    protected ImageButton messageSendButton;
    protected ImageButton attachmentButton;
    protected Space sendButtonSpace;
    protected Space attachmentButtonSpace;
    protected LinearLayout input_toolbar_ll;
    /**
     * When set, it is attached to outgoing text messages, and opening the toolbar then hides the
     * voice, picture and camera buttons.
     */
    private BbsCommentBean bbsCommentBean;

    //toolbar === top
    protected ImageButton voice_bt, picture_bt, takepic_bt, emoji_bt, attachment_bt;
    protected View space0, space1, space2, space3, space4, space5;
    //bottom
    private FrameLayout more_fl;
    /**
     * Created when the voice panel opens and nulled when it closes, so non-null means the voice
     * panel is showing.
     */
    protected MessageInputVoiceView mMessageInputVoiceView;
    /**
     * Inflated once and then reused; its GONE or VISIBLE state tells toggleActionPanelLayout
     * whether to show or hide it.
     */
    protected View actionPanelBottomLayout;

    // emoji输入
    protected EmoticonPickerView emoticonPickerView;


    /**
     * Reset to false whenever a new action panel is inflated, so ActionsPanelHelper.init runs once
     * per inflated view.
     */
    private boolean actionPanelBottomLayoutHasSetup = false;
    /**
     * Starts true, so the first touch on the field only focuses it and requests the keyboard;
     * hideInputMethod sets it false.
     */
    private boolean isKeyboardShowed = true;

    /**
     * True while a voice, emoji or action panel is open; showing the keyboard alone does not set
     * it.
     */
    private boolean isExpand = false;

    /**
     * Defaults to a single location action; since the panel is set up only once, replacing the
     * list affects it only before the first panel is shown.
     */
    private List<BaseExtendAction> extendActions;

    /**
     * Posts the delayed panel and keyboard runnables, and lets the hide paths cancel them.
     */
    protected Handler uiHandler;

    private View inputview_contant;

    /**
     * Posted by showActionPanelLayout; hideActionPanelLayout cancels it, so a pending post cannot
     * re-add a panel that was just hidden.
     */
    private Runnable showMoreFuncRunnable = new Runnable() {
        @Override
        public void run() {
            actionPanelBottomLayout.setVisibility(View.VISIBLE);
            more_fl.addView(actionPanelBottomLayout);
        }
    };

    /**
     * Posted by switchToTextLayout after the panels are cleared; hideInputMethod cancels it.
     */
    private Runnable showTextRunnable = new Runnable() {
        @Override
        public void run() {
            showInputMethod(messageInput);
        }
    };

    /**
     * Skips MessageInputStyle, so the field keeps its layout defaults and the typing delay stays
     * 0.
     */
    public MessageInputView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Both attribute constructors run the plain init first and then apply the style attributes.
     */
    public MessageInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MessageInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Builds extendActions, inflates the layout into this view and looks up its children; the
     * field is emptied before setListners, so this clearing never reaches the emoji TextWatcher.
     */
    private void init(Context context) {
        this.mContext = context;
        uiHandler = new Handler();
        initExtendActions();
        inflate(context, R.layout.bubble_message_inputview_layout, this);

        inputview_contant = findViewById(R.id.inputview_contant);
        messageInput = (EditText) findViewById(R.id.messageInput);
        messageSendButton = (ImageButton) findViewById(R.id.messageSendButton);
        attachmentButton = (ImageButton) findViewById(R.id.attachmentButton);
        sendButtonSpace = (Space) findViewById(R.id.sendButtonSpace);
        attachmentButtonSpace = (Space) findViewById(R.id.attachmentButtonSpace);
        input_toolbar_ll = (LinearLayout) findViewById(R.id.input_toolbar_ll);

        // Loads a font file from the application's assets and applies it only to the message
        // field.
        Typeface customFont = Typeface.createFromAsset(AppFrameApplication.getInstance().getAssets(), "fonts/fmsn.ttf");
        messageInput.setTypeface(customFont);

        more_fl = (FrameLayout) findViewById(R.id.more_fl);

        voice_bt = (ImageButton) findViewById(R.id.voice_bt);
        picture_bt = (ImageButton) findViewById(R.id.picture_bt);
        takepic_bt = (ImageButton) findViewById(R.id.takepic_bt);
        emoji_bt = (ImageButton) findViewById(R.id.emoji_bt);
        attachment_bt = (ImageButton) findViewById(R.id.attachment_bt);

        space0 = findViewById(R.id.space0);
        space1 = findViewById(R.id.space1);
        space2 = findViewById(R.id.space2);
        space3 = findViewById(R.id.space3);

        messageInput.setText("");

        setListners();
    }

    /**
     * Replaces the context used for new panels, system services and activity launches; the picker
     * and camera paths cast it to Activity.
     */
    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * The style text set here replaces the empty text from init and passes through the emoji
     * TextWatcher, because listeners are already attached.
     */
    private void init(Context context, AttributeSet attrs) {
        init(context);
        MessageInputStyle style = MessageInputStyle.parse(context, attrs);
        messageInput.setMaxLines(style.getInputMaxLines());
        messageInput.setHint(style.getInputHint());
        messageInput.setText(style.getInputText());
        messageInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getInputTextSize());
        messageInput.setHintTextColor(style.getInputHintColor());

        ViewCompat.setBackground(messageInput, style.getInputBackground());

        // Only the spacer beside the attachment button is toggled; the button itself keeps its
        // visibility.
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
        extendActions = new ArrayList<>();
        LocationExtendAction locationExtendAction = new LocationExtendAction();
        extendActions.add(locationExtendAction);
    }

    public List<BaseExtendAction> getExtendActions() {
        return extendActions;
    }

    public void setExtendActions(List<BaseExtendAction> extendActions) {
        this.extendActions = extendActions;
    }

    public void setContainer(Container mContainer) {
        this.mContainer = mContainer;
    }

    /**
     * Every button routes to onClick. The touch listener returns false, so the EditText still
     * handles focus and cursor placement itself.
     */
    private void setListners() {
        messageSendButton.setOnClickListener(this);
        attachmentButton.setOnClickListener(this);

        voice_bt.setOnClickListener(this);
        attachment_bt.setOnClickListener(this);
        emoji_bt.setOnClickListener(this);
        picture_bt.setOnClickListener(this);
        takepic_bt.setOnClickListener(this);

        messageInput.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    switchToTextLayout(true);
                }
                return false;
            }
        });

        // onTextChanged keeps the range just inserted, and afterTextChanged passes it to
        // MoonUtil.replaceEmoticons; typing one character at index 5 gives start 5 and count 1.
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

    /**
     * Dispatches on view id. Sending needs a container and non-empty text, and the field is
     * cleared only after the message is handed to the proxy.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.messageSendButton) {
            if (mContainer != null && !TextUtils.isEmpty(messageInput.getText().toString())) {
                mContainer.proxy.sendMessage(getTextMessage(messageInput.getText().toString()));
                messageInput.setText("");
            }
        } else if (view.getId() == R.id.voice_bt) {
            toggleVoiceLayout();
        } else if (view.getId() == R.id.picture_bt) {
            imgChoose(1);
        } else if (view.getId() == R.id.attachment_bt) {
            toggleActionPanelLayout();
        } else if (view.getId() == R.id.emoji_bt) {
            toggleEmojiLayout();
        } else if (view.getId() == R.id.takepic_bt) {
            // Request code 1 matches the capture branch in onActivityResult.
            Intent intent = new Intent(mContext, CaptureVideoActivity.class);
            ((Activity) mContext).startActivityForResult(intent, 1);
        } else if (view.getId() == R.id.attachmentButton) {
            // Toggles the toolbar row. On showing it in comment mode (bbsCommentBean set), voice,
            // picture, camera and space0 to space3 are hidden; otherwise those buttons show, with
            // space0 still hidden.
            if (input_toolbar_ll.getVisibility() == View.VISIBLE) {
                input_toolbar_ll.setVisibility(View.GONE);
            } else {
                input_toolbar_ll.setVisibility(View.VISIBLE);
                if (bbsCommentBean != null) {
                    voice_bt.setVisibility(View.GONE);
                    picture_bt.setVisibility(View.GONE);
                    takepic_bt.setVisibility(View.GONE);
                    space0.setVisibility(View.GONE);
                    space1.setVisibility(View.GONE);
                    space2.setVisibility(View.GONE);
                    space3.setVisibility(View.GONE);
                } else {
                    voice_bt.setVisibility(View.VISIBLE);
                    picture_bt.setVisibility(View.VISIBLE);
                    takepic_bt.setVisibility(View.VISIBLE);
                    space0.setVisibility(View.GONE);
                    space1.setVisibility(View.VISIBLE);
                    space2.setVisibility(View.VISIBLE);
                    space3.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Wraps the text as an outgoing message stamped with the current time, taking its object name
     * from the MessageTag annotation on TextMessage; only text messages carry the comment bean.
     */
    public UIMessage getTextMessage(String text) {
        TextMessage textMessage = TextMessage.obtain(text);
        Message message = Message.obtain(mContainer.targetId, mContainer.conversationType, textMessage);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentTime(System.currentTimeMillis());
        message.setObjectName(TextMessage.class.getAnnotation(MessageTag.class).value());

        UIMessage uiMessage = new UIMessage();
        uiMessage.setMessage(message);
        if (bbsCommentBean != null) {
            uiMessage.setBbsCommentBean(bbsCommentBean);
        }
        return uiMessage;
    }

    /**
     * Divides duration by 1000 and truncates: 2500 becomes 2, and 999 becomes 0.
     */
    public UIMessage getAudioMessage(String url, long duration) {
        AudioMessage audioMessage = AudioMessage.obtain(url);
        audioMessage.setDuration((int) (duration / 1000));
        Message message = Message.obtain(mContainer.targetId, mContainer.conversationType, audioMessage);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentTime(System.currentTimeMillis());
        message.setObjectName(AudioMessage.class.getAnnotation(MessageTag.class).value());

        UIMessage uiMessage = new UIMessage();
        uiMessage.setMessage(message);
        return uiMessage;
    }


    /**
     * Builds the same outgoing envelope as text, without the comment bean.
     */
    public UIMessage getImgMessage(String url) {
        ImageMessage imageMessage = ImageMessage.obtain(url);
        Message message = Message.obtain(mContainer.targetId, mContainer.conversationType, imageMessage);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentTime(System.currentTimeMillis());
        message.setObjectName(ImageMessage.class.getAnnotation(MessageTag.class).value());

        UIMessage uiMessage = new UIMessage();
        uiMessage.setMessage(message);
        return uiMessage;
    }

    /**
     * Unlike audio, the duration is stored unchanged.
     */
    public UIMessage getVideoMessage(String url, long duration) {
        VideoMessage videoMessage = VideoMessage.obtain(url);
        videoMessage.setDuration(duration);
        Message message = Message.obtain(mContainer.targetId, mContainer.conversationType, videoMessage);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentTime(System.currentTimeMillis());
        message.setObjectName(VideoMessage.class.getAnnotation(MessageTag.class).value());

        UIMessage uiMessage = new UIMessage();
        uiMessage.setMessage(message);
        return uiMessage;
    }

    /**
     * Builds the sticker envelope; onStickerSelected sends it straight away, skipping the text
     * field.
     */
    public UIMessage getStickerMessage(String sticker) {
        StickerMessage stickerMessage = StickerMessage.obtain(sticker);
        Message message = Message.obtain(mContainer.targetId, mContainer.conversationType, stickerMessage);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentTime(System.currentTimeMillis());
        message.setObjectName(StickerMessage.class.getAnnotation(MessageTag.class).value());

        UIMessage uiMessage = new UIMessage();
        uiMessage.setMessage(message);
        return uiMessage;
    }

    /**
     * start 语音input 事件
     */
    private void toggleVoiceLayout() {
        // Opening hides every other input first; closing releases the recorder view.
        if (mMessageInputVoiceView == null) {
            hideAllInputLayout();
            mMessageInputVoiceView = new MessageInputVoiceView(mContext);
            mMessageInputVoiceView.setSendAudioMessageListener(this);
            more_fl.addView(mMessageInputVoiceView);
            isExpand = true;
        } else {
            hideVoiceLayout();
            isExpand = false;
        }
    }

    /**
     * removeAllViews clears whatever panel more_fl holds, not just the voice view; the view is
     * released before its reference is dropped.
     */
    private void hideVoiceLayout() {
        more_fl.removeAllViews();
        if (mMessageInputVoiceView != null) {
            mMessageInputVoiceView.release();
            mMessageInputVoiceView = null;
            System.gc();
        }
    }

    /**
     * end 语音input 事件
     */


    private void toggleActionPanelLayout() {
        // Shows the panel if it was never created or is hidden; otherwise hides it.
        if (actionPanelBottomLayout == null || actionPanelBottomLayout.getVisibility() == View.GONE) {
            showActionPanelLayout();
        } else {
            hideActionPanelLayout();
            isExpand = false;
        }
    }

    /**
     * hideAllInputLayout empties more_fl and sets the panel GONE, then the runnable adds it back
     * after SHOW_LAYOUT_DELAY. isExpand is already true during that delay.
     */
    private void showActionPanelLayout() {
        hideAllInputLayout();
        addActionPanelLayout();
        uiHandler.postDelayed(showMoreFuncRunnable, SHOW_LAYOUT_DELAY);
        mContainer.proxy.onInputPanelExpand();
        isExpand = true;
    }

    /**
     * Inflated without a parent so it can be added to more_fl later; the outer root is discarded
     * and only actionsLayout is kept.
     */
    private void addActionPanelLayout() {
        if (actionPanelBottomLayout == null) {
            View root = inflate(mContext, R.layout.gmim_input_extend_actions_layout, null);
            actionPanelBottomLayout = root.findViewById(R.id.actionsLayout);
            actionPanelBottomLayoutHasSetup = false;
        }
        initActionPanelLayout();
    }

    private void initActionPanelLayout() {
        if (!actionPanelBottomLayoutHasSetup) {
            ActionsPanelHelper.init(actionPanelBottomLayout, extendActions);
            actionPanelBottomLayoutHasSetup = true;
        }
    }

    /**
     * Cancelling the pending show comes first, so the delayed add cannot run after the hide.
     */
    private void hideActionPanelLayout() {
        uiHandler.removeCallbacks(showMoreFuncRunnable);
        if (actionPanelBottomLayout != null) {
            actionPanelBottomLayout.setVisibility(GONE);
            more_fl.removeAllViews();
        }
    }

    /**
     * If the keyboard counts as shown, the field is only refocused. Otherwise all panels are
     * cleared, which also sets isKeyboardShowed false, and the keyboard is posted after the delay.
     * For example, with emoji open, a touch removes the picker and then shows the keyboard 200 ms
     * later.
     */
    private void switchToTextLayout(boolean needShowInput) {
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
     * Moves the cursor to the end only on the transition from hidden to shown, and notifies the
     * container every time.
     */
    private void showInputMethod(EditText editTextMessage) {
        editTextMessage.requestFocus();
        if (!isKeyboardShowed) {
            editTextMessage.setSelection(editTextMessage.getText().length());
            isKeyboardShowed = true;
        }

        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editTextMessage, 0);

        mContainer.proxy.onInputPanelExpand();
    }

    /**
     * Cancels a pending delayed keyboard show before hiding it and dropping focus.
     */
    private void hideInputMethod() {
        isKeyboardShowed = false;
        uiHandler.removeCallbacks(showTextRunnable);
        InputMethodManager imm = (InputMethodManager)
                mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
        messageInput.clearFocus();
    }

    /**
     * start 表情input 事件
     */
    private void toggleEmojiLayout() {
        // A non-null picker means it is open; each opening creates a new picker.
        if (emoticonPickerView == null) {
            showEmojiLayout();
        } else {
            hideEmojiLayout();
            isExpand = false;
        }
    }

    /**
     * Focus stays on the field while the keyboard is hidden, so picked emoji are inserted at its
     * cursor.
     */
    private void showEmojiLayout() {
        hideAllInputLayout();
        emoticonPickerView = new EmoticonPickerView(mContext, this);
        more_fl.addView(emoticonPickerView);
        messageInput.requestFocus();
        mContainer.proxy.onInputPanelExpand();
        isExpand = true;
    }

    private void hideEmojiLayout() {
        more_fl.removeAllViews();
        if (emoticonPickerView != null) {
            emoticonPickerView.release();
            emoticonPickerView = null;
            System.gc();
        }
    }

    /**
     * end 表情input 事件
     */

    public void hideAllInputLayout() {
        // Hides the keyboard first, then each panel; each step tolerates a panel that was never
        // created.
        hideInputMethod();
        hideVoiceLayout();
        hideEmojiLayout();
        hideActionPanelLayout();
        isExpand = false;
    }

    public boolean isExpand() {
        return isExpand;
    }

    /**
     * num caps the selection, so 1 allows one item even with multi-select on; the camera is off,
     * and request code 4 matches onActivityResult.
     */
    private void imgChoose(int num) {
        GMIMImageConfig myImageConfig = new GMIMImageConfig();
        myImageConfig.setResultImages(new ArrayList<GMIMImage>());
        myImageConfig.setShowCamera(false);
        myImageConfig.setMutiSelect(true);
        myImageConfig.setMaxSize(num);
        Intent intent = new Intent(mContext, GMIMImageSelectorActivity.class);
        intent.putExtra("config", myImageConfig);
        ((Activity) mContext).startActivityForResult(intent, 4);
    }

    /**
     * resultCode is not checked, and null data is skipped. Code 4 sends each selected item and
     * code 1 sends one captured item; viewtype 0 becomes an image message, and anything else a
     * video with its duration.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 4://选-单张图片返回
                if (data != null) {
                    ArrayList<GMIMImage> imgResults = data.getParcelableArrayListExtra("select_result");
                    if (mContainer != null && imgResults != null && imgResults.size() > 0) {
                        for (GMIMImage img : imgResults) {
                            if (img.getViewtype() == 0) {
                                mContainer.proxy.sendMessage(getImgMessage(img.path));
                            } else {
                                mContainer.proxy.sendMessage(getVideoMessage(img.path, img.duration));
                            }
                        }

                    }
                }
                break;
            case 1:
                if (data != null) {
                    GMIMImage image = data.getParcelableExtra("take_result");
                    if (mContainer != null && image != null && !TextUtils.isEmpty(image.path)) {
                        if (image.getViewtype() == 0) {
                            mContainer.proxy.sendMessage(getImgMessage(image.path));
                        } else {
                            mContainer.proxy.sendMessage(getVideoMessage(image.path, image.duration));
                        }
                    }
                }

                break;
            default:
                break;
        }
    }


    /**
     * Replaces the current selection with the key. A negative selection index is clamped to 0, so
     * with start -1 and end -1 the key goes in at the start of the text.
     */
    @Override
    public void onEmojiSelected(String key) {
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
        if (mContainer != null) {
            mContainer.proxy.sendMessage(getStickerMessage(sticker));
        }
    }


    @Override
    public void onSendAudioMessage(String url, long duration) {
        if (mContainer != null) {
            mContainer.proxy.sendMessage(getAudioMessage(url, duration));
        }
    }

    @Override
    public void onRecordShort() {

    }

    @Override
    public void onRecordFail() {

    }

    @Override
    public void onRecordReachedMaxTime(long maxTime) {

    }


    /**
     * Public entry for the host to focus the field and bring up the keyboard through the same path
     * a touch takes.
     */
    public void showSoftInput() {
        switchToTextLayout(true);
    }

    public void setHint(String hint) {
        this.messageInput.setHint(hint);
    }

    /**
     * A non-null bean switches on comment mode for the toolbar and for text messages; null
     * switches it off.
     */
    public void setBbsCommentBean(BbsCommentBean bbsCommentBean) {
        this.bbsCommentBean = bbsCommentBean;
    }

}
