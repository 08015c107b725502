/*
 * Walks the art show from the tool grid to the list of works and on into a work's detail, where it
 * likes the work, adds comments and taps the custom-made button. Each detail is opened with
 * openDetail, which waits until the detail's list has rows. The server's record in ShowRoutes.last
 * is checked after the like and after the comments. The detail is then opened a second time from
 * the same intent, to show that the like count and the comments come back from the server. The
 * second test removes the show's fragment while its pictures are still loading.
 */
package com.lanlavel.douhua.ui.show;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlavel.douhua.AppTestBase;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.ui.avatortools.ToolHomeActivity;
import com.lanlavel.douhua.ui.purchase.PurchaseOwnDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.ShowRoutes;

import static com.lanlavel.douhua.ui.mine.MineHubTest.layOut;
import static com.lanlavel.douhua.ui.mine.MineHubTest.logIn;
import static com.lanlavel.douhua.ui.mine.MineHubTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The art show: the tool grid's "画展" → the list of works → a work's detail, its like, comments and "定制同款". */
public class ShowTest extends AppTestBase {

    /** Rows bound on screen (the list's own rows, without its load-more footer). */
    private static int rows(RecyclerView list) {
        // The list is laid out first, so its child count is current.
        layOut(list);
        // The item count less one, taken as the load-more footer, capped by the children bound on
        // screen; 0 when there is no adapter.
        return list.getAdapter() == null ? 0 : Math.min(list.getChildCount(), list.getAdapter().getItemCount() - 1);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static ShowDetailActivity openDetail(Intent intent) {
        ShowDetailActivity detail = Robolectric.buildActivity(ShowDetailActivity.class, intent).setup().get();
        RecyclerView list = detail.findViewById(R.id.id_recycler);
        // Waits until the detail's list binds at least one row.
        waitUntil("the work's detail", () -> rows(list) > 0);
        return detail;
    }

    @Test
    public void listOpensAWorkWhoseLikesAndCommentsTheServerKeeps() {
        logIn("13715000001");
        ToolHomeActivity tools = Robolectric.buildActivity(ToolHomeActivity.class).setup().get();
        RecyclerView grid = tools.findViewById(R.id.id_type_recycler);
        // Seven tools, so "画展" sits at position 6.
        waitUntil("the tool grid", () -> grid.getAdapter().getItemCount() == 7);
        // Scrolling to position 6 and laying out the grid makes sure a view holder exists for it.
        grid.scrollToPosition(6);
        layOut(grid);
        View item = grid.findViewHolderForAdapterPosition(6).itemView;
        assertNotNull(withText(item, "画展"));
        item.findViewById(R.id.menu_item).performClick();
        Intent showIntent = shadowOf(tools).getNextStartedActivity();
        assertEquals(ShowActivity.class.getName(), showIntent.getComponent().getClassName());

        ShowActivity show = Robolectric.buildActivity(ShowActivity.class, showIntent).setup().get();
        RecyclerView works = show.findViewById(R.id.id_recycler);
        // Three works, listed newest first.
        waitUntil("the works", () -> rows(works) == 3);
        // newest first: 阿墨's (2026-03-01), then 小柒's, then 小画's
        View first = works.getChildAt(0);
        assertEquals("阿墨", text(first, R.id.title_tv1));
        assertEquals("11", text(first, R.id.love_tv1));
        assertEquals("小柒", text(works.getChildAt(1), R.id.title_tv1));
        first.findViewById(R.id.rl_contant).performClick();
        Intent detailIntent = shadowOf(show).getNextStartedActivity();
        // The first work's id goes out as the "articleid" extra.
        assertEquals("s2", detailIntent.getStringExtra("articleid"));

        ShowDetailActivity detail = openDetail(detailIntent);
        RecyclerView list = detail.findViewById(R.id.id_recycler);
        View head = list.getChildAt(0);
        assertEquals("阿墨", text(head, R.id.name));
        assertEquals("展览风格：萌萌Q版", text(head, R.id.type_name_tv));
        // Row 0 of the detail list is its head, which holds the like count.
        head.findViewById(R.id.praise_num).performClick();
        waitUntil("the like", () -> "12".equals(text(list.getChildAt(0), R.id.praise_num)));
        // The server's like count went from 11 to 12.
        assertEquals(12, ShowRoutes.last.shows.get("s2").agreect);
        list.getChildAt(0).findViewById(R.id.praise_num).performClick();
        // The second like on the same work is refused with a toast.
        waitUntil("the second like refused", () -> "已经赞过了".equals(ShadowToast.getTextOfLatestToast()));

        // an empty comment is refused before it is sent
        detail.findViewById(R.id.send_bt).performClick();
        // The toast is read without a wait, so the empty check happens on the tap itself.
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        EditText input = detail.findViewById(R.id.comment_et);
        for (String words : new String[]{"真好看", "想要同款"}) {
            input.setText(words);
            detail.findViewById(R.id.send_bt).performClick();
            // Each comment is counted done when the list has rows and the input box has been
            // cleared.
            waitUntil("the comment shown", () -> rows(list) > 0 && "".equals(input.getText().toString()));
        }
        assertEquals(2, ShowRoutes.last.reviews.get("s2").size());

        // opened again: the like and both comments, newest first, come from the server
        ShowDetailActivity again = openDetail(detailIntent);
        RecyclerView list2 = again.findViewById(R.id.id_recycler);
        // Three rows: the head and the two comments.
        waitUntil("the comments", () -> rows(list2) == 3);
        assertEquals("12", text(list2.getChildAt(0), R.id.praise_num));
        // The newer comment comes right after the head.
        assertEquals("想要同款", text(list2.getChildAt(1), R.id.content_text_tv));
        assertEquals("真好看", text(list2.getChildAt(2), R.id.content_text_tv));
        assertEquals("用户0001", text(list2.getChildAt(2), R.id.tv_upname));

        again.findViewById(R.id.mading_bt).performClick();
        Intent made = shadowOf(again).getNextStartedActivity();
        assertEquals(PurchaseOwnDetailActivity.class.getName(), made.getComponent().getClassName());
        // "定制同款" opens the own goods linked to the work.
        assertEquals("g1002", made.getStringExtra("productid"));
        assertNotNull(made);
    }

    @Test
    public void theShowTakenOffTheScreenBeforeItsPicturesArriveLetsThemArrive() {
        ShowActivity show = Robolectric.buildActivity(ShowActivity.class).setup().get();
        RecyclerView works = show.findViewById(R.id.id_recycler);
        waitUntil("the works", () -> rows(works) == 3);
        ImageView picture = works.getChildAt(0).findViewById(R.id.iv_img1);
        // the pictures are on their way when the page is taken off (as the circle's pager does with a far page)
        show.getSupportFragmentManager().beginTransaction().remove(show.getSupportFragmentManager().getFragments().get(0)).commitNow();
        // The picture still arrives after the fragment has been removed, and the wait fails if it
        // never does.
        waitUntil("the picture", () -> picture.getDrawable() != null);
    }
}
