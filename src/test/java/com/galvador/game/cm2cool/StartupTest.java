/*
 * Checks the game's start-up: the payment and sound set-up, the start log, and the lottery stage
 * picked on a first run. It also checks that later starts in the same test keep the stored player
 * data, including the single daily life given back to a player with none. Within one test the
 * PrefsStore instance survives each GameDriver.start, so a second start sees the first start's
 * data.
 */
package com.galvador.game.cm2cool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.cmgame.billing.api.GameInterface;

import com.rt.pay.sdk.RtSdkParams;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
	@Before
	public void freshStore() {
		// PrefsStore keeps the first test's preferences in a static: each test starts a new player.
		ReflectionHelpers.setStaticField(PrefsStore.class, "instance", null);
	}

	private static boolean logged(String tag, String text) {
		// True when any captured log line under the tag contains the text.
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
	}

	@Test
	public void startInitialisesOnceAndNextStartKeepsPlayerData() throws Exception {
		// The music setting read at start sets both the music and sound flags: off here, on at the
		// next start.
		GameInterface.setMusicEnabled(false);
		GameDriver d = GameDriver.start();
		assertEquals("CRAZYCANDY_M_A1", RtSdkParams.globleRtSerialId);
		d.awaitSdk(); // its start-up answer starts the China Mobile SDK
		assertTrue(SoundManager.sound_loaded);
		assertFalse(SoundManager.music_enable);
		assertFalse(SoundManager.sound_enable);
		// LotuseedKey.txt leaves APPKEY blank: the default key, with its channel candy_master
		assertTrue(logged("Lotuseed", "start YOUR_LOTUSEED_APP_KEY candy_master"));
		PrefsStore prefs = PrefsStore.getInstance(d.activity);
		int lottery = prefs.getLotteryRandomStage();
		// A first run picks 2 or 3 as the lottery stage, stores it and hands it to the main menu's
		// GameContext.
		assertTrue(lottery == 2 || lottery == 3);
		assertEquals(lottery, ((GameMain) d.screen()).game.lotteryRandomStage);

		// These changed values must survive the next start rather than be replaced by first-run
		// ones.
		prefs.setLifeCount(1);
		prefs.setLotteryRandomStage(5);
		GameInterface.setMusicEnabled(true);
		d = GameDriver.start();
		assertTrue(SoundManager.music_enable);
		assertTrue(SoundManager.sound_enable);
		assertEquals(1, prefs.getLifeCount());
		assertEquals(5, ((GameMain) d.screen()).game.lotteryRandomStage);
		assertEquals(5, prefs.getLotteryRandomStage());
	}

	private static String mapLives(GameDriver d) {
		return d.toMap().lifeLabel.getText();
	}

	@Test
	public void noLivesComeBackOneOnLaterDayOnly() {
		GameDriver d = GameDriver.start();
		PrefsStore prefs = PrefsStore.getInstance(d.activity);
		prefs.setLifeCount(0);
		// On the same day a player at 0 lives still shows 0 on the map.
		assertEquals("0", mapLives(GameDriver.start()));
		assertEquals(0, prefs.getLifeCount());

		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		// Moving the stored year and dayOfYear back one day makes the next start a later day,
		// which gives back exactly one life.
		RuntimeEnvironment.getApplication().getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putInt("year", yesterday.get(Calendar.YEAR)).putInt("dayOfYear", yesterday.get(Calendar.DAY_OF_YEAR)).commit();
		assertEquals("1", mapLives(GameDriver.start()));
		assertEquals(1, prefs.getLifeCount());
	}
}
