/*
 * Wraps one app-private preferences file, named "sharedPreferences", behind a single shared
 * instance that offers string put, get and remove plus a full clear. getInstance builds that
 * instance lazily from the first Context it receives, and once it exists later calls ignore their
 * argument. Each write opens a fresh editor and uses commit, which writes synchronously, so the
 * change is on disk when the method returns.
 */
package com.ixrorel.middleware.utils.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {

    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile SharedPreferencesUtil sInstance;
    /**
     * SharedPreferences变量
     */
    private SharedPreferences mSharedPreferences;

    private SharedPreferencesUtil(Context context) {
        // 创建mSharedPreferences对象,mSharedPreferences的内容存放在会放置于data里面，存在本地磁盘上
        mSharedPreferences = context.getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE);
    }

    /**
     * The outer null check skips the lock once the instance exists. The inner check stops two
     * threads that both passed the outer one from building two instances.
     */
    public static SharedPreferencesUtil getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SharedPreferencesUtil.class) {
                if (sInstance == null) {
                    sInstance = new SharedPreferencesUtil(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Clear all.
     */
    public void clear() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // Removes every key in this preferences file, including keys written through
        // getSharedPreferences by other code, and commit blocks until the file is written.
        editor.clear().commit();
    }

    /**
     * Gets the shared preferences.
     *
     * @return the shared preferences
     */
    public SharedPreferences getSharedPreferences() {
        return mSharedPreferences;
    }

    /**
     * 存入String
     *
     * @param tag 唯一标识
     * @param value 要存入的内容
     */
    public void putString(String tag, String value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(tag, value);
        editor.commit();
    }

    /**
     * 获取String
     *
     * @param tag 从key为tag中读取string
     * @return 读取到的值，如果什么都没读取到，则值为空字符串。注意，需要做非空判断
     */
    public String getString(String tag) {
        // An absent key returns the empty-string default, so an absent key and a stored empty
        // value read the same to callers.
        return mSharedPreferences.getString(tag, "");
    }

    /**
     * 删除掉key为tag的项
     *
     * @param tag 唯一标识
     */
    public void remove(String tag) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.remove(tag).commit();
    }
}
