/*
 * Stand-in for the SMX captcha library's Producer, written from what dynx-jsf calls
 * (CaptchaImageResource): render draws a new word of the factory over its background producer's
 * image and writes the image to the stream. Properties: "format" (an ImageIO format name, png by
 * default), "font" and "fontsize" (bold), "min-width" and "min-height", "padding-x" and "padding-y".
 * The image is min-width by min-height, made larger when the word's width plus twice padding-x, or
 * the font's capital height plus twice padding-y, does not fit; the word is centred, each
 * character slightly turned.
 */
package org.smx.captcha;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Properties;

import javax.imageio.ImageIO;

import org.smx.captcha.impl.FactoryRandomImpl;
import org.smx.captcha.impl.GridBackgroundProducer;

public class Producer {

    private static final SecureRandom RANDOM = new SecureRandom();

    public static void render(OutputStream out, FactoryRandomImpl wordFactory, Properties props)
        throws IOException {
        String format = props.getProperty("format", "png");
        Font font = new Font(props.getProperty("font", "SansSerif"), Font.BOLD, intProperty(props, "fontsize", 24));
        int paddingX = intProperty(props, "padding-x", 0);
        int paddingY = intProperty(props, "padding-y", 0);
        String word = wordFactory.getNextWord();

        FontRenderContext frc = new FontRenderContext(null, true, true);
        double wordWidth = font.getStringBounds(word, frc).getWidth();
        double capHeight = font.createGlyphVector(frc, "H").getVisualBounds().getHeight();
        int width = Math.max(intProperty(props, "min-width", 0), (int) Math.ceil(wordWidth + 2 * paddingX));
        int height = Math.max(intProperty(props, "min-height", 0), (int) Math.ceil(capHeight + 2 * paddingY));

        GridBackgroundProducer background = wordFactory.getBackGroundImageProducer();
        BufferedImage image;
        if (background != null) {
            image = background.createImage(width, height);
        } else {
            image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        }
        Graphics2D g = image.createGraphics();
        try {
            if (background == null) {
                g.setColor(Color.WHITE);
                g.fillRect(0, 0, width, height);
            }
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setFont(font);
            double x = (width - wordWidth) / 2;
            double baseline = (height + capHeight) / 2;
            for (int i = 0; i < word.length(); i++) {
                String ch = word.substring(i, i + 1);
                double charWidth = font.getStringBounds(ch, frc).getWidth();
                Graphics2D charGraphics = (Graphics2D) g.create();
                charGraphics.rotate((RANDOM.nextDouble() - 0.5) * 0.4, x + charWidth / 2, baseline - capHeight / 2);
                charGraphics.setColor(new Color(RANDOM.nextInt(80), RANDOM.nextInt(80), RANDOM.nextInt(80)));
                charGraphics.drawString(ch, (float) x, (float) baseline);
                charGraphics.dispose();
                x += charWidth;
            }
        } finally {
            g.dispose();
        }
        if (!ImageIO.write(image, format, out)) {
            throw new IOException("No image writer for format " + format);
        }
    }

    private static int intProperty(Properties props, String name, int defaultValue) {
        String value = props.getProperty(name);
        return value != null ? Integer.parseInt(value.trim()) : defaultValue;
    }
}
