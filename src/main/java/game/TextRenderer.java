package game;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws white text with its top at y.
 */
public final class TextRenderer {

	// centred on x
	public static void drawText(Graphics g, String s, int x, int y, Font f) {
		draw(g, s, x, y, f, Graphics.TOP | Graphics.HCENTER);
	}

	// left edge at x
	public static void drawMenuText(Graphics g, String s, int x, int y, Font f) {
		draw(g, s, x, y, f, Graphics.TOP | Graphics.LEFT);
	}

	private static void draw(Graphics g, String s, int x, int y, Font f, int anchor) {
		g.setColor(0xffffff);
		g.setFont(f);
		g.drawString(s, x, y, anchor);
	}
}
