package game;

import app.render.GameState;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import javax.microedition.lcdui.Image;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game once per test JVM in the headless emulator, with its timer stopped so that the
 * tests call what the timer calls.
 */
final class Emulator {

	static final int SELECT = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, CONFIRM = '*', CANCEL = '#';

	private static GameMIDlet midlet;

	static GameMIDlet start() throws InterruptedException {
		if (midlet == null) {
			Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "game.GameMIDlet" });
			midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
			midlet.canvas.timer.cancel();
			Thread.sleep(50);
		}
		return midlet;
	}

	// each key on the display's event thread, as the device delivers it, between its paints
	static void press(final GameCanvas c, int... keys) throws InterruptedException {
		for (final int key : keys) {
			serially(c, new Runnable() {
				public void run() {
					c.keyPressed(key);
				}
			});
		}
		// what the keys queued, such as a change of screen, is done after them
		serially(c, new Runnable() {
			public void run() {
			}
		});
	}

	static void serially(GameCanvas c, final Runnable r) throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		c.midlet.display.callSerially(new Runnable() {
			public void run() {
				r.run();
				done.countDown();
			}
		});
		if (!done.await(10, TimeUnit.SECONDS))
			throw new AssertionError("the display did not run it");
	}

	static void update(GameState game, int n) {
		for (int i = 0; i < n; i++)
			game.update(true);
	}

	// paints the canvas as the device would and returns its pixels, 0xRRGGBB
	static int[] paint(GameCanvas c) {
		Image image = Image.createImage(128, 160);
		c.paint(image.getGraphics());
		int[] rgb = new int[128 * 160];
		image.getRGB(rgb, 0, 128, 0, 0, 128, 160);
		for (int i = 0; i < rgb.length; i++)
			rgb[i] &= 0xffffff;
		return rgb;
	}

	static int pixel(int[] rgb, int x, int y) {
		return rgb[y * 128 + x];
	}

	// white (text) pixels in the rectangle
	static int whitePixels(int[] rgb, int x, int y, int w, int h) {
		int n = 0;
		for (int j = y; j < y + h; j++)
			for (int i = x; i < x + w; i++)
				if (pixel(rgb, i, j) == 0xffffff)
					n++;
		return n;
	}

	// a new game up to its first move: head at (112, 160) heading right, monsters in the top row
	static GameState play(GameCanvas c) {
		c.startGame();
		update(c.game, 16);
		for (int t = 0; t < c.game.monsters.length; t++) {
			c.game.monsters[t].x = t * 16;
			c.game.monsters[t].y = 0;
		}
		return c.game;
	}
}
