/*
 * Checks for an app update: a request to the version endpoint yields a VersionTable, checkVersion
 * compares its server version with the installed versionCode, stores the record through
 * VersionTableDao, and then shows a force or optional dialog whose confirm button opens the
 * download URL. The dialogs go through the support FragmentManager, so mContext has to be a
 * FragmentActivity; a failed show is only printed. VersionTableDao keeps the last seen version and
 * the user's don't-remind choice between checks, which lets a later automatic check stay silent
 * for the same version.
 */
package com.ixrorel.middleware.utils.SoftwareUpdate;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.ixrorel.appframe.utils.DeviceUtil;
import com.ixrorel.middleware.R;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.NetConstants;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.SoftwareUpdate.db.VersionTable;
import com.ixrorel.middleware.utils.SoftwareUpdate.db.VersionTableDao;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.view.Dialog.SoftwareForceDialog;
import com.ixrorel.middleware.view.Dialog.SoftwareNoForceDialog;
import com.ixrorel.middleware.view.MyToast;

import java.lang.reflect.Type;

import org.xutils.http.RequestParams;

/**
 * 软件升级：向服务器请求最新版本，与本地 versionCode 比较，有新版本时弹出强制或非强制升级框
 */
public class SoftwareUpdateUtil {

    /**
     * Used for resources, as the host of the dialogs and to start the download intent.
     */
    private Context mContext;
    /**
     * true：用户手动检查，已是最新版本时给出提示，且忽略"不再提示"
     */
    private boolean mIsShowToast;

    /**
     * @param context     须是 FragmentActivity，用来显示升级对话框
     * @param isShowToast 已是最新版本时是否提示
     */
    public SoftwareUpdateUtil(Context context, boolean isShowToast) {
        mContext = context;
        mIsShowToast = isShowToast;
    }

    /**
     * 获取服务器最新版本的版本号
     */
    public void getServerVersionCode() {
        RequestParams params = NetParamtProvider.getRequestParams(NetConstants.version);
        MyHttpManagerMiddle.postHttpCode(params, "版本升级接口：", new MyHttpManagerMiddle.ResultProgressCallback<VersionTable>() {
            @Override
            public void onSuccess(String code, String msg, VersionTable versionTable) {
                // Only a response whose code equals the success_code string reaches checkVersion;
                // other codes, errors and cancellation end the check with no feedback, even when
                // mIsShowToast is set.
                if (mContext.getResources().getString(R.string.success_code).equals(code)) {
                    checkVersion(versionTable);
                }
            }

            @Override
            public void onError(Throwable ex) {
            }

            @Override
            public void onCancelled(String errorMsg) {
            }

            @Override
            public Type getType() {
                // The full generic type, ResponseMessage wrapping VersionTable, is supplied for
                // parsing because type erasure would lose the inner type.
                return new TypeToken<ResponseMessage<VersionTable>>() {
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
        });
    }

    /**
     * 与本地版本比较，服务器版本更高时保存记录并弹框
     */
    private void checkVersion(VersionTable versionTable) {
        // The server version string is parsed as an int and must be strictly greater than the
        // installed versionCode: server 12 against local 12 counts as up to date, 13 against 12 is
        // an update. A null table or empty version also counts as up to date, and then the stored
        // record is deleted.
        if (versionTable == null || TextUtils.isEmpty(versionTable.getNewserverver())
                || Integer.parseInt(versionTable.getNewserverver()) <= DeviceUtil.getPackageInfo().versionCode) {
            //已是最新版本
            VersionTableDao.delete();
            if (mIsShowToast) {
                MyToast.makeMyText(mContext, mContext.getResources().getString(R.string.software_update_newest));
            }
            return;
        }
        // 同一个新版本沿用用户之前选择的"不再提示"
        VersionTable oldTable = VersionTableDao.getData();
        // Matching is by version string, so when the server moves from 13 to 14 an earlier '0'
        // choice is dropped and the new record keeps whatever isshowdialog the server sent.
        if (oldTable != null && versionTable.getNewserverver().equals(oldTable.getNewserverver())) {
            versionTable.setIsshowdialog(oldTable.getIsshowdialog());
        }
        VersionTableDao.updateData(versionTable);

        // A force update ('1') always shows its dialog; otherwise the optional dialog is skipped
        // only when the stored choice is '0' and the check is automatic, while a manual check
        // shows it regardless.
        if ("1".equals(versionTable.getIsforceupdate())) {
            showForceDialog(versionTable);
        } else if (mIsShowToast || !"0".equals(versionTable.getIsshowdialog())) {
            showNoForceDialog(versionTable);
        }
    }

    /**
     * 强制升级：对话框不可关闭
     */
    private void showForceDialog(final VersionTable versionTable) {
        SoftwareForceDialog forceDialog = new SoftwareForceDialog();
        forceDialog.setMessage(versionTable.getVermsg());
        forceDialog.setNewverTxt(versionTable.getNewserverver());
        forceDialog.setOnClickBtListner(new SoftwareForceDialog.OnClickBtListner() {
            @Override
            public void OnSure() {
                downloadNewApk(versionTable);
            }
        });
        try {
            // The cast and the show are both inside the try, so a context that is not a
            // FragmentActivity, or a show the fragment manager refuses, is only printed and no
            // dialog appears.
            forceDialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), "SoftwareForceDialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 非强制升级：可选择"不再提示"
     */
    private void showNoForceDialog(final VersionTable versionTable) {
        SoftwareNoForceDialog noForceDialog = new SoftwareNoForceDialog();
        noForceDialog.setMessage(versionTable.getVermsg());
        noForceDialog.setNewverTxt(versionTable.getNewserverver());
        // The don't-remind option is offered only on automatic checks, matching checkVersion,
        // where a manual check ignores the stored choice.
        noForceDialog.setShowChooseBt(!mIsShowToast);
        noForceDialog.setOnClickBtListner(new SoftwareNoForceDialog.OnClickBtListner() {
            @Override
            public void OnSure() {
                downloadNewApk(versionTable);
            }

            @Override
            public void OnCancle() {
            }
        });
        noForceDialog.setOnChooseBtListner(new SoftwareNoForceDialog.OnChooseBtListner() {
            @Override
            public void OnChoose(boolean isChecked) {
                // 勾选后这个版本不再弹框
                versionTable.setIsshowdialog(isChecked ? "0" : "1");
                // Saved at once, so the choice holds even if the user then cancels; checked stores
                // '0', unchecked '1'.
                VersionTableDao.updateData(versionTable);
            }
        });
        try {
            noForceDialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), "SoftwareNoForceDialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开新版本下载地址，服务器没有给出时打开下载页
     */
    private void downloadNewApk(VersionTable versionTable) {
        // An empty newapkurl falls back to the fixed download page; NEW_TASK starts the viewer in
        // its own task.
        String url = TextUtils.isEmpty(versionTable.getNewapkurl()) ? NetConstants.downloadPage : versionTable.getNewapkurl();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
