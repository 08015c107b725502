/*
 * Drives the GDT banner's init step directly: UnifiedBannerView$1 carries the banner, its context,
 * ids and tags, and UnifiedBannerView$1$1 is run with a POFactory that builds the banner's core.
 * The refresh period, the confirm policy and the number of loads asked for before the run are
 * replayed to the new core: confirm first, then refresh, then one load per pending request. Later
 * loadAD calls go straight to the core. With no factory the banner keeps no core and answers
 * onNoAD; a factory that throws leaves no core and logs the exception under the GDT tag.
 */
package com.qq.e.ads.banner2;

import android.app.Activity;

import com.lanlavel.douhua.AppTestBase;
import com.qq.e.comm.pi.POFactory;
import com.qq.e.comm.util.AdError;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The GDT banner's init step puts the ad core in place and hands it what was asked before. */
public class BannerInitTest extends AppTestBase {

    @Test
    public void theCoreGetsTheSettingsAndTheLoadsAskedForBeforeIt() {
        // Each call on the core is recorded as a string, so order and arguments can be compared as
        // a list.
        List<String> core = new ArrayList<>();
        UnifiedBannerView.Delegate delegate = new UnifiedBannerView.Delegate() {
            public void loadAD() { core.add("load"); }
            public void setRefresh(int seconds) { core.add("refresh " + seconds); }
            public void setDownConfirmPolicy(UnifiedBannerView.DownConfirmPolicy p) { core.add("confirm " + p); }
        };
        // Records the appID/posID pair each factory call receives.
        List<String> asked = new ArrayList<>();
        UnifiedBannerView$1 init = initOf(banner());
        init.owner.setRefresh(30);
        init.owner.setDownConfirmPolicy(UnifiedBannerView.DownConfirmPolicy.NO_CONFIRM);
        // Two loads requested before the core exists; they are replayed as two "load" entries.
        init.owner.pendingLoadCount = 2;
        new UnifiedBannerView$1$1(init, (view, context, appID, posID, listener) -> {
            asked.add(appID + "/" + posID);
            return delegate;
        }).run();
        // The factory is called exactly once, with the ids set on the init object.
        assertEquals(List.of("1110000001/banner-home"), asked);
        // Replay order: confirm policy, then refresh 30, then the two pending loads.
        assertEquals(List.of("confirm NO_CONFIRM", "refresh 30", "load", "load"), core);
        init.owner.loadAD();
        // The fifth entry, index 4, shows that a load after init reaches the core at once and is
        // not held as pending.
        assertEquals("load", core.get(4));

        // no ad plugin (no factory): the banner keeps no core and answers "no ad"
        List<AdError> noAd = new ArrayList<>();
        UnifiedBannerView$1 bare = initOf(new UnifiedBannerView(activity(), "1110000001", "banner-home",
                listener(noAd)));
        // A null factory stands for a missing ad plugin.
        new UnifiedBannerView$1$1(bare, null).run();
        assertNull(bare.owner.delegate);
        bare.owner.loadAD();
        // onNoAD is delivered later on the looper, so the test waits for it.
        waitUntil("the no-ad answer", () -> noAd.size() == 1);
    }

    @Test
    public void aFailingPluginIsRolledBack() {
        UnifiedBannerView$1 init = initOf(banner());
        POFactory broken = (view, context, appID, posID, listener) -> {
            // The throw simulates a plugin that fails while the core is being built.
            throw new IllegalStateException("plugin v2 missing");
        };
        new UnifiedBannerView$1$1(init, broken).run();
        assertNull(init.owner.delegate);
        // The log line holds the exception's class and message, under the GDT tag.
        assertTrue(ShadowLog.getLogsForTag("GDT").stream()
                .anyMatch(l -> l.msg.contains("java.lang.IllegalStateException: plugin v2 missing")));
    }

    private static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static UnifiedBannerView banner() {
        return new UnifiedBannerView(activity(), "1110000001", "banner-home", listener(new ArrayList<>()));
    }

    private static UnifiedBannerView$1 initOf(UnifiedBannerView banner) {
        UnifiedBannerView$1 init = new UnifiedBannerView$1();
        init.owner = banner;
        // The banner's context is the Activity made by activity(), so the cast holds.
        init.context = (Activity) banner.getContext();
        init.appID = "1110000001";
        init.posID = "banner-home";
        // One tag, page=home; neither test checks it.
        init.tags = Collections.singletonMap("page", "home");
        return init;
    }

    private static UnifiedBannerADListener listener(List<AdError> noAd) {
        return new UnifiedBannerADListener() {
            public void onNoAD(AdError adError) { noAd.add(adError); }
            public void onADReceive() {}
            public void onADExposure() {}
            public void onADClosed() {}
            public void onADClicked() {}
            public void onADLeftApplication() {}
            public void onADOpenOverlay() {}
            public void onADCloseOverlay() {}
        };
    }
}
