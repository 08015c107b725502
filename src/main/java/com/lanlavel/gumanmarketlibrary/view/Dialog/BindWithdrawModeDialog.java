/*
 * Shows a full-screen form where the user enters a WeChat or Alipay withdrawal account and can add
 * a payment QR code image, then saves them. In apply mode it also submits a withdrawal request
 * after the save. Callers set the mode, state, amount and existing platform info through setters
 * before the view is built, and initView reads them once to fill the form. The done button either
 * saves at once or, when a QR image was chosen, shows a wait dialog, fetches an upload token,
 * uploads the file held in mWaitFileList, and saves with the key it generated. A successful save
 * either closes the dialog or goes on to the withdrawal request, and dismiss resets the
 * setter-driven fields so a reused instance starts again from the WeChat defaults.
 */
package com.lanlavel.gumanmarketlibrary.view.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lanlavel.gumanmarketlibrary.R;
import com.lanlavel.gumanmarketlibrary.eventbus.Market_BaseEvent;
import com.lanlavel.gumanmarketlibrary.eventbus.Market_EventBean;
import com.lanlavel.gumanmarketlibrary.listener.OnClickCodeImage;
import com.lanlavel.gumanmarketlibrary.model.CodeModel;
import com.lanlavel.gumanmarketlibrary.model.MyEarningsBean;
import com.lanlavel.gumanmarketlibrary.net.MarketHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.lanlavel.douhua.net.bean.uploadfile.UploadToken;
import com.lanlavel.gumanmarketlibrary.tools.MarketLoginHelperUtil;
import com.lanlavel.gumanmarketlibrary.tools.TimeUtil;
import com.lanlavel.gumanmarketlibrary.tools.net.MarketNetParamtProvider;
import com.lanlavel.gumanmarketlibrary.tools.qiniuCloud.QiniuUploadUtil;
import com.ixrorel.appframe.GlideApp;
import com.ixrorel.appframe.utils.JsonUtil;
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
 * The setters for mode, state, amount and platform info must run before the view is created,
 * because initView reads them only once; setPayCodeUrl is the exception and needs the view to
 * exist already.
 */
public class BindWithdrawModeDialog extends DialogFragment implements View.OnClickListener {
    private TextView pay_tag;
    private TextView pay_code_tag;
    private LinearLayout edit_layout;
    private ImageView code_im;
    private View line;
    private EditText edit_account_name;
    private EditText edit_account;
    private TextView done_tv;
    private TextView save_code_warn;
    private MyEarningsBean.Platforminfo mPlatforminfo;
    /**
     * 1 selects WeChat and 2 selects Alipay; any other value matches no branch, so the labels are
     * not set and saveAccount sends a null account.
     */
    private int mWithdrawMode = 1;
    private String mWithdrawPlatform;//-- Wxpay(微信)
    /**
     * With state 0 a successful save only hides the wait dialog and leaves this dialog open,
     * because neither branch in saveAccount's success handler matches.
     */
    private int state = 0;//--0 初始化状态，1 申请提现，2 单纯保存提现帐号信息。
    /**
     * Sent to the server as its decimal string in sumbApply, with no conversion.
     */
    private int mWithDrawMoney = 0;
    private String mPayCodeUrl;//-- 收款二维码图片URL，本身用来是标记是否上传收款二维码图片，没选择收款二维码图片为null
    private OnClickCodeImage mOnClickCodeImage;
    private Dialog mWaitDailog;
    private final float THRESHOLD = 0.5f;
    /**
     * Queue of local image paths waiting to upload; its head is the file in flight and is removed
     * only after that upload reports success.
     */
    private List<String> mWaitFileList = new ArrayList<>();
    /**
     * Keys are added in upload order, so they line up with the queue, but saveAccount sends only
     * the first one.
     */
    private List<String> mFileKeys;//-- 选择的文件上传七牛生成的key
    private UploadManager mUploadManager;//--上传七牛图片的manager
    /**
     * 上传七牛的token
     */
    private String mUploadToken;
    /**
     * 七牛 上传的回调
     */
    private UpCompletionHandler mUpCompletionHandler = new UpCompletionHandler() {
        @Override
        public void complete(String key, ResponseInfo info, JSONObject response) {
            // Both the info and the response are serialized only for the log line, on success and
            // on failure alike.
            String resinfo = JsonUtil.serialize(info);
            String responseJson = JsonUtil.serialize(response);
            Log.i("文件上传成功", "key=" + key +
                    "|info=" + resinfo +
                    "|responseJson=" + responseJson);
            // A failed upload stops here, so no account is saved with the key of a file never
            // stored.
            if (!info.isOK()) {
                dismissWaitDialog();
                Toast.makeText(getContext(), "图片上传失败，请重试", Toast.LENGTH_SHORT).show();
                return;
            }
            // Pops the file that just finished off the queue head; what remains decides between
            // the next upload and the save.
            if (mWaitFileList != null && mWaitFileList.size() > 0) {
                mWaitFileList.remove(0);
            }

            // onClick queues exactly one file, so the queue is empty now and saveAccount gets the
            // single key generated for it.
            if (mWaitFileList != null && mWaitFileList.size() > 0) {
                uploadPicToQiniu(mWaitFileList.get(0));
            } else {//上传完毕
                saveAccount(mFileKeys);
            }
        }
    };

    /**
     * 上传七牛 参数配置，进度回调
     */
    private UploadOptions mUploadOptions = new UploadOptions(null, null, false, new UpProgressHandler() {
        // Progress is only logged; the wait dialog shows no percentage.
        public void progress(String key, double percent) {
            Log.i("文件上传进度", key + ": " + percent);
        }
    }, null);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置 dialog 样式
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.marcket_bottom_dialog);
        // The back key does not close this dialog, so it closes only through the explicit dismiss
        // calls, including the root-view tap set up in initView.
        setCancelable(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // 获取 dialog 所在的 window
        Window window = getDialog().getWindow();
        // 设置 dialog 的展现位置
        window.setGravity(Gravity.CENTER);
        // Sizing the window to the full screen width and to match parent in height makes the root
        // view cover the screen, so a tap that reaches it dismisses the dialog.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        getDialog().getWindow().setLayout(dm.widthPixels, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent drops the root's layout params, which is why onStart sets
        // the window size itself.
        View view = inflater.inflate(R.layout.bind_withdraw_mode_layout, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // Goes through the overridden dismiss, so closing by a tap also resets the state fields.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        pay_tag = view.findViewById(R.id.pay_tag);
        pay_code_tag = view.findViewById(R.id.pay_code_tag);

        edit_layout = view.findViewById(R.id.edit_layout);
        code_im = view.findViewById(R.id.code_im);
        line = view.findViewById(R.id.line);
        edit_account_name = view.findViewById(R.id.edit_account_name);
        edit_account = view.findViewById(R.id.edit_account);
        done_tv = view.findViewById(R.id.done_tv);
        save_code_warn = view.findViewById(R.id.save_code_warn);

        pay_tag.setOnClickListener(this);
        pay_code_tag.setOnClickListener(this);
        done_tv.setOnClickListener(this);
        code_im.setOnClickListener(this);

        // Clears both fields first, so text from an earlier showing does not remain when no saved
        // account is available for this mode.
        edit_account.setText("");
        edit_account_name.setText("");

        // The mode picks the labels, the warning text and the platform name that saveAccount
        // sends.
        if (mWithdrawMode == 1) {//提现方式为微信
            pay_tag.setText("微信账号");
            pay_code_tag.setText("微信收钱码");
            save_code_warn.setText(getResources().getString(R.string.wechat_warn));
            if (mPlatforminfo != null && mPlatforminfo.getWxpay() != null) {
                edit_account.setText(mPlatforminfo.getWxpay().getAccount());
                // If the saved QR URL fails to load, the add-code placeholder is shown instead.
                GlideApp.with(getContext()).load(mPlatforminfo.getWxpay().getQrcode()).
                        error(R.mipmap.add_money_code_icon).into(code_im);
            }
            edit_account_name.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            mWithdrawPlatform = "Wxpay";
        } else if (mWithdrawMode == 2) {//提现方式为支付宝
            pay_tag.setText("支付宝账号");
            pay_code_tag.setText("支付宝收钱码");
            save_code_warn.setText(getResources().getString(R.string.alipay_warn));
            if (mPlatforminfo != null && mPlatforminfo.getAlipay() != null) {
               if (!TextUtils.isEmpty(mPlatforminfo.getAlipay().getAccount())) {
                   // An Alipay account is stored as name and number joined by an underscore;
                   // "abc_123" fills the name with "abc" and the account with "123", while "a_b_c"
                   // splits into three parts and leaves both fields empty.
                   String[] accountParts = mPlatforminfo.getAlipay().getAccount().split("_");
                   if (accountParts.length == 2) {
                       edit_account_name.setText(accountParts[0]);
                       edit_account.setText(accountParts[1]);
                   }
               }
                GlideApp.with(getContext()).load(mPlatforminfo.getAlipay().getQrcode()).
                        error(R.mipmap.add_money_code_icon).into(code_im);
            }
            // Only Alipay uses the account name field, so it is shown here and hidden in the
            // WeChat branch.
            edit_account_name.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            mWithdrawPlatform = "Alipay";
        }

        // State 0 keeps the button text defined in the layout.
        if (state == 1) {//申请提现
            done_tv.setText("立即提现");
        } else if (state == 2) {//保存提现账号
            done_tv.setText("保存账号");
        }
    }

    /**
     * Read by initView for the button text and by the save callback to choose between applying and
     * closing.
     */
    public void setState(int state) {
        this.state = state;
    }

    /**
     * Only used when state is 1, as the applymoney amount.
     */
    public void setWithDrawMoney(int withDrawMoney) {
        this.mWithDrawMoney = withDrawMoney;
    }

    /**
     * Supplies the saved account and QR URL that initView puts into the form.
     */
    public void setPlatforminfo(MyEarningsBean.Platforminfo platforminfo) {
        this.mPlatforminfo = platforminfo;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pay_tag) {
            // Tab 0 shows the account fields and tab 1 shows the QR image with its warning; both
            // stay filled, and done saves both.
            swichTab(0);
        } else if (v.getId() == R.id.pay_code_tag) {
            swichTab(1);
        } else if (v.getId() == R.id.done_tv) {//--保存当前输入的帐号信息
            // A chosen QR image takes the upload path even if the account fields are empty; the
            // account text is read later, when saveAccount runs after the upload.
            if (!TextUtils.isEmpty(mPayCodeUrl)) {//操作收款二维码图片需要上传七牛
                //-- 上传七牛事宜
                if (mWaitFileList == null) {
                    mWaitFileList = new ArrayList<>();
                }
                // Clearing the queue and any old keys means a retry after a failed upload sends
                // one file, and saveAccount gets the key from this attempt rather than one from an
                // earlier try.
                mWaitFileList.clear();
                if (mFileKeys != null) {
                    mFileKeys.clear();
                }
                mWaitFileList.add(mPayCodeUrl);
                // Passing true makes the wait dialog cancellable with the back key while the token
                // request and upload run.
                showWaitProgressDialog(true);
                getUpToken();
            } else {//不涉及收款二维码变更
                //-- 把界面填写的账号信息拼接
                String account = null;
                if (mWithdrawMode == 1) {//提现方式为微信
                    account = edit_account.getText().toString();
                } else if (mWithdrawMode == 2) {//提现方式为支付宝
                    String account_name = edit_account_name.getText().toString();
                    String account_num = edit_account.getText().toString();
                    if (!TextUtils.isEmpty(account_name) && !TextUtils.isEmpty(account_num)) {
                        account = account_name + "_" + account_num;
                    }
                }
                // In this branch mPayCodeUrl is already empty, so the check depends on the account
                // alone; for Alipay, one empty field makes the whole account null and shows the
                // toast.
                if (TextUtils.isEmpty(mPayCodeUrl) && TextUtils.isEmpty(account)) {
                    Toast.makeText(getContext(), "账号和收款码至少要填写一个", Toast.LENGTH_SHORT).show();
                } else {
                    // With null keys, saveAccount sends an empty qrcode. No wait dialog is shown
                    // on this path, so the dismissWaitDialog calls in its callbacks do nothing.
                    saveAccount(null);
                }
            }
        } else if (v.getId() == R.id.code_im) {
            if (mOnClickCodeImage != null) {
                mOnClickCodeImage.onClickCode();
            }
        }
    }

    /**
     * Changes only which views are visible and how the tabs are styled; it changes no data that is
     * saved.
     */
    private void swichTab(int index) {
        switch (index) {
            case 0:
                pay_tag.setTextColor(getResources().getColor(R.color.white));
                pay_tag.setBackgroundResource(R.drawable.bind_dailog_select_bt_bg);
                pay_code_tag.setTextColor(getResources().getColor(R.color.color_666666));
                pay_code_tag.setBackgroundResource(R.drawable.bind_dailog_unselect_bt_bg);

                edit_layout.setVisibility(View.VISIBLE);
                code_im.setVisibility(View.GONE);
                save_code_warn.setVisibility(View.GONE);
                break;
            case 1:
                pay_code_tag.setTextColor(getResources().getColor(R.color.white));
                pay_code_tag.setBackgroundResource(R.drawable.bind_dailog_select_bt_bg);
                pay_tag.setTextColor(getResources().getColor(R.color.color_666666));
                pay_tag.setBackgroundResource(R.drawable.bind_dailog_unselect_bt_bg);

                edit_layout.setVisibility(View.GONE);
                code_im.setVisibility(View.VISIBLE);
                save_code_warn.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the account fields when called, so on the upload path it picks up any edits made while
     * the file was uploading. It posts the platform, the account (null when an Alipay field is
     * empty) and the QR key.
     */
    private void saveAccount(List<String> filekeys) {
        String account = null;
        if (mWithdrawMode == 1) {//提现方式为微信
            account = edit_account.getText().toString();
        } else if (mWithdrawMode == 2) {//提现方式为支付宝
            String account_name = edit_account_name.getText().toString();
            String account_num = edit_account.getText().toString();
            if (!TextUtils.isEmpty(account_name) && !TextUtils.isEmpty(account_num)) {
                account = account_name + "_" + account_num;
            }
        }
        // An empty string instead of a key means the request always carries a qrcode parameter,
        // even when no image was uploaded.
        String selectimgs = "";
        if (filekeys != null && filekeys.size() > 0) {
            selectimgs = filekeys.get(0);
        }

        RequestParams params = MarketNetParamtProvider.
                getRequestParams("https://market.example/api/distribution/dmember/saveplatform");
        // mWithdrawPlatform was set by initView from the mode, so it stays null if the mode was
        // neither 1 nor 2.
        params.addBodyParameter("platform", mWithdrawPlatform, MarketNetParamtProvider.CONTENT_TYPE);
        params.addBodyParameter("account", account, MarketNetParamtProvider.CONTENT_TYPE);
        params.addBodyParameter("qrcode", selectimgs, MarketNetParamtProvider.CONTENT_TYPE);
        MarketHttpManagerMiddle.postHttpCode(params, "提交提现账号信息接口：",
                new MarketHttpManagerMiddle.ResultProgressCallback<String>() {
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
                    public void onError(Throwable ex) {
                        // Does nothing when no wait dialog is showing, as on the direct save path.
                        dismissWaitDialog();
                        Toast.makeText(x.app().getApplicationContext(), "服务器访问失败，稍后再试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String code, String msg, String listbean) {
                        dismissWaitDialog();
                        // The result code is compared against the string resource holding the
                        // success code.
                        if (getResources().getString(R.string.market_success_code).equals(code)) {
                            // Apply mode goes straight on to the withdrawal request; this dialog
                            // stays open until that request answers.
                            if (state == 1) {//申请提现
                                sumbApply();
                            } else if (state == 2) {//保存提现账号
                                Toast.makeText(x.app().getApplicationContext(), "提现账号信息保存成功", Toast.LENGTH_SHORT).show();
                                dismiss();
                            }
                        } else {
                            // On a failure code the server's message is shown and the dialog stays
                            // open so the user can retry.
                            Toast.makeText(x.app().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onCancelled(String ex) {
                    }

                    @Override
                    public Type getType() {
                        // The anonymous TypeToken subclass keeps the generic type so the response
                        // can be parsed into ResponseMessage of String.
                        return new TypeToken<ResponseMessage<String>>() {
                        }.getType();
                    }
                });
    }

    /**
     * Must be set before the view is created; calling it later changes what is saved but not the
     * labels shown.
     */
    public void setWithdrawMode(int mWithdrawMode) {
        this.mWithdrawMode = mWithdrawMode;
    }

    /**
     * Loads the image into code_im at once, so the view must already exist. The stored path is
     * what the done button later queues for upload.
     */
    public void setPayCodeUrl(String codeUrl) {
        this.mPayCodeUrl = codeUrl;
        GlideApp.with(getContext()).load(codeUrl).into(code_im);
    }

    /**
     * The click on the QR image is handed to this listener, which is expected to pick an image and
     * call setPayCodeUrl.
     */
    public void setOnClickCodeImage(OnClickCodeImage onClickCodeImage) {
        this.mOnClickCodeImage = onClickCodeImage;
    }


    //------------------ 上传七牛相关逻辑 ------------------
    private void getUpToken() {//获取七牛上传文件token
        // The token response drives the upload: on success the queued file starts uploading,
        // otherwise the wait dialog closes.
        RequestParams requestParams = MarketNetParamtProvider.
                getRequestParams("https://market.example/api/file/uptoken");
        MarketHttpManagerMiddle.postHttpCode(requestParams, "获取七牛云文件上传令牌接口：",
                new MarketHttpManagerMiddle.ResultProgressCallback<UploadToken>() {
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
                    public void onError(Throwable ex) {
                        // A network error only hides the wait dialog; the user sees no message.
                        dismissWaitDialog();
                    }

                    @Override
                    public void onSuccess(String code, String msg, UploadToken listbean) {
                        if (code.equals(getResources().getString(R.string.market_success_code))) {
                            // The upload manager is created lazily; if it is still null, the wait
                            // dialog closes and no upload starts.
                            if (mUploadManager == null) {
                                mUploadManager = QiniuUploadUtil.getQiniuUploadManager();
                            }
                            if (mUploadManager != null) {
                                // The token is kept in a field because uploadPicToQiniu reads it
                                // for each queued file.
                                mUploadToken = listbean.getUptoken();
                                if (mWaitFileList != null && mWaitFileList.size() > 0) {
                                    uploadPicToQiniu(mWaitFileList.get(0));
                                }
                            } else {
                                dismissWaitDialog();
                            }
                        } else {
                            dismissWaitDialog();
                            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onCancelled(String ex) {

                    }

                    @Override
                    public Type getType() {
                        return new TypeToken<ResponseMessage<UploadToken>>() {
                        }.getType();
                    }
                });
    }

    /**
     * Builds a key of the form date/memcode/uuid, with the date as yyyyMMdd, or date/uuid when no
     * login model exists, so each upload gets a key of its own.
     */
    private void uploadPicToQiniu(String url) {
        if (mUploadManager == null) {
            mUploadManager = QiniuUploadUtil.getQiniuUploadManager();
        }
        //上传到七牛
        CodeModel loginBean = MarketLoginHelperUtil.getCodeModel();
        String filekey = UUID.randomUUID().toString();
        if (loginBean != null) {
            filekey = TimeUtil.formatTime(System.currentTimeMillis(), "yyyyMMdd") + "/" +
                    loginBean.getMemcode() + "/" + filekey;
        } else {
            filekey = TimeUtil.formatTime(System.currentTimeMillis(), "yyyyMMdd") + "/" + filekey;
        }
        if (mFileKeys == null) {
            mFileKeys = new ArrayList<>();
        }
        // The key is recorded before the put, so saveAccount can send it once the completion
        // handler reports success.
        mFileKeys.add(filekey);
        // The result comes back through mUpCompletionHandler, which either uploads the next file
        // or saves the account.
        mUploadManager.put(url, filekey, mUploadToken, mUpCompletionHandler, mUploadOptions);
    }

    /**
     * The platform is derived from the mode again rather than from mWithdrawPlatform; for other
     * modes no applyplatform is sent.
     */
    private void sumbApply() {
        RequestParams params = MarketNetParamtProvider.
                getRequestParams("https://market.example/api/distribution/dmember/applymoney");
        params.addBodyParameter("applymoney", mWithDrawMoney + "", MarketNetParamtProvider.CONTENT_TYPE);
        if (mWithdrawMode == 1) {//提现方式为微信
            params.addBodyParameter("applyplatform", "Wxpay", MarketNetParamtProvider.CONTENT_TYPE);
        } else if (mWithdrawMode == 2) {//提现方式为支付宝
            params.addBodyParameter("applyplatform", "Alipay", MarketNetParamtProvider.CONTENT_TYPE);
        }
        MarketHttpManagerMiddle.postHttpCode(params, "申请提现接口：",
                new MarketHttpManagerMiddle.ResultProgressCallback<String>() {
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
                    public void onError(Throwable ex) {
                        // A network error keeps the dialog open and the wait dialog was already
                        // hidden by saveAccount, so the user can tap done again.
                        Toast.makeText(x.app().getApplicationContext(), "服务器访问失败，稍后再试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String code, String msg, String data) {
                        if (getResources().getString(R.string.market_success_code).equals(code)) {
                            // The event tells subscribers that a withdrawal was applied so they
                            // can refresh the withdrawal records.
                            Market_BaseEvent baseEvent = new Market_BaseEvent();
                            // 通知刷新提现记录
                            baseEvent.setOpertype(Market_EventBean.APPLY_WITHDRAW_EVENT);
                            EventBus.getDefault().post(baseEvent);
                            Toast.makeText(getContext(), "申请提现成功，请等待处理结果", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                        // Closes the dialog whatever the result code is, which also resets the
                        // state fields.
                        dismiss();
                    }

                    @Override
                    public void onCancelled(String ex) {
                    }

                    @Override
                    public Type getType() {
                        return new TypeToken<ResponseMessage<String>>() {
                        }.getType();
                    }
                });
    }

    /**
     * !!!!!! 重置当前对话框的状态成员变量
     */
    private void resetState() {
        // Restores the mode, state, amount and QR path to their defaults; the platform info,
        // listener, upload keys and token are kept.
        this.mWithdrawPlatform = "Wxpay";//-- Wxpay(微信)
        this.mWithdrawMode = 1;
        this.state = 0;
        this.mWithDrawMoney = 0;
        this.mPayCodeUrl = null;
    }

    @Override
    public void dismiss() {
        // Resetting before super.dismiss means a reused instance needs its setters called again
        // for the next showing.
        this.resetState();
        super.dismiss();
    }

//------------------ 等待Loading逻辑 ------------------
    /**
     * 显示请求中的进度对话框
     */
    private void showWaitProgressDialog(boolean shouldCanceledOnTouchOutside) {
        // Reuses the wait dialog if one is still held, for example after the user cancelled it
        // with the back key.
        if (mWaitDailog != null) {
            mWaitDailog.show();
        } else {
            mWaitDailog = createLoadingDialog(getActivity(), null, false);
            mWaitDailog.show();
        }
        // Overrides the cancelable flag set in createLoadingDialog, so the caller's argument
        // decides whether the back key closes it.
        mWaitDailog.setCancelable(shouldCanceledOnTouchOutside);
    }

    /**
     * 隐藏请求中的进度对话框
     */
    private void dismissWaitDialog() {
        // The reference is dropped only when the dialog was showing; a dialog the user already
        // cancelled is kept and shown again next time.
        if (mWaitDailog != null && mWaitDailog.isShowing()) {
            mWaitDailog.dismiss();
            mWaitDailog = null;
        }
    }

    /**
     * 得到自定义的progressDialog
     *
     * @param context
     */
    private Dialog createLoadingDialog(Context context, String msg, boolean shouldCanceledOUtsideTouch) {

        // A null or empty msg falls back to the default wait text; this class always passes null,
        // so that text is what appears.
        Dialog loadingDialog = new Dialog(context,
                R.style.market_WaitProgressDialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.market_dialog_loading, null);// 得到加载view
        LinearLayout layout1 = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局

        ImageView iv_loading = (ImageView) layout1.findViewById(R.id.iv_loading);
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.market_load_animation);
        iv_loading.startAnimation(hyperspaceJumpAnimation);
        ImageView progressImg = (ImageView) layout1.findViewById(R.id.im_waiting);
        AnimationDrawable drawable = (AnimationDrawable) progressImg.getDrawable();
        loadingDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        // 为id=tv_loading_msg的TextView赋值
        TextView tipTextView = (TextView) layout1.findViewById(R.id.tv_loading_msg);
        if (msg != null && !"".equals(msg))
            tipTextView.setText(msg);
        else
            tipTextView.setText(getResources().getString(R.string.market_wait_warn));// 设置加载信息
        // This value is overwritten by showWaitProgressDialog right after creation.
        loadingDialog.setCancelable(true);// 是否可以按“返回键”消失
        loadingDialog.setCanceledOnTouchOutside(shouldCanceledOUtsideTouch);// 点击加载框以外的区域,传入的参数为true：可以消失，false：不消失

        // The loading layout fills the dialog window, and the window is centred by the gravity set
        // above.
        loadingDialog.setContentView(layout1, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
        return loadingDialog;
    }

}
