/*
 * The constant order is part of the data, because CellT packs the kind as ordinal times ten into a
 * type. A bomb (6) of colour 2 is type 62, so reordering the constants changes every type value.
 */
package com.galvador.game.cm2cool;

/**
 * Kind of a board cell; the ordinal is the code GameView's switches read. none is an empty slot,
 * normal a plain candy that a chain of its colour clears. row, column, cross and bomb are the
 * specials (they link to any colour and clear their row, column, both, or every cell of the
 * chain's colour); ice breaks when hit and stays; time gives back three seconds in a timed stage.
 */
public enum CellKind {
	none, normal, row, column, ice, cross, bomb, time;

	public int getCode() {
		return ordinal();
	}
}
