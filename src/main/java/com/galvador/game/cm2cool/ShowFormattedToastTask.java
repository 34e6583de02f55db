/*
 * Shows a long Android toast built from the stringId resource, formatted with argValue as its one
 * argument, e.g. format "%d left" with 3 gives "3 left".
 */
package com.galvador.game.cm2cool;

import android.app.Activity;
import android.widget.Toast;

import com.wiyun.engine.nodes.Director;

public class ShowFormattedToastTask implements Runnable {
	final PubLayer layer;
	int stringId = 0;
	int argValue = 0;
	Activity activity;
	public ShowFormattedToastTask(PubLayer layer, Activity activity, int stringid, int arg1)
	{
		this.layer = layer;
		this.activity = activity;
		this.stringId = stringid;
		this.argValue = arg1;
	}
	@Override
	public void run() {
		Toast.makeText(Director.getInstance().getContext(), activity.getString(stringId, argValue), Toast.LENGTH_LONG).show();
	}

}
