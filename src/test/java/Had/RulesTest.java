/*
 * Checks directly, without driving the UI, the rules the flows in JobsTest depend on: how
 * saveScore ranks, breaks ties and caps the stored table, and where the canvas's wall, edge and
 * snake hit tests start and stop. A new headless MIDlet is started for each test, so the score
 * store begins empty.
 */
package Had;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules the jobs rest on: the score table's order and size, and the canvas's hit tests.
 */
public class RulesTest
{
    MainCl midlet;

    @Before
    public void start()
    {
        midlet = JobsTest.startMidlet();
    }

    @Test
    public void saveScoreSortsRanksTieBelowOlderAndKeepsTwenty()
    {
        // saveScore returns the title of the screen to show next: the new score's rank, or the
        // results title when the score does not make the table.
        assertEquals("1. miesto", midlet.saveScore(JobsTest.STORE, "A", 50, 20));
        assertEquals("2. miesto", midlet.saveScore(JobsTest.STORE, "B", 30, 20));
        // Ties go below the older entry: C with 30 ranks under B with 30.
        assertEquals("3. miesto", midlet.saveScore(JobsTest.STORE, "C", 30, 20));
        assertEquals("1. miesto", midlet.saveScore(JobsTest.STORE, "D", 60, 20));
        assertEquals("1. D >60\n2. A >50\n3. B >30\n4. C >30\n", midlet.readScores(JobsTest.STORE));

        // Sixteen more scores fill the table to exactly 20 entries.
        for (int i = 5; i <= 20; i++)
        {
            midlet.saveScore(JobsTest.STORE, "E" + i, 10, 20);
        }
        // A tie with last place is turned away, so the table stays at 20 rows and still ends with
        // E20.
        assertEquals("Najlep\u0161ie v\u00fdsledky", midlet.saveScore(JobsTest.STORE, "Z", 10, 20));
        String table = midlet.readScores(JobsTest.STORE);
        assertEquals(20, table.split("\n").length);
        assertTrue(table.endsWith("20. E20 >10\n"));

        // A score placed second pushes out the last row, so E20 leaves and E19 becomes 20th.
        assertEquals("2. miesto", midlet.saveScore(JobsTest.STORE, "F", 55, 20));
        table = midlet.readScores(JobsTest.STORE);
        assertEquals(20, table.split("\n").length);
        assertTrue(table.startsWith("1. D >60\n2. F >55\n3. A >50\n"));
        assertTrue(table.endsWith("20. E19 >10\n"));
    }

    @Test
    public void hitTestsCountWallEndsEdgesAndHalfOpenSnakeSegments()
    {
        // Mapa 2: stena z bunky (2, 11) do (19, 11), pole 20 x 21 políčok
        SnakeCanvas canvas = new SnakeCanvas(null, midlet.display, 8, true, 1, midlet);
        // Coordinates are in pixels, so every argument is a cell number times squareSide.
        int sq = canvas.squareSide;

        // Wall ends are inclusive: columns 2 and 19 of row 11 hit, while columns 1 and 20, and row
        // 10, do not.
        assertTrue(canvas.hitsWall(2 * sq, 11 * sq));
        assertTrue(canvas.hitsWall(19 * sq, 11 * sq));
        assertFalse(canvas.hitsWall(sq, 11 * sq));
        assertFalse(canvas.hitsWall(20 * sq, 11 * sq));
        assertFalse(canvas.hitsWall(5 * sq, 10 * sq));

        // Row or column 0, column 21 and row 22 are outside, while (1,1) and (20,21) are inside,
        // so playable cells run over columns 1 to 20 and rows 1 to 21.
        assertTrue(canvas.isOutOfBounds(0, sq));
        assertTrue(canvas.isOutOfBounds(sq, 0));
        assertTrue(canvas.isOutOfBounds(21 * sq, sq));
        assertTrue(canvas.isOutOfBounds(sq, 22 * sq));
        assertFalse(canvas.isOutOfBounds(sq, sq));
        assertFalse(canvas.isOutOfBounds(20 * sq, 21 * sq));

        // Had z (1, 1) do (5, 1) a dolu do (5, 4)
        canvas.head = 2;
        // A new end point at index 2 gives the snake two segments; cells from the start through
        // the bend are hit, but the end point at snake[head] is not.
        canvas.snake[2] = new Point(5 * sq, 4 * sq);
        assertTrue(canvas.hitsSnake(sq, sq));
        assertTrue(canvas.hitsSnake(5 * sq, sq));
        assertTrue(canvas.hitsSnake(5 * sq, 3 * sq));
        assertFalse(canvas.hitsSnake(5 * sq, 4 * sq));
        assertFalse(canvas.hitsSnake(6 * sq, sq));
        assertFalse(canvas.hitsSnake(4 * sq, 2 * sq));
    }
}
