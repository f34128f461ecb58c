/*
 * Keeps the activity it was built with; init is empty, so calling it at any time has no effect.
 */
package com.ixnenex.modules.main;

import com.ixnenex.activity.CDMainActivity;

/**
 * Presenter of the main screen. CDMainActivity itself sets up the player, the services and the
 * SDK callbacks, so init has nothing more to prepare.
 */
public class MainPresenter {
    private CDMainActivity activity;

    public MainPresenter(CDMainActivity activity) {
        this.activity = activity;
    }

    public void init() {
    }
}
