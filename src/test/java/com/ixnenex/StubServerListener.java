/*
 * JUnit RunListener whose only act is to call StubServer.start() once, when the whole run begins
 * and before the first test.
 */
package com.ixnenex;

import com.ixnenex.stubs.server.StubServer;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the stand-in server before any test, so that CDApplication.onCreate, which Robolectric
 * runs before each test, already reaches it through the ixnenex.server setting.
 */
public class StubServerListener extends RunListener {

    @Override
    public void testRunStarted(Description description) {
        StubServer.start();
    }
}
