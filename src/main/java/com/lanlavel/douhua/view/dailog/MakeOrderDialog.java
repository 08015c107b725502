/*
 * Lets the user set up an order for one product in a bottom sheet, choosing option tags, a
 * quantity and, for some goods, pictures, and then opens an order confirmation screen. setData,
 * setDesignerid and setOrderType must come before the view is built, because initView reads the
 * product only once. The chosen tag of each option group is kept in that group's selectedPos on
 * the shared bean, which calulationPrice and every submit path read. For goods that need pictures,
 * the files are shrunk on a worker thread and then uploaded to Qiniu one at a time after a token
 * request, with mUploading guarding the chain. Alipay and WeChat prepay helpers sit alongside.
 */
package com.lanlavel.douhua.view.dailog;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.net.bean.home.DetailPicBean;
import com.lanlavel.douhua.net.bean.home.ProductDetailBean;
import com.lanlavel.douhua.net.bean.home.ProductSelectesBean;
import com.lanlavel.douhua.net.bean.uploadfile.UploadToken;
import com.lanlavel.douhua.ui.home.product.MakeSureOrderActivity;
import com.lanlavel.douhua.ui.login.LoginActivity;
import com.lanlavel.douhua.ui.mine.invite.TaskMakeSureOrderActivity;
import com.lanlavel.douhua.utils.qiniuCloud.QiniuUploadUtil;
import com.lanlavel.douhua.view.AddAndSubView;
import com.ixrorel.appframe.GlideApp;
import com.ixrorel.appframe.base.adapter.AdapterViewContent;
import com.ixrorel.appframe.base.adapter.MultiQuickAdapterImp;
import com.ixrorel.appframe.base.adapter.MultiViewHolder;
import com.ixrorel.appframe.utils.JsonUtil;
import com.ixrorel.appframe.view.Dialog.PermisionWarnDialog;
import com.ixrorel.middleware.extras.gallery.ImageSelectorActivity;
import com.ixrorel.middleware.extras.gallery.MyImageConfig;
import com.ixrorel.middleware.global.ConstantsMiddle;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.BitmapUtils;
import com.ixrorel.appframe.utils.DeviceUtil;
import com.ixrorel.middleware.utils.LoadingDialogHelperUtil;
import com.ixrorel.middleware.utils.file.FileUtils;
import com.ixrorel.middleware.utils.login.LoginBean;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.utils.pay.PayBean;
import com.ixrorel.middleware.utils.pay.PayResult;
import com.ixrorel.middleware.utils.pay.PayUtil;
import com.ixrorel.middleware.utils.permision.CheckPermisionUtil;
import com.ixrorel.middleware.utils.time.TimeUtil;
import com.ixrorel.middleware.view.Dialog.PayDialog;
import com.ixrorel.middleware.view.MyGridView.MyGridView;
import com.ixrorel.middleware.view.MyToast;
import com.ixrorel.middleware.view.TagWidget.TagLayout;
import com.ixrorel.middleware.view.TagWidget.TagView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Runs as a support DialogFragment, so its child fragment manager hosts the pay and
 * permission-warning dialogs, and its requestPermissions and startActivityForResult answers come
 * back to this fragment's callbacks. The class itself handles clicks on the close icon and the
 * submit button.
 */
public class MakeOrderDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Request code shared by every storage permission request made here.
     * onRequestPermissionsResult handles only this code and passes any other to the superclass.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;
    private PermisionWarnDialog mPermisionWarnDialog;
    /**
     * Upper limit on pictures in the grid and on how many the picker may return. The 4 is only a
     * default, since initView overwrites it with the product's uppicct.
     */
    private int MAX_PIC_NUM = 4;
    /**
     * Grid slot the next picker result goes to. The value -1 appends the picked files before the
     * add tile, while a value of 0 or more replaces the picture at that position with the first
     * file picked.
     */
    private int currentPos = -1;
    private ProductDetailBean mDetailBean;
    private MyGridView mygrid;
    /**
     * Wraps the grid's adapter. Its list holds the chosen pictures followed by one add tile whose
     * viewtype is 1, and the picker, delete and submit code all rely on that tile being last
     * whenever it is present.
     */
    private AdapterViewContent mAdapterViewContent;
    //选择属性相关
    List<TagLayout> tagLayouts;
    private TextView title_tv;
    private TextView des_tv;
    private ImageView img;
    private ImageView close_icon;
    private TextView pack_all_tv;
    private TextView old_price_tv;
    private TextView tv_submit;
    private String GIRL_TYPE = "101511";
    private String BOY_TYPE = "101512";
    private String LOVEERS_TYPE = "101513";
    private String FAMILY_TYPE = "101514";
    private String PETS_TYPE = "101515";
    private PayDialog payDialog;
    private String mAliPaySign;
    private String mDesignerid;
    /**
     * Quantity stepper. Each change is parsed into mNum and the total label is recomputed.
     */
    private AddAndSubView add_and_sub;
    /*计算选择的数量*/
    private int mNum = 1;
    private TextView cost_des_tv;
    /**
     * Order number sent as ordernum in both prepay requests.
     */
    private String currentOrderCode;
    private PayBean mPayBean;
    private Dialog mWaitDailog;
    private LinearLayout pragrams_selectes_ll;
    private LinearLayout upload_pic_ll;
    /**
     * Chooses which confirmation screen every submit path opens: the value "task" picks
     * TaskMakeSureOrderActivity, and any other value picks MakeSureOrderActivity.
     */
    private String orderType;
    private final String TASKTYPE = "task";
    /**
     * Size at or above which a picture is shrunk before upload, compared against
     * FileUtils.getFileSizeFloat called with a second argument of 3.
     */
    private final float THRESHOLD = 0.5F;

    /**
     * Starts with an order type other than "task", so without setOrderType the regular
     * confirmation screen is used.
     */
    public MakeOrderDialog() {
        orderType = "notask";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the title bar and applies the bottom_dialog style. setCancelable(true) lets the
        // dialog be cancelled, which runs onCancel and with it the selection reset.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.bottom_dialog);
        setCancelable(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizing happens here rather than in onCreateView because the dialog's window exists by
        // now. The sheet sits at the bottom, spans the full display width and takes 70 percent of
        // the screen height, for example 1344 px on a 1920 px screen, with the cast dropping any
        // fraction.
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = (int) (DeviceUtil.getScreenHeight(getActivity()) * 0.7);
        getDialog().getWindow().setLayout(dm.widthPixels, height);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's own layout size is ignored and the window size
        // set in onStart decides it.
        View view = inflater.inflate(R.layout.select_multi_packet_order_dailog, null);
        initView(view);
        return view;
    }


    /**
     * Stores the product the dialog is built from. It must be set before the view is created,
     * since initView reads it only once, and dismiss or cancel later dereferences it to reset the
     * option choices.
     */
    public void setData(ProductDetailBean data) {
        mDetailBean = data;
    }

    /**
     * Designer id, passed unchanged as the designerid extra on every path that opens the
     * confirmation screen.
     */
    public void setDesignerid(String designerid) {
        mDesignerid = designerid;
    }

    /**
     * Binds views and fills them from mDetailBean. When the bean is null only cost_des_tv is
     * looked up, so the dialog shows the bare layout and neither the submit button nor the close
     * icon gets a listener.
     */
    private void initView(View view) {
        cost_des_tv = (TextView) view.findViewById(R.id.cost_des_tv);
        if (mDetailBean != null) {
            title_tv = (TextView) view.findViewById(R.id.title_tv);
            des_tv = (TextView) view.findViewById(R.id.des_tv);
            img = (ImageView) view.findViewById(R.id.img);
            pack_all_tv = (TextView) view.findViewById(R.id.pack_all_tv);
            old_price_tv = (TextView) view.findViewById(R.id.old_price_tv);
            cost_des_tv = (TextView) view.findViewById(R.id.cost_des_tv);
            add_and_sub = (AddAndSubView) view.findViewById(R.id.add_and_sub);
            // Caps the quantity at 10000. The listener below turns the stepper's text back into
            // mNum and refreshes the total label; for example, 3 with a sale price of 1000 shows
            // ¥30.00.
            add_and_sub.setmMax(10000);
            add_and_sub.setOnChangeNumListener(new AddAndSubView.OnChangeNumListener() {
                @Override
                public void onChaneNum(String num) {
                    // The stepper reports the count as a string, so a non-numeric value would make
                    // parseInt throw here.
                    mNum = Integer.parseInt(num);
                    pack_all_tv.setText("¥" + calulationPrice());
                }
            });


            title_tv.setText(mDetailBean.getName());
            des_tv.setText(mDetailBean.getIntroduction());
            GlideApp.with(this).
                    load(mDetailBean.getShowpic()).
                    into(img);
            // A non-zero discount shows the discount tip. Otherwise the sale tip is shown, or the
            // label is hidden when that tip is empty. In the discount case the label keeps
            // whatever visibility the layout gives it.
            if (mDetailBean.getDiscountmoney() != 0) {
                cost_des_tv.setText(mDetailBean.getDiscounttip());
            } else {
                if(TextUtils.isEmpty(mDetailBean.getSaletip())){
                    cost_des_tv.setVisibility(View.GONE);
                }else{
                    cost_des_tv.setVisibility(View.VISIBLE);
                    cost_des_tv.setText(mDetailBean.getSaletip());
                }
            }
            // the order's total as every later change and the confirm screen count it (the discount
            // is not taken off); goods with option groups compute it again for each group below
            pack_all_tv.setText("¥" + calulationPrice());

            DecimalFormat df = new DecimalFormat("0.00");
            // costprice must be a whole-number string, or parseInt throws. It is in hundredths of
            // the shown amount, so 2990 becomes 29.9 and prints as ¥29.90 with a strike-through.
            old_price_tv.setText("¥" + df.format(Integer.parseInt(mDetailBean.getCostprice()) / 100f));
            old_price_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tv_submit = (TextView) view.findViewById(R.id.tv_submit);
            tv_submit.setOnClickListener(this);
            mygrid = (MyGridView) view.findViewById(R.id.mygrid);
            upload_pic_ll = (LinearLayout) view.findViewById(R.id.upload_pic_ll);
            // Goods with goodsmake 1 never show the upload section. Other goods show it only when
            // at least one picture is allowed, which are the same tests onClick uses to choose
            // between a direct launch and the upload path.
            if (mDetailBean.getGoodsmake() == 1) {
                upload_pic_ll.setVisibility(View.GONE);
            } else {
                if(mDetailBean.getUppicct()>0){
                    upload_pic_ll.setVisibility(View.VISIBLE);
                }else{
                    upload_pic_ll.setVisibility(View.GONE);
                }
            }
            // The adapter must exist before initPicRecycler runs, because that method clears it
            // and seeds the single add tile.
            mAdapterViewContent = new AdapterViewContent(getActivity(), DetailPicBean.class);
            mygrid.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImp()));
            pragrams_selectes_ll = (LinearLayout) view.findViewById(R.id.pragrams_selectes_ll);
            close_icon = (ImageView) view.findViewById(R.id.close_icon);
            close_icon.setOnClickListener(this);
            initPicRecycler();
            // Each new view starts these lists empty; the default tags below add their texts to
            // them.
            selectsItemsDes = new ArrayList<>();
            selectsItemsIds = new ArrayList<>();
            if (mDetailBean != null) {
                // From here on MAX_PIC_NUM equals uppicct, so a product allowing 2 pictures caps
                // the grid at two images.
                MAX_PIC_NUM = mDetailBean.getUppicct();
            }

            // Builds one block per option group. With no groups, the total stays the bare sale
            // price times the quantity.
            if (mDetailBean != null && mDetailBean.getSelectdescs() != null && mDetailBean.getSelectdescs().size() > 0) {
                tagLayouts = new ArrayList<>();
                List<ProductSelectesBean> selectesBeans = mDetailBean.getSelectdescs();
                for (int i = 0; i < selectesBeans.size(); i++) {
                    TextView selectname = new TextView(getActivity());
                    selectname.setTextColor(getResources().getColor(R.color.black_333333));
                    selectname.setTextSize(14);
                    selectname.setText(selectesBeans.get(i).getFieldname());
                    LinearLayout.LayoutParams paramsSelectTag = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    paramsSelectTag.setMargins(DeviceUtil.dipToPX(getActivity(), 16), DeviceUtil.dipToPX(getActivity(), 8), DeviceUtil.dipToPX(getActivity(), 16), 0);
                    selectname.setLayoutParams(paramsSelectTag);

                    View diliver = new View(getActivity());
                    LinearLayout.LayoutParams paramsDiliver = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    paramsDiliver.height = DeviceUtil.dipToPX(getActivity(), 0.5f);
                    paramsDiliver.setMargins(0, DeviceUtil.dipToPX(getActivity(), 8), 0, 0);
                    diliver.setLayoutParams(paramsDiliver);
                    diliver.setBackgroundColor(Color.parseColor("#ffe5e5e5"));

                    // Each group adds three children in order: its name, a 0.5dp divider and its
                    // tag row.
                    pragrams_selectes_ll.addView(selectname);
                    pragrams_selectes_ll.addView(diliver);
                    TagLayout tagLayout = new TagLayout(getActivity(), null);
                    LinearLayout.LayoutParams tagPparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    tagPparams.setMargins(DeviceUtil.dipToPX(getActivity(), 16), 0, DeviceUtil.dipToPX(getActivity(), 16), 0);
                    tagLayout.setLayoutParams(tagPparams);
                    tagLayout.setBackgroundColor(getResources().getColor(R.color.white));
                    // tagLayouts gets one row per group in the same order, so index i here is the
                    // group index the click handler uses to find the previously selected tag.
                    tagLayouts.add(tagLayout);
                    pragrams_selectes_ll.addView(tagLayout);
                    List<ProductSelectesBean.EnumsBean> enums = selectesBeans.get(i).getEnums();
                    if (enums != null) {
                        for (int j = 0; j < enums.size(); j++) {
                            TagView tv = new TagView(getActivity());
                            // The view tag holds the group index and pos holds the option index,
                            // which lets one handler shape serve every tag in every group.
                            tv.setTag(i);
                            tv.setPos(j);
                            tv.setTagid(enums.get(j).getEnumid());
                            tv.setTagText(enums.get(j).getEnumname());
                            // The first option of each group starts highlighted, matching
                            // selectedPos 0. resetSelections restores that value on every close,
                            // so a reopened dialog and its price agree with the highlight.
                            if (j == 0) {
                                tv.setBackGround(getResources().getDrawable(R.drawable.tag_select_bg));
                                tv.setTextColor(getResources().getColor(R.color.black_333333));
                                tv.setSelected(true);
                                selectsItemsDes.add(0, mDetailBean.getSelectdescs().get(0).getFieldname() + ":" + tv.getTagText());
                                selectsItemsIds.add(0, mDetailBean.getSelectdescs().get(0).getFieldid() + ":" + tv.getTagid());
                                pack_all_tv.setText("¥" + calulationPrice());
                            }
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            params.setMargins(20, 20, 20, 20);
                            tv.setLayoutParams(params);
                            tagLayout.addView(tv);
                            tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Moves the highlight within one group. The tag at the group's
                                    // current selectedPos is dimmed, the tapped tag is highlighted
                                    // and its index stored, and then the product image and total
                                    // are refreshed.
                                    int pos = (int) view.getTag();
                                    TagView tagView = (TagView) tagLayouts.get(pos).getChildAt(mDetailBean.getSelectdescs().get(pos).getSelectedPos());
                                    tagView.setBackGround(getResources().getDrawable(R.drawable.middle_tag_bag));
                                    tagView.setTextColor(getResources().getColor(R.color.black_999999));

                                    TagView tag = (TagView) view;
                                    // selectedPos on the shared bean is the selection state that
                                    // calulationPrice and all three launch paths read, so this
                                    // write is what makes the tap change the order.
                                    mDetailBean.getSelectdescs().get(pos).setSelectedPos(tag.getPos());
                                    tag.setBackGround(getResources().getDrawable(R.drawable.tag_select_bg));
                                    tag.setTextColor(getResources().getColor(R.color.black_333333));
                                    selectsItemsDes.add(pos, mDetailBean.getSelectdescs().get(pos).getFieldname() + ":" + tag.getTagText());
                                    selectsItemsIds.add(pos, mDetailBean.getSelectdescs().get(pos).getFieldid() + ":" + tag.getTagid());
                                    // An option with its own picture replaces the product image;
                                    // an option without one leaves the last image in place.
                                    String enumpic = mDetailBean.getSelectdescs().get(pos).getEnums().get(tag.getPos()).getEnumpic();
                                    if (!TextUtils.isEmpty(enumpic)) {
                                        GlideApp.with(getActivity()).
                                                load(enumpic).
                                                into(img);
                                    }

                                    pack_all_tv.setText("¥" + calulationPrice());
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    @Override
    public void dismiss() {
        // Selections are reset after the dialog closes, so the next dialog built from the same
        // bean starts at the first option of each group.
        super.dismiss();
        resetSelections();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Back or an outside tap closes the dialog without dismiss(), so the reset runs here too.
        super.onCancel(dialog);
        resetSelections();
    }

    /**
     * Sets every group's selectedPos back to 0. A null group list is skipped, but mDetailBean
     * itself must already be set.
     */
    private void resetSelections() {
        List<ProductSelectesBean> selectesBeans = mDetailBean.getSelectdescs();
        for (int i = 0; selectesBeans != null && i < selectesBeans.size(); i++) {
            selectesBeans.get(i).setSelectedPos(0);
        }
    }

    /**
     * Binds the two grid item kinds. A picture tile opens the picker to replace that picture or
     * deletes it, and the add tile opens the picker for the remaining free slots.
     */
    private MultiQuickAdapterImp<DetailPicBean> getAdapterImp() {
        return new MultiQuickAdapterImp<DetailPicBean>() {

            @Override
            public int[] getBaseItemResource() {
                // Layouts for a picture tile and for the add tile. The add tile is the bean whose
                // viewtype is 1, bound in case 1 below.
                return new int[]{R.layout.select_pic_item, R.layout.select_add_item};
            }

            @Override
            public void convert(MultiViewHolder holder, final DetailPicBean item, final int position, int viewtype) {
                switch (viewtype) {
                    case 0:
                        FrameLayout container = (FrameLayout) holder.getView(R.id.container);
                        ViewGroup.LayoutParams params = container.getLayoutParams();
                        // Tile height is a third of the screen width minus 30dp, for example (1080
                        // - 90) / 3 = 330 px on a 1080 px screen at three pixels per dp.
                        params.height = (DeviceUtil.getScreenWidth(x.app()) - DeviceUtil.dipToPX(x.app(), 30)) / 3;
                        container.setLayoutParams(params);
                        holder.setImageUrl(R.id.pic_iv, item.getPic(), R.mipmap.default_image);
                        holder.setClickLisenter(R.id.pic_iv, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The position is stored before the permission check, so the
                                // picker result, which arrives later in onActivityResult,
                                // overwrites this slot. Only one file is requested.
                                currentPos = position;
                                if (checkPermissionREAD_EXTERNAL_STORAGE(getActivity())) {
                                    imgChoose(1);
                                }
                            }
                        });
                        holder.setClickLisenter(R.id.iv_delete, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Removes the picture from the adapter's list in place. If that
                                // leaves the list empty, or the last item is a picture because the
                                // add tile had been dropped at the limit, a new add tile is
                                // appended.
                                List<DetailPicBean> list = mAdapterViewContent.getBaseAdapter().getList();
                                list.remove(position);
                                if (list.isEmpty() || list.get(list.size() - 1).getViewtype() != 1) {
                                    DetailPicBean choosePicBean = new DetailPicBean();
                                    choosePicBean.setViewtype(1);
                                    list.add(choosePicBean);
                                }
                                mAdapterViewContent.getBaseAdapter().notifyDataSetChanged();
                            }
                        });
                        break;
                    case 1:

                        FrameLayout add = (FrameLayout) holder.getView(R.id.add);
                        ViewGroup.LayoutParams paramsadd = add.getLayoutParams();
                        paramsadd.height = (DeviceUtil.getScreenWidth(x.app()) - DeviceUtil.dipToPX(x.app(), 30)) / 3;
                        add.setLayoutParams(paramsadd);
                        holder.setClickLisenter(R.id.add, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                currentPos = -1;
                                List<DetailPicBean> templist = mAdapterViewContent.getBaseAdapter().getList();
                                if (checkPermissionREAD_EXTERNAL_STORAGE(getActivity())) {
                                    // Asks only for the free slots. The list holds the pictures
                                    // plus this tile, so with a limit of 4 and two pictures the
                                    // list size is 3, and 4 - (3 - 1) = 2 more may be picked.
                                    imgChoose(MAX_PIC_NUM - (templist.size() - 1));
                                }
                            }
                        });
                        break;
                }
            }
        };
    }


    /**
     * Tests storage access by saving a 10 by 10 bitmap to the picture cache as test.jpg. A null
     * path or any exception shows the settings warning, and only a saved file returns true.
     */
    private boolean checkPermission() {
        boolean now_read_permission = false;
        try {
            Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.RGB_565);
            String filePath = BitmapUtils.saveBitmapToFile(bitmap, ConstantsMiddle.PICTURE_CACHE_PATH, "test.jpg", 20);
            if (null == filePath) {
                //创建文件失败
                sharePermisionWarnDialog();
            } else {
                now_read_permission = true;
            }
        } catch (Exception e) {
            sharePermisionWarnDialog();
        }
        return now_read_permission;
    }

    /**
     * Creates the warning dialog once. Its confirm button opens the app's system settings page,
     * and cancel does nothing.
     */
    private void sharePermisionWarnDialog() {
        if (mPermisionWarnDialog == null) {
            mPermisionWarnDialog = new PermisionWarnDialog();
            mPermisionWarnDialog.setWarn_content("图片无法读取，请去设置页面开启应用的文件读写权限");
            mPermisionWarnDialog.setOnClickBtListner(new PermisionWarnDialog.OnClickBtListner() {
                @Override
                public void OnSure() {
                    CheckPermisionUtil.openMyAppSettingPage(getContext());
                }

                @Override
                public void OnCancle() {

                }
            });

        }
        // An instance that is already added is removed in its own transaction before show is
        // called again. show throws once the host state has been saved, and that case is only
        // logged.
        try {
            if (!mPermisionWarnDialog.isAdded()) {
                mPermisionWarnDialog.show(getChildFragmentManager(), "PermisionWarnDialog");
            } else {
                getChildFragmentManager().beginTransaction().remove(mPermisionWarnDialog).commit();
                mPermisionWarnDialog.show(getChildFragmentManager(), "PermisionWarnDialog");
            }
        } catch (Exception e) {
            Log.e("", "在onSavedInstanceState调用后调用show导致错误");
        }

    }

    /**
     * Opens the image picker with camera and multi-select turned on, limited to num files and
     * writing to the picture cache path. The result comes back through onActivityResult with
     * request code 1.
     */
    private void imgChoose(int num) {
        ArrayList<String> pathList = new ArrayList<>();
        MyImageConfig myImageConfig = new MyImageConfig();
        myImageConfig.setPathList(pathList);
        myImageConfig.setShowCamera(true);
        myImageConfig.setFilePath(ConstantsMiddle.PICTURE_CACHE_PATH);
        myImageConfig.setMutiSelect(true);
        myImageConfig.setMaxSize(num);
        Intent intent = new Intent(getContext(), ImageSelectorActivity.class);
        intent.putExtra("config", myImageConfig);
        startActivityForResult(intent, 1);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any RESULT_OK result is read as picker output, whatever its request code. An empty or
        // missing select_result list changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            ArrayList<String> heads = data.getStringArrayListExtra("select_result");
            if (heads != null && heads.size() > 0) {
                List<DetailPicBean> choosePicBeanList = new ArrayList<>();
                for (int i = 0; i < heads.size(); i++) {
                    DetailPicBean choosePicBean = new DetailPicBean();
                    choosePicBean.setPic(heads.get(i));
                    choosePicBeanList.add(choosePicBean);
                }
                List<DetailPicBean> templist = mAdapterViewContent.getBaseAdapter().getList();
                // Appended pictures go just before the add tile at size - 1. If that pushes the
                // list past MAX_PIC_NUM, the tile is removed: a limit of 4 with two pictures plus
                // the tile and two more picked gives 5 items, so the tile goes and four pictures
                // remain.
                if (currentPos == -1) {
                    templist.addAll(templist.size() - 1, choosePicBeanList);
                    if (templist.size() > MAX_PIC_NUM) {
                        templist.remove(templist.size() - 1);
                    }
                } else {
                    // Replacing a tapped picture uses only the first picked path, since that tap
                    // asked for one file.
                    templist.get(currentPos).setPic(heads.get(0));
                }
                // Hands the edited list back to the adapter so the grid redraws.
                mAdapterViewContent.updateDataFromServer(templist);

            }
        }

    }

    /*危险权限相关*/
    public boolean checkPermissionREAD_EXTERNAL_STORAGE(
            final Context context) {
        // Below API 23 permissions are granted at install, so this returns true at once. From API
        // 23 on it returns true only when read and write storage are both already granted.
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        boolean now_read_permission = true;
        if (currentapiVersion >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                // context is cast to Activity, so callers must pass one, as the grid tiles do with
                // getActivity(). When the system says a rationale should be shown for either
                // permission, the explaining dialog appears instead of the request.
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        (Activity) context,
                        Manifest.permission.READ_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(
                        (Activity) context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showDialog("文件读取", context,
                            Manifest.permission.READ_EXTERNAL_STORAGE);

                } else {

                    // Uses the fragment's requestPermissions, so the answer is delivered to
                    // onRequestPermissionsResult in this class.
                    requestPermissions(
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                }
                // Both branches return false because the grant arrives later. Nothing reopens the
                // picker afterwards, so the user taps the tile again once the permission is
                // granted.
                now_read_permission = false;
            }
        }
        return now_read_permission;
    }

    /**
     * Explains why the permission is needed. Only the yes button requests it, and it asks for the
     * single permission passed in, which the grid path sets to read storage.
     */
    public void showDialog(String msg, final Context context,
                           final String permission) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setCancelable(true);
        alertBuilder.setTitle("权限提醒");
        alertBuilder.setMessage(msg + "权限是必须要开启的，请在手机系统设置里打开该权限");
        alertBuilder.setPositiveButton(android.R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermissions(
                                new String[]{permission},
                                MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                    }
                });

        AlertDialog alert = alertBuilder.create();
        alert.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                // Only the first result decides the toast. Both requests put read storage first,
                // so a denied write alone gives no message, and a grant triggers nothing further.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    MyToast
                            .makeMyText(getActivity(),
                                    "文件读取权限被禁止,请在系统设置里手动开启");
                }

                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Close dismisses the dialog, which also resets the selections. Submit logs an analytics event
     * and then takes one of three paths: goods with goodsmake 1 and goods that allow no pictures
     * open the confirmation screen directly, while the rest must upload at least one picture
     * first.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_icon:
                this.dismiss();
                break;
            case R.id.tv_submit:
                MobclickAgent.onEvent(getActivity(), "package_buy");
                if (mDetailBean.getGoodsmake() == 1) {
                    Intent intent = new Intent(getActivity(), MakeSureOrderActivity.class);
                    if (TASKTYPE.equals(orderType)) {
                        intent = new Intent(getActivity(), TaskMakeSureOrderActivity.class);
                    }
                    intent.putExtra("designerid", mDesignerid);
                    // Each group with options adds fieldid:enumid; and fieldname:enumname; for its
                    // selected option; for example, groups 7 and 8 with options 21 and 30 give
                    // 7:21;8:30;. Groups without options are left out, and with no groups both
                    // strings stay empty.
                    String selectids = "";
                    String selectdesc = "";
                    for (int i = 0; mDetailBean.getSelectdescs() != null && i < mDetailBean.getSelectdescs().size(); i++) {

                        List<ProductSelectesBean.EnumsBean> enumsBeans = mDetailBean.getSelectdescs().get(i).getEnums();
                        if (enumsBeans != null && enumsBeans.size() > 0) {

                            ProductSelectesBean.EnumsBean enumsBean = enumsBeans.get(mDetailBean.getSelectdescs().get(i).getSelectedPos());
                            selectids += mDetailBean.getSelectdescs().get(i).getFieldid() + ":" + enumsBean.getEnumid() + ";";
                            selectdesc += mDetailBean.getSelectdescs().get(i).getFieldname() + ":" + enumsBean.getEnumname() + ";";
                        }
                    }

                    intent.putExtra("selectids", selectids);
                    intent.putExtra("selectdesc", selectdesc);
                    // Reviews are cleared on the shared bean itself before it goes into the
                    // intent, so mDetailBean holds no reviews after any submit.
                    mDetailBean.setReviews(null);
                    intent.putExtra("detailBean", mDetailBean);
                    // pay_money is the total from the last calulationPrice call, already
                    // multiplied by the quantity and still in hundredths.
                    intent.putExtra("pay_money", pay_money);
                    intent.putExtra("num", mNum);
                    startActivity(intent);

                } else {
                    if (mDetailBean.getUppicct() > 0) {
                        // A tap while an upload is still running only shows its wait dialog
                        // again, so the shared lists are not changed on two threads at once.
                        if (mUploading) {
                            showWaitProgressDialog(true);
                            break;
                        }
                        // Both lists are emptied on every submit that starts an upload, so a
                        // repeated tap does not re-upload old paths or carry over keys from an
                        // earlier attempt.
                        if (mWaitFileList == null) {
                            mWaitFileList = new ArrayList<>();
                        }
                        mWaitFileList.clear();
                        if (mFileKeys != null) {
                            mFileKeys.clear();
                        }
                        // Collects the paths of all picture tiles in grid order, skipping the add
                        // tile by its viewtype 1. That order is the order in which they are
                        // uploaded and their keys listed.
                        List<DetailPicBean> templist = mAdapterViewContent.getBaseAdapter().getList();
                        for (DetailPicBean picBean : templist) {
                            if (picBean.getViewtype() != 1) {
                                mWaitFileList.add(picBean.getPic());
                            }
                        }
                        if (mWaitFileList.size() == 0) {
                            MyToast.makeMyText(getActivity(), "请至少选择一张图片");
                            break;
                        }
                        // The flag is set before the thread starts, so a second tap during
                        // compression already finds mUploading true; dismissWaitDialog is what
                        // clears it.
                        mUploading = true;
                        showWaitProgressDialog(true);
                        // Shrinking runs off the main thread. The worker then starts the token
                        // request itself, and the rest of the chain continues in the callbacks.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < mWaitFileList.size(); i++) {
                                    try {
                                        // A file at or above THRESHOLD is rewritten into the cache
                                        // under a millisecond-timestamp name by big2Small with
                                        // limits of 1000 by 1000. Its list entry is swapped for
                                        // the new path only when a path comes back, and a failure
                                        // on one file keeps its original path and moves on to the
                                        // next.
                                        if (FileUtils.getFileSizeFloat(mWaitFileList.get(i), 3) >= THRESHOLD) {
                                            String tofileName = System.currentTimeMillis() + ".jpg";
                                            String temp = BitmapUtils.big2Small(mWaitFileList.get(i), ConstantsMiddle.PICTURE_CACHE_PATH, tofileName, 1000, 1000);
                                            if (!TextUtils.isEmpty(temp)) {
                                                mWaitFileList.set(i, temp);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                getUpToken();
                            }
                        }).start();


                    } else {
                        // Goods that allow no pictures skip the upload and launch with the same
                        // extras as the goodsmake 1 path.
                        Intent intent = new Intent(getActivity(), MakeSureOrderActivity.class);
                        if (TASKTYPE.equals(orderType)) {
                            intent = new Intent(getActivity(), TaskMakeSureOrderActivity.class);
                        }
                        intent.putExtra("designerid", mDesignerid);
                        String selectids = "";
                        String selectdesc = "";
                        for (int i = 0; mDetailBean.getSelectdescs() != null && i < mDetailBean.getSelectdescs().size(); i++) {

                            List<ProductSelectesBean.EnumsBean> enumsBeans = mDetailBean.getSelectdescs().get(i).getEnums();
                            if (enumsBeans != null && enumsBeans.size() > 0) {
                                ProductSelectesBean.EnumsBean enumsBean = enumsBeans.get(mDetailBean.getSelectdescs().get(i).getSelectedPos());
                                selectids += mDetailBean.getSelectdescs().get(i).getFieldid() + ":" + enumsBean.getEnumid() + ";";
                                selectdesc += mDetailBean.getSelectdescs().get(i).getFieldname() + ":" + enumsBean.getEnumname() + ";";
                            }
                        }

                        intent.putExtra("selectids", selectids);
                        intent.putExtra("selectdesc", selectdesc);
                        mDetailBean.setReviews(null);
                        intent.putExtra("detailBean", mDetailBean);
                        intent.putExtra("pay_money", pay_money);
                        intent.putExtra("num", mNum);
                        startActivity(intent);
                    }
                }


                break;

        }
    }


    /**
     * Returns the total as a two-decimal display string and leaves the undivided total in
     * pay_money for the launch paths. The sale price is in hundredths, and for each group the
     * selected option's non-empty enumval adjusts it before the quantity is applied.
     */
    private String calulationPrice() {
        if (mDetailBean != null && !TextUtils.isEmpty(mDetailBean.getSaleprice())) {
            // pay_money starts from the sale price on every call, so repeated calls from the
            // quantity listener or tag taps do not compound the mNum multiplication.
            float salePrice = Float.parseFloat(mDetailBean.getSaleprice());
            pay_money = salePrice;
            for (int i = 0; mDetailBean.getSelectdescs() != null && i < mDetailBean.getSelectdescs().size(); i++) {

                List<ProductSelectesBean.EnumsBean> enumsBeans = mDetailBean.getSelectdescs().get(i).getEnums();
                if (enumsBeans != null && enumsBeans.size() > 0) {
                    // selectedPos must be a valid index into this group's options; the tag taps
                    // and resetSelections keep it so.
                    ProductSelectesBean.EnumsBean enumsBean = enumsBeans.get(mDetailBean.getSelectdescs().get(i).getSelectedPos());
                    if (!TextUtils.isEmpty(enumsBean.getEnumval())) {
                        boolean isUp = true;
                        if (enumsBean.getEnumval().matches("-")) {
                            isUp = false;
                        }
                        if (isUp) {
                            // In this branch parseFloat keeps any sign, so an enumval of 200
                            // raises a sale price of 1000 to 1200, and one of -300 lowers it to
                            // 700.
                            float extrPrice = Float.parseFloat(enumsBean.getEnumval().replace("\\+", ""));
                            if (pay_money == 0) {
                                pay_money = salePrice + extrPrice;
                            } else {
                                pay_money += extrPrice;
                            }

                        } else {
                            float extrPrice = Float.parseFloat(enumsBean.getEnumval().replace("-", ""));
                            if (pay_money == 0) {
                                pay_money = salePrice - extrPrice;
                            } else {
                                pay_money -= extrPrice;
                            }
                        }
                    }
                }
            }
        }
        // Worked through: a sale price of 1000, a selected option of 200 and a quantity of 2 give
        // (1000 + 200) * 2 = 2400, shown as 24.00.
        pay_money = pay_money * mNum;//计算数量
        return String.format("%.2f", pay_money / 100);
    }


    /**
     * The upload manager and token are kept between uploads, so each file in a batch reuses them.
     */
    private UploadManager mUploadManager;
    private String mUploadToken;

    /**
     * Asks the server for an upload token. On the success code it gets the Qiniu manager once and
     * starts uploading the first waiting file. A bad code, a missing manager or a request error
     * closes the wait dialog, which also clears mUploading.
     */
    private void getUpToken() {
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.shop.example/api/tool/file/uptoken");
        MyHttpManagerMiddle.postHttpCode(params, "获取七牛云文件上传令牌接口：", new MyHttpManagerMiddle.ResultProgressCallback<UploadToken>() {

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<UploadToken>>() {
                }.getType();
            }

            @Override
            public void onSuccess(String code, String msg, UploadToken uploadToken) {
                if (code.equals(getResources().getString(R.string.success_code))) {
                    if (mUploadManager == null) {
                        mUploadManager = QiniuUploadUtil.getQiniuUploadManager();
                    }
                    if (mUploadManager != null) {
                        mUploadToken = uploadToken.getUptoken();
                        if (mWaitFileList != null && mWaitFileList.size() > 0) {
                            // Only the first file is started here; the completion handler starts
                            // each following one, so uploads run one at a time.
                            uploadPicToQiniu(mWaitFileList.get(0));
                        }
                    } else {
                        dismissWaitDialog();
                    }
                } else {
                    dismissWaitDialog();
                    MyToast.makeMyText(getActivity(), msg);
                }

            }

            @Override
            public void onError(Throwable ex) {
                // A failed token request closes the wait dialog; no upload starts.
                dismissWaitDialog();
                MyToast.makeMyText(getActivity(), getResources().getString(R.string.failture_server));
            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {


            }

        });
    }

    /**
     * Paths still to upload, head first. The completion handler removes each entry after its
     * upload succeeds, so an empty list means every file has been stored.
     */
    private List<String> mWaitFileList = new ArrayList<>();
    private List<String> mFileKeys; //上传七牛之后的文件key值
    private boolean mUploading; // 上传中，直到等待框由 dismissWaitDialog 关闭

    /**
     * Builds a storage key for one file and queues the put. The key is recorded before the put, so
     * mFileKeys follows upload order.
     */
    private void uploadPicToQiniu(String url) {
        if (mUploadManager == null) {
            mUploadManager = QiniuUploadUtil.getQiniuUploadManager();
        }
        LoginBean loginBean = LoginHelperUtil.getLoginData();
        // Keys take the form day/userid/random UUID, with the day formatted as yyyyMMdd, or
        // day/random UUID when no one is logged in, so each upload gets its own key.
        String filekey = UUID.randomUUID().toString();
        if (loginBean != null) {
            filekey = TimeUtil.formatTime(System.currentTimeMillis(), "yyyyMMdd") + "/" + loginBean.getUserid() + "/" + filekey;
        } else {
            filekey = TimeUtil.formatTime(System.currentTimeMillis(), "yyyyMMdd") + "/" + filekey;
        }
        if (mFileKeys == null) {
            mFileKeys = new ArrayList<>();
        }
        mFileKeys.add(filekey);
        mUploadManager.put(
                url,
                filekey,
                mUploadToken,
                mUpCompletionHandler,
                mUploadOptions
        );
    }

    /**
     * Runs after each put. A successful upload drops the finished path and starts the next one;
     * after the last, the handler closes the wait dialog and opens the confirmation screen with
     * the picture keys.
     */
    private UpCompletionHandler mUpCompletionHandler = new UpCompletionHandler() {

        @Override
        public void complete(String key, ResponseInfo info,
                             JSONObject response) {
            String resinfo = JsonUtil.serialize(info);
            String responseJson = JsonUtil.serialize(response);
            Log.i("文件上传成功", "key=" + key + "|info=" + resinfo + "|responseJson=" + responseJson);
            // A failed upload stops here, so no order goes on with keys of files never stored.
            if (!info.isOK()) {
                dismissWaitDialog();
                MyToast.makeMyText(getActivity(), "图片上传失败，请重试");
                return;
            }
            if (mWaitFileList != null && mWaitFileList.size() > 0) {
                mWaitFileList.remove(0);
            }
            if (mWaitFileList != null && mWaitFileList.size() > 0) {
                uploadPicToQiniu(mWaitFileList.get(0));
            } else {
                dismissWaitDialog();
                Intent intent = new Intent(getActivity(), MakeSureOrderActivity.class);
                if (TASKTYPE.equals(orderType)) {
                    intent = new Intent(getActivity(), TaskMakeSureOrderActivity.class);
                }
                intent.putExtra("designerid", mDesignerid);
                String selectids = "";
                String selectdesc = "";
                for (int i = 0; mDetailBean.getSelectdescs() != null && i < mDetailBean.getSelectdescs().size(); i++) {

                    List<ProductSelectesBean.EnumsBean> enumsBeans = mDetailBean.getSelectdescs().get(i).getEnums();
                    if (enumsBeans != null && enumsBeans.size() > 0) {
                        ProductSelectesBean.EnumsBean enumsBean = enumsBeans.get(mDetailBean.getSelectdescs().get(i).getSelectedPos());
                        selectids += mDetailBean.getSelectdescs().get(i).getFieldid() + ":" + enumsBean.getEnumid() + ";";
                        selectdesc += mDetailBean.getSelectdescs().get(i).getFieldname() + ":" + enumsBean.getEnumname() + ";";
                    }
                }
                intent.putExtra("selectids", selectids);
                intent.putExtra("selectdesc", selectdesc);
                // Each key is followed by a semicolon, so two uploads give key1;key2; in upload
                // order.
                String selectimgs = "";
                for (String keyFile : mFileKeys) {
                    selectimgs = selectimgs + keyFile + ";";
                }
                intent.putExtra("selectimgs", selectimgs);
                mDetailBean.setReviews(null);
                intent.putExtra("detailBean", mDetailBean);
                intent.putExtra("pay_money", pay_money);
                intent.putExtra("num", mNum);
                startActivity(intent);
            }
        }


    };
    /**
     * Only the progress handler is set, and it just logs each file's percentage.
     */
    private UploadOptions mUploadOptions = new UploadOptions(null, null, false,
            new UpProgressHandler() {

                @Override
                public void progress(String key, double percent) {

                    Log.i("文件上传进度", key + ": " + percent);

                }
            }, null);

    /**
     * Resets the grid to a single add tile with currentPos -1, so a fresh view starts with no
     * pictures.
     */
    private void initPicRecycler() {
        currentPos = -1;
        mAdapterViewContent.getBaseAdapter().clear();
        List<DetailPicBean> choosePicBeanList = new ArrayList<>();
        DetailPicBean choosePicBean = new DetailPicBean();
        choosePicBean.setViewtype(1);
        choosePicBeanList.add(choosePicBean);
        mAdapterViewContent.updateDataFromServer(choosePicBeanList);
    }

    /**
     * Opens the login screen; both prepay requests call it when the server answers with the
     * session timeout code.
     */
    private void showLoginDialog() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
    }

    /**
     * Creates the payment-method dialog once. Picking Alipay or WeChat closes it, logs an
     * analytics event and requests the matching prepay data. The same remove-then-show step used
     * for the warning dialog handles an instance that is still attached.
     */
    private void showPayDialog() {
        if (payDialog == null) {
            payDialog = PayDialog.newInstance();
            payDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.tv_alipay:
                            if (payDialog != null) {
                                payDialog.dismiss();
                            }
                            MobclickAgent.onEvent(getActivity(), "package_ali_pay");
                            getPayZFBParams("Ali");

                            break;
                        case R.id.tv_wxpay:
                            if (payDialog != null) {
                                payDialog.dismiss();
                            }
                            MobclickAgent.onEvent(getActivity(), "package_wx_pay");
                            getPayParams("Wechat");
                            break;

                    }
                }
            });
        }
        if (!payDialog.isAdded()) {
            payDialog.show(getChildFragmentManager(), "payDialog");
        } else {
            getChildFragmentManager().beginTransaction().remove(payDialog).commit();
            payDialog.show(getChildFragmentManager(), "payDialog");
        }
    }


    /**
     * Created on the thread that builds the fragment, so the payment result posted from the Alipay
     * worker is handled there, where the toasts can be shown.
     */
    private Handler mApliHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    // Parses the raw Alipay result string and shows a toast for its status. Status
                    // 6001 shows nothing, and any status not listed is ignored.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (resultStatus.equals("9000")) {
                        Toast.makeText(getActivity(), "支付成功", Toast.LENGTH_SHORT).show();
                    } else if (resultStatus.equals("4000")) {
                        Toast.makeText(getActivity(), "请安装支付宝", Toast.LENGTH_SHORT).show();
                    } else if (resultStatus.equals("4001")) {
                        Toast.makeText(getActivity(), "订单参数错误", Toast.LENGTH_SHORT).show();
                    } else if (resultStatus.equals("6001")) {

                    } else if (resultStatus.equals("6002")) {
                        Toast.makeText(getActivity(), "网络连接异常", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }
        }

        ;
    };

    /**
     * PayTask.pay runs on a new thread with the sign from the prepay response, and its result
     * comes back to mApliHandler as message 0.
     */
    private void alipay() {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                String result = alipay.pay(mAliPaySign, true);
                Message msg = new Message();
                msg.what = 0;
                msg.obj = result;
                mApliHandler.sendMessage(msg);

            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * Requests WeChat prepay data for currentOrderCode. The success code passes the parsed PayBean
     * to PayUtil.weixinPay, the session timeout code opens login, and any other code shows the
     * server message.
     */
    private void getPayParams(String paytype) {
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.shop.example/api/shop/order/prepay");
        params.addQueryStringParameter("ordernum", currentOrderCode);
        params.addQueryStringParameter("bindtype", paytype);
        MyHttpManagerMiddle.postHttpCode(params, "获取支付参数接口：", new MyHttpManagerMiddle.ResultProgressCallback<PayBean>() {
            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<PayBean>>() {
                }.getType();
            }

            @Override
            public void onSuccess(String code, String msg, PayBean listbean) {
                dismissWaitDialog();
                // The wait dialog is closed before the code is checked, so every outcome ends it.
                if (getResources().getString(R.string.success_code).equals(code)) {
                    mPayBean = listbean;
                    PayUtil.weixinPay(getActivity(), mPayBean);
                } else if (getResources().getString(R.string.session_outtime).equals(code)) {
                    showLoginDialog();
                } else {
                    MyToast.makeMyText(getActivity(), msg);
                }

            }

            @Override
            public void onError(Throwable ex) {
                dismissWaitDialog();
                MyToast.makeMyText(getActivity(), getResources().getString(R.string.failture_server));


            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }
        });

    }

    /**
     * Same prepay request with the Ali bind type, but the response body is a plain string that is
     * kept as mAliPaySign and handed to alipay().
     */
    private void getPayZFBParams(String paytype) {
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.shop.example/api/shop/order/prepay");
        params.addQueryStringParameter("ordernum", currentOrderCode);
        params.addQueryStringParameter("bindtype", paytype);
        MyHttpManagerMiddle.postHttpCode(params, "获取支付参数接口：", new MyHttpManagerMiddle.ResultProgressCallback<String>() {
            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<String>>() {
                }.getType();
            }

            @Override
            public void onSuccess(String code, String msg, String listbean) {
                dismissWaitDialog();
                if (getResources().getString(R.string.success_code).equals(code)) {
                    mAliPaySign = listbean;
                    alipay();
                } else if (getResources().getString(R.string.session_outtime).equals(code)) {
                    showLoginDialog();
                } else {
                    MyToast.makeMyText(getActivity(), msg);
                }

            }

            @Override
            public void onError(Throwable ex) {
                dismissWaitDialog();
                MyToast.makeMyText(getActivity(), getResources().getString(R.string.failture_server));


            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }
        });

    }

    /**
     * 显示等待的对话框
     */
    public void showWaitProgressDialog(boolean shouldCanceledOnTouchOutside) {
        // Reuses the dialog while it exists. After dismissWaitDialog drops it, the next call
        // builds a new one with the upload message visible.
        if (mWaitDailog != null) {
            mWaitDailog.show();
        } else {
            mWaitDailog = LoadingDialogHelperUtil.createLoadingDialog(getContext(), null, false);
            TextView warn = (TextView) mWaitDailog.findViewById(R.id.warn_tv);
            warn.setVisibility(View.VISIBLE);
            warn.setText("正在上传图片...");
            mWaitDailog.show();
        }
        // Despite the parameter name, this sets whether the wait dialog can be cancelled; both
        // calls in this class pass true.
        mWaitDailog.setCancelable(shouldCanceledOnTouchOutside);
    }

    /**
     * Clears mUploading even when no dialog is showing, so any ending of the upload chain lets the
     * next submit start again. The dialog reference is dropped only when the dialog was showing.
     */
    public void dismissWaitDialog() {
        mUploading = false;
        if (mWaitDailog != null && mWaitDailog.isShowing()) {
            mWaitDailog.dismiss();
            mWaitDailog = null;
        }
    }
    /*选择的标签描述*/
    private List<String> selectsItemsDes;
    /**
     * Texts and ids of the selected options, filled only by the default and tapped tags. The
     * launch paths rebuild their strings from selectedPos instead.
     */
    private List<String> selectsItemsIds;
    //用于计算价格
    private float pay_money = 0;

    /**
     * Read at each submit, so it can be set at any time before the user confirms.
     */
    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }
}
