// Stand-in for the shop server's cart, order, payment, review and after-sale endpoints.
package shopstub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import shopstub.ShopServer.Handler;
import shopstub.ShopServer.Req;

import static shopstub.Shop.dec;
import static shopstub.Shop.money;
import static shopstub.Shop.now;
import static shopstub.ShopServer.no;

/**
 * order_type 1 delivery, 2 pick-up/in store (verify code), 3 appointment (deposit, then tail).
 * status -1 cancelled, 0 unpaid (type 3: deposit unpaid), 1 paid (type 1: to ship; type 3: tail unpaid),
 * 2 shipped (type 1) / to verify (type 2), 3 to review, 4 done. Lines: product_order_status 0 none,
 * 1 refund asked, 3 refunded, 4 refused.
 */
class OrderApi {
    private static final int PAGE = 10;
    private final Shop shop;

    OrderApi(Shop shop) {
        this.shop = shop;
        seedPastOrders();
    }

    void register(Map<String, Handler> r) {
        r.put("api/index/cart_list", this::cartList);
        r.put("api/index/add_cart", this::addCart);
        r.put("api/index/cart_number_save", this::cartNumber);
        r.put("api/index/cart_del", this::cartDel);
        r.put("api/index/order_add", this::orderAdd);
        r.put("api/index/order_batch_add", this::batchAdd);
        r.put("api/index/order_list", this::orderList);
        r.put("api/index/order_detail", q -> detail(order(q)));
        r.put("api/index/order_cancel", this::cancel);
        r.put("api/index/order_success", q -> step(q, 1, 2, "当前订单不可确认收货", "已确认收货"));
        r.put("api/index/confirm_use", q -> step(q, 2, 2, "当前订单不可确认消费", "已确认消费"));
        r.put("api/index/order_pay_entrance", this::payEntrance);
        r.put("api/index/order_balance_pay", this::balancePay);
        r.put("api/index/add_evaluate", this::evaluate);
        r.put("api/index/order_refund", this::refund);
        r.put("api/index/order_refund_revoke", this::revoke);
    }

    // ------------------------------------------------------------------------------------ cart

    private Object cartList(Req q) {
        int uid = q.uid();
        Map<Integer, JSONObject> byShop = new LinkedHashMap<>();
        List<JSONObject> lines = shop.where("carts", c -> c.getIntValue("uid") == uid);
        lines.sort(Comparator.comparingInt((JSONObject c) -> c.getIntValue("id")).reversed());
        for (JSONObject c : lines) {
            JSONObject p = shop.get("products", c.getIntValue("product_id")), s = shop.get("shops", p.getIntValue("shop_id"));
            JSONObject group = byShop.computeIfAbsent(s.getIntValue("id"), k -> {
                JSONObject g = new JSONObject(true);
                g.put("shop_id", s.getIntValue("id"));
                g.put("shop_name", s.getString("name"));
                g.put("shop_image", s.getString("head_portrait"));
                g.put("huanxin_id", shop.user(s.getIntValue("uid")).getString("huanxin_id"));
                g.put("product_list", new JSONArray());
                return g;
            });
            JSONObject sku = shop.sku(p, c.getString("unique")), o = new JSONObject(true);
            o.put("cart_id", c.getIntValue("id"));
            o.put("product_id", p.getIntValue("id"));
            o.put("cart_num", c.getIntValue("cart_num"));
            o.put("stock", sku.getIntValue("stock"));
            o.put("price", money(dec(sku.getString("price"))));
            o.put("postage", money(dec(p.getString("postage"))));
            o.put("store_name", p.getString("store_name"));
            o.put("sku", sku.getString("sku"));
            o.put("image", image(p, sku));
            o.put("is_show", p.getString("is_show"));
            o.put("product_attr_unique", sku.getString("unique"));
            group.getJSONArray("product_list").add(o);
        }
        return new ArrayList<>(byShop.values());
    }

    private static String image(JSONObject p, JSONObject sku) {
        String img = sku.getString("image");
        return img == null || img.isEmpty() ? p.getString("image") : img;
    }

    private JSONObject onSale(Object productId) {
        JSONObject p = shop.get("products", productId);
        if (p == null) throw no("商品不存在");
        if (p.getIntValue("is_show") != 1) throw no("商品已下架");
        return p;
    }

    private JSONObject sku(JSONObject p, String unique) {
        JSONObject s = shop.sku(p, unique);
        if (s == null) throw no("请选择商品规格");
        return s;
    }

    private Object addCart(Req q) {
        int uid = q.uid(), n = q.num("cart_num", 0);
        JSONObject p = onSale(q.need("product_id", "商品不存在"));
        if (!"1".equals(p.getString("is_express"))) throw no("该商品不支持配送，不能加入购物车");
        JSONObject sku = sku(p, q.str("product_attr_unique"));
        if (n < 1) throw no("购买数量不正确");
        JSONObject line = null;
        for (JSONObject c : shop.t("carts").values())
            if (c.getIntValue("uid") == uid && c.getIntValue("product_id") == p.getIntValue("id") && sku.getString("unique").equals(c.getString("unique"))) line = c;
        int total = n + (line == null ? 0 : line.getIntValue("cart_num"));
        if (total > sku.getIntValue("stock")) throw no("库存不足");
        if (line == null) {
            line = new JSONObject();
            line.put("uid", uid);
            line.put("product_id", p.getIntValue("id"));
            line.put("unique", sku.getString("unique"));
            shop.insert("carts", line);
        }
        line.put("cart_num", total);
        q.msg = "加入购物车成功";
        return AccountApi.one("cart_id", line.getIntValue("id"));
    }

    private Object cartNumber(Req q) {
        int uid = q.uid(), n = q.num("number", 0);
        JSONObject line = shop.own("carts", q.need("cart_id", "购物车商品不存在"), uid, "购物车商品不存在");
        JSONObject p = shop.get("products", line.getIntValue("product_id"));
        // the app sends the product's first spec's unique for any line: only the count changes, the line keeps its spec
        JSONObject sku = sku(p, line.getString("unique"));
        if (n < 1) throw no("购买数量不正确");
        if (n > sku.getIntValue("stock")) throw no("库存不足");
        line.put("cart_num", n);
        q.msg = "修改成功";
        return null;
    }

    private Object cartDel(Req q) {
        int uid = q.uid(), removed = 0;
        for (Object id : Shop.split(q.str("cart_id"))) {
            JSONObject line = shop.get("carts", id);
            if (line != null && line.getIntValue("uid") == uid) {
                shop.t("carts").remove(line.getIntValue("id"));
                removed++;
            }
        }
        if (removed == 0) throw no("请选择要删除的商品");
        q.msg = "删除成功";
        return null;
    }

    // ------------------------------------------------------------------------------------ placing orders

    private String newParent(int uid) {
        JSONObject p = new JSONObject();
        p.put("uid", uid);
        return String.valueOf(10000 + shop.insert("parents", p).getIntValue("id"));
    }

    private JSONObject newOrder(int uid, JSONObject s, int type, String parent, String mark, long time) {
        JSONObject o = new JSONObject(true);
        o.put("uid", uid);
        o.put("parent_order_id", parent);
        o.put("shop_id", s.getIntValue("id"));
        o.put("order_type", type);
        o.put("status", 0);
        o.put("add_time", time);
        o.put("pay_end_time", time + Shop.PAY_SECONDS);
        o.put("mark", mark);
        o.put("shop_address", s.getString("address"));
        o.put("write_off_phone", s.getString("phone"));
        o.put("product_list", new JSONArray());
        shop.insert("orders", o);
        o.put("order_code", new SimpleDateFormat("yyyyMMdd").format(new Date(time * 1000)) + String.format("%06d", o.getIntValue("id")));
        return o;
    }

    /** Adds n of a SKU to the order, taking it from stock. */
    private void addLine(JSONObject o, JSONObject p, JSONObject sku, int n) {
        if (n < 1) throw no("购买数量不正确");
        if (n > sku.getIntValue("stock")) throw no("商品「" + p.getString("store_name") + "」库存不足");
        sku.put("stock", sku.getIntValue("stock") - n);
        JSONObject l = new JSONObject(true);
        l.put("order_id", o.getIntValue("id"));
        l.put("product_id", p.getIntValue("id"));
        l.put("image", image(p, sku));
        l.put("store_name", p.getString("store_name"));
        l.put("sku", sku.getString("sku"));
        l.put("unique", sku.getString("unique"));
        l.put("price", money(dec(sku.getString("price"))));
        l.put("number", n);
        l.put("product_order_status", 0);
        l.put("end_time", "");
        l.put("product_order_id", shop.insert("lines", l).getIntValue("id"));
        o.getJSONArray("product_list").add(l);
    }

    /** Goods total, postage and what is paid (type 3: deposit now, the rest later). */
    private void total(JSONObject o, BigDecimal postage, BigDecimal depositPerUnit) {
        BigDecimal goods = BigDecimal.ZERO;
        int units = 0;
        for (Object x : o.getJSONArray("product_list")) {
            JSONObject l = (JSONObject) x;
            goods = goods.add(dec(l.getString("price")).multiply(BigDecimal.valueOf(l.getIntValue("number"))));
            units += l.getIntValue("number");
        }
        BigDecimal pay = goods.add(postage);
        o.put("total_price", money(goods));
        o.put("total_postage", money(postage));
        o.put("pay_price", money(pay));
        if (o.getIntValue("order_type") == 3) {
            BigDecimal deposit = depositPerUnit.multiply(BigDecimal.valueOf(units)).min(pay);
            o.put("make_appointment_price", money(deposit));
            o.put("make_appointment_tail_price", money(pay.subtract(deposit)));
        } else {
            o.put("make_appointment_price", "");
            o.put("make_appointment_tail_price", "");
        }
    }

    private void shipTo(JSONObject o, int uid, String addressId) {
        JSONObject a = shop.get("addresses", addressId);
        if (a == null || a.getIntValue("uid") != uid) throw no("请先选择收货地址");
        o.put("real_name", a.getString("real_name"));
        o.put("user_phone", a.getString("phone"));
        o.put("user_address", a.getString("province") + a.getString("city") + a.getString("district") + a.getString("detail"));
    }

    private Object orderAdd(Req q) {
        int uid = q.uid(), type = q.num("order_type", 0), n = q.num("number", 0);
        JSONObject p = onSale(q.need("product_id", "商品不存在")), s = shop.get("shops", p.getIntValue("shop_id"));
        String[] modes = {"", "is_express", "is_pick_up", "is_appointment"}, names = {"", "配送", "自取", "预约"};
        if (type < 1 || type > 3) throw no("请选择交易方式");
        if (!"1".equals(p.getString(modes[type]))) throw no("该商品不支持" + names[type]);
        JSONObject sku = sku(p, q.str("attr_unique"));
        JSONObject o = newOrder(uid, s, type, newParent(uid), q.str("mark"), now());
        try {
            if (type == 1) shipTo(o, uid, q.str("address_id"));
            if (type == 2) {
                JSONObject point = null;
                for (Object a : s.getJSONArray("addresses"))
                    if (((JSONObject) a).getString("id").equals(q.str("shop_address_id"))) point = (JSONObject) a;
                if (point == null) throw no("请先选择自提门店");
                o.put("shop_address", point.getString("shop_address"));
                o.put("write_off_phone", point.getString("phone") == null ? s.getString("phone") : point.getString("phone"));
            }
            if (type == 3) {
                JSONObject a = shop.get("appointees", q.str("address_id"));
                if (a == null || a.getIntValue("uid") != uid) throw no("请先选择预约人");
                o.put("real_name", a.getString("name"));
                o.put("user_phone", a.getString("phone"));
            }
            o.put("start_date", q.str("start_date"));
            o.put("end_date", q.str("end_date"));
            addLine(o, p, sku, n);
        } catch (ShopServer.Refusal f) {
            shop.t("orders").remove(o.getIntValue("id"));
            throw f;
        }
        total(o, type == 1 ? dec(p.getString("postage")) : BigDecimal.ZERO, dec(p.getString("make_appointment_price")));
        BigDecimal due = due(o);
        if (due.compareTo(new BigDecimal("0.01")) < 0) paid(o, now());
        q.msg = "下单成功";
        JSONObject d = new JSONObject(true);
        d.put("parent_order_id", o.getString("parent_order_id"));
        d.put("order_id", o.getIntValue("id"));
        d.put("price", money(due));
        return d;
    }

    /** One delivery order per shop from the chosen cart lines, under one parent order. */
    private Object batchAdd(Req q) {
        int uid = q.uid();
        Map<Integer, List<JSONObject>> byShop = new TreeMap<>();
        for (Object id : Shop.split(q.str("cart_ids"))) {
            JSONObject c = shop.own("carts", id, uid, "购物车商品不存在");
            JSONObject p = onSale(c.getIntValue("product_id"));
            if (!"1".equals(p.getString("is_express"))) throw no("商品「" + p.getString("store_name") + "」不支持配送");
            JSONObject sku = sku(p, c.getString("unique"));
            if (c.getIntValue("cart_num") > sku.getIntValue("stock")) throw no("商品「" + p.getString("store_name") + "」库存不足");
            byShop.computeIfAbsent(p.getIntValue("shop_id"), k -> new ArrayList<>()).add(c);
        }
        if (byShop.isEmpty()) throw no("请选择要结算的商品");
        JSONObject address = shop.get("addresses", q.str("address_id"));
        if (address == null || address.getIntValue("uid") != uid) throw no("请先选择收货地址");
        String parent = newParent(uid);
        BigDecimal due = BigDecimal.ZERO;
        for (Map.Entry<Integer, List<JSONObject>> e : byShop.entrySet()) {
            JSONObject o = newOrder(uid, shop.get("shops", e.getKey()), 1, parent, q.str("mark[" + e.getKey() + "]"), now());
            shipTo(o, uid, q.str("address_id"));
            // postage: the shop's first line as the cart lists it (newest first), as the checkout shows and charges
            BigDecimal postage = BigDecimal.ZERO;
            int first = 0;
            for (JSONObject c : e.getValue()) {
                JSONObject p = shop.get("products", c.getIntValue("product_id"));
                addLine(o, p, shop.sku(p, c.getString("unique")), c.getIntValue("cart_num"));
                if (c.getIntValue("id") > first) {
                    first = c.getIntValue("id");
                    postage = dec(p.getString("postage"));
                }
                shop.t("carts").remove(c.getIntValue("id"));
            }
            total(o, postage, BigDecimal.ZERO);
            due = due.add(due(o));
        }
        q.msg = "下单成功";
        JSONObject d = new JSONObject(true);
        d.put("parent_order_id", parent);
        d.put("price", money(due));
        return d;
    }

    // ------------------------------------------------------------------------------------ viewing orders

    private JSONObject order(Req q) {
        return shop.own("orders", q.need("order_id", "订单不存在"), q.uid(), "订单不存在");
    }

    private Object orderList(Req q) {
        int uid = q.uid(), type = q.num("order_type", 0), status = q.num("order_status", 10000);
        List<JSONObject> rows = shop.where("orders", o -> o.getIntValue("uid") == uid && (type == 0 || o.getIntValue("order_type") == type)
                && (status == 10000 || o.getIntValue("status") == status));
        rows.sort(Comparator.comparingInt((JSONObject o) -> o.getIntValue("id")).reversed());
        JSONArray out = new JSONArray();
        for (JSONObject o : Shop.page(rows, q.num("page", 1), PAGE)) {
            JSONObject s = shop.get("shops", o.getIntValue("shop_id")), r = new JSONObject(true);
            r.put("order_id", o.getString("id"));
            r.put("parent_order_id", o.getString("parent_order_id"));
            r.put("order_type", o.getString("order_type"));
            r.put("status", o.getString("status"));
            r.put("shop_name", s.getString("name"));
            r.put("shop_image", s.getString("head_portrait"));
            // what the pay button hands the pay screen: what is due now (an appointment's deposit, then its tail)
            r.put("total_price", due(o) == null ? o.getString("pay_price") : money(due(o)));
            r.put("verify_code", o.getIntValue("status") > 0 && o.containsKey("verify_code") ? o.getString("verify_code") : "");
            r.put("write_off_shop_address", o.getString("shop_address"));
            r.put("write_off_phone", o.getString("write_off_phone"));
            r.put("make_appointment_price", o.getString("make_appointment_price"));
            r.put("make_appointment_tail_price", o.getString("make_appointment_tail_price"));
            r.put("product_list", o.getJSONArray("product_list"));
            out.add(r);
        }
        return out;
    }

    private Object detail(JSONObject o) {
        JSONObject s = shop.get("shops", o.getIntValue("shop_id")), owner = shop.user(s.getIntValue("uid"));
        JSONObject d = new JSONObject(true);
        for (Map.Entry<String, Object> e : o.entrySet())
            if (!e.getKey().equals("uid") && !e.getKey().equals("product_list")) d.put(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
        d.put("order_id", o.getString("id"));
        d.put("shop_name", s.getString("name"));
        d.put("shop_image", s.getString("head_portrait"));
        d.put("shop_phone", o.getString("write_off_phone"));
        d.put("shop_real_name", owner.getString("nickname")); // the app shows it when real_name is absent (pick-up orders)
        for (String k : new String[]{"pay_time", "cancel_time", "deliver_time", "receiving_time", "verify_code", "user_phone", "user_address", "start_date", "end_date"})
            d.putIfAbsent(k, "");
        if (o.getIntValue("status") == 0) d.put("verify_code", "");
        d.put("product_list", o.getJSONArray("product_list"));
        return d;
    }

    private Object cancel(Req q) {
        JSONObject o = order(q);
        if (o.getIntValue("status") != 0) throw no("当前订单不可取消");
        shop.cancel(o, now());
        q.msg = "订单已取消";
        return null;
    }

    /** Receipt (type 1, shipped) or in-store use (type 2, paid): on to "to review". */
    private Object step(Req q, int type, int from, String refusal, String done) {
        JSONObject o = order(q);
        if (o.getIntValue("order_type") != type || o.getIntValue("status") != from) throw no(refusal);
        o.put("status", 3);
        o.put("receiving_time", String.valueOf(now()));
        q.msg = done;
        return null;
    }

    // ------------------------------------------------------------------------------------ paying

    /** What is due now: the whole price, or for appointments the deposit and later the tail; null = nothing. */
    private BigDecimal due(JSONObject o) {
        int st = o.getIntValue("status"), type = o.getIntValue("order_type");
        if (st == 0) return dec(type == 3 ? o.getString("make_appointment_price") : o.getString("pay_price"));
        if (st == 1 && type == 3) return dec(o.getString("make_appointment_tail_price"));
        return null;
    }

    /** The order's current stage is paid: type 1 to ship, type 2 to verify (with a code), type 3 deposit → tail → to review. */
    void paid(JSONObject o, long time) {
        int st = o.getIntValue("status"), type = o.getIntValue("order_type");
        if (st == 1) {
            o.put("status", 3);
            o.put("tail_pay_time", time);
            return;
        }
        o.put("pay_time", time);
        o.put("status", type == 2 ? 2 : type == 3 && dec(o.getString("make_appointment_tail_price")).signum() == 0 ? 3 : 1);
        if (type == 2) o.put("verify_code", String.format("%08d", shop.random.nextInt(100000000)));
        for (Object x : o.getJSONArray("product_list")) {
            JSONObject l = (JSONObject) x, p = shop.get("products", l.getIntValue("product_id"));
            p.put("sales", p.getIntValue("sales") + l.getIntValue("number"));
            shop.relation(o.getIntValue("uid"), p.getIntValue("id"), "have");
        }
    }

    private Object payEntrance(Req q) {
        int uid = q.uid(), type = q.num("pay_type", 0);
        String parent = q.need("parent_order_id", "订单不存在");
        List<JSONObject> orders = shop.where("orders", o -> o.getIntValue("uid") == uid && parent.equals(o.getString("parent_order_id")));
        if (orders.isEmpty()) throw no("订单不存在");
        BigDecimal sum = BigDecimal.ZERO;
        JSONObject stages = new JSONObject();
        for (JSONObject o : orders) {
            BigDecimal d = due(o);
            if (d == null) continue;
            sum = sum.add(d);
            stages.put(o.getString("id"), o.getIntValue("status"));
        }
        if (stages.isEmpty()) throw no("订单已支付或已取消");
        JSONObject p = shop.pay.open(uid, "order", sum, "订单" + parent, type);
        p.put("parent_order_id", parent);
        p.put("stages", stages);
        return shop.pay.params(p);
    }

    private Object balancePay(Req q) {
        int uid = q.uid();
        JSONObject p = shop.pay.byTradeNo(q.need("out_trade_no", "支付单不存在"), uid);
        if (p.getBooleanValue("paid")) throw no("订单已支付");
        if (!"order".equals(p.getString("kind"))) throw no("支付单不存在");
        JSONObject u = shop.user(uid);
        shop.checkFundPassword(u, q.str("money_pwd"));
        List<JSONObject> orders = new ArrayList<>();
        for (Map.Entry<String, Object> e : p.getJSONObject("stages").entrySet()) {
            JSONObject o = shop.get("orders", e.getKey());
            if (o.getIntValue("status") != (Integer) e.getValue()) throw no("订单状态已变化，请重新下单支付");
            orders.add(o);
        }
        BigDecimal amount = dec(p.getString("amount"));
        if (dec(u.getString("now_money")).compareTo(amount) < 0) throw no("余额不足");
        shop.credit(uid, amount.negate(), "订单支付", "余额支付订单" + p.getString("parent_order_id"));
        long now = now();
        for (JSONObject o : orders) paid(o, now);
        p.put("paid", true);
        q.msg = "支付成功";
        return null;
    }

    // ------------------------------------------------------------------------------------ reviews and after-sale

    private static final Pattern EVALUATE = Pattern.compile("product_evaluate\\[(\\d+)]\\[(\\w+)]");

    private Object evaluate(Req q) {
        JSONObject o = order(q);
        if (o.getIntValue("status") != 3) throw no("该订单不可评价");
        Map<String, JSONObject> rows = new TreeMap<>();
        for (Map.Entry<String, String> e : q.params.entrySet()) {
            Matcher m = EVALUATE.matcher(e.getKey());
            if (m.matches()) rows.computeIfAbsent(m.group(1), k -> new JSONObject()).put(m.group(2), e.getValue());
        }
        List<JSONObject> reviews = new ArrayList<>();
        for (JSONObject row : rows.values()) {
            JSONObject line = shop.get("lines", row.getString("product_order_id"));
            if (line == null || line.getIntValue("order_id") != o.getIntValue("id")) throw no("评价的商品不属于该订单");
            reviews.add(review(o.getIntValue("uid"), line, score(row.getString("describe_score")), row.getString("comment"),
                    Shop.split(row.getString("pics") == null ? "" : row.getString("pics")), row.getIntValue("is_anonymous"), now()));
        }
        if (reviews.isEmpty()) throw no("请对商品进行评价");
        for (JSONObject r : reviews) shop.insert("reviews", r);
        double shopScore = (score(q.str("deliver_score")) + score(q.str("attitude_score")) + score(q.str("logistics_score"))) / 6.0;
        o.put("shop_score", Math.round(shopScore * 10) / 10.0);
        o.put("status", 4);
        q.msg = "评价成功";
        return null;
    }

    /** Stars × 2 as the app sends it ("8.0") → an integer 2..10. */
    private static int score(String s) {
        try {
            return (int) Math.max(2, Math.min(10, Math.round(Double.parseDouble(s))));
        } catch (RuntimeException e) {
            return 10;
        }
    }

    private JSONObject review(int uid, JSONObject line, int score, String comment, JSONArray pics, int anonymous, long time) {
        JSONObject r = new JSONObject(true);
        r.put("uid", uid);
        r.put("product_id", line.getIntValue("product_id"));
        r.put("product_order_id", line.getIntValue("id"));
        r.put("describe_score", score);
        r.put("comment", comment == null || comment.trim().isEmpty() ? "用户未填写评价内容" : comment.trim());
        r.put("pics", pics);
        r.put("is_anonymous", anonymous);
        r.put("add_time", time);
        return r;
    }

    private JSONObject line(Req q) {
        JSONObject l = shop.get("lines", q.need("product_order_id", "订单商品不存在"));
        JSONObject o = l == null ? null : shop.get("orders", l.getIntValue("order_id"));
        if (o == null || o.getIntValue("uid") != q.uid()) throw no("订单商品不存在");
        return l;
    }

    private Object refund(Req q) {
        JSONObject l = line(q), o = shop.get("orders", l.getIntValue("order_id"));
        int st = o.getIntValue("status"), ps = l.getIntValue("product_order_status");
        if (st != 1 && st != 2) throw no("当前订单不可申请售后");
        if (ps != 0 && ps != 4) throw no("该商品已申请售后");
        String reason = q.need("reason", "请选择退款原因"), type = q.str("refund_type");
        if (!type.equals("1") && !type.equals("2")) throw no("请选择售后类型");
        l.put("product_order_status", 1);
        l.put("refund_reason", reason);
        l.put("refund_type", type);
        l.put("refund_goods_status", q.str("goods_status"));
        l.put("refund_remark", q.str("remark"));
        l.put("refund_pics", Shop.split(q.str("refund_pics")));
        l.put("refund_time", String.valueOf(now()));
        l.put("end_time", String.valueOf(now() + 7 * 86400));
        q.msg = "申请成功";
        return null;
    }

    private Object revoke(Req q) {
        JSONObject l = line(q);
        int ps = l.getIntValue("product_order_status");
        if (ps != 1 && ps != 2) throw no("当前售后不可撤销");
        l.put("product_order_status", 0);
        l.put("end_time", "");
        q.msg = "已撤销申请";
        return null;
    }

    // ------------------------------------------------------------------------------------ seed

    /** Past purchases from data.json, placed, paid, received and reviewed through the same steps as live ones. */
    private void seedPastOrders() {
        JSONArray past = shop.data.getJSONArray("past_orders");
        if (past == null) return;
        for (int i = 0; i < past.size(); i++) {
            JSONObject seed = past.getJSONObject(i);
            JSONObject p = shop.get("products", seed.getIntValue("product_id")), s = shop.get("shops", p.getIntValue("shop_id"));
            long time = now() - seed.getLongValue("days_ago") * 86400;
            JSONObject o = newOrder(seed.getIntValue("uid"), s, 1, newParent(seed.getIntValue("uid")), "", time);
            addLine(o, p, shop.sku(p, ""), seed.getIntValue("number"));
            total(o, dec(p.getString("postage")), BigDecimal.ZERO);
            paid(o, time);
            o.put("status", 4);
            o.put("deliver_time", String.valueOf(time + 3600));
            o.put("receiving_time", String.valueOf(time + 86400));
            if (seed.containsKey("score")) {
                JSONObject line = o.getJSONArray("product_list").getJSONObject(0);
                shop.insert("reviews", review(seed.getIntValue("uid"), line, seed.getIntValue("score"), seed.getString("comment"),
                        seed.getJSONArray("pics") == null ? new JSONArray() : seed.getJSONArray("pics"), seed.getIntValue("anonymous"), time + 86400));
            }
        }
    }
}
