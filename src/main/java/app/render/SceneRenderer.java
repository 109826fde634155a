/*
 * Draws the game's screens onto an LCDUI Graphics, choosing what to draw from the shared
 * GameState's mode. Modes that show the play field go through paintMap. It computes the camera
 * from the chain's second cell, writes it back into the state and translates the Graphics, so
 * sprites use map coordinates and HUD items subtract the camera to stay pinned to the screen. The
 * image fields are filled and cleared by the load and release methods, and paint expects the ones
 * a mode reads to be loaded before that mode is painted. Private counters persist between calls,
 * so each paint of an animated mode advances blinking, jitter and loading-dot cycles by one step.
 */
package app.render;

import game.TextMetrics;
import game.TextRenderer;
import util.ResourceUtil;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SceneRenderer
{
    /**
     * Shared with the game logic: paint reads mode, counter, positions and the draw list from it,
     * and applyCamera writes cameraX and cameraY back into it.
     */
    GameState          state;
    
    /* 컨텐츠를 보여주기 위한 변수들 */
    public String[]    textLines;
    /**
     * Reused for several screens: the menu cursor from loadCursor, result captions from
     * loadResultImage, and the reference height for the score and text panels.
     */
    public Image       overlayImage;
    public Image       bannerImage;
    public Image       backgroundImage;
    public Image       frameImage;
    public Image[]     tileImages;
    public Image[]     highlightImages;
    /**
     * Bullet sprites, indexed by the bullet's frame.
     */
    public Image[]     itemImages;
    /**
     * Enemy sprites by enemy frame; in stage 3, indexes 3 to 9 are also the blinking backdrop
     * pieces and the hero.
     */
    public Image[]     characterImages;
    /**
     * Digit images 0 to 9 for the two top HUD counters drawn over frameImage.
     */
    public Image[]     digitImages;
    /**
     * Read both by the stage-select screen (indexes 0 to 3) and by the effect-bullet animation
     * (indexes 0 to 2).
     */
    public Image[]     menuImages;
    /**
     * Holds the score digits after loadScreenImages(0), but paintMonster also reads it as monster
     * sprites, so loading the score card replaces those sprites.
     */
    public Image[]     scoreImages;
    /**
     * Indexes 0 to 9 serve as digits for the step counter; indexes 10 and 11 are drawn separately
     * at the bottom-left of the HUD.
     */
    public Image[]     hudImages;
    /**
     * Effect sprites for stages below 3, indexed by the third value of each state.effects entry.
     */
    public Image[]     mapImages;
    /**
     * Animation frames shared by monsters, enemies, bullets and the last chain cell in stage 2.
     */
    public Image[]     animationImages;
    // the menus' cursor; releaseAll leaves it alone
    public Image       cursorImage;
    
    /**
     * Flips on every shake frame so that the view alternates between two one-pixel offsets.
     */
    private boolean    shakeFlip      = false;
    /**
     * Counts paintMonster calls from 0 to 5; a new random pose is chosen on the call that finds it
     * at 5.
     */
    private int              monsterFrameCounter;
    private int              monsterIndexA;
    /**
     * Also read by paintEnemies for the enemy's animation frame, so enemies change frame only when
     * a monster is painted.
     */
    private int              monsterIndexB;
    /**
     * Jitter added to the enemy sprite in stage 2 and reset to zero in every other stage.
     */
    private int              actorOffsetX;
    private int              actorOffsetY;
    private int              actorFrameCounter;
    /**
     * Frame counters for the stage 3 backdrop blink; they have periods of 60 and 40.
     */
    private int              blinkCounterA;
    private int              blinkCounterB;
    private int              effectOffsetX;
    private int              effectOffsetY;
    /**
     * Counts paintBullets calls from 0 to 2, so jitter and effectIndex are refreshed on every
     * third call.
     */
    private int              effectCounter;
    private int              effectIndex;
    /**
     * Cycles 0, 1, 2 to pick how many loading dots are shown.
     */
    private int              loadingDots;
    /**
     * Frame 0 to 3 of the stage 2 animation on the chain's last cell.
     */
    private int              effectFrame;
    
    public SceneRenderer(GameState state)
    {
        this.state = state;
    }
    
    /**
     * Painting resource at display
     * 나타내고자 하는 것을 표현한다.
     */
    public final void paint(Graphics g)
    {
        // Each branch relies on the images for its own mode being loaded. Coordinates written as
        // -cameraX or -cameraY plus a value are screen positions placed after the camera
        // translation.
        switch (state.mode)
        {
            // The pause bar is drawn in raw screen coordinates without a camera translation: a
            // 20-pixel black strip just above mid-screen with the word centred in it.
            case -3 :
                //일시정지 상태
                //Pause image
                g.setColor(0x0);
                g.fillRect(0, ResourceUtil.screenHeight / 2 - 20 + 2, ResourceUtil.screenWidth, 20);
                TextRenderer.drawText(g, "PAUSE", ResourceUtil.screenWidth / 2, ResourceUtil.screenHeight / 2 - 20 + 9,
                        ResourceUtil.defaultFont);
                break;
                
            // The menu is laid out from the bottom of the screen upward, so adding items pushes
            // the first row higher instead of running off the bottom.
            case -2 :
                //메뉴 보기 상태
                //paint menu
                applyCamera(g);
                // Text starts 15 pixels from the screen's left edge. The camera term cancels the
                // translation that applyCamera applied just before.
                int oX = 15 - state.cameraX;
                // With n items, the top row sits 18*n - 3 pixels above the bottom edge. For
                // example, 4 items give oY = screenHeight - 69 on screen, and each row is 18
                // pixels lower than the one before.
                int oY = ResourceUtil.screenHeight - 3 - 18 * state.menu.items.length - state.cameraY + 6;
                for (int i1 = 0; i1 < state.menu.items.length; i1++) {
                    if (i1 % 2 == 0) {
                        g.setColor(0xda380a);
                    }
                    else {
                        g.setColor(0xb82e09);
                    }
                    // Row backgrounds are 100 pixels wide and alternate between two shades by
                    // index parity. They start 4 pixels above the text so the label sits inside
                    // the band.
                    g.fillRect(-state.cameraX, oY + i1 * 18 - 4, 100, 18);
                    // state.counter is the selected row; it gets the selected font, overlayImage 5
                    // pixels right of its text and a 1-pixel underline as wide as the text.
                    if (i1 == state.counter) {
                        TextRenderer.drawMenuText(g, state.menu.items[i1], oX, oY + i1 * 18,
                                ResourceUtil.selectedFont);
                        g.drawImage(overlayImage, oX
                                + TextMetrics.stringWidth(state.menu.items[i1]) + 5, oY + i1 * 18 - 5,
                                Graphics.TOP | Graphics.LEFT);
                        g.setColor(0x0);
                        g.fillRect(oX, oY + i1 * 18 + 10, TextMetrics
                                .stringWidth(state.menu.items[i1]), 1);
                    }
                    else {
                        TextRenderer.drawMenuText(g, state.menu.items[i1], oX, oY + i1 * 18,
                                ResourceUtil.defaultFont);
                    }
                }
                break;
                
            // These modes show a text box over the map: an 80-pixel band at the bottom of the
            // screen with textLines centred in it. Both textLines and overlayImage must be
            // non-null here.
            case -15 :
            case 13 :
                paintMap(g);
                g.setColor(0xda380a);
                g.fillRect(0, -state.cameraY + ResourceUtil.screenHeight - 80, -state.cameraX
                        + ResourceUtil.screenWidth, 80);
                // Integer division centres the block, and lines are 13 pixels apart. For example,
                // 3 lines give stY = 14, so the lines sit at -14, -1 and +12 from the base height.
                int stY = textLines.length / 2 * 14;
                for (int i = 0; i < textLines.length; i++) {
                    TextRenderer.drawText(g, textLines[i], -state.cameraX + ResourceUtil.screenWidth / 2,
                            -state.cameraY + ResourceUtil.screenHeight - overlayImage.getHeight()
                            / 2 - stY + i * 13,
                            ResourceUtil.defaultFont);
                }
                break;
                
            // No camera is applied; this is a plain black screen with the caption in the
            // bottom-right corner.
            case 1 :
                // 처음 시작시 'loading' 나타낸다.
                g.setColor(0x0);
                g.fillRect(0, 0, ResourceUtil.screenWidth, ResourceUtil.screenHeight);
                g.setColor(0xffffff);
                // The counter is advanced before drawing, so starting from 0 the frames show "..",
                // "...", ".", then "..", and so on; the default case is never reached.
                if (loadingDots >= 2) {
                    loadingDots = 0;
                }
                else {
                    loadingDots++;
                }
                switch (loadingDots) {
                    case 0 :
                        g.drawString(".", ResourceUtil.screenWidth - 15,
                                ResourceUtil.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
                        break;
                    case 1 :
                        g.drawString("..", ResourceUtil.screenWidth - 15,
                                ResourceUtil.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
                        break;
                    case 2 :
                        g.drawString("...", ResourceUtil.screenWidth - 15,
                                ResourceUtil.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
                        break;
                    default :
                        break;
                }
                TextRenderer.drawText(g, "LOADING", ResourceUtil.screenWidth - 38, ResourceUtil.screenHeight - 10,
                        ResourceUtil.defaultFont);
                break;
                
            // Shake mode draws the same scene as normal play but without the HUD, with bannerImage
            // centred over it.
            case 105 :
            case -105 :
                // 화면 흔들기
                if (shakeFlip == true) {
                    // This translate and the camera translate in paintMap add together, so the
                    // whole scene is offset by one pixel diagonally, alternating direction on each
                    // frame.
                    g.translate(-1, 1);
                }
                else {
                    g.translate(1, -1);
                }
                
                shakeFlip = !shakeFlip;
                paintMap(g);
                
                // drawList entries are {kind, argument}. Kind 1 draws the tile whose chain cell is
                // the argument (cell 0 is skipped), 2 draws the bullet, 3 the enemy, and 4 the
                // monster at the argument index. List order sets the layering.
                for (int i = 0; i < state.drawCount; i++) {
                    switch (state.drawList[i][0]) {
                        case 1 :
                            if (state.drawList[i][1] != 0 && state.mode != 104) {
                                paintTile(g, state.drawList[i][1]);
                            }
                            break;
                            
                        case 2 :
                            if (state.mode != 103 && state.mode != 3 && state.mode != 104) {
                                paintBullets(g);
                            }
                            break;
                        case 3 :
                            paintEnemies(g);
                            break;
                        case 4 :
                            paintMonster(g, state.drawList[i][1]);
                            break;
                    }
                }
                
                g.drawImage(bannerImage, -state.cameraX + ResourceUtil.screenWidth / 2, -state.cameraY
                        + ResourceUtil.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                break;
                
            // Score card: a 90-pixel panel with a 1-pixel black border across the bottom of the
            // screen, with bannerImage and the score on it.
            case 6 :
            case 5 :
            case -5 : // 점수와 'SUBMIT', 'MENU'
                applyCamera(g);
                g.setColor(0xda380a);
                g.fillRect(-state.cameraX, -state.cameraY + ResourceUtil.screenHeight - 90, ResourceUtil.screenWidth, 90);
                g.setColor(0);
                g.drawRect(-state.cameraX, -state.cameraY + ResourceUtil.screenHeight - 91, ResourceUtil.screenWidth - 1, 90);
                
                // The banner's top is positioned from overlayImage's height, so overlayImage must
                // be loaded here even though it isn't drawn in this branch.
                int clY = -state.cameraY + ResourceUtil.screenHeight
                        - overlayImage.getHeight() - 15;
                g.drawImage(bannerImage, -state.cameraX + ResourceUtil.screenWidth / 2, clY,
                        Graphics.TOP | Graphics.HCENTER);
                
                // With offset 16, drawNumber places score digits 32 pixels apart, centred on the
                // screen.
                drawNumber(g, scoreImages, -state.cameraX + ResourceUtil.screenWidth / 2, -state.cameraY
                        + ResourceUtil.screenHeight - 65, state.score, 16,
                        Graphics.HCENTER);
                // The submit and menu prompts appear in mode -5, and in mode 5 only once
                // GameState.stage is 4 or more.
                if (state.mode == -5 || (state.mode == 5 && (GameState.stage + 1) >= 5)) {
                    TextRenderer.drawText(g, "SUBMIT(*)", -state.cameraX + 43, -state.cameraY
                            + ResourceUtil.screenHeight - 15, ResourceUtil.defaultFont);
                    TextRenderer.drawText(g, "MENU(#)", -state.cameraX + ResourceUtil.screenWidth - 33,
                            -state.cameraY + ResourceUtil.screenHeight - 15,
                            ResourceUtil.defaultFont);
                }
                
                break;
                
            // Normal play and its transition modes: map, optional stage 3 backdrop, effects, draw
            // list, then the HUD drawn last so it covers everything.
            case 2 :
            case 3 :
            case 103 :
            case 7 :
            case 104 :
                paintMap(g);
                
                if (GameState.stage == 3) { // 스테이지 3의 뒷배경
                    // The test uses the value before the increment. Values 0 to 29 draw image 7
                    // for 30 frames, 30 to 58 draw image 8 for 29 frames, and at 59 the counter
                    // resets with nothing drawn, giving a 60-frame cycle.
                    if (blinkCounterA++ < 30) {
                        g.drawImage(characterImages[7], -13, 73,
                                Graphics.TOP | Graphics.LEFT);
                    }
                    else if (blinkCounterA < 60) {
                        g.drawImage(characterImages[8], -13, 73,
                                Graphics.TOP | Graphics.LEFT);
                    }
                    else {
                        blinkCounterA = 0;
                    }
                    // The same scheme over 40 frames: 20 frames of the first pair, 19 of the
                    // second, and one frame with neither.
                    if (blinkCounterB++ < 20) {
                        g.drawImage(characterImages[3], -32, -65, Graphics.TOP
                                | Graphics.LEFT);
                        g.drawImage(characterImages[3], 130, -49, Graphics.TOP
                                | Graphics.LEFT);
                        
                        g.drawImage(characterImages[6], 15, 35, Graphics.TOP
                                | Graphics.LEFT);
                        g.drawImage(characterImages[6], 168, 10, Graphics.TOP
                                | Graphics.LEFT);
                    }
                    else if (blinkCounterB < 40) {
                        g.drawImage(characterImages[5], 52, -65, Graphics.TOP
                                | Graphics.LEFT);
                        g.drawImage(characterImages[5], 213, -49, Graphics.TOP
                                | Graphics.LEFT);
                        
                        g.drawImage(characterImages[4], -72, 35, Graphics.TOP
                                | Graphics.LEFT);
                        g.drawImage(characterImages[4], 81, 10, Graphics.TOP
                                | Graphics.LEFT);
                    }
                    else {
                        blinkCounterB = 0;
                    }
                    // The hero is drawn after the backdrop and before the tiles. paintTile uses
                    // image 9's size for its stage 3 overlap test.
                    g.drawImage(characterImages[9], state.heroX, state.heroY, Graphics.TOP
                            | Graphics.LEFT);
                }
                
                // 효과 그리기
                if (GameState.stage < 3) {
                    // Each effect is {x, y, mapImages index} in map coordinates.
                    for (int i = 0; i < state.effects.length; i++) {
                        g.drawImage(mapImages[state.effects[i][2]],
                                state.effects[i][0], state.effects[i][1], Graphics.TOP
                                | Graphics.LEFT);
                    }
                }
                
                // Same dispatch as the shake branch. Here the mode checks keep tiles hidden in
                // mode 104 and the bullet hidden in modes 3, 103 and 104.
                for (int i = 0; i < state.drawCount; i++) {
                    switch (state.drawList[i][0]) {
                    case 1 :
                        if (state.drawList[i][1] != 0 && state.mode != 104) {
                            paintTile(g, state.drawList[i][1]);
                        }
                        break;
                        
                    case 2 :
                        if (state.mode != 103 && state.mode != 3 && state.mode != 104) {
                            paintBullets(g);
                        }
                        break;
                    case 3 :
                        paintEnemies(g);
                        break;
                    case 4 :
                        paintMonster(g, state.drawList[i][1]);
                        break;
                    }
                }
                
                // frameImage is pinned to the screen's top-left corner; the three counters below
                // are drawn over it.
                g.drawImage(frameImage, -state.cameraX, -state.cameraY, Graphics.TOP | Graphics.LEFT);
                // Shows the chain length minus 4 in stage 2 and minus 3 otherwise, centred 29
                // pixels from the left edge.
                drawNumber(g, digitImages, -state.cameraX + 55 - 26, -state.cameraY + 7,
                        state.chain.length - ((GameState.stage == 2) ? 4 : 3), 4,
                        Graphics.HCENTER);
                drawNumber(g, digitImages, -state.cameraX + 125 - 32, -state.cameraY + 7, state.removedCount, 4,
                        Graphics.HCENTER);
                
                // Anchored by its bottom-right corner at x = 45 on screen, 5 pixels above the
                // bottom edge.
                g.drawImage(hudImages[10], -state.cameraX + 15 + 30, -state.cameraY
                        + ResourceUtil.screenHeight - 5, Graphics.BOTTOM | Graphics.RIGHT);
                // Shows steps + 1, so a value of 0 is displayed as 1; hudImages 0 to 9 serve as
                // the digits.
                drawNumber(g, hudImages, -state.cameraX + 27 + 30, -state.cameraY
                        + ResourceUtil.screenHeight - 20, state.chain.steps + 1,
                        5, Graphics.HCENTER);
                
                g.drawImage(hudImages[11], -state.cameraX + 1, -state.cameraY + ResourceUtil.screenHeight - 5,
                        Graphics.BOTTOM | Graphics.LEFT);
                
                // In modes 3 and 7, bannerImage is centred while counter is 22 or less, then
                // overlayImage is shown at the bottom centre.
                if (state.mode == 3 || state.mode == 7) {
                    if (state.counter > 22) {
                        g.drawImage(overlayImage, -state.cameraX + ResourceUtil.screenWidth / 2, -state.cameraY
                                + ResourceUtil.screenHeight, Graphics.BOTTOM
                                | Graphics.HCENTER);
                    }
                    else {
                        g.drawImage(bannerImage, -state.cameraX + ResourceUtil.screenWidth / 2, -state.cameraY
                                + ResourceUtil.screenHeight / 2, Graphics.HCENTER
                                | Graphics.VCENTER);
                    }
                    break;
                }
                else if (state.mode == 103) {
                    // In mode 103 the banner shows only while counter is below 18, then
                    // disappears.
                    if (state.counter < 18) {
                        g.drawImage(bannerImage, -state.cameraX + ResourceUtil.screenWidth / 2, -state.cameraY
                                + ResourceUtil.screenHeight / 2, Graphics.HCENTER
                                | Graphics.VCENTER);
                    }
                    break;
                }
                break;
                
            // In this branch only the camera is applied, and overlayImage appears at the bottom
            // centre once counter passes 6.
            case 4 :
                applyCamera(g);
                if (state.mode == 3) {
                    g.drawImage(bannerImage, -state.cameraX + state.chain.cells[1][0] - 15,
                            -state.cameraY + state.chain.cells[1][1] - 15,
                            Graphics.TOP | Graphics.LEFT);
                }
                
                if (state.counter > 6) {
                    g.drawImage(overlayImage, -state.cameraX + ResourceUtil.screenWidth / 2, -state.cameraY
                            + ResourceUtil.screenHeight, Graphics.BOTTOM | Graphics.HCENTER);
                }
                break;
            // Stage select is drawn in screen coordinates: three 44-pixel bands starting at y =
            // 60, spaced by the height of menuImages[3].
            case 11 :
                // stage
                g.drawImage(menuImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
                
                int saHei = menuImages[3].getHeight();
                for (int i = 0; i < 3; i++) {
                    g.setColor(0xda380a);
                    g.fillRect(0, 60 + i * saHei, ResourceUtil.screenWidth, 44);
                    
                    // Rows other than the current stage are covered with 8 copies of
                    // menuImages[2]. The row where GameState.stage equals i + 1 gets menuImages[1]
                    // placed 20 pixels right of centre.
                    if (GameState.stage != i + 1) {
                        for (int column = 0; column < 8; column++) {
                            g.drawImage(menuImages[2], column
                                    * menuImages[2].getWidth(), 60 + i
                                    * saHei, Graphics.TOP | Graphics.LEFT);
                        }
                    }
                    else {
                        g.drawImage(menuImages[1], ResourceUtil.screenWidth
                                / 2 + 20, 60 + saHei * i + 15,
                                Graphics.TOP | Graphics.LEFT);
                    }
                    
                    if (i == 0) {
                        TextRenderer.drawText(g, "EASY", ResourceUtil.screenWidth / 2, 60 + i
                                * saHei + 15, ResourceUtil.defaultFont);
                    }
                    else if (i == 1) {
                        TextRenderer.drawText(g, "DIFFICULT", ResourceUtil.screenWidth / 2,
                                60 + i * saHei + 15, ResourceUtil.defaultFont);
                    }
                    else if (i == 2) {
                        TextRenderer.drawText(g, "REALLY TOUGH", ResourceUtil.screenWidth / 2,
                                60 + i * saHei + 15, ResourceUtil.defaultFont);
                    }
                }
                
                break;
            // overlayImage is centred on the screen over the map.
            case 12 :
                paintMap(g);
                g.drawImage(overlayImage, -state.cameraX + ResourceUtil.screenWidth / 2,
                        -state.cameraY + ResourceUtil.screenHeight / 2, Graphics.HCENTER
                        | Graphics.VCENTER);
                break;
        }
    }
    
    
    /**===============================================================*
     * 출력 설정(카메라에 잡힌 화면)
     *===============================================================*/
    private void applyCamera(Graphics g) {
        // character position
        state.cameraX = -(state.chain.cells[1][0]) + 80;
        // The camera places the chain's second cell 80 pixels from the left and 60 pixels from the
        // top of the view.
        state.cameraY = -(state.chain.cells[1][1]) + 60;
        // map size: 240*320
        
        // Check map range
        if (state.cameraX <= ResourceUtil.screenWidth - GameState.MAP_WIDTH) {
            // These two checks keep cameraX between screenWidth - MAP_WIDTH and 0, so the view
            // never shows past the map's edges. For example, a cell at x = 50 gives 30, which is
            // clamped to 0.
            state.cameraX = ResourceUtil.screenWidth - GameState.MAP_WIDTH;
        }
        if (state.cameraX >= 0) {
            state.cameraX = 0;
        }
        // cameraY is only limited from below by this check.
        if (state.cameraY <= ResourceUtil.screenHeight - GameState.MAP_HEIGHT) {
            state.cameraY = ResourceUtil.screenHeight - GameState.MAP_HEIGHT;
        }
        
        // Show moving image
        g.translate(state.cameraX, state.cameraY);
    }
    
    /**===============================================================*
     * 몬스터
     *===============================================================*/
    private void paintMonster(Graphics g, int index) {
        // In stage 2 the pose is random and shared by every monster. Other stages draw each
        // monster's own frame.
        if (GameState.stage == 2) {
                // Counts 1 to 5 and then resets, so new indexes are picked every sixth call. Both
                // results index image arrays directly, so GameState.random must keep them in
                // range.
                if (monsterFrameCounter < 5) {
                    monsterFrameCounter++;
                }
                else {
                    monsterIndexA = GameState.random(3) - 1;
                    monsterFrameCounter = 0;
                    monsterIndexB = GameState.random(4) - 1;
                }
                
                // The animation frame is anchored by its bottom edge, 5 pixels below the monster
                // sprite's height.
                g.drawImage(animationImages[monsterIndexB],
                        state.monsters[index].x, state.monsters[index].y + scoreImages[monsterIndexA].getHeight() + 5,
                        Graphics.BOTTOM | Graphics.LEFT);
                // 몬스터 자신
                g.drawImage(scoreImages[monsterIndexA],
                        state.monsters[index].x, state.monsters[index].y,
                        Graphics.TOP | Graphics.LEFT);
        }
        else {
            g.drawImage(scoreImages[state.monsters[index].frame], state.monsters[index].x, state.monsters[index].y,
                    Graphics.TOP | Graphics.LEFT);
        }
    }
    
    /**===============================================================*
     * 적
     *===============================================================*/
    private void paintEnemies(Graphics g) {
        // Enemies with a status below 1 are not drawn at all.
        if (state.enemy.status >= 1) { 
            // Animation part of an enemy
            if ((GameState.stage == 2)) {
                    // Jitter is refreshed every sixth call, like the monster pose. The frame under
                    // the enemy reuses monsterIndexB.
                    if (actorFrameCounter < 5) {
                        actorFrameCounter++;
                    }
                    else {
                        actorOffsetX = GameState.random(2) - 1;
                        actorOffsetY = GameState.random(2) - 1;
                        actorFrameCounter = 0;
                    }
                    g.drawImage(animationImages[monsterIndexB],
                            state.enemy.x, state.enemy.y + characterImages[state.enemy.frame].getHeight() + 6,
                            Graphics.BOTTOM | Graphics.LEFT);
            }
            else {
                // Clearing the offsets keeps leftover stage 2 jitter from shifting enemies in
                // other stages.
                actorOffsetX = actorOffsetY = 0;
            }
            
            // 타이머가 100을 넘으면 깜빡이며 그린다
            if (state.enemy.timer > 100) {
                // Above 100, the enemy is drawn only on even timer values, so it blinks each
                // frame.
                if (state.enemy.timer % 2 == 0) {
                    g.drawImage(characterImages[state.enemy.frame], state.enemy.x
                            + actorOffsetX, state.enemy.y + actorOffsetY,
                            Graphics.TOP | Graphics.LEFT);
                }
            }
            else {
                g.drawImage(characterImages[state.enemy.frame], state.enemy.x
                        + actorOffsetX, state.enemy.y + actorOffsetY,
                        Graphics.TOP | Graphics.LEFT);
            }
        }
    }
    
    /**===============================================================*
     * 탄환
     *===============================================================*/
    private void paintBullets(Graphics g) {
        // Status 1 or more is a normal bullet, and -2 is the three-sprite effect. Any other status
        // draws nothing.
        if (state.bullet.status >= 1) {
            // Animation part of a bullet
            if ((GameState.stage == 2)) {
                // Refreshed every third call, faster than the enemy and monster jitter.
                if (effectCounter < 2) {
                    effectCounter++;
                }
                else {
                    effectOffsetX = GameState.random(2) - 1;
                    effectOffsetY = GameState.random(2) - 1;
                    effectCounter = 0;
                    effectIndex = GameState.random(4) - 1;
                }
                
                g.drawImage(animationImages[effectIndex],
                        state.bullet.x, state.bullet.y + itemImages[state.bullet.frame].getHeight() + 5,
                        Graphics.BOTTOM | Graphics.LEFT);
                // 총알 자신
                g.drawImage(itemImages[state.bullet.frame], state.bullet.x
                        + effectOffsetX, state.bullet.y + effectOffsetY,
                        Graphics.TOP | Graphics.LEFT);
            }
            else {
                g.drawImage(itemImages[state.bullet.frame], state.bullet.x, state.bullet.y,
                        Graphics.TOP | Graphics.LEFT);
            }
        }
        // Special kind of animation for effect bullet
        else if (state.bullet.status == -2) {
            // The sprite repeats at three points of a small triangle, 8 pixels left and 6 right, 6
            // pixels down. The timer modulo 3 cycles through menuImages 0 to 2.
            g.drawImage(menuImages[state.bullet.timer % 3], state.bullet.x, state.bullet.y,
                    Graphics.BOTTOM | Graphics.HCENTER);
            g.drawImage(menuImages[state.bullet.timer % 3], state.bullet.x - 8, state.bullet.y + 6,
                    Graphics.BOTTOM | Graphics.HCENTER);
            g.drawImage(menuImages[state.bullet.timer % 3], state.bullet.x + 6, state.bullet.y + 6,
                    Graphics.BOTTOM | Graphics.HCENTER);
            if ((state.mode == 3) || state.mode == 103) {
                state.bullet.setStatus(-1);
            }
        }
    }
    
    /**===============================================================*
     * 타일
     *===============================================================*/
    private void paintTile(Graphics g, int cell) {
        // Check if bricks are exist in this area.
        if (state.chain.cells[cell][2] >= 0) {
            // A negative third value marks an empty cell and is skipped. Otherwise the value
            // indexes tileImages or highlightImages.
            if (GameState.stage == 3) {
                // 캐릭터와 겹치면 강조 이미지로 그린다
                int X1 = state.chain.cells[cell][0];
                int Y1 = state.chain.cells[cell][1];
                int X2 = state.heroX;
                int Y2 = state.heroY;
                boolean condition;
                // Overlap test between the hero, whose box is shrunk by 10 pixels on the right and
                // bottom, and the tile's top-left point widened by 6. For example, a tile at
                // (40,50) and a 20x20 hero at (30,45) give 55 >= 50, 45 <= 56, 40 >= 40 and 30 <=
                // 46, so it is highlighted.
                condition = (Y2 + characterImages[9].getHeight() - 10 >= Y1
                        && Y2 <= Y1 + 6
                        && X2 + characterImages[9].getWidth() - 10 >= X1 && X2 <= X1 + 6);
                if (condition == true) {
                    g.drawImage(highlightImages[state.chain.cells[cell][2]],
                            state.chain.cells[cell][0], state.chain.cells[cell][1],
                            Graphics.TOP | Graphics.LEFT);
                }
                else {
                    g.drawImage(tileImages[state.chain.cells[cell][2]], state.chain.cells[cell][0],
                            state.chain.cells[cell][1], Graphics.TOP | Graphics.LEFT);
                }
            }
            else if (GameState.stage == 2 && cell == state.chain.length - 1) {
                // In stage 2 the last chain cell shows frames 0 to 3 in turn, drawn 3 pixels lower
                // instead of its tile.
                effectFrame++;
                if (effectFrame >= 4) {
                    effectFrame = 0;
                }
                
                g.drawImage(animationImages[effectFrame], state.chain.cells[cell][0],
                        state.chain.cells[cell][1] + 3, Graphics.TOP | Graphics.LEFT);
            }
            else {
                g.drawImage(tileImages[state.chain.cells[cell][2]], state.chain.cells[cell][0],
                        state.chain.cells[cell][1], Graphics.TOP | Graphics.LEFT);
            }
        }
    }
    
    /**===============================================================*
     * 뒷배경
     *===============================================================*/
    private void paintMap(Graphics g) {
        // Graphics.translate adds to the current origin, so each branch calls this or applyCamera
        // once.
        applyCamera(g);
        g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
    }
    
    /**===============================================================*
     * 숫자 그리기
     *===============================================================*/
    private static void drawNumber(Graphics g, Image[] digits, int X, int Y,
            int Num, int offset, int anchor) {
        // Draws a non-negative integer from the images in digits, one image per digit, centred
        // horizontally on X with its top at Y.
        int col = 0;
        // Keeps the original value, since the counting loop reduces Num to 0.
        int a = Num;
        
        // Zero is handled separately because the loop below would count no digits for it.
        if (Num != 0) {
            while (Num > 0) {
                Num /= 10;
                col++;
            }
            // With col = 1 the offsets cancel: X + offset - 2*offset + offset = X.
            if (a < 10) {
                g.drawImage(digits[a], X + offset - (col << 1) * offset
                        + offset, Y, Graphics.TOP | Graphics.HCENTER);
            }
            else {
                // Digits are drawn 2*offset apart, starting at X - (col - 1)*offset, so the number
                // is centred on X.
                int D = 1;
                int k = 1;
                // Reduces to X + (col - 1)*offset, the position of the last digit. The shift in
                // the draw call below binds after the subtraction, so digit kL sits 2*(col -
                // kL)*offset to its left.
                int dX = X + ((col << 1) * offset - offset - col * offset);
                // For example, 305 with offset 4 gives col = 3. The digits 3, 0 and 5 are drawn at
                // X - 8, X and X + 8, using D = 100, 10 and 1 in turn.
                for (int kL = 1; kL <= col; kL++) {
                    // Builds D = 10^(col - kL), the place value of the current leading digit.
                    for (int j = 1; j < col - (kL - 1); j++) {
                        D *= 10;
                    }
                    // k is the leading digit of what remains and indexes digits directly, so the array needs
                    // images for 0 through 9 in index order.
                    k = a / D;
                    g.drawImage(digits[k], dX + (kL - col << 1) * offset, Y,
                            Graphics.TOP | Graphics.HCENTER);
                    // Removes the drawn digit and resets D, so the next pass works on what
                    // remains.
                    k *= D;
                    a -= k;
                    D = 1;
                }
            }
        }
        else {
            // The two terms cancel, so a zero is drawn centred at X like any single digit.
            g.drawImage(digits[0], X - offset * 2 + offset * 2, Y, Graphics.TOP
                    | Graphics.HCENTER);
        }
    }
    
    
    /**===============================================================*
     * 사용하지 않는 이미지 해지
     *===============================================================*/
    /**
     * 사용하지 않는 text image 해지
     */
    final void releaseTextures() {
        // Modes -15 and 13 read textLines and overlayImage, so they must not be painted after this
        // until both are set again.
        textLines = null;
        overlayImage = null;
        System.gc();
    }
    
    /**
     * 점수 화면 이미지 생성 또는 해지
     * 
     * @param mode 0 : 생성, 1 : 해지
     */
    final void loadScreenImages(int mode) {
        // Mode 0 loads the card and ten images named 0 to 9, in the index order drawNumber needs.
        // Mode 1 drops them along with overlayImage. Any other value only requests a collection.
        if (mode == 0) {
            bannerImage = null;
            bannerImage = ResourceUtil.loadImage("/scorecard/scorecard");
            
            scoreImages = null;
            scoreImages = new Image[10];
            for (int i = 0; i < scoreImages.length; i++) {
                scoreImages[i] = ResourceUtil.loadImage("/scorecard/" + i);
            }
            
        }
        else if (mode == 1) {
            overlayImage = null;
            
            bannerImage = null;
            
            scoreImages = null;
        }
        
        System.gc();
    }
    
    /**
     * 결과화면 이미지 얻기
     * 
     * @param mode 0 승리, -1 패배, -2 폭발 이미지만
     */
    final void loadResultImage(int mode) {
        // overlayImage is cleared in every mode, so mode -2 and unknown modes leave it null.
        overlayImage = null;
        if (mode == 0) {
            // Stages up to 3 get the level caption and any later stage gets the final one.
            if (GameState.stage <= 3) {
                // '레벨 클리어'
                overlayImage = ResourceUtil
                        .loadImage("/level_up");
            }
            else {
                // '최종 클리어'
                overlayImage = ResourceUtil.loadImage("/go_win");
            }
        }
        else if (mode == -1) {
            // 'GAME OVER'
            overlayImage = ResourceUtil.loadImage("/go_lose");
            
            bannerImage = null;
            bannerImage = ResourceUtil
                    .loadImage("/bang");
        }
        else if (mode == -2) {
            bannerImage = null;
            bannerImage = ResourceUtil
                    .loadImage("/bang");
        }
        
        System.gc();
    }
    
    /**
     * 커서 이미지 얻기 또는 해지
     * 
     * @param mode 0 : 생성, 1 : 해지
     */
    final void loadCursor(int mode) {
        // Mode 0 puts the cursor in overlayImage, where the menu branch of paint draws it beside
        // the selected item, and then switches the menu to mode 3. Mode 1 only clears it.
        if (mode == 0) {
            overlayImage = null;
            overlayImage = ResourceUtil.loadImage("/cursor");
            state.menu.setMode(3);
        }
        else if (mode == 1) {
            overlayImage = null;
        }
        
        System.gc();
    }
    
    
    /**===============================================================*
     * 사용하고 있던 이미지 해지
     *===============================================================*/
    public final void releaseAll() {
        // Clears every image field except cursorImage, and leaves textLines as it is. Only the
        // pause and loading screens can be painted until the fields are loaded again.
        backgroundImage = null;
        scoreImages = null;
        tileImages = null;
        highlightImages = null;
        characterImages = null;
        itemImages = null;
        menuImages = null;
        digitImages = null;
        
        frameImage = null;
        
        backgroundImage = null;
        
        bannerImage = null;
        
        overlayImage = null;
        
        scoreImages = null;
        
        menuImages = null;
        
        digitImages = null;
        
        characterImages = null;
        
        itemImages = null;
        
        tileImages = null;
        
        hudImages = null;
        animationImages = null;
        
        mapImages = null;
        System.gc();
        
        System.out.println("image realse...");
    }
    
    
}
