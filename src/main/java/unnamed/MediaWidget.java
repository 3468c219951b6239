package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * A widget that plays the resource named by its Source attribute, of the content type given by
 * ContentType. The device draws the media, so paint draws nothing.
 */
public abstract class MediaWidget extends ScrollItem implements KeyHandler {

    public Player player;

    public MediaWidget(Host host) {
        super(host);

        // A device that cannot play the media leaves the player null.
        try {
            // A Source with no leading '/' is read relative to the class's package.
            player = Manager.createPlayer(
                    getClass().getResourceAsStream(attributes.getAttribute("Source")),
                    attributes.getAttribute("ContentType"));
            player.realize();
        }
        catch (Exception e) {
            player = null;
        }
    }

    public void show() {
        MainCanvas c = host.game.canvas;

        // A second show neither restarts the player nor adds the key listener twice.
        if (!c.containsItem(this)) {
            super.show();

            try {
                // A failed start leaves the widget on the canvas without its media.
                player.start();
            }
            catch (MediaException e) {
            }

            c.addKeyListener(this);
        }
    }

    public void hide() {
        try {
            player.stop();
        }
        catch (MediaException e) {
        }

        host.game.canvas.removeKeyListener(this);
        super.hide();
    }

    // FIRE closes the media and keeps the key from the other listeners.
    public boolean handle(int gameAction) {
        if (gameAction == Canvas.FIRE) {
            hide();

            return false;
        }

        // Every other key goes on to the other listeners.
        return true;
    }

    public final void paint(Graphics g) {
    }
}
