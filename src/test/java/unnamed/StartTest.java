/*
 * Checks the state right after start: the canvas is current, the screen resource's shown widgets
 * are on it, the hidden video is not, and the focus is on Intro.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;

import org.junit.Test;

public class StartTest {

    @Test
    public void startsWithTheWidgetsOfItsScreenOnTheCanvas() throws Exception {
        MainMidlet m = Phone.start();

        // Phone.start waits until the canvas is shown, so it is already the display's current
        // screen here.
        assertSame(m.canvas, Display.getDisplay(m).getCurrent());
        assertTrue(m.canvas.containsItem((Widget) m.widgets.get("Intro")));
        assertTrue(m.canvas.containsItem((Widget) m.widgets.get("Keys")));
        assertEquals("[Left soft key: video, Right soft key: close, Fire also closes it, 0: exit]",
                ((FontTextBlock) m.widgets.get("Keys")).lines.toString());
        assertTrue(m.canvas.containsItem((Widget) m.widgets.get("Footer")));
        // The video starts hidden, and the screen's focus is on the intro.
        assertFalse(m.canvas.containsItem((Widget) m.widgets.get("Video")));
        assertSame(m.widgets.get("Intro"), m.canvas.focusedItem);
    }
}
