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
    PathWalker actor;
    byte cursorRow;
    byte animStep;
    byte animIndex;
    byte actorId;
    byte memberIndex;
    byte returnToStaff;
    byte blinkPhase;
    byte awCounter;
    byte selectedIndex;
    byte anCounter;

    boolean dirty2;
    byte dragRow;

    static Vector entities = new Vector();
    static byte musicId;
    static boolean isGameOver = false;
    static boolean exitFlag = false;

    // ── byte constants ──
    private final byte actionCode   = 1;
    private final byte keyUpCode    = 2;
    private final byte modeGame     = 3;
    private final byte keyDownCode  = 4;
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
    private final byte modeSpecial  = 50;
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
    private int speedLevel = 6;

    // ── static game instance ──
    static GameCanvas instance;
    static Graphics screenGraphics;

    // ── game state ──
    int frameCounter;
    int keyMask;
    int scrollY;
    long clockNow;
    long keyDownTime;
    long startTime;

    private int[] viewport;
    private byte[] state;
    private boolean[] flags;

    private String animState = "\u603b\u8bbe\u8ba1:\u674e\u7532&\u97f3\u4e50:\u738b\u4e59&\u7a0b\u5e8f\u5236\u4f5c:\u8d75\u4e19&\u7f8e\u5de5\u5730\u56fe:\u94b1\u4e01,\u5468\u620a&\u7f8e\u5de5\u4eba\u7269:\u5434\u5df1&\u6d4b\u8bd5:\u90d1\u5e9a";
    private String textLines[] = new String[1];
    private String copyrightText = (new StringBuffer()).append("\u793a\u4f8b\u4e92\u52a8\u5a31\u4e50\u516c\u53f8&\u4e2d\u56fd\u5730\u533a\u72ec\u5bb6\u53d1\u884c&\u5ba2\u670d\u7535\u8bdd\u53ca\u90ae\u7bb1:&000-0000000&support@publisher.example&\u5185\u5bb9\u63d0\u4f9b:&\u6837\u672c\u6e38\u620f\u5de5\u4f5c\u5ba4&\u7248\u672c\u53f7:1.0.0&").append(animState).toString();
    private byte fadeLevel = 50;
    private boolean autoPlay = false;
    private short pageOffsets[];
    private int pageCount;
    private int gold;
    private byte resultFlag = 0;

    int digitTable[][];
    int columnHeights[];
    int codes[];
    int dishData[][];
    int gridFlags[][];
    int cooldowns[] = new int[colSize];
    int gotoIndex;
    int caseTable[][] = new int[5][2];
    int alarm;
    boolean choiceActive;
    int bestScore;
    int rivalScore;
    boolean hardMode;
    boolean paused;
    private short pageStarts[];
    private int levelTime;
    private int bestTime;
    boolean soundOn;
    boolean dialogActive;
    static Vector unitQueues[];
    static PathWalker activeEntity;
    int attackTable[][] = new int[3][2];
    byte bulletType;
    byte fireRate;
    boolean tutorialFinished;
    byte selectedItem;
    byte healthLevel;
    byte dirtyFlags[] = new byte[4];
    byte byteBuf[] = new byte[colSize];
    byte lastRoll;
    int spareCounter;
    boolean b5Flag;
    byte focusIndex;
    int currentStage;
    byte cursorIndex;
    byte battleState;
    static boolean debugFlag;
    int altIcons[] = new int[8];
    int stats[] = new int[8];
    int bonuses[] = new int[alertLevel];
    int ammoValues[] = new int[charCount - 1];
    int cubeTable[][][];
    int gameState;
    int boCounter;
    int coinCount;
    int boardState[][];
    int affinity[] = new int[3];
    int achievements[][] = new int[25][8];
    int cooldownTable[][];
    int ammoTable[][] = new int[4][charCount - 1];
    int score;
    int clock;
    int chainCount;
    int barValues[] = new int[2];
    int currentIndex;
    int stage;
    int choice;
    String messageLines[];

    int dataTable[][];
    boolean dirty;
    boolean doneFlags[] = new boolean[10];
    int auxData[][] = new int[7][dirLeft];
    int auxTable[][] = new int[7][dirLeft];
    int timers[] = new int[dirDown];
    int bonusTable[] = new int[dirLeft];
    Hashtable cacheMap;
    short blockHeight;
    byte baseLevel;
    int board[][] = new int[colSize][1];

    byte hintFlags[] = new byte[4];

    public static final int ACTION_NONE = 0;
    public static final int ACTION_ONE = 1;
    // four-character tags ("T101", "C101", ...) packed into ints
    static final int RECORD_MAGIC = 1412509745;
    static final int magicB = 1127297073;
    static final int magicC = 1345400881;
    static final int SEED = 1311846449;
    static final int magicE = 1160851505;
    static final int RECORD_KEY = 1295069233;

    public static final int KEY_SOFT_LEFT = 176;
    public static final int BASE_SIZE = 144;
    public static final int PAD = 6;
    public static final int TILE_SIZE = 2 * 8;

    public static short mapWidth;
    public static short mapHeight;
    public static short hudWidth;
    public static short hudHeight;

    public static byte[][] frameData;
    public static byte[][] mapOverlay;
    public static Image[] imageBank;

    private static int seedValue;
    private static int counter;
    public static int scrollX;
    public static int cameraY;

    DataInputStream dataStream;
    RecordStore recordStore;
    short shortBuf[];
    StringBuffer textBuilder;
    int currentTrack;
    int lastAction;
    int lives;
    int difficulty;
    boolean trackLoaded[];
    static Player players[];
    VolumeControl volumeControls[];
    int pendingScore;




    public GameCanvas()
    {
        currentTrack = -1;
        lastAction = -1;
        lives = 0;
        difficulty = 3;
        pendingScore = 0;
        instance = this;
        setFullScreenMode(true);
        initResources();
        state[0] = actionCode;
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
        if(state[0] != modeSpecial && state[0] != keyDownCode)
            setState(modeSpecial);
        if(autoPlay)
            pausePlayer();
    }

    protected void showNotify()
    {
        flags[7] = true;
        if(state[0] == keyDownCode && autoPlay)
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
        viewport[3] = (int)(keyDownTime - startTime);
    }

    protected void keyReleased(int keyCode)
    {
        viewport[0] &= ~keyToMask(keyCode);
        flags[1] = true;
        flags[0] = false;
        startTime = clockNow;
        viewport[2] = (int)(startTime - keyDownTime);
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

    void updateLevels() {
        if (this.state[0] == 40) {
            if (this.frameCounter == 2 * this.speedLevel && this.fireRate == 0) {
                this.dirty2 = true;
                this.dragRow = 3;
                this.fireRate = 1;
                this.cubeTable = new int[1][][];
                this.unitQueues = new Vector[1];
                for (int p = 0; p < this.unitQueues.length; p++)
                    unitQueues[p] = new Vector();
                {
                    int row = 0;
                    for (int queue = 0; queue < this.cubeTable.length; queue++) {
                        this.cubeTable[queue] = new int[2][13];
                        for (int p = 0; p < this.cubeTable[queue].length; p++) {
                            this.cubeTable[queue][p][0] = this.cubeTable[queue].length + 1;
                            this.cubeTable[queue][p][1] = (60 * this.speedLevel);
                            this.cubeTable[queue][p][2] = (SpriteRenderer.randomInt(5) + 1);
                            this.cubeTable[queue][p][3] = (this.cubeTable[queue].length * this.speedLevel * 5 * 7 / 10);
                            this.cubeTable[queue][p][4] = 0;
                            this.cubeTable[queue][p][5] = 0;
                            this.cubeTable[queue][p][6] = 0;
                            this.cubeTable[queue][p][7] = queue;
                            this.cubeTable[queue][p][8] = -1;
                        }
                        row++;
                    }
                }
                for (int row = 0; row < this.cubeTable[this.gameState].length; row++) {
                    createSprite(this.cubeTable[this.gameState][row][2], this.cubeTable[this.gameState][row][5], row);
                }
                this.gameState += 1;
            }
        } else {
            if ((this.gameState > 0) && (this.gameState < this.cubeTable.length)
                    && (this.cubeTable[this.gameState][0][4] < 5)
                    && ((this.cubeTable[this.gameState][0][4] + 1) * 30 * this.speedLevel - 1 < this.score)) {
                this.gameState += 1;
            }
            if ((this.boCounter <= this.score)
                    && (this.score <= 150 * this.speedLevel)
                    && (((this.gameState > 0)
                    && ((this.cubeTable[this.coinCount][0][5] >= 4) || (this.cubeTable[this.coinCount][0][5] == 8)))
                    || (this.gameState == 0))) {
                if (this.gameState < this.cubeTable.length) {
                    if (hasFreeSlot()) {
                        this.boCounter = this.score + (SpriteRenderer.randomInt(5) + 10) * this.speedLevel;
                        for (int row = 0; row < this.cubeTable[this.gameState].length; row++) {
                            createSprite(this.cubeTable[this.gameState][row][2], this.cubeTable[this.gameState][row][5], row);
                        }
                        this.coinCount = (this.gameState++);
                    }
                }
            }
        }
    }

    void createSprite(int destTile, int index, int stringIndex) {
        PathWalker walker = new PathWalker(10, 10);
        switch (destTile) {
            case 1:
                walker.setTrack(4);
                break;
            case 2:
                walker.setTrack(9);
                break;
            case 3:
                walker.setTrack(14);
                break;
            case 4:
                walker.setTrack(19);
                break;
            case 5:
                walker.setTrack(24);
        }
        if (index == 0) {
            if (stringIndex == 0)
                walker.setPosition(280, 40);
            else
                walker.setPosition(-1600, -1600);
        }
        walker.tileFlags = this.cubeTable[this.gameState][stringIndex];
        this.unitQueues[this.gameState].addElement(walker);
    }

    void placeSprites(int index) {
        pickFreeSlot2();

        switch (this.cubeTable[index].length) {
            case 1:
                if (this.unitQueues[index] != null) {
                    for (int p = 0; p < this.unitQueues[index].size(); p++) {
                        PathWalker walker = (PathWalker) this.unitQueues[index].elementAt(p);

                        int localIndex = SpriteRenderer.randomInt(3);
                        positionSprite(walker, localIndex, this.gotoIndex);
                    }
                }
                break;

            case 2:
                if (this.unitQueues[index] != null) {
                    for (int p = 0; p < this.unitQueues[index].size(); p++) {
                        PathWalker walker = (PathWalker) this.unitQueues[index].elementAt(p);
                        switch (p) {
                            case 0:
                                positionSprite(walker, 0, this.gotoIndex);
                                break;
                            case 1:
                                positionSprite(walker, 2, this.gotoIndex);
                        }
                    }
                }
                break;

            case 3:
            case 4:
                if (this.unitQueues[index] != null) {
                    for (int p = 0; p < this.unitQueues[index].size(); p++) {
                        PathWalker walker = (PathWalker) this.unitQueues[index].elementAt(p);

                        positionSprite(walker, p, this.gotoIndex);
                    }
                }
        }

        for (int p = 0; p < this.unitQueues[index].size(); p++) {
            PathWalker walker = (PathWalker) this.unitQueues[index].elementAt(p);
            walker.tileFlags[8] = this.cubeTable[index][p][8] = this.gotoIndex;
        }
    }

    void positionSprite(PathWalker walker, int sideIndex, int zoneIndex) {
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
                    walker.setTrack(0 + (walker.tileFlags[2] - 1) * 5);
                    walker.setPosition(tileX + 32 + 8, tileY + 16);
                    break;
                case 1:
                    walker.setTrack(3 + (walker.tileFlags[2] - 1) * 5);
                    walker.setPosition(tileX + 16 + 8, tileY + 8);
                    break;
                case 2:
                    walker.setTrack(1 + (walker.tileFlags[2] - 1) * 5);
                    walker.setPosition(tileX + 8, tileY + 16);
                    break;
                case 3:
                    walker.setTrack(2 + (walker.tileFlags[2] - 1) * 5);
                    walker.setPosition(tileX + 16 + 8, tileY + 32);
            }
        } else {
            switch (sideIndex) {
                case 0:
                    walker.setTrack(0 + (walker.tileFlags[2] - 1) * 5);
                    walker.setPosition(312, 78);
                    break;
                case 1:
                    walker.setTrack(0 + (walker.tileFlags[2] - 1) * 5);
                    walker.setPosition(312, 94);
                    break;
                case 2:
                    walker.setTrack(1 + (walker.tileFlags[2] - 1) * 5);
                    walker.setPosition(280, 78);
                    break;
                case 3:
                    walker.setTrack(1 + (walker.tileFlags[2] - 1) * 5);
                    walker.setPosition(280, 94);
            }
        }
    }

    boolean hasFreeSlot() {
        for (int p = 0; p < this.caseTable.length; p++) {
            if (this.cooldowns[p] == 0) {
                return true;
            }
        }
        return false;
    }

    // Picks a random free slot and marks it as taken.
    void pickFreeSlot2() {
        int count = 0;
        for (int p = 0; p < this.cooldowns.length; p++) {
            if (this.cooldowns[p] == 0) {
                count++;
            }
        }
        int[] arr = new int[count];
        int index = 0;
        for (int p = 0; p < this.cooldowns.length; p++) {
            if (this.cooldowns[p] == 0) {
                arr[index] = p;
                index++;
            }
        }
        this.gotoIndex = arr[SpriteRenderer.randomInt(arr.length)];
        this.cooldowns[this.gotoIndex] = 1;
    }

    void applyLevelUps() {
        for (int p = 0; p < entities.size(); p++) {
            PathWalker walker = (PathWalker) entities.elementAt(p);
            walker.tileFlags[6] += this.stats[6] * 2;
            switch (walker.tileFlags[7]) {
                case 1:
                    if (walker.tileFlags[6] - walker.tileFlags[8] >= 120) {
                        walker.tileFlags[8] += 120;
                        if (walker.tileFlags[3] < 100) {
                            walker.tileFlags[3] += 1;
                            this.messageLines[0] = this.messageLines[0] + getCharacterName(walker.mode) + "的魅力提升了1点！&";
                        }
                        if (walker.tileFlags[0] < 100) {
                            walker.tileFlags[0] += 1;
                            this.messageLines[0] = this.messageLines[0] + getCharacterName(walker.mode) + "的速度提升了1点！&";
                            if (walker.tileFlags[0] >= 95) {
                                walker.tileFlags[10] = 8;
                            } else if (walker.tileFlags[0] >= 85) {
                                walker.tileFlags[10] = 7;
                            } else if (walker.tileFlags[0] >= 75) {
                                walker.tileFlags[10] = 6;
                            }
                        }
                    }
                    break;
                case 2:
                    if (walker.tileFlags[6] - walker.tileFlags[8] >= 130) {
                        walker.tileFlags[8] += 130;
                        if (walker.tileFlags[3] < 100) {
                            walker.tileFlags[3] += 1;
                            this.messageLines[0] = this.messageLines[0] + getCharacterName(walker.mode) + "的魅力提升了1点！&";
                        }
                        if (walker.tileFlags[0] < 100) {
                            walker.tileFlags[0] += 1;
                            this.messageLines[0] = this.messageLines[0] + getCharacterName(walker.mode) + "的速度提升了1点！&";
                            if (walker.tileFlags[0] >= 95) {
                                walker.tileFlags[10] = 8;
                            } else if (walker.tileFlags[0] >= 85) {
                                walker.tileFlags[10] = 7;
                            } else if (walker.tileFlags[0] >= 75) {
                                walker.tileFlags[10] = 6;
                            }
                        }
                    }
                    break;
                case 3:
                    if (walker.tileFlags[6] - walker.tileFlags[8] >= 100) {
                        walker.tileFlags[8] += 100;
                        if (walker.tileFlags[1] < 100) {
                            walker.tileFlags[1] += 1;
                            this.messageLines[0] = this.messageLines[0] + getCharacterName(walker.mode) + "的厨艺提升了1点！&";
                        }
                        if (walker.tileFlags[0] < 100) {
                            walker.tileFlags[0] += 1;
                            this.messageLines[0] = this.messageLines[0] + getCharacterName(walker.mode) + "的速度提升了1点！&";
                            if (walker.tileFlags[0] >= 95) {
                                walker.tileFlags[10] = 8;
                            } else if (walker.tileFlags[0] >= 85) {
                                walker.tileFlags[10] = 7;
                            } else if (walker.tileFlags[0] >= 75) {
                                walker.tileFlags[10] = 6;
                            }
                        }
                    }
                    break;
                case 4:
                    if (walker.tileFlags[6] - walker.tileFlags[8] >= 150) {
                        walker.tileFlags[8] += 150;
                        if (walker.tileFlags[2] < 100) {
                            walker.tileFlags[2] += 1;
                            this.messageLines[0] = this.messageLines[0] + getCharacterName(walker.mode) + "的智力提升了1点！&";
                        }
                        if (walker.tileFlags[0] < 100) {
                            walker.tileFlags[0] += 1;
                            this.messageLines[0] = this.messageLines[0] + getCharacterName(walker.mode) + "的速度提升了1点！&";
                            if (walker.tileFlags[0] >= 95) {
                                walker.tileFlags[10] = 8;
                            } else if (walker.tileFlags[0] >= 85) {
                                walker.tileFlags[10] = 7;
                            } else if (walker.tileFlags[0] >= 75) {
                                walker.tileFlags[10] = 6;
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
            initHero();
            break;
         case 23:
            SpriteRenderer.loadDataFile(10);
            break;
         default:
            break;
         }

         ++this.frameCounter;
         if (this.frameCounter > 30) {
            if (musicId == 1) {
               loadLevelData();
               this.loadState(1);
               if (entities != null && entities.size() > 0) {
                  this.setState(13);
               } else {
                  this.setState(5);
                  this.initEventStates();
                  this.initEntities();
                  this.achievements[2][5] = 150;
                  this.achievements[2][6] = 10;
                  this.stats[0] += 924;
               }

               musicId = 0;
            } else {
               this.setState(5);
               this.initEventStates();
               this.initEntities();
               this.achievements[2][5] = 150;
               this.achievements[2][6] = 10;
               this.stats[0] += 924;
            }

            if (autoPlay) {
               this.playTrack(0, -1);
            }

            this.frameCounter = 0;
         }
         break;
      case 4:
         if ((this.viewport[0] & 4096) != 0) {
            if (this.fadeLevel <= 55 && this.fadeLevel >= 50) {
               --this.fadeLevel;
            }

            if (this.fadeLevel == 49) {
               this.fadeLevel = 55;
            }

            this.viewport[0] = 0;
         } else if ((this.viewport[0] & 16384) != 0) {
            if (this.fadeLevel <= 55 && this.fadeLevel >= 50) {
               ++this.fadeLevel;
            }

            if (this.fadeLevel == 56) {
               this.fadeLevel = 50;
            }

            this.viewport[0] = 0;
         } else if ((this.viewport[0] & 65536) != 0 || (this.viewport[0] & 262176) != 0) {
            switch(this.fadeLevel) {
            case 50:
               this.setState(3);
            default:
               break;
            case 51:
               musicId = 1;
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
            this.updateCustomers();
            this.updateLevels();
            this.updateTimers();
            this.checkDayEvents();
            this.updateEntities();
            this.checkGameOver();
         } else if (this.state[0] == 14 && this.dialogActive) {
            this.setState(10);
         }

         this.updateState2();
         this.updatePositions();
         break;
      case 6:
         if ((this.viewport[0] & 65536) != 0) {
            this.state[0] = this.state[4];
            this.state[4] = this.state[3];
            if (autoPlay) {
               this.resumeTrack();
            }

            this.viewport[0] = 0;
         }
         break;
      case 7:
         if ((this.viewport[0] & 131072) != 0) {
            if (this.resultFlag == 1) {
               this.resultFlag = 0;
               this.state[0] = 9;
            } else {
               this.state[0] = 4;
            }

            this.viewport[0] = 0;
         } else if ((this.viewport[0] & 16384) != 0) {
            if (this.pageCount < this.gold) {
               ++this.pageCount;
            }

            this.viewport[0] = 0;
         } else if ((this.viewport[0] & 4096) != 0) {
            if (this.pageCount > 0) {
               --this.pageCount;
            }

            this.viewport[0] = 0;
         }
         break;
      case 8:
         if ((this.viewport[0] & 131072) != 0) {
            this.state[0] = 4;
            this.viewport[0] = 0;
         } else if ((this.viewport[0] & 16384) != 0) {
            if (this.pageCount < this.gold) {
               ++this.pageCount;
            }

            this.viewport[0] = 0;
         } else if ((this.viewport[0] & 4096) != 0) {
            if (this.pageCount > 0) {
               --this.pageCount;
            }

            this.viewport[0] = 0;
         }
         break;
      case 9:
         if ((this.viewport[0] & 4096) != 0) {
            if (this.fadeLevel <= 67 && this.fadeLevel >= 63) {
               --this.fadeLevel;
            }

            if (this.fadeLevel == 62) {
               this.fadeLevel = 67;
            }

            this.viewport[0] = 0;
         } else if ((this.viewport[0] & 16384) != 0) {
            if (this.fadeLevel <= 67 && this.fadeLevel >= 63) {
               ++this.fadeLevel;
            }

            if (this.fadeLevel == 68) {
               this.fadeLevel = 63;
            }

            this.viewport[0] = 0;
         } else if ((this.viewport[0] & 65536) != 0 || (this.viewport[0] & 262176) != 0) {
            switch(this.fadeLevel) {
            case 60:
            case 61:
               this.fadeLevel = 64;
               this.actor.setTrack(5);
            default:
               break;
            case 63:
               this.onKeyInput();
               break;
            case 64:
               this.setState(39);
               break;
            case 65:
               this.setState(7);
               this.resultFlag = 1;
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
            this.onKeyInput();
            this.viewport[0] = 0;
         }
         break;
      case 26:
         if (this.frameCounter == 0) {
            this.currentIndex = 0;
            this.messageLines = new String[1];
            this.messageLines[0] = "5\u606d\u5b50\uff1a\u54ce\uff0c\u638c\u67dc\u554a\uff0c\u6211\u4eec\u7684\u8d44\u91d1\u5df2\u7ecf\u4e3a0\uff0c\u5f7b\u5e95\u7834\u4ea7\u4e86\uff0c\u4f46\u60a8\u5343\u4e07\u4e0d\u8981\u7070\u5fc3\uff0c\u6211\u4eec\u90fd\u4f1a\u4e00\u5982\u65e2\u5f80\u7684\u652f\u6301\u60a8\uff0c\u60a8\u4e00\u5b9a\u53ef\u4ee5\u4e1c\u5c71\u518d\u8d77\u7684\uff01";
            this.paginate(this.messageLines[0], 90, 66, 1);
            this.setState(36);
            this.dragRow = 1;
            this.dirty2 = true;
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
                  int[] frame = entity.lastFrame;
                  int[] sameFrame = entity.lastFrame;
                  entity.lastFrame[2] = 0;
                  sameFrame[1] = 0;
                  frame[0] = 0;
                  entity.pendingStep = 0;
                  entity.subPhase = 0;
                  entity.setStep(entity.tileFlags[10], entity.tileFlags[10]);
                  switch(entity.mode) {
                  case 5:
                     entity.setPosition(192, 80);
                     entity.setTrack(14);
                     break;
                  case 6:
                     entity.setPosition(192, 80);
                     entity.setTrack(14);
                     break;
                  case 7:
                  case 8:
                     entity.setPosition(392, 128);
                     entity.setTrack(13);
                  }
               }
            }
            break;
         case 1:
            --this.frameCounter;
            if (this.frameCounter < 0) {
               this.frameCounter = 0;
               this.state[5] = 2;
               ((PathWalker)entities.elementAt(1)).setTrack(3);
            }
            break;
         case 2:
            if (((PathWalker)entities.elementAt(1)).trackIndex == 12) {
               this.currentIndex = 0;
               this.messageLines = new String[1];
               this.messageLines[0] = "5\u606d\u5b50\uff1a\u54c8\u54c8\uff0c\u771f\u662f\u592a\u9ad8\u5174\u4e86\uff0c\u7ec8\u4e8e\u80dc\u5229\u4e86\uff0c\u5982\u5fc3\uff0c\u54b1\u4eec\u4e5f\u662f\u65f6\u5019\u51c6\u5907\u7ed3\u5a5a\u4e86\u5427\uff01";
               this.paginate(this.messageLines[0], 90, 66, 1);
               this.setState(36);
               ((PathWalker)entities.elementAt(0)).setTrack(3);
               this.state[5] = 3;
            }
            break;
         case 3:
            if (((PathWalker)entities.elementAt(0)).trackIndex == 12) {
               this.currentIndex = 0;
               this.messageLines = new String[1];
               this.messageLines[0] = "3\u5982\u5fc3\uff1a\u606d\u5b50\uff0c\u4f60\u771f\u574f\uff0c\u8bf4\u7684\u4eba\u5bb6\u90fd\u4e0d\u597d\u610f\u601d\u4e86\uff01";
               this.paginate(this.messageLines[0], 90, 66, 1);
               this.setState(36);
               ((PathWalker)entities.elementAt(2)).setTrack(2);
               this.state[5] = 4;
            }
            break;
         case 4:
            if (((PathWalker)entities.elementAt(2)).trackIndex == 12) {
               this.currentIndex = 0;
               this.messageLines = new String[1];
               this.messageLines[0] = "4\u5929\u9b41\uff1a\u9178\u4e0d\u9178\u554a\uff0c\u638c\u67dc\u7684\uff0c\u4f60\u5feb\u8bf4\u8bf4\u4ed6\u4eec\uff01";
               this.paginate(this.messageLines[0], 90, 66, 1);
               this.setState(36);
               this.state[5] = 5;
            }
            break;
         case 5:
            this.currentIndex = 0;
            this.messageLines = new String[1];
            this.messageLines[0] = "1\u638c\u67dc\uff1a\u597d\uff01\u4e0d\u8981\u4e3a\u4e86\u8fd9\u4e00\u70b9\u5c0f\u5c0f\u7684\u6210\u7ee9\u800c\u9a84\u50b2\uff0c\u8ba9\u6211\u4eec\u79ef\u84c4\u529b\u91cf\uff0c\u84c4\u52bf\u5f85\u53d1\uff0c\u7f8e\u597d\u7684\u672a\u6765\u5c31\u5728\u4e0d\u8fdc\u7684\u524d\u65b9\u3002\u8def\u6f2b\u6f2b\u5176\u4fee\u8fdc\u516e\uff0c\u543e\u5c06\u4e0a\u4e0b\u4e1c\u897f\u5357\u5317\u4e2d\u53d1\u767d\uff0c\u6240\u5230\u4e4b\u5904\u65e0\u4e0d\u62ab\u9761\u800c\u6c42\u7d22\uff01";
            this.paginate(this.messageLines[0], 90, 66, 1);
            this.setState(36);
            this.state[5] = 6;
            ((PathWalker)entities.elementAt(3)).setTrack(2);
            break;
         case 6:
            if (((PathWalker)entities.elementAt(3)).trackIndex == 12) {
               this.currentIndex = 0;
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
            this.autoPlay = true;
            this.playTrack(0, -1);
            this.setState(2);
            this.viewport[0] = 0;
         } else if ((this.viewport[0] & 131072) != 0) {
            this.autoPlay = false;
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
            if (autoPlay) {
               this.playTrack(0, -1);
            }
         } else {
            ++this.frameCounter;
         }
         break;
      case 37:
         if ((this.viewport[0] & 16384) != 0) {
            this.attackTable[0][1] -= 8;
            if (this.attackTable[0][1] < this.viewport[5] - 224) {
               this.attackTable[0][1] = this.viewport[5] - 224;
            }
         } else if ((this.viewport[0] & 4096) != 0) {
            this.attackTable[0][1] += 8;
            if (this.attackTable[0][1] > 0) {
               this.attackTable[0][1] = 0;
            }
         } else if ((this.viewport[0] & 1024) != 0 || (this.viewport[0] & 2048) != 0 || (this.viewport[0] & 262176) != 0) {
            if (this.bulletType == 1) {
               this.state[0] = 5;
            } else if (this.bulletType == 2) {
               this.setState(18);
            }

            this.bulletType = 0;
            this.viewport[0] = 0;
         }
         break;
      case 39:
         if ((this.viewport[0] & 32768) != 0) {
            switch(this.selectedItem) {
            case 0:
               this.autoPlay = true;
               if (this.lives == 0) {
                  this.playTrack(0, -1);
               } else {
                  this.resumeTrack();
               }
               break;
            case 1:
               this.pendingScore -= 2;
               if (this.pendingScore < 0) {
                  this.pendingScore = 0;
               }
            }
         } else if ((this.viewport[0] & 8192) != 0) {
            switch(this.selectedItem) {
            case 0:
               this.autoPlay = false;
               this.pausePlayer();
               break;
            case 1:
               this.pendingScore += 2;
               if (this.pendingScore > 100) {
                  this.pendingScore = 100;
               }
            }
         } else if ((this.viewport[0] & 16384) != 0) {
            this.selectedItem = 1;
            this.viewport[0] = 0;
         } else if ((this.viewport[0] & 4096) != 0) {
            this.selectedItem = 0;
            this.viewport[0] = 0;
         }

         for(int i = 0; i < volumeControls.length; ++i) {
            volumeControls[i].setLevel(this.pendingScore);
         }

         if ((this.viewport[0] & 65536) != 0) {
            this.state[0] = this.state[4];
            this.viewport[0] = 0;
         }
         break;
      case 40:
         // Scripted tutorial, stepped through fireRate.
         if ((this.fireRate < 4 || this.fireRate >= 9) && (this.fireRate < 10 || this.fireRate > 22)) {
            this.updateCustomers();
            this.updateLevels();
            this.updateEntities();
            this.updatePositions();
            if (this.fireRate == 23) {
               this.updateState2();
            }
         }

         switch(this.fireRate) {
         case 0:
            ++this.frameCounter;
            break;
         case 1:
            loadTextRange(91, 3);
            this.currentIndex = 0;
            this.paginate(this.messageLines[this.currentIndex], 90, 66, 1);
            this.setState(10);
            this.fireRate = 19;
            break;
         case 2:
            this.fireRate = 3;
            loadTextRange(91, 2);
            this.currentIndex = 0;
            this.paginate(this.messageLines[this.currentIndex], 90, 66, 1);
            this.setState(10);
            break;
         case 3:
            this.frameCounter = 0;
            this.fireRate = 4;
            break;
         case 4:
            this.cursorRow = 4;
            this.actor.setTrack(1);
            this.actor.setPosition(0, 82);
            this.fireRate = 5;
            break;
         case 5:
            if (this.frameCounter < 3 * this.speedLevel - 3) {
               ++this.frameCounter;
               if (this.frameCounter % this.speedLevel == 0) {
                  --this.cursorRow;
               }
            } else {
               this.actor.setPosition(0, 82);
               this.actor.setTrack(2);
               this.cursorRow = 14;
               this.frameCounter = 0;
               this.fireRate = 6;
            }
            break;
         case 6:
            if (this.frameCounter < 3 * this.speedLevel - 3) {
               ++this.frameCounter;
               if (this.frameCounter % this.speedLevel == 0) {
                  --this.cursorRow;
               }
            } else {
               this.actor.setPosition(36, 35);
               this.actor.setTrack(12);
               this.selectedIndex = 0;
               this.anCounter = 2;
               this.frameCounter = 0;
               this.fireRate = 7;
            }
            break;
         case 7:
            if (this.frameCounter < 3 * this.speedLevel - 1) {
               ++this.frameCounter;
            } else {
               this.actor.setTrack(14);
               this.selectedIndex = 1;
               this.frameCounter = 0;
               this.fireRate = 8;
            }
            break;
         case 8:
            if (this.frameCounter < 3 * this.speedLevel - 1) {
               ++this.frameCounter;
            } else {
               this.actor.setTrack(0);
               this.actor.setPosition(0, 144);
               this.frameCounter = 0;
               this.fireRate = 9;
            }
            break;
         case 10:
            this.frameCounter = 0;
            this.fireRate = 11;
            break;
         case 11:
            this.dirty2 = false;
            this.animStep = 0;
            this.animIndex = 0;
            this.actorId = 5;
            this.actor.setTrack(8);
            this.actor.setPosition(61, 35);
            this.frameCounter = 0;
            this.fireRate = 12;
            break;
         case 12:
            if (this.frameCounter < 2 * this.speedLevel - 1) {
               ++this.frameCounter;
               if (this.frameCounter % this.speedLevel == 0) {
                  ++this.animStep;
               }
            } else {
               this.animStep = 0;
               this.animIndex = 0;
               this.actorId = 4;
               this.actor.setTrack(26);
               this.actor.setPosition(61, 35);
               this.frameCounter = 0;
               this.fireRate = 13;
            }
            break;
         case 13:
            if (this.frameCounter < 2 * this.speedLevel - 1) {
               ++this.frameCounter;
               if (this.frameCounter % this.speedLevel == 0) {
                  ++this.animStep;
               }
            } else {
               this.initSelection();
               this.frameCounter = 0;
               this.fireRate = 14;
            }
            break;
         case 14:
         case 15:
            if (this.frameCounter < 2 * this.speedLevel - 1) {
               ++this.frameCounter;
               if (this.frameCounter % this.speedLevel == 0) {
                  ++this.selectedIndex;
               }
            } else {
               ++this.fireRate;
               this.frameCounter = 0;
            }
            break;
         case 16:
            if (this.frameCounter < 3 * this.speedLevel - 3) {
               ++this.frameCounter;
               if (this.frameCounter / this.speedLevel == 1 && this.frameCounter % this.speedLevel == 0) {
                  this.pushDigit(7);
               } else if (this.frameCounter / this.speedLevel == 2 && this.frameCounter % this.speedLevel == 0) {
                  this.pushDigit(5);
               }
            } else {
               this.commitDigits(this.selectedIndex, 0);
               ++this.animStep;
               this.frameCounter = 0;
               this.fireRate = 17;
            }
            break;
         case 17:
            if (this.frameCounter < 3 * this.speedLevel - 3) {
               ++this.frameCounter;
               if (this.frameCounter / this.speedLevel == 1 && this.frameCounter % this.speedLevel == 0) {
                  this.pushDigit(2);
               }
            } else {
               this.commitDigits(this.selectedIndex, 1);
               this.frameCounter = 0;
               this.actor.setTrack(0);
               this.actor.setPosition(0, 144);
               this.frameCounter = 0;
               this.fireRate = 18;
               loadTextRange(91, 0);
               this.currentIndex = 0;
               this.paginate(this.messageLines[this.currentIndex], 90, 66, 1);
               this.setState(10);
            }
            break;
         case 18:
            this.setState(5);
            this.buildSummaryMessage();
            this.tutorialFinished = false;
            this.resetUnitsForDay();
            this.actor.setTrack(0);
            break;
         case 19:
            this.cursorRow = 4;
            this.actor.setTrack(1);
            this.actor.setPosition(0, 82);
            this.frameCounter = 0;
            this.fireRate = 20;
            break;
         case 20:
            if (this.frameCounter < 2 * this.speedLevel - 3) {
               ++this.frameCounter;
               if (this.frameCounter % this.speedLevel == 0) {
                  --this.cursorRow;
               }
            } else {
               this.actor.setPosition(0, 82);
               if (this.b5Flag) {
                  this.actor.setTrack(30);
               } else {
                  this.actor.setTrack(29);
               }

               this.cursorRow = 14;
               this.frameCounter = 0;
               this.fireRate = 21;
            }
            break;
         case 21:
            if (this.frameCounter < 2 * this.speedLevel - 3) {
               ++this.frameCounter;
               if (this.frameCounter % this.speedLevel == 0) {
                  --this.cursorRow;
               }
            } else {
               this.actor.setPosition(36, 35);
               PathWalker target;
               if (this.b5Flag) {
                  this.b5Flag = false;
                  target = (PathWalker)entities.elementAt(this.focusIndex);
                  target.turnSide = 0;
                  target.lastFrame[1] = 0;
                  target.direction = 0;
                  target.setTrack(12);
                  target.setPosition(248, 32);
                  this.focusIndex = -1;
                  this.actor.setTrack(0);
                  this.actor.setPosition(0, 144);
                  this.frameCounter = 0;
                  this.fireRate = 2;
               } else {
                  this.actor.setTrack(17);
                  this.animStep = 0;
                  this.animIndex = 0;
                  this.actorId = 4;
                  this.frameCounter = 0;
                  this.fireRate = 22;
               }
            }
            break;
         case 22:
            if (this.frameCounter < 4 * this.speedLevel - 1) {
               ++this.frameCounter;
               if (this.frameCounter % this.speedLevel == 0) {
                  ++this.animStep;
               }
            } else {
               this.b5Flag = true;
               this.focusIndex = 3;
               PathWalker target = (PathWalker)entities.elementAt(this.focusIndex);
               target.turnSide = 7;
               target.lastFrame[1] = 0;
               target.direction = 1;
               this.actor.setTrack(0);
               this.actor.setPosition(0, 144);
               this.frameCounter = 0;
               this.fireRate = 23;
            }
            break;
         case 24:
            this.fireRate = 19;
            break;
         default:
            break;
         }

         if ((this.viewport[0] & 131072) != 0) {
            this.setState(5);
            this.buildSummaryMessage();
            this.tutorialFinished = false;
            this.resetUnitsForDay();
            this.actor.setTrack(0);
            this.viewport[0] = 0;
         } else if ((this.viewport[0] & 65536) != 0) {
            this.state[3] = this.state[4];
            this.setState(6);
            if (autoPlay) {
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
         this.resetGame();
         this.computeStageScore();
         if (autoPlay) {
            this.playTrack(1, -1);
         }

         this.buildSummaryMessage();
         break;
      case 50:
         if ((this.viewport[0] & 131072) != 0) {
            this.state[0] = this.state[7];
            if (this.state[0] != 6 && autoPlay && this.lives != 0) {
               this.playTrack(this.lastAction, this.lives);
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
                if (debugFlag) {
                    SpriteRenderer.drawRegion(320 - scrollX, 21, 56, 0, 20, 27, 0, 9);
                }
                drawWorld();
                if (state[0] == 10 || state[0] == 36) {
                    drawMessageBox();
                    if (state[4] == 23) {
                        drawStatePanel((byte) codes[selectedIndex]);
                        drawOptionIcons();
                    } else if (state[4] == 25) {
                        drawRowPanel(selectedIndex);
                        drawOptionIcons();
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
                } else if (state[0] == 16 && actor.trackIndex == 16) {
                    drawListIcons();
                } else if (state[0] == 24) {
                    drawColumnIcons();
                } else if (state[0] == 23) {
                    drawBlinkCursor();
                    drawStatePanel((byte) codes[selectedIndex]);
                    drawOptionIcons();
                } else if (state[0] == 25) {
                    drawBlinkCursor();
                    drawRowPanel(selectedIndex);
                    drawOptionIcons();
                } else if (state[0] == 15) {
                    drawPanelFrame();
                } else if (state[0] == 22) {
                    drawResultBadges();
                } else if (state[0] == 38 || (state[4] == 38 && (!soundOn) && (state[0] == 10 || state[0] == 36))) {
                    drawMenuButtons();
                }
                break;
            case 6:
                drawPauseScreen();
                break;
            case 7:
                drawFirstText();
                break;
            case 8:
                drawStoryScreen();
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
                drawPage(screenGraphics, animState, 30, viewport[5] - frameCounter
                        * 2, 160, 180, pageCount, 1);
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
                SpriteRenderer.drawRegion(attackTable[0][0], attackTable[0][1], 0, 0, 176, 224, 0, 15);
                if (doneFlags[5]) {
                    for (int i = 0; i < auxData.length; i++) {
                        switch (auxData[i][2]) {
                            case 1:
                                SpriteRenderer.drawRegion(auxData[i][0] + attackTable[0][0], auxData[i][1] + attackTable[0][1], 0, 32, 32, 32, 0, 16);
                                break;
                            case 2:
                                SpriteRenderer.drawRegion(auxData[i][0] + attackTable[0][0], auxData[i][1] + attackTable[0][1], 0, 0, 32, 32, 0, 16);
                                break;
                            case 3:
                                SpriteRenderer.drawRegion(auxData[i][0] + attackTable[0][0], auxData[i][1] + attackTable[0][1], 0, 64, 32, 32, 0, 16);
                                break;
                        }
                    }
                }
                if (doneFlags[9]) {
                    for (int i = 0; i < auxTable.length; i++) {
                        switch (auxTable[i][2]) {

                            case 1:
                                SpriteRenderer.drawRegion(auxTable[i][0] + attackTable[0][0], auxTable[i][1] + attackTable[0][1], 0, 32, 32, 32, 0, 16);
                                break;
                            case 2:
                                SpriteRenderer.drawRegion(auxTable[i][0] + attackTable[0][0], auxTable[i][1] + attackTable[0][1], 0, 0, 32, 32, 0, 16);
                                break;
                            case 3:
                                SpriteRenderer.drawRegion(auxTable[i][0] + attackTable[0][0], auxTable[i][1] + attackTable[0][1], 0, 64, 32, 32, 0, 16);
                                break;
                        }
                    }
                }
                if (doneFlags[6]) {
                    SpriteRenderer.drawRegion(attackTable[1][0] + attackTable[0][0], attackTable[1][1] + attackTable[0][1], 32, 0, 93, 55, 0, 16);
                }
                SpriteRenderer.drawRegion(attackTable[2][0] + attackTable[0][0], attackTable[2][1] + attackTable[0][1], 35, 55, 87, 57, 0, 16);
                break;

            case 39:
                screenGraphics.setColor(0, 0, 250);
                screenGraphics.fillRect(0, 0, viewport[4], viewport[5]);
                if (autoPlay) {
                    SpriteRenderer.drawRegion(viewport[4] / 2, 40, 36, 0, 17, 17, 0, 3);
                } else {
                    SpriteRenderer.drawRegion(viewport[4] / 2, 40, 19, 0, 17, 17, 0, 3);
                }
                for (int i = 0; i < 50; i++) {
                    screenGraphics.setColor(0x000000);
                    screenGraphics.fillRect(((viewport[4] - 100) / 2 + i * 2), 80, 1, 10);
                }
                for (int i = 0; i < pendingScore / 2; i++) {
                    screenGraphics.setColor(250, 240, 160 - i * 3);
                    screenGraphics.fillRect(((viewport[4] - 100) / 2 + i * 2), 80, 1, 10);
                }
                screenGraphics.setColor(0xf8ea09);
                screenGraphics.setFont(SpriteRenderer.smallFont);
                screenGraphics.drawString("" + pendingScore + "%", viewport[4] / 2 - 10,
                        92, Graphics.TOP | Graphics.LEFT);
                screenGraphics.setColor(0xff0000);
                switch (selectedItem) {
                    case 0:
                        if (autoPlay) {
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
                if (fireRate == 7 || fireRate == 8) {
                    drawIconSet(selectedIndex);
                } else if (fireRate >= 14 && fireRate <= 17) {
                    drawBlinkCursor();
                    drawStatePanel((byte) codes[selectedIndex]);
                    drawOptionIcons();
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
                    dstX = frameCounter * (8 * lookupPrice("60") + 100000) / 100000 - 40;
                    dstY = 35 - (frameCounter * 8 * lookupPrice("60") - 5 * frameCounter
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
                    dstX = (frameCounter - 30) * 8 * lookupPrice("60") / 100000 - 25;
                    dstY = ((frameCounter - 30) * 8 * lookupPrice("60") - 5 * (frameCounter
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
                    fadeLevel = 50;
                    blinkPhase = 0;
                    frameCounter = 0;
                    if (autoPlay) {
                        playTrack(0, -1);
                    }
                    break;
                case 5:
                    score = 0;
                    clock = 0;
                    chainCount = 0;
                    dirty2 = false;
                    initGameData();
                    break;
                case 37:
                    attackTable = new int[][]{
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
                    fadeLevel = 63;
                    break;
                case 10:
                case 36:
                    frameCounter = 0;
                    break;
                case 11:
                    cursorRow = 4;
                    break;
                case 13:
                    dirty2 = false;
                    animStep = 0;
                    animIndex = 0;
                    actorId = 5;
                    actor.setTrack(8);
                    actor.setPosition(61, 35);
                    break;
                case 14:
                    animStep = 0;
                    animIndex = 0;
                    if (doneFlags[5]) {
                        actorId = 6;
                        actor.setTrack(27);
                    } else if (doneFlags[0]) {
                        actorId = 5;
                        actor.setTrack(9);
                    } else {
                        actorId = 4;
                        actor.setTrack(26);
                    }
                    actor.setPosition(61, 35);
                    break;
                case 15:
                case 16:
                case 17:
                    awCounter = 0;
                    animStep = 0;
                    animIndex = 0;
                    if (dirty2) {
                        actorId = 5;
                    } else {
                        actorId = 4;
                    }
                    if (nextState == 15) {
                        for (int i = 0; i < boardState.length; i++) {
                            boardState[i][12] = boardState[i][7];
                        }
                        actor.setTrack(15);
                    } else if (dirty2 && nextState == 17) {
                        actor.setTrack(22);
                        actorId = 5;
                    } else {
                        actor.setTrack(17);
                        actorId = 4;
                    }
                    actor.setPosition(36, 35);
                    break;
                case 18:
                    animStep = 0;
                    animIndex = 0;
                    actorId = 6;
                    actor.setTrack(21);
                    actor.setPosition(61, 35);
                    break;
                case 19:
                    anCounter = (byte) (dishData.length);
                    selectedIndex = 0;
                    break;
                case 20:
                    anCounter = 4;
                    selectedIndex = 0;
                    break;
                case 21:
                    selectedIndex = 0;
                    if (doneFlags[3] && doneFlags[2]) {
                        anCounter = 4;
                    } else {
                        anCounter = 2;
                    }
                    break;
                case 23:
                    initSelection();
                    break;
                case 24:
                    animStep = 1;
                    animIndex = 1;
                    actorId = 4;
                    actor.setTrack(19);
                    actor.setPosition(36, 35);
                    break;
                case 25:
                    anCounter = 4;
                    selectedIndex = 0;
                    digitTable = new int[4][1];
                    for (int i = 0; i < 4; i++) {
                        digitTable[i][0] = boardState[i][11];
                    }
                    columnHeights = new int[]{-1, -1, -1, 0};
                    animStep = 2;
                    animIndex = 2;
                    actorId = 3;
                    actor.setTrack(20);
                    actor.setPosition(36, 35);
                    blinkPhase = 0;
                    break;
                case 26:
                case 27:
                    frameCounter = 0;
                    if (debugFlag) {
                        debugFlag = false;
                    }
                    break;
                case 28:
                    layoutText(animState, 160, 180, 1);
                    break;
                case 30:
                    SpriteRenderer.loadImage(0);
                    SpriteRenderer.loadImage(1);
                    SpriteRenderer.loadImage(2);
                    SpriteRenderer.loadImage(3);
                    autoPlay = false;
                    loadAllMusic();
                    break;
                case 34:
                case 35:
                    frameCounter = 0;
                    break;
                case 38:
                    animStep = 1;
                    animIndex = 1;
                    actorId = 3;
                    actor.setTrack(28);
                    actor.setPosition(36, 35);
                    break;
                case 39:
                    selectedItem = 0;
                    pendingScore = volumeControls[0].getLevel();
                    break;
                case 40:
                    fireRate = 0;
                    break;
                case 41:
                    frameCounter = 15;
                    initPriceTable();
                    messageLines = new String[]{"1"};
                    currentIndex = 0;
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
                    animStep = 0;
                    animIndex = 0;
                    actor.setTrack(17);
                    actorId = 4;
                    actor.setPosition(36, 35);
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
                this.actor = null;
                this.awCounter = 0;
                this.blinkPhase = 0;
                this.returnToStaff = 0;
                this.memberIndex = 0;
                this.actorId = 0;
                this.animIndex = 0;
                this.animStep = 0;
                this.cursorRow = 0;
                this.dragRow = 0;
                this.anCounter = 0;
                this.selectedIndex = 0;
                this.dirty2 = false;
                this.gridFlags = (this.dishData = this.digitTable = (int[][])null);
                this.codes = (this.columnHeights = null);
                this.gotoIndex = 0;
                this.cooldowns = new int[5];
                this.caseTable = new int[5][2];
                this.rivalScore = 0;
                this.bestScore = 0;
                this.alarm = 0;
                this.dialogActive = false;
                this.soundOn = false;
                this.paused = false;
                this.hardMode = false;
                this.choiceActive = false;
                if (unitQueues != null)
                    for (int i = 0; i < unitQueues.length; i++)
                        unitQueues[i].removeAllElements();
                activeEntity = null;
                entities.removeAllElements();
                this.altIcons = new int[8];
                this.stats = new int[8];
                this.bonuses = new int[6];
                this.ammoValues = new int[3];
                this.cubeTable = ((int[][][])null);
                this.boCounter = 0;
                this.gameState = 0;
                this.coinCount = 0;
                this.boardState = ((int[][])null);
                this.affinity = new int[3];
                this.achievements = new int[25][8];
                this.cooldownTable = new int[3][4];
                this.ammoTable = new int[4][3];
                this.choice = 0;
                this.stage = 0;
                this.currentIndex = 0;
                this.clock = 0;
                this.chainCount = 0;
                this.score = 0;
                this.barValues = new int[2];
                this.messageLines = null;
                this.dataTable = new int[77][3];
                this.dirty = false;
                for (int i = 0; i < this.doneFlags.length; i++)
                    this.doneFlags[i] = false;
                this.attackTable = new int[3][2];
                this.auxData = new int[7][3];
                this.auxTable = new int[7][3];
                this.timers = new int[2];
                this.bonusTable = new int[3];
                isGameOver = false;
                exitFlag = false;
                this.fireRate = 0;
                this.tutorialFinished = false;
                this.board = new int[5][1];
                this.battleState = 0;
                this.cursorIndex = 0;
                this.hintFlags = new byte[4];
                this.coinCount = 0;
                this.b5Flag = false;
                this.focusIndex = -1;
                this.currentStage = 0;
                for (int i = 0; i < 15; i++)
                    SpriteRenderer.releaseImage(4 + i);
                imageBank = null;
                SpriteRenderer.dataFiles = new Frame[17];
                debugFlag = false;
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
        if (this.fadeLevel != 50)
            SpriteRenderer.drawRegion(101, 14, 1, 0, 55, 33, 0, 2);
        SpriteRenderer.drawRegion(44, 72, 57, 1, 68, 24, 0, 2);
        if (this.fadeLevel != 51)
            SpriteRenderer.drawRegion(58, 54, 2, 33, 68, 33, 0, 2);
        SpriteRenderer.drawRegion(106, 100, 57, 1, 68, 24, 0, 2);
        if (this.fadeLevel != 52)
            SpriteRenderer.drawRegion(118, 81, 41, 67, 38, 33, 0, 2);
        SpriteRenderer.drawRegion(34, 121, 57, 1, 68, 24, 0, 2);
        if (this.fadeLevel != 53)
            SpriteRenderer.drawRegion(50, 100, 1, 68, 37, 33, 0, 2);
        SpriteRenderer.drawRegion(85, 153, 57, 1, 68, 24, 0, 2);
        if (this.fadeLevel != 54)
            SpriteRenderer.drawRegion(101, 134, 81, 67, 40, 32, 0, 2);
        SpriteRenderer.drawRegion(42, 186, 57, 1, 68, 24, 0, 2);
        if (this.fadeLevel != 55)
            SpriteRenderer.drawRegion(48, 166, 72, 25, 43, 33, 0, 2);
        switch (this.fadeLevel)
        {
            case 50:
                scrollMenu();
                SpriteRenderer.drawRegion(101, 14 - this.blinkPhase, 1, 0, 55, 33, 0, 2);
                SpriteRenderer.drawRegion(80, 23, 0, 0, 19, 19, 0, 3);
                break;
            case 51:
                scrollMenu();
                SpriteRenderer.drawRegion(58, 54 - this.blinkPhase, 2, 33, 68, 33, 0, 2);
                SpriteRenderer.drawRegion(37, 64, 0, 0, 19, 19, 0, 3);
                break;
            case 52:
                scrollMenu();
                SpriteRenderer.drawRegion(118, 81 - this.blinkPhase, 41, 67, 38, 33, 0, 2);
                SpriteRenderer.drawRegion(98, 94, 0, 0, 19, 19, 0, 3);
                break;
            case 53:
                scrollMenu();
                SpriteRenderer.drawRegion(50, 100 - this.blinkPhase, 1, 68, 37, 33, 0, 2);
                SpriteRenderer.drawRegion(30, 111, 0, 0, 19, 19, 0, 3);
                break;
            case 54:
                scrollMenu();
                SpriteRenderer.drawRegion(101, 134 - this.blinkPhase, 81, 67, 40, 32, 0, 2);
                SpriteRenderer.drawRegion(81, 144, 0, 0, 19, 19, 0, 3);
                break;
            case 55:
                scrollMenu();
                SpriteRenderer.drawRegion(48, 166 - this.blinkPhase, 72, 25, 43, 33, 0, 2);
                SpriteRenderer.drawRegion(34, 179, 0, 0, 19, 19, 0, 3);
        }
    }

    void scrollMenu()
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

    void drawStoryScreen()
    {
        screenGraphics.setColor(0);
        screenGraphics.fillRect(0, 0, this.viewport[4], this.viewport[5]);
        drawPage(screenGraphics, this.copyrightText, 5, 5, 160, 180, this.pageCount, 1);
    }

    void drawFirstText()
    {
        screenGraphics.setColor(0);
        screenGraphics.fillRect(0, 0, this.viewport[4], this.viewport[5]);
        drawPage(screenGraphics, this.textLines[0], 5, 5, 160, 180, this.pageCount, 1);
    }

    void updateEntities()
    {
        for (int i = 0; i < entities.size(); i++)
        {
            PathWalker walker;
            (walker = (PathWalker)entities.elementAt(i)).updateByMode();
            updateScroll(walker.mode, walker.tilePosX);
        }
    }

    void drawWorld()
    {
        if (activeEntity != null)
            activeEntity.advance();
        for (int i = 0; i < this.caseTable.length; i++)
            if (this.caseTable[i][0] == 1)
                drawUnitIcon(0, i, this.caseTable[i][1]);
            else if (this.caseTable[i][0] == 2)
                drawUnitIcon(0, 6, 0);
        if (hasTransportQueue())
            drawUnitIcon(2, 5, 0);
        if ((this.state[0] == 10) && (this.stage == 9) && (this.currentIndex > 0))
            drawUnitIcon(1, 4, 80);
        drawQueueIcons(0);
        drawQueueIcons(1);
        // entity index and y position, sorted by y so that lower entities are drawn over higher ones
        int[][] order = new int[4][2];
        for (int i = 0; i < entities.size(); i++)
        {
            PathWalker walker = (PathWalker)entities.elementAt(i);
            order[i][0] = i;
            order[i][1] = walker.posY;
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
            if (((walker.mode != 5) || (!this.paused)) && (walker.posY + 15 < 48))
            {
                walker.advance();
                if ((walker.tileFlags[7] == 4) && (walker.lastFrame[1] >= 1) && (walker.lastFrame[1] <= 5))
                {
                    SpriteRenderer.drawRegion(walker.posX - 5, walker.posY - 30, 0, 28, 14, 11, 0, 9);
                }
                else if ((walker.tileFlags[7] == 1) && (walker.lastFrame[2] == 1))
                {
                    SpriteRenderer.drawRegion(walker.posX - 5, walker.posY - 30, 62, 28, 11, 11, 0, 9);
                }
            }
        }
        if (unitQueues != null)
            for (int i = 0; i < unitQueues.length; i++)
                if (unitQueues[i] != null)
                    for (int k = 0; k < unitQueues[i].size(); k++)
                    {
                        PathWalker walker = (PathWalker)unitQueues[i].elementAt(k);
                        if (walker.tilePosY < 78)
                            walker.advance();
                    }
        // entities in the middle depth band
        for (int i = 0; i < order.length; i++)
        {
            PathWalker walker = (PathWalker)entities.elementAt(order[i][0]);
            if (((walker.mode != 5) || (!this.paused)) && (walker.posY + 15 >= 48) && (walker.posY + 15 <= 112))
            {
                walker.advance();
                if ((walker.tileFlags[7] == 4) && (walker.lastFrame[1] >= 1) && (walker.lastFrame[1] <= 5))
                {
                    SpriteRenderer.drawRegion(walker.posX - 5, walker.posY - 30, 0, 28, 14, 11, 0, 9);
                }
                else if ((walker.tileFlags[7] == 1) && (walker.lastFrame[2] == 1))
                {
                    SpriteRenderer.drawRegion(walker.posX - 5, walker.posY - 30, 62, 28, 11, 11, 0, 9);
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
                        if ((walker = (PathWalker)unitQueues[i].elementAt(j)).tilePosY >= 78)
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
                    switch (walker.tileFlags[5])
                    {
                    case 0:
                        SpriteRenderer.drawRegion(walker.posX - 5, walker.posY - 30, 14 + (walker.tileFlags[0] - 2) * 12, 28, 11, 11, 0, 9);
                        break;
                    case 2:
                        SpriteRenderer.drawRegion(walker.posX - 5, walker.posY - 30, 30, 5, 14, 12, 0, 9);
                        break;
                    case 9:
                    case 5:
                        SpriteRenderer.drawRegion(walker.posX - 5, walker.posY - 30, 62, 28, 11, 11, 0, 9);
                        break;
                    case 7:
                        SpriteRenderer.drawRegion(walker.posX - 5, walker.posY - 30, 0, 28, 14, 11, 0, 9);
                    }
                    if ((walker.tileFlags[5] > 10) || (this.cubeTable[i][0][10] > 0))
                        switch (walker.tileFlags[9])
                        {
                        case 2:
                            SpriteRenderer.drawRegion(walker.posX - 5, walker.posY - 30, 44, 16, 12, 12, 0, 9);
                            break;
                        case 1:
                            SpriteRenderer.drawRegion(walker.posX - 5, walker.posY - 30, 44, 4, 12, 12, 0, 9);
                        }
                }
            }
        }
        // entities below the middle depth band
        for (int i = 0; i < order.length; i++)
        {
            PathWalker walker = (PathWalker)entities.elementAt(order[i][0]);
            if (((walker.mode != 5) || (!this.paused)) && (walker.posY + 15 > 112))
            {
                walker.advance();
                if ((walker.tileFlags[7] == 4) && (walker.lastFrame[1] >= 1) && (walker.lastFrame[1] <= 5))
                {
                    SpriteRenderer.drawRegion(walker.posX - 5, walker.posY - 30, 0, 28, 14, 11, 0, 9);
                }
                else if ((walker.tileFlags[7] == 1) && (walker.lastFrame[2] == 1))
                {
                    SpriteRenderer.drawRegion(walker.posX - 5, walker.posY - 30, 62, 28, 11, 11, 0, 9);
                }
                if ((walker.direction == 1) && (walker.tileFlags[7] == 3) && (walker.lastFrame[1] == 1))
                {
                    SpriteRenderer.drawRegion(walker.posX - 5, walker.posY - 30, 0, 0, 12, 14, 0, 20);
                    if (this.cursorIndex == 1)
                        this.cursorIndex = 0;
                    else if (this.cursorIndex == 0)
                        this.cursorIndex = 1;
                    SpriteRenderer.drawRegion(walker.posX - 5, walker.posY - 30 - 10 - (this.cursorIndex + 1) * 5, 12, 0, 12, 14, 0, 20);
                }
            }
        }
        if (this.actor.trackIndex != 0)
            this.actor.advance();
    }

    void updateTimers()
    {
        this.score += 1;
        if (this.score >= 180 * this.speedLevel)
        {
            if (this.autoPlay)
                playTrack(0, -1);
            for (int i = 0; i < this.cooldownTable.length; i++)
                if (this.cooldownTable[i][3] > 0)
                    this.cooldownTable[i][3] -= 1;
            setState(13);
            this.gotoIndex = 0;
        }
        if ((this.chainCount >= 3) || (this.altIcons[0] < 0))
        {
            isGameOver = true;
            this.currentIndex = 0;
            this.messageLines = new String[1];
            this.messageLines[0] = "2逍遥：嘿嘿，好消息啊，怡红楼破产了，还是我们掌柜的经营有方，恭喜掌柜的！";
            paginate(this.messageLines[0], 90, 66, 1);
            setState(36);
            this.dragRow = 3;
            this.dirty2 = true;
        }
    }

    void updateState2() {
        switch (state[0]) {
            case 5:
            case 40:
                if (b5Flag) {
                    PathWalker walker = (PathWalker) entities.elementAt(focusIndex);
                    walker.direction = 1;
                    if (walker.tileFlags[7] == 3 && (viewport[0] & 0x40020) != 0 && walker.lastFrame[1] == 1) {
                        walker.segments[1][1] += 1;
                        viewport[0] = 0;
                    } else if (walker.tileFlags[7] != 3) {
                        if ((viewport[0] & 0x8000) != 0) {
                            walker.turnSide = 0;
                            if (walker.isPathClear(1)) {
                                walker.tilePosX -= walker.stepX;
                                if (walker.tilePosX < 8) {
                                    walker.tilePosX = 8;
                                }
                            }
                            if (walker.tileFlags[7] == 2) {
                                walker.segments[1][1] += walker.stepX;
                            }
                        } else if ((viewport[0] & 0x2000) != 0) {
                            walker.turnSide = 1;
                            if (walker.isPathClear(1)) {
                                walker.tilePosX += walker.stepX;
                                if (walker.tilePosX > mapWidth * 16 - 8) {
                                    walker.tilePosX = mapWidth * 16 - 8;
                                }
                            }
                            if (walker.tileFlags[7] == 2) {
                                walker.segments[1][1] += walker.stepX;
                            }
                        } else if ((viewport[0] & 0x1000) != 0) {
                            walker.turnSide = 2;
                            if (walker.isPathClear(2)) {
                                walker.tilePosY -= walker.stepY;
                                if (walker.tilePosY < 15) {
                                    walker.tilePosY = 15;
                                }
                            }
                            if (walker.tileFlags[7] == 2) {
                                walker.segments[1][1] += walker.stepX;
                            }
                        } else if ((viewport[0] & 0x4000) != 0) {
                            walker.turnSide = 3;
                            if (walker.isPathClear(2)) {
                                walker.tilePosY += walker.stepY;
                                if (walker.tilePosY > mapHeight * 16 - 15) {
                                    walker.tilePosY = mapHeight * 16 - 15;
                                }
                            }
                            if (walker.tileFlags[7] == 2) {
                                walker.segments[1][1] += walker.stepX;
                            }
                        } else if (walker != null && walker.turnSide >= 0 && walker.turnSide <= 3) {
                            walker.turnSide += 4;
                        }
                    }

                } else {
                    if ((viewport[0] & 0x8000) != 0) {
                        if (!dirty2) {
                            scrollX -= 8;
                            if (scrollX < 0) {
                                scrollX = 0;
                            }
                        }
                    } else if ((viewport[0] & 0x2000) != 0) {
                        if (!dirty2) {
                            scrollX += 8;
                            if (scrollX > mapWidth * 16 - 176) {
                                scrollX = mapWidth * 16 - 176;
                            }
                        }
                    }
                }

                if ((viewport[0] & 0x400) != 0) {
                    setState(11);
                    actor.setTrack(1);
                    actor.setPosition(0, 82);
                    viewport[0] = 0;
                }
                break;
            case 10:
                if ((viewport[0] & 0x800) == 0 && (viewport[0] & 0x40020) == 0) {
                    //向下翻
                    if ((viewport[0] & 0x4000) != 0 && choiceActive) {
                        if (alarm == 0 || alarm == 2) {
                            alarm++;
                        }
                        viewport[0] = 0;
                    }
                    //向上翻
                    else if ((viewport[0] & 0x1000) != 0 && choiceActive) {
                        if (alarm == 1 || alarm == 3) {
                            alarm--;
                        }
                        viewport[0] = 0;
                    }
                    //向右翻
                    else if ((viewport[0] & 0x2000) != 0 && choiceActive && stage == 7) {
                        if (alarm <= 1) {
                            alarm += 2;
                        }
                        viewport[0] = 0;
                    }
                    //向左翻
                    else if ((viewport[0] & 0x8000) != 0 && choiceActive && stage == 7) {
                        if (alarm >= 2) {
                            alarm -= 2;
                        }
                        viewport[0] = 0;
                    }
                }
                else {
                    if (levelTime < bestTime) {
                        levelTime++;
                    } else if (levelTime >= bestTime) {
                        if (this.currentIndex < this.messageLines.length - 1) {
                            if (dialogActive) {
                                this.currentIndex++;
                                if (state[4] == 24 && this.currentIndex == 1) {
                                    choiceActive = true;
                                    alarm = 0;
                                }
                            } else {
                                switch (stage) {
                                    case 0:
                                        this.currentIndex++;
                                        if (this.currentIndex == 9) {
                                            tutorialFinished = true;
                                        } else if (this.currentIndex == 10) {
                                            // 人物回到保存的位置
                                            for (int i = 0; i < entities.size(); i++) {
                                                PathWalker walker = (PathWalker) entities.elementAt(i);
                                                walker.tilePosX = walker.frameCounter;
                                                walker.tilePosY = walker.frameTimer;
                                                walker.trackIndex = walker.cycleCounter;
                                            }
                                            dirty2 = false;
                                            setCamera(160, 0);
                                        }
                                        break;
                                    case 2:
                                        if (this.currentIndex == 4 || this.currentIndex == 10 || this.currentIndex == 15 || this.currentIndex == 24) {
                                            choiceActive = true;
                                        }
                                        switch (this.currentIndex) {
                                            case 5:
                                            case 11:
                                            case 16:
                                                if (alarm == 0) {
                                                    if (this.currentIndex == 5 || this.currentIndex == 16) {
                                                        rivalScore++;
                                                    } else {
                                                        bestScore++;
                                                    }
                                                    this.currentIndex++;
                                                } else {
                                                    this.currentIndex += 2;
                                                }
                                                choiceActive = false;
                                                alarm = 0;
                                                break;
                                            case 25:
                                                if (alarm == 1) {
                                                    bestScore++;
                                                    this.currentIndex++;
                                                } else {
                                                    this.currentIndex += 2;
                                                }
                                                choiceActive = false;
                                                alarm = 0;
                                                break;
                                            case 6:
                                            case 9:
                                                this.currentIndex = 10;
                                                break;
                                            case 12:
                                            case 14:
                                                this.currentIndex = 15;
                                                break;
                                            case 17:
                                            case 21:
                                                this.currentIndex = 22;
                                                break;
                                            case 26:
                                            case 27:
                                                if (bestScore > rivalScore) {
                                                    this.currentIndex = 28;//胜利
                                                } else if (bestScore == rivalScore) {
                                                    this.currentIndex = 30;//平局
                                                } else {
                                                    this.currentIndex = 29;//失败
                                                }
                                                applyEventEffect();
                                                rivalScore = 0;
                                                bestScore = 0;

                                                break;
                                            case 28:
                                            case 29:
                                                restorePositions();
                                                break;
                                            default:
                                                this.currentIndex++;
                                                break;
                                        }
                                        break;
                                    case 4:
                                        this.currentIndex++;
                                        if (this.currentIndex == 10 || this.currentIndex == 11) {
                                            paused = true;
                                        } else {
                                            paused = false;
                                        }
                                        break;
                                    case 7:
                                        if (dataTable[7][1] == 0) {
                                            switch (this.currentIndex) {
                                                case 5:
                                                    choiceActive = true;
                                                    this.currentIndex++;
                                                    break;
                                                case 6:
                                                    if (alarm == 1) {
                                                        ((PathWalker) entities.elementAt(alarm)).tileFlags[4] += 2;
                                                        ((PathWalker) entities.elementAt(alarm)).tileFlags[2] += 2;
                                                        clampStat(alarm, 4);
                                                        clampStat(alarm, 2);
                                                    } else if (((PathWalker) entities.elementAt(alarm)).tileFlags[4] >= 2) {
                                                        ((PathWalker) entities.elementAt(alarm)).tileFlags[4] -= 2;
                                                    }
                                                    switch (alarm) {
                                                        case 0:
                                                            this.currentIndex = 10;
                                                            break;
                                                        case 1:
                                                            this.currentIndex = 15;
                                                            break;
                                                        case 2:
                                                            this.currentIndex = 7;
                                                            break;
                                                        case 3:
                                                            this.currentIndex = 13;
                                                            break;
                                                    }
                                                    choiceActive = false;
                                                    alarm = 0;
                                                    break;
                                                case 9:
                                                case 12:
                                                case 14:
                                                    this.currentIndex = 6;
                                                    choiceActive = true;
                                                    break;
                                                case 44:
                                                    this.currentIndex++;
                                                    if (activeEntity != null) {
                                                        activeEntity = null;
                                                    }
                                                    break;
                                                default:
                                                    this.currentIndex++;
                                                    break;
                                            }
                                        } else {
                                            this.currentIndex++;
                                        }
                                        break;
                                    case 9:
                                        if (this.currentIndex == 3) {
                                            PathWalker walker = (PathWalker) entities.elementAt(2);
                                            walker.setPosition(walker.routePoints[6][0], walker.routePoints[6][1]);
                                            walker.setTrack(14);
                                            dragRow = 2;
                                            walker = (PathWalker) entities.elementAt(3);
                                            walker.setPosition(walker.routePoints[10][0], walker.routePoints[10][1]);
                                            walker.setTrack(13);
                                        }
                                        this.currentIndex++;
                                        break;
                                    case 12:
                                        if (dataTable[12][0] == 0 && this.messageLines.length == 23) {
                                            switch (this.currentIndex) {
                                                case 1:
                                                case 3:
                                                case 5:
                                                    this.currentIndex++;
                                                    choiceActive = true;
                                                    break;
                                                case 2:
                                                case 4:
                                                case 6:
                                                    if (alarm == 1) {
                                                        rivalScore++;
                                                    }
                                                    if (this.currentIndex == 6) {
                                                        this.currentIndex += (rivalScore + 1);
                                                        rivalScore = 0;
                                                    } else {
                                                        this.currentIndex++;
                                                    }
                                                    choiceActive = false;
                                                    alarm = 0;
                                                    break;
                                                case 7:
                                                case 8:
                                                    this.currentIndex = 11;
                                                    break;
                                                case 9:
                                                case 10:
                                                    this.currentIndex = 15;
                                                    break;
                                                case 14:
                                                    restorePositions();
                                                    break;
                                                default:
                                                    this.currentIndex++;
                                                    break;
                                            }
                                        } else {
                                            this.currentIndex++;
                                        }
                                        break;
                                    default:
                                        this.currentIndex++;
                                        break;
                                }
                            }
                            paginate(this.messageLines[this.currentIndex], 90, 66, 1);
                        } else {
                            if (activeEntity != null) {
                                activeEntity = null;
                            }
                            if (tutorialFinished) {
                                state[0] = 40;
                            } else if (dialogActive) {
                                if (choiceActive) {
                                    if (state[4] == 24 && alarm == 0) {
                                        state[0] = 24;
                                        tryClaimReward();
                                    } else {
                                        dialogActive = false;
                                        setState(14);
                                    }
                                    alarm = 0;
                                    choiceActive = false;
                                } else {
                                    dialogActive = false;
                                    setState(14);
                                }
                            } else if (soundOn) {

                                soundOn = false;
                                state[0] = 5;
                                actor.setTrack(0);
                                actor.setPosition(0, 144);
                                if (autoPlay) {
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
                    actor.setPosition(0, 82);
                    if (cursorRow == 3) {
                        if (doneFlags[1]) {
                            if (battleState == 0 && score < 30*speedLevel) {
                                actor.setTrack(6);
                            }
                            else if (battleState == 1) {
                                actor.setTrack(7);
                            }
                            else {
                                actor.setTrack(3);
                            }
                        } else {
                            if (battleState == 0 && score < 30*speedLevel) {
                                actor.setTrack(29);
                            }
                            else if (battleState == 1) {
                                actor.setTrack(30);
                            }
                            else {
                                actor.setTrack(25);

                            }
                        }
                    } else {
                        actor.setTrack(cursorRow);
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
                    actor.setTrack(0);
                    actor.setPosition(0, 144);
                    viewport[0] = 0;
                }
                break;
            case 12:
                switch (actor.trackIndex) {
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
                            if ((battleState == 0 && score < 30*speedLevel) || battleState == 1)  {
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
                            if ((battleState == 0 && score < 30*speedLevel) || battleState == 1) {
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
                    if (actor.trackIndex == 7 || actor.trackIndex == 30 || actor.trackIndex == 29 || actor.trackIndex == 6 || actor.trackIndex == 25) {
                        cursorRow = 3;
                    } else {
                        cursorRow = (byte) actor.trackIndex;
                    }
                    actor.setPosition(0, 82);
                    actor.setTrack(1);
                    viewport[0] = 0;
                } else if ((viewport[0] & 0x400) != 0) {
                    state[0] = 5;
                    actor.setTrack(0);
                    actor.setPosition(0, 144);
                    viewport[0] = 0;
                } else if ((viewport[0] & 0x800) != 0
                        || (viewport[0] & 0x40020) != 0) {
                    actor.setPosition(36, 35);
                    animStep = 0;
                    animIndex = 0;
                    switch (cursorRow) {
                        case 10:
                            setState(19);
                            actor.setTrack(10);
                            break;
                        case 11:
                            setState(20);
                            actor.setTrack(11);
                            break;
                        case 12:
                            doneFlags[3] = false;
                            setState(21);
                            actor.setTrack(12);
                            break;
                        case 13:
                            setState(22);
                            actor.setTrack(13);
                            break;
                        case 14:
                            setState(37);
                            actor.setTrack(0);
                            bulletType = 1;
                            break;
                        case 15:
                            handleStallState();
                            break;
                        case 16:
                            if (doneFlags[1]) {
                                setState(16);
                            } else {
                                handleStallState();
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
                        if (boardState[animStep][12] > 1) {
                            boardState[animStep][12]--;
                        }
                        viewport[0] = 0;
                    }
                    //向右移动
                    else if ((viewport[0] & 0x2000) != 0) {
                        if (boardState[animStep][12] < 4) {
                            boardState[animStep][12]++;
                        }
                        viewport[0] = 0;
                    }
                }
                if ((viewport[0] & 0x1000) != 0) {//向上移动
                    animStep--;
                    if (animStep < animIndex) {
                        animStep = (byte) (actorId - 1);
                    }
                    viewport[0] = 0;
                }
                //向下移动
                else if ((viewport[0] & 0x4000) != 0) {
                    animStep++;
                    if (animStep >= actorId) {
                        animStep = animIndex;
                    }
                    viewport[0] = 0;
                } else if ((viewport[0] & 0x800) != 0
                        || (viewport[0] & 0x40020) != 0) {
                    if (state[0] == 42) {
                        b5Flag = true;
                        if (animStep < 4) {
                            focusIndex = animStep;
                        }
                        ((PathWalker) entities.elementAt(focusIndex)).turnSide = 7;
                        ((PathWalker) entities.elementAt(focusIndex)).lastFrame[1] = 0;
                        state[0] = 5;
                        actor.setTrack(0);
                        actor.setPosition(0, 144);
                        battleState = 1;
                    } else if (state[0] == 17) {
                        //摄像头变换
                        if (animStep < 4) {
                            dragRow = animStep;
                            dirty2 = true;
                        } else if (animStep == 4) {
                            dirty2 = false;
                        }
                        state[0] = 5;
                        actor.setTrack(0);
                        actor.setPosition(0, 144);
                    }
                    //调配人力
                    else if (state[0] == 15 && isDistinct()) {
                        for (int i = 0; i < boardState.length; i++) {
                            boardState[i][7] = boardState[i][12];
                        }
                        dialogActive = true;
                        this.currentIndex = 0;
                        this.messageLines = new String[1];
                        this.messageLines[this.currentIndex] = "1";
                        for (int i = 0; i < entities.size(); i++) {
                            PathWalker walker = (PathWalker) entities.elementAt(i);
                            this.messageLines[this.currentIndex] += getCharacterName(walker.mode) + "从现在起，你就是" + getJobName(walker.tileFlags[7]) + "了，好好干啊！&";
                        }
                        this.messageLines[this.currentIndex] = this.messageLines[this.currentIndex].substring(0, this.messageLines[this.currentIndex].length() - 1);
                        paginate(this.messageLines[this.currentIndex], 90, 66, 1);
                        setState(14);
                    } else if (state[0] == 16) {
                        switch (actor.trackIndex) {
                            case 17:
                                memberIndex = animStep;
                                animStep = 1;
                                animIndex = 1;
                                actorId = 5;
                                actor.setTrack(16);
                                break;
                            case 16:
                                if (stats[0] > ammoTable[animStep - 1][2]) {
                                    this.messageLines = new String[1];
                                    this.currentIndex = 0;
                                    soundOn = true;
                                    switch (memberIndex) {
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
                                    if (boardState[memberIndex][ammoTable[animStep - 1][0]] >= 100) {
                                        this.messageLines[0] += "的" + getAttributeName(animStep - 1) + "已达到最高！";
                                    } else {
                                        stats[0] -= ammoTable[animStep - 1][2];
                                        boardState[memberIndex][ammoTable[animStep - 1][0]] += ammoTable[animStep - 1][1];
                                        this.messageLines[0] += "的" + getAttributeName(animStep - 1) + "提升了1点！";
                                    }
                                    //忠诚度
                                    if (boardState[memberIndex][4] < 100 && dirtyFlags[memberIndex] == 0 && SpriteRenderer.randomBelow(2) == 1) {
                                        boardState[memberIndex][4]++;
                                        this.messageLines[0] += "忠诚度提升了1点！";
                                        dirtyFlags[memberIndex] = 1;

                                    }
                                    paginate(this.messageLines[this.currentIndex], 90, 66, 1);
                                    setState(10);
                                    actor.setTrack(0);
                                    actor.setPosition(0, 144);
                                } else {
                                    dialogActive = true;
                                    this.messageLines = new String[1];
                                    this.currentIndex = 0;
                                    this.messageLines[0] = "1现在的资金比较紧张，请考虑一下！";
                                    paginate(this.messageLines[this.currentIndex], 90, 66, 1);
                                    setState(36);
                                }
                                break;
                        }
                    } else if (state[0] == 13) {
                        switch (animStep) {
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
                        switch (animStep) {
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
                                    resetScroll();
                                }
                                break;
                            case 4:
                                resetScroll();
                                break;
                            case 5:
                                if (blockHeight == 0 || blockHeight <= clock - 7) {
                                    setState(38);
                                } else {
                                    dialogActive = true;
                                    this.messageLines = new String[1];
                                    this.currentIndex = 0;
                                    this.messageLines[0] = "1建设进行中,本周内不可再建！";
                                    paginate(this.messageLines[this.currentIndex], 90, 66, 1);
                                    setState(36);
                                }
                                break;
                        }
                    } else if (state[0] == 18) {
                        actor.setPosition(36, 35);
                        returnToStaff = 1;
                        switch (animStep) {
                            case 0:
                                setState(19);
                                actor.setTrack(10);
                                break;
                            case 1:
                                setState(20);
                                actor.setTrack(11);
                                break;
                            case 2:
                                doneFlags[3] = true;
                                setState(21);
                                actor.setTrack(12);
                                break;
                            case 3:
                                setState(22);
                                actor.setTrack(13);
                                break;
                            case 4:
                                setState(37);
                                bulletType = 2;
                                break;
                            case 5:
                                setState(13);
                                returnToStaff = 0;
                                break;
                        }
                    } else if (state[0] == 24) {
                        for (int i = 0; i < cooldownTable.length; i++) {
                            if (cooldownTable[i][3] > 0) {
                                dialogActive = true;
                                this.currentIndex = 0;
                                this.messageLines = new String[2];
                                this.messageLines[0] = "1您正在宣传中，是否还要改变？";
                                this.messageLines[1] = "1 是& 否";
                                paginate(this.messageLines[this.currentIndex], 90, 66, 1);
                                setState(10);
                                actor.setTrack(0);
                                actor.setPosition(0, 144);
                                return;
                            }
                        }
                        tryClaimReward();
                    } else if (state[0] == 38) {
                        dialogActive = true;
                        this.messageLines = new String[1];
                        this.currentIndex = 0;
                        for (int i = 0; i < entities.size(); i++) {
                            PathWalker walker = (PathWalker) entities.elementAt(i);
                            if (walker.tileFlags[7] == 4) {
                                switch (walker.mode) {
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
                        if (animStep == 1 && timers[1] == 1) {//大堂
                            this.messageLines[0] += "大堂已经完成，不可再建！";
                        } else if (animStep == 2 && timers[0] == 7) {//客房
                            this.messageLines[0] += "客房已经造满，无更多面积再建！";
                        } else {
                            if (stats[0] >= animStep * 1000) {
                                blockHeight = (short) clock;
                                stats[0] -= animStep * 1000;
                                soundOn = true;
                                applyCardChoice(1, animStep);
                                this.messageLines[0] += "恭喜掌柜，仙福客栈的规模又扩大啦，以后每天都能增加收入啦！";
                                if (timers[0] == 1 && !doneFlags[7]) {
                                    doneFlags[7] = true;
                                    this.messageLines[0] += "&使用“查看”菜单中的“规模”选项可以看到我们客栈的经营规模！";
                                }
                                actor.setTrack(0);
                                actor.setPosition(0, 144);
                            } else {
                                this.messageLines[0] += "现在的资金比较紧张，请考虑一下！";
                            }
                        }
                        paginate(this.messageLines[this.currentIndex], 90, 66, 1);
                        setState(36);
                    }
                    viewport[0] = 0;
                }
                //返回
                else if ((viewport[0] & 0x400) != 0) {
                    if (state[0] == 14 || state[0] == 18) {
                        returnToStaff = 0;
                        setState(13);
                    } else if (state[0] == 24 || state[0] == 15 || state[0] == 38) {
                        dialogActive = false;
                        setState(14);
                    } else if (state[0] != 13) {
                        state[0] = 5;
                        actor.setTrack(0);
                        actor.setPosition(0, 144);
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
                        if (animStep == 2) {
                            commitDigits(selectedIndex, 0);
                        } else if (animStep == 3) {
                            commitDigits(selectedIndex, 1);
                        }
                    } else if (state[0] == 25 && animStep == 2) {
                        commitDigits(selectedIndex, 0);
                    }
                    animStep--;
                    if (animStep < animIndex) {
                        animStep = animIndex;
                    }
                    viewport[0] = 0;
                }
                //向下移动
                else if ((viewport[0] & 0x4000) != 0) {
                    if (state[0] == 23 && animStep == 2) {
                        commitDigits(selectedIndex, 0);
                    }
                    animStep++;
                    if (animStep >= actorId) {
                        animStep = (byte) (actorId - 1);
                    }
                    viewport[0] = 0;
                } else if ((viewport[0] & 0x2000) != 0) {//向右
                    if (selectedIndex < anCounter - 1) {
                        if (state[0] == 23) {
                            if (animStep == 2) {
                                commitDigits(selectedIndex, 0);
                            } else if (animStep == 3) {
                                commitDigits(selectedIndex, 1);
                            }
                        } else if (state[0] == 25 && animStep == 2) {
                            commitDigits(selectedIndex, 0);
                        }
                        ++selectedIndex;
                    }
                    if (state[0] == 21) {
                        switch (selectedIndex) {
                            case 1:
                                actor.setTrack(14);
                                break;
                            case 2:
                                actor.setTrack(23);
                                break;
                            case 3:
                                actor.setTrack(24);
                                break;
                        }
                    }
                    viewport[0] = 0;
                } else if ((viewport[0] & 0x8000) != 0) {//向左
                    if (selectedIndex > 0) {
                        if (state[0] == 23) {
                            if (animStep == 2) {
                                commitDigits(selectedIndex, 0);
                            } else if (animStep == 3) {
                                commitDigits(selectedIndex, 1);
                            }
                        } else if (state[0] == 25 && animStep == 2) {
                            commitDigits(selectedIndex, 0);
                        }
                        --selectedIndex;
                    }
                    if (state[0] == 21) {
                        switch (selectedIndex) {
                            case 0:
                                actor.setTrack(12);
                                break;
                            case 1:
                                actor.setTrack(14);
                                break;
                            case 2:
                                actor.setTrack(23);
                                break;
                        }
                    }
                    viewport[0] = 0;
                }
                if ((state[0] == 23 || state[0] == 25) && animStep >= 2) {
                    dispatchKeys();
                }
                if ((viewport[0] & 0x800) != 0 || (viewport[0] & 0x40020) != 0) {
                    if (state[0] == 23 || state[0] == 25) {
                        applyInput();
                        if (state[0] == 25) {
                            this.currentIndex = 0;
                            for (int i = 0; i < entities.size(); i++) {
                                if (((PathWalker) entities.elementAt(i)).tileFlags[11] < 50) {
                                    this.currentIndex++;
                                }
                            }
                            if (this.currentIndex > 0) {
                                dialogActive = true;
                                this.messageLines = new String[this.currentIndex];
                                this.currentIndex = 0;
                                for (int i = 0; i < entities.size(); i++) {
                                    PathWalker walker = (PathWalker) entities.elementAt(i);
                                    if (walker.tileFlags[11] < 50) {
                                        switch (walker.mode) {
                                            case 5:
                                                this.messageLines[this.currentIndex] = "3抠抠抠，抠死你算了！";
                                                break;
                                            case 6:
                                                this.messageLines[this.currentIndex] = "5子曾经曰过，钱乃身外之物，但没有钱是万万不能的！";
                                                break;
                                            case 7:
                                                this.messageLines[this.currentIndex] = "4掌柜的，你可不能这样啊，我还要存钱娶媳妇呢！";
                                                break;
                                            case 8:
                                                this.messageLines[this.currentIndex] = "2扣就扣吧，反正也没几个钱！";
                                                break;
                                        }
                                        if (this.currentIndex < this.messageLines.length - 1) {
                                            this.currentIndex++;
                                        }
                                    }
                                }
                                this.currentIndex = 0;
                                paginate(this.messageLines[this.currentIndex], 90, 66, 1);
                            }
                            setState(14);
                        } else if (state[0] == 23) {
                            if (checkMatch(0) && checkMatch(1)) {
                                dialogActive = true;
                                this.messageLines = new String[2];
                                this.currentIndex = 0;
                                this.messageLines[0] = "1一部分菜的价格似乎太高了！";
                                this.messageLines[1] = "1准备的数量太多，如果卖不掉会出现浪费！";
                                paginate(this.messageLines[this.currentIndex], 90, 66, 1);
                                setState(14);
                            } else if (checkMatch(0)) {
                                dialogActive = true;
                                this.messageLines = new String[1];
                                this.currentIndex = 0;
                                this.messageLines[0] = "1一部分菜的价格似乎太高了！";
                                paginate(this.messageLines[this.currentIndex], 90, 66, 1);
                                setState(14);
                            } else if (checkMatch(1)) {
                                dialogActive = true;
                                this.messageLines = new String[1];
                                this.currentIndex = 0;
                                this.messageLines[0] = "1准备的数量太多，如果卖不掉会出现浪费！";
                                paginate(this.messageLines[this.currentIndex], 90, 66, 1);
                                setState(14);
                            } else if (checkMatch(2)) {
                                dialogActive = true;
                                this.messageLines = new String[1];
                                this.currentIndex = 0;
                                this.messageLines[0] = "1现在的资金比较紧张，不够买这些菜啊，请考虑一下，是否可以减少一些准备的数量以免损失过大！";
                                paginate(this.messageLines[this.currentIndex], 90, 66, 1);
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
                    if (returnToStaff == 1) {
                        returnToStaff = 0;
                        setState(18);
                    } else if (state[0] != 23 && state[0] != 25) {
                        state[0] = 5;
                        actor.setTrack(0);
                        actor.setPosition(0, 144);
                    } else {
                        dialogActive = false;
                        setState(14);
                    }
                    viewport[0] = 0;
                }
                break;
            case 36:
                if ((viewport[0] & 0x800) != 0 || (viewport[0] & 0x40020) != 0) {
                    if (levelTime < bestTime) {
                        levelTime++;
                    } else if (levelTime >= bestTime) {
                        if (this.currentIndex < this.messageLines.length - 1) {
                            this.currentIndex++;
                            paginate(this.messageLines[this.currentIndex], 90, 66, 1);
                        } else {
                            dialogActive = false;
                            if (isGameOver) {
                                if (state[5] == 0) {
                                    setState(27);
                                } else {
                                    state[0] = 27;
                                }
                            } else if (exitFlag) {
                                state[0] = 26;
                            } else if (soundOn) {
                                soundOn = false;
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
            if (tutorialFinished) {
                setState(5);
                tutorialFinished = false;
                buildSummaryMessage();
                resetUnitsForDay();
            } else {
                state[1] = state[0];
                state[2] = (byte) actor.trackIndex;
                viewport[8] = actor.posX;
                viewport[9] = actor.posY;
                state[3] = state[4];
                setState(9);
                actor.setTrack(5);
                actor.setPosition(61, 35);
            }
            viewport[0] = 0;
        } else if ((viewport[0] & 0x10000) != 0) {
            state[3] = state[4];
            setState(6);
            if (autoPlay) {
                pausePlayer();
            }
            viewport[0] = 0;
        }
    }

	boolean checkMatch(int kind) {
		int total = 0;
		switch (kind) {
		case 0:
			for (int k = 0; k < this.achievements.length; ++k) {
				if (this.achievements[k][5] > this.achievements[k][0] * 5 / 2) {
					return true;
				}
			}
			break;
		case 1:
			for (int k = 0; k < this.achievements.length; ++k) {
				if (this.achievements[k][6] > 3) {
					return true;
				}
			}
			break;
		case 2:
			for (int k = 0; k < this.achievements.length; ++k) {
				if (this.achievements[k][4] == 1)
					total += this.achievements[k][0] * this.achievements[k][6];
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
			walker.tilePosX = walker.frameCounter;
			walker.tilePosY = walker.frameTimer;
			walker.trackIndex = walker.cycleCounter;
		}

		this.dirty2 = false;
		this.state[0] = 5;
		if (this.autoPlay) {
			this.playTrack(1, -1);
		}

	}

	void updatePositions() {
		for (int k = 0; k < entities.size(); ++k) {
			PathWalker walker = (PathWalker) entities.elementAt(k);
			walker.posX = walker.tilePosX - scrollX;
			walker.posY = walker.tilePosY - cameraY;
		}

		if (activeEntity != null) {
			activeEntity.posX = activeEntity.tilePosX - scrollX;
			activeEntity.posY = activeEntity.tilePosY - cameraY;
		}

		if (unitQueues != null) {
			for (int q = 0; q < unitQueues.length; ++q) {
				if (unitQueues[q] != null) {
					for (int k = 0; k < unitQueues[q].size(); ++k) {
						PathWalker walker = (PathWalker) unitQueues[q].elementAt(k);
						walker.posX = walker.tilePosX - scrollX;
						walker.posY = walker.tilePosY - cameraY;
					}
				}
			}
		}

	}

	void onKeyInput() {
		this.state[0] = this.state[1];
		this.state[4] = this.state[3];
		this.actor.setTrack(this.state[2]);
		this.actor.setPosition(this.viewport[8], this.viewport[9]);
		if (this.autoPlay) {
			if (this.state[1] == 10) {
				this.playTrack(2, -1);
			} else if (this.state[1] != 13 && this.state[1] != 14) {
				if (this.lives == 0) {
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
	void dispatchKeys() {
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

	// columnHeights[0..2] 保存输入的数字，columnHeights[3] 为已输入位数
	void pushDigit(int digit) {
		if (this.animStep >= 2) {
			if (this.state[0] == 23) {
				if (this.columnHeights[3] == 2) {
					this.columnHeights[3] = 0;
					this.columnHeights[0] = -1;
					this.columnHeights[1] = -1;
					this.columnHeights[2] = -1;
				}
			} else if (this.columnHeights[3] == 3) {
				this.columnHeights[3] = 0;
				this.columnHeights[0] = -1;
				this.columnHeights[1] = -1;
				this.columnHeights[2] = -1;
			}

			this.columnHeights[this.columnHeights[3]] = digit;
			this.columnHeights[3]++;
		}
	}

	void commitDigits(int row, int col) {
		if (this.columnHeights[2] >= 0) {
			this.digitTable[row][col] = this.columnHeights[0] * 100 + this.columnHeights[1] * 10
					+ this.columnHeights[2];
		} else if (this.columnHeights[1] >= 0) {
			this.digitTable[row][col] = this.columnHeights[0] * 10 + this.columnHeights[1];
		} else if (this.columnHeights[0] >= 0) {
			this.digitTable[row][col] = this.columnHeights[0];
		}

		this.columnHeights[3] = 0;
		this.columnHeights[0] = -1;
		this.columnHeights[1] = -1;
		this.columnHeights[2] = -1;
	}

	void applyInput() {
		int k;
		if (this.state[0] == 25) {
			this.commitDigits(this.selectedIndex, 0);

			for (k = 0; k < 4; ++k) {
				this.boardState[k][11] = this.digitTable[k][0];
			}
		} else if (this.state[0] == 23) {
			if (this.animStep == 2) {
				this.commitDigits(this.selectedIndex, 0);
			} else if (this.animStep == 3) {
				this.commitDigits(this.selectedIndex, 1);
			}

			for (k = 0; k < this.anCounter; ++k) {
				this.achievements[this.codes[k]][5] = this.digitTable[k][0];
				this.achievements[this.codes[k]][6] = this.digitTable[k][1];
			}
		}

	}

	boolean isDistinct() {
		for (int first = 0; first < 4; ++first) {
			for (int second = 0; second < 4; ++second) {
				if (first != second && this.boardState[first][12] == this.boardState[second][12]) {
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
		this.pageCount = 0;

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
						++this.pageCount;
						line = 1;
						this.pageOffsets[this.pageCount] = (short) (pos + 1);
					}
				} else {
					lineWidth += charWidth + charSpacing;
					if (lineWidth + charWidth >= maxWidth && next != '.' && next != ',' && next != '“' && next != '”'
							&& next != '？' && next != '～' && next != ':' && next != '、' && next != '！') {
						++line;
						lineWidth = 0;
						if (line == linesPerPage + 1) {
							++this.pageCount;
							line = 1;
							this.pageOffsets[this.pageCount] = (short) (pos + 1);
						}
					}
				}

				++pos;
			}
		} catch (Exception e) {
			System.out.println("error ch = " + current);
		}

		this.gold = (byte) this.pageCount;
		this.pageCount = 0;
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
		if (pageIndex != this.gold) {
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
		this.levelTime = 0;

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
						this.levelTime++;
						line = 1;
						this.pageStarts[this.levelTime] = (short) (pos + 1);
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
							this.levelTime++;
							line = 1;
							this.pageStarts[this.levelTime] = (short) (pos + 1);
						}
					}
				}
				pos++;
			}
		} catch (Exception e) {
			System.out.println("error ch = " + prevChar);
		}

		// 完成排版处理
		this.bestTime = (byte) this.levelTime;
		this.levelTime = 0;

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

		if (pageIndex != this.gold) {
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

						for (int i = 0; i < this.boardState.length; i++) {
							for (int j = 0; j < this.boardState[i].length; j++) {
								this.boardState[i][j] = dis.readInt();
							}
						}

						for (int i = 0; i < this.altIcons.length; i++) {
							this.altIcons[i] = dis.readInt();
						}

						for (int i = 0; i < this.stats.length; i++) {
							this.stats[i] = dis.readInt();
						}

						for (int i = 0; i < this.bonuses.length; i++) {
							this.bonuses[i] = dis.readInt();
						}

						for (int i = 0; i < this.ammoValues.length; i++) {
							this.ammoValues[i] = dis.readInt();
						}

						for (int i = 0; i < this.affinity.length; i++) {
							this.affinity[i] = dis.readInt();
						}

						for (int i = 0; i < this.achievements.length; i++) {
							for (int j = 0; j < this.achievements[i].length; j++) {
								this.achievements[i][j] = dis.readInt();
							}
						}

						for (int i = 0; i < this.cooldownTable.length; i++) {
							for (int j = 0; j < this.cooldownTable[i].length; j++) {
								this.cooldownTable[i][j] = dis.readInt();
							}
						}

						for (int i = 0; i < this.ammoTable.length; i++) {
							for (int j = 0; j < this.ammoTable[i].length; j++) {
								this.ammoTable[i][j] = dis.readInt();
							}
						}

						this.score = dis.readInt();
						this.clock = dis.readInt();
						this.chainCount = dis.readInt();

						for (int i = 0; i < this.barValues.length; i++) {
							this.barValues[i] = dis.readInt();
						}

						this.stage = dis.readInt();

						for (int i = 0; i < this.dataTable.length; i++) {
							for (int j = 0; j < this.dataTable[i].length; j++) {
								this.dataTable[i][j] = dis.readInt();
							}
						}

						this.dirty = dis.readBoolean();
						for (int i = 0; i < this.doneFlags.length; i++) {
							this.doneFlags[i] = dis.readBoolean();
						}

						for (int i = 0; i < this.auxData.length; i++) {
							for (int j = 0; j < this.auxData[i].length; j++) {
								this.auxData[i][j] = dis.readInt();
							}
						}

						for (int i = 0; i < this.auxTable.length; i++) {
							for (int j = 0; j < this.auxTable[i].length; j++) {
								this.auxTable[i][j] = dis.readInt();
							}
						}

						for (int i = 0; i < this.timers.length; i++) {
							this.timers[i] = dis.readInt();
						}

						for (int i = 0; i < this.bonusTable.length; i++) {
							this.bonusTable[i] = dis.readInt();
						}

						int extraRecordsLength = dis.readInt();
						this.dishData = new int[extraRecordsLength][9];
						for (int i = 0; i < this.dishData.length; i++) {
							for (int j = 0; j < this.dishData[i].length; j++) {
								this.dishData[i][j] = dis.readInt();
							}
						}

						this.blockHeight = dis.readShort();
						this.baseLevel = dis.readByte();

						for (int i = 0; i < this.board.length; i++) {
							for (int j = 0; j < this.board[i].length; j++) {
								this.board[i][j] = dis.readInt();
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
							walker.tileFlags = this.boardState[i];

							// 根据状态设置轨道和位置
							switch (walker.tileFlags[7]) {
							case 1:
								walker.setTrack(12);
								walker.setPosition(248, 32);
								break;
							case 2:
								walker.setTrack(12);
								walker.setPosition(96, 48);
								break;
							case 3:
								walker.setTrack(12);
								walker.setPosition(40, 104);
								break;
							case 4:
								walker.setTrack(13);
								walker.setPosition(384, 96);
								break;
							default:
								break;
							}

							walker.setStep(walker.tileFlags[0], walker.tileFlags[0]);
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
            boardState[k] = walker.tileFlags;
        }

        byte[] b = null;
        ByteArrayOutputStream byteStream = null;
        DataOutputStream out = null;

        try {
            try {

                byteStream = new ByteArrayOutputStream();
                out = new DataOutputStream(byteStream);

                for (int i2 = 0; i2 < boardState.length; i2++) {
                    for (int k2 = 0; k2 < boardState[i2].length; k2++) {
                        out.writeInt(boardState[i2][k2]);
                    }
                }
                for (int j2 = 0; j2 < altIcons.length; j2++) {
                    out.writeInt(altIcons[j2]);
                }
                for (int k2 = 0; k2 < stats.length; k2++) {
                    out.writeInt(stats[k2]);
                }
                for (int l2 = 0; l2 < bonuses.length; l2++) {
                    out.writeInt(bonuses[l2]);
                }
                for (int i3 = 0; i3 < ammoValues.length; i3++) {
                    out.writeInt(ammoValues[i3]);
                }
                for (int j3 = 0; j3 < affinity.length; j3++) {
                    out.writeInt(affinity[j3]);
                }
                for (int k3 = 0; k3 < achievements.length; k3++) {
                    for (int l3 = 0; l3 < achievements[k3].length; l3++) {
                        out.writeInt(achievements[k3][l3]);
                    }
                }
                for (int i4 = 0; i4 < cooldownTable.length; i4++) {
                    for (int j4 = 0; j4 < cooldownTable[i4].length; j4++) {
                        out.writeInt(cooldownTable[i4][j4]);
                    }
                }
                for (int l4 = 0; l4 < ammoTable.length; l4++) {
                    for (int i6 = 0; i6 < ammoTable[l4].length; i6++) {
                        out.writeInt(ammoTable[l4][i6]);
                    }
                }
                out.writeInt(score);
                out.writeInt(clock);
                out.writeInt(chainCount);
                for (int j5 = 0; j5 < barValues.length; j5++) {
                    out.writeInt(barValues[j5]);
                }
                out.writeInt(stage);
                for (int l5 = 0; l5 < dataTable.length; l5++) {
                    for (int i7 = 0; i7 < dataTable[l5].length; i7++) {
                        out.writeInt(dataTable[l5][i7]);
                    }
                }
                out.writeBoolean(dirty);
                for (int l6 = 0; l6 < doneFlags.length; l6++) {
                    out.writeBoolean(doneFlags[l6]);
                }
                for (int j7 = 0; j7 < auxData.length; j7++) {
                    for (int i8 = 0; i8 < auxData[j7].length; i8++) {
                        out.writeInt(auxData[j7][i8]);
                    }
                }
                for (int k9 = 0; k9 < auxTable.length; k9++) {
                    for (int j10 = 0; j10 < auxTable[k9].length; j10++) {
                        out.writeInt(auxTable[k9][j10]);
                    }
                }
                for (int l7 = 0; l7 < timers.length; l7++) {
                    out.writeInt(timers[l7]);
                }
                for (int j8 = 0; j8 < bonusTable.length; j8++) {
                    out.writeInt(bonusTable[j8]);
                }
                out.writeInt(dishData.length);
                for (int k10 = 0; k10 < dishData.length; k10++) {
                    for (int l10 = 0; l10 < dishData[k10].length; l10++) {
                        out.writeInt(dishData[k10][l10]);
                    }
                }
                out.writeShort(blockHeight);
                out.writeByte(baseLevel);
                for (int i9 = 0; i9 < board.length; i9++) {
                    for (int i11 = 0; i11 < board[i9].length; i11++) {
                        out.writeInt(board[i9][i11]);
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
        trackLoaded = new boolean[difficulty];
        players = new Player[difficulty];
        volumeControls = new VolumeControl[difficulty];
        for (int i = 0; i < difficulty; i++) {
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
        if (players != null && (i < difficulty)) {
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
                    lives = -1;
                }
                if (lives != 0) {
                    players[i].prefetch();
                    players[i].start();
                    if (j > 0) {
                        lives = j - 1;
                    }
                } else {
                    pausePlayer();
                }
                currentTrack = i;
                lastAction = i;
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
                    lives = 0;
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
        if (lives != 0) {
            playTrack(lastAction, lives);
        }
    }

    /**
     * releases all music players.
     */
    void releaseMusic() {
        if (players != null) {
            try {
                for (int i = 0; i < difficulty; i++) {
                    if (players[i] != null) {
                        players[i].stop();
                    }
                    players[i] = null;
                }
                lives = 0;
                players = null;
            } catch (Exception ex) {
            }
        }
    }

    public void playerUpdate(Player player, String s, Object obj) {
        try {
            if (s.equals("endOfMedia")) {
                if (lives > 0) {
                    if (state[0] != 50) {
                        player.prefetch();
                        player.start();
                        if (lives > 0) {
                            lives--;
                        }
                    }
                } else if (lives < 0) {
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

    void drawFade(int i) {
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
        counter = scrollX / hudWidth;
        seedValue = cameraY / hudHeight;
        counter = Math.max(0, Math.min(counter, mapWidth - (176 / hudWidth + 1)));
        seedValue = Math.max(0, Math.min(seedValue, mapHeight - (144 / hudHeight + 1)));
        for (int i = seedValue; i < Math.min(seedValue + (144 / hudHeight + 1), frameData.length); i++) {
            for (int j = counter; j < Math.min(counter + (176 / hudWidth + 1), frameData[i].length); j++) {
                if (frameData[i][j] > 0) {
                    g.drawImage(imageBank[frameData[i][j] - 1], (j * hudWidth - scrollX), (i * hudHeight - cameraY), 20);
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
            while (1160851505 != (tag = readBlock(i, in)) && -1 != tag) ;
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
            case 1160851505:
                break;

            case 1412509745:
                hudWidth = in.readShort();
                hudHeight = in.readShort();
                break;

            case 1127297073:
                in.skip(4L);
                break;

            case 1311846449:
                in.skip(1L);
                break;

            case 1345400881:
                short sheetCount = in.readShort();
                imageBank = new javax.microedition.lcdui.Image[in.readShort()];
                for (int k = 0; k < sheetCount; k++) {
                    byte[] imageBytes = new byte[in.readInt()];
                    for (int l = 0; l < imageBytes.length; l++) {
                        imageBytes[l] = in.readByte();
                    }

                    javax.microedition.lcdui.Image image = javax.microedition.lcdui.Image.createImage(imageBytes, 0, imageBytes.length);
                    // cut the sheet into single tiles
                    for (int i1 = 0; i1 < image.getHeight() / hudHeight; i1++) {
                        for (int j1 = 0; j1 < image.getWidth() / hudWidth; j1++) {
                            imageBank[tileIndex] = javax.microedition.lcdui.Image.createImage(hudWidth, hudHeight);
                            imageBank[tileIndex].getGraphics().drawImage(image, -j1 * hudWidth, -i1 * hudHeight, 20);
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
            case 1160851505:
                break;

            case 1295069233:
                mapWidth = in.readShort();
                mapHeight = in.readShort();
                frameData = new byte[mapHeight][mapWidth];
                for (int l = 0; l < mapHeight; l++) {
                    for (int i1 = 0; i1 < mapWidth; i1++) {
                        frameData[l][i1] = in.readByte();
                    }
                }

                break;

            case 1311846449:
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
        switch (chainCount) {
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
                SpriteRenderer.drawRegion(55, i, (12 * chainCount), 0, 12, 11, 0, 14);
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
        if (chainCount > 9 && chainCount < 12) {
            j = 91;
        }
        if ((clock % 30) >= 0 && (clock % 30) <= 9) {
            SpriteRenderer.drawRegion(j, i, 120, 0, 12, 11, 0, 14);
            SpriteRenderer.drawRegion(j + 12, i, ((clock % 30) * 12), 0, 12, 11, 0, 14);
        } else if ((clock % 30) >= 10 && (clock % 30) <= 18) {
            SpriteRenderer.drawRegion(j, i, 108, 0, 12, 11, 0, 14);
            SpriteRenderer.drawRegion(j + 12, i, (((clock % 30) - 10) * 12), 0, 12, 11, 0, 14);
        } else if ((clock % 30) == 19) {
            SpriteRenderer.drawRegion(j, i, 12, 0, 12, 11, 0, 14);
            SpriteRenderer.drawRegion(j + 12, i, 108, 0, 12, 11, 0, 14);
        } else if ((clock % 30) >= 20 && (clock % 30) <= 28) {
            SpriteRenderer.drawRegion(j, i, 144, 12, 11, 11, 0, 14);
            SpriteRenderer.drawRegion(j + 12, i, (((clock % 30) - 20) * 12), 0, 12, 11, 0, 14);
        } else if ((clock % 30) == 29) {
            SpriteRenderer.drawRegion(j, i, 24, 0, 12, 11, 0, 14);
            SpriteRenderer.drawRegion(j + 12, i, 108, 0, 12, 11, 0, 14);
        }
        if (score < 30 * speedLevel) {
            SpriteRenderer.drawRegion((j + 24), i, 0, 12, 12, 11, 0, 14);
            SpriteRenderer.drawRegion((j + 36), i, 72, 12, 12, 11, 0, 14);
        } else if (score < 60 * speedLevel) {
            SpriteRenderer.drawRegion((j + 24), i, 12, 12, 12, 11, 0, 14);
            SpriteRenderer.drawRegion((j + 36), i, 72, 12, 12, 11, 0, 14);
        } else if (score < 90 * speedLevel) {
            SpriteRenderer.drawRegion((j + 24), i, 24, 12, 12, 11, 0, 14);
            SpriteRenderer.drawRegion((j + 36), i, 72, 12, 12, 11, 0, 14);
        } else if (score < 120 * speedLevel) {
            SpriteRenderer.drawRegion((j + 24), i, 36, 12, 12, 11, 0, 14);
            SpriteRenderer.drawRegion((j + 36), i, 72, 12, 12, 11, 0, 14);
        } else if (score < 150 * speedLevel) {
            SpriteRenderer.drawRegion((j + 24), i, 48, 12, 12, 11, 0, 14);
            SpriteRenderer.drawRegion((j + 36), i, 72, 12, 12, 11, 0, 14);
        } else if (score <= 180 * speedLevel) {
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
        for (int m = 0; m < cooldownTable.length; m++) {
            if (cooldownTable[m][3] >= 0)
                cdLevel = cooldownTable[m][3];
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

    void initHero() {
        actor = new PathWalker(4, 4);
    }

    void initEntities() {
        for (int i = 0; i < 4; i++) {
            PathWalker walker = new PathWalker(5 + i, 5 + i);
            switch (walker.mode) {
                case 5:
                    walker.setTrack(12);
                    walker.setPosition(96, 48);
                    walker.tileFlags = boardState[0];
                    walker.setStep(6, 6);
                    walker.segments = new int[][]{{12, 0}, {5400, 0}, {0, 0}};
                    break;

                case 6:
                    walker.setTrack(13);
                    walker.setPosition(392, 112);
                    walker.tileFlags = boardState[1];
                    walker.setStep(5, 5);
                    walker.segments = new int[][]{{20, 0}, {0, 0}, {0, 0}};
                    break;

                case 7:
                    walker.setTrack(12);
                    walker.setPosition(40, 104);
                    walker.tileFlags = boardState[2];
                    walker.setStep(5, 5);
                    break;

                case 8:
                    walker.setTrack(12);
                    walker.setPosition(248, 32);
                    walker.tileFlags = boardState[3];
                    walker.setStep(6, 6);
                    walker.segments = new int[][]{{45, 0}, {30, 0}, {30, 0}};
                    break;
            }
            entities.addElement(walker);
        }
    }

    void updateCustomers() {
        byte tmp=0;
        if(state[0]!=40)
            updateQueueTimers();
        updateUnitQueues();
        for (int i = 0; i < entities.size(); i++) {
            PathWalker waiter = (PathWalker) entities.elementAt(i);
            switch (waiter.tileFlags[7]) {
                case 1://    服务员1
                    switch (waiter.lastFrame[1]) {
                        case 0://    空闲等待
                            if (waiter.direction == 1) {//    向前
                                if ((waiter.lastFrame[0] = findIdleQueue()) != -1 && waiter.tilePosX - 5 <= waiter.routePoints[1][0] && waiter.tilePosX + 5 >= waiter.routePoints[1][0] && waiter.tilePosY - 12 <= waiter.routePoints[1][1] && waiter.tilePosY + 12 >= waiter.routePoints[1][1]) {
                                    waiter.lastFrame[1] = 1;//    若检测到空闲任务状态则前往门口
                                } else if ((waiter.lastFrame[0] = findDoneQueue()) != -1) {//    若检测到任务完成
                                    if (cubeTable[waiter.lastFrame[0]][0][12] == 0) {//    信号不为1时提示任务完成
                                        if (hintFlags[0] == 1) {//    第二次执行
                                            currentIndex = 0;
                                            messageLines = new String[1];
                                            if(state[0]==40&&fireRate==23)
                                                messageLines[0]="1掌柜：逍遥，天魁菜快烧完了，快去厨房拿菜送到客人桌上，请操作一遍！";
                                            else
                                                messageLines[0]="1掌柜：大厨菜都烧完了，这跑堂怎么还那么慢慢吞吞的，快去厨房将菜送上有标记的客人餐桌！";
                                            paginate(messageLines[0], 90, 66, 1);
                                            soundOn = true;
                                            setState(10);
                                            hintFlags[0] = 2;
                                        }
                                        cubeTable[waiter.lastFrame[0]][0][12] = 1;//    将信号写为1，确保不误执行
                                        waiter.lastFrame[2] = 1;//    写入前往厨房信号
                                    }
                                    if (waiter.tilePosX >= waiter.routePoints[10][0] - 8 && waiter.tilePosX <= waiter.routePoints[10][0] + 8 && waiter.tilePosY >= waiter.routePoints[10][1] - 10 && waiter.tilePosY <= waiter.routePoints[10][1] + 10){
                                        waiter.lastFrame[1] = 6;//    到达厨房门口，查询是否可以进入
                                    }

                                }//    检测到空闲任务
                                if (hintFlags[0] == 0 && (waiter.lastFrame[0] = findIdleQueue()) >= 0) {//    新的顾客到来
                                    currentIndex = 0;
                                    messageLines = new String[1];
                                    if(state[0]==40&&fireRate==23)
                                        messageLines[0]="1掌柜：逍遥，有客人来时要去门口迎客，等客人入席之后要到客人桌边去点菜，请操作一遍！";
                                    else
                                        messageLines[0] = "1掌柜：跑堂的，门口有客人来还不快去迎客，客人就座之后一定要马上去点菜！注意不要让客人等候太久！";
                                    paginate(messageLines[0], 90, 66, 1);
                                    soundOn = true;
                                    setState(10);
                                    hintFlags[0] = 1;
                                }
                            } else {//    向后
                                if((waiter.lastFrame[0]=findIdleQueue())!=-1){//    若检测到空闲任务状态
                                    if (((PathWalker) unitQueues[waiter.lastFrame[0]].elementAt(0)).tileFlags[5] == 2) {//    任务已至最终状态，等待结账
                                        waiter.setRoute((byte) 1,actionToUnitType(cubeTable[waiter.lastFrame[0]][0][8], ((PathWalker) unitQueues[waiter.lastFrame[0]].elementAt(0)).tilePosY),(byte) 2,(byte) 0);
                                        waiter.lastFrame[1] = 4;
                                    } else {
                                        waiter.lastFrame[1] = 1;
                                        if(waiter.trackIndex==12){
                                            waiter.setRoute((byte) 0,(byte) 1,(byte) 1,(byte) 0);
                                        }else {
                                            if(waiter.tileType<=5)
                                                waiter.setRoute(waiter.tileType,(byte) 1,(byte) 1,(byte) 3);
                                            else
                                                waiter.setRoute(waiter.tileType,(byte) 1,(byte) 1,(byte) 1);
                                        }
                                    }
                                    waiter.pendingStep=1;
                                } else if ((waiter.lastFrame[0] = findDoneQueue()) != -1) {
                                    setQueueState(waiter.lastFrame[0], 9);
                                    waiter.lastFrame[1]=6;
                                    waiter.setRoute((byte) 0,(byte) 10,(byte) 4,(byte) 0);
                                    waiter.pendingStep=1;
                                }
                            }
                            break;
                        case 1://    等待至最前
                            if (waiter.direction == 1) {
                                if (cubeTable[waiter.lastFrame[0]][0][11] >= waiter.segments[0][0] + 5) {
                                    waiter.segments[0][1]--;
                                } else if (cubeTable[waiter.lastFrame[0]][0][11] <= waiter.segments[0][0] - 1) {
                                    waiter.segments[0][1]++;
                                }
                            }
                            if (waiter.pendingStep==2||waiter.direction==1) {
                                waiter.lastFrame[1] = 2;
                                waiter.pendingStep=0;
//                            截取随机话语
                                currentIndex=0;
                                messageLines=new String[1];
                                switch (waiter.mode){
                                    case 5:messageLines[0]="3";break;
                                    case 6:messageLines[0]="5";break;
                                    case 7:messageLines[0]="4";break;
                                    case 8:messageLines[0]="2";break;
                                }
                                int rd=SpriteRenderer.randomInt(10);
                                if(cubeTable[waiter.lastFrame[0]][0][2]==3&&SpriteRenderer.randomInt(10)<3)
                                    messageLines[0]=messageLines[0]+"大爷，看你这头白发都白的有个性，快请进！";
                                else if(rd<3)
                                    messageLines[0]=messageLines[0]+"客官里面请！";
                                else if(rd<6)
                                    messageLines[0]=messageLines[0]+"哟，客官，您来啦，里面坐！";
                                else
                                    messageLines[0]=messageLines[0]+"客官，"+(cubeTable[waiter.lastFrame[0]][0][0]-1)+"位，请上坐！";
                                if(messageLines[0]!=null&&messageLines[0].length()>1) {
                                    messageLines[0] = messageLines[0].substring(0, messageLines[0].length());
                                    paginate(messageLines[0], 90, 66, 1);
                                    soundOn = true;
                                    setState(10);
                                }
                            }//    检测到等待入座
                            break;
                        case 2://    等待点餐
                            setQueueState(waiter.lastFrame[0],1);
                            waiter.lastFrame[1] = 3;
                            stats[6]+= cubeTable[coinCount].length;
                            break;
                        case 3://    前往餐台取菜
                            if (waiter.pendingStep==0||waiter.direction==1) {
                                placeSprites(waiter.lastFrame[0]);
                                setQueueState(waiter.lastFrame[0], 2);
                                if (waiter.direction != 1) {
                                    waiter.setRoute((byte) 1,actionToUnitType(cubeTable[waiter.lastFrame[0]][0][8], ((PathWalker) unitQueues[waiter.lastFrame[0]].elementAt(0)).tilePosY),(byte) 2,(byte) 0);
                                    waiter.pendingStep=1;
                                }
                            }
                            waiter.lastFrame[1] = 4;
                            break;
                        case 4://    前往账台结账
                            byte src;
                            if(unitQueues[waiter.lastFrame[0]].size()>0) {
                                src = actionToUnitType(cubeTable[waiter.lastFrame[0]][0][8], ((PathWalker) unitQueues[waiter.lastFrame[0]].elementAt(0)).tilePosY);
                            }else
                                src=-1;
                            if (waiter.pendingStep == 2||(waiter.direction==1&&src>=0&&isInZone(waiter.tilePosX, waiter.tilePosY,src,waiter))) {
                                if(waiter.direction==1) {
                                    if (cubeTable[waiter.lastFrame[0]][0][11] >= waiter.segments[1][0] + 5) {
                                        waiter.segments[1][1]--;
                                    } else if (cubeTable[waiter.lastFrame[0]][0][11] <= waiter.segments[1][0] - 1) {
                                        waiter.segments[1][1]++;
                                    }
                                }
                                setQueueState(waiter.lastFrame[0], 3);
//                            截取随机话语
                                currentIndex=0;
                                messageLines=new String[1];
                                switch (waiter.mode){
                                    case 5:messageLines[0]="3";break;
                                    case 6:messageLines[0]="5";break;
                                    case 7:messageLines[0]="4";break;
                                    case 8:messageLines[0]="2";break;
                                }
                                fillSlotRow(waiter.lastFrame[0],cubeTable[coinCount].length+1,0);
                                String[] wish=new String[4];
                                int[] stalls=new int[gridFlags[waiter.lastFrame[0]].length];//   在每个位置记录有多少排在后面的相同选择
                                int[] checks=new int[gridFlags[waiter.lastFrame[0]].length];//   记录重复状态位置的最终处理
                                int[] marks=new int[gridFlags[waiter.lastFrame[0]].length];
                                for (int j = 0; j < stalls.length; j++) {
                                    if(stalls[j]!=-1) {
                                        stalls[j]++;//    自己应计数
                                        for (int k = j + 1; k < stalls.length; k++) {
                                            if(stalls[k]!=-1&&gridFlags[waiter.lastFrame[0]][j]==gridFlags[waiter.lastFrame[0]][k]) {//    有相同项则叠加
                                                stalls[j]++;
                                                stalls[k]=-1;//    置无用
                                            }
                                        }
                                    }
                                }
                                if(hasSellingItems()){
                                    for (int j = 0; j < stalls.length; j++) {
                                        if(stalls[j]>0){
                                            if(wish[0]==null)
                                                wish[0]=""+stalls[j]+"份"+ dishName(dishData[gridFlags[waiter.lastFrame[0]][j]][8]);
                                            else
                                                wish[0]=wish[0]+"、"+stalls[j]+"份"+ dishName(dishData[gridFlags[waiter.lastFrame[0]][j]][8]);
                                        }
                                    }
                                }
                                for (int j = 0; j < gridFlags[waiter.lastFrame[0]].length; j++) {
                                    if(hasSellingItems()) {
                                        if(dishData[gridFlags[waiter.lastFrame[0]][j]][6]==0){//    未卖，记录未售菜品
                                            for (int k = j + 1; k < marks.length; k++) {//    将相同项置无用
                                                if(marks[k]!=-1&&gridFlags[waiter.lastFrame[0]][j]==gridFlags[waiter.lastFrame[0]][k]) {
                                                    marks[k]=-1;
                                                }
                                            }
                                            if (marks[j] != -1) {
                                                if (wish[1] == null)
                                                    wish[1] = dishName(dishData[gridFlags[waiter.lastFrame[0]][j]][8]);
                                                else
                                                    wish[1] = wish[1] + "、" + dishName(dishData[gridFlags[waiter.lastFrame[0]][j]][8]);
                                            }
                                            gridFlags[waiter.lastFrame[0]][j]=pickRandomUnitIndex(1);//    点特价菜
//                                            特价菜重复项记录
                                            if(j>0)
                                                for (int k = j - 1; k >= 0; k--) {
                                                    if(checks[k]==0&&dishData[gridFlags[waiter.lastFrame[0]][j]][8]==dishData[gridFlags[waiter.lastFrame[0]][k]][8])
                                                        checks[j]=2;
                                                }
                                            if(checks[j]==0) {//    未售且不为前段重复项
                                                if(wish[2]==null){
                                                    wish[2]=dishName(dishData[gridFlags[waiter.lastFrame[0]][j]][8]);
                                                }else {
                                                    wish[2]=wish[2]+"、"+dishName(dishData[gridFlags[waiter.lastFrame[0]][j]][8]);
                                                }
                                            }
                                        }else {
                                            checks[j]=1;//    售卖标记
                                        }
                                        consumeSlot(waiter.lastFrame[0],j);//    点菜事件
                                    }else {
                                        if(dishData[gridFlags[waiter.lastFrame[0]][j]][6]==0) {//    未售则撤菜
                                            gridFlags[waiter.lastFrame[0]][j] = -1;
                                        }
                                    }
                                }//    排除重复选择
                                if(hasPositiveSlot(waiter.lastFrame[0])&&hasNegativeSlot(waiter.lastFrame[0])){
//                                  两个选择却包含有售卖和未售
                                    wish[1]=null;
                                    byte sco=0;
                                    for (int j = 0; j < gridFlags[waiter.lastFrame[0]].length; j++) {
                                        if(gridFlags[waiter.lastFrame[0]][j]>=0){
                                            for (int k = j + 1; k < gridFlags[waiter.lastFrame[0]].length; k++) {
                                                if(gridFlags[waiter.lastFrame[0]][j]==gridFlags[waiter.lastFrame[0]][k])
                                                    gridFlags[waiter.lastFrame[0]][k]=-1;//    排除重复项，之后剩余的菜均未售
                                            }
                                            if(wish[1]==null)
                                                wish[1]=dishName(dishData[gridFlags[waiter.lastFrame[0]][j]][8]);
                                            else
                                                wish[1]=wish[1]+"、"+dishName(dishData[gridFlags[waiter.lastFrame[0]][j]][8]);
                                        }else
                                            sco++;
                                    }
                                    messageLines[0] = messageLines[0] + "对不起，您要的是" +wish[0]+"，但目前只有"+wish[1] + "了，请稍等！";
                                    paginate(messageLines[0], 90, 66, 1);
                                    soundOn = true;
                                    setState(10);
                                    waiter.lastFrame[1]=10;
                                    if(sco>0){
                                        cubeTable[waiter.lastFrame[0]][0][10] = 2;//    矫正菜品情况
                                        for (int j = 0; j < gridFlags[waiter.lastFrame[0]].length; j++) {
                                            if(gridFlags[waiter.lastFrame[0]][j]>=0){
                                                dishData[gridFlags[waiter.lastFrame[0]][j]][6]++;
                                                dishData[gridFlags[waiter.lastFrame[0]][j]][7]--;
                                            }
                                        }
                                        setQueueState(waiter.lastFrame[0],8);
                                    }else {
                                        cubeTable[waiter.lastFrame[0]][0][10] = 1;
                                        setQueueHealth(waiter.lastFrame[0],computeQueueIncome(waiter.lastFrame[0]));}
                                    healthLevel =(byte)(((PathWalker) unitQueues[waiter.lastFrame[0]].elementAt(0)).tileFlags[8]+1);
                                    ((PathWalker) unitQueues[waiter.lastFrame[0]].elementAt(0)).tileFlags[9]=2;
                                }else {
                                    if (wish[1] != null) {//    检测到选错菜
                                        messageLines[0] = messageLines[0] + "真不好意思，您点的是" + wish[0]+"，但"+wish[1]+"没有多余的了，改上" +wish[2] + "吧！";
                                        paginate(messageLines[0], 90, 66, 1);
                                        soundOn = true;
                                        setState(10);
                                        setQueueHealth(waiter.lastFrame[0], computeQueueIncome(waiter.lastFrame[0]));
                                        waiter.lastFrame[1]=10;
                                        cubeTable[waiter.lastFrame[0]][0][10] = 1;
                                        healthLevel =(byte)(((PathWalker) unitQueues[waiter.lastFrame[0]].elementAt(0)).tileFlags[8]+1);
                                        ((PathWalker) unitQueues[waiter.lastFrame[0]].elementAt(0)).tileFlags[9]=2;
                                    } else {
                                        if(wish[0]==null){
                                            setQueueState(waiter.lastFrame[0],8);
                                            messageLines[0] = messageLines[0] + "对不起客官，您要的菜没有了，请下次光临！" ;
                                            waiter.lastFrame[1]=10;
                                            cubeTable[waiter.lastFrame[0]][0][10] = 2;
                                            healthLevel =(byte)(((PathWalker) unitQueues[waiter.lastFrame[0]].elementAt(0)).tileFlags[8]+1);
                                            ((PathWalker) unitQueues[waiter.lastFrame[0]].elementAt(0)).tileFlags[9]=2;
                                        }else {
                                            wish[0]=null;
                                            for (int j = 0; j < gridFlags[waiter.lastFrame[0]].length; j++) {
                                                if(gridFlags[waiter.lastFrame[0]][j]==bestValueDish()){
                                                    wish[3]=dishName(dishData[gridFlags[waiter.lastFrame[0]][j]][8]);
                                                }else if(stalls[j]>0){
                                                    if(wish[0]==null)
                                                        wish[0]=""+stalls[j]+"份"+ dishName(dishData[gridFlags[waiter.lastFrame[0]][j]][8]);
                                                    else
                                                        wish[0]=wish[0]+"、"+stalls[j]+"份"+ dishName(dishData[gridFlags[waiter.lastFrame[0]][j]][8]);
                                                }
                                            }
                                            if(wish[3] !=null){//    可供推荐
                                                messageLines[0] = messageLines[0] + wish[0]+"，再来一份" +wish[3] + "吧，是我们的特价菜，菜马上就来！" ;
                                            }else if(SpriteRenderer.randomInt(10)<7){
                                                messageLines[0] = messageLines[0] + wish[0]+"，客官稍等，菜马上就来！" ;
                                            }else
                                                messageLines[0] = messageLines[0] + "客官，您点的是" +wish[0] + "，请稍等片刻！" ;
                                            setQueueHealth(waiter.lastFrame[0], computeQueueIncome(waiter.lastFrame[0]));
                                            waiter.lastFrame[1] = 5;
                                        }
                                        paginate(messageLines[0], 90, 66, 1);
                                        soundOn = true;
                                        setState(10);
                                        waiter.pendingStep = 0;
                                    }
                                }//    预期数等于可卖数但应有未售项，检测所售菜品与所点不符
                            }
                            break;
                        case 5://    点餐事件
                            if(cubeTable[waiter.lastFrame[0]][0][10]!=0) {
                                cubeTable[waiter.lastFrame[0]][0][10] = 0;
                                healthLevel=0;
                            }//    无错误菜品的情况
                            setQueueState(waiter.lastFrame[0], 4);
                            if (waiter.direction==1) {
                                waiter.lastFrame[1] = 0;
                            } else {
                                if ((waiter.lastFrame[0] = findIdleQueue()) != -1) {//    寻找空闲状态
                                    waiter.lastFrame[1] = 1;
                                    if(waiter.tileSubtype<=5)
                                        waiter.setRoute(waiter.tileSubtype,(byte) 1,(byte) 1,(byte) 3);
                                    else
                                        waiter.setRoute(waiter.tileSubtype,(byte) 1,(byte) 1,(byte) 1);
                                    waiter.pendingStep=1;
                                } else if ((waiter.lastFrame[0] = findDoneQueue()) != -1) {//    寻找完成状态
                                    setQueueState(waiter.lastFrame[0], 9);
                                    waiter.setRoute(waiter.tileSubtype,(byte) 10,(byte) 4,(byte) 1);
                                    waiter.pendingStep=1;
                                    waiter.lastFrame[1]=6;
                                } else{
                                    waiter.lastFrame[1] = 0;
                                    if(waiter.tileSubtype<=5)
                                        waiter.setRoute(waiter.tileSubtype,(byte) 0,(byte) 3,(byte) 3);
                                    else
                                        waiter.setRoute(waiter.tileSubtype,(byte) 0,(byte) 3,(byte) 2);
                                }//    没有空闲也没有完成则前往等待点
                            }//    检测到点餐
                            break;
                        case 6://    尝试进入厨房
                            if (waiter.direction==1){
                                setQueueState(waiter.lastFrame[0], 5);//    此任务改为取菜状态
                                waiter.lastFrame[1]=7;
                                break;
                            }else if (waiter.pendingStep == 2) {//    目的地
                                setQueueState(waiter.lastFrame[0], 5);
                                if(unitQueues[waiter.lastFrame[0]].size()>0) {
                                    waiter.setRoute((byte) 10,actionToUnitType(cubeTable[waiter.lastFrame[0]][0][8], ((PathWalker) unitQueues[waiter.lastFrame[0]].elementAt(0)).tilePosY),(byte) 5,(byte) 10);
                                    waiter.pendingStep = 1;//    前往取菜点等待
                                    waiter.lastFrame[1]=7;
                                }else {
                                    waiter.pendingStep = 0;
                                    waiter.lastFrame[1] = 8;//    待下单
                                    waiter.tileSubtype=5;
                                }
                            }
                            break;
                        case 7://    前往厨房
                            if(unitQueues[waiter.lastFrame[0]].size()>0)
                                tmp=actionToUnitType(cubeTable[waiter.lastFrame[0]][0][8], ((PathWalker) unitQueues[waiter.lastFrame[0]].elementAt(0)).tilePosY);
                            else
                                tmp=-1;
                            if(unitQueues[waiter.lastFrame[0]].size()<=0){//    取菜事件状态不稳定修正
                                waiter.pendingStep=0;
                                if(waiter.direction==1) {
                                    waiter.lastFrame[1] = 0;//    等有任务再说
                                    waiter.lastFrame[2] = 0;//    重置厨房信号
                                }else {
                                    waiter.tileType=5;
                                    waiter.lastFrame[1]=8;//    等会儿再探
                                }
                                waiter.mapPhaseFromMode();
                                break;
                            }
                            if (waiter.pendingStep == 2||(waiter.direction==1&&isInZone(waiter.tilePosX, waiter.tilePosY, tmp,waiter))) {//    目的地
                                if(waiter.direction==1) {
                                    if (cubeTable[waiter.lastFrame[0]][0][11] >= waiter.segments[2][0] + 10) {
                                        waiter.segments[2][1]--;
                                    } else if (cubeTable[waiter.lastFrame[0]][0][11] <= waiter.segments[2][0] - 1) {
                                        waiter.segments[2][1]++;
                                    }
                                    waiter.lastFrame[1] = 0;//    等有任务再说
                                    waiter.lastFrame[2] = 0;//    重置厨房信号
                                }else
                                    waiter.lastFrame[1]=8;//    待下单
                                setQueueState(waiter.lastFrame[0], 6);
                                waiter.pendingStep = 0;
                                if (state[0] == 40&&fireRate==23) {
                                    fireRate=24;
                                    messageLines=new String[1];
                                    messageLines[0]="1掌柜：逍遥，你今天的任务完成了，以后就按照这样好好做！其他人也一样可以在未时之前通过指示来进行各自操作，如果中途停止的话就退出指示！";
                                    currentIndex=0;
                                    paginate(messageLines[currentIndex],90,66,1);
                                    setState(10);
                                }
                            }
                            break;
                        case 8:
                            if((waiter.lastFrame[0]=findIdleQueue())!=-1) {
                                waiter.lastFrame[1] = 1;
                                if (waiter.tileSubtype<=5)
                                    waiter.setRoute(waiter.tileSubtype, (byte) 1, (byte) 1, (byte) 3);
                                else
                                    waiter.setRoute(waiter.tileSubtype, (byte) 1, (byte) 1, (byte) 1);
                                waiter.pendingStep = 1;
                            } else if ((waiter.lastFrame[0] = findDoneQueue()) != -1) {//    寻找完成状态
                                setQueueState(waiter.lastFrame[0], 9);
                                waiter.lastFrame[1] = 6;
                                waiter.setRoute(waiter.tileSubtype,(byte) 10,(byte) 4,(byte) 1);
                                waiter.pendingStep = 1;
                            } else{
                                waiter.lastFrame[1] = 0;
                                if(waiter.tileSubtype<=5)
                                    waiter.setRoute(waiter.tileSubtype,(byte) 0,(byte) 3,(byte) 3);
                                else
                                    waiter.setRoute(waiter.tileSubtype,(byte) 0,(byte) 3,(byte) 2);
                            }//    没有空闲也没有完成则前往等待点
                            break;
                        case 9://    完成整个流程
                            if(((PathWalker) unitQueues[waiter.lastFrame[0]].elementAt(0)).tileFlags[5]==8) {
                                cooldowns[((PathWalker) unitQueues[waiter.lastFrame[0]].elementAt(0)).tileFlags[8]] = 0;
                                caseTable[((PathWalker) unitQueues[waiter.lastFrame[0]].elementAt(0)).tileFlags[8]][0] = 0;
                                unitQueues[waiter.lastFrame[0]].removeAllElements();//    移除任务队列
                            }
                            if(waiter.direction==1) {
                                waiter.lastFrame[1] = 0;//    等有任务再说
                            }else
                                waiter.lastFrame[1]=8;//    待下单
                            healthLevel=0;
                            break;
                        case 10:
                            currentIndex=0;
                            messageLines=new String[1];
                            int rd=SpriteRenderer.randomInt(10);
                            switch (cubeTable[waiter.lastFrame[0]][0][10]){
                                case 1:
                                    if(rd<3)
                                        messageLines[0]="0好不好吃啊，那就试试看吧！";
                                    else if(rd<5)
                                        messageLines[0]="0真遗憾,那就尝试一下吧！";
                                    else if(rd<7)
                                        messageLines[0]="0这么不巧阿,味道要好一点哦！";
                                    else
                                        messageLines[0]="0算了，不过要烧得好吃点！";
                                    waiter.lastFrame[1] = 5;
                                    paginate(messageLines[0], 90, 66, 1);
                                    soundOn = true;
                                    setState(10);
                                    break;
                                case 2:
                                    if(rd<4)
                                        messageLines[0]="0什么客栈啊，连菜都没有！";
                                    else if(rd<7)
                                        messageLines[0]="0吃的都没有，还开什么店！";
                                    else
                                        messageLines[0]="0这客栈怎么这么差，菜也没有！";
                                    waiter.lastFrame[1] = 9;
                                    paginate(messageLines[0], 90, 66, 1);
                                    soundOn = true;
                                    setState(10);
                                    break;
                            }
                            break;
                    }
                    break;
                case 2://    杂役2
                    switch(waiter.lastFrame[1]) {
                        case 0://    等待有事
                            waiter.paused = false;
                            if(waiter.direction==1){
                                if(hintFlags[1]==0){
                                    currentIndex=0;
                                    messageLines=new String[1];
                                    messageLines[0]="1掌柜：客栈不干净的时候，你要不断的清扫才可能保持干净！";
                                    paginate(messageLines[0], 90, 66, 1);
                                    soundOn = true;
                                    setState(10);
                                    hintFlags[1]=1;
                                }
                                waiter.lastFrame[1]=1;
                            }else {
                                if ((affinity[0] > 0 && SpriteRenderer.randomInt(100) < 1) || (affinity[0] == 0 && SpriteRenderer.randomInt(100) < 10)||(affinity[0] < 0 && SpriteRenderer.randomInt(100) < 20)) {//    游走
                                    waiter.lastFrame[1] = 1;
                                    waiter.setRoute((byte) 14, (byte) 15, (byte) 8,(byte) 6);
                                }
                            }if ((waiter.lastFrame[0] = findActiveCaseIndex())!=-1) {//    发现某表已用待清理
                                    waiter.chooseRoute(actionToUnitType(waiter.lastFrame[0], caseTable[waiter.lastFrame[0]][1]));
                                    waiter.paused = true;
                                    waiter.lastFrame[1] = 2;
                            }
                            break;
                        case 1://    休闲
                            if ((waiter.lastFrame[0] = findActiveCaseIndex())!=-1) {//    发现某表已用待清理
                                waiter.chooseRoute(actionToUnitType(waiter.lastFrame[0], caseTable[waiter.lastFrame[0]][1]));
                                if(waiter.direction==1) {
                                    waiter.segments[2][1] = 0;//    重置计数
                                    if(hintFlags[1]==1){
                                        currentIndex=0;
                                        messageLines=new String[1];
                                        messageLines[0]="1掌柜：杂役，快去收拾空盘，只有及时清理桌子才能保证客流！";
                                        paginate(messageLines[0], 90, 66, 1);
                                        soundOn = true;
                                        setState(10);
                                        hintFlags[1]=2;
                                    }
                                }
                                waiter.lastFrame[1]=2;
//                                前往该表处
                            }else{
                                if(waiter.tilePosX==waiter.routePoints[14][0]&&waiter.tilePosY==waiter.routePoints[14][1]&&waiter.trackIndex==12){
                                    waiter.lastFrame[1]=0;
                                }
                            }
                            break;
                        case 2:
                            if(waiter.direction==1) {
                                tmp=actionToUnitType(waiter.lastFrame[0], caseTable[waiter.lastFrame[0]][1]);
                                waiter.segments[2][1]++; }
                            if (waiter.direction==1&&tmp>=0){
                                if (isInZone(waiter.tilePosX,waiter.tilePosY,tmp,waiter)){
                                    if(waiter.segments[2][1]>= waiter.segments[0][0] +5){
                                        waiter.segments[0][1]--;
                                    }else if(waiter.segments[2][1]<=waiter.segments[0][0]-1){
                                        waiter.segments[0][1]++;
                                    }
                                    waiter.segments[2][1]=0;
                                    waiter.lastFrame[1]=3;
                                }
                            }else if(waiter.subPhase==3){
                                waiter.lastFrame[1]=3;
                            }
                            break;
                        case 3://    清理桌面
                            cooldowns[waiter.lastFrame[0]]=0;//    表主条目归零
                            caseTable[waiter.lastFrame[0]][0]=0;//    桌台主条目状态数据
                            if(waiter.direction==1)
                                waiter.lastFrame[1]=1;
                            else
                                waiter.lastFrame[1]=4;
                            break;
                        case 4://    返回
                            if (waiter.subPhase>3&&(waiter.lastFrame[0] = findActiveCaseIndex())!=-1) {
                                waiter.chooseRouteSide(actionToUnitType(waiter.lastFrame[0], caseTable[waiter.lastFrame[0]][1]));
                                waiter.lastFrame[1] = 2;
                                waiter.pendingStep=1;
//                                回头清理
                            } else {
                                if (waiter.subPhase==0) {
                                    waiter.lastFrame[1] = 1;
                                }
                            }
                            break;
                    }
                    break;
                case 3://    大厨3
                    switch (waiter.lastFrame[1]) {
                        case 0://    等待
                            if ((waiter.lastFrame[0] = findAttackingQueue()) != -1) {
                                waiter.setRoute((byte) 11, (byte) 12, (byte) 6,(byte) 3);
                                waiter.lastFrame[1] = 1;
                                if(waiter.direction==1) {
                                    waiter.segments[2][1] = 0;
                                    waiter.segments[1][1] = 0;
                                    if(hintFlags[2]==0){
                                        currentIndex=0;
                                        messageLines=new String[1];
                                        messageLines[0]="1掌柜：大厨赶快不断的按5键，这样菜才烧得又快又好！";
                                        paginate(messageLines[0], 90, 66, 1);
                                        soundOn = true;
                                        setState(10);
                                        hintFlags[2]=1;
                                    }
                                }
                            }//    任务队列判断并前往
                            break;
                        case 1://    前往锅具工作
                            if(waiter.direction==1) {
                                waiter.segments[2][1]++;
                            }
                            if (unitQueues[waiter.lastFrame[0]].size() <= 0) {//    所有任务均被移除
                                waiter.setRoute((byte) 12, (byte) 11, (byte) 6,(byte) 2);
                                waiter.lastFrame[1] = 2;
                                waiter.pendingStep = 1;
                                waiter.segments[0][1]--;
                                waiter.segments[1][1] = 0;
                                waiter.segments[2][1] = 0;
                            } else if ((waiter.direction==0&&isQueueExpired(waiter.lastFrame[0]))||(waiter.direction==1&&waiter.segments[1][1] >= cubeTable[waiter.lastFrame[0]][0][6]/3)) {
//                                完成或计数达到订单的三分之一
                                if (waiter.direction==1) {
                                    if(waiter.segments[2][1]>cubeTable[waiter.lastFrame[0]][0][6])
                                        waiter.segments[0][1]--;
                                    else if(waiter.segments[2][1]<cubeTable[waiter.lastFrame[0]][0][6])
                                        waiter.segments[0][1]++;
                                    if(unitQueues[waiter.lastFrame[0]].size()>0)
                                        ((PathWalker) unitQueues[waiter.lastFrame[0]].elementAt(0)).tileFlags[6] = -1;
                                    waiter.segments[1][1] = 0;
                                    waiter.segments[2][1]=0;
                                }
                                waiter.setRoute((byte) 12, (byte) 11, (byte) 6,(byte) 2);
                                waiter.lastFrame[1] = 2;
                                waiter.pendingStep=1;
                            }
                            break;
                        case 2://    前往灶前待命
                            if (waiter.pendingStep == 2) {
                                waiter.lastFrame[1] = 0;
                                waiter.pendingStep = 0;
                                setQueueState(waiter.lastFrame[0], 9);
                            }
                            break;
                    }
                    break;
                case 4://    账房4
                    switch(waiter.lastFrame[1]) {
                        case 0:
                            if ((waiter.lastFrame[0] = findRepairingQueue()) != -1) {
                                setQueueState(waiter.lastFrame[0], 7);
                                waiter.lastFrame[1] = 1;
                                if (waiter.direction==1) {
                                    waiter.segments[1][1] = 0;
                                    if(hintFlags[3]==0){
                                        currentIndex=0;
                                        messageLines=new String[1];
                                        messageLines[0]="1掌柜：账房快去结账，在结完账之后一定要回到柜台把钱放好！";
                                        paginate(messageLines[0], 90, 66, 1);
                                        soundOn = true;
                                        setState(10);
                                        hintFlags[3]=1;
                                    }
                                }else {
                                    waiter.setRoute((byte) 13,actionToUnitType(cubeTable[waiter.lastFrame[0]][0][8], ((PathWalker) unitQueues[waiter.lastFrame[0]].elementAt(0)).tilePosY), (byte) 7,(byte) 0);
                                    waiter.pendingStep = 1;
                                }
                                if(state[0]==40){
                                    dirty2=true;
                                    dragRow=1;
                                }
                            }
                            break;
                        case 1://    前往账台结账
                            if(unitQueues[waiter.lastFrame[0]].size()>0)
                                tmp=actionToUnitType(cubeTable[waiter.lastFrame[0]][0][8], ((PathWalker) unitQueues[waiter.lastFrame[0]].elementAt(0)).tilePosY);
                            else
                                tmp=-1;
                            if(waiter.direction==1)
                                waiter.segments[1][1]++;
                            if (waiter.pendingStep == 2||(waiter.direction==1&&tmp>=0&&isInZone(waiter.tilePosX, waiter.tilePosY,tmp,waiter))) {
                                waiter.lastFrame[1] = 5;
                                waiter.pendingStep = 0;
//                            截取随机话语
                                currentIndex=0;
                                messageLines=new String[1];
                                switch (waiter.mode){
                                    case 5:messageLines[0]="3";break;
                                    case 6:messageLines[0]="5";break;
                                    case 7:messageLines[0]="4";break;
                                    case 8:messageLines[0]="2";break;
                                }
                                int wish=0;
                                for (int j = 0; j < gridFlags[waiter.lastFrame[0]].length; j++){
                                    if(gridFlags[waiter.lastFrame[0]][j]>=0)
                                        wish= wish + dishData[gridFlags[waiter.lastFrame[0]][j]][5];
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
                                soundOn = true;
                                setState(10);
                                if(unitQueues!=null&&unitQueues[waiter.lastFrame[0]].size()>0)
                                    healthLevel =(byte)(((PathWalker) unitQueues[waiter.lastFrame[0]].elementAt(0)).tileFlags[8]+1);
                            }
                            break;
                        case 2:
                            waiter.lastFrame[1] = 3;
                            if (waiter.direction!=1) {
                                waiter.setRoute(waiter.tileSubtype,(byte) 13,(byte) 7,(byte) 3);
                                waiter.pendingStep = 1;
                            }
                            healthLevel=0;
                            break;
                        case 3:
                            if(waiter.direction==1) {
                                waiter.segments[1][1]++;
                            }
                            if (waiter.pendingStep == 2||(waiter.direction==1&&(waiter.tilePosX >= waiter.routePoints[13][0] - waiter.stepX - 8 && waiter.tilePosX <= waiter.routePoints[13][0] + waiter.stepX + 8 && waiter.tilePosY >= waiter.routePoints[13][1] - waiter.stepY - 10 && waiter.tilePosY <= waiter.routePoints[13][1] + waiter.stepY + 10))) {
                                if(waiter.direction==1) {
                                    if(waiter.segments[1][1]>=waiter.segments[0][0]+5)
                                        waiter.segments[0][1]--;
                                    else if(waiter.segments[1][1]<=waiter.segments[0][0]-1)
                                        waiter.segments[0][1]++;
                                    waiter.segments[1][1] = 0;
                                }
                                waiter.lastFrame[1] = 0;
                                waiter.pendingStep = 0;
                                if (state[0] == 40&&fireRate==9) {
                                    fireRate=10;
                                    loadTextRange(91,1);
                                    currentIndex=0;
                                    paginate(messageLines[currentIndex],90,66,1);
                                    setState(10);
                                }
                            }
                            break;
                        case 4://    退出对话
                            currentIndex = 0;
                            messageLines = new String[1];
                            SpriteRenderer.randomInt(10);
                            if(unitQueues!=null&&unitQueues[waiter.lastFrame[0]].size()>0) {
                                switch (((PathWalker) unitQueues[waiter.lastFrame[0]].elementAt(0)).tileFlags[9]) {
                                    case 1:
                                        switch (lastRoll) {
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
                                                for (int j = 0; j < byteBuf.length; j++) {
                                                    byteBuf[j] = 0;
                                                }
                                                break;
                                        }
                                        break;
                                    case 2:
                                        switch (lastRoll) {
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
                                                for (int j = 0; j < byteBuf.length; j++) {
                                                    byteBuf[j] = 0;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                if (unitQueues != null && unitQueues[waiter.lastFrame[0]].size() > 0 && ((PathWalker) unitQueues[waiter.lastFrame[0]].elementAt(0)).tileFlags[9] > 0) {
                                    paginate(messageLines[0], 90, 66, 1);
                                    soundOn = true;
                                    setState(10);
                                }
                            }
                            waiter.lastFrame[1]=2;
                            break;
                        case 5:
                            waiter.lastFrame[1]=4;
                            if(unitQueues!=null&&unitQueues[waiter.lastFrame[0]].size()>0&&((PathWalker) unitQueues[waiter.lastFrame[0]].elementAt(0)).tileFlags[5]<10)
                                setQueueState(waiter.lastFrame[0],10+speedLevel);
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

    int findActiveCaseIndex() {
        for (int i = 0; i < caseTable.length; i++) {
            if (caseTable[i][0] != 0) {
                return i;
            }
        }
        return -1;
    }

    int findIdleQueue() {
        if (unitQueues != null) {
            for (int q = 0; q < unitQueues.length; q++) {
                if (unitQueues[q].size() > 0 && ((PathWalker) unitQueues[q].elementAt(0)).tileFlags[5] <= 2) {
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
                    if ((unit.tileFlags[5] == 4 || unit.tileFlags[5] == 9) && unit.tileFlags[6] <= 0) {
                        return q;
                    }
                }
            }
        }
        return -1;
    }

    byte actionToUnitType(int action, int lvl) {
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

    void fillSlotRow(int qIdx, int slots, int activeOnly) {
        gridFlags[qIdx] = new int[slots];
        for (int i = 0; i < slots; i++) {
            gridFlags[qIdx][i] = pickRandomUnitIndex(activeOnly);
        }
    }

    int pickRandomUnitIndex(int activeOnly) {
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

    void rebuildActiveUnits() {
        int activeCount = 0;
        for (int i = 0; i < achievements.length; i++) {
            if (achievements[i][4] == 1) {
                activeCount++;
            }
        }
        dishData = new int[activeCount][9];
        int k = 0;
        for (int i = 0; i < achievements.length; i++) {
            if (achievements[i][4] == 1) {
                for (int j = 0; j < achievements[i].length; j++) {
                    dishData[k][j] = achievements[i][j];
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
        if (clock >= 0) {
            stats[0] -= stats[1];
        }
    }

    int findAttackingQueue() {
        if (unitQueues != null) {
            for (int q = 0; q < unitQueues.length; q++) {
                if (unitQueues[q].size() > 0) {
                    PathWalker unit = (PathWalker) unitQueues[q].elementAt(0);
                    if (unit.tileFlags[5] == 4 && unit.tileFlags[6] >= 0) {
                        return q;
                    }
                }
            }
        }
        return -1;
    }

    void updateQueueTimers() {
        if (gameState <= 0 || gameState > cubeTable.length) {
            return;
        }

        for (int q = 0; q < unitQueues.length; q++) {
            if (unitQueues[q].size() <= 0) {
                continue;
            }

            if (b5Flag && (cubeTable[q][0][5] == 0 || cubeTable[q][0][5] == 2
                    || cubeTable[q][0][5] == 9 || cubeTable[q][0][5] == 5
                    || cubeTable[q][0][5] == 7)) {
                cubeTable[q][0][11]++;
            }

            if (cubeTable[q][0][1] == 0 && (cubeTable[q][0][5] == 0 || cubeTable[q][0][5] == 7
                    || cubeTable[q][0][5] == 9 || cubeTable[q][0][5] == 5
                    || cubeTable[q][0][5] == 4)) {
                if (cubeTable[q][0][8] >= 0) {
                    cooldowns[cubeTable[q][0][8]] = 0;
                }
                cubeTable[q][0][5] = 8;
                unitQueues[q].removeAllElements();
            }

            if (cubeTable[q][0][1] >= 0) {
                cubeTable[q][0][1]--;
            }
        }
    }

    boolean isQueueExpired(int qIdx) {
        if (unitQueues != null) {
            PathWalker unit = (PathWalker) unitQueues[qIdx].elementAt(0);
            unit.tileFlags[6]--;
            if (unit.tileFlags[6] < 0) {
                return true;
            }
        }
        return false;
    }

    int findRepairingQueue() {
        if (unitQueues != null) {
            for (int q = 0; q < unitQueues.length; q++) {
                if (unitQueues[q].size() != 0 && ((PathWalker) unitQueues[q].elementAt(0)).tileFlags[5] == 6) {
                    if (((PathWalker) unitQueues[q].elementAt(0)).tileFlags[3] < 0) {
                        return q;
                    }
                    ((PathWalker) unitQueues[q].elementAt(0)).tileFlags[3]--;
                }
            }
        }
        return -1;
    }

    boolean hasTransportQueue() {
        if (unitQueues != null) {
            for (int q = 0; q < unitQueues.length; q++) {
                if (unitQueues[q].size() > 0 && ((PathWalker) unitQueues[q].elementAt(0)).tileFlags[5] == 9) {
                    return true;
                }
            }
        }
        return false;
    }

    void applyQueueIncome() {
        int income = 0;
        for (int q = 0; q < gridFlags.length; q++) {
            if (unitQueues[q] != null && unitQueues[q].size() > 0) {
                PathWalker unit = (PathWalker) unitQueues[q].elementAt(0);
                if ((unit.tileFlags[5] >= 3 && unit.tileFlags[5] < 8) || unit.tileFlags[5] == 9) {
                    for (int slot = 0; slot < gridFlags[q].length; slot++) {
                        if (gridFlags[q][slot] >= 0) {
                            income += dishData[gridFlags[q][slot]][5];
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
            ((PathWalker) unitQueues[qIdx].elementAt(i)).tileFlags[5] = newState;
            cubeTable[qIdx][i][5] = newState;
            if (cubeTable[qIdx][i][5] == 4 || cubeTable[qIdx][i][5] == 7) {
                cubeTable[qIdx][i][1] = 60 * speedLevel;
            }
            if (cubeTable[qIdx][i][5] != 5) {
                cubeTable[qIdx][i][11] = 0;
            }
        }
    }

    int computeQueueIncome(int qIdx) {
        int total = 0;
        int discount = 0;
        for (int i = 0; i < entities.size(); i++) {
            if (((PathWalker) entities.elementAt(i)).tileFlags[7] == 3) {
                discount = ((PathWalker) entities.elementAt(i)).tileFlags[1];
            }
        }
        for (int slot = 0; slot < gridFlags[qIdx].length; slot++) {
            if (gridFlags[qIdx][slot] >= 0) {
                int cost = dishData[gridFlags[qIdx][slot]][1];
                int effective = cost + (100 - discount) * cost / 100;
                total += effective;
            }
        }
        return total;
    }

    void setQueueHealth(int qIdx, int hp) {
        for (int i = 0; i < unitQueues[qIdx].size(); i++) {
            ((PathWalker) unitQueues[qIdx].elementAt(i)).tileFlags[6] = hp;
            cubeTable[qIdx][i][6] = hp;
        }
    }

    void drawUnitIcon(int side, int unitType, int tileY) {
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

    private void drawQueueIcons(int layer) {
        if (unitQueues != null) {
            for (int q = 0; q < unitQueues.length; q++) {
                if (unitQueues[q] == null) {
                    continue;
                }
                if (unitQueues[q].size() >= 3 && ((PathWalker) unitQueues[q].elementAt(0)).tileFlags[8] == 4) {
                    PathWalker unit = (PathWalker) unitQueues[q].elementAt(0);
                    switch (unit.tileFlags[5]) {
                        case 6:
                            drawUnitIcon(1, unit.tileFlags[8] + 2, unit.tilePosY);
                            break;
                        case 7:
                            drawUnitIcon(0, unit.tileFlags[8] + 2, unit.tilePosY);
                            break;
                    }
                    if (unit.tileFlags[5] >= 10) {
                        drawUnitIcon(0, unit.tileFlags[8] + 2, unit.tilePosY);
                    }
                } else {
                    for (int i = 0; i < unitQueues[q].size(); i++) {
                        PathWalker unit = (PathWalker) unitQueues[q].elementAt(i);
                        switch (unit.tileFlags[5]) {
                            case 6:
                                if (layer == 0 && unit.tilePosY < 80) {
                                    drawUnitIcon(1, unit.tileFlags[8], unit.tilePosY);
                                } else if (layer == 1 && unit.tilePosY >= 80) {
                                    drawUnitIcon(1, unit.tileFlags[8], unit.tilePosY);
                                }
                                break;
                            case 7:
                                if (layer == 0 && unit.tilePosY < 80) {
                                    drawUnitIcon(0, unit.tileFlags[8], unit.tilePosY);
                                } else if (layer == 1 && unit.tilePosY >= 80) {
                                    drawUnitIcon(0, unit.tileFlags[8], unit.tilePosY);
                                }
                                break;
                        }
                        if (unit.tileFlags[5] >= 10) {
                            drawUnitIcon(0, unit.tileFlags[8], unit.tilePosY);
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
                if (fadeLevel != 60 && fadeLevel != 61) {
                    screenGraphics.drawRect(64, 38 + (fadeLevel - 63) * 14, 48, 12);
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
                screenGraphics.drawRect(64, 38 + animStep * 14, 48, 12);
                break;
            case 15:
            case 16:
            case 17:
            case 23:
            case 24:
            case 38:
            case 42:
                screenGraphics.drawRect(39, 38 + animStep * 14, 97, 12);
                break;
            case 25:
                screenGraphics.drawRect(39, 94 + animStep * 14, 97, 12);
                break;
            case 40:
                switch (fireRate) {
                    case 5:
                    case 20:
                        screenGraphics.drawRect(3, 101 + (cursorRow - 2) * 14, 48, 12);
                        break;
                    case 6:
                        screenGraphics.drawRect(57, 43 + (cursorRow - 10) * 14, 48, 12);
                        break;
                    case 12:
                    case 13:
                        screenGraphics.drawRect(64, 38 + animStep * 14, 48, 12);
                        break;
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 22:
                        screenGraphics.drawRect(39, 38 + animStep * 14, 97, 12);
                        break;
                    case 21:
                        screenGraphics.drawRect(57, 57 + (cursorRow - 10) * 14, 48, 12);
                        break;
                }
                break;
        }
    }

    void initGameData() {
        achievements = new int[][]{{26, 20, 2, 1, 1, 47, 2, 0}, {15, 20, 2, 1, 1, 25, 2, 0}, {40, 0, 6, 2, 1, 75, 2, 0},
                {38, 30, 5, 1, 1, 71, 2, 0}, {30, 25, 4, 1, 1, 55, 2, 0}, {10, 20, 1, 1, 1, 15, 2, 0},
                {50, 0, 7, 3, 1, 95, 2, 0}, {50, 30, 6, 3, 0, 95, 1, 0}, {28, 20, 3, 1, 1, 51, 2, 0},
                {35, 25, 4, 1, 1, 65, 2, 0}, {37, 30, 5, 1, 1, 69, 2, 0}, {40, 30, 5, 2, 1, 75, 2, 0},
                {42, 30, 6, 3, 1, 79, 2, 0}, {46, 30, 6, 3, 1, 87, 2, 0}, {10, 20, 0, 0, 0, 15, 1, 0},
                {32, 15, 0, 0, 0, 59, 1, 0}, {46, 30, 6, 3, 0, 87, 1, 0}, {48, 30, 6, 3, 0, 91, 1, 0},
                {25, 15, 3, 2, 1, 45, 2, 0}, {14, 20, 0, 0, 0, 23, 1, 0}, {13, 15, 1, 0, 0, 21, 1, 0},
                {30, 25, 1, 0, 0, 55, 1, 0}, {35, 30, 1, 0, 0, 65, 1, 0}, {6, 15, 0, 0, 0, 7, 1, 0},
                {10, 10, 1, 0, 0, 15, 1, 0}};

        boardState = new int[][]{{75, 30, 50, 75, 80, 50, 0, 2, 0, 0, 6, 50, 2},
        {70, 20, 80, 60, 80, 50, 0, 4, 0, 77, 5, 50, 4},
        {70, 80, 30, 50, 80, 50, 0, 3, 0, 77, 5, 50, 3},
        {75, 40, 60, 75, 80, 50, 0, 1, 0, 77, 6, 50, 1}
        };
        stats = new int[]{4000, 0, 0, 0, 0, 0, 0, 0};
        altIcons = new int[]{3000, 0, 0, 0, 0, 0, 0, 15};

        cooldownTable = new int[][]{{0, 5, 200, -1}, {0, 7, 500, -1}, {0, 10, 800, -1}};
        ammoTable = new int[][]{{2, 1, 300}, {1, 1, 300}, {0, 1, 300}, {3, 1, 300}};

        auxData = new int[][]{{113, 129, 0}, {0, 128, 0}, {145, 128, 0}, {0, 160, 0}, {145, 160, 0}, {0, 192, 0}, {145, 192, 0}};
        auxTable = new int[][]{{112, 65, 0}, {0, 64, 0}, {145, 64, 0}, {0, 32, 0}, {145, 32, 0}, {0, 0, 0}, {145, 0, 0}};
        barValues = new int[2];
        gameState = 0;
        coinCount = 0;
        boCounter = 5 * speedLevel;
        rebuildActiveUnits();
        computeStageScore();
        baseLevel = 73;
        hintFlags = new byte[4];
    }

    void loadLevelData() {
        loadTextOffsets("/res/date/1.txb");

        achievements = new int[25][8];
        boardState = new int[4][13];
        stats = new int[8];
        altIcons = new int[8];
        cooldownTable = new int[3][4];
        ammoTable = new int[4][3];
        dataTable = new int[77][3];
    }

    void resetGame() {
        resetUnitsForDay();

        stats[6] = stats[3] = stats[2] = 0;

        gameState = 0;
        coinCount = 0;

        boCounter = 5 * speedLevel;

        for (int i = 0; i < byteBuf.length; i++) {
            byteBuf[i] = 0;
        }

        checkDayEvents();

        soundOn = false;

        dialogActive = false;

        tick();

        rebuildActiveUnits();

        state[0] = 5;

        actor.setTrack(0);

        actor.setPosition(0, 144);

        b5Flag = false;

        focusIndex = -1;

        battleState = 0;

        debugFlag = false;

        for (int dc = 0; dc < cooldownTable.length; dc++) {
            if (cooldownTable[dc][3] > 0) {
                debugFlag = true;
            }
        }
    }

    int computeStageScore() {
        if (clock > 0) {
            bonuses[1] = computeTowerBonus();
            bonuses[2] = computeMoraleBonus();
            bonuses[3] = checkCashBalance();
            bonuses[4] = computeCapacity();
            bonuses[5] = computeBonus();
            bonuses[0] = bonuses[1] + bonuses[2] + bonuses[3] + bonuses[4] + bonuses[5] + currentStage;
            initCustomerGroups();
        } else {
            bonuses[0] = 10;
            initCustomerGroups();
        }
        gridFlags = new int[cubeTable.length][];
        return bonuses[0];
    }

    int computeTowerBonus() {
        int bonus = 0;
        int dayCategory = 0;
        for (int i = 0; i < cooldownTable.length; i++) {
            if (cooldownTable[i][3] > 0) {
                dayCategory = i;
            }
        }
        for (int i = 0; i < entities.size(); i++) {
            PathWalker customer = (PathWalker) entities.elementAt(i);
            switch (customer.tileFlags[7]) {
                case 1:
                    customer.tileFlags[9] = ((customer.tileFlags[0] * 2) + (customer.tileFlags[3] * 5) + (customer.tileFlags[4] * 3)) / 10 - baseLevel - dayCategory;
                    bonus += rateByDiff(customer.tileFlags[9]);
                    break;
                case 3:
                    customer.tileFlags[9] = ((customer.tileFlags[0] * 2) + (customer.tileFlags[1] * 5) + (customer.tileFlags[4] * 3)) / 10 - baseLevel - dayCategory;
                    bonus += rateByDiff(customer.tileFlags[9]);
                    break;
                case 4:
                    customer.tileFlags[9] = ((customer.tileFlags[0] * 2) + (customer.tileFlags[2] * 5) + (customer.tileFlags[4] * 3)) / 10 - baseLevel - dayCategory;
                    bonus += rateByDiff(customer.tileFlags[9]);
                    break;
            }
        }
        return bonus;
    }

    int computeMoraleBonus() {
        int bonus = 0;
        bonus = averageQuality() + countHighQuality() + countLowDemand() + dailyTrafficLevel() + averagePriceLevel();
        if (bonus > 5) {
            bonus = 5;
        } else if (bonus < -10) {
            bonus = -10;
        }
        return bonus;
    }

    int computeCapacity() {
        if (this.clock - 3 >= 0) {
            this.ammoValues[2] = this.ammoValues[1];
        }
        if (this.clock - 2 >= 0) {
            this.ammoValues[1] = this.ammoValues[0];
        }
        if (this.clock - 1 >= 0) {
            this.ammoValues[0] = this.bonuses[0];
        }
        int total = ((this.ammoValues[0] * 25) + (this.ammoValues[1] * 15) + (this.ammoValues[2] * 10)) / 10;
        int capacity = total / 10;
        // 不足10的部分向上取整
        if (total % 10 > 0) {
            capacity++;
        }
        if (this.clock <= 1) {
            capacity = 8;
        } else if (capacity < 8) {
            capacity = 8;
        } else if (capacity > 16) {
            capacity = 16;
        }
        return capacity;
    }

    int checkCashBalance() {
        int outcome = 0;
        int roll = SpriteRenderer.randomInt(100);
        int affinity = findCompletedAmount() - (this.bonuses[0] * 5);
        this.affinity[0] = affinity;
        if (affinity > 0) {
            if (affinity >= 10) {
                return 1;
            }
            if (affinity * 10 > roll) {
                return 1;
            }
        } else if (affinity < -10) {
            return -2;
        } else {
            if (affinity < 0 && affinity >= -10 && Math.abs(affinity) * 10 > roll) {
                return -1;
            }
        }
        return 0;
    }

    int computeBonus() {
        int amount = 0;
        for (int i = 0; i < this.cooldownTable.length; i++) {
            if (this.cooldownTable[i][3] <= 0) {
                continue;
            } else {
                switch (i) {
                    case 0:
                        amount = 2;
                        break;
                    case 1:
                        amount = (this.bonuses[0] * 25) / 100;
                        if (amount > 4) {
                            amount = 4;
                            break;
                        } else {
                            break;
                        }
                    case 2:
                        amount = ((this.bonuses[0] * 4) - 15) / 10;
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
        applyQueueIncome();
        this.stats[3] = (this.stats[2] - this.stats[1]) + (((this.timers[0] * 11) + (this.timers[1] * 5)) * this.stats[3] / 100);
        this.stats[4] = this.stats[4] + this.stats[2];
        this.stats[5] = this.stats[5] + this.stats[3];
        this.stats[0] = this.stats[0] + (((this.timers[0] * 11) + (this.timers[1] * 5)) * this.stats[3] / 100);
    }

    void updateFinance() {
        int price = 0;
        int cost = 0;
        int bonus = 0;
        if (this.chainCount < 3) {
            cost = 35 + this.chainCount;
            price = 55 + (this.chainCount * 2);
        } else {
            cost = 37;
            price = 59;
        }
        this.altIcons[5] = 27 - this.ammoValues[1];
        if (this.altIcons[5] < 6) {
            this.altIcons[5] = 6;
        }
        bonus = ((this.altIcons[5] * 4) / 3) + 1;
        if (bonus < 9) {
            bonus = 9;
        }
        this.altIcons[6] = this.altIcons[6] + this.altIcons[5];
        this.altIcons[1] = bonus * price;
        this.altIcons[3] = this.altIcons[3] + this.altIcons[1];
        if (bonus >= 25) {
            this.altIcons[2] = this.altIcons[1] - (bonus * cost);
        } else {
            this.altIcons[2] = this.altIcons[1] - (25 * cost);
        }
        this.altIcons[4] = this.altIcons[4] + this.altIcons[2];
        this.altIcons[0] = this.altIcons[0] + (this.altIcons[2] + (((this.bonusTable[0] * 11) + (this.bonusTable[2] * 5)) * this.altIcons[2]) / 100);
        if (this.altIcons[0] >= 6000 && !this.doneFlags[8]) {
            this.altIcons[0] = this.altIcons[0] - 2000;
            applyCardChoice(2, 2);
            this.doneFlags[8] = true;
        } else if (this.doneFlags[8] && this.altIcons[0] >= 4000) {
            if (SpriteRenderer.randomInt(10) < 6) {
                if (this.bonusTable[2] < 1) {
                    this.altIcons[0] = this.altIcons[0] - 1000;
                }
                applyCardChoice(2, 1);
                return;
            }
            if (this.bonusTable[0] < 7) {
                this.altIcons[0] = this.altIcons[0] - 2000;
            }
            applyCardChoice(2, 2);
        }
    }

    /**
     * 将 bonuses[0] 随机拆分为最多9组，每组1~4个
     */
    void initCustomerGroups() {
        int remaining = this.bonuses[0];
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
        this.cubeTable = new int[numGroups][][];
        unitQueues = new Vector[numGroups];
        for (i = 0; i < unitQueues.length; i++) {
            unitQueues[i] = new Vector();
        }
        for (i = 0; i < this.cubeTable.length; i++) {
            this.cubeTable[i] = new int[groupSizes[i]][13];
            for (int j = 0; j < this.cubeTable[i].length; j++) {
                this.cubeTable[i][j][0] = this.cubeTable[i].length + 1;
                this.cubeTable[i][j][1] = 60 * this.speedLevel;
                this.cubeTable[i][j][2] = SpriteRenderer.randomInt(5) + 1;
                this.cubeTable[i][j][3] = ((this.cubeTable[i].length * this.speedLevel) * 5) * 7 / 10;
                this.cubeTable[i][j][4] = i / 2;
                this.cubeTable[i][j][5] = 0;
                this.cubeTable[i][j][6] = 0;
                this.cubeTable[i][j][7] = i;
                this.cubeTable[i][j][8] = -1;
            }
        }
    }

    void initEventStates() {
        this.dataTable = new int[77][3];
        for (int i = 0; i < this.dataTable.length; i++) {
            if (i == 1 || i == 2 || i == 3 || i == 6 || i == 7 || i == 8 || i == 11 || i == 15 || i == 16) {
                this.dataTable[i][0] = 2;
            } else if (i == 12) {
                this.dataTable[i][0] = 3;
            } else if (i == 4) {
                this.dataTable[i][0] = 4;
            } else {
                this.dataTable[i][0] = 1;
            }
            int[] row = this.dataTable[i];
            this.dataTable[i][2] = 0;
            row[1] = 0;
        }
    }

    // 根据 score 所处的时刻触发各类事件与对话
    void checkDayEvents() {
        if (this.doneFlags[4] && !this.doneFlags[5] && this.stats[0] >= 6000 && this.score == (180 * this.speedLevel) - 1) {
            this.currentIndex = 0;
            this.messageLines = new String[3];
            this.messageLines[0] = "1掌柜：哈哈，现在终于可以扩建客栈啦，我们一定会建成七侠镇最大的客栈！";
            this.messageLines[1] = "2逍遥：营业结束后的“决策”菜单中增加“扩建”功能，还能在“查看”菜单中的“规模”选项看到我们现在的发展情况了！";
            this.messageLines[2] = "3如心：进入后按#键即可返回大堂，扩建之后每天都会增加相应的利润哟！";
            paginate(this.messageLines[0], 90, 66, 1);
            setState(10);
            this.dragRow = (byte) 3;
            copyStallState();
            this.dirty2 = true;
            this.doneFlags[5] = true;
        }
        if (this.score == 1 || (this.stage == 1 && this.score == (180 * this.speedLevel) - 1)) {
            if (this.dataTable[3][1] == 1 && this.score == 1) {
                this.currentIndex = 0;
                this.messageLines = new String[2];
                this.messageLines[0] = "2逍遥：掌柜的，现在我们的客栈已经有一定的实力了，当资金达到6000时就可以扩建客栈啦，以后每天都能增加一定的利润！";
                this.messageLines[1] = "1掌柜：确实是个好办法，大家还要继续努力啊！";
                paginate(this.messageLines[0], 90, 66, 1);
                setState(10);
                this.dragRow = (byte) 3;
                copyStallState();
                this.dirty2 = true;
                this.doneFlags[4] = true;
                this.dataTable[3][1] = 2;
            } else {
                this.hardMode = hasFinalPiece();
                chooseNextStage();
                if (this.state[0] == 10) {
                    layoutPieces();
                }
            }
        } else if (this.score == (180 * this.speedLevel) - 5) {
            this.stats[7] = this.stats[7] + this.stats[6];
            this.currentIndex = 0;
            this.messageLines = new String[]{"0"};
            applyLevelUps();
        } else if (this.score == (180 * this.speedLevel) - 4) {
            this.currentIndex = 0;
            if (checkHeightUnlock()) {
                this.messageLines = new String[]{"0"};
                String[] lines = this.messageLines;
                lines[0] = new StringBuffer().append(lines[0]).append("增加了新菜！").toString();
                if (this.messageLines[0] != null && this.messageLines[0].length() > 1) {
                    paginate(this.messageLines[0], 90, 66, 1);
                    setState(10);
                }
            }
        } else if (this.stage > 3 && this.score == 2 && this.barValues[1] <= this.clock) {
            this.achievements[this.barValues[0]][3] = this.achievements[this.barValues[0]][3] / 2;
            pickHotDish();
            this.currentIndex = 0;
            this.messageLines = new String[]{"0"};
            String[] lines = this.messageLines;
            lines[0] = new StringBuffer().append(lines[0]).append("现在流行").append(dishName(this.barValues[0]))
                    .append("，一定要好好赚一笔，哈哈！").toString();
            if (this.messageLines[0] != null && this.messageLines[0].length() > 1) {
                paginate(this.messageLines[0], 90, 66, 1);
                setState(10);
            }
        } else if (this.score == (180 * this.speedLevel) - 3) {
            updateAccounts();
            resetDaily();
            if (this.doneFlags[2]) {
                updateFinance();
                if (this.altIcons[7] == this.clock) {
                    if (this.altIcons[5] > this.stats[6]) {
                        this.altIcons[7] = this.altIcons[7] + 5;
                        this.currentIndex = 0;
                        this.messageLines = new String[]{"2"};
                        String[] lines = this.messageLines;
                        lines[0] = new StringBuffer().append(lines[0]).append("掌柜的，对面怡红楼的客人好像比我们多啊！").toString();
                        paginate(this.messageLines[0], 90, 66, 1);
                        setState(10);
                    } else {
                        this.altIcons[7] = this.altIcons[7] + 1;
                    }
                }
            }
        } else if (this.score == (180 * this.speedLevel) - 2) {
            this.currentIndex = 0;
            if (this.battleState < 2) {
                this.currentStage = sumStallBalance();
            }
            if (this.currentStage != 0) {
                this.messageLines = new String[2];
            } else {
                this.messageLines = new String[1];
            }
            for (int i = 0; i < entities.size(); i++) {
                PathWalker sa = (PathWalker) entities.elementAt(i);
                if (sa.tileFlags[7] == 4) {
                    switch (sa.mode) {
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
                if (sa.hasSegments() == 1 && this.currentStage != 0) {
                    showSalesMessage(sa.mode, sa.tileFlags[7], this.currentStage);
                    if (this.currentStage > 0) {
                        this.currentStage = 1;
                    } else {
                        this.currentStage = 0;
                    }
                }
            }
            String[] lines = this.messageLines;
            lines[0] = new StringBuffer().append(lines[0]).append("今天的经营额增加了")
                    .append(this.stats[2]).append("，利润").append(this.stats[3]).append("！").toString();
            if (listHotItems() != null) {
                String[] hotLines = this.messageLines;
                hotLines[0] = new StringBuffer().append(hotLines[0]).append("&真奇怪，今天的").append(listHotItems())
                        .append("没多少人点都浪费了！").toString();
            }
            paginate(this.messageLines[0], 90, 66, 1);
            setState(10);
        } else if (this.score == 3 && this.clock > 0 && this.clock % 30 == 0) {
            this.currentIndex = 0;
            this.messageLines = new String[]{"1"};
            for (int i2 = 0; i2 < entities.size(); i2++) {
                PathWalker sa1 = (PathWalker) entities.elementAt(i2);
                if (sa1.tileFlags[11] < sa1.tileFlags[5]) {
                    if (sa1.tileFlags[4] > 0) {
                        sa1.tileFlags[4] = sa1.tileFlags[4] - 1;
                    }
                    String[] lines = this.messageLines;
                    lines[0] = new StringBuffer().append(lines[0]).append(getCharacterName(sa1.mode))
                            .append("的忠诚度降低1！&").toString();
                    paginate(this.messageLines[0], 90, 66, 1);
                    setState(10);
                }
            }
        } else if (this.score == 4 && this.doneFlags[8] && !this.doneFlags[9]) {
            this.doneFlags[9] = true;
            this.soundOn = true;
            this.currentIndex = 0;
            this.messageLines = new String[1];
            this.messageLines[0] = "3如心：掌柜啊，怡红楼也开始扩建了，通过“查看”菜单中的“规模”选项可以看到！";
            paginate(this.messageLines[0], 90, 66, 1);
            setState(10);
        }
        if (this.score < 150 * this.speedLevel && this.score > 0 && this.score % (30 * this.speedLevel) == 0 && !hasQueuedUnits()) {
            this.soundOn = true;
            this.currentIndex = 0;
            this.messageLines = new String[1];
            for (int i3 = 0; i3 < entities.size(); i3++) {
                PathWalker sa2 = (PathWalker) entities.elementAt(i3);
                if (sa2.tileFlags[7] == 1) {
                    switch (sa2.mode) {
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
        switch (this.stage) {
            case 1:
                this.doneFlags[0] = true;
                return;
            case 2:
                if (this.bestScore == 2) {
                    PathWalker sa = (PathWalker) entities.elementAt(0);
                    sa.tileFlags[4] = sa.tileFlags[4] + 2;
                } else if (this.bestScore == 0) {
                    PathWalker sa2 = (PathWalker) entities.elementAt(0);
                    sa2.tileFlags[4] = sa2.tileFlags[4] - 2;
                }
                clampStat(0, 4);
                if (this.rivalScore == 2) {
                    PathWalker sa3 = (PathWalker) entities.elementAt(1);
                    sa3.tileFlags[4] = sa3.tileFlags[4] + 2;
                } else if (this.rivalScore == 0) {
                    PathWalker sa4 = (PathWalker) entities.elementAt(1);
                    sa4.tileFlags[4] = sa4.tileFlags[4] - 2;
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
                if (this.altIcons[7] < this.clock) {
                    this.altIcons[7] = this.clock + 1;
                    return;
                }
                return;
            case 6:
                unlockCells();
                return;
            case 7:
            case 8:
            default:
                return;
            case 9:
                this.boardState[2][1] = this.boardState[2][1] + 5;
                return;
        }
    }

    void clampStat(int index, int field) {
        if (((PathWalker) entities.elementAt(index)).tileFlags[field] < 0) {
            ((PathWalker) entities.elementAt(index)).tileFlags[field] = 0;
        } else if (((PathWalker) entities.elementAt(index)).tileFlags[field] > 100) {
            ((PathWalker) entities.elementAt(index)).tileFlags[field] = 100;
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
        this.barValues[0] = SpriteRenderer.randomInt(this.achievements.length);
        while (this.achievements[this.barValues[0]][4] == 0) {
            this.barValues[0] = SpriteRenderer.randomInt(this.achievements.length);
        }
        this.achievements[this.barValues[0]][3] = this.achievements[this.barValues[0]][3] * 2;
        this.barValues[1] = this.barValues[1] + 10;
    }
	
	/** * 将若干成就标记为已解锁（设为1） */
	void unlockCells() {
		achievements[14][4] = 1;
		achievements[15][4] = 1;
		for (int i = 0; i < 6; ++i) {
			achievements[19 + i][4] = 1;
		}
	}
	
	/** 检查是否满足触发成就的条件并进行成就的解锁设置*/
	boolean checkHeightUnlock() {
		for (int k = 0; k < entities.size(); ++k) {//遍历实体
			PathWalker ety = (PathWalker) entities.elementAt(k);
			switch (ety.tileFlags[7]) {
			case 3 :{
					if (achievements != null) {
						if (ety.tileFlags[1] >= 80 + 2*5 + 5 && achievements[7][4] == 0) {
							achievements[7][4] = 1;
							return true;
						}
						if (ety.tileFlags[1] >= 80 + 2 * 5 && achievements[17][4] == 0) {
							achievements[17][4] = 1;
							return true;
						}
						if (ety.tileFlags[1] >= 80 + 5 && achievements[16][4] == 0) {
							achievements[16][4] = 1;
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
			if (ety.mode == 7 && ety.tileFlags[7] == 3)
				return true;
		}
		return false;
	}
	/** 
	 * 这个函数的功能是根据当前的游戏进程更新角色的位置和轨迹
	 */
	void layoutPieces() {
		PathWalker[] li = new PathWalker[4];
		for (int k = 0; k < entities.size(); ++k) {
			li[k] = (PathWalker) entities.elementAt(k);
			li[k].frameCounter = li[k].tilePosX;
			li[k].frameTimer = li[k].tilePosY;
			li[k].cycleCounter = li[k].trackIndex;
		}
		dirty2 = true;

		switch (stage) {
			case 0 :
				li[0].setPosition(li[0].routePoints[2 * 3][0], li[0].routePoints[2 * 3][1]);
				li[0].setTrack(12 + 2);
				li[2].setPosition(li[2].routePoints[2 * 3 + 2][0], li[2].routePoints[2 * 3 + 2][1]);
				li[2].setTrack(12 + 1);
				
				li[1].setPosition(li[1].routePoints[2 * 3 + 1][0], li[1].routePoints[2 * 3 + 1][1]);
				li[1].setTrack(12 + 2);
				li[3].setPosition(li[3].routePoints[2 * 3 + 3][0], li[3].routePoints[2 * 3 + 3][1]);
				li[3].setTrack(12 + 1);
				dragRow = 2;
				break;
			case 1 :
				li[0].setTrack(12);
				dragRow = 0;
				break;
			case 2 :
				li[0].setPosition(li[0].routePoints[2 * 3 + 2][0], li[0].routePoints[2 * 3 + 2][1]);
				li[0].setTrack(12 + 1);
				li[1].setPosition(li[1].routePoints[2 * 3][0], li[1].routePoints[2 * 3][1]);
				li[1].setTrack(12 + 2);

				li[3].setPosition(li[3].routePoints[0][0] + 16, li[3].routePoints[0][1] + 16);
				li[3].setTrack(12);
				dragRow = 1;
				break;
			case 3 :
				dragRow = 1;
				break;
			case 4 :
			
				if (dataTable[4][0] == 0) {
					li[0].setPosition(li[0].routePoints[0][0] + 16, li[0].routePoints[0][1] + 16);
					li[0].setTrack(12);
					li[2].setPosition(li[2].routePoints[0][0], li[2].routePoints[0][1] + 16);
					li[2].setTrack(12);
					
					li[3].setPosition(li[3].routePoints[0][0] + 16 * 3, li[3].routePoints[0][1] + 16);
					li[3].setTrack(12);
					dragRow = 0;

				} else if (dataTable[4][0] == 1) {
					li[0].setPosition(li[0].routePoints[0][0] + 16 * 3, li[0].routePoints[0][1] + 16);
					li[0].setTrack(12);
					li[2].setPosition(li[2].routePoints[0][0] + 16, li[2].routePoints[0][1] + 16);
					li[2].setTrack(12);
					
					li[1].setPosition(li[1].routePoints[0][0] + 16 * 2, li[1].routePoints[0][1] + 16);
					li[1].setTrack(12);
					li[3].setPosition(li[3].routePoints[0][0], li[3].routePoints[0][1] + 16);
					li[3].setTrack(12);
					dragRow = 1;

				} else if (dataTable[4][0] == 2) {
					dragRow = 3;

				} else if (dataTable[4][0] == 3) {
					dragRow = 0;
				}
				break;
			case 5 :
				li[3].setPosition(li[3].routePoints[0][0], li[3].routePoints[0][1] + 16);
				li[3].setTrack(12);
				dragRow = 3;
				break;
			case 6 :
				if (dataTable[6][0] == 0) {
					li[0].setPosition(li[0].routePoints[2 * 3][0], li[0].routePoints[2 * 3][1]);
					li[0].setTrack(12 + 2);
					li[1].setPosition(li[1].routePoints[2 * 3 + 1][0], li[1].routePoints[2 * 3 + 1][1]);
					li[1].setTrack(12 + 2);

					li[3].setPosition(li[3].routePoints[2 * 3 + 3][0], li[3].routePoints[2 * 3 + 3][1]);
					li[3].setTrack(12 + 1);
					li[2].setPosition(li[2].routePoints[2 * 3 + 2][0], li[2].routePoints[2 * 3 + 2][1]);
					li[2].setTrack(12 + 1);
					dragRow = 2;

				} else if (dataTable[6][0] == 1) {
					li[2].setPosition(li[2].routePoints[2 * 3 + 2][0], li[2].routePoints[2 * 3 + 2][1]);
					li[2].setTrack(12);
					dragRow = 2;
				}
				break;
			case 7 :
				if (dataTable[7][0] == 0) {
					dragRow = 1;
					
				} else if (dataTable[7][0] == 1) {
					activeEntity = new PathWalker(10, 10);
					activeEntity.setPosition(activeEntity.routePoints[0][0] + 16, activeEntity.routePoints[0][1] + 16);
					activeEntity.setTrack(13 + 3 * 4);
					
					li[0].setPosition(li[0].routePoints[0][0], li[0].routePoints[0][1] + 16);
					li[0].setTrack(12 + 2);
					li[1].setPosition(li[1].routePoints[0][0] + 16 * 2, li[1].routePoints[0][1] + 16);
					li[1].setTrack(12 + 1);
					
					li[3].setPosition(li[3].routePoints[0][0] + 16, li[3].routePoints[0][1] + 32);
					li[3].setTrack(12 + 3);
					li[2].setPosition(li[2].routePoints[0][0] + 16 * 3, li[2].routePoints[0][1] + 16);
					li[2].setTrack(12 + 1);
					dragRow = 2;
				}
				
				break;
			case 8 :
				if (dataTable[8][0] == 0) {
					li[3].setPosition(li[3].routePoints[2 * 3 + 3][0], li[3].routePoints[2 * 3 + 3][1]);
					li[3].setTrack(12);
					dragRow = 3;

				} else if (dataTable[8][0] == 1) {
					activeEntity = new PathWalker(10, 10);
					activeEntity.setPosition(activeEntity.routePoints[0][0] + 16, activeEntity.routePoints[0][1] + 16);
					activeEntity.setTrack(13 + 1 + 3 * 4);
					
					li[3].setPosition(li[3].routePoints[0][0] + 16, li[3].routePoints[0][1] + 32);
					li[3].setTrack(12 + 3);
					
					dragRow = 3;
				}
				break;
			case 9 :
				activeEntity = new PathWalker(10, 10);
				activeEntity.setPosition(activeEntity.routePoints[2 * 3 + 2][0] - 16, activeEntity.routePoints[2 * 3 + 2][1]);
				activeEntity.setTrack(13 + 2 + 3 * 4);
				
				li[3].setPosition(li[3].routePoints[2 * 3][0], li[3].routePoints[2 * 3][1]);
				li[3].setTrack(12 + 2);
				dragRow = 3;
				break;
			case 10 :
				activeEntity = new PathWalker(10, 10);
				activeEntity.setPosition(activeEntity.routePoints[2 * 3][0], activeEntity.routePoints[2 * 3][1]);
				activeEntity.setTrack(13 + 1 + 3 * 4);
				
				li[1].setPosition(li[1].routePoints[2 * 3 + 3][0], li[1].routePoints[2 * 3 + 3][1]);
				li[1].setTrack(12 + 1);
				li[0].setPosition(li[0].routePoints[2 * 3 + 1][0], li[0].routePoints[2 * 3 + 1][1]);
				li[0].setTrack(12 + 3);
				dragRow = 1;
				
				break;

			case 11 :
				if (dataTable[11][0] == 0) {
					li[0].setPosition(li[0].routePoints[0][0] + 16 * 3, li[0].routePoints[0][1] + 16);
					li[0].setTrack(12 + 1);
					li[1].setPosition(li[1].routePoints[0][0] + 16 * 4, li[1].routePoints[0][1] + 16);
					li[1].setTrack(12 + 1);
					
					li[2].setPosition(li[2].routePoints[0][0] + 16, li[2].routePoints[0][1] + 32);
					li[2].setTrack(12 + 3);
					li[3].setPosition(li[3].routePoints[0][0] + 16 * 2, li[3].routePoints[0][1] + 16);
					li[3].setTrack(12);
					dragRow = 3;

				} else if (dataTable[11][0] == 1) {
					li[0].setPosition(li[0].routePoints[2 * 3][0], li[0].routePoints[2 * 3][1]);
					li[0].setTrack(12);
					dragRow = 0;
				}
				break;

			case 12 :
				if (dataTable[12][0] == 0) {
					li[3].setPosition(li[3].routePoints[2 * 3][0], li[3].routePoints[2 * 3][1]);
					li[3].setTrack(12 + 2);
					li[2].setPosition(li[2].routePoints[2 * 3 + 2][0], li[2].routePoints[2 * 3 + 2][1]);
					li[2].setTrack(12 + 1);
					dragRow = 2;
				} else if (dataTable[12][0] == 1) {
					li[3].setPosition(li[3].routePoints[2 * 3 + 3 / 2][0], li[3].routePoints[2 * 3 + 3 / 2][1]);
					li[3].setTrack(12 + 3);
					li[2].setPosition(li[2].routePoints[2 * 3][0], li[2].routePoints[2 * 3][1]);
					li[2].setTrack(12 + 0);
					dragRow = 2;
					
				} else if (dataTable[12][0] == 2) {
					li[2].setPosition(li[2].routePoints[2 * 3 + 2][0], li[2].routePoints[2 * 3 + 2][1]);
					li[2].setTrack(12);
					dragRow = 2;
				}
				break;

			case 13 :
				dragRow = 3;
				break;

			case 14 :
				li[0].setPosition(li[0].routePoints[2 * 3 + 3 / 2][0], li[0].routePoints[2 * 3 + 3 / 2][1]);
				li[0].setTrack(12 + 3);
				li[2].setPosition(li[2].routePoints[2 * 3][0], li[2].routePoints[2 * 3][1]);
				li[2].setTrack(12);
				dragRow = 2;
				break;

			case 15 :
				if (dataTable[15][0] == 0) {
					li[3].setPosition(li[3].routePoints[2 * 3 + 3 / 2][0], li[3].routePoints[2 * 3 + 3 / 2][1]);
					li[3].setTrack(12);
					dragRow = 3;
				} else if (dataTable[15][0] == 1) {
					li[0].setPosition(li[0].routePoints[2 * 3][0], li[0].routePoints[2 * 3][1]);
					li[0].setTrack(12);
					li[3].setPosition(li[3].routePoints[2 * 3 + 3 / 2][0], li[3].routePoints[2 * 3 + 3 / 2][1]);
					li[3].setTrack(12);
					dragRow = 3;
				}

				break;

			case 16 :
				if (dataTable[16][0] == 0) {
					activeEntity = new PathWalker(10, 10);
					activeEntity.setPosition(activeEntity.routePoints[0][0] + 16 * 3, activeEntity.routePoints[0][1] + 16);
					activeEntity.setTrack(13 + 1 + 3 * 4);

					li[0].setPosition(li[0].routePoints[2 * 3 + 3 / 2][0], li[0].routePoints[2 * 3 + 3 / 2][1]);
					li[0].setTrack(12 + 2);
					li[1].setPosition(li[1].routePoints[2 * 3 + 1 + 3 / 2][0], li[1].routePoints[2 * 3 + 1 + 3 / 2][1]);
					li[1].setTrack(12 + 1);
					li[3].setPosition(li[3].routePoints[2 * 3][0], li[3].routePoints[2 * 3][1]);
					li[3].setTrack(12 + 2);

					dragRow = 3;

				} else if (dataTable[16][0] == 1) {
					li[1].setTrack(12);
					dragRow = 1;
				}

				break;

			case 17 :
				dragRow = 2;
				break;

			case 18 :
			case 19 :
				li[0].setPosition(li[0].routePoints[2 * 3][0], li[0].routePoints[2 * 3][1]);
				li[0].setTrack(12 + 2);
				li[1].setPosition(li[1].routePoints[2 * 3 + 1][0], li[1].routePoints[2 * 3 + 1][1]);
				li[1].setTrack(12 + 2);
				
				li[2].setPosition(li[2].routePoints[2 * 3 + 2][0], li[2].routePoints[2 * 3 + 2][1]);
				li[2].setTrack(12 + 1);
				li[3].setPosition(li[3].routePoints[2 * 3 + 3][0], li[3].routePoints[2 * 3 + 3][1]);
				li[3].setTrack(12 + 1);
				dragRow = 2;
				break;

			case 20 :
				li[3].setPosition(li[3].routePoints[0][0] + 16, li[3].routePoints[0][1] + 16 * 2);
				li[3].setTrack(12);
				dragRow = 3;
				break;
			default :
				dragRow = 3;
				break;
		} // end switch
	}//end layout pieces

	/** * 选择新阶段 */
	void chooseNextStage() {
		int k;
		if (clock >= 7 && board[0][0] == 0 && dataTable[stage][0] == 0) {
			board[0][0] = 1;
			loadTextRange(100, 0);
			currentIndex = 0;
			/** * Prepare string: paginates the texts. */
			paginate(messageLines[currentIndex], 90, 2 * 66 / 2, 1);
			setState(10);
		} else if (clock >= 18 && board[1][0] == 0 && dataTable[stage][0] == 0) {
			board[1][0] = 1;
			loadTextRange(101, 0);
			currentIndex = 0;
			/** * Prepare string: paginates the texts. */
			paginate(messageLines[currentIndex], 90, 2 * 66 / 2, 1);
			setState(10);
		} else if (clock >= 12 && board[2][0] == 0 && dataTable[stage][0] == 0) {
			board[2][0] = 1;
			loadTextRange(102, 0);
			currentIndex = 0;
			/** * Prepare string: paginates the texts. */
			paginate(messageLines[currentIndex], 90, 2 * 66 / 2, 1);
			setState(10);
		} else if (clock > 20 && ammoValues[1] < 10 && board[3][0] == 0 && dataTable[stage][0] == 0) {
			board[3][0] = 1;
			loadTextRange(103, 0);
			currentIndex = 0;
			/** * Prepare string: paginates the texts. */
			paginate(messageLines[currentIndex], 90, 2 * 66 / 2, 1);
			setState(10);
		} else if (clock > 20 && currentStage < 30 * 2 * 2 && ammoValues[1] >= 12 && board[4][0] == 0 && dataTable[stage][0] == 0) {
			board[4][0] = 1;
			loadTextRange(104, 0);
			currentIndex = 0;
			/** * Prepare string: paginates the texts. */
			paginate(messageLines[currentIndex], 90, 2 * 66 / 2, 1);
			setState(10);
		} else if (stage > 5 && dirty == false) {
			if (dataTable[stage][1] == 1) {
				// count
				choice = 0;
				for (k = 0; k < dataTable.length; ++k) {
					if (dataTable[k][1] == 0)
						choice++;
				}
				int[] lv = new int[choice];
				choice = 0;
				for (k = 0; k < dataTable.length; ++k) {
					if (dataTable[k][1] == 0) {
						lv[choice] = k;
						choice++;
					}
				}
				// select new random
				choice = SpriteRenderer.randomInt(lv.length);
				
				if (dataTable[8][1] == 0) {
					while (lv[choice] == 10)
						choice = SpriteRenderer.randomInt(lv.length);
				}
				if (dataTable[8][1] == 0 || dataTable[10][1] == 0) {
					while (lv[choice] == 16)
						choice = SpriteRenderer.randomInt(lv.length);
				}
				if (dataTable[18][1] == 0) {
					while (lv[choice] == 19)
						choice = SpriteRenderer.randomInt(lv.length);
				}
				if (dataTable[18][1] == 0 || dataTable[19][1] == 0) {
					while (lv[choice] == 20)
						choice = SpriteRenderer.randomInt(lv.length);
				}
				if (hardMode == false && lv.length > 1) {
					if (lv[choice] == 9)
						while (lv[choice] == 9)
							choice = SpriteRenderer.randomInt(lv.length);
				} 
				stage = lv[choice];
				choice = lv.length;
			}
			
			System.out.println("random m_gut : " + stage + ", " + choice + ", " + clock + ", " + dataTable[stage][0] + ", " + dataTable[stage][1]);
			
			if (hardMode || stage != 9) {
				if (dataTable[stage][0] > 0) {
					if (autoPlay)
						playTrack(2, -1);
					if (choice == 1) {
						dirty = true;
						choice = 0;
					}
			

					loadTextRange(stage, --dataTable[stage][0]);
					
					currentIndex = 0;
					/** * Prepare string: paginates the texts. */
					paginate(messageLines[currentIndex], 90, 2 * 66 / 2, 1);
			
					if (dataTable[stage][0] == 0) {
						dataTable[stage][1] = 1;
						
						applyEventEffect();						
					}
					
					setState(10);
				}
			}
		} else if (stage <= 5) {
			if (score == 1 && (
					clock == 1 || 
					clock == 2 ||
					clock == 4 || 
					(dataTable[3][1] == 2 && stage == 3) ||
					(dataTable[4][1] == 1 && stage == 4) ||
					(dataTable[5][1] == 1 && stage == 5)
					)) {
				stage += 1;
				if (stage == 3) {
					pickHotDish();
					
					barValues[1] -= 16 / 2;
				}
			}	
			System.out.println("random m_gut : " + stage + ", " + clock + ", " + dataTable[stage][0]);
			if (dataTable[stage][0] > 0) {
				if (autoPlay)
					playTrack(2, -1);

				loadTextRange(stage, --dataTable[stage][0]);
				
				currentIndex = 0;
				/** * Prepare string: paginates the texts. */
				paginate(messageLines[currentIndex], 90, 2 * 66 / 2, 1);
		
				if (dataTable[stage][0] == 0) {
					dataTable[stage][1] = 1;
					if (stage != 2)
						applyEventEffect();
				}
					
				if (dataTable[4][0] == 3) {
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
				exitFlag = true;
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

        drawNumber(achievements[index][0], baseX + 40, baseY + 19, -1);

        if (state[0] == 19) {
            drawNumber(achievements[index][5], baseX + 40, baseY + 33, -1);
            drawNumber(dishData[selectedIndex][7], baseX + 40, baseY + 47, -1);
        } else if (state[0] == 23 || state[4] == 23 || state[0] == 40) {
            drawNumber(achievements[index][7], baseX + 40, baseY + 61, -1);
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
        
        drawNumber(boardState[row - 5][0], baseX - 10, baseY + 19, -1);
        drawNumber(boardState[row - 5][4], baseX + 40, baseY + 19, -1);
        drawNumber(boardState[row - 5][1], baseX - 10, baseY + 33, -1);
        drawNumber(boardState[row - 5][2], baseX + 40, baseY + 33, -1);
        drawNumber(boardState[row - 5][3], baseX - 10, baseY + 47, -1);
        drawNumber(boardState[row - 5][5], baseX + 40, baseY + 61, -1);
        drawNumber(boardState[row - 5][6], baseX + 40, baseY + 75, -1);
        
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
                drawNumber(altIcons[0], baseX + 40, baseY + 19, -1);
                drawNumber(altIcons[1], baseX + 40, baseY + 33, -1);
                drawNumber(altIcons[3], baseX + 40, baseY + 47, -1);
                drawNumber(altIcons[2], baseX + 40, baseY + 61, -1);
                drawNumber(altIcons[4], baseX + 40, baseY + 75, -1);
                break;
            case 3:
                drawNumber(altIcons[5], baseX + 40, baseY + 19, -1);
                drawNumber(altIcons[6], baseX + 40, baseY + 33, -1);
                break;
        }
        
        drawPageArrows();
    }

private void drawListIcons() {
        final int baseX = 88;
        final int baseY = 35;
        
        for (int i = 0; i < ammoTable.length; i++) {
            drawNumber(ammoTable[i][2], baseX + 40, baseY + 19 + (14 * i), -1);
        }
    }

private void drawColumnIcons() {
        final int baseX = 88;
        final int baseY = 35;
        
        for (int i = 0; i < cooldownTable.length; i++) {
            drawNumber(cooldownTable[i][2], baseX + 10, baseY + 19 + (14 * i), -1);
            drawNumber(cooldownTable[i][1], baseX + 30, baseY + 19 + (14 * i), -1);
        }
    }

	
	/**
	 * 绘制进餐选项
	 */
	private void drawOptionIcons() {
		int baseX = 88;
		int baseY = 35;
		if ((state[0] == 25) || (state[4] == 25)) {
			baseY += 56;
		}
		switch (animStep) {
			case 2 :
			case 3 :
				// columnHeights[3] 为已输入的位数
				switch (columnHeights[3]) {
					case 0 :
						drawNumber(
							digitTable[selectedIndex][animStep - 2],
							baseX + 40,
							baseY + 19 + (animStep - 1) * 14,
							-1);
						break;
					case 1 :
						SpriteRenderer.drawRegion(
							baseX + 40,
							baseY + 19 + (animStep - 1) * 14,
							columnHeights[0] * 5,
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
							baseY + 19 + (animStep - 1) * 14,
							columnHeights[1] * 5,
							0,
							5,
							9,
							0,
							13
						);
						SpriteRenderer.drawRegion(
							baseX + 35,
							baseY + 19 + (animStep - 1) * 14,
							columnHeights[0] * 5,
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
							baseY + 19 + (animStep - 1) * 14,
							columnHeights[0] * 5,
							0,
							5,
							9,
							0,
							13
						);
						SpriteRenderer.drawRegion(
							baseX + 35,
							baseY + 19 + (animStep - 1) * 14,
							columnHeights[1] * 5,
							0,
							5,
							9,
							0,
							13
						);
						SpriteRenderer.drawRegion(
							baseX + 40,
							baseY + 19 + (animStep - 1) * 14,
							columnHeights[2] * 5,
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
		if (animStep != 2) {
			drawNumber(
				digitTable[selectedIndex][0],
				baseX + 40,
				baseY + 33,
				-1);
		}
		//对于买进货物附加一个价格栏
		if ((state[0] == 23) || (state[0] == 40)) {
			if (animStep != 3) {
				drawNumber(
					digitTable[selectedIndex][1],
					baseX + 40,
					baseY + 47,
					-1);
			}
		} else if (state[4] == 23) {
			if (animStep != 3) {
				drawNumber(
					digitTable[selectedIndex][1],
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
		if (animStep >= 2) {
			if (blinkPhase == 0) {
				screenGraphics.setColor(0x000000);
				screenGraphics.fillRect(
					baseX + 39,
					baseY + 28 + (animStep - 1) * 14,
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
	private void drawResultBadges() {
		int baseX = 88;
		int baseY = 35;
		affinity[1] = affinity[0];
		affinity[2] = affinity[0];
		drawResultBadge(affinity[1], baseX + 8 * PAD / 2, baseY + 18);
		drawResultBadge(affinity[2], baseX + 8 * PAD / 2, baseY + 32);
	}

	private void drawPanelFrame() {
		int baseX = 88;
		int baseY = 35;
		//绘制状态面板
		for (int i = 0; i < 4; ++i) {
			drawRatingIcon(
				boardState[i][12],
				baseX + 5 * PAD / 3,
				baseY + 4 + 14 * i);
		}
		SpriteRenderer.drawRegion(
			baseX - PAD / 3,
			baseY + 5 + animStep * 14,
			6,
			57,
			6,
			10,
			1,
			4);
		SpriteRenderer.drawRegion(
			baseX + 38,
			baseY + 5 + animStep * 14,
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
		if (selectedIndex < anCounter - 1) {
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
			shortBuf
				= new short[dataStream.readShort()];
			for (int i = 0; i < shortBuf.length; ++i) {
				shortBuf[i]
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
		short offset = shortBuf[from];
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
			&& currentIndex <= messageLines.length - 1) {
			drawText(
				screenGraphics,
				messageLines[currentIndex],
				x,
				y,
				boxW,
				boxH,
				levelTime,
				1);
			// 首字符为头像编号
			drawPortrait(
				Integer.parseInt(
					messageLines[currentIndex].substring(0, 1)));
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
			if ( (stage == 7) && (alarm > 1)) {
				screenGraphics.fillArc(
					3 + 3 * viewport[6],
					y + 5 + viewport[7] * (alarm - 2),
					6,
					6,
					0,
					360);
			}
			else {
				screenGraphics.fillArc(
					6,
					y + 5 + viewport[7] * alarm,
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
	boolean hasQueuedUnits() {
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
	void buildSummaryMessage() {
		currentIndex = 0;
		messageLines = new String[1];
		for (int ind = 0; ind < entities.size(); ++ind) {
			PathWalker unit =
				(PathWalker) entities.elementAt(ind);
			if (unit.tileFlags[7] == 4) {
				switch (unit.mode) {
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
			soundOn = true;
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
	void applyCardChoice(int type, int chosen) {
		switch (type) {
			case 1 :
				switch (chosen) {
					case 1 :
						timers[1] = 1;
						break;
					case 2 :
						++timers[0];
						if (timers[0] <= 7) {
							if (timers[0] == 1) {
								auxData[timers[0] - 1][2] = 1;
							}
							else {
								if (SpriteRenderer.randomBelow(2) == 0) {
									auxData[timers[0] - 1][2] = 2;
								}
								else {
									auxData[timers[0] - 1][2] = 3;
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
						if (bonusTable[2] < 1) {
							++bonusTable[2];
						}
						break;
					case 2 :
						if (bonusTable[0] < 7) {
							++bonusTable[0];
							if (bonusTable[0] <= 7) {
								if (bonusTable[0] == 1) {
									auxTable[bonusTable[0] - 1][2] = 1;
								}
								else {
									if (SpriteRenderer.randomBelow(2) == 0) {
										auxTable[bonusTable[0] - 1][2] = 2;
									}
									else {
										auxTable[bonusTable[0] - 1][2] = 3;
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
	private void drawMenuButtons() {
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
		score = 0;
		++clock;
		//清除脏位
		for (int ind = 0; ind < dirtyFlags.length; ++ind) {
			dirtyFlags[ind] = 0;
		}
		if (clock > 0 && clock % 6 == 0) {
			++baseLevel;
		}
		// 每30次扣除各单位的开销并重置计数
		if (clock > 0 && clock % 30 == 0) {
			for (int ind = 0; ind < entities.size(); ++ind) {
				PathWalker unit =
					(PathWalker) entities.elementAt(ind);
				stats[0] -= unit.tileFlags[11];
			}
			++chainCount;
			stats[7] = 0;
			altIcons[6] = 0;
			stats[4] = 0;
			altIcons[3] = 0;
			stats[5] = 0;
			altIcons[4] = 0;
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
	void initSelection() {
		anCounter = 0;
		this.selectedIndex = 0;
		for (int ind = 0; ind < achievements.length; ++ind) {
			if (achievements[ind][4] == 1) {
				++anCounter;
			}
		}
		digitTable = new int[anCounter][2];
		codes = new int[anCounter];
		for (int ind = 0; ind < achievements.length; ++ind) {
			if (achievements[ind][4] == 1) {
				for (int k = 0; k < dishData.length; ++k) {
					if (dishData[k][8] == ind) {
						achievements[ind][7] = dishData[k][7];
					}
				}
				digitTable[selectedIndex][0] =
					achievements[ind][5];
				digitTable[selectedIndex][1] =
					achievements[ind][6];
				codes[selectedIndex] = ind;
				++selectedIndex;
			}
		}
		selectedIndex = 0;
		columnHeights = new int[] { -1, -1, -1, 0 };
		animStep = 2;
		animIndex = 2;
		actorId = 4;
		actor.setTrack(18);
		actor.setPosition(36, 35);
		blinkPhase = 0;
	}

	//每日单位重置
	void resetUnitsForDay() {
		b5Flag = false;
		for (int i = 0; i < entities.size(); ++i) {
			PathWalker unit =
				(PathWalker) entities.elementAt(i);
			unit.tileFlags = boardState[i];
			unit.lastFrame[2] = unit.lastFrame[1]
				= unit.lastFrame[0] = 0;
			unit.pendingStep = unit.subPhase = unit.direction
				= unit.turnSide = 0;
			unit.setStep(unit.tileFlags[10], unit.tileFlags[10]);
			switch (unit.tileFlags[7]) {
				case 1 :
					unit.setTrack(12);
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
					unit.setTrack(12);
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
					unit.setTrack(12);
					unit.setPosition(40, 104);
					unit.segments = new int[3][2];
					break;
				case 4 :
					unit.setTrack(13);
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
			unit.direction = 0;
		}
		//重置游戏状态
		resetDaily();
	}

	void resetScroll() {
		setState(15);
	}

	private void drawResultBadge(int value, int x, int y) {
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

	void updateUnitQueues() {
		if (unitQueues != null) {
			for (int ind = 0; ind < unitQueues.length; ++ind) {
				if (unitQueues[ind].size() > 0) {
					if ( ( (PathWalker)
						unitQueues[ind].elementAt(0)).
						tileFlags[5] >= 10) {
						if ( ( (PathWalker)
							unitQueues[ind].
							elementAt(0)).tileFlags[5] > 10) {
							// 倒计时到达该值时决定结果
							if ( ( (PathWalker)
								unitQueues[ind].
								elementAt(0)).tileFlags[5]
								== 10 + speedLevel) {
								lastRoll = pickFreeSlot();
								switch (lastRoll) {
									case 0 :
										if (hasBonusOfKind(1)) {
											((PathWalker)
												unitQueues[ind].
												elementAt(0)).tileFlags[9] =
												1;
										}
										else {
											((PathWalker)
												unitQueues[ind].
												elementAt(0)).tileFlags[9] =
												2;
										}
										break;
									case 1 :
									case 2 :
										if (hasBonusOfKind(lastRoll + 2)) {
											((PathWalker)
												unitQueues[ind].
												elementAt(0)).tileFlags[9] =
												1;
										}
										else {
											((PathWalker)
												unitQueues[ind].
												elementAt(0)).tileFlags[9] =
												2;
										}
										break;
									case 3 :
									case 4 :
										if (bonuses[lastRoll - 1] >=
											0) {
											((PathWalker)
												unitQueues[ind].
												elementAt(0)).tileFlags[9] =
												1;
										}
										else {
											((PathWalker)
												unitQueues[ind].
												elementAt(0)).tileFlags[9] =
												2;
										}
										break;
									default :
										if (SpriteRenderer.randomBelow(2) ==
											0) {
											((PathWalker)
												unitQueues[ind].
												elementAt(0)).tileFlags[9] =
												1;
										}
										else {
											((PathWalker)
												unitQueues[ind].
												elementAt(0)).tileFlags[9] =
												2;
										}
										break;
								}
							}
							--( ( (PathWalker)
								unitQueues[ind].
								elementAt(0)).tileFlags[5]);
						}
						if ( ( (PathWalker)
							unitQueues[ind].
							elementAt(0)).tileFlags[5]
							== 10) {
							if ( (unitQueues[ind].size()
								>= 3)
								&& ( ( (PathWalker)
								unitQueues[ind].
								elementAt(0)).tileFlags[8]
								== 4)) {
								caseTable[
									cubeTable[ind][0][8]
									][0] = 2;
							}
							else {
								caseTable[
									cubeTable[ind][0][8]
									][0] = 1;
							}
							caseTable[
								cubeTable[ind][0][8]][1] =
								( (PathWalker)
								unitQueues[ind].elementAt(0)).
								tilePosY;
							unitQueues[ind].removeAllElements();
						}
					}
				}
			}
		}
	}

    // Sine of the angle in degrees, scaled by 100000.
    public void initPriceTable() {
        this.cacheMap = new Hashtable();
        this.cacheMap.put(String.valueOf(0), new Integer(0));
        this.cacheMap.put(String.valueOf(30), new Integer(50000));
        this.cacheMap.put(String.valueOf(45), new Integer(70711));
        this.cacheMap.put(String.valueOf(60), new Integer(86603));
        this.cacheMap.put(String.valueOf(90), new Integer(100000));
    }

    int lookupPrice(String name) {
        return ((Integer)this.cacheMap.get(name)).intValue();
    }

    boolean hasSellingItems() {
        for (int i = 0; i < this.dishData.length; i++) {
            if (this.dishData[i][6] > 0)
                return true;
        }
        return false;
    }

    boolean hasNegativeSlot(int index) {
        for (int i = 0; i < this.gridFlags[index].length; i++) {
            if (this.gridFlags[index][i] < 0)
                return true;
        }
        return false;
    }

    boolean hasPositiveSlot(int index) {
        for (int i = 0; i < this.gridFlags[index].length; i++) {
            if (this.gridFlags[index][i] >= 0)
                return true;
        }
        return false;
    }

    void consumeSlot(int dishIndex, int slot) {
        if (this.gridFlags[dishIndex][slot] >= 0 && this.dishData[this.gridFlags[dishIndex][slot]][6] > 0) {
            this.dishData[this.gridFlags[dishIndex][slot]][6]--;
            this.dishData[this.gridFlags[dishIndex][slot]][7]++;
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


    String listHotItems() {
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
        for (int i = 0; i < this.caseTable.length; i++) {
            this.caseTable[i][0] = 0;
            this.cooldowns[i] = 0;
        }
    }

    // Centres the horizontal scroll on the target, clamped to the map bounds.
    void updateScroll(int id, int centerX) {
        if (this.healthLevel > 0 && !this.b5Flag) {
            int target = 0;
            switch (this.healthLevel) {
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
        } else if (this.dirty2 && this.dragRow == id - 5) {
            scrollX = centerX - 88;
            if (scrollX < 0) {
                scrollX = 0;
            } else if (scrollX > mapWidth * 16 - 176) {
                scrollX = mapWidth * 16 - 176;
            }
        } else if (this.b5Flag && this.focusIndex == id - 5) {
            scrollX = centerX - 88;
            if (scrollX < 0) {
                scrollX = 0;
            } else if (scrollX > mapWidth * 16 - 176) {
                scrollX = mapWidth * 16 - 176;
            }
        }
    }


    void tryClaimReward() {
        if (this.stats[0] > this.cooldownTable[this.animStep - 1][2]) {

            this.stats[0] -= this.cooldownTable[this.animStep - 1][2];

            this.cooldownTable[this.animStep - 1][3] = this.cooldownTable[this.animStep - 1][1];
            for (int i = 0; i < this.cooldownTable.length; i++) {
                if (i == this.animStep - 1) {
                    continue;
                }
                this.cooldownTable[i][3] = -1;
            }
            debugFlag = true;
            this.dialogActive = true;
            this.soundOn = true;
            this.currentIndex = 0;
            this.messageLines = new String[1];
            switch (this.animStep) {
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

            paginate(this.messageLines[this.currentIndex], 90, 66, 1);
            setState(36);
            this.actor.setTrack(0);
            this.actor.setPosition(0, 144);
        } else {
            this.dialogActive = true;
            this.messageLines = new String[1];
            this.currentIndex = 0;
            this.messageLines[0] = "1现在的资金比较紧张，请考虑一下其他宣传！";
            paginate(this.messageLines[this.currentIndex], 90, 66, 1);
            setState(36);
        }
    }


    void copyStallState() {
        PathWalker[] src = new PathWalker[4];
        for (int i = 0; i < entities.size(); i++) {
            src[i] = (PathWalker) entities.elementAt(i);
            src[i].frameCounter = src[i].tilePosX;
            src[i].frameTimer = src[i].tilePosY;
            src[i].cycleCounter = src[i].trackIndex;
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

    int findCompletedAmount() {
        for (int i = 0; i < entities.size(); i++) {
            PathWalker temp = ((PathWalker)entities.elementAt(i));
            if (temp.tileFlags[7] == 2) {

                return (temp.tileFlags[0] + temp.tileFlags[4]) * 5 / 10;
            }
        }
        return -1;
    }

    int averageQuality() {
        int temp = 0;
        int count = 0;
        for (int i = 0; i < this.dishData.length; i++) {

            temp += slotScore(i) * this.dishData[i][6];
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
            if (slotScore(i) >= 110) {
                result++;
            }
        }
        if (result >= 11)
            return 2;
        if (SpriteRenderer.randomInt(10) < result)
            return 1;
        return 0;
    }

    int countLowDemand() {
        int result = 0;
        for (int i = 0; i < this.dishData.length; i++) {
            if (slotScore(i) < 60) {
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

    int dailyTrafficLevel() {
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

    int slotScore(int slot) {
        if (this.dishData[slot][5] != 0) {
            return this.dishData[slot][0] * 100 / this.dishData[slot][5] + this.dishData[slot][3] * SpriteRenderer.randomInt(10) + this.dishData[slot][2] * 5;
        }

        return this.dishData[slot][0] * 100 + this.dishData[slot][3] * SpriteRenderer.randomInt(10) + this.dishData[slot][2] * 5;
    }


    byte pickFreeSlot() {
        int temp = 0;
        for (int i = 0; i < this.byteBuf.length; i++) {
            if (this.byteBuf[i] == 0) {
                temp++;
            }
        }
        if (temp == 0) {
            return 6;
        }

        int[] selected = new int[temp];
        int index = 0;
        for (int i = 0; i < this.byteBuf.length; i++) {
            if (this.byteBuf[i] == 0) {

                selected[index] = i;
                index++;
            }
        }
        int pick = SpriteRenderer.randomInt(index);

        this.byteBuf[selected[pick]] = 1;

        return (byte)selected[pick];
    }

    boolean hasBonusOfKind(int kind) {
        for (int i = 0; i < entities.size(); i++) {
            PathWalker temp = ((PathWalker)entities.elementAt(i));
            if (temp.tileFlags[7] == kind) {

                switch (kind) {
                    case 1:
                        if ((temp.tileFlags[0] * 2 + temp.tileFlags[3] * 5 + temp.tileFlags[4] * 3) / 10 >= this.baseLevel) {
                            return true;
                        }
                        break;
                    case 3:
                        if ((temp.tileFlags[0] * 2 + temp.tileFlags[1] * 5 + temp.tileFlags[4] * 3) / 10 >= this.baseLevel) {
                            return true;
                        }
                        break;
                    case 4:
                        if ((temp.tileFlags[0] * 2 + temp.tileFlags[2] * 5 + temp.tileFlags[4] * 3) / 10 >= this.baseLevel) {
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

    int sumStallBalance() {
        int temp = 0;
        for (int i = 0; i < entities.size(); i++) {


            PathWalker ws = (PathWalker)entities.elementAt(i);
            for (int j = 0; j < ws.segments.length; j++) {
                if (ws.tileFlags[7] == 2 && j == 1) {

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

    void handleStallState() {
        switch (this.battleState) {
            case 0:
                setState(42);
                break;
            case 1:
                PathWalker temp = ((PathWalker)entities.elementAt(this.focusIndex));
                switch (temp.tileFlags[7]) {
                    case 1:
                        temp.setTrack(12);
                        temp.setPosition(248, 32);
                        break;
                    case 2:
                        temp.setTrack(12);
                        temp.setPosition(96, 48);
                        break;
                    case 4:
                        temp.setTrack(13);
                        temp.setPosition(392, 112);
                        break;
                }
                temp.direction = 0;
                temp.lastFrame[2] = temp.lastFrame[1] = 0;
                temp.pendingStep = 0;

                this.currentStage = sumStallBalance();
                if (this.currentStage > 0)
                    this.currentStage = 0;
                this.battleState = 2;

                this.b5Flag = false;
                this.focusIndex = -1;

                this.state[0] = 5;
                this.actor.setTrack(0);
                this.actor.setPosition(0, 144);
                break;
        }
    }


}
