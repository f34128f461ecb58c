package com.ixnenex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnenex.activity.CDMainActivity;
import com.ixnenex.activity.WelcomeActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part of running the app under Robolectric, shared by the tests and LaunchApp: media
 * info for the players, running the main looper while the app's worker threads finish, and
 * starting the app the way the launcher does.
 */
public final class Hosting {
    private static final List<ActivityController<?>> started = new ArrayList<>();

    private Hosting() {
    }

    /** Gives ShadowMediaPlayer a 3 s track for any data source. */
    public static void mediaInfoForAnySource() {
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(3000, 10);
            }
        });
    }

    /** Runs the main looper (and its clock) until the condition holds, for at most 10 s. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on the main looper");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** Lets the main looper run the work that is due and that worker threads post soon after. */
    public static void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Starts the launcher activity from the manifest, waits out its splash and login, and starts
     * the activity it hands on to.
     */
    public static ActivityController<CDMainActivity> start() throws Exception {
        mediaInfoForAnySource();
        final ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class).setup();
        started.add(splash);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return splash.get().isFinishing();
            }
        });
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        ActivityController<CDMainActivity> main = Robolectric.buildActivity(CDMainActivity.class, next).setup();
        started.add(main);
        settle();
        return main;
    }

    /**
     * Destroys what start() started and drops sticky events, so that the next test in this
     * sandbox starts the app afresh.
     */
    public static void stop() {
        for (ActivityController<?> controller : started) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        started.clear();
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** The texts of the shown TextViews under the activity's window, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The texts of the shown TextViews under one view, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }
}
