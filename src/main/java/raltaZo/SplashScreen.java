package raltaZo;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * Shows the sheet for a short pause, then hands name + ".End" to the midlet, which opens the main
 * menu.
 */
public class SplashScreen extends FullCanvas implements Runnable {

    private String name;

    public SplashScreen(String name) {
        this.name = name;
        new Thread(this).start();
    }

    public void paint(Graphics graphics) {
        // loadImage returns null on failure, so the image is checked before drawing.
        if (GameConfig.backImage != null) {
            graphics.drawImage(GameConfig.backImage, 0, 0, 20);
        }
    }

    public void run() {
        try {
            Thread.sleep(2000L);
        } catch (Exception e) {
        }
        GameConfig.midlet.handleMenuSelect(null, name + ".End", 0);
    }
}
