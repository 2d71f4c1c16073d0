package raltaZo;

import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen canvas that shows an off-screen buffer and runs the game loop on its own thread.
 */
public class GameCanvas extends FullCanvas
  implements Runnable
{
  public static Image backBuffer;
  public static Graphics backGraphics;
  public static boolean stopped = false;

  public static Screen game;

  public GameCanvas(Screen gameGUI) {
    GameConfig.screenWidth = getWidth();
    GameConfig.screenHeight = getHeight();
    game = gameGUI;

    // The game draws into backGraphics, and paint only copies the finished buffer to the screen.
    backBuffer = DirectUtils.createImage(GameConfig.screenWidth, GameConfig.screenHeight, 0);
    backGraphics = backBuffer.getGraphics();

    GameConfig.keyDown = getKeyCode(8);
    GameConfig.keyUp = getKeyCode(2);
    GameConfig.keySelect = getKeyCode(5);
    GameConfig.keyLeft = getKeyCode(1);
    GameConfig.keyRight = getKeyCode(6);

    // The thread starts last because run uses game and the buffer immediately.
    this.gameThread = new Thread(this);
    this.gameThread.start();
  }
  public Thread gameThread;
  /**
   * stopped is reset here, so setting it to true ends the loop after the current frame.
   */
  public void run() { stopped = false;

    while (!stopped) {
      long startTime = System.currentTimeMillis();

      game.update();

      repaint();
      // This blocks until paint has finished, so update and paint never overlap.
      serviceRepaints();

      long elapsed = System.currentTimeMillis() - startTime;
      // With frameDelay 40, a frame that took 15 ms sleeps 25 ms, capping the rate near 25 fps.
      // Slower frames skip the sleep.
      if (elapsed < GameConfig.frameDelay)
        synchronized (this) {
          try {
            Thread.sleep(GameConfig.frameDelay - elapsed);
          }
          catch (Exception e) {
          }
        }
    }
  }

  public void paint(Graphics graphics) {
    // 20 is Graphics.TOP | Graphics.LEFT, which pins the buffer to the corner.
    graphics.drawImage(backBuffer, 0, 0, 20);
  }

  /**
   * Sets a keyState bit while a key is held, and keyReleased clears the same bit.
   */
  protected void keyPressed(int keyCode) {
    if (keyCode == GameConfig.keyDown)
      GameConfig.keyState |= 16;
    else if (keyCode == GameConfig.keyUp)
      GameConfig.keyState |= 4;
    else if (keyCode == GameConfig.keySelect)
      GameConfig.keyState |= 8;
    else if (keyCode == GameConfig.keyLeft)
      GameConfig.keyState |= 1;
    else if (keyCode == GameConfig.keyRight)
      GameConfig.keyState |= 2;
    // Raw codes 48 to 57 are the digit keys '0' to '9', 42 is '*' and 35 is '#'.
    switch (keyCode)
    {
    case 1:
      GameConfig.keyState |= 1;
    case 6:
      GameConfig.keyState |= 2;
    case 2:
      GameConfig.keyState |= 4;
    case 5:
      GameConfig.keyState |= 8;
    case 8:
      GameConfig.keyState |= 16;
    case 9:
      GameConfig.keyState |= 32;
    case 10:
      GameConfig.keyState |= 64;
    case 11:
      GameConfig.keyState |= 128;
    case 12:
      GameConfig.keyState |= 256;

    case 48:
      GameConfig.keyState |= 512;
    case 49:
      GameConfig.keyState |= 1024;
    case 50:
      GameConfig.keyState |= 2048;
    case 51:
      GameConfig.keyState |= 4096;
    case 52:
      GameConfig.keyState |= 8192;
    case 53:
      GameConfig.keyState |= 16384;
    case 54:
      GameConfig.keyState |= 32768;
    case 55:
      GameConfig.keyState |= 65536;
    case 56:
      GameConfig.keyState |= 131072;
    case 57:
      GameConfig.keyState |= 262144;

    case 42:
      GameConfig.keyState |= 524288;
    case 35:
      GameConfig.keyState |= 1048576;
    }
  }

  /**
   * Each mask is the complement of one bit. For example, -17 is ~16, which clears only bit 16.
   */
  protected void keyReleased(int keyCode) {
    if (keyCode == GameConfig.keyDown)
      GameConfig.keyState &= -17;
    else if (keyCode == GameConfig.keyUp)
      GameConfig.keyState &= -5;
    else if (keyCode == GameConfig.keySelect)
      GameConfig.keyState &= -9;
    else if (keyCode == GameConfig.keyLeft)
      GameConfig.keyState &= -2;
    else if (keyCode == GameConfig.keyRight)
      GameConfig.keyState &= -3;
    switch (keyCode)
    {
    case 1:
      GameConfig.keyState &= -2;
    case 6:
      GameConfig.keyState &= -3;
    case 2:
      GameConfig.keyState &= -5;
    case 5:
      GameConfig.keyState &= -9;
    case 8:
      GameConfig.keyState &= -17;
    case 9:
      GameConfig.keyState &= -33;
    case 10:
      GameConfig.keyState &= -65;
    case 11:
      GameConfig.keyState &= -129;
    case 12:
      GameConfig.keyState &= -257;

    case 48:
      GameConfig.keyState &= -513;
    case 49:
      GameConfig.keyState &= -1025;
    case 50:
      GameConfig.keyState &= -2049;
    case 51:
      GameConfig.keyState &= -4097;
    case 52:
      GameConfig.keyState &= -8193;
    case 53:
      GameConfig.keyState &= -16385;
    case 54:
      GameConfig.keyState &= -32769;
    case 55:
      GameConfig.keyState &= -65537;
    case 56:
      GameConfig.keyState &= -131073;
    case 57:
      GameConfig.keyState &= -262145;

    case 42:
      GameConfig.keyState &= -524289;
    case 35:
      GameConfig.keyState &= -1048577;
    }
  }
}
