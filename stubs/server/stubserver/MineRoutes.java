// Backend stand-in for the app's own server (the real one can't be had): the routes of the mine hub: personal page, profile, my posts and videos, settings, feedback, designer store.
package stubserver;

import java.util.Map;

import stubserver.BackendServer.Route;

final class MineRoutes {
    private final Store s;

    private MineRoutes(Store s) {
        this.s = s;
    }

    static void register(Map<String, Route> m, Store store) {
        MineRoutes r = new MineRoutes(store);
    }
}
