/*
 * Runs a snake game as a MIDlet. startApp builds the menu, settings, help, about and name-entry
 * screens once, and one commandAction handles the commands from all of them. Choosing a level from
 * the level list starts a SnakeCanvas on its own thread with the chosen speed and map. The demo
 * command shows the same canvas without a thread. When a game is left, the canvas returns to the
 * name form and sets scorePending. The OK on that form then inserts the score into a ranked table,
 * stored as a single record in a record store, and shows the updated table.
 */
package Had;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class MainCl extends MIDlet implements CommandListener
{
    /**
     * Name of the record store that holds the high-score table. saveScore, readScores and the
     * clear command all use it, so a new name leaves any table saved under the old one unread.
     */
    private static final String RESULTS_STORE = "mlhadtabulka";
    /**
     * Loop counter field; only startApp uses it, to fill the speed choices.
     */
    int index;
    
    /** Hra skončila a výsledok čaká na zápis do tabuľky. */
    boolean scorePending;
    
    /**
     * The order matters: commandAction maps the selected index 0 to 4 onto new game, difficulty,
     * results, controls and about, in this order.
     */
    private static final String[] mainMenuItems = 
    {
        "Nov\u00e1 hra", "Obtia\u017enos\u0165", "Najlep\u0161ie v\u00fdsledky", "Ovl\u00e1danie", "O programe..."
    };
    
    Display display;
    
    // Hlavné menu
    private final List mainMenu = new List("Had", List.IMPLICIT, mainMenuItems, null);
    private Command exitCommand = new Command("Koniec", Command.EXIT, 1);
    
    // Menu úrovne
    private static final String[] levelNames =
    {
        "1", "2", "3", "4"
    };
    
    /**
     * The selected position, 0 to 3, is passed to SnakeCanvas as the map number that setupLevel
     * switches on.
     */
    private final List levelMenu = new List("Level", List.IMPLICIT, levelNames, null);
    /**
     * Opens the selected map as a preview, without starting the game thread.
     */
    private Command demoCommand = new Command("Uk\u00e1\u017eka", Command.EXIT, 2);
    private Command backCommand = new Command("Sp\u00e4\u0165", Command.EXIT, 1);
    
    // Obtiažnosť
    Form difficultyForm = new Form("Obtia\u017enos\u0165");
    Command difficultyOkCommand = new Command("OK", Command.BACK, 1);
    
    /**
     * startApp fills this with the speeds 1 to 10. The selected index plus one becomes the
     * SnakeCanvas level.
     */
    ChoiceGroup speedChoice = new ChoiceGroup("", Choice.EXCLUSIVE);
    
    // Ovládanie
    Form controlsForm = new Form("Ovl\u00e1danie");
    Command controlsOkCommand = new Command("OK", Command.BACK, 1);
    
    // Výsledky
    Form resultsForm = new Form("");
    Command resultsOkCommand = new Command("OK", Command.BACK, 1);
    Command clearCommand = new Command("Vymaza\u0165", Command.SCREEN, 2);
    
    // Meno
    Form nameForm = new Form("Meno:");
    Command nameOkCommand = new Command("OK", Command.SCREEN, 1);
    /**
     * Player name for the results table, at most 15 characters. Its text is read only when the
     * name form's OK is pressed.
     */
    TextField nameField = new TextField("", "", 15, TextField.ANY);
    
    // Potvrdzovacie dialógové okno
    Alert confirmAlert;
    /**
     * Commands of the clear-results confirmation: yes deletes the store, no goes back to the
     * results form.
     */
    Command yesCommand = new Command("\u00e1no", Command.SCREEN, 1);
    Command noCommand = new Command("nie", Command.SCREEN, 2);
    
    // O programe...
    Form aboutForm = new Form("O programe...");
    Command aboutOkCommand = new Command("OK", Command.BACK, 1);
    
    // Hra
    SnakeCanvas gameCanvas;
    /**
     * Runs the canvas's game loop. Only a real game starts it; the demo canvas never gets a
     * thread.
     */
    Thread gameThread;

    public MainCl() { }
    
    /**
     * Attaches the commands and this listener to each fixed screen, fills the forms, then shows
     * the main menu. The results form is not set up here, because showResults builds a new one on
     * every call.
     */
    public final void startApp()
    {
        display = Display.getDisplay(this);
        mainMenu.setCommandListener(this);
        mainMenu.addCommand(exitCommand);
        
        levelMenu.setCommandListener(this);
        levelMenu.addCommand(demoCommand);
        levelMenu.addCommand(backCommand);
        
        // Nastavenie obtiažnosti
        for (index = 1; index <= 10; index++)
        {
            speedChoice.append(String.valueOf(index), null);
        }
        // Preselects the eighth entry, speed 8. SnakeCanvas then gets level 8, which means a delay
        // of 11 - 8 = 3 loop steps per move and 8 points per food.
        speedChoice.setSelectedIndex(7, true);
        difficultyForm.append(speedChoice);
        difficultyForm.addCommand(difficultyOkCommand);
        difficultyForm.setCommandListener(this);
        
        // Ovládanie
        controlsForm.append("Pohyb do\u013eava - 4\nPohyb doprava - 6\nPohyb hore - 2\nPohyb dole - 8\nPozastavenie hry - 1");
        controlsForm.addCommand(controlsOkCommand);
        controlsForm.setCommandListener(this);
        
        // Meno
        nameForm.append(nameField);
        nameForm.addCommand(nameOkCommand);
        nameForm.setCommandListener(this);
        
        // O programe...
        aboutForm.append("HAD\npre Siemens CX65\n\nJozef Mrkva 2004-2005\n" +
                "had.example\ne-mail/MSN: autor@had.example\nICQ: 000000000\nAutor" +
                " programu nie je zodpovedn\u00fd za pr\u00edpadn\u00e9 \u0161kody vzniknut\u00e9 pou\u017e\u00edvan\u00edm" +
                " programu.");
        aboutForm.addCommand(aboutOkCommand);
        aboutForm.setCommandListener(this);
        
        // Hlavné menu
        display.setCurrent(mainMenu);
    }

    public final void destroyApp(boolean unconditional)
    {
    }
    
    public final void pauseApp()
    {
    }

    /**
     * Inserts score into the table stored under storeName, keeps at most places entries, and
     * returns the title for the results screen. The title is a rank such as "2. miesto", or the
     * default heading when the score did not make the table. The old table is read into arrays one
     * slot longer than its count, and a linear scan places the new entry. The store is then
     * deleted and written again as one record.
     */
    final String saveScore(String storeName, String name, int score, int places)
    {
        // Cleared first, so a later OK on the name form does nothing until the canvas sets the
        // flag again.
        scorePending = false;
        RecordStore rs = null;
        
        // Polia mien hráčov a ich bodov
        ByteArrayInputStream bais;
        DataInputStream dis;
        ByteArrayOutputStream baos;
        DataOutputStream dos;
        // These defaults give a one-slot table when nothing can be read, so the insertion below
        // still has room for the new entry.
        int count = 0;
        String[] names = new String[1];
        int[] scores = new int[1];
        int position;
        String positionText = "Najlep\u0161ie v\u00fdsledky";
        
        // Pomocné pole bajtov záznamu
        byte[] b;
        
        // Ak existuje tabuľka výsledkov...
        try
        {
            // Opening with create set to true makes an empty store when none exists. getRecord(1)
            // on that store throws InvalidRecordIDException, a RecordStoreException. It is caught
            // below, and count stays 0.
            rs = RecordStore.openRecordStore(storeName, true);
            if (RecordStore.listRecordStores().length > 0)
            {
                // ...načítaj z nej údaje
                b = rs.getRecord(1);
                bais = new ByteArrayInputStream(b);
                dis = new DataInputStream(bais);
                try
                {
                    // Record layout: an int count, then count pairs of a UTF name and an int
                    // score, in rank order. readScores parses the same layout.
                    count = dis.readInt();
                    // One spare slot, so the insertion can shift every entry down by one.
                    names = new String[count + 1];
                    scores = new int[count + 1];
                    for (int index = 0; index < count; index++)
                    {
                        names[index] = dis.readUTF();
                        scores[index] = dis.readInt();
                    }
                }
                catch (IOException e) { }
            }
        }
        catch (RecordStoreException e) { }
        try
        {
            if (rs != null)
            {
                // Closed here, because the store is deleted and reopened before the table is
                // written.
                rs.closeRecordStore();
            }
        }
        catch (RecordStoreException e) { }
        
        // Porovnaj výsledok s údajmi v tabuľke
        position = 0;
        // Sentinel in the spare slot. Any score of 0 or more beats -1, so the scan stops at the
        // spare slot at the latest.
        scores[count] = -1;
        // Example: stored scores 50 and 30, new score 40. Position 0 fails, since 40 > 50 is
        // false. Position 1 succeeds: 30 moves to slot 2, 40 takes slot 1, the title becomes "2.
        // miesto" and count becomes 3. An equal score does not beat an existing one, so a tie goes
        // below the older entry.
        while (position < count + 1)
        {
            if (score > scores[position])
            {
                // Posuň nižšie výsledky, vlož nový výsledok na
                // jeho miesto, zapamätaj pozíciu
                for (int index = count - 1; index >= position; index--)
                {
                    names[index + 1] = names[index];
                    scores[index + 1] = scores[index];
                }
                names[position] = name;
                scores[position] = score;
                // A score that lands past the last kept place gets no rank title. For example,
                // with 20 stored entries and places 20, a new lowest score goes to position 20,
                // keeps the default heading, and is dropped by the cap below.
                if (position + 1 <= places)
                {
                    positionText = "" + (position + 1) + ". miesto";
                }
                count++;
                break;
            }
            position++;
        }
        
        // Obmedz počet záznamov
        if (count > places)
        {
            count = places;
        }
        
        // Vymaž existujúcu tabuľku
        try
        {
            // The table is replaced rather than updated. The recreated store's only record is the
            // new table, with id 1, which is the id both readers fetch.
            RecordStore.deleteRecordStore(storeName);
        }
        catch (RecordStoreException e) { }
        
        // Vytvor novú tabuľku
        try
        {
            rs = RecordStore.openRecordStore(storeName, true);
            baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);
            
            // Zapíš do nej výsledky 
            try
            {
                // Počet záznamov
                dos.writeInt(count);
                // Položky
                for (int index = 0; index < count; index++)
                {
                    dos.writeUTF(names[index]);
                    dos.writeInt(scores[index]);
                }
            }
            catch (IOException e) { }
            b = baos.toByteArray();
            // Stores the whole table as the single record of the new store.
            rs.addRecord(b, 0, b.length);
        }
        catch (RecordStoreException e) { }
        try
        {
            if (rs != null)
            {
                rs.closeRecordStore();
            }
        }
        catch (RecordStoreException e) { }
        
        return positionText;
    }
    
    /**
     * Removes the whole results store. A missing store raises RecordStoreNotFoundException, a
     * RecordStoreException, which is ignored, so clearing an empty table has no effect.
     */
    final void deleteStore(String storeName)
    {
        try
        {
            RecordStore.deleteRecordStore(storeName);
        }
        catch (RecordStoreException e) { }
    }
    
    /**
     * Builds the text of the results screen from the record saveScore writes, one line per entry
     * in the form "1. name >score". Returns a fixed message when the store does not exist. Returns
     * an empty string when the store exists but its record cannot be read.
     */
    final String readScores(String storeName)
    {
        String results = "";
        if (storeExists(storeName))
        {
            RecordStore rs = null;
            ByteArrayInputStream bais;
            DataInputStream dis;
            byte[] b;
            int count = 0;
            
            try
            {
                // Opened without create, because storeExists has just found the store.
                rs = RecordStore.openRecordStore(storeName, false);
                if (RecordStore.listRecordStores().length > 0)
                {
                    b = rs.getRecord(1);
                    bais = new ByteArrayInputStream(b);
                    dis = new DataInputStream(bais);
                    try
                    {
                        count = dis.readInt();
                        for (int index = 0; index < count; index++)
                        {
                            results =
                                    results + (index + 1) + ". " + dis.readUTF() + " >" + dis.readInt() + "\n";
                        }
                    }
                    catch (IOException e) { }
                }
            }
            catch (RecordStoreException e) { }
        
            try
            {
                if (rs != null)
                {
                    rs.closeRecordStore();
                }
            }
            catch (RecordStoreException e) { }
        }
        else
        {
            results = "V tabu\u013eke nie s\u00fa zap\u00edsan\u00e9 \u017eiadne \u00fadaje.";
        }
        
        return results;
    }
    
    /**
     * Looks the name up in the list of stores. listRecordStores returns null when the MIDlet suite
     * has no stores; the loop condition handles that, and the result stays false.
     */
    final boolean storeExists(String name)
    {
        String stores[] = RecordStore.listRecordStores();
        boolean result = false;
        
        for (int index = 0; stores != null && index < stores.length; index++)
        {
            if (name.equals(stores[index]))
            {
                result = true;
                break;
            }
        }
        
        return result;
    }
    
    /**
     * Builds a new form on each call, so the table text is current. resultsForm always points to
     * the newest form, and the no command of the clear dialog returns to it.
     */
    final void showResults(String storeName, String title)
    {
        resultsForm = new Form(title);
        resultsForm.addCommand(resultsOkCommand);
        resultsForm.addCommand(clearCommand);
        resultsForm.setCommandListener(this);
        resultsForm.append(readScores(storeName));
        display.setCurrent(resultsForm);
    }

    /**
     * Handles commands from every screen and from the clear dialog. The branches are separate ifs,
     * not an else chain. Each one tests either the source screen or a command attached to a single
     * screen.
     */
    public final void commandAction(Command cmd, Displayable disp)
    {
        // Hlavné menu
        if (disp == mainMenu)
        {
            if (cmd == exitCommand)
            {
                notifyDestroyed();
            }
            else
            {
                // Any command on this implicit list other than exit, such as its select command,
                // opens the entry chosen by index.
                switch (mainMenu.getSelectedIndex())
                {
                    case 0:
                        display.setCurrent(levelMenu);
                        break;
                    
                    case 1:
                        display.setCurrent(difficultyForm);
                        break;
                        
                    case 2:
                        showResults(RESULTS_STORE, "Najlep\u0161ie v\u00fdsledky");
                        break;
                        
                    case 3:
                        display.setCurrent(controlsForm);
                        break;
                        
                    case 4:
                        display.setCurrent(aboutForm);
                        break;
                }
            }
        }
        
        // Menu úrovne
        if (disp == levelMenu)
        {
            if (cmd == demoCommand || cmd == backCommand)
            {
                if (cmd == demoCommand)
                {
                    // Demo canvas: its parent is the level menu, demo is true, and no thread is
                    // started. It only shows the chosen map until a key returns to the level menu.
                    gameCanvas = new SnakeCanvas(levelMenu, display, speedChoice.getSelectedIndex() + 1,
                            true, levelMenu.getSelectedIndex(), this);
                    display.setCurrent(gameCanvas);
                }
                
                if (cmd == backCommand)
                {
                    display.setCurrent(mainMenu);
                }
            }
            else
            {
                // Any other command on the implicit level list, such as its select action, starts
                // a real game. Its parent is the name form, so ending or quitting the game leads
                // to name entry.
                gameCanvas = new SnakeCanvas(nameForm, display, speedChoice.getSelectedIndex() + 1,
                        false, levelMenu.getSelectedIndex(), this);
                // The canvas's run loop moves the snake. The thread starts only after the canvas
                // is made current.
                gameThread = new Thread(gameCanvas);
                display.setCurrent(gameCanvas);
                gameThread.start();
            }
        }
        
        // Návrat do hlavného menu
        if ((cmd == difficultyOkCommand) || (cmd == aboutOkCommand) || (cmd == controlsOkCommand))
        {
            display.setCurrent(mainMenu);
        }
        
        // Výsledky
        if (cmd == resultsOkCommand)
        {
            display.setCurrent(mainMenu);
        }
        
        // Vymazanie výsledkov
        if (cmd == clearCommand)
        {
            // A new confirmation is built each time and listened to here, so its yes and no
            // commands are handled below.
            confirmAlert = new Alert("Vymaza\u0165");
            confirmAlert.setString("Vymaza\u0165 tabu\u013eku najlep\u0161\u00edch v\u00fdsledkov?");
            confirmAlert.addCommand(yesCommand);
            confirmAlert.addCommand(noCommand);
            confirmAlert.setCommandListener(this);
            confirmAlert.setType(AlertType.CONFIRMATION);
            display.setCurrent(confirmAlert);
        }
        
        // Nevymazať výsledky
        if (cmd == noCommand)
        {
            display.setCurrent(resultsForm);
        }
        
        // Vymazať výsledky
        if (cmd == yesCommand)
        {
            // Deletes the whole store. readScores then reports an empty table until saveScore
            // creates the store again.
            deleteStore(RESULTS_STORE);
            display.setCurrent(mainMenu);
        }
        
        // Zadané meno
        if (cmd == nameOkCommand && scorePending == true)
        {
            // Acts only after a canvas has set scorePending. The score is read from the last
            // canvas, the table keeps 20 places, and the returned rank title heads the results
            // screen.
            showResults(RESULTS_STORE, saveScore(RESULTS_STORE, nameField.getString(), gameCanvas.score, 20));
        }
    }
}
