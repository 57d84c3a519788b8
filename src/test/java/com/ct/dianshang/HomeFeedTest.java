/*
 * Robolectric tests that drive the app's home tab and its side screens against a local test server
 * reached through the shop field, checking what the screens show and which rows the server tables
 * hold afterwards. Each test sets preferences through SpUtil (city, coordinates, token, user id),
 * launches or opens activities, and may seed posts over plain HTTP first. It then moves the UI by
 * clicks, taps, refresh calls and injected activity results, and waits on the main looper until an
 * adapter count or a stored value matches. The helpers at the end find fragments and rows, lay out
 * lists so their view holders exist, and read the text that rows, titles and the announcement
 * strip show.
 */
package com.ct.dianshang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.ct.dianshang.activity.AddressActivity;
import com.ct.dianshang.activity.AdvertActivity;
import com.ct.dianshang.activity.DianPuActivity;
import com.ct.dianshang.activity.FindActivity;
import com.ct.dianshang.activity.GuangdaoActivity;
import com.ct.dianshang.activity.JiGouActivity;
import com.ct.dianshang.activity.MainActivity;
import com.ct.dianshang.activity.OurAdertisementActivity;
import com.ct.dianshang.activity.OurDongTaiActivity;
import com.ct.dianshang.activity.PhotoListActivity;
import com.ct.dianshang.activity.PhotoViewActivity;
import com.ct.dianshang.activity.VideoViewActivity;
import com.ct.dianshang.db.SearchHistory;
import com.ct.dianshang.fragment.Fragment1;
import com.ct.dianshang.fragment.Fragment4;
import com.ct.dianshang.utils.SpUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** The home tab's nearby feed, city, feed search, media viewers, dynamics and ads. */
public class HomeFeedTest extends AppTest {

    // jobs

    @Test
    public void locationFixSetsTheCityOnTheHomeTab() throws Exception {
        // With no stored city, the first thing the launch shows is the location permission dialog,
        // and its positive button is what leads to the system permission request.
        MainActivity main = launch();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("定位权限说明", shadowOf(dialog).getTitle().toString());
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        // The request the activity last made supplies the request code and permissions handed back
        // below, as if the system had answered it.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertTrue(List.of(asked.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // the user allows it, then the device gets its fix (near Beijing's Chaoyang district)
        shadowOf(app()).grantPermissions(asked.requestedPermissions);
        // Both steps are needed: the shadow grant makes later permission checks pass, and this
        // call runs the activity's own result handler.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.93);
        fix.setLongitude(116.45);
        fix.setTime(System.currentTimeMillis());
        // The shadow LocationManager delivers this fix to whatever listeners the app registered
        // after the grant.
        shadowOf(app().getSystemService(LocationManager.class)).simulateLocation(fix);
        RecyclerView feed = feed(main);
        // Geocoding the fix and loading the feed happen off the test thread, so the test polls
        // until rows arrive before reading the city.
        idleUntil(() -> feed.getAdapter().getItemCount() > 0);
        assertEquals("北京市", city(main));
        assertEquals("北京市", SpUtil.getInstance().getStringValue("city"));
        // the feed is the server's posts nearest that city first
        assertEquals(shop.shop().rows("posts").size(), feed.getAdapter().getItemCount());
        assertTrue(texts(row(feed, 0)).contains("新买的香薰蜡烛很好闻"));
    }

    @Test
    public void nearbyFeedTabsPagesAnnouncementsAndItems() throws Exception {
        // Ten seeded posts plus the five the server starts with make fifteen: a first page of 10,
        // then a load-more that appends the remaining 5.
        for (int i = 1; i <= 10; i++) seed("13800000008", "add_dynamic", "小红的第" + i + "条动态");
        MainActivity main = launchIn("北京市");
        RecyclerView feed = feed(main);
        SmartRefreshLayout refresh = main.findViewById(R.id.refreshLayout);
        idleUntil(() -> feed.getAdapter().getItemCount() == 10);
        refresh.autoLoadMore();
        idleUntil(() -> feed.getAdapter().getItemCount() == 15);
        // A refresh goes back to page one and replaces the list, so the count drops from 15 to 10
        // instead of growing.
        refresh.autoRefresh();
        idleUntil(() -> feed.getAdapter().getItemCount() == 10);
        // the announcement strip holds the server's ads; a tap opens the first poster's ads
        ViewFlipper flipper = main.findViewById(R.id.messsage_viewflipper);
        // Each server ad title has to appear somewhere in the strip, including the flipper's
        // hidden children.
        for (JSONObject ad : shop.shop().rows("ads")) assertTrue(announced(flipper).contains(ad.getString("title")));
        click(flipper);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(OurAdertisementActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("他的广告", next.getStringExtra("title"));
        // a post by another user opens that user's dynamics
        tap(row(feed, "小红的第10条动态"), R.id.tv_title);
        OurDongTaiActivity his = follow(main, OurDongTaiActivity.class);
        assertEquals("他的动态", ((TextView) his.findViewById(R.id.titleView)).getText().toString());
        RecyclerView hisList = his.findViewById(R.id.rl_recycleview);
        // That user published the ten seeded posts, so their list fills exactly one page of 10.
        idleUntil(() -> hisList.getAdapter().getItemCount() == 10);
        // shops, then institutions
        click(main.findViewById(R.id.ll2));
        idleUntil(() -> feed.getAdapter().getItemCount() == 4);
        tap(row(feed, "鲜丰超市"), R.id.tv_title);
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(DianPuActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("shop_id"));
        // The third tab lists institutions, 2 rows, opening a different screen from the shop rows.
        click(main.findViewById(R.id.ll3));
        idleUntil(() -> feed.getAdapter().getItemCount() == 2);
        tap(row(feed, "阳光艺术培训中心"), R.id.tv_title);
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(JiGouActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5", next.getStringExtra("shop_id"));
    }

    @Test
    public void changingTheCityStoresItAndReloadsTheFeed() throws Exception {
        // The same fifteen posts as before, so the later check of 10 rows shows a reload rather
        // than an append to the 15 already shown.
        for (int i = 1; i <= 10; i++) seed("13800000008", "add_dynamic", "小红的第" + i + "条动态");
        MainActivity main = launchIn("北京市");
        RecyclerView feed = feed(main);
        idleUntil(() -> feed.getAdapter().getItemCount() == 10);
        ((SmartRefreshLayout) main.findViewById(R.id.refreshLayout)).autoLoadMore();
        idleUntil(() -> feed.getAdapter().getItemCount() == 15);
        // home tab: the picker is started for a result
        click(main.findViewById(R.id.tv_address));
        AddressActivity picker = follow(main, AddressActivity.class);
        // The picker stores the new city as soon as a row is picked, before the home tab gets
        // control back.
        pick(picker, "上海市");
        assertEquals("上海市", SpUtil.getInstance().getStringValue("city"));
        back(picker, main);
        // The stored latitude changes only once the home tab has geocoded the new city after
        // returning.
        idleUntil(() -> "31.2304".equals(SpUtil.getInstance().getStringValue("latitude")));
        // The posts lie near Beijing, so measured from the new city's coordinates the first row
        // shows more than 1000 km.
        idleUntil(() -> distance(row(feed, 0)) > 1000);
        assertEquals(10, feed.getAdapter().getItemCount()); // the new city's first page, in place of the old list
        assertEquals("上海市", city(main));
        // mall tab: started without a result, the home feed still follows the new city
        main.changeFragment(main.findViewById(R.id.home_rb4));
        idle();
        Fragment mall = main.getSupportFragmentManager().findFragmentByTag(Fragment4.class.getName());
        click(mall.getView().findViewById(R.id.tv_address));
        picker = follow(main, AddressActivity.class);
        pick(picker, "广州市");
        // No back step is made here, yet the coordinates still change, so the home tab's reload
        // does not wait for the picker's result.
        idleUntil(() -> "23.1291".equals(SpUtil.getInstance().getStringValue("latitude")));
        assertEquals("广州市", city(main));
    }

    @Test
    public void feedSearchListsResultsAndKeepsHistoryUntilCleared() throws Exception {
        MainActivity main = launchIn("北京市");
        idleUntil(() -> feed(main).getAdapter().getItemCount() > 0);
        click(main.findViewById(R.id.ll_find));
        FindActivity find = follow(main, FindActivity.class);
        RecyclerView hot = find.findViewById(R.id.recommend_rv);
        // The search screen loads two hot words from the server before any search is typed.
        idleUntil(() -> hot.getAdapter().getItemCount() == 2);
        // a hot word searches at once
        click(row(hot, "健身"));
        RecyclerView results = find.findViewById(R.id.recyclerview);
        idleUntil(() -> results.getAdapter().getItemCount() == 1);
        assertTrue(texts(row(results, 0)).contains("健身打卡第30天"));
        // a typed word searches on the keyboard's action
        EditText ed = find.findViewById(R.id.ed);
        ed.setText("美术");
        ed.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The condition also checks the text, because the count alone is 1 both before and after
        // this second search.
        idleUntil(() -> results.getAdapter().getItemCount() == 1 && texts(row(results, 0)).contains("学员美术作品展"));
        // These totals are summed over the server's feed-search rows (search_type 2) for each
        // keyword.
        assertEquals(5, searchCount("健身"));
        assertEquals(7, searchCount("美术"));
        // the history is kept for the next visit, and its button clears it
        find.finish();
        FindActivity again = open(FindActivity.class);
        RecyclerView history = again.findViewById(R.id.history_rv);
        // History lists the words in the order they were searched, oldest first.
        assertEquals(List.of("健身", "美术"), texts(history));
        click(viewWithText(again.findViewById(R.id.ll_his), "清空"));
        assertEquals(0, history.getAdapter().getItemCount());
        // Clearing empties the stored table as well as the list on screen.
        assertEquals(0, SearchHistory.count(SearchHistory.class));
    }

    @Test
    public void postMediaOpenInTheViewers() throws Exception {
        MainActivity main = launchIn("北京市");
        RecyclerView feed = feed(main);
        idleUntil(() -> feed.getAdapter().getItemCount() > 0);
        // pictures: the post's gallery, one page per picture
        click(cell(row(feed, "周末去果园采摘苹果啦，好甜！"), 1));
        PhotoListActivity photos = follow(main, PhotoListActivity.class);
        // The gallery is handed the post's picture paths exactly as the server stores them.
        assertEquals(shop.shop().rows("posts").get(0).getJSONArray("pics").toJavaList(String.class),
                photos.getIntent().getStringArrayListExtra("paths"));
        assertEquals("1/2", title(photos));
        ((ViewPager) photos.findViewById(R.id.viewPager)).setCurrentItem(1);
        idle();
        assertEquals("2/2", title(photos));
        // a video post plays its video from the server
        click(cell(row(feed, "健身打卡第30天"), 0));
        VideoViewActivity video = follow(main, VideoViewActivity.class);
        VideoView player = video.findViewById(R.id.videoView);
        // The video path the server stores is joined to the server's base URL before it is played.
        assertEquals(shop.url() + "/uploads/post/v4.mp4", shadowOf(player).getVideoURIString());
        // an ad's picture opens full screen
        OurAdertisementActivity ads = open(OurAdertisementActivity.class, adsIntent("他的广告", "2"));
        RecyclerView adList = ads.findViewById(R.id.rl_recycleview);
        // The adapter stays null until the first answer arrives, so the wait checks for it before
        // reading the count.
        idleUntil(() -> adList.getAdapter() != null && adList.getAdapter().getItemCount() == 1);
        click(cell(row(adList, 0), 0));
        PhotoViewActivity photo = follow(ads, PhotoViewActivity.class);
        assertEquals(shop.url() + "/uploads/ad/a3.jpg", photo.getIntent().getStringExtra("url"));
    }

    @Test
    public void myDynamicsPageAndPublishANewOne() throws Exception {
        loginAsBuyer();
        located();
        // Ten posts on top of the buyer's existing one make 11: a full page of 10, then a
        // load-more adding 1.
        for (int i = 1; i <= 10; i++) seed(BUYER, "add_dynamic", "我的旧动态" + i);
        // the space tab's "我的动态" entry
        OurDongTaiActivity mine = open(OurDongTaiActivity.class, new Intent(app(), OurDongTaiActivity.class)
                .putExtra("title", "我的动态").putExtra("uersid", "1"));
        RecyclerView list = mine.findViewById(R.id.rl_recycleview);
        SmartRefreshLayout refresh = mine.findViewById(R.id.refreshLayout);
        idleUntil(() -> list.getAdapter().getItemCount() == 10);
        refresh.autoLoadMore();
        idleUntil(() -> list.getAdapter().getItemCount() == 11);
        assertTrue(texts(row(list, 10)).contains("新买的香薰蜡烛很好闻"));
        // the create icon opens the publish screen; the host hands in two picked pictures
        click(mine.findViewById(R.id.rightImgView));
        GuangdaoActivity publish = follow(mine, GuangdaoActivity.class);
        ((EditText) publish.findViewById(R.id.ed_title)).setText("今天的晚霞真美");
        RecyclerView photos = publish.findViewById(R.id.photo_rv);
        // Row 0 of the picture grid is the add cell; tapping it starts the picture selector for
        // CHOOSE_REQUEST.
        click(row(photos, 0));
        ShadowActivity.IntentForResult gallery = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(PictureConfig.CHOOSE_REQUEST, gallery.requestCode);
        // The picked media go back through onActivityResult packed the way PictureSelector packs
        // its own results.
        shadowOf(publish).receiveResult(gallery.intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(List.of(picked("a.png"), picked("b.png")))));
        // Three cells for two picked pictures.
        assertEquals(3, photos.getAdapter().getItemCount());
        // Earlier toasts are cleared so the check sees only the one the submit produces.
        ShadowToast.reset();
        click(publish.findViewById(R.id.submit));
        assertEquals("发布成功", toast());
        assertTrue(publish.isFinishing());
        // The newest post is the last row of the posts table.
        JSONObject post = last("posts");
        assertEquals(1, post.getIntValue("user_id"));
        assertEquals("今天的晚霞真美", post.getString("title"));
        assertEquals(2, post.getJSONArray("pics").size());
        // The stored picture paths are server upload paths, so the local files were uploaded
        // before the post was sent.
        assertTrue(post.getJSONArray("pics").getString(0).startsWith("/uploads/"));
        // the list reloads from page 1 with the new post on top
        idleUntil(() -> list.getAdapter().getItemCount() == 10 && texts(row(list, 0)).contains("今天的晚霞真美"));
    }

    @Test
    public void publishAnAdFromTheHomeTabAndSeeItListed() throws Exception {
        loginAsBuyer();
        MainActivity main = launchIn("北京市");
        ViewFlipper flipper = main.findViewById(R.id.messsage_viewflipper);
        // The strip starts with one child for each of the server's three ads.
        idleUntil(() -> flipper.getChildCount() == 3);
        click(main.findViewById(R.id.img_guanggao));
        AdvertActivity advert = follow(main, AdvertActivity.class);
        assertEquals("发布广告", title(advert));
        ((EditText) advert.findViewById(R.id.ed_title)).setText("周末二手书市集");
        // the first picture slot opens the file chooser; the host hands the picked file in
        click(advert.findViewById(R.id.img_1));
        ShadowActivity.IntentForResult chooser = shadowOf(advert).getNextStartedActivityForResult();
        ShadowToast.reset();
        shadowOf(advert).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(picked("poster.png").getPath()))));
        assertEquals("上传成功", toast());
        // the second slot, picked twice: its second picture takes the place of the first
        for (String name : new String[]{"stall.png", "books.png"}) {
            click(advert.findViewById(R.id.img_2));
            chooser = shadowOf(advert).getNextStartedActivityForResult();
            ShadowToast.reset();
            shadowOf(advert).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(picked(name).getPath()))));
            assertEquals("上传成功", toast());
        }
        ShadowToast.reset();
        click(viewWithText(advert.getWindow().getDecorView(), "发布"));
        assertEquals("发布成功", toast());
        JSONObject ad = last("ads");
        assertEquals(1, ad.getIntValue("user_id"));
        assertEquals("周末二手书市集", ad.getString("title"));
        // The pics string is the failure message, so a failing run shows what was stored.
        assertTrue(ad.getString("pics"), ad.getJSONArray("pics").getString(0).startsWith("/uploads/"));
        assertEquals(2, ad.getJSONArray("pics").size());
        // back on the home tab the announcements reload with the new ad, nearest first
        back(advert, main);
        idleUntil(() -> flipper.getChildCount() == 4);
        assertTrue(announced(flipper).startsWith("买家小明: 周末二手书市集"));
        click(flipper);
        Intent next = shadowOf(main).getNextStartedActivity();
        // Once the new ad leads the strip, a tap opens the ads of its poster, user 1.
        assertEquals("1", next.getStringExtra("uersid"));
        // the user's own ads list it
        OurAdertisementActivity mine = open(OurAdertisementActivity.class, adsIntent("我的广告", "1"));
        RecyclerView list = mine.findViewById(R.id.rl_recycleview);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertTrue(texts(row(list, 0)).contains("周末二手书市集"));
    }

    // rules and error paths

    @Test
    public void publishingIsRefusedWithoutTextPicturesOrLogin() throws Exception {
        // Coordinates are stored but no token, so requests go out without a login.
        located();
        // an ad without text never leaves the screen; without a login the server refuses it
        AdvertActivity advert = open(AdvertActivity.class);
        View send = viewWithText(advert.getWindow().getDecorView(), "发布");
        click(send);
        // The empty-text check needs no request, so its toast is already the latest one.
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) advert.findViewById(R.id.ed_title)).setText("没登录的广告");
        ShadowToast.reset();
        click(send);
        assertEquals("请先登录", toast());
        assertFalse(advert.isFinishing());
        // The ads table still holds its three starting rows, so nothing was stored.
        assertEquals(3, shop.shop().rows("ads").size());
        // a dynamic needs text and at least one picture
        loginAsBuyer();
        GuangdaoActivity publish = open(GuangdaoActivity.class);
        // With no text, the submit stops on the text check before it checks pictures.
        click(publish.findViewById(R.id.submit));
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) publish.findViewById(R.id.ed_title)).setText("没有图片");
        click(publish.findViewById(R.id.submit));
        assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());
        // Neither refused submit added a post to the five the server starts with.
        assertEquals(5, shop.shop().rows("posts").size());
    }

    @Test
    public void feedEdgesNoCityNoMorePagesAndNoMatch() throws Exception {
        // no fix and no stored city: nothing to geocode, so the feed stays empty
        MainActivity main = launch();
        RecyclerView feed = feed(main);
        // A fixed wait gives any request time to run before the empty list is checked.
        idleFor(500);
        assertEquals(0, feed.getAdapter().getItemCount());
        assertEquals("", SpUtil.getInstance().getStringValue("latitude"));
        // once a city is chosen (the picker stores it and tells the home tab), past the last page the list is kept
        SpUtil.getInstance().setStringValue("city", "北京市");
        // This event makes the home tab geocode the stored city and load page one, 5 rows from the
        // server's own posts.
        EventBus.getDefault().post("LOCATION");
        idleUntil(() -> feed.getAdapter().getItemCount() == 5);
        ((SmartRefreshLayout) main.findViewById(R.id.refreshLayout)).autoLoadMore();
        idleFor(500);
        assertEquals(5, feed.getAdapter().getItemCount());
        // a geocode that fails (no network): AMap hands back no result, only its error code; the list is kept
        Field search = Fragment1.class.getDeclaredField("geocodeSearch"), listener = GeocodeSearch.class.getDeclaredField("listener");
        search.setAccessible(true);
        listener.setAccessible(true);
        ((GeocodeSearch.OnGeocodeSearchListener) listener.get(search.get(home(main)))).onGeocodeSearched(null, 1802);
        idle();
        assertEquals(5, feed.getAdapter().getItemCount());
        // a search without a match lists nothing, and each search is kept, repeats too
        FindActivity find = open(FindActivity.class);
        EditText ed = find.findViewById(R.id.ed);
        RecyclerView results = find.findViewById(R.id.recyclerview);
        ed.setText("健身");
        ed.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> results.getAdapter().getItemCount() == 1);
        // The same word is searched twice, and each search adds its own history row, so the list
        // below holds the repeat.
        for (int i = 0; i < 2; i++) {
            ed.setText("潜水");
            ed.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            idleUntil(() -> results.getAdapter().getItemCount() == 0);
        }
        // listAll returns the rows in the order they were saved.
        assertEquals(List.of("健身", "潜水", "潜水"), SearchHistory.listAll(SearchHistory.class).stream()
                .map(SearchHistory::getHistoryName).collect(Collectors.toList()));
    }

    @Test
    public void dynamicsAndAdsWithoutPostsALoginOrTheServer() throws Exception {
        located();
        // a guest's own ads: the server asks for a login, and the list stays empty
        OurAdertisementActivity guest = open(OurAdertisementActivity.class, adsIntent("我的广告", ""));
        awaitRequests();
        // A refused request never sets an adapter, so it stays null.
        assertEquals(null, ((RecyclerView) guest.findViewById(R.id.rl_recycleview)).getAdapter());
        // 小李 has a shop but no posts: the answer still names the shop and the chat id, and a pull ends
        SpUtil.getInstance().setStringValue("token", shop.shop().tokenFor("13800000003"));
        SpUtil.getInstance().setStringValue("user_id", "3");
        Intent own = new Intent(app(), OurDongTaiActivity.class).putExtra("title", "我的动态");
        OurDongTaiActivity mine = open(OurDongTaiActivity.class, own);
        SmartRefreshLayout refresh = mine.findViewById(R.id.refreshLayout);
        // autoRefresh returns false while a refresh is still running, so a true on the second pass
        // shows the first one finished despite the empty answer.
        for (int i = 0; i < 2; i++) {
            awaitRequests();
            assertTrue(refresh.autoRefresh());
        }
        awaitRequests();
        // Even with no posts, the header's shop icon opens that user's shop, id 2.
        click(mine.findViewById(R.id.img_is_fabulous));
        assertEquals("2", shadowOf(mine).getNextStartedActivity().getStringExtra("shop_id"));
        Intent others = new Intent(app(), OurDongTaiActivity.class).putExtra("title", "他的动态").putExtra("uersid", "3");
        OurDongTaiActivity his = open(OurDongTaiActivity.class, others);
        awaitRequests();
        // The contact bar opens a chat carrying the id the server gave for this user.
        click(his.findViewById(R.id.ll_your));
        assertEquals("hx13800000003", shadowOf(his).getNextStartedActivity().getStringExtra("huanxin_id"));
        // without the server a failed pull or load-more ends, and the header icons and contact bar open nothing
        shop.stop();
        OurDongTaiActivity offline = open(OurDongTaiActivity.class, others);
        OurAdertisementActivity ads = open(OurAdertisementActivity.class, adsIntent("他的广告", "2"));
        SmartRefreshLayout posts = offline.findViewById(R.id.refreshLayout), more = ads.findViewById(R.id.refreshLayout);
        // Two passes, because each true result shows the previous load-more or refresh has ended
        // after its failure.
        for (int i = 0; i < 2; i++) {
            awaitRequests();
            assertTrue(posts.autoLoadMore() && more.autoLoadMore());
            awaitRequests();
            assertTrue(posts.autoRefresh());
        }
        awaitRequests();
        click(offline.findViewById(R.id.img_is_fabulous));
        click(offline.findViewById(R.id.ll_your));
        click(ads.findViewById(R.id.rightImgView));
        // With no data loaded from the failed requests, none of the three taps started an
        // activity.
        assertEquals(null, shadowOf(offline).getNextStartedActivity());
        assertEquals(null, shadowOf(ads).getNextStartedActivity());
    }

    // helpers

    /** Starts the app from the manifest's launcher, as a user does. */
    private MainActivity launch() throws Exception {
        // The manifest's launcher activity is opened first, and the test follows whatever it
        // starts until MainActivity runs.
        Intent launch = Screens.launcherIntent(app());
        return follow(open(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch), MainActivity.class);
    }

    /** Starts the app with a city already stored (what the first fix or the city picker leaves). */
    private MainActivity launchIn(String city) throws Exception {
        // The city is stored before launch so the home tab reads it when it starts.
        SpUtil.getInstance().setStringValue("city", city);
        return launch();
    }

    /** The coordinates the home tab stores after geocoding Beijing. */
    private static void located() {
        // Storing city and coordinates lets a test skip the permission dialog and geocoding.
        SpUtil.getInstance().setStringValue("city", "北京市");
        SpUtil.getInstance().setStringValue("latitude", "39.9042");
        SpUtil.getInstance().setStringValue("longitude", "116.4074");
    }

    private static Fragment1 home(MainActivity main) {
        // The activity adds each tab's fragment under its class name, and the tests look them up
        // by that tag.
        return (Fragment1) main.getSupportFragmentManager().findFragmentByTag(Fragment1.class.getName());
    }

    private static String city(MainActivity main) {
        return ((TextView) home(main).getView().findViewById(R.id.tv_address)).getText().toString();
    }

    private static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static RecyclerView feed(MainActivity main) {
        return home(main).getView().findViewById(R.id.recyclerview);
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.titleView)).getText().toString();
    }

    private static Intent adsIntent(String title, String uid) {
        return new Intent(app(), OurAdertisementActivity.class)
                .putExtra("title", title).putExtra("uersid", uid);
    }

    private static void idleFor(long ms) throws InterruptedException {
        // This uses wall-clock time and keeps the looper running through idleUntil until the
        // deadline passes.
        long end = System.currentTimeMillis() + ms;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    /** The row at a position, laid out on screen. */
    private static View row(RecyclerView rv, int position) {
        // Scrolling first and idling briefly lets the list bind the wanted position before it is
        // laid out.
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The list is measured 1080 wide and at most 1920 tall, then laid out at least 1 pixel
        // tall, so it has a real size and creates its view holders.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, Math.max(rv.getMeasuredHeight(), 1));
        // A position the layout did not bind has no holder, which fails the assertion with the
        // position in its message.
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** The first row that shows the text. */
    private static View row(RecyclerView rv, String text) {
        // Each position is laid out in turn until one shows the text, so the first matching row
        // wins.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = row(rv, i);
            if (texts(row).contains(text)) return row;
        }
        throw new AssertionError("no row shows " + text);
    }

    /** A finger's tap on a view inside a row, as the row's views pass it on. */
    private static void tap(View row, int id) {
        View target = row.findViewById(id);
        int[] r = new int[2], t = new int[2];
        row.getLocationInWindow(r);
        target.getLocationInWindow(t);
        // Subtracting the two window positions puts the target's centre in the row's coordinates:
        // a row at (0, 300) and a target at (40, 320), 200 by 60, give x = 140 and y = 50.
        float x = t[0] - r[0] + target.getWidth() / 2f, y = t[1] - r[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Dispatching down and up to the row, 50 ms apart, lets the row's own touch handling
        // decide which child gets the tap.
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** A picture cell of a feed row's grid. */
    private static View cell(View row, int index) {
        // A row's pictures sit in a nested list, and each cell's picture view is its img.
        return row(row.findViewById(R.id.recyclerview), index).findViewById(R.id.img);
    }

    /** Every announcement of the strip ("nickname: title"), the hidden ones too. */
    private static String announced(ViewFlipper flipper) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < flipper.getChildCount(); i++) {
            // Each strip child is a group whose second child holds the announcement text; texts
            // are joined by newlines in child order.
            all.append(((TextView) ((android.view.ViewGroup) flipper.getChildAt(i)).getChildAt(1)).getText()).append('\n');
        }
        return all.toString();
    }

    /** The distance (km) a feed row shows after its date. */
    private static double distance(View row) {
        String time = ((TextView) row.findViewById(R.id.tv_time)).getText().toString();
        // The number sits between "· " and the last two characters: a text ending in "· 12.3km"
        // gives 12.3.
        return Double.parseDouble(time.substring(time.indexOf("· ") + 2, time.length() - 2));
    }

    private static void pick(AddressActivity picker, String city) {
        ListView cities = picker.findViewById(R.id.lv_city);
        idleUntil(() -> cities.getAdapter().getCount() > 0);
        // The adapter's getPosition finds the city's row, and performItemClick picks it just as a
        // tap on that row would.
        shadowOf(cities).performItemClick(((ArrayAdapter<String>) cities.getAdapter()).getPosition(city));
        idle();
    }

    /** A picture the user picked in the gallery. */
    private static LocalMedia picked(String name) throws Exception {
        // A real file in the cache directory gives the picked media a path that exists when the
        // app reads or uploads it.
        File f = new File(app().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        }
        LocalMedia m = new LocalMedia();
        m.setPath(f.getAbsolutePath());
        return m;
    }

    private JSONObject last(String table) {
        List<JSONObject> rows = shop.shop().rows(table);
        // The newest row is the last one; an empty table throws here.
        return rows.get(rows.size() - 1);
    }

    private int searchCount(String keyword) {
        // Only feed searches (search_type 2) for the keyword count, and the counts of all matching
        // rows are added together.
        return shop.shop().rows("searches").stream()
                .filter(s -> keyword.equals(s.getString("keyword")) && s.getIntValue("search_type") == 2)
                .mapToInt(s -> s.getIntValue("count")).sum();
    }

    /** Another user publishes through the server (a post near Beijing's centre). */
    private void seed(String phone, String endpoint, String title) throws Exception {
        // The request goes straight to the server, bypassing any proxy, so it does not pass
        // through the app.
        HttpURLConnection c = (HttpURLConnection) new URL(shop.url() + "/index.php/api/index/" + endpoint)
                .openConnection(Proxy.NO_PROXY);
        // Turning on output makes HttpURLConnection send a POST carrying the form body below.
        c.setDoOutput(true);
        // The phone's token goes in as a bearer token, so the post belongs to that user.
        c.setRequestProperty("Authori-zation", "Bearer " + shop.shop().tokenFor(phone));
        try (OutputStream out = c.getOutputStream()) {
            // Every seeded item gets the same picture path and the same coordinates near Beijing's
            // centre.
            out.write(("title=" + URLEncoder.encode(title, "UTF-8") + "&pics=/uploads/post/s.jpg&lng=116.41&lat=39.91")
                    .getBytes("UTF-8"));
        }
        // Reading the response code sends the request and waits for the answer; closing the input
        // stream then ends it.
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }
}
