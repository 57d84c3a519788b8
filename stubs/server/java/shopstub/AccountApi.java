// Stand-in for the shop server's account, profile, address, wallet, VIP, upload, page and seller-application endpoints.
package shopstub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import shopstub.ShopServer.Handler;
import shopstub.ShopServer.Part;
import shopstub.ShopServer.Req;

import static shopstub.Shop.dec;
import static shopstub.Shop.money;
import static shopstub.Shop.now;
import static shopstub.ShopServer.no;

class AccountApi {
    private final Shop shop;

    AccountApi(Shop shop) {
        this.shop = shop;
    }

    void register(Map<String, Handler> r) {
        r.put("api/register/verify", this::verify);
        r.put("api/register", this::regin);
        r.put("api/register/reset", this::reset);
        r.put("api/register/reset_pwd", this::resetPwd);
        r.put("api/login", this::login);
        r.put("api/index/user_cancelled", this::cancelAccount);
        r.put("api/user/my", this::my);
        r.put("api/user/userData", this::userData);
        r.put("api/user/userDataEdit", this::userDataEdit);
        r.put("api/user/userPasswordEdit", this::passwordEdit);
        r.put("api/user/userMoneyPasswordEdit", this::moneyPasswordEdit);
        r.put("api/user/invitation", this::invitation);
        r.put("api/user/get_now_money", q -> one("now_money", shop.user(q.uid()).getString("now_money")));
        r.put("api/index/get_setting", q -> one("vip_price", shop.settings.getString("vip_price")));
        r.put("api/index/vip_pay", this::vipPay);
        r.put("api/index/vip_balance_pay", this::vipBalancePay);
        r.put("api/index/recharge_pay", this::rechargePay);
        r.put("api/index/my_wallet", this::wallet);
        r.put("api/index/get_bank", this::getBank);
        r.put("api/index/add_bank", this::addBank);
        r.put("api/index/Withdrawal", this::withdraw);
        r.put("api/address/list", q -> list("addresses", q.uid()));
        r.put("api/address/edit", this::addressEdit);
        r.put("api/address/del", q -> del("addresses", q));
        r.put("api/address/default", q -> byDefault("addresses", q.uid()));
        r.put("api/appointment/list", q -> list("appointees", q.uid()));
        r.put("api/appointment/edit", this::appointmentEdit);
        r.put("api/appointment/del", q -> del("appointees", q));
        r.put("api/appointment/default", q -> byDefault("appointees", q.uid()));
        r.put("api/upload", q -> upload(q, "image", false));
        r.put("api/upload_video", q -> upload(q, "video", false));
        r.put("api/uploads", q -> upload(q, "image", true));
        for (String page : new String[]{"privacy2", "use_agreement", "about_us"}) r.put("api/index/" + page, q -> shop.server.page(page));
        r.put("api/shop/shop_pening", this::sellerApplication);
    }

    static JSONObject one(String key, Object value) {
        JSONObject o = new JSONObject();
        o.put(key, value);
        return o;
    }

    // ------------------------------------------------------------------------------------ account

    private Object verify(Req q) {
        String phone = q.need("phone", "请输入手机号"), type = q.str("type");
        if (!Shop.isPhone(phone)) throw no("手机号格式不正确");
        if (type.equals("register")) {
            if (shop.userByPhone(phone) != null) throw no("该手机号已注册");
        } else if (type.equals("reset") || type.equals("edit_password")) {
            if (shop.userByPhone(phone) == null) throw no("该手机号未注册");
        } else throw no("验证码类型错误");
        shop.sendCode(type, phone);
        q.msg = "验证码已发送";
        return null;
    }

    private Object regin(Req q) {
        String phone = q.need("account", "请输入手机号");
        String password = q.need("password", "请输入密码"), captcha = q.need("captcha", "请输入验证码");
        String fund = q.need("money_password", "请输入资金密码"), spread = q.str("spread");
        if (!Shop.isPhone(phone)) throw no("手机号格式不正确");
        if (password.length() < 6) throw no("密码不能少于6位");
        if (shop.userByPhone(phone) != null) throw no("该手机号已注册");
        JSONObject inviter = null;
        if (!spread.isEmpty()) {
            for (JSONObject u : shop.t("users").values()) if (spread.equals(u.getString("invite_code"))) inviter = u;
            if (inviter == null) throw no("邀请码无效");
        }
        shop.useCode("register", phone, captcha);
        JSONObject u = new JSONObject();
        u.put("phone", phone);
        u.put("password", password);
        u.put("money_password", fund);
        u.put("nickname", "用户" + phone.substring(7));
        u.put("avatar", "/uploads/avatar/default.png");
        u.put("sex", "1");
        u.put("now_money", "0.00");
        u.put("cumulative_profit", "0.00");
        u.put("user_type", q.num("user_type", 1));
        u.put("spread_uid", inviter == null ? 0 : inviter.getIntValue("id"));
        u.put("add_time", now());
        shop.insert("users", u);
        u.put("invite_code", String.format("%06d", 100000 + u.getIntValue("id") * 7919 % 900000));
        u.put("huanxin_id", "hx" + phone);
        q.msg = "注册成功";
        return session(u);
    }

    private Object reset(Req q) {
        String phone = q.need("account", "请输入手机号"), captcha = q.need("captcha", "请输入验证码");
        if (shop.userByPhone(phone) == null) throw no("该手机号未注册");
        shop.useCode("reset", phone, captcha);
        shop.resetPassed.put(phone, now() + Shop.CODE_SECONDS);
        q.msg = "验证成功";
        return null;
    }

    private Object resetPwd(Req q) {
        String phone = q.need("account", "请输入手机号"), pwd = q.need("password", "请输入新密码");
        if (!pwd.equals(q.str("re_password"))) throw no("两次输入的密码不一致");
        if (pwd.length() < 6) throw no("密码不能少于6位");
        Long until = shop.resetPassed.remove(phone);
        JSONObject u = shop.userByPhone(phone);
        if (until == null || until < now() || u == null) throw no("请先完成验证码验证");
        u.put("password", pwd);
        q.msg = "密码重置成功";
        return null;
    }

    private Object login(Req q) {
        String phone = q.str("account").isEmpty() ? q.str("phone") : q.str("account");
        if (phone.isEmpty()) throw no("请输入手机号");
        String pwd = q.need("password", "请输入密码");
        JSONObject u = shop.userByPhone(phone);
        if (u == null || !pwd.equals(u.getString("password"))) throw no("账号或密码错误");
        q.msg = "登录成功";
        return session(u);
    }

    private JSONObject session(JSONObject u) {
        JSONObject s = new JSONObject(true);
        s.put("token", shop.login(u));
        s.put("uid", u.getString("id"));
        s.put("user_id", u.getString("id"));
        s.put("phone", u.getString("phone"));
        s.put("nickname", u.getString("nickname"));
        s.put("avatar", u.getString("avatar"));
        s.put("huanxin_id", u.getString("huanxin_id"));
        return s;
    }

    private Object cancelAccount(Req q) {
        int uid = q.uid();
        shop.user(uid).put("cancelled", true);
        shop.tokens.values().removeIf(id -> id == uid);
        q.msg = "账号已注销";
        return null;
    }

    // ------------------------------------------------------------------------------------ profile

    private Object my(Req q) {
        int uid = q.uid();
        JSONObject u = shop.user(uid);
        int pay = 0, deliver = 0, receive = 0, refunds = 0;
        for (JSONObject o : shop.where("orders", o -> o.getIntValue("uid") == uid)) {
            int st = o.getIntValue("status"), type = o.getIntValue("order_type");
            if (st == 0) pay++;
            if (type == 1 && st == 1) deliver++;
            if (type == 1 && st == 2) receive++;
            for (Object l : o.getJSONArray("product_list")) {
                int ps = ((JSONObject) l).getIntValue("product_order_status");
                if (ps == 1 || ps == 2) refunds++;
            }
        }
        JSONObject d = new JSONObject(true);
        d.put("stay_pay_count", String.valueOf(pay));
        d.put("stay_deliver_count", String.valueOf(deliver));
        d.put("stay_receiving_count", String.valueOf(receive));
        d.put("refund_count", String.valueOf(refunds));
        d.put("cart_count", String.valueOf(shop.cartCount(uid)));
        JSONObject user = new JSONObject(true);
        user.put("cumulative_profit", u.getString("cumulative_profit"));
        user.put("space_heat", String.valueOf(shop.where("relations", r -> r.getIntValue("uid") == uid && r.getIntValue("is_share") == 1).size()));
        user.put("now_money", u.getString("now_money"));
        user.put("qrcode_path", "/uploads/qrcode/user_" + uid + ".png");
        user.put("nickname", u.getString("nickname"));
        user.put("phone", u.getString("phone"));
        user.put("avatar", u.getString("avatar"));
        JSONObject own = shop.shopOf(uid);
        user.put("shop_id", own == null ? 0 : own.getIntValue("id"));
        boolean vip = u.getLongValue("vip_end") > now();
        user.put("is_vip", vip ? "1" : "0");
        user.put("vip_end", vip ? u.getString("vip_end") : "0");
        d.put("user", user);
        return d;
    }

    private Object userData(Req q) {
        JSONObject u = shop.user(q.uid()), d = new JSONObject(true);
        for (String k : new String[]{"avatar", "phone", "nickname", "sex", "belonging", "industry", "occupation", "company"})
            d.put(k, u.getString(k) == null ? "" : u.getString(k));
        return d;
    }

    private Object userDataEdit(Req q) {
        JSONObject u = shop.user(q.uid());
        boolean any = false;
        for (String k : new String[]{"avatar", "nickname", "sex", "company", "phone", "belonging", "industry", "occupation"}) {
            if (!q.params.containsKey(k)) continue;
            String v = q.str(k);
            if (k.equals("nickname") && v.isEmpty()) throw no("昵称不能为空");
            if (k.equals("sex") && !v.matches("[12]")) throw no("性别不正确");
            if (k.equals("avatar") && v.isEmpty()) throw no("请上传头像");
            if (k.equals("phone")) {
                if (!Shop.isPhone(v)) throw no("手机号格式不正确");
                JSONObject other = shop.userByPhone(v);
                if (other != null && other != u) throw no("该手机号已被使用");
            }
            u.put(k, v);
            any = true;
        }
        if (!any) throw no("没有要修改的资料");
        q.msg = "修改成功";
        return null;
    }

    private Object passwordEdit(Req q) {
        JSONObject u = shop.user(q.uid());
        String old = q.need("initial_password", "请输入原密码"), pwd = q.need("new_password", "请输入新密码");
        if (!old.equals(u.getString("password"))) throw no("原密码错误");
        if (pwd.length() < 6) throw no("密码不能少于6位");
        u.put("password", pwd);
        q.msg = "修改成功";
        return null;
    }

    private Object moneyPasswordEdit(Req q) {
        JSONObject u = shop.user(q.uid());
        String pwd = q.need("new_money_password", "请输入新的资金密码"), captcha = q.need("captcha", "请输入验证码");
        shop.useCode("edit_password", u.getString("phone"), captcha);
        u.put("money_password", pwd);
        q.msg = "重置成功";
        return null;
    }

    private Object invitation(Req q) {
        JSONObject u = shop.user(q.uid()), d = new JSONObject(true);
        String code = u.getString("invite_code");
        d.put("qrcode_path", "/uploads/qrcode/invite_" + code + ".png");
        d.put("code", code);
        d.put("url", shop.inviteLink(code));
        d.put("ss_number", u.getString("phone") + "3");
        d.put("invited", shop.where("users", x -> x.getIntValue("spread_uid") == u.getIntValue("id")).size());
        return d;
    }

    // ------------------------------------------------------------------------------------ VIP and recharge

    /** "0.5" = 6 months at half the yearly price, "1" = 12 months. */
    private int months(Req q) {
        String type = q.need("type", "请选择VIP类型");
        if (type.equals("0.5")) return 6;
        if (type.equals("1")) return 12;
        throw no("VIP类型不正确");
    }

    private BigDecimal vipPrice(int months) {
        return dec(shop.settings.getString("vip_price")).multiply(BigDecimal.valueOf(months)).divide(BigDecimal.valueOf(12));
    }

    private Object vipPay(Req q) {
        int uid = q.uid(), months = months(q), type = q.num("pay_type", 0);
        if (type == 3) throw no("余额支付请使用余额支付接口");
        JSONObject p = shop.pay.open(uid, "vip", vipPrice(months), months + "个月VIP", type);
        p.put("months", months);
        return shop.pay.params(p);
    }

    private Object vipBalancePay(Req q) {
        int uid = q.uid(), months = months(q);
        JSONObject u = shop.user(uid);
        shop.checkFundPassword(u, q.str("money_pwd"));
        shop.credit(uid, vipPrice(months).negate(), "购买VIP", months + "个月VIP");
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(Math.max(now(), u.getLongValue("vip_end")) * 1000);
        c.add(Calendar.MONTH, months);
        u.put("vip_end", String.valueOf(c.getTimeInMillis() / 1000));
        q.msg = "开通成功";
        return one("vip_end", u.getString("vip_end"));
    }

    private Object rechargePay(Req q) {
        int uid = q.uid(), type = q.num("pay_type", 0);
        BigDecimal amount;
        try {
            amount = dec(q.need("money", "请输入充值金额"));
        } catch (NumberFormatException e) {
            throw no("充值金额不正确");
        }
        if (amount.compareTo(new BigDecimal("0.01")) < 0) throw no("充值金额不正确");
        if (type == 3) throw no("请选择微信或支付宝充值");
        return shop.pay.params(shop.pay.open(uid, "recharge", amount, "余额充值", type));
    }

    // ------------------------------------------------------------------------------------ wallet and bank card

    private Object wallet(Req q) {
        int uid = q.uid();
        JSONObject u = shop.user(uid), d = new JSONObject(true);
        d.put("now_money", u.getString("now_money"));
        d.put("cumulative_profit", u.getString("cumulative_profit"));
        d.put("isset_bank", shop.where("banks", b -> b.getIntValue("uid") == uid).isEmpty() ? 0 : 1);
        List<JSONObject> rows = shop.where("capital", c -> c.getIntValue("uid") == uid);
        rows.sort(Comparator.comparingInt((JSONObject c) -> c.getIntValue("id")).reversed());
        d.put("capital_details", rows);
        return d;
    }

    private Object getBank(Req q) {
        int uid = q.uid();
        List<JSONObject> cards = shop.where("banks", b -> b.getIntValue("uid") == uid);
        return cards.isEmpty() ? new JSONObject() : cards.get(0);
    }

    private Object addBank(Req q) {
        int uid = q.uid();
        String number = q.need("card_number", "请输入银行卡号").replace(" ", "");
        JSONObject b = new JSONObject(true);
        b.put("bank_name", q.need("bank_name", "请输入银行名称"));
        b.put("open_bank_name", q.need("open_bank_name", "请输入开户行"));
        b.put("open_name", q.need("open_name", "请输入持卡人姓名"));
        if (!number.matches("\\d{12,19}")) throw no("银行卡号格式不正确");
        b.put("card_number", number);
        b.put("uid", uid);
        shop.t("banks").values().removeIf(x -> x.getIntValue("uid") == uid);
        shop.insert("banks", b);
        q.msg = "添加成功";
        return b;
    }

    private Object withdraw(Req q) {
        int uid = q.uid();
        JSONObject card = shop.own("banks", q.str("bank_card_id"), uid, "请先添加银行卡");
        BigDecimal amount;
        try {
            amount = dec(q.need("money", "请输入提现金额"));
        } catch (NumberFormatException e) {
            throw no("提现金额不正确");
        }
        if (amount.compareTo(new BigDecimal("0.01")) < 0) throw no("提现金额不正确");
        if (dec(shop.user(uid).getString("now_money")).compareTo(amount) < 0) throw no("余额不足");
        String number = card.getString("card_number");
        shop.credit(uid, amount.negate(), "提现", "提现到" + card.getString("bank_name") + "(尾号" + number.substring(number.length() - 4) + ")");
        JSONObject w = new JSONObject();
        w.put("uid", uid);
        w.put("bank_card_id", card.getIntValue("id"));
        w.put("money", money(amount));
        w.put("status", "审核中");
        w.put("add_time", now());
        shop.insert("withdrawals", w);
        q.msg = "ok，提现申请已提交";
        return w;
    }

    // ------------------------------------------------------------------------------------ addresses and appointees

    private List<JSONObject> list(String table, int uid) {
        List<JSONObject> rows = shop.where(table, a -> a.getIntValue("uid") == uid);
        rows.sort(Comparator.comparing((JSONObject a) -> !"1".equals(a.getString("is_default"))));
        return rows;
    }

    private Object byDefault(String table, int uid) {
        List<JSONObject> rows = list(table, uid);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Saves a new or changed address/appointee; a default one makes the user's others non-default. */
    private JSONObject save(String table, int uid, String id, JSONObject values) {
        JSONObject a = id.isEmpty() ? new JSONObject(true) : shop.own(table, id, uid, "地址不存在");
        a.putAll(values);
        a.put("uid", uid);
        boolean first = shop.where(table, x -> x.getIntValue("uid") == uid && x != a).isEmpty();
        if (first) a.put("is_default", "1");
        if ("1".equals(a.getString("is_default")))
            for (JSONObject x : shop.where(table, x -> x.getIntValue("uid") == uid && x != a)) x.put("is_default", "0");
        if (id.isEmpty()) shop.insert(table, a);
        a.put("id", a.getString("id"));
        return a;
    }

    private Object addressEdit(Req q) {
        int uid = q.uid();
        JSONObject in = q.json != null ? q.json : new JSONObject(), region = in.getJSONObject("address");
        if (region == null) region = new JSONObject();
        JSONObject v = new JSONObject(true);
        v.put("real_name", q.need("real_name", "请输入收货人"));
        String phone = q.need("phone", "请输入手机号");
        if (!Shop.isPhone(phone)) throw no("手机号格式不正确");
        v.put("phone", phone);
        for (String k : new String[]{"province", "city", "district"}) {
            String s = region.getString(k) == null ? q.str(k) : region.getString(k).trim();
            if (s.isEmpty()) throw no("请选择所在地区");
            v.put(k, s);
        }
        v.put("detail", q.need("detail", "请输入详细地址"));
        v.put("is_default", "1".equals(q.str("is_default")) ? "1" : "0");
        q.msg = "保存成功";
        return save("addresses", uid, q.str("id"), v);
    }

    private Object appointmentEdit(Req q) {
        int uid = q.uid();
        JSONObject v = new JSONObject(true);
        v.put("name", q.need("name", "请填写预约人姓名"));
        String phone = q.need("phone", "请填写预约人手机号");
        if (!Shop.isPhone(phone)) throw no("手机号格式不正确");
        v.put("phone", phone);
        v.put("is_default", "1".equals(q.str("is_default")) ? "1" : "0");
        q.msg = "保存成功";
        return save("appointees", uid, q.str("id"), v);
    }

    private Object del(String table, Req q) {
        int uid = q.uid();
        JSONObject a = shop.own(table, q.need("id", "请选择要删除的地址"), uid, "地址不存在");
        shop.t(table).remove(a.getIntValue("id"));
        List<JSONObject> left = list(table, uid);
        if ("1".equals(a.getString("is_default")) && !left.isEmpty()) left.get(0).put("is_default", "1");
        q.msg = "删除成功";
        return null;
    }

    // ------------------------------------------------------------------------------------ uploads

    /** Keeps the files in memory and serves them at the returned paths; many = the "uploads" variant. */
    private Object upload(Req q, String what, boolean many) {
        List<Part> parts = q.allFiles();
        if (!many && parts.isEmpty()) throw no(what.equals("video") ? "请选择视频" : "请选择图片");
        JSONArray paths = new JSONArray();
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
        for (Part p : parts) {
            String name = p.filename.toLowerCase(), ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "";
            boolean ok = what.equals("video") ? ext.matches("mp4|mov|3gp|m4v") : ext.matches("jpe?g|png|gif|webp|bmp") || p.type.startsWith("image/");
            if (!ok) throw no(what.equals("video") ? "只能上传视频文件" : "只能上传图片");
            if (ext.isEmpty()) ext = "jpg";
            String path = "/uploads/" + day + "/" + shop.hex(8) + "." + ext;
            shop.files.put(path, p.bytes);
            paths.add(path);
        }
        JSONObject out = new JSONObject(true);
        out.put("status", 200);
        out.put("msg", "上传成功");
        out.put("path", many ? paths : paths.get(0));
        out.put("data", one("path", out.get("path")));
        return ShopServer.json(out);
    }

    // ------------------------------------------------------------------------------------ seller application

    private Object sellerApplication(Req q) {
        int uid = q.uidOrZero();
        String phone = q.need("phone", "请输入手机号");
        if (uid == 0 && shop.userByPhone(phone) != null) uid = shop.userByPhone(phone).getIntValue("id");
        if (uid == 0) throw new ShopServer.Refusal(410000, "请先登录");
        final int u = uid;
        if (shop.shopOf(uid) != null) throw no("您已经是卖家了");
        if (!shop.where("applications", a -> a.getIntValue("uid") == u && "审核中".equals(a.getString("status"))).isEmpty())
            throw no("您的申请正在审核中");
        JSONObject a = new JSONObject(true);
        a.put("uid", uid);
        a.put("real_name", q.need("real_name", "请输入真实姓名"));
        if (!Shop.isPhone(phone)) throw no("手机号格式不正确");
        a.put("phone", phone);
        a.put("corporate_name", q.need("corporate_name", "请输入店铺名称"));
        a.put("address", q.need("address", "请输入地址"));
        int shopType = q.num("shop_type", 0), companyType = q.num("company_type", 0);
        if (shopType < 1 || shopType > 3) throw no("请选择卖家类型");
        if (companyType < 1 || companyType > 3) throw no("请选择商家类型");
        a.put("shop_type", shopType);
        a.put("company_type", companyType);
        JSONArray photos = Shop.split(q.str("photo"));
        if (photos.isEmpty()) throw no("请上传店铺照片");
        a.put("photo", photos);
        String license = q.str("business_license");
        if (shopType == 2 && (license.isEmpty() || license.equals("null"))) throw no("请上传营业执照");
        a.put("business_license", license.equals("null") ? "" : license);
        a.put("agent_code", q.str("agent_code"));
        a.put("remarks", q.str("remarks"));
        a.put("status", "审核中");
        a.put("add_time", now());
        shop.insert("applications", a);
        q.msg = "申请已提交，请等待审核";
        return null;
    }
}
