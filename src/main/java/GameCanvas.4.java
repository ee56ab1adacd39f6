import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;
import javax.microedition.rms.RecordStore;

public class GameCanvas extends Canvas
  implements Runnable, PlayerListener
{
    private final byte keyUpCode;
    private final byte keyDownCode;
    private final byte keyLeftCode;
    private final byte bgMode;
    private final byte barX;
    private final byte cellSize;
    private final byte alertLevel;
    private final byte keySoftRightCode;
    private final byte dirUp;
    private final byte dirDown;
    private long frameDelay;
    private int speedLevel;
    static Graphics g;
    int frameCounter;
    long clockNow;
    long startTime;
    private int[] viewport;
    private byte[] state;
    private boolean[] flags;
    private String animState;
    private String[] textLines;
    private String copyrightText;
    private byte fadeLevel;
    private boolean autoPlay;
    private int pageCount;
    static boolean isGameOver = false;
    static boolean exitFlag = false;
    PathWalker actor;
    byte cursorRow;
    byte animStep;
    byte animIndex;
    byte actorId;
    byte bpCounter;
    byte bossStage;
    byte blinkPhase;
    byte awCounter;
    byte selectedIndex;
    byte anCounter;
    boolean dirty2;
    byte dragRow;
    int[][] digitTable;
    int[] columnHeights;
    int[] codes;
    int[][] dishData;
    int[][] gridFlags;
    int[] cooldowns;
    int gotoIndex;
    int[][] caseTable;
    int alarm;
    boolean bqFlag;
    int bestScore;
    int bfCounter;
    boolean hardMode;
    boolean paused;
    private short[] dirs;
    boolean soundOn;
    boolean aiFlag;
    static Vector[] unitQueues;
    static PathWalker activeEntity;
    int[][] attackTable;
    byte fireRate;
    boolean abFlag;
    boolean b5Flag;
    byte focusIndex;
    int currentStage;
    byte cursorIndex;
    byte battleState;
    static boolean debugFlag;
    static Vector entities = new Vector();
    int[] altIcons;
    int[] stats;
    int[] bonuses;
    int[] ammoValues;
    int[][][] cubeTable;
    int gameState;
    int boCounter;
    int coinCount;
    int[][] boardState;
    int[] affinity;
    int[][] achievements;
    int[][] cooldownTable;
    int[][] ammoTable;
    int score;
    int clock;
    int chainCount;
    int[] barValues;
    int currentIndex;
    int stage;
    int choice;
    String[] messageLines;
    int[][] dataTable;
    boolean dirty;
    boolean[] doneFlags;
    int[][] auxData;
    int[][] auxTable;
    int[] timers;
    int[] bonusTable;
    int[][] board;
    byte[] buffer;
    static final int RECORD_MAGIC = 1412509745;
    public static Image[] images;
    public static int cameraY;
    RecordStore rs;

    private void cleanup(int mode)
    {
        try
        {
            switch (mode)
            {
            default:
                break;
            case 2:
                Resources.release(0);
                break;
            case 5:
                this.actor = null;
                this.awCounter = 0;
                this.blinkPhase = 0;
                this.bossStage = 0;
                this.bpCounter = 0;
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
                this.bfCounter = 0;
                this.bestScore = 0;
                this.alarm = 0;
                this.aiFlag = false;
                this.soundOn = false;
                this.paused = false;
                this.hardMode = false;
                this.bqFlag = false;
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
                this.abFlag = false;
                this.board = new int[5][1];
                this.battleState = 0;
                this.cursorIndex = 0;
                this.buffer = new byte[4];
                this.coinCount = 0;
                this.b5Flag = false;
                this.focusIndex = -1;
                this.currentStage = 0;
                for (int i = 0; i < 15; i++)
                    Resources.release(4 + i);
                images = null;
                Resources.frames = new Frame[17];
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
                Resources.update();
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
        g.setColor(0);
        g.fillRect(0, 0, this.viewport[4], this.viewport[5]);
        if (this.state[0] == 3)
        {
            g.setColor(16777215);
            g.setFont(Resources.font);
            g.drawString(lines[0], this.viewport[4] / 2 - 2 * this.viewport[6], 10, 20);
            for (int k = 1; k < i; k++)
                g.drawString(lines[k], this.viewport[4] / 2 - 5 * this.viewport[6], 30 + 20 * k, 20);
        }
        g.setColor(14998532);
        g.drawRoundRect((this.viewport[4] - 101) / 2, this.viewport[5] - n, 101, 6, 2, 2);
        for (int j = 0; j < this.frameCounter; j++)
        {
            g.setColor(250 - j * 7, 150 + j * 3, j * 3);
            g.fillRect((this.viewport[4] - 101) / 2 + 3 * j + 2, this.viewport[5] - n + 2, 2, 3);
        }
    }

    private void drawMainMenu()
    {
        Resources.drawRegion(0, 0, 0, 0, this.viewport[4], this.viewport[5], 0, 1);
        Resources.drawRegion(86, 32, 57, 1, 68, 24, 0, 2);
        if (this.fadeLevel != 50)
            Resources.drawRegion(101, 14, 1, 0, 55, 33, 0, 2);
        Resources.drawRegion(44, 72, 57, 1, 68, 24, 0, 2);
        if (this.fadeLevel != 51)
            Resources.drawRegion(58, 54, 2, 33, 68, 33, 0, 2);
        Resources.drawRegion(106, 100, 57, 1, 68, 24, 0, 2);
        if (this.fadeLevel != 52)
            Resources.drawRegion(118, 81, 41, 67, 38, 33, 0, 2);
        Resources.drawRegion(34, 121, 57, 1, 68, 24, 0, 2);
        if (this.fadeLevel != 53)
            Resources.drawRegion(50, 100, 1, 68, 37, 33, 0, 2);
        Resources.drawRegion(85, 153, 57, 1, 68, 24, 0, 2);
        if (this.fadeLevel != 54)
            Resources.drawRegion(101, 134, 81, 67, 40, 32, 0, 2);
        Resources.drawRegion(42, 186, 57, 1, 68, 24, 0, 2);
        if (this.fadeLevel != 55)
            Resources.drawRegion(48, 166, 72, 25, 43, 33, 0, 2);
        switch (this.fadeLevel)
        {
            case 50:
                scrollMenu();
                Resources.drawRegion(101, 14 - this.blinkPhase, 1, 0, 55, 33, 0, 2);
                Resources.drawRegion(80, 23, 0, 0, 19, 19, 0, 3);
                break;
            case 51:
                scrollMenu();
                Resources.drawRegion(58, 54 - this.blinkPhase, 2, 33, 68, 33, 0, 2);
                Resources.drawRegion(37, 64, 0, 0, 19, 19, 0, 3);
                break;
            case 52:
                scrollMenu();
                Resources.drawRegion(118, 81 - this.blinkPhase, 41, 67, 38, 33, 0, 2);
                Resources.drawRegion(98, 94, 0, 0, 19, 19, 0, 3);
                break;
            case 53:
                scrollMenu();
                Resources.drawRegion(50, 100 - this.blinkPhase, 1, 68, 37, 33, 0, 2);
                Resources.drawRegion(30, 111, 0, 0, 19, 19, 0, 3);
                break;
            case 54:
                scrollMenu();
                Resources.drawRegion(101, 134 - this.blinkPhase, 81, 67, 40, 32, 0, 2);
                Resources.drawRegion(81, 144, 0, 0, 19, 19, 0, 3);
                break;
            case 55:
                scrollMenu();
                Resources.drawRegion(48, 166 - this.blinkPhase, 72, 25, 43, 33, 0, 2);
                Resources.drawRegion(34, 179, 0, 0, 19, 19, 0, 3);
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
        g.setColor(0);
        g.fillRect(0, 0, this.viewport[4], this.viewport[5]);
        g.setColor(15342790);
        g.setFont(Resources.font);
        g.drawString("按右软键返回", this.viewport[4] / 2 - 3 * this.viewport[6], this.viewport[5] / 2 - this.viewport[7] / 2, 20);
    }

    void drawPauseScreen()
    {
        g.setColor(0);
        g.fillRect(0, 0, this.viewport[4], this.viewport[5]);
        g.setFont(Resources.font);
        g.setColor(16777215);
        g.drawString("游戏暂停", this.viewport[4] / 2 - 2 * this.viewport[6], this.viewport[5] / 2 - this.viewport[7] / 2, 20);
        g.drawString("返回", 0, this.viewport[5] - 5 - this.viewport[7], 20);
    }

    void drawStoryScreen()
    {
        g.setColor(0);
        g.fillRect(0, 0, this.viewport[4], this.viewport[5]);
        drawPage(g, this.copyrightText, 5, 5, 160, 180, this.pageCount, 1);
    }

    void drawFirstText()
    {
        g.setColor(0);
        g.fillRect(0, 0, this.viewport[4], this.viewport[5]);
        drawPage(g, this.textLines[0], 5, 5, 160, 180, this.pageCount, 1);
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
                    Resources.drawRegion(walker.posX - 5, walker.posY - 30, 0, 28, 14, 11, 0, 9);
                }
                else if ((walker.tileFlags[7] == 1) && (walker.lastFrame[2] == 1))
                {
                    Resources.drawRegion(walker.posX - 5, walker.posY - 30, 62, 28, 11, 11, 0, 9);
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
                    Resources.drawRegion(walker.posX - 5, walker.posY - 30, 0, 28, 14, 11, 0, 9);
                }
                else if ((walker.tileFlags[7] == 1) && (walker.lastFrame[2] == 1))
                {
                    Resources.drawRegion(walker.posX - 5, walker.posY - 30, 62, 28, 11, 11, 0, 9);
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
                        Resources.drawRegion(walker.posX - 5, walker.posY - 30, 14 + (walker.tileFlags[0] - 2) * 12, 28, 11, 11, 0, 9);
                        break;
                    case 2:
                        Resources.drawRegion(walker.posX - 5, walker.posY - 30, 30, 5, 14, 12, 0, 9);
                        break;
                    case 9:
                    case 5:
                        Resources.drawRegion(walker.posX - 5, walker.posY - 30, 62, 28, 11, 11, 0, 9);
                        break;
                    case 7:
                        Resources.drawRegion(walker.posX - 5, walker.posY - 30, 0, 28, 14, 11, 0, 9);
                    }
                    if ((walker.tileFlags[5] > 10) || (this.cubeTable[i][0][10] > 0))
                        switch (walker.tileFlags[9])
                        {
                        case 2:
                            Resources.drawRegion(walker.posX - 5, walker.posY - 30, 44, 16, 12, 12, 0, 9);
                            break;
                        case 1:
                            Resources.drawRegion(walker.posX - 5, walker.posY - 30, 44, 4, 12, 12, 0, 9);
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
                    Resources.drawRegion(walker.posX - 5, walker.posY - 30, 0, 28, 14, 11, 0, 9);
                }
                else if ((walker.tileFlags[7] == 1) && (walker.lastFrame[2] == 1))
                {
                    Resources.drawRegion(walker.posX - 5, walker.posY - 30, 62, 28, 11, 11, 0, 9);
                }
                if ((walker.direction == 1) && (walker.tileFlags[7] == 3) && (walker.lastFrame[1] == 1))
                {
                    Resources.drawRegion(walker.posX - 5, walker.posY - 30, 0, 0, 12, 14, 0, 20);
                    if (this.cursorIndex == 1)
                        this.cursorIndex = 0;
                    else if (this.cursorIndex == 0)
                        this.cursorIndex = 1;
                    Resources.drawRegion(walker.posX - 5, walker.posY - 30 - 10 - (this.cursorIndex + 1) * 5, 12, 0, 12, 14, 0, 20);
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
}
