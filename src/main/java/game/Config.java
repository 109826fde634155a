package game;

import util.ResourceUtil;
import javax.microedition.rms.RecordStore;

/**
 * Keys, menu items and layout, and the sound setting kept in a record store.
 */
final class Config {

	// key codes of the emulator's default device
	int keySelect = -5, keySelectAlt = '5';
	int keyUp = -1, keyUpAlt = '2';
	int keyDown = -2, keyDownAlt = '8';
	int keyConfirm = '*', keyConfirmAlt = -6;
	int keyCancel = '#', keyCancelAlt = -7;

	String menuItems[];
	int menuX, menuY;
	int softKeyBottom;
	int softKeyMargin = 28;
	boolean sound = true;

	Config() {
		try {
			RecordStore rs = RecordStore.openRecordStore("config", true);
			if (rs.getNumRecords() > 0)
				sound = rs.getRecord(1)[0] == 1;
			rs.closeRecordStore();
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	// The third number is the line height of the loaded text.
	void setMenuLayout(int y, int x, int lineHeight) {
		menuY = y;
		menuX = x;
		ResourceUtil.textBox.lineHeight = lineHeight;
	}

	// 0: the main menu, 99: the pause menu
	void loadMenu(int menu) {
		if (menu == 0)
			menuItems = new String[] { "START", "HELP", soundLabel(), "TOP SCORE", "GLOBAL SCORES", "ABOUT", "EXIT" };
		else if (menu == 99)
			menuItems = new String[] { "RESUME", "RESTART", "MAIN MENU", "EXIT" };
	}

	void toggleSound() {
		sound = !sound;
		menuItems[2] = soundLabel();
	}

	private String soundLabel() {
		return sound ? "SOUND ON" : "SOUND OFF";
	}

	// Saves the sound setting.
	void shutdown() {
		try {
			RecordStore rs = RecordStore.openRecordStore("config", true);
			byte data[] = { (byte) (sound ? 1 : 0) };
			if (rs.getNumRecords() == 0)
				rs.addRecord(data, 0, 1);
			else
				rs.setRecord(1, data, 0, 1);
			rs.closeRecordStore();
		} catch (Exception e) {
			System.out.println(e);
		}
	}
}
