package com.lanlavel.douhua.ui.modul2;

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

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C1, C2: the circle tab of the main screen and its feed. */
public class CircleFeedTest extends AppTestBase {

    @Test
    public void circleTabShowsBannersMenuHotTopicsPostsAndDesigners() {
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
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = list.getAdapter();
        RecyclerView.ViewHolder holder = a.createViewHolder(list, a.getItemViewType(position));
        a.bindViewHolder(holder, position);
        return holder.itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
