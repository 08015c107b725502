package com.lanlavel.douhua.ui.kuolie;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.ixrorel.middleware.utils.login.LoginBean;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.ixrorel.middleware.utils.onlineconfig.OnlineConfigUtil;
import com.ixrorel.middleware.utils.sharedpreferences.SharedPreferencesUtil;
import com.lanlavel.douhua.AppTestBase;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.ui.home.MainActivityV4;
import com.lanlavel.douhua.ui.kuolie.KuolieVideoPlayer.VideoPlayWrap;
import com.lanlavel.douhua.view.dailog.DouhuaSumbCommentDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.Store;
import stubserver.CircleRoutes;
import stubserver.WalletRoutes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The swipe player opened from a main-screen strip item; like, comment, watch-time reward. */
public class VideoKuoliePlayerTest extends AppTestBase {

    /** Logs the user in as the login screen leaves it: a server token and the saved login data. */
    public static Store.User logIn(String mobile) {
        Store.User u = server.store.userByMobile(mobile);
        u.token = "t-" + u.userid;
        LoginBean bean = new LoginBean();
        bean.setUserid(u.userid);
        bean.setToken(u.token);
        bean.setNick(u.nick);
        bean.setMobile(u.mobile);
        LoginHelperUtil.saveLoginData(bean);
        return u;
    }

    public static JsonObject article(String id) {
        return server.store.articles.stream().filter(a -> id.equals(a.get("articleid").getAsString())).findFirst().get();
    }

    @Test
    public void stripItemOpensThePlayerWhereTheUserLikesCommentsAndEarnsTheWatchReward() {
        Store.User me = logIn("13800000002");
        CircleRoutes video = CircleRoutes.of(server.store);
        // the online config, as the welcome screen fetches it at start (it decides the ad mode)
        OnlineConfigUtil.initOnlineConfig();
        waitUntil("the online config", () -> SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).getString("check_version") != null && !SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).getString("check_version").isEmpty());
        MainActivityV4 main = Robolectric.buildActivity(MainActivityV4.class).setup().get();
        RecyclerView strip = main.findViewById(R.id.recycler_View);
        waitUntil("the strip", () -> strip.getAdapter().getItemCount() == 6);
        KuolieListsTest.layout(strip);
        // the second newest post: a1007
        strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.container).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoKuolieDetailActivity.class.getName(), next.getComponent().getClassName());

        VideoKuolieDetailActivity player = Robolectric.buildActivity(VideoKuolieDetailActivity.class, next).setup().get();
        KuolieVideoPlayFragment pages = (KuolieVideoPlayFragment) player.getSupportFragmentManager().findFragmentById(R.id.replaced);
        // draw-feed ads are on for this version and none comes, so the page from the tapped post on plays: a1007, a1006, a1005
        // (the ad request waits 500 ms on the main looper's clock, which only moves when a test moves it)
        waitUntil("the videos", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return pages.getVideoPlayAdapter() != null && pages.getVideoPlayAdapter().getCurWrap() != null;
        });
        assertEquals(3, pages.getVideoPlayAdapter().getCount());
        VideoPlayWrap wrap = pages.getVideoPlayAdapter().getCurWrap();
        assertEquals("新手求带", ((TextView) wrap.findViewById(R.id.indroduce)).getText().toString());

        // like: the count goes up at once and the server keeps it
        int likes = article("a1007").get("agreect").getAsInt();
        wrap.findViewById(R.id.btn_zan).performClick();
        assertEquals(String.valueOf(likes + 1), ((TextView) wrap.findViewById(R.id.zan)).getText().toString());
        waitUntil("the like", () -> article("a1007").has("agreedby") && article("a1007").getAsJsonArray("agreedby").contains(new JsonPrimitive(me.userid)));
        assertEquals(likes + 1, article("a1007").get("agreect").getAsInt());

        // comment: the sheet opens empty, an empty text is refused, a text is sent and shown
        wrap.findViewById(R.id.btn_comment).performClick();
        KuolieCommentDialog sheet = player.mDouhuaCommentDialog;
        waitUntil("the empty sheet", () -> sheet.getView() != null && sheet.getView().findViewById(R.id.empty_ll).getVisibility() == View.VISIBLE);
        sheet.getView().findViewById(R.id.input_show).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DouhuaSumbCommentDialog input = (DouhuaSumbCommentDialog) sheet.getChildFragmentManager().findFragmentByTag("LovewallSumbCommentDialog");
        input.getView().findViewById(R.id.send_bt).performClick();
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) input.getView().findViewById(R.id.comment_et)).setText("好看，求更新");
        input.getView().findViewById(R.id.send_bt).performClick();
        waitUntil("the comment", () -> "1条评论".equals(((TextView) sheet.getView().findViewById(R.id.title_tv)).getText().toString()));
        assertEquals("1", ((TextView) wrap.findViewById(R.id.comment)).getText().toString());
        JsonObject sent = video.reviews.get(video.reviews.size() - 1);
        assertEquals("a1007", sent.get("articleid").getAsString());
        assertEquals("好看，求更新", sent.get("text").getAsString());
        assertEquals(me.userid, sent.get("creator").getAsString());

        // the watch timer (3 s for the brushVideo task) runs out: the reward goes into the ledger and shows
        WalletRoutes wallet = WalletRoutes.current;
        int coins = wallet.balance(me.userid, "PJIFEN");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        waitUntil("the reward", () -> wallet.balance(me.userid, "PJIFEN") >= coins + 5);
        waitUntil("the reward shown", () -> "+5金币".equals(((TextView) player.findViewById(R.id.praise_success)).getText().toString()));
        // the timer goes round again: the task is repeatable, so the next round pays too
        int paid = wallet.balance(me.userid, "PJIFEN");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        waitUntil("the second reward", () -> wallet.balance(me.userid, "PJIFEN") >= paid + 5);
    }

    /** Ads off by the online config: the player still starts at the tapped post, not at the newest. */
    @Test
    public void withAdsOffThePlayerStartsAtTheTappedPost() {
        SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).putString("check_version", "1");
        MainActivityV4 main = Robolectric.buildActivity(MainActivityV4.class).setup().get();
        RecyclerView strip = main.findViewById(R.id.recycler_View);
        waitUntil("the strip", () -> strip.getAdapter().getItemCount() == 6);
        KuolieListsTest.layout(strip);
        strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.container).performClick();
        VideoKuolieDetailActivity player = Robolectric.buildActivity(VideoKuolieDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        KuolieVideoPlayFragment pages = (KuolieVideoPlayFragment) player.getSupportFragmentManager().findFragmentById(R.id.replaced);
        waitUntil("the videos", () -> {
            shadowOf(Looper.getMainLooper()).idle();
            return pages.getVideoPlayAdapter() != null && pages.getVideoPlayAdapter().getCurWrap() != null;
        });
        assertEquals(3, pages.getVideoPlayAdapter().getCount());
        assertEquals("新手求带", ((TextView) pages.getVideoPlayAdapter().getCurWrap().findViewById(R.id.indroduce)).getText().toString());
    }
}
