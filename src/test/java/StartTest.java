/*
 * Checks the start of the game through Phone: the splash hands over to the music prompt, title and
 * main menu. A new game reaches its first day with its staff and funds.
 */
import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

public class StartTest
{
    @Test
    public void splashThenMusicPromptTitleAndMainMenu() throws Exception
    {
        Phone phone = new Phone();
        assertEquals(30, phone.screen());
        phone.press(Phone.SOFT_LEFT);
        phone.waitFor(2, 50);
        phone.press(Phone.FIRE);
        phone.waitFor(4, 50);
    }

    @Test
    public void newGameLoadsAndOpensTheFirstDayWithFourStaffAndStartingFunds() throws Exception
    {
        Phone phone = new Phone().mainMenu(false);
        phone.press(Phone.FIRE);
        // Screen 3 comes right after new game is picked, before newGame waits for the day (5) or
        // its first dialog (10).
        assertEquals(3, phone.screen());
        phone.newGame();
        int screen = phone.screen();
        assertEquals(true, screen == 5 || screen == 10);
        assertEquals(4, ((Vector) phone.get("entities")).size());
        int[] stats = (int[]) phone.get("stats");
        assertEquals("initGameData's 4000, the new-game 924, less the day's stock", 4000 + 924 - stats[1], stats[0]);
    }
}
