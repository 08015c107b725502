/*
 * Shows one video entry as a page of the vertical video pager: the player, poster, avatar, title,
 * comment and like counts, and an optional product card, all read from a HomeListBean passed in
 * through setLoveWallNewBean right after construction. initUi fills the player and counters, and
 * operationUI fills the title and the product card. play starts the video and, when the entry has
 * goods data, schedules the buy card through mHandler. A like toggle changes the bean and label
 * first, then like sends the new state, and revertLike restores the old one if the server refuses
 * or the request fails. clearMemory drops the pending card and releases the player.
 */
package com.lanlavel.douhua.ui.mine.personal.giftvideo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZUserAction;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdMgr;

import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.fragment.TempSupportFragment;
import com.lanlavel.douhua.net.bean.douhuaquan.GoodDataBean;
import com.lanlavel.douhua.net.bean.douhuaquan.HomeListBean;
import com.lanlavel.douhua.ui.login.LoginActivity;
import com.lanlavel.douhua.ui.purchase.PurchaseOwnDetailActivity;
import com.lanlavel.douhua.view.videoplayer.ManhuaJzvdStd;
import com.ixrorel.appframe.GlideApp;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.view.MyImageView.CircleImageView;
import com.ixrorel.middleware.view.MyToast;
import com.ixrorel.middleware.view.shinebutton.ShineButton;

import java.lang.reflect.Type;

import org.xutils.http.RequestParams;

public class MyVideoItemFragment extends TempSupportFragment implements View.OnClickListener {
    private ManhuaJzvdStd jz_video;
    private CircleImageView singer_head;
    private TextView comment, love_tv,indroduce,product_title,product_indroduce;
    private ShineButton love;
    private HomeListBean mDdouhuaBean;
    /**
     * Comment dialog, created on the first tap and reused for every later one; each time it is
     * given the same bean object this page shows.
     */
    public MyVideoCommentDialog mMakeOrderDialog;
    private int mPageNum;
    /**
     * Position this page had in the activity's list when it was created; only position 0 starts
     * playing by itself in initUi, and the rest wait for the pager to call play.
     */
    private int mIndex;
    /**
     * Set by play. initUi checks it so that rebuilding the views of a page that already played
     * does not start it a second time.
     */
    private boolean isBuild=false;
    private RelativeLayout buy_dialog;
    private ImageView close_bt,product_thumb;
    private GoodDataBean mProductDetailBean;
    /**
     * Runs the delayed buy card; clearMemory removes every pending message so the runnable cannot
     * reach the views after teardown.
     */
    Handler mHandler=new Handler();

    @Override
    protected void init() {
        initUi();
    }

    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
        View view=inflater.inflate(R.layout.huomanhua_item_layout,container,false);
        return view;
    }

    @Override
    protected void findViews(View view) {
        jz_video=(ManhuaJzvdStd) view.findViewById(R.id.jz_video);
        singer_head=(CircleImageView) view.findViewById(R.id.singer_head);
        comment=(TextView)view.findViewById(R.id.comment);
        love=(ShineButton)view.findViewById(R.id.love);
        love_tv=(TextView)view.findViewById(R.id.love_tv);
        indroduce=(TextView)view.findViewById(R.id.indroduce);

        close_bt=(ImageView)view.findViewById(R.id.close_bt);
        buy_dialog=(RelativeLayout)view.findViewById(R.id.buy_dialog);
        product_title=(TextView)view.findViewById(R.id.product_title);
        product_indroduce=(TextView)view.findViewById(R.id.product_indroduce);
        product_thumb=(ImageView)view.findViewById(R.id.product_thumb);
    }

    @Override
    protected void setListeners() {
        jz_video.setJzUserAction(new JZUserAction() {
            @Override
            public void onEvent(int type, Object url, int screen, Object... objects) {

            }
        });

        comment.setOnClickListener(this);
        buy_dialog.setOnClickListener(this);
        close_bt.setOnClickListener(this);

        //喜欢事件
        love.setOnCheckStateChangeListener(new ShineButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(View view, boolean checked) {
                // Only a logged-in user can change the like. Example: count 5 and checked gives 6
                // with agreectmy 1; unchecked from 6 gives 5 with agreectmy 0.
                if(LoginHelperUtil.isLogined()) {
                    int likestate=0;
                    if(checked){
                        likestate=1;
                        // The count and like state are updated locally before the request is sent.
                        // onError and non-success codes other than session timeout restore them.
                        mDdouhuaBean.setAgreect(mDdouhuaBean.getAgreect()+1);
                    }else{
                        likestate=0;
                        //取消赞
                        if(mDdouhuaBean.getAgreect()>0){
                            mDdouhuaBean.setAgreect(mDdouhuaBean.getAgreect()-1);
                        }
                    }
                   mDdouhuaBean.setAgreectmy(likestate);
                    love_tv.setText(""+mDdouhuaBean.getAgreect());
                    like(likestate,mDdouhuaBean.getArticleid(),"2");
                }else{
                    //跳转到登录页面
                    love.setChecked(!checked);
                    Intent intent=new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void operationUI() {
        jz_video.setAllControlsVisiblity(View.GONE, View.GONE);
        // The title line is shown only for a non-empty title; showBuyDialog hides it again when
        // the buy card appears.
        if(mDdouhuaBean!=null&&!TextUtils.isEmpty(mDdouhuaBean.getTitle())){
            indroduce.setVisibility(View.VISIBLE);
            indroduce.setText(mDdouhuaBean.getTitle());
        }else{
            indroduce.setVisibility(View.GONE);
        }

        if(mDdouhuaBean!=null){
            // The product card is filled here but stays hidden until showBuyDialog makes it
            // visible; entries without goods data leave it empty.
            if(mDdouhuaBean.getGoodsdata()!=null){
                mProductDetailBean=mDdouhuaBean.getGoodsdata();
                product_title.setText(mProductDetailBean.getGoodsname());
                product_indroduce.setText(mProductDetailBean.getIntroduction());
                //显示商品的缩略图
                GlideApp.with(getActivity()).load(mProductDetailBean.getShowpic()).into(product_thumb);
            }
            jz_video.setBgUrl(mDdouhuaBean.getPoster());//背景图片

        }
    }

    @Override
    protected void findExtras(Bundle savedInstanceState) {

    }

    @Override
    protected void clearMemory() {
        // A null token removes every pending callback, including any buy card posted by play.
        mHandler.removeCallbacksAndMessages(null);
        releaseVideo();
    }

    public void setLoveWallNewBean(HomeListBean douhuaBean) {
        this.mDdouhuaBean = douhuaBean;
    }

    public void setIndex(int index){
        this.mIndex=index;
    }

    private void initUi(){
        if(mDdouhuaBean!=null){
            // Every page sets up its player, but only the page created at index 0 with a non-empty
            // URL plays here; the others start when the activity's page listener calls play.
            jz_video.setUp(mDdouhuaBean.getVideosources().getUrl(),"",Jzvd.SCREEN_WINDOW_NORMAL);
            if(!TextUtils.isEmpty(mDdouhuaBean.getVideosources().getUrl())&&(mIndex==0)&&(!isBuild)) {
                play();
            }

            // A failed avatar load falls back to the default head image.
            GlideApp.with(getActivity()).load(mDdouhuaBean.getPhoto()).error(R.mipmap.middle_default_head_image).into(singer_head);
            comment.setText(""+mDdouhuaBean.getReviewct());
            love_tv.setText(""+mDdouhuaBean.getAgreect());
            // agreectmy 1 means the current user already liked this entry; any other value shows
            // the button unchecked.
            if(mDdouhuaBean.getAgreectmy()==1){
                //设置喜欢
                love.setChecked(true);
            }else{
                love.setChecked(false);
            }
        }
    }

    /**
     * Called by initUi for the first page and by the activity on every page selection; each call
     * for an entry with goods data posts one more delayed buy card.
     */
    public void play(){
        isBuild=true;
        jz_video.startVideo();
        if(mDdouhuaBean.getGoodsdata()!=null) {
            showBuyDialog();
        }
    }

    private void releaseVideo(){
        // Release happens only when the shared media manager is playing this page's URL and the
        // current player is not in fullscreen, so clearing a page that is not playing leaves the
        // active video alone.
        if (jz_video != null && jz_video.jzDataSource.containsTheUrl(JZMediaManager.getCurrentUrl())) {
            Jzvd currentJzvd = JzvdMgr.getCurrentJzvd();
            if (currentJzvd != null && currentJzvd.currentScreen != Jzvd.SCREEN_WINDOW_FULLSCREEN)
                Jzvd.releaseAllVideos();
        }
    }

    /**
     * 进行点赞
     *
     * @param status  1表示点赞  0表示取消点赞
     * @param dataid
     * @param datasrc 2,表示视频点赞
     */
    private void like(final int status, String dataid, String datasrc) {
        // Sends the new like state as query parameters; the response is parsed as
        // ResponseMessage<Integer>, but only its code is used.
        RequestParams params = NetParamtProvider.getRequestParams("https://api.example/api/scontent/article/agree");
        params.addQueryStringParameter("status", status + "");
        params.addQueryStringParameter("dataid", dataid);
        params.addQueryStringParameter("datasrc", datasrc);
        MyHttpManagerMiddle.postHttpCode(params, "帖子或者评论点赞接口：", new MyHttpManagerMiddle.ResultProgressCallback<Integer>() {
            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<Integer>>() {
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

            @Override
            public void onSuccess(String code, String msg, Integer listbean) {
                // The response can arrive after the fragment has left its activity; getResources
                // and getActivity are not usable then, so the result is dropped.
                if (!isAdded()) {
                    return;
                }
                // Success keeps the local change. Session timeout opens login and also keeps it;
                // any other code calls revertLike.
                if (getResources().getString(R.string.success_code).equals(code)) {

                } else if (getResources().getString(R.string.session_outtime).equals(code)) {
                    //session过期，跳转到登录页面
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    revertLike(status);
                }
            }

            @Override
            public void onError(Throwable ex) {
                if (!isAdded()) {
                    return;
                }
                // A network or parse failure undoes the local change and then tells the user.
                revertLike(status);
                MyToast.makeMyText(getActivity(), getString(R.string.failture_server));
            }

            @Override
            public void onCancelled(String ex) {
            }
        });
    }

    /**
     * Undoes the change the listener made for the given status. Example: status 1 with count 6
     * gives 5, agreectmy 0 and an unchecked button; status 0 with count 4 gives 5, agreectmy 1 and
     * a checked button.
     */
    private void revertLike(int status) {
        if (status == 1) {
            if (mDdouhuaBean.getAgreect() > 0) {
                mDdouhuaBean.setAgreect(mDdouhuaBean.getAgreect() - 1);
            }
        } else {
            mDdouhuaBean.setAgreect(mDdouhuaBean.getAgreect() + 1);
        }
        mDdouhuaBean.setAgreectmy(status == 1 ? 0 : 1);
        love_tv.setText("" + mDdouhuaBean.getAgreect());
        love.setChecked(status != 1);
    }

    /**
     * 展示评论Dialog
     */
    private void showLovewallCommentDialog() {
        if (mMakeOrderDialog == null) {
            mMakeOrderDialog = new MyVideoCommentDialog();
        }
        mMakeOrderDialog.setLoveWallNewBean(mDdouhuaBean);
        // The listener only rereads reviewct from this page's bean, the same object the dialog was
        // given.
        mMakeOrderDialog.setOnFreshCommentListener(new MyVideoCommentDialog.OnFreshCommentListener() {
            @Override
            public void OnFreshComment() {
                comment.setText(""+mDdouhuaBean.getReviewct());
            }
        });
        // If the dialog is still attached, it is removed first so show can add it again under the
        // same tag. A show after the state is saved throws, and that is caught and logged.
        try {
            if(!mMakeOrderDialog.isAdded()) {
                mMakeOrderDialog.show(getChildFragmentManager(), "DouhuaCommentDialog");
            }else {
                getChildFragmentManager().beginTransaction().remove(mMakeOrderDialog).commit();
                mMakeOrderDialog.show(getChildFragmentManager(), "DouhuaCommentDialog");
            }
        }catch (Exception e){
            Log.e("", "在onSavedInstanceState调用后调用show导致错误");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.comment:
                showLovewallCommentDialog();
                break;
            case R.id.close_bt:
                // The close button finishes the whole player activity, not only this page.
                getActivity().finish();
                break;
            case R.id.buy_dialog:
                // buy_dialog becomes visible only through showBuyDialog, which play schedules only
                // when goods data exists, so getGoodsdata is set by the time this runs.
                Intent intent = new Intent(getActivity(), PurchaseOwnDetailActivity.class);
                intent.putExtra("productid", mDdouhuaBean.getGoodsdata().getGoodsid());
                intent.putExtra("designerid", mDdouhuaBean.getCreator());
                startActivity(intent);
                break;
        }
    }

    //开始播放4秒后显示购买框
    private void showBuyDialog(){
        // After 4000 ms the title line is hidden and the buy card is shown in its place; nothing
        // in this class hides the card again.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                indroduce.setVisibility(View.GONE);
                buy_dialog.setVisibility(View.VISIBLE);
            }
        },4000);
}

    public void setPageNum(int page){
        this.mPageNum=page;
    }
}
