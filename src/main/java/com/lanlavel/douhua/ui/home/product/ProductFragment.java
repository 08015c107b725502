/*
 * Shows one product from a single detail request keyed by mProductid, and opens the order dialog
 * from it. The ids and the discount come from the setters before the page is shown, and each
 * setter stores its value both in a field and in the arguments Bundle. loadData runs from
 * operationUI. Its reply is kept here for ordering and also handed to the host activity. initUI
 * then takes the discount, given in yuan, off the sale price, given in fen.
 */
package com.lanlavel.douhua.ui.home.product;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.fragment.TempSupportFragment;
import com.lanlavel.douhua.net.bean.home.ProductDetailBean;
import com.lanlavel.douhua.ui.login.LoginActivity;
import com.lanlavel.douhua.view.dailog.MakeOrderDialog;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.ixrorel.middleware.utils.net.NetParamtProvider;

import java.lang.reflect.Type;

import org.xutils.http.RequestParams;

/**
 * 商品详情页的第一页：商品图、价格（减去优惠）、名称、销量、简介，底部下单。
 * 价格单位为分。
 */
public class ProductFragment extends TempSupportFragment implements View.OnClickListener {

    private ImageView product_pic;
    private TextView price_tv;
    private TextView old_price_tv;
    private TextView discount_tv;
    private TextView title_tv;
    private TextView soldct_tv;
    private TextView des_tv;
    private TextView tv_makeorder;

    /**
     * Created on the first order click and reused. Each show refreshes its data.
     */
    public MakeOrderDialog mMakeOrderDialog;

    private String mProductid;
    private String mDesignerid;
    /**
     * Discount in yuan, multiplied by 100 before it is taken off a price in fen. The default 0
     * leaves the sale price unchanged.
     */
    private float mDiscountmoney;
    private String mDiscounttip;
    /**
     * Null until the detail request succeeds. Until then the order button does nothing for a
     * logged-in user.
     */
    private ProductDetailBean mProductDetailBean;

    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_product, container, false);
    }

    @Override
    protected void findExtras(Bundle savedInstanceState) {
        // The ids and the discount are kept in the arguments, so a page the system recreates gets
        // them back.
        if (savedInstanceState != null) {
            mProductid = savedInstanceState.getString("productid");
            mDesignerid = savedInstanceState.getString("designerid");
            // getFloat gives 0 when the key is absent, which means no discount.
            mDiscountmoney = savedInstanceState.getFloat("discountmoney");
            mDiscounttip = savedInstanceState.getString("discounttip");
        }
    }

    @Override
    protected void findViews(View view) {
        product_pic = (ImageView) view.findViewById(R.id.product_pic);
        price_tv = (TextView) view.findViewById(R.id.price_tv);
        old_price_tv = (TextView) view.findViewById(R.id.old_price_tv);
        discount_tv = (TextView) view.findViewById(R.id.discount_tv);
        title_tv = (TextView) view.findViewById(R.id.title_tv);
        soldct_tv = (TextView) view.findViewById(R.id.soldct_tv);
        des_tv = (TextView) view.findViewById(R.id.des_tv);
        tv_makeorder = (TextView) view.findViewById(R.id.tv_makeorder);
    }

    @Override
    protected void setListeners() {
        tv_makeorder.setOnClickListener(this);
    }

    @Override
    protected void init() {
        //原价加删除线
        old_price_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Override
    protected void operationUI() {
        // The request is sent each time operationUI runs. Nothing here keeps an earlier reply.
        loadData();
    }

    @Override
    protected void clearMemory() {
    }

    public void setProductid(String productid) {
        mProductid = productid;
        // setArguments is reached only when no Bundle exists yet, and the platform can reject it
        // once the fragment is active, so call these setters before adding the fragment.
        if (getArguments() == null) setArguments(new Bundle());
        getArguments().putString("productid", productid);
    }

    public void setDesignerid(String designerid) {
        mDesignerid = designerid;
        if (getArguments() == null) setArguments(new Bundle());
        getArguments().putString("designerid", designerid);
    }

    /**
     * 优惠金额（元，如限时折扣列表所给）和说明
     */
    public void setDiscount(float discountmoney, String discounttip) {
        mDiscountmoney = discountmoney;
        mDiscounttip = discounttip;
        if (getArguments() == null) setArguments(new Bundle());
        getArguments().putFloat("discountmoney", discountmoney);
        getArguments().putString("discounttip", discounttip);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_makeorder) {
            // Logged-out users go to the login screen instead, and the dialog does not open
            // afterwards by itself.
            if (!LoginHelperUtil.isLogined()) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            } else if (mProductDetailBean != null) {
                showMakeOrderDialog();
            }
        }
    }

    private void loadData() {
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.shop.example/api/smarket/goods/goodsdetail");
        // goodsid goes as a query parameter even though the request is posted.
        params.addQueryStringParameter("goodsid", mProductid);
        MyHttpManagerMiddle.postHttpCode(params, "获取商品详情接口：", new MyHttpManagerMiddle.ResultProgressCallback<ProductDetailBean>() {
            @Override
            public void onSuccess(String code, String msg, ProductDetailBean listbean) {
                // A reply that arrives after the fragment has left its activity is dropped, since
                // getResources and the host cast below need the activity.
                if (getActivity() == null) {
                    return;
                }
                // A non-success code or an empty body leaves the page blank. Errors are not shown
                // to the user.
                if (getResources().getString(R.string.success_code).equals(code) && listbean != null) {
                    // The detail is stored in two places, here for ordering and in the host
                    // activity. The cast to ProductNewDetailActivity throws ClassCastException in
                    // any other host.
                    mProductDetailBean = listbean;
                    //分享时用
                    ((ProductNewDetailActivity) getActivity()).mProductDetailBean = listbean;
                    initUI();
                }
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
            public Type getType() {
                return new TypeToken<ResponseMessage<ProductDetailBean>>() {
                }.getType();
            }
        });
    }

    private void initUI() {
        Glide.with(this).load(mProductDetailBean.getShowpic()).into(product_pic);
        if (!TextUtils.isEmpty(mProductDetailBean.getSaleprice())) {
            // Example: saleprice "3990" with a discount of 5.0 gives 3990 - 500 = 3490 fen, shown
            // as ¥34.90. Float.parseFloat throws NumberFormatException on non-numeric text.
            float price = Float.parseFloat(mProductDetailBean.getSaleprice()) - mDiscountmoney * 100;
            price_tv.setText("¥" + String.format("%.2f", price / 100));
        }
        if (!TextUtils.isEmpty(mProductDetailBean.getCostprice())) {
            // costprice is also in fen and has no discount taken off.
            old_price_tv.setText("¥" + String.format("%.2f", Float.parseFloat(mProductDetailBean.getCostprice()) / 100));
        }
        // The tip view is made visible only when a tip was set.
        if (!TextUtils.isEmpty(mDiscounttip)) {
            discount_tv.setVisibility(View.VISIBLE);
            discount_tv.setText(mDiscounttip);
        }
        title_tv.setText(mProductDetailBean.getName());
        // A null sold count shows as 0.
        soldct_tv.setText("销量" + (mProductDetailBean.getSoldct() == null ? "0" : mProductDetailBean.getSoldct()));
        des_tv.setText(mProductDetailBean.getIntroduction());
    }

    private void showMakeOrderDialog() {
        if (mMakeOrderDialog == null) {
            mMakeOrderDialog = new MakeOrderDialog();
        }
        // The data and the designer id are pushed on each click, so a reused dialog shows the
        // latest detail.
        mMakeOrderDialog.setData(mProductDetailBean);
        mMakeOrderDialog.setDesignerid(mDesignerid);
        try {
            // show on a fragment that is already added would throw. A dialog still attached from
            // an earlier show is removed first and then shown again.
            if (!mMakeOrderDialog.isAdded()) {
                mMakeOrderDialog.show(getFragmentManager(), "MakeOrderDialog");
            } else {
                getFragmentManager().beginTransaction().remove(mMakeOrderDialog).commit();
                mMakeOrderDialog.show(getFragmentManager(), "MakeOrderDialog");
            }
        } catch (Exception e) {
            // show commits a transaction, which throws IllegalStateException once the activity has
            // saved its state. The click is then dropped and only this log remains.
            Log.e("", "在onSavedInstanceState调用后调用show导致错误");
        }
    }
}
