/*
 * Shows video from the inherited player directly on the main canvas, over the widget's layout
 * bounds. initVideo must run first to obtain the VideoControl and set its position and size. show
 * and hide then toggle its visibility, and hide also removes the widget from the canvas.
 */
package unnamed;

import javax.microedition.media.MediaException;
import javax.microedition.media.control.VideoControl;

public final class VideoPlayer extends MediaWidget {

    public VideoControl videoControl;

    public VideoPlayer(Host widgetHost) {
        super(widgetHost);
    }

    public final void initVideo(boolean visible) throws MediaException {
        // Obtain layout information
        int[] bounds = host.layout.bounds;

        // Initialize the video control of the player.
        videoControl = (VideoControl) player.getControl("VideoControl");

        // Associate the video control with the application's Canvas.
        videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO,
                host.game.canvas);

        // toDisplayX and toDisplayY add the canvas offsets, matching the translation under which
        // the canvas paints its items.
        videoControl.setDisplayLocation(host.game.canvas.toDisplayX(bounds[0]),
                host.game.canvas.toDisplayY(bounds[1]));
        videoControl.setDisplaySize(bounds[2], bounds[3]);

        // Set "visible" if necessary
        videoControl.setVisible(visible);
    }

    public final void show() {
        // Any exception is ignored, including one raised when initVideo has not yet set
        // videoControl.
        try {
            super.show();
            videoControl.setVisible(true);
        }
        catch (Exception e) {
        }
    }

    public final void hide() {
        // If setVisible throws, the catch also skips the canvas removal and super.hide.
        try {
            videoControl.setVisible(false);

            int[] bounds = host.layout.bounds;

            host.game.canvas.removeItem(this, bounds[0],
                    bounds[1], bounds[2], bounds[3]);

            super.hide();
        }
        catch (Exception e) {
        }
    }
}
