package raltaZo;

import javax.microedition.midlet.MIDlet;

/**
 * Example owner of an HttpPoller: asks the lock server about one key and prints what comes back.
 * Not part of the game's suite.
 */
public class LockCheckMidlet extends MIDlet implements lock_gprs {

    public void startApp() {
        new HttpPoller(this, "1234");
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean flag) {
    }

    public void onResponse(String response) {
        System.out.println("lock answer: " + response);
        notifyDestroyed();
    }

    public void onConnectionError() {
        System.out.println("lock server not reached");
        notifyDestroyed();
    }
}
