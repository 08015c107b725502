/*
 * Exercises the conversation list and the chat screen, with the other side played by ImPeer
 * connections to the IM relay that send messages in and record what arrives. Each test signs a
 * user in through ChatSessionTest's helpers and opens a screen. It then drives the screen with
 * clicks or delivered activity results and waits for the effects at the peer, in the local message
 * database, or in the stub server's uploads and talk log. Views are measured to a fixed size
 * because rows exist only after a layout pass, and peers opened by a test are closed after it.
 */
package com.lanlavel.douhua.ui.message;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.lanlavel.douhua.AppTestBase;
import com.ixrorel.middleware.extras.gallery.DeviceMedia;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.ui.home.ShopTestSupport;
import com.lanlavel.douhua.ui.message.ui.MessageActivity;
import com.lanlavel.douhua.ui.message.ui.MessageFragment;
import com.lanlavel.douhua.ui.mine.MineHubTest;
import com.lanlavel.douhua.ui.mine.personal.PersonalActivity;
import com.lanlavel.gmimlib.uikit.GMIMClient;
import com.lanlavel.gmimlib.uikit.extras.capturevideo.CaptureVideoActivity;
import com.lanlavel.gmimlib.uikit.extras.pictures.GMIMImageSelectorActivity;
import com.lanlavel.douhua.bubbleframe.uikit.extras.pictures.bean.GMIMImage;
import com.lanlavel.gmimlib.uikit.imviews.MessageInputView.MessageInputView;
import com.lanlavel.gmimlib.utils.ScreenUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import stubserver.ChatRoutes;

import static com.lanlavel.douhua.ui.message.ChatSessionTest.clickDialogButton;
import static com.lanlavel.douhua.ui.message.ChatSessionTest.peer;
import static com.lanlavel.douhua.ui.message.ChatSessionTest.startSignedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Conversation list and chat screen, with the other user played through the IM relay. */
public class ChatScreenTest extends AppTestBase {

    /**
     * Peers are kept in fields so closePeers can close them even when an assertion fails midway.
     */
    private ImPeer peer, third;

    @After
    public void closePeers() {
        if (peer != null) peer.close();
        if (third != null) third.close();
    }

    /**
     * Measures the window's decor view at exactly 1080×1920 and lays it out, so RecyclerViews
     * create their visible child rows for lookup.
     */
    static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    @Test
    public void incomingChatsAreListedWithUnreadCountsOpenAndDelete() throws Exception {
        startSignedIn("10001");
        peer = peer("10002");
        third = peer("10003");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its views can be found on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MessageFragment()).commitNow();
        TextView empty = host.findViewById(R.id.nochat_tv);
        // With no conversations yet, the empty notice shows.
        assertEquals(View.VISIBLE, empty.getVisibility());

        peer.say("10001", "IMTxt", new JSONObject().put("content", "你好呀"), "阿墨");
        peer.say("10001", "IMTxt", new JSONObject().put("content", "想定制头像吗"), "阿墨");
        // Three messages from two senders give two conversations, with 2 + 1 = 3 unread in total.
        third.say("10001", "IMImg", new JSONObject().put("imgurl", "http://imgs.example/x.png"), "小柒");
        RecyclerView list = host.findViewById(R.id.conversationList);
        waitUntil("two conversations, three unread", () -> list.getAdapter().getItemCount() == 2
                && GMIMClient.mMessageHandlerDb.getUnreadAll() == 3);
        assertEquals(View.GONE, empty.getVisibility());
        layout(host);
        // row() searches only laid-out children, so it must follow the layout call.
        View moRow = row(list, "阿墨"), qiRow = row(list, "小柒");
        assertEquals("想定制头像吗", ((TextView) moRow.findViewById(R.id.conversation_content)).getText().toString());
        assertEquals("2", ((TextView) moRow.findViewById(R.id.conversation_unread)).getText().toString());
        // An image message is listed with a placeholder text instead of its URL.
        assertEquals("[图片]", ((TextView) qiRow.findViewById(R.id.conversation_content)).getText().toString());

        // a tap opens the chat with that user and clears its unread count
        moRow.performClick();
        Intent chat = shadowOf(host).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("10002", chat.getStringExtra("targetId"));
        assertEquals("阿墨", chat.getStringExtra("title"));
        // Opening the conversation clears only its own count: 3 − 2 leaves the other sender's 1.
        assertEquals(0, GMIMClient.mMessageHandlerDb.getCon("10002", "10001").getUnreadMessageCount());
        assertEquals(1, GMIMClient.mMessageHandlerDb.getUnreadAll());

        // a long press offers deletion; the conversation and its messages go
        qiRow.performLongClick();
        // The long press's confirmation dialog belongs to the first child fragment of the
        // MessageFragment, so it is found two fragment managers down.
        android.support.v4.app.Fragment list0 = host.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().getFragments().get(0);
        clickDialogButton(list0.getChildFragmentManager(), "mNoticeWarnDialog", R.id.sure_btn);
        assertEquals(1, list.getAdapter().getItemCount());
        assertNull(GMIMClient.mMessageHandlerDb.getCon("10003", "10001"));
        // Deleting removes both the conversation and its stored messages.
        assertEquals(0, GMIMClient.mMessageHandlerDb.getPrivateHistoryMessage("10003").size());
    }

    /**
     * Returns the first attached row whose title matches; rows that are not laid out are not
     * searched, and no match fails the test.
     */
    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.conversation_title)).getText().toString())) return row;
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void chatSendsMaskedTextEmojiVoiceImageAndVideoAndShowsTheAnswer() throws Exception {
        startSignedIn("10001");
        peer = peer("10002");
        Intent open = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MessageActivity.class)
                .putExtra("targetId", "10002").putExtra("title", "阿墨");
        // The controller is kept so the activity can be taken through pause, stop and destroy at
        // the end.
        org.robolectric.android.controller.ActivityController<MessageActivity> screen = Robolectric.buildActivity(MessageActivity.class, open).setup();
        MessageActivity chat = screen.get();
        EditText input = chat.findViewById(R.id.messageInput);
        View send = chat.findViewById(R.id.messageSendButton);
        RecyclerView messages = chat.findViewById(R.id.messagesList);

        // an empty input sends nothing
        send.performClick();
        // An empty input adds no row to the list.
        assertEquals(0, messages.getAdapter().getItemCount());

        // contact details are masked before they leave (the app's observer), also in the talk log
        input.setText("加我微信abc12345 好吗");
        send.performClick();
        waitUntil("the text at the peer", () -> peer.received.size() == 1);
        // The run from 微信 through the digits is replaced by a single asterisk, while the words
        // around it stay.
        assertEquals("加我* 好吗", peer.lastMessage().getJSONObject("msgbody").getString("content"));
        // Sending clears the input.
        assertEquals("", input.getText().toString());
        // The server's talk log holds the masked text as well, not the original.
        waitUntil("the talk log", () -> ChatRoutes.talkLog.stream().anyMatch(r -> "加我* 好吗".equals(r.get("talktext"))));

        // an emoji from the emoji panel goes into the text
        chat.findViewById(R.id.emoji_bt).performClick();
        // The emoji panel's grid gets children only after layout, so it is measured on its own at
        // 1080×800.
        layout(chat);
        RecyclerView grid = chat.findViewById(R.id.id_recycler);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 800);
        // Tapping the first emoji inserts it into the input; only its non-empty length is checked.
        grid.getChildAt(0).findViewById(R.id.imgEmoji).performClick();
        String emoji = input.getText().toString();
        assertTrue(emoji.length() > 0);
        send.performClick();
        // The peer's count goes to 1 for the text and 2 for the emoji.
        waitUntil("the emoji at the peer", () -> peer.received.size() == 2);
        assertEquals(emoji, peer.lastMessage().getJSONObject("msgbody").getString("content"));

        // the more panel opened, closed and opened again quickly is shown once
        View more = chat.findViewById(R.id.attachment_bt);
        // Open, close, open.
        more.performClick();
        more.performClick();
        more.performClick();
        // the panel shows 200 ms after its tap (MessageInputView.SHOW_LAYOUT_DELAY); more time would also
        // run the chat's delayed history reload
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // One child in more_fl means the repeated opens did not add the panel twice.
        assertEquals(1, ((ViewGroup) chat.findViewById(R.id.more_fl)).getChildCount());
        // A fourth tap closes the panel again before the picture button is used.
        more.performClick();

        // a picture and a video from the picker are uploaded, then sent as links to the uploads
        chat.findViewById(R.id.picture_bt).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(GMIMImageSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        // the picker lays out the device's pictures and videos; a ticked one is masked
        DeviceMedia.install();
        Files.write(new File(DeviceMedia.folder(), "shot.jpg").toPath(), new byte[2048]);
        Files.write(new File(DeviceMedia.folder(), "take.mp4").toPath(), new byte[2048]);
        GMIMImageSelectorActivity picker = Robolectric.buildActivity(GMIMImageSelectorActivity.class, pick.intent).setup().get();
        GridView cells = picker.findViewById(R.id.lv_contentlist);
        assertEquals(2, cells.getAdapter().getCount());
        ShopTestSupport.layout(cells);
        // Ticking the first cell shows its mask.
        cells.getChildAt(0).findViewById(R.id.photo_check).performClick();
        assertEquals(View.VISIBLE, cells.getChildAt(0).findViewById(R.id.photo_mask).getVisibility());
        // The returned selection uses two separate cache files with distinct contents, so each
        // upload can be matched to its file.
        File photo = file("photo.jpg", "jpeg bytes"), clip = file("clip.mp4", "mp4 bytes");
        ArrayList<GMIMImage> picked = new ArrayList<>();
        // viewtype 0 is sent as IMImg and viewtype 1 as IMVideo, as the checks below show.
        picked.add(media(photo, 0));
        picked.add(media(clip, 1));
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("select_result", picked));
        // Two earlier messages plus the picture and the video make 4 at the peer.
        waitUntil("picture and video at the peer", () -> peer.received.size() == 4);
        // Uploads may finish in either order, so the messages are looked up by type rather than by
        // position.
        assertUploaded(sent("IMImg"), "imgurl", "jpeg bytes");
        assertUploaded(sent("IMVideo"), "videourl", "mp4 bytes");

        // a recorded voice message (as the voice panel hands it over) goes the same way
        chat.findViewById(R.id.voice_bt).performClick();
        MessageInputView inputView = chat.findViewById(R.id.messageInputView);
        // Calls the input view's voice callback directly with a file path and a duration of 3500
        // ms, as the voice panel hands it over.
        inputView.onSendAudioMessage(file("voice.amr", "amr bytes").getPath(), 3500);
        waitUntil("the voice at the peer", () -> peer.received.size() == 5);
        JSONObject voice = peer.lastMessage();
        assertUploaded(voice, "audiourl", "amr bytes");
        // 3500 ms arrives as 3: whole seconds, with the fraction dropped.
        assertEquals(3, voice.getJSONObject("msgbody").getInt("duration"));

        // the answer shows in the open chat; its avatar opens the sender's personal page
        int before = messages.getAdapter().getItemCount();
        peer.say("10001", "IMTxt", new JSONObject().put("content", "收到啦"), "阿墨");
        waitUntil("the answer on screen", () -> messages.getAdapter().getItemCount() == before + 1);
        // scrolled to the top, the chat reloads its history a second later: the rows stay once each
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        messages.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        messages.layout(0, 0, 1080, 1600);
        View avatar = null;
        // Takes the first row with a left-side avatar, which is a message from the peer.
        for (int i = 0; i < messages.getChildCount() && avatar == null; i++) {
            avatar = messages.getChildAt(i).findViewById(R.id.left_messageUserAvatar);
        }
        assertNotNull(avatar);
        // the sent picture and video are rows on the right, each picture half the screen wide
        Set<Integer> pictures = new HashSet<>(), videos = new HashSet<>();
        for (int i = 0; i < messages.getChildCount(); i++) {
            View row = messages.getChildAt(i), picture = row.findViewById(R.id.right_image);
            // Only rows whose right-side message is visible and that have a picture view are
            // counted, which means sent media.
            if (picture == null || row.findViewById(R.id.right_message).getVisibility() != View.VISIBLE) continue;
            // Each picture is half of ScreenUtil's screen width.
            assertEquals(ScreenUtil.getScreenWidth(chat) / 2, picture.getWidth());
            (row.findViewById(R.id.right_video_fl) != null ? videos : pictures).add(messages.getChildAdapterPosition(row));
        }
        // Exactly one picture and one video: the history reload duplicated neither.
        assertEquals(1, pictures.size());
        assertEquals(1, videos.size());
        avatar.performClick();
        Intent personal = shadowOf(chat).getNextStartedActivity();
        assertEquals(PersonalActivity.class.getName(), personal.getComponent().getClassName());
        assertEquals("10002", personal.getStringExtra("userid"));
        // Ends the test with the activity taken through the rest of its lifecycle.
        screen.pause().stop().destroy();
    }

    /** The camera menu the system recreated while the camera ran (memory pressure) still hands the photo back. */
    @Test
    public void aPhotoTakenWhileTheCameraMenuWasRecreatedIsStillHandedBack() throws Exception {
        DeviceMedia.install();
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Shoot";
        // Registering a camera activity for the capture intent gives the menu's photo action
        // something to start.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        org.robolectric.android.controller.ActivityController<CaptureVideoActivity> menu = Robolectric.buildActivity(CaptureVideoActivity.class).setup();
        // Tapping the menu item labelled 拍照 (take photo) starts the camera for a result.
        MineHubTest.withText(menu.get().getWindow().getDecorView(), "拍照").performClick();
        ShadowActivity.IntentForResult shot = shadowOf(menu.get()).getNextStartedActivityForResult();
        // The menu has already inserted a media entry for the photo; writing 2048 bytes to that
        // path does what the camera app would do when saving.
        Files.write(new File(DeviceMedia.inserted.get(0)).toPath(), new byte[2048]); // what the camera app saves
        // recreate destroys the menu and builds a new instance, as the system does under memory
        // pressure; the pending result then goes to the new instance.
        menu.recreate();
        shadowOf(menu.get()).receiveResult(shot.intent, Activity.RESULT_OK, null);
        // The new instance finishes and returns, under take_result, the path inserted before the
        // recreation, so that path survived it.
        assertTrue(menu.get().isFinishing());
        GMIMImage taken = shadowOf(menu.get()).getResultIntent().getParcelableExtra("take_result");
        assertEquals(DeviceMedia.inserted.get(0), taken.path);
    }

    /** The message of this type that the peer received (uploads finish in any order). */
    private JSONObject sent(String msgtype) throws Exception {
        // Each received frame holds the message as a JSON string under dataContent, parsed here;
        // the first message of the type is returned, and none fails the test.
        for (JSONObject d : peer.received) {
            JSONObject m = new JSONObject(d.getString("dataContent"));
            if (msgtype.equals(m.getString("msgtype"))) return m;
        }
        throw new AssertionError("no " + msgtype);
    }

    private static void assertUploaded(JSONObject sent, String field, String bytes) throws Exception {
        String url = sent.getJSONObject("msgbody").getString(field);
        // Links point to the stub's image host; the part after the prefix is the key in the
        // server's upload store.
        assertTrue(url, url.startsWith("http://imgs.example/"));
        assertEquals(bytes, new String(server.store.uploads.get(url.substring("http://imgs.example/".length())).bytes, "UTF-8"));
    }

    private static File file(String name, String content) throws Exception {
        // Files go in the application's cache dir, written as UTF-8 so assertUploaded can decode
        // the uploaded bytes back to the same string.
        File f = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(f.toPath(), content.getBytes("UTF-8"));
        return f;
    }

    private static GMIMImage media(File f, int viewtype) {
        // The file's path, name and modification time, plus the view type that makes it a picture
        // or a video.
        GMIMImage i = new GMIMImage(f.getPath(), f.getName(), f.lastModified());
        i.setViewtype(viewtype);
        return i;
    }
}
