/* Stand-in for Minecraft's Font: measures and draws text with java.awt, only what the mods call. */
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

public class Font {
    /** The 16 colours of the § codes 0-9 and a-f. */
    private static final int[] CODE_COLOURS = {
            0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00, 0xAAAAAA,
            0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF};
    /** Text is drawn with its top at y; the baseline sits this far below. */
    private static final int BASELINE = 7;
    /** Glyph advance and space advance when no AWT font can be used. */
    private static final int BOX_ADVANCE = 6, BOX_SPACE = 4;

    /** The AWT font and its metrics, or null when fonts are unavailable (boxes are drawn then). */
    private static final java.awt.Font AWT_FONT;
    private static final FontMetrics METRICS;

    static {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        java.awt.Font font = null;
        FontMetrics metrics = null;
        try {
            font = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 9);
            // A font that cannot show plain letters is as good as none.
            if (font.canDisplayUpTo("Aa0") != -1) throw new IllegalStateException("no usable font");
            Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
            hints(g);
            metrics = g.getFontMetrics(font);
            metrics.stringWidth("Aa");
            g.setFont(font);
            g.drawString("Aa", 0, 0);
            g.dispose();
        } catch (Throwable noFonts) {
            font = null;
            metrics = null;
        }
        AWT_FONT = font;
        METRICS = metrics;
    }

    public Font() {
    }

    private static void hints(Graphics2D g) {
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
    }

    /** The text without its § codes (a § and the character after it). */
    public static String strip(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '§') i++;
            else out.append(text.charAt(i));
        }
        return out.toString();
    }

    /** width */
    public int m_92895_(String text) {
        return segmentWidth(strip(text));
    }

    private static int segmentWidth(String plain) {
        if (METRICS != null) return METRICS.stringWidth(plain);
        int w = 0;
        for (int i = 0; i < plain.length(); i++) w += plain.charAt(i) == ' ' ? BOX_SPACE : BOX_ADVANCE;
        return w;
    }

    /**
     * Draws text with its top-left at x, y; § colour codes switch the colour, other codes are
     * skipped. A colour with alpha 0 is opaque. Returns the x after the text.
     */
    public int draw(Graphics2D g, String text, int x, int y, int argb, boolean shadow) {
        if ((argb >>> 24) == 0) argb |= 0xFF000000;
        if (shadow) drawRun(g, text, x + 1, y + 1, argb, true);
        return drawRun(g, text, x, y, argb, false);
    }

    private int drawRun(Graphics2D g, String text, int x, int y, int argb, boolean shadow) {
        hints(g);
        int colour = argb;
        StringBuilder run = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c != '§') {
                run.append(c);
                continue;
            }
            x = drawSegment(g, run.toString(), x, y, colour, shadow);
            run.setLength(0);
            if (++i >= text.length()) break;
            int code = Character.digit(Character.toLowerCase(text.charAt(i)), 16);
            if (code >= 0) colour = (argb & 0xFF000000) | CODE_COLOURS[code];
            else if (Character.toLowerCase(text.charAt(i)) == 'r') colour = argb;
        }
        return drawSegment(g, run.toString(), x, y, colour, shadow);
    }

    private int drawSegment(Graphics2D g, String plain, int x, int y, int argb, boolean shadow) {
        if (plain.isEmpty()) return x;
        // A shadow is the same colour at a quarter of the brightness.
        if (shadow) argb = (argb & 0xFF000000) | ((argb & 0xFCFCFC) >> 2);
        g.setColor(new Color(argb, true));
        if (AWT_FONT != null) {
            g.setFont(AWT_FONT);
            g.drawString(plain, x, y + BASELINE);
            return x + METRICS.stringWidth(plain);
        }
        for (int i = 0; i < plain.length(); i++) {
            if (plain.charAt(i) == ' ') {
                x += BOX_SPACE;
                continue;
            }
            g.drawRect(x, y, BOX_ADVANCE - 2, BASELINE - 1);
            x += BOX_ADVANCE;
        }
        return x;
    }
}
