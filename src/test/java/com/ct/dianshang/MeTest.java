/*
 * Runs the app's account screens under Robolectric against the test server `shop`, and checks the
 * result both on screen and in the server's stored rows. Each test starts either through `meTab`
 * (login, launcher, Me tab) or through `loginAsBuyer` and opening a screen directly. It then acts
 * through `click`, `type`, `pick` and `pickImage`, and waits with `idleUntil`, `awaitRequests` or
 * `awaitStart` for asynchronous replies. The label-based helpers find the visible `TextView`
 * carrying a text and resolve the tap to the nearest ancestor with a click listener. `api` talks
 * to the server outside the UI with the token saved at login, so a login must come before it.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ct.dianshang.activity.AddBankCardActivity;
import com.ct.dianshang.activity.EditCompanyActivity;
import com.ct.dianshang.activity.EditLoginPasswordActivity;
import com.ct.dianshang.activity.EditNameActivity;
import com.ct.dianshang.activity.EditPhoneActivity;
import com.ct.dianshang.activity.FindPayPasswordActivity;
import com.ct.dianshang.activity.MaijActivity;
import com.ct.dianshang.activity.MainActivity;
import com.ct.dianshang.activity.QRcodeActivity;
import com.ct.dianshang.activity.TixianActivity;
import com.ct.dianshang.activity.UserInfoActivity;
import com.ct.dianshang.activity.WalletActivity;
import com.ct.dianshang.activity.WanChengActivity;
import com.ct.dianshang.activity.YaoQingActivity;
import com.ct.dianshang.fragment.Fragment5;
import com.ct.dianshang.utils.SpUtil;
import com.ct.dianshang.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.function.IntBinaryOperator;

import javax.imageio.ImageIO;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The Me tab, profile edits, passwords, bank card, wallet and withdrawal, invitation, QR codes, seller application. */
public class MeTest extends AppTest {

    // jobs

    @Test
    public void meTabShowsTheAccountAndRefreshesOnReturn() throws Exception {
        // `meTab` returns only once the name is on the Me tab, so the fields checked below already
        // hold the server's answer.
        MainActivity main = meTab();
        View me = me(main);
        assertEquals(BUYER, text(me, R.id.tv_phone));
        assertEquals("1000.00", text(me, R.id.tv_now_money));
        assertEquals("12.50", text(me, R.id.tv_cumulative_profit));
        assertEquals("0", text(me, R.id.tv_cart_count));
        // A fresh buyer has no orders, so all four order-count badges start invisible.
        for (int red : new int[]{R.id.tv_red_1, R.id.tv_red_2, R.id.tv_red_3, R.id.tv_red_4}) {
            assertEquals(View.INVISIBLE, me.findViewById(red).getVisibility());
        }
        assertEquals(View.VISIBLE, me.findViewById(R.id.ll_maijia).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.tv_vip_time).getVisibility());
        // meanwhile the buyer fills the cart, orders without paying and buys a year of VIP with the balance
        api("index/add_cart", "product_id", "1", "product_attr_unique", "1_1", "cart_num", "2");
        api("index/order_add", "product_id", "1", "order_type", "1", "number", "1", "attr_unique", "1_2", "address_id", "1");
        api("index/vip_balance_pay", "type", "1", "money_pwd", "666666");
        // Opening and leaving the profile screen makes the Me tab reload on return; without this
        // round trip it would keep showing 1000.00.
        click(me.findViewById(R.id.rl_user_info));
        UserInfoActivity info = follow(main, UserInfoActivity.class);
        click(info.findViewById(R.id.btn_back));
        back(info, main);
        // The reload is an asynchronous request, so the test waits on the balance text; the cart
        // count and badges below are checked only after it.
        idleUntil(() -> "700.00".equals(text(me, R.id.tv_now_money)));
        assertEquals("2", text(me, R.id.tv_cart_count));
        // Only the first badge counts the one unpaid order, and the cart count is the `cart_num`
        // of 2 sent above.
        assertEquals("1", text(me, R.id.tv_red_1));
        assertEquals(View.VISIBLE, me.findViewById(R.id.tv_red_1).getVisibility());
        assertEquals(View.INVISIBLE, me.findViewById(R.id.tv_red_2).getVisibility());
        // `vip_end` is stored in seconds; times 1000 gives the milliseconds `Date` expects, shown
        // as yyyy-MM-dd followed by 到期.
        long vipEnd = user().getLongValue("vip_end");
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(vipEnd * 1000)) + "到期", text(me, R.id.tv_vip_time));
        assertEquals(View.VISIBLE, me.findViewById(R.id.chongzi_staus).getVisibility());
        assertEquals("700.00", user().getString("now_money"));
    }

    @Test
    public void editPersonalInfoAndSeeItOnReturn() throws Exception {
        UserInfoActivity info = userInfo();
        assertEquals("买家小明", text(info, R.id.tv_nickname));
        assertEquals("男", text(info, R.id.tv_sex));
        assertEquals("北京市北京市朝阳区建国路88号1单元101", text(info, R.id.tv_addr));
        // `bank_add` reads 未添加 because no card has been bound for this buyer.
        idleUntil(() -> "未添加".equals(text(info, R.id.bank_add)));
        // avatar: the host hands in the picture the user picked in the album; it is uploaded and saved
        click(byText(info, "头像"));
        // The album request is answered with a 16x16 solid-colour PNG from the cache directory.
        pickImage(info, png("face.png", 16, (x, y) -> 0x3366cc));
        // The upload ends asynchronously; the saved path under /uploads/ must then be served by
        // the server with status 200.
        idleUntil(() -> user().getString("avatar").startsWith("/uploads/"));
        assertEquals(200, get(user().getString("avatar")).code());
        click(byText(info, "昵称"));
        EditNameActivity name = follow(info, EditNameActivity.class);
        assertEquals("买家小明", text(name, R.id.ed_name));
        // Each edit screen saves from its `rightView` button and confirms with 修改成功 before going
        // back.
        type(name, R.id.ed_name, "小明同学");
        assertEquals("修改成功", toastOf(name.findViewById(R.id.rightView)));
        back(name, info);
        click(byText(info, "企业名称"));
        EditCompanyActivity company = follow(info, EditCompanyActivity.class);
        type(company, R.id.ed_name, "月亮科技");
        assertEquals("修改成功", toastOf(company.findViewById(R.id.rightView)));
        back(company, info);
        click(byText(info, "手机号"));
        EditPhoneActivity phone = follow(info, EditPhoneActivity.class);
        type(phone, R.id.ed_name, "13900000123");
        assertEquals("修改成功", toastOf(phone.findViewById(R.id.rightView)));
        back(phone, info);
        // The fund-password title shows the phone number, so it proves the phone change is already
        // in effect.
        click(byText(info, "重置资金密码")); // codes now go to the new number
        assertEquals("请填写13900000123手机验证码", text(follow(info, FindPayPasswordActivity.class), R.id.tv_title));
        awaitRequests(); // the reloads each return started: a late one would put the old sex back after the pick
        click(byText(info, "性别"));
        // Entry 1 of the sex wheel shows 女 and is stored as "2", the wheel index plus one.
        assertEquals("修改成功", toastAfter(() -> pick(1)));
        idleUntil(() -> "13900000123".equals(text(info, R.id.tv_phone)));
        assertEquals("小明同学", text(info, R.id.tv_nickname));
        assertEquals("月亮科技", text(info, R.id.tv_company));
        assertEquals("女", text(info, R.id.tv_sex));
        JSONObject u = user();
        // Comparing one list puts all four stored fields into a single failure message.
        assertEquals(List.of("小明同学", "月亮科技", "13900000123", "2"),
                List.of(u.getString("nickname"), u.getString("company"), u.getString("phone"), u.getString("sex")));
    }

    @Test
    public void changeLoginPasswordAndResetFundPassword() throws Exception {
        UserInfoActivity info = userInfo();
        click(byText(info, "修改登录密码"));
        EditLoginPasswordActivity pwd = follow(info, EditLoginPasswordActivity.class);
        // `ed1` takes the old password; `ed2` and `ed3` take the new one twice.
        type(pwd, R.id.ed1, PASSWORD);
        type(pwd, R.id.ed2, "654321");
        type(pwd, R.id.ed3, "654321");
        assertEquals("修改成功", toastOf(byText(pwd, "确定")));
        // A successful change finishes the screen, and the server then holds the new password.
        assertTrue(pwd.isFinishing());
        assertEquals("654321", user().getString("password"));
        click(byText(info, "重置资金密码"));
        FindPayPasswordActivity fund = follow(info, FindPayPasswordActivity.class);
        assertEquals("请填写" + BUYER + "手机验证码", text(fund, R.id.tv_title));
        click(fund.findViewById(R.id.tv_code));
        // The test waits both for the server to record a code for the number and for the send
        // button to be disabled; the recorded code is then typed back.
        idleUntil(() -> shop.lastCode(BUYER) != null && !fund.findViewById(R.id.tv_code).isEnabled());
        type(fund, R.id.ed2, shop.lastCode(BUYER));
        type(fund, R.id.ed3, "112233");
        assertEquals("重置成功", toastOf(byText(fund, "确定")));
        assertTrue(fund.isFinishing());
        assertEquals("112233", user().getString("money_password"));
    }

    @Test
    public void bindACardSeeTheWalletAndWithdraw() throws Exception {
        MainActivity main = meTab();
        click(me(main).findViewById(R.id.my_wallet));
        WalletActivity wallet = follow(main, WalletActivity.class);
        // With no card bound, the wallet shows a dialog offering 去添加; the wait covers the request
        // that leads to it.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && byText(ShadowDialog.getLatestDialog(), "去添加") != null);
        click(byText(ShadowDialog.getLatestDialog(), "去添加"));
        AddBankCardActivity card = follow(wallet, AddBankCardActivity.class);
        // The confirmation number equals the first one, so the card passes the screen's own check.
        fillCard(card, "6217000010002000300");
        click(card.findViewById(R.id.rightView));
        idleUntil(card::isFinishing);
        assertEquals("6217000010002000300", shop.shop().rows("banks").get(0).getString("card_number"));
        // the next visit to the wallet knows the card: withdraw 100 to it
        click(me(main).findViewById(R.id.my_wallet));
        WalletActivity wallet2 = follow(main, WalletActivity.class);
        idleUntil(() -> "1000.00".equals(text(wallet2, R.id.tv_now_money)));
        assertEquals("12.50", text(wallet2, R.id.shouyi));
        click(byText(wallet2, "提现"));
        TixianActivity tixian = follow(wallet2, TixianActivity.class);
        assertEquals("1000.00", text(tixian, R.id.tv_yue));
        // The card comes in its own answer, after the balance, so it is waited for separately.
        idleUntil(() -> "6217000010002000300".equals(text(tixian, R.id.tv_num)));
        assertEquals("中国银行", text(tixian, R.id.tv_bank));
        // Withdrawing 100 of 1000.00 leaves 900.00; the record line names the card by its last
        // four digits, 0300 from 6217000010002000300.
        type(tixian, R.id.edt_num, "100");
        click(byText(tixian, "确认提现"));
        // The success screen starts only after the server answers, so the test waits for a started
        // activity before following it.
        WanChengActivity done = awaitStart(tixian, WanChengActivity.class);
        assertEquals("恭喜您申请提现成功！", text(done, R.id.tv_title));
        click(byText(done, "完成"));
        // 完成 closes both the success screen and the withdrawal form, which brings back `wallet2`
        // and reloads its balance.
        assertTrue(done.isFinishing() && tixian.isFinishing());
        idleUntil(() -> "900.00".equals(text(wallet2, R.id.tv_now_money)));
        List<String> shown = texts(wallet2.findViewById(R.id.rl_rp));
        assertTrue(shown.toString(), shown.containsAll(List.of("提现到中国银行(尾号0300)", "-100.00", "当前余额: ¥900.00")));
        assertEquals("100.00", shop.shop().rows("withdrawals").get(0).getString("money"));
        assertEquals("900.00", user().getString("now_money"));
    }

    @Test
    public void inviteFriendsAndShowMyQrCode() throws Exception {
        MainActivity main = meTab();
        click(me(main).findViewById(R.id.ll_yaoqing));
        YaoQingActivity invite = follow(main, YaoQingActivity.class);
        String code = user().getString("invite_code");
        // The invite link is the server URL plus /download?yid= and the user's invite code; the
        // scan test expects the same string.
        String link = shop.url() + "/download?yid=" + code;
        idleUntil(() -> code.equals(text(invite, R.id.tv_yaoqing)));
        assertEquals(link, text(invite, R.id.tv_url));
        loaded(invite.findViewById(R.id.iv_qr_code));
        ClipboardManager clip = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        // Each copy button overwrites the clipboard, so the clipboard is read right after each
        // tap.
        assertEquals("复制成功", toastOf(invite.findViewById(R.id.copy_code)));
        assertEquals(code, clip.getText().toString());
        assertEquals("复制成功", toastOf(invite.findViewById(R.id.copy_link)));
        assertEquals(link, clip.getText().toString());
        // my own QR code, from the Me tab
        click(me(main).findViewById(R.id.iv_qr_code));
        QRcodeActivity mine = follow(main, QRcodeActivity.class);
        assertEquals("我的三盛码：" + BUYER + "3", text(mine, R.id.tv_code));
        loaded(mine.findViewById(R.id.iv_qrcode));
    }

    /**
     * Native graphics mode makes the bitmap decoded from the frame file hold its real pixels,
     * which the scanner needs to find a code.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scanAQrCodeFromTheCameraFrame() throws Exception {
        MainActivity main = meTab();
        click(me(main).findViewById(R.id.openQrCodeScan));
        // The Me tab starts the scanner for a result; the pending request is taken here so that
        // its intent can be reused and answered.
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        String link = shop.url() + "/download?yid=" + user().getString("invite_code");
        File frame = new File(RuntimeEnvironment.getApplication().getCacheDir(), "frame.png"); // the QR screen's code
        // The frame is the server's own QR image for user 1, copied into the cache directory, so
        // the scanner reads a real code.
        try (Response qr = new OkHttpClient().newCall(new Request.Builder().url(shop.url() + "/uploads/qrcode/user_1.png").build()).execute()) {
            Files.write(frame.toPath(), qr.body().bytes());
        }
        // The scanner is opened with the intent the tab sent, plus the frame file as its data; it
        // decodes at once and finishes with `RESULT_OK` and the text in the extra "result".
        CaptureActivity capture = open(CaptureActivity.class, new Intent(scan.intent).setData(Uri.fromFile(frame)));
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        assertEquals(link, shadowOf(capture).getResultIntent().getStringExtra("result"));
        // Handing that result back to `main` by hand delivers it to the tab as the framework
        // would.
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        idle(); // the Me tab opens the invite link it was handed
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(List.of(Intent.ACTION_VIEW, link), List.of(view.getAction(), view.getDataString()));
    }

    @Test
    public void applyToBecomeASeller() throws Exception {
        MainActivity main = meTab();
        click(me(main).findViewById(R.id.ll_maijia));
        MaijActivity form = follow(main, MaijActivity.class);
        // Every text field is filled, so only the pickers and pictures decide what is sent.
        type(form, R.id.ed_real_name, "王小明");
        type(form, R.id.ed_phone, BUYER);
        type(form, R.id.ed_corporate_name, "小明果园");
        type(form, R.id.ed_address, "北京市朝阳区建国路88号");
        type(form, R.id.ed_remarks, "主营水果");
        click(form.findViewById(R.id.tv_shop_type));
        // Entry 1 of the seller-type wheel, 企业卖家, is stored as 2 and reveals `ll_upload` for the
        // licence.
        pick(1);
        assertEquals("企业卖家", text(form, R.id.tv_shop_type));
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_upload).getVisibility());
        click(form.findViewById(R.id.tv_company_type));
        // Entry 2 of the company-type wheel, 旅游, is stored as 3; both wheels store index plus one.
        pick(2);
        assertEquals("旅游", text(form, R.id.tv_company_type));
        click(form.findViewById(R.id.rl_choose_img));
        pickImage(form, png("shop.png", 16, (x, y) -> 0x44aa44));
        // `rl_choose_img1` turns visible once the first photo is in.
        idleUntil(() -> form.findViewById(R.id.rl_choose_img1).getVisibility() == View.VISIBLE);
        click(form.findViewById(R.id.rl_choose_img)); // another photo for the same slot replaces it
        pickImage(form, png("shop2.png", 16, (x, y) -> 0x4444aa));
        // Letting the replacing upload finish before the licence pick leaves exactly one entry in
        // `photo`, as asserted below.
        awaitRequests();
        click(form.findViewById(R.id.rl_choose_business_license));
        pickImage(form, png("licence.png", 16, (x, y) -> 0xaa4444));
        loaded(form.findViewById(R.id.img_business_license));
        click(byText(form, "提交申请"));
        WanChengActivity done = awaitStart(form, WanChengActivity.class);
        assertEquals("恭喜您成功提交卖家申请！", text(done, R.id.tv_title));
        assertTrue(form.isFinishing());
        // The first row of applications is this buyer's, with `uid` 1 and the status 审核中.
        JSONObject a = shop.shop().rows("applications").get(0);
        assertEquals(List.of(1, "王小明", "小明果园", 2, 3, "审核中"), List.of(a.getIntValue("uid"), a.getString("real_name"),
                a.getString("corporate_name"), a.getIntValue("shop_type"), a.getIntValue("company_type"), a.getString("status")));
        assertEquals(1, a.getJSONArray("photo").size());
        assertTrue(a.getString("business_license").startsWith("/uploads/"));
        click(byText(done, "完成"));
        // once the platform approves, the Me tab no longer offers the seller entry
        shop.shop().approveApplication(a.getIntValue("id"));
        back(done, main);
        idleUntil(() -> me(main).findViewById(R.id.ll_maijia).getVisibility() == View.GONE);
    }

    // rules and refusals

    @Test
    public void passwordChangesAreRefusedWithTheirReasons() throws Exception {
        UserInfoActivity info = userInfo();
        click(byText(info, "修改登录密码"));
        EditLoginPasswordActivity pwd = follow(info, EditLoginPasswordActivity.class);
        type(pwd, R.id.ed1, PASSWORD);
        // With only the old password typed, the empty new password gets the same toast as a
        // mismatch.
        assertEquals("密码不能为空和密码请保持一致", toastOf(byText(pwd, "确定"))); // no new password
        type(pwd, R.id.ed2, "654321");
        type(pwd, R.id.ed3, "654320");
        assertEquals("密码不能为空和密码请保持一致", toastOf(byText(pwd, "确定")));
        // A wrong old password with a matching new pair is refused with 原密码错误; the screen stays
        // open and the stored password is unchanged.
        type(pwd, R.id.ed1, "999999");
        type(pwd, R.id.ed3, "654321");
        assertEquals("原密码错误", toastOf(byText(pwd, "确定")));
        assertFalse(pwd.isFinishing());
        assertEquals(PASSWORD, user().getString("password"));
        // Opened directly, the reset screen first refuses an empty code, then a wrong one, and
        // keeps the fund password 666666.
        FindPayPasswordActivity fund = open(FindPayPasswordActivity.class);
        type(fund, R.id.ed3, "112233");
        assertEquals("请输入验证码", toastOf(byText(fund, "确定")));
        type(fund, R.id.ed2, "000000");
        assertEquals("验证码错误", toastOf(byText(fund, "确定")));
        assertEquals("666666", user().getString("money_password"));
    }

    @Test
    public void walletNeedsACardAndWithdrawalsStayWithinTheBalance() throws Exception {
        loginAsBuyer();
        WalletActivity wallet = open(WalletActivity.class);
        idleUntil(() -> "1000.00".equals(text(wallet, R.id.tv_now_money)));
        // Without a bound card, 提现 is refused on the wallet itself.
        assertEquals("请先绑定一张银行卡", toastOf(byText(wallet, "提现")));
        AddBankCardActivity card = open(AddBankCardActivity.class);
        // The confirmation differs from 6217000010002000300 in its last digit, so the screen
        // refuses before anything is sent.
        fillCard(card, "6217000010002000301");
        assertEquals("两次卡号输入不一致", toastOf(card.findViewById(R.id.rightView)));
        // Both fields now match, so the screen's check passes; the short number is refused by the
        // server, and banks stays empty.
        type(card, R.id.edt_id_card, "62170000");
        type(card, R.id.edt_car_num, "62170000");
        assertEquals("银行卡号格式不正确", toastOf(card.findViewById(R.id.rightView))); // the server's refusal
        assertFalse(card.isFinishing());
        assertTrue(shop.shop().rows("banks").isEmpty());
        // The card is bound through the API instead, so the withdrawal screen below finds one.
        api("index/add_bank", "card_number", "6217000010002000300", "bank_name", "中国银行", "open_bank_name", "北京朝阳支行", "open_name", "张三");
        // The "tt" extra carries the balance 1000.00 that the wallet would pass; 全部提现 uses this
        // value.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TixianActivity.class).putExtra("tt", "1000.00");
        TixianActivity tixian;
        // The taps happen while the test holds the lock of the `shop.shop()` object, ahead of the
        // card's arrival; the card number is only waited for after the lock is released.
        synchronized (shop.shop()) { // taps before the card has come: nothing happens
            tixian = open(TixianActivity.class, intent);
            click(byText(tixian, "确认提现"));
            click(byText(tixian, "全部提现"));
        }
        idleUntil(() -> "6217000010002000300".equals(text(tixian, R.id.tv_num)));
        // An empty amount is refused, and so is a lone "." below.
        assertEquals("请输入提现金额", toastOf(byText(tixian, "确认提现")));
        type(tixian, R.id.edt_num, ".");
        assertEquals("请输入提现金额", toastOf(byText(tixian, "确认提现")));
        // 1000.01 is one cent above the 1000.00 balance.
        type(tixian, R.id.edt_num, "1000.01");
        click(byText(tixian, "确认提现"));
        // About 1.5 s of wall time is idled so that a reply to the over-balance request would have
        // time to start a screen or write a row; neither happens.
        long until = System.currentTimeMillis() + 1500;
        idleUntil(() -> System.currentTimeMillis() > until);
        assertEquals(null, shadowOf(tixian).peekNextStartedActivity());
        assertTrue(shop.shop().rows("withdrawals").isEmpty());
        // "全部提现" takes the whole balance shown on the wallet
        assertEquals("ok，提现申请已提交", toastOf(byText(tixian, "全部提现")));
        awaitStart(tixian, WanChengActivity.class);
        assertEquals("0.00", user().getString("now_money"));
        // The screen still carries 1000.00 in "tt" while the server holds 0.00, so the second try
        // gets 余额不足 and withdrawals keeps its single row.
        assertEquals("余额不足", toastOf(byText(tixian, "全部提现"))); // back on the screen, once more
        assertEquals(null, shadowOf(tixian).peekNextStartedActivity());
        assertEquals(1, shop.shop().rows("withdrawals").size());
    }

    @Test
    public void sellerFormRefusesMissingFields() throws Exception {
        loginAsBuyer();
        MaijActivity form = open(MaijActivity.class);
        View submit = byText(form, "提交申请");
        // The toasts follow the field order; each filled field moves the refusal to the next
        // check, and the photo check comes before the licence.
        assertEquals("真实姓名不能为空", toastOf(submit));
        type(form, R.id.ed_real_name, "王小明");
        assertEquals("电话不能为空", toastOf(submit));
        type(form, R.id.ed_phone, BUYER);
        assertEquals("公司名称不能为空", toastOf(submit));
        type(form, R.id.ed_corporate_name, "小明果园");
        assertEquals("地址不能为空", toastOf(submit));
        type(form, R.id.ed_address, "北京市朝阳区建国路88号");
        assertEquals("图片不能为空", toastOf(submit));
        // Entry 1 makes this a company seller, which needs a licence; with a photo but no licence,
        // the server gives the refusal.
        click(form.findViewById(R.id.tv_shop_type));
        pick(1);
        click(form.findViewById(R.id.rl_choose_img));
        pickImage(form, png("shop.png", 16, (x, y) -> 0x44aa44));
        idleUntil(() -> form.findViewById(R.id.rl_choose_img1).getVisibility() == View.VISIBLE);
        // a company seller needs a business licence: the server refuses without one
        assertEquals("请上传营业执照", toastOf(submit));
        assertTrue(shop.shop().rows("applications").isEmpty());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scannerKeepsScanningAFrameWithoutACode() throws Exception {
        // A plain white 64x64 frame holds no code to find.
        File blank = png("blank.png", 64, (x, y) -> 0xffffff);
        Intent scan = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class);
        CaptureActivity capture = open(CaptureActivity.class, scan.setData(Uri.fromFile(blank)));
        // With no code found, the scanner shows a toast and stays open instead of returning a
        // result.
        assertEquals("未识别到二维码", toast());
        assertFalse(capture.isFinishing());
    }

    // helpers

    /** Starts the app logged in, as its launcher does, and shows the Me tab with the server's answer. */
    private MainActivity meTab() throws Exception {
        loginAsBuyer();
        Intent launch = Screens.launcherIntent(RuntimeEnvironment.getApplication());
        // The splash class is taken by name from the launcher intent, so the test starts whichever
        // activity the launcher names and then follows it to `MainActivity`.
        Activity splash = open(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        MainActivity main = follow(splash, MainActivity.class);
        // `home_rb5` selects the Me tab, whose fragment `me` later finds by tag.
        click(main.findViewById(R.id.home_rb5));
        idleUntil(() -> "买家小明".equals(text(me(main), R.id.tv_name)));
        return main;
    }

    private UserInfoActivity userInfo() throws Exception {
        MainActivity main = meTab();
        click(me(main).findViewById(R.id.rl_user_info));
        UserInfoActivity info = follow(main, UserInfoActivity.class);
        // The company 星河科技 comes from the profile answer, so its arrival means that answer is
        // shown.
        idleUntil(() -> "星河科技".equals(text(info, R.id.tv_company)));
        awaitRequests(); // the default address and the card come in their own answers
        return info;
    }

    private static View me(MainActivity main) {
        // The fragment is looked up by the tag `Fragment5`'s class name; the tab must have been
        // selected first, as `meTab` does, or there is no fragment to take the view from.
        return main.getSupportFragmentManager().findFragmentByTag(Fragment5.class.getName()).getView();
    }

    private JSONObject user() {
        // The buyer is the user row with `id` 1; `get()` throws if that row is absent.
        return shop.shop().rows("users").stream().filter(u -> u.getIntValue("id") == 1).findFirst().get();
    }

    /** The buyer's own request to the server, as the app would send it elsewhere. */
    private JSONObject api(String path, String... params) throws IOException {
        // `params` alternates name and value, so it needs an even length; an odd one indexes past
        // the end.
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], params[i + 1]);
        }
        // The bearer token is read from `SpUtil` under "token", so it only works after a login has
        // stored one.
        Request r = new Request.Builder().url(shop.url() + "/api/" + path).post(form.build())
                .header("Authori-zation", "Bearer " + SpUtil.getInstance().getStringValue("token")).build();
        try (Response res = new OkHttpClient().newCall(r).execute()) {
            JSONObject answer = JSON.parseObject(res.body().string());
            // A reply whose status is not 200 fails the test here, with the server's `msg` as the
            // failure message.
            assertEquals(answer.getString("msg"), 200, answer.getIntValue("status"));
            return answer;
        }
    }

    private Response get(String path) throws IOException {
        // try-with-resources closes the response before it is returned, so callers read only its
        // status code, not its body.
        try (Response res = new OkHttpClient().newCall(new Request.Builder().url(shop.url() + path).build()).execute()) {
            return res;
        }
    }

    /** A picture file as a camera or album would leave it. */
    private static File png(String name, int size, IntBinaryOperator rgb) throws IOException {
        // `rgb` is called once for each pixel with its x and y; `TYPE_INT_RGB` ignores any alpha
        // bits.
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                img.setRGB(x, y, rgb.applyAsInt(x, y));
            }
        }
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // The file goes into the app's cache directory, and an existing file of the same name is
        // overwritten.
        ImageIO.write(img, "png", f);
        return f;
    }

    /** The host hands the picked picture to the album request the screen made. */
    private static void pickImage(Activity a, File picked) {
        // The album request also sits in the plain started-activity queue; it is taken from there
        // too, so that a later `follow` or `peekNextStartedActivity` does not meet it first.
        ShadowActivity.IntentForResult album = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
        // The picked file goes back as the data `Uri` of an OK result, and `idle` runs the
        // screen's handling of it.
        shadowOf(a).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        idle();
    }

    /** Waits until the picture arrived in place of the layout's grey placeholder. */
    private static void loaded(ImageView v) {
        // The layout's placeholder is not a `BitmapDrawable`, so this type check tells when the
        // loaded picture has replaced it.
        idleUntil(() -> v.getDrawable() instanceof BitmapDrawable);
    }

    /** Turns the open picker's first wheel to an entry and confirms. */
    private static void pick(int index) {
        // The picker is the latest dialog shown, and its first wheel is child 0 of
        // `optionspicker`.
        Dialog d = ShadowDialog.getLatestDialog();
        ((NumberPicker) ((ViewGroup) d.findViewById(R.id.optionspicker)).getChildAt(0)).setValue(index);
        click(d.findViewById(R.id.btnSubmit));
    }

    /**
     * Only the confirmation number varies between tests; the first number is always
     * 6217000010002000300.
     */
    private static void fillCard(AddBankCardActivity card, String confirm) {
        type(card, R.id.edt_bank_name, "中国银行");
        type(card, R.id.edt_kaihu, "北京朝阳支行");
        type(card, R.id.edt_kaihuname, "张三");
        type(card, R.id.edt_id_card, "6217000010002000300");
        type(card, R.id.edt_car_num, confirm);
    }

    private <T extends Activity> T awaitStart(Activity from, Class<T> cls) throws Exception {
        // The test waits until any activity has been started; `follow` then checks that it is
        // `cls`.
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return follow(from, cls);
    }

    private static String toastOf(View v) {
        return toastAfter(() -> click(v));
    }

    private static String toastAfter(Runnable action) {
        // The reset makes `toast` report only what `action` produced, not an earlier toast.
        ShadowToast.reset();
        action.run();
        return toast();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View byText(Activity a, String text) {
        return byText(a.getWindow(), text);
    }

    private static View byText(Dialog d, String text) {
        return byText(d.getWindow(), text);
    }

    private static View byText(Window w, String text) {
        // If no visible label matches, `find` returns null and `clickable` passes the null on.
        return clickable(find(w.getDecorView(), text));
    }

    /** The view that takes a tap on a label: the label or the row around it. */
    private static View clickable(View v) {
        // The walk climbs from the label to the first view with a click listener; if none has one,
        // it stops at the top view and returns it.
        while (v != null && !v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static View find(View v, String text) {
        // `isShown` needs the view and all its ancestors visible, so hidden copies of a label are
        // skipped; the search is depth-first, and the first match in child order wins.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
