/*
 * Configures the messaging client for one app process, logs a user in, sends messages to a user
 * id, logs out and registers a single event observer. initSDK must run first, in the main process,
 * because it stores the Context the other calls pass down and writes the app key, server address,
 * port and sense mode into ConfigEntity's static fields before ClientCoreSDK is initialised.
 * connectSDK and sendMessageSDK start async sender tasks and report their integer result codes
 * through small callback interfaces, where 0 is success and any other code goes to onError.
 */
package com.lanlavel.gmimlib.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lanlavel.gmimlib.sdk.observer.GMIMSdkObserver;
import com.lanlavel.gmimlib.utils.GMIMLog;
import com.lanlavel.gmimlib.utils.SystemUtils;

import net.openmob.mobileimsdk.android.ClientCoreSDK;
import net.openmob.mobileimsdk.android.conf.ConfigEntity;
import net.openmob.mobileimsdk.android.core.LocalUDPDataSender;

import java.util.UUID;

public class GMIMSdk {

    private static final String TAG = "GMIM";
    /**
     * Shared by connectSDK, sendMessageSDK and loginOutSdk; it is assigned only by initSDK in the
     * main process, so it stays null in any other process or before init.
     */
    private static Context mContext;

    /**
     * Only the process whose name equals the package name configures the SDK; other processes just
     * log a warning. An empty app_key falls back to the LANLAVEL_CLOUD_APP_KEY manifest meta-data,
     * and a missing value there throws IllegalArgumentException.
     */
    public static void initSDK(Context context, String app_key) {

        // Each process of the app runs its own init, so comparing the process name with the
        // package name keeps the client from being configured in secondary processes.
        String current = SystemUtils.getCurProcessName(context);
        String mainProcessName = context.getPackageName();
        if (!mainProcessName.equals(current)) {
            GMIMLog.w(TAG, "Init. Current process : " + current);
        } else {
            GMIMLog.i(TAG, "init : " + current);
            mContext = context;
            if (TextUtils.isEmpty(app_key)) {
                try {
                    ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), (PackageManager.GET_META_DATA));
                    // metaData is null when the manifest declares no meta-data at all, so that
                    // case is checked here and ends in the same IllegalArgumentException as a
                    // missing key.
                    String DeveloperAppKey = ai.metaData == null ? null : ai.metaData.getString("LANLAVEL_CLOUD_APP_KEY");
                    if (TextUtils.isEmpty(DeveloperAppKey)) {
                        throw new IllegalArgumentException(
                                "can't find LANLAVEL_CLOUD_APP_KEY in AndroidManifest.xml.");
                    }
                    ConfigEntity.appKey = DeveloperAppKey;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    // ExceptionInInitializerError is an Error, so callers that catch only
                    // Exception will not stop it.
                    throw new ExceptionInInitializerError("can't find packageName!");
                }
            } else {
                ConfigEntity.appKey = app_key;
            }
            String testUrl = "im.server.example";
            ConfigEntity.serverIP = testUrl;
            ConfigEntity.serverUDPPort = 7901;
            ConfigEntity.setSenseMode(ConfigEntity.SenseMode.MODE_3S);
            // Runs after every ConfigEntity field above has been assigned.
            ClientCoreSDK.getInstance().init(mContext);
        }

    }

    // region connectSDK 连接IM

    public interface ConnectSDKCallback {
        void onSuccess();

        void onError(int code);
    }

    public static void connectSDK(String g_userid, String g_token, ConnectSDKCallback connectSDKCallback) {
        // If the client was not initialised, nothing is sent and neither callback is called.
        if (ClientCoreSDK.getInstance().isInitialed()) {
            new LocalUDPDataSender.SendLoginDataAsync(mContext, g_userid, g_token) {
                @Override
                protected void fireAfterSendLogin(int code) {
                    // Code 0 means the login was sent; any other code is passed to onError
                    // unchanged.
                    if (code == 0) {
                        if (connectSDKCallback != null) {
                            connectSDKCallback.onSuccess();
                        }
                    } else {
                        if (connectSDKCallback != null) {
                            connectSDKCallback.onError(code);
                        }
                    }
                }
            }.execute();
        }
    }

    // endregion connectSDK 连接IM

    // region sendMessageSDK 发送消息

    public interface SendMessageSDKCallback {
        void onSuccess();

        void onError(int code);
    }

    public static void sendMessageSDK(String g_userid, String data, SendMessageSDKCallback sendMessageSDKCallback) {
        // The fourth argument is the message's fingerprint, by which the server tells a resend from a
        // new message: each send gets its own, also two sends in the same millisecond.
        new LocalUDPDataSender.SendCommonDataAsync(mContext, data, g_userid, "-" + UUID.randomUUID(), 1) {
            @Override
            protected void onPostExecute(Integer code) {
                // Any non-zero code is logged and handed to onError as it is.
                if (code == 0) {
                    GMIMLog.i(TAG, "数据发送成功！");
                    if (sendMessageSDKCallback != null) {
                        sendMessageSDKCallback.onSuccess();
                    }
                } else {
                    GMIMLog.i(TAG, "数据发送失败。错误码是：" + code + "！");
                    if (sendMessageSDKCallback != null) {
                        sendMessageSDKCallback.onError(code);
                    }
                }
            }
        }.execute();
    }

    // endregion sendMessageSDK 发送消息

    // region LoginOutSdk 注销IM

    public static int loginOutSdk() {
        // Returns the code sendLoginout gives back; there is no callback for logout.
        return LocalUDPDataSender.getInstance(mContext).sendLoginout();
    }

    // endregion LoginOutSdk 注销IM

    public static void setDebugMode(boolean DEBUG) {
        // A static flag, so it applies to the whole process.
        ClientCoreSDK.DEBUG = DEBUG;
    }

    public static void setGMIMSdkObserver(GMIMSdkObserver GMIMSdkObserver) {
        // One observer object is registered for base chat events, transport data events and
        // message QoS events alike.
        ClientCoreSDK.getInstance().setChatBaseEvent(GMIMSdkObserver);
        ClientCoreSDK.getInstance().setChatTransDataEvent(GMIMSdkObserver);
        ClientCoreSDK.getInstance().setMessageQoSEvent(GMIMSdkObserver);
    }
}
