/*
 * Loads the details of one product once and shows its detail pictures in a vertical list. Each
 * picture is resized to the screen width and keeps its aspect ratio. Pull-to-refresh is off and
 * there is no paging: operationUI calls loadData once. Its callback fills the list only when the
 * response has the success code and a body. The product id comes from setProductid or the saved
 * state, and it must be set before that first load.
 */
package com.lanlavel.douhua.ui.home.product;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.fragment.TempSupportFragment;
import com.lanlavel.douhua.net.bean.home.DetailPicBean;
import com.lanlavel.douhua.net.bean.home.ProductDetailBean;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.AdapterRecyclerViewContent;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewHolder;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewQuickAdapterImp;
import com.ixrorel.appframe.view.XRecyclerView.XRecyclerView;
import com.ixrorel.appframe.view.refresh.PulltoRecyclerViewRefreshLayout;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.appframe.utils.DeviceUtil;
import com.ixrorel.middleware.utils.net.NetParamtProvider;

import java.lang.reflect.Type;

import org.xutils.http.RequestParams;

public class DetailFragment extends TempSupportFragment {

    private PulltoRecyclerViewRefreshLayout refresh_layout;
    private XRecyclerView id_recycler;
    private AdapterRecyclerViewContent mAdapterViewContent;

    private String mProductid;

    @Override
    protected void init() {
        mAdapterViewContent = new AdapterRecyclerViewContent<>(getActivity(), ProductDetailBean.class);
        id_recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The content is loaded only once, so the pull-to-refresh gesture is turned off.
        refresh_layout.setEnabled(false);

        // The adapter is built from the picture-row implementation; loadData later fills it with
        // the product's detail pictures.
        id_recycler.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImpDetail()));
    }

    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.uilib_fresh_recyclerview_module, container, false);
        return view;
    }

    @Override
    protected void findViews(View view) {
        refresh_layout = view.findViewById(R.id.refresh_layout);
        id_recycler = view.findViewById(R.id.id_recycler);
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void operationUI() {
           // Single request for the product details, made when the UI is ready.
           loadData();
    }

    @Override
    protected void findExtras(Bundle savedInstanceState) {
        // The id is kept in the arguments, so a page the system recreates gets it back.
        if (savedInstanceState != null) {
            mProductid = savedInstanceState.getString("productid");
        }
    }

    @Override
    protected void clearMemory() {

    }

    /**
     * Keeps the id in the field that loadData sends, and also puts it under "productid" in a new
     * arguments Bundle, which replaces any arguments set earlier.
     */
    public void setProductid(String productid){
        mProductid = productid;
        Bundle args = new Bundle();
        args.putString("productid", productid);
        setArguments(args);
    }


    //Adapter----DetailPic
    private MultiRecyclerViewQuickAdapterImp<DetailPicBean> getAdapterImpDetail() {
        // Row binding for the detail pictures. There is only one layout, so only viewtype 0 is
        // bound.
        return new MultiRecyclerViewQuickAdapterImp<DetailPicBean>() {

            @Override
            public int[] getBaseItemResource() {
                final int[] res = {
                        R.layout.detail_piclist_item
                };
                return res;
            }

            @Override
            public void convert(final MultiRecyclerViewHolder holder, final DetailPicBean item, int position, int viewtype) {
                switch (viewtype) {
                    case 0:
                        // Shows the picture, using a background colour while it loads and if it
                        // fails.
                        holder.setImageUrl(R.id.pic,item.getPic(),R.color.background_color_f1f1f1,R.color.background_color_f1f1f1);
                        // The row remembers the picture it shows now, so a measure arriving after
                        // the row was reused for another picture is dropped.
                        holder.getView(R.id.pic).setTag(R.id.pic, item);
                        // A second load decodes the bitmap only to read its size and resize the
                        // row.
                        Glide.with(getActivity())
                                .asBitmap()
                                .load(item.getPic())
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        ImageView iv_img1 = holder.getView(R.id.pic);
                                        if (iv_img1.getTag(R.id.pic) != item) return;
                                        // Width is the screen width, and height keeps the bitmap's
                                        // ratio. For example, on a 1080-pixel screen a 750x1500
                                        // bitmap gives 1080*1500/750 = 2160. Multiplying before
                                        // dividing truncates only once, at the end.
                                        int realwidth = DeviceUtil.getScreenWidth(iv_img1.getContext());

                                        int height = realwidth * (resource.getHeight()) / (resource.getWidth());
                                        // The cast needs the picture's parent to be a
                                        // LinearLayout.
                                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv_img1.getLayoutParams();
                                        params.width = realwidth;
                                        params.height = height;
                                        iv_img1.setLayoutParams(params);
                                    }
                                });
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void loadData(){
        // Unlike the review list, the product id goes in the query string here, although the
        // request is still posted.
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.shop.example/api/smarket/goods/goodsdetail");
        params.addQueryStringParameter("goodsid",mProductid);
        MyHttpManagerMiddle.postHttpCode(
                params,
                "获取商品详情接口：",
                new MyHttpManagerMiddle.ResultProgressCallback<ProductDetailBean>() {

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
                    public void onSuccess(String code, String msg, ProductDetailBean listbean) {
                        dismissWaitDialog();
                        // Only the detail picture list is used from the response. A different
                        // code, a missing body or an error only dismisses the wait dialog.
                        if (getResources().getString(R.string.success_code).equals(code) && listbean!=null) {
                            mAdapterViewContent.updateDataFromServer(listbean.getDetailPicBeans());
                        }
                    }

                    @Override
                    public void onError(Throwable ex) {
                        dismissWaitDialog();
                    }

                    @Override
                    public void onCancelled(String ex) {
                    }

                    @Override
                    public Type getType() {
                        // The anonymous TypeToken subclass keeps the generic type, ResponseMessage
                        // wrapping ProductDetailBean, so Gson can parse into it.
                        return new TypeToken<ResponseMessage<ProductDetailBean >>() {
                        }.getType();
                    }
                });
    }
}
