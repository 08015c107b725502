/*
 * Runs a splash screen that shows one startup advert and then opens the host's main screen. After
 * the view is built, operationUI either starts a plain 3-second timer or, 2 seconds in, picks one
 * of two ad SDKs by alternating a tag stored in SharedPreferences. When the SplashAD SDK has no
 * advert, a server-listed house advert is tried, and then the timer. Each route that leaves the
 * screen goes through jumpToMain, which needs setIntentMain to have been called beforehand and
 * finishes the activity. Separately, init refreshes the logged-in user's role flags and designer
 * store id in the saved login data.
 */
package com.ixrorel.uilib.ui.welcome;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.google.gson.reflect.TypeToken;
import com.lanlavel.uilib.R;
import com.ixrorel.appframe.GlideApp;
import com.ixrorel.appframe.utils.DeviceUtil;
import com.ixrorel.appframe.view.Dialog.PermisionWarnDialog;
import com.ixrorel.middleware.base.fragment.BaseMiddleSupportFragment;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.login.LoginBean;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.utils.onlineconfig.OnlineConfigUtil;
import com.ixrorel.middleware.utils.permision.CheckPermisionUtil;
import com.ixrorel.middleware.utils.sharedpreferences.SharedPreferencesUtil;
import com.ixrorel.uilib.netbean.common.SpanshAdBean;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * 欢迎页面
 */
public class UILib_WelcomeFragment_v1 extends BaseMiddleSupportFragment implements SplashADListener {
    private String TAG = "UILib_WelcomeFragment";
    /**
     * Holds -1 until setLayoutId supplies a layout id; onGetLayoutView then replaces -1 with the
     * default layout, so setLayoutId only takes effect if called before the view is inflated.
     */
    private int mLayoutId=-1;


    /**
     * Target of the exit paths; while it is null, jumpToMain starts nothing and the fragment stays
     * on screen.
     */
    private Intent mIntentMain;

    private FrameLayout flash_ll_welcome;

    @Override
    protected void init() {
        // The role lookup runs apart from the advert flow and only for a logged-in user; its
        // callbacks write to the stored LoginBean, not to this fragment.
        if (LoginHelperUtil.isLogined()) {
            getRoleInfo();
        }
    }

    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
        if(mLayoutId==-1){
            mLayoutId=R.layout.ulib_welcome_v1_fragment;
        }
        View view = inflater.inflate(mLayoutId, container, false);
        return view;
    }

    @Override
    protected void findViews(View view) {
        flash_ll_welcome = (FrameLayout) view.findViewById(R.id.flash_ll_welcome);
        // Container that each advert source draws into: the SplashAD SDK, the TTAdSdk splash view,
        // and the house image with its label.
        splash_container = (FrameLayout) view.findViewById(R.id.splash_container);
    }

    @Override
    protected void setListeners() {

    }

    private FrameLayout splash_container;
    /**
     * Held in a field so the SplashAD instance created by fetchSplashAD stays referenced while the
     * advert is shown.
     */
    private SplashAD splashAD;
    private TTAdNative mTTAdNative;
    @Override
    protected void operationUI() {
        //先走两秒闪屏
        //再走广告
        //最后跳转
        if (OnlineConfigUtil.checkModeVersion()) {
            // When checkModeVersion is true, no advert is requested at all; play() alone moves to
            // the main screen after 3 seconds, and the delayed runnable below returns without
            // acting.
            play();
        }
        final  UILib_WelcomeFragment_v1 fragment=this;
        new Handler().postDelayed(new Runnable() {//2秒后加载开屏广告

            @Override
            public void run() {
                // The runnable fires 2 seconds later, and the fragment may have been removed by
                // then; without this check, getContext() below could be null.
                if (!isAdded()) {
                    return;
                }
                if (!OnlineConfigUtil.checkModeVersion()) {
                // Alternation: an empty tag or "csj_ad" selects the SplashAD path and stores
                // "tx_ad"; "tx_ad" selects TTAdSdk and stores "csj_ad". Example: the first launch
                // has no tag, shows SplashAD and saves "tx_ad"; the second shows TTAdSdk and saves
                // "csj_ad"; the third is SplashAD again. Any other stored value matches neither
                // branch.
                String  mCurrentAdTag=SharedPreferencesUtil.getInstance(getContext()).getString("splash_ad_tag");
                // 腾讯广告与穿山甲广告轮流展示
                if (TextUtils.isEmpty(mCurrentAdTag)||"csj_ad".equals(mCurrentAdTag)){
                    // From API 23, runtime permissions are checked before fetching; on older
                    // versions they are granted at install, so the fetch starts directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        checkAndRequestPermission();
                    } else {
                        fetchSplashAD(getActivity(), splash_container, null, "YOUR_GDT_APP_ID", "YOUR_GDT_SPLASH_POS_ID", fragment, 0);
                    }
                    // The tag is written right after the request starts, not on success, so the
                    // next launch switches source even if this one fails or is still waiting for a
                    // permission answer.
                    SharedPreferencesUtil.getInstance(getContext()).putString("splash_ad_tag","tx_ad");
                }else if("tx_ad".equals(mCurrentAdTag)) {
                    intiTTad();
                    SharedPreferencesUtil.getInstance(getContext()).putString("splash_ad_tag","csj_ad");

                }
                }
            }
        }, 2000);
    }

    @Override
    protected void findExtras(Bundle savedInstanceState) {

    }


    @Override
    protected void clearMemory() {
    }

    /**
     * Must be called before the view is created; see mLayoutId.
     */
    public void setLayoutId(int layoutid){
        mLayoutId=layoutid;
    }

    public void setIntentMain(Intent mIntentMain) {
        this.mIntentMain = mIntentMain;
    }

    /**
     * Called from several places: ad dismissal, clicks, skip, the 3-second timer and the dialog.
     * The first call finishes the activity, so isFinishing() turns true and any later call, such
     * as a timer still pending after a click, starts nothing more.
     */
    private void jumpToMain(){
        if (mIntentMain!=null&&getActivity()!=null&&!getActivity().isFinishing()){
            startActivity(mIntentMain);
            getActivity().finish();
        }
    }

    /**
     * Timer
     */
    private void play() {
        // Posts jumpToMain 3000 ms later on the handler of the calling thread's looper; it is used
        // when no advert can be shown and alongside the house advert.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                jumpToMain();
            }

        }, 3000);
    }

    @Override
    public void onADDismissed() {
        Log.i(TAG, "广告展示时间结束（5s）或者用户点击关闭时调用");
        // Ends the SplashAD flow; this path schedules no play() timer, so this callback or a click
        // is what leaves the screen.
        jumpToMain();
    }

    @Override
    public void onNoAD(AdError adError) {
        Log.i(TAG, "广告拉取超时（3s）或者没有广告时调用");
        // When the SplashAD SDK reports no advert, the house advert from the server is tried
        // instead.
        loadMyAdData();
    }

    @Override
    public void onADPresent() {
        Log.i(TAG, "广告拉取成功");
    }

    @Override
    public void onADClicked() {
        // A click leaves for the main screen at once, the same as a dismissal.
        jumpToMain();
    }

    @Override
    public void onADTick(long millisUntilFinish) {

    }

    @Override
    public void onADExposure() {

    }

    @Override
    public void onADLoaded(long l) {

    }



    /**********
     * 以下是动态模式下，申请权限部分
     ***********************/
    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermission() {
        // Only the three permissions below are checked; each one not yet granted is collected, so
        // the request asks for just the missing ones.
        List<String> lackedPermission = new ArrayList<String>();
        if (getActivity().checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        // 权限都已经有了，那么直接调用SDK
        if (lackedPermission.size() == 0) {
            // Nothing is missing, so the advert is fetched at once without a permission prompt.
            fetchSplashAD(getActivity(), splash_container, null,  "YOUR_GDT_APP_ID", "YOUR_GDT_SPLASH_POS_ID", this, 0);
        } else {
            // 请求所缺少的权限，在onRequestPermissionsResult中再看是否获得权限，如果获得权限就可以调用SDK，否则不要调用SDK。
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // Request code 1024 is matched in onRequestPermissionsResult; the fetch waits until
            // the user answers.
            requestPermissions(requestPermissions, 1024);
        }
    }

    /**
     * Returns false at the first denied entry; an empty array returns true because the loop never
     * runs.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a full grant for request 1024 starts the SplashAD fetch; otherwise the warning
        // dialog is shown and no advert is requested.
        if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
            fetchSplashAD(getActivity(), splash_container, null, "YOUR_GDT_APP_ID", "YOUR_GDT_SPLASH_POS_ID", this, 0);
        } else {
            // 如果用户没有授权，那么应该说明意图，引导用户去设置里面授权。
            sharePermisionWarnDialog();
        }
    }

    private void fetchSplashAD(Activity activity, ViewGroup adContainer, View skipContainer,
                               String appId, String posId, SplashADListener adListener, int fetchDelay) {
        // Callers here pass skipContainer as null and fetchDelay as 0; fetchAndShowIn places the
        // advert into adContainer, and the outcome comes back through adListener, which is this
        // fragment.
        splashAD = new SplashAD(activity, skipContainer, appId, posId, adListener, fetchDelay);
        splashAD.fetchAndShowIn(adContainer);
    }

    private PermisionWarnDialog mPermisionWarnDialog;
    /**
     * 没有权限弹出提示dialog
     */
    private void sharePermisionWarnDialog(){
        // Created once and reused; the click listener is attached only at creation.
        if (mPermisionWarnDialog==null){
            mPermisionWarnDialog=new PermisionWarnDialog();
            mPermisionWarnDialog.setWarn_content("请到设置->更多设置->权限管理->"+getString(R.string.app_name)+" 中允许该应用访问IMEI权限，否则应用将不能正常使用！");
            mPermisionWarnDialog.setOnClickBtListner(new PermisionWarnDialog.OnClickBtListner() {
                @Override
                public void OnSure() {
                    // Opens the main screen if one is set, then the app settings page on top of
                    // it, and closes the splash activity.
                    if (mIntentMain != null&&getActivity()!=null) {
                        startActivity(mIntentMain);
                    }
                    CheckPermisionUtil.openSettingPager(getContext());
                    getActivity().finish();
                }

                @Override
                public void OnCancle() {
                    // Declining the settings trip continues to the main screen without an advert.
                    jumpToMain();
                }
            });
        }

        try {
            // When the dialog is already attached, it is removed and shown again, so a repeated
            // denial shows it again rather than adding a second copy.
            if (!mPermisionWarnDialog.isAdded()) {
                mPermisionWarnDialog.show(getChildFragmentManager(), "PermisionWarnDialog");
            } else {
                getChildFragmentManager().beginTransaction().remove(mPermisionWarnDialog).commit();
                mPermisionWarnDialog.show(getChildFragmentManager(), "PermisionWarnDialog");

            }
        } catch (Exception e) {
            // show() throws once the fragment state has been saved; the exception is caught and
            // logged, and no dialog appears.
            Log.e("", "在onSavedInstanceState调用后调用show导致错误");
        }
    }

    private void loadMyAdData(){
        // Requests the house advert list, with the media and ad-slot numbers as body parameters;
        // this is reached only from onNoAD.
        RequestParams requestParams=NetParamtProvider.getRequestParams("https://ads.example/api/adv1/advert/mlist");
        requestParams.addBodyParameter("medianum","YOUR_MEDIA_NUM");
        requestParams.addBodyParameter("adsnum","YOUR_ADS_NUM");
        MyHttpManagerMiddle.getHttp(requestParams, "获取开屏广告接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<SpanshAdBean>>() {
            @Override
            public Type getType() {
                // Describes the response envelope so the helper can parse ResponseMessage into a
                // list of SpanshAdBean; the anonymous TypeToken subclass keeps the generic type at
                // runtime.
                return new TypeToken<ResponseMessage<List<SpanshAdBean>>>(){}.getType();
            }

            @Override
            public void onSuccess(String code, String msg, List<SpanshAdBean> listbean) {
                // The response can arrive after the fragment is gone, when getResources() is no
                // longer usable.
                if (!isAdded()) {
                    return;
                }
                // Only the first bean of a non-empty list is shown; an empty or null list, a
                // non-success code, or an error all fall back to the 3-second timer.
                if (getResources().getString(com.ixrorel.middleware.R.string.success_code).equals(code)) {
                    if (listbean!=null&&listbean.size()>0) {
                        showMySpansh(listbean.get(0));
                    }else{
                        play();
                    }
                }else {
                    play();
                }
            }

            @Override
            public void onError(Throwable ex) {
                play();
            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }
        });
    }

    private void showMySpansh(final SpanshAdBean spanshAdBean){
        // Builds the house advert by hand: a full-bleed image plus a label, both added to
        // splash_container, followed by the 3-second timer, so the advert stays up for 3 seconds
        // unless it is tapped.
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves for the main screen first, then tries the advert link; when both URLs are
                // empty, only the jump happens.
                jumpToMain();
                //跳转连接
                // 跳转到一个外部链接
                // 定义Intent对象
                Intent intent = new Intent();
                // 设置Action属性
                intent.setAction("android.intent.action.VIEW");
                // The download URL, when present, takes precedence over the page URL. Example:
                // with both url and downurl set, downurl is opened; with downurl empty, url is
                // opened.
                String jumpurl=spanshAdBean.getUrl();
                if (!TextUtils.isEmpty(spanshAdBean.getDownurl())){
                    jumpurl=spanshAdBean.getDownurl();
                }
                if (TextUtils.isEmpty(jumpurl)) {
                    return;
                }
                // 定义链接信息
                Uri content_url = Uri.parse(jumpurl);
                // 设置Data属性
                intent.setData(content_url);
                // 启动跳转
                try {
                    // If no installed app handles the VIEW intent for the link, the exception is
                    // caught and logged.
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "no activity to open ad link");
                }
            }
        });
        // Glide loads the image asynchronously; the view is added right away and fills in when the
        // image arrives.
        GlideApp.with(getContext()).load(spanshAdBean.getImgurl()).into(imageView);
        splash_container.addView(imageView);


        TextView textView=new TextView(getContext());
        // Label laid over the advert; setMargins and setPadding take pixels, while setTextSize(15)
        // is in scaled sp.
        textView.setText("推广");
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setBackgroundResource(R.drawable.uilib_ad_bag);
        textView.setTextSize(15);
        FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(WRAP_CONTENT,WRAP_CONTENT);
        // With only RIGHT set, FrameLayout keeps the label at the top vertically, so it sits in
        // the top-right corner.
        layoutParams.gravity= Gravity.RIGHT;
        layoutParams.setMargins(0,16,20,0);
        textView.setLayoutParams(layoutParams);
        textView.setPadding(5,3,5,3);
        splash_container.addView(textView);
        // The house advert has no dismissal callback, so this timer is what moves on.
        play();
    }

    //获取用户是否有设计师身份
    private void getDesignerInfo() {
        RequestParams requestParams = NetParamtProvider.getRequestParams("https://users.example/api/smarket/point/designerinfo");
        // Sends the stored user id; this is called only from getRoleInfo when the designer role is
        // present.
        requestParams.addBodyParameter("userid", LoginHelperUtil.getUserId());
        MyHttpManagerMiddle.postHttpCode(requestParams, "获取设计师基本信息接口：", new MyHttpManagerMiddle.ResultProgressCallback<DesignerBean>() {

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<DesignerBean>>() {
                }.getType();
            }

            @Override
            public void onSuccess(String code, String msg, DesignerBean designerBean) {
                // A success code with a bean marks the user as a designer and stores the bean's
                // pointid as the store id; a success with no bean, or any other code, clears both.
                // An error leaves the stored login data untouched.
                if (getResources().getString(R.string.success_code).equals(code)) {
                    if (designerBean != null) {
                        LoginBean loginBeanTem = LoginHelperUtil.getLoginData();
                        loginBeanTem.setIsDesigner(1);
                        loginBeanTem.setStoreId(designerBean.getPointid());
                        LoginHelperUtil.saveLoginData(loginBeanTem);
                    } else {
                        LoginBean loginBeanTem = LoginHelperUtil.getLoginData();
                        loginBeanTem.setIsDesigner(0);
                        loginBeanTem.setStoreId("");
                        LoginHelperUtil.saveLoginData(loginBeanTem);
                    }
                } else {
                    LoginBean loginBeanTem = LoginHelperUtil.getLoginData();
                    loginBeanTem.setIsDesigner(0);
                    loginBeanTem.setStoreId("");
                    LoginHelperUtil.saveLoginData(loginBeanTem);
                }

            }

            @Override
            public void onError(Throwable ex) {

            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }
        });
    }

    //获取用户角色权限
    private void getRoleInfo() {
        RequestParams requestParams = NetParamtProvider.getRequestParams("https://users.example/api/admin/user/grouplist");
        // Fetches the current user's role groups; no body parameters are added here.
        MyHttpManagerMiddle.postHttpCode(requestParams, "获取用户角色权限接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<RoleBean>>() {

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<List<RoleBean>>>() {
                }.getType();
            }

            @Override
            public void onSuccess(String code, String msg, List<RoleBean> roleBeans) {
                if (getResources().getString(R.string.success_code).equals(code)) {
                    LoginBean loginBeanTem = LoginHelperUtil.getLoginData();
                    if (roleBeans != null) {
                        // Flags are reset to 0 before the loop, so a role no longer returned also
                        // clears locally; then each matching role code sets its flag. Example:
                        // codes [DESIGNER_ROLE] give isDesigner 1 and isTaskProxy 0, and
                        // getDesignerInfo is requested for the store id.
                        loginBeanTem.setIsDesigner(0);
                        loginBeanTem.setIsTaskProxy(0);
                        for (int i = 0; i < roleBeans.size(); i++) {
                            if (LoginBean.DESIGNER_ROLE.equals(roleBeans.get(i).getCode())) {
                                loginBeanTem.setIsDesigner(1);
                            } else if (LoginBean.TASKPROXY_ROLE.equals(roleBeans.get(i).getCode())) {
                                loginBeanTem.setIsTaskProxy(1);
                            }
                        }
                        // The store id is not set in this branch; getDesignerInfo fills or clears
                        // it for designers, and otherwise it keeps its saved value.
                        if (loginBeanTem.getIsDesigner() == 1){
                            getDesignerInfo();
                        }
                    } else {
                        loginBeanTem.setIsDesigner(0);
                        loginBeanTem.setIsTaskProxy(0);
                        loginBeanTem.setStoreId("");
                    }
                    // Saves the flag changes; a request error leaves the saved data unchanged,
                    // because onError does nothing.
                    LoginHelperUtil.saveLoginData(loginBeanTem);
                } else {
                    // A non-success code is treated as having no roles: both flags are cleared and
                    // the store id is emptied.
                    LoginBean loginBeanTem = LoginHelperUtil.getLoginData();
                    loginBeanTem.setIsDesigner(0);
                    loginBeanTem.setIsTaskProxy(0);
                    loginBeanTem.setStoreId("");
                    LoginHelperUtil.saveLoginData(loginBeanTem);
                }

            }

            @Override
            public void onError(Throwable ex) {

            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }
        });
    }

    /**
     * Shape of the designer-info response given by getType; only pointid is read here.
     */
    public class DesignerBean{

        private String designerid;
        private String userid;
        private String pointid;
        private String tooltag;
        private LoginBean userdata;

        public String getDesignerid() {
            return designerid;
        }

        public void setDesignerid(String designerid) {
            this.designerid = designerid;
        }

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getPointid() {
            return pointid;
        }

        public void setPointid(String pointid) {
            this.pointid = pointid;
        }

        public String getTooltag() {
            return tooltag;
        }

        public void setTooltag(String tooltag) {
            this.tooltag = tooltag;
        }

        public LoginBean getUserdata() {
            return userdata;
        }

        public void setUserdata(LoginBean userdata) {
            this.userdata = userdata;
        }
    }

    /**
     * One role-group entry; only code is compared, against LoginBean.DESIGNER_ROLE and
     * LoginBean.TASKPROXY_ROLE.
     */
    public class RoleBean {

        private String groupid;
        private String code;
        private String name;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getGroupid() {
            return groupid;
        }

        public void setGroupid(String groupid) {
            this.groupid = groupid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }


    private void intiTTad() {
        // The native loader must exist before loadCsjAd, which calls loadSplashAd on mTTAdNative.
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(getContext());
        TTAdSdk.getAdManager().requestPermissionIfNecessary(getContext());
        loadCsjAd();
    }

    private void loadCsjAd() {

        float screenWidth = DeviceUtil.getScreenWidth(getContext());
        float screenHeight = DeviceUtil.getScreenHeight(getContext());
        // The slot asks for the splash code id, with deep links allowed and a 1080x1920 accepted
        // image size.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_CSJ_SPLASH_CODE_ID") //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.d("穿山甲广告", s);
                // Load errors and timeouts fall back to the 3-second timer.
                play();
            }

            @Override
            public void onTimeout() {
                play();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                Log.d(TAG, "开屏广告请求成功");
                // A null ad falls back to the timer as well.
                if (ad == null) {
                    play();
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                // The SDK view is shown only when the view, the container and a live activity all
                // exist, after the container is cleared; otherwise the fragment leaves for the
                // main screen at once.
                if (view != null && splash_container != null && getActivity() != null && !getActivity().isFinishing()) {
                    splash_container.removeAllViews();
                    //把SplashView 添加到ViewGroup中,注意开屏广告view：width >=70%屏幕宽；height >=50%屏幕高
                    splash_container.addView(view);
                } else {
                    jumpToMain();
                }
                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d(TAG, "onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d(TAG, "onAdShow");
                    }

                    @Override
                    public void onAdSkip() {
                        Log.d(TAG, "onAdSkip");
                        jumpToMain();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d(TAG, "onAdTimeOver");
                        jumpToMain();
                    }
                });
                // 下载类广告
                if (ad.getInteractionType() == 4) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        boolean hasShow = false;

                        @Override
                        public void onIdle() {
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName,
                                                     String appName) {
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName,
                                                     String appName) {
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName,
                                                     String appName) {
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                        }
                    });
                }
            }
        });

    }
}
