/*
 * Encrypts and decrypts with DES through the JCA, using the provider's default mode and padding
 * for the bare name "DES". The byte-level encrypt handles both directions under a flag. The string
 * encrypt and decrypt wrap it with Android Base64, print their timing, and return null on any
 * exception after printing its stack trace. The key bytes are taken straight from the key string.
 */
package com.ixrorel.appframe.utils.encrypt;

import android.util.Base64;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class EncryptUtil {

    /**
     * 加/解密
     *
     * @param isenc true为加密操作，false为解密操作
     */
    public static byte[] encrypt(byte[] src, byte[] key, boolean isenc) throws Exception {
        //生成一个可信任的随机数源
        SecureRandom sr = new SecureRandom();

        //从原始密钥数据创建DESKeySpec对象
        DESKeySpec dks = new DESKeySpec(key);

        //创建一个密钥工厂,然后用它把DESKeySpec转换成
        //SecretKey对象
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        // DESKeySpec uses only the first 8 key bytes. A key shorter than 8 bytes throws
        // InvalidKeyException, so an empty key fails here.
        SecretKey securekey = keyFactory.generateSecret(dks);

        //Cipher对象实际完成加/解密操作
        Cipher cipher = Cipher.getInstance("DES");

        //用密钥初始化Cipher对象
        if (isenc)
            cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);
        else
            cipher.init(Cipher.DECRYPT_MODE, securekey);

        // When decrypting with the wrong key, the padding check usually fails here and throws.
        byte[] code = cipher.doFinal(src);

        return code;
    }

    /**
     * 加密
     */
    public static final String encrypt(String text, String key) {
        String result;

        try {
            long lStart = System.currentTimeMillis();

            // Base64.DEFAULT wraps the output every 76 characters and ends it with a newline, so
            // callers that need one line must strip them. ParamsCodeUtil does this.
            result = new String(Base64.encode(encrypt(text.getBytes("UTF-8"), key.getBytes(), true), Base64.DEFAULT));

            long lUseTime = System.currentTimeMillis() - lStart; // 获取程序执行时间
            System.out.println("加密耗时：" + lUseTime + "毫秒");
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * 解密算法
     *
     * @param text 密文
     * @param key  密钥
     */
    public static final String decrypt(String text, String key) {
        String result;

        try {
            long lStart = System.currentTimeMillis();

            byte[] data = Base64.decode(text.getBytes("UTF-8"), Base64.DEFAULT);

            // The range covers the whole array, so the result is an identical copy of data.
            byte[] bytes = Arrays.copyOfRange(data, 0, data.length);

            // The plaintext bytes are turned into a String with the platform default charset.
            result = new String(encrypt(bytes, key.getBytes(), false));

            long lUseTime = System.currentTimeMillis() - lStart; // 获取程序执行时间
            System.out.println("解密耗时：" + lUseTime + "毫秒");
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Parses base-36 text into big-endian two's-complement bytes. For example, "74" is 256, which
     * gives {0x01, 0x00}.
     */
    private static byte[] string2byte(String s) {
        BigInteger bi = new BigInteger(s, 36);
        return bi.toByteArray();
    }

    /**
     * The reverse of string2byte for unsigned input, so {0x01, 0x00} gives "74". A byte array
     * whose first byte has its high bit set gains an extra leading 0x00 on the way back.
     */
    private static String byte2string(byte[] bytes) {
        BigInteger bi = new BigInteger(1, bytes);
        return bi.toString(36).toLowerCase();
    }
}
