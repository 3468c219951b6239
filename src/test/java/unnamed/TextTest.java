/*
 * Checks how text blocks lay out and draw their text. It covers property substitution, wrapping at
 * the width of the bounds, alignment, colour, drawing from a glyph font, the indent beside a list
 * image and scrolling by lines. Each test builds a block with Phone.host and shows it on the event
 * thread. It then reads the block's lines, through reflection for TextBlock, or paints the canvas
 * and scans pixel spans with Phone.span.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

import org.junit.Test;

public class TextTest {

    /**
     * The colour that the tests look for as glyph pixels when they scan the painted canvas.
     */
    private static final int GLYPH = 0xffcc33;

    private static Vector lines(TextBlock block) throws Exception {
        java.lang.reflect.Field lines = TextBlock.class.getDeclaredField("lines");
        lines.setAccessible(true);

        return (Vector) lines.get(block);
    }

    @Test
    public void systemFontTextIsResolvedWrappedAndAligned() throws Exception {
        MainMidlet m = Phone.start();
        // ${MIDlet-Name} resolves to "Unnamed" from the jad that Phone.start writes. ${Nobody} has
        // no property and stays as written.
        TextBlock block = new TextBlock(Phone.host(m, new int[] {0, 0, 100, 80, 9},
                "TextValue=${MIDlet-Name} text wraps at the width\n of its bounds ${Nobody}",
                "FontFamily=FACE_SYSTEM", "Alignment=right", "LinePaint=ff0000"));
        Phone.serially(m, block::show);

        Vector lines = lines(block);
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < lines.size(); ++i) {
            // Each wrapped line must fit the 100 pixel width in the small plain system font.
            assertTrue(font.stringWidth((String) lines.elementAt(i)) <= 100);
            text.append(i == 0 ? "" : " ").append(lines.elementAt(i));
        }
        // The lines are joined with spaces, so this compares the words in order, whatever the wrap
        // points.
        assertEquals("Unnamed text wraps at the width of its bounds ${Nobody}", text.toString());
        // The new line breaks it after "width", whatever the font's widths.
        assertTrue(lines.toString().contains("width, of"));

        // Each line ends at the right edge, in red.
        int[] rgb = Phone.paint(m);
        int h = block.lineHeight;
        for (int i = 0; i < lines.size(); ++i) {
            // A pixel counts as red when its red part is nonzero and its green and blue are zero.
            // With right alignment, the last red x on each line must be 95 to 99.
            int[] red = Phone.span(m, rgb, i * h, i * h + h, p -> p >= 0x010000 && (p & 0xffff) == 0);
            assertTrue(red[1] >= 95 && red[1] < 100);
        }
    }

    @Test
    public void glyphFontTextIsWrappedCenteredAndDrawnFromTheFontImage() throws Exception {
        MainMidlet m = Phone.start();
        FontTextBlock block = new FontTextBlock(Phone.host(m, new int[] {0, 0, 70, 60, 9},
                "TextValue=abc def ghi\njk", "FontFamily=glyphs", "Alignment=center"));
        Phone.serially(m, block::show);

        assertSame(FontManager.getInstance().getFont("glyphs"), block.glyphFont);
        assertEquals("[abc def, ghi, jk]", block.lines.toString());
        // Glyph indexes count from the space, so 'a' is 'a' - ' ' = 65.
        assertEquals('a' - ' ', block.lineGlyphs[0][0]);

        // Glyphs are 7 pixels wide: "abc def" takes 49 of the 70, from x 10.
        int[] span = Phone.span(m, Phone.paint(m), 0, block.lineHeight, p -> p == GLYPH);
        // Centering gives (70 - 49) / 2 = 10 in integer division. The glyphs then span x 10 to 58,
        // so the last matching pixel falls between 51 and 58.
        assertTrue(span[0] >= 10 && span[1] > 50 && span[1] < 59);
    }

    @Test
    public void wordsWiderThanTheBlockTakeALineOfTheirOwn() throws Exception {
        MainMidlet m = Phone.start();
        // 28 pixels hold four 7 pixel glyphs. "abcdefgh" needs 56 pixels, yet it is kept whole on
        // a line of its own instead of being split.
        FontTextBlock glyphs = new FontTextBlock(Phone.host(m, new int[] {0, 0, 28, 60, 9},
                "TextValue=a abcdefgh b", "FontFamily=glyphs"));
        TextBlock text = new TextBlock(Phone.host(m, new int[] {0, 0, 20, 60, 9},
                "TextValue=a abcdefghijklmnop b"));
        Phone.serially(m, glyphs::show);
        Phone.serially(m, text::show);

        assertEquals("[a, abcdefgh, b]", glyphs.lines.toString());
        assertEquals("[a, abcdefghijklmnop, b]", lines(text).toString());
    }

    @Test
    public void theListImageIndentsTheLinesBesideIt() throws Exception {
        MainMidlet m = Phone.start();
        // The 8 pixel image and a 7 pixel gap leave 48 of the 63 beside it: 6 glyphs.
        FontTextBlock block = new FontTextBlock(Phone.host(m, new int[] {0, 0, 63, 60, 9},
                "TextValue=aaa bbb ccc ddd eee", "FontFamily=glyphs", "ListImage=/bullet.png"));
        Phone.serially(m, block::show);

        assertEquals("[aaa, bbb ccc, ddd eee]", block.lines.toString());

        int[] rgb = Phone.paint(m);
        // The pixel at (1, 1) is the list image's colour. The first glyph pixel is at x 15 or
        // more, past the 8 pixel image and the 7 pixel gap.
        assertEquals(0x33cc33, rgb[m.canvas.getWidth() + 1] & 0xffffff);
        assertTrue(Phone.span(m, rgb, 0, block.lineHeight, p -> p == GLYPH)[0] >= 15);
    }

    @Test
    public void textTallerThanItsBoundsScrollsByLinesToItsEnds() throws Exception {
        MainMidlet m = Phone.start();
        TextBlock intro = (TextBlock) m.widgets.get("Intro");
        int h = intro.lineHeight;
        int down = m.canvas.getKeyCode(Canvas.DOWN);
        int up = m.canvas.getKeyCode(Canvas.UP);

        // The scrollbar's canScrollDown is checked after a paint, and a paint comes before each
        // scroll key below.
        Phone.paint(m);
        assertTrue(intro.scrollbar.canScrollDown);
        Phone.key(m, Canvas.KEY_NUM8);
        assertEquals(h, intro.scrollOffset);
        Phone.paint(m);
        // The focused block scrolls with the joystick too.
        Phone.key(m, down);
        assertEquals(2 * h, intro.scrollOffset);
        // Twenty presses are more than the text needs to reach its end. Past the end, KEY_NUM8
        // leaves the offset unchanged.
        for (int i = 0; i < 20; ++i) {
            Phone.paint(m);
            Phone.key(m, down);
        }
        assertFalse(intro.scrollbar.canScrollDown);
        int end = intro.scrollOffset;
        Phone.key(m, Canvas.KEY_NUM8);
        assertEquals(end, intro.scrollOffset);

        // From the end, one UP moves back exactly one line.
        Phone.key(m, up);
        assertEquals(end - h, intro.scrollOffset);
        for (int i = 0; i < 20; ++i) {
            Phone.paint(m);
            Phone.key(m, Canvas.KEY_NUM2);
        }
        assertEquals(0, intro.scrollOffset);

        // A hidden block keeps no scroll keys.
        Phone.paint(m);
        // hide releases the block's scrollbar, so KEY_NUM8 no longer scrolls it.
        Phone.serially(m, intro::hide);
        Phone.key(m, Canvas.KEY_NUM8);
        assertEquals(0, intro.scrollOffset);
    }
}
