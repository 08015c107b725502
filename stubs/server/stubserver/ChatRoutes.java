// Backend stand-in for the app's own server (the real one can't be had): the routes of chat: IM tokens, stickers, users.
// The IM token route is in Routes; the messages themselves go through ImRelay (UDP). Sticker packs
// (operator content) come from stubs/server/seed-chat.json; their images are drawn here in one colour each.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import stubserver.BackendServer.Fail;
import stubserver.BackendServer.Raw;
import stubserver.BackendServer.Req;
import stubserver.BackendServer.Route;
import stubserver.Store.User;

public final class ChatRoutes {
    static final String SEED = "stubs/server/seed-chat.json";
    /** Where the store page sends the app for a pack (a host the app's code names). */
    static final String PACK_URL = "http://sticker.example/api/imchat/sticker/pack?id=";
    private static final String ALNUM = "abcdefghijklmnopqrstuvwxyz0123456789";

    /** The text of each chat message an app reported (logtalk): who, to whom, what, when. */
    public static final List<Map<String, String>> talkLog = Collections.synchronizedList(new ArrayList<>());
    /** Upload tokens issued to IM users, by token. */
    public static final Map<String, String> uploadTokens = Collections.synchronizedMap(new LinkedHashMap<>());
    private static final Map<String, JsonObject> packs = new LinkedHashMap<>();

    private final Store s;

    private ChatRoutes(Store s) {
        this.s = s;
    }

    static void register(Map<String, Route> m, Store store) {
        ChatRoutes r = new ChatRoutes(store);
        talkLog.clear();
        uploadTokens.clear();
        packs.clear();
        try (Reader in = new InputStreamReader(Files.newInputStream(Paths.get(SEED)), StandardCharsets.UTF_8)) {
            for (JsonElement e : new JsonParser().parse(in).getAsJsonObject().getAsJsonArray("stickerPacks")) {
                packs.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        m.put("/api/imchat/file/uptoken", r::uptoken);
        m.put("/api/send/chat/logtalk", r::logtalk);
        m.put("/api/admin/user/userinfo", r::userinfo);
        m.put("/api/imchat/sticker/store", r::stickerStore);
        m.put("/api/imchat/sticker/pack", r::stickerPack);
    }

    /** Headers im-userid, im-token (the IM login): an upload token for Qiniu; data GMIMUploadToken {uptoken}. */
    private Object uptoken(Req q) {
        String acc = q.header("im-userid"), token = q.header("im-token");
        User u = acc == null ? null : s.userByImAccount(acc);
        if (u == null || u.imtoken == null || !u.imtoken.equals(token)) throw new Fail("IM 未登录");
        // Qiniu's form: access key, signature and the URL-safe Base64 of the put policy, which its SDK reads
        String policy = "{\"scope\":\"douhua-chat\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
        String up = "stub:" + s.randomCode(28, ALNUM) + ":"
                + java.util.Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        uploadTokens.put(up, acc);
        return Collections.singletonMap("uptoken", up);
    }

    /** toid, talktext: keeps the text the logged-in user sent in a chat. Data: the record count of that pair. */
    private Object logtalk(Req q) {
        User u = Routes.needUser(s, q);
        String to = q.need("toid"), text = q.need("talktext");
        if (s.users.get(to) == null) throw new Fail("用户不存在");
        Map<String, String> rec = new LinkedHashMap<>();
        rec.put("userid", u.userid);
        rec.put("toid", to);
        rec.put("talktext", text);
        rec.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        talkLog.add(rec);
        int n = 0;
        for (Map<String, String> r : talkLog) if (u.userid.equals(r.get("userid")) && to.equals(r.get("toid"))) n++;
        return String.valueOf(n);
    }

    /** userid: what others may see of that user (LoginBean fields: userid, nick, photo, gender ...). */
    private Object userinfo(Req q) {
        User u = s.users.get(q.need("userid"));
        if (u == null) throw new Fail("用户不存在");
        return Routes.profile(u);
    }

    /** The sticker store page: one entry per pack, whose button calls the app's gmim.downloadSticker(url). */
    private Object stickerStore(Req q) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>表情商店</title></head><body><ul>");
        for (JsonObject p : packs.values()) {
            html.append("<li>").append(p.get("name").getAsString()).append(" (").append(p.getAsJsonArray("stickers").size())
                    .append(") <button onclick=\"gmim.downloadSticker('").append(PACK_URL).append(p.get("id").getAsString())
                    .append("')\">下载</button></li>");
        }
        html.append("</ul></body></html>");
        return new Raw(html.toString().getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    /** id: the pack as a zip with one folder named by the pack id holding its PNGs. */
    private Object stickerPack(Req q) {
        JsonObject p = packs.get(q.need("id"));
        if (p == null) return new Raw(null, null);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (JsonElement e : p.getAsJsonArray("stickers")) {
                JsonObject st = e.getAsJsonObject();
                zip.putNextEntry(new ZipEntry(p.get("id").getAsString() + "/" + st.get("file").getAsString()));
                zip.write(png(Color.decode(st.get("color").getAsString())));
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new Raw(bytes.toByteArray(), "application/zip");
    }

    private static byte[] png(Color c) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
