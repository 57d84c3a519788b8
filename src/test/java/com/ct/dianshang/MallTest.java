/*
 * Drives the mall screens under Robolectric on a phone-sized screen against the server reached
 * through shop.shop(), whose tables (products, collects, likes, reviews, searches) a test seeds
 * before opening a screen or reads back after tapping. Each test opens activities, clicks views
 * and then waits: settle() runs the main looper, waits for outstanding requests and runs it again,
 * while expect() and shows() poll with idleUntil. Rows and labels are read by view id (col, first,
 * t, ts) or found by their visible text (byText, find, item). Logging in, location and the stored
 * search history go through SpUtil and SharePreference, as the screens read them.
 */
package com.ct.dianshang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.view.BasePickerView;
import com.ct.dianshang.activity.AllPurchaseActivity;
import com.ct.dianshang.activity.CategoryActivity;
import com.ct.dianshang.activity.CategoryDetailActivity;
import com.ct.dianshang.activity.CollectionActivity;
import com.ct.dianshang.activity.CommentActivity;
import com.ct.dianshang.activity.DianPuActivity;
import com.ct.dianshang.activity.JiGouActivity;
import com.ct.dianshang.activity.MainActivity;
import com.ct.dianshang.activity.SearchActivity;
import com.ct.dianshang.activity.ShangPinInfoActivity;
import com.ct.dianshang.activity.SpaceActivity;
import com.ct.dianshang.fragment.CountFragment;
import com.ct.dianshang.fragment.Fragment4;
import com.ct.dianshang.fragment.ShopFragment;
import com.ct.dianshang.utils.SharePreference;
import com.ct.dianshang.utils.SpUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;
import java.util.function.Supplier;


/** Mall, categories, search, product page, comments and people, shop and institution pages, on a phone-sized screen. */
@Config(qualifiers = "w360dp-h760dp")
public class MallTest extends AppTest {

    /**
     * The mall tab starts with the four seed goods. A seller then adds eight more, so a refresh
     * and a load-more are tested against twelve goods. The 企业 type from the popup swaps the goods,
     * categories and banner shops.
     */
    @Test
    public void mallShowsGoodsShopsCategoriesPagesTypesAndBannerShops() throws Exception {
        MainActivity main = open(MainActivity.class);
        View mall = mallTab(main);
        RecyclerView goods = mall.findViewById(R.id.recyclerview);
        expect(List.of("烟台红富士苹果", "赣南脐橙", "手编幸运绳手链", "天然精油香薰蜡烛"), () -> col(goods, R.id.tv_title));
        shows(mall, List.of("生鲜水果", "手工艺品"));
        GridView shops = mall.findViewById(R.id.recommend_gv);
        List<JSONObject> added = new ArrayList<>(); // a seller adds eight: pull down shows ten, pull up the other two
        for (int i = 1; i <= 8; i++) {
            // Sales run from 7 down to 0 for 脐橙礼盒1..8, and the twelve-row list is expected to end
            // with 脐橙礼盒8 at index 11.
            added.add(product(2, "脐橙礼盒" + i, 8 - i, "19.90"));
        }
        shop.shop().add("products", added);
        SmartRefreshLayout refresh = mall.findViewById(R.id.refreshLayout);
        // A refresh reloads page one, which holds ten rows out of the twelve goods.
        refresh.autoRefresh();
        expect(10, () -> count(goods));
        // Load-more appends the next page, the two remaining goods.
        refresh.autoLoadMore();
        expect(12, () -> count(goods));
        assertEquals("脐橙礼盒8", col(goods, R.id.tv_title).get(11));
        // The recommended-shops grid is not paged and still holds two shops.
        assertEquals(2, shops.getAdapter().getCount());
        // the type popup: 企业 shows company goods, categories and banners
        click(mall.findViewById(R.id.img_guanggao));
        // The popup is not in the activity's view tree, so it is taken from the application
        // shadow's latest popup window.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(popup.getContentView().findViewById(R.id.tv_company));
        expect(List.of("东北五常大米 10kg", "压榨花生油 5L", "智能电饭煲 4L", "无线手持吸尘器"), () -> col(goods, R.id.tv_title));
        shows(mall, List.of("企业", "超市百货", "家用电器"));
        // The banner view wraps a ViewPager as its first child, and each page of that pager is
        // clicked.
        ViewPager banner = (ViewPager) ((ViewGroup) mall.findViewById(R.id.banner_product)).getChildAt(0);
        TreeMap<String, Intent> opened = new TreeMap<>(); // every banner page opens its own shop
        for (int i = 0; i < banner.getChildCount(); i++) {
            click(banner.getChildAt(i));
            // Each click queues one started intent, which this pops, so every page's intent is
            // read separately.
            Intent next = shadowOf(main).getNextStartedActivity();
            opened.put(next.getStringExtra("shop_id"), next);
        }
        // The TreeMap sorts the shop ids and merges repeats, so exactly two distinct shops, 3 and
        // 4, must come out whatever the page order.
        assertEquals(List.of("3", "4"), new ArrayList<>(opened.keySet()));
        // The intent is reopened as the banner sent it, so the shop page reads its shop_id extra
        // the same way.
        DianPuActivity store = open(DianPuActivity.class, opened.get("4"));
        expect("京华家电", () -> t(store, R.id.tv_name));
    }

    /**
     * The flow is category strip, then two-level categories, then the 柑橘 list, paged by ten. Five
     * sort tabs each flip between descending and ascending, and failed loads release the refresh
     * layout.
     */
    @Test
    public void categoriesLeadToAListWithSortTabsAndPaging() throws Exception {
        List<JSONObject> added = new ArrayList<>(); // a seller adds eleven mandarins (ids 14..24) to 柑橘
        for (int i = 1; i <= 11; i++) {
            // The mandarins get sales 1..11 and prices 11..21, so each sort tab puts a different
            // one first.
            added.add(product(2, "砂糖橘" + i, i, String.valueOf(10 + i)));
        }
        shop.shop().add("products", added);
        // Product 18 is 砂糖橘5 (ids 14..24 map to 砂糖橘1..11), and it is given the only added
        // collection, by user 8.
        shop.shop().add("collects", List.of(JSONObject.parseObject("{\"uid\":8,\"product_id\":18,\"add_time\":1}")));
        MainActivity main = open(MainActivity.class);
        RecyclerView strip = mallTab(main).findViewById(R.id.rv_goods_category);
        expect(2, () -> count(strip));
        // Strip position 1 is tapped, and the category screen it opens must list both top
        // categories with their children.
        click(strip.getLayoutManager().findViewByPosition(1));
        CategoryActivity levels = follow(main, CategoryActivity.class);
        shows(decor(levels), List.of("生鲜水果", "手工艺品", "饰品", "手链", "家居", "香薰"));
        click(item(byText(levels.findViewById(R.id.parent_category_rv), "生鲜水果")));
        shows(levels.findViewById(R.id.child_category_rv), List.of("水果", "苹果", "柑橘", "蔬菜", "叶菜"));
        click(item(byText(levels.findViewById(R.id.child_category_rv), "柑橘")));
        CategoryDetailActivity detail = follow(levels, CategoryDetailActivity.class);
        RecyclerView list = detail.findViewById(R.id.bean_rv);
        settle();
        assertEquals("柑橘", t(detail, R.id.title_tv));
        // 柑橘 holds 赣南脐橙 plus the eleven mandarins, so twelve in all, and the first page shows ten.
        assertEquals(10, count(list));
        assertEquals("赣南脐橙", first(list, R.id.detail_name_tv));
        ((SmartRefreshLayout) detail.findViewById(R.id.refresh)).autoLoadMore();
        settle();
        assertEquals(12, count(list));
        // each tab sorts down first, then up when tapped again, from page 1 again
        ViewGroup tabs = detail.findViewById(R.id.filter);
        // One row per tab 1..5. Column 0 is the first row after the first tap (arrow ↓), and
        // column 1 after the second tap (arrow ↑).
        String[][] firsts = {{"砂糖橘11", "砂糖橘1"}, {"赣南脐橙", "赣南脐橙"}, {"赣南脐橙", "砂糖橘1"}, {"赣南脐橙", "砂糖橘1"},
                {"砂糖橘5", "赣南脐橙"}};
        for (int tab = 1; tab <= 5; tab++) {
            for (int turn = 0; turn < 2; turn++) {
                click(tabs.getChildAt(tab));
                settle();
                String title = ((TextView) tabs.getChildAt(tab)).getText().toString();
                assertTrue(title, title.endsWith(turn == 0 ? "↓" : "↑"));
                assertEquals(title, firsts[tab - 1][turn], first(list, R.id.detail_name_tv));
                // Every re-sort loads page one again, so the list drops from twelve back to ten.
                assertEquals(title, 10, count(list));
            }
        }
        click(list.getLayoutManager().findViewByPosition(0));
        assertEquals(ShangPinInfoActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // with the server gone, a failed pull or load-more ends, so the next one can start
        shop.stop();
        SmartRefreshLayout refresh = detail.findViewById(R.id.refresh);
        for (int i = 0; i < 2; i++) {
            // autoLoadMore and autoRefresh return true only when they can start, so a true in the
            // second round shows the failed call before it left the layout idle.
            assertTrue(refresh.autoLoadMore());
            settle();
            assertTrue(refresh.autoRefresh());
            settle();
        }
        // The failed calls leave the list as the last sort loaded it.
        assertEquals(10, count(list));
    }

    /**
     * Covers the hot words, searching by typed and hot words, the price and collection sorts on
     * their own pages, empty results, and the history kept in SharePreference under "tt".
     */
    @Test
    public void searchShowsHotWordsFiveSortPagesHistoryAndEmptyResults() throws Exception {
        SearchActivity search = open(SearchActivity.class); // the intent Fragment4's ll_find sends
        ViewGroup hot = search.findViewById(R.id.flo_re);
        expect(List.of("苹果", "大米", "电饭煲"), () -> texts(hot));
        // The history row is empty on the first visit.
        assertEquals(0, ((ViewGroup) search.findViewById(R.id.flo)).getChildCount());
        search(search, "果");
        // The same results appear on the ShopFragment and CountFragment pages, each read from its
        // own RecyclerView.
        assertEquals(List.of("烟台红富士苹果", "赣南脐橙"), col(page(search, ShopFragment.class), R.id.tv_title));
        assertEquals(List.of("烟台红富士苹果", "赣南脐橙"), col(page(search, CountFragment.class), R.id.tv_title));
        // The server's searches table must record the keyword the box sent.
        assertTrue(shop.shop().rows("searches").stream().anyMatch(s -> "果".equals(s.getString("keyword"))));
        click(search.findViewById(R.id.jiage_ll)); // price, now up
        settle();
        assertEquals(List.of("赣南脐橙", "烟台红富士苹果"), col(page(search, ShopFragment.class), R.id.tv_title));
        click(search.findViewById(R.id.shoucang_ll)); // collections, down first
        settle();
        // The collection sort switches the pager to its fifth page, index 4.
        assertEquals(4, ((ViewPager) search.findViewById(R.id.vp_content)).getCurrentItem());
        assertEquals(List.of("烟台红富士苹果", "赣南脐橙"), col(page(search, CountFragment.class), R.id.tv_title));
        click(search.findViewById(R.id.shoucang_ll));
        settle();
        assertEquals(List.of("赣南脐橙", "烟台红富士苹果"), col(page(search, CountFragment.class), R.id.tv_title));
        // Hot word index 1 is 大米, which matches only the rice.
        click(hot.getChildAt(1)); // a hot word searches at once
        settle();
        assertEquals(List.of("东北五常大米 10kg"), col(page(search, ShopFragment.class), R.id.tv_title));
        search(search, "没有这个");
        assertEquals(0, count(page(search, ShopFragment.class)));
        assertEquals(0, count(page(search, CountFragment.class)));
        search.finish(); // the typed words are kept for the next visit, and cleared there
        SearchActivity again = open(SearchActivity.class);
        // Both typed words come back in the order they were searched; hot-word taps are not among
        // them.
        assertEquals(List.of("果", "没有这个"), texts(again.findViewById(R.id.flo)));
        click(again.findViewById(R.id.iv_delete));
        assertEquals(0, ((ViewGroup) again.findViewById(R.id.flo)).getChildCount());
        assertEquals(List.of(), SharePreference.getString(again, "tt"));
    }

    @Test
    public void leavingTheSearchWhileItsPagesLoadTakesTheirDialogsAlong() throws Exception {
        ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class).setup();
        settle(); // the hot words
        synchronized (shop.shop()) { // the server holds its answers while the user leaves
            EditText box = c.get().findViewById(R.id.edt_content);
            box.setText("果");
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            // A frame only lets the pages send their requests and show their loading dialogs;
            // settle() would wait for answers that the held lock keeps back.
            frame();
            assertEquals(6, ShadowDialog.getShownDialogs().size()); // the hot words' and the five pages'
            // The activity is torn down while its requests are still unanswered, and afterwards
            // none of the shown dialogs may still be showing.
            c.pause().stop().destroy();
            assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        }
    }

    /**
     * A logged-in buyer likes and collects product 3 from the mall list, takes the like back on
     * shop 2's page, then likes again and uncollects on the product page. The server's rows are
     * checked after each step.
     */
    @Test
    public void likesAndCollectsFromListsAndTheProductPageReachTheServer() throws Exception {
        loginAsBuyer();
        MainActivity main = open(MainActivity.class);
        RecyclerView goods = mallTab(main).findViewById(R.id.recyclerview);
        expect(4, () -> count(goods));
        // Row 2 of the mall list is product 3, and its like and collect counters are the tap
        // targets.
        click(goods.getLayoutManager().findViewByPosition(2).findViewById(R.id.tv_fabulous_num)); // 手编幸运绳手链
        click(goods.getLayoutManager().findViewByPosition(2).findViewById(R.id.tv_collection_num));
        settle();
        assertEquals("1", col(goods, R.id.tv_fabulous_num).get(2));
        assertEquals("1", col(goods, R.id.tv_collection_num).get(2));
        assertTrue(marked("likes", 3) && marked("collects", 3));
        // the shop page's list shows the like, and takes it back
        DianPuActivity store = open(DianPuActivity.class, new Intent(main, DianPuActivity.class).putExtra("shop_id", "2"));
        RecyclerView rows = store.findViewById(R.id.recyclerview);
        settle();
        // Product 3 is the first row of shop 2's list, so the like made in the mall shows there as
        // 1.
        assertEquals("1", first(rows, R.id.tv_fabulous_num));
        click(rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_fabulous_num));
        settle();
        assertEquals("0", first(rows, R.id.tv_fabulous_num));
        assertFalse(marked("likes", 3));
        // the product page: like again, and take the collection back
        ShangPinInfoActivity page = productPage("3");
        click(page.findViewById(R.id.img_is_fabulous));
        click(page.findViewById(R.id.img_is_collect));
        settle();
        // tv_num2 is the like count and tv_num3 the collect count: 1 after liking again, 0 after
        // taking back the collection.
        assertEquals(List.of("1", "0"), ts(page, R.id.tv_num2, R.id.tv_num3));
        assertEquals(R.mipmap.ic_red_dianzan, icon(page, R.id.img_is_fabulous));
        assertTrue(marked("likes", 3) && !marked("collects", 3));
    }

    /**
     * The product page shows store, stock and description. The spec chips set price, stock and the
     * summary, and the quantity is capped by stock. Product 1 can switch to pick-up, which asks
     * for a start and an end time.
     */
    @Test
    public void productPageShowsTheChosenSpecQuantityModeAndTime() throws Exception {
        ShangPinInfoActivity page = productPage("3");
        assertEquals(List.of("手编幸运绳手链", "小李手作", "七天无理由", "配送", "15.00", "库存：20"),
                ts(page, R.id.tv_store_name, R.id.tv_store_info, R.id.tv_tips, R.id.tv_jiaoyi, R.id.tv_price, R.id.tv_stock));
        assertEquals(1, ((ViewPager) ((ViewGroup) page.findViewById(R.id.banner)).getChildAt(0)).getAdapter().getCount());
        // The description HTML goes through loadDataWithBaseURL, so it is checked on the WebView
        // shadow.
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("纯手工编织"));
        click(page.findViewById(R.id.tv_buy));
        // Chip 1 in the colour row and chip 1 in the size row select 蓝色 and M, which is priced
        // 16.00 with 3 in stock.
        chip(page, R.id.rc_color, 1);
        chip(page, R.id.rc_size, 1);
        assertEquals(List.of("16.00", "库存：3", "蓝色,M,1件"), ts(page, R.id.tv_sel_price, R.id.tv_stock, R.id.tv_sel_content));
        // From 1, four taps would reach 5, but stock 3 stops the count at 3; one 减少 then gives 2.
        tap(page, "增加", 4);
        assertEquals("3", t(page, R.id.tv_num));
        tap(page, "减少", 1);
        assertEquals("2", t(page, R.id.tv_num));
        // delivery or pick-up in a daily window: pick-up takes a start and an end time
        ShangPinInfoActivity apples = productPage("1");
        assertEquals("每日08:00-20:00", t(apples, R.id.tv_time));
        assertEquals(View.GONE, apples.findViewById(R.id.ll_ly).getVisibility());
        // The mode picker opens from the row holding tv_jiaoyi, and option 1 is 自取.
        click((View) apples.findViewById(R.id.tv_jiaoyi).getParent());
        submit(1);
        assertEquals(List.of("自取", "取货时间"), ts(apples, R.id.tv_jiaoyi, R.id.tv_qu_type));
        // In pick-up mode the add-to-cart button is hidden.
        assertEquals(View.GONE, apples.findViewById(R.id.add_cart).getVisibility());
        click(apples.findViewById(R.id.ll_ly));
        settle();
        // Two confirms in a row take the start and then the end time, each as the picker shows it,
        // joined by "--".
        submit(0);
        submit(0);
        assertTrue(t(apples, R.id.tv_time), t(apples, R.id.tv_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d--\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
    }

    /**
     * Covers the review counts by kind, paging by ten and the middle filter. It also covers the
     * likers' and collectors' lists with their spaces, and the buyers' list with its userId
     * extras.
     */
    @Test
    public void commentsFilterAndPageAndLikersCollectorsBuyersOpenTheirSpaces() throws Exception {
        // The first review with describe_score 10 is copied ten times; the page below then counts
        // 12 in all, 11 with pictures and 11 top reviews.
        JSONObject best = shop.shop().rows("reviews").stream().filter(r -> r.getIntValue("describe_score") == 10).findFirst().get();
        shop.shop().add("reviews", Collections.nCopies(10, best)); // ten more buyers' reviews with pictures
        ShangPinInfoActivity page = productPage("1");
        // The product page previews three purchases.
        assertEquals(3, count(page.findViewById(R.id.rc_purchase)));
        click(byText(decor(page), "更多"));
        CommentActivity comments = follow(page, CommentActivity.class);
        settle();
        assertEquals(List.of("12", "11", "11", "1", "0"),
                ts(comments, R.id.tv_total_num, R.id.tv_yes_image_num, R.id.tv_top_num, R.id.tv_in_num, R.id.tv_bottom_num));
        RecyclerView rows = comments.findViewById(R.id.recyclerview);
        assertEquals(10, count(rows));
        ((SmartRefreshLayout) comments.findViewById(R.id.refreshLayout)).autoLoadMore();
        settle();
        assertEquals(12, count(rows));
        // The middle filter leaves one review, 阿强's, with its 3 shown.
        click(comments.findViewById(R.id.ll_in));
        settle();
        assertEquals(1, count(rows));
        View row = rows.getLayoutManager().findViewByPosition(0);
        assertTrue(texts(row).containsAll(List.of("阿强", "个头有点小，味道还行", "3")));
        // The reviewer's header row opens that user's space with the userId extra, here 9.
        click(row.findViewById(R.id.top_ll));
        assertEquals("9", shadowOf(comments).getNextStartedActivity().getStringExtra("userId"));
        // tv2 switches the preview to likers, and the following 更多 opens their list, newest first.
        click(page.findViewById(R.id.tv2)); // likers, newest first, and one's space
        click(byText(decor(page), "更多"));
        CollectionActivity likers = follow(page, CollectionActivity.class);
        settle();
        RecyclerView people = likers.findViewById(R.id.recyclerview);
        assertEquals(List.of("阿强", "小红"), col(people, R.id.tv_name));
        assertEquals("进行了点赞", first(people, R.id.tv_content));
        click(people.getLayoutManager().findViewByPosition(0));
        SpaceActivity space = follow(likers, SpaceActivity.class);
        shows(decor(space), List.of("阿强"));
        // tv3 switches to collectors, and only 小红 has collected product 1.
        click(page.findViewById(R.id.tv3)); // collectors; buyers as the mall row's purchase count opens them
        click(byText(decor(page), "更多"));
        CollectionActivity collectors = follow(page, CollectionActivity.class);
        settle();
        assertEquals(List.of("小红"), col(collectors.findViewById(R.id.recyclerview), R.id.tv_name));
        // The buyers list is opened with the id extra the mall row's purchase count uses.
        AllPurchaseActivity buyers = open(AllPurchaseActivity.class, new Intent(page, AllPurchaseActivity.class).putExtra("id", "1"));
        settle();
        RecyclerView bought = buyers.findViewById(R.id.recyclerview);
        assertEquals(List.of("阿强", "小红"), col(bought, R.id.tv_name));
        assertEquals("进行了购买", first(bought, R.id.tv_content));
        // Row 1 is 小红, whose space opens with userId 8.
        click(bought.getLayoutManager().findViewByPosition(1));
        assertEquals("8", shadowOf(buyers).getNextStartedActivity().getStringExtra("userId"));
    }

    /**
     * Shop 1's page is reached from product 1 and shows name, score, distance and address. It
     * toggles the QR panel and one-tap likes and unlikes all its goods. Institution 5's page shows
     * and likes its two courses the same way.
     */
    @Test
    public void shopPageLikesAllItsGoodsAndTheInstitutionPageShows() throws Exception {
        loginAsBuyer();
        SpUtil.getInstance().setStringValue("latitude", "39.9042"); // where the location fix left the user
        SpUtil.getInstance().setStringValue("longitude", "116.4074");
        ShangPinInfoActivity page = productPage("1");
        click(page.findViewById(R.id.dianpu_ll));
        DianPuActivity store = follow(page, DianPuActivity.class);
        settle();
        // The distance is worked out from the stored latitude and longitude set above.
        assertEquals(List.of("老王的果园", "4.8", "5km", "北京市朝阳区东三环中路1号", "一键点赞"),
                ts(store, R.id.tv_name, R.id.tv_score, R.id.tv_distance, R.id.tv_address, R.id.tv_desc));
        RecyclerView goods = store.findViewById(R.id.recyclerview);
        assertEquals(List.of("烟台红富士苹果", "赣南脐橙"), col(goods, R.id.tv_title));
        assertTrue(shadowOf((WebView) store.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("自家果园直供"));
        View qr = store.findViewById(R.id.ll_erweima);
        click(byText(decor(store), "二维码"));
        assertEquals(View.VISIBLE, qr.getVisibility());
        // off closes the QR panel that 二维码 opened.
        click(store.findViewById(R.id.off));
        assertEquals(View.GONE, qr.getVisibility());
        // One tap on tv_desc likes every good of the shop for user 1, here products 1 and 2, and
        // the label flips to 取消点赞.
        click(store.findViewById(R.id.tv_desc));
        settle();
        assertEquals("取消点赞", t(store, R.id.tv_desc));
        assertTrue(marked("likes", 1) && marked("likes", 2));
        // The first good's like count must come back as 3 after the one-tap like.
        assertEquals("3", first(goods, R.id.tv_fabulous_num));
        click(store.findViewById(R.id.tv_desc));
        settle();
        assertEquals("一键点赞", t(store, R.id.tv_desc));
        assertFalse(marked("likes", 1) || marked("likes", 2));
        // an institution, as the home feed opens it
        JiGouActivity school = open(JiGouActivity.class, new Intent(store, JiGouActivity.class).putExtra("shop_id", "5"));
        settle();
        assertEquals(List.of("北京阳光艺术培训学校", "阳光艺术培训中心", "办公时间: 09:00-18:00", "北京市朝阳区望京街10号", "12km", "一键点赞"),
                ts(school, R.id.tv_name, R.id.tv_company, R.id.tv_bangong, R.id.tv_addr, R.id.distance, R.id.tv_desc));
        assertEquals(List.of("少儿美术体验课（4课时）", "钢琴一对一课程"), col(school.findViewById(R.id.ll_pro), R.id.tv_name));
        click(school.findViewById(R.id.tv_desc));
        settle();
        assertEquals("取消点赞", t(school, R.id.tv_desc));
        // The institution's courses are products 9 and 10, and both get liked.
        assertTrue(marked("likes", 9) && marked("likes", 10));
        View schoolQr = school.findViewById(R.id.ll_erweima);
        int before = schoolQr.getVisibility();
        click(school.findViewById(R.id.rightImgView));
        // Only a flip of the QR panel is checked, from whichever visibility the page starts with.
        assertEquals(before == View.VISIBLE ? View.GONE : View.VISIBLE, schoolQr.getVisibility());
    }

    /**
     * Without a login the server refuses likes. Its message is toasted, and neither the counts nor
     * the like rows change.
     */
    @Test
    public void aGuestsLikesAndCollectionsAreRefusedWithTheServersMessage() throws Exception {
        ShangPinInfoActivity page = productPage("3");
        click(page.findViewById(R.id.img_is_fabulous));
        // The text comes from the server's refusal, and the shown count stays 0.
        assertEquals("请先登录", toast());
        assertEquals("0", t(page, R.id.tv_num2));
        ShadowToast.reset();
        DianPuActivity store = open(DianPuActivity.class, new Intent(page, DianPuActivity.class).putExtra("shop_id", "2"));
        settle();
        click(store.findViewById(R.id.tv_desc));
        assertEquals("请先登录", toast());
        settle();
        assertEquals("一键点赞", t(store, R.id.tv_desc));
        // Products 3 and 4 are the goods on shop 2's page.
        assertFalse(marked("likes", 3) || marked("likes", 4));
    }

    /**
     * The quantity never goes above the chosen spec's stock. A sold-out good can't be bought, and
     * a booking product has no cart or mode choice and won't order without a time.
     */
    @Test
    public void buyingStaysWithinStockAndABookingNeedsATime() throws Exception {
        ShangPinInfoActivity page = productPage("3");
        click(page.findViewById(R.id.tv_buy));
        // From 1, four 增加 taps reach 5 while the first chips are chosen.
        tap(page, "增加", 4);
        assertEquals("5", t(page, R.id.tv_num)); // 红色,S has 20
        chip(page, R.id.rc_color, 1);
        chip(page, R.id.rc_size, 1); // 蓝色,M has 3: the quantity comes down to it
        assertEquals(List.of("3", "蓝色,M,3件"), ts(page, R.id.tv_num, R.id.tv_sel_content));
        tap(page, "增加", 1);
        assertEquals("3", t(page, R.id.tv_num));
        // Product 13 has no stock, so buying is refused with a toast and no activity starts.
        ShangPinInfoActivity soldOut = productPage("13");
        click(soldOut.findViewById(R.id.tv_buy_dialog));
        assertEquals("库存为空，不支持购买", toast());
        assertNull(shadowOf(soldOut).getNextStartedActivity());
        ShadowToast.reset(); // booking only: no cart, no mode choice, no order without a time
        ShangPinInfoActivity lessons = productPage("10");
        // Product 10 is booking-only, and its labels read 预约 instead of buy.
        assertEquals(List.of("预约", "立即预约", "预约时间"), ts(lessons, R.id.tv_jiaoyi, R.id.tv_buy, R.id.tv_qu_type));
        assertEquals(View.GONE, lessons.findViewById(R.id.add_cart).getVisibility());
        Dialog shown = ShadowDialog.getLatestDialog();
        click((View) lessons.findViewById(R.id.tv_jiaoyi).getParent());
        // The mode row opens no new dialog, so the latest dialog is still the one shown before the
        // tap.
        assertEquals(shown, ShadowDialog.getLatestDialog());
        click(lessons.findViewById(R.id.tv_buy_dialog));
        assertEquals("请选择预约时间", toast());
        // Without a chosen time the order is refused, and no activity starts.
        assertNull(shadowOf(lessons).getNextStartedActivity());
    }

    // ------------------------------------------------------------------------------------------------ helpers

    private static View mallTab(MainActivity main) {
        // home_rb4 is the mall tab; MainActivity adds the mall fragment under its class name as
        // the tag, so that tag finds its view.
        click(main.findViewById(R.id.home_rb4));
        return main.getSupportFragmentManager().findFragmentByTag(Fragment4.class.getName()).getView();
    }

    /** The product page, opened with the Intent ShangPinInfoActivity.forward sends. */
    private ShangPinInfoActivity productPage(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShangPinInfoActivity.class).putExtra("id", id);
        ShangPinInfoActivity page = open(ShangPinInfoActivity.class, intent);
        settle();
        return page;
    }

    /** A copy of a seed product under another name, sales count and price (a seller's new goods). */
    private JSONObject product(int id, String name, int sales, String price) {
        // Looks up the seed product with this id and overrides its name, sales and the first SKU's
        // price; get() throws if no product has that id.
        JSONObject p = shop.shop().rows("products").stream().filter(x -> x.getIntValue("id") == id).findFirst().get();
        p.put("store_name", name);
        p.put("sales", sales);
        p.getJSONArray("skus").getJSONObject(0).put("price", price);
        return p;
    }

    /**
     * Counts only rows of user 1, the user the like tests log in as, for this product in the given
     * table.
     */
    private boolean marked(String table, int productId) {
        return shop.shop().rows(table).stream().anyMatch(m -> m.getIntValue("uid") == 1 && m.getIntValue("product_id") == productId);
    }

    private static void search(SearchActivity s, String word) {
        EditText box = s.findViewById(R.id.edt_content);
        box.setText(word);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
    }

    /**
     * Returns the list of the first fragment of this class that has a view; pages not yet created
     * have no view and are skipped.
     */
    private static RecyclerView page(SearchActivity s, Class<? extends Fragment> cls) {
        for (Fragment f : s.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f) && f.getView() != null) {
                return f.getView().findViewById(R.id.rl_recycleview);
            }
        }
        // Fails the test when no such page has been created.
        throw new AssertionError("no page " + cls.getSimpleName());
    }

    private static void chip(Activity a, int rowsId, int position) {
        RecyclerView rows = a.findViewById(rowsId);
        // A frame lays out the chip rows first, because findViewByPosition returns null for rows
        // not yet laid out.
        frame();
        click(rows.getLayoutManager().findViewByPosition(position).findViewById(R.id.tv));
    }

    private static void tap(Activity a, String button, int times) {
        for (int i = 0; i < times; i++) {
            // The buttons are looked up by their text inside the buy dialog, one click per time.
            click(byText(a.findViewById(R.id.ll_goumai_dialog), button));
        }
    }

    /** Picks an option (0 keeps what the picker shows, e.g. its time) in the picker on screen and confirms. */
    private static void submit(int option) {
        // The picker is taken as the newest dialog, so it must be the one just opened.
        BasePickerView picker = (BasePickerView) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // Option 0 leaves the wheel alone, so the picker's current value is confirmed; a higher
        // option sets the first NumberPicker in optionspicker to that index.
        if (option > 0) {
            ((NumberPicker) ((ViewGroup) picker.findViewById(R.id.optionspicker)).getChildAt(0)).setValue(option);
        }
        click(picker.findViewById(R.id.btnSubmit));
    }

    private static int icon(Activity a, int id) {
        // Returns the resource id the ImageView's drawable was created from, so icons compare as
        // resource ids.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static View decor(Activity a) {
        return a.getWindow().getDecorView();
    }

    private static List<String> ts(Activity a, int... ids) {
        List<String> out = new ArrayList<>();
        for (int id : ids) {
            out.add(t(a, id));
        }
        return out;
    }

    private static String t(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int count(RecyclerView rv) {
        // A list with no adapter yet counts as empty.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    private static String first(RecyclerView rv, int id) {
        // Throws on an empty list, so callers settle until rows exist.
        return col(rv, id).get(0);
    }

    /** The text of one view in every row ("?" for a row not laid out). */
    private static List<String> col(RecyclerView rv, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < count(rv); i++) {
            // Off-screen rows have no view, so they read as "?", and the list length always equals
            // the item count.
            View row = rv.getLayoutManager().findViewByPosition(i);
            out.add(row == null ? "?" : ((TextView) row.findViewById(id)).getText().toString());
        }
        return out;
    }

    /** The visible view showing this text or described by it. */
    private static View byText(View root, String text) {
        View found = find(root, text);
        assertTrue("nothing shows " + text, found != null);
        return found;
    }

    private static View find(View v, String text) {
        // A view that is not VISIBLE, together with everything under it, is never matched.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // A TextView matches on its text; any view matches on its content description.
        if ((v instanceof TextView && text.equals(((TextView) v).getText().toString())) || text.equals(String.valueOf(v.getContentDescription()))) {
            return v;
        }
        // The search is depth-first in child order, so the first match in layout order wins.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View item(View v) {
        // Climbs to the row view whose parent is the RecyclerView, so the view passed in must sit
        // inside a list row.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Idles until every request has been answered and handled (twice in a row, as answers send requests). */
    private static void settle() {
        frame();
        awaitRequests();
        // The second frame runs the handlers that the answers posted to the main looper, and any
        // requests they start.
        frame();
    }

    private static void frame() {
        // Moves the main looper's clock on 100 ms and runs everything due by then, delayed tasks
        // included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void shows(View root, List<String> texts) {
        try {
            idleUntil(() -> texts(root).containsAll(texts));
        } catch (AssertionError e) {
            // Reached only on timeout; comparing the full text lists puts what the screen does
            // show into the failure.
            assertEquals(texts.toString(), texts(root).toString());
        }
    }

    /** Idles until the value shows, else fails showing what is there. */
    private static <T> void expect(T expected, Supplier<T> actual) {
        try {
            idleUntil(() -> expected.equals(actual.get()));
        } catch (AssertionError e) {
            // Reached only on timeout; this passes if the value arrived just after the wait, and
            // otherwise fails showing the actual value.
            assertEquals(expected, actual.get());
        }
    }
}
