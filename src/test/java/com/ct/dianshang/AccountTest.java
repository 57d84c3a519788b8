/*
 * Drives the account screens end to end under Robolectric and checks both what the UI shows and
 * what the shop server (shop) has stored. State checks read the SpUtil preferences, the EMClient
 * current user and the server's "users" rows. The multi-screen flows advance the main looper with
 * idleUntil until a view condition holds, because server answers arrive asynchronously. The tests
 * in the second group expect to start logged out with an empty token.
 */
package com.ct.dianshang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ct.dianshang.activity.AboutUsActivity;
import com.ct.dianshang.activity.FindPasswordActivity;
import com.ct.dianshang.activity.LoginActivity;
import com.ct.dianshang.activity.MaijActivity;
import com.ct.dianshang.activity.MainActivity;
import com.ct.dianshang.activity.PrivacyActivity;
import com.ct.dianshang.activity.RegisterActivity;
import com.ct.dianshang.activity.UseAgreementActivity;
import com.ct.dianshang.activity.UserInfoActivity;
import com.ct.dianshang.activity.XieyiActivity;
import com.ct.dianshang.fragment.Fragment1;
import com.ct.dianshang.fragment.Fragment5;
import com.ct.dianshang.utils.SpUtil;
import com.hyphenate.chat.EMClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

/** Log in, register, reset the password, log out, delete the account, legal and about pages. */
public class AccountTest extends AppTest {

    /**
     * A phone the tests treat as unregistered: logging in with it is refused, a failed
     * registration leaves no user for it, and the registration flow creates it.
     */
    private static final String NEW_PHONE = "13900000009";

    // ------------------------------------------------------------------------------------ jobs

    @Test
    public void logInFromATabThatNeedsIt() throws Exception {
        EMClient.getInstance().login(null);
        MainActivity main = launch();
        // While logged out, tapping the Me tab keeps Fragment1 on screen and starts LoginActivity
        // instead.
        click(main.findViewById(R.id.home_rb5));
        assertEquals(Fragment1.class, shownTab(main));
        LoginActivity login = follow(main, LoginActivity.class);
        assertEquals("登录成功", logIn(login, BUYER, PASSWORD));
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        SpUtil sp = SpUtil.getInstance();
        assertTrue(sp.getBooleanValue("isLogin"));
        assertEquals("1", sp.getStringValue("user_id"));
        assertEquals(BUYER, sp.getStringValue("phone"));
        // The chat account name is "hx" followed by the phone number.
        assertEquals("hx" + BUYER, EMClient.getInstance().getCurrentUser());
        // back on the tabs: the Me tab now opens and shows the profile the server gives for the stored token
        click(main.findViewById(R.id.home_rb5));
        assertEquals(Fragment5.class, shownTab(main));
        TextView phone = main.findViewById(R.id.tv_phone);
        // The profile loads asynchronously, so the test waits for the phone text before it reads
        // the name.
        idleUntil(() -> BUYER.equals(phone.getText().toString()));
        assertEquals("买家小明", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void registerFromTheLoginScreen() throws Exception {
        LoginActivity login = loginScreen();
        click(login.findViewById(R.id.tv_register));
        RegisterActivity reg = follow(login, RegisterActivity.class);
        type(reg, R.id.ed_phone, NEW_PHONE);
        TextView code = reg.findViewById(R.id.tv_code);
        click(code);
        // Once a code is requested, the button disables itself and counts down in the form "<n>s".
        idleUntil(() -> !code.isEnabled());
        assertTrue(code.getText().toString(), code.getText().toString().matches("\\d+s"));
        // 61 seconds of looper time is enough for the countdown to end, so the button shows 获取验证码
        // again and is enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", code.getText().toString());
        assertTrue(code.isEnabled());
        // The code the server last issued for this phone.
        type(reg, R.id.ed_code, shop.lastCode(NEW_PHONE));
        type(reg, R.id.ed_password, "abc123");
        type(reg, R.id.ed_money_password, "888888");
        // The invite field is left empty, which the server records as a spread_uid of 0.
        assertEquals("", ((TextView) reg.findViewById(R.id.ed_invite_code)).getText().toString());
        click(reg.findViewById(R.id.tv_1));
        idleUntil(reg::isFinishing);
        // After a successful registration the app moves on to MaijActivity, whose screen contains
        // 成为卖家.
        MaijActivity seller = follow(reg, MaijActivity.class);
        assertTrue(texts(seller.getWindow().getDecorView()).contains("成为卖家"));
        JSONObject u = user(NEW_PHONE);
        assertEquals("abc123", u.getString("password"));
        assertEquals("888888", u.getString("money_password"));
        // A newly registered account is stored with user_type 1.
        assertEquals(1, u.getIntValue("user_type"));
        assertEquals(0, u.getIntValue("spread_uid"));
        // the new account logs in
        assertEquals("登录成功", logIn(open(LoginActivity.class), NEW_PHONE, "abc123"));
    }

    @Test
    public void resetAForgottenPassword() throws Exception {
        LoginActivity login = loginScreen();
        click(login.findViewById(R.id.tv_forget));
        FindPasswordActivity find = follow(login, FindPasswordActivity.class);
        passResetCode(find, BUYER);
        View step2 = find.findViewById(R.id.ll_step2);
        // Passing step 1 shows step 2 and hides step 1.
        idleUntil(() -> step2.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, find.findViewById(R.id.ll_step1).getVisibility());
        type(find, R.id.ed_1, "654321");
        type(find, R.id.ed_2, "654321");
        click(byText(find, "下一步"));
        idleUntil(find::isFinishing);
        assertEquals("654321", user(BUYER).getString("password"));
        LoginActivity back = follow(find, LoginActivity.class);
        // The old password is now refused and the screen stays open; the new password logs in and
        // closes the screen.
        assertEquals("账号或密码错误", logIn(back, BUYER, PASSWORD));
        assertFalse(back.isFinishing());
        assertEquals("登录成功", logIn(back, BUYER, "654321"));
        assertTrue(back.isFinishing());
    }

    @Test
    public void logOutFromTheMeTabAndFromPersonalInfo() throws Exception {
        loginAsBuyer();
        MainActivity main = launch();
        click(main.findViewById(R.id.home_rb5));
        click(main.findViewById(R.id.tv_logout));
        assertLoggedOut();
        ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), next.intent.getComponent().getClassName());
        // Logging out from the Me tab starts login for a result with request code 10001.
        assertEquals(10001, next.requestCode);
        // the user backs out of the login screen: the home tab shows, and the Me tab asks for a login again
        shadowOf(main).receiveResult(next.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(Fragment1.class, shownTab(main));
        click(main.findViewById(R.id.home_rb5));
        assertEquals(Fragment1.class, shownTab(main));
        follow(main, LoginActivity.class);

        // The second half checks that logging out from personal info finishes that screen and
        // opens login.
        loginAsBuyer();
        click(main.findViewById(R.id.home_rb5));
        click(main.findViewById(R.id.rl_user_info));
        UserInfoActivity info = follow(main, UserInfoActivity.class);
        click(byText(info, "退出登录"));
        assertLoggedOut();
        assertTrue(info.isFinishing());
        follow(info, LoginActivity.class);
    }

    @Test
    public void deleteTheAccount() throws Exception {
        loginAsBuyer();
        MainActivity main = launch();
        click(main.findViewById(R.id.home_rb5));
        click(main.findViewById(R.id.rl_user_info));
        UserInfoActivity info = follow(main, UserInfoActivity.class);
        click(byText(info, "注销账户"));
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定", confirm.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Toasts are reset first, so toast() returns the answer to this confirmation.
        ShadowToast.reset();
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("账号已注销成功", toast());
        assertLoggedOut();
        assertTrue(info.isFinishing());
        // user() skips rows marked cancelled, so null here means no active account remains for the
        // phone.
        assertTrue(user(BUYER) == null);
        assertEquals("账号或密码错误", logIn(follow(info, LoginActivity.class), BUYER, PASSWORD));
    }

    @Test
    public void legalAndAboutPagesLoadFromTheServer() throws Exception {
        loginAsBuyer();
        MainActivity main = launch();
        click(main.findViewById(R.id.home_rb5));
        click(main.findViewById(R.id.ll_about_us));
        AboutUsActivity about = follow(main, AboutUsActivity.class);
        int[] rows = {R.id.tv_agreement, R.id.tv_about, R.id.tv_privacy};
        // This array runs parallel to rows: the button in rows[i] opens UseAgreementActivity with
        // title pages[i][0], loading the page pages[i][1].
        String[][] pages = {{"用户协议", "use_agreement"}, {"关于我们", "about_us"}, {"隐私政策", "privacy2"}};
        for (int i = 0; i < rows.length; i++) {
            String[] row = pages[i];
            click(about.findViewById(rows[i]));
            UseAgreementActivity page = follow(about, UseAgreementActivity.class);
            assertTrue(texts(page.getWindow().getDecorView()).contains(row[0]));
            assertPage(page.findViewById(R.id.wb), row[1], row[0]);
        }
        // The login and register screens link to the legal pages through their own activities,
        // which are checked here as well.
        LoginActivity login = open(LoginActivity.class);
        click(login.findViewById(R.id.tv_rule));
        assertPage(follow(login, UseAgreementActivity.class).findViewById(R.id.wb), "use_agreement", "用户协议");
        click(login.findViewById(R.id.tv_xieyi));
        assertPage(follow(login, PrivacyActivity.class).findViewById(R.id.webview), "privacy2", "隐私政策");
        click(login.findViewById(R.id.tv_register));
        RegisterActivity reg = follow(login, RegisterActivity.class);
        click(byText(reg, "《隐私政策》"));
        assertPage(follow(reg, XieyiActivity.class).findViewById(R.id.wb), "privacy2", "隐私政策");
    }

    // ------------------------------------------------------------------------------------ rules and errors

    @Test
    public void loginIsRefusedWithoutAPhoneOrPasswordAndWithAWrongOne() {
        LoginActivity login = open(LoginActivity.class);
        assertEquals("请输入手机号", logIn(login, "", PASSWORD));
        assertEquals("请输入密码", logIn(login, BUYER, ""));
        assertEquals("账号或密码错误", logIn(login, BUYER, "000000"));
        assertEquals("账号或密码错误", logIn(login, NEW_PHONE, PASSWORD));
        assertFalse(login.isFinishing());
        assertFalse(SpUtil.getInstance().getBooleanValue("isLogin"));
        assertEquals("", SpUtil.getInstance().getStringValue("token"));
    }

    @Test
    public void registerRefusesEmptyFieldsAKnownPhoneAndAWrongCode() {
        RegisterActivity reg = open(RegisterActivity.class);
        View submit = reg.findViewById(R.id.tv_2);
        assertEquals("请输入手机号", toastAfter(submit));
        type(reg, R.id.ed_phone, NEW_PHONE);
        assertEquals("请输入验证码", toastAfter(submit));
        type(reg, R.id.ed_code, "123456");
        assertEquals("请输入登录密码", toastAfter(submit));
        type(reg, R.id.ed_password, "abc123");
        assertEquals("请输入资金密码", toastAfter(submit));
        type(reg, R.id.ed_money_password, "888888");
        assertEquals("验证码错误", toastAfter(submit));
        assertTrue(user(NEW_PHONE) == null);
        assertFalse(reg.isFinishing());
        type(reg, R.id.ed_phone, BUYER);
        assertEquals("该手机号已注册", toastAfter(reg.findViewById(R.id.tv_code)));
        assertTrue(reg.findViewById(R.id.tv_code).isEnabled());
    }

    @Test
    public void resetRefusesAWrongCodeAndUnequalPasswords() {
        FindPasswordActivity find = open(FindPasswordActivity.class);
        type(find, R.id.ed_phone, BUYER);
        type(find, R.id.ed_code, "000000");
        assertEquals("验证码错误", toastAfter(byText(find, "下一步")));
        assertEquals(View.VISIBLE, find.findViewById(R.id.ll_step1).getVisibility());
        passResetCode(find, BUYER);
        View step2 = find.findViewById(R.id.ll_step2);
        idleUntil(() -> step2.getVisibility() == View.VISIBLE);
        type(find, R.id.ed_1, "654321");
        assertEquals("请输入确认密码", toastAfter(byText(find, "下一步")));
        type(find, R.id.ed_2, "654320");
        assertEquals("两次输入的密码不一致", toastAfter(byText(find, "下一步")));
        assertFalse(find.isFinishing());
        assertEquals(PASSWORD, user(BUYER).getString("password"));
    }

    // ------------------------------------------------------------------------------------ helpers

    /** Starts the app from the manifest's launcher intent and returns the home screen it opens. */
    private MainActivity launch() throws Exception {
        Intent launch = Screens.launcherIntent(RuntimeEnvironment.getApplication());
        // The class named by the manifest's launcher intent is opened, whatever it is, and the
        // test follows it to MainActivity.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        return follow(open(cls, launch), MainActivity.class);
    }

    /** From the app's start, the Me tab sends a logged-out user to the login screen. */
    private LoginActivity loginScreen() throws Exception {
        MainActivity main = launch();
        click(main.findViewById(R.id.home_rb5));
        return follow(main, LoginActivity.class);
    }

    private static Class<?> shownTab(MainActivity main) {
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Only a visible fragment in the framelayout container counts, so hidden tab fragments
            // kept by the manager are ignored.
            if (f.getId() == R.id.framelayout && f.isVisible()) {
                return f.getClass();
            }
        }
        // Returns null when no tab fragment is visible.
        return null;
    }

    /** Types into the login form, taps 登录 and returns the toast that answers. */
    private static String logIn(LoginActivity login, String phone, String password) {
        type(login, R.id.ed_loginName, phone);
        type(login, R.id.ed_password, password);
        return toastAfter(login.findViewById(R.id.tv_login));
    }

    /** Asks for a reset code and types it into step 1, then taps 下一步. */
    private void passResetCode(FindPasswordActivity find, String phone) {
        type(find, R.id.ed_phone, phone);
        TextView code = find.findViewById(R.id.tv_code);
        click(code);
        idleUntil(() -> !code.isEnabled());
        type(find, R.id.ed_code, shop.lastCode(phone));
        click(byText(find, "下一步"));
    }

    private static String toastAfter(View v) {
        // Without the reset, an earlier toast could be returned as the answer to this click.
        ShadowToast.reset();
        click(v);
        return toast();
    }

    private void assertLoggedOut() {
        assertFalse(SpUtil.getInstance().getBooleanValue("isLogin"));
        assertEquals("", SpUtil.getInstance().getStringValue("token"));
    }

    /** The server's active user with this phone, or null. */
    private JSONObject user(String phone) {
        for (JSONObject u : shop.shop().rows("users")) {
            if (phone.equals(u.getString("phone")) && !u.getBooleanValue("cancelled")) {
                return u;
            }
        }
        return null;
    }

    /** The WebView loaded the server's page, and the server serves it with its title. */
    private void assertPage(WebView web, String page, String title) throws Exception {
        String url = shadowOf(web).getLastLoadedUrl();
        // Expected URL shape: shop.url() + "/index.php/api/index/about_us" for the about page.
        assertEquals(shop.url() + "/index.php/api/index/" + page, url);
        try (InputStream in = new URL(url).openStream()) {
            // With the "\\A" delimiter, Scanner returns the whole response as a single token.
            String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            assertTrue(html, html.contains("<h3>" + title + "</h3>"));
        }
    }

    private static View byText(Activity a, String text) {
        View v = viewWithText(a.getWindow().getDecorView(), text);
        // The text is the failure message, so a missing view is reported by the text that was
        // searched for.
        assertNotNull(text, v);
        return v;
    }

}
