// Stand-in for the backend's database and the image buckets behind it: users, movies, stills
// ("stages"), posts ("weibo"), tags, likes, passes, comments, recommendations ("hot"), movie feeds and
// stored images, plus the Douban movie and photo data that the Douban pages stand-in renders.
// Everything lives in plain Java collections, loaded from the seed file (stubs/backend/seed.json).
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {

    static final String STAGE_BUCKET = "next-stage";

    static final class User {
        int id;
        String username, avatar, brief, platform, uid;
        boolean verified, admin;
    }

    static final class Movie {
        int id, doubanId;
        String name, poster;
    }

    static final class Stage {
        int id, movieId, width, height, createdBy;
        String photo;
        long createdAt;
        boolean blocked;
    }

    static final class Weibo {
        int id, userId, stageId, xPercent, yPercent;
        String content, images;
        long createdAt;
        boolean blocked;
        final List<Integer> tagIds = new ArrayList<>();
        final Set<Integer> passedBy = new LinkedHashSet<>();
    }

    static final class Like {
        int id, userId, weiboId;
        long time;
    }

    static final class Comment {
        int id, userId, weiboId;
        String content;
        long createdAt;
    }

    static final class Tag {
        int id;
        String title;
    }

    static final class Hot {
        int id, stageId, weiboId, userId;
        long createdAt;
    }

    static final class Feed {
        int id, feedType, doubanId;
    }

    /** A share counted by share/create: who shared which post (0 for none) to which platform. */
    static final class Share {
        int userId, weiboId;
        String platform;
    }

    /** A movie as the Douban site stand-in knows it. */
    static final class DoubanMovie {
        int id;
        String title, originalTitle, year;
        DoubanPhoto poster;
        final List<DoubanPhoto> photos = new ArrayList<>();
    }

    /** A Douban picture: a still ("o"), a screenshot ("c") or a poster ("poster"). */
    static final class DoubanPhoto {
        String id, subtype, color;
        int width, height;
    }

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, Movie> movies = new LinkedHashMap<>();
    final Map<Integer, Stage> stages = new LinkedHashMap<>();
    final Map<Integer, Weibo> weibos = new LinkedHashMap<>();
    final Map<Integer, Like> likes = new LinkedHashMap<>();
    final Map<Integer, Comment> comments = new LinkedHashMap<>();
    final Map<Integer, Tag> tags = new LinkedHashMap<>();
    final Map<Integer, Hot> hots = new LinkedHashMap<>();
    final Map<Integer, Feed> feeds = new LinkedHashMap<>();
    final List<Share> shares = new ArrayList<>();
    final Map<Integer, DoubanMovie> douban = new LinkedHashMap<>();
    final Map<String, DoubanPhoto> doubanPhotos = new HashMap<>();
    /** Stored images keyed by "bucket" + "/path". */
    final Map<String, byte[]> images = new HashMap<>();

    private final Map<String, Integer> lastIds = new HashMap<>();

    private final Path seedPath = Paths.get("stubs/backend/seed.json");

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    int nextId(String table) {
        Integer last = lastIds.get(table);
        int id = last == null ? 1 : last + 1;
        lastIds.put(table, id);
        return id;
    }

    private void usedId(String table, int id) {
        Integer last = lastIds.get(table);
        if (last == null || id > last) {
            lastIds.put(table, id);
        }
    }

    // ------------------------------------------------------------------ seed

    synchronized void load() {
        JsonObject seed;
        try {
            seed = JsonParser.parseString(new String(Files.readAllBytes(seedPath), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed data " + seedPath.toAbsolutePath(), e);
        }
        users.clear(); movies.clear(); stages.clear(); weibos.clear(); likes.clear(); comments.clear();
        tags.clear(); hots.clear(); feeds.clear(); douban.clear(); doubanPhotos.clear(); images.clear();
        shares.clear();
        lastIds.clear();
        long now = now();

        for (JsonElement e : arr(seed, "images")) {
            JsonObject o = e.getAsJsonObject();
            String bucket = str(o, "bucket", STAGE_BUCKET);
            images.put(bucket + normalizePath(str(o, "path", "")),
                    Images.solid(str(o, "color", "#888888"), num(o, "width", 100), num(o, "height", 100),
                            str(o, "path", "")));
        }
        for (JsonElement e : arr(seed, "douban")) {
            JsonObject o = e.getAsJsonObject();
            DoubanMovie d = new DoubanMovie();
            d.id = num(o, "douban_id", 0);
            d.title = str(o, "title", "");
            d.originalTitle = str(o, "original_title", d.title);
            d.year = str(o, "year", "");
            if (o.has("poster")) {
                d.poster = doubanPhoto(o.getAsJsonObject("poster"), "poster");
            }
            for (JsonElement pe : arr(o, "photos")) {
                d.photos.add(doubanPhoto(pe.getAsJsonObject(), "o"));
            }
            douban.put(d.id, d);
        }
        for (JsonElement e : arr(seed, "users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = num(o, "id", 0);
            u.username = str(o, "username", "");
            u.avatar = str(o, "avatar", "");
            u.brief = str(o, "brief", "");
            u.platform = str(o, "platform", "");
            u.uid = str(o, "uid", "");
            u.verified = bool(o, "verified");
            u.admin = bool(o, "is_admin");
            users.put(u.id, u);
            usedId("user", u.id);
        }
        for (JsonElement e : arr(seed, "movies")) {
            JsonObject o = e.getAsJsonObject();
            Movie m = new Movie();
            m.id = num(o, "id", 0);
            m.doubanId = num(o, "douban_id", 0);
            DoubanMovie d = douban.get(m.doubanId);
            m.name = str(o, "name", d != null ? d.title : "");
            m.poster = str(o, "poster", "");
            movies.put(m.id, m);
            usedId("movie", m.id);
        }
        for (JsonElement e : arr(seed, "stages")) {
            JsonObject o = e.getAsJsonObject();
            Stage s = new Stage();
            s.id = num(o, "id", 0);
            s.movieId = num(o, "movie_id", 0);
            s.photo = normalizePath(str(o, "photo", ""));
            s.createdBy = num(o, "created_by", 0);
            s.createdAt = now - 60L * num(o, "minutes_ago", 0);
            s.blocked = bool(o, "blocked");
            int[] size = Images.size(images.get(STAGE_BUCKET + s.photo));
            s.width = num(o, "width", size != null ? size[0] : 0);
            s.height = num(o, "height", size != null ? size[1] : 0);
            stages.put(s.id, s);
            usedId("stage", s.id);
        }
        for (JsonElement e : arr(seed, "tags")) {
            tagByTitle(e.getAsString(), true);
        }
        for (JsonElement e : arr(seed, "weibos")) {
            JsonObject o = e.getAsJsonObject();
            Weibo w = new Weibo();
            w.id = num(o, "id", 0);
            w.userId = num(o, "user_id", 0);
            w.stageId = num(o, "stage_id", 0);
            w.content = str(o, "content", "");
            w.images = str(o, "images", "");
            w.xPercent = num(o, "x_percent", 50);
            w.yPercent = num(o, "y_percent", 50);
            w.createdAt = now - 60L * num(o, "minutes_ago", 0);
            w.blocked = bool(o, "blocked");
            for (JsonElement t : arr(o, "tags")) {
                Tag tag = tagByTitle(t.getAsString(), true);
                if (!w.tagIds.contains(tag.id)) {
                    w.tagIds.add(tag.id);
                }
            }
            weibos.put(w.id, w);
            usedId("weibo", w.id);
            // Likes and comments follow the post in the order given, a few minutes apart.
            long t = w.createdAt;
            for (JsonElement l : arr(o, "liked_by")) {
                t = Math.min(now, t + 600);
                addLike(l.getAsInt(), w.id, t);
            }
            for (JsonElement p : arr(o, "passed_by")) {
                w.passedBy.add(p.getAsInt());
            }
            for (JsonElement ce : arr(o, "comments")) {
                JsonObject c = ce.getAsJsonObject();
                addComment(num(c, "user_id", 0), w.id, str(c, "content", ""),
                        now - 60L * num(c, "minutes_ago", 0));
            }
        }
        for (JsonElement e : arr(seed, "hots")) {
            JsonObject o = e.getAsJsonObject();
            Hot h = new Hot();
            h.id = nextId("hot");
            h.weiboId = num(o, "weibo_id", 0);
            Weibo w = weibos.get(h.weiboId);
            h.stageId = num(o, "stage_id", w != null ? w.stageId : 0);
            h.userId = num(o, "user_id", 0);
            h.createdAt = now - 60L * num(o, "minutes_ago", 0);
            hots.put(h.id, h);
        }
        for (JsonElement e : arr(seed, "feeds")) {
            JsonObject o = e.getAsJsonObject();
            Feed f = new Feed();
            f.id = nextId("feed");
            f.feedType = num(o, "feed_type", 0);
            f.doubanId = num(o, "douban_id", 0);
            feeds.put(f.id, f);
        }
    }

    private DoubanPhoto doubanPhoto(JsonObject o, String defaultSubtype) {
        DoubanPhoto p = new DoubanPhoto();
        p.id = str(o, "id", "");
        p.subtype = str(o, "subtype", defaultSubtype);
        p.color = str(o, "color", "#888888");
        p.width = num(o, "width", 100);
        p.height = num(o, "height", 100);
        doubanPhotos.put(p.id, p);
        return p;
    }

    private static JsonArray arr(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static String str(JsonObject o, String key, String def) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : def;
    }

    private static int num(JsonObject o, String key, int def) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : def;
    }

    private static boolean bool(JsonObject o, String key) {
        return o.has(key) && o.get(key).getAsBoolean();
    }

    // ------------------------------------------------------------------ rules and queries

    /** One leading slash, no duplicates: "a.png", "//a.png" and "/a.png" name the same file. */
    static String normalizePath(String path) {
        return "/" + path.replaceFirst("^/+", "");
    }

    boolean visible(Stage s) {
        return s != null && !s.blocked;
    }

    boolean visible(Weibo w) {
        return w != null && !w.blocked && visible(stages.get(w.stageId));
    }

    boolean isAdmin(int userId) {
        User u = users.get(userId);
        return u != null && u.admin;
    }

    Like findLike(int userId, int weiboId) {
        for (Like l : likes.values()) {
            if (l.userId == userId && l.weiboId == weiboId) {
                return l;
            }
        }
        return null;
    }

    Like addLike(int userId, int weiboId, long time) {
        Like l = new Like();
        l.id = nextId("like");
        l.userId = userId;
        l.weiboId = weiboId;
        l.time = time;
        likes.put(l.id, l);
        return l;
    }

    Comment addComment(int userId, int weiboId, String content, long time) {
        Comment c = new Comment();
        c.id = nextId("comment");
        c.userId = userId;
        c.weiboId = weiboId;
        c.content = content;
        c.createdAt = time;
        comments.put(c.id, c);
        return c;
    }

    int likeCount(int weiboId) {
        int n = 0;
        for (Like l : likes.values()) {
            if (l.weiboId == weiboId) n++;
        }
        return n;
    }

    int commentCount(int weiboId) {
        int n = 0;
        for (Comment c : comments.values()) {
            if (c.weiboId == weiboId) n++;
        }
        return n;
    }

    /** The visible posts on a still, oldest first (the order the still's marks are drawn in). */
    List<Weibo> weibosOfStage(int stageId) {
        List<Weibo> list = new ArrayList<>();
        for (Weibo w : weibos.values()) {
            if (w.stageId == stageId && visible(w)) list.add(w);
        }
        return list;
    }

    Tag tagByTitle(String title, boolean create) {
        String t = title.trim();
        for (Tag tag : tags.values()) {
            if (tag.title.equalsIgnoreCase(t)) return tag;
        }
        if (!create || t.isEmpty()) return null;
        Tag tag = new Tag();
        tag.id = nextId("tag");
        tag.title = t;
        tags.put(tag.id, tag);
        return tag;
    }

    Movie movieByDouban(int doubanId) {
        for (Movie m : movies.values()) {
            if (m.doubanId == doubanId) return m;
        }
        return null;
    }

    /** Drops a post and everything that hangs on it. */
    void deleteWeibo(int weiboId) {
        weibos.remove(weiboId);
        likes.values().removeIf(l -> l.weiboId == weiboId);
        comments.values().removeIf(c -> c.weiboId == weiboId);
        hots.values().removeIf(h -> h.weiboId == weiboId);
    }

    /** The stored image a bucket path names. */
    byte[] image(String bucket, String path) {
        return images.get(bucket + normalizePath(path));
    }

    byte[] doubanImage(String photoId, String fileName) {
        DoubanPhoto p = doubanPhotos.get(photoId);
        // Unlike Douban, which serves the photo itself, this stub answers with a picture made by
        // Images.solid from the colour, width and height read from the seed data, and the
        // requested file name is only passed along to that call.
        return p == null ? null : Images.solid(p.color, p.width, p.height, fileName);
    }
}
