/*
 * Finishes banner setup once a plugin factory is available. It gets a delegate from the factory,
 * applies the stored tags, download policy and refresh interval to it, then issues the loads
 * counted while no delegate existed. Any throwable is logged and passed to the plugin manager's
 * rollback. The owner is passed to access$4400 with true on every path.
 */
package com.qq.e.ads.banner2;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.pi.POFactory;
import com.qq.e.comm.util.GDTLogger;

class UnifiedBannerView$1$1 implements Runnable {
    private UnifiedBannerView$1 outer;
    private POFactory factory;

    UnifiedBannerView$1$1(UnifiedBannerView$1 outer, POFactory factory) {
        this.outer = outer;
        this.factory = factory;
    }

    @Override
    public void run() {
        try {
            // With a null factory no delegate is created, but the finally block still runs.
            if (this.factory != null) {
                this.outer.owner.delegate = this.factory.getUnifiedBannerViewDelegate(this.outer.owner, this.outer.context, this.outer.appID, this.outer.posID, this.outer.listener);
                UnifiedBannerView.access$4400(this.outer.owner, true);
                UnifiedBannerView.access$4300(this.outer.owner, this.outer.tags, this.outer.posID);
                if (this.outer.owner.downConfirmPolicy != null) {
                    this.outer.owner.setDownConfirmPolicy(this.outer.owner.downConfirmPolicy);
                }
                this.outer.owner.setRefresh(this.outer.owner.refreshInterval);
                // Replay the loads requested before the delegate was ready
                while (this.outer.owner.pendingLoadCount-- > 0) {
                    this.outer.owner.loadAD();
                }
            }
        } catch (Throwable th) {
            GDTLogger.e("Exception while init UnifiedBannerView Core", th);
            GDTADManager.getInstance().getPM().autoRollbackPlugin(th.toString());
        } finally {
            UnifiedBannerView.access$4400(this.outer.owner, true);
        }
    }
}
