// Backend stand-in for the app's own server (the real one can't be had): the routes of chat: IM tokens, stickers, users.
package stubserver;

import java.util.Map;

import stubserver.BackendServer.Route;

final class ChatRoutes {
    private final Store s;

    private ChatRoutes(Store s) {
        this.s = s;
    }

    static void register(Map<String, Route> m, Store store) {
        ChatRoutes r = new ChatRoutes(store);
    }
}
