// Backend stand-in for the app's own server (the real one can't be had): the routes of the main
// screen's start duties: the app update check (the latest release of the app).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.BackendServer.Req;
import stubserver.BackendServer.Route;

final class StartRoutes {
    static final String SEED = "stubs/server/seed-start.json";
    private final Store s;

    private StartRoutes(Store s) {
        this.s = s;
    }

    static void register(Map<String, Route> m, Store store) {
        StartRoutes r = new StartRoutes(store);
        try (Reader in = Files.newBufferedReader(Paths.get(SEED), StandardCharsets.UTF_8)) {
            for (JsonElement e : new JsonParser().parse(in).getAsJsonObject().getAsJsonArray("releases")) {
                store.releases.add(e.getAsJsonObject());
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + SEED + ": " + e, e);
        }
        m.put("/api/common/version", r::version);
    }

    /**
     * The latest release of the app named by v-appid; forced when any release newer than the
     * caller's own (v-ver, the version name) is marked force. Data: VersionTable {newserverver
     * (version code), isforceupdate "1"/"0", newapkurl, vermsg}, or null while the app has none.
     */
    private Object version(Req q) {
        String appid = q.header("v-appid"), ver = q.header("v-ver");
        JsonObject latest = null, mine = null;
        for (JsonObject rel : s.releases) {
            if (!rel.get("appid").getAsString().equals(appid)) continue;
            if (latest == null || code(rel) > code(latest)) latest = rel;
            if (rel.get("ver").getAsString().equals(ver)) mine = rel;
        }
        if (latest == null) return null;
        boolean force = false;
        for (JsonObject rel : s.releases) {
            if (rel.get("appid").getAsString().equals(appid) && (mine == null ? rel == latest : code(rel) > code(mine))) {
                force |= rel.get("force").getAsBoolean();
            }
        }
        Map<String, String> m = new LinkedHashMap<>();
        m.put("newserverver", String.valueOf(code(latest)));
        m.put("isforceupdate", force ? "1" : "0");
        m.put("newapkurl", latest.has("apkurl") ? latest.get("apkurl").getAsString() : null);
        m.put("vermsg", latest.get("msg").getAsString());
        return m;
    }

    private static int code(JsonObject rel) {
        return rel.get("code").getAsInt();
    }
}
