/*
 * Shows one article's comments in a bottom sheet that stays collapsed at three quarters of the
 * screen height, fetching them from the server ten at a time into a recycler list. The article
 * comes from setLoveWallNewBean, which must be called before the view is created, because initList
 * only loads when that bean is set and submissions are dropped without it. Tapping the input bar
 * opens a child submit dialog; a successful post prepends the comment locally, bumps the article's
 * review count and notifies the OnFreshCommentListener. mPageNum, the adapter and the article bean
 * are shared between the loading, submitting and appending paths.
 */
package com.lanlavel.douhua.ui.kuolie;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.net.bean.douhua.DouhuaCommentBean;
import com.lanlavel.douhua.net.bean.douhuaquan.BbsCommentBean;
import com.lanlavel.douhua.net.bean.douhuaquan.HomeListBean;
import com.lanlavel.douhua.net.bean.home.MenuBean;
import com.lanlavel.douhua.view.dailog.DouhuaSumbCommentDialog;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.AdapterRecyclerViewContent;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewHolder;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewQuickAdapterImp;
import com.ixrorel.appframe.view.refresh.PulltoRecyclerViewRefreshLayout;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.login.LoginBean;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.utils.time.TimeUtil;
import com.ixrorel.middleware.view.MyToast;
import com.ixrorel.uilib.widget.dialog.UILib_LoginDialog_v1;

import java.lang.reflect.Type;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * Acts as its own click listener for the input bar and close button, and as the load listener
 * registered on the refresh layout.
 */
public class KuolieCommentDialog extends BottomSheetDialogFragment
        implements PulltoRecyclerViewRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Sent as pageSize on every list request, while mPageNum is sent as pageIndex, starting from
     * 0.
     */
    private final int PAGESIZE = 10;
    private final int START_PAGE_NUM = 0;
    /**
     * loadCommentData treats 0 as the first page, which replaces the list or shows the empty view,
     * and any higher value as a page to append.
     */
    private int mPageNum = 0;

    private PulltoRecyclerViewRefreshLayout refresh_layout;
    private RecyclerView id_recycler;
    private AdapterRecyclerViewContent<BbsCommentBean> mAdapterViewContent;
    private LinearLayout input_show;
    private DouhuaCommentBean commentBean;
    private HomeListBean mLoveWallNewBean;
    private ImageView close_bt;
    private TextView title_tv;
    private LinearLayout empty_ll;
    private TextView warnning_tv;
    public DouhuaSumbCommentDialog mDouhuaSumbCommentDialog;
    private UILib_LoginDialog_v1 mLoginDialog;
    /**
     * Value that mPageNum is reset to when a request fails while the layout is refreshing.
     */
    private int lastTageNum = 0;
    /**
     * Notified after a locally added comment has raised the article's review count.
     */
    private OnFreshCommentListener mOnFreshCommentListener;
    /**
     * Null until the Runnable posted in onStart runs; the drag callback relies on it being set by
     * then.
     */
    BottomSheetBehavior mBottomSheetBehavior;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run here, before onCreateDialog builds the dialog with this theme.
        setStyle(STYLE_NO_TITLE, R.style.bottom_dialog);
        setCancelable(true);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        Window win = dialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        // Writes back the attributes unchanged.
        win.setAttributes(params);
        // ADJUST_NOTHING keeps this window from resizing or panning when the soft keyboard opens.
        win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        return dialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent drops the root's XML layout params, so explicit params are
        // set just below.
        View view = inflater.inflate(R.layout.lovewall_comment_layout, null);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        // Multiplying before dividing keeps integer precision: a 1920 px display gives 1920 * 3 /
        // 4 = 1440 px.
        int height = display.getHeight() * 3 / 4;//可以根据你的实际需求动态设置高度
        view.setLayoutParams(new ViewGroup.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, height));

        // initView must run first, since initList uses id_recycler and refresh_layout.
        initView(view);
        initList();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        //高度设置成屏幕高度
        Dialog dialog = getDialog();
        if (dialog != null) {
            View bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
            // design_bottom_sheet is the frame the bottom sheet dialog wraps the content in;
            // letting it fill the screen leaves the peek height to limit what is shown.
            bottomSheet.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        View view = getView();
        // Posting waits until the view is attached inside that frame, whose CoordinatorLayout
        // params carry the BottomSheetBehavior read below.
        view.post(new Runnable() {
            @Override
            public void run() {
                // The direct parent is the bottom sheet frame; the casts that follow assume its
                // behavior is a BottomSheetBehavior.
                View parent = (View) view.getParent();
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) (parent).getLayoutParams();
                CoordinatorLayout.Behavior behavior = params.getBehavior();
                mBottomSheetBehavior = (BottomSheetBehavior) behavior;
                mBottomSheetBehavior.setBottomSheetCallback(mBottomSheetBehaviorCallback);

                Display display = getActivity().getWindowManager().getDefaultDisplay();
                int height = display.getHeight() * 3 / 4;//可以根据你的实际需求动态设置高度
                // The peek height equals the view's own 3/4 height, so the collapsed sheet shows
                // the whole inflated layout.
                mBottomSheetBehavior.setPeekHeight(height);

                // Clears the frame's background so only the inflated layout's own background is
                // drawn.
                parent.setBackgroundColor(Color.TRANSPARENT);
            }
        });
    }

    /**
     * Snapping to STATE_COLLAPSED as soon as a drag starts keeps the sheet at its peek height, so
     * it is neither expanded nor dragged down; closing goes through close_bt or a touch outside.
     */
    BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            //newState是当前BottomSheetDialog的状态
            if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                //禁止拖拽
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            //slideOffset 是一个从0~1的float值，偏移量
        }
    };

    /**
     * The adapter is created only once and survives view recreation; the swipe gesture is disabled
     * and only the load listener is registered.
     */
    private void initList() {
        if (mAdapterViewContent == null) {
            mAdapterViewContent = new AdapterRecyclerViewContent<>(getActivity(), BbsCommentBean.class);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        id_recycler.setLayoutManager(linearLayoutManager);
        refresh_layout.setLoadMoreView(getContext());
        id_recycler.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImp()));
        refresh_layout.setEnabled(false);
        refresh_layout.setOnLoadListener(this);
        if (mLoveWallNewBean != null) {
            loadCommentData();
        }
    }

    /**
     * input_tv stays local because only its typeface is set.
     */
    private void initView(View view) {
        id_recycler = (RecyclerView) view.findViewById(R.id.id_recycler);
        refresh_layout = (PulltoRecyclerViewRefreshLayout) view.findViewById(R.id.refresh_layout);
        input_show = (LinearLayout) view.findViewById(R.id.input_show);
        close_bt = (ImageView) view.findViewById(R.id.close_bt);
        empty_ll = (LinearLayout) view.findViewById(R.id.empty_ll);
        warnning_tv = (TextView) view.findViewById(R.id.warnning_tv);
        title_tv = (TextView) view.findViewById(R.id.title_tv);
        final TextView input_tv = (TextView) view.findViewById(R.id.input_tv);

        // The same asset font is loaded again for every row bound in convert.
        final Typeface customFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/fmsn.ttf");
        title_tv.setTypeface(customFont);
        warnning_tv.setTypeface(customFont);
        input_tv.setTypeface(customFont);

        input_show.setOnClickListener(this);
        close_bt.setOnClickListener(this);
    }

    /**
     * One layout is listed, so the rows use view type 0, the only case convert handles.
     */
    private MultiRecyclerViewQuickAdapterImp<BbsCommentBean> getAdapterImp() {
        return new MultiRecyclerViewQuickAdapterImp<BbsCommentBean>() {
            @Override
            public int[] getBaseItemResource() {
                int[] res = new int[]{
                        R.layout.lovewall_comment_item_layout,
                };
                return res;
            }

            @Override
            public void convert(MultiRecyclerViewHolder holder, final BbsCommentBean item, int position, int viewtype) {
                switch (viewtype) {
                    case 0:
                        final TextView nickname = holder.getView(R.id.tv_upname);
                        final TextView time_tv = holder.getView(R.id.tv_posttiem);
                        final TextView title = holder.getView(R.id.content_text_tv);
                        final TextView comment = holder.getView(R.id.praise_tv);

                        Typeface customFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/fmsn.ttf");
                        nickname.setTypeface(customFont);
                        time_tv.setTypeface(customFont);
                        title.setTypeface(customFont);
                        comment.setTypeface(customFont);

                        holder.setImageUrl(R.id.head, item.getPhoto(), R.mipmap.middle_default_head_image);
                        holder.setText(R.id.tv_upname, item.getNick());
                        // Locally added comments store createtime as "yyyy-MM-dd HH:mm:ss", so
                        // they pass through the same friendly-time formatting as server rows.
                        holder.setText(R.id.tv_posttiem, TimeUtil.getFriendlyTime(item.getCreatetime()));
                        holder.setText(R.id.content_text_tv, item.getText());
                        // Concatenating with "" turns the count into a String for setText.
                        holder.setText(R.id.praise_tv, item.getAgreect() + "");
                        final ImageView like = holder.getView(R.id.praise_iv);
                        // A value of 1 marks a comment the current user has liked; any other value
                        // shows the plain icon.
                        if (item.getAgreectmy() == 1) {
                            like.setImageResource(R.mipmap.love_wall_liked);
                        } else {
                            like.setImageResource(R.mipmap.love_wall_like);
                        }
                        holder.getView(R.id.praise_rl).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Users who are not logged in get the login dialog instead.
                                if (LoginHelperUtil.isLogined()) {
                                    if (item.getAgreectmy() == 1) {
                                    }
                                } else {
                                    showLoginDialog();
                                }
                            }
                        });
                        holder.setClickLisenter(R.id.container_comment, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });
                        break;
                }
            }
        };
    }

    //弹出登录框
    private void showLoginDialog() {
        // One login dialog instance is reused; if it is still added it is removed first, and a
        // show after the state is saved throws, which is caught and logged.
        if (mLoginDialog == null) {
            mLoginDialog = new UILib_LoginDialog_v1();
        }
        try {
            if (!mLoginDialog.isAdded()) {
                mLoginDialog.show(getChildFragmentManager(), "LoginDialog");
            } else {
                getChildFragmentManager().beginTransaction().remove(mLoginDialog).commit();
                mLoginDialog.show(getChildFragmentManager(), "LoginDialog");
            }
        } catch (Exception e) {
            Log.e("", "在onSavedInstanceState调用后调用show导致错误");
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoad() {
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.input_show) {
            showLovewallSumbCommentDialog();
        } else if (view.getId() == R.id.close_bt) {
            dismiss();
        }
    }

    private void showLovewallSumbCommentDialog() {
        // The submit dialog is reused, but its listener is set again on every call; text is only
        // sent when an article bean is set.
        if (mDouhuaSumbCommentDialog == null) {
            mDouhuaSumbCommentDialog = new DouhuaSumbCommentDialog();
        }

        mDouhuaSumbCommentDialog.setOnSumbCommentListener(new DouhuaSumbCommentDialog.OnSumbCommentListener() {
            @Override
            public void onSumb(String text) {
                //点击评论，提交评论
                if (mLoveWallNewBean != null) {
                    sumbmitReview(text);
                }
            }
        });

        try {
            if (!mDouhuaSumbCommentDialog.isAdded()) {
                mDouhuaSumbCommentDialog.show(getChildFragmentManager(), "LovewallSumbCommentDialog");
            } else {
                getChildFragmentManager().beginTransaction().remove(mDouhuaSumbCommentDialog).commit();
                mDouhuaSumbCommentDialog.show(getChildFragmentManager(), "LovewallSumbCommentDialog");
            }
        } catch (Exception e) {
            Log.e("", "在onSavedInstanceState调用后调用show导致错误");
        }


    }

    /**
     * 获取评论列表数据,articleid 文章id
     */
    private void loadCommentData() {
        // articleid and nochild go in the query string, paging values in the body.
        RequestParams params = NetParamtProvider.getRequestParams("https://api.example/api/scontent/article/reviewlist");
        params.addQueryStringParameter("articleid", mLoveWallNewBean.getArticleid());
        params.addQueryStringParameter("nochild", "1");
        params.addBodyParameter("pageIndex", "" + mPageNum);
        params.addBodyParameter("pageSize", "" + PAGESIZE);

        // Generic types are erased at runtime, so getType hands the HTTP layer the TypeToken for
        // ResponseMessage<List<BbsCommentBean>>.
        MyHttpManagerMiddle.postHttpCode(params, "获取我的评论列表接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<BbsCommentBean>>() {
            @Override
            public void onSuccess(String code,String msg, List<BbsCommentBean> listbean) {
                // The response can arrive after the sheet is dismissed; returning here avoids
                // touching views and resources of a detached fragment.
                if (!isAdded()) {
                    return;
                }
                refresh_layout.setLoading(false);
                refresh_layout.setRefreshing(false);
                // Only the success_code string counts as success; any other code shows the
                // server's message as a toast.
                if (getResources().getString(R.string.success_code).equals(code)) {
                    // A null list is not taken as empty: it falls to the else branch and goes
                    // straight to the adapter.
                    if (listbean != null && listbean.size() == 0) {
                        // An empty later page steps the index back, e.g. an empty page 2 leaves
                        // mPageNum at 1, so the next load asks for page 2 again.
                        if (mPageNum > 0) {
                            mPageNum--;
                        } else if (mPageNum == 0) {
                            showEmptyImage("暂无评论哦");
                        }
                    } else {
                        if (mPageNum == 0) {
                            hideEmptyImage();
                            if (mLoveWallNewBean != null) {
                                // The title shows the article's review count, not the number of
                                // rows loaded.
                                title_tv.setText(mLoveWallNewBean.getReviewct() + "条评论");
                            }
                            mAdapterViewContent.updateDataFromServer(listbean);
                        } else {
                            mAdapterViewContent.getBaseAdapter().addAll(listbean);
                        }
                    }
                } else {
                    MyToast.makeMyText(getActivity(), msg);
                }

            }

            @Override
            public void onError(Throwable ex) {
                // Flags are read before they are cleared, so a failed request restores the page.
                if (refresh_layout.isRefreshing()) {
                    mPageNum = lastTageNum;
                    refresh_layout.setRefreshing(false);
                }
                if (refresh_layout.isLoading()) {
                    // A failed load-more steps back one page, e.g. mPageNum 3 becomes 2.
                    mPageNum--;
                    refresh_layout.setLoading(false);
                }
            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public Type getType() {
                Type type = new TypeToken<ResponseMessage<List<BbsCommentBean>>>() {
                }.getType();
                return type;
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

    //提交评论
    private void sumbmitReview(final String text) {
        // The comment text travels as a query parameter, with txtformat set to 1.
        RequestParams params = NetParamtProvider.getRequestParams("https://api.example/api/scontent/article/review");
        params.addQueryStringParameter("articleid", mLoveWallNewBean.getArticleid());
        params.addQueryStringParameter("text", text);
        params.addQueryStringParameter("txtformat", "1");

        // The MenuBean body is never read; only the response code decides the outcome.
        MyHttpManagerMiddle.postHttpCode(params, "提交评论接口：", new MyHttpManagerMiddle.ResultProgressCallback<MenuBean>() {
            @Override
            public void onSuccess(String code,String msg, MenuBean t) {
                if (!isAdded()) {
                    return;
                }
                if (getResources().getString(R.string.success_code).equals(code)) {
                    // On success the comment is added locally instead of reloading the list.
                    addReview(text);
                } else {
                    MyToast.makeMyText(getActivity(), msg);
                }
            }

            @Override
            public void onError(Throwable ex) {
                if (!isAdded()) {
                    return;
                }
                // Network or parse failures show a generic server-failure toast.
                MyToast.makeMyText(getActivity(), getResources().getString(R.string.failture_server));
            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public Type getType() {
                Type type = new TypeToken<ResponseMessage<MenuBean>>() {
                }.getType();
                return type;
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

    //提交成功添加评论
    private void addReview(String txt) {
        // Without login data nothing is added, even though the server has accepted the comment.
        LoginBean loginBean = LoginHelperUtil.getLoginData();
        if (loginBean != null) {
            BbsCommentBean commentBean = new BbsCommentBean();
            commentBean.setText(txt);
            commentBean.setPhoto(loginBean.getPhoto());
            commentBean.setNick(loginBean.getNick());
            commentBean.setCreatetime(TimeUtil.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));

            // An empty list may mean the empty view is showing, so it is hidden before the first
            // row is inserted.
            if (mAdapterViewContent.getBaseAdapter().getList().size() == 0) {
                hideEmptyImage();
            }
            // Inserting at index 0 puts the newest comment on top; notifyDataSetChanged then
            // rebinds every row.
            mAdapterViewContent.getBaseAdapter().getList().add(0, commentBean);
            mAdapterViewContent.getBaseAdapter().notifyDataSetChanged();
            if (mLoveWallNewBean != null) {
                // The caller's bean is changed in place, e.g. a count of 12 becomes 13 and the
                // title reads "13条评论".
                mLoveWallNewBean.setReviewct(mLoveWallNewBean.getReviewct() + 1);
                title_tv.setText(mLoveWallNewBean.getReviewct() + "条评论");
                if (mOnFreshCommentListener != null) {
                    mOnFreshCommentListener.OnFreshComment();
                }
            }
        }
    }


    /**
     * Callers holding the same HomeListBean can read the new count from it when notified.
     */
    public interface OnFreshCommentListener {

        void OnFreshComment();
    }

    public void setOnFreshCommentListener(OnFreshCommentListener onFreshCommentListener) {
        mOnFreshCommentListener = onFreshCommentListener;
    }

    /**
     * The list is hidden and the empty layout shown; an empty msg keeps the warning text already
     * there.
     */
    private void showEmptyImage(String msg) {
        refresh_layout.setVisibility(View.GONE);
        empty_ll.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(msg)) {
            warnning_tv.setText(msg);
        }
    }

    private void hideEmptyImage() {
        refresh_layout.setVisibility(View.VISIBLE);
        empty_ll.setVisibility(View.GONE);
    }

    /**
     * Must be called before the view is created, otherwise no comments load and submitted text is
     * dropped.
     */
    public void setLoveWallNewBean(HomeListBean loveWallNewBean) {
        mLoveWallNewBean = loveWallNewBean;
    }


}
