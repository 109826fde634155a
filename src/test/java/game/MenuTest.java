/*
 * Drives the main menu of a freshly started game with emulated key presses and checks, for each
 * item, the menu state it opens, the text lines it loads and pixels of the painted screen. Every
 * test begins at menu state 0 with the cursor on START, and the expectations follow the item order
 * in config.menuItems: UP and DOWN wrap around it, and leaving an item's page puts the cursor back
 * on START.
 */
package game;

import static game.Emulator.*;
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;
import org.junit.Before;
import org.junit.Test;
import util.ResourceUtil;

public class MenuTest {

	GameMIDlet midlet;
	GameCanvas canvas;

	@Before
	public void mainMenu() throws Exception {
		midlet = start();
		canvas = midlet.canvas;
		canvas.menu.setState(0);
	}

	@Test
	public void startShowsTheMainMenu() {
		assertSame(canvas, midlet.display.getCurrent());
		assertEquals(1, canvas.gameState);
		assertArrayEquals(new String[] { "START", "HELP", "SOUND ON", "TOP SCORE", "GLOBAL SCORES", "ABOUT", "EXIT" },
				canvas.config.menuItems);
		// The cursor is expected three pixels right of where START's text, drawn from x 25, ends;
		// measuring with TextMetrics keeps the point right if the font changes.
		int[] screen = paint(canvas);
		assertEquals(0x203060, pixel(screen, 5, 5));
		assertEquals(0xDA380A, pixel(screen, 2, 62));
		assertEquals(0xB82E09, pixel(screen, 2, 76));
		// the cursor beside the selected item
		assertEquals(0xffe000, pixel(screen, 25 + TextMetrics.stringWidth("START") + 3, 61));
	}

	@Test
	public void upAndDownWrap() throws Exception {
		// up from START is EXIT; down from there is START again, then HELP
		press(canvas, UP, DOWN, DOWN, SELECT);
		// State 21 is what HELP opens in the next test, so this shows the cursor passed EXIT and
		// START and stopped on HELP.
		assertEquals(21, canvas.menu.state);
	}

	@Test
	public void helpAndAboutTurnPagesOfSixLines() throws Exception {
		press(canvas, DOWN, SELECT);
		assertEquals(21, canvas.menu.state);
		assertEquals(12, canvas.assets.textLines.length);
		assertEquals(1, canvas.page);
		int[] first = paint(canvas);
		// Twelve lines at six per page make two pages; two DOWNs from page 1 are expected to end
		// on page 2, which must paint differently.
		press(canvas, DOWN, DOWN);
		assertEquals(2, canvas.page);
		assertFalse(java.util.Arrays.equals(first, paint(canvas)));
		press(canvas, UP, UP);
		assertEquals(1, canvas.page);
		// a thirteenth line gets a page of its own
		String[] lines = new String[13];
		java.util.Arrays.fill(lines, "MORE");
		canvas.assets.textLines = lines;
		// With 13 lines, ceil(13 / 6) gives three pages, and three DOWNs reach page 3, which holds
		// only the thirteenth line; painting it must not throw.
		press(canvas, DOWN, DOWN, DOWN);
		assertEquals(3, canvas.page);
		paint(canvas);
		press(canvas, SELECT);
		assertEquals(0, canvas.menu.state);

		// Two UPs from START pass EXIT and stop on ABOUT, state 5, whose own twelve lines replace
		// the thirteen set above.
		press(canvas, UP, UP, SELECT);
		assertEquals(5, canvas.menu.state);
		assertEquals(12, canvas.assets.textLines.length);
		paint(canvas);
		press(canvas, SELECT);
		assertEquals(0, canvas.menu.state);
	}

	@Test
	public void topScoreShowsTheStoredScores() throws Exception {
		assertArrayEquals(new int[] { 0, 0, 0, 0, 0 }, midlet.highScoreValues);
		RecordStore rs = RecordStore.openRecordStore(ResourceUtil.gameName, true);
		// Names and scores alternate with a different marker character after each, followed by the
		// player's name and email; ScoreTest checks how damaged records are read.
		byte[] record = "A@50/B*40~C^30(D)20!E#10%me&me@mail$+".getBytes();
		rs.addRecord(record, 0, record.length);
		rs.closeRecordStore();
		midlet.startApp();
		press(canvas, DOWN, DOWN, DOWN, SELECT);
		assertEquals(3, canvas.menu.state);
		assertArrayEquals(new int[] { 50, 40, 30, 20, 10 }, midlet.highScoreValues);
		assertTrue(whitePixels(paint(canvas), 80, 77, 40, 16) > 0);
		press(canvas, SELECT);
		assertEquals(0, canvas.menu.state);
	}

	@Test
	public void soundFlipsAndItsLabelFollows() throws Exception {
		boolean before = canvas.config.sound;
		press(canvas, DOWN, DOWN, SELECT);
		assertEquals(!before, canvas.config.sound);
		// The label shows the new setting, so sound turned off reads SOUND OFF.
		assertEquals(before ? "SOUND OFF" : "SOUND ON", canvas.config.menuItems[2]);
		press(canvas, SELECT);
		assertEquals(before, canvas.config.sound);
		assertEquals(before ? "SOUND ON" : "SOUND OFF", canvas.config.menuItems[2]);
	}

	@Test
	public void globalScoresShowsItsTextAndBackReturns() throws Exception {
		press(canvas, DOWN, DOWN, DOWN, DOWN, SELECT);
		assertEquals(4, canvas.menu.state);
		assertTrue(canvas.assets.textLines.length > 0);
		int[] screen = paint(canvas);
		// BACK(#) and CONTINUE(*) along the bottom
		assertTrue(whitePixels(screen, 0, 137, 64, 12) > 0);
		assertTrue(whitePixels(screen, 64, 137, 64, 12) > 0);
		press(canvas, CANCEL);
		assertEquals(0, canvas.menu.state);
	}
}
