/*
 * Creates a Qiniu UploadManager for resumable chunked uploads, keeping upload-progress records as
 * files in a folder on external storage. A new recorder and manager are built on every call. If
 * the FileRecorder cannot be created, the IOException is printed and null is returned, so the
 * result may be null.
 */
package com.lanlavel.gumanmarketlibrary.tools.qiniuCloud;

import android.os.Environment;

import com.qiniu.android.common.Zone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.Recorder;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.persistent.FileRecorder;

import java.io.File;
import java.io.IOException;

public class QiniuUploadUtil {

    public static UploadManager getQiniuUploadManager(){

        String BASE_CACHE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/gumanmarketlibrary";
        UploadManager uploadManager = null;
        try {
            Recorder recorder = new FileRecorder(BASE_CACHE_PATH);

            KeyGenerator keyGen = new KeyGenerator() {
                // Joins the upload key with the reversed file path, so key "a" and /sdcard/x.jpg
                // give "a_._gpj.x/dracds/".
                public String gen(String key, File file) {
                    // 记录键由key与反转后的文件路径组成
                    return key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
                }
            };
         // Files over 512 KB are sent in 256 KB chunks, so a 1 MB file goes up as four chunks,
         // with up to two retries.
         Configuration config = new Configuration.Builder()
                    .chunkSize(256 * 1024)  //分片上传时，每片的大小
                    .putThreshhold(512 * 1024)  // 启用分片上传阀值
                    .connectTimeout(10) // 链接超时（秒）
                    .responseTimeout(60) // 服务器响应超时（秒）
                    .recorder(recorder, keyGen)  // recorder分片上传时，已上传片记录器
                    .zone(com.qiniu.android.common.FixedZone.zone0) // 设置区域
                    .retryMax(2) //断点续传时,最多重试连接次数
                    .build();
            uploadManager = new UploadManager(config);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return uploadManager ;
    }
}
