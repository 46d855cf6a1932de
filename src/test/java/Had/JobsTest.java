/*
 * Runs the MIDlet inside a headless MicroEmulator and checks each user-facing flow end to end,
 * from menus and forms to live play on the game canvas. Each test starts a new emulator in
 * @Before. It then alternates between sending input through the static helpers select, command and
 * key, and polling with waitFor until the expected screen is shown or the canvas fields reach the
 * expected values. Polling is needed because screen changes and game steps happen on other
 * threads, and every wait fails the test after ten seconds instead of hanging.
 */
package Had;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Hosts the real MIDlet in MicroEmulator with no window and drives it as a user does: list
 * selections, the current screen's commands and key presses. One test per job of jobs.md.
 */
public class JobsTest
{
    /**
     * Record store name passed to saveScore when tests seed or inspect the score table directly.
     */
    static final String STORE = "mlhadtabulka";

    /**
     * Text expected as the first item of the results form when the table holds no scores.
     */
    static final String NO_DATA = "V tabu\u013eke nie s\u00fa zap\u00edsan\u00e9 \u017eiadne \u00fadaje.";

    MainCl midlet;

    @Before
    public void start()
    {
        midlet = startMidlet();
    }

    /** Starts Had.MainCl in a fresh headless emulator with an empty memory record store. */
    static MainCl startMidlet()
    {
        // Memory RMS keeps record stores out of the file system, and the system class loader lets
        // the tests cast the current MIDlet to MainCl and read its fields.
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Had.MainCl"});
        MainCl started = (MainCl) MIDletBridge.getCurrentMIDlet();
        // Waiting for the main menu ensures the MIDlet has shown its first screen before any test
        // sends input.
        screen("Had");
        return started;
    }

    static DisplayAccess access()
    {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static void waitFor(String what, BooleanSupplier condition)
    {
        // Ten-second deadline; fail throws, which is the only way out of the loop when the
        // condition never holds.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean())
        {
            if (System.currentTimeMillis() > end)
            {
                fail("timed out waiting for " + what);
            }
            try
            {
                // Polls every 5 ms; an interrupt only ends the current sleep early.
                Thread.sleep(5);
            }
            catch (InterruptedException e) { }
        }
    }

    /** Waits until the screen titled `title` is current (null for a canvas) and returns it. */
    static Displayable screen(final String title)
    {
        // getCurrent can still be null while a screen change is in flight, so it is checked before
        // its type or title.
        waitFor("screen " + title, () -> access().getCurrent() != null && (title == null
                ? access().getCurrent() instanceof Canvas : title.equals(access().getCurrent().getTitle())));
        return access().getCurrent();
    }

    /** Selects an entry of the current list, as the select key does. */
    static void select(int index)
    {
        List list = (List) access().getCurrent();
        // The entry is highlighted first because the list's handler reads the selection when
        // SELECT_COMMAND arrives.
        list.setSelectedIndex(index, true);
        access().commandAction(List.SELECT_COMMAND, list);
    }

    /** Fires the current screen's command labelled `label`, as its soft key does. */
    static void command(String label)
    {
        // Looks through the commands the emulator shows for the current screen and fires the first
        // one whose label matches, with the current screen as the source.
        for (Object ui : access().getCurrentUI().getCommandsUI())
        {
            if (((CommandUI) ui).getCommand().getLabel().equals(label))
            {
                access().commandAction(((CommandUI) ui).getCommand(), access().getCurrent());
                return;
            }
        }
        fail("no command " + label + " on " + access().getCurrent().getTitle());
    }

    static void key(int code)
    {
        access().keyPressed(code);
    }

    static String text(Displayable form)
    {
        // Assumes the screens under test put their text in a StringItem as the form's first item.
        return ((StringItem) ((Form) form).get(0)).getText();
    }

    SnakeCanvas newGame(int map)
    {
        // Entry 0 of the main menu leads to the Level list, whose index picks the map; a null
        // title then waits for the game canvas.
        select(0);
        screen("Level");
        select(map);
        return (SnakeCanvas) screen(null);
    }

    static void pause(final SnakeCanvas game)
    {
        // The tests treat status 2 as paused; waiting for it makes sure the game thread has taken
        // the key before the test edits canvas state.
        key(Canvas.KEY_NUM1);
        waitFor("pause", () -> game.status == 2);
    }

    /** Snake length in cells, from its bend points. */
    static int length(SnakeCanvas game)
    {
        // Sums the Manhattan distance between consecutive bend points from tail to head; points
        // are in pixels, so the total is divided by squareSide. Example: bends at cells (1,1),
        // (5,1), (5,4) give 4 + 3 = 7 cells.
        int cells = 0;
        for (int i = game.tail; i < game.head; i++)
        {
            cells += Math.abs(game.snake[i + 1].column - game.snake[i].column)
                    + Math.abs(game.snake[i + 1].row - game.snake[i].row);
        }
        return cells / game.squareSide;
    }

    @Test
    public void job1StartShowsMainMenuAndKoniecEndsMidlet()
    {
        // The main menu has five entries, checked at both ends.
        List menu = (List) access().getCurrent();
        assertEquals(5, menu.size());
        assertEquals("Nov\u00e1 hra", menu.getString(0));
        assertEquals("O programe...", menu.getString(4));
        command("Koniec");
        // Once the MIDlet is destroyed, the bridge no longer reports this instance as current.
        waitFor("MIDlet destroyed", () -> MIDletBridge.getCurrentMIDlet() != midlet);
    }

    @Test
    public void job2PlayEatsTurnsAndLosesLivesUntilGameOver()
    {
        final SnakeCanvas game = newGame(1);
        // Kept so that the end of this exact loop thread can be checked after game over.
        Thread loop = midlet.gameThread;
        assertEquals(3, game.delay);
        pause(game);
        // Posledné jedlo dve políčka pred hlavou
        final int sq = game.squareSide;
        Point head = game.snake[game.head];
        // Puts food two cells right of the head and disables the other two foods, so this is the
        // only food ahead; all edits happen while paused so the loop does not move mid-edit.
        game.target[0] = new Point(head.column + 2 * sq, head.row);
        game.targetExists[1] = false;
        game.targetExists[2] = false;
        final int before = length(game);
        // NUM5 resumes the paused game and the snake moves onto the food.
        key(Canvas.KEY_NUM5);
        waitFor("food eaten", () -> game.score == 8);
        assertTrue(game.scoreLook > 0);
        waitFor("new foods", () -> game.targetExists[0] && game.targetExists[1] && game.targetExists[2]);
        // Eating that food adds two cells to the snake's length.
        waitFor("growth by 2", () -> length(game) == before + 2);

        // Otočí sa dolu a narazí na modrú stenu v riadku 11
        key(Canvas.KEY_NUM8);
        // Losing a life puts the game back into status 2, so each later stage is resumed with
        // NUM5; the head is expected to stay in column 5.
        waitFor("wall", () -> game.lives == 2);
        assertEquals(2, game.status);
        assertTrue(game.livesLook > 0);
        assertEquals(5 * sq, game.snake[game.head].column);

        // Doprava až na okraj
        key(Canvas.KEY_NUM5);
        // Resumed to the right, the snake reaches the field edge and loses a second life.
        waitFor("edge", () -> game.lives == 1);
        assertEquals(2, game.status);

        // Šípka doľava obráti hada do vlastného tela
        key(Canvas.KEY_NUM5);
        // Resume is awaited first so the arrow key is handled during play, not while paused.
        waitFor("resume", () -> game.status == 0);
        key(-3);
        waitFor("game over", () -> game.status == 1);
        assertEquals(0, game.lives);
        // At game over the loop thread finishes; a NUM7 press then brings up the name form.
        waitFor("loop ends", () -> !loop.isAlive());
        key(Canvas.KEY_NUM7);
        screen("Meno:");
    }

    @Test
    public void job3ResumeByKeyAndCommandMovesOnAndKoniecWhilePausedEndsThread() throws Exception
    {
        final SnakeCanvas game = newGame(0);
        // Round 0 resumes with NUM5 and round 1 with the command, so both resume paths are
        // checked.
        for (int round = 0; round < 2; round++)
        {
            pause(game);
            // Pozastavená slučka beží dosť dlho na to, aby ju JIT preložil
            Thread.sleep(2500);
            // Head position while paused; any change afterwards shows the resumed loop is moving
            // again.
            final int column = game.snake[game.head].column;
            final int row = game.snake[game.head].row;
            if (round == 0)
            {
                key(Canvas.KEY_NUM5);
            }
            else
            {
                command("Pokra\u010dova\u0165");
            }
            waitFor("head moves", () -> game.snake[game.head].column != column
                    || game.snake[game.head].row != row);
            // Zatočí, aby nenarazil na okraj
            key(round == 0 ? Canvas.KEY_NUM8 : Canvas.KEY_NUM6);
        }
        // Ends with Koniec while paused, checking that a paused loop also stops and the name form
        // appears.
        pause(game);
        Thread.sleep(2500);
        command("Koniec");
        screen("Meno:");
        // join with a two-second timeout followed by isAlive verifies the thread really ended.
        midlet.gameThread.join(2000);
        assertFalse(midlet.gameThread.isAlive());
    }

    @Test
    public void job4KoniecStopsGameAndOpensNameForm() throws Exception
    {
        newGame(0);
        // Koniec ends a running game at once, before any food is eaten.
        command("Koniec");
        screen("Meno:");
        midlet.gameThread.join(2000);
        assertFalse(midlet.gameThread.isAlive());
        // A score is expected to be pending while the name form is shown.
        assertTrue(midlet.scorePending);
    }

    @Test
    public void job5NameAndOkSavesScoreOnce()
    {
        newGame(0);
        command("Koniec");
        Form names = (Form) screen("Meno:");
        ((TextField) names.get(0)).setString("Jano");
        // OK fires twice, first as the soft key and then straight through nameOkCommand; the
        // single row in the results shows the second press does not store the score again.
        command("OK");
        access().commandAction(midlet.nameOkCommand, names);
        // The results screen is titled with the new score's rank.
        Displayable results = screen("1. miesto");
        assertEquals("1. Jano >0\n", text(results));
    }

    @Test
    public void job6PreviewShowsMapAndKeyReturnsToLevelMenu()
    {
        select(0);
        ((List) screen("Level")).setSelectedIndex(1, true);
        command("Uk\u00e1\u017eka");
        SnakeCanvas preview = (SnakeCanvas) screen(null);
        // The preview uses the same canvas class in status 6, shows map 1's single wall and starts
        // no game thread.
        assertEquals(6, preview.status);
        assertEquals(1, preview.wallsCount);
        assertNull(midlet.gameThread);
        // A key press leaves the preview for the Level list, and the back command then returns to
        // the main menu.
        key(Canvas.KEY_NUM9);
        screen("Level");
        command("Sp\u00e4\u0165");
        screen("Had");
    }

    @Test
    public void job7DifficultySetsSpeedOfNewGame()
    {
        select(1);
        Form form = (Form) screen("Obtia\u017enos\u0165");
        ChoiceGroup speeds = (ChoiceGroup) form.get(0);
        // The difficulty form opens with the entry "8" selected.
        assertEquals("8", speeds.getString(speeds.getSelectedIndex()));
        // Choosing index 2 and confirming gives the next game a delay of 8, which is 3 below
        // maxDelay.
        speeds.setSelectedIndex(2, true);
        command("OK");
        screen("Had");
        SnakeCanvas game = newGame(0);
        assertEquals(8, game.delay);
        assertEquals(3, game.maxDelay - game.delay);
        command("Koniec");
    }

    @Test
    public void job8ResultsListTableOrNoDataMessage()
    {
        select(2);
        // With an empty store the results form shows NO_DATA.
        assertEquals(NO_DATA, text(screen("Najlep\u0161ie v\u00fdsledky")));
        command("OK");
        screen("Had");
        // Scores saved directly under the same store name are then listed highest first, whatever
        // the order they were saved in.
        midlet.saveScore(STORE, "Eva", 10, 20);
        midlet.saveScore(STORE, "Ivo", 30, 20);
        select(2);
        assertEquals("1. Ivo >30\n2. Eva >10\n", text(screen("Najlep\u0161ie v\u00fdsledky")));
    }

    @Test
    public void job9ClearAsksThenNieKeepsAndAnoDeletesTable()
    {
        midlet.saveScore(STORE, "Eva", 10, 20);
        select(2);
        screen("Najlep\u0161ie v\u00fdsledky");
        command("Vymaza\u0165");
        // The clear command first opens a confirmation screen with the same title.
        screen("Vymaza\u0165");
        // Declining returns to the results with the table unchanged.
        command("nie");
        assertEquals("1. Eva >10\n", text(screen("Najlep\u0161ie v\u00fdsledky")));
        command("Vymaza\u0165");
        screen("Vymaza\u0165");
        // Confirming deletes the store and returns to the main menu; listRecordStores returns null
        // when the MIDlet owns no record stores.
        command("\u00e1no");
        screen("Had");
        assertNull(RecordStore.listRecordStores());
        select(2);
        assertEquals(NO_DATA, text(screen("Najlep\u0161ie v\u00fdsledky")));
    }

    @Test
    public void job10HelpScreensReturnToMainMenu()
    {
        select(3);
        // Both help screens are checked by the start of their text and must lead back to the main
        // menu through OK.
        assertTrue(text(screen("Ovl\u00e1danie")).startsWith("Pohyb do\u013eava - 4"));
        command("OK");
        screen("Had");
        select(4);
        assertTrue(text(screen("O programe...")).startsWith("HAD"));
        command("OK");
        screen("Had");
    }
}
