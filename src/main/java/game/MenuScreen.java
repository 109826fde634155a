/*
 * Menu layer of the game canvas, driven by one state number. setState loads that state's text,
 * menu items and layout into the canvas's shared config and assets, and paint draws the state.
 * keyPressed moves to other states, mostly through setState, or hands control to the game by
 * setting the canvas's gameState or calling its start and end methods. All shared data, including
 * the page counter used for text paging, lives on the owner; this class keeps only the state and
 * the cursor.
 */
package game;

import util.ResourceUtil;
import javax.microedition.lcdui.Graphics;

final class MenuScreen
{
    private final GameCanvas owner;
    /**
     * Goes through setState, so construction loads resources the same way as any later state
     * change.
     */
    MenuScreen(GameCanvas owner, int state)
    {
        this.owner = owner;
        setState(state);
    }

    /**
     * Coming from outside the menus (the game, the name-entry form, the first call) drops the
     * cursor and reloads it with the buttons.
     */
    final void setState(int state) {
        if(owner.gameState != 1)
        {
            owner.assets.cursorImage = null;
            owner.assets.cursorImage = ResourceUtil.loadImage("/cursor");
            System.out.println("create menu_bnt");
            owner.createMenuButtons();
            System.gc();
        }
        // Set after the check, so later calls made while already in the menus skip the cursor and
        // button reload.
        owner.gameState = 1;
        this.state = state;
        // Cleared on every change so paint never shows the previous state's lines; states whose
        // case does not call loadText, such as 0, 99 and 30, get no new lines here.
        owner.assets.textLines = null;
        // States without a case here, such as 3, 6 and -20, keep whatever layout the previous
        // state set.
        switch(state)
        {
        case 211:
        case 212:
            owner.config.setMenuLayout(114, 25, 13);
            owner.loadText(state, 0, 25);
            break;

        case 10:
            owner.config.setMenuLayout(84, 25, 12);
            owner.loadText(state, 0, 26);
            break;

        case 0:
            // Returning to the main menu drops the name-entry and help screens so they can be
            // collected.
            if(owner.nameEntry != null)
                owner.nameEntry = null;
            if(owner.helpScreen != null)
                owner.helpScreen = null;
            owner.config.loadMenu(state);
            owner.config.setMenuLayout(65, 25, 15);
            break;

        case 4:
            owner.loadText(state, 0, 20);
            owner.config.setMenuLayout(60, 22, 15);
            // paint draws this state's soft-key labels at screenHeight minus softKeyBottom, so
            // this value sets how far above the bottom edge they sit.
            owner.config.softKeyBottom = 23;
            break;

        case 5:
            owner.config.setMenuLayout(60, 25, 13);
            owner.loadText(state, 0, 25);
            owner.page = 1;
            break;

        case 21:
            owner.config.setMenuLayout(60, 25, 13);
            owner.loadText(state, 0, 25);
            owner.page = 1;
            break;
            
        case 1:
        	owner.loadText(state, 0, 25);
            owner.config.setMenuLayout(60, 50, 12);
            break;
            
        case 2:
        	owner.loadText(state, 0, 25);
            owner.config.setMenuLayout(60, 50, 12);
            break;

        case 99:
            owner.config.loadMenu(state);
            owner.config.setMenuLayout(60, 25, 25);
            break;

        case 30:
            // State 30 only resets the page; the up and down keys switch it between 1 and 2.
            owner.page = 1;
            break;

        case 7:
            owner.loadText(state, 0, 20);
            owner.config.setMenuLayout(60, 30, 10);
            owner.config.softKeyBottom = 15;
        	break;
        }
        // Every state starts with the first item selected.
        cursor = 0;
        // The background is loaded once and kept across states.
        if(owner.menuBackground == null)
        {
            owner.menuBackground = ResourceUtil.loadImage("/mbg");
        }
        System.gc();
    }

    final void paint(Graphics graphics)
    {
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, ResourceUtil.screenWidth, ResourceUtil.screenHeight);
       owner.paintBackground(graphics);
        switch(state)
        {
        default:
            break;

        case 0:
        case 99:
        {
            String items[] = owner.config.menuItems;
            int py=owner.config.menuY;
            int px=owner.config.menuX;

            // Rows are 14 pixels apart, both for the stripes and for the text.
            int height = 14;
            
            for(int i = 0; i < items.length; i++) {
                // alternate row colours
                if(i %2 == 0)
                	graphics.setColor(0xDA380A);
                else
                	graphics.setColor(0xB82E09);
                
                // Stripes start at a fixed y of 60 and are 140 pixels wide, whatever menuY and
                // menuX are.
                graphics.fillRect(0,60 + i * height,140,height);
                // The selected item uses selectedFont and gets a 1-pixel underline, as wide as its
                // text, 12 pixels below its stripe top. For item 2 the stripe spans y 88 to 101
                // and the underline sits at y 100.
                if(i == cursor) {
                	TextRenderer.drawMenuText(graphics, items[i], px, py + i * height, ResourceUtil.selectedFont);
                
                graphics.setColor(0x000000);
                graphics.fillRect(px , 60 + i * height + 10 + 2 , TextMetrics.stringWidth(items[i]), 1);
                
                // The cursor image sits 2 pixels right of the item text.
                graphics.drawImage(owner.assets.cursorImage, px + TextMetrics.stringWidth(items[i]) + 2, py + i * height - 5, Graphics.TOP | Graphics.LEFT);
                
                } else {
                
                	TextRenderer.drawMenuText(graphics, items[i], px, py + i * height, ResourceUtil.defaultFont);
                }
            }
            
            break;
        }

        case 1:
        case 2:
        case 6:
        case 7:
        case 10:
        case 30:
        case 211:
        case 212:
            // Of the states routed here, 6, 10, 30, 211 and 212 fall through to the default branch.
            switch(state)
            {
            case 1:
            case 2:
                // The arrow direction is owner.page itself. Page 0 shows a down arrow and page 1
                // an up arrow, matching the two text parts keyPressed switches between.
                ResourceUtil.textBox.draw(graphics, owner.config.menuY, owner.config.menuX, ResourceUtil.defaultFont);
                drawArrow(graphics, owner.page, ResourceUtil.screenWidth / 2, 190);
                break;

            case 5:
                ResourceUtil.textBox.draw(graphics, 70, 12, ResourceUtil.defaultFont);
                break;

            case 7:
                ResourceUtil.textBox.draw(graphics, owner.config.menuY, owner.config.menuX, ResourceUtil.defaultFont);
                // NO is placed softKeyMargin in from the right edge and YES softKeyMargin in from
                // the left, both softKeyBottom above the bottom.
                TextRenderer.drawText(graphics, "NO(#)", ResourceUtil.screenWidth - owner.config.softKeyMargin, 
                        ResourceUtil.screenHeight - owner.config.softKeyBottom, ResourceUtil.defaultFont);
                TextRenderer.drawText(graphics, "YES(*)", owner.config.softKeyMargin, 
                        ResourceUtil.screenHeight - owner.config.softKeyBottom, ResourceUtil.defaultFont);
                break;

            default:
                // Mode titles are drawn 20 pixels above the text box.
                if(state == 211)
                    TextRenderer.drawText(graphics, "Time Mode", ResourceUtil.screenWidth / 2, owner.config.menuY - 20, ResourceUtil.defaultFont);
                else if(state == 212)
                    TextRenderer.drawText(graphics, "Build Mode", ResourceUtil.screenWidth / 2, owner.config.menuY - 20, ResourceUtil.defaultFont);
                ResourceUtil.textBox.draw(graphics, owner.config.menuY, owner.config.menuX, ResourceUtil.defaultFont);
                break;
            }
            break;

        case 5:
        case 21:
        {
            // six lines per page
            int i = 0;
            int j = (owner.page - 1) * 6;
            for(; i < 6 && j < owner.assets.textLines.length; i++)
            {
                int k = 0;
                // Lines after the first are pushed 8 pixels further down; with menuY 25 the lines
                // sit at y 25, 47, 61 and so on.
                if(i != 0)
                    k = 8;
                TextRenderer.drawText(graphics, owner.assets.textLines[ j ], ResourceUtil.screenWidth / 2, (i * 14 + owner.config.menuY) + k, ResourceUtil.defaultFont);
                j++;
            }
           
            // (length + 5) / 6 is the page count rounded up, so 13 lines make 3 pages. The first
            // page gets only a down arrow, the last only an up arrow, and pages between get both,
            // with up drawn 10 pixels above down. A text of six lines or fewer is its own first
            // page and shows only the down arrow.
            if(owner.page - 1 == 0)
                drawArrow(graphics, 0, ResourceUtil.screenWidth / 2, ResourceUtil.screenHeight - 10);
            else
            if(owner.page - 1 == (owner.assets.textLines.length + 5) / 6 - 1)
                drawArrow(graphics, 1, ResourceUtil.screenWidth / 2, ResourceUtil.screenHeight - 10);
            else
            {
                drawArrow(graphics, 0, ResourceUtil.screenWidth / 2, ResourceUtil.screenHeight - 10);
                drawArrow(graphics, 1, ResourceUtil.screenWidth / 2, ResourceUtil.screenHeight - 10 - 10);
            }
            break;
        }

         case 3:
        	// Only the scores are listed, taken from the MIDlet's highScoreValues. Row i has its
        	// separator at y 77 + 16i and its text at y 81 + 16i.
        	TextRenderer.drawText(graphics, "TOP SCORE", ResourceUtil.screenWidth / 2, 54, ResourceUtil.defaultFont);

        	TextRenderer.drawText(graphics, "TOP 5", 25, 65, ResourceUtil.defaultFont);


        	TextRenderer.drawText(graphics, "SCORE", 96, 65, ResourceUtil.defaultFont);
            graphics.setColor(0xffffff);

            for(int i = 0; i < 5; i++)
            {
                graphics.setColor(0xffffff);
                graphics.fillRect(8, 35 + 16 * i + 42, 108, 1);
            }               

            for(int i = 0; i < 5; i++)
            	TextRenderer.drawText(graphics, (i + 1) + "", 25, 35 + 16 * i + 4 + 42, ResourceUtil.defaultFont);

            for(int i = 0; i < 5; i++)
            	TextRenderer.drawText(graphics, owner.midlet.highScoreValues[i] + "", 95, 35 + 16 * i + 4 + 42, ResourceUtil.defaultFont);

            break;
       case 4:
    	  ResourceUtil.textBox.draw(graphics, owner.config.menuY, owner.config.menuX, ResourceUtil.defaultFont);

            if(this.state != 4)
                break;
            // BACK sits near the right edge and CONTINUE near the left, both softKeyBottom above
            // the bottom.
            TextRenderer.drawText(graphics, "BACK(#)", ResourceUtil.screenWidth - owner.config.softKeyMargin, ResourceUtil.screenHeight - owner.config.softKeyBottom, ResourceUtil.defaultFont);
            TextRenderer.drawText(graphics, "CONTINUE(*)", owner.config.softKeyMargin + 10, ResourceUtil.screenHeight - owner.config.softKeyBottom, ResourceUtil.defaultFont);
           
            break;
        }
    }

    // Draws a small triangle: 0 points down, 1 points up.
    private static void drawArrow(Graphics graphics, int direction, int x, int y) {
    	graphics.setColor(0xffffff);
    	 int k = 0;
    	 int m = 0;
    	 // Any direction other than 0 or 1 draws nothing.
    	 switch(direction) {
    	 case 0:
    		 k = 8;
    		 m = 0;

    		 // Draws nine lines whose width k goes from 8 down to 0 while y advances by m / 2.
    		 // Each width therefore lands on about two rows, and the arrow is 9 pixels wide and 5
    		 // rows tall with its point at the bottom.
    		 for(; k >= 0; k--) {
    			 graphics.drawLine(x - k / 2, y + m / 2, x + k / 2, y + m / 2);
    			 m++;
    		 }

    		 break;
    	 case 1:
    		 k = 0;
    		 m = 0;

    		 // These are the same lines in reverse order, putting the point on row y and the
    		 // widest line at y + 4.
    		 for(; k < 9; k++) {
    			 graphics.drawLine(x - k / 2, y + m / 2, x + k / 2, y + m / 2);
    			 m++;
    		 }

    		 break;
    	 }
    	
    }

    /**
     * States with their own case react to specific keys. Every other state uses the default
     * branch, which handles select, down and up and ignores other keys.
     */
    final void keyPressed(int keyCode)
    {
        switch(state)
        {
        case -200: 
            if(keyCode == owner.config.keySelect || keyCode == owner.config.keySelectAlt)
            {
                // Goes through setState, so returning to the -20 choice resets its cursor to the
                // first option.
                setState(-20);
                return;
            }
            break;

        case 1:
            if(keyCode == owner.config.keySelect || keyCode == owner.config.keySelectAlt)
            {
                setState(10);
                return;
            }
            if(keyCode == owner.config.keyDown || keyCode == owner.config.keyDownAlt)
            {
                // Down loads the second part of the text only from page 0, and up reloads the
                // first part only from page 1.
                if(owner.page == 0)
                    owner.loadText(state, 1, 26);
                return;
            }
            if((keyCode == owner.config.keyUp || keyCode == owner.config.keyUpAlt) && owner.page == 1)
                owner.loadText(state, 0, 25);
            break;

        // Paging works as in state 1, except that select returns to the main menu instead of going
        // to state 10.
        case 2:
            if(keyCode == owner.config.keySelect || keyCode == owner.config.keySelectAlt)
            {
                setState(0);
                return;
            }
            if(keyCode == owner.config.keyDown || keyCode == owner.config.keyDownAlt)
            {
                if(owner.page == 0)
                    owner.loadText(state, 1, 25);
                return;
            }
            if((keyCode == owner.config.keyUp || keyCode == owner.config.keyUpAlt) && owner.page == 1)
                owner.loadText(state, 0, 25);
            break;

        case 3:
            if(keyCode == owner.config.keySelect || keyCode == owner.config.keySelectAlt)
            {
                setState(0);
                return;
            }
            break;

        case 4:
        	// Cancel goes back to the main menu; confirm only sets gameState to 12 and leaves the
        	// menu state at 4.
        	if (keyCode == owner.config.keyCancel || keyCode == owner.config.keyCancelAlt) {
        		setState(0);
        		return;
        	}  else if (keyCode == owner.config.keyConfirm || keyCode == owner.config.keyConfirmAlt) {
        			owner.gameState = 12;
        			return;
        		}
        	break;

        case 6:
            // Any key leaves state 6. setState sets gameState to 1, so gameState 6 must be
            // assigned after it; 66 has no case in setState, so only its shared steps run.
            setState(66);
            owner.gameState = 6;
            return;

        case 7:
        	if (keyCode == owner.config.keyConfirm || keyCode == owner.config.keyConfirmAlt) {
        		// Confirm creates the help and name-entry screens if needed and opens the name
        		// form with the score.
        		if (owner.helpScreen == null)
        			owner.helpScreen = new HelpScreen(owner);
        		if (owner.nameEntry == null)
					owner.nameEntry = new NameEntryScreen(owner.midlet);
				// page is reused here to carry the score into prepare.
				owner.page = owner.game.score;
				owner.nameEntry.prepare(true, owner.page);
				owner.gameState = 10;
        		return;
        	} else if (keyCode == owner.config.keyCancel || keyCode == owner.config.keyCancelAlt) {
				if (owner.nameEntry == null)
					owner.nameEntry = new NameEntryScreen(owner.midlet);
				owner.page = owner.game.score;
				owner.nameEntry.prepare(false, owner.page);
				// Cancel skips the form: both fields are filled with "AAA" and copied into the
				// MIDlet's player fields. The entry is submitted at once, then the main menu is
				// shown.
				owner.nameEntry.nameField.setString("AAA");
				
				owner.nameEntry.emailField.setString("AAA");
				
				owner.nameEntry.midlet.playerName = owner.nameEntry.nameField.getString();
				owner.nameEntry.midlet.playerEmail = owner.nameEntry.emailField.getString();
				owner.nameEntry.submit();
				
				setState(0);
				owner.gameState = 1;
				return;
			}
        	break;

        case -20: 
            if(keyCode == owner.config.keySelect || keyCode == owner.config.keySelectAlt)
            {
                // Option 0 returns to the main menu. Any other option sets state to -200 directly,
                // without setState, so layout, text and cursor stay as they were.
                switch(cursor)
                {
                case 0:
                	setState(0);
                    break;

                default:
                    owner.progress = 0;
                    owner.page = 1;
                    state = -200;
                    break;
                }
                return;
            }
            // Up and down move between the two choices.
            if(keyCode == owner.config.keyDown || keyCode == owner.config.keyDownAlt || keyCode == owner.config.keyUp || keyCode == owner.config.keyUpAlt)
                cursor = 1 - cursor;
            break;
            default:
            if(keyCode == owner.config.keySelect || keyCode == owner.config.keySelectAlt)
            {
                switch(state)
                {
                case 0:
                    switch(cursor)
                    {
                    case 0:
                    	// To start play, page is reset and the menu assets are released before
                    	// startGame, and the menu items are dropped afterwards.
                    	owner.page = 0;
                    	owner.assets.releaseAll();
                    	owner.startGame();
                        owner.config.menuItems = null;
                        break;

                    case 1:
                    	setState(21);
                    	break;

                    case 2:
                    	// Toggling sound keeps the menu on screen.
                    	owner.config.toggleSound();
                    	break;

                    case 3:
                    	setState(3);
                    	break;

                    case 4:
                    	setState(4);
                        break;

                    case 5:
                    	setState(5);
                    	break;

                    case 6:
                        // config.shutdown runs before the MIDlet is told to quit.
                        owner.config.shutdown();
                    	owner.midlet.quit();
                    	break;
                    }
                    break;

                case 5:
                case 21:
                    setState(0);
                    break;

                case 10:
                    // This starts play the same way as menu item 0, except that page is not reset.
                    owner.assets.releaseAll();
                    owner.startGame();
                    owner.config.menuItems = null;
                    break;

                case 30:
                	owner.gameState = 3;
                	owner.page = 0;
                	break;

                case 99:
                    switch(cursor)
                    {
                    // Option 0 resumes play by setting gameState 3 and clearing paused.
                    case 0:
                    	owner.gameState = 3;
                        owner.paused = false;
                        break;

                    case 1:
                    	owner.startGame();
                    	break;

                    case 2:
                    	owner.endGame();
                    	owner.assets.releaseAll();
                    	owner.menu.setState(0);
                    	owner.gameState = 1;
                    	break;

                    case 3:
                        owner.midlet.quit();
                        break;
                    }
                    break;

                case 211:
                case 212:
                    setState(21);
                    break;
                }
                return;
            }
            if(keyCode == owner.config.keyDown || keyCode == owner.config.keyDownAlt)
            {
                switch(state)
                {
                case 0:
                case 10:
                case 99:
                	// The cursor wraps around: with 7 items, down from item 6 goes to 0.
                	cursor = (cursor + 1) % owner.config.menuItems.length;
                	break;

                case 5:
                case 21:
                    // page stops at the last page, which holds what is left. With 13 lines it is 3.
                    if(owner.page > (owner.assets.textLines.length + 5) / 6 - 1)
                        ;
                    else
                        owner.page++;
                    System.out.println("55----55");
                    break;

                case 30:
                	// In state 30, down shows page 2 and up shows page 1.
                	owner.page = 2;
                	break;
                }
                return;
            }
            // Keys other than select, down and up do nothing in these states.
            if(keyCode != owner.config.keyUp && keyCode != owner.config.keyUpAlt)
                break;
            switch(state)
            {
            case 0:
            case 10:
            case 99:
                cursor--;
                if(cursor < 0)
                {
                    // Up from the first item wraps to the last; with 7 items the cursor goes from
                    // -1 to 6.
                    cursor += owner.config.menuItems.length;
                    return;
                }
                break;

            case 5:
            case 21:
                // Paging up stops at page 1.
                if(owner.page > 1)
                    owner.page--;
                System.out.println("5555");
                break;

            case 30:
            	owner.page = 1;
            	break;
            }
            break;
        }
    }

    /**
     * Index of the selected item in menuItems for states 0, 10 and 99, and 0 or 1 for the -20
     * choice.
     */
    private int cursor;
    /**
     * Current menu state; paint and keyPressed branch on it.
     */
    int state;
}
