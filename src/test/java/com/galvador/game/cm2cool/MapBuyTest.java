/*
 * Buys each item offered on the stage map and checks what PrefsStore, the map's labels and its
 * dialogs show afterwards. setUp keeps the server unpaid and resets PrefsStore's static instance.
 * It then starts the game, turns the gift offer off and marks the lottery shown, so no offer opens
 * on the map unless a test sets it. buyPaid switches the server to paid just before pressing, then
 * answers the SMS, so each purchase completes through the game's own pay callback.
 */
package com.galvador.game.cm2cool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.galvador.game.cm2cool.StageMapTest.icon;
import static com.galvador.game.cm2cool.StageMapTest.texture;

import com.rt.stub.PayServerStub;
import com.wiyun.engine.nodes.Node;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The map's purchases through the whole chain: GameStage, PaymentManager, GodPayer, the SDK, the
 * pay server stand-in and the SMS, back to the dialog's pay callback.
 */
@RunWith(RobolectricTestRunner.class)
public class MapBuyTest {
	PayServerStub server;
	GameDriver d;
	PrefsStore prefs;

	@Before
	public void setUp() throws Exception {
		server = GameDriver.payServer();
		// Unpaid, as in every run outside a test, until a test sets it paid.
		server.setPaid(false);
		// Cleared before start so getInstance builds the store afresh for this test's activity.
		ReflectionHelpers.setStaticField(PrefsStore.class, "instance", null);
		d = GameDriver.start();
		prefs = PrefsStore.getInstance(d.activity);
		prefs.setGiftEnabled(false);
		prefs.setLotteryShowed(true);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Presses the buy button of the open dialog with the stand-in set paid, and sends the SMS. */
	void buyPaid(String button) throws Exception {
		server.setPaid(true);
		// 1 s of game time runs before the press.
		d.pass(1);
		d.tapButton(button);
		d.answerSms();
	}

	@Test
	public void fullVersionPaidGivesLivesMagicAndLaterStages() throws Exception {
		prefs.setLevelUnlocked(4);
		GameStage map = d.toMap();
		// Stage 4 is unlocked but its icon opens the full-version offer; after paying, the same
		// icon opens the play dialog.
		d.tap(icon(map, 4));
		buyPaid("btn_buy");
		assertTrue(prefs.isFullVersion());
		assertEquals(8, prefs.getLifeCount());
		assertEquals(8, prefs.getMagicCount());
		assertEquals("8", map.lifeLabel.getText());
		assertFalse(map.getFullDialog.isVisible());
		d.tap(icon(map, 4));
		assertTrue(map.playDialog.isVisible());
	}

	@Test
	public void singleStagePaidOpensItAndRebuildsItsIcon() throws Exception {
		prefs.unlockFullVersion();
		GameStage map = d.toMap();
		// Even in the full version, stage 8 is still locked, and its icon opens the single-stage
		// offer.
		d.tap(icon(map, 8));
		Node locked = icon(map, 8);
		buyPaid("btn_ok");
		assertTrue(prefs.isLevelUnlocked(8));
		assertEquals("第8关已开启！", ShadowToast.getTextOfLatestToast());
		assertTrue(texture(icon(map, 8)).contains("stage0"));
		// Paying replaces the icon: the old node is detached and the new one's texture contains
		// stage0.
		assertNull(locked.getParent());
		assertFalse(map.getFullDialog.isVisible());
		d.tap(icon(map, 8));
		assertTrue(map.playDialog.isVisible());
	}

	@Test
	public void eightLivesPaid() throws Exception {
		GameStage map = d.toMap();
		// A tap at window point (250, 10) opens the life offer.
		d.drag(250, 10);
		buyPaid("btn_get");
		// 3 lives plus 8 bought gives 11.
		assertEquals(11, prefs.getLifeCount());
		assertEquals("11", map.lifeLabel.getText());
		assertFalse(map.lifeDialog.isVisible());
	}

	@Test
	public void eightMagicPaid() throws Exception {
		GameStage map = d.toMap();
		d.tapButton("btn_plus");
		buyPaid("btn_get");
		assertEquals(11, prefs.getMagicCount());
		assertEquals("11", map.magicLabel.getText());
		assertFalse(map.magicDialog.isVisible());
	}

	@Test
	public void giftPaidGivesLivesMagicAndTwoMoreFreeStages() throws Exception {
		prefs.setGiftEnabled(true);
		prefs.setLevelUnlocked(5);
		GameStage map = d.toMap();
		buyPaid("btn_buy");
		assertEquals(8, prefs.getLifeCount());
		assertEquals(8, prefs.getMagicCount());
		assertTrue(prefs.isGiftBought());
		// Paying switches the gift offer off in the store. Stage 5 then plays, while stage 6 still
		// asks for the full version.
		assertFalse(prefs.isGiftEnabled());
		assertFalse(map.giftDialog.isVisible());
		d.tap(icon(map, 5));
		assertTrue(map.playDialog.isVisible());
		d.back();
		d.tap(icon(map, 6));
		assertTrue(map.getFullDialog.isVisible());
	}

	@Test
	public void lotteryPaidGivesEndlessLives() throws Exception {
		prefs.setLotteryShowed(false);
		// Unlocking up to the stage after the lottery stage, with the lottery not yet shown, makes
		// the map open the lottery offer.
		prefs.setLevelUnlocked(((PubLayer) d.screen()).gameContext.lotteryRandomStage + 1);
		GameStage map = d.toMap();
		assertTrue(map.lotteryDialog.isVisible());
		buyPaid("btn_buy");
		assertEquals(9999, prefs.getLifeCount());
		assertTrue(prefs.isLotteryBought());
		assertEquals("9999", map.lifeLabel.getText());
		// The lottery dialog is removed rather than hidden, so its field is null.
		assertNull(map.lotteryDialog);
	}

	@Test
	public void unpaidByDefaultGrantsNothingAndTheDialogStaysUsable() throws Exception {
		prefs.setGiftEnabled(true);
		GameStage map = d.toMap();
		d.pass(1);
		d.tapButton("btn_buy");
		// Up to 200 rounds of 25 ms real time wait for the failure toast, since the server answers
		// unpaid.
		for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(25);
			d.pass(0.01);
		}
		assertEquals("交易失败,请重新购买!", ShadowToast.getTextOfLatestToast());
		assertEquals(3, prefs.getLifeCount());
		assertEquals(3, prefs.getMagicCount());
		assertFalse(prefs.isGiftBought());
		// Nothing is granted and the gift offer is switched off in the store, yet its dialog stays
		// open until closed.
		assertFalse(prefs.isGiftEnabled());
		assertTrue(map.giftDialog.isVisible());
		d.tapButton("btn_close");
		assertFalse(map.giftDialog.isVisible());
	}
}
