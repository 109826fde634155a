/*
 * Runs a chain game on a 15-by-20 grid of 16-px cells, with every position kept in pixels. update
 * advances a mode machine. In mode 2, play shifts the body, moves the head by the direction
 * keyPressed chose, moves the enemy and bullet, checks for a crash and lets the head eat monsters.
 * Eating adds a cell at the old tail and can drop three cells of one type there; those drops count
 * toward clearing the stage. After each update with a positive mode, heroX and heroY copy the head
 * and drawList is rebuilt in y order for SceneRenderer. Mode 1 must run loadStage before play,
 * because only loadStage creates monsters and effects.
 */
package app.render;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;

import util.ResourceUtil;

/**
 * The chain game on a 240x320 map of 16-px cells. The head eats monsters and grows by a cell of
 * the monster's type; three cells of one type at the tail are removed. An enemy comes, chases the
 * head and fires. mode is what SceneRenderer draws: 1 loading, 11 stage chart, 2 play, 105 shake,
 * 103 life lost, 3 game over, 4 stage clear, 5 and -5 score cards, -3 paused, 0 ended.
 */
public final class GameState
{
    public static int stage;
    /**
     * One generator shared by every call to random(n).
     */
    private static final Random rand = new Random();
    
    private static final int CELL = 16;
    static final int MAP_WIDTH = 240;
    static final int MAP_HEIGHT = 320;
    
    public int mode;
    // updates spent in the current mode
    public int counter;
    public int score;
    public int lives;
    public int tickDelay;
    /**
     * Cells removed this stage. The stage clears when this reaches 6 + 3 * stage, and loadStage
     * sets it back to 0.
     */
    public int removedCount;
    public int heroX;
    public int heroY;
    public int cameraX;
    public int cameraY;
    /**
     * Only rows 0 to drawCount - 1 of drawList hold this update's entries.
     */
    public int drawCount;
    public int[][] drawList;
    /**
     * Three rows of {x, y, 0 or 1}, made again on each loadStage.
     */
    public int[][] effects;
    public Chain chain = new Chain();
    public Sprite[] monsters;
    public Sprite enemy = new Sprite();
    public Sprite bullet = new Sprite();
    public Menu menu = new Menu();
    public final SceneRenderer renderer;
    
    private boolean sound;
    // where the head goes next, in cells
    private int dirX;
    private int dirY;
    private int bulletDirX;
    private int bulletDirY;
    /**
     * Counts updates while the enemy is away; at 20 the enemy appears.
     */
    private int enemyAbsent;
    /**
     * The mode that any key restores after pause().
     */
    private int pausedMode;
    
    /** Cells are {x, y, type}. cells[0] is never drawn, cells[1] is the head. */
    public static final class Chain
    {
        /**
         * One row per map cell: 15 * 20 = 300.
         */
        public int[][] cells = new int[MAP_WIDTH / CELL * (MAP_HEIGHT / CELL)][3];
        public int length;
        public int steps;
    }
    
    /** A monster, the enemy or its bullet. */
    public static final class Sprite
    {
        public int x;
        public int y;
        public int frame;
        /**
         * 1 or more means active; the bullet also uses -2 while it bursts and 0 while idle.
         */
        public int status;
        public int timer;
        
        public void setStatus(int status) {
            this.status = status;
            timer = 0;
        }
    }
    
    /** The list SceneRenderer draws in mode -2. */
    public static final class Menu
    {
        public String[] items = new String[0];
        public int mode;
        
        public void setMode(int mode) {
            this.mode = mode;
        }
    }
    
    public GameState()
    {
        renderer = new SceneRenderer(this);
        // One row for each possible chain cell, plus 8 for the bullet, the enemy and the monsters.
        drawList = new int[chain.cells.length + 8][2];
    }
    
    /** A number from 1 to n. */
    public static int random(int n) {
        // nextInt(n) gives 0 to n - 1, so the result is 1 to n; random(3) - 1 gives a type from 0
        // to 2.
        return rand.nextInt(n) + 1;
    }
    
    public final void start(boolean sound) {
        this.sound = sound;
        stage = 1;
        lives = 3;
        score = 0;
        setMode(1);
    }
    
    public final void pause() {
        // Without this guard a second pause would store -3 as pausedMode, and the next key would
        // resume into the paused state.
        if (mode != -3) {
            pausedMode = mode;
            mode = -3;
        }
    }
    
    /** Takes a game action: a turn while playing, any key while paused. */
    public final void keyPressed(int action) {
        if (mode == -3) {
            mode = pausedMode;
            return;
        }
        if (mode != 2) {
            return;
        }
        int dx = 0;
        int dy = 0;
        switch (action) {
            case Canvas.UP :
                dy = -1;
                break;
            case Canvas.DOWN :
                dy = 1;
                break;
            case Canvas.LEFT :
                dx = -1;
                break;
            case Canvas.RIGHT :
                dx = 1;
                break;
            default :
                return;
        }
        // never back onto the body
        if (chain.cells[1][0] + dx * CELL != chain.cells[2][0]
                || chain.cells[1][1] + dy * CELL != chain.cells[2][1]) {
            // Example: the head is at (112, 160) and cells[2] is at (96, 160). LEFT gives 112 - 16
            // = 96 and 160 + 0 = 160, so both coordinates match and the turn is ignored.
            dirX = dx;
            dirY = dy;
        }
    }
    
    /**
     * One step of the current mode. Modes 0 and below (ended, paused, waiting on the score card)
     * do nothing. The timer always passes true.
     */
    public final void update(boolean tick) {
        if (mode <= 0) {
            return;
        }
        // setMode sets counter to 0, so a check such as counter >= 15 passes on the 15th update in
        // that mode.
        counter++;
        switch (mode) {
            case 1 :
                // Mode 1 lasts a single update: the stage loads and the chart shows at once.
                loadStage();
                setMode(11);
                break;
            case 11 :
                if (counter >= 15) {
                    // the chart's images give way to the bullet's burst
                    renderer.menuImages = loadSet("/burst/", 3);
                    setMode(2);
                }
                break;
            case 2 :
                play();
                break;
            case 105 :
                if (counter >= 6) {
                    // A life is lost only after 6 updates of shake.
                    lives--;
                    if (lives > 0) {
                        setMode(103);
                    }
                    else {
                        renderer.loadResultImage(-1);
                        setMode(3);
                    }
                }
                break;
            case 103 :
                if (counter >= 20) {
                    // Only the chain, the direction, the enemy and the bullet reset; monsters,
                    // stage, score and removedCount stay.
                    resetChain();
                    setMode(2);
                }
                break;
            case 3 :
                if (counter >= 200) {
                    renderer.loadScreenImages(0);
                    setMode(-5);
                }
                break;
            case 4 :
                if (counter >= 30) {
                    renderer.loadScreenImages(0);
                    setMode(5);
                }
                break;
            case 5 :
                // Once stage 3 is cleared, stage is 4, so mode 5 never leaves by itself and the
                // canvas takes over with a key.
                if (stage <= 3 && counter >= 30) {
                    setMode(1);
                }
                break;
        }
        // Runs after every case, including modes that moved nothing.
        heroX = chain.cells[1][0];
        heroY = chain.cells[1][1];
        sortDrawList();
    }
    
    private void setMode(int mode) {
        this.mode = mode;
        counter = 0;
    }
    
    private void play() {
        Chain c = chain;
        c.steps++;
        // cells[0] keeps where the tail was, for the next cell eaten
        c.cells[0][0] = c.cells[c.length - 1][0];
        c.cells[0][1] = c.cells[c.length - 1][1];
        // Going from the tail toward the head lets each cell copy its predecessor's old position
        // before that position is overwritten. With length 3, cells[2] takes the old head, and
        // then the head moves.
        for (int i = c.length - 1; i > 1; i--) {
            c.cells[i][0] = c.cells[i - 1][0];
            c.cells[i][1] = c.cells[i - 1][1];
        }
        c.cells[1][0] += dirX * CELL;
        c.cells[1][1] += dirY * CELL;
        int x = c.cells[1][0];
        int y = c.cells[1][1];
        // The enemy and bullet move before the crash check, so the head is tested against the
        // cells they have just reached.
        moveEnemy(x, y);
        moveBullet();
        if (crashed(x, y)) {
            tone(48);
            renderer.loadResultImage(-2);
            setMode(105);
            return;
        }
        for (int t = 0; t < monsters.length; t++) {
            if (monsters[t].x == x && monsters[t].y == y) {
                eat(monsters[t]);
            }
        }
    }
    
    private boolean crashed(int x, int y) {
        // Valid x runs from 0 to 224 and valid y from 0 to 304.
        if (x < 0 || x >= MAP_WIDTH || y < 0 || y >= MAP_HEIGHT) {
            return true;
        }
        // Index 1 is the head itself, so the body check starts at 2 and uses the positions after
        // this step's shift.
        for (int i = 2; i < chain.length; i++) {
            if (chain.cells[i][0] == x && chain.cells[i][1] == y) {
                return true;
            }
        }
        if (enemy.status >= 1 && enemy.x == x && enemy.y == y) {
            return true;
        }
        return bullet.status >= 1 && bullet.x == x && bullet.y == y;
    }
    
    private void eat(Sprite m) {
        Chain c = chain;
        // The new cell goes at index length, on the old tail position saved in cells[0], and takes
        // the monster's frame as its type.
        int[] cell = c.cells[c.length++];
        cell[0] = c.cells[0][0];
        cell[1] = c.cells[0][1];
        cell[2] = m.frame;
        score += 10 * stage;
        tone(72);
        int n = c.length;
        // Only the last three cells are checked, once per meal. Example at stage 1, types from
        // head to tail: 3, 4, 0, 1, 1. Eating a 1 gives 1, 1, 1 at the tail, so length goes from 7
        // back to 4 and the score gains 50. The head is type 3 and body cells are type 4, which
        // monster types 0 to 2 never match.
        if (c.cells[n - 1][2] == c.cells[n - 2][2] && c.cells[n - 2][2] == c.cells[n - 3][2]) {
            c.length -= 3;
            removedCount += 3;
            score += 50 * stage;
        }
        // The eaten monster moves to a free cell, so the number of monsters stays 2 + stage.
        placeOnFreeCell(m);
        // The stage needs 9 removals at stage 1, 12 at stage 2 and 15 at stage 3.
        if (removedCount >= 6 + 3 * stage) {
            stage++;
            renderer.loadResultImage(0);
            setMode(4);
        }
    }
    
    /** Appears after 20 absent updates, chases the head every second update, leaves at 130. */
    private void moveEnemy(int x, int y) {
        if (enemy.status < 1) {
            if (++enemyAbsent >= 20) {
                // The enemy lands on a cell that no chain cell or monster holds.
                placeOnFreeCell(enemy);
                enemy.setStatus(1);
                enemyAbsent = 0;
            }
            return;
        }
        enemy.timer++;
        // timer counts active updates. At 130 the enemy leaves, and enemyAbsent, set to 0 when it
        // appeared, counts again.
        if (enemy.timer >= 130) {
            enemy.setStatus(0);
            return;
        }
        enemy.frame = (enemy.frame + 1) % 3;
        int dx = x - enemy.x;
        int dy = y - enemy.y;
        // The enemy moves only on even timer values, one cell along the axis with the larger gap;
        // ties go to x. Example: head at (16, 144), enemy at (64, 144): dx = -48 and dy = 0, so x
        // becomes 48.
        if (enemy.timer % 2 == 0) {
            if (Math.abs(dx) >= Math.abs(dy)) {
                enemy.x += sign(dx) * CELL;
            }
            else {
                enemy.y += sign(dy) * CELL;
            }
            dx = x - enemy.x;
            dy = y - enemy.y;
        }
        // The enemy fires only when no bullet is out and it shares exactly one of the head's row
        // or column. A shared cell fails this test. The bullet's direction is fixed when it is
        // fired.
        if (bullet.status == 0 && (dx == 0) != (dy == 0)) {
            bullet.setStatus(1);
            bullet.x = enemy.x;
            bullet.y = enemy.y;
            bulletDirX = sign(dx);
            bulletDirY = sign(dy);
        }
    }
    
    /** One cell an update; at the map's edge it bursts for 3 updates. */
    private void moveBullet() {
        if (bullet.status >= 1) {
            int nx = bullet.x + bulletDirX * CELL;
            int ny = bullet.y + bulletDirY * CELL;
            // A bullet whose next cell is off the map stays on its last cell and starts bursting.
            if (nx < 0 || nx >= MAP_WIDTH || ny < 0 || ny >= MAP_HEIGHT) {
                bullet.setStatus(-2);
            }
            else {
                bullet.x = nx;
                bullet.y = ny;
                bullet.frame = 1 - bullet.frame;
            }
        }
        else if (bullet.status == -2 && ++bullet.timer >= 3) {
            bullet.setStatus(0);
        }
    }
    
    private void loadStage() {
        SceneRenderer r = renderer;
        // loadImage returns null for a missing image, and that null is stored as it is.
        r.backgroundImage = ResourceUtil.loadImage("/background/" + stage);
        r.frameImage = ResourceUtil.loadImage("/frame");
        r.tileImages = loadSet("/tile/", 5);
        r.highlightImages = loadSet("/highlight/", 5);
        r.characterImages = loadSet("/character/", 10);
        r.itemImages = loadSet("/item/", 2);
        r.digitImages = loadSet("/digit/", 10);
        r.hudImages = loadSet("/hud/", 12);
        r.mapImages = loadSet("/map/", 2);
        r.animationImages = loadSet("/animation/", 4);
        // monsters are drawn from scoreImages until the score card loads its digits there
        r.scoreImages = loadSet("/monster/", 3);
        r.menuImages = loadSet("/chart/", 4);
        removedCount = 0;
        chain.steps = 0;
        resetChain();
        // For example, stage 1 has 3 monsters.
        monsters = new Sprite[2 + stage];
        // Every monster exists before any is placed, because taken() reads every monster's x and
        // y.
        for (int t = 0; t < monsters.length; t++) {
            monsters[t] = new Sprite();
        }
        for (int t = 0; t < monsters.length; t++) {
            monsters[t].frame = random(3) - 1;
            placeOnFreeCell(monsters[t]);
        }
        effects = new int[3][];
        for (int i = 0; i < effects.length; i++) {
            // x runs 0 to 224 and y 0 to 304, each a multiple of CELL; the third value is 0 or 1.
            effects[i] = new int[] { (random(MAP_WIDTH / CELL) - 1) * CELL,
                    (random(MAP_HEIGHT / CELL) - 1) * CELL, random(2) - 1 };
        }
    }
    
    /**
     * Loads folder + "0" through folder + (count - 1), each with ".png" added.
     */
    private static Image[] loadSet(String folder, int count) {
        Image[] images = new Image[count];
        for (int i = 0; i < count; i++) {
            images[i] = ResourceUtil.loadImage(folder + i);
        }
        return images;
    }
    
    /** Head near the centre moving right, the body behind it; no enemy, no bullet. */
    private void resetChain() {
        // The length counts cells[0], so stage 2 starts with one more body cell.
        chain.length = (stage == 2) ? 4 : 3;
        for (int i = 0; i < chain.length; i++) {
            // x = 112 - (i - 1) * 16 gives 128 for cells[0], 112 for the head, then 96 and 80;
            // every cell has y 160.
            chain.cells[i][0] = 7 * CELL - (i - 1) * CELL;
            chain.cells[i][1] = 10 * CELL;
            // The head is type 3 and the body type 4, so eaten types 0 to 2 never form a triple
            // with them.
            chain.cells[i][2] = (i == 0) ? -1 : (i == 1) ? 3 : 4;
        }
        dirX = 1;
        dirY = 0;
        enemy.setStatus(0);
        bullet.setStatus(0);
        enemyAbsent = 0;
    }
    
    private void placeOnFreeCell(Sprite s) {
        // Tries random cells until taken() finds the cell empty.
        do {
            s.x = (random(MAP_WIDTH / CELL) - 1) * CELL;
            s.y = (random(MAP_HEIGHT / CELL) - 1) * CELL;
        } while (taken(s));
    }
    
    // another sprite or a chain cell stands on s's cell
    private boolean taken(Sprite s) {
        // cells[0] is only the saved tail spot, so it does not block placement.
        for (int i = 1; i < chain.length; i++) {
            if (chain.cells[i][0] == s.x && chain.cells[i][1] == s.y) {
                return true;
            }
        }
        for (int t = 0; t < monsters.length; t++) {
            if (monsters[t] != s && monsters[t].x == s.x && monsters[t].y == s.y) {
                return true;
            }
        }
        return enemy != s && enemy.status >= 1 && enemy.x == s.x && enemy.y == s.y;
    }
    
    /** drawList: {1, i} per cell i >= 1, {2, 0} bullet, {3, 0} enemy, {4, t} per monster, by y. */
    private void sortDrawList() {
        // Rebuilt from scratch each update by insertion sort.
        drawCount = 0;
        for (int i = 1; i < chain.length; i++) {
            addDraw(1, i);
        }
        // The bullet and the enemy get a row whatever their status.
        addDraw(2, 0);
        addDraw(3, 0);
        for (int t = 0; t < monsters.length; t++) {
            addDraw(4, t);
        }
    }
    
    private void addDraw(int kind, int arg) {
        // The row arrays are shuffled between slots and never allocated, so every update reuses
        // the same drawList.length arrays.
        int[] row = drawList[drawCount];
        row[0] = kind;
        row[1] = arg;
        int i = drawCount++;
        // The strict > keeps rows with equal y in the order they were added: chain cells, then
        // bullet, enemy and monsters.
        for (; i > 0 && drawY(drawList[i - 1]) > drawY(row); i--) {
            drawList[i] = drawList[i - 1];
        }
        drawList[i] = row;
    }
    
    private int drawY(int[] row) {
        switch (row[0]) {
            case 1 :
                return chain.cells[row[1]][1];
            case 2 :
                return bullet.y;
            case 3 :
                return enemy.y;
            default :
                return monsters[row[1]].y;
        }
    }
    
    private static int sign(int d) {
        return (d > 0) ? 1 : (d < 0) ? -1 : 0;
    }
    
    private void tone(int note) {
        if (sound) {
            try {
                // The tone is MIDI note 'note', 100 ms long, at volume 80 of 100.
                Manager.playTone(note, 100, 80);
            }
            catch (Exception e) {
                System.out.println(e);
            }
        }
    }
}
