/*
 * Buys in-board goods through the whole payment path. Each test opens a board through BoardCase
 * and brings up an offer, either from a HUD button or by spending the last step, the time, or
 * finishing the lottery stage. buy() then waits for the SDK, taps the buy button and answers the
 * SMS. Each test checks the pay code at the end of the SMS text. It also checks that the goods
 * landed in PrefsStore or GameContext and on the HUD labels.
 */
package com.galvador.game.cm2cool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rt.stub.PayServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Each board purchase, paid through the whole chain: pay server stand-in, SMS, SDK, callback. */
public class BoardBuyTest extends BoardCase {
	PayServerStub server;

	@Before
	public void paidServer() throws Exception {
		// Created before board() starts the game, as payServer() requires, so the SDK starts
		// against this server.
		server = GameDriver.payServer();
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * The SDK must be running on this activity before the button is tapped, so awaitSdk comes
	 * first; 1.2 s of game time then runs before the tap. The returned SMS text ends with the pay
	 * code the callers check.
	 */
	String buy(com.wiyun.engine.nodes.Node dialog, String button) throws Exception {
		d.awaitSdk();
		d.pass(1.2);
		tap(dialog, button);
		return d.answerSms();
	}

	@Test
	public void lifeDialogPaysEightLives() throws Exception {
		board(1);
		tap(v.lifeButtonRect);
		assertTrue(buy(v.lifeDialog, "btn_buy").endsWith("#00004"));
		// 3 lives at start plus 8 bought gives 11, both in the store and on the label; the mask is
		// gone and input is open again.
		assertEquals("11 11", p.getLifeCount() + " " + v.lifeCountLabel.getText());
		assertFalse(v.inputLocked || v.maskSprite.isVisible());
	}

	@Test
	public void magicDialogPaysEightMagic() throws Exception {
		board(1);
		tap(v.magicButtonRect);
		assertTrue(buy(v.magicDialog, "btn_buy").endsWith("#00002"));
		assertEquals("11 11", p.getMagicCount() + " " + v.magicCountLabel.getText());
		assertFalse(v.inputLocked || v.maskSprite.isVisible());
	}

	@Test
	public void stepsDialogPaysFiveMoreSteps() throws Exception {
		board(1);
		// 19 of 20 steps are used, so the three-cell chain below uses the last one and opens the
		// steps offer.
		g.stepsUsed = 19;
		set(new int[] { 0, 0, 1 }, new int[] { 0, 1, 1 }, new int[] { 0, 2, 1 });
		drag(0, 0, 0, 1, 0, 2);
		assertTrue(buy(v.popupDialog, "btn_buy").endsWith("#00003"));
		// 20 used minus 5 bought leaves 15 used, and the label shows the 5 left. The next chain
		// then raises it to 16, so play goes on.
		assertEquals("15 5", g.stepsUsed + " " + v.stepsLabel.getText());
		d.pass(1);
		set(new int[] { 0, 0, 1 }, new int[] { 0, 1, 1 }, new int[] { 0, 2, 1 });
		drag(0, 0, 0, 1, 0, 2);
		assertEquals(16, g.stepsUsed);
	}

	@Test
	public void timeDialogPaysTenMoreSeconds() throws Exception {
		board(4);
		// 62 s of game time is past the limit, so the time offer is open when buy() runs.
		d.pass(62);
		assertTrue(buy(v.popupDialog, "btn_buy").endsWith("#00008"));
		// 60 s were used when the dialog opened; the clock runs again from 50 s
		assertTrue(v.elapsedTime > 50000 && v.elapsedTime <= 51000 && v.popupDialog == null);
	}

	@Test
	public void lotteryDialogPaysTheLotteryThenThePassDialog() throws Exception {
		board(0);
		// One step left and the target already reached, so this chain ends the lottery stage and
		// the lottery offer comes before the pass dialog.
		g.stepsUsed = g.maxSteps - 1;
		g.stageScore = g.getTarget();
		set(new int[] { 0, 0, 1 }, new int[] { 0, 1, 1 }, new int[] { 0, 2, 1 });
		drag(0, 0, 0, 1, 0, 2);
		assertTrue(buy(v.lotteryDialog, "btn_lottery").endsWith("#00007"));
		assertTrue(p.getLifeCount() == 9999 && p.isLotteryBought());
		d.pass(1.5);
		assertTrue(shows(v.popupDialog, "pass_title"));
		set(new int[] { 0, 0, 1 }, new int[] { 0, 1, 1 });
		drag(0, 0, 0, 1);
		// A chain drawn while the pass dialog shows is ignored, so stepsUsed stays at maxSteps.
		assertEquals(g.maxSteps, g.stepsUsed);
	}
}
