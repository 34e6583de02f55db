package com.galvador.game.cm2cool;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.belbera.god.lotuseed.LotuseedManager;
import com.rt.pay.sdk.ExitGameCallback;
import com.rt.pay.sdk.RtSdkParams;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Director.IDirectorLifecycleListener;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.opengl.WYGLSurfaceView;

import java.io.IOException;
import java.util.Calendar;

public class CandyActivity extends Activity implements IDirectorLifecycleListener {
	protected WYGLSurfaceView surfaceView;
	StateListener stateMonitor;
	private boolean layerShown;

	private GameContext gameContext = null;
	
	static {
		// The native engine libraries must be loaded before any engine class is used.
		System.loadLibrary("wiengine");
		System.loadLibrary("wiengine_binding");
	}

	@Override
	public void finish() {
		Log.v("MM", "CandyActivity finish AA");

		// finish() does not close the activity directly. It only opens the exit prompt, and
		// super.finish() runs only once the quit is confirmed.
		exitGame();
	}

	private void exitGame() {
		RtSdkParams.getIntence(CandyActivity.this).rtSdkExit(new ExitGameCallback() {

			@Override
			public void onConfirmQuit() {
				Log.d("MM", "onConfirmQuit");
				CandyActivity.super.finish();

				// Confirming a quit ends the whole process, not just this activity.
				System.exit(0);
			}

			@Override
			public void onCancelQuit() {
				Log.d("MM", "onCancelQuit");
				// On cancel, the activity stays open.
				Toast.makeText(CandyActivity.this, "取消退出", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.v("MM", "CandyActivity onKeyDown");


		boolean res = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed here and never reaches the default handler, so it cannot close the
			// activity without the prompt.
			exitGame();
			res = true;
		} else {
			res = super.onKeyDown(keyCode, event);
		}
		
		return res;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.v("MM", "CandyActivity onCreate");

		super.onCreate(savedInstanceState);
		// The SDK is initialized outside the try, so it runs even when asset loading throws.
		RtSdkParams.getIntence(CandyActivity.this).rtSdkInit();
		try {
			AssetLoader.load(this);
			// This must precede setContentView, or the platform rejects the window feature
			// request.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			surfaceView = new WYGLSurfaceView(this);

			RelativeLayout contentView = new RelativeLayout(this);
			contentView.addView(surfaceView);
			setContentView(contentView);

			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			Director.getInstance().addLifecycleListener(this);
			Director.getInstance().setDisplayFPS(false);
			
			// gameContext must exist before checkLottery, which writes its lotteryRandomStage.
			gameContext = new GameContext(this);
			PaymentManager.getInstance().init(this);
			
			this.checkLottery();
			this.checkPlayDate();
			
			LotuseedManager.init(this);

		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	private void checkPlayDate() {
		Calendar today = Calendar.getInstance();
		int year = today.get(Calendar.YEAR);
		int day = today.get(Calendar.DAY_OF_YEAR);
		PrefsStore prefs = PrefsStore.getInstance(this);
		// Only ever sets dailyLifeDue to true; nothing here resets it to false.
		if (prefs.isNewDay(year, day)) {
			PrefsStore.dailyLifeDue = true;
		}
		// This runs after the check, so isNewDay sees the previously stored day.
		prefs.saveToday();
	}

	private void checkLottery() {
		PrefsStore prefs = PrefsStore.getInstance(this);
		if (prefs.isLotteryBought()) {
			// 已经购买彩票，就无限次提示
			prefs.setLifeCount(9999);
		}
		gameContext.lotteryRandomStage = prefs.getLotteryRandomStage();
		// A stored 0 means no stage has been drawn yet. The random stage is drawn once and
		// persisted, so later launches reuse it.
		if (gameContext.lotteryRandomStage == 0) {
			int stage = gameContext.randomLotteryStage();
			gameContext.lotteryRandomStage = stage;
			prefs.setLotteryRandomStage(stage);
		}
	}
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to PaymentManager; super is not called.
		PaymentManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

	@Override
	public void onDestroy() {
		super.onDestroy();

		Director.getInstance().end();
	}

	@Override
	public void onPause() {
		super.onPause();
		Director.getInstance().pause();
		SoundManager.stopMusic();
		// stateMonitor stays null until setStateMonitor is called.
		if (stateMonitor != null) {
			stateMonitor.act_pause();
		}
		LotuseedManager.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		Director.getInstance().resume();
		// A last_music_id of 0 means there is no track to resume.
		if (SoundManager.last_music_id != 0) {
			SoundManager.playMusic(this, SoundManager.last_music_id);
		}
		if (stateMonitor != null) {
			stateMonitor.act_resume();
		}
		LotuseedManager.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onSurfaceChanged(int width, int height) {
		int orientation = getRequestedOrientation();
		boolean bLand = orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

		// Waits until the surface matches the requested orientation, width >= height for landscape
		// and height >= width otherwise. layerShown makes the push happen once. Any orientation
		// other than landscape counts as portrait.
		if (!layerShown
				&& ((bLand && width >= height) || (!bLand && height >= width))) {
			layerShown = true;
			toLayer(0, 0);
		}
	}

	@Override
	public void onSurfaceCreated() {
	}

	@Override
	public void onSurfaceDestroyed() {
	}

	@Override
	public void onDirectorEnded() {
	}

	@Override
	public void onDirectorPaused() {
	}

	@Override
	public void onDirectorResumed() {
	}

	@Override
	public void onDirectorScreenCaptured(String filePath) {
	}

	public void openGameMain(float dt){
		Scene scene = Scene.make();
		scene.autoRelease(true);

		GameMain gm = new GameMain(gameContext);
		scene.addChild(gm);
		// replaceScene drops the current scene, whereas toLayer pushes on top of it.
		Director.getInstance().replaceScene(scene);
	}
	
	public void setStateMonitor(StateListener sl){
		stateMonitor = sl; 
	}
	
	/**
	 * Both arguments are ignored; every call pushes a new Loading scene.
	 */
	public void toLayer(float dt, int next) {
		Scene scene = Scene.make();
		scene.autoRelease(true);
		scene.addChild(new LoadingLayer(gameContext, LoadingLayer.MODE_ZERO));

		Director.getInstance().pushScene(scene);
	}

}
