/*
 * Static helpers shared across the game: loading animation data files into Frame slots, lazily
 * loading and dropping numbered PNGs, drawing one image region onto GameCanvas.screenGraphics with
 * optional mirroring, and counting and drawing frames per second. images and random are not
 * created here and must be assigned before the image helpers, region drawing or randomInt are
 * used.
 */
import java.io.DataInputStream;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteRenderer
{
    static int[] screenSizes = new int[10];
    static byte[] byteBuffers = new byte[10];
    static boolean[] flags = new boolean[10];


    static long nowMillis;
    static long lastFpsMillis;
    static int frameCount;
    static int fps;
    static char leftGlyph = 0x5de6;
    static Font bigFont = Font.getDefaultFont();
    static Font smallFont;
    static DataInputStream[] dataStreams = new DataInputStream[17];
    static Random random;
    static Image[] images;
    static int state;
    static Frame[] dataFiles = new Frame[17];


    static DataInputStream openResource(String path)
    {
        // "a".getClass() is String.class, so the absolute path is looked up from the root of the
        // application's resources.
        return new DataInputStream("a".getClass().getResourceAsStream(path));
    }

    static int randomInt(int r)
    {
        return (random.nextInt() << 1 >>> 1) % r;
    }

    static int randomBelow(int n)
    {
        return random.nextInt() % n;
    }

    /**
     * Opens the file for slots 4 to 8 or 10 and parses it into a new Frame in dataFiles at the
     * same index, then closes and clears the stream; any exception is printed.
     */
    public static void loadDataFile(int i)
    {
        try
        {
            switch (i)
            {
                case 4:
                    dataStreams[4] = openResource("/res/date/menu.dat");
                    break;
                case 5:
                    dataStreams[5] = openResource("/res/date/xiaoguo.dat");
                    break;
                case 6:
                    dataStreams[6] = openResource("/res/date/xiucai.dat");
                    break;
                case 7:
                    dataStreams[7] = openResource("/res/date/dazui.dat");
                    break;
                case 8:
                    dataStreams[8] = openResource("/res/date/laobai.dat");
                    break;
                case 10:
                    dataStreams[10] = openResource("/res/date/npc.dat");
                    break;
            }
            dataFiles[i] = new Frame();
            dataFiles[i].load(dataStreams[i], i);
            dataStreams[i].close();
            dataStreams[i] = null;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }


    static boolean isHorizontalFlip(int t)
    {
        return (t & 1) != 0;
    }

    static boolean isVerticalFlip(int t)
    {
        return (t & 2) != 0;
    }

    /**
     * Bits are tested from 4 upward and the first set one wins, e.g. t = 12 has bits 4 and 8 and
     * gives 270.
     */
    static int rotationDegrees(int t)
    {
        if ((t & 4) != 0)
        {
            return 270;
        }
        if ((t & 8) != 0)
        {
            return 180;
        }
        if ((t & 0x10) != 0)
        {
            return 90;
        }
        return 0;
    }

    static void drawRegion(int x, int y, int srcX, int srcY, int width, int height, int t, int imageIndex)
    {
        // clipRect intersects the current clip with the destination box, so only the width by
        // height area at (x, y) can change.
        GameCanvas.screenGraphics.clipRect(x, y, width, height);

        // Without mirroring the whole image is drawn shifted so the clip shows only the region
        int flip = 0 | (isHorizontalFlip(t) ? 2 : 0) | (isVerticalFlip(t) ? 1 : 0);
        if (flip == 0)
        {
            GameCanvas.screenGraphics.drawImage(images[imageIndex], x - srcX, y - srcY, Graphics.LEFT | Graphics.TOP);
        }
        else
        {
            // Horizontal mirroring maps to 2 and vertical to 1, the MIDP Sprite TRANS_MIRROR and
            // TRANS_MIRROR_ROT180 values; both together make 3, a 180-degree turn.
            GameCanvas.screenGraphics.drawRegion(images[imageIndex], srcX, srcY, width, height, flip, x, y, Graphics.LEFT | Graphics.TOP);
        }
        // The clip is reset to the screenSizes[4] by screenSizes[5] area, not to whatever the
        // caller had set.
        GameCanvas.screenGraphics.setClip(0, 0, screenSizes[4], screenSizes[5]);
    }

    static void loadImage(int i)
    {
        try
        {
            if (i < 0)
            {
                return;
            }
            // Images already loaded are kept, so repeated calls do not reload; a negative index is
            // ignored.
            if (images[i] == null)
            {
                images[i] = Image.createImage("/res/pic/" + i + ".png");
            }

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }


    static void releaseImage(int i)
    {
        try
        {
            if (i < 0)
            {
                return;
            }
            if (images[i] != null)
            {
                images[i] = null;
            }

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Counts calls and, once more than a second has passed since the last sample, publishes the
     * count as fps and starts over; e.g. 24 calls within 1.02 s give fps 24.
     */
    static void updateFps()
    {
        nowMillis = System.currentTimeMillis();
        frameCount++;
        if (nowMillis - lastFpsMillis > 1000L)
        {
            lastFpsMillis = nowMillis;
            fps = frameCount;
            frameCount = 0;
        }
    }

    static void drawFps()
    {
        GameCanvas.screenGraphics.setColor(16777215);
        GameCanvas.screenGraphics.fillRect(5, 10, 20, 9);
        // Image 13 is read as a strip of 5-by-9 digit glyphs, with digit d at source x d*5; fps 37
        // draws glyph 3 (x 15) at 10 and glyph 7 (x 35) at 20.
        drawRegion(10, 10, fps / 10 * 5,0,5,9,0,13);
        drawRegion(20, 10, fps % 10 * 5,0,5,9,0,13);
    }
}
