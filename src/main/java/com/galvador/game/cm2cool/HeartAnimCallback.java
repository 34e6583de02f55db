/*
 * Only the end of the heart's frame animation acts. It chooses between toHelp and ts_gamePage on
 * the owning GameStage by reading playerData.isHelpShown, so both paths start from the same
 * finished animation.
 */
package com.galvador.game.cm2cool;

import com.wiyun.engine.nodes.Animation;

/**
 * The heart has finished its frames: the stage opens, through help the first time (GameHelp sets
 * the help-shown flag when its play button is used).
 */
class HeartAnimCallback implements Animation.IAnimationCallback {
	final GameStage owner;
	HeartAnimCallback(GameStage gameStage)
	{
		owner = gameStage;
	}
	@Override
	public void onAnimationFrameChanged(int animationPointer, int index) {
	}
	@Override
	public void onAnimationEnded(int animationPointer) {
		if(!owner.playerData.isHelpShown())
		{
			owner.toHelp(0);
		}
		else
		{
			owner.ts_gamePage(0);
		}
	}
}
