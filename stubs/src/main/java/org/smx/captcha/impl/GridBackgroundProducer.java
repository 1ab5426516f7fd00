/*
 * Stand-in for the SMX captcha library's GridBackgroundProducer, written from what dynx-jsf calls
 * (CaptchaImageResource): the captcha background, filled with the "background" hex colour
 * (for example "A3DF99") and crossed by a grid of darker lines every "frequency" pixels.
 */
package org.smx.captcha.impl;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Properties;

public class GridBackgroundProducer {

    private Color background = Color.WHITE;
    private int frequency = 10;

    public void setProperties(Properties properties) {
        String colour = properties.getProperty("background");
        if (colour != null) {
            background = new Color(Integer.parseInt(colour.trim().replace("#", ""), 16));
        }
        String spacing = properties.getProperty("frequency");
        if (spacing != null) {
            frequency = Math.max(2, Integer.parseInt(spacing.trim()));
        }
    }

    /** A new image of the given size holding the background. */
    public BufferedImage createImage(int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        try {
            g.setColor(background);
            g.fillRect(0, 0, width, height);
            g.setColor(background.darker());
            for (int x = frequency / 2; x < width; x += frequency) {
                g.drawLine(x, 0, x, height - 1);
            }
            for (int y = frequency / 2; y < height; y += frequency) {
                g.drawLine(0, y, width - 1, y);
            }
        } finally {
            g.dispose();
        }
        return image;
    }
}
