/*
 * Binds an audio chat message row, incoming on the left or outgoing on the right, and drives
 * playback through one media player held in the static field GMIMMediaManager.mMediaPlayer. onBind
 * sets bubble selection, the duration label and the unread or send-status views. It then calls
 * play, stop or recoverAnim, depending on message.isPlayingAudio and on whether the shared player
 * holds this row's audio URL. play starts a frame animation and the player, and the player's
 * completion callback calls stop, which releases the player and resets the animation through
 * recoverAnim. Every holder uses the static sPlayingUri, together with the shared player, to tell
 * which audio is loaded.
 */
package com.lanlavel.gmimlib.uikit.viewholder.messageViewHolder.custom;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanlavel.gmimlib.R;
import com.lanlavel.gmimlib.sdk.model.Message;
import com.lanlavel.gmimlib.sdk.model.defaultmessage.AudioMessage;
import com.lanlavel.gmimlib.uikit.model.UIMessage;
import com.lanlavel.gmimlib.uikit.styles.MessagesListStyle;
import com.lanlavel.gmimlib.uikit.utils.GMIMMediaManager;
import com.lanlavel.gmimlib.uikit.viewholder.messageViewHolder.BaseInOrOutcomingMessageViewHolder;

import java.io.IOException;

/**
 * @desction：收到和发送的音频类型layout的holder
 */
public class AudioMessageViewHolder extends BaseInOrOutcomingMessageViewHolder {

    /**
     * Left-side views show an incoming message; onBind touches only the side that matches the
     * message direction, and most views are null-checked before use.
     */
    protected TextView left_audio_duration;
    protected ViewGroup left_bubble;
    protected ImageView left_animationView;
    protected ImageView left_unread;

    /**
     * Right-side views show an outgoing message, including the sending spinner and the failure
     * icon that sendStatusSwitch toggles.
     */
    protected TextView right_audio_duration;
    protected ViewGroup right_bubble;
    protected ImageView right_animationView;
    protected ImageView right_send_status;
    protected ProgressBar right_loading;


    private MessagesListStyle mMessagesListStyle;

    /**
     * URL given to the shared player by the last play call; it is static so every holder compares
     * against the same value. It is cleared each time the player is released here, so
     * isCurrentAudio needs both a live player and a matching URL.
     */
    private static String sPlayingUri;

    public AudioMessageViewHolder(View itemView, MessagesListStyle style) {
        super(itemView);
        init(itemView);
        mMessagesListStyle = style;
    }

    @Override
    public void onBind(final UIMessage message) {
        super.onBind(message);
        applyStyle(mMessagesListStyle, message);

        //判断发的消息还是收到的消息
        if (message.getMessage().getMessageDirection() == Message.MessageDirection.RECEIVE) {
            if (null != left_bubble) {
                left_bubble.setSelected(isSelected());
            }
            if (null != left_audio_duration) {
                AudioMessage content = (AudioMessage) message.getContent();
                // The duration is printed as returned, followed by the mark, so 7 becomes "7〞".
                left_audio_duration.setText(content.getDuration() + "〞");
            }
            // A checked message hides the unread marker and any other shows it, so a recycled row
            // always gets one state or the other.
            if (message.isChecked()) {
                left_unread.setVisibility(View.GONE);
            }else {
                left_unread.setVisibility(View.VISIBLE);
            }
        } else {
            if (null != right_bubble) {
                right_bubble.setSelected(isSelected());
            }
            if (null != right_audio_duration) {
                AudioMessage content = (AudioMessage) message.getContent();
                right_audio_duration.setText(content.getDuration() + "〞");
            }
            sendStatusSwitch(message.getSentStatus());
        }

        // stop() releases the shared static player, so it is called only for the row whose audio
        // the player holds. Rebinding a playing row keeps the audio that is already playing.
        if (message.isPlayingAudio) {
            play(message.getMessage().getMessageDirection(), ((AudioMessage) message.getMessage().getContent()).getAudiourl());
        } else if (isCurrentAudio(((AudioMessage) message.getMessage().getContent()).getAudiourl())) {
            stop(message.getMessage().getMessageDirection());
        } else {
            recoverAnim(message.getMessage().getMessageDirection());
        }


    }

    @Override
    public void applyStyle(MessagesListStyle style,UIMessage message) {
        super.applyStyle(style,message);


        if (message.getMessage().getMessageDirection() == Message.MessageDirection.RECEIVE) {
            if (null != left_bubble) {
                ViewCompat.setBackground(left_bubble, style.getIncomingBubbleDrawable());
            }

        } else {
            if (null != right_bubble) {
                ViewCompat.setBackground(right_bubble, style.getOutcomingBubbleDrawable());
            }

        }


    }

    private void init(View itemView) {
        left_bubble = (ViewGroup) itemView.findViewById(R.id.left_bubble);
        //声波动画
        left_animationView = (ImageView) itemView.findViewById(R.id.audio_playing_animation_left);
        left_audio_duration = (TextView) itemView.findViewById(R.id.left_audio_duration);
        left_unread = (ImageView) itemView.findViewById(R.id.left_unread);

        right_bubble = (ViewGroup) itemView.findViewById(R.id.right_bubble);
        //声波动画
        right_animationView = (ImageView) itemView.findViewById(R.id.audio_playing_animation_right);
        right_audio_duration = (TextView) itemView.findViewById(R.id.right_audio_duration);
        right_loading = (ProgressBar) itemView.findViewById(R.id.right_loading);
        right_send_status = (ImageView) itemView.findViewById(R.id.right_send_status);
    }

    /**
     * 播放音频
     *
     * @param direction
     * @param uri
     */
    private void play(Message.MessageDirection direction, String uri) {
        // 开始播放动画
        if (direction == Message.MessageDirection.RECEIVE) {
            // Setting the animation-list background replaces the still frame set by recoverAnim;
            // the instanceof check guards the cast before start.
            left_animationView.setBackgroundResource(R.drawable.gmim_audio_animation_list_left);
            if (left_animationView.getBackground() instanceof AnimationDrawable) {
                AnimationDrawable frameAnimation =
                        (AnimationDrawable) left_animationView.getBackground();
                frameAnimation.start();
            }
        } else {
            right_animationView.setBackgroundResource(R.drawable.gmim_audio_animation_list_right);
            if (right_animationView.getBackground() instanceof AnimationDrawable) {
                AnimationDrawable frameAnimation =
                        (AnimationDrawable) right_animationView.getBackground();
                frameAnimation.start();
            }
        }

        // 开始播放音频
        if (isCurrentAudio(uri)) {
            GMIMMediaManager.mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop(direction);
                }
            });
            return;
        }
        // Any player holding other audio is released before a new one is built, so only one clip
        // plays across all rows.
        if (GMIMMediaManager.mMediaPlayer != null) {
            GMIMMediaManager.mMediaPlayer.release();
            GMIMMediaManager.mMediaPlayer = null;
        }

        try {
            // The calls after this one read GMIMMediaManager.mMediaPlayer directly, so they rely
            // on getMediaPlayer() having stored the player in that field. sPlayingUri is set only
            // after setDataSource returns without throwing.
            GMIMMediaManager.getMediaPlayer().setDataSource(uri);
            sPlayingUri = uri;
            // prepareAsync returns at once; the prepared listener starts playback later, from the
            // callback.
            GMIMMediaManager.mMediaPlayer.prepareAsync();
            GMIMMediaManager.mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    GMIMMediaManager.mMediaPlayer.start();
                }
            });
            GMIMMediaManager.mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop(direction);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            GMIMMediaManager.mMediaPlayer.release();
            GMIMMediaManager.mMediaPlayer = null;
            sPlayingUri = null;
            recoverAnim(direction);
        }

    }

    /**
     * 停止播放
     *
     * @param direction
     */
    private void stop(Message.MessageDirection direction) {

        // 停止播放音频
        if (GMIMMediaManager.mMediaPlayer != null) {
            // The shared player is stopped and released whatever URL it holds, and sPlayingUri is
            // cleared, so afterwards no row counts as current.
            GMIMMediaManager.mMediaPlayer.stop();
            GMIMMediaManager.mMediaPlayer.release();
            GMIMMediaManager.mMediaPlayer = null;
            sPlayingUri = null;
        }
        // 停止播放动画
        if (direction == Message.MessageDirection.RECEIVE) {
            if (left_animationView.getBackground() instanceof AnimationDrawable) {
                AnimationDrawable frameAnimation =
                        (AnimationDrawable) left_animationView.getBackground();
                frameAnimation.stop();
            }
        } else {
            if (right_animationView.getBackground() instanceof AnimationDrawable) {
                AnimationDrawable frameAnimation =
                        (AnimationDrawable) right_animationView.getBackground();
                frameAnimation.stop();
            }
        }

        // 恢复第一帧
        recoverAnim(direction);
    }

    /**
     * Sets the plain drawable fff (incoming) or gxu (outgoing) as the background, replacing any
     * animation-list so the row shows a still image. It runs on bind for rows that are not
     * playing, at the end of stop, and after a failed play.
     */
    private void recoverAnim(Message.MessageDirection direction) {
        // 恢复第一帧
        if (direction == Message.MessageDirection.RECEIVE) {
            left_animationView.setBackgroundResource(R.drawable.fff);
        } else {
            right_animationView.setBackgroundResource(R.drawable.gxu);

        }
    }

    /**
     * True only when a player exists, uri is non-null and uri equals sPlayingUri; a null uri
     * therefore never matches, even while sPlayingUri is null.
     */
    private static boolean isCurrentAudio(String uri) {
        return GMIMMediaManager.mMediaPlayer != null && uri != null && uri.equals(sPlayingUri);
    }


    /**
     * SENDING shows the spinner and hides the failure icon, SENT hides both, and FAILED shows only
     * the failure icon. Any other status leaves both views as a previous bind set them.
     */
    private void sendStatusSwitch(Message.SentStatus sentStatus) {
        if (sentStatus == Message.SentStatus.SENDING) {
            right_send_status.setVisibility(View.GONE);
            right_loading.setVisibility(View.VISIBLE);
        } else if (sentStatus == Message.SentStatus.SENT) {
            right_send_status.setVisibility(View.GONE);
            right_loading.setVisibility(View.GONE);
        } else if (sentStatus == Message.SentStatus.FAILED) {
            right_send_status.setVisibility(View.VISIBLE);
            right_loading.setVisibility(View.GONE);
        }


    }
}
