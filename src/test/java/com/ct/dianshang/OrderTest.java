/*
 * UI tests that drive the app's payment, order-list, order-detail, product-review and after-sale
 * screens under Robolectric, against the test server reached through shop, logged in as the buyer
 * before each test. Each test first builds server state by posting straight to the API through
 * api(), placeDelivery(), placePickUp(), payByBalance() or shipped(). It then opens screens
 * through home(), orders(), vip() or detail() and moves between them with follow(). Waiting
 * helpers such as row(), first() and fundPassword() idle the main looper until the screen shows
 * what they expect. The server's tables are read back through record(), order(), line(), buyer()
 * and payment() to check what the app sent, and the pictures counter is the only field declared
 * here, giving each picture within one test a distinct width.
 */
package com.ct.dianshang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ct.dianshang.activity.AfterSaleActivity;
import com.ct.dianshang.activity.MainActivity;
import com.ct.dianshang.activity.OrderActivity;
import com.ct.dianshang.activity.OrderInfoActivity;
import com.ct.dianshang.activity.PayActivity;
import com.ct.dianshang.activity.PayYuActivity;
import com.ct.dianshang.activity.PinglunActivity;
import com.ct.dianshang.activity.RefundActivity;
import com.ct.dianshang.activity.RefundDetailActivity;
import com.ct.dianshang.activity.VipActivity;
import com.ct.dianshang.activity.WalletActivity;
import com.ct.dianshang.activity.WanChengActivity;
import com.ct.dianshang.fragment.Fragment5;
import com.ct.dianshang.utils.SpUtil;
import com.ct.dianshang.wxapi.WXPayEntryActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/** Paying orders, VIP and recharge; orders, their detail, reviews and after-sale. */
public class OrderTest extends AppTest {

    /**
     * Width offset of the next picture handInPictures() makes; JUnit builds a fresh instance per
     * test, so it starts at 0 in each test and the first picture is 40 pixels wide, the next 41,
     * and so on.
     */
    private int pictures; // handed in so far

    // ------------------------------------------------------------------------------------ jobs

    @Test
    public void payAnOrderWithTheBalance() throws Exception {
        // Product 1 costs 29.90 plus 6.00 postage, so the pay screen must show 35.90 and the
        // balance drops from 1000.00 to 964.10.
        JSONObject placed = placeDelivery(1, 1); // 29.90 + 6.00 postage
        MainActivity main = home();
        OrderActivity list = orders(main, R.id.tv_1); // 待支付
        click(row(list, 0, 1).findViewById(R.id.tv_pay));
        PayActivity pay = follow(list, PayActivity.class);
        assertEquals("35.90", text(pay, R.id.tv_price));
        // Waits until the screen has loaded the buyer's full 1000.00 balance before confirming.
        idleUntil(() -> "1000.00".equals(text(pay, R.id.tv4)));
        click(shown(pay, "确认支付"));
        fundPassword("666666");
        // Paying finishes the pay screen; status 1 is the paid state that the list shows as
        // waiting for shipment.
        idleUntil(pay::isFinishing);
        assertEquals(1, order(placed).getIntValue("status"));
        assertEquals("964.10", buyer().getString("now_money"));
        assertTrue(list.isFinishing());
        // After paying, the app starts a fresh order list from the main screen and closes the one
        // the payment started from.
        OrderActivity paid = follow(main, OrderActivity.class); // on the paid (待发货) tab
        assertEquals(View.VISIBLE, paid.findViewById(R.id.v_1_1).getVisibility());
        assertEquals("待发货", text(row(paid, 0, 1), R.id.tv_status));
    }

    @Test
    public void payByAlipayOrWeChatLeavesTheOrderUnpaid() throws Exception {
        JSONObject placed = placeDelivery(1, 1);
        MainActivity main = home();
        OrderActivity list = orders(main, R.id.tv_1);
        click(row(list, 0, 1).findViewById(R.id.tv_pay));
        PayActivity pay = follow(list, PayActivity.class);
        click(pay.findViewById(R.id.ll3)); // Alipay: its SDK gets the server's order string and answers unpaid
        click(shown(pay, "确认支付"));
        idleUntil(pay::isFinishing); // back to the open order list
        // payment(2) reads the newest server payment with pay type 2, the one the Alipay path
        // opened; it exists but stays unpaid.
        assertEquals("order 35.90 unpaid", payment(2));

        click(row(list, 0, 1).findViewById(R.id.tv_pay));
        PayActivity again = follow(list, PayActivity.class);
        click(again.findViewById(R.id.ll2)); // WeChat: no WeChat app on this device
        // Clears earlier toasts so toast() reads the one this press raises.
        ShadowToast.reset();
        click(shown(again, "确认支付"));
        assertEquals("未安装微信", toast());
        assertEquals("order 35.90 unpaid", payment(1));
        // WeChat's answer (cancelled) reaches the entry screen, which hands it to the pay screen
        WXPayEntryActivity entry = open(WXPayEntryActivity.class);
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        entry.onResp(resp);
        idle();
        // A cancel closes both the entry screen and the second pay screen but keeps the open order
        // list, and leaves order status at 0 and the balance untouched.
        assertTrue(entry.isFinishing() && again.isFinishing() && !list.isFinishing()); // back to the open list, as after Alipay
        assertEquals("未支付", text(row(list, 0, 1), R.id.tv_status));
        assertEquals(0, order(placed).getIntValue("status"));
        assertEquals("1000.00", buyer().getString("now_money"));
    }

    @Test
    public void buyVipWithTheBalanceThenTheMeTabShowsItsEnd() throws Exception {
        MainActivity main = home();
        VipActivity vip = vip(main);
        // Term 1 of the picker is expected to cost 300.00元, so the balance goes from 1000.00 to
        // 700.00 after paying.
        PayYuActivity pay = vipTerm(vip, 1, "300.00元");
        click(shown(pay, "确认支付")); // balance is the default for VIP
        fundPassword("666666");
        idleUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        WanChengActivity done = follow(pay, WanChengActivity.class);
        assertEquals("恭喜您充值成功！", text(done, R.id.tv_title));
        assertEquals("700.00", buyer().getString("now_money"));
        // vip_end is in seconds, as the comparison with milliseconds divided by 1000 shows; the
        // end has to lie more than 360 days ahead.
        long end = buyer().getLongValue("vip_end");
        assertTrue(end > System.currentTimeMillis() / 1000 + 360 * 86400);
        click(shown(done, "完成"));
        assertTrue(done.isFinishing() && pay.isFinishing());
        // The VIP screen stays open after the done screen closes, so it is finished here and
        // back() returns to the main screen, whose Me tab then shows the new end date.
        vip.finish();
        back(vip, main);
        TextView vipTime = meTab(main).findViewById(R.id.tv_vip_time);
        // end is multiplied by 1000 back to milliseconds to format the date the Me tab is expected
        // to write, followed by the expiry word.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(end * 1000)) + "到期";
        idleUntil(() -> date.equals(vipTime.getText().toString()));
        assertEquals(View.VISIBLE, vipTime.getVisibility());
    }

    @Test
    public void vipAndRechargeThroughAlipayOrWeChatStayUnpaid() throws Exception {
        MainActivity main = home();
        VipActivity vip = vip(main);
        // Term 0 shows 150.0元 with one decimal on screen, while the server records the payment as
        // 150.00.
        PayYuActivity pay = vipTerm(vip, 0, "150.0元");
        click(pay.findViewById(R.id.ll3));
        ShadowToast.reset();
        click(shown(pay, "确认支付"));
        assertEquals("支付失败", toast());
        assertEquals("vip 150.00 unpaid", payment(2));
        // A failed VIP payment leaves vip_end at 0.
        assertEquals(0, buyer().getLongValue("vip_end"));

        click(meTab(main).findViewById(R.id.my_wallet));
        WalletActivity wallet = follow(main, WalletActivity.class);
        click(shown(wallet, "充值"));
        PayYuActivity recharge = follow(wallet, PayYuActivity.class);
        // Only the amount is typed and no pay method is clicked, so the recharge goes through
        // WeChat; with no WeChat app it fails and leaves the pay type 1 payment unpaid.
        type(recharge, R.id.ed_money, "50"); // WeChat is the default for a recharge
        ShadowToast.reset();
        click(shown(recharge, "确认支付"));
        assertEquals("微信支付失败", toast());
        assertEquals("recharge 50.00 unpaid", payment(1));
        assertEquals("1000.00", buyer().getString("now_money"));
    }

    @Test
    public void browseOrdersByTypeAndStateWithPaging() throws Exception {
        // Eleven unpaid delivery orders of product 2: one more than a first page of ten, so a
        // second page is needed.
        for (int i = 0; i < 11; i++) {
            placeDelivery(2, 1);
        }
        JSONObject pickUp = payByBalance(placePickUp());
        MainActivity main = home();
        OrderActivity list = orders(main, R.id.ll_order_more); // 全部 of the delivery orders
        // Before scrolling, the list holds exactly 10 rows; scrolling far past the end makes it
        // load the eleventh.
        row(list, 0, 10);
        ((RecyclerView) list.findViewById(R.id.recyclerview)).scrollBy(0, 100000); // to the end: the next page
        row(list, -1, 11);
        click(list.findViewById(R.id.tv_1_1)); // 待发货
        // None of the delivery orders was paid, so the 待发货 tab is empty; the paid pick-up order
        // belongs to the in-store list, not here.
        row(list, -1, 0);
        click(list.findViewById(R.id.tv3)); // in-store orders
        // Switching to in-store orders relabels the second state tab.
        assertEquals("待消费", text(list, R.id.tv_1_1));
        View r = row(list, 0, 1);
        assertEquals("待核销", text(r, R.id.tv_status));
        // The row shows the server's verify code for the paid pick-up order.
        assertEquals(order(pickUp).getString("verify_code"), text(r, R.id.tv_verify_code));
        assertEquals("商家地址:北京市东城区南锣鼓巷20号", text(r, R.id.tv_address));
        click(list.findViewById(R.id.tv_1_0)); // 待付款
        // The only in-store order is paid, so its unpaid tab is empty.
        row(list, -1, 0);
    }

    @Test
    public void cancelConfirmReceiptAndConfirmUse() throws Exception {
        JSONObject unpaid = placeDelivery(2, 1);
        // Three orders in three states, unpaid delivery, shipped delivery and paid pick-up; each
        // part below works on one of them.
        JSONObject shipped = shipped();
        JSONObject pickUp = payByBalance(placePickUp());
        MainActivity main = home();

        OrderActivity receiving = orders(main, R.id.tv_3); // 待收货
        click(row(receiving, 0, 1).findViewById(R.id.tv_pay)); // 确认收货
        row(receiving, -1, 0);
        // Confirming receipt moves the shipped order to status 3 and drops it from the 待收货 list.
        assertEquals(3, order(shipped).getIntValue("status"));

        OrderActivity toPay = orders(main, R.id.tv_1);
        // Clicking the product list inside the row opens the detail screen for that order.
        click(first(row(toPay, 0, 1), R.id.recyclerview));
        OrderInfoActivity detail = follow(toPay, OrderInfoActivity.class);
        idleUntil(() -> "未支付".equals(text(detail, R.id.tv_status)));
        click(detail.findViewById(R.id.tv_pay_go)); // 立即支付 asks for what the order costs
        // follow() takes the pay screen's intent but the detail stays behind it, so the next click
        // still reaches the detail's cancel button.
        assertEquals(order(unpaid).getString("pay_price"), text(follow(detail, PayActivity.class), R.id.tv_price));
        click(detail.findViewById(R.id.tv_cancellation_order));
        idleUntil(detail::isFinishing);
        // Cancelling sets status -1 and closes the detail; the list it returns to reloads without
        // the order.
        assertEquals(-1, order(unpaid).getIntValue("status"));
        row(toPay, -1, 0); // the list drops it

        click(toPay.findViewById(R.id.tv3));
        click(toPay.findViewById(R.id.tv_1_1)); // 待消费
        View r = row(toPay, 0, 1);
        // On an in-store order the same button reads 确认消费 instead of a pay label; pressing it sets
        // status 3, like confirming receipt.
        assertEquals("确认消费", text(r, R.id.tv_pay));
        click(r.findViewById(R.id.tv_pay));
        row(toPay, -1, 0);
        assertEquals(3, order(pickUp).getIntValue("status"));
    }

    @Test
    public void viewAnOrderDetailAndCopyItsCodes() throws Exception {
        // The server row is read after payByBalance(), so o already holds the verify and order
        // codes.
        JSONObject placed = payByBalance(placePickUp()), o = order(placed);
        OrderInfoActivity detail = detail(placed);
        idleUntil(() -> "待核销".equals(text(detail, R.id.tv_status)));
        assertEquals("小李手作", text(detail, R.id.tv_title));
        assertEquals("北京市东城区南锣鼓巷20号", text(detail, R.id.tv_address_daodian));
        // The shop address, visit window and masked phone all come from the pick-up order that
        // placePickUp() made.
        assertEquals("到店时间：2030-01-01 至 2030-01-31", text(detail, R.id.go_time_daodian));
        assertEquals("138****0003", text(detail, R.id.tv_phone_daodian));
        assertEquals(o.getString("verify_code"), text(detail, R.id.tv_verify_code));
        assertEquals(o.getString("order_code"), text(detail, R.id.tv_order_code));
        assertEquals("¥39.0", text(detail, R.id.tv_pay_price));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.pay_time_ll).getVisibility());
        // The order is paid, so the pay-now button is gone and the pay time row shows.
        assertEquals(View.GONE, detail.findViewById(R.id.tv_pay_go).getVisibility());
        assertEquals("小李", text(detail, R.id.tv_name)); // no receiver on a pick-up order: the shop's contact
        ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // Each copy button puts one code on the clipboard; the second copy replaces the first, and
        // the toast confirms it.
        click(detail.findViewById(R.id.tv_code));
        assertEquals(o.getString("order_code"), clip.getText().toString());
        click(detail.findViewById(R.id.verify_code_copy));
        assertEquals(o.getString("verify_code"), clip.getText().toString());
        assertEquals("复制成功", toast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real pictures, re-encoded as the app does on a device
    public void reviewAnOrderWithPhotos() throws Exception {
        // Products 1 and 2, quantities 1 and 3, are ordered together in one batch so the order has
        // two products, each reviewed on its own.
        String apples = api("index/add_cart", "product_id", "1", "cart_num", "1").getString("cart_id");
        String oranges = api("index/add_cart", "product_id", "2", "cart_num", "3").getString("cart_id");
        payByBalance(api("index/order_batch_add", "cart_ids", apples + "," + oranges, "address_id", "1"));
        // The batch's data is not used to find the order; the newest row in orders is taken
        // instead, then shipped and marked received so it lands in the 待评价 list.
        JSONObject placed = last("orders");
        shop.shop().ship(placed.getIntValue("id"));
        api("index/order_success", "order_id", placed.getString("id"));
        MainActivity main = home();
        OrderActivity list = orders(main, R.id.tv_4); // 待评价
        click(row(list, 0, 1).findViewById(R.id.tv_pay)); // 立即评价
        PinglunActivity review = follow(list, PinglunActivity.class);
        // The first item of the review list belongs to the first product; its rating, text,
        // anonymous box and picture tile are set here.
        View item = first(review, R.id.rv);
        ((RatingBar) item.findViewById(R.id.desc_rating)).setRating(5);
        ((TextView) item.findViewById(R.id.pingjia_et)).setText("脆甜多汁");
        click(item.findViewById(R.id.is_niming_cb));
        // Clicking the add tile starts the gallery activity, which handInPictures() answers with
        // two pictures of widths 40 and 41.
        click(first(item, R.id.photo_rv)); // the add tile
        handInPictures(review, 2);
        Thread.sleep(800); // the gallery ignores an open within 800 ms (real time) of the last
        // Child 1 of the review list is the second product; it gets one picture, width 42.
        click(first(((RecyclerView) review.findViewById(R.id.rv)).getChildAt(1), R.id.photo_rv)); // the second product
        handInPictures(review, 1);
        for (int id : new int[]{R.id.wuliu_rating, R.id.taidu_rating, R.id.sudu_rating}) {
            ((RatingBar) review.findViewById(id)).setRating(4);
        }
        click(review.findViewById(R.id.rightView)); // 发布
        idleUntil(() -> shadowOf(review).peekNextStartedActivity() != null);
        WanChengActivity done = follow(review, WanChengActivity.class);
        assertEquals("感谢您的评价", text(done, R.id.tv_title));
        assertEquals(4, order(placed).getIntValue("status"));
        List<JSONObject> reviews = shop.shop().rows("reviews");
        // The two products make two rows in reviews, newest last, so size()-2 is the first
        // product's row and last("reviews") the second's.
        JSONObject r = reviews.get(reviews.size() - 2);
        // Five stars are expected back as describe_score 10, and the checked anonymous box as
        // is_anonymous 1.
        assertEquals("脆甜多汁 10 1", fields(r, "comment", "describe_score", "is_anonymous"));
        assertEquals(List.of(40, 41), widths(r)); // each product keeps its own pictures
        assertEquals(List.of(42), widths(last("reviews")));
        click(shown(done, "完成"));
        assertTrue(review.isFinishing());
        // After publishing, the order status is 4 and no order is left to review.
        row(list, -1, 0); // the list reloads: nothing left to review
    }

    @Test
    public void applyForAfterSaleFromTheOrderDetail() throws Exception {
        JSONObject placed = shipped();
        OrderInfoActivity detail = detail(placed);
        View product = first(detail, R.id.product_rv);
        // The product row shows 29.90 without postage, while the refund screen offers 35.90, the
        // whole paid amount including 6.00 postage.
        assertEquals("¥29.90", text(product, R.id.total_price));
        assertEquals("申请售后", text(product, R.id.shenqingshouhou));
        click(product.findViewById(R.id.shenqingshouhou));
        AfterSaleActivity kind = follow(detail, AfterSaleActivity.class);
        // The option's text includes a line break, and shown() matches the whole text exactly.
        click(shown(kind, "退货退款\n已收到货，需要退还收到的货物"));
        RefundActivity refund = follow(kind, RefundActivity.class);
        assertEquals("¥35.90", text(refund, R.id.tuikuan_price_tv));
        click(refund.findViewById(R.id.tuikuan_reason_ll));
        // pick(4) and pick(1) choose entries of the reason and goods-status pickers; the saved
        // line reads them back as its reason text and goods status.
        pick(4);
        click(refund.findViewById(R.id.huowu_status_ll));
        pick(1);
        type(refund, R.id.reason_et, "外包装破损");
        click(first(refund, R.id.photo_rv));
        handInPictures(refund, 1);
        click(refund.findViewById(R.id.submit));
        idleUntil(() -> shadowOf(refund).peekNextStartedActivity() != null);
        WanChengActivity done = follow(refund, WanChengActivity.class);
        assertEquals("申请成功!", text(done, R.id.tv_title));
        JSONObject line = line(placed);
        // fields() joins the values with single spaces; product_order_status 1 goes with the
        // refund-pending label that the detail screen shows afterwards.
        assertEquals("1 货物破损已拒签 2 已收到货 外包装破损",
                fields(line, "product_order_status", "refund_reason", "refund_type", "refund_goods_status", "refund_remark"));
        assertEquals(1, line.getJSONArray("refund_pics").size());
        click(shown(done, "完成"));
        // Pressing done closes the whole after-sale chain, including the detail it started from,
        // so a new detail is opened to see the changed button.
        assertTrue(refund.isFinishing() && kind.isFinishing() && detail.isFinishing());
        View again = first(detail(placed), R.id.product_rv);
        assertEquals("售后详情", text(again, R.id.shenqingshouhou));
        assertEquals("申请退款中", text(again, R.id.tuikuan_shenqing));
    }

    @Test
    public void followARefundAndRevokeIt() throws Exception {
        JSONObject placed = shipped();
        // The refund request is made straight through the API, with refund_type 1, before any
        // screen opens.
        api("index/order_refund", "product_order_id", line(placed).getString("id"), "reason", "空包裹", "refund_type", "1");
        OrderInfoActivity detail = detail(placed);
        click(first(detail, R.id.product_rv).findViewById(R.id.shenqingshouhou));
        RefundDetailActivity refund = follow(detail, RefundDetailActivity.class);
        // The countdown starts from a seven-day window, so just after the request it reads 7 days
        // 0 hours 0 minutes or 6 days 23 hours and 50-odd minutes; the failure message shows the
        // actual text.
        assertTrue(text(refund, R.id.time_tv), text(refund, R.id.time_tv).matches("还剩(6天23小时5\\d|7天0小时0)分"));
        assertEquals("¥29.90", text(refund, R.id.total_price));
        click(refund.findViewById(R.id.revoke));
        idleUntil(refund::isFinishing);
        assertTrue(detail.isFinishing());
        // Revoking closes the refund screen and the detail behind it, and puts the line back to
        // product_order_status 0.
        assertEquals(0, line(placed).getIntValue("product_order_status"));
    }

    // ------------------------------------------------------------------------------------ rules

    @Test
    public void balancePaymentRefusesAWrongFundPasswordAndTooSmallABalance() throws Exception {
        JSONObject small = placeDelivery(1, 1);
        // Product 8 twice costs 1198.00, more than the 1000.00 balance.
        JSONObject big = placeDelivery(8, 2); // 1198.00 > 1000.00
        MainActivity main = home();
        OrderActivity list = orders(main, R.id.tv_1);
        // Rows run newest first, so row 1 is the small order, refused for the wrong password, and
        // row 0 the big one, refused for too small a balance even with the right password; neither
        // order nor the balance changes.
        assertEquals("资金密码错误", payFromRow(list, 1, "123456")); // rows: newest first
        assertEquals("余额不足", payFromRow(list, 0, "666666"));
        assertEquals(0, order(small).getIntValue("status"));
        assertEquals(0, order(big).getIntValue("status"));
        assertEquals("1000.00", buyer().getString("now_money"));
    }

    @Test
    public void anAppointmentPaysWhatTheListShowsDepositThenTail() throws Exception {
        // An appointment, order type 3, for product 9: price 199.00 and deposit 50.00, so the tail
        // is 199.00 − 50.00 = 149.00 and the balance after the deposit is 950.00.
        JSONObject placed = api("index/order_add", "product_id", "9", "order_type", "3", "number", "1",
                "address_id", "1", "start_date", "2030-01-01", "end_date", "2030-01-31"); // 199.00, deposit 50.00
        MainActivity main = home();
        OrderActivity list = orders(main, R.id.ll_order_more);
        click(list.findViewById(R.id.tv2)); // appointments
        View r = row(list, 0, 1);
        assertEquals("支付定金", text(r, R.id.tv_pay));
        assertEquals("50.00", text(r, R.id.tv_total_price));
        click(r.findViewById(R.id.tv_pay));
        PayActivity deposit = follow(list, PayActivity.class);
        assertEquals("50.00", text(deposit, R.id.tv_price));
        click(shown(deposit, "确认支付"));
        fundPassword("666666");
        idleUntil(deposit::isFinishing);
        assertEquals("950.00", buyer().getString("now_money"));
        assertEquals(1, order(placed).getIntValue("status"));

        // After the deposit the status is 1 and the list shows the tail-payment button with the
        // rest of the price.
        OrderActivity later = follow(main, OrderActivity.class); // where the app goes after paying
        click(later.findViewById(R.id.tv2));
        View tail = row(later, 0, 1);
        assertEquals("支付尾款", text(tail, R.id.tv_pay));
        assertEquals("149.00", text(tail, R.id.tv_total_price));
        click(tail.findViewById(R.id.tv_pay));
        PayActivity rest = follow(later, PayActivity.class);
        assertEquals("149.00", text(rest, R.id.tv_price));
    }

    // ------------------------------------------------------------------------------------ helpers

    @Before
    public void logIn() {
        // Each test starts logged in as the buyer, whose stored token api() also sends.
        loginAsBuyer();
    }

    /** The app started as its launcher starts it. */
    private MainActivity home() throws Exception {
        // The launcher intent names the first activity; its class is loaded by name and opened
        // with that very intent, and follow() then expects it to start MainActivity.
        Intent launch = Screens.launcherIntent(RuntimeEnvironment.getApplication());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        return follow(open(cls, launch), MainActivity.class);
    }

    private static View meTab(MainActivity main) {
        // The fifth bottom button shows the Me tab; its view is taken from whichever attached
        // fragment is a Fragment5, and the test fails if there is none.
        click(main.findViewById(R.id.home_rb5));
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof Fragment5) {
                return f.getView();
            }
        }
        throw new AssertionError("no Me tab");
    }

    private VipActivity vip(MainActivity main) throws Exception {
        click(meTab(main).findViewById(R.id.ll_vip));
        return follow(main, VipActivity.class);
    }

    /** The order list opened from one of the Me tab's order entries. */
    private OrderActivity orders(MainActivity main, int entry) throws Exception {
        // entry is a view id on the Me tab, such as a state shortcut or the all-orders entry;
        // follow() takes the OrderActivity that the click started.
        click(meTab(main).findViewById(entry));
        return follow(main, OrderActivity.class);
    }

    /** The detail as the order list's product row opens it. */
    private OrderInfoActivity detail(JSONObject placed) {
        // Only order_id is passed, so placed must be data that carries that key, such as the
        // answer of order_add.
        return open(OrderInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrderInfoActivity.class)
                .putExtra("order_id", placed.getString("order_id")));
    }

    /** The first item of a list once it shows one. */
    private static View first(Object in, int list) {
        // in is either an Activity or a View; any other type fails the cast.
        RecyclerView rv = in instanceof Activity ? ((Activity) in).findViewById(list) : ((View) in).findViewById(list);
        idleUntil(() -> rv.getChildCount() > 0);
        return rv.getChildAt(0);
    }

    /** Waits until the order list holds n orders, and returns row i (null for i < 0). */
    private static View row(Activity list, int i, int n) {
        RecyclerView rv = list.findViewById(R.id.recyclerview);
        // The list sends several requests while it opens; waiting until OkGo's client has none
        // running or queued keeps a late answer from replacing the rows after the check.
        okhttp3.Dispatcher d = com.lzy.okgo.OkGo.getInstance().getOkHttpClient().dispatcher();
        idleUntil(() -> d.runningCallsCount() + d.queuedCallsCount() == 0); // the list asks several times as it opens
        RecyclerView.Adapter<?> a = rv.getAdapter();
        // An adapter holding one item whose view type is not 0 is the empty view and counts as
        // zero orders, so row(list, -1, 0) passes on an empty list; row i must also be bound
        // before it is returned.
        idleUntil(() -> (a.getItemCount() == 1 && a.getItemViewType(0) != 0 ? 0 : a.getItemCount()) == n // 1 = the empty view
                && (i < 0 || rv.findViewHolderForAdapterPosition(i) != null));
        return i < 0 ? null : rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Pays row i of a list of two by balance with this password, returns the refusal and leaves the pay screen. */
    private String payFromRow(OrderActivity list, int i, String password) throws Exception {
        // Assumes the list holds exactly two orders.
        click(row(list, i, 2).findViewById(R.id.tv_pay));
        PayActivity pay = follow(list, PayActivity.class);
        click(shown(pay, "确认支付"));
        // Reset after the confirm click but before the password, so toast() returns the refusal
        // rather than anything earlier.
        ShadowToast.reset();
        fundPassword(password);
        String msg = toast();
        // A refused payment keeps the pay screen open; it is finished here so the next row click
        // reaches the list again.
        assertFalse(pay.isFinishing());
        pay.finish();
        return msg;
    }

    /** VipActivity: picks a term, checks the price and opens the pay screen. */
    private PayYuActivity vipTerm(VipActivity vip, int term, String price) throws Exception {
        // The balance appearing shows that the screen has loaded the user info.
        idleUntil(() -> "1000.00".equals(text(vip, R.id.tv_user_info)));
        View date = (View) vip.findViewById(R.id.tv_date).getParent();
        // Clicking the date row before the price arrives opens nothing, so the click is repeated
        // on each idle pass until a dialog with the submit button shows.
        idleUntil(() -> { // the picker is there once the price has come
            click(date);
            return dialogWith(R.id.btnSubmit) != null;
        });
        pick(term);
        // The price is checked both on the VIP screen and on the pay screen it opens.
        assertEquals(price, text(vip, R.id.tv_price));
        click(shown(vip, "立即开通"));
        PayYuActivity pay = follow(vip, PayYuActivity.class);
        assertEquals(price, text(pay, R.id.tv_price));
        return pay;
    }

    private static Dialog dialogWith(int id) {
        // Shown dialogs include earlier ones; only one still showing and holding the id counts,
        // and null means none yet.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) {
                return d;
            }
        }
        return null;
    }

    /** Picks entry i in the open one-wheel picker and confirms. */
    private static void pick(int i) {
        Dialog d = dialogWith(R.id.btnSubmit);
        ((NumberPicker) ((ViewGroup) d.findViewById(R.id.optionspicker)).getChildAt(0)).setValue(i);
        click(d.findViewById(R.id.btnSubmit));
    }

    private static void fundPassword(String password) {
        // The password dialog appears only after the confirm press is handled, so it is waited for
        // first.
        idleUntil(() -> dialogWith(R.id.alert_et) != null);
        Dialog d = dialogWith(R.id.alert_et);
        ((TextView) d.findViewById(R.id.alert_et)).setText(password);
        click(d.findViewById(R.id.alert_positive));
    }

    /** The gallery pick the screen asked for, answered with n fresh pictures, each wider than the one before. */
    private void handInPictures(Activity a, int n) throws Exception {
        // getNextStartedActivity() takes the intent off the queue, so each call must follow
        // exactly one gallery open.
        Intent ask = shadowOf(a).getNextStartedActivity();
        assertEquals(PictureSelectorActivity.class.getName(), ask.getComponent().getClassName());
        List<LocalMedia> picked = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            File f = File.createTempFile("pick", ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                // Each picture is 30 pixels high and 40 plus the running count wide, so widths
                // tell the pictures apart after the server stores them.
                Bitmap.createBitmap(40 + pictures++, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            LocalMedia m = new LocalMedia();
            m.setPath(f.getPath());
            m.setMimeType("image/png");
            picked.add(m);
        }
        // The gallery's result is delivered as if the user had picked these files.
        shadowOf(a).receiveResult(ask, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
    }

    /** The widths of a review's pictures as the server holds them. */
    private List<Integer> widths(JSONObject review) throws Exception {
        List<Integer> out = new ArrayList<>();
        for (Object path : review.getJSONArray("pics")) {
            // Each stored path is fetched from the test server and decoded, and only its width is
            // kept, in the order the server lists the paths.
            try (Response answer = new OkHttpClient().newCall(new Request.Builder().url(shop.url() + path).build()).execute()) {
                out.add(ImageIO.read(answer.body().byteStream()).getWidth());
            }
        }
        return out;
    }

    private JSONObject placeDelivery(int product, int number) throws Exception {
        // order_type 1 is delivery to address 1; product and number are sent as strings.
        return api("index/order_add", "product_id", "" + product, "order_type", "1", "number", "" + number, "address_id", "1");
    }

    /** A pick-up order of the candle (39.00) at 小李手作's shop. */
    private JSONObject placePickUp() throws Exception {
        // order_type 2 with shop_address_id 2 and a visit window makes an in-store pick-up order.
        return api("index/order_add", "product_id", "4", "order_type", "2", "number", "1", "shop_address_id", "2",
                "start_date", "2030-01-01", "end_date", "2030-01-31");
    }

    /** The apples (29.90 + 6.00), bought by balance and shipped. */
    private JSONObject shipped() throws Exception {
        JSONObject placed = payByBalance(placeDelivery(1, 1));
        // ship() takes the order_id from the order_add data.
        shop.shop().ship(placed.getIntValue("order_id"));
        return placed;
    }

    /** The buyer paid the order earlier by balance. */
    private JSONObject payByBalance(JSONObject placed) throws Exception {
        // The pay entrance with pay_type 3 returns an out_trade_no that the balance payment then
        // settles with the fund password; the placed data is returned unchanged so callers keep
        // the order ids.
        JSONObject p = api("index/order_pay_entrance", "parent_order_id", placed.getString("parent_order_id"), "pay_type", "3");
        api("index/order_balance_pay", "out_trade_no", p.getString("out_trade_no"), "money_pwd", "666666");
        return placed;
    }

    /** The buyer's own earlier request to the server; returns its data. */
    private JSONObject api(String path, String... params) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        // params are key and value in turn; an odd count runs past the end of the array.
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], params[i + 1]);
        }
        Request request = new Request.Builder().url(shop.url() + "/index.php/api/" + path).post(form.build())
                .header("Authori-zation", "Bearer " + SpUtil.getInstance().getStringValue("token")).build();
        try (Response answer = new OkHttpClient().newCall(request).execute()) {
            JSONObject r = JSON.parseObject(answer.body().string());
            // Any status other than 200 fails the test with the server's msg; otherwise the data
            // object is returned.
            assertEquals(r.getString("msg"), 200, r.getIntValue("status"));
            return r.getJSONObject("data");
        }
    }

    private JSONObject record(String table, int id) {
        // Throws if no row has that id.
        return shop.shop().rows(table).stream().filter(o -> o.getIntValue("id") == id).findFirst().get();
    }

    private JSONObject last(String table) {
        List<JSONObject> rows = shop.shop().rows(table);
        return rows.get(rows.size() - 1);
    }

    private JSONObject order(JSONObject placed) {
        // order_add data holds order_id, while a row from last("orders") holds id; whichever is
        // present is used.
        return record("orders", placed.getIntValue(placed.containsKey("order_id") ? "order_id" : "id"));
    }

    private JSONObject line(JSONObject placed) {
        // The order's first product names its product_order_id, which is looked up in the lines
        // table.
        return record("lines", order(placed).getJSONArray("product_list").getJSONObject(0).getIntValue("product_order_id"));
    }

    private static String fields(JSONObject o, String... keys) {
        // Values joined by single spaces, e.g. "脆甜多汁 10 1" for comment, describe_score and
        // is_anonymous.
        return Arrays.stream(keys).map(o::getString).collect(Collectors.joining(" "));
    }

    private JSONObject buyer() {
        // The buyer is read as user row 1.
        return record("users", 1);
    }

    /** The newest payment opened with this pay type: what for, how much, paid or not. */
    private String payment(int payType) {
        List<JSONObject> all = shop.shop().rows("payments");
        // Only payments of this pay type are kept; the last one is the newest, e.g. "order 35.90
        // unpaid".
        all.removeIf(p -> p.getIntValue("pay_type") != payType);
        JSONObject p = all.get(all.size() - 1);
        return p.getString("kind") + " " + p.getString("amount") + (p.getBooleanValue("paid") ? " paid" : " unpaid");
    }

    private static String text(Object in, int id) {
        // Same Activity-or-View rule as first(); the view found must be a TextView.
        View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static View shown(Activity a, String text) {
        // Searches the whole window, so a view anywhere on screen can be found by its text; fails
        // with the text as message when absent.
        View v = find(a.getWindow().getDecorView(), text);
        assertTrue(text, v != null);
        return v;
    }

    private static View find(View v, String text) {
        // A hidden view hides its whole subtree, so it is skipped along with its children.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares the whole text, so a partial match is never returned.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        // Depth first in child order; the first visible match wins.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View hit = find(((ViewGroup) v).getChildAt(i), text);
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }
}
