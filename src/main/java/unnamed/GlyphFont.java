package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A font drawn from an image: one row of equal cells, one for each printable ASCII character
 * from the space to the tilde.
 */
public final class GlyphFont {

    private static final int GLYPHS = 95;

    public int lineHeight;
    private Image image;
    private int cellWidth;

    public GlyphFont(Image image) {
        this.image = image;
        // The width is split into 95 cells; e.g. a 665 pixel image gives 7 pixel cells, and
        // leftover pixels on the right are never drawn.
        cellWidth = image.getWidth() / GLYPHS;
        lineHeight = image.getHeight();
    }

    // A character with no glyph is drawn as '?'.
    public final int[] glyphs(String s) {
        int[] glyphs = new int[s.length()];

        for (int i = 0; i < glyphs.length; ++i) {
            // Glyphs count from the space, so 'a' (97) is glyph 65.
            int glyph = s.charAt(i) - ' ';

            glyphs[i] = (glyph < 0 || glyph >= GLYPHS) ? '?' - ' ' : glyph;
        }

        return glyphs;
    }

    /**
     * Every glyph is one cell wide: "abc def" at 7 pixels is 49.
     */
    public final int width(String s) {
        return s.length() * cellWidth;
    }

    public final void paint(Graphics g, int[] glyphs, int x, int y) {
        for (int i = 0; i < glyphs.length; ++i) {
            g.drawRegion(image, glyphs[i] * cellWidth, 0, cellWidth, lineHeight,
                    Sprite.TRANS_NONE, x, y, Graphics.LEFT | Graphics.TOP);
            x += cellWidth;
        }
    }
}
