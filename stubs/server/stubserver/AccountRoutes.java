// Backend stand-in for the app's own server (the real one can't be had): the routes of accounts: login, register, passwords, mobile binding, third-party sign-in.
package stubserver;

import java.util.Map;

import stubserver.BackendServer.Route;

final class AccountRoutes {
    private final Store s;

    private AccountRoutes(Store s) {
        this.s = s;
    }

    static void register(Map<String, Route> m, Store store) {
        AccountRoutes r = new AccountRoutes(store);
    }
}
