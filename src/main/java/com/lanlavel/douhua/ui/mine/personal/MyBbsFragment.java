/*
 * Shows one user's posts as a paged list inside a page of a parent MyViewPager. The caller
 * supplies the user id, pager and page index through the setters, and operationUI starts the first
 * load. loadData posts the page request, and its callback decides between filling the list,
 * showing the empty image and stepping the page number back. generateData tags each post as an
 * image row or a video row so the adapter can choose a layout. loadMore moves to the next page,
 * and clearMemory returns paging to the first page.
 */
package com.lanlavel.douhua.ui.mine.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.fragment.TempSupportFragment;
import com.lanlavel.douhua.net.bean.douhuaquan.GoodDataBean;
import com.lanlavel.douhua.net.bean.douhuaquan.HomeListBean;
import com.lanlavel.douhua.net.bean.douhuaquan.PicGridBean;
import com.lanlavel.douhua.net.bean.home.VideoBean;
import com.lanlavel.douhua.ui.modul2.CircleImgGalleryActivity;
import com.lanlavel.douhua.ui.modul2.DouhuaCircleDetailActivityV1;
import com.lanlavel.douhua.ui.modul2.adapter.PicPagerAdapter;
import com.lanlavel.douhua.ui.purchase.PurchaseOwnDetailActivity;
import com.lanlavel.douhua.ui.videoplayer.VideoPlayerListActivity;
import com.lanlavel.douhua.view.videoplayer.ListJzvdStd;
import com.ixrorel.appframe.base.adapter.AdapterViewContent;
import com.ixrorel.appframe.base.adapter.MultiQuickAdapterImp;
import com.ixrorel.appframe.base.adapter.MultiViewHolder;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.utils.number.NumberUtil;
import com.ixrorel.middleware.utils.time.TimeUtil;
import com.ixrorel.middleware.view.MyListView.MyListView;
import com.ixrorel.middleware.view.MyToast;
import com.ixrorel.middleware.view.MyViewPager.MyViewPager;
import com.ixrorel.middleware.view.ZoomPicWidget.bean.ImageBean;
import com.ixrorel.middleware.view.ZoomPicWidget.bean.ViewImageData;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * Keeps mPageNum as the single paging cursor that loadData, loadMore, clearMemory and the response
 * callback all read or change.
 */
public class MyBbsFragment extends TempSupportFragment{
    private MyListView mylist;
    private String mUserid;
    private AdapterViewContent mAdapterViewContent;

    /**
     * Number of posts requested per call, sent as the pageSize body field.
     */
    private final int PAGESIZE = 6;
    private final int START_PAGE_NUM = 0;
    /**
     * Zero-based page index: 0 is the first page, and it decides whether a result replaces the
     * list or is appended to it.
     */
    private int mPageNum = START_PAGE_NUM;
    /**
     * Parent pager, set from outside; when it is null, the inflated view is not registered with
     * any pager.
     */
    private MyViewPager myViewPager;
    /**
     * Position of this fragment in the parent pager, passed along with the root view when it is
     * registered.
     */
    private int index;
    private int lastTageNum=0;

    @Override
    protected void init() {
        // Holds the list data for HomeListBean rows. It needs findViews to have already set
        // mylist, because the next line attaches the adapter to it.
        mAdapterViewContent = new AdapterViewContent<>(getActivity(), HomeListBean.class);
        // The adapter gets its row layouts and binding from getAdapterImp.
        mylist.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImp()));
    }

    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_mybbs, container, false);
        // setMyViewPager and setIndex must be called before inflation, or the view is not
        // registered, or is registered under the wrong position.
        if(myViewPager!=null){
            myViewPager.setObjectForPosition(view,index);
        }
        return view;
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void operationUI() {
        // Loads whatever page mPageNum holds, which is page 0 unless loadMore or a callback has
        // changed it.
        loadData();
    }

    @Override
    protected void findViews(View view) {
        mylist =(MyListView) view.findViewById(R.id.mylist);
    }



    @Override
    protected void findExtras(Bundle savedInstanceState) {

    }


    @Override
    protected void clearMemory() {
        // The empty image is hidden before paging is reset, so a later empty first page can show
        // it again through the isShowingEmpty check.
        if(isShowingEmpty()){
            hideEmptyImage();
        }
        // Only the page number is reset here; rows already in the adapter stay until the next
        // page-0 response replaces them.
        mPageNum=START_PAGE_NUM;
    }

    public void setMyViewPager(MyViewPager myViewPager) {
        this.myViewPager = myViewPager;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Must be set before the first load, because loadData sends this value as the userid query
     * parameter.
     */
    public void setUserid(String userid){
        this.mUserid = userid;
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // The user id goes in the query string, while the page index and page size go in the POST
        // body.
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.app-service.example/api/scontent/space/hisarticlelist");
        params.addQueryStringParameter("userid",mUserid);
        // Sent as a string; for example, the third page is sent as pageIndex "2".
        params.addBodyParameter("pageIndex", mPageNum + "");
        params.addBodyParameter("pageSize", PAGESIZE + "");
        // The label is a log prefix for this call. The callback's type from getType tells the
        // middleware how to parse the body into a list of posts.
        MyHttpManagerMiddle.postHttpCode(params, "获取他人的帖子列表接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<HomeListBean>>() {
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
            public void onSuccess(String code, String msg, List<HomeListBean> listbean) {
                // Only the success code fills the list. Any other code, and an error, step a
                // load-more's page number back; a cancel leaves the list and mPageNum as they are.
                if (getResources().getString(R.string.success_code).equals(code)) {
                    // A null list does not count as empty and goes to the else branch; only a
                    // non-null list with no items is treated as no more data.
                    if (listbean != null && listbean.size() == 0) {
                        // An empty later page undoes loadMore's step. For example, page 2 coming
                        // back empty sets mPageNum back to 1, so the next loadMore asks for page 2
                        // again.
                        if (mPageNum > 0) {
                            mPageNum--;
                        } else if (mPageNum == 0&&!isShowingEmpty()) {
                            showEmptyImage(0, 1, -1, "这位‘画友’没发动态");
                            // Adds top and bottom padding to the root view while the empty image
                            // is shown.
                            mRootView.setPadding(0,120,0,120);
                        }
                    }else {
                        // Page 0 replaces the adapter data, so a reload after clearMemory does not
                        // pile up duplicate rows.
                        if(mPageNum == 0){
                            mAdapterViewContent.updateDataFromServer(generateData(listbean));
                        }else {
                            // Later pages are typed by generateData and then appended after the
                            // rows already shown.
                            mAdapterViewContent.getBaseAdapter().addAll(generateData(listbean));
                        }
                    }
                } else if (mPageNum > 0) {
                    mPageNum--;
                }
            }

            @Override
            public void onError(Throwable ex) {
                // A failed load-more steps back so a retry asks for the same page; a failed first
                // page leaves mPageNum at 0.
                if (mPageNum > 0) {
                    mPageNum--;
                }
            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public Type getType() {
                // The anonymous TypeToken subclass keeps the full generic type, ResponseMessage of
                // a list of HomeListBean, which a plain class literal would lose.
                return new TypeToken<ResponseMessage<List<HomeListBean>>>() {
                }.getType();
            }
        });
    }



    private MultiQuickAdapterImp<HomeListBean> getAdapterImp() {
        return new MultiQuickAdapterImp<HomeListBean>(){
            @Override
            public int[] getBaseItemResource() {
                // The array position is the view type: 0 is the image layout, 1 is the video
                // layout and 2 is the ad layout, matching the numbers set in generateData.
                return new int[]{R.layout.douhuaquan_pic_item,R.layout.douhuaquan_video_item, R.layout.item_express_ad};
            }

            @Override
            public void convert(MultiViewHolder holder, HomeListBean item, int position, int viewtype) {
                // Each case binds only the views that its layout contains.
                switch (viewtype) {
                    case 0:
                        try {
                            setBaseData(holder,item);
                            // The page counter appears only for more than one image. For example,
                            // three images start as "1" and "/3".
                            if(item.getImgsources().size()>1){
                                holder.setVisible(R.id.pic_num_ll,true);
                                holder.setText(R.id.pic_num,"1");
                                holder.setText(R.id.pic_total_num,"/"+item.getImgsources().size());
                            }else{
                                holder.setVisible(R.id.pic_num_ll,false);
                            }
                            // The pager is looked up again on every bind because recycled rows can
                            // belong to a different post.
                            ViewPager myviewpager = holder.getView(R.id.myviewpager);
                            // The pager adapter is cached on the item, so rebinding a recycled row
                            // reuses it instead of building a new one. The click listener is
                            // attached only when the adapter is first created; the page listener
                            // is bound to this row's pager and counter on every bind.
                            if(item.getPicAdapter()==null){
                                PicPagerAdapter picPagerAdapter = new PicPagerAdapter(getContext(), R.layout.pushlist_pic_item_layout,item.getImgsources());
                                item.setPicAdapter(picPagerAdapter);
                                myviewpager.setAdapter(picPagerAdapter);
                                myviewpager.setOnPageChangeListener(picPagerAdapter);
                                picPagerAdapter.setOnItemClick(new PicPagerAdapter.OnItemClick() {
                                    @Override
                                    public void onItemClick(PicGridBean bean,int pos) {
                                        // Opens the gallery at the tapped image's index, using
                                        // this post's full image list.
                                        jumpToImgZoomActivity(pos,item.getImgsources(),item);
                                    }
                                });
                                picPagerAdapter.setOnPageChanged(new PicPagerAdapter.OnPageChanged() {
                                    @Override
                                    public void onPageChanged(int position) {
                                        // Pager positions start at 0, so the second page shows
                                        // "2".
                                        holder.setText(R.id.pic_num,""+(position + 1));
                                    }
                                });
                            }else {
                                // The cached adapter still holds this post's images, so the pager
                                // is pointed back at it rather than rebuilt.
                                PicPagerAdapter picPagerAdapter = item.getPicAdapter();
                                myviewpager.setAdapter(picPagerAdapter);
                                myviewpager.setOnPageChangeListener(picPagerAdapter);
                                // The listener is replaced so the counter updates this row's
                                // current holder and not the holder from an earlier bind.
                                picPagerAdapter.setOnPageChanged(new PicPagerAdapter.OnPageChanged() {
                                    @Override
                                    public void onPageChanged(int position) {
                                        holder.setText(R.id.pic_num,""+(position + 1));
                                    }
                                });
                            }
                        } catch (Exception e) {

                        }
                        break;
                    case 1:
                        try {
                            setBaseData(holder,item);
                            final ListJzvdStd player = holder.getView(R.id.jz_video);
                            // The thumbnail is loaded from the video URL itself through Glide, not
                            // from a separate poster field.
                            Glide.with(getContext()).load(item.getVideosources().getUrl()).into(player.thumbImageView);
                            // Prepares the player with the post's video URL and an empty title.
                            player.setUp(item.getVideosources().getUrl(), "", 1);
                            player.setOnFullScreenListner(new ListJzvdStd.OnFullScreenListner() {
                                @Override
                                public void onFullScreen() {
                                    // Full screen is handled by opening VideoPlayerListActivity
                                    // with the same URL, not inside the list row.
                                    Intent it = new Intent(getActivity(), VideoPlayerListActivity.class);
                                    it.putExtra("videoUrl",item.getVideosources().getUrl());
                                    startActivity(it);
                                }
                            });
                        } catch (Exception e) {

                        }
                        break;
                    // Rows of type 2 use the ad layout, and this code binds no data to them.
                    case 2:
                        break;
                }
            }
        };
    }
    /**
     * 设置公用的数据
     * @param holder
     * @param item
     */
    private void setBaseData(MultiViewHolder holder, HomeListBean item) {
        // The default head image is used while the photo loads or when it is missing.
        holder.setImageUrl(R.id.head_icon, item.getPhoto(), R.mipmap.middle_default_head_image);
        holder.setText(R.id.nickname,item.getNick());
        if (!TextUtils.isEmpty(item.getSign())) {
            holder.setText(R.id.sign, item.getSign());
        } else {
            // An empty or null signature is replaced with fixed placeholder text.
            holder.setText(R.id.sign, "这位“画友”没有写签名");
        }
        // The creation time is shown as a relative, friendly string instead of a raw timestamp.
        holder.setText(R.id.time_tv, TimeUtil.getFriendlyTime(item.getCreateTime()));
        holder.setText(R.id.title, item.getTitle());
        // The title is written to both title views because the image and video layouts may use
        // either id.
        holder.setText(R.id.title1, item.getTitle());


        // The content view is hidden when there is no introduction, so the row leaves no blank
        // gap.
        if(!TextUtils.isEmpty(item.getIntroduction())){
            holder.setVisible(R.id.content,true);
            holder.setText(R.id.content,item.getIntroduction());
        }else{
            holder.setVisible(R.id.content,false);
        }
        // Like and comment counts go through NumberUtil so that large numbers display in a
        // shortened form.
        holder.setText(R.id.like, NumberUtil.formatNumToFriendly(item.getAgreect()));
        holder.setText(R.id.comment, NumberUtil.formatNumToFriendly(item.getReviewct()));
        if(item.getGoodsdata()!=null){
            holder.setVisible(R.id.goodinfo_ll,true);
            holder.setText(R.id.good_name,item.getGoodsdata().getGoodsname());
            // The integer sale price is divided by 100 as a float: 5600 shows as ￥56.0 and 36 as
            // ￥0.36.
            holder.setText(R.id.good_price,"￥"+((float)item.getGoodsdata().getSaleprice()/100));
        }else {
            holder.setVisible(R.id.goodinfo_ll,false);
        }
        // Opening the post detail needs a network connection; otherwise only a warning toast is
        // shown and nothing opens.
        holder.getView(R.id.container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkNetwork()) {
                    Intent intent = new Intent(getActivity(),DouhuaCircleDetailActivityV1.class);
                    intent.putExtra("articleid",item.getArticleid());
                    startActivity(intent);
                } else {
                    MyToast.makeMyText(getContext(), getString(R.string.netstate_warn));
                }
            }
        });

        // The listener is attached even when the goods block is hidden, so the null check guards
        // the tap.
        holder.getView(R.id.goodinfo_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getGoodsdata()!=null) {
                    Intent intent = new Intent(getActivity(), PurchaseOwnDetailActivity.class);
                    intent.putExtra("productid", item.getGoodsdata().getGoodsid());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 处理数据
     * @param listBeen
     * @return
     */
    private List<HomeListBean> generateData(List<HomeListBean> listBeen) {
        // Items with at least one image get type 0, and items with a null or empty image list but
        // a video get type 1. Any other item keeps whatever view type it already had. These
        // numbers index the layouts from getBaseItemResource.
        if(listBeen!=null&&listBeen.size()>0){
            for (int i = 0; i < listBeen.size(); i++) {
                List<PicGridBean> picGridBeen = listBeen.get(i).getImgsources();
                if(picGridBeen!=null&&picGridBeen.size()>=1){
                    listBeen.get(i).setViewtype(0);
                }else  if((picGridBeen==null || picGridBeen.isEmpty()) && listBeen.get(i).getVideosources()!=null){
                    listBeen.get(i).setViewtype(1);
                }
            }
        }
        return listBeen;
    }

    /**
     * Turns a null list into a new empty list so the adapter always receives a list object.
     */
    private List<HomeListBean> generateAllList(List<HomeListBean> data) {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    /*
     * 打开图片浏览页
     */
    private void jumpToImgZoomActivity(int pos,List<PicGridBean> imageList,HomeListBean yedongtaiBean) {
        // Sends an analytics event before the gallery opens.
        MobclickAgent.onEvent(getActivity(),"detail_makebook_buy");
        Intent intent = new Intent(getContext(), CircleImgGalleryActivity.class);
        // The tapped image index becomes the gallery's starting position.
        intent.putExtra("IMG_GALLERY_POSITION",pos);
        ViewImageData imageData = new ViewImageData();
        List<ImageBean> imageBeanList = new ArrayList<>();
        int start = 0;
        // Copies only each image's url into a new ImageBean in the same order, so pos still points
        // at the tapped image.
        for(int i=start;i<imageList.size();i++){
            ImageBean imageBean = new ImageBean();
            imageBean.setUrl(imageList.get(i).getUrl());
            imageBean.setType(3);
            imageBeanList.add(imageBean);
        }
        imageData.setImageBeans(imageBeanList);
        intent.putExtra("IMG_GALLERY_URL",imageData);
        // The post's title, author photo and nickname go to the gallery along with the images.
        intent.putExtra("title",yedongtaiBean.getTitle());
        intent.putExtra("avator",yedongtaiBean.getPhoto());
        intent.putExtra("nickname",yedongtaiBean.getNick());
        startActivity(intent);
    }
    /**
     * The page number is advanced before the request; the callback steps it back if that page
     * fails or comes back empty.
     */
    public void loadMore() {
        mPageNum++;
        loadData();
    }

    private void moniData(){
        List<HomeListBean> pushList = new ArrayList<>();
        HomeListBean bean1 = new HomeListBean();
        bean1.setAgreect(12);
        bean1.setReviewct(20);
        bean1.setTitle("初学者，多交流");
        List<PicGridBean> picGridBeanList = new ArrayList<>();
        PicGridBean picGridBean = new PicGridBean();
        picGridBean.setImgurl("http://pic.rmb.bdstatic.com/3ae1ac80ad52b97cf45c4779c886639b.jpeg@c_1,w_650,h_900,x_0,y_0");
        picGridBean.setUrl("http://pic.rmb.bdstatic.com/3ae1ac80ad52b97cf45c4779c886639b.jpeg@c_1,w_650,h_900,x_0,y_0");
        picGridBeanList.add(picGridBean);
        bean1.setImgsources(picGridBeanList);
        bean1.setNick("老姜湖");
        bean1.setPhoto("http://b-ssl.duitang.com/uploads/item/201810/18/20181018162951_kgwzm.thumb.700_0.jpeg");
        GoodDataBean productDetailBean1 = new GoodDataBean();
        productDetailBean1.setGoodsid("136");
        productDetailBean1.setGoodsname("定制动态壁纸");
        productDetailBean1.setSaleprice(5600);
        bean1.setGoodsdata(productDetailBean1);
        pushList.add(bean1);

        HomeListBean bean2 = new HomeListBean();
        bean2.setAgreect(12);
        bean2.setReviewct(20);
        bean2.setTitle("小画了两幅图，很久没练手了");
        bean2.setIntroduction("千手作，伏地魔，谁来与我睡");
        bean2.setNick("小姜湖");
        bean2.setPhoto("http://b-ssl.duitang.com/uploads/item/201810/18/20181018162951_kgwzm.thumb.700_0.jpeg");
        List<PicGridBean> picGridBeanList2 = new ArrayList<>();
        PicGridBean picGridBean2 = new PicGridBean();
        picGridBean2.setImgurl("http://pic.rmb.bdstatic.com/3ae1ac80ad52b97cf45c4779c886639b.jpeg@c_1,w_650,h_900,x_0,y_0");
        picGridBean2.setUrl("http://pic.rmb.bdstatic.com/3ae1ac80ad52b97cf45c4779c886639b.jpeg@c_1,w_650,h_900,x_0,y_0");
        picGridBeanList2.add(picGridBean2);
        PicGridBean picGridBean3 = new PicGridBean();
        picGridBean3.setImgurl("http://b-ssl.duitang.com/uploads/item/201703/12/20170312102919_TkXi2.jpeg");
        picGridBean3.setUrl("http://b-ssl.duitang.com/uploads/item/201703/12/20170312102919_TkXi2.jpeg");
        picGridBeanList2.add(picGridBean3);
        bean2.setImgsources(picGridBeanList2);
        pushList.add(bean2);

        HomeListBean bean3 = new HomeListBean();
        bean3.setAgreect(12);
        bean3.setReviewct(20);
        bean3.setPhoto("http://b-ssl.duitang.com/uploads/item/201810/18/20181018162951_kgwzm.thumb.700_0.jpeg");
        VideoBean picGridBean00 = new VideoBean();
        picGridBean00.setUrl("http://imgs.app-service.example/20190904/user0001/200779BD-6B13-45B3-B343-AF2281140F7D.mp4");
        bean3.setPoster("http://imgs.app-service.example/20190905/user0001/8D928C4F-9180-464E-97F2-AE3E73E7BD86.jpg");
        bean3.setVideosources(picGridBean00);
        bean3.setNick("新姜湖");
        pushList.add(bean3);

        HomeListBean bean4= new HomeListBean();
        bean4.setAgreect(12);
        bean4.setReviewct(20);
        bean4.setPhoto("http://b-ssl.duitang.com/uploads/item/201810/18/20181018162951_kgwzm.thumb.700_0.jpeg");
        VideoBean picGridBean11 = new VideoBean();
        picGridBean11.setUrl("http://v27-dy.ixigua.com/533d4915c58f62b98eb85775551daa9e/5d71d32c/video/m/2208dd405e1b3a94d579f95ea8cbe743eb611636b73500001343fa254820/?a=1128&br=1437&cr=0&cs=0&dr=0&ds=1&er=&l=201909061031180100120632326480C2&lr=&rc=M3c5d3V0N3c7bzMzZmkzM0ApZTVpNmllZGU3N2k1OjhpO2cxYGVsX3FibmxfLS0vLS9zczViYWAwYzAuYC1hX2IyMjA6Yw%3D%3D");
        bean4.setPoster("http://imgs.app-service.example/20190905/user0001/8D928C4F-9180-464E-97F2-AE3E73E7BD86.jpg");
        bean4.setVideosources(picGridBean11);
        bean4.setNick("新姜湖");
        bean4.setTitle("好笑");
        bean4.setIntroduction("为什么每次受伤的都是叨叨");
        GoodDataBean productDetailBean2 = new GoodDataBean();
        productDetailBean2.setGoodsid("135");
        productDetailBean2.setGoodsname("都市潮流风格");
        productDetailBean2.setSaleprice(36);
        bean4.setGoodsdata(productDetailBean2);
        pushList.add(bean4);
        mAdapterViewContent.updateDataFromServer(generateAllList(generateData(pushList)));
    }
}
