/*
 * A board sprite that keeps its type split into colour and kind, and redraws itself whenever
 * either changes. GameContext holds the board as numbers, and randomType fills both the first
 * board and the refill. The static selection counter gives every selected cell a global order,
 * which CellComparator sorts by.
 */
package com.galvador.game.cm2cool;

import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;

import java.util.Random;

/**
 * One board cell. Its type packs colour and kind as colour + 10 * kind code, where a plain candy
 * is just its colour (1 to 5) and 0 is an empty slot; GameContext.types holds these values and
 * setColor takes them. getColor gives the plain colour, so setColor(getColor()) keeps the colour
 * and drops the kind: that is how hit ice breaks. An empty cell is hidden, a selected one faded,
 * and a kind other than none or normal shows its mark in overlay.
 */
public class CellT extends Sprite {
	static final int COLORS = 5;
	/**
	 * This one generator is shared by every cell and by GameContext.randomLotteryStage.
	 */
	static Random random = new Random();
	// each newly selected cell takes the next value as its selection order
	private static int selections = 0;

	/**
	 * order is kept after deselection and is overwritten only by the next selection.
	 */
	int row, col, index, order, color;
	float size;
	boolean selected;
	CellKind kind = CellKind.none;
	Sprite overlay;
	GameContext model;

	public CellT(Texture2D tex) {
		super(tex);
	}

	public CellT(int type, Texture2D tex, GameContext model) {
		super(tex);
		this.model = model;
		setColor(type);
	}

	/**
	 * A random colour; each of the kinds row to time has a 1 in 64 chance, time only in a timed
	 * stage.
	 */
	static int randomType(boolean timed) {
		int color = 1 + random.nextInt(COLORS);
		int code = random.nextInt(64);
		// Codes 0, 1 and 8 to 63 leave a plain candy. Codes 2 to 6 always add their kind, and 7
		// does so only when timed; for example colour 3 with code 5 gives 53, a cross.
		return (code < 2 || code > 7 || (code == 7 && !timed)) ? color : color + 10 * code;
	}

	static int colorOf(int type) {
		return type % 10;
	}

	static boolean isSpecial(int type) {
		int code = type / 10;
		// Ice (4) and time (7) are not special. The instance method gives the same answer through
		// getType.
		return code == 2 || code == 3 || code == 5 || code == 6;
	}

	/**
	 * Gives the cell a new random type, for the refill.
	 */
	public void reset() {
		setColor(randomType(model != null && model.timedMode));
	}

	public void setColor(int type) {
		color = colorOf(type);
		int code = type / 10;
		// Codes 0 and 1 both decode to normal. type / 10 must stay within 0 to 7, or values() is
		// indexed past its eight entries.
		kind = color == 0 ? CellKind.none : code < 2 ? CellKind.normal : CellKind.values()[code];
		refresh();
	}

	public int getColor() {
		return color;
	}

	public int getType() {
		// This inverts setColor: a none or normal cell returns its colour alone, so
		// setColor(getType()) restores the same state.
		return kind.getCode() < 2 ? color : color + 10 * kind.getCode();
	}

	public void setKindCode(int code) {
		// Only the kind changes here; the colour, and so the texture, stay as they were.
		kind = CellKind.values()[code];
		refresh();
	}

	public CellKind getKind() {
		return kind;
	}

	/**
	 * Row, column, cross and colour bomb link to any colour.
	 */
	public boolean isSpecial() {
		return isSpecial(getType());
	}

	/**
	 * An empty slot, cleared and waiting for the refill, cannot be selected.
	 */
	public boolean isFrozen() {
		return color == 0;
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * Returns 1 when this call newly selects the cell, which then takes the next selection order;
	 * 0 when it was already selected, is frozen, or is being deselected.
	 */
	public int setSelected(boolean select) {
		int done = 0;
		if (!select) {
			selected = false;
		} else if (!selected && !isFrozen()) {
			selected = true;
			// The pre-increment gives the first selection ever the order 1, and each later one a
			// larger value.
			order = ++selections;
			done = 1;
		}
		refresh();
		return done;
	}

	/**
	 * Shows the state: the colour's texture, hidden when empty, faded when selected, and the
	 * kind's mark on top.
	 */
	public void refresh() {
		setVisible(color != 0);
		if (color != 0) {
			setTexture(GameResources.cellTextures[color]);
		}
		setAlpha(selected ? 128 : 255);
		int code = kind.getCode();
		// The overlay is made once and reused while the kind carries a mark, then removed and
		// released when the kind drops to none or normal. size is 0 until setSize, so it takes a
		// refresh after setSize to give the mark its size.
		if (code > 1) {
			if (overlay == null) {
				overlay = Sprite.make(GameResources.kindTextures[code]);
				addChild(overlay);
			}
			overlay.setTexture(GameResources.kindTextures[code]);
			overlay.setContentSize(size, size);
			overlay.setAutoFit(true);
			overlay.setPosition(size / 2, size / 2);
		} else if (overlay != null) {
			removeChild(overlay, true);
			overlay.autoRelease();
			overlay = null;
		}
	}

	public String getKey() {
		return row + "_" + col;
	}

	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public int getCol() {
		return col;
	}

	public void setCol(int col) {
		this.col = col;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setSize(float size) {
		this.size = size;
	}
}
