/*
 * Runs the game loop on its own thread and turns key events into a shared bitmask on a full-screen
 * Nokia canvas. The constructor stores the screen size and the handset's key codes for the game
 * actions in GameConfig, creates a screen-sized off-screen image, then starts the thread. run
 * calls game.update, repaints and sleeps, so that each frame lasts at least GameConfig.frameDelay
 * ms. paint only copies backBuffer to the screen, so anything shown must be drawn into
 * backGraphics. keyPressed and keyReleased set and clear bits in GameConfig.keyState until stopped
 * ends the loop.
 */
package raltaZo;

import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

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

    // A mutable image is required so that backGraphics can draw into it.
    backBuffer = DirectUtils.createImage(GameConfig.screenWidth, GameConfig.screenHeight, 0);
    backGraphics = backBuffer.getGraphics();

    // Key codes for the game actions differ between handsets, so they are looked up once here;
    // keyPressed and keyReleased compare against them.
    GameConfig.keyFire = getKeyCode(FIRE);
    GameConfig.keyLeft = getKeyCode(LEFT);
    GameConfig.keyRight = getKeyCode(RIGHT);
    GameConfig.keyUp = getKeyCode(UP);
    GameConfig.keyDown = getKeyCode(DOWN);

    // The thread starts only after game, backBuffer and the key codes are set, because run uses
    // them at once. gameThread is declared below with no initializer, so this assignment is kept.
    this.gameThread = new Thread(this);
    this.gameThread.start();
  }
  public Thread gameThread;
  /**
   * stopped is reset on entry. Setting it to true ends the loop after the current frame.
   */
  public void run() { stopped = false;

    while (!stopped) {
      long startTime = System.currentTimeMillis();

      game.update();

      repaint();
      // serviceRepaints blocks until paint has run, so each frame reaches the screen before the
      // time is measured and before the next update changes the buffer.
      serviceRepaints();

      // With frameDelay 40 and a frame taking 15 ms, the thread sleeps 25 ms. If a frame takes 40
      // ms or more, there is no sleep and the next frame starts at once.
      long elapsed = System.currentTimeMillis() - startTime;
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
    // Anchor 20 is Graphics.TOP (16) | Graphics.LEFT (4), so the image is placed at the top-left
    // corner.
    graphics.drawImage(backBuffer, 0, 0, 20);
  }

  protected void keyPressed(int keyCode) {
    // Bits are up 1, down 2, left 4, right 8 and fire 16. OR-ing is idempotent, so the switch
    // below setting the same bit again does no harm.
    if (keyCode == GameConfig.keyFire)
      GameConfig.keyState |= 16;
    else if (keyCode == GameConfig.keyLeft)
      GameConfig.keyState |= 4;
    else if (keyCode == GameConfig.keyRight)
      GameConfig.keyState |= 8;
    else if (keyCode == GameConfig.keyUp)
      GameConfig.keyState |= 1;
    else if (keyCode == GameConfig.keyDown)
      GameConfig.keyState |= 2;
    // The switch tests the raw keyCode. Cases 1, 6, 2, 5, 8 and 9–12 equal the Canvas UP, DOWN,
    // LEFT, RIGHT, FIRE and GAME_A–GAME_D constants. Cases 48–57 are KEY_NUM0–KEY_NUM9 (bits 512
    // to 262144), 42 is KEY_STAR (524288) and 35 is KEY_POUND (1048576).
    switch (keyCode)
    {
    case 1:
      GameConfig.keyState |= 1;
      break;
    case 6:
      GameConfig.keyState |= 2;
      break;
    case 2:
      GameConfig.keyState |= 4;
      break;
    case 5:
      GameConfig.keyState |= 8;
      break;
    case 8:
      GameConfig.keyState |= 16;
      break;
    case 9:
      GameConfig.keyState |= 32;
      break;
    case 10:
      GameConfig.keyState |= 64;
      break;
    case 11:
      GameConfig.keyState |= 128;
      break;
    case 12:
      GameConfig.keyState |= 256;
      break;

    case 48:
      GameConfig.keyState |= 512;
      break;
    case 49:
      GameConfig.keyState |= 1024;
      break;
    case 50:
      GameConfig.keyState |= 2048;
      break;
    case 51:
      GameConfig.keyState |= 4096;
      break;
    case 52:
      GameConfig.keyState |= 8192;
      break;
    case 53:
      GameConfig.keyState |= 16384;
      break;
    case 54:
      GameConfig.keyState |= 32768;
      break;
    case 55:
      GameConfig.keyState |= 65536;
      break;
    case 56:
      GameConfig.keyState |= 131072;
      break;
    case 57:
      GameConfig.keyState |= 262144;
      break;

    case 42:
      GameConfig.keyState |= 524288;
      break;
    case 35:
      GameConfig.keyState |= 1048576;
    }
  }

  /**
   * Each mask is the complement of one bit: -17 is ~16. For example, keyState 24 (fire plus right)
   * & -17 gives 8, which leaves only right held.
   */
  protected void keyReleased(int keyCode) {
    if (keyCode == GameConfig.keyFire)
      GameConfig.keyState &= -17;
    else if (keyCode == GameConfig.keyLeft)
      GameConfig.keyState &= -5;
    else if (keyCode == GameConfig.keyRight)
      GameConfig.keyState &= -9;
    else if (keyCode == GameConfig.keyUp)
      GameConfig.keyState &= -2;
    else if (keyCode == GameConfig.keyDown)
      GameConfig.keyState &= -3;
    // Uses the same key-to-bit table as keyPressed, so a release clears exactly the bit its press
    // set.
    switch (keyCode)
    {
    case 1:
      GameConfig.keyState &= -2;
      break;
    case 6:
      GameConfig.keyState &= -3;
      break;
    case 2:
      GameConfig.keyState &= -5;
      break;
    case 5:
      GameConfig.keyState &= -9;
      break;
    case 8:
      GameConfig.keyState &= -17;
      break;
    case 9:
      GameConfig.keyState &= -33;
      break;
    case 10:
      GameConfig.keyState &= -65;
      break;
    case 11:
      GameConfig.keyState &= -129;
      break;
    case 12:
      GameConfig.keyState &= -257;
      break;

    case 48:
      GameConfig.keyState &= -513;
      break;
    case 49:
      GameConfig.keyState &= -1025;
      break;
    case 50:
      GameConfig.keyState &= -2049;
      break;
    case 51:
      GameConfig.keyState &= -4097;
      break;
    case 52:
      GameConfig.keyState &= -8193;
      break;
    case 53:
      GameConfig.keyState &= -16385;
      break;
    case 54:
      GameConfig.keyState &= -32769;
      break;
    case 55:
      GameConfig.keyState &= -65537;
      break;
    case 56:
      GameConfig.keyState &= -131073;
      break;
    case 57:
      GameConfig.keyState &= -262145;
      break;

    case 42:
      GameConfig.keyState &= -524289;
      break;
    case 35:
      GameConfig.keyState &= -1048577;
    }
  }
}
