import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class GameCanvas extends Canvas
    implements Runnable, PlayerListener
{
    PathWalker menuSprite;
    byte cursorRow;
    byte menuRow;
    byte menuFirstRow;
    byte menuRowEnd;
    byte trainingMember;
    byte returnToViewMenu;
    byte blinkPhase;
    byte awCounter;
    byte selectedIndex;
    byte itemCount;

    boolean cameraFollowing;
    byte followedMember;

    static Vector entities = new Vector();
    static byte continueRequested;
    static boolean gameWon = false;
    static boolean gameLost = false;

    // ── byte constants ──
    private final byte loadingScreen = 1;
    private final byte keyUpCode    = 2;
    private final byte modeGame     = 3;
    private final byte mainMenuScreen = 4;
    private final byte mealMode     = 5;
    private final byte modeHelp     = 6;
    private final byte buttonHeight = 7;
    private final byte buttonWidth  = 8;
    private final byte keyLeft      = 9;
    private final byte modeNext     = 10;
    private final byte fadeStep     = 11;
    private final byte modeScore    = 12;
    private final byte modeAbout    = 13;
    private final byte direction    = 14;
    private final byte dayLength    = 15;
    private final byte dayPhase     = 16;
    private final byte modeStart    = 17;
    private final byte autoTimer    = 18;
    private final byte modeWin      = 19;
    private final byte modeLose     = 20;
    private final byte lastScreen   = 21;
    private final byte keyLeftCode  = 22;
    private final byte fontSize     = 23;
    private final byte frameWidth   = 24;
    private final byte keyUp2       = 25;
    private final byte modeSetup    = 26;
    private final byte hourLength   = 27;
    private final byte modeBusy     = 28;
    private final byte bgMode       = 29;
    private final byte modeRetry    = 30;
    private final byte modeQuit     = 31;
    private final byte modeSplash   = 32;
    private final byte animFrame    = 33;
    private final byte keyUp        = 34;
    private final byte barX         = 35;
    private final byte modeTrial    = 36;
    private final byte cursorSize   = 37;
    private final byte modeRecord   = 38;
    private final byte barY         = 39;
    private final byte cellSize     = 40;
    private final byte iconSize     = 41;
    private final byte modeExtra    = 42;
    private final byte interruptedScreen = 50;
    private final byte battleMode   = 100;
    private final byte alertLevel   = 6;
    private final byte keySoftRightCode = 7;
    private final byte colSize      = 5;
    private final byte dirUp        = 1;
    private final byte dirDown      = 2;
    private final byte dirLeft      = 3;
    private final byte charCount    = 4;
    private final byte keyCodeMax   = 11;

    private long frameDelay = (long)(250D / 3D);
    private int ticksPerStep = 6;

    // ── static game instance ──
    static GameCanvas instance;
    static Graphics screenGraphics;

    // ── game state ──
    int frameCounter;
    int keyMask;
    int scrollY;
    long clockNow;
    long keyDownTime;
    long keyReleaseTime;

    private int[] viewport;
    private byte[] state;
    private boolean[] flags;

    private String creditsText = "\u603b\u8bbe\u8ba1:\u674e\u7532&\u97f3\u4e50:\u738b\u4e59&\u7a0b\u5e8f\u5236\u4f5c:\u8d75\u4e19&\u7f8e\u5de5\u5730\u56fe:\u94b1\u4e01,\u5468\u620a&\u7f8e\u5de5\u4eba\u7269:\u5434\u5df1&\u6d4b\u8bd5:\u90d1\u5e9a";
    private String textLines[] = new String[1];
    private String copyrightText = (new StringBuffer()).append("\u793a\u4f8b\u4e92\u52a8\u5a31\u4e50\u516c\u53f8&\u4e2d\u56fd\u5730\u533a\u72ec\u5bb6\u53d1\u884c&\u5ba2\u670d\u7535\u8bdd\u53ca\u90ae\u7bb1:&000-0000000&support@publisher.example&\u5185\u5bb9\u63d0\u4f9b:&\u6837\u672c\u6e38\u620f\u5de5\u4f5c\u5ba4&\u7248\u672c\u53f7:1.0.0&").append(creditsText).toString();
    private byte menuItem = 50;
    private boolean musicOn = false;
    private short pageOffsets[];
    private int currentPage;
    private int lastPage;
    private byte helpFromGameMenu = 0;

    int enteredValues[][];
    int typedDigits[];
    int unlockedDishes[];
    int dishData[][];
    int groupOrders[][];
    int tableTaken[] = new int[colSize];
    int chosenTable;
    int dirtyTables[][] = new int[5][2];
    int choiceCursor;
    boolean choiceActive;
    int choicePointsFirst;
    int choicePointsSecond;
    boolean hardMode;
    boolean paused;
    private short pageStarts[];
    private int messagePage;
    private int messageLastPage;
    boolean noticeActive;
    boolean decisionDialogActive;
    static Vector unitQueues[];
    static PathWalker activeEntity;
    int buildingMapAnchors[][] = new int[3][2];
    byte buildingMapReturn;
    byte tutorialStep;
    boolean tutorialRunning;
    byte settingsRow;
    byte conversationTable;
    byte loyaltyRaisedToday[] = new byte[4];
    byte usedCommentTopics[] = new byte[colSize];
    byte commentTopic;
    int spareCounter;
    boolean steeringActive;
    byte steeredMember;
    int staffPerformance;
    byte iconBobPhase;
    byte steerPhase;
    static boolean advertRunning;
    int rivalStats[] = new int[8];
    int stats[] = new int[8];
    int guestCountTerms[] = new int[alertLevel];
    int recentGuestCounts[] = new int[charCount - 1];
    int guestGroups[][][];
    int nextGroupIndex;
    int nextArrivalTime;
    int lastGroupIndex;
    int staffAttributes[][];
    int cleanliness[] = new int[3];
    int dishCatalog[][] = new int[25][8];
    int advertOptions[][];
    int trainingCourses[][] = new int[4][charCount - 1];
    int timeOfDay;
    int dayCount;
    int currentMonth;
    int dishTrend[] = new int[2];
    int messageIndex;
    int currentEvent;
    int choice;
    String messageLines[];

    int eventStates[][];
    boolean eventsExhausted;
    boolean doneFlags[] = new boolean[10];
    int innRooms[][] = new int[7][dirLeft];
    int rivalRooms[][] = new int[7][dirLeft];
    int innExpansion[] = new int[dirDown];
    int rivalExpansion[] = new int[dirLeft];
    Hashtable sineTable;
    short lastBuildDay;
    byte skillThreshold;
    int specialEventsShown[][] = new int[colSize][1];

    byte hintFlags[] = new byte[4];

    public static final int ACTION_NONE = 0;
    public static final int ACTION_ONE = 1;
    // four-character tags ("T101", "C101", ...) packed into ints
    static final int TAG_T101 = 1412509745;
    static final int TAG_C101 = 1127297073;
    static final int TAG_P101 = 1345400881;
    static final int TAG_N101 = 1311846449;
    static final int TAG_E101 = 1160851505;
    static final int TAG_M101 = 1295069233;

    public static final int MAP_VIEW_WIDTH = 176;
    public static final int MAP_VIEW_HEIGHT = 144;
    public static final int PAD = 6;
    public static final int TILE_SIZE = 2 * 8;

    public static short mapWidth;
    public static short mapHeight;
    public static short tileWidth;
    public static short tileHeight;

    public static byte[][] mapTiles;
    public static byte[][] mapOverlay;
    public static Image[] tileImages;

    private static int firstTileRow;
    private static int firstTileColumn;
    public static int scrollX;
    public static int cameraY;

    DataInputStream dataStream;
    RecordStore recordStore;
    short textLineOffsets[];
    StringBuffer textBuilder;
    int currentTrack;
    int lastTrack;
    int loopCount;
    int trackCount;
    boolean trackLoaded[];
    static Player players[];
    VolumeControl volumeControls[];
    int musicVolume;




    public GameCanvas()
    {
        currentTrack = -1;
        lastTrack = -1;
        loopCount = 0;
        trackCount = 3;
        musicVolume = 0;
        instance = this;
        setFullScreenMode(true);
        initResources();
        state[0] = loadingScreen;
        clockNow = 0L;
        Display.getDisplay(GMIDlet.instance).setCurrent(this);
        (new Thread(this)).start();
    }

    protected void initResources()
    {
        SpriteRenderer.smallFont = Font.getFont(32, 0, 8);
        SpriteRenderer.bigFont = Font.getFont(32, 0, 16);
        SpriteRenderer.random = new Random(System.currentTimeMillis());
        for(int i = 0; i < 10; i++)
            SpriteRenderer.screenSizes[i] = 0;

        for(int i = 0; i < 10; i++)
            SpriteRenderer.byteBuffers[i] = 0;

        for(int i = 0; i < 10; i++)
            SpriteRenderer.flags[i] = false;

        SpriteRenderer.screenSizes[4] = getWidth();
        SpriteRenderer.screenSizes[5] = getHeight();
        SpriteRenderer.screenSizes[6] = SpriteRenderer.smallFont.charWidth(SpriteRenderer.leftGlyph);
        SpriteRenderer.screenSizes[7] = SpriteRenderer.smallFont.getHeight();
        viewport = SpriteRenderer.screenSizes;
        state = SpriteRenderer.byteBuffers;
        flags = SpriteRenderer.flags;
        flags[1] = true;
        flags[0] = false;
    }


    int packRgb(int r, int g, int b)
    {
        return r << 16 | g << 8 | b;
    }

    protected void hideNotify()
    {
        if(state[0] != interruptedScreen && state[0] != mainMenuScreen)
            setState(interruptedScreen);
        if(musicOn)
            pausePlayer();
    }

    protected void showNotify()
    {
        flags[7] = true;
        if(state[0] == mainMenuScreen && musicOn)
            resumeTrack();
    }

    protected void keyPressed(int keyCode)
    {
        if(flags[1])
        {
            viewport[0] |= keyToMask(keyCode);
            flags[0] = true;
            flags[1] = false;
        }
        keyDownTime = clockNow;
        viewport[3] = (int)(keyDownTime - keyReleaseTime);
    }

    protected void keyReleased(int keyCode)
    {
        viewport[0] &= ~keyToMask(keyCode);
        flags[1] = true;
        flags[0] = false;
        keyReleaseTime = clockNow;
        viewport[2] = (int)(keyReleaseTime - keyDownTime);
    }

    // Maps a key code to its bit in the input mask; unmapped keys keep the last mask.
    private int keyToMask(int key)
    {
        if(key < 35)
        {
            switch(Math.abs(key))
            {
            case 1:
                keyMask = 4096;
                break;

            case 2:
                keyMask = 16384;
                break;

            case 3:
                keyMask = 32768;
                break;

            case 4:
                keyMask = 8192;
                break;

            case 5:
            case 8:
                keyMask = 262144;
                break;

            case 6:
                keyMask = 65536;
                break;

            case 7:
            case 11:
                keyMask = 131072;
                break;

            case 9:
            case 10:
            default:
                break;
            }
        } else
        if(key < 48)
        {
            switch(Math.abs(key))
            {
            case 35:
                keyMask = 2048;
                break;

            case 42:
                keyMask = 1024;
                break;

            case 9:
                keyMask = 131072;
                break;
            }
        } else
        if(key <= 57)
            keyMask = 1 << key - 48;
        return keyMask;
    }

    void spawnGuestGroups() {
        if (this.state[0] == 40) {
            if (this.frameCounter == 2 * this.ticksPerStep && this.tutorialStep == 0) {
                this.cameraFollowing = true;
                this.followedMember = 3;
                this.tutorialStep = 1;
                this.guestGroups = new int[1][][];
                this.unitQueues = new Vector[1];
                for (int p = 0; p < this.unitQueues.length; p++)
                    unitQueues[p] = new Vector();
                {
                    int row = 0;
                    for (int queue = 0; queue < this.guestGroups.length; queue++) {
                        this.guestGroups[queue] = new int[2][13];
                        for (int p = 0; p < this.guestGroups[queue].length; p++) {
                            this.guestGroups[queue][p][0] = this.guestGroups[queue].length + 1;
                            this.guestGroups[queue][p][1] = (60 * this.ticksPerStep);
                            this.guestGroups[queue][p][2] = (SpriteRenderer.randomInt(5) + 1);
                            this.guestGroups[queue][p][3] = (this.guestGroups[queue].length * this.ticksPerStep * 5 * 7 / 10);
                            this.guestGroups[queue][p][4] = 0;
                            this.guestGroups[queue][p][5] = 0;
                            this.guestGroups[queue][p][6] = 0;
                            this.guestGroups[queue][p][7] = queue;
                            this.guestGroups[queue][p][8] = -1;
                        }
                        row++;
                    }
                }
                for (int row = 0; row < this.guestGroups[this.nextGroupIndex].length; row++) {
                    createGuest(this.guestGroups[this.nextGroupIndex][row][2], this.guestGroups[this.nextGroupIndex][row][5], row);
                }
                this.nextGroupIndex += 1;
            }
        } else {
            if ((this.nextGroupIndex > 0) && (this.nextGroupIndex < this.guestGroups.length)
                    && (this.guestGroups[this.nextGroupIndex][0][4] < 5)
                    && ((this.guestGroups[this.nextGroupIndex][0][4] + 1) * 30 * this.ticksPerStep - 1 < this.timeOfDay)) {
                this.nextGroupIndex += 1;
            }
            if ((this.nextArrivalTime <= this.timeOfDay)
                    && (this.timeOfDay <= 150 * this.ticksPerStep)
                    && (((this.nextGroupIndex > 0)
                    && ((this.guestGroups[this.lastGroupIndex][0][5] >= 4) || (this.guestGroups[this.lastGroupIndex][0][5] == 8)))
                    || (this.nextGroupIndex == 0))) {
                if (this.nextGroupIndex < this.guestGroups.length) {
                    if (hasFreeTable()) {
                        this.nextArrivalTime = this.timeOfDay + (SpriteRenderer.randomInt(5) + 10) * this.ticksPerStep;
                        for (int row = 0; row < this.guestGroups[this.nextGroupIndex].length; row++) {
                            createGuest(this.guestGroups[this.nextGroupIndex][row][2], this.guestGroups[this.nextGroupIndex][row][5], row);
                        }
                        this.lastGroupIndex = (this.nextGroupIndex++);
                    }
                }
            }
        }
    }

    void createGuest(int destTile, int index, int stringIndex) {
        PathWalker walker = new PathWalker(10, 10);
        switch (destTile) {
            case 1:
                walker.playAnimation(4);
                break;
            case 2:
                walker.playAnimation(9);
                break;
            case 3:
                walker.playAnimation(14);
                break;
            case 4:
                walker.playAnimation(19);
                break;
            case 5:
                walker.playAnimation(24);
        }
        if (index == 0) {
            if (stringIndex == 0)
                walker.setPosition(280, 40);
            else
                walker.setPosition(-1600, -1600);
        }
        walker.attributes = this.guestGroups[this.nextGroupIndex][stringIndex];
        this.unitQueues[this.nextGroupIndex].addElement(walker);
    }

    void seatGroup(int index) {
        claimRandomFreeTable();

        switch (this.guestGroups[index].length) {
            case 1:
                if (this.unitQueues[index] != null) {
                    for (int p = 0; p < this.unitQueues[index].size(); p++) {
                        PathWalker walker = (PathWalker) this.unitQueues[index].elementAt(p);

                        int localIndex = SpriteRenderer.randomInt(3);
                        placeGuestAtTable(walker, localIndex, this.chosenTable);
                    }
                }
                break;

            case 2:
                if (this.unitQueues[index] != null) {
                    for (int p = 0; p < this.unitQueues[index].size(); p++) {
                        PathWalker walker = (PathWalker) this.unitQueues[index].elementAt(p);
                        switch (p) {
                            case 0:
                                placeGuestAtTable(walker, 0, this.chosenTable);
                                break;
                            case 1:
                                placeGuestAtTable(walker, 2, this.chosenTable);
                        }
                    }
                }
                break;

            case 3:
            case 4:
                if (this.unitQueues[index] != null) {
                    for (int p = 0; p < this.unitQueues[index].size(); p++) {
                        PathWalker walker = (PathWalker) this.unitQueues[index].elementAt(p);

                        placeGuestAtTable(walker, p, this.chosenTable);
                    }
                }
        }

        for (int p = 0; p < this.unitQueues[index].size(); p++) {
            PathWalker walker = (PathWalker) this.unitQueues[index].elementAt(p);
            walker.attributes[8] = this.guestGroups[index][p][8] = this.chosenTable;
        }
    }

    void placeGuestAtTable(PathWalker walker, int sideIndex, int zoneIndex) {
        int tileX = 0;
        int tileY = 0;
        switch (zoneIndex) {
            case 0:
                tileX = 128;
                tileY = 32;
                break;
            case 1:
                tileX = 128;
                tileY = 96;
                break;
            case 2:
                tileX = 192;
                tileY = 32;
                break;
            case 3:
                tileX = 192;
                tileY = 96;
        }
        tileY -= 3;

        if (zoneIndex < 4) {
            switch (sideIndex) {
                case 0:
                    walker.playAnimation(0 + (walker.attributes[2] - 1) * 5);
                    walker.setPosition(tileX + 32 + 8, tileY + 16);
                    break;
                case 1:
                    walker.playAnimation(3 + (walker.attributes[2] - 1) * 5);
                    walker.setPosition(tileX + 16 + 8, tileY + 8);
                    break;
                case 2:
                    walker.playAnimation(1 + (walker.attributes[2] - 1) * 5);
                    walker.setPosition(tileX + 8, tileY + 16);
                    break;
                case 3:
                    walker.playAnimation(2 + (walker.attributes[2] - 1) * 5);
                    walker.setPosition(tileX + 16 + 8, tileY + 32);
            }
        } else {
            switch (sideIndex) {
                case 0:
                    walker.playAnimation(0 + (walker.attributes[2] - 1) * 5);
                    walker.setPosition(312, 78);
                    break;
                case 1:
                    walker.playAnimation(0 + (walker.attributes[2] - 1) * 5);
                    walker.setPosition(312, 94);
                    break;
                case 2:
                    walker.playAnimation(1 + (walker.attributes[2] - 1) * 5);
                    walker.setPosition(280, 78);
                    break;
                case 3:
                    walker.playAnimation(1 + (walker.attributes[2] - 1) * 5);
                    walker.setPosition(280, 94);
            }
        }
    }

    boolean hasFreeTable() {
        for (int p = 0; p < this.dirtyTables.length; p++) {
            if (this.tableTaken[p] == 0) {
                return true;
            }
        }
        return false;
    }

    // Picks a random free slot and marks it as taken.
    void claimRandomFreeTable() {
        int count = 0;
        for (int p = 0; p < this.tableTaken.length; p++) {
            if (this.tableTaken[p] == 0) {
                count++;
            }
        }
        int[] arr = new int[count];
        int index = 0;
        for (int p = 0; p < this.tableTaken.length; p++) {
            if (this.tableTaken[p] == 0) {
                arr[index] = p;
                index++;
            }
        }
        this.chosenTable = arr[SpriteRenderer.randomInt(arr.length)];
        this.tableTaken[this.chosenTable] = 1;
    }

    void applyLevelUps() {
        for (int p = 0; p < entities.size(); p++) {
            PathWalker walker = (PathWalker) entities.elementAt(p);
            walker.attributes[6] += this.stats[6] * 2;
            switch (walker.attributes[7]) {
                case 1:
                    if (walker.attributes[6] - walker.attributes[8] >= 120) {
                        walker.attributes[8] += 120;
                        if (walker.attributes[3] < 100) {
                            walker.attributes[3] += 1;
                            this.messageLines[0] = this.messageLines[0] + getCharacterName(walker.characterId) + "的魅力提升了1点！&";
                        }
                        if (walker.attributes[0] < 100) {
                            walker.attributes[0] += 1;
                            this.messageLines[0] = this.messageLines[0] + getCharacterName(walker.characterId) + "的速度提升了1点！&";
                            if (walker.attributes[0] >= 95) {
                                walker.attributes[10] = 8;
                            } else if (walker.attributes[0] >= 85) {
                                walker.attributes[10] = 7;
                            } else if (walker.attributes[0] >= 75) {
                                walker.attributes[10] = 6;
                            }
                        }
                    }
                    break;
                case 2:
                    if (walker.attributes[6] - walker.attributes[8] >= 130) {
                        walker.attributes[8] += 130;
                        if (walker.attributes[3] < 100) {
                            walker.attributes[3] += 1;
                            this.messageLines[0] = this.messageLines[0] + getCharacterName(walker.characterId) + "的魅力提升了1点！&";
                        }
                        if (walker.attributes[0] < 100) {
                            walker.attributes[0] += 1;
                            this.messageLines[0] = this.messageLines[0] + getCharacterName(walker.characterId) + "的速度提升了1点！&";
                            if (walker.attributes[0] >= 95) {
                                walker.attributes[10] = 8;
                            } else if (walker.attributes[0] >= 85) {
                                walker.attributes[10] = 7;
                            } else if (walker.attributes[0] >= 75) {
                                walker.attributes[10] = 6;
                            }
                        }
                    }
                    break;
                case 3:
                    if (walker.attributes[6] - walker.attributes[8] >= 100) {
                        walker.attributes[8] += 100;
                        if (walker.attributes[1] < 100) {
                            walker.attributes[1] += 1;
                            this.messageLines[0] = this.messageLines[0] + getCharacterName(walker.characterId) + "的厨艺提升了1点！&";
                        }
                        if (walker.attributes[0] < 100) {
                            walker.attributes[0] += 1;
                            this.messageLines[0] = this.messageLines[0] + getCharacterName(walker.characterId) + "的速度提升了1点！&";
                            if (walker.attributes[0] >= 95) {
                                walker.attributes[10] = 8;
                            } else if (walker.attributes[0] >= 85) {
                                walker.attributes[10] = 7;
                            } else if (walker.attributes[0] >= 75) {
                                walker.attributes[10] = 6;
                            }
                        }
                    }
                    break;
                case 4:
                    if (walker.attributes[6] - walker.attributes[8] >= 150) {
                        walker.attributes[8] += 150;
                        if (walker.attributes[2] < 100) {
                            walker.attributes[2] += 1;
                            this.messageLines[0] = this.messageLines[0] + getCharacterName(walker.characterId) + "的智力提升了1点！&";
                        }
                        if (walker.attributes[0] < 100) {
                            walker.attributes[0] += 1;
                            this.messageLines[0] = this.messageLines[0] + getCharacterName(walker.characterId) + "的速度提升了1点！&";
                            if (walker.attributes[0] >= 95) {
                                walker.attributes[10] = 8;
                            } else if (walker.attributes[0] >= 85) {
                                walker.attributes[10] = 7;
                            } else if (walker.attributes[0] >= 75) {
                                walker.attributes[10] = 6;
                            }
                        }
                    }
            }
        }
        if ((this.messageLines[0] != null) && (this.messageLines[0].length() > 1)) {
            int sz = this.messageLines[0].length();
            this.messageLines[0] = this.messageLines[0].substring(0, sz);
            paginate(this.messageLines[0], 90, 66, 1);
            setState(10);
        }
    }

    String getCharacterName(int index) {
        String name = "";
        switch (index) {
            case 5:
                name = "如心";
                break;
            case 6:
                name = "恭子";
                break;
            case 7:
                name = "天魁";
                break;
            case 8:
                name = "逍遥";
        }
        return name;
    }

    String getJobName(int index) {
        String skill = "";
        switch (index) {
            case 1:
                skill = "跑堂";
                break;
            case 2:
                skill = "杂役";
                break;
            case 3:
                skill = "厨子";
                break;
            case 4:
                skill = "账房";
        }
        return skill;
    }

   // Per-frame update, dispatched on the current game state in state[0].
   void updateState() {
      switch(this.state[0]) {
      case 1:
         SpriteRenderer.images = new Image[21];
         this.setState(30);
         SpriteRenderer.loadImage(19);
         break;
      case 2:
         if (this.viewport[0] != 0) {
            this.setState(4);
            SpriteRenderer.releaseImage(19);
            SpriteRenderer.releaseImage(0);
            this.viewport[0] = 0;
         }
         break;
      case 3:
         // Loading screen: one resource step per frame.
         switch(this.frameCounter) {
         case 1:
            loadData(0, "/res/date/1.mtp", this.dataStream, this.getClass());
            break;
         case 2:
            loadData(1, "/res/date/1.map", this.dataStream, this.getClass());
            setCamera(0, 0);
            break;
         case 9:
         case 10:
         case 11:
         case 12:
         case 13:
         case 14:
         case 15:
         case 16:
         case 17:
         case 18:
         case 20:
            SpriteRenderer.loadImage(this.frameCounter);
            break;
         case 19:
            for(int i = 0; i < 4; ++i) {
               SpriteRenderer.loadImage(5 + i);
               SpriteRenderer.loadDataFile(5 + i);
            }
            break;
         case 21:
            SpriteRenderer.loadImage(4);
            SpriteRenderer.loadDataFile(4);
            break;
         case 22:
            createMenuSprite();
            break;
         case 23:
            SpriteRenderer.loadDataFile(10);
            break;
         default:
            break;
         }

         ++this.frameCounter;
         if (this.frameCounter > 30) {
            if (continueRequested == 1) {
               prepareGameForLoad();
               this.loadState(1);
               if (entities != null && entities.size() > 0) {
                  this.setState(13);
               } else {
                  this.setState(5);
                  this.initEventStates();
                  this.initEntities();
                  this.dishCatalog[2][5] = 150;
                  this.dishCatalog[2][6] = 10;
                  this.stats[0] += 924;
               }

               continueRequested = 0;
            } else {
               this.setState(5);
               this.initEventStates();
               this.initEntities();
               this.dishCatalog[2][5] = 150;
               this.dishCatalog[2][6] = 10;
               this.stats[0] += 924;
            }

            if (musicOn) {
               this.playTrack(0, -1);
            }

            this.frameCounter = 0;
         }
         break;
      case 4:
         if ((this.viewport[0] & 4096) != 0) {
            if (this.menuItem <= 55 && this.menuItem >= 50) {
               --this.menuItem;
            }

            if (this.menuItem == 49) {
               this.menuItem = 55;
            }

            this.viewport[0] = 0;
         } else if ((this.viewport[0] & 16384) != 0) {
            if (this.menuItem <= 55 && this.menuItem >= 50) {
               ++this.menuItem;
            }

            if (this.menuItem == 56) {
               this.menuItem = 50;
            }

            this.viewport[0] = 0;
         } else if ((this.viewport[0] & 65536) != 0 || (this.viewport[0] & 262176) != 0) {
            switch(this.menuItem) {
            case 50:
               this.setState(3);
            default:
               break;
            case 51:
               continueRequested = 1;
               this.setState(3);
               break;
            case 52:
               this.setState(7);
               break;
            case 53:
               this.setState(39);
               break;
            case 54:
               this.setState(8);
               break;
            case 55:
               this.setState(100);
            }

            this.viewport[0] = 0;
         }
         break;
      case 5:
      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
      case 15:
      case 16:
      case 17:
      case 18:
      case 19:
      case 20:
      case 21:
      case 22:
      case 23:
      case 24:
      case 25:
      case 36:
      case 38:
      case 42:
         if (this.state[0] == 5) {
            this.updateStaffJobs();
            this.spawnGuestGroups();
            this.advanceDayClock();
            this.checkDayEvents();
            this.updateEntities();
            this.checkGameOver();
         } else if (this.state[0] == 14 && this.decisionDialogActive) {
            this.setState(10);
         }

         this.handleInGameKeys();
         this.updatePositions();
         break;
      case 6:
         if ((this.viewport[0] & 65536) != 0) {
            this.state[0] = this.state[4];
            this.state[4] = this.state[3];
            if (musicOn) {
               this.resumeTrack();
            }

            this.viewport[0] = 0;
         }
         break;
      case 7:
         if ((this.viewport[0] & 131072) != 0) {
            if (this.helpFromGameMenu == 1) {
               this.helpFromGameMenu = 0;
               this.state[0] = 9;
            } else {
               this.state[0] = 4;
            }

            this.viewport[0] = 0;
         } else if ((this.viewport[0] & 16384) != 0) {
            if (this.currentPage < this.lastPage) {
               ++this.currentPage;
            }

            this.viewport[0] = 0;
         } else if ((this.viewport[0] & 4096) != 0) {
            if (this.currentPage > 0) {
               --this.currentPage;
            }

            this.viewport[0] = 0;
         }
         break;
      case 8:
         if ((this.viewport[0] & 131072) != 0) {
            this.state[0] = 4;
            this.viewport[0] = 0;
         } else if ((this.viewport[0] & 16384) != 0) {
            if (this.currentPage < this.lastPage) {
               ++this.currentPage;
            }

            this.viewport[0] = 0;
         } else if ((this.viewport[0] & 4096) != 0) {
            if (this.currentPage > 0) {
               --this.currentPage;
            }

            this.viewport[0] = 0;
         }
         break;
      case 9:
         if ((this.viewport[0] & 4096) != 0) {
            if (this.menuItem <= 67 && this.menuItem >= 63) {
               --this.menuItem;
            }

            if (this.menuItem == 62) {
               this.menuItem = 67;
            }

            this.viewport[0] = 0;
         } else if ((this.viewport[0] & 16384) != 0) {
            if (this.menuItem <= 67 && this.menuItem >= 63) {
               ++this.menuItem;
            }

            if (this.menuItem == 68) {
               this.menuItem = 63;
            }

            this.viewport[0] = 0;
         } else if ((this.viewport[0] & 65536) != 0 || (this.viewport[0] & 262176) != 0) {
            switch(this.menuItem) {
            case 60:
            case 61:
               this.menuItem = 64;
               this.menuSprite.playAnimation(5);
            default:
               break;
            case 63:
               this.closeGameMenu();
               break;
            case 64:
               this.setState(39);
               break;
            case 65:
               this.setState(7);
               this.helpFromGameMenu = 1;
               break;
            case 66:
               this.setState(4);
               this.cleanup(5);
               break;
            case 67:
               this.setState(100);
               this.cleanup(5);
            }

            this.viewport[0] = 0;
         } else if ((this.viewport[0] & 131072) != 0) {
            this.closeGameMenu();
            this.viewport[0] = 0;
         }
         break;
      case 26:
         if (this.frameCounter == 0) {
            this.messageIndex = 0;
            this.messageLines = new String[1];
            this.messageLines[0] = "5\u606d\u5b50\uff1a\u54ce\uff0c\u638c\u67dc\u554a\uff0c\u6211\u4eec\u7684\u8d44\u91d1\u5df2\u7ecf\u4e3a0\uff0c\u5f7b\u5e95\u7834\u4ea7\u4e86\uff0c\u4f46\u60a8\u5343\u4e07\u4e0d\u8981\u7070\u5fc3\uff0c\u6211\u4eec\u90fd\u4f1a\u4e00\u5982\u65e2\u5f80\u7684\u652f\u6301\u60a8\uff0c\u60a8\u4e00\u5b9a\u53ef\u4ee5\u4e1c\u5c71\u518d\u8d77\u7684\uff01";
            this.paginate(this.messageLines[0], 90, 66, 1);
            this.setState(36);
            this.followedMember = 1;
            this.cameraFollowing = true;
         }

         if (this.frameCounter > 20) {
            this.cleanup(5);
            this.setState(4);
            this.frameCounter = 0;
            break;
         } else {
            ++this.frameCounter;
            break;
         }
      case 27:
         // Ending sequence, stepped through state[5].
         for(int i = 0; i < entities.size(); ++i) {
            ((PathWalker)entities.elementAt(i)).updateByMode();
         }

         switch(this.state[5]) {
         case 0:
            ++this.frameCounter;
            if (this.frameCounter > 15) {
               this.state[5] = 1;
               setCamera(208, 0);
               if (unitQueues != null) {
                  for(int i = 0; i < unitQueues.length; ++i) {
                     if (unitQueues[i].size() > 0) {
                        unitQueues[i].removeAllElements();
                     }
                  }
               }

               for(int i = 0; i < entities.size(); ++i) {
                  PathWalker entity = (PathWalker)entities.elementAt(i);
                  int[] frame = entity.task;
                  int[] sameFrame = entity.task;
                  entity.task[2] = 0;
                  sameFrame[1] = 0;
                  frame[0] = 0;
                  entity.pendingStep = 0;
                  entity.tripStep = 0;
                  entity.setStep(entity.attributes[10], entity.attributes[10]);
                  switch(entity.characterId) {
                  case 5:
                     entity.setPosition(192, 80);
                     entity.playAnimation(14);
                     break;
                  case 6:
                     entity.setPosition(192, 80);
                     entity.playAnimation(14);
                     break;
                  case 7:
                  case 8:
                     entity.setPosition(392, 128);
                     entity.playAnimation(13);
                  }
               }
            }
            break;
         case 1:
            --this.frameCounter;
            if (this.frameCounter < 0) {
               this.frameCounter = 0;
               this.state[5] = 2;
               ((PathWalker)entities.elementAt(1)).playAnimation(3);
            }
            break;
         case 2:
            if (((PathWalker)entities.elementAt(1)).animationIndex == 12) {
               this.messageIndex = 0;
               this.messageLines = new String[1];
               this.messageLines[0] = "5\u606d\u5b50\uff1a\u54c8\u54c8\uff0c\u771f\u662f\u592a\u9ad8\u5174\u4e86\uff0c\u7ec8\u4e8e\u80dc\u5229\u4e86\uff0c\u5982\u5fc3\uff0c\u54b1\u4eec\u4e5f\u662f\u65f6\u5019\u51c6\u5907\u7ed3\u5a5a\u4e86\u5427\uff01";
               this.paginate(this.messageLines[0], 90, 66, 1);
               this.setState(36);
               ((PathWalker)entities.elementAt(0)).playAnimation(3);
               this.state[5] = 3;
            }
            break;
         case 3:
            if (((PathWalker)entities.elementAt(0)).animationIndex == 12) {
               this.messageIndex = 0;
               this.messageLines = new String[1];
               this.messageLines[0] = "3\u5982\u5fc3\uff1a\u606d\u5b50\uff0c\u4f60\u771f\u574f\uff0c\u8bf4\u7684\u4eba\u5bb6\u90fd\u4e0d\u597d\u610f\u601d\u4e86\uff01";
               this.paginate(this.messageLines[0], 90, 66, 1);
               this.setState(36);
               ((PathWalker)entities.elementAt(2)).playAnimation(2);
               this.state[5] = 4;
            }
            break;
         case 4:
            if (((PathWalker)entities.elementAt(2)).animationIndex == 12) {
               this.messageIndex = 0;
               this.messageLines = new String[1];
               this.messageLines[0] = "4\u5929\u9b41\uff1a\u9178\u4e0d\u9178\u554a\uff0c\u638c\u67dc\u7684\uff0c\u4f60\u5feb\u8bf4\u8bf4\u4ed6\u4eec\uff01";
               this.paginate(this.messageLines[0], 90, 66, 1);
               this.setState(36);
               this.state[5] = 5;
            }
            break;
         case 5:
            this.messageIndex = 0;
            this.messageLines = new String[1];
            this.messageLines[0] = "1\u638c\u67dc\uff1a\u597d\uff01\u4e0d\u8981\u4e3a\u4e86\u8fd9\u4e00\u70b9\u5c0f\u5c0f\u7684\u6210\u7ee9\u800c\u9a84\u50b2\uff0c\u8ba9\u6211\u4eec\u79ef\u84c4\u529b\u91cf\uff0c\u84c4\u52bf\u5f85\u53d1\uff0c\u7f8e\u597d\u7684\u672a\u6765\u5c31\u5728\u4e0d\u8fdc\u7684\u524d\u65b9\u3002\u8def\u6f2b\u6f2b\u5176\u4fee\u8fdc\u516e\uff0c\u543e\u5c06\u4e0a\u4e0b\u4e1c\u897f\u5357\u5317\u4e2d\u53d1\u767d\uff0c\u6240\u5230\u4e4b\u5904\u65e0\u4e0d\u62ab\u9761\u800c\u6c42\u7d22\uff01";
            this.paginate(this.messageLines[0], 90, 66, 1);
            this.setState(36);
            this.state[5] = 6;
            ((PathWalker)entities.elementAt(3)).playAnimation(2);
            break;
         case 6:
            if (((PathWalker)entities.elementAt(3)).animationIndex == 12) {
               this.messageIndex = 0;
               this.messageLines = new String[5];
               this.messageLines[0] = "2\u900d\u9065\uff1a\u4e0d\u662f\u5427\uff0c\u53c8\u5403\u5343\u5e74\u4eba\u53c2\u5566\uff01\u8981\u4e0d\u6211\u5148\u53bb\u4e70\u70b9\u83dc\u56de\u6765\uff1f";
               this.messageLines[1] = "4\u5929\u9b41\uff1a\u4f60\u778e\u6400\u548c\u4ec0\u4e48\u554a\uff0c\u4e70\u83dc\u90a3\u53ef\u662f\u6211\u7684\u6d3b\u513f\u3002";
               this.messageLines[2] = "5\u606d\u5b50\uff1a\u638c\u67dc\u7684\uff0c\u5728\u76ee\u524d\u7684\u5927\u597d\u524d\u666f\u4e4b\u4e0b\uff0c\u6211\u63d0\u8bae\u5f00\u8fde\u9501\u5ba2\u6808\uff0c\u76f4\u81f3\u904d\u6b65\u5168\u56fd\u3002";
               this.messageLines[3] = "3\u5982\u5fc3\uff1a\u7adf\u6562\u5728\u672c\u59d1\u5a18\u9762\u524d\u5356\u4e56\uff0c\u90a3\u53ef\u662f\u6211\u7684\u70b9\u5b50\uff0c\u770b\u6211\u4e0d\u6392\u6b7b\u4f60\u3002";
               this.messageLines[4] = "1\u638c\u67dc\uff1a\u5404\u4f4d\u670b\u53cb\uff0c\u5982\u679c\u60a8\u6709\u7a7a\uff0c\u8fd8\u671b\u591a\u591a\u5149\u987e\u672c\u5ba2\u6808\uff0c\u6211\u4eec\u7684\u5927\u95e8\u6c38\u8fdc\u5411\u60a8\u655e\u5f00\u3002";
               this.paginate(this.messageLines[0], 90, 66, 1);
               this.setState(36);
               this.state[5] = 7;
            }
            break;
         case 7:
            ++this.frameCounter;
            if (this.frameCounter > 20) {
               this.setState(28);
               this.frameCounter = 0;
               this.state[5] = 0;
            }
         }

         this.updatePositions();
         break;
      case 28:
         if (this.frameCounter < 150) {
            ++this.frameCounter;
            break;
         } else {
            this.cleanup(5);
            this.setState(4);
            this.frameCounter = 0;
            break;
         }
      case 30:
         if ((this.viewport[0] & 65536) != 0) {
            this.musicOn = true;
            this.playTrack(0, -1);
            this.setState(2);
            this.viewport[0] = 0;
         } else if ((this.viewport[0] & 131072) != 0) {
            this.musicOn = false;
            this.setState(2);
            this.viewport[0] = 0;
         }
         break;
      case 34:
         if (this.frameCounter == 1) {
            this.saveRecord(1, 0);
            this.state[0] = this.state[4];
            this.frameCounter = 0;
         } else {
            ++this.frameCounter;
         }
         break;
      case 35:
         if (this.frameCounter == 1) {
            this.loadState(1);
            this.setState(13);
            this.frameCounter = 0;
            if (musicOn) {
               this.playTrack(0, -1);
            }
         } else {
            ++this.frameCounter;
         }
         break;
      case 37:
         if ((this.viewport[0] & 16384) != 0) {
            this.buildingMapAnchors[0][1] -= 8;
            if (this.buildingMapAnchors[0][1] < this.viewport[5] - 224) {
               this.buildingMapAnchors[0][1] = this.viewport[5] - 224;
            }
         } else if ((this.viewport[0] & 4096) != 0) {
            this.buildingMapAnchors[0][1] += 8;
            if (this.buildingMapAnchors[0][1] > 0) {
               this.buildingMapAnchors[0][1] = 0;
            }
         } else if ((this.viewport[0] & 1024) != 0 || (this.viewport[0] & 2048) != 0 || (this.viewport[0] & 262176) != 0) {
            if (this.buildingMapReturn == 1) {
               this.state[0] = 5;
            } else if (this.buildingMapReturn == 2) {
               this.setState(18);
            }

            this.buildingMapReturn = 0;
            this.viewport[0] = 0;
         }
         break;
      case 39:
         if ((this.viewport[0] & 32768) != 0) {
            switch(this.settingsRow) {
            case 0:
               this.musicOn = true;
               if (this.loopCount == 0) {
                  this.playTrack(0, -1);
               } else {
                  this.resumeTrack();
               }
               break;
            case 1:
               this.musicVolume -= 2;
               if (this.musicVolume < 0) {
                  this.musicVolume = 0;
               }
            }
         } else if ((this.viewport[0] & 8192) != 0) {
            switch(this.settingsRow) {
            case 0:
               this.musicOn = false;
               this.pausePlayer();
               break;
            case 1:
               this.musicVolume += 2;
               if (this.musicVolume > 100) {
                  this.musicVolume = 100;
               }
            }
         } else if ((this.viewport[0] & 16384) != 0) {
            this.settingsRow = 1;
            this.viewport[0] = 0;
         } else if ((this.viewport[0] & 4096) != 0) {
            this.settingsRow = 0;
            this.viewport[0] = 0;
         }

         for(int i = 0; i < volumeControls.length; ++i) {
            volumeControls[i].setLevel(this.musicVolume);
         }

         if ((this.viewport[0] & 65536) != 0) {
            this.state[0] = this.state[4];
            this.viewport[0] = 0;
         }
         break;
      case 40:
         // Scripted tutorial, stepped through tutorialStep.
         if ((this.tutorialStep < 4 || this.tutorialStep >= 9) && (this.tutorialStep < 10 || this.tutorialStep > 22)) {
            this.updateStaffJobs();
            this.spawnGuestGroups();
            this.updateEntities();
            this.updatePositions();
            if (this.tutorialStep == 23) {
               this.handleInGameKeys();
            }
         }

         switch(this.tutorialStep) {
         case 0:
            ++this.frameCounter;
            break;
         case 1:
            loadTextRange(91, 3);
            this.messageIndex = 0;
            this.paginate(this.messageLines[this.messageIndex], 90, 66, 1);
            this.setState(10);
            this.tutorialStep = 19;
            break;
         case 2:
            this.tutorialStep = 3;
            loadTextRange(91, 2);
            this.messageIndex = 0;
            this.paginate(this.messageLines[this.messageIndex], 90, 66, 1);
            this.setState(10);
            break;
         case 3:
            this.frameCounter = 0;
            this.tutorialStep = 4;
            break;
         case 4:
            this.cursorRow = 4;
            this.menuSprite.playAnimation(1);
            this.menuSprite.setPosition(0, 82);
            this.tutorialStep = 5;
            break;
         case 5:
            if (this.frameCounter < 3 * this.ticksPerStep - 3) {
               ++this.frameCounter;
               if (this.frameCounter % this.ticksPerStep == 0) {
                  --this.cursorRow;
               }
            } else {
               this.menuSprite.setPosition(0, 82);
               this.menuSprite.playAnimation(2);
               this.cursorRow = 14;
               this.frameCounter = 0;
               this.tutorialStep = 6;
            }
            break;
         case 6:
            if (this.frameCounter < 3 * this.ticksPerStep - 3) {
               ++this.frameCounter;
               if (this.frameCounter % this.ticksPerStep == 0) {
                  --this.cursorRow;
               }
            } else {
               this.menuSprite.setPosition(36, 35);
               this.menuSprite.playAnimation(12);
               this.selectedIndex = 0;
               this.itemCount = 2;
               this.frameCounter = 0;
               this.tutorialStep = 7;
            }
            break;
         case 7:
            if (this.frameCounter < 3 * this.ticksPerStep - 1) {
               ++this.frameCounter;
            } else {
               this.menuSprite.playAnimation(14);
               this.selectedIndex = 1;
               this.frameCounter = 0;
               this.tutorialStep = 8;
            }
            break;
         case 8:
            if (this.frameCounter < 3 * this.ticksPerStep - 1) {
               ++this.frameCounter;
            } else {
               this.menuSprite.playAnimation(0);
               this.menuSprite.setPosition(0, 144);
               this.frameCounter = 0;
               this.tutorialStep = 9;
            }
            break;
         case 10:
            this.frameCounter = 0;
            this.tutorialStep = 11;
            break;
         case 11:
            this.cameraFollowing = false;
            this.menuRow = 0;
            this.menuFirstRow = 0;
            this.menuRowEnd = 5;
            this.menuSprite.playAnimation(8);
            this.menuSprite.setPosition(61, 35);
            this.frameCounter = 0;
            this.tutorialStep = 12;
            break;
         case 12:
            if (this.frameCounter < 2 * this.ticksPerStep - 1) {
               ++this.frameCounter;
               if (this.frameCounter % this.ticksPerStep == 0) {
                  ++this.menuRow;
               }
            } else {
               this.menuRow = 0;
               this.menuFirstRow = 0;
               this.menuRowEnd = 4;
               this.menuSprite.playAnimation(26);
               this.menuSprite.setPosition(61, 35);
               this.frameCounter = 0;
               this.tutorialStep = 13;
            }
            break;
         case 13:
            if (this.frameCounter < 2 * this.ticksPerStep - 1) {
               ++this.frameCounter;
               if (this.frameCounter % this.ticksPerStep == 0) {
                  ++this.menuRow;
               }
            } else {
               this.initDishSetup();
               this.frameCounter = 0;
               this.tutorialStep = 14;
            }
            break;
         case 14:
         case 15:
            if (this.frameCounter < 2 * this.ticksPerStep - 1) {
               ++this.frameCounter;
               if (this.frameCounter % this.ticksPerStep == 0) {
                  ++this.selectedIndex;
               }
            } else {
               ++this.tutorialStep;
               this.frameCounter = 0;
            }
            break;
         case 16:
            if (this.frameCounter < 3 * this.ticksPerStep - 3) {
               ++this.frameCounter;
               if (this.frameCounter / this.ticksPerStep == 1 && this.frameCounter % this.ticksPerStep == 0) {
                  this.pushDigit(7);
               } else if (this.frameCounter / this.ticksPerStep == 2 && this.frameCounter % this.ticksPerStep == 0) {
                  this.pushDigit(5);
               }
            } else {
               this.commitDigits(this.selectedIndex, 0);
               ++this.menuRow;
               this.frameCounter = 0;
               this.tutorialStep = 17;
            }
            break;
         case 17:
            if (this.frameCounter < 3 * this.ticksPerStep - 3) {
               ++this.frameCounter;
               if (this.frameCounter / this.ticksPerStep == 1 && this.frameCounter % this.ticksPerStep == 0) {
                  this.pushDigit(2);
               }
            } else {
               this.commitDigits(this.selectedIndex, 1);
               this.frameCounter = 0;
               this.menuSprite.playAnimation(0);
               this.menuSprite.setPosition(0, 144);
               this.frameCounter = 0;
               this.tutorialStep = 18;
               loadTextRange(91, 0);
               this.messageIndex = 0;
               this.paginate(this.messageLines[this.messageIndex], 90, 66, 1);
               this.setState(10);
            }
            break;
         case 18:
            this.setState(5);
            this.showStockCostMessage();
            this.tutorialRunning = false;
            this.resetStaffForDay();
            this.menuSprite.playAnimation(0);
            break;
         case 19:
            this.cursorRow = 4;
            this.menuSprite.playAnimation(1);
            this.menuSprite.setPosition(0, 82);
            this.frameCounter = 0;
            this.tutorialStep = 20;
            break;
         case 20:
            if (this.frameCounter < 2 * this.ticksPerStep - 3) {
               ++this.frameCounter;
               if (this.frameCounter % this.ticksPerStep == 0) {
                  --this.cursorRow;
               }
            } else {
               this.menuSprite.setPosition(0, 82);
               if (this.steeringActive) {
                  this.menuSprite.playAnimation(30);
               } else {
                  this.menuSprite.playAnimation(29);
               }

               this.cursorRow = 14;
               this.frameCounter = 0;
               this.tutorialStep = 21;
            }
            break;
         case 21:
            if (this.frameCounter < 2 * this.ticksPerStep - 3) {
               ++this.frameCounter;
               if (this.frameCounter % this.ticksPerStep == 0) {
                  --this.cursorRow;
               }
            } else {
               this.menuSprite.setPosition(36, 35);
               PathWalker target;
               if (this.steeringActive) {
                  this.steeringActive = false;
                  target = (PathWalker)entities.elementAt(this.steeredMember);
                  target.turnSide = 0;
                  target.task[1] = 0;
                  target.playerSteered = 0;
                  target.playAnimation(12);
                  target.setPosition(248, 32);
                  this.steeredMember = -1;
                  this.menuSprite.playAnimation(0);
                  this.menuSprite.setPosition(0, 144);
                  this.frameCounter = 0;
                  this.tutorialStep = 2;
               } else {
                  this.menuSprite.playAnimation(17);
                  this.menuRow = 0;
                  this.menuFirstRow = 0;
                  this.menuRowEnd = 4;
                  this.frameCounter = 0;
                  this.tutorialStep = 22;
               }
            }
            break;
         case 22:
            if (this.frameCounter < 4 * this.ticksPerStep - 1) {
               ++this.frameCounter;
               if (this.frameCounter % this.ticksPerStep == 0) {
                  ++this.menuRow;
               }
            } else {
               this.steeringActive = true;
               this.steeredMember = 3;
               PathWalker target = (PathWalker)entities.elementAt(this.steeredMember);
               target.turnSide = 7;
               target.task[1] = 0;
               target.playerSteered = 1;
               this.menuSprite.playAnimation(0);
               this.menuSprite.setPosition(0, 144);
               this.frameCounter = 0;
               this.tutorialStep = 23;
            }
            break;
         case 24:
            this.tutorialStep = 19;
            break;
         default:
            break;
         }

         if ((this.viewport[0] & 131072) != 0) {
            this.setState(5);
            this.showStockCostMessage();
            this.tutorialRunning = false;
            this.resetStaffForDay();
            this.menuSprite.playAnimation(0);
            this.viewport[0] = 0;
         } else if ((this.viewport[0] & 65536) != 0) {
            this.state[3] = this.state[4];
            this.setState(6);
            if (musicOn) {
               this.pausePlayer();
            }

            this.viewport[0] = 0;
         }
         break;
      case 41:
         if (this.frameCounter < 55) {
            ++this.frameCounter;
            break;
         }

         this.frameCounter = 0;
         this.startNewDay();
         this.planDayGuests();
         if (musicOn) {
            this.playTrack(1, -1);
         }

         this.showStockCostMessage();
         break;
      case 50:
         if ((this.viewport[0] & 131072) != 0) {
            this.state[0] = this.state[7];
            if (this.state[0] != 6 && musicOn && this.loopCount != 0) {
               this.playTrack(this.lastTrack, this.loopCount);
            }

            this.viewport[0] = 0;
         }
         break;
      case 100:
         this.flags[2] = true;
         this.releaseMusic();
         this.exitGame();
         break;
      default:
         break;
      }

      System.gc();
   }

    /*
     * Paint
     */
    protected void paint(Graphics g) {
        screenGraphics = g;
        switch (state[0]) {
            case 1:
                g.setColor(0x000000);
                g.fillRect(0, 0, viewport[4], viewport[5]);
                g.setFont(SpriteRenderer.smallFont);
                g.setColor(0x00ff00);
                g.drawString("数据载入中...", viewport[4] / 2, viewport[5] - 20,
                        Graphics.HCENTER | Graphics.TOP);
                break;
            case 2:
                SpriteRenderer.drawRegion(0, 0, 0, 0, viewport[4], viewport[5], 0, 1);
                SpriteRenderer.drawRegion(8, 18, 0, 0, 164, 74, 0, 0);
                SpriteRenderer.drawRegion(0, 100, 0, 0, 176, 120, 0, 19);
                screenGraphics.setColor(0xffffff);
                screenGraphics.setFont(SpriteRenderer.smallFont);
                screenGraphics.drawString("按任意键继续", viewport[4] / 2 - 3 * viewport[6],
                        viewport[5] - 4 * viewport[7], Graphics.TOP | Graphics.LEFT);
                break;
            case 3:
                drawLoadingScreen();
                break;
            case 4:
                drawMainMenu();
                drawConfirmButtons();
                break;
            case 5:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 36:
            case 38:
            case 42:
                drawMap(g);
                if (advertRunning) {
                    SpriteRenderer.drawRegion(320 - scrollX, 21, 56, 0, 20, 27, 0, 9);
                }
                drawWorld();
                if (state[0] == 10 || state[0] == 36) {
                    drawMessageBox();
                    if (state[4] == 23) {
                        drawStatePanel((byte) unlockedDishes[selectedIndex]);
                        drawEnteredNumbers();
                    } else if (state[4] == 25) {
                        drawRowPanel(selectedIndex);
                        drawEnteredNumbers();
                    } else if (state[4] == 16 && state[0] == 36) {
                        drawListIcons();
                    }
                } else {
                    drawStatusPanel(g);
                    drawHud();
                    drawSelectionCursor();
                }
                if (state[0] == 19) {
                    drawStatePanel((byte) dishData[selectedIndex][8]);
                } else if (state[0] == 20) {
                    drawRowPanel(selectedIndex);
                } else if (state[0] == 21) {
                    drawIconSet(selectedIndex);
                } else if (state[0] == 16 && menuSprite.animationIndex == 16) {
                    drawListIcons();
                } else if (state[0] == 24) {
                    drawColumnIcons();
                } else if (state[0] == 23) {
                    drawBlinkCursor();
                    drawStatePanel((byte) unlockedDishes[selectedIndex]);
                    drawEnteredNumbers();
                } else if (state[0] == 25) {
                    drawBlinkCursor();
                    drawRowPanel(selectedIndex);
                    drawEnteredNumbers();
                } else if (state[0] == 15) {
                    drawJobChoices();
                } else if (state[0] == 22) {
                    drawRatingsView();
                } else if (state[0] == 38 || (state[4] == 38 && (!noticeActive) && (state[0] == 10 || state[0] == 36))) {
                    drawExpansionCosts();
                }
                break;
            case 6:
                drawPauseScreen();
                break;
            case 7:
                drawHelpScreen();
                break;
            case 8:
                drawAboutScreen();
                break;
            case 26://game over
                if (frameCounter < 15) {
                    drawMap(g);
                    drawWorld();
                    drawStatusPanel(g);
                    drawHud();
                    drawCurtain(frameCounter);
                } else {
                    screenGraphics.setColor(0x000000);
                    screenGraphics.fillRect(0, 0, viewport[4], viewport[5]);
                    screenGraphics.setFont(SpriteRenderer.smallFont);
                    screenGraphics.setColor(0xffffff);
                    screenGraphics.drawString("游戏失败", viewport[4] / 2 - 2 * viewport[6],
                            viewport[5] / 2 - 10, Graphics.TOP | Graphics.LEFT);
                }
                break;
            case 27:
                drawMap(g);
                drawWorld();
                drawStatusPanel(g);
                drawHud();
                drawCurtain(frameCounter);
                break;
            case 28:
                screenGraphics.setColor(0x000000);
                screenGraphics.fillRect(0, 0, viewport[4], viewport[5]);
                drawPage(screenGraphics, creditsText, 30, viewport[5] - frameCounter
                        * 2, 160, 180, currentPage, 1);
                break;
            case 30:
                SpriteRenderer.drawRegion(0, 0, 0, 0, viewport[4], viewport[5], 0, 1);
                SpriteRenderer.drawRegion(8, 18, 0, 0, 164, 74, 0, 0);
                SpriteRenderer.drawRegion(0, 100, 0, 0, 176, 120, 0, 19);
                screenGraphics.setColor(0xffffff);
                screenGraphics.setFont(SpriteRenderer.smallFont);
                screenGraphics.drawString("开启音乐？",
                        viewport[4] / 2 - 2 * viewport[6], viewport[5] - 4 * viewport[7],
                        Graphics.TOP | Graphics.LEFT);
                screenGraphics.drawString("开启", 0, viewport[5] - viewport[7] - 2,
                        Graphics.TOP | Graphics.LEFT);
                screenGraphics.drawString("关闭", viewport[4] - 2 * viewport[6],
                        viewport[5] - viewport[7] - 2, Graphics.TOP | Graphics.LEFT);
                break;
            case 34:
                screenGraphics.setColor(0x000000);
                screenGraphics.fillRect(0, 0, viewport[4], viewport[5]);
                screenGraphics.setColor(0xffffff);
                screenGraphics.drawString("游戏保存中...",
                        viewport[4] / 2 - 5 * viewport[6] / 2, viewport[5] - 30, Graphics.TOP | Graphics.LEFT);
                break;
            case 35:
                screenGraphics.setColor(0x000000);
                screenGraphics.fillRect(0, 0, viewport[4], viewport[5]);
                screenGraphics.setColor(0xffffff);
                screenGraphics.drawString("游戏载入中...",
                        viewport[4] / 2 - 5 * viewport[6] / 2, viewport[5] - 30, Graphics.TOP | Graphics.LEFT);
                break;
            case 37:
                SpriteRenderer.drawRegion(buildingMapAnchors[0][0], buildingMapAnchors[0][1], 0, 0, 176, 224, 0, 15);
                if (doneFlags[5]) {
                    for (int i = 0; i < innRooms.length; i++) {
                        switch (innRooms[i][2]) {
                            case 1:
                                SpriteRenderer.drawRegion(innRooms[i][0] + buildingMapAnchors[0][0], innRooms[i][1] + buildingMapAnchors[0][1], 0, 32, 32, 32, 0, 16);
                                break;
                            case 2:
                                SpriteRenderer.drawRegion(innRooms[i][0] + buildingMapAnchors[0][0], innRooms[i][1] + buildingMapAnchors[0][1], 0, 0, 32, 32, 0, 16);
                                break;
                            case 3:
                                SpriteRenderer.drawRegion(innRooms[i][0] + buildingMapAnchors[0][0], innRooms[i][1] + buildingMapAnchors[0][1], 0, 64, 32, 32, 0, 16);
                                break;
                        }
                    }
                }
                if (doneFlags[9]) {
                    for (int i = 0; i < rivalRooms.length; i++) {
                        switch (rivalRooms[i][2]) {

                            case 1:
                                SpriteRenderer.drawRegion(rivalRooms[i][0] + buildingMapAnchors[0][0], rivalRooms[i][1] + buildingMapAnchors[0][1], 0, 32, 32, 32, 0, 16);
                                break;
                            case 2:
                                SpriteRenderer.drawRegion(rivalRooms[i][0] + buildingMapAnchors[0][0], rivalRooms[i][1] + buildingMapAnchors[0][1], 0, 0, 32, 32, 0, 16);
                                break;
                            case 3:
                                SpriteRenderer.drawRegion(rivalRooms[i][0] + buildingMapAnchors[0][0], rivalRooms[i][1] + buildingMapAnchors[0][1], 0, 64, 32, 32, 0, 16);
                                break;
                        }
                    }
                }
                if (doneFlags[6]) {
                    SpriteRenderer.drawRegion(buildingMapAnchors[1][0] + buildingMapAnchors[0][0], buildingMapAnchors[1][1] + buildingMapAnchors[0][1], 32, 0, 93, 55, 0, 16);
                }
                SpriteRenderer.drawRegion(buildingMapAnchors[2][0] + buildingMapAnchors[0][0], buildingMapAnchors[2][1] + buildingMapAnchors[0][1], 35, 55, 87, 57, 0, 16);
                break;

            case 39:
                screenGraphics.setColor(0, 0, 250);
                screenGraphics.fillRect(0, 0, viewport[4], viewport[5]);
                if (musicOn) {
                    SpriteRenderer.drawRegion(viewport[4] / 2, 40, 36, 0, 17, 17, 0, 3);
                } else {
                    SpriteRenderer.drawRegion(viewport[4] / 2, 40, 19, 0, 17, 17, 0, 3);
                }
                for (int i = 0; i < 50; i++) {
                    screenGraphics.setColor(0x000000);
                    screenGraphics.fillRect(((viewport[4] - 100) / 2 + i * 2), 80, 1, 10);
                }
                for (int i = 0; i < musicVolume / 2; i++) {
                    screenGraphics.setColor(250, 240, 160 - i * 3);
                    screenGraphics.fillRect(((viewport[4] - 100) / 2 + i * 2), 80, 1, 10);
                }
                screenGraphics.setColor(0xf8ea09);
                screenGraphics.setFont(SpriteRenderer.smallFont);
                screenGraphics.drawString("" + musicVolume + "%", viewport[4] / 2 - 10,
                        92, Graphics.TOP | Graphics.LEFT);
                screenGraphics.setColor(0xff0000);
                switch (settingsRow) {
                    case 0:
                        if (musicOn) {
                            screenGraphics.fillTriangle((viewport[4] + 44) / 2 + 5, 45, (viewport[4] + 44) / 2 + 5, 55,
                                    (viewport[4] + 44) / 2 + 15, 50);
                        } else {
                            screenGraphics.fillTriangle((viewport[4] - 10) / 2 - 5, 45, ((viewport[4] - 10) / 2 - 5), 55,
                                    (viewport[4] - 10) / 2 - 15, 50);
                        }
                        break;
                    case 1:
                        screenGraphics.fillTriangle(((viewport[4] + 100) / 2 + 5), 80, ((viewport[4] + 100) / 2 + 5), 90,
                                (viewport[4] + 100) / 2 + 15, 85);
                        screenGraphics.fillTriangle((viewport[4] - 100) / 2 - 5, 80, ((viewport[4] - 100) / 2 - 5), 90,
                                (viewport[4] - 100) / 2 - 15, 85);
                        break;
                }
                drawConfirmButtons();
                break;
            case 40:
                drawMap(g);
                drawWorld();
                drawStatusPanel(g);
                drawHud();
                drawSelectionCursor();
                if (tutorialStep == 7 || tutorialStep == 8) {
                    drawIconSet(selectedIndex);
                } else if (tutorialStep >= 14 && tutorialStep <= 17) {
                    drawBlinkCursor();
                    drawStatePanel((byte) unlockedDishes[selectedIndex]);
                    drawEnteredNumbers();
                }
                break;
            case 41:
                drawHud();
                int dstY = 0;
                int dstX = 0;
                // sky bands: y offset and height of each
                int[][] xData = {{0, 3}, {3, 5}, {8, 7}, {15, 9}, {24, 11}, {35, 14}, {49, 17},
                    {66, 20}, {86, 25}, {111, 33}};
                if (frameCounter < 30) {
                    dstX = frameCounter * (8 * lookupSine("60") + 100000) / 100000 - 40;
                    dstY = 35 - (frameCounter * 8 * lookupSine("60") - 5 * frameCounter
                            * frameCounter * 8000) / 100000;
                    for (int i = 0; i < 10; i++) {
                        screenGraphics.setColor(28 - (frameCounter - 15) - i, 45 + (frameCounter - 15)
                                * 5 + i * 7, 129 + (frameCounter - 15) * 3 + i * 7);
                        screenGraphics.fillRect(0, xData[i][0], 176, xData[i][1]);
                    }
                    if (frameCounter / 2 % 2 == 0) {
                        SpriteRenderer.drawRegion(dstX, dstY, 40, 1, 20, 21, 0, 17);
                    } else {
                        SpriteRenderer.drawRegion(dstX, dstY, 40, 41, 20, 21, 0, 17);
                    }
                } else if (frameCounter < 45) {
                    dstX = (frameCounter - 30) * 8 * lookupSine("60") / 100000 - 25;
                    dstY = ((frameCounter - 30) * 8 * lookupSine("60") - 5 * (frameCounter
                            - 30) * (frameCounter - 30) * 5000 + frameCounter * 80000) / 100000;
                    for (int i = 0; i < 10; i++) {
                        screenGraphics.setColor(3 + (frameCounter - 30) * 4 + i * 13, 185 + (frameCounter
                                - 30) * 2 + i * 3, 253 - (frameCounter - 30) * 1);
                        screenGraphics.fillRect(0, xData[i][0], 176, xData[i][1]);
                    }
                    if (frameCounter / 2 % 2 == 0) {
                        SpriteRenderer.drawRegion(dstX, 104 - dstY, 0, 39, 35, 35, 0, 17);
                    } else {
                        SpriteRenderer.drawRegion(dstX - 1, 103 - dstY, 0, 0, 37, 37, 0, 17);
                    }
                } else if (frameCounter < 55) {
                    dstX = 71;
                    dstY = 83;
                    for (int i = 0; i < 10; i++) {
                        screenGraphics.setColor(59 + 13 * i, 213 + 3 * i, 239);
                        screenGraphics.fillRect(0, xData[i][0], 176, xData[i][1]);
                    }
                    if (frameCounter / 2 % 2 == 0) {
                        SpriteRenderer.drawRegion(dstX, 104 - dstY, 0, 39, 35, 35, 0, 17);
                    } else {
                        SpriteRenderer.drawRegion(dstX - 1, 103 - dstY, 0, 0, 37, 37, 0, 17);
                    }
                }
                SpriteRenderer.drawRegion(0, 112, 0, 0, 176, 32, 0, 18);
                drawMessageBox();
                break;
            case 50:
                drawBackHint();
                break;
        }
        screenGraphics = null;
        System.gc();
    }

    private void setState(int nextState) {

        try {
            if ((nextState == 50) || (nextState == 4)) {
                state[7] = state[0];
            } else {
                state[4] = state[0];
            }
            flags[(byte) 7] = true;
            switch (nextState) {
                case 3:
                    frameCounter = 0;
                    break;
                case 4:
                    cleanup(2);
                    menuItem = 50;
                    blinkPhase = 0;
                    frameCounter = 0;
                    if (musicOn) {
                        playTrack(0, -1);
                    }
                    break;
                case 5:
                    timeOfDay = 0;
                    dayCount = 0;
                    currentMonth = 0;
                    cameraFollowing = false;
                    initGameData();
                    break;
                case 37:
                    buildingMapAnchors = new int[][]{
                        {0, 0}, {29, 41}, {30, 112}
                    };
                    break;
                case 7:
                    loadTextOffsets("/res/date/2.txb");
                    textLines = loadTextLines("/res/date/2.txt", 0, 0);
                    layoutText(textLines[0], 160, 180, 1);
                    break;
                case 8:
                    layoutText(copyrightText, 160, 180, 1);
                    break;
                case 9:
                    menuItem = 63;
                    break;
                case 10:
                case 36:
                    frameCounter = 0;
                    break;
                case 11:
                    cursorRow = 4;
                    break;
                case 13:
                    cameraFollowing = false;
                    menuRow = 0;
                    menuFirstRow = 0;
                    menuRowEnd = 5;
                    menuSprite.playAnimation(8);
                    menuSprite.setPosition(61, 35);
                    break;
                case 14:
                    menuRow = 0;
                    menuFirstRow = 0;
                    if (doneFlags[5]) {
                        menuRowEnd = 6;
                        menuSprite.playAnimation(27);
                    } else if (doneFlags[0]) {
                        menuRowEnd = 5;
                        menuSprite.playAnimation(9);
                    } else {
                        menuRowEnd = 4;
                        menuSprite.playAnimation(26);
                    }
                    menuSprite.setPosition(61, 35);
                    break;
                case 15:
                case 16:
                case 17:
                    awCounter = 0;
                    menuRow = 0;
                    menuFirstRow = 0;
                    if (cameraFollowing) {
                        menuRowEnd = 5;
                    } else {
                        menuRowEnd = 4;
                    }
                    if (nextState == 15) {
                        for (int i = 0; i < staffAttributes.length; i++) {
                            staffAttributes[i][12] = staffAttributes[i][7];
                        }
                        menuSprite.playAnimation(15);
                    } else if (cameraFollowing && nextState == 17) {
                        menuSprite.playAnimation(22);
                        menuRowEnd = 5;
                    } else {
                        menuSprite.playAnimation(17);
                        menuRowEnd = 4;
                    }
                    menuSprite.setPosition(36, 35);
                    break;
                case 18:
                    menuRow = 0;
                    menuFirstRow = 0;
                    menuRowEnd = 6;
                    menuSprite.playAnimation(21);
                    menuSprite.setPosition(61, 35);
                    break;
                case 19:
                    itemCount = (byte) (dishData.length);
                    selectedIndex = 0;
                    break;
                case 20:
                    itemCount = 4;
                    selectedIndex = 0;
                    break;
                case 21:
                    selectedIndex = 0;
                    if (doneFlags[3] && doneFlags[2]) {
                        itemCount = 4;
                    } else {
                        itemCount = 2;
                    }
                    break;
                case 23:
                    initDishSetup();
                    break;
                case 24:
                    menuRow = 1;
                    menuFirstRow = 1;
                    menuRowEnd = 4;
                    menuSprite.playAnimation(19);
                    menuSprite.setPosition(36, 35);
                    break;
                case 25:
                    itemCount = 4;
                    selectedIndex = 0;
                    enteredValues = new int[4][1];
                    for (int i = 0; i < 4; i++) {
                        enteredValues[i][0] = staffAttributes[i][11];
                    }
                    typedDigits = new int[]{-1, -1, -1, 0};
                    menuRow = 2;
                    menuFirstRow = 2;
                    menuRowEnd = 3;
                    menuSprite.playAnimation(20);
                    menuSprite.setPosition(36, 35);
                    blinkPhase = 0;
                    break;
                case 26:
                case 27:
                    frameCounter = 0;
                    if (advertRunning) {
                        advertRunning = false;
                    }
                    break;
                case 28:
                    layoutText(creditsText, 160, 180, 1);
                    break;
                case 30:
                    SpriteRenderer.loadImage(0);
                    SpriteRenderer.loadImage(1);
                    SpriteRenderer.loadImage(2);
                    SpriteRenderer.loadImage(3);
                    musicOn = false;
                    loadAllMusic();
                    break;
                case 34:
                case 35:
                    frameCounter = 0;
                    break;
                case 38:
                    menuRow = 1;
                    menuFirstRow = 1;
                    menuRowEnd = 3;
                    menuSprite.playAnimation(28);
                    menuSprite.setPosition(36, 35);
                    break;
                case 39:
                    settingsRow = 0;
                    musicVolume = volumeControls[0].getLevel();
                    break;
                case 40:
                    tutorialStep = 0;
                    break;
                case 41:
                    frameCounter = 15;
                    initSineTable();
                    messageLines = new String[]{"1"};
                    messageIndex = 0;
                    if (stats[0] < 1000) {
                        messageLines[0] += "再这样下去，客栈就要关门了！";
                    } else if (stats[3] > 100) {
                        if (SpriteRenderer.randomBelow(2) < 1) {
                            messageLines[0] += "今天生意真好，哈哈，我爱七侠镇！";
                        } else {
                            messageLines[0] += "照现在的形式，年内目标纳斯达克！";
                        }

                    } else if (stats[3] < 100 && stats[3] >= 0) {
                        if (SpriteRenderer.randomBelow(2) < 1) {
                            messageLines[0] += "大家还要努力工作，我看好你们哟！";
                        } else {
                            messageLines[0] += "大家要谨记顾客就是玉帝！";
                        }
                    } else if (SpriteRenderer.randomBelow(2) < 1) {
                        messageLines[0] += "神啊救救我吧，怎么就赚不到钱啊！";
                    } else {
                        messageLines[0] += "今天营业状况不佳，大家还需努力！";
                    }
                    paginate(messageLines[0], 90, 66, 1);
                    break;
                case 42:
                    awCounter = 0;
                    menuRow = 0;
                    menuFirstRow = 0;
                    menuSprite.playAnimation(17);
                    menuRowEnd = 4;
                    menuSprite.setPosition(36, 35);
                    break;
            }
            viewport[3] = viewport[2] = viewport[1] = viewport[0] = 0;
            state[0] = (byte) nextState;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cleanup(int mode)
    {
        try
        {
            switch (mode)
            {
            default:
                break;
            case 2:
                SpriteRenderer.releaseImage(0);
                break;
            case 5:
                this.menuSprite = null;
                this.awCounter = 0;
                this.blinkPhase = 0;
                this.returnToViewMenu = 0;
                this.trainingMember = 0;
                this.menuRowEnd = 0;
                this.menuFirstRow = 0;
                this.menuRow = 0;
                this.cursorRow = 0;
                this.followedMember = 0;
                this.itemCount = 0;
                this.selectedIndex = 0;
                this.cameraFollowing = false;
                this.groupOrders = (this.dishData = this.enteredValues = (int[][])null);
                this.unlockedDishes = (this.typedDigits = null);
                this.chosenTable = 0;
                this.tableTaken = new int[5];
                this.dirtyTables = new int[5][2];
                this.choicePointsSecond = 0;
                this.choicePointsFirst = 0;
                this.choiceCursor = 0;
                this.decisionDialogActive = false;
                this.noticeActive = false;
                this.paused = false;
                this.hardMode = false;
                this.choiceActive = false;
                if (unitQueues != null)
                    for (int i = 0; i < unitQueues.length; i++)
                        unitQueues[i].removeAllElements();
                activeEntity = null;
                entities.removeAllElements();
                this.rivalStats = new int[8];
                this.stats = new int[8];
                this.guestCountTerms = new int[6];
                this.recentGuestCounts = new int[3];
                this.guestGroups = ((int[][][])null);
                this.nextArrivalTime = 0;
                this.nextGroupIndex = 0;
                this.lastGroupIndex = 0;
                this.staffAttributes = ((int[][])null);
                this.cleanliness = new int[3];
                this.dishCatalog = new int[25][8];
                this.advertOptions = new int[3][4];
                this.trainingCourses = new int[4][3];
                this.choice = 0;
                this.currentEvent = 0;
                this.messageIndex = 0;
                this.dayCount = 0;
                this.currentMonth = 0;
                this.timeOfDay = 0;
                this.dishTrend = new int[2];
                this.messageLines = null;
                this.eventStates = new int[77][3];
                this.eventsExhausted = false;
                for (int i = 0; i < this.doneFlags.length; i++)
                    this.doneFlags[i] = false;
                this.buildingMapAnchors = new int[3][2];
                this.innRooms = new int[7][3];
                this.rivalRooms = new int[7][3];
                this.innExpansion = new int[2];
                this.rivalExpansion = new int[3];
                gameWon = false;
                gameLost = false;
                this.tutorialStep = 0;
                this.tutorialRunning = false;
                this.specialEventsShown = new int[5][1];
                this.steerPhase = 0;
                this.iconBobPhase = 0;
                this.hintFlags = new byte[4];
                this.lastGroupIndex = 0;
                this.steeringActive = false;
                this.steeredMember = -1;
                this.staffPerformance = 0;
                for (int i = 0; i < 15; i++)
                    SpriteRenderer.releaseImage(4 + i);
                tileImages = null;
                SpriteRenderer.dataFiles = new Frame[17];
                advertRunning = false;
                System.gc();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }


    public void run()
    {
        while (!this.flags[2])
        {
            Thread.yield();
            if (this.flags[7])
            {
                long frameStart = System.currentTimeMillis();
                SpriteRenderer.updateFps();
                try
                {
                    updateState();
                    repaintFrame();
                    this.clockNow += 1L;
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                long elapsed;
                // wait out the rest of the frame; a negative value means the clock went back
                do
                {
                    Thread.yield();
                }
                while (((elapsed = System.currentTimeMillis() - frameStart) < this.frameDelay) && (elapsed >= 0L));
            }
        }
        GMIDlet.quit();
    }

    // Nothing left to do here: with flags[2] set, run() leaves its loop and calls GMIDlet.quit() once.
    void exitGame()
    {
    }

    public void repaintFrame()
    {
        repaint();
        serviceRepaints();
    }

    private void drawLoadingScreen()
    {
        int n = 15;
        String[] lines;
        int i = (lines = new String[] { "游戏说明", "#键:确定选择,翻页", "*键:弹出菜单,取消菜单", "详见帮助信息" }).length;
        screenGraphics.setColor(0);
        screenGraphics.fillRect(0, 0, this.viewport[4], this.viewport[5]);
        if (this.state[0] == 3)
        {
            screenGraphics.setColor(16777215);
            screenGraphics.setFont(SpriteRenderer.smallFont);
            screenGraphics.drawString(lines[0], this.viewport[4] / 2 - 2 * this.viewport[6], 10, 20);
            for (int k = 1; k < i; k++)
                screenGraphics.drawString(lines[k], this.viewport[4] / 2 - 5 * this.viewport[6], 30 + 20 * k, 20);
        }
        screenGraphics.setColor(14998532);
        screenGraphics.drawRoundRect((this.viewport[4] - 101) / 2, this.viewport[5] - n, 101, 6, 2, 2);
        for (int j = 0; j < this.frameCounter; j++)
        {
            screenGraphics.setColor(250 - j * 7, 150 + j * 3, j * 3);
            screenGraphics.fillRect((this.viewport[4] - 101) / 2 + 3 * j + 2, this.viewport[5] - n + 2, 2, 3);
        }
    }

    private void drawMainMenu()
    {
        SpriteRenderer.drawRegion(0, 0, 0, 0, this.viewport[4], this.viewport[5], 0, 1);
        SpriteRenderer.drawRegion(86, 32, 57, 1, 68, 24, 0, 2);
        if (this.menuItem != 50)
            SpriteRenderer.drawRegion(101, 14, 1, 0, 55, 33, 0, 2);
        SpriteRenderer.drawRegion(44, 72, 57, 1, 68, 24, 0, 2);
        if (this.menuItem != 51)
            SpriteRenderer.drawRegion(58, 54, 2, 33, 68, 33, 0, 2);
        SpriteRenderer.drawRegion(106, 100, 57, 1, 68, 24, 0, 2);
        if (this.menuItem != 52)
            SpriteRenderer.drawRegion(118, 81, 41, 67, 38, 33, 0, 2);
        SpriteRenderer.drawRegion(34, 121, 57, 1, 68, 24, 0, 2);
        if (this.menuItem != 53)
            SpriteRenderer.drawRegion(50, 100, 1, 68, 37, 33, 0, 2);
        SpriteRenderer.drawRegion(85, 153, 57, 1, 68, 24, 0, 2);
        if (this.menuItem != 54)
            SpriteRenderer.drawRegion(101, 134, 81, 67, 40, 32, 0, 2);
        SpriteRenderer.drawRegion(42, 186, 57, 1, 68, 24, 0, 2);
        if (this.menuItem != 55)
            SpriteRenderer.drawRegion(48, 166, 72, 25, 43, 33, 0, 2);
        switch (this.menuItem)
        {
            case 50:
                bounceSelectedItem();
                SpriteRenderer.drawRegion(101, 14 - this.blinkPhase, 1, 0, 55, 33, 0, 2);
                SpriteRenderer.drawRegion(80, 23, 0, 0, 19, 19, 0, 3);
                break;
            case 51:
                bounceSelectedItem();
                SpriteRenderer.drawRegion(58, 54 - this.blinkPhase, 2, 33, 68, 33, 0, 2);
                SpriteRenderer.drawRegion(37, 64, 0, 0, 19, 19, 0, 3);
                break;
            case 52:
                bounceSelectedItem();
                SpriteRenderer.drawRegion(118, 81 - this.blinkPhase, 41, 67, 38, 33, 0, 2);
                SpriteRenderer.drawRegion(98, 94, 0, 0, 19, 19, 0, 3);
                break;
            case 53:
                bounceSelectedItem();
                SpriteRenderer.drawRegion(50, 100 - this.blinkPhase, 1, 68, 37, 33, 0, 2);
                SpriteRenderer.drawRegion(30, 111, 0, 0, 19, 19, 0, 3);
                break;
            case 54:
                bounceSelectedItem();
                SpriteRenderer.drawRegion(101, 134 - this.blinkPhase, 81, 67, 40, 32, 0, 2);
                SpriteRenderer.drawRegion(81, 144, 0, 0, 19, 19, 0, 3);
                break;
            case 55:
                bounceSelectedItem();
                SpriteRenderer.drawRegion(48, 166 - this.blinkPhase, 72, 25, 43, 33, 0, 2);
                SpriteRenderer.drawRegion(34, 179, 0, 0, 19, 19, 0, 3);
        }
    }

    void bounceSelectedItem()
    {
        switch (this.frameCounter)
        {
        default:
            break;
        case 0:
            if (this.blinkPhase <= 3)
                this.blinkPhase = (byte)(this.blinkPhase + 1);
            else
                this.frameCounter = 1;
            break;
        case 1:
            if (this.blinkPhase > 0)
                this.blinkPhase = (byte)(this.blinkPhase - 1);
            else
            {
                this.blinkPhase = 0;
                this.frameCounter = 0;
            }
        }
    }

    private void drawBackHint()
    {
        screenGraphics.setColor(0);
        screenGraphics.fillRect(0, 0, this.viewport[4], this.viewport[5]);
        screenGraphics.setColor(15342790);
        screenGraphics.setFont(SpriteRenderer.smallFont);
        screenGraphics.drawString("按右软键返回", this.viewport[4] / 2 - 3 * this.viewport[6], this.viewport[5] / 2 - this.viewport[7] / 2, 20);
    }

    void drawPauseScreen()
    {
        screenGraphics.setColor(0);
        screenGraphics.fillRect(0, 0, this.viewport[4], this.viewport[5]);
        screenGraphics.setFont(SpriteRenderer.smallFont);
        screenGraphics.setColor(16777215);
        screenGraphics.drawString("游戏暂停", this.viewport[4] / 2 - 2 * this.viewport[6], this.viewport[5] / 2 - this.viewport[7] / 2, 20);
        screenGraphics.drawString("返回", 0, this.viewport[5] - 5 - this.viewport[7], 20);
    }

    void drawAboutScreen()
    {
        screenGraphics.setColor(0);
        screenGraphics.fillRect(0, 0, this.viewport[4], this.viewport[5]);
        drawPage(screenGraphics, this.copyrightText, 5, 5, 160, 180, this.currentPage, 1);
    }

    void drawHelpScreen()
    {
        screenGraphics.setColor(0);
        screenGraphics.fillRect(0, 0, this.viewport[4], this.viewport[5]);
        drawPage(screenGraphics, this.textLines[0], 5, 5, 160, 180, this.currentPage, 1);
    }

    void updateEntities()
    {
        for (int i = 0; i < entities.size(); i++)
        {
            PathWalker walker;
            (walker = (PathWalker)entities.elementAt(i)).updateByMode();
            updateScroll(walker.characterId, walker.worldX);
        }
    }

    void drawWorld()
    {
        if (activeEntity != null)
            activeEntity.advance();
        for (int i = 0; i < this.dirtyTables.length; i++)
            if (this.dirtyTables[i][0] == 1)
                drawTableDishes(0, i, this.dirtyTables[i][1]);
            else if (this.dirtyTables[i][0] == 2)
                drawTableDishes(0, 6, 0);
        if (hasCookedDishWaiting())
            drawTableDishes(2, 5, 0);
        if ((this.state[0] == 10) && (this.currentEvent == 9) && (this.messageIndex > 0))
            drawTableDishes(1, 4, 80);
        drawGroupDishes(0);
        drawGroupDishes(1);
        // entity index and y position, sorted by y so that lower entities are drawn over higher ones
        int[][] order = new int[4][2];
        for (int i = 0; i < entities.size(); i++)
        {
            PathWalker walker = (PathWalker)entities.elementAt(i);
            order[i][0] = i;
            order[i][1] = walker.screenY;
        }
        int[] swap = new int[2];
        for (int i = 0; i < order.length - 1; i++)
            for (int k = 0; k < order.length - 1; k++)
                if (order[k][1] > order[k + 1][1])
                {
                    for (int m = 0; m < swap.length; m++)
                    {
                        swap[m] = order[k][m];
                        order[k][m] = order[k + 1][m];
                        order[k + 1][m] = swap[m];
                    }
                }
        // entities above the first depth band
        for (int i = 0; i < order.length; i++)
        {
            PathWalker walker = (PathWalker)entities.elementAt(order[i][0]);
            if (((walker.characterId != 5) || (!this.paused)) && (walker.screenY + 15 < 48))
            {
                walker.advance();
                if ((walker.attributes[7] == 4) && (walker.task[1] >= 1) && (walker.task[1] <= 5))
                {
                    SpriteRenderer.drawRegion(walker.screenX - 5, walker.screenY - 30, 0, 28, 14, 11, 0, 9);
                }
                else if ((walker.attributes[7] == 1) && (walker.task[2] == 1))
                {
                    SpriteRenderer.drawRegion(walker.screenX - 5, walker.screenY - 30, 62, 28, 11, 11, 0, 9);
                }
            }
        }
        if (unitQueues != null)
            for (int i = 0; i < unitQueues.length; i++)
                if (unitQueues[i] != null)
                    for (int k = 0; k < unitQueues[i].size(); k++)
                    {
                        PathWalker walker = (PathWalker)unitQueues[i].elementAt(k);
                        if (walker.worldY < 78)
                            walker.advance();
                    }
        // entities in the middle depth band
        for (int i = 0; i < order.length; i++)
        {
            PathWalker walker = (PathWalker)entities.elementAt(order[i][0]);
            if (((walker.characterId != 5) || (!this.paused)) && (walker.screenY + 15 >= 48) && (walker.screenY + 15 <= 112))
            {
                walker.advance();
                if ((walker.attributes[7] == 4) && (walker.task[1] >= 1) && (walker.task[1] <= 5))
                {
                    SpriteRenderer.drawRegion(walker.screenX - 5, walker.screenY - 30, 0, 28, 14, 11, 0, 9);
                }
                else if ((walker.attributes[7] == 1) && (walker.task[2] == 1))
                {
                    SpriteRenderer.drawRegion(walker.screenX - 5, walker.screenY - 30, 62, 28, 11, 11, 0, 9);
                }
            }
        }
        if (unitQueues != null)
        {
            for (int i = 0; i < unitQueues.length; i++)
            {
                if (unitQueues[i] != null)
                    for (int j = 0; j < unitQueues[i].size(); j++)
                    {
                        PathWalker walker;
                        if ((walker = (PathWalker)unitQueues[i].elementAt(j)).worldY >= 78)
                        {
                            walker.advance();
                        }
                    }
            }
            // status icons above the head of each queue
            for (int i = 0; i < unitQueues.length; i++)
            {
                PathWalker walker;
                if ((unitQueues[i] != null) && (unitQueues[i].size() > 0))
                {
                    walker = (PathWalker)unitQueues[i].elementAt(0);
                    switch (walker.attributes[5])
                    {
                    case 0:
                        SpriteRenderer.drawRegion(walker.screenX - 5, walker.screenY - 30, 14 + (walker.attributes[0] - 2) * 12, 28, 11, 11, 0, 9);
                        break;
                    case 2:
                        SpriteRenderer.drawRegion(walker.screenX - 5, walker.screenY - 30, 30, 5, 14, 12, 0, 9);
                        break;
                    case 9:
                    case 5:
                        SpriteRenderer.drawRegion(walker.screenX - 5, walker.screenY - 30, 62, 28, 11, 11, 0, 9);
                        break;
                    case 7:
                        SpriteRenderer.drawRegion(walker.screenX - 5, walker.screenY - 30, 0, 28, 14, 11, 0, 9);
                    }
                    if ((walker.attributes[5] > 10) || (this.guestGroups[i][0][10] > 0))
                        switch (walker.attributes[9])
                        {
                        case 2:
                            SpriteRenderer.drawRegion(walker.screenX - 5, walker.screenY - 30, 44, 16, 12, 12, 0, 9);
                            break;
                        case 1:
                            SpriteRenderer.drawRegion(walker.screenX - 5, walker.screenY - 30, 44, 4, 12, 12, 0, 9);
                        }
                }
            }
        }
        // entities below the middle depth band
        for (int i = 0; i < order.length; i++)
        {
            PathWalker walker = (PathWalker)entities.elementAt(order[i][0]);
            if (((walker.characterId != 5) || (!this.paused)) && (walker.screenY + 15 > 112))
            {
                walker.advance();
                if ((walker.attributes[7] == 4) && (walker.task[1] >= 1) && (walker.task[1] <= 5))
                {
                    SpriteRenderer.drawRegion(walker.screenX - 5, walker.screenY - 30, 0, 28, 14, 11, 0, 9);
                }
                else if ((walker.attributes[7] == 1) && (walker.task[2] == 1))
                {
                    SpriteRenderer.drawRegion(walker.screenX - 5, walker.screenY - 30, 62, 28, 11, 11, 0, 9);
                }
                if ((walker.playerSteered == 1) && (walker.attributes[7] == 3) && (walker.task[1] == 1))
                {
                    SpriteRenderer.drawRegion(walker.screenX - 5, walker.screenY - 30, 0, 0, 12, 14, 0, 20);
                    if (this.iconBobPhase == 1)
                        this.iconBobPhase = 0;
                    else if (this.iconBobPhase == 0)
                        this.iconBobPhase = 1;
                    SpriteRenderer.drawRegion(walker.screenX - 5, walker.screenY - 30 - 10 - (this.iconBobPhase + 1) * 5, 12, 0, 12, 14, 0, 20);
                }
            }
        }
        if (this.menuSprite.animationIndex != 0)
            this.menuSprite.advance();
    }

    void advanceDayClock()
    {
        this.timeOfDay += 1;
        if (this.timeOfDay >= 180 * this.ticksPerStep)
        {
            if (this.musicOn)
                playTrack(0, -1);
            for (int i = 0; i < this.advertOptions.length; i++)
                if (this.advertOptions[i][3] > 0)
                    this.advertOptions[i][3] -= 1;
            setState(13);
            this.chosenTable = 0;
        }
        if ((this.currentMonth >= 3) || (this.rivalStats[0] < 0))
        {
            gameWon = true;
            this.messageIndex = 0;
            this.messageLines = new String[1];
            this.messageLines[0] = "2逍遥：嘿嘿，好消息啊，怡红楼破产了，还是我们掌柜的经营有方，恭喜掌柜的！";
            paginate(this.messageLines[0], 90, 66, 1);
            setState(36);
            this.followedMember = 3;
            this.cameraFollowing = true;
        }
    }

    void handleInGameKeys() {
        switch (state[0]) {
            case 5:
            case 40:
                if (steeringActive) {
                    PathWalker walker = (PathWalker) entities.elementAt(steeredMember);
                    walker.playerSteered = 1;
                    if (walker.attributes[7] == 3 && (viewport[0] & 0x40020) != 0 && walker.task[1] == 1) {
                        walker.segments[1][1] += 1;
                        viewport[0] = 0;
                    } else if (walker.attributes[7] != 3) {
                        if ((viewport[0] & 0x8000) != 0) {
                            walker.turnSide = 0;
                            if (walker.isPathClear(1)) {
                                walker.worldX -= walker.stepX;
                                if (walker.worldX < 8) {
                                    walker.worldX = 8;
                                }
                            }
                            if (walker.attributes[7] == 2) {
                                walker.segments[1][1] += walker.stepX;
                            }
                        } else if ((viewport[0] & 0x2000) != 0) {
                            walker.turnSide = 1;
                            if (walker.isPathClear(1)) {
                                walker.worldX += walker.stepX;
                                if (walker.worldX > mapWidth * 16 - 8) {
                                    walker.worldX = mapWidth * 16 - 8;
                                }
                            }
                            if (walker.attributes[7] == 2) {
                                walker.segments[1][1] += walker.stepX;
                            }
                        } else if ((viewport[0] & 0x1000) != 0) {
                            walker.turnSide = 2;
                            if (walker.isPathClear(2)) {
                                walker.worldY -= walker.stepY;
                                if (walker.worldY < 15) {
                                    walker.worldY = 15;
                                }
                            }
                            if (walker.attributes[7] == 2) {
                                walker.segments[1][1] += walker.stepX;
                            }
                        } else if ((viewport[0] & 0x4000) != 0) {
                            walker.turnSide = 3;
                            if (walker.isPathClear(2)) {
                                walker.worldY += walker.stepY;
                                if (walker.worldY > mapHeight * 16 - 15) {
                                    walker.worldY = mapHeight * 16 - 15;
                                }
                            }
                            if (walker.attributes[7] == 2) {
                                walker.segments[1][1] += walker.stepX;
                            }
                        } else if (walker != null && walker.turnSide >= 0 && walker.turnSide <= 3) {
                            walker.turnSide += 4;
                        }
                    }

                } else {
                    if ((viewport[0] & 0x8000) != 0) {
                        if (!cameraFollowing) {
                            scrollX -= 8;
                            if (scrollX < 0) {
                                scrollX = 0;
                            }
                        }
                    } else if ((viewport[0] & 0x2000) != 0) {
                        if (!cameraFollowing) {
                            scrollX += 8;
                            if (scrollX > mapWidth * 16 - 176) {
                                scrollX = mapWidth * 16 - 176;
                            }
                        }
                    }
                }

                if ((viewport[0] & 0x400) != 0) {
                    setState(11);
                    menuSprite.playAnimation(1);
                    menuSprite.setPosition(0, 82);
                    viewport[0] = 0;
                }
                break;
            case 10:
                if ((viewport[0] & 0x800) == 0 && (viewport[0] & 0x40020) == 0) {
                    //向下翻
                    if ((viewport[0] & 0x4000) != 0 && choiceActive) {
                        if (choiceCursor == 0 || choiceCursor == 2) {
                            choiceCursor++;
                        }
                        viewport[0] = 0;
                    }
                    //向上翻
                    else if ((viewport[0] & 0x1000) != 0 && choiceActive) {
                        if (choiceCursor == 1 || choiceCursor == 3) {
                            choiceCursor--;
                        }
                        viewport[0] = 0;
                    }
                    //向右翻
                    else if ((viewport[0] & 0x2000) != 0 && choiceActive && currentEvent == 7) {
                        if (choiceCursor <= 1) {
                            choiceCursor += 2;
                        }
                        viewport[0] = 0;
                    }
                    //向左翻
                    else if ((viewport[0] & 0x8000) != 0 && choiceActive && currentEvent == 7) {
                        if (choiceCursor >= 2) {
                            choiceCursor -= 2;
                        }
                        viewport[0] = 0;
                    }
                }
                else {
                    if (messagePage < messageLastPage) {
                        messagePage++;
                    } else if (messagePage >= messageLastPage) {
                        if (this.messageIndex < this.messageLines.length - 1) {
                            if (decisionDialogActive) {
                                this.messageIndex++;
                                if (state[4] == 24 && this.messageIndex == 1) {
                                    choiceActive = true;
                                    choiceCursor = 0;
                                }
                            } else {
                                switch (currentEvent) {
                                    case 0:
                                        this.messageIndex++;
                                        if (this.messageIndex == 9) {
                                            tutorialRunning = true;
                                        } else if (this.messageIndex == 10) {
                                            // 人物回到保存的位置
                                            for (int i = 0; i < entities.size(); i++) {
                                                PathWalker walker = (PathWalker) entities.elementAt(i);
                                                walker.worldX = walker.sceneReturnX;
                                                walker.worldY = walker.sceneReturnY;
                                                walker.animationIndex = walker.sceneReturnAnimation;
                                            }
                                            cameraFollowing = false;
                                            setCamera(160, 0);
                                        }
                                        break;
                                    case 2:
                                        if (this.messageIndex == 4 || this.messageIndex == 10 || this.messageIndex == 15 || this.messageIndex == 24) {
                                            choiceActive = true;
                                        }
                                        switch (this.messageIndex) {
                                            case 5:
                                            case 11:
                                            case 16:
                                                if (choiceCursor == 0) {
                                                    if (this.messageIndex == 5 || this.messageIndex == 16) {
                                                        choicePointsSecond++;
                                                    } else {
                                                        choicePointsFirst++;
                                                    }
                                                    this.messageIndex++;
                                                } else {
                                                    this.messageIndex += 2;
                                                }
                                                choiceActive = false;
                                                choiceCursor = 0;
                                                break;
                                            case 25:
                                                if (choiceCursor == 1) {
                                                    choicePointsFirst++;
                                                    this.messageIndex++;
                                                } else {
                                                    this.messageIndex += 2;
                                                }
                                                choiceActive = false;
                                                choiceCursor = 0;
                                                break;
                                            case 6:
                                            case 9:
                                                this.messageIndex = 10;
                                                break;
                                            case 12:
                                            case 14:
                                                this.messageIndex = 15;
                                                break;
                                            case 17:
                                            case 21:
                                                this.messageIndex = 22;
                                                break;
                                            case 26:
                                            case 27:
                                                if (choicePointsFirst > choicePointsSecond) {
                                                    this.messageIndex = 28;//胜利
                                                } else if (choicePointsFirst == choicePointsSecond) {
                                                    this.messageIndex = 30;//平局
                                                } else {
                                                    this.messageIndex = 29;//失败
                                                }
                                                applyEventEffect();
                                                choicePointsSecond = 0;
                                                choicePointsFirst = 0;

                                                break;
                                            case 28:
                                            case 29:
                                                restorePositions();
                                                break;
                                            default:
                                                this.messageIndex++;
                                                break;
                                        }
                                        break;
                                    case 4:
                                        this.messageIndex++;
                                        if (this.messageIndex == 10 || this.messageIndex == 11) {
                                            paused = true;
                                        } else {
                                            paused = false;
                                        }
                                        break;
                                    case 7:
                                        if (eventStates[7][1] == 0) {
                                            switch (this.messageIndex) {
                                                case 5:
                                                    choiceActive = true;
                                                    this.messageIndex++;
                                                    break;
                                                case 6:
                                                    if (choiceCursor == 1) {
                                                        ((PathWalker) entities.elementAt(choiceCursor)).attributes[4] += 2;
                                                        ((PathWalker) entities.elementAt(choiceCursor)).attributes[2] += 2;
                                                        clampStat(choiceCursor, 4);
                                                        clampStat(choiceCursor, 2);
                                                    } else if (((PathWalker) entities.elementAt(choiceCursor)).attributes[4] >= 2) {
                                                        ((PathWalker) entities.elementAt(choiceCursor)).attributes[4] -= 2;
                                                    }
                                                    switch (choiceCursor) {
                                                        case 0:
                                                            this.messageIndex = 10;
                                                            break;
                                                        case 1:
                                                            this.messageIndex = 15;
                                                            break;
                                                        case 2:
                                                            this.messageIndex = 7;
                                                            break;
                                                        case 3:
                                                            this.messageIndex = 13;
                                                            break;
                                                    }
                                                    choiceActive = false;
                                                    choiceCursor = 0;
                                                    break;
                                                case 9:
                                                case 12:
                                                case 14:
                                                    this.messageIndex = 6;
                                                    choiceActive = true;
                                                    break;
                                                case 44:
                                                    this.messageIndex++;
                                                    if (activeEntity != null) {
                                                        activeEntity = null;
                                                    }
                                                    break;
                                                default:
                                                    this.messageIndex++;
                                                    break;
                                            }
                                        } else {
                                            this.messageIndex++;
                                        }
                                        break;
                                    case 9:
                                        if (this.messageIndex == 3) {
                                            PathWalker walker = (PathWalker) entities.elementAt(2);
                                            walker.setPosition(walker.routePoints[6][0], walker.routePoints[6][1]);
                                            walker.playAnimation(14);
                                            followedMember = 2;
                                            walker = (PathWalker) entities.elementAt(3);
                                            walker.setPosition(walker.routePoints[10][0], walker.routePoints[10][1]);
                                            walker.playAnimation(13);
                                        }
                                        this.messageIndex++;
                                        break;
                                    case 12:
                                        if (eventStates[12][0] == 0 && this.messageLines.length == 23) {
                                            switch (this.messageIndex) {
                                                case 1:
                                                case 3:
                                                case 5:
                                                    this.messageIndex++;
                                                    choiceActive = true;
                                                    break;
                                                case 2:
                                                case 4:
                                                case 6:
                                                    if (choiceCursor == 1) {
                                                        choicePointsSecond++;
                                                    }
                                                    if (this.messageIndex == 6) {
                                                        this.messageIndex += (choicePointsSecond + 1);
                                                        choicePointsSecond = 0;
                                                    } else {
                                                        this.messageIndex++;
                                                    }
                                                    choiceActive = false;
                                                    choiceCursor = 0;
                                                    break;
                                                case 7:
                                                case 8:
                                                    this.messageIndex = 11;
                                                    break;
                                                case 9:
                                                case 10:
                                                    this.messageIndex = 15;
                                                    break;
                                                case 14:
                                                    restorePositions();
                                                    break;
                                                default:
                                                    this.messageIndex++;
                                                    break;
                                            }
                                        } else {
                                            this.messageIndex++;
                                        }
                                        break;
                                    default:
                                        this.messageIndex++;
                                        break;
                                }
                            }
                            paginate(this.messageLines[this.messageIndex], 90, 66, 1);
                        } else {
                            if (activeEntity != null) {
                                activeEntity = null;
                            }
                            if (tutorialRunning) {
                                state[0] = 40;
                            } else if (decisionDialogActive) {
                                if (choiceActive) {
                                    if (state[4] == 24 && choiceCursor == 0) {
                                        state[0] = 24;
                                        buyAdvert();
                                    } else {
                                        decisionDialogActive = false;
                                        setState(14);
                                    }
                                    choiceCursor = 0;
                                    choiceActive = false;
                                } else {
                                    decisionDialogActive = false;
                                    setState(14);
                                }
                            } else if (noticeActive) {

                                noticeActive = false;
                                state[0] = 5;
                                menuSprite.playAnimation(0);
                                menuSprite.setPosition(0, 144);
                                if (musicOn) {
                                    playTrack(1, -1);
                                }
                            } else {
                                restorePositions();
                            }
                        }
                    }
                    viewport[0] = 0;
                }

                if (hintFlags[0] == 2) {
                    scrollX = 0;
                    hintFlags[0] = 3;
                }
                break;
            case 11:
                //向上移动
                if ((viewport[0] & 0x1000) != 0) {
                    cursorRow--;
                    if (cursorRow < 2) {
                        cursorRow = 4;
                    }
                    viewport[0] = 0;
                }
                //向下移动
                else if ((viewport[0] & 0x4000) != 0) {
                    cursorRow++;
                    if (cursorRow > 4) {
                        cursorRow = 2;
                    }
                    viewport[0] = 0;
                } else if ((viewport[0] & 0x2000) != 0
                        || (viewport[0] & 0x800) != 0
                        || (viewport[0] & 0x40020) != 0) {
                    setState(12);
                    menuSprite.setPosition(0, 82);
                    if (cursorRow == 3) {
                        if (doneFlags[1]) {
                            if (steerPhase == 0 && timeOfDay < 30*ticksPerStep) {
                                menuSprite.playAnimation(6);
                            }
                            else if (steerPhase == 1) {
                                menuSprite.playAnimation(7);
                            }
                            else {
                                menuSprite.playAnimation(3);
                            }
                        } else {
                            if (steerPhase == 0 && timeOfDay < 30*ticksPerStep) {
                                menuSprite.playAnimation(29);
                            }
                            else if (steerPhase == 1) {
                                menuSprite.playAnimation(30);
                            }
                            else {
                                menuSprite.playAnimation(25);

                            }
                        }
                    } else {
                        menuSprite.playAnimation(cursorRow);
                    }
                    switch (cursorRow) {
                        case 2:
                            cursorRow = 14;
                            break;
                        case 3:
                            cursorRow = 17;
                            break;
                        case 4:
                            cursorRow = 67;
                            break;
                    }
                    viewport[0] = 0;
                }
                //返回
                else if ((viewport[0] & 0x400) != 0) {
                    state[0] = 5;
                    menuSprite.playAnimation(0);
                    menuSprite.setPosition(0, 144);
                    viewport[0] = 0;
                }
                break;
            case 12:
                switch (menuSprite.animationIndex) {
                    case 2:
                        if ((viewport[0] & 0x1000) != 0) {//向上移动
                            cursorRow--;
                            if (cursorRow < 10) {
                                cursorRow = 14;
                            }
                            viewport[0] = 0;
                        }
                        //向下移动
                        else if ((viewport[0] & 0x4000) != 0) {
                            cursorRow++;
                            if (cursorRow > 14) {
                                cursorRow = 10;
                            }
                            viewport[0] = 0;
                        }
                        break;
                    case 7:
                    case 30:
                    case 29:
                    case 6:
                    case 3:
                        if (doneFlags[1]) {
                            if ((steerPhase == 0 && timeOfDay < 30*ticksPerStep) || steerPhase == 1)  {
                                if ((viewport[0] & 0x1000) != 0) {//向上移动
                                    cursorRow--;
                                    if (cursorRow < 15) {
                                        cursorRow = 17;
                                    }
                                    viewport[0] = 0;
                                }
                                //向下移动
                                else if ((viewport[0] & 0x4000) != 0) {
                                    cursorRow++;
                                    if (cursorRow > 17) {
                                        cursorRow = 15;
                                    }
                                    viewport[0] = 0;
                                }
                            } else {
                                if ((viewport[0] & 0x1000) != 0) {//向上移动
                                    cursorRow--;
                                    if (cursorRow < 16) {
                                        cursorRow = 17;
                                    }
                                    viewport[0] = 0;
                                }
                                //向下移动
                                else if ((viewport[0] & 0x4000) != 0) {
                                    cursorRow++;
                                    if (cursorRow > 17) {
                                        cursorRow = 16;
                                    }
                                    viewport[0] = 0;
                                }
                            }
                        } else {
                            if ((steerPhase == 0 && timeOfDay < 30*ticksPerStep) || steerPhase == 1) {
                                if ((viewport[0] & 0x1000) != 0) {//向上移动
                                    cursorRow--;
                                    if (cursorRow < 16) {
                                        cursorRow = 17;
                                    }
                                    viewport[0] = 0;
                                }
                                //向下移动
                                else if ((viewport[0] & 0x4000) != 0) {
                                    cursorRow++;
                                    if (cursorRow > 17) {
                                        cursorRow = 16;
                                    }
                                    viewport[0] = 0;
                                }
                            }
                        }
                        break;
                    case 4:
                        if ((viewport[0] & 0x1000) != 0) {//向上移动
                            cursorRow--;
                            if (cursorRow < 66) {
                                cursorRow = 67;
                            }
                            viewport[0] = 0;
                        }
                        //向下移动
                        else if ((viewport[0] & 0x4000) != 0) {
                            cursorRow++;
                            if (cursorRow > 67) {
                                cursorRow = 66;
                            }
                            viewport[0] = 0;
                        }
                        break;
                }
                //返回
                if ((viewport[0] & 0x8000) != 0) {
                    state[0] = 11;
                    if (menuSprite.animationIndex == 7 || menuSprite.animationIndex == 30 || menuSprite.animationIndex == 29 || menuSprite.animationIndex == 6 || menuSprite.animationIndex == 25) {
                        cursorRow = 3;
                    } else {
                        cursorRow = (byte) menuSprite.animationIndex;
                    }
                    menuSprite.setPosition(0, 82);
                    menuSprite.playAnimation(1);
                    viewport[0] = 0;
                } else if ((viewport[0] & 0x400) != 0) {
                    state[0] = 5;
                    menuSprite.playAnimation(0);
                    menuSprite.setPosition(0, 144);
                    viewport[0] = 0;
                } else if ((viewport[0] & 0x800) != 0
                        || (viewport[0] & 0x40020) != 0) {
                    menuSprite.setPosition(36, 35);
                    menuRow = 0;
                    menuFirstRow = 0;
                    switch (cursorRow) {
                        case 10:
                            setState(19);
                            menuSprite.playAnimation(10);
                            break;
                        case 11:
                            setState(20);
                            menuSprite.playAnimation(11);
                            break;
                        case 12:
                            doneFlags[3] = false;
                            setState(21);
                            menuSprite.playAnimation(12);
                            break;
                        case 13:
                            setState(22);
                            menuSprite.playAnimation(13);
                            break;
                        case 14:
                            setState(37);
                            menuSprite.playAnimation(0);
                            buildingMapReturn = 1;
                            break;
                        case 15:
                            toggleStaffControl();
                            break;
                        case 16:
                            if (doneFlags[1]) {
                                setState(16);
                            } else {
                                toggleStaffControl();
                            }
                            break;
                        case 17:
                            setState(17);
                            break;
                        case 66:
                            cleanup(5);
                            setState(4);
                            break;
                        case 67:
                            cleanup(5);
                            mapOverlay = null;
                            setState(100);
                            break;
                    }
                    viewport[0] = 0;
                }
                break;
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 24:
            case 38:
            case 42:
                if (state[0] == 15) {
                    //向左移动
                    if ((viewport[0] & 0x8000) != 0) {
                        if (staffAttributes[menuRow][12] > 1) {
                            staffAttributes[menuRow][12]--;
                        }
                        viewport[0] = 0;
                    }
                    //向右移动
                    else if ((viewport[0] & 0x2000) != 0) {
                        if (staffAttributes[menuRow][12] < 4) {
                            staffAttributes[menuRow][12]++;
                        }
                        viewport[0] = 0;
                    }
                }
                if ((viewport[0] & 0x1000) != 0) {//向上移动
                    menuRow--;
                    if (menuRow < menuFirstRow) {
                        menuRow = (byte) (menuRowEnd - 1);
                    }
                    viewport[0] = 0;
                }
                //向下移动
                else if ((viewport[0] & 0x4000) != 0) {
                    menuRow++;
                    if (menuRow >= menuRowEnd) {
                        menuRow = menuFirstRow;
                    }
                    viewport[0] = 0;
                } else if ((viewport[0] & 0x800) != 0
                        || (viewport[0] & 0x40020) != 0) {
                    if (state[0] == 42) {
                        steeringActive = true;
                        if (menuRow < 4) {
                            steeredMember = menuRow;
                        }
                        ((PathWalker) entities.elementAt(steeredMember)).turnSide = 7;
                        ((PathWalker) entities.elementAt(steeredMember)).task[1] = 0;
                        state[0] = 5;
                        menuSprite.playAnimation(0);
                        menuSprite.setPosition(0, 144);
                        steerPhase = 1;
                    } else if (state[0] == 17) {
                        //摄像头变换
                        if (menuRow < 4) {
                            followedMember = menuRow;
                            cameraFollowing = true;
                        } else if (menuRow == 4) {
                            cameraFollowing = false;
                        }
                        state[0] = 5;
                        menuSprite.playAnimation(0);
                        menuSprite.setPosition(0, 144);
                    }
                    //调配人力
                    else if (state[0] == 15 && areJobsDistinct()) {
                        for (int i = 0; i < staffAttributes.length; i++) {
                            staffAttributes[i][7] = staffAttributes[i][12];
                        }
                        decisionDialogActive = true;
                        this.messageIndex = 0;
                        this.messageLines = new String[1];
                        this.messageLines[this.messageIndex] = "1";
                        for (int i = 0; i < entities.size(); i++) {
                            PathWalker walker = (PathWalker) entities.elementAt(i);
                            this.messageLines[this.messageIndex] += getCharacterName(walker.characterId) + "从现在起，你就是" + getJobName(walker.attributes[7]) + "了，好好干啊！&";
                        }
                        this.messageLines[this.messageIndex] = this.messageLines[this.messageIndex].substring(0, this.messageLines[this.messageIndex].length() - 1);
                        paginate(this.messageLines[this.messageIndex], 90, 66, 1);
                        setState(14);
                    } else if (state[0] == 16) {
                        switch (menuSprite.animationIndex) {
                            case 17:
                                trainingMember = menuRow;
                                menuRow = 1;
                                menuFirstRow = 1;
                                menuRowEnd = 5;
                                menuSprite.playAnimation(16);
                                break;
                            case 16:
                                if (stats[0] > trainingCourses[menuRow - 1][2]) {
                                    this.messageLines = new String[1];
                                    this.messageIndex = 0;
                                    noticeActive = true;
                                    switch (trainingMember) {
                                        case 0:
                                            this.messageLines[0] = "0如心";
                                            break;
                                        case 1:
                                            this.messageLines[0] = "0恭子";
                                            break;
                                        case 2:
                                            this.messageLines[0] = "0天魁";
                                            break;
                                        case 3:
                                            this.messageLines[0] = "0逍遥";
                                            break;
                                    }
                                    if (staffAttributes[trainingMember][trainingCourses[menuRow - 1][0]] >= 100) {
                                        this.messageLines[0] += "的" + getAttributeName(menuRow - 1) + "已达到最高！";
                                    } else {
                                        stats[0] -= trainingCourses[menuRow - 1][2];
                                        staffAttributes[trainingMember][trainingCourses[menuRow - 1][0]] += trainingCourses[menuRow - 1][1];
                                        this.messageLines[0] += "的" + getAttributeName(menuRow - 1) + "提升了1点！";
                                    }
                                    //忠诚度
                                    if (staffAttributes[trainingMember][4] < 100 && loyaltyRaisedToday[trainingMember] == 0 && SpriteRenderer.randomBelow(2) == 1) {
                                        staffAttributes[trainingMember][4]++;
                                        this.messageLines[0] += "忠诚度提升了1点！";
                                        loyaltyRaisedToday[trainingMember] = 1;

                                    }
                                    paginate(this.messageLines[this.messageIndex], 90, 66, 1);
                                    setState(10);
                                    menuSprite.playAnimation(0);
                                    menuSprite.setPosition(0, 144);
                                } else {
                                    decisionDialogActive = true;
                                    this.messageLines = new String[1];
                                    this.messageIndex = 0;
                                    this.messageLines[0] = "1现在的资金比较紧张，请考虑一下！";
                                    paginate(this.messageLines[this.messageIndex], 90, 66, 1);
                                    setState(36);
                                }
                                break;
                        }
                    } else if (state[0] == 13) {
                        switch (menuRow) {
                            case 0:
                                setState(18);
                                break;
                            case 1:
                                setState(14);
                                break;
                            case 2:
                                setState(34);
                                break;
                            case 3:
                                setState(35);
                                break;
                            case 4:
                                setState(41);
                                break;
                        }
                    } else if (state[0] == 14) {
                        switch (menuRow) {
                            case 0:
                                setState(13);
                                break;
                            case 1:
                                setState(23);
                                break;
                            case 2:
                                if (doneFlags[0]) {
                                    setState(24);
                                } else {
                                    setState(25);
                                }
                                break;
                            case 3:
                                if (doneFlags[0]) {
                                    setState(25);
                                } else {
                                    openStaffJobsScreen();
                                }
                                break;
                            case 4:
                                openStaffJobsScreen();
                                break;
                            case 5:
                                if (lastBuildDay == 0 || lastBuildDay <= dayCount - 7) {
                                    setState(38);
                                } else {
                                    decisionDialogActive = true;
                                    this.messageLines = new String[1];
                                    this.messageIndex = 0;
                                    this.messageLines[0] = "1建设进行中,本周内不可再建！";
                                    paginate(this.messageLines[this.messageIndex], 90, 66, 1);
                                    setState(36);
                                }
                                break;
                        }
                    } else if (state[0] == 18) {
                        menuSprite.setPosition(36, 35);
                        returnToViewMenu = 1;
                        switch (menuRow) {
                            case 0:
                                setState(19);
                                menuSprite.playAnimation(10);
                                break;
                            case 1:
                                setState(20);
                                menuSprite.playAnimation(11);
                                break;
                            case 2:
                                doneFlags[3] = true;
                                setState(21);
                                menuSprite.playAnimation(12);
                                break;
                            case 3:
                                setState(22);
                                menuSprite.playAnimation(13);
                                break;
                            case 4:
                                setState(37);
                                buildingMapReturn = 2;
                                break;
                            case 5:
                                setState(13);
                                returnToViewMenu = 0;
                                break;
                        }
                    } else if (state[0] == 24) {
                        for (int i = 0; i < advertOptions.length; i++) {
                            if (advertOptions[i][3] > 0) {
                                decisionDialogActive = true;
                                this.messageIndex = 0;
                                this.messageLines = new String[2];
                                this.messageLines[0] = "1您正在宣传中，是否还要改变？";
                                this.messageLines[1] = "1 是& 否";
                                paginate(this.messageLines[this.messageIndex], 90, 66, 1);
                                setState(10);
                                menuSprite.playAnimation(0);
                                menuSprite.setPosition(0, 144);
                                return;
                            }
                        }
                        buyAdvert();
                    } else if (state[0] == 38) {
                        decisionDialogActive = true;
                        this.messageLines = new String[1];
                        this.messageIndex = 0;
                        for (int i = 0; i < entities.size(); i++) {
                            PathWalker walker = (PathWalker) entities.elementAt(i);
                            if (walker.attributes[7] == 4) {
                                switch (walker.characterId) {
                                    case 5:
                                        this.messageLines[0] = "3";
                                        break;
                                    case 6:
                                        this.messageLines[0] = "5";
                                        break;
                                    case 7:
                                        this.messageLines[0] = "4";
                                        break;
                                    case 8:
                                        this.messageLines[0] = "2";
                                        break;
                                }
                            }
                        }
                        if (menuRow == 1 && innExpansion[1] == 1) {//大堂
                            this.messageLines[0] += "大堂已经完成，不可再建！";
                        } else if (menuRow == 2 && innExpansion[0] == 7) {//客房
                            this.messageLines[0] += "客房已经造满，无更多面积再建！";
                        } else {
                            if (stats[0] >= menuRow * 1000) {
                                lastBuildDay = (short) dayCount;
                                stats[0] -= menuRow * 1000;
                                noticeActive = true;
                                applyExpansion(1, menuRow);
                                this.messageLines[0] += "恭喜掌柜，仙福客栈的规模又扩大啦，以后每天都能增加收入啦！";
                                if (innExpansion[0] == 1 && !doneFlags[7]) {
                                    doneFlags[7] = true;
                                    this.messageLines[0] += "&使用“查看”菜单中的“规模”选项可以看到我们客栈的经营规模！";
                                }
                                menuSprite.playAnimation(0);
                                menuSprite.setPosition(0, 144);
                            } else {
                                this.messageLines[0] += "现在的资金比较紧张，请考虑一下！";
                            }
                        }
                        paginate(this.messageLines[this.messageIndex], 90, 66, 1);
                        setState(36);
                    }
                    viewport[0] = 0;
                }
                //返回
                else if ((viewport[0] & 0x400) != 0) {
                    if (state[0] == 14 || state[0] == 18) {
                        returnToViewMenu = 0;
                        setState(13);
                    } else if (state[0] == 24 || state[0] == 15 || state[0] == 38) {
                        decisionDialogActive = false;
                        setState(14);
                    } else if (state[0] != 13) {
                        state[0] = 5;
                        menuSprite.playAnimation(0);
                        menuSprite.setPosition(0, 144);
                    }
                    viewport[0] = 0;
                }
                break;
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 25:
                if ((viewport[0] & 0x1000) != 0) {//向上移动
                    if (state[0] == 23) {
                        if (menuRow == 2) {
                            commitDigits(selectedIndex, 0);
                        } else if (menuRow == 3) {
                            commitDigits(selectedIndex, 1);
                        }
                    } else if (state[0] == 25 && menuRow == 2) {
                        commitDigits(selectedIndex, 0);
                    }
                    menuRow--;
                    if (menuRow < menuFirstRow) {
                        menuRow = menuFirstRow;
                    }
                    viewport[0] = 0;
                }
                //向下移动
                else if ((viewport[0] & 0x4000) != 0) {
                    if (state[0] == 23 && menuRow == 2) {
                        commitDigits(selectedIndex, 0);
                    }
                    menuRow++;
                    if (menuRow >= menuRowEnd) {
                        menuRow = (byte) (menuRowEnd - 1);
                    }
                    viewport[0] = 0;
                } else if ((viewport[0] & 0x2000) != 0) {//向右
                    if (selectedIndex < itemCount - 1) {
                        if (state[0] == 23) {
                            if (menuRow == 2) {
                                commitDigits(selectedIndex, 0);
                            } else if (menuRow == 3) {
                                commitDigits(selectedIndex, 1);
                            }
                        } else if (state[0] == 25 && menuRow == 2) {
                            commitDigits(selectedIndex, 0);
                        }
                        ++selectedIndex;
                    }
                    if (state[0] == 21) {
                        switch (selectedIndex) {
                            case 1:
                                menuSprite.playAnimation(14);
                                break;
                            case 2:
                                menuSprite.playAnimation(23);
                                break;
                            case 3:
                                menuSprite.playAnimation(24);
                                break;
                        }
                    }
                    viewport[0] = 0;
                } else if ((viewport[0] & 0x8000) != 0) {//向左
                    if (selectedIndex > 0) {
                        if (state[0] == 23) {
                            if (menuRow == 2) {
                                commitDigits(selectedIndex, 0);
                            } else if (menuRow == 3) {
                                commitDigits(selectedIndex, 1);
                            }
                        } else if (state[0] == 25 && menuRow == 2) {
                            commitDigits(selectedIndex, 0);
                        }
                        --selectedIndex;
                    }
                    if (state[0] == 21) {
                        switch (selectedIndex) {
                            case 0:
                                menuSprite.playAnimation(12);
                                break;
                            case 1:
                                menuSprite.playAnimation(14);
                                break;
                            case 2:
                                menuSprite.playAnimation(23);
                                break;
                        }
                    }
                    viewport[0] = 0;
                }
                if ((state[0] == 23 || state[0] == 25) && menuRow >= 2) {
                    handleDigitKeys();
                }
                if ((viewport[0] & 0x800) != 0 || (viewport[0] & 0x40020) != 0) {
                    if (state[0] == 23 || state[0] == 25) {
                        applyEnteredNumbers();
                        if (state[0] == 25) {
                            this.messageIndex = 0;
                            for (int i = 0; i < entities.size(); i++) {
                                if (((PathWalker) entities.elementAt(i)).attributes[11] < 50) {
                                    this.messageIndex++;
                                }
                            }
                            if (this.messageIndex > 0) {
                                decisionDialogActive = true;
                                this.messageLines = new String[this.messageIndex];
                                this.messageIndex = 0;
                                for (int i = 0; i < entities.size(); i++) {
                                    PathWalker walker = (PathWalker) entities.elementAt(i);
                                    if (walker.attributes[11] < 50) {
                                        switch (walker.characterId) {
                                            case 5:
                                                this.messageLines[this.messageIndex] = "3抠抠抠，抠死你算了！";
                                                break;
                                            case 6:
                                                this.messageLines[this.messageIndex] = "5子曾经曰过，钱乃身外之物，但没有钱是万万不能的！";
                                                break;
                                            case 7:
                                                this.messageLines[this.messageIndex] = "4掌柜的，你可不能这样啊，我还要存钱娶媳妇呢！";
                                                break;
                                            case 8:
                                                this.messageLines[this.messageIndex] = "2扣就扣吧，反正也没几个钱！";
                                                break;
                                        }
                                        if (this.messageIndex < this.messageLines.length - 1) {
                                            this.messageIndex++;
                                        }
                                    }
                                }
                                this.messageIndex = 0;
                                paginate(this.messageLines[this.messageIndex], 90, 66, 1);
                            }
                            setState(14);
                        } else if (state[0] == 23) {
                            if (hasDishSetupProblem(0) && hasDishSetupProblem(1)) {
                                decisionDialogActive = true;
                                this.messageLines = new String[2];
                                this.messageIndex = 0;
                                this.messageLines[0] = "1一部分菜的价格似乎太高了！";
                                this.messageLines[1] = "1准备的数量太多，如果卖不掉会出现浪费！";
                                paginate(this.messageLines[this.messageIndex], 90, 66, 1);
                                setState(14);
                            } else if (hasDishSetupProblem(0)) {
                                decisionDialogActive = true;
                                this.messageLines = new String[1];
                                this.messageIndex = 0;
                                this.messageLines[0] = "1一部分菜的价格似乎太高了！";
                                paginate(this.messageLines[this.messageIndex], 90, 66, 1);
                                setState(14);
                            } else if (hasDishSetupProblem(1)) {
                                decisionDialogActive = true;
                                this.messageLines = new String[1];
                                this.messageIndex = 0;
                                this.messageLines[0] = "1准备的数量太多，如果卖不掉会出现浪费！";
                                paginate(this.messageLines[this.messageIndex], 90, 66, 1);
                                setState(14);
                            } else if (hasDishSetupProblem(2)) {
                                decisionDialogActive = true;
                                this.messageLines = new String[1];
                                this.messageIndex = 0;
                                this.messageLines[0] = "1现在的资金比较紧张，不够买这些菜啊，请考虑一下，是否可以减少一些准备的数量以免损失过大！";
                                paginate(this.messageLines[this.messageIndex], 90, 66, 1);
                                setState(36);
                            } else {
                                setState(14);
                            }
                        }
                    }
                    viewport[0] = 0;
                }
                //返回
                else if ((viewport[0] & 0x400) != 0) {
                    if (returnToViewMenu == 1) {
                        returnToViewMenu = 0;
                        setState(18);
                    } else if (state[0] != 23 && state[0] != 25) {
                        state[0] = 5;
                        menuSprite.playAnimation(0);
                        menuSprite.setPosition(0, 144);
                    } else {
                        decisionDialogActive = false;
                        setState(14);
                    }
                    viewport[0] = 0;
                }
                break;
            case 36:
                if ((viewport[0] & 0x800) != 0 || (viewport[0] & 0x40020) != 0) {
                    if (messagePage < messageLastPage) {
                        messagePage++;
                    } else if (messagePage >= messageLastPage) {
                        if (this.messageIndex < this.messageLines.length - 1) {
                            this.messageIndex++;
                            paginate(this.messageLines[this.messageIndex], 90, 66, 1);
                        } else {
                            decisionDialogActive = false;
                            if (gameWon) {
                                if (state[5] == 0) {
                                    setState(27);
                                } else {
                                    state[0] = 27;
                                }
                            } else if (gameLost) {
                                state[0] = 26;
                            } else if (noticeActive) {
                                noticeActive = false;
                                setState(14);
                            } else {
                                state[0] = state[4];
                            }
                        }
                    }
                    viewport[0] = 0;
                }
                break;
        }
        if ((viewport[0] & 0x20000) != 0) {//打开菜单
            if (tutorialRunning) {
                setState(5);
                tutorialRunning = false;
                showStockCostMessage();
                resetStaffForDay();
            } else {
                state[1] = state[0];
                state[2] = (byte) menuSprite.animationIndex;
                viewport[8] = menuSprite.screenX;
                viewport[9] = menuSprite.screenY;
                state[3] = state[4];
                setState(9);
                menuSprite.playAnimation(5);
                menuSprite.setPosition(61, 35);
            }
            viewport[0] = 0;
        } else if ((viewport[0] & 0x10000) != 0) {
            state[3] = state[4];
            setState(6);
            if (musicOn) {
                pausePlayer();
            }
            viewport[0] = 0;
        }
    }

	boolean hasDishSetupProblem(int kind) {
		int total = 0;
		switch (kind) {
		case 0:
			for (int k = 0; k < this.dishCatalog.length; ++k) {
				if (this.dishCatalog[k][5] > this.dishCatalog[k][0] * 5 / 2) {
					return true;
				}
			}
			break;
		case 1:
			for (int k = 0; k < this.dishCatalog.length; ++k) {
				if (this.dishCatalog[k][6] > 3) {
					return true;
				}
			}
			break;
		case 2:
			for (int k = 0; k < this.dishCatalog.length; ++k) {
				if (this.dishCatalog[k][4] == 1)
					total += this.dishCatalog[k][0] * this.dishCatalog[k][6];
				if (total > this.stats[0]) {
					return true;
				}
			}
			break;
		default:
			break;
		}

		return false;
	}

	void restorePositions() {
		for (int k = 0; k < entities.size(); ++k) {
			PathWalker walker = (PathWalker) entities.elementAt(k);
			walker.worldX = walker.sceneReturnX;
			walker.worldY = walker.sceneReturnY;
			walker.animationIndex = walker.sceneReturnAnimation;
		}

		this.cameraFollowing = false;
		this.state[0] = 5;
		if (this.musicOn) {
			this.playTrack(1, -1);
		}

	}

	void updatePositions() {
		for (int k = 0; k < entities.size(); ++k) {
			PathWalker walker = (PathWalker) entities.elementAt(k);
			walker.screenX = walker.worldX - scrollX;
			walker.screenY = walker.worldY - cameraY;
		}

		if (activeEntity != null) {
			activeEntity.screenX = activeEntity.worldX - scrollX;
			activeEntity.screenY = activeEntity.worldY - cameraY;
		}

		if (unitQueues != null) {
			for (int q = 0; q < unitQueues.length; ++q) {
				if (unitQueues[q] != null) {
					for (int k = 0; k < unitQueues[q].size(); ++k) {
						PathWalker walker = (PathWalker) unitQueues[q].elementAt(k);
						walker.screenX = walker.worldX - scrollX;
						walker.screenY = walker.worldY - cameraY;
					}
				}
			}
		}

	}

	void closeGameMenu() {
		this.state[0] = this.state[1];
		this.state[4] = this.state[3];
		this.menuSprite.playAnimation(this.state[2]);
		this.menuSprite.setPosition(this.viewport[8], this.viewport[9]);
		if (this.musicOn) {
			if (this.state[1] == 10) {
				this.playTrack(2, -1);
			} else if (this.state[1] != 13 && this.state[1] != 14) {
				if (this.loopCount == 0) {
					this.playTrack(1, -1);
				} else {
					this.resumeTrack();
				}
			} else {
				this.playTrack(0, -1);
			}
		}

	}

	// 按键位标志对应数字 0-9
	void handleDigitKeys() {
		if ((this.viewport[0] & 1) != 0) {
			this.pushDigit(0);
			this.viewport[0] = 0;
		} else if ((this.viewport[0] & 2) != 0) {
			this.pushDigit(1);
			this.viewport[0] = 0;
		} else if ((this.viewport[0] & 4) != 0) {
			this.pushDigit(2);
			this.viewport[0] = 0;
		} else if ((this.viewport[0] & 8) != 0) {
			this.pushDigit(3);
			this.viewport[0] = 0;
		} else if ((this.viewport[0] & 16) != 0) {
			this.pushDigit(4);
			this.viewport[0] = 0;
		} else if ((this.viewport[0] & 32) != 0) {
			this.pushDigit(5);
			this.viewport[0] = 0;
		} else if ((this.viewport[0] & 64) != 0) {
			this.pushDigit(6);
			this.viewport[0] = 0;
		} else if ((this.viewport[0] & 128) != 0) {
			this.pushDigit(7);
			this.viewport[0] = 0;
		} else if ((this.viewport[0] & 256) != 0) {
			this.pushDigit(8);
			this.viewport[0] = 0;
		} else if ((this.viewport[0] & 512) != 0) {
			this.pushDigit(9);
			this.viewport[0] = 0;
		}

	}

	// typedDigits[0..2] 保存输入的数字，typedDigits[3] 为已输入位数
	void pushDigit(int digit) {
		if (this.menuRow >= 2) {
			if (this.state[0] == 23) {
				if (this.typedDigits[3] == 2) {
					this.typedDigits[3] = 0;
					this.typedDigits[0] = -1;
					this.typedDigits[1] = -1;
					this.typedDigits[2] = -1;
				}
			} else if (this.typedDigits[3] == 3) {
				this.typedDigits[3] = 0;
				this.typedDigits[0] = -1;
				this.typedDigits[1] = -1;
				this.typedDigits[2] = -1;
			}

			this.typedDigits[this.typedDigits[3]] = digit;
			this.typedDigits[3]++;
		}
	}

	void commitDigits(int row, int col) {
		if (this.typedDigits[2] >= 0) {
			this.enteredValues[row][col] = this.typedDigits[0] * 100 + this.typedDigits[1] * 10
					+ this.typedDigits[2];
		} else if (this.typedDigits[1] >= 0) {
			this.enteredValues[row][col] = this.typedDigits[0] * 10 + this.typedDigits[1];
		} else if (this.typedDigits[0] >= 0) {
			this.enteredValues[row][col] = this.typedDigits[0];
		}

		this.typedDigits[3] = 0;
		this.typedDigits[0] = -1;
		this.typedDigits[1] = -1;
		this.typedDigits[2] = -1;
	}

	void applyEnteredNumbers() {
		int k;
		if (this.state[0] == 25) {
			this.commitDigits(this.selectedIndex, 0);

			for (k = 0; k < 4; ++k) {
				this.staffAttributes[k][11] = this.enteredValues[k][0];
			}
		} else if (this.state[0] == 23) {
			if (this.menuRow == 2) {
				this.commitDigits(this.selectedIndex, 0);
			} else if (this.menuRow == 3) {
				this.commitDigits(this.selectedIndex, 1);
			}

			for (k = 0; k < this.itemCount; ++k) {
				this.dishCatalog[this.unlockedDishes[k]][5] = this.enteredValues[k][0];
				this.dishCatalog[this.unlockedDishes[k]][6] = this.enteredValues[k][1];
			}
		}

	}

	boolean areJobsDistinct() {
		for (int first = 0; first < 4; ++first) {
			for (int second = 0; second < 4; ++second) {
				if (first != second && this.staffAttributes[first][12] == this.staffAttributes[second][12]) {
					return false;
				}
			}
		}

		return true;
	}

	public int layoutText(String text, int maxWidth, int pageHeight, int charSpacing) {
		int pos = 0;
		int line = 1;
		int linesPerPage = pageHeight / (SpriteRenderer.smallFont.getHeight() + 1);
		int lineWidth = 0;
		char current = ' ';
		char next = text.charAt(pos);
		if (this.pageOffsets != null) {
			this.pageOffsets = null;
		}

		this.pageOffsets = new short[20];
		this.pageOffsets[0] = 0;
		this.currentPage = 0;

		try {
			while (pos < text.length()) {
				current = next;
				int charWidth = SpriteRenderer.smallFont.charWidth(current);
				if (pos < text.length() - 1) {
					next = text.charAt(pos + 1);
				}

				if (current == '&') {
					++line;
					lineWidth = 0;
					if (line == linesPerPage + 1) {
						++this.currentPage;
						line = 1;
						this.pageOffsets[this.currentPage] = (short) (pos + 1);
					}
				} else {
					lineWidth += charWidth + charSpacing;
					if (lineWidth + charWidth >= maxWidth && next != '.' && next != ',' && next != '“' && next != '”'
							&& next != '？' && next != '～' && next != ':' && next != '、' && next != '！') {
						++line;
						lineWidth = 0;
						if (line == linesPerPage + 1) {
							++this.currentPage;
							line = 1;
							this.pageOffsets[this.currentPage] = (short) (pos + 1);
						}
					}
				}

				++pos;
			}
		} catch (Exception e) {
			System.out.println("error ch = " + current);
		}

		this.lastPage = (byte) this.currentPage;
		this.currentPage = 0;
		return pos / linesPerPage;
	}

	public void drawPage(Graphics g, String text, int startX, int startY, int pageWidth, int pageHeight,
			int pageIndex, int charSpacing) {
		int pos = this.pageOffsets[pageIndex];
		int line = 0;
		int linesPerPage = pageHeight / (SpriteRenderer.smallFont.getHeight() + 1);
		int x = startX;
		char current = ' ';
		char next = text.charAt(pos);
		g.setClip(0, 0, this.viewport[4], this.viewport[5]);
		g.setColor(16777215);
		g.setFont(SpriteRenderer.smallFont);

		try {
			while (pos < text.length() && line < linesPerPage) {
				current = next;
				int charWidth = SpriteRenderer.smallFont.charWidth(current);
				if (pos < text.length() - 1) {
					next = text.charAt(pos + 1);
				}

				if (current == '&') {
					++line;
					x = startX;
				} else {
					g.setColor(175, 183, 216);
					g.drawSubstring(text, pos, 1, x, startY + line * (SpriteRenderer.smallFont.getHeight() + 1), 20);
					x += charWidth + charSpacing;
					if (x + charWidth >= pageWidth + startX && next != '.' && next != ',' && next != '“'
							&& next != '”' && next != '？' && next != '～' && next != ':' && next != '、'
							&& next != '！') {
						++line;
						x = startX;
					}
				}

				++pos;
			}
		} catch (Exception e) {
			System.out.println("error ch = " + current);
		}

		g.setColor(255, 255, 255);
		g.setClip(0, 0, this.viewport[4], this.viewport[5]);
		if (pageIndex != this.lastPage) {
			g.fillTriangle(startX + pageWidth + 1, startY + pageHeight - 10, startX + pageWidth + 7,
					startY + pageHeight - 10, startX + pageWidth + 4, startY + pageHeight);
		}

		if (pageIndex != 0) {
			g.fillTriangle(startX + pageWidth + 4, startY, startX + pageWidth + 1, startY + 10,
					startX + pageWidth + 7, startY + 10);
		}

	}

	public int paginate(String text, int maxWidth, int pageHeight, int charSpacing) {
		int pos = 0;
		int line = 1;
		int linesPerPage = pageHeight / (SpriteRenderer.smallFont.getHeight() + 1);
		int lineWidth = 0;
		char prevChar = ' ';
		char nextChar = text.charAt(pos);

		// 初始化页面数组
		if (this.pageStarts != null) {
			this.pageStarts = null;
		}
		this.pageStarts = new short[20];
		this.pageStarts[0] = 0;
		this.messagePage = 0;

		// 预读取首个字符
		if (pos < text.length() - 1) {
			nextChar = text.charAt(pos + 1);
			pos++;
		}

		try {
			// 主循环处理字符排版
			while (pos < text.length() - 1) {
				prevChar = nextChar;
				int charWidth = SpriteRenderer.smallFont.charWidth(prevChar);

				if (pos < text.length() - 1) {
					nextChar = text.charAt(pos + 1);
				}

				// 处理换行符&
				if (prevChar == '&') {
					line++;
					lineWidth = 0;

					if (line == linesPerPage + 1) {
						this.messagePage++;
						line = 1;
						this.pageStarts[this.messagePage] = (short) (pos + 1);
					}
				} else {
					// 更新行宽
					lineWidth += charWidth + charSpacing;

					// 检查是否需要换行
					if (lineWidth >= maxWidth && nextChar != '。' && nextChar != '，' && nextChar != '“'
							&& nextChar != '”' && nextChar != '？' && nextChar != '～' && nextChar != ':'
							&& nextChar != '、' && nextChar != '！') {

						line++;
						lineWidth = 0;

						if (line == linesPerPage + 1) {
							this.messagePage++;
							line = 1;
							this.pageStarts[this.messagePage] = (short) (pos + 1);
						}
					}
				}
				pos++;
			}
		} catch (Exception e) {
			System.out.println("error ch = " + prevChar);
		}

		// 完成排版处理
		this.messageLastPage = (byte) this.messagePage;
		this.messagePage = 0;

		return pos / linesPerPage;
	}

	public void drawText(Graphics g, String text, int startX, int startY, int pageWidth, int pageHeight, int pageIndex,
			int charSpacing) {
		int pos = this.pageStarts[pageIndex];
		int line = 0;
		int linesPerPage = pageHeight / (SpriteRenderer.smallFont.getHeight() + 1);
		int x = startX;
		char prevChar = ' ';
		char currentChar = text.charAt(pos);

		// 跳过第一个字符（如果需要）
		if (pageIndex == 0) {
			currentChar = text.charAt(pos + 1);
			pos++;
		}

		g.setFont(SpriteRenderer.smallFont);

		try {
			// 逐字符绘制文本
			while (pos < text.length() && line < linesPerPage) {
				prevChar = currentChar;
				int charWidth = SpriteRenderer.smallFont.charWidth(prevChar);

				if (pos < text.length() - 1) {
					currentChar = text.charAt(pos + 1);
				}

				// 处理换行符&：切换到下一行
				if (prevChar == '&') {
					line++;
					x = startX;
				} else {
					// 绘制当前字符
					g.drawSubstring(text, pos, 1, x, startY + line * (SpriteRenderer.smallFont.getHeight() + 1), 20);

					// 更新X位置
					x += charWidth + charSpacing;

					// 检查是否需要自动换行
					if (x >= pageWidth + startX && currentChar != '。' && currentChar != '，'
							&& currentChar != '“' && currentChar != '”' && currentChar != '？'
							&& currentChar != '～' && currentChar != ':' && currentChar != '、'
							&& currentChar != '！') {

						line++;
						x = startX;
					}
				}

				pos++;
			}
		} catch (Exception e) {
			System.out.println("error ch = " + prevChar);
		}

		// 重置绘制状态
		g.setColor(255, 255, 255);
		g.setClip(0, 0, this.viewport[4], this.viewport[5]);

		if (pageIndex != this.lastPage) {
		}
	}

	private final void createRecord() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			byte[] data = bytes.toByteArray();
			this.recordStore.addRecord(data, 0, data.length);
		} catch (Exception e) {
			System.out.println("rmsInit() addRecord error! " + e.getMessage());
		}

		try {
			System.gc();
		} catch (Exception e) {
		}
	}

	private final void loadState(int recordId) {
		try {
			try {
				this.recordStore = RecordStore.openRecordStore("wlwz", true);

				// 检查并确保有足够的记录
				while (this.recordStore.getNumRecords() < 1) {
					this.createRecord();
				}

				byte[] data = this.recordStore.getRecord(recordId);
				if (data != null) {
					try {
						ByteArrayInputStream bais = new ByteArrayInputStream(data);
						DataInputStream dis = new DataInputStream(bais);

						for (int i = 0; i < this.staffAttributes.length; i++) {
							for (int j = 0; j < this.staffAttributes[i].length; j++) {
								this.staffAttributes[i][j] = dis.readInt();
							}
						}

						for (int i = 0; i < this.rivalStats.length; i++) {
							this.rivalStats[i] = dis.readInt();
						}

						for (int i = 0; i < this.stats.length; i++) {
							this.stats[i] = dis.readInt();
						}

						for (int i = 0; i < this.guestCountTerms.length; i++) {
							this.guestCountTerms[i] = dis.readInt();
						}

						for (int i = 0; i < this.recentGuestCounts.length; i++) {
							this.recentGuestCounts[i] = dis.readInt();
						}

						for (int i = 0; i < this.cleanliness.length; i++) {
							this.cleanliness[i] = dis.readInt();
						}

						for (int i = 0; i < this.dishCatalog.length; i++) {
							for (int j = 0; j < this.dishCatalog[i].length; j++) {
								this.dishCatalog[i][j] = dis.readInt();
							}
						}

						for (int i = 0; i < this.advertOptions.length; i++) {
							for (int j = 0; j < this.advertOptions[i].length; j++) {
								this.advertOptions[i][j] = dis.readInt();
							}
						}

						for (int i = 0; i < this.trainingCourses.length; i++) {
							for (int j = 0; j < this.trainingCourses[i].length; j++) {
								this.trainingCourses[i][j] = dis.readInt();
							}
						}

						this.timeOfDay = dis.readInt();
						this.dayCount = dis.readInt();
						this.currentMonth = dis.readInt();

						for (int i = 0; i < this.dishTrend.length; i++) {
							this.dishTrend[i] = dis.readInt();
						}

						this.currentEvent = dis.readInt();

						for (int i = 0; i < this.eventStates.length; i++) {
							for (int j = 0; j < this.eventStates[i].length; j++) {
								this.eventStates[i][j] = dis.readInt();
							}
						}

						this.eventsExhausted = dis.readBoolean();
						for (int i = 0; i < this.doneFlags.length; i++) {
							this.doneFlags[i] = dis.readBoolean();
						}

						for (int i = 0; i < this.innRooms.length; i++) {
							for (int j = 0; j < this.innRooms[i].length; j++) {
								this.innRooms[i][j] = dis.readInt();
							}
						}

						for (int i = 0; i < this.rivalRooms.length; i++) {
							for (int j = 0; j < this.rivalRooms[i].length; j++) {
								this.rivalRooms[i][j] = dis.readInt();
							}
						}

						for (int i = 0; i < this.innExpansion.length; i++) {
							this.innExpansion[i] = dis.readInt();
						}

						for (int i = 0; i < this.rivalExpansion.length; i++) {
							this.rivalExpansion[i] = dis.readInt();
						}

						int extraRecordsLength = dis.readInt();
						this.dishData = new int[extraRecordsLength][9];
						for (int i = 0; i < this.dishData.length; i++) {
							for (int j = 0; j < this.dishData[i].length; j++) {
								this.dishData[i][j] = dis.readInt();
							}
						}

						this.lastBuildDay = dis.readShort();
						this.skillThreshold = dis.readByte();

						for (int i = 0; i < this.specialEventsShown.length; i++) {
							for (int j = 0; j < this.specialEventsShown[i].length; j++) {
								this.specialEventsShown[i][j] = dis.readInt();
							}
						}

						for (int i = 0; i < this.hintFlags.length; i++) {
							this.hintFlags[i] = dis.readByte();
						}

						dis.close();

						// 重新初始化动画实体
						entities.removeAllElements();
						for (int i = 0; i < 4; i++) {
							PathWalker walker = new PathWalker(5 + i, 5 + i);
							walker.attributes = this.staffAttributes[i];

							// 根据状态设置轨道和位置
							switch (walker.attributes[7]) {
							case 1:
								walker.playAnimation(12);
								walker.setPosition(248, 32);
								break;
							case 2:
								walker.playAnimation(12);
								walker.setPosition(96, 48);
								break;
							case 3:
								walker.playAnimation(12);
								walker.setPosition(40, 104);
								break;
							case 4:
								walker.playAnimation(13);
								walker.setPosition(384, 96);
								break;
							default:
								break;
							}

							walker.setStep(walker.attributes[0], walker.attributes[0]);
							entities.addElement(walker);
						}

					} catch (IOException e) {
						System.out.println("rmsReadS()stream read Error " + e.getMessage());
					}
				}
			} catch (RecordStoreException e) {
				System.out.println("rmsread() Error " + e.getMessage());
			}
		} finally {
			// 确保记录存储正确关闭
			try {
				this.recordStore.closeRecordStore();
				this.recordStore = null;
				System.gc();
			} catch (Exception e) {
				System.out.println("rms close Error " + e.getMessage());
			}
		}
	}

    /**
     * Serializes the game state and writes it to record i of the "wlwz" record store.
     */
    private final void saveRecord(int i, int j) {
        for (int k = 0; k < entities.size(); k++) {
            PathWalker walker = (PathWalker) entities.elementAt(k);
            staffAttributes[k] = walker.attributes;
        }

        byte[] b = null;
        ByteArrayOutputStream byteStream = null;
        DataOutputStream out = null;

        try {
            try {

                byteStream = new ByteArrayOutputStream();
                out = new DataOutputStream(byteStream);

                for (int i2 = 0; i2 < staffAttributes.length; i2++) {
                    for (int k2 = 0; k2 < staffAttributes[i2].length; k2++) {
                        out.writeInt(staffAttributes[i2][k2]);
                    }
                }
                for (int j2 = 0; j2 < rivalStats.length; j2++) {
                    out.writeInt(rivalStats[j2]);
                }
                for (int k2 = 0; k2 < stats.length; k2++) {
                    out.writeInt(stats[k2]);
                }
                for (int l2 = 0; l2 < guestCountTerms.length; l2++) {
                    out.writeInt(guestCountTerms[l2]);
                }
                for (int i3 = 0; i3 < recentGuestCounts.length; i3++) {
                    out.writeInt(recentGuestCounts[i3]);
                }
                for (int j3 = 0; j3 < cleanliness.length; j3++) {
                    out.writeInt(cleanliness[j3]);
                }
                for (int k3 = 0; k3 < dishCatalog.length; k3++) {
                    for (int l3 = 0; l3 < dishCatalog[k3].length; l3++) {
                        out.writeInt(dishCatalog[k3][l3]);
                    }
                }
                for (int i4 = 0; i4 < advertOptions.length; i4++) {
                    for (int j4 = 0; j4 < advertOptions[i4].length; j4++) {
                        out.writeInt(advertOptions[i4][j4]);
                    }
                }
                for (int l4 = 0; l4 < trainingCourses.length; l4++) {
                    for (int i6 = 0; i6 < trainingCourses[l4].length; i6++) {
                        out.writeInt(trainingCourses[l4][i6]);
                    }
                }
                out.writeInt(timeOfDay);
                out.writeInt(dayCount);
                out.writeInt(currentMonth);
                for (int j5 = 0; j5 < dishTrend.length; j5++) {
                    out.writeInt(dishTrend[j5]);
                }
                out.writeInt(currentEvent);
                for (int l5 = 0; l5 < eventStates.length; l5++) {
                    for (int i7 = 0; i7 < eventStates[l5].length; i7++) {
                        out.writeInt(eventStates[l5][i7]);
                    }
                }
                out.writeBoolean(eventsExhausted);
                for (int l6 = 0; l6 < doneFlags.length; l6++) {
                    out.writeBoolean(doneFlags[l6]);
                }
                for (int j7 = 0; j7 < innRooms.length; j7++) {
                    for (int i8 = 0; i8 < innRooms[j7].length; i8++) {
                        out.writeInt(innRooms[j7][i8]);
                    }
                }
                for (int k9 = 0; k9 < rivalRooms.length; k9++) {
                    for (int j10 = 0; j10 < rivalRooms[k9].length; j10++) {
                        out.writeInt(rivalRooms[k9][j10]);
                    }
                }
                for (int l7 = 0; l7 < innExpansion.length; l7++) {
                    out.writeInt(innExpansion[l7]);
                }
                for (int j8 = 0; j8 < rivalExpansion.length; j8++) {
                    out.writeInt(rivalExpansion[j8]);
                }
                out.writeInt(dishData.length);
                for (int k10 = 0; k10 < dishData.length; k10++) {
                    for (int l10 = 0; l10 < dishData[k10].length; l10++) {
                        out.writeInt(dishData[k10][l10]);
                    }
                }
                out.writeShort(lastBuildDay);
                out.writeByte(skillThreshold);
                for (int i9 = 0; i9 < specialEventsShown.length; i9++) {
                    for (int i11 = 0; i11 < specialEventsShown[i9].length; i11++) {
                        out.writeInt(specialEventsShown[i9][i11]);
                    }
                }

                for (int l9 = 0; l9 < hintFlags.length; l9++) {
                    out.writeByte(hintFlags[l9]);
                }

                b = byteStream.toByteArray();
                out.close();
            } catch (IOException ex) {
                System.out.println("stream Error");
                throw new RecordStoreException();
            }
            if (recordStore == null) {
                recordStore = RecordStore.openRecordStore("wlwz", true);
                while (recordStore.getNumRecords() < 1) {
                    createRecord();
                }

            }
            try {
                recordStore.setRecord(i, b, 0, b.length);
            } catch (RecordStoreException rmsException) {
                System.out.println("rms setRecord Error " + rmsException.getMessage());
            }
        } catch (RecordStoreException e) {
            System.out.println("rmsWrite() Error " + e.getMessage());
        } finally {
            try {
                recordStore.closeRecordStore();
                recordStore = null;
                b = null;
                byteStream = null;
                out = null;
                System.gc();

            } catch (Exception rmsException) {
                System.out.println("rms close Error " + rmsException.getMessage());
            }
        }
    }

    // ── audio ─────────────────────────────────────────────────
    /**
     * loads all midi tracks from res/music
     */
    void loadAllMusic() throws Exception {
        trackLoaded = new boolean[trackCount];
        players = new Player[trackCount];
        volumeControls = new VolumeControl[trackCount];
        for (int i = 0; i < trackCount; i++) {
            players[i] = Manager.createPlayer(
                    getClass().getResourceAsStream("/res/music/" + i + ".mid"), "audio/midi");
            players[i].realize();
            volumeControls[i] = (VolumeControl) ((Controllable) players[i]).getControl("VolumeControl");
            volumeControls[i].setLevel(100);
            players[i].addPlayerListener(this);
            trackLoaded[i] = false;
        }
    }

    /**
     * plays track i; a negative count j loops it endlessly, a positive one sets how often it is played
     */
    void playTrack(int i, int j) {
        if (players != null && (i < trackCount)) {
            try {
                if (i != currentTrack) {
                    stopTrack();
                }
                if (players[i] == null || trackLoaded[i]) {
                    players[i] = Manager.createPlayer(
                            getClass().getResourceAsStream("/res/music/" + i + ".mid"), "audio/midi");
                    players[i].realize();
                    players[i].prefetch();
                    volumeControls[i] = (VolumeControl) ((Controllable) players[i]).getControl("VolumeControl");
                    volumeControls[i].setLevel(100);
                    players[i].addPlayerListener(this);
                    trackLoaded[i] = false;
                }
                if (j < 0) {
                    loopCount = -1;
                }
                if (loopCount != 0) {
                    players[i].prefetch();
                    players[i].start();
                    if (j > 0) {
                        loopCount = j - 1;
                    }
                } else {
                    pausePlayer();
                }
                currentTrack = i;
                lastTrack = i;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * stops the currently playing track.
     */
    public void stopTrack() {
        if (players != null) {
            if (currentTrack >= 0) {
                try {
                    if (players[currentTrack] != null) {
                        players[currentTrack].stop();
                    }
                    loopCount = 0;
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * pauses the current player (so it can be resumed later).
     */
    void pausePlayer() {
        if (players != null) {
            if (currentTrack >= 0) {
                try {
                    if (players[currentTrack] != null) {
                        players[currentTrack].stop();
                    }
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * continues playing from where it was stopped.
     */
    void resumeTrack() {
        if (loopCount != 0) {
            playTrack(lastTrack, loopCount);
        }
    }

    /**
     * releases all music players.
     */
    void releaseMusic() {
        if (players != null) {
            try {
                for (int i = 0; i < trackCount; i++) {
                    if (players[i] != null) {
                        players[i].stop();
                    }
                    players[i] = null;
                }
                loopCount = 0;
                players = null;
            } catch (Exception ex) {
            }
        }
    }

    public void playerUpdate(Player player, String s, Object obj) {
        try {
            if (s.equals("endOfMedia")) {
                if (loopCount > 0) {
                    if (state[0] != 50) {
                        player.prefetch();
                        player.start();
                        if (loopCount > 0) {
                            loopCount--;
                        }
                    }
                } else if (loopCount < 0) {
                    player.prefetch();
                    player.start();
                }
            }
        } catch (Exception ex) {
        }
    }

    // ── minor helpers ─────────────────────────────────────────
    void tick(int maxTime, byte nextState) {
        frameCounter++;
        if (frameCounter > maxTime) {
            setState(nextState);
            frameCounter = 0;
        }
    }

    void drawFullScreenImage(int i) {
        screenGraphics.setColor(255, 255, 255);
        screenGraphics.fillRect(0, 0, viewport[4], viewport[5]);
        SpriteRenderer.drawRegion(0, 0, 0, 0, viewport[4], viewport[5], 0, i);
    }

    // ── map/camera statics ────────────────────────────────────
    /**
     * sets the camera position.
     */
    public static void setCamera(int i, int j) {
        scrollX = i;
        cameraY = j;
    }

    /**
     * draws the map tiles visible in the 176x144 view at the current camera position.
     */
    public static void drawMap(Graphics g) {
        firstTileColumn = scrollX / tileWidth;
        firstTileRow = cameraY / tileHeight;
        firstTileColumn = Math.max(0, Math.min(firstTileColumn, mapWidth - (MAP_VIEW_WIDTH / tileWidth + 1)));
        firstTileRow = Math.max(0, Math.min(firstTileRow, mapHeight - (MAP_VIEW_HEIGHT / tileHeight + 1)));
        for (int i = firstTileRow; i < Math.min(firstTileRow + (MAP_VIEW_HEIGHT / tileHeight + 1), mapTiles.length); i++) {
            for (int j = firstTileColumn; j < Math.min(firstTileColumn + (MAP_VIEW_WIDTH / tileWidth + 1), mapTiles[i].length); j++) {
                if (mapTiles[i][j] > 0) {
                    g.drawImage(tileImages[mapTiles[i][j] - 1], (j * tileWidth - scrollX), (i * tileHeight - cameraY), 20);
                }
            }
        }
    }

    /**
     * loads a map resource file and populates the static fields.
     */
    public static void loadData(int i, String s, DataInputStream stream, Class owner) {
        try {
            DataInputStream in = new DataInputStream(owner.getResourceAsStream(s));
            int tag;
            while (TAG_E101 != (tag = readBlock(i, in)) && -1 != tag) ;
            in.close();
        } catch (Exception ex) {
            System.out.println((new StringBuffer()).append("Map - loadFile() error: ").append(ex).toString());
        }
    }

    // mode 0 reads tile graphics, mode 1 reads the map layout
    private static int readBlock(int i, DataInputStream in) throws IOException {
        int j = -1;
        switch (i) {
            case 0:
                j = readGraphicsBlock(in);
                break;

            case 1:
                j = readMapBlock(in);
                break;

            default:
                break;
        }
        return j;
    }

    private static int readGraphicsBlock(DataInputStream in) throws IOException {
        int tileIndex = 0;
        int j = in.readInt();
        switch (j) {
            case TAG_E101:
                break;

            case TAG_T101:
                tileWidth = in.readShort();
                tileHeight = in.readShort();
                break;

            case TAG_C101:
                in.skip(4L);
                break;

            case TAG_N101:
                in.skip(1L);
                break;

            case TAG_P101:
                short sheetCount = in.readShort();
                tileImages = new javax.microedition.lcdui.Image[in.readShort()];
                for (int k = 0; k < sheetCount; k++) {
                    byte[] imageBytes = new byte[in.readInt()];
                    for (int l = 0; l < imageBytes.length; l++) {
                        imageBytes[l] = in.readByte();
                    }

                    javax.microedition.lcdui.Image image = javax.microedition.lcdui.Image.createImage(imageBytes, 0, imageBytes.length);
                    // cut the sheet into single tiles
                    for (int i1 = 0; i1 < image.getHeight() / tileHeight; i1++) {
                        for (int j1 = 0; j1 < image.getWidth() / tileWidth; j1++) {
                            tileImages[tileIndex] = javax.microedition.lcdui.Image.createImage(tileWidth, tileHeight);
                            tileImages[tileIndex].getGraphics().drawImage(image, -j1 * tileWidth, -i1 * tileHeight, 20);
                            tileIndex++;
                        }
                    }

                }

                break;

            default:
                j = -1;
                break;
        }
        return j;
    }

    private static int readMapBlock(DataInputStream in) throws IOException {
        int j = in.readInt();
        switch (j) {
            case TAG_E101:
                break;

            case TAG_M101:
                mapWidth = in.readShort();
                mapHeight = in.readShort();
                mapTiles = new byte[mapHeight][mapWidth];
                for (int l = 0; l < mapHeight; l++) {
                    for (int i1 = 0; i1 < mapWidth; i1++) {
                        mapTiles[l][i1] = in.readByte();
                    }
                }

                break;

            case TAG_N101:
                mapOverlay = new byte[mapHeight][mapWidth];
                for (int i1 = 0; i1 < mapHeight; i1++) {
                    for (int j1 = 0; j1 < mapWidth; j1++) {
                        mapOverlay[i1][j1] = in.readByte();
                    }

                }

                break;

            default:
                j = -1;
                break;
        }
        return j;
    }

    public static int getCameraX() {
        return scrollX;
    }

    public static int getCameraY() {
        return cameraY;
    }

    // ── hud drawer ────────────────────────────────────────────
    private void drawStatusPanel(Graphics graphics) {
        graphics.setColor(0x00FFED76);
        graphics.fillRect(0, 144, 176, 76);
        graphics.setColor(0x007A1600);
        graphics.drawRect(0, 144, 175, 75);
        graphics.drawRect(2, 146, 171, 71);
        graphics.setColor(0x00AFBBBD);
        graphics.fillRect(3, 147, 170, 70);
        SpriteRenderer.drawRegion(0, 144, 4, 0, 36, 16, 0, 4);
    }

    private void drawHud() {
        int i = 149;
        switch (currentMonth) {
            case 0:
            case 12:
                SpriteRenderer.drawRegion(55, i, 131, 0, 12, 11, 0, 14);
                SpriteRenderer.drawRegion(67, i, 144, 0, 11, 11, 0, 14);
                break;

            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                SpriteRenderer.drawRegion(55, i, (12 * currentMonth), 0, 12, 11, 0, 14);
                SpriteRenderer.drawRegion(67, i, 144, 0, 11, 11, 0, 14);
                break;

            case 10:
                SpriteRenderer.drawRegion(55, i, 108, 0, 12, 11, 0, 14);
                SpriteRenderer.drawRegion(67, i, 0, 0, 12, 11, 0, 14);
                SpriteRenderer.drawRegion(79, i, 144, 0, 11, 11, 0, 14);
                break;
            case 11:
                SpriteRenderer.drawRegion(55, i, 108, 0, 12, 11, 0, 14);
                SpriteRenderer.drawRegion(67, i, 12, 0, 12, 11, 0, 14);
                SpriteRenderer.drawRegion(79, i, 144, 0, 11, 11, 0, 14);
                break;
        }
        int j = 79;
        if (currentMonth > 9 && currentMonth < 12) {
            j = 91;
        }
        if ((dayCount % 30) >= 0 && (dayCount % 30) <= 9) {
            SpriteRenderer.drawRegion(j, i, 120, 0, 12, 11, 0, 14);
            SpriteRenderer.drawRegion(j + 12, i, ((dayCount % 30) * 12), 0, 12, 11, 0, 14);
        } else if ((dayCount % 30) >= 10 && (dayCount % 30) <= 18) {
            SpriteRenderer.drawRegion(j, i, 108, 0, 12, 11, 0, 14);
            SpriteRenderer.drawRegion(j + 12, i, (((dayCount % 30) - 10) * 12), 0, 12, 11, 0, 14);
        } else if ((dayCount % 30) == 19) {
            SpriteRenderer.drawRegion(j, i, 12, 0, 12, 11, 0, 14);
            SpriteRenderer.drawRegion(j + 12, i, 108, 0, 12, 11, 0, 14);
        } else if ((dayCount % 30) >= 20 && (dayCount % 30) <= 28) {
            SpriteRenderer.drawRegion(j, i, 144, 12, 11, 11, 0, 14);
            SpriteRenderer.drawRegion(j + 12, i, (((dayCount % 30) - 20) * 12), 0, 12, 11, 0, 14);
        } else if ((dayCount % 30) == 29) {
            SpriteRenderer.drawRegion(j, i, 24, 0, 12, 11, 0, 14);
            SpriteRenderer.drawRegion(j + 12, i, 108, 0, 12, 11, 0, 14);
        }
        if (timeOfDay < 30 * ticksPerStep) {
            SpriteRenderer.drawRegion((j + 24), i, 0, 12, 12, 11, 0, 14);
            SpriteRenderer.drawRegion((j + 36), i, 72, 12, 12, 11, 0, 14);
        } else if (timeOfDay < 60 * ticksPerStep) {
            SpriteRenderer.drawRegion((j + 24), i, 12, 12, 12, 11, 0, 14);
            SpriteRenderer.drawRegion((j + 36), i, 72, 12, 12, 11, 0, 14);
        } else if (timeOfDay < 90 * ticksPerStep) {
            SpriteRenderer.drawRegion((j + 24), i, 24, 12, 12, 11, 0, 14);
            SpriteRenderer.drawRegion((j + 36), i, 72, 12, 12, 11, 0, 14);
        } else if (timeOfDay < 120 * ticksPerStep) {
            SpriteRenderer.drawRegion((j + 24), i, 36, 12, 12, 11, 0, 14);
            SpriteRenderer.drawRegion((j + 36), i, 72, 12, 12, 11, 0, 14);
        } else if (timeOfDay < 150 * ticksPerStep) {
            SpriteRenderer.drawRegion((j + 24), i, 48, 12, 12, 11, 0, 14);
            SpriteRenderer.drawRegion((j + 36), i, 72, 12, 12, 11, 0, 14);
        } else if (timeOfDay <= 180 * ticksPerStep) {
            SpriteRenderer.drawRegion((j + 24), i, 60, 12, 12, 11, 0, 14);
            SpriteRenderer.drawRegion((j + 36), i, 72, 12, 12, 11, 0, 14);
        }
        SpriteRenderer.drawRegion(10, i + 20, 84, 12, 24, 11, 0, 14);
        SpriteRenderer.drawRegion(34, i + 20, 132, 12, 10, 11, 0, 14);
        drawNumber(stats[6], 46, i + 20, 1);
        SpriteRenderer.drawRegion(10, i + 40, 108, 12, 24, 11, 0, 14);
        SpriteRenderer.drawRegion(34, i + 40, 132, 12, 10, 11, 0, 14);
        drawNumber(stats[0], 46, i + 40, 1);
        // the last non-negative cooldown entry is shown
        int cdLevel = -1;
        for (int m = 0; m < advertOptions.length; m++) {
            if (advertOptions[m][3] >= 0)
                cdLevel = advertOptions[m][3];
        }
        if (cdLevel > 0) {
            SpriteRenderer.drawRegion(94, i + 20, 154, 0, 24, 12, 0, 14);
            SpriteRenderer.drawRegion(118, i + 20, 154, 12, 24, 12, 0, 14);
            SpriteRenderer.drawRegion(142, i + 20, 132, 12, 10, 11, 0, 14);
            drawNumber(cdLevel, 152, i + 20, 1);
            if (cdLevel < 10) {
                SpriteRenderer.drawRegion(157, i + 20, 178, 0, 12, 12, 0, 14);
            } else {
                SpriteRenderer.drawRegion(162, i + 20, 178, 0, 12, 12, 0, 14);
            }
        }
    }

    void createMenuSprite() {
        menuSprite = new PathWalker(4, 4);
    }

    void initEntities() {
        for (int i = 0; i < 4; i++) {
            PathWalker walker = new PathWalker(5 + i, 5 + i);
            switch (walker.characterId) {
                case 5:
                    walker.playAnimation(12);
                    walker.setPosition(96, 48);
                    walker.attributes = staffAttributes[0];
                    walker.setStep(6, 6);
                    walker.segments = new int[][]{{12, 0}, {5400, 0}, {0, 0}};
                    break;

                case 6:
                    walker.playAnimation(13);
                    walker.setPosition(392, 112);
                    walker.attributes = staffAttributes[1];
                    walker.setStep(5, 5);
                    walker.segments = new int[][]{{20, 0}, {0, 0}, {0, 0}};
                    break;

                case 7:
                    walker.playAnimation(12);
                    walker.setPosition(40, 104);
                    walker.attributes = staffAttributes[2];
                    walker.setStep(5, 5);
                    break;

                case 8:
                    walker.playAnimation(12);
                    walker.setPosition(248, 32);
                    walker.attributes = staffAttributes[3];
                    walker.setStep(6, 6);
                    walker.segments = new int[][]{{45, 0}, {30, 0}, {30, 0}};
                    break;
            }
            entities.addElement(walker);
        }
    }

    void updateStaffJobs() {
        byte tmp=0;
        if(state[0]!=40)
            updateQueueTimers();
        updateDepartingGroups();
        for (int i = 0; i < entities.size(); i++) {
            PathWalker waiter = (PathWalker) entities.elementAt(i);
            switch (waiter.attributes[7]) {
                case 1://    服务员1
                    switch (waiter.task[1]) {
                        case 0://    空闲等待
                            if (waiter.playerSteered == 1) {//    向前
                                if ((waiter.task[0] = findIdleQueue()) != -1 && waiter.worldX - 5 <= waiter.routePoints[1][0] && waiter.worldX + 5 >= waiter.routePoints[1][0] && waiter.worldY - 12 <= waiter.routePoints[1][1] && waiter.worldY + 12 >= waiter.routePoints[1][1]) {
                                    waiter.task[1] = 1;//    若检测到空闲任务状态则前往门口
                                } else if ((waiter.task[0] = findDoneQueue()) != -1) {//    若检测到任务完成
                                    if (guestGroups[waiter.task[0]][0][12] == 0) {//    信号不为1时提示任务完成
                                        if (hintFlags[0] == 1) {//    第二次执行
                                            messageIndex = 0;
                                            messageLines = new String[1];
                                            if(state[0]==40&&tutorialStep==23)
                                                messageLines[0]="1掌柜：逍遥，天魁菜快烧完了，快去厨房拿菜送到客人桌上，请操作一遍！";
                                            else
                                                messageLines[0]="1掌柜：大厨菜都烧完了，这跑堂怎么还那么慢慢吞吞的，快去厨房将菜送上有标记的客人餐桌！";
                                            paginate(messageLines[0], 90, 66, 1);
                                            noticeActive = true;
                                            setState(10);
                                            hintFlags[0] = 2;
                                        }
                                        guestGroups[waiter.task[0]][0][12] = 1;//    将信号写为1，确保不误执行
                                        waiter.task[2] = 1;//    写入前往厨房信号
                                    }
                                    if (waiter.worldX >= waiter.routePoints[10][0] - 8 && waiter.worldX <= waiter.routePoints[10][0] + 8 && waiter.worldY >= waiter.routePoints[10][1] - 10 && waiter.worldY <= waiter.routePoints[10][1] + 10){
                                        waiter.task[1] = 6;//    到达厨房门口，查询是否可以进入
                                    }

                                }//    检测到空闲任务
                                if (hintFlags[0] == 0 && (waiter.task[0] = findIdleQueue()) >= 0) {//    新的顾客到来
                                    messageIndex = 0;
                                    messageLines = new String[1];
                                    if(state[0]==40&&tutorialStep==23)
                                        messageLines[0]="1掌柜：逍遥，有客人来时要去门口迎客，等客人入席之后要到客人桌边去点菜，请操作一遍！";
                                    else
                                        messageLines[0] = "1掌柜：跑堂的，门口有客人来还不快去迎客，客人就座之后一定要马上去点菜！注意不要让客人等候太久！";
                                    paginate(messageLines[0], 90, 66, 1);
                                    noticeActive = true;
                                    setState(10);
                                    hintFlags[0] = 1;
                                }
                            } else {//    向后
                                if((waiter.task[0]=findIdleQueue())!=-1){//    若检测到空闲任务状态
                                    if (((PathWalker) unitQueues[waiter.task[0]].elementAt(0)).attributes[5] == 2) {//    任务已至最终状态，等待结账
                                        waiter.setRoute((byte) 1,tableRoutePoint(guestGroups[waiter.task[0]][0][8], ((PathWalker) unitQueues[waiter.task[0]].elementAt(0)).worldY),(byte) 2,(byte) 0);
                                        waiter.task[1] = 4;
                                    } else {
                                        waiter.task[1] = 1;
                                        if(waiter.animationIndex==12){
                                            waiter.setRoute((byte) 0,(byte) 1,(byte) 1,(byte) 0);
                                        }else {
                                            if(waiter.routeStart<=5)
                                                waiter.setRoute(waiter.routeStart,(byte) 1,(byte) 1,(byte) 3);
                                            else
                                                waiter.setRoute(waiter.routeStart,(byte) 1,(byte) 1,(byte) 1);
                                        }
                                    }
                                    waiter.pendingStep=1;
                                } else if ((waiter.task[0] = findDoneQueue()) != -1) {
                                    setQueueState(waiter.task[0], 9);
                                    waiter.task[1]=6;
                                    waiter.setRoute((byte) 0,(byte) 10,(byte) 4,(byte) 0);
                                    waiter.pendingStep=1;
                                }
                            }
                            break;
                        case 1://    等待至最前
                            if (waiter.playerSteered == 1) {
                                if (guestGroups[waiter.task[0]][0][11] >= waiter.segments[0][0] + 5) {
                                    waiter.segments[0][1]--;
                                } else if (guestGroups[waiter.task[0]][0][11] <= waiter.segments[0][0] - 1) {
                                    waiter.segments[0][1]++;
                                }
                            }
                            if (waiter.pendingStep==2||waiter.playerSteered==1) {
                                waiter.task[1] = 2;
                                waiter.pendingStep=0;
//                            截取随机话语
                                messageIndex=0;
                                messageLines=new String[1];
                                switch (waiter.characterId){
                                    case 5:messageLines[0]="3";break;
                                    case 6:messageLines[0]="5";break;
                                    case 7:messageLines[0]="4";break;
                                    case 8:messageLines[0]="2";break;
                                }
                                int rd=SpriteRenderer.randomInt(10);
                                if(guestGroups[waiter.task[0]][0][2]==3&&SpriteRenderer.randomInt(10)<3)
                                    messageLines[0]=messageLines[0]+"大爷，看你这头白发都白的有个性，快请进！";
                                else if(rd<3)
                                    messageLines[0]=messageLines[0]+"客官里面请！";
                                else if(rd<6)
                                    messageLines[0]=messageLines[0]+"哟，客官，您来啦，里面坐！";
                                else
                                    messageLines[0]=messageLines[0]+"客官，"+(guestGroups[waiter.task[0]][0][0]-1)+"位，请上坐！";
                                if(messageLines[0]!=null&&messageLines[0].length()>1) {
                                    messageLines[0] = messageLines[0].substring(0, messageLines[0].length());
                                    paginate(messageLines[0], 90, 66, 1);
                                    noticeActive = true;
                                    setState(10);
                                }
                            }//    检测到等待入座
                            break;
                        case 2://    等待点餐
                            setQueueState(waiter.task[0],1);
                            waiter.task[1] = 3;
                            stats[6]+= guestGroups[lastGroupIndex].length;
                            break;
                        case 3://    前往餐台取菜
                            if (waiter.pendingStep==0||waiter.playerSteered==1) {
                                seatGroup(waiter.task[0]);
                                setQueueState(waiter.task[0], 2);
                                if (waiter.playerSteered != 1) {
                                    waiter.setRoute((byte) 1,tableRoutePoint(guestGroups[waiter.task[0]][0][8], ((PathWalker) unitQueues[waiter.task[0]].elementAt(0)).worldY),(byte) 2,(byte) 0);
                                    waiter.pendingStep=1;
                                }
                            }
                            waiter.task[1] = 4;
                            break;
                        case 4://    前往账台结账
                            byte src;
                            if(unitQueues[waiter.task[0]].size()>0) {
                                src = tableRoutePoint(guestGroups[waiter.task[0]][0][8], ((PathWalker) unitQueues[waiter.task[0]].elementAt(0)).worldY);
                            }else
                                src=-1;
                            if (waiter.pendingStep == 2||(waiter.playerSteered==1&&src>=0&&isInZone(waiter.worldX, waiter.worldY,src,waiter))) {
                                if(waiter.playerSteered==1) {
                                    if (guestGroups[waiter.task[0]][0][11] >= waiter.segments[1][0] + 5) {
                                        waiter.segments[1][1]--;
                                    } else if (guestGroups[waiter.task[0]][0][11] <= waiter.segments[1][0] - 1) {
                                        waiter.segments[1][1]++;
                                    }
                                }
                                setQueueState(waiter.task[0], 3);
//                            截取随机话语
                                messageIndex=0;
                                messageLines=new String[1];
                                switch (waiter.characterId){
                                    case 5:messageLines[0]="3";break;
                                    case 6:messageLines[0]="5";break;
                                    case 7:messageLines[0]="4";break;
                                    case 8:messageLines[0]="2";break;
                                }
                                pickGroupOrder(waiter.task[0],guestGroups[lastGroupIndex].length+1,0);
                                String[] wish=new String[4];
                                int[] stalls=new int[groupOrders[waiter.task[0]].length];//   在每个位置记录有多少排在后面的相同选择
                                int[] checks=new int[groupOrders[waiter.task[0]].length];//   记录重复状态位置的最终处理
                                int[] marks=new int[groupOrders[waiter.task[0]].length];
                                for (int j = 0; j < stalls.length; j++) {
                                    if(stalls[j]!=-1) {
                                        stalls[j]++;//    自己应计数
                                        for (int k = j + 1; k < stalls.length; k++) {
                                            if(stalls[k]!=-1&&groupOrders[waiter.task[0]][j]==groupOrders[waiter.task[0]][k]) {//    有相同项则叠加
                                                stalls[j]++;
                                                stalls[k]=-1;//    置无用
                                            }
                                        }
                                    }
                                }
                                if(hasDishesInStock()){
                                    for (int j = 0; j < stalls.length; j++) {
                                        if(stalls[j]>0){
                                            if(wish[0]==null)
                                                wish[0]=""+stalls[j]+"份"+ dishName(dishData[groupOrders[waiter.task[0]][j]][8]);
                                            else
                                                wish[0]=wish[0]+"、"+stalls[j]+"份"+ dishName(dishData[groupOrders[waiter.task[0]][j]][8]);
                                        }
                                    }
                                }
                                for (int j = 0; j < groupOrders[waiter.task[0]].length; j++) {
                                    if(hasDishesInStock()) {
                                        if(dishData[groupOrders[waiter.task[0]][j]][6]==0){//    未卖，记录未售菜品
                                            for (int k = j + 1; k < marks.length; k++) {//    将相同项置无用
                                                if(marks[k]!=-1&&groupOrders[waiter.task[0]][j]==groupOrders[waiter.task[0]][k]) {
                                                    marks[k]=-1;
                                                }
                                            }
                                            if (marks[j] != -1) {
                                                if (wish[1] == null)
                                                    wish[1] = dishName(dishData[groupOrders[waiter.task[0]][j]][8]);
                                                else
                                                    wish[1] = wish[1] + "、" + dishName(dishData[groupOrders[waiter.task[0]][j]][8]);
                                            }
                                            groupOrders[waiter.task[0]][j]=pickRandomDish(1);//    点特价菜
//                                            特价菜重复项记录
                                            if(j>0)
                                                for (int k = j - 1; k >= 0; k--) {
                                                    if(checks[k]==0&&dishData[groupOrders[waiter.task[0]][j]][8]==dishData[groupOrders[waiter.task[0]][k]][8])
                                                        checks[j]=2;
                                                }
                                            if(checks[j]==0) {//    未售且不为前段重复项
                                                if(wish[2]==null){
                                                    wish[2]=dishName(dishData[groupOrders[waiter.task[0]][j]][8]);
                                                }else {
                                                    wish[2]=wish[2]+"、"+dishName(dishData[groupOrders[waiter.task[0]][j]][8]);
                                                }
                                            }
                                        }else {
                                            checks[j]=1;//    售卖标记
                                        }
                                        sellOrderedDish(waiter.task[0],j);//    点菜事件
                                    }else {
                                        if(dishData[groupOrders[waiter.task[0]][j]][6]==0) {//    未售则撤菜
                                            groupOrders[waiter.task[0]][j] = -1;
                                        }
                                    }
                                }//    排除重复选择
                                if(hasAvailableDish(waiter.task[0])&&hasUnavailableDish(waiter.task[0])){
//                                  两个选择却包含有售卖和未售
                                    wish[1]=null;
                                    byte sco=0;
                                    for (int j = 0; j < groupOrders[waiter.task[0]].length; j++) {
                                        if(groupOrders[waiter.task[0]][j]>=0){
                                            for (int k = j + 1; k < groupOrders[waiter.task[0]].length; k++) {
                                                if(groupOrders[waiter.task[0]][j]==groupOrders[waiter.task[0]][k])
                                                    groupOrders[waiter.task[0]][k]=-1;//    排除重复项，之后剩余的菜均未售
                                            }
                                            if(wish[1]==null)
                                                wish[1]=dishName(dishData[groupOrders[waiter.task[0]][j]][8]);
                                            else
                                                wish[1]=wish[1]+"、"+dishName(dishData[groupOrders[waiter.task[0]][j]][8]);
                                        }else
                                            sco++;
                                    }
                                    messageLines[0] = messageLines[0] + "对不起，您要的是" +wish[0]+"，但目前只有"+wish[1] + "了，请稍等！";
                                    paginate(messageLines[0], 90, 66, 1);
                                    noticeActive = true;
                                    setState(10);
                                    waiter.task[1]=10;
                                    if(sco>0){
                                        guestGroups[waiter.task[0]][0][10] = 2;//    矫正菜品情况
                                        for (int j = 0; j < groupOrders[waiter.task[0]].length; j++) {
                                            if(groupOrders[waiter.task[0]][j]>=0){
                                                dishData[groupOrders[waiter.task[0]][j]][6]++;
                                                dishData[groupOrders[waiter.task[0]][j]][7]--;
                                            }
                                        }
                                        setQueueState(waiter.task[0],8);
                                    }else {
                                        guestGroups[waiter.task[0]][0][10] = 1;
                                        setCookingTime(waiter.task[0],computeCookingTime(waiter.task[0]));}
                                    conversationTable =(byte)(((PathWalker) unitQueues[waiter.task[0]].elementAt(0)).attributes[8]+1);
                                    ((PathWalker) unitQueues[waiter.task[0]].elementAt(0)).attributes[9]=2;
                                }else {
                                    if (wish[1] != null) {//    检测到选错菜
                                        messageLines[0] = messageLines[0] + "真不好意思，您点的是" + wish[0]+"，但"+wish[1]+"没有多余的了，改上" +wish[2] + "吧！";
                                        paginate(messageLines[0], 90, 66, 1);
                                        noticeActive = true;
                                        setState(10);
                                        setCookingTime(waiter.task[0], computeCookingTime(waiter.task[0]));
                                        waiter.task[1]=10;
                                        guestGroups[waiter.task[0]][0][10] = 1;
                                        conversationTable =(byte)(((PathWalker) unitQueues[waiter.task[0]].elementAt(0)).attributes[8]+1);
                                        ((PathWalker) unitQueues[waiter.task[0]].elementAt(0)).attributes[9]=2;
                                    } else {
                                        if(wish[0]==null){
                                            setQueueState(waiter.task[0],8);
                                            messageLines[0] = messageLines[0] + "对不起客官，您要的菜没有了，请下次光临！" ;
                                            waiter.task[1]=10;
                                            guestGroups[waiter.task[0]][0][10] = 2;
                                            conversationTable =(byte)(((PathWalker) unitQueues[waiter.task[0]].elementAt(0)).attributes[8]+1);
                                            ((PathWalker) unitQueues[waiter.task[0]].elementAt(0)).attributes[9]=2;
                                        }else {
                                            wish[0]=null;
                                            for (int j = 0; j < groupOrders[waiter.task[0]].length; j++) {
                                                if(groupOrders[waiter.task[0]][j]==bestValueDish()){
                                                    wish[3]=dishName(dishData[groupOrders[waiter.task[0]][j]][8]);
                                                }else if(stalls[j]>0){
                                                    if(wish[0]==null)
                                                        wish[0]=""+stalls[j]+"份"+ dishName(dishData[groupOrders[waiter.task[0]][j]][8]);
                                                    else
                                                        wish[0]=wish[0]+"、"+stalls[j]+"份"+ dishName(dishData[groupOrders[waiter.task[0]][j]][8]);
                                                }
                                            }
                                            if(wish[3] !=null){//    可供推荐
                                                messageLines[0] = messageLines[0] + wish[0]+"，再来一份" +wish[3] + "吧，是我们的特价菜，菜马上就来！" ;
                                            }else if(SpriteRenderer.randomInt(10)<7){
                                                messageLines[0] = messageLines[0] + wish[0]+"，客官稍等，菜马上就来！" ;
                                            }else
                                                messageLines[0] = messageLines[0] + "客官，您点的是" +wish[0] + "，请稍等片刻！" ;
                                            setCookingTime(waiter.task[0], computeCookingTime(waiter.task[0]));
                                            waiter.task[1] = 5;
                                        }
                                        paginate(messageLines[0], 90, 66, 1);
                                        noticeActive = true;
                                        setState(10);
                                        waiter.pendingStep = 0;
                                    }
                                }//    预期数等于可卖数但应有未售项，检测所售菜品与所点不符
                            }
                            break;
                        case 5://    点餐事件
                            if(guestGroups[waiter.task[0]][0][10]!=0) {
                                guestGroups[waiter.task[0]][0][10] = 0;
                                conversationTable=0;
                            }//    无错误菜品的情况
                            setQueueState(waiter.task[0], 4);
                            if (waiter.playerSteered==1) {
                                waiter.task[1] = 0;
                            } else {
                                if ((waiter.task[0] = findIdleQueue()) != -1) {//    寻找空闲状态
                                    waiter.task[1] = 1;
                                    if(waiter.routeEnd<=5)
                                        waiter.setRoute(waiter.routeEnd,(byte) 1,(byte) 1,(byte) 3);
                                    else
                                        waiter.setRoute(waiter.routeEnd,(byte) 1,(byte) 1,(byte) 1);
                                    waiter.pendingStep=1;
                                } else if ((waiter.task[0] = findDoneQueue()) != -1) {//    寻找完成状态
                                    setQueueState(waiter.task[0], 9);
                                    waiter.setRoute(waiter.routeEnd,(byte) 10,(byte) 4,(byte) 1);
                                    waiter.pendingStep=1;
                                    waiter.task[1]=6;
                                } else{
                                    waiter.task[1] = 0;
                                    if(waiter.routeEnd<=5)
                                        waiter.setRoute(waiter.routeEnd,(byte) 0,(byte) 3,(byte) 3);
                                    else
                                        waiter.setRoute(waiter.routeEnd,(byte) 0,(byte) 3,(byte) 2);
                                }//    没有空闲也没有完成则前往等待点
                            }//    检测到点餐
                            break;
                        case 6://    尝试进入厨房
                            if (waiter.playerSteered==1){
                                setQueueState(waiter.task[0], 5);//    此任务改为取菜状态
                                waiter.task[1]=7;
                                break;
                            }else if (waiter.pendingStep == 2) {//    目的地
                                setQueueState(waiter.task[0], 5);
                                if(unitQueues[waiter.task[0]].size()>0) {
                                    waiter.setRoute((byte) 10,tableRoutePoint(guestGroups[waiter.task[0]][0][8], ((PathWalker) unitQueues[waiter.task[0]].elementAt(0)).worldY),(byte) 5,(byte) 10);
                                    waiter.pendingStep = 1;//    前往取菜点等待
                                    waiter.task[1]=7;
                                }else {
                                    waiter.pendingStep = 0;
                                    waiter.task[1] = 8;//    待下单
                                    waiter.routeEnd=5;
                                }
                            }
                            break;
                        case 7://    前往厨房
                            if(unitQueues[waiter.task[0]].size()>0)
                                tmp=tableRoutePoint(guestGroups[waiter.task[0]][0][8], ((PathWalker) unitQueues[waiter.task[0]].elementAt(0)).worldY);
                            else
                                tmp=-1;
                            if(unitQueues[waiter.task[0]].size()<=0){//    取菜事件状态不稳定修正
                                waiter.pendingStep=0;
                                if(waiter.playerSteered==1) {
                                    waiter.task[1] = 0;//    等有任务再说
                                    waiter.task[2] = 0;//    重置厨房信号
                                }else {
                                    waiter.routeStart=5;
                                    waiter.task[1]=8;//    等会儿再探
                                }
                                waiter.mapPhaseFromMode();
                                break;
                            }
                            if (waiter.pendingStep == 2||(waiter.playerSteered==1&&isInZone(waiter.worldX, waiter.worldY, tmp,waiter))) {//    目的地
                                if(waiter.playerSteered==1) {
                                    if (guestGroups[waiter.task[0]][0][11] >= waiter.segments[2][0] + 10) {
                                        waiter.segments[2][1]--;
                                    } else if (guestGroups[waiter.task[0]][0][11] <= waiter.segments[2][0] - 1) {
                                        waiter.segments[2][1]++;
                                    }
                                    waiter.task[1] = 0;//    等有任务再说
                                    waiter.task[2] = 0;//    重置厨房信号
                                }else
                                    waiter.task[1]=8;//    待下单
                                setQueueState(waiter.task[0], 6);
                                waiter.pendingStep = 0;
                                if (state[0] == 40&&tutorialStep==23) {
                                    tutorialStep=24;
                                    messageLines=new String[1];
                                    messageLines[0]="1掌柜：逍遥，你今天的任务完成了，以后就按照这样好好做！其他人也一样可以在未时之前通过指示来进行各自操作，如果中途停止的话就退出指示！";
                                    messageIndex=0;
                                    paginate(messageLines[messageIndex],90,66,1);
                                    setState(10);
                                }
                            }
                            break;
                        case 8:
                            if((waiter.task[0]=findIdleQueue())!=-1) {
                                waiter.task[1] = 1;
                                if (waiter.routeEnd<=5)
                                    waiter.setRoute(waiter.routeEnd, (byte) 1, (byte) 1, (byte) 3);
                                else
                                    waiter.setRoute(waiter.routeEnd, (byte) 1, (byte) 1, (byte) 1);
                                waiter.pendingStep = 1;
                            } else if ((waiter.task[0] = findDoneQueue()) != -1) {//    寻找完成状态
                                setQueueState(waiter.task[0], 9);
                                waiter.task[1] = 6;
                                waiter.setRoute(waiter.routeEnd,(byte) 10,(byte) 4,(byte) 1);
                                waiter.pendingStep = 1;
                            } else{
                                waiter.task[1] = 0;
                                if(waiter.routeEnd<=5)
                                    waiter.setRoute(waiter.routeEnd,(byte) 0,(byte) 3,(byte) 3);
                                else
                                    waiter.setRoute(waiter.routeEnd,(byte) 0,(byte) 3,(byte) 2);
                            }//    没有空闲也没有完成则前往等待点
                            break;
                        case 9://    完成整个流程
                            if(((PathWalker) unitQueues[waiter.task[0]].elementAt(0)).attributes[5]==8) {
                                tableTaken[((PathWalker) unitQueues[waiter.task[0]].elementAt(0)).attributes[8]] = 0;
                                dirtyTables[((PathWalker) unitQueues[waiter.task[0]].elementAt(0)).attributes[8]][0] = 0;
                                unitQueues[waiter.task[0]].removeAllElements();//    移除任务队列
                            }
                            if(waiter.playerSteered==1) {
                                waiter.task[1] = 0;//    等有任务再说
                            }else
                                waiter.task[1]=8;//    待下单
                            conversationTable=0;
                            break;
                        case 10:
                            messageIndex=0;
                            messageLines=new String[1];
                            int rd=SpriteRenderer.randomInt(10);
                            switch (guestGroups[waiter.task[0]][0][10]){
                                case 1:
                                    if(rd<3)
                                        messageLines[0]="0好不好吃啊，那就试试看吧！";
                                    else if(rd<5)
                                        messageLines[0]="0真遗憾,那就尝试一下吧！";
                                    else if(rd<7)
                                        messageLines[0]="0这么不巧阿,味道要好一点哦！";
                                    else
                                        messageLines[0]="0算了，不过要烧得好吃点！";
                                    waiter.task[1] = 5;
                                    paginate(messageLines[0], 90, 66, 1);
                                    noticeActive = true;
                                    setState(10);
                                    break;
                                case 2:
                                    if(rd<4)
                                        messageLines[0]="0什么客栈啊，连菜都没有！";
                                    else if(rd<7)
                                        messageLines[0]="0吃的都没有，还开什么店！";
                                    else
                                        messageLines[0]="0这客栈怎么这么差，菜也没有！";
                                    waiter.task[1] = 9;
                                    paginate(messageLines[0], 90, 66, 1);
                                    noticeActive = true;
                                    setState(10);
                                    break;
                            }
                            break;
                    }
                    break;
                case 2://    杂役2
                    switch(waiter.task[1]) {
                        case 0://    等待有事
                            waiter.paused = false;
                            if(waiter.playerSteered==1){
                                if(hintFlags[1]==0){
                                    messageIndex=0;
                                    messageLines=new String[1];
                                    messageLines[0]="1掌柜：客栈不干净的时候，你要不断的清扫才可能保持干净！";
                                    paginate(messageLines[0], 90, 66, 1);
                                    noticeActive = true;
                                    setState(10);
                                    hintFlags[1]=1;
                                }
                                waiter.task[1]=1;
                            }else {
                                if ((cleanliness[0] > 0 && SpriteRenderer.randomInt(100) < 1) || (cleanliness[0] == 0 && SpriteRenderer.randomInt(100) < 10)||(cleanliness[0] < 0 && SpriteRenderer.randomInt(100) < 20)) {//    游走
                                    waiter.task[1] = 1;
                                    waiter.setRoute((byte) 14, (byte) 15, (byte) 8,(byte) 6);
                                }
                            }if ((waiter.task[0] = findDirtyTable())!=-1) {//    发现某表已用待清理
                                    waiter.chooseRoute(tableRoutePoint(waiter.task[0], dirtyTables[waiter.task[0]][1]));
                                    waiter.paused = true;
                                    waiter.task[1] = 2;
                            }
                            break;
                        case 1://    休闲
                            if ((waiter.task[0] = findDirtyTable())!=-1) {//    发现某表已用待清理
                                waiter.chooseRoute(tableRoutePoint(waiter.task[0], dirtyTables[waiter.task[0]][1]));
                                if(waiter.playerSteered==1) {
                                    waiter.segments[2][1] = 0;//    重置计数
                                    if(hintFlags[1]==1){
                                        messageIndex=0;
                                        messageLines=new String[1];
                                        messageLines[0]="1掌柜：杂役，快去收拾空盘，只有及时清理桌子才能保证客流！";
                                        paginate(messageLines[0], 90, 66, 1);
                                        noticeActive = true;
                                        setState(10);
                                        hintFlags[1]=2;
                                    }
                                }
                                waiter.task[1]=2;
//                                前往该表处
                            }else{
                                if(waiter.worldX==waiter.routePoints[14][0]&&waiter.worldY==waiter.routePoints[14][1]&&waiter.animationIndex==12){
                                    waiter.task[1]=0;
                                }
                            }
                            break;
                        case 2:
                            if(waiter.playerSteered==1) {
                                tmp=tableRoutePoint(waiter.task[0], dirtyTables[waiter.task[0]][1]);
                                waiter.segments[2][1]++; }
                            if (waiter.playerSteered==1&&tmp>=0){
                                if (isInZone(waiter.worldX,waiter.worldY,tmp,waiter)){
                                    if(waiter.segments[2][1]>= waiter.segments[0][0] +5){
                                        waiter.segments[0][1]--;
                                    }else if(waiter.segments[2][1]<=waiter.segments[0][0]-1){
                                        waiter.segments[0][1]++;
                                    }
                                    waiter.segments[2][1]=0;
                                    waiter.task[1]=3;
                                }
                            }else if(waiter.tripStep==3){
                                waiter.task[1]=3;
                            }
                            break;
                        case 3://    清理桌面
                            tableTaken[waiter.task[0]]=0;//    表主条目归零
                            dirtyTables[waiter.task[0]][0]=0;//    桌台主条目状态数据
                            if(waiter.playerSteered==1)
                                waiter.task[1]=1;
                            else
                                waiter.task[1]=4;
                            break;
                        case 4://    返回
                            if (waiter.tripStep>3&&(waiter.task[0] = findDirtyTable())!=-1) {
                                waiter.chooseRouteSide(tableRoutePoint(waiter.task[0], dirtyTables[waiter.task[0]][1]));
                                waiter.task[1] = 2;
                                waiter.pendingStep=1;
//                                回头清理
                            } else {
                                if (waiter.tripStep==0) {
                                    waiter.task[1] = 1;
                                }
                            }
                            break;
                    }
                    break;
                case 3://    大厨3
                    switch (waiter.task[1]) {
                        case 0://    等待
                            if ((waiter.task[0] = findOrderToCook()) != -1) {
                                waiter.setRoute((byte) 11, (byte) 12, (byte) 6,(byte) 3);
                                waiter.task[1] = 1;
                                if(waiter.playerSteered==1) {
                                    waiter.segments[2][1] = 0;
                                    waiter.segments[1][1] = 0;
                                    if(hintFlags[2]==0){
                                        messageIndex=0;
                                        messageLines=new String[1];
                                        messageLines[0]="1掌柜：大厨赶快不断的按5键，这样菜才烧得又快又好！";
                                        paginate(messageLines[0], 90, 66, 1);
                                        noticeActive = true;
                                        setState(10);
                                        hintFlags[2]=1;
                                    }
                                }
                            }//    任务队列判断并前往
                            break;
                        case 1://    前往锅具工作
                            if(waiter.playerSteered==1) {
                                waiter.segments[2][1]++;
                            }
                            if (unitQueues[waiter.task[0]].size() <= 0) {//    所有任务均被移除
                                waiter.setRoute((byte) 12, (byte) 11, (byte) 6,(byte) 2);
                                waiter.task[1] = 2;
                                waiter.pendingStep = 1;
                                waiter.segments[0][1]--;
                                waiter.segments[1][1] = 0;
                                waiter.segments[2][1] = 0;
                            } else if ((waiter.playerSteered==0&&advanceCookingTimer(waiter.task[0]))||(waiter.playerSteered==1&&waiter.segments[1][1] >= guestGroups[waiter.task[0]][0][6]/3)) {
//                                完成或计数达到订单的三分之一
                                if (waiter.playerSteered==1) {
                                    if(waiter.segments[2][1]>guestGroups[waiter.task[0]][0][6])
                                        waiter.segments[0][1]--;
                                    else if(waiter.segments[2][1]<guestGroups[waiter.task[0]][0][6])
                                        waiter.segments[0][1]++;
                                    if(unitQueues[waiter.task[0]].size()>0)
                                        ((PathWalker) unitQueues[waiter.task[0]].elementAt(0)).attributes[6] = -1;
                                    waiter.segments[1][1] = 0;
                                    waiter.segments[2][1]=0;
                                }
                                waiter.setRoute((byte) 12, (byte) 11, (byte) 6,(byte) 2);
                                waiter.task[1] = 2;
                                waiter.pendingStep=1;
                            }
                            break;
                        case 2://    前往灶前待命
                            if (waiter.pendingStep == 2) {
                                waiter.task[1] = 0;
                                waiter.pendingStep = 0;
                                setQueueState(waiter.task[0], 9);
                            }
                            break;
                    }
                    break;
                case 4://    账房4
                    switch(waiter.task[1]) {
                        case 0:
                            if ((waiter.task[0] = findGroupReadyToPay()) != -1) {
                                setQueueState(waiter.task[0], 7);
                                waiter.task[1] = 1;
                                if (waiter.playerSteered==1) {
                                    waiter.segments[1][1] = 0;
                                    if(hintFlags[3]==0){
                                        messageIndex=0;
                                        messageLines=new String[1];
                                        messageLines[0]="1掌柜：账房快去结账，在结完账之后一定要回到柜台把钱放好！";
                                        paginate(messageLines[0], 90, 66, 1);
                                        noticeActive = true;
                                        setState(10);
                                        hintFlags[3]=1;
                                    }
                                }else {
                                    waiter.setRoute((byte) 13,tableRoutePoint(guestGroups[waiter.task[0]][0][8], ((PathWalker) unitQueues[waiter.task[0]].elementAt(0)).worldY), (byte) 7,(byte) 0);
                                    waiter.pendingStep = 1;
                                }
                                if(state[0]==40){
                                    cameraFollowing=true;
                                    followedMember=1;
                                }
                            }
                            break;
                        case 1://    前往账台结账
                            if(unitQueues[waiter.task[0]].size()>0)
                                tmp=tableRoutePoint(guestGroups[waiter.task[0]][0][8], ((PathWalker) unitQueues[waiter.task[0]].elementAt(0)).worldY);
                            else
                                tmp=-1;
                            if(waiter.playerSteered==1)
                                waiter.segments[1][1]++;
                            if (waiter.pendingStep == 2||(waiter.playerSteered==1&&tmp>=0&&isInZone(waiter.worldX, waiter.worldY,tmp,waiter))) {
                                waiter.task[1] = 5;
                                waiter.pendingStep = 0;
//                            截取随机话语
                                messageIndex=0;
                                messageLines=new String[1];
                                switch (waiter.characterId){
                                    case 5:messageLines[0]="3";break;
                                    case 6:messageLines[0]="5";break;
                                    case 7:messageLines[0]="4";break;
                                    case 8:messageLines[0]="2";break;
                                }
                                int wish=0;
                                for (int j = 0; j < groupOrders[waiter.task[0]].length; j++){
                                    if(groupOrders[waiter.task[0]][j]>=0)
                                        wish= wish + dishData[groupOrders[waiter.task[0]][j]][5];
                                }
                                stats[2]=stats[2]+wish;//    本日利润数
                                stats[0]=stats[0]+wish;//    净值记录
                                int rd=SpriteRenderer.randomInt(10);
                                if(rd<6)
                                    messageLines[0]=messageLines[0]+"一共"+wish+"文钱，多谢客官，客官慢走！";
                                else if(rd<8)
                                    messageLines[0]=messageLines[0]+"一共"+wish+"文钱，下次再来我给你们优惠啊！";
                                else
                                    messageLines[0]=messageLines[0]+"客官很久没来啦，有空常来坐坐呀，共"+wish+"文钱，慢走！";
                                paginate(messageLines[0], 90, 66, 1);
                                noticeActive = true;
                                setState(10);
                                if(unitQueues!=null&&unitQueues[waiter.task[0]].size()>0)
                                    conversationTable =(byte)(((PathWalker) unitQueues[waiter.task[0]].elementAt(0)).attributes[8]+1);
                            }
                            break;
                        case 2:
                            waiter.task[1] = 3;
                            if (waiter.playerSteered!=1) {
                                waiter.setRoute(waiter.routeEnd,(byte) 13,(byte) 7,(byte) 3);
                                waiter.pendingStep = 1;
                            }
                            conversationTable=0;
                            break;
                        case 3:
                            if(waiter.playerSteered==1) {
                                waiter.segments[1][1]++;
                            }
                            if (waiter.pendingStep == 2||(waiter.playerSteered==1&&(waiter.worldX >= waiter.routePoints[13][0] - waiter.stepX - 8 && waiter.worldX <= waiter.routePoints[13][0] + waiter.stepX + 8 && waiter.worldY >= waiter.routePoints[13][1] - waiter.stepY - 10 && waiter.worldY <= waiter.routePoints[13][1] + waiter.stepY + 10))) {
                                if(waiter.playerSteered==1) {
                                    if(waiter.segments[1][1]>=waiter.segments[0][0]+5)
                                        waiter.segments[0][1]--;
                                    else if(waiter.segments[1][1]<=waiter.segments[0][0]-1)
                                        waiter.segments[0][1]++;
                                    waiter.segments[1][1] = 0;
                                }
                                waiter.task[1] = 0;
                                waiter.pendingStep = 0;
                                if (state[0] == 40&&tutorialStep==9) {
                                    tutorialStep=10;
                                    loadTextRange(91,1);
                                    messageIndex=0;
                                    paginate(messageLines[messageIndex],90,66,1);
                                    setState(10);
                                }
                            }
                            break;
                        case 4://    退出对话
                            messageIndex = 0;
                            messageLines = new String[1];
                            SpriteRenderer.randomInt(10);
                            if(unitQueues!=null&&unitQueues[waiter.task[0]].size()>0) {
                                switch (((PathWalker) unitQueues[waiter.task[0]].elementAt(0)).attributes[9]) {
                                    case 1:
                                        switch (commentTopic) {
                                            case 0:
                                                if (SpriteRenderer.randomInt(2) == 0)
                                                    messageLines[0] = "0跑堂还不错嘛！";
                                                else
                                                    messageLines[0] = "0这里的服务还不赖！";
                                                break;
                                            case 1:
                                                if (SpriteRenderer.randomInt(2) == 0)
                                                    messageLines[0] = "0味道还可以，下次再来！";
                                                else
                                                    messageLines[0] = "0这里的厨子手艺不错啊！";
                                                break;
                                            case 2:
                                                if (SpriteRenderer.randomInt(2) == 0)
                                                    messageLines[0] = "0这账房真会说话！";
                                                else
                                                    messageLines[0] = "0哟，收账动作挺快嘛！";
                                                break;
                                            case 3:
                                                if (SpriteRenderer.randomInt(2) == 0)
                                                    messageLines[0] = "0这家客栈真是不错！";
                                                else
                                                    messageLines[0] = "0这家客栈价格真公道，以后再来！";
                                                break;
                                            case 4:
                                                if (SpriteRenderer.randomInt(2) == 0)
                                                    messageLines[0] = "0这里的环境挺好的！";
                                                else
                                                    messageLines[0] = "0杂役真够勤快！";
                                                break;
                                            default:
                                                messageLines[0] = "0酒足饭饱之后果然心情舒畅，哈哈！";
                                                for (int j = 0; j < usedCommentTopics.length; j++) {
                                                    usedCommentTopics[j] = 0;
                                                }
                                                break;
                                        }
                                        break;
                                    case 2:
                                        switch (commentTopic) {
                                            case 0:
                                                if (SpriteRenderer.randomInt(2) == 0)
                                                    messageLines[0] = "0跑堂动作不太利索！";
                                                else
                                                    messageLines[0] = "0这里的服务不怎么样！";
                                                break;
                                            case 1:
                                                if (SpriteRenderer.randomInt(2) == 0)
                                                    messageLines[0] = "0这儿的菜烧得真难吃！";
                                                else
                                                    messageLines[0] = "0看来这厨子手艺不行，味道太差！";
                                                break;
                                            case 2:
                                                if (SpriteRenderer.randomInt(2) == 0)
                                                    messageLines[0] = "0收账都这么慢，下次不来了！";
                                                else
                                                    messageLines[0] = "0这账怎么算的，真是的！";
                                                break;
                                            case 3:
                                                if (SpriteRenderer.randomInt(2) == 0)
                                                    messageLines[0] = "0什么客栈啊，这么贵！";
                                                else
                                                    messageLines[0] = "0这客栈价格不太公道！";
                                                break;
                                            case 4:
                                                if (SpriteRenderer.randomInt(2) == 0)
                                                    messageLines[0] = "0这里环境太差，吃的不开心！";
                                                else
                                                    messageLines[0] = "0这里卫生条件不太好！";
                                                break;
                                            default:
                                                messageLines[0] = "0希望下次来贵客栈都有所提高！";
                                                for (int j = 0; j < usedCommentTopics.length; j++) {
                                                    usedCommentTopics[j] = 0;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                if (unitQueues != null && unitQueues[waiter.task[0]].size() > 0 && ((PathWalker) unitQueues[waiter.task[0]].elementAt(0)).attributes[9] > 0) {
                                    paginate(messageLines[0], 90, 66, 1);
                                    noticeActive = true;
                                    setState(10);
                                }
                            }
                            waiter.task[1]=2;
                            break;
                        case 5:
                            waiter.task[1]=4;
                            if(unitQueues!=null&&unitQueues[waiter.task[0]].size()>0&&((PathWalker) unitQueues[waiter.task[0]].elementAt(0)).attributes[5]<10)
                                setQueueState(waiter.task[0],10+ticksPerStep);
                            break;
                    }
                    break;
            }
        }
    }

    int cellSizeForLevel(int lvl) {
        if (lvl < 75) {
            return 20;
        } else if (lvl < 85) {
            return 25;
        } else if (lvl < 95) {
            return 30;
        }
        return 35;
    }

    int findDirtyTable() {
        for (int i = 0; i < dirtyTables.length; i++) {
            if (dirtyTables[i][0] != 0) {
                return i;
            }
        }
        return -1;
    }

    int findIdleQueue() {
        if (unitQueues != null) {
            for (int q = 0; q < unitQueues.length; q++) {
                if (unitQueues[q].size() > 0 && ((PathWalker) unitQueues[q].elementAt(0)).attributes[5] <= 2) {
                    return q;
                }
            }
        }
        return -1;
    }

    int findDoneQueue() {
        if (unitQueues != null) {
            for (int q = 0; q < unitQueues.length; q++) {
                if (unitQueues[q].size() > 0) {
                    PathWalker unit = (PathWalker) unitQueues[q].elementAt(0);
                    if ((unit.attributes[5] == 4 || unit.attributes[5] == 9) && unit.attributes[6] <= 0) {
                        return q;
                    }
                }
            }
        }
        return -1;
    }

    byte tableRoutePoint(int action, int lvl) {
        int result = 0;
        switch (action) {
            case 0:
                result = 2;
                break;
            case 1:
                result = 4;
                break;
            case 2:
                result = 3;
                break;
            case 3:
                result = 5;
                break;
            case 4:
                result = (lvl > 88) ? 7 : 6;
                break;
        }
        return (byte) result;
    }

    void pickGroupOrder(int qIdx, int slots, int activeOnly) {
        groupOrders[qIdx] = new int[slots];
        for (int i = 0; i < slots; i++) {
            groupOrders[qIdx][i] = pickRandomDish(activeOnly);
        }
    }

    int pickRandomDish(int activeOnly) {
        int count = 0;
        int[][] pool;
        if (activeOnly != 0) {
            for (int i = 0; i < dishData.length; i++) {
                if (dishData[i][6] > 0) {
                    count++;
                }
            }
            if (count == 0) {
                return -1;
            }
            pool = new int[count][9];
            int k = 0;
            for (int i = 0; i < dishData.length; i++) {
                if (dishData[i][6] > 0) {
                    for (int j = 0; j < dishData[i].length; j++) {
                        pool[k][j] = dishData[i][j];
                    }
                    pool[k][8] = i;
                    k++;
                }
            }
        } else {
            pool = new int[dishData.length][9];
            count = 0;
            for (int i = 0; i < dishData.length; i++) {
                for (int j = 0; j < dishData[i].length; j++) {
                    pool[count][j] = dishData[i][j];
                }
                pool[count][8] = i;
                count++;
            }
        }
        return pool[SpriteRenderer.randomInt(pool.length)][8];
    }

    void prepareDayDishes() {
        int activeCount = 0;
        for (int i = 0; i < dishCatalog.length; i++) {
            if (dishCatalog[i][4] == 1) {
                activeCount++;
            }
        }
        dishData = new int[activeCount][9];
        int k = 0;
        for (int i = 0; i < dishCatalog.length; i++) {
            if (dishCatalog[i][4] == 1) {
                for (int j = 0; j < dishCatalog[i].length; j++) {
                    dishData[k][j] = dishCatalog[i][j];
                }
                dishData[k][8] = i;
                k++;
            }
        }
        stats[1] = 0;
        for (int i = 0; i < dishData.length; i++) {
            int slots = dishData[i][6];
            stats[1] += dishData[i][0] * slots;
            dishData[i][7] = 0;
        }
        if (dayCount >= 0) {
            stats[0] -= stats[1];
        }
    }

    int findOrderToCook() {
        if (unitQueues != null) {
            for (int q = 0; q < unitQueues.length; q++) {
                if (unitQueues[q].size() > 0) {
                    PathWalker unit = (PathWalker) unitQueues[q].elementAt(0);
                    if (unit.attributes[5] == 4 && unit.attributes[6] >= 0) {
                        return q;
                    }
                }
            }
        }
        return -1;
    }

    void updateQueueTimers() {
        if (nextGroupIndex <= 0 || nextGroupIndex > guestGroups.length) {
            return;
        }

        for (int q = 0; q < unitQueues.length; q++) {
            if (unitQueues[q].size() <= 0) {
                continue;
            }

            if (steeringActive && (guestGroups[q][0][5] == 0 || guestGroups[q][0][5] == 2
                    || guestGroups[q][0][5] == 9 || guestGroups[q][0][5] == 5
                    || guestGroups[q][0][5] == 7)) {
                guestGroups[q][0][11]++;
            }

            if (guestGroups[q][0][1] == 0 && (guestGroups[q][0][5] == 0 || guestGroups[q][0][5] == 7
                    || guestGroups[q][0][5] == 9 || guestGroups[q][0][5] == 5
                    || guestGroups[q][0][5] == 4)) {
                if (guestGroups[q][0][8] >= 0) {
                    tableTaken[guestGroups[q][0][8]] = 0;
                }
                guestGroups[q][0][5] = 8;
                unitQueues[q].removeAllElements();
            }

            if (guestGroups[q][0][1] >= 0) {
                guestGroups[q][0][1]--;
            }
        }
    }

    boolean advanceCookingTimer(int qIdx) {
        if (unitQueues != null) {
            PathWalker unit = (PathWalker) unitQueues[qIdx].elementAt(0);
            unit.attributes[6]--;
            if (unit.attributes[6] < 0) {
                return true;
            }
        }
        return false;
    }

    int findGroupReadyToPay() {
        if (unitQueues != null) {
            for (int q = 0; q < unitQueues.length; q++) {
                if (unitQueues[q].size() != 0 && ((PathWalker) unitQueues[q].elementAt(0)).attributes[5] == 6) {
                    if (((PathWalker) unitQueues[q].elementAt(0)).attributes[3] < 0) {
                        return q;
                    }
                    ((PathWalker) unitQueues[q].elementAt(0)).attributes[3]--;
                }
            }
        }
        return -1;
    }

    boolean hasCookedDishWaiting() {
        if (unitQueues != null) {
            for (int q = 0; q < unitQueues.length; q++) {
                if (unitQueues[q].size() > 0 && ((PathWalker) unitQueues[q].elementAt(0)).attributes[5] == 9) {
                    return true;
                }
            }
        }
        return false;
    }

    void collectOpenBills() {
        int income = 0;
        for (int q = 0; q < groupOrders.length; q++) {
            if (unitQueues[q] != null && unitQueues[q].size() > 0) {
                PathWalker unit = (PathWalker) unitQueues[q].elementAt(0);
                if ((unit.attributes[5] >= 3 && unit.attributes[5] < 8) || unit.attributes[5] == 9) {
                    for (int slot = 0; slot < groupOrders[q].length; slot++) {
                        if (groupOrders[q][slot] >= 0) {
                            income += dishData[groupOrders[q][slot]][5];
                        }
                    }
                    stats[2] += income;
                    stats[0] += income;
                    income = 0;
                }
            }
        }
    }

    void setQueueState(int qIdx, int newState) {
        for (int i = 0; i < unitQueues[qIdx].size(); i++) {
            ((PathWalker) unitQueues[qIdx].elementAt(i)).attributes[5] = newState;
            guestGroups[qIdx][i][5] = newState;
            if (guestGroups[qIdx][i][5] == 4 || guestGroups[qIdx][i][5] == 7) {
                guestGroups[qIdx][i][1] = 60 * ticksPerStep;
            }
            if (guestGroups[qIdx][i][5] != 5) {
                guestGroups[qIdx][i][11] = 0;
            }
        }
    }

    int computeCookingTime(int qIdx) {
        int total = 0;
        int discount = 0;
        for (int i = 0; i < entities.size(); i++) {
            if (((PathWalker) entities.elementAt(i)).attributes[7] == 3) {
                discount = ((PathWalker) entities.elementAt(i)).attributes[1];
            }
        }
        for (int slot = 0; slot < groupOrders[qIdx].length; slot++) {
            if (groupOrders[qIdx][slot] >= 0) {
                int cost = dishData[groupOrders[qIdx][slot]][1];
                int effective = cost + (100 - discount) * cost / 100;
                total += effective;
            }
        }
        return total;
    }

    void setCookingTime(int qIdx, int hp) {
        for (int i = 0; i < unitQueues[qIdx].size(); i++) {
            ((PathWalker) unitQueues[qIdx].elementAt(i)).attributes[6] = hp;
            guestGroups[qIdx][i][6] = hp;
        }
    }

    void drawTableDishes(int side, int unitType, int tileY) {
        int spriteX = 0;
        int spriteY = 0;
        switch (unitType) {
            case 0:
                spriteX = 144;
                spriteY = 48;
                break;
            case 1:
                spriteX = 144;
                spriteY = 112;
                break;
            case 2:
                spriteX = 208;
                spriteY = 48;
                break;
            case 3:
                spriteX = 208;
                spriteY = 112;
                break;
            case 4:
                spriteX = 288;
                spriteY = (tileY < 96) ? 80 : 96;
                break;
            case 5:
                spriteX = 64;
                spriteY = 72;
                break;
            case 6:
                spriteX = 288;
                spriteY = 88;
                break;
        }

        if (unitType < 4) {
            spriteY -= 3;
        } else if (unitType == 4 || unitType == 6) {
            spriteY -= 2;
        }

        switch (side) {
            case 0:
                SpriteRenderer.drawRegion(spriteX - scrollX + 3, spriteY - cameraY, 30, 0, 10, 5, 0, 9);
                SpriteRenderer.drawRegion(spriteX - scrollX + 3, spriteY - cameraY + 9, 30, 0, 10, 5, 0, 9);
                SpriteRenderer.drawRegion(spriteX - scrollX, spriteY - cameraY + 5, 40, 0, 6, 4, 0, 9);
                SpriteRenderer.drawRegion(spriteX - scrollX + 10, spriteY - cameraY + 5, 40, 0, 6, 4, 0, 9);
                break;
            case 1:
                SpriteRenderer.drawRegion(spriteX - scrollX + 3, spriteY - cameraY, 0, 0, 10, 5, 0, 9);
                SpriteRenderer.drawRegion(spriteX - scrollX + 3, spriteY - cameraY + 9, 10, 0, 10, 5, 0, 9);
                SpriteRenderer.drawRegion(spriteX - scrollX, spriteY - cameraY + 5, 40, 0, 6, 4, 0, 9);
                SpriteRenderer.drawRegion(spriteX - scrollX + 10, spriteY - cameraY + 5, 40, 0, 6, 4, 0, 9);
                break;
            case 2:
                SpriteRenderer.drawRegion(spriteX - scrollX + 3, spriteY - cameraY, 0, 0, 10, 5, 0, 9);
                SpriteRenderer.drawRegion(spriteX - scrollX + 3, spriteY - cameraY + 9, 10, 0, 10, 5, 0, 9);
                break;
        }
    }

    private void drawGroupDishes(int layer) {
        if (unitQueues != null) {
            for (int q = 0; q < unitQueues.length; q++) {
                if (unitQueues[q] == null) {
                    continue;
                }
                if (unitQueues[q].size() >= 3 && ((PathWalker) unitQueues[q].elementAt(0)).attributes[8] == 4) {
                    PathWalker unit = (PathWalker) unitQueues[q].elementAt(0);
                    switch (unit.attributes[5]) {
                        case 6:
                            drawTableDishes(1, unit.attributes[8] + 2, unit.worldY);
                            break;
                        case 7:
                            drawTableDishes(0, unit.attributes[8] + 2, unit.worldY);
                            break;
                    }
                    if (unit.attributes[5] >= 10) {
                        drawTableDishes(0, unit.attributes[8] + 2, unit.worldY);
                    }
                } else {
                    for (int i = 0; i < unitQueues[q].size(); i++) {
                        PathWalker unit = (PathWalker) unitQueues[q].elementAt(i);
                        switch (unit.attributes[5]) {
                            case 6:
                                if (layer == 0 && unit.worldY < 80) {
                                    drawTableDishes(1, unit.attributes[8], unit.worldY);
                                } else if (layer == 1 && unit.worldY >= 80) {
                                    drawTableDishes(1, unit.attributes[8], unit.worldY);
                                }
                                break;
                            case 7:
                                if (layer == 0 && unit.worldY < 80) {
                                    drawTableDishes(0, unit.attributes[8], unit.worldY);
                                } else if (layer == 1 && unit.worldY >= 80) {
                                    drawTableDishes(0, unit.attributes[8], unit.worldY);
                                }
                                break;
                        }
                        if (unit.attributes[5] >= 10) {
                            drawTableDishes(0, unit.attributes[8], unit.worldY);
                        }
                    }
                }
            }
        }
    }

    private void drawSelectionCursor() {
        screenGraphics.setColor(0xdadf);
        switch (state[0]) {
            case 9:
                if (menuItem != 60 && menuItem != 61) {
                    screenGraphics.drawRect(64, 38 + (menuItem - 63) * 14, 48, 12);
                } else {
                    screenGraphics.drawRect(64, 52, 48, 12);
                }
                break;
            case 11:
            case 12:
                switch (cursorRow) {
                    case 2:
                    case 3:
                    case 4:
                        screenGraphics.drawRect(3, 101 + (cursorRow - 2) * 14, 48, 12);
                        break;
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                        screenGraphics.drawRect(57, 43 + (cursorRow - 10) * 14, 48, 12);
                        break;
                    case 15:
                    case 16:
                    case 17:
                        screenGraphics.drawRect(57, 85 + (cursorRow - 15) * 14, 48, 12);
                        break;
                    case 66:
                    case 67:
                        screenGraphics.drawRect(57, 113 + (cursorRow - 66) * 14, 48, 12);
                        break;
                }
                break;
            case 13:
            case 14:
            case 18:
                screenGraphics.drawRect(64, 38 + menuRow * 14, 48, 12);
                break;
            case 15:
            case 16:
            case 17:
            case 23:
            case 24:
            case 38:
            case 42:
                screenGraphics.drawRect(39, 38 + menuRow * 14, 97, 12);
                break;
            case 25:
                screenGraphics.drawRect(39, 94 + menuRow * 14, 97, 12);
                break;
            case 40:
                switch (tutorialStep) {
                    case 5:
                    case 20:
                        screenGraphics.drawRect(3, 101 + (cursorRow - 2) * 14, 48, 12);
                        break;
                    case 6:
                        screenGraphics.drawRect(57, 43 + (cursorRow - 10) * 14, 48, 12);
                        break;
                    case 12:
                    case 13:
                        screenGraphics.drawRect(64, 38 + menuRow * 14, 48, 12);
                        break;
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 22:
                        screenGraphics.drawRect(39, 38 + menuRow * 14, 97, 12);
                        break;
                    case 21:
                        screenGraphics.drawRect(57, 57 + (cursorRow - 10) * 14, 48, 12);
                        break;
                }
                break;
        }
    }

    void initGameData() {
        dishCatalog = new int[][]{{26, 20, 2, 1, 1, 47, 2, 0}, {15, 20, 2, 1, 1, 25, 2, 0}, {40, 0, 6, 2, 1, 75, 2, 0},
                {38, 30, 5, 1, 1, 71, 2, 0}, {30, 25, 4, 1, 1, 55, 2, 0}, {10, 20, 1, 1, 1, 15, 2, 0},
                {50, 0, 7, 3, 1, 95, 2, 0}, {50, 30, 6, 3, 0, 95, 1, 0}, {28, 20, 3, 1, 1, 51, 2, 0},
                {35, 25, 4, 1, 1, 65, 2, 0}, {37, 30, 5, 1, 1, 69, 2, 0}, {40, 30, 5, 2, 1, 75, 2, 0},
                {42, 30, 6, 3, 1, 79, 2, 0}, {46, 30, 6, 3, 1, 87, 2, 0}, {10, 20, 0, 0, 0, 15, 1, 0},
                {32, 15, 0, 0, 0, 59, 1, 0}, {46, 30, 6, 3, 0, 87, 1, 0}, {48, 30, 6, 3, 0, 91, 1, 0},
                {25, 15, 3, 2, 1, 45, 2, 0}, {14, 20, 0, 0, 0, 23, 1, 0}, {13, 15, 1, 0, 0, 21, 1, 0},
                {30, 25, 1, 0, 0, 55, 1, 0}, {35, 30, 1, 0, 0, 65, 1, 0}, {6, 15, 0, 0, 0, 7, 1, 0},
                {10, 10, 1, 0, 0, 15, 1, 0}};

        staffAttributes = new int[][]{{75, 30, 50, 75, 80, 50, 0, 2, 0, 0, 6, 50, 2},
        {70, 20, 80, 60, 80, 50, 0, 4, 0, 77, 5, 50, 4},
        {70, 80, 30, 50, 80, 50, 0, 3, 0, 77, 5, 50, 3},
        {75, 40, 60, 75, 80, 50, 0, 1, 0, 77, 6, 50, 1}
        };
        stats = new int[]{4000, 0, 0, 0, 0, 0, 0, 0};
        rivalStats = new int[]{3000, 0, 0, 0, 0, 0, 0, 15};

        advertOptions = new int[][]{{0, 5, 200, -1}, {0, 7, 500, -1}, {0, 10, 800, -1}};
        trainingCourses = new int[][]{{2, 1, 300}, {1, 1, 300}, {0, 1, 300}, {3, 1, 300}};

        innRooms = new int[][]{{113, 129, 0}, {0, 128, 0}, {145, 128, 0}, {0, 160, 0}, {145, 160, 0}, {0, 192, 0}, {145, 192, 0}};
        rivalRooms = new int[][]{{112, 65, 0}, {0, 64, 0}, {145, 64, 0}, {0, 32, 0}, {145, 32, 0}, {0, 0, 0}, {145, 0, 0}};
        dishTrend = new int[2];
        nextGroupIndex = 0;
        lastGroupIndex = 0;
        nextArrivalTime = 5 * ticksPerStep;
        prepareDayDishes();
        planDayGuests();
        skillThreshold = 73;
        hintFlags = new byte[4];
    }

    void prepareGameForLoad() {
        loadTextOffsets("/res/date/1.txb");

        dishCatalog = new int[25][8];
        staffAttributes = new int[4][13];
        stats = new int[8];
        rivalStats = new int[8];
        advertOptions = new int[3][4];
        trainingCourses = new int[4][3];
        eventStates = new int[77][3];
    }

    void startNewDay() {
        resetStaffForDay();

        stats[6] = stats[3] = stats[2] = 0;

        nextGroupIndex = 0;
        lastGroupIndex = 0;

        nextArrivalTime = 5 * ticksPerStep;

        for (int i = 0; i < usedCommentTopics.length; i++) {
            usedCommentTopics[i] = 0;
        }

        checkDayEvents();

        noticeActive = false;

        decisionDialogActive = false;

        tick();

        prepareDayDishes();

        state[0] = 5;

        menuSprite.playAnimation(0);

        menuSprite.setPosition(0, 144);

        steeringActive = false;

        steeredMember = -1;

        steerPhase = 0;

        advertRunning = false;

        for (int dc = 0; dc < advertOptions.length; dc++) {
            if (advertOptions[dc][3] > 0) {
                advertRunning = true;
            }
        }
    }

    int planDayGuests() {
        if (dayCount > 0) {
            guestCountTerms[1] = computeStaffRating();
            guestCountTerms[2] = computeMenuRating();
            guestCountTerms[3] = computeCleanlinessRating();
            guestCountTerms[4] = computeRecentGuestAverage();
            guestCountTerms[5] = computeAdvertBonus();
            guestCountTerms[0] = guestCountTerms[1] + guestCountTerms[2] + guestCountTerms[3] + guestCountTerms[4] + guestCountTerms[5] + staffPerformance;
            initCustomerGroups();
        } else {
            guestCountTerms[0] = 10;
            initCustomerGroups();
        }
        groupOrders = new int[guestGroups.length][];
        return guestCountTerms[0];
    }

    int computeStaffRating() {
        int bonus = 0;
        int dayCategory = 0;
        for (int i = 0; i < advertOptions.length; i++) {
            if (advertOptions[i][3] > 0) {
                dayCategory = i;
            }
        }
        for (int i = 0; i < entities.size(); i++) {
            PathWalker customer = (PathWalker) entities.elementAt(i);
            switch (customer.attributes[7]) {
                case 1:
                    customer.attributes[9] = ((customer.attributes[0] * 2) + (customer.attributes[3] * 5) + (customer.attributes[4] * 3)) / 10 - skillThreshold - dayCategory;
                    bonus += rateByDiff(customer.attributes[9]);
                    break;
                case 3:
                    customer.attributes[9] = ((customer.attributes[0] * 2) + (customer.attributes[1] * 5) + (customer.attributes[4] * 3)) / 10 - skillThreshold - dayCategory;
                    bonus += rateByDiff(customer.attributes[9]);
                    break;
                case 4:
                    customer.attributes[9] = ((customer.attributes[0] * 2) + (customer.attributes[2] * 5) + (customer.attributes[4] * 3)) / 10 - skillThreshold - dayCategory;
                    bonus += rateByDiff(customer.attributes[9]);
                    break;
            }
        }
        return bonus;
    }

    int computeMenuRating() {
        int bonus = 0;
        bonus = averageQuality() + countHighQuality() + countPoorValueDishes() + rateMenuVariety() + averagePriceLevel();
        if (bonus > 5) {
            bonus = 5;
        } else if (bonus < -10) {
            bonus = -10;
        }
        return bonus;
    }

    int computeRecentGuestAverage() {
        if (this.dayCount - 3 >= 0) {
            this.recentGuestCounts[2] = this.recentGuestCounts[1];
        }
        if (this.dayCount - 2 >= 0) {
            this.recentGuestCounts[1] = this.recentGuestCounts[0];
        }
        if (this.dayCount - 1 >= 0) {
            this.recentGuestCounts[0] = this.guestCountTerms[0];
        }
        int total = ((this.recentGuestCounts[0] * 25) + (this.recentGuestCounts[1] * 15) + (this.recentGuestCounts[2] * 10)) / 10;
        int capacity = total / 10;
        // 不足10的部分向上取整
        if (total % 10 > 0) {
            capacity++;
        }
        if (this.dayCount <= 1) {
            capacity = 8;
        } else if (capacity < 8) {
            capacity = 8;
        } else if (capacity > 16) {
            capacity = 16;
        }
        return capacity;
    }

    int computeCleanlinessRating() {
        int outcome = 0;
        int roll = SpriteRenderer.randomInt(100);
        int cleanliness = computeCleaningSkill() - (this.guestCountTerms[0] * 5);
        this.cleanliness[0] = cleanliness;
        if (cleanliness > 0) {
            if (cleanliness >= 10) {
                return 1;
            }
            if (cleanliness * 10 > roll) {
                return 1;
            }
        } else if (cleanliness < -10) {
            return -2;
        } else {
            if (cleanliness < 0 && cleanliness >= -10 && Math.abs(cleanliness) * 10 > roll) {
                return -1;
            }
        }
        return 0;
    }

    int computeAdvertBonus() {
        int amount = 0;
        for (int i = 0; i < this.advertOptions.length; i++) {
            if (this.advertOptions[i][3] <= 0) {
                continue;
            } else {
                switch (i) {
                    case 0:
                        amount = 2;
                        break;
                    case 1:
                        amount = (this.guestCountTerms[0] * 25) / 100;
                        if (amount > 4) {
                            amount = 4;
                            break;
                        } else {
                            break;
                        }
                    case 2:
                        amount = ((this.guestCountTerms[0] * 4) - 15) / 10;
                        if (amount <= 6) {
                            if (amount < 0) {
                                amount = 0;
                                break;
                            }
                        } else {
                            amount = 6;
                            break;
                        }
                        break;
                }
            }
        }
        return amount;
    }

    void updateAccounts() {
        collectOpenBills();
        this.stats[3] = (this.stats[2] - this.stats[1]) + (((this.innExpansion[0] * 11) + (this.innExpansion[1] * 5)) * this.stats[3] / 100);
        this.stats[4] = this.stats[4] + this.stats[2];
        this.stats[5] = this.stats[5] + this.stats[3];
        this.stats[0] = this.stats[0] + (((this.innExpansion[0] * 11) + (this.innExpansion[1] * 5)) * this.stats[3] / 100);
    }

    void updateRivalFinance() {
        int price = 0;
        int cost = 0;
        int bonus = 0;
        if (this.currentMonth < 3) {
            cost = 35 + this.currentMonth;
            price = 55 + (this.currentMonth * 2);
        } else {
            cost = 37;
            price = 59;
        }
        this.rivalStats[5] = 27 - this.recentGuestCounts[1];
        if (this.rivalStats[5] < 6) {
            this.rivalStats[5] = 6;
        }
        bonus = ((this.rivalStats[5] * 4) / 3) + 1;
        if (bonus < 9) {
            bonus = 9;
        }
        this.rivalStats[6] = this.rivalStats[6] + this.rivalStats[5];
        this.rivalStats[1] = bonus * price;
        this.rivalStats[3] = this.rivalStats[3] + this.rivalStats[1];
        if (bonus >= 25) {
            this.rivalStats[2] = this.rivalStats[1] - (bonus * cost);
        } else {
            this.rivalStats[2] = this.rivalStats[1] - (25 * cost);
        }
        this.rivalStats[4] = this.rivalStats[4] + this.rivalStats[2];
        this.rivalStats[0] = this.rivalStats[0] + (this.rivalStats[2] + (((this.rivalExpansion[0] * 11) + (this.rivalExpansion[2] * 5)) * this.rivalStats[2]) / 100);
        if (this.rivalStats[0] >= 6000 && !this.doneFlags[8]) {
            this.rivalStats[0] = this.rivalStats[0] - 2000;
            applyExpansion(2, 2);
            this.doneFlags[8] = true;
        } else if (this.doneFlags[8] && this.rivalStats[0] >= 4000) {
            if (SpriteRenderer.randomInt(10) < 6) {
                if (this.rivalExpansion[2] < 1) {
                    this.rivalStats[0] = this.rivalStats[0] - 1000;
                }
                applyExpansion(2, 1);
                return;
            }
            if (this.rivalExpansion[0] < 7) {
                this.rivalStats[0] = this.rivalStats[0] - 2000;
            }
            applyExpansion(2, 2);
        }
    }

    /**
     * 将 guestCountTerms[0] 随机拆分为最多9组，每组1~4个
     */
    void initCustomerGroups() {
        int remaining = this.guestCountTerms[0];
        int[] groupSizes = new int[9];
        int i = 0;
        while (i < groupSizes.length && remaining > 0) {
            // 随机生成组的大小
            groupSizes[i] = SpriteRenderer.randomInt((remaining / 2) + 1);
            if (groupSizes[i] == 0) {
                groupSizes[i] = 1;
            } else if (groupSizes[i] > 4) {
                groupSizes[i] = 4;
            }
            remaining -= groupSizes[i];
            i++;
        }
        for (i = 0; i < groupSizes.length; i++) {
            while (remaining > 0 && groupSizes[i] < 4) {
                groupSizes[i] = groupSizes[i] + 1;
                remaining--;
            }
        }
        int numGroups = 0;
        for (i = 0; i < groupSizes.length; i++) {
            if (groupSizes[i] > 0) {
                numGroups++;
            }
        }
        System.out.println(new StringBuffer().append("nGoup: ").append(numGroups).toString());
        this.guestGroups = new int[numGroups][][];
        unitQueues = new Vector[numGroups];
        for (i = 0; i < unitQueues.length; i++) {
            unitQueues[i] = new Vector();
        }
        for (i = 0; i < this.guestGroups.length; i++) {
            this.guestGroups[i] = new int[groupSizes[i]][13];
            for (int j = 0; j < this.guestGroups[i].length; j++) {
                this.guestGroups[i][j][0] = this.guestGroups[i].length + 1;
                this.guestGroups[i][j][1] = 60 * this.ticksPerStep;
                this.guestGroups[i][j][2] = SpriteRenderer.randomInt(5) + 1;
                this.guestGroups[i][j][3] = ((this.guestGroups[i].length * this.ticksPerStep) * 5) * 7 / 10;
                this.guestGroups[i][j][4] = i / 2;
                this.guestGroups[i][j][5] = 0;
                this.guestGroups[i][j][6] = 0;
                this.guestGroups[i][j][7] = i;
                this.guestGroups[i][j][8] = -1;
            }
        }
    }

    void initEventStates() {
        this.eventStates = new int[77][3];
        for (int i = 0; i < this.eventStates.length; i++) {
            if (i == 1 || i == 2 || i == 3 || i == 6 || i == 7 || i == 8 || i == 11 || i == 15 || i == 16) {
                this.eventStates[i][0] = 2;
            } else if (i == 12) {
                this.eventStates[i][0] = 3;
            } else if (i == 4) {
                this.eventStates[i][0] = 4;
            } else {
                this.eventStates[i][0] = 1;
            }
            int[] row = this.eventStates[i];
            this.eventStates[i][2] = 0;
            row[1] = 0;
        }
    }

    // 根据 timeOfDay 所处的时刻触发各类事件与对话
    void checkDayEvents() {
        if (this.doneFlags[4] && !this.doneFlags[5] && this.stats[0] >= 6000 && this.timeOfDay == (180 * this.ticksPerStep) - 1) {
            this.messageIndex = 0;
            this.messageLines = new String[3];
            this.messageLines[0] = "1掌柜：哈哈，现在终于可以扩建客栈啦，我们一定会建成七侠镇最大的客栈！";
            this.messageLines[1] = "2逍遥：营业结束后的“决策”菜单中增加“扩建”功能，还能在“查看”菜单中的“规模”选项看到我们现在的发展情况了！";
            this.messageLines[2] = "3如心：进入后按#键即可返回大堂，扩建之后每天都会增加相应的利润哟！";
            paginate(this.messageLines[0], 90, 66, 1);
            setState(10);
            this.followedMember = (byte) 3;
            saveStaffPositions();
            this.cameraFollowing = true;
            this.doneFlags[5] = true;
        }
        if (this.timeOfDay == 1 || (this.currentEvent == 1 && this.timeOfDay == (180 * this.ticksPerStep) - 1)) {
            if (this.eventStates[3][1] == 1 && this.timeOfDay == 1) {
                this.messageIndex = 0;
                this.messageLines = new String[2];
                this.messageLines[0] = "2逍遥：掌柜的，现在我们的客栈已经有一定的实力了，当资金达到6000时就可以扩建客栈啦，以后每天都能增加一定的利润！";
                this.messageLines[1] = "1掌柜：确实是个好办法，大家还要继续努力啊！";
                paginate(this.messageLines[0], 90, 66, 1);
                setState(10);
                this.followedMember = (byte) 3;
                saveStaffPositions();
                this.cameraFollowing = true;
                this.doneFlags[4] = true;
                this.eventStates[3][1] = 2;
            } else {
                this.hardMode = hasFinalPiece();
                startNextStoryEvent();
                if (this.state[0] == 10) {
                    placeStaffForStoryEvent();
                }
            }
        } else if (this.timeOfDay == (180 * this.ticksPerStep) - 5) {
            this.stats[7] = this.stats[7] + this.stats[6];
            this.messageIndex = 0;
            this.messageLines = new String[]{"0"};
            applyLevelUps();
        } else if (this.timeOfDay == (180 * this.ticksPerStep) - 4) {
            this.messageIndex = 0;
            if (unlockCookSkillDishes()) {
                this.messageLines = new String[]{"0"};
                String[] lines = this.messageLines;
                lines[0] = new StringBuffer().append(lines[0]).append("增加了新菜！").toString();
                if (this.messageLines[0] != null && this.messageLines[0].length() > 1) {
                    paginate(this.messageLines[0], 90, 66, 1);
                    setState(10);
                }
            }
        } else if (this.currentEvent > 3 && this.timeOfDay == 2 && this.dishTrend[1] <= this.dayCount) {
            this.dishCatalog[this.dishTrend[0]][3] = this.dishCatalog[this.dishTrend[0]][3] / 2;
            pickHotDish();
            this.messageIndex = 0;
            this.messageLines = new String[]{"0"};
            String[] lines = this.messageLines;
            lines[0] = new StringBuffer().append(lines[0]).append("现在流行").append(dishName(this.dishTrend[0]))
                    .append("，一定要好好赚一笔，哈哈！").toString();
            if (this.messageLines[0] != null && this.messageLines[0].length() > 1) {
                paginate(this.messageLines[0], 90, 66, 1);
                setState(10);
            }
        } else if (this.timeOfDay == (180 * this.ticksPerStep) - 3) {
            updateAccounts();
            resetDaily();
            if (this.doneFlags[2]) {
                updateRivalFinance();
                if (this.rivalStats[7] == this.dayCount) {
                    if (this.rivalStats[5] > this.stats[6]) {
                        this.rivalStats[7] = this.rivalStats[7] + 5;
                        this.messageIndex = 0;
                        this.messageLines = new String[]{"2"};
                        String[] lines = this.messageLines;
                        lines[0] = new StringBuffer().append(lines[0]).append("掌柜的，对面怡红楼的客人好像比我们多啊！").toString();
                        paginate(this.messageLines[0], 90, 66, 1);
                        setState(10);
                    } else {
                        this.rivalStats[7] = this.rivalStats[7] + 1;
                    }
                }
            }
        } else if (this.timeOfDay == (180 * this.ticksPerStep) - 2) {
            this.messageIndex = 0;
            if (this.steerPhase < 2) {
                this.staffPerformance = computeStaffPerformance();
            }
            if (this.staffPerformance != 0) {
                this.messageLines = new String[2];
            } else {
                this.messageLines = new String[1];
            }
            for (int i = 0; i < entities.size(); i++) {
                PathWalker sa = (PathWalker) entities.elementAt(i);
                if (sa.attributes[7] == 4) {
                    switch (sa.characterId) {
                        case 5:
                            this.messageLines[0] = "3如心：";
                            break;
                        case 6:
                            this.messageLines[0] = "5恭子：";
                            break;
                        case 7:
                            this.messageLines[0] = "4天魁：";
                            break;
                        case 8:
                            this.messageLines[0] = "2逍遥：";
                            break;
                    }
                }
                if (sa.hasSegments() == 1 && this.staffPerformance != 0) {
                    showSalesMessage(sa.characterId, sa.attributes[7], this.staffPerformance);
                    if (this.staffPerformance > 0) {
                        this.staffPerformance = 1;
                    } else {
                        this.staffPerformance = 0;
                    }
                }
            }
            String[] lines = this.messageLines;
            lines[0] = new StringBuffer().append(lines[0]).append("今天的经营额增加了")
                    .append(this.stats[2]).append("，利润").append(this.stats[3]).append("！").toString();
            if (listWastedDishes() != null) {
                String[] hotLines = this.messageLines;
                hotLines[0] = new StringBuffer().append(hotLines[0]).append("&真奇怪，今天的").append(listWastedDishes())
                        .append("没多少人点都浪费了！").toString();
            }
            paginate(this.messageLines[0], 90, 66, 1);
            setState(10);
        } else if (this.timeOfDay == 3 && this.dayCount > 0 && this.dayCount % 30 == 0) {
            this.messageIndex = 0;
            this.messageLines = new String[]{"1"};
            for (int i2 = 0; i2 < entities.size(); i2++) {
                PathWalker sa1 = (PathWalker) entities.elementAt(i2);
                if (sa1.attributes[11] < sa1.attributes[5]) {
                    if (sa1.attributes[4] > 0) {
                        sa1.attributes[4] = sa1.attributes[4] - 1;
                    }
                    String[] lines = this.messageLines;
                    lines[0] = new StringBuffer().append(lines[0]).append(getCharacterName(sa1.characterId))
                            .append("的忠诚度降低1！&").toString();
                    paginate(this.messageLines[0], 90, 66, 1);
                    setState(10);
                }
            }
        } else if (this.timeOfDay == 4 && this.doneFlags[8] && !this.doneFlags[9]) {
            this.doneFlags[9] = true;
            this.noticeActive = true;
            this.messageIndex = 0;
            this.messageLines = new String[1];
            this.messageLines[0] = "3如心：掌柜啊，怡红楼也开始扩建了，通过“查看”菜单中的“规模”选项可以看到！";
            paginate(this.messageLines[0], 90, 66, 1);
            setState(10);
        }
        if (this.timeOfDay < 150 * this.ticksPerStep && this.timeOfDay > 0 && this.timeOfDay % (30 * this.ticksPerStep) == 0 && !hasAnyGuests()) {
            this.noticeActive = true;
            this.messageIndex = 0;
            this.messageLines = new String[1];
            for (int i3 = 0; i3 < entities.size(); i3++) {
                PathWalker sa2 = (PathWalker) entities.elementAt(i3);
                if (sa2.attributes[7] == 1) {
                    switch (sa2.characterId) {
                        case 6:
                            this.messageLines[0] = "5恭子：";
                            break;
                        case 7:
                            this.messageLines[0] = "4天魁：";
                            break;
                        case 5:
                            this.messageLines[0] = "3如心：";
                            break;
                        case 8:
                            this.messageLines[0] = "2逍遥：";
                            break;
                    }
                }
            }
            this.messageLines[0] = new StringBuffer().append(this.messageLines[0]).append("怎么还没客人？").toString();
            paginate(this.messageLines[0], 90, 66, 1);
            setState(10);
        }
    }

    /**
     * 特殊action执行
     */
    void applyEventEffect() {
        switch (this.currentEvent) {
            case 1:
                this.doneFlags[0] = true;
                return;
            case 2:
                if (this.choicePointsFirst == 2) {
                    PathWalker sa = (PathWalker) entities.elementAt(0);
                    sa.attributes[4] = sa.attributes[4] + 2;
                } else if (this.choicePointsFirst == 0) {
                    PathWalker sa2 = (PathWalker) entities.elementAt(0);
                    sa2.attributes[4] = sa2.attributes[4] - 2;
                }
                clampStat(0, 4);
                if (this.choicePointsSecond == 2) {
                    PathWalker sa3 = (PathWalker) entities.elementAt(1);
                    sa3.attributes[4] = sa3.attributes[4] + 2;
                } else if (this.choicePointsSecond == 0) {
                    PathWalker sa4 = (PathWalker) entities.elementAt(1);
                    sa4.attributes[4] = sa4.attributes[4] - 2;
                }
                clampStat(1, 4);
                return;
            case 3:
                this.doneFlags[1] = true;
                return;
            case 4:
                this.stats[0] = this.stats[0] - 50;
                return;
            case 5:
                this.doneFlags[2] = true;
                if (this.rivalStats[7] < this.dayCount) {
                    this.rivalStats[7] = this.dayCount + 1;
                    return;
                }
                return;
            case 6:
                unlockEventDishes();
                return;
            case 7:
            case 8:
            default:
                return;
            case 9:
                this.staffAttributes[2][1] = this.staffAttributes[2][1] + 5;
                return;
        }
    }

    void clampStat(int index, int field) {
        if (((PathWalker) entities.elementAt(index)).attributes[field] < 0) {
            ((PathWalker) entities.elementAt(index)).attributes[field] = 0;
        } else if (((PathWalker) entities.elementAt(index)).attributes[field] > 100) {
            ((PathWalker) entities.elementAt(index)).attributes[field] = 100;
        }
    }

    String dishName(int type) {
        String eng = "";
        switch (type) {
            case 0:
                eng = "青菜";
                break;
            case 1:
                eng = "馒头";
                break;
            case 2:
                eng = "汾酒";
                break;
            case 3:
                eng = "回锅肉";
                break;
            case 4:
                eng = "溜肥肠";
                break;
            case 5:
                eng = "窝窝头";
                break;
            case 6:
                eng = "女儿红";
                break;
            case 7:
                eng = "东坡肉";
                break;
            case 8:
                eng = "麻婆豆腐";
                break;
            case 9:
                eng = "青椒肉丝";
                break;
            case 10:
                eng = "宫爆鸡丁";
                break;
            case 11:
                eng = "糖醋小排";
                break;
            case 12:
                eng = "红焖兔肉";
                break;
            case 13:
                eng = "西湖醋鱼";
                break;
            case 14:
                eng = "麻辣鱼鳞";
                break;
            case 15:
                eng = "冰糖肥肠";
                break;
            case 16:
                eng = "宫爆虾仁";
                break;
            case 17:
                eng = "北京烤鸭";
                break;
            case 18:
                eng = "豆干拌野菜";
                break;
            case 19:
                eng = "红烧胖大海";
                break;
            case 20:
                eng = "酥炸小黄瓜";
                break;
            case 21:
                eng = "炭烤母猪蹄";
                break;
            case 22:
                eng = "清蒸黄花鱼";
                break;
            case 23:
                eng = "酒酿萝卜皮";
                break;
            case 24:
                eng = "汤水蛋花汤";
                break;
        }
        return eng;
    }

    void pickHotDish() {
        this.dishTrend[0] = SpriteRenderer.randomInt(this.dishCatalog.length);
        while (this.dishCatalog[this.dishTrend[0]][4] == 0) {
            this.dishTrend[0] = SpriteRenderer.randomInt(this.dishCatalog.length);
        }
        this.dishCatalog[this.dishTrend[0]][3] = this.dishCatalog[this.dishTrend[0]][3] * 2;
        this.dishTrend[1] = this.dishTrend[1] + 10;
    }
	
	/** * 将若干成就标记为已解锁（设为1） */
	void unlockEventDishes() {
		dishCatalog[14][4] = 1;
		dishCatalog[15][4] = 1;
		for (int i = 0; i < 6; ++i) {
			dishCatalog[19 + i][4] = 1;
		}
	}
	
	/** 检查是否满足触发成就的条件并进行成就的解锁设置*/
	boolean unlockCookSkillDishes() {
		for (int k = 0; k < entities.size(); ++k) {//遍历实体
			PathWalker ety = (PathWalker) entities.elementAt(k);
			switch (ety.attributes[7]) {
			case 3 :{
					if (dishCatalog != null) {
						if (ety.attributes[1] >= 80 + 2*5 + 5 && dishCatalog[7][4] == 0) {
							dishCatalog[7][4] = 1;
							return true;
						}
						if (ety.attributes[1] >= 80 + 2 * 5 && dishCatalog[17][4] == 0) {
							dishCatalog[17][4] = 1;
							return true;
						}
						if (ety.attributes[1] >= 80 + 5 && dishCatalog[16][4] == 0) {
							dishCatalog[16][4] = 1;
							return true;
						}
					}
				}
				break;
			default :
				break;
			}
		}
		return false;
	}

	boolean hasFinalPiece()	//这个函数的功能是判断是否存在满足特定条件的实体
	{
		int k;
		PathWalker ety;
		for (k = 0; k < entities.size(); ++k) {
			ety = (PathWalker) entities.elementAt(k);
			if (ety.characterId == 7 && ety.attributes[7] == 3)
				return true;
		}
		return false;
	}
	/** 
	 * 这个函数的功能是根据当前的游戏进程更新角色的位置和轨迹
	 */
	void placeStaffForStoryEvent() {
		PathWalker[] li = new PathWalker[4];
		for (int k = 0; k < entities.size(); ++k) {
			li[k] = (PathWalker) entities.elementAt(k);
			li[k].sceneReturnX = li[k].worldX;
			li[k].sceneReturnY = li[k].worldY;
			li[k].sceneReturnAnimation = li[k].animationIndex;
		}
		cameraFollowing = true;

		switch (currentEvent) {
			case 0 :
				li[0].setPosition(li[0].routePoints[2 * 3][0], li[0].routePoints[2 * 3][1]);
				li[0].playAnimation(12 + 2);
				li[2].setPosition(li[2].routePoints[2 * 3 + 2][0], li[2].routePoints[2 * 3 + 2][1]);
				li[2].playAnimation(12 + 1);
				
				li[1].setPosition(li[1].routePoints[2 * 3 + 1][0], li[1].routePoints[2 * 3 + 1][1]);
				li[1].playAnimation(12 + 2);
				li[3].setPosition(li[3].routePoints[2 * 3 + 3][0], li[3].routePoints[2 * 3 + 3][1]);
				li[3].playAnimation(12 + 1);
				followedMember = 2;
				break;
			case 1 :
				li[0].playAnimation(12);
				followedMember = 0;
				break;
			case 2 :
				li[0].setPosition(li[0].routePoints[2 * 3 + 2][0], li[0].routePoints[2 * 3 + 2][1]);
				li[0].playAnimation(12 + 1);
				li[1].setPosition(li[1].routePoints[2 * 3][0], li[1].routePoints[2 * 3][1]);
				li[1].playAnimation(12 + 2);

				li[3].setPosition(li[3].routePoints[0][0] + 16, li[3].routePoints[0][1] + 16);
				li[3].playAnimation(12);
				followedMember = 1;
				break;
			case 3 :
				followedMember = 1;
				break;
			case 4 :
			
				if (eventStates[4][0] == 0) {
					li[0].setPosition(li[0].routePoints[0][0] + 16, li[0].routePoints[0][1] + 16);
					li[0].playAnimation(12);
					li[2].setPosition(li[2].routePoints[0][0], li[2].routePoints[0][1] + 16);
					li[2].playAnimation(12);
					
					li[3].setPosition(li[3].routePoints[0][0] + 16 * 3, li[3].routePoints[0][1] + 16);
					li[3].playAnimation(12);
					followedMember = 0;

				} else if (eventStates[4][0] == 1) {
					li[0].setPosition(li[0].routePoints[0][0] + 16 * 3, li[0].routePoints[0][1] + 16);
					li[0].playAnimation(12);
					li[2].setPosition(li[2].routePoints[0][0] + 16, li[2].routePoints[0][1] + 16);
					li[2].playAnimation(12);
					
					li[1].setPosition(li[1].routePoints[0][0] + 16 * 2, li[1].routePoints[0][1] + 16);
					li[1].playAnimation(12);
					li[3].setPosition(li[3].routePoints[0][0], li[3].routePoints[0][1] + 16);
					li[3].playAnimation(12);
					followedMember = 1;

				} else if (eventStates[4][0] == 2) {
					followedMember = 3;

				} else if (eventStates[4][0] == 3) {
					followedMember = 0;
				}
				break;
			case 5 :
				li[3].setPosition(li[3].routePoints[0][0], li[3].routePoints[0][1] + 16);
				li[3].playAnimation(12);
				followedMember = 3;
				break;
			case 6 :
				if (eventStates[6][0] == 0) {
					li[0].setPosition(li[0].routePoints[2 * 3][0], li[0].routePoints[2 * 3][1]);
					li[0].playAnimation(12 + 2);
					li[1].setPosition(li[1].routePoints[2 * 3 + 1][0], li[1].routePoints[2 * 3 + 1][1]);
					li[1].playAnimation(12 + 2);

					li[3].setPosition(li[3].routePoints[2 * 3 + 3][0], li[3].routePoints[2 * 3 + 3][1]);
					li[3].playAnimation(12 + 1);
					li[2].setPosition(li[2].routePoints[2 * 3 + 2][0], li[2].routePoints[2 * 3 + 2][1]);
					li[2].playAnimation(12 + 1);
					followedMember = 2;

				} else if (eventStates[6][0] == 1) {
					li[2].setPosition(li[2].routePoints[2 * 3 + 2][0], li[2].routePoints[2 * 3 + 2][1]);
					li[2].playAnimation(12);
					followedMember = 2;
				}
				break;
			case 7 :
				if (eventStates[7][0] == 0) {
					followedMember = 1;
					
				} else if (eventStates[7][0] == 1) {
					activeEntity = new PathWalker(10, 10);
					activeEntity.setPosition(activeEntity.routePoints[0][0] + 16, activeEntity.routePoints[0][1] + 16);
					activeEntity.playAnimation(13 + 3 * 4);
					
					li[0].setPosition(li[0].routePoints[0][0], li[0].routePoints[0][1] + 16);
					li[0].playAnimation(12 + 2);
					li[1].setPosition(li[1].routePoints[0][0] + 16 * 2, li[1].routePoints[0][1] + 16);
					li[1].playAnimation(12 + 1);
					
					li[3].setPosition(li[3].routePoints[0][0] + 16, li[3].routePoints[0][1] + 32);
					li[3].playAnimation(12 + 3);
					li[2].setPosition(li[2].routePoints[0][0] + 16 * 3, li[2].routePoints[0][1] + 16);
					li[2].playAnimation(12 + 1);
					followedMember = 2;
				}
				
				break;
			case 8 :
				if (eventStates[8][0] == 0) {
					li[3].setPosition(li[3].routePoints[2 * 3 + 3][0], li[3].routePoints[2 * 3 + 3][1]);
					li[3].playAnimation(12);
					followedMember = 3;

				} else if (eventStates[8][0] == 1) {
					activeEntity = new PathWalker(10, 10);
					activeEntity.setPosition(activeEntity.routePoints[0][0] + 16, activeEntity.routePoints[0][1] + 16);
					activeEntity.playAnimation(13 + 1 + 3 * 4);
					
					li[3].setPosition(li[3].routePoints[0][0] + 16, li[3].routePoints[0][1] + 32);
					li[3].playAnimation(12 + 3);
					
					followedMember = 3;
				}
				break;
			case 9 :
				activeEntity = new PathWalker(10, 10);
				activeEntity.setPosition(activeEntity.routePoints[2 * 3 + 2][0] - 16, activeEntity.routePoints[2 * 3 + 2][1]);
				activeEntity.playAnimation(13 + 2 + 3 * 4);
				
				li[3].setPosition(li[3].routePoints[2 * 3][0], li[3].routePoints[2 * 3][1]);
				li[3].playAnimation(12 + 2);
				followedMember = 3;
				break;
			case 10 :
				activeEntity = new PathWalker(10, 10);
				activeEntity.setPosition(activeEntity.routePoints[2 * 3][0], activeEntity.routePoints[2 * 3][1]);
				activeEntity.playAnimation(13 + 1 + 3 * 4);
				
				li[1].setPosition(li[1].routePoints[2 * 3 + 3][0], li[1].routePoints[2 * 3 + 3][1]);
				li[1].playAnimation(12 + 1);
				li[0].setPosition(li[0].routePoints[2 * 3 + 1][0], li[0].routePoints[2 * 3 + 1][1]);
				li[0].playAnimation(12 + 3);
				followedMember = 1;
				
				break;

			case 11 :
				if (eventStates[11][0] == 0) {
					li[0].setPosition(li[0].routePoints[0][0] + 16 * 3, li[0].routePoints[0][1] + 16);
					li[0].playAnimation(12 + 1);
					li[1].setPosition(li[1].routePoints[0][0] + 16 * 4, li[1].routePoints[0][1] + 16);
					li[1].playAnimation(12 + 1);
					
					li[2].setPosition(li[2].routePoints[0][0] + 16, li[2].routePoints[0][1] + 32);
					li[2].playAnimation(12 + 3);
					li[3].setPosition(li[3].routePoints[0][0] + 16 * 2, li[3].routePoints[0][1] + 16);
					li[3].playAnimation(12);
					followedMember = 3;

				} else if (eventStates[11][0] == 1) {
					li[0].setPosition(li[0].routePoints[2 * 3][0], li[0].routePoints[2 * 3][1]);
					li[0].playAnimation(12);
					followedMember = 0;
				}
				break;

			case 12 :
				if (eventStates[12][0] == 0) {
					li[3].setPosition(li[3].routePoints[2 * 3][0], li[3].routePoints[2 * 3][1]);
					li[3].playAnimation(12 + 2);
					li[2].setPosition(li[2].routePoints[2 * 3 + 2][0], li[2].routePoints[2 * 3 + 2][1]);
					li[2].playAnimation(12 + 1);
					followedMember = 2;
				} else if (eventStates[12][0] == 1) {
					li[3].setPosition(li[3].routePoints[2 * 3 + 3 / 2][0], li[3].routePoints[2 * 3 + 3 / 2][1]);
					li[3].playAnimation(12 + 3);
					li[2].setPosition(li[2].routePoints[2 * 3][0], li[2].routePoints[2 * 3][1]);
					li[2].playAnimation(12 + 0);
					followedMember = 2;
					
				} else if (eventStates[12][0] == 2) {
					li[2].setPosition(li[2].routePoints[2 * 3 + 2][0], li[2].routePoints[2 * 3 + 2][1]);
					li[2].playAnimation(12);
					followedMember = 2;
				}
				break;

			case 13 :
				followedMember = 3;
				break;

			case 14 :
				li[0].setPosition(li[0].routePoints[2 * 3 + 3 / 2][0], li[0].routePoints[2 * 3 + 3 / 2][1]);
				li[0].playAnimation(12 + 3);
				li[2].setPosition(li[2].routePoints[2 * 3][0], li[2].routePoints[2 * 3][1]);
				li[2].playAnimation(12);
				followedMember = 2;
				break;

			case 15 :
				if (eventStates[15][0] == 0) {
					li[3].setPosition(li[3].routePoints[2 * 3 + 3 / 2][0], li[3].routePoints[2 * 3 + 3 / 2][1]);
					li[3].playAnimation(12);
					followedMember = 3;
				} else if (eventStates[15][0] == 1) {
					li[0].setPosition(li[0].routePoints[2 * 3][0], li[0].routePoints[2 * 3][1]);
					li[0].playAnimation(12);
					li[3].setPosition(li[3].routePoints[2 * 3 + 3 / 2][0], li[3].routePoints[2 * 3 + 3 / 2][1]);
					li[3].playAnimation(12);
					followedMember = 3;
				}

				break;

			case 16 :
				if (eventStates[16][0] == 0) {
					activeEntity = new PathWalker(10, 10);
					activeEntity.setPosition(activeEntity.routePoints[0][0] + 16 * 3, activeEntity.routePoints[0][1] + 16);
					activeEntity.playAnimation(13 + 1 + 3 * 4);

					li[0].setPosition(li[0].routePoints[2 * 3 + 3 / 2][0], li[0].routePoints[2 * 3 + 3 / 2][1]);
					li[0].playAnimation(12 + 2);
					li[1].setPosition(li[1].routePoints[2 * 3 + 1 + 3 / 2][0], li[1].routePoints[2 * 3 + 1 + 3 / 2][1]);
					li[1].playAnimation(12 + 1);
					li[3].setPosition(li[3].routePoints[2 * 3][0], li[3].routePoints[2 * 3][1]);
					li[3].playAnimation(12 + 2);

					followedMember = 3;

				} else if (eventStates[16][0] == 1) {
					li[1].playAnimation(12);
					followedMember = 1;
				}

				break;

			case 17 :
				followedMember = 2;
				break;

			case 18 :
			case 19 :
				li[0].setPosition(li[0].routePoints[2 * 3][0], li[0].routePoints[2 * 3][1]);
				li[0].playAnimation(12 + 2);
				li[1].setPosition(li[1].routePoints[2 * 3 + 1][0], li[1].routePoints[2 * 3 + 1][1]);
				li[1].playAnimation(12 + 2);
				
				li[2].setPosition(li[2].routePoints[2 * 3 + 2][0], li[2].routePoints[2 * 3 + 2][1]);
				li[2].playAnimation(12 + 1);
				li[3].setPosition(li[3].routePoints[2 * 3 + 3][0], li[3].routePoints[2 * 3 + 3][1]);
				li[3].playAnimation(12 + 1);
				followedMember = 2;
				break;

			case 20 :
				li[3].setPosition(li[3].routePoints[0][0] + 16, li[3].routePoints[0][1] + 16 * 2);
				li[3].playAnimation(12);
				followedMember = 3;
				break;
			default :
				followedMember = 3;
				break;
		} // end switch
	}//end layout pieces

	/** * 选择新阶段 */
	void startNextStoryEvent() {
		int k;
		if (dayCount >= 7 && specialEventsShown[0][0] == 0 && eventStates[currentEvent][0] == 0) {
			specialEventsShown[0][0] = 1;
			loadTextRange(100, 0);
			messageIndex = 0;
			/** * Prepare string: paginates the texts. */
			paginate(messageLines[messageIndex], 90, 2 * 66 / 2, 1);
			setState(10);
		} else if (dayCount >= 18 && specialEventsShown[1][0] == 0 && eventStates[currentEvent][0] == 0) {
			specialEventsShown[1][0] = 1;
			loadTextRange(101, 0);
			messageIndex = 0;
			/** * Prepare string: paginates the texts. */
			paginate(messageLines[messageIndex], 90, 2 * 66 / 2, 1);
			setState(10);
		} else if (dayCount >= 12 && specialEventsShown[2][0] == 0 && eventStates[currentEvent][0] == 0) {
			specialEventsShown[2][0] = 1;
			loadTextRange(102, 0);
			messageIndex = 0;
			/** * Prepare string: paginates the texts. */
			paginate(messageLines[messageIndex], 90, 2 * 66 / 2, 1);
			setState(10);
		} else if (dayCount > 20 && recentGuestCounts[1] < 10 && specialEventsShown[3][0] == 0 && eventStates[currentEvent][0] == 0) {
			specialEventsShown[3][0] = 1;
			loadTextRange(103, 0);
			messageIndex = 0;
			/** * Prepare string: paginates the texts. */
			paginate(messageLines[messageIndex], 90, 2 * 66 / 2, 1);
			setState(10);
		} else if (dayCount > 20 && staffPerformance < 30 * 2 * 2 && recentGuestCounts[1] >= 12 && specialEventsShown[4][0] == 0 && eventStates[currentEvent][0] == 0) {
			specialEventsShown[4][0] = 1;
			loadTextRange(104, 0);
			messageIndex = 0;
			/** * Prepare string: paginates the texts. */
			paginate(messageLines[messageIndex], 90, 2 * 66 / 2, 1);
			setState(10);
		} else if (currentEvent > 5 && eventsExhausted == false) {
			if (eventStates[currentEvent][1] == 1) {
				// count
				choice = 0;
				for (k = 0; k < eventStates.length; ++k) {
					if (eventStates[k][1] == 0)
						choice++;
				}
				int[] lv = new int[choice];
				choice = 0;
				for (k = 0; k < eventStates.length; ++k) {
					if (eventStates[k][1] == 0) {
						lv[choice] = k;
						choice++;
					}
				}
				// select new random
				choice = SpriteRenderer.randomInt(lv.length);
				
				if (eventStates[8][1] == 0) {
					while (lv[choice] == 10)
						choice = SpriteRenderer.randomInt(lv.length);
				}
				if (eventStates[8][1] == 0 || eventStates[10][1] == 0) {
					while (lv[choice] == 16)
						choice = SpriteRenderer.randomInt(lv.length);
				}
				if (eventStates[18][1] == 0) {
					while (lv[choice] == 19)
						choice = SpriteRenderer.randomInt(lv.length);
				}
				if (eventStates[18][1] == 0 || eventStates[19][1] == 0) {
					while (lv[choice] == 20)
						choice = SpriteRenderer.randomInt(lv.length);
				}
				if (hardMode == false && lv.length > 1) {
					if (lv[choice] == 9)
						while (lv[choice] == 9)
							choice = SpriteRenderer.randomInt(lv.length);
				} 
				currentEvent = lv[choice];
				choice = lv.length;
			}
			
			System.out.println("random m_gut : " + currentEvent + ", " + choice + ", " + dayCount + ", " + eventStates[currentEvent][0] + ", " + eventStates[currentEvent][1]);
			
			if (hardMode || currentEvent != 9) {
				if (eventStates[currentEvent][0] > 0) {
					if (musicOn)
						playTrack(2, -1);
					if (choice == 1) {
						eventsExhausted = true;
						choice = 0;
					}
			

					loadTextRange(currentEvent, --eventStates[currentEvent][0]);
					
					messageIndex = 0;
					/** * Prepare string: paginates the texts. */
					paginate(messageLines[messageIndex], 90, 2 * 66 / 2, 1);
			
					if (eventStates[currentEvent][0] == 0) {
						eventStates[currentEvent][1] = 1;
						
						applyEventEffect();						
					}
					
					setState(10);
				}
			}
		} else if (currentEvent <= 5) {
			if (timeOfDay == 1 && (
					dayCount == 1 || 
					dayCount == 2 ||
					dayCount == 4 || 
					(eventStates[3][1] == 2 && currentEvent == 3) ||
					(eventStates[4][1] == 1 && currentEvent == 4) ||
					(eventStates[5][1] == 1 && currentEvent == 5)
					)) {
				currentEvent += 1;
				if (currentEvent == 3) {
					pickHotDish();
					
					dishTrend[1] -= 16 / 2;
				}
			}	
			System.out.println("random m_gut : " + currentEvent + ", " + dayCount + ", " + eventStates[currentEvent][0]);
			if (eventStates[currentEvent][0] > 0) {
				if (musicOn)
					playTrack(2, -1);

				loadTextRange(currentEvent, --eventStates[currentEvent][0]);
				
				messageIndex = 0;
				/** * Prepare string: paginates the texts. */
				paginate(messageLines[messageIndex], 90, 2 * 66 / 2, 1);
		
				if (eventStates[currentEvent][0] == 0) {
					eventStates[currentEvent][1] = 1;
					if (currentEvent != 2)
						applyEventEffect();
				}
					
				if (eventStates[4][0] == 3) {
					if (doneFlags[6] == false) {
						doneFlags[6] = true;
					}
				}
				
				setState(10);
			}
		}
	}

	/**游戏结束检查 */
	void checkGameOver() {
		
		if (state[0] == 5) {
			if (stats[0] <= 0) {
				gameLost = true;
				setState(26);
			}
		}
	}

private void loadTextRange(int index, int variant) {
        String path = "/res/date/1.txt";
        
        loadTextOffsets("/res/date/1.txb");
        int start = 0, end = 0;
        switch (index) {
            case 0: start = 0; end = 10; break;
            case 1: if (variant == 1) {start = 15; end = 18; } else if(variant == 0) {start = 20; end = 21;} break;
            case 2: if (variant == 1) {start = 33; end = 34; } else if(variant == 0) {start = 36; end = 67;} break;
            case 3: if (variant == 1) {start = 69; end = 73; } else if(variant == 0) {start = 76; end = 77;} break;
            case 4: 
                if (variant == 3) {start = 79; end = 79; }
                else if(variant == 2) {start = 81; end = 82;}
                else if(variant == 1) {start = 84; end = 102;}
                else if(variant == 0) {start = 104; end = 108;}
                break;
            case 5:
                if(variant == 0) {start = 110; end = 114;}
                break;
            case 6:
                if (variant == 1) {start = 116; end = 121; }
                else if(variant == 0) {start = 123; end = 137;}
                break;
            case 7: 
                if (variant == 1) {start = 138; end = 186; }
                else if(variant == 0) {start = 280; end = 281;}
                break;
            case 8: if (variant == 1) {start = 188; end = 197; } else if(variant == 0) {start = 199; end = 209;} break;
            case 9:
                if(variant == 0) {start = 211; end = 223;}
                break;
            case 10:
                if(variant == 0) {start = 226; end = 248;}
                break;
            case 11: if (variant == 1) {start = 256; end = 256; } else if(variant == 0) {start = 258; end = 278;} break;
            case 12: if (variant == 2) {start = 283; end = 285; } else if(variant == 1) {start = 287; end = 293;} else if(variant == 0) {start = 295; end = 317;} break;
            case 13: if (variant == 0) {start = 319; end = 319; } break;
            case 14: if (variant == 0) {start = 321; end = 325; } break;
            case 15: if (variant == 1) {start = 327; end = 328; } else if(variant == 0) {start = 330; end = 330;} break;
            case 16: if (variant == 1) {start = 332; end = 335; } else if(variant == 0) {start = 337; end = 347;} break;
            case 17: if (variant == 0) {start = 349; end = 349; } break;
            case 18: if (variant == 0) {start = 351; end = 354; } break;
            case 19:
               if(variant == 0) {start = 356; end = 376;}
               break;
            case 20:
                if (variant == 0) {start = 378; end = 380; }
                break;
            case 21:
                if (variant == 0) {start = 407; end = 411; }
                break;
            case 22:
               if (variant == 0) {start = 413; end = 417; }
                break;
            case 23:
                if (variant == 0) {start = 419; end = 419; }
                break;
            case 24:
               if (variant == 0) {start = 421; end = 429; }
               break;
            case 25:
                if (variant == 0) {start = 431; end = 433; }
                break;
            case 26:
                if (variant == 0) {start = 435; end = 436; }
                break;
            case 27:
                if (variant == 0) {start = 438; end = 441; }
                break;
            case 28:
                if (variant == 0) {start = 443; end = 449; }
                break;  
            case 29:
               if (variant == 0) {start = 451; end = 455; }
               break;
            case 30:
                if (variant == 0) {start = 457; end = 460; }
                break;
            case 31:
                if (variant == 0) {start = 462; end = 466; }
                break;
            case 32:
                if (variant == 0) {start = 468; end = 472; }
                break;
            case 33:
                if (variant == 0) {start = 474; end = 475; }
                break;
            case 34:
                if (variant == 0) {start = 477; end = 481; }
                break;
            case 35:
                if (variant == 0) {start = 483; end = 488; }
                break;
            case 36:
                if (variant == 0) {start = 490; end = 492; }
                break;
            case 37:
                if (variant == 0) {start = 494; end = 497; }
                break;
            case 38:
                if (variant == 0) {start = 499; end = 501; }
                break;
            case 39:
               if (variant == 0) {start = 503; end = 507; }
               break;
            case 40:
                if (variant == 0) {start = 509; end = 510; }
                break;
            case 41:
                if (variant == 0) {start = 512; end = 515; }
                break;
            case 42:
                if (variant == 0) {start = 517; end = 520; }
                break;
            case 43:
                if (variant == 0) {start = 522; end = 527; }
                break;
            case 44:
                if (variant == 0) {start = 529; end = 530; }
                break;
            case 45:
                if (variant == 0) {start = 532; end = 533; }
                break;
            case 46:
               if (variant == 0) {start = 535; end = 536; }
               break;
            case 47:
                if (variant == 0) {start = 538; end = 540; }
                break;
            case 48:
                if (variant == 0) {start = 542; end = 543; }
                break;
            case 49:
                if (variant == 0) {start = 545; end = 547; }
                break;
            case 50:
                if (variant == 0) {start = 549; end = 551; }
                break;
            case 51:
               if (variant == 0) {start = 553; end = 554; }
               break;
            case 52:
                if (variant == 0) {start = 556; end = 559; }
                break;
            case 53:
                if (variant == 0) {start = 561; end = 567; }
                break;
            case 54:
                if (variant == 0) {start = 569; end = 574; }
                break;
            case 55:
                if (variant == 0) {start = 576; end = 577; }
                break;
            case 56:
                if (variant == 0) {start = 579; end = 589; }
                break;
            case 57:
                if (variant == 0) {start = 591; end = 596; }
                break;
            case 58:
               if (variant == 0) {start = 598; end = 605; }
               break;
            case 59:
                if (variant == 0) {start = 607; end = 609; }
                break;
            case 60:
                if (variant == 0) {start = 611; end = 619; }
                break;
            case 61:
                if (variant == 0) {start = 621; end = 630; }
                break;
            case 62:
                if (variant == 0) {start = 632; end = 633; }
                break;
            case 63:
                if (variant == 0) {start = 635; end = 638; }
                break;
            case 64:
                if (variant == 0) {start = 640; end = 645; }
                break;
            case 65:
               if (variant == 0) {start = 647; end = 650; }
               break;
            case 66:
                if (variant == 0) {start = 652; end = 661; }
                break;
            case 67:
                if (variant == 0) {start = 663; end = 665; }
                break;
            case 68:
                if (variant == 0) {start = 23; end = 31; }
                break;
            case 69:
            	if (variant == 0) {start = 667; end = 674; }
                break;
            case 70:
                if (variant == 0) {start = 676; end = 678; }
                break;
            case 71:
                if (variant == 0) {start = 680; end = 684; }
                break;
            case 72:
                if (variant == 0) {start = 686; end = 691; }
                break;
            case 73:
               if (variant == 0) {start = 693; end = 694; }
               break;
            case 74:
                if (variant == 0) {start = 696; end = 697; }
                break;
            case 75:
                if (variant == 0) {start = 699; end = 700; }
                break;
            case 76:
                if (variant == 0) {start = 12; end = 13; }
                break;
            case 91:
                switch (variant) {
                    case 0: start = 388; end = 389; break;
                    case 1: start = 385; end = 387; break;
                    case 2: start = 383; end = 384; break;
                    case 3: start = 382; end = 382; break;
					default:
						break;
                }
                break;
            case 100:
                start = 702; end = 711;
                break;
            case 101:
                start = 713; end = 716;
                break;
            case 102:
                start = 718; end = 726;
                break;
            case 103:
                start = 728; end = 733;
                break;
            case 104:
                start = 735; end = 744;
                break;
        }
        messageLines = loadTextLines(path, start, end);
    }

private void drawStatePanel(byte index) {
        final int baseX = 88;
        final int baseY = 35;
        final int gap = 12;
        final int offsetY = 4;

        switch (index) {
            case 0:
                SpriteRenderer.drawRegion(baseX - gap, baseY + offsetY, 120, 13, 23, 11, 0, 11);
                break;
            case 1:
                SpriteRenderer.drawRegion(baseX - gap, baseY + offsetY, 120, 26, 23, 11, 0, 11);
                break;
            case 2:
                SpriteRenderer.drawRegion(baseX - gap, baseY + offsetY, 120, 39, 23, 11, 0, 11);
                break;
            case 3:
                SpriteRenderer.drawRegion(baseX - (gap * 3 / 2), baseY + offsetY, 0, 91, 35, 11, 0, 11);
                break;
            case 4:
                SpriteRenderer.drawRegion(baseX - (gap * 3 / 2), baseY + offsetY, 36, 91, 35, 11, 0, 11);
                break;
            case 5:
                SpriteRenderer.drawRegion(baseX - (gap * 3 / 2), baseY + offsetY, 72, 91, 35, 11, 0, 11);
                break;
            case 6:
                SpriteRenderer.drawRegion(baseX - (gap * 3 / 2), baseY + offsetY, 107, 91, 36, 11, 0, 11);
                break;
            case 7:
                SpriteRenderer.drawRegion(baseX - (gap * 3 / 2), baseY + offsetY, 108, 0, 35, 11, 0, 11);
                break;
            case 8:
                SpriteRenderer.drawRegion(baseX - (gap * 2), baseY + offsetY, 0, 52, 47, 11, 0, 11);
                break;
            case 9:
                SpriteRenderer.drawRegion(baseX - (gap * 2), baseY + offsetY, 48, 52, 47, 11, 0, 11);
                break;
            case 10:
                SpriteRenderer.drawRegion(baseX - (gap * 2), baseY + offsetY, 96, 52, 47, 11, 0, 11);
                break;
            case 11:
                SpriteRenderer.drawRegion(baseX - (gap * 2), baseY + offsetY, 0, 65, 47, 11, 0, 11);
                break;
            case 12:
                SpriteRenderer.drawRegion(baseX - (gap * 2), baseY + offsetY, 60, 0, 47, 11, 0, 11);
                break;
            case 13:
                SpriteRenderer.drawRegion(baseX - (gap * 2), baseY + offsetY, 48, 65, 47, 11, 0, 11);
                break;
            case 14:
                SpriteRenderer.drawRegion(baseX - (gap * 2), baseY + offsetY, 96, 65, 48, 11, 0, 11);
                break;
            case 15:
                SpriteRenderer.drawRegion(baseX - (gap * 2), baseY + offsetY, 0, 78, 47, 11, 0, 11);
                break;
            case 16:
                SpriteRenderer.drawRegion(baseX - (gap * 2), baseY + offsetY, 48, 78, 47, 11, 0, 11);
                break;
            case 17:
                SpriteRenderer.drawRegion(baseX - (gap * 2), baseY + offsetY, 96, 78, 47, 11, 0, 11);
                break;
            case 18:
                SpriteRenderer.drawRegion(baseX - (gap * 5 / 2), baseY + offsetY, 0, 0, 59, 11, 0, 11);
                break;
            case 19:
                SpriteRenderer.drawRegion(baseX - (gap * 5 / 2), baseY + offsetY, 0, 13, 59, 11, 0, 11);
                break;
            case 20:
                SpriteRenderer.drawRegion(baseX - (gap * 5 / 2), baseY + offsetY, 60, 13, 59, 11, 0, 11);
                break;
            case 21:
                SpriteRenderer.drawRegion(baseX - (gap * 5 / 2), baseY + offsetY, 0, 26, 59, 11, 0, 11);
                break;
            case 22:
                SpriteRenderer.drawRegion(baseX - (gap * 5 / 2), baseY + offsetY, 60, 26, 59, 11, 0, 11);
                break;
            case 23:
                SpriteRenderer.drawRegion(baseX - (gap * 5 / 2), baseY + offsetY, 0, 39, 59, 11, 0, 11);
                break;
            case 24:
                SpriteRenderer.drawRegion(baseX - (gap * 5 / 2), baseY + offsetY, 60, 39, 59, 11, 0, 11);
                break;
        }

        drawNumber(dishCatalog[index][0], baseX + 40, baseY + 19, -1);

        if (state[0] == 19) {
            drawNumber(dishCatalog[index][5], baseX + 40, baseY + 33, -1);
            drawNumber(dishData[selectedIndex][7], baseX + 40, baseY + 47, -1);
        } else if (state[0] == 23 || state[4] == 23 || state[0] == 40) {
            drawNumber(dishCatalog[index][7], baseX + 40, baseY + 61, -1);
        }

        drawPageArrows();
    }

    /**
     * Draws a number with 5-pixel digit sprites. Mode -1 draws right to left ending at x,
     * mode 1 draws left to right starting at x.
     */
private void drawNumber(int number, int x, int y, int mode) {
        int negativeFlag = 0;
        if (number < 0) {
            negativeFlag = 1;
            number = Math.abs(number);
        }
        
        if (number == 0) {
            SpriteRenderer.drawRegion(x, y, 0, 0, 5, 9, 0, 13);
        } else {
            switch (mode) {
                case -1: 
                    while (number % 10 >= 0) {
                        SpriteRenderer.drawRegion(x, y, (number % 10) * 5, 0, 5, 9, 0, 13);
                        x -= 5;
                        number /= 10;
                        if (number == 0) {
                            break;
                        }
                    }
                    if (negativeFlag == 1) {
                        SpriteRenderer.drawRegion(x, y, 50, 0, 5, 9, 0, 13);
                    }
                    break;
                case 1: 
                    int digitCount = 0;
                    int tempVal = number;
                    while (tempVal % 10 >= 0) {
                        digitCount++;
                        tempVal /= 10;
                        if (tempVal == 0) {
                            break;
                        }
                    }
                    int[] digits = new int[digitCount];
                    int index = 0;
                    while (number % 10 >= 0) {
                        digits[index] = number % 10;
                        index++;
                        number /= 10;
                        if (number == 0) {
                            break;
                        }
                    }
                    for (int k = digits.length - 1; k >= 0; k--) {
                        SpriteRenderer.drawRegion(x, y, digits[k] * 5, 0, 5, 9, 0, 13);
                        x += 5;
                    }
                    if (negativeFlag == 1) {
                        SpriteRenderer.drawRegion(x - ((digits.length + 1) * 5), y, 50, 0, 5, 9, 0, 13);
                    }
                    break;
            }
        }
    }

private void drawRowPanel(byte b) {
        final int baseX = 88;
        final int baseY = 35;
        final int gap = 12;
        final int offsetY = 4;
        
        byte row = (byte)(b + 5);
        
        switch (row) {
            case 5:
                SpriteRenderer.drawRegion(baseX - gap, baseY + offsetY, 169, 99, 23, 11, 0, 4);
                break;
            case 6:
                SpriteRenderer.drawRegion(baseX - gap, baseY + offsetY, 192, 99, 23, 11, 0, 4);
                break;
            case 7:
                SpriteRenderer.drawRegion(baseX - gap, baseY + offsetY, 217, 99, 12, 11, 0, 4);
                SpriteRenderer.drawRegion(baseX - gap + 12, baseY + offsetY, 1, 113, 12, 11, 0, 4);
                break;
            case 8:
                SpriteRenderer.drawRegion(baseX - gap, baseY + offsetY, 145, 99, 23, 11, 0, 4);
                break;
        }
        
        drawNumber(staffAttributes[row - 5][0], baseX - 10, baseY + 19, -1);
        drawNumber(staffAttributes[row - 5][4], baseX + 40, baseY + 19, -1);
        drawNumber(staffAttributes[row - 5][1], baseX - 10, baseY + 33, -1);
        drawNumber(staffAttributes[row - 5][2], baseX + 40, baseY + 33, -1);
        drawNumber(staffAttributes[row - 5][3], baseX - 10, baseY + 47, -1);
        drawNumber(staffAttributes[row - 5][5], baseX + 40, baseY + 61, -1);
        drawNumber(staffAttributes[row - 5][6], baseX + 40, baseY + 75, -1);
        
        drawPageArrows();
    }

private void drawIconSet(byte group) {
        final int baseX = 88;
        final int baseY = 35;
        
        switch (group) {
            case 0:
                drawNumber(stats[0], baseX + 40, baseY + 19, -1);
                drawNumber(stats[2], baseX + 40, baseY + 33, -1);
                drawNumber(stats[4], baseX + 40, baseY + 47, -1);
                drawNumber(stats[3], baseX + 40, baseY + 61, -1);
                drawNumber(stats[5], baseX + 40, baseY + 75, -1);
                break;
            case 1:
                drawNumber(stats[6], baseX + 40, baseY + 19, -1);
                drawNumber(stats[7], baseX + 40, baseY + 33, -1);
                break;
            case 2:
                drawNumber(rivalStats[0], baseX + 40, baseY + 19, -1);
                drawNumber(rivalStats[1], baseX + 40, baseY + 33, -1);
                drawNumber(rivalStats[3], baseX + 40, baseY + 47, -1);
                drawNumber(rivalStats[2], baseX + 40, baseY + 61, -1);
                drawNumber(rivalStats[4], baseX + 40, baseY + 75, -1);
                break;
            case 3:
                drawNumber(rivalStats[5], baseX + 40, baseY + 19, -1);
                drawNumber(rivalStats[6], baseX + 40, baseY + 33, -1);
                break;
        }
        
        drawPageArrows();
    }

private void drawListIcons() {
        final int baseX = 88;
        final int baseY = 35;
        
        for (int i = 0; i < trainingCourses.length; i++) {
            drawNumber(trainingCourses[i][2], baseX + 40, baseY + 19 + (14 * i), -1);
        }
    }

private void drawColumnIcons() {
        final int baseX = 88;
        final int baseY = 35;
        
        for (int i = 0; i < advertOptions.length; i++) {
            drawNumber(advertOptions[i][2], baseX + 10, baseY + 19 + (14 * i), -1);
            drawNumber(advertOptions[i][1], baseX + 30, baseY + 19 + (14 * i), -1);
        }
    }

	
	/**
	 * 绘制进餐选项
	 */
	private void drawEnteredNumbers() {
		int baseX = 88;
		int baseY = 35;
		if ((state[0] == 25) || (state[4] == 25)) {
			baseY += 56;
		}
		switch (menuRow) {
			case 2 :
			case 3 :
				// typedDigits[3] 为已输入的位数
				switch (typedDigits[3]) {
					case 0 :
						drawNumber(
							enteredValues[selectedIndex][menuRow - 2],
							baseX + 40,
							baseY + 19 + (menuRow - 1) * 14,
							-1);
						break;
					case 1 :
						SpriteRenderer.drawRegion(
							baseX + 40,
							baseY + 19 + (menuRow - 1) * 14,
							typedDigits[0] * 5,
							0,
							5,
							9,
							0,
							13
						);
						break;
					case 2 :
						SpriteRenderer.drawRegion(
							baseX + 40,
							baseY + 19 + (menuRow - 1) * 14,
							typedDigits[1] * 5,
							0,
							5,
							9,
							0,
							13
						);
						SpriteRenderer.drawRegion(
							baseX + 35,
							baseY + 19 + (menuRow - 1) * 14,
							typedDigits[0] * 5,
							0,
							5,
							9,
							0,
							13
						);
						break;
					case 3 :
						SpriteRenderer.drawRegion(
							baseX + 30,
							baseY + 19 + (menuRow - 1) * 14,
							typedDigits[0] * 5,
							0,
							5,
							9,
							0,
							13
						);
						SpriteRenderer.drawRegion(
							baseX + 35,
							baseY + 19 + (menuRow - 1) * 14,
							typedDigits[1] * 5,
							0,
							5,
							9,
							0,
							13
						);
						SpriteRenderer.drawRegion(
							baseX + 40,
							baseY + 19 + (menuRow - 1) * 14,
							typedDigits[2] * 5,
							0,
							5,
							9,
							0,
							13
						);
						break;
				}
				break;
		}
		//第一个分类的数量图标绘制
		if (menuRow != 2) {
			drawNumber(
				enteredValues[selectedIndex][0],
				baseX + 40,
				baseY + 33,
				-1);
		}
		//对于买进货物附加一个价格栏
		if ((state[0] == 23) || (state[0] == 40)) {
			if (menuRow != 3) {
				drawNumber(
					enteredValues[selectedIndex][1],
					baseX + 40,
					baseY + 47,
					-1);
			}
		} else if (state[4] == 23) {
			if (menuRow != 3) {
				drawNumber(
					enteredValues[selectedIndex][1],
					baseX + 40,
					baseY + 47,
					-1);
			}
		}
	}

	

	/**
	 * 绘制光标闪烁效果
	 */
	private void drawBlinkCursor() {
		int baseX = 88;
		int baseY = 35;
		if (state[0] == 25) {
			baseY += 56;
		}
		if (menuRow >= 2) {
			if (blinkPhase == 0) {
				screenGraphics.setColor(0x000000);
				screenGraphics.fillRect(
					baseX + 39,
					baseY + 28 + (menuRow - 1) * 14,
					7,
					1);
				blinkPhase = 1;
			}
			else {
				blinkPhase = 0;
			}
		}
	}

	
	/**
	 * 绘制结果图标
	 */
	private void drawRatingsView() {
		int baseX = 88;
		int baseY = 35;
		cleanliness[1] = cleanliness[0];
		cleanliness[2] = cleanliness[0];
		drawRatingBadge(cleanliness[1], baseX + 8 * PAD / 2, baseY + 18);
		drawRatingBadge(cleanliness[2], baseX + 8 * PAD / 2, baseY + 32);
	}

	private void drawJobChoices() {
		int baseX = 88;
		int baseY = 35;
		//绘制状态面板
		for (int i = 0; i < 4; ++i) {
			drawRatingIcon(
				staffAttributes[i][12],
				baseX + 5 * PAD / 3,
				baseY + 4 + 14 * i);
		}
		SpriteRenderer.drawRegion(
			baseX - PAD / 3,
			baseY + 5 + menuRow * 14,
			6,
			57,
			6,
			10,
			1,
			4);
		SpriteRenderer.drawRegion(
			baseX + 38,
			baseY + 5 + menuRow * 14,
			6,
			57,
			6,
			10,
			0,
			4);
	}

	private void drawRatingIcon(int rating, int x, int y) {
		switch (rating) {
			case 1 : {
					SpriteRenderer.drawRegion(x, y, 13, 113, 12, 11, 0, 4);
					SpriteRenderer.drawRegion(
						x + 2 * PAD,
						y,
						121,
						99,
						12,
						11,
						0,
						4);
				}
				break;
			case 2 : {
					SpriteRenderer.drawRegion(x, y, 25, 113, 24, 11, 0, 4);
				}
				break;
			case 3 : {
					SpriteRenderer.drawRegion(x, y, 133, 71, 12, 11, 0, 4);
					SpriteRenderer.drawRegion(
						x + 2 * PAD,
						y,
						73,
						113,
						12,
						11,
						0,
						4);
				}
				break;
			case 4 : {
					SpriteRenderer.drawRegion(x, y, 49, 113, 24, 11, 0, 4);
				}
				break;
		}
	}

	private void drawPageArrows() {
		int baseX = 88;
		int baseY = 35;
		if (selectedIndex > 0) {
			SpriteRenderer.drawRegion(
				baseX - 46,
				baseY + 5,
				6,
				57,
				6,
				10,
				1,
				4);
		}
		if (selectedIndex < itemCount - 1) {
			SpriteRenderer.drawRegion(
				baseX + 40,
				baseY + 5,
				6,
				57,
				6,
				10,
				0,
				4);
		}
	}

	

	

	

	//载入对话指针信息
	private void loadTextOffsets(String path) {
		try {
			dataStream =
				new DataInputStream(
					getClass().getResourceAsStream(path));
			textLineOffsets
				= new short[dataStream.readShort()];
			for (int i = 0; i < textLineOffsets.length; ++i) {
				textLineOffsets[i]
					= dataStream.readShort();

			}
			dataStream.close();
		}
		catch (Exception e) {
			System.out.println("text init error: " + e);
		}
	}

	//从文件中载入文本信息
	private String[] loadTextLines(String path, int from, int to) {
		int count = to - from + 1;
		String lines[] = new String[count];
		StringBuffer buffer = new StringBuffer();
		//返回脚本中字符读取起始位置
		short offset = textLineOffsets[from];
		try {
			dataStream =
				new DataInputStream(
					getClass().getResourceAsStream(path));
			dataStream.skip(offset);
			for (int i = 0; i < count; ++i) {
				buffer.delete(0, buffer.length());
				char ch;
				while ( (ch = dataStream.readChar()) != '\r'
					&& ch != '\n') {
					buffer.append(ch);
				}
				dataStream.skip(2);
				lines[i] = buffer.toString();
			}
			dataStream.close();
			dataStream = null;
		}
		catch (Exception e) {
		}
		return lines;
	}

	
	

	
	/**
	 * 绘制对话面板
	 */
	private void drawMessageBox() {
		int x = 10;
		int y = 149;
		int boxW = 90;
		int boxH = 66;
		//绘制边框
		screenGraphics.setColor(0xffed76);
		screenGraphics.fillRect(0, 144, 176, 76);
		screenGraphics.setColor(0x7a1600);
		screenGraphics.drawRect(0, 144, 175, 75);
		screenGraphics.drawRect(2, 146, 171, 71);
		screenGraphics.setColor(0xafbbbd);
		screenGraphics.fillRect(3, 147, 170, 70);
		screenGraphics.setColor(0xffed76);
		screenGraphics.fillRect(x + 117, y - 3, 1, boxH + 5);
		screenGraphics.setColor(0x942c00);
		screenGraphics.drawRect(x + 116, y - 3, 2, boxH + 5);
		screenGraphics.setColor(0x000000);
		if (messageLines != null
			&& messageIndex <= messageLines.length - 1) {
			drawText(
				screenGraphics,
				messageLines[messageIndex],
				x,
				y,
				boxW,
				boxH,
				messagePage,
				1);
			// 首字符为头像编号
			drawPortrait(
				Integer.parseInt(
					messageLines[messageIndex].substring(0, 1)));
			if (state[0] != 41) {
				//绘制下一步旋转图标
				if (blinkPhase <= 3) {
					SpriteRenderer.drawRegion(
						x + boxW + PAD + 4,
						y + boxH - 10,
						77,
						25,
						11,
						8,
						0,
						4);
					++blinkPhase;
				}
				else {
					blinkPhase = 0;
				}
			}
		}
		if (choiceActive) {
			screenGraphics.setColor(0xFF, 0, 0);
			if ( (currentEvent == 7) && (choiceCursor > 1)) {
				screenGraphics.fillArc(
					3 + 3 * viewport[6],
					y + 5 + viewport[7] * (choiceCursor - 2),
					6,
					6,
					0,
					360);
			}
			else {
				screenGraphics.fillArc(
					6,
					y + 5 + viewport[7] * choiceCursor,
					6,
					6,
					0,
					360);
			}
		}
	}

	//绘制画面面板
	private void drawPortrait(int portrait) {
		int x = 130;
		int y = 147;
		switch (portrait) {
			case 1 :
				SpriteRenderer.drawRegion(
					x + 1,
					y + 18,
					96,
					67,
					42,
					52,
					0,
					12);
				break;
			case 2 :
				SpriteRenderer.drawRegion(
					x - 1,
					y + 12,
					0,
					0,
					44,
					58,
					0,
					12);
				break;
			case 3 :
				SpriteRenderer.drawRegion(
					x + 2,
					y + 12,
					48,
					61,
					41,
					58,
					0,
					12);
				break;
			case 4 :
				SpriteRenderer.drawRegion(
					x + 1,
					y + 12,
					48,
					0,
					42,
					58,
					0,
					12);
				break;
			case 5 :
				SpriteRenderer.drawRegion(
					x - 1,
					y + 12,
					144,
					0,
					44,
					58,
					0,
					12);
				break;
			case 6 :
				SpriteRenderer.drawRegion(
					x,
					y + 20,
					97,
					5,
					43,
					50,
					0,
					12);
				break;
			case 7 :
				SpriteRenderer.drawRegion(
					x - 1,
					y + 12,
					0,
					59,
					44,
					58,
					0,
					12);
				break;
			case 8 :
				SpriteRenderer.drawRegion(
					x,
					y + 13,
					144,
					59,
					43,
					57,
					0,
					12);
				break;
		}
	}

	//帷幕
	private void drawCurtain(int col) {
		int wd = 4;
		int shifting = col * 10 - 88;
		screenGraphics.setColor(0);
		screenGraphics.fillRect(
			0,
			0,
			viewport[4] / 2 + shifting - 15 * wd,
			viewport[5]);
		screenGraphics.fillRect(
			viewport[4] / 2 + shifting - 14 * wd,
			0,
			4 * wd,
			viewport[5]);
		screenGraphics.fillRect(
			viewport[4] / 2 + shifting - 9 * wd,
			0,
			3 * wd,
			viewport[5]);
		screenGraphics.fillRect(
			viewport[4] / 2 + shifting - 5 * wd,
			0,
			2 * wd,
			viewport[5]);
		screenGraphics.fillRect(
			viewport[4] / 2 + shifting - 2 * wd,
			0,
			wd,
			viewport[5]);
		screenGraphics.fillRect(
			viewport[4] / 2 - shifting + wd,
			0,
			wd,
			viewport[5]);
		screenGraphics.fillRect(
			viewport[4] / 2 - shifting + 3 * wd,
			0,
			2 * wd,
			viewport[5]);
		screenGraphics.fillRect(
			viewport[4] / 2 - shifting + 6 * wd,
			0,
			3 * wd,
			viewport[5]);
		screenGraphics.fillRect(
			viewport[4] / 2 - shifting + 10 * wd,
			0,
			4 * wd,
			viewport[5]);
		screenGraphics.fillRect(
			viewport[4] / 2 - shifting + 15 * wd,
			0,
			viewport[4] / 2 + shifting - 15 * wd,
			viewport[5]);
	}

	//是否还有单位位于队列中的状态检测
	boolean hasAnyGuests() {
		if (unitQueues != null) {
			for (int i = 0; i < unitQueues.length; ++i) {
				if ( (unitQueues[i] != null)
					&& (unitQueues[i].size() > 0)) {
					return true;
				}
			}
		}
		return false;
	}

	//建立结果摘要信息
	void showStockCostMessage() {
		messageIndex = 0;
		messageLines = new String[1];
		for (int ind = 0; ind < entities.size(); ++ind) {
			PathWalker unit =
				(PathWalker) entities.elementAt(ind);
			if (unit.attributes[7] == 4) {
				switch (unit.characterId) {
					case 5 :
						messageLines[0] = "3";
						break;
					case 6 :
						messageLines[0] = "5";
						break;
					case 7 :
						messageLines[0] = "4";
						break;
					case 8 :
						messageLines[0] = "2";
						break;
				}
			}
		}
		messageLines[0] += "今天一共准备了";
		int totalAmount[] = new int[2];
		for (int ind = 0; ind < dishData.length; ++ind) {
			totalAmount[0] += dishData[ind][6];
			totalAmount[1] += dishData[ind][0] * dishData[ind][6];
		}
		messageLines[0] += totalAmount[0];
		messageLines[0] += "份菜，花去";
		messageLines[0] += totalAmount[1];
		messageLines[0] += "！";
		if ( (messageLines[0] != null)
			&& (messageLines[0].length() > 1)) {
			messageLines[0] =
				messageLines[0].substring(
				0,
				messageLines[0].length());
			paginate(messageLines[0], 90, 66, 1);
			noticeActive = true;
			setState(10);
		}
	}

	//取得特征名称
	String getAttributeName(int attr) {
		String name = "";
		switch (attr) {
			case 0 :
				name = "智力";
				break;
			case 1 :
				name = "厨艺";
				break;
			case 2 :
				name = "速度";
				break;
			case 3 :
				name = "魅力";
				break;
		}
		return name;
	}

	//应用卡片的选择
	void applyExpansion(int type, int chosen) {
		switch (type) {
			case 1 :
				switch (chosen) {
					case 1 :
						innExpansion[1] = 1;
						break;
					case 2 :
						++innExpansion[0];
						if (innExpansion[0] <= 7) {
							if (innExpansion[0] == 1) {
								innRooms[innExpansion[0] - 1][2] = 1;
							}
							else {
								if (SpriteRenderer.randomBelow(2) == 0) {
									innRooms[innExpansion[0] - 1][2] = 2;
								}
								else {
									innRooms[innExpansion[0] - 1][2] = 3;
								}
							}
						}
						break;
				}
				break;
			case 2 :
				//根据选择做出相应的改变
				switch (chosen) {
					case 1 :
						if (rivalExpansion[2] < 1) {
							++rivalExpansion[2];
						}
						break;
					case 2 :
						if (rivalExpansion[0] < 7) {
							++rivalExpansion[0];
							if (rivalExpansion[0] <= 7) {
								if (rivalExpansion[0] == 1) {
									rivalRooms[rivalExpansion[0] - 1][2] = 1;
								}
								else {
									if (SpriteRenderer.randomBelow(2) == 0) {
										rivalRooms[rivalExpansion[0] - 1][2] = 2;
									}
									else {
										rivalRooms[rivalExpansion[0] - 1][2] = 3;
									}
								}
							}
						}
					default :
						break;
				}
				break;
		}
	}

	/**
	 * 绘制进餐菜单个选项
	 */
	private void drawExpansionCosts() {
		int baseX = 88;
		int baseY = 35;
		drawNumber(1000, baseX + 12, baseY + 19, -1);
		SpriteRenderer.drawRegion(
			baseX + 30,
			baseY + 18,
			218,
			43,
			12,
			12,
			0,
			4);
		drawNumber(2000, baseX + 12, baseY + 33, -1);
		SpriteRenderer.drawRegion(
			baseX + 30,
			baseY + 32,
			205,
			43,
			12,
			12,
			0,
			4);
	}

	//主逻辑
	void tick() {
		timeOfDay = 0;
		++dayCount;
		//清除脏位
		for (int ind = 0; ind < loyaltyRaisedToday.length; ++ind) {
			loyaltyRaisedToday[ind] = 0;
		}
		if (dayCount > 0 && dayCount % 6 == 0) {
			++skillThreshold;
		}
		// 每30次扣除各单位的开销并重置计数
		if (dayCount > 0 && dayCount % 30 == 0) {
			for (int ind = 0; ind < entities.size(); ++ind) {
				PathWalker unit =
					(PathWalker) entities.elementAt(ind);
				stats[0] -= unit.attributes[11];
			}
			++currentMonth;
			stats[7] = 0;
			rivalStats[6] = 0;
			stats[4] = 0;
			rivalStats[3] = 0;
			stats[5] = 0;
			rivalStats[4] = 0;
		}
	}

	/**
	 * 绘制确定及返回选项
	 */
	private void drawConfirmButtons() {
		screenGraphics.setColor(0xffff00);
		screenGraphics.drawString(
			"确定",
			2,
			viewport[5] - viewport[7],
			20);
		if ( (state[0] != 4)
			&& (state[0] != 39)) {
			screenGraphics.drawString(
				"返回",
				viewport[4]
				- viewport[6] * 2
				- 2,
				viewport[5] - viewport[7],
				20);
		}
	}

	//初始化可选餐品列表
	void initDishSetup() {
		itemCount = 0;
		this.selectedIndex = 0;
		for (int ind = 0; ind < dishCatalog.length; ++ind) {
			if (dishCatalog[ind][4] == 1) {
				++itemCount;
			}
		}
		enteredValues = new int[itemCount][2];
		unlockedDishes = new int[itemCount];
		for (int ind = 0; ind < dishCatalog.length; ++ind) {
			if (dishCatalog[ind][4] == 1) {
				for (int k = 0; k < dishData.length; ++k) {
					if (dishData[k][8] == ind) {
						dishCatalog[ind][7] = dishData[k][7];
					}
				}
				enteredValues[selectedIndex][0] =
					dishCatalog[ind][5];
				enteredValues[selectedIndex][1] =
					dishCatalog[ind][6];
				unlockedDishes[selectedIndex] = ind;
				++selectedIndex;
			}
		}
		selectedIndex = 0;
		typedDigits = new int[] { -1, -1, -1, 0 };
		menuRow = 2;
		menuFirstRow = 2;
		menuRowEnd = 4;
		menuSprite.playAnimation(18);
		menuSprite.setPosition(36, 35);
		blinkPhase = 0;
	}

	//每日单位重置
	void resetStaffForDay() {
		steeringActive = false;
		for (int i = 0; i < entities.size(); ++i) {
			PathWalker unit =
				(PathWalker) entities.elementAt(i);
			unit.attributes = staffAttributes[i];
			unit.task[2] = unit.task[1]
				= unit.task[0] = 0;
			unit.pendingStep = unit.tripStep = unit.playerSteered
				= unit.turnSide = 0;
			unit.setStep(unit.attributes[10], unit.attributes[10]);
			switch (unit.attributes[7]) {
				case 1 :
					unit.playAnimation(12);
					unit.setPosition(248, 32);
					unit.segments = new int[][] {
						{
							45, 0
						}
						, {
							30, 0
						}
						, {
							30, 0
						}
					};
					break;
				case 2 :
					unit.playAnimation(12);
					unit.setPosition(96, 48);
					unit.segments = new int[][] {
						{
							12, 0
						}, {
							5400, 0
						}, {
							0, 0
						}
					};
					break;
				case 3 :
					unit.playAnimation(12);
					unit.setPosition(40, 104);
					unit.segments = new int[3][2];
					break;
				case 4 :
					unit.playAnimation(13);
					unit.setPosition(392, 112);
					unit.segments = new int[][] {
						{
							20, 0
						}, {
							0, 0
						}, {
							0, 0
						}
					};
					break;
			}
			unit.playerSteered = 0;
		}
		//重置游戏状态
		resetDaily();
	}

	void openStaffJobsScreen() {
		setState(15);
	}

	private void drawRatingBadge(int value, int x, int y) {
		if (value > 0) {
			SpriteRenderer.drawRegion(x, y, 89, 36, 24, 11, 0, 4);
		}
		else if (value == 0) {
			SpriteRenderer.drawRegion(x, y, 120, 127, 24, 11, 0, 4);
		}
		else {
			SpriteRenderer.drawRegion(x, y, 95, 127, 24, 11, 0, 4);
		}
	}

	void updateDepartingGroups() {
		if (unitQueues != null) {
			for (int ind = 0; ind < unitQueues.length; ++ind) {
				if (unitQueues[ind].size() > 0) {
					if ( ( (PathWalker)
						unitQueues[ind].elementAt(0)).
						attributes[5] >= 10) {
						if ( ( (PathWalker)
							unitQueues[ind].
							elementAt(0)).attributes[5] > 10) {
							// 倒计时到达该值时决定结果
							if ( ( (PathWalker)
								unitQueues[ind].
								elementAt(0)).attributes[5]
								== 10 + ticksPerStep) {
								commentTopic = pickGuestReviewTopic();
								switch (commentTopic) {
									case 0 :
										if (isStaffUpToStandard(1)) {
											((PathWalker)
												unitQueues[ind].
												elementAt(0)).attributes[9] =
												1;
										}
										else {
											((PathWalker)
												unitQueues[ind].
												elementAt(0)).attributes[9] =
												2;
										}
										break;
									case 1 :
									case 2 :
										if (isStaffUpToStandard(commentTopic + 2)) {
											((PathWalker)
												unitQueues[ind].
												elementAt(0)).attributes[9] =
												1;
										}
										else {
											((PathWalker)
												unitQueues[ind].
												elementAt(0)).attributes[9] =
												2;
										}
										break;
									case 3 :
									case 4 :
										if (guestCountTerms[commentTopic - 1] >=
											0) {
											((PathWalker)
												unitQueues[ind].
												elementAt(0)).attributes[9] =
												1;
										}
										else {
											((PathWalker)
												unitQueues[ind].
												elementAt(0)).attributes[9] =
												2;
										}
										break;
									default :
										if (SpriteRenderer.randomBelow(2) ==
											0) {
											((PathWalker)
												unitQueues[ind].
												elementAt(0)).attributes[9] =
												1;
										}
										else {
											((PathWalker)
												unitQueues[ind].
												elementAt(0)).attributes[9] =
												2;
										}
										break;
								}
							}
							--( ( (PathWalker)
								unitQueues[ind].
								elementAt(0)).attributes[5]);
						}
						if ( ( (PathWalker)
							unitQueues[ind].
							elementAt(0)).attributes[5]
							== 10) {
							if ( (unitQueues[ind].size()
								>= 3)
								&& ( ( (PathWalker)
								unitQueues[ind].
								elementAt(0)).attributes[8]
								== 4)) {
								dirtyTables[
									guestGroups[ind][0][8]
									][0] = 2;
							}
							else {
								dirtyTables[
									guestGroups[ind][0][8]
									][0] = 1;
							}
							dirtyTables[
								guestGroups[ind][0][8]][1] =
								( (PathWalker)
								unitQueues[ind].elementAt(0)).
								worldY;
							unitQueues[ind].removeAllElements();
						}
					}
				}
			}
		}
	}

    // Sine of the angle in degrees, scaled by 100000.
    public void initSineTable() {
        this.sineTable = new Hashtable();
        this.sineTable.put(String.valueOf(0), new Integer(0));
        this.sineTable.put(String.valueOf(30), new Integer(50000));
        this.sineTable.put(String.valueOf(45), new Integer(70711));
        this.sineTable.put(String.valueOf(60), new Integer(86603));
        this.sineTable.put(String.valueOf(90), new Integer(100000));
    }

    int lookupSine(String name) {
        return ((Integer)this.sineTable.get(name)).intValue();
    }

    boolean hasDishesInStock() {
        for (int i = 0; i < this.dishData.length; i++) {
            if (this.dishData[i][6] > 0)
                return true;
        }
        return false;
    }

    boolean hasUnavailableDish(int index) {
        for (int i = 0; i < this.groupOrders[index].length; i++) {
            if (this.groupOrders[index][i] < 0)
                return true;
        }
        return false;
    }

    boolean hasAvailableDish(int index) {
        for (int i = 0; i < this.groupOrders[index].length; i++) {
            if (this.groupOrders[index][i] >= 0)
                return true;
        }
        return false;
    }

    void sellOrderedDish(int dishIndex, int slot) {
        if (this.groupOrders[dishIndex][slot] >= 0 && this.dishData[this.groupOrders[dishIndex][slot]][6] > 0) {
            this.dishData[this.groupOrders[dishIndex][slot]][6]--;
            this.dishData[this.groupOrders[dishIndex][slot]][7]++;
        }
    }

    int bestValueDish() {
        int best = -1;
        int bestValue = 0;
        for (int i = 0; i < this.dishData.length; i++) {
            if (this.dishData[i][5] != 0) {
                if (bestValue < (this.dishData[i][0] + this.dishData[i][3] * 10) * 100 / this.dishData[i][5]) {
                    bestValue = (this.dishData[i][0] + this.dishData[i][3] * 10) * 100 / this.dishData[i][5];
                    best = i;
                }
            } else if (bestValue < (this.dishData[i][0] + this.dishData[i][3] * 10) * 100) {
                bestValue = (this.dishData[i][0] + this.dishData[i][3] * 10) * 100;
                best = i;
            }
        }
        return best;
    }


    String listWastedDishes() {
        String ms = null;
        for (int i = 0; i < this.dishData.length; i++) {
            if (this.dishData[i][6] > 5) {
                if (ms == null) {
                    ms = dishName(this.dishData[i][8]);
                } else {
                    ms = String.valueOf(ms) + "、" + dishName(this.dishData[i][8]);
                }
            }
        }
        return ms;
    }


    void resetDaily() {
        if (unitQueues != null) {
            for (int i = 0; i < unitQueues.length; i++) {
                unitQueues[i].removeAllElements();
            }
        }
        for (int i = 0; i < this.dirtyTables.length; i++) {
            this.dirtyTables[i][0] = 0;
            this.tableTaken[i] = 0;
        }
    }

    // Centres the horizontal scroll on the target, clamped to the map bounds.
    void updateScroll(int id, int centerX) {
        if (this.conversationTable > 0 && !this.steeringActive) {
            int target = 0;
            switch (this.conversationTable) {
                case 1:
                    target = 144;
                    break;
                case 2:
                    target = 144;
                    break;
                case 3:
                    target = 208;
                    break;
                case 4:
                    target = 208;
                    break;
                case 5:
                    target = 288;
                    break;
            }
            scrollX = target - 88;
            if (scrollX < 0) {
                scrollX = 0;
            } else if (scrollX > mapWidth * 16 - 176) {
                scrollX = mapWidth * 16 - 176;
            }
        } else if (this.cameraFollowing && this.followedMember == id - 5) {
            scrollX = centerX - 88;
            if (scrollX < 0) {
                scrollX = 0;
            } else if (scrollX > mapWidth * 16 - 176) {
                scrollX = mapWidth * 16 - 176;
            }
        } else if (this.steeringActive && this.steeredMember == id - 5) {
            scrollX = centerX - 88;
            if (scrollX < 0) {
                scrollX = 0;
            } else if (scrollX > mapWidth * 16 - 176) {
                scrollX = mapWidth * 16 - 176;
            }
        }
    }


    void buyAdvert() {
        if (this.stats[0] > this.advertOptions[this.menuRow - 1][2]) {

            this.stats[0] -= this.advertOptions[this.menuRow - 1][2];

            this.advertOptions[this.menuRow - 1][3] = this.advertOptions[this.menuRow - 1][1];
            for (int i = 0; i < this.advertOptions.length; i++) {
                if (i == this.menuRow - 1) {
                    continue;
                }
                this.advertOptions[i][3] = -1;
            }
            advertRunning = true;
            this.decisionDialogActive = true;
            this.noticeActive = true;
            this.messageIndex = 0;
            this.messageLines = new String[1];
            switch (this.menuRow) {
                case 1:
                    this.messageLines[0] = "3我已经找了一群人从明天开始上街散发小广告啦，为期5天哟！";
                    break;
                case 2:
                    this.messageLines[0] = "2衙门已经批准了，明天早上我就去外面张贴海报，有效期为7天！";
                    break;
                case 3:
                    this.messageLines[0] = "5终于可以上闹市啦，哈哈，连续10天呐！";
                    break;
            }

            paginate(this.messageLines[this.messageIndex], 90, 66, 1);
            setState(36);
            this.menuSprite.playAnimation(0);
            this.menuSprite.setPosition(0, 144);
        } else {
            this.decisionDialogActive = true;
            this.messageLines = new String[1];
            this.messageIndex = 0;
            this.messageLines[0] = "1现在的资金比较紧张，请考虑一下其他宣传！";
            paginate(this.messageLines[this.messageIndex], 90, 66, 1);
            setState(36);
        }
    }


    void saveStaffPositions() {
        PathWalker[] src = new PathWalker[4];
        for (int i = 0; i < entities.size(); i++) {
            src[i] = (PathWalker) entities.elementAt(i);
            src[i].sceneReturnX = src[i].worldX;
            src[i].sceneReturnY = src[i].worldY;
            src[i].sceneReturnAnimation = src[i].animationIndex;
        }
    }

    int rateByDiff(int diff) {
        int i, rand = SpriteRenderer.randomInt(100);
        if (diff < 0) {
            if (diff >= -3 && Math.abs(diff * 100 / 3) > rand) {
                i = -1;
            } else if (diff <= -4) {
                i = -2;
            } else {
                i = 0;
            }
        } else if (diff >= 0 && diff <= 2) {
            i = 0;
        } else if (diff <= 5) {
            if ((diff - 2) * 100 / 3 > rand) {
                i = 1;
            } else {
                i = 0;
            }
        } else if (diff <= 7 && 100 - (diff - 5) * 100 / 3 > rand) {
            i = 1;
        } else {
            i = 2;
        }

        return i;
    }

    int computeCleaningSkill() {
        for (int i = 0; i < entities.size(); i++) {
            PathWalker temp = ((PathWalker)entities.elementAt(i));
            if (temp.attributes[7] == 2) {

                return (temp.attributes[0] + temp.attributes[4]) * 5 / 10;
            }
        }
        return -1;
    }

    int averageQuality() {
        int temp = 0;
        int count = 0;
        for (int i = 0; i < this.dishData.length; i++) {

            temp += dishValueScore(i) * this.dishData[i][6];
            count += this.dishData[i][6];
        }
        if (count == 0) {
            return 0;
        }

        temp /= count * 10;
        return temp - 7;
    }

    int countHighQuality() {
        int result = 0;
        for (int i = 0; i < this.dishData.length; i++) {
            if (dishValueScore(i) >= 110) {
                result++;
            }
        }
        if (result >= 11)
            return 2;
        if (SpriteRenderer.randomInt(10) < result)
            return 1;
        return 0;
    }

    int countPoorValueDishes() {
        int result = 0;
        for (int i = 0; i < this.dishData.length; i++) {
            if (dishValueScore(i) < 60) {
                result++;
            }
        }
        if (result <= 3 && SpriteRenderer.randomInt(100) < result * 30) {
            result = -1;
        } else {
            result = -result * 30 / 100;
        }
        return result;
    }

    int rateMenuVariety() {
        int i = 0;
        for (int i2 = 0; i2 < this.dishData.length; i2++) {
            if (this.dishData[i2][6] > 0) {
                i++;
            }
        }
        if (i <= 5)
            return -2;
        if (i <= 10)
            return -1;
        if (i <= 15)
            return 0;
        if (i <= 20)
            return 1;
        if (i <= 24)
            return 2;
        return 3;
    }

    int averagePriceLevel() {
        int temp = 0;
        int count = 0;
        for (int i = 0; i < this.dishData.length; i++) {

            temp += this.dishData[i][5] * this.dishData[i][6];
            count += this.dishData[i][6];
        }
        if (count == 0) {
            return 0;
        }

        if (temp / count < 30)
            return 1;
        if (temp / count >= 30 && temp / count <= 36)
            return 0;
        return -1;
    }

    int dishValueScore(int slot) {
        if (this.dishData[slot][5] != 0) {
            return this.dishData[slot][0] * 100 / this.dishData[slot][5] + this.dishData[slot][3] * SpriteRenderer.randomInt(10) + this.dishData[slot][2] * 5;
        }

        return this.dishData[slot][0] * 100 + this.dishData[slot][3] * SpriteRenderer.randomInt(10) + this.dishData[slot][2] * 5;
    }


    byte pickGuestReviewTopic() {
        int temp = 0;
        for (int i = 0; i < this.usedCommentTopics.length; i++) {
            if (this.usedCommentTopics[i] == 0) {
                temp++;
            }
        }
        if (temp == 0) {
            return 6;
        }

        int[] selected = new int[temp];
        int index = 0;
        for (int i = 0; i < this.usedCommentTopics.length; i++) {
            if (this.usedCommentTopics[i] == 0) {

                selected[index] = i;
                index++;
            }
        }
        int pick = SpriteRenderer.randomInt(index);

        this.usedCommentTopics[selected[pick]] = 1;

        return (byte)selected[pick];
    }

    boolean isStaffUpToStandard(int kind) {
        for (int i = 0; i < entities.size(); i++) {
            PathWalker temp = ((PathWalker)entities.elementAt(i));
            if (temp.attributes[7] == kind) {

                switch (kind) {
                    case 1:
                        if ((temp.attributes[0] * 2 + temp.attributes[3] * 5 + temp.attributes[4] * 3) / 10 >= this.skillThreshold) {
                            return true;
                        }
                        break;
                    case 3:
                        if ((temp.attributes[0] * 2 + temp.attributes[1] * 5 + temp.attributes[4] * 3) / 10 >= this.skillThreshold) {
                            return true;
                        }
                        break;
                    case 4:
                        if ((temp.attributes[0] * 2 + temp.attributes[2] * 5 + temp.attributes[4] * 3) / 10 >= this.skillThreshold) {
                            return true;
                        }
                        break;
                }

            }
        }
        return false;
    }

    boolean isInZone(int x, int y, int zone, PathWalker walker) {
        switch (zone) {
            case 2:
            case 3:
                if (x - 5 >= walker.routePoints[zone][0] - 24 && x + 5 <= walker.routePoints[zone][0] + 32 && y + 12 <= walker.routePoints[zone][1] + 8) {
                    return true;
                }
                break;
            case 4:
            case 5:
                if (x - 5 >= walker.routePoints[zone][0] - 24 && x + 5 <= walker.routePoints[zone][0] + 32 && y + 12 > walker.routePoints[zone][1] + 8) {
                    return true;
                }
                break;
            case 6:
            case 7:
                if (x - 5 >= walker.routePoints[zone][0] - 8 && x + 5 <= walker.routePoints[zone][0] + 64 + 8 && y + 12 > 72 && y + 12 < 120) {
                    return true;
                }
                break;
        }
        return false;
    }


    void showSalesMessage(int stallIndex, int bonusKind, int count) {
        if (count > 0) {
            this.messageLines[1] = "1掌柜: ";
            switch (bonusKind) {
                case 1:
                    this.messageLines[1] = String.valueOf(this.messageLines[1]) + getCharacterName(stallIndex) + "，今天真够勤奋啊！";
                    break;
                case 2:
                    this.messageLines[1] = String.valueOf(this.messageLines[1]) + getCharacterName(stallIndex) + "，表现真不赖，看这卫生搞得，都可以去参加比赛了！";
                    break;
                case 3:
                    this.messageLines[1] = String.valueOf(this.messageLines[1]) + getCharacterName(stallIndex) + "，菜烧得够利索，为客栈增加不少利润，值得嘉奖！";
                    break;
                case 4:
                    this.messageLines[1] = String.valueOf(this.messageLines[1]) + getCharacterName(stallIndex) + "，账目清晰，收钱迅速，真是一个好账房！";
                    break;
            }

        } else if (count < 0) {
            this.messageLines[1] = "1掌柜: ";
            switch (bonusKind) {
                case 1:
                    this.messageLines[1] = String.valueOf(this.messageLines[1]) + getCharacterName(stallIndex) + "，动作不够麻利，要继续锻炼！";
                    break;
                case 2:
                    this.messageLines[1] = String.valueOf(this.messageLines[1]) + getCharacterName(stallIndex) + "，看看这卫生，清扫成这样，客人怎么会来！";
                    break;
                case 3:
                    this.messageLines[1] = String.valueOf(this.messageLines[1]) + getCharacterName(stallIndex) + "，烧菜速度需要有所提高！";
                    break;
                case 4:
                    this.messageLines[1] = String.valueOf(this.messageLines[1]) + getCharacterName(stallIndex) + "，账目模糊不清，你这账怎么收得！";
                    break;
            }

        }
    }

    int computeStaffPerformance() {
        int temp = 0;
        for (int i = 0; i < entities.size(); i++) {


            PathWalker ws = (PathWalker)entities.elementAt(i);
            for (int j = 0; j < ws.segments.length; j++) {
                if (ws.attributes[7] == 2 && j == 1) {

                    if (ws.segments[j][1] >= 110 * ws.segments[j][0] / 100) {
                        temp += 2;
                        continue;
                    }
                    if (ws.segments[j][1] >= 105 * ws.segments[j][0] / 100) {
                        temp++;

                        continue;
                    }
                    if (ws.segments[j][1] > 0 && ws.segments[j][1] <= ws.segments[j][0]) {
                        temp -= 2;
                    }
                    continue;
                }
                if (ws.segments[j][0] > 0) {
                    temp += ws.segments[j][1];
                }
            }
        }
        return temp;
    }

    void toggleStaffControl() {
        switch (this.steerPhase) {
            case 0:
                setState(42);
                break;
            case 1:
                PathWalker temp = ((PathWalker)entities.elementAt(this.steeredMember));
                switch (temp.attributes[7]) {
                    case 1:
                        temp.playAnimation(12);
                        temp.setPosition(248, 32);
                        break;
                    case 2:
                        temp.playAnimation(12);
                        temp.setPosition(96, 48);
                        break;
                    case 4:
                        temp.playAnimation(13);
                        temp.setPosition(392, 112);
                        break;
                }
                temp.playerSteered = 0;
                temp.task[2] = temp.task[1] = 0;
                temp.pendingStep = 0;

                this.staffPerformance = computeStaffPerformance();
                if (this.staffPerformance > 0)
                    this.staffPerformance = 0;
                this.steerPhase = 2;

                this.steeringActive = false;
                this.steeredMember = -1;

                this.state[0] = 5;
                this.menuSprite.playAnimation(0);
                this.menuSprite.setPosition(0, 144);
                break;
        }
    }


}
