package com.amazon.motiongestures;

/**
 * Stand-in for the Amazon motion gestures SDK (not served to this build): the entry point that
 * the app asks for on devices that report the motion-gestures feature. This stand-in recognizes
 * no gestures; it only exists so such a device gets a manager.
 */
public class GestureManager {
    private GestureManager() {
    }

    public static GestureManager createInstance() {
        return new GestureManager();
    }
}
