/*
 * Base for board tests. board() starts the game with GameDriver, picks a stage in the menu's
 * GameContext, loads it and opens it, polling until GameView is the running screen. It fills d, v,
 * g and p, which every helper reads, so board() must run first. set() writes cell types into both
 * the model g.types and the views v.cells. drag() and tap() turn cells, HUD rectangles and dialog
 * buttons into window touches.
 */
package com.galvador.game.cm2cool;

import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.types.WYRect;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * Opens a stage's board as the map does (a LoadingLayer in mode 2 after loadStage), on the 480 by
 * 800 screen that GameView's layout is drawn for, and plays it by touches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
abstract class BoardCase {
	GameDriver d;
	GameView v;
	GameContext g;
	PrefsStore p;

	/** Opens the board of a stage, 0 for the lottery stage. */
	void board(int stage) {
		// PrefsStore keeps the first test's preferences for the whole class: start each test afresh
		ReflectionHelpers.setStaticField(PrefsStore.class, "instance", null);
		d = GameDriver.start();
		PubLayer menu = (PubLayer) d.screen();
		g = menu.gameContext;
		// Stage 0 picks the random lottery stage that GameContext holds.
		g.currentStage = stage > 0 ? stage : g.lotteryRandomStage;
		g.loadStage();
		p = PrefsStore.getInstance(d.activity);
		menu.toLayer(0, LoadingLayer.MODE_TWO);
		// Polls in 0.1 s steps of game time; there is no bound, so the loop runs for as long as
		// GameView never shows.
		while (!(d.screen() instanceof GameView)) {
			d.pass(0.1);
		}
		v = (GameView) d.screen();
	}

	/** A board with no two touching cells of one colour, then the given cells {row, col, type}. */
	void set(int[]... typed) {
		for (int i = 0; i < g.rows; i++) {
			for (int j = 0; j < g.cols; j++) {
				// Colour is 1 + (i + 2j) mod 5. A step of one row, one column or one diagonal
				// changes i + 2j by 1, 2, 3 or -1, never by a multiple of 5, so no neighbour
				// shares a colour. Row 0 reads 1,3,5,2,4,1,3,5 and row 1 reads 2,4,1,3,5,2,4,1.
				// Colour 1 appears 13 times on an 8 by 8 board.
				g.types[i][j] = 1 + (i + 2 * j) % 5;
			}
		}
		for (int[] t : typed) {
			// Overrides are applied after the pattern, in order, so a later entry wins on a
			// repeated cell.
			g.types[t[0]][t[1]] = t[2];
		}
		for (int i = 0; i < g.rows; i++) {
			for (int j = 0; j < g.cols; j++) {
				// The views are repainted from the model so the touches hit what g.types holds.
				v.cells[i][j].setColor(g.types[i][j]);
			}
		}
	}

	/** Drags through the cells {row, col, row, col, ...} and lifts on the last. */
	void drag(int... rc) {
		float[] xy = new float[rc.length];
		for (int i = 0; i < rc.length; i += 2) {
			// Each row/column pair becomes the window centre of that cell's node, two floats per
			// cell.
			System.arraycopy(d.at(v.cells[rc[i]][rc[i + 1]]), 0, xy, i, 2);
		}
		d.drag(xy);
	}

	/** Taps the visible part of a HUD rectangle of the board. */
	void tap(WYRect r) {
		float h = Director.getInstance().getWindowSize().height;
		// Engine y grows upward and window y downward. The tap goes to the rectangle's mid x and
		// to the middle of its part that lies below the top of the window, flipped by the window
		// height. For example, with height 800, minY 760 and maxY 840, y is 800 - (760 + 800) / 2
		// = 20.
		d.drag(r.midX(), h - (r.minY() + Math.min(r.maxY(), h)) / 2);
	}

	/** Taps the button with that texture in a dialog. */
	void tap(Node dialog, String texture) {
		d.tap(GameDriver.find(dialog, texture, true));
		// 0.1 s of game time lets the tap's effect run before the caller checks.
		d.pass(0.1);
	}

	/** Whether the dialog shows and holds that texture. */
	static boolean shows(Node dialog, String texture) {
		// find() is asked for any node, not only Buttons, so titles and backgrounds count.
		return dialog != null && dialog.isVisible() && GameDriver.find(dialog, texture, false) != null;
	}
}
