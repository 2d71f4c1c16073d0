/*
 * Drives the main menu of one running game: the menu after the splash, leaving and reopening the
 * table, the sound toggle and the help screens. The phone starts once for the whole class, so each
 * test ends with the main menu on screen for whichever test runs next.
 */
package raltaZo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static raltaZo.Phone.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {

    @BeforeClass
    public static void startPhone() {
        start();
    }

    @Test
    public void splashLeadsToMainMenu() {
        List menu = (List) current();
        assertEquals("Blackjack Vegas", menu.getTitle());
        assertEquals(4, menu.size());
        assertEquals("Ba\u015fla", menu.getString(0));
        assertEquals("\u00c7\u0131k\u0131\u015f", menu.getString(3));
    }

    @Test
    public void startOpensAndResumesTheTable() {
        openTable();
        Screen table = BlackjackMidlet.currentScreen;
        press('0');
        waitFor(() -> current() instanceof List);
        openTable();
        // Reopening must bring back the same table object, not a fresh one.
        assertSame(table, BlackjackMidlet.currentScreen);
        // Not during a round: the menu opens only once the round is settled.
        deal(10, 9, 2, 3);
        press('0');
        assertSame(BlackjackMidlet.gameCanvas, current());
        // Standing settles the round, after which the menu can be reached again.
        command('2');
        // Slot 6, left of slot 0, opens the menu too.
        press(LEFT);
        press(FIRE);
        waitFor(() -> current() instanceof List);
    }

    @Test
    public void soundItemMutesTheTable() {
        // The stub Sound prints a Sound.play line on each play, so System.out is swapped for a
        // buffer; the finally block restores it even when an assertion fails.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            System.setOut(new PrintStream(printed, true));
            select(1);
            assertEquals("Ses (Kapal\u0131)", ((List) current()).getString(1));
            openTable();
            // A joystick move prints Sound.play when sound is on, as the second half shows; with
            // sound off it must print nothing.
            press(RIGHT);
            press('0');
            assertFalse(printed.toString().contains("Sound.play"));

            waitFor(() -> current() instanceof List);
            select(1);
            assertEquals("Ses (A\u00e7\u0131k)", ((List) current()).getString(1));
            openTable();
            press(RIGHT);
            assertTrue(printed.toString().contains("Sound.play"));
            press(LEFT);
            press('0');
            waitFor(() -> current() instanceof List);
        } finally {
            System.setOut(out);
        }
    }

    @Test
    public void helpTopicsOpenAndReturn() {
        String[] titles = {"Oyunun Amaci", "Nas\u0131l Oynan\u0131r", "Kurallar"};
        for (int topic = 0; topic < 3; topic++) {
            select(2);
            List help = (List) current();
            assertEquals("Yard\u0131m", help.getTitle());
            assertEquals(3, help.size());
            select(topic);
            Form form = (Form) current();
            assertEquals(titles[topic], form.getTitle());
            assertTrue(((StringItem) form.get(0)).getText().length() > 40);
            // choose fires the midlet command stored in the named field; backCommand goes from a
            // topic back to the help list.
            choose("backCommand");
            // Only class and title are compared, since the help list shown may be a new instance.
            assertSame(help.getClass(), current().getClass());
            assertEquals("Yard\u0131m", current().getTitle());
            select(topic);
            choose("menuItemCommand");
            assertEquals("Blackjack Vegas", current().getTitle());
        }
        select(2);
        choose("menuCommand");
        assertEquals("Blackjack Vegas", current().getTitle());
    }
}
