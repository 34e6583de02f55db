/*
 * Callback interface with one hook for the activity pausing and one for it resuming.
 */
package com.galvador.game.cm2cool;

/**
 * The running screen, told when the activity pauses and resumes.
 */
public interface StateListener {
	void act_pause();

	void act_resume();
}
