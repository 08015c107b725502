package com.lanlavel.douhua.ui.comic;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.lanlavel.douhua.AppTestBase;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.ui.mine.MineHubTest;
import com.ixrorel.middleware.view.FlashView.FlashView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/** The comic home, hosted in a bare activity (HomeFragmentV1, which would host it, is not shown by any screen). */
public class ComicHomeTest extends AppTestBase {

    @Test
    public void showsTheComicBanners() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ComicHomeFragment comic = new ComicHomeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, comic).commitNow();
        RecyclerView list = comic.getView().findViewById(R.id.id_recycler);
        // the banner row only; nothing in the fragment calls the hot, picks and
        // series requests, so their rows stay away
        waitUntil("the banner row", () -> {
            MineHubTest.layOut(list);
            View row = list.getChildCount() == 0 ? null : list.getChildAt(0).findViewById(R.id.banner_view);
            return row != null && ((FlashView) row).isHasData();
        });
        assertEquals(1, list.getAdapter().getItemCount());
        FlashView banner = list.getChildAt(0).findViewById(R.id.banner_view);
        assertEquals(View.VISIBLE, banner.getVisibility());
    }
}
