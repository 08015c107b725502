/*
 * Shows a daily sign-in button and a task list. Tapping the button while the network is available
 * posts the sign-in task; a success code updates the tip, disables the button, posts a wallet
 * refresh event and reloads the task list. The task list is loaded in operationUI and again after
 * each successful sign-in. Each load flattens every activity's task entries into one list for the
 * adapter content that init creates, and this relies on mAdapterViewContent already existing.
 */
package com.lanlavel.douhua.ui.mine.invite;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempTitleBarActivity;
import com.lanlavel.douhua.eventbus.EventBean;
import com.lanlavel.douhua.net.bean.mine.task.TaskBean;
import com.lanlavel.douhua.net.bean.mine.task.TaskResponseBean;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.AdapterRecyclerViewContent;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewHolder;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewQuickAdapterImp;
import com.ixrorel.middleware.eventbus.BaseEvent;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.NetConstants;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.view.MyToast;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 签到赚金币：每日签到 + 任务中心（各活动下的任务和完成状态）
 */
@ContentView(R.layout.activity_sign_new)
public class SignNewActivity extends TempTitleBarActivity {

    /**
     * 每日签到任务
     */
    private static final String SIGN_TASK_NO = "dailyClock";

    @ViewInject(R.id.sign_tip)
    private TextView sign_tip;
    @ViewInject(R.id.sign_bt)
    private TextView sign_bt;
    @ViewInject(R.id.task_recycler)
    private RecyclerView task_recycler;

    /**
     * Wraps the RecyclerView adapter; it is created in init and refilled by loadTaskList through
     * updateDataFromServer.
     */
    private AdapterRecyclerViewContent<TaskBean.Activitydata> mAdapterViewContent;

    @Override
    protected void setLayoutView() {
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitlebar().setTitle("签到赚金币");
    }

    @Override
    protected void findExtras() {
    }

    @Override
    protected void findViews() {
    }

    @Override
    protected void setListeners() {
        sign_bt.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Without network the request is never sent, and only a warning toast is shown.
                if (checkNetwork()) {
                    doSign();
                } else {
                    MyToast.makeMyText(SignNewActivity.this, getString(R.string.netstate_warn));
                }
            }
        });
    }

    @Override
    protected void init() {
        mAdapterViewContent = new AdapterRecyclerViewContent<>(this, TaskBean.Activitydata.class);
        task_recycler.setLayoutManager(new LinearLayoutManager(this));
        task_recycler.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImp()));
    }

    @Override
    protected void operationUI() {
        loadTaskList();
    }

    @Override
    protected void clearMemory() {
    }

    /**
     * 签到，成功后通知更新金币
     */
    private void doSign() {
        showWaitProgressDialog(true);
        RequestParams params = NetParamtProvider.getRequestParams(NetConstants.small_task_doing);
        // The same constant is sent as both the activity number and the task number.
        params.addBodyParameter("activityno", SIGN_TASK_NO);
        params.addBodyParameter("taskno", SIGN_TASK_NO);
        MyHttpManagerMiddle.postHttpCode(params, "签到接口：", new MyHttpManagerMiddle.ResultProgressCallback<TaskResponseBean>() {
            @Override
            public void onSuccess(String code, String msg, TaskResponseBean listbean) {
                dismissWaitDialog();
                // Only the success code counts; any other code leaves the button enabled and shows
                // the server's message, so the user can retry.
                if (getString(R.string.success_code).equals(code)) {
                    // Defaults to 0 when the reply or its reward data is missing, so the tip then
                    // reports 0 coins earned.
                    int amount = 0;
                    if (listbean != null && listbean.getPraisedata() != null) {
                        amount = listbean.getPraisedata().getPraiseamount();
                    }
                    sign_tip.setText("今日已签到，获得" + amount + "金币");
                    sign_bt.setText("已签到");
                    sign_bt.setEnabled(false);
                    MyToast.makeMyText(SignNewActivity.this, "签到成功");
                    //更新用户奖励数量
                    EventBus.getDefault().post(new BaseEvent(EventBean.FRESH_MYWALLET_EVENT));
                    // Reloads the task list so it reflects the state after signing in.
                    loadTaskList();
                } else {
                    MyToast.makeMyText(SignNewActivity.this, msg);
                }
            }

            @Override
            public void onError(Throwable ex) {
                // Transport failures also dismiss the wait dialog and show a generic
                // server-failure message.
                dismissWaitDialog();
                MyToast.makeMyText(SignNewActivity.this, getString(R.string.failture_server));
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
                // An anonymous TypeToken subclass keeps the generic type
                // ResponseMessage<TaskResponseBean> at runtime, which Gson needs to parse the
                // nested bean.
                return new TypeToken<ResponseMessage<TaskResponseBean>>() {
                }.getType();
            }
        });
    }

    /**
     * 任务中心：把各活动下的任务平铺显示
     */
    private void loadTaskList() {
        RequestParams params = NetParamtProvider.getRequestParams(NetConstants.small_task_activitylist);
        MyHttpManagerMiddle.postHttpCode(params, "获取任务列表接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<TaskBean>>() {
            @Override
            public void onSuccess(String code, String msg, List<TaskBean> listbean) {
                if (getString(R.string.success_code).equals(code)) {
                    // For example, two activities with 3 and 2 entries yield one list of 5 in that
                    // order; activities with null data add nothing, and a null reply passes an
                    // empty list to the adapter.
                    List<TaskBean.Activitydata> tasks = new ArrayList<>();
                    if (listbean != null) {
                        for (TaskBean taskBean : listbean) {
                            if (taskBean.getActivitydata() != null) {
                                tasks.addAll(taskBean.getActivitydata());
                            }
                        }
                    }
                    mAdapterViewContent.updateDataFromServer(tasks);
                } else {
                    MyToast.makeMyText(SignNewActivity.this, msg);
                }
            }

            @Override
            public void onError(Throwable ex) {
                // List errors only show a toast; the adapter is not touched.
                MyToast.makeMyText(SignNewActivity.this, getString(R.string.failture_server));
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
                // Same TypeToken pattern, here for a list of TaskBean inside ResponseMessage.
                return new TypeToken<ResponseMessage<List<TaskBean>>>() {
                }.getType();
            }
        });
    }

    private MultiRecyclerViewQuickAdapterImp<TaskBean.Activitydata> getAdapterImp() {
        return new MultiRecyclerViewQuickAdapterImp<TaskBean.Activitydata>() {
            @Override
            public int[] getBaseItemResource() {
                // A single item layout serves every row.
                return new int[]{R.layout.sign_new_task_item};
            }

            @Override
            public void convert(MultiRecyclerViewHolder holder, TaskBean.Activitydata item, int position, int viewtype) {
                // Name, description and reward are set only when their sub-objects exist.
                if (item.getTaskinfo() != null) {
                    holder.setText(R.id.task_name, item.getTaskinfo().getTaskname());
                    holder.setText(R.id.task_des, item.getTaskinfo().getDescription());
                }
                if (item.getPriaseinfo() != null) {
                    holder.setText(R.id.task_praise, "+" + item.getPriaseinfo().getPraiseamount() + "金币");
                }
                //dostatus 1 为已完成
                if (item.getDoinginfo() != null && item.getDoinginfo().getDostatus() == 1) {
                    holder.setText(R.id.task_status, "已完成");
                } else {
                    holder.setText(R.id.task_status, "未完成");
                }
            }
        };
    }
}
