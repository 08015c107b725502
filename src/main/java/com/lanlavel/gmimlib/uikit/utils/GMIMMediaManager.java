package com.lanlavel.gmimlib.uikit.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * 功能： 多媒体管理工具类.
 */
public class GMIMMediaManager {
    public static MediaPlayer mMediaPlayer;

    public static MediaPlayer getMediaPlayer() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
        return mMediaPlayer;
    }
}
