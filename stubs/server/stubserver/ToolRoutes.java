// Backend stand-in for the app's own server (the real one can't be had): the routes of the avatar tools:
// paying coins for a cartoon-face use, making the cartoon face of an uploaded photo, the avatar gallery
// (categories, pictures, latest) and the QZone nickname/signature packs.
// Operator content (tool-home banners, avatar categories and pictures, packs) comes from stubs/server/seed-tool.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import stubserver.BackendServer.Fail;
import stubserver.BackendServer.Part;
import stubserver.BackendServer.Req;
import stubserver.BackendServer.Route;
import stubserver.Store.User;

public final class ToolRoutes {
    static final String SEED = "stubs/server/seed-tool.json";
    /** The code CartoonFaceHomeActivity reads as "not enough coins". */
    static final String NOT_ENOUGH_COINS = "501";

    public final List<JsonObject> avatorTypes = new ArrayList<>();
    public final List<JsonObject> avators = new ArrayList<>();
    public final List<JsonObject> spaces = new ArrayList<>();
    /** Keys of the cartoon faces made, in order. */
    public final List<String> cartoons = new ArrayList<>();

    /** The instance the running server uses (tests read what it holds). */
    public static volatile ToolRoutes current;

    private final Store s;
    private final WalletRoutes wallet;

    private ToolRoutes(Store s) {
        this.s = s;
        this.wallet = WalletRoutes.current; // registered before this class: its coin ledger
        JsonObject seed;
        try (Reader r = Files.newBufferedReader(Paths.get(SEED), StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(r).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + SEED, e);
        }
        for (JsonElement e : arr(seed, "banners")) s.banners.add(e.getAsJsonObject()); // served by ShopRoutes.banners
        for (JsonElement e : arr(seed, "avatorTypes")) avatorTypes.add(e.getAsJsonObject());
        for (JsonElement e : arr(seed, "avators")) avators.add(e.getAsJsonObject());
        for (JsonElement e : arr(seed, "spaces")) spaces.add(e.getAsJsonObject());
    }

    static void register(Map<String, Route> m, Store store) {
        ToolRoutes r = new ToolRoutes(store);
        current = r;
        m.put("/api/smarket/fund/coinpay", r::coinpay);
        m.put("/api/sfacecp/faceimg/selfieanime", r::selfieanime);
        m.put("/api/sfacecp/faceimg/typelist", r::typelist);
        m.put("/api/sfacecp/faceimg/thumblist", r::thumblist);
        m.put("/api/sfacecp/faceimg/thumblatests", r::thumblatests);
        m.put("/api/sfacecp/faceimg/spacelist", r::spacelist);
    }

    private static JsonArray arr(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static <T> List<T> page(Req q, List<T> all) {
        int page = q.integer("pageIndex", 0), size = q.integer("pageSize", 10);
        if (page < 0 || size <= 0) throw new Fail("分页参数不正确");
        int from = Math.min(all.size(), page * size), to = Math.min(all.size(), from + size);
        return new ArrayList<>(all.subList(from, to));
    }

    /** coincode, coinamount: the caller spends that many coins (a ledger "out" line); 501 when the balance is short. */
    private Object coinpay(Req q) {
        User u = Routes.needUser(s, q);
        String coin = q.need("coincode");
        int amount;
        try {
            amount = Integer.parseInt(q.need("coinamount"));
        } catch (NumberFormatException e) {
            throw new Fail("金币数量不正确");
        }
        if (amount <= 0) throw new Fail("金币数量不正确");
        synchronized (wallet) {
            if (wallet.balance(u.userid, coin) < amount) throw new Fail(NOT_ENOUGH_COINS, "金币不足", null);
            WalletRoutes.Flow f = new WalletRoutes.Flow();
            f.userid = u.userid;
            f.coincode = coin;
            f.dir = "out";
            f.coinamount = amount;
            f.remark = "兑换漫画脸次数";
            f.createtime = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
            wallet.flows.add(f);
        }
        return "";
    }

    /** imgurl: the key of an uploaded photo; makes its cartoon face (posterised, bold colours) and answers its URL. */
    private Object selfieanime(Req q) {
        Routes.needUser(s, q);
        Part photo = s.uploads.get(q.need("imgurl"));
        if (photo == null) throw new Fail("图片不存在，请重新上传");
        BufferedImage in;
        try {
            in = ImageIO.read(new ByteArrayInputStream(photo.bytes));
        } catch (Exception e) {
            in = null;
        }
        if (in == null) throw new Fail("没有识别到人脸");
        BufferedImage out = new BufferedImage(in.getWidth(), in.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < in.getHeight(); y++) {
            for (int x = 0; x < in.getWidth(); x++) {
                int p = in.getRGB(x, y), r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
                out.setRGB(x, y, (level(r) << 16) | (level(g) << 8) | level(b));
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ImageIO.write(out, "png", bytes);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        String key = "cartoon/" + s.newId() + ".png";
        s.uploads.put(key, new Part(key, bytes.toByteArray()));
        cartoons.add(key);
        return CircleRoutes.FILE_HOST + key;
    }

    /** Four colour levels per channel: the flat look of a cartoon. */
    private static int level(int c) {
        return Math.min(255, (c / 64) * 85);
    }

    /** The avatar categories, List<MenuBean {menuid, menuname, icon}>. */
    private Object typelist(Req q) {
        return avatorTypes;
    }

    /** typecode, pageIndex, pageSize: the pictures of a category, List<AvatorBean {thumburl}>. */
    private Object thumblist(Req q) {
        String type = q.need("typecode");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject a : avators) if (type.equals(a.get("typecode").getAsString())) hits.add(a);
        return page(q, hits);
    }

    /** pageIndex, pageSize: the newest pictures of all categories first. */
    private Object thumblatests(Req q) {
        List<JsonObject> newest = new ArrayList<>(avators);
        java.util.Collections.reverse(newest);
        return page(q, newest);
    }

    /** pageIndex, pageSize: the nickname/signature packs, List<QzonSignBean>. */
    private Object spacelist(Req q) {
        return page(q, spaces);
    }
}
