/*
 * Splits gameModel.score into ten scheduled calls to resetScore on the owning GameView.
 */
package com.galvador.game.cm2cool;

import com.wiyun.engine.utils.TargetSelector;

/**
 * Counts the score label up from the score before the move (prevScore) by the move's points
 * (score), in ten steps 0.05 s apart on the engine schedule, each through resetScore. The last
 * step takes the remainder, so the label ends on stageScore.
 */
class ScoreAddRunnable {
	final GameView owner;
	final int steps = 10;
	ScoreAddRunnable(GameView gameView)
	{
		owner = gameView;
	}
	void start() {
		int total = owner.gameModel.score;
		for(int i = 1; i <= steps; i++)
		{
			// For a total of 47, nine steps add 4 each and the tenth adds 47 - 36 = 11, so the ten
			// adds sum to 47. The calls fire from 0.05 s to 0.5 s.
			int add = (i < steps) ? total / steps : total - (total / steps) * (steps - 1);
			owner.scheduleOnce(new TargetSelector(owner, "resetScore(float,int)", new Object[] { 0.0f, add }), 0.05f * i);
		}
	}
}
