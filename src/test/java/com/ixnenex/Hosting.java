/*
 * Test-side driver for running the whole app under Robolectric. start(), open() and startNext()
 * launch activities the way the system would, and every controller they build is kept in started
 * so that stop() can tear it down. runServices() does the system's part for the service intents
 * that Robolectric only records, keeping one ServiceController per class in services until a stop
 * intent or stop() destroys it. idleUntil, runUntil and settle advance the main looper in small
 * steps with short real sleeps, so results that worker threads post back can land. Each test is
 * expected to call stop() afterwards, because the static collections would otherwise carry
 * controllers and services into the next test.
 */
package com.ixnenex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnenex.activity.CDMainActivity;
import com.ixnenex.activity.WelcomeActivity;
import com.ixnenex.common.util.NetworkTipDialog;
import com.ixnenex.common.util.PlaybackDialog;
import com.ixnenex.cardreamsdk.IxnenexHifi;
import com.ixnenex.cardreamsdk.common.SDKResult;
import com.ixnenex.cardreamsdk.model.CDAlbumInfo;
import com.ixnenex.modules.player.manager.PlayerManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part of running the app under Robolectric, shared by the tests and LaunchApp: media
 * info for the players, running the main looper while the app's worker threads finish, and
 * starting the app the way the launcher does.
 */
public final class Hosting {
    /**
     * Every ActivityController built here, in start order; stop() destroys those still alive and
     * empties the list.
     */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    private Hosting() {
    }

    /** Gives ShadowMediaPlayer a 3 s track for any data source. */
    public static void mediaInfoForAnySource() {
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                // Gives a 3000 ms duration and a 10 ms preparation delay, so prepare completes
                // once the looper clock moves past 10 ms.
                return new ShadowMediaPlayer.MediaInfo(3000, 10);
            }
        });
    }

    /** Runs the main looper (and its clock) until the condition holds, for at most 10 s. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        // The deadline is in real time, while each pass moves the looper clock by 50 ms, so looper
        // time can run well past 10 s. A condition that is already true returns at once, without
        // idling.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on the main looper");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The real sleep gives worker threads time to post their results before the next
            // check.
            Thread.sleep(10);
        }
    }

    /** Lets the main looper run the work that is due and that worker threads post soon after. */
    public static void settle() throws Exception {
        // Twenty rounds of idle plus a 10 ms sleep give about 200 ms of real time for background
        // work to post back. Unlike idleUntil, this never advances the clock, so delayed messages
        // stay queued.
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
        // setup() runs create, start, postCreate, resume and visible, so the splash begins its
        // delay and login at once.
        final ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Recorded before the wait, so stop() still destroys the splash if the wait times out.
        started.add(splash);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The splash's next started intent is read only after it has called finish.
                return splash.get().isFinishing();
            }
        });
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        // Building from the intent the splash sent keeps that intent's extras for CDMainActivity.
        ActivityController<CDMainActivity> main = Robolectric.buildActivity(CDMainActivity.class, next).setup();
        started.add(main);
        // Lets the main screen's first requests answer before the caller inspects the screen.
        settle();
        return main;
    }

    /**
     * Destroys what start() started and drops sticky events, so that the next test in this
     * sandbox starts the app afresh.
     */
    public static void stop() {
        // Copies and clears the list first, so a failing destroy cannot leave controllers behind
        // for the next test.
        List<ActivityController<?>> controllers = new ArrayList<>(started);
        started.clear();
        try {
            for (ActivityController<?> controller : controllers) {
                // Activities that the app or a test already destroyed are skipped.
                if (!controller.get().isDestroyed()) {
                    controller.pause().stop().destroy();
                }
            }
        } finally {
            // The finally block resets process-wide state even when a destroy throws: the player,
            // the services started through runServices and the sticky EventBus events all outlive
            // the activities.
            PlayerManager.getInstance().release();
            stopServices();
            EventBus.getDefault().removeAllStickyEvents();
            // The mobile-data prompts remember an answer for the process: ask again in the next test,
            // as a new user would be asked.
            NetworkTipDialog.setPromptEnabled(true);
            PlaybackDialog.setPromptEnabled(true);
            // Reached by reflection; the field name must match the one in PlaybackDialog, or
            // ReflectionHelpers throws.
            ReflectionHelpers.setStaticField(PlaybackDialog.class, "userAccepted", false);
        }
    }

    /** The texts of the shown TextViews under the activity's window, in layout order. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> texts) {
        // isShown also checks ancestors, so a view in a hidden subtree yields nothing, and neither
        // do its children.
        if (!view.isShown()) {
            return;
        }
        // Empty TextViews are left out; Buttons and EditTexts are TextViews, so their texts count
        // too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Depth-first, with children in index order, which gives the order of the returned
            // texts.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Starts the activity that an intent the app sent names, as the system would; stop() destroys it. */
    public static <T extends Activity> ActivityController<T> open(Class<T> activityClass, Intent intent) {
        // Recorded only after setup returns, so an activity whose setup throws is not destroyed by
        // stop().
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        started.add(controller);
        return controller;
    }

    /** The texts of the shown TextViews under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    /** The fragment pushed last on the activity (CDMainActivity.pushFragment), or its root one. */
    public static Fragment topFragment(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // Takes the last entry of getFragments as the top; with no fragments, get(-1) throws
        // IndexOutOfBoundsException.
        return fragments.get(fragments.size() - 1);
    }

    /** The service intents started since the last call (MusicService commands), oldest first. */
    public static List<Intent> startedServices() {
        List<Intent> intents = new ArrayList<>();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Each call removes the intent it returns, so the loop drains the record and a second call
        // right after returns an empty list.
        for (Intent intent = app.getNextStartedService(); intent != null; intent = app.getNextStartedService()) {
            intents.add(intent);
        }
        return intents;
    }

    /**
     * Starts the activity whose start the given one asked for (Robolectric's next started
     * intent), as the system would; stop() destroys it with the rest.
     */
    public static Activity startNext(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        // The class is loaded from the intent's component name, so an intent without an explicit
        // component fails here.
        Activity activity = open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).get();
        settle();
        return activity;
    }

    /**
     * One controller per service class name, in creation order. A second start of the same class
     * reuses its controller, as the system reuses a running service.
     */
    private static final Map<String, ServiceController<?>> services = new LinkedHashMap<>();

    /**
     * Does the system's part for services, which Robolectric only records: each started service
     * intent reaches onStartCommand (creating the service first), each stopped one destroys it.
     */
    public static void runServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Stops are handled before starts, so a stop and a restart recorded in the same step end
        // with a fresh instance rather than a destroyed one.
        for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; ) {
            // A stop for a service that was never started here finds no controller and is ignored.
            ServiceController<?> controller = services.remove(intent.getComponent().getClassName());
            if (controller != null) {
                controller.destroy();
            }
        }
        List<Intent> intents = new ArrayList<>(shadowOf(app).getAllStartedServices());
        // Cleared after copying, so the same intents are not delivered again on the next call.
        shadowOf(app).clearStartedServices();
        for (Intent intent : intents) {
            String name = intent.getComponent().getClassName();
            ServiceController<?> controller = services.get(name);
            if (controller == null) {
                controller = Robolectric.buildService(
                        Class.forName(name).asSubclass(Service.class), intent).create();
                services.put(name, controller);
            }
            // withIntent sets the intent the service sees for this command; the start id passed is
            // the current size of the map.
            controller.withIntent(intent).startCommand(0, services.size());
        }
    }

    /** idleUntil, with started and stopped services run at each step. */
    public static void runUntil(final Callable<Boolean> condition) throws Exception {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Services run before each check, so commands the app sent since the last step
                // take effect before the condition is read.
                runServices();
                return condition.call();
            }
        });
    }

    /** Starts the activity that the app asked to start last; stop() destroys it. */
    public static <T extends Activity> T open(Class<T> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The next recorded start is consumed before the check. A different activity, or none,
        // fails the test and reports what was found.
        if (next == null || !next.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("not started: " + type.getName() + ", next: " + next);
        }
        return open(type, next).get();
    }

    private static void stopServices() {
        List<ServiceController<?>> controllers = new ArrayList<>(services.values());
        services.clear();
        for (ServiceController<?> controller : controllers) {
            controller.destroy();
        }
    }

    /** The catalogue's album, as the SDK hands it to the album page. */
    public static CDAlbumInfo album(String albumId) throws Exception {
        // A one-element array lets the anonymous listener hand the result out. A null album from
        // the SDK keeps the wait going until idleUntil times out.
        final CDAlbumInfo[] album = new CDAlbumInfo[1];
        IxnenexHifi.getInstance().getAlbumInfo(albumId, new IxnenexHifi.SDKAlbumInfoListener() {
            @Override
            public void onGetAlbumInfo(CDAlbumInfo albumInfo, SDKResult result) {
                album[0] = albumInfo;
            }
        });
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return album[0] != null;
            }
        });
        return album[0];
    }

    /** Runs the main looper and the services until the player plays the given track. */
    public static void playUntil(final String musicId) throws Exception {
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                PlayerManager player = PlayerManager.getInstance();
                // Requires playback and the given id together, so an earlier track still playing
                // does not satisfy it.
                return player.isPlaying() && player.getCurrentMusic().getMusicId().equals(musicId);
            }
        });
    }

    /** Connects the device to a network of the given type (ConnectivityManager.TYPE_WIFI, TYPE_MOBILE). */
    public static void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Builds a connected NetworkInfo with subtype 0, marked available, which
        // getActiveNetworkInfo then returns to the app.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }
}
