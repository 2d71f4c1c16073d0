/*
 * Runs the blackjack table screen: it keeps the bankroll and bet, maps key presses onto seven
 * on-screen buttons, sends the chosen action to a BlackjackGame2 engine, and draws the whole table
 * each frame by clipping regions out of one background image. update() is the per-frame step that
 * paints buttons, bet, money, a scrolling message, hand totals and cards, and advances the deal
 * and split animations. The engine gets this screen at construction, and the public setters plus
 * showPlayerCard and showDealerCard only change fields that the next update() draws. Card arrays
 * hold codes 1 to 52 packed from index 0, with 0 marking the first free slot.
 */
package raltaZo;

import com.nokia.mid.ui.DeviceControl;

import javax.microedition.lcdui.Font;

public class BlackjackGame extends Screen
{
	private BlackjackGame2 engine;
	/**
	 * Static, so one mute setting covers every instance; it is checked before each click and deal
	 * sound.
	 */
	public static boolean muted = false;
	/**
	 * Static bankroll shared by all instances; initState loads it from storage and addMoney saves
	 * every change.
	 */
	public static int money;
	private int moneyX, moneyY;
	private int betX, betY;
	private int dealerHandX, dealerHandY;
	private int userHandX, userHandY;
	/**
	 * Stays one of 2, 4, 6, 8 or 10 through increaseBet and decreaseBet; the bet drawing in update
	 * handles at most two digits with a leading 1.
	 */
	private static int betAmount = 2;
	private static final int BET_STEP = 2;
	private static final int START_MONEY = 200;

	private int slotCount = 0;
	private int selectedSlot = 0;
	/**
	 * Button index 0 is hit, 1 stand, 2 split, 3 double, 4 insurance, 5 bet and 6 menu, matching
	 * the switch in update.
	 */
	private int[] slotWidth, slotHeight;
	private int[] slotImageOffsetX, slotImageOffsetY;
	private int[] slotX, slotY;
	private boolean[] slotEnabled;
	/**
	 * Digit d is cut from a strip in backImage at x = offset + d * digitWidth; money and bet use
	 * digitShift on row rowOffset, hand totals use digitOffsetX on row scoreRowOffset.
	 */
	private int digitWidth, digitHeight;
	private int digitShift;
	private int rowOffset;
	private int digitOffsetX;
	private int scoreRowOffset;

	private static final int MAX_BET = 10;
	
	private String message;
	/**
	 * Approximate pixel width of message; above 128 the text scrolls, otherwise it rests at
	 * messageScroll 6.
	 */
	private int messageX;
	private int messageScroll;

	private RecordStorage store;
	public static final String MONEY_KEY = "money";
	/**
	 * Frames counted since showPlayerCard; drives the player deal animation.
	 */
	private int playerCardTimer = 0;

	private static final int FIRST_CARD_X = 50;
	private static final int SPLIT_HAND_X = 38;
	private static final int SECOND_HAND_X = 68;
	/**
	 * Volatile so a write from another thread is seen by the next update().
	 */
	public volatile boolean playerCardAnimating = false;
	public volatile boolean dealerCardAnimating = false;
	private int animPhase;
	private int animTick;
	private int cardWidth, cardHeight;
	private int handX, handY;
	private int dealerCardX, dealerCardY;
	private int playerCardFrame;
	private int dealerCardFrame;
	private static final int CARD_SPACING = 8;
	/**
	 * Code c is drawn from row (c - 1) / 13 and column (c - 1) % 13 of the card sheet; the first 0
	 * ends the hand and gives the index where the next card lands.
	 */
	private int[] playerCards = new int[13];
	private int playerCardIndex = 0;
	private int[] secondHandCards = new int[13];
	private int[] dealerCards = new int[13];
	private int secondHandIndex = 0;
	private int dealerCardIndex = 0;
	private int pendingPlayerCard;
	private int pendingDealerCard;
	private boolean roundStarted;
	/**
	 * While false the dealer's card at index 0 is drawn face down.
	 */
	private boolean dealingDone;
	private String userHandValue;
	private String userHandValue2;
	private String dealerHandValue;
	/**
	 * Set when hit starts a round and cleared by showResult; while set, hit does not charge a new
	 * bet and bets and the menu are blocked.
	 */
	private boolean roundLocked;
	private boolean resolved;
	private boolean betLocked;
	private boolean splitActive;
	/**
	 * True only while the split slide runs; splitActive stays true afterwards to keep two hands on
	 * screen.
	 */
	private boolean splitMode;
	private int splitOffset;
	/**
	 * When true, the next pending player card goes into secondHandCards.
	 */
	public boolean secondHandMode = false;
	private String moneyMessage;
	private boolean soundPlayed;
	private boolean blackjackFlag;

	/**
	 * Four 13-card rows of the card sheet, 22 pixels apart like cardHeight; CARD_BACK_X is the
	 * face-down image in row one.
	 */
	private static final int ROW_ONE_Y = 140;
	private static final int ROW_FOUR_Y = 206;
	private static final int ROW_TWO_Y = 162;
	private static final int ROW_THREE_Y = 184;
	private static final int CARD_BACK_X = 221;
	private static final int CARD_ROW_Y = 140;

	/**
	 * The engine is created last, after initSlots has allocated slotEnabled, since the enable
	 * setters it can reach index that array.
	 */
	public BlackjackGame() {
		initState();
		initSlots();
		engine = new BlackjackGame2(this);
	}

	private void initState() {
		cardWidth = 17;
		cardHeight = 22;
		digitWidth = 4;
		digitHeight = 6;
		digitShift = 0;
		rowOffset = 134;
		digitOffsetX = 40;
		scoreRowOffset = 128;
		moneyX = 23;
		moneyY = 120;
		betX = 72;
		betY = 120;
		dealerHandX = 10;
		dealerHandY = 10;
		userHandX = 10;
		userHandY = 35;
		// A stored "NO RECORD" reply means nothing was saved, so play starts at START_MONEY; if
		// storage throws, money keeps its current static value.
		try {
			store = new RecordStorage(MONEY_KEY);
			String loaded = store.readRecords();
			if(!loaded.equals("NO RECORD"))
				money = Integer.parseInt(loaded);
			else
				money = START_MONEY;
		} catch(Exception _e) {
		}
		message = "";
		messageX = 0;
		messageScroll = 6;
		handX = FIRST_CARD_X;
		handY = 43;
		dealerCardX = FIRST_CARD_X;
		dealerCardY = 13;
		for(int i = 0; i < playerCards.length; i++) {
			playerCards[i] = 0;
			secondHandCards[i] = 0;
			dealerCards[i] = 0;
		}
		betLocked = true;
		betAmount = BET_STEP;
		dealerHandValue = "";
		userHandValue = "";
		userHandValue2 = "";
	}

	/**
	 * Each button has a screen rectangle (slotX, slotY, slotWidth, slotHeight) and a highlight
	 * image at (slotImageOffsetX, slotImageOffsetY) in backImage.
	 */
	public void initSlots() {
		slotCount = 7;
		slotX = new int[slotCount];
		slotY = new int[slotCount];
		slotWidth = new int[slotCount];
		slotHeight = new int[slotCount];
		slotImageOffsetX = new int[slotCount];
		slotImageOffsetY = new int[slotCount];
		slotEnabled = new boolean[slotCount];

		// Defaults of 20 by 17 and image row 105 apply first; the assignments below override
		// single buttons.
		for(int i = 0; i < slotCount; i++) {
			slotEnabled[i] = true;
			slotImageOffsetY[i] = 105;
			slotWidth[i] = 20;
			slotHeight[i] = 17;
		}

		slotX[0] = 2;
		slotY[0] = 71;
		slotX[1] = 22;
		slotY[1] = 77;
		slotX[2] = 52;
		slotY[2] = 80;
		slotX[3] = 79;
		slotY[3] = 77;
		slotX[4] = 105;
		slotY[4] = 68;
		slotX[5] = 50;
		slotY[5] = 120;
		slotX[6] = 88;
		slotY[6] = 120;

		slotWidth[0] = 16;
		slotHeight[0] = 13;
		slotWidth[1] = 23;
		slotWidth[3] = 21;
		slotWidth[5] = 11;
		slotHeight[5] = 6;
		slotWidth[6] = 35;
		slotHeight[6] = 6;

		slotImageOffsetX[0] = 212;
		slotImageOffsetX[1] = 169;
		slotImageOffsetX[2] = 128;
		slotImageOffsetX[3] = 148;
		slotImageOffsetX[4] = 192;
		slotImageOffsetX[5] = 70;
		slotImageOffsetY[5] = 134;
		slotImageOffsetX[6] = 0;
		slotImageOffsetY[6] = 128;
	}

	// Splits the value into five right-aligned digits.
	private int[] toDigits(int n) {
		char[] chars = String.valueOf(n).toCharArray();
		int[] digits = new int[]{0, 0, 0, 0, 0};
		// For 357 the characters 7, 5, 3 fill positions 4, 3, 2, giving [0, 0, 3, 5, 7]; unfilled
		// leading positions stay 0.
		int pos = 4;
		for(int i = chars.length - 1; i >= 0; i--) {
			digits[pos] = Integer.parseInt(String.valueOf(chars[i]));
			pos--;
		}
		return digits;
	}

	/**
	 * Redraws the full frame each call and handles at most one button action, so it must run once
	 * per frame for the animations below to advance.
	 */
	public void update() {
		GameCanvas.backGraphics.setColor(161, 143, 120);
		GameCanvas.backGraphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		GameCanvas.backGraphics.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		GameCanvas.backGraphics.setColor(255, 255, 255);
		GameCanvas.backGraphics.drawImage(GameConfig.backImage, 0, 0, 20);

		// A disabled button is covered with the image band h pixels above its highlight; for slot
		// 2 that is the region at x 128, y 105 - 17 = 88.
		for(int i = 0; i < 5; i++) {
			if(!slotEnabled[i]) {
				int h = slotHeight[i];
				GameCanvas.backGraphics.setClip(slotX[i], slotY[i], slotWidth[i], h);
				// Raised after setClip, so slot 0 shifts its source 4 pixels further up while the
				// clip keeps the 13-pixel height.
				if(i == 0) h += 4;
				GameCanvas.backGraphics.drawImage(GameConfig.backImage, slotX[i] - slotImageOffsetX[i], slotY[i] - slotImageOffsetY[i] - h, 20);
			}
		}

		// Draws the highlight image into the button rectangle; for the bet button that is the
		// region at x 70, y 134.
		if(selectedSlot > -1) {
			GameCanvas.backGraphics.setClip(slotX[selectedSlot], slotY[selectedSlot], slotWidth[selectedSlot], slotHeight[selectedSlot]);
			GameCanvas.backGraphics.drawImage(GameConfig.backImage, slotX[selectedSlot] - slotImageOffsetX[selectedSlot], slotY[selectedSlot] - slotImageOffsetY[selectedSlot], 20);
		}

		int dir = 0;
		int dir2 = 0;
		// Bits 0x01 and 0x04 move the selection back, 0x02 and 0x08 forward; clearKeys stops one
		// press from acting on later frames.
		if((GameConfig.keyState & 0x01) > 0 || (GameConfig.keyState & 0x04) > 0) {
			GameConfig.clearKeys();
			dir = 1;
		}
		if((GameConfig.keyState & 0x02) > 0 || (GameConfig.keyState & 0x08) > 0) {
			GameConfig.clearKeys();
			dir2 = 1;
		}
		if(dir != 0) {
			selectedSlot--;
			if(selectedSlot < 0) selectedSlot = slotCount - 1;
			// Skips disabled buttons; no method here disables slots 0, 5 or 6, so the search
			// always ends.
			while(!slotEnabled[selectedSlot]) {
				selectedSlot--;
				if(selectedSlot < 0) selectedSlot = slotCount - 1;
			}
			if(GameConfig.soundClip != null && !muted)
				GameConfig.playSound(GameConfig.soundClip);
		}
		if(dir2 != 0) {
			selectedSlot++;
			if(selectedSlot >= slotCount) selectedSlot = 0;
			while(!slotEnabled[selectedSlot]) {
				selectedSlot++;
				if(selectedSlot >= slotCount) selectedSlot = 0;
			}
			if(GameConfig.soundClip != null && !muted)
				GameConfig.playSound(GameConfig.soundClip);
		}

		// The select bit fires the highlighted button whatever its enabled state; the early return
		// leaves bet, money, message and cards undrawn this frame.
		if((GameConfig.keyState & 0x10) > 0) {
			GameConfig.clearKeys();
			switch(selectedSlot) {
			case 0: hit(); break;
			case 1: stand(); break;
			case 2: split(); GameConfig.log("split"); break;
			case 3: doubleDown(); GameConfig.log("double"); break;
			case 4: insurance(); GameConfig.log("sigorta"); break;
			case 5: increaseBet(); break;
			case 6: openMenu(); break;
			}
			resetClip();
			return;
		}
		// Direct keys act only if their button is enabled, and the bet keys only while the bet
		// button is selected.
		if((GameConfig.keyState & 0x200) > 0) {
			GameConfig.clearKeys();
			openMenu();
		} else if((GameConfig.keyState & 0x400) > 0) {
			GameConfig.clearKeys();
			if(slotEnabled[0]) hit();
		} else if((GameConfig.keyState & 0x800) > 0) {
			GameConfig.clearKeys();
			if(slotEnabled[1]) stand();
		} else if((GameConfig.keyState & 0x1000) > 0) {
			GameConfig.clearKeys();
			if(slotEnabled[2]) split();
		} else if((GameConfig.keyState & 0x2000) > 0) {
			GameConfig.clearKeys();
			if(slotEnabled[3]) doubleDown();
		} else if((GameConfig.keyState & 0x4000) > 0) {
			GameConfig.clearKeys();
			if(slotEnabled[4]) insurance();
		} else if((GameConfig.keyState & 0x10000) > 0) {
			GameConfig.clearKeys();
			if(selectedSlot == 5) decreaseBet();
		} else if((GameConfig.keyState & 0x40000) > 0) {
			GameConfig.clearKeys();
			if(selectedSlot == 5) increaseBet();
		}

		GameCanvas.backGraphics.setClip(betX, betY, digitWidth, digitHeight);
		// A bet of 6 draws the strip at x 6 * 4 = 24; a bet of 10 draws a 1 and then a 0 from
		// strip x 0 four pixels to the right.
		if(betAmount < 10) {
			GameCanvas.backGraphics.drawImage(GameConfig.backImage, betX - (digitShift + (betAmount * digitWidth)), betY - rowOffset, 20);
		} else {
			GameCanvas.backGraphics.drawImage(GameConfig.backImage, betX - (digitShift + (1 * digitWidth)), betY - rowOffset, 20);
			GameCanvas.backGraphics.setClip(betX + 4, betY, digitWidth, digitHeight);
			GameCanvas.backGraphics.drawImage(GameConfig.backImage, betX + 4, betY - rowOffset, 20);
		}

		// Five digits spaced 4 pixels apart; 200 shows as 00200.
		int[] moneyDigits = toDigits(money);
		for(int i = 0; i < moneyDigits.length; i++) {
			GameCanvas.backGraphics.setClip(moneyX + i * digitWidth, moneyY, digitWidth, digitHeight);
			GameCanvas.backGraphics.drawImage(GameConfig.backImage, moneyX + i * digitWidth - (digitShift + (moneyDigits[i] * digitWidth)), moneyY - rowOffset, 20);
		}

		GameCanvas.backGraphics.setClip(6, 102, 118, 14);
		if(message.length() > 0) {
			// With messageX 170 the text moves left 3 pixels a frame from 6 until it passes -176,
			// then restarts from 128 at the right edge.
			if(messageScroll < -(messageX + 6))
				messageScroll = 128;
			if(messageX > 128)
				messageScroll -= 3;
			Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
			GameCanvas.backGraphics.setFont(f);
			GameCanvas.backGraphics.drawString(message, messageScroll, 104, 20);
		}

		// A character that is not a digit throws and is skipped, leaving a blank gap at its
		// position.
		for(int i = 0; i < dealerHandValue.length(); i++) {
			try {
				int d = Integer.parseInt(String.valueOf(dealerHandValue.charAt(i)));
				GameCanvas.backGraphics.setClip(dealerHandX + i * digitWidth, dealerHandY, digitWidth, digitHeight);
				GameCanvas.backGraphics.drawImage(GameConfig.backImage,
					dealerHandX + i * digitWidth - (digitOffsetX + (d * digitWidth)), dealerHandY - scoreRowOffset, 20);
			} catch(Exception _e) {
			}
		}

		// With a split the first total moves to x 5 and the second is drawn at x 17; onActivate
		// restores 10.
		if(splitActive)
			userHandX = 5;

		for(int i = 0; i < userHandValue.length(); i++) {
			try {
				int d = Integer.parseInt(String.valueOf(userHandValue.charAt(i)));
				GameCanvas.backGraphics.setClip(userHandX + i * digitWidth, userHandY, digitWidth, digitHeight);
				GameCanvas.backGraphics.drawImage(GameConfig.backImage,
					userHandX + i * digitWidth - (digitOffsetX + (d * digitWidth)), userHandY - scoreRowOffset, 20);
			} catch(Exception _e) {
			}
		}

		if(splitActive) {
			userHandX = 17;
			for(int i = 0; i < userHandValue2.length(); i++) {
				try {
					int d = Integer.parseInt(String.valueOf(userHandValue2.charAt(i)));
					GameCanvas.backGraphics.setClip(userHandX + i * digitWidth, userHandY, digitWidth, digitHeight);
					GameCanvas.backGraphics.drawImage(GameConfig.backImage,
						userHandX + i * digitWidth - (digitOffsetX + (d * digitWidth)), userHandY - scoreRowOffset, 20);
				} catch(Exception _e) {
				}
			}
		}

		// Besides drawing, this loop records the first free slot in dealerCardIndex, where the
		// pending dealer card will be stored.
		dealerCardX = FIRST_CARD_X;
		for(int i = 0; i < dealerCards.length; i++) {
			if(dealerCards[i] == 0) {
				dealerCardIndex = i;
				break;
			}
			if(dealingDone || i != 0) {
				GameCanvas.backGraphics.setClip(dealerCardX, dealerCardY, cardWidth, cardHeight);
				// Code 29 falls in 27..39, so row three at y 184 and column 2, shifting the sheet
				// by 2 * 17 = 34 pixels.
				if(dealerCards[i] < 14)
					GameCanvas.backGraphics.drawImage(GameConfig.backImage,
						dealerCardX - (dealerCards[i] - 1) * cardWidth, dealerCardY - ROW_ONE_Y, 20);
				else if(dealerCards[i] > 13 && dealerCards[i] < 27)
					GameCanvas.backGraphics.drawImage(GameConfig.backImage,
						dealerCardX - (dealerCards[i] - 14) * cardWidth, dealerCardY - ROW_TWO_Y, 20);
				else if(dealerCards[i] > 26 && dealerCards[i] < 40)
					GameCanvas.backGraphics.drawImage(GameConfig.backImage,
						dealerCardX - (dealerCards[i] - 27) * cardWidth, dealerCardY - ROW_THREE_Y, 20);
				else if(dealerCards[i] > 39 && dealerCards[i] < 53)
					GameCanvas.backGraphics.drawImage(GameConfig.backImage,
						dealerCardX - (dealerCards[i] - 40) * cardWidth, dealerCardY - ROW_FOUR_Y, 20);
				// Spacing 8 is less than cardWidth 17, so cards overlap and only the leftmost 8
				// pixels of earlier cards show.
				dealerCardX += CARD_SPACING;
			} else {
				// First card stays face down until dealing is done
				GameCanvas.backGraphics.setClip(dealerCardX, dealerCardY, cardWidth, cardHeight);
				GameCanvas.backGraphics.drawImage(GameConfig.backImage,
					dealerCardX - CARD_BACK_X, dealerCardY - ROW_ONE_Y, 20);
				dealerCardX += CARD_SPACING;
			}
		}

		// animPhase advances every second frame. While it is 2 dealerCardFrame starts counting, and
		// at 4 the animation ends. The sound plays once because only showDealerCard and
		// showPlayerCard clear soundPlayed.
		if(dealerCardAnimating) {
			if(!soundPlayed && !muted) {
				GameConfig.playSound(GameConfig.soundDeal);
				soundPlayed = true;
			}
			// Trace from animTick 0: frame 2 sets phase 1, frame 4 sets phase 2 and
			// dealerCardFrame goes to 1 and then 2 below; frame 5 takes it to 4 and stores the
			// card; frame 8 reaches phase 4.
			animTick++;
			if(animTick == 2) {
				animPhase++;
				animTick = 0;
			}
			if(animPhase == 2) dealerCardFrame++;
			else if(animPhase == 4) {
				dealerCardAnimating = false;
				animPhase = 0;
			}
		}

		// A face-down card is shown just after the last card. Once dealerCardFrame passes 3, the real
		// code is stored in the slot the loop recorded.
		if(dealerCardFrame > 0) {
			dealerCardFrame++;
			GameCanvas.backGraphics.setClip(dealerCardX, dealerCardY, cardWidth, cardHeight);
			GameCanvas.backGraphics.drawImage(GameConfig.backImage,
				dealerCardX - CARD_BACK_X, dealerCardY - ROW_ONE_Y, 20);
			if(dealerCardFrame > 3) {
				dealerCards[dealerCardIndex] = pendingDealerCard;
				dealerCardFrame = 0;
				pendingDealerCard = 0;
			}
		}

		// Reset every frame because the drawing loops leave handX just past the last card drawn.
		handX = FIRST_CARD_X;

		if(!splitMode) {
			if(splitActive) handX = SPLIT_HAND_X;
			for(int i = 0; i < playerCards.length; i++) {
				if(playerCards[i] == 0) {
					playerCardIndex = i;
					break;
				}
				GameCanvas.backGraphics.setClip(handX, handY, cardWidth, cardHeight);
				if(playerCards[i] < 14)
					GameCanvas.backGraphics.drawImage(GameConfig.backImage,
						handX - (playerCards[i] - 1) * cardWidth, handY - ROW_ONE_Y, 20);
				else if(playerCards[i] > 13 && playerCards[i] < 27)
					GameCanvas.backGraphics.drawImage(GameConfig.backImage,
						handX - (playerCards[i] - 14) * cardWidth, handY - ROW_TWO_Y, 20);
				else if(playerCards[i] > 26 && playerCards[i] < 40)
					GameCanvas.backGraphics.drawImage(GameConfig.backImage,
						handX - (playerCards[i] - 27) * cardWidth, handY - ROW_THREE_Y, 20);
				else if(playerCards[i] > 39 && playerCards[i] < 53)
					GameCanvas.backGraphics.drawImage(GameConfig.backImage,
						handX - (playerCards[i] - 40) * cardWidth, handY - ROW_FOUR_Y, 20);
				handX += CARD_SPACING;
			}

			// Also records secondHandIndex, the slot for the next card when secondHandMode is set.
			if(splitActive) {
				handX = SECOND_HAND_X;
				for(int i = 0; i < secondHandCards.length; i++) {
					if(secondHandCards[i] == 0) {
						secondHandIndex = i;
						break;
					}
					GameCanvas.backGraphics.setClip(handX, handY, cardWidth, cardHeight);
					if(secondHandCards[i] < 14)
						GameCanvas.backGraphics.drawImage(GameConfig.backImage,
							handX - (secondHandCards[i] - 1) * cardWidth, handY - ROW_ONE_Y, 20);
					else if(secondHandCards[i] > 13 && secondHandCards[i] < 27)
						GameCanvas.backGraphics.drawImage(GameConfig.backImage,
							handX - (secondHandCards[i] - 14) * cardWidth, handY - ROW_TWO_Y, 20);
					else if(secondHandCards[i] > 26 && secondHandCards[i] < 40)
						GameCanvas.backGraphics.drawImage(GameConfig.backImage,
							handX - (secondHandCards[i] - 27) * cardWidth, handY - ROW_THREE_Y, 20);
					else if(secondHandCards[i] > 39 && secondHandCards[i] < 53)
						GameCanvas.backGraphics.drawImage(GameConfig.backImage,
							handX - (secondHandCards[i] - 40) * cardWidth, handY - ROW_FOUR_Y, 20);
					handX += CARD_SPACING;
				}
				// Outside second-hand mode the incoming card is drawn at 46, right after the first
				// hand's card at 38, instead of after the second hand.
				if(!secondHandMode)
					handX = 46;
			}

			// The face-down card appears at frame 7 and the flag drops at frame 11. When
			// playerCardFrame passes 2, pendingPlayerCard goes into playerCards or secondHandCards,
			// as chosen by secondHandMode.
			if(playerCardAnimating) {
				if(!soundPlayed && !muted) {
					GameConfig.playSound(GameConfig.soundDeal);
					soundPlayed = true;
				}
				// Trace: at timer 7 playerCardFrame becomes 1 and the block below raises it to 2
				// and draws the back; at timer 8 it reaches 3 and the card is stored; timer 11
				// ends the flag.
				playerCardTimer++;
				if(playerCardTimer == 7) {
					playerCardFrame++;
				} else if(playerCardTimer == 11) {
					playerCardAnimating = false;
					playerCardTimer = 0;
				}
			}

			if(playerCardFrame > 0) {
				playerCardFrame++;
				GameCanvas.backGraphics.setClip(handX, handY, cardWidth, cardHeight);
				GameCanvas.backGraphics.drawImage(GameConfig.backImage,
					handX - CARD_BACK_X, handY - ROW_ONE_Y, 20);
				if(playerCardFrame > 2) {
					// Uses the index recorded by this frame's drawing loop, so the card fills the
					// first free slot of the chosen hand.
					if(!secondHandMode)
						playerCards[playerCardIndex] = pendingPlayerCard;
					else
						secondHandCards[secondHandIndex] = pendingPlayerCard;
					playerCardFrame = 0;
					pendingPlayerCard = 0;
				}
			}
		} else {
			// Split animation: the two cards slide apart
			int sx = handX - splitOffset;
			GameCanvas.backGraphics.setClip(sx, handY, cardWidth, cardHeight);
			if(playerCards[0] < 14)
				GameCanvas.backGraphics.drawImage(GameConfig.backImage,
					sx - (playerCards[0] - 1) * cardWidth, handY - ROW_ONE_Y, 20);
			else if(playerCards[0] > 13 && playerCards[0] < 27)
				GameCanvas.backGraphics.drawImage(GameConfig.backImage,
					sx - (playerCards[0] - 14) * cardWidth, handY - ROW_TWO_Y, 20);
			else if(playerCards[0] > 26 && playerCards[0] < 40)
				GameCanvas.backGraphics.drawImage(GameConfig.backImage,
					sx - (playerCards[0] - 27) * cardWidth, handY - ROW_THREE_Y, 20);
			else if(playerCards[0] > 39 && playerCards[0] < 53)
				GameCanvas.backGraphics.drawImage(GameConfig.backImage,
					sx - (playerCards[0] - 40) * cardWidth, handY - ROW_FOUR_Y, 20);

			int sx2 = handX + splitOffset + CARD_SPACING;
			GameCanvas.backGraphics.setClip(sx2, handY, cardWidth, cardHeight);
			if(playerCards[1] < 14)
				GameCanvas.backGraphics.drawImage(GameConfig.backImage,
					sx2 - (playerCards[1] - 1) * cardWidth, handY - ROW_ONE_Y, 20);
			else if(playerCards[1] > 13 && playerCards[1] < 27)
				GameCanvas.backGraphics.drawImage(GameConfig.backImage,
					sx2 - (playerCards[1] - 14) * cardWidth, handY - ROW_TWO_Y, 20);
			else if(playerCards[1] > 26 && playerCards[1] < 40)
				GameCanvas.backGraphics.drawImage(GameConfig.backImage,
					sx2 - (playerCards[1] - 27) * cardWidth, handY - ROW_THREE_Y, 20);
			else if(playerCards[1] > 39 && playerCards[1] < 53)
				GameCanvas.backGraphics.drawImage(GameConfig.backImage,
					sx2 - (playerCards[1] - 40) * cardWidth, handY - ROW_FOUR_Y, 20);

			splitOffset += 3;
			// The equality test needs splitOffset to start at a multiple of 3, which onActivate's
			// reset to 0 gives; afterwards the hands are drawn from 38 and 68.
			if(splitOffset == 12) {
				splitMode = false;
				secondHandCards[0] = playerCards[1];
				playerCards[1] = 0;
				playerCardIndex = 1;
				secondHandIndex = 1;
			}
		}

		GameConfig.collectGarbage();
	}

	/**
	 * Outside a locked round the bet is charged first, adding START_MONEY when money is short
	 * (money 1, bet 4 gives 201 - 4 = 197), and the table is cleared before the hit command goes
	 * out.
	 */
	private void hit() {
		DeviceControl.setLights(0, 99);
		if(!roundLocked) {
			if(money < betAmount)
				addMoney(START_MONEY);
			addMoney(-betAmount);
			onActivate(false);
		}
		engine.setCommand(String.valueOf(BlackjackGame2.ACTION_HIT));
	}

	/**
	 * Ignored once the engine reports roundOver.
	 */
	private void stand() {
		if(!engine.roundOver)
			engine.setCommand(String.valueOf(BlackjackGame2.ACTION_STAND));
	}

	/**
	 * Charges one more bet with the same top-up as hit before sending the command.
	 */
	private void insurance() {
		if(money < betAmount)
			addMoney(START_MONEY);
		addMoney(-betAmount);
		engine.setCommand(String.valueOf(BlackjackGame2.ACTION_INSURANCE));
	}

	private void doubleDown() {
		if(money < betAmount)
			addMoney(START_MONEY);
		addMoney(-betAmount);
		engine.setCommand(String.valueOf(BlackjackGame2.ACTION_DOUBLE));
	}

	/**
	 * Moves the selection to hit, sets a short non-scrolling message, charges a second bet and
	 * starts the slide that update finishes.
	 */
	private void split() {
		selectedSlot = 0;
		message = "Eli b\u00F6ld\u00FCn\u00FCz";
		messageX = 50;
		messageScroll = 6;
		if(money < betAmount)
			addMoney(START_MONEY);
		addMoney(-betAmount);
		splitActive = true;
		splitMode = true;
		engine.setCommand(String.valueOf(BlackjackGame2.ACTION_SPLIT));
	}

	/**
	 * The card stays pending until update has run the animation; the clear soundPlayed flag lets
	 * the deal sound play once.
	 */
	public void showPlayerCard(int pendingPlayerCard) {
		playerCardAnimating = true;
		soundPlayed = false;
		this.pendingPlayerCard = pendingPlayerCard;
	}

	/**
	 * Starts the animation that shows a face-down card after the last card at dealerCardY and then
	 * stores pendingDealerCard in its place.
	 */
	public void showDealerCard(int pendingDealerCard) {
		dealerCardAnimating = true;
		soundPlayed = false;
		this.pendingDealerCard = pendingDealerCard;
	}

	public void setStandEnabled(boolean enabled) {
		slotEnabled[1] = enabled;
	}

	public void setSplitEnabled(boolean enabled) {
		slotEnabled[2] = enabled;
	}

	public void setDoubleEnabled(boolean enabled) {
		slotEnabled[3] = enabled;
	}

	public void setInsuranceEnabled(boolean enabled) {
		slotEnabled[4] = enabled;
	}

	public void setDealingDone(boolean b) {
		dealingDone = b;
	}

	public void setBetLocked(boolean b) {
		betLocked = b;
	}

	public void setSecondHandMode(boolean b) {
		secondHandMode = b;
	}

	/**
	 * Clears both hands, totals, animations and split state; keepLocked true leaves roundLocked as
	 * it is. soundPlayed is set so no deal sound plays before the next showPlayerCard or
	 * showDealerCard.
	 */
	public void onActivate(boolean keepLocked) {
		message = "";
		messageX = 0;
		messageScroll = 6;
		playerCardTimer = 0;
		playerCardAnimating = false;
		dealerCardAnimating = false;
		playerCardFrame = 0;
		dealerCardFrame = 0;
		playerCardIndex = 0;
		secondHandIndex = 0;
		dealerCardIndex = 0;
		handX = FIRST_CARD_X;
		dealerCardX = FIRST_CARD_X;
		splitOffset = 0;
		for(int i = 0; i < playerCards.length; i++) {
			playerCards[i] = 0;
			secondHandCards[i] = 0;
			dealerCards[i] = 0;
		}
		resolved = false;
		if(!keepLocked) roundLocked = true;
		pendingPlayerCard = 0;
		pendingDealerCard = 0;
		betLocked = true;
		animTick = 0;
		roundStarted = true;
		dealingDone = false;
		userHandValue = "";
		userHandValue2 = "";
		dealerHandValue = "";
		splitActive = false;
		splitMode = false;
		secondHandMode = false;
		moneyMessage = "";
		soundPlayed = true;
		blackjackFlag = false;
		userHandX = 10;
	}

	/**
	 * moneyMessage is set before showResult so the result text can quote the amount; each change
	 * is saved at once.
	 */
	public void addMoney(int amount) {
		money += amount;
		moneyMessage = String.valueOf(amount);
		if(amount > 0) showResult();
		GameConfig.log("m_strKazanc >> " + moneyMessage);
		saveMoney();
	}

	public void setUserHand(String hand) {
		userHandValue = hand;
		GameConfig.log("user hand val >> " + hand);
	}

	public void setUserHand2(String hand) {
		userHandValue2 = hand;
		GameConfig.log("user hand val2 >> " + hand);
	}

	public void setDealerHand(String hand) {
		dealerHandValue = hand;
		GameConfig.log("kasa hand val >> " + hand);
	}

	public void setBlackjack(boolean b) {
		blackjackFlag = b;
	}

	/**
	 * Acts only when the engine reports roundOver: it unlocks the round, selects hit and disables
	 * buttons 1 to 4 until the engine enables them again.
	 */
	public void showResult() {
		if(engine.roundOver) {
			roundLocked = false;
			selectedSlot = 0;
			setDoubleEnabled(false);
			setInsuranceEnabled(false);
			setSplitEnabled(false);
			setStandEnabled(false);
			// For result -1 the totals are parsed to choose the over-21 text; after a split that
			// text needs both hands above 21.
			if(engine.result == -1) {
				if(!splitActive) {
					if(Integer.parseInt(userHandValue) > 21) {
						message = "Eliniz " + userHandValue + " U\u00E7tunuz! Casino kazand\u0131!";
						messageX = 170;
						messageScroll = 6;
					} else {
						message = "Eliniz " + userHandValue + " Casinonun " + dealerHandValue + " Casino kazand\u0131...";
						messageX = 180;
						messageScroll = 6;
					}
				} else if(Integer.parseInt(userHandValue) > 21 && Integer.parseInt(userHandValue2) > 21) {
					message = "Eliniz " + userHandValue + "/" + userHandValue2 + " U\u00E7tunuz! Casino kazand\u0131!";
					messageX = 170;
					messageScroll = 6;
				} else {
					message = "Eliniz " + userHandValue + "/" + userHandValue2 + " Casinonun " + dealerHandValue + " Casino kazand\u0131...";
					messageX = 180;
					messageScroll = 6;
				}
			} else if(engine.result == 1) {
				// blackjackFlag, set through setBlackjack and cleared by onActivate, picks the
				// blackjack text for result 1.
				if(blackjackFlag) {
					message = "Blackjack!!!  Kazand\u0131n\u0131z!  (+" + moneyMessage + ")";
					messageX = 50;
					messageScroll = 6;
				} else {
					message = "Eliniz " + userHandValue + " kazand\u0131n\u0131z!  (+" + moneyMessage + ")";
					messageX = 50;
					messageScroll = 6;
				}
			} else if(engine.result == 0) {
				message = "Berabere! (+" + moneyMessage + ")";
				messageX = 50;
				messageScroll = 6;
			}
		}
	}

	/**
	 * Opens a new RecordStorage on every save and ignores any failure, so money in memory can
	 * differ from the stored value.
	 */
	private void saveMoney() {
		try {
			store = new RecordStorage(MONEY_KEY);
			store.writeRecord(String.valueOf(money));
		} catch(Exception _e) {
		}
	}

	private void increaseBet() {
		if(!roundLocked) {
			// Steps 2, 4, 6, 8, 10 and wraps from 12 back to 2; the engine gets the new bet as
			// "60|" followed by the amount.
			betAmount += BET_STEP;
			if(betAmount > MAX_BET)
				betAmount = BET_STEP;
			engine.setCommand("60|" + betAmount);
		}
	}

	private void decreaseBet() {
		if(!roundLocked) {
			// Steps down by 2 and wraps from 0 to 10.
			betAmount -= BET_STEP;
			if(betAmount == 0)
				betAmount = MAX_BET;
			engine.setCommand("60|" + betAmount);
		}
	}

	private void openMenu() {
		// Saves money before leaving, and only outside a locked round.
		if(!roundLocked) {
			saveMoney();
			GameConfig.collectGarbage();
			message = "";
			messageX = 0;
			messageScroll = 6;
			GameConfig.midlet.handleMenuSelect(null, "kasa.SelectMenu", -1);
		}
	}
}
