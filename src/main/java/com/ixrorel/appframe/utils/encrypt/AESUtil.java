/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding. The public encrypt checks
 * the key, turns the text into UTF-8 bytes and passes them to the private encrypt, which returns
 * the ciphertext as Base64 text. The two decrypt overloads reverse this, reading the Base64 from a
 * string or a stream. The caller passes the key and IV on each call, and nothing is kept between
 * calls. Each path prints its elapsed time in milliseconds to standard output.
 */
package com.ixrorel.appframe.utils.encrypt;

import Decoder.BASE64Decoder;
import Decoder.BASE64Encoder;

import java.io.InputStream;
import java.math.BigInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {
    // AES 加密
    public static String encrypt(String sSrc, String sKey, String ivParameter) throws Exception {
        // A null key or one that is not 16 characters long returns null instead of throwing. For
        // ASCII keys this means exactly 16 key bytes, which is AES-128. The text is not checked,
        // so null text throws at the getBytes call.
        if (sKey == null) {
            return null;
        }
        // 判断Key是否为16位
        if (sKey.length() != 16) {
            return null;
        }
        return encrypt(sSrc.getBytes("utf-8"), sKey, ivParameter);
    }

    private static String encrypt(byte[] sSrc, String sKey, String ivParameter) throws Exception {
        long lStart = System.currentTimeMillis();
        byte[] raw = sKey.getBytes("UTF-8");
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        // The IV bytes come from the platform default charset. CBC needs exactly 16 of them, or
        // cipher.init throws.
        IvParameterSpec iv = new IvParameterSpec(ivParameter.getBytes());// 使用CBC模式，需要一个向量iv
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
        byte[] encrypted = cipher.doFinal(sSrc);

        String encodeStr = new BASE64Encoder().encode(encrypted);

        long lUseTime = System.currentTimeMillis() - lStart; // 获取程序执行时间
        System.out.println("加密耗时：" + lUseTime + "毫秒");
        return encodeStr;
    }

    // 解密
    public static String decrypt(String sSrc, String sKey, String ivParameter) throws Exception {
        // Any failure, such as bad Base64, a wrong key or IV, or bad padding, is caught and
        // returned as null. A caller cannot tell a bad key from corrupt input.
        try {
            // 判断Key是否正确
            if (sKey == null) {
                return null;
            }
            // 判断Key是否为16位
            if (sKey.length() != 16) {
                return null;
            }
            long lStart = System.currentTimeMillis();
            byte[] raw = sKey.getBytes("UTF-8");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            IvParameterSpec iv = new IvParameterSpec(ivParameter.getBytes());
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            byte[] encrypted1 = new BASE64Decoder().decodeBuffer(sSrc);// 先用bASE64解密
            // Ciphertext whose length is not a multiple of 16 bytes, or whose padding does not
            // check out, throws here and ends as null.
            byte[] original = cipher.doFinal(encrypted1);
            String originalString = new String(original, "UTF-8");

            long lUseTime = System.currentTimeMillis() - lStart; // 获取程序执行时间
            System.out.println("解密耗时：" + lUseTime + "毫秒");

            return originalString;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Works the same way as the string overload, but the Base64 text is read from the stream. The
     * stream is not closed here.
     */
    public static String decrypt(InputStream sSrc, String sKey, String ivParameter) throws Exception {
        try {
            // 判断Key是否正确
            if (sKey == null) {
                return null;
            }
            // 判断Key是否为16位
            if (sKey.length() != 16) {
                return null;
            }
            long lStart = System.currentTimeMillis();
            byte[] raw = sKey.getBytes("UTF-8");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            IvParameterSpec iv = new IvParameterSpec(ivParameter.getBytes());
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            byte[] encrypted1 = new BASE64Decoder().decodeBuffer(sSrc);// 先用bASE64解密
            byte[] original = cipher.doFinal(encrypted1);
            String originalString = new String(original, "UTF-8");

            long lUseTime = System.currentTimeMillis() - lStart; // 获取程序执行时间
            System.out.println("解密耗时：" + lUseTime + "毫秒");

            return originalString;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Treats the bytes as an unsigned number and prints it in lowercase hex, so leading zero bytes
     * vanish. For example, {0x00, 0x0f} gives "f".
     */
    private static String byte2string(byte[] bytes) {
        BigInteger bi = new BigInteger(1, bytes);
        return bi.toString(16).toLowerCase();
    }
}
