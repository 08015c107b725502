/*
 * Shows a paged list of orders filtered by a status value, with pull-to-refresh and load-more, and
 * lets the user submit a picture or video result for one order. Refresh and load-more change
 * mPageNum before loadData runs. The response callback then replaces the list, appends to it, or
 * rolls the page number back. Submitting runs as a chain: the row's submit button records
 * mCurrentIndex and opens a chooser dialog, and onActivityResult queues the picked file. getOSSkey
 * then fetches an upload token, uploadPicToQiniu stores the file under a generated key, and the
 * completion handler sends that key for the recorded order through uploadPicsInfoToOwnServer.
 * mWaitFileList, mFileKeys, mUploadToken and mCurrentIndex carry state between these asynchronous
 * steps.
 */
package com.lanlavel.douhua.ui.mine.drawer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.fragment.TempSupportFragment;
import com.lanlavel.douhua.global.Constants;
import com.lanlavel.douhua.net.bean.douhuaquan.PicGridBean;
import com.lanlavel.douhua.net.bean.mine.designerstore.OrderTakingBean;
import com.lanlavel.douhua.net.bean.uploadfile.UploadToken;
import com.lanlavel.douhua.ui.purchase.PurchaseOwnDetailActivity;
import com.lanlavel.douhua.ui.modul2.CircleImgGalleryActivity;
import com.lanlavel.douhua.utils.qiniuCloud.QiniuUploadUtil;
import com.lanlavel.douhua.view.dailog.DrawerSumbPicDialog;
import com.ixrorel.appframe.base.adapter.AdapterViewContent;
import com.ixrorel.appframe.base.adapter.MultiQuickAdapterImp;
import com.ixrorel.appframe.base.adapter.MultiViewHolder;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.AdapterRecyclerViewContent;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewHolder;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewQuickAdapterImp;
import com.ixrorel.appframe.utils.DeviceUtil;
import com.ixrorel.appframe.utils.JsonUtil;
import com.ixrorel.appframe.view.XRecyclerView.XRecyclerView;
import com.ixrorel.appframe.view.refresh.PulltoRecyclerViewRefreshLayout;
import com.ixrorel.middleware.extras.gallery.ImageSelectorActivity;
import com.ixrorel.middleware.extras.gallery.MyImageConfig;
import com.ixrorel.middleware.extras.gallery.videoselector.VideoSelectorActivity;
import com.ixrorel.middleware.global.ConstantsMiddle;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.login.LoginBean;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.utils.time.TimeUtil;
import com.ixrorel.middleware.view.MyGridView.MyGridView;
import com.ixrorel.middleware.view.MyToast;
import com.ixrorel.middleware.view.ZoomPicWidget.bean.ImageBean;
import com.ixrorel.middleware.view.ZoomPicWidget.bean.ViewImageData;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * The fragment is both refresh listeners, so the refresh layout calls onRefresh for a pull-down
 * and onLoad for a scroll to the bottom; both end in loadData.
 */
public class OrderTakingFragment extends TempSupportFragment implements PulltoRecyclerViewRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {

    private PulltoRecyclerViewRefreshLayout refresh_layout;
    private XRecyclerView id_recycler;
    private AdapterRecyclerViewContent<OrderTakingBean.OrderListBean> mAdapterViewContent;
    /**
     * Sent as pageSize on every list request.
     */
    private final int PAGESIZE = 10;
    /**
     * Index of the first page; pageIndex is sent counting from zero, and a value equal to this one
     * means the list is replaced rather than appended to.
     */
    private final int START_PAGE_NUM = 0;
    /**
     * Index of the page most recently requested; it is moved forward before a request and stepped
     * back when that request fails or returns nothing.
     */
    private int mPageNum = START_PAGE_NUM;
    /**
     * Page index saved just before a refresh resets mPageNum, so a failed refresh can restore it.
     */
    private int lastTageNum = 0;
    /**
     * Sent as orderstatus with each list request; it is read when loadData runs, so a new value
     * takes effect on the next load.
     */
    private String mFlag;

    private DrawerSumbPicDialog mInvateDialog;
    private UploadManager mUploadManager;
    /**
     * Adapter position of the order whose submit button was tapped last; it stays -1 until a
     * button is tapped and is read after the whole upload finishes.
     */
    private int mCurrentIndex = -1;
    /**
     * Local paths still to upload; element 0 is the file currently being sent.
     */
    private List<String> mWaitFileList = new ArrayList<>();
    private String mUploadToken;         //七牛云token
    /**
     * Storage keys generated for the current submission, in upload order; created on first upload
     * and cleared when a new file is picked.
     */
    private List<String> mFileKeys;

    @Override
    protected void init() {
        // The adapter is built here and bound through getAdapterImp; the layout manager is set
        // before the adapter so the list can lay out its rows.
        mAdapterViewContent = new AdapterRecyclerViewContent(getActivity(), OrderTakingBean.OrderListBean.class);
        id_recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        refresh_layout.setLoadMoreView(getActivity());
        id_recycler.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImp()));
        refresh_layout.setOnLoadListener(this);
        refresh_layout.setOnRefreshListener(this);
    }

    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because the returned view is handed back to the fragment to
        // attach.
        View view = inflater.inflate(R.layout.fragment_ordertaking, container, false);
        return view;
    }

    @Override
    protected void findViews(View view) {
        // init dereferences both views, so these lookups must run before it.
        refresh_layout = (PulltoRecyclerViewRefreshLayout) view.findViewById(R.id.refresh_layout);
        id_recycler = (XRecyclerView) view.findViewById(R.id.id_recycler);
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void operationUI() {
        // Same reset as onRefresh, but no refresh spinner is running here, so going offline only
        // shows the warning.
        if (checkNetwork()) {
            lastTageNum = mPageNum;
            mPageNum = START_PAGE_NUM;
            loadData();
        } else {
            MyToast.makeMyText(getActivity(), getResources().getString(R.string.netstate_warn));
        }
    }

    @Override
    protected void findExtras(Bundle savedInstanceState) {

    }

    @Override
    protected void clearMemory() {
        // Hides the empty-list placeholder if it is showing, so a later empty result can show it
        // again.
        if(isShowingEmpty()){
            hideEmptyImage();
        }
    }

    /**
     * Only stores the value; nothing reloads here, so the caller must trigger a load afterwards.
     */
    public void setFlag(String arg) {
        mFlag = arg;
    }
    /**
     * Runs once for each file put. On failure it drops the queue and closes the wait dialog. On
     * success it removes the finished head and starts the next file, or reports the collected keys
     * once the queue is empty. Example: one file queued, upload OK, the queue becomes empty, and
     * mFileKeys holds one key, which is passed to uploadPicsInfoToOwnServer.
     */
    private UpCompletionHandler mUpCompletionHandler = new UpCompletionHandler() {
        @Override
        public void complete(String key, ResponseInfo info, JSONObject response) {
            String resinfo = JsonUtil.serialize(info);
            String responseJson = JsonUtil.serialize(response);
            Log.i("文件上传成功", "key=" + key + "|info=" + resinfo + "|responseJson=" + responseJson);
            // A null info or a non-OK status ends the whole submission; clearing the queue means
            // no later upload starts.
            if (info == null || !info.isOK()) {
                mWaitFileList.clear();
                dismissWaitDialog();
                MyToast.makeMyText(getActivity(), getResources().getString(R.string.failture_server));
                return;
            }
            // The head is the file that just finished, so it is removed before picking the next
            // one.
            if (mWaitFileList != null && mWaitFileList.size() > 0) {
                mWaitFileList.remove(0);
            }

            if (mWaitFileList != null && mWaitFileList.size() > 0) {
                uploadPicToQiniu(mWaitFileList.get(0));
            } else {  //全部文件上传完成
                // Reports keys only when at least one was generated; with none, the chain stops
                // here and nothing dismisses the wait dialog.
                if (mFileKeys != null && mFileKeys.size() > 0) {
                    //上传图片到自己的服务器
                    uploadPicsInfoToOwnServer(mFileKeys);
                }
            }
        }
    };
    /**
     * Only the progress handler is supplied, and it just logs each key's percentage; no extra
     * parameters, MIME type or cancellation signal are passed, and CRC checking is off.
     */
    private UploadOptions mUploadOptions = new UploadOptions(null, null, false,
            new UpProgressHandler() {
                @Override
                public void progress(String key, double percent) {
                    Log.i("文件上传进度", key + ": " + percent);
                }
            }, null);

    @Override
    public void onRefresh() {
        // Saves the current page before resetting to the first one, so onError can put it back if
        // this refresh fails.
        if (checkNetwork()) {
            lastTageNum = mPageNum;
            mPageNum = START_PAGE_NUM;
            loadData();
        } else {
            // With no request sent, no callback will stop the spinner, so it is stopped here.
            refresh_layout.setRefreshing(false);
            MyToast.makeMyText(getActivity(), getString(R.string.netstate_warn));
        }
    }

    @Override
    public void onLoad() {
        if (checkNetwork()) {
            // The page is advanced before the request; onError and an empty result step it back
            // again.
            mPageNum++;
            loadData();
        } else {
            // Stops the load-more footer, since no request will run to stop it.
            refresh_layout.setLoading(false);
            MyToast.makeMyText(getActivity(), getString(R.string.netstate_warn));
        }
    }

    /**
     * Posts the status filter, delivery way, page index and page size; the callback decides
     * between replace, append and rollback by comparing mPageNum with START_PAGE_NUM.
     */
    private void loadData() {
        RequestParams params = NetParamtProvider.getRequestParams("https://api.example/api/smarket/mgr/order/pagelist");
        params.addBodyParameter("orderstatus", mFlag);
        params.addBodyParameter("deliveryway", "ON");
        params.addBodyParameter("pageIndex", mPageNum + "");
        params.addBodyParameter("pageSize", PAGESIZE + "");
        MyHttpManagerMiddle.postHttpCode(params, "获取画师订单列表接口：", new MyHttpManagerMiddle.ResultProgressCallback<OrderTakingBean>() {
            @Override
            public void onError(Throwable ex) {
                dismissWaitDialog();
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
            public void onSuccess(String code, String msg, OrderTakingBean listbean) {
                dismissWaitDialog();
                // Both indicators are stopped before the code check, so they stop even when the
                // server reports an error.
                if (refresh_layout != null) {
                    refresh_layout.setLoading(false);
                    refresh_layout.setRefreshing(false);
                }
                if (getResources().getString(R.string.success_code).equals(code)) {
                    // An empty page beyond the first steps mPageNum back, so the next load-more
                    // asks for the same page again. For example, with pages 0 and 1 loaded, an
                    // empty page 2 leaves mPageNum at 1. An empty first page shows the placeholder
                    // only if it is not already shown and the adapter has no cache enabled.
                    if (listbean != null && listbean.getList() != null && listbean.getList().size() == 0) {
                        if (mPageNum > START_PAGE_NUM) {
                            mPageNum--;
                        } else if (mPageNum == START_PAGE_NUM && !isShowingEmpty() && !mAdapterViewContent.getCacheEnable()) {
                            showEmptyImage(0, 1, -1, "没有订单哦");
                        }
                    } else {
                        // The first page replaces the list and hides the placeholder; any later
                        // page is appended.
                        if (mPageNum == START_PAGE_NUM) {
                            if(isShowingEmpty()) hideEmptyImage();
                            mAdapterViewContent.updateDataFromServer(listbean.getList());
                        } else {
                            mAdapterViewContent.getBaseAdapter().addAll(listbean.getList());
                        }
                    }
                } else {
                    // Any other code shows the server's message and leaves the list as it is.
                    MyToast.makeMyText(getActivity(), msg);
                }
            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<OrderTakingBean>>() {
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

    /**
     * One row layout is registered, so every row arrives as view type 0.
     */
    private MultiRecyclerViewQuickAdapterImp<OrderTakingBean.OrderListBean> getAdapterImp() {
        return new MultiRecyclerViewQuickAdapterImp<OrderTakingBean.OrderListBean>() {

            @Override
            public int[] getBaseItemResource() {
                int[] res = {R.layout.order_taking_listitem};
                return res;
            }

            @Override
            public void convert(MultiRecyclerViewHolder holder, final OrderTakingBean.OrderListBean item, final int position, int viewtype) {
                switch (viewtype) {
                    case 0:
                        try {
                            holder.setText(R.id.title_tv, item.getGoodsname());
                            // The settle price is divided by 100 and shown with two decimals;
                            // 12345 becomes 123.45.
                            holder.setText(R.id.price_tv, "接单价:￥" + String.format("%.2f", (item.getSettleprice() / 100f)));
                            holder.setText(R.id.params_tv, "选购参数：" + item.getSelectdesc());
                            holder.setText(R.id.remark_tv, "用户备注：" + item.getItemremark());
                            holder.setText(R.id.demand_tv, "派单要求：" + item.getRemark());
                            // A settle status of 0 selects the unsettled labels; any other value
                            // selects the settled ones, and both show the same amount.
                            if (item.getSettlestatus() == 0) {
                                holder.setText(R.id.status, "未结算");
                                holder.setText(R.id.pre_incoming, "预收入:￥" + String.format("%.2f", (item.getSettleprice() / 100f)));
                            } else {
                                holder.setText(R.id.status, "已结算");
                                holder.setText(R.id.pre_incoming, "已收入:￥" + String.format("%.2f", (item.getSettleprice() / 100f)));
                            }
                            holder.setText(R.id.time, "下单时间：" + TimeUtil.getFriendlyTime(item.getCreatetime()));
                            // Shows the first result image when the order has results, and hides
                            // its frame otherwise.
                            if (item.getImgresults()!=null&&item.getImgresults().size()>0) {
                                holder.setVisible(R.id.pic_fl, true);
                                holder.setImageUrl(R.id.pic_iv, item.getImgresults().get(0).getUrl(), R.mipmap.default_image);
                            } else {
                                holder.setVisible(R.id.pic_fl, false);
                            }
                            final MyGridView tuijian_gd = (MyGridView) holder.getView(R.id.pics_gd);
                            // The grid adapter is cached on the order item. The first bind creates
                            // it, stamps each picture with this row's position so a grid tap can
                            // find its order, and stores it. Later binds reuse the cached adapter
                            // and refill it with the same pictures.
                            if (item.getAdapterGridViewContent() == null) {
                                final AdapterViewContent<PicGridBean> adapterGridViewContent = new AdapterViewContent<>(getContext(), PicGridBean.class);
                                tuijian_gd.setAdapter(adapterGridViewContent.getBaseAdapter(getAdapterGridImp()));
                                List<PicGridBean> superpics = item.getSelectpics();
                                if (superpics != null) {
                                    for (int i = 0; i < superpics.size(); i++) {
                                        superpics.get(i).setPos(position);
                                    }
                                }
                                adapterGridViewContent.updateDataFromServer(superpics);
                                item.setAdapterGridViewContent(adapterGridViewContent);
                            } else {
                                tuijian_gd.setAdapter(item.getAdapterGridViewContent().getBaseAdapter(getAdapterGridImp()));
                                item.getAdapterGridViewContent().updateDataFromServer(item.getSelectpics());
                            }

                            // Opens the product page, passing the goods id as a string extra.
                            holder.setClickLisenter(R.id.good_detail_bt, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(getActivity(), PurchaseOwnDetailActivity.class);
                                    intent.putExtra("productid", item.getGoodsid() + "");
                                    startActivity(intent);
                                }
                            });

                            // The tapped position is stored before the dialog opens, because
                            // uploadPicsInfoToOwnServer reads it only after the picker, token
                            // request and upload have all finished.
                            holder.setClickLisenter(R.id.sumb_good_bt, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    mCurrentIndex = position;
                                    shareInvateDialog();
                                }
                            });
                        } catch (Exception e) {
                        }
                        break;
                }
            }
        };
    }

    /**
     * Each cell's image height is set to one third of the screen width; on a 1080-pixel-wide
     * screen that is 360.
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
                        params.height = DeviceUtil.getScreenWidth(getActivity()) / 3;
                        iv_img1.setLayoutParams(params);
                        holder.setImageUrl(R.id.img, item.getUrl(), R.mipmap.default_image);
                        holder.setClickLisenter(R.id.img, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Finds the parent order from the position stamped on the picture
                                // in convert, then opens the gallery at the tapped cell with all
                                // of that order's pictures.
                                List<OrderTakingBean.OrderListBean> beans = mAdapterViewContent.getBaseAdapter().getList();
                                OrderTakingBean.OrderListBean yedongtaiBean = beans.get(item.getPos());
                                jumpToImgZoomActivity(position, yedongtaiBean.getSelectpics(),yedongtaiBean);
                            }
                        });
                        break;
                }
            }
        };
    }

    /**
     * Copies each picture URL into an ImageBean of type 3, starting from index 0, and passes the
     * list and the start position to the gallery activity.
     */
    private void jumpToImgZoomActivity(int pos, List<PicGridBean> imageList,OrderTakingBean.OrderListBean yedongtaiBean) {
        Intent intent = new Intent(getContext(), CircleImgGalleryActivity.class);
        intent.putExtra("IMG_GALLERY_POSITION", pos);
        ViewImageData imageData = new ViewImageData();
        List<ImageBean> imageBeanList = new ArrayList<>();
        int start = 0;
        for (int i = start; i < imageList.size(); i++) {
            ImageBean imageBean = new ImageBean();
            imageBean.setUrl(imageList.get(i).getUrl());
            imageBean.setType(3);
            imageBeanList.add(imageBean);
        }
        imageData.setImageBeans(imageBeanList);
        intent.putExtra("IMG_GALLERY_URL", imageData);
        startActivity(intent);
    }

    /**
     * The dialog is built once and reused. A picture choice opens the image picker with a limit of
     * one; a video choice opens the video picker. Both choices dismiss the dialog.
     */
    private void shareInvateDialog() {
        if (mInvateDialog == null) {
            mInvateDialog = new DrawerSumbPicDialog();
            mInvateDialog.setOnItemClickListener(new DrawerSumbPicDialog.OnItemClickListener() {
                @Override
                public void onPicClick() {
                    imgChoose(1);
                    mInvateDialog.dismiss();
                }

                @Override
                public void onVideoClick() {
                    videoChoose();
                    mInvateDialog.dismiss();
                }
            });
        }
        try {
            // If the dialog is still added, it is removed in a transaction before show is called
            // again.
            if (!mInvateDialog.isAdded()) {
                mInvateDialog.show(getChildFragmentManager(), "mInvateDialog");
            } else {
                getChildFragmentManager().beginTransaction().remove(mInvateDialog).commit();
                mInvateDialog.show(getChildFragmentManager(), "mInvateDialog");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Opens the image selector with the camera enabled and multi-select on, but capped at num
     * files; the result arrives with request code 1.
     */
    private void imgChoose(int num) {
        ArrayList<String> pathList = new ArrayList<>();
        MyImageConfig myImageConfig = new MyImageConfig();
        myImageConfig.setPathList(pathList);
        myImageConfig.setShowCamera(true);
        myImageConfig.setFilePath(ConstantsMiddle.PICTURE_CACHE_PATH);
        myImageConfig.setMutiSelect(true);
        myImageConfig.setMaxSize(num);
        Intent intent = new Intent(getActivity(), ImageSelectorActivity.class);
        intent.putExtra("config", myImageConfig);
        startActivityForResult(intent, 1);
    }

    /**
     * Opens the video selector for a single file in video mode; the result arrives with request
     * code 2.
     */
    private void videoChoose() {
        ArrayList<String> pathList = new ArrayList<>();
        MyImageConfig myImageConfig = new MyImageConfig();
        myImageConfig.setPathList(pathList);
        myImageConfig.setShowCamera(true);
        myImageConfig.setFilePath(Constants.CACHEURL_CONFIG.PICTURE_CACHE_PATH);
        myImageConfig.setMutiSelect(false);
        myImageConfig.setIsOpenVideo(true);
        Intent intent = new Intent(getActivity(), VideoSelectorActivity.class);
        intent.putExtra("config", myImageConfig);
        startActivityForResult(intent, 2);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Both request codes are handled the same way; any result other than RESULT_OK is ignored.
        if (resultCode == Activity.RESULT_OK) {
            ArrayList<String> heads = data.getStringArrayListExtra("select_result");
            if (heads != null && heads.size() > 0) {
                // Clears state from an earlier submission so the completion handler sees only this
                // file and this file's key.
                mWaitFileList.clear();
                if (mFileKeys != null) {
                    mFileKeys.clear();
                }
                // Only the first selected path is queued, even if the selector returned several.
                mWaitFileList.add(heads.get(0));
                if (mWaitFileList.size() > 0) {
                    // The wait dialog stays up through the token request and the upload; it is
                    // closed by the result report, or by a failed token request or upload.
                    showWaitProgressDialog(true);
                    getOSSkey();
                }
            }
        }
    }

    /**
     * Fetches the upload token. On success it creates the upload manager if needed, stores the
     * token and starts uploading the head of the queue. A failed request or any other code closes
     * the wait dialog.
     */
    private void getOSSkey() {
        RequestParams params = NetParamtProvider.getRequestParams("https://api.example/api/tool/file/uptoken");
        MyHttpManagerMiddle.postHttpCode(params, "获取七牛云文件上传令牌接口：", new MyHttpManagerMiddle.ResultProgressCallback<UploadToken>() {
            @Override
            public void onError(Throwable ex) {
                dismissWaitDialog();
            }

            @Override
            public void onSuccess(String code, String msg, UploadToken token) {
                if (code.equals(getResources().getString(R.string.success_code))) {
                    if (mUploadManager == null) {
                        mUploadManager = QiniuUploadUtil.getQiniuUploadManager();
                    }
                    if (mUploadManager != null) {
                        // The token must be stored before uploadPicToQiniu runs, because each put
                        // sends mUploadToken.
                        mUploadToken = token.getUptoken();
                        if (mWaitFileList != null && mWaitFileList.size() > 0)
                            uploadPicToQiniu(mWaitFileList.get(0));
                    }
                } else {
                    dismissWaitDialog();
                    MyToast.makeMyText(getActivity(), msg);
                }
            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<UploadToken>>() {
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

    /**
     * Builds the storage key from the current day, the logged-in user id and a random UUID; the
     * user id is left out when no one is logged in. For example, user 42 gives a key of the form
     * day/42/uuid. The key is recorded in mFileKeys before the put, so the completion handler can
     * report it.
     */
    private void uploadPicToQiniu(String url) {
        if (mUploadManager == null) {
            mUploadManager = QiniuUploadUtil.getQiniuUploadManager();
        }
        LoginBean loginBean = LoginHelperUtil.getLoginData();
        String filekey = UUID.randomUUID().toString();
        if (loginBean != null) {
            //格式：yyyyMMdd/userid/uuid
            filekey = TimeUtil.formatTime(System.currentTimeMillis(), "yyyyMMdd") + "/" + loginBean.getUserid() + "/" + filekey;
        } else {
            filekey = TimeUtil.formatTime(System.currentTimeMillis(), "yyyyMMdd") + "/" + filekey;
        }
        if (mFileKeys == null) {
            mFileKeys = new ArrayList<String>();
        }
        mFileKeys.add(filekey);
        // The put is asynchronous; its outcome arrives in mUpCompletionHandler, which also starts
        // the next file.
        mUploadManager.put(url, filekey, mUploadToken, mUpCompletionHandler, mUploadOptions);
    }

    /**
     * Sends the id of the order at mCurrentIndex and the first stored key as that order's result;
     * a submission queues one file, so this is the uploaded file's key.
     */
    private void uploadPicsInfoToOwnServer(final List<String> filekeys) {
        RequestParams params = NetParamtProvider.getRequestParams("https://api.example/api/smarket/mgr/order/resultup");
        OrderTakingBean.OrderListBean orderListBean = mAdapterViewContent.getBaseAdapter().getList().get(mCurrentIndex);
        params.addBodyParameter("id", orderListBean.getId() + "");
        params.addBodyParameter("imgresult", filekeys.get(0));
        MyHttpManagerMiddle.postHttpCode(params, "上传作品接口：", new MyHttpManagerMiddle.ResultProgressCallback<String>() {
            @Override
            public void onError(Throwable ex) {
                // A network failure ends the submission here, closing the wait dialog and showing
                // the generic server error.
                dismissWaitDialog();
                MyToast.makeMyText(getActivity(), getResources().getString(R.string.failture_server));
            }

            @Override
            public void onSuccess(String code, String msg, String listbean) {
                // The wait dialog opened in onActivityResult is closed here whatever code comes
                // back.
                dismissWaitDialog();
                if (getResources().getString(R.string.success_code).equals(code)) {
                    // Reloads from the start page so the submitted order shows its new result.
                    mPageNum = START_PAGE_NUM;
                    loadData();
                    MyToast.makeMyText(getActivity(), "作品提交成功");
                } else {
                    MyToast.makeMyText(getActivity(), msg);
                }
            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<String>>() {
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
}
