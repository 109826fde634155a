/*
 * Timer task that repaints the canvas on every run but steps the game only when its tick delay has
 * counted down to zero, so play advances once every 18 runs while lives remain and on every run
 * otherwise.
 */
package game;

import java.util.TimerTask;

final class GameTimerTask extends TimerTask
{
    public GameTimerTask(GameCanvas owner, GameCanvas canvas) {
        this.owner = owner;
    	this.canvas = canvas;
    }
    
    public final void run() {
    	canvas.repaint();
    	// advance the game once the tick delay has run out
    	if(canvas.game.tickDelay <= 0)
        {
    		canvas.game.update(true);
            if(owner.game.lives > 0)
            	canvas.game.tickDelay = 17;
            else
            	canvas.game.tickDelay = 0;
        } else
        {
        	canvas.game.tickDelay--;
        }
    }

    private final GameCanvas owner;
    private GameCanvas canvas;
}
