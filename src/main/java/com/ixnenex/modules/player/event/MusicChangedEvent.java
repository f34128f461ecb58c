/*
 * Empty signal posted whenever the current track is set; subscribers re-read player state.
 */
package com.ixnenex.modules.player.event;

public class MusicChangedEvent {
}
