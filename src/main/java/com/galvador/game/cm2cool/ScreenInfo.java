/*
 * Static fields written by the PubLayer constructor; both stay 0 until the first layer is built.
 */
package com.galvador.game.cm2cool;

/**
 * Size of the game's window in pixels, set by each screen as it is built.
 */
public class ScreenInfo {
	public static float width;
	public static float height;
}
