package com.galvador.game.cm2cool;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;

import com.wiyun.engine.actions.FadeTo;
import com.wiyun.engine.actions.RepeatForever;
import com.wiyun.engine.actions.Sequence;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.PageControl;
import com.wiyun.engine.nodes.PageControl.IPageControlCallback;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.TargetSelector;

import java.lang.reflect.Method;

public class GameHelp extends PubLayer implements IPageControlCallback{
	
	PageControl pageControl;
	Sprite[] sprites;

	Button playButton;
	PrefsStore settings;

	Activity activity;
	boolean fromMenu; 

    /**
     * Usable display height in pixels, excluding system decorations.
     */
    private int getDefaultHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }
    
    // Display.getRealMetrics is looked up by reflection; returns 0 when unavailable
    @SuppressWarnings({ "unchecked", "rawtypes" })
	private int getRealHeight() {
        int realHeight = 0;
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        Class c;
        try {
            c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            realHeight = dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return realHeight;
    }

	public GameHelp(GameContext gameContext, boolean fromMenu) {
		super(gameContext);
		activity = gameContext.activity;
		this.setKeyEnabled(true);
		this.fromMenu = fromMenu;

		settings = PrefsStore.getInstance(Director.getInstance().getContext());
		System.out.println("getRealHeight---->"+getRealHeight()+", getDefaultHeight: "+getDefaultHeight());
		createElement();
	}
	
	public void createElement(){  		
  		WYSize size = Director.getInstance().getWindowSize();
  		// Scale factors against a 480x800 design layout. Design pixels below are multiplied by
  		// these.
  		float xScale = size.width/480;
  		float yScale = size.height/800;
  		
  		double ratio = getWHRatio();
  		if (ratio == 0.625) {
  		}
  		
  		int extHeight = 0;

  		// extHeight is never negative. It stays 0 at SDK 14 or below, and also when getRealHeight
  		// fails and returns 0.
  		if (android.os.Build.VERSION.SDK_INT > 14) {
  			extHeight = getRealHeight()-getDefaultHeight()>0?getRealHeight()-getDefaultHeight():0;
		}
  		
  		float game_btn_x=size.width/2.0f-183*xScale/2; 
		
		// With yScale exactly 1, extHeight is ignored. Otherwise the button is raised by extHeight
		// + 5 design pixels, and both cases are scaled by xScale.
		float game_btn_y=( yScale == 1 ? ( 5 ) : ( extHeight + 5)) * xScale;
		WYRect play_now_position = WYRect.make(game_btn_x ,
				game_btn_y ,
				143*xScale ,
				64*xScale);
		
		// The help image fills the 480x800 design area, scaled separately on each axis.
		WYRect position = WYRect.make(0*xScale ,
				0*xScale ,
				480*xScale ,
        		800*yScale);
        
		WYRect.make(0,0, ScreenInfo.width, ScreenInfo.height);
        pageControl = PageControl.make();
        sprites = new Sprite[1];
        sprites[0] = Sprite.make(GameResources.helpTextures[0]);
        playButton = of_create_button(sprites[0], play_now_position, 
        		GameResources.playButtonTexture, 
        		new TargetSelector(this, "ts_play(float)", new Object[] { Float.valueOf(0.0F) }));
        playButton.setVisible(true);
        playButton.autoRelease();
        sprites[0].setContentSize(position.size.width, position.size.height);
        sprites[0].setPosition(position.minX(), position.minY());
        sprites[0].setAutoFit(true);
        sprites[0].autoRelease();

        pageControl.autoRelease(true);
        pageControl.setCallback(this);
        pageControl.setPageSpacing(20 * xScale);
        
        float h800 = 800 * yScale;
        // Centers the 800*yScale content vertically, then moves it down 5*xScale. If the screen
        // height equals 800*yScale, y is -5*xScale.
        pageControl.setPosition(0.0f, ( ScreenInfo.height - h800 ) * 0.5f  - 5*xScale);
        pageControl.addPage(sprites[0]);
        pageControl.setInitialPage(0);
        addChild(pageControl);
	}

	@Override
	public void onPageChanged(int prevPage, int currPage) {
		// Only one page is ever added, so currPage is 0 whenever this runs.
		if (currPage == 0) {
			if (!fromMenu) {
				playButton.setVisible(true);
				// Fades opacity from 120 to 250 over 0.5 s and back, repeating until cleanup.
				FadeTo fade = (FadeTo) FadeTo.make(0.5f, 120, 250).autoRelease();
				RepeatForever blink = (RepeatForever) RepeatForever.make(
						(Sequence) Sequence.make(fade, (FadeTo) fade.reverse()
								.autoRelease()).autoRelease())
						.autoRelease();
				playButton.runAction(blink);
			}

		} else {
			// cleanup stops the blink before the button is hidden.
			playButton.cleanup();
			playButton.setVisible(false);
		}
	}
	@Override
	public void onPageClicked(int i, int j){
		if (!fromMenu) {
			// Tapping the page acts like the play button, but only when not opened from the menu.
			settings.setHelpShown();
	        toGameView(0F);
		}
	}
	
	@Override
	public void onPagePositionChanged(int i, int j, float f)
    {
		
    }
	

    public void toGameView(float f)
    {
		pageControl.removeAllChildren(true);
		toLayer(0, LoadingLayer.MODE_EIGHT);
    }


    public void ts_play(float f) {
		// When opened from the menu, play pops back to the previous scene. Otherwise it marks the
		// help as shown and moves to the game view.
		if (!fromMenu) {
			settings.setHelpShown();
	        toGameView(0F);
		} else {
			Director.getInstance().popScene();
		}
	}
    
    
    
    @Override
	public boolean wyKeyDown(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			toLayer(0, LoadingLayer.MODE_SIX);
		}
		// Back is still passed to the superclass after toLayer runs.
		return super.wyKeyDown(event);
	}

}
