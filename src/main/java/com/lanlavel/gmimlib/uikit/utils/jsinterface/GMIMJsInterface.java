/*
 * Lets a WebView page trigger a sticker-pack download through downloadSticker. The zip is saved in
 * the emoji zip cache under the MD5 of its URL. If that file already exists, the user gets a toast
 * and nothing is fetched. Otherwise the call makes sure the folder exists, posts a start event and
 * begins a resumable download whose events go to MyDownloadViewHolder. On success the holder
 * checks that every zip entry stays inside the unzip folder and then unzips. If that check or the
 * unzip throws, the zip is deleted. Both outcomes show a toast and post the same end event.
 */
package com.lanlavel.gmimlib.uikit.utils.jsinterface;

import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.lanlavel.gmimlib.uikit.GMIMClient;
import com.lanlavel.gmimlib.uikit.eventbus.GMIMKitBaseEvent;
import com.lanlavel.gmimlib.uikit.eventbus.GMIMKitEventBean;
import com.lanlavel.gmimlib.uikit.global.GMIMKitCostant;
import com.lanlavel.gmimlib.uikit.utils.GMIMZipFileHelper;
import com.lanlavel.gmimlib.uikit.utils.download.GMIMDownloadManager;
import com.lanlavel.gmimlib.uikit.utils.download.GMIMDownloadViewHolder;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.common.util.MD5;

public class GMIMJsInterface {
    /**
     * 下载表情包
     */
    @JavascriptInterface
    public void downloadSticker(String stickerurl) {
        //下载成功保存之后，就开始解压
        final String name = MD5.md5(stickerurl);
        // Built from the same hash as name. MyDownloadViewHolder rebuilds this path from name
        // alone, so both places must use the same folder and separator.
        final String localurl = GMIMKitCostant.GMIMKIT_EMOJI_ZIP_CACHE_PATH + "/"+ MD5.md5(stickerurl);
        File localFileZip = new File(localurl);
        //如果不存在要下载zip文件
        if(!localFileZip.exists()) {
            File file = new File(localFileZip.getParent());
            //在此之前，需要确保文件夹存在
            if (!file.exists()) {
                // The parent folder must exist before the download can write to the save path.
                file.mkdirs();
            }
        }else {
            Toast.makeText(GMIMClient.mContext, "已下载该表情包", Toast.LENGTH_SHORT).show();
            return;
        }
       downLoadFile(stickerurl,localurl,name);
    }

    private void downLoadFile(String url, String saveurl, String name){
        EventBus.getDefault().post(new GMIMKitBaseEvent(GMIMKitEventBean.DOWNLOAD_STICKER_START_EVENT));
        // Auto-rename is off so the file keeps the hashed name that onSuccess rebuilds.
        // Auto-resume is on so an existing partial file can be continued.
        GMIMDownloadManager.getInstance().startDownload(url,saveurl,true,false,new GMIMJsInterface.MyDownloadViewHolder(name));
    }

    /**
     * Resolves each entry against destDir with canonical paths and rejects any entry that lands
     * outside it. Appending the separator to both sides stops a sibling such as dest2 passing as
     * dest. Example: destDir /c/emoji with entry ../x.png resolves to /c/x.png; "/c/x.png/" does
     * not start with "/c/emoji/", so an IOException is thrown.
     */
    private void checkZipEntries(String zipPath, String destDir) throws IOException {
        String base = new File(destDir).getCanonicalPath() + File.separator;
        ZipFile zipFile = new ZipFile(zipPath);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String target = new File(destDir, entry.getName()).getCanonicalPath();
                if (!(target + File.separator).startsWith(base)) {
                    throw new IOException("Zip entry outside target directory: " + entry.getName());
                }
            }
        } finally {
            // Closed in finally so the file is released even when an entry is rejected.
            zipFile.close();
        }
    }

    /**
     * Inner (non-static) holder bound to one sticker's hashed name; it reaches checkZipEntries on
     * the outer instance.
     */
    public class MyDownloadViewHolder extends GMIMDownloadViewHolder{
        private String mStickerName;
        public MyDownloadViewHolder(String stickername){
            mStickerName = stickername;
        }
        @Override
        public void onWaiting() {
        }

        @Override
        public void onStarted() {
        }

        @Override
        public void onLoading(long total, long current) {
            Log.i("onLoading","文件总大小:"+total+";当前下载进度:"+current);
        }

        @Override
        public void onSuccess(File result) {
            try {
                // Ignores the result argument and rebuilds the zip path from the hashed name.
                checkZipEntries(GMIMKitCostant.GMIMKIT_EMOJI_ZIP_CACHE_PATH + "/"+mStickerName,GMIMKitCostant.GMIMKIT_EMOJI_UNZIP_CACHE_PATH);
                GMIMZipFileHelper.unZipFile(GMIMKitCostant.GMIMKIT_EMOJI_ZIP_CACHE_PATH + "/"+mStickerName,GMIMKitCostant.GMIMKIT_EMOJI_UNZIP_CACHE_PATH);
            } catch (IOException e) {
                e.printStackTrace();
                // Deleting the zip lets a later downloadSticker call fetch it again instead of
                // reporting it as already downloaded.
                new File(GMIMKitCostant.GMIMKIT_EMOJI_ZIP_CACHE_PATH + "/"+mStickerName).delete();
                Toast.makeText(GMIMClient.mContext, "表情包下载失败", Toast.LENGTH_SHORT).show();
                // Failure posts the same event as success, so listeners know only that the
                // download ended.
                EventBus.getDefault().post(new GMIMKitBaseEvent(GMIMKitEventBean.DOWNLOAD_STICKER_ENDORERROR_EVENT));
                return;
            }
            Toast.makeText(GMIMClient.mContext, "表情包下载成功", Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(new GMIMKitBaseEvent(GMIMKitEventBean.DOWNLOAD_STICKER_ENDORERROR_EVENT));
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Download errors only toast and post the end event; unlike the unzip failure path, no
            // file is deleted here.
            Toast.makeText(GMIMClient.mContext, "表情包下载失败", Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(new GMIMKitBaseEvent(GMIMKitEventBean.DOWNLOAD_STICKER_ENDORERROR_EVENT));
        }

        /**
         * Cancellation shows nothing and posts no end event.
         */
        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }
    }
}
