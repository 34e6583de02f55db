package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

/**
 * Stand-in for the China Mobile game billing SDK (not available here). Billing answers
 * unpaid; only a test's own setPaid(true) makes it answer paid. exit shows a real exit prompt.
 */
public class GameInterface {

	/** Billing result of doBilling: 1 paid, 2 failed, 3 cancelled. */
	public interface IPayCallback {
		public void onResult(int resultCode, String billingIndex, Object payment);
	}

	/** Answer of the exit prompt. */
	public interface GameExitCallback {
		public void onConfirmExit();

		public void onCancelExit();
	}

	private static boolean paid = false;
	private static boolean musicEnabled = true;

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static void setMusicEnabled(boolean enabled) {
		musicEnabled = enabled;
	}

	public static boolean isMusicEnabled() {
		return musicEnabled;
	}

	public static void initializeApp(Activity activity) {
		Log.i("GameInterface", "initializeApp " + activity.getClass().getName());
	}

	public static void doBilling(Context context, boolean isRepeat, boolean isAutoDismiss,
			String billingIndex, String cpParam, IPayCallback callback) {
		Log.i("GameInterface", "doBilling " + billingIndex + " paid=" + paid);
		if (callback != null) {
			callback.onResult(paid ? 1 : 2, billingIndex, null);
		}
	}

	public static void exit(Context context, final GameExitCallback callback) {
		new AlertDialog.Builder(context).setMessage("确定要退出游戏吗?")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						exitApp();
						callback.onConfirmExit();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.onCancelExit();
					}
				}).setCancelable(false).show();
	}

	public static void exitApp() {
		Log.i("GameInterface", "exitApp");
	}
}
