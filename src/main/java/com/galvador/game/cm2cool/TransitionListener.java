/*
 * Two hooks, called with a state code when a transition starts and when it finishes.
 */
package com.galvador.game.cm2cool;

/**
 * Hears GameResources' loads; state 1 means the load has finished.
 */
public interface TransitionListener {
	void onTransitionStarted(int state);

	void onTransitionFinished(int state);
}
