// Stand-in for the Douban movie site the app reads: the search results page
// (movie.douban.com/subject_search?search_text=...), a movie's photo pages
// (movie.douban.com/subject/<id>/photos?type=S&start=N&subtype=o|c) and the picture host
// (imgN.douban.com/view/photo/<size>/public/p<id>.jpg). The HTML is rendered from the store's
// Douban data in the shape the app's own regular expressions (MovieSearchHelper.MOVIE_PATTERN,
// StagePhotoFragment.PHOTO_PATTERN) read.
package stub.backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Douban {

    static final String SITE = "http://movie.douban.com";
    static final String IMAGE_HOST = "http://img3.douban.com";
    static final int PHOTOS_PER_PAGE = 40;
    /** Width of the "thumb" size on the picture host. */
    static final int THUMB_WIDTH = 300;

    private static final Pattern PHOTOS_PATH = Pattern.compile("^/subject/(\\d+)/photos/?$");
    private static final Pattern PHOTO_FILE = Pattern.compile("/p(\\d+)\\.(jpe?g|png|webp)$");

    private Douban() {}

    static String photoUrl(String size, Store.DoubanPhoto p) {
        return IMAGE_HOST + "/view/photo/" + size + "/public/p" + p.id + ".jpg";
    }

    /** The Douban picture an image URL of any size names, or null. */
    static Store.DoubanPhoto photoOf(Store store, String url) {
        Matcher m = PHOTO_FILE.matcher(url == null ? "" : url.replaceAll("[?#].*$", ""));
        return m.find() ? store.doubanPhotos.get(m.group(1)) : null;
    }

    // ------------------------------------------------------------------ movie.douban.com

    static void page(HttpExchange ex, Store store) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = Backend.parseQuery(ex.getRequestURI().getRawQuery());
        String html;
        synchronized (store) {
            Matcher m = PHOTOS_PATH.matcher(path);
            if (path.equals("/subject_search") || path.equals("/subject_search/")) {
                html = searchPage(store, q.containsKey("search_text") ? q.get("search_text") : "");
            } else if (m.matches() && store.douban.containsKey(Integer.parseInt(m.group(1)))) {
                html = photosPage(store.douban.get(Integer.parseInt(m.group(1))),
                        q.containsKey("subtype") ? q.get("subtype") : "o", Backend.toInt(q.get("start"), 0));
            } else {
                html = null;
            }
        }
        if (html == null) {
            Backend.send(ex, 404, "text/html; charset=utf-8",
                    "<html><body><h1>页面不存在</h1></body></html>".getBytes(StandardCharsets.UTF_8));
        } else {
            Backend.send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String searchPage(Store store, String text) {
        String needle = text.trim().toLowerCase();
        List<Store.DoubanMovie> found = new ArrayList<>();
        if (!needle.isEmpty()) {
            for (Store.DoubanMovie d : store.douban.values()) {
                // Only a case-insensitive substring of the title or the original title is matched,
                // in store order. The real site's search also finds movies by other fields, such
                // as cast and directors, and ranks its results.
                if (d.title.toLowerCase().contains(needle) || d.originalTitle.toLowerCase().contains(needle)) {
                    found.add(d);
                }
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append("<!DOCTYPE html>\n<html lang=\"zh-cmn-Hans\">\n<head>\n<meta charset=\"utf-8\">\n<title>搜索: ")
                .append(esc(text)).append("</title>\n</head>\n<body>\n<div id=\"content\">\n<h1>搜索 ")
                .append(esc(text)).append("</h1>\n");
        if (found.isEmpty()) {
            sb.append("<p class=\"nbg\">没有找到关于 “").append(esc(text)).append("” 的电影，换个搜索词试试吧。</p>\n");
        }
        for (Store.DoubanMovie d : found) {
            String subject = SITE + "/subject/" + d.id + "/";
            String title = esc(d.title);
            String logo = d.poster != null ? photoUrl("s_ratio_poster", d.poster) : "";
            sb.append("<table width=\"100%\" class=\"\">\n<tr class=\"item\">\n<td width=\"100\" valign=\"top\">\n")
                    .append("<a class=\"nbg\" href=\"").append(subject).append("\" title=\"").append(title).append("\">\n")
                    .append("<img src=\"").append(logo).append("\" alt=\"").append(title).append("\" class=\"\"/>\n")
                    .append("</a>\n</td>\n<td valign=\"top\">\n<div class=\"pl2\">\n")
                    .append("<a href=\"").append(subject).append("\" class=\"\">\n")
                    .append(title).append(" / <span style=\"font-size:12px;\">").append(esc(d.originalTitle))
                    .append("</span>\n</a>\n<p class=\"pl\">").append(esc(d.year)).append("</p>\n")
                    .append("</div>\n</td>\n</tr>\n</table>\n");
        }
        sb.append("</div>\n</body>\n</html>\n");
        return sb.toString();
    }

    private static String photosPage(Store.DoubanMovie d, String subtype, int start) {
        List<Store.DoubanPhoto> all = new ArrayList<>();
        for (Store.DoubanPhoto p : d.photos) {
            if (p.subtype.equals(subtype)) all.add(p);
        }
        StringBuilder sb = new StringBuilder();
        sb.append("<!DOCTYPE html>\n<html lang=\"zh-cmn-Hans\">\n<head>\n<meta charset=\"utf-8\">\n<title>")
                .append(esc(d.title)).append("的图片</title>\n</head>\n<body>\n<div id=\"content\">\n<h1>")
                .append(esc(d.title)).append("的图片</h1>\n<span class=\"count\">(共").append(all.size())
                .append("张)</span>\n<ul class=\"poster-col3 clearfix\">\n");
        for (int i = Math.max(0, start); i < all.size() && i < start + PHOTOS_PER_PAGE; i++) {
            Store.DoubanPhoto p = all.get(i);
            sb.append("    <li data-id=\"").append(p.id).append("\">\n")
                    .append("        <div class=\"cover\">\n")
                    .append("            <a href=\"").append(SITE).append("/photos/photo/").append(p.id).append("/\">\n")
                    .append("                <img src=\"").append(photoUrl("thumb", p)).append("\" />\n")
                    .append("            </a>\n")
                    .append("        </div>\n")
                    .append("        <div class=\"prop\">\n")
                    .append("            ").append(p.width).append("x").append(p.height).append("\n")
                    .append("        </div>\n")
                    .append("    </li>\n");
        }
        sb.append("</ul>\n</div>\n</body>\n</html>\n");
        return sb.toString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ------------------------------------------------------------------ picture host

    static void image(HttpExchange ex, Store store) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] bytes = null;
        synchronized (store) {
            Store.DoubanPhoto p = photoOf(store, path);
            if (p != null && path.startsWith("/view/")) {
                bytes = store.doubanImage(p.id, path);
            }
        }
        if (bytes == null) {
            Backend.send(ex, 404, "text/plain; charset=utf-8", "404 Not Found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (path.startsWith("/view/photo/thumb/")) {
            bytes = Images.version(bytes, "w" + THUMB_WIDTH);
        }
        Backend.send(ex, 200, Images.contentType(bytes), bytes);
    }
}
