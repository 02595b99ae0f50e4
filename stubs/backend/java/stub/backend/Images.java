// Stand-in for the UpYun image service: the form upload API (v0.api.upyun.com/<bucket>) and the
// bucket image hosts (<bucket>.b0.upaiyun.com) with their "!gallery", "!thumb" and "!thumbwide"
// versions. Also makes the solid-colour placeholder pictures the seed data asks for.
package stub.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import javax.imageio.ImageIO;

final class Images {

    static final int GALLERY_WIDTH = 720;
    static final int THUMB_SIZE = 200;
    static final int THUMBWIDE_WIDTH = 480;
    static final int THUMBWIDE_HEIGHT = 270;

    /** Placeholders are the same bytes for the same colour, size and format: made once per JVM. */
    private static final Map<String, byte[]> SOLIDS = Collections.synchronizedMap(new HashMap<String, byte[]>());
    /** Scaled versions per stored image (the key is the stored byte array itself). */
    private static final Map<byte[], Map<String, byte[]>> VERSIONS =
            Collections.synchronizedMap(new WeakHashMap<byte[], Map<String, byte[]>>());

    static {
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
    }

    private Images() {}

    // ------------------------------------------------------------------ pictures

    /** A picture of one colour ("#rrggbb"), JPEG when the file name says so, else PNG. */
    static byte[] solid(String color, int width, int height, String fileName) {
        String format = isJpegName(fileName) ? "jpg" : "png";
        String key = color + "|" + width + "|" + height + "|" + format;
        byte[] bytes = SOLIDS.get(key);
        if (bytes == null) {
            BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.decode(color));
            g.fillRect(0, 0, width, height);
            g.dispose();
            bytes = encode(img, format);
            SOLIDS.put(key, bytes);
        }
        return bytes;
    }

    static boolean isJpegName(String name) {
        String n = name.toLowerCase();
        return n.endsWith(".jpg") || n.endsWith(".jpeg");
    }

    /** {width, height} of a PNG/JPEG/GIF/BMP, or null when the bytes are no picture. */
    static int[] size(byte[] bytes) {
        BufferedImage img = decode(bytes);
        return img == null ? null : new int[]{img.getWidth(), img.getHeight()};
    }

    static String contentType(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "image/png";
        if (b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) return "image/jpeg";
        if (b.length > 2 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "image/gif";
        return "application/octet-stream";
    }

    /**
     * The picture as a version asks: "gallery" at most GALLERY_WIDTH wide, "w<N>" at most N wide,
     * "thumb" a square, "thumbwide" a 16:9 strip (both cut from the middle); anything else, or
     * bytes that are no picture, as stored.
     */
    static byte[] version(byte[] src, String version) {
        if (version == null || version.isEmpty()) return src;
        Map<String, byte[]> cache = VERSIONS.get(src);
        if (cache == null) {
            cache = Collections.synchronizedMap(new HashMap<String, byte[]>());
            VERSIONS.put(src, cache);
        }
        byte[] out = cache.get(version);
        if (out != null) return out;
        BufferedImage img = decode(src);
        if (img == null) return src;
        int w = img.getWidth(), h = img.getHeight();
        int maxWidth = "gallery".equals(version) ? GALLERY_WIDTH
                : version.matches("w\\d{1,4}") ? Integer.parseInt(version.substring(1)) : 0;
        switch (maxWidth > 0 ? "fit" : version) {
            case "fit":
                out = w <= maxWidth ? src : scale(img, 0, 0, w, h, maxWidth, Math.max(1, h * maxWidth / w), src);
                break;
            case "thumb": {
                int side = Math.min(w, h);
                out = scale(img, (w - side) / 2, (h - side) / 2, side, side, THUMB_SIZE, THUMB_SIZE, src);
                break;
            }
            case "thumbwide": {
                int cw = w, ch = w * THUMBWIDE_HEIGHT / THUMBWIDE_WIDTH;
                if (ch > h) {
                    ch = h;
                    cw = h * THUMBWIDE_WIDTH / THUMBWIDE_HEIGHT;
                }
                out = scale(img, (w - cw) / 2, (h - ch) / 2, cw, ch, THUMBWIDE_WIDTH, THUMBWIDE_HEIGHT, src);
                break;
            }
            default:
                out = src;
        }
        cache.put(version, out);
        return out;
    }

    private static byte[] scale(BufferedImage img, int x, int y, int cw, int ch, int tw, int th, byte[] src) {
        BufferedImage out = new BufferedImage(tw, th, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(img, 0, 0, tw, th, x, y, x + cw, y + ch, null);
        g.dispose();
        return encode(out, "image/jpeg".equals(contentType(src)) ? "jpg" : "png");
    }

    private static BufferedImage decode(byte[] bytes) {
        if (bytes == null) return null;
        try {
            return ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static byte[] encode(BufferedImage img, String format) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, format, out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ image host

    /** GET http://<bucket>.b0.upaiyun.com/<path>[!version] */
    static void serve(HttpExchange ex, Store store, String host) throws IOException {
        String bucket = host.substring(0, host.indexOf('.'));
        String path = ex.getRequestURI().getPath();
        String version = null;
        int bang = path.lastIndexOf('!');
        if (bang >= 0) {
            version = path.substring(bang + 1);
            path = path.substring(0, bang);
        }
        byte[] bytes;
        synchronized (store) {
            bytes = store.image(bucket, path);
        }
        if (bytes == null) {
            Backend.send(ex, 404, "text/plain; charset=utf-8", "404 Not Found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] out = version(bytes, version);
        Backend.send(ex, 200, contentType(out), out);
    }

    // ------------------------------------------------------------------ form upload

    /**
     * POST http://v0.api.upyun.com/<bucket>, multipart/form-data with "policy" (Base64 JSON with
     * bucket, save-key, expiration) and "file". Stores the file under the expanded save-key.
     */
    static void upload(HttpExchange ex, Store store) throws IOException {
        if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
            uploadReply(ex, 405, null);
            return;
        }
        Multipart form = Multipart.parse(ex);
        if (form == null) {
            uploadReply(ex, 400, null);
            return;
        }
        // The policy is decoded and read without any check of the form's "signature" field. The
        // real form API rejects an upload whose signature does not match the policy signed with
        // the bucket's form secret, so here any well-formed, unexpired policy is accepted.
        String policyText = form.text("policy");
        JsonObject policy;
        try {
            policy = JsonParser.parseString(new String(Base64.getDecoder().decode(policyText.trim()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            uploadReply(ex, 400, null);
            return;
        }
        String pathBucket = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        String bucket = policy.has("bucket") ? policy.get("bucket").getAsString() : pathBucket;
        if (bucket.isEmpty() || (!pathBucket.isEmpty() && !pathBucket.equals(bucket))) {
            uploadReply(ex, 401, null);
            return;
        }
        if (!policy.has("expiration") || policy.get("expiration").getAsLong() < Store.now()) {
            uploadReply(ex, 401, null);
            return;
        }
        Multipart.Part file = form.parts.get("file");
        if (file == null || file.data.length == 0) {
            uploadReply(ex, 400, null);
            return;
        }
        String saveKey = policy.has("save-key") ? policy.get("save-key").getAsString()
                : "/{year}{mon}{day}/{random32}{.suffix}";
        String path = Store.normalizePath(expandSaveKey(saveKey, file.fileName));
        synchronized (store) {
            store.images.put(bucket + path, file.data);
        }
        uploadReply(ex, 200, path);
    }

    private static void uploadReply(HttpExchange ex, int code, String url) throws IOException {
        JsonObject o = new JsonObject();
        // The reply carries only "code" and, on success, "url". The real service's reply also
        // includes fields such as "message" and "time".
        o.addProperty("code", code);
        if (url != null) {
            o.addProperty("url", url);
        }
        Backend.send(ex, code, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    static String expandSaveKey(String template, String fileName) {
        Date now = new Date();
        String name = fileName == null ? "" : fileName.replaceAll(".*[/\\\\]", "");
        int dot = name.lastIndexOf('.');
        String suffix = dot >= 0 ? name.substring(dot) : "";
        return template
                .replace("{year}", new SimpleDateFormat("yyyy").format(now))
                .replace("{mon}", new SimpleDateFormat("MM").format(now))
                .replace("{day}", new SimpleDateFormat("dd").format(now))
                .replace("{hour}", new SimpleDateFormat("HH").format(now))
                .replace("{min}", new SimpleDateFormat("mm").format(now))
                .replace("{sec}", new SimpleDateFormat("ss").format(now))
                .replace("{random32}", UUID.randomUUID().toString().replace("-", ""))
                .replace("{.suffix}", suffix);
    }

    /** The fields of a multipart/form-data body. */
    static final class Multipart {
        static final class Part {
            String fileName;
            byte[] data;
        }

        final Map<String, Part> parts = new HashMap<>();

        String text(String name) {
            Part p = parts.get(name);
            return p == null ? "" : new String(p.data, StandardCharsets.UTF_8);
        }

        static Multipart parse(HttpExchange ex) throws IOException {
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type == null || !type.toLowerCase().startsWith("multipart/form-data")) return null;
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (!m.find()) return null;
            byte[] body = Backend.readAll(ex.getRequestBody());
            byte[] delim = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            Multipart form = new Multipart();
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') break;
                start += 2; // CRLF after the boundary
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(body, delim, start);
                if (headerEnd < 0 || next < 0) break;
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                int dataEnd = next - 2; // CRLF before the next boundary
                Part part = new Part();
                part.data = java.util.Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, dataEnd));
                java.util.regex.Matcher nm = java.util.regex.Pattern.compile("\\bname=\"([^\"]*)\"").matcher(headers);
                java.util.regex.Matcher fm = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                if (nm.find()) {
                    part.fileName = fm.find() ? fm.group(1) : null;
                    form.parts.put(nm.group(1), part);
                }
                pos = next;
            }
            return form;
        }

        private static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) {
                    if (hay[i + j] != needle[j]) continue outer;
                }
                return i;
            }
            return -1;
        }
    }
}
