/*
 * Stand-in for the Nokia UI API's FullCanvas, which a Nokia phone brings with it: a Canvas that
 * takes the whole screen.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
