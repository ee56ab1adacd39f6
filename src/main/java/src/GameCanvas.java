import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.PlayerListener;
import javax.microedition.rms.RecordStore;

public class GameCanvas extends Canvas
        implements Runnable, PlayerListener {
    private final byte barY;
    private int speedLevel;
    int frameCounter;
    long startTime;
    private byte[] state;
    boolean dirty2;
    byte dragRow;
    int[][] layoutTable;
    int[] cooldowns;
    int gotoIndex;
    int[][] caseTable;
    boolean enabled;
    static Vector[] unitQueues;
    byte fireRate;
    byte cursorIndex;
    static boolean debugFlag;
    static Vector entities = new Vector<>();
    int[] stats;
    int[] bonuses;
    int[][][] cubeTable;
    int gameState;
    int boCounter;
    int coinCount;
    int score;
    int currentIndex;
    String[] messageLines;
    static final int MAGIC = 1311846449;
    public static int status;
    RecordStore recordStore;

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
                            this.cubeTable[queue][p][2] = (SpriteRenderer.nextInt(5) + 1);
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
                        this.boCounter = this.score + (SpriteRenderer.nextInt(5) + 10) * this.speedLevel;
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

                        int localIndex = SpriteRenderer.nextInt(3);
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
        this.gotoIndex = arr[SpriteRenderer.nextInt(arr.length)];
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
}
