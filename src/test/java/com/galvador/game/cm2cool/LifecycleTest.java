/*
 * Checks how CandyActivity handles leaving and pausing. The back key's exit prompt is tested with
 * both buttons. Pause and resume are followed as they reach the Director, the music player, the
 * activity's state listener and the analytics log. A dynamic proxy records which listener methods
 * run, and in what order.
 */
package com.galvador.game.cm2cool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.media.MediaPlayer;

import com.galvador.game.crazycandy.R;
import com.wiyun.engine.nodes.Director;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LifecycleTest.FinishStops.class)
public class LifecycleTest {
	/** Activity.finish that stops its caller, so a confirmed quit never reaches System.exit. */
	@Implements(Activity.class)
	public static class FinishStops extends ShadowActivity {
		@Implementation
		@Override
		protected void finish() {
			// super.finish() runs first, so isFinishing() already holds when the exception unwinds
			// the click handler.
			super.finish();
			throw new IllegalStateException("finished");
		}
	}

	private static void answerExitPrompt(GameDriver d, int button) {
		d.back();
		// Takes the latest AlertDialog as the prompt that back opened, then clicks the given
		// button.
		AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		prompt.getButton(button).performClick();
		d.pass(0.1);
	}

	@Test
	public void backOpensExitPromptCancelKeepsRunningConfirmFinishes() throws Exception {
		GameDriver d = GameDriver.start();
		// The exit prompt needs the SDK started on this activity, so the wait comes before the
		// back key.
		d.awaitSdk();
		answerExitPrompt(d, AlertDialog.BUTTON_NEGATIVE);
		// Cancelling shows that toast and leaves the main menu running.
		assertEquals("取消退出", ShadowToast.getTextOfLatestToast());
		d.pass(1);
		assertFalse(d.activity.isFinishing());
		assertTrue(d.screen() instanceof GameMain);
		try {
			// Confirming reaches finish, whose shadow throws IllegalStateException "finished" out
			// of the click. fail() runs only if that never happened.
			answerExitPrompt(d, AlertDialog.BUTTON_POSITIVE);
			fail();
		} catch (IllegalStateException e) {
			assertEquals("finished", e.getMessage());
		}
		assertTrue(d.activity.isFinishing());
	}

	@Test
	public void pauseStopsAndResumeRestartsDirectorMusicScreenAndAnalytics() {
		GameDriver d = GameDriver.start();
		List<String> calls = new ArrayList<>();
		Object spy = Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { StateListener.class, Director.IDirectorLifecycleListener.class },
				(p, m, a) -> m.getName().equals("equals") ? p == a[0] : calls.add(m.getName()));
		d.activity.setStateMonitor((StateListener) spy);
		Director.getInstance().addLifecycleListener((Director.IDirectorLifecycleListener) spy);
		// Gives every media source default info so the shadow player can prepare and play.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		SoundManager.playMusic(d.activity, R.raw.win);
		assertTrue(SoundManager.mp.isPlaying());
		MediaPlayer first = SoundManager.mp;
		Instrumentation in = ShadowInstrumentation.getInstrumentation();

		in.callActivityOnPause(d.activity);
		// The Director is paused before the state listener hears act_pause, and the same order
		// holds on resume.
		assertEquals(List.of("onDirectorPaused", "act_pause"), calls);
		assertFalse(SoundManager.mp.isPlaying());
		assertEquals("pause", lastAnalytics());

		calls.clear();
		in.callActivityOnResume(d.activity);
		assertEquals(List.of("onDirectorResumed", "act_resume"), calls);
		assertTrue(SoundManager.mp.isPlaying());
		// the track starts on a new player and the old one is released
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertEquals("resume", lastAnalytics());
	}

	private static String lastAnalytics() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Lotuseed");
		// The last message logged under that tag; this throws if the tag has no logs.
		return logs.get(logs.size() - 1).msg;
	}
}
