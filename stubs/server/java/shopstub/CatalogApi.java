// Stand-in for the shop server's catalogue endpoints: mall, categories, products, likes/collections, comments,
// search, nearby feed, dynamics, ads, shop pages, pick-up points and the users' spaces.
package shopstub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import shopstub.ShopServer.Handler;
import shopstub.ShopServer.Req;

import static shopstub.Shop.dec;
import static shopstub.Shop.now;
import static shopstub.ShopServer.no;

class CatalogApi {
    private static final int PAGE = 10;
    private final Shop shop;

    CatalogApi(Shop shop) {
        this.shop = shop;
    }

    void register(Map<String, Handler> r) {
        r.put("api/index/products", this::mall);
        r.put("api/index/goods_category", this::categories);
        r.put("api/index/goods_category_s", q -> tree(0, q.num("type", 1)));
        r.put("api/index/product_detail", this::detail);
        r.put("api/index/product_attr", this::attr);
        r.put("api/index/pick_up_date", this::pickUpDate);
        r.put("api/index/product_fabulous", q -> toggle(q, "likes"));
        r.put("api/index/product_collect", q -> toggle(q, "collects"));
        r.put("api/index/product_fabulous_all", this::likeShop);
        r.put("api/index/fabulous_list", q -> people("likes", q));
        r.put("api/index/collection_list", q -> people("collects", q));
        r.put("api/index/pay_list", this::buyers);
        r.put("api/index/total_comment", this::comments);
        r.put("api/index/search", this::search);
        r.put("api/index/hot_search", this::hotSearch);
        r.put("api/index/nearby_list", this::nearby);
        r.put("api/index/dynamic_list", q -> posts(q, "posts", "dynamic_list"));
        r.put("api/index/advertisement_list", q -> posts(q, "ads", "advertisement_list"));
        r.put("api/index/add_dynamic", q -> publish(q, "posts"));
        r.put("api/index/add_advertisement", q -> publish(q, "ads"));
        r.put("api/index/shop_homepage", this::shopHome);
        r.put("api/index/shop_address", this::pickUpPoints);
        r.put("api/index/shop_default_address", this::defaultPickUpPoint);
        r.put("api/index/oneself_space_have", q -> space(q, q.uid(), "have", false));
        r.put("api/index/oneself_space_recommend", q -> space(q, q.uid(), "recommend", false));
        r.put("api/index/others_space_have", q -> space(q, q.num("uid", 0), "have", true));
        r.put("api/index/others_space_recommend", q -> space(q, q.num("uid", 0), "recommend", true));
        r.put("api/index/space_share", this::share);
        r.put("api/index/upload_contract", this::contract);
    }

    // ------------------------------------------------------------------------------------ product views

    JSONObject product(Object id) {
        JSONObject p = shop.get("products", id);
        if (p == null) throw no("商品不存在");
        return p;
    }

    JSONObject shopOf(JSONObject product) {
        return shop.get("shops", product.getIntValue("shop_id"));
    }

    static BigDecimal price(JSONObject p) {
        BigDecimal min = null;
        for (Object s : p.getJSONArray("skus")) {
            BigDecimal v = dec(((JSONObject) s).getString("price"));
            if (min == null || v.compareTo(min) < 0) min = v;
        }
        return min;
    }

    private String flag(String table, int uid, int pid) {
        return uid != 0 && shop.mark(table, uid, pid) != null ? "1" : "0";
    }

    /** A product row as the mall, shop page and search lists read it. */
    JSONObject row(JSONObject p, int viewer, String lng, String lat) {
        int pid = p.getIntValue("id");
        JSONObject s = shopOf(p), o = new JSONObject(true);
        o.put("id", String.valueOf(pid));
        o.put("store_name", p.getString("store_name"));
        o.put("image", p.getString("image"));
        o.put("price", Shop.money(price(p)));
        o.put("purchase_num", p.getString("sales"));
        o.put("sales", p.getString("sales"));
        o.put("fabulous_num", String.valueOf(shop.count("likes", pid)));
        o.put("collection_num", String.valueOf(shop.count("collects", pid)));
        o.put("is_fabulous", flag("likes", viewer, pid));
        o.put("is_collect", flag("collects", viewer, pid));
        o.put("is_show", p.getString("is_show"));
        o.put("shop_id", s.getString("id"));
        o.put("shop_name", s.getString("name"));
        o.put("distance", Shop.distance(lng, lat, s));
        return o;
    }

    private List<JSONObject> onSale(Predicate<JSONObject> p) {
        return shop.where("products", x -> x.getIntValue("is_show") == 1 && p.test(x));
    }

    // ------------------------------------------------------------------------------------ mall and categories

    private Object mall(Req q) {
        int type = q.num("product_type", 1), viewer = q.uidOrZero();
        List<JSONObject> shops = shop.where("shops", s -> s.getIntValue("type") == type);
        shops.sort(Comparator.comparing((JSONObject s) -> dec(s.getString("score"))).reversed());
        JSONArray banner = new JSONArray(), recommend = new JSONArray();
        for (JSONObject s : shops) {
            JSONArray photo = s.getJSONArray("photo");
            if (photo != null && !photo.isEmpty()) {
                JSONObject b = new JSONObject(true);
                b.put("image", photo.getString(0));
                b.put("shop_id", s.getIntValue("id"));
                banner.add(b);
            }
            JSONObject o = new JSONObject(true);
            o.put("shop_id", s.getIntValue("id"));
            o.put("shop_name", s.getString("name"));
            o.put("shop_image", s.getString("head_portrait"));
            recommend.add(o);
        }
        List<JSONObject> goods = onSale(p -> shopOf(p).getIntValue("type") == type);
        goods.sort(Comparator.comparingInt((JSONObject p) -> p.getIntValue("sales")).reversed());
        JSONArray rows = new JSONArray();
        for (JSONObject p : Shop.page(goods, q.num("page", 1), PAGE)) rows.add(row(p, viewer, "", ""));
        JSONObject d = new JSONObject(true);
        d.put("banner", banner);
        d.put("recommend_shop", recommend);
        d.put("goods", rows);
        return d;
    }

    private Object categories(Req q) {
        int pid = q.num("pid", 0), type = q.num("type", 1);
        JSONArray out = new JSONArray();
        for (JSONObject c : shop.where("categories", c -> c.getIntValue("pid") == pid && (pid != 0 || c.getIntValue("type") == type)))
            out.add(category(c));
        return out;
    }

    private JSONObject category(JSONObject c) {
        JSONObject o = new JSONObject(true);
        o.put("id", c.getIntValue("id"));
        o.put("cate_name", c.getString("cate_name"));
        o.put("pic", c.getString("pic"));
        return o;
    }

    /** The category tree of a type: top level with "son", whose entries have "son" again. */
    private JSONArray tree(int pid, int type) {
        JSONArray out = new JSONArray();
        for (JSONObject c : shop.where("categories", c -> c.getIntValue("pid") == pid && c.getIntValue("type") == type)) {
            JSONObject o = category(c);
            if (c.getIntValue("level") < 3) o.put("son", tree(c.getIntValue("id"), type));
            out.add(o);
        }
        return out;
    }

    // ------------------------------------------------------------------------------------ product page

    private Object detail(Req q) {
        JSONObject p = product(q.need("product_id", "商品不存在")), s = shopOf(p), owner = shop.user(s.getIntValue("uid"));
        int uid = q.uidOrZero(), pid = p.getIntValue("id");
        JSONObject d = row(p, uid, "", "");
        d.put("is_show", p.getIntValue("is_show"));
        d.put("store_image", p.getString("image"));
        d.put("postage", Shop.money(dec(p.getString("postage"))));
        JSONArray slider = new JSONArray();
        for (Object url : p.getJSONArray("slider_image")) slider.add(AccountApi.one("url", url));
        d.put("slider_image", slider);
        d.put("shop_image", s.getString("head_portrait"));
        d.put("shop_phone", s.getString("phone"));
        d.put("shop_real_name", owner == null ? "" : owner.getString("nickname"));
        d.put("cart_num", String.valueOf(uid == 0 ? 0 : shop.cartCount(uid)));
        d.put("stock", shop.stock(p));
        for (String k : new String[]{"is_express", "is_pick_up", "is_appointment"}) d.put(k, p.getString(k));
        d.put("pick_up_start_date", p.getString("pick_up_start_date"));
        d.put("pick_up_end_date", p.getString("pick_up_end_date"));
        d.put("make_appointment_price", Shop.money(dec(p.getString("make_appointment_price"))));
        d.put("product_description", p.getString("product_description"));
        JSONArray service = new JSONArray();
        for (Object name : p.getJSONArray("service")) service.add(AccountApi.one("name", name));
        d.put("service", service);
        List<JSONObject> reviews = reviews(pid, "total");
        JSONArray purchase = new JSONArray();
        for (JSONObject r : Shop.page(reviews, 1, 3)) purchase.add(review(r));
        d.put("purchase", purchase);
        d.put("fabulous", Shop.page(peopleOf("likes", pid), 1, 5));
        d.put("collection", Shop.page(peopleOf("collects", pid), 1, 5));
        return d;
    }

    private Object attr(Req q) {
        JSONObject p = product(q.need("product_id", "商品不存在"));
        JSONArray values = new JSONArray();
        for (Object o : p.getJSONArray("skus")) {
            JSONObject s = (JSONObject) o, v = new JSONObject(true);
            for (String k : new String[]{"sku", "price", "stock", "image", "unique"}) v.put(k, s.get(k));
            v.put("price", Shop.money(dec(s.getString("price"))));
            values.add(v);
        }
        JSONObject d = new JSONObject(true);
        d.put("attr", p.getJSONArray("attr"));
        d.put("attr_values", values);
        return d;
    }

    /** The days of the coming week and the hours of the product's daily window still ahead of now. */
    private Object pickUpDate(Req q) {
        JSONObject p = product(q.need("product_id", "商品不存在"));
        String start = p.getString("pick_up_start_date"), end = p.getString("pick_up_end_date");
        if (start == null || start.isEmpty()) start = "09:00";
        if (end == null || end.isEmpty()) end = "21:00";
        JSONArray ymd = new JSONArray(), his = new JSONArray();
        int from = minutes(start), to = minutes(end);
        for (int m = from; m <= to; m += 60) his.add(String.format("%02d:%02d", m / 60, m % 60));
        if (!his.contains(end)) his.add(end);
        Calendar c = Calendar.getInstance();
        int nowMinutes = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        if (nowMinutes >= to) c.add(Calendar.DAY_OF_MONTH, 1);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        for (int i = 0; i < p.getIntValue("pick_up_days"); i++, c.add(Calendar.DAY_OF_MONTH, 1)) ymd.add(f.format(c.getTime()));
        JSONObject d = new JSONObject(true);
        d.put("ymd", ymd);
        d.put("his", his);
        return d;
    }

    private static int minutes(String hhmm) {
        String[] a = hhmm.split(":");
        return Integer.parseInt(a[0].trim()) * 60 + Integer.parseInt(a[1].trim());
    }

    // ------------------------------------------------------------------------------------ likes, collections, people

    /** Likes (which also recommend the product into the user's space) and collections toggle. */
    private Object toggle(Req q, String table) {
        int uid = q.uid();
        JSONObject p = product(q.need("product_id", "商品不存在"));
        boolean on = setMark(table, uid, p.getIntValue("id"), shop.mark(table, uid, p.getIntValue("id")) == null);
        q.msg = table.equals("likes") ? (on ? "点赞成功" : "已取消点赞") : (on ? "收藏成功" : "已取消收藏");
        return AccountApi.one("status", on ? 1 : 0);
    }

    private boolean setMark(String table, int uid, int pid, boolean on) {
        JSONObject m = shop.mark(table, uid, pid);
        if (on && m == null) {
            m = new JSONObject();
            m.put("uid", uid);
            m.put("product_id", pid);
            m.put("add_time", now());
            shop.insert(table, m);
            if (table.equals("likes")) shop.relation(uid, pid, "recommend");
        } else if (!on && m != null) {
            shop.t(table).remove(m.getIntValue("id"));
            if (table.equals("likes"))
                shop.t("relations").values().removeIf(r -> r.getIntValue("uid") == uid && r.getIntValue("product_id") == pid
                        && "recommend".equals(r.getString("kind")) && r.getJSONArray("contract").isEmpty());
        }
        return on;
    }

    private boolean likesAll(int uid, int shopId) {
        List<JSONObject> ps = shop.where("products", p -> p.getIntValue("shop_id") == shopId);
        return uid != 0 && !ps.isEmpty() && ps.stream().allMatch(p -> shop.mark("likes", uid, p.getIntValue("id")) != null);
    }

    private Object likeShop(Req q) {
        int uid = q.uid(), type = q.num("type", 0);
        JSONObject s = shop.need("shops", q.need("shop_id", "店铺不存在"), "店铺不存在");
        if (type != 1 && type != 2) throw no("操作类型不正确");
        for (JSONObject p : shop.where("products", p -> p.getIntValue("shop_id") == s.getIntValue("id")))
            setMark("likes", uid, p.getIntValue("id"), type == 1);
        q.msg = type == 1 ? "点赞成功" : "已取消点赞";
        return AccountApi.one("type", likesAll(uid, s.getIntValue("id")) ? 1 : 2);
    }

    private List<JSONObject> peopleOf(String table, int pid) {
        List<JSONObject> out = new ArrayList<>();
        List<JSONObject> marks = shop.where(table, m -> m.getIntValue("product_id") == pid);
        marks.sort(Comparator.comparingLong((JSONObject m) -> m.getLongValue("add_time")).reversed());
        for (JSONObject m : marks) {
            JSONObject c = shop.card(m.getIntValue("uid"));
            c.put("add_time", m.getString("add_time"));
            out.add(c);
        }
        return out;
    }

    private Object people(String table, Req q) {
        return peopleOf(table, product(q.need("product_id", "商品不存在")).getIntValue("id"));
    }

    private Object buyers(Req q) {
        int pid = product(q.need("product_id", "商品不存在")).getIntValue("id");
        List<JSONObject> paid = shop.where("orders", o -> o.getLongValue("pay_time") > 0);
        paid.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue("pay_time")).reversed());
        JSONArray out = new JSONArray();
        for (JSONObject o : paid)
            for (Object l : o.getJSONArray("product_list"))
                if (((JSONObject) l).getIntValue("product_id") == pid) {
                    JSONObject c = shop.card(o.getIntValue("uid"));
                    c.put("add_time", o.getLongValue("pay_time"));
                    out.add(c);
                }
        return out;
    }

    // ------------------------------------------------------------------------------------ comments

    /** Reviews of a product, newest first: total | yes_image | top (8-10) | in (4-7) | bottom (2-3). */
    private List<JSONObject> reviews(int pid, String type) {
        List<JSONObject> rows = shop.where("reviews", r -> {
            int s = r.getIntValue("describe_score");
            if (r.getIntValue("product_id") != pid) return false;
            switch (type) {
                case "yes_image": return !r.getJSONArray("pics").isEmpty();
                case "top": return s >= 8;
                case "in": return s >= 4 && s < 8;
                case "bottom": return s < 4;
                default: return true;
            }
        });
        rows.sort(Comparator.comparingLong((JSONObject r) -> r.getLongValue("add_time")).reversed());
        return rows;
    }

    private JSONObject review(JSONObject r) {
        boolean anonymous = r.getIntValue("is_anonymous") == 1;
        JSONObject o = anonymous ? shop.card(0) : shop.card(r.getIntValue("uid"));
        if (anonymous) {
            o.put("nickname", "匿名用户");
            o.put("avatar", "/uploads/avatar/default.png");
        }
        o.put("add_time", r.getString("add_time"));
        o.put("describe_score", r.getString("describe_score"));
        o.put("comment", r.getString("comment"));
        o.put("pics", r.getJSONArray("pics"));
        return o;
    }

    private Object comments(Req q) {
        int pid = product(q.need("product_id", "商品不存在")).getIntValue("id");
        String type = q.str("type").isEmpty() ? "total" : q.str("type");
        JSONObject count = new JSONObject(true);
        count.put("total_count", reviews(pid, "total").size());
        count.put("yes_image_count", reviews(pid, "yes_image").size());
        count.put("top_count", reviews(pid, "top").size());
        count.put("in_count", reviews(pid, "in").size());
        count.put("bottom_coun", reviews(pid, "bottom").size());
        JSONArray rows = new JSONArray();
        for (JSONObject r : Shop.page(reviews(pid, type), q.num("page", 1), PAGE)) rows.add(review(r));
        JSONObject d = new JSONObject(true);
        d.put("count", count);
        d.put("data", rows);
        return d;
    }

    // ------------------------------------------------------------------------------------ search

    private void countSearch(String keyword, int searchType) {
        for (JSONObject s : shop.t("searches").values())
            if (s.getString("keyword").equals(keyword) && s.getIntValue("search_type") == searchType) {
                s.put("count", s.getIntValue("count") + 1);
                return;
            }
        JSONObject s = new JSONObject(true);
        s.put("keyword", keyword);
        s.put("count", 1);
        s.put("search_type", searchType);
        shop.insert("searches", s);
    }

    /** By keyword or category; type 1/2 price, 3/4 distance, 5/6 sales, 7/8 likes, 9/10 collections (odd = descending). */
    private Object search(Req q) {
        String keyword = q.str("keyword"), lng = q.str("lng"), lat = q.str("lat");
        int category = q.num("category_id", 0), type = q.num("type", 0), viewer = q.uidOrZero();
        if (!keyword.isEmpty() && q.num("page", 1) == 1) countSearch(keyword, 1);
        List<JSONObject> found = onSale(p -> (keyword.isEmpty() || p.getString("store_name").toLowerCase().contains(keyword.toLowerCase())
                || shopOf(p).getString("name").contains(keyword))
                && (category == 0 || shop.categoryPath(p.getIntValue("category_id")).contains(category)));
        Comparator<JSONObject> by;
        switch ((type + 1) / 2) {
            case 1: by = Comparator.comparing(CatalogApi::price); break;
            case 2: by = Comparator.comparingDouble(p -> Shop.km(lng, lat, shopOf(p))); break;
            case 3: by = Comparator.comparingInt(p -> p.getIntValue("sales")); break;
            case 4: by = Comparator.comparingInt(p -> shop.count("likes", p.getIntValue("id"))); break;
            case 5: by = Comparator.comparingInt(p -> shop.count("collects", p.getIntValue("id"))); break;
            default: by = Comparator.comparingInt(p -> -p.getIntValue("sales"));
        }
        found.sort(type >= 1 && type <= 10 && type % 2 == 1 ? by.reversed() : by);
        JSONArray out = new JSONArray();
        for (JSONObject p : Shop.page(found, q.num("page", 1), PAGE)) out.add(row(p, viewer, lng, lat));
        return out;
    }

    private Object hotSearch(Req q) {
        int type = q.num("search_type", 1);
        List<JSONObject> rows = shop.where("searches", s -> s.getIntValue("search_type") == type);
        rows.sort(Comparator.comparingInt((JSONObject s) -> s.getIntValue("count")).reversed());
        JSONArray out = new JSONArray();
        for (JSONObject s : Shop.page(rows, 1, 10)) {
            JSONObject o = new JSONObject(true);
            o.put("keyword", s.getString("keyword"));
            o.put("count", s.getIntValue("count"));
            out.add(o);
        }
        return out;
    }

    // ------------------------------------------------------------------------------------ nearby feed, dynamics, ads

    /** A post or ad as the feed lists read it (DynamicBean and the dynamic_list rows). */
    private JSONObject post(JSONObject p, String lng, String lat) {
        int uid = p.getIntValue("user_id");
        JSONObject u = shop.user(uid), s = shop.shopOf(uid), o = new JSONObject(true);
        o.put("id", p.getIntValue("id"));
        o.put("user_id", uid);
        o.put("shop_id", s == null ? "" : s.getString("id"));
        o.put("nickname", u.getString("nickname"));
        o.put("sex", u.getString("sex"));
        o.put("avatar", u.getString("avatar"));
        o.put("title", p.getString("title"));
        o.put("address", p.getString("address"));
        o.put("add_time", p.getString("add_time"));
        o.put("distance", Shop.distance(lng, lat, p));
        o.put("pics", p.getJSONArray("pics"));
        o.put("video_image", p.getString("video_image") == null ? "" : p.getString("video_image"));
        o.put("video_url", p.getString("video_url") == null ? "" : p.getString("video_url"));
        return o;
    }

    /** A shop or institution as a feed row. */
    private JSONObject shopRow(JSONObject s, String lng, String lat) {
        JSONObject owner = shop.user(s.getIntValue("uid")), o = new JSONObject(true);
        o.put("user_id", s.getIntValue("uid"));
        o.put("shop_id", s.getString("id"));
        o.put("nickname", s.getString("name"));
        o.put("sex", owner.getString("sex"));
        o.put("avatar", s.getString("head_portrait"));
        o.put("title", s.getString("corporate_name"));
        o.put("address", s.getString("address"));
        o.put("add_time", s.getString("add_time"));
        o.put("distance", Shop.distance(lng, lat, s));
        o.put("pics", s.getJSONArray("photo"));
        o.put("video_image", "");
        o.put("video_url", "");
        return o;
    }

    /** type 1 posts, 2 shops (personal and company), 3 institutions; nearest first; title filters. */
    private Object nearby(Req q) {
        String lng = q.str("lng"), lat = q.str("lat"), title = q.str("title");
        int type = q.num("type", 1);
        if (!title.isEmpty()) countSearch(title, 2);
        Comparator<JSONObject> near = Comparator.comparingDouble(x -> Shop.km(lng, lat, x));
        JSONArray dynamic = new JSONArray(), ads = new JSONArray();
        if (type == 1) {
            List<JSONObject> posts = shop.where("posts", p -> p.getString("title").contains(title));
            posts.sort(near.thenComparing(p -> -p.getLongValue("add_time")));
            for (JSONObject p : Shop.page(posts, q.num("page", 1), PAGE)) dynamic.add(post(p, lng, lat));
        } else {
            List<JSONObject> shops = shop.where("shops", s -> (type == 3) == (s.getIntValue("type") == 3)
                    && (s.getString("name").contains(title) || s.getString("corporate_name").contains(title)));
            shops.sort(near);
            for (JSONObject s : Shop.page(shops, q.num("page", 1), PAGE)) dynamic.add(shopRow(s, lng, lat));
        }
        List<JSONObject> nearAds = shop.where("ads", a -> a.getString("title").contains(title));
        nearAds.sort(near);
        for (JSONObject a : Shop.page(nearAds, 1, 5)) {
            JSONObject u = shop.user(a.getIntValue("user_id")), o = new JSONObject(true);
            o.put("id", a.getIntValue("id"));
            o.put("user_id", a.getIntValue("user_id"));
            o.put("avatar", u.getString("avatar"));
            o.put("nickname", u.getString("nickname"));
            o.put("title", a.getString("title"));
            ads.add(o);
        }
        JSONObject list = new JSONObject(true);
        list.put("advertisement", ads);
        list.put("dynamic", dynamic);
        return AccountApi.one("list", list);
    }

    /** A user's posts or ads, newest first, with the user's shop and chat id. */
    private Object posts(Req q, String table, String key) {
        int uid = q.str("user_id").isEmpty() ? q.uid() : q.num("user_id", 0);
        JSONObject u = shop.user(uid);
        if (u == null) throw no("用户不存在");
        List<JSONObject> rows = shop.where(table, p -> p.getIntValue("user_id") == uid);
        // within one second (add_time's unit) the later record is the newer one
        rows.sort(Comparator.comparingLong((JSONObject p) -> p.getLongValue("add_time")).thenComparingInt(p -> p.getIntValue("id")).reversed());
        JSONArray out = new JSONArray();
        for (JSONObject p : Shop.page(rows, q.num("page", 1), PAGE)) out.add(post(p, q.str("lng"), q.str("lat")));
        JSONObject s = shop.shopOf(uid), info = new JSONObject(true);
        info.put("shop_id", s == null ? 0 : s.getIntValue("id"));
        info.put("huanxin_id", u.getString("huanxin_id"));
        info.put("nickname", u.getString("nickname"));
        info.put("avatar", u.getString("avatar"));
        JSONObject d = new JSONObject(true);
        d.put(key, out);
        d.put("user_info", info);
        return d;
    }

    private Object publish(Req q, String table) {
        JSONObject p = new JSONObject(true);
        p.put("user_id", q.uid());
        p.put("title", q.need("title", "请输入标题"));
        p.put("pics", Shop.split(q.str("pics")));
        p.put("video_url", q.str("video_url"));
        p.put("video_image", q.str("video_image"));
        if (p.getJSONArray("pics").isEmpty() && p.getString("video_url").isEmpty() && table.equals("posts")) throw no("请上传图片或视频");
        try {
            p.put("lng", Double.parseDouble(q.str("lng")));
            p.put("lat", Double.parseDouble(q.str("lat")));
        } catch (NumberFormatException e) {
            throw no("无法获取位置信息");
        }
        p.put("address", q.str("address"));
        p.put("add_time", now());
        shop.insert(table, p);
        q.msg = "发布成功";
        return AccountApi.one("id", p.getIntValue("id"));
    }

    // ------------------------------------------------------------------------------------ shop pages and pick-up points

    private Object shopHome(Req q) {
        JSONObject s = shop.need("shops", q.need("shop_id", "店铺不存在"), "店铺不存在");
        JSONObject owner = shop.user(s.getIntValue("uid"));
        int viewer = q.uidOrZero(), sid = s.getIntValue("id");
        JSONObject d = new JSONObject(true);
        d.put("uid", s.getString("uid"));
        d.put("huanxin_id", owner.getString("huanxin_id"));
        for (String k : new String[]{"name", "corporate_name", "address", "business_hours", "head_portrait", "phone"}) d.put(k, s.getString(k));
        d.put("score", score(s));
        d.put("distance", Shop.distance(q.str("lng"), q.str("lat"), s));
        d.put("photo", s.getJSONArray("photo"));
        d.put("qrcode_path", "/uploads/qrcode/shop_" + sid + ".png");
        d.put("desc", Shop.escape(s.getString("desc")));
        d.put("all_like", likesAll(viewer, sid) ? 1 : 2);
        JSONArray rows = new JSONArray();
        for (JSONObject p : onSale(p -> p.getIntValue("shop_id") == sid)) rows.add(row(p, viewer, q.str("lng"), q.str("lat")));
        d.put("product_list", rows);
        return d;
    }

    /** The average (out of 5) of the seeded score and the shop ratings buyers gave with their reviews. */
    private String score(JSONObject s) {
        List<JSONObject> rated = shop.where("orders", o -> o.getIntValue("shop_id") == s.getIntValue("id") && o.containsKey("shop_score"));
        double sum = s.getDoubleValue("score");
        for (JSONObject o : rated) sum += o.getDoubleValue("shop_score");
        return String.format("%.1f", sum / (rated.size() + 1));
    }

    private JSONObject point(JSONObject s, JSONObject a, String idKey) {
        JSONObject o = new JSONObject(true);
        o.put(idKey, a.getIntValue("id"));
        o.put("shop_name", a.getString("shop_name") == null ? s.getString("name") : a.getString("shop_name"));
        o.put("phone", a.getString("phone") == null ? s.getString("phone") : a.getString("phone"));
        o.put("shop_address", a.getString("shop_address"));
        return o;
    }

    private Object pickUpPoints(Req q) {
        JSONObject s = shop.need("shops", q.need("shop_id", "店铺不存在"), "店铺不存在");
        JSONArray out = new JSONArray();
        for (Object a : s.getJSONArray("addresses")) out.add(point(s, (JSONObject) a, "shop_address_id"));
        return out;
    }

    private Object defaultPickUpPoint(Req q) {
        JSONObject s = shop.need("shops", q.need("shop_id", "店铺不存在"), "店铺不存在");
        JSONArray points = s.getJSONArray("addresses");
        if (points.isEmpty()) return null;
        JSONObject best = points.getJSONObject(0);
        for (Object a : points) if (((JSONObject) a).getIntValue("is_default") == 1) best = (JSONObject) a;
        return point(s, best, "id");
    }

    // ------------------------------------------------------------------------------------ spaces

    /** A user's space: "have" = products bought, "recommend" = products liked; others only see shared items. */
    private Object space(Req q, int uid, String kind, boolean others) {
        JSONObject u = shop.user(uid);
        if (u == null || u.getBooleanValue("cancelled")) throw no("用户不存在");
        int viewer = q.uidOrZero(), category = q.num("category_id", 0), type = q.num("shop_type", 0);
        List<JSONObject> rel = shop.where("relations", r -> r.getIntValue("uid") == uid && kind.equals(r.getString("kind"))
                && (!others || r.getIntValue("is_share") == 1));
        rel.sort(Comparator.comparingLong((JSONObject r) -> r.getLongValue("add_time")).reversed());
        JSONArray rows = new JSONArray();
        for (JSONObject r : rel) {
            JSONObject p = shop.get("products", r.getIntValue("product_id"));
            if (p == null || (type != 0 && shopOf(p).getIntValue("type") != type)) continue;
            if (category != 0 && !shop.categoryPath(p.getIntValue("category_id")).contains(category)) continue;
            int pid = p.getIntValue("id");
            JSONObject o = new JSONObject(true);
            o.put("id", pid);
            o.put("relation_id", r.getIntValue("id"));
            o.put("store_name", p.getString("store_name"));
            o.put("image", p.getString("image"));
            o.put("price", Shop.money(price(p)));
            o.put("add_time", r.getString("add_time"));
            o.put("sales", p.getIntValue("sales"));
            o.put("collection_num", shop.count("collects", pid));
            o.put("fabulous_num", shop.count("likes", pid));
            o.put("contract", r.getJSONArray("contract"));
            o.put("is_pay", kind.equals("have") || shop.relationExists(uid, pid, "have") ? 1 : 0);
            o.put("is_fabulous", flag("likes", viewer, pid).equals("1") ? 1 : 0);
            o.put("is_collection", flag("collects", viewer, pid).equals("1") ? 1 : 0);
            o.put("is_share", r.getIntValue("is_share"));
            o.put("profit", r.getDoubleValue("profit"));
            o.put("accident_profit", r.getDoubleValue("accident_profit"));
            rows.add(o);
        }
        JSONObject s = shop.shopOf(uid), info = new JSONObject(true);
        info.put("uid", uid);
        info.put("shop_id", s == null ? 0 : s.getIntValue("id"));
        info.put("avatar", u.getString("avatar"));
        info.put("nickname", u.getString("nickname"));
        info.put("company", u.getString("company") == null ? "" : u.getString("company"));
        info.put("huanxin_id", u.getString("huanxin_id"));
        JSONObject d = new JSONObject(true);
        d.put("user_info", info);
        d.put("product_list", rows);
        return d;
    }

    private Object share(Req q) {
        JSONObject r = shop.own("relations", q.need("relation_id", "商品不存在"), q.uid(), "只能分享自己空间里的商品");
        r.put("is_share", r.getIntValue("is_share") == 1 ? 0 : 1);
        q.msg = r.getIntValue("is_share") == 1 ? "已分享" : "已隐藏";
        return AccountApi.one("is_share", r.getIntValue("is_share"));
    }

    private Object contract(Req q) {
        JSONObject r = shop.own("relations", q.need("relation_id", "商品不存在"), q.uid(), "只能为自己的商品上传合同");
        JSONArray paths = Shop.split(q.need("contract", "请上传合同"));
        r.getJSONArray("contract").addAll(paths);
        q.msg = "合同上传成功";
        return AccountApi.one("contract", r.getJSONArray("contract"));
    }
}
