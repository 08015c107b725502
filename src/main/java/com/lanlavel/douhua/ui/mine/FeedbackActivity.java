/*
 * Feedback form where the done button checks the network, disables itself and calls sumbData.
 * sumbData needs the message field to hold at least five characters before it posts the message,
 * name and contact to the feedback endpoint. The button is enabled again when the message is too
 * short, when the server replies, or on a network error. The screen closes only when the reply
 * code equals the success_code string resource.
 */
package com.lanlavel.douhua.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempTitleBarActivity;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.view.MyToast;

import java.lang.reflect.Type;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_feedback)
public class FeedbackActivity extends TempTitleBarActivity {
    @ViewInject(R.id.name)
    private EditText name;
    @ViewInject(R.id.phone)
    private EditText phone;
    @ViewInject(R.id.extra)
    private EditText extra;
    @ViewInject(R.id.done_tv)
    private TextView done_tv;


    /**
     * Starts the screen with an intent that carries no extras.
     */
    public static void launch(Context context, Map<String, String> info) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void init() {

    }

    @Override
    protected void setLayoutView() {

    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListeners() {
        done_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled before submitting so repeated taps can't send the same
                // feedback twice while a request is pending. The short-message branch, onSuccess
                // and onError enable it again.
                if (checkNetwork()) {
                    done_tv.setClickable(false);
                    sumbData();
                } else {
                    MyToast.makeMyText(FeedbackActivity.this, getString(R.string.netstate_warn));
                }
            }
        });
    }

    @Override
    protected void operationUI() {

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
        getTitlebar().setTitle("意见反馈");
    }

    // 提交
    private void sumbData() {
        // Name and phone are sent as typed, even when empty; only the message text is checked.
        String namestr = name.getText().toString();
        String phonestr = phone.getText().toString();
        String extrastr = extra.getText().toString();

        // length() counts UTF-16 units, so five Chinese characters pass, while a four-character
        // message such as "abcd" goes to the else branch.
        if (!TextUtils.isEmpty(extrastr) && extrastr.length() >= 5) {
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.example/api/admin/common/feedback");
        params.addBodyParameter("words", extrastr);
        params.addBodyParameter("username", namestr);
        // contactway is always sent as the fixed value "1", whatever is typed in the phone field.
        params.addBodyParameter("contactway", "1");
        params.addBodyParameter("contact", phonestr);
        MyHttpManagerMiddle.postHttpCode(params, "意见反馈接口：", new MyHttpManagerMiddle.ResultProgressCallback<String>() {
            @Override
            public Type getType() {
                // Gson TypeToken captures the generic type ResponseMessage<String>, which an
                // erased class literal could not express.
                return new TypeToken<ResponseMessage<String>>() {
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
            public void onSuccess(String code, String msg, String listbean) {
                done_tv.setClickable(true);
                // A reply counts as success only when its code equals the success_code string
                // resource. Any other code shows the server's msg and leaves the form open for
                // another try.
                if (getResources().getString(R.string.success_code).equals(code)) {
                    MyToast.makeMyText(FeedbackActivity.this, "感谢您的反馈，我们会积极修改");
                    finish();
                } else {
                    MyToast.makeMyText(FeedbackActivity.this, msg);
                }
            }

            @Override
            public void onError(Throwable ex) {
                // Enables the button again on failure so the user can resubmit; no message is
                // shown.
                done_tv.setClickable(true);
            }

            @Override
            public void onCancelled(String ex) {

            }
        });
       } else {
            MyToast.makeMyText(this, "反馈内容不能少于5个字符");
            done_tv.setClickable(true);
        }
    }
}
