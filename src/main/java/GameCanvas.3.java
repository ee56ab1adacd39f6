import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

public class GameCanvas extends Canvas implements Runnable, PlayerListener {

    private final byte keyUpCode;
    private final byte lastScreen;
    private final byte keyLeftCode;
    private final byte fontSize;
    private final byte bgMode;
    private final byte cursorSize;
    private final byte battleMode;
    private final byte keySoftRightCode;
    private final byte dirDown;

    static Graphics screenGraphics;
    int frameCounter;

    long startTime;
    private int[] viewport;// [4]/[5]: screen width and height
    private byte[] state;// [0]: current screen, [4]/[7]: screen before the last switch
    private boolean[] flags;
    private String animState;
    private String[] textLines;
    private String copyrightText;
    private byte fadeLevel;
    private boolean autoPlay;
    private int pageCount;
    PathWalker actor;
    byte cursorRow;
    byte animStep;
    byte animIndex;
    byte actorId;
    byte blinkPhase;
    byte awCounter;
    byte selectedIndex;
    byte anCounter;
    boolean dirty2;
    int[][] digitTable;
    int[] columnHeights;
    int[] codes;
    int[][] dishData;
    int[][] caseTable;
    int alarm;
    boolean paused;
    boolean soundOn;
    boolean aiFlag;
    int[][] attackTable;
    byte fireRate;
    byte selectedItem;
    byte cursorIndex;
    static boolean debugFlag;
    int[] stats;
    int[][][] cubeTable;
    int[][] boardState;
    int[] affinity;
    int score;
    int clock, chainCount, currentIndex;
    String[] messageLines;
    boolean dirty;
    boolean[] doneFlags;
    int[][] auxData;
    int[][] auxTable;
    static final int RECORD_KEY = 1295069233;
    public static final int BASE_SIZE = 144;
    public static final int PAD = 6;
    public static int scrollX;

    RecordStore recordStore;
    VolumeControl[] volumeControls;
    int pendingScore;

    /*
     * Paint
     */
    protected void paint(Graphics g) {
        screenGraphics = g;
        switch (state[0]) {
            case 1:
                g.setColor(0x000000);
                g.fillRect(0, 0, viewport[4], viewport[5]);
                g.setFont(GameUtil.font);
                g.setColor(0x00ff00);
                g.drawString("数据载入中...", viewport[4] / 2, viewport[5] - 20,
                        Graphics.HCENTER | Graphics.TOP);
                break;
            case 2:
                GameUtil.drawSprite(0, 0, 0, 0, viewport[4], viewport[5], 0, 1);
                GameUtil.drawSprite(8, 18, 0, 0, 164, 74, 0, 0);
                GameUtil.drawSprite(0, 100, 0, 0, 176, 120, 0, 19);
                screenGraphics.setColor(0xffffff);
                screenGraphics.setFont(GameUtil.font);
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
                    GameUtil.drawSprite(320 - scrollX, 21, 56, 0, 20, 27, 0, 9);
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
                    drawEnding();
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
                    screenGraphics.setFont(GameUtil.font);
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
                GameUtil.drawSprite(0, 0, 0, 0, viewport[4], viewport[5], 0, 1);
                GameUtil.drawSprite(8, 18, 0, 0, 164, 74, 0, 0);
                GameUtil.drawSprite(0, 100, 0, 0, 176, 120, 0, 19);
                screenGraphics.setColor(0xffffff);
                screenGraphics.setFont(GameUtil.font);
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
                GameUtil.drawSprite(attackTable[0][0], attackTable[0][1], 0, 0, 176, 224, 0, 15);
                if (doneFlags[5]) {
                    for (int i = 0; i < auxData.length; i++) {
                        switch (auxData[i][2]) {
                            case 1:
                                GameUtil.drawSprite(auxData[i][0] + attackTable[0][0], auxData[i][1] + attackTable[0][1], 0, 32, 32, 32, 0, 16);
                                break;
                            case 2:
                                GameUtil.drawSprite(auxData[i][0] + attackTable[0][0], auxData[i][1] + attackTable[0][1], 0, 0, 32, 32, 0, 16);
                                break;
                            case 3:
                                GameUtil.drawSprite(auxData[i][0] + attackTable[0][0], auxData[i][1] + attackTable[0][1], 0, 64, 32, 32, 0, 16);
                                break;
                        }
                    }
                }
                if (doneFlags[9]) {
                    for (int i = 0; i < auxTable.length; i++) {
                        switch (auxTable[i][2]) {

                            case 1:
                                GameUtil.drawSprite(auxTable[i][0] + attackTable[0][0], auxTable[i][1] + attackTable[0][1], 0, 32, 32, 32, 0, 16);
                                break;
                            case 2:
                                GameUtil.drawSprite(auxTable[i][0] + attackTable[0][0], auxTable[i][1] + attackTable[0][1], 0, 0, 32, 32, 0, 16);
                                break;
                            case 3:
                                GameUtil.drawSprite(auxTable[i][0] + attackTable[0][0], auxTable[i][1] + attackTable[0][1], 0, 64, 32, 32, 0, 16);
                                break;
                        }
                    }
                }
                if (doneFlags[6]) {
                    GameUtil.drawSprite(attackTable[1][0] + attackTable[0][0], attackTable[1][1] + attackTable[0][1], 32, 0, 93, 55, 0, 16);
                }
                GameUtil.drawSprite(attackTable[2][0] + attackTable[0][0], attackTable[2][1] + attackTable[0][1], 35, 55, 87, 57, 0, 16);
                break;

            case 39:
                screenGraphics.setColor(0, 0, 250);
                screenGraphics.fillRect(0, 0, viewport[4], viewport[5]);
                if (autoPlay) {
                    GameUtil.drawSprite(viewport[4] / 2, 40, 36, 0, 17, 17, 0, 3);
                } else {
                    GameUtil.drawSprite(viewport[4] / 2, 40, 19, 0, 17, 17, 0, 3);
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
                screenGraphics.setFont(GameUtil.font);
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
                        GameUtil.drawSprite(dstX, dstY, 40, 1, 20, 21, 0, 17);
                    } else {
                        GameUtil.drawSprite(dstX, dstY, 40, 41, 20, 21, 0, 17);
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
                        GameUtil.drawSprite(dstX, 104 - dstY, 0, 39, 35, 35, 0, 17);
                    } else {
                        GameUtil.drawSprite(dstX - 1, 103 - dstY, 0, 0, 37, 37, 0, 17);
                    }
                } else if (frameCounter < 55) {
                    dstX = 71;
                    dstY = 83;
                    for (int i = 0; i < 10; i++) {
                        screenGraphics.setColor(59 + 13 * i, 213 + 3 * i, 239);
                        screenGraphics.fillRect(0, xData[i][0], 176, xData[i][1]);
                    }
                    if (frameCounter / 2 % 2 == 0) {
                        GameUtil.drawSprite(dstX, 104 - dstY, 0, 39, 35, 35, 0, 17);
                    } else {
                        GameUtil.drawSprite(dstX - 1, 103 - dstY, 0, 0, 37, 37, 0, 17);
                    }
                }
                GameUtil.drawSprite(0, 112, 0, 0, 176, 32, 0, 18);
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
                    resetState(2);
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
                    GameUtil.resetSprite(0);
                    GameUtil.resetSprite(1);
                    GameUtil.resetSprite(2);
                    GameUtil.resetSprite(3);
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
                        if (GameUtil.nextRandom(2) < 1) {
                            messageLines[0] += "今天生意真好，哈哈，我爱七侠镇！";
                        } else {
                            messageLines[0] += "照现在的形式，年内目标纳斯达克！";
                        }

                    } else if (stats[3] < 100 && stats[3] >= 0) {
                        if (GameUtil.nextRandom(2) < 1) {
                            messageLines[0] += "大家还要努力工作，我看好你们哟！";
                        } else {
                            messageLines[0] += "大家要谨记顾客就是玉帝！";
                        }
                    } else if (GameUtil.nextRandom(2) < 1) {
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

// class end
}
