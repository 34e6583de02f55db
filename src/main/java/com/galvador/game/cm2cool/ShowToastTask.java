package com.galvador.game.cm2cool;

import android.app.Activity;
import android.widget.Toast;

import com.wiyun.engine.nodes.Director;

/**
 * this runnable is to show toast strings on Android phone as a tooltip.
 */
public class ShowToastTask implements Runnable {
	final PubLayer layer;
	int stringId = 0;
	Activity activity;
	public ShowToastTask(PubLayer layer, Activity activity, int stringid)
	{
		this.layer = layer;
		this.activity = activity;
		this.stringId = stringid;
	}
	@Override
	public void run() {
		// The text comes from the stored activity, but the toast is shown on the Director's
		// context with a long duration.
		Toast.makeText(Director.getInstance().getContext(), activity.getString(stringId), Toast.LENGTH_LONG).show();
	}

}
