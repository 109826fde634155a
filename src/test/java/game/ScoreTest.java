/*
 * Covers what follows a game ending with 120 points: the prompt to post the score online, the no
 * path that stores it under AAA, the yes path through a help page and the name form, and how
 * startApp reads the saved record back, damaged records included. Before each test the in-memory
 * table is reset to names A to E with zero scores, the player fields are cleared and the record
 * store deleted, so nothing is stored. Tests that need a record write it with store() and then
 * call startApp to load it.
 */
package game;

import static game.Emulator.*;
import static org.junit.Assert.*;

import app.render.GameState;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;
import org.junit.Before;
import org.junit.Test;
import util.ResourceUtil;

public class ScoreTest {

	GameMIDlet midlet;
	GameCanvas canvas;

	// nothing stored, and a game over with 120 points on the score card
	@Before
	public void scoreCard() throws Exception {
		midlet = start();
		canvas = midlet.canvas;
		midlet.highScoreNames = new String[] { "A", "B", "C", "D", "E" };
		midlet.highScoreValues = new int[5];
		midlet.playerName = midlet.playerEmail = midlet.extraInfo = null;
		try {
			// Deleting a store that does not exist throws RecordStoreNotFoundException; it is
			// ignored so a run with nothing stored still starts.
			RecordStore.deleteRecordStore(ResourceUtil.gameName);
		} catch (RecordStoreNotFoundException e) {
		}
		canvas.endGame();
		canvas.menu.setState(0);
		GameState game = play(canvas);
		game.score = 120;
		game.lives = 1;
		update(game, 8 + 6 + 200);
		assertEquals(-5, game.mode);
	}

	static void store(String record) throws Exception {
		// Each call adds one more record, which is why aBrokenRecordKeepsTheFieldsBeforeTheFault
		// deletes the store between its two records.
		RecordStore rs = RecordStore.openRecordStore(ResourceUtil.gameName, true);
		byte[] data = record.getBytes();
		rs.addRecord(data, 0, data.length);
		rs.closeRecordStore();
	}

	@Test
	public void submitAsksWhetherToPostOnline() throws Exception {
		press(canvas, CONFIRM);
		assertEquals(1, canvas.gameState);
		assertEquals(7, canvas.menu.state);
		assertArrayEquals(new String[] { "Post your score", "online?" }, canvas.assets.textLines);
		int[] screen = paint(canvas);
		assertTrue(whitePixels(screen, 0, 145, 64, 12) > 0);
		assertTrue(whitePixels(screen, 64, 145, 64, 12) > 0);
	}

	@Test
	public void noStoresTheScoreUnderAAA() throws Exception {
		// CANCEL answers no; 120 beats every zero, so it takes first place under the name AAA.
		press(canvas, CONFIRM, CANCEL);
		assertEquals(0, canvas.menu.state);
		assertEquals("AAA", midlet.highScoreNames[0]);
		press(canvas, DOWN, DOWN, DOWN, SELECT);
		assertEquals(3, canvas.menu.state);
		assertEquals(120, midlet.highScoreValues[0]);
	}

	@Test
	public void yesShowsTheHelpThenTheFormAndStoresTheNameTyped() throws Exception {
		press(canvas, CONFIRM, CONFIRM);
		assertEquals(10, canvas.gameState);
		assertTrue(whitePixels(paint(canvas), 0, 60, 128, 60) > 0);
		press(canvas, SELECT);
		assertSame(canvas.nameEntry, midlet.display.getCurrent());
		canvas.nameEntry.nameField.setString("Zed");
		canvas.nameEntry.emailField.setString("zed@example.org");
		serially(canvas, () -> canvas.nameEntry.commandAction(null, canvas.nameEntry));
		press(canvas);
		assertEquals("Zed", midlet.highScoreNames[0]);
		assertEquals(120, midlet.highScoreValues[0]);
		assertSame(canvas, midlet.display.getCurrent());
		assertEquals(1, canvas.gameState);
		assertEquals(0, canvas.menu.state);
		assertEquals(0xffe000, pixel(paint(canvas), 25 + TextMetrics.stringWidth("START") + 3, 61));
		press(canvas, DOWN, DOWN, DOWN, SELECT);
		assertEquals(120, midlet.highScoreValues[0]);
	}

	@Test
	public void theRecordIsReadBackAtTheNextStart() throws Exception {
		store("Ann@300/Bob*200~Cy^100(Di)50!Ed#10%p&p@x$+");
		midlet.startApp();
		midlet.playerName = "Zed";
		midlet.playerEmail = "zed@example.org";
		NameEntryScreen form = new NameEntryScreen(midlet);
		// 150 falls between 200 and 100, so it goes in third under the player name Zed, Cy and Di
		// move down and Ed's 10 drops out of the five.
		form.prepare(false, 150);
		form.submit();

		// Resetting the table and player fields means the values checked after the second startApp
		// can only come from the record that submit wrote.
		midlet.highScoreNames = new String[] { "A", "B", "C", "D", "E" };
		midlet.highScoreValues = new int[5];
		midlet.playerName = midlet.playerEmail = null;
		midlet.startApp();
		assertArrayEquals(new String[] { "Ann", "Bob", "Zed", "Cy", "Di" }, midlet.highScoreNames);
		assertArrayEquals(new int[] { 300, 200, 150, 100, 50 }, midlet.highScoreValues);
		assertEquals("Zed", midlet.playerName);
		assertEquals("zed@example.org", midlet.playerEmail);
	}

	@Test
	public void aBrokenRecordKeepsTheFieldsBeforeTheFault() throws Exception {
		// a score that is not a number
		store("Ann@5/Bob*x~Cy^7(Di)8!Ed#9%n&e$+");
		// Reading stops at Bob's score x: Ann with 5 and the name Bob are kept, Bob's value stays
		// 0, C, D and E stay as set, and the player name is never read.
		midlet.startApp();
		assertArrayEquals(new String[] { "Ann", "Bob", "C", "D", "E" }, midlet.highScoreNames);
		assertArrayEquals(new int[] { 5, 0, 0, 0, 0 }, midlet.highScoreValues);
		assertNull(midlet.playerName);

		// a missing marker
		RecordStore.deleteRecordStore(ResourceUtil.gameName);
		// Only the marker after the email is missing: all five scores and the player name n are
		// read, but the email stays null.
		store("Ann@5/Bob*6~Cy^7(Di)8!Ed#9%n&e+");
		midlet.startApp();
		assertArrayEquals(new int[] { 5, 6, 7, 8, 9 }, midlet.highScoreValues);
		assertEquals("n", midlet.playerName);
		assertNull(midlet.playerEmail);
	}
}
