// Backend stand-in for the app's own server (the real one can't be had): the shop's in-memory data.
// Operator content (categories, goods, discounts, mall banners, reviews) comes from
// stubs/server/seed-shop.json; addresses, favourites and orders are what users send.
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
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ShopStore {
    public static final String SEED = "stubs/server/seed-shop.json";

    public final List<JsonObject> types = new ArrayList<>();             // {typecode, pcode, typename, typeicon}
    public final List<JsonObject> oldMenu = new ArrayList<>();           // the old mall home's menu (pcode 1015), as types
    public final Map<String, JsonObject> goods = new LinkedHashMap<>();  // by goodsid, detail fields
    public final List<JsonObject> discounts = new ArrayList<>();         // {goodsid, discountmoney, discounttip, begintime, endtime ...}
    public final List<JsonObject> reviews = new ArrayList<>();           // {reviewid, goodsid, creator, text, csr, createtime, srcs}
    public final Map<String, List<JsonObject>> addresses = new LinkedHashMap<>(); // userid -> MyAddressBean fields
    public final Map<String, Set<String>> favours = new LinkedHashMap<>();        // userid -> goodsids, oldest first
    public final Map<String, String> favourTimes = new LinkedHashMap<>();         // userid + "/" + goodsid -> time
    public final Map<String, JsonObject> orders = new LinkedHashMap<>();          // by ordernum
    public final Map<String, String> sellers = new LinkedHashMap<>();             // buyer userid -> the designer bindmempool named for the next order

    /** Fills the operator content; the mall banners join the store's banner list. */
    static ShopStore load(Store s) {
        ShopStore d = new ShopStore();
        JsonObject seed;
        try (Reader r = new InputStreamReader(Files.newInputStream(Paths.get(SEED)), StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(r).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + SEED + ": " + e, e);
        }
        for (JsonElement e : arr(seed, "types")) d.types.add(e.getAsJsonObject());
        for (JsonElement e : arr(seed, "oldmenu")) d.oldMenu.add(e.getAsJsonObject());
        for (JsonElement e : arr(seed, "goods")) d.goods.put(e.getAsJsonObject().get("goodsid").getAsString(), e.getAsJsonObject());
        for (JsonElement e : arr(seed, "discounts")) d.discounts.add(e.getAsJsonObject());
        for (JsonElement e : arr(seed, "reviews")) d.reviews.add(e.getAsJsonObject());
        for (JsonElement e : arr(seed, "banners")) s.banners.add(e.getAsJsonObject());
        return d;
    }

    private static JsonArray arr(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    public List<JsonObject> addressesOf(String userid) {
        return addresses.computeIfAbsent(userid, k -> new ArrayList<>());
    }

    public Set<String> favoursOf(String userid) {
        return favours.computeIfAbsent(userid, k -> new LinkedHashSet<>());
    }
}
