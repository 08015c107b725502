/*
 * Abstract support-library fragment that builds its view through a fixed series of subclass hooks
 * and offers helpers that query the device's current connection. onCreateView calls
 * onGetLayoutView, findExtras, findViews, setListeners, init and operationUI in that order, so
 * each hook can rely on the work of the ones before it. onDestroy hands cleanup to clearMemory.
 * checkNetwork stores the detected connection kind in a per-instance field, which getNetworkType
 * and isWifiConnected read right after calling it.
 */
package com.ixrorel.appframe.base.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseSupportFragment extends Fragment {

    /**
     * Last connection kind recorded by checkNetwork: ConnectivityManager.TYPE_MOBILE, TYPE_WIFI or
     * NONET_TYPE; it only reflects the device state as of the most recent checkNetwork call.
     */
    private int AVAILABLE_NET_TYPE;

    /**
     * Value stored in AVAILABLE_NET_TYPE when no usable connection is found; it is public, static
     * and non-final.
     */
    public static int NONET_TYPE = -1;

    private String TAG = "BaseSupportFragment";

    /**
     * Root view from onGetLayoutView; null until onCreateView has run.
     */
    public View mRootView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is created first because findViews receives it and the later hooks expect
        // views to be bound.
        mRootView = onGetLayoutView(inflater, container);
        // Arguments are read before views are looked up, so findViews and init can use them;
        // getArguments may be null when no bundle was set.
        findExtras(getArguments());
        findViews(mRootView);
        setListeners();
        init();
        operationUI();
        // If the root view is still attached to a parent, that parent is emptied so the view can
        // be handed back to the new container without an already-has-parent error.
        if (mRootView != null && mRootView.getParent() != null) {
            ViewGroup p = (ViewGroup) mRootView.getParent();
            if (p != null) {
                p.removeAllViewsInLayout();
            }
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Subclass cleanup runs after the framework's own onDestroy.
        clearMemory();
    }

    /**
     * 检查网络
     */
    protected boolean checkNetwork() {
        // Returns true as soon as any reported network is in the CONNECTED state, even when its
        // kind is then recorded as NONET_TYPE, so true means connected, not usable. Example: a
        // connected mobile network with an EDGE subtype gives true while AVAILABLE_NET_TYPE
        // becomes -1.
        boolean result = false;
        // Without an attached activity no system service can be fetched, so false is returned and
        // AVAILABLE_NET_TYPE keeps its previous value.
        if (getActivity() == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            Log.w(TAG, "checkNetwork()...获取ConnectivityManager对象失败");
            AVAILABLE_NET_TYPE = NONET_TYPE;
        } else {
            NetworkInfo[] networkInfo = connectivityManager
                    .getAllNetworkInfo();
            if (networkInfo != null && networkInfo.length > 0) {
                for (int i = 0; i < networkInfo.length; i++) {
                    // Only the first connected entry is classified; the break at the end of this
                    // block skips the rest of the array.
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        int type = networkInfo[i].getType();
                        switch (type) {
                            case ConnectivityManager.TYPE_MOBILE:
                                // type is reused to hold the mobile subtype, which alone decides
                                // the outcome; a subtype not listed below, such as LTE, is
                                // recorded as no network.
                                type = networkInfo[i].getSubtype();
                                // 仅以下移动网络子类型视为可用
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
                            case ConnectivityManager.TYPE_WIFI: // wifi
                                AVAILABLE_NET_TYPE = ConnectivityManager.TYPE_WIFI;
                                break;
                            // Any other connected kind, such as Ethernet or Bluetooth, is recorded
                            // as no network.
                            default:
                                AVAILABLE_NET_TYPE = NONET_TYPE;
                                break;
                        }
                        result = true;
                        break;
                    }
                }
                // 没有已连接的网络时清掉之前保存的类型，否则断网后仍报告为wifi
                if (!result) {
                    AVAILABLE_NET_TYPE = NONET_TYPE;
                }
            } else {
                Log.w(TAG, "checkNetwork()...获取NetworkInfo对象失败");
                AVAILABLE_NET_TYPE = NONET_TYPE;
            }
        }
        return result;
    }

    /**
     * 获取网络类型ConnectivityManager.TYPE_MOBILE,ConnectivityManager.
     * TYPE_WIFI,NONET_TYPE
     *
     * @return 网络类型
     */
    protected int getNetworkType() {
        // A fresh check runs on every call, so the field returned reflects the current connection.
        checkNetwork();
        return AVAILABLE_NET_TYPE;
    }

    /**
     * 检测是否wifi连接状态
     */
    protected boolean isWifiConnected() {
        // Mobile or no network both yield false.
        int type = getNetworkType();
        return type == ConnectivityManager.TYPE_WIFI;
    }


    /**
     * Must return the root view; it is stored in mRootView and passed to findViews.
     */
    protected abstract View onGetLayoutView(LayoutInflater inflater, ViewGroup container);

    protected abstract void findExtras(Bundle arguments);

    protected abstract void findViews(View rootView);

    protected abstract void setListeners();

    protected abstract void init();

    protected abstract void operationUI();

    protected abstract void clearMemory();
}
