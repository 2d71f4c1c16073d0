/*
 * Stand-in for the Nokia UI API's DirectUtils, which a Nokia phone brings with it: only the image
 * factory that the game calls.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DirectUtils {

    /**
     * A mutable image of the given size, filled with the colour. MIDP's mutable images are opaque,
     * so the alpha byte is dropped.
     */
    public static Image createImage(int width, int height, int argb) {
        Image image = Image.createImage(width, height);
        Graphics g = image.getGraphics();
        g.setColor(argb & 0xFFFFFF);
        g.fillRect(0, 0, width, height);
        return image;
    }
}
