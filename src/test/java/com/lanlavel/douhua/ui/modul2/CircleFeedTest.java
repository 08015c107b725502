package com.lanlavel.douhua.ui.modul2;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlavel.douhua.AppTestBase;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.ui.home.MainActivity;

import com.google.gson.JsonObject;
import com.ixrorel.middleware.utils.login.LoginBean;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.lanlavel.douhua.ui.login.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ProxySelector;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import stubserver.Store;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The circle tab of the main screen and its feed; publishing a post from it. */
public class CircleFeedTest extends AppTestBase {

    /** The session lives on in LoginHelperUtil's statics: leave the next test class a guest. */
    @After
    public void logOut() {
        LoginHelperUtil.saveLoginData(new LoginBean());
    }

    @Test
    public void circleTabShowsBannersMenuHotTopicsPostsAndDesigners() {
        Store.User me = server.store.userByMobile("13800000002");
        logIn(me);
        // the online config, as the welcome screen fetches it at start (it decides the ad mode and the red packet)
        com.ixrorel.middleware.utils.onlineconfig.OnlineConfigUtil.initOnlineConfig();
        waitUntil("the online config", () -> !android.text.TextUtils.isEmpty(com.ixrorel.middleware.utils.sharedpreferences.SharedPreferencesUtil
                .getInstance(org.robolectric.RuntimeEnvironment.getApplication()).getString("check_version")));
        // nothing leads to the (deprecated) tabbed main screen: it is started by intent
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = main.findViewById(R.id.uilib_main_tab_ll);
        tabs.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DouhuaCircleFragmentV1 feed = find(main.getSupportFragmentManager().getFragments().get(0), DouhuaCircleFragmentV1.class);
        RecyclerView list = feed.getView().findViewById(R.id.id_recycler);
        // banner, tool menu, hot topics, six posts with the designers row before the last three, load-more footer
        waitUntil("the circle feed", () -> list.getAdapter().getItemCount() == 11);

        View first = row(list, 3);
        assertEquals("青柠", text(first, R.id.nickname));
        assertEquals("#水彩日常#窗边的绣球花", text(first, R.id.title));
        assertEquals(View.VISIBLE, first.findViewById(R.id.designer_tag).getVisibility());
        View third = row(list, 5);
        assertEquals("阿树", text(third, R.id.nickname));
        assertEquals(View.GONE, third.findViewById(R.id.designer_tag).getVisibility());
        RecyclerView topics = row(list, 2).findViewById(R.id.hottag_recycler);
        assertEquals(6, topics.getAdapter().getItemCount());
        RecyclerView designers = row(list, 6).findViewById(R.id.designer_recycler);
        assertEquals(4, designers.getAdapter().getItemCount());

        first.findViewById(R.id.container).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DouhuaCircleDetailActivityV1.class.getName(), detail.getComponent().getClassName());
        assertEquals("c5001", detail.getStringExtra("articleid"));

        // today's red packet not yet taken: its entry shows; tapping it (no rewarded video to play) pays it
        View redPacket = feed.getView().findViewById(R.id.redpacket_bt);
        waitUntil("the red packet", () -> redPacket.getVisibility() == View.VISIBLE);
        stubserver.WalletRoutes wallet = stubserver.WalletRoutes.current;
        redPacket.performClick();
        waitUntil("the red packet paid", () -> redPacket.getVisibility() == View.GONE);
        // (the douhua tab's watch timer may pay its own reward meanwhile)
        assertEquals(1, wallet.dones.stream().filter(d -> me.userid.equals(d.userid) && "everydayRedPackage".equals(d.taskno)).count());
        assertTrue(wallet.flows.stream().anyMatch(f -> me.userid.equals(f.userid) && f.coinamount == 20 && "每日红包".equals(f.remark)));
    }

    @Test
    public void aPostWithPicturesGoesThroughQiniuAndShowsFirstInTheFeed() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.uilib_main_tab_ll)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DouhuaCircleFragmentV2 circle = find(main.getSupportFragmentManager().getFragments().get(0), DouhuaCircleFragmentV2.class);
        View postButton = circle.getView().findViewById(R.id.abs_titlebar_menu);
        // a guest is sent to log in first
        LoginHelperUtil.saveLoginData(new LoginBean()); // a guest: the session kept in memory outlives other tests
        postButton.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        Store.User me = server.store.userByMobile("13800000001");
        logIn(me);
        postButton.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(PostDongtaiActivity.class.getName(), open.getComponent().getClassName());
        PostDongtaiActivity post = Robolectric.buildActivity(PostDongtaiActivity.class, open).setup().get();
        View publish = post.findViewById(R.id.abs_titlebar_menu);
        publish.performClick();
        assertEquals("说点什么或者选几张图片吧", ShadowToast.getTextOfLatestToast());

        shadowOf(post.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        post.findViewById(R.id.add_pic_bt).performClick();
        Intent pick = shadowOf(post).getNextStartedActivity();
        ArrayList<String> paths = new ArrayList<>();
        for (String name : new String[]{"a", "b"}) {
            File f = File.createTempFile("pic-" + name, ".png");
            Files.write(f.toPath(), ("picture " + name).getBytes(StandardCharsets.UTF_8));
            paths.add(f.getAbsolutePath());
        }
        shadowOf(post).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        ((TextView) post.findViewById(R.id.content_et)).setText("#板绘#新画的头像");
        int before = server.store.articles.size();
        ProxySelector old = QiniuHosts.routeToStandIn();
        try {
            publish.performClick();
            waitUntil("the post", () -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            ProxySelector.setDefault(old);
        }
        assertTrue(post.isFinishing());
        assertEquals(before + 1, server.store.articles.size());
        JsonObject stored = server.store.articles.get(before);
        assertEquals(me.userid, stored.get("creator").getAsString());
        assertEquals(2, stored.getAsJsonArray("imgsources").size());
        String url = stored.getAsJsonArray("imgsources").get(1).getAsJsonObject().get("url").getAsString();
        assertEquals("picture b", new String(server.store.uploads.get(url.substring(url.indexOf('/', 8) + 1)).bytes, StandardCharsets.UTF_8));

        // pulled down, the feed shows it first
        DouhuaCircleFragmentV1 feed = find(main.getSupportFragmentManager().getFragments().get(0), DouhuaCircleFragmentV1.class);
        RecyclerView list = feed.getView().findViewById(R.id.id_recycler);
        waitUntil("the circle feed", () -> list.getAdapter().getItemCount() == 11);
        feed.onRefresh();
        waitUntil("the refreshed feed", () -> "#板绘#新画的头像".equals(text(row(list, 3), R.id.title)));
        assertEquals(me.nick, text(row(list, 3), R.id.nickname));
        server.store.articles.remove(stored); // the server outlives the test: leave its feed as seeded
    }

    static void logIn(Store.User user) {
        user.token = "token-" + user.userid;
        LoginBean bean = new LoginBean();
        bean.setUserid(user.userid);
        bean.setToken(user.token);
        bean.setMobile(user.mobile);
        bean.setNick(user.nick);
        bean.setImaccid(user.imaccid);
        bean.setMd5password(user.password);
        bean.setBind_account_type("Mobile");
        LoginHelperUtil.saveLoginData(bean);
    }

    /** The first fragment of this type among f and the fragments nested in it. */
    static <T extends Fragment> T find(Fragment f, Class<T> type) {
        if (type.isInstance(f)) return type.cast(f);
        if (!f.isAdded()) return null;
        for (Fragment child : f.getChildFragmentManager().getFragments()) {
            T hit = find(child, type);
            if (hit != null) return hit;
        }
        return null;
    }

    /** The row at this position as the list binds it. */
    @SuppressWarnings("unchecked")
    static View row(RecyclerView list, int position) {
        // a row on screen is taken as shown: the feed binds its nested lists' adapters only once per item
        RecyclerView.ViewHolder shown = list.findViewHolderForAdapterPosition(position);
        if (shown != null) return shown.itemView;
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = list.getAdapter();
        RecyclerView.ViewHolder holder = a.createViewHolder(list, a.getItemViewType(position));
        a.bindViewHolder(holder, position);
        return holder.itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
