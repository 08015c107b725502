/*
 * Static helpers that decode bitmaps from a file, a resource or a Drawable, encode them to JPEG
 * bytes and save them to disk. Batch compression runs big2SmallSyn, then big2Small for each path,
 * then decodeSampled: power-of-two sampling first, then an exact scale-down. saveBitmapToFile then
 * writes the result at quality 90, and the decoded bitmap is recycled. Failures come back as null,
 * or as an entry missing from the returned list, rather than as exceptions. All work runs on the
 * caller's thread.
 */
package com.ixrorel.middleware.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片工具：读取、压缩、保存
 */
public class BitmapUtils {

    /**
     * 同步压缩时单边的最大像素
     */
    private static final int SYN_MAX_SIDE = 1280;
    /**
     * 微信缩略图不能超过32K
     */
    private static final int THUMB_MAX_BYTES = 32 * 1024;

    /**
     * 从文件读取图片
     */
    public static Bitmap getBitmap(String path) {
        // Returns null when the file cannot be decoded.
        return BitmapFactory.decodeFile(path);
    }

    /**
     * 从资源读取图片
     */
    public static Bitmap getBitmap(Context context, int resid) {
        return BitmapFactory.decodeResource(context.getResources(), resid);
    }

    /**
     * Drawable 转 Bitmap
     */
    public static Bitmap drawable2Bitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // Returns the bitmap the drawable already holds rather than drawing a new one.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // getIntrinsicWidth/Height return -1 for drawables without an intrinsic size. The value is
        // raised to 1 because createBitmap rejects sizes of zero or less.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Without bounds the drawable would not know how large to draw onto the canvas.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Bitmap 转字节数组（JPEG），用作分享缩略图，压到32K以内
     */
    public static byte[] getByteFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
        // Quality steps down by 10 until the JPEG fits in 32 KB or quality reaches 10: at most
        // nine re-encodes, trying 90, 80 and so on down to 10. A large bitmap can still exceed 32
        // KB at quality 10.
        while (output.size() > THUMB_MAX_BYTES && quality > 10) {
            // Clears the previous attempt so output.size() measures only the new encoding.
            output.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
        }
        return output.toByteArray();
    }

    /**
     * 保存图片到文件
     *
     * @param bitmap
     * @param path     保存目录，不存在时创建
     * @param fileName 文件名，以 .png 结尾时存为 PNG，否则存为 JPEG
     * @param quality  压缩质量 0-100
     * @return 保存后的文件路径，失败（如没有存储权限）返回 null
     */
    public static String saveBitmapToFile(Bitmap bitmap, String path, String fileName, int quality) {
        File dir = new File(path);
        if (!dir.exists()) {
            // The mkdirs result is not checked. If the folder still cannot be made,
            // FileOutputStream throws FileNotFoundException, an IOException, which the catch below
            // turns into null.
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        // The suffix check ignores case, so "a.PNG" is saved as PNG. PNG is lossless, so it
        // ignores quality.
        Bitmap.CompressFormat format = fileName.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(format, quality, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closing in finally releases the stream on both the success and the failure path,
            // after the return value has been chosen.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 大图压缩：按比例缩小到不超过 width x height 后保存
     *
     * @param srcPath  原图路径
     * @param path     保存目录
     * @param fileName 保存的文件名
     * @param width    最大宽
     * @param height   最大高
     * @return 压缩后图片路径，失败返回 null
     */
    public static String big2Small(String srcPath, String path, String fileName, int width, int height) {
        Bitmap bitmap = decodeSampled(srcPath, width, height);
        if (bitmap == null) {
            return null;
        }
        // Always saved at quality 90. The format still follows the suffix of fileName.
        String result = saveBitmapToFile(bitmap, path, fileName, 90);
        // The decoded bitmap is freed here because the caller only gets back the saved path.
        bitmap.recycle();
        return result;
    }

    /**
     * 同步压缩一组图片到应用缓存目录
     *
     * @param context
     * @param srcPaths 原图路径
     * @return 压缩后的文件，某张失败时不在结果里
     */
    public static List<File> big2SmallSyn(Context context, List<String> srcPaths) {
        List<File> result = new ArrayList<>();
        // A "compress" subfolder of the app cache, created on first save by saveBitmapToFile.
        String cacheDir = context.getCacheDir().getAbsolutePath() + "/compress";
        for (int i = 0; i < srcPaths.size(); i++) {
            // The loop index keeps names distinct within one call even when several files share
            // the same millisecond.
            String fileName = System.currentTimeMillis() + "_" + i + ".jpg";
            String temp = big2Small(srcPaths.get(i), cacheDir, fileName, SYN_MAX_SIDE, SYN_MAX_SIDE);
            if (temp != null) {
                result.add(new File(temp));
            }
        }
        return result;
    }

    /**
     * 是否为 GIF 图片（看文件头）
     */
    public static boolean isGifFile(File file) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] head = new byte[6];
            // Files shorter than six bytes count as not GIF.
            if (in.read(head) != 6) {
                return false;
            }
            // The six header bytes are read as ASCII and compared with the two GIF signatures.
            String type = new String(head, "US-ASCII");
            return "GIF87a".equals(type) || "GIF89a".equals(type);
        } catch (IOException e) {
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 按采样率读取图片，使宽高不超过 reqWidth x reqHeight
     */
    private static Bitmap decodeSampled(String srcPath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        // A size of zero or less means the file is missing or not a decodable image.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int inSampleSize = 1;
        // Doubles the sample size while halving once more would still leave both sides at or above
        // the request. Example: 4000x3000 with a 1280x1280 request stops at 2, giving about
        // 2000x1500.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return null;
        }
        // 采样后仍超出时再按比例缩放
        float scale = Math.min((float) reqWidth / bitmap.getWidth(), (float) reqHeight / bitmap.getHeight());
        if (scale < 1) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            // createScaledBitmap may hand back the same object, so the source is recycled only
            // when a new bitmap was made.
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            return scaled;
        }
        // A scale of 1 or more means the image already fits; it is never enlarged.
        return bitmap;
    }
}
