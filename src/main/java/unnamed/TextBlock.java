/*
 * Lays out and draws a scrollable block of text with an MIDP Font chosen from the FontFamily,
 * FontStyle and FontSize attributes. update builds the wrapped lines once from TextValue,
 * splitting on newlines and word-wrapping to the layout width. It also reads the line colour, the
 * alignment and an optional list image that indents the first lines. paint draws the cached lines
 * with drawString, skipping those above scrollOffset and stopping at the block height, and lets
 * the inherited scrollbar draw when the text is taller. While lines are cached, update(null) does
 * nothing, so clearLines is what triggers a re-layout.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A widget that shows a block of plain text without mark up commands.
 */
public class TextBlock extends ScrollItem {

    private Font font;
    private Vector lines;
    /**
     * RGB colour from the LinePaint attribute; 0 when the attribute is empty or cannot be parsed.
     */
    private int lineColor;
    private int alignment;
    private Image listImage;
    /**
     * Pixel width of a space in font, used as the gap after the list image.
     */
    private int spaceWidth = 0;

    public TextBlock(Host host) {
        super(host);
    }

    /**
     * Needs a built layout, since it empties lines before dropping it.
     */
    public void release() {
        super.release();
        lines.removeAllElements();
        lines = null;
        font = null;
    }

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
     * Exact, case-sensitive match; anything else, including lowercase names, gives FACE_MONOSPACE.
     */
    private static int parseFace(String face) {
        if (face.equals("FACE_SYSTEM")) {
            return Font.FACE_SYSTEM;
        }

        if (face.equals("FACE_PROPORTIONAL")) {
            return Font.FACE_PROPORTIONAL;
        }

        // Default
        return Font.FACE_MONOSPACE;
    }

    /**
     * Case-sensitive like parseFace; unknown sizes give SIZE_SMALL.
     */
    private static int parseSize(String size) {
        if (size.equals("MEDIUM")) {
            return Font.SIZE_MEDIUM;
        }

        if (size.equals("LARGE")) {
            return Font.SIZE_LARGE;
        }

        // Default
        return Font.SIZE_SMALL;
    }

    /**
     * Case-insensitive; "bold italic" adds two distinct style bits, so the sum equals their OR.
     */
    private static int parseStyle(String style) {
        style = style.toLowerCase();

        if (style.equals("bold")) {
            return Font.STYLE_BOLD;
        }

        if (style.equals("italic")) {
            return Font.STYLE_ITALIC;
        }

        if (style.equals("bold italic")) {
            return Font.STYLE_BOLD + Font.STYLE_ITALIC;
        }

        // Default
        return Font.STYLE_PLAIN;
    }

    /**
     * Drops the cached lines and rebuilds them at once through update(null); it does nothing
     * before the first layout.
     */
    public final void clearLines() {
        if (lines != null) {
            lines.removeAllElements();
            lines = null;
            update(null);
        }
    }

    public final void update(String text) {
        if (text == null && lines == null) {
            String value = getText();

            String url = attributes.getAttribute("ListImage").trim();
            if (url != null && !url.equals("")) {
                listImage = loadImage(url);
            }

            font = Font.getFont(parseFace(
                    attributes.getAttribute("FontFamily")),
                    parseStyle(attributes.getAttribute("FontStyle")),
                    parseSize(attributes.getAttribute("FontSize")));
            // Adds one pixel of spacing between lines.
            lineHeight = font.getHeight() + 1;

            spaceWidth = font.charWidth(' ');

            int nlpos = 0;
            Vector lns = new Vector(3);

            // Each piece and the rest are trimmed, and trimming also strips newlines that follow,
            // so "a \n\n  b" yields only a and b.
            while ((nlpos = value.indexOf("\n")) != -1) {
                lns.addElement(value.substring(0, nlpos).trim());
                value = value.substring(nlpos + 1).trim();
            }

            lns.addElement(value);

            int width = host.layout.bounds[2];

            int linecount = lns.size();

            lines = new Vector(3);

            int listImageWidth = 0;
            int listImageHeight = 0;

            if (listImage != null) {
                listImageWidth = listImage.getWidth() + spaceWidth;
                listImageHeight = listImage.getHeight();
            }

            int yoff = 0;

            for (int i = 0; i < linecount; i++) {

                // The indent applies only while yoff is within the image height and the image fits
                // the width.
                if (yoff > listImageHeight ||
                        width - listImageWidth < 0) {
                    listImageWidth = 0;
                }

                String line = (String) lns.elementAt(i);
                yoff = wrapLine(lines, line, width, listImageWidth,
                        listImageHeight, yoff);
            }

            // Read line color (hexadecimal)
            lineColor = 0;

            String color = attributes.getAttribute("LinePaint");

            if (!color.equals("")) {
                try {
                    // Parsed as hexadecimal RGB, so "FF0000" gives 0xFF0000; any failure leaves
                    // black.
                    lineColor = Integer.parseInt(color, 16);
                }
                catch (Exception e) {
                    lineColor = 0;
                }
            }

            alignment = parseAlignment(attributes.getAttribute("Alignment"));

            lns.removeAllElements();
        }
    	super.update(text);
    }

    /**
     * Greedy word wrap: a word joins the current line if word, space and line measured together
     * fit within maxwidth minus the indent; otherwise the line is emitted and yoff advances by
     * lineHeight. It returns yoff past the final line.
     */
    private int wrapLine(Vector lines, String text, int maxwidth,
            int listImageWidth, int listImageHeight, int yoff) {
        String subline = "";
        Vector words = new Vector();

        int prevpos = 0;

        while ((prevpos = findSpace(text)) != -1) {
            words.addElement(text.substring(0, prevpos));

            text = text.substring(prevpos + 1, text.length());
        }

        words.addElement(text);

        short count = (short) words.size();

        for (short i = 0; i < count; ++i) {

            if (yoff > listImageHeight ||
                    maxwidth - listImageWidth < 0) {
                listImageWidth = 0;
            }

            String word = (String) words.elementAt(i);

            // An empty subline means no word is placed yet, so the next word starts the line even
            // when it is wider than the limit.
            if (!subline.equals("")) {
                if (font.stringWidth(word + " " + subline) <=
                        maxwidth-listImageWidth) {
                    subline = subline + " " + word;
                }
                else {
                    lines.addElement(subline);
                    yoff += lineHeight;
                    subline = word;
                }
            }
            else {
                subline = word;
            }
        }
        
        lines.addElement(subline);
        return yoff + lineHeight;
    }

    public final void paint(Graphics g) {
		int[] clip = host.layout.bounds;
		int linecount = lines.size();

		int lineY = clip[1];
		int width = clip[2];
		int height = clip[3];
		int drawY = clip[1];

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

		// Font and colour are set on the Graphics before any text is drawn.
		g.setFont(font);

		g.setColor(lineColor);

		if (listImage != null) {
			listImageWidth = listImage.getWidth() + spaceWidth;
			listImageHeight = listImage.getHeight();

			if (scrollOffset <= listImageHeight) {
				g.drawImage(listImage, alignx, lineY - scrollOffset,
						Graphics.LEFT | Graphics.TOP);
			}
		}

		for (int i = 0; i < linecount; ++i) {

			if (lineY - clip[1] > listImageHeight) {
				listImageWidth = 0;
			}
			else if (width - listImageWidth < 0) {
				listImageWidth = 0;

				// An image wider than the block gets no text beside it; lineY jumps past the image
				// height in lineHeight steps.
				while (lineY - clip[1] < listImageHeight) {
					lineY += lineHeight;
				}

				drawY = lineY;
			}

			// Lines above scrollOffset are skipped; drawY is the on-screen y and stops once it
			// passes the visible height.
			if (lineY - clip[1] >= scrollOffset &&
					(drawY - clip[1]) < height) {
				// x is alignx moved right by the current indent; the TOP anchor combined with
				// alignment makes that x the string's left edge, centre or right edge.
				g.drawString((String) lines.elementAt(i), alignx + listImageWidth,
						drawY, 
                        Graphics.TOP|alignment
						);
				drawY += lineHeight;
			}

			lineY += lineHeight;
		}

		// lineY is now the unscrolled bottom of the text, which Scrollbar.paint compares with the
		// visible height.
		if (scrollbar != null && (lineY - clip[1]) > height) {
			scrollbar.paint(lineY, height, g);
		}
	}

    /**
     * Skips leading spaces so they stay with the first word; it returns -1 when no later space
     * exists.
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
     * Trims TextValue and resolves it through attributes against this item.
     */
    public String getText() {
        String t = attributes.getAttribute("TextValue").trim();

        return attributes.resolve(t, this);
    }
}
