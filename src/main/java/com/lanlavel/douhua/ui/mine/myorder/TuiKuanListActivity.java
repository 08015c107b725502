/*
 * Shows a paged list of the user's orders with their refund state, fetched with refundstatus "-1"
 * and shown through a recycler adapter. Pull-to-refresh resets the page index to zero, and
 * load-more raises it by one; both then call loadData. The request callback stops both spinners,
 * then replaces the list for page zero or appends for later pages. The page index is state shared
 * by the two listeners and the callback: an error or an empty page steps it back, so the next
 * load-more asks for the same page again. Tapping a row or its detail button opens
 * TuikuanDetailActivity with the order number and the order bean.
 */
package com.lanlavel.douhua.ui.mine.myorder;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempTitleBarActivity;
import com.lanlavel.douhua.net.bean.order.ConstantOrderStatus;
import com.lanlavel.douhua.net.bean.order.MyOrderBean;
import com.lanlavel.douhua.ui.mine.connect.ConnectActivity;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.AdapterRecyclerViewContent;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewHolder;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewQuickAdapterImp;
import com.ixrorel.appframe.view.XRecyclerView.XRecyclerView;
import com.ixrorel.appframe.view.refresh.PulltoRecyclerViewRefreshLayout;
import com.ixrorel.appframe.view.titlebar.Titlebar;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.view.MyToast;

import java.lang.reflect.Type;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.uilib_fresh_recyclerview_module)
public class TuiKuanListActivity extends TempTitleBarActivity implements
		PulltoRecyclerViewRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {

	@ViewInject(R.id.refresh_layout)
	private PulltoRecyclerViewRefreshLayout refresh_layout;

	@ViewInject(R.id.id_recycler)
	private XRecyclerView id_recycler;

	/**
	 * Created in init, and its base adapter is the one that receives every server page, by
	 * replacement or append.
	 */
	private AdapterRecyclerViewContent mAdapterViewContent;

	private final int PAGESIZE = 10;

	/**
	 * Pages are zero-based, and page zero is the signal to replace the adapter contents rather
	 * than append to them.
	 */
	private final int START_PAGE_NUM = 0;

	/**
	 * Changed before each request is sent, and corrected in the callback when the reply is empty
	 * or the request fails.
	 */
	private int mPageNum = START_PAGE_NUM;

	@Override
	protected void init() {
		mAdapterViewContent = new AdapterRecyclerViewContent<MyOrderBean>(this, MyOrderBean.class);
		id_recycler.setLayoutManager(new LinearLayoutManager(this));
		refresh_layout.setLoadMoreView(this);
		id_recycler.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImp()));
		refresh_layout.setOnLoadListener(this);
		refresh_layout.setOnRefreshListener(this);
	}

	@Override
	protected void setLayoutView() {

	}

	@Override
	protected void findViews() {

	}

	@Override
	protected void setListeners() {

	}

	@Override
	protected void operationUI() {
		// First load, using page START_PAGE_NUM.
		loadData();
	}

	@Override
	protected void findExtras() {

	}

	@Override
	protected void clearMemory() {

	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		getTitlebar().bindValue(new Titlebar.TitleBuilder(this).title("退款/售后")
				.menuDrawable(getResources().getDrawable(R.mipmap.kefu_icon))
				.backButton("返回", getResources().getDrawable(R.mipmap.return_arrow)));
	}

	@Override
	protected void onMenuBackTitleBarClick() {
		startActivity(new Intent(this, ConnectActivity.class));
	}

	@Override
	public void onRefresh() {
		// Without a network the spinner is stopped at once so it does not stay visible, and no
		// request is sent.
		if (checkNetwork()) {
			// Saved so onError can put it back. For example, after scrolling to page 3 a failed
			// refresh restores 3, and the next load-more asks for page 4.
			lastTageNum = mPageNum;
			mPageNum = START_PAGE_NUM;
			loadData();
		}else{
			refresh_layout.setRefreshing(false);
			MyToast.makeMyText(this, getString(R.string.netstate_warn));
		}
	}

	@Override
	public void onLoad() {
		if (checkNetwork()) {
			// Raised before the request is sent. An empty reply or an error lowers it again, so
			// page 2 → 3 → empty reply → back to 2.
			mPageNum++;
			loadData();
		}else{
			refresh_layout.setLoading(false);
			MyToast.makeMyText(TuiKuanListActivity.this, getString(R.string.netstate_warn));
		}
	}

	//记录请求出错时候的页码
	private int lastTageNum = 0;

	private void loadData(){
		RequestParams params = NetParamtProvider
				.getRequestParams("https://uc.shop.example/api/smarket/order/mylist");
		params.addBodyParameter("refundstatus", "-1");
		params.addBodyParameter("pageIndex", mPageNum + "");
		params.addBodyParameter("pageSize", "" + PAGESIZE);
		MyHttpManagerMiddle.postHttpCode(params, "获取我的订单列表接口：",
				new MyHttpManagerMiddle.ResultProgressCallback<List<MyOrderBean>>() {

					@Override
					public void onError(Throwable ex) {
						dismissWaitDialog();
						if(refresh_layout!=null){
							// Refresh and load-more share one callback, so the spinner that is
							// running shows which one made the request. A refresh restores the
							// saved page, and load-more undoes its own increment.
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
					public void onSuccess(String code, String msg,
							List<MyOrderBean> listbean) {
						dismissWaitDialog();
						// The view may already be gone when a late reply arrives.
						if(refresh_layout!=null){
							refresh_layout.setLoading(false);
							refresh_layout.setRefreshing(false);
						}
						// Only a code equal to the success_code string resource counts as success.
						// Any other code shows the server's message as a toast.
						if (getResources().getString(R.string.success_code)
								.equals(code)) {
							if (listbean != null && listbean.size() == 0) {
								// An empty later page undoes the onLoad increment. An empty first
								// page shows the placeholder, unless it is already shown or the
								// adapter's cache is enabled.
								if (mPageNum > START_PAGE_NUM) {
									mPageNum--;
								} else if (mPageNum == START_PAGE_NUM
										&& !isShowingEmpty()&&!mAdapterViewContent.getCacheEnable()) {
									showEmptyImage(1, 2, -1, "没有退款申请哦");
								}
							} else {
								// Page zero, from the first load or a refresh, hides the
								// placeholder and replaces all rows. Later pages are added to the
								// end.
								if (mPageNum == START_PAGE_NUM) {
									if (isShowingEmpty()) {
										hideEmptyImage();
									}
									mAdapterViewContent.updateDataFromServer(listbean);
								} else {
									mAdapterViewContent.getBaseAdapter().addAll(listbean);
								}
							}
						} else {
							MyToast.makeMyText(TuiKuanListActivity.this, msg);
						}
					}

					@Override
					public Type getType() {
						// The anonymous TypeToken subclass keeps the full generic type, so the
						// parser can build ResponseMessage<List<MyOrderBean>>.
						return new TypeToken<ResponseMessage<List<MyOrderBean>>>() {
						}.getType();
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
					public void onLoading(long total, long current,
							boolean isDownloading) {

					}
				});
	}

	private MultiRecyclerViewQuickAdapterImp<MyOrderBean> getAdapterImp(){
		return new MultiRecyclerViewQuickAdapterImp<MyOrderBean>() {

			@Override
			public int[] getBaseItemResource() {
				// There is a single item layout, so 0 is the only view type that convert handles.
				int[] res=new int[1];
				res[0]= R.layout.back_money_listitem;
				return res;
			}

			@SuppressWarnings("deprecation")
			@Override
			public void convert(MultiRecyclerViewHolder holder,final MyOrderBean item, int position, int viewtype) {
				switch (viewtype) {
					case 0:
						try {
							holder.setImageUrl(R.id.cover,item.getShowpic(), R.mipmap.default_image);
							holder.setText(R.id.title,item.getName());
							holder.setText(R.id.des,item.getSelectdesc());
							// realprice holds an integer amount in cents, so "1999" becomes 19.99
							// and is shown as "退款：19.99". A value that is not a number throws, and
							// the catch below skips the rest of this row's binding.
							holder.setText(R.id.back_money, "退款：" + String.format("%.2f", (float) Integer.parseInt(item.getRealprice()) / 100f));
							// Refund states other than these five clear the status text.
							if (item.getRefundstatus() == ConstantOrderStatus.APPLYING_STATUSE) {
								holder.setText(R.id.order_status, "正在审批");
							}else if (item.getRefundstatus() == ConstantOrderStatus.BACK_DONE_STATUSE) {
								holder.setText(R.id.order_status, "退款成功 退款成功￥" + String.format("%.2f", (float) Integer.parseInt(item.getRealprice()) / 100f));
							}else if (item.getRefundstatus() == ConstantOrderStatus.REFUSED_STATUSE) {
								holder.setText(R.id.order_status, "退款失败");
							}else if (item.getRefundstatus() == ConstantOrderStatus.CONNECTING_STATUSE) {
								holder.setText(R.id.order_status, "正在退款中");
							}else if (item.getRefundstatus() == ConstantOrderStatus.EXCEPRESS_STATUSE) {
								holder.setText(R.id.order_status, "同意退货");
							}else {
								holder.setText(R.id.order_status, "");
							}
							// The whole row and the detail button open the same screen with the
							// same extras. The final item parameter ties each listener to the bean
							// bound at this position.
							holder.setClickLisenter(R.id.container, new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									Intent intent = new Intent(TuiKuanListActivity.this,TuikuanDetailActivity.class);
									intent.putExtra("orderNum", item.getOrdernum());
									intent.putExtra("orderBean", item);
									startActivity(intent);
								}
							});
							holder.setClickLisenter(R.id.detail_bt, new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									Intent intent = new Intent(TuiKuanListActivity.this,TuikuanDetailActivity.class);
									intent.putExtra("orderNum", item.getOrdernum());
									intent.putExtra("orderBean", item);
									startActivity(intent);
								}
							});
						}catch (Exception e){
						}
						break;
				}
			}
		};
	}
}
