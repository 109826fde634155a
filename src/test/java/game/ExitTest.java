package game;

import static game.Emulator.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

	@Test
	public void exitSavesTheSoundSettingAndEndsTheMidlet() throws Exception {
		GameMIDlet midlet = start();
		GameCanvas canvas = midlet.canvas;
		assertTrue(canvas.config.sound);
		press(canvas, DOWN, DOWN, SELECT);
		press(canvas, UP, UP, UP);
		// nothing runs on the display after EXIT
		serially(canvas, () -> canvas.keyPressed(SELECT));
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
		// the next start reads the setting back
		assertFalse(new Config().sound);
	}
}
