/*
 * Uploads one local file at a time to Qiniu cloud storage and reports progress, success or failure
 * to an optional listener. uploadFile or uploadImg replaces the wait queue with a single path and
 * asks the server for an upload token. When the token reply carries the success code, the shared
 * UploadManager is built on first use, and the head of the queue is put under a freshly generated
 * key. The completion handler drops that head and then either puts the next queued path or reports
 * the final outcome. Set the listener before starting an upload, because callbacks made before
 * then are lost.
 */
package com.lanlavel.gmimlib.uikit.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.lanlavel.gmimlib.R;
import com.lanlavel.gmimlib.uikit.GMIMClient;
import com.lanlavel.gmimlib.uikit.global.GMIMKitCostant;
import com.lanlavel.gmimlib.uikit.net.GMIMHttpManager;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.lanlavel.gmimlib.uikit.net.bean.GMIMUploadToken;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.Recorder;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 功能： 文件上传工具类.
 * <p>
 */
public class FileUploadManagerUtil {

    private Context mContext;
    /**
     * Static, so every instance shares one manager; it is created only after a successful token
     * reply, and stays null if the cache recorder cannot be made, so the next token reply tries
     * again.
     */
    private static UploadManager mUploadManager;
    private UploadFileListener mUploadFileListener;
    private String mUploadToken;
    /**
     * Local paths still to upload; index 0 is the file currently in flight.
     */
    private List<String> mWaitFileList = new ArrayList<>();
    /**
     * Holds only the key of the latest put, because uploadPicToQiniu clears it each time, so the
     * success URL names the last uploaded file.
     */
    private List<String> mFileKeys;

    //上传完成回调函数
    private UpCompletionHandler mUpCompletionHandler = new UpCompletionHandler() {
        @Override
        public void complete(String key, ResponseInfo info, JSONObject response) {
            Log.i("文件上传完成", "key=" + key);
            // Removing the head first means an empty queue afterwards marks the file that just
            // finished as the last one.
            if (mWaitFileList != null && mWaitFileList.size() > 0) {
                mWaitFileList.remove(0);
            }
            // Earlier entries only chain to the next put, so the listener hears just the outcome
            // of the final file in the queue.
            if (mWaitFileList != null && mWaitFileList.size() > 0) {
                uploadPicToQiniu(mWaitFileList.get(0));
            } else {
                if (info.isOK()) {
                    Log.i("qiniu", "Upload Success");
                    if (mUploadFileListener != null) {
                        // The reported address is a fixed base followed by the stored key, which
                        // has the form yyyyMMdd/<user id>/<uuid>.
                        mUploadFileListener.onSuccessfull("http://imgs.example/" + mFileKeys.get(0));
                    }
                } else {
                    Log.i("qiniu", "Upload Fail");
                    Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + response);
                    if (mUploadFileListener != null) {
                        mUploadFileListener.onFail();
                    }
                }
            }
        }
    };


    //上传进度控制函数
    private UploadOptions mUploadOptions = new UploadOptions(null, null, false,
            new UpProgressHandler() {
                // The percent value from the SDK is logged and passed to the listener unchanged.
                public void progress(String key, double percent) {
                    Log.i("文件上传进度", key + ": " + percent);
                    //上传进度
                    if (mUploadFileListener != null) {
                        mUploadFileListener.onProgress(percent);
                    }
                }
            }, null);


    public FileUploadManagerUtil(Context context) {
        mContext = context;
    }


    /**
     * Returns null when the FileRecorder for the cache folder throws IOException, and getOSSkey
     * treats null as an upload failure.
     */
    public UploadManager getQiniuUploadManager() {
        UploadManager uploadManager = null;
        try {
            //文件的缓存文件夹
            Recorder recorder = new FileRecorder(GMIMKitCostant.GMIMKIT_FILEUPLOAD_CACHE_PATH);
            // Names the resume record from the upload key plus the reversed absolute path, so a
            // repeat upload of the same file under the same key finds its chunk record; key "k"
            // with "/a/b.jpg" gives "k_._gpj.b/a/".
            KeyGenerator keyGen = new KeyGenerator() {
                public String gen(String key, File file) {
                    return key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
                }
            };
            // 此处设置256KB分片上传，put门限值为512KB
            Configuration config = new Configuration.Builder()
                    .chunkSize(256 * 1024)  //分片上传时，每片的大小
                    .putThreshhold(512 * 1024)  // 启用分片上传阀值
                    .connectTimeout(10) // 链接超时（秒）
                    .responseTimeout(30) // 服务器响应超时（秒）
                    .recorder(recorder, keyGen)  // recorder分片上传时，已上传片记录器
                    .zone(FixedZone.zone0) // 设置区域
                    .retryMax(2)  //连接失败或重试失败最大次数
                    .build();
            uploadManager = new UploadManager(config);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return uploadManager;
    }


    /**
     * 上传文件
     *
     * @param fileUrl path
     */
    public void uploadFile(String fileUrl) {
        // A null or empty path is ignored, with no listener callback; otherwise any earlier queue
        // is discarded.
        if (!TextUtils.isEmpty(fileUrl)) {
            mWaitFileList.clear();
            mWaitFileList.add(fileUrl);
            // A new token is requested for every upload; none is cached between calls.
            getOSSkey();
        }
    }


    /**
     * 上传压缩图片
     *
     * @param imgUrl 压缩图片
     */
    public void uploadImg(String imgUrl, boolean iscompress) {
        // Follows the same path as uploadFile: it replaces the queue and fetches a token.
        if (!TextUtils.isEmpty(imgUrl)) {
            mWaitFileList.clear();
            mWaitFileList.add(imgUrl);
            getOSSkey();
        }
    }

    private void getOSSkey() {
        // The request carries the IM identity headers added by GMIMNetParamtProvider.
        RequestParams params = GMIMNetParamtProvider.getRequestParams("https://uc.example/api/imchat/file/uptoken");

        GMIMHttpManager.postHttpCode(params, "获取七牛云文件上传令牌接口：", new GMIMHttpManager.ResultProgressCallback<GMIMUploadToken>() {
            @Override
            public void onSuccess(String code, String message, GMIMUploadToken data) {
                // Success is judged by comparing the reply code with a string resource; any other
                // code ends in onFail.
                if (code.equals(mContext.getResources().getString(R.string.gmim_success_code))) {
                    if (mUploadManager == null) {
                        mUploadManager = getQiniuUploadManager();
                    }
                    if (mUploadManager != null) {
                        // The token must be stored before uploadPicToQiniu runs, because the put
                        // reads it from this field.
                        mUploadToken = data.getUptoken();
                        if (mWaitFileList != null && mWaitFileList.size() > 0) {
                            uploadPicToQiniu(mWaitFileList.get(0));
                        }
                    } else if (mUploadFileListener != null) {
                        // Reached when getQiniuUploadManager returned null, so no upload is
                        // attempted.
                        mUploadFileListener.onFail();
                    }
                } else {
                    if (mUploadFileListener != null) {
                        mUploadFileListener.onFail();
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
                if (mUploadFileListener != null) {
                    mUploadFileListener.onFail();
                }
            }

            @Override
            public void onCancelled(String cex) {

            }


            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }


            @Override
            public Type getType() {
                // Gives the generic wrapper type used to parse the token reply into
                // GMIMUploadToken.
                return new TypeToken<ResponseMessage<GMIMUploadToken>>() {
                }.getType();
            }
        });
    }


    /**
     * 上传文件
     *
     * @param url
     */
    private void uploadPicToQiniu(String url) {
        String filekey = UUID.randomUUID().toString();
        // A date folder and the user id scope the key, and the random UUID keeps same-day keys
        // from colliding.
        filekey = DateFormatter.formatTime(System.currentTimeMillis(), "yyyyMMdd") + "/" + GMIMClient.getImUserid() + "/" + filekey;
        if (mFileKeys == null) {
            mFileKeys = new ArrayList<>();
        }

        mFileKeys.clear();
        mFileKeys.add(filekey);
        // mUploadManager is non-null here only because this method is reached from the token
        // success path or from the completion chain that follows it.
        mUploadManager.put(url, filekey, mUploadToken, mUpCompletionHandler, mUploadOptions);
    }


    /**
     * 上传文件监听
     */
    public interface UploadFileListener {

        //上传当前进度
        void onProgress(double percent);

        //上传成功
        void onSuccessfull(String url);

        //上传失败或者网络请求失败等等
        void onFail();
    }


    public void setUploadFileListener(UploadFileListener mUploadFileListener) {
        this.mUploadFileListener = mUploadFileListener;
    }
}
