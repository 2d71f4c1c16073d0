/*
 * Maps a card id to a number from 1 to 52 and a point value; numbers whose remainder mod 13 is 11,
 * 12 or 0 count 10.
 */
package raltaZo;

class Card {

    public int cardId;
    public int cardNumber;
    public int pointValue;

    public Card(int i) {
        cardId = i;
        cardNumber = cardId % 52;
        if (cardNumber == 0) {
            cardNumber = 52;
        }
        pointValue = cardNumber % 13;
        if (pointValue > 10 || pointValue == 0) {
            pointValue = 10;
        }
    }
}
