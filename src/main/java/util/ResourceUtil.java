package util;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Game name, screen size taken from the device model, fonts, images and the loaded text.
 */
public final class ResourceUtil {

	public static String gameName;
	public static int screenWidth;
	public static int screenHeight;
	public static Font defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	public static Font selectedFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
	// the text last loaded by GameCanvas.loadText
	public static TextBox textBox = new TextBox();

	public void setGameName(String name) {
		gameName = name;
	}

	/**
	 * The model ends with the screen size: "N40_128_160" is 128 wide and 160 high.
	 */
	public void setDeviceModel(String model) {
		int last = model.lastIndexOf('_');
		int first = model.lastIndexOf('_', last - 1);
		screenWidth = Integer.parseInt(model.substring(first + 1, last));
		screenHeight = Integer.parseInt(model.substring(last + 1));
	}

	/**
	 * Loads name + ".png" from the jar; null when it is missing.
	 */
	public static Image loadImage(String name) {
		try {
			return Image.createImage(name + ".png");
		} catch (IOException e) {
			System.out.println("no image " + name);
			return null;
		}
	}
}
