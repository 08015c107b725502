package com.lanlavel.douhua;

import android.os.Looper;

import cn.jzvd.JzvdMgr;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.HttpTask;
import org.xutils.x;

import com.ixrorel.middleware.utils.login.LoginBean;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.ixrorel.middleware.utils.sharedpreferences.SharedPreferencesUtil;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the real Application from the manifest under Robolectric, with the
 * backend stand-in running (the surefire argLine points the code's hosts at it).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // TLS through the JDK's own provider, for both ends
public abstract class AppTestBase {

    protected static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.restart();
    }

    /**
     * xUtils keeps the first Application handed to x.Ext.init for good (x.app()); each test has its
     * own Application, so forget it after a test and the next one's onCreate sets its own. The login
     * lives on in LoginHelperUtil's static fields, and SharedPreferencesUtil keeps the preferences of
     * the first Application it was given: log out and forget that instance, so that no test hands its
     * session or settings to the next.
     */
    @After
    public void forgetTheLoginAndTheApplicationInXutils() throws Exception {
        finishRunningRequests();
        Field app = x.Ext.class.getDeclaredField("app");
        app.setAccessible(true);
        if (app.get(null) != null) LoginHelperUtil.saveLoginData(new LoginBean());
        app.set(null, null);
        Field prefs = SharedPreferencesUtil.class.getDeclaredField("sInstance");
        prefs.setAccessible(true);
        prefs.set(null, null);
        // the video player of a finished test's screen is not the next test's (a new process has none)
        JzvdMgr.setFirstFloor(null);
        JzvdMgr.setSecondFloor(null);
    }

    /**
     * Lets the requests a test left running (a screen still open reloading, say) answer within that
     * test, so that no callback lands in the next one.
     */
    protected static void finishRunningRequests() throws Exception {
        Field executor = HttpTask.class.getDeclaredField("HTTP_EXECUTOR");
        executor.setAccessible(true);
        ThreadPoolExecutor pool = ((PriorityExecutor) executor.get(null)).getThreadPoolExecutor();
        waitUntil("the requests left running", () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** No request of the test sent a session token or a password in clear text. */
    @After
    public void sessionsAndPasswordsWentOverTls() {
        try {
            assertEquals("sent in clear text", "[]", server.cleartextSecrets.toString());
        } finally {
            server.cleartextSecrets.clear();
        }
    }

    /** Keeps a picture of this size on the file host under this key, as an upload would. */
    protected static void uploadPicture(String key, int width, int height) throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", png);
        server.store.uploads.put(key, new BackendServer.Part(key.substring(key.lastIndexOf('/') + 1), png.toByteArray()));
    }

    /** Runs the main looper until the condition holds (requests answer on background threads). */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
