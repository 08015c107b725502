/*
 * Reads the app key from manifest meta-data, decodes distribution parameters from deep links and
 * from the first-launch reply, and calls the distribution endpoints. wakeApp and openInstall share
 * one path: decrypt a string with KeyUtil.key1, split it with getParams into mcode and mpage, then
 * put mcode into the stored CodeModel according to mpage and save it through
 * MarketLoginHelperUtil. getUserMarketInfo overwrites the stored member codes with server values,
 * while bindInvateCode only reports its outcome. Each request goes through MarketHttpManagerMiddle
 * with a callback whose getType supplies the Gson type of the wrapped reply.
 */
package com.lanlavel.gumanmarketlibrary;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lanlavel.gumanmarketlibrary.listener.AppWakeUpListener;
import com.lanlavel.gumanmarketlibrary.listener.BindInvateCodeListner;
import com.lanlavel.gumanmarketlibrary.listener.UserMarkectInfoListner;
import com.lanlavel.gumanmarketlibrary.model.AppData;
import com.lanlavel.gumanmarketlibrary.model.CodeModel;
import com.lanlavel.gumanmarketlibrary.model.MyMarketInfoBean;
import com.lanlavel.gumanmarketlibrary.net.MarketHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.lanlavel.gumanmarketlibrary.tools.MarketLoginHelperUtil;
import com.lanlavel.gumanmarketlibrary.tools.StringsTool;
import com.lanlavel.gumanmarketlibrary.tools.net.MarketNetParamtProvider;
import com.ixrorel.appframe.cache.ACache;
import com.ixrorel.appframe.utils.DeviceUtil;
import com.ixrorel.appframe.utils.encrypt.EncryptUtil;
import com.ixrorel.appframe.utils.encrypt.KeyUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 分销核心类，使用泛型接受返回数据
 */
public class MarketCore {
    /**
     * Application context from the constructor; the callbacks use it for resources and toasts,
     * while openInstall shadows it with its own context parameter.
     */
    private Context context;

    /**
     * Reading the key in the constructor stores it as soon as the core exists, before any public
     * method can run.
     */
    public MarketCore(Context applicationContext, String appkeyname) {
        this.context = applicationContext;
        initMarketCore(applicationContext, appkeyname);
    }

    /**
     * 核心类初始化
     *
     * @param applicationContext
     * @param appkeyname meta-data中appkey的名称
     */
    public void initMarketCore(Context applicationContext, String appkeyname) {
        // Only NameNotFoundException is caught, and it is just printed, leaving the key unset; if
        // the named meta-data entry is absent, getString returns null and null is stored.
        try {
            ApplicationInfo applicationInfo = applicationContext.getPackageManager()
                    .getApplicationInfo(applicationContext.getPackageName(), PackageManager.GET_META_DATA);
            String appkey = applicationInfo.metaData.getString(appkeyname);

            //保存appkey
            MarketLoginHelperUtil.setAppKey(appkey);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 唤醒app方法
     *
     * @param intent 携带分销参数的Intent
     */
    public void wakeApp(Intent intent, final AppWakeUpListener appWakeUpListener) {
        // An intent without a data URI is ignored and the listener is never called.
        Uri data = intent.getData();

        if (data != null) {
            //获取地址栏传入的属性
            CodeModel codeModel = MarketLoginHelperUtil.getCodeModel();
            if (codeModel == null) {
                codeModel = new CodeModel();
            }

            // The rd query parameter carries the encrypted parameter string; once decrypted, a
            // value such as "mcode=A1&mpage=p" becomes the map {mcode=A1, mpage=p}.
            String rd = data.getQueryParameter("rd");
            String sDate = EncryptUtil.decrypt(rd, KeyUtil.key1());
            Map<String, String> params = getParams(sDate);
            // getParams returns null only when the decrypted text is null or empty; the toast uses
            // x.app() rather than the stored context, and the listener is not called.
            if (params == null) {
                Toast.makeText(x.app(), "参数获取错误", Toast.LENGTH_SHORT).show();
            } else {
                String mcode = params.get("mcode");
                String mpage = params.get("mpage");
                Log.e("示例分销系统", "mcode:" + mcode + " mpage:" + mpage);
                // mpage decides which field receives mcode; any other page value changes nothing,
                // but the model is still saved and the listener still called.
                if (CodeModel.SHOUTU.equals(mpage)) {
                    //尚未绑定师傅时，更新师徒关系
                    if (TextUtils.isEmpty(MarketLoginHelperUtil.getPmemcode())) {
                        codeModel.setPmemcode(mcode);
                    }
                } else if (CodeModel.BUY.equals(mpage)) {
                    codeModel.setSmemcode(mcode);
                }

                // Saved before the listener runs, so code inside onWakeUp already reads the
                // updated model.
                MarketLoginHelperUtil.saveCodeModel(codeModel);
                // The listener gets the page as the channel and the member code as its data.
                AppData appData = new AppData();
                appData.setChannel(mpage);
                appData.setData(mcode);
                appWakeUpListener.onWakeUp(appData);
            }
        }
    }

    /**
     * Splits on "&" and then "=", keeping only pieces with exactly one "="; for example
     * "a=1&b&c=2=3" yields just {a=1}. A repeated key keeps its last value, and nothing is
     * URL-decoded. When no piece parses, the map is empty rather than null, so callers then get
     * null for mcode and mpage.
     */
    private Map<String, String> getParams(String rd) {
        if (TextUtils.isEmpty(rd))
            return null;
        Map<String, String> map = new HashMap<String, String>();
        String[] pares = rd.split("&");
        for (String para : pares) {
            String[] values = para.split("=");
            if (values != null && values.length == 2) {
                map.put(values[0], values[1]);
            }
        }
        return map;
    }


    /**
     * 判断是否属于分销系统的Intent
     *
     * @param intent 传入Activity的Intent
     */
    public boolean isAvaluableIntent(Intent intent) {
        // A null intent or a null URI gives false; scheme, path and query are only logged, and the
        // decision rests on StringsTool.checkHost alone.
        boolean flag = false;
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                String scheme = uri.getScheme();
                String host = uri.getHost();
                String path = uri.getPath();
                String query = uri.getQuery();

                Log.e("示例分销系统", "scheme:" + scheme + " host:" + host + " path:" + path + " query:" + query);
            }

            if (uri != null && StringsTool.checkHost(uri.getHost())) { //判断host
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 获取分销详细信息
     */
    public void getUserMarketInfo(String userid, final UserMarkectInfoListner userMarkectInfoListner) {

        // Sends only the user id, as ouserid.
        RequestParams requestParams = MarketNetParamtProvider.getRequestParams("https://distribution.example/api/distribution/dmember/getmeminfo");
        requestParams.addBodyParameter("ouserid", userid, MarketNetParamtProvider.CONTENT_TYPE);

        MarketHttpManagerMiddle.postHttpCode(requestParams, "获取我的分销信息接口：",
                new MarketHttpManagerMiddle.ResultProgressCallback<MyMarketInfoBean>() {
                    @Override
                    public void onSuccess(String status, String info, MyMarketInfoBean result) {
                        // Success is a status equal to the market_success_code string resource;
                        // any other status, an error or a cancellation leaves the stored model
                        // untouched and never calls the listener.
                        if (context.getString(R.string.market_success_code).equals(status)) {
                            CodeModel codeModel = MarketLoginHelperUtil.getCodeModel();
                            if (codeModel == null) {
                                codeModel = new CodeModel();
                            }
                            // Both codes are replaced by the server's values, including any
                            // pmemcode that wakeApp or openInstall stored from a link.
                            codeModel.setMemcode(result.getMemcode());
                            codeModel.setPmemcode(result.getPmemcode());
                            MarketLoginHelperUtil.saveCodeModel(codeModel);

                            if (userMarkectInfoListner != null) {
                                userMarkectInfoListner.onData(result);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable ex) {

                    }

                    @Override
                    public void onCancelled(String cex) {
                    }

                    @Override
                    public Type getType() {
                        // Parsed as ResponseMessage wrapping MyMarketInfoBean, matching the
                        // callback's type argument.
                        return new TypeToken<ResponseMessage<MyMarketInfoBean>>() {
                        }.getType();
                    }

                    @Override
                    public void onWaiting() {
                    }

                    @Override
                    public void onStarted() {
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isDownloading) {
                    }
                });
    }


    /**
     * 绑定师徒关系
     *
     * @param userid
     * @param usernickname
     * @param userphoto
     * @param invateCode            邀请码
     * @param bindInvateCodeListner 回调
     */
    public void bindInvateCode(String userid, String usernickname, String userphoto,
                               String invateCode, final BindInvateCodeListner bindInvateCodeListner) {

        // Sends the user id, nickname, photo and the invite code, the last under the pmemcode
        // field.
        RequestParams requestParams = MarketNetParamtProvider.getRequestParams("https://distribution.example/api/distribution/dmember/bindmeminfo");
        requestParams.addBodyParameter("ouserid", userid, MarketNetParamtProvider.CONTENT_TYPE);
        requestParams.addBodyParameter("ousernick", usernickname, MarketNetParamtProvider.CONTENT_TYPE);
        requestParams.addBodyParameter("ouserphoto", userphoto, MarketNetParamtProvider.CONTENT_TYPE);
        requestParams.addBodyParameter("pmemcode", invateCode, MarketNetParamtProvider.CONTENT_TYPE);

        MarketHttpManagerMiddle.postHttpCode(requestParams, "绑定邀请码接口：",
                new MarketHttpManagerMiddle.ResultProgressCallback<MyMarketInfoBean>() {
                    @Override
                    public void onSuccess(String status, String info, MyMarketInfoBean result) {
                        // On success a toast is shown and the listener is called; a failure status
                        // shows the server's info text, and the stored CodeModel is not changed in
                        // either case.
                        if (context.getString(R.string.market_success_code).equals(status)) {
                            Toast.makeText(context, "师徒关系绑定成功", Toast.LENGTH_SHORT).show();
                            if (bindInvateCodeListner != null) {
                                bindInvateCodeListner.onResult();
                            }
                        } else {
                            Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable ex) {
                        // A transport error shows the market_server_fareture_warnning string, and
                        // the listener is not called.
                        Toast.makeText(context, context.getResources().getString(R.string.market_server_fareture_warnning), Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onCancelled(String cex) {
                    }

                    @Override
                    public Type getType() {
                        return new TypeToken<ResponseMessage<MyMarketInfoBean>>() {
                        }.getType();
                    }

                    @Override
                    public void onWaiting() {
                    }

                    @Override
                    public void onStarted() {
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isDownloading) {
                    }
                });
    }

    /**
     * 获取手机相关参数，并上传
     */
    public void openInstall(Context context){
        // The combined device string is only printed; the request below sends individual fields
        // instead.
        String deviceInfo = DeviceUtil.getDeviceInfo();
        System.out.println("设备信息——"+deviceInfo);

        // The flag is written before the request is sent, so upload runs at most once per cache;
        // if the request fails, later calls still skip it.
        String market_install_flag = ACache.get(context).getAsString("market_install_flag");
        if(TextUtils.isEmpty(market_install_flag)){
            ACache.get(context).put("market_install_flag","1");

            //只有第一次打开app则进行获取信息并上传操作
            RequestParams requestParams = MarketNetParamtProvider.getRequestParams("https://distribution.example/s/first");

            // Brand, OS name, model, language, screen size, build id and release, IP and build
            // time are each sent as separate body fields.
            requestParams.addBodyParameter("phone",android.os.Build.BRAND, MarketNetParamtProvider.CONTENT_TYPE);//手机品牌，通过android.os.Build类
            requestParams.addBodyParameter("os","AndroidOS", MarketNetParamtProvider.CONTENT_TYPE);//android手机,ios手机
            requestParams.addBodyParameter("model",android.os.Build.MODEL, MarketNetParamtProvider.CONTENT_TYPE);//手机型号

            requestParams.addBodyParameter("language", Locale.getDefault().getLanguage(), MarketNetParamtProvider.CONTENT_TYPE);//语言获取

            // Screen size and IP are read through x.app(), not through the context parameter.
            requestParams.addBodyParameter("screenwidth", DeviceUtil.getScreenWidth(x.app()), MarketNetParamtProvider.CONTENT_TYPE);//屏幕宽
            requestParams.addBodyParameter("screenheight", DeviceUtil.getScreenHeight(x.app()), MarketNetParamtProvider.CONTENT_TYPE);//屏幕高

            requestParams.addBodyParameter("vsbuild", android.os.Build.ID, MarketNetParamtProvider.CONTENT_TYPE);
            requestParams.addBodyParameter("vsandroid", android.os.Build.VERSION.RELEASE, MarketNetParamtProvider.CONTENT_TYPE);
            requestParams.addBodyParameter("extras", "", MarketNetParamtProvider.CONTENT_TYPE);//摘要

            requestParams.addBodyParameter("ipinner", DeviceUtil.getIpAddress(x.app()), MarketNetParamtProvider.CONTENT_TYPE);//设备IP
            // Build.TIME is when the OS image was built, not the current time.
            requestParams.addBodyParameter("createtime", android.os.Build.TIME, MarketNetParamtProvider.CONTENT_TYPE);//手机系统构建时间

            MarketHttpManagerMiddle.postHttpCode(requestParams, "上传手机参数并获取邀请码接口：",
                    new MarketHttpManagerMiddle.ResultProgressCallback<String>() {
                        @Override
                        public void onSuccess(String status, String info, String result) {
                            // Only a success status with a non-null result is processed; errors
                            // and cancellations are ignored, and no listener is notified.
                            if (context.getString(R.string.market_success_code).equals(status)) {

                                if(result != null){
                                    CodeModel codeModel = MarketLoginHelperUtil.getCodeModel();
                                    if (codeModel == null) {
                                        codeModel = new CodeModel();
                                    }

                                    // The reply is decrypted with the same key and parsed exactly
                                    // as the rd parameter is in wakeApp, so the same pmemcode and
                                    // smemcode rules apply.
                                    Map<String, String> params = getParams(EncryptUtil.decrypt(result, KeyUtil.key1()));
                                    if (params != null) {
                                        String mcode = params.get("mcode");
                                        String mpage = params.get("mpage");
                                        Log.e("示例分销系统", "mcode:" + mcode + " mpage:" + mpage);
                                        if (CodeModel.SHOUTU.equals(mpage)) {
                                            //尚未绑定师傅时，更新师徒关系
                                            if (TextUtils.isEmpty(MarketLoginHelperUtil.getPmemcode())) {
                                                codeModel.setPmemcode(mcode);
                                            }
                                        } else if (CodeModel.BUY.equals(mpage)) {
                                            codeModel.setSmemcode(mcode);
                                        }

                                        // Saved only when the decrypted reply yields a parameter
                                        // map.
                                        MarketLoginHelperUtil.saveCodeModel(codeModel);

                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable ex) {

                        }

                        @Override
                        public void onCancelled(String cex) {
                        }

                        @Override
                        public Type getType() {
                            // The reply payload is a plain encrypted string, so the wrapper type
                            // is ResponseMessage of String.
                            return new TypeToken<ResponseMessage<String>>() {
                            }.getType();
                        }

                        @Override
                        public void onWaiting() {
                        }

                        @Override
                        public void onStarted() {
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isDownloading) {
                        }
                    });
        }

    }
}
