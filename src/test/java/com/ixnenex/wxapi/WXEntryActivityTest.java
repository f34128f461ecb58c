/*
 * Robolectric tests of WXEntryActivity started with the extras of a WeChat app-extend message. The
 * message carries "album=al02" and a show flag. When the flag is false, the activity starts
 * WelcomeActivity and finishes; when it is true, the activity toasts the message's ext info and
 * starts nothing. Each test builds the activity through fromWechat, and tearDown destroys it and
 * stops the host.
 */
package com.ixnenex.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixnenex.Hosting;
import com.ixnenex.activity.WelcomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private ActivityController<WXEntryActivity> entry;

    @After
    public void tearDown() {
        // entry is assigned by fromWechat, which every test calls, so it is not null here.
        entry.destroy();
        Hosting.stop();
    }

    /** Starts the entry as WeChat would, with an app-extend message in the handler's extras. */
    private WXEntryActivity fromWechat(boolean show) {
        Intent intent = new Intent().putExtra("wx_ext_info", "album=al02").putExtra("wx_show", show);
        // setup() takes the activity through create, start and resume, so everything the activity
        // does with the intent has happened before the test's checks.
        entry = Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
        return entry.get();
    }

    @Test
    public void aMessageFromWechatOpensTheLauncherScreen() {
        WXEntryActivity activity = fromWechat(false);
        // Returns the first activity the entry started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aShownAppExtendMessageToastsItsExtInfo() {
        WXEntryActivity activity = fromWechat(true);
        assertEquals("album=al02", ShadowToast.getTextOfLatestToast());
        // With the show flag set, no activity is started at all.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
