/*
 * Checks the sticker store: it opens from the chat's emoji panel, its WebView loads the store
 * page, the JS bridge registered as "gmim" downloads a pack only once, and its WebViewClient keeps
 * same-site links while sending other sites out. Robolectric's WebView shadow records the loaded
 * URL, the JS interfaces and the client, so the tests call the bridge and the client directly and
 * run no page script.
 */
package com.lanlavel.douhua.ui.message;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanlavel.douhua.AppTestBase;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.ui.message.ui.MessageActivity;
import com.lanlavel.gmimlib.uikit.model.AndroidEmoji;
import com.lanlavel.gmimlib.uikit.ui.GMIMStickerDownloadActivity;
import com.lanlavel.gmimlib.uikit.utils.jsinterface.GMIMJsInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.lanlavel.douhua.ui.message.ChatSessionTest.startSignedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sticker store page, opened from the chat's emoji panel, and its JS bridge that downloads packs. */
public class StickerDownloadTest extends AppTestBase {

    @Test
    public void theStoreOpensFromTheEmojiPanelAndItsBridgeDownloadsAPackOnce() {
        startSignedIn("10001");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class).putExtra("targetId", "10002");
        MessageActivity chat = Robolectric.buildActivity(MessageActivity.class, open).setup().get();
        chat.findViewById(R.id.emoji_bt).performClick();
        // The emoji button opens the panel first, and add_extend is clicked after it; the started
        // intent is then used to build the store.
        chat.findViewById(R.id.add_extend).performClick();
        Intent next = shadowOf(chat).getNextStartedActivity();
        assertEquals(GMIMStickerDownloadActivity.class.getName(), next.getComponent().getClassName());

        GMIMStickerDownloadActivity store = Robolectric.buildActivity(GMIMStickerDownloadActivity.class, next).setup().get();
        WebView page = findWebView(store.getWindow().getDecorView());
        // The shadow records the URL the page asked to load, so this checks the address the store
        // built.
        assertEquals("https://im.example/api/imchat/sticker/store", shadowOf(page).getLastLoadedUrl());
        // The object registered under "gmim" is the one the page's script would call.
        GMIMJsInterface bridge = (GMIMJsInterface) shadowOf(page).getJavascriptInterface("gmim");

        // what the page's button for the "cat" pack calls
        bridge.downloadSticker("http://sticker.example/api/imchat/sticker/pack?id=cat");
        // The download completes later, so the test waits for the success toast.
        waitUntil("the pack", () -> "表情包下载成功".equals(ShadowToast.getTextOfLatestToast()));
        // One pack in the list, holding three stickers; the count comes from the pack the server
        // returns.
        assertEquals(1, AndroidEmoji.getStickers().size());
        assertEquals(3, AndroidEmoji.getStickers().get(0).size());

        // A second call with the same URL is refused at once with a toast, with no wait.
        bridge.downloadSticker("http://sticker.example/api/imchat/sticker/pack?id=cat");
        assertEquals("已下载该表情包", ShadowToast.getTextOfLatestToast());
    }

    /** The store's web page keeps its own links but sends a link to another site out, away from the download bridge. */
    @Test
    public void aLinkToAnotherSiteOpensOutsideTheStoreAndItsBridge() {
        startSignedIn("10001");
        // Built without an intent, since only the page's client is examined.
        GMIMStickerDownloadActivity store = Robolectric.buildActivity(GMIMStickerDownloadActivity.class).setup().get();
        WebView page = findWebView(store.getWindow().getDecorView());
        WebViewClient client = shadowOf(page).getWebViewClient();
        // False means the WebView loads the link itself; true means the client took it over, here
        // by starting an activity with the link as its data.
        assertFalse(client.shouldOverrideUrlLoading(page, "https://im.example/api/imchat/sticker/store?page=2"));
        assertTrue(client.shouldOverrideUrlLoading(page, "https://other.example/free-packs"));
        assertEquals("https://other.example/free-packs", shadowOf(store).getNextStartedActivity().getDataString());
    }

    /**
     * Depth first, in child order; returns the first WebView found, or null.
     */
    private static WebView findWebView(android.view.View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                WebView w = findWebView(g.getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
