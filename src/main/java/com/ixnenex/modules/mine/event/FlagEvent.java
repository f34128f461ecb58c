/*
 * Event carrying a single boolean that is fixed at construction and has no setter.
 */
package com.ixnenex.modules.mine.event;

public class FlagEvent {
    private boolean flag = false;

    public FlagEvent(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return this.flag;
    }
}
