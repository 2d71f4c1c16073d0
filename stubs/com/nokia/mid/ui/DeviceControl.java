/*
 * Stand-in for the Nokia UI API's DeviceControl, which a Nokia phone brings with it. The backlight
 * is the phone's own: here the call does nothing.
 */
package com.nokia.mid.ui;

public class DeviceControl {

    public static void setLights(int num, int level) {
    }
}
