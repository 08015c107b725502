/*
 * Shows a pull-to-refresh, paged list of DouhuaBean items from the server, ten per page, starting
 * at page 0. onRefresh resets mPageNum to 0 and onLoad advances it, and both then call loadData,
 * which posts the page index and size. The reply replaces the list for page 0 or is appended for
 * later pages, and an error or an empty page moves mPageNum back. getAdapterImp binds each row and
 * opens the player or the product detail screen on taps. init needs the views set by findViews,
 * and operationUI starts the first load.
 */
package com.lanlavel.douhua.ui.huomanhua;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.fragment.TempSupportFragment;
import com.lanlavel.douhua.net.bean.douhua.DouhuaBean;
import com.lanlavel.douhua.ui.home.product.ProductNewDetailActivity;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.AdapterRecyclerViewContent;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewHolder;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewQuickAdapterImp;
import com.ixrorel.appframe.view.XRecyclerView.XRecyclerView;
import com.ixrorel.appframe.view.refresh.PulltoRecyclerViewRefreshLayout;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.appframe.utils.DeviceUtil;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.view.MyToast;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.List;

import org.xutils.http.RequestParams;

public class HuomanhuaFragment extends TempSupportFragment implements PulltoRecyclerViewRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {

    private XRecyclerView id_recycler;
    private PulltoRecyclerViewRefreshLayout refresh_layout;
    private AdapterRecyclerViewContent<DouhuaBean> mAdapterViewContent;

    private final int PAGESIZE = 10;
    private final int START_PAGE_NUM = 0;
    /**
     * mPageNum holds the page being or last requested. onRefresh and onLoad change it before
     * loadData, and the error and empty-page paths undo that change.
     */
    private int mPageNum = START_PAGE_NUM;
    /**
     * Saves mPageNum when a refresh starts so onError can restore it. For example, a refresh from
     * page 3 that fails puts 3 back, and the next load-more asks for page 4.
     */
    private int lastTageNum = 0;

    /**
     * Dereferences id_recycler and refresh_layout, so findViews must already have run. The adapter
     * wraps getAdapterImp's binding, keeps its data cached under a fixed key, and this fragment
     * listens for both refresh and load-more.
     */
    @Override
    protected void init() {
        mAdapterViewContent = new AdapterRecyclerViewContent<DouhuaBean>(getActivity(), DouhuaBean.class);
        mAdapterViewContent.setCacheEnable(true, "HuomanhuaFragment_cache");
        id_recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        refresh_layout.setLoadMoreView(getContext());
        id_recycler.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImp()));
        refresh_layout.setOnLoadListener(this);
        refresh_layout.setOnRefreshListener(this);
    }

    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.fragment_huomanhua, parent, false);
        return view;
    }

    @Override
    protected void findViews(View view) {
        id_recycler = (XRecyclerView) view.findViewById(R.id.id_recycler);
        refresh_layout = (PulltoRecyclerViewRefreshLayout) view.findViewById(R.id.refresh_layout);
    }


    @Override
    protected void setListeners() {

    }

    @Override
    protected void operationUI() {
        loadData();
    }

    @Override
    protected void findExtras(Bundle bundle) {

    }

    @Override
    protected void clearMemory() {

    }

    /**
     * 业务处理(关键代码)
     */
    private MultiRecyclerViewQuickAdapterImp<DouhuaBean> getAdapterImp() {
        // One item layout is listed, and convert binds only viewtype 0; any other type leaves the
        // holder untouched.
        return new MultiRecyclerViewQuickAdapterImp<DouhuaBean>() {
            @Override
            public int[] getBaseItemResource() {
                int[] res = {R.layout.huomanhua_list_item};
                return res;
            }

            @Override
            public void convert(MultiRecyclerViewHolder holder, final DouhuaBean item, int position, int viewtype) {
                switch (viewtype) {
                    case 0:
                        // When userinfo is null, neither the head image nor the title text is set
                        // for this row.
                        if (item.getUserinfo() != null) {//头像用户名
                            holder.setImageUrl(R.id.user_head, item.getUserinfo().getPhoto(), R.mipmap.middle_default_head_image);
                            holder.setText(R.id.title_tv, item.getUserinfo().getNick());
                        }

                        // The int counts become text by concatenation, e.g. 12 reviews shows "12".
                        holder.setText(R.id.comment, "" + item.getReviewct());
                        holder.setText(R.id.love, "" + item.getAgreect());

                        // agreestate 1 selects icon at4, and any other value selects at5.
                        if (item.getAgreestate() == 1) {
                            holder.setImageResource(R.id.love, R.mipmap.at4);
                        } else {
                            holder.setImageResource(R.id.love, R.mipmap.at5);
                        }

                        ImageView iv_img = (ImageView) holder.getView(R.id.thumb_iv);
                        // The cast requires the thumbnail's parent to be a FrameLayout. The height
                        // is set to the screen width, e.g. 1080 px on a 1080 px wide screen,
                        // before the image URL is loaded.
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iv_img.getLayoutParams();
                        params.height = DeviceUtil.getScreenWidth(getContext());
                        iv_img.setLayoutParams(params);
                        holder.setImageUrl(R.id.thumb_iv, item.getThumb(), R.mipmap.default_image);

                        if (!TextUtils.isEmpty(item.getWordtxt())) {
                            holder.setVisible(R.id.indruduce, true);
                            holder.setText(R.id.indruduce, item.getWordtxt());
                        } else {
                            holder.setVisible(R.id.indruduce, false);
                        }


                        // want_draw is visible only when the item has a goodsid, but its click
                        // listener is attached either way.
                        if (TextUtils.isEmpty(item.getGoodsid())) {
                            holder.setVisible(R.id.want_draw, false);
                        } else {
                            holder.setVisible(R.id.want_draw, true);
                        }

                        holder.setClickLisenter(R.id.want_draw, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Logs a Umeng event, then opens the product detail screen with
                                // goodsid as the "productid" extra.
                                MobclickAgent.onEvent(getActivity(), "huomanhua_dingzhi");
                                Intent intent = new Intent(getActivity(), ProductNewDetailActivity.class);
                                intent.putExtra("productid", item.getGoodsid());
                                startActivity(intent);
                            }
                        });

                        holder.setClickLisenter(R.id.thumb_iv, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), HuomanhuaPlayerActivity.class);
                                // The whole item travels as an Intent extra, so DouhuaBean must be
                                // Serializable or Parcelable for this overload.
                                intent.putExtra("douhuaBean", item);
                                startActivity(intent);
                            }
                        });
                        break;
                }
            }
        };
    }

    @Override
    public void onRefresh() {
        // A refresh saves the current page in lastTageNum and restarts at page 0. Without a
        // network it stops the spinner, shows a warning and leaves mPageNum as it was.
        if (checkNetwork()) {
            lastTageNum = mPageNum;
            mPageNum = START_PAGE_NUM;
            loadData();
        } else {
            refresh_layout.setRefreshing(false);
            MyToast.makeMyText(getActivity(), getString(R.string.netstate_warn));
        }
    }

    @Override
    public void onLoad() {
        // The page advances before the request, e.g. from 1 to 2, and onError or an empty reply
        // steps it back. Without a network the footer stops and the page is unchanged.
        if (checkNetwork()) {
            mPageNum++;
            loadData();
        } else {
            refresh_layout.setLoading(false);
            MyToast.makeMyText(getActivity(), getString(R.string.netstate_warn));
        }
    }


    /**
     * 请求服务器获取数据
     */
    private void loadData() {
        // Each call posts a fixed menucode plus the current pageIndex and pageSize as strings,
        // e.g. "2" and "10". The label string is handed to postHttpCode with the params.
        RequestParams params = NetParamtProvider.getRequestParams("https://api.example/api/sfacecp/minivideo/showlist");
        params.addBodyParameter("menucode", "301002");
        params.addBodyParameter("pageIndex", mPageNum + "");
        params.addBodyParameter("pageSize", PAGESIZE + "");

        MyHttpManagerMiddle.postHttpCode(params, "获取活漫画小视频列表接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<DouhuaBean>>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onError(Throwable ex) {
                // A failed refresh goes back to the page the list had reached, and a failed
                // load-more undoes the step made in onLoad, so no page is repeated or skipped.
                if (refresh_layout.isRefreshing()) {
                    mPageNum = lastTageNum;
                }
                if (refresh_layout.isLoading()) {
                    mPageNum--;
                }
                refresh_layout.setRefreshing(false);
                refresh_layout.setLoading(false);
                MyToast.makeMyText(getActivity(), getResources().getString(R.string.failture_server));
            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public void onSuccess(String code, String info, List<DouhuaBean> listbean) {
                // Stops the refresh spinner and the load-more footer for every reply, including
                // error codes.
                refresh_layout.setRefreshing(false);
                refresh_layout.setLoading(false);
                // A reply that comes after the screen was left shows nothing: the fragment has
                // no resources or activity any more.
                if (!isAdded()) return;
                // Success means code equals the R.string.success_code text; any other code shows
                // the server's info message as a toast.
                if (getResources().getString(R.string.success_code).equals(code)) {
                    //数据显示
                    //请求到最后一页
                    if (listbean == null || listbean.size() == 0) {
                        if (mPageNum > 0) {
                            // For example, if page 3 returns empty or no list, mPageNum goes
                            // back to 2, and the next load-more requests page 3 again.
                            mPageNum--;//将当前页--，为了下次加载时，加载同一页面(避免因为数据显示错误造成的），重新再显示
                        } else if (mPageNum == 0) {
                            //数据成功加载到了第一页，因为无数据直接显示缓存/读取本地缓存的数据显示在界面
                        }

                    } else {
                        // Page 0 replaces the adapter's data through updateDataFromServer, while
                        // later pages are appended to the current list.
                        if (mPageNum == 0) {
                            mAdapterViewContent.updateDataFromServer(listbean);
                        } else {
                            mAdapterViewContent.getBaseAdapter().addAll(listbean);
                        }
                    }
                } else {
                    MyToast.makeMyText(getActivity(), info);
                }
            }

            @Override
            public Type getType() {
                // Gson needs the full generic type from a TypeToken, because
                // ResponseMessage<List<DouhuaBean>> loses its type arguments at runtime.
                Type type = new TypeToken<ResponseMessage<List<DouhuaBean>>>() {
                }.getType();
                return type;
            }
        });
    }
}
