/*
 * Opens system settings screens through intents: either this app's details page, picked by a
 * package URI, or the main settings page.
 */
package com.ixrorel.middleware.utils.permision;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 权限未开启时，引导用户去设置页面打开
 */
public class CheckPermisionUtil {

    /**
     * 打开本应用的设置详情页（权限、通知在这里开启）
     *
     * @param context 可以是 ApplicationContext，所以加 NEW_TASK
     */
    public static void openMyAppSettingPage(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Uri.fromParts builds a package: URI with this app's package name, which tells the
        // details screen which app to show.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 打开系统设置页
     *
     * @param context
     */
    public static void openSettingPager(Context context) {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        // NEW_TASK is set because the context may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
