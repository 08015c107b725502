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
        // the banner row, then the hot and picks rows and the series page that follow it
        waitUntil("the banner row", () -> {
            MineHubTest.layOut(list);
            View row = list.getChildCount() == 0 ? null : list.getChildAt(0).findViewById(R.id.banner_view);
            return row != null && ((FlashView) row).isHasData();
        });
        waitUntil("the hot, picks and series rows", () -> list.getAdapter().getItemCount() == 4);
        MineHubTest.layOut(list);
        FlashView banner = list.getChildAt(0).findViewById(R.id.banner_view);
        assertEquals(View.VISIBLE, banner.getVisibility());
    }
}
