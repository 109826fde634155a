/*
 * Checks GameCanvas and GameState together in the shared headless emulator, starting each test
 * from the main menu. Most tests use Emulator.play to reach mode 2 with the head at (112, 160)
 * heading right and the monsters in the top row. They then call update directly and check chain
 * cells, modes, score, lives and painted pixels. press sends keys through the canvas on the
 * display thread, while game.keyPressed takes Canvas actions directly.
 */
package game;

import static game.Emulator.*;
import static org.junit.Assert.*;

import app.render.GameState;
import javax.microedition.lcdui.Canvas;
import org.junit.Before;
import org.junit.Test;

public class GameTest {

	GameCanvas canvas;

	@Before
	public void mainMenu() throws Exception {
		canvas = start().canvas;
		// The canvas outlives each test, so every test first stops the game and opens the main
		// menu.
		canvas.endGame();
		canvas.menu.setState(0);
	}

	// puts a monster of the type in front of the head, moving right, and moves onto it
	static void eat(GameState game, int type) {
		// A head moving right enters x + 16 on the next update, so monster 0 is eaten on that
		// update.
		game.monsters[0].x = game.chain.cells[1][0] + 16;
		game.monsters[0].y = game.chain.cells[1][1];
		game.monsters[0].frame = type;
		update(game, 1);
	}

	static void setCell(GameState game, int i, int x, int y) {
		game.chain.cells[i][0] = x;
		game.chain.cells[i][1] = y;
		// Type 4 matches the starting body, so these cells never form a removable triple with
		// eaten types.
		game.chain.cells[i][2] = 4;
	}

	@Test
	public void startShowsLoadingTheStageChartThenPlay() throws Exception {
		press(canvas, SELECT);
		GameState game = canvas.game;
		assertEquals(3, canvas.gameState);
		assertEquals(1, game.mode);
		assertTrue(whitePixels(paint(canvas), 60, 150, 68, 10) > 0);
		// The real timer is cancelled, so the task is run by hand until the mode changes.
		GameTimerTask timer = new GameTimerTask(canvas, canvas);
		while (game.mode == 1)
			timer.run();
		assertEquals(11, game.mode);
		// the marker on the first band: stage 1
		assertEquals(0xffe000, pixel(paint(canvas), 85, 76));
		while (game.mode == 11)
			timer.run();
		assertEquals(2, game.mode);
		int[] screen = paint(canvas);
		// pieces and removed along the top, steps at the bottom
		assertEquals(0xffffff, pixel(screen, 29, 10));
		assertEquals(0xffffff, pixel(screen, 93, 10));
		assertEquals(0xffff80, pixel(screen, 57, 145));
	}

	@Test
	public void directionKeysTurnButNeverBackOntoTheBody() throws Exception {
		GameState game = play(canvas);
		int x = game.chain.cells[1][0];
		int y = game.chain.cells[1][1];
		// LEFT would reverse onto cells[2], so the head keeps going right.
		press(canvas, LEFT);
		update(game, 1);
		assertEquals(x + 16, game.chain.cells[1][0]);
		press(canvas, UP);
		update(game, 1);
		assertEquals(x + 16, game.chain.cells[1][0]);
		assertEquals(y - 16, game.chain.cells[1][1]);
		// After moving up, DOWN is the reverse, so the head goes up again to y - 32.
		press(canvas, DOWN);
		update(game, 1);
		assertEquals(y - 32, game.chain.cells[1][1]);
		// With the body below, LEFT is allowed and brings x back.
		press(canvas, LEFT);
		update(game, 1);
		assertEquals(x, game.chain.cells[1][0]);
	}

	@Test
	public void eatingGrowsTheChainAndThreeOfOneTypeAtTheTailGo() {
		GameState game = play(canvas);
		int length = game.chain.length;
		// Each meal is worth 10 * stage, which is 10 at stage 1.
		eat(game, 0);
		assertEquals(length + 1, game.chain.length);
		assertEquals(0, game.chain.cells[length][2]);
		assertEquals(10, game.score);
		eat(game, 1);
		eat(game, 1);
		assertEquals(length + 3, game.chain.length);
		assertEquals(0, game.removedCount);
		// The tail types become 1, 1, 1, so three cells go. The score is 4 * 10 + 50 = 90.
		eat(game, 1);
		assertEquals(length + 1, game.chain.length);
		assertEquals(3, game.removedCount);
		assertEquals(40 + 50, game.score);
	}

	@Test
	public void theEnemyComesChasesFiresAndLeaves() {
		GameState game = play(canvas);
		int[] square = { Canvas.DOWN, Canvas.LEFT, Canvas.UP, Canvas.RIGHT };
		// The head circles a 2-by-2 square so it stays on the map. The enemy is absent for the
		// first 19 updates and appears on the 20th.
		for (int i = 0; i < 20; i++) {
			assertEquals(0, game.enemy.status);
			game.keyPressed(square[i % 4]);
			update(game, 1);
		}
		assertEquals(1, game.enemy.status);

		// head going up the second column, the enemy in the row it reaches next
		game = play(canvas);
		// This update the head moves up to (16, 144). The enemy's timer is 1, so it does not move;
		// it shares the row and fires left. The bullet then moves from 64 to 48 in the same play
		// step.
		setCell(game, 1, 16, 160);
		setCell(game, 2, 16, 176);
		game.keyPressed(Canvas.UP);
		game.enemy.setStatus(1);
		game.enemy.x = 64;
		game.enemy.y = 144;
		update(game, 1);
		assertEquals(1, game.bullet.status);
		assertEquals(48, game.bullet.x);
		// At timer 2 the enemy steps left to 48. The bullet reaches 0 two updates later and bursts
		// on the next one; the burst ends 3 updates after that.
		update(game, 1);
		assertEquals(48, game.enemy.x);
		update(game, 3);
		assertEquals(-2, game.bullet.status);
		assertEquals(0, game.bullet.x);
		update(game, 3);
		assertEquals(0, game.bullet.status);
		assertEquals(2, game.mode);

		// The next update makes timer 130, and the enemy leaves.
		game.enemy.timer = 129;
		update(game, 1);
		assertEquals(0, game.enemy.status);
	}

	@Test
	public void aCrashCostsALifeAndTheLastOneEndsOnTheScoreCard() throws Exception {
		GameState game = play(canvas);
		// Moving right from 112, the 8th step reaches 240, which is off the map.
		update(game, 8);
		assertEquals(105, game.mode);
		// the shake shows the body over the map
		assertEquals(0xa0a0a0, pixel(paint(canvas), 118, 68));
		// After 6 shake updates one life is lost, then 20 updates later the chain resets.
		update(game, 6);
		assertEquals(2, game.lives);
		assertEquals(103, game.mode);
		update(game, 20);
		assertEquals(2, game.mode);
		assertEquals(112, game.chain.cells[1][0]);

		// With one life left, the crash and the shake end in game over.
		game.lives = 1;
		update(game, 8 + 6);
		assertEquals(3, game.mode);
		GameTimerTask timer = new GameTimerTask(canvas, canvas);
		while (game.mode == 3)
			timer.run();
		assertEquals(-5, game.mode);
		assertTrue(whitePixels(paint(canvas), 0, 145, 128, 12) > 0);
		press(canvas, CANCEL);
		assertEquals(1, canvas.gameState);
		assertEquals(0, canvas.menu.state);
		assertEquals(0, game.mode);
	}

	@Test
	public void eachCauseOfDeath() {
		// own body: the head turns down into the end of a U
		GameState game = play(canvas);
		// After the shift, cells[5] moves to (112, 176), and the head turning down enters that
		// same cell.
		game.chain.length = 6;
		setCell(game, 3, 96, 176);
		setCell(game, 4, 112, 176);
		setCell(game, 5, 128, 176);
		game.keyPressed(Canvas.DOWN);
		update(game, 1);
		assertEquals(105, game.mode);

		// the enemy on the next cell
		game = play(canvas);
		// The enemy sits on the head's next cell. At timer 1 it does not move.
		game.enemy.setStatus(1);
		game.enemy.x = 128;
		game.enemy.y = 160;
		update(game, 1);
		assertEquals(105, game.mode);

		// its bullet, fired down the row
		game = play(canvas);
		// First update: the head reaches 128, and the enemy fires from 176; the bullet moves to
		// 160. Second update: the enemy steps to 160, and the bullet moves to 144, where the head
		// now is.
		game.enemy.setStatus(1);
		game.enemy.x = 176;
		game.enemy.y = 160;
		update(game, 1);
		assertEquals(2, game.mode);
		update(game, 1);
		assertEquals(144, game.bullet.x);
		assertEquals(160, game.enemy.x);
		assertEquals(105, game.mode);
	}

	@Test
	public void clearingAStageLeadsToTheNextAndTheLastToTheScoreCard() {
		GameState game = play(canvas);
		// Stage 1 needs 9 removals, so the first triple leaves 6 and the second clears the stage.
		game.removedCount = 3;
		eat(game, 2);
		eat(game, 2);
		eat(game, 2);
		assertEquals(6, game.removedCount);
		assertEquals(2, game.mode);
		eat(game, 0);
		eat(game, 0);
		eat(game, 0);
		assertEquals(4, game.mode);
		assertEquals(2, GameState.stage);
		// Mode 4 lasts 30 updates, then mode 5 lasts 30 more. After that, 1 update in mode 1 and
		// 15 in mode 11 return to play at stage 2 with length 4.
		update(game, 10);
		// the level-up image at the bottom
		assertEquals(0x20c020, pixel(paint(canvas), 64, 150));
		update(game, 20);
		assertEquals(5, game.mode);
		paint(canvas);
		update(game, 30);
		assertEquals(1, game.mode);
		update(game, 16);
		assertEquals(2, game.mode);
		assertEquals(4, game.chain.length);

		// the new stage's monsters out of the head's way, as play() leaves them
		for (int t = 0; t < game.monsters.length; t++)
			game.monsters[t].y = 0;
		// Stage 3 needs 15 removals, so 12 plus one triple clears it.
		GameState.stage = 3;
		game.removedCount = 12;
		eat(game, 1);
		eat(game, 1);
		eat(game, 1);
		assertEquals(4, GameState.stage);
		// Stage 4 keeps mode 5 waiting on the score card.
		update(game, 30 + 50);
		assertEquals(5, game.mode);
		assertTrue(whitePixels(paint(canvas), 0, 145, 128, 12) > 0);
	}

	@Test
	public void thePauseMenuResumesRestartsAndEndsTheGame() throws Exception {
		GameState game = play(canvas);
		// CANCEL pauses the game, so the updates leave the head where it was.
		press(canvas, CANCEL);
		assertEquals(1, canvas.gameState);
		assertEquals(99, canvas.menu.state);
		assertTrue(canvas.paused);
		int x = game.chain.cells[1][0];
		update(game, 30);
		assertEquals(x, game.chain.cells[1][0]);

		press(canvas, SELECT);
		assertEquals(3, canvas.gameState);
		assertFalse(canvas.paused);
		assertTrue(whitePixels(paint(canvas), 40, 69, 48, 12) > 0);
		// The game is still paused after the menu closes, and any key resumes it to mode 2 without
		// turning.
		press(canvas, UP);
		assertEquals(2, game.mode);

		// DOWN moves to RESTART, which starts again at mode 1.
		press(canvas, CANCEL, DOWN, SELECT);
		assertEquals(3, canvas.gameState);
		assertEquals(1, game.mode);
		press(canvas, CANCEL);
		assertEquals(0xffe000, pixel(paint(canvas), 25 + TextMetrics.stringWidth("RESUME") + 3, 56));

		press(canvas, DOWN, DOWN, SELECT);
		assertEquals(0, game.mode);
		assertEquals(1, canvas.gameState);
		assertEquals(0, canvas.menu.state);
	}
}
