// Backend stand-in for the app's own server (the real one can't be had): the routes of the shop and purchase tabs: goods, categories, search, orders, addresses, favourites, my orders.
package stubserver;

import java.util.Map;

import stubserver.BackendServer.Route;

final class ShopRoutes {
    private final Store s;

    private ShopRoutes(Store s) {
        this.s = s;
    }

    static void register(Map<String, Route> m, Store store) {
        ShopRoutes r = new ShopRoutes(store);
    }
}
