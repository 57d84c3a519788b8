// Stand-in for the server's side of WeChat Pay and Alipay: payments and the signed parameters their SDKs take.
package shopstub;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import static shopstub.ShopServer.no;

/**
 * No billing service is reachable, so a WeChat/Alipay payment never completes: the entrance only hands the
 * app the signed parameters and the payment stays open. Balance payments complete on the server itself.
 */
class Pay {
    private final Shop shop;
    private final String wxKey;
    private KeyPair alipayKey; // made on first use: key generation takes a moment

    Pay(Shop shop) {
        this.shop = shop;
        // The WeChat Pay sign uses a key made at random for each run, unlike WeChat Pay, where it
        // is the merchant's API key, so WeChat cannot verify it.
        wxKey = shop.hex(16);
    }

    /** Opens a payment of amount for the user; what it pays for is in kind + the extra keys. */
    JSONObject open(int uid, String kind, BigDecimal amount, String subject, int payType) {
        if (payType < 1 || payType > 3) throw no("请选择支付方式");
        JSONObject p = new JSONObject();
        p.put("uid", uid);
        p.put("kind", kind);
        p.put("amount", Shop.money(amount));
        p.put("subject", subject);
        p.put("pay_type", payType);
        p.put("paid", false);
        p.put("out_trade_no", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + shop.hex(4));
        return shop.insert("payments", p);
    }

    JSONObject byTradeNo(String outTradeNo, int uid) {
        for (JSONObject p : shop.t("payments").values())
            if (p.getString("out_trade_no").equals(outTradeNo) && p.getIntValue("uid") == uid) return p;
        throw no("支付单不存在");
    }

    /** What the app's SDK call takes: WeChat's PayReq fields, Alipay's order string, or the balance trade number. */
    Object params(JSONObject p) {
        int type = p.getIntValue("pay_type");
        if (type == 1) {
            Map<String, String> m = new TreeMap<>();
            m.put("appid", shop.settings.getString("wx_appid"));
            m.put("partnerid", shop.settings.getString("wx_mch_id"));
            // No order is placed with WeChat: the prepay id is built from the trade number,
            // whereas WeChat Pay returns it from its unified order call.
            m.put("prepayid", "wx" + p.getString("out_trade_no"));
            m.put("package", "Sign=WXPay");
            m.put("noncestr", shop.hex(16));
            m.put("timestamp", String.valueOf(Shop.now()));
            StringBuilder s = new StringBuilder();
            for (Map.Entry<String, String> e : m.entrySet()) s.append(e.getKey()).append('=').append(e.getValue()).append('&');
            JSONObject out = new JSONObject(new java.util.LinkedHashMap<>(m));
            out.put("sign", md5(s + "key=" + wxKey).toUpperCase());
            return out;
        }
        if (type == 2) {
            JSONObject biz = new JSONObject(true);
            biz.put("out_trade_no", p.getString("out_trade_no"));
            biz.put("total_amount", p.getString("amount"));
            biz.put("subject", p.getString("subject"));
            biz.put("product_code", "QUICK_MSECURITY_PAY");
            Map<String, String> m = new TreeMap<>();
            m.put("app_id", shop.settings.getString("alipay_app_id"));
            m.put("biz_content", biz.toJSONString());
            m.put("charset", "utf-8");
            m.put("method", "alipay.trade.app.pay");
            m.put("sign_type", "RSA2");
            m.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            m.put("version", "1.0");
            StringBuilder plain = new StringBuilder(), query = new StringBuilder();
            for (Map.Entry<String, String> e : m.entrySet()) {
                plain.append(plain.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
                query.append(e.getKey()).append('=').append(enc(e.getValue())).append('&');
            }
            return query + "sign=" + enc(rsa(plain.toString()));
        }
        JSONObject out = new JSONObject();
        out.put("out_trade_no", p.getString("out_trade_no"));
        return out;
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String rsa(String s) {
        try {
            // The order string is signed with a key pair made here, unlike Alipay, which checks it
            // against the public key the merchant has registered, so Alipay cannot verify it.
            if (alipayKey == null) {
                KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
                g.initialize(2048);
                alipayKey = g.generateKeyPair();
            }
            Signature sig = Signature.getInstance("SHA256withRSA");
            sig.initSign(alipayKey.getPrivate());
            sig.update(s.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(sig.sign());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
