/*
 * Starts the game, selects the last of the four main-menu entries and checks that the emulator
 * then holds no context for that midlet and no longer reports it as current.
 */
package raltaZo;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static raltaZo.Phone.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void exitEndsTheMidlet() {
        start();
        BlackjackMidlet midlet = GameConfig.midlet;
        select(3);
        assertNull(MIDletBridge.getMIDletContext(midlet));
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
