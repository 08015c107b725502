// Backend stand-in for the app's own server (the real one can't be had): the in-memory data.
// Operator content (articles, ads, banners, categories, roles, config) and the first users come
// from stubs/server/seed.json; everything the app sends lands here.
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
import java.security.SecureRandom;
import java.nio.file.DirectoryStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Store {
    /** A user account. Fields named as the app's LoginBean reads them, so it is sent as it is. */
    public static final class User {
        public String userid, mobile, nick, photo, gender, age, sign, token, imaccid, imtoken;
        // transient: kept out of the JSON sent to the app
        public transient String password;            // as the app sends it (hashed by the app)
        public transient String memcode, pmemcode;   // own invite code, inviter's invite code
        public transient List<String> groups = new ArrayList<>();  // role codes
        public transient JsonObject designer;        // designerid, pointid, tooltag, when a designer
        public transient String bindtime;            // when the inviter's code was bound
    }

    public final Map<String, User> users = new LinkedHashMap<>();       // by userid
    public final Map<String, JsonObject> roles = new LinkedHashMap<>(); // by role code
    public final List<JsonObject> articles = new ArrayList<>();
    public final List<JsonObject> ads = new ArrayList<>();
    public final List<JsonObject> banners = new ArrayList<>();
    public final List<JsonObject> categories = new ArrayList<>();
    public final Map<String, String> config = new LinkedHashMap<>();
    public final List<Map<String, String>> taskReports = new ArrayList<>();
    public final List<Map<String, String>> installs = new ArrayList<>();
    public final List<JsonObject> releases = new ArrayList<>();   // app releases (StartRoutes, seed-start.json)
    public final Map<String, String> smsCodes = new HashMap<>();   // mobile -> code last sent
    public final Map<String, Boolean> verified = new HashMap<>();  // mobile -> code checked
    public final Map<String, BackendServer.Part> uploads = new LinkedHashMap<>(); // by key
    /** The paths of the pictures that the seed files name (wallpapers, avatars, banners, goods ...). */
    public final Set<String> seedPictures = new HashSet<>();
    private static final Pattern PICTURE = Pattern.compile("https?://[^/\"\\\\]+/([^\"\\\\?#\\s]+\\.(?:png|jpe?g|gif))");
    public ShopStore shop; // the shop's goods, addresses, favourites, orders (ShopRoutes)
    private final SecureRandom random = new SecureRandom();
    private long nextId = 10000;

    static Store load(String seedPath) throws Exception {
        Store s = new Store();
        JsonObject seed;
        try (Reader r = new InputStreamReader(Files.newInputStream(Paths.get(seedPath)), StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(r).getAsJsonObject();
        }
        for (JsonElement e : arr(seed, "roles")) s.roles.put(e.getAsJsonObject().get("code").getAsString(), e.getAsJsonObject());
        for (JsonElement e : arr(seed, "users")) {
            JsonObject o = e.getAsJsonObject();
            User u = BackendServer.GSON.fromJson(o, User.class);
            u.password = o.get("password").getAsString();
            u.memcode = o.get("memcode").getAsString();
            u.pmemcode = o.has("pmemcode") ? o.get("pmemcode").getAsString() : null;
            for (JsonElement g : arr(o, "groups")) u.groups.add(g.getAsString());
            u.designer = o.has("designer") ? o.getAsJsonObject("designer") : null;
            u.imaccid = u.userid; // the app logs in to IM with the user id (LoginActivity)
            u.token = null;
            s.users.put(u.userid, u);
            s.nextId = Math.max(s.nextId, Long.parseLong(u.userid));
        }
        for (JsonElement e : arr(seed, "articles")) s.articles.add(e.getAsJsonObject());
        for (JsonElement e : arr(seed, "ads")) s.ads.add(e.getAsJsonObject());
        for (JsonElement e : arr(seed, "banners")) s.banners.add(e.getAsJsonObject());
        for (JsonElement e : arr(seed, "categories")) s.categories.add(e.getAsJsonObject());
        if (seed.has("config")) {
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("config").entrySet()) s.config.put(e.getKey(), e.getValue().getAsString());
        }
        try (DirectoryStream<Path> seeds = Files.newDirectoryStream(Paths.get(seedPath).getParent(), "seed*.json")) {
            for (Path f : seeds) {
                Matcher m = PICTURE.matcher(new String(Files.readAllBytes(f), StandardCharsets.UTF_8));
                while (m.find()) s.seedPictures.add(m.group(1));
            }
        }
        return s;
    }

    private static JsonArray arr(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    public synchronized String newId() {
        return String.valueOf(++nextId);
    }

    /** A random string of digits and upper-case letters (tokens, invite codes). */
    public synchronized String randomCode(int length, String alphabet) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        return sb.toString();
    }

    public User userByMobile(String mobile) {
        for (User u : users.values()) if (mobile.equals(u.mobile)) return u;
        return null;
    }

    public User userByImAccount(String imaccid) {
        for (User u : users.values()) if (imaccid.equals(u.imaccid)) return u;
        return null;
    }

    public User userByMemcode(String memcode) {
        for (User u : users.values()) if (memcode.equalsIgnoreCase(u.memcode)) return u;
        return null;
    }

    public User addUser(String mobile, String password) {
        User u = new User();
        u.userid = newId();
        u.mobile = mobile;
        u.password = password;
        u.nick = "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
        u.gender = "m";
        u.imaccid = u.userid; // the app logs in to IM with the user id (LoginActivity)
        String code;
        do {
            code = randomCode(6, "ABCDEFGHJKLMNPQRSTUVWXYZ23456789");
        } while (userByMemcode(code) != null);
        u.memcode = code;
        users.put(u.userid, u);
        return u;
    }

    /** Adds a user from an area's seed file (ids kept below the ones handed out later). */
    public synchronized void addSeedUser(User u) {
        users.put(u.userid, u);
        nextId = Math.max(nextId, Long.parseLong(u.userid));
    }

    public boolean passwordMatches(User u, String password) {
        return u.password != null && u.password.equalsIgnoreCase(password);
    }

    /** Binds u to the owner of the invite code; the message of the failure, or null when bound. */
    public String bindInviter(User u, String code) {
        User inviter = userByMemcode(code.trim());
        if (inviter == null) return "邀请码不存在";
        if (inviter == u) return "不能绑定自己的邀请码";
        if (u.pmemcode != null) return "已绑定过邀请人";
        for (User p = inviter; p != null && p.pmemcode != null; p = userByMemcode(p.pmemcode)) {
            if (p.pmemcode.equalsIgnoreCase(u.memcode)) return "不能绑定自己邀请的人";
        }
        u.pmemcode = inviter.memcode;
        u.bindtime = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        return null;
    }

    /** How many users bound this user's invite code. */
    public int teamSize(User u) {
        int n = 0;
        for (User o : users.values()) if (u.memcode.equalsIgnoreCase(o.pmemcode)) n++;
        return n;
    }
}
