import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.PlayerListener;
import javax.microedition.rms.RecordStore;

public class GameCanvas extends Canvas implements Runnable, PlayerListener {


    private final byte buttonHeight;
    private final byte barX;
    private final byte barY;
    private final byte iconSize;
    private final byte buttonWidth;
    private final byte mealMode;
    private final byte layoutStep;
    long startTime;
    private byte[] state;
    private int gold;
    private byte rewardTier;

    PathWalker actor;

    byte animStep;
    byte anCounter;
    boolean dirty2;
    byte dragRow;
    int[][] dishData;
    int[][] slotTable;
    int[] cooldowns;
    int[][] caseTable;
    boolean statusFlag;
    boolean adPurchased;
    boolean aiFlag;


    static Vector[] unitQueues;

    byte viewArea;

    byte[] byteBuf;

    boolean focusActive;
    byte focusIndex;
    int currentStage;
    byte cursorIndex;
    byte battleState;
    static boolean debugFlag;


    static Vector entities = new Vector();

    int[] stats;
    int[][] cooldownTable;
    int currentIndex;
    int eventRoundLeft;
    String[] messageLines;
    Hashtable cacheMap;
    byte baseLevel;


    public static final int ACTION_NONE = 0;


    public static short mapWidth;

    public static byte[][] frameData;

    public static int scrollX;


    RecordStore recordStore;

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
        for (int i = 0; i < this.slotTable[index].length; i++) {
            if (this.slotTable[index][i] < 0)
                return true;
        }
        return false;
    }

    boolean hasPositiveSlot(int index) {
        for (int i = 0; i < this.slotTable[index].length; i++) {
            if (this.slotTable[index][i] >= 0)
                return true;
        }
        return false;
    }

    void consumeSlot(int dishIndex, int slot) {
        if (this.slotTable[dishIndex][slot] >= 0 && this.dishData[this.slotTable[dishIndex][slot]][6] > 0) {
            this.dishData[this.slotTable[dishIndex][slot]][6]--;
            this.dishData[this.slotTable[dishIndex][slot]][7]++;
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
        if (this.viewArea > 0 && !this.focusActive) {
            int target = 0;
            switch (this.viewArea) {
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
        } else if (this.focusActive && this.focusIndex == id - 5) {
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
            this.aiFlag = true;
            this.adPurchased = true;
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
            this.aiFlag = true;
            this.messageLines = new String[1];
            this.currentIndex = 0;
            this.messageLines[0] = "1现在的资金比较紧张，请考虑一下其他宣传！";
            paginate(this.messageLines[this.currentIndex], 90, 66, 1);
            setState(36);
        }
    }


    int pendingScore;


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
        } else if (diff <= 7 && 100 - (diff - 2) * 100 / 3 > rand) {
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
                if (x - 5 >= walker.zonePositions[zone][0] - 24 && x + 5 <= walker.zonePositions[zone][0] + 32 && y + 12 <= walker.zonePositions[zone][1] + 8) {
                    return true;
                }
                break;
            case 4:
            case 5:
                if (x - 5 >= walker.zonePositions[zone][0] - 24 && x + 5 <= walker.zonePositions[zone][0] + 32 && y + 12 > walker.zonePositions[zone][1] + 8) {
                    return true;
                }
                break;
            case 6:
            case 7:
                if (x - 5 >= walker.zonePositions[zone][0] - 8 && x + 5 <= walker.zonePositions[zone][0] + 64 + 8 && y + 12 > 72 && y + 12 < 120) {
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

    static final int RECORD_KEY = 1295069233;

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

                this.focusActive = false;
                this.focusIndex = -1;

                this.state[0] = 5;
                this.actor.setTrack(0);
                this.actor.setPosition(0, 144);
                break;
        }
    }
}
