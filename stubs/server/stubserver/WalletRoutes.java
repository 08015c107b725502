// Backend stand-in for the app's own server (the real one can't be had): the routes of wallet, invitations, tasks and sign-in.
package stubserver;

import java.util.Map;

import stubserver.BackendServer.Route;

final class WalletRoutes {
    private final Store s;

    private WalletRoutes(Store s) {
        this.s = s;
    }

    static void register(Map<String, Route> m, Store store) {
        WalletRoutes r = new WalletRoutes(store);
    }
}
