/*
 * Checks the rules by calling the game classes directly instead of through keys: hand scoring,
 * card id wrapping, settlement payouts, the shuffled deck, the command token reader and record
 * storage.
 */
package raltaZo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

public class RulesTest {

    @BeforeClass
    public static void startPhone() {
        Phone.start();
    }

    static Hand hand(Hand hand, int... ids) {
        hand.reset();
        for (int id : ids) {
            hand.cards.addElement(String.valueOf(id));
        }
        return hand;
    }

    @Test
    public void handScoresCountOneAceAsEleven() {
        Hand hand = new Hand(false);
        // Ace and 6 show both totals, 7/17; a 10 more leaves only the hard 17, since 27 would
        // bust; ace, ace and 9 count one ace as 11: 11 + 1 + 9 = 21 over a hard total of 11.
        assertEquals(17, hand(hand, 1, 6).getScore());
        assertEquals("7/17", hand.scoreLabel);
        assertEquals(17, hand(hand, 1, 6, 10).getScore());
        assertEquals("17", hand.scoreLabel);
        assertEquals(21, hand(hand, 1, 1, 9).getScore());
        assertEquals(11, hand.hardTotal);
        assertTrue(hand(hand, 1, 13).isBlackjack());
        assertFalse(hand(hand, 1, 5, 5).isBlackjack());
        assertTrue(hand(hand, 10, 13).isPair());
        assertFalse(hand(hand, 10, 9).isPair());
        Hand dealer = hand(new Hand(true), 5, 1);
        dealer.getScore();
        assertEquals("1/11", dealer.scoreText);
        assertTrue(dealer.hasAceShowing());
    }

    @Test
    public void cardIdsBeyondFiftyTwoWrapToTheSameFaces() {
        // Ids wrap every 52: 64 - 52 = 12, 53 gives the ace, and 624, twelve times 52, gives 52
        // rather than 0.
        assertEquals(12, new Card(64).cardNumber);
        assertEquals(10, new Card(64).pointValue);
        assertEquals(1, new Card(53).pointValue);
        assertEquals(52, new Card(624).cardNumber);
        assertEquals(10, new Card(624).pointValue);
    }

    @Test
    public void settlePaysEachOutcome() {
        BlackjackGame2 game = (BlackjackGame2) Phone.get(new BlackjackGame(), "engine");
        HandSettlement rules = game.rules;
        hand(game.playerHand, 10, 9);
        hand(game.dealerHand, 10, 7);
        // -1 means unsettled while roundOver is false; once it is set, at the stake of 2, a win
        // returns 4, a push 2 and a loss 0, and a bust loses even against a lower dealer total.
        assertEquals(-1, rules.settle());
        game.roundOver = true;
        assertEquals(4, rules.settle());
        hand(game.dealerHand, 10, 6, 10);
        assertEquals(4, rules.settle());
        hand(game.dealerHand, 10, 9);
        assertEquals(2, rules.settle());
        hand(game.dealerHand, 10, 10);
        assertEquals(0, rules.settle());
        hand(game.playerHand, 10, 8, 5);
        hand(game.dealerHand, 10, 7);
        assertEquals(0, rules.settle());

        game.split = true;
        hand(game.playerHand, 8, 10);
        hand(game.splitHand, 8, 9);
        // Against the dealer's 17 still held from above, 18 returns 4 and 17 pushes for 2;
        // doubled, both returns double.
        assertEquals(4 + 2, rules.settle());
        game.doubled = true;
        assertEquals(8 + 4, rules.settle());
        game.split = false;
        game.doubled = false;

        game.insured = true;
        hand(game.dealerHand, 10, 1);
        assertEquals(2, rules.settle());
        game.insured = false;

        hand(game.playerHand, 1, 13);
        assertTrue(rules.checkBlackjack());
        rules.setBet(10);
        // A natural pays 3 to 2: bet 10 returns 10 + 15 = 25, and bet 5 returns 12, dropping the
        // half from 12.5.
        assertEquals(25, rules.settle());
        rules.setBet(5);
        assertEquals(12, rules.settle());
    }

    @Test
    public void shuffledDeckHoldsEachIdOnce() {
        BlackjackGame2 game = (BlackjackGame2) Phone.get(new BlackjackGame(), "engine");
        game.shuffleDeck();
        // Ids sit at indices 1 to 624, with index 0 left out; sorted, they must read 1 to 624.
        int[] ids = Arrays.copyOfRange(game.deck, 1, 625);
        Arrays.sort(ids);
        for (int i = 0; i < ids.length; i++) {
            assertEquals(i + 1, ids[i]);
        }
    }

    @Test
    public void betCommandSplitsOnItsDelimiter() {
        // The delimiter is the two-character string 0|, so 60|10 splits into 6 and 10; a used-up
        // reader yields an empty string.
        TokenReader reader = new TokenReader("60|10", "0|");
        assertEquals("6", reader.nextToken());
        assertEquals("10", reader.remainder());
        assertEquals("10", reader.nextToken());
        assertEquals("", reader.nextToken());
    }

    @Test
    public void recordStorageKeepsOneRecord() throws Exception {
        // A store never written reads NO RECORD; each write replaces the one record, so 96 comes
        // back without the tail of 150, and a 150-character value comes back whole.
        assertEquals("NO RECORD", new RecordStorage("rules").readRecords());
        new RecordStorage("rules").writeRecord("150");
        new RecordStorage("rules").writeRecord("96");
        assertEquals("96", new RecordStorage("rules").readRecords());
        String longer = String.format("%0150d", 96);
        new RecordStorage("rules").writeRecord(longer);
        assertEquals(longer, new RecordStorage("rules").readRecords());
    }
}
