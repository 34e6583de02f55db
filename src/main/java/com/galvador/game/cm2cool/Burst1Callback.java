/*
 * Only onStop acts. It calls showParticle2 on the owning GameView with 0, the centre of
 * progressRect and 1 as the last argument, while start and update do nothing.
 */
package com.galvador.game.cm2cool;

import com.wiyun.engine.actions.Action;

/**
 * The first star burst reached the star ring: it bursts there and the ring drops to the first star.
 */
class Burst1Callback implements Action.Callback {
	final GameView owner;
	Burst1Callback(GameView gameView)
	{
		owner = gameView;
	}
	@Override
	public void onStart(int actionPointer) {
	}
	@Override
	public void onStop(int actionPointer) {
		owner.showParticle2(0, owner.progressRect.midX(), owner.progressRect.midY(), 1);
	}
	@Override
	public void onUpdate(int actionPointer, float t) {
	}
}
