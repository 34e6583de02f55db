/*
 * Checks the stage map, GameStage, through GameDriver taps, drags and clock steps: icon pictures
 * by grade and lock, the path, marker and counters, the play, life, magic, gift, lottery and
 * full-version dialogs, the heart flight into help or the board, the marker walk to the next
 * stage, and scrolling. Every test starts from a fresh PrefsStore and sets the player data it
 * needs before opening the map.
 */
package com.galvador.game.cm2cool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.particle.ParticleSystem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StageMapTest {
	GameDriver d;
	PrefsStore prefs;

	@Before
	public void setUp() {
		// Each test has its own application: the player data must not come from the last one.
		ReflectionHelpers.setStaticField(PrefsStore.class, "instance", null);
		d = GameDriver.start();
		prefs = PrefsStore.getInstance(d.activity);
		// Gift and lottery are turned off so the map opens with no dialog over it; tests that need
		// them turn them back on.
		prefs.setGiftEnabled(false);
		prefs.setLotteryShowed(true);
	}

	static String texture(Node icon) {
		// The texture of the button's current state sprite tells which icon picture a stage shows.
		return ((Sprite) ((Button) icon).getCurrentState()).getTexture().getName();
	}

	static Node icon(GameStage map, int stage) {
		// stageButtons is indexed from 0 and stages from 1, so stage 3 is element 2.
		return (Node) map.stageButtons.get(stage - 1);
	}

	@Test
	public void mapShowsStagesGradesPathMarkerAndCounters() {
		prefs.setLevelUnlocked(2);
		prefs.setStarCount(2, 3);
		prefs.setStarCount(1, 1);
		prefs.addStarCount(4);
		GameStage map = d.toMap();
		assertEquals(108, map.stageButtons.size());
		// Stage 1 graded 1 shows a stage1 picture, stage 2 graded 3 a stage3 one, and stage 3,
		// beyond the unlocked level 2, the locked one.
		assertTrue(texture(icon(map, 1)).contains("stage1"));
		assertTrue(texture(icon(map, 2)).contains("stage3"));
		assertTrue(texture(icon(map, 3)).contains("stage_locked"));
		// 108 stage buttons joined by one line between each neighbouring pair give 107 line
		// sprites.
		assertEquals(107, map.lineSprites.size());
		// The marker hangs under a child of stageLayer, so it scrolls with the icons.
		assertEquals(map.stageLayer, map.markerSprite.getParent().getParent());
		assertEquals("4", map.starLabel.getText());
		assertEquals("3", map.lifeLabel.getText());
		assertEquals("3", map.magicLabel.getText());
	}

	@Test
	public void stageTapsFollowLocksFreeLimitAndFullVersion() {
		prefs.setLevelUnlocked(4);
		GameStage map = d.toMap();
		d.tap(icon(map, 1));
		assertTrue(map.playDialog.isVisible());
		assertTrue(map.playIconSprite.getTexture().getName().contains("mode_step"));
		assertEquals("20", map.playNumberLabel.getText());
		assertEquals("220", map.targetLabel.getText());
		d.pass(1);
		// A tap on another icon while the play dialog is open leaves the current stage at 1.
		d.tap(icon(map, 2));
		assertEquals(1, map.game.currentStage);
		d.tapButton("btn_close");
		assertFalse(map.playDialog.isVisible());
		d.tap(icon(map, 2));
		assertEquals("请先通过前面的关卡！", ShadowToast.getTextOfLatestToast());
		// Stage 4 lies within the unlocked range but needs the full version, so the get-full
		// dialog opens instead of play.
		d.tap(icon(map, 4));
		assertTrue(map.getFullDialog.isVisible());
		assertTrue(map.getFullMode);
		d.pass(1);
		d.tapButton("btn_close");
		prefs.unlockFullVersion();
		d.tap(icon(map, 4));
		assertTrue(map.playIconSprite.getTexture().getName().contains("mode_time"));
		assertEquals("60", map.playNumberLabel.getText());
		d.pass(1);
		d.tapButton("btn_close");
		// With the full version unlocked, stage 8, beyond level 4, shows a message naming the
		// stage rather than the get-full dialog.
		d.tap(icon(map, 8));
		assertFalse(map.getFullMode);
		assertEquals("开启第8关，只需2元", map.stageMessageLabel.getText());
	}

	/** Opens stage 1's play dialog and presses its start button. */
	void start(GameStage map) {
		d.tap(icon(map, 1));
		d.pass(1);
		d.tapButton("btn_start");
	}

	@Test
	public void startFliesTheHeartThenOpensHelpTheFirstTime() {
		GameStage map = d.toMap();
		start(map);
		// At 0.2 s the heart is still empty and away from heartRect; by 0.5 s it shows the full
		// heart; help follows because it has not been shown yet.
		d.pass(0.2);
		assertTrue(map.heartSprite.getTexture().getName().contains("heart_empty"));
		assertNotEquals(map.heartRect.minY(), map.heartSprite.getPositionY(), 1);
		d.pass(0.3);
		assertTrue(map.heartSprite.getTexture().getName().contains("images/heart.png"));
		d.pass(3);
		assertTrue(d.screen() instanceof GameHelp);
	}

	@Test
	public void startAfterHelpOpensTheBoard() {
		prefs.setHelpShown();
		start(d.toMap());
		d.pass(4);
		assertTrue(d.screen() instanceof GameView);
	}

	@Test
	public void startWithoutLivesOpensLifeDialogAndShakesCounter() {
		prefs.setLifeCount(0);
		// No daily life may be granted on entering the map, so the count really stays 0.
		PrefsStore.dailyLifeDue = false;
		GameStage map = d.toMap();
		float x = map.lifeLabel.getPositionX();
		start(map);
		d.pass(0.1);
		// The life counter shakes: it is off its place 0.1 s after start and back within a second,
		// while the map stays the screen.
		assertNotEquals(x, map.lifeLabel.getPositionX(), 0.01);
		assertFalse(map.playDialog.isVisible());
		assertTrue(map.lifeDialog.isVisible());
		assertEquals(4, map.dialogState);
		d.pass(1);
		assertEquals(x, map.lifeLabel.getPositionX(), 0.01);
		assertTrue(d.screen() == map);
	}

	@Test
	public void shopDialogsOpenFromPlusAndTopBarAndCloseByButtonOrBack() {
		GameStage map = d.toMap();
		d.tapButton("btn_plus");
		assertTrue(map.magicDialog.isVisible());
		// Stage taps are ignored while a shop dialog is open.
		d.tap(icon(map, 1));
		assertEquals(7, map.dialogState);
		d.tapButton("btn_close");
		assertFalse(map.magicDialog.isVisible());
		d.drag(250, 10);
		assertTrue(map.lifeDialog.isVisible());
		d.back();
		assertFalse(map.lifeDialog.isVisible());
		d.tap(icon(map, 1));
		assertTrue(map.playDialog.isVisible());
		// Each Back closes only the top dialog; a Back with no dialog leaves the map for the main
		// menu.
		d.back();
		assertFalse(map.playDialog.isVisible());
		assertTrue(d.screen() == map);
		d.back();
		d.pass(3);
		assertTrue(d.screen() instanceof GameMain);
	}

	@Test
	public void giftShowsOnFirstVisitUntilClosed() {
		prefs.setGiftEnabled(true);
		GameStage map = d.toMap();
		assertTrue(map.giftDialog.isVisible());
		d.tap(icon(map, 1));
		assertEquals(0, map.dialogState);
		d.tapButton("btn_close");
		assertFalse(map.giftDialog.isVisible());
		d.tap(icon(map, 1));
		assertTrue(map.playDialog.isVisible());
		d.back();
		d.back();
		d.pass(3);
		// On a later visit the gift dialog is not created at all.
		assertEquals(null, d.toMap().giftDialog);
	}

	@Test
	public void lotteryDialogOpensWhenDueAndCloses() {
		GameContext game = ((PubLayer) d.screen()).gameContext;
		prefs.setLotteryShowed(false);
		// Unlocking up to one past lotteryRandomStage makes the lottery due when the map opens.
		prefs.setLevelUnlocked(game.lotteryRandomStage + 1);
		GameStage map = d.toMap();
		assertTrue(game.lotteryState);
		assertTrue(map.lotteryDialog.isVisible());
		d.tapButton("btn_close");
		assertFalse(map.lotteryDialog.isVisible());
		d.tap(icon(map, 1));
		assertTrue(map.playDialog.isVisible());
	}

	@Test
	public void nextMovesTheMarkerAndOpensTheNextStageAfterADelay() {
		GameContext game = ((PubLayer) d.screen()).gameContext;
		// A finished stage 2 with advanceStage set makes the main menu's start open the map with
		// the marker walking from stage 2 to 3; polling in 0.02 s steps starts the timing when the
		// map appears.
		game.currentStage = 2;
		game.advanceStage = true;
		prefs.setLevelUnlocked(3);
		d.tapButton("btn_start");
		while (!(d.screen() instanceof GameStage)) {
			d.pass(0.02);
		}
		GameStage map = (GameStage) d.screen();
		// After 0.5 s the marker is still more than 10 px short of stage 3; at 1.2 s it is there;
		// 0.15 s later stage 3's play dialog opens and advanceStage is cleared.
		d.pass(0.5);
		assertTrue(map.markerSprite.getPositionX() < icon(map, 3).getPositionX() - 10);
		d.pass(0.7);
		assertEquals(icon(map, 3).getPositionX(), map.markerSprite.getPositionX(), 0.01);
		assertMarkerRestsAbove(map, 3);
		assertFalse(map.playDialog.isVisible());
		d.pass(0.15);
		assertTrue(map.playDialog.isVisible());
		assertMarkerRestsAbove(map, 3);
		assertEquals(3, game.currentStage);
		assertFalse(game.advanceStage);
	}

	/** The marker bounces DP(30) to DP(40) above the stage. */
	static void assertMarkerRestsAbove(GameStage map, int stage) {
		// Height of the marker over the icon, allowed half a unit beyond either end of the bounce.
		float above = map.markerSprite.getPositionY() - icon(map, stage).getPositionY();
		assertTrue("marker " + above + " above", above > map.DP(30) - 0.5f && above < map.DP(40) + 0.5f);
	}

	@Test
	public void scrollingMovesIconsAndFlingEndPutsParticleOnMarker() {
		GameStage map = d.toMap();
		float y = d.at(icon(map, 1))[1];
		d.drag(160, 100, 160, 200, 160, 300);
		// The map is drawn at 0.9 of its height: 200 px of finger move the icons 180 px.
		assertEquals(y + 180, d.at(icon(map, 1))[1], 1);
		// The fling end gives the marker one particle system, and a second drag does not add
		// another.
		assertEquals(1, map.markerSprite.getChildren().size());
		assertTrue(map.markerSprite.getChildren().get(0) instanceof ParticleSystem);
		d.drag(160, 300, 160, 200);
		assertEquals(1, map.markerSprite.getChildren().size());
	}
}
