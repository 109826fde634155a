package game;

import util.ResourceUtil;
import javax.microedition.lcdui.Graphics;

/**
 * Shown before the name-entry form: says what the form asks for and that SELECT opens it.
 */
final class HelpScreen {

	private final GameCanvas owner;

	HelpScreen(GameCanvas owner) {
		this.owner = owner;
	}

	void paint(Graphics g) {
		owner.paintBackground(g);
		String lines[] = { "To post your score", "online, enter your", "name and e-mail.", "", "SELECT: open form" };
		for (int i = 0; i < lines.length; i++)
			TextRenderer.drawText(g, lines[i], ResourceUtil.screenWidth / 2, 60 + i * 14, ResourceUtil.defaultFont);
	}

	void keyPressed(int key) {
		if (key == owner.config.keySelect || key == owner.config.keySelectAlt)
			owner.midlet.display.setCurrent(owner.nameEntry);
	}
}
