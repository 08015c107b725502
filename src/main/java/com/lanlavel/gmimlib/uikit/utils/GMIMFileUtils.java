/*
 * Adds two file helpers to the shared FileUtils base. One copies bytes between two paths and
 * reports success as 0 or -1 instead of throwing. The other creates an empty JPEG file, named by
 * timestamp, for a camera capture.
 */
package com.lanlavel.gmimlib.uikit.utils;

import android.content.Context;
import android.os.Environment;

import com.ixrorel.middleware.utils.file.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * IM库的文件工具，文件大小等通用方法继承自 {@link FileUtils}
 */
public class GMIMFileUtils extends FileUtils {

    /**
     * 复制文件
     *
     * @return 0成功，-1失败
     */
    public static int copySdcardFile(String fromFile, String toFile) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(fromFile);
            out = new FileOutputStream(toFile);
            byte[] buffer = new byte[8192];
            int len;
            // read returns -1 at end of input; the buffer is never empty, so a 0 return does not
            // occur here.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 在filePath目录下建一个用于拍照的临时图片文件。filePath可以是完整路径，
     * 也可以是相对外部存储根目录的路径；外部存储不可用时放到应用的缓存目录
     */
    public static File createTmpFile(Context context, String filePath) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        File dir;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String root = Environment.getExternalStorageDirectory().getAbsolutePath();
            // A path already under the storage root is used as given; otherwise it is joined to
            // the root, e.g. DCIM/Camera becomes root/DCIM/Camera.
            dir = filePath.startsWith(root) ? new File(filePath) : new File(root, filePath);
        } else {
            // filePath is ignored here, and the file goes straight into the cache directory.
            dir = context.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "IMG_" + timeStamp + ".jpg");
        file.createNewFile();
        return file;
    }
}
