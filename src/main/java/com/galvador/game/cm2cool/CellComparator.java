/*
 * Sorts by CellT.order. Integer.compare avoids the overflow that subtracting two orders could
 * cause.
 */
package com.galvador.game.cm2cool;

import java.util.Comparator;

/**
 * Orders cells by when they were selected, first selected first.
 */
public class CellComparator implements Comparator<CellT> {
	@Override
	public int compare(CellT a, CellT b) {
		return Integer.compare(a.order, b.order);
	}
}
