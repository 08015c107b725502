/*
 * Shows the shipment tracking for one order item, with a paged grid of recommended goods below it.
 * operationUI starts two separate requests: loadWuliuData with the item id read from the intent in
 * findExtras, and loadGoodsData for page zero. The tracking reply's event list is reversed before
 * it is shown. Its first entry fills the summary line, and the carrier code is turned into a
 * display name through the map built in init. Scrolling to the bottom of the scroll view calls
 * loadGoodsMore, which uses mLoadingGoods so that just one goods request runs at a time.
 */
package com.lanlavel.douhua.ui.mine.myorder;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempTitleBarActivity;
import com.lanlavel.douhua.net.bean.home.PackageBean;
import com.lanlavel.douhua.net.bean.order.WuliuBean;
import com.lanlavel.douhua.ui.purchase.PurchaseOwnDetailActivity;
import com.lanlavel.douhua.ui.purchase.PurchaseOwnTbDetailActivity;
import com.ixrorel.appframe.base.adapter.AdapterViewContent;
import com.ixrorel.appframe.base.adapter.MultiQuickAdapterImp;
import com.ixrorel.appframe.base.adapter.MultiViewHolder;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.utils.time.TimeUtil;
import com.ixrorel.middleware.view.MyGridView.MyGridView;
import com.ixrorel.middleware.view.MyListView.MyListView;
import com.ixrorel.middleware.view.MyScollView.MyScrollview;
import com.ixrorel.middleware.view.MyToast;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_wuliu)
public class WuliuActivity extends TempTitleBarActivity {

	@ViewInject(R.id.express_info_tv)
	private TextView express_info_tv;

	@ViewInject(R.id.express_trance_tv)
	private TextView express_trance_tv;

	@ViewInject(R.id.recyclerView)
	private MyListView recyclerView;

	@ViewInject(R.id.mylist)
	private MyGridView mylist;

	/**
	 * Feeds the recommended-goods grid, mylist.
	 */
	private AdapterViewContent mAdapterViewContent;

	/**
	 * Feeds the tracking-event list, recyclerView, with WuliuBean.Trance rows.
	 */
	private AdapterViewContent mWuliuAdapterViewContent;

	private final int PAGESIZE = 6;

	private final int START_PAGE_NUM = 0;

	/**
	 * The goods page index, shared by loadGoodsMore and the goods request callback.
	 */
	private int mPageNum = START_PAGE_NUM;

	/**
	 * True while a goods page request is in flight.
	 */
	private boolean mLoadingGoods = false;

	/**
	 * Read from the "itemid" extra; getStringExtra returns null if the extra is missing.
	 */
	private String mItemid;

	/**
	 * 快递公司编码对应的名字
 	 */
	private Map<String,String> mExpressNameMap;

	@ViewInject(R.id.myscollview)
	private MyScrollview myscollview;

	@Override
	protected void init() {
		mAdapterViewContent = new AdapterViewContent<PackageBean>(this, PackageBean.class);
		mylist.setAdapter(mAdapterViewContent
				.getBaseAdapter(getAdapterImp()));

		mWuliuAdapterViewContent = new AdapterViewContent<WuliuBean.Trance>(this, WuliuBean.Trance.class);
		recyclerView.setAdapter(mWuliuAdapterViewContent.getBaseAdapter(getWuliuAdapterImp()));

		// These are parallel arrays: expressCode[i] is paired with expressName[i]. Both hold 13
		// entries, and the loop depends on the name array being at least as long as the code
		// array.
		String[] expressCode = new String[]{"SF","HTKY","ZTO","STO","YTO","YD","YZPY","EMS","HHTT","JD","UC","DBL","ZJS"};
		String[] expressName = new String[] { "顺丰速运", "百世快递", "中通快递", "申通快递", "圆通速递", "韵达速递", "邮政快递包裹","EMS","天天快递","京东快递","优速快递","德邦快递","德邦快递"};
		mExpressNameMap = new HashMap<>();
		for(int i=0;i<expressCode.length;i++){
			mExpressNameMap.put(expressCode[i],expressName[i]);
		}
	}

	@Override
	protected void setLayoutView() {

	}

	@Override
	protected void findViews() {

	}

	@Override
	protected void setListeners() {
		myscollview.setOnMyScollChangedListener(new MyScrollview.OnMyScollChangedListener() {
			@Override
			public void onScroll(int x, int y, int oldx, int oldy) {
				// The largest scroll offset is the child's height minus the viewport's height.
				// With content 2000 tall in an 800 view, this fires only when y is exactly 1200.
				if (y == myscollview.getChildAt(0).getMeasuredHeight() - myscollview.getMeasuredHeight()) {
					loadGoodsMore();
				}
			}
		});
	}

	@Override
	protected void operationUI() {
		// The two requests do not depend on each other, and their replies may arrive in either
		// order.
		loadWuliuData(mItemid);
		loadGoodsData();
	}

	@Override
	protected void findExtras() {
		mItemid = getIntent().getStringExtra("itemid");
	}

	@Override
	protected void clearMemory() {

	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		getTitlebar().setTitle("物流信息");
	}

	private void loadGoodsData(){
		RequestParams params = NetParamtProvider
				.getRequestParams("https://uc.shop.example/api/smarket/goods/morelist");
		params.addBodyParameter("pageIndex", mPageNum + "");
		params.addBodyParameter("pageSize", "" + PAGESIZE);
		// Set before sending, and cleared in onSuccess, onError and onCancelled, so loadGoodsMore
		// can accept the next scroll.
		mLoadingGoods = true;
		MyHttpManagerMiddle.postHttpCode(params, "获取推荐商品列表接口：",
				new MyHttpManagerMiddle.ResultProgressCallback<List<PackageBean>>() {

					@Override
					public void onError(Throwable ex) {
						mLoadingGoods = false;
						// Undoes the increment from loadGoodsMore, so the next scroll asks for the
						// same page again. Page zero is never lowered below zero.
						if (mPageNum > START_PAGE_NUM) {
							mPageNum--;
						}
					}

					@Override
					public void onSuccess(String code, String msg,
										  List<PackageBean> listbean) {
						mLoadingGoods = false;
						if (getResources().getString(R.string.success_code)
								.equals(code)) {
							// An empty later page rolls back the index. An empty first page leaves
							// the grid unchanged.
							if (listbean != null && listbean.size() == 0) {
								if (mPageNum > START_PAGE_NUM) {
									mPageNum--;
								} else if (mPageNum == START_PAGE_NUM) {

								}
							} else {
								// Page zero replaces the grid's contents, and later pages are
								// added to the end.
								if (mPageNum == START_PAGE_NUM) {
									mAdapterViewContent.updateDataFromServer(listbean);
								} else {
									mAdapterViewContent.getBaseAdapter().addAll(listbean);
								}
							}
						}
					}

					@Override
					public Type getType() {
						return new TypeToken<ResponseMessage<List<PackageBean>>>() {
						}.getType();
					}

					@Override
					public void onCancelled(String ex) {
						mLoadingGoods = false;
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

	public void loadGoodsMore() {
		// The page is advanced before the request, and an empty reply or an error steps it back.
		if (mLoadingGoods) {
			// Scroll callbacks can report the bottom more than once, and this guard drops them
			// while a page is still loading.
			return;
		}
		mPageNum++;
		loadGoodsData();
	}

	private MultiQuickAdapterImp<PackageBean> getAdapterImp() {
		return new MultiQuickAdapterImp<PackageBean>() {
			@Override
			public int[] getBaseItemResource() {
				int[] res = new int[1];
				res[0] = R.layout.designer_store_good_list_item;

				return res;
			}

			@Override
			public void convert(MultiViewHolder holder, final PackageBean item, int position, int viewtype) {
				switch (viewtype) {
					case 0:
						holder.setImageUrl(R.id.iv_img, item.getShowpic(), R.mipmap.detail_default_pic);
						holder.setText(R.id.des_tv, item.getIntroduction());
						holder.setText(R.id.title_tv, item.getName());
						// saleprice is an integer amount in cents, so "1250" becomes 12.5 and is
						// shown as "¥12.50".
						holder.setText(R.id.price_tv, "¥" + String.format("%.2f", Float.valueOf(Integer.parseInt(item.getSaleprice()) / 100f)));
						holder.setText(R.id.peoplenum_tv, "已售" + item.getSoldct());
						holder.setClickLisenter(R.id.container, new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// The network is checked before opening a detail screen; without
								// one, a warning toast is shown instead.
								if(checkNetwork()){
									// Goods whose supply channel is "TBK" open
									// PurchaseOwnTbDetailActivity, and all others open
									// PurchaseOwnDetailActivity. Both receive the goods id as
									// "productid".
									if("TBK".equals(item.getSupplychannel())){
										Intent intent = new Intent(WuliuActivity.this, PurchaseOwnTbDetailActivity.class);
										intent.putExtra("productid", item.getGoodsid());
										startActivity(intent);
									}else{
										Intent intent = new Intent(WuliuActivity.this, PurchaseOwnDetailActivity.class);
										intent.putExtra("productid", item.getGoodsid());
										startActivity(intent);
									}
								}else{
									MyToast.makeMyText(WuliuActivity.this, getString(R.string.netstate_warn));
								}
							}
						});
						break;
				}
			}
		};
	}

	private MultiQuickAdapterImp<WuliuBean.Trance> getWuliuAdapterImp() {
		return new MultiQuickAdapterImp<WuliuBean.Trance>() {
			@Override
			public int[] getBaseItemResource() {
				int[] res = new int[1];
				res[0] = R.layout.wuliu_item_layout;

				return res;
			}

			@Override
			public void convert(MultiViewHolder holder, final WuliuBean.Trance item, int position, int viewtype) {
				switch (viewtype) {
					case 0:
						holder.setText(R.id.item_content,item.getAcceptStation());
						// The day is the part of acceptTime before its first space. The time comes
						// from passing the whole string and "HH:mm:ss" to TimeUtil.transeAtoB.
						holder.setText(R.id.item_day,item.getAcceptTime().split(" ")[0]);
						holder.setText(R.id.item_time, TimeUtil.transeAtoB(item.getAcceptTime(),"HH:mm:ss"));
						break;
				}
			}
		};
	}

	/**
	 * 加载物流接口
	 */
	private void loadWuliuData(String orderDetailId){
		// The request sends the item id and a withdata value of "kdniao". The reply is parsed as a
		// WuliuBean.
		RequestParams params = NetParamtProvider.getRequestParams("https://uc.shop.example/api/smarket/result/express");
		params.addBodyParameter("itemid", orderDetailId);
		params.addBodyParameter("withdata", "kdniao");
		MyHttpManagerMiddle.postHttpCode(params, "获取物流接口：",
				new MyHttpManagerMiddle.ResultProgressCallback<WuliuBean>() {
					@Override
					public void onError(Throwable ex) {
					}

					@Override
					public void onSuccess(String code, String msg,
										  WuliuBean listbean) {
						// Reply codes other than the success code leave the tracking views
						// unchanged. The same happens when the trace list is missing, unsuccessful
						// or empty.
						if (getResources().getString(R.string.success_code)
								.equals(code)) {
							//这里对物流接口的数据进行处理
							if(listbean.getExpressdata()!=null
									&& listbean.getExpressdata().isSuccess()
									&& listbean.getExpressdata().getTraces()!=null
									&& listbean.getExpressdata().getTraces().size()>0){
								// Copies the events in reverse order, so [A, B, C] from the server
								// becomes [C, B, A]. The size check above ensures temp.get(0)
								// exists.
								List<WuliuBean.Trance> temp = new ArrayList<>();
								List<WuliuBean.Trance> trances = listbean.getExpressdata().getTraces();
								for(int i=trances.size()-1;i>=0;i--){
									temp.add(trances.get(i));
								}
								// The carrier line is the mapped carrier name, a colon, and the
								// delivery number.
								express_info_tv.setText(mExpressNameMap.get(listbean.getDeliverytype())+":"+listbean.getDeliverynum());
								express_trance_tv.setText(temp.get(0).getAcceptStation());
								mWuliuAdapterViewContent.updateDataFromServer(temp);
							}
						}
					}

					@Override
					public Type getType() {
						return new TypeToken<ResponseMessage<WuliuBean>>() {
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
}
