// Backend stand-in for the app's own server (the real one can't be had): the purchase tab's
// Taobao-affiliate routes (the server's pass-through to Taobao's tbk API: favourites groups, their
// items, related items), answering in Taobao's response shapes. Operator content comes from
// stubs/server/seed-purchase.json: the groups and items, plus the own mall's categories and goods
// (added to the shop's store, served by ShopRoutes) and the banners of the purchase slots.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.BackendServer.Fail;
import stubserver.BackendServer.Req;
import stubserver.BackendServer.Route;

final class PurchaseRoutes {
    static final String SEED = "stubs/server/seed-purchase.json";

    /** Favourites groups by favorites_id: {favorites_id, favorites_title, type, items: [num_iid]}. */
    final Map<String, JsonObject> favorites = new LinkedHashMap<>();
    /** Taobao items by num_iid (TbkGoodDetail fields). */
    final Map<String, JsonObject> items = new LinkedHashMap<>();

    private PurchaseRoutes(Store s) {
        JsonObject seed;
        try (Reader r = new InputStreamReader(Files.newInputStream(Paths.get(SEED)), StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(r).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + SEED + ": " + e, e);
        }
        for (JsonElement e : seed.getAsJsonArray("items")) items.put(e.getAsJsonObject().get("num_iid").getAsString(), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("favorites")) favorites.put(e.getAsJsonObject().get("favorites_id").getAsString(), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("types")) s.shop.types.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("goods")) s.shop.goods.put(e.getAsJsonObject().get("goodsid").getAsString(), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("banners")) s.banners.add(e.getAsJsonObject());
    }

    /** Needs the shop's store: register after ShopRoutes. */
    static void register(Map<String, Route> m, Store store) {
        PurchaseRoutes r = new PurchaseRoutes(store);
        m.put("/api/smarket/ext/tbk/tbkUatmFavoritesGetRequest", r::favoritesGet);
        m.put("/api/smarket/ext/tbk/tbkUatmFavoritesItemGetRequest", r::favoritesItemGet);
        m.put("/api/smarket/ext/tbk/tbkItemRecommendGetRequest", r::itemRecommendGet);
    }

    /** Taobao's paging: page_no from 1, page_size. */
    private static <T> List<T> page(List<T> all, Req q, int defSize) {
        int no = q.integer("page_no", 1), size = q.integer("page_size", defSize);
        if (no < 1 || size <= 0) throw new Fail("分页参数不正确");
        return all.subList(Math.min(all.size(), (no - 1) * size), Math.min(all.size(), no * size));
    }

    private static JsonObject response(String key, String listKey, List<?> list, int total) {
        JsonArray a = new JsonArray();
        for (Object o : list) a.add((JsonElement) o);
        JsonObject results = new JsonObject();
        results.add(listKey, a);
        JsonObject res = new JsonObject();
        res.addProperty("total_results", total);
        res.add("results", results);
        JsonObject out = new JsonObject();
        out.add(key, res);
        return out;
    }

    /** page_no, page_size: TbkGoodLibBean, the favourites groups without their item lists. */
    private Object favoritesGet(Req q) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject f : favorites.values()) {
            JsonObject o = f.deepCopy();
            o.remove("items");
            all.add(o);
        }
        return response("tbk_uatm_favorites_get_response", "tbk_favorites", page(all, q, 20), all.size());
    }

    /** favorites_id, page_no, page_size: TbkGoodInfoBean, that group's items in order. */
    private Object favoritesItemGet(Req q) {
        JsonObject f = favorites.get(q.need("favorites_id"));
        if (f == null) throw new Fail("选品库不存在");
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement id : f.getAsJsonArray("items")) all.add(items.get(id.getAsString()));
        return response("tbk_uatm_favorites_item_get_response", "uatm_tbk_item", page(all, q, 20), all.size());
    }

    /** num_iid, count: TbkTuijianGoodInfoBean, the other items of the groups holding that item (none for an unknown item). */
    private Object itemRecommendGet(Req q) {
        String id = q.need("num_iid");
        int count = q.integer("count", 20);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : favorites.values()) {
            JsonArray ids = f.getAsJsonArray("items");
            if (!ids.contains(new com.google.gson.JsonPrimitive(id))) continue;
            for (JsonElement e : ids) {
                if (out.size() < count && !e.getAsString().equals(id) && !out.contains(items.get(e.getAsString()))) out.add(items.get(e.getAsString()));
            }
        }
        return response("tbk_item_recommend_get_response", "n_tbk_item", out, out.size());
    }
}
