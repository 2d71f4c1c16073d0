/*
 * Plays rounds on the table opened once before the tests, each dealt from laid cards so every
 * total and payout is known. Keys 1 to 5 hit, stand, split, double and insure, matching slots 0 to
 * 4, and keys 7 and 9 step the bet. The balance carries over between tests, so each one compares
 * with the value it read at its start.
 */
package raltaZo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static raltaZo.Phone.*;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** Rounds on the table, dealt from laid decks: ids 1 to 13 are ace to king. */
public class TableTest {

    @BeforeClass
    public static void startPhone() {
        start();
        openTable();
    }

    static boolean offered(int slot) {
        return ((boolean[]) get(table(), "slotEnabled"))[slot];
    }

    static int selected() {
        return (Integer) get(table(), "selectedSlot");
    }

    @Test
    public void hitDealsTwoCardsEachThenDrawsUntilBust() {
        int money = BlackjackGame.money;
        // Player 10 and 2 make 12; of the dealer's 7 and 9 only the 9 shows. Hits draw 5 for 17,
        // then 10 for 27, a bust, and the stake of 2 stays lost.
        deal(10, 7, 2, 9, 5, 10);
        assertEquals(money - 2, BlackjackGame.money);
        assertEquals(2, engine().playerHand.cards.size());
        assertEquals(2, engine().dealerHand.cards.size());
        assertEquals("12", get(table(), "userHandValue"));
        assertEquals("9", get(table(), "dealerHandValue"));
        command('1');
        assertEquals(3, engine().playerHand.cards.size());
        assertEquals("17", get(table(), "userHandValue"));
        command('1');
        assertTrue(message(), message().contains("U\u00e7tunuz"));
        assertEquals(money - 2, BlackjackGame.money);
    }

    @Test
    public void standLetsTheDealerDrawToSeventeen() {
        int money = BlackjackGame.money;
        // 18 against the dealer's 10 and 2; after the stand the dealer draws 3 and 4 to reach 19
        // with four cards and wins.
        deal(10, 10, 8, 2, 3, 4);
        command('2');
        assertEquals(4, engine().dealerHand.cards.size());
        assertEquals("19", get(table(), "dealerHandValue"));
        assertTrue(message(), message().contains("Casino kazand\u0131"));
        assertEquals(money - 2, BlackjackGame.money);
    }

    @Test
    public void settledHandsPayWinsBlackjacksAndPushes() {
        int money = BlackjackGame.money;
        // 19 against 17 returns 4 on the stake of 2, net +2; ace and king then return 5, the 2
        // plus 3 to 2, reaching +5; the 18-18 push returns just the 2.
        deal(10, 10, 9, 7);
        command('2');
        assertEquals(money + 2, BlackjackGame.money);
        assertTrue(message(), message().contains("19 kazand\u0131n\u0131z!  (+4)"));
        deal(1, 10, 13, 7);
        assertEquals(money + 5, BlackjackGame.money);
        assertTrue(message(), message().startsWith("Blackjack!!!"));
        // The natural ends the round: stand and double are no longer offered.
        assertFalse(offered(1));
        assertFalse(offered(3));
        command('4');
        assertEquals(money + 5, BlackjackGame.money);
        deal(10, 10, 8, 8);
        command('2');
        assertEquals(money + 5, BlackjackGame.money);
        assertTrue(message(), message().startsWith("Berabere! (+2)"));
    }

    @Test
    public void splitOnlyOnAPairThenSettlesBothHands() {
        deal(10, 5, 9, 7);
        assertFalse(offered(2));
        command('2');
        int money = BlackjackGame.money;
        // 8 and 8 against 17: the split takes a second stake of 2, each hand draws a 10, and both
        // 18s return 4.
        deal(8, 10, 8, 7, 10, 10);
        assertTrue(offered(2));
        command('3');
        assertEquals(2, engine().playerHand.cards.size());
        assertEquals(2, engine().splitHand.cards.size());
        assertEquals(money - 4 + 8, BlackjackGame.money);
        // Both hands tie the dealer's 18: each gets its stake back.
        deal(8, 10, 8, 8, 10, 10);
        command('3');
        assertEquals(0, engine().result);
        assertEquals(money + 4, BlackjackGame.money);
    }

    @Test
    public void doubleTakesOneCardAtTwiceTheStake() {
        int money = BlackjackGame.money;
        // 6 and 5 make 11; doubling raises the stake to 4, draws one 10 for 21 against 17 and
        // returns 8.
        deal(6, 10, 5, 7, 10);
        command('4');
        assertEquals(3, engine().playerHand.cards.size());
        assertEquals(money - 4 + 8, BlackjackGame.money);
        // A doubled bust loses, even though the dealer then busts too.
        deal(10, 10, 6, 6, 10, 10);
        command('4');
        assertEquals(3, engine().dealerHand.cards.size());
        assertTrue(message(), message().contains("U\u00e7tunuz"));
        assertEquals(money, BlackjackGame.money);
    }

    @Test
    public void insuranceOnlyAgainstAnAceAndPaidOnBlackjack() {
        deal(10, 5, 9, 7);
        assertFalse(offered(4));
        command('2');
        int money = BlackjackGame.money;
        // Insuring against the ace costs another 2; the dealer's 10 and ace beat 19, and what the
        // insurance returns covers its cost, so only the stake is lost.
        deal(10, 10, 9, 1);
        assertTrue(offered(4));
        command('5');
        assertEquals(money - 4, BlackjackGame.money);
        command('2');
        assertEquals(money - 2, BlackjackGame.money);
    }

    @Test
    public void betStepsBetweenRoundsOnly() {
        deal(10, 5, 9, 7);
        command('2');
        // One RIGHT and FIRE between rounds take the bet from 2 to 4. Key 9 then steps by 2 and
        // wraps 10 to 2; key 7 steps back, wrapping 2 to 10.
        press(RIGHT);
        command(FIRE);
        assertEquals(4, engine().bet);
        int[] up = {6, 8, 10, 2};
        for (int bet : up) {
            command('9');
            assertEquals(bet, get(BlackjackGame.class, "betAmount"));
            assertEquals(bet, engine().bet);
        }
        command('7');
        assertEquals(10, engine().bet);
        command('9');
        assertEquals(2, engine().bet);
        // 8 is no bet key: it leaves the bet as it is.
        display().keyPressed('8');
        flush();
        sleep(200);
        display().keyReleased('8');
        assertEquals(2, get(BlackjackGame.class, "betAmount"));
        // A bet that is no number is dropped, and the engine goes on to the next command.
        engine().setCommand("60|x");
        waitFor(() -> "".equals(get(engine(), "pendingCommand")));
        // Going to 4 here shows the bet was still 2 after the bad command.
        command('9');
        assertEquals(4, engine().bet);
        command('7');
        deal(10, 5, 9, 7);
        press('9');
        assertEquals(2, get(BlackjackGame.class, "betAmount"));
        command('2');
    }

    @Test
    public void joystickSkipsDisabledSlots() {
        deal(10, 5, 9, 7);
        command('2');
        // Between rounds RIGHT goes 5, 6, then wraps to 0, and LEFT goes back from 0 to 6.
        int[] right = {5, 6, 0};
        for (int slot : right) {
            press(RIGHT);
            assertEquals(slot, selected());
        }
        press(LEFT);
        assertEquals(6, selected());
        press(RIGHT);
        deal(10, 5, 9, 7);
        // With no pair and no ace showing, RIGHT from 0 reaches 1, then skips slot 2 to land on 3.
        press(RIGHT);
        assertEquals(1, selected());
        press(RIGHT);
        assertEquals(3, selected());
        command('2');
    }

    @Test
    public void balanceIsSavedReadBackAndToppedUp() throws Exception {
        deal(10, 10, 9, 7);
        command('2');
        int saved = BlackjackGame.money;
        // The balance is saved as its decimal string under money, and a new BlackjackGame loads it
        // back; with the store deleted it starts at 200.
        assertEquals(String.valueOf(saved), new RecordStorage("money").readRecords());
        BlackjackGame.money = 0;
        new BlackjackGame();
        assertEquals(saved, BlackjackGame.money);
        RecordStore.deleteRecordStore("money");
        new BlackjackGame();
        assertEquals(200, BlackjackGame.money);
        BlackjackGame.money = 1;
        // A balance of 1 is topped up to 200 when the round starts, then the stake of 2 is taken:
        // 199.
        deal(10, 10, 9, 7);
        assertEquals(199, BlackjackGame.money);
        command('2');
    }
}
