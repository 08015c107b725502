package com.ixrorel.appframe.cache;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * 轻量文件缓存
 *
 * 每个key对应缓存目录下的一个文件，内容为UTF-8文本或原始字节。<br>
 * 同一缓存目录只创建一个实例。
 */
public class ACache {

    private static final String TAG = "ACache";
    private static final String CACHE_NAME = "ACache";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static final Map<String, ACache> mInstanceMap = new HashMap<String, ACache>();

    private final File mCacheDir;

    private ACache(File cacheDir) {
        this.mCacheDir = cacheDir;
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            Log.e(TAG, "can't make dirs in " + cacheDir.getAbsolutePath());
        }
    }

    /**
     * 获取应用缓存目录下的ACache实例
     */
    public static ACache get(Context ctx) {
        File cacheDir = new File(ctx.getCacheDir(), CACHE_NAME);
        synchronized (mInstanceMap) {
            String key = cacheDir.getAbsolutePath();
            ACache cache = mInstanceMap.get(key);
            if (cache == null) {
                cache = new ACache(cacheDir);
                mInstanceMap.put(key, cache);
            }
            return cache;
        }
    }

    /**
     * 保存String数据
     */
    public synchronized void put(String key, String value) {
        if (value == null) {
            remove(key);
            return;
        }
        writeBytes(key, value.getBytes(UTF8));
    }

    /**
     * 读取String数据，没有缓存时返回null
     */
    public synchronized String getAsString(String key) {
        byte[] data = readBytes(key);
        return data == null ? null : new String(data, UTF8);
    }

    /**
     * 读取byte数据，没有缓存时返回null
     */
    public synchronized byte[] getAsBinary(String key) {
        return readBytes(key);
    }

    /**
     * 移除某个key的缓存
     */
    public synchronized boolean remove(String key) {
        File file = newFile(key);
        return file.exists() && file.delete();
    }

    private File newFile(String key) {
        // 以key的hashCode作为文件名，避免key中的特殊字符
        return new File(mCacheDir, String.valueOf(key.hashCode()));
    }

    private void writeBytes(String key, byte[] data) {
        if (!mCacheDir.exists()) {
            mCacheDir.mkdirs();
        }
        File file = newFile(key);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            out.flush();
        } catch (IOException e) {
            Log.e(TAG, "put() " + e.toString());
        } finally {
            close(out);
        }
    }

    private byte[] readBytes(String key) {
        File file = newFile(key);
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int read;
            while (off < data.length && (read = in.read(data, off, data.length - off)) != -1) {
                off += read;
            }
            return data;
        } catch (IOException e) {
            Log.e(TAG, "get() " + e.toString());
            return null;
        } finally {
            close(in);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }
}
