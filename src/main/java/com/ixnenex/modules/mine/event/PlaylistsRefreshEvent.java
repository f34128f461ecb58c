/*
 * Empty event posted after a playlist is created; receivers reload their playlists.
 */
package com.ixnenex.modules.mine.event;

public class PlaylistsRefreshEvent {
}
