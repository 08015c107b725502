package com.lanlavel.douhua.ui.kuolie;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.ixrorel.middleware.utils.login.LoginBean;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.ixrorel.middleware.view.TagWidget.TagLayout;
import com.ixrorel.middleware.view.TagWidget.TagView;
import com.lanlavel.douhua.AppTestBase;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.ui.modul2.CircleImgGalleryActivity;
import com.lanlavel.douhua.ui.modul2.theme.ThemeDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The mood list's topic row and its picture posts (a grid for several, one image for one), each leading to its screen. */
public class MoodKuolieListTest extends AppTestBase {

    @Test
    public void topicsAndPicturesOfTheMoodListOpenTheTopicAndTheGallery() {
        LoginHelperUtil.saveLoginData(new LoginBean()); // logged out: the list needs no login
        KuolieHomeActivity home = Robolectric.buildActivity(KuolieHomeActivity.class).setup().get();
        ViewPager pager = home.findViewById(R.id.myviewpager);
        pager.setCurrentItem(1, false);
        RecyclerView moods = KuolieListsTest.list(pager.getChildAt(1));
        waitUntil("the mood list", () -> KuolieListsTest.count(moods) == 5);
        KuolieListsTest.layout(moods);

        // the topic row on top: the tags by weight; a tag opens its topic page on this board
        TagLayout tags = moods.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.taglayout);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tags.getChildCount(); i++) names.add(((TagView) tags.getChildAt(i)).getTagText());
        assertEquals(Arrays.asList("#晒画", "#找画友", "#每日打卡"), names);
        tags.getChildAt(1).performClick();
        Intent topic = shadowOf(home).getNextStartedActivity();
        assertEquals(ThemeDetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("找画友", topic.getStringExtra("themename"));
        assertEquals("222002", topic.getStringExtra("menuid"));

        // a post with three pictures shows them in a grid; the third opens the gallery there
        View many = moods.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("一组小练习", KuolieListsTest.text(moods, 1, R.id.title));
        GridView grid = many.findViewById(R.id.pics_gd);
        assertEquals(3, grid.getAdapter().getCount());
        grid.getAdapter().getView(2, null, grid).findViewById(R.id.img).performClick();
        Intent gallery = shadowOf(home).getNextStartedActivity();
        assertEquals(CircleImgGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(2, gallery.getIntExtra("IMG_GALLERY_POSITION", -1));
        assertEquals("一组小练习", gallery.getStringExtra("title"));

        // a post with one picture shows it alone; it opens the gallery at its only picture
        assertEquals(null, moods.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.pics_gd));
        moods.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.thumb_img).performClick();
        gallery = shadowOf(home).getNextStartedActivity();
        assertEquals(CircleImgGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(0, gallery.getIntExtra("IMG_GALLERY_POSITION", -1));
        assertEquals("#晒画# 今天的晚霞", gallery.getStringExtra("title"));
    }
}
