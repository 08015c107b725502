/*
 * Keeps the logged-in member codes in static fields, backed by a JSON copy of CodeModel in ACache
 * under the key "CodeModel". saveCodeModel and deleteCodeModel update both copies together. The
 * getters fill an empty field lazily from the cache. The app key is read from manifest meta-data
 * on first use unless setAppKey has supplied one.
 */
package com.lanlavel.gumanmarketlibrary.tools;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.lanlavel.gumanmarketlibrary.model.CodeModel;
import com.ixrorel.appframe.cache.ACache;
import com.ixrorel.appframe.utils.JsonUtil;

import org.xutils.x;

public class MarketLoginHelperUtil {

    private static String memcode;

    private static String smemcode;

    private static String pmemcode;

    private static String appkey;

    /**
     * 保存登录对象信息
     */
    public static void saveCodeModel(CodeModel user) {
        // Fields are set along with the cache, so the getters return the new codes without a cache
        // read.
        memcode = user.getMemcode();
        smemcode = user.getSmemcode();
        pmemcode = user.getPmemcode();
        String model = JsonUtil.serialize(user);
        ACache.get(x.app()).put("CodeModel", model);
    }


    /**
     * 获取登录对象信息
     */
    public static CodeModel getCodeModel() {
        String model = ACache.get(x.app()).getAsString("CodeModel");
        return JsonUtil.deserialize(model, CodeModel.class);
    }

    /**
     * 删除登录对象信息
     */
    public static void deleteCodeModel() {
        // Clearing the fields matters: otherwise the getters would keep returning the old codes
        // after the cache entry is removed.
        memcode = null;
        smemcode = null;
        pmemcode = null;
        ACache.get(x.app()).remove("CodeModel");
    }

    public static String getMemcode() {
        // Null means not loaded yet, and a missing model stores null again, so every call re-reads
        // the cache until a model is saved.
        if (memcode == null) {
            CodeModel codeModel = getCodeModel();
            memcode = codeModel != null ? codeModel.getMemcode() : null;
        }
        return memcode;
    }

    public static String getSmemcode() {
        if (smemcode == null) {
            CodeModel codeModel = getCodeModel();
            smemcode = codeModel != null ? codeModel.getSmemcode() : null;
        }
        return smemcode;
    }

    public static String getPmemcode() {
        if (pmemcode == null) {
            CodeModel codeModel = getCodeModel();
            pmemcode = codeModel != null ? codeModel.getPmemcode() : null;
        }
        return pmemcode;
    }

    /**
     * 从清单 meta-data 读取 AppKey
     */
    public static String getAppkey() {
        // A successful read is kept for later calls; after NameNotFoundException appkey stays null
        // and the next call tries again.
        if (appkey == null) {
            try {
                ApplicationInfo appInfo = x.app().getPackageManager()
                        .getApplicationInfo(x.app().getPackageName(), PackageManager.GET_META_DATA);
                String msg = appInfo.metaData.getString("com.lanlavel.market.APP_KEY");
                appkey = msg;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return appkey;
    }

    /**
     * Overrides the manifest value; passing null makes the next getAppkey call read the manifest
     * again.
     */
    public static void setAppKey(String appKey) {
        appkey = appKey;
    }

}
