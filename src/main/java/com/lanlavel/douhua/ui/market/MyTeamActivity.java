/*
 * Hosts the team screen and handles its invite action. operationUI puts a MyTeamFragment into the
 * container. When the fragment reports an invite click, shareDialog builds an encrypted invite
 * link, stores it in invateUrl and shows a share dialog. Each platform button in that dialog calls
 * generateCode with a type number. generateCode renders a code image from invateUrl on a platform
 * background and hands it to the matching system share call.
 */
package com.lanlavel.douhua.ui.market;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempTitleBarActivity;
import com.lanlavel.douhua.global.Constants;
import com.lanlavel.douhua.utils.code.CodeUtil;
import com.lanlavel.gumanmarketlibrary.model.CodeModel;
import com.lanlavel.gumanmarketlibrary.tools.MarketLoginHelperUtil;
import com.lanlavel.gumanmarketlibrary.ui.MyTeamFragment;
import com.ixrorel.appframe.utils.encrypt.EncryptUtil;
import com.ixrorel.appframe.utils.encrypt.KeyUtil;
import com.ixrorel.middleware.utils.share.SystemShareUtils;
import com.ixrorel.middleware.view.Dialog.ShareDialog;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.uilib_getfragment_module)
public class MyTeamActivity extends TempTitleBarActivity implements MyTeamFragment.OnInvateFriendListner {

    /**
     * Set by shareDialog and read by generateCode. It stays null until the first invite click and
     * is rebuilt on every click, so it reflects the current member code.
     */
    private String invateUrl;

    @Override
    protected void init() {

    }

    @Override
    protected void setLayoutView() {

    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void operationUI() {
        initFragment();

    }

    @Override
    protected void findExtras() {

    }

    @Override
    protected void clearMemory() {

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitlebar().setTitle("我的徒弟");
    }

    private void initFragment() {
        MyTeamFragment myTeamFragment = new MyTeamFragment();
        myTeamFragment.setOnInvateFriendListner(this);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.container_frameLayout, myTeamFragment);
        transaction.commit();
    }

    @Override
    public void onClickInvateFriend() {
        shareDialog();
    }


    /**
     * Created on first use and then reused; its click listener is attached only once, at creation.
     */
    private ShareDialog mShareDialog;

    private void shareDialog() {
        StringBuffer sb = new StringBuffer();
        // Builds the plain query: a member code of 42 gives mcode=42&mpage= followed by
        // CodeModel.SHOUTU. The whole string is encrypted with key1 and sent as the rd parameter.
        sb.append("mcode=" + MarketLoginHelperUtil.getMemcode()).append("&mpage=" + CodeModel.SHOUTU);
        invateUrl = "http://distribution.example/s/down/010000000004?rd=" + EncryptUtil.encrypt(sb.toString(), KeyUtil.key1());
        if (mShareDialog == null) {
            mShareDialog = new ShareDialog();
            mShareDialog.setOnItemClickListener(new ShareDialog.OnItemClickListener() {
                @Override
                public void onWXClick() {
                    generateCode(1);
                }

                @Override
                public void onWXCircleClick() {

                    generateCode(2);
                }

                @Override
                public void onQQClick() {
                    generateCode(3);
                }

                @Override
                public void onQzoneClick() {
                    generateCode(4);
                }

                @Override
                public void onDouyinClick() {

                }
            });
        }

        try {
            // If the dialog is still attached, it is removed and shown again. A show after the
            // state has been saved throws; that is caught and only logged, so the dialog simply
            // does not appear.
            if (!mShareDialog.isAdded()) {
                mShareDialog.show(getSupportFragmentManager(), "ShareDialog");
            } else {
                getSupportFragmentManager().beginTransaction().remove(mShareDialog).commit();
                mShareDialog.show(getSupportFragmentManager(), "ShareDialog");
            }
        } catch (Exception e) {
            Log.e("", "在onSavedInstanceState调用后调用show导致错误");
        }
    }

    /**
     * type comes from the share dialog: 1 and 2 use the wexin_bg_code background and
     * generateWxCode, while 3 and 4 use qq_bg_code and generateQqCode. Every type writes code.jpg
     * into the picture cache path.
     */
    private void generateCode(int type){
        int resId = R.mipmap.wexin_bg_code;
        String codePicUrl;
        if(type==3||type==4){
            resId = R.mipmap.qq_bg_code;
            codePicUrl = CodeUtil.generateQqCode(this, resId, Constants.CACHEURL_CONFIG.PICTURE_CACHE_PATH, "code.jpg", invateUrl);
        }else {
            codePicUrl = CodeUtil.generateWxCode(this, resId, Constants.CACHEURL_CONFIG.PICTURE_CACHE_PATH, "code.jpg", invateUrl);
        }
        // The same type then picks the share target. Type 2 sends the image with the default
        // invite text through shareWxQSystemShare, and 4 calls sharePicToQQ with 1 where 3 passes
        // 0. Any other type generates the image but shares nothing.
        if(type==1){
            SystemShareUtils.shareWxSystemShare(this,codePicUrl,"","", 1);
        }else if(type==2){
            SystemShareUtils.shareWxQSystemShare(this,codePicUrl,getResources().getString(R.string.invate_txt_default),"", 1);
        }else if(type==3){
            SystemShareUtils.sharePicToQQ(this,codePicUrl,0);
        }else if(type==4){
            SystemShareUtils.sharePicToQQ(this,codePicUrl,1);
        }
    }
}
