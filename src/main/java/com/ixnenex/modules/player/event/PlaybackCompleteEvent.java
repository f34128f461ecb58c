package com.ixnenex.modules.player.event;

/**
 * 播放完成
 */
public class PlaybackCompleteEvent {
}
