package raltaZo;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts BlackjackMidlet in MicroEmulator's headless host, as the phone starts it, and drives it
 * through the emulator's display access.
 */
class Phone {
    static final int FIRE = -5, LEFT = -3, RIGHT = -4;

    /** Starts the MIDlet and waits until the splash has handed over to the main menu. */
    static void start() {
        Headless.main(new String[] {"--appclassloader", "system", "raltaZo.BlackjackMidlet"});
        waitFor(() -> current() instanceof List);
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Displayable current() {
        return display().getCurrent();
    }

    /** Selects an item of the list on screen, as the fire key does. */
    static void select(int index) {
        List list = (List) current();
        list.setSelectedIndex(index, true);
        display().commandAction(List.SELECT_COMMAND, list);
        flush();
    }

    /** Gives the screen on display one of the midlet's commands, by its field name. */
    static void choose(String command) {
        display().commandAction((Command) get(GameConfig.midlet, command), current());
        flush();
    }

    /** Waits until the emulator's event thread has handled everything sent to it so far. */
    static void flush() {
        CountDownLatch handled = new CountDownLatch(1);
        display().getDisplay().callSerially(handled::countDown);
        try {
            handled.await();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static void openTable() {
        select(0);
        waitFor(() -> current() == BlackjackMidlet.gameCanvas);
    }

    /** Presses a key, waits until the emulator has handed it on and the table's frame took it. */
    static void press(int key) {
        display().keyPressed(key);
        flush();
        waitFor(() -> GameConfig.keyState == 0);
        display().keyReleased(key);
        sleep(100);
    }

    static BlackjackGame table() {
        return (BlackjackGame) BlackjackMidlet.currentScreen;
    }

    static BlackjackGame2 engine() {
        return (BlackjackGame2) get(table(), "engine");
    }

    /** Presses a key on the table and waits until the engine has carried out what it was sent. */
    static void command(int key) {
        press(key);
        waitFor(() -> "".equals(get(engine(), "pendingCommand")));
    }

    /**
     * Lays these card ids on top of the deck (player, dealer, player, dealer, then the draws) and
     * starts a round with key 1.
     */
    static void deal(int... ids) {
        if ((Boolean) get(table(), "roundLocked")) {
            command('2');
        }
        BlackjackGame2 engine = engine();
        engine.cardIndex = 1;
        for (int i = 0; i < ids.length; i++) {
            engine.deck[1 + i] = ids[i];
        }
        command('1');
        waitFor(() -> !"".equals(get(table(), "dealerHandValue")));
        waitFor(() -> "".equals(get(engine(), "pendingCommand")));
    }

    static String message() {
        return (String) get(table(), "message");
    }

    static Object get(Object owner, String name) {
        try {
            Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner instanceof Class ? null : owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
