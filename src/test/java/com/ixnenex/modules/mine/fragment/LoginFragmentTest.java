/*
 * Covers the login screen opened from the main activity's login button. A QQ login is followed
 * through the user update it posts on EventBus, the platform ShareHelper records, and the user
 * view replacing the guest view. A membership flag event is then posted, and the login must
 * survive a full Hosting stop and restart. The failure path calls the fragment's platform
 * callbacks directly: a completion without an account keeps the screen open, while an error closes
 * it and leaves the guest view visible.
 */
package com.ixnenex.modules.mine.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ixnenex.Hosting;
import com.ixnenex.R;
import com.ixnenex.activity.CDMainActivity;
import com.ixnenex.activity.StartTest.LoginWatcher;
import com.ixnenex.common.util.ShareHelper;
import com.ixnenex.modules.mine.event.FlagEvent;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

    @After
    public void tearDown() {
        Hosting.stop();
    }

    /**
     * Casts the top fragment after the tap, so a ClassCastException here means the button opened a
     * different screen.
     */
    private static LoginFragment openLogin(CDMainActivity main) throws Exception {
        main.findViewById(R.id.login_btn).performClick();
        Hosting.settle();
        return (LoginFragment) Hosting.topFragment(main);
    }

    @Test
    public void qqLoginShowsTheUserReachesTheSdkAndIsRestoredAfterARestart() throws Exception {
        CDMainActivity main = Hosting.start().get();
        LoginWatcher watcher = new LoginWatcher();
        // The watcher is registered only around the click and removed in finally, so a failing
        // click does not leave it on the default bus for later tests.
        EventBus.getDefault().register(watcher);
        try {
            openLogin(main).getView().findViewById(R.id.login_btn_qq).performClick();
            Hosting.settle();
        } finally {
            EventBus.getDefault().unregister(watcher);
        }
        // One login must post exactly one user update.
        assertEquals(1, watcher.updates);
        assertEquals(QQ.NAME, ShareHelper.getLoginPlatform(main));
        assertFalse(Hosting.topFragment(main) instanceof LoginFragment);
        assertFalse(main.findViewById(R.id.guest_view).isShown());
        assertTrue(Hosting.texts(main).contains("开通会员"));

        // The assertion follows the post with no settle, so the membership text has to change from
        // 开通会员 to 已开通 while the event is being posted.
        EventBus.getDefault().post(new FlagEvent(true));
        assertTrue(Hosting.texts(main).contains("已开通"));

        // Restarting shows the login outlives the activity, because the user view is shown
        // straight away on the new start.
        Hosting.stop();
        main = Hosting.start().get();
        assertTrue(main.findViewById(R.id.user_view).isShown());
        assertFalse(main.findViewById(R.id.guest_view).isShown());
    }

    @Test
    public void failedLoginToastsAndLeavesTheGuestView() throws Exception {
        CDMainActivity main = Hosting.start().get();
        LoginFragment login = openLogin(main);

        // The platform answers without an account: the screen stays open for another try.
        login.onComplete(ShareSDK.getPlatform(main, Wechat.NAME), 1, null);
        assertEquals("登录失败：拉取用户信息失败", ShadowToast.getTextOfLatestToast());
        assertSame(login, Hosting.topFragment(main));

        // An error, unlike the empty completion above, closes the login screen.
        login.onError(ShareSDK.getPlatform(main, Wechat.NAME), 1, new Throwable("denied"));
        Hosting.settle();
        assertEquals("登录失败：denied", ShadowToast.getTextOfLatestToast());
        assertFalse(Hosting.topFragment(main) instanceof LoginFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.guest_view).getVisibility());
    }
}
