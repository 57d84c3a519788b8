// Stand-in for the shop's HTTP server (/index.php/api/...): HTTP plumbing, request parsing, routing, files and pages.
package shopstub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * One running server with its own state. Start it with {@link #start(int)} (0 = a free port) or from the
 * command line: {@code java -cp ... shopstub.ShopServer 8080}.
 */
public class ShopServer {
    /** An endpoint: returns the "data" of the envelope, or a {@link Raw} body. */
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A reply sent as it is instead of inside the envelope. */
    static class Raw {
        final int code;
        final String type;
        final byte[] body;

        Raw(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    /** A refusal: answered with HTTP 200 and {"status": status, "msg": msg}, the app toasts msg. */
    static class Refusal extends RuntimeException {
        final int status;

        Refusal(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    static Refusal no(String msg) {
        return new Refusal(400, msg);
    }

    /** An uploaded file part. */
    static class Part {
        final String filename;
        final String type;
        final byte[] bytes;

        Part(String filename, String type, byte[] bytes) {
            this.filename = filename;
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** A parsed request: query, form, multipart and JSON bodies all end up in params. */
    class Req {
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, List<Part>> files = new LinkedHashMap<>();
        JSONObject json;
        String token = "";
        String msg = "成功";

        String str(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }

        /** A required parameter; missing or blank is refused with the given message. */
        String need(String key, String msg) {
            String v = str(key);
            if (v.isEmpty()) throw no(msg);
            return v;
        }

        int num(String key, int def) {
            try {
                return (int) Double.parseDouble(str(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The logged-in user's id, or 0. */
        int uidOrZero() {
            return shop.uidOf(token);
        }

        /** The logged-in user's id; refused when not logged in. */
        int uid() {
            int uid = uidOrZero();
            if (uid == 0) throw new Refusal(410000, "请先登录");
            return uid;
        }

        List<Part> allFiles() {
            List<Part> all = new ArrayList<>();
            for (List<Part> l : files.values()) all.addAll(l);
            return all;
        }
    }

    final Shop shop;
    final Map<String, Handler> routes = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService pool;

    private ShopServer(int port) throws IOException {
        shop = new Shop(this);
        new AccountApi(shop).register(routes);
        new CatalogApi(shop).register(routes);
        new OrderApi(shop).register(routes);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(4, task -> {
            Thread t = new Thread(task, "shopstub");
            t.setDaemon(true); // a test JVM that forgets stop() can still exit
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
    }

    /** Starts a fresh server with freshly seeded state on 127.0.0.1:port (0 = any free port). */
    public static ShopServer start(int port) {
        try {
            ShopServer s = new ShopServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("shopstub: cannot listen on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Base URL for the app's shop.url setting, e.g. http://127.0.0.1:8080 */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The state, for tests that check what the server now holds. */
    public Shop shop() {
        return shop;
    }

    /** The last SMS code sent to a phone (any purpose), or null. */
    public String lastCode(String phone) {
        synchronized (shop) {
            return shop.lastCode.get(phone);
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ShopServer s = start(port);
        log("listening on " + s.url() + "  (app: -Dshop.url=" + s.url() + ")");
    }

    static void log(String line) {
        System.out.println("[shopstub] " + line);
    }

    // ------------------------------------------------------------------------------------ serving

    private void serve(HttpExchange ex) throws IOException {
        Raw out;
        try {
            out = dispatch(ex);
        } catch (Throwable t) {
            t.printStackTrace();
            out = envelope(500, "服务器错误", null);
        }
        ex.getResponseHeaders().set("Content-Type", out.type);
        ex.sendResponseHeaders(out.code, out.body.length == 0 ? -1 : out.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out.body);
        }
    }

    private Raw dispatch(HttpExchange ex) throws Exception {
        String raw = ex.getRequestURI().getRawPath();
        // "/index.php//api/register/reset" and "/index.php/api/register/reset" are the same endpoint
        String path = raw.replaceAll("/+", "/").replaceFirst("^/index\\.php", "");
        byte[] body = readAll(ex.getRequestBody());
        Handler h = routes.get(path.replaceFirst("^/", ""));
        if (h == null) return "GET".equals(ex.getRequestMethod()) ? file(path) : envelope404();
        Req r = new Req();
        parseUrlencoded(ex.getRequestURI().getRawQuery(), r.params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type.toLowerCase();
        if (type.startsWith("multipart/form-data")) parseMultipart(body, ex.getRequestHeaders().getFirst("Content-Type"), r);
        else if (type.startsWith("application/json")) parseJson(new String(body, StandardCharsets.UTF_8), r);
        else parseUrlencoded(new String(body, StandardCharsets.UTF_8), r.params);
        String auth = ex.getRequestHeaders().getFirst("Authori-zation");
        if (auth != null && auth.startsWith("Bearer ")) r.token = auth.substring(7).trim();
        try {
            Object data;
            synchronized (shop) {
                shop.expireUnpaid();
                data = h.handle(r);
            }
            if (data instanceof Raw) return (Raw) data;
            return envelope(200, r.msg, data);
        } catch (Refusal f) {
            return envelope(f.status, f.getMessage(), null);
        }
    }

    static Raw envelope(int status, String msg, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("status", status);
        o.put("msg", msg);
        o.put("data", data);
        return json(o);
    }

    static Raw json(Object o) {
        byte[] b = JSON.toJSONString(o, SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect)
                .getBytes(StandardCharsets.UTF_8);
        return new Raw(200, "application/json;charset=utf-8", b);
    }

    private static Raw envelope404() {
        Raw r = envelope(404, "接口不存在", null);
        return new Raw(404, r.type, r.body);
    }

    /** Uploaded files by their path, QR codes by theirs; any other image path gets a plain placeholder. */
    private Raw file(String path) {
        byte[] b;
        synchronized (shop) {
            b = shop.files.get(path);
        }
        String lower = path.toLowerCase();
        String type = lower.endsWith(".png") ? "image/png" : lower.matches(".*\\.jpe?g") ? "image/jpeg"
                : lower.endsWith(".mp4") ? "video/mp4" : lower.endsWith(".gif") ? "image/gif" : "application/octet-stream";
        if (b == null) b = qrcode(path);
        if (b != null) return new Raw(200, type, b);
        if (lower.matches(".*\\.(png|jpe?g|gif)")) return new Raw(200, "image/png", placeholder(path));
        return new Raw(404, "text/plain;charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The invite link (/download?yid=code) as a QR code, at the paths the API hands out: user_uid, invite_code and
     * shop_id (its owner's link). Null for any other path or an unknown user or shop.
     */
    private byte[] qrcode(String path) {
        Matcher m = Pattern.compile("/uploads/qrcode/(user|invite|shop)_(\\w+)\\.png").matcher(path);
        if (!m.matches()) return null;
        String kind = m.group(1), code = m.group(2), link;
        synchronized (shop) {
            if (!kind.equals("invite")) {
                JSONObject owner = shop.get(kind.equals("user") ? "users" : "shops", code);
                if (owner != null && kind.equals("shop")) owner = shop.user(owner.getIntValue("uid"));
                if (owner == null) return null;
                code = owner.getString("invite_code");
            }
            link = shop.inviteLink(code);
        }
        BitMatrix bits;
        try {
            bits = new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, 240, 240);
        } catch (WriterException e) {
            throw new IllegalStateException(e);
        }
        BufferedImage img = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 240; y++)
            for (int x = 0; x < 240; x++) img.setRGB(x, y, bits.get(x, y) ? 0 : 0xffffff);
        return png(img);
    }

    /** A small solid-colour PNG whose colour follows from the path. */
    static byte[] placeholder(String path) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((path.hashCode() & 0xffff) / 65535f, 0.35f, 0.9f);
        for (int y = 0; y < 64; y++)
            for (int x = 0; x < 64; x++) img.setRGB(x, y, c.getRGB());
        return png(img);
    }

    private static byte[] png(BufferedImage img) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** The plain HTML pages the app opens in its WebViews. */
    Raw page(String name) {
        JSONObject p = shop.data.getJSONObject("pages").getJSONObject(name);
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>")
                .append(Shop.escape(p.getString("title"))).append("</title></head><body><h3>")
                .append(Shop.escape(p.getString("title"))).append("</h3>");
        for (Object para : p.getJSONArray("paragraphs")) html.append("<p>").append(Shop.escape(String.valueOf(para))).append("</p>");
        html.append("</body></html>");
        return new Raw(200, "text/html;charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------------------------ parsing

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseUrlencoded(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** A JSON object body: kept whole in r.json, its top-level values also as params. */
    private static void parseJson(String s, Req r) {
        if (s.trim().isEmpty()) return;
        try {
            r.json = JSON.parseObject(s);
        } catch (RuntimeException e) {
            throw no("请求数据格式错误");
        }
        if (r.json == null) return;
        for (Map.Entry<String, Object> e : r.json.entrySet())
            if (e.getValue() != null) r.params.put(e.getKey(), String.valueOf(e.getValue()));
    }

    private static void parseMultipart(byte[] body, String contentType, Req r) {
        String boundary = null;
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.toLowerCase().startsWith("boundary=")) boundary = p.substring(9).replace("\"", "");
        }
        if (boundary == null) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = attr(head, "name"), filename = attr(head, "filename"), type = "application/octet-stream";
            for (String line : head.split("\r\n"))
                if (line.toLowerCase().startsWith("content-type:")) type = line.substring(13).trim();
            if (name != null) {
                if (filename != null) r.files.computeIfAbsent(name, k -> new ArrayList<>()).add(new Part(filename, type, content));
                else r.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
