package com.ixnenex.modules.loading.event;

/**
 * Tells the main screen that the player is initialising.
 */
public class PlayerInitEvent {
}
