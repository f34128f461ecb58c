/*
 * Marker class with no fields; only its type tells receivers apart.
 */
package com.ixnenex.modules.mine.event;

public class PlaylistUpdateEvent {
}
