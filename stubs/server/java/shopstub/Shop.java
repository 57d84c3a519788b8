// Stand-in for the shop server's database: in-memory tables seeded from shopstub/data.json, and shared helpers.
package shopstub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static shopstub.ShopServer.no;

/**
 * Every record is a fastjson JSONObject whose keys are the names the app reads. Tables: users, shops,
 * categories, products, posts, ads, addresses, appointees, carts, orders, likes, collects, reviews,
 * relations (space items), capital (wallet records), banks, withdrawals, applications, payments, searches.
 * All access happens under the server's lock on this object.
 */
public class Shop {
    static final int CODE_SECONDS = 600;
    static final int PAY_SECONDS = 3600;

    final ShopServer server;
    final JSONObject data;
    final JSONObject settings;
    final Map<String, Map<Integer, JSONObject>> tables = new HashMap<>();
    private final Map<String, Integer> lastId = new HashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, JSONObject> codes = new HashMap<>();
    final Map<String, String> lastCode = new HashMap<>();
    final Map<String, Long> resetPassed = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final SecureRandom random = new SecureRandom();
    final Pay pay = new Pay(this);

    Shop(ShopServer server) {
        this.server = server;
        try (InputStream in = Shop.class.getResourceAsStream("/shopstub/data.json")) {
            if (in == null) throw new IllegalStateException("shopstub/data.json is not on the classpath");
            data = JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        settings = data.getJSONObject("settings");
        for (String t : new String[]{"users", "shops", "products", "posts", "ads", "addresses", "appointees", "likes", "collects", "searches"}) {
            JSONArray rows = data.getJSONArray(t);
            if (rows != null) for (int i = 0; i < rows.size(); i++) insert(t, rows.getJSONObject(i).clone());
        }
        addCategories(data.getJSONArray("categories"), 0, 1, 0);
        long now = now();
        for (JSONObject u : all("users")) {
            u.putIfAbsent("invite_code", String.format("%06d", 100000 + u.getIntValue("id") * 7919 % 900000));
            u.putIfAbsent("huanxin_id", "hx" + u.getString("phone"));
            u.putIfAbsent("add_time", now);
        }
        for (JSONObject p : all("products")) {
            JSONArray skus = p.getJSONArray("skus");
            for (int i = 0; i < skus.size(); i++) skus.getJSONObject(i).put("unique", p.getIntValue("id") + "_" + (i + 1));
        }
        for (String t : new String[]{"posts", "ads", "likes", "collects", "shops"})
            for (JSONObject o : all(t)) o.put("add_time", now - o.getLongValue("days_ago") * 86400);
        for (JSONObject like : all("likes")) relation(like.getIntValue("uid"), like.getIntValue("product_id"), "recommend");
        for (String t : new String[]{"addresses", "appointees"}) for (JSONObject o : all(t)) o.put("id", o.getString("id"));
    }

    // ------------------------------------------------------------------------------------ the other side (tests)

    /** A copy of a table's records (users, orders, lines, carts, capital, reviews, relations, ...), for tests. */
    public synchronized List<JSONObject> rows(String table) {
        List<JSONObject> copy = new ArrayList<>();
        for (JSONObject o : t(table).values()) copy.add(JSON.parseObject(o.toJSONString()));
        return copy;
    }

    /** Stores copies, under new ids, of records other users made (a seller's new products, other buyers' reviews), for tests. */
    public synchronized void add(String table, List<JSONObject> records) {
        for (JSONObject o : records) {
            JSONObject c = JSON.parseObject(o.toJSONString());
            c.remove("id");
            insert(table, c);
        }
    }

    /** The seller ships a paid delivery order (status 1 → 2). */
    public synchronized void ship(int orderId) {
        JSONObject o = get("orders", orderId);
        if (o == null || o.getIntValue("order_type") != 1 || o.getIntValue("status") != 1) throw no("当前订单不可发货");
        o.put("status", 2);
        o.put("deliver_time", String.valueOf(now()));
    }

    /** The seller agrees to (money back to the balance) or refuses an after-sale request. */
    public synchronized void resolveRefund(int productOrderId, boolean agree) {
        JSONObject l = get("lines", productOrderId);
        if (l == null || (l.getIntValue("product_order_status") != 1 && l.getIntValue("product_order_status") != 2)) throw no("没有待处理的售后");
        l.put("product_order_status", agree ? 3 : 4);
        if (!agree) return;
        JSONObject o = get("orders", l.getIntValue("order_id"));
        BigDecimal back = dec(l.getString("price")).multiply(BigDecimal.valueOf(l.getIntValue("number")));
        boolean all = true;
        for (Object x : o.getJSONArray("product_list")) all &= ((JSONObject) x).getIntValue("product_order_status") == 3;
        if (all) back = back.add(dec(o.getString("total_postage")));
        credit(o.getIntValue("uid"), back, "退款", "订单" + o.getString("order_code") + "退款");
    }

    /** The platform approves a seller application: the applicant now owns a shop. */
    public synchronized JSONObject approveApplication(int applicationId) {
        JSONObject a = get("applications", applicationId);
        if (a == null || !"审核中".equals(a.getString("status"))) throw no("没有待审核的申请");
        a.put("status", "已通过");
        JSONObject s = new JSONObject(true);
        s.put("uid", a.getIntValue("uid"));
        s.put("type", a.getIntValue("shop_type"));
        s.put("company_type", a.getIntValue("company_type"));
        s.put("name", a.getString("corporate_name"));
        s.put("corporate_name", a.getString("corporate_name"));
        s.put("address", a.getString("address"));
        s.put("phone", a.getString("phone"));
        s.put("photo", a.getJSONArray("photo"));
        s.put("head_portrait", a.getJSONArray("photo").getString(0));
        s.put("score", "5.0");
        s.put("business_hours", "09:00-21:00");
        s.put("desc", a.getString("remarks"));
        s.put("addresses", new JSONArray());
        s.put("add_time", now());
        return insert("shops", s);
    }

    private void addCategories(JSONArray nodes, int pid, int level, int type) {
        if (nodes == null) return;
        for (int i = 0; i < nodes.size(); i++) {
            JSONObject n = nodes.getJSONObject(i);
            int t = level == 1 ? n.getIntValue("type") : type;
            JSONObject c = new JSONObject();
            c.put("id", n.getIntValue("id"));
            c.put("cate_name", n.getString("cate_name"));
            c.put("pic", n.getString("pic"));
            c.put("pid", pid);
            c.put("level", level);
            c.put("type", t);
            insert("categories", c);
            addCategories(n.getJSONArray("son"), c.getIntValue("id"), level + 1, t);
        }
    }

    // ------------------------------------------------------------------------------------ tables

    Map<Integer, JSONObject> t(String name) {
        return tables.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    /** Stores a record; gives it the next id when it has none. */
    JSONObject insert(String table, JSONObject o) {
        int id = o.getIntValue("id");
        if (id == 0) {
            id = lastId.getOrDefault(table, 0) + 1;
            o.put("id", id);
        }
        lastId.put(table, Math.max(id, lastId.getOrDefault(table, 0)));
        t(table).put(id, o);
        return o;
    }

    List<JSONObject> all(String table) {
        return new ArrayList<>(t(table).values());
    }

    List<JSONObject> where(String table, Predicate<JSONObject> p) {
        return t(table).values().stream().filter(p).collect(Collectors.toList());
    }

    /** The record with this id (a number or numeric text), or null. */
    JSONObject get(String table, Object id) {
        try {
            return t(table).get(Integer.parseInt(String.valueOf(id).trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    JSONObject need(String table, Object id, String msg) {
        JSONObject o = get(table, id);
        if (o == null) throw no(msg);
        return o;
    }

    /** A record that must exist and belong to the user. */
    JSONObject own(String table, Object id, int uid, String msg) {
        JSONObject o = get(table, id);
        if (o == null || o.getIntValue("uid") != uid) throw no(msg);
        return o;
    }

    // ------------------------------------------------------------------------------------ users, tokens, codes

    JSONObject user(int id) {
        return get("users", id);
    }

    JSONObject userByPhone(String phone) {
        for (JSONObject u : t("users").values())
            if (phone.equals(u.getString("phone")) && !u.getBooleanValue("cancelled")) return u;
        return null;
    }

    int uidOf(String token) {
        Integer uid = token == null || token.isEmpty() ? null : tokens.get(token);
        return uid == null ? 0 : uid;
    }

    /** Issues a new login token for the user. */
    String login(JSONObject user) {
        String token = hex(16);
        tokens.put(token, user.getIntValue("id"));
        return token;
    }

    /** Test helper: a fresh token for the user with this phone (as LOGIN would give). */
    public synchronized String tokenFor(String phone) {
        JSONObject u = userByPhone(phone);
        return u == null ? null : login(u);
    }

    /** Makes an SMS code for (purpose, phone); the SMS gateway is the server log. */
    String sendCode(String purpose, String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        JSONObject c = new JSONObject();
        c.put("code", code);
        c.put("expires", now() + CODE_SECONDS);
        codes.put(purpose + ":" + phone, c);
        lastCode.put(phone, code);
        ShopServer.log("SMS to " + phone + " (" + purpose + "): 验证码 " + code);
        return code;
    }

    /** Checks and uses up a code. */
    void useCode(String purpose, String phone, String code) {
        JSONObject c = codes.get(purpose + ":" + phone);
        if (c == null || !c.getString("code").equals(code)) throw no("验证码错误");
        if (c.getLongValue("expires") < now()) throw no("验证码已过期，请重新获取");
        codes.remove(purpose + ":" + phone);
    }

    static boolean isPhone(String s) {
        return s.matches("1\\d{10}");
    }

    JSONObject card(int uid) {
        JSONObject u = user(uid), c = new JSONObject();
        c.put("uid", String.valueOf(uid));
        c.put("nickname", u == null ? "" : u.getString("nickname"));
        c.put("avatar", u == null ? "" : u.getString("avatar"));
        return c;
    }

    /** The shop the user owns, or null. */
    JSONObject shopOf(int uid) {
        for (JSONObject s : t("shops").values()) if (s.getIntValue("uid") == uid) return s;
        return null;
    }

    // ------------------------------------------------------------------------------------ money

    static BigDecimal dec(Object v) {
        if (v == null || String.valueOf(v).trim().isEmpty()) return BigDecimal.ZERO;
        return new BigDecimal(String.valueOf(v).trim());
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** Moves money into (+) or out of (-) the user's balance and writes a wallet record. */
    void credit(int uid, BigDecimal amount, String field, String desc) {
        JSONObject u = user(uid);
        BigDecimal left = dec(u.getString("now_money")).add(amount);
        if (left.signum() < 0) throw no("余额不足");
        u.put("now_money", money(left));
        JSONObject r = new JSONObject();
        r.put("uid", uid);
        r.put("field", field);
        r.put("money", (amount.signum() >= 0 ? "+" : "") + money(amount));
        r.put("desc", desc);
        r.put("add_time", String.valueOf(now()));
        r.put("surplus_money", money(left));
        insert("capital", r);
    }

    /** Refuses unless the fund password matches. */
    void checkFundPassword(JSONObject u, String pwd) {
        String set = u.getString("money_password");
        if (set == null || set.isEmpty()) throw no("请先设置资金密码");
        if (pwd.isEmpty()) throw no("请输入资金密码");
        if (!set.equals(pwd)) throw no("资金密码错误");
    }

    // ------------------------------------------------------------------------------------ catalogue helpers

    JSONObject sku(JSONObject product, String unique) {
        JSONArray skus = product.getJSONArray("skus");
        if (unique == null || unique.isEmpty()) return skus.getJSONObject(0);
        for (int i = 0; i < skus.size(); i++)
            if (unique.equals(skus.getJSONObject(i).getString("unique"))) return skus.getJSONObject(i);
        return null;
    }

    void addStock(JSONObject product, String unique, int delta) {
        JSONObject s = sku(product, unique);
        if (s != null) s.put("stock", s.getIntValue("stock") + delta);
    }

    int stock(JSONObject product) {
        int n = 0;
        for (Object s : product.getJSONArray("skus")) n += ((JSONObject) s).getIntValue("stock");
        return n;
    }

    JSONObject mark(String table, int uid, int pid) {
        for (JSONObject o : t(table).values())
            if (o.getIntValue("uid") == uid && o.getIntValue("product_id") == pid) return o;
        return null;
    }

    int count(String table, int pid) {
        return where(table, o -> o.getIntValue("product_id") == pid).size();
    }

    /** A space item (kind "have" = obtained by purchase, "recommend" = liked into the space); made on first use. */
    JSONObject relation(int uid, int pid, String kind) {
        for (JSONObject r : t("relations").values())
            if (r.getIntValue("uid") == uid && r.getIntValue("product_id") == pid && kind.equals(r.getString("kind"))) return r;
        JSONObject r = new JSONObject();
        r.put("uid", uid);
        r.put("product_id", pid);
        r.put("kind", kind);
        r.put("is_share", 1);
        r.put("contract", new JSONArray());
        r.put("profit", 0);
        r.put("accident_profit", 0);
        r.put("add_time", now());
        return insert("relations", r);
    }

    boolean relationExists(int uid, int pid, String kind) {
        for (JSONObject r : t("relations").values())
            if (r.getIntValue("uid") == uid && r.getIntValue("product_id") == pid && kind.equals(r.getString("kind"))) return true;
        return false;
    }

    int cartCount(int uid) {
        int n = 0;
        for (JSONObject c : t("carts").values()) if (c.getIntValue("uid") == uid) n += c.getIntValue("cart_num");
        return n;
    }

    /** Category ids from this one up to the top level. */
    List<Integer> categoryPath(int id) {
        List<Integer> path = new ArrayList<>();
        for (JSONObject c = get("categories", id); c != null; c = get("categories", c.getIntValue("pid"))) path.add(c.getIntValue("id"));
        return path;
    }

    // ------------------------------------------------------------------------------------ orders

    /** Unpaid orders past their pay deadline are cancelled and their stock returned. */
    void expireUnpaid() {
        long now = now();
        for (JSONObject o : t("orders").values())
            if (o.getIntValue("status") == 0 && o.getLongValue("pay_end_time") < now) cancel(o, now);
    }

    void cancel(JSONObject o, long now) {
        o.put("status", -1);
        o.put("cancel_time", String.valueOf(now));
        for (Object l : o.getJSONArray("product_list")) {
            JSONObject line = (JSONObject) l;
            JSONObject p = get("products", line.getIntValue("product_id"));
            if (p != null) addStock(p, line.getString("unique"), line.getIntValue("number"));
        }
    }

    // ------------------------------------------------------------------------------------ small things

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The link a user's invite code leads to (the invitation page and the QR codes show it). */
    String inviteLink(String code) {
        return server.url() + settings.getString("invite_path") + "?yid=" + code;
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    /** Kilometres from the given point (two decimals), "0.00" when no point was given. */
    static String distance(String lng, String lat, JSONObject place) {
        return String.format("%.2f", km(lng, lat, place));
    }

    static double km(String lng, String lat, JSONObject place) {
        double x, y;
        try {
            x = Double.parseDouble(lng);
            y = Double.parseDouble(lat);
        } catch (RuntimeException e) {
            return 0;
        }
        double la1 = Math.toRadians(y), la2 = Math.toRadians(place.getDoubleValue("lat"));
        double dLa = la2 - la1, dLo = Math.toRadians(place.getDoubleValue("lng") - x);
        double h = Math.sin(dLa / 2) * Math.sin(dLa / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    static String escape(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static <T> List<T> page(List<T> rows, int page, int size) {
        int from = Math.max(0, (Math.max(page, 1) - 1) * size);
        return from >= rows.size() ? new ArrayList<>() : new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    static JSONArray split(String commaList) {
        JSONArray a = new JSONArray();
        for (String s : commaList.split(",")) if (!s.trim().isEmpty()) a.add(s.trim());
        return a;
    }
}
