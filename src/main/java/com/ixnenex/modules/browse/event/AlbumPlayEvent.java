package com.ixnenex.modules.browse.event;

/**
 * Posted when an album or a station starts playing from the browse screens. Carries no data.
 */
public class AlbumPlayEvent {
}
