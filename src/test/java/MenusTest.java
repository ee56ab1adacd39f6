/*
 * Drives the live game through Phone to check the menus and the music. Each test starts a fresh
 * game, presses keys a frame or two apart, then reads canvas fields by reflection: mostly the
 * screen number, the highlighted menu item and which music player is started. day() brings a new
 * game to a held business day for the in-game menu and pause tests. volumeControls swaps in
 * controls that keep their level before the settings are used. assertExitsOnce captures the log
 * and System.err around an exit key to check that the program ends a single time and releases its
 * music.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.log.Logger;
import org.microemu.log.LoggerAppender;

/** Jobs 2, 3, 6-9 and 28-30: music prompt, main menu, help, settings, about, exit, in-game menu, pause, music. */
public class MenusTest
{
    /** The track whose player is started, or -1 (MicroEmulator's MIDI player has no device but keeps its state). */
    static int playing(Phone phone) throws Exception
    {
        // The index in players is the track number the tests compare against.
        Object[] players = (Object[]) phone.get("players");
        int started = -1;
        // Each started player is counted. The first sets started to its index and any further one
        // sets 99, so two tracks at once never match a single expected track; players 0 and 1 both
        // started give 99.
        for (int i = 0; i < players.length; i++)
            if (((Player) players[i]).getState() == Player.STARTED)
                started = started == -1 ? i : 99;
        // -1 when no player is started, as with the music off or paused.
        return started;
    }

    static int at(Phone phone) throws Exception
    {
        // menuItem holds the highlighted item's number. In these tests the main menu runs from 50
        // to 55, and the in-game menu uses 63 and 67.
        return phone.getInt("menuItem");
    }

    /**
     * New game, music on. Right soft skips the tutorial from the intro's 9th line on: at its 10th, before the
     * tutorial puts guests in the day. The day is held back (Phone.holdDay): no guest and no dialog comes.
     */
    static Phone day() throws Exception
    {
        // mainMenu(true) turns the music on, so the track checks below can see a started player.
        Phone phone = new Phone().frameDelay(1).mainMenu(true).newGame();
        // Screen 10 is the dialog screen that newGame may stop at; up to 300 frames may pass
        // before it must show.
        phone.waitFor(10, 300);
        assertEquals("the dialogs' track", 2, playing(phone));
        // Ten FIRE presses page into the intro's later lines, where right soft is taken as a skip.
        for (int i = 0; i < 10; i++)
            phone.press(Phone.FIRE);
        phone.press(Phone.SOFT_RIGHT);
        // holdDay is set before the last FIRE, so the day that opens brings neither a guest nor a
        // dialog.
        phone.holdDay().press(Phone.FIRE);
        // Screen 5 is the business day; waitFor throws if it is not reached within 5 frames.
        phone.waitFor(5, 5);
        return phone;
    }

    /** MicroEmulator's VolumeControl keeps no level (getLevel is always 0): one that does, on every player. */
    static VolumeControl[] volumeControls(Phone phone) throws Exception
    {
        // The array is the canvas's own, so replacing its elements in place makes the game set the
        // volume on these controls.
        VolumeControl[] controls = (VolumeControl[]) phone.get("volumeControls");
        for (int i = 0; i < controls.length; i++)
            controls[i] = new VolumeControl()
            {
                // Starts at 100, the level the settings screen is expected to show first.
                int level = 100;
                // Stores the level as given, with no clamping, so the volume test's 0 and 100
                // bounds must come from the game.
                public int setLevel(int l) { return level = l; }
                public int getLevel() { return level; }
                public void setMute(boolean m) { }
                public boolean isMuted() { return false; }
            };
        return controls;
    }

    /** Picks the exit with the key: the program ends once, with no exception, the music released. */
    static void assertExitsOnce(Phone phone, int key) throws Exception
    {
        StringBuilder log = new StringBuilder();
        // Each logged event adds its message, plus the marker THROWN when it carries a throwable;
        // the check below looks for that marker.
        LoggerAppender appender = e -> log.append(e.getMessage()).append(e.getThrowable() == null ? "; " : " THROWN; ");
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        Logger.addAppender(appender);
        // Anything printed to System.err during the exit is caught here. The finally block
        // restores the stream and removes the appender even if the wait fails.
        System.setErr(new PrintStream(printed, true));
        try
        {
            phone.call("keyPressed", key);
            // Polls up to 500 times at 20 ms each, about 10 seconds, for the MIDlet to stop being
            // current. The further 300 ms lets late log events or prints arrive.
            for (int i = 0; i < 500 && MIDletBridge.getCurrentMIDlet() == phone.midlet; i++)
                Thread.sleep(20);
            Thread.sleep(300);
        }
        finally
        {
            System.setErr(err);
            Logger.removeAppender(appender);
        }
        // flags[2] is the flag that Phone.stop also sets to make run() leave its loop.
        assertEquals(true, ((boolean[]) phone.get("flags"))[2]);
        String events = log.toString();
        // split with limit -1 keeps trailing empty pieces, so the piece count minus one is the
        // exact number of notifyDestroyed occurrences. For example, two occurrences give three
        // pieces.
        assertEquals("ended once: " + events, 1, events.split("notifyDestroyed", -1).length - 1);
        assertTrue(events, !events.contains("THROWN"));
        assertEquals("", printed.toString());
        // GMIDlet is loaded through the game's own class loader, since the test's loader would
        // give a different class. Its static instance must be cleared.
        Field instance = phone.gameClass("GMIDlet").getDeclaredField("instance");
        instance.setAccessible(true);
        assertEquals(null, instance.get(null));
        // A null players field is what counts as the music being released.
        assertEquals("music released", null, phone.get("players"));
    }

    @Test
    public void musicPromptLeftSoftPlaysTrackZeroThenTitleAndMenu() throws Exception
    {
        Phone phone = new Phone().frameDelay(1);
        // No track plays while the music prompt (screen 30) waits.
        assertEquals(-1, playing(phone));
        phone.press(Phone.SOFT_LEFT);
        // Left soft answers "music on": screen 2 comes with track 0 started.
        assertEquals(2, phone.screen());
        assertEquals(0, playing(phone));
        // Pound leaves screen 2 for the main menu (4), and track 0 keeps playing.
        phone.press(Phone.POUND);
        assertEquals(4, phone.screen());
        assertEquals(0, playing(phone));
    }

    @Test
    public void mainMenuMovesOverSixItemsWithWrapAndPicksWithLeftSoftOrOk() throws Exception
    {
        Phone phone = new Phone().frameDelay(1).mainMenu(false);
        assertEquals("music off", -1, playing(phone));
        // The menu opens on 50. UP from 50 wraps to 55, and DOWN from 55 wraps back to 50.
        assertEquals(50, at(phone));
        phone.press(Phone.UP);
        assertEquals(55, at(phone));
        phone.press(Phone.DOWN);
        assertEquals(50, at(phone));
        // Four DOWNs go from 50 to 54, which left soft picks.
        phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.SOFT_LEFT);
        assertEquals("54 about", 8, phone.screen());
        // Right soft leaves the about screen, and UP moves from 54 to 53. The digit key '5' (code
        // 48 + 5) then picks the item.
        phone.press(Phone.SOFT_RIGHT, Phone.UP, 48 + 5);
        assertEquals("53 settings, with '5'", 39, phone.screen());
    }

    @Test
    public void helpShowsTwoTxtAndRightSoftGoesBackToTheMenu() throws Exception
    {
        Phone phone = new Phone().frameDelay(1).mainMenu(true);
        // Two DOWNs from 50 reach 52, the help item.
        phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE);
        assertEquals(7, phone.screen());
        assertTrue(((String[]) phone.get("textLines"))[0].startsWith("#键:确定选择"));
        phone.press(Phone.DOWN);
        // With a one-page help (lastPage 0) the expected page is 0; with a longer help, DOWN must
        // reach page 1.
        assertEquals(Math.min(1, phone.getInt("lastPage")), phone.getInt("currentPage"));
        // Two UPs from page 1 stop at page 0, so paging does not wrap below zero.
        phone.press(Phone.UP, Phone.UP);
        assertEquals(0, phone.getInt("currentPage"));
        phone.press(Phone.SOFT_RIGHT);
        assertEquals(4, phone.screen());
        // Going back keeps 52 highlighted.
        assertEquals(52, at(phone));
    }

    @Test
    public void settingsTurnMusicOnAndOffAndSetTheVolumeOnEveryPlayer() throws Exception
    {
        Phone phone = new Phone().frameDelay(1).mainMenu(false);
        // The controls must be in place before the settings change the volume, so the levels land
        // in them.
        VolumeControl[] controls = volumeControls(phone);
        // Three DOWNs from 50 reach 53, settings (screen 39).
        phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
        assertEquals(39, phone.screen());
        assertEquals(100, phone.getInt("musicVolume"));
        // With the music started off, LEFT on the first row turns it on with track 0, and RIGHT
        // turns it off again.
        phone.press(Phone.LEFT);
        assertEquals("music on", 0, playing(phone));
        phone.press(Phone.RIGHT);
        assertEquals("music off", -1, playing(phone));
        // DOWN moves to the volume row, and LEFT lowers the volume.
        phone.press(Phone.DOWN, Phone.LEFT);
        int volume = phone.getInt("musicVolume");
        // Expects a lower, even volume without fixing the step's size.
        assertTrue(volume < 100 && volume % 2 == 0);
        // Every control carries the same level, so the setting reaches every player.
        for (VolumeControl control : controls)
            assertEquals(volume, control.getLevel());
        phone.press(Phone.SOFT_LEFT);
        assertEquals(4, phone.screen());
        // FIRE reopens the settings, since the menu is still on 53.
        phone.press(Phone.FIRE);
        assertEquals("reopened at the players' volume", volume, phone.getInt("musicVolume"));
    }

    @Test
    public void volumeStaysWithinZeroAndHundred() throws Exception
    {
        Phone phone = new Phone().frameDelay(1).mainMenu(false);
        VolumeControl[] controls = volumeControls(phone);
        // Three UPs from 50 wrap to 53 (settings), and DOWN goes to the volume row.
        phone.press(Phone.UP, Phone.UP, Phone.UP, Phone.FIRE, Phone.DOWN);
        // RIGHT is held for 5 frames at 100 and must not raise the volume past 100.
        phone.call("keyPressed", Phone.RIGHT);
        phone.frames(5);
        phone.call("keyReleased", Phone.RIGHT);
        assertEquals(100, phone.getInt("musicVolume"));
        // LEFT is held for 60 frames, which lowers the volume further than 100 allows, so it must
        // stop at 0 rather than go negative.
        phone.call("keyPressed", Phone.LEFT);
        phone.frames(60);
        phone.call("keyReleased", Phone.LEFT);
        phone.frames(2);
        assertEquals(0, phone.getInt("musicVolume"));
        // One of the replaced controls is checked to carry the clamped 0 as well.
        assertEquals(0, controls[2].getLevel());
    }

    @Test
    public void aboutTurnsCreditPagesAndRightSoftGoesBack() throws Exception
    {
        Phone phone = new Phone().frameDelay(1).mainMenu(false);
        // Two UPs from 50 wrap through 55 to 54, about.
        phone.press(Phone.UP, Phone.UP, Phone.FIRE);
        assertEquals(8, phone.screen());
        int last = phone.getInt("lastPage");
        assertTrue("credits take more than a page", last >= 1);
        // UP on page 0 stays at 0.
        phone.press(Phone.UP);
        assertEquals(0, phone.getInt("currentPage"));
        // This makes last + 1 DOWN presses, one more than needed, to show that paging stops at the
        // last page.
        for (int i = 0; i <= last; i++)
            phone.press(Phone.DOWN);
        assertEquals(last, phone.getInt("currentPage"));
        phone.press(Phone.UP);
        assertEquals(last - 1, phone.getInt("currentPage"));
        phone.press(Phone.SOFT_RIGHT);
        assertEquals(4, phone.screen());
    }

    @Test
    public void exitFromTheMainMenuEndsTheProgramOnce() throws Exception
    {
        Phone phone = new Phone().frameDelay(1).mainMenu(true);
        // UP wraps from 50 to 55, exit, which FIRE picks.
        phone.press(Phone.UP);
        assertEquals(55, at(phone));
        assertExitsOnce(phone, Phone.FIRE);
    }

    @Test
    public void inGameMenuContinuesOpensSettingsAndHelpAndGoesBackToTheMainMenu() throws Exception
    {
        Phone phone = day();
        // Track 1 plays during the day, while day() saw track 2 for the dialogs.
        assertEquals("the day's track", 1, playing(phone));
        phone.press(Phone.SOFT_RIGHT);
        assertEquals(9, phone.screen());
        // The in-game menu opens on 63. UP wraps to 67, and DOWN goes back to 63.
        assertEquals(63, at(phone));
        phone.press(Phone.UP);
        assertEquals(67, at(phone));
        phone.press(Phone.DOWN);
        assertEquals(63, at(phone));
        // FIRE on 63 continues: back to the day (5), with the day's track still on.
        phone.press(Phone.FIRE);
        assertEquals(5, phone.screen());
        assertEquals(1, playing(phone));
        // Right soft reopens the menu on 63. DOWN then FIRE opens settings (39), and left soft
        // returns to the in-game menu (9).
        phone.press(Phone.SOFT_RIGHT, Phone.DOWN, Phone.FIRE);
        assertEquals(39, phone.screen());
        phone.press(Phone.SOFT_LEFT);
        assertEquals(9, phone.screen());
        // The menu remembers the last item, so one DOWN reaches help.
        phone.press(Phone.DOWN, Phone.FIRE);
        assertEquals(7, phone.screen());
        phone.press(Phone.SOFT_RIGHT);
        assertEquals("help goes back to the in-game menu", 9, phone.screen());
        // One more DOWN reaches the item that leads to the main menu, which opens on 50 with the
        // entities cleared and track 0 playing.
        phone.press(Phone.DOWN, Phone.FIRE);
        assertEquals(4, phone.screen());
        assertEquals(50, at(phone));
        assertEquals("the day is cleared", 0, ((Vector) phone.get("entities")).size());
        assertEquals(0, playing(phone));
    }

    @Test
    public void exitFromTheInGameMenuEndsTheProgramOnce() throws Exception
    {
        Phone phone = day();
        // UP wraps from 63 to 67, exit, which left soft picks here.
        phone.press(Phone.SOFT_RIGHT, Phone.UP);
        assertEquals(67, at(phone));
        assertExitsOnce(phone, Phone.SOFT_LEFT);
    }

    @Test
    public void pauseAndInterruptionStopTheMusicAndComeBackToTheDay() throws Exception
    {
        Phone phone = day();
        // Left soft pauses (6) and stops every track; left soft again resumes the day with track
        // 1.
        phone.press(Phone.SOFT_LEFT);
        assertEquals(6, phone.screen());
        assertEquals(-1, playing(phone));
        phone.press(Phone.SOFT_LEFT);
        assertEquals(5, phone.screen());
        assertEquals(1, playing(phone));
        // hideNotify, as on an interruption, switches to screen 50 and stops the music. After
        // showNotify, only right soft leaves that screen, back to the day.
        phone.call("hideNotify");
        assertEquals(50, phone.screen());
        assertEquals(-1, playing(phone));
        phone.call("showNotify");
        phone.press(Phone.SOFT_LEFT);
        assertEquals("only right soft returns", 50, phone.screen());
        phone.press(Phone.SOFT_RIGHT);
        assertEquals(5, phone.screen());
        assertEquals(1, playing(phone));
    }

    @Test
    public void interruptionKeepsThePauseAndTheMainMenu() throws Exception
    {
        Phone phone = day();
        // When the game is paused first, an interruption returns to the pause rather than the day,
        // and the music stays off.
        phone.press(Phone.SOFT_LEFT);
        phone.call("hideNotify");
        phone.call("showNotify");
        phone.press(Phone.SOFT_RIGHT);
        assertEquals("back to the pause", 6, phone.screen());
        assertEquals(-1, playing(phone));
        // Left soft resumes and right soft opens the in-game menu on 63. Three DOWNs then reach
        // the item that leads to the main menu, as in the in-game menu test.
        phone.press(Phone.SOFT_LEFT, Phone.SOFT_RIGHT, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
        assertEquals(4, phone.screen());
        // On the main menu, hideNotify keeps screen 4 but stops the music, and showNotify restarts
        // track 0.
        phone.call("hideNotify");
        assertEquals("the main menu stays", 4, phone.screen());
        assertEquals(-1, playing(phone));
        phone.call("showNotify");
        assertEquals(0, playing(phone));
    }

    @Test
    public void aTrackLoopsAtEndOfMediaAndACountedOneStops() throws Exception
    {
        Phone phone = new Phone().frameDelay(1).mainMenu(true);
        // Player 0 is the main menu's track.
        Player player = ((Player[]) phone.get("players"))[0];
        // Closing the player first means a started track after the event must come from the game's
        // handling of endOfMedia.
        player.close();
        // Calls the canvas's player callback directly with the endOfMedia event.
        phone.call("playerUpdate", player, "endOfMedia", null);
        assertEquals("loops", 0, playing(phone));
        // loopCount 1 allows one more play. The next endOfMedia plays the track once more, and the
        // one after leaves the closed player closed.
        phone.set("loopCount", 1);
        player.close();
        phone.call("playerUpdate", player, "endOfMedia", null);
        assertEquals("played once more", 0, playing(phone));
        player.close();
        phone.call("playerUpdate", player, "endOfMedia", null);
        assertEquals(Player.CLOSED, player.getState());
    }
}
