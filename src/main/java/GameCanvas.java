import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

public class GameCanvas extends Canvas
    implements Runnable, PlayerListener
{
    GameObject activeObject;
    byte cursorRow;
    byte animStep;
    byte animIndex;
    byte actorId;
    byte pauseCounter;
    byte bossStage;
    byte blinkPhase;
    byte waitCounter;
    byte selectedIndex;
    byte animCounter;

    boolean dirty2;
    byte dragRow;

    static Vector eventQueue = new Vector();
    static byte debugFlag;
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

    private int[] inputState;
    private byte[] state;
    private boolean[] flags;

    private String animState = "\u603b\u8bbe\u8ba1:\u674e\u7532&\u97f3\u4e50:\u738b\u4e59&\u7a0b\u5e8f\u5236\u4f5c:\u8d75\u4e19&\u7f8e\u5de5\u5730\u56fe:\u94b1\u4e01,\u5468\u620a&\u7f8e\u5de5\u4eba\u7269:\u5434\u5df1&\u6d4b\u8bd5:\u90d1\u5e9a";
    private String textLines[] = new String[1];
    private String copyrightText = (new StringBuffer()).append("\u793a\u4f8b\u4e92\u52a8\u5a31\u4e50\u516c\u53f8&\u4e2d\u56fd\u5730\u533a\u72ec\u5bb6\u53d1\u884c&\u5ba2\u670d\u7535\u8bdd\u53ca\u90ae\u7bb1:&000-0000000&support@publisher.example&\u5185\u5bb9\u63d0\u4f9b:&\u6837\u672c\u6e38\u620f\u5de5\u4f5c\u5ba4&\u7248\u672c\u53f7:1.0.0&").append(animState).toString();
    private byte fadeLevel = 50;
    private boolean autoPlay = false;
    private short pageOffsets[];
    private int pageCount;
    private int currentPage;
    private byte pendingMode = 0;

    int cellData[][];
    int counters[];
    int slotValues[];
    int positions[][];
    int targets[][];
    int cooldowns[] = new int[colSize];
    int gotoIndex;
    int points[][] = new int[5][2];
    int tickCount;
    boolean paused;
    int offsetX;
    int offsetY;
    boolean ready;
    boolean active;
    private short textOffsets[];
    private int textIndex;
    private int textLength;
    boolean visible;
    boolean loaded;
    static Vector layers[];
    static GameObject sharedObject;
    int anchors[][] = new int[3][2];
    byte bulletType;
    byte fireRate;
    boolean holdFlag;
    byte selectedItem;
    byte healthLevel;
    byte dirtyFlags[] = new byte[4];
    byte byteBuf[] = new byte[colSize];
    byte lastRoll;
    int choice;
    boolean repeatFlag;
    byte focusIndex;
    int barWidth;
    byte cursorIndex;
    byte subState;
    static boolean soundOn;
    int altIcons[] = new int[8];
    int stats[] = new int[8];
    int bonuses[] = new int[alertLevel];
    int ammoValues[] = new int[charCount - 1];
    int frameSets[][][];
    int currentStage;
    int stepCounter;
    int stage;
    int rects[][];
    int levels[] = new int[3];
    int achievements[][] = new int[25][8];
    int slots[][];
    int ammoTable[][] = new int[4][charCount - 1];
    int modeFlag;
    int gameState;
    int score;
    int barValues[] = new int[2];
    int clock;
    int chainCount;
    int currentIndex;
    String messageLines[];

    int dataTable[][];
    boolean dirty;
    boolean doneFlags[] = new boolean[10];
    int auxData[][] = new int[7][dirLeft];
    int auxTable[][] = new int[7][dirLeft];
    int timers[] = new int[dirDown];
    int bonusTable[] = new int[dirLeft];
    Hashtable cache;
    short blockHeight;
    byte baseLevel;
    int board[][] = new int[colSize][1];

    byte buffer[] = new byte[4];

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
    private static int scrollTick;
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
        SpriteRenderer.largeFont = Font.getFont(32, 0, 16);
        SpriteRenderer.random = new Random(System.currentTimeMillis());
        for(int i = 0; i < 10; i++)
            SpriteRenderer.intRegs[i] = 0;

        for(int i = 0; i < 10; i++)
            SpriteRenderer.byteRegs[i] = 0;

        for(int i = 0; i < 10; i++)
            SpriteRenderer.boolRegs[i] = false;

        SpriteRenderer.intRegs[4] = getWidth();
        SpriteRenderer.intRegs[5] = getHeight();
        SpriteRenderer.intRegs[6] = SpriteRenderer.smallFont.charWidth(SpriteRenderer.measureText);
        SpriteRenderer.intRegs[7] = SpriteRenderer.smallFont.getHeight();
        inputState = SpriteRenderer.intRegs;
        state = SpriteRenderer.byteRegs;
        flags = SpriteRenderer.boolRegs;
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
            inputState[0] |= keyToMask(keyCode);
            flags[0] = true;
            flags[1] = false;
        }
        keyDownTime = clockNow;
        inputState[3] = (int)(keyDownTime - startTime);
    }

    protected void keyReleased(int keyCode)
    {
        inputState[0] &= ~keyToMask(keyCode);
        flags[1] = true;
        flags[0] = false;
        startTime = clockNow;
        inputState[2] = (int)(startTime - keyDownTime);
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


}
