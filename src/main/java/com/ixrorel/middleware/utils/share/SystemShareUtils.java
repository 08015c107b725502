/*
 * Shares text, images and links to WeChat, QQ, QZone and Weibo, and opens this app's store page.
 * It works in two ways. The shareMsg overloads send an ACTION_SEND intent straight to a fixed
 * component from the SHARE_TYPE arrays, after checking with isAvilible that the package is
 * installed. The WeChat and QQ SDK methods build SDK requests instead, and the WeChat ones set the
 * destination through getShareToType. copyApkFromAssets copies an asset into a cache file, so that
 * a file path can be shared.
 */
package com.ixrorel.middleware.utils.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ixrorel.middleware.R;
import com.ixrorel.middleware.global.ConstantsMiddle;
import com.ixrorel.middleware.utils.BitmapUtils;
import com.ixrorel.appframe.utils.DeviceUtil;
import com.ixrorel.middleware.utils.login.listeners.QQResultListener;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.xutils.common.util.MD5;
import org.xutils.x;

public class SystemShareUtils {
    //分享类型：第三方文字,第三方图片
    public static int TEXT = 0;
    /**
     * shareMsg compares its type argument against TEXT and DRAWABLE. Any other value sets no MIME
     * type and attaches no stream, so only the subject and text extras go out.
     */
    public static int DRAWABLE = 1;

    /**
     * Each SHARE_TYPE array holds the target package at index 0 and an activity class in that
     * package at index 1. shareMsg checks the package, then sends the intent to that exact
     * component without a chooser.
     */
    public static String[] SHARE_TYPE_WX = {"com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"};
    public static String[] SHARE_TYPE_QQ = {"com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"};
    public static String[] SHARE_TYPE_Qone = {"com.qzone", "com.qzone.ui.operation.QZonePublishMoodActivity"};
    public static String[] SHARE_TYPE_WXQ = {"com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"};
    public static String[] SHARE_TYPE_SINA = {"com.sina.weibo", "com.sina.weibo.composerinde.ComposerDispatchActivity"};
    //分享时的requestcode 微信1000   QQ1001     微信朋友圈1002    新浪微博1003
    public static final int REUSLT_CODE_WX = 1000;
    public static final int REUSLT_CODE_QQ = 1001;
    public static final int REUSLT_CODE_WXQ = 1002;
    public static final int REUSLT_CODE_SINA = 1003;


    /**
     * 去应用市场
     * @param mContext
     * @param requestCode 用于方法回调接收
     */
    public static void openAppStore(Activity mContext, int requestCode) {
        String mAddress = "";
        try {
            mAddress = "market://details?id=" + mContext.getPackageName();
            Intent marketIntent = new Intent("android.intent.action.VIEW");
            marketIntent.setData(Uri.parse(mAddress));
            mContext.startActivityForResult(marketIntent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(x.app(), "应用市场不存在，请到市场为我们评论点赞，谢谢！", Toast.LENGTH_SHORT).show();
        }
    }



//=====================分享=============================分享=============================分享===========================

    /**
     * 获取uri
     *
     * @param drawableId
     * @param appPackageName
     * @return
     */
    private static Uri getResourceUri(int drawableId, String appPackageName) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + appPackageName + "/" + drawableId);
    }
    //==========微信分享

    /**
     * 微信系统分享
     * @param context
     * @param imgurl
     * @param strTitle
     * @param strTitle1
     */
    public static void shareWxSystemShare(Activity context, String imgurl, String strTitle, String strTitle1,
                                          int type) {
        // The String overloads pass a local file path and the int overloads pass a drawable
        // resource id. Java overload resolution then picks the matching shareMsg.
        shareMsg(SHARE_TYPE_WX[0], SHARE_TYPE_WX[1], "微信", strTitle, strTitle1, type, imgurl, context);

    }

    /**
     * 微信系统分享
     * @param context
     * @param imgresid
     * @param strTitle
     * @param strTitle1
     */
    public static void shareWxSystemShare(Activity context, int imgresid, String strTitle, String strTitle1,
                                          int type) {
        shareMsg(SHARE_TYPE_WX[0], SHARE_TYPE_WX[1], "微信", strTitle, strTitle1, type, imgresid, context);
    }

    //==========微信朋友圈分享

    /**
     * 微信朋友圈系统分享
     * @param context
     * @param imgurl
     * @param strTitle
     * @param strTitle1
     */
    public static void shareWxQSystemShare(Activity context, String imgurl, String strTitle, String strTitle1,
                                           int type) {
        // This uses the same WeChat package as the chat share but the timeline component, so the
        // install prompt still names WeChat.
        shareMsg(SHARE_TYPE_WXQ[0], SHARE_TYPE_WXQ[1], "微信", strTitle, strTitle1, type, imgurl, context);

    }

    /**
     * 微信朋友圈系统分享
     * @param context
     * @param imgresid
     * @param strTitle
     * @param strTitle1
     */
    public static void shareWxQSystemShare(Activity context, int imgresid, String strTitle, String strTitle1,
                                           int type) {
        shareMsg(SHARE_TYPE_WXQ[0], SHARE_TYPE_WXQ[1], "微信", strTitle, strTitle1, type, imgresid, context);
    }
    //======QQ分享文件的方法

    /**
     * qq
     *
     * @param context
     * @param imgurl
     * @param strTitle
     * @param strTitle1
     */
    public static void shareQQSystemShare(Activity context, String imgurl, String strTitle, String strTitle1,
                                          int type) {
        shareMsg(SHARE_TYPE_QQ[0], SHARE_TYPE_QQ[1], "QQ", strTitle, strTitle1, type, imgurl, context);
    }
     //======QQ空间分享文件的方法

    /**
     * qq空间
     *
     * @param context
     * @param imgurl
     * @param strTitle
     * @param strTitle1
     */
    public static void shareQoneSystemShare(Activity context, String imgurl, String strTitle, String strTitle1, int type) {
        // QZone is a separate package, so the install check looks for that app rather than QQ.
        shareMsg(SHARE_TYPE_Qone[0], SHARE_TYPE_Qone[1], "QQ空间", strTitle, strTitle1, type, imgurl, context);
    }

    /**
     * 调用系统分享接口     第三方地址
     *
     * @param packageName 分享渠道包名  微信：com.tencent.mm
     * @param activity    分享渠道Activity 微信：com.tencent.mm.ui.tools.ShareImgUI
     * @param appname     用于提示安装的应用名字   微信
     * @param msgTitle    分享标题
     * @param msgText     分享内容
     * @param type        分享内容的类型
     * @param imgurl      分享图片的本地路径
     * @param context     分享所在的activity
     */
    private static void shareMsg(String packageName, String activity, String appname, String msgTitle, String msgText, int type, String imgurl, Context context) {
        // packageName must be non-null. An empty name skips the install check and later opens a
        // chooser instead of a fixed component. The check uses the application context from
        // x.app(), not the passed context.
        if (!packageName.isEmpty() && !isAvilible(x.app(), packageName)) {
            Toast.makeText(context, "请先安装" + appname, Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // NEW_TASK lets startActivity work even when the context passed in is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (type == TEXT) {
                intent.setType("text/plain"); // 纯文本
            } else if (type == DRAWABLE) {
                intent.setType("image/*");
                // imgurl must be a local file path. It is wrapped as a File, not fetched.
                File f = new File(imgurl);
                // From Android 7 a file:// URI may not leave the app, so it goes out through the
                // app's FileProvider with read permission for the receiver.
                Uri u;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // The authority must match a FileProvider declared in the manifest whose paths
                    // cover this file. Otherwise getUriForFile throws IllegalArgumentException.
                    u = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", f);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    u = Uri.fromFile(f);
                }
                intent.putExtra(Intent.EXTRA_STREAM, u);
            }

            // Extras are added only when non-empty, so a null or "" title or text adds no key.
            if (!TextUtils.isEmpty(msgTitle)) {
                intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
            }
            if (!TextUtils.isEmpty(msgText)) {
                intent.putExtra(Intent.EXTRA_TEXT, msgText);
            }
            if (!packageName.isEmpty()) {
                intent.setComponent(new ComponentName(packageName, activity));
                context.startActivity(intent);
            } else {
                // The chooser title is msgTitle, which may be null.
                context.startActivity(Intent.createChooser(intent, msgTitle));
            }
        }
    }

    /**
     * 调用系统分享接口     资源图片
     *
     * @param packageName 分享渠道包名  微信：com.tencent.mm
     * @param activity    分享渠道Activity 微信：com.tencent.mm.ui.tools.ShareImgUI
     * @param appname     用于提示安装的应用名字   微信
     * @param msgTitle    分享标题
     * @param msgText     分享内容
     * @param type        分享内容的类型
     * @param imgresid    分享图片的资源id
     * @param context     分享所在的activity
     */
    private static void shareMsg(String packageName, String activity, String appname, String msgTitle, String msgText, int type, int imgresid, Context context) {
        // This matches the file-path overload except for the image source. There is no
        // FileProvider step or read grant, because the stream is a resource URI.
        if (!packageName.isEmpty() && !isAvilible(x.app(), packageName)) {
            Toast.makeText(context, "请先安装" + appname, Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (type == TEXT) {
                intent.setType("text/plain"); // 纯文本
            } else if (type == DRAWABLE) {
                intent.setType("image/*");
                // The package name comes from DeviceUtil.getPackageInfo(), so the URI points into
                // the resources of that package.
                Uri imgurl = getResourceUri(imgresid, DeviceUtil.getPackageInfo().packageName);
                intent.putExtra(Intent.EXTRA_STREAM, imgurl);
            }

            if (!TextUtils.isEmpty(msgTitle)) {
                intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
            }
            if (!TextUtils.isEmpty(msgText)) {
                intent.putExtra(Intent.EXTRA_TEXT, msgText);
            }
            if (!packageName.isEmpty()) {
                intent.setComponent(new ComponentName(packageName, activity));
                context.startActivity(intent);
            } else {
                context.startActivity(Intent.createChooser(intent, msgTitle));
            }
        }
    }

    /**
     * 检查软件是否安装
     *
     * @param context
     * @param packageName 软件的包名
     * @return true:已安装, false:未安装
     */
    public static boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();//获取packagemanager
        // Every installed package is listed and scanned in turn, so the cost grows with the number
        // of installed apps.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
        for (int i = 0; i < pinfo.size(); i++) {
            // The match ignores case, so "COM.TENCENT.MM" counts as installed when
            // "com.tencent.mm" is present.
            if (pinfo.get(i).packageName.equalsIgnoreCase(packageName))
                return true;
        }
        return false;
    }




    /**
     * 将assets中的文件拷贝到缓存目录，已存在则直接返回路径
     *
     * @param context
     * @param filename
     * @return 文件路径，失败时返回空字符串
     */
    public static String copyApkFromAssets(Context context, String filename) {
        // External cache is used only when storage reports MEDIA_MOUNTED. Otherwise the app's
        // internal cache is used.
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        String path;
        if (sdCardExist) {
            //外部缓存目录
            path = x.app().getExternalCacheDir().getPath();
        } else {
            //内部缓存目录
            path = x.app().getCacheDir().getPath();
        }
        // The name is the MD5 of the asset name with a leading dot and a .png suffix. Each asset
        // name therefore maps to one fixed file, and repeat calls reuse it.
        File file = new File(path + "/." + MD5.md5(filename) + ".png");
        Log.d("FileUtils", "path:" + file.getPath());
        // A cache hit returns the path without comparing contents to the asset, so a changed asset
        // under the same name keeps the old copy.
        if (file.exists()) {
            Log.d("FileUtils", "文件已经写入");
            path = file.getPath();
        } else {
            Log.d("FileUtils", "文件不存在重新写入");
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                Integer index = 0;
                byte[] temp = new byte[1024];
                is = context.getAssets().open(filename);
                file.createNewFile();
                fos = new FileOutputStream(file);
                // read returns -1 at end of stream, which stops the loop. Writing only index bytes
                // keeps a final short chunk, for example 300 bytes, from being padded to 1024.
                while ((index = is.read(temp)) > 0) {
                    fos.write(temp, 0, index);
                }
                fos.close();
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
                closeQuietly(fos);
                closeQuietly(is);
                file.delete();
                return "";
            }
            path = file.getPath();
        }
        return path;
    }



    /**
     * A null stream is skipped and a close failure is swallowed, so cleanup in the catch block
     * cannot throw a second exception.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

//--------------------微信 分享----------------------------
    /**
     * 发送的对话  0
     * 发送到朋友圈 1
     * 发送到收藏 2
     */
    public static final int WX_SESSION = 1;
    /**
     * getShareToType maps 1, 2 and 3 to chat, timeline and favorites. Any other value, 0 included,
     * falls back to chat.
     */
    public static final int WX_CIRCLE = 2;
    public static final int WX_FAVORITE = 3;

    /**
     * 分享文本
     * @param context
     * @param shareContent
     * @param type
     */
    public static void shareWXText(Context context, String shareContent,int type){
        // Null or empty content returns without sending anything and without telling the user.
        if (!TextUtils.isEmpty(shareContent)) {//判断是否有内容
            IWXAPI wxApi = WXAPIFactory.createWXAPI(context, ConstantsMiddle.WX_APPID, false);

            WXTextObject textObj = new WXTextObject();
            textObj.text = shareContent;

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = textObj;
            // The same text fills both the text object and the message description.
            msg.description = shareContent;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("text");
            req.message = msg;
            //设置类型
            req.scene = getShareToType(type);
            wxApi.sendReq(req);
        }
    }




    /**
     * 分享图片
     * @param context
     * @param imgurl
     * @param type
     */
    public static void shareWXImg(Context context, String imgurl,int resid,Bitmap imgBitmap, int type) {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, ConstantsMiddle.WX_APPID, false);
        Bitmap sendBitmap = null;
        // The image source is chosen in order: the path first, then the resource id, where -1
        // means none, then the passed bitmap. At least one of them must yield a bitmap, or the
        // scaling below fails on null.
        if (!TextUtils.isEmpty(imgurl)) {
            sendBitmap = BitmapUtils.getBitmap(imgurl);
        } else if (resid != -1) {
            sendBitmap = BitmapUtils.getBitmap(context, resid);
        } else if (imgBitmap != null) {
            sendBitmap = imgBitmap;
        }

        WXImageObject imgObj = new WXImageObject(sendBitmap);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        // The thumbnail is scaled to 100x100 before the source is recycled, because a recycled
        // bitmap cannot be read. A bitmap passed in by the caller is also recycled here, so the
        // caller must not use it afterwards.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(sendBitmap, 100, 100,true);
        sendBitmap.recycle();
        msg.thumbData = BitmapUtils.getByteFromBitmap(thumbBmp);


        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Every WeChat request here uses the "text" prefix from buildTransaction, whatever its
        // content.
        req.transaction = buildTransaction("text");
        req.message = msg;
        //设置类型
        req.scene = getShareToType(type);
        wxApi.sendReq(req);
    }


    /**
     * 分享链接
     * @param context
     * @param url
     * @param title
     * @param des
     * @param imgurl
     * @param resid
     * @param imgBitmap
     * @param type
     */
    public static void shareWXWebPage(Context context, String url, String title, String des,
                                      String imgurl, int resid,Bitmap imgBitmap, int type){

        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, ConstantsMiddle.WX_APPID, false);

        WXWebpageObject webObj = new WXWebpageObject();
        webObj.webpageUrl = url;

        // The link, title and description travel as a webpage message. Only the thumbnail below is
        // optional.
        WXMediaMessage msg = new WXMediaMessage(webObj);
        msg.title = title;
        msg.description = des;

        Bitmap thumbBmp = null;
        // The thumbnail follows the same path, resource, bitmap order as shareWXImg. Here it is
        // neither scaled nor recycled and may stay null, and it goes to getByteFromBitmap as it
        // is.
        if (!TextUtils.isEmpty(imgurl)) {
            thumbBmp = BitmapUtils.getBitmap(imgurl);
        } else if (resid != -1) {
            thumbBmp = BitmapUtils.getBitmap(context, resid);
        } else if (imgBitmap != null) {
            thumbBmp = imgBitmap;
        }

        msg.thumbData = BitmapUtils.getByteFromBitmap(thumbBmp);


        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = msg;
        //设置类型
        req.scene = getShareToType(type);
        wxApi.sendReq(req);

    }


    /**
     * 分享音乐
     */
    public static void shareWXMusic(){

    }

    /**
     * 分享视频
     */
    public static void shareWXVideo(){

    }

    /**
     * 分享小程序
     */
    public static void shareSmallProgram(){

    }
    /**
     * 构建不同的请求thansaction
     *
     * @return
     */
    private static String buildTransaction(String type) {
        // The transaction is the prefix plus current milliseconds. For example, "text" at millis
        // 42 gives "text42", and a null prefix gives "42".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 设置分享到对话  朋友圈收藏
     * @param type
     * @return
     */
    private static int getShareToType(int type){
        // Chat is the default, so an unrecognised type still produces a valid scene.
        int shareType = SendMessageToWX.Req.WXSceneSession;
        switch(type){
            case WX_SESSION:
                shareType = SendMessageToWX.Req.WXSceneSession;
                break;
            case WX_CIRCLE:
                shareType = SendMessageToWX.Req.WXSceneTimeline;
                break;
            case WX_FAVORITE:
                shareType = SendMessageToWX.Req.WXSceneFavorite;
                break;
        }

        return shareType;
    }


//--------------------QQ 分享----------------------------
    /**
     * shareToQQ
     *
     * @param activity
     * @param url 分享链接
     * @param imgurl 网络图片地址
     * @param imgLocalUrl 本地图片地址
     * @param shareType 为 1 时自动打开QQ空间分享
     */
    public static void shareToQQ(Activity activity, String url, String title, String des, String imgurl, String imgLocalUrl, int shareType) {
        // The instance is created from the application context on each call. The null check below
        // guards against createInstance returning null.
        Tencent QQ = Tencent.createInstance(ConstantsMiddle.QQ_APPID, x.app());
        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        // Only the value 1 adds the QZone auto-open flag. Any other value shares to QQ alone.
        if (shareType == 1) {
            params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
        }
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        // An image key is added only when exactly one source is given. If both the remote and
        // local addresses are set, neither is sent, and if both are empty the share has no image.
        if (TextUtils.isEmpty(imgurl) && !TextUtils.isEmpty(imgLocalUrl)) {
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imgLocalUrl);
        } else if (TextUtils.isEmpty(imgLocalUrl) && !TextUtils.isEmpty(imgurl)) {
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imgurl);
        }

        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, des);
        // The app name shown in the QQ share comes from this module's app_name string resource.
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, activity.getResources().getString(R.string.app_name));
        // The callback listener gets both the activity and the Tencent instance created for this
        // share.
        if (QQ != null)
            QQ.shareToQQ(activity, params, new QQResultListener(activity, QQ));
    }


    /**
     * 分享本地图片到QQ
     * @param activity
     * @param imgLocalUrl 本地图片地址
     * @param shareType 为 1 时自动打开QQ空间分享
     */
    public static void sharePicToQQ(Activity activity, String imgLocalUrl, int shareType) {
        Tencent QQ = Tencent.createInstance(ConstantsMiddle.QQ_APPID, x.app());
        Bundle params = new Bundle();
        // This is an image-only share, so the local path is the content and no link, title or
        // summary is added.
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
        if (shareType == 1) {
            params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
        }
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imgLocalUrl);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, activity.getResources().getString(R.string.app_name));
        if (QQ != null)
            QQ.shareToQQ(activity, params, new QQResultListener(activity, QQ));
    }
}
