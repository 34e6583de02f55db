/*
 * An action listener on the heart's flight. onStop hands over to GameStage.heartAnim, so the
 * flight and the animation run one after the other.
 */
package com.galvador.game.cm2cool;

import com.wiyun.engine.actions.Action;

/**
 * The heart has flown from the life counter to the play dialog: its animation plays.
 */
class HeartFlyCallback implements Action.Callback {
	final GameStage owner;
	HeartFlyCallback(GameStage gameStage)
	{
		owner = gameStage;
	}
	@Override
	public void onStart(int actionPointer) {
	}
	@Override
	public void onStop(int actionPointer) {
		owner.heartAnim();
	}
	@Override
	public void onUpdate(int actionPointer, float t) {
	}
}
