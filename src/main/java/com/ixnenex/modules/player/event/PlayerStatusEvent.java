/*
 * Empty event type with no fields; its delivery alone is the signal.
 */
package com.ixnenex.modules.player.event;

public class PlayerStatusEvent {
}
