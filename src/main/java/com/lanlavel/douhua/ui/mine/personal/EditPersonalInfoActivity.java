/*
 * Lets the user edit their profile. It fills the form from the PersonalInfoBean passed in the
 * intent and tracks gender, relationship status, birthday and zodiac through tap toggles and
 * pickers. On save it posts the basic fields to the server. A newly picked avatar starts a
 * separate chain: compress on a worker thread, fetch a Qiniu upload token, upload each queued
 * file, then send the resulting storage key to the server. The background-image chain repeats
 * these steps with its own lists, token and handler, and successful requests update the cached
 * LoginBean and set isEdited, which onBackPressed turns into a refresh event.
 */
package com.lanlavel.douhua.ui.mine.personal;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempTitleBarActivity;
import com.lanlavel.douhua.eventbus.EventBean;
import com.lanlavel.douhua.net.bean.mine.PersonalInfoBean;
import com.lanlavel.douhua.net.bean.uploadfile.UploadToken;
import com.lanlavel.douhua.utils.qiniuCloud.QiniuUploadUtil;
import com.ixrorel.appframe.GlideApp;
import com.ixrorel.appframe.utils.JsonUtil;
import com.ixrorel.appframe.view.Dialog.PermisionWarnDialog;
import com.ixrorel.appframe.view.titlebar.Titlebar;
import com.ixrorel.middleware.eventbus.BaseEvent;
import com.ixrorel.middleware.extras.gallery.ImageSelectorActivity;
import com.ixrorel.middleware.extras.gallery.MyImageConfig;
import com.ixrorel.middleware.global.ConstantsMiddle;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.BitmapUtils;
import com.ixrorel.middleware.utils.file.FileUtils;
import com.ixrorel.middleware.utils.login.LoginBean;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.utils.permision.CheckPermisionUtil;
import com.ixrorel.middleware.utils.time.TimeUtil;
import com.ixrorel.middleware.view.MyImageView.CircleImageView;
import com.ixrorel.middleware.view.MyToast;
import com.ixrorel.middleware.view.PickerView.CityPicker.JsonBean;
import com.ixrorel.middleware.view.TimePickerview.TimePickerView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_edit_personal)
public class EditPersonalInfoActivity extends TempTitleBarActivity implements View.OnClickListener {

    @ViewInject(R.id.change_bg_tv)
    private TextView change_bg_tv;
    @ViewInject(R.id.head_icon)
    private CircleImageView head_icon;
    @ViewInject(R.id.nickname_edit)
    private EditText nickname_edit;
    @ViewInject(R.id.sign_edit)
    private EditText sign_edit;
    @ViewInject(R.id.male_tv)
    private TextView male_tv;
    @ViewInject(R.id.female_tv)
    private TextView female_tv;
    @ViewInject(R.id.birthday_edit)
    private TextView birthday_edit;
    @ViewInject(R.id.birthday_rl)
    private RelativeLayout birthday_rl;
    @ViewInject(R.id.star_edit)
    private TextView star_edit;
    @ViewInject(R.id.star_rl)
    private RelativeLayout star_rl;
    @ViewInject(R.id.height_edit)
    private EditText height_edit;
    @ViewInject(R.id.secret_tv)
    private TextView secret_tv;
    @ViewInject(R.id.single_tv)
    private TextView single_tv;
    @ViewInject(R.id.hot_love_tv)
    private TextView hot_love_tv;
    @ViewInject(R.id.married_tv)
    private TextView married_tv;

    @ViewInject(R.id.hobby_edit)
    private EditText hobby_edit;
    @ViewInject(R.id.address_edit)
    private EditText address_edit;
    @ViewInject(R.id.profession_edit)
    private EditText profession_edit;


    private PersonalInfoBean mPersonalInfoBean;//传入的个人信息实体类
    /**
     * Request code handed to imgChoose; onActivityResult only takes picker results that carry this
     * code.
     */
    private final int HEAD_PIC_REQUEST = 1;
    private final int QZON_PIC_REQUEST = 2;

    /**
     * Built in initTimePicker, which runs only when initUi has a detail record; until then it
     * stays null and tapping the birthday row does nothing.
     */
    private TimePickerView mTimePickerView;
    /**
     * Built once by initStarPicker from the twelve names in optionsStarItems; the picker's
     * selected index maps straight back into that list.
     */
    private OptionsPickerView mStarPicker;
    private ArrayList<JsonBean> optionsStarItems;
    /**
     * Local path of the avatar chosen in the picker; when non-empty at save time it starts the
     * avatar upload chain.
     */
    private String mCurrentHeadUrl;
    /**
     * When non-empty at save time it starts the background-image upload chain.
     */
    private String mCurrentBgUrl;
    private String mGender = "m";//默认为男
    private String mEmotion = "保密";//默认为保密

    private PermisionWarnDialog mPermisionWarnDialog;//权限警告
    /**
     * 是否编辑过
     */
    private boolean isEdited=false;//false未编辑  true 编辑过

    @Override
    protected void init() {
        // The zodiac picker needs no server data, so it is built here, unlike the date picker,
        // which waits for initUi.
        initStarPicker();
    }

    @Override
    protected void setLayoutView() {

    }

    @Override
    protected void findViews() {
    }

    @Override
    protected void setListeners() {
        // Every tap is dispatched to onClick by view id.
        male_tv.setOnClickListener(this);
        female_tv.setOnClickListener(this);
        secret_tv.setOnClickListener(this);
        single_tv.setOnClickListener(this);
        hot_love_tv.setOnClickListener(this);
        married_tv.setOnClickListener(this);
        change_bg_tv.setOnClickListener(this);
        head_icon.setOnClickListener(this);
        birthday_rl.setOnClickListener(this);
        star_rl.setOnClickListener(this);
    }

    @Override
    protected void operationUI() {
        initUi();
    }

    @Override
    protected void findExtras() {
        // The key "infobean" must match the sender; a null result leaves the form empty and makes
        // save refuse with a toast.
        mPersonalInfoBean = (PersonalInfoBean) getIntent().getSerializableExtra("infobean");
    }

    @Override
    protected void clearMemory() {

    }


    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitlebar().bindValue(
                new Titlebar.TitleBuilder(this)
                        .title("修改个人资料")
                        .menuText("保存")
                        .backButton(getString(R.string.return_txt), getResources().getDrawable(R.mipmap
                                .return_arrow))
        );
    }

    @Override
    protected void onMenuBackTitleBarClick() {
        // Starts up to three independent request chains that share one wait dialog: the basic-info
        // save, the avatar chain if a new avatar was picked, and the background chain if a
        // background path is set. Each chain dismisses the dialog when it finishes on its own
        // path, so the dialog can close while another chain is still running.
        if (mPersonalInfoBean != null) {
            showWaitProgressDialog(true);
            saveInfoData();//保存基础信息
            if (!TextUtils.isEmpty(mCurrentHeadUrl)) {
                uploadHeadUrl();
            }
            if (!TextUtils.isEmpty(mCurrentBgUrl)) {
                uploadSpacePicUrl();
            }
        }else {
            MyToast.makeMyText(this,"信息还未初始化成功，暂不能修改信息");
        }
    }

    /**
     * 切换性别按钮
     */
    private void changeSexBt() {
        // Flips the state rather than setting it from the tapped button, since both buttons route
        // here. Any gender other than "w", including null from the server, becomes "w", and "w"
        // becomes "m"; for example, mGender "m" ends up with the female button highlighted and
        // mGender "w".
        if ("w".equals(mGender)) {
            male_tv.setBackgroundResource(R.drawable.personal_sex_select_bgcolor);
            female_tv.setBackgroundResource(R.drawable.personal_sex_unselect_bgcolor);
            mGender = "m";
        } else {
            male_tv.setBackgroundResource(R.drawable.personal_sex_unselect_bgcolor);
            female_tv.setBackgroundResource(R.drawable.personal_sex_select_bgcolor);
            mGender = "w";
        }
    }

    /**
     * 切换感情状态按钮
     *
     * @param type 0 保密 1单身 2热恋 3已婚
     */
    private void changeFeelBt(int type) {
        // mEmotion copies the tapped button's label, so the value sent to the server is whatever
        // text the layout shows; initUi matches the stored status against the same four labels. A
        // type outside 0..3 changes nothing.
        if (type == 0) {
            secret_tv.setBackgroundResource(R.drawable.personal_sex_select_bgcolor);
            single_tv.setBackgroundResource(R.drawable.personal_sex_unselect_bgcolor);
            hot_love_tv.setBackgroundResource(R.drawable.personal_sex_unselect_bgcolor);
            married_tv.setBackgroundResource(R.drawable.personal_sex_unselect_bgcolor);
            mEmotion = secret_tv.getText().toString();
        } else if (type == 1) {
            secret_tv.setBackgroundResource(R.drawable.personal_sex_unselect_bgcolor);
            single_tv.setBackgroundResource(R.drawable.personal_sex_select_bgcolor);
            hot_love_tv.setBackgroundResource(R.drawable.personal_sex_unselect_bgcolor);
            married_tv.setBackgroundResource(R.drawable.personal_sex_unselect_bgcolor);
            mEmotion = single_tv.getText().toString();
        } else if (type == 2) {
            secret_tv.setBackgroundResource(R.drawable.personal_sex_unselect_bgcolor);
            single_tv.setBackgroundResource(R.drawable.personal_sex_unselect_bgcolor);
            hot_love_tv.setBackgroundResource(R.drawable.personal_sex_select_bgcolor);
            married_tv.setBackgroundResource(R.drawable.personal_sex_unselect_bgcolor);
            mEmotion = hot_love_tv.getText().toString();
        } else if (type == 3) {
            secret_tv.setBackgroundResource(R.drawable.personal_sex_unselect_bgcolor);
            single_tv.setBackgroundResource(R.drawable.personal_sex_unselect_bgcolor);
            hot_love_tv.setBackgroundResource(R.drawable.personal_sex_unselect_bgcolor);
            married_tv.setBackgroundResource(R.drawable.personal_sex_select_bgcolor);
            mEmotion = married_tv.getText().toString();
        }
    }

    @Override
    public void onClick(View v) {
        // The avatar and change_bg_tv both open the same square-cropped single-photo picker under
        // HEAD_PIC_REQUEST. If permission is missing, checkPermissionREAD_EXTERNAL_STORAGE asks
        // for it and returns false, and the user has to tap again after granting.
        switch (v.getId()) {
            case R.id.head_icon:
            case R.id.change_bg_tv://更改头像
                if (checkPermissionREAD_EXTERNAL_STORAGE(this)) {
                    imgChoose(1, HEAD_PIC_REQUEST, true);
                }
                break;
            case R.id.birthday_rl://更改生日
                // Null until initUi has built it from a server record.
                if (mTimePickerView != null)
                    mTimePickerView.show();
                break;
            case R.id.male_tv:
            case R.id.female_tv://切换性别
                changeSexBt();
                break;
            case R.id.star_rl://选择星座
                if (mStarPicker != null) {
                    mStarPicker.show();
                }
                break;
            case R.id.secret_tv://保密
                changeFeelBt(0);
                break;
            case R.id.single_tv://单身
                changeFeelBt(1);
                break;
            case R.id.hot_love_tv://热恋
                changeFeelBt(2);
                break;
            case R.id.married_tv://已婚
                changeFeelBt(3);
                break;
            default:
                break;

        }

    }

    private void initUi() {
        // Without a detail record nothing is filled and the date picker is never built.
        if (mPersonalInfoBean != null && mPersonalInfoBean.getDetail() != null) {
            GlideApp.with(this).load(mPersonalInfoBean.getDetail().getPhoto())
                    .error(R.mipmap.middle_default_head_image)
                    .into(head_icon);
            nickname_edit.setText(mPersonalInfoBean.getDetail().getNick());
            sign_edit.setText(mPersonalInfoBean.getDetail().getSign());

            // Keeps the server's gender as the working value, so saving without touching the
            // toggle sends it back unchanged.
            mGender = mPersonalInfoBean.getDetail().getGender();
            //m 男性 ；w 女性
            if ("m".equals(mPersonalInfoBean.getDetail().getGender())){
                male_tv.setBackgroundResource(R.drawable.personal_sex_select_bgcolor);
                female_tv.setBackgroundResource(R.drawable.personal_sex_unselect_bgcolor);
            }else {
                male_tv.setBackgroundResource(R.drawable.personal_sex_unselect_bgcolor);
                female_tv.setBackgroundResource(R.drawable.personal_sex_select_bgcolor);
            }

            // Joins the three parts with dashes, e.g. 1995, 1, 2 gives "1995-1-2"; a record with
            // no birthday yields "0-0-0", which is handled below.
            String birthday = mPersonalInfoBean.getDetail().getBirthyear() + "-" + mPersonalInfoBean.getDetail().getBirthmonth() + "-" + mPersonalInfoBean.getDetail().getBirthday();
            birthday_edit.setText(birthday);
            star_edit.setText(mPersonalInfoBean.getDetail().getZodiac());
            height_edit.setText(mPersonalInfoBean.getDetail().getHight() + "");

            //保密;单身;热恋;已婚
            if ("保密".equals(mPersonalInfoBean.getDetail().getRelationstatus())) {
                changeFeelBt(0);
            } else if ("单身".equals(mPersonalInfoBean.getDetail().getRelationstatus())) {
                changeFeelBt(1);
            } else if ("热恋".equals(mPersonalInfoBean.getDetail().getRelationstatus())) {
                changeFeelBt(2);
            } else if ("已婚".equals(mPersonalInfoBean.getDetail().getRelationstatus())) {
                changeFeelBt(3);
            }

            hobby_edit.setText(mPersonalInfoBean.getDetail().getHobby());
            address_edit.setText(mPersonalInfoBean.getDetail().getAddr());
            profession_edit.setText(mPersonalInfoBean.getDetail().getOccupation());

            // "0-0-0" would parse to year 0, so the picker falls back to its built-in default date
            // instead.
            if (birthday.equals("0-0-0")) {
                initTimePicker(null);
            } else {
                initTimePicker(birthday);
            }
        }
    }

    /**
     * 初始化日期选择器
     */
    private void initTimePicker(String birthDay) {
        if (TextUtils.isEmpty(birthDay)) {
            birthDay = "1995-01-01";
        }
        // Expects exactly "year-month-day" in digits; anything else makes parseInt or the array
        // index throw.
        String[] temp = birthDay.split("-");
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH);
        int day = now.get(Calendar.DAY_OF_MONTH);
        //选中日期
        Calendar selectedDate = Calendar.getInstance();
        // Calendar months are zero-based, so "1995-01-01" becomes set(1995, 0, 1).
        selectedDate.set(Integer.parseInt(temp[0]), Integer.parseInt(temp[1]) - 1, Integer.parseInt(temp[2]));
        //可选日期范围
        Calendar startDate = Calendar.getInstance();
        // With the default lenient Calendar, day 0 of January 1950 rolls back to 31 December 1949,
        // which becomes the earliest selectable date.
        startDate.set(1950, 0, 0);
        Calendar endDate = Calendar.getInstance();
        // The latest selectable birthday is today's month and day twelve years back; for a day in
        // year Y it is the same month and day in Y-12.
        endDate.set(year - 12, month, day);
        //时间选择器
        mTimePickerView = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The picked date is shown zero-padded as "yyyy-MM-dd", the form saveInfoData
                // later splits on dashes.
                String birthday = TimeUtil.formatTime(date.getTime(), "yyyy-MM-dd");
                birthday_edit.setText(birthday);
            }
        })
                .setSubmitColor(getResources().getColor(R.color.black_666666))//确定按钮文字颜色
                .setCancelColor(getResources().getColor(R.color.black_666666))//取消按钮文字颜色
                .setTitleBgColor(getResources().getColor(R.color.white))//标题背景颜色
                .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .setLabel("年", "月", "日", "", "", "")
                .isCenterLabel(true)//是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setTitleText("选择生日")
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .setContentSize(14)
                .setTitleSize(16)
                .setSubCalSize(14)
                .isCenterLabel(true)
                .setLineSpacingMultiplier(2)
                .build();
    }

    /**
     * 初始化星座选择器
     */
    private void initStarPicker() {
        // Built once; repeat calls reuse both the list and the picker.
        if (optionsStarItems == null) {
            String[] star = new String[]{"水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
                    "天秤座", "天蝎座", "射手座", "摩羯座"};
            optionsStarItems = new ArrayList<>();
            for (int i = 0; i < star.length; i++) {
                JsonBean jsonBean = new JsonBean();
                jsonBean.setName(star[i]);
                optionsStarItems.add(jsonBean);
            }
        }

        if (mStarPicker == null && optionsStarItems != null && optionsStarItems.size() > 0) {
            mStarPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    // options1 is the index in the single-column list, so it indexes
                    // optionsStarItems directly.
                    star_edit.setText(optionsStarItems.get(options1).getPickerViewText());
                }
            })
                    .setTitleText("选择星座")//标题
                    .setTextColorCenter(Color.BLACK)
                    .setContentTextSize(16)
                    .setTitleSize(16)
                    .setSubCalSize(14)
                    .setSubmitColor(getResources().getColor(R.color.black_666666))//确定按钮文字颜色
                    .setCancelColor(getResources().getColor(R.color.black_666666))//取消按钮文字颜色
                    .build();
            // Feeds the twelve entries as the only column of the picker.
            mStarPicker.setPicker(optionsStarItems);
        }

    }

    /**
     * 检查文件读取、写入权限
     *
     * @return true有权限 false没权限
     */
    private boolean checkPermission() {
        // Probes write access by saving a 10x10 RGB_565 bitmap as test.jpg into the picture cache.
        // A null path or any exception counts as no permission and shows the warning dialog.
        boolean isPermisiion;
        try {
            Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.RGB_565);
            String filePic = BitmapUtils.saveBitmapToFile(bitmap,
                    ConstantsMiddle.PICTURE_CACHE_PATH, "test.jpg", 20);
            if (filePic == null) {
                isPermisiion = false;
                sharePermisionWarnDialog();
            } else {
                isPermisiion = true;
            }
        } catch (Exception e) {
            isPermisiion = false;
            sharePermisionWarnDialog();
        }
        return isPermisiion;
    }

    /**
     * 文件权限警告
     */
    private void sharePermisionWarnDialog() {
        // The dialog is built once and reused; OnSure calls
        // CheckPermisionUtil.openMyAppSettingPage with the application context, and OnCancle does
        // nothing.
        if (mPermisionWarnDialog == null) {
            mPermisionWarnDialog = new PermisionWarnDialog();
            mPermisionWarnDialog.setWarn_content("图片无法读取，请去设置页面开启应用的文件读写权限");
            mPermisionWarnDialog.setOnClickBtListner(new PermisionWarnDialog.OnClickBtListner() {

                @Override
                public void OnSure() {
                    CheckPermisionUtil
                            .openMyAppSettingPage(EditPersonalInfoActivity.this
                                    .getApplicationContext());
                }

                @Override
                public void OnCancle() {
                }
            });
        }
        // A fragment that is already added cannot be shown again, so it is removed first. Showing
        // after the state has been saved throws, and that exception is caught and only logged.
        try {
            if (!mPermisionWarnDialog.isAdded()) {
                mPermisionWarnDialog.show(getSupportFragmentManager(), "PermisionWarnDialog");
            } else {
                getSupportFragmentManager().beginTransaction().remove(mPermisionWarnDialog).commit();//在onsavedInstanceState接口或者之后调用dialog对象中的show方法会导致错误
                mPermisionWarnDialog.show(getSupportFragmentManager(), "PermisionWarnDialog");
            }
        } catch (Exception e) {
            Log.e("", "在onSavedInstanceState调用后调用show导致错误");
        }
    }

    /**
     * 图片选择
     *
     * @param PhotoCount 照片数目
     * @param requestCode 请求码
     * @param isCrop     是否需要裁剪
     */
    private void imgChoose(final int PhotoCount, final int requestCode, final boolean isCrop) {
        // The path list starts empty, so the picker opens with nothing preselected.
        ArrayList<String> path = new ArrayList<String>();
        MyImageConfig imageConfig = new MyImageConfig();
        imageConfig.setPathList(path);
        imageConfig.setShowCamera(true);
        //图片缓存目录
        File file = new File(ConstantsMiddle.PICTURE_CACHE_PATH);
        // Creates the cache folder that the picker is given via setFilePath below.
        if (!file.exists()) {
            file.mkdirs();
        }
        imageConfig.setFilePath(ConstantsMiddle.PICTURE_CACHE_PATH);
        //图片多选还是单选
        imageConfig.setMutiSelect(true);
        imageConfig.setMaxSize(PhotoCount);
        imageConfig.setCrop(isCrop);//是否需要裁剪
        // Crops to a 1:1 square with a 300x300 pixel output.
        if (isCrop) {
            imageConfig.setAspectX(1);
            imageConfig.setAspectY(1);
            imageConfig.setOutputX(300);
            imageConfig.setOutputY(300);
        }
        //转到图片选择界面
        Intent intent = new Intent(this, ImageSelectorActivity.class);
        intent.putExtra("config", imageConfig);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick leaves mCurrentHeadUrl untouched. Only the first path under
        // "select_result" is used, and it is shown at once as a preview.
        if (resultCode == Activity.RESULT_OK) {
            ArrayList<String> imgs = null;
            imgs = data.getStringArrayListExtra("select_result");
            if (requestCode == HEAD_PIC_REQUEST && (imgs != null && imgs.size() > 0)) {
                mCurrentHeadUrl = imgs.get(0);
                GlideApp.with(this).load(mCurrentHeadUrl).into(head_icon);
            }
        }
    }


    /**
     * 仅上传头像地址
     */
    private List<String> mWaitFileList1 = new ArrayList<>();//待上传的头像文件列表
    /**
     * uploadPicToQiniu1 appends keys in upload order, so index 0 is the first file's key, the one
     * sent to the server.
     */
    private List<String> mFileKeys1 = new ArrayList<>();//头像文件云的key，需要存储到本地服务器
    private UploadManager mUploadManager;//七牛上传管理类
    private String mUploadToken1;//请求七牛云的上传令牌
    /**
     * File size in MB at or above which the avatar is downscaled before upload.
     */
    private final float THRESHOLD1 = 0.3f; // 头像压缩阀值
    /**
     * The upload manager calls this once per finished file. On failure the chain stops with a
     * toast. On success the finished path is dropped from the head of the queue, and the next
     * queued file is uploaded; when the queue is empty, the collected keys go to the server. With
     * one queued file: upload ok, queue empty, uploadHeadInfoToOwnServer gets a list holding that
     * file's key.
     */
    private UpCompletionHandler mUpCompletionHandler1 = new UpCompletionHandler() {
        @Override
        public void complete(String key, ResponseInfo info, JSONObject response) {
            String resinfo = JsonUtil.serialize(info);
            String responseJson = JsonUtil.serialize(response);
            Log.i("文件上传成功", "key=" + key + "|info=" + resinfo + "|responseJson=" + responseJson);
            // A failed upload dismisses the shared wait dialog and ends the chain here, so no key
            // reaches the server.
            if (!info.isOK()) {
                dismissWaitDialog();
                MyToast.makeMyText(EditPersonalInfoActivity.this, "头像修改失败");
                return;
            }
            if (mWaitFileList1 != null && mWaitFileList1.size() > 0) {
                mWaitFileList1.remove(0);
            }
            if (mWaitFileList1 != null && mWaitFileList1.size() > 0) {
                uploadPicToQiniu1(mWaitFileList1.get(0));
            } else {
                uploadHeadInfoToOwnServer(mFileKeys1);
            }
        }
    };

    /**
     * 上传头像
     */
    private void uploadHeadUrl() {
        // Clearing both lists keeps keys from an earlier save from being sent again.
        mWaitFileList1.clear();
        mFileKeys1.clear();
        if (!TextUtils.isEmpty(mCurrentHeadUrl))
            mWaitFileList1.add(mCurrentHeadUrl);
        if (mWaitFileList1.size() > 0) {
            // Compression does file and bitmap work, so it runs off the UI thread; the token
            // request starts from the same worker only after every queued file has been processed.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int index = 0; index < mWaitFileList1.size(); index++) {
                        try {
                            // 获取照片大小(MB)
                            float fileSize = FileUtils.getFileSizeFloat(mWaitFileList1.get(index),
                                    3);
                            // Example: a 0.45 MB file is at or above 0.3, so it is shrunk to
                            // 500x500 bounds into a new millis-named jpg in the picture cache, and
                            // its queue entry is replaced; a 0.2 MB file goes up unchanged. An
                            // empty result or an exception keeps the original path.
                            if (fileSize >= THRESHOLD1) {// 压缩图片
                                String tofileName = System.currentTimeMillis() + ".jpg";
                                String temp = BitmapUtils.big2Small(
                                        mWaitFileList1.get(index),
                                        ConstantsMiddle.PICTURE_CACHE_PATH, tofileName, 500,
                                        500);
                                if (!TextUtils.isEmpty(temp)) {
                                    mWaitFileList1.set(index, temp);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    getOSSkey1();
                }
            }).start();
        }

    }

    /**
     * 获取七牛云上传令牌1
     */
    private void getOSSkey1() {
        // A fresh token is requested for every save.
        RequestParams params = NetParamtProvider
                .getRequestParams("https://uc.app.example/api/tool/file/uptoken");
        MyHttpManagerMiddle.postHttpCode(
                params,
                "获取七牛云文件上传令牌接口：",
                new MyHttpManagerMiddle.ResultProgressCallback<UploadToken>() {

                    @Override
                    public void onError(Throwable ex) {
                        // A failed token request ends the avatar chain and dismisses the wait
                        // dialog.
                        dismissWaitDialog();
                        MyToast.makeMyText(EditPersonalInfoActivity.this, "头像修改失败");
                    }

                    @Override
                    public void onStarted() {

                    }

                    @Override
                    public void onWaiting() {

                    }

                    @Override
                    public void onLoading(long total, long current, boolean isDownloading) {

                    }

                    @Override
                    public void onSuccess(String successCode, String errorMessage,
                                          UploadToken listbean) {
                        // On the success code the token is stored for uploadPicToQiniu1 and only
                        // the first queued file is sent; mUpCompletionHandler1 walks the rest. Any
                        // other code shows the server message and starts no upload.
                        if (successCode.equals(getResources().getString(R.string.success_code))) {
                            if (mUploadManager == null) {
                                mUploadManager = QiniuUploadUtil.getQiniuUploadManager();
                            }
                            if (mUploadManager != null) {
                                mUploadToken1 = listbean.getUptoken();
                                if (mWaitFileList1 != null && mWaitFileList1.size() > 0) {
                                    uploadPicToQiniu1(mWaitFileList1.get(0));
                                }
                            }
                        } else {
                            MyToast.makeMyText(EditPersonalInfoActivity.this, errorMessage);
                        }
                    }

                    @Override
                    public void onCancelled(String er) {

                    }

                    @Override
                    public Type getType() {
                        return new TypeToken<ResponseMessage<UploadToken>>() {
                        }.getType();
                    }
                });
    }

    /**
     * 七牛云上传选项，打印上传进度
     */
    private UploadOptions mUploadOptions = new UploadOptions(null, null, false,
            new UpProgressHandler() {
                @Override
                public void progress(String key, double percent) {
                    Log.i("文件上传进度", key + ": " + percent);
                }
            }, null);

    /**
     * 上传图片到七牛云1
     *
     * @param filePath 图片的本地地址
     */
    private void uploadPicToQiniu1(String filePath) {
        // The manager is created lazily and shared by the avatar and background chains.
        if (mUploadManager == null) {
            mUploadManager = QiniuUploadUtil.getQiniuUploadManager();
        }
        LoginBean loginBean = LoginHelperUtil.getLoginData();
        // The key becomes "yyyyMMdd/<userid>/<uuid>" when login data exists and "yyyyMMdd/<uuid>"
        // otherwise; the random UUID keeps keys distinct within one day.
        String filekey = UUID.randomUUID().toString();
        if (loginBean != null) {
            filekey = TimeUtil.formatTime(System.currentTimeMillis(),
                    "yyyyMMdd")
                    + "/"
                    + loginBean.getUserid()
                    + "/"
                    + filekey;
        } else {
            filekey = TimeUtil.formatTime(System.currentTimeMillis(),
                    "yyyyMMdd")
                    + "/" + filekey;
        }
        // The key is recorded before put, so the key list follows queue order whatever the upload
        // outcome.
        mFileKeys1.add(filekey);
        mUploadManager.put(filePath, filekey,
                mUploadToken1, mUpCompletionHandler1,
                mUploadOptions);
    }

    /**
     * 上传头像到本地服务器
     */
    private void uploadHeadInfoToOwnServer(List<String> filekeys) {
        // Nothing is sent when no key was collected.
        if (filekeys == null || filekeys.size() == 0) {
            return;
        }
        RequestParams params = NetParamtProvider
                .getRequestParams("https://uc.app.example/api/admin/user/photomodify");
        // Only the first key is sent, as the "photo" query parameter.
        params.addQueryStringParameter("photo", filekeys.get(0));
        MyHttpManagerMiddle.postHttpCode(params,
                "修改头像接口：",
                new MyHttpManagerMiddle.ResultProgressCallback<LoginBean>() {

                    @Override
                    public void onError(Throwable ex) {
                        MyToast.makeMyText(EditPersonalInfoActivity.this, "头像修改失败");
                    }

                    @Override
                    public void onStarted() {

                    }

                    @Override
                    public void onWaiting() {

                    }

                    @Override
                    public void onLoading(long total, long current, boolean isDownloading) {

                    }

                    @Override
                    public void onSuccess(String successCode, String errorMessage,
                                          LoginBean listbean) {
                        // Dismisses the shared wait dialog for any response. On the success code
                        // it copies the photo value returned by the server into the cached login
                        // data, so code that reads that cache sees the new avatar.
                        dismissWaitDialog();
                        if (getResources().getString(R.string.success_code).equals(successCode)) {
                            isEdited = true;
                            //修改头像地址
                            LoginBean loginBean = LoginHelperUtil.getLoginData();
                            if (loginBean != null) {
                                loginBean.setPhoto(listbean.getPhoto());
                                LoginHelperUtil.saveLoginData(loginBean);
                            }
                        } else {
                            MyToast.makeMyText(EditPersonalInfoActivity.this, errorMessage);
                        }
                    }

                    @Override
                    public void onCancelled(String er) {

                    }

                    @Override
                    public Type getType() {
                        return new TypeToken<ResponseMessage<LoginBean>>() {
                        }.getType();
                    }

                });
    }
    //----------------背景空间图片上传

    /**
     * 上传背景图片
     */
    private List<String> mWaitFileList2 = new ArrayList<>();//待上传的背景文件列表
    private List<String> mFileKeys2 = new ArrayList<>();//背景文件云的key，需要存储到本地服务器
    private String mUploadToken2;//请求七牛云的上传令牌
    /**
     * MB threshold for the background image, higher than the avatar's.
     */
    private final float THRESHOLD2 = 0.5f; // 背景图压缩阀值
    /**
     * Same queue walk as mUpCompletionHandler1, ending in uploadSpaceToOwnServer, which reads
     * mFileKeys2 itself instead of taking a parameter.
     */
    private UpCompletionHandler mUpCompletionHandler2 = new UpCompletionHandler() {
        @Override
        public void complete(String key, ResponseInfo info, JSONObject response) {
            String resinfo = JsonUtil.serialize(info);
            String responseJson = JsonUtil.serialize(response);
            Log.i("文件上传成功", "key=" + key + "|info=" + resinfo + "|responseJson=" + responseJson);
            if (!info.isOK()) {
                dismissWaitDialog();
                MyToast.makeMyText(EditPersonalInfoActivity.this, "背景修改失败");
                return;
            }
            if (mWaitFileList2 != null && mWaitFileList2.size() > 0) {
                mWaitFileList2.remove(0);
            }
            if (mWaitFileList2 != null && mWaitFileList2.size() > 0) {
                uploadPicToQiniu2(mWaitFileList2.get(0));
            } else {
                uploadSpaceToOwnServer();
            }
        }
    };


    /**
     * 上传空间背景图
     */
    private void uploadSpacePicUrl() {
        // Unlike uploadHeadUrl, the path is queued without an emptiness check, so callers pass
        // only a non-empty mCurrentBgUrl, as onMenuBackTitleBarClick does.
        mWaitFileList2.clear();
        mFileKeys2.clear();
        mWaitFileList2.add(mCurrentBgUrl);
        if (mWaitFileList2.size() > 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int index = 0; index < mWaitFileList2.size(); index++) {
                        // GIF files are queued as they are; all other files follow the size rule
                        // below.
                        if (BitmapUtils.isGifFile(new File(mWaitFileList2.get(index)))) {
                            //GIF 图片，不作压缩
                        } else {
                            try {
                                // 获取照片大小(MB)
                                float fileSize = FileUtils.getFileSizeFloat(mWaitFileList2.get(index),
                                        3);
                                // Example: a 0.7 MB file is at or above 0.5, so it is shrunk to
                                // 800x500 bounds into a new millis-named jpg; smaller files keep
                                // their original path.
                                if (fileSize >= THRESHOLD2) {// 压缩图片
                                    String tofileName = System.currentTimeMillis() + ".jpg";
                                    String temp = BitmapUtils.big2Small(mWaitFileList2.get(index),
                                            ConstantsMiddle.PICTURE_CACHE_PATH, tofileName, 800, 500);
                                    if (!TextUtils.isEmpty(temp)) {
                                        mWaitFileList2.set(index, temp);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    getOSSkey2();
                }
            }).start();
        }

    }

    /**
     * 获取七牛云上传令牌2
     */
    private void getOSSkey2() {
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.app.example/api/tool/file/uptoken");
        MyHttpManagerMiddle.postHttpCode(params, "获取七牛云文件上传令牌接口：",
                new MyHttpManagerMiddle.ResultProgressCallback<UploadToken>() {

                    @Override
                    public void onError(Throwable ex) {
                        dismissWaitDialog();
                        MyToast.makeMyText(EditPersonalInfoActivity.this, "背景修改失败");
                    }

                    @Override
                    public void onStarted() {

                    }

                    @Override
                    public void onWaiting() {

                    }

                    @Override
                    public void onLoading(long total, long current, boolean isDownloading) {

                    }

                    @Override
                    public void onSuccess(String successCode, String errorMessage, UploadToken listbean) {
                        // Same token handling as getOSSkey1, but the token is kept separately in
                        // mUploadToken2 for the background chain.
                        if (successCode.equals(getResources().getString(R.string.success_code))) {
                            if (mUploadManager == null) {
                                mUploadManager = QiniuUploadUtil.getQiniuUploadManager();
                            }
                            if (mUploadManager != null) {
                                mUploadToken2 = listbean.getUptoken();
                                if (mWaitFileList2 != null && mWaitFileList2.size() > 0) {
                                    uploadPicToQiniu2(mWaitFileList2.get(0));
                                }
                            }
                        } else {
                            MyToast.makeMyText(EditPersonalInfoActivity.this, errorMessage);
                        }
                    }

                    @Override
                    public void onCancelled(String er) {

                    }

                    @Override
                    public Type getType() {
                        return new TypeToken<ResponseMessage<UploadToken>>() {
                        }.getType();
                    }

                });
    }

    /**
     * 上传图片到七牛云2
     *
     * @param filePath 图片的本地地址
     */
    private void uploadPicToQiniu2(String filePath) {
        if (mUploadManager == null) {
            mUploadManager = QiniuUploadUtil.getQiniuUploadManager();
        }
        LoginBean loginBean = LoginHelperUtil.getLoginData();
        // Same key layout as uploadPicToQiniu1, recorded into mFileKeys2.
        String filekey = UUID.randomUUID().toString();
        if (loginBean != null) {
            filekey = TimeUtil.formatTime(System.currentTimeMillis(),
                    "yyyyMMdd")
                    + "/"
                    + loginBean.getUserid()
                    + "/"
                    + filekey;
        } else {
            filekey = TimeUtil.formatTime(System.currentTimeMillis(),
                    "yyyyMMdd")
                    + "/" + filekey;
        }
        mFileKeys2.add(filekey);
        mUploadManager.put(filePath, filekey,
                mUploadToken2, mUpCompletionHandler2,
                mUploadOptions);
    }

    /**
     * 上传背景到本地服务器
     */
    private void uploadSpaceToOwnServer() {
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.app.example/api/scontent/space/replaceback");
        List<PersonalInfoBean.Back> backList = new ArrayList<>();
        // Joins the keys with commas, e.g. keys "a" and "b" give "a,b"; a single key gives just
        // that key.
        if (mFileKeys2 != null && mFileKeys2.size() > 0) {
            //多个空间背景图片url，用逗号隔开
            String srcUrl = "";
            for (int i = 0; i < mFileKeys2.size(); i++) {
                if (i == mFileKeys2.size() - 1) {
                    srcUrl += mFileKeys2.get(i);
                } else {
                    srcUrl += mFileKeys2.get(i) + ",";
                }
            }
            if (!TextUtils.isEmpty(srcUrl)) {
                // One background entry with backtype "1" carries the joined keys.
                PersonalInfoBean.Back picsBack = new PersonalInfoBean.Back();
                picsBack.setBacktype("1");
                picsBack.setBackurl(srcUrl);
                backList.add(picsBack);
            }
        }
        // Sent in the body as a serialized JSON list; with no keys the list is empty.
        params.addBodyParameter("backlist", JsonUtil.serialize(backList));
        MyHttpManagerMiddle.postHttpCode(
                params,
                "修改背景空间接口：",
                new MyHttpManagerMiddle.ResultProgressCallback<LoginBean>() {

                    @Override
                    public void onError(Throwable ex) {
                    }

                    @Override
                    public void onStarted() {

                    }

                    @Override
                    public void onWaiting() {

                    }

                    @Override
                    public void onLoading(long total, long current, boolean isDownloading) {

                    }

                    @Override
                    public void onSuccess(String successCode, String errorMessage,
                                          LoginBean listbean) {
                        // The wait dialog is dismissed only when a response arrives; the success
                        // code marks the profile as edited.
                        dismissWaitDialog();
                        if (getResources().getString(R.string.success_code).equals(successCode)) {
                            isEdited = true;
                        }
                    }

                    @Override
                    public void onCancelled(String er) {
                    }

                    @Override
                    public Type getType() {
                        return new TypeToken<ResponseMessage<LoginBean>>() {
                        }.getType();
                    }

                });
    }


    /**
     * 修改个人基础信息并保存
     */
    private void saveInfoData() {
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.app.example/api/admin/user/infomodify");
        // An empty nickname aborts the basic-info save before any request, with a toast; the
        // upload chains started by the caller still run.
        if (TextUtils.isEmpty(nickname_edit.getText().toString())) {
            dismissWaitDialog();
            MyToast.makeMyText(this, "昵称不能为空");
        } else {
            params.addBodyParameter("nick", nickname_edit.getText().toString());
            params.addBodyParameter("sign", sign_edit.getText().toString());
            params.addBodyParameter("gender", mGender);
            // A fixed birthtype value is sent with every save.
            params.addBodyParameter("birthtype", "2");
            if (!TextUtils.isEmpty(birthday_edit.getText().toString())) {
                // Example: "1995-01-01" sends "1995", "01" and "01"; text that does not split into
                // exactly three parts sends no birth fields.
                String[] birthday = birthday_edit.getText().toString().split("-");
                if (birthday != null && birthday.length == 3) {
                    params.addBodyParameter("birthyear", birthday[0]);
                    params.addBodyParameter("birthmonth", birthday[1]);
                    params.addBodyParameter("birthday", birthday[2]);
                }
            }
            params.addBodyParameter("zodiac", star_edit.getText().toString());
            params.addBodyParameter("hight", height_edit.getText().toString());
            params.addBodyParameter("relationstatus", mEmotion);
            params.addBodyParameter("addr", address_edit.getText().toString());
            params.addBodyParameter("occupation", profession_edit.getText().toString());
            params.addBodyParameter("hobby", hobby_edit.getText().toString());

            // The response body is typed as a plain String, and only its status code is read.
            MyHttpManagerMiddle.postHttpCode(params,
                    "保存用户信息接口：",
                    new MyHttpManagerMiddle.ResultProgressCallback<String>() {

                        @Override
                        public void onError(Throwable ex) {
                            dismissWaitDialog();
                            MyToast.makeMyText(EditPersonalInfoActivity.this,
                                    getResources().getString(R.string.failture_server));
                        }

                        @Override
                        public void onStarted() {

                        }

                        @Override
                        public void onWaiting() {

                        }

                        @Override
                        public void onLoading(long total, long current, boolean isDownloading) {

                        }

                        @Override
                        public void onSuccess(String statusCode, String errorMsg, String stringBean) {
                            dismissWaitDialog();
                            if (getResources().getString(R.string.success_code).equals(statusCode)) {
                                // Mirrors the saved nick, sign and gender into the cached login
                                // data, so code reading that cache sees the new values without a
                                // reload.
                                isEdited = true;
                                MyToast.makeMyText(EditPersonalInfoActivity.this, "信息修改成功");
                                LoginBean loginBean = LoginHelperUtil.getLoginData();
                                if (loginBean != null) {
                                    loginBean.setNick(nickname_edit.getText().toString());
                                    loginBean.setSign(sign_edit.getText().toString());
                                    loginBean.setGender(mGender);
                                    LoginHelperUtil.saveLoginData(loginBean);
                                }
                            } else {
                                MyToast.makeMyText(EditPersonalInfoActivity.this, errorMsg);
                            }

                        }

                        @Override
                        public void onCancelled(String er) {

                        }

                        @Override
                        public Type getType() {
                            return new TypeToken<ResponseMessage<String>>() {
                            }.getType();
                        }

                    });

        }
    }


    @Override
    public void onBackPressed() {
        // Broadcasts only when at least one save request returned the success code during this
        // visit.
        if (isEdited){
            EventBus.getDefault().post(new BaseEvent(EventBean.EDIT_FRESH_USERINFO_EVENT));//修改过了，则发送事件通知更新信息
        }
        super.onBackPressed();
    }





    //-------------------------权限---------------------------------------------------------

    /**
     * 申请读取外部存储器的权限
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;

    /**
     * Below API 23, permissions are granted at install time, so it returns true. From API 23 on,
     * both read and write must be granted. Otherwise it shows the explanation dialog when the
     * system says one is due, or requests both permissions directly, and returns false either way,
     * so the caller does not open the picker on this tap.
     */
    public boolean checkPermissionREAD_EXTERNAL_STORAGE(
            final Context context) {
        int currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion >= Build.VERSION_CODES.M) {
            if (ContextCompat
                    .checkSelfPermission(
                            context,
                            Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat
                    .checkSelfPermission(
                            context,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // 请求权限
                if (ActivityCompat
                        .shouldShowRequestPermissionRationale(
                                (Activity) context,
                                Manifest.permission.READ_EXTERNAL_STORAGE)
                        || ActivityCompat
                        .shouldShowRequestPermissionRationale(
                                (Activity) context,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showDialog("文件读取", context,
                            Manifest.permission.READ_EXTERNAL_STORAGE);
                } else {
                    // 进行权限请求
                    ActivityCompat
                            .requestPermissions(
                                    (Activity) context,
                                    new String[]{
                                            Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                }
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    public void showDialog(String msg, final Context context,
                           final String permission) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        // The dialog can be dismissed without choosing, in which case no request is made.
        alertBuilder.setCancelable(true);
        alertBuilder.setTitle("权限提醒");
        alertBuilder.setMessage(msg + "权限是必须要开启的，请在手机系统设置里打开该权限");

        // The positive button requests the passed permission together with write access, under the
        // same request code.
        alertBuilder.setPositiveButton(android.R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat
                                .requestPermissions(
                                        (Activity) context,
                                        new String[]{permission, Manifest.permission.WRITE_EXTERNAL_STORAGE},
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
                // 请求被中断时结果数组为空
                if (grantResults.length > 0 && !(grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    MyToast.makeMyText(EditPersonalInfoActivity.this, "文件读取权限被禁止,请在系统设置里手动开启");
                }
            }
            break;
            default:
                // Other request codes are passed on to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
                break;
        }
    }


}
