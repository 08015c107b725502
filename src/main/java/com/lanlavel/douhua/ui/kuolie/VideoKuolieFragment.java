/*
 * Shows a paged, pull-to-refresh list of video posts, with a row of theme tags at the top of the
 * first page. operationUI starts a theme-tag request. Whatever its outcome, that callback then
 * starts loadData, so any tags are already in tagBeanList when the first page arrives and
 * generateData can prepend them as a viewtype-1 item. onRefresh and onLoad move mPageNum and call
 * loadData, and the request callbacks roll the page number back when a load fails or a later page
 * comes back empty. The adapter from getAdapterImp binds each post through setBaseData, which
 * turns #...# pairs in titles into clickable theme links via getThemeClickableSpan.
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
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.fragment.TempSupportFragment;
import com.lanlavel.douhua.net.bean.douhuaquan.HomeListBean;
import com.lanlavel.douhua.net.bean.home.TagBean;
import com.lanlavel.douhua.ui.login.LoginActivity;
import com.lanlavel.douhua.ui.mine.personal.PersonalActivity;
import com.lanlavel.douhua.ui.modul2.theme.ThemeDetailActivity;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.AdapterRecyclerViewContent;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewHolder;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewQuickAdapterImp;
import com.ixrorel.appframe.view.refresh.PulltoRecyclerViewRefreshLayout;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.utils.number.NumberUtil;
import com.ixrorel.middleware.utils.time.TimeUtil;
import com.ixrorel.middleware.view.MyToast;
import com.ixrorel.middleware.view.TagWidget.TagLayout;
import com.ixrorel.middleware.view.TagWidget.TagView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * Serves as its own load-more and refresh listener, both registered in init; mPageNum is shared by
 * those two entry points and by the callbacks inside loadData.
 */
public class VideoKuolieFragment extends TempSupportFragment implements PulltoRecyclerViewRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView id_recycler;
    private PulltoRecyclerViewRefreshLayout refresh_layout;
    private AdapterRecyclerViewContent mAdapterViewContent;

    private ImageView add_kuolie;

    /**
     * Sent as pageSize on every list request made by loadData.
     */
    private final int PAGESIZE = 10;//每页的条目
    /**
     * Page numbers start at 0; a response for this page replaces the adapter content instead of
     * being appended.
     */
    private final int START_PAGE_NUM = 0;//起始页
    /**
     * Page last requested: onLoad advances it before a request, onRefresh resets it, and
     * loadData's callbacks step it back when that request fails or a later page is empty.
     */
    private int mPageNum = START_PAGE_NUM;//当前页

    /**
     * Stays null until the theme-tag request succeeds; while null, generateData adds no tag row.
     */
    private List<TagBean> tagBeanList;
    /**
     * Page number in effect just before the last pull-to-refresh, restored if that refresh fails,
     * e.g. on page 3 a failed refresh puts mPageNum back from 0 to 3.
     */
    private int lastTageNum=0;

    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_videokuolie, container, false);
    }

    @Override
    protected void findViews(View rootView) {
        id_recycler = (RecyclerView) rootView.findViewById(R.id.id_recycler);
        refresh_layout = (PulltoRecyclerViewRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        add_kuolie = (ImageView) rootView.findViewById(R.id.add_kuolie);
    }

    @Override
    protected void findExtras(Bundle savedInstanceState) {

    }

    @Override
    protected void setListeners() {
        add_kuolie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posting needs a signed-in user, so a logged-out tap opens the login screen
                // instead of the post screen.
                if (LoginHelperUtil.isLogined()) {
                    Intent i = new Intent(getActivity(), PostVideoKuolieActivity.class);
                    startActivity(i);
                } else {
                    Intent i = new Intent(getActivity(), LoginActivity.class);
                    startActivity(i);
                }
            }
        });
    }

    @Override
    protected void init() {

        // The adapter content object must exist before setAdapter and before the refresh
        // listeners, because loadData's callbacks write into it.
        mAdapterViewContent = new AdapterRecyclerViewContent<HomeListBean>(getActivity(), HomeListBean.class);
        id_recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        //设置加载更多的View
        refresh_layout.setLoadMoreView(getActivity());
        id_recycler.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImp()));
        refresh_layout.setOnLoadListener(this);
        refresh_layout.setOnRefreshListener(this);
    }

    @Override
    protected void operationUI() {

        // Starts the load chain: the first list page is requested only from inside the theme-tag
        // callbacks.
        loadThemeData();

    }

    @Override
    protected void clearMemory() {

    }


    private void loadData() {
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.app.example/api/scontent/article/pushlist");
        // The fixed menuid selects which list is served; ThemeDetailActivity is given the same
        // value when a theme is opened from here.
        params.addBodyParameter("menuid", "222001");
        params.addBodyParameter("pageIndex", mPageNum + "");
        params.addBodyParameter("pageSize", PAGESIZE + "");

        MyHttpManagerMiddle.postHttpCode(params, "获取动画扩列列表接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<HomeListBean>>() {
            @Override
            public void onError(Throwable ex) {
                dismissWaitDialog();
                // Undoes the page change of whichever action started this request, e.g. a load
                // that moved page 2 to 3 goes back to 2, so the next load asks for page 3 again.
                if (refresh_layout != null) {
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
            public void onSuccess(String code, String msg, List<HomeListBean> listbean) {
                // The two states are read before both indicators are switched off, because
                // afterwards the checks could no longer tell whether a refresh or a load started
                // this request.
                boolean wasRefreshing = false;
                boolean wasLoading = false;
                if (refresh_layout != null) {
                    wasRefreshing = refresh_layout.isRefreshing();
                    wasLoading = refresh_layout.isLoading();
                    refresh_layout.setLoading(false);
                    refresh_layout.setRefreshing(false);
                }
                if (getResources().getString(R.string.success_code).equals(code)) {

                    // A non-null empty list means no more data: a later page is stepped back so
                    // the next load retries the same number, while an empty first page leaves the
                    // current items in place.
                    if (listbean != null && listbean.size() == 0) {

                        if (mPageNum > START_PAGE_NUM) {
                            mPageNum--;
                        } else if (mPageNum == START_PAGE_NUM) {
                        }

                    } else {

                        // Page 0 replaces all items and is the only path through generateData, so
                        // the tag row appears once, at the top.
                        if (mPageNum == START_PAGE_NUM) {
                            mAdapterViewContent.updateDataFromServer(generateData(listbean));
                        } else {
                            // Later pages are appended as received, without a tag row.
                            mAdapterViewContent.getBaseAdapter().addAll(listbean);
                        }
                    }

                } else {
                    // A non-success code is rolled back just like a network error, using the
                    // states captured before the indicators were cleared.
                    if (wasRefreshing) {
                        mPageNum = lastTageNum;
                    }
                    if (wasLoading) {
                        mPageNum--;
                    }
                    MyToast.makeMyText(getActivity(), msg);
                }
            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public Type getType() {
                // Tells the network layer how to parse the response wrapper, with the list of
                // posts as its payload.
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
        });

    }

    private void loadThemeData() {
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.app.example/api/scontent/article/tagrandlist");
        // Always asks for the first 10 tags; this request is not paged.
        params.addBodyParameter("pageIndex", "0");
        params.addBodyParameter("pageSize", "10");
        MyHttpManagerMiddle.postHttpCode(params, "加载推荐主题列表接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<TagBean>>() {
            @Override
            public void onError(Throwable ex) {
                // A failed tag request still loads the list, only without a tag row.
                loadData();
            }

            @Override
            public void onSuccess(String code, String msg, List<TagBean> listbean) {
                if (getResources().getString(R.string.success_code).equals(code)) {

                    // Only a success code stores the tags; every branch then goes on to load the
                    // first list page.
                    tagBeanList=listbean;
                    loadData();

                } else {

                    loadData();

                }
            }

            @Override
            public void onCancelled(String ex) {

            }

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
        });

    }

    private MultiRecyclerViewQuickAdapterImp<HomeListBean> getAdapterImp() {
        return new MultiRecyclerViewQuickAdapterImp<HomeListBean>() {

            @Override
            public int[] getBaseItemResource() {

                // Two layouts for the two viewtype cases in convert: 0 for a post row, 1 for the
                // theme-tag row built by generateData.
                return new int[]{R.layout.videokuolie_list_item, R.layout.kuolie_theme_item};
            }


            @Override
            public void convert(MultiRecyclerViewHolder holder, final HomeListBean item, final int position, int viewtype) {

                switch (viewtype) {

                    case 0:
                        try {

                            // Any exception thrown while binding this row is caught below, leaving
                            // the row as far as it got.
                            setBaseData(holder, item);

                            final ImageView thumb = (ImageView) holder.getView(R.id.thumb_img);

                            // The target of the previous load is kept as a view tag and cleared
                            // first, so a late image from an earlier item cannot land in a
                            // recycled row.
                            Object oldTarget = thumb.getTag(R.id.thumb_img);
                            if (oldTarget != null) {
                                Glide.with(getActivity()).clear((SimpleTarget<?>) oldTarget);
                            }
                            SimpleTarget<Bitmap> thumbTarget = new SimpleTarget<Bitmap>() {

                                @Override
                                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                    float bitW = bitmap.getWidth();
                                    float bitH = bitmap.getHeight();
                                    // Width is capped at 500 px and height scaled to keep the
                                    // aspect ratio: a 1000x600 bitmap gets 500x300, while a
                                    // 300x400 bitmap keeps 300x400.
                                    float imageviewW = bitW > 500 ? 500 : bitW;
                                    float imageviewH = imageviewW * bitH / bitW;

                                    RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) thumb.getLayoutParams();
                                    ll.height = (int) imageviewH;
                                    ll.width = (int) imageviewW;

                                    thumb.setLayoutParams(ll);
                                    thumb.setImageBitmap(bitmap);
                                }

                            };
                            // Stored before the load starts so the next bind of this holder can
                            // clear it.
                            thumb.setTag(R.id.thumb_img, thumbTarget);
                            Glide.with(getActivity()).asBitmap().load(item.getPoster()).into(thumbTarget);

                            holder.getView(R.id.container).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    if (checkNetwork()) {
                                        Intent i = new Intent(getActivity(), VideoKuolieDetailActivity.class);
                                        i.putExtra("articleid", item.getArticleid());
                                        // Passes the adapter position divided by 4 with integer
                                        // division, e.g. position 9 sends 2.
                                        i.putExtra("pageNum", position / 4);
                                        startActivity(i);
                                    } else {
                                        MyToast.makeMyText(getContext(), getString(R.string.netstate_warn));
                                    }
                                }
                            });

                        } catch (Exception e) {
                        }

                        break;

                    case 1:
                        TagLayout tagLayout = (TagLayout) holder.getView(R.id.taglayout);
                        // Tags are added only while the layout is empty, so rebinding the same
                        // holder does not add a second set of tags.
                        if (item.getTagBeanList() != null && tagLayout.getChildCount() == 0) {
                            for (int j = 0; j < item.getTagBeanList().size(); j++) {
                                TagView tv = new TagView(getActivity());
                                // The typeface is created from the asset again for every tag view.
                                Typeface customFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/fmsn.ttf");
                                tv.tag_content.setTypeface(customFont);
                                tv.setPos(j);
                                tv.setTagid(item.getTagBeanList().get(j).getTagid());
                                // The tag is shown with a leading "#", which the click handler
                                // strips with substring(1) to get the plain name back, e.g. "#cat"
                                // becomes "cat".
                                tv.setTagText("#" + item.getTagBeanList().get(j).getTagname());
                                tv.setBackGround(getResources().getDrawable(R.drawable.theme_tag_bg));
                                tv.setTextColor(getResources().getColor(R.color.black_333333));
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);//wrap_content
                                params.setMargins(6, 6, 6, 6);
                                tv.setLayoutParams(params);
                                tagLayout.addView(tv);

                                tv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        TagView themetg = (TagView) view;
                                        Intent i = new Intent(getActivity(), ThemeDetailActivity.class);
                                        i.putExtra("themename", themetg.getTagText().substring(1));
                                        i.putExtra("menuid", "222001");
                                        startActivity(i);
                                    }
                                });
                            }
                        }

                        break;

                }

            }

        };

    }

    /**
     * Puts a synthetic item of viewtype 1 holding the tags in front of the server items. It
     * changes the list passed in and returns that same list.
     */
    private List<HomeListBean> generateData(List<HomeListBean> listBeen){

        // No tag row is added when the tags have not loaded, and a null list is returned
        // unchanged.
        if(listBeen!=null&&tagBeanList!=null){
            HomeListBean themeBean = new HomeListBean();
            themeBean.setTagBeanList(tagBeanList);
            themeBean.setViewtype(1);
            listBeen.add(0, themeBean);
        }

        return listBeen;
    }


    /**
     * 设置基础数据
     *
     * @param holder
     * @param item
     */
    private void setBaseData(MultiRecyclerViewHolder holder, final HomeListBean item) {
        TextView nickname = (TextView) holder.getView(R.id.nickname);
        TextView time_tv = (TextView) holder.getView(R.id.time_tv);
        TextView title = (TextView) holder.getView(R.id.title);
        TextView uninon_tag = (TextView) holder.getView(R.id.uninon_tag);
        TextView like = (TextView) holder.getView(R.id.like);
        TextView comment = (TextView) holder.getView(R.id.comment);

        // Every bound row creates the font from assets again and applies it to all six text views.
        Typeface customFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/fmsn.ttf");
        nickname.setTypeface(customFont);
        time_tv.setTypeface(customFont);
        title.setTypeface(customFont);
        uninon_tag.setTypeface(customFont);
        like.setTypeface(customFont);
        comment.setTypeface(customFont);

        holder.setImageUrl(R.id.head_icon, item.getPhoto(), R.mipmap.middle_default_head_image);
        holder.setText(R.id.nickname, item.getNick());
        // The relative time is prefixed with " . " so it reads after the nickname.
        holder.setText(R.id.time_tv, " . " + TimeUtil.getFriendlyTime(item.getCreateTime()));
        // Only the exact value "w" gets the female icon; any other value, including null, shows
        // the male icon.
        if ("w".equals(item.getGender())) {
            holder.setImageResource(R.id.sex_iv, R.mipmap.female);
        } else {
            holder.setImageResource(R.id.sex_iv, R.mipmap.male);
        }

        // LinkMovementMethod makes the theme spans in the title clickable; a tap outside them
        // falls through to the title's own click listener, which opens the post detail.
        title.setText(getThemeClickableSpan(item.getTitle()));
        title.setMovementMethod(LinkMovementMethod.getInstance());
        holder.getView(R.id.title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MoonKuoLieDetailActivity.class);
                intent.putExtra("articleid", item.getArticleid());
                startActivity(intent);
            }
        });

        // A post with no quoted article id gets the single-mode icon, and any other post gets the
        // union-mode icon.
        if (TextUtils.isEmpty(item.getQuotearticleid())) {
            holder.setImageResource(R.id.create_mode, R.mipmap.single_mode_tag);
        } else {
            holder.setImageResource(R.id.create_mode, R.mipmap.union_mode_tag);
        }
        holder.setText(R.id.like, NumberUtil.formatNumToFriendly(item.getAgreect()));
        holder.setText(R.id.comment, NumberUtil.formatNumToFriendly(item.getReviewct()));

        // Tapping the author area opens the creator's personal page.
        holder.getView(R.id.louzhu_baseinfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PersonalActivity.class);
                intent.putExtra("userid", item.getCreator());
                startActivity(intent);
            }
        });

    }

    @Override
    public void onRefresh() {
        if(checkNetwork()){
            // The current page is kept in lastTageNum so loadData's callbacks can restore it if
            // the refresh fails.
            lastTageNum = mPageNum;
            mPageNum = START_PAGE_NUM;
            loadData();
        }else{
            // Without network, no request is made and the page number is untouched, so only the
            // spinner needs stopping.
            refresh_layout.setRefreshing(false);
            MyToast.makeMyText(getActivity(), getString(R.string.netstate_warn));
        }
    }

    @Override
    public void onLoad() {

        if (checkNetwork()) {
            // The page is advanced before the request; loadData's callbacks step it back if that
            // page fails or is empty.
            mPageNum++;
            loadData();
        } else {
            refresh_layout.setLoading(false);
            MyToast.makeMyText(getActivity(), getString(R.string.netstate_warn));
        }

    }


    private SpannableString getThemeClickableSpan(final String title) {

        View.OnClickListener listener1 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv = (TextView) v;
                // LinkMovementMethod selects the touched span's range, which runs from the opening
                // "#" to just past the closing one; dropping one character at each end leaves the
                // theme name. For a span over "#cat#" at 1 to 6, the text from 2 to 5 is "cat".
                String s = tv.getText().subSequence(tv.getSelectionStart() + 1, tv.getSelectionEnd() - 1).toString();
                Intent i = new Intent(getActivity(), ThemeDetailActivity.class);
                i.putExtra("themename", s);
                i.putExtra("menuid", "222001");
                startActivity(i);
            }
        };
        SpannableString spanableInfo = new SpannableString(title);

        // x holds the index of an unmatched opening "#" and y its partner; -1 means not yet found.
        Point tempP = new Point(-1, -1);
        List<Point> themeList = new ArrayList<>();
        //区分到底有多少个主题
        for (int i = 0; i < title.length(); i++) {

            // Consecutive "#" characters are paired in order. In "a#cat#b#dog" they sit at 1, 5
            // and 7, giving one pair (1,5); the "#" at 7 has no partner and gets no span.
            if ("#".equals(title.substring(i, i + 1))) {

                if (tempP.x == -1) {
                    tempP.x = i;
                } else {

                    if (tempP.y == -1) {
                        tempP.y = i;
                        Point p = new Point(tempP.x, tempP.y);
                        themeList.add(p);
                        //清空
                        tempP.x = -1;
                        tempP.y = -1;
                    }

                }
            }

        }

        if (themeList.size() > 0) {
            for (int i = 0; i < themeList.size(); i++) {
                // The span end is y + 1 because span ends are exclusive, so both "#" marks are
                // included in the clickable and coloured range.
                spanableInfo.setSpan(new Clickable(listener1), themeList.get(i).x, themeList.get(i).y + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spanableInfo.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.circle_theme_text_color)), themeList.get(i).x, themeList.get(i).y + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }

        return spanableInfo;
    }

    /**
     * Hands span clicks on to the listener from getThemeClickableSpan, which reads the theme name
     * from the view's current selection.
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        public void onClick(View v) {
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Super is not called, so the default link colour and underline are not applied; the
            // ForegroundColorSpan set beside this span supplies the colour.
            ds.setUnderlineText(false);

        }

    }


}
