/*
 * Mutable event holding a position, a second-connection flag and a d-pad flag. Each constructor
 * sets only its own fields. The position form leaves isOpenDpad false, and the flag form leaves
 * position at 0 and isSecondTimeConnect false, so readers must know which form was sent.
 */
package com.ixsavo.control.smart.remote.vizio.model;

public final class ConnectionDeviceEvent {
    private boolean isOpenDpad;
    private int position;
    private boolean isSecondTimeConnect;

    public ConnectionDeviceEvent(int position, boolean isSecondTimeConnect) {
        this.position = position;
        this.isSecondTimeConnect = isSecondTimeConnect;
    }

    public ConnectionDeviceEvent(boolean isOpenDpad) {
        this.isOpenDpad = isOpenDpad;
    }

    public final int getPosition() {
        return this.position;
    }

    public final boolean isOpenDpad() {
        return this.isOpenDpad;
    }

    public final boolean isSecondTimeConnect() {
        return this.isSecondTimeConnect;
    }

    public final void setOpenDpad(boolean isOpenDpad) {
        this.isOpenDpad = isOpenDpad;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final void setSecondTimeConnect(boolean isSecondTimeConnect) {
        this.isSecondTimeConnect = isSecondTimeConnect;
    }
}
