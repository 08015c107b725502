/*
 * Base activity that runs a fixed setup order and offers network checks to subclasses. onCreate
 * runs xUtils view injection and then setLayoutView. It then inserts a title bar above the new
 * layout, and then calls findExtras, findViews and setListeners. onPostCreate calls init and then
 * operationUI, and onDestroy calls clearMemory. The title bar step needs the layout from
 * setLayoutView, because it adds itself to the first child of the content frame. checkNetwork
 * writes its result into AVAILABLE_NET_TYPE. getNetworkType re-runs it and reads that field, and
 * isWifiConnected compares the field with TYPE_WIFI.
 */
package com.ixrorel.appframe.base.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixrorel.appframe.view.titlebar.Titlebar;

import org.xutils.x;

/**
 * <br>主要任务：Activity基类
 *
 */
public abstract class BaseTitleBarActivity extends FragmentActivity {

    private String TAG = "BaseTitleBarActivity";

    /**
     * Null until initTitleBar creates it, and stays null if the Titlebar constructor throws.
     */
    private Titlebar mTitlebar;

    /**
     * 无网络
     */
    public int NONET_TYPE = -1;

    /**
     * Starts at 0, the same value as ConnectivityManager.TYPE_MOBILE, so it is only meaningful
     * after checkNetwork has run.
     */
    private int AVAILABLE_NET_TYPE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.gc();
        // Injection runs before any subclass hook, so annotated fields are set when setLayoutView
        // and findViews run.
        x.view().inject(this);
        //设置资源文件
        setLayoutView();

        //初始化标题栏
        initTitleBar();
        //初始化intent 数据
        findExtras();
        //初始化View
        findViews();
        //初始化监听
        setListeners();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        //数据初始化
        init();
        // Runs after init, so UI work can use the data that init prepared.
        operationUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //资源回收
        clearMemory();
    }

    /**
     * 初始头部标题栏
     */
    protected void initTitleBar() {
        // Any failure here is logged and swallowed, so the activity still starts without a title
        // bar.
        try {
            mTitlebar = new Titlebar(this);
            mTitlebar.bindView();
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mTitlebar.setLayoutParams(linearParams);
            mTitlebar.setFitsSystemWindows(true);
            // android.R.id.content holds the views set by setLayoutView, and child 0 is the
            // subclass's root layout. With no layout set, getChildAt(0) is null and the
            // NullPointerException goes to the catch below.
            ViewGroup contentGroup = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
            // Index 0 puts the bar before every existing child, which is the top in a vertical
            // LinearLayout root. The params above are LinearLayout ones for that reason.
            contentGroup.addView(mTitlebar, 0);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * May return null, or a bar that was built but never attached if a later step in initTitleBar
     * threw.
     */
    protected Titlebar getTitlebar() {
        return mTitlebar;
    }

    /**
     * 设置资源文件
     */
    protected abstract void setLayoutView();

    /**
     * 初始化Extras中的参数
     */
    protected abstract void findExtras();

    /**
     * 初始化view
     */
    protected abstract void findViews();

    /**
     * 初始化监听
     */
    protected abstract void setListeners();

    /**
     * 初始化数据
     */
    protected abstract void init();

    /**
     * 操作UI
     */
    protected abstract void operationUI();

    /**
     * 资源回收
     */
    protected abstract void clearMemory();

    /**
     * 检查网络是否可用，同时返回当前可用的网络状态类型
     *
     * @return 值为 true - 网络可用；值为 false - 网络不可用
     */
    protected boolean checkNetwork() {
        // Returns true at the first CONNECTED entry, whatever its type. Wi-Fi stores TYPE_WIFI.
        // The five listed mobile subtypes store TYPE_MOBILE, and other mobile subtypes store
        // NONET_TYPE (-1). Other types and no connection at all store
        // NONET_TYPE.
        boolean isAvailable = false;
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager == null) {
            Log.w(TAG, "checkNetwork()...获取ConnectivityManager对象失败");
            AVAILABLE_NET_TYPE = NONET_TYPE;
        } else {
            NetworkInfo[] networkInfos = connManager.getAllNetworkInfo();
            if (networkInfos != null && networkInfos.length > 0) {
                for (int index = 0; index < networkInfos.length; index++) {
                    // The loop stops at the first CONNECTED entry, so the array order decides the
                    // stored type when several networks are up.
                    if (networkInfos[index].getState() == NetworkInfo.State.CONNECTED) {
                        int type = networkInfos[index].getType();
                        switch (type) {
                            case ConnectivityManager.TYPE_MOBILE:
                                // 移动网络，按子类型区分
                                type = networkInfos[index].getSubtype();
                                switch (type) {
                                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                                    case TelephonyManager.NETWORK_TYPE_UMTS:
                                        AVAILABLE_NET_TYPE = ConnectivityManager.TYPE_MOBILE;
                                        break;
                                    default:
                                        AVAILABLE_NET_TYPE = NONET_TYPE;
                                        break;
                                }
                                break;
                            case ConnectivityManager.TYPE_WIFI:
                                // Wifi
                                AVAILABLE_NET_TYPE = type;
                                break;
                            default:
                                AVAILABLE_NET_TYPE = NONET_TYPE;
                                break;
                        }
                        isAvailable = true;
                        break;
                    }
                }
                // Resets the field when nothing is connected, so a type from an earlier call does
                // not remain.
                if (!isAvailable) {
                    AVAILABLE_NET_TYPE = NONET_TYPE;
                }
            } else {
                Log.w(TAG, "checkNetwork()...获取NetworkInfo对象失败");
                AVAILABLE_NET_TYPE = NONET_TYPE;
            }
        }
        return isAvailable;
    }

    /**
     * 获取当前可用的网络类型
     *
     * @return 网络类型
     */
    protected int getNetworkType() {
        // Called only for its side effect on AVAILABLE_NET_TYPE, and its boolean result is
        // dropped. Each call queries ConnectivityManager again.
        checkNetwork();
        return AVAILABLE_NET_TYPE;
    }

    /**
     * 检测 WIFI 是否可用
     *
     * @return 值为 true - WIFI 可用；值为 false - WIFI 不可用
     */
    protected boolean isWifiConnected() {
        // True only when the first connected entry is Wi-Fi. A later Wi-Fi entry behind a
        // connected mobile entry gives false.
        int netType = getNetworkType();
        if (netType == ConnectivityManager.TYPE_WIFI) {
            return true;
        } else {
            return false;
        }
    }
}
