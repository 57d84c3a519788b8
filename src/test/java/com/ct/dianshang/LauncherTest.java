/*
 * Starts the app as the launcher would. It opens the activity named in the launcher intent and
 * checks that it finishes at once and hands over to MainActivity. MainActivity's window must then
 * show all five tab labels, with Fragment1 in its frame layout.
 */
package com.ct.dianshang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.ct.dianshang.activity.MainActivity;
import com.ct.dianshang.fragment.Fragment1;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class LauncherTest extends AppTest {

    @Test
    public void launcherOpensTheHomeTab() throws Exception {
        Intent launch = Screens.launcherIntent(RuntimeEnvironment.getApplication());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity splash = open(cls, launch);
        assertTrue(splash.isFinishing());
        MainActivity main = follow(splash, MainActivity.class);
        List<String> texts = texts(main.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("首页", "消息", "空间", "商城", "我的")));
        assertEquals(Fragment1.class.getName(),
                main.getSupportFragmentManager().findFragmentById(R.id.framelayout).getClass().getName());
    }
}
