/*
 * Checks the invite screen against the stub server. Two users are bound as invitees of a third,
 * who then signs in. The test checks the invite code, the team list and the reward, then that
 * tapping the code copies it to the clipboard. Finally it opens the face-to-face screen and
 * decodes its QR image with ZXing.
 */
package com.lanlavel.douhua.ui.mine.invite;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lanlavel.douhua.AppTestBase;
import com.lanlavel.douhua.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import stubserver.Store;

import static android.os.Looper.getMainLooper;
import static com.lanlavel.douhua.ui.mine.WalletTestSupport.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Invite friends: the invite code, the team, the reward, and the face-to-face QR code of the download page. */
public class InviteTest extends AppTestBase {

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void inviteScreenShowsCodeTeamAndRewardAndOpensTheFaceToFaceCode() throws Exception {
        // The first user is the inviter; the other two are bound to the inviter's memcode.
        Store.User me = server.store.addUser("13900000076", "x");
        Store.User first = server.store.addUser("13900000078", "x");
        Store.User friend = server.store.addUser("13900000077", "x");
        assertNull(server.store.bindInviter(first, me.memcode));
        // Both bindings are expected to return null. The second passes the code in lower case, so
        // binding must accept the code in either case.
        assertNull(server.store.bindInviter(friend, me.memcode.toLowerCase()));
        logIn(me);

        InviteActivity a = Robolectric.buildActivity(InviteActivity.class).setup().get();
        View root = a.getWindow().getDecorView();
        ListView team = a.findViewById(R.id.mylist);
        // The code, the team and the reward load separately, so the test waits until all three are
        // shown.
        waitUntil("code, team and reward", () -> text(root, R.id.tv_my_invite_code).contains(me.memcode)
                && team.getAdapter() != null && team.getAdapter().getCount() == 2 && text(root, R.id.task_praise).contains("200"));
        assertEquals("点击复制推广码：" + me.memcode, text(root, R.id.tv_my_invite_code));
        assertEquals("共有2个徒弟", text(root, R.id.team_num));
        assertEquals("狂赚200金币", text(root, R.id.task_praise));
        Set<String> nicks = new HashSet<>();
        ListAdapter rows = team.getAdapter();
        // Builds each row straight from the adapter, with no layout needed. The nicknames are
        // compared as a set because row order is not checked.
        for (int i = 0; i < rows.getCount(); i++) nicks.add(text(rows.getView(i, null, team), R.id.nickname));
        assertEquals(new HashSet<>(java.util.Arrays.asList(first.nick, friend.nick)), nicks);

        a.findViewById(R.id.tv_my_invite_code).performClick();
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text must contain the memcode wrapped in angle brackets.
        assertTrue(cm.getText().toString().contains("<" + me.memcode + ">"));
        assertEquals("已复制邀请码，快去粘贴发送给朋友绑定吧", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.invite_bt).performClick();
        // Runs the pending fragment transaction so the share dialog can be found by its tag.
        shadowOf(getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("mInvateDialog");
        dialog.getView().findViewById(R.id.tv_wx_circle).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Face2FaceInviteActivity.class.getName(), next.getComponent().getClassName());

        Face2FaceInviteActivity face = Robolectric.buildActivity(Face2FaceInviteActivity.class, next).setup().get();
        Bitmap code = ((BitmapDrawable) ((ImageView) face.findViewById(R.id.invite_code_iv)).getDrawable()).getBitmap();
        // Reads the bitmap's ARGB pixels into an array, the form ZXing's RGBLuminanceSource takes.
        int[] px = new int[code.getWidth() * code.getHeight()];
        code.getPixels(px, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), px)))).getText();
        // The decoded QR text must be the download page link.
        assertEquals("http://oms.app.example/api/common/download/010000000009", link);
    }
}
