/*
 * Shows a paged, pull-to-refresh feed of posts. On startup it fetches a list of theme tags first
 * and then the first page of posts, whether or not the tag request worked. A first page replaces
 * the list and gets a tag row put at its head, while later pages are appended. mPageNum is shared
 * by the refresh and load-more handlers and the request callbacks, and it is moved back when a
 * page comes back empty or fails. Each row is drawn by its viewtype as a single picture, a picture
 * grid or the tag row, and #topic# pieces of a title open a theme screen.
 */
package com.lanlavel.douhua.ui.kuolie;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.fragment.TempSupportFragment;
import com.lanlavel.douhua.net.bean.douhuaquan.HomeListBean;
import com.lanlavel.douhua.net.bean.douhuaquan.PicGridBean;
import com.lanlavel.douhua.net.bean.home.TagBean;
import com.lanlavel.douhua.ui.login.LoginActivity;
import com.lanlavel.douhua.ui.mine.personal.PersonalActivity;
import com.lanlavel.douhua.ui.modul2.CircleImgGalleryActivity;
import com.lanlavel.douhua.ui.modul2.theme.ThemeDetailActivity;
import com.ixrorel.appframe.base.adapter.AdapterViewContent;
import com.ixrorel.appframe.base.adapter.MultiQuickAdapterImp;
import com.ixrorel.appframe.base.adapter.MultiViewHolder;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.AdapterRecyclerViewContent;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewHolder;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewQuickAdapterImp;
import com.ixrorel.appframe.utils.DeviceUtil;
import com.ixrorel.appframe.view.refresh.PulltoRecyclerViewRefreshLayout;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.utils.number.NumberUtil;
import com.ixrorel.middleware.utils.time.TimeUtil;
import com.ixrorel.middleware.view.MyGridView.MyGridView;
import com.ixrorel.middleware.view.MyToast;
import com.ixrorel.middleware.view.TagWidget.TagLayout;
import com.ixrorel.middleware.view.TagWidget.TagView;
import com.ixrorel.middleware.view.ZoomPicWidget.bean.ImageBean;
import com.ixrorel.middleware.view.ZoomPicWidget.bean.ViewImageData;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 心情扩列动态列表
 */
public class MoonKuolieFragment extends TempSupportFragment implements PulltoRecyclerViewRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Sent as pageSize on every post request, so each page asks for at most this many posts.
     */
    private final int PAGESIZE = 10;//请求个数
    private final int START_PAGE_NUM = 0;//起始页
    /**
     * Page index sent to the server. Index 0 is the only page that replaces the list. It is raised
     * before a load-more request and lowered again if that page is empty or fails.
     */
    private int mPageNum = START_PAGE_NUM;//页数

    private AdapterRecyclerViewContent mAdapterViewContent;
    private RecyclerView id_recycler;
    private PulltoRecyclerViewRefreshLayout refresh_layout;
    private ImageView add_kuolie;
    /**
     * Set only when the tag request succeeds. It stays null if that request fails, and then
     * generateData adds no tag row.
     */
    private List<TagBean> tagBeanList;
    /**
     * Saved by onRefresh just before mPageNum is reset to 0, so a failed refresh can return to the
     * page the list had already reached.
     */
    private int lastTageNum=0;//刷新时记住上次的pagenum，加载失败时用

    /**
     * Uses the views that findViews looks up, so those fields must be set before this runs.
     */
    @Override
    protected void init() {
        mAdapterViewContent = new AdapterRecyclerViewContent<>(getActivity(),HomeListBean.class);
        id_recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        refresh_layout.setLoadMoreView(getActivity());
        // The adapter picks each row's layout from the viewtype that generateData gives every
        // item.
        id_recycler.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImp()));
        refresh_layout.setOnLoadListener(this);
        refresh_layout.setOnRefreshListener(this);
    }

    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_videokuolie, container, false);
    }

    @Override
    protected void findViews(View view) {
        id_recycler = (RecyclerView) view.findViewById(R.id.id_recycler);
        refresh_layout = (PulltoRecyclerViewRefreshLayout) view.findViewById(R.id.refresh_layout);
        add_kuolie= (ImageView) view.findViewById(R.id.add_kuolie);
    }

    @Override
    protected void setListeners() {
        // Only logged-in users reach the posting screen. Anyone else is sent to login instead.
        add_kuolie.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                if (LoginHelperUtil.isLogined()) {
                    Intent intent = new Intent(getActivity(), PostMoonKuolieActivity.class);
                    startActivity(intent);
                }else{
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });
    }

    /**
     * Only the tag request starts here. loadData is chained from its callbacks, so tagBeanList is
     * already filled, or known to be missing, when the first page is built.
     */
    @Override
    protected void operationUI() {
        //异步请求
        loadThemeData();

    }

    @Override
    protected void findExtras(Bundle extras) {

    }

    @Override
    protected void clearMemory() {
    }


    /**
     * 通过联网的方式来加载数据
     */
    private void loadData() {
        String url = "https://api.app.example/api/scontent/article/pushlist";
        RequestParams entity = NetParamtProvider.getRequestParams(url);
        entity.addBodyParameter("menuid", "222002");
        // Sent as text and read at send time, so callers must change mPageNum before calling
        // loadData.
        entity.addBodyParameter("pageIndex", mPageNum + "");
        entity.addBodyParameter("pageSize", PAGESIZE + "");
        MyHttpManagerMiddle.postHttpCode(entity, "获取心情扩列列表接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<HomeListBean>>() {

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<List<HomeListBean>>>() {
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
            public void onSuccess(String code, String msg, List<HomeListBean> listbean) {
                // Clears both spinners because this callback cannot tell whether a refresh or a
                // load-more started the request. The null check covers the time before findViews
                // has set the field.
                if(refresh_layout!=null) {
                    refresh_layout.setLoading(false);
                    refresh_layout.setRefreshing(false);
                }
                if (getResources().getString(R.string.success_code).equals(code)) {
                    // An empty page steps mPageNum back, so the next load-more asks for the same
                    // index again. For example, if a load-more from page 2 to 3 returns nothing,
                    // the counter goes back to 2. On page 0 nothing changes and the old rows stay.
                    if (listbean != null && listbean.size() == 0) {   //网络请求成功，但数据返回0条
                        if (mPageNum > 0) {
                            mPageNum--;
                        } else if (mPageNum == 0) {
                        }
                    } else {  // 加载成功获取数据
                        // Page 0 (a first load or a refresh) replaces all rows and may put the tag
                        // row first. Later pages are appended and never get a tag row, because
                        // isadd is true.
                        if (mPageNum == START_PAGE_NUM) {
                            mAdapterViewContent.updateDataFromServer(generateData(listbean,false));
                        } else {
                            mAdapterViewContent.getBaseAdapter().addAll(generateData(listbean,true));
                        }
                    }
                } else {
                    // A reply whose code is not the success code shows the server's message and
                    // leaves the rows and mPageNum as they are.
                    MyToast.makeMyText(getActivity(), msg);
                }
            }

            @Override
            public void onError(Throwable ex) {
                dismissWaitDialog();
                if(refresh_layout!=null) {
                    // Rolls back whichever action was running. For example, at page 3 a refresh
                    // stores 3 and asks for page 0. If that fails, mPageNum goes back to 3, so the
                    // next load-more asks for page 4. A load-more that failed going from 3 to 4 is
                    // set back to 3.
                    if (refresh_layout.isRefreshing()) {
                        mPageNum = lastTageNum;
                        refresh_layout.setRefreshing(false);
                    }
                    if (refresh_layout.isLoading()) {
                        mPageNum--;
                        refresh_layout.setLoading(false);
                    }
                }
            }

            @Override
            public void onCancelled(String ex) {
            }
        });
    }

    /**
     * 加载主题标签列表
     */
    private void loadThemeData() {
        // Always asks for the first page of up to 10 tags. This is not tied to mPageNum.
        RequestParams entity = NetParamtProvider.getRequestParams("https://api.app.example/api/scontent/article/tagrandlist");
        entity.addBodyParameter("pageIndex", "0");
        entity.addBodyParameter("pageSize", "10");
        MyHttpManagerMiddle.postHttpCode(entity, "加载推荐主题列表接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<TagBean>>() {
            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<List<TagBean>>>() {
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
            public void onSuccess(String code, String msg, List<TagBean> listbean) {
                //处理主题的数据
                if (getResources().getString(R.string.success_code).equals(code)) {
                    // Stored for generateData, which turns it into the tag row when it builds the
                    // first page.
                    tagBeanList = listbean;
                    loadData();
                } else {
                    loadData();//主题加载失败时不显示主题，照常加载列表
                }
            }

            @Override
            public void onError(Throwable ex) {
                loadData();//主题加载失败时不显示主题，照常加载列表
            }

            @Override
            public void onCancelled(String ex) {

            }
        });
    }

    /**
     * 列表数据适配器
     */
    private MultiRecyclerViewQuickAdapterImp<HomeListBean> getAdapterImp() {
        return new MultiRecyclerViewQuickAdapterImp<HomeListBean>() {
            @Override
            public int[] getBaseItemResource() {
                // The order of these layouts matches the viewtype cases in convert below: 0 is one
                // picture, 1 is a grid of pictures and 2 is the tag row.
                return new int[]{R.layout.moonkuolie_onepic_item, R.layout.moonkuolie_manypics_item, R.layout.kuolie_theme_item};
            }

            @Override
            public void convert(MultiRecyclerViewHolder holder, final HomeListBean item, final int position, int viewtype) {
                switch (viewtype) {
                    case 0://一个图片
                        // Any exception here is swallowed. For example, generateData gives
                        // viewtype 0 to an item with null imgsources but with videosources. For
                        // that item getImgsources().get(0) throws after setBaseData has run, so
                        // the row shows only its text and header.
                        try {
                            setBaseData(holder,item);
                            final ImageView thumb=(ImageView) holder.getView(R.id.thumb_img);
                            // The row remembers the item it shows now, so a picture arriving after
                            // the row was reused for another item is dropped.
                            thumb.setTag(R.id.thumb_img, item);
                            Glide.with(getActivity()).asBitmap().load(item.getImgsources().get(0).getUrl()).into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady( Bitmap bitmap,  Transition<? super Bitmap> transition) {
                                    if (thumb.getTag(R.id.thumb_img) != item) return;
                                    // Keeps the bitmap's aspect ratio and caps the width at 500
                                    // px. For example, a 1000x600 bitmap becomes 500 wide and
                                    // 500*600/1000 = 300 high, while a 300x400 bitmap keeps its
                                    // own size.
                                    float bitW=bitmap.getWidth();
                                    float bitH=bitmap.getHeight();
                                    float imageviewW=bitW;
                                    if(imageviewW>500){
                                        imageviewW=500;
                                    }
                                    float imageviewH=imageviewW*bitH/bitW;
                                    // The cast requires the thumbnail's parent in
                                    // moonkuolie_onepic_item to be a LinearLayout.
                                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) thumb.getLayoutParams();
                                    params.height = (int) imageviewH;
                                    params.width = (int)imageviewW;
                                    thumb.setLayoutParams(params);
                                    thumb.setImageBitmap(bitmap);

                                }
                            });
                            holder.setClickLisenter(R.id.thumb_img, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // A single-picture post always opens the gallery at index 0.
                                    jumpToImgZoomActivity(0, item.getImgsources(),item);
                                }
                            });
                        } catch (Exception e) {
                        }
                        break;
                    case 1:
                        //多个图片
                        setBaseData(holder,item);
                        MyGridView tuijian_gd = (MyGridView) holder.getView(R.id.pics_gd);
                        // The grid adapter is built once per item and cached on the item, so a
                        // later bind only reattaches it and refreshes it. On the first build each
                        // picture is stamped with the row position. The grid's click handler uses
                        // that position to find the owning post in the adapter list, where a tag
                        // row at index 0 counts as a position too.
                        if (item.getAdapterGridViewContent() == null) {
                            AdapterViewContent adapterGridViewContent = new AdapterViewContent<PicGridBean>(getContext(),PicGridBean.class);
                            tuijian_gd.setAdapter(adapterGridViewContent.getBaseAdapter(getAdapterGridImp()));
                            List<PicGridBean> superpics = item.getImgsources();
                            if (superpics != null) {
                                for (int i = 0; i < superpics.size(); i++) {
                                    superpics.get(i).setPos(position);
                                }
                            }
                            adapterGridViewContent.updateDataFromServer(superpics);
                            item.setAdapterGridViewContent(adapterGridViewContent);
                        } else {
                            // Reattached because the grid view may come from a holder that was
                            // last bound to another item.
                            tuijian_gd.setAdapter(item.getAdapterGridViewContent().getBaseAdapter(getAdapterGridImp()));
                            item.getAdapterGridViewContent().updateDataFromServer(item.getImgsources());
                        }
                        break;
                    case 2:
                        //主题数据
                        final TagLayout tagLayout = (TagLayout) holder.getView(R.id.taglayout);
                        // Tags are added only while the layout is empty, so binding the row again
                        // does not add them twice. A holder that was already filled keeps its
                        // earlier tags.
                        if (item.getTagBeanList()!=null&&tagLayout.getChildCount() == 0) {
                            for (int j = 0; j < item.getTagBeanList().size(); j++) {
                                TagView tv = new TagView(getActivity());
                                Typeface customFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/fmsn.ttf");
                                tv.tag_content.setTypeface(customFont);
                                tv.setPos(j);
                                tv.setTagid(item.getTagBeanList().get(j).getTagid());
                                // The leading "#" added here is removed with substring(1) in the
                                // click handler, so the theme screen gets the bare tag name.
                                tv.setTagText("#" + item.getTagBeanList().get(j).getTagname());
                                tv.setBackGround(getResources().getDrawable(R.drawable.theme_tag_bg));
                                tv.setTextColor(getResources().getColor(R.color.black_333333));
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                params.setMargins(6, 6, 6, 6);
                                tv.setLayoutParams(params);
                                tagLayout.addView(tv);
                                tv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        TagView themetg = (TagView) view;
                                        Intent intent = new Intent(getActivity(), ThemeDetailActivity.class);
                                        intent.putExtra("themename", themetg.getTagText().substring(1));
                                        // Sends the same menuid value as the post list request.
                                        intent.putExtra("menuid", "222002");
                                        startActivity(intent);
                                    }
                                });
                            }
                        }
                        break;
                }
            }
        };
    }

    /*
     设置条目类型，首页数据前插入主题条目
     */
    private List<HomeListBean> generateData(List<HomeListBean> listBeen, boolean isadd) {
        // Sets the viewtype from the post's media. Exactly one picture gives 0 and two or more
        // give 1. Null pictures with non-null videosources also give 0. An empty picture list, or
        // null pictures with null videos, leaves the bean's viewtype as it was.
        if(listBeen!=null&&listBeen.size()>0){
            for(int i=0;i<listBeen.size();i++){
                List<PicGridBean> picGridBeen=listBeen.get(i).getImgsources();
                if(picGridBeen!=null&&picGridBeen.size()==1){
                    listBeen.get(i).setViewtype(0);
                }
                else if(picGridBeen!=null&&picGridBeen.size()>1){
                    listBeen.get(i).setViewtype(1);
                }else if(picGridBeen==null&&listBeen.get(i).getVideosources()!=null){
                    listBeen.get(i).setViewtype(0);
                }
            }
        }
        // Changes the list it is given by putting the tag row at index 0. This happens only for a
        // replacing load (isadd false) and only when the tag request succeeded. A first page of 10
        // posts therefore becomes 11 rows.
        if(listBeen!=null&&tagBeanList!=null&&!isadd) {
            HomeListBean themeBean = new HomeListBean();
            themeBean.setTagBeanList(tagBeanList);
            themeBean.setViewtype(2);
            listBeen.add(0, themeBean);
        }
        return listBeen;
    }

    /**
     * 初始化基础数据
     * @param holder
     * @param item
     */
    private void setBaseData(MultiRecyclerViewHolder holder, final HomeListBean item) {
        TextView nickname = (TextView) holder.getView(R.id.nickname);
        TextView time_tv = (TextView) holder.getView(R.id.time_tv);
        TextView title = (TextView) holder.getView(R.id.title);
        TextView like = (TextView) holder.getView(R.id.like);
        TextView comment = (TextView) holder.getView(R.id.comment);
        // The typeface is created from assets on every bind and then applied to the five text
        // views.
        Typeface customFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/fmsn.ttf");
        nickname.setTypeface(customFont);
        time_tv.setTypeface(customFont);
        title.setTypeface(customFont);
        like.setTypeface(customFont);
        comment.setTypeface(customFont);
        holder.setImageUrl(R.id.head_icon, item.getPhoto(), R.mipmap.middle_default_head_image);
        holder.setText(R.id.nickname, item.getNick());
        // The female icon is used only for the exact value "w". Any other value, null included,
        // gets the male icon.
        if ("w".equals(item.getGender())) {
            holder.setImageResource(R.id.sex_iv, R.mipmap.female);
        } else {
            holder.setImageResource(R.id.sex_iv, R.mipmap.male);
        }
        holder.setText(R.id.time_tv, " . "+TimeUtil.getFriendlyTime(item.getCreateTime()));
        // LinkMovementMethod is what sends taps to the ClickableSpans that getThemeClickableSpan
        // places on #topic# pieces. Without it those spans would not respond.
        title.setText(getThemeClickableSpan(item.getTitle()));
        title.setMovementMethod(LinkMovementMethod.getInstance());
        // Both the title and the container open the same detail screen for this post's articleid.
        holder.getView(R.id.title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MoonKuoLieDetailActivity.class);
                intent.putExtra("articleid", item.getArticleid());
                startActivity(intent);
            }
        });
        // Like and comment counts are passed through NumberUtil for display.
        holder.setText(R.id.like, NumberUtil.formatNumToFriendly(item.getAgreect()));
        holder.setText(R.id.comment, NumberUtil.formatNumToFriendly(item.getReviewct()));
        holder.getView(R.id.container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MoonKuoLieDetailActivity.class);
                intent.putExtra("articleid", item.getArticleid());
                startActivity(intent);
            }
        });
        // Tapping the author header opens that author's profile, keyed by the creator field.
        holder.getView(R.id.louzhu_baseinfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PersonalActivity.class);
                intent.putExtra("userid", item.getCreator());
                startActivity(intent);
            }
        });
    }

    /**
     * 图片网格适配器
     */
    private MultiQuickAdapterImp<PicGridBean> getAdapterGridImp() {
        return new MultiQuickAdapterImp<PicGridBean>() {
            @Override
            public int[] getBaseItemResource() {
                int[] res = {R.layout.circle_pic_griditem};
                return res;
            }

            @Override
            public void convert(MultiViewHolder holder, final PicGridBean item, final int position, int viewtype) {
                switch (viewtype) {
                    case 0:
                        ImageView iv_img1 = (ImageView) holder.getView(R.id.img);
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iv_img1.getLayoutParams();
                        // Each grid cell's height is set to one third of the screen width,
                        // whatever the image's own size.
                        params.height = DeviceUtil.getScreenWidth(getActivity()) / 3;
                        iv_img1.setLayoutParams(params);
                        holder.setImageUrl(R.id.img, item.getImgurl(), R.mipmap.default_image);
                        holder.setClickLisenter(R.id.img, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Finds the owning post through the row position stamped on each
                                // picture when the grid was first built. The gallery then gets all
                                // of that post's pictures and opens at the tapped cell.
                                List<HomeListBean> beans = mAdapterViewContent.getBaseAdapter().getList();
                                HomeListBean yedongtaiBean = beans.get(item.getPos());
                                jumpToImgZoomActivity(position, yedongtaiBean.getImgsources(),yedongtaiBean);
                            }
                        });
                        break;
                }
            }
        };
    }

    /**
     * 跳到图片浏览界面
     *
     * @param pos
     * @param imageList
     */
    private void jumpToImgZoomActivity(int pos, List<PicGridBean> imageList,HomeListBean yedongtaiBean) {
        // Records an analytics event before the gallery opens.
        MobclickAgent.onEvent(getActivity(), "detail_makebook_buy");
        Intent intent = new Intent(getContext(), CircleImgGalleryActivity.class);
        intent.putExtra("IMG_GALLERY_POSITION", pos);
        ViewImageData imageData = new ViewImageData();
        List<ImageBean> imageBeanList = new ArrayList<ImageBean>();
        // Copies each picture's url into an ImageBean with type 3, in the same order, so the
        // position passed in as pos indexes this list. The post's title, photo and nick go along
        // as extras.
        for (int i = 0; i < imageList.size(); i++) {
            ImageBean imageBean = new ImageBean();
            imageBean.setUrl(imageList.get(i).getUrl());
            imageBean.setType(3);
            imageBeanList.add(imageBean);
        }
        imageData.setImageBeans(imageBeanList);
        intent.putExtra("IMG_GALLERY_URL", imageData);
        intent.putExtra("title",yedongtaiBean.getTitle());
        intent.putExtra("avator",yedongtaiBean.getPhoto());
        intent.putExtra("nickname",yedongtaiBean.getNick());
        startActivity(intent);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // A refresh without network clears the spinner and shows a warning, and leaves the page
        // counter unchanged.
        if (checkNetwork()) {
            lastTageNum = mPageNum;
            mPageNum = START_PAGE_NUM;
            loadData();
        } else {
            refresh_layout.setRefreshing(false);
            MyToast.makeMyText(getActivity(), getString(R.string.netstate_warn));
        }
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoad() {
        if (checkNetwork()) {
            // The page is advanced before the request. The loadData callbacks step it back if the
            // page is empty or fails.
            mPageNum++;
            loadData();
        } else {
            refresh_layout.setLoading(false);
            MyToast.makeMyText(getActivity(), getString(R.string.netstate_warn));
        }
    }


    /**
     * 设置主题标签
     *
     * @param title
     * @return
     */
    private SpannableString getThemeClickableSpan(final String title) {
        // LinkMovementMethod selects the tapped span's range, and that range includes both "#"
        // marks, so trimming one character from each end gives the name. For example, a tapped
        // span "#sunny#" at 0..7 gives the selection 1..6, which is "sunny".
        View.OnClickListener listener1 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv = (TextView) v;
                String s = tv.getText().subSequence(tv.getSelectionStart() + 1, tv.getSelectionEnd() - 1).toString();
                Intent intent = new Intent(getActivity(), ThemeDetailActivity.class);
                intent.putExtra("themename", s);
                intent.putExtra("menuid", "222002");
                startActivity(intent);
            }
        };
        SpannableString spanableInfo = new SpannableString(title);
        Point tempP = new Point(-1, -1);
        List<Point> themeList = new ArrayList<>();
        // Pairs the "#" characters in order: the first opens a topic, the next closes it, and then
        // the pair resets. For example, "a#b#c#d#e" gives the pairs (1,3) and (5,7). A single
        // leftover "#" is ignored, and "##" makes an empty topic.
        for (int i = 0; i < title.length(); i++) {
            if ("#".equals(title.substring(i, i + 1))) {
                if (tempP.x == -1) {
                    tempP.x = i;
                } else if (tempP.y == -1) {
                    tempP.y = i;
                    Point p = new Point(tempP.x, tempP.y);
                    themeList.add(p);
                    tempP.x = -1;tempP.y = -1;
                }
            }
        }
        if(themeList.size()>0) {
            for (int i = 0; i < themeList.size(); i++) {
                // The end is y+1 so the closing "#" is covered too. The span then runs from the
                // opening mark through the closing mark inclusive.
                spanableInfo.setSpan(new Clickable(listener1), themeList.get(i).x, themeList.get(i).y + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spanableInfo.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.circle_theme_text_color)), themeList.get(i).x, themeList.get(i).y + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        return spanableInfo;
    }

    /**
     * Forwards a tap on the span to the given listener, so the topic name is read in
     * getThemeClickableSpan's listener.
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener listener) {
            mListener = listener;
        }

        @Override
        public void onClick(View view) {
            mListener.onClick(view);

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super is not called, so the span gets neither the default link color nor an
            // underline. Its color comes only from the ForegroundColorSpan placed over the same
            // range.
            ds.setUnderlineText(false);
        }
    }
}
