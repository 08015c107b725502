package com.lanlavel.gmimlib.uikit.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * 功能： 多媒体管理工具类.
 */
public class GMIMMediaManager {
    public static MediaPlayer mMediaPlayer;

    /**
     * The clip a comment list last started on mMediaPlayer. A new player has none, so a list tells
     * a rebind of its playing row from a player that another screen has made since; a tap on a
     * voice comment clears it, so the tap starts its clip afresh.
     */
    public static String mDataSource;

    public static MediaPlayer getMediaPlayer() {
        if (mMediaPlayer == null) {
            mDataSource = null;
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
        return mMediaPlayer;
    }
}
