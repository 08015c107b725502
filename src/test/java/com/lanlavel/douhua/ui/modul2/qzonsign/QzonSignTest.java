/*
 * Opens the QZone packs list from the tools home entry at index 5, picks the second pack and
 * replays its intent into the detail screen. The test then checks that the two copy buttons place
 * the nickname and then the signature on the system clipboard, with a toast for the nickname copy.
 * Each copy replaces the clipboard's previous text.
 */
package com.lanlavel.douhua.ui.modul2.qzonsign;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lanlavel.douhua.AppTestBase;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.ui.avatortools.ToolHomeActivity;
import com.lanlavel.douhua.ui.avatortools.ToolHomeTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.lanlavel.douhua.ui.home.ShopTestSupport.layout;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The QZone nickname/signature packs, from the tools home; a pack's nickname and signature copy to the clipboard. */
public class QzonSignTest extends AppTestBase {

    @Test
    public void packsListFromTheServerAndADetailCopiesNicknameAndSignature() {
        ToolHomeActivity tools = ToolHomeTest.openTools();
        ToolHomeTest.clickEntry(tools.findViewById(R.id.id_type_recycler), 5);
        QzonSignActivity list = Robolectric.buildActivity(QzonSignActivity.class, shadowOf(tools).getNextStartedActivity()).setup().get();
        RecyclerView rows = list.findViewById(R.id.id_recycler);
        // At least 3 packs ensures row 1 exists once the list is laid out.
        waitUntil("the packs", () -> rows.getAdapter().getItemCount() >= 3);

        // The layout pass turns adapter rows into children, so getChildAt can reach row 1.
        layout(rows);
        TextView nick = rows.getChildAt(1).findViewById(R.id.nickname);
        assertEquals("半夏微凉", nick.getText().toString());
        rows.getChildAt(1).findViewById(R.id.container).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();

        QzonSignDetailActivity detail = Robolectric.buildActivity(QzonSignDetailActivity.class, open).setup().get();
        assertEquals("后来的我们，都学会了微笑", ((TextView) detail.findViewById(R.id.sign)).getText().toString());
        // The clipboard is read back after each click; the signature copy overwrites the nickname.
        ClipboardManager cm = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        detail.findViewById(R.id.copy_nickname).performClick();
        assertEquals("已将昵称复制到粘贴板", ShadowToast.getTextOfLatestToast());
        assertEquals("半夏微凉", cm.getText().toString());
        detail.findViewById(R.id.copy_sign).performClick();
        assertEquals("后来的我们，都学会了微笑", cm.getText().toString());
    }
}
