/*
 * Drives the chat screen under Robolectric, with a peer on the IM relay, to check stickers from
 * end to end. A file the test writes into a pack directory is picked from the emoji panel and sent
 * as an IMSticker message whose URL names an upload held by the test server. The peer then sends
 * it back, it is kept as a favourite through the long-press menu, and it is deleted again in the
 * favourites manager. The pack and favourite directories are fixed paths that outlive a test, so
 * they are wiped both before the scenario and after each test.
 */
package com.lanlavel.douhua.ui.message;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lanlavel.douhua.AppTestBase;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.ui.home.ShopTestSupport;
import com.lanlavel.douhua.ui.message.ui.MessageActivity;
import com.lanlavel.douhua.ui.mine.MineHubTest;
import com.lanlavel.gmimlib.uikit.global.GMIMKitCostant;
import com.lanlavel.gmimlib.uikit.ui.GMIMFavorStickerManagerActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static com.lanlavel.douhua.ui.message.ChatScreenTest.layout;
import static com.lanlavel.douhua.ui.message.ChatSessionTest.peer;
import static com.lanlavel.douhua.ui.message.ChatSessionTest.startSignedIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Stickers: one sent from a downloaded pack, a received one kept as a favourite, and the favourites' manager. */
public class StickerChatTest extends AppTestBase {

    /**
     * Null until the test connects the peer, so the teardown checks it before closing.
     */
    private ImPeer peer;

    /**
     * Runs after each test, even a failed one; closing the socket also ends the peer's reader
     * loop, which runs only while the socket is open.
     */
    @After
    public void closePeerAndForgetStickers() {
        if (peer != null) peer.close();
        // Deletes whole directory trees, so no pack or kept sticker reaches the next test.
        wipe(new File(GMIMKitCostant.GMIMKIT_EMOJI_UNZIP_CACHE_PATH));
        wipe(new File(GMIMKitCostant.GMIMKIT_EMOJI_FAVOR_CACHE_PATH));
    }

    /**
     * Opens the chat with 10002, the user the peer plays, and clicks the emoji button so the panel
     * and its tab strip exist before the activity is laid out.
     */
    private static MessageActivity openChat() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class)
                .putExtra("targetId", "10002").putExtra("title", "阿墨");
        MessageActivity chat = Robolectric.buildActivity(MessageActivity.class, open).setup().get();
        chat.findViewById(R.id.emoji_bt).performClick();
        layout(chat);
        return chat;
    }

    /** Opens a tab of the emoji panel and gives the sticker grid of its page. */
    private static RecyclerView stickerPage(MessageActivity chat, int tab) {
        ((LinearLayout) chat.findViewById(R.id.emoj_tab_view)).getChildAt(tab).performClick();
        // Layout after the tab click gives the pager and its pages real positions for the search
        // below.
        layout(chat);
        // ViewPager does not keep its children in item order, so a tab's page is found by its left
        // edge: with a 1080-wide pager, tab 2 starts at 2160.
        ViewPager pages = chat.findViewById(R.id.scrPlugin);
        // Fails early if the tab click did not move the pager.
        assertEquals(tab, pages.getCurrentItem());
        for (int i = 0; i < pages.getChildCount(); i++) {
            View page = pages.getChildAt(i);
            if (page.getLeft() == tab * pages.getWidth()) return page.findViewById(R.id.id_recycler);
        }
        // Reached when no attached page sits at that tab's offset.
        throw new AssertionError("no page " + tab);
    }

    /** Long-presses the received sticker and picks an entry of the menu that pops up. */
    private static void stickerMenu(View sticker, String entry) {
        // Robolectric records the popup the long press opens, and the latest one is taken as the
        // sticker's menu.
        sticker.performLongClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The menu's list reuses the id_recycler id; laying it out creates its rows, so the
        // entry's text can be found.
        ListView entries = menu.getContentView().findViewById(R.id.id_recycler);
        ShopTestSupport.layout(entries);
        assertEquals(2, entries.getChildCount()); // delete and keep; a sticker has nothing to copy
        ((View) MineHubTest.withText(entries, entry).getParent()).performClick();
    }

    @Test
    public void aPackStickerIsSentAndAReceivedOneIsKeptAsFavouriteAndDeleted() throws Exception {
        // The app's user is 10001; the peer logs in as 10002, the chat target of openChat.
        startSignedIn("10001");
        peer = peer("10002");
        // a phone with one downloaded pack and no favourites (the paths outlive a test)
        wipe(new File(GMIMKitCostant.GMIMKIT_EMOJI_UNZIP_CACHE_PATH));
        wipe(new File(GMIMKitCostant.GMIMKIT_EMOJI_FAVOR_CACHE_PATH));
        // Two stickers with distinct contents, so the upload and the kept favourite can both be
        // matched byte for byte to 02.png.
        File pack = new File(GMIMKitCostant.GMIMKIT_EMOJI_UNZIP_CACHE_PATH, "cat");
        pack.mkdirs();
        Files.write(new File(pack, "01.png").toPath(), "cat one".getBytes("UTF-8"));
        File two = new File(pack, "02.png");
        Files.write(two.toPath(), "cat two".getBytes("UTF-8"));

        // tabs: emoji, favourites, the "cat" pack; its second sticker goes out as an upload
        MessageActivity chat = openChat();
        assertEquals(3, ((LinearLayout) chat.findViewById(R.id.emoj_tab_view)).getChildCount());
        // Tab index 2 is the "cat" pack, after emoji and favourites.
        RecyclerView cat = stickerPage(chat, 2);
        assertEquals(2, cat.getAdapter().getItemCount());
        // The second cell is expected to be 02.png; the byte check on the upload confirms which
        // file went out.
        cat.getChildAt(1).findViewById(R.id.sticker).performClick();
        // The peer's reader thread adds each type 2 datagram to received, so a size of 1 means the
        // relay delivered the message.
        waitUntil("the sticker at the peer", () -> peer.received.size() == 1);
        JSONObject sent = peer.lastMessage();
        assertEquals("IMSticker", sent.getString("msgtype"));
        String url = sent.getJSONObject("msgbody").getString("sticker");
        assertTrue(url, url.startsWith("http://imgs.example/"));
        // The part of the URL after the image host prefix is the key the test server stored the
        // upload under.
        assertArrayEquals("cat two".getBytes("UTF-8"), server.store.uploads.get(url.substring("http://imgs.example/".length())).bytes);

        // the other user sends it back; keeping it downloads it into the favourites, once
        RecyclerView messages = chat.findViewById(R.id.messagesList);
        // Counting rows first lets the wait detect exactly one new row, the one from the peer.
        int before = messages.getAdapter().getItemCount();
        // Passing a name makes the peer attach a userInfo card with that name.
        peer.say("10001", "IMSticker", new JSONObject().put("sticker", url), "阿墨");
        waitUntil("the sticker on screen", () -> messages.getAdapter().getItemCount() == before + 1);
        ShopTestSupport.layout(messages);
        View received = null;
        // Each row with a visible left_message is incoming; the loop keeps overwriting, so the
        // last such row's sticker view is the one pressed.
        for (int i = 0; i < messages.getChildCount(); i++) {
            View row = messages.getChildAt(i);
            if (row.findViewById(R.id.left_message) != null && row.findViewById(R.id.left_message).getVisibility() == View.VISIBLE) {
                received = row.findViewById(R.id.left_sticker);
            }
        }
        stickerMenu(received, "收藏");
        waitUntil("kept", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // One file after keeping it, holding 02.png's bytes, which shows the kept sticker was
        // downloaded from the uploaded URL.
        File[] kept = new File(GMIMKitCostant.GMIMKIT_EMOJI_FAVOR_CACHE_PATH).listFiles();
        assertEquals(1, kept.length);
        assertArrayEquals("cat two".getBytes("UTF-8"), Files.readAllBytes(kept[0].toPath()));
        // Keeping the same sticker again is answered at once with a toast; the assertion follows
        // without a wait.
        stickerMenu(received, "收藏");
        assertEquals("该表情已收藏！", ShadowToast.getTextOfLatestToast());

        // the favourites tab: the add-and-manage entry first, then the kept sticker
        MessageActivity again = openChat();
        RecyclerView favourites = stickerPage(again, 1);
        // Two cells: the add-and-manage entry at index 0 and the one kept sticker.
        assertEquals(2, favourites.getAdapter().getItemCount());
        favourites.getChildAt(0).findViewById(R.id.sticker).performClick();
        Intent manage = shadowOf(again).getNextStartedActivity();
        assertEquals(GMIMFavorStickerManagerActivity.class.getName(), manage.getComponent().getClassName());
        // The manager is built from the started intent, so it gets whatever extras the chat put
        // in.
        GMIMFavorStickerManagerActivity manager = Robolectric.buildActivity(GMIMFavorStickerManagerActivity.class, manage).setup().get();
        layout(manager);
        View delete = manager.findViewById(R.id.abs_titlebar_menu);
        delete.performClick();
        // Deleting with nothing selected only shows a toast.
        assertEquals("请先选择要删除的表情", ShadowToast.getTextOfLatestToast());
        // The manager's grid is found by walking the window's views rather than by an id.
        RecyclerView grid = findRecycler(manager.getWindow().getDecorView());
        assertEquals(1, grid.getAdapter().getItemCount());
        ShopTestSupport.layout(grid);
        // Selecting the only sticker makes the next delete remove one file, the one the earlier
        // listing returned.
        grid.getChildAt(0).findViewById(R.id.sticker).performClick();
        delete.performClick();
        assertEquals("已删除1个表情", ShadowToast.getTextOfLatestToast());
        assertFalse(kept[0].exists());
        assertEquals(0, grid.getAdapter().getItemCount());
    }

    /**
     * Depth first: listFiles gives null for a plain file or a missing path, so those go straight
     * to delete, which leaves a missing path as it is.
     */
    private static void wipe(File f) {
        File[] inside = f.listFiles();
        if (inside != null) for (File c : inside) wipe(c);
        f.delete();
    }

    /**
     * Depth first, in child order; returns the first RecyclerView found, or null.
     */
    private static RecyclerView findRecycler(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = findRecycler(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }
}
