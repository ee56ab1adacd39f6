/*
 * MIDlet entry point: the constructor publishes the instance in a static field and builds the
 * splash canvas, and quit ends the application and clears that field.
 */
import javax.microedition.midlet.MIDlet;

public class GMIDlet extends MIDlet
{
    static GMIDlet instance;


    public GMIDlet()
    {
        instance = this;
        new GameCanvas2();

    }

    public void startApp()
    {
    }

    public void pauseApp()
    {
    }

    public void destroyApp(boolean unconditional)
    {
    }

    public static void quit()
    {
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }






}
