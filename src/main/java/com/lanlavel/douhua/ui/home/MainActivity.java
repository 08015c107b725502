/*
 * Hosts the main screen: initFragment builds five tab fragments and places them inside a
 * UILib_MainFragment_v1 in container_frameLayout. The activity registers itself for chat unread
 * counts and forwards each count to that host fragment. It also handles market wake-up intents
 * both at start and in onNewIntent, and binds an invite code from the clipboard for logged-in
 * users. Video playback pauses and resumes with the activity lifecycle, and a back press calls
 * onBackPressed only when it comes within 2000 ms of the previous one. A rating prompt is backed
 * by the ACache keys openNum and isCommented.
 */
package com.lanlavel.douhua.ui.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;

import cn.jzvd.JzvdStd;

import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempFragmentActivity;
import com.lanlavel.douhua.ui.mine.MineFragmentV4;
import com.lanlavel.douhua.ui.modul2.DouhuaCircleFragmentV2;
import com.lanlavel.douhua.ui.modul3.ModulFragment3;
import com.lanlavel.douhua.utils.code.ClipBoardUtil;
import com.lanlavel.gmimlib.uikit.GMIMClient;
import com.lanlavel.gmimlib.uikit.db.MessageHandlerDb;
import com.lanlavel.gmimlib.uikit.uiobserver.OnUnreadCountChangeListener;
import com.lanlavel.gumanmarketlibrary.LanlavelMarket;
import com.lanlavel.gumanmarketlibrary.listener.AppWakeUpListener;
import com.lanlavel.gumanmarketlibrary.model.AppData;
import com.ixrorel.appframe.cache.ACache;
import com.ixrorel.appframe.utils.StatusBarUtil;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.view.Dialog.TwoBtWarnDialog;
import com.ixrorel.middleware.view.MyToast;
import com.ixrorel.uilib.ui.home.UILib_MainFragment_v1;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;

@Deprecated
@ContentView(R.layout.uilib_getfragment_module)
public class MainActivity extends TempFragmentActivity implements OnUnreadCountChangeListener{



    /**
     * Assigned in initFragment before any unread count is pushed; onUnreadCountChanged still
     * checks it for null.
     */
    private UILib_MainFragment_v1 fragment;

    @Override
    protected void init() {
        // initFragment runs first so that fragment exists when the initial unread count is
        // delivered below.
        initFragment();
        // Registers for later changes, then reads the stored total once so the badge is correct
        // before any change arrives.
        GMIMClient.setOnUnreadCountChangeListener(this);
        MessageHandlerDb mMessageHandlerDb = new MessageHandlerDb(this);
        onUnreadCountChanged(mMessageHandlerDb.getUnreadAll());

    }

    @Override
    protected void setLayoutView() {
        // From KITKAT up, a false result from the Flyme light-mode call leads to a transparent bar
        // plus the generic light-mode call. A true result, or an older version, gives the bar
        // theme_color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (!StatusBarUtil.FlymeSetStatusBarLightMode(getWindow(), false)){
                StatusBarUtil.setColor(this, getResources().getColor(R.color.transparent), 0);
                StatusBarUtil.StatusBarLightMode(this,StatusBarUtil.StatusBarLightMode(this),true);
            }else {
                StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_color), 0);
            }
        } else {
            StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_color), 0);
        }

    }

    @Override
    protected void findViews() {



    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void operationUI() {
        // 咕漫市场 适配器 注册
        LanlavelMarket.getWakeUp(getIntent(), mAppWakeUpListener);

        // The clipboard invite code is bound only for a logged-in user and only when it is
        // non-empty.
        if (LoginHelperUtil.isLogined()) {
            String inviteCode = ClipBoardUtil.getInviteCode(this);
            if (!TextUtils.isEmpty(inviteCode)) {
                bindInvateCode(inviteCode);
            }
        }
    }



    @Override
    protected void findExtras() {

    }

    @Override
    protected void clearMemory() {
        // Releases every JzvdStd player when the activity clears its memory.
        JzvdStd.releaseAllVideos();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // getIntent keeps returning the launching intent, so an intent delivered to the running
        // activity is passed to the wake-up check directly.
        super.onNewIntent(intent);
        // 激活第三方市场适配器
        LanlavelMarket.getWakeUp(intent, mAppWakeUpListener);
    }

    // 适配器监听
    private AppWakeUpListener mAppWakeUpListener = new AppWakeUpListener() {
        @Override
        public void onWakeUp(AppData appData) {
        }
    };

    /**
     * Becomes true at the first onPause; onResume reads it so the very first resume does not call
     * goOnPlayOnResume.
     */
    private boolean mVideoPaused;

    @Override
    protected void onPause() {
        super.onPause();
        mVideoPaused = true;
        // Playback pauses on every onPause and resumes in onResume.
        JzvdStd.goOnPlayOnPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumed on every return, also after a pause without a stop, but only once onPause
        // has paused it here: on the first resume the current video is the opener's.
        if (mVideoPaused) {
            JzvdStd.goOnPlayOnResume();
        }
    }


    private void initFragment() {

        // The order of this list is the host fragment's tab order: home, mall, circle,
        // ModulFragment3, mine.
        fragment = new UILib_MainFragment_v1();
        List<Fragment> fragments = new ArrayList<>();
        HomeFragmentV2 fragmentV2 = new HomeFragmentV2();
        DrawMallHomeFragmentV2 drawMallHomeFragmentV2 = new DrawMallHomeFragmentV2();//商城
        DouhuaCircleFragmentV2 modulFragment2 = new DouhuaCircleFragmentV2();
        ModulFragment3 modulFragment3= new ModulFragment3();


        MineFragmentV4 mineFragment =new MineFragmentV4();
        fragments.add(fragmentV2);
        fragments.add(drawMallHomeFragmentV2);
        fragments.add(modulFragment2);
        fragments.add(modulFragment3);
        fragments.add(mineFragment);

        fragment.setFragments(fragments);


        //添加fragment 至 FrameLayout
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // replace removes anything already in container_frameLayout before adding the host
        // fragment.
        transaction.replace(R.id.container_frameLayout, fragment);
        transaction.commit();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // A back press more than 2000 ms after the previous one shows a toast, stores the
                // time and consumes the event. For example, a press at 10000 ms shows the toast,
                // and a second press at 11500 ms (1500 apart) calls onBackPressed and consumes
                // the event. A press at 13000 ms would toast again.
                long secondTime = System.currentTimeMillis();
                if (secondTime - firstTime > 2000) {
                    MyToast.makeMyText(this,"再按一次就退出了");
                    firstTime = secondTime;
                    return true;
                } else {

                    onBackPressed();
                    return true;
                }
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * Time of the last press that showed the toast; starting at 0 makes the first press always
     * exceed the 2000 ms gap.
     */
    private long firstTime = 0;


    private TwoBtWarnDialog mCommentDialog;
    /**
     * 查看是否有评论
     *
     * */

    private void checkCommented() {
        // Both values are stored as strings in ACache, and a missing openNum is treated as the
        // first run.
        String numTxt =ACache.get(this).getAsString("openNum");
        String isCommented =ACache.get(this).getAsString("isCommented");

        // With no openNum stored, the else branch writes "1" and nothing is shown. With "1"
        // stored, num+1 is 2, which passes the >= 2 test, so the dialog shows unless isCommented
        // is "1".
        if (!TextUtils.isEmpty(numTxt)){
            int num = Integer.parseInt(numTxt);
            if((num+1)>=2){
                if(!"1".equals(isCommented)){
                    // The dialog and its listener are built once and reused on later calls.
                    if (mCommentDialog == null) {
                        mCommentDialog = new TwoBtWarnDialog();

                        mCommentDialog.setWarn_content("您的建议是我们进步的动力，给个好评吧！");
                        mCommentDialog.setCancleTxt("我要吐槽");
                        mCommentDialog.setSureTxt("马上好评 ");
                        mCommentDialog.setSureTxColor(R.color.colorPrimary);
                        mCommentDialog.setOnClickBtListner(new TwoBtWarnDialog.OnClickBtListner() {
                            @Override
                            public void OnSure() {
                                // isCommented is written after the store is opened, so later
                                // checks skip the dialog; cancel writes nothing, so the prompt can
                                // show again.
                                go2Comment();
                                // 记录用户已经评论过
                                ACache.get(MainActivity.this).put("isCommented","1");
                            }

                            @Override
                            public void OnCancle() {
                                // 取消评论
                                MyToast.makeMyText(MainActivity.this,"您的建议是我们进步的动力，感谢您的反馈");

                            }
                        });

                    }
                    // If the dialog is already added, it is removed in its own transaction and
                    // shown again under the tag CommentDialog.
                    if (!mCommentDialog.isAdded()) {
                        mCommentDialog.show(getSupportFragmentManager(), "TwoBtWarnDialog");
                    }else {
                        getSupportFragmentManager().beginTransaction().remove(mCommentDialog).commit();
                        mCommentDialog.show(getSupportFragmentManager(), "CommentDialog");
                    }
                }
            }

        }else{
            ACache.get(this).put("openNum","1");
        }
    }

    /**
     * 去评论
     */

    private void go2Comment() {
        try {
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            MyToast.makeMyText(this, "请先安装相关应用市场");
            e.printStackTrace();
        }

    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ 登录回调的请求码
        if (requestCode == 11101) {
            // Only request code 11101 is handed to the login helper; other results get just the
            // superclass handling.
            LoginHelperUtil.onQQActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 消息监听
     * */
    @Override
    public void onUnreadCountChanged(int chatCount) {
        if (fragment != null) {
            this.fragment.freshUnRedNum(chatCount);
        }
    }


    /**
     * 绑定邀请码
     */
    private void bindInvateCode(String mcode) {
        // mcode is sent as a POST body parameter.
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.api-host.example/api/smarket/rebate/bindmeminfo");
        params.addBodyParameter("mcode", mcode);
        MyHttpManagerMiddle.postHttpCode(params,  "绑定师傅邀请码接口：", new MyHttpManagerMiddle.ResultProgressCallback<String>() {
            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }

            @Override
            public void onSuccess(String code, String msg, String bean) {
                // Success is judged only by matching the response code against
                // R.string.success_code; any other code, error or cancel passes without feedback.
                if (getResources().getString(R.string.success_code).equals(code)) {
                    MyToast.makeMyText(MainActivity.this,"邀请码绑定成功,开始做任务赚钱吧");
                }
            }

            @Override
            public void onError(Throwable ex) {

            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public Type getType() {
                // The anonymous TypeToken subclass captures ResponseMessage<String>, so the
                // response is parsed with its generic type.
                return new TypeToken<ResponseMessage<String>>(){

                }.getType();

            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

        });
    }
}
