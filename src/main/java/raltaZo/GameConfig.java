/*
 * Holds program-wide static state: the midlet, sound volume, the keyState bitmask, the frame
 * delay, the screen size and the key codes. It also provides helpers that log, load images and
 * sounds, and play a sound. midlet must be set before loadSound is called, because resources are
 * found through its class.
 */
package raltaZo;

import com.nokia.mid.sound.Sound;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public class GameConfig
{
  public static BlackjackMidlet midlet;
  public static int soundVolume = 255;
  public static int keyState = 0;
  public static boolean logEnabled = true;
  public static int frameDelay = 40;
  public static int screenWidth = 0;
  public static int screenHeight = 0;
  /**
   * These name the keyState bits that GameCanvas sets: 1–8 directions, 16 fire, 32–256 game keys,
   * 512–262144 digits 0–9, 524288 star and 1048576 pound. Test a key with (keyState & flagN) != 0.
   */
  public static final int flag1 = 1;
  public static final int flag2 = 2;
  public static final int flag4 = 4;
  public static final int flag8 = 8;
  public static final int flag16 = 16;
  public static final int flag32 = 32;
  public static final int flag64 = 64;
  public static final int flag128 = 128;
  public static final int flag256 = 256;
  public static final int flag512 = 512;
  public static final int flag1024 = 1024;
  public static final int flag2048 = 2048;
  public static final int flag4096 = 4096;
  public static final int flag8192 = 8192;
  public static final int flag16384 = 16384;
  public static final int flag32768 = 32768;
  public static final int flag65536 = 65536;
  public static final int flag131072 = 131072;
  public static final int flag262144 = 262144;
  public static final int flag524288 = 524288;
  public static final int flag1048576 = 1048576;
  /**
   * These stay 0 until the GameCanvas constructor fills them.
   */
  public static int keyFire = 0;
  public static int keyLeft = 0;
  public static int keyRight = 0;
  public static int keyUp = 0;
  public static int keyDown = 0;
  public static Image backImage = null;
  public static Sound soundClip = null;
  public static Sound soundDeal = null;
  public static void log(Object info)
  {
    if (logEnabled) {
      System.out.println(info.toString());
    }
  }

  public static void clearKeys() {
    keyState = 0;
  }

  /**
   * Logs and returns null on failure, so callers must check for null.
   */
  public static Image loadImage(String name) {
    try {
      return Image.createImage(name);
    } catch (Exception e) {
      log(e.toString());
      log("hata load image > " + name);
    }          return null;
  }

  public static Sound loadSound(String name, int maxSize)
  {
    try
    {
      // A single read takes at most maxSize bytes, so a longer resource is cut short. A missing
      // resource or an empty stream (read returns -1, giving a negative array size) throws, and
      // the method returns null.
      DataInputStream stream = new DataInputStream(midlet.getClass().getResourceAsStream(name));
      byte[] buffer = new byte[maxSize];
      int size = stream.read(buffer);
      log("sound size->" + size);
      byte[] data = new byte[size];
      System.arraycopy(buffer, 0, data, 0, data.length);

      Sound sound = new Sound(data, 1);

      stream.close();
      return sound;
    } catch (Exception e) {
      log(e.toString());
      return null;
    }
  }

  public static void playSound(Sound sound) {
    try
    {
      // The clip is stopped first so that it restarts from the beginning. Any error, including a
      // null sound, is silently ignored.
      sound.stop();

      sound.setGain(soundVolume);
      sound.play(1);
    } catch (Exception e) {
    }
  }

  public static void collectGarbage() {
    try {
      System.gc();
    } catch (Exception e) {
    }
  }
}
