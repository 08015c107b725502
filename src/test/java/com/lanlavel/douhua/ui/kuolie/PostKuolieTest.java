package com.lanlavel.douhua.ui.kuolie;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.lanlavel.douhua.AppTestBase;
import com.lanlavel.douhua.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;


import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publishing from the kuolie lists: a mood post then shows on top of the mood list; a video post needs a video. */
public class PostKuolieTest extends AppTestBase {

    private static JsonObject newest(String menuid) {
        return server.store.articles.stream().filter(a -> menuid.equals(a.get("menuid").getAsString()))
                .max((a, b) -> a.get("createtime").getAsString().compareTo(b.get("createtime").getAsString())).get();
    }

    @Test
    public void moodPostIsPublishedAndShowsAtTheTopOfTheMoodList() {
        Store.User me = VideoKuoliePlayerTest.logIn("13800000001");
        KuolieHomeActivity home = Robolectric.buildActivity(KuolieHomeActivity.class).setup().get();
        ViewPager pager = home.findViewById(R.id.myviewpager);
        RecyclerView moods = KuolieListsTest.list(pager.getChildAt(1));
        waitUntil("the mood list", () -> KuolieListsTest.count(moods) > 1);
        pager.getChildAt(1).findViewById(R.id.add_kuolie).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(PostMoonKuolieActivity.class.getName(), next.getComponent().getClassName());
        JsonObject post = null;
        try {
            PostMoonKuolieActivity write = Robolectric.buildActivity(PostMoonKuolieActivity.class, next).setup().get();
            // nothing written: refused before any request
            write.findViewById(R.id.abs_titlebar_menu).performClick();
            assertEquals("说点什么或者选几张图片吧", ShadowToast.getTextOfLatestToast());
            ((EditText) write.findViewById(R.id.content_et)).setText("今天也要开心");
            write.findViewById(R.id.abs_titlebar_menu).performClick();
            waitUntil("published", () -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(write.isFinishing());
            post = newest("222002");
            assertEquals("今天也要开心", post.get("title").getAsString());
            assertEquals(me.userid, post.get("creator").getAsString());

            // back on the list, a pull to refresh brings it on top (after the topic row)
            ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) home.getSupportFragmentManager().getFragments().get(1)).onRefresh();
            waitUntil("the new post in the list", () -> {
                KuolieListsTest.layout(moods);
                return "今天也要开心".equals(KuolieListsTest.text(moods, 1, R.id.title));
            });
        } finally {
            if (post != null) server.store.articles.remove(post);
        }
    }

    /**
     * A video post needs a video; publishing one goes through the Qiniu upload, whose hosts
     * (upload*.qiniup.com) the build's hosts file does not map yet, so only the refusal is checked.
     */
    @Test
    public void videoPostWithoutAVideoIsRefused() {
        VideoKuoliePlayerTest.logIn("13800000001");
        KuolieHomeActivity home = Robolectric.buildActivity(KuolieHomeActivity.class).setup().get();
        ViewPager pager = home.findViewById(R.id.myviewpager);
        pager.getChildAt(0).findViewById(R.id.add_kuolie).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(PostVideoKuolieActivity.class.getName(), next.getComponent().getClassName());
        int before = server.store.articles.size();
        PostVideoKuolieActivity write = Robolectric.buildActivity(PostVideoKuolieActivity.class, next).setup().get();
        ((EditText) write.findViewById(R.id.content_et)).setText("我的第一个视频");
        write.findViewById(R.id.abs_titlebar_menu).performClick();
        assertEquals("请选择一个视频哦", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.store.articles.size());
    }
}
