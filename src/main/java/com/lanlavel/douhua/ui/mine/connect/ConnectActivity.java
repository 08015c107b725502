/*
 * Shows a customer-service screen with three action rows above a list of question-and-answer pairs
 * loaded from string-array resources. init binds the RecyclerView to an adapter wrapper, and
 * operationUI fills it through moniData, so init must run first. The service row opens a web page
 * whose address can be overridden by a cached value. The chat row copies a fixed id to the
 * clipboard and echoes it in a reusable dialog. The feedback row opens FeedbackActivity.
 */
package com.lanlavel.douhua.ui.mine.connect;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempTitleBarActivity;
import com.lanlavel.douhua.net.bean.mine.ConnectBean;
import com.lanlavel.douhua.ui.mine.FeedbackActivity;
import com.lanlavel.douhua.view.dailog.ClipboardWarnDialog;
import com.ixrorel.uilib.ui.commonweb.WebNewActivity;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.AdapterRecyclerViewContent;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewHolder;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewQuickAdapterImp;
import com.ixrorel.appframe.cache.ACache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_online)
public class ConnectActivity extends TempTitleBarActivity implements View.OnClickListener {
    @ViewInject(R.id.kefu_phone)
    private TextView kefu_phone;
    @ViewInject(R.id.kefu_weixin)
    private TextView kefu_weixin;
    @ViewInject(R.id.kefu_feedback)
    private TextView kefu_feedback;
    @ViewInject(R.id.id_recycler)
    private RecyclerView id_recycler;
    /**
     * Raw-typed wrapper created in init. It builds the RecyclerView adapter there and later
     * receives the item list in moniData.
     */
    private AdapterRecyclerViewContent mAdapterViewContent;
    /**
     * Created on the first copy and reused for later taps.
     */
    private ClipboardWarnDialog mClipboardWarnDialog;

    @Override
    protected void init() {
        mAdapterViewContent = new AdapterRecyclerViewContent<ConnectBean>(this, ConnectBean.class);
        id_recycler.setLayoutManager(new LinearLayoutManager(this));
        id_recycler.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImp()));
    }

    @Override
    protected void setLayoutView() {

    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListeners() {
        kefu_phone.setOnClickListener(this);
        kefu_weixin.setOnClickListener(this);
        kefu_feedback.setOnClickListener(this);
    }

    @Override
    protected void operationUI() {
        moniData();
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
        getTitlebar().setTitle("客服");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.kefu_phone:
                // The built-in address is used only when the cached "kefu_url" entry is null or
                // empty; any non-empty cached string replaces it entirely.
                String url = "http://w10.ttkefu.com/k/linkurl/?t=YOUR_TTKEFU_ID";
                String tempUrl = ACache.get(x.app()).getAsString("kefu_url");
                if (!TextUtils.isEmpty(tempUrl)) {
                    url = tempUrl;
                }
                Map<String, String> params = new HashMap<>();
                params.put("url", url);
                WebNewActivity.launch(ConnectActivity.this, params);

                break;
            case R.id.kefu_weixin:

                clipboaedText("example_wechat_id");

                break;
            case R.id.kefu_feedback:
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
        }
    }

    /**
     * Pairs the two arrays by index, so title[i] goes with ques[i]. The loop is bounded by
     * qaq_title, so qaq_answer needs at least as many entries, and any extra answers are ignored.
     * For example, four titles and four answers give four ConnectBeans, which are then handed to
     * the adapter in one call.
     */
    private void moniData() {
        List<ConnectBean> list = new ArrayList<>();
        String[] title = getResources().getStringArray(R.array.qaq_title);
        String[] ques = getResources().getStringArray(R.array.qaq_answer);

        for (int i = 0; i < title.length; i++) {
            ConnectBean connectBean = new ConnectBean();
            connectBean.setTitle(title[i]);
            connectBean.setDes(ques[i]);
            list.add(connectBean);
        }
        mAdapterViewContent.updateDataFromServer(list);
    }

    private void callPhone() {

        String mobile = "tel:00000000000";
        // 检查是否已经获取了权限
        int permission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
        // 有权限
        if (permission == PackageManager.PERMISSION_GRANTED) {
            // 开启拨号界面
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(mobile));
            this.startActivity(intent);
        }
    }

    private void clipboaedText(String text) {

        // android.content.ClipboardManager.setText replaces whatever the clipboard held with this
        // plain text, before the dialog is shown.
        ClipboardManager cm = (ClipboardManager) getSystemService(Activity.CLIPBOARD_SERVICE);
        cm.setText(text);
        shareClipWarnDialog(text);
    }

    private void shareClipWarnDialog(String text) {
        // The warning text is set only when the dialog is first built, so later calls keep the
        // first text; here every call passes the same id.
        if (mClipboardWarnDialog == null) {
            mClipboardWarnDialog = new ClipboardWarnDialog();
            mClipboardWarnDialog.setWarn_content("【"+text+"】");
        }
        // A dialog that is still added is removed and shown again under the same tag. show can
        // throw once the activity has saved its state; the catch logs this and skips the dialog
        // rather than crashing.
        try {
            if (!mClipboardWarnDialog.isAdded()) {
                mClipboardWarnDialog.show(getSupportFragmentManager(), "PermisionWarnDialog");
            } else {
                getSupportFragmentManager().beginTransaction().remove(mClipboardWarnDialog).commit();
                mClipboardWarnDialog.show(getSupportFragmentManager(), "PermisionWarnDialog");
            }
        } catch (Exception e) {
            Log.e("", "在onSavedInstanceState调用后调用show导致错误");

        }
    }

    /**
     * One layout is listed in getBaseItemResource, and convert fills title and content only for
     * viewtype 0; any other view type leaves the holder untouched.
     */
    private MultiRecyclerViewQuickAdapterImp<ConnectBean> getAdapterImp() {
        return new MultiRecyclerViewQuickAdapterImp<ConnectBean>() {
            @Override
            public int[] getBaseItemResource() {
                int[] res = {
                        R.layout.content_ques_item
                };
                return res;
            }

            @Override
            public void convert(MultiRecyclerViewHolder holder, ConnectBean item, int position, int viewtype) {
                switch (viewtype) {
                    case 0:
                        holder.setText(R.id.title, item.getTitle());
                        holder.setText(R.id.content, item.getDes());
                        break;
                }
            }
        };
    }
}
