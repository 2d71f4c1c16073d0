/*
 * Keeps a hand's cards as decimal strings of card ids and scores them on demand. getScore rebuilds
 * the hard and soft totals, the label and, for the dealer, the upcard text on every call, so
 * callers also use it for those side effects. The other checks test a natural, an ace at index 1
 * and equal point values.
 */
package raltaZo;

import java.util.Vector;

class Hand {

    public Vector cards;
    /**
     * A dealer hand also copies the card at index 1 into scoreText.
     */
    public boolean isDealer;
    public boolean hasSplit;
    public int hardTotal;
    public int softTotal;
    public String scoreText;
    /**
     * Hard total, plus "/soft" when the two differ and the soft total is 21 or less; ace and six
     * give "7/17".
     */
    public String scoreLabel;
    public boolean hasAce;

    public Hand(boolean flag) {
        isDealer = flag;
        hasSplit = false;
        cards = new Vector();
        hardTotal = 0;
        softTotal = 0;
        scoreText = "";
        scoreLabel = "";
        hasAce = false;
    }

    public void reset() {
        cards.removeAllElements();
        hardTotal = 0;
        softTotal = 0;
        scoreText = "";
        scoreLabel = "";
        hasAce = false;
    }

    /**
     * The first ace adds 11 to the soft total and every other ace 1; the soft total is returned
     * when it is 21 or less, else the hard one. Ace, ace, nine gives 21, while ace, nine, five has
     * soft 25 so 15 is returned.
     */
    public int getScore() {
        int i = cards.size();
        int j = 0;
        int k = 0;
        boolean flag = false;
        for (int l = 0; l < i; l++) {
            Card card = new Card(Integer.parseInt(cards.elementAt(l).toString()));
            if (l == 1 && isDealer) {
                if (card.pointValue == 1) {
                    scoreText = "1/11";
                } else {
                    scoreText = String.valueOf(card.pointValue);
                }
            }
            if (card.pointValue == 1) {
                // Set when an ace is scored and cleared only by reset.
                hasAce = true;
                j += card.pointValue;
                if (!flag) {
                    k += 11;
                    flag = true;
                } else {
                    k += card.pointValue;
                }
            } else {
                j += card.pointValue;
                k += card.pointValue;
            }
        }

        softTotal = k;
        hardTotal = j;
        scoreLabel = String.valueOf(hardTotal);
        if (hardTotal != softTotal && softTotal <= 21) {
            scoreLabel = scoreLabel + "/" + softTotal;
        }
        if (k <= 21) {
            return k;
        } else {
            return j;
        }
    }

    public boolean isBlackjack() {
        if (cards.size() == 2 && getScore() == 21) {
            return true;
        } else {
            return false;
        }
    }

    public boolean hasAceShowing() {
        int i = cards.size();
        // Index 1 is read before the size check, so the hand needs at least two cards.
        Card card = new Card(Integer.parseInt(cards.elementAt(1).toString()));
        if (i == 2 && card.pointValue == 1) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isPair() {
        boolean flag = false;
        if (cards.size() == 2) {
            Card card = new Card(Integer.parseInt(cards.elementAt(0).toString()));
            Card card1 = new Card(Integer.parseInt(cards.elementAt(1).toString()));
            // Compares point values, so a ten and a king count as a pair.
            if (card.pointValue == card1.pointValue) {
                flag = true;
            }
        }
        return flag;
    }
}
