// Backend stand-in for the app's own server (the real one can't be had): the routes of the douhua circle: posts, comments, topics, following, designers, leaderboard.
package stubserver;

import java.util.Map;

import stubserver.BackendServer.Route;

final class CircleRoutes {
    private final Store s;

    private CircleRoutes(Store s) {
        this.s = s;
    }

    static void register(Map<String, Route> m, Store store) {
        CircleRoutes r = new CircleRoutes(store);
    }
}
