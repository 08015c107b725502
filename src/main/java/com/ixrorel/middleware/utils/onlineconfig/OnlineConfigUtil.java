/*
 * Fetches an online config string, stores it in SharedPreferences under "check_version", and later
 * reads it back to answer two yes/no checks. When nothing is stored, both checks return true.
 * checkModeVersion matches rule tokens against the app's versionCode and channel. checkModuleOpen
 * uses the same token grammar but compares the non-version text with a module name. getAd_mode
 * returns a fixed 1.
 */
package com.ixrorel.middleware.utils.onlineconfig;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.appframe.utils.DeviceUtil;
import com.ixrorel.middleware.utils.channel.ChannelUtil;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.utils.sharedpreferences.SharedPreferencesUtil;

import java.lang.reflect.Type;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class OnlineConfigUtil {

    /**
     * keys[0] is the preference name that initOnlineConfig writes, and both checks read it as a
     * literal string, so the two must stay equal.
     */
    private static String[] keys = new String[]{
            "check_version"
    };


    /**
     * 初始话配置信息
     */
    public static void initOnlineConfig() {

        RequestParams requestParams = NetParamtProvider.getRequestParams("https://oms.vendor.example/api/common/getconfig");
        // The body field carries the key name itself as its value.
        requestParams.addBodyParameter("check_version","check_version");
        MyHttpManagerMiddle.postHttp(requestParams, "在线配置接口接口：", new MyHttpManagerMiddle.ResultProgressCallback<OnlineConfigBean>() {
                    @Override
                    public Type getType() {
                        return new TypeToken<ResponseMessage<OnlineConfigBean>>() {
                        }.getType();
                    }

                    @Override
                    public void onSuccess(String code, String msg, OnlineConfigBean bean) {
                        // Each successful reply overwrites the stored config; onSuccess does not
                        // look at code. Errors leave the old value in place.
                        SharedPreferencesUtil.getInstance(x.app()).putString(keys[0], bean.getContent());
                    }

                    @Override
                    public void onError(Throwable arg0) {
                    }

                    @Override
                    public void onCancelled(String arg0) {

                    }

                    @Override
                    public void onLoading(long arg0, long arg1, boolean arg2) {

                    }

                    @Override
                    public void onStarted() {

                    }

                    @Override
                    public void onWaiting() {

                    }
                }
        );
    }

    public static int getAd_mode() {
        // Fixed value; no config is consulted.
        return 1;
    }

    /**
     * 根据在线配置判断当前版本和渠道是否需要检查
     * @return false不检查,true 检查
     */
    public static boolean checkModeVersion(){
        // Config is tokens joined by "_". "1" and "0" switch the mode for the tokens after them.
        // Any other token is a version code, taken from its first digit run or "*", plus a channel, which
        // is the rest of the token, or "*" for any channel. In mode "1" a match returns false.
        // Before any marker or in mode "0", a match returns true. Example: versionCode 12 on
        // channel huawei gives false for "1_12huawei" and true for "0_12*".
        String pre=SharedPreferencesUtil.getInstance(x.app()).getString("check_version");
        // A missing or empty config means the check applies.
        if(!TextUtils.isEmpty(pre)){
            String[] strs=pre.split("_");
            if(strs!=null){
                boolean table=false;
                // Tokens are scanned left to right and the first match returns, so an earlier
                // token takes priority over a later one.
                for (int i=0;i<strs.length;i++){
                    if("1".equals(strs[i])){
                        table=true;
                        continue;
                    }else if("0".equals(strs[i])){
                        table=false;
                        continue;
                    } else if(table){
                        // The first digit run or "*" anywhere in the token is the version. For
                        // example, "huawei12" gives version 12 and channel huawei.
                        Pattern pattern = Pattern.compile("(\\d+|\\*)");
                        Matcher matcher = pattern.matcher(strs[i]);
                        // Every non-marker token must contain digits or "*". Otherwise group() throws
                        // IllegalStateException, and nothing here catches it.
                        matcher.find();
                        String temp=matcher.group();
                        // replace strips every occurrence of the version text, so "12a12" leaves
                        // channel "a".
                        String channle=strs[i].replace(temp,"");
                        // A "*" version matches only when the remaining text equals the current
                        // channel exactly; a numeric version matches that channel or "*".
                        // Integer.parseInt throws NumberFormatException for digit runs beyond int
                        // range.
                        if((!"*".equals(temp) && DeviceUtil.getPackageInfo().versionCode == Integer.parseInt(temp) && (ChannelUtil.getChannel().equals(channle) || "*".equals(channle))) || (ChannelUtil.getChannel().equals(channle) &&( "*".equals(temp) || DeviceUtil.getPackageInfo().versionCode == Integer.parseInt(temp)))){
                            return false;
                        }
                    }else {
                        Pattern pattern = Pattern.compile("(\\d+|\\*)");
                        Matcher matcher = pattern.matcher(strs[i]);
                        matcher.find();
                        String temp=matcher.group();
                        String channle=strs[i].replace(temp,"");
                        if(!"*".equals(temp) && DeviceUtil.getPackageInfo().versionCode == Integer.parseInt(temp)  && (ChannelUtil.getChannel().equals(channle)   || "*".equals(channle))){
                            return true;
                        }else if(ChannelUtil.getChannel().equals(channle) &&( "*".equals(temp) || DeviceUtil.getPackageInfo().versionCode == Integer.parseInt(temp))){
                            return true;
                        }
                    }
                }
                // No token matched: mode "1" at the end gives true, while mode "0" or no marker
                // falls through to false.
                if(table){
                    return true;
                }
            }else{
                return true;
            }
        }else{
            return true;
        }

        return false;
    }

    /**
     * 在线控制某个功能版本
     * @return false不显示，true 显示
     */
    public static boolean checkModuleOpen(String moduleName){
        // Reads the same stored string as checkModeVersion, so one config drives both checks;
        // moduleName must not be null, since equals is called on it.
        String pre=SharedPreferencesUtil.getInstance(x.app()).getString("check_version");
        if(!TextUtils.isEmpty(pre)){
            String[] strs=pre.split("_");
            if(strs!=null){
                boolean table=false;
                for (int i=0;i<strs.length;i++){
                    if("1".equals(strs[i])){
                        table=true;
                        continue;
                    }else if("0".equals(strs[i])){
                        table=false;
                        continue;
                    } else if(table){
                        Pattern pattern = Pattern.compile("(\\d+|\\*)");
                        Matcher matcher = pattern.matcher(strs[i]);
                        matcher.find();
                        String temp=matcher.group();
                        String channle=strs[i].replace(temp,"");
                        // Same matching rules with moduleName in place of the channel. For
                        // example, versionCode 12 with moduleName "pay" gives false for "1_12pay"
                        // and true for "0_*pay".
                        if((!"*".equals(temp) && DeviceUtil.getPackageInfo().versionCode == Integer.parseInt(temp) && (moduleName.equals(channle) || "*".equals(channle))) || (moduleName.equals(channle) &&( "*".equals(temp) || DeviceUtil.getPackageInfo().versionCode == Integer.parseInt(temp)))){
                            return false;
                        }
                    }else {
                        Pattern pattern = Pattern.compile("(\\d+|\\*)");
                        Matcher matcher = pattern.matcher(strs[i]);
                        matcher.find();
                        String temp=matcher.group();
                        String channle=strs[i].replace(temp,"");
                        if(!"*".equals(temp) && DeviceUtil.getPackageInfo().versionCode == Integer.parseInt(temp)  && (moduleName.equals(channle)   || "*".equals(channle))){
                            return true;
                        }else if(moduleName.equals(channle) &&( "*".equals(temp) || DeviceUtil.getPackageInfo().versionCode == Integer.parseInt(temp))){
                            return true;
                        }
                    }
                }
                // Fallthrough works as in checkModeVersion: true if the last marker seen was "1",
                // otherwise false.
                if(table){
                    return true;
                }
            }else{
                return true;
            }
        }else{
            return true;
        }

        return false;
    }

}
