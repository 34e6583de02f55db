/*
 * Checks that a first run reaches the main menu with stage 1 unlocked, 3 lives and 3 magic, and
 * that the start button reaches the stage map within three seconds.
 */
package com.galvador.game.cm2cool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startReachesMainMenuWithFirstRunData() {
		GameDriver d = GameDriver.start();
		assertTrue(d.screen() instanceof GameMain);
		PrefsStore prefs = PrefsStore.getInstance(d.activity);
		assertTrue(prefs.isLevelUnlocked(1));
		assertEquals(3, prefs.getLifeCount());
		assertEquals(3, prefs.getMagicCount());
		d.tapButton("btn_start");
		d.pass(3);
		assertTrue(d.screen() instanceof GameStage);
	}
}
