/*
 * Event object carrying one integer value, set at construction and publicly mutable.
 */
package com.ixsavo.control.smart.remote.vizio.model;

public class ButtonKeyEvent {
    public int value;

    public ButtonKeyEvent(int value) {
        this.value = value;
    }
}
