/*
 * Plays the snake game on a canvas. run, on its own thread, repeats a 50 ms loop; every delay-th
 * step it advances the snake, checks for crashes and food, and it repaints on every step.
 * keyPressed and commandAction run on the UI thread and change direction, pause, resume or end the
 * game through the shared fields dir, status and stop. The snake is a chain of corner points kept
 * between tail and head in one array, in pixel offsets from the board origin x, y. Walls are kept
 * in cell units and scaled where used. The hit tests report through the shared fields result and
 * hitIndex, so a caller must read hitIndex right after the test that set it.
 */
package Had;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

final class SnakeCanvas extends Canvas implements CommandListener, Runnable
{
    /**
     * hitIndex and result are shared fields. The hit tests leave hitIndex at the matching index,
     * and run uses hitsTarget's value to clear the food that was eaten.
     */
    int index, hitIndex;                    // Indexy cyklov
    
    int width, height;                      // Rozmery okna
    /**
     * Corners of the snake, from tail to head, in pixels relative to x and y. Neighbouring points
     * share a row or a column. Entries outside tail to head are stale.
     */
    Point[] snake = new Point[1000];        // Zlomové body hada
    /**
     * size is the head index at which trimTail compacts the array, one below its length of 1000.
     */
    int size, tail, head;                   // Najvyšší index hlavy, index chvosta, index hlavy
    /**
     * Up to 50 walls, each a pair of end cells in cell units. The pair shares a row or a column,
     * and only the first wallsCount pairs are used.
     */
    Point walls[][] = new Point[50][2];     // Súradnice stien
    int wallsCount;                         // Počet stien
    /**
     * Direction codes: 1 left, 2 up, 3 right, 4 down. Keys set dir; last is the direction of the
     * previous move, and a difference between the two adds a corner.
     */
    int dir, last;                          // Smer a posledný smer
    /**
     * delay is maxDelay minus the level, so levels 1 to 10 give 10 down to 1 loop steps per move.
     * maxDelay - delay is also the points per food.
     */
    int delay, maxDelay;                    // Počet krokov na jeden pohyb
    int tick;                               // Počítadlo krokov
    /**
     * Gap in pixels. Cells and segments are drawn squareSide - spaceCount wide, which leaves a
     * 1-pixel line between neighbours.
     */
    int spaceCount;                         // Medzera medzi políčkami
    int squareSide;                         // Veľkosť políčka
    int boardW, boardH;                     // Rozmery hracieho poľa
    /**
     * Screen position of the grid origin. paint adds every snake and food coordinate to it.
     */
    int x, y;                               // Poloha hracieho poľa na obrazovke
    /**
     * Moves still owed with the tail held in place; each food adds 2.
     */
    int growth;                             // Rast hada
    int score;                              // Body
    /**
     * Food positions in pixels relative to x and y, three at a time. targetExists marks the ones
     * not yet eaten.
     */
    Point target[] = new Point[3];          // Súradnice jedla
    boolean targetExists[] = new boolean[3];    // Existuje jedlo
    int lives;                              // Životy
    /**
     * Shared return value of the hit tests. run also reuses it to test whether any food is left.
     */
    boolean result;
    
    /**
     * Counted down once per 50 ms loop step while the game runs. A value of 20 keeps the score or
     * lives bar visible for about one second.
     */
    int scoreLook, livesLook;               // Ako dlho zobrazovať body a životy

    Display display;
    Displayable parent;
    MainCl master;
    /**
     * Volatile because commandAction sets it on the UI thread to end the loop in run.
     */
    volatile boolean stop;
    
    /**
     * Working values of the retry loop in placeTargets.
     */
    int foodX, foodY;                       // Súradnice nového jedla
    boolean placed;                         // Nové jedlo je umiestnené
    
    Random random = new Random();
    
    // Hlavné povely
    Command exitC = new Command("Koniec", Command.SCREEN, 1);
    Command resumeC = new Command("Pokra\u010dova\u0165", Command.SCREEN, 1);
    
    /**
     * Game state read by run, paint and keyPressed: 0 running, 1 game over, 2 paused, 6 demo
     * preview. It is written from both the game thread and the UI thread.
     */
    volatile int status;
    
    /** Vytvorenie novej hry. */
    public SnakeCanvas(Displayable parent, Display display, int level, boolean demo,
            int map, MainCl masterMidlet)
    {
        this.display = display;
        this.parent = parent;
        master = masterMidlet;
        
        // The canvas size is read before setupLevel, which derives the cell size and the board
        // position from it.
        width = getWidth();
        height = getHeight();
        
        size = 999;
        
        maxDelay = 11;
        // Example: level 8 gives delay 3, so the snake moves every third 50 ms loop step, about
        // every 150 ms.
        delay = maxDelay - level;
        
        setupLevel(map);
        
        // Nastavenie stavu hry
        if (demo == false)
        {
            // A real game starts in the running state; the MIDlet starts its thread.
            status = 0;
            stop = false;
        }
        else
        {
            // Demo: stop is already true, so run would return at once. Status 6 makes paint draw
            // only the board and walls, and makes any key leave.
            status = 6;
            stop = true;
        }
        
        // Povely hry
        this.addCommand(exitC);
        this.setCommandListener(this);
    }
    
    /**
     * Sets the board size and walls for maps 0 to 3, converts them to pixels for the current
     * screen, resets lives, score and counters, then places the snake and the food. Sizes are
     * given in cells, and one is added to each side below because the grid of cell centres has one
     * more point than there are cells.
     */
    final void setupLevel(int map)
    {
        // Generovanie úrovní
        switch (map)
        {
            case 0:
                boardW = 20;
                
                boardH = 20;
                
                wallsCount = 0;
                break;
                
            case 1:
                boardW = 20;
                
                boardH = 21;
                
                walls[0] = new Point[] {new Point(2, 11), new Point(19, 11)};
                
                wallsCount = 1;
                
                break;
                
            case 2:
                boardW = 15;
                
                boardH = 15;
                
                walls[0] = new Point[] {new Point(2, 2), new Point(14, 2)};
                walls[1] = new Point[] {new Point(2, 4), new Point(14, 4)};
                
                walls[2] = new Point[] {new Point(2, 12), new Point(14, 12)};
                walls[3] = new Point[] {new Point(2, 14), new Point(14, 14)};
                
                wallsCount = 4;
                
                break;
                
            case 3:
                boardW = 15;
                
                boardH = 20;
                
                walls[0] = new Point[] {new Point(12, 7), new Point(12, 8)};
                walls[1] = new Point[] {new Point(4, 6), new Point(4, 7)};
                walls[2] = new Point[] {new Point(5, 8), new Point(5, 9)};
                
                walls[3] = new Point[] {new Point(18, 2), new Point(18, 3)};
                walls[4] = new Point[] {new Point(4, 16), new Point(4, 17)};
                walls[5] = new Point[] {new Point(17, 8), new Point(17, 9)};
                
                wallsCount = 6;
                
                break;
        }
        
        // Mriežka má o jeden bod viac než políčok
        boardW++;
        boardH++;
        
        // Výpočet veľkosti políčka
        int columnSide = width / (boardW - 1);
        int rowSide = height / (boardH - 1);
        
        // The smaller side is used so the board fits both ways. Example: map 0 on a 132 by 176
        // screen gives 132 / 20 = 6 and 176 / 20 = 8, so squareSide is 6.
        if (columnSide > rowSide)
        {
            squareSide = rowSide;
        }
        else
        {
            squareSide = columnSide;
        }
        spaceCount = 1;
        
        // Centres the grid. Continuing the example: x = 66 - 21 * 6 / 2 = 66 - 63 = 3.
        x = width / 2 - boardW * squareSide / 2;
        y = height / 2 - boardH * squareSide / 2;
        
        // From here on, boardW and boardH are pixel extents, 126 in the example. isOutOfBounds
        // accepts only offsets strictly between 0 and this value, which leaves 20 usable positions
        // per row: 6, 12, ..., 120.
        boardW *= squareSide;
        boardH *= squareSide;

        // Nastavenie počiatočných hodnôt
        lives = 3;
        score = 0;
        growth = 0;
        tick = 0;
        
        // At the start, the score bar shows for 15 loop steps and the lives bar for 20.
        scoreLook = 15;
        livesLook = 20;
        
        // Rozloženie hada a jedla
        initSnake();
        placeTargets();
    }

    /**
     * Places a straight snake of four cells on row 1, with the tail at column 1 and the head at
     * column 5, heading right. It also runs after each crash, and it leaves food and growth as
     * they are.
     */
    final void initSnake()
    {
        // Umiestni hada
        tail = 0;
        head = 1;
        
        snake[0] = new Point((squareSide * 1), (squareSide * 1));
        snake[1] = new Point((squareSide * 5), (squareSide * 1));
        
        // Smer pohybu
        dir = 3;
        last = 3;
    }
    
    /**
     * Puts all three foods on random grid points that are inside the board and not on another
     * food, the snake or a wall, retrying each one until it fits. All three are first marked
     * absent, so hitsTarget compares only against foods already placed in this call.
     */
    final void placeTargets()
    {
        // Vynuluj hodnoty
        for (index = 0; index <= 2; index++)
        {
            target[index] = new Point(0, 0);
            targetExists[index] = false;
        }
        
        // Umiestni potravu
        for (index = 0; index <= 2; index++)
        {
            // Generuj nové miesto
            do
            {
                // Pokiaľ je miesto vyhovujúce, ukonči slučku
                placed = true;
                // A random cell index from 0 to boardW / squareSide - 1 (0 to 20 on map 0), times
                // the cell size. Index 0 lies on the border and isOutOfBounds always rejects it.
                foodX = random.nextInt(boardW / squareSide) * squareSide;
                foodY = random.nextInt(boardH / squareSide) * squareSide;
                
                // Je miesto na už existujúcej potrave?
                if (hitsTarget(foodX, foodY) == true)
                {
                    placed = false;
                }
                
                // Je miesto na hadovi?
                if (hitsSnake(foodX, foodY) == true)
                {
                    placed = false;
                }
                
                // Je umiestnenie mimo hracieho poľa?
                if (isOutOfBounds(foodX, foodY) == true)
                {
                    placed = false;
                }
                
                // Je miesto na stene?
                if (hitsWall(foodX, foodY) == true)
                {
                    placed = false;
                }
                
            } while (placed == false);
            
            // Ulož jedlo
            target[index] = new Point(foodX, foodY);
            targetExists[index] = true;
        }
    }

    /**
     * Draws the black screen, the white board and the walls in every state. The snake, the food
     * and the short-lived score and lives bars are drawn only outside demo. A two-line bar with
     * the totals appears when the game is over or paused.
     */
    public final void paint(Graphics g)
    {
        // A local index, as the game thread loops over the shared field while this paints.
        int index;
        
        // Čierna obrazovka
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, width, height);
        
        // Biele hracie pole
        g.setColor(255, 255, 255);
        // The white area runs from half a cell before the first usable grid point to about half a
        // cell past the last, so the cells drawn around those points fit inside.
        g.fillRect(x + squareSide / 2, y + squareSide / 2, boardW - squareSide + spaceCount,
                boardH - squareSide + spaceCount);
        
        // Vykreslenie stien
        g.setColor(0, 0, 255);
        for (index = 0; index < wallsCount; index++)
        {
            // Walls are in cell units, so both ends are scaled by squareSide. Each of the four
            // tests picks an orientation and draws from the smaller end, making a bar squareSide -
            // spaceCount thick that also covers both end cells. Example: map 1's wall from column
            // 2 to 19, with squareSide 6, starts at x + 12 - 2 and is 114 - 12 + 5 = 107 pixels
            // wide.
            if (walls[index][0].column < walls[index][1].column)
            {
                g.fillRect(x + walls[index][0].column * squareSide - (squareSide -
                        spaceCount) / 2, y + walls[index][0].row * squareSide -
                        (squareSide - spaceCount) / 2, walls[index][1].column *
                        squareSide - walls[index][0].column * squareSide +
                        (squareSide - spaceCount), squareSide - spaceCount);
            }
            if (walls[index][0].column > walls[index][1].column)
            {
                g.fillRect(x + walls[index][1].column * squareSide - (squareSide -
                        spaceCount) / 2, y + walls[index][1].row * squareSide -
                        (squareSide - spaceCount) / 2, walls[index][0].column *
                        squareSide - walls[index][1].column * squareSide +
                        (squareSide - spaceCount), squareSide - spaceCount);
            }
            if (walls[index][0].row < walls[index][1].row)
            {
                g.fillRect(x + walls[index][0].column * squareSide - (squareSide -
                        spaceCount) / 2, y + walls[index][0].row * squareSide -
                        (squareSide - spaceCount) / 2, squareSide - spaceCount,
                        walls[index][1].row * squareSide - walls[index][0].row *
                        squareSide + (squareSide - spaceCount));
            }
            if (walls[index][0].row > walls[index][1].row)
            {
                g.fillRect(x + walls[index][1].column * squareSide - (squareSide -
                        spaceCount) / 2, y + walls[index][1].row * squareSide -
                        (squareSide - spaceCount) / 2, squareSide - spaceCount,
                        walls[index][0].row * squareSide - walls[index][1].row *
                        squareSide + (squareSide - spaceCount));
            }
        }
        
        // In demo (status 6), only the board and walls are shown, as a preview of the map.
        if (status != 6)
        {
            // Had
            g.setColor(0, 150, 0);
            // Each pair of neighbouring corners is one straight segment, already in pixels. It is
            // drawn like a wall, from its smaller end, so a corner cell is covered by both
            // segments that meet there.
            for (index = tail; index <= head - 1; index++)
            {
                if (snake[index].column < snake[index + 1].column)
                {
                    g.fillRect(x + snake[index].column - (squareSide - spaceCount)
                            / 2, y + snake[index].row - (squareSide - spaceCount) / 2,
                            snake[index + 1].column - snake[index].column +
                            (squareSide - spaceCount), squareSide - spaceCount);
                }
                if (snake[index].column > snake[index + 1].column)
                {
                    g.fillRect(x + snake[index + 1].column - (squareSide - spaceCount)
                            / 2, y + snake[index + 1].row - (squareSide - spaceCount)
                            / 2, snake[index].column - snake[index + 1].column +
                            (squareSide - spaceCount), squareSide - spaceCount);
                }
                if (snake[index].row < snake[index + 1].row)
                {
                    g.fillRect(x + snake[index].column - (squareSide - spaceCount)
                            / 2, y + snake[index].row - (squareSide - spaceCount) / 2,
                            squareSide - spaceCount, snake[index + 1].row -
                            snake[index].row + (squareSide - spaceCount));
                }
                if (snake[index].row > snake[index + 1].row)
                {
                    g.fillRect(x + snake[index + 1].column - (squareSide - spaceCount)
                            / 2, y + snake[index + 1].row - (squareSide - spaceCount)
                            / 2, squareSide - spaceCount, snake[index].row -
                            snake[index + 1].row + (squareSide - spaceCount));
                }
            }
            
            // Vykresli jedlo
            g.setColor(255, 0, 0);
            for (index = 0; index <= 2; index++)
            {
                if (targetExists[index] == true)
                {
                    // Each food is one cell centred on its grid point.
                    g.fillRect(x + target[index].column - (squareSide - spaceCount) / 2,
                            y + target[index].row - (squareSide - spaceCount) / 2,
                            squareSide - spaceCount, squareSide - spaceCount);
                }
            }
            
            // Body
            if (scoreLook > 0)
            {
                // Left half of a 14-pixel bar at the bottom; the lives bar below uses the right
                // half.
                g.setColor(255, 255, 0);
                g.fillRect(0, height - 14, width / 2, 14);
                g.setColor(0, 0, 0);
                g.drawString("Body: " + String.valueOf(score), 2, height - 13,
                            Graphics.LEFT | Graphics.TOP);
            }
            
            // Životy
            if (livesLook > 0)
            {
                g.setColor(255, 255, 0);
                g.fillRect(width / 2, height - 14, width / 2, 14);
                g.setColor(0, 0, 0);
                g.drawString("\u017divoty:" + String.valueOf(lives), width - 12,
                        height - 13, Graphics.RIGHT | Graphics.TOP);
            }
        }
            
        // Koniec hry
        if (status == 1)
        {
            // Game over: a taller bar with both totals, drawn on every repaint whatever the
            // countdowns are.
            g.setColor(255, 255, 0);
            g.fillRect(0, height - 28, width, 28);
            g.setColor(0, 0, 0);
            g.drawString("Body: " + String.valueOf(score), 2, height - 27,
                    Graphics.LEFT | Graphics.TOP);
            g.drawString("\u017divoty:" + String.valueOf(lives), width - 12,
                    height - 27, Graphics.RIGHT | Graphics.TOP);
            g.drawString("KONIEC HRY", width / 2, height - 12, Graphics.HCENTER | Graphics.TOP);
        }
            
        // Pozastavenie hry
        if (status == 2)
        {
            g.setColor(255, 255, 0);
            g.fillRect(0, height - 28, width, 28);
            g.setColor(0, 0, 0);
            g.drawString("Body: " + String.valueOf(score), 2, height - 27,
                    Graphics.LEFT | Graphics.TOP);
            g.drawString("\u017divoty:" + String.valueOf(lives), width - 12,
                    height - 27, Graphics.RIGHT | Graphics.TOP);
            g.drawString("5 - pokra\u010dova\u0165", width / 2, height - 12, Graphics.HCENTER | Graphics.TOP);
        }
    }

    /**
     * Handles the exit and resume commands; keyPressed also calls it directly. Exit sets stop to
     * end the loop in run, shows the parent screen (the name form for a game, the level menu for a
     * demo) and sets the MIDlet's scorePending, so the name form's OK saves the score.
     */
    public final void commandAction(Command c, Displayable d)
    {
        // Ukonči hru
        if (c == exitC)
        {
            // Zastav hru, vráť sa na predchádzajúcu obrazovku
            stop = true;
            display.setCurrent(parent);
            master.scorePending = true;
        }
        
        // Pokračuj v hre
        if (c == resumeC)
        {
            // Resuming restores the running state and leaves exit as the only command. run picks
            // the new state up on its next loop step.
            status = 0;
            clearGameCommands();
            
            // Pridaj povely hry
            this.addCommand(exitC);
            repaint();
        }
        
    }
    
    /**
     * Removing a command the canvas does not have has no effect, so this works in any state.
     */
    final void clearGameCommands()
    {
        // Vymaž povely z hry
        this.removeCommand(exitC);
        this.removeCommand(resumeC);
    }

    /**
     * Game loop for a real game. While running, it counts 50 ms steps. Every delay-th step it
     * moves the head one cell, moves or holds the tail, checks for a crash, then for food, then
     * whether all food is gone. The countdowns and the repaint happen on every step.
     */
    public final void run()
    {
        while (stop == false)
        {
            // Ak hra nie je pozastavená
            if (status == 0)
            {
                // Pohyb iba v každom delay-tom kroku
                tick++;
                // Compared with == after the increment, so tick cycles through 1 to delay. delay
                // is at least 1, since the level is at most 10.
                if (tick == delay)
                {
                    // Nuluj počítadlo
                    tick = 0;

                    // Pri zmene smeru pridaj nový zlomový bod
                    if (last != dir)
                    {
                        // A turn freezes the current head as a corner and continues with a copy of
                        // it as the new head, so the old segment keeps its end.
                        head++;

                        snake[head] = new Point(snake[head - 1].column, snake[head - 1].row);

                        // At index 999 the array is compacted, so the next turn still has room.
                        if (head == size)
                        {
                            trimTail();
                        }
                    }

                    // Zapamätaj smer pohybu
                    last = dir;

                    // Pohyb hlavy
                    switch (dir)
                    {
                        // Moves are always one whole cell, which keeps the head on the grid that
                        // food and walls use.
                        case 1:
                            snake[head].column -= squareSide;
                            break;

                        case 3:
                            snake[head].column += squareSide;
                            break;

                        case 2:
                            snake[head].row -= squareSide;
                            break;

                        case 4:
                            snake[head].row += squareSide;
                            break;
                    }
                    
                    // Rast hada po zjedení jedla
                    if (growth > 0)
                    {
                        // Pri raste chvost stojí, zníž počet rastu
                        growth--;
                    }
                    else
                    {
                        // Posuň chvost
                        if (snake[tail].column < snake[tail + 1].column)
                        {
                            // The tail steps one cell toward the next corner along their shared
                            // row or column. Only one of these four tests can hold.
                            snake[tail].column += squareSide;
                        }
                        if (snake[tail].column > snake[tail + 1].column)
                        {
                            snake[tail].column -= squareSide;
                        }
                        if (snake[tail].row < snake[tail + 1].row)
                        {
                            snake[tail].row += squareSide;
                        }
                        if (snake[tail].row > snake[tail + 1].row)
                        {
                            snake[tail].row -= squareSide;
                        }
                    }
                    
                    // Ak chvost dosiahol ďalší zlomový bod,
                    // prejdi na ďalší bod
                    if (snake[tail].column == snake[tail + 1].column && snake[tail].row
                            == snake[tail + 1].row)
                    {
                        // When the tail reaches the next corner, that corner becomes the tail, so
                        // no zero-length segment stays at the back.
                        tail++;
                    }

                    // Zrážka hlavy s hadom, okrajom alebo stenou
                    if (hitsSnake(snake[head].column, snake[head].row) == true ||
                            isOutOfBounds(snake[head].column, snake[head].row) == true ||
                            hitsWall(snake[head].column, snake[head].row) == true)
                    {
                        // Had stratil život
                        lives--;
                        // Shows the lives bar again for 20 steps; the snake is then reset and the
                        // game paused as if key 1 were pressed.
                        livesLook = 20;
                        
                        // Reset polohy hada
                        initSnake();
                        
                        // Pozastav hru
                        keyPressed(KEY_NUM1);
                    }
                    // Checked after the crash handling, which has already paused the game and
                    // added resume and exit. Ending the game drops resume, so only exit or any key
                    // leaves. With stop set, this loop ends after the current step.
                    if (lives <= 0)
                    {
                        // Ukonči hru
                        stop = true;
                        status = 1;
                        this.removeCommand(resumeC);
                    }

                    // Hlava je na jedle
                    if (hitsTarget(snake[head].column, snake[head].row) == true)
                    {
                        // Zjedol jedlo, had sa predĺži
                        targetExists[hitIndex] = false;
                        // Eating clears the food at hitIndex, which hitsTarget has just set, and
                        // owes two moves of growth. The points equal the level, e.g. 8 at the
                        // default speed.
                        growth += 2;
                        
                        score += maxDelay - delay;
                        scoreLook = 20;
                    }

                    // Zisti, či ešte zostalo nejaké jedlo
                    result = true;
                    // result is borrowed here to mean that no food is left; it stays true only
                    // when all three foods are eaten.
                    for (index = 0; index <= 2; index++)
                    {
                        if (targetExists[index] == true)
                        {
                            result = false;
                            break;
                        }
                    }
                    
                    // Vytvorenie nového jedla
                    if (result == true)
                    {
                        placeTargets();
                    }
                }
                
                // Odpočet zobrazenia bodov a životov
                if (scoreLook > 0)
                {
                    scoreLook--;
                }
                
                if (livesLook > 0)
                {
                    livesLook--;
                }

                // Prekresli hracie pole
                repaint();
                
                try
                {
                    // The loop's time base: about one step per 50 ms. Movement speed and the
                    // display countdowns both scale from it.
                    Thread.sleep(50L);
                }
                catch (InterruptedException e) { }
            }
        }
    }
    
    /**
     * Shifts the live corners, tail to head, down to index 0 by copying coordinates into the
     * existing Point objects, then rebases tail and head. Example: tail 990 and head 999 become 0
     * and 9.
     */
    final void trimTail()
    {
        // Presuň body hada na začiatok poľa
        for (index = tail; index <= head; index++)
        {
            snake[index - tail].column = snake[index].column;
            snake[index - tail].row = snake[index].row;
        }
        
        head -= tail;
        tail = 0;
    }
    
    /**
     * Tests whether a grid point lies on the body. Each segment counts its start corner but not
     * its end corner; an inner corner is still covered as the start of the next segment. So the
     * head, the end of the last segment, never hits itself, while a head that runs into any
     * earlier segment does. Example: a segment from 6 to 30 on one row covers the positions 6, 12,
     * 18 and 24.
     */
    final boolean hitsSnake(int x, int y)
    {
        result = false;
        for (hitIndex = tail; hitIndex <= head - 1; hitIndex++)
        {
            // Vodorovný úsek
            if (snake[hitIndex].column < snake[hitIndex + 1].column && y == snake[hitIndex].row &&
                    x >= snake[hitIndex].column && x < snake[hitIndex + 1].column)
            {
                result = true;
            }
            if (snake[hitIndex].column > snake[hitIndex + 1].column && y == snake[hitIndex].row &&
                    x <= snake[hitIndex].column && x > snake[hitIndex + 1].column)
            {
                result = true;
            }
            
            // Zvislý úsek
            if (snake[hitIndex].row < snake[hitIndex + 1].row && x == snake[hitIndex].column &&
                    y >= snake[hitIndex].row && y < snake[hitIndex + 1].row)
            {
                result = true;
            }
            if (snake[hitIndex].row > snake[hitIndex + 1].row && x == snake[hitIndex].column &&
                    y <= snake[hitIndex].row && y > snake[hitIndex + 1].row)
            {
                result = true;
            }
            
            // Preruš cyklus
            if (result == true)
            {
                break;
            }
        }
        
        return result;
    }
    
    /**
     * Works like hitsSnake, but the walls are in cell units scaled by squareSide, and both ends
     * count, so a wall's end cells also block.
     */
    final boolean hitsWall(int x, int y)
    {
        result = false;
        for (hitIndex = 0; hitIndex < wallsCount; hitIndex++)
        {
            // Vodorovná stena
            if (walls[hitIndex][0].column < walls[hitIndex][1].column && y == walls[hitIndex][0].row *
                    squareSide && x >= walls[hitIndex][0].column * squareSide &&
                    x <= walls[hitIndex][1].column * squareSide)
            {
                result = true;
            }
            if (walls[hitIndex][0].column > walls[hitIndex][1].column && y == walls[hitIndex][0].row *
                    squareSide && x <= walls[hitIndex][0].column * squareSide &&
                    x >= walls[hitIndex][1].column * squareSide)
            {
                result = true;
            }
            
            // Zvislá stena
            if (walls[hitIndex][0].row < walls[hitIndex][1].row && x == walls[hitIndex][0].column *
                    squareSide && y >= walls[hitIndex][0].row * squareSide &&
                    y <= walls[hitIndex][1].row * squareSide)
            {
                result = true;
            }
            if (walls[hitIndex][0].row > walls[hitIndex][1].row && x == walls[hitIndex][0].column *
                    squareSide && y <= walls[hitIndex][0].row * squareSide &&
                    y >= walls[hitIndex][1].row * squareSide)
            {
                result = true;
            }
            
            // Preruš cyklus
            if (result == true)
            {
                break;
            }
        }
        
        return result;
    }
    
    /**
     * On a match, hitIndex is left at the food's index.
     */
    final boolean hitsTarget(int x, int y)
    {
        result = false;
        
        // Eaten foods keep their old coordinates, so the targetExists test keeps them from
        // matching.
        for (hitIndex = 0; hitIndex <= 2; hitIndex++)
        {
            if (targetExists[hitIndex] == true && x == target[hitIndex].column && y == target[hitIndex].row)
            {
                result = true;
                break;
            }
        }
        
        return result;
    }
    
    /**
     * Offsets 0 and boardW are the border lines of the grid; only points strictly between them are
     * on the board.
     */
    final boolean isOutOfBounds(int x, int y)
    {
        result = false;
        if (x <= 0)
        {
            result = true;
        }
        if (x >= boardW)
        {
            result = true;
        }
        if (y <= 0)
        {
            result = true;
        }
        if (y >= boardH)
        {
            result = true;
        }
        
        return result;
    }

    /**
     * Maps keys to actions by status. While running, the digit keys 4, 2, 6 and 8 and the negative
     * key codes listed with them set the direction, and 1 pauses. At game over or in the demo, any
     * key acts as exit. While paused, only 5 resumes.
     */
    protected final void keyPressed(int key)
    {
        // Počas hry
        if (status == 0)
        {
            // Smer pohybu
            if (key == KEY_NUM4 || key == -3 || key == -61)
            {
                // The direction is only stored; run applies it at the next move, so of several
                // presses between two moves only the last one counts.
                dir = 1;
            }
            if (key == KEY_NUM2 || key == -1 || key == -59)
            {
                dir = 2;
            }
            if (key == KEY_NUM6 || key == -4 || key == -62)
            {
                dir = 3;
            }
            if (key == KEY_NUM8 || key == -2 || key == -60)
            {
                dir = 4;
            }

            // Pozastavenie hry
            if (key == KEY_NUM1)
            {
                // Pausing swaps the commands to resume plus exit. run pauses the game the same way
                // after a crash.
                status = 2;
                clearGameCommands();
                
                this.addCommand(resumeC);
                this.addCommand(exitC);
                repaint();
            }
        }
        else
        {
            if (status == 1)
            {
                commandAction(exitC, this);
            }
            else
            {
                if (status == 2)
                {
                    if (key == KEY_NUM5)
                    {
                        commandAction(resumeC, this);
                    }
                }
                else
                {
                    if (status == 6)
                    {
                        commandAction(exitC, this);
                    }
                }
            }
        }
    }
}
