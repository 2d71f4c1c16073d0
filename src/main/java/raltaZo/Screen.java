/*
 * Base for game screens, which supply update and onActivate; resetClip clears keys and restores
 * full-screen clipping on GameCanvas.backGraphics.
 */
package raltaZo;

public abstract class Screen {

    public Screen() {
    }

    public abstract void update();

    public abstract void onActivate(boolean flag);

    public void resetClip() {
        GameConfig.clearKeys();
        GameCanvas.backGraphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
    }
}
