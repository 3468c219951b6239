package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A widget that the canvas draws inside its bounds and that scrolls by whole lines.
 */
public abstract class ScrollItem extends Widget {

    /**
     * Set by attach; refresh reads it, so the item is attached before it repaints.
     */
    public MainCanvas canvas;
    public Attributes attributes;
    public Scrollbar scrollbar;
    public int scrollOffset = 0;
    public int lineHeight = 0;

    // The game action that handleKey last took.
    private int action;

    public ScrollItem(Host host) {
        super(host);
        attributes = host.attributes;
        scrollbar = new Scrollbar(this);
    }

    public void show() {
        MainCanvas c = host.game.canvas;

        // Adding is skipped if the item is already there, so show can be called on a shown item.
        if (!c.containsItem(this)) {
            c.addItem(this, 0);
        }
    }

    public void hide() {
        MainCanvas c = host.game.canvas;

        // Only an item on the canvas is removed and released, so hiding a hidden item does
        // nothing.
        if (c.containsItem(this)) {
            int[] bounds = host.layout.bounds;

            c.removeItem(this, bounds[0], bounds[1], bounds[2], bounds[3]);
            release();
        }
    }

    // The layout is sized before the item is built, as the text blocks wrap at its width.
    public final void attach(MainCanvas c) {
        canvas = c;
        // Here update ignores its text and only repaints the bounds.
        update(null);
    }

    public final void draw(Graphics g) {
        paint(g);
    }

    public abstract void paint(Graphics g);

    public void update(String text) {
        refresh();
    }

    public void release() {
        scrollbar.deactivate();
    }

    public final void refresh() {
        int[] bounds = host.layout.bounds;

        canvas.repaintRegion(bounds[0], bounds[1], bounds[2], bounds[3]);
    }

    // A focused item takes UP while it is scrolled down and DOWN while it can scroll down.
    public final boolean handleKey(int act) {
        // Kept for handleAction, which reads it later and takes no argument.
        action = act;

        return (act == Canvas.UP && scrollOffset > 0)
                || (act == Canvas.DOWN && scrollbar.canScrollDown);
    }

    public final void handleAction() {
        // UP scrolls as KEY_NUM2 does and any other action as KEY_NUM8, so the joystick and the
        // number keys scroll alike.
        scrollbar.onKey(action == Canvas.UP ? Canvas.KEY_NUM2 : Canvas.KEY_NUM8);
    }

    public final Image loadImage(String url) {
        try {
            // A missing image gives null instead of an exception.
            return Image.createImage(url);
        }
        catch (IOException e) {
            return null;
        }
    }
}
