package com.ixrorel.appframe.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 状态栏工具类
 *
 * 状态栏颜色设置，以及MIUI、Flyme、Android 6.0+ 的状态栏浅色模式（深色图标）
 */
public class StatusBarUtil {

    /** 没有可用的浅色模式 */
    public static final int TYPE_NONE = 0;
    /** 小米MIUI */
    public static final int TYPE_MIUI = 1;
    /** 魅族Flyme */
    public static final int TYPE_FLYME = 2;
    /** Android 6.0以上 */
    public static final int TYPE_M = 3;

    private static final int FAKE_STATUS_BAR_VIEW_ID = View.generateViewId();

    /**
     * 设置状态栏颜色
     *
     * @param color 状态栏颜色
     * @param alpha 盖在颜色上的黑色透明度 0~255，0为不遮盖
     */
    public static void setColor(Activity activity, int color, int alpha) {
        int statusColor = calculateStatusColor(color, alpha);
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(statusColor);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 4.4 上用半透明状态栏加一个同高的色块
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup decorView = (ViewGroup) window.getDecorView();
            View fakeStatusBarView = decorView.findViewById(FAKE_STATUS_BAR_VIEW_ID);
            if (fakeStatusBarView == null) {
                fakeStatusBarView = new View(activity);
                fakeStatusBarView.setId(FAKE_STATUS_BAR_VIEW_ID);
                decorView.addView(fakeStatusBarView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity)));
            }
            fakeStatusBarView.setVisibility(View.VISIBLE);
            fakeStatusBarView.setBackgroundColor(statusColor);
            setRootView(activity);
        }
    }

    /**
     * 判断可用的状态栏浅色模式类型
     *
     * @return TYPE_MIUI / TYPE_FLYME / TYPE_M，都不支持时返回 TYPE_NONE
     */
    public static int StatusBarLightMode(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return TYPE_NONE;
        }
        if (isMIUI()) {
            return TYPE_MIUI;
        }
        if (isFlyme()) {
            return TYPE_FLYME;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return TYPE_M;
        }
        return TYPE_NONE;
    }

    /**
     * 按类型设置状态栏浅色模式
     *
     * @param type 见 StatusBarLightMode(Activity)
     * @param dark true 状态栏文字图标为深色
     */
    public static void StatusBarLightMode(Activity activity, int type, boolean dark) {
        Window window = activity.getWindow();
        if (type == TYPE_MIUI) {
            MIUISetStatusBarLightMode(window, dark);
            // MIUI 9 以后在6.0上也要走系统的方式
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setSystemLightMode(window, dark);
            }
        } else if (type == TYPE_FLYME) {
            FlymeSetStatusBarLightMode(window, dark);
        } else if (type == TYPE_M) {
            setSystemLightMode(window, dark);
        }
    }

    /**
     * 设置Flyme状态栏图标为深色
     *
     * @return 是Flyme且设置成功时返回true
     */
    public static boolean FlymeSetStatusBarLightMode(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {
                // 非Flyme系统
            }
        }
        return result;
    }

    /**
     * 设置MIUI状态栏图标为深色
     *
     * @return 是MIUI且设置成功时返回true
     */
    private static boolean MIUISetStatusBarLightMode(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            Class<? extends Window> clazz = window.getClass();
            try {
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                int darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);
                }
                result = true;
            } catch (Exception e) {
                // 非MIUI系统
            }
        }
        return result;
    }

    private static void setSystemLightMode(Window window, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = window.getDecorView();
            int visibility = decorView.getSystemUiVisibility();
            if (dark) {
                visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                visibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(visibility);
        }
    }

    private static boolean isMIUI() {
        try {
            Class.forName("android.view.MiuiWindowManager$LayoutParams");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private static boolean isFlyme() {
        try {
            WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            return true;
        } catch (NoSuchFieldException e) {
            return false;
        }
    }

    /**
     * 在颜色上叠加一层黑色遮罩
     */
    private static int calculateStatusColor(int color, int alpha) {
        if (alpha == 0) {
            return color;
        }
        float a = 1 - alpha / 255f;
        int red = (int) (Color.red(color) * a + 0.5);
        int green = (int) (Color.green(color) * a + 0.5);
        int blue = (int) (Color.blue(color) * a + 0.5);
        return Color.argb(Color.alpha(color), red, green, blue);
    }

    /**
     * 4.4 上让内容布局留出状态栏的位置
     */
    private static void setRootView(Activity activity) {
        ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
        for (int i = 0, count = parent.getChildCount(); i < count; i++) {
            View childView = parent.getChildAt(i);
            if (childView instanceof ViewGroup) {
                childView.setFitsSystemWindows(true);
                ((ViewGroup) childView).setClipToPadding(true);
            }
        }
    }

    private static int getStatusBarHeight(Activity activity) {
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
