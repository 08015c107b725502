/*
 * Shows the user's invite code, the reward for inviting friends and the list of invited team
 * members, and offers several ways to share the invite. The code comes from the "vcode" intent
 * extra or, if that is empty, from a network request. Three network requests fill the screen, each
 * updating its own view only when its response carries the expected success code and a usable
 * body; failures are silently ignored. Sharing goes through a lazily built dialog whose WX option
 * copies an invite text that includes mInviteCode to the clipboard before launching an external
 * app.
 */
package com.lanlavel.douhua.ui.mine.invite;

import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempTitleBarActivity;
import com.lanlavel.douhua.global.Constants;
import com.lanlavel.douhua.net.bean.mine.task.SingleTaskBean;
import com.lanlavel.douhua.net.bean.mine.task.TeamBean;
import com.lanlavel.douhua.net.bean.mine.wallet.RetailBean;
import com.lanlavel.douhua.utils.code.CodeUtil;
import com.lanlavel.douhua.view.dailog.InviteDialog;
import com.lanlavel.douhua.view.dailog.WxInviteWarnDialog;
import com.ixrorel.appframe.base.adapter.AdapterViewContent;
import com.ixrorel.appframe.base.adapter.MultiQuickAdapterImp;
import com.ixrorel.appframe.base.adapter.MultiViewHolder;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.utils.share.SystemShareUtils;
import com.ixrorel.middleware.utils.time.TimeUtil;
import com.ixrorel.middleware.view.MyListView.MyListView;
import com.ixrorel.middleware.view.MyToast;

import java.lang.reflect.Type;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_invite)
public class InviteActivity extends TempTitleBarActivity implements View.OnClickListener {
    /**
     * Injected by the xUtils ContentView/ViewInject mechanism, so these view fields are null until
     * that injection has run.
     */
    @ViewInject(R.id.invite_bt)
    private ImageView invite_bt;
    @ViewInject(R.id.mylist)
    private MyListView mylist;
    @ViewInject(R.id.tv_my_invite_code)
    private TextView tv_my_invite_code;
    @ViewInject(R.id.task_praise)
    private TextView task_praise;
    @ViewInject(R.id.team_num)
    private TextView team_num;
    /**
     * Null or empty until it is taken from the "vcode" extra or from a successful invite-info
     * response; the copy and WX-share actions do nothing while it is empty.
     */
    private String mInviteCode;
    /**
     * Created on first use and reused, so its item listener is attached only once.
     */
    private InviteDialog mInvateDialog;
    private WxInviteWarnDialog mWxInviteWarnDialog;//微信分享必须手动复制内容弹窗
    private AdapterViewContent mAdapterViewContent;
    /**
     * Shared as the QQ link and encoded into generated QR images.
     */
    private String invateUrl="https://android.myapp.com/myapp/detail.htm?apkName=com.lanlavel.douhua&ADTAG=mobile";

    @Override
    protected void setLayoutView() {
    }

    @Override
    protected void init() {
        // mInviteCode is only read here, so it reflects the "vcode" extra only if findExtras has
        // already run; an empty extra triggers the network fetch instead.
        if (!TextUtils.isEmpty(mInviteCode)) {
            initUi();
        }else {
            loadInviteData();
        }
        // The team-list callback writes into this adapter, so it must exist before that response
        // is handled.
        mAdapterViewContent = new AdapterViewContent<TeamBean>(this, TeamBean.class);
        mylist.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImp()));
    }

    @Override
    protected void findViews() {
    }

    @Override
    protected void setListeners() {
        invite_bt.setOnClickListener(this);
        tv_my_invite_code.setOnClickListener(this);
    }

    @Override
    protected void operationUI() {
        // Both requests are asynchronous; their callbacks update task_praise, the list and
        // team_num independently, in whatever order the responses arrive.
        loadTaskData();
        loadMyTeamData();
    }

    @Override
    protected void findExtras() {
        mInviteCode = getIntent().getStringExtra("vcode");
    }

    @Override
    protected void clearMemory() {

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitlebar().setTitle("收徒赚钱");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.invite_bt:
                shareInvateDialog();
                break;
            case R.id.tv_my_invite_code:
                // With no code yet, the tap is ignored rather than copying a message containing an
                // empty code.
                if (TextUtils.isEmpty(mInviteCode)) {
                    break;
                }
                clipboaedText("抖画邀请码<"+mInviteCode+">\n直接复制该信息，打开【抖画APP】可自动绑定");
                MyToast.makeMyText(this,"已复制邀请码，快去粘贴发送给朋友绑定吧");
                break;
            default:
                break;
        }
    }

    /**
     * 复制文本到剪切板
     *
     * @param text 要复制的文本
     */
    private void clipboaedText(String text) {
        //获取剪切板管理器
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // 设置内容到剪切板
        cm.setText(text);
    }


    /**
     * Shows the share-choice dialog; a dialog that is still attached is removed in a separate
     * transaction and shown again, so repeated taps do not stack copies.
     */
    private void shareInvateDialog() {
        if (mInvateDialog == null) {
            mInvateDialog = new InviteDialog();
            mInvateDialog.setOnItemClickListener(new InviteDialog.OnItemClickListener() {
                @Override
                public void onWXClick() {
                    showWxInviteWarnDialog();
                }

                @Override
                public void onWXCircleClick() {
                }

                @Override
                public void onQQClick() {
                    // The QQ and Qzone handlers pass identical arguments except the last one, 0
                    // here and 1 below.
                    SystemShareUtils.shareToQQ(InviteActivity.this,invateUrl,getString(R.string.share_title_default),getResources().getString(R.string.share_txt_default),"http://img.example/20190409/1/ED659AB3-99C4-43AA-840F-BCD80DD4122F.png",null,0);
                }

                @Override
                public void onQzoneClick() {
                    SystemShareUtils.shareToQQ(InviteActivity.this,invateUrl,getString(R.string.share_title_default),getResources().getString(R.string.share_txt_default),"http://img.example/20190409/1/ED659AB3-99C4-43AA-840F-BCD80DD4122F.png",null,1);
                }

                @Override
                public void onDouyinClick() {
                }

                @Override
                public void onFace2FaceClick() {
                    // Starts Face2FaceInviteActivity without passing the invite code.
                    InviteActivity.this.startActivity(new Intent(InviteActivity.this, Face2FaceInviteActivity.class));
                }
            });
        }
        // Any exception thrown while showing the dialog is caught and only logged with an empty
        // tag, so a failed show leaves the screen unchanged.
        try {
            if (!mInvateDialog.isAdded()) {
                mInvateDialog.show(getSupportFragmentManager(), "mInvateDialog");
            } else {
                getSupportFragmentManager().beginTransaction().remove(mInvateDialog).commit();
                mInvateDialog.show(getSupportFragmentManager(), "mInvateDialog");
            }
        } catch (Exception e) {
            Log.e("", "在onSavedInstanceState调用后调用show导致错误");
        }


    }

    /**
     * Shows a confirmation dialog before the WX share; it follows the same lazy-create and
     * remove-then-show pattern as shareInvateDialog.
     */
    private void showWxInviteWarnDialog() {
        if (mWxInviteWarnDialog == null){
            mWxInviteWarnDialog = new WxInviteWarnDialog();
            mWxInviteWarnDialog.setOnClickMineAdLinster(new WxInviteWarnDialog.OnClickMineAdLinster() {
                @Override
                public void onSureAd() {
                    // Without a code, confirming neither copies text nor opens the external app.
                    if (TextUtils.isEmpty(mInviteCode)) {
                        return;
                    }
                    String txt = "[机智]点击【https://android.myapp.com/myapp/detail.htm?apkName=com.lanlavel.douhua&ADTAG=mobile】\n"+"[Kiss]或者直接到手机应用市场\n"
                            +"[耶]下载【抖画APP】\n"+"[Sly]填我的邀请码<"+mInviteCode+">\n"+"[红包]领取红包\n"+"[红包]红包可立即提现\n"+"复制信息进入[勾引]【抖画APP】[勾引]自动填邀请码领取";
                    // The text is placed on the clipboard before the jump, so the user can paste
                    // it once the other app opens.
                    clipboaedText(txt);
                    jumpToWeixin();
                }
            });
        }
        try {
            if (!mWxInviteWarnDialog.isAdded()) {
                mWxInviteWarnDialog.show(getSupportFragmentManager(), "mWxInviteWarnDialog");
            } else {
                getSupportFragmentManager().beginTransaction().remove(mWxInviteWarnDialog).commit();
                mWxInviteWarnDialog.show(getSupportFragmentManager(), "mWxInviteWarnDialog");
            }
        } catch (Exception e) {
            Log.e("", "在onSavedInstanceState调用后调用show导致错误");
        }
    }

    /**
     * 生成二维码图片并分享
     *
     * @param type 1、2分享到微信 3、4分享到QQ
     */
    private void generateCode(int type) {
        // Type 3 or 4 picks the QQ background and generator; every other value uses the WX ones.
        // For example, type 4 uses qq_bg_code and then sharePicToQQ with 1. Both branches write
        // "code.jpg" to the same cache path, so each call replaces the previous image.
        String codeUrl;
        int resid = R.mipmap.wexin_bg_code;
        if (type == 3 || type == 4) {
            resid = R.mipmap.qq_bg_code;
            codeUrl = CodeUtil.generateQqCode(this, resid, Constants.CACHEURL_CONFIG.PICTURE_CACHE_PATH, "code.jpg", invateUrl);
        } else {
            codeUrl = CodeUtil.generateWxCode(this, resid, Constants.CACHEURL_CONFIG.PICTURE_CACHE_PATH, "code.jpg", invateUrl);
        }

        // A type outside 1 to 4 still generates the image but shares nothing.
        if (type == 1) {

            SystemShareUtils.shareWxSystemShare(this, codeUrl, "", "", 1);
        } else if (type == 2) {
            //分享到微信二维码,抖画APP
            SystemShareUtils.shareWxQSystemShare(this, codeUrl, getResources().getString(R.string.invate_txt_default), "", 1);
        } else if (type == 3) {
            SystemShareUtils.sharePicToQQ(this, codeUrl, 0);
        } else if (type == 4) {
            SystemShareUtils.sharePicToQQ(this, codeUrl, 1);
        }
    }

    /**
     * 手动跳转微信
     */
    private void jumpToWeixin() {
        try {
            // Launches the app's launcher activity explicitly by package and class name;
            // FLAG_ACTIVITY_NEW_TASK lets it start in its own task.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            Toast.makeText(this, "检查到您手机没有安装微信，请安装后使用该功能", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 刷新UI
     */
    private void initUi() {
        tv_my_invite_code.setText("点击复制推广码："+mInviteCode);
    }

    /**
     * 加载接口内容
     */
    private void loadInviteData() {
        RequestParams params = NetParamtProvider.getRequestParams("https://api.example/api/smarket/rebate/mymeminfo");
        // Sends keywords=mcode, and only the mcode field of the response is read below.
        params.addBodyParameter("keywords", "mcode");
        MyHttpManagerMiddle.postHttpCode(params, "获取分销信息数据接口：", new MyHttpManagerMiddle.ResultProgressCallback<RetailBean>() {
            @Override
            public void onError(Throwable ex) {

            }

            @Override
            public void onSuccess(String code, String msg, RetailBean listbean) {
                // The code must equal the success_code string resource, and an empty mcode is
                // ignored, so the label keeps its layout text until a valid code arrives.
                if (getResources().getString(R.string.success_code).equals(code)) {
                    if (listbean != null && !TextUtils.isEmpty(listbean.getMcode())) {
                        mInviteCode = listbean.getMcode();
                        initUi();
                    }
                }
            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public Type getType() {
                // The TypeToken captures the full generic type ResponseMessage<RetailBean>, which
                // erasure would otherwise lose when the JSON response is parsed.
                return new TypeToken<ResponseMessage<RetailBean>>() {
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
     * 加载接口内容
     */
    private void loadMyTeamData() {
        RequestParams params = NetParamtProvider.getRequestParams("https://api.example/api/smarket/rebate/myteamlist");
        MyHttpManagerMiddle.postHttpCode(params, "获取我的徒弟列表接口：", new MyHttpManagerMiddle.ResultProgressCallback<TeamBean>() {
            @Override
            public void onError(Throwable ex) {

            }

            @Override
            public void onSuccess(String code, String msg, TeamBean listbean) {
                // This check uses market_success_code, a different resource from the success_code
                // used by the other two requests.
                if (getResources().getString(R.string.market_success_code).equals(code) && listbean != null) {
                    // The list is updated even when teaminfo is null; team_num changes only when
                    // teaminfo is present.
                    mAdapterViewContent.updateDataFromServer(listbean.getTeamlist());
                    if (listbean.getTeaminfo()!=null){
                        team_num.setText("共有"+listbean.getTeaminfo().getMemct()+"个徒弟");
                    }
                }
            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<TeamBean>>() {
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
     * 加载接口内容
     */
    private void loadTaskData() {
        RequestParams params = NetParamtProvider.getRequestParams("https://api.example/api/smarket/task/activitytask");
        // Both activityno and taskno are set to "inviteFriend" to select the invite task.
        params.addBodyParameter("activityno", "inviteFriend");
        params.addBodyParameter("taskno", "inviteFriend");
        MyHttpManagerMiddle.postHttpCode(params, "获取任务详情数据接口：", new MyHttpManagerMiddle.ResultProgressCallback<SingleTaskBean>() {
            @Override
            public void onError(Throwable ex) {

            }

            @Override
            public void onSuccess(String code, String msg, SingleTaskBean listbean) {
                if (getResources().getString(R.string.success_code).equals(code)) {
                    // The reward label is changed only when praise info is present; otherwise the
                    // layout text stays.
                    if (listbean != null && listbean.getPriaseinfo() != null) {
                        task_praise.setText("狂赚"+listbean.getPriaseinfo().getPraiseamount()+"金币");
                    }
                }
            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<SingleTaskBean>>() {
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

    private MultiQuickAdapterImp<TeamBean.TeamMember> getAdapterImp() {
        return new MultiQuickAdapterImp<TeamBean.TeamMember>() {

            @Override
            public int[] getBaseItemResource() {
                // Only one item layout is supplied, so convert handles viewtype 0 and leaves any
                // other type unbound.
                int[] res = {R.layout.invite_team_item_layout};
                return res;
            }

            @Override
            public void convert(MultiViewHolder holder, TeamBean.TeamMember item, int position, int viewtype) {
                switch (viewtype) {
                    case 0:
                        // The raw createtime is turned into a relative display string by
                        // TimeUtil.getFriendlyTime.
                        holder.setText(R.id.time, TimeUtil.getFriendlyTime(item.getCreatetime()));
                        // When userdata is null, the nickname is cleared and the avatar falls back
                        // to the default image.
                        if (item.getUserdata()!=null){
                            holder.setText(R.id.nickname,item.getUserdata().getNick());
                            holder.setImageUrl(R.id.head_icon, item.getUserdata().getPhoto(), R.mipmap.middle_default_head_image);
                        } else {
                            holder.setText(R.id.nickname, "");
                            holder.setImageUrl(R.id.head_icon, "", R.mipmap.middle_default_head_image);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }
}
