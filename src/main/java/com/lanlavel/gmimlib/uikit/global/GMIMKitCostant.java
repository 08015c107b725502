/*
 * Builds the fixed cache and storage directory paths for the kit, once, when the class is first
 * loaded. Private paths sit under the app's internal files directory, while public ones sit under
 * the external storage root, then the app package name, then "/GMIM". Because the static fields
 * read GMIMClient.mContext and mAppPackageName, both must be set before anything touches this
 * class; a null context makes initialization fail, and the class then stays unusable.
 */
package com.lanlavel.gmimlib.uikit.global;

import android.os.Environment;

import com.lanlavel.gmimlib.uikit.GMIMClient;

/**
 * Holds plain path strings only; no directory is created or checked here, so callers must make the
 * folders before writing to them.
 */
public class GMIMKitCostant {

    /**
     * ●基本路径
     */
    private static final String BASE_CACHE_FILE_PATH = GMIMClient.mContext.getFilesDir().getAbsolutePath();
    // 基本公共路径
    private static final String PUBLIC_BASE_CACHE_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() +
            "/"+GMIMClient.mAppPackageName+"/GMIM";
    /**
     * 录制的音频存在路径(私有)
     */
    public static final String GMIMKIT_AUDIO_RECORD_CACHE_PATH = BASE_CACHE_FILE_PATH + "/recordaudio";
    /**
     * 拍摄的照片存放路径(公有)
     */
    public static final String GMIMKIT_PIC_TAKE_CACHE_PATH = PUBLIC_BASE_CACHE_FILE_PATH + "/takepic";
    /**
     * 拍摄的视频存放路径(公有)
     */
    public static final String GMIMKIT_VIDEO_CAPTURE_CACHE_PATH = PUBLIC_BASE_CACHE_FILE_PATH + "/videocap";
    /**
     * 下载音频路径(公有)
     */
    public static final String GMIMKIT_AUDIO_DOWNLOAD_CACHE_PATH = PUBLIC_BASE_CACHE_FILE_PATH + "/audio";
    /**
     * 下载图片存放路径(公有)
     */
    public static final String GMIMKIT_IMAGE_DOWNLOAD_CACHE_PATH = PUBLIC_BASE_CACHE_FILE_PATH + "/image";
    /**
     * 下载视频存放路径(公有)
     */
    public static final String GMIMKIT_VIDEO_DOWNLOAD_CACHE_PATH = PUBLIC_BASE_CACHE_FILE_PATH + "/video";
    /**
     * 文件上传的缓存路径(私有)
     */
    public static final String GMIMKIT_FILEUPLOAD_CACHE_PATH = BASE_CACHE_FILE_PATH + "/fileupload";
    /**
     * 缓存:收藏表情路径(公有)
     */
    public static final String GMIMKIT_EMOJI_FAVOR_CACHE_PATH = PUBLIC_BASE_CACHE_FILE_PATH + "/emoji/favor";
    /**
     * 缓存:下载的自定义表情压缩包路径(公有)
     */
    public static final String GMIMKIT_EMOJI_ZIP_CACHE_PATH = PUBLIC_BASE_CACHE_FILE_PATH + "/emoji/emojiZip";
    /**
     * 缓存:解压压缩包后的自定义表情路径(公有)
     */
    public static final String GMIMKIT_EMOJI_UNZIP_CACHE_PATH = PUBLIC_BASE_CACHE_FILE_PATH + "/emoji/emojiUnZip";
}
