/*
 * Fetches the global high-score list over HTTP for the current game and player, and splits the
 * reply into entries. The constructor only picks screen-position numbers for the current screen
 * height. fetchHighScores builds the request from ResourceUtil.gameName and the MIDlet's player
 * name and e-mail, each passed through encodeParam, reads the whole body and splits it on "~~".
 * The done flag is set in the finally step, after the connection is closed.
 */
package game;

import util.ResourceUtil;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class HighScoreLoader
{
	 public GameMIDlet midlet;
	 public ResourceUtil resources;
	 public String highScores[];
	 /**
	  * These screen positions for the list are set per screen height; a height other than 128,
	  * 160, 208 or 320 leaves them all at 0.
	  */
	 int listTop, nameColumnX, currentHighScoreNumber, scoreColumnX, rowGap, firstRowY, rowHeight;
	 public boolean done;

    public HighScoreLoader(GameMIDlet midlet, ResourceUtil resources)
    {
    	this.midlet = midlet;
        this.resources = resources;
        this.currentHighScoreNumber = 0;
        this.done = false;
        // layout depends on the screen height
        switch (ResourceUtil.screenHeight) {
        case 128: 
        	listTop = 15;
        	nameColumnX = 82;
        	scoreColumnX = 100;
        	rowGap = 14;
        	firstRowY = listTop + 15;
        	rowHeight = 12;

        	break;
        case 160: 
        	listTop = 65;
        	nameColumnX = 82;
        	scoreColumnX = 100;
        	rowGap = 14;
        	firstRowY = listTop + 10;
        	rowHeight = 12;
        	break;
        case 208: 
        	listTop = 75;
        	nameColumnX = 95;
        	scoreColumnX = 156;
        	rowGap = 10;
        	firstRowY = listTop + 15;
        	rowHeight = 15;
        	break;
        case 320: 
        	listTop = 140;
        	nameColumnX = 99;
        	scoreColumnX = 210;
        	rowGap = 16;
        	firstRowY = listTop + 15;
        	rowHeight = 16;
        	break;
        }
    }

    public final String[] fetchHighScores() {
    	String scores[] = null;
    	HttpConnection httpConn = null;
        try {
        	// The array holds up to 2000 entries, and slots past the last entry in the reply stay
        	// null. A reply with more entries throws, and the catch below turns that into a return
        	// of the partly filled array.
        	scores = new String[2000];
        	String scoreStr = "";
        	
        	String s = "http://www.highscores.example/backend/globalhighscore1.asp?game=" + 
					encodeParam(ResourceUtil.gameName) + "&name=" + encodeParam(midlet.playerName) + "&email=" + encodeParam(midlet.playerEmail);

			System.out.println(s);

        	httpConn = (HttpConnection)Connector.open(s);
        	InputStream inputStream = httpConn.openInputStream();
        	

        	int i = 0;
        	while ((i = inputStream.read()) != -1) {
        		scoreStr += (char)(i);
        	} 
        	inputStream.close();
        	
        	System.out.println(scoreStr);

        	int highScoreNumber = 0;
        	// A pair of '~' closes an entry, while a lone '~' stays part of the text. Example: "AA
        	// 10~~BB 9" gives "AA 10" and "BB 9", and two separators in a row leave a null slot
        	// between them.
        	for (int j = 0; j < scoreStr.length(); j++) {
        		if ((scoreStr.charAt(j) == '~') && (j + 1 < scoreStr.length()) && (scoreStr.charAt(j + 1) == '~')) {
        			highScoreNumber++;
        			j += 1;
        		} else if(scores[highScoreNumber] == null) {
        			scores[highScoreNumber] = scoreStr.charAt(j) + "";
        		} else {
        			scores[highScoreNumber] = (scores[highScoreNumber] + scoreStr.charAt(j));
        		}
        	}
        	
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        	try {
        		httpConn.close();
        		System.gc();
        		done = true;
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
        }
        return scores;
        
    }

    /**
     * Percent-encodes the UTF-8 bytes of value, keeping letters, digits and -_.~ as they are; null
     * becomes the literal text "null". Example: "A B" becomes "A%20B".
     */
    static String encodeParam(String value) {
    	if (value == null) {
    		return "null";
    	}
    	byte[] bytes;
    	try {
    		bytes = value.getBytes("UTF-8");
    	} catch (UnsupportedEncodingException e) {
    		bytes = value.getBytes();
    	}
    	String hex = "0123456789ABCDEF";
    	StringBuffer sb = new StringBuffer();
    	for (int k = 0; k < bytes.length; k++) {
    		// Masking turns the signed byte into 0 to 255, so c >> 4 and c & 0x0f index the hex
    		// digits; without it 0xC3 would be negative.
    		int c = bytes[k] & 0xff;
    		if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
    				|| c == '-' || c == '_' || c == '.' || c == '~') {
    			sb.append((char) c);
    		} else {
    			sb.append('%');
    			sb.append(hex.charAt(c >> 4));
    			sb.append(hex.charAt(c & 0x0f));
    		}
    	}
    	return sb.toString();
    }
}
