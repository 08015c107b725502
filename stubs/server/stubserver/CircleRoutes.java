// Backend stand-in for the app's own server (the real one can't be had): the routes of the douhua circle: posts, comments, topics, following, designers, leaderboard.
// Operator content (topics, circle banners, seed posts and earnings) comes from stubs/server/seed-circle.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import stubserver.BackendServer.Fail;
import stubserver.BackendServer.Req;
import stubserver.BackendServer.Route;
import stubserver.Store.User;

public final class CircleRoutes {
    public static final String SEED = "stubs/server/seed-circle.json";
    private static final Map<Store, CircleRoutes> BY_STORE = Collections.synchronizedMap(new WeakHashMap<>());

    /** One earning of a user: coinamount in fen, at a time. */
    public static final class Income {
        public final String userid;
        public final int coinamount;
        public final LocalDateTime time;

        Income(String userid, int coinamount, LocalDateTime time) {
            this.userid = userid;
            this.coinamount = coinamount;
            this.time = time;
        }
    }

    private final Store s;
    public final List<Income> incomes = new ArrayList<>();

    private CircleRoutes(Store s) {
        this.s = s;
    }

    /** The circle data of a server's store (for tests and other areas). */
    public static CircleRoutes of(Store s) {
        return BY_STORE.get(s);
    }

    static void register(Map<String, Route> m, Store store) {
        CircleRoutes r = new CircleRoutes(store);
        r.load();
        BY_STORE.put(store, r);
        m.put("/api/smarket/fund/flowinchart", r::flowinchart);
    }

    private void load() {
        JsonObject seed;
        try (Reader in = Files.newBufferedReader(Paths.get(SEED), StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(in).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + SEED, e);
        }
        for (JsonElement e : arr(seed, "users")) {
            JsonObject o = e.getAsJsonObject();
            User u = BackendServer.GSON.fromJson(o, User.class);
            u.password = o.get("password").getAsString();
            u.memcode = "C" + u.userid;
            u.designer = o.has("designer") ? o.getAsJsonObject("designer") : null;
            if (u.designer != null) u.groups.add("designer");
            u.imaccid = "im" + u.userid;
            u.token = null;
            s.users.put(u.userid, u);
        }
        LocalDate today = LocalDate.now();
        for (JsonElement e : arr(seed, "incomes")) {
            JsonObject o = e.getAsJsonObject();
            // dated relative to today: daysAgo, or day of the month monthsAgo months back
            LocalDate d = o.has("monthsAgo")
                    ? today.minusMonths(o.get("monthsAgo").getAsInt()).withDayOfMonth(o.get("day").getAsInt())
                    : today.minusDays(o.get("daysAgo").getAsInt());
            incomes.add(new Income(o.get("userid").getAsString(), o.get("coinamount").getAsInt(), d.atTime(12, 0)));
        }
    }

    private static JsonArray arr(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** What others may see of a user (LoginBean fields without token, IM token or mobile). */
    JsonObject profile(User u) {
        JsonObject o = BackendServer.GSON.toJsonTree(u).getAsJsonObject();
        o.remove("token");
        o.remove("imtoken");
        o.remove("mobile");
        o.addProperty("isDesigner", u.designer != null ? 1 : 0);
        return o;
    }

    private static <T> List<T> page(List<T> all, Req q, int defSize) {
        int page = q.integer("pageIndex", 0), size = q.integer("pageSize", defSize);
        if (page < 0 || size <= 0) throw new Fail("分页参数不正确");
        List<T> out = new ArrayList<>();
        for (int i = page * size; i < Math.min(all.size(), (page + 1) * size); i++) out.add(all.get(i));
        return out;
    }

    // ---- leaderboard ----

    /** keywords: today, yesterday, thisweek, lastweek, thismonth, lastmonth; data RankBean {<keywords>: [{userid, coinamount, userdata}]}, biggest earners first. */
    private Object flowinchart(Req q) {
        String period = q.need("keywords");
        LocalDate today = LocalDate.now(), monday = today.with(DayOfWeek.MONDAY);
        LocalDate from, to; // [from, to)
        switch (period) {
            case "today": from = today; to = today.plusDays(1); break;
            case "yesterday": from = today.minusDays(1); to = today; break;
            case "thisweek": from = monday; to = monday.plusWeeks(1); break;
            case "lastweek": from = monday.minusWeeks(1); to = monday; break;
            case "thismonth": from = today.withDayOfMonth(1); to = from.plusMonths(1); break;
            case "lastmonth": to = today.withDayOfMonth(1); from = to.minusMonths(1); break;
            default: throw new Fail("不支持的排行榜: " + period);
        }
        Map<String, Integer> sums = new LinkedHashMap<>();
        for (Income in : incomes) {
            LocalDate d = in.time.toLocalDate();
            if (!d.isBefore(from) && d.isBefore(to)) sums.merge(in.userid, in.coinamount, Integer::sum);
        }
        List<Map.Entry<String, Integer>> ranked = new ArrayList<>(sums.entrySet());
        ranked.sort((a, b) -> b.getValue() - a.getValue());
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<String, Integer> e : page(ranked, q, 10)) {
            JsonObject row = new JsonObject();
            row.addProperty("userid", e.getKey());
            row.addProperty("coinamount", e.getValue());
            User u = s.users.get(e.getKey());
            if (u != null) row.add("userdata", profile(u));
            rows.add(row);
        }
        return Collections.singletonMap(period, rows);
    }
}
