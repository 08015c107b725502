/*
 * Checks that JPushHelperUtil sets a push alias and tag from the saved login and clears them
 * again, and that JPushMessageReceiver logs the action of each intent it is handed. The first test
 * empties the saved login before the first alias step, then saves a login for a user added to the
 * stub server's store, registers alias and tag, and reads both back through JPushInterface. The
 * second test calls the receiver directly with two broadcast intents and looks for the matching
 * "action:" lines in the log.
 */
package com.lanlavel.douhua.utils.jpush;

import android.content.Intent;

import com.ixrorel.middleware.utils.login.LoginBean;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.lanlavel.douhua.AppTestBase;
import com.lanlavel.douhua.broadcast.JPushMessageReceiver;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The push alias and tag of the signed-in user (JPushHelperUtil has no caller) and the push receiver. */
public class JPushTest extends AppTestBase {

    @Test
    public void aliasFollowsTheUserAndTheProjectTagComesAndGoes() {
        LoginHelperUtil.saveLoginData(new LoginBean()); // nobody signed in: no alias is registered
        LoginHelperUtil.deleteLoginData();
        JPushHelperUtil.registerAliasJPush();
        assertNull(JPushInterface.getAlias());

        LoginBean bean = new LoginBean();
        // The user id comes from a user added to the stub server's store, and the alias asserted
        // below is built from it.
        bean.setUserid(server.store.addUser("13900018001", "pw").userid);
        bean.setToken("t");
        LoginHelperUtil.saveLoginData(bean);
        JPushHelperUtil.registerAliasJPush();
        JPushHelperUtil.registerTagJPush();
        // The alias is the project tag, an underscore, then the user id: a user id of 42 would
        // give test_jiuton_push_42.
        assertEquals("test_jiuton_push_" + bean.getUserid(), JPushInterface.getAlias());
        assertEquals(Collections.singleton("test_jiuton_push"), JPushInterface.getTags());

        JPushHelperUtil.unregisterAliasPush();
        JPushHelperUtil.unregisterTagPush();
        // After unregistering, the alias reads back as null rather than empty, and the tag set is
        // empty rather than null.
        assertNull(JPushInterface.getAlias());
        assertTrue(JPushInterface.getTags().isEmpty());
    }

    @Test
    public void theReceiverLogsThePushAction() {
        JPushMessageReceiver receiver = new JPushMessageReceiver();
        Intent push = new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED");
        push.putExtra("cn.jpush.android.ALERT", "新的作品上架了");
        // The receiver is invoked directly with the application context, with no broadcast sent;
        // the second intent carries no extras at all.
        receiver.onReceive(RuntimeEnvironment.getApplication(), push);
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("cn.jpush.android.intent.REGISTRATION"));
        // Both lines are looked up under the empty log tag, so the match holds only while the
        // receiver logs with that tag.
        assertTrue(ShadowLog.getLogsForTag("").stream()
                .anyMatch(l -> l.msg.equals("action:cn.jpush.android.intent.NOTIFICATION_RECEIVED")));
        assertTrue(ShadowLog.getLogsForTag("").stream()
                .anyMatch(l -> l.msg.equals("action:cn.jpush.android.intent.REGISTRATION")));
    }
}
