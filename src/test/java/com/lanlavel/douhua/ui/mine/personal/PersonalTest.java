/*
 * Drives the personal page, the profile editor and the my-posts list through Robolectric against
 * the local backend server, and checks both what the screens show and what the server's store
 * holds afterwards. The helpers reach screens the way a user does: main screen, then mine hub,
 * then a hub row (fromHub). They also count a refreshable list's real rows (posts) and count a
 * user's articles in the store (postsOf), which serves as the expected count. Tests share the
 * server's store, so the load-more case restarts the server when it ends, and seeded posts carry
 * ids keyed by the user.
 */
package com.lanlavel.douhua.ui.mine.personal;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixrorel.appframe.view.XRecyclerView.XRecyclerView;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.lanlavel.douhua.AppTestBase;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.ui.home.MainActivityV4;
import com.lanlavel.douhua.ui.login.LoginActivity;
import com.lanlavel.douhua.ui.mine.MineActivity;
import com.lanlavel.douhua.ui.mine.MineHubTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import stubserver.BackendServer;
import stubserver.ChatRoutes;
import stubserver.MineRoutes;
import stubserver.Store;

import static android.os.Looper.getMainLooper;
import static com.lanlavel.douhua.ui.mine.MineHubTest.layOut;
import static com.lanlavel.douhua.ui.mine.MineHubTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The personal page (someone's, and one's own with the profile editor) and my posts. */
public class PersonalTest extends AppTestBase {

    /** Opens the hub from the main screen and clicks its menu row of that name. */
    private static Intent fromHub(String row) {
        // A fresh main activity is built on every call; clicking mine_bt only records the started
        // intent, which is then handed to a newly built MineActivity.
        MainActivityV4 main = Robolectric.buildActivity(MainActivityV4.class).setup().get();
        main.findViewById(R.id.mine_bt).performClick();
        MineActivity mine = Robolectric.buildActivity(MineActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The hub's list is laid out before the search so its recycler has child views in which
        // withText can find the row.
        layOut(mine.getWindow().getDecorView());
        ((View) withText(mine.findViewById(R.id.recyclerview_type), row).getParent()).performClick();
        // Returns the intent rather than an activity, so each caller builds the screen type it
        // expects.
        return shadowOf(mine).getNextStartedActivity();
    }

    /** Rows of a refreshable list without its header and load-more footer rows. */
    private static int posts(RecyclerView list) {
        // The cast needs the XRecyclerView wrapper adapter. For example, 5 items with 1 header and
        // 1 footer give 3 posts.
        XRecyclerView.WrapAdapter rows = (XRecyclerView.WrapAdapter) list.getAdapter();
        return rows.getItemCount() - rows.getHeadersCount() - rows.getFootersCount();
    }

    private static long postsOf(String userid) {
        // Counts in the server's store, not on screen, by the "creator" field, so it gives the
        // count the page must reach for that user.
        return server.store.articles.stream().filter(a -> userid.equals(a.get("creator").getAsString())).count();
    }

    @Test
    public void authorHeaderOnTheMainStripOpensTheirPageWithPostsStoreAndHello() {
        // Logged out first, so the first hello click below has to go to the login screen.
        MineHubTest.logOut();
        MainActivityV4 main = Robolectric.buildActivity(MainActivityV4.class).setup().get();
        RecyclerView strip = main.findViewById(R.id.recycler_View);
        // The strip fills asynchronously, and it is laid out only after it has items so that child
        // 0 exists to be clicked.
        waitUntil("the strip", () -> strip.getAdapter().getItemCount() > 0);
        layOut(strip);
        strip.getChildAt(0).findViewById(R.id.louzhu_baseinfo).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        String userid = page.getStringExtra("userid");
        // The author comes from the store by the userid extra, which gives the nick and sign the
        // page must show.
        Store.User author = server.store.users.get(userid);

        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class, page).setup().get();
        TextView nick = personal.findViewById(R.id.nick_tv);
        waitUntil("the profile", () -> author.nick.equals(nick.getText().toString()));
        assertEquals(author.sign, ((TextView) personal.findViewById(R.id.sign_tv)).getText().toString());
        ListView posts = personal.findViewById(R.id.mylist);
        // The adapter stays null until the posts arrive, and the count must then equal the store's
        // count for this author.
        waitUntil("the posts", () -> posts.getAdapter() != null && posts.getAdapter().getCount() == postsOf(userid));
        waitUntil("the designer's store entry", () -> personal.findViewById(R.id.designer_store_tv).getVisibility() == View.VISIBLE);

        // a visitor must log in to say hello; once logged in the hello goes to the chat log
        personal.findViewById(R.id.chat_bt).performClick();
        // While logged out, the hello button starts LoginActivity instead of greeting.
        assertEquals(LoginActivity.class.getName(), shadowOf(personal).getNextStartedActivity().getComponent().getClassName());
        Store.User me = MineHubTest.logIn("13900002001");
        // The log size is taken before the click, so the new entry sits at index before: with 4
        // entries already logged, the hello is entry 4.
        int before = ChatRoutes.talkLog.size();
        personal.findViewById(R.id.chat_bt).performClick();
        assertEquals("你已成功跟‘画友’打招呼，赶紧去消息里看吧", ShadowToast.getTextOfLatestToast());
        waitUntil("the hello logged", () -> ChatRoutes.talkLog.size() == before + 1);
        // The sender is the logged-in user and toid is the page owner.
        assertEquals(me.userid, ChatRoutes.talkLog.get(before).get("userid"));
        assertEquals(userid, ChatRoutes.talkLog.get(before).get("toid"));
    }

    /** Someone's posts, 9 in all: a first page of 6; the next one fails once, then shows the other 3. */
    @Test
    public void aFailedLoadMoreOfSomeonesPostsIsAskedForAgainWithoutSkippingAPage() {
        String userid = server.store.userByMobile("13800000001").userid;
        // Tops the author up to 9 posts: if the seed holds 2, then 7 are added.
        int added = 9 - (int) postsOf(userid);
        postsBy(userid, added);
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalActivity.class).putExtra("userid", userid)).setup().get();
        ListView posts = personal.findViewById(R.id.mylist);
        // Only 6 of the 9 posts arrive on the first page.
        waitUntil("the first page", () -> posts.getAdapter() != null && posts.getAdapter().getCount() == 6);

        server.stop(); // the network is down when the list's bottom is reached
        int errors = ShadowLog.getLogsForTag("error").size(); // the request layer logs each failure
        personal.mMyBbsFragment.loadMore();
        // The refused request shows up only as a new "error" log entry beyond the count taken
        // before the call.
        waitUntil("the refused page", () -> ShadowLog.getLogsForTag("error").size() > errors);
        server = BackendServer.start();
        // The same posts go into the store of the server now held in server, so it again holds 9
        // for this author.
        postsBy(userid, added);
        // This second loadMore has to ask again for the page that failed; reaching 9 (6 + 3) shows
        // that no page was skipped.
        personal.mMyBbsFragment.loadMore();
        waitUntil("the second page", () -> posts.getAdapter().getCount() == 9);
        BackendServer.restart(); // the seed posts alone again, for the other cases
    }

    private static void postsBy(String userid, int n) {
        // Ids follow "his-<userid>-<i>", so every call makes the same ids and two calls on one
        // store add each post twice.
        for (int i = 1; i <= n; i++) {
            JsonObject a = new JsonObject();
            a.addProperty("articleid", "his-" + userid + "-" + i);
            a.addProperty("menuid", "his-test");
            a.addProperty("title", "他的第" + i + "张画");
            a.addProperty("creator", userid);
            a.addProperty("createtime", "2024-07-0" + i + " 10:00:00");
            server.store.articles.add(a);
        }
    }

    @Test
    public void editingTheProfileUploadsTheAvatarAndThePersonalPageShowsTheChanges() throws Exception {
        // logIn returns the store's user record, and the assertions below read its fields after
        // the server has changed them.
        Store.User me = MineHubTest.logIn("13900002002");
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class, fromHub("我的主页")).setup().get();
        TextView nick = personal.findViewById(R.id.nick_tv);
        waitUntil("my profile", () -> me.nick.equals(nick.getText().toString()));
        TextView edit = personal.findViewById(R.id.chat_bt);
        // On one's own page the chat button reads "编辑" and opens the editor instead of greeting.
        assertEquals("编辑", edit.getText().toString());
        edit.performClick();
        EditPersonalInfoActivity editor = Robolectric.buildActivity(EditPersonalInfoActivity.class,
                shadowOf(personal).getNextStartedActivity()).setup().get();
        TextView nickEdit = editor.findViewById(R.id.nickname_edit);
        assertEquals(me.nick, nickEdit.getText().toString());
        View save = withText(editor.getWindow().getDecorView(), "保存");

        // An empty nick is refused on the device with a toast before anything is saved.
        nickEdit.setText("");
        save.performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());

        nickEdit.setText("画画的小王");
        ((TextView) editor.findViewById(R.id.sign_edit)).setText("每天一张");
        // Choosing female_tv is what later makes the stored gender "w".
        editor.findViewById(R.id.female_tv).performClick();
        // Storage permissions are granted before head_icon is clicked, so the click starts the
        // picker for a result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        editor.findViewById(R.id.head_icon).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 60x60 JPEG is written so that there is a file whose byte length can be
            // compared with the stored upload.
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getAbsolutePath());
        // The picker's answer is a list of paths under "select_result", delivered against the
        // intent the editor started.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));

        // Qiniu's upload hosts are not in the hosts file: its client reaches the stand-in through the JVM's proxy setting
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "80");
        try {
            save.performClick();
            waitUntil("the profile saved", () -> "信息修改成功".equals(ShadowToast.getTextOfLatestToast()));
            // The avatar counts as stored once the user's photo becomes FILE_HOST followed by the
            // upload key.
            waitUntil("the avatar stored", () -> me.photo != null && me.photo.startsWith(MineRoutes.FILE_HOST));
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        // Removing the FILE_HOST prefix from photo leaves the key under which the uploaded bytes
        // sit in the store.
        String key = me.photo.substring(MineRoutes.FILE_HOST.length());
        assertEquals(photo.length(), server.store.uploads.get(key).bytes.length);
        assertEquals("画画的小王", me.nick);
        assertEquals("w", me.gender);
        // The locally kept login data must also carry the new photo URL.
        waitUntil("the new avatar in the login data", () -> me.photo.equals(LoginHelperUtil.getLoginData().getPhoto()));

        // Going back from the editor leaves the personal page, which has to show the new nick and
        // sign.
        editor.onBackPressed();
        waitUntil("the personal page updated", () -> "画画的小王".equals(nick.getText().toString()));
        assertEquals("每天一张", ((TextView) personal.findViewById(R.id.sign_tv)).getText().toString());
    }

    @Test
    public void myPostsListsOnlyMineAndDeletingOneRemovesItOnTheServer() {
        Store.User me = MineHubTest.logIn("13900002003");
        // Two posts with one image each, so the rows have images to show.
        for (int i = 1; i <= 2; i++) {
            JsonObject a = new JsonObject();
            a.addProperty("articleid", "mine-" + me.userid + "-" + i);
            a.addProperty("menuid", "mine-test");
            a.addProperty("title", "我的第" + i + "张画");
            a.addProperty("creator", me.userid);
            a.addProperty("createtime", "2024-07-0" + i + " 10:00:00");
            a.add("imgsources", new com.google.gson.JsonParser().parse("[{\"url\":\"http://img.example/p" + i + ".jpg\",\"imgurl\":\"http://img.example/p" + i + ".jpg\"}]"));
            server.store.articles.add(a);
        }
        MyBbsActivity mine = Robolectric.buildActivity(MyBbsActivity.class, fromHub("我的帖子")).setup().get();
        RecyclerView list = mine.findViewById(R.id.id_recycler);
        // posts() leaves out the wrapper's header and footer, so exactly the 2 seeded posts must
        // be listed.
        waitUntil("my posts", () -> posts(list) == 2);
        layOut(list);
        // Newest first, so post 2 is the top row.
        assertEquals("我的第2张画", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());

        list.getChildAt(0).findViewById(R.id.delete_tv).performClick();
        // The main looper is idled so the warning dialog's fragment transaction commits before it
        // is looked up by tag.
        shadowOf(getMainLooper()).idle();
        DialogFragment warn = (DialogFragment) mine.getSupportFragmentManager().findFragmentByTag("mWarnDialog");
        // Confirming in the dialog is what sends the delete.
        warn.getView().findViewById(R.id.sure_btn).performClick();
        waitUntil("the deletion", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // Both the list and the store drop post 2 and keep post 1.
        assertEquals(1, posts(list));
        assertEquals(1, postsOf(me.userid));
        assertFalse(server.store.articles.stream().anyMatch(a -> ("mine-" + me.userid + "-2").equals(a.get("articleid").getAsString())));
        assertTrue(server.store.articles.stream().anyMatch(a -> ("mine-" + me.userid + "-1").equals(a.get("articleid").getAsString())));
    }
}
