package game;

import util.ResourceUtil;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

/**
 * Asks for the player's name and e-mail, then stores the score in the local top five and, when
 * online, sends it to the high-score server.
 */
final class NameEntryScreen extends Form implements CommandListener {

	// the stored record, as GameMIDlet.startApp parses it
	static String highScoreData;

	GameMIDlet midlet;
	TextField nameField;
	TextField emailField;
	private boolean online;
	private int score;

	NameEntryScreen(GameMIDlet midlet) {
		super("Submit score");
		this.midlet = midlet;
		nameField = new TextField("Name", midlet.playerName, 20, TextField.ANY);
		emailField = new TextField("E-mail", midlet.playerEmail, 40, TextField.EMAILADDR);
		append(nameField);
		append(emailField);
		addCommand(new Command("OK", Command.OK, 1));
		setCommandListener(this);
	}

	// Reads record 1 of the store named after the game; nothing stored leaves it null.
	static void loadHighScoreData() {
		try {
			RecordStore rs = RecordStore.openRecordStore(ResourceUtil.gameName, false);
			highScoreData = new String(rs.getRecord(1), "UTF-8");
			rs.closeRecordStore();
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	void prepare(boolean online, int score) {
		this.online = online;
		this.score = score;
	}

	public void commandAction(Command c, Displayable d) {
		midlet.playerName = nameField.getString();
		midlet.playerEmail = emailField.getString();
		submit();
		midlet.display.setCurrent(midlet.canvas);
		midlet.canvas.menu.setState(0);
	}

	/**
	 * Puts the score into the top five, highest first, writes the record and, when online, sends
	 * the score on a thread of its own.
	 */
	void submit() {
		String names[] = midlet.highScoreNames;
		int values[] = midlet.highScoreValues;
		for (int i = 0; i < values.length; i++) {
			if (score > values[i]) {
				for (int j = values.length - 1; j > i; j--) {
					names[j] = names[j - 1];
					values[j] = values[j - 1];
				}
				names[i] = midlet.playerName;
				values[i] = score;
				break;
			}
		}
		highScoreData = names[0] + "@" + values[0] + "/" + names[1] + "*" + values[1] + "~" + names[2] + "^"
				+ values[2] + "(" + names[3] + ")" + values[3] + "!" + names[4] + "#" + values[4] + "%"
				+ midlet.playerName + "&" + midlet.playerEmail + "$" + (midlet.extraInfo == null ? "" : midlet.extraInfo) + "+";
		try {
			RecordStore rs = RecordStore.openRecordStore(ResourceUtil.gameName, true);
			byte data[] = highScoreData.getBytes("UTF-8");
			if (rs.getNumRecords() == 0)
				rs.addRecord(data, 0, data.length);
			else
				rs.setRecord(1, data, 0, data.length);
			rs.closeRecordStore();
		} catch (Exception e) {
			System.out.println(e);
		}
		if (!online)
			return;
		final String url = "http://www.highscores.example/backend/submitscore.asp?game="
				+ HighScoreLoader.encodeParam(ResourceUtil.gameName) + "&name=" + HighScoreLoader.encodeParam(midlet.playerName)
				+ "&email=" + HighScoreLoader.encodeParam(midlet.playerEmail) + "&score=" + score;
		new Thread() {
			public void run() {
				try {
					HttpConnection conn = (HttpConnection) Connector.open(url);
					System.out.println(conn.getResponseCode());
					conn.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
