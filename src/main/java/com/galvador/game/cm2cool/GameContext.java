/*
 * Builds each stage from its number alone and keeps the board as plain type numbers that the view
 * turns into sprites. loadStage resets the play and calls reset for a fresh board. After a clear,
 * advance compacts the columns and lists the falls so they can be animated, and hasMoves tells
 * whether any chain can still start. Stars, unlocks and the lottery check go through PrefsStore
 * for the activity.
 */
package com.galvador.game.cm2cool;

import java.util.ArrayList;
import java.util.List;

/**
 * The state the screens share: the activity, the stage being played and its board, the scores
 * and limits of the current play, and the lottery. Player data stays in PrefsStore.
 */
public class GameContext {
	/** Stages on the map. */
	static final int STAGES = 108;

	/** Written by GameView after each clear; 0 when no chain is in progress. */
	static int state = 0;

	CandyActivity activity;
	/** 1 while the stage map is the screen. */
	int pageState;

	/** Stage number (from 1) that the map points at and loadStage loads. */
	int currentStage = 1;
	/** Set when a passed stage returns with "next": the map moves on to the stage after it. */
	boolean advanceStage;
	/** The loaded stage; stageInfo is the same object under the play dialog's name. */
	Stage stage, stageInfo;
	/** Number of the loaded stage. */
	int level;

	/**
	 * reset sizes types from rows and cols, so both must be set before it runs.
	 */
	int rows = 8;
	int cols = 8;
	/** Cell types, row 0 at the bottom: colour + 10 * kind code (see CellT), 0 for an empty slot. */
	int[][] types;
	/** Falls made by the last advance, each {fromRow, fromCol, toRow, toCol}. */
	List<int[]> moves = new ArrayList<int[]>();
	float cellSize;

	/** Points of the last move, score before it, score of this play, best score of this play. */
	int score, prevScore, stageScore, bestScore;
	/** Score that passes the stage (the HUD's target). */
	int optScore;

	boolean timedMode;
	/** Seconds, in a timed stage; 0 otherwise. */
	int timeLimit;
	/** Steps, in a steps stage; 0 otherwise. */
	int maxSteps;
	/**
	 * This counts the steps taken in this play, and loadStage sets it back to 0.
	 */
	int stepsUsed;

	/** The stage whose first pass offers the lottery, drawn once and kept in PrefsStore. */
	int lotteryRandomStage;
	/** The lottery stage as GameView compares it with the played stage. */
	int lastStage;
	/** Last result of checkLottery. */
	boolean lotteryState;

	/**
	 * One map stage. Mode 1 is timed (limit in seconds), mode 0 counts steps (limit in steps); the
	 * play dialog shows the limit as modePlayCount or playCount.
	 */
	static class Stage {
		final int number, mode, limit, target;
		final int modePlayCount, playCount;

		/**
		 * Every fourth stage is timed with 60 s; a steps stage has 20 steps plus one per ten
		 * stages. The target is 200 + 20 per stage: 220 for stage 1, 2360 for stage 108.
		 */
		Stage(int number) {
			this.number = number;
			// For example, in stage 13, 13 % 4 is 1, so it counts steps, with 20 + 13 / 10 = 21
			// steps and a target of 460. Stage 12 is timed with 60 seconds.
			mode = number % 4 == 0 ? 1 : 0;
			limit = mode == 1 ? 60 : 20 + number / 10;
			target = 200 + 20 * number;
			modePlayCount = playCount = limit;
		}
	}

	public GameContext(CandyActivity activity) {
		this.activity = activity;
		loadStage();
	}

	/**
	 * Loads currentStage: its data, limits and a new board, with the scores of the play at 0.
	 */
	public void loadStage() {
		// Both names are replaced together so that they always point to one object.
		stage = stageInfo = new Stage(currentStage);
		level = stage.number;
		optScore = stage.target;
		timedMode = stage.mode == 1;
		timeLimit = timedMode ? stage.limit : 0;
		maxSteps = timedMode ? 0 : stage.limit;
		stepsUsed = 0;
		stageScore = 0;
		bestScore = 0;
		// This is copied at load, so a lottery stage drawn afterwards is seen through lastStage
		// only after the next load.
		lastStage = lotteryRandomStage;
		reset();
	}

	public int getStage() {
		return stage.number;
	}

	public int getStageMode() {
		return stage.mode;
	}

	public int getTarget() {
		return stage.target;
	}

	/**
	 * A new random board for a new play.
	 */
	public void reset() {
		// A new array is made each time, so rows and cols may change between plays.
		types = new int[rows][cols];
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				types[i][j] = CellT.randomType(timedMode);
			}
		}
		moves.clear();
		score = 0;
		prevScore = 0;
	}

	/**
	 * Cells fall into the empty slots (type 0) below them, column by column, keeping their order;
	 * the empty slots end up on top. moves lists every fall.
	 */
	public void advance() {
		moves.clear();
		for (int j = 0; j < cols; j++) {
			// to is the next free row from the bottom, and a cell moves only when a gap lies below
			// it. For example, a column 3,0,0,5 (row 0 first) becomes 3,5,0,0, and moves gets {3,
			// j, 1, j}.
			int to = 0;
			for (int i = 0; i < rows; i++) {
				if (types[i][j] != 0) {
					if (i != to) {
						types[to][j] = types[i][j];
						types[i][j] = 0;
						moves.add(new int[] { i, j, to, j });
					}
					to++;
				}
			}
		}
	}

	/**
	 * True when two touching cells (diagonals too) can start a chain: same colour, or one of them
	 * special. Empty slots are skipped.
	 */
	public boolean hasMoves() {
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				// Right, up-left, up and up-right (row 0 is the bottom) cover each touching pair
				// once. Because r is never negative, only its upper bound is checked.
				for (int[] d : new int[][] { { 0, 1 }, { 1, -1 }, { 1, 0 }, { 1, 1 } }) {
					int r = i + d[0], c = j + d[1];
					if (r < rows && c >= 0 && c < cols && types[i][j] != 0 && types[r][c] != 0
							&& (CellT.colorOf(types[i][j]) == CellT.colorOf(types[r][c])
									|| CellT.isSpecial(types[i][j]) || CellT.isSpecial(types[r][c]))) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Stars of the play so far: 1 at the target, 2 at one and a half times it, 3 at twice it.
	 */
	public int getStarCount() {
		int target = getTarget();
		// With target 220, a score of 440 gives 3, 330 gives 2 because 660 >= 660, 220 gives 1 and
		// 219 gives 0.
		return stageScore >= 2 * target ? 3 : 2 * stageScore >= 3 * target ? 2 : stageScore >= target ? 1 : 0;
	}

	/**
	 * Reached when the play passes the stage: with a star, the next stage opens on the map. The
	 * grade itself is kept by GameView.saveData.
	 */
	public void setStars(int stars) {
		// The last stage, 108, unlocks nothing further.
		if (stars > 0 && level < STAGES) {
			PrefsStore.getInstance(activity).setLevelUnlocked(level + 1);
		}
	}

	/**
	 * A stage from 2 to 3, so that it lies among the free stages.
	 */
	public int randomLotteryStage() {
		// nextInt(2) gives 0 or 1.
		return 2 + CellT.random.nextInt(2);
	}

	/**
	 * True when the map should offer the lottery: its stage has been passed and the offer was
	 * neither seen nor bought.
	 */
	public boolean checkLottery() {
		PrefsStore prefs = PrefsStore.getInstance(activity);
		// Stage n + 1 being unlocked means stage n was passed, since setStars unlocks level + 1. A
		// lotteryRandomStage of 0 never offers the lottery.
		return lotteryRandomStage > 0 && prefs.isLevelUnlocked(lotteryRandomStage + 1)
				&& !prefs.isLotteryShowed() && !prefs.isLotteryBought();
	}
}
