/*
 * Draws a one-pixel vertical scrollbar along the right edge of its owner ScrollItem and scrolls
 * that item one lineHeight per key press. Each paint registers itself in the owner canvas keyMap
 * under "56" and "50" only while scrolling down or up is possible. MainCanvas.keyPressed then
 * routes those keys to onKey, which changes owner.scrollOffset and calls owner.refresh.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class Scrollbar {
    private ScrollItem owner;

    /**
     * Set by paint; onKey refuses to scroll down while it is false.
     */
    public boolean canScrollDown = false;

    public Scrollbar(ScrollItem sitem) {
        owner = sitem;
    }

    /**
     * KEY_NUM2 scrolls up and KEY_NUM8 down; other keys, or a step past either end, return without
     * a refresh.
     */
    public final void onKey(int key) {
        switch (key) {
        case Canvas.KEY_NUM2:
            if (owner.scrollOffset > 0) {
                owner.scrollOffset -= owner.lineHeight;
            }
            else {
                return;
            }

            break;
        case Canvas.KEY_NUM8:
            if (canScrollDown) {
                owner.scrollOffset += owner.lineHeight;
            }
            else {
                return;
            }

            break;
        default:
            return;
        }

        owner.refresh();
    }

    /**
     * height is the unscrolled bottom y of the content and maxheight the visible height, so height
     * - bounds[1] is the content height.
     */
    public final void paint(int height, int maxheight, Graphics g) {
        int[] bounds = owner.host.layout.bounds;

        if (height - bounds[1] > maxheight) {
            g.setColor(0xcccccc);
            g.drawLine(bounds[0] + bounds[2] - 1, bounds[1],
                    bounds[0] + bounds[2] - 1, bounds[1] + bounds[3]);

            // Thumb position and length scale by visible over content height: content 250, visible
            // 100 and offset 50 give yoff 20 and bheight 40.
            int yoff = (owner.scrollOffset * maxheight) /
                    (height - bounds[1]);
            int bheight = (maxheight * maxheight) /
                    (height - bounds[1]);

            g.setColor(0x000000);
            g.drawLine(bounds[0] + bounds[2] - 1, yoff + bounds[1],
                    bounds[0] + bounds[2] - 1, yoff + bounds[1] + bheight);


            // Si por la posición del scroll puedo bajar, coloco el KEY_NUM8
            if (owner.scrollOffset + maxheight < height - bounds[1]) { // Puedo bajar, registro
                owner.canvas.registerKey("56",this);
                canScrollDown = true;
            }
            else { // No puedo bajar más
                owner.canvas.unregisterKey("56");
                canScrollDown = false;
            }

            // Si puedo subir por el offset
            if (owner.scrollOffset > 0) { //Puedo subir mas
                owner.canvas.registerKey("50",this);
            }
            else { //No puedo subir más
                owner.canvas.unregisterKey("50");
            }

        }
    }

    /**
     * Removes the keys under the same conditions paint last used to register them.
     */
    public final void deactivate() {
        // Deregister keys
        if (canScrollDown) {
            owner.canvas.unregisterKey("56");
        }

        if (owner.scrollOffset > 0) {
            owner.canvas.unregisterKey("50");
        }
    }
}
