/*
 * Drives the game through the Phone harness over one business day. firstDay brings a new game past
 * the intro and tutorial to the day screen (5). Each test then presses keys, runs frames, and
 * reads or sets game fields by name to check guests, staff, the clock, the HUD, menus, steering,
 * the camera and training. The static block wraps standard out and err once, so every printed byte
 * also lands in the shared log. exceptionsSince scans that log from a mark taken with log.size(),
 * so a test sees only what was printed during its own steps.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Vector;

import org.junit.Test;

/** The business day (jobs 10-14): guests and staff, clock and HUD, command menu and views, steering, camera, training. */
public class BusinessDayTest
{
    /**
     * Shared by every test and by any thread that prints. Each write and read locks on it. A mark
     * is a byte length taken from log.size() before a test acts, and the log only grows, so an
     * earlier mark stays a valid offset.
     */
    static final ByteArrayOutputStream log = new ByteArrayOutputStream();

    /**
     * Runs once when the class loads, before any test. Printing done later, including stack traces
     * on err, passes through the tee.
     */
    static
    {
        System.setOut(tee(System.out));
        System.setErr(tee(System.err));
    }

    /** Keeps what is printed (the game's exceptions among it) and passes it on. */
    static PrintStream tee(final PrintStream out)
    {
        // The true argument turns on autoflush. Each byte is copied into log under its lock and
        // then written to the wrapped stream, so console output stays visible.
        return new PrintStream(new OutputStream()
        {
            public void write(int b)
            {
                // The lock stops exceptionsSince from reading the log halfway through a write from
                // another thread.
                synchronized (log) { log.write(b); }
                out.write(b);
            }
        }, true);
    }

    /** The game's exceptions printed since the mark (a length of the log). */
    static String exceptionsSince(int mark)
    {
        String text;
        synchronized (log)
        {
            text = log.toString().substring(mark);
        }
        StringBuilder found = new StringBuilder();
        // Keeps lines naming a java.lang exception or error class (for example
        // java.lang.NullPointerException) and stack frames inside GameCanvas. An empty string
        // means none were printed, which is what tests assert with assertEquals("", ...).
        for (String line : text.split("\n"))
            if (line.matches(".*java\\.lang\\.\\w*(Exception|Error).*") || line.contains("at GameCanvas"))
                found.append(line).append('\n');
        return found.toString();
    }

    /**
     * A new game as a player starts it: the intro's 11 lines, right soft skips the tutorial, OK on the stock line.
     * The day is held back (Phone.holdDay) so that no guest and no dialog comes between the keys.
     * Frames are short (frameDelay 1): tests whose keys are held over frames (steering, scrolling) set 83 again.
     */
    static Phone firstDay() throws Exception
    {
        Phone phone = new Phone().mainMenu(false).frameDelay(1);
        phone.newGame();
        for (int i = 0; i < 11; i++)
            phone.press(Phone.FIRE);
        // The cast assumes tutorialRunning is a boolean field. The right soft key below is only
        // expected to skip the tutorial while it is running.
        assertTrue("the tutorial can be skipped", (Boolean) phone.get("tutorialRunning"));
        phone.press(Phone.SOFT_RIGHT);
        assertTrue(((String[]) phone.get("messageLines"))[0].contains("今天一共准备了"));
        // Tests that need guests set timeOfDay to this 30 to start the day at the first arrival.
        assertEquals("the first group's time", 30, phone.getInt("nextArrivalTime"));
        // Held before the stock dialog is dismissed, so that OK does not let the day run between
        // the helper's keys.
        phone.holdDay();
        dismiss(phone);
        // Screen 5 is the running day; the other tests compare against it as "back in the day".
        assertEquals(5, phone.screen());
        return phone;
    }

    /** OK through the dialogs that come up. */
    static void dismiss(Phone phone) throws Exception
    {
        // 10 and 36 are the dialog screens these tests OK through. There is no cap, so a dialog
        // that kept reopening would keep the loop going.
        while (phone.screen() == 10 || phone.screen() == 36)
            phone.press(Phone.FIRE);
    }

    /** Staff member i (0 如心 handyman, 1 恭子 accountant, 2 天魁 cook, 3 逍遥 waiter), read through reflection. */
    static Member member(Phone phone, int i) throws Exception
    {
        // Indices follow the order in entities, so i selects the staff member named in the comment
        // above. The raw Vector's elementAt returns Object, which Member wraps.
        return new Member(phone, ((Vector) phone.get("entities")).elementAt(i));
    }

    /**
     * Wraps a walker object from the game and reads its fields through phone.get on every call, so
     * each value reflects the current frame rather than a snapshot.
     */
    static class Member
    {
        final Phone phone;
        final Object walker;

        Member(Phone phone, Object walker) { this.phone = phone; this.walker = walker; }

        int x() throws Exception { return (Integer) phone.get(walker, "worldX"); }

        int y() throws Exception { return (Integer) phone.get(walker, "worldY"); }

        /**
         * Index 7 holds the job in the job and handyman code; index 11 is read as the wage in
         * EveningTest.
         */
        int[] skills() throws Exception { return (int[]) phone.get(walker, "attributes"); }
    }

    /**
     * As the assertions read it: 0 funds, 1 the day's costs, 2 takings, 3 profit, 4 total takings,
     * 6 guests served.
     */
    static int[] stats(Phone phone) throws Exception
    {
        return (int[]) phone.get("stats");
    }

    /** '*' and the staff commands (row 3 of the command menu). */
    static void staffCommands(Phone phone) throws Exception
    {
        // STAR opens the command menu (screen 11); UP and FIRE open the staff submenu (screen 12).
        // Its cursor starts at row 17, and callers count their later UP and DOWN presses from
        // there.
        phone.press(Phone.STAR, Phone.UP, Phone.FIRE);
        assertEquals(12, phone.screen());
        assertEquals(17, ((Number) phone.get("cursorRow")).intValue());
    }

    /** The width of the run of digits (pic 13, 5 pixels each) that the HUD draws from x 46 on row y. */
    static int digitsAt(Phone phone, int y) throws Exception
    {
        // Scans right from x 46 while the pixel is the digit colour and divides the run by 5
        // pixels a glyph. For example, a run ending at x 66 gives (66 - 46) / 5 = 4 digits.
        // Integer division drops a partial glyph.
        int x = 46;
        while (phone.pixel(x, y) == 0x1e1e1e)
            x++;
        return (x - 46) / 5;
    }

    /** A group that waits too long at its table leaves unserved and frees it, table 0 as well as the others. */
    @Test
    public void aGroupLeftWaitingLeavesAndFreesItsTable() throws Exception
    {
        Phone phone = firstDay();
        int[] taken = (int[]) phone.get("tableTaken");
        // Marking tables 1 to 4 taken forces the first group onto table 0, the case being checked.
        taken[1] = taken[2] = taken[3] = taken[4] = 1; // only table 0 is free
        phone.set("timeOfDay", 30);
        int[][][] groups = (int[][][]) phone.get("guestGroups");
        Vector[] queues = (Vector[]) phone.get("unitQueues");
        // Groups are indexed [group][member][slot]. Slot 8 is the slot the waiter test reads as
        // the table. The loop runs until it reads 0, or for at most 1000 frames, OKing any dialog
        // first so that no frame is spent on a dialog.
        for (int i = 0; i < 1000 && groups[0][0][8] != 0; i++)
        {
            dismiss(phone);
            phone.frames(1);
        }
        assertEquals("the first group is seated at table 0", 1, taken[0]);
        // Runs until the first queue is empty, that is, until the group has gone.
        for (int i = 0; i < 1000 && queues[0].size() > 0; i++)
        {
            // Whenever slot 1 is above 2 or negative, it is pulled back to 2, keeping the
            // countdown near its end so the group gives up within the frame budget.
            if (groups[0][0][1] > 2 || groups[0][0][1] < 0)
                groups[0][0][1] = 2; // its patience runs out
            dismiss(phone);
            phone.frames(1);
        }
        // Slot 5 is the group's state: the waiter test sees 2 once seated and 3 once the order is
        // taken; 8 is where a group that leaves unserved ends.
        assertEquals("the group left unserved", 8, groups[0][0][5]);
        assertEquals("table 0 is free again", 0, taken[0]);
    }

    /** A handyman on his round, at (x, y) between round points a and a + 1 facing phase. */
    static Object handyman(Phone phone, int x, int y, int a, int phase) throws Exception
    {
        // Builds a walker outside the entities Vector, so only the walk helper moves it. A
        // 13-entry attributes array with index 7 set to 2 matches the value member 0, the
        // handyman, holds in the job test.
        Object walker = phone.gameClass("PathWalker").getConstructor(int.class, int.class).newInstance(5, 5);
        int[] flags = new int[13];
        flags[7] = 2;
        phone.set(walker, "attributes", flags);
        phone.call(walker, "setStep", 5, 5);
        phone.call(walker, "setPosition", x, y);
        // The route runs between round points a and a + 1. The third and fourth bytes are 8 and
        // the facing phase.
        phone.call(walker, "setRoute", (byte) a, (byte) (a + 1), (byte) 8, (byte) phase);
        return walker;
    }

    /** Moves the walker until its trip is at the step given; false if it is not there within max frames. */
    static boolean walk(Phone phone, Object walker, int tripStep, int max) throws Exception
    {
        // Checks tripStep only after each updateByMode, so a walker already at the step still
        // moves once. The return value tells whether the step was reached within max updates.
        for (int i = 0; i < max; i++)
        {
            phone.call(walker, "updateByMode");
            if (((Number) phone.get(walker, "tripStep")).intValue() == tripStep)
                return true;
        }
        return false;
    }

    /** A second dirty table on his way back from the first: he cleans it and comes back to his round. */
    @Test
    public void theHandymanSentOnToASecondTableCleansItAndComesBack() throws Exception
    {
        Phone phone = firstDay();
        Object walker = handyman(phone, 186, 80, 16, 7);
        // Sends him to table 2. tripStep 3 is read as being at a table and 0 as being back on the
        // round.
        phone.call(walker, "chooseRoute", (byte) 2);
        assertTrue(walk(phone, walker, 3, 300));
        // Result ignored: at most two updates, just enough to leave the first table before he is
        // redirected.
        walk(phone, walker, -1, 2); // the table cleaned, a step home
        // Redirects him on his way home; the test then expects him to reach table 6 and still
        // return to the start of his round, (186, 80).
        phone.call(walker, "chooseRouteSide", (byte) 6);
        assertTrue("at table 6", walk(phone, walker, 3, 300));
        assertTrue("back on his round", walk(phone, walker, 0, 600));
        assertEquals(186, new Member(phone, walker).x());
        assertEquals(80, new Member(phone, walker).y());
        // The same case from the other side: table 6 first, then table 2 from a walker between
        // points 18 and 19.
        walker = handyman(phone, 336, 118, 18, 5);
        phone.call(walker, "chooseRoute", (byte) 6);
        assertTrue(walk(phone, walker, 3, 300));
        walk(phone, walker, -1, 2);
        assertEquals("a step home, still level with the table", 96, new Member(phone, walker).y());
        phone.call(walker, "chooseRouteSide", (byte) 2);
        assertTrue("at table 2", walk(phone, walker, 3, 300));
    }

    @Test
    public void aDayWithGuestsEndsInTheEveningWithTheTakingsInTheAccounts() throws Exception
    {
        // A longer frame delay than firstDay's, used for this full-day run.
        Phone phone = firstDay().frameDelay(10);
        phone.set("timeOfDay", 30); // the day runs from the first group's time
        int mark = log.size();
        int funds = stats(phone)[0];
        // Each entry's slot 0 is non-zero while the table is dirty. dirty keeps each table's state
        // from the previous pass, so a change from non-zero to 0 counts as one cleaning.
        int[][] tables = (int[][]) phone.get("dirtyTables");
        boolean[] dirty = new boolean[tables.length];
        int cleaned = 0;
        // Screen 13 is the evening menu reached when the day ends. Each of at most 2000 passes
        // runs 4 frames after OKing dialogs.
        for (int i = 0; i < 2000 && phone.screen() != 13; i++)
        {
            // Checking every 25 passes fails near the first exception, with its lines in the
            // message, instead of after the whole day.
            if (i % 25 == 0)
                assertEquals("", exceptionsSince(mark));
            dismiss(phone);
            phone.frames(4);
            for (int t = 0; t < tables.length; t++)
            {
                if (dirty[t] && tables[t][0] == 0)
                    cleaned++;
                dirty[t] = tables[t][0] != 0;
            }
        }
        assertEquals(13, phone.screen());
        assertEquals(1080, phone.getInt("timeOfDay"));
        assertEquals("every group came", ((int[][][]) phone.get("guestGroups")).length, phone.getInt("nextGroupIndex"));
        int[] stats = stats(phone);
        assertTrue("guests were served", stats[6] > 0);
        assertTrue("the handyman cleaned tables", cleaned > 0);
        assertTrue("the accountant took the bills", stats[2] > 0);
        // The accounting rules after one day: the total equals the day's takings, profit = takings
        // - costs, and funds grew by exactly the takings.
        assertEquals("the day's takings in the total", stats[2], stats[4]);
        assertEquals("the day's profit", stats[2] - stats[1], stats[3]);
        assertEquals("the takings in the funds", funds + stats[2], stats[0]);
        assertEquals("", exceptionsSince(mark));
        // Back at the normal frame delay, two more frames let the HUD redraw before its pixels are
        // read.
        phone.frameDelay(83).frames(2);
        // The HUD is checked by digit count only: for example, funds of 4576 have 4 digits, so a
        // 20-pixel run is expected on row 193.
        assertEquals("the HUD shows the funds", String.valueOf(stats[0]).length(), digitsAt(phone, 193));
        assertEquals("the HUD shows the guests", String.valueOf(stats[6]).length(), digitsAt(phone, 173));
    }

    @Test
    public void starOpensTheCommandMenuAndEachViewPagesAndLeavesWithStar() throws Exception
    {
        Phone phone = firstDay();
        int mark = log.size();
        phone.press(Phone.STAR);
        assertEquals(11, phone.screen());
        phone.press(Phone.DOWN, Phone.FIRE);
        assertEquals(12, phone.screen());
        int[] views = {37, 22, 21, 20, 19};
        // Each entry pairs with the same index in views. View 37 scrolls instead of paging, so its
        // 1 is unused, and the dish view has one page per row of dishData.
        int[] pages = {1, 1, 2, 4, ((int[][]) phone.get("dishData")).length};
        for (int v = 0; v < views.length; v++)
        {
            // v UP presses from the submenu's starting row select the v-th entry, in the order of
            // views.
            for (int up = 0; up < v; up++)
                phone.press(Phone.UP);
            phone.press(Phone.FIRE);
            assertEquals(views[v], phone.screen());
            if (views[v] == 37)
            {
                int[][] map = (int[][]) phone.get("buildingMapAnchors");
                phone.press(Phone.DOWN);
                // One DOWN moves the map's first anchor by -4, and UP restores it.
                assertEquals("the building map scrolls", -4, map[0][1]);
                phone.press(Phone.UP);
                assertEquals(0, map[0][1]);
            }
            else if (pages[v] > 1)
            {
                // Presses RIGHT pages[v] times, one more than the last page index. With 4 pages
                // that is 4 presses, and selectedIndex must stop at 3, so paging does not wrap
                // past the end.
                for (int page = 1; page <= pages[v]; page++)
                    phone.press(Phone.RIGHT);
                assertEquals("the last page", pages[v] - 1, ((Number) phone.get("selectedIndex")).intValue());
                phone.press(Phone.LEFT);
                assertEquals(pages[v] - 2, ((Number) phone.get("selectedIndex")).intValue());
            }
            // STAR leaves a view straight to the day screen. The next pass must reopen the command
            // menu and the submenu.
            phone.press(Phone.STAR);
            assertEquals("back in the day", 5, phone.screen());
            phone.press(Phone.STAR, Phone.DOWN, Phone.FIRE);
        }
        assertEquals("", exceptionsSince(mark));
    }

    @Test
    public void aSteeredMemberWalksWhereTheArrowsSayUntilReleased() throws Exception
    {
        // Steering holds keys over several frames, so the normal 83 delay is restored.
        Phone phone = firstDay().frameDelay(83);
        staffCommands(phone);
        // From row 17, UP and FIRE choose steering, which first asks for a member (screen 42).
        // DOWN then picks member 1, the accountant.
        phone.press(Phone.UP, Phone.FIRE);
        assertEquals("steering picks a member", 42, phone.screen());
        phone.press(Phone.DOWN, Phone.FIRE);
        assertEquals(5, phone.screen());
        Member accountant = member(phone, 1);
        int x = accountant.x(), y = accountant.y();
        phone.press(Phone.LEFT);
        assertTrue(accountant.x() < x);
        phone.press(Phone.UP);
        assertTrue(accountant.y() < y);
        x = accountant.x();
        y = accountant.y();
        phone.press(Phone.RIGHT);
        assertTrue(accountant.x() > x);
        phone.press(Phone.DOWN);
        assertTrue(accountant.y() > y);
        // 240 is the camera's largest value for this map (see the camera test), so the view
        // followed the accountant to the right edge.
        assertEquals("the camera went with it", 240, phone.getInt("scrollX"));

        staffCommands(phone);
        // Choosing steering again releases the member, who goes back to the counter at (392, 112).
        phone.press(Phone.UP, Phone.FIRE);
        assertEquals("released, back at the counter", 392, accountant.x());
        assertEquals(112, accountant.y());
        assertFalse((Boolean) phone.get("steeringActive"));
        phone.press(Phone.LEFT);
        assertTrue("arrows scroll the camera again", phone.getInt("scrollX") < 240);
        assertEquals(392, accountant.x());
        staffCommands(phone);
        // UP no longer leaves row 17, which the message reads as steering being used up for the
        // day.
        phone.press(Phone.UP);
        assertEquals("once a day", 17, ((Number) phone.get("cursorRow")).intValue());
    }

    @Test
    public void aSteeredWaiterGreetsTheGuestsAndTakesTheOrderAtTheirTable() throws Exception
    {
        Phone phone = firstDay().frameDelay(83);
        staffCommands(phone);
        // Steering, then three DOWN presses from member 0 pick member 3; the assertion below
        // confirms job value 1, the waiter.
        phone.press(Phone.UP, Phone.FIRE, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
        Member waiter = member(phone, 3);
        assertEquals(1, waiter.skills()[7]);
        phone.set("timeOfDay", 30); // the day runs from the first group's time
        phone.frames(2);
        assertEquals("the first group is at the door", 1, phone.getInt("nextGroupIndex"));
        // Parks him within 4 by 10 pixels of (264, 48) before the group comes in.
        walk(phone, waiter, 264, 48, 4, 10);
        int group = 0;
        int[][][] guests = (int[][][]) phone.get("guestGroups");
        for (int i = 0; i < 50 && guests[group][0][5] < 2; i++)
        {
            dismiss(phone);
            phone.frames(1);
        }
        assertEquals("seated at a table", 2, guests[group][0][5]);
        int table = guests[group][0][8];
        // Where the waiter stands for each of the five tables, indexed by the group's table in
        // slot 8.
        int[][] spot = {{156, 60}, {156, 90}, {220, 60}, {220, 90}, {296, 84}};
        walk(phone, waiter, spot[table][0], spot[table][1], 12, 12);
        // Allows 20 frames beside the table for the state to reach 3, the order taken.
        for (int i = 0; i < 20 && guests[group][0][5] < 3; i++)
            phone.frames(1);
        assertTrue("the order is taken at the table", guests[group][0][5] >= 3);
    }

    /** Steps the steered member with the arrows until it is within dx, dy of x, y (OK through dialogs). */
    static void walk(Phone phone, Member member, int x, int y, int dx, int dy) throws Exception
    {
        // Each pass takes one step, for at most 200 passes. x is corrected first, and y only once
        // x is within dx.
        for (int i = 0; i < 200 && (Math.abs(member.x() - x) > dx || Math.abs(member.y() - y) > dy); i++)
        {
            dismiss(phone);
            int key = Math.abs(member.x() - x) > dx ? (member.x() < x ? Phone.RIGHT : Phone.LEFT)
                : (member.y() < y ? Phone.DOWN : Phone.UP);
            // The sum of x and y serves as a move detector: the key is held for up to 10 frames
            // until it changes, then released and one more frame is run.
            int before = member.x() + member.y();
            phone.call("keyPressed", key);
            for (int f = 0; f < 10 && member.x() + member.y() == before; f++)
                phone.frames(1);
            phone.call("keyReleased", key);
            phone.frames(1);
        }
        assertTrue(Math.abs(member.x() - x) <= dx && Math.abs(member.y() - y) <= dy);
    }

    @Test
    public void theCameraFollowsTheChosenMemberOrIsFree() throws Exception
    {
        Phone phone = firstDay().frameDelay(83);
        int scroll = phone.getInt("scrollX");
        phone.press(Phone.RIGHT);
        // The scroll changed by a multiple of 8: one step a frame, with as many frames as the key
        // was held.
        assertTrue("RIGHT scrolls, 8 a frame", phone.getInt("scrollX") > scroll && (phone.getInt("scrollX") - scroll) % 8 == 0);
        staffCommands(phone);
        // FIRE on row 17 opens the follow choice (screen 17); DOWN and FIRE choose the accountant.
        phone.press(Phone.FIRE);
        assertEquals(17, phone.screen());
        phone.press(Phone.DOWN, Phone.FIRE);
        assertEquals(5, phone.screen());
        // A 26-tile map of 16 pixels is 416 wide; 416 - 176 = 240. The accountant at x 392 would
        // need more, so the camera stops at 240.
        assertEquals("on the accountant at the counter (392), within the map (26 tiles)", 26 * 16 - 176, phone.getInt("scrollX"));
        phone.press(Phone.LEFT);
        assertEquals("arrows don't move a following camera", 240, phone.getInt("scrollX"));

        staffCommands(phone);
        // UP from the first row reaches row 4, the free camera.
        phone.press(Phone.FIRE, Phone.UP);
        assertEquals("the last row: free", 4, ((Number) phone.get("menuRow")).intValue());
        phone.press(Phone.FIRE);
        assertFalse((Boolean) phone.get("cameraFollowing"));
        phone.press(Phone.LEFT);
        assertTrue("free again", phone.getInt("scrollX") < 240);
        // At most 30 presses; the loop stops once scrollX is 0, and the assertion checks it never
        // goes below.
        for (int i = 0; i < 30 && phone.getInt("scrollX") > 0; i++)
            phone.press(Phone.LEFT);
        assertEquals("not past the left edge", 0, phone.getInt("scrollX"));
    }

    /** Training: member 2 (天魁, the cook), skill row 2 (厨艺). */
    static void train(Phone phone) throws Exception
    {
        staffCommands(phone);
        // UP and FIRE from row 17 open training (screen 16). The presses below pick member 2, then
        // the skill row whose value sits at skills()[1].
        phone.press(Phone.UP, Phone.FIRE);
        assertEquals(16, phone.screen());
        phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE, Phone.DOWN, Phone.FIRE);
    }

    @Test
    public void trainingCosts300AndRaisesTheChosenSkill() throws Exception
    {
        Phone phone = firstDay();
        ((boolean[]) phone.get("doneFlags"))[1] = true;
        int funds = stats(phone)[0];
        Member cook = member(phone, 2);
        int cooking = cook.skills()[1];
        train(phone);
        // Exactly 300 is taken from the funds.
        assertEquals(funds - 300, stats(phone)[0]);
        assertEquals("the cook cooks better", cooking + 1, cook.skills()[1]);
        // The staff view's table, [member][skill], shows the new value, so training writes through
        // to what the view displays.
        assertEquals("the staff view shows it", cooking + 1, ((int[][]) phone.get("staffAttributes"))[2][1]);
        assertTrue(((String[]) phone.get("messageLines"))[0].startsWith("0天魁的厨艺提升了1点！"));
    }

    @Test
    public void trainingWantsMoreThan300AndStopsAt100() throws Exception
    {
        Phone phone = firstDay();
        ((boolean[]) phone.get("doneFlags"))[1] = true;
        Member cook = member(phone, 2);
        int cooking = cook.skills()[1];
        // Funds of exactly 300 are refused: training needs more than its price.
        stats(phone)[0] = 300;
        train(phone);
        assertEquals(36, phone.screen());
        assertEquals("1现在的资金比较紧张，请考虑一下！", ((String[]) phone.get("messageLines"))[0]);
        assertEquals(300, stats(phone)[0]);
        assertEquals(cooking, cook.skills()[1]);

        // OK closes the warning and returns to the skill list with the same row chosen, so the
        // next FIRE tries the same skill.
        phone.press(Phone.FIRE);
        assertEquals("back to the skills", 16, phone.screen());
        stats(phone)[0] = 1000;
        // At 100 the skill is full: the game says so, leaves the value at 100 and charges nothing.
        cook.skills()[1] = 100;
        phone.press(Phone.FIRE);
        assertTrue(((String[]) phone.get("messageLines"))[0].startsWith("0天魁的厨艺已达到最高！"));
        assertEquals(1000, stats(phone)[0]);
        assertEquals(100, cook.skills()[1]);
    }
}
