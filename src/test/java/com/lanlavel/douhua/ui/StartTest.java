/*
 * Lets the welcome screen run for 3 s of looper time, then builds the main screen from the intent
 * it started. The test waits for the strip's first page of 6 items and checks its first row
 * against the newest article of menu "222001" in the server's store. One refresh shows the 2-item
 * second page; a further refresh only toasts, and the count stays at 2.
 */
package com.lanlavel.douhua.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lanlavel.douhua.AppTestBase;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.ui.home.MainActivityV4;
import com.lanlavel.douhua.ui.welcome.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: welcome screen, then the main screen's strip filled from the server, page by page. */
public class StartTest extends AppTestBase {

    @Test
    public void welcomeMovesOnToTheMainStripAndRefreshLoadsTheNextPage() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // idleFor advances Robolectric's clock, so the welcome screen's delayed step runs without
        // any real waiting.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivityV4.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        MainActivityV4 main = Robolectric.buildActivity(MainActivityV4.class, next).setup().get();
        RecyclerView strip = main.findViewById(R.id.recycler_View);
        waitUntil("the first page", () -> strip.getAdapter().getItemCount() == 6);
        // A RecyclerView creates no child rows until it is measured and laid out; 2000 by 1000 px
        // leaves room for the first row.
        strip.measure(0, 0);
        strip.layout(0, 0, 2000, 1000);
        TextView title = strip.getChildAt(0).findViewById(R.id.title_tv);
        assertEquals(newestTitle("222001"), title.getText().toString());

        main.findViewById(R.id.refresh_bt).performClick();
        // Refresh replaces the rows instead of adding to them: the count goes from 6 to 2.
        waitUntil("the second page", () -> strip.getAdapter().getItemCount() == 2);

        main.findViewById(R.id.refresh_bt).performClick();
        waitUntil("the end of the list", () -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, strip.getAdapter().getItemCount());
    }

    /**
     * Picks the article with the greatest createtime string, comparing the strings
     * lexicographically. get() throws if the menu has no article.
     */
    private static String newestTitle(String menuid) {
        return server.store.articles.stream()
                .filter(a -> menuid.equals(a.get("menuid").getAsString()))
                .max((a, b) -> a.get("createtime").getAsString().compareTo(b.get("createtime").getAsString()))
                .get().get("title").getAsString();
    }
}
