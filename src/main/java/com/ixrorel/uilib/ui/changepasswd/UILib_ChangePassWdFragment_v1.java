/*
 * Lets a signed-in user change their password. The done button checks the new password's format
 * and that it matches the confirmation. It then posts salted MD5 hashes of the old and new
 * passwords to the change-password endpoint. On a success code, the new hash is written into the
 * stored login data and the host activity finishes, first starting the intent passed to setIntent
 * if there is one. The done button is made unclickable while the request runs and clickable again
 * when the server rejects it or the call errors. The rule icon opens a web page in WebNewActivity.
 */
package com.ixrorel.uilib.ui.changepasswd;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lanlavel.uilib.R;
import com.ixrorel.middleware.base.fragment.BaseMiddleSupportFragment;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.SoftInputUtil;
import com.ixrorel.middleware.utils.checkout.CheckoutUtil;
import com.ixrorel.middleware.utils.login.LoginBean;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.view.MyToast;
import com.ixrorel.uilib.ui.commonweb.WebNewActivity;
import com.ixrorel.uilib.widget.ClearEditText.ClearEditTextView;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;

public class UILib_ChangePassWdFragment_v1 extends BaseMiddleSupportFragment implements View.OnClickListener{

    /**
     * The three password inputs are read only when the done button is tapped and again when the
     * response arrives, not cached.
     */
    private ClearEditTextView findpass_edit_old_password;
    private ClearEditTextView findpass_edit_newpass;
    private ClearEditTextView findpass_edit_pass_again;
    private TextView findpass_done_tv;
    // 密码MD5加盐
    private String key = "YOUR_PASSWORD_SALT";
    private ImageView make_money_rule;
    @Override
    protected void init() {
    }

    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.ulib_changepassword_v1_fragment, container, false);
        return view;
    }

    @Override
    protected void findViews(View view) {
        findpass_edit_old_password = (ClearEditTextView)view.findViewById(R.id.findpass_edit_old_password);
        findpass_edit_newpass = (ClearEditTextView)view.findViewById(R.id.findpass_edit_newpass);
        findpass_edit_pass_again = (ClearEditTextView)view.findViewById(R.id.findpass_edit_pass_again);
        findpass_done_tv = (TextView)view.findViewById(R.id.findpass_done_tv);
        make_money_rule = (ImageView)view.findViewById(R.id.make_money_rule);
    }

    @Override
    protected void setListeners() {
        // Only these two views get this fragment as listener, and onClick tells them apart by view
        // id. findViews must have run first, or these fields are null.
        findpass_done_tv.setOnClickListener(this);
        make_money_rule.setOnClickListener(this);
    }

    @Override
    protected void operationUI() {

    }

    @Override
    protected void findExtras(Bundle savedInstanceState) {

    }

    @Override
    protected void clearMemory() {

    }


    @Override
    public void onClick(View view) {
        // New-password format is checked before the confirmation match, so only the first failing
        // rule is shown. The old password is passed through unchecked.
        if (view.getId() == R.id.findpass_done_tv) {
            // 判断密码的合法性
            if(!CheckoutUtil.checkPassWord(findpass_edit_newpass.getText().toString())){
                findpass_done_tv.setClickable(true);
                MyToast.makeMyText(getActivity(),getResources().getString(R.string.uilib_register_password_warn));
                return;
            }
            // 判断密码是否一致
            if(!CheckoutUtil.checkPasswordSame(findpass_edit_newpass.getText().toString(),findpass_edit_pass_again.getText().toString()))
            {
                findpass_done_tv.setClickable(true);
                MyToast.makeMyText(getActivity(),getResources().getString(R.string.uilib_register_notsame_password_warn));
                return;
            }
            // Disabled before the request so repeated taps cannot post twice. It is re-enabled in
            // onSuccess when the code is not the success code, and in onError.
            findpass_done_tv.setClickable(false);
            // 调用修改密码接口
            changePass();
        }else if(view.getId()==R.id.make_money_rule){
            Map<String,String> params = new HashMap<String,String>();
            // The app_id string resource is appended as the vappid query parameter, so the opened
            // page depends on the app's resources.
            params.put("url","http://oms.example/api/common/p?v=douhua_make_money&vappid="+getResources().getString(R.string.app_id));
            WebNewActivity.launch(getActivity(),params);
        }
    }
    private  Intent mIntentback ;
    /**
     * Optional intent to start after a successful change, just before the activity finishes. If it
     * is null, the activity only finishes. It has to be set before the response arrives to be
     * used.
     */
    public void  setIntent(Intent  intentback)
    {
        mIntentback = intentback ;
    }

    /**
     * 调用修改密码接口
     */
    private void changePass() {
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.example/api/admin/user/changepwd");
        // Each password is hashed as MD5 of the salt key followed by the plain text. The same
        // key-plus-text formula is repeated in onSuccess for the stored hash, so the two places
        // must stay in step.
        params.addBodyParameter("oldpassword",MD5.md5(key+findpass_edit_old_password.getText().toString()));
        params.addBodyParameter("newpassword",MD5.md5(key+findpass_edit_newpass.getText().toString()));

        MyHttpManagerMiddle.postHttpCode(params, "修改密码接口:", new MyHttpManagerMiddle.ResultProgressCallback<String>() {
            @Override
            public Type getType() {
                // The anonymous TypeToken subclass keeps the generic argument, so the response
                // body is parsed as ResponseMessage<String> instead of a raw type.
                Type type = new TypeToken<ResponseMessage<String>>() {}
                        .getType();
                return type;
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
            public void onSuccess(String code, String msg,
                                  String data) {
                // The server code is compared with the success_code string resource. Any other
                // value, including null, takes the else branch, because equals returns false for
                // null.
                if (getResources().getString(R.string.success_code).equals(
                        code)) {
                    LoginBean login_bean = LoginHelperUtil.getLoginData();
                    // With no saved login data, a fresh LoginBean is created so the new hash is
                    // still stored.
                    if (login_bean == null) {
                        login_bean = new LoginBean();
                    }
                    // The new-password field is read again at response time, so the saved hash
                    // matches what was sent only if the field was not edited while the request
                    // ran.
                    login_bean.setMd5password(MD5.md5(key+findpass_edit_newpass.getText().toString()));
                    LoginHelperUtil.saveLoginData(login_bean);
                    SoftInputUtil.closeSoftInput(findpass_edit_old_password);
                    if(mIntentback!=null){
                        startActivity(mIntentback);
                        getActivity().finish();
                    }else{
                        getActivity().finish();
                    }
                } else {
                    findpass_done_tv.setClickable(true);
                    MyToast.makeMyText(getActivity(),msg);;
                }
            }

            @Override
            public void onError(Throwable ex) {
                findpass_done_tv.setClickable(true);
                MyToast.makeMyText(getActivity(),getResources().getString(R.string.failture_server));
            }
            @Override
            public void onCancelled(String ex) {

            }
        });
    }
}
