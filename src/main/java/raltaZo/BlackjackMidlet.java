/*
 * Entry point that loads shared images and sounds into GameConfig once, shows a splash on first
 * start, then a main menu. Menu and help list selections and the help form's commands all arrive
 * in commandAction, which turns them into string events for handleMenuSelect. Starting play builds
 * one BlackjackGame screen and GameCanvas and reuses both on later starts, so the game state
 * survives visits to the menu. The sound item flips the static BlackjackGame.muted flag, and help
 * topics fill a Form chosen by index. Static fields share the display, canvas and current screen
 * with other classes.
 */
package raltaZo;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

public class BlackjackMidlet extends MIDlet implements CommandListener {

    public BlackjackMidlet() {
        // Registers itself in GameConfig before any other setup and starts with sound on.
        GameConfig.midlet = this;
        BlackjackGame.muted = false;
    }

    /**
     * Runs on first start and on every resume.
     */
    public void startApp() {
        loadResources();
        display = Display.getDisplay(this);
        // Only the first start shows the splash; after a pause the screen that was on stays.
        if (display.getCurrent() == null) {
            display.setCurrent(new SplashScreen("splash"));
        }
        try {
            // Requests a collection, and any exception from it is ignored.
            System.gc();
        } catch (Exception ex) {
        }
    }

    private void loadResources() {
        // Each null check keeps a resume from reloading a resource.
        if (GameConfig.backImage == null) {
            GameConfig.backImage = GameConfig.loadImage("/raltaZo/res/bj.png");
        }
        if (GameConfig.soundClip == null) {
            GameConfig.soundClip = GameConfig.loadSound("/raltaZo/res/buttonsound.wav", 25);
        }
        if (GameConfig.soundDeal == null) {
            GameConfig.soundDeal = GameConfig.loadSound("/raltaZo/res/deal.wav", 25);
        }
    }

    private void showMainMenu() {
        // Item positions 0 start, 1 sound, 2 help, 3 exit must match the cases in
        // handleMenuSelect.
        mainMenu = new List("Blackjack Vegas", List.IMPLICIT);
        mainMenu.append("Ba\u015fla", null);
        // The sound label reflects the muted state at the moment the menu is built.
        if (BlackjackGame.muted) {
            mainMenu.append("Ses (Kapal\u0131)", null);
        } else {
            mainMenu.append("Ses (A\u00e7\u0131k)", null);
        }
        mainMenu.append("Yard\u0131m", null);
        mainMenu.append("\u00c7\u0131k\u0131\u015f", null);
        mainMenu.setCommandListener(this);
        display.setCurrent(mainMenu);
    }

    private void showHelpMenu() {
        // Item order 0 to 2 matches the topic cases in showHelpTopic.
        helpMenu = new List("Yard\u0131m", List.IMPLICIT);
        helpMenu.append("Oyunun amac\u0131 nedir?", null);
        helpMenu.append("Nas\u0131l oynan\u0131r?", null);
        helpMenu.append("Oyunun kurallar\u0131 nedir?", null);
        // Commands are rebuilt on every call, and commandAction compares by identity against the
        // latest ones.
        menuCommand = new Command("Menu", Command.BACK, 0);
        helpMenu.addCommand(menuCommand);
        helpMenu.setCommandListener(this);
        display.setCurrent(helpMenu);
    }

    private void showHelpTopic() {
        // A new form is built each time, so text from an earlier topic never stays.
        helpForm = new Form("");
        // Both commands share type and differ in priority.
        menuItemCommand = new Command("Menu", Command.SCREEN, 0);
        backCommand = new Command("Geri", Command.SCREEN, 1);
        helpForm.addCommand(menuItemCommand);
        helpForm.addCommand(backCommand);
        helpForm.setCommandListener(this);
        // helpTopic comes from the help list index; any other value leaves the form empty.
        switch (helpTopic) {
            case 0:
                showObjective();
                break;

            case 1:
                showHowToPlay();
                break;

            case 2:
                showRules();
                break;
        }
        display.setCurrent(helpForm);
    }

    private void showObjective() {
        helpForm.setTitle("Oyunun Amaci");
        helpForm.append(new StringItem("",
                "Oyunun amac\u0131 Casinonun elini kurallar dahilinde ge\u00e7erek kazanmakt\u0131r."));
    }

    private void showHowToPlay() {
        helpForm.setTitle("Nas\u0131l Oynan\u0131r");
        helpForm.append(new StringItem("",
                "Oyun [joystick] veya [4] Sol, [6] Sa\u011f, [2] Yukar\u0131 ve [8] A\u015fa\u011f\u0131 tu\u015flar\u0131 ile oynan\u0131r. [5] tu\u015fu ile se\u00e7im yapabilir ve [0] tu\u015fu ile se\u00e7eneklere ge\u00e7ebilirsiniz."));
    }

    private void showRules() {
        helpForm.setTitle("Kurallar");
        helpForm.append(new StringItem("",
                "E\u011fer \u00e7ekilen ilk iki ka\u011f\u0131t bir as ve bir 10 de\u011feri ka\u011f\u0131tsa, bu oyuncu Blackjack yapm\u0131\u015ft\u0131r, Casinonun elinde de Blackjack olmamas\u0131 durumunda ortaya s\u00fcrd\u00fc\u011f\u00fc paran\u0131n bir bu\u00e7uk kat\u0131n\u0131 (2\u2019ye 3) kazan\u0131r. Blackjack yapamam\u0131\u015f bir oyuncu 21 say\u0131s\u0131n\u0131 a\u015fmadan 21\u2019i veya 21\u2019e en yak\u0131n toplam say\u0131y\u0131 elde etmek \u00fczere ka\u011f\u0131t \u00e7ekmeye devam edebilir, Blackjack sadece el a\u00e7\u0131ld\u0131\u011f\u0131nda yap\u0131labilir. Oyuncu 21 say\u0131s\u0131n\u0131 a\u015fmas\u0131 durumunda \"batm\u0131\u015ft\u0131r\" ve ortaya s\u00fcrd\u00fc\u011f\u00fc paray\u0131 kaybeder. Oyunda 10\u2019lular, Valeler, Papazlar ve K\u0131zlar\u0131n hepsi 10 puan say\u0131l\u0131r. Aslar oyuncunun iste\u011fi do\u011frultusunda, 1 veya 11 say\u0131l\u0131r. 2-9\u2019lu aras\u0131ndaki di\u011fer t\u00fcm ka\u011f\u0131tlar kendi de\u011ferleri kadar puan eder."));
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean flag) {
    }

    /**
     * Exceptions during shutdown are swallowed.
     */
    public void exitApp() {
        try {
            destroyApp(true);
            notifyDestroyed();
        } catch (Exception ex) {
        }
    }

    /**
     * Dispatches on the event name; i is a list index for list events and -1 for command-driven
     * ones.
     */
    public void handleMenuSelect(Screen screen, String s, int i) {
        if (s.equals("mainMenu.Selected")) {
            switch (i) {
                case 0:
                    GameConfig.collectGarbage();
                    // The game screen and canvas are created once; later starts call
                    // onActivate(true) and point GameCanvas.game back at the kept screen.
                    if (currentScreen == null) {
                        currentScreen = new BlackjackGame();
                    }
                    if (gameCanvas == null) {
                        gameCanvas = new GameCanvas(currentScreen);
                    } else {
                        currentScreen.onActivate(true);
                        GameCanvas.game = currentScreen;
                    }
                    display.setCurrent(gameCanvas);
                    break;

                case 2:
                    showHelpMenu();
                    break;

                case 1:
                    // Flips muted; commandAction has already relabelled the item.
                    if (!BlackjackGame.muted) {
                        BlackjackGame.muted = true;
                    } else {
                        BlackjackGame.muted = false;
                    }
                    break;

                case 3:
                    exitApp();
                    break;
            }
        } else if (s.equals("splash.End")) {
            showMainMenu();
            GameConfig.collectGarbage();
        } else if (s.equals("kasa.SelectMenu")) {
            GameConfig.collectGarbage();
            showMainMenu();
        } else if (s.equals("help.Select")) {
            GameConfig.collectGarbage();
            helpTopic = i;
            showHelpTopic();
        }
    }

    public void commandAction(Command command, Displayable displayable) {
        if (command == menuItemCommand) {
            handleMenuSelect(null, "kasa.SelectMenu", -1);
        } else if (command == backCommand) {
            showHelpMenu();
        } else if (command == menuCommand) {
            handleMenuSelect(null, "kasa.SelectMenu", -1);
        } else if (displayable instanceof List) {
            List list = (List) displayable;
            if (list == mainMenu) {
                int i = list.getSelectedIndex();
                // The label is set from the state before the toggle, so it shows what muted will
                // be once handleMenuSelect flips it.
                if (i == 1) {
                    if (BlackjackGame.muted) {
                        mainMenu.set(1, "Ses (A\u00e7\u0131k)", null);
                    } else {
                        mainMenu.set(1, "Ses (Kapal\u0131)", null);
                    }
                }
                handleMenuSelect(null, "mainMenu.Selected", i);
            } else if (list == helpMenu) {
                handleMenuSelect(null, "help.Select", list.getSelectedIndex());
            }
        }
    }

    /**
     * Created on the first start and reused afterward.
     */
    public static GameCanvas gameCanvas;
    public static Display display;
    /**
     * Holds the BlackjackGame once play has started, and is null until then.
     */
    public static Screen currentScreen;
    private List mainMenu;
    private List helpMenu;
    private Command menuCommand;
    private Form helpForm;
    private Command menuItemCommand;
    private Command backCommand;
    /**
     * Index chosen in the help list, read by showHelpTopic.
     */
    private int helpTopic;
}
