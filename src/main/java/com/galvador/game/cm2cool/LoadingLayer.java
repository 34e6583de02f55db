/*
 * Shows a "loading" label while a background task swaps textures for the screen picked by mode. A
 * listener then builds that screen. The two-argument constructor stores the mode, creates the
 * label and registers a SceneSwitchListener with GameResources. The first draw then starts one
 * LevelLoadTask through the Director.
 */
package com.galvador.game.cm2cool;

import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.INodeVirtualMethods;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.types.WYRect;

public class LoadingLayer extends PubLayer implements INodeVirtualMethods {
	GameContext gameContext;
	int mode = 0;
	Label loadingLabel;
	/**
	 * This constructor leaves mode at MODE_ZERO, and sets no label, listener or gameContext field.
	 */
	public LoadingLayer(GameContext gameContext) {
		super(gameContext);
	}
	public static final int MODE_ZERO = 0;
	public static final int MODE_ONE = 1;
	public static final int MODE_TWO = 2;
	public static final int MODE_THREE = 3;
	public static final int MODE_FOUR = 4;
	public static final int MODE_FIVE = 5;
	
	public static final int MODE_SIX = 6;
	public static final int MODE_SEVEN = 7;
	public static final int MODE_EIGHT = 8;
	public LoadingLayer(GameContext gameContext, int mode) {
		super(gameContext);
		this.setJavaVirtualMethods(this);
		this.mode = mode;
		this.gameContext = gameContext;
		// x centres the label, which is 100*scale wide: a width of 480 with scale 1 gives x = 190.
		loadingLabel = this.of_create_label(this, WYRect.make((ScreenInfo.width - (scale*100))*.5f, ScreenInfo.height*.5f, 100*scale, 20*scale), "加载中...");
		// add callback when transition finishes.
		GameResources.getInstance().setTransitionListener(new SceneSwitchListener(this));
	}
	
	public boolean started = false;
	public void startLoading()
	{
		// The flag keeps every later draw from starting a second load task.
		if(!started)
		{
			started = true;
			Director.getInstance().runThread(new LevelLoadTask(this));		
		}
		
	}
	@Override
	public void jDraw() {
		startLoading();
		
	}
	@Override
	public void jOnEnter() {
	}
	@Override
	public void jOnEnterTransitionDidFinish() {
	}
	@Override
	public void jOnExit() {
	}
}
