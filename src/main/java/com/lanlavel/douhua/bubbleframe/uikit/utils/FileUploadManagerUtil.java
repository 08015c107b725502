/*
 * Uploads one local file at a time to Qiniu cloud storage and reports the result through
 * UploadFileListener. uploadFile and uploadImg reset the wait list to a single path and ask the
 * server for an upload token. A success code creates the shared UploadManager if it is still null,
 * stores the token and starts the first path under a generated key. The completion handler drops
 * the finished path, starts the next one if any remain, and otherwise calls onSuccessfull with the
 * last key or onFail. Progress reaches the same listener, and results are dropped when no listener
 * is set.
 */
package com.lanlavel.douhua.bubbleframe.uikit.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.bubbleframe.uikit.global.BubbleKitCostant;
import com.lanlavel.douhua.net.bean.uploadfile.UploadToken;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.lanlavel.gmimlib.uikit.utils.DateFormatter;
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

/**
 * 描述：图片文件上传管理类
 */
public class FileUploadManagerUtil {
    /**
     * Static, so the manager built after the first successful token response is reused by every
     * instance of this class.
     */
    private static UploadManager mUploadManager;
    private Context mContext;
    private String mUploadToken;
    private UploadFileListener mUploadFileListener;
    /**
     * Holds only the key of the upload started most recently; it is cleared before each key is
     * added, so success reports that one key.
     */
    private List<String> mFileKeys;
    /**
     * Paths still to upload, with index 0 the one in progress; both public upload methods replace
     * its contents with a single path.
     */
    private List<String> mWaitFileList = new ArrayList<>();//等待上传的图片文件

    public FileUploadManagerUtil(Context context) {
        this.mContext = context;
    }

    /**
     * 初始化七牛上传组件
     *
     * @return mUploadManager
     */
    public UploadManager getQiniuUploadManager() {
        // This local shadows the static field, so each call builds a new manager and getOSSkey
        // stores the result. If FileRecorder throws IOException for the cache directory, null is
        // returned.
        UploadManager mUploadManager = null;
        try {
            Recorder recorder = new FileRecorder(BubbleKitCostant.GMIMKIT_FILEUPLOAD_CACHE_PATH);
            // Names the resume record by upload key plus the reversed absolute path, so a retried
            // upload of the same file under the same key finds its record; key "a" and path
            // "/x/y.jpg" give "a_._gpj.y/x/".
            KeyGenerator keyGen = new KeyGenerator() {
                @Override
                public String gen(String key, File file) {
                    String path = key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
                    return path;
                }
            };
            // Files larger than 512 KB go up in 256 KB chunks whose progress the recorder saves,
            // so a 1 MB file is sent as four chunks; smaller files go in one request.
            Configuration config = new Configuration.Builder().
                    chunkSize(256 * 1024)  //分片上传时，每片的大小
                    .putThreshhold(512 * 1024)  // 启用分片上传阀值
                    .connectTimeout(10) // 链接超时，秒
                    .responseTimeout(30) // 服务器响应超时，秒
                    .recorder(recorder, keyGen) // recorder分片上传时，已上传片记录器
                    .zone(FixedZone.zone0) // 设置区域，指定不同区域的上传域名、备用域名、备用IP
                    .retryMax(2)
                    .build();
            // 重用uploadManager。一般地，只需要创建一个uploadManager对象
            mUploadManager = new UploadManager(config);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mUploadManager;
    }

    /**
     * 上传文件
     *
     * @param filepath 文件路径
     */
    public void uploadFile(String filepath) {
        // A null or empty path returns at once without calling the listener.
        if (!TextUtils.isEmpty(filepath)) {
            mWaitFileList.clear();
            mWaitFileList.add(filepath);
            getOSSkey();
        }
    }

    /**
     * 上传图片文件
     *
     * @param isCompress:是否压缩
     */
    public void uploadImg(String picpath, boolean isCompress) {
        // Same flow as uploadFile: a null or empty path is ignored, otherwise it becomes the only
        // waiting path.
        if (!TextUtils.isEmpty(picpath)) {
            mWaitFileList.clear();
            mWaitFileList.add(picpath);
            getOSSkey();
        }
    }

    /**
     * 服务器获取上传七牛的Token值
     */
    private void getOSSkey() {
        // A new token is fetched for every upload call, and the wait list is read only when the
        // response arrives, so a second call before then replaces the first path.
        MyHttpManagerMiddle.postHttpCode(NetParamtProvider.getRequestParams("https://uc.upload.example/api/tool/file/uptoken"), "获取七牛云文件上传令牌接口：", new MyHttpManagerMiddle.ResultProgressCallback<UploadToken>() {
            @Override
            public void onSuccess(String code, String response, UploadToken object) {
                // Only a code equal to the success_code string counts as success; any other code,
                // a null manager or a request error ends in onFail.
                if (code.equals(mContext.getResources().getString(R.string.success_code))) {
                    if (mUploadManager == null) {
                        mUploadManager = getQiniuUploadManager();
                    }
                    if (mUploadManager != null) {
                        mUploadToken = object.getUptoken();
                        // If the list is empty by now, nothing is uploaded and the listener is not
                        // called.
                        if (mWaitFileList != null && mWaitFileList.size() > 0) {
                            uploadPicToQiniu(mWaitFileList.get(0));
                        }
                    } else if (mUploadFileListener != null) {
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
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onCancelled(String code) {
            }

            @Override
            public Type getType() {
                // Tells the middleware to parse the body as ResponseMessage wrapping UploadToken,
                // which yields the object passed to onSuccess.
                return new TypeToken<ResponseMessage<UploadToken>>() {
                }.getType();
            }
        });
    }

    /**
     * 上传文件至七牛云
     *
     * @param picpath 文件路径
     */
    private void uploadPicToQiniu(String picpath) {
        // The key is a yyyyMMdd date, the user id and a random UUID joined by slashes, which
        // groups uploads by day and user while the UUID keeps keys apart.
        String filekey = UUID.randomUUID().toString();
        String time = DateFormatter.formatTime(System.currentTimeMillis(), "yyyyMMdd");
        filekey = time + "/" + LoginHelperUtil.getUserId() + "/" + filekey;
        if (mFileKeys == null) {
            mFileKeys = new ArrayList<>();
        }
        mFileKeys.clear();
        mFileKeys.add(filekey);
        // Uses the token from the latest response; later files in the list reuse it.
        mUploadManager.put(picpath, filekey, mUploadToken, mUpCompletionHandler, mUploadOptions);
    }

    /**
     * 设置上传结果监听
     */
    public void setUploadFileListener(UploadFileListener mUploadFileListener) {
        this.mUploadFileListener = mUploadFileListener;
    }

    private UpCompletionHandler mUpCompletionHandler = new UpCompletionHandler() {
        @Override
        public void complete(String key, ResponseInfo info, JSONObject response) {
            Log.i("文件上传完成", "key=" + key);
            // The head is removed before the next check, so each completion shortens the list by
            // one.
            if (mWaitFileList != null && mWaitFileList.size() > 0) {
                mWaitFileList.remove(0);
            }
            // While files remain, this upload's result is not checked and the listener hears
            // nothing; only the last upload's info decides between onSuccessfull and onFail.
            if (mWaitFileList != null && mWaitFileList.size() > 0) {
                uploadPicToQiniu(mWaitFileList.get(0));
            } else {
                if (info.isOK()) {
                    Log.i("qiniu", "Upload Success");
                    if (mUploadFileListener != null) {
                        // Reports the remote key, not the local path.
                        mUploadFileListener.onSuccessfull(mFileKeys.get(0));
                    }
                } else {
                    Log.i("qiniu", "Upload Fail");
                    //如果失败，这里可以把info信息上报自己的服务器，便于后面分析上传错误原因
                    Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + response);
                    if (mUploadFileListener != null) {
                        mUploadFileListener.onFail();
                    }
                }
            }
        }
    };

    /**
     * No extra parameters, no MIME type, no CRC check and no cancel signal are set; the options
     * only forward each progress value to the listener.
     */
    private UploadOptions mUploadOptions = new UploadOptions(null, null, false, new UpProgressHandler() {
        @Override
        public void progress(String key, double percent) {
            Log.i("文件上传进度", key + ": " + percent);
            if (mUploadFileListener != null) {
                mUploadFileListener.onProgress(percent);
            }
        }
    }, null);


    /**
     * Callbacks for one upload call: onSuccessfull gets the storage key, onProgress each progress
     * value, and onFail any failure from the token request through the upload.
     */
    public interface UploadFileListener {
        public void onSuccessfull(String upfilepath);

        public void onProgress(double percent);

        public void onFail();
    }

}
