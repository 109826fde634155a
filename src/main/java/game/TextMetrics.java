package game;

import util.ResourceUtil;

public final class TextMetrics {

	// width of s in the default font
	public static int stringWidth(String s) {
		return ResourceUtil.defaultFont.stringWidth(s);
	}
}
