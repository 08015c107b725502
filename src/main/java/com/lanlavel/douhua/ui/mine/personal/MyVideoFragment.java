/*
 * Shows one user's short videos in a grid, loaded from the server one page at a time. findViews
 * binds the grid, init attaches a DouhuaBean adapter to it, and operationUI starts loadData for
 * the current page. loadMore advances the shared page counter mPageNum and loads again. The
 * request callback replaces the grid on page 0 and appends on later pages, and it moves the
 * counter back by one when a later page returns nothing or fails. setUserid must be called before
 * a load, because its value is sent with each request, and setMyViewPager and setIndex must be
 * called before the layout is inflated for the view to be registered with the pager.
 */
package com.lanlavel.douhua.ui.mine.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.fragment.TempSupportFragment;
import com.lanlavel.douhua.net.bean.douhua.DouhuaBean;
import com.lanlavel.douhua.net.bean.douhuaquan.GoodDataBean;
import com.lanlavel.douhua.net.bean.douhuaquan.HomeListBean;
import com.lanlavel.douhua.net.bean.douhuaquan.PicGridBean;
import com.lanlavel.douhua.net.bean.home.VideoBean;
import com.ixrorel.appframe.base.adapter.AdapterViewContent;
import com.ixrorel.appframe.base.adapter.MultiQuickAdapterImp;
import com.ixrorel.appframe.base.adapter.MultiViewHolder;
import com.ixrorel.middleware.extras.gallery.LocalImgGalleryActivity;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.utils.number.NumberUtil;
import com.ixrorel.middleware.view.MyGridView.MyGridView;
import com.ixrorel.middleware.view.MyToast;
import com.ixrorel.middleware.view.MyViewPager.MyViewPager;
import com.ixrorel.middleware.view.ZoomPicWidget.bean.ImageBean;
import com.ixrorel.middleware.view.ZoomPicWidget.bean.ViewImageData;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class MyVideoFragment extends TempSupportFragment {

    private MyGridView mylist;
    /**
     * Number of items asked for per request, sent as the pageSize body parameter.
     */
    private final int PAGESIZE = 6;
    private final int START_PAGE_NUM = 0;
    /**
     * Zero-based page last requested. Only loadMore raises it, and the callbacks lower it again
     * when that page brings no items, so the next loadMore asks for the same page.
     */
    private int mPageNum = START_PAGE_NUM;
    private int lastTageNum = 0;
    /**
     * The pager and the index are used only in onGetLayoutView, to tell the pager which view
     * belongs to this fragment's position.
     */
    private MyViewPager myViewPager;
    private int index;
    private AdapterViewContent mAdapterViewContent;


    @Override
    protected void init() {
        // mylist is dereferenced here, so findViews must already have set it.
        mAdapterViewContent = new AdapterViewContent<>(getActivity(), DouhuaBean.class);
        mylist.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImp()));
    }

    /**
     * 填充显示内容的布局
     */
    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_myvideo, container, false);
        // Without a pager, the view is inflated but never registered at index.
        if (myViewPager != null) {
            myViewPager.setObjectForPosition(view, index);
        }
        return view;

    }

    /**
     * 设置各种监听
     */
    @Override
    protected void setListeners() {

    }

    /**
     * 操作UI，即更新界面
     */
    @Override
    protected void operationUI() {
        // Loads whatever page mPageNum holds at that moment, which is page 0 until loadMore has
        // run.
        loadData();
    }

    /**
     * 初始化界面
     */
    @Override
    protected void findViews(View view) {
        mylist = view.findViewById(R.id.mylist);
    }

    /**
     * 初始化需要的数据
     */
    @Override
    protected void findExtras(Bundle savedInstanceState) {

    }

    @Override
    protected void clearMemory() {
        // Hides the "no videos" placeholder that onSuccess may have shown for an empty first page.
        if (isShowingEmpty()) {
            hideEmptyImage();
        }
    }


    public void setMyViewPager(MyViewPager myViewPager) {
        this.myViewPager = myViewPager;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    private String mUserid;

    public void setUserid(String userid) {
        this.mUserid = userid;
    }

    /**
     * Posts one page request for mUserid and routes the parsed list to the adapter, or adjusts the
     * page counter on failure.
     */
    private void loadData() {

        RequestParams params = NetParamtProvider.getRequestParams("https://uc.videoapp.example/api/sfacecp/minivideo/hisshowlist");
        // The user id goes in the query string, while the paging values go in the POST body as
        // decimal strings. For example, after two loadMore calls, pageIndex is "2".
        params.addQueryStringParameter("userid", mUserid);
        params.addBodyParameter("pageIndex", mPageNum + "");
        params.addBodyParameter("pageSize", PAGESIZE + "");

        MyHttpManagerMiddle.postHttpCode(params, "获取小视频接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<DouhuaBean>>() {
            @Override
            public void onCancelled(String ex) {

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

            // Tells the HTTP layer to parse the response content as a list of DouhuaBean, which is
            // then handed to onSuccess as listbean.
            @Override
            public Type getType() {
                //返回结果content通过List结构返回时使用
                return new TypeToken<ResponseMessage<List<DouhuaBean>>>() {
                }.getType();
            }

            @Override
            public void onSuccess(String suc_code, String msg, List<DouhuaBean> listbean) {
                // The result code is compared with the success_code string resource. Any other
                // code is treated as a failure and its message is shown as a toast.
                if (getResources().getString(R.string.success_code).equals(suc_code)) {
                    // A null or empty list counts as "no more items"; any other result goes to
                    // the display branch.
                    if (listbean != null && listbean.size() != 0) {
                        // The first page replaces the adapter's data, and each later page is
                        // appended after what is already shown.
                        if (mPageNum == START_PAGE_NUM) {
                            mAdapterViewContent.updateDataFromServer(listbean);
                        } else {
                            mAdapterViewContent.getBaseAdapter().addAll(listbean);
                        }

                    } else {
                        // An empty later page undoes loadMore's increment. For example, if page 3
                        // is empty, mPageNum returns to 2 and the next loadMore asks for page 3
                        // again.
                        if (mPageNum > START_PAGE_NUM) {
                            mPageNum--;
                        } else if (mPageNum == START_PAGE_NUM) {
                            // On an empty first page the placeholder is shown at most once,
                            // because the isShowingEmpty check stops repeat loads from adding it
                            // again.
                            if (!isShowingEmpty()) {
                                showEmptyImage(0, 1, -1, "这位‘画友’没发视频");
                                // Adds 120 pixels of vertical padding to the root view around the
                                // placeholder.
                                mRootView.setPadding(0, 120, 0, 120);
                            }
                        }
                    }
                } else {
                    // A failed later page is rolled back the same way as an empty one, so it can
                    // be requested again.
                    if (mPageNum > START_PAGE_NUM) {
                        mPageNum--;
                    }
                    MyToast.makeMyText(getActivity(), msg);
                }
            }

            @Override
            public void onError(Throwable ex) {
                // A transport error only rolls the page back, with no toast. A failure on page 0
                // leaves the counter at 0.
                if (mPageNum > START_PAGE_NUM) {
                    mPageNum--;
                }
            }
        });
    }


    /**
     * Declares a single item layout, so every cell uses view type 0.
     */
    private MultiQuickAdapterImp<DouhuaBean> getAdapterImp() {

        return new MultiQuickAdapterImp<DouhuaBean>() {

            @Override
            public int[] getBaseItemResource() {
                int[] res = new int[1];
                res[0] = R.layout.my_video_item;
                return res;
            }

            @Override
            public void convert(MultiViewHolder holder, final DouhuaBean item, final int position, int viewtype) {
                // Only view type 0 is bound, and any other type leaves the cell as inflated.
                switch (viewtype) {
                    case 0:
                        try {
                            setBaseData(holder, item);
                            // 设置封面图
                            if (!TextUtils.isEmpty(item.getThumb())) {
                                holder.setImageUrl(R.id.thumb_iv, item.getThumb(), R.color.white);
                            } else {
                                holder.setImageUrl(R.id.thumb_iv, item.getVideourl(), R.color.white);
                            }
                            // This listener is set after the one setBaseData put on the same
                            // container id.
                            holder.setClickLisenter(R.id.container, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), MyVideoPlayActivity.class);
                                    // Integer division groups positions in fours. For example,
                                    // position 9 sends pageNum 2, and positions 0 to 3 send 0.
                                    intent.putExtra("pageNum", (position / 4));
                                    intent.putExtra("videoid", item.getId());
                                    // The userid extra is left out when the item has no userinfo.
                                    if (item.getUserinfo() != null) {
                                        intent.putExtra("userid", item.getUserinfo().getUserid());
                                    }
                                    startActivity(intent);
                                }
                            });
                        } catch (Exception e) {

                        }

                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Fills the like count, formatted by NumberUtil, and gives the container a click handler.
     * Without a network, that handler shows a warning toast and stops.
     */
    private void setBaseData(MultiViewHolder holder, final DouhuaBean item) {

        // 喜欢数量
        holder.setText(R.id.love_num, NumberUtil.formatNumToFriendly(item.getAgreect()));

        // 总控件监听
        View conatiner = holder.getView(R.id.container);
        conatiner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkNetwork()) {
                    MyToast.makeMyText(getContext(), getString(R.string.netstate_warn));
                    return;
                }
            }
        });
    }


    /**
     * Items with at least one image get view type 0. Items with a null or empty image list and a
     * video get type 1. A null or empty input is returned unchanged.
     */
    private List<HomeListBean> generateData(List<HomeListBean> listBeen) {

        if (listBeen == null || listBeen.size() <= 0) {
            return listBeen;
        }
        for (int i = 0; i < listBeen.size(); i++) {
            List<PicGridBean> picGridBeen = listBeen.get(i).getImgsources();
            if (picGridBeen != null && picGridBeen.size() >= 1) {
                listBeen.get(i).setViewtype(0);
            } else if ((picGridBeen == null || picGridBeen.isEmpty()) && listBeen.get(i).getVideosources() != null) {
                listBeen.get(i).setViewtype(1);
            }
        }
        return listBeen;
    }

    /**
     * Replaces null with a new empty list and returns any other list as given, so callers can
     * iterate the result without a null check.
     */
    private List<HomeListBean> generateAllList(List<HomeListBean> data) {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    /**
     * 跳转到大图查看页面
     */
    private void jumpToImgZoomActivity(int pos, List<PicGridBean> imageList) {

        // pos is the gallery's starting image, sent as IMG_GALLERY_POSITION, and the whole image
        // list is converted below. pos is expected to index into imageList.
        Intent intent = new Intent(getContext(), LocalImgGalleryActivity.class);
        intent.putExtra("IMG_GALLERY_POSITION", pos);
        ViewImageData imageData = new ViewImageData();
        List<ImageBean> imageBeanList = new ArrayList<>();
        for (int i = 0; i < imageList.size(); i++) {
            ImageBean imageBean = new ImageBean();
            imageBean.setUrl(imageList.get(i).getUrl());
            // Every image in the gallery gets the same type value, 3.
            imageBean.setType(3);
            imageBeanList.add(imageBean);
        }
        imageData.setImageBeans(imageBeanList);
        intent.putExtra("IMG_GALLERY_URL", imageData);
        startActivity(intent);
    }


    /**
     * The counter is raised before the request. The callbacks in loadData lower it again if the
     * new page brings no items.
     */
    public void loadMore() {
        mPageNum = mPageNum + 1;
        loadData();
    }


    /**
     * Builds three fixed HomeListBean entries with counts, poster, video and nick set, one of them
     * also with title, introduction and goods data. It passes them to updateDataFromServer, which
     * replaces what the adapter shows.
     */
    private void moniData() {
        List<HomeListBean> pushList = new ArrayList<>();

        HomeListBean bean3 = new HomeListBean();
        bean3.setAgreect(12);
        bean3.setReviewct(20);
        bean3.setPhoto("http://b-ssl.duitang.com/uploads/item/201810/18/20181018162951_kgwzm.thumb.700_0.jpeg");
        VideoBean picGridBean00 = new VideoBean();
        picGridBean00.setUrl("http://imgs.videoapp.example/20190904/10000000000/200779BD-6B13-45B3-B343-AF2281140F7D.mp4");
        bean3.setPoster("http://imgs.videoapp.example/20190905/10000000000/8D928C4F-9180-464E-97F2-AE3E73E7BD86.jpg");
        bean3.setVideosources(picGridBean00);
        bean3.setNick("示例用户");
        pushList.add(bean3);

        HomeListBean bean4 = new HomeListBean();
        bean4.setAgreect(12);
        bean4.setReviewct(20);
        bean4.setPhoto("http://b-ssl.duitang.com/uploads/item/201810/18/20181018162951_kgwzm.thumb.700_0.jpeg");
        VideoBean picGridBean11 = new VideoBean();
        picGridBean11.setUrl("http://v27-dy.ixigua.com/533d4915c58f62b98eb85775551daa9e/5d71d32c/video/m/2208dd405e1b3a94d579f95ea8cbe743eb611636b73500001343fa254820/?a=1128&br=1437&cr=0&cs=0&dr=0&ds=1&er=&l=201909061031180100120632326480C2&lr=&rc=M3c5d3V0N3c7bzMzZmkzM0ApZTVpNmllZGU3N2k1OjhpO2cxYGVsX3FibmxfLS0vLS9zczViYWAwYzAuYC1hX2IyMjA6Yw%3D%3D");
        bean4.setPoster("http://imgs.videoapp.example/20190905/10000000000/8D928C4F-9180-464E-97F2-AE3E73E7BD86.jpg");
        bean4.setVideosources(picGridBean11);
        bean4.setNick("示例用户");
        bean4.setTitle("好笑");
        bean4.setIntroduction("为什么每次受伤的都是叨叨");
        GoodDataBean productDetailBean2 = new GoodDataBean();
        productDetailBean2.setGoodsid("135");
        productDetailBean2.setGoodsname("都市潮流风格");
        productDetailBean2.setSaleprice(36);
        bean4.setGoodsdata(productDetailBean2);
        pushList.add(bean4);

        HomeListBean bean0 = new HomeListBean();
        bean0.setAgreect(12);
        bean0.setReviewct(20);
        bean0.setPhoto("http://b-ssl.duitang.com/uploads/item/201810/18/20181018162951_kgwzm.thumb.700_0.jpeg");
        VideoBean picGridBean10 = new VideoBean();
        picGridBean10.setUrl("http://imgs.videoapp.example/20190904/10000000000/200779BD-6B13-45B3-B343-AF2281140F7D.mp4");
        bean0.setPoster("http://imgs.videoapp.example/20190905/10000000000/8D928C4F-9180-464E-97F2-AE3E73E7BD86.jpg");
        bean0.setVideosources(picGridBean10);
        bean0.setNick("示例用户");
        pushList.add(bean0);


        mAdapterViewContent.updateDataFromServer(pushList);
    }


}
