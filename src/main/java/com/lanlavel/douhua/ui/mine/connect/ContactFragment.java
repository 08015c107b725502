/*
 * Fragment form of the customer-service screen: it inflates its own layout, finds its views by id
 * and shows the same question-and-answer list built from paired string arrays. Taps on the three
 * rows go through onClick. The service row opens a fixed web address, the chat row copies an id to
 * the clipboard and confirms it in a reusable dialog, and the feedback row opens FeedbackActivity.
 * The view fields stay null until findViews has run. The adapter wrapper created in init must
 * exist before operationUI calls moniData.
 */
package com.lanlavel.douhua.ui.mine.connect;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.fragment.TempTitlebarSupportFragment;
import com.lanlavel.douhua.net.bean.mine.ConnectBean;
import com.lanlavel.douhua.ui.mine.FeedbackActivity;
import com.lanlavel.douhua.view.dailog.ClipboardWarnDialog;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.AdapterRecyclerViewContent;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewHolder;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewQuickAdapterImp;
import com.ixrorel.uilib.ui.commonweb.WebNewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactFragment extends TempTitlebarSupportFragment implements View.OnClickListener {
    private TextView kefu_phone;
    private TextView kefu_weixin;
    private TextView kefu_feedback;
    private RecyclerView id_recycler;
    private Handler mHandler = new Handler();
    private AdapterRecyclerViewContent mAdapterViewContent;
    private ClipboardWarnDialog mClipboardWarnDialog;

    @Override
    protected void init() {
        // getActivity and getContext both return null when the fragment is detached, so this only
        // works while it is attached.
        mAdapterViewContent = new AdapterRecyclerViewContent<ConnectBean>(getActivity(), ConnectBean.class);
        id_recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        id_recycler.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImp()));
    }

    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
        // Passing false returns the inflated view without adding it to container; the fragment
        // machinery attaches it, and attaching it here as well would add it twice.
        return inflater.inflate(R.layout.fragment_contact_new, container, false);
    }

    @Override
    protected void findViews(View view) {
        // The superclass lookup runs first. The four fields below stay null until this finishes,
        // and both init and setListeners dereference them.
        super.findViews(view);
        id_recycler = (RecyclerView) view.findViewById(R.id.id_recycler);
        kefu_phone = (TextView) view.findViewById(R.id.kefu_phone);
        kefu_weixin = (TextView) view.findViewById(R.id.kefu_weixin);
        kefu_feedback = (TextView) view.findViewById(R.id.kefu_feedback);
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
    protected void findExtras(Bundle savedInstanceState) {

    }

    @Override
    protected void clearMemory() {

    }

    @Override
    protected void initTitleBar(View view) {
        super.initTitleBar(view);
        getTitlebar().setTitle("客服中心");
    }

    /**
     * Builds one ConnectBean per qaq_title entry, taking the answer at the same index. For
     * example, five titles need at least five answers, or the loop throws an index error on the
     * missing ones.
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

    /**
     * Same single-layout adapter as the activity: only viewtype 0 is filled, with the item's title
     * and description.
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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.kefu_phone:
                Map<String, String> params = new HashMap<>();
                // Unlike ConnectActivity, no cached override is read; this address is always used.
                params.put("url", "http://w1.ttkefu.com/k/linkurl/?t=YOUR_TTKEFU_ID");
                WebNewActivity.launch(getActivity(), params);
                break;
            case R.id.kefu_weixin:
                clipboaedText("example_wechat_id");
                break;
            case R.id.kefu_feedback:

                startActivity(new Intent(getContext(), FeedbackActivity.class));
                break;
        }
    }

    private void callPhone() {

        String mobile = "tel:00000000000";
        // 检查是否已经获取了权限
        int permission = ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE);
        // 有权限
        if (permission == PackageManager.PERMISSION_GRANTED) {
            // 开启拨号界面
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(mobile));
            startActivity(intent);
        }
    }

    private void clipboaedText(String text) {

        // CLIPBOARD_SERVICE is a static Context constant reached through the instance.
        // getActivity() must be non-null here, so the copy only works while the fragment is
        // attached.
        ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
        cm.setText(text);
        shareClipWarnDialog(text);
    }

    /**
     * The dialog goes on the child fragment manager, so it belongs to this fragment rather than to
     * the host activity. Its text is fixed when the dialog is first built.
     */
    private void shareClipWarnDialog(String text) {
        if (mClipboardWarnDialog == null) {
            mClipboardWarnDialog = new ClipboardWarnDialog();
            mClipboardWarnDialog.setWarn_content("【"+text+"】");
        }
        try {
            // An already-added dialog is removed and shown again under the same tag. If show fails
            // after the state has been saved, the catch logs the error and no dialog appears.
            if (!mClipboardWarnDialog.isAdded()) {
                mClipboardWarnDialog.show(getChildFragmentManager(), "PermisionWarnDialog");
            } else {
                getChildFragmentManager().beginTransaction().remove(mClipboardWarnDialog).commit();
                mClipboardWarnDialog.show(getChildFragmentManager(), "PermisionWarnDialog");
            }
        } catch (Exception e) {
            Log.e("", "在onSavedInstanceState调用后调用show导致错误");

        }
    }
}
