/*
 * Builds absolute cache directory paths as string constants, once, when the class is initialised.
 * The file-upload path sits under the app's internal files directory, and all other paths sit
 * under a fixed folder on external storage. Nothing here creates the directories.
 */
package com.lanlavel.douhua.bubbleframe.uikit.global;

import android.os.Environment;

import com.lanlavel.douhua.global.AppFrameApplication;

/**
 * Effect: BubbleKitCostant
 */

public class BubbleKitCostant {
    /**
     * Because it is evaluated at class initialisation, the application instance must exist before
     * this class is first used.
     */
    private final static String BASE_CACHE_FILE_PATH = AppFrameApplication.getInstance().getFilesDir().getAbsolutePath();
    /**
     * Shared parent of every media cache path below, each of which adds one subfolder, e.g.
     * "/recordaudio".
     */
    private final static String PUBLIC_BASE_CACHE_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()+"/com.lanlavel.douhua/bubbleframe";

    /**录音文件缓存路径*/
    public final static String BUBBLEFRAME_AUDIO_RECORD_CACHE_PATH = PUBLIC_BASE_CACHE_FILE_PATH+"/recordaudio";
    /**拍照保存缓存路径*/
    public final static String GMIMKIT_PIC_TAKE_CACHE_PATH = PUBLIC_BASE_CACHE_FILE_PATH+"/takepic";
    /**视频录制缓存路径*/
    public final static String GMIMKIT_VIDEO_CAPTURE_CACHE_PATH = PUBLIC_BASE_CACHE_FILE_PATH+"/videocap";
    /**语音消息本地缓存文件路径*/
    public final static String GMIMKIT_AUDIO_DOWNLOAD_CACHE_PATH = PUBLIC_BASE_CACHE_FILE_PATH+"/audio";
    /**图片消息缓存路径*/
    public final static String GMIMKIT_IMAGE_DOWNLOAD_CACHE_PATH = PUBLIC_BASE_CACHE_FILE_PATH+"/image";
    /**视频消息缓存路径*/
    public final static String GMIMKIT_VIDEO_DOWNLOAD_CACHE_PATH = PUBLIC_BASE_CACHE_FILE_PATH+"/video";
    /**文件上传缓存路径*/
    public final static String GMIMKIT_FILEUPLOAD_CACHE_PATH = BASE_CACHE_FILE_PATH+"/fileupload";
}
