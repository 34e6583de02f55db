/*
 * Builds the screen that a loading layer was made for, and replaces the running scene with it,
 * once GameResources reports a finished transition with state 1. The mode picks the layer: 0, 4
 * and 6 give GameMain; 1 and 3 give GameStage; 2 and 8 give GameView; 5 and 7 give GameHelp with
 * true and false. Any other state is ignored.
 */
package com.galvador.game.cm2cool;

import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Scene;

class SceneSwitchListener implements TransitionListener {
	final LoadingLayer owner;
	SceneSwitchListener(LoadingLayer loadingLayer)
	{
		owner = loadingLayer;
	}
	@Override
	public void onTransitionFinished(int state) {
		if(state == 1)
		{
			Scene scene = (Scene) Scene.make().autoRelease(true);
			// A mode outside the nine constants leaves the new scene empty, and that empty scene
			// still replaces the current one.
			if(owner.mode == LoadingLayer.MODE_ZERO)
			{
				scene.addChild(new GameMain(owner.gameContext));
			}
			else if(owner.mode == LoadingLayer.MODE_ONE)
			{
				scene.addChild(new GameStage(owner.gameContext));
			}
			else if(owner.mode == LoadingLayer.MODE_TWO)
			{
				scene.addChild(new GameView(owner.gameContext));
			}
			else if(owner.mode == LoadingLayer.MODE_EIGHT)
			{
				scene.addChild(new GameView(owner.gameContext));
				GameResources.getInstance().releaseViewTextures();
			}
			else if(owner.mode == LoadingLayer.MODE_SEVEN)
			{
				scene.addChild(new GameHelp(owner.gameContext, false));
			}
			else if(owner.mode == LoadingLayer.MODE_THREE)
			{
				scene.addChild(new GameStage(owner.gameContext));
			}
			else if(owner.mode == LoadingLayer.MODE_FOUR)
			{
				scene.addChild(new GameMain(owner.gameContext));
			}
			else if(owner.mode == LoadingLayer.MODE_FIVE)
			{
				scene.addChild(new GameHelp(owner.gameContext, true));
			}
			else if(owner.mode == LoadingLayer.MODE_SIX)
			{
				scene.addChild(new GameMain(owner.gameContext));
			}
			
			Director.getInstance().replaceScene(scene);
			owner.loadingLabel.cleanup();
		}
	}
	@Override
	public void onTransitionStarted(int state) {
	}
}
