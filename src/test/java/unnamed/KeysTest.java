/*
 * Drives a started MIDlet through key presses and checks how the canvas routes them. Soft keys go
 * to screen commands, scroll keys to the focused text, left and right to the command focus, and
 * FIRE to the focused command. Each test starts its own MIDlet with Phone.start and sends keys on
 * the display's event thread with Phone.key, so the handlers run as they would on a device.
 * Reflection reads the canvas's lcdui command list and its private items vector.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class KeysTest {

    // The lcdui commands on the canvas: the MIDlet's Exit, or none.
    private static Vector softKeyCommands(MainMidlet m) throws Exception {
        // getDeclaredMethod with setAccessible reaches the method whatever its access. The tests
        // expect 0 here while screen commands hold the soft keys, and 1 once the MIDlet's Exit is
        // back.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);

        return (Vector) commands.invoke(m.canvas);
    }

    /**
     * The Target and FocusMark names are looked up in m.widgets when the Command is built, so
     * those widgets must be registered before this is called.
     */
    private static Command command(MainMidlet m, String... pairs) {
        return new Command(Phone.attributes(pairs), m);
    }

    @Test
    public void commandsFireOnTheirKeysAndTakeTheSoftKeysFromExit() throws Exception {
        MainMidlet m = Phone.start();
        Widget video = (Widget) m.widgets.get("Video");

        // Right after start, the screen's commands bound to -6 and -7 have taken Exit off the
        // canvas.
        assertEquals(0, softKeyCommands(m).size());
        Phone.key(m, -6);
        assertTrue(m.canvas.containsItem(video));
        Phone.key(m, -7);
        assertFalse(m.canvas.containsItem(video));

        // Freeing one soft key is not enough: Exit comes back only once both -6 and -7 are
        // unregistered.
        m.canvas.unregisterCommand("-6");
        assertEquals(0, softKeyCommands(m).size());
        m.canvas.unregisterCommand("-7");
        assertEquals(1, softKeyCommands(m).size());
    }

    @Test
    public void keysGoToScrollbarsThenTheFocusedItemThenKeyCodesThenGameActions()
            throws Exception {
        MainMidlet m = Phone.start();
        ScrollItem intro = m.canvas.focusedItem;
        Widget video = (Widget) m.widgets.get("Video");

        // Both the key code 56 (KEY_NUM8) and the game action DOWN get a command here. The focused
        // Intro block still takes both keys, so neither command shows the video.
        m.canvas.registerCommand("56", command(m, "Action=show", "Target=Video"));
        m.canvas.registerCommand("" + Canvas.DOWN, command(m, "Action=show", "Target=Video"));
        // A paint comes before the keys, as in TextTest, where canScrollDown is checked only after
        // a paint.
        Phone.paint(m);
        Phone.key(m, Canvas.KEY_NUM8);
        Phone.key(m, m.canvas.getKeyCode(Canvas.DOWN));
        // One line for KEY_NUM8 and one for the joystick's DOWN gives two line heights.
        assertEquals(2 * intro.lineHeight, intro.scrollOffset);
        assertFalse(m.canvas.containsItem(video));

        // Any digit is the game action -100.
        m.canvas.registerCommand("-100", command(m, "Action=show", "Target=Video"));
        m.canvas.registerCommand("" + Canvas.KEY_NUM4, command(m, "Action=hide", "Target=Video"));
        // KEY_NUM6 has no command under its own key code, so it reaches the command registered
        // under -100. KEY_NUM4 finds its own command first.
        Phone.key(m, Canvas.KEY_NUM6);
        assertTrue(m.canvas.containsItem(video));
        Phone.key(m, Canvas.KEY_NUM4);
        assertFalse(m.canvas.containsItem(video));
    }

    @Test
    public void theJoystickMovesTheFocusAndFireFiresTheFocusedCommand() throws Exception {
        MainMidlet m = Phone.start();
        Widget video = (Widget) m.widgets.get("Video");
        // The two marks are 10 by 10 blocks at y 150 and 160. They are put in m.widgets before the
        // commands are built, since Command looks up FocusMark in its constructor.
        TextBlock[] marks = new TextBlock[2];
        for (int i = 0; i < 2; ++i) {
            marks[i] = new TextBlock(Phone.host(m, new int[] {0, 150 + 10 * i, 10, 10, 3},
                    "TextValue=>"));
            m.widgets.put("Mark" + i, marks[i]);
        }
        Command show = command(m, "Action=show", "Target=Video", "FocusMark=Mark0");
        Command hide = command(m, "Action=hide", "Target=Video", "FocusMark=Mark1");
        m.canvas.addCommand(show);
        m.canvas.addCommand(hide);
        // The key codes come from the canvas's getKeyCode, so the test follows whatever codes the
        // emulator maps to the game actions.
        int right = m.canvas.getKeyCode(Canvas.RIGHT);
        int left = m.canvas.getKeyCode(Canvas.LEFT);
        int fire = m.canvas.getKeyCode(Canvas.FIRE);

        // With no command focused, RIGHT focuses the first command, and its focus() shows Mark0.
        Phone.key(m, right);
        assertTrue(m.canvas.containsItem(marks[0]));
        Phone.key(m, fire);
        assertTrue(m.canvas.containsItem(video));
        // Moving the focus blurs the old command, which hides Mark0, and then focuses the next
        // one, which shows Mark1.
        Phone.key(m, right);
        assertFalse(m.canvas.containsItem(marks[0]));
        assertTrue(m.canvas.containsItem(marks[1]));
        // Past the last command no command has the focus; back from none is the last.
        Phone.key(m, right);
        assertFalse(m.canvas.containsItem(marks[1]));
        assertEquals(-1, m.canvas.focusIndex);
        Phone.key(m, left);
        assertEquals(1, m.canvas.focusIndex);
        // FIRE goes to the focused command, not to the video's key listener.
        Phone.key(m, fire);
        assertFalse(m.canvas.containsItem(video));

        // Removing the command before the focused one shifts focusIndex from 1 to 0, so it still
        // points at hide. Removing the last command leaves -1.
        m.canvas.removeCommand(show);
        assertEquals(0, m.canvas.focusIndex);
        m.canvas.removeCommand(hide);
        assertEquals(-1, m.canvas.focusIndex);
    }

    @Test
    public void itemsDrawInTheOrderOfTheirLayers() throws Exception {
        MainMidlet m = Phone.start();
        // items is private to MainCanvas, so reflection reads the order in which the canvas draws.
        Field field = MainCanvas.class.getDeclaredField("items");
        field.setAccessible(true);
        Vector items = (Vector) field.get(m.canvas);
        TextBlock top = new TextBlock(Phone.host(m, new int[] {0, 0, 50, 20, 5}, "TextValue=a"));
        TextBlock bottom = new TextBlock(Phone.host(m, new int[] {0, 0, 50, 20, 0}, "TextValue=b"));
        TextBlock last = new TextBlock(Phone.host(m, new int[] {0, 0, 50, 20, 1}, "TextValue=c"));

        // The blocks are shown in the order top, bottom, last, Video, yet the vector must end up
        // sorted by layer. The layer 0 block comes first and the layer 5 block last.
        Phone.serially(m, top::show);
        Phone.serially(m, bottom::show);
        Phone.serially(m, last::show);
        Phone.serially(m, () -> ((ScrollItem) m.widgets.get("Video")).show());

        assertSame(bottom, items.firstElement());
        assertSame(last, items.elementAt(4));
        assertSame(m.widgets.get("Video"), items.elementAt(5));
        assertSame(top, items.lastElement());
    }

    @Test
    public void aPausedMidletShowsThePauseScreenAndIgnoresKeys() throws Exception {
        MainMidlet m = Phone.start();

        // While paused, the corner pixel is white and some pixel is black, from the "Paused" text.
        // The soft key -6 then fails to show the video.
        m.pauseApp();
        int[] rgb = Phone.paint(m);
        assertEquals(0xffffff, rgb[0] & 0xffffff);
        assertNotNull(Phone.span(m, rgb, 0, m.canvas.getHeight(), p -> p == 0));
        Phone.key(m, -6);
        assertFalse(m.canvas.containsItem((Widget) m.widgets.get("Video")));

        // startApp on an existing canvas only clears paused and repaints. The corner pixel is then
        // no longer white, and -6 shows the video again.
        m.startApp();
        assertEquals(0, Phone.paint(m)[0] & 0xffffff);
        Phone.key(m, -6);
        assertTrue(m.canvas.containsItem((Widget) m.widgets.get("Video")));
    }

    @Test
    public void exitEndsTheMidletAndClearsTheCanvas() throws Exception {
        MainMidlet m = Phone.start();
        // KEY_NUM0 fires the screen's exit command. It calls destroyApp, which clears the canvas,
        // and then notifyDestroyed, after which the emulator holds no context for the MIDlet.
        Phone.key(m, Canvas.KEY_NUM0);
        assertFalse(m.canvas.containsItem((Widget) m.widgets.get("Intro")));
        assertNull(MIDletBridge.getMIDletContext(m));

        // The MIDlet's own Exit, while no command holds a soft key.
        m = Phone.start();
        // With both soft keys freed, Exit is the canvas's only lcdui command. commandAction ends
        // the MIDlet whatever command it is given.
        m.canvas.unregisterCommand("-6");
        m.canvas.unregisterCommand("-7");
        m.commandAction((javax.microedition.lcdui.Command) softKeyCommands(m).firstElement(),
                m.canvas);
        assertFalse(m.canvas.containsItem((Widget) m.widgets.get("Intro")));
        assertNull(MIDletBridge.getMIDletContext(m));
    }
}
