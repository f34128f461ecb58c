package com.ixnenex.modules.player.event;

/**
 * 播放已停止
 */
public class PlaybackStopEvent {
}
