/*
 * Starts WXEntryActivity the way the WeChat app would, with a response object written into the
 * intent's extras, and checks what the screen does next. Share replies, whether successful or
 * cancelled, only finish the screen: nothing starts and nobody gets logged in. A successful
 * mini-program reply carrying extMsg opens SignNewActivity, while a refused one opens nothing.
 * answer sets up the activity from replyIntent, which is public and can build the same intent for
 * other tests.
 */
package com.lanlavel.douhua.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.lanlavel.douhua.AppTestBase;
import com.lanlavel.douhua.ui.mine.invite.SignNewActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the WeChat app sends back after a share or a mini-program visit (login: LoginTest). */
public class WXEntryTest extends AppTestBase {

    @Test
    public void shareAnswersOnlyCloseTheCallbackScreen() {
        // A successful share and a cancelled one go through the same checks, so the activity has
        // to treat the two codes alike.
        for (int errCode : new int[]{BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL}) {
            SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
            shared.errCode = errCode;
            WXEntryActivity entry = answer(shared);
            assertTrue(entry.isFinishing());
            assertNull(shadowOf(entry).getNextStartedActivity());
            // A share reply must leave the login state as it was.
            assertFalse(LoginHelperUtil.isLogined());
        }
    }

    @Test
    public void backFromTheMiniProgramOpensTheSignInScreen() {
        WXLaunchMiniProgram.Resp back = new WXLaunchMiniProgram.Resp();
        back.errCode = BaseResp.ErrCode.ERR_OK;
        // extMsg is a JSON string whose "from" field names where the mini-program visit began.
        back.extMsg = "{\"from\":\"avatar\"}";
        WXEntryActivity entry = answer(back);
        assertTrue(entry.isFinishing());
        Intent next = shadowOf(entry).getNextStartedActivity();
        // Only the target class is checked, not any extras of the started intent.
        assertEquals(SignNewActivity.class.getName(), next.getComponent().getClassName());

        // the user left the mini program by refusing it: nothing opens
        WXLaunchMiniProgram.Resp refused = new WXLaunchMiniProgram.Resp();
        // A denied reply finishes the screen as well; only the follow-up activity is dropped.
        refused.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        WXEntryActivity again = answer(refused);
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    /** WXEntryActivity as the WeChat app starts it, carrying resp. */
    private static WXEntryActivity answer(BaseResp resp) {
        return Robolectric.buildActivity(WXEntryActivity.class, replyIntent(resp)).setup().get();
    }

    /** The intent the WeChat app starts WXEntryActivity with, carrying resp. */
    public static Intent replyIntent(BaseResp resp) {
        Bundle extras = new Bundle();
        // toBundle writes the response's fields into extras, and putExtras copies them into the
        // intent before the message keys are added next to them.
        resp.toBundle(extras);
        // content, pkg and version are each used twice: as extras of their own and as inputs to
        // the checksum.
        String content = "weixin://sendresp?appid=YOUR_WX_APPID", pkg = "com.tencent.mm";
        int version = 638058496;
        Intent intent = new Intent();
        intent.putExtras(extras);
        // These extras name the sending app, its SDK version and the message content, beside the
        // response fields.
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        intent.putExtra("_mmessage_content", content);
        intent.putExtra("_mmessage_sdkVersion", version);
        intent.putExtra("_mmessage_appPackage", pkg);
        // The checksum call takes the same content, version and package values placed in the
        // extras above, so any change to one of them must be made in both places.
        intent.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, version, pkg));
        return intent;
    }
}
