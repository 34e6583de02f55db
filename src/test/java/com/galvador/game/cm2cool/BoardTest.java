/*
 * Plays stage boards by touch to pin down the rules that GameView and GameContext keep. They cover
 * chain scoring, special cells, timed stages, stars, the steps, fail, pass, pause, magic and
 * lottery dialogs, and the lives that leaving or replaying costs. Each test opens a board, lays
 * out cells with set(), drags chains and advances game time with d.pass. It then checks the model
 * (g, p) together with the HUD (v).
 */
package com.galvador.game.cm2cool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.galvador.game.crazycandy.R;

import com.wiyun.engine.particle.ParticleSystem;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.utils.PrefUtil;

import org.junit.Test;

public class BoardTest extends BoardCase {
	@Test
	public void boardShowsTheStageAndAChainClearsScoresFallsAndRefills() {
		board(1);
		// Stage 1 opens with level 1, target 220, 20 steps, 3 lives and 3 magic.
		assertEquals("1 220 20 3 3", v.levelLabel.getText() + " " + v.targetLabel.getText() + " " + v.stepsLabel.getText()
				+ " " + v.lifeCountLabel.getText() + " " + v.magicCountLabel.getText());
		set(new int[] { 0, 0, 1 }, new int[] { 0, 1, 1 }, new int[] { 1, 2, 1 });
		int fall = g.types[1][0];
		// (0,1) to (1,2) is a diagonal step, so all three cells join; a 3-cell chain scores 30 and
		// uses one step.
		drag(0, 0, 0, 1, 1, 2);
		assertEquals(30, g.stageScore);
		assertEquals(1, g.stepsUsed);
		// The model updates at once: the cell from row 1 drops into row 0, so row 0 is the bottom
		// row.
		assertEquals(fall, g.types[0][0]);
		assertTrue(v.inputLocked);
		// After 1.5 s of game time the refill has filled all 64 cells and input opens again.
		d.pass(1.5);
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 8; j++) {
				assertTrue(g.types[i][j] > 0 && v.cells[i][j].isVisible());
			}
		}
		assertEquals("30 19", v.scoreLabelSmall.getText() + " " + v.stepsLabel.getText());
		assertFalse(v.inputLocked);
	}

	@Test
	public void chainNeedsTwoTouchingCellsAndBacksOffAndScoresByLength() {
		board(1);
		set(new int[] { 0, 0, 1 }, new int[] { 0, 1, 1 }, new int[] { 0, 2, 1 });
		drag(0, 0);
		// A single cell, and a jump from (0,0) over (0,1) to (0,2), make no chain: no step is used
		// and nothing stays selected.
		drag(0, 0, 0, 2);
		assertEquals(0, g.stepsUsed);
		assertFalse(v.cells[0][0].isSelected() || v.cells[0][2].isSelected());
		// Moving back onto (0,1) drops (0,2) from the chain.
		drag(0, 0, 0, 1, 0, 2, 0, 1);
		// backing off left two cells: a 2-cell chain costs 20, a 5-cell one gives 100
		assertEquals(-20, g.stageScore);
		d.pass(1);
		set(new int[] { 2, 0, 2 }, new int[] { 2, 1, 2 }, new int[] { 2, 2, 2 }, new int[] { 3, 3, 2 }, new int[] { 2, 4, 2 });
		// (2,2) to (3,3) is a diagonal step, so all five cells join.
		drag(2, 0, 2, 1, 2, 2, 3, 3, 2, 4);
		// The -20 from before plus 100 gives 80.
		assertEquals(80, g.stageScore);
	}

	@Test
	public void specialCellsClearRowColumnCrossAndColourIceStays() {
		board(1);
		set(new int[] { 0, 0, 1 }, new int[] { 0, 1, 21 }, new int[] { 0, 5, 43 });
		drag(0, 0, 0, 1);
		// row 0 goes: 7 cells at 20, the ice stays and scores nothing
		assertEquals(140, g.stageScore);
		// The ice is not cleared: it turns into a normal cell of type 3.
		assertEquals(3, g.types[0][5]);
		assertEquals(CellKind.normal, v.cells[0][5].getKind());
		d.pass(1);
		set(new int[] { 0, 0, 1 }, new int[] { 1, 0, 31 });
		// Type 31 clears column 0: 8 cells at 20 give 160, and every cell of the column reads 0
		// until the refill.
		drag(0, 0, 1, 0);
		assertEquals(140 + 160, g.stageScore);
		for (int i = 0; i < 8; i++) {
			assertEquals(0, g.types[i][0]);
		}
		d.pass(1);
		set(new int[] { 0, 0, 1 }, new int[] { 1, 1, 51 });
		drag(0, 0, 1, 1);
		// row 1, column 1 and the chain's first cell: 16 cells at 100
		assertEquals(300 + 1600, g.stageScore);
		d.pass(1);
		set(new int[] { 0, 0, 1 }, new int[] { 0, 1, 61 });
		drag(0, 0, 0, 1);
		// the 13 cells of colour 1 and the bomb: 14 at 50
		assertEquals(1900 + 700, g.stageScore);
	}

	@Test
	public void timedStageStartsAfterReadyTimeCellGivesThreeSecondsTimeOutCloseFails() {
		board(4);
		set(new int[] { 0, 0, 1 }, new int[] { 0, 1, 71 });
		// This first chain comes before the ready delay ends, so it is ignored and the score stays
		// 0.
		drag(0, 0, 0, 1);
		assertEquals(0, g.stageScore);
		// After 2 s the clock is running and the time bar has started to drop.
		d.pass(2);
		assertTrue(v.elapsedTime > 0 && v.timeProgress.getPercentage() < 100);
		v.elapsedTime = 10000;
		// A type 71 cell in the chain takes 3 s off the elapsed time: 10000 ms becomes 7000 ms.
		drag(0, 0, 0, 1);
		assertEquals(7000, v.elapsedTime, 0);
		// 60 more seconds run out the time and open the time offer. Closing it leads to the fail
		// dialog, and closing that returns to the map at the cost of a life, 3 to 2.
		d.pass(60);
		assertTrue(shows(v.popupDialog, "time_title"));
		tap(v.popupDialog, "btn_close");
		d.pass(1.5);
		assertTrue(shows(v.popupDialog, "fail_title"));
		tap(v.popupDialog, "btn_close");
		d.pass(2);
		assertEquals(2, p.getLifeCount());
		assertTrue(d.screen() instanceof GameStage);
	}

	@Test
	public void starsFollowTheScoreOnTheStarRingAndThePassPromptLights() {
		board(1);
		for (int star = 1; star <= 3; star++) {
			// The score starts 10 below (star + 1) * 110 and the chain adds 30, giving 240, 350
			// and 460 for one, two and three stars. The ring then reads 60, 30 and 0. The pass
			// prompt lights only at the first star.
			g.stageScore = (star + 1) * 110 - 10;
			set(new int[] { 0, 0, 1 }, new int[] { 0, 1, 1 }, new int[] { 0, 2, 1 });
			drag(0, 0, 0, 1, 0, 2);
			assertEquals(star, g.getStarCount());
			d.pass(0.5);
			assertEquals(star == 1, v.effectSprite5.isVisible());
			d.pass(2);
			assertEquals(90 - 30 * star, v.starProgress.getPercentage(), 0);
		}
	}

	@Test
	public void outOfStepsOffersStepsThenFailDialogReplayAndHomeCostLives() {
		board(1);
		for (int round = 0; round < 2; round++) {
			// 19 of 20 steps used: the chain spends the last step and opens the steps offer.
			g.stepsUsed = 19;
			set(new int[] { 0, 0, 1 }, new int[] { 0, 1, 1 }, new int[] { 0, 2, 1 });
			drag(0, 0, 0, 1, 0, 2);
			assertTrue(shows(v.popupDialog, "steps_title"));
			// the board stays locked under the dialogs, also when the steps dialog closes before
			// the refill has settled
			if (round == 0) {
				d.pass(1.2);
				set(new int[] { 0, 0, 1 }, new int[] { 0, 1, 1 });
				drag(0, 0, 0, 1);
			}
			tap(v.popupDialog, "btn_close");
			d.pass(1.2);
			assertTrue(shows(v.popupDialog, "fail_title") && v.maskSprite.isVisible());
			set(new int[] { 0, 0, 1 }, new int[] { 0, 1, 1 });
			drag(0, 0, 0, 1);
			// The chain drawn under the fail dialog is ignored, so the count stays at 20.
			assertEquals(20, g.stepsUsed);
			if (round == 0) {
				p.setLifeCount(0);
				tap(v.popupDialog, "btn_replay");
				// With no lives left, replay leaves the fail dialog up.
				assertTrue(shows(v.popupDialog, "fail_title"));
				p.setLifeCount(3);
				tap(v.popupDialog, "btn_replay");
				assertNull(v.popupDialog);
				// With 3 lives, replay restarts the stage for one life: steps and score go back to
				// 0 and lives to 2.
				assertEquals("0 0 2", g.stepsUsed + " " + g.stageScore + " " + p.getLifeCount());
				d.pass(1);
			}
		}
		tap(v.popupDialog, "btn_home");
		d.pass(2);
		// Going home from the fail dialog costs another life, 2 to 1.
		assertEquals(1, p.getLifeCount());
		assertTrue(d.screen() instanceof GameStage);
	}

	@Test
	public void passDialogSavesBestGradeAndStarGainOpensNextStageReplayAndNext() {
		board(1);
		// a pause panel left by resume is gone when the stage ends
		tap(v.pauseButtonRect);
		d.pass(1.2);
		tap(v.popupDialog, "btn_resume");
		assertTrue(shadowOf(SoundManager.sp).wasResourcePlayed(R.raw.sm_popup_enter));
		for (int stars = 2; stars > 0; stars--) {
			g.stepsUsed = 19;
			// One step left: from 330 the chain reaches 360 for two stars, and from 220 it reaches
			// 250 for one.
			g.stageScore = stars == 2 ? 330 : 220;
			set(new int[] { 0, 0, 1 }, new int[] { 0, 1, 1 }, new int[] { 0, 2, 1 });
			drag(0, 0, 0, 1, 0, 2);
			d.pass(1.7);
			assertTrue(shows(v.popupDialog, "pass_title"));
			// the first star bursts on the dialog
			assertTrue(v.popupDialog.getChildren().stream().anyMatch(n -> n instanceof ParticleSystem));
			assertEquals(String.valueOf(g.stageScore), v.passScoreLabel.getText());
			// The best grade of stage 1 stays 2 after the one-star pass, the star total stays 2,
			// and stage 2 is unlocked after the first pass.
			assertEquals("2 2 true", p.getStarCount(1) + " " + p.getStarCount() + " " + p.isLevelUnlocked(2));
			tap(v.popupDialog, stars == 2 ? "btn_replay" : "btn_next");
		}
		d.pass(4);
		// Lives stay at 3, so neither replay nor next after a pass costs one, and next opens the
		// map at stage 2.
		assertEquals(3, p.getLifeCount());
		assertTrue(d.screen() instanceof GameStage && g.currentStage == 2);
	}

	@Test
	public void stageEndingUnderThePausePanelKeepsItsMask() {
		board(1);
		tap(v.pauseButtonRect);
		d.pass(1.2);
		// with no magic left, the magic button offers magic over the pause panel; closing that
		// offer opens the board again
		p.addMagicCount(-3);
		tap(v.magicUseRect);
		d.pass(1.2);
		tap(v.magicDialog, "btn_close");
		g.stepsUsed = 19;
		g.stageScore = 220;
		set(new int[] { 0, 0, 1 }, new int[] { 0, 1, 1 }, new int[] { 0, 2, 1 });
		drag(0, 0, 0, 1, 0, 2);
		d.pass(1.7);
		assertTrue(shows(v.popupDialog, "pass_title") && v.maskSprite.isVisible() && v.inputLocked);
		tap(v.popupDialog, "btn_replay");
		// Replay from the pass dialog clears the dialog, the lock and the mask together.
		assertFalse(v.popupDialog != null || v.inputLocked || v.maskSprite.isVisible());
	}

	@Test
	public void pausePanelTogglesSoundResumesAndLeavesOrReplaysAfterWarning() {
		board(1);
		tap(v.pauseButtonRect);
		d.pass(1.2);
		assertTrue(shows(v.popupDialog, "pause_title") && v.inputLocked);
		WYRect f = v.dialogFrame, r = v.soundRect;
		// soundRect is relative to dialogFrame, so it is shifted by the frame's origin before the
		// tap.
		tap(WYRect.make(f.minX() + r.minX(), f.minY() + r.minY(), r.size.width, r.size.height));
		// Sound goes off both in memory and in the stored "sound" preference, and the panel shows
		// the sound-off image.
		assertFalse(SoundManager.sound_enable || PrefUtil.getBoolPref("sound", true));
		assertTrue(shows(v.popupDialog, "sound_off"));
		tap(v.popupDialog, "btn_resume");
		assertFalse(v.popupDialog != null || v.inputLocked || v.maskSprite.isVisible());
		// The back key also opens the pause panel.
		d.back();
		d.pass(1.2);
		assertTrue(shows(v.popupDialog, "pause_title"));
		tap(v.popupDialog, "btn_replay");
		// Replay first shows a warning and hides the panel; cancel brings the panel back.
		assertTrue(v.warningDialog.isVisible() && !v.popupDialog.isVisible());
		d.pass(1.2);
		tap(v.warningDialog, "btn_cancel");
		assertTrue(shows(v.popupDialog, "pause_title") && !v.warningDialog.isVisible());
		tap(v.popupDialog, "btn_home");
		d.pass(1.2);
		tap(v.warningDialog, "btn_ok");
		d.pass(2);
		// Home confirmed with OK returns to the map at the cost of a life, 3 to 2.
		assertEquals(2, p.getLifeCount());
		assertTrue(d.screen() instanceof GameStage);
	}

	@Test
	public void magicClearsTheTouchedColourOrOffersMagicWhenNoneLeft() {
		board(1);
		set();
		tap(v.magicUseRect);
		assertTrue(v.magicMode);
		drag(0, 0);
		assertEquals(13 * 50, g.stageScore);
		// Touching (0,0) in magic mode clears all 13 at 50 each, uses one magic (3 to 2) and one
		// step.
		assertEquals("2 1", p.getMagicCount() + " " + g.stepsUsed);
		d.pass(1);
		// Magic drops to 0, so the button no longer enters magic mode and opens the magic offer
		// instead.
		p.addMagicCount(-2);
		tap(v.magicUseRect);
		assertFalse(v.magicMode);
		d.pass(1.2);
		assertTrue(shows(v.magicDialog, "magic_title"));
	}

	@Test
	public void lotteryStageOffersTheLotteryFirstThenPasses() {
		board(0);
		g.stepsUsed = g.maxSteps - 1;
		g.stageScore = g.getTarget();
		set(new int[] { 0, 0, 1 }, new int[] { 0, 1, 1 }, new int[] { 0, 2, 1 });
		drag(0, 0, 0, 1, 0, 2);
		d.pass(1.2);
		assertTrue(shows(v.lotteryDialog, "lottery_bg"));
		tap(v.lotteryDialog, "btn_close");
		d.pass(1.5);
		// Closing the lottery offer marks it shown and leads on to the pass dialog.
		assertTrue(p.isLotteryShowed() && shows(v.popupDialog, "pass_title"));
		tap(v.popupDialog, "btn_home");
		d.pass(2);
		// Going home after a pass keeps all 3 lives.
		assertEquals(3, p.getLifeCount());
		assertTrue(d.screen() instanceof GameStage);
	}

	@Test
	public void noMovesLeftWithFiveStepsShowsTheStepsPrompt() {
		board(1);
		// 14 of 20 used; (7,0) is already colour 3, so the two-cell chain uses a 15th step and
		// leaves 5, which brings up the steps-left prompt.
		g.stepsUsed = 14;
		set(new int[] { 7, 1, 3 });
		drag(7, 0, 7, 1);
		d.pass(1);
		assertTrue(v.stepPromptSprite.isVisible());
		assertEquals("images/steps_left.png", v.stepTextSprite.getTexture().getName());
	}
}
