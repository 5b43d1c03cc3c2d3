/*
 * Robolectric tests of app start-up. Each test runs SplashActivity on the main-looper clock
 * through splashThenNext, then checks which screen it started, which depends on whether a login is
 * stored. setUp calls AppTestSupport.server() before every test so the backend exists before any
 * screen opens.
 */
package com.dalvatec.elantrapie;

import static com.dalvatec.elantrapie.AppTestSupport.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dalvatec.elantrapie.rongyun.RongManager;
import com.dalvatec.elantrapie.ui.ChoseSportEventActivity;
import com.dalvatec.elantrapie.ui.InitialActivity;
import com.dalvatec.elantrapie.ui.SplashActivity;
import com.dalvatec.elantrapie.util.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        AppTestSupport.server();
    }

    /**
     * Idling 1900 ms starts nothing, and another 100 ms finishes the splash, so the hand-off must
     * come after 1.9 s and by 2.0 s. getNextStartedActivity also removes the intent it returns
     * from the queue.
     */
    private Intent splashThenNext() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void freshInstallShowsInitialScreenWithItsChoices() {
        Intent next = splashThenNext();
        assertEquals(InitialActivity.class.getName(), next.getComponent().getClassName());
        InitialActivity initial = Robolectric.buildActivity(InitialActivity.class, next).setup().get();
        List<String> texts = visibleTexts(initial.getWindow().getDecorView());
        // The list itself is the failure message, so a missing label shows what was actually on
        // screen.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("手机号登录", "随便看看", "QQ", "微信")));
    }

    @Test
    public void storedLoginWithIncompleteProfileGoesToChoosingSports() {
        AppTestSupport.logIn("13600000001");
        // With a login stored and is_person_info set to 1, the test expects the sports choice next
        // and then a RongManager connection. Both must be set before splashThenNext runs.
        PreferenceUtils.saveInt("is_person_info", 1);
        Intent next = splashThenNext();
        assertEquals(ChoseSportEventActivity.class.getName(), next.getComponent().getClassName());
        AppTestSupport.waitFor(() -> RongManager.getInstance().isConnected());
    }
}
