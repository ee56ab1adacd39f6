import java.awt.image.BufferedImage;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Test helper: starts the real GMIDlet in MicroEmulator's headless host, in this JVM, and reaches the live
 * GameCanvas through the MIDlet's own class loader (the only one that rewrites resource loading).
 * Keys go through the canvas's keyPressed / keyReleased with the codes that keyToMask reads.
 */
public class Phone
{
    /**
     * Negative codes are the device's arrow, fire and soft keys; 35 and 42 are the character codes
     * of '#' and '*'.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7,
        POUND = 35, STAR = 42;

    /**
     * The one running game: MicroEmulator runs one MIDlet at a time, so a new Phone stops the
     * previous one first.
     */
    static Phone last;

    final Object midlet;
    final Object canvas;

    /** Starts GMIDlet and waits until the splash has handed over to the game and it shows the music prompt. */
    Phone() throws Exception
    {
        if (last != null)
            last.stop();
        // The previous MIDlet may still be current, so the wait is for another one, not for any.
        Object old = MIDletBridge.getCurrentMIDlet();
        Headless.main(new String[] {"GMIDlet"});
        // pause throws an AssertionError once 30 s have passed.
        long end = System.currentTimeMillis() + 30000;
        Object midlet;
        while ((midlet = MIDletBridge.getCurrentMIDlet()) == null || midlet == old)
            pause(end);
        this.midlet = midlet;
        // Loaded through the MIDlet's loader; the test's own loader would give another class of
        // the same name whose statics are not the running game's.
        Class<?> type = midlet.getClass().getClassLoader().loadClass("GameCanvas");
        Object found;
        // Screen 30 is the music prompt; earlier the canvas may not exist or still show the
        // splash.
        while ((found = field(type, null, "instance")) == null || screen(found) != 30)
            pause(end);
        canvas = found;
        last = this;
    }

    /** Ends the game the way its exit does (flags[2]: run() leaves its loop and quits), so that one game runs at a time. */
    void stop() throws Exception
    {
        ((boolean[]) get("flags"))[2] = true;
        // Up to 10 s for the loop to quit and the MIDlet to stop being current.
        long end = System.currentTimeMillis() + 10000;
        while (MIDletBridge.getCurrentMIDlet() == midlet)
            pause(end);
    }

    /** The milliseconds a frame takes at the least (the game's own is 83): tests that play long stretches shorten it. */
    Phone frameDelay(long millis) throws Exception
    {
        set("frameDelay", Long.valueOf(millis));
        return this;
    }

    /** From the music prompt (music on or off) over the title to the main menu. */
    Phone mainMenu(boolean music) throws Exception
    {
        press(music ? SOFT_LEFT : SOFT_RIGHT);
        waitFor(2, 50);
        press(FIRE);
        waitFor(4, 50);
        return this;
    }

    /**
     * Holds the business day back while a test presses its keys: its clock (timeOfDay) is set far before the day's
     * start, so that no guests come (nextArrivalTime <= timeOfDay) and no hour of the day opens a dialog (the first minutes'
     * events, "怎么还没客人？" each half hour) that would take the keys. Set while a dialog waits; 0 or more lets it run.
     */
    Phone holdDay() throws Exception
    {
        set("timeOfDay", Integer.valueOf(-(1 << 20)));
        return this;
    }

    /** Picks "new game" in the main menu and waits for the first business day (or its first dialog). */
    Phone newGame() throws Exception
    {
        press(FIRE);
        // Up to 200 frames, for either the day (5) or its first dialog (10).
        for (int i = 0; i < 200 && screen() != 5 && screen() != 10; i++)
            frames(1);
        return this;
    }

    private static void pause(long end) throws InterruptedException
    {
        if (System.currentTimeMillis() > end)
            throw new AssertionError("timed out");
        Thread.sleep(20);
    }

    private static int screen(Object canvas) throws Exception
    {
        byte[] state = (byte[]) field(canvas.getClass(), canvas, "state");
        // Before the canvas sets its state this gives -1, which no screen number matches.
        return state == null ? -1 : state[0];
    }

    private static Object field(Class<?> type, Object owner, String name) throws Exception
    {
        // getDeclaredField sees only a class's own fields, so superclasses are searched in turn; a
        // field in a subclass hides one of the same name higher up.
        for (Class<?> c = type; c != null; c = c.getSuperclass())
            try
            {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            }
            catch (NoSuchFieldException e)
            {
            }
        throw new NoSuchFieldException(name);
    }

    /** A field of the canvas (static or not), or of an object reached from it. */
    Object get(String name) throws Exception
    {
        return field(canvas.getClass(), canvas, name);
    }

    Object get(Object owner, String name) throws Exception
    {
        return field(owner.getClass(), owner, name);
    }

    int getInt(String name) throws Exception
    {
        return ((Number) get(name)).intValue();
    }

    void set(String name, Object value) throws Exception
    {
        set(canvas, name, value);
    }

    void set(Object owner, String name, Object value) throws Exception
    {
        // Unlike get, only the owner's exact class is searched: an inherited field throws
        // NoSuchFieldException. The value must be boxed to the field's type, Long for a long
        // field.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(owner, value);
    }

    /** The class of the game's loader with this name, e.g. SpriteRenderer. */
    Class<?> gameClass(String name) throws Exception
    {
        return canvas.getClass().getClassLoader().loadClass(name);
    }

    Object call(String name, Object... args) throws Exception
    {
        return call(canvas, name, args);
    }

    /** A method of the canvas or of an object of the game's, e.g. a PathWalker. */
    Object call(Object owner, String name, Object... args) throws Exception
    {
        // The first declared method with this name and number of arguments is taken; overloads of
        // the same arity are not told apart, and inherited methods are not found.
        for (Method m : owner.getClass().getDeclaredMethods())
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length)
            {
                m.setAccessible(true);
                // a method handle, not m.invoke: after 15 calls invoke spins an accessor class that the MIDlet's
                // loader cannot link (IllegalAccessError on MagicAccessorImpl)
                try
                {
                    return MethodHandles.lookup().unreflect(m).bindTo(owner).invokeWithArguments(args);
                }
                catch (Exception | Error e)
                {
                    // The target's own exceptions arrive unwrapped, not inside an
                    // InvocationTargetException as with Method.invoke.
                    throw e;
                }
                catch (Throwable t)
                {
                    throw new RuntimeException(t);
                }
            }
        throw new NoSuchMethodException(name);
    }

    /**
     * The colour (0xRRGGBB) of a pixel of the phone's screen, read between frames: the loop paints into the image
     * that this reads, so it is held (run() plays a frame only while flags[7] is true) until its thread is back in
     * the loop's Thread.yield, which no frame calls, and goes on after the read.
     */
    int pixel(int x, int y) throws Exception
    {
        boolean[] flags = (boolean[]) get("flags");
        // While flags[7] is false, run() plays no frame, so the image stays as last painted.
        flags[7] = false;
        try
        {
            long end = System.currentTimeMillis() + 10000;
            while (inFrame())
                pause(end);
            J2SEDeviceDisplay display = (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay();
            // The mask drops the alpha byte, e.g. 0xff336699 gives 0x336699.
            return ((BufferedImage) ((J2SEMutableImage) display.getDisplayImage()).getImage()).getRGB(x, y) & 0xffffff;
        }
        finally
        {
            // Released in finally, so a timeout never leaves the game frozen for later tests.
            flags[7] = true;
        }
    }

    /** Whether the game's loop is anywhere but in its own call of Thread.yield (between frames). */
    private static boolean inFrame()
    {
        // Any thread counts whose stack has GameCanvas.run; stack[i - 1] is the method run is
        // calling, so i starts at 1.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
            for (int i = 1; i < stack.length; i++)
                if (stack[i].getClassName().equals("GameCanvas") && stack[i].getMethodName().equals("run"))
                    if (!stack[i - 1].getMethodName().equals("yield"))
                        return true;
        return false;
    }

    int screen() throws Exception
    {
        return screen(canvas);
    }

    long clock() throws Exception
    {
        return ((Long) get("clockNow")).longValue();
    }

    /** Lets n frames of the game's loop pass. */
    void frames(int n) throws Exception
    {
        // 60 s plus 200 ms per frame, e.g. 70 s for 50 frames.
        long end = System.currentTimeMillis() + 60000 + n * 200L;
        // clockNow counts the loop's frames, so the target is n past the current count.
        long target = clock() + n;
        while (clock() < target)
            pause(end);
    }

    /** Presses and releases a key, a frame or two apart, as a player would. */
    void press(int key) throws Exception
    {
        call("keyPressed", key);
        // Held two frames, so the loop sees the key down in at least one whole frame.
        frames(2);
        call("keyReleased", key);
        frames(2);
    }

    void press(int... keys) throws Exception
    {
        for (int key : keys)
            press(key);
    }

    /** Lets frames pass until the screen is the one given. */
    void waitFor(int screen, int maxFrames) throws Exception
    {
        for (int i = 0; i < maxFrames && screen() != screen; i++)
            frames(1);
        if (screen() != screen)
            throw new AssertionError("screen " + screen() + " instead of " + screen);
    }

    static int length(Object array)
    {
        return Array.getLength(array);
    }
}
