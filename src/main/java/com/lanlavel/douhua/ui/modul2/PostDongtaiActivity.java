/*
 * Post composer whose picked media lives in one grid list. Each item carries a viewtype: 0 for an
 * image, 1 for the add tile, 2 for a video. addPics, removeItem and onActivityResult keep that
 * list in shape, and add_ll is visible only while the list is empty. Publishing first copies the
 * image or video paths into mWaitFileList and fetches an upload token. The files are then uploaded
 * one after another, each generated key appended to mFileKeys. Last, the text, keys, tags, product
 * and position are posted to the app server. Subclasses change the protected fields to restrict
 * media or target another section.
 */
package com.lanlavel.douhua.ui.modul2;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.JzvdStd;

import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempTitleBarActivity;
import com.lanlavel.douhua.net.bean.home.ChoosePicBean;
import com.lanlavel.douhua.net.bean.home.TagBean;
import com.lanlavel.douhua.net.bean.home.VideoBean;
import com.lanlavel.douhua.net.bean.uploadfile.ImageSourcesBean;
import com.lanlavel.douhua.net.bean.uploadfile.UploadToken;
import com.lanlavel.douhua.ui.mine.drawer.SearchStoreGoodActivity;
import com.lanlavel.douhua.utils.qiniuCloud.QiniuUploadUtil;
import com.ixrorel.appframe.base.adapter.AdapterViewContent;
import com.ixrorel.appframe.base.adapter.MultiQuickAdapterImp;
import com.ixrorel.appframe.base.adapter.MultiViewHolder;
import com.ixrorel.appframe.utils.DeviceUtil;
import com.ixrorel.appframe.utils.JsonUtil;
import com.ixrorel.appframe.view.titlebar.Titlebar;
import com.ixrorel.middleware.extras.gallery.ImageSelectorActivity;
import com.ixrorel.middleware.extras.gallery.MyImageConfig;
import com.ixrorel.middleware.extras.gallery.videoselector.VideoSelectorActivity;
import com.ixrorel.middleware.global.ConstantsMiddle;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.NetConstants;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.login.LoginBean;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.ixrorel.middleware.utils.login.Posinfo;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.utils.time.TimeUtil;
import com.ixrorel.middleware.view.MyGridView.MyGridView;
import com.ixrorel.middleware.view.MyToast;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 发布动态（抖画圈）：文字 + 最多9张图片或一个视频，可带话题、可关联商品。
 * extras："themeName" 话题；"goodid"/"goodname"/"saleprice" 关联的商品（选商品页再次打开本页时走onNewIntent）；
 * "picFilterUrl" 滤镜处理后的本地图片，直接加入图片列表。
 * 文件先逐个传到七牛，再把文件key发布到自己的服务器。
 */
@ContentView(R.layout.activity_post_dongtai)
public class PostDongtaiActivity extends TempTitleBarActivity implements View.OnClickListener {

    @ViewInject(R.id.theme_tv)
    private TextView theme_tv;
    @ViewInject(R.id.content_et)
    private EditText content_et;
    @ViewInject(R.id.add_ll)
    private LinearLayout add_ll;
    @ViewInject(R.id.add_pic_bt)
    private TextView add_pic_bt;
    @ViewInject(R.id.add_video_bt)
    private TextView add_video_bt;
    @ViewInject(R.id.recyclerView)
    private MyGridView recyclerView;
    @ViewInject(R.id.goodinfo_ll)
    private LinearLayout goodinfo_ll;
    @ViewInject(R.id.good_name)
    private TextView good_name;
    @ViewInject(R.id.good_price)
    private TextView good_price;

    private static final int MAX_PIC_NUM = 9;//最多9张图
    /**
     * Request codes: REQUEST_PIC and REQUEST_VIDEO tell onActivityResult which picker returned,
     * and REQUEST_PERMISSION matches the storage permission prompt.
     */
    private static final int REQUEST_PIC = 1;
    private static final int REQUEST_VIDEO = 2;
    private static final int REQUEST_PERMISSION = 123;

    /**
     * 发布到的版块，子类修改
     */
    protected String mMenuid = "220001";
    protected String mPageTitle = "发布动态";
    /**
     * Read in operationUI to show or hide the entry buttons. When mCanChoosePic is false,
     * publishing also demands at least one file.
     */
    protected boolean mCanChoosePic = true;
    protected boolean mCanChooseVideo = true;
    protected boolean mCanLinkGood = true;

    private String mThemeName;
    private String mGoodid;
    /**
     * Read once in findExtras and added as the first image in operationUI.
     */
    private String mPicFilterUrl;

    private AdapterViewContent<ChoosePicBean> mAdapterViewContent;
    private UploadManager mUploadManager;
    /**
     * Fetched once per publish and reused for every file of that run.
     */
    private String mUploadToken;
    /**
     * Set while scanning the list at publish time, and decides which endpoint postToOwnServer
     * calls.
     */
    private boolean mIsVideo;
    /**
     * Paths still to upload. The head is removed after each successful upload, so the list doubles
     * as the progress queue.
     */
    private List<String> mWaitFileList = new ArrayList<>();
    /**
     * One generated key per file, in upload order; cleared at the start of each publish.
     */
    private List<String> mFileKeys = new ArrayList<>();

    @Override
    protected void setLayoutView() {
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Java runs subclass field initializers before any lifecycle method, so a subclass value
        // for mPageTitle is already in place here.
        getTitlebar().bindValue(new Titlebar.TitleBuilder(this)
                .title(mPageTitle)
                .menuButton("发布", null)
                .backButton("取消", null));
    }

    @Override
    protected void findExtras() {
        mThemeName = getIntent().getStringExtra("themeName");
        mPicFilterUrl = getIntent().getStringExtra("picFilterUrl");
        setGoodData(getIntent());
    }

    @Override
    protected void findViews() {
    }

    @Override
    protected void setListeners() {
        add_pic_bt.setOnClickListener(this);
        add_video_bt.setOnClickListener(this);
        goodinfo_ll.setOnClickListener(this);
    }

    @Override
    protected void init() {
        mAdapterViewContent = new AdapterViewContent<>(this, ChoosePicBean.class);
        // The grid starts empty, and add_ll stays the entry point until media is added.
        recyclerView.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImp()));
    }

    @Override
    protected void operationUI() {
        add_pic_bt.setVisibility(mCanChoosePic ? View.VISIBLE : View.GONE);
        add_video_bt.setVisibility(mCanChooseVideo ? View.VISIBLE : View.GONE);
        goodinfo_ll.setVisibility(mCanLinkGood ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(mThemeName)) {
            theme_tv.setVisibility(View.VISIBLE);
            // Shown as #name#, the same form postToOwnServer puts in front of the title.
            theme_tv.setText("#" + mThemeName + "#");
        }
        //滤镜处理过的图片直接加入
        if (!TextUtils.isEmpty(mPicFilterUrl)) {
            // Goes through addPics so the add tile is appended; one filtered picture gives [image,
            // add].
            List<String> pics = new ArrayList<>();
            pics.add(mPicFilterUrl);
            addPics(pics);
        }
    }

    @Override
    protected void clearMemory() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only the product extras are read here, so the topic, text and media already entered stay
        // as they are.
        super.onNewIntent(intent);
        //从选商品页回来
        setGoodData(intent);
    }

    @Override
    public void onBackPressed() {
        // Lets the video player leave full screen first; the activity closes only when the player
        // did not consume the press.
        if (JzvdStd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * 关联的商品，售价单位为分
     */
    private void setGoodData(Intent intent) {
        String goodid = intent.getStringExtra("goodid");
        // Without a goodid nothing changes, so a product linked earlier is kept.
        if (TextUtils.isEmpty(goodid)) {
            return;
        }
        mGoodid = goodid;
        // If the views are not bound yet, only mGoodid is stored and no name or price is shown.
        if (good_name != null) {
            good_name.setText(intent.getStringExtra("goodname"));
            String saleprice = intent.getStringExtra("saleprice");
            if (!TextUtils.isEmpty(saleprice)) {
                // The price arrives in cents: "1999" becomes 1999 / 100f = 19.99, shown as ￥19.99.
                // Integer.parseInt throws on a non-numeric string.
                good_price.setText("￥" + String.format("%.2f", Integer.parseInt(saleprice) / 100f));
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_pic_bt:
                // When permission is missing, the system prompt is shown and the click does
                // nothing more; the user must tap again after granting.
                if (checkReadPermission()) {
                    imgChoose(MAX_PIC_NUM);
                }
                break;
            case R.id.add_video_bt:
                if (checkReadPermission()) {
                    videoChoose();
                }
                break;
            case R.id.goodinfo_ll:
                //选商品，选好后重新打开本页
                Intent intent = new Intent(this, SearchStoreGoodActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
        }
    }

    private boolean checkReadPermission() {
        // Below API 23 storage permission is granted at install time, so this returns true
        // straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION) {
            // Only a denial produces a message; a grant does not reopen the picker.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                MyToast.makeMyText(this, "文件读取权限被禁止,请在系统设置里手动开启");
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    //选择图片
    private void imgChoose(int num) {
        MyImageConfig myImageConfig = new MyImageConfig();
        myImageConfig.setPathList(new ArrayList<String>());
        myImageConfig.setShowCamera(true);
        myImageConfig.setFilePath(ConstantsMiddle.PICTURE_CACHE_PATH);
        myImageConfig.setMutiSelect(true);
        // num is the maximum selection: 9 from the button, or the remaining count from the add
        // tile.
        myImageConfig.setMaxSize(num);
        Intent intent = new Intent(this, ImageSelectorActivity.class);
        intent.putExtra("config", myImageConfig);
        startActivityForResult(intent, REQUEST_PIC);
    }

    //选择视频
    private void videoChoose() {
        MyImageConfig myImageConfig = new MyImageConfig();
        myImageConfig.setPathList(new ArrayList<String>());
        myImageConfig.setShowCamera(true);
        myImageConfig.setFilePath(ConstantsMiddle.PICTURE_CACHE_PATH);
        // Single selection in video mode; onActivityResult uses only the first returned path.
        myImageConfig.setMutiSelect(false);
        myImageConfig.setIsOpenVideo(true);
        Intent intent = new Intent(this, VideoSelectorActivity.class);
        intent.putExtra("config", myImageConfig);
        startActivityForResult(intent, REQUEST_VIDEO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers and empty selections leave the grid untouched.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        List<String> paths = data.getStringArrayListExtra("select_result");
        if (paths == null || paths.size() == 0) {
            return;
        }
        if (requestCode == REQUEST_PIC) {
            addPics(paths);
        } else if (requestCode == REQUEST_VIDEO) {
            //一个视频，替换入口
            List<ChoosePicBean> list = new ArrayList<>();
            ChoosePicBean bean = new ChoosePicBean();
            bean.setPic(paths.get(0));
            bean.setViewtype(2);
            list.add(bean);
            add_ll.setVisibility(View.GONE);
            mAdapterViewContent.updateDataFromServer(list);
        }
    }

    /**
     * 加入图片，末尾保留加号，最多9张
     */
    private void addPics(List<String> paths) {
        // Works on a copy, and the adapter's data is replaced only through updateDataFromServer.
        List<ChoosePicBean> list = new ArrayList<>(mAdapterViewContent.getBaseAdapter().getList());
        //去掉末尾的加号
        if (list.size() > 0 && list.get(list.size() - 1).getViewtype() == 1) {
            list.remove(list.size() - 1);
        }
        for (String path : paths) {
            // Paths beyond nine are dropped without notice; 7 images plus 4 picked keeps only 2 of
            // the new ones.
            if (list.size() >= MAX_PIC_NUM) {
                break;
            }
            ChoosePicBean bean = new ChoosePicBean();
            bean.setPic(path);
            list.add(bean);
        }
        // The add tile comes back only below nine, so a full grid has no tile.
        if (list.size() < MAX_PIC_NUM) {
            ChoosePicBean add = new ChoosePicBean();
            add.setViewtype(1);
            list.add(add);
        }
        // Hides the large entry buttons once the grid has content.
        add_ll.setVisibility(View.GONE);
        mAdapterViewContent.updateDataFromServer(list);
    }

    private MultiQuickAdapterImp<ChoosePicBean> getAdapterImp() {
        return new MultiQuickAdapterImp<ChoosePicBean>() {
            @Override
            public int[] getBaseItemResource() {
                // viewtype 0 图片，1 加号，2 视频
                return new int[]{R.layout.drawer_pic_item, R.layout.post_drawer_add_item, R.layout.drawer_video_item};
            }

            @Override
            public void convert(MultiViewHolder holder, final ChoosePicBean item, final int position, int viewtype) {
                //每格宽度的三分之一
                FrameLayout container = (FrameLayout) holder.getView(R.id.container);
                ViewGroup.LayoutParams params = container.getLayoutParams();
                // For example, a 1080px-wide screen at 3x density gives (1080 - 90) / 3 = 330px.
                params.height = (DeviceUtil.getScreenWidth(PostDongtaiActivity.this) - DeviceUtil.dipToPX(PostDongtaiActivity.this, 30)) / 3;
                container.setLayoutParams(params);
                switch (viewtype) {
                    case 0:
                        holder.setImageUrl(R.id.pic_iv, item.getPic(), R.mipmap.default_image);
                        holder.setClickLisenter(R.id.iv_delete, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // position is captured when the cell is bound, and removeItem
                                // applies it to the current list.
                                removeItem(position);
                            }
                        });
                        break;
                    case 1:
                        holder.setClickLisenter(R.id.container, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 列表里有加号，剩余张数 = 9 - (size - 1)
                                int size = mAdapterViewContent.getBaseAdapter().getList().size();
                                if (checkReadPermission()) {
                                    // For example, 4 images plus the tile gives size 5, so 9 - 4 =
                                    // 5 more may be picked.
                                    imgChoose(MAX_PIC_NUM - (size - 1));
                                }
                            }
                        });
                        break;
                    case 2:
                        holder.setImageUrl(R.id.pic_iv, item.getPic(), R.mipmap.default_image);
                        holder.setClickLisenter(R.id.video_play, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Both orientations are static fields, so this portrait setting
                                // also stays in effect for later players in the process.
                                JzvdStd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                                JzvdStd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                                // Plays the local file path full screen with a blank title.
                                JzvdStd.startFullscreen(PostDongtaiActivity.this, JzvdStd.class, item.getPic(), " ");
                            }
                        });
                        holder.setClickLisenter(R.id.iv_delete, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                removeItem(position);
                            }
                        });
                        break;
                }
            }
        };
    }

    /**
     * 删除一项；只剩加号时恢复入口
     */
    private void removeItem(int position) {
        List<ChoosePicBean> list = mAdapterViewContent.getBaseAdapter().getList();
        // Edits the adapter's live list in place and then notifies, unlike addPics, which swaps in
        // a new list.
        list.remove(position);
        // When nothing is left, or only the add tile remains, the list is emptied and the entry
        // buttons come back.
        if (list.size() == 0 || (list.size() == 1 && list.get(0).getViewtype() == 1)) {
            list.clear();
            add_ll.setVisibility(View.VISIBLE);
        } else if (list.get(list.size() - 1).getViewtype() == 0) {
            ChoosePicBean add = new ChoosePicBean();
            add.setViewtype(1);
            list.add(add);
        }
        mAdapterViewContent.getBaseAdapter().notifyDataSetChanged();
    }

    /**
     * 发布
     */
    @Override
    protected void onMenuBackTitleBarClick() {
        // Going offline stops the publish before any upload state is reset.
        if (!checkNetwork()) {
            MyToast.makeMyText(this, getString(R.string.netstate_warn));
            return;
        }
        // Both lists are reset, so a retry after a failed upload starts again from the first file
        // with a fresh token.
        mWaitFileList.clear();
        mFileKeys.clear();
        mIsVideo = false;
        // Only viewtype 0 and 2 are collected; the add tile is skipped.
        for (ChoosePicBean bean : mAdapterViewContent.getBaseAdapter().getList()) {
            if (bean.getViewtype() == 2) {
                mIsVideo = true;
                mWaitFileList.add(bean.getPic());
            } else if (bean.getViewtype() == 0) {
                mWaitFileList.add(bean.getPic());
            }
        }
        // Video-only subclasses require a file even when text has been typed.
        if (!mCanChoosePic && mWaitFileList.size() == 0) {
            MyToast.makeMyText(this, "请选择一个视频哦");
            return;
        }
        // Either text or at least one file is enough to publish.
        if (TextUtils.isEmpty(content_et.getText().toString().trim()) && mWaitFileList.size() == 0) {
            MyToast.makeMyText(this, "说点什么或者选几张图片吧");
            return;
        }
        // The dialog stays until a failure callback or the final server reply dismisses it.
        showWaitProgressDialog(true);
        if (mWaitFileList.size() > 0) {
            getUploadToken();
        } else {
            postToOwnServer();
        }
    }

    /**
     * 获取七牛上传令牌
     */
    private void getUploadToken() {
        MyHttpManagerMiddle.postHttpCode(NetParamtProvider.getRequestParams(NetConstants.plugin_uptoken), "获取七牛云文件上传令牌接口：", new MyHttpManagerMiddle.ResultProgressCallback<UploadToken>() {
            @Override
            public void onSuccess(String code, String msg, UploadToken listbean) {
                // A success code with a body starts the first upload; anything else ends the run.
                if (getResources().getString(R.string.success_code).equals(code) && listbean != null) {
                    mUploadToken = listbean.getUptoken();
                    uploadToQiniu(mWaitFileList.get(0));
                } else {
                    dismissWaitDialog();
                    MyToast.makeMyText(PostDongtaiActivity.this, msg);
                }
            }

            @Override
            public void onError(Throwable ex) {
                dismissWaitDialog();
                MyToast.makeMyText(PostDongtaiActivity.this, getResources().getString(R.string.failture_server));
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
                // The TypeToken keeps the generic type so the response parses into
                // ResponseMessage<UploadToken>.
                return new TypeToken<ResponseMessage<UploadToken>>() {
                }.getType();
            }
        });
    }

    /**
     * 逐个上传，key为 yyyyMMdd/userid/uuid
     */
    private void uploadToQiniu(String path) {
        if (mUploadManager == null) {
            mUploadManager = QiniuUploadUtil.getQiniuUploadManager();
        }
        // A logged-in user with id 42 gets a key of the form day/42/uuid, with the day in yyyyMMdd
        // form; without login the user part is left out.
        String filekey = UUID.randomUUID().toString();
        LoginBean loginBean = LoginHelperUtil.getLoginData();
        if (loginBean != null) {
            filekey = TimeUtil.formatTime(System.currentTimeMillis(), "yyyyMMdd") + "/" + loginBean.getUserid() + "/" + filekey;
        } else {
            filekey = TimeUtil.formatTime(System.currentTimeMillis(), "yyyyMMdd") + "/" + filekey;
        }
        // Added before the upload finishes, so key order follows upload order.
        mFileKeys.add(filekey);
        // The result arrives in mUpCompletionHandler, which chains the next file.
        mUploadManager.put(path, filekey, mUploadToken, mUpCompletionHandler, null);
    }

    /**
     * Sequential chain: each success removes the head of mWaitFileList and uploads the next path,
     * and the last success calls postToOwnServer. The first failure stops the chain.
     */
    private UpCompletionHandler mUpCompletionHandler = new UpCompletionHandler() {
        @Override
        public void complete(String key, ResponseInfo info, JSONObject response) {
            Log.i("文件上传", "key=" + key + "|info=" + info);
            if (!info.isOK()) {
                dismissWaitDialog();
                MyToast.makeMyText(PostDongtaiActivity.this, "文件上传失败，请重新发布");
                return;
            }
            // Removing the head works only because files are uploaded strictly one at a time,
            // starting from index 0.
            mWaitFileList.remove(0);
            if (mWaitFileList.size() > 0) {
                uploadToQiniu(mWaitFileList.get(0));
            } else {
                postToOwnServer();
            }
        }
    };

    /**
     * 把文字和文件key发布到自己的服务器：图片走createimage，视频走createvideo
     */
    private void postToOwnServer() {
        String title = content_et.getText().toString().trim();
        List<TagBean> tagBeans = new ArrayList<>();
        if (!TextUtils.isEmpty(mThemeName)) {
            //话题页按 #话题# 搜索
            title = "#" + mThemeName + "#" + title;
            TagBean tagBean = new TagBean();
            tagBean.setDiytag(mThemeName);
            tagBeans.add(tagBean);
        }
        RequestParams params;
        // A video post sends only the first key, while an image post sends every key in order.
        if (mIsVideo) {
            params = NetParamtProvider.getRequestParams(NetConstants.content_createvideo);
            VideoBean videoBean = new VideoBean();
            videoBean.setUrl(mFileKeys.get(0));
            params.addBodyParameter("videosources", JsonUtil.serialize(videoBean));
        } else {
            params = NetParamtProvider.getRequestParams(NetConstants.content_createimage);
            List<ImageSourcesBean> imgs = new ArrayList<>();
            for (String key : mFileKeys) {
                ImageSourcesBean bean = new ImageSourcesBean();
                bean.setUrl(key);
                imgs.add(bean);
            }
            params.addBodyParameter("imgsources", JsonUtil.serialize(imgs));
        }
        params.addBodyParameter("menuid", mMenuid);
        params.addBodyParameter("title", title);
        params.addBodyParameter("tags", JsonUtil.serialize(tagBeans));
        // The product and the position are sent only when present.
        if (!TextUtils.isEmpty(mGoodid)) {
            params.addBodyParameter("goodsid", mGoodid);
        }
        Posinfo posinfo = LoginHelperUtil.getPosinfo();
        if (posinfo != null) {
            params.addBodyParameter("posinfos", JsonUtil.serialize(posinfo));
        }
        MyHttpManagerMiddle.postHttpCode(params, "发布动态接口：", new MyHttpManagerMiddle.ResultProgressCallback<String>() {
            @Override
            public void onSuccess(String code, String msg, String listbean) {
                dismissWaitDialog();
                // Success closes the page; any other code shows the server message and keeps the
                // draft for another try.
                if (getResources().getString(R.string.success_code).equals(code)) {
                    MyToast.makeMyText(PostDongtaiActivity.this, "发布成功");
                    finish();
                } else {
                    MyToast.makeMyText(PostDongtaiActivity.this, msg);
                }
            }

            @Override
            public void onError(Throwable ex) {
                dismissWaitDialog();
                MyToast.makeMyText(PostDongtaiActivity.this, getResources().getString(R.string.failture_server));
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
                return new TypeToken<ResponseMessage<String>>() {
                }.getType();
            }
        });
    }
}
