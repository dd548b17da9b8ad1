/* Stand-in for Minecraft's GuiGraphics: draws fills and text into an image, only what the mods call. */
package net.minecraft.client.gui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.imageio.ImageIO;

public class GuiGraphics {
    private final BufferedImage image;
    private final Graphics2D g;
    private final List<String> texts = new ArrayList<>();

    public GuiGraphics(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        g = image.createGraphics();
        g.setComposite(AlphaComposite.SrcOver);
    }

    /** fill: x2 and y2 exclusive, blended by the colour's alpha. */
    public void m_280509_(int x1, int y1, int x2, int y2, int argb) {
        if (x1 > x2) { int t = x1; x1 = x2; x2 = t; }
        if (y1 > y2) { int t = y1; y1 = y2; y2 = t; }
        g.setColor(new Color(argb, true));
        g.fillRect(x1, y1, x2 - x1, y2 - y1);
    }

    /** drawCenteredString (with shadow) */
    public void m_280137_(Font font, String text, int centreX, int y, int rgb) {
        m_280056_(font, text, centreX - font.m_92895_(text) / 2, y, rgb, true);
    }

    /** drawString: returns the x after the text. */
    public int m_280056_(Font font, String text, int x, int y, int rgb, boolean shadow) {
        texts.add(Font.strip(text));
        return font.draw(g, text, x, y, rgb, shadow);
    }

    /** Host: the frame drawn so far. */
    public BufferedImage image() {
        return image;
    }

    /** Host: every string drawn, in order, without § codes. */
    public List<String> texts() {
        return Collections.unmodifiableList(texts);
    }

    /** Host: writes the frame as PNG. */
    public void save(Path png) {
        try {
            Path dir = png.toAbsolutePath().getParent();
            if (dir != null) Files.createDirectories(dir);
            ImageIO.write(image, "png", png.toFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
