/*
 * Tests two flows against the stub server's wallet routes. The first covers the task wall: listing
 * tasks, taking one, picking a screenshot, and submitting it through an upload sent via an HTTP
 * proxy. The taken task's status is then followed through WalletRoutes.current, and the task is
 * found in the review tab of the done list. The second covers the daily sign-in screen: its
 * six-task list, a Bundle round-trip of one listed task, a single 10-coin payment, and a refused
 * second sign-in.
 */
package com.lanlavel.douhua.ui.mine.invite;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanlavel.douhua.AppTestBase;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.net.bean.mine.task.JFWallBean.JFTaskBean;
import com.lanlavel.douhua.net.bean.mine.task.SubTaskBean;
import com.lanlavel.douhua.net.bean.mine.task.TaskBean;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.RecyclerQuickBaseAdapter;
import com.ixrorel.middleware.extras.gallery.ImageSelectorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import stubserver.Store;
import stubserver.WalletRoutes;

import static com.lanlavel.douhua.ui.mine.WalletTestSupport.logIn;
import static com.lanlavel.douhua.ui.mine.WalletTestSupport.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The task wall (list, take a task, screenshot up through Qiniu, submit, done list) and the daily sign-in. */
public class TaskTest extends AppTestBase {

    @Test
    public void takeATaskUploadItsScreenshotAndFindItInReview() throws Exception {
        // The user is taken from the seeded store by mobile number; logIn makes the app act as
        // that user.
        Store.User u = server.store.userByMobile("13800000003");
        logIn(u);
        // WalletRoutes.current holds the task records and balances that the assertions read.
        WalletRoutes w = WalletRoutes.current;
        // The "taskType" extra "dy" selects the task list that this wall shows.
        DutyMakeMoneyActivity wall = Robolectric.buildActivity(DutyMakeMoneyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DutyMakeMoneyActivity.class).putExtra("taskType", "dy")).setup().get();
        RecyclerView list = wall.findViewById(R.id.id_recycler);
        waitUntil("the douyin tasks", () -> texts(list, R.id.dusk_name).size() == 2);
        assertEquals(Arrays.asList("给作品点赞评论", "关注抖画官方抖音号"), texts(list, R.id.dusk_name));
        assertEquals(Arrays.asList("还剩2份", "还剩50份"), texts(list, R.id.dask_num));
        // The second row's button opens the detail of that task, which is identified by disid
        // "dis1".
        list.getChildAt(1).findViewById(R.id.done_call).performClick();
        Intent next = shadowOf(wall).getNextStartedActivity();
        assertEquals("dis1", next.getStringExtra("disid"));

        JfWallTaskDtailActivity detail = Robolectric.buildActivity(JfWallTaskDtailActivity.class, next).setup().get();
        TextView title = detail.findViewById(R.id.task_title);
        waitUntil("the task", () -> title.getText().toString().startsWith("任务标题："));
        assertEquals("任务标题：关注抖画官方抖音号", title.getText().toString());
        detail.findViewById(R.id.getTask_bt).performClick();
        // The take button is hidden once the server accepts the take, which marks the end of the
        // request.
        waitUntil("the task taken", () -> detail.findViewById(R.id.getTask_bt).getVisibility() == View.GONE);
        assertEquals("任务领取成功，请跳转抖音做任务吧", ShadowToast.getTextOfLatestToast());
        // A taken task is recorded as the first doing, with status 2.
        assertEquals(2, w.doings.get(0).status);

        detail.findViewById(R.id.upload_bt).performClick(); // no screenshot chosen yet
        assertEquals("请选择任务截图", ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        detail.findViewById(R.id.upload_tpic_bt).performClick();
        // The picker is started for result, and this intent is the request answered below.
        Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(ImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        // Plain text bytes stand in for the file content, so the stored upload can be compared
        // byte for byte later.
        File shot = File.createTempFile("shot", ".png");
        byte[] bytes = "a screenshot".getBytes("UTF-8");
        Files.write(shot.toPath(), bytes);
        ArrayList<String> picked = new ArrayList<>(Arrays.asList(shot.getAbsolutePath()));
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));

        // Qiniu's upload hosts are outside the code's URLs: its plain-HTTP upload goes to the stand-in as a proxy
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "80");
        // The finally block clears both proxy properties even when the wait fails, so later tests
        // in the same JVM are not routed through the proxy.
        try {
            detail.findViewById(R.id.upload_bt).performClick();
            // The detail screen finishing marks that the upload and the submit both completed.
            waitUntil("the submission", detail::isFinishing);
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        assertEquals("任务已提交，请耐心等待审核!", ShadowToast.getTextOfLatestToast());
        WalletRoutes.Doing d = w.doings.get(0);
        // A submitted task moves to status 3 and keeps one picture key, whose stored bytes must
        // equal the file's bytes.
        assertEquals(3, d.status);
        assertEquals(1, d.pics.size());
        assertArrayEquals(bytes, server.store.uploads.get(d.pics.get(0)).bytes);

        DoneDutyMakeMoneyActivity done = Robolectric.buildActivity(DoneDutyMakeMoneyActivity.class).setup().get();
        done.findViewById(R.id.myviewpager);
        android.support.v4.view.ViewPager pager = done.findViewById(R.id.myviewpager);
        pager.setCurrentItem(3, false); // 正在审核
        // The pager adapter's getItem(3) fragment holds the review list; its view is read
        // directly, with no tab click.
        RecyclerView review = ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(3).getView().findViewById(R.id.id_recycler);
        // Waits until the review list has rows from the server.
        waitUntil("the task in review", () -> !texts(review, R.id.dusk_name).isEmpty());
        assertEquals(Arrays.asList("关注抖画官方抖音号"), texts(review, R.id.dusk_name));
    }

    @Test
    public void dailySignInPaysCoinsOnceADay() {
        Store.User u = server.store.userByMobile("13800000002");
        logIn(u);
        WalletRoutes w = WalletRoutes.current;
        // The balance is read before signing, so the check is a delta that does not depend on
        // seeded coins.
        int before = w.balance(u.userid, "PJIFEN");
        SignNewActivity a = Robolectric.buildActivity(SignNewActivity.class).setup().get();
        RecyclerView tasks = a.findViewById(R.id.task_recycler);
        // The task centre lists six tasks, and the first row is the daily sign-in.
        waitUntil("the task centre", () -> texts(tasks, R.id.task_name).size() == 6);
        assertEquals(Arrays.asList("每日签到", "邀请好友", "首次分享", "刷视频领金币", "新人红包", "每日红包"), texts(tasks, R.id.task_name));
        assertEquals("未完成", texts(tasks, R.id.task_status).get(0));
        // a task as listed, with a sub task and its task-wall coins, goes into a Bundle and back out
        TaskBean.Activitydata video = ((RecyclerQuickBaseAdapter<TaskBean.Activitydata>) tasks.getAdapter()).getItem(3);
        video.setSub(new SubTaskBean());
        video.setDis(new JFTaskBean());
        Bundle kept = new Bundle();
        kept.putSerializable("task", video);
        // The Bundle is written to a Parcel and read back, which forces real serialization of
        // every nested bean.
        Parcel parcel = Parcel.obtain();
        kept.writeToParcel(parcel, 0);
        // Rewinds the parcel; reading without this would start at the end of the written data.
        parcel.setDataPosition(0);
        TaskBean.Activitydata back = (TaskBean.Activitydata) parcel.readBundle(getClass().getClassLoader()).getSerializable("task");
        assertEquals("刷视频领金币", back.getTaskinfo().getTaskname());
        // The nested extra's praiseSecond value of 3 survives the round trip.
        assertEquals(3, back.getTaskinfo().getExtra().getPraiseSecond());

        a.findViewById(R.id.sign_bt).performClick();
        waitUntil("the sign-in", () -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
        // The tip text and the task row both switch to the signed state once the toast appears.
        assertEquals("今日已签到，获得10金币", ((TextView) a.findViewById(R.id.sign_tip)).getText().toString());
        waitUntil("the task done", () -> "已完成".equals(texts(tasks, R.id.task_status).get(0)));
        // The wallet grows by exactly 10 coins, the amount named in the tip.
        assertEquals(before + 10, w.balance(u.userid, "PJIFEN"));

        // A new instance of the screen signs again, and the refusal toast appears.
        SignNewActivity again = Robolectric.buildActivity(SignNewActivity.class).setup().get();
        again.findViewById(R.id.sign_bt).performClick();
        waitUntil("the refusal", () -> "今日已签到".equals(ShadowToast.getTextOfLatestToast()));
        // The balance is still before + 10, so the second sign-in paid nothing.
        assertEquals(before + 10, w.balance(u.userid, "PJIFEN"));
    }
}
