/*
 * MIDlet entry point. The constructor sets up the resource settings and builds the full-screen
 * game canvas. Each call to startApp parses the stored high-score record into five name/score
 * slots and the player's details, then shows the canvas if no screen is current yet. quit runs
 * destroyApp before notifyDestroyed, so the platform sees the exit only after destroyApp returns.
 */
package game;

import util.ResourceUtil;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {

	public GameCanvas canvas;
	/**
	 * These defaults stay until a stored record is parsed; the menu's top-score screen reads
	 * highScoreValues from this object.
	 */
	String highScoreNames[] = { "A", "B", "C", "D", "E" };
	int highScoreValues[] = { 0, 0, 0, 0, 0 };
	/**
	 * Filled from the stored record; HighScoreLoader sends playerName and playerEmail in its
	 * request, and the menu's skip path also sets them directly.
	 */
	String playerName;
	String playerEmail;
	String extraInfo;
	public Display display;

	public GameMIDlet() {
        ResourceUtil r = new ResourceUtil();
		r.setGameName("Carnival_Fiesta");
		r.setDeviceModel("N40_128_160");
		this.display = Display.getDisplay(this);
		canvas = new GameCanvas(this, r);
		canvas.setFullScreenMode(true);
	}

	public void startApp() {
        NameEntryScreen.loadHighScoreData();
		// The stored record holds five name/score pairs followed by the
		// player's name, e-mail and one more field, each cut by its own marker.
		if ((NameEntryScreen.highScoreData != null)
				&& (!NameEntryScreen.highScoreData.equals(""))) {
			// Every field is cut with indexOf, which finds the first occurrence, so each marker
			// must appear once and in the listed order. A missing marker gives -1 and substring
			// throws; the catch then leaves earlier slots filled and later ones unchanged.
			// Example: a record starting "AB@120/" gives name "AB" and score 120.
			try {
				highScoreNames[0] = NameEntryScreen.highScoreData.substring(0,
						NameEntryScreen.highScoreData.indexOf('@'));
				highScoreValues[0] = Integer
						.parseInt(NameEntryScreen.highScoreData.substring(
								NameEntryScreen.highScoreData.indexOf('@') + 1,
								NameEntryScreen.highScoreData.indexOf('/')));
				highScoreNames[1] = NameEntryScreen.highScoreData.substring(
						NameEntryScreen.highScoreData.indexOf('/') + 1,
						NameEntryScreen.highScoreData.indexOf('*'));
				highScoreValues[1] = Integer
						.parseInt(NameEntryScreen.highScoreData.substring(
								NameEntryScreen.highScoreData.indexOf('*') + 1,
								NameEntryScreen.highScoreData.indexOf('~')));
				highScoreNames[2] = NameEntryScreen.highScoreData.substring(
						NameEntryScreen.highScoreData.indexOf('~') + 1,
						NameEntryScreen.highScoreData.indexOf('^'));
				highScoreValues[2] = Integer
						.parseInt(NameEntryScreen.highScoreData.substring(
								NameEntryScreen.highScoreData.indexOf('^') + 1,
								NameEntryScreen.highScoreData.indexOf('(')));
				highScoreNames[3] = NameEntryScreen.highScoreData.substring(
						NameEntryScreen.highScoreData.indexOf('(') + 1,
						NameEntryScreen.highScoreData.indexOf(')'));
				highScoreValues[3] = Integer
						.parseInt(NameEntryScreen.highScoreData.substring(
								NameEntryScreen.highScoreData.indexOf(')') + 1,
								NameEntryScreen.highScoreData.indexOf('!')));
				highScoreNames[4] = NameEntryScreen.highScoreData.substring(
						NameEntryScreen.highScoreData.indexOf('!') + 1,
						NameEntryScreen.highScoreData.indexOf('#'));
				highScoreValues[4] = Integer
						.parseInt(NameEntryScreen.highScoreData.substring(
								NameEntryScreen.highScoreData.indexOf('#') + 1,
								NameEntryScreen.highScoreData.indexOf('%')));
				playerName = NameEntryScreen.highScoreData.substring(
						NameEntryScreen.highScoreData.indexOf('%') + 1,
						NameEntryScreen.highScoreData.indexOf('&'));
				playerEmail = NameEntryScreen.highScoreData.substring(
						NameEntryScreen.highScoreData.indexOf('&') + 1,
						NameEntryScreen.highScoreData.indexOf('$'));
				extraInfo = NameEntryScreen.highScoreData.substring(
						NameEntryScreen.highScoreData.indexOf('$') + 1,
						NameEntryScreen.highScoreData.indexOf('+'));
			} catch (Exception e) {
				System.out.println(e);
				System.out.println("xxxxxxxxxxxx");
			}
		}

		// On a resume startApp runs again, and a screen that is already current is left in place
		// rather than replaced by the canvas.
		if(display.getCurrent() == null){
			display.setCurrent(canvas);
		}
	}

	public void pauseApp() {

	}

	public void destroyApp(boolean unconditional) {

	}

	public final void quit() {
		// MIDP does not call destroyApp when the MIDlet ends itself, so it is called here first.
		try {
			destroyApp(false);
			notifyDestroyed();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
