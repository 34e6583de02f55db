/*
 * The board attaches this listener to explosion animations so the engine has a callback to call.
 * Frame changes and the finish trigger nothing here.
 */
package com.galvador.game.cm2cool;

import com.wiyun.engine.nodes.Animation;

/**
 * Shared by every explosion: the sprite that plays it is removed by time, so the end needs nothing.
 */
class AnimCallback implements Animation.IAnimationCallback {
	final GameView owner;
	AnimCallback(GameView gameView)
	{
		owner = gameView;
	}
	@Override
	public void onAnimationFrameChanged(int animationPointer, int index) {
	}
	@Override
	public void onAnimationEnded(int animationPointer) {
	}
}
