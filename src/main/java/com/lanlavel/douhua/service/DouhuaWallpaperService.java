/*
 * Plays a locally saved video as a live wallpaper. The path is the only state shared between
 * setToWallPaper and the engines: it goes through SharedPreferences under KEY_VIDEO_PATH, and each
 * engine reads it again in startPlay and on each visible change. Each engine holds its own
 * MediaPlayer, created when the surface appears, paused while hidden and released with the surface
 * or the engine. It also listens for a broadcast that mutes or unmutes that player.
 */
package com.lanlavel.douhua.service;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;

import com.ixrorel.middleware.utils.sharedpreferences.SharedPreferencesUtil;
import com.lanlavel.douhua.global.Constants;

import java.io.IOException;

/**
 * 抖画视频动态壁纸
 * setToWallPaper saves the video path and opens the system live wallpaper preview for this
 * service. The engine plays the saved video, looped and muted, and reloads it when the path has
 * changed by the time it becomes visible again.
 */
public class DouhuaWallpaperService extends WallpaperService {
    private static final String TAG = "DouhuaWallpaperService";
    /**
     * 壁纸视频本地路径
     */
    private static final String KEY_VIDEO_PATH = "douhua_wallpaper_video_path";

    /**
     * 设置视频壁纸
     *
     * @param context   用来打开系统壁纸预览
     * @param videoPath 本地视频路径
     */
    public void setToWallPaper(Context context, String videoPath) {
        // The path is saved before the preview opens, because the engine the preview creates reads
        // it from preferences, not from the intent.
        SharedPreferencesUtil.getInstance(context).putString(KEY_VIDEO_PATH, videoPath);
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        // Naming this service's component lets the system open the preview for this wallpaper
        // directly instead of a list.
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(context, DouhuaWallpaperService.class));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // 没有预览页面的系统打开动态壁纸列表
            Intent chooser = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
            try {
                context.startActivity(chooser);
            } catch (ActivityNotFoundException ex) {
                // If neither screen exists, only a log is written. The saved path stays, so the
                // wallpaper plays it once chosen some other way.
                Log.e(TAG, "no live wallpaper picker", ex);
            }
        }
    }

    @Override
    public Engine onCreateEngine() {
        // Each call gives a new engine with its own player. Engines share only the saved path.
        return new VideoEngine();
    }

    private class VideoEngine extends Engine {
        /**
         * Null whenever nothing is playing: before the first start, after a failed start and after
         * release.
         */
        private MediaPlayer mMediaPlayer;
        /**
         * The path the current player was started with. onVisibilityChanged compares it with the
         * saved one to spot a newly chosen video.
         */
        private String mVideoPath;
        private BroadcastReceiver mVoiceReceiver;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // 静音/非静音控制
            mVoiceReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    int action = intent.getIntExtra(Constants.ACTION, -1);
                    // Broadcasts that arrive while no player exists are dropped, and a later
                    // startPlay still begins muted.
                    if (mMediaPlayer == null) {
                        return;
                    }
                    if (action == Constants.ACTION_VOICE_SILENCE) {
                        mMediaPlayer.setVolume(0, 0);
                    } else if (action == Constants.ACTION_VOICE_NORMAL) {
                        mMediaPlayer.setVolume(1.0f, 1.0f);
                    }
                }
            };
            // Registered for the whole life of the engine, not only while visible, and paired with
            // unregisterReceiver in onDestroy.
            registerReceiver(mVoiceReceiver, new IntentFilter(Constants.VIDEO_PARAMS_CONTROL_ACTION));
        }

        @Override
        public void onDestroy() {
            unregisterReceiver(mVoiceReceiver);
            // releasePlayer checks for null, so this is harmless when onSurfaceDestroyed has
            // already released the player.
            releasePlayer();
            super.onDestroy();
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            // Playback starts as soon as a surface exists, even before the engine is visible.
            // onVisibilityChanged pauses it if the engine is hidden.
            startPlay(holder);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            // Released before the surface goes away, since the player draws onto it.
            releasePlayer();
            super.onSurfaceDestroyed(holder);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                String path = SharedPreferencesUtil.getInstance(DouhuaWallpaperService.this).getString(KEY_VIDEO_PATH);
                // Either case rebuilds. The first is no player yet (no path when the surface came,
                // or a failed start). The second is a different path saved since: with "/a.mp4"
                // playing and "/b.mp4" saved, the mismatch releases the player and startPlay loads
                // "/b.mp4". TextUtils.equals treats two nulls as equal.
                if (mMediaPlayer == null || !TextUtils.equals(path, mVideoPath)) {
                    // 换了视频或还没播放，重新开始
                    releasePlayer();
                    startPlay(getSurfaceHolder());
                } else if (!mMediaPlayer.isPlaying()) {
                    // The same video is still loaded, so it resumes where pause left it instead of
                    // preparing again.
                    mMediaPlayer.start();
                }
            } else if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                // pause keeps the position, so the start call above continues from there.
                mMediaPlayer.pause();
            }
        }

        private void startPlay(SurfaceHolder holder) {
            // Read fresh each time and stored even when empty. With no path no player is made, so
            // mMediaPlayer stays null and each later visible change tries again.
            mVideoPath = SharedPreferencesUtil.getInstance(DouhuaWallpaperService.this).getString(KEY_VIDEO_PATH);
            if (TextUtils.isEmpty(mVideoPath)) {
                return;
            }
            mMediaPlayer = new MediaPlayer();
            try {
                // The surface is set before prepare, so the first frame goes to the wallpaper
                // surface.
                mMediaPlayer.setSurface(holder.getSurface());
                mMediaPlayer.setDataSource(mVideoPath);
                mMediaPlayer.setLooping(true);
                // Every start is muted. Only the broadcast receiver raises the volume afterwards.
                mMediaPlayer.setVolume(0, 0);
                // prepare() is synchronous and blocks the calling thread until the file is ready.
                // A missing or unreadable file throws IOException here.
                mMediaPlayer.prepare();
                mMediaPlayer.start();
            } catch (IOException | IllegalStateException e) {
                Log.e(TAG, "play wallpaper video failed: " + mVideoPath, e);
                // The half-set-up player is released, leaving mMediaPlayer null so the next
                // visible event retries.
                releasePlayer();
            }
        }

        private void releasePlayer() {
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }
    }
}
