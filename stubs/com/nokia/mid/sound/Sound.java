/*
 * Stand-in for the Nokia UI API's Sound, which a Nokia phone brings with it. The speaker is the
 * phone's own: play prints one line, so a run shows when the game asks for a sound.
 */
package com.nokia.mid.sound;

public class Sound {

    private final int size;
    private final int type;
    private int gain;

    public Sound(byte[] data, int type) {
        this.size = data.length;
        this.type = type;
    }

    public void stop() {
    }

    public void setGain(int gain) {
        this.gain = gain;
    }

    public void play(int loop) {
        System.out.println("Sound.play: " + size + " bytes, type " + type + ", gain " + gain + ", loop " + loop);
    }
}
