package com.ct.dianshang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ct.dianshang.application.DemoApplication;
import com.ct.dianshang.utils.SpUtil;
import com.lzy.okgo.OkGo;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import shopstub.ShopServer;

/**
 * Base of the app's tests: a fresh shop server stand-in for every test, on the one port that shop.url names for the
 * whole test JVM (HttpUrl reads it once), the app started as its launcher starts it, and helpers to drive screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    public static final String BUYER = "13800000001";
    public static final String PASSWORD = "123456";

    private static ShopServer server;
    protected ShopServer shop;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startApp() throws Exception {
        int port = server == null ? 0 : server.port();
        if (server != null) {
            server.stop();
        }
        server = ShopServer.start(port);
        shop = server;
        System.setProperty("shop.url", server.url());
        // SpUtil keeps the preferences of the application it first saw; each test has a new application
        Field f = SpUtil.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        DemoApplication.getInstance().initMultiSdk();
    }

    @After
    public void closeScreens() {
        awaitRequests(); // no answer of this test may reach the next one (its screens, its toasts)
        for (ActivityController<?> c : controllers) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished and destroyed by the app
            }
        }
    }

    /** Logs the seed buyer in as the login screen leaves the preferences. */
    protected void loginAsBuyer() {
        SpUtil sp = SpUtil.getInstance();
        sp.setStringValue("token", shop.shop().tokenFor(BUYER));
        sp.setBooleanValue("isLogin", true);
        sp.setStringValue("phone", BUYER);
        sp.setStringValue("user_id", "1");
    }

    /** Starts a screen with the Intent its caller sends, and shows it. */
    protected <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(c);
        idle();
        return c.get();
    }

    protected <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent(DemoApplication.getInstance(), cls));
    }

    /** Opens the screen that an activity started last, with its Intent. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Activity from, Class<T> expected) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to be started, got " + next);
        }
        return open(expected, next);
    }

    /** Runs the main looper, moving the clock on, until the condition holds (answers arrive from other threads). */
    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until no request of the app (OkGo's client: API calls and Glide's images) is in flight
     * and every answer has been handed to its screen. A screen that sends several requests shows the answers in the
     * order they arrive, so wait for all of them before reading or tapping it.
     */
    public static void awaitRequests() {
        okhttp3.Dispatcher d = OkGo.getInstance().getOkHttpClient().dispatcher();
        for (int round = 0; round == 0 || d.runningCallsCount() + d.queuedCallsCount() > 0; round++) {
            if (round == 10) {
                throw new AssertionError("the app keeps asking: " + d.runningCalls());
            }
            idleUntil(() -> d.runningCallsCount() + d.queuedCallsCount() == 0); // an answer handled may ask again
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the next toast and returns its text. */
    protected static String toast() {
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void click(View v) {
        v.performClick();
        idle();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** The first TextView under root that shows exactly this text, or null. */
    public static View viewWithText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = viewWithText(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    /** Every text a screen shows, in layout order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /**
     * Back from a screen that closed to the screen below it: the result it set (if any) is handed in as
     * onActivityResult under the request code it was started with, then the screen below resumes.
     */
    protected void back(Activity from, Activity to) {
        if (!from.isFinishing()) {
            throw new AssertionError(from.getClass().getSimpleName() + " is still open");
        }
        for (ActivityController<?> c : controllers) {
            if (c.get() == to) {
                c.pause();
                if (shadowOf(from).getResultCode() != Activity.RESULT_CANCELED) {
                    shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
                }
                c.resume();
            }
        }
        idle();
    }
}
