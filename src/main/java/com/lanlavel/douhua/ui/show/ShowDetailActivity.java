/*
 * Shows one exhibition result and its paged comments in a single recycler list whose first row is
 * the detail and whose remaining rows are comments. findExtras reads the article id, and
 * operationUI starts loadData. On success loadData stores the detail in mDetailsBean and chains
 * into loadComment, and generateData merges the detail and the comment page into rows.
 * Pull-to-refresh resets mPageNum and reloads both requests. Load-more advances mPageNum and
 * fetches only comments, stepping the page back when a page is empty or fails. Posting a comment
 * or a like updates the list locally after the server confirms, without reloading.
 */
package com.lanlavel.douhua.ui.show;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempTitleBarActivity;
import com.lanlavel.douhua.net.bean.home.CommentBean;
import com.lanlavel.douhua.net.bean.home.MenuBean;
import com.lanlavel.douhua.net.bean.show.ShowDetailsBean;
import com.lanlavel.douhua.ui.login.LoginActivity;
import com.lanlavel.douhua.ui.mine.personal.PersonalActivity;
import com.lanlavel.douhua.ui.modul2.CircleImgGalleryActivity;
import com.lanlavel.douhua.ui.purchase.PurchaseOwnDetailActivity;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.AdapterRecyclerViewContent;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewHolder;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewQuickAdapterImp;
import com.ixrorel.appframe.view.XRecyclerView.XRecyclerView;
import com.ixrorel.appframe.view.refresh.PulltoRecyclerViewRefreshLayout;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.appframe.utils.DeviceUtil;
import com.ixrorel.middleware.utils.SoftInputUtil;
import com.ixrorel.middleware.utils.login.LoginBean;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.utils.time.TimeUtil;
import com.ixrorel.middleware.view.MyToast;
import com.ixrorel.middleware.view.ZoomPicWidget.bean.ImageBean;
import com.ixrorel.middleware.view.ZoomPicWidget.bean.ViewImageData;
import com.ixrorel.uilib.widget.dialog.UILib_LoginDialog_v1;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Description:画展详情界面
 */
@ContentView(R.layout.activity_show_detail)
public class ShowDetailActivity extends TempTitleBarActivity implements PulltoRecyclerViewRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    @ViewInject(R.id.mading_bt)
    private TextView mading_bt;
    @ViewInject(R.id.send_bt)
    private TextView send_bt;
    @ViewInject(R.id.comment_et)
    private EditText comment_et;
    @ViewInject(R.id.refresh_layout)
    private PulltoRecyclerViewRefreshLayout refresh_layout;
    @ViewInject(R.id.id_recycler)
    private XRecyclerView id_recycler;
    @ViewInject(R.id.container)
    private LinearLayout container;
    @ViewInject(R.id.mark)
    private View mark;
    /**
     * Wraps the recycler adapter. Its list is replaced by updateDataFromServer on the first page
     * and appended to on later pages.
     */
    private AdapterRecyclerViewContent mAdapterViewContent;
    /**
     * Number of comments requested per page, sent as pageSize.
     */
    private final int PAGESIZE = 10;
    /**
     * Comment pages are counted from zero. This is also the page whose result replaces the whole
     * list, header row included.
     */
    private final int START_PAGE_NUM = 0;
    /**
     * Current comment page. onLoad raises it before the request, and it is lowered again when that
     * page comes back empty or fails, so the next load-more asks for the same page.
     */
    private int mPageNum = 0;
    /**
     * Page number saved by onRefresh so that a failed detail reload can put mPageNum back where it
     * was.
     */
    private int lastTageNum = 0;
    private String mArticleid;   //帖子id
    /**
     * Stays null until the detail request succeeds. generateData puts it in the list as the header
     * row, and the customise button refuses to act while it is null.
     */
    private ShowDetailsBean mDetailsBean;
    private UILib_LoginDialog_v1 mLoginDialog;
    /**
     * Set in init to one third of the screen height. A container height change larger than this is
     * treated as the soft keyboard opening or closing; for example, on a 1920 px screen the
     * threshold is 640.
     */
    private int keyHeight = 0;
    /**
     * Becomes true once a comment page with rows arrives and is not reset in this class. The
     * header row reads it to show or hide comment_tag.
     */
    private boolean isHasComment = false;
    /**
     * Holds the submitted text, so that addReview can build the local comment row after the server
     * confirms.
     */
    private String comment_Str = "";

    @Override
    protected void setLayoutView() {

    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListeners() {
        send_bt.setOnClickListener(this);
        mading_bt.setOnClickListener(this);
        mark.setOnClickListener(this);
        // Detects the soft keyboard from container resizes. If the bottom edge rises by more than
        // keyHeight, the mark overlay is shown, and tapping it closes the keyboard. If the bottom
        // drops back by more than keyHeight, the overlay is hidden. Zero bottoms, as on the first
        // layout pass, are ignored.
        container.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // old是改变前的左上右下坐标点值，没有old的是改变后的左上右下坐标点值
                if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyHeight) {
                    mark.setVisibility(View.VISIBLE);
                } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyHeight) {
                    mark.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void init() {
        // The adapter content is typed to ShowDetailsBean because detail and comment rows share
        // that bean.
        mAdapterViewContent = new AdapterRecyclerViewContent<>(this, ShowDetailsBean.class);
        id_recycler.setLayoutManager(new LinearLayoutManager(this));
        refresh_layout.setLoadMoreView(this);
        // getAdapterImp supplies the row binding and the two row layouts indexed by view type.
        id_recycler.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImp()));
        refresh_layout.setOnLoadListener(this);
        refresh_layout.setOnRefreshListener(this);
        // Needs a context for the screen size, so keyHeight stays 0 until init runs.
        keyHeight = DeviceUtil.getScreenHeight(this) / 3;
    }

    @Override
    protected void operationUI() {
        // The first load only starts with a network connection. Otherwise the list stays empty
        // until the user pulls to refresh.
        if (checkNetwork()) {
            loadData();
        } else {
            MyToast.makeMyText(this, getString(R.string.netstate_warn));
        }
    }

    @Override
    protected void findExtras() {
        // This id is sent as id for the detail request and as resultid for comments, reviews and
        // likes. It is null if the extra is missing.
        mArticleid = getIntent().getStringExtra("articleid");
    }

    @Override
    protected void clearMemory() {

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitlebar().setTitle("画展详情");
    }

    /**
     * 获取详情
     */
    private void loadData() {
        RequestParams params = NetParamtProvider.getRequestParams("https://api.example/api/sfacecp/show/resultdetail");
        params.addQueryStringParameter("id", mArticleid);
        MyHttpManagerMiddle.postHttpCode(params, "show详情接口：", new MyHttpManagerMiddle.ResultProgressCallback<ShowDetailsBean>() {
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
            public void onSuccess(String code, String msg, ShowDetailsBean listbean) {
                // Read before the flag is cleared below, because the failure branch needs to know
                // whether this request came from a pull-to-refresh.
                boolean wasRefreshing = refresh_layout.isRefreshing();
                refresh_layout.setLoading(false);
                refresh_layout.setRefreshing(false);
                if (getResources().getString(R.string.success_code).equals(code)) {
                    mDetailsBean = listbean;
                    // The comment request uses the current mPageNum. After a refresh that is
                    // START_PAGE_NUM, so the list is rebuilt with the fresh header.
                    loadComment();
                } else {
                    if (wasRefreshing) {
                        // A refresh whose detail request fails restores the page saved in
                        // onRefresh. For example, page 2 becomes 0 on refresh and goes back to 2
                        // here.
                        mPageNum = lastTageNum;
                    }
                    MyToast.makeMyText(ShowDetailActivity.this, msg);
                }
            }

            @Override
            public void onError(Throwable ex) {
                refresh_layout.setLoading(false);
                // The refresh state is checked before it is cleared, so only a failed refresh
                // restores lastTageNum.
                if (refresh_layout.isRefreshing()) {
                    mPageNum = lastTageNum;
                    refresh_layout.setRefreshing(false);
                }
            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public Type getType() {
                // A TypeToken subclass keeps the generic ResponseMessage<ShowDetailsBean> type at
                // runtime, which erasure would otherwise lose, so the response can be parsed into
                // the bean.
                return new TypeToken<ResponseMessage<ShowDetailsBean>>() {
                }.getType();
            }
        });
    }

    /**
     * Binds rows by view type. Type 0 uses the first layout in getBaseItemResource and type 1 the
     * second, so this switch and that array must stay in the same order.
     */
    private MultiRecyclerViewQuickAdapterImp<ShowDetailsBean> getAdapterImp() {
        return new MultiRecyclerViewQuickAdapterImp<ShowDetailsBean>() {
            @Override
            public void convert(final MultiRecyclerViewHolder holder, final ShowDetailsBean item, int itemPosition, int viewType) {
                switch (viewType) {
                    case 0://基本信息
                        // Each image falls back to a bundled default while the URL is missing or
                        // loading.
                        holder.setImageUrl(R.id.iv_img, item.getResulturl(), R.mipmap.detail_default_pic);
                        holder.setImageUrl(R.id.real_hrad, item.getSrcurl(), R.mipmap.middle_default_head_image);
                        holder.setImageUrl(R.id.head, item.getPhoto(), R.mipmap.middle_default_head_image);
                        holder.setText(R.id.name, item.getNick());
                        holder.setText(R.id.type_name_tv, "展览风格：" + item.getGoodsname());
                        holder.setText(R.id.createtime, TimeUtil.getFriendlyTime((item.getCreatetime())));
                        // Appending "" turns the numeric count into text.
                        holder.setText(R.id.praise_num, item.getAgreect() + "");
                        if (isHasComment) {
                            holder.setVisible(R.id.comment_tag, true);
                        } else {
                            holder.setVisible(R.id.comment_tag, false);
                        }

                        // Liking requires a logged-in user. Otherwise the login screen opens and
                        // the count is unchanged.
                        holder.setClickLisenter(R.id.praise_num, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (LoginHelperUtil.isLogined()) {
                                    like(holder, item);
                                } else {
                                    jumpToLogin();
                                }

                            }
                        });
                        holder.setClickLisenter(R.id.name_ll, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(ShowDetailActivity.this, PersonalActivity.class);
                                intent.putExtra("userid", item.getCreator());
                                startActivity(intent);
                            }
                        });
                        // Both the image and the zoom label open the same one-image gallery.
                        holder.setClickLisenter(R.id.iv_img, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                jumpToImg2ZoomActivity(item.getResulturl(), item);
                            }
                        });
                        holder.setClickLisenter(R.id.zoom_tv, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                jumpToImg2ZoomActivity(item.getResulturl(), item);
                            }
                        });
                        break;
                    case 1://评论
                        // Comment rows rely on getCommentBean being non-null, which generateData
                        // and addReview always set for type-1 rows.
                        holder.setImageUrl(R.id.head, item.getCommentBean().getPhoto(), R.mipmap.middle_default_head_image);
                        holder.setText(R.id.tv_upname, item.getCommentBean().getNick());
                        holder.setText(R.id.tv_posttiem, TimeUtil.getFriendlyTime((item.getCommentBean().getCreatetime())));
                        holder.setText(R.id.content_text_tv, item.getCommentBean().getText());
                        holder.setClickLisenter(R.id.comment_user_rl, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The click handler checks for a comment bean, while the binding
                                // lines above do not.
                                if (item.getCommentBean() != null) {
                                    Intent intent = new Intent(ShowDetailActivity.this, PersonalActivity.class);
                                    intent.putExtra("userid", item.getCommentBean().getCreator());
                                    startActivity(intent);
                                }
                            }
                        });
                        break;
                }
            }

            @Override
            public int[] getBaseItemResource() {
                // The index in this array is the view type: 0 is the detail header and 1 is a
                // comment row.
                return new int[]{R.layout.show_detail_base_info_layout, R.layout.huazhan_comment_layout};
            }

        };
    }

    @Override
    public void onRefresh() {
        if (checkNetwork()) {
            // Saves the current page before resetting it, so loadData's failure path can restore
            // it.
            this.lastTageNum = this.mPageNum;
            mPageNum = START_PAGE_NUM;
            loadData();
        } else {
            refresh_layout.setRefreshing(false);
            MyToast.makeMyText(this, getString(R.string.netstate_warn));
        }
    }

    @Override
    public void onLoad() {
        if (checkNetwork()) {
            // The page is advanced before the request. loadComment lowers it again on an empty or
            // failed page, for example asking for page 2 and falling back to 1 when nothing comes
            // back.
            mPageNum++;
            loadComment();
        } else {
            refresh_layout.setLoading(false);
            MyToast.makeMyText(this, getString(R.string.netstate_warn));
        }
    }

    /**
     * 评论列表
     */
    private void loadComment() {
        RequestParams params = NetParamtProvider.getRequestParams("https://api.example/api/sfacecp/show/reviewlist");
        params.addQueryStringParameter("resultid", mArticleid);
        // Paging values are sent as body parameters, while the result id goes in the query string.
        params.addBodyParameter("pageIndex", mPageNum + "");
        params.addBodyParameter("pageSize", PAGESIZE + "");
        MyHttpManagerMiddle.postHttpCode(params, "帖子评论接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<CommentBean>>() {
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
            public void onSuccess(String code, String msg, List<CommentBean> listbean) {
                refresh_layout.setLoading(false);
                if (getResources().getString(R.string.success_code).equals(code)) {
                    // Only an empty, non-null list counts as "no comments". A later page steps
                    // back. The first page still shows the header row alone through generateData.
                    if (listbean != null && listbean.size() == 0) {
                        if (mPageNum > START_PAGE_NUM) {
                            mPageNum--;
                        } else if (mPageNum == START_PAGE_NUM) {
                            mAdapterViewContent.updateDataFromServer(generateData(listbean, false));
                        }
                    } else {
                        isHasComment = true;
                        // The first page replaces the whole list, header included. A later page is
                        // appended as comment rows only, because generateData skips the header
                        // when appending.
                        if (mPageNum == START_PAGE_NUM) {
                            mAdapterViewContent.updateDataFromServer(generateData(listbean, false));
                        } else {
                            mAdapterViewContent.getBaseAdapter().addAll(generateData(listbean, true));
                        }
                    }
                } else {
                    // When the server reports a failure on the first page, the header is still
                    // shown. generateData handles a null list. A later page is stepped back.
                    if (mPageNum > START_PAGE_NUM) {
                        mPageNum--;
                    } else {
                        mAdapterViewContent.updateDataFromServer(generateData(listbean, false));
                    }
                    MyToast.makeMyText(ShowDetailActivity.this, msg);
                }
            }

            @Override
            public void onError(Throwable ex) {
                // Only a load-more in progress rolls the page back. An error on the first-page
                // request leaves the list as it was and shows no message.
                if (refresh_layout.isLoading()) {
                    mPageNum--;
                    refresh_layout.setLoading(false);
                }
            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public Type getType() {
                // Same TypeToken approach as loadData, here for a list of comments.
                return new TypeToken<ResponseMessage<List<CommentBean>>>() {
                }.getType();
            }
        });
    }

    /**
     * Builds adapter rows. Unless appending, mDetailsBean comes first, then each comment wrapped
     * in a ShowDetailsBean tagged view type 1. For example, a first page of 3 comments gives 4
     * rows and an appended page of 3 gives 3 rows. A null list yields the header alone, or nothing
     * when appending.
     */
    private List<ShowDetailsBean> generateData(List<CommentBean> listBeen, boolean isaddcomment) {
        List<ShowDetailsBean> detailsBeen = new ArrayList<>();
        if (!isaddcomment) {
            detailsBeen.add(mDetailsBean);
        }
        if (listBeen != null) {
            for (int i = 0; i < listBeen.size(); i++) {
                ShowDetailsBean bean = new ShowDetailsBean();
                bean.setViewtype(1);
                bean.setCommentBean(listBeen.get(i));
                detailsBeen.add(bean);
            }
        }

        return detailsBeen;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mading_bt://定制
                MobclickAgent.onEvent(this, "show_dingzhi");
                // The customise screen needs the goods id from the loaded detail, so the tap is
                // refused with a toast until loadData has succeeded.
                if (mDetailsBean != null) {
                    Intent intent = new Intent(this, PurchaseOwnDetailActivity.class);
                    intent.putExtra("productid", mDetailsBean.getGoodsid());
                    startActivity(intent);
                } else {
                    MyToast.makeMyText(this, "正在加载数据，稍后再点");
                }
                break;
            case R.id.mark:
                // Closing the keyboard shrinks it away. The layout listener then sees the
                // container grow and hides the mark.
                SoftInputUtil.closeSoftInput(comment_et);
                break;
            case R.id.send_bt://发送
                MobclickAgent.onEvent(this, "show_sumb");
                // Posting needs a logged-in user; otherwise the login screen opens and the typed
                // text stays in the field.
                if (LoginHelperUtil.isLogined()) {
                    sumbmitReview();
                } else {
                    jumpToLogin();
                }
                break;
        }

    }


    private void showLoginDialog() {
        // One dialog instance is created lazily and reused.
        if (mLoginDialog == null) {
            mLoginDialog = new UILib_LoginDialog_v1();
        }
        try {
            if (!mLoginDialog.isAdded()) {
                mLoginDialog.show(this.getSupportFragmentManager(), "LoginDialog");
            } else {
                // An instance that is already added is removed first, so that show can add it
                // again under the same tag.
                this.getSupportFragmentManager().beginTransaction().remove(mLoginDialog).commit();
                mLoginDialog.show(this.getSupportFragmentManager(), "LoginDialog");
            }
        } catch (Exception e) {
            //在onSavedInstanceState调用后调用show导致错误
            Log.e("", "在onSavedInstanceState调用后调用show导致错误");
        }
    }

    /**
     * 帖子评论接口
     */
    private void sumbmitReview() {
        // TextUtils.isEmpty only checks length, so text made only of spaces passes this check.
        if (TextUtils.isEmpty(comment_et.getText().toString())) {
            MyToast.makeMyText(this, getResources().getString(R.string.comment_empticontent_warn));
        } else {
            // The text is copied before the request, so that addReview shows what was sent even if
            // the field changes while waiting.
            this.comment_Str = comment_et.getText().toString();
            showWaitProgressDialog(false);
            RequestParams params = NetParamtProvider.getRequestParams("https://api.example/api/sfacecp/show/review");
            params.addQueryStringParameter("resultid", mArticleid);
            params.addQueryStringParameter("text", comment_Str);
            MyHttpManagerMiddle.postHttpCode(params, "提交评论接口：", new MyHttpManagerMiddle.ResultProgressCallback<MenuBean>() {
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
                    dismissWaitDialog();
                    if (getResources().getString(R.string.success_code).equals(code)) {
                        // The local row is added before the field is cleared. addReview reads
                        // comment_Str, not the field, so this order is not required for the text.
                        addReview();
                        clearCommentData();
                    } else {
                        MyToast.makeMyText(ShowDetailActivity.this, msg);
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    dismissWaitDialog();
                    MyToast.makeMyText(ShowDetailActivity.this, getResources().getString(R.string.failture_server));
                }

                @Override
                public void onCancelled(String ex) {

                }

                @Override
                public Type getType() {
                    return new TypeToken<ResponseMessage<MenuBean>>() {
                    }.getType();
                }
            });
        }
    }

    /**
     * 添加评论
     */
    private void addReview() {
        // The local row needs the logged-in user's photo and nick. If no login data is available,
        // the comment is accepted by the server but no row is added until the next reload.
        LoginBean loginBean = LoginHelperUtil.getLoginData();
        if (loginBean != null) {
            ShowDetailsBean bean = new ShowDetailsBean();
            bean.setViewtype(1);
            CommentBean commendBean = new CommentBean();
            commendBean.setText(comment_Str);
            commendBean.setPhoto(loginBean.getPhoto());
            commendBean.setNick(loginBean.getNick());
            // The creation time is the current device time as a formatted string. The creator is
            // not set on this local bean.
            commendBean.setCreatetime(TimeUtil.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
            bean.setCommentBean(commendBean);
            // Inserts at index min(1, size), right after the header, so the newest comment is
            // shown first. With 5 rows it goes to index 1; with an empty list it goes to index 0.
            mAdapterViewContent.getBaseAdapter().getList().add(Math.min(1, mAdapterViewContent.getBaseAdapter().getList().size()), bean);
            mAdapterViewContent.getBaseAdapter().notifyDataSetChanged();
        }
    }

    /**
     * 清空评论数据
     */
    private void clearCommentData() {
        SoftInputUtil.closeSoftInput(comment_et);
        // Restores the default hint along with clearing the text.
        comment_et.setHint(getResources().getString(R.string.comment_hint));
        comment_et.setText("");
    }

    /**
     * 点赞
     */
    private void like(final MultiRecyclerViewHolder holder, final ShowDetailsBean item) {
        // The like is sent for the page's article id, not for anything on the bound item.
        RequestParams params = NetParamtProvider.getRequestParams("https://api.example/api/sfacecp/show/agree");
        params.addQueryStringParameter("resultid", mArticleid);
        MyHttpManagerMiddle.postHttpCode(params, "帖子点赞接口：", new MyHttpManagerMiddle.ResultProgressCallback<Integer>() {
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
                if (getResources().getString(R.string.success_code).equals(code)) {
                    // The count is raised locally by one rather than taken from the returned
                    // Integer, and the bound holder's text is updated in place without notifying
                    // the adapter.
                    item.setAgreect(item.getAgreect() + 1);
                    holder.setText(R.id.praise_num, item.getAgreect() + "");
                } else {
                    MyToast.makeMyText(ShowDetailActivity.this, msg);
                }
            }

            @Override
            public void onError(Throwable ex) {
                MyToast.makeMyText(ShowDetailActivity.this, getString(R.string.failture_server));
            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<Integer>>() {
                }.getType();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ 登录回调
        if (requestCode == 11101) {
            // Other request codes are ignored here.
            LoginHelperUtil.onQQActivityResult(requestCode, resultCode, data);
        }
    }

    private void jumpToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * 跳转到查看大图页面
     *
     * @param url
     * @param detailsBean
     */
    private void jumpToImg2ZoomActivity(String url, ShowDetailsBean detailsBean) {
        // Opens the gallery at position 0 with a one-image list built from the given URL. The
        // author's avatar and nickname come from the detail bean, and the title is empty.
        MobclickAgent.onEvent(this, "detail_makebook_buy");
        Intent intent = new Intent(this, CircleImgGalleryActivity.class);
        intent.putExtra("IMG_GALLERY_POSITION", 0);
        ViewImageData imageData = new ViewImageData();
        List<ImageBean> imageBeanList = new ArrayList<>();
        ImageBean imageBean = new ImageBean();
        imageBean.setUrl(url);
        imageBean.setType(3);
        imageBeanList.add(imageBean);
        imageData.setImageBeans(imageBeanList);
        intent.putExtra("IMG_GALLERY_URL", imageData);
        intent.putExtra("title", "");
        intent.putExtra("avator", detailsBean.getPhoto());
        intent.putExtra("nickname", detailsBean.getNick());
        startActivity(intent);
    }
}
