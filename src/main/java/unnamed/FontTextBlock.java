/*
 * Lays out and draws a scrollable block of text with a GlyphFont. update reads the TextValue,
 * ListImage, FontFamily and Alignment attributes, splits the text on newlines and word-wraps each
 * piece to the layout width. It caches the wrapped strings in lines and their glyph arrays in
 * lineGlyphs. paint walks these two parallel arrays, skipping lines scrolled above scrollOffset
 * and stopping at the block height, and hands overflow to the inherited scrollbar. An optional
 * list image sits at the top left and indents the lines beside it; paint needs lines built by a
 * prior update(null).
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A text block that draws its lines with a glyph based GlyphFont.
 */
public final class FontTextBlock extends ScrollItem {

    /**
     * Wrapped display lines; null means the layout must be rebuilt, which update checks before
     * doing any work.
     */
    public Vector lines;
    /**
     * Glyph arrays for lines, same index and length, built once in update so paint never converts
     * strings itself.
     */
    public int[][] lineGlyphs;
    public int alignment;
    private Image listImage;

    /**
     * Gap in pixels between the list image and indented text, set to the glyph width of a space.
     */
    private int imageGap=0;
    public GlyphFont glyphFont;

    public FontTextBlock(Host parent) {
        super(parent);
    }

    /**
     * Needs a built layout, since it empties lines before dropping the references.
     */
    public final void release() {
        super.release();
        lines.removeAllElements();
        lineGlyphs = null;
        lines = null;
        glyphFont = null;
    }

    /**
     * Case-insensitive; any other value, such as an empty attribute, falls back to Graphics.LEFT.
     */
    private static int parseAlignment(String align) {
        align = align.toLowerCase();

        if (align.equals("right")) {
            return Graphics.RIGHT;
        }

        if (align.equals("left")) {
            return Graphics.LEFT;
        }

        if (align.equals("center")) {
            return Graphics.HCENTER;
        }

        // Default
        return Graphics.LEFT;
    }


    /**
     * Forces a re-layout: nulling lines makes update(null) rebuild everything from the current
     * attributes and width. It does nothing while no layout exists.
     */
    public final void clearLines() {
        if (lines != null) {
            lines.removeAllElements();
            lines = null;
            update(null);
        }
    }

    /**
     * Rebuilds only when called with null and no cached lines; a non-null text or an existing
     * layout goes straight to ScrollItem.update.
     */
    public final void update(String text) {
        if (text == null && lines == null) {
            String value = getText();

            String url = attributes.getAttribute("ListImage").trim();
            if (url != null && !url.equals("")) {
                listImage = loadImage(url);
            }

            String fontfamily = attributes.getAttribute("FontFamily");
            
            glyphFont=FontManager.getInstance().getFont(fontfamily);
            
            lineHeight = glyphFont.lineHeight;

            imageGap = glyphFont.width(" ");

            int nlpos = 0;
            Vector lns = new Vector(3);

            // Splits on every newline; "a\n\nb" yields a, an empty string and b, so blank lines
            // survive as empty wrapped lines.
            while ((nlpos = value.indexOf("\n")) != -1) {
                lns.addElement(value.substring(0, nlpos));
                value = value.substring(nlpos + 1);
            }

            lns.addElement(value);

            int width = host.layout.bounds[2];

            int linecount = lns.size();

            lines = new Vector(3);

            int listImageWidth = 0;
            int listImageHeight = 0;

            if (listImage != null) {
                listImageWidth = listImage.getWidth() + imageGap;
                listImageHeight = listImage.getHeight();
            }

            // yoff is the running height, measured from the block top, of the lines laid out so
            // far; wrapLine returns it advanced past each paragraph.
            int yoff = 0;

            for (int i = 0; i < linecount; i++) {

                // The indent stops once text lies below the image, and is dropped entirely when
                // the image is wider than the block. With lineHeight 10 and an image 25 high,
                // lines at yoff 0, 10 and 20 are indented and the line at 30 is not.
                if (yoff > listImageHeight ||
                        width - listImageWidth < 0) {
                    listImageWidth = 0;
                }

                String line = (String) lns.elementAt(i);
                yoff = wrapLine(lines, line, width, listImageWidth,
                        listImageHeight, yoff);
            }

            lineGlyphs = new int[this.lines.size()][];
            for(int i=0;i<lines.size();i++){
                lineGlyphs[i]=glyphFont.glyphs((String)lines.elementAt(i));
            }

            alignment = parseAlignment(attributes.getAttribute("Alignment"));

            lns.removeAllElements();
        }
        super.update(text);
    }

    /**
     * Returns the first space that follows a non-space, so leading spaces stay attached to the
     * first word: for "  ab cd" it skips positions 0 and 1 and returns 4. It returns -1 when no
     * such space exists, and 0 for a single space.
     */
    private static int findSpace(String text) {
        int prevpos = 0;
        int tlen = text.length();

        int newpos = text.indexOf(" ");

        while (newpos == prevpos && prevpos < tlen - 1) {
            newpos = text.indexOf(" ", ++prevpos);
        }

        return newpos;
    }

    /**
     * Greedily packs words into lines no wider than maxwidth minus the indent and appends them to
     * lines. It returns yoff advanced by one lineHeight per emitted line. A word always goes onto
     * an empty line, even if it alone is wider than the limit.
     */
    private int wrapLine(Vector lines, String text, int maxwidth,
            int listImageWidth, int listImageHeight, int yoff) {
        Vector words = new Vector();

        int prevpos = 0;

        // Each cut drops one space; a run of spaces stays at the front of the next word.
        while ((prevpos = findSpace(text)) != -1) {
            words.addElement(text.substring(0, prevpos));

            text = text.substring(prevpos + 1, text.length());
        }

        words.addElement(text);

        short count = (short) words.size();

        StringBuffer buffer=new StringBuffer(100);
        int lineWidth=0;

        int spaceWidth=glyphFont.width(" ");

        for (short i = 0; i < count; ++i) {

            if (yoff > listImageHeight ||
                    maxwidth - listImageWidth < 0) {
                listImageWidth = 0;
            }

            String word = (String) words.elementAt(i);
            int w=glyphFont.width(word);

            // lineWidth 0 marks an empty line; a zero-width word leaves it at 0, so the next word
            // is joined to it without a space.
            if(lineWidth==0){
                buffer.append(word);
                lineWidth=w;
            }
            else{
                if (lineWidth + spaceWidth+w <=
                        maxwidth-listImageWidth) {
                    buffer.append(" ").append(word);
                    lineWidth=lineWidth + spaceWidth+w;
                }
                else {
                    lines.addElement(buffer.toString());
                    yoff += lineHeight;
                    buffer.delete(0, buffer.length());
                    buffer.append(word);
                    lineWidth=w;
                }
            }
        }
        
        lines.addElement(buffer.toString());
        // The extra lineHeight counts the last, partial line.
        return yoff + lineHeight;
    }

    public final void paint(Graphics g) {
        int[] clip = host.layout.bounds;
        int linecount = lines.size();

        int lineY = clip[1];
        int width = clip[2];
        int height = clip[3];
        int drawY = clip[1];

        // alignx only places the list image; the text x is worked out per line below.
        int alignx = 0;
        switch (alignment) {
            case Graphics.HCENTER:
                alignx = clip[0] + width / 2;
                break;
            case Graphics.RIGHT:
                alignx = clip[0] + width;
                break;
            default:
                alignx = clip[0];
        }

        int listImageWidth = 0;
        int listImageHeight = 0;

        if (listImage != null) {
            listImageWidth = listImage.getWidth() + imageGap;
            listImageHeight = listImage.getHeight();

            // The image scrolls with the text and is drawn only while scrollOffset has not passed
            // its height.
            if (scrollOffset <= listImageHeight) {
                g.drawImage(listImage, alignx, lineY - scrollOffset,
                        Graphics.LEFT | Graphics.TOP);
            }
        }

        for (int i = 0; i < linecount; ++i) {

            // lineY tracks the line's position in the unscrolled text; drawY is where it is drawn
            // on screen, starting at the top of the bounds.
            if (lineY - clip[1] > listImageHeight) {
                listImageWidth = 0;
            }
            else if (width - listImageWidth < 0) {
                listImageWidth = 0;

                // An image wider than the block gets no text beside it: lineY jumps in lineHeight
                // steps to the first slot below the image, and drawing resumes there.
                while (lineY - clip[1] < listImageHeight) {
                    lineY += lineHeight;
                }

                drawY = lineY;
            }

            // Lines above scrollOffset are skipped, and drawing stops once drawY passes the block
            // height.
            if (lineY - clip[1] >= scrollOffset &&
                    (drawY - clip[1]) < height) {

                String line=(String) lines.elementAt(i);
                int lineW=this.glyphFont.width(line);

                int lineX=0;
                // Right alignment ends the line listImageWidth short of the right edge. Centring
                // uses the width left after the indent, so width 100, indent 20 and a 40-wide line
                // start at 20 + 20 = 40 from the left.
                switch(alignment){
                    case Graphics.RIGHT:
                        lineX=clip[0]+(width-listImageWidth)-lineW;

                        break;
                    case Graphics.HCENTER:
                        lineX=clip[0]+listImageWidth+(width-listImageWidth-lineW)/2;

                        break;
                    default:
                            lineX=clip[0]+listImageWidth;
                    }


                this.glyphFont.paint(g,lineGlyphs[i],lineX,drawY);
                    drawY += lineHeight;
            }

            lineY += lineHeight;
        }

        // lineY now holds the unscrolled bottom of all text; Scrollbar.paint gets it with the
        // visible height to size its thumb.
        if (scrollbar != null && (lineY - clip[1]) > height) {
            scrollbar.paint(lineY, height, g);
        }
    }

    /**
     * TextValue is trimmed, then resolved by attributes against this item before wrapping.
     */
    private String getText() {
        String t = attributes.getAttribute("TextValue").trim();

        return attributes.resolve(t, this);
    }
}
