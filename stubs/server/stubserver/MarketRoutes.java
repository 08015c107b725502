// Backend stand-in for the app's own server (the real one can't be had): the routes of the referral market screens: commissions, withdrawals, team.
package stubserver;

import java.util.Map;

import stubserver.BackendServer.Route;

final class MarketRoutes {
    private final Store s;

    private MarketRoutes(Store s) {
        this.s = s;
    }

    static void register(Map<String, Route> m, Store store) {
        MarketRoutes r = new MarketRoutes(store);
    }
}
