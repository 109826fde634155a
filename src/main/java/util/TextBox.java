package util;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Lines of a loaded text and the distance between them.
 */
public final class TextBox {

	public String lines[] = new String[0];
	public int lineHeight;

	// Draws every line left-aligned from (x, y), white.
	public void draw(Graphics g, int y, int x, Font f) {
		g.setColor(0xffffff);
		g.setFont(f);
		for (int i = 0; i < lines.length; i++) {
			g.drawString(lines[i], x, y + i * lineHeight, Graphics.TOP | Graphics.LEFT);
		}
	}
}
