package com.unicom.woopensmspayment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the Unicom Wo payment screen (not available here): it takes the order from
 * the extras and answers unpaid ("result" 1), as a player who leaves without paying.
 */
public class UnicomWoOpenPaymentMainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("UnicomWoOpen", "order " + getIntent().getExtras());
		Intent result = new Intent();
		result.putExtra("result", 1);
		result.putExtra("errorstr", "用户未支付退出");
		setResult(RESULT_OK, result);
		finish();
	}
}
