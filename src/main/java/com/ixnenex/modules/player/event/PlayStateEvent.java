/*
 * Event carrying one flag: whether playback is running, read through getPlaying.
 */
package com.ixnenex.modules.player.event;

public class PlayStateEvent {
    private boolean playing;

    public PlayStateEvent(boolean playing) {
        this.playing = playing;
    }

    public boolean getPlaying(){
        return this.playing;
    }
}
