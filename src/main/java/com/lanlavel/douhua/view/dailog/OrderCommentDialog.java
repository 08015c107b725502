/*
 * Bottom-sheet dialog for reviewing an order, with a star score, review text and up to three
 * pictures chosen in a gallery activity. The pictures live in the grid adapter's list. That list
 * ends with an "add" placeholder item while there is still room, and picking, replacing and
 * deleting all edit it in place. On submit, the chosen picture paths are copied into a queue and
 * uploaded to Qiniu one at a time after an upload token is fetched; each completed upload starts
 * the next one. Once the queue is empty, the review is posted with the score, the text, and a
 * comma-joined list of the URLs from setData plus the generated file keys. A successful post sends
 * an EventBus event and closes the dialog.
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
import android.os.Build;
import android.os.Bundle;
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.net.bean.home.DetailPicBean;
import com.lanlavel.douhua.net.bean.home.ProductDetailBean;
import com.lanlavel.douhua.net.bean.order.MyOrderBean;
import com.lanlavel.douhua.net.bean.uploadfile.UploadToken;
import com.lanlavel.douhua.ui.login.LoginActivity;
import com.lanlavel.douhua.utils.qiniuCloud.QiniuUploadUtil;
import com.ixrorel.appframe.base.adapter.AdapterViewContent;
import com.ixrorel.appframe.base.adapter.MultiQuickAdapterImp;
import com.ixrorel.appframe.base.adapter.MultiViewHolder;
import com.ixrorel.appframe.utils.JsonUtil;
import com.ixrorel.appframe.view.Dialog.PermisionWarnDialog;
import com.ixrorel.middleware.eventbus.BaseEvent;
import com.ixrorel.middleware.extras.gallery.ImageSelectorActivity;
import com.ixrorel.middleware.extras.gallery.MyImageConfig;
import com.ixrorel.middleware.global.ConstantsMiddle;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.appframe.utils.DeviceUtil;
import com.ixrorel.middleware.utils.LoadingDialogHelperUtil;
import com.ixrorel.middleware.utils.login.LoginBean;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.utils.permision.CheckPermisionUtil;
import com.ixrorel.middleware.utils.time.TimeUtil;
import com.ixrorel.middleware.view.MyGridView.MyGridView;
import com.ixrorel.middleware.view.MyToast;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Acts as a DialogFragment, which receives the permission and activity results, and as the click
 * listener for the five stars, the close button and the submit button.
 */
public class OrderCommentDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Request code passed to requestPermissions, both directly and from the rationale dialog, and
     * matched again in onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;
    private MyGridView mygrid;
    private EditText comment;
    private TextView manyidu_tv, done_tv;
    private ImageView close_bt, star1, star2, star3, star4, star5;
    private Dialog mWaitDailog;

    /**
     * -1 means the next pictures from the gallery are inserted before the add tile; any other
     * value is the grid index of the picture to replace with the first selected path.
     */
    private int currentPos;

    private AdapterViewContent mAdapterViewContent;
    private ProductDetailBean mDetailBean;
    private List<ImageView> starsImageView = new ArrayList<>();
    /**
     * Satisfaction labels indexed directly by score, which ranges from 0 to 5, so the string array
     * must hold at least six entries.
     */
    private String[] scoresStr;

    /**
     * Sent as "itemid" when the review is submitted; it stays null unless setData was called
     * first.
     */
    private String mOrderDetailId;
    private String mPicUrl;
    private String mVideoUrl;
    private PermisionWarnDialog mPermisionWarnDialog;
    /**
     * Count of pressed stars, from 0 to 5. It starts at 5 to match every star being tagged "1" in
     * initView, and is sent as score * 20, so 3 stars gives "60".
     */
    private int score = 5;


    public OrderCommentDialog() {
        // Starts in append mode, so a first pick adds pictures instead of replacing one.
        currentPos = -1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the title bar and applies the bottom_dialog theme before the dialog window is
        // created.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.bottom_dialog);
        setCancelable(true);

    }

    @Override
    public void onStart() {
        super.onStart();
        // The window exists only from onStart on, so the size is set here. It is anchored to the
        // bottom, spans the full display width and is 70% of the screen height.
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Truncated to int, e.g. a 1920 px tall screen gives a 1344 px tall dialog.
        int height = (int) (DeviceUtil.getScreenHeight(getActivity()) * 0.7);
        getDialog().getWindow().setLayout(dm.widthPixels, height);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the final size comes from setLayout in onStart and not
        // from a container.
        View view = inflater.inflate(R.layout.order_comment_dailog, null);
        initView(view);
        return view;
    }

    /**
     * 设置传来的参数
     *
     * @param orderid 订单的id，不是商品的id
     * @param picurl
     * @param videourl
     */
    public void setData(String orderid, String picurl, String videourl) {
        // Stored as given, without checks; mPicUrl and mVideoUrl are left out of imgurls when
        // empty.
        mOrderDetailId = orderid;
        mPicUrl = picurl;
        mVideoUrl = videourl;
    }

    /**
     * 描述：控件赋值 以及点击事件注册
     *
     * @param view
     * @return void
     */
    private void initView(View view) {
        mygrid = (MyGridView) view.findViewById(R.id.mygrid);
        done_tv = (TextView) view.findViewById(R.id.done_tv);
        close_bt = (ImageView) view.findViewById(R.id.close_bt);
        comment = (EditText) view.findViewById(R.id.comment);
        star1 = (ImageView) view.findViewById(R.id.star1);
        star2 = (ImageView) view.findViewById(R.id.star2);
        star3 = (ImageView) view.findViewById(R.id.star3);
        star4 = (ImageView) view.findViewById(R.id.star4);
        star5 = (ImageView) view.findViewById(R.id.star5);
        manyidu_tv = (TextView) view.findViewById(R.id.manyidu_tv);

        // Loaded once here; showScoreLevel reads it on every star tap.
        scoresStr = getResources().getStringArray(R.array.score);

        // Cleared first so that a second view creation does not append duplicate stars to the
        // field-initialized list.
        starsImageView.clear();
        starsImageView.add(star1);
        starsImageView.add(star2);
        starsImageView.add(star3);
        starsImageView.add(star4);
        starsImageView.add(star5);

        // Tag "1" marks a star as pressed. All five start pressed, consistent with score = 5.
        for (int i = 0; i < starsImageView.size(); i++) {
            starsImageView.get(i).setTag("1");
        }

        star1.setOnClickListener(this);
        star2.setOnClickListener(this);
        star3.setOnClickListener(this);
        star4.setOnClickListener(this);
        star5.setOnClickListener(this);
        done_tv.setOnClickListener(this);
        close_bt.setOnClickListener(this);

        // Creates the adapter and seeds the grid with only the add tile.
        initPicRecycler();
        if (mDetailBean == null) {
        }

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * 设置mygrid的适配器
     */
    private MultiQuickAdapterImp<DetailPicBean> getAdapterImp() {
        // Builds the grid's two item kinds: the viewtype value indexes getBaseItemResource, so 0
        // is a picture cell and 1 is the add tile.
        return new MultiQuickAdapterImp<DetailPicBean>() {
            @Override
            public int[] getBaseItemResource() {
                return new int[]{R.layout.select_pic_item, R.layout.select_add_item};
            }

            @Override
            public void convert(MultiViewHolder holder, final DetailPicBean item, final int position, int viewtype) {

                switch (viewtype) {
                    case 0:
                        FrameLayout container = (FrameLayout) holder.getView(R.id.container);
                        ViewGroup.LayoutParams params = container.getLayoutParams();
                        // Each cell is a third of the screen width less 30 dp, e.g. on a 1080 px
                        // wide screen at 3x density (30 dp = 90 px), (1080 - 90) / 3 = 330 px
                        // tall.
                        params.height = (DeviceUtil.getScreenWidth(x.app()) - DeviceUtil.dipToPX(x.app(), 30)) / 3;
                        container.setLayoutParams(params);


                        holder.setImageUrl(R.id.pic_iv, item.getPic(), R.mipmap.default_image);

                        holder.setClickLisenter(R.id.pic_iv, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Records which picture to replace; onActivityResult overwrites
                                // that entry with the first returned path.
                                currentPos = position;

                                // Returns false while permission is missing; the grant callback
                                // does not reopen the picker, so the user taps again.
                                if (checkPermissionREAD_EXTERNAL_STORAGE(getActivity())) {
                                    imgChoose(1);
                                }
                            }
                        });

                        holder.setClickLisenter(R.id.iv_delete, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Edits the adapter's own list in place, then restores an add tile
                                // at the end if none is there. Example: three pictures with no
                                // tile; deleting one leaves two, and a tile is appended.
                                List<DetailPicBean> list = mAdapterViewContent.getBaseAdapter().getList();
                                list.remove(position);
                                if (list.get(list.size() - 1).getViewtype() != 1) {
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
                            public void onClick(View v) {
                                // Switches to append mode so onActivityResult inserts new pictures
                                // before this tile.
                                currentPos = -1;
                                List<DetailPicBean> templist = mAdapterViewContent.getBaseAdapter().getList();

                                if (checkPermissionREAD_EXTERNAL_STORAGE(getActivity())) {
                                    // Remaining slots, as the list includes the tile itself.
                                    // Example: one picture plus the tile is size 2, so up to 3 - 1
                                    // = 2 more may be picked.
                                    imgChoose(MAX_PIC_NUM - (templist.size() - 1));
                                }
                            }
                        });

                        break;
                    default:

                }
            }
        };
    }

    /**
     * Lazily creates one warning dialog whose confirm button opens this app's system settings
     * page.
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
        try {
            // A dialog already attached is removed and shown again. An exception from show, such
            // as after the state has been saved, is caught and only logged.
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
     * Opens the gallery with an empty preselection, the camera option, multi-select, and at most
     * num pictures; the paths come back to onActivityResult under "select_result".
     */
    private void imgChoose(int num) {
        ArrayList<String> pathList = new ArrayList<String>();   //用户存放当前选中的图片
        MyImageConfig myImageConfig = new MyImageConfig();
        myImageConfig.setPathList(pathList);//存放当前选中的图片
        myImageConfig.setShowCamera(true); // 显示拍照按钮
        myImageConfig.setFilePath(ConstantsMiddle.PICTURE_CACHE_PATH); //图片缓存路径 拍照之后生成的原图地址和裁剪后的图片地址
        myImageConfig.setMutiSelect(true); //多选
        myImageConfig.setMaxSize(num); //最多可选数量

        Intent intent = new Intent(getContext(),
                ImageSelectorActivity.class);
        intent.putExtra("config", myImageConfig);
        // Started from the fragment, so the result is delivered to this fragment's
        // onActivityResult.
        startActivityForResult(intent, 1);
    }

    /**
     * Upper limit on pictures per review, counting only picture items and not the add tile.
     */
    private final int MAX_PIC_NUM = 3;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so every successful result delivered here is treated
        // as a picture selection.
        if (resultCode == Activity.RESULT_OK) {
            // A non-empty result becomes new picture beans with no viewtype set, so they render as
            // picture cells.
            ArrayList<String> heads = data.getStringArrayListExtra("select_result");
            if (heads != null && heads.size() > 0) {
                List<DetailPicBean> choosePicBeanList = new ArrayList<>();
                for (int i = 0; i < heads.size(); i++) {
                    DetailPicBean choosePicBean = new DetailPicBean();
                    choosePicBean.setPic(heads.get(i));
                    choosePicBeanList.add(choosePicBean);
                }
                List<DetailPicBean> templist = mAdapterViewContent.getBaseAdapter().getList();
                if (currentPos == -1) {
                    // Inserts before the add tile at the end. Example: [p1, tile] plus two new
                    // paths gives [p1, p2, p3, tile], size 4 > 3, so the tile is removed to keep
                    // three pictures.
                    templist.addAll(templist.size() - 1, choosePicBeanList);
                    if (templist.size() > MAX_PIC_NUM) {
                        templist.remove(templist.size() - 1);
                    }
                } else {
                    // Replace mode uses only the first returned path, matching imgChoose(1) from a
                    // picture tap.
                    templist.get(currentPos).setPic(heads.get(0));
                }
                // Pushes the edited list back so the grid redraws.
                mAdapterViewContent.updateDataFromServer(templist);
            }
        }
    }

    /**
     * 检查文件读取权限
     *
     * @return boolean
     */
    public boolean checkPermissionREAD_EXTERNAL_STORAGE(
            final Context context) {
        // Runtime permissions only exist from Android M on; older versions return true without
        // checking.
        int currentapiVersion = Build.VERSION.SDK_INT;
        boolean permision = true;
        if (currentapiVersion >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                // The context is cast to Activity for the rationale check, so callers pass
                // getActivity().
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    // When the system recommends a rationale, the request is deferred to the
                    // alert's positive button; otherwise the request goes straight out. In both
                    // cases this call returns false.
                    showDialog("文件读取", context, Manifest.permission.READ_EXTERNAL_STORAGE);
                } else {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                }
                permision = false;
            } else {
                permision = true;
            }
        }

        return permision;
    }

    public void showDialog(String msg, final Context context,
                           final String permission) {
        // The alert is cancelable. Only the positive button requests the permission, so dismissing
        // it leaves the permission unrequested.
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setCancelable(true);
        alertBuilder.setTitle("权限提醒");
        alertBuilder.setMessage(msg + "权限是必须要开启的，请在手机系统设置里打开该权限");
        alertBuilder.setPositiveButton(android.R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Uses the fragment's requestPermissions, so the result comes back to this
                        // fragment's onRequestPermissionsResult.
                        requestPermissions(
                                new String[]{permission},
                                MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                    }
                });
        AlertDialog alert = alertBuilder.create();
        alert.show();
    }

    /**
     * 权限请求之后点击允许或者禁止之后，会来到这里
     *
     * @param requestCode  这里主要是用来区分是哪个
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                // A grant takes no further action. A denial only shows a toast asking the user to
                // enable the permission in settings.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    MyToast.makeMyText(getActivity(),
                            "文件读取权限被禁止,请在系统设置里手动开启");
                }
            }
            break;
            default:
                // Other request codes are passed to the default handling.
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_bt:
                dismiss();
                break;
            case R.id.done_tv:
                // An empty review text blocks submission. The score and pictures are optional.
                if (TextUtils.isEmpty(comment.getText().toString())) {
                    MyToast.makeMyText(getContext(), "请填写评论后再提交");
                } else {
                    //提交评论
                    done_tv.setEnabled(false);
                    // The button stays disabled until a request or upload fails, which blocks a
                    // second submission. The wait dialog is not cancelable while files upload.
                    showWaitProgressDialog(false);
                    if (mWaitFileList == null) {
                        mWaitFileList = new ArrayList<>();
                    }
                    // The queue and the key list are reset on every submit, so a retry after a
                    // failure starts over without stale keys.
                    mWaitFileList.clear();
                    if (mFileKeys != null) {
                        mFileKeys.clear();
                    }
                    // Only non-placeholder items are queued, in grid order, which is also the
                    // order of the keys in imgurls.
                    List<DetailPicBean> templist = mAdapterViewContent.getBaseAdapter().getList();
                    for (DetailPicBean picBean : templist) {
                        if (picBean.getViewtype() != 1) {
                            mWaitFileList.add(picBean.getPic());
                        }
                    }
                    // With pictures, the chain runs token request, then sequential uploads, then
                    // submission; without pictures, the review is posted at once.
                    if (mWaitFileList.size() > 0) {
                        //圖片文件 上传到七牛
                        getUpToken();
                    } else {
                        //直接发起评论
                        sumbCommentData();
                    }

                }
                break;
            case R.id.star1:
                // Stars map to indexes 0 to 4 in layout order.
                showScoreLevel(0);
                break;
            case R.id.star2:
                showScoreLevel(1);
                break;
            case R.id.star3:
                showScoreLevel(2);
                break;
            case R.id.star4:
                showScoreLevel(3);
                break;
            case R.id.star5:
                showScoreLevel(4);
                break;
            default:
                break;
        }

    }

    /**
     * 描述：评论分数控件的点击响应
     *
     * @param index
     * @return void
     */
    private void showScoreLevel(int index) {
        // Pressed stars always form a run ending at the last star. Tapping a pressed star
        // unpresses it and every star before it. Example: all pressed, tap index 2: score = 5 - 2
        // - 1 = 2, stars 0 to 2 go normal, and stars 3 and 4 stay pressed.
        if ("1".equals(starsImageView.get(index).getTag())) {
            score = starsImageView.size() - index - 1;
            for (int i = 0; i < index + 1; i++) {
                starsImageView.get(i).setTag("0");
                starsImageView.get(i).setImageResource(R.mipmap.star_normal);
            }
        } else {
            // Tapping an unpressed star presses it and every star after it. Example: tap index 1
            // gives score = 5 - 1 = 4, with stars 4 down to 1 pressed.
            score = starsImageView.size() - index;
            for (int i = starsImageView.size() - 1; i >= index; i--) {
                starsImageView.get(i).setTag("1");
                starsImageView.get(i).setImageResource(R.mipmap.star_pressed);
            }
        }

        // Shows the label for the new score; score can reach 0, so index 0 must exist.
        manyidu_tv.setText(scoresStr[score]);
    }

    /********************************* 七牛相关参数 *************************************/

    private List<String> mFileKeys;//文件名集合
    /**
     * Token from getUpToken, reused for every file in one submission.
     */
    private String mUploadToken;//文件上传令牌
    private UploadManager mUploadManager;
    private final float THRESHOLD = 0.5f;


    /**
     * 获取七牛文件上传令牌
     */
    private void getUpToken() {
        // The response body is parsed as ResponseMessage<UploadToken> using the type from getType.
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.shop.example/api/tool/file/uptoken");
        MyHttpManagerMiddle.postHttpCode(params, "获取七牛云文件上传令牌接口：", new MyHttpManagerMiddle.ResultProgressCallback<UploadToken>() {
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

            @Override
            public void onSuccess(String code, String msg, UploadToken token) {
                // Only the app's success code proceeds. Any other code closes the wait dialog,
                // re-enables submit and shows the server message.
                if (code.equals(getResources().getString(R.string.success_code))) {
                    // The upload manager is created once and kept for later submissions. If it
                    // cannot be obtained, the submission is aborted with a server-failure toast.
                    if (mUploadManager == null) {
                        mUploadManager = QiniuUploadUtil.getQiniuUploadManager();
                    }
                    if (mUploadManager != null) {
                        mUploadToken = token.getUptoken();
                        if (mWaitFileList != null && mWaitFileList.size() > 0) {
                            // Starts only the first upload; the completion handler takes each next
                            // file from the queue head.
                            uploadPicToQiniu(mWaitFileList.get(0));
                        }
                    } else {
                        dismissWaitDialog();
                        done_tv.setEnabled(true);
                        MyToast.makeMyText(getActivity(), getString(R.string.failture_server));
                    }
                } else {
                    dismissWaitDialog();
                    done_tv.setEnabled(true);
                    MyToast.makeMyText(getActivity(), msg);
                }
            }

            @Override
            public void onError(Throwable ex) {
                // A failed token request closes the wait dialog and lets the user submit again.
                dismissWaitDialog();
                done_tv.setEnabled(true);
            }

            @Override
            public void onCancelled(String ex) {
            }
        });
    }

    /**
     * Queue of local picture paths still to upload; the head is the file currently uploading.
     */
    private List<String> mWaitFileList = new ArrayList<>();

    /**
     * 上传图片到七牛云
     *
     * @param url
     */
    private void uploadPicToQiniu(String url) {
        // Key format is date/userid/uuid when logged in, else date/uuid, e.g.
        // "20240101/42/<uuid>". The random UUID keeps keys distinct even for the same file picked
        // twice.
        if (mUploadManager == null) {
            mUploadManager = QiniuUploadUtil.getQiniuUploadManager();
        }
        LoginBean loginBean = LoginHelperUtil.getLoginData();
        String filekey = UUID.randomUUID().toString();
        if (loginBean != null) {
            filekey = TimeUtil.formatTime(System.currentTimeMillis(), "yyyyMMdd") + "/" + loginBean.getUserid() + "/" + filekey;
        } else {
            filekey = TimeUtil.formatTime(System.currentTimeMillis(), "yyyyMMdd") + "/" + filekey;
        }
        if (mFileKeys == null) {
            mFileKeys = new ArrayList<>();
        }
        // The key is recorded before the upload finishes. A failure stops the chain in the
        // completion handler, so no review is posted with these keys.
        mFileKeys.add(filekey);
        mUploadManager.put(url, filekey, mUploadToken, mUpCompletionHandler, mUploadOptions);//上传图片七牛的
    }

    private UpCompletionHandler mUpCompletionHandler = new UpCompletionHandler() {
        @Override
        public void complete(String key, ResponseInfo info, JSONObject response) {
            // Logs the key, response info and body for every completion, failed ones included,
            // before the status is checked.
            String resinfo = JsonUtil.serialize(info);
            String responseJson = JsonUtil.serialize(response);
            Log.i("文件上传成功", "key=" + key + "|info=" + resinfo + "|responseJson=" + responseJson);
            // A failed upload stops here, so no review is submitted with keys of files never stored.
            if (!info.isOK()) {
                dismissWaitDialog();
                done_tv.setEnabled(true);
                MyToast.makeMyText(getActivity(), "图片上传失败，请重试");
                return;
            }
            // Drops the finished head so the queue shrinks by one per successful upload. With
            // three files, the chain runs three uploads and then submits.
            if (mWaitFileList != null && mWaitFileList.size() > 0) {
                mWaitFileList.remove(0);
            }
            if (mWaitFileList != null && mWaitFileList.size() > 0) {
                uploadPicToQiniu(mWaitFileList.get(0));
            } else {
                // The wait dialog is closed before submission and is not reopened for the review
                // request.
                dismissWaitDialog();
                //发起请求，提交评论
                sumbCommentData();
            }
        }
    };
    /**
     * Qiniu upload options with no custom parameters, no MIME type, CRC checking off and no
     * cancellation signal; the only custom behavior is logging progress.
     */
    private UploadOptions mUploadOptions = new UploadOptions(
            null,
            null,
            false,
            new UpProgressHandler() {
                public void progress(String key, double percent) {
                    Log.i("文件上传进度", key + ": " + percent);
                }
            },
            null);

    /**
     * 跳到登录页面
     */
    private void showLoginDialog() {
        // Opens the login screen as a new activity; it does not close this dialog.
        startActivity(new Intent(getActivity(), LoginActivity.class));
    }


    /**
     * Reuses the dialog if it still exists; otherwise it builds a new one. The argument is applied
     * through setCancelable, so passing false blocks back-button dismissal.
     */
    public void showWaitProgressDialog(boolean shouldCanceledOnTouchOutside) {
        if (mWaitDailog != null) {
            mWaitDailog.show();
        } else {
            mWaitDailog = LoadingDialogHelperUtil.createLoadingDialog(getContext(), null, false);
            mWaitDailog.show();
        }
        mWaitDailog.setCancelable(shouldCanceledOnTouchOutside);
    }

    public void dismissWaitDialog() {
        // Clears the field only when the dialog was showing, so the next showWaitProgressDialog
        // builds a new loading dialog.
        if (mWaitDailog != null && mWaitDailog.isShowing()) {
            mWaitDailog.dismiss();
            mWaitDailog = null;
        }
    }


    private void initPicRecycler() {
        // Must run after mygrid is found, since the adapter is attached to it here.
        mAdapterViewContent = new AdapterViewContent<>(getContext(), DetailPicBean.class);
        mygrid.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImp()));

        currentPos = -1;
        // Starts from an empty list holding one add tile, and resets to append mode.
        mAdapterViewContent.getBaseAdapter().clear();
        List<DetailPicBean> choosePicBeanList = new ArrayList<>();
        DetailPicBean choosePicBean = new DetailPicBean();
        choosePicBean.setViewtype(1);
        choosePicBeanList.add(choosePicBean);
        mAdapterViewContent.updateDataFromServer(choosePicBeanList);
    }

    private void sumbCommentData() {
        // itemid, csr and text go in the body, while imgurls goes in the query string.
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.shop.example/api/smarket/goods/review");
        params.addBodyParameter("itemid", mOrderDetailId);
        // Converts 0 to 5 stars to 0 to 100, e.g. 4 stars becomes "80".
        params.addBodyParameter("csr", "" + (score * 20));
        params.addBodyParameter("text", comment.getText().toString());
        // Joins the non-empty values with commas in this order: picture URL, video URL, then the
        // uploaded keys. Example: pic "a", no video, keys k1 and k2 give "a,k1,k2"; with neither
        // URL, the first key starts the string, giving "k1,k2".
        String urls = "";
        if (!TextUtils.isEmpty(mPicUrl)) {
            urls = mPicUrl;
        }
        if (!TextUtils.isEmpty(mVideoUrl)) {
            urls = TextUtils.isEmpty(urls) ? mVideoUrl : urls + "," + mVideoUrl;
        }
        if (mFileKeys != null && mFileKeys.size() > 0) {
            for (int i = 0; i < mFileKeys.size(); i++) {
                if (!TextUtils.isEmpty(urls)) {
                    urls = urls + "," + mFileKeys.get(i);
                } else {
                    if (i == 0) {
                        urls = urls + mFileKeys.get(i);
                    } else {
                        urls = urls + "," + mFileKeys.get(i);
                    }
                }
            }
        }
        params.addQueryStringParameter("imgurls", urls);
        MyHttpManagerMiddle.postHttpCode(params, "提交用户评价接口：", new MyHttpManagerMiddle.ResultProgressCallback<MyOrderBean>() {
            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<MyOrderBean>>() {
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

            @Override
            public void onSuccess(String code, String msg, MyOrderBean listbean) {
                dismissWaitDialog();
                // Success posts a BaseEvent with opertype 1000 through the default EventBus, then
                // closes the dialog. Any other code re-enables submit and shows the server
                // message.
                if (getResources().getString(R.string.success_code).equals(code)) {
                    MyToast.makeMyText(getActivity(), "感谢您的评价，评价成功");
                    BaseEvent baseEvent = new BaseEvent();
                    baseEvent.setOpertype(1000);
                    EventBus.getDefault().post(baseEvent);
                    dismiss();
                } else {
                    done_tv.setEnabled(true);
                    MyToast.makeMyText(getActivity(), msg);
                }
            }

            @Override
            public void onError(Throwable ex) {
                // A network error closes the wait dialog and re-enables submit. The uploaded keys
                // stay in mFileKeys until the next submit clears them.
                dismissWaitDialog();
                done_tv.setEnabled(true);
                MyToast.makeMyText(getActivity(), getString(R.string.failture_server));
            }

            @Override
            public void onCancelled(String ex) {
            }
        });
    }


}
