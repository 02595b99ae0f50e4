// Stand-in for the app's backend server (the form-POST JSON API under the base URL), and at the same
// time an HTTP proxy for the outside hosts the app names: requests are served by their Host header,
// movie.douban.com and the Douban picture host by Douban, v0.api.upyun.com and *.b0.upaiyun.com by
// Images, every other host by the API below. Data comes from Store (seeded from stubs/backend/seed.json).
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Backend {

    static final int DEFAULT_PAGE_SIZE = 10;
    static final int MAX_PAGE_SIZE = 100;
    static final int DISCOVER_SIZE = 20;
    static final int MAX_TAGS = 5;

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService executor;
    private final Store store;
    private final Map<String, Endpoint> routes = new HashMap<>();

    private interface Endpoint {
        JsonObject call(Params p);
    }

    private Backend(int port) throws IOException {
        store = new Store();
        store.load();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        registerRoutes();
        server.start();
    }

    /** Starts the stand-in on the loopback interface; port 0 picks a free port. */
    public static Backend start(int port) {
        try {
            return new Backend(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The shares counted by share/create so far, oldest first, each as "platform:weibo_id". */
    public List<String> shares() {
        List<String> list = new ArrayList<>();
        synchronized (store) {
            for (Store.Share s : store.shares) list.add(s.platform + ":" + s.weiboId);
        }
        return list;
    }

    /** Back to the seed data: everything created since, uploads included, is gone. */
    public void reset() {
        store.load();
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String host = host(ex);
            if (host.equals("movie.douban.com")) {
                Douban.page(ex, store);
            } else if (host.endsWith(".douban.com")) {
                Douban.image(ex, store);
            } else if (host.equals("v0.api.upyun.com")) {
                Images.upload(ex, store);
            } else if (host.endsWith(".b0.upaiyun.com")) {
                Images.serve(ex, store, host);
            } else {
                api(ex);
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** The Host header without its port; for a proxied request the absolute URI's host if no header. */
    private static String host(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Host");
        if (h == null || h.isEmpty()) {
            h = ex.getRequestURI().getHost() != null ? ex.getRequestURI().getHost() : "";
        }
        return h.replaceFirst(":\\d+$", "").toLowerCase();
    }

    static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq >= 0 ? pair.substring(0, eq) : pair, "UTF-8");
                String v = eq >= 0 ? URLDecoder.decode(pair.substring(eq + 1), "UTF-8") : "";
                map.put(k, v);
            } catch (IOException | IllegalArgumentException e) {
                // a malformed pair is skipped
            }
        }
        return map;
    }

    static int toInt(String s, int def) {
        if (s == null) return def;
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private void api(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String path = uri.getPath().replaceAll("^/+|/+$", "");
        Map<String, String> params = parseQuery(uri.getRawQuery());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        if (type == null || type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            params.putAll(parseQuery(new String(body, StandardCharsets.UTF_8)));
        }
        Endpoint endpoint = routes.get(path);
        JsonObject reply;
        int status = 200;
        if (endpoint == null) {
            status = 404;
            reply = fail();
        } else {
            synchronized (store) {
                reply = endpoint.call(new Params(params));
            }
        }
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    /** Form parameters of one request. */
    private static final class Params {
        final Map<String, String> map;

        Params(Map<String, String> map) {
            this.map = map;
        }

        boolean has(String key) {
            return map.containsKey(key);
        }

        String str(String key) {
            String v = map.get(key);
            return v == null ? "" : v.trim();
        }

        int num(String key, int def) {
            return toInt(map.get(key), def);
        }
    }

    // ------------------------------------------------------------------ envelope

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        return o;
    }

    private static JsonObject ok(JsonObject model) {
        JsonObject o = ok();
        o.add("model", model);
        return o;
    }

    private static JsonObject fail() {
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        return o;
    }

    /**
     * The page the request asks for ("page" from 1, "per-page"), with "pageCount" set on the reply:
     * ceil(total / size), 0 when there is nothing; a page past the end is empty. With
     * defaultSize <= 0 the whole list is one page (of at most MAX_PAGE_SIZE) unless "per-page" is given.
     */
    private static <T> List<T> slice(List<T> all, Params p, int defaultSize, JsonObject reply) {
        int size = p.num("per-page", defaultSize > 0 ? defaultSize : Math.max(1, all.size()));
        size = Math.max(1, Math.min(size, Math.max(MAX_PAGE_SIZE, defaultSize)));
        int page = Math.max(1, p.num("page", 1));
        reply.addProperty("pageCount", (all.size() + size - 1) / size);
        long from = (long) (page - 1) * size;
        if (from >= all.size()) return Collections.emptyList();
        return all.subList((int) from, (int) Math.min(all.size(), from + size));
    }

    /** The "likes" side list: ids of the given posts that the viewer has liked. */
    private JsonArray likes(int viewer, Iterable<Store.Weibo> weibos) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (Store.Weibo w : weibos) {
            if (store.findLike(viewer, w.id) != null) ids.add(w.id);
        }
        JsonArray a = new JsonArray();
        for (int id : ids) a.add(id);
        return a;
    }

    private List<Store.Weibo> weibosOfStages(List<Store.Stage> stages) {
        List<Store.Weibo> list = new ArrayList<>();
        for (Store.Stage s : stages) list.addAll(store.weibosOfStage(s.id));
        return list;
    }

    private static final Comparator<Store.Weibo> NEWEST_WEIBO_FIRST =
            (a, b) -> a.createdAt != b.createdAt ? Long.compare(b.createdAt, a.createdAt) : Integer.compare(b.id, a.id);
    private static final Comparator<Store.Stage> NEWEST_STAGE_FIRST =
            (a, b) -> a.createdAt != b.createdAt ? Long.compare(b.createdAt, a.createdAt) : Integer.compare(b.id, a.id);

    // ------------------------------------------------------------------ models as JSON

    static String imageUrl(String bucket, String path, String version) {
        return "http://" + bucket + ".b0.upaiyun.com" + Store.normalizePath(path) + (version == null ? "" : "!" + version);
    }

    /** Stored picture paths become bucket URLs; absolute URLs (e.g. a sign-in avatar) stay as they are. */
    private static String pictureUrl(String pathOrUrl) {
        if (pathOrUrl == null || pathOrUrl.isEmpty()) return "";
        return pathOrUrl.matches("(?i)https?://.*") ? pathOrUrl : imageUrl(Store.STAGE_BUCKET, pathOrUrl, null);
    }

    private JsonObject userJson(Store.User u) {
        int weiboCount = 0, likedCount = 0;
        for (Store.Weibo w : store.weibos.values()) {
            if (w.userId == u.id && store.visible(w)) {
                weiboCount++;
                likedCount += store.likeCount(w.id);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("username", u.username);
        o.addProperty("avatar_url", pictureUrl(u.avatar));
        o.addProperty("brief", u.brief);
        o.addProperty("weibo_count", weiboCount);
        o.addProperty("liked_count", likedCount);
        o.addProperty("verified", u.verified);
        o.addProperty("is_admin", u.admin);
        return o;
    }

    /** A user that is gone still gets a non-null object. */
    private JsonObject userJson(int userId) {
        Store.User u = store.users.get(userId);
        if (u == null) {
            u = new Store.User();
            u.id = userId;
            u.username = "已注销用户";
            u.avatar = "";
            u.brief = "";
        }
        return userJson(u);
    }

    private JsonObject movieJson(Store.Movie m) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("name", m.name);
        o.addProperty("douban_id", m.doubanId);
        return o;
    }

    private String movieName(int movieId) {
        Store.Movie m = store.movies.get(movieId);
        return m == null ? "" : m.name;
    }

    /** A still; with its visible posts (each carrying the still without posts) when withWeibos. */
    private JsonObject stageJson(Store.Stage s, int viewer, boolean withWeibos) {
        JsonObject o = new JsonObject();
        o.addProperty("id", s.id);
        o.addProperty("movie_id", s.movieId);
        o.addProperty("movie_name", movieName(s.movieId));
        o.addProperty("photo_gallery_url", imageUrl(Store.STAGE_BUCKET, s.photo, "gallery"));
        o.addProperty("photo_thumb_url", imageUrl(Store.STAGE_BUCKET, s.photo, "thumb"));
        o.addProperty("photo_thumbwide_url", imageUrl(Store.STAGE_BUCKET, s.photo, "thumbwide"));
        o.addProperty("width", s.width);
        o.addProperty("height", s.height);
        JsonArray weibos = new JsonArray();
        if (withWeibos) {
            for (Store.Weibo w : store.weibosOfStage(s.id)) weibos.add(weiboJson(w, viewer, false));
        }
        o.add("weibos", weibos);
        return o;
    }

    private JsonObject weiboJson(Store.Weibo w, int viewer, boolean stageWithWeibos) {
        Store.Stage s = store.stages.get(w.stageId);
        Store.Movie m = store.movies.get(s.movieId);
        JsonObject o = new JsonObject();
        o.addProperty("id", w.id);
        o.addProperty("user_id", w.userId);
        o.addProperty("created_by", w.userId);
        o.addProperty("stage_id", w.stageId);
        o.addProperty("content", w.content);
        o.add("user", userJson(w.userId));
        o.add("stage", stageJson(s, viewer, stageWithWeibos));
        if (m != null) o.add("movie", movieJson(m));
        o.addProperty("movie_name", movieName(s.movieId));
        o.addProperty("created_at", w.createdAt);
        o.addProperty("like_count", store.likeCount(w.id));
        o.addProperty("comment_count", store.commentCount(w.id));
        o.addProperty("is_like", store.findLike(viewer, w.id) != null);
        JsonArray tags = new JsonArray();
        for (int tagId : w.tagIds) {
            Store.Tag t = store.tags.get(tagId);
            if (t == null) continue;
            JsonObject link = new JsonObject();
            link.add("tag", tagJson(t));
            tags.add(link);
        }
        o.add("tags", tags);
        o.addProperty("x_percent", w.xPercent);
        o.addProperty("y_percent", w.yPercent);
        o.addProperty("images", w.images);
        return o;
    }

    private static JsonObject tagJson(Store.Tag t) {
        JsonObject o = new JsonObject();
        o.addProperty("id", t.id);
        o.addProperty("title", t.title);
        return o;
    }

    private JsonObject userWeiboJson(Store.Weibo w, int viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("weibo_id", w.id);
        o.add("weibo", weiboJson(w, viewer, true));
        return o;
    }

    private JsonObject hotJson(Store.Stage s, int viewer) {
        JsonObject o = new JsonObject();
        o.add("stage", stageJson(s, viewer, true));
        return o;
    }

    private JsonObject commentJson(Store.Comment c) {
        JsonObject o = new JsonObject();
        o.add("user", userJson(c.userId));
        o.addProperty("content", c.content);
        o.addProperty("created_at", c.createdAt);
        return o;
    }

    /** A like notification: who liked which post, when. */
    private JsonObject messageJson(Store.Like l, int viewer) {
        Store.Weibo w = store.weibos.get(l.weiboId);
        JsonObject liker = userJson(l.userId);
        JsonObject o = new JsonObject();
        o.add("user", liker);
        o.add("avatar_url", liker.get("avatar_url"));
        o.add("username", liker.get("username"));
        o.add("verified", liker.get("verified"));
        o.addProperty("updated_at", l.time);
        o.addProperty("photo_thumb_url", imageUrl(Store.STAGE_BUCKET, store.stages.get(w.stageId).photo, "thumb"));
        o.add("weibo", weiboJson(w, viewer, true));
        return o;
    }

    private JsonObject feedJson(Store.Feed f) {
        Store.DoubanMovie d = store.douban.get(f.doubanId);
        Store.Movie m = store.movieByDouban(f.doubanId);
        JsonObject o = new JsonObject();
        o.addProperty("movie_id", m != null ? m.id : 0);
        o.addProperty("douban_id", f.doubanId);
        o.addProperty("title", m != null ? m.name : d != null ? d.title : "");
        o.addProperty("poster_url", m != null ? pictureUrl(m.poster)
                : d != null && d.poster != null ? Douban.photoUrl("s_ratio_poster", d.poster) : "");
        return o;
    }

    // ------------------------------------------------------------------ endpoints

    private void registerRoutes() {
        routes.put("user/info", this::userInfo);
        routes.put("user/login", this::userLogin);
        routes.put("user/switch", this::userSwitch);
        routes.put("user-create-weibo/list", this::userCreateWeiboList);
        routes.put("user-up-weibo/list", this::userUpWeiboList);
        routes.put("weibo/create", this::weiboCreate);
        routes.put("weibo/discover", this::weiboDiscover);
        routes.put("weibo/down", this::weiboDown);
        routes.put("weibo/up", this::weiboUp);
        routes.put("weibo/remove", this::weiboRemove);
        routes.put("weibo/search", this::weiboSearch);
        routes.put("weibo/list-recommend", this::weiboListRecommend);
        routes.put("hot/create", this::hotCreate);
        routes.put("hot/list", this::hotList);
        routes.put("new-stage/list", this::newStageList);
        routes.put("comment/list", this::commentList);
        routes.put("comment/create", this::commentCreate);
        routes.put("noti-up/list", this::notiUpList);
        routes.put("stage/create", this::stageCreate);
        routes.put("stage/create-from-douban", this::stageCreateFromDouban);
        routes.put("stage/block", this::stageBlock);
        routes.put("stage/list", this::stageList);
        routes.put("movie/create", this::movieCreate);
        routes.put("movie/info", this::movieInfo);
        routes.put("tag-stage/list", this::tagStageList);
        routes.put("tag-weibo/count", this::tagWeiboCount);
        routes.put("tag/search", this::tagSearch);
        routes.put("feed/list", this::feedList);
        routes.put("share/create", this::shareCreate);
    }

    private Store.User signedIn(Params p) {
        return store.users.get(p.num("user_id", 0));
    }

    private JsonObject userInfo(Params p) {
        Store.User u = store.users.get(p.num("user_id", 0));
        return u == null ? fail() : ok(userJson(u));
    }

    /** Finds the account of a sign-in service (platform + uid), or opens one. */
    private JsonObject userLogin(Params p) {
        String platform = p.str("platform"), uid = p.str("uid");
        if (platform.isEmpty() || uid.isEmpty()) return fail();
        for (Store.User u : store.users.values()) {
            if (platform.equals(u.platform) && uid.equals(u.uid)) return ok(userJson(u));
        }
        Store.User u = new Store.User();
        u.id = store.nextId("user");
        u.platform = platform;
        u.uid = uid;
        u.username = p.str("username").isEmpty() ? "用户" + u.id : p.str("username");
        u.avatar = p.str("avatar_url");
        u.brief = "";
        store.users.put(u.id, u);
        return ok(userJson(u));
    }

    /** An admin takes over another account: a post's author (weibo_id) or a user (target_id). */
    private JsonObject userSwitch(Params p) {
        if (!store.isAdmin(p.num("user_id", 0))) return fail();
        Store.User target;
        if (p.num("weibo_id", -1) > 0) {
            Store.Weibo w = store.weibos.get(p.num("weibo_id", -1));
            if (w == null) return fail();
            target = store.users.get(w.userId);
        } else {
            target = store.users.get(p.num("target_id", 0));
        }
        return target == null ? fail() : ok(userJson(target));
    }

    private JsonObject userCreateWeiboList(Params p) {
        int author = p.num("author_id", 0), viewer = p.num("user_id", 0);
        List<Store.Weibo> all = new ArrayList<>();
        for (Store.Weibo w : store.weibos.values()) {
            if (w.userId == author && store.visible(w)) all.add(w);
        }
        all.sort(NEWEST_WEIBO_FIRST);
        return userWeiboPage(all, p, viewer);
    }

    /** Posts the author liked, latest like first. */
    private JsonObject userUpWeiboList(Params p) {
        int author = p.num("author_id", 0), viewer = p.num("user_id", 0);
        List<Store.Like> liked = new ArrayList<>();
        for (Store.Like l : store.likes.values()) {
            if (l.userId == author && store.visible(store.weibos.get(l.weiboId))) liked.add(l);
        }
        liked.sort((a, b) -> a.time != b.time ? Long.compare(b.time, a.time) : Integer.compare(b.id, a.id));
        List<Store.Weibo> all = new ArrayList<>();
        for (Store.Like l : liked) all.add(store.weibos.get(l.weiboId));
        return userWeiboPage(all, p, viewer);
    }

    private JsonObject userWeiboPage(List<Store.Weibo> all, Params p, int viewer) {
        JsonObject reply = ok();
        List<Store.Weibo> page = slice(all, p, DEFAULT_PAGE_SIZE, reply);
        JsonArray models = new JsonArray();
        for (Store.Weibo w : page) models.add(userWeiboJson(w, viewer));
        reply.add("models", models);
        reply.add("likes", likes(viewer, page));
        return reply;
    }

    /**
     * Card form: stage_id, content (optional), x_percent, y_percent, tags[0..4] (titles).
     * Legacy form: body, topic_name (taken as a tag), x, y, stage_id, images.
     */
    private JsonObject weiboCreate(Params p) {
        Store.User user = signedIn(p);
        if (user == null) return fail();
        boolean legacy = p.has("body") || p.has("topic_name") || p.has("x");
        Store.Stage stage = store.stages.get(p.num("stage_id", 0));
        if (!store.visible(stage)) return fail();
        String content = legacy ? p.str("body") : p.str("content");
        List<String> titles = new ArrayList<>();
        if (legacy) {
            if (!p.str("topic_name").isEmpty()) titles.add(p.str("topic_name"));
        } else {
            for (int i = 0; p.has("tags[" + i + "]"); i++) {
                String t = p.str("tags[" + i + "]");
                boolean dup = false;
                for (String s : titles) dup |= s.equalsIgnoreCase(t);
                if (!t.isEmpty() && !dup) titles.add(t);
            }
        }
        if (titles.size() > MAX_TAGS) return fail();
        if (content.isEmpty() && (legacy || titles.isEmpty())) return fail();
        if (content.length() > (legacy ? 140 : 1000)) return fail();
        Store.Weibo w = new Store.Weibo();
        w.id = store.nextId("weibo");
        w.userId = user.id;
        w.stageId = stage.id;
        w.content = content;
        w.images = legacy ? p.str("images") : "";
        w.xPercent = Math.max(0, Math.min(100, p.num(legacy ? "x" : "x_percent", 50)));
        w.yPercent = Math.max(0, Math.min(100, p.num(legacy ? "y" : "y_percent", 50)));
        w.createdAt = Store.now();
        for (String t : titles) w.tagIds.add(store.tagByTitle(t, true).id);
        store.weibos.put(w.id, w);
        return ok(weiboJson(w, user.id, true));
    }

    /** A deck of posts the user has neither liked nor passed on (nor written), newest first. */
    private JsonObject weiboDiscover(Params p) {
        int viewer = p.num("user_id", 0);
        List<Store.Weibo> all = new ArrayList<>();
        for (Store.Weibo w : store.weibos.values()) {
            if (store.visible(w) && w.userId != viewer && !w.passedBy.contains(viewer)
                    && store.findLike(viewer, w.id) == null) {
                all.add(w);
            }
        }
        all.sort(NEWEST_WEIBO_FIRST);
        JsonObject reply = ok();
        JsonArray models = new JsonArray();
        for (Store.Weibo w : slice(all, p, DISCOVER_SIZE, reply)) models.add(weiboJson(w, viewer, true));
        reply.add("models", models);
        return reply;
    }

    /** "Not for me": records a pass, and takes back the user's like if there was one. */
    private JsonObject weiboDown(Params p) {
        Store.User user = signedIn(p);
        if (user == null) return fail();
        Store.Weibo w = store.weibos.get(p.num("weibo_id", 0));
        if (!store.visible(w)) return fail();
        w.passedBy.add(user.id);
        Store.Like like = store.findLike(user.id, w.id);
        if (like != null) store.likes.remove(like.id);
        return ok();
    }

    /** operation 1 likes the post (notifying its author), 0 takes the like back. */
    private JsonObject weiboUp(Params p) {
        Store.User user = signedIn(p);
        if (user == null) return fail();
        Store.Weibo w = store.weibos.get(p.num("weibo_id", 0));
        if (!store.visible(w)) return fail();
        int operation = p.num("operation", -1);
        Store.Like like = store.findLike(user.id, w.id);
        if (operation == 1) {
            if (like == null) store.addLike(user.id, w.id, Store.now());
        } else if (operation == 0) {
            if (like != null) store.likes.remove(like.id);
        } else {
            return fail();
        }
        return ok();
    }

    /** remove_type 0: the author deletes the post; 1: an admin blocks it. */
    private JsonObject weiboRemove(Params p) {
        Store.User user = signedIn(p);
        if (user == null) return fail();
        Store.Weibo w = store.weibos.get(p.num("weibo_id", 0));
        if (w == null) return fail();
        switch (p.num("remove_type", -1)) {
            case 0:
                if (w.userId != user.id) return fail();
                store.deleteWeibo(w.id);
                return ok();
            case 1:
                if (!user.admin) return fail();
                w.blocked = true;
                return ok();
            default:
                return fail();
        }
    }

    /** Counts a share of a card ("save", "wechat", "moments", "weibo"), of a post when weibo_id is given. */
    private JsonObject shareCreate(Params p) {
        if (p.str("platform").isEmpty()) return fail();
        Store.Share s = new Store.Share();
        s.userId = p.num("user_id", 0);
        s.weiboId = p.num("weibo_id", 0);
        s.platform = p.str("platform");
        store.shares.add(s);
        return ok();
    }

    private JsonObject weiboSearch(Params p) {
        String text = p.str("content").toLowerCase();
        if (text.isEmpty()) return fail();
        int viewer = p.num("user_id", 0);
        List<Store.Weibo> all = new ArrayList<>();
        for (Store.Weibo w : store.weibos.values()) {
            if (store.visible(w) && w.content.toLowerCase().contains(text)) all.add(w);
        }
        all.sort(NEWEST_WEIBO_FIRST);
        JsonObject reply = ok();
        JsonArray models = new JsonArray();
        for (Store.Weibo w : slice(all, p, 0, reply)) models.add(weiboJson(w, viewer, true));
        reply.add("models", models);
        return reply;
    }

    /** Posts an admin recommended (hot/create), latest recommendation first. */
    private JsonObject weiboListRecommend(Params p) {
        int viewer = p.num("user_id", 0);
        Set<Store.Weibo> recommended = new LinkedHashSet<>();
        for (Store.Hot h : hotsNewestFirst()) {
            Store.Weibo w = store.weibos.get(h.weiboId);
            if (store.visible(w)) recommended.add(w);
        }
        JsonObject reply = ok();
        List<Store.Weibo> page = slice(new ArrayList<>(recommended), p, DEFAULT_PAGE_SIZE, reply);
        JsonArray models = new JsonArray();
        for (Store.Weibo w : page) models.add(weiboJson(w, viewer, true));
        reply.add("models", models);
        reply.add("likes", likes(viewer, page));
        return reply;
    }

    private List<Store.Hot> hotsNewestFirst() {
        List<Store.Hot> hots = new ArrayList<>(store.hots.values());
        hots.sort((a, b) -> a.createdAt != b.createdAt ? Long.compare(b.createdAt, a.createdAt) : Integer.compare(b.id, a.id));
        return hots;
    }

    /** An admin recommends a post on a still: the still joins hot/list, the post weibo/list-recommend. */
    private JsonObject hotCreate(Params p) {
        Store.User user = signedIn(p);
        if (user == null || !user.admin) return fail();
        Store.Stage stage = store.stages.get(p.num("stage_id", 0));
        if (!store.visible(stage)) return fail();
        int weiboId = p.num("weibo_id", 0);
        if (weiboId > 0) {
            Store.Weibo w = store.weibos.get(weiboId);
            if (!store.visible(w) || w.stageId != stage.id) return fail();
        }
        for (Store.Hot h : store.hots.values()) {
            if (h.stageId == stage.id && h.weiboId == Math.max(0, weiboId)) {
                return ok();
            }
        }
        Store.Hot h = new Store.Hot();
        h.id = store.nextId("hot");
        h.stageId = stage.id;
        h.weiboId = Math.max(0, weiboId);
        h.userId = user.id;
        h.createdAt = Store.now();
        store.hots.put(h.id, h);
        return ok();
    }

    /** Recommended stills, latest recommendation first, each once. */
    private JsonObject hotList(Params p) {
        int viewer = p.num("user_id", 0);
        Map<Integer, Store.Hot> byStage = new LinkedHashMap<>();
        for (Store.Hot h : hotsNewestFirst()) {
            if (store.visible(store.stages.get(h.stageId)) && !byStage.containsKey(h.stageId)) byStage.put(h.stageId, h);
        }
        JsonObject reply = ok();
        List<Store.Hot> page = slice(new ArrayList<>(byStage.values()), p, DEFAULT_PAGE_SIZE, reply);
        JsonArray models = new JsonArray();
        List<Store.Stage> stages = new ArrayList<>();
        for (Store.Hot h : page) {
            Store.Stage s = store.stages.get(h.stageId);
            stages.add(s);
            models.add(hotJson(s, viewer));
        }
        reply.add("models", models);
        reply.add("likes", likes(viewer, weibosOfStages(stages)));
        return reply;
    }

    /** The newest stills (as HotInfo items). */
    private JsonObject newStageList(Params p) {
        int viewer = p.num("user_id", 0);
        List<Store.Stage> all = new ArrayList<>();
        for (Store.Stage s : store.stages.values()) {
            if (store.visible(s)) all.add(s);
        }
        all.sort(NEWEST_STAGE_FIRST);
        JsonObject reply = ok();
        List<Store.Stage> page = slice(all, p, DEFAULT_PAGE_SIZE, reply);
        JsonArray models = new JsonArray();
        for (Store.Stage s : page) models.add(hotJson(s, viewer));
        reply.add("models", models);
        reply.add("likes", likes(viewer, weibosOfStages(page)));
        return reply;
    }

    /** Comments on a post, newest first. */
    private JsonObject commentList(Params p) {
        Store.Weibo w = store.weibos.get(p.num("weibo_id", 0));
        if (!store.visible(w)) return fail();
        List<Store.Comment> all = new ArrayList<>();
        for (Store.Comment c : store.comments.values()) {
            if (c.weiboId == w.id) all.add(c);
        }
        all.sort((a, b) -> a.createdAt != b.createdAt ? Long.compare(b.createdAt, a.createdAt) : Integer.compare(b.id, a.id));
        JsonObject reply = ok();
        JsonArray models = new JsonArray();
        for (Store.Comment c : slice(all, p, DEFAULT_PAGE_SIZE, reply)) models.add(commentJson(c));
        reply.add("models", models);
        return reply;
    }

    private JsonObject commentCreate(Params p) {
        Store.User user = signedIn(p);
        if (user == null) return fail();
        Store.Weibo w = store.weibos.get(p.num("weibo_id", 0));
        if (!store.visible(w)) return fail();
        String content = p.str("content");
        if (content.isEmpty()) return fail();
        if (content.length() > 500) return fail();
        store.addComment(user.id, w.id, content, Store.now());
        return ok();
    }

    /** Likes other users gave the user's posts, newest first. */
    private JsonObject notiUpList(Params p) {
        int userId = p.num("user_id", 0);
        List<Store.Like> all = new ArrayList<>();
        for (Store.Like l : store.likes.values()) {
            Store.Weibo w = store.weibos.get(l.weiboId);
            if (store.visible(w) && w.userId == userId && l.userId != userId) all.add(l);
        }
        all.sort((a, b) -> a.time != b.time ? Long.compare(b.time, a.time) : Integer.compare(b.id, a.id));
        JsonObject reply = ok();
        JsonArray models = new JsonArray();
        for (Store.Like l : slice(all, p, DEFAULT_PAGE_SIZE, reply)) models.add(messageJson(l, userId));
        reply.add("models", models);
        return reply;
    }

    /** A still from an uploaded picture (photo = path in the stage bucket, or its full URL). */
    private JsonObject stageCreate(Params p) {
        Store.User user = signedIn(p);
        if (user == null) return fail();
        Store.Movie movie = store.movies.get(p.num("movie_id", 0));
        if (movie == null) return fail();
        String photo = p.str("photo");
        String prefix = "http://" + Store.STAGE_BUCKET + ".b0.upaiyun.com";
        if (photo.toLowerCase().startsWith(prefix)) photo = photo.substring(prefix.length());
        if (photo.isEmpty() || photo.matches("(?i)https?://.*")) return fail();
        photo = Store.normalizePath(photo.replaceFirst("!.*$", ""));
        byte[] bytes = store.image(Store.STAGE_BUCKET, photo);
        if (bytes == null) return fail();
        int width = p.num("width", 0), height = p.num("height", 0);
        if (width <= 0 || height <= 0) {
            int[] size = Images.size(bytes);
            if (size == null) return fail();
            width = size[0];
            height = size[1];
        }
        return ok(stageJson(newStage(movie.id, photo, width, height, user.id), user.id, true));
    }

    /** A still from a Douban photo URL: the picture is copied to the stage bucket, its size read. */
    private JsonObject stageCreateFromDouban(Params p) {
        Store.User user = signedIn(p);
        if (user == null) return fail();
        Store.Movie movie = store.movies.get(p.num("movie_id", 0));
        if (movie == null) return fail();
        Store.DoubanPhoto photo = Douban.photoOf(store, p.str("photo"));
        if (photo == null) return fail();
        String path = "/douban/p" + photo.id + ".jpg";
        for (Store.Stage s : store.stages.values()) {
            if (s.movieId == movie.id && s.photo.equals(path) && store.visible(s)) {
                return ok(stageJson(s, user.id, true));
            }
        }
        byte[] bytes = store.doubanImage(photo.id, path);
        int[] size = Images.size(bytes);
        if (size == null) return fail();
        store.images.put(Store.STAGE_BUCKET + path, bytes);
        return ok(stageJson(newStage(movie.id, path, size[0], size[1], user.id), user.id, true));
    }

    private Store.Stage newStage(int movieId, String photo, int width, int height, int userId) {
        Store.Stage s = new Store.Stage();
        s.id = store.nextId("stage");
        s.movieId = movieId;
        s.photo = photo;
        s.width = width;
        s.height = height;
        s.createdBy = userId;
        s.createdAt = Store.now();
        store.stages.put(s.id, s);
        return s;
    }

    private JsonObject stageBlock(Params p) {
        Store.User user = signedIn(p);
        if (user == null || !user.admin) return fail();
        Store.Stage s = store.stages.get(p.num("stage_id", 0));
        if (s == null) return fail();
        s.blocked = true;
        return ok();
    }

    /** A movie's stills, newest first. */
    private JsonObject stageList(Params p) {
        int viewer = p.num("user_id", 0);
        Store.Movie movie = store.movies.get(p.num("movie_id", 0));
        if (movie == null) return fail();
        List<Store.Stage> all = new ArrayList<>();
        for (Store.Stage s : store.stages.values()) {
            if (s.movieId == movie.id && store.visible(s)) all.add(s);
        }
        all.sort(NEWEST_STAGE_FIRST);
        JsonObject reply = ok();
        List<Store.Stage> page = slice(all, p, DEFAULT_PAGE_SIZE, reply);
        JsonArray models = new JsonArray();
        for (Store.Stage s : page) models.add(stageJson(s, viewer, true));
        reply.add("models", models);
        reply.add("likes", likes(viewer, weibosOfStages(page)));
        return reply;
    }

    /** The movie with that Douban id, made from the Douban data (title, poster) the first time. */
    private JsonObject movieCreate(Params p) {
        int doubanId = p.num("douban_id", 0);
        Store.Movie m = store.movieByDouban(doubanId);
        if (m == null) {
            Store.DoubanMovie d = store.douban.get(doubanId);
            if (d == null) return fail();
            m = new Store.Movie();
            m.id = store.nextId("movie");
            m.doubanId = d.id;
            m.name = d.title;
            m.poster = "";
            if (d.poster != null) {
                m.poster = "/douban/p" + d.poster.id + ".jpg";
                store.images.put(Store.STAGE_BUCKET + m.poster, store.doubanImage(d.poster.id, m.poster));
            }
            store.movies.put(m.id, m);
        }
        return ok(movieJson(m));
    }

    private JsonObject movieInfo(Params p) {
        Store.Movie m = store.movies.get(p.num("movie_id", 0));
        return m == null ? fail() : ok(movieJson(m));
    }

    /** Stills that have a post with the tag, latest such post first. */
    private JsonObject tagStageList(Params p) {
        int viewer = p.num("user_id", 0);
        Store.Tag tag = store.tags.get(p.num("tag_id", 0));
        if (tag == null) return fail();
        List<Store.Weibo> tagged = new ArrayList<>();
        for (Store.Weibo w : store.weibos.values()) {
            if (store.visible(w) && w.tagIds.contains(tag.id)) tagged.add(w);
        }
        tagged.sort(NEWEST_WEIBO_FIRST);
        Set<Store.Stage> stages = new LinkedHashSet<>();
        for (Store.Weibo w : tagged) stages.add(store.stages.get(w.stageId));
        JsonObject reply = ok();
        JsonArray models = new JsonArray();
        for (Store.Stage s : slice(new ArrayList<>(stages), p, DEFAULT_PAGE_SIZE, reply)) {
            JsonObject o = new JsonObject();
            o.add("stage", stageJson(s, viewer, true));
            models.add(o);
        }
        reply.add("models", models);
        return reply;
    }

    /** totalCount: tag uses on visible posts; uniqueCount: distinct tags among them. */
    private JsonObject tagWeiboCount(Params p) {
        int total = 0;
        Set<Integer> unique = new LinkedHashSet<>();
        for (Store.Weibo w : store.weibos.values()) {
            if (!store.visible(w)) continue;
            total += w.tagIds.size();
            unique.addAll(w.tagIds);
        }
        JsonObject reply = ok();
        reply.addProperty("totalCount", total);
        reply.addProperty("uniqueCount", unique.size());
        return reply;
    }

    /** Tags whose title contains the text (any case), most used first. */
    private JsonObject tagSearch(Params p) {
        String text = p.str("title").toLowerCase();
        Map<Integer, Integer> uses = new HashMap<>();
        for (Store.Weibo w : store.weibos.values()) {
            if (!store.visible(w)) continue;
            for (int id : w.tagIds) uses.merge(id, 1, Integer::sum);
        }
        List<Store.Tag> all = new ArrayList<>();
        for (Store.Tag t : store.tags.values()) {
            if (t.title.toLowerCase().contains(text)) all.add(t);
        }
        all.sort((a, b) -> {
            int c = Integer.compare(uses.getOrDefault(b.id, 0), uses.getOrDefault(a.id, 0));
            return c != 0 ? c : Integer.compare(a.id, b.id);
        });
        JsonObject reply = ok();
        JsonArray models = new JsonArray();
        for (Store.Tag t : slice(all, p, 0, reply)) models.add(tagJson(t));
        reply.add("models", models);
        return reply;
    }

    /** Movie feeds: 1 in cinemas, 2 on the internet, 3 classics. */
    private JsonObject feedList(Params p) {
        int type = p.num("feed_type", 0);
        if (type < 1 || type > 3) return fail();
        List<Store.Feed> all = new ArrayList<>();
        for (Store.Feed f : store.feeds.values()) {
            if (f.feedType == type) all.add(f);
        }
        JsonObject reply = ok();
        JsonArray models = new JsonArray();
        for (Store.Feed f : slice(all, p, DEFAULT_PAGE_SIZE, reply)) models.add(feedJson(f));
        reply.add("models", models);
        return reply;
    }
}
