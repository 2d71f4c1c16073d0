/*
 * Settles a blackjack round for a BlackjackGame2. The constructor snapshots the bet and the round
 * flags. checkBlackjack, canInsure and canSplit query the live hands. settle computes the total
 * returned to the player: it reads insured, doubled and split live from the game, but takes
 * blackjack and bet from this object.
 */
package raltaZo;

class HandSettlement {
    BlackjackGame2 game;
    public boolean insurancePaid;
    public boolean blackjack;
    public boolean insured;
    public boolean doubled;
    public boolean split;
    public int outcome;
    public int bet;
    public HandSettlement(BlackjackGame2 game) {
      this.game = game;

      // These are copies, so later changes in the game are not seen here. The exceptions are
      // checkBlackjack, which refreshes blackjack, and setBet, which overrides bet.
      this.bet = this.game.bet;
      this.blackjack = this.game.playerBlackjack;
      this.doubled = this.game.doubled;
      this.insured = this.game.insured;
      this.split = this.game.split;
      this.outcome = this.game.result;
      this.insurancePaid = this.game.insurancePaid;
    }

    public void setBet(int bet) {
      this.bet = bet;
    }

    /**
     * The natural-blackjack result is stored both here and in game.playerBlackjack, so this object
     * and the game read the same value.
     */
    public boolean checkBlackjack() {
      this.blackjack = this.game.playerHand.isBlackjack();
      this.game.playerBlackjack = this.blackjack;
      return this.blackjack;
    }

    public boolean canInsure() {
      return this.game.dealerHand.hasAceShowing();
    }

    public boolean canSplit() {
      boolean result = false;
      // Once game.split is set, no further split is offered.
      if (!this.game.split) {
        result = this.game.playerHand.isPair();
      }
      return result;
    }

    public int settle() {
      // -1 means the round is not over yet.
      int winnings = -1;

      if (this.game.roundOver) {
        int playerScore = this.game.playerHand.getScore();
        int splitScore = this.game.splitHand.getScore();
        int dealerScore = this.game.dealerHand.getScore();

        // a natural blackjack pays 3:2
        if (this.blackjack)
        {
          this.game.result = 1;
          this.outcome = 1;

          // The stake is returned plus 3:2. Bet 10 returns 25; with integer division, bet 5
          // returns 12. Insurance, doubling and the split hand are not considered on this path.
          return this.bet * 5 / 2;
        }
        int sidePayout = 0;
        int payout = 0;
        int stake = this.bet;


        if ((this.game.insured) && (this.game.dealerHand.isBlackjack()))
        {
          // The insurance payout equals the undoubled bet, because it is taken before the stake is
          // doubled.
          sidePayout = stake;
          this.game.insurancePaid = true; this.insurancePaid = true;
        }

        if (this.game.doubled)
        {
          stake *= 2;
        }

        // A main hand over 21 adds nothing. As an example, with bet 10 doubled, player 20 and
        // dealer 18, stake is 20 and payout is 40; a tie returns 20.
        if (playerScore <= 21)
        {
          if ((playerScore > dealerScore) || (dealerScore > 21)) {
            this.game.result = 1;
            this.outcome = 1;
            payout += stake * 2;
          } else if (playerScore == dealerScore) {
            this.game.result = 0;
            this.outcome = 0;
            payout += stake;
          }

        }

        // The split hand uses the same, possibly doubled, stake and does not change result or
        // outcome.
        if ((this.game.split) && (splitScore <= 21)) {
          if ((splitScore > dealerScore) || (dealerScore > 21)) {
            payout += stake * 2;
          } else if (splitScore == dealerScore) {
            payout += stake;
          }
        }

        // The total includes returned stakes. A lost hand with no insurance payout gives 0.
        winnings = sidePayout + payout;
      }

      return winnings;
    }
}
