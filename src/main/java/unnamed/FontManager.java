/*
 * Keeps one GlyphFont for each family name in a single, lazily made instance. It loads the image
 * "/family.png" on a family's first request and returns that same object on every later request.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Loads each glyph font once, from the image resource named after its family.
 */
public final class FontManager {

    private static FontManager instance;
    private Hashtable fonts = new Hashtable(2);

    public static FontManager getInstance() {
        if (instance == null) {
            instance = new FontManager();
        }

        return instance;
    }

    public final GlyphFont getFont(String family) {
        GlyphFont font = (GlyphFont) fonts.get(family);

        if (font == null) {
            try {
                // For the family "glyphs" this reads /glyphs.png. A missing image turns the
                // IOException into an unchecked RuntimeException, so callers need no try block.
                font = new GlyphFont(Image.createImage("/" + family + ".png"));
            }
            catch (IOException e) {
                throw new RuntimeException("No glyph font " + family);
            }

            // A font is cached only after its image loads, so a failed family is tried again on
            // each request.
            fonts.put(family, font);
        }

        return font;
    }
}
