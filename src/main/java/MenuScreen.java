/*
 * Drives a 240x320 menu system for a space strategy game. showScreen rebuilds the scroll list for
 * one numbered screen out of labels, text blocks and grids, and gives every selectable item and
 * both soft keys an (action, argument) pair. activate carries out those pairs in one of three
 * ways: it jumps to another screen, runs a game command after a check that may divert to a status
 * screen, or starts an SMS request whose result comes back through onSmsSent or onSmsFailed.
 * startTransition and tick delay an activation by one tick and hold the list idle while a request
 * is pending. Static sprites, loaded once, are shared by the frame, scrollbar, soft-key and
 * planet-stats painters.
 */
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

/**
 * Implements SmsListener so that this screen can be passed to Launcher.launch; the pendingScreen
 * value chosen before each launch decides which branch of onSmsSent or onSmsFailed runs.
 */
public final class MenuScreen extends ScrollList implements SmsListener
{
    /**
     * Owning application object, used for sound settings, starting play, exiting and the SMS
     * record store (addRecord, findSmsIndex, getRecordFlag, clearRecord).
     */
    private Game game;
    // screen to show once the pending SMS request completes or fails
    private int pendingScreen;
    /**
     * Image paths loaded in this order into sprites, so every numeric sprites index in this class
     * refers to the entry at the same position here; reordering the array changes which picture
     * each painter and layout calculation uses.
     */
    private static final String[] imageFiles;
    /**
     * Static and loaded only while null, so the first MenuScreen reads the files and later
     * instances reuse the same images; it is public, so other classes can read the icons too.
     */
    public static SpriteImage[] sprites;
    /**
     * Full-screen picture for layout 0; setLayout loads it on first need and releaseResources
     * drops it again.
     */
    private Image background;
    /**
     * Layout passed to the last setLayout call (0, 1 or 2); clearBackground switches on it to
     * choose what to paint behind the list.
     */
    private int currentLayout;
    /**
     * Total width of sprites 15 and 16, the left and right edge pieces of paintFrame; it is passed
     * to every GridLayout built on the detail screens.
     */
    private static int sideBorderWidth;
    /**
     * Single shared slot for the clip rectangle; each saveClip overwrites it, so saves cannot be
     * nested and restoreClip returns to the most recent one.
     */
    private static int savedClipX;
    private static int savedClipY;
    private static int savedClipWidth;
    private static int savedClipHeight;
    /**
     * Gap from the screen's left edge to the list area, equal to the width of sprite 10, the
     * bottom-left corner piece.
     */
    private static int leftInset;
    /**
     * Gap from the top of the screen to the list area, equal to the height of sprite 19.
     */
    private static int topInset;
    /**
     * Width left for the list once both side insets are removed; set once in the constructor.
     */
    private static int menuWidth;
    /**
     * Height left for the list once the top inset and the height of the left soft-key image are
     * removed.
     */
    private static int menuHeight;
    /**
     * Space kept above the list in layout 2 for paintPlanetStats: the height of sprite 0 plus
     * three small-font lines.
     */
    private static int headerHeight;
    /**
     * Screen that the right soft key of screen 21 returns to. Screen 20 sets it to 20 for an
     * active star and screen 23 sets it to 23; the constructor resets it to 0.
     */
    private static int backTarget;
    /**
     * Message returned by the last check in activate; a non-null value blocks the action, and
     * screen 44 shows it.
     */
    private String statusText;
    /**
     * Cleared before every check in activate. When it is true, screen 44 also gets a left soft key
     * that leads to screen 49.
     */
    public static boolean messageVisible;
    /**
     * Time of the last SMS request in milliseconds. It is kept together with requestChecksum and
     * requestIndex so that onSmsSent can hand all three to game.addRecord.
     */
    private long requestTime;
    /**
     * Checksum computed by Crc32.crc32 over the bytes of the request stamp; it is sent in the
     * message and stored on success.
     */
    private int requestChecksum;
    /**
     * Value stored with a successful request: the package's height field for sharedA, the same
     * field negated for sharedB in onSmsSent, and 0 for sharedC requests.
     */
    private int requestIndex;
    
    /**
     * Passes screen id 73 to the superclass. The bounds start as the whole screen and are narrowed
     * by the first setLayout call.
     */
    public MenuScreen(final Game game, final GameScreen container) {
        super(container, 73);
        this.game = game;
        this.setBounds(0, 0, 240, 320);
        this.currentLayout = 0;
        MenuScreen.backTarget = 0;
        MenuScreen.messageVisible = false;
        this.statusText = null;
        // The null guard means only the first MenuScreen reads the image files. The path prefix is
        // set before any loadSafe call so that every entry is resolved with it.
        if (MenuScreen.sprites == null) {
            SpriteImage.pathPrefix = "/gui";
            MenuScreen.sprites = new SpriteImage[MenuScreen.imageFiles.length];
            for (int i = 0; i < MenuScreen.sprites.length; ++i) {
                MenuScreen.sprites[i] = SpriteImage.loadSafe(MenuScreen.imageFiles[i]);
            }
        }
        // Recomputed on every construction; an edge piece that is missing adds nothing to the
        // width.
        MenuScreen.sideBorderWidth = 0;
        if (MenuScreen.sprites[16] != null) {
            MenuScreen.sideBorderWidth += MenuScreen.sprites[16].fullWidth;
        }
        if (MenuScreen.sprites[15] != null) {
            MenuScreen.sideBorderWidth += MenuScreen.sprites[15].fullWidth;
        }
        // The selection images for all ButtonLabel instances are static, so this sets them for
        // every button built afterwards.
        ButtonLabel.baseImage = MenuScreen.sprites[4];
        ButtonLabel.highlightImage = MenuScreen.sprites[5];
        // Sprites 10, 19, 14, 6 and 0 are used here without a null check, so those images must
        // load or construction stops with a NullPointerException.
        MenuScreen.leftInset = MenuScreen.sprites[10].fullWidth;
        MenuScreen.topInset = MenuScreen.sprites[19].fullHeight;
        // Example: if sprites 10 and 14 are each 12 pixels wide, menuWidth is 240 - 12 - 12 = 216.
        // menuHeight subtracts the top-corner height and the left soft-key height from 320 in the
        // same way.
        MenuScreen.menuWidth = 240 - MenuScreen.leftInset - MenuScreen.sprites[14].fullWidth;
        MenuScreen.menuHeight = 320 - MenuScreen.topInset - MenuScreen.sprites[6].fullHeight;
        // Matches paintPlanetStats, which draws a row of icons and then text lines placed at
        // small-font-line intervals below them.
        MenuScreen.headerHeight = MenuScreen.sprites[0].fullHeight + Game.heightOf(Game.smallFont) * 3;
    }
    
    /**
     * Drops only the background image. setLayout reloads it the next time layout 0 is used, and
     * until then clearBackground draws the frame instead.
     */
    public final void releaseResources() {
        this.background = null;
        // Requests collection right away so the memory the image held can be reused before the
        // next screen is built.
        System.gc();
    }
    
    /**
     * Sets bounds for the layout, lays the items out again and then records both values. mode goes
     * to the superclass field, and layout decides what clearBackground paints. showScreen calls
     * this before adding items, which are wrapped to innerWidth or width.
     */
    private void setLayout(final int mode, final int layout) {
        switch (layout) {
            case 0: {
                // A failed load is logged and not rethrown. background stays null, so
                // clearBackground falls back to paintFrame.
                try {
                    if (this.background == null) {
                        this.background = Image.createImage("/menu.png");
                    }
                }
                catch (Exception e) {
                    DebugLog.log(new StringBuffer().append("GUI::setBack - error loading background = ").append(e).toString());
                }
                // Layouts 0 and 1 use the same list area; they differ only in how clearBackground
                // paints behind it.
                this.setBounds(MenuScreen.leftInset, MenuScreen.topInset, MenuScreen.menuWidth, MenuScreen.menuHeight);
                break;
            }
            case 1: {
                this.setBounds(MenuScreen.leftInset, MenuScreen.topInset, MenuScreen.menuWidth, MenuScreen.menuHeight);
                break;
            }
            case 2: {
                // leave room for the planet stats header
                this.setBounds(MenuScreen.leftInset, MenuScreen.topInset + MenuScreen.headerHeight, MenuScreen.menuWidth, MenuScreen.menuHeight - MenuScreen.headerHeight);
                break;
            }
        }
        // Items are laid out again against the bounds just set, before the new layout and mode are
        // stored.
        this.layoutItems();
        this.currentLayout = layout;
        this.mode = mode;
    }
    
    /**
     * Rebuilds the list for one screen id. arg carries data specific to that screen: a string
     * index, a return screen, a packed building slot or an amount. Each item added with
     * addWithHints carries an (action, arg) pair that activate runs when the item is chosen.
     * setHint with 0 or 1 sets the left or right soft key, which drawHints paints at the
     * bottom-left and bottom-right. Action 0 with a screen id is a plain jump.
     */
    public final void showScreen(final int screen, final int arg) {
        this.currentScreen = screen;
        // Reset on every rebuild so that a setting from an earlier screen does not carry over.
        this.scrollbarHidden = false;
        switch (this.currentScreen) {
            // Main menu. The left key's action 1 runs the pair stored with whichever item is
            // highlighted.
            case 0: {
                this.setLayout(0, 0);
                // The offer entry appears only when both message 0 (the address launched by action
                // 24) and message 1 (its label) are non-empty; refreshMenu uses the same test to
                // skip past it.
                if (MessageTable.messages[1] != null && MessageTable.messages[1].length() > 0 && MessageTable.messages[0] != null && MessageTable.messages[0].length() > 0) {
                    // When PlatformUtil.isEnabled returns true the entry launches the address
                    // directly through action 24; otherwise it opens screen 34, which shows the
                    // text only.
                    if (PlatformUtil.isEnabled()) {
                        this.addWithHints(new ButtonLabel(MessageTable.messages[1], Game.font, 8355711), 24, -1);
                    }
                    else {
                        this.addWithHints(new ButtonLabel(MessageTable.messages[1], Game.font, 8355711), 0, 34);
                    }
                }
                // Opens screen 15, the new-or-continue menu.
                this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[26], Game.font, 8355711), 0, 15);
                // Shown only when vibration is enabled and lives are below the first sharedC
                // package's height. That height is also the value a redeemed lives code restores
                // (activate case 38 with arg 66).
                if (Game.vibrationEnabled && Game.lives < ResourceInfo.sharedC[0].height) {
                    this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[80], Game.font, 8355711), 0, 66);
                }
                // Opens screen 53, the best-times list.
                this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[24], Game.font, 8355711), 0, 53);
                this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[2], Game.font, 8355711), 0, 1);
                this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[3], Game.font, 8355711), 0, 2);
                this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[4], Game.font, 8355711), 0, 3);
                // The site entry works like the offer entry: it launches Game.siteUrl through
                // action 10 or, without PlatformUtil support, opens screen 11, which prints the
                // address.
                if (Game.siteUrl != null) {
                    if (PlatformUtil.isEnabled()) {
                        this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[52], Game.font, 8355711), 10, -1);
                    }
                    else {
                        this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[52], Game.font, 8355711), 0, 11);
                    }
                }
                this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[5], Game.font, 8355711), 0, 4);
                // The left key activates the highlighted item. The right key, labelled strings[5],
                // jumps to screen 4, the exit confirmation whose left key runs action 2.
                this.setHint(0, ResourceStringLoader.strings[8], 1, -1);
                this.setHint(1, ResourceStringLoader.strings[5], 0, 4);
                break;
            }
            // Sound screen. The single entry's label shows the current state; activate case 3
            // toggles it, saves it and calls showScreen(1) again so the label is rebuilt.
            case 1: {
                this.setLayout(0, 0);
                final String label = new StringBuffer().append(ResourceStringLoader.strings[21]).append(" ").append(this.game.soundOn ? ResourceStringLoader.strings[22] : ResourceStringLoader.strings[23]).toString();
                this.addAt(new ButtonLabel(label, Game.font, 8355711), 3);
                this.setHint(0, ResourceStringLoader.strings[19], 1, -1);
                this.setHint(1, ResourceStringLoader.strings[17], 0, 0);
                break;
            }
            // Every entry uses action 8, which opens screen 41 with the argument. A positive
            // argument there selects strings[arg] and a negative one selects messages[-arg], so -5
            // shows MessageTable.messages[5].
            case 2: {
                this.setLayout(0, 0);
                this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[85], Game.font, 8355711), 8, 89);
                this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[86], Game.font, 8355711), 8, 88);
                this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[87], Game.font, 8355711), 8, -5);
                this.setHint(0, ResourceStringLoader.strings[8], 1, -1);
                this.setHint(1, ResourceStringLoader.strings[17], 0, 0);
                break;
            }
            // Screens 3 and 4 wrap to innerWidth, while screens 5 to 10 below wrap to the full
            // width.
            case 3: {
                this.setLayout(1, 0);
                this.add(new TextBlock(TextWrapper.wrapText(ResourceStringLoader.strings[15], Game.font, this.innerWidth), Game.font, 8355711));
                this.setHint(1, ResourceStringLoader.strings[17], 0, 0);
                break;
            }
            // Exit confirmation: the left key runs action 2 (game.exitApp) and the right key
            // returns to screen 0.
            case 4: {
                this.setLayout(1, 0);
                this.add(new TextBlock(TextWrapper.wrapText(ResourceStringLoader.strings[6], Game.font, this.innerWidth), Game.font, 8355711));
                this.setHint(0, ResourceStringLoader.strings[9], 2, -1);
                this.setHint(1, ResourceStringLoader.strings[10], 0, 0);
                break;
            }
            // Registration information. Without Game.registrationCode the text gets strings[29]
            // and a left key with action 5. With a code the text shows Game.code and
            // Game.shortNumber, and only the right key is set.
            case 5: {
                this.setLayout(1, 0);
                final String prefix = ResourceStringLoader.strings[28];
                String text;
                // The text always ends with the payment line, built after this branch, whichever
                // branch runs.
                if (Game.registrationCode == null) {
                    text = new StringBuffer().append(prefix).append(" ").append(ResourceStringLoader.strings[29]).toString();
                    this.setHint(0, ResourceStringLoader.strings[37], 5, -1);
                    this.setHint(1, ResourceStringLoader.strings[38], 0, 0);
                }
                else {
                    this.setHint(1, ResourceStringLoader.strings[38], 0, 0);
                    text = new StringBuffer().append(prefix).append(" ").append(ResourceStringLoader.strings[30]).append(" ").append(Game.code).append(" ").append(ResourceStringLoader.strings[31]).append(" ").append(Game.shortNumber).toString();
                }
                text = new StringBuffer().append(text).append("\n").toString();
                text = new StringBuffer().append(text).append(ResourceStringLoader.strings[32]).append(" ").append(Game.paymentText).toString();
                // The cross-promotion block is added when at least one of the three game names is
                // set. Each set name gets its own line with the matching code after " : ".
                if (Game.game1Name != null || Game.game2Name != null || Game.game3Name != null) {
                    text = new StringBuffer().append(text).append("\n").append(ResourceStringLoader.strings[33]).append(" ").append(Game.shortNumber).append("\n").toString();
                    if (Game.game1Name != null) {
                        text = new StringBuffer().append(text).append("\n").append(Game.game1Name).append(" : ").append(Game.game1Code).toString();
                    }
                    if (Game.game2Name != null) {
                        text = new StringBuffer().append(text).append("\n").append(Game.game2Name).append(" : ").append(Game.game2Code).toString();
                    }
                    if (Game.game3Name != null) {
                        text = new StringBuffer().append(text).append("\n").append(Game.game3Name).append(" : ").append(Game.game3Code).toString();
                    }
                }
                this.add(new TextBlock(TextWrapper.wrapText(text, Game.font, this.width), Game.font, 8355711));
                break;
            }
            // Screens 6, 7 and 10 each show a message, and their single left key returns to the
            // main menu.
            case 6: {
                this.setLayout(1, 0);
                final String text = new StringBuffer().append(ResourceStringLoader.strings[34]).append("\n\n").append(ResourceStringLoader.strings[36]).append(" ").append(ResourceStringLoader.strings[30]).append(" ").append(Game.code).append(" ").append(ResourceStringLoader.strings[31]).append(" ").append(Game.shortNumber).toString();
                this.add(new TextBlock(TextWrapper.wrapText(text, Game.font, this.width), Game.font, 8355711));
                this.setHint(0, ResourceStringLoader.strings[40], 0, 0);
                break;
            }
            case 7: {
                this.setLayout(1, 0);
                this.add(new TextBlock(TextWrapper.wrapText(ResourceStringLoader.strings[39], Game.font, this.width), Game.font, 8355711));
                this.setHint(0, ResourceStringLoader.strings[40], 0, 0);
                break;
            }
            // The left key runs action 7, which opens a phone-number form. After sendToFriend the
            // result is screen 10 on success, or screen 9 with return screen 0 on failure.
            case 8: {
                this.setLayout(1, 0);
                this.add(new TextBlock(TextWrapper.wrapText(ResourceStringLoader.strings[43], Game.font, this.width), Game.font, 8355711));
                this.setHint(0, ResourceStringLoader.strings[40], 7, -1);
                this.setHint(1, ResourceStringLoader.strings[17], 0, 0);
                break;
            }
            // SMS failure screen. Its only key goes back to the screen passed as arg, which
            // onSmsFailed chooses from 0, 26, 49 and 66.
            case 9: {
                this.setLayout(1, 0);
                this.add(new TextBlock(TextWrapper.wrapText(ResourceStringLoader.strings[34], Game.font, this.width), Game.font, 8355711));
                // Action 0 with arg reopens the screen that started the failed request.
                this.setHint(0, ResourceStringLoader.strings[1], 0, arg);
                break;
            }
            case 10: {
                this.setLayout(1, 0);
                this.add(new TextBlock(TextWrapper.wrapText(ResourceStringLoader.strings[35], Game.font, this.width), Game.font, 8355711));
                this.setHint(0, ResourceStringLoader.strings[40], 0, 0);
                break;
            }
            // Prints Game.siteUrl after strings[53], used when PlatformUtil cannot open the
            // address itself.
            case 11: {
                this.setLayout(1, 0);
                this.add(new TextBlock(TextWrapper.wrapText(new StringBuffer().append(ResourceStringLoader.strings[53]).append(" ").append(Game.siteUrl).toString(), Game.font, this.innerWidth), Game.font, 8355711));
                this.setHint(1, ResourceStringLoader.strings[17], 0, 0);
                break;
            }
            // Sound prompt. Both keys run action 9, with 1 on the left and 0 on the right. Action
            // 9 sets the sound, plays a sound when it is on and goes to the main menu through
            // refreshMenu.
            case 12: {
                this.setLayout(1, 0);
                this.add(new TextBlock(TextWrapper.wrapText(ResourceStringLoader.strings[50], Game.font, this.innerWidth), Game.font, 8355711));
                this.setHint(0, ResourceStringLoader.strings[9], 9, 1);
                this.setHint(1, ResourceStringLoader.strings[10], 9, 0);
                break;
            }
            case 13: {
                this.setLayout(1, 0);
                this.add(new TextBlock(TextWrapper.wrapText(ResourceStringLoader.strings[54], Game.font, this.innerWidth), Game.font, 8355711));
                this.setHint(0, ResourceStringLoader.strings[40], 0, 0);
                break;
            }
            // Game start menu. With a saved game, the first entry goes to screen 40 (overwrite
            // confirmation) and the second runs action 15 with 1, which calls game.enterGame(1).
            // Without one, the first entry goes straight to screen 71.
            case 15: {
                this.setLayout(0, 0);
                if (Game.savedGameExists) {
                    this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[0], Game.font, 8355711), 0, 40);
                    this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[1], Game.font, 8355711), 15, 1);
                }
                else {
                    this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[0], Game.font, 8355711), 0, 71);
                }
                this.setHint(0, ResourceStringLoader.strings[8], 1, -1);
                this.setHint(1, ResourceStringLoader.strings[17], 0, 0);
                break;
            }
            // Ship-part menu under the planet-stats header (layout 2). The five icon entries run
            // action 33 with part 0 to 4, which opens screen 48 to research that part; the first
            // entry opens screen 64.
            case 16: {
                this.setLayout(0, 2);
                final Galaxy statusData = GameEngine.getGalaxy();
                // The status text is wrapped to innerWidth, the width remaining after setLayout
                // has reserved the header.
                this.add(new TextBlock(TextWrapper.wrapText(statusData.describeStatus(), Game.font, this.innerWidth), Game.font, 8355711, false));
                this.add(new EmptyLayer(0, Game.heightOf(Game.font)));
                this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[74], Game.font, 8355711), 0, 64);
                this.addWithHints(new IconLabel(ResourceStringLoader.strings[106], MenuScreen.sprites[27], Game.font, 8355711), 33, 0);
                this.addWithHints(new IconLabel(ResourceStringLoader.strings[107], MenuScreen.sprites[28], Game.font, 8355711), 33, 1);
                this.addWithHints(new IconLabel(ResourceStringLoader.strings[108], MenuScreen.sprites[29], Game.font, 8355711), 33, 2);
                this.addWithHints(new IconLabel(ResourceStringLoader.strings[109], MenuScreen.sprites[30], Game.font, 8355711), 33, 3);
                this.addWithHints(new IconLabel(ResourceStringLoader.strings[110], MenuScreen.sprites[31], Game.font, 8355711), 33, 4);
                this.setHint(0, ResourceStringLoader.strings[8], 1, -1);
                this.setHint(1, ResourceStringLoader.strings[17], 0, 26);
                break;
            }
            // Upgrade detail for ship part arg. It shows the installed level's label and
            // description, then one of three outcomes decided below. Only the outcome with an
            // available upgrade sets a left key.
            case 17: {
                this.setLayout(1, 1);
                final Ship fleet = GameEngine.getGalaxy().fleet;
                String text = new StringBuffer().append(ResourceStringLoader.strings[105]).append(Ship.getLabel(arg, fleet.getUpgradeLevel(arg))).toString();
                this.add(new TextBlock(TextWrapper.wrapText(text, Game.font, this.innerWidth), Game.font, 8355711));
                this.add(new EmptyLayer(0, Game.heightOf(Game.font)));
                text = Ship.getDescription(arg, fleet.getUpgradeLevel(arg));
                this.add(new TextBlock(TextWrapper.wrapText(text, Game.font, this.innerWidth), Game.font, 8355711));
                this.add(new EmptyLayer(0, Game.heightOf(Game.font)));
                // Upgrade available when the installed level is below the researched level; more
                // research is needed when it is only below the maximum; otherwise the part is
                // fully upgraded.
                if (fleet.getUpgradeLevel(arg) < fleet.getResearchLevel(arg)) {
                    text = new StringBuffer().append(ResourceStringLoader.strings[104]).append(Ship.getLabel(arg, fleet.getUpgradeLevel(arg) + 1)).toString();
                    this.add(new TextBlock(TextWrapper.wrapText(text, Game.font, this.innerWidth), Game.font, 8355711));
                    this.add(new TextBlock(TextWrapper.wrapText(new StringBuffer().append(ResourceStringLoader.strings[186]).append(": ").append(GameEngine.getGalaxy().credits).append(ResourceStringLoader.strings[185]).toString(), Game.font, this.innerWidth), Game.font, 8355711));
                    this.add(new TextBlock(TextWrapper.wrapText(new StringBuffer().append(ResourceStringLoader.strings[201]).append(": ").append(Ship.getCost(arg, fleet.getUpgradeLevel(arg) + 1)).toString(), Game.font, this.innerWidth), Game.font, 8355711));
                    // Action 18 checks fleet.getUpgradeError before upgrading, and returns to
                    // screen 22 either way.
                    this.setHint(0, ResourceStringLoader.strings[12], 18, arg);
                }
                else if (fleet.getUpgradeLevel(arg) < fleet.getMaxLevel(arg)) {
                    this.add(new TextBlock(TextWrapper.wrapText(ResourceStringLoader.strings[157], Game.font, this.innerWidth), Game.font, 8355711));
                }
                else {
                    this.add(new TextBlock(TextWrapper.wrapText(ResourceStringLoader.strings[156], Game.font, this.innerWidth), Game.font, 8355711));
                }
                // The right key returns to screen 22, the list of fleet parts.
                this.setHint(1, ResourceStringLoader.strings[17], 0, 22);
                break;
            }
            // Base build menu. Its six entries run action 30 with index 0 to 5, which opens screen
            // 47 for that item.
            case 19: {
                this.setLayout(0, 1);
                final Galaxy statusData = GameEngine.getGalaxy();
                this.add(new TextBlock(TextWrapper.wrapText(statusData.describeStatus(), Game.font, this.innerWidth), Game.font, 8355711, false));
                this.add(new EmptyLayer(0, Game.heightOf(Game.font)));
                this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[74], Game.font, 8355711), 0, 64);
                this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[187], Game.font, 8355711), 30, 0);
                this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[189], Game.font, 8355711), 30, 1);
                this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[191], Game.font, 8355711), 30, 2);
                this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[193], Game.font, 8355711), 30, 3);
                this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[195], Game.font, 8355711), 30, 4);
                this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[197], Game.font, 8355711), 30, 5);
                this.setHint(0, ResourceStringLoader.strings[8], 1, -1);
                this.setHint(1, ResourceStringLoader.strings[17], 0, 26);
                break;
            }
            // Star menu for the current star. The entries depend on whether the star is active and
            // on whether the base and the fleet are at this star.
            case 20: {
                this.setLayout(0, 1);
                Star star;
                // The name of an inactive star is prefixed with strings[281].
                if (!(star = GameEngine.getGalaxy().currentStar).active) {
                    this.add(new TextBlock(TextWrapper.wrapText(new StringBuffer().append(ResourceStringLoader.strings[281]).append(": ").append(star.getName()).toString(), Game.font, this.innerWidth), Game.font, 8355711, false));
                }
                else {
                    this.add(new TextBlock(TextWrapper.wrapText(star.getName(), Game.font, this.innerWidth), Game.font, 8355711, false));
                }
                this.add(new EmptyLayer(0, Game.heightOf(Game.font)));
                // Only active stars offer the trade hub, screen 49.
                if (star.active) {
                    this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[287], Game.font, 8355711), 0, 49);
                }
                // With the base here, the entry leads to screen 23 (base menu); otherwise it leads
                // to screen 25 (move base).
                if (Game.engine.isBaseHere()) {
                    this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[163], Game.font, 8355711), 0, 23);
                }
                else {
                    this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[149], Game.font, 8355711), 0, 25);
                }
                // With the fleet here, the entry leads to screen 22 (fleet upgrades). Otherwise
                // checkMove returns a code: 0 allows the move, and any other value is used as a
                // string index for screen 45 through action 43.
                if (Game.engine.isFleetHere()) {
                    this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[162], Game.font, 8355711), 0, 22);
                }
                else {
                    final int code = Game.engine.checkMove(star);
                    if (star.active) {
                        // For an active star with a clear path, the fleet moves at once through
                        // action 12. An inactive star first asks on screen 39, whose left key also
                        // runs action 12.
                        if (code == 0) {
                            this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[150], Game.font, 8355711), 12, 0);
                        }
                        else {
                            this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[150], Game.font, 8355711), 43, code);
                        }
                    }
                    else if (code == 0) {
                        this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[151], Game.font, 8355711), 0, 39);
                    }
                    else {
                        this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[151], Game.font, 8355711), 43, code);
                    }
                }
                // Recorded so that screen 21's right key comes back here. Action 46 with 0 then
                // opens screen 21 with its first item selected.
                if (star.active) {
                    MenuScreen.backTarget = 20;
                    this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[145], Game.font, 8355711), 46, 0);
                }
                // This entry and the right key both run action 15 with 0, which calls
                // game.enterGame(0).
                this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[279], Game.font, 8355711), 15, 0);
                this.setHint(0, ResourceStringLoader.strings[8], 1, -1);
                this.setHint(1, ResourceStringLoader.strings[17], 15, 0);
                break;
            }
            // Buildings on the current star, shown under the planet-stats header.
            case 21: {
                this.setLayout(0, 2);
                final Star star = Game.engine.getCurrentStar();
                // The first entry leads to screen 24 (choose what to build) only when the base is
                // at this star; anywhere else it leads to screen 35.
                if (Game.engine.getBase().getCurrentStar() == star) {
                    this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[216], Game.font, 8355711), 0, 24);
                }
                else {
                    this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[216], Game.font, 8355711), 0, 35);
                }
                this.add(new EmptyLayer(0, Game.heightOf(Game.font)));
                // With no levels at all, a note replaces the list.
                if (star.totalLevels() == 0) {
                    this.addWithHints(new TextLabel(ResourceStringLoader.strings[230], Game.font, 8355711, false), 0, 0);
                }
                else {
                    this.addWithHints(new TextLabel(ResourceStringLoader.strings[145], Game.font, 8355711, false), 0, 0);
                    this.add(new EmptyLayer(0, Game.heightOf(Game.font)));
                    // Stats are listed from 0 to 4, with one entry for each level slot the star
                    // has for that stat.
                    final int[] stats = {0, 1, 2, 3, 4};
                    for (int i = 0; i < stats.length; ++i) {
                        final int stat = stats[i];
                        final int count = star.countLevels(stat);
                        // Example of the packed argument: stat 2, slot 3 gives (3 << 8) + 2 = 770.
                        // Screens 36 and 43 and action 27 unpack it with arg & 0xFF = 2 and arg >>
                        // 8 = 3.
                        for (int j = 0; j < count; ++j) {
                            // low byte: stat, high bytes: slot index
                            this.addWithHints(new ButtonLabel(new StringBuffer().append(Star.getStatName(stat)).append(" [ ").append(star.getLevel(stat, j)).append(" ]").toString(), Game.font, 8355711), 20, (j << 8) + stat);
                        }
                    }
                }
                this.add(new EmptyLayer(0, Game.heightOf(Game.font)));
                this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[3], Game.font, 8355711), 0, 57);
                // A non-negative arg reselects that item. Actions 25 and 27 pass -1, which skips
                // reselection.
                if (arg >= 0) {
                    this.moveSelectionTo(arg);
                }
                this.setHint(0, ResourceStringLoader.strings[8], 1, -1);
                // The right key returns to backTarget, which screens 20 and 23 set before they
                // open this screen.
                this.setHint(1, ResourceStringLoader.strings[17], 0, MenuScreen.backTarget);
                break;
            }
            // Fleet upgrades. When canUpgradeFleet allows it, five icon entries run action 17 with
            // part 0 to 4, which opens screen 17. Otherwise the heading is shown with strings[282]
            // and there is no left key.
            case 22: {
                this.setLayout(0, 1);
                if (Game.engine.canUpgradeFleet()) {
                    final Ship fleet = GameEngine.getGalaxy().fleet;
                    this.add(new TextBlock(TextWrapper.wrapText(ResourceStringLoader.strings[162], Game.font, this.innerWidth), Game.font, 8355711, false));
                    this.add(new EmptyLayer(0, Game.heightOf(Game.font)));
                    // Each label shows the part name and the label of its installed level from
                    // Ship.getLabel.
                    this.addWithHints(new IconLabel(new StringBuffer().append(ResourceStringLoader.strings[106]).append(": ").append(Ship.getLabel(0, fleet.getUpgradeLevel(0))).toString(), MenuScreen.sprites[27], Game.font, 8355711), 17, 0);
                    this.addWithHints(new IconLabel(new StringBuffer().append(ResourceStringLoader.strings[107]).append(": ").append(Ship.getLabel(1, fleet.getUpgradeLevel(1))).toString(), MenuScreen.sprites[28], Game.font, 8355711), 17, 1);
                    this.addWithHints(new IconLabel(new StringBuffer().append(ResourceStringLoader.strings[108]).append(": ").append(Ship.getLabel(2, fleet.getUpgradeLevel(2))).toString(), MenuScreen.sprites[29], Game.font, 8355711), 17, 2);
                    this.addWithHints(new IconLabel(new StringBuffer().append(ResourceStringLoader.strings[109]).append(": ").append(Ship.getLabel(3, fleet.getUpgradeLevel(3))).toString(), MenuScreen.sprites[30], Game.font, 8355711), 17, 3);
                    this.addWithHints(new IconLabel(new StringBuffer().append(ResourceStringLoader.strings[110]).append(": ").append(Ship.getLabel(4, fleet.getUpgradeLevel(4))).toString(), MenuScreen.sprites[31], Game.font, 8355711), 17, 4);
                    this.setHint(0, ResourceStringLoader.strings[8], 1, -1);
                }
                else {
                    this.add(new TextBlock(TextWrapper.wrapText(ResourceStringLoader.strings[162], Game.font, this.innerWidth), Game.font, 8355711, false));
                    this.add(new EmptyLayer(0, Game.heightOf(Game.font)));
                    this.add(new TextBlock(TextWrapper.wrapText(ResourceStringLoader.strings[282], Game.font, this.innerWidth), Game.font, 8355711));
                }
                // Both branches return to screen 20 with the right key.
                this.setHint(1, ResourceStringLoader.strings[17], 0, 20);
                break;
            }
            // Base menu. It sets backTarget to 23, so the buildings screen reached through action
            // 46 returns here instead of to screen 20.
            case 23: {
                this.setLayout(0, 1);
                MenuScreen.backTarget = 23;
                this.add(new TextBlock(TextWrapper.wrapText(ResourceStringLoader.strings[163], Game.font, this.innerWidth), Game.font, 8355711, false));
                this.add(new EmptyLayer(0, Game.heightOf(Game.font)));
                // Action 46 with 0 opens screen 21 and selects its first entry.
                this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[145], Game.font, 8355711), 46, 0);
                this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[152], Game.font, 8355711), 0, 26);
                this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[158], Game.font, 8355711), 0, 27);
                this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[11], Game.font, 8355711), 0, 28);
                this.setHint(0, ResourceStringLoader.strings[8], 1, -1);
                this.setHint(1, ResourceStringLoader.strings[17], 0, 20);
                break;
            }
            // Build choice. Action 23 opens screen 33 for the given stat. The argument order 0, 1,
            // 3, 2, 4 pairs strings[208] with stat 3 and strings[209] with stat 2.
            case 24: {
                this.setLayout(0, 2);
                this.add(new TextLabel(ResourceStringLoader.strings[205], Game.font, 8355711, false));
                this.add(new EmptyLayer(0, Game.heightOf(Game.font)));
                this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[206], Game.font, 8355711), 23, 0);
                this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[207], Game.font, 8355711), 23, 1);
                this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[208], Game.font, 8355711), 23, 3);
                this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[209], Game.font, 8355711), 23, 2);
                this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[210], Game.font, 8355711), 23, 4);
                this.setHint(0, ResourceStringLoader.strings[8], 1, -1);
                // Action 46 with -1 returns to screen 21 without changing its selection.
                this.setHint(1, ResourceStringLoader.strings[17], 46, -1);
                break;
            }
            // Base move. If canMoveBase allows it, the left key runs action 29, which sets the
            // base's target and returns to play; the break inside skips the explanation texts
            // below.
            case 25: {
                this.setLayout(1, 1);
                final Star current = GameEngine.getGalaxy().currentStar;
                if (Game.engine.canMoveBase(current)) {
                    this.add(new TextBlock(TextWrapper.wrapText(ResourceStringLoader.strings[173], Game.font, this.innerWidth), Game.font, 8355711));
                    this.setHint(0, ResourceStringLoader.strings[9], 29, 0);
                    this.setHint(1, ResourceStringLoader.strings[10], 0, 20);
                    break;
                }
                // When the move is not allowed, the message depends on whether the fleet is at
                // this star.
                if (current != GameEngine.getGalaxy().fleet.currentNode) {
                    this.add(new TextBlock(TextWrapper.wrapText(ResourceStringLoader.strings[285], Game.font, this.innerWidth), Game.font, 8355711));
                }
                else {
                    this.add(new TextBlock(TextWrapper.wrapText(ResourceStringLoader.strings[284], Game.font, this.innerWidth), Game.font, 8355711));
                }
                this.setHint(1, ResourceStringLoader.strings[17], 0, 20);
                break;
            }
            // Hub reached from the base menu. Its entries lead to screens 64, 42, 19 and 16, and
            // action 19 with 5 opens research screen 37 for stat 5.
            case 26: {
                this.setLayout(0, 2);
                this.add(new TextBlock(TextWrapper.wrapText(ResourceStringLoader.strings[152], Game.font, this.innerWidth), Game.font, 8355711, false));
                this.add(new EmptyLayer(0, Game.heightOf(Game.font)));
                this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[74], Game.font, 8355711), 0, 64);
                this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[145], Game.font, 8355711), 0, 42);
                this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[163], Game.font, 8355711), 0, 19);
                this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[162], Game.font, 8355711), 0, 16);
                this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[164], Game.font, 8355711), 19, 5);
                this.setHint(0, ResourceStringLoader.strings[8], 1, -1);
                this.setHint(1, ResourceStringLoader.strings[17], 0, 23);
                break;
            }
            // One entry per element of Base.slotIconIds, each running action 21 with its index to
            // open screen 32.
            case 27: {
                this.setLayout(0, 1);
                for (int i = 0; i < Base.slotIconIds.length; ++i) {
                    this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[Base.slotIconIds[i]], Game.font, 8355711), 21, i);
                }
                this.setHint(0, ResourceStringLoader.strings[8], 1, -1);
                this.setHint(1, ResourceStringLoader.strings[17], 0, 23);
                break;
            }
            // Read-only grid of six label and value rows. Each value is base.tableValue(kind,
            // level of that kind, 3); the energy and metal rows show stock / capacity.
            case 28: {
                this.setLayout(1, 1);
                final Base base = Game.engine.getBase();
                final Drawable[][] cells = new Drawable[6][2];
                cells[0][0] = new TextLabel(ResourceStringLoader.strings[176], Game.font, this.innerWidth);
                // The energy row pairs energyStock with the capacity of table kind 1; the metal
                // row below pairs metalStock with kind 0.
                cells[0][1] = new TextLabel(new StringBuffer().append("").append(base.energyStock).append(" / ").append(base.tableValue(1, base.getLevel(1), 3)).toString(), Game.font, 8355711);
                cells[1][0] = new TextLabel(ResourceStringLoader.strings[177], Game.font, this.innerWidth);
                cells[1][1] = new TextLabel(new StringBuffer().append("").append(base.tableValue(3, base.getLevel(3), 3)).toString(), Game.font, 8355711);
                cells[2][0] = new TextLabel(ResourceStringLoader.strings[178], Game.font, this.innerWidth);
                cells[2][1] = new TextLabel(new StringBuffer().append("").append(base.metalStock).append(" / ").append(base.tableValue(0, base.getLevel(0), 3)).toString(), Game.font, 8355711);
                cells[3][0] = new TextLabel(ResourceStringLoader.strings[177], Game.font, this.innerWidth);
                cells[3][1] = new TextLabel(new StringBuffer().append("").append(base.tableValue(2, base.getLevel(2), 3)).toString(), Game.font, 8355711);
                cells[4][0] = new TextLabel(ResourceStringLoader.strings[179], Game.font, this.innerWidth);
                cells[4][1] = new TextLabel(new StringBuffer().append("").append(base.tableValue(5, base.getLevel(5), 3)).toString(), Game.font, 8355711);
                cells[5][0] = new TextLabel(ResourceStringLoader.strings[195], Game.font, this.innerWidth);
                cells[5][1] = new TextLabel(new StringBuffer().append("").append(base.tableValue(4, base.getLevel(4), 3)).toString(), Game.font, 8355711);
                // sideBorderWidth and innerWidth are passed to the grid; every grid built in this
                // class passes true as the last argument.
                this.add(new GridLayout(cells, MenuScreen.sideBorderWidth, 0, this.innerWidth, true));
                this.setHint(1, ResourceStringLoader.strings[17], 0, 23);
                break;
            }
            // Shows strings[arg]; the left key resumes play with game.enterGame(1).
            case 29: {
                this.setLayout(1, 1);
                this.add(new TextBlock(TextWrapper.wrapText(ResourceStringLoader.strings[arg], Game.font, this.innerWidth), Game.font, 8355711));
                this.setHint(0, ResourceStringLoader.strings[40], 15, 1);
                break;
            }
            case 30: {
                this.setLayout(1, 1);
                final String text = new StringBuffer().append(ResourceStringLoader.strings[172]).append(" ").append(ResourceStringLoader.strings[arg]).toString();
                this.add(new TextBlock(TextWrapper.wrapText(text, Game.font, this.innerWidth), Game.font, 8355711));
                this.setHint(0, ResourceStringLoader.strings[40], 15, 0);
                break;
            }
            // Two choices: resume with enterGame(0), or action 28, which leaves the battle and
            // calls enterGame(1).
            case 31: {
                this.setLayout(0, 1);
                this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[1], Game.font, 8355711), 15, 0);
                this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[5], Game.font, 8355711), 28, 0);
                this.setHint(0, ResourceStringLoader.strings[8], 1, -1);
                break;
            }
            // Base slot detail for slot arg. It shows the slot's two texts and the current value
            // from tableValue column 3.
            case 32: {
                this.setLayout(1, 1);
                final Base base = Game.engine.getBase();
                this.add(new TextBlock(TextWrapper.wrapText(ResourceStringLoader.strings[Base.slotIconIds[arg]], Game.font, this.innerWidth), Game.font, 8355711));
                this.add(new EmptyLayer(0, Game.heightOf(Game.font)));
                this.add(new TextBlock(TextWrapper.wrapText(ResourceStringLoader.strings[Base.slotIconIdsAlt[arg]], Game.font, this.innerWidth), Game.font, 8355711));
                this.add(new EmptyLayer(0, Game.heightOf(Game.font)));
                String text = new StringBuffer().append(ResourceStringLoader.strings[199]).append(": ").append(base.tableValue(arg, base.getLevel(arg), 3)).toString();
                this.add(new TextBlock(TextWrapper.wrapText(text, Game.font, this.innerWidth), Game.font, 8355711));
                // Below the maximum level it adds the next level's value (column 3), the player's
                // credits and the next level's cost (column 2), and sets the left key to action
                // 22.
                if (base.getLevel(arg) < base.getMaxLevel(arg)) {
                    final int cost = base.tableValue(arg, base.getLevel(arg) + 1, 2);
                    text = new StringBuffer().append(ResourceStringLoader.strings[200]).append(": ").append(base.tableValue(arg, base.getLevel(arg) + 1, 3)).toString();
                    this.add(new TextBlock(TextWrapper.wrapText(text, Game.font, this.innerWidth), Game.font, 8355711));
                    text = new StringBuffer().append(ResourceStringLoader.strings[186]).append(": ").append(GameEngine.getGalaxy().credits).append(ResourceStringLoader.strings[185]).toString();
                    this.add(new TextBlock(TextWrapper.wrapText(text, Game.font, this.innerWidth), Game.font, 8355711));
                    text = new StringBuffer().append(ResourceStringLoader.strings[201]).append(": ").append(cost).toString();
                    this.add(new TextBlock(TextWrapper.wrapText(text, Game.font, this.innerWidth), Game.font, 8355711));
                    this.setHint(0, ResourceStringLoader.strings[37], 22, arg);
                }
                else {
                    this.add(new TextBlock(TextWrapper.wrapText(ResourceStringLoader.strings[159], Game.font, this.innerWidth), Game.font, 8355711));
                }
                this.setHint(1, ResourceStringLoader.strings[17], 0, 27);
                break;
            }
            // Build information for stat arg at level 0, split into two grids. Categories 1 and 2
            // come first, then category 0. Each row is one non-zero getBuildInfo value; zero
            // entries are skipped, so a group with only zeros adds no grid.
            case 33: {
                this.setLayout(1, 2);
                this.add(new TextBlock(TextWrapper.wrapText(Star.getStatName(arg), Game.font, this.innerWidth), Game.font, 8355711));
                this.add(new EmptyLayer(0, Game.heightOf(Game.font)));
                final Vector labels = new Vector();
                final Vector amounts = new Vector();
                // Example: if only (category 1, resource 2) and (category 2, resource 0) are
                // non-zero, the first grid has those two rows in that order, each labelled with
                // its category name and resource name.
                for (int category = 1; category <= 2; ++category) {
                    for (int resource = 0; resource <= 3; ++resource) {
                        int amount;
                        if ((amount = Star.getBuildInfo(arg, 0, category, resource)) != 0) {
                            labels.addElement(new StringBuffer().append(Star.getCategoryName(category)).append(" ").append(Star.getResourceName(resource)).toString());
                            amounts.addElement(new Integer(amount));
                        }
                    }
                }
                if (labels.size() != 0) {
                    final Drawable[][] cells = new Drawable[labels.size()][2];
                    for (int row = 0; row < labels.size(); ++row) {
                        final String label = (String)labels.elementAt(row);
                        final Integer value = (Integer)amounts.elementAt(row);
                        cells[row][0] = new TextLabel(label, Game.font, 8355711);
                        cells[row][1] = new TextLabel(value.toString(), Game.font, 8355711);
                    }
                    this.add(new GridLayout(cells, MenuScreen.sideBorderWidth, 0, this.innerWidth, true));
                }
                this.add(new EmptyLayer(0, Game.heightOf(Game.font)));
                // The two vectors are emptied and reused for the second grid.
                labels.removeAllElements();
                amounts.removeAllElements();
                for (int resource = 0; resource <= 3; ++resource) {
                    int amount;
                    if ((amount = Star.getBuildInfo(arg, 0, 0, resource)) != 0) {
                        labels.addElement(new StringBuffer().append(Star.getCategoryName(0)).append(" ").append(Star.getResourceName(resource)).toString());
                        amounts.addElement(new Integer(amount));
                    }
                }
                if (labels.size() != 0) {
                    final Drawable[][] cells = new Drawable[labels.size()][2];
                    for (int row = 0; row < labels.size(); ++row) {
                        final String label = (String)labels.elementAt(row);
                        final Integer value = (Integer)amounts.elementAt(row);
                        cells[row][0] = new TextLabel(label, Game.font, 8355711);
                        cells[row][1] = new TextLabel(value.toString(), Game.font, 8355711);
                    }
                    this.add(new GridLayout(cells, MenuScreen.sideBorderWidth, 0, this.innerWidth, true));
                }
                // The left key runs action 25 to build the stat; the right key returns to screen
                // 24.
                this.setHint(0, ResourceStringLoader.strings[216], 25, arg);
                this.setHint(1, ResourceStringLoader.strings[17], 0, 24);
                break;
            }
            case 34: {
                this.setLayout(1, 0);
                this.add(new TextBlock(TextWrapper.wrapText(new StringBuffer().append(MessageTable.messages[2]).append(" ").append(MessageTable.messages[1]).toString(), Game.font, this.innerWidth), Game.font, 8355711));
                this.setHint(1, ResourceStringLoader.strings[17], 0, 0);
                break;
            }
            case 35: {
                this.setLayout(1, 1);
                this.add(new TextBlock(TextWrapper.wrapText(ResourceStringLoader.strings[272], Game.font, this.innerWidth), Game.font, 8355711));
                this.setHint(1, ResourceStringLoader.strings[17], 46, -1);
                break;
            }
            // Upgrade preview for a packed slot argument (see screen 21). The galaxy must know
            // level + 1 of the stat; otherwise only strings[286] is shown. Both keys are set in
            // either case: the left runs action 27 and the right runs action 20, which reopens
            // screen 43.
            case 36: {
                this.setLayout(1, 2);
                final Star star = Game.engine.getCurrentStar();
                // Example: arg 770 gives stat 2 and slot 3, and level is read from that slot.
                final int stat = arg & 0xFF;
                final int level = star.getLevel(stat, arg >> 8);
                if (!GameEngine.getGalaxy().hasLevelAtLeast(stat, level + 1)) {
                    this.add(new TextBlock(TextWrapper.wrapText(ResourceStringLoader.strings[286], Game.font, this.innerWidth), Game.font, 8355711));
                }
                else {
                    this.add(new TextBlock(TextWrapper.wrapText(Star.getStatName(stat), Game.font, this.innerWidth), Game.font, 8355711));
                    this.add(new TextBlock(TextWrapper.wrapText(new StringBuffer().append(ResourceStringLoader.strings[103]).append(": ").append(level + 1).toString(), Game.font, this.innerWidth), Game.font, 8355711));
                    this.add(new EmptyLayer(0, Game.heightOf(Game.font)));
                    final Vector labels = new Vector();
                    final Vector amounts = new Vector();
                    for (int category = 1; category <= 2; ++category) {
                        for (int resource = 0; resource <= 3; ++resource) {
                            int amount;
                            if ((amount = Star.getBuildInfo(stat, level + 1, category, resource)) != 0) {
                                labels.addElement(new StringBuffer().append(Star.getCategoryName(category)).append(" ").append(Star.getResourceName(resource)).toString());
                                amounts.addElement(new Integer(amount));
                            }
                        }
                    }
                    if (labels.size() != 0) {
                        final Drawable[][] cells = new Drawable[labels.size()][2];
                        for (int row = 0; row < labels.size(); ++row) {
                            final String label = (String)labels.elementAt(row);
                            final Integer value = (Integer)amounts.elementAt(row);
                            cells[row][0] = new TextLabel(label, Game.font, 8355711);
                            cells[row][1] = new TextLabel(value.toString(), Game.font, 8355711);
                        }
                        this.add(new GridLayout(cells, MenuScreen.sideBorderWidth, 0, this.innerWidth, true));
                    }
                    this.add(new EmptyLayer(0, Game.heightOf(Game.font)));
                    labels.removeAllElements();
                    amounts.removeAllElements();
                    for (int resource = 0; resource <= 3; ++resource) {
                        int amount;
                        if ((amount = Star.getBuildInfo(stat, level + 1, 0, resource)) != 0) {
                            labels.addElement(new StringBuffer().append(Star.getCategoryName(0)).append(" ").append(Star.getResourceName(resource)).toString());
                            amounts.addElement(new Integer(amount));
                        }
                    }
                    if (labels.size() != 0) {
                        final Drawable[][] cells = new Drawable[labels.size()][2];
                        for (int row = 0; row < labels.size(); ++row) {
                            final String label = (String)labels.elementAt(row);
                            final Integer value = (Integer)amounts.elementAt(row);
                            cells[row][0] = new TextLabel(label, Game.font, 8355711);
                            cells[row][1] = new TextLabel(value.toString(), Game.font, 8355711);
                        }
                        this.add(new GridLayout(cells, MenuScreen.sideBorderWidth, 0, this.innerWidth, true));
                    }
                }
                // Action 27 checks describeUpgrade(stat, level + 1) before upgrading, so pressing
                // it while the preview shows strings[286] still goes through that check.
                this.setHint(0, ResourceStringLoader.strings[40], 27, arg);
                this.setHint(1, ResourceStringLoader.strings[17], 20, arg);
                break;
            }
            // Research preview for stat arg. The level comes from the galaxy, not from a star. At
            // the maximum level strings[229] is shown. Otherwise the screen shows cost grids for
            // categories 1 and 2, then for category 3 (not 0 as on the build screens), followed by
            // the research time.
            case 37: {
                this.setLayout(1, 2);
                final Galaxy galaxy;
                final int level = (galaxy = GameEngine.getGalaxy()).getLevel(arg);
                this.add(new TextBlock(TextWrapper.wrapText(new StringBuffer().append(ResourceStringLoader.strings[153]).append(": ").append(Star.getStatName(arg)).toString(), Game.font, this.innerWidth), Game.font, 8355711));
                if (level >= Star.getMaxLevel(arg)) {
                    this.add(new EmptyLayer(0, Game.heightOf(Game.font)));
                    this.add(new TextBlock(TextWrapper.wrapText(ResourceStringLoader.strings[229], Game.font, this.innerWidth), Game.font, 8355711));
                }
                else {
                    this.add(new TextBlock(TextWrapper.wrapText(new StringBuffer().append(ResourceStringLoader.strings[103]).append(": ").append(level + 1).toString(), Game.font, this.innerWidth), Game.font, 8355711));
                    this.add(new EmptyLayer(0, Game.heightOf(Game.font)));
                    final Vector labels = new Vector();
                    final Vector amounts = new Vector();
                    for (int category = 1; category <= 2; ++category) {
                        for (int resource = 0; resource <= 3; ++resource) {
                            int amount;
                            if ((amount = Star.getBuildInfo(arg, level + 1, category, resource)) != 0) {
                                labels.addElement(new StringBuffer().append(Star.getCategoryName(category)).append(" ").append(Star.getResourceName(resource)).toString());
                                amounts.addElement(new Integer(amount));
                            }
                        }
                    }
                    if (labels.size() != 0) {
                        final Drawable[][] cells = new Drawable[labels.size()][2];
                        for (int row = 0; row < labels.size(); ++row) {
                            final String label = (String)labels.elementAt(row);
                            final Integer value = (Integer)amounts.elementAt(row);
                            cells[row][0] = new TextLabel(label, Game.font, 8355711);
                            cells[row][1] = new TextLabel(value.toString(), Game.font, 8355711);
                        }
                        this.add(new GridLayout(cells, MenuScreen.sideBorderWidth, 0, this.innerWidth, true));
                    }
                    this.add(new EmptyLayer(0, Game.heightOf(Game.font)));
                    labels.removeAllElements();
                    amounts.removeAllElements();
                    for (int resource = 0; resource <= 3; ++resource) {
                        int amount;
                        if ((amount = Star.getBuildInfo(arg, level + 1, 3, resource)) != 0) {
                            labels.addElement(new StringBuffer().append(Star.getCategoryName(3)).append(" ").append(Star.getResourceName(resource)).toString());
                            amounts.addElement(new Integer(amount));
                        }
                    }
                    if (labels.size() != 0) {
                        final Drawable[][] cells = new Drawable[labels.size()][2];
                        for (int row = 0; row < labels.size(); ++row) {
                            final String label = (String)labels.elementAt(row);
                            final Integer value = (Integer)amounts.elementAt(row);
                            cells[row][0] = new TextLabel(label, Game.font, 8355711);
                            cells[row][1] = new TextLabel(value.toString(), Game.font, 8355711);
                        }
                        this.add(new GridLayout(cells, MenuScreen.sideBorderWidth, 0, this.innerWidth, true));
                    }
                    this.add(new EmptyLayer(0, Game.heightOf(Game.font)));
                    // getResearchTurns is multiplied by 1000 before formatTime, like the other
                    // duration lines on these screens.
                    this.add(new TextBlock(TextWrapper.wrapText(new StringBuffer().append(ResourceStringLoader.strings[101]).append(" ").append(Game.formatTime(galaxy.getResearchTurns(arg) * 1000)).toString(), Game.font, this.innerWidth), Game.font, 8355711));
                    this.setHint(0, ResourceStringLoader.strings[18], 13, arg);
                }
                // Stat 5 is reached from screen 26 and every other stat from screen 42, so the
                // right key returns to the matching screen; activate case 13 uses the same split.
                if (arg == 5) {
                    this.setHint(1, ResourceStringLoader.strings[17], 0, 26);
                    break;
                }
                this.setHint(1, ResourceStringLoader.strings[17], 0, 42);
                break;
            }
            // Save prompt. The left key runs action 32 with 0, which saves and then opens screen
            // 0; the right key resumes with enterGame(0).
            case 38: {
                this.setLayout(1, 1);
                this.add(new TextBlock(TextWrapper.wrapText(ResourceStringLoader.strings[7], Game.font, this.innerWidth), Game.font, 8355711));
                this.setHint(0, ResourceStringLoader.strings[9], 32, 0);
                this.setHint(1, ResourceStringLoader.strings[10], 15, 0);
                break;
            }
            // Confirms a fleet move. The wording depends on whether the star is active, the left
            // key runs action 12 and the right key returns to screen 20.
            case 39: {
                this.setLayout(1, 1);
                final Star current = GameEngine.getGalaxy().currentStar;
                if (current.active) {
                    this.add(new TextBlock(TextWrapper.wrapText(ResourceStringLoader.strings[174], Game.font, this.innerWidth), Game.font, 8355711));
                }
                else {
                    this.add(new TextBlock(TextWrapper.wrapText(ResourceStringLoader.strings[175], Game.font, this.innerWidth), Game.font, 8355711));
                }
                this.setHint(0, ResourceStringLoader.strings[9], 12, 0);
                this.setHint(1, ResourceStringLoader.strings[10], 0, 20);
                break;
            }
            // Overwrite confirmation for a new game: the left key continues to screen 71 and the
            // right key goes back to screen 15.
            case 40: {
                this.setLayout(0, 0);
                this.add(new TextBlock(TextWrapper.wrapText(ResourceStringLoader.strings[27], Game.font, this.innerWidth), Game.font, 8355711));
                this.setHint(0, ResourceStringLoader.strings[9], 0, 71);
                this.setHint(1, ResourceStringLoader.strings[10], 0, 15);
                break;
            }
            // General text screen. A negative arg reads MessageTable.messages[-arg], while 0 or a
            // positive arg reads ResourceStringLoader.strings[arg].
            case 41: {
                this.setLayout(1, 0);
                if (arg < 0) {
                    this.add(new TextBlock(TextWrapper.wrapText(MessageTable.messages[-arg], Game.font, this.innerWidth), Game.font, 8355711));
                }
                else {
                    this.add(new TextBlock(TextWrapper.wrapText(ResourceStringLoader.strings[arg], Game.font, this.innerWidth), Game.font, 8355711));
                }
                this.setHint(1, ResourceStringLoader.strings[17], 0, 2);
                break;
            }
            // Lists the same five stats in the same order as screen 24, but action 19 leads to
            // research screen 37 instead of building.
            case 42: {
                this.setLayout(0, 2);
                final Galaxy statusData = GameEngine.getGalaxy();
                this.add(new TextBlock(TextWrapper.wrapText(statusData.describeStatus(), Game.font, this.innerWidth), Game.font, 8355711, false));
                this.add(new EmptyLayer(0, Game.heightOf(Game.font)));
                this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[74], Game.font, 8355711), 0, 64);
                this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[206], Game.font, 8355711), 19, 0);
                this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[207], Game.font, 8355711), 19, 1);
                this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[208], Game.font, 8355711), 19, 3);
                this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[209], Game.font, 8355711), 19, 2);
                this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[210], Game.font, 8355711), 19, 4);
                this.setHint(0, ResourceStringLoader.strings[8], 1, -1);
                this.setHint(1, ResourceStringLoader.strings[17], 0, 26);
                break;
            }
            // Details of a built slot at its current level, taken from the packed argument, with
            // costs for categories 1 and 2 at that level.
            case 43: {
                this.setLayout(1, 2);
                final Star star = Game.engine.getCurrentStar();
                final int stat = arg & 0xFF;
                final int level = star.getLevel(stat, arg >> 8);
                this.add(new TextBlock(TextWrapper.wrapText(Star.getStatName(stat), Game.font, this.innerWidth), Game.font, 8355711));
                this.add(new TextBlock(TextWrapper.wrapText(new StringBuffer().append(ResourceStringLoader.strings[103]).append(": ").append(level).toString(), Game.font, this.innerWidth), Game.font, 8355711));
                this.add(new EmptyLayer(0, Game.heightOf(Game.font)));
                final Vector labels = new Vector();
                final Vector amounts = new Vector();
                for (int category = 1; category <= 2; ++category) {
                    for (int resource = 0; resource <= 3; ++resource) {
                        int amount;
                        if ((amount = Star.getBuildInfo(stat, level, category, resource)) != 0) {
                            labels.addElement(new StringBuffer().append(Star.getCategoryName(category)).append(" ").append(Star.getResourceName(resource)).toString());
                            amounts.addElement(new Integer(amount));
                        }
                    }
                }
                if (labels.size() != 0) {
                    final Drawable[][] cells = new Drawable[labels.size()][2];
                    for (int row = 0; row < labels.size(); ++row) {
                        final String label = (String)labels.elementAt(row);
                        final Integer value = (Integer)amounts.elementAt(row);
                        cells[row][0] = new TextLabel(label, Game.font, 8355711);
                        cells[row][1] = new TextLabel(value.toString(), Game.font, 8355711);
                    }
                    this.add(new GridLayout(cells, MenuScreen.sideBorderWidth, 0, this.innerWidth, true));
                }
                // An upgrade is offered through action 26 (screen 36) only while the level is
                // below the stat's maximum.
                if (level < Star.getMaxLevel(stat)) {
                    this.setHint(0, ResourceStringLoader.strings[16], 26, arg);
                }
                // Action 46 with -1 returns to screen 21 without changing the selection.
                this.setHint(1, ResourceStringLoader.strings[17], 46, -1);
                break;
            }
            // Shows the statusText left by the last blocked action. The right key returns to arg,
            // the screen that action came from.
            case 44: {
                this.setLayout(1, 1);
                this.add(new TextBlock(TextWrapper.wrapText(this.statusText, Game.font, this.innerWidth), Game.font, 8355711));
                if (MenuScreen.messageVisible) {
                    this.setHint(0, ResourceStringLoader.strings[287], 0, 49);
                }
                this.setHint(1, ResourceStringLoader.strings[17], 0, arg);
                break;
            }
            // arg is a string index, usually a checkMove code. Code 167 gets a yes/no pair whose
            // yes saves through action 42 and then opens screen 66.
            case 45: {
                this.setLayout(1, 1);
                this.add(new TextBlock(TextWrapper.wrapText(ResourceStringLoader.strings[arg], Game.font, this.innerWidth), Game.font, 8355711));
                if (arg == 167) {
                    this.setHint(0, ResourceStringLoader.strings[9], 42, -1);
                    this.setHint(1, ResourceStringLoader.strings[10], 0, 20);
                    break;
                }
                this.setHint(1, ResourceStringLoader.strings[17], 0, 20);
                break;
            }
            // Reports the total play time; the left key opens screen 53.
            case 46: {
                this.setLayout(1, 1);
                final String text = new StringBuffer().append(ResourceStringLoader.strings[92]).append(" ").append(Game.formatTime(GameEngine.getPlayTime())).append(" ").append(ResourceStringLoader.strings[93]).toString();
                this.add(new TextBlock(TextWrapper.wrapText(text, Game.font, this.innerWidth), Game.font, 8355711));
                this.setHint(0, ResourceStringLoader.strings[40], 0, 53);
                break;
            }
            // Uses getCount rather than getLevel. Below the maximum it shows the next value, the
            // credits, the start cost and the build time, and the left key runs action 31.
            case 47: {
                this.setLayout(1, 1);
                final Base base;
                final int count = (base = Game.engine.getBase()).getCount(arg);
                this.add(new TextBlock(TextWrapper.wrapText(new StringBuffer().append(ResourceStringLoader.strings[153]).append(": ").append(ResourceStringLoader.strings[Base.slotIconIds[arg]]).toString(), Game.font, this.innerWidth), Game.font, 8355711));
                if (count >= base.getMaxLevel(arg)) {
                    this.add(new EmptyLayer(0, Game.heightOf(Game.font)));
                    this.add(new TextBlock(TextWrapper.wrapText(ResourceStringLoader.strings[159], Game.font, this.innerWidth), Game.font, 8355711));
                }
                else {
                    this.add(new TextBlock(TextWrapper.wrapText(new StringBuffer().append(ResourceStringLoader.strings[103]).append(": ").append(count + 1).toString(), Game.font, this.innerWidth), Game.font, 8355711));
                    this.add(new EmptyLayer(0, Game.heightOf(Game.font)));
                    String text = new StringBuffer().append(ResourceStringLoader.strings[99]).append(": ").append(base.tableValue(arg, count + 1, 3)).toString();
                    this.add(new TextBlock(TextWrapper.wrapText(text, Game.font, this.innerWidth), Game.font, 8355711));
                    text = new StringBuffer().append(ResourceStringLoader.strings[186]).append(": ").append(GameEngine.getGalaxy().credits).append(ResourceStringLoader.strings[185]).toString();
                    this.add(new TextBlock(TextWrapper.wrapText(text, Game.font, this.innerWidth), Game.font, 8355711));
                    text = new StringBuffer().append(ResourceStringLoader.strings[100]).append(": ").append(base.getStartCost(arg, count + 1)).toString();
                    this.add(new TextBlock(TextWrapper.wrapText(text, Game.font, this.innerWidth), Game.font, 8355711));
                    this.add(new EmptyLayer(0, Game.heightOf(Game.font)));
                    text = new StringBuffer().append(ResourceStringLoader.strings[101]).append(" ").append(Game.formatTime(base.getTurnsNeeded(arg) * 1000)).toString();
                    this.add(new TextBlock(TextWrapper.wrapText(text, Game.font, this.innerWidth), Game.font, 8355711));
                    this.setHint(0, ResourceStringLoader.strings[18], 31, arg);
                }
                this.setHint(1, ResourceStringLoader.strings[17], 0, 19);
                break;
            }
            // Fleet research detail for part arg. The researched level is compared with the part's
            // maximum. Below it the screen shows the next level, its cost and its estimated time,
            // and the left key runs action 34.
            case 48: {
                this.setLayout(1, 1);
                final Ship fleet;
                final int researchLevel;
                if ((researchLevel = (fleet = GameEngine.getGalaxy().fleet).getResearchLevel(arg)) >= fleet.getMaxLevel(arg)) {
                    this.add(new TextBlock(TextWrapper.wrapText(ResourceStringLoader.strings[156], Game.font, this.innerWidth), Game.font, 8355711));
                }
                else {
                    String text = new StringBuffer().append(ResourceStringLoader.strings[153]).append(": ").append(Ship.getLabel(arg, researchLevel + 1)).toString();
                    this.add(new TextBlock(TextWrapper.wrapText(text, Game.font, this.innerWidth), Game.font, 8355711));
                    this.add(new EmptyLayer(0, Game.heightOf(Game.font)));
                    text = Ship.getDescription(arg, researchLevel + 1);
                    this.add(new TextBlock(TextWrapper.wrapText(text, Game.font, this.innerWidth), Game.font, 8355711));
                    this.add(new EmptyLayer(0, Game.heightOf(Game.font)));
                    text = new StringBuffer().append(ResourceStringLoader.strings[186]).append(": ").append(GameEngine.getGalaxy().credits).append(ResourceStringLoader.strings[185]).toString();
                    this.add(new TextBlock(TextWrapper.wrapText(text, Game.font, this.innerWidth), Game.font, 8355711));
                    text = new StringBuffer().append(ResourceStringLoader.strings[100]).append(": ").append(fleet.getStartCost(arg, researchLevel + 1)).toString();
                    this.add(new TextBlock(TextWrapper.wrapText(text, Game.font, this.innerWidth), Game.font, 8355711));
                    this.add(new EmptyLayer(0, Game.heightOf(Game.font)));
                    text = new StringBuffer().append(ResourceStringLoader.strings[101]).append(" ").append(Game.formatTime(fleet.getEstimatedTurns(arg) * 1000)).toString();
                    this.add(new TextBlock(TextWrapper.wrapText(text, Game.font, this.innerWidth), Game.font, 8355711));
                    this.setHint(0, ResourceStringLoader.strings[18], 34, arg);
                }
                this.setHint(1, ResourceStringLoader.strings[17], 0, 16);
                break;
            }
            // Trade hub for an active star. Its entries sell metal (screen 50), buy credit
            // packages (screen 51), enter a code (action 41, which opens screen 58 returning to
            // 49) and, when allowed, invite a friend.
            case 49: {
                this.setLayout(0, 1);
                this.add(new TextBlock(TextWrapper.wrapText(ResourceStringLoader.strings[288], Game.font, this.innerWidth), Game.font, 8355711, false));
                this.add(new TextBlock(TextWrapper.wrapText(new StringBuffer().append(ResourceStringLoader.strings[289]).append(" ").append(GameEngine.getGalaxy().credits).append(" ").append(ResourceStringLoader.strings[185]).toString(), Game.font, this.innerWidth), Game.font, 8355711, false));
                this.add(new EmptyLayer(0, Game.heightOf(Game.font)));
                this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[290], Game.font, 8355711), 0, 50);
                this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[79], Game.font, 8355711), 0, 51);
                this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[65], Game.font, 8355711), 41, 49);
                // The invite entry appears only when there is no registration code and
                // Game.friendText is set.
                if (Game.registrationCode == null && Game.friendText != null) {
                    this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[71], Game.font, 8355711), 0, 61);
                }
                this.setHint(0, ResourceStringLoader.strings[8], 1, -1);
                this.setHint(1, ResourceStringLoader.strings[17], 0, 20);
                break;
            }
            // Metal sale menu; it shows the player's credits and the metal available.
            case 50: {
                this.setLayout(0, 1);
                this.add(new TextBlock(TextWrapper.wrapText(ResourceStringLoader.strings[290], Game.font, this.innerWidth), Game.font, 8355711, false));
                this.add(new TextBlock(TextWrapper.wrapText(new StringBuffer().append(ResourceStringLoader.strings[289]).append(" ").append(GameEngine.getGalaxy().credits).append(" ").append(ResourceStringLoader.strings[185]).toString(), Game.font, this.innerWidth), Game.font, 8355711, false));
                // Available metal is the star's stock plus the base's stock when the base is at
                // this star; screen 52 and action 36 use the same rule.
                int metal = GameEngine.getGalaxy().currentStar.metal;
                if (GameEngine.getGalaxy().base.getCurrentStar() == GameEngine.getGalaxy().currentStar) {
                    metal += GameEngine.getGalaxy().base.metalStock;
                }
                this.add(new TextBlock(TextWrapper.wrapText(new StringBuffer().append(ResourceStringLoader.strings[291]).append(": ").append(metal).toString(), Game.font, this.innerWidth), Game.font, 8355711, false));
                this.add(new EmptyLayer(0, Game.heightOf(Game.font)));
                // Each amount runs action 35, which opens screen 52 with that amount.
                this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[292], Game.font, 8355711), 35, 100);
                this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[293], Game.font, 8355711), 35, 500);
                this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[294], Game.font, 8355711), 35, 1000);
                this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[295], Game.font, 8355711), 35, 5000);
                this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[296], Game.font, 8355711), 35, 10000);
                this.setHint(0, ResourceStringLoader.strings[8], 1, -1);
                this.setHint(1, ResourceStringLoader.strings[17], 0, 49);
                break;
            }
            // Credit packages. The name field of each sharedA entry is the destination passed to
            // Launcher.launch by action 37.
            case 51: {
                this.setLayout(0, 1);
                this.add(new TextBlock(TextWrapper.wrapText(ResourceStringLoader.strings[79], Game.font, this.innerWidth), Game.font, 8355711, false));
                this.add(new TextBlock(TextWrapper.wrapText(new StringBuffer().append(ResourceStringLoader.strings[289]).append(" ").append(GameEngine.getGalaxy().credits).append(" ").append(ResourceStringLoader.strings[185]).toString(), Game.font, this.innerWidth), Game.font, 8355711, false));
                // Entries without a name are skipped. Each label is built from the package's
                // height and width fields around strings[61], followed by
                // MessageTable.messages[3].
                for (int i = 0; i < ResourceInfo.sharedA.length; ++i) {
                    if (ResourceInfo.sharedA[i].name != null && ResourceInfo.sharedA[i].name.length() > 0) {
                        final String label = new StringBuffer().append(ResourceInfo.sharedA[i].height).append(" ").append(ResourceStringLoader.strings[61]).append(" ").append(ResourceInfo.sharedA[i].width).append(" ").append(MessageTable.messages[3]).toString();
                        this.addWithHints(new ButtonLabel(label, Game.font, 8355711), 37, i);
                    }
                }
                this.add(new EmptyLayer(0, Game.heightOf(Game.font)));
                this.add(new TextBlock(TextWrapper.wrapText(MessageTable.messages[4], Game.font, this.innerWidth), Game.font, 8355711, false));
                this.setHint(0, ResourceStringLoader.strings[8], 1, -1);
                this.setHint(1, ResourceStringLoader.strings[17], 0, 49);
                break;
            }
            // Example: selling 500 with 620 available shows a price of 500 / 10 = 50 credits and a
            // left key running action 36. With 400 available only strings[297] is shown and there
            // is no left key. Integer division drops remainders, so 105 would pay 10.
            case 52: {
                this.setLayout(1, 1);
                int metal = GameEngine.getGalaxy().currentStar.metal;
                if (GameEngine.getGalaxy().base.getCurrentStar() == GameEngine.getGalaxy().currentStar) {
                    metal += GameEngine.getGalaxy().base.metalStock;
                }
                if (arg > metal) {
                    this.add(new TextBlock(TextWrapper.wrapText(ResourceStringLoader.strings[297], Game.font, this.innerWidth), Game.font, 8355711));
                }
                else {
                    this.add(new TextBlock(TextWrapper.wrapText(new StringBuffer().append(ResourceStringLoader.strings[298]).append(": ").append(arg).toString(), Game.font, this.innerWidth), Game.font, 8355711));
                    this.add(new TextBlock(TextWrapper.wrapText(new StringBuffer().append(ResourceStringLoader.strings[299]).append(": ").append(arg / 10).append(" ").append(ResourceStringLoader.strings[185]).toString(), Game.font, this.innerWidth), Game.font, 8355711));
                    this.setHint(0, ResourceStringLoader.strings[9], 36, arg);
                }
                this.setHint(1, ResourceStringLoader.strings[17], 0, 50);
                break;
            }
            // Best times list.
            case 53: {
                this.setLayout(1, 0);
                boolean clear = true;
                // Each non-zero entry is listed with its 1-based position; the flag stays true
                // only if every entry is zero, and then strings[25] is shown instead.
                for (int i = 0; i < Game.bestTimes.length; ++i) {
                    if (Game.bestTimes[i] != 0L) {
                        final String text = new StringBuffer().append("").append(i + 1).append(". ").append(ResourceStringLoader.strings[274]).append(": ").append(Game.formatTime(Game.bestTimes[i])).toString();
                        this.add(new TextBlock(TextWrapper.wrapText(text, Game.font, this.innerWidth), Game.font, 8355711));
                        clear = false;
                    }
                }
                if (clear) {
                    this.add(new TextBlock(TextWrapper.wrapText(ResourceStringLoader.strings[25], Game.font, this.innerWidth), Game.font, 8355711));
                }
                this.setHint(1, ResourceStringLoader.strings[17], 0, 0);
                break;
            }
            // Shown after a purchase request has been sent. The left key returns to arg, which
            // onSmsSent sets to 49, 26 or 66.
            case 54: {
                this.setLayout(1, 1);
                this.add(new TextBlock(TextWrapper.wrapText(ResourceStringLoader.strings[35], Game.font, this.innerWidth), Game.font, 8355711, false));
                this.add(new TextBlock(TextWrapper.wrapText(ResourceStringLoader.strings[67], Game.font, this.innerWidth), Game.font, 8355711, false));
                this.setHint(0, ResourceStringLoader.strings[1], 0, arg);
                break;
            }
            // Score packages from sharedB. Entries with an empty name are skipped, and the others
            // run action 40 with their index.
            case 55: {
                this.setLayout(0, 1);
                this.add(new TextBlock(TextWrapper.wrapText(new StringBuffer().append(ResourceStringLoader.strings[77]).append(" ").append(Game.score).append(" ").append(ResourceStringLoader.strings[78]).toString(), Game.font, this.innerWidth), Game.font, 8355711, false));
                for (int i = 0; i < ResourceInfo.sharedB.length; ++i) {
                    if (ResourceInfo.sharedB[i].name != null && ResourceInfo.sharedB[i].name.length() > 0) {
                        final String label = new StringBuffer().append(ResourceInfo.sharedB[i].height).append(" ").append(ResourceStringLoader.strings[61]).append(" ").append(ResourceInfo.sharedB[i].width).append(" ").append(MessageTable.messages[3]).toString();
                        this.addWithHints(new ButtonLabel(label, Game.font, 8355711), 40, i);
                    }
                }
                this.add(new EmptyLayer(0, Game.heightOf(Game.font)));
                this.add(new TextBlock(TextWrapper.wrapText(MessageTable.messages[4], Game.font, this.innerWidth), Game.font, 8355711, false));
                this.setHint(0, ResourceStringLoader.strings[8], 1, -1);
                this.setHint(1, ResourceStringLoader.strings[17], 0, 64);
                break;
            }
            // Shows strings[arg]. The left key resumes with enterGame(0) and the right key opens
            // save prompt screen 38.
            case 56: {
                this.setLayout(1, 1);
                this.add(new TextBlock(TextWrapper.wrapText(ResourceStringLoader.strings[arg], Game.font, this.innerWidth), Game.font, 8355711));
                this.setHint(0, ResourceStringLoader.strings[40], 15, 0);
                this.setHint(1, ResourceStringLoader.strings[5], 0, 38);
                break;
            }
            // Shows strings[90]; action 46 with -1 returns to screen 21.
            case 57: {
                this.setLayout(1, 1);
                this.add(new TextBlock(TextWrapper.wrapText(ResourceStringLoader.strings[90], Game.font, this.innerWidth), Game.font, 8355711));
                this.setHint(1, ResourceStringLoader.strings[17], 46, -1);
                break;
            }
            // Code entry with a four-character TextInput. The left key runs action 38 with arg,
            // the screen this came from (49, 64 or 66), which decides the kind of record redeemed;
            // the right key goes back to that screen.
            case 58: {
                this.setLayout(0, 1);
                this.add(new TextBlock(TextWrapper.wrapText(ResourceStringLoader.strings[64], Game.font, this.innerWidth), Game.font, 8355711, false));
                this.add(new EmptyLayer(0, Game.heightOf(Game.font)));
                // The input has to be the highlighted item, because action 38 reads the selected
                // element and does nothing unless it is a TextInput.
                this.add(new TextInput("", Game.font, 8355711, 4));
                this.add(new EmptyLayer(0, Game.heightOf(Game.font)));
                this.add(new TextBlock(TextWrapper.wrapText(ResourceStringLoader.strings[66], Game.font, this.innerWidth), Game.font, 8355711, false));
                this.setHint(0, ResourceStringLoader.strings[40], 38, arg);
                this.setHint(1, ResourceStringLoader.strings[17], 0, arg);
                break;
            }
            // The code was not found. The right key runs action 41 with the same arg, which
            // reopens code entry for the same kind of record.
            case 59: {
                this.setLayout(1, 1);
                this.add(new TextBlock(TextWrapper.wrapText(ResourceStringLoader.strings[68], Game.font, this.innerWidth), Game.font, 8355711, false));
                this.setHint(1, ResourceStringLoader.strings[17], 41, arg);
                break;
            }
            // Confirms a redeemed credits code; arg is the number of credits added, and the left
            // key returns to the trade hub.
            case 60: {
                this.setLayout(1, 1);
                this.add(new TextBlock(TextWrapper.wrapText(ResourceStringLoader.strings[69], Game.font, this.innerWidth), Game.font, 8355711));
                this.add(new TextBlock(TextWrapper.wrapText(new StringBuffer().append(ResourceStringLoader.strings[62]).append(" ").append(arg).append(" ").append(ResourceStringLoader.strings[185]).toString(), Game.font, this.innerWidth), Game.font, 8355711));
                this.add(new TextBlock(TextWrapper.wrapText(ResourceStringLoader.strings[70], Game.font, this.innerWidth), Game.font, 8355711));
                this.setHint(0, ResourceStringLoader.strings[40], 0, 49);
                break;
            }
            // Friend invite. The phone input starts with "+7" and takes up to 12 characters. The
            // left key runs action 39, which sends Game.friendText to the typed number; on success
            // onSmsSent adds the 100 credits this text quotes.
            case 61: {
                this.setLayout(0, 1);
                this.add(new TextBlock(TextWrapper.wrapText(new StringBuffer().append(ResourceStringLoader.strings[72]).append(" ").append(100).append(" ").append(ResourceStringLoader.strings[73]).toString(), Game.font, this.innerWidth), Game.font, 8355711, false));
                this.add(new EmptyLayer(0, Game.heightOf(Game.font)));
                // As on screen 58, action 39 needs this input to be the highlighted item.
                this.add(new TextInput("+7", Game.font, 8355711, 12));
                this.add(new EmptyLayer(0, Game.heightOf(Game.font)));
                this.add(new TextBlock(TextWrapper.wrapText(ResourceStringLoader.strings[66], Game.font, this.innerWidth), Game.font, 8355711, false));
                this.setHint(0, ResourceStringLoader.strings[40], 39, -1);
                this.setHint(1, ResourceStringLoader.strings[17], 0, 49);
                break;
            }
            // Sent-invite confirmation that quotes the 100 credits already added by onSmsSent.
            case 62: {
                this.setLayout(1, 1);
                this.add(new TextBlock(TextWrapper.wrapText(ResourceStringLoader.strings[35], Game.font, this.innerWidth), Game.font, 8355711, false));
                this.add(new TextBlock(TextWrapper.wrapText(new StringBuffer().append(ResourceStringLoader.strings[62]).append(" ").append(100).append(" ").append(ResourceStringLoader.strings[185]).toString(), Game.font, this.innerWidth), Game.font, 8355711, false));
                this.setHint(0, ResourceStringLoader.strings[40], 0, 49);
                break;
            }
            // The left key saves through action 42 and opens screen 66; the right key resumes with
            // enterGame(1).
            case 63: {
                this.setLayout(1, 1);
                this.add(new TextBlock(TextWrapper.wrapText(ResourceStringLoader.strings[167], Game.font, this.innerWidth), Game.font, 8355711, false));
                this.setHint(0, ResourceStringLoader.strings[9], 42, -1);
                this.setHint(1, ResourceStringLoader.strings[10], 15, 1);
                break;
            }
            // Score shop. Its entries buy a package on screen 55 or enter a code through action 41
            // with 64.
            case 64: {
                this.setLayout(0, 1);
                this.add(new TextBlock(TextWrapper.wrapText(new StringBuffer().append(ResourceStringLoader.strings[75]).append(" ").append(10).append(" ").append(ResourceStringLoader.strings[76]).toString(), Game.font, this.innerWidth), Game.font, 8355711, false));
                this.add(new TextBlock(TextWrapper.wrapText(new StringBuffer().append(ResourceStringLoader.strings[77]).append(" ").append(Game.score).append(" ").append(ResourceStringLoader.strings[78]).toString(), Game.font, this.innerWidth), Game.font, 8355711, false));
                this.add(new EmptyLayer(0, Game.heightOf(Game.font)));
                this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[79], Game.font, 8355711), 0, 55);
                this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[65], Game.font, 8355711), 41, 64);
                this.setHint(0, ResourceStringLoader.strings[8], 1, -1);
                this.setHint(1, ResourceStringLoader.strings[17], 0, 26);
                break;
            }
            // Confirms a redeemed score code; arg is the amount added to Game.score.
            case 65: {
                this.setLayout(1, 1);
                this.add(new TextBlock(TextWrapper.wrapText(ResourceStringLoader.strings[69], Game.font, this.innerWidth), Game.font, 8355711));
                this.add(new TextBlock(TextWrapper.wrapText(new StringBuffer().append(ResourceStringLoader.strings[63]).append(" ").append(arg).toString(), Game.font, this.innerWidth), Game.font, 8355711));
                this.add(new TextBlock(TextWrapper.wrapText(ResourceStringLoader.strings[70], Game.font, this.innerWidth), Game.font, 8355711));
                this.setHint(0, ResourceStringLoader.strings[40], 0, 64);
                break;
            }
            // Lives shop. It quotes the width field of sharedC[0]; one entry buys that package
            // through action 44 with 0, and the other enters a code through action 41 with 66.
            case 66: {
                this.setLayout(0, 0);
                this.add(new TextBlock(TextWrapper.wrapText(ResourceStringLoader.strings[82], Game.font, this.innerWidth), Game.font, 8355711, false));
                this.add(new TextBlock(TextWrapper.wrapText(new StringBuffer().append(ResourceStringLoader.strings[83]).append(" ").append(ResourceInfo.sharedC[0].width).append(" ").append(MessageTable.messages[3]).toString(), Game.font, this.innerWidth), Game.font, 8355711, false));
                this.add(new TextBlock(TextWrapper.wrapText(ResourceStringLoader.strings[67], Game.font, this.innerWidth), Game.font, 8355711, false));
                this.add(new EmptyLayer(0, Game.heightOf(Game.font)));
                this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[81], Game.font, 8355711), 44, 0);
                this.addWithHints(new ButtonLabel(ResourceStringLoader.strings[65], Game.font, 8355711), 41, 66);
                this.add(new EmptyLayer(0, Game.heightOf(Game.font)));
                this.add(new TextBlock(TextWrapper.wrapText(MessageTable.messages[4], Game.font, this.innerWidth), Game.font, 8355711, false));
                this.setHint(0, ResourceStringLoader.strings[8], 1, -1);
                this.setHint(1, ResourceStringLoader.strings[17], 0, 0);
                break;
            }
            // Confirms that a lives code was redeemed and lives were reset.
            case 67: {
                this.setLayout(1, 0);
                this.add(new TextBlock(TextWrapper.wrapText(ResourceStringLoader.strings[69], Game.font, this.innerWidth), Game.font, 8355711));
                this.add(new TextBlock(TextWrapper.wrapText(ResourceStringLoader.strings[70], Game.font, this.innerWidth), Game.font, 8355711));
                this.setHint(0, ResourceStringLoader.strings[40], 0, 0);
                break;
            }
            case 68: {
                this.setLayout(1, 1);
                this.add(new TextBlock(TextWrapper.wrapText(ResourceStringLoader.strings[321], Game.font, this.innerWidth), Game.font, 8355711));
                this.setHint(0, ResourceStringLoader.strings[40], 15, 0);
                break;
            }
            // End of the new-game chain 15 or 40, then 71, then 72, then 69. Both keys run action
            // 45, with 1 to turn the tutorial on and 0 to turn it off, and then game.enterGame(2).
            case 69: {
                this.setLayout(1, 0);
                this.add(new TextBlock(TextWrapper.wrapText(ResourceStringLoader.strings[301], Game.font, this.innerWidth), Game.font, 8355711));
                this.setHint(0, ResourceStringLoader.strings[9], 45, 1);
                this.setHint(1, ResourceStringLoader.strings[10], 45, 0);
                break;
            }
            case 71: {
                this.setLayout(1, 0);
                this.add(new TextBlock(TextWrapper.wrapText(ResourceStringLoader.strings[302], Game.font, this.innerWidth), Game.font, 8355711));
                this.setHint(0, ResourceStringLoader.strings[40], 0, 72);
                break;
            }
            case 72: {
                this.setLayout(1, 0);
                this.add(new TextBlock(TextWrapper.wrapText(ResourceStringLoader.strings[303], Game.font, this.innerWidth), Game.font, 8355711));
                this.setHint(0, ResourceStringLoader.strings[40], 0, 69);
                break;
            }
        }
        // Runs after the switch for every id, including ids that have no case.
        this.refresh();
    }
    
    /**
     * Shows the main menu and moves the selection past the optional offer entry and, for paid
     * copies, one more entry. Example: with the offer entry present and Game.isPaid() true, the
     * index is 2.
     */
    public final void refreshMenu() {
        int index = 0;
        // Same non-empty test that screen 0 uses to decide whether to add the offer entry.
        if (MessageTable.messages[1] != null && MessageTable.messages[1].length() > 0 && MessageTable.messages[0] != null && MessageTable.messages[0].length() > 0) {
            ++index;
        }
        if (Game.isPaid()) {
            ++index;
        }
        this.showScreen(0);
        this.moveSelectionTo(index);
    }
    
    // vertical band that fades in and out again, used behind the scroll knob
    private void fillGradient(final Graphics graphics, final int x, final int y, final int height) {
        // Rows are painted in 4-pixel steps. The level rises linearly from 0 to 255 over the first
        // half and falls again over the second. Example: height 16 gives half 8 and levels 0, 127,
        // 255 and 128 at rows 0, 4, 8 and 12.
        int i = 0;
        final int half;
        // A height below 2 makes half 0, so this guard skips drawing and no division by half can
        // be by zero.
        if ((half = height >> 1) != 0) {
            while (i < height) {
                int level;
                if (i < half) {
                    level = i * 255 / half;
                }
                else {
                    level = 255 - (i - half) * 255 / half;
                }
                // Blue is four times the green level, capped at 255, so blue is already full once
                // the level reaches 64.
                graphics.setColor(0, level, Math.min(255, level << 2));
                // Each step fills a 1x4 rectangle, so the last step can reach up to 3 pixels past
                // height.
                graphics.fillRect(x, y + i, 1, 4);
                i += 4;
            }
        }
    }
    
    /**
     * Draws nothing when the content fits in the view. Otherwise it uses sprite 32 as the knob
     * over a gradient, or leaves drawing to the superclass when that sprite is missing.
     */
    public final void drawScrollbar(final Graphics graphics, final int x, final int y, final int width, final int height, final int scroll, final int knobHeight) {
        if (this.contentHeight > this.viewHeight) {
            final SpriteImage spriteImage;
            if ((spriteImage = MenuScreen.sprites[32]) != null) {
                // The gradient is centred on the track and extends 8 pixels past it at each end.
                this.fillGradient(graphics, x + width / 2, y - 8, height + 16);
                int knobOffset = 0;
                final int track;
                // Example: height 200 and knobHeight 40 give a track of 154; scroll 77 adds 77 *
                // 40 / 154 = 20, so the knob is drawn at y + 97. A track of zero leaves the offset
                // at 0 instead of dividing.
                if ((track = height - knobHeight - 6) != 0) {
                    knobOffset = scroll * knobHeight / track;
                }
                spriteImage.drawAligned(graphics, x + width / 2, y + scroll + knobOffset, 3);
                return;
            }
            // Only reached when sprite 32 is missing.
            super.drawScrollbar(graphics, x, y, width, height, scroll, knobHeight);
        }
    }
    
    /**
     * Draws nothing; the frame for each layout is painted by clearBackground instead.
     */
    public final void drawFrame(final Graphics graphics, final int x, final int y, final int width, final int height) {
    }
    
    /**
     * Clears the whole 240x320 screen with color 0, then paints the layout's background.
     */
    public final void clearBackground(final Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        switch (this.currentLayout) {
            case 0: {
                if (this.background != null) {
                    // Anchor 20 is Graphics.TOP | Graphics.LEFT, so the picture's top-left corner
                    // is placed at the screen origin.
                    g.drawImage(this.background, 0, 0, 20);
                    break;
                }
                // Without the picture, layout 0 falls back to the same frame as layout 1.
                paintFrame(g, this.x, this.y, this.width, this.viewHeight);
                break;
            }
            case 1: {
                paintFrame(g, this.x, this.y, this.width, this.viewHeight);
                break;
            }
            case 2: {
                // The frame is stretched upward by headerHeight so that it also surrounds the
                // stats header.
                paintFrame(g, this.x, this.y - MenuScreen.headerHeight, this.width, this.viewHeight + MenuScreen.headerHeight);
                // The header is drawn from topInset, the top of the stretched frame, using the
                // current star.
                paintPlanetStats(g, MenuScreen.topInset, Game.engine.getCurrentStar());
                break;
            }
        }
    }
    
    /**
     * Draws the soft-key images along the bottom edge: sprite 6 at the left, sprite 7 at the right
     * and sprite 26 in the middle. Each label is drawn over its key image only when that image
     * exists.
     */
    public final void drawHints(final Graphics graphics) {
        graphics.setColor(16777215);
        if (MenuScreen.sprites[6] != null) {
            MenuScreen.sprites[6].drawAligned(graphics, 0, 320, 36);
            // A hint left as the empty literal gets no text, which is how screens without a left
            // or right action show an empty key.
            if (this.hints[0] != "") {
                Game.drawText(graphics, Game.font, this.hints[0], MenuScreen.sprites[6].fullWidth / 2, 320 - MenuScreen.sprites[6].fullHeight / 2, 3);
            }
        }
        if (MenuScreen.sprites[7] != null) {
            MenuScreen.sprites[7].drawAligned(graphics, 240, 320, 40);
            if (this.hints[1] != "") {
                Game.drawText(graphics, Game.font, this.hints[1], 240 - MenuScreen.sprites[7].fullWidth / 2, 320 - MenuScreen.sprites[6].fullHeight / 2, 3);
            }
        }
        // The centre image is decoration only; no hint text is drawn over it.
        if (MenuScreen.sprites[26] != null) {
            MenuScreen.sprites[26].drawAligned(graphics, 240 / 2, 320, 33);
        }
    }
    
    /**
     * Stores the caller's clip in the shared static fields so paintFrame can narrow the clip in
     * steps and then put it back.
     */
    private static void saveClip(final Graphics graphics) {
        MenuScreen.savedClipX = graphics.getClipX();
        MenuScreen.savedClipY = graphics.getClipY();
        MenuScreen.savedClipWidth = graphics.getClipWidth();
        MenuScreen.savedClipHeight = graphics.getClipHeight();
    }
    
    /**
     * Puts back whatever clip the last saveClip stored.
     */
    private static void restoreClip(final Graphics graphics) {
        graphics.setClip(MenuScreen.savedClipX, MenuScreen.savedClipY, MenuScreen.savedClipWidth, MenuScreen.savedClipHeight);
    }
    
    // tiled fill plus a border built from edge and corner pieces
    private static boolean paintFrame(final Graphics g, final int x, final int y, final int width, final int height) {
        // Returns false and draws nothing only when sprites is null; otherwise it paints in three
        // clipped passes and then adds the outer pieces.
        if (MenuScreen.sprites != null) {
            saveClip(g);
            // First pass: fills the box with sprite 25 tiles starting at its top-left corner; the
            // clip trims the last row and column.
            g.setClip(x, y, width, height);
            SpriteImage tile;
            if ((tile = MenuScreen.sprites[25]) != null) {
                for (int tileY = y; tileY < y + height; tileY += tile.fullHeight) {
                    for (int tileX = x; tileX < x + width; tileX += tile.fullWidth) {
                        tile.drawAligned(g, tileX, tileY, 20);
                    }
                }
            }
            // Second pass: the clip keeps the box's vertical span with the caller's horizontal
            // extent. Side pieces drawn just outside x and x + width stay visible but stop at the
            // box's top and bottom.
            g.setClip(MenuScreen.savedClipX, y, MenuScreen.savedClipWidth, height);
            final SpriteImage leftEdge = MenuScreen.sprites[15];
            final SpriteImage rightEdge = MenuScreen.sprites[16];
            if (leftEdge != null && rightEdge != null) {
                // Side pieces start below the top corner's height (sprite 18) and stop above the
                // bottom corner's height (sprite 10), stepping by the left piece's height. The
                // sides are skipped unless both edge images exist.
                for (int edgeY = y + MenuScreen.sprites[18].fullHeight; edgeY < y + height - MenuScreen.sprites[10].fullHeight; edgeY += leftEdge.fullHeight) {
                    leftEdge.drawAligned(g, x, edgeY, 24);
                    rightEdge.drawAligned(g, x + width, edgeY, 20);
                }
            }
            // Corner pieces drawn inside the vertical band, at the four corners.
            MenuScreen.sprites[18].drawAligned(g, x, y, 24);
            MenuScreen.sprites[23].drawAligned(g, x + width, y, 20);
            MenuScreen.sprites[10].drawAligned(g, x, y + height, 40);
            MenuScreen.sprites[14].drawAligned(g, x + width, y + height, 36);
            // Third pass: the mirror of the second, with the box's horizontal span and the
            // caller's vertical extent, for the top and bottom pieces and corners 19, 22, 9 and
            // 13.
            g.setClip(x, MenuScreen.savedClipY, width, MenuScreen.savedClipHeight);
            final SpriteImage topEdge = MenuScreen.sprites[20];
            final SpriteImage bottomEdge = MenuScreen.sprites[11];
            if (topEdge != null && bottomEdge != null) {
                for (int edgeX = x + MenuScreen.sprites[19].fullHeight; edgeX < x + width - MenuScreen.sprites[22].fullHeight; edgeX += topEdge.fullWidth) {
                    topEdge.drawAligned(g, edgeX, y, 36);
                    bottomEdge.drawAligned(g, edgeX, y + height, 20);
                }
            }
            MenuScreen.sprites[19].drawAligned(g, x, y, 36);
            MenuScreen.sprites[22].drawAligned(g, x + width, y, 40);
            MenuScreen.sprites[9].drawAligned(g, x, y + height, 20);
            MenuScreen.sprites[13].drawAligned(g, x + width, y + height, 24);
            // The clip is restored before the last four pieces, which are drawn under the caller's
            // clip and only when present.
            restoreClip(g);
            if (MenuScreen.sprites[8] != null) {
                MenuScreen.sprites[8].drawAligned(g, x, y + height, 24);
            }
            if (MenuScreen.sprites[17] != null) {
                MenuScreen.sprites[17].drawAligned(g, x, y, 40);
            }
            if (MenuScreen.sprites[21] != null) {
                MenuScreen.sprites[21].drawAligned(g, x + width, y, 36);
            }
            if (MenuScreen.sprites[12] != null) {
                MenuScreen.sprites[12].drawAligned(g, x + width, y + height, 20);
            }
            return true;
        }
        return false;
    }
    
    /**
     * Draws four columns starting at top, at x = 30, 90, 150 and 210, using sprites 1, 0, 3 and 2
     * with figures below each. In the first two columns, the star's income and stored / capacity
     * come from sumStat(kind, 1) and sumStat(kind, 2). A line with the base's figures follows when
     * the base is parked at this star.
     */
    public static final void paintPlanetStats(final Graphics graphics, final int top, final Star star) {
        final Base base = GameEngine.getGalaxy().base;
        // Both offsets come from sprite 1 and are reused in every column. Example: a 16x16 icon
        // gives halfIcon 8 and lineOffset 10, so the income text sits at top + 10 and the stock
        // text at top + 20.
        final int halfIcon = MenuScreen.sprites[1].fullWidth / 2;
        final int lineOffset = MenuScreen.sprites[1].fullHeight / 2 + 2;
        final int energyIncome = star.sumStat(0, 1);
        final int energyStored = star.energy;
        final int energyCapacity = star.sumStat(0, 2);
        MenuScreen.sprites[1].draw(graphics, 30, top, 17);
        String text = new StringBuffer().append("+").append(energyIncome).toString();
        // Zero income prints "0" rather than "+0"; the same rule applies to the base and metal
        // figures.
        if (energyIncome == 0) {
            text = "0";
        }
        Game.drawText(graphics, Game.smallFont, text, 30 + halfIcon, top + lineOffset, 6);
        text = new StringBuffer().append("").append(energyStored).append("/").append(energyCapacity).toString();
        Game.drawText(graphics, Game.smallFont, text, 30, top + lineOffset * 2, 17);
        // The base's figures are added only when the base is not moving and sits at this star;
        // they go one small-font line below the star's.
        if (!base.isMoving() && base.getCurrentStar() == star) {
            // Energy uses table kinds 3 (income) and 1 (capacity); the metal block uses kinds 2
            // and 0, the same as the rows of screen 28.
            final int baseIncome = base.tableValue(3, base.getLevel(3), 3);
            final int baseCapacity = base.tableValue(1, base.getLevel(1), 3);
            final int baseStock = base.energyStock;
            String baseText = new StringBuffer().append("+").append(baseIncome).toString();
            if (baseIncome == 0) {
                baseText = "0";
            }
            Game.drawText(graphics, Game.smallFont, baseText, 30 + halfIcon, top + lineOffset + Game.heightOf(Game.smallFont), 6);
            baseText = new StringBuffer().append("").append(baseStock).append("/").append(baseCapacity).toString();
            Game.drawText(graphics, Game.smallFont, baseText, 30, top + lineOffset * 2 + Game.heightOf(Game.smallFont), 17);
        }
        final int metalIncome = star.sumStat(1, 1);
        final int metalStored = star.metal;
        final int metalCapacity = star.sumStat(1, 2);
        MenuScreen.sprites[0].draw(graphics, 90, top, 17);
        text = new StringBuffer().append("+").append(metalIncome).toString();
        if (metalIncome == 0) {
            text = "0";
        }
        Game.drawText(graphics, Game.smallFont, text, 90 + halfIcon, top + lineOffset, 6);
        text = new StringBuffer().append("").append(metalStored).append("/").append(metalCapacity).toString();
        Game.drawText(graphics, Game.smallFont, text, 90, top + lineOffset * 2, 17);
        if (!base.isMoving() && base.getCurrentStar() == star) {
            // Kind 2 gives the base's metal income and kind 0 its metal capacity.
            final int baseIncome = base.tableValue(2, base.getLevel(2), 3);
            final int baseCapacity = base.tableValue(0, base.getLevel(0), 3);
            final int baseStock = base.metalStock;
            String baseText = new StringBuffer().append("+").append(baseIncome).toString();
            if (baseIncome == 0) {
                baseText = "0";
            }
            Game.drawText(graphics, Game.smallFont, baseText, 90 + halfIcon, top + lineOffset + Game.heightOf(Game.smallFont), 6);
            baseText = new StringBuffer().append("").append(baseStock).append("/").append(baseCapacity).toString();
            Game.drawText(graphics, Game.smallFont, baseText, 90, top + lineOffset * 2 + Game.heightOf(Game.smallFont), 17);
        }
        MenuScreen.sprites[3].draw(graphics, 150, top, 17);
        // The third column shows sumStat(2, 1) of this star over the galaxy's total income.
        text = new StringBuffer().append("").append(star.sumStat(2, 1)).append("/").append(GameEngine.getGalaxy().getIncome()).toString();
        Game.drawText(graphics, Game.smallFont, text, 150 + halfIcon, top + lineOffset, 6);
        final Galaxy galaxy;
        // While the galaxy is busy, a bar twice the icon width shows getProgressPercent. The fill
        // is (barWidth - 4) * p / 100 + 4 wide. Example: barWidth 40 and p 50 give 36 * 50 / 100 +
        // 4 = 22.
        if ((galaxy = GameEngine.getGalaxy()).isBusy()) {
            final int barWidth = MenuScreen.sprites[3].fullWidth * 2;
            final int barHeight = Game.heightOf(Game.smallFont) + 2;
            final int barY = top + lineOffset * 2;
            final int progressPercent;
            // At 0 percent no fill is drawn, only the outline and the number.
            if ((progressPercent = galaxy.getProgressPercent()) != 0) {
                graphics.setColor(21760);
                graphics.fillRect(150 - barWidth / 2, barY, (barWidth - 4) * progressPercent / 100 + 4, barHeight);
            }
            graphics.setColor(43520);
            graphics.drawRect(150 - barWidth / 2, barY, barWidth, barHeight);
            Game.drawText(graphics, Game.smallFont, new StringBuffer().append("").append(progressPercent).toString(), 150, barY + 1, 17);
        }
        else {
            final int textY = top + lineOffset * 2;
            // When the galaxy is idle, strings[102] appears only while idleTimer is below 30000.
            if (galaxy.idleTimer < 30000) {
                Game.drawText(graphics, Game.smallFont, ResourceStringLoader.strings[102], 150, textY + 1, 17);
            }
        }
        // The fourth column shows the galaxy's credits under sprite 2.
        MenuScreen.sprites[2].draw(graphics, 210, top, 17);
        Game.drawText(graphics, Game.smallFont, new StringBuffer().append("").append(GameEngine.getGalaxy().credits).toString(), 210, top + lineOffset * 2, 17);
    }
    
    /**
     * Three-state machine. State 0 runs the normal list tick. State 1, entered through
     * startTransition, runs the stored activation once. State 2 waits until needsRedraw is true
     * again.
     */
    public final void tick(final long time) {
        switch (this.state) {
            case 0: {
                super.tick(time);
                break;
            }
            case 1: {
                this.activate(this.pendingAction, this.pendingArg);
                // Actions 37, 39, 40 and 44 clear needsRedraw before launching an SMS. In that
                // case the machine stays in state 2 until onSmsSent or onSmsFailed sets it to
                // true.
                if (this.needsRedraw) {
                    this.state = 0;
                    break;
                }
                this.state = 2;
                break;
            }
            // While waiting, no list tick runs, so input is not processed until the SMS callback
            // arrives.
            case 2: {
                if (this.needsRedraw) {
                    this.state = 0;
                    break;
                }
                break;
            }
        }
    }
    
    /**
     * Stores the pair so that the activation runs on the next tick rather than at once.
     */
    public final void startTransition(final int action, final int arg) {
        this.pendingAction = action;
        this.pendingArg = arg;
        this.state = 1;
    }
    
    /**
     * Carries out an (action, arg) pair from an item or a soft key. Actions that change game state
     * first ask a model method for a blocking message. A non-null message goes into statusText and
     * is shown on screen 44 with the screen to return to. A null message lets the change go ahead,
     * and the list screen is rebuilt with -1.
     */
    public final void activate(final int action, final int arg) {
        switch (action) {
            case 0: {
                this.showScreen(arg);
                return;
            }
            case 1: {
                // Looks up the pair stored with the highlighted item of the current screen and
                // runs it, so a left key set with action 1 acts on whatever is highlighted.
                final int[] hint = (int[])this.itemHints.elementAt(this.selections[this.currentScreen]);
                this.activate(hint[0], hint[1]);
                return;
            }
            case 2: {
                // Exits only when a Game object was supplied.
                if (this.game != null) {
                    this.game.exitApp();
                }
                break;
            }
            case 3: {
                // The setting is saved at once, and a sound plays only when sound is being turned
                // on.
                this.game.setSoundOn(!this.game.soundOn);
                this.game.saveSettings();
                if (this.game.soundOn) {
                    this.game.playSound(0, -1);
                }
                this.showScreen(1);
                return;
            }
            case 5: {
                return;
            }
            case 7: {
                // Opens a separate form whose text field uses TextField.PHONENUMBER; the form
                // receives this screen, which provides sendToFriend and returnToMain.
                final TextInputForm textInputForm = new TextInputForm(this, ResourceStringLoader.strings[42], ResourceStringLoader.strings[44], "", 128, TextField.PHONENUMBER, ResourceStringLoader.strings[40], ResourceStringLoader.strings[41], true);
                Display.getDisplay(Game.screen.app).setCurrent(textInputForm);
                return;
            }
            case 8: {
                this.showScreen(41, arg);
                return;
            }
            case 9: {
                // arg 1 turns sound on and any other value turns it off. refreshMenu then shows
                // the main menu with its usual selection.
                this.game.setSoundOn(arg == 1);
                if (this.game.soundOn) {
                    this.game.playSound(0, -1);
                }
                this.refreshMenu();
                return;
            }
            case 10: {
                // A result of 0 returns to the main menu, 1 opens screen 13, and any other value
                // shows screen 11 with the address as text.
                switch (PlatformUtil.launchUrl(Game.screen.app, Game.siteUrl)) {
                    case 0: {
                        this.showScreen(0);
                        return;
                    }
                    case 1: {
                        this.showScreen(13);
                        return;
                    }
                    default: {
                        this.showScreen(11);
                        return;
                    }
                }
            }
            case 11: {
                return;
            }
            case 12: {
                // Sets the fleet's destination to the current star and returns to play.
                GameEngine.getGalaxy().fleet.setTargetNode(GameEngine.getGalaxy().currentStar);
                this.game.enterGame(0);
                return;
            }
            case 13: {
                final Galaxy galaxy = GameEngine.getGalaxy();
                MenuScreen.messageVisible = false;
                // The check comes first. Stat 5 belongs to screen 26 and every other stat to
                // screen 42, so both the status screen and the success path return there.
                this.statusText = galaxy.checkResearchBlock(arg);
                if (this.statusText != null) {
                    if (arg == 5) {
                        this.showScreen(44, 26);
                        return;
                    }
                    this.showScreen(44, 42);
                    return;
                }
                galaxy.startResearch(arg);
                if (arg == 5) {
                    this.showScreen(26, -1);
                    return;
                }
                this.showScreen(42, -1);
                return;
            }
            case 15: {
                this.game.enterGame(arg);
                return;
            }
            case 16: {
                this.showScreen(18, arg);
                return;
            }
            case 17: {
                this.showScreen(17, arg);
                return;
            }
            // Upgrades the installed level of ship part arg after getUpgradeError returns null;
            // either way the flow returns to screen 22.
            case 18: {
                final Ship fleet = GameEngine.getGalaxy().fleet;
                MenuScreen.messageVisible = false;
                this.statusText = fleet.getUpgradeError(arg);
                if (this.statusText != null) {
                    this.showScreen(44, 22);
                    return;
                }
                fleet.upgrade(arg);
                this.showScreen(22, -1);
                return;
            }
            case 19: {
                this.showScreen(37, arg);
                return;
            }
            case 20: {
                this.showScreen(43, arg);
                return;
            }
            case 21: {
                this.showScreen(32, arg);
                return;
            }
            case 22: {
                // Builds the next level of base slot arg, with the same check-then-act pattern,
                // returning to screen 27.
                final Base base = Game.engine.getBase();
                MenuScreen.messageVisible = false;
                this.statusText = base.getUpgradeBlockReason(arg);
                if (this.statusText != null) {
                    this.showScreen(44, 27);
                    return;
                }
                base.upgrade(arg);
                this.showScreen(27, -1);
                return;
            }
            case 23: {
                this.showScreen(33, arg);
                return;
            }
            case 24: {
                switch (PlatformUtil.launchUrl(Game.screen.app, MessageTable.messages[0])) {
                    case 0: {
                        this.showScreen(0);
                        return;
                    }
                    case 1: {
                        this.showScreen(13);
                        return;
                    }
                    default: {
                        this.showScreen(34);
                        return;
                    }
                }
            }
            // Builds the stat's next slot on the current star after describeNextUpgrade returns
            // null, then rebuilds screen 21 without reselecting.
            case 25: {
                final Star star = Game.engine.getCurrentStar();
                MenuScreen.messageVisible = false;
                this.statusText = star.describeNextUpgrade(arg);
                if (this.statusText != null) {
                    this.showScreen(44, 21);
                    return;
                }
                star.upgradeNext(arg);
                this.showScreen(21, -1);
                return;
            }
            case 26: {
                this.showScreen(36, arg);
                return;
            }
            case 27: {
                final Star star = Game.engine.getCurrentStar();
                // Unpacks the slot argument the same way as screens 36 and 43, then checks level +
                // 1 before upgrading that slot.
                final int stat = arg & 0xFF;
                final int slot = arg >> 8;
                final int level = star.getLevel(stat, slot);
                MenuScreen.messageVisible = false;
                this.statusText = star.describeUpgrade(stat, level + 1);
                if (this.statusText != null) {
                    this.showScreen(44, 21);
                    return;
                }
                star.upgrade(stat, slot);
                this.showScreen(21, -1);
                return;
            }
            case 28: {
                // Leaves the battle first, then resumes play with mode 1.
                Game.engine.leaveBattle();
                this.game.enterGame(1);
                return;
            }
            case 29: {
                // Sets the base's destination to the current star and returns to play.
                GameEngine.getGalaxy().base.setTargetStar(GameEngine.getGalaxy().currentStar);
                this.game.enterGame(0);
                return;
            }
            case 30: {
                this.showScreen(47, arg);
                return;
            }
            case 31: {
                final Base base = Game.engine.getBase();
                MenuScreen.messageVisible = false;
                this.statusText = base.checkStartBlock(arg);
                if (this.statusText != null) {
                    this.showScreen(44, 19);
                    return;
                }
                base.startUpgrade(arg);
                this.showScreen(19, -1);
                return;
            }
            case 32: {
                // Saves, then shows screen arg; screen 38 passes 0, the main menu.
                Game.engine.saveGame();
                this.showScreen(arg);
                return;
            }
            case 33: {
                this.showScreen(48, arg);
                return;
            }
            case 34: {
                final Ship fleet = GameEngine.getGalaxy().fleet;
                MenuScreen.messageVisible = false;
                this.statusText = fleet.getResearchError(arg);
                if (this.statusText != null) {
                    this.showScreen(44, 16);
                    return;
                }
                fleet.startResearch(arg);
                this.showScreen(16, -1);
                return;
            }
            case 35: {
                this.showScreen(52, arg);
                return;
            }
            case 36: {
                // sell metal from the star, taking the rest from the base when it is here
                final Star currentStar = GameEngine.getGalaxy().currentStar;
                final Base base = GameEngine.getGalaxy().base;
                // Example: with 300 metal on the star, the base here and arg 500, the base loses
                // 200, the star drops to 0 and 50 credits are added. If the star is short and the
                // base is elsewhere nothing changes, and screen 52 hides the left key in that
                // case.
                if (currentStar.metal >= arg) {
                    currentStar.addMetal(-arg);
                    GameEngine.getGalaxy().addCredits(arg / 10);
                }
                else if (currentStar == base.getCurrentStar()) {
                    base.addMetal(currentStar.metal - arg);
                    currentStar.addMetal(-currentStar.metal);
                    GameEngine.getGalaxy().addCredits(arg / 10);
                }
                this.showScreen(50);
                return;
            }
            case 37: {
                // Clearing needsRedraw makes tick stay in state 2 until a callback; pendingScreen
                // 51 routes the result to the credits branches.
                this.needsRedraw = false;
                this.pendingScreen = 51;
                this.requestTime = System.currentTimeMillis();
                // The stamp is the request time in decimal. The message is the package path, the
                // stamp and the checksum of the stamp's bytes, separated by spaces, sent to the
                // package's name field. Cases 40 and 44 prefix the stamp with S and L.
                final String stamp = new StringBuffer().append("").append(this.requestTime).toString();
                this.requestChecksum = Crc32.crc32(stamp.getBytes(), 0, stamp.getBytes().length);
                // Stores the package's height field, which onSmsSent stores with addRecord as a
                // positive value.
                this.requestIndex = ResourceInfo.sharedA[arg].height;
                final String message = new StringBuffer().append(ResourceInfo.sharedA[arg].path).append(" ").append(stamp).append(" ").append(this.requestChecksum).toString();
                DebugLog.log(new StringBuffer().append("Message: ").append(message).toString());
                DebugLog.log(new StringBuffer().append("Number: ").append(ResourceInfo.sharedA[arg].name).toString());
                Launcher.launch(this, message, ResourceInfo.sharedA[arg].name);
                return;
            }
            case 38: {
                final Drawable drawable;
                // Runs only when the highlighted item is a TextInput. arg, the screen that opened
                // code entry, picks the record kind to search for: 1 for credits (49), -1 for
                // score (64) and 0 for lives (66). These match the sign of the value each purchase
                // path passes to addRecord.
                if ((drawable = (Drawable)this.items.elementAt(this.selections[this.currentScreen])) instanceof TextInput) {
                    final String input = ((TextInput)drawable).text;
                    switch (arg) {
                        case 49: {
                            final int index;
                            // When a record is found, credits grow by its stored value, the record
                            // is cleared and screen 60 shows the amount; when none is found,
                            // screen 59 is shown.
                            if ((index = this.game.findSmsIndex(input, 1)) >= 0) {
                                final int recordFlag = this.game.getRecordFlag(index);
                                GameEngine.getGalaxy().addCredits(recordFlag);
                                this.game.clearRecord(index);
                                this.showScreen(60, recordFlag);
                                break;
                            }
                            this.showScreen(59, arg);
                            break;
                        }
                        case 64: {
                            final int index;
                            if ((index = this.game.findSmsIndex(input, -1)) >= 0) {
                                // Score records store negative values, so the absolute value is
                                // added.
                                final int abs = Math.abs(this.game.getRecordFlag(index));
                                Game.score += abs;
                                this.game.clearRecord(index);
                                this.showScreen(65, abs);
                                break;
                            }
                            this.showScreen(59, arg);
                            break;
                        }
                        case 66: {
                            final int index;
                            if ((index = this.game.findSmsIndex(input, 0)) >= 0) {
                                this.game.clearRecord(index);
                                // Lives are reset to the first sharedC package's height, the same
                                // threshold screen 0 tests.
                                Game.lives = ResourceInfo.sharedC[0].height;
                                this.showScreen(67, -1);
                                break;
                            }
                            this.showScreen(59, arg);
                            break;
                        }
                    }
                    return;
                }
                break;
            }
            case 39: {
                final Drawable drawable;
                if ((drawable = (Drawable)this.items.elementAt(this.selections[this.currentScreen])) instanceof TextInput) {
                    final String input = ((TextInput)drawable).text;
                    // Sends Game.friendText to the typed number. pendingScreen 61 makes success
                    // add 100 credits in onSmsSent, and failure return to screen 49.
                    this.needsRedraw = false;
                    this.pendingScreen = 61;
                    Launcher.launch(this, Game.friendText, input);
                    return;
                }
                break;
            }
            case 40: {
                this.needsRedraw = false;
                this.pendingScreen = 55;
                this.requestTime = System.currentTimeMillis();
                // S prefix. requestIndex is the sharedB package's height, stored negated on
                // success.
                final String stamp = new StringBuffer().append("S").append(this.requestTime).toString();
                this.requestChecksum = Crc32.crc32(stamp.getBytes(), 0, stamp.getBytes().length);
                this.requestIndex = ResourceInfo.sharedB[arg].height;
                Launcher.launch(this, new StringBuffer().append(ResourceInfo.sharedB[arg].path).append(" ").append(stamp).append(" ").append(this.requestChecksum).toString(), ResourceInfo.sharedB[arg].name);
                return;
            }
            case 41: {
                this.showScreen(58, arg);
                return;
            }
            case 42: {
                Game.engine.saveGame();
                this.showScreen(66);
                return;
            }
            case 43: {
                this.showScreen(45, arg);
                return;
            }
            case 44: {
                this.needsRedraw = false;
                this.pendingScreen = 66;
                this.requestTime = System.currentTimeMillis();
                // L prefix. Lives records store 0, so requestIndex is fixed at 0.
                final String stamp = new StringBuffer().append("L").append(this.requestTime).toString();
                this.requestChecksum = Crc32.crc32(stamp.getBytes(), 0, stamp.getBytes().length);
                this.requestIndex = 0;
                Launcher.launch(this, new StringBuffer().append(ResourceInfo.sharedC[arg].path).append(" ").append(stamp).append(" ").append(this.requestChecksum).toString(), ResourceInfo.sharedC[arg].name);
                return;
            }
            case 45: {
                // Sets the tutorial flag from arg before entering the game in mode 2.
                if (arg == 1) {
                    GameEngine.setTutorialActive(true);
                }
                else {
                    GameEngine.setTutorialActive(false);
                }
                this.game.enterGame(2);
                return;
            }
            case 46: {
                // arg 0 selects the first entry of screen 21, and -1 leaves the selection alone.
                this.showScreen(21, arg);
                return;
            }
        }
    }
    
    /**
     * Routes the result by pendingScreen. Purchases store (time, checksum, value) through
     * addRecord and show screen 54 with the screen to return to, and an invite adds 100 credits.
     * needsRedraw is then set so tick leaves state 2.
     */
    public final void onSmsSent() {
        switch (this.pendingScreen) {
            case 5: {
                this.showScreen(7);
                break;
            }
            case 8: {
                this.showScreen(10);
                break;
            }
            case 51: {
                // Credits purchase, stored with the positive package height.
                this.game.addRecord(this.requestTime, this.requestChecksum, this.requestIndex);
                this.showScreen(54, 49);
                break;
            }
            case 55: {
                // Score purchase, stored with the negated height to mark it as a score record.
                this.game.addRecord(this.requestTime, this.requestChecksum, -this.requestIndex);
                this.showScreen(54, 26);
                break;
            }
            case 61: {
                GameEngine.getGalaxy().addCredits(100);
                this.showScreen(62);
                break;
            }
            case 66: {
                // Lives purchase, stored with 0.
                this.game.addRecord(this.requestTime, this.requestChecksum, 0);
                this.showScreen(54, 66);
                break;
            }
        }
        // Set after the switch for every pendingScreen value, so tick always resumes.
        this.needsRedraw = true;
    }
    
    /**
     * Shows screen 9, whose single key returns to the screen given here; no record is stored.
     * Credits and invite failures both return to screen 49, and needsRedraw is set so tick
     * resumes.
     */
    public final void onSmsFailed() {
        switch (this.pendingScreen) {
            case 5: {
                this.showScreen(6);
                break;
            }
            case 8: {
                this.showScreen(9, 0);
                break;
            }
            case 51:
            case 61: {
                // Both the credits purchase and the friend invite return to the trade hub.
                this.showScreen(9, 49);
                break;
            }
            case 55: {
                this.showScreen(9, 26);
                break;
            }
            case 66: {
                this.showScreen(9, 66);
                break;
            }
        }
        this.needsRedraw = true;
    }
    
    /**
     * Puts the game canvas back on the Display, then launches the invite with pendingScreen 8, so
     * the result is screen 10 or screen 9.
     */
    public final void sendToFriend(final String number) {
        Display.getDisplay(Game.screen.app).setCurrent(Game.screen);
        this.needsRedraw = false;
        this.pendingScreen = 8;
        Launcher.launch(this, Game.friendText, number);
    }
    
    /**
     * Puts the game canvas back on the Display and shows the main menu.
     */
    public final void returnToMain() {
        Display.getDisplay(Game.screen.app).setCurrent(Game.screen);
        this.showScreen(0);
    }
    
    static {
        // The order of these paths defines the sprite indices used throughout the class; they are
        // loaded after SpriteImage.pathPrefix has been set to "/gui".
        imageFiles = new String[] { "/icon_metal.png", "/icon_power.png", "/icon_money.png", "/icon_science.png", "/sel_0.png", "/sel_1.png", "/soft_left.png", "/soft_right.png", "/t_1.png", "/t_12.png", "/t_14.png", "/t_2.png", "/t_3.png", "/t_32.png", "/t_36.png", "/t_4.png", "/t_6.png", "/t_7.png", "/t_74.png", "/t_78.png", "/t_8.png", "/t_9.png", "/t_98.png", "/t_96.png", "/t_5.png", "/t_50.png", "/soft_center.png", "/icon_reactor.png", "/icon_engine.png", "/icon_shild.png", "/icon_laser.png", "/icon_rocket.png", "/scroll.png", "/gui_alarm.png", "/gui_bar.png", "/gui_energy.png", "/gui_energy_low.png", "/gui_laser_slot.png", "/gui_laser1.png", "/gui_laser2.png", "/gui_laser3.png", "/gui_life.png", "/gui_rocket.png", "/gui_rocket1.png", "/gui_rocket1_slot.png", "/gui_rocket2.png", "/gui_rocket2_slot.png", "/gui_rocket3.png", "/gui_rocket3_slot.png", "/gui_menu.png", "/gui_select.png" };
        // Starts as null so that the first constructor call loads the images.
        MenuScreen.sprites = null;
        MenuScreen.sideBorderWidth = 0;
    }
}
