package com.ixnenex.modules.browse.event;

/**
 * Asks TabMainFragment to switch to its radio tab. Carries no data.
 */
public class RefreshTabEvent {
}
