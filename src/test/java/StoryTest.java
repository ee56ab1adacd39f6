/*
 * Plays story paths from a new game. intro() pages the intro to the tutorial screen 40, and day()
 * skips the tutorial to the first day's stock message. Tests then set canvas fields by reflection,
 * such as currentEvent, eventStates, dayCount or a member's attributes, to reach an event, a quiz,
 * a win or a loss. They page dialogs with FIRE while checking the lines, cursors and rewards.
 * lines() builds the expected placeholder text, and flags() reads one member's attributes array.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

/** Story events, the tutorial, the win and the lose, each played from a new game. */
public class StoryTest
{
    /** A new game up to the tutorial (40), over the intro: stage 0, 11 lines of 1.txt paged with FIRE. */
    static Phone intro() throws Exception
    {
        Phone p = new Phone().frameDelay(20).mainMenu(false).newGame();
        p.waitFor(10, 50);
        assertArrayEquals(lines(0, 10), (String[]) p.get("messageLines"));
        for (int i = 0; i < 11; i++)
        {
            // Each FIRE advances messageIndex by one; the tutorial (40) follows the 11th.
            assertEquals(i, p.getInt("messageIndex"));
            p.press(Phone.FIRE);
        }
        assertEquals(40, p.screen());
        return p;
    }

    /** Intro, tutorial skipped: the first day waits on its stock message (10) at timeOfDay 0. */
    static Phone day() throws Exception
    {
        Phone p = intro();
        // Right soft skips the tutorial.
        p.press(Phone.SOFT_RIGHT);
        assertEquals(10, p.screen());
        return p;
    }

    /** The placeholder lines from..to of 1.txt: "<line mod 9>第<line>句". */
    static String[] lines(int from, int to)
    {
        String[] s = new String[to - from + 1];
        for (int i = from; i <= to; i++)
            s[i - from] = i % 9 + "\u7b2c" + i + "\u53e5";
        return s;
    }

    static int[] flags(Phone p, int member) throws Exception
    {
        // The attributes of the entity at that index in entities. These tests use index 4 as
        // loyalty and index 2 as skill.
        return (int[]) p.get(((Vector) p.get("entities")).elementAt(member), "attributes");
    }

    static String line(Phone p) throws Exception
    {
        // The line the dialog is currently showing.
        return ((String[]) p.get("messageLines"))[p.getInt("messageIndex")];
    }

    static void assertStaffUseBoardRows(Phone p) throws Exception
    {
        // assertSame requires the very array held in staffAttributes, not an equal copy, so a
        // change through either is seen by both.
        for (int i = 0; i < 4; i++)
            assertSame("staff " + i + " works by the row that the menus set", ((int[][]) p.get("staffAttributes"))[i], flags(p, i));
    }

    /** Frames pass, dialogs (10) are paged with FIRE, while the tutorial step is the one given. */
    static void tutorialWhile(Phone p, int step, boolean equal, int max) throws Exception
    {
        // Loops while (tutorialStep == step) equals equal. With equal false it waits until the
        // step becomes the one given; with true it waits until the step leaves it. It runs at most
        // max rounds, and FIRE pages any dialog in the way.
        for (int i = 0; i < max && (p.getInt("tutorialStep") == step) == equal; i++)
            if (p.screen() == 10)
                p.press(Phone.FIRE);
            else
                p.frames(1);
    }

    @Test
    public void tutorialLetsThePlayerServeOneGroupThenOpensTheDay() throws Exception
    {
        Phone p = intro();
        // Waits until the tutorial reaches step 23.
        tutorialWhile(p, 23, false, 300);
        assertEquals("逍遥 is steered", 3, p.getInt("steeredMember"));
        Object w = ((Vector) p.get("entities")).elementAt(3);
        int[][] route = (int[][]) p.get(w, "routePoints");
        // Plays step 23 by hand. Each round reads member 3's task and steers it one step toward
        // the point that task needs, until the step changes or 2000 rounds pass.
        for (int i = 0; i < 2000 && p.getInt("tutorialStep") == 23; i++)
        {
            int[] job = (int[]) p.get(w, "task"); // [0] group, [1] step, [2] its dish is ready
            int x, y;
            if (p.screen() == 10)
            {
                p.press(Phone.FIRE);
                continue;
            }
            if (job[1] == 4 || job[1] == 7) // to the group's table: to take the order, to serve
            {
                Object guest = ((Vector[]) p.get("unitQueues"))[job[0]].elementAt(0);
                // tableRoutePoint turns the group's table value ([8] of its first guest's row) and
                // the guest's worldY into a route point index.
                int t = ((Number) p.call("tableRoutePoint", ((int[][][]) p.get("guestGroups"))[job[0]][0][8],
                    p.get(guest, "worldY"))).intValue();
                // The target is offset by the table's side. Points 0 to 3 aim 8 above, 4 and 5 aim
                // 4 below, and 6 and up aim 8 to the right at y 90. For example, t = 2 aims at
                // route[2] with y less 8.
                x = route[t][0] + (t >= 6 ? 8 : 0);
                y = t <= 3 ? route[t][1] - 8 : t >= 6 ? 90 : route[t][1] + 4;
            }
            else if (job[1] == 0) // to the kitchen once the dish is ready, else to the door
            {
                // Route point 10 when job[2] is 1, else point 1.
                x = route[job[2] == 1 ? 10 : 1][0];
                y = route[job[2] == 1 ? 10 : 1][1];
            }
            else
            {
                p.frames(1);
                continue;
            }
            int dx = x - ((Number) p.get(w, "worldX")).intValue(), dy = y - ((Number) p.get(w, "worldY")).intValue();
            // Moves along x first until within 3 pixels, then along y; within 3 on both, no key is
            // pressed. For example, dx -10 gives LEFT, and dx 2 with dy 6 gives DOWN.
            int key = Math.abs(dx) > 3 ? (dx < 0 ? Phone.LEFT : Phone.RIGHT) : Math.abs(dy) > 3 ? (dy < 0 ? Phone.UP : Phone.DOWN) : 0;
            if (key == 0)
                p.frames(1);
            else
            {
                // Pressed and released a frame apart, half of press()'s spacing.
                p.call("keyPressed", key);
                p.frames(1);
                p.call("keyReleased", key);
                p.frames(1);
            }
        }
        assertTrue("the dish reached the table: " + line(p), line(p).contains("\u4efb\u52a1\u5b8c\u6210")); // 任务完成
        // Waits, paging dialogs, until the tutorial reaches step 18.
        tutorialWhile(p, 18, false, 1500);
        assertEquals(10, p.screen());
        assertArrayEquals(lines(388, 389), (String[]) p.get("messageLines"));
        // The row of enteredValues at selectedIndex holds the typed price 75 and quantity 2.
        int[] typed = ((int[][]) p.get("enteredValues"))[p.getInt("selectedIndex")];
        assertArrayEquals("7, 5 and 2 typed as price and quantity", new int[] {75, 2}, typed);
        p.press(Phone.FIRE, Phone.FIRE);
        p.frames(2);
        assertTrue(line(p), line(p).contains("\u82b1\u53bb")); // the day's stock: "...花去N！"
        p.press(Phone.FIRE);
        assertEquals(5, p.screen());
        assertStaffUseBoardRows(p);
    }

    @Test
    public void tutorialPausesOnLeftSoftAndSkipsOnRightSoft() throws Exception
    {
        Phone p = new Phone().frameDelay(20).mainMenu(false).newGame();
        p.waitFor(10, 50);
        // The held frame counter keeps that dialog away while FIRE pages the intro.
        p.set("frameCounter", -(1 << 20)); // the tutorial's first dialog (at its frame 12) held back: none takes the keys
        for (int i = 0; i < 11; i++)
            p.press(Phone.FIRE);
        assertEquals(40, p.screen());
        // Left soft pauses the tutorial (6) and left soft again resumes it (40). Right soft then
        // skips it, and FIRE dismisses the stock message into the day.
        p.press(Phone.SOFT_LEFT);
        assertEquals(6, p.screen());
        p.press(Phone.SOFT_LEFT);
        assertEquals(40, p.screen());
        p.press(Phone.SOFT_RIGHT, Phone.FIRE);
        assertEquals(5, p.screen());
        // After 30 frames, timeOfDay must have passed 0, so the day is running.
        p.frames(30);
        assertTrue(p.getInt("timeOfDay") > 0);
        assertStaffUseBoardRows(p);
    }

    @Test
    public void theDaysEventShowsItsLinesPageByPage() throws Exception
    {
        Phone p = day();
        // Dismissing the stock message with FIRE then brings event 1.
        p.set("dayCount", 1); // the second day
        p.press(Phone.FIRE);
        p.waitFor(10, 20);
        assertEquals(1, p.getInt("currentEvent"));
        assertArrayEquals(lines(15, 18), (String[]) p.get("messageLines"));
        for (int i = 0; i < 4; i++)
        {
            assertEquals(10, p.screen());
            assertEquals(i, p.getInt("messageIndex"));
            // POUND pages here as well. Four presses step messageIndex from 0 to 3 and close the
            // dialog.
            p.press(Phone.POUND);
        }
        assertEquals(5, p.screen());
        // eventStates[1][0] is left at 1.
        assertEquals("its second part waits for another day", 1, ((int[][]) p.get("eventStates"))[1][0]);
    }

    @Test
    public void anEventsChoiceMovesTheCursorAndRewardsThePickedMember() throws Exception
    {
        Phone p = day();
        p.set("currentEvent", 7);
        // Loyalty 99 lets the +2 show the clamp at 100.
        flags(p, 1)[4] = 99;
        int skill = flags(p, 1)[2];
        p.press(Phone.FIRE);
        p.waitFor(10, 20);
        assertArrayEquals(lines(138, 186), (String[]) p.get("messageLines"));
        p.press(Phone.FIRE, Phone.FIRE, Phone.FIRE, Phone.FIRE, Phone.FIRE, Phone.FIRE);
        assertEquals(6, p.getInt("messageIndex"));
        assertTrue((Boolean) p.get("choiceActive"));
        int[] keys = {Phone.UP, Phone.DOWN, Phone.DOWN, Phone.RIGHT, Phone.RIGHT, Phone.LEFT}, cursor = new int[6];
        for (int i = 0; i < keys.length; i++)
        {
            p.press(keys[i]);
            cursor[i] = p.getInt("choiceCursor");
        }
        // DOWN moves 0 to 1 and stops there, RIGHT moves 1 to 3 and stops, and LEFT moves 3 back
        // to 1. Rows step by 1 and columns by 2.
        assertArrayEquals("the cursor stays in its 2 x 2 grid", new int[] {0, 1, 1, 3, 3, 1}, cursor);
        p.press(Phone.FIRE);
        assertEquals("the pick of 1 goes on at line 15", 15, p.getInt("messageIndex"));
        assertFalse((Boolean) p.get("choiceActive"));
        assertEquals("loyalty +2, clamped at 100", 100, flags(p, 1)[4]);
        assertEquals(skill + 2, flags(p, 1)[2]);
        // Pages the rest, with at most 60 presses, until the day (5) returns.
        for (int i = 0; i < 60 && p.screen() == 10; i++)
            p.press(Phone.FIRE);
        assertEquals(5, p.screen());
    }

    /** Event 104 comes after the last part of stage 12, its quiz, and is paged as the plain lines it is. */
    @Test
    public void anEventAfterTheLastQuizShowsAllItsLines() throws Exception
    {
        Phone p = day();
        // Stage 12 at its last part, every special event marked shown, a recent guest count of 12
        // and day 25 together lead FIRE to event 104.
        p.set("currentEvent", 12);
        int[][] story = (int[][]) p.get("eventStates");
        story[12][0] = 0;
        story[12][1] = 1;
        int[][] shown = (int[][]) p.get("specialEventsShown");
        for (int i = 0; i < 4; i++)
            shown[i][0] = 1;
        ((int[]) p.get("recentGuestCounts"))[1] = 12;
        p.set("dayCount", 25);
        p.press(Phone.FIRE);
        p.waitFor(10, 20);
        String[] event = lines(735, 744);
        assertArrayEquals(event, (String[]) p.get("messageLines"));
        // Each line is shown in order; none is skipped or taken as a question.
        for (int i = 0; i < event.length; i++)
        {
            assertEquals(event[i], line(p));
            p.press(Phone.FIRE);
        }
    }

    /** From stage 4 on, the popular dish of stage 3 (day 4) gives way to another, ten days on and on. */
    @Test
    public void thePopularDishChangesOnceItsDayHasCome() throws Exception
    {
        Phone p = day();
        // Stage 4 with its first part not yet seen.
        p.set("currentEvent", 4);
        ((int[][]) p.get("eventStates"))[4][0] = 0;
        for (int[] shown : (int[][]) p.get("specialEventsShown"))
            shown[0] = 1;
        p.set("dishTrend", new int[] {0, 2}); // as stage 3 leaves it: its pick and day 0 + 10 - 8
        p.set("dayCount", 8);
        p.press(Phone.FIRE);
        p.waitFor(10, 20);
        assertTrue(line(p), line(p).contains("现在流行"));
        // dishTrend[1] moves on from 2 to 12, ten days later.
        assertEquals("the next change", 12, ((int[]) p.get("dishTrend"))[1]);
    }

    /** The quiz (stage 2, reached by its stage and its first part seen): answered DOWN, OK, DOWN, DOWN it is won 2 : 0. */
    @Test
    public void theQuizsScoresMoveTwoMembersLoyaltyByTwoOnceAnsweredButNotBelowZero() throws Exception
    {
        Phone p = day();
        p.set("currentEvent", 2);
        ((int[][]) p.get("eventStates"))[2][0] = 1; // its first part was seen on another day
        // Loyalties 50 and 1 let both the +2 and the clamp at 0 show.
        flags(p, 0)[4] = 50;
        flags(p, 1)[4] = 1;
        p.press(Phone.FIRE);
        p.waitFor(10, 20);
        assertArrayEquals(lines(36, 67), (String[]) p.get("messageLines"));
        // An answer of 0 means FIRE alone, keeping the cursor where the choice opens.
        for (int answer : new int[] {Phone.DOWN, 0, Phone.DOWN, Phone.DOWN})
        {
            // Pages with up to 20 FIREs until the next question's choice is active.
            for (int i = 0; i < 20 && !(Boolean) p.get("choiceActive"); i++)
                p.press(Phone.FIRE);
            if (answer != 0)
                p.press(answer);
            p.press(Phone.FIRE);
            assertArrayEquals("no change while answering", new int[] {50, 1}, new int[] {flags(p, 0)[4], flags(p, 1)[4]});
        }
        assertArrayEquals(new int[] {2, 0}, new int[] {p.getInt("choicePointsFirst"), p.getInt("choicePointsSecond")});
        p.press(Phone.FIRE);
        assertEquals("the quiz is won", 28, p.getInt("messageIndex"));
        assertEquals("player's 2: +2", 52, flags(p, 0)[4]);
        assertEquals("rival's 0: 1 - 2 clamped at 0", 0, flags(p, 1)[4]);
    }

    @Test
    public void threeMonthsWinTheGameThenCreditsAndTheMainMenu() throws Exception
    {
        Phone p = day();
        p.set("currentMonth", 3); // the month
        p.press(Phone.FIRE);
        p.frames(2);
        // Screen 36 is the ending dialog.
        assertEquals(36, p.screen());
        StringBuilder talk = new StringBuilder();
        String last = null;
        for (int i = 0; i < 400 && p.screen() != 28; i++)
            if (p.screen() != 36)
                p.frames(1);
            else
            {
                // Only a change of line adds a character, so a line shown over several frames
                // counts once.
                if (!line(p).equals(last))
                    talk.append((last = line(p)).charAt(0));
                p.press(Phone.FIRE);
            }
        assertEquals("the ending's speakers (portraits), line by line", "2534124531", talk.toString());
        assertEquals(28, p.screen());
        // After the credits (28), the main menu (4) must show within 200 frames, on 50 with the
        // entities cleared.
        p.waitFor(4, 200);
        assertEquals(50, p.getInt("menuItem"));
        assertEquals(0, ((Vector) p.get("entities")).size());
    }

    @Test
    public void theRivalsBankruptcyWinsButNotTwoMonthsOrZeroFunds() throws Exception
    {
        // With month 2, rival funds of 0 keep the day (5); at -1 the game is won.
        Phone p = day().holdDay(); // no guest and no dialog while the frames pass
        p.set("currentMonth", 2);
        ((int[]) p.get("rivalStats"))[0] = 0;
        p.press(Phone.FIRE);
        p.frames(20);
        assertEquals(5, p.screen());
        ((int[]) p.get("rivalStats"))[0] = -1;
        p.frames(2);
        assertEquals(36, p.screen());
        assertTrue((Boolean) p.get("gameWon"));
    }

    @Test
    public void fundsAtZeroLoseTheGameThenTheMainMenu() throws Exception
    {
        Phone p = day().holdDay(); // no guest and no dialog while the frames pass
        ((int[]) p.get("stats"))[0] = 1;
        p.press(Phone.FIRE);
        p.frames(20);
        assertEquals(5, p.screen());
        ((int[]) p.get("stats"))[0] = 0;
        p.frames(2);
        assertEquals(36, p.screen());
        assertTrue(line(p), line(p).startsWith("5\u606d\u5b50")); // 恭子: bankrupt
        // Up to 10 FIREs page the losing dialog.
        for (int i = 0; i < 10 && p.screen() == 36; i++)
            p.press(Phone.FIRE);
        // Waits on screen 26 until its frame counter reaches 15.
        while (p.screen() == 26 && p.getInt("frameCounter") < 15)
            p.frames(1);
        assertEquals("\"游戏失败\" shows from frame 15 on", 26, p.screen());
        p.waitFor(4, 20);
        p.press(Phone.FIRE);
        // FIRE on item 50 starts a new game, whose intro dialog holds 11 lines.
        p.waitFor(10, 200);
        assertEquals("a new game starts again", 11, ((String[]) p.get("messageLines")).length);
    }
}
