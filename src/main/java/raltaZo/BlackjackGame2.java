/*
 * Runs one player's blackjack rounds on a background thread. The screen hands in a command string,
 * and the loop wakes each second, parses the leading action code and calls the matching handler.
 * Handlers take card ids from the shuffled deck array at cardIndex and append them to the player,
 * split or dealer Hand. They push scores and button states to the BlackjackGame screen, spinning
 * on its animation flags after each card so cards appear one by one. HandSettlement, built over
 * this object, judges blackjack, insurance and split eligibility and computes the amount added to
 * the player's money. A first hit in a round deals four cards, and stand, split and double let the
 * dealer draw and then settle.
 */
package raltaZo;

import java.util.Date;
import java.util.Random;

public class BlackjackGame2
        implements Runnable {

    private BlackjackGame game;
    private boolean running;
    public static final int ACTION_HIT = 1;
    public static final int ACTION_STAND = 2;
    public static final int ACTION_SPLIT = 3;
    public static final int ACTION_DOUBLE = 4;
    public static final int ACTION_INSURANCE = 5;
    public static final int ACTION_BET = 6;
    private static final int ACTION_DEAL = 7;
    /**
     * Slot 0 is never used; shuffleDeck fills slots 1 to 624 with ids 1 to 624, so each of Card's
     * 52 numbers appears 12 times.
     */
    public int deck[];
    /**
     * Next slot to deal; hit reshuffles when it passes 574, so a round starts with at least 51
     * cards left.
     */
    public int cardIndex;
    public Hand playerHand;
    public Hand splitHand;
    public Hand dealerHand;
    public int bet;
    public boolean playerBlackjack;
    public boolean insuranceOffered;
    public boolean splitOffered;
    public boolean doubled;
    public boolean insured;
    public boolean split;
    /**
     * 1 is a win, 0 a push and -1 a loss; -1 is also the reset value.
     */
    public int result;
    public boolean insurancePaid;
    public boolean roundOver;
    /**
     * Written by setCommand from the UI thread and read by the loop; each handler clears it so a
     * command runs once.
     */
    private String pendingCommand;
    private String pendingArgument;
    /**
     * Static, and true from resetGame until hit deals the opening cards; it picks between an
     * opening deal and a single hit.
     */
    private static boolean newGame;
    public HandSettlement rules;
    private TokenReader parser;

    public BlackjackGame2(BlackjackGame blackjackgame) {
        deck = new int[625];
        playerHand = new Hand(false);
        splitHand = new Hand(false);
        dealerHand = new Hand(true);
        doubled = false;
        insured = false;
        split = false;
        result = -1;
        insurancePaid = false;
        game = blackjackgame;
        bet = 2;
        cardIndex = 1;
        // resetGame uses game and the three hands, so it must follow their assignment.
        resetGame();
        shuffleDeck();
        rules = new HandSettlement(this);
        // The thread starts last, after rules exists, because the loop may dispatch a command at
        // its first tick.
        startThread();
    }

    public void startThread() {
        // The running flag keeps a second call from starting another loop thread.
        if (!running) {
            running = true;
            (new Thread(this)).start();
        }
    }

    public void stopThread() {
        // Clearing the flag ends run after its current sleep and command.
        if (running) {
            running = false;
        }
    }

    /**
     * Clears round state and hands but keeps bet, deck and cardIndex, so the shoe carries over
     * between rounds.
     */
    public void resetGame() {
        newGame = true;
        game.setStandEnabled(false);
        game.setDoubleEnabled(false);
        game.setInsuranceEnabled(false);
        game.setSplitEnabled(false);
        pendingCommand = "";
        pendingArgument = "";
        playerBlackjack = false;
        insuranceOffered = false;
        splitOffered = false;
        roundOver = false;
        doubled = false;
        insured = false;
        split = false;
        result = -1;
        insurancePaid = false;
        playerHand.reset();
        splitHand.reset();
        dealerHand.reset();
    }

    /**
     * The first token is an action code; for ACTION_BET the remainder is parsed as the amount.
     */
    public void setCommand(String s) {
        pendingCommand = s;
    }

    private void processCommand() {
        if (pendingCommand.length() > 0) {
            // The first token is parsed as an int; a non-numeric command throws, and run then
            // drops it and waits for the next one.
            parser = new TokenReader(pendingCommand, "0|");
            String s = parser.nextToken();
            GameConfig.collectGarbage();
            switch (Integer.parseInt(s)) {
                case ACTION_BET:
                    placeBet(Integer.parseInt(parser.remainder()));
                    break;

                case ACTION_HIT:
                    hit();
                    break;

                case ACTION_STAND:
                    stand();
                    break;

                case ACTION_SPLIT:
                    split();
                    break;

                case ACTION_DOUBLE:
                    doubleDown();
                    break;

                case ACTION_INSURANCE:
                    insurance();
                    break;

                default:
                    break;
            }
        }
    }

    private void hit() {
        // A hit after a finished round starts a fresh one.
        if (roundOver) {
            resetGame();
        }
        if (newGame) {
            // Reshuffling happens only here, so it falls between rounds and never mid-round.
            if (cardIndex > 574) {
                cardIndex = 1;
                shuffleDeck();
            }
            // Opening order is player, dealer, player, dealer; each empty while loop spins until
            // the screen clears its animation flag.
            dealCard(true);
            while (game.playerCardAnimating)
                ;
            dealCard(false);
            while (game.dealerCardAnimating)
                ;
            dealCard(true);
            while (game.playerCardAnimating)
                ;
            dealCard(false);
            while (game.dealerCardAnimating)
                ;
            game.setBetLocked(true);
            game.setStandEnabled(true);
            game.setDoubleEnabled(true);
            // May end the round at once with a settled natural.
            checkBlackjack();
            newGame = false;
        } else {
            game.setDoubleEnabled(false);
            dealCard(true);
            while (game.playerCardAnimating)
                ;
            // A bust ends the round here; decideWinner records the loss.
            if (playerHand.getScore() > 21) {
                game.setUserHand(String.valueOf(playerHand.getScore()));
                decideWinner();
            }
        }
        game.setUserHand(String.valueOf(playerHand.getScore()));
        // Called only for its side effect of setting scoreText, so the dealer shows just the card
        // at index 1.
        dealerHand.getScore();
        game.setDealerHand(dealerHand.scoreText);
        pendingCommand = "";
    }

    private void stand() {
        game.setDealingDone(true);
        dealerPlay();
        decideWinner();
        showOutcome();
        pendingCommand = "";
    }

    /**
     * Moves the second card into splitHand and gives each hand exactly one new card; the split
     * card is drawn inline because dealCard only targets the player or dealer hand. The dealer
     * then plays and one settlement follows.
     */
    private void split() {
        game.setSplitEnabled(false);
        split = true;
        splitHand.cards.addElement(playerHand.cards.elementAt(1));
        playerHand.cards.removeElementAt(1);
        dealCard(true);
        while (game.playerCardAnimating)
            ;
        game.setUserHand(String.valueOf(playerHand.getScore()));
        game.setSecondHandMode(true);
        splitHand.cards.addElement(String.valueOf(deck[cardIndex]));
        Card c = new Card(deck[cardIndex]);
        game.showPlayerCard(c.cardNumber);
        cardIndex++;
        while (game.playerCardAnimating)
            ;
        game.setUserHand2(String.valueOf(splitHand.getScore()));
        game.setDealingDone(true);
        dealerPlay();
        decideWinner();
        showOutcome();
        pendingCommand = "";
    }

    /**
     * Doubling takes exactly one card and then ends the round.
     */
    private void doubleDown() {
        game.setDoubleEnabled(false);
        doubled = true;
        dealCard(true);
        while (game.playerCardAnimating)
            ;
        game.setUserHand(String.valueOf(playerHand.getScore()));
        game.setDealingDone(true);
        dealerPlay();
        decideWinner();
        showOutcome();
        pendingCommand = "";
    }

    /**
     * Only records the choice; settlement reads insured.
     */
    private void insurance() {
        game.setInsuranceEnabled(false);
        insured = true;
        pendingCommand = "";
    }

    private void placeBet(int i) {
        bet = i;
        rules.setBet(bet);
        pendingCommand = "";
    }

    /**
     * Draws while the score is 16 or less, at most seven cards; getScore returns the soft total
     * when it is 21 or less, so ace plus six counts 17 and stands.
     */
    private void dealerPlay() {
        for (int i = 0; i < 7; i++) {
            if (dealerHand.getScore() > 16) {
                roundOver = true;
                break;
            }
            dealCard(false);
            while (game.dealerCardAnimating) ;
        }
        // Replaces the upcard text with the full dealer total.
        game.setDealerHand(String.valueOf(dealerHand.getScore()));
    }

    /**
     * true deals to playerHand and false to dealerHand; the card is stored as its decimal id
     * string.
     */
    public void dealCard(boolean flag) {
        Hand hand;
        if (flag) {
            hand = playerHand;
        } else {
            hand = dealerHand;
        }
        hand.cards.addElement(String.valueOf(deck[cardIndex]));
        Card c = new Card(deck[cardIndex]);
        if (flag) {
            game.setBetLocked(true);
            game.showPlayerCard(c.cardNumber);
        } else {
            game.setBetLocked(false);
            game.showDealerCard(c.cardNumber);
        }
        cardIndex++;
    }

    private void checkBlackjack() {
        // A natural sets result to 1 and adds rules.settle() at once; otherwise the insurance and
        // split buttons are enabled as rules allow.
        if (rules.checkBlackjack()) {
            roundOver = true;
            result = 1;
            game.addMoney(rules.settle());
            game.setBlackjack(true);
            game.showResult();
        } else {
            if (rules.canInsure()) {
                insuranceOffered = true;
                game.setInsuranceEnabled(true);
            }
            if (rules.canSplit()) {
                splitOffered = true;
                game.setSplitEnabled(true);
            }
        }
    }

    private void showOutcome() {
        game.addMoney(rules.settle());
    }

    /**
     * An empty split hand scores 0, which selects the single-hand rules: dealer 22 against player
     * 18 gives 1, and 19 against 19 gives 0. With a split, one result covers both hands.
     */
    private void decideWinner() {
        roundOver = true;
        int i = dealerHand.getScore();
        int j = playerHand.getScore();
        int k = splitHand.getScore();
        if (k == 0) {
            if (j > 21) {
                result = -1;
            } else if (i > 21) {
                result = 1;
            } else if (j > i) {
                result = 1;
            } else if (j < i) {
                result = -1;
            } else {
                result = 0;
            }
        } else if (j > 21 && k > 21) {
            result = -1;
        } else if (i > 21) {
            result = 1;
        } else if (j > i || k > i) {
            result = 1;
        } else if (j < i || k < i) {
            if (j < i && k < i) {
                result = -1;
            }
        } else if (j == i && k == i) {
            result = 0;
        }
        GameConfig.log("is_UserGained >> " + result);
        game.showResult();
    }

    // Fills each deck slot with the randomly chosen n-th card that has not been placed yet.
    public boolean shuffleDeck() {
        int i = 1;
        boolean cardDealt[] = new boolean[625];
        for (int l = 0; l < 625; l++) {
            cardDealt[l] = false;
        }

        Date date = new Date();
        // Seeded from the clock, so each construction yields a different order.
        Random random = new Random(date.getTime());
        for (int j = 624; j > 0; j--) {
            // nextInt() % j lies between -(j-1) and j-1, so after +1 and the wrap k runs from 1 to
            // j; for example, j 624 and a remainder of -10 give k 615.
            int k = random.nextInt() % j + 1;
            if (k <= 0) {
                k += j;
            }
            int freeCount = 0;
            // Exactly j ids are still free at this pass, so the k-th free id always exists.
            for (int card = 1; card <= 624; card++) {
                if (cardDealt[card] == false) {
                    freeCount++;
                }
                if (freeCount != k) {
                    continue;
                }
                deck[i] = card;
                cardDealt[card] = true;
                i++;
                break;
            }

            // Rewinds dealing to slot 1 for the new order.
            cardIndex = 1;
        }

        return true;
    }

    /**
     * Commands are applied at most once per second after they arrive.
     */
    public void run() {
        try {
            while (running) {
                Thread.sleep(1000L);
                try {
                    processCommand();
                } catch (RuntimeException ex) {
                    pendingCommand = "";
                }
            }
        } catch (Exception ex) {
            stopThread();
        }
    }


}
