/*
 * Covers the launch path end to end: a guest start reaching the three-tab main screen, Back on the
 * splash at two lifecycle points, a saved QQ login replayed at start, and deep links that name a
 * known or an unknown track. Each test relies on Hosting.stop() in tearDown to reset the player,
 * the services and EventBus before the next one.
 */
package com.ixnenex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.ixnenex.Hosting;
import com.ixnenex.common.util.PrefsHelper;
import com.ixnenex.modules.mine.event.PlaylistUpdateEvent;
import com.ixnenex.modules.player.activity.MusicPlayerActivity;
import com.ixnenex.modules.player.manager.PlayerManager;

import java.time.Duration;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void tearDown() {
        Hosting.stop();
    }

    /** Counts the PlaylistUpdateEvents that a successful SDK login posts. */
    public static class LoginWatcher {
        public int updates;

        /**
         * onEventMainThread is the method name that greenrobot EventBus looks up by convention.
         * The watcher is registered only around Hosting.start(), so events from other tests are
         * not counted.
         */
        public void onEventMainThread(PlaylistUpdateEvent event) {
            updates++;
        }
    }

    @Test
    public void guestStartReachesTheMainScreenWithItsThreeTabs() throws Exception {
        CDMainActivity main = Hosting.start().get();
        List<String> texts = Hosting.texts(main);
        // The list is passed as the message, so a failure shows every text found.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("我的", "音乐", "生活")));
        assertTrue(texts.toString(), texts.contains("点击登录"));
    }

    @Test
    public void backOnTheSplashLeavesTheAppWithoutOpeningTheMainScreen() throws Exception {
        // Back while the splash waits out its delay, and Back before the guest login answers.
        ActivityController<WelcomeActivity> waiting = Robolectric.buildActivity(WelcomeActivity.class).setup();
        waiting.get().onBackPressed();
        waiting.pause().stop().destroy();
        // Only create runs before Back and destroy, unlike the fully set-up splash above.
        ActivityController<WelcomeActivity> loggingIn = Robolectric.buildActivity(WelcomeActivity.class).create();
        loggingIn.get().onBackPressed();
        loggingIn.destroy();
        // Three seconds of looper time lets any delayed hand-off the two splashes posted come due;
        // none of them may start an activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void savedLoginIsHandedToTheSdk() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The QQ platform is authorised and its name saved under the app's login key before start,
        // so the app starts with a saved login.
        Platform qq = ShareSDK.getPlatform(app, QQ.NAME);
        qq.authorize();
        new PrefsHelper(app, "IXNENEX_PREFERENCE").putString("APP_LOGIN_PLATFORM", QQ.NAME);
        LoginWatcher watcher = new LoginWatcher();
        EventBus.getDefault().register(watcher);
        try {
            Hosting.start();
        } finally {
            EventBus.getDefault().unregister(watcher);
        }
        // Exactly one update is allowed, so a login replayed twice also fails.
        assertEquals(1, watcher.updates);
    }

    @Test
    public void deepLinkPlaysAKnownTrackAndToastsAnUnknownOne() throws Exception {
        CDMainActivity main = Hosting.start().get();
        // onNewIntent is called directly, as when the running activity receives a link; the
        // musicId query parameter names the track.
        main.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("ixnenex:?musicId=m0102")));
        // settle rather than idleUntil: the lookup is expected to answer within settle's rounds.
        Hosting.settle();
        assertEquals("m0102", PlayerManager.getInstance().getCurrentMusic().getMusicId());
        assertEquals(MusicPlayerActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("ixnenex:?musicId=nope")));
        Hosting.settle();
        assertEquals("播放音乐失败", ShadowToast.getTextOfLatestToast());
        // The unknown id must start no player screen, only show the toast.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
