/*
 * Robolectric tests that drive the app's space, contract, chat and messages screens against the
 * shared shop server, checking both what the views show and the rows the server stores. Each test
 * first calls loginAs, which writes the preferences and signs a new IM user in, then opens screens
 * by intent or through launch, clicks, and waits with idleUntil or awaitRequests before asserting.
 * Server state is read through relation and shop.shop().rows, and post changes it as another user
 * over HTTP. List contents are read by binding adapter rows directly, so items that are off screen
 * count too.
 */
package com.ct.dianshang;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ct.dianshang.activity.ChatActivity;
import com.ct.dianshang.activity.CollectionActivity;
import com.ct.dianshang.activity.DianPuActivity;
import com.ct.dianshang.activity.MainActivity;
import com.ct.dianshang.activity.OurDongTaiActivity;
import com.ct.dianshang.activity.PayActivity;
import com.ct.dianshang.activity.PhotoListActivity;
import com.ct.dianshang.activity.QueDingOrder2Activity;
import com.ct.dianshang.activity.SpaceActivity;
import com.ct.dianshang.activity.UploadContractActivity;
import com.ct.dianshang.fragment.ContactListFragment;
import com.ct.dianshang.fragment.ConversationListFragment;
import com.ct.dianshang.fragment.Fragment2;
import com.ct.dianshang.fragment.Fragment3;
import com.ct.dianshang.fragment.OtherZoneFragment;
import com.ct.dianshang.utils.SpUtil;
import com.hyphenate.chat.EMClient;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.hyphenate.chat.EMMessage;
import com.yanzhenjie.album.Album;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

/** My space (owned/recommended, filters, share/hide), contracts, other users' spaces, chat and the messages tab. */
public class SpaceChatTest extends AppTest {

    /** 小红: bought products 1 (个人 shop) and 5 (企业 shop), liked 1 and 4, has a post, no shop. */
    private static final String XIAOHONG = "13800000008";
    /**
     * Product names as the rows' store_name views show them; rowNames and rowWith match rows
     * against these exact strings.
     */
    private static final String APPLE = "烟台红富士苹果", CANDLE = "天然精油香薰蜡烛", RICE = "东北五常大米 10kg";

    // ------------------------------------------------------------------------------------ jobs

    @Test
    public void mySpaceListsOwnedAndRecommendedFiltersAndHidesAProduct() throws Exception {
        // The phone and the uid go together: relation(8, ...) below looks up this same user's rows
        // on the server.
        loginAs(XIAOHONG, "8");
        MainActivity main = launch();
        View tab = spaceTab(main);
        RecyclerView list = tab.findViewById(R.id.rl_view);
        // The default zone lists only the purchase from the 个人 shop (product 1); the rice bought
        // from the 企业 shop appears only after the zone switch at the end of this test.
        expectRows(list, APPLE);
        assertEquals("小红", text(tab, R.id.tv_nickname));
        assertEquals("晨光设计", text(tab, R.id.tv_company));
        assertTrue(texts(list.getChildAt(0)).containsAll(List.of("购买获得", "隐藏商品", "上传合同", "¥29.90")));
        // Clicking the share button on a shared row hides the item: its label turns to 分享商品 and
        // the server's have relation for user 8 and product 1 gets is_share 0.
        click(list.getChildAt(0).findViewById(R.id.is_share));
        idleUntil(() -> "分享商品".equals(text(list.getChildAt(0), R.id.is_share)));
        assertEquals(0, relation(8, 1, "have").getIntValue("is_share"));
        ((SmartRefreshLayout) tab.findViewById(R.id.refresh)).autoRefresh();
        idle();
        expectRows(list, APPLE);
        assertEquals("分享商品", text(list.getChildAt(0), R.id.is_share));
        // the liked candle gets a contract, then loses the like: it stays, neither bought nor liked
        post("api/index/upload_contract", XIAOHONG, "relation_id", String.valueOf(relation(8, 4, "recommend").getIntValue("id")), "contract", "/uploads/c/2.jpg");
        post("api/index/product_fabulous", XIAOHONG, "product_id", "4");

        // ll2 switches to the recommended list, which now holds the liked apple and the candle
        // that only its contract keeps.
        click(tab.findViewById(R.id.ll2));
        expectRows(list, APPLE, CANDLE);
        View candle = rowWith(list, CANDLE);
        // The candle row has an empty bought label, reads 未点赞, and hides the share button that
        // owned rows show.
        assertEquals(List.of("", "未点赞", View.GONE), List.of(text(candle, R.id.is_buy), text(candle, R.id.is_dianzan), candle.findViewById(R.id.is_share).getVisibility()));
        // Two rows of the category popup are clicked before confirming; afterwards the header
        // shows 家居 and only the candle is left.
        click(tab.findViewById(R.id.ll_show_dialog));
        View menu = popup();
        clickText(menu, "手工艺品");
        clickText(menu, "家居");
        click(menu.findViewById(R.id.confirm_tv));
        expectRows(list, CANDLE);
        assertEquals("家居", text(tab, R.id.child_category));

        click(tab.findViewById(R.id.ll1));
        // Back on ll1 the owned list is filtered by the same category, so the empty list proves
        // the filter carried over between the two lists.
        expectRows(list); // the category stays: nothing owned under 家居
        click(tab.findViewById(R.id.img_guanggao));
        clickText(popup(), "企业");
        expectRows(list, RICE);
        assertEquals("企业", text(tab, R.id.img_guanggao));
    }

    @Test
    public void uploadAContractWithPickedPicturesThenViewIt() throws Exception {
        loginAs(XIAOHONG, "8");
        MainActivity main = launch();
        View tab = spaceTab(main);
        RecyclerView list = tab.findViewById(R.id.rl_view);
        expectRows(list, APPLE);
        // Uploading first shows a confirmation alert; only its positive button starts
        // UploadContractActivity.
        click(list.getChildAt(0).findViewById(R.id.tv_upload));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("上传合同之前,请先和商家确认合同内容", shadowOf(alert).getMessage().toString());
        click(alert.getButton(AlertDialog.BUTTON_POSITIVE));
        UploadContractActivity upload = follow(main, UploadContractActivity.class);

        // The picker is started for a result with ACTION_GET_CONTENT; the test answers it with the
        // Album output path list, the extra the activity reads the chosen files from.
        click(upload.findViewById(R.id.tv_pick));
        Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The two pictures have different bytes so that fetching the second stored path can show
        // that the order and the content of the upload were kept.
        byte[] page1 = {1, 2, 3}, page2 = {4, 5, 6, 7};
        ArrayList<String> picked = new ArrayList<>(List.of(picture("p1.jpg", page1), picture("p2.jpg", page2)));
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(Album.KEY_OUTPUT_IMAGE_PATH_LIST, picked));
        assertEquals("已选择2张图片", text(upload, R.id.tv_pick));
        // Earlier toasts are cleared so that only the one raised by submitting can satisfy the
        // check.
        ShadowToast.reset();
        click(upload.findViewById(R.id.tv_submit));
        assertEquals("合同上传成功", toast());
        assertTrue(upload.isFinishing());
        // The server's have relation now holds both paths; the second one is downloaded from the
        // server and must equal page2 byte for byte.
        JSONArray contract = relation(8, 1, "have").getJSONArray("contract");
        assertEquals(2, contract.size());
        assertArrayEquals(page2, fetch(contract.getString(1)));

        back(upload, main); // the space reloads on resume
        idleUntil(() -> "查看合同".equals(text(list.getChildAt(0), R.id.tv_upload)));
        // Once a contract exists the same button opens PhotoListActivity, whose paths extra must
        // match the stored list in order.
        click(list.getChildAt(0).findViewById(R.id.tv_upload));
        PhotoListActivity photos = follow(main, PhotoListActivity.class);
        assertEquals(contract.toJavaList(String.class), photos.getIntent().getStringArrayListExtra("paths"));
    }

    @Test
    public void anotherUsersSpaceFromALikerBuyTheSameAndOpenTheirDynamics() throws Exception {
        loginAs(BUYER, "1");
        // The liker list for product 1 is expected to show two users, and clicking 小红 opens her
        // space as another user sees it.
        CollectionActivity likers = open(CollectionActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CollectionActivity.class).putExtra("title", "所有点赞").putExtra("id", "1"));
        RecyclerView likerList = likers.findViewById(R.id.recyclerview);
        idleUntil(() -> likerList.getChildCount() == 2);
        // withText on a RecyclerView returns the row that holds the match, so the click lands on
        // the row's own listener.
        click(withText(likerList, "小红"));
        SpaceActivity space = follow(likers, SpaceActivity.class);
        RecyclerView list = space.findViewById(R.id.rl_view);
        expectRows(list, APPLE);
        assertEquals("小红的空间", text(space, R.id.titleView));
        // Another user's rows carry 购买同款 and 购买的 where the owner sees the share, hide and contract
        // buttons.
        assertTrue(texts(list.getChildAt(0)).containsAll(List.of("购买同款", "购买的")));
        click(space.findViewById(R.id.ll2));
        expectRows(list, APPLE, CANDLE);
        click(space.findViewById(R.id.ll1));
        expectRows(list, APPLE);
        click(space.findViewById(R.id.img_guanggao));
        clickText(popup(), "企业");
        expectRows(list, RICE);

        // Buying the same rice opens the order confirmation; the wait lasts until the address,
        // title and selection views have been filled from the server.
        click(list.getChildAt(0).findViewById(R.id.nuy_staus));
        QueDingOrder2Activity confirm = follow(space, QueDingOrder2Activity.class);
        idleUntil(() -> text(confirm, R.id.tv_address_name).length() > 0 && text(confirm, R.id.tv_title).length() > 0
                && text(confirm, R.id.tv_sel).length() > 0);
        assertEquals(RICE, text(confirm, R.id.tv_content));
        click(confirm.findViewById(R.id.tv_upload));
        // Submitting starts PayActivity only after the server has answered, so the test polls for
        // a started activity before following it.
        idleUntil(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        PayActivity pay = follow(confirm, PayActivity.class);
        // The newest order must belong to the buyer (uid 1), contain product 5, and have its
        // parent_order_id passed on to the pay screen.
        List<JSONObject> orders = shop.shop().rows("orders");
        JSONObject order = orders.get(orders.size() - 1);
        assertEquals(1, order.getIntValue("uid"));
        assertEquals(5, order.getJSONArray("product_list").getJSONObject(0).getIntValue("product_id"));
        assertEquals(order.getString("parent_order_id"), pay.getIntent().getStringExtra("parent_order_id"));

        click(space.findViewById(R.id.iv_dongtai));
        OurDongTaiActivity posts = follow(space, OurDongTaiActivity.class);
        idleUntil(() -> texts(posts.getWindow().getDecorView()).contains("周末去果园采摘苹果啦，好甜！"));
        // 小红 owns no shop, so the shop header only raises an alert, worded for another user's
        // space.
        click(space.findViewById(R.id.img_is_fabulous));
        assertEquals("该用户不是卖家,暂无卖家主页", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        click(space.findViewById(R.id.iv_duihua)); // the liker list hands in no IM id; the space's answer gives it
        assertEquals("hx" + XIAOHONG, follow(space, ChatActivity.class).getIntent().getStringExtra("huanxin_id"));
    }

    @Test
    public void chatWithAShopFromItsPageThenFindItInTheMessagesTab() throws Exception {
        loginAs(BUYER, "1");
        DianPuActivity shopPage = open(DianPuActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DianPuActivity.class).putExtra("shop_id", "1"));
        idleUntil(() -> "老王的果园".equals(text(shopPage, R.id.tv_name)));
        click(shopPage.findViewById(R.id.iv_chat));
        ChatActivity chat = follow(shopPage, ChatActivity.class);
        type(chat, R.id.et_content, "你好，苹果还有货吗？");
        click(chat.findViewById(R.id.tv_send));
        ListView lines = chat.findViewById(R.id.lv_message);
        assertEquals(List.of("我：你好，苹果还有货吗？"), items(lines));
        assertEquals("", text(chat, R.id.et_content));
        // Sending puts one message into the IM client's conversation with the shop's IM id, sent
        // by the user loginAs signed in.
        List<EMMessage> held = EMClient.getInstance().chatManager().getConversation("hx13800000002").getAllMessages();
        assertEquals(1, held.size());
        assertEquals(EMClient.getInstance().getCurrentUser(), held.get(0).getFrom());

        MainActivity main = launch();
        // home_rb2 opens the messages tab; page finds the conversation page among that tab's child
        // fragments.
        click(main.findViewById(R.id.home_rb2));
        ListView conversations = page(main, ConversationListFragment.class);
        // Each conversation item reads as the peer's IM id, a line break and the last message.
        assertEquals(List.of("hx13800000002\n你好，苹果还有货吗？"), items(conversations));
        click(main.findViewById(R.id.linear_tab2));
        assertEquals(List.of("hx13800000002"), items(page(main, ContactListFragment.class)));
        // Clicking the conversation opens the chat again, and the history shown must hold the line
        // sent on the shop page.
        conversations.performItemClick(conversations.getChildAt(0), 0, 0);
        ChatActivity again = follow(main, ChatActivity.class);
        assertEquals(List.of("我：你好，苹果还有货吗？"), items(again.findViewById(R.id.lv_message)));
    }

    // ------------------------------------------------------------------------------------ rules

    @Test
    public void chatNeedsAPeerALoginAndText() throws Exception {
        loginAs(BUYER, "1");
        // An empty peer id makes the chat toast and finish straight away.
        ChatActivity noPeer = open(ChatActivity.class, chatIntent(""));
        assertEquals("环信ID为空", toast());
        assertTrue(noPeer.isFinishing());
        ChatActivity chat = open(ChatActivity.class, chatIntent("hx13800000003"));
        // An empty message only raises a toast; no conversation may be created for the peer.
        click(chat.findViewById(R.id.tv_send));
        assertEquals("请输入内容", toast());
        assertTrue(EMClient.getInstance().chatManager().getAllConversations().isEmpty());
        SpUtil.getInstance().setBooleanValue("isLogin", false); // logged out of the app; the IM session lingers
        // The chat checks the app's isLogin preference, not the IM session, so it refuses and
        // finishes.
        ChatActivity loggedOut = open(ChatActivity.class, chatIntent("hx13800000003"));
        assertEquals("请先登录", toast());
        assertTrue(loggedOut.isFinishing());
    }

    @Test
    public void othersSeeOnlySharedItemsAndAnUnknownUserIsRefused() throws Exception {
        // The owner hides the apple over HTTP before the buyer looks, the same change the share
        // button made in the first test.
        post("api/index/space_share", XIAOHONG, "relation_id", String.valueOf(relation(8, 1, "have").getIntValue("id")));
        loginAs(BUYER, "1");
        SpaceActivity space = open(SpaceActivity.class, spaceIntent("8"));
        RecyclerView list = space.findViewById(R.id.rl_view);
        idleUntil(() -> "小红的空间".equals(text(space, R.id.titleView)));
        expectRows(list); // the hidden apple (个人) is not shown to others
        click(space.findViewById(R.id.img_guanggao));
        clickText(popup(), "企业");
        expectRows(list, RICE);

        ShadowToast.reset();
        // An unknown uid gets a toast from the server's answer instead of a space.
        open(SpaceActivity.class, spaceIntent("99"));
        assertEquals("用户不存在", toast());
    }

    @Test
    public void contractsArePickedFirstAndOnlyTheOwnerAddsThem() throws Exception {
        int relation = relation(8, 1, "have").getIntValue("id");
        // The owner already has one contract, so the check at the end can show that the buyer's
        // attempt added nothing.
        post("api/index/upload_contract", XIAOHONG, "relation_id", String.valueOf(relation), "contract", "/uploads/c/1.jpg");
        loginAs(BUYER, "1");
        UploadContractActivity upload = open(UploadContractActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                UploadContractActivity.class).putExtra("relation_id", String.valueOf(relation)));
        // Submitting before any picture is picked only toasts; nothing is sent.
        click(upload.findViewById(R.id.tv_submit));
        assertEquals("请选择合同图片", toast());

        SpaceActivity space = open(SpaceActivity.class, spaceIntent("8"));
        RecyclerView list = space.findViewById(R.id.rl_view);
        expectRows(list, APPLE);
        // The upload button is still shown on another user's row, but clicking it only toasts and
        // the stored list keeps its single path.
        View button = list.getChildAt(0).findViewById(R.id.tv_upload);
        assertEquals(View.VISIBLE, button.getVisibility());
        ShadowToast.reset();
        click(button);
        assertEquals("只能为自己的商品上传合同", toast());
        assertEquals(List.of("/uploads/c/1.jpg"), relation(8, 1, "have").getJSONArray("contract").toJavaList(String.class));
    }

    @Test
    public void spaceHeadersOpenTheShopOnlyForSellersAndTheOwnDynamics() throws Exception {
        loginAs(BUYER, "1");
        MainActivity main = launch();
        View tab = spaceTab(main);
        idleUntil(() -> "买家小明".equals(text(tab, R.id.tv_nickname)));
        click(tab.findViewById(R.id.img_is_fabulous));
        // The buyer has no shop, so the own-space header raises the alert worded for oneself.
        assertEquals("您暂不是卖家,暂无卖家主页", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        click(tab.findViewById(R.id.iv_dongtai));
        OurDongTaiActivity mine = follow(main, OurDongTaiActivity.class);
        assertEquals("我的动态", text(mine, R.id.titleView));
        idleUntil(() -> texts(mine.getWindow().getDecorView()).contains("新买的香薰蜡烛很好闻"));

        DianPuActivity shopPage = open(DianPuActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DianPuActivity.class).putExtra("shop_id", "1"));
        idleUntil(() -> "老王的果园".equals(text(shopPage, R.id.tv_name)));
        // From a seller's shop page the space icon opens the seller's space, and there the shop
        // header leads back to shop 1.
        click(shopPage.findViewById(R.id.iv_space));
        SpaceActivity space = follow(shopPage, SpaceActivity.class);
        idleUntil(() -> "老王的空间".equals(text(space, R.id.titleView)));
        click(space.findViewById(R.id.img_is_fabulous));
        assertEquals("1", follow(space, DianPuActivity.class).getIntent().getStringExtra("shop_id"));
    }

    @Test
    public void othersSpaceLeftBeforeItsAnswersAndRecreatedByTheSystem() throws Exception {
        loginAs(BUYER, "1");
        synchronized (shop.shop()) { // the server holds its answers while the user leaves
            Robolectric.buildActivity(SpaceActivity.class, spaceIntent("8")).setup().pause().stop().destroy();
            // Every dialog the space showed while loading must be closed once the activity is
            // destroyed.
            assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        }
        awaitRequests(); // no answer reaches the space that is gone
        ActivityController<SpaceActivity> c = Robolectric.buildActivity(SpaceActivity.class, spaceIntent("8")).setup();
        awaitRequests();
        // After the recreate exactly one OtherZoneFragment may exist, so the activity must not add
        // a second one on top of the fragment the system restores.
        c.recreate(); // e.g. the screen turned: the system makes the fragment again, once, for the same user
        idleUntil(() -> "小红的空间".equals(text(c.get(), R.id.titleView)));
        assertEquals(1L, c.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof OtherZoneFragment).count());
        c.pause().stop().destroy();
    }

    @Test
    public void spacesTakeAZoneTypeWhenTheirCategoriesNeverCame() throws Exception {
        loginAs(BUYER, "1");
        MainActivity main = launch();
        // The server is stopped before either space loads, so the zone popup must work with no
        // categories loaded, on the tab and on another user's space alike.
        shop.stop(); // the network is gone: the category lists stay empty
        View tab = spaceTab(main);
        SpaceActivity space = open(SpaceActivity.class, spaceIntent("8"));
        awaitRequests();
        for (View screen : List.of(tab, space.getWindow().getDecorView())) {
            click(screen.findViewById(R.id.img_guanggao));
            clickText(popup(), "企业");
            assertEquals("企业", text(screen, R.id.img_guanggao));
        }
    }

    // ------------------------------------------------------------------------------------ helpers

    /** Leaves the preferences as the login screen does, and logs a fresh IM user in (the IM stand-in keeps its messages per process). */
    private void loginAs(String phone, String uid) {
        SpUtil sp = SpUtil.getInstance();
        // The token is the one the server issued for this phone, so requests the app sends are
        // made as that user.
        sp.setStringValue("token", shop.shop().tokenFor(phone));
        sp.setBooleanValue("isLogin", true);
        sp.setStringValue("phone", phone);
        sp.setStringValue("user_id", uid);
        // The nanoTime suffix makes each IM user new, so conversations from earlier tests are not
        // seen; chatNeedsAPeerALoginAndText relies on there being none.
        DemoHelper.getInstance().login("hx" + phone + "." + System.nanoTime());
    }

    /** Opens the space tab; its view (ids such as ll1 recur in the other tabs). */
    private static View spaceTab(MainActivity main) {
        click(main.findViewById(R.id.home_rb3));
        // The tab's fragment is found by its class name as the tag; it is only there after
        // home_rb3 has been clicked.
        return main.getSupportFragmentManager().findFragmentByTag(Fragment3.class.getName()).getView();
    }

    /** Starts the app from its launcher. */
    private MainActivity launch() throws Exception {
        Intent launch = Screens.launcherIntent(RuntimeEnvironment.getApplication());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // The launcher activity is opened first, then follow yields the MainActivity it starts.
        return follow(open(cls, launch), MainActivity.class);
    }

    private static Intent chatIntent(String peer) {
        return new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("huanxin_id", peer).putExtra("chatType", 1);
    }

    private static Intent spaceIntent(String uid) {
        // The empty huanxin_id leaves the space to take the IM id from the server's answer.
        return new Intent(RuntimeEnvironment.getApplication(), SpaceActivity.class).putExtra("userId", uid).putExtra("huanxin_id", "");
    }

    /**
     * Linear scan of the server's relations rows by user, product and kind; a missing row fails
     * the test with the triple looked for.
     */
    private JSONObject relation(int uid, int pid, String kind) {
        for (JSONObject r : shop.shop().rows("relations")) {
            if (r.getIntValue("uid") == uid && r.getIntValue("product_id") == pid && kind.equals(r.getString("kind"))) {
                return r;
            }
        }
        throw new AssertionError("no relation " + uid + "/" + pid + "/" + kind);
    }

    /** What another user does through the server (form post with that user's token); returns the answer. */
    private JSONObject post(String path, String phone, String... params) throws Exception {
        // params alternate name and value, so an odd count fails at params[i + 1]; for example
        // relation_id, 3, contract, /uploads/c/2.jpg gives
        // relation_id=3&contract=%2Fuploads%2Fc%2F2.jpg.
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(shop.url() + "/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.setRequestProperty("Authori-zation", "Bearer " + shop.shop().tokenFor(phone));
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream()) {
            // The \A delimiter makes next() return the whole body; the status must be 200, and the
            // server's msg becomes the failure message.
            JSONObject answer = JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            assertEquals(answer.getString("msg"), 200, answer.getIntValue("status"));
            return answer;
        }
    }

    private byte[] fetch(String path) throws Exception {
        // path is appended to the server URL as it is, so it must start with a slash, as the
        // stored contract paths do.
        try (InputStream in = new URL(shop.url() + path).openStream()) {
            return in.readAllBytes();
        }
    }

    private static String picture(String name, byte[] bytes) throws Exception {
        // Each picture gets its own temporary folder, so equal names from different calls cannot
        // collide.
        File f = new File(Files.createTempDirectory("pick").toFile(), name);
        Files.write(f.toPath(), bytes);
        return f.getAbsolutePath();
    }

    /** Waits until the list's loads have all answered (a late one replaces the list), then shows exactly these product names (in any order). */
    private static void expectRows(RecyclerView list, String... names) {
        // Both lists are sorted, so row order does not matter. Pending requests finish first
        // because a late answer could replace the list.
        List<String> want = new ArrayList<>(Arrays.asList(names));
        Collections.sort(want);
        awaitRequests();
        try {
            idleUntil(() -> want.equals(rowNames(list)));
        } catch (AssertionError e) {
            // On timeout the names are compared once more, with the adapter's item count (-1
            // without an adapter), the child count and the height, so the failure shows the real
            // rows.
            assertEquals("items " + (list.getAdapter() == null ? -1 : list.getAdapter().getItemCount()) + " children " + list.getChildCount() + " h " + list.getHeight(), want, rowNames(list));
        }
    }

    private static List<String> rowNames(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Every adapter position is read, not just the attached children; a list that is not
        // visible or has no adapter gives no names, so expectRows with no names passes for it.
        for (int i = 0; list.getVisibility() == View.VISIBLE && list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            out.add(text(row(list, i), R.id.store_name));
        }
        Collections.sort(out);
        return out;
    }

    private static View rowWith(RecyclerView list, String name) {
        // Rows are bound one by one until a name matches; the view returned is a fresh binding,
        // not the child on screen.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (name.equals(text(row(list, i), R.id.store_name))) {
                return row(list, i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The row at position as the list's adapter draws it (on or off screen). */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        // A new holder is made and bound on each call, so positions outside the screen work too;
        // the view is not attached to the list.
        RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(position));
        a.bindViewHolder(h, position);
        return h.itemView;
    }

    private static ListView page(MainActivity main, Class<? extends Fragment> cls) {
        // The messages tab's fragment (tag Fragment2) holds its pages as child fragments; the page
        // must be of exactly this class, not a subclass.
        for (Fragment f : main.getSupportFragmentManager().findFragmentByTag(Fragment2.class.getName()).getChildFragmentManager().getFragments()) {
            if (f.getClass() == cls) {
                return f.getView().findViewById(R.id.lv_list);
            }
        }
        throw new AssertionError(cls.getSimpleName() + " not shown");
    }

    private static List<String> items(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each item is turned into text with String.valueOf, so the item's toString decides
            // the format the tests compare.
            out.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return out;
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        // A null root gives an empty string, so idleUntil conditions can poll list.getChildAt(0)
        // before any row exists.
        return root == null ? "" : String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    private static View withText(View v, String text) {
        // Depth-first search that returns the first match; inside a RecyclerView it returns the
        // direct child row instead of the inner text view.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return v instanceof RecyclerView ? ((ViewGroup) v).getChildAt(i) : found;
                }
            }
        }
        return null;
    }

    /** What the popup shown last holds (the zone type or category menu). */
    private static View popup() {
        // The popup window shown most recently in the application, whatever screen opened it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Clicks the list row (or view) that shows the text. */
    private static void clickText(View root, String text) {
        View v = withText(root, text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" in " + texts(root));
        }
        // Climbs to the nearest ancestor with a click listener, since a text inside a row often
        // has none; if no ancestor has one, the topmost view reached is clicked.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        click(v);
    }
}
