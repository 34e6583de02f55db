/*
 * Swaps texture groups held by GameResources, on the thread that LoadingLayer.startLoading starts
 * through the Director. run reads the owner's mode, and each of the nine mode constants picks one
 * pair of calls: release one texture group, then load another. A mode value outside those
 * constants does nothing. SceneSwitchListener picks the next screen from the same mode, so the two
 * chains of mode tests must be changed together.
 */
package com.galvador.game.cm2cool;

class LevelLoadTask implements Runnable {
	final LoadingLayer owner;
	LevelLoadTask(LoadingLayer loadingLayer) {
		owner = loadingLayer;
	}
	@Override
	public void run() {
		// The owner's mode is set in its constructor before startLoading can queue this task, so
		// every branch test reads the same value.
		if(owner.mode == LoadingLayer.MODE_ZERO)
		{
			GameResources.getInstance().releaseStartupTextures();
			GameResources.getInstance().loadMainTextures();
		}
		else if(owner.mode == LoadingLayer.MODE_ONE)
		{
			GameResources.getInstance().releaseMainTextures();
			GameResources.getInstance().loadStageTextures();
		}
		else if(owner.mode == LoadingLayer.MODE_FOUR)
		{
			GameResources.getInstance().releaseStageTextures();
			GameResources.getInstance().loadMainTextures();
		}
		else if(owner.mode == LoadingLayer.MODE_TWO)
		{
			GameResources.getInstance().releaseStageTextures();
			GameResources.getInstance().loadViewTextures();
		}
		else if(owner.mode == LoadingLayer.MODE_THREE)
		{
			GameResources.getInstance().releaseHelpTextures();
			GameResources.getInstance().loadStageTextures();
		}
		else if(owner.mode == LoadingLayer.MODE_SEVEN)
		{
			GameResources.getInstance().releaseStageTextures();
			GameResources.getInstance().loadHelpTextures();
		}
		else if(owner.mode == LoadingLayer.MODE_EIGHT)
		{
			GameResources.getInstance().releaseViewTextures();
			GameResources.getInstance().loadViewTextures();
		}
		else if(owner.mode == LoadingLayer.MODE_FIVE)
		{
			GameResources.getInstance().releaseMainTextures();
			GameResources.getInstance().loadHelpTextures();
		}
		else if(owner.mode == LoadingLayer.MODE_SIX)
		{
			GameResources.getInstance().releaseViewTextures();
			GameResources.getInstance().loadMainTextures();
		}
		
	}
}
