/*
 * Runs the game's global-score features against a local high-score server process, started once
 * for the whole class on a free port and stopped after the last test. Java's proxy properties send
 * this JVM's plain http requests to that process, so both get() and the game can use the example
 * host in SERVER while the local server answers by path. Each test starts a fresh game on the main
 * menu and uses waitFor to poll until background loading or uploading shows its result.
 */
package game;

import static game.Emulator.*;
import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.URL;
import java.util.function.BooleanSupplier;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The game against stubs/HighScoreServer.java, reached through Java's proxy settings. */
public class GlobalScoresTest {

	static final String SERVER = "http://www.highscores.example/backend/";
	static Process server;
	static int port;

	GameMIDlet midlet;
	GameCanvas canvas;

	@BeforeClass
	public static void startTheStandIn() throws Exception {
		port = freePort();
		// Uses the running JDK's java launcher in source-file mode; the source path is relative to
		// the working directory, so the tests must run from the folder that holds it. Error output
		// is merged so the readLine below sees it as well.
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/HighScoreServer.java", "" + port)
				.redirectErrorStream(true).start();
		// Blocks until the process prints its first line, which the server prints only after
		// server.start(), so later requests find it listening.
		new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + port);
	}

	@AfterClass
	public static void stopTheStandIn() {
		server.destroy();
	}

	@Before
	public void mainMenu() throws Exception {
		midlet = start();
		canvas = midlet.canvas;
		canvas.menu.setState(0);
		// Reset before every test because withNoServerLoadingStaysAndBackReturns points the proxy
		// at an empty port, which would otherwise cut later tests off from the server.
		System.setProperty("http.proxyPort", "" + port);
	}

	static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	static String get(String path) throws Exception {
		// Only the first line is read; the server's bodies contain no line break, so this is the
		// whole body, and an empty body (no scores yet) gives null.
		try (InputStream in = new URL(SERVER + path).openStream()) {
			return new BufferedReader(new InputStreamReader(in)).readLine();
		}
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++)
			Thread.sleep(50);
		assertTrue(done.getAsBoolean());
	}

	// GLOBAL SCORES, CONTINUE(*), and the loader's thread done
	void openTheList() throws Exception {
		// From START, four DOWNs reach GLOBAL SCORES, SELECT opens its text page (menu state 4,
		// see MenuTest) and CONFIRM goes on; highScores is filled on another thread, hence the
		// wait.
		press(canvas, DOWN, DOWN, DOWN, DOWN, SELECT, CONFIRM);
		assertEquals(12, canvas.gameState);
		waitFor(() -> canvas.loader.highScores != null);
	}

	@Test
	public void continueShowsTheServersListHighestFirstAndScrolls() throws Exception {
		get("submitscore.asp?game=Carnival_Fiesta&name=Bo&email=b&score=70");
		get("submitscore.asp?game=Carnival_Fiesta&name=Al&email=a&score=250");
		get("submitscore.asp?game=Other&name=Ed&email=e&score=900");
		openTheList();
		String[] s = canvas.loader.highScores;
		assertArrayEquals(new String[] { "Al", "250", "Bo", "70", null }, new String[] { s[0], s[1], s[2], s[3], s[4] });
		int[] screen = paint(canvas);
		// name ending at nameColumnX, score from scoreColumnX, on the first row
		assertTrue(whitePixels(screen, 60, 75, 22, 12) > 0);
		assertTrue(whitePixels(screen, 100, 75, 28, 12) > 0);
		assertEquals(0, whitePixels(screen, 83, 75, 16, 12));
		// With two entries, two DOWNs are expected to end at 1 and two UPs at 0, so this list does
		// not wrap the way the main menu does.
		press(canvas, DOWN, DOWN);
		assertEquals(1, canvas.loader.currentHighScoreNumber);
		press(canvas, UP, UP);
		assertEquals(0, canvas.loader.currentHighScoreNumber);
		press(canvas, SELECT);
		assertEquals(1, canvas.gameState);
		assertEquals(0, canvas.menu.state);
	}

	@Test
	public void aScoreSentFromTheFormIsInTheList() throws Exception {
		canvas.game.score = 120;
		canvas.menu.setState(7);
		press(canvas, CONFIRM, SELECT);
		canvas.nameEntry.nameField.setString("Zed Q");
		serially(canvas, () -> canvas.nameEntry.commandAction(null, canvas.nameEntry));
		// The upload runs in the background, so the server is polled; a failed request or a null
		// body (empty list) throws inside the lambda and counts as not yet.
		waitFor(() -> {
			try {
				return get("globalhighscore1.asp?game=Carnival_Fiesta").contains("Zed Q~~120");
			} catch (Exception e) {
				return false;
			}
		});
		openTheList();
		assertTrue(java.util.Arrays.asList(canvas.loader.highScores).contains("Zed Q"));
	}

	@Test
	public void withNoServerLoadingStaysAndBackReturns() throws Exception {
		System.setProperty("http.proxyPort", "" + freePort());
		// openTheList still waits for highScores to be non-null, so the test expects it to be set
		// even when the fetch cannot connect.
		openTheList();
		assertTrue(whitePixels(paint(canvas), 40, 65, 48, 12) > 0);
		press(canvas, CANCEL);
		assertEquals(1, canvas.gameState);
		assertEquals(0, canvas.menu.state);
	}
}
