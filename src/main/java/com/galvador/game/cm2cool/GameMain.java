/*
 * Builds the menu once in the constructor: a full-screen background and two centred buttons. Their
 * TargetSelectors name ts_start and ts_help by string, so renaming either method means changing
 * its string too. Both handlers play the cycle sound before switching layers.
 */
package com.galvador.game.cm2cool;

import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.utils.TargetSelector;

/**
 * Main menu: start leads through loading mode 1 to the stage map, help through mode 5 to the
 * help page opened from the menu. The layer takes no keys, so Back reaches CandyActivity, which
 * opens the exit prompt.
 */
public class GameMain extends PubLayer {
	GameContext game;

	public GameMain(GameContext gameContext) {
		super(gameContext);
		game = gameContext;
		of_create_label_sprite(WYRect.make(0, 0, winSize.width, winSize.height), GameResources.menuBackground);
		// The height also uses scaleX, which keeps the 200 by 80 button's proportions on any
		// screen.
		float w = 200 * scaleX, h = 80 * scaleX;
		of_create_button(WYRect.make((winSize.width - w) / 2, 330 * scaleY, w, h), GameResources.menuStartButton,
				new TargetSelector(this, "ts_start(float)", new Object[] { 0.0f }));
		of_create_button(WYRect.make((winSize.width - w) / 2, 200 * scaleY, w, h), GameResources.menuHelpButton,
				new TargetSelector(this, "ts_help(float)", new Object[] { 0.0f }));
	}

	public void ts_start(float dt) {
		SoundManager.playSound(SoundManager.cycleSoundId);
		toLayer(0, LoadingLayer.MODE_ONE);
	}

	public void ts_help(float dt) {
		SoundManager.playSound(SoundManager.cycleSoundId);
		toLayer(0, LoadingLayer.MODE_FIVE);
	}
}
