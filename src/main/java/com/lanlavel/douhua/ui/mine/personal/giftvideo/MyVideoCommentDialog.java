/*
 * Shows a bottom-sheet dialog that lists the comments for one HomeListBean article and lets the
 * user post a new comment through a child input dialog. The host must call setLoveWallNewBean
 * before the view is created: initList requests data only when that bean is set, and both network
 * calls read its article id. onCreateView inflates and wires the views, and onStart fixes the
 * sheet's height and behavior after layout. loadCommentData replaces or appends adapter content
 * page by page. A successful submission prepends a locally built comment, raises the count and
 * notifies the optional OnFreshCommentListener.
 */
package com.lanlavel.douhua.ui.mine.personal.giftvideo;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.DialogFragment;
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

import java.util.List;

import org.xutils.http.RequestParams;

/**
 * Acts as its own load, refresh and click listener. initList registers it only as the load
 * listener, and onClick dispatches on the two view ids wired in initView.
 */
public class MyVideoCommentDialog extends BottomSheetDialogFragment implements PulltoRecyclerViewRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private RecyclerView id_recycler;
    private PulltoRecyclerViewRefreshLayout refresh_layout;
    private LinearLayout input_show;
    private ImageView close_bt;
    private LinearLayout empty_ll;
    private TextView warnning_tv;
    private TextView title_tv;

    /**
     * Sent as pageSize on every list request.
     */
    private final int PAGESIZE = 10;
    private final int START_PAGE_NUM = 0;
    /**
     * Zero-based page sent as pageIndex. Page 0 replaces the list and sets the title, and any
     * later page is appended.
     */
    private int mPageNum = START_PAGE_NUM;
    /**
     * Page that onError restores into mPageNum when a refresh request fails.
     */
    private int lastTageNum = 0;
    private DouhuaCommentBean commentBean;

    private AdapterRecyclerViewContent mAdapterViewContent;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run here, before onCreateDialog builds the dialog, or the bottom_dialog
        // theme would not apply.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.bottom_dialog);
        setCancelable(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Together with setCancelable(true), a tap outside the sheet or the back key dismisses it.
        dialog.setCanceledOnTouchOutside(true);

        Window win = dialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        win.setAttributes(params);
        // Keeps the window from resizing or panning when the soft keyboard appears.
        win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        return dialog;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the layout params below are set explicitly instead of
        // coming from a container.
        View view = inflater.inflate(R.layout.lovewall_comment_layout, null);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        // Three quarters of the display height, multiplied before dividing. For a 1920 px display:
        // 1920*3 = 5760, and 5760/4 = 1440.
        int height = display.getHeight() * 3 / 4;

        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height));
        initView(view);
        initList();
        return view;
    }


    BottomSheetBehavior mBottomSheetBehavior;

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // design_bottom_sheet is the sheet container inside the BottomSheetDialog, stretched
            // here to the full window height.
            View bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);

            bottomSheet.getLayoutParams().height=ViewGroup.LayoutParams.MATCH_PARENT;
        }
        final View view=getView();
        // Posted so it runs after the view is attached and laid out, when its parent carries
        // CoordinatorLayout params holding the sheet behavior.
        view.post(new Runnable() {
            @Override
            public void run() {
                View parent = (View) view.getParent();
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) (parent).getLayoutParams();
                CoordinatorLayout.Behavior behavior = params.getBehavior();
                mBottomSheetBehavior = (BottomSheetBehavior)behavior;
                // mBottomSheetBehavior is assigned just above, so the callback never sees it
                // unset.
                mBottomSheetBehavior.setBottomSheetCallback(mBottomSheetBehaviorCallback);
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                int height = display.getHeight() * 3 / 4;
                // Peek height equals the content height chosen in onCreateView, so the collapsed
                // state shows the whole three-quarter-screen layout.
                mBottomSheetBehavior.setPeekHeight(height);
                // Clears the sheet container's background so only the inflated layout's own
                // drawing is visible.
                parent.setBackgroundColor(Color.TRANSPARENT);
            }
        });

    }

    // Keeps the sheet at its peek height instead of letting it be dragged.
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {

            if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                // With peek height equal to the content height, collapsing here leaves the sheet
                // where it was.
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    };

    /**
     * Supplies the article id for both requests and the review count shown in the title. While it
     * is null, nothing is loaded or submitted.
     */
    private HomeListBean mLoveWallNewBean;


    private void initList() {
        // Created once per fragment instance, so a recreated view reattaches the same adapter
        // content.
        if (mAdapterViewContent == null) {
            mAdapterViewContent = new AdapterRecyclerViewContent(getActivity(), DouhuaCommentBean.class);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        id_recycler.setLayoutManager(linearLayoutManager);

        refresh_layout.setLoadMoreView(getContext());
        id_recycler.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImp()));
        refresh_layout.setEnabled(false);
        refresh_layout.setOnLoadListener(this);
        // Only a bean set before onCreateView triggers the first load. Setting it later enables
        // submission but not loading.
        if (mLoveWallNewBean != null) {
            loadCommentData();
        }


    }

    /**
     * Binds the views by id and routes clicks on the input bar and the close button to onClick.
     */
    private void initView(View view) {
        id_recycler = (RecyclerView) view.findViewById(R.id.id_recycler);
        refresh_layout = (PulltoRecyclerViewRefreshLayout) view.findViewById(R.id.refresh_layout);
        input_show = (LinearLayout) view.findViewById(R.id.input_show);
        close_bt = (ImageView) view.findViewById(R.id.close_bt);
        empty_ll = (LinearLayout) view.findViewById(R.id.empty_ll);
        warnning_tv = (TextView) view.findViewById(R.id.warnning_tv);
        title_tv = (TextView) view.findViewById(R.id.title_tv);

        input_show.setOnClickListener(this);
        close_bt.setOnClickListener(this);
    }

    /**
     * Declares a single item layout, so convert only ever handles viewtype 0.
     */
    private MultiRecyclerViewQuickAdapterImp<DouhuaCommentBean> getAdapterImp() {
        return new MultiRecyclerViewQuickAdapterImp<DouhuaCommentBean>() {
            @Override
            public int[] getBaseItemResource() {
                int[] res = {R.layout.lovewall_comment_item_layout};
                return res;
            }


            @Override
            public void convert(MultiRecyclerViewHolder holder, final DouhuaCommentBean item, final int position, int viewtype) {
                switch (viewtype) {
                    case 0:
                        // Falls back to the default head image when the photo URL gives nothing.
                        holder.setImageUrl(R.id.head, item.getPhoto(), R.mipmap.middle_default_head_image);
                        holder.setText(R.id.tv_upname, item.getNick());
                        // Locally added comments store createtime in yyyy-MM-dd HH:mm:ss form, the
                        // same value this formatter receives for server items.
                        holder.setText(R.id.tv_posttiem, TimeUtil.getFriendlyTime(item.getCreatetime()));
                        holder.setText(R.id.content_text_tv, item.getText());

                        // Concatenation turns the like count into a String for the text setter.
                        holder.setText(R.id.praise_tv, item.getAgreect() + "");
                        ImageView like = (ImageView) holder.getView(R.id.praise_iv);
                        // An agreectmy of 1 shows the liked icon. Any other value shows the
                        // unliked one.
                        if (item.getAgreectmy() == 1) {
                            like.setImageResource(R.mipmap.love_wall_liked);
                        } else {
                            like.setImageResource(R.mipmap.love_wall_like);
                        }
                        holder.getView(R.id.praise_rl).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Users who are not logged in get the login dialog instead of a
                                // like action.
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


    private UILib_LoginDialog_v1 mLoginDialog;

    /**
     * Reuses one login dialog. If it is already added, it is removed and shown again under the
     * same tag. Calling show after the host state is saved throws, and the exception is caught and
     * logged.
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
        // Only the two ids wired in initView reach this method.
        if (view.getId() == R.id.input_show) {
            showLovewallSumbCommentDialog();
        } else if (view.getId() == R.id.close_bt) {
            dismiss();

        }
    }

    public MyVideoSumbCommentDialog mMyVideoSumbCommentDialog;

    /**
     * Same show-or-reshow pattern as showLoginDialog. The submit listener is reattached on every
     * open, and it submits only while the article bean is set.
     */
    private void showLovewallSumbCommentDialog() {
        if (mMyVideoSumbCommentDialog == null) {
            mMyVideoSumbCommentDialog = new MyVideoSumbCommentDialog();
        }
        mMyVideoSumbCommentDialog.setOnSumbCommentListener(new MyVideoSumbCommentDialog.OnSumbCommentListener() {
            @Override
            public void onSumb(String text) {
                if (mLoveWallNewBean != null) {
                    sumbmitReview(text);
                }
            }
        });
        try {
            if (!mMyVideoSumbCommentDialog.isAdded()) {
                mMyVideoSumbCommentDialog.show(getChildFragmentManager(), "LovewallSumbCommentDialog");
            } else {
                getChildFragmentManager().beginTransaction().remove(mMyVideoSumbCommentDialog).commit();
                mMyVideoSumbCommentDialog.show(getChildFragmentManager(), "LovewallSumbCommentDialog");
            }
        } catch (Exception e) {
            Log.e("", "在onSavedInstanceState调用后调用show导致错误");
        }
    }

    private void loadCommentData() {
        // The article id goes in the query string, while the paging values go in the POST body.
        RequestParams params = NetParamtProvider.getRequestParams("https://api.example/api/scontent/article/reviewlist");
        params.addQueryStringParameter("articleid", mLoveWallNewBean.getArticleid());
        params.addBodyParameter("pageIndex", mPageNum + "");
        params.addBodyParameter("pageSize", PAGESIZE + "");
        MyHttpManagerMiddle.postHttpCode(params, "获取我的评论列表接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<DouhuaCommentBean>>() {
            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }

            @Override
            public void onSuccess(String code, String msg, List<DouhuaCommentBean> listbean) {
                // The response can arrive after the dialog is dismissed. Without this check,
                // reading resources or views of a detached fragment would fail.
                if (!isAdded()) {
                    return;
                }
                refresh_layout.setLoading(false);
                refresh_layout.setRefreshing(false);
                // Success is decided by comparing the returned code with the success_code string
                // resource.
                if (getResources().getString(R.string.success_code).equals(code)) {
                    // An empty later page steps the counter back so the next load asks for the
                    // same index again. For example, an empty page 3 leaves mPageNum at 2. An
                    // empty page 0 shows the empty-state text instead.
                    if (listbean != null && listbean.size() == 0) {
                        if (mPageNum > 0) {
                            mPageNum--;
                        } else if (mPageNum == 0) {
                            showEmptyImage("暂无评论哦");
                        }

                    } else {
                        if (mPageNum == 0) {
                            hideEmptyImage();
                            if (mLoveWallNewBean != null) {
                                // The title uses the bean's stored review count, not the size of
                                // the returned page.
                                title_tv.setText(mLoveWallNewBean.getReviewct() + "条评论");
                            }
                            mAdapterViewContent.updateDataFromServer(listbean);

                        } else {
                            // Pages after the first are appended after the rows already shown.
                            mAdapterViewContent.getBaseAdapter().addAll(listbean);

                        }

                    }


                } else {
                    // A non-success code shows the server's message and leaves the list unchanged.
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
                    // A failed load-more undoes its page step. For example, a failure while
                    // loading page 2 leaves mPageNum at 1.
                    mPageNum--;
                    refresh_layout.setLoading(false);
                }
            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public java.lang.reflect.Type getType() {
                // The TypeToken keeps the generic type ResponseMessage<List<DouhuaCommentBean>> so
                // the response can be parsed into typed comment beans.
                return new TypeToken<ResponseMessage<List<DouhuaCommentBean>>>() {

                }.getType();
            }


            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {

            }
        });


    }


    private void sumbmitReview(final String text) {
        // The article id, comment text and format flag are all sent as query parameters.
        RequestParams params = NetParamtProvider.getRequestParams("https://api.example/api/scontent/article/review");
        params.addQueryStringParameter("articleid", mLoveWallNewBean.getArticleid());
        params.addQueryStringParameter("text", text);
        // The constant is converted to a string for the txtformat parameter.
        params.addQueryStringParameter("txtformat", BbsCommentBean.TEXT_TYPE + "");
        MyHttpManagerMiddle.postHttpCode(params, "提交评论接口：", new MyHttpManagerMiddle.ResultProgressCallback<MenuBean>() {
            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }

            @Override
            public void onSuccess(String code, String msg, MenuBean list) {
                if (!isAdded()) {
                    return;
                }
                if (getResources().getString(R.string.success_code).equals(code)) {
                    // On success, the comment is added locally instead of reloading the list from
                    // the server.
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
                // Any transport failure shows the generic failture_server message. The typed text
                // is not kept here.
                MyToast.makeMyText(getActivity(), getResources().getString(R.string.failture_server));
            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public java.lang.reflect.Type getType() {
                // The response body is parsed as a MenuBean, but only the code and message are
                // used.
                return new TypeToken<ResponseMessage<MenuBean>>() {

                }.getType();
            }


            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {

            }
        });


    }


    /**
     * Builds the new row from the stored login data. Without login data, nothing is shown and the
     * count is not raised.
     */
    private void addReview(String txt) {
        LoginBean loginBean = LoginHelperUtil.getLoginData();
        if (loginBean != null) {
            DouhuaCommentBean commentBean = new DouhuaCommentBean();
            commentBean.setText(txt);
            commentBean.setPhoto(loginBean.getPhoto());
            commentBean.setNick(loginBean.getNick());
            commentBean.setCreatetime(TimeUtil.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
            // Checked before the insert, so the empty-state view is hidden exactly when the first
            // comment arrives.
            if (mAdapterViewContent.getBaseAdapter().getList().size() == 0) {
                hideEmptyImage();
            }
            // Inserted at index 0 so the newest comment appears at the top. A full notify then
            // redraws every row.
            mAdapterViewContent.getBaseAdapter().getList().add(0, commentBean);
            mAdapterViewContent.getBaseAdapter().notifyDataSetChanged();
            if (mLoveWallNewBean != null) {
                // Updates the host's own bean. For example, a count of 5 becomes 6, the title
                // shows 6, and the listener can then read the new value.
                mLoveWallNewBean.setReviewct(mLoveWallNewBean.getReviewct() + 1);
                title_tv.setText(mLoveWallNewBean.getReviewct() + "条评论");
                if (mOnFreshCommentListener != null) {
                    mOnFreshCommentListener.OnFreshComment();
                }

            }
        }

    }

    /**
     * Called after a comment is added locally and the article's review count has been raised.
     */
    public interface OnFreshCommentListener {
        void OnFreshComment();

    }

    private OnFreshCommentListener mOnFreshCommentListener;

    /**
     * Optional. With no listener set, addReview only updates this dialog.
     */
    public void setOnFreshCommentListener(OnFreshCommentListener mOnFreshCommentListener) {
        this.mOnFreshCommentListener = mOnFreshCommentListener;
    }

    /**
     * Hides the list and shows the empty view. An empty msg keeps the warning text already in the
     * layout.
     */
    private void showEmptyImage(String msg) {
        refresh_layout.setVisibility(View.GONE);
        empty_ll.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(msg)) {
            warnning_tv.setText(msg);
        }
    }

    /**
     * Reverses showEmptyImage. It runs when page 0 returns rows or the first comment is added
     * locally.
     */
    private void hideEmptyImage() {

        refresh_layout.setVisibility(View.VISIBLE);
        empty_ll.setVisibility(View.GONE);
    }

    /**
     * Must be called before the dialog's view is created for comments to load. The same object is
     * later modified by addReview.
     */
    public void setLoveWallNewBean(HomeListBean mLoveWallNewBean) {
        this.mLoveWallNewBean = mLoveWallNewBean;
    }
}
