import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.PlayerListener;
import javax.microedition.rms.RecordStore;

public class GameCanvas extends Canvas implements Runnable, PlayerListener {

    private final byte TRANS_NONE;
    private final byte TRANS_MIRROR;
    private final byte ANCHOR_TOP;
    private final byte ANCHOR_PAD;
    private final byte RIGHT_PAD;
    private final byte UP_KEY;
    private final byte DOWN_KEY;
    private final byte LEFT_KEY;
    private final byte RIGHT_KEY;
    private final byte FIRE_KEY;
    private final byte SOFT_KEY;
    private int speedLevel;
    static Graphics screenGraphics;
    long startTime;
    private byte[] state;
    private byte fadeLevel;
    private int gold;
    PathWalker actor;
    byte cursorRow;
    byte animStep;
    byte menuRow;
    byte stepCounter;
    boolean hardMode;
    int[][] dishData;
    int[][] gridFlags;
    int[] cooldowns;
    int[][] caseTable;
    boolean overlayShown;
    boolean inputLocked;
    private short[] dirs;
    boolean soundOn;
    boolean aiFlag;
    static Vector[] unitQueues;
    byte resIndex;
    byte subState;
    byte[] byteBuf;
    boolean waitCounting;
    byte scriptLine;
    int currentStage;
    byte battleState;
    static boolean debugFlag;
    static Vector entities = new Vector<>();
    int[] altIcons;
    int[] stats;
    int[] bonuses;
    int[] ammoValues;
    int[][][] cubeTable;
    int gameState;
    int spawnTimer;
    int coinCount;
    int[][] boardState;
    int[][] achievements;
    int[][] cooldownTable;
    int[][] ammoTable;
    int clock;
    int[] barValues;
    String[] messageLines;
    int[][] dataTable;
    int[][] auxData;
    int[][] auxTable;
    byte baseLevel;
    byte[] buffer;
    public static int scrollX;
    public static int cameraY;
    DataInputStream dataStream;
    RecordStore recordStore;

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
        return pool[GameUtil.randomIndex(pool.length)][8];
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

            if (waitCounting && (cubeTable[q][0][5] == 0 || cubeTable[q][0][5] == 2
                    || cubeTable[q][0][5] == 9 || cubeTable[q][0][5] == 5
                    || cubeTable[q][0][5] == 7)) {
                cubeTable[q][0][11]++;
            }

            if (cubeTable[q][0][1] == 0 && (cubeTable[q][0][5] == 0 || cubeTable[q][0][5] == 7
                    || cubeTable[q][0][5] == 9 || cubeTable[q][0][5] == 5
                    || cubeTable[q][0][5] == 4)) {
                if (cubeTable[q][0][8] > 0) {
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
                GameUtil.drawSprite(spriteX - scrollX + 3, spriteY - cameraY, 30, 0, 10, 5, 0, 9);
                GameUtil.drawSprite(spriteX - scrollX + 3, spriteY - cameraY + 9, 30, 0, 10, 5, 0, 9);
                GameUtil.drawSprite(spriteX - scrollX, spriteY - cameraY + 5, 40, 0, 6, 4, 0, 9);
                GameUtil.drawSprite(spriteX - scrollX + 10, spriteY - cameraY + 5, 40, 0, 6, 4, 0, 9);
                break;
            case 1:
                GameUtil.drawSprite(spriteX - scrollX + 3, spriteY - cameraY, 0, 0, 10, 5, 0, 9);
                GameUtil.drawSprite(spriteX - scrollX + 3, spriteY - cameraY + 9, 10, 0, 10, 5, 0, 9);
                GameUtil.drawSprite(spriteX - scrollX, spriteY - cameraY + 5, 40, 0, 6, 4, 0, 9);
                GameUtil.drawSprite(spriteX - scrollX + 10, spriteY - cameraY + 5, 40, 0, 6, 4, 0, 9);
                break;
            case 2:
                GameUtil.drawSprite(spriteX - scrollX + 3, spriteY - cameraY, 0, 0, 10, 5, 0, 9);
                GameUtil.drawSprite(spriteX - scrollX + 3, spriteY - cameraY + 9, 10, 0, 10, 5, 0, 9);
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
                switch (resIndex) {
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
        spawnTimer = 5 * speedLevel;
        rebuildActiveUnits();
        computeStageScore();
        baseLevel = 73;
        buffer = new byte[4];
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

        spawnTimer = 5 * speedLevel;

        for (int i = 0; i < byteBuf.length; i++) {
            byteBuf[i] = 0;
        }

        checkDayEvents();

        soundOn = false;

        aiFlag = false;

        tick();

        rebuildActiveUnits();

        state[0] = 5;

        actor.setTrack(0);

        actor.setPosition(0, 144);

        waitCounting = false;

        scriptLine = -1;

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

}
