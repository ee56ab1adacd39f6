import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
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
    implements Runnable, PlayerListener {

    private final byte keyLeft;
    private final byte direction;
    private final byte keyUp2;
    private final byte bgMode;
    private final byte animFrame;
    private final byte charCount;
    private int speedLevel;

    static Graphics screenGraphics;

    int frameCounter;
    long startTime;
    private int[] viewport;

    private byte[] state;

    PathWalker actor;
    int[] codes;
    int[][] dishData;
    boolean paused;
    byte cursorIndex;

    // ── entity list ────────────────────────────────────────────
    static Vector entities = new Vector();

    int[] altIcons;
    int[] stats;
    int[] bonuses;
    int[] ammoValues;
    int gameState;
    int[][] boardState;
    int[] affinity;
    int[][] achievements;
    int[][] cooldownTable;
    int[][] ammoTable;

    int score;
    int clock;
    int chainCount;
    int[] barValues;
    int stage;
    int[][] dataTable;
    boolean dirty;

    boolean[] doneFlags;
    int[][] auxData;
    int[][] auxTable;
    int[] timers;
    int[] bonusTable;
    Hashtable cacheMap;

    short blockHeight;
    byte baseLevel;
    int[][] board;
    byte[] buffer;

    // ── static map / resource info ─────────────────────────
    public static short mapWidth;
    public static short mapHeight;
    public static short hudWidth;
    public static short hudHeight;
    public static byte[][] frameData;
    public static byte[][] mapOverlay;
    public static javax.microedition.lcdui.Image[] imageBank;
    private static int seedValue;
    private static int counter;
    public static int scrollX;
    public static int cameraY;

    // ── RMS / audio ───────────────────────────────────────
    RecordStore recordStore;
    int currentTrack;
    int lastAction;
    int lives;
    int difficulty;
    boolean[] trackLoaded;
    static Player[] players;
    VolumeControl[] volumeControls;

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

                for (int l9 = 0; l9 < buffer.length; l9++) {
                    out.writeByte(buffer[l9]);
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
}
