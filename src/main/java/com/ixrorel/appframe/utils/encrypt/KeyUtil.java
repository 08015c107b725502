/*
 * Derives two 16-character keys from an app-key string read from this app's manifest meta-data.
 * Each result is cached in a static field, so the derivation runs at most once per process. key1
 * and key2 follow the same steps with different alphabets and KeyModul generators. They pad the
 * app key to 16 characters from the alphabet, then walk it from last to first, sending each
 * character through KeyModul's index map into the generated string. A missing or empty app key
 * caches the empty string.
 */
package com.ixrorel.appframe.utils.encrypt;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ixrorel.appframe.secret.KeyModul;

import java.util.Map;

import org.xutils.x;

/**
 * 密钥工具类
 */
public class KeyUtil {
    /**
     * Holds the key1 result. Null means it has not been computed yet, and once set, even to "", it
     * is returned unchanged.
     */
    private static String pk;
    /**
     * Holds the key2 result, under the same rule as pk.
     */
    private static String pk1;

    public static String key1() {
        if (pk != null) {
            return pk;
        } else {
            String[] alphabet = new String[]{"a", "e", "5", "T", "n", "S", "A", "9", "R", "g", "q", "Q", "B", "8", "f", "r", "6", "P", "m", "x", "F", "7", "U", "d", "M", "Z", "p", "L", "G", "y", "0", "h", "Y", "z", "c", "X", "l", "H", "W", "1", "o", "V", "w", "E", "4", "K", "b", "D", "k", "j", "3", "N", "v", "C", "u", "I", "2", "c", "i", "O", "s", "W", "t", "J"};
            String appkey = "";
            try {
                // Only NameNotFoundException is caught. If the entry is absent, getString gives
                // null, and the isEmpty check below treats that like an empty key.
                appkey = x.app().getPackageManager().getApplicationInfo(x.app().getPackageName(), PackageManager.GET_META_DATA).metaData.getString("com.lanlavel.app.APP_KEY");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // This is set before the check, so an empty app key also caches "" and is never read
            // again.
            pk = "";
            if (!TextUtils.isEmpty(appkey)) {
                StringBuffer sb = KeyModul.generateData(appkey);
                Map<String, Integer> charIndex = KeyModul.initKeyData(alphabet);
                int count = 16;
                // 不足16位时用字母表补齐
                if (appkey.length() < count) {
                    // Padding appends the start of the alphabet. A 13-character key gets
                    // alphabet[0], [1] and [2]. Keys longer than 16 keep only their first 16
                    // characters in the loop below.
                    int dnum = count - appkey.length();
                    for (int i = 0; i < dnum; i++) {
                        appkey += alphabet[i];
                    }
                }
                // i runs from 16 down to 1, so the characters from position 15 down to 0 each pick
                // one character of sb. The output is in reverse order. A character missing from
                // charIndex makes get return null, and unboxing it throws.
                for (int i = count; i > 0; i--) {
                    int index = charIndex.get(appkey.substring(i - 1, i));
                    pk += sb.substring(index, index + 1);
                }
            }
            return pk;
        }
    }

    /**
     * The same steps as key1, but with this alphabet and KeyModul.generateData1, cached in pk1.
     */
    public static String key2() {
        if (pk1 != null) {
            return pk1;
        } else {
            String[] alphabet = new String[]{"a", "e", "n", "S", "A", "9", "R", "g", "B", "8", "f", "r", "6", "P", "E", "i", "O", "4", "m", "x", "F", "7", "U", "d", "M", "q", "Q", "Z", "p", "L", "G", "y", "0", "h", "c", "X", "l", "H", "W", "1", "o", "V", "w", "K", "b", "5", "T", "D", "k", "j", "3", "Y", "z", "N", "v", "C", "u", "I", "2", "c", "s", "W", "t", "J"};
            String appkey = "";
            try {
                appkey = x.app().getPackageManager().getApplicationInfo(x.app().getPackageName(), PackageManager.GET_META_DATA).metaData.getString("com.lanlavel.app.APP_KEY");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            pk1 = "";
            if (!TextUtils.isEmpty(appkey)) {
                StringBuffer sb = KeyModul.generateData1(appkey);
                Map<String, Integer> charIndex = KeyModul.initKeyData(alphabet);
                int count = 16;
                // 不足16位时用字母表补齐
                if (appkey.length() < count) {
                    int dnum = count - appkey.length();
                    for (int i = 0; i < dnum; i++) {
                        appkey += alphabet[i];
                    }
                }
                for (int i = count; i > 0; i--) {
                    int index = charIndex.get(appkey.substring(i - 1, i));
                    pk1 += sb.substring(index, index + 1);
                }
            }
            return pk1;
        }
    }
}
