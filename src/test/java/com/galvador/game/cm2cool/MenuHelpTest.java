/*
 * Drives the game through the help screen: opened from the main menu it returns there by its play
 * button or by Back, and opened by starting stage 1 it shows only until the player has played
 * once.
 */
package com.galvador.game.cm2cool;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuHelpTest {
	@Test
	public void helpFromMenuReturnsByPlayAndBack() {
		GameDriver d = GameDriver.start();
		d.tapButton("btn_help");
		d.pass(1);
		assertTrue(((GameHelp) d.screen()).fromMenu);
		d.tapButton("btn_play");
		d.pass(1);
		assertTrue(d.screen() instanceof GameMain);

		d.tapButton("btn_help");
		d.pass(1);
		d.back();
		d.pass(1);
		assertTrue(d.screen() instanceof GameMain);
		// the help page took the Back key: no exit prompt
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** From the main menu to the stage map, then starts stage 1 from its play dialog. */
	private static void startStageOne(GameDriver d) {
		d.toMap();
		// A gift dialog can cover the map; it is closed first so the stage tap reaches the map.
		if (GameDriver.find(d.screen(), "gift_bg", false) != null) {
			d.tapButton("btn_close");
		}
		d.tapButton("stage0");
		d.pass(1);
		d.tapButton("btn_start");
		d.pass(2);
	}

	@Test
	public void helpShowsBeforeFirstPlayOnly() {
		GameDriver d = GameDriver.start();
		startStageOne(d);
		assertFalse(((GameHelp) d.screen()).fromMenu);
		d.tapButton("btn_play");
		d.pass(2);
		assertTrue(d.screen() instanceof GameView);
		assertTrue(PrefsStore.getInstance(d.activity).isHelpShown());

		// The new driver keeps the stored help flag, so the same path now skips help and lands on
		// the board.
		d = GameDriver.start();
		startStageOne(d);
		assertTrue(d.screen() instanceof GameView);
	}
}
