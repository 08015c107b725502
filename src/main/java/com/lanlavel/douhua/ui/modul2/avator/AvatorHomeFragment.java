/*
 * Builds an avatar home screen with a banner carousel, a four-column menu of eight fixed avatar
 * categories, and a grid of the newest avatars fetched from a server. The views found in findViews
 * must exist before init creates the two adapter-content objects. operationUI then fills the menu
 * from local resources and requests the latest 21 avatars, and their renderers come from
 * getAdapterImp and getAdapterImpAvatorNewest. Banner data goes from getBannerFromServer into
 * initBanner, which sizes the carousel to the screen width and falls back to a local placeholder
 * image when no usable list arrives. Taps open category, more, detail or web screens.
 */
package com.lanlavel.douhua.ui.modul2.avator;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.fragment.TempSupportFragment;
import com.lanlavel.douhua.net.bean.douhuaquan.AvatorBean;
import com.lanlavel.douhua.net.bean.home.BannerBean;
import com.lanlavel.douhua.net.bean.home.MenuBean;
import com.ixrorel.appframe.base.adapter.AdapterViewContent;
import com.ixrorel.appframe.base.adapter.MultiQuickAdapterImp;
import com.ixrorel.appframe.base.adapter.MultiViewHolder;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.AdapterRecyclerViewContent;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewHolder;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewQuickAdapterImp;
import com.ixrorel.appframe.cache.ACache;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.appframe.utils.DeviceUtil;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.view.FlashView.FlashView;
import com.ixrorel.middleware.view.FlashView.bean.BaseModel;
import com.ixrorel.middleware.view.MyGridView.MyGridView;
import com.ixrorel.middleware.view.MyToast;
import com.ixrorel.uilib.ui.commonweb.WebNewActivity;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 头像 首页
 **/

public class AvatorHomeFragment extends TempSupportFragment {

    /**
     * Carousel sized and filled by initBanner; it is a child of a LinearLayout, since its layout
     * params are cast to LinearLayout.LayoutParams.
     */
    private FlashView banner_view;
    private RecyclerView id_menu_recycler;
    private MyGridView id_avator_recycler;
    private RelativeLayout new_avator_rl;

    /**
     * Holds the newest-avatar list; the detail click handler reads the current list back from its
     * adapter.
     */
    private AdapterViewContent<AvatorBean> mAdapterViewContentAvatorNewest;//最新的头像列表
    private AdapterRecyclerViewContent<MenuBean> mAdapterViewContentAvatorMenu;//头像菜单
    /**
     * Last non-empty banner list from a successful response, indexed by the same position as the
     * carousel models so clicks can report that banner's title.
     */
    private List<BannerBean> mBanners;

    @Override
    protected void init() {
        String data = ACache.get(getActivity()).getAsString("HomeNewFragment_cache");
        if (!TextUtils.isEmpty(data)) {
        }

        //菜单
        mAdapterViewContentAvatorMenu = new AdapterRecyclerViewContent<>(getActivity(), MenuBean.class);
        // Caching is turned on under a fixed key; the newest-avatar content uses a separate key,
        // so the two lists are stored independently.
        mAdapterViewContentAvatorMenu.setCacheEnable(true, "HomeNewFragment_avatormenu");
        // Four columns, so the eight menu entries lay out as two rows.
        id_menu_recycler.setLayoutManager(new GridLayoutManager(getContext(),4));
        id_menu_recycler.setAdapter(mAdapterViewContentAvatorMenu.getBaseAdapter(getAdapterImp()));//构建适配器和监听器

        //最新的头像列表
        mAdapterViewContentAvatorNewest = new AdapterViewContent<>(getActivity(), AvatorBean.class);
        // Uses its own cache key, distinct from the menu's.
        mAdapterViewContentAvatorNewest.setCacheEnable(true, "HomeNewFragment_avatorlist");
        // Uses the same single-view-type pattern as the menu, but through the plain-adapter
        // classes because the target is a MyGridView rather than a RecyclerView.
        id_avator_recycler.setAdapter(mAdapterViewContentAvatorNewest.getBaseAdapter(getAdapterImpAvatorNewest()));//构建适配器和监听器
    }

    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_avator_home, container, false);
        return view;
    }

    @Override
    protected void findViews(View view) {
        // Every view used in init, setListeners and initBanner is bound here, so this must run
        // before them or they hit null fields.
        banner_view = (FlashView) view.findViewById(R.id.banner_view);
        new_avator_rl = (RelativeLayout) view.findViewById(R.id.new_avator_rl);
        id_menu_recycler = (RecyclerView) view.findViewById(R.id.id_menu_recycler);
        id_avator_recycler = (MyGridView) view.findViewById(R.id.id_avator_recycler);
    }

    @Override
    protected void setListeners() {
        // Opens the same screen as the eighth menu entry.
        new_avator_rl.setOnClickListener(new View.OnClickListener() {//最新头像更多按钮
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MoreAvatorActivity.class));
            }
        });
    }

    @Override
    protected void operationUI() {
        // The menu needs no network and fills at once; the avatar request completes later through
        // its callback.
        getMenuData();//初始化菜单
        loadNewestAvator();//获取最新头像
    }

    @Override
    protected void findExtras(Bundle bundle) {

    }

    @Override
    protected void clearMemory() {

    }

    /**
     * 获取头像菜单
     */
    private void getMenuData() {
        // Icons are paired with the two string arrays by index, so both arrays need at least eight
        // entries or the loop throws ArrayIndexOutOfBoundsException. The last icon is the "more"
        // entry, which must stay at index 7 to match the click check in getAdapterImp.
        int[] resids = {R.mipmap.boy_avator_menu,R.mipmap.girl_avator_menu,R.mipmap.lovers_avator_menu,
                R.mipmap.draw_avator_menu,R.mipmap.spesial_avator_menu,R.mipmap.cartoon_avator_menu,
                R.mipmap.game_avator_menu,R.mipmap.more_avator_menu};

        String[] menunames = getResources().getStringArray(R.array.avator_menu);
        String[] menuids = getResources().getStringArray(R.array.avator_menu_id);

        List<MenuBean> avatorMenuBeans = new ArrayList<>();
        for(int i=0;i<resids.length;i++){
            MenuBean avatorMenuBean = new MenuBean();
            avatorMenuBean.setIconResid(resids[i]);
            avatorMenuBean.setMenuname(menunames[i]);
            avatorMenuBean.setMenuid(menuids[i]);
            avatorMenuBeans.add(avatorMenuBean);
        }
        // The full eight-item list replaces whatever the adapter held.
        mAdapterViewContentAvatorMenu.updateDataFromServer(avatorMenuBeans);
    }


    /**
     * 获取banner数据
     */
    private void getBannerFromServer() {
        // Asks for banners scoped to this screen through the vappmenus query parameter.
        RequestParams params = NetParamtProvider.getRequestParams("https://oms.avatarapp.example/api/common/banners");
        params.addQueryStringParameter("vappmenus", "avatorhome");
        MyHttpManagerMiddle.postHttpCode(params, "获取banner图接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<BannerBean>>() {
            @Override
            public Type getType() {
                // The anonymous TypeToken subclass keeps the generic type at runtime, so the
                // response parses into ResponseMessage wrapping List<BannerBean>.
                return new TypeToken<ResponseMessage<List<BannerBean>>>() {
                }.getType();
            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public void onError(Throwable ex) {
                // Skips view work once the fragment is detached; otherwise a failed request shows
                // the local placeholder banner.
                if (!isAdded()) return;
                initBanner(null);
            }

            @Override
            public void onSuccess(String resultCode, String resultMsg, List<BannerBean> listbean) {
                // Only a result code equal to the success_code string counts; a non-matching code
                // or an empty list both fall back to the placeholder.
                if (getResources().getString(R.string.success_code).equals(resultCode)) {
                    if (listbean != null && listbean.size() > 0) {
                        // Saved before initBanner so that click handlers can look up titles by
                        // position.
                        mBanners = listbean;
                        initBanner(listbean);
                    } else {
                        initBanner(null);
                    }
                } else {
                    initBanner(null);
                }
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
     * 初始化Banner
     */
    private void initBanner(final List<BannerBean> bannerBeanList) {
        final List<BaseModel> baseModels = new ArrayList<>();
        if (bannerBeanList != null && bannerBeanList.size() > 0) {
            banner_view.setVisibility(View.VISIBLE);
            if (getActivity() != null) {
                // The first banner's aspect ratio sets the height for the whole carousel, and the
                // float cast keeps the division fractional. For example, 360 over 750 times a
                // screen width of 1080 gives 518.4, truncated to 518 px. A zero image width would
                // make the result infinite and the int cast would clamp it.
                int height = (int) ((float) bannerBeanList.get(0).getImgheight() / bannerBeanList.get(0).getImgwidth() * DeviceUtil.getScreenWidth(getActivity()));//确定比例后 根据屏幕宽度设置height
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) banner_view.getLayoutParams();
                params.height = height;
                banner_view.setLayoutParams(params);
                // Each bean is copied into the carousel's model type, keeping URL, link and size.
                for (int i = 0; i < bannerBeanList.size(); i++) {
                    BaseModel baseModel = new BaseModel();
                    baseModel.mImageUrl = bannerBeanList.get(i).getImgUrl();
                    baseModel.url = bannerBeanList.get(i).getUrl();
                    baseModel.imgwidth = bannerBeanList.get(i).getImgwidth();
                    baseModel.imgheight = bannerBeanList.get(i).getImgheight();
                    baseModels.add(baseModel);
                }
                // Data and the click listener are attached only when the carousel has none, so a
                // later call resizes the view but keeps the first list shown.
                if (!banner_view.isHasData()) {
                    banner_view.setData(baseModels);
                    banner_view.setmOnItemClickListener(new FlashView.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position, BaseModel baseModel) {
                            // An empty link makes the tap do nothing; otherwise an analytics event
                            // named by the banner's title is sent and the link opens in the web
                            // activity.
                            if (!TextUtils.isEmpty(baseModels.get(position).url)) {
                                if (mBanners != null) {
                                    MobclickAgent.onEvent(getActivity(), mBanners.get(position).getTitle());
                                }
                                if (!TextUtils.isEmpty(baseModels.get(position).url)) {
                                    Intent intent = new Intent(getActivity(), WebNewActivity.class);
                                    intent.putExtra("url", baseModels.get(position).url);
                                    startActivity(intent);
                                }
                            }
                        }
                    });
                }
            }
        } else {
            banner_view.setVisibility(View.VISIBLE);
            // Without data, the height is a fixed fraction of the screen width; for example, a
            // width of 1080 gives 521 px.
            int height = (int) (0.48266667f * DeviceUtil.getScreenWidth(getActivity()));
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) banner_view.getLayoutParams();
            params.height = height;
            banner_view.setLayoutParams(params);
            BaseModel baseModel = new BaseModel();
            baseModel.mImageId = R.mipmap.banner_local_bg;
            baseModels.add(baseModel);
            // Unlike the data branch, this branch sets the placeholder every time, with no check
            // for existing data.
            banner_view.setData(baseModels);
        }
    }


    /**
     * 获取最新头像
     *
     */
    private void loadNewestAvator(){
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.avatarapp.example/api/sfacecp/faceimg/thumblatests");
        // Always requests only the first page, with a fixed 21 items.
        params.addBodyParameter("pageIndex", "0");
        params.addBodyParameter("pageSize", "21");//固定显示21个
        MyHttpManagerMiddle.postHttpCode(params, "获取首页最新头像列表接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<AvatorBean>>() {
            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<List<AvatorBean>>>() {
                }.getType();
            }
            @Override
            public void onError(Throwable ex) {

            }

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

            @Override
            public void onSuccess(String resultCode, String resultMsg, List<AvatorBean> mAllAvators) {
                if (getResources().getString(R.string.success_code).equals(resultCode)) {
                    // A successful response replaces the grid contents. A failure code shows the
                    // server message as a toast, while onError leaves the grid unchanged.
                    mAdapterViewContentAvatorNewest.updateDataFromServer(mAllAvators);
                } else {
                    MyToast.makeMyText(getActivity(), resultMsg);
                }
            }
        });
    }

    /**
     * 创建适配器
     */
    private MultiRecyclerViewQuickAdapterImp<MenuBean> getAdapterImp() {
        return new MultiRecyclerViewQuickAdapterImp<MenuBean>() {

            @Override
            public int[] getBaseItemResource() {
                // Only one layout is given, so convert only ever sees view type 0.
                int[] res = {R.layout.avator_menu_item};
                return res;
            }
            @Override
            public void convert(MultiRecyclerViewHolder holder, final MenuBean item, final int position,int viewtype) {
                switch (viewtype) {
                    case 0:
                        // setCompoundDrawables draws nothing unless the drawable has bounds, so
                        // they are set to its minimum size first.
                        Drawable dr1 = getResources().getDrawable(item.getIconResid());
                        dr1.setBounds(0, 0, dr1.getMinimumWidth(), dr1.getMinimumHeight());
                        TextView menu_item = holder.getView(R.id.menu_item);
                        menu_item.setCompoundDrawables(null,dr1,null,null);
                        menu_item.setText(item.getMenuname());

                        holder.setClickLisenter(R.id.menu_item, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Position 7 is the "more" entry from getMenuData; every other
                                // position opens the category screen with its name and id.
                                if(position==7) {//更多
                                    startActivity(new Intent(getActivity(), MoreAvatorActivity.class));
                                }else{
                                    Intent intent = new Intent(getActivity(), AvatorCategoryActivity.class);
                                    intent.putExtra("menuname",item.getMenuname());
                                    intent.putExtra("menuid",item.getMenuid());
                                    startActivity(intent);
                                }
                            }
                        });
                        break;
                }
            }
        };
    }

    /**
     * 最新头像适配器
     */
    private MultiQuickAdapterImp<AvatorBean> getAdapterImpAvatorNewest() {
        return new MultiQuickAdapterImp<AvatorBean>() {

            @Override
            public int[] getBaseItemResource() {
                int[] res = {R.layout.homenew_avator_list_item};
                return res;
            }
            @Override
            public void convert(MultiViewHolder holder, final AvatorBean item, final int position,int viewtype) {
                switch (viewtype) {
                    case 0:
                        // The default image shows while the thumbnail loads or if it fails.
                        holder.setImageUrl(R.id.pic,item.getThumburl(),R.mipmap.default_image);
                        holder.setClickLisenter(R.id.pic, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), AvatorDetailActivity.class);
                                ArrayList<String> avators = new ArrayList<>();
                                // The detail screen gets the thumbnail URLs from the tapped item
                                // to the end of the current list, so the tapped image is first.
                                // For example, tapping position 5 of 21 passes 16 URLs.
                                List<AvatorBean> list = mAdapterViewContentAvatorNewest.getBaseAdapter().getList();
                                for(int i = position;i < list.size();i++){
                                    avators.add(list.get(i).getThumburl());
                                }
                                intent.putStringArrayListExtra("avatorsUrl",avators);
                                startActivity(intent);
                            }
                        });
                        break;
                }
            }
        };
    }
}
