package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;
import javax.microedition.media.StandInVideo;
import javax.microedition.media.control.VideoControl;

import org.junit.Test;

public class VideoTest {

    @Test
    public void softKeyCommandsShowAndHideTheVideoWhereItsBoundsSay() throws Exception {
        MainMidlet m = Phone.start();
        VideoPlayer video = (VideoPlayer) m.widgets.get("Video");
        StandInVideo device = (StandInVideo) video.videoControl;

        assertSame(m.canvas, device.display);
        assertEquals(VideoControl.USE_DIRECT_VIDEO, device.mode);
        assertEquals("28,70 120x90", device.x + "," + device.y + " " + device.width + "x" + device.height);
        assertFalse(device.visible);
        assertEquals(Player.REALIZED, device.getState());

        Phone.key(m, -6);
        assertTrue(device.visible);
        assertEquals(Player.STARTED, device.getState());
        assertTrue(m.canvas.containsItem(video));

        Phone.key(m, -7);
        assertFalse(device.visible);
        // Hiding called stop rather than close, since close would leave CLOSED instead.
        assertEquals(Player.PREFETCHED, device.getState());
        assertFalse(m.canvas.containsItem(video));
    }

    @Test
    public void fireClosesTheVideoAndStopsTheKeyWhileOtherKeysPassOn() throws Exception {
        MainMidlet m = Phone.start();
        VideoPlayer video = (VideoPlayer) m.widgets.get("Video");
        Vector heard = new Vector();
        m.canvas.addKeyListener(act -> heard.add(act));
        // Opens the video first, so the keys below reach it while it is shown.
        Phone.key(m, -6);

        Phone.key(m, m.canvas.getKeyCode(Canvas.LEFT));
        assertTrue(m.canvas.containsItem(video));
        // The listener receives Canvas.LEFT itself, not the key code that was pressed.
        assertEquals("[" + Canvas.LEFT + "]", heard.toString());

        Phone.key(m, m.canvas.getKeyCode(Canvas.FIRE));
        assertFalse(m.canvas.containsItem(video));
        assertFalse(((StandInVideo) video.videoControl).visible);
        // Still one entry, so the video consumed FIRE before it reached the listener.
        assertEquals(1, heard.size());
    }
}
