/*
 * Shows the comments for one DouhuaBean in a bottom sheet. It pages them from a server list
 * request into a recycler adapter and lets the user post a new comment through a child
 * DouhuaSumbCommentDialog. The bean must be set with setLoveWallNewBean before the view is
 * created, because initList starts the first load only when it is non-null. A successful post is
 * inserted locally at the top of the list, bumps the bean's review count, updates the title and
 * notifies the OnFreshCommentListener. Paging position lives in mPageNum, which the request
 * callbacks step back when a page comes back empty or fails.
 */
package com.lanlavel.douhua.view.dailog;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.lanlavel.douhua.net.bean.douhua.DouhuaBean;
import com.lanlavel.douhua.net.bean.douhua.DouhuaCommentBean;
import com.lanlavel.douhua.net.bean.home.MenuBean;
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

public class DouhuaCommentDialog extends BottomSheetDialogFragment implements PulltoRecyclerViewRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private RecyclerView id_recycler;
    private PulltoRecyclerViewRefreshLayout refresh_layout;
    private AdapterRecyclerViewContent mAdapterViewContent;
    private UILib_LoginDialog_v1 mLoginDialog;
    /**
     * Sent as pageSize on every list request; the page index starts at START_PAGE_NUM (0), and
     * page 0 replaces the adapter data while later pages append to it.
     */
    private final int PAGESIZE = 10;
    private final int START_PAGE_NUM = 0;
    /**
     * Page index sent with the next list request; lastTageNum is the value it is reset to when a
     * refresh fails.
     */
    private int mPageNum = START_PAGE_NUM;
    private int lastTageNum = START_PAGE_NUM;
    private LinearLayout input_show;
    private LinearLayout empty_ll;
    private TextView warnning_tv;
    private TextView title_tv;

    private DouhuaBean mLoveWallNewBean;
    private ImageView close_bt;
    private DouhuaCommentBean commentBean;
    /**
     * Created lazily on the first tap of input_show and then reused, with its submit listener set
     * again on each show.
     */
    public DouhuaSumbCommentDialog mDouhuaSumbCommentDialog;
    private OnFreshCommentListener mOnFreshCommentListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar and the bottom_dialog style; cancelable so back dismisses the sheet.
        setStyle(STYLE_NO_TITLE, R.style.bottom_dialog);
        setCancelable(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        //点击外面的区域关闭dialog
        dialog.setCanceledOnTouchOutside(true);
        Window win = dialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        win.setAttributes(params);
        // Keeps this window from being resized or panned when a soft keyboard appears.
        win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lovewall_comment_layout, null);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        // The content root is sized to three quarters of the display height, e.g. a 1920 px tall
        // display gives 1440 px.
        int height = display.getHeight() * 3 / 4;
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        initView(view);
        initList();
        return view;
    }
    /**
     * Assigned only inside the runnable posted from onStart, so it is null until that runs; the
     * drag callback reads it.
     */
    BottomSheetBehavior mBottomSheetBehavior;
    //拖动时恢复为折叠状态，防止dialog被拖动
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Since this callback is installed only after the behavior is found, every drag is
                // reverted, and the sheet is closed by outside touch, back or close_bt.
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if(null != dialog)
        {
            // design_bottom_sheet is the BottomSheetDialog container that wraps this fragment's
            // view; it is stretched to full window height while the content itself stays at three
            // quarters.
            View bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
            bottomSheet.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        final View view = getView();
        // Posted so it runs after the view has been attached to the bottom sheet container, whose
        // CoordinatorLayout params carry the BottomSheetBehavior; the casts depend on that parent.
        view.post(new Runnable() {
            @Override
            public void run() {
                View parent = (View) view.getParent();
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) (parent).getLayoutParams();
                CoordinatorLayout.Behavior behavior = params.getBehavior();
                mBottomSheetBehavior = (BottomSheetBehavior) behavior;
                mBottomSheetBehavior.setBottomSheetCallback(mBottomSheetBehaviorCallback);
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                int height = display.getHeight() * 3 / 4;
                // Peek height is set to the same three-quarter height as the content, so the
                // collapsed state shows the whole list area.
                mBottomSheetBehavior.setPeekHeight(height);
                // Clears the container's background so only the inflated layout's own background
                // is drawn.
                parent.setBackgroundColor(Color.TRANSPARENT);
            }
        });
    }

    /**
     * 初始化评论列表
     */
    private void initList() {
        // The adapter survives view recreation; only the RecyclerView and refresh layout are
        // rebound.
        if (mAdapterViewContent == null) {
            mAdapterViewContent = new AdapterRecyclerViewContent(getActivity(), DouhuaCommentBean.class);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        id_recycler.setLayoutManager(linearLayoutManager);
        refresh_layout.setLoadMoreView(getContext());
        id_recycler.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImp()));
        // Pull-to-refresh is turned off; only the load-more listener is registered on the refresh
        // layout.
        refresh_layout.setEnabled(false);
        refresh_layout.setOnLoadListener(this);
        // The first page loads only if setLoveWallNewBean was called before onCreateView.
        if(mLoveWallNewBean!=null) {
            loadCommentData();
        }

    }

    private void initView(View view) {
        id_recycler = (RecyclerView) view.findViewById(R.id.id_recycler);
        refresh_layout = (PulltoRecyclerViewRefreshLayout) view.findViewById(R.id.refresh_layout);
        input_show = (LinearLayout) view.findViewById(R.id.input_show);
        close_bt = (ImageView) view.findViewById(R.id.close_bt);
        empty_ll = (LinearLayout) view.findViewById(R.id.empty_ll);
        warnning_tv = view.findViewById(R.id.warnning_tv);
        title_tv = view.findViewById(R.id.title_tv);

        input_show.setOnClickListener(this);
        close_bt.setOnClickListener(this);
    }

    /**
     * There is one item layout, so viewtype 0 is the only case convert handles.
     */
    private MultiRecyclerViewQuickAdapterImp<DouhuaCommentBean> getAdapterImp() {
        return new MultiRecyclerViewQuickAdapterImp<DouhuaCommentBean>() {
            @Override
            public int[] getBaseItemResource() {
                int[] res = new int[]{
                        R.layout.lovewall_comment_item_layout,
                };
                return res;
            }

            @Override
            public void convert(MultiRecyclerViewHolder holder, final DouhuaCommentBean item, int position, int viewtype) {
                switch (viewtype) {
                    case 0:
                        // Each row shows avatar (with a default head image), nick, a friendly form
                        // of createtime, the text and the like count.
                        holder.setImageUrl(R.id.head, item.getPhoto(), R.mipmap.middle_default_head_image);
                        holder.setText(R.id.tv_upname, item.getNick());
                        holder.setText(R.id.tv_posttiem, TimeUtil.getFriendlyTime(item.getCreatetime()));
                        holder.setText(R.id.content_text_tv, item.getText());
                        holder.setText(R.id.praise_tv, item.getAgreect() + "");
                        ImageView like = (ImageView) holder.getView(R.id.praise_iv);
                        // When getAgreectmy() is 1 the liked icon is shown, otherwise the unliked
                        // one.
                        if (item.getAgreectmy() == 1) {
                            like.setImageResource(R.mipmap.love_wall_liked);
                        } else {
                            like.setImageResource(R.mipmap.love_wall_like);
                        }
                        holder.getView(R.id.praise_rl).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A guest tapping the like area gets the login dialog.
                                if (LoginHelperUtil.isLogined()) {
                                    if (item.getAgreectmy() == 1) {//点亮状态
                                    } else {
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

    /**
     * Shows the login dialog, creating it once; if it is already added it is removed and shown
     * again, and an exception from show after state has been saved is caught and logged.
     */
    private void showLoginDialog() {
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
        // input_show opens the comment input dialog; close_bt dismisses this sheet.
        if (view.getId() == R.id.input_show) {
            showLovewallSumbCommentDialog();
        } else if (view.getId() == R.id.close_bt) {
            this.dismiss();
        }
    }

    private void showLovewallSumbCommentDialog() {
        if (mDouhuaSumbCommentDialog == null) {
            mDouhuaSumbCommentDialog = new DouhuaSumbCommentDialog();
        }
        // The listener forwards the text to sumbmitReview only when a bean is set, since the
        // request needs its id.
        mDouhuaSumbCommentDialog.setOnSumbCommentListener(new DouhuaSumbCommentDialog.OnSumbCommentListener() {
            @Override
            public void onSumb(String text) {
                if(mLoveWallNewBean!=null) {
                    sumbmitReview(text);
                }
            }
        });
        try {
            // If the input dialog is already attached it is removed before being shown again under
            // the same tag.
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
     * 加载评论数据
     */
    private void loadCommentData() {
        // Posts videoid, pageIndex (mPageNum) and pageSize (10) as body parameters.
        RequestParams params = NetParamtProvider.getRequestParams("https://api.example/api/sfacecp/minivideo/reviewlist");
        params.addBodyParameter("videoid", mLoveWallNewBean.getId());
        params.addBodyParameter("pageIndex", mPageNum + "");
        params.addBodyParameter("pageSize", PAGESIZE + "");
        MyHttpManagerMiddle.postHttpCode(params, "获取我的评论列表接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<DouhuaCommentBean>>() {
            @Override
            public void onError(Throwable ex) {
                // Flags are read before they are cleared, so a failed request restores the page.
                if (refresh_layout.isRefreshing()) {
                    mPageNum = lastTageNum;
                    refresh_layout.setRefreshing(false);
                }
                // A failed load-more steps the page back by one, e.g. 3 becomes 2, so mPageNum
                // again names the last page that arrived.
                if (refresh_layout.isLoading()) {
                    mPageNum--;
                    refresh_layout.setLoading(false);
                }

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
            public void onSuccess(String code, String msg, List<DouhuaCommentBean> listbean) {
                // Results arriving after the fragment is detached are dropped, since getResources
                // and the views need an attached fragment.
                if (!isAdded()) {
                    return;
                }
                // Both indicators are cleared whether or not the server code is a success.
                refresh_layout.setLoading(false);
                refresh_layout.setRefreshing(false);
                // Success is decided by comparing the returned code with the success_code string
                // resource.
                if (getResources().getString(R.string.success_code).equals(code)) {
                    // An empty page past the first steps mPageNum back, e.g. 2 becomes 1; an empty
                    // first page switches to the empty state instead.
                    if (listbean != null && listbean.size() == 0) {
                        if (mPageNum > 0) {
                            mPageNum--;
                        } else if (mPageNum == 0) {
                            showEmptyImage("暂无评论哦");
                        }
                    } else {
                        // Page 0 replaces the adapter data and sets the title from the bean's
                        // review count; any later page is appended.
                        if (mPageNum == 0) {
                            hideEmptyImage();
                            if(mLoveWallNewBean!=null) {
                                title_tv.setText(mLoveWallNewBean.getReviewct() + "条评论");
                            }
                            mAdapterViewContent.updateDataFromServer(listbean);
                        } else {
                            mAdapterViewContent.getBaseAdapter().addAll(listbean);
                        }
                    }
                } else {
                    // For a non-success code the server's message is shown as a toast.
                    MyToast.makeMyText(getActivity(), msg);
                }
            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<List<DouhuaCommentBean>>>() {
                }.getType();
            }
        });
    }
    /**
     * 提交评论
     */
    private void sumbmitReview(final String text) {
        // Unlike the list request, videoid and text are sent as query string parameters.
        RequestParams params = NetParamtProvider.getRequestParams("https://api.example/api/sfacecp/minivideo/review");
        params.addQueryStringParameter("videoid", mLoveWallNewBean.getId());
        params.addQueryStringParameter("text", text);
        MyHttpManagerMiddle.postHttpCode(params, "提交评论接口：", new MyHttpManagerMiddle.ResultProgressCallback<MenuBean>() {
            @Override
            public void onError(Throwable ex) {
                if (!isAdded()) {
                    return;
                }
                // A network failure shows the failture_server text, but only while still attached.
                MyToast.makeMyText(getActivity(),getResources().getString(R.string.failture_server));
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
            public void onSuccess(String code, String msg, MenuBean list) {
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
            public Type getType() {
                return new TypeToken<ResponseMessage<MenuBean>>() {
                }.getType();
            }
        });
    }

    /**
     * Builds a comment from the stored login data and inserts it at index 0; with no login data
     * nothing changes.
     */
    private void addReview(String txt) {
        LoginBean loginBean = LoginHelperUtil.getLoginData();
        if (loginBean != null) {
            DouhuaCommentBean commentBean = new DouhuaCommentBean();
            commentBean.setText(txt);
            commentBean.setPhoto(loginBean.getPhoto());
            commentBean.setNick(loginBean.getNick());
            // createtime is stored in the yyyy-MM-dd HH:mm:ss form that rows pass to
            // getFriendlyTime; like fields are left at their defaults.
            commentBean.setCreatetime(TimeUtil.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
            // If the list was empty the empty state was showing, so the list area is made visible
            // again first.
            if (mAdapterViewContent.getBaseAdapter().getList().size() == 0) {
                hideEmptyImage();
            }
                mAdapterViewContent.getBaseAdapter().getList().add(0, commentBean);
            mAdapterViewContent.getBaseAdapter().notifyDataSetChanged();
            if(mLoveWallNewBean!=null) {
                // The count is raised locally, e.g. 5 becomes 6, and the title shows the new
                // count; the host listener is told only when a bean is set.
                mLoveWallNewBean.setReviewct(mLoveWallNewBean.getReviewct() + 1);
                title_tv.setText(mLoveWallNewBean.getReviewct() + "条评论");
                if(mOnFreshCommentListener!=null){
                    mOnFreshCommentListener.OnFreshComment();
                }
            }

        }
    }

    public void setOnFreshCommentListener(OnFreshCommentListener mOnFreshCommentListener) {
        this.mOnFreshCommentListener = mOnFreshCommentListener;
    }

    /**
     * Hides the list area and shows the empty layout; a null or empty message leaves the layout's
     * existing warning text.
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
     * Supplies the videoid for both requests and the count for the title; it must be set before
     * the view is created for the first page to load.
     */
    public void setLoveWallNewBean(DouhuaBean mLoveWallNewBean) {
        this.mLoveWallNewBean = mLoveWallNewBean;
    }
    /**
     * Called after a comment is inserted locally, so the host can update its own comment count.
     */
    public interface OnFreshCommentListener{
        public void OnFreshComment();
    }
}
