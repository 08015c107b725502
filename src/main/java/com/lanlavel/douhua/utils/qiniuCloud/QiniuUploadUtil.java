package com.lanlavel.douhua.utils.qiniuCloud;

import com.lanlavel.douhua.global.Constants;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.Recorder;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.persistent.FileRecorder;

import java.io.File;
import java.io.IOException;

/**
 * 七牛云文件上传
 * Resume records of chunked uploads are kept under QINIUDUANDIAN_FILE_CACHE_PATH.
 */
public class QiniuUploadUtil {

    /**
     * Returns null if the FileRecorder cannot be created, so callers check the result before
     * uploading.
     */
    public static UploadManager getQiniuUploadManager() {
        UploadManager uploadManager = null;
        try {
            //断点上传记录
            Recorder recorder = new FileRecorder(Constants.CACHEURL_CONFIG.QINIUDUANDIAN_FILE_CACHE_PATH);
            KeyGenerator keyGen = new KeyGenerator() {
                public String gen(String key, File file) {
                    // 记录键由key与反转后的文件路径组成
                    return key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
                }
            };
            Configuration config = new Configuration.Builder()
                    .chunkSize(256 * 1024)  //分片上传时，每片的大小
                    .putThreshhold(512 * 1024)  // 启用分片上传阀值
                    .connectTimeout(10) // 链接超时（秒）
                    .responseTimeout(60) // 服务器响应超时（秒）
                    .recorder(recorder, keyGen)  // 分片上传时，已上传片记录器
                    .zone(FixedZone.zone0) // 华东区域
                    .retryMax(2) //断点续传时,最多重试连接次数
                    .build();
            uploadManager = new UploadManager(config);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return uploadManager;
    }
}
