/*
 * Full-screen canvas that draws a layered list of items and routes key presses. Items stay sorted
 * by layer, so paint draws lower layers first under a translation by offsetX and offsetY, the same
 * shift toDisplayX and toDisplayY apply. keyPressed tries, in order, scrollbars in keyMap, the
 * focused item, and commands in commandMap keyed by key code or game action. After those it either
 * calls the key listeners, when no commands exist, or moves focus over the commands. While
 * game.paused, the pause screen replaces drawing and keys are ignored.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MainCanvas extends Canvas {

    public MainMidlet game;
    /**
     * Drawn items in ascending layer order (layout bounds[4]); paint locks this vector while
     * iterating.
     */
    private Vector items = new Vector(10);
    private Vector keyListeners = new Vector(4);
    /**
     * Commands reached by focus cycling; focusIndex points into it, with -1 meaning none is
     * focused.
     */
    private Vector commands = new Vector(4);
    /**
     * Maps a key code or game action, as a decimal string, to a Command.
     */
    private Hashtable commandMap=new Hashtable(4);
    /**
     * Maps a key code string to a Scrollbar; Scrollbar.paint registers and removes its own
     * entries.
     */
    private Hashtable keyMap=new Hashtable(2);

    public int focusIndex = -1;
    public int offsetX = 0;
    public int offsetY = 0;
    public ScrollItem focusedItem = null;

    public MainCanvas(MainMidlet midlet) {
        game = midlet;
    }

    public final int toDisplayX(int x) {
        return x + offsetX;
    }

    public final int toDisplayY(int y) {
        return y + offsetY;
    }

    public final void paint(Graphics g) {
        if (game.paused) {
            g.setGrayScale(255);
            g.fillRect(0, 0, getWidth() + 1, getHeight() + 1);

            game.drawPause(g);
        }
        else {
            g.setGrayScale(0);
            g.fillRect(0, 0, getWidth() + 1, getHeight() + 1);
            // Items draw in layout coordinates; the translation moves them onto the display and is
            // undone afterwards.
            g.translate(offsetX, offsetY);

            synchronized (items) {
                int length = items.size();

                for (int i = 0; i < length; ++i) {
                    ((ScrollItem) items.elementAt(i)).draw(g);
                }
            }

            g.translate(-offsetX, -offsetY);
        }
    }

    public final void keyPressed(int key) {
        if (game.paused) {
            return;
        }

        // Both maps are keyed by decimal strings. Numeric keys get action -100 instead of a game
        // action, so they never move focus or fire the focused command.
        String code = "" + key;
        int act;
        if(key >= Canvas.KEY_NUM0 && key <= Canvas.KEY_NUM9) {
            act = -100; //numeric key
        } else {
            act = getGameAction(key);
        }
        String action = "" + act;
        

        // A registered scrollbar takes the key first, even before the focused item.
        if (keyMap.get(code) != null) {
            Scrollbar bar=(Scrollbar)keyMap.get(code);
            bar.onKey(key);
        }
        else{
            if(focusedItem!=null && focusedItem.handleKey(act)){
                focusedItem.handleAction();
            }
            else{
                if(commandMap.get(code)!=null){
                    Command cmd=(Command)commandMap.get(code);
                    cmd.fire(1);
                }
                else if(commandMap.get(action)!=null){
                    Command cmd=(Command)commandMap.get(action);
                    cmd.fire(1);
                } else if(commands.isEmpty()) {
                    for (int i = keyListeners.size() - 1; i >= 0; --i) {
                        if (!((KeyHandler) keyListeners.elementAt(i)).
                                handle(act)) {
                            return;
                        }
                    }
                } else { //handle item selection
                    handleGameAction(act);
                }
            }
        }
    }

    private void handleGameAction(int act) {
        if(Canvas.RIGHT == act
                || Canvas.DOWN == act) {
            this.moveFocus(true);
        }  else if(Canvas.LEFT == act
                || Canvas.UP == act) {
            this.moveFocus(false);
        } else if(this.focusIndex > -1 && Canvas.FIRE == act) {
            ((Command)commands.elementAt(focusIndex)).fire(4);
        }
    }

    public final void removeItem(Widget item, int x, int y, int w, int h) {
        items.removeElement(item);
        // Repaints the vacated area in display coordinates, with one extra pixel of width and
        // height.
        repaint(x+this.offsetX, y+this.offsetY, w + 1, h + 1);
    }

    public final void repaintRegion(int x, int y, int w, int h) {
        repaint(x+this.offsetX, y+this.offsetY, w, h);
    }

    public final boolean containsItem(Widget item){
        return items.contains(item);
    }

    public final void addItem(ScrollItem item, int om) {
        if (item != null) {
            int length = items.size();

            if (length == 0) {
                items.addElement(item);
            }
            else {
                insertItemSorted(item, item.host.layout.bounds[4],
                        length);
            }

            item.attach(this);
        }
    }

    // Keeps items ordered by their layer (bounds[4]), after items of equal layer
    private void insertItemSorted(Widget item, int level, int length) {
        int existingLevel = 0;

        // Inserts after the last item whose layer is not above the new one, so equal layers keep
        // insertion order: layers [0, 2, 5] plus a 2 give [0, 2, new, 5].
        for (int i = length - 1; i >= 0; --i) {
            existingLevel = ((Widget) items.elementAt(i)).host.layout.bounds[4];

            if (level >= existingLevel) {
                items.insertElementAt(item, i + 1);

                return;
            }
        }

        // The new layer is lower than every existing one.
        items.insertElementAt(item, 0);
    }

    public final void addKeyListener(KeyHandler key) {
        keyListeners.addElement(key);
    }

    public final void removeKeyListener(KeyHandler key) {
        keyListeners.removeElement(key);
    }

    public final void addCommand(Command cmd) {
        commands.addElement(cmd);
    }

    public final void removeCommand(Command cmd) {
        // Keeps focusIndex on the same command: with focus 2, removing index 0 moves it to 1, and
        // removing the focused command clears focus.
        if (focusIndex != -1) {
            int index = commands.indexOf(cmd);

            if (index == focusIndex) {
                focusIndex = -1;
            }
            else if (index != -1 && index < focusIndex) {
                --focusIndex;
            }
        }

        commands.removeElement(cmd);

        if (commands.isEmpty()) {
            focusIndex = -1;
        }
    }

    private void moveFocus(boolean forward) {
        if (focusIndex != -1) {
            ((Command) commands.elementAt(focusIndex)).blur();
        }

        // Focus cycles through the commands plus a no-focus state: with three commands, forward
        // goes 0, 1, 2, -1, 0, and backward from -1 goes 2, 1, 0, -1.
        focusIndex = forward ? (focusIndex + 1)
                : ((focusIndex == -1 ? commands.size() : focusIndex) - 1);

        if (focusIndex >= commands.size()) {
            focusIndex = -1;
        }
        else if (focusIndex >= 0) {
            ((Command) commands.elementAt(focusIndex)).focus();
        }
    }

    /**
     * Nulls keyListeners and commands, so the listener and command methods cannot be used on this
     * canvas afterwards.
     */
    public final void clearAll() {
        items.removeAllElements();
        keyListeners.removeAllElements();
        commands.removeAllElements();
        keyMap.clear();
        commandMap.clear();

        keyListeners = null;
        commands = null;
    }
    
    /**
     * Calls game.updateSoftKeys(true) only when -6 or -7 is removed and the other code of the pair
     * is also unregistered.
     */
    public final void unregisterCommand(String kc){
        commandMap.remove(kc);
        
        if ((kc.equals("-6") && commandMap.get("-7")==null)
            || (kc.equals("-7") && commandMap.get("-6")==null)) {
            game.updateSoftKeys(true);
        }
    }

    public final void unregisterKey(String kc){
        keyMap.remove(kc);
    }

    public final void registerKey(String kc,Object obj){
        keyMap.put(kc, obj);
    }

    /**
     * Registering -6 or -7 calls game.updateSoftKeys(false); registering a code again replaces its
     * earlier command.
     */
    public final void registerCommand(String kc,Command cmd){
        commandMap.put(kc,cmd);
        
        if (kc.equals("-6") || kc.equals("-7")) {
            game.updateSoftKeys(false);
        }
    }
}
