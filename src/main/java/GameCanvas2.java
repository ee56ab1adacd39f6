/*
 * Splash sequence run as a stage machine that advances inside paint. A private thread repaints
 * synchronously about every 83 ms, so each paint is one step: image 0 for nine frames, image 1 for
 * nine frames, then loading the logo. A wipe effect over a gradient and stars follows until the
 * wipe reaches its end, then a loading message. Finally it releases its images, ends the thread
 * loop and constructs GameCanvas. The constructor makes this canvas current through
 * GMIDlet.instance, so that field must be set first.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas2 extends Canvas implements Runnable
{
    /**
     * Frames each splash image stays up: 9 paints at the 83 ms pacing in run is roughly three
     * quarters of a second.
     */
    private final int countdownReset = 9;
    private int stage;
    private Image[] splashImages = new Image[4];
    private int logoWidth;
    private int logoHalfHeight;
    private int logoX;
    /**
     * Last wipe position, logo width minus 4; reaching it ends stage 3.
     */
    private int logoMaxOffset;
    private int[] starX = new int[16];
    private int[] starY = new int[16];
    /**
     * Horizontal position of the wipe glint inside the logo, grown by 7 per frame.
     */
    private int wipeOffset = 0;
    private int countdown = 0;
    private boolean running = true;
    int screenWidth;
    int screenHeight;
    Random random;
    int savedStage;


    public GameCanvas2()
    {
        // 设置全屏模式
        setFullScreenMode(true);

        // 初始化屏幕尺寸
        initScreenSize();

        // 初始化倒计时
        countdown = countdownReset;

        // 加载第一个精灵
        loadSplashImage(0);

        // 初始化起始阶段
        stage = 0;

        // 创建随机数生成器
        random = new Random(System.currentTimeMillis());

        // 初始化前 12 个星星的随机位置
        for (int i = 0; i < 12; i++)
        {
            // The first twelve stars fall anywhere across the width and in the top third of the
            // height.
            this.starX[i] = (short) randomInt(this.screenWidth);
            this.starY[i] = (short) randomInt(this.screenHeight / 3);
        }

        // 初始化后 4 个星星的随机位置，确保它们不在屏幕上半部
        for (int i = 12; i < 16; i++)
        {
            this.starX[i] = (short) randomInt(this.screenWidth);
            this.starY[i] = (short) randomInt(this.screenHeight * 2 / 3);

            // 如果星星位于屏幕上半部，则重新生成位置
            if (this.starY[i] < this.screenHeight / 2)
            {
                // Stepping i back repeats the draw for this slot, so the last four stars end with
                // y between half and two thirds of the height.
                i--;
            }
        }

        // 将当前画布设置为显示画布
        Display.getDisplay(GMIDlet.instance).setCurrent(this);

        // 启动重绘线程
        new Thread(this).start();
    }


    void loadSplashImage(int idx)
    {
        try
        {
            splashImages[idx] = Image.createImage("/res/sp/" + idx + ".png");
        }
        catch (Exception ex)
        {

        }
    }

    void releaseSplashImages()
    {
        for (int i = 0; i < 4; i++)
        {
            if (splashImages[i] != null)
                splashImages[i] = null;
        }
    }

    /**
     * Moves to stage 4 once drawLogoWipe has pushed wipeOffset to its cap; e.g. a 60-pixel logo
     * caps at 56, reached on the eighth wipe frame (7, 14, ..., 56).
     */
    private void advanceStage()
    {
        if (wipeOffset == logoMaxOffset)
        {
            stage++;
            countdown = 0;
        }
    }

    private void drawLogoWipe(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        // Each j paints two rows starting at mid-height, shading from black toward blue as j
        // grows; rows past the bottom edge fall outside the canvas.
        for (int j = 0; j < screenHeight / 2; j++)
        {
            g.setColor(j, j, Math.min(255, j * 5));
            g.drawLine(0, j + j + screenHeight / 2, screenWidth, j + j + screenHeight / 2);
            g.drawLine(0, j + j + screenHeight / 2 + 1, screenWidth, j + j + screenHeight / 2 + 1);
        }
        // The clip box is the logo width by half its height, one third down the screen. The image
        // drawn at the box top shows its upper half, then the glint lines are drawn. The same
        // image moved up by half its height then shows its lower half on top.
        g.setClip(logoX, screenHeight/3, logoWidth, logoHalfHeight);
        g.drawImage(splashImages[2], logoX,  screenHeight/3, 0);
        for (int j = 0; j < 3; j++)
        {
            g.setColor(255 - j * 20, 255 - j * 20, 140 - j * 30);
            g.drawLine(wipeOffset + j + logoX,  screenHeight/3, wipeOffset + j + logoX,  screenHeight/3 + logoHalfHeight - 5);
            g.drawLine(wipeOffset - j + logoX,  screenHeight/3, wipeOffset - j + logoX,  screenHeight/3 + logoHalfHeight - 5);
        }
        g.drawImage(splashImages[2], logoX, screenHeight/3 - logoHalfHeight, 0);
        g.setClip(0, 0, screenWidth, screenHeight);
        // Advanced after drawing, so this frame's glint used the previous offset; Math.min pins it
        // at logoMaxOffset, the value advanceStage waits for.
        wipeOffset = Math.min(wipeOffset + 7, logoMaxOffset);
        g.setColor(16777215);
        for (int j = 0; j < 16; j++)
        {
            drawStar(g, starX[j], starY[j], 1);
        }
        // One randomly chosen star per frame is redrawn larger, making the field twinkle.
        int starIdx = randomInt(16);
        drawStar(g, starX[starIdx], starY[starIdx], 2);
        g.setColor(14998532);
        g.setClip(0, 0, screenWidth, screenHeight);
    }


    private void drawStar(Graphics g, int x, int y, int size)
    {
        if (size == 1)
        {
            g.drawLine(x, y, x, y);
        }
        else if (size == 2)
        {
            g.drawLine(x - size, y, x + size, y);
            g.drawLine(x, y - size, x, y + size);
            g.drawRect(x - 1, y - 1, size, size);
        }
    }

    protected void paint(Graphics graphics)
    {
        switch (stage)
        {
            case 0: // Draw sprite 0
                graphics.setColor(16777215); // White background
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                graphics.drawImage(splashImages[0], screenWidth/2, screenHeight/2, Graphics.HCENTER | Graphics.VCENTER); // Center of screen
                // Math.max keeps the counter from going below zero; starting at 9, the ninth paint
                // brings it to 0 and swaps in image 1.
                countdown = Math.max(0, countdown - 1);
                if (countdown == 0)
                {
                    releaseSplashImages();
                    loadSplashImage(1); // Load sprite 1
                    countdown = countdownReset;
                    stage = 1;
                }
                break;
            case 1: // Draw sprite 1 until the countdown ends
                graphics.setColor(16777215); // White background
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                graphics.drawImage(splashImages[1], 0, 0, Graphics.TOP | Graphics.LEFT); // Top left
                countdown = Math.max(0, countdown - 1);
                if (countdown == 0)
                {
                    releaseSplashImages();
                    stage = 2;
                }
                break;
            case 2: // Load sprite 2 and lay out the logo
                loadSplashImage(2);
                logoWidth = splashImages[2].getWidth();
                logoHalfHeight = splashImages[2].getHeight() / 2;
                logoX = (screenWidth - logoWidth) / 2;
                // With the cap four pixels short of the width, the glint drawn up to two pixels
                // either side of the offset stays within the logo.
                logoMaxOffset = logoWidth - 4;
                countdown = countdownReset;
                stage++;
                break;
            case 3:
                drawLogoWipe(graphics);
                advanceStage();
                break;
            case 4: // Display the loading text
                graphics.setColor(0);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                graphics.setFont(SpriteRenderer.bigFont);
                graphics.setColor(65280);
                graphics.drawString("数据载入中...", screenWidth / 2, screenHeight - 20, Graphics.TOP | Graphics.HCENTER);
                // Advancing right after drawing means the text is painted once and the next frame
                // tears the splash down.
                stage++;
                break;
            case 5: // Release all splashImages, stop this canvas and start the game canvas
                // Stage becomes 6 first, so later paints fall to the default case and do nothing.
                stage++;
                releaseSplashImages();
                splashImages = null;
                starX = null;
                starY = null;
                // Clearing running ends the loop in run after its current wait; the image and star
                // references are dropped before System.gc so they can be collected.
                running = false;
                System.gc();
                new GameCanvas();
                break;
            default:
                break;
        }
    }
    public void run()
    {
        while (running)
        {
            Thread.yield();
            long startTime = System.currentTimeMillis();
            repaintNow();
            long elapsedTime;
            // Busy-waits with yields until 83 ms have passed since the repaint started; the
            // elapsedTime >= 0 test also leaves the wait if the clock steps backwards.
            do
            {
                Thread.yield();
                elapsedTime = System.currentTimeMillis() - startTime;
            } while (elapsedTime < 83 && elapsedTime >= 0);
        }
    }

    public void repaintNow()
    {
        repaint();
        serviceRepaints();
    }

    protected void initScreenSize()
    {
        // The Random made here is replaced later in the constructor.
        random = new Random(System.currentTimeMillis());
        screenWidth = getWidth();
        screenHeight = getHeight();
    }

    int randomInt(int range)
    {
        // Shifting left then unsigned right clears the sign bit, so the remainder lies in 0 to
        // range-1; e.g. nextInt -5 becomes 2147483643, and % 10 gives 3. range must be positive.
        return (random.nextInt() << 1 >>> 1) % range;
    }

    protected void hideNotify()
    {
        // Only stage is kept across hide and show; countdown and the wipe offset carry on
        // unchanged.
        savedStage = stage;
    }

    protected void showNotify()
    {
        stage = savedStage;
    }
}
