package com.lanlavel.douhua.utils.code;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成
 * generateWxCode / generateQqCode draw the QR code of the invite url onto the share background
 * and save it as a JPEG for the system share.
 */
public class CodeUtil {

    /**
     * Logo width as a share of the QR code width. High error correction keeps the code readable
     * under a logo of this size.
     */
    private static final int LOGO_SCALE = 5;

    /**
     * 生成二维码图片
     *
     * @param content 二维码内容
     * @param size    宽高 px
     * @param logo    中间的logo，可为null
     * @return the QR bitmap, or null if the content cannot be encoded
     */
    public static Bitmap createQRImage(String content, int size, Bitmap logo) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix bitMatrix;
        try {
            bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
        // The matrix is never smaller than the code itself, so its size may exceed the one asked for.
        int width = bitMatrix.getWidth();
        int height = bitMatrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = bitMatrix.get(x, y) ? 0xff000000 : 0xffffffff;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (logo != null) {
            addLogo(bitmap, logo);
        }
        return bitmap;
    }

    /**
     * 生成微信分享的二维码图片
     *
     * @return 图片本地路径，失败返回null
     */
    public static String generateWxCode(Context context, int resid, String dirPath, String fileName, String url) {
        return generateCode(context, resid, dirPath, fileName, url);
    }

    /**
     * 生成QQ分享的二维码图片
     *
     * @return 图片本地路径，失败返回null
     */
    public static String generateQqCode(Context context, int resid, String dirPath, String fileName, String url) {
        return generateCode(context, resid, dirPath, fileName, url);
    }

    /**
     * The QR code is a third of the background width, centred horizontally in the lower part of
     * the background.
     */
    private static String generateCode(Context context, int resid, String dirPath, String fileName, String url) {
        Bitmap background = BitmapFactory.decodeResource(context.getResources(), resid);
        if (background == null) {
            return null;
        }
        Bitmap result = background.copy(Bitmap.Config.ARGB_8888, true);
        background.recycle();
        Bitmap code = createQRImage(url, result.getWidth() / 3, null);
        if (code == null) {
            return null;
        }
        Canvas canvas = new Canvas(result);
        int codeSize = Math.min(result.getWidth() / 3, result.getHeight() / 3);
        int left = (result.getWidth() - codeSize) / 2;
        int top = result.getHeight() * 3 / 5;
        if (top + codeSize > result.getHeight()) {
            top = result.getHeight() - codeSize;
        }
        canvas.drawBitmap(code, null, new Rect(left, top, left + codeSize, top + codeSize), null);
        code.recycle();

        String path = saveBitmap(result, dirPath, fileName);
        result.recycle();
        return path;
    }

    /**
     * 二维码中间加logo
     */
    private static void addLogo(Bitmap code, Bitmap logo) {
        int logoWidth = code.getWidth() / LOGO_SCALE;
        int logoHeight = logo.getWidth() == 0 ? logoWidth : logoWidth * logo.getHeight() / logo.getWidth();
        int left = (code.getWidth() - logoWidth) / 2;
        int top = (code.getHeight() - logoHeight) / 2;
        Canvas canvas = new Canvas(code);
        canvas.drawBitmap(logo, null, new Rect(left, top, left + logoWidth, top + logoHeight), null);
    }

    /**
     * 保存为jpg
     *
     * @return 文件路径，失败返回null
     */
    private static String saveBitmap(Bitmap bitmap, String dirPath, String fileName) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
