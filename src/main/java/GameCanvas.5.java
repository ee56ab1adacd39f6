import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.rms.RecordStore;

public class GameCanvas extends Canvas implements Runnable, PlayerListener {
    private final byte actionCode;
    private final byte keyDownCode;
    private final byte buttonWidth;
    private final byte keyLeft;
    private final byte autoTimer;
    private final byte bgMode;
    private final byte keyUp;
    private final byte barX;
    private final byte barY;
    private final byte iconSize;
    private final byte charCount;
    private int speedLevel;
    long timestamp;
    private int[] inputFlags;
    private byte[] state;
    private String animState;
    private String[] textLines;
    private boolean autoPlay;
    private byte modeFlag;
    static boolean isGameOver = false;
    static boolean exitFlag = false;
    PathWalker actor;
    byte cursorRow;
    byte animStep;
    byte animIndex;
    byte selectedIndex;
    byte memberIndex;
    byte returnToStaff;
    byte columnIndex;
    byte columnCount;
    boolean cameraFollow;
    byte dragRow;
    int[][] mapData;
    int[][] layerData;
    int alarm;
    boolean choiceActive;
    int bestScore;
    int rivalScore;
    boolean paused;
    private short[] slotValues;
    private int levelTime;
    private int bestTime;
    boolean soundOn;
    boolean dialogActive;
    static PathWalker activeEntity;
    byte bulletType;
    boolean tutorialFinished;
    byte[] dirtyFlags;
    boolean controlActor;
    byte focusIndex;
    int tickCount;
    byte phase;
    byte battleState;
    static Vector entities = new Vector<>();
    int[] stats;
    int[][] boardState;
    int[][] cooldownTable;
    int[][] ammoTable;
    int score;
    int clock;
    int currentIndex;
    int stage;
    String[] messageLines;
    int[][] dataTable;
    boolean[] doneFlags;
    int[] timers;
    Hashtable cacheMap;
    short blockHeight;
    byte[] buffer;
    public static short mapWidth;
    public static short mapHeight;
    public static int scrollX;
    RecordStore recordStore;
    static Player[] players;

    void updateState2() {
        switch (state[0]) {
            case 5:
            case 40:
                if (controlActor) {
                    PathWalker walker = (PathWalker) entities.elementAt(focusIndex);
                    walker.direction = 1;
                    if (walker.tileFlags[7] == 3 && (inputFlags[0] & 0x40020) != 0 && walker.lastFrame[1] == 1) {
                        walker.segments[1][1] += 1;
                        inputFlags[0] = 0;
                    } else if (walker.tileFlags[7] != 3) {
                        if ((inputFlags[0] & 0x8000) != 0) {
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
                        } else if ((inputFlags[0] & 0x2000) != 0) {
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
                        } else if ((inputFlags[0] & 0x1000) != 0) {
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
                        } else if ((inputFlags[0] & 0x4000) != 0) {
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
                    if ((inputFlags[0] & 0x8000) != 0) {
                        if (!cameraFollow) {
                            scrollX -= 8;
                            if (scrollX < 0) {
                                scrollX = 0;
                            }
                        }
                    } else if ((inputFlags[0] & 0x2000) != 0) {
                        if (!cameraFollow) {
                            scrollX += 8;
                            if (scrollX > mapWidth * 16 - 176) {
                                scrollX = mapWidth * 16 - 176;
                            }
                        }
                    }
                }

                if ((inputFlags[0] & 0x400) != 0) {
                    setState(11);
                    actor.setTrack(1);
                    actor.setPosition(0, 82);
                    inputFlags[0] = 0;
                }
                break;
            case 10:
                if ((inputFlags[0] & 0x800) == 0 && (inputFlags[0] & 0x40020) == 0) {
                    //向下翻
                    if ((inputFlags[0] & 0x4000) != 0 && choiceActive) {
                        if (alarm == 0 || alarm == 2) {
                            alarm++;
                        }
                        inputFlags[0] = 0;
                    }
                    //向上翻
                    else if ((inputFlags[0] & 0x1000) != 0 && choiceActive) {
                        if (alarm == 1 || alarm == 3) {
                            alarm--;
                        }
                        inputFlags[0] = 0;
                    }
                    //向右翻
                    else if ((inputFlags[0] & 0x2000) != 0 && choiceActive && stage == 7) {
                        if (alarm <= 1) {
                            alarm += 2;
                        }
                        inputFlags[0] = 0;
                    }
                    //向左翻
                    else if ((inputFlags[0] & 0x8000) != 0 && choiceActive && stage == 7) {
                        if (alarm >= 2) {
                            alarm -= 2;
                        }
                        inputFlags[0] = 0;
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
                                                walker.animState = walker.cycleCounter;
                                            }
                                            cameraFollow = false;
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
                                        if (dataTable[12][0] == 0) {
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
                                        finishDay();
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
                    inputFlags[0] = 0;
                }

                if (buffer[0] == 2) {
                    scrollX = 0;
                    buffer[0] = 3;
                }
                break;
            case 11:
                //向上移动
                if ((inputFlags[0] & 0x1000) != 0) {
                    cursorRow--;
                    if (cursorRow < 2) {
                        cursorRow = 4;
                    }
                    inputFlags[0] = 0;
                }
                //向下移动
                else if ((inputFlags[0] & 0x4000) != 0) {
                    cursorRow++;
                    if (cursorRow > 4) {
                        cursorRow = 2;
                    }
                    inputFlags[0] = 0;
                } else if ((inputFlags[0] & 0x2000) != 0
                        || (inputFlags[0] & 0x800) != 0
                        || (inputFlags[0] & 0x40020) != 0) {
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
                    inputFlags[0] = 0;
                }
                //返回
                else if ((inputFlags[0] & 0x400) != 0) {
                    state[0] = 5;
                    actor.setTrack(0);
                    actor.setPosition(0, 144);
                    inputFlags[0] = 0;
                }
                break;
            case 12:
                switch (actor.animState) {
                    case 2:
                        if ((inputFlags[0] & 0x1000) != 0) {//向上移动
                            cursorRow--;
                            if (cursorRow < 10) {
                                cursorRow = 14;
                            }
                            inputFlags[0] = 0;
                        }
                        //向下移动
                        else if ((inputFlags[0] & 0x4000) != 0) {
                            cursorRow++;
                            if (cursorRow > 14) {
                                cursorRow = 10;
                            }
                            inputFlags[0] = 0;
                        }
                        break;
                    case 7:
                    case 30:
                    case 29:
                    case 6:
                    case 3:
                        if (doneFlags[1]) {
                            if ((battleState == 0 && score < 30*speedLevel) || battleState == 1)  {
                                if ((inputFlags[0] & 0x1000) != 0) {//向上移动
                                    cursorRow--;
                                    if (cursorRow < 15) {
                                        cursorRow = 17;
                                    }
                                    inputFlags[0] = 0;
                                }
                                //向下移动
                                else if ((inputFlags[0] & 0x4000) != 0) {
                                    cursorRow++;
                                    if (cursorRow > 17) {
                                        cursorRow = 15;
                                    }
                                    inputFlags[0] = 0;
                                }
                            } else {
                                if ((inputFlags[0] & 0x1000) != 0) {//向上移动
                                    cursorRow--;
                                    if (cursorRow < 16) {
                                        cursorRow = 17;
                                    }
                                    inputFlags[0] = 0;
                                }
                                //向下移动
                                else if ((inputFlags[0] & 0x4000) != 0) {
                                    cursorRow++;
                                    if (cursorRow > 17) {
                                        cursorRow = 16;
                                    }
                                    inputFlags[0] = 0;
                                }
                            }
                        } else {
                            if ((battleState == 0 && score < 30*speedLevel) || battleState == 1) {
                                if ((inputFlags[0] & 0x1000) != 0) {//向上移动
                                    cursorRow--;
                                    if (cursorRow < 16) {
                                        cursorRow = 17;
                                    }
                                    inputFlags[0] = 0;
                                }
                                //向下移动
                                else if ((inputFlags[0] & 0x4000) != 0) {
                                    cursorRow++;
                                    if (cursorRow > 17) {
                                        cursorRow = 16;
                                    }
                                    inputFlags[0] = 0;
                                }
                            }
                        }
                        break;
                    case 4:
                        if ((inputFlags[0] & 0x1000) != 0) {//向上移动
                            cursorRow--;
                            if (cursorRow < 66) {
                                cursorRow = 67;
                            }
                            inputFlags[0] = 0;
                        }
                        //向下移动
                        else if ((inputFlags[0] & 0x4000) != 0) {
                            cursorRow++;
                            if (cursorRow > 67) {
                                cursorRow = 66;
                            }
                            inputFlags[0] = 0;
                        }
                        break;
                }
                //返回
                if ((inputFlags[0] & 0x8000) != 0) {
                    state[0] = 11;
                    if (actor.animState == 7 || actor.animState == 30 || actor.animState == 29 || actor.animState == 6 || actor.animState == 25) {
                        cursorRow = 3;
                    } else {
                        cursorRow = (byte) actor.animState;
                    }
                    actor.setPosition(0, 82);
                    actor.setTrack(1);
                    inputFlags[0] = 0;
                } else if ((inputFlags[0] & 0x400) != 0) {
                    state[0] = 5;
                    actor.setTrack(0);
                    actor.setPosition(0, 144);
                    inputFlags[0] = 0;
                } else if ((inputFlags[0] & 0x800) != 0
                        || (inputFlags[0] & 0x40020) != 0) {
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
                            resetState(5);
                            setState(4);
                            break;
                        case 67:
                            resetState(5);
                            GameMain.overlay = null;
                            setState(100);
                            break;
                    }
                    inputFlags[0] = 0;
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
                    if ((inputFlags[0] & 0x8000) != 0) {
                        if (boardState[animStep][12] > 1) {
                            boardState[animStep][12]--;
                        }
                        inputFlags[0] = 0;
                    }
                    //向右移动
                    else if ((inputFlags[0] & 0x2000) != 0) {
                        if (boardState[animStep][12] < 4) {
                            boardState[animStep][12]++;
                        }
                        inputFlags[0] = 0;
                    }
                }
                if ((inputFlags[0] & 0x1000) != 0) {//向上移动
                    animStep--;
                    if (animStep < animIndex) {
                        animStep = (byte) (selectedIndex - 1);
                    }
                    inputFlags[0] = 0;
                }
                //向下移动
                else if ((inputFlags[0] & 0x4000) != 0) {
                    animStep++;
                    if (animStep >= selectedIndex) {
                        animStep = animIndex;
                    }
                    inputFlags[0] = 0;
                } else if ((inputFlags[0] & 0x800) != 0
                        || (inputFlags[0] & 0x40020) != 0) {
                    if (state[0] == 42) {
                        controlActor = true;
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
                            cameraFollow = true;
                        } else if (animStep == 4) {
                            cameraFollow = false;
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
                        switch (actor.animState) {
                            case 17:
                                memberIndex = animStep;
                                animStep = 1;
                                animIndex = 1;
                                selectedIndex = 5;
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
                                    if (boardState[memberIndex][4] < 100 && dirtyFlags[memberIndex] == 0 && GameMain.rollChance(2) == 1) {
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
                        finishDay();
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
                    inputFlags[0] = 0;
                }
                //返回
                else if ((inputFlags[0] & 0x400) != 0) {
                    if (state[0] == 14 || state[0] == 18) {
                        setState(13);
                    } else if (state[0] == 24 || state[0] == 15 || state[0] == 38) {
                        dialogActive = false;
                        setState(14);
                    } else if (state[0] != 13) {
                        state[0] = 5;
                        actor.setTrack(0);
                        actor.setPosition(0, 144);
                    }
                    inputFlags[0] = 0;
                }
                break;
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 25:
                if ((inputFlags[0] & 0x1000) != 0) {//向上移动
                    if (state[0] == 23) {
                        if (animStep == 2) {
                            commitDigits(columnIndex, 0);
                        } else if (animStep == 3) {
                            commitDigits(columnIndex, 1);
                        }
                    } else if (state[0] == 25 && animStep == 2) {
                        commitDigits(columnIndex, 0);
                    }
                    animStep--;
                    if (animStep < animIndex) {
                        animStep = animIndex;
                    }
                    inputFlags[0] = 0;
                }
                //向下移动
                else if ((inputFlags[0] & 0x4000) != 0) {
                    if (state[0] == 23 && animStep == 2) {
                        commitDigits(columnIndex, 0);
                    }
                    animStep++;
                    if (animStep >= selectedIndex) {
                        animStep = (byte) (selectedIndex - 1);
                    }
                    inputFlags[0] = 0;
                } else if ((inputFlags[0] & 0x2000) != 0) {//向右
                    if (columnIndex < columnCount - 1) {
                        if (state[0] == 23) {
                            if (animStep == 2) {
                                commitDigits(columnIndex, 0);
                            } else if (animStep == 3) {
                                commitDigits(columnIndex, 1);
                            }
                        } else if (state[0] == 25 && animStep == 2) {
                            commitDigits(columnIndex, 0);
                        }
                        ++columnIndex;
                    }
                    if (state[0] == 21) {
                        switch (columnIndex) {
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
                    inputFlags[0] = 0;
                } else if ((inputFlags[0] & 0x8000) != 0) {//向左
                    if (columnIndex > 0) {
                        if (state[0] == 23) {
                            if (animStep == 2) {
                                commitDigits(columnIndex, 0);
                            } else if (animStep == 3) {
                                commitDigits(columnIndex, 1);
                            }
                        } else if (state[0] == 25 && animStep == 2) {
                            commitDigits(columnIndex, 0);
                        }
                        --columnIndex;
                    }
                    if (state[0] == 21) {
                        switch (columnIndex) {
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
                    inputFlags[0] = 0;
                }
                if ((state[0] == 23 || state[0] == 25) && animStep >= 2) {
                    updateDigitInput();
                }
                if ((inputFlags[0] & 0x800) != 0 || (inputFlags[0] & 0x40020) != 0) {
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
                    inputFlags[0] = 0;
                }
                //返回
                else if ((inputFlags[0] & 0x400) != 0) {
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
                    inputFlags[0] = 0;
                }
                break;
            case 36:
                if ((inputFlags[0] & 0x800) != 0 || (inputFlags[0] & 0x40020) != 0) {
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
                    inputFlags[0] = 0;
                }
                break;
        }
        if ((inputFlags[0] & 0x20000) != 0) {//打开菜单
            if (tutorialFinished) {
                setState(5);
                tutorialFinished = false;
                buildSummaryMessage();
                resetUnitsForDay();
            } else {
                state[1] = state[0];
                state[2] = (byte) actor.animState;
                inputFlags[8] = actor.posX;
                inputFlags[9] = actor.posY;
                setState(9);
                actor.setTrack(5);
                actor.setPosition(61, 35);
            }
            inputFlags[0] = 0;
        } else if ((inputFlags[0] & 0x10000) != 0) {
            setState(6);
            if (autoPlay) {
                pausePlayer();
            }
            inputFlags[0] = 0;
        }
    }
}
