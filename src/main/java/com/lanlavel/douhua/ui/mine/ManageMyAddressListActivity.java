/*
 * Shows the user's delivery addresses in a paged, pull-to-refresh list, and lets the user add,
 * edit, delete or mark a default address. Adding and editing use an in-page form overlay; deleting
 * goes through a confirm dialog. loadData fills the list using page index mPageNum, which onLoad
 * advances, onRefresh resets and the callbacks step back when a page is empty or fails. Row
 * buttons store mCurrAddress and mCurrIndex before calling the server, and the response callbacks
 * later read those two fields to patch the matching row. When the screen is opened with extra
 * "from" equal to 1, pressing back hands a default-marked address back as the activity result.
 */
package com.lanlavel.douhua.ui.mine;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempTitleBarActivity;
import com.lanlavel.douhua.net.bean.home.MyAddressBean;
import com.lanlavel.douhua.ui.home.product.MakeSureOrderActivity;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.AdapterRecyclerViewContent;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewHolder;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewQuickAdapterImp;
import com.ixrorel.appframe.utils.JsonUtil;
import com.ixrorel.appframe.view.refresh.PulltoRecyclerViewRefreshLayout;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.assetutil.GetJsonDataUtil;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.view.Dialog.TwoBtWarnDialog;
import com.ixrorel.middleware.view.MyToast;
import com.ixrorel.middleware.view.PickerView.CityPicker.JsonBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Description 管理我的收货地址
 */
@ContentView(R.layout.activity_manage_myaddress)
public class ManageMyAddressListActivity extends TempTitleBarActivity implements PulltoRecyclerViewRefreshLayout.OnLoadListener,
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener{

    @ViewInject(R.id.id_recycler)
    private RecyclerView id_recycler;
    /**
     * Wraps the list adapter. loadData replaces its data when page zero arrives and appends to it
     * for later pages; the add, edit, delete and default callbacks patch it in place.
     */
    private AdapterRecyclerViewContent mAdapterViewContent;

    @ViewInject(R.id.refresh_layout)
    private PulltoRecyclerViewRefreshLayout refresh_layout;

    /**
     * Sent as pageSize with every list request; page indexes count from START_PAGE_NUM, which is
     * 0.
     */
    private final int PAGESIZE = 10;
    private final int START_PAGE_NUM = 0;
    /**
     * Index of the most recently requested page. onLoad increments it before the request is sent,
     * so an empty or failed load-more must decrement it again to keep the next onLoad asking for
     * the same page.
     */
    private int mPageNum = START_PAGE_NUM;
    /**
     * Page index held just before a refresh, restored by onError if the refresh fails. Example:
     * with mPageNum at 2, a refresh stores 2 here and requests page 0; on a network error mPageNum
     * goes back to 2.
     */
    private int lastTageNum = START_PAGE_NUM;

    @Override
    protected void init() {
        // The adapter is typed to MyAddressBean, and getAdapterImp supplies the row layout and the
        // per-row bindings and click handlers.
        mAdapterViewContent=new AdapterRecyclerViewContent<MyAddressBean>(this, MyAddressBean.class);
        id_recycler.setLayoutManager(new LinearLayoutManager(this));
        id_recycler.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImp()));
        // This activity handles both gestures: the pull-up load-more goes to onLoad and the
        // pull-down refresh goes to onRefresh.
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
        // The add button and the form's close, save and region-picker views all route to the
        // single onClick switch below.
        add_address.setOnClickListener(this);
        cancle_btn.setOnClickListener(this);
        save_address.setOnClickListener(this);
        choose_address_rl.setOnClickListener(this);
    }

    @Override
    protected void operationUI() {
        // The first load runs with mPageNum at START_PAGE_NUM, so the response replaces the
        // adapter data.
        loadData();
    }

    @Override
    protected void findExtras() {
     // Missing extra gives 0; only the value 1 changes what onBackPressed does.
     mForm = getIntent().getIntExtra("from",0);
    }

    @Override
    protected void clearMemory() {

    }

    @Override
    public void onRefresh() {
        // Without a network the spinner is stopped and a warning shown, and both page counters are
        // left untouched.
        if (checkNetwork()) {
            //刷新的是获取当前第一页
            lastTageNum = mPageNum;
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
            // Incremented before loadData so the request asks for the next page; onSuccess and
            // onError undo this on an empty page or a failure.
            mPageNum++;
            loadData();
        } else {
            refresh_layout.setLoading(false);
            MyToast.makeMyText(this, getString(R.string.netstate_warn));
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitlebar().setTitle("收货地址管理");
    }

    /**
     * Posts pageIndex and pageSize as body parameters; getType tells the middleware to parse the
     * reply as ResponseMessage<List<MyAddressBean>>.
     */
    private void loadData(){
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.example/api/smarket/order/myreceiveaddr");
        params.addBodyParameter("pageIndex", ""+mPageNum);
        params.addBodyParameter("pageSize", ""+PAGESIZE);
        MyHttpManagerMiddle.postHttpCode(params, "获取我的收货地址接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<MyAddressBean>>() {
            @Override
            public void onSuccess(String code, String msg, List<MyAddressBean> listbean) {
                // Both spinners are stopped whatever triggered the request, since the callback
                // cannot tell a refresh from a load-more here.
                dismissWaitDialog();
                refresh_layout.setLoading(false);
                refresh_layout.setRefreshing(false);
                // Any code other than success_code shows the server message and steps a load-more
                // page back.
                if (getResources().getString(R.string.success_code).equals(code)) {
                    // An empty page on a load-more steps the index back. Example: page 3 comes
                    // back empty, so mPageNum goes to 2 and the next onLoad asks for 3 again. On
                    // page 0 the rows already shown are kept.
                    if (listbean == null || listbean.size() == 0) {
                        if (mPageNum > START_PAGE_NUM) {
                            mPageNum--;
                        } else if (mPageNum == START_PAGE_NUM) {
                        }
                    } else {
                        if(mPageNum == START_PAGE_NUM){
                            if(isShowingEmpty()){
                                hideEmptyImage();
                            }
                            // On the first page the top row is flagged default locally before the
                            // data is replaced, so it is drawn with the checked icon.
                            listbean.get(0).setIsdefault(1);
                            mAdapterViewContent.updateDataFromServer(listbean);
                        }else{
                            // Later pages are appended after the rows already loaded.
                            mAdapterViewContent.getBaseAdapter().addAll(listbean);
                        }
                    }
                } else {
                    if (mPageNum > START_PAGE_NUM) {
                        mPageNum--;
                    }
                    MyToast.makeMyText(ManageMyAddressListActivity.this,msg);
                }
            }

            @Override
            public void onCancelled(String ex) {
            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<List<MyAddressBean>>>() {
                }.getType();
            }

            @Override
            public void onError(Throwable ex) {
                dismissWaitDialog();
                // The layout's state shows which gesture issued the request: a refresh restores
                // the stored index and a load-more steps back one. The first load from operationUI
                // is neither, so its index stays at 0.
                if (refresh_layout.isRefreshing()) {
                    mPageNum = lastTageNum;
                    refresh_layout.setRefreshing(false);
                }
                if (refresh_layout.isLoading()) {
                    mPageNum--;
                    refresh_layout.setLoading(false);
                }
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
     * Supplies a single row layout, so convert only handles view type 0.
     */
    private MultiRecyclerViewQuickAdapterImp<MyAddressBean> getAdapterImp(){
        return new MultiRecyclerViewQuickAdapterImp<MyAddressBean>() {
            @Override
            public int[] getBaseItemResource() {
                int[] res = new int[]{
                        R.layout.myaddress_item_layout
                };
                return res;
            }

            @Override
            public void convert(MultiRecyclerViewHolder holder, final MyAddressBean item, final int position, int viewtype) {
                switch (viewtype){
                    case 0:
                        holder.setText(R.id.recieve_name,item.getReceivename());
                        holder.setText(R.id.recieve_phonenum,item.getReceivemobile());
                        holder.setText(R.id.recieve_address,item.getReceiveaddr());
                        TextView checkBox=(TextView)holder.getView(R.id.checkbox);
                        // The default row gets the check_out icon and the others get check.
                        // setBounds is required because setCompoundDrawables draws with the
                        // drawable's current bounds.
                        if(item.getIsdefault()==1){
                            Drawable dr2 = getResources().getDrawable(R.mipmap.check_out);
                            dr2.setBounds(0, 0, dr2.getMinimumWidth(),dr2.getMinimumHeight());
                            checkBox.setCompoundDrawables(dr2, null, null, null);
                        }else{
                            Drawable dr2 = getResources().getDrawable(R.mipmap.check);
                            dr2.setBounds(0, 0, dr2.getMinimumWidth(),dr2.getMinimumHeight());
                            checkBox.setCompoundDrawables(dr2, null, null, null);
                        }
                        holder.setClickLisenter(R.id.checkbox, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Tapping the row that is already default does nothing. Otherwise
                                // the item is flagged 1 before the request, and setDefaultAddress
                                // sends that flag; a failed response resets it to 0.
                                if(item.getIsdefault()==1){
                                    return;
                                }
                                mCurrAddress=item;
                                mCurrIndex=position;
                                mCurrAddress.setIsdefault(1);
                                setDefaultAddress();
                            }
                        });
                        holder.setClickLisenter(R.id.edit_tv, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // An existing row has a non-empty receiveid, so
                                // showAddAddressDialog prefills the form and save later routes to
                                // editAddress.
                                mCurrAddress=item;
                                mCurrIndex=position;
                                showAddAddressDialog();
                            }
                        });
                        holder.setClickLisenter(R.id.delete_tv, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The default row cannot be deleted. Other rows go to the confirm
                                // dialog, whose OnSure also refuses when only one row remains.
                                if(item.getIsdefault()==1){
                                    MyToast.makeMyText(ManageMyAddressListActivity.this,"默认地址不能删除哦！");
                                }else{
                                    mCurrAddress=item;
                                    mCurrIndex=position;
                                    showLoginOutDailog();
                                }
                            }
                        });
                        break;
                }
            }
        };
    }

//    region/////////////////////////添加收货地址 弹窗 start
    @ViewInject(R.id.add_address_dailog)
    private FrameLayout add_address_dailog;

    /**
     * 新增收货地址
     * 修改收货地址
     *
     */

    @ViewInject(R.id.recieve_name)
    private EditText recieve_name;
    @ViewInject(R.id.recieve_phonenum)
    private EditText recieve_phonenum;
    @ViewInject(R.id.recieve_address)
    private EditText recieve_address;
    @ViewInject(R.id.eara_tv)
    private TextView eara_tv;

    @ViewInject(R.id.add_address)
    private TextView add_address;
    @ViewInject(R.id.choose_address_rl)
    private RelativeLayout choose_address_rl;
    @ViewInject(R.id.cancle_btn)
    private ImageView cancle_btn;

    @ViewInject(R.id.save_address)
    private TextView save_address;
    /**
     * The row being edited, deleted or made default, or null for a new address. The response
     * callbacks read this and mCurrIndex when the reply arrives, not when the request is sent.
     */
    private MyAddressBean mCurrAddress;
    /**
     * Created on the first delete request and reused afterwards.
     */
    private TwoBtWarnDialog mDeleteWarnDialog;
    private int mCurrIndex=0;
    private void showAddAddressDialog(){
        add_address_dailog.setVisibility(View.VISIBLE);
        // A null or id-less mCurrAddress means a new address, so the form is cleared. An edit
        // fills the detail field from getAddress and the region from getArea, not from the
        // combined receiveaddr.
        if(mCurrAddress==null||TextUtils.isEmpty(mCurrAddress.getReceiveid())){
            recieve_name.setText("");
            recieve_phonenum.setText("");
            recieve_address.setText("");
            eara_tv.setText("");
        }else{
            recieve_name.setText(mCurrAddress.getReceivename());
            recieve_phonenum.setText(mCurrAddress.getReceivemobile());
            recieve_address.setText(mCurrAddress.getAddress());
            eara_tv.setText(mCurrAddress.getArea());
        }
        // The picker is built on the first opening only. It is built asynchronously, so
        // choose_address_rl taps are ignored until mPvOptions is set.
        if(mPvOptions==null){
            initProvincePickerView();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.add_address:
                // Clearing both fields makes the save branch choose addAddress.
                mCurrAddress=null;
                mCurrIndex=0;
                showAddAddressDialog();
                break;
            case R.id.cancle_btn:
                add_address_dailog.setVisibility(View.GONE);
                break;
            case R.id.choose_address_rl:
                if(mPvOptions!=null){
                    mPvOptions.show();
                }
                break;
            case R.id.save_address:
                // All four fields are required; the region text can only be filled by the picker's
                // selection handler.
                if(TextUtils.isEmpty(recieve_name.getText().toString())||TextUtils.isEmpty(recieve_phonenum.getText().toString())||
                        TextUtils.isEmpty(eara_tv.getText().toString())||TextUtils.isEmpty(recieve_address.getText().toString())){
                    MyToast.makeMyText(this,"请将姓名、电话和详细地址填写完整哦");
                }else{
                    // The overlay is hidden before the request is sent, and the typed values stay
                    // in the fields.
                    add_address_dailog.setVisibility(View.GONE);
                    if(mCurrAddress==null||TextUtils.isEmpty(mCurrAddress.getReceiveid())){
                        //添加
                        addAddress();
                    }else{
                        //修改
                        editAddress();
                    }
                }
                break;
        }
    }

    /**
     * Stays null until the worker thread in initProvincePickerView has parsed the data and the UI
     * thread has built the picker.
     */
    private OptionsPickerView mPvOptions;

    /**
     * Parsing the asset runs on a new thread. Building the picker and handing it the three lists
     * happens in runOnUiThread, because views must be created on the UI thread.
     */
    private void initProvincePickerView() {

        // 在子线程解析省市区数据，完成后在主线程创建选择器
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                initJsonData();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPvOptions = new OptionsPickerBuilder(ManageMyAddressListActivity.this, new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                                //返回的分别是三个级别的选中位置
                                String tx = options1Items.get(options1).getPickerViewText()
                                        + options2Items.get(options1).get(options2)
                                        + options3Items.get(options1).get(options2).get(options3);
                                // The province, city and area names are joined with no separator.
                                // Example: selection (0,1,2) gives options1Items[0]'s text +
                                // options2Items[0][1] + options3Items[0][1][2].
                                eara_tv.setText(tx);
                            }
                        })
                                .setTitleText("城市地区")
                                .setDividerColor(Color.BLACK)
                                .setTextColorCenter(Color.BLACK)
                                .setContentTextSize(20)
                                .build();
                        mPvOptions.setPicker(options1Items, options2Items, options3Items);
                    }
                });
            }
        });
        thread.start();
    }
    /**
     * Three parallel lists for the picker. Province i here matches options2Items.get(i), and city
     * c of that province matches options3Items.get(i).get(c).
     */
    private ArrayList<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    private void initJsonData() {//解析数据

        /**
         * 关键逻辑在于循环体
         *
         * */
        String JsonData = new GetJsonDataUtil().getJson(this, "province.json");//获取assets目录下的json文件数据

        // The province.json asset is read into one JsonBean per province, each holding its city
        // list and each city's area names.
        ArrayList<JsonBean> jsonBean = (ArrayList<JsonBean>) JsonUtil.deserializeList(JsonData, JsonBean.class);//转成实体

        // The province level is replaced outright by the parsed list, while the city and area
        // levels below are appended to in the loop.
        options1Items = jsonBean;

        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            // Each city contributes its name to the city level and one area list to the same
            // position in the area level, keeping the indexes aligned.
            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String CityName = jsonBean.get(i).getCityList().get(c).getName();
                CityList.add(CityName);//添加城市

                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表

                //如果无地区数据，添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                if (jsonBean.get(i).getCityList().get(c).getArea() == null
                        || jsonBean.get(i).getCityList().get(c).getArea().size() == 0) {
                    City_AreaList.add("");
                } else {

                    City_AreaList.addAll(jsonBean.get(i).getCityList().get(c).getArea());
                }
                // One entry is added per city, so Province_AreaList always has the same length as
                // CityList.
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }

            /**
             * 添加城市数据
             */
            options2Items.add(CityList);

            /**
             * 添加地区数据
             */
            options3Items.add(Province_AreaList);
        }
    }

    /********************网络请求******************/
    //新增收货地址接口
    private void addAddress(){
        // Sends the fields as query-string parameters. receiveaddr is the region text followed
        // directly by the detail text, the same joining that editAddress uses.
        showWaitProgressDialog(true);
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.example/api/smarket/order/addreceiveaddr");
        params.addQueryStringParameter("receivemobile",recieve_phonenum.getText().toString());
        params.addQueryStringParameter("receivename",recieve_name.getText().toString());
        params.addQueryStringParameter("area",eara_tv.getText().toString());
        params.addQueryStringParameter("addr",recieve_address.getText().toString());
        params.addQueryStringParameter("receiveaddr",eara_tv.getText().toString()+recieve_address.getText().toString());
        // isdefault is 1 only when no rows are loaded, so the first address added becomes the
        // default.
        if(mAdapterViewContent.getBaseAdapter().getList().size()==0){
            params.addQueryStringParameter("isdefault",1+"");
        }else{
            params.addQueryStringParameter("isdefault",0+"");
        }
        MyHttpManagerMiddle.postHttpCode(params, "新增收货地址接口：", new MyHttpManagerMiddle.ResultProgressCallback<MyAddressBean>() {
            @Override
            public void onSuccess(String code, String msg, MyAddressBean listbean) {
                dismissWaitDialog();
                if (getResources().getString(R.string.success_code).equals(code)) {
                    if(isShowingEmpty()){
                        hideEmptyImage();
                    }
                    // The single returned bean is wrapped in a list for addAll and shown as the
                    // last row.
                    List<MyAddressBean> temp=new ArrayList<>();
                    temp.add(listbean);
                    mAdapterViewContent.getBaseAdapter().addAll(temp);
                } else {
                    MyToast.makeMyText(ManageMyAddressListActivity.this,msg);
                }
            }

            @Override
            public void onCancelled(String ex) {
            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<MyAddressBean>>() {
                }.getType();
            }

            @Override
            public void onError(Throwable ex) {
                dismissWaitDialog();
                MyToast.makeMyText(ManageMyAddressListActivity.this, getResources().getString(R.string.failture_server));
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

    //删除收货地址接口
    private void deleteAddress(){
        // Uses the same update call as editing and setting the default, flagging the address by
        // receiveid with status 0. On success the row at mCurrIndex is removed.
        showWaitProgressDialog(true);
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.example/api/smarket/order/uptreceiveaddr");
        params.addQueryStringParameter("receiveid",mCurrAddress.getReceiveid());
        params.addQueryStringParameter("status",0+"");
        MyHttpManagerMiddle.postHttpCode(params, "删除收货地址接口：", new MyHttpManagerMiddle.ResultProgressCallback<String>() {
            @Override
            public void onSuccess(String code, String msg, String listbean) {
                dismissWaitDialog();
                if (getResources().getString(R.string.success_code).equals(code)) {
                    mAdapterViewContent.getBaseAdapter().removeItem(mCurrIndex);
                    MyToast.makeMyText(ManageMyAddressListActivity.this,"删除成功");
                } else {
                    MyToast.makeMyText(ManageMyAddressListActivity.this,msg);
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
            public void onError(Throwable ex) {
                dismissWaitDialog();
                MyToast.makeMyText(ManageMyAddressListActivity.this, getResources().getString(R.string.failture_server));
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

    //编辑收货地址接口
    private void editAddress(){
        showWaitProgressDialog(true);
        // The values are captured as finals when the request is built, so the success callback
        // stores exactly what was sent even if the form changes meanwhile.
        final String receivemobile=recieve_phonenum.getText().toString();
        final String receivename=recieve_name.getText().toString();
        final String area=eara_tv.getText().toString();
        final String addr=recieve_address.getText().toString();
        final String receiveaddr=area+addr;
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.example/api/smarket/order/uptreceiveaddr");
        params.addQueryStringParameter("receiveid",mCurrAddress.getReceiveid());
        params.addQueryStringParameter("receivemobile",receivemobile);
        params.addQueryStringParameter("receivename",receivename);
        params.addQueryStringParameter("area",area);
        params.addQueryStringParameter("addr",addr);
        params.addQueryStringParameter("receiveaddr",receiveaddr);
        // The current default flag is sent back unchanged, so an edit never changes which address
        // is default.
        params.addQueryStringParameter("isdefault",mCurrAddress.getIsdefault()+"");
        MyHttpManagerMiddle.postHttpCode(params, "编辑收货地址接口：", new MyHttpManagerMiddle.ResultProgressCallback<MyAddressBean>() {
            @Override
            public void onSuccess(String code, String msg, MyAddressBean listbean) {
                dismissWaitDialog();
                if (getResources().getString(R.string.success_code).equals(code)) {
                    // The edited values are written to mCurrAddress, which replaces the row at
                    // mCurrIndex, only after the server reports success.
                    mCurrAddress.setReceivemobile(receivemobile);
                    mCurrAddress.setReceivename(receivename);
                    mCurrAddress.setAddress(addr);
                    mCurrAddress.setArea(area);
                    mCurrAddress.setReceiveaddr(receiveaddr);
                    mAdapterViewContent.getBaseAdapter().updateItem(mCurrIndex,mCurrAddress);
                } else {
                    MyToast.makeMyText(ManageMyAddressListActivity.this,msg);
                }
            }

            @Override
            public void onCancelled(String ex) {
            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<MyAddressBean>>() {
                }.getType();
            }

            @Override
            public void onError(Throwable ex) {
                dismissWaitDialog();
                MyToast.makeMyText(ManageMyAddressListActivity.this, getResources().getString(R.string.failture_server));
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

    //设置默认收货地址接口
    private void setDefaultAddress(){
        // Sends receiveid and the flag that the row's checkbox handler set to 1 just before this
        // call.
        showWaitProgressDialog(true);
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.example/api/smarket/order/uptreceiveaddr");
        params.addQueryStringParameter("receiveid",mCurrAddress.getReceiveid());
        params.addQueryStringParameter("isdefault",mCurrAddress.getIsdefault()+"");
        MyHttpManagerMiddle.postHttpCode(params, "设置默认地址接口：", new MyHttpManagerMiddle.ResultProgressCallback<MyAddressBean>() {
            @Override
            public void onSuccess(String code, String msg, MyAddressBean listbean) {
                dismissWaitDialog();
                if (getResources().getString(R.string.success_code).equals(code)) {
                    // Every loaded row is cleared first and then the row at mCurrIndex is set, so
                    // exactly one loaded row is default. notifyDataSetChanged rebinds all the
                    // icons.
                    List<MyAddressBean> list = mAdapterViewContent.getBaseAdapter().getList();
                    for(int i=0;i<list.size();i++){
                        list.get(i).setIsdefault(0);
                    }
                    list.get(mCurrIndex).setIsdefault(1);
                    mAdapterViewContent.getBaseAdapter().notifyDataSetChanged();
                } else {
                    // Rolls back the flag that was set before the request, so the row keeps its
                    // unchecked icon.
                    mCurrAddress.setIsdefault(0);
                    MyToast.makeMyText(ManageMyAddressListActivity.this,msg);
                }
            }

            @Override
            public void onCancelled(String ex) {
            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<MyAddressBean>>() {
                }.getType();
            }

            @Override
            public void onError(Throwable ex) {
                dismissWaitDialog();
                // A network failure rolls back the flag in the same way as a rejected reply.
                mCurrAddress.setIsdefault(0);
                MyToast.makeMyText(ManageMyAddressListActivity.this, getResources().getString(R.string.failture_server));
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
     * Builds the confirm dialog once. OnSure refuses to delete the only remaining row and
     * otherwise calls deleteAddress for mCurrAddress and mCurrIndex.
     */
    private void showLoginOutDailog() {
        if (mDeleteWarnDialog == null) {
            mDeleteWarnDialog = new TwoBtWarnDialog();
            mDeleteWarnDialog.setWarn_content("是否删除该地址？");
            mDeleteWarnDialog.setSureTxt("确定");
            mDeleteWarnDialog.setCancleTxt("取消");
            mDeleteWarnDialog.setOnClickBtListner(new TwoBtWarnDialog.OnClickBtListner() {
                @Override
                public void OnSure() {
                    if(mAdapterViewContent.getBaseAdapter().getList().size()==1){
                        MyToast.makeMyText(ManageMyAddressListActivity.this,"最后一条地址不能删除哦");
                    }else{
                        deleteAddress();
                    }
                }

                @Override
                public void OnCancle() {

                }
            });
        }
        // DialogFragment.show adds the fragment, and an already-added fragment would throw. If it
        // is still added, it is removed in a transaction first and then shown again.
        if (!mDeleteWarnDialog.isAdded()) {
            mDeleteWarnDialog.show(getSupportFragmentManager(), "mDeleteWarnDialog");
        } else {
            getSupportFragmentManager()
                    .beginTransaction()
                    .remove(mDeleteWarnDialog)
                    .commit();
            mDeleteWarnDialog.show(getSupportFragmentManager(), "mDeleteWarnDialog");
        }

    }

//    endregion/////////////////////////添加收货地址 弹窗 end

    private int mForm=0;
    @Override
    public void onBackPressed() {
        // From the order flow (mForm 1), each default-marked row is put into a RESULT_OK intent as
        // "address" and the activity finishes. An empty list finishes with no result, and any
        // other mForm simply finishes.
        if(mForm==1){
           List<MyAddressBean> list=mAdapterViewContent.getBaseAdapter().getList();
           if(list.size()>0){
               for(int i=0;i<list.size();i++){
                   if(list.get(i).getIsdefault()==1){
                       Intent intent=new Intent(this, MakeSureOrderActivity.class);
                       intent.putExtra("address",list.get(i));
                       setResult(RESULT_OK,intent);
                       finish();
                   }
               }
           }else{
               finish();
           }

        }else{
            finish();
        }
    }



}
