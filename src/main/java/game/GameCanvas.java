/*
 * The game's only Canvas. gameState decides which screen paints and which handler gets keys. The
 * constructor builds Config and GameState, keeps the state's renderer as assets, opens the main
 * menu and schedules GameTimerTask at 0 ms delay every 10 ms. keyPressed sends each key to the
 * current screen and then repaints. In the game it answers the score card, pauses on cancel, or
 * passes the game action to GameState. loadText fills both ResourceUtil.textBox and
 * assets.textLines with wrapped lines.
 */
package game;

import util.ResourceUtil;
import app.render.GameState;
import app.render.SceneRenderer;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The one screen of the game. gameState picks who paints and takes keys: 1 the menus, 3 the game,
 * 10 the help before the name-entry form, 12 the global high-score list.
 */
public final class GameCanvas extends Canvas {

	GameMIDlet midlet;
	ResourceUtil resources;
	Config config;
	public GameState game;
	SceneRenderer assets;
	MenuScreen menu;
	NameEntryScreen nameEntry;
	HelpScreen helpScreen;
	HighScoreLoader loader;
	Image menuBackground;
	int gameState;
	/**
	 * The part last passed to loadText.
	 */
	int page;
	int progress;
	boolean paused;
	/**
	 * The emulator tests cancel this timer and drive updates themselves.
	 */
	Timer timer;

	public GameCanvas(GameMIDlet midlet, ResourceUtil resources) {
		this.midlet = midlet;
		this.resources = resources;
		config = new Config();
		game = new GameState();
		assets = game.renderer;
		menu = new MenuScreen(this, 0);
		timer = new Timer();
		timer.schedule(new GameTimerTask(this, this), 0, 10);
	}

	protected void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, ResourceUtil.screenWidth, ResourceUtil.screenHeight);
		switch (gameState) {
		case 1:
			menu.paint(g);
			break;
		case 3:
			assets.paint(g);
			break;
		case 10:
			helpScreen.paint(g);
			break;
		case 12:
			paintHighScores(g);
			break;
		}
	}

	protected void keyPressed(int key) {
		// Each action has two keys, and either one counts.
		boolean confirm = key == config.keyConfirm || key == config.keyConfirmAlt;
		boolean cancel = key == config.keyCancel || key == config.keyCancelAlt;
		switch (gameState) {
		case 1:
			menu.keyPressed(key);
			// GLOBAL SCORES' confirm sets gameState 12
			if (gameState == 12) {
				// A new loader for every visit. The fetch runs on its own thread so the key
				// returns at once, and paintHighScores shows LOADING until rows arrive.
				final HighScoreLoader l = new HighScoreLoader(midlet, resources);
				loader = l;
				new Thread() {
					public void run() {
						l.highScores = l.fetchHighScores();
					}
				}.start();
			}
			break;
		case 3:
			// the score card that offers SUBMIT(*) and MENU(#)
			if (game.mode == -5 || (game.mode == 5 && GameState.stage >= 4)) {
				if (confirm) {
					menu.setState(7);
				} else if (cancel) {
					// Mode 0 makes update do nothing from then on.
					endGame();
					assets.releaseAll();
					menu.setState(0);
				}
			} else if (cancel) {
				// The game stops before the pause menu shows, and a later key in state 3 resumes
				// it.
				game.pause();
				paused = true;
				menu.setState(99);
			} else {
				// Turns the raw key into a Canvas game action; GameState ignores anything that is
				// not a direction.
				game.keyPressed(getGameAction(key));
			}
			break;
		case 10:
			helpScreen.keyPressed(key);
			break;
		case 12:
			if (key == config.keyUp || key == config.keyUpAlt) {
				if (loader.currentHighScoreNumber > 0)
					loader.currentHighScoreNumber--;
			} else if (key == config.keyDown || key == config.keyDownAlt) {
				// highScores holds a name at 2k and its score at 2k + 1, so this scrolls down only
				// while the next entry has a name.
				if (loader.highScores != null && loader.highScores[2 * loader.currentHighScoreNumber + 2] != null)
					loader.currentHighScoreNumber++;
			} else if (cancel || key == config.keySelect || key == config.keySelectAlt) {
				menu.setState(0);
			}
			break;
		}
		repaint();
	}

	// LOADING until rows come in (a fetch that fails brings none), then a name and a score a row.
	private void paintHighScores(Graphics g) {
		paintBackground(g);
		String s[] = loader.highScores;
		if (s == null || s[0] == null) {
			TextRenderer.drawText(g, "LOADING", ResourceUtil.screenWidth / 2, loader.listTop, ResourceUtil.defaultFont);
			return;
		}
		// j points at the name of the first visible entry.
		int j = 2 * loader.currentHighScoreNumber;
		// Rows stop when the next one would pass the bottom of the screen or the names run out.
		// Names end at nameColumnX because their width is subtracted.
		for (int y = loader.firstRowY; y + loader.rowHeight <= ResourceUtil.screenHeight && s[j] != null; y += loader.rowHeight) {
			TextRenderer.drawMenuText(g, s[j], loader.nameColumnX - TextMetrics.stringWidth(s[j]), y, ResourceUtil.defaultFont);
			TextRenderer.drawMenuText(g, s[j + 1], loader.scoreColumnX, y, ResourceUtil.defaultFont);
			j += 2;
		}
	}

	void startGame() {
		gameState = 3;
		paused = false;
		game.start(config.sound);
	}

	void endGame() {
		game.mode = 0;
	}

	void paintBackground(Graphics g) {
		g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	void createMenuButtons() {
		config.loadMenu(0);
	}

	/**
	 * Reads /text/<state>_<part>.txt and wraps each of its lines to width characters, at spaces
	 * where it can.
	 */
	void loadText(int state, int part, int width) {
		// When the read fails, text stays empty and yields one empty line.
		String text = "";
		try {
			InputStream in = getClass().getResourceAsStream("/text/" + state + "_" + part + ".txt");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int b;
			while ((b = in.read()) != -1)
				out.write(b);
			in.close();
			text = new String(out.toByteArray(), "UTF-8").trim();
		} catch (Exception e) {
			System.out.println(e);
		}
		Vector lines = new Vector();
		int start = 0;
		// The <= makes empty text still give one line. Each line is trimmed, which also drops a
		// '\r' before '\n'.
		while (start <= text.length()) {
			int end = text.indexOf('\n', start);
			if (end < 0)
				end = text.length();
			String line = text.substring(start, end).trim();
			while (line.length() > width) {
				// Example with width 10: "the quick brown fox" has its last space within 10 at
				// index 9, giving "the quick" and then "brown fox".
				int cut = line.lastIndexOf(' ', width);
				// With no space after index 0 within width, the line is cut hard at width
				// characters.
				if (cut <= 0)
					cut = width;
				lines.addElement(line.substring(0, cut));
				line = line.substring(cut).trim();
			}
			lines.addElement(line);
			// When end equals text.length(), start passes the end and the loop stops.
			start = end + 1;
		}
		String result[] = new String[lines.size()];
		lines.copyInto(result);
		ResourceUtil.textBox.lines = result;
		assets.textLines = result;
		page = part;
	}
}
