// Backend stand-in for the app's own server (the real one can't be had): the routes of kuolie, videos, stories, huomanhua and wallpapers.
package stubserver;

import java.util.Map;

import stubserver.BackendServer.Route;

final class VideoRoutes {
    private final Store s;

    private VideoRoutes(Store s) {
        this.s = s;
    }

    static void register(Map<String, Route> m, Store store) {
        VideoRoutes r = new VideoRoutes(store);
    }
}
