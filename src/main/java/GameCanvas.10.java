import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.PlayerListener;
import javax.microedition.rms.RecordStore;

public class GameCanvas extends Canvas implements Runnable, PlayerListener {
    private final byte dayLength;
    private final byte hourLength;
    private final byte barY;
    private final byte cellSize;
    private final byte iconSize;
    private int speedLevel;

    long startTime;
    private byte[] state;
    byte actorId;
    boolean dirty2;
    byte dragRow;
    int bestScore;
    int bfCounter;
    boolean hardMode;
    boolean paused;
    boolean soundOn;
    static Vector[] unitQueues;
    boolean abFlag;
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
    int[][] boardState;
    int[] affinity;
    int[][] achievements;
    int[][] cooldownTable;
    int score;
    int clock;
    int chainCount;
    int[] barValues;
    int currentIndex;
    int stage;
    int choice;
    String[] messageLines;
    int[][] dataTable;
    boolean[] eventFlags;
    int[] timers;
    int[] bonusTable;
    public static final int ACTION_NONE = 0;
    public static final int ACTION_ONE = 1;
    public static byte[][] frameData;
    DataInputStream dataStream;
    RecordStore recordStore;
    int lastAction;
    int pendingScore;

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
        int roll = SpriteRenderer.random(100);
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
        if (this.altIcons[0] >= 6000 && !this.eventFlags[8]) {
            this.altIcons[0] = this.altIcons[0] - 2000;
            applyCardChoice(2, 2);
            this.eventFlags[8] = true;
        } else if (this.eventFlags[8] && this.altIcons[0] >= 4000) {
            if (SpriteRenderer.random(10) < 6) {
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
            groupSizes[i] = SpriteRenderer.random((remaining / 2) + 1);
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
                this.cubeTable[i][j][2] = SpriteRenderer.random(5) + 1;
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
        if (this.eventFlags[4] && !this.eventFlags[5] && this.stats[0] >= 6000 && this.score == (180 * this.speedLevel) - 1) {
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
            this.eventFlags[5] = true;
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
                this.eventFlags[4] = true;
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
        } else if (this.stage > 3 && this.score == 2 && this.barValues[1] == this.clock) {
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
            if (this.eventFlags[2]) {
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
        } else if (this.score == 4 && this.eventFlags[8] && !this.eventFlags[9]) {
            this.eventFlags[9] = true;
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
                this.eventFlags[0] = true;
                return;
            case 2:
                if (this.bestScore == 2) {
                    PathWalker sa = (PathWalker) entities.elementAt(0);
                    sa.tileFlags[4] = sa.tileFlags[4] + 2;
                    this.boardState[0][4] = this.boardState[0][4] + 2;
                } else if (this.bestScore == 0) {
                    this.boardState[0][4] = this.boardState[0][4] - 2;
                    PathWalker sa2 = (PathWalker) entities.elementAt(0);
                    sa2.tileFlags[4] = sa2.tileFlags[4] - 2;
                }
                clampStat(0, 4);
                if (this.bfCounter == 2) {
                    this.boardState[1][4] = this.boardState[1][4] + 2;
                    PathWalker sa3 = (PathWalker) entities.elementAt(1);
                    sa3.tileFlags[4] = sa3.tileFlags[4] + 2;
                } else if (this.bfCounter == 0) {
                    this.boardState[1][4] = this.boardState[1][4] - 2;
                    PathWalker sa4 = (PathWalker) entities.elementAt(1);
                    sa4.tileFlags[4] = sa4.tileFlags[4] - 2;
                }
                clampStat(1, 4);
                return;
            case 3:
                this.eventFlags[1] = true;
                return;
            case 4:
                this.stats[0] = this.stats[0] - 50;
                return;
            case 5:
                this.eventFlags[2] = true;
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
        this.barValues[0] = SpriteRenderer.random(this.achievements.length);
        while (this.achievements[this.barValues[0]][4] == 0) {
            this.barValues[0] = SpriteRenderer.random(this.achievements.length);
        }
        this.achievements[this.barValues[0]][3] = this.achievements[this.barValues[0]][3] * 2;
        this.barValues[1] = this.barValues[1] + 10;
    }
}
