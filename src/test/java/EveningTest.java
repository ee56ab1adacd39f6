/*
 * Plays a fresh game from the morning to the evening menu (screen 13) and checks each evening
 * choice: the views, dish setup, adverts, wages, jobs, building, saving, loading, continuing and
 * the next day. morning deletes any saved record store, starts a new game, pages the intro, skips
 * the tutorial and stops at the stock dialog. evening then sets the clock near the end of the day
 * and lets the game's own frames reach the menu, returning the dialog text from dialogs. Tests
 * write game fields by name before their key presses and read them back afterwards, so each relies
 * on the array layouts the helpers use.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

/** Jobs 5, 17-25: the day's end, the evening menu and its decisions, save, load, continue and the next day. */
public class EveningTest
{
    /**
     * D0 is the key code of '0' (48), so D0 + n types digit n.
     */
    static final int UP = Phone.UP, DOWN = Phone.DOWN, LEFT = Phone.LEFT, RIGHT = Phone.RIGHT, OK = Phone.FIRE,
        STAR = Phone.STAR, D0 = 48;

    /** A new game with no save: the intro, the tutorial skipped, up to the morning's stock dialog (the day waits). */
    static Phone morning() throws Exception
    {
        // The save is deleted before the game starts, so a save left by an earlier test cannot
        // affect load or continue.
        Phone p = noSave(new Phone().frameDelay(1).mainMenu(false));
        p.newGame();
        p.waitFor(10, 100);
        // Pages the intro until screen 40, where the right soft key skips the tutorial. The test
        // then waits up to 20 frames for the stock dialog.
        dialogs(p, 40);
        p.press(Phone.SOFT_RIGHT);
        p.waitFor(10, 20);
        return p;
    }

    /** Deletes the record store (an earlier test's save), through the game's loader. */
    static Phone noSave(Phone p) throws Exception
    {
        try
        {
            // Invoked through the game's own class loader, so the store deleted is the one the
            // game reads.
            p.gameClass("javax.microedition.rms.RecordStore").getMethod("deleteRecordStore", String.class)
                .invoke(null, "wlwz");
        }
        catch (java.lang.reflect.InvocationTargetException none)
        {
        }
        return p;
    }

    /** The day run by the game's own code from timeOfDay 1070 to the evening menu; returns the dialogs on the way. */
    static String evening(Phone p) throws Exception
    {
        // Ten minutes before 1080, the time at which BusinessDayTest sees the day end.
        p.set("timeOfDay", 1070);
        return dialogs(p, 13);
    }

    static Phone evening() throws Exception
    {
        Phone p = morning();
        evening(p);
        return p;
    }

    /** Pages through the dialogs with OK until the screen given; returns their text. */
    static String dialogs(Phone p, int until) throws Exception
    {
        StringBuilder text = new StringBuilder();
        // At most 400 passes. On a dialog screen the current line is recorded and OK pressed;
        // otherwise one frame runs.
        for (int i = 0; i < 400 && p.screen() != until; i++)
            if (p.screen() == 10 || p.screen() == 36)
            {
                // Each line is followed by '|', so tests can match a whole line, as the wages test
                // does.
                text.append(((String[]) p.get("messageLines"))[p.getInt("messageIndex")]).append('|');
                p.press(OK);
            }
            else
                p.frames(1);
        // The text gathered so far is the failure message, showing which dialogs came up before
        // the wrong screen.
        assertEquals(text.toString(), until, p.screen());
        return text.toString();
    }

    static int[] stats(Phone p) throws Exception
    {
        return (int[]) p.get("stats");
    }

    static int[] staff(Phone p, int i) throws Exception
    {
        return (int[]) p.get(((Vector) p.get("entities")).elementAt(i), "attributes");
    }

    static int[] adDays(Phone p) throws Exception
    {
        int[][] ads = (int[][]) p.get("advertOptions");
        // Slot 3 of each advert is read as its days left; -1 means not running, as in {5, -1, -1}
        // after the first advert.
        return new int[] {ads[0][3], ads[1][3], ads[2][3]};
    }

    @Test
    public void theDayEndsWithLevelUpsANewDishTheAccountsAndTheEveningMenu() throws Exception
    {
        Phone p = morning();
        ((boolean[]) p.get("doneFlags"))[2] = true; // the rival has opened
        stats(p)[6] = 60; // guests served: +120 experience each
        stats(p)[2] = 500; // the day's takings
        staff(p, 2)[1] = 84; // 天魁 the cook, a point short of a new dish
        ((int[][]) p.get(((Vector) p.get("entities")).elementAt(3), "segments"))[0][1] = 5; // 逍遥 worked hard
        String text = evening(p);
        assertTrue(text, text.contains("逍遥的魅力提升了1点！") && text.contains("天魁的厨艺提升了1点！"));
        assertTrue(text, text.contains("增加了新菜！"));
        assertEquals(1, ((int[][]) p.get("dishCatalog"))[16][4]);
        // Takings of 500 against the morning's stock of 924 give 500 - 924 = -424.
        assertTrue(text, text.contains("今天的经营额增加了500，利润-424！"));
        assertTrue(text, text.contains("逍遥，今天真够勤奋啊！"));
        // 3000 + 37 * (55 - 35) = 3000 + 740 = 3740.
        assertEquals("the rival: 3000 + 37 guests * (55 - 35)", 3740, ((int[]) p.get("rivalStats"))[0]);
        assertEquals(0, p.getInt("menuRow"));
        int[][] sold = (int[][]) p.get("dishData"); // the morning's dishes: 0-6, 8-13 and 18
        // The first 7 entries are dishes 0-6 and the next 6 are dishes 8-13, so index 13 is dish
        // 18. Its sales are set to 7.
        sold[13][7] = 7;
        p.press(DOWN, OK, DOWN, OK);
        assertEquals(23, p.screen());
        // Dish 16 was added in between, yet catalog row 18 still gets dish 18's own sales.
        assertEquals("dish 18, after the new one, shows its own sales", 7, ((int[][]) p.get("dishCatalog"))[18][7]);
    }

    @Test
    public void theEveningMenuOpensTheViewsAndTheDecisionsAndComesBack() throws Exception
    {
        Phone p = evening();
        p.press(UP);
        // UP from row 0 wraps to row 4, the last.
        assertEquals("wraps to the next day", 4, p.getInt("menuRow"));
        // DOWN wraps back to row 0; OK opens the views (18) and OK again the dishes (19). Each
        // STAR steps back one level.
        p.press(DOWN, OK, OK);
        assertEquals("view, dishes", 19, p.screen());
        p.press(STAR);
        assertEquals(18, p.screen());
        p.press(STAR);
        assertEquals(13, p.screen());
        // Decisions are row 1. POUND opens them too.
        p.press(DOWN, Phone.POUND);
        assertEquals("decisions", 14, p.screen());
        p.press(STAR);
        assertEquals(13, p.screen());
        p.press(OK, DOWN, DOWN, DOWN, DOWN, OK);
        assertEquals("view, scale", 37, p.screen());
        p.press(OK);
        assertEquals(18, p.screen());
        p.press(STAR, DOWN, OK, DOWN, OK);
        assertEquals(23, p.screen());
        p.press(STAR);
        assertEquals("'*' in the dish setup goes back to the decisions", 14, p.screen());
    }

    @Test
    public void dishSetupTakesPriceAndQuantityPerDishAndOkAppliesThem() throws Exception
    {
        Phone p = evening();
        // Row 1 and OK open the decisions; DOWN and OK open dish setup (screen 23).
        p.press(DOWN, OK, DOWN, OK);
        assertEquals(23, p.screen());
        int[] codes = (int[]) p.get("unlockedDishes");
        int[][] dishes = (int[][]) p.get("dishCatalog");
        // Types 3 and 0 as the first dish's price, moves DOWN to type its quantity 3, then RIGHT
        // to the next dish in the same column and types 1. The catalog keeps price in slot 5 and
        // quantity in slot 6.
        p.press(D0 + 3, D0, DOWN, D0 + 3, RIGHT, D0 + 1, OK);
        assertEquals("no warning", 14, p.screen());
        assertArrayEquals(new int[] {30, 3, 1}, new int[] {dishes[codes[0]][5], dishes[codes[0]][6], dishes[codes[1]][6]});
    }

    @Test
    public void dishSetupWarnsOfShortFundsHighPricesAndTooManyAndStarDiscards() throws Exception
    {
        Phone p = evening();
        p.press(DOWN, OK, DOWN, OK);
        int[] dish = ((int[][]) p.get("dishCatalog"))[((int[]) p.get("unlockedDishes"))[0]];
        int stock = 0;
        // Stock cost summed over every dish as slot 4 * slot 0 * slot 6. Slot 4 is 1 for an
        // unlocked dish, as for the new dish 16 above, so locked dishes add 0.
        for (int[] each : (int[][]) p.get("dishCatalog"))
            stock += each[4] * each[0] * each[6];
        // Funds exactly equal to the stock cost are accepted.
        stats(p)[0] = stock;
        p.press(OK);
        assertEquals("funds for the unlocked dishes' stock are enough", 14, p.screen());
        p.press(DOWN, OK);
        stats(p)[0] = 100;
        p.press(OK);
        ((int[][]) p.get("enteredValues"))[0][1] = 55;
        p.frames(3);
        assertEquals("the warning shows this dish's quantity", 0x1e1e1e, p.pixel(125, 86));
        p.press(Phone.SOFT_LEFT, Phone.SOFT_LEFT, Phone.SOFT_RIGHT, Phone.SOFT_RIGHT);
        assertEquals("back from the pause and the in-game menu", 36, p.screen());
        assertTrue(dialogs(p, 23).contains("资金比较紧张"));
        // Price keys 1, 2, 9, 9: 12 is two digits, 9 starts over as 9, and the next 9 makes 99.
        // DOWN and 5 set quantity 5.
        p.press(D0 + 1, D0 + 2, D0 + 9, D0 + 9, DOWN, D0 + 5, OK);
        String text = dialogs(p, 14);
        assertTrue(text, text.contains("价格似乎太高") && text.contains("准备的数量太多"));
        assertEquals("a third digit starts over", 99, dish[5]);
        assertEquals(5, dish[6]);
        // Reopens setup and types 4 and 0, but STAR discards them, so the price stays 99.
        p.press(DOWN, OK, D0 + 4, D0, STAR);
        assertEquals(14, p.screen());
        assertEquals("'*' discards", 99, dish[5]);
    }

    @Test
    public void anAdvertCostsItsPriceAndRunsItsDaysAndChangingItAsksFirst() throws Exception
    {
        Phone p = morning();
        ((boolean[]) p.get("doneFlags"))[0] = true; // the story has opened advertising
        evening(p);
        int funds = stats(p)[0];
        // Row 1 and OK open the decisions; two DOWN presses and OK open the adverts (screen 24).
        // OK buys the first advert.
        p.press(DOWN, OK, DOWN, DOWN, OK);
        assertEquals(24, p.screen());
        p.press(OK);
        assertTrue(dialogs(p, 14).contains("为期5天"));
        assertEquals(funds - 200, stats(p)[0]);
        assertArrayEquals(new int[] {5, -1, -1}, adDays(p));
        // Choosing another advert while one runs asks first. OK, DOWN and OK answer no.
        p.press(DOWN, DOWN, OK, DOWN, OK);
        assertEquals("1您正在宣传中，是否还要改变？", ((String[]) p.get("messageLines"))[0]);
        p.press(OK, DOWN, OK);
        assertEquals("no: nothing changes", 14, p.screen());
        // Answering yes: the second advert costs 500 more (700 in all) and replaces the first,
        // which drops to -1.
        p.press(DOWN, DOWN, OK, DOWN, OK, OK, OK);
        assertTrue(dialogs(p, 14).contains("有效期为7天"));
        assertEquals(funds - 700, stats(p)[0]);
        assertArrayEquals(new int[] {-1, 7, -1}, adDays(p));
        stats(p)[0] = 100;
        // With 100 in funds the third advert is refused, and nothing is charged or changed.
        p.press(DOWN, DOWN, OK, DOWN, DOWN, OK, OK, OK);
        assertTrue(dialogs(p, 24).contains("资金比较紧张"));
        assertEquals(100, stats(p)[0]);
        assertArrayEquals("the running advert keeps its days", new int[] {-1, 7, -1}, adDays(p));
    }

    @Test
    public void wagesTakeThreeDigitsPerMemberAndUnderFiftyTheMemberComplains() throws Exception
    {
        Phone p = evening();
        p.press(DOWN, OK, DOWN, DOWN, OK);
        assertEquals(25, p.screen());
        // Member 0 gets 1, 2, 0, that is 120. Member 1 gets 9, 9, 9 and then 3, which starts over
        // as 3; 0 makes 30. Member 2 keeps 50.
        p.press(D0 + 1, D0 + 2, D0, RIGHT, D0 + 9, D0 + 9, D0 + 9, D0 + 3, D0, OK);
        String text = dialogs(p, 14);
        assertEquals(120, staff(p, 0)[11]);
        assertEquals("a fourth digit starts over", 30, staff(p, 1)[11]);
        assertEquals(50, staff(p, 2)[11]);
        // Only the wage under 50 brings a complaint; 120 and 50 bring none.
        assertEquals("恭子 complains, alone", "5子曾经曰过，钱乃身外之物，但没有钱是万万不能的！|", text);
    }

    @Test
    public void staffJobsChangeOnlyWhenAllFourDiffer() throws Exception
    {
        Phone p = evening();
        p.press(DOWN, OK, DOWN, DOWN, DOWN, OK);
        assertEquals(15, p.screen());
        // Member 0's job moved onto the cook's, and OK is refused while two members share a job.
        p.press(RIGHT, OK);
        assertEquals("two cooks: OK does nothing", 15, p.screen());
        assertEquals(2, staff(p, 0)[7]);
        // Ends with jobs 4, 2, 3 and 1, all different, so OK applies them and both changed members
        // are told.
        p.press(RIGHT, RIGHT, DOWN, LEFT, LEFT, DOWN, DOWN, LEFT, OK);
        String text = dialogs(p, 14);
        assertTrue(text, text.contains("如心从现在起，你就是账房了") && text.contains("恭子从现在起，你就是杂役了"));
        assertArrayEquals("jobs stay in 1-4", new int[] {4, 2, 3, 1},
            new int[] {staff(p, 0)[7], staff(p, 1)[7], staff(p, 2)[7], staff(p, 3)[7]});
    }

    /** From the decisions' first item: expansion, lobby (1) or room (2), OK; checks what is said and the funds. */
    static void build(Phone p, int row, String said, int funds) throws Exception
    {
        p.press(UP, OK);
        assertEquals(38, p.screen());
        if (row == 2)
            p.press(DOWN);
        p.press(OK);
        // A message starting with the success text ends back at the decisions (14); any other
        // keeps the expansion screen (38), which STAR leaves so the next call starts from the
        // decisions again.
        String text = dialogs(p, said.startsWith("恭喜") ? 14 : 38);
        assertTrue(text, text.contains(said));
        assertEquals(funds, stats(p)[0]);
        if (p.screen() == 38)
            p.press(STAR);
    }

    @Test
    public void theLobbyCostsAThousandOnceARoomTwoUpToSevenOneBuildAWeek() throws Exception
    {
        Phone p = morning();
        ((boolean[]) p.get("doneFlags"))[5] = true; // the funds have reached 6000
        evening(p);
        int[] built = (int[]) p.get("innExpansion");
        p.set("dayCount", 10);
        stats(p)[0] = 5000;
        p.press(DOWN, OK);
        // Day 10: the lobby takes 5000 down to 4000.
        build(p, 1, "恭喜掌柜", 4000);
        assertEquals("the lobby", 1, built[1]);
        // Day 16 is within a week of day 10, so another build is refused.
        p.set("dayCount", 16);
        p.press(UP, OK);
        assertTrue(dialogs(p, 14).contains("本周内不可再建"));
        p.press(STAR, DOWN, OK);
        p.set("dayCount", 17);
        // Day 17 is 7 days on: the finished lobby is refused at no cost, and a room takes 4000
        // down to 2000.
        build(p, 1, "大堂已经完成", 4000);
        build(p, 2, "恭喜掌柜", 2000);
        assertEquals("a room", 1, built[0]);
        p.set("dayCount", 24);
        // At 7 rooms a room is refused; at 6, funds of 1999 are 1 short of 2000.
        built[0] = 7;
        build(p, 2, "客房已经造满", 2000);
        built[0] = 6;
        stats(p)[0] = 1999;
        build(p, 2, "资金比较紧张", 1999);
        assertEquals(6, built[0]);
    }

    @Test
    public void aLoadGivesBackTheSavedDayFundsDishesAndStaffAndWithNoSaveChangesNothing() throws Exception
    {
        Phone p = evening();
        int funds = stats(p)[0];
        // Load with no save changes nothing.
        p.press(DOWN, DOWN, DOWN, OK);
        p.waitFor(13, 20);
        assertEquals("no save yet", funds, stats(p)[0]);
        assertEquals("如心's speed", 75, staff(p, 0)[0]);
        p.set("dayCount", 3);
        // Saves with dayCount 3. The values changed next must all come back when the load below
        // runs.
        p.press(DOWN, DOWN, OK);
        p.waitFor(13, 20);
        stats(p)[0] = 1;
        p.set("dayCount", 5);
        ((int[][]) p.get("dishCatalog"))[0][5] = 1;
        staff(p, 0)[11] = 1;
        p.press(DOWN, OK);
        p.waitFor(13, 20);
        assertEquals(funds, stats(p)[0]);
        assertEquals(3, p.getInt("dayCount"));
        // 47 and 50 are the saved dish 0 price and member 0 wage, restored over the 1s written
        // after saving.
        assertEquals(47, ((int[][]) p.get("dishCatalog"))[0][5]);
        assertEquals(50, staff(p, 0)[11]);
    }

    @Test
    public void continueBringsTheSavedGameBackAtTheEveningMenu() throws Exception
    {
        Phone p = evening();
        p.set("dayCount", 3);
        stats(p)[0] = 4321;
        staff(p, 1)[11] = 60;
        p.press(DOWN, DOWN, OK);
        p.waitFor(13, 20);
        // Saves, then leaves through the in-game menu to the main menu (4). DOWN and OK there
        // continue.
        p.press(Phone.SOFT_RIGHT, DOWN, DOWN, DOWN, OK);
        assertEquals("the main menu", 4, p.screen());
        p.press(DOWN, OK);
        p.waitFor(13, 60);
        assertEquals(4321, stats(p)[0]);
        assertEquals(3, p.getInt("dayCount"));
        assertEquals(60, staff(p, 1)[11]);
        assertEquals(4, ((Vector) p.get("entities")).size());
        p.set("unitQueues", null); // as after a fresh start: only a day makes the guests' queues
        p.press(Phone.SOFT_RIGHT, DOWN, DOWN, DOWN, OK);
        assertEquals(4, p.screen());
        assertEquals("the main menu clears the game", 0, ((Vector) p.get("entities")).size());
    }

    @Test
    public void continueWithNoSaveStartsANewGame() throws Exception
    {
        Phone p = noSave(new Phone().mainMenu(false));
        p.press(DOWN, OK);
        for (int i = 0; i < 60 && p.screen() == 3; i++)
            p.frames(1);
        assertEquals(4, ((Vector) p.get("entities")).size());
        // Checks funds against 4000 + 924 - stats[1]; with stats[1] at 924, the stock cost seen
        // below, this is 4000.
        assertEquals(4000 + 924 - stats(p)[1], stats(p)[0]);
        p.waitFor(10, 20);
        assertEquals("the intro's 11 lines", 11, ((String[]) p.get("messageLines")).length);
    }

    @Test
    public void theNextDayMovesTheClockBuysTheStockAndGuestsCome() throws Exception
    {
        Phone p = evening();
        int funds = stats(p)[0];
        staff(p, 2)[7] = 1; // 天魁 waits at table
        staff(p, 3)[7] = 3; // and 逍遥, who worked hard as the waiter, cooks
        ((int[][]) p.get(((Vector) p.get("entities")).elementAt(3), "segments"))[0][1] = 5;
        // UP wraps to row 4, the next day, which passes through screen 41 before the stock dialog.
        p.press(UP, OK);
        assertEquals(41, p.screen());
        p.waitFor(10, 80);
        assertEquals("the new day counts from nothing", 0, p.call("computeStaffPerformance"));
        // 28 dishes of stock cost 924.
        assertEquals("5今天一共准备了28份菜，花去924！", ((String[]) p.get("messageLines"))[0]);
        assertEquals(1, p.getInt("dayCount"));
        assertEquals(funds - 924, stats(p)[0]);
        dialogs(p, 5);
        int guests = 0;
        // At most 300 frames until any guest queue holds someone.
        for (int i = 0; i < 300 && guests == 0; i++)
        {
            p.frames(1);
            for (Vector group : (Vector[]) p.get("unitQueues"))
                guests += group.size();
        }
        assertTrue("guests arrive", guests > 0);
        int ones = 0;
        // rateByDiff(6) is called 30 times; the assertion needs both results of 1 and results
        // other than 1, so the rating for a given difference is not fixed.
        for (int i = 0; i < 30; i++)
            ones += (Integer) p.call("rateByDiff", 6) == 1 ? 1 : 0;
        assertTrue("a guest 6 points pleased rates 1 or 2", ones > 0 && ones < 30);
    }

    @Test
    public void theThirtiethDayPaysTheWagesAndStartsAMonth() throws Exception
    {
        Phone p = evening();
        // Day 29, so the next day is 30.
        p.set("dayCount", 29);
        int funds = stats(p)[0];
        p.press(UP, OK);
        p.waitFor(10, 80);
        assertEquals(30, p.getInt("dayCount"));
        // 4 wages of 50 make 200, plus 924 for the stock.
        assertEquals("four wages of 50 and the stock", funds - 200 - 924, stats(p)[0]);
        assertEquals(1, p.getInt("currentMonth"));
        assertEquals("the sixth-day step", 74, p.getInt("skillThreshold"));
    }
}
