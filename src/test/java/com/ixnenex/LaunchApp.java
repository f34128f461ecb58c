/*
 * JUnit entry that drives Hosting.start() to the main activity and prints its class name and each
 * shown text, indented, without asserting anything or calling Hosting.stop().
 */
package com.ixnenex;

import com.ixnenex.activity.CDMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: starts the app under Robolectric the way a launcher would, with the real
 * CDApplication and the stand-in server, and prints the texts of the main screen. Its name
 * matches none of surefire's patterns, so plain `mvn test` skips it; run it with
 * `mvn test -Dtest=LaunchApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // If the splash does not finish within idleUntil's limit, the run ends with an
        // AssertionError.
        CDMainActivity main = Hosting.start().get();
        System.out.println("main screen: " + main.getClass().getName());
        for (String text : Hosting.texts(main)) {
            System.out.println("  " + text);
        }
    }
}
