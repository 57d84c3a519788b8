/*
 * Drives the app's cart, checkout and address screens end to end against the fresh shop server
 * that AppTest starts for each test, checking both what the screens show and the records the
 * server holds afterwards. A test logs a buyer in or sets a token, seeds cart lines straight
 * through the add_cart API, opens screens with open or follow, acts with click, clickUp, type and
 * pickerAfter, and waits with idleUntil, row or toastAfter because answers arrive on other
 * threads. Screens are chained: follow opens the Intent the previous screen started, and back
 * hands a closed screen's result to the screen below before anything reads it. The private helpers
 * find views by text or id under the decor view and scroll lists until a row is drawn.
 */
package com.ct.dianshang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.ct.dianshang.activity.AddAddressActivity;
import com.ct.dianshang.activity.CartConfirmOrderActivity;
import com.ct.dianshang.activity.DingdanAddressActivity;
import com.ct.dianshang.activity.GouWu2Activity;
import com.ct.dianshang.activity.MainActivity;
import com.ct.dianshang.activity.OrderActivity;
import com.ct.dianshang.activity.PayActivity;
import com.ct.dianshang.activity.QueDingOrder2Activity;
import com.ct.dianshang.activity.QueDingOrderActivity;
import com.ct.dianshang.activity.ShangPinInfoActivity;
import com.ct.dianshang.activity.SpaceActivity;
import com.ct.dianshang.activity.XuanAddressActivity;
import com.ct.dianshang.application.DemoApplication;
import com.ct.dianshang.bean.AddressListBean;
import com.ct.dianshang.utils.SpUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The cart, the three checkouts (cart, buy now, buy the same) and the address book. */
public class CartTest extends AppTest {

    // ------------------------------------------------------------------------------------ jobs

    @Test
    public void addToCartFromTheProductPage() throws Exception {
        loginAsBuyer();
        // product returns only once the spec and mode texts are filled, so the stock that "+"
        // checks is known before the taps below.
        ShangPinInfoActivity page = product("3");
        click(page.findViewById(R.id.add_cart));
        // One "+" tap; the cart_num check below expects it to leave the count at 2.
        clickNext(page.findViewById(R.id.tv_num));
        click(page.findViewById(R.id.add_cart_dialog));
        assertEquals("加入购物车成功", toast());
        // get(0) takes the first cart record on the server, so this check relies on this add being
        // the only cart line at that point.
        JSONObject line = shop.shop().rows("carts").get(0);
        assertEquals(3, line.getIntValue("product_id"));
        assertEquals(2, line.getIntValue("cart_num"));
        // the cart opens from the page and shows the line; the page opened again shows it on the badge
        clickUp(page.findViewById(R.id.tv_cart_num));
        // follow fails unless the page's last started Intent names GouWu2Activity, then opens the
        // cart with that Intent.
        GouWu2Activity cart = follow(page, GouWu2Activity.class);
        // row waits, scrolling if needed, and returns the list child holding the name, so text()
        // looks up ids only inside that cart line.
        View row = row(cart, "手编幸运绳手链");
        assertEquals("2", text(row, R.id.tv_cart_num));
        assertEquals("红色,S", text(row, R.id.tv_sku));
        // A second page for the same product must show the server's count on its badge.
        TextView badge = product("3").findViewById(R.id.tv_cart_num);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());
    }

    @Test
    public void cartByShopWithSelectionQuantityAndDelete() throws Exception {
        loginAsBuyer();
        addToCart(1, "1_1", 1);
        addToCart(2, "2_1", 1);
        addToCart(3, "3_4", 2);
        GouWu2Activity cart = open(GouWu2Activity.class);
        // Waiting for the last item in the expected order means the whole list is drawn before
        // texts() reads it.
        row(cart, "烟台红富士苹果");
        List<String> t = texts(root(cart));
        // Each name's position in the shown texts; indexOf gives -1 for a missing name, which
        // sorts first and fails the check.
        List<Integer> at = List.of("小李手作", "手编幸运绳手链", "老王的果园", "赣南脐橙", "烟台红富士苹果").stream()
                .map(t::indexOf).collect(Collectors.toList());
        // The list must already be ascending, so each shop header precedes its own items; the full
        // text list is the failure message.
        assertEquals(t.toString(), at.stream().sorted().collect(Collectors.toList()), at);
        TextView pay = cart.findViewById(R.id.tv_pay);
        TextView total = cart.findViewById(R.id.tv_price_count);
        // The header text's parent holds the shop's own tick box; ticking it selects both fruit
        // lines: 29.90 + 19.90 = 49.80.
        click(((View) byText(root(cart), "老王的果园").getParent()).findViewById(R.id.img));
        assertEquals("结算(2)", pay.getText().toString());
        assertEquals("49.80", total.getText().toString());
        // Ticking the third and last line also ticks the select-all box img3.
        click(row(cart, "手编幸运绳手链").findViewById(R.id.img));
        assertEquals("结算(3)", pay.getText().toString());
        assertTrue(((CheckBox) cart.findViewById(R.id.img3)).isChecked());
        // quantity: up to the stock of the line's spec (蓝色,M: 3), which it keeps; not below 1
        click(row(cart, "手编幸运绳手链").findViewById(R.id.iv_add));
        idleUntil(() -> "3".equals(text(row(cart, "手编幸运绳手链"), R.id.tv_cart_num)));
        // The unique stays 3_4: the count change updates the same line, not another spec.
        assertEquals("3_4", cartLine(3).getString("unique"));
        assertEquals(3, cartLine(3).getIntValue("cart_num"));
        // A second "+" at the stock of 3 is refused with a toast, and the count stays 3.
        assertEquals("最大购买数不可超过库存数", toastAfter(row(cart, "手编幸运绳手链").findViewById(R.id.iv_add)));
        // The orange line is at 1, so "-" is refused.
        assertEquals("最少选择一件商品", toastAfter(row(cart, "赣南脐橙").findViewById(R.id.iv_dele)));
        // The total grew from 49.80 by the bracelet line at count 3.
        assertEquals("97.80", total.getText().toString());
        // edit mode: tick a line and delete it
        click(cart.findViewById(R.id.rightView));
        assertEquals("删除(0)", pay.getText().toString());
        click(row(cart, "赣南脐橙").findViewById(R.id.img));
        assertEquals("删除(1)", pay.getText().toString());
        click(pay);
        idleUntil(() -> !texts(root(cart)).contains("赣南脐橙"));
        // The remaining server records, in the server's row order: products 1 and 3.
        assertEquals(List.of(1, 3), shop.shop().rows("carts").stream().map(c -> c.getIntValue("product_id")).collect(Collectors.toList()));
    }

    @Test
    public void checkOutSelectedCartItems() throws Exception {
        loginAsBuyer();
        addToCart(1, "1_1", 1); // postage 6.00
        addToCart(1, "1_2", 1); // the same product's other spec: left in the cart
        addToCart(2, "2_1", 1); // postage 0: listed first in its shop, so the shop's postage shown (and charged)
        addToCart(4, "4_2", 1); // another shop, postage 5.00
        addToCart(5, "5_1", 1); // a third shop, postage 0
        addToCart(7, "7_1", 1); // a fourth shop: left in the cart
        GouWu2Activity cart = open(GouWu2Activity.class);
        row(cart, "智能电饭煲 4L");
        // The screen shows each answer as it arrives, so all must be in before the ticks below.
        awaitRequests();
        // Select all, then untick the rice cooker and the 10斤装 line, leaving 1_1, 2_1, 4_2 and 5_1
        // selected.
        click(cart.findViewById(R.id.img3));
        click(row(cart, "智能电饭煲 4L").findViewById(R.id.img));
        click(row(cart, "10斤装").findViewById(R.id.img));
        click(cart.findViewById(R.id.tv_pay));
        CartConfirmOrderActivity confirm = follow(cart, CartConfirmOrderActivity.class);
        TextView total = confirm.findViewById(R.id.tv_buy_price2);
        // Orange 19.90 + apple 29.90 + product 4 at 39.00 with 5.00 postage + product 5 at 89.00 =
        // 182.70; the apple's 6.00 postage is not added.
        assertEquals(19.90 + 29.90 + 39.00 + 5 + 89.00, Double.parseDouble(total.getText().toString()), 0.001);
        click(row(confirm, "赣南脐橙").findViewById(R.id.iv_add));
        // "+" on the orange adds 19.90, giving 202.60; waiting for a threshold avoids depending on
        // the number's format.
        idleUntil(() -> Double.parseDouble(total.getText().toString()) > 200);
        // The confirm screen writes the new count back to the server's cart line.
        assertEquals(2, cartLine(2).getIntValue("cart_num"));
        // the shops' footers, scrolled past one by one, take notes for the shop they show
        RecyclerView list = confirm.findViewById(R.id.rv_product);
        // scrollDown always returns false, so this keeps scrolling until the list reaches its
        // bottom and every shop footer has been bound.
        idleUntil(() -> !list.canScrollVertically(1) || scrollDown(confirm));
        List<View> marks = views(root(confirm), R.id.ed_mark);
        ((TextView) marks.get(marks.size() - 1)).setText("请周末送"); // the last shop: 老王的果园
        List<View> sums = views(root(confirm), R.id.tv_buy_price);
        // The last footer's subtotal: 2 × 19.90 + 29.90 = 69.70, with no postage.
        assertEquals("69.70", ((TextView) sums.get(sums.size() - 1)).getText().toString());
        click(confirm.findViewById(R.id.address_ll));
        DingdanAddressActivity picker = follow(confirm, DingdanAddressActivity.class);
        click(row(picker, "张三"));
        // The picker closed with its result; back delivers it to the confirm screen as
        // onActivityResult.
        back(picker, confirm);
        assertEquals("北京市北京市朝阳区建国路88号1单元101", text(root(confirm), R.id.tv_address));
        click(confirm.findViewById(R.id.tv_upload));
        // The confirm screen finishes itself after the server accepts the orders, and starts the
        // payment screen.
        idleUntil(confirm::isFinishing);
        PayActivity pay = follow(confirm, PayActivity.class);
        List<JSONObject> orders = orders(pay);
        // One order per shop among the four selected lines: the fruit shop, product 4's shop and
        // product 5's shop.
        assertEquals(3, orders.size());
        double charged = orders.stream().mapToDouble(o -> o.getDoubleValue("pay_price")).sum();
        // The same 202.60 the confirm screen showed after the "+".
        assertEquals(2 * 19.90 + 29.90 + 39.00 + 5 + 89.00, charged, 0.001);
        assertEquals(charged, Double.parseDouble(text(root(pay), R.id.tv_price)), 0.001);
        // Shop 1 is the fruit shop, the one that took the note.
        JSONObject first = orders.stream().filter(o -> o.getIntValue("shop_id") == 1).findFirst().get();
        assertEquals("0.00", first.getString("total_postage"));
        assertEquals("请周末送", first.getString("mark"));
        // Sorted marks: only one of the three orders carries a note.
        assertEquals(List.of("", "", "请周末送"), orders.stream().map(o -> o.getString("mark")).sorted().collect(Collectors.toList()));
        assertEquals("张三", first.getString("real_name"));
        // back in the cart, what is left is shown unselected
        back(confirm, cart);
        awaitRequests();
        // Only the two unselected lines stay in the cart.
        assertEquals(List.of("1_2", "7_1"), shop.shop().rows("carts").stream().map(c -> c.getString("unique")).sorted().collect(Collectors.toList()));
        assertEquals("结算(0)", text(root(cart), R.id.tv_pay));
    }

    @Test
    public void buyNowInEachMode() throws Exception {
        loginAsBuyer();
        // Mode 0 keeps the first offered mode, delivery for product 1, so no time window is
        // picked.
        QueDingOrderActivity order = buyNow("1", 0);
        idleUntil(() -> "张三".equals(text(root(order), R.id.tv_address_name)));
        // 29.90 for the apple plus its 6.00 postage.
        assertEquals("35.90", text(root(order), R.id.tv_buy_price2));
        JSONObject o = orderOf(submit(order), "35.90");
        // These tests expect order_type 1 for delivery, 2 for pick-up and 3 for appointment.
        assertEquals(1, o.getIntValue("order_type"));
        assertEquals("北京市北京市朝阳区建国路88号1单元101", o.getString("user_address"));
        // pick-up: the shop's default pick-up point and the chosen time window, no postage
        QueDingOrderActivity pickUp = buyNow("9", 0);
        idleUntil(() -> "阳光艺术·望京校区".equals(text(root(pickUp), R.id.tv_address_name)));
        o = orderOf(submit(pickUp), "199.00");
        assertEquals(2, o.getIntValue("order_type"));
        assertEquals("北京市朝阳区望京街10号", o.getString("shop_address"));
        // The window's start is stored as yyyy-MM-dd HH:mm.
        assertTrue(o.getString("start_date").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        // appointment: the default appointee, the deposit is due now
        QueDingOrderActivity booking = buyNow("9", 1);
        idleUntil(() -> "张三".equals(text(root(booking), R.id.tv_address_name)));
        // The payment screen shows the deposit as "50.0"; orderOf compares it as a number with
        // make_appointment_price.
        o = orderOf(submit(booking), "50.0");
        assertEquals(3, o.getIntValue("order_type"));
        assertEquals("50.00", o.getString("make_appointment_price"));
        // Deposit 50.00 plus tail 149.00 equals the 199.00 pick-up price.
        assertEquals("149.00", o.getString("make_appointment_tail_price"));
    }

    @Test
    public void buyTheSameFromSomeonesSpace() throws Exception {
        loginAsBuyer();
        shop.shop().add("addresses", List.of(row("addresses", "real_name", "张三").fluentPut("real_name", "李四").fluentPut("is_default", "0")));
        SpaceActivity space = open(SpaceActivity.class, intent(SpaceActivity.class)
                .putExtra("userId", "8").putExtra("huanxin_id", "hx13800000008"));
        // The row's nuy_staus button buys the same item and starts the second checkout screen.
        click(row(space, "烟台红富士苹果").findViewById(R.id.nuy_staus));
        QueDingOrder2Activity order = follow(space, QueDingOrder2Activity.class);
        // Price and address come from separate answers, so both are awaited.
        idleUntil(() -> "35.90".equals(text(root(order), R.id.tv_buy_price2)) && "张三".equals(text(root(order), R.id.tv_address_name)));
        assertEquals("老王的果园", text(root(order), R.id.tv_title));
        assertEquals("5斤装", text(root(order), R.id.tv_sel));
        // another address picked in the book replaces the default
        clickUp(order.findViewById(R.id.tv_address_name));
        DingdanAddressActivity book = follow(order, DingdanAddressActivity.class);
        click(row(book, "李四"));
        back(book, order);
        // The returned address may trigger further requests; they must finish before the name is
        // read.
        awaitRequests();
        assertEquals("李四", text(root(order), R.id.tv_address_name));
        JSONObject o = orderOf(submit(order), "35.90");
        // The single line carries the spec and quantity of the item bought again.
        JSONObject line = o.getJSONArray("product_list").getJSONObject(0);
        assertEquals("1_1", line.getString("unique"));
        assertEquals(1, line.getIntValue("number"));
        assertEquals("李四", o.getString("real_name"));
    }

    @Test
    public void manageAddressesAndAppointees() throws Exception {
        loginAsBuyer();
        XuanAddressActivity book = open(XuanAddressActivity.class);
        row(book, "张三");
        // tv_right opens the form for a new entry.
        click(book.findViewById(R.id.tv_right));
        AddAddressActivity add = follow(book, AddAddressActivity.class);
        type(add, R.id.ed_real_name, "李四");
        type(add, R.id.ed_phone, "13900000000");
        type(add, R.id.ed_detail, "东四十条1号");
        // The region picker comes up from the address field; submitting its default selection
        // fills the region text.
        Dialog regions = pickerAfter(() -> clickUp(add.findViewById(R.id.tv_address)));
        click(regions.findViewById(R.id.btnSubmit));
        assertEquals("北京市北京市东城区", text(root(add), R.id.tv_address));
        // rightView saves, and the form closes itself once the server answers.
        click(add.findViewById(R.id.rightView));
        idleUntil(add::isFinishing);
        JSONObject li = row("addresses", "real_name", "李四");
        assertEquals("东城区", li.getString("district"));
        // A newly added address becomes the default, and the old default is cleared.
        assertEquals("1", li.getString("is_default"));
        assertEquals("0", row("addresses", "real_name", "张三").getString("is_default"));
        back(add, book);
        // edit: a new phone
        click(row(book, "李四").findViewById(R.id.img_guanggao));
        AddAddressActivity edit = follow(book, AddAddressActivity.class);
        type(edit, R.id.ed_phone, "13900000001");
        click(edit.findViewById(R.id.rightView));
        idleUntil(edit::isFinishing);
        assertEquals("13900000001", row("addresses", "real_name", "李四").getString("phone"));
        back(edit, book);
        // delete: the other one becomes the default again
        click(row(book, "李四").findViewById(R.id.img_guanggao));
        AddAddressActivity del = follow(book, AddAddressActivity.class);
        click(byText(root(del), "删除"));
        idleUntil(del::isFinishing);
        // Deleting the default makes the remaining address the default again.
        assertEquals("1", row("addresses", "real_name", "张三").getString("is_default"));
        assertEquals(1, shop.shop().rows("addresses").size());
        back(del, book);
        // appointees: add one
        click(book.findViewById(R.id.tv2));
        row(book, "张三");
        click(book.findViewById(R.id.tv_right));
        AddAddressActivity ren = follow(book, AddAddressActivity.class);
        type(ren, R.id.ed_real_name, "王五");
        type(ren, R.id.ed_phone, "13700000000");
        click(ren.findViewById(R.id.rightView));
        idleUntil(ren::isFinishing);
        back(ren, book);
        assertEquals("13700000000", row("appointees", "name", "王五").getString("phone"));
        // use one: the row goes back to the caller
        click(row(book, "王五"));
        // Tapping a row closes the book at once, returning it as the address_ren extra.
        assertTrue(book.isFinishing());
        assertEquals("王五", ((AddressListBean) shadowOf(book).getResultIntent().getSerializableExtra("address_ren")).getName());
    }

    @Test
    public void pickShopOrAppointeeDuringCheckoutAddingOne() throws Exception {
        loginAsBuyer();
        // Mode index 1 on product 5 is pick-up, where the address line opens a list of the shop's
        // pick-up points.
        QueDingOrderActivity pickUp = buyNow("5", 1);
        clickUp(pickUp.findViewById(R.id.tv_address_name));
        DingdanAddressActivity shops = follow(pickUp, DingdanAddressActivity.class);
        // rl_edit on a point's row picks it and closes the list.
        click(row(shops, "鲜丰超市·五道口店").findViewById(R.id.rl_edit));
        back(shops, pickUp);
        assertEquals("北京市海淀区成府路28号", text(root(pickUp), R.id.tv_address));
        // Pick-up charges no postage, so the order costs the item's 89.00.
        assertEquals("北京市海淀区成府路28号", orderOf(submit(pickUp), "89.00").getString("shop_address"));
        // appointment: add an appointee from the picker and choose it
        QueDingOrderActivity booking = buyNow("10", 0);
        clickUp(booking.findViewById(R.id.tv_address_name));
        DingdanAddressActivity people = follow(booking, DingdanAddressActivity.class);
        row(people, "张三");
        click(people.findViewById(R.id.tv_right));
        AddAddressActivity add = follow(people, AddAddressActivity.class);
        type(add, R.id.ed_real_name, "赵六");
        type(add, R.id.ed_phone, "13600000000");
        click(add.findViewById(R.id.rightView));
        idleUntil(add::isFinishing);
        // Back in the picker, the list reloads with the new appointee.
        back(add, people);
        click(row(people, "赵六"));
        back(people, booking);
        assertEquals("赵六", text(root(booking), R.id.tv_address_name));
        // The deposit shown for product 10 is "100.0".
        JSONObject o = orderOf(submit(booking), "100.0");
        assertEquals("赵六", o.getString("real_name"));
        assertEquals("13600000000", o.getString("user_phone"));
    }

    // ------------------------------------------------------------------------------------ rules and refusals

    @Test
    public void aFreeOrderSkipsPaymentToTheOrderList() throws Exception {
        JSONObject free = shop.shop().rows("products").get(11);
        free.put("store_name", "瑜伽体验课");
        free.getJSONArray("skus").getJSONObject(0).put("price", "0.00");
        shop.shop().add("products", List.of(free));
        int id = row("products", "store_name", "瑜伽体验课").getIntValue("id");
        loginAsBuyer();
        // The main screen is opened first because the order list is expected to be started from
        // it, not from the order screen.
        MainActivity main = open(MainActivity.class);
        QueDingOrderActivity order = buyNow(String.valueOf(id), 0);
        assertEquals("0.00", text(root(order), R.id.tv_buy_price2));
        click(order.findViewById(R.id.tv_upload));
        idleUntil(order::isFinishing);
        OrderActivity list = follow(main, OrderActivity.class);
        row(list, "瑜伽体验课");
        // The buyer's pick-up order is recorded as paid (status 2) with an eight-digit verify
        // code.
        JSONObject o = row("orders", "uid", 1, "order_type", 2);
        assertEquals(2, o.getIntValue("status"));
        assertTrue(o.getString("verify_code").matches("\\d{8}"));
    }

    @Test
    public void checkoutsRefuseWhatIsMissingOrPastTheStock() throws Exception {
        // Only the token is set, for user 13800000008.
        SpUtil.getInstance().setStringValue("token", shop.shop().tokenFor("13800000008")); // no address, no appointee
        // Nothing refused below may create an order; the count is compared at the end.
        int before = shop.shop().rows("orders").size();
        assertEquals("请先选择收货地址", toastAfter(buyNow("1", 0).findViewById(R.id.tv_upload)));
        assertEquals("请先选择预约人", toastAfter(buyNow("10", 0).findViewById(R.id.tv_upload)));
        // Seeding the whole stock makes the confirm screen's "+" hit the limit.
        addToCart(3, "3_4", 3); // the whole stock of 蓝色,M
        GouWu2Activity cart = open(GouWu2Activity.class);
        row(cart, "手编幸运绳手链");
        click(cart.findViewById(R.id.img3));
        click(cart.findViewById(R.id.tv_pay));
        CartConfirmOrderActivity confirm = follow(cart, CartConfirmOrderActivity.class);
        assertEquals("请选择地址", toastAfter(confirm.findViewById(R.id.tv_upload)));
        // The refused "+" leaves the server's cart line at 3.
        assertEquals("库存不足", toastAfter(row(confirm, "手编幸运绳手链").findViewById(R.id.iv_add)));
        assertEquals(3, cartLine(3).getIntValue("cart_num"));
        assertEquals(before, shop.shop().rows("orders").size());
    }

    @Test
    public void theCartsButtonsWaitForTheCart() {
        loginAsBuyer();
        // With the server stopped, the cart request fails; awaitRequests makes sure it has ended
        // before the taps.
        shop.stop(); // the cart never comes
        GouWu2Activity cart = open(GouWu2Activity.class);
        awaitRequests();
        click(cart.findViewById(R.id.img3));
        click(cart.findViewById(R.id.rightView));
        // Without a cart, select all stays unticked, and edit mode never takes over the pay
        // button.
        assertFalse(((CheckBox) cart.findViewById(R.id.img3)).isChecked());
        assertEquals("结算(0)", text(root(cart), R.id.tv_pay));
    }

    @Test
    public void addressFormsRefuseIncompleteEntries() throws Exception {
        loginAsBuyer();
        // The type extra picks the form: 1 for an address, 2 for an appointee.
        AddAddressActivity address = open(AddAddressActivity.class, intent(AddAddressActivity.class).putExtra("type", 1));
        type(address, R.id.ed_phone, "13900000000");
        // The phone is valid, but no region has been picked yet.
        assertEquals("地址必须填写", toastAfter(address.findViewById(R.id.rightView)));
        // Picks the default region, so only the phone is left to fail.
        click(pickerAfter(() -> clickUp(address.findViewById(R.id.tv_address))).findViewById(R.id.btnSubmit));
        // A seven-digit phone is refused before any request.
        type(address, R.id.ed_phone, "1390000");
        assertEquals("手机号格式不正确", toastAfter(address.findViewById(R.id.rightView)));
        AddAddressActivity ren = open(AddAddressActivity.class, intent(AddAddressActivity.class).putExtra("type", 2));
        type(ren, R.id.ed_phone, "13700000000");
        assertEquals("请填写预约人姓名", toastAfter(ren.findViewById(R.id.rightView)));
        type(ren, R.id.ed_real_name, "王五");
        type(ren, R.id.ed_phone, "12345");
        assertEquals("手机号格式不正确", toastAfter(ren.findViewById(R.id.rightView))); // the server's check
        // None of the refused forms adds a record.
        assertEquals(1, shop.shop().rows("addresses").size());
        assertEquals(1, shop.shop().rows("appointees").size());
    }

    // ------------------------------------------------------------------------------------ helpers

    private ShangPinInfoActivity product(String id) {
        // The product id goes in as a String extra.
        ShangPinInfoActivity page = open(ShangPinInfoActivity.class, intent(ShangPinInfoActivity.class).putExtra("id", id));
        // the chosen spec (its stock, which "+" and buying check) is shown once product_attr answers; tv_stock reads 库存：0 till then
        TextView spec = page.findViewById(R.id.tv_sel_content);
        TextView mode = page.findViewById(R.id.tv_jiaoyi);
        // Both texts are empty until their answers arrive.
        idleUntil(() -> spec.getText().length() > 0 && mode.getText().length() > 0);
        return page;
    }

    /** Product page → mode (index among the offered ones) → time window unless delivery → buy now. */
    private QueDingOrderActivity buyNow(String id, int mode) throws Exception {
        ShangPinInfoActivity page = product(id);
        TextView jiaoyi = page.findViewById(R.id.tv_jiaoyi);
        // Mode 0 keeps the page's first mode; any other index is set on the options picker's first
        // column and submitted.
        if (mode > 0) {
            Dialog modes = pickerAfter(() -> clickUp(jiaoyi));
            ((NumberPicker) ((ViewGroup) modes.findViewById(R.id.optionspicker)).getChildAt(0)).setValue(mode);
            click(modes.findViewById(R.id.btnSubmit));
        }
        // Every mode but delivery needs a window: submitting the start picker brings up the end
        // picker, and the joined window shows "--".
        if (!"配送".equals(jiaoyi.getText().toString())) {
            Dialog start = pickerAfter(() -> clickUp(page.findViewById(R.id.tv_time)));
            Dialog end = pickerAfter(() -> click(start.findViewById(R.id.btnSubmit)));
            click(end.findViewById(R.id.btnSubmit));
            assertTrue(text(root(page), R.id.tv_time).contains("--"));
        }
        // tv_buy opens the buy dialog; tv_buy_dialog confirms it.
        click(page.findViewById(R.id.tv_buy));
        click(page.findViewById(R.id.tv_buy_dialog));
        return follow(page, QueDingOrderActivity.class);
    }

    private PayActivity submit(Activity order) throws Exception {
        click(order.findViewById(R.id.tv_upload));
        // peek leaves the Intent in place, so follow can still take it.
        idleUntil(() -> shadowOf(order).peekNextStartedActivity() != null);
        return follow(order, PayActivity.class);
    }

    /** The one order behind the payment screen, which shows what it charges. */
    private JSONObject orderOf(PayActivity pay, String shown) {
        assertEquals(shown, text(root(pay), R.id.tv_price));
        List<JSONObject> orders = orders(pay);
        assertEquals(1, orders.size());
        JSONObject o = orders.get(0);
        // An appointment charges only the deposit now, so its due amount is compared instead of
        // pay_price.
        String due = o.getIntValue("order_type") == 3 ? "make_appointment_price" : "pay_price";
        assertEquals(Double.parseDouble(shown), o.getDoubleValue(due), 0.001);
        return o;
    }

    private List<JSONObject> orders(PayActivity pay) {
        // The payment screen's parent_order_id extra links it to every order split from one
        // checkout.
        String parent = pay.getIntent().getStringExtra("parent_order_id");
        return shop.shop().rows("orders").stream().filter(o -> parent.equals(o.getString("parent_order_id"))).collect(Collectors.toList());
    }

    private void addToCart(int productId, String unique, int n) throws Exception {
        // Seeds the cart straight on the server, with the token from the preferences, so login
        // must be set first.
        Request r = new Request.Builder().url(shop.url() + "/index.php/api/index/add_cart")
                .header("Authori-zation", "Bearer " + SpUtil.getInstance().getStringValue("token"))
                .post(new FormBody.Builder().add("product_id", "" + productId).add("product_attr_unique", unique)
                        .add("cart_num", "" + n).build()).build();
        try (okhttp3.Response resp = new OkHttpClient().newCall(r).execute()) {
            // Any body without status 200 fails the test here, not later on a screen.
            assertTrue(resp.body().string().contains("\"status\":200"));
        }
    }

    private JSONObject cartLine(int productId) {
        return row("carts", "product_id", productId);
    }

    /** The first record of a table with these values under these keys. */
    private JSONObject row(String table, Object... kv) {
        for (JSONObject o : shop.shop().rows(table)) {
            boolean all = true;
            // Keys and values alternate; String.valueOf lets an int match a stored number, e.g.
            // product_id 3 matches "3".
            for (int i = 0; i < kv.length; i += 2) all &= String.valueOf(kv[i + 1]).equals(o.getString((String) kv[i]));
            if (all) return o;
        }
        throw new AssertionError("no such record in " + table);
    }

    private static Intent intent(Class<?> screen) {
        return new Intent(DemoApplication.getInstance(), screen);
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The list row (a RecyclerView's child) that shows the text, once it is there, scrolling down to it. */
    private static View row(Activity a, String text) {
        // scrollDown never ends the wait; each round scrolls every scrollable list by half its
        // height until the text is drawn.
        idleUntil(() -> byText(root(a), text) != null || scrollDown(a));
        View v = byText(root(a), text);
        // Walks up from the text to the list item that holds it.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static boolean scrollDown(Activity a) {
        // NO_ID collects every shown view, so every scrollable list moves.
        for (View v : views(root(a), View.NO_ID)) {
            if (v instanceof RecyclerView && v.canScrollVertically(1)) {
                v.scrollBy(0, v.getHeight() / 2);
            }
        }
        return false;
    }

    private static TextView byText(View root, String text) {
        for (View v : views(root, View.NO_ID)) {
            // Whole-text match only, among shown views.
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                return (TextView) v;
            }
        }
        return null;
    }

    /** The shown views with this id (NO_ID: all), in layout order. */
    private static List<View> views(View v, int id) {
        List<View> out = new ArrayList<>();
        // An invisible or gone view is skipped together with everything under it.
        if (v.getVisibility() == View.VISIBLE) {
            if (id == View.NO_ID || v.getId() == id) {
                out.add(v);
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    out.addAll(views(((ViewGroup) v).getChildAt(i), id));
                }
            }
        }
        return out;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks the nearest view, from v up, that handles clicks (rows whose handler sits on the layout). */
    private static void clickUp(View v) {
        // Climbs until a view has a click listener; rows often carry their handler on the layout.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        click(v);
    }

    /** Clicks the view after v in its row (the unnamed "+" after a count). */
    private static void clickNext(View v) {
        ViewGroup row = (ViewGroup) v.getParent();
        // The next sibling in the same parent, e.g. the "+" after a count.
        click(row.getChildAt(row.indexOfChild(v) + 1));
    }

    private static String toastAfter(View v) {
        // Clearing first keeps an earlier toast from being returned.
        ShadowToast.reset();
        click(v);
        return toast();
    }

    /** The picker dialog that the action brings up (after the server's answer when it needs one). */
    private static Dialog pickerAfter(Runnable action) {
        // The dialog showing before the action; the wait below needs a different one that is
        // showing and has btnSubmit, i.e. a picker.
        Dialog before = ShadowDialog.getLatestDialog();
        action.run();
        idleUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit) != null);
        return ShadowDialog.getLatestDialog();
    }
}
