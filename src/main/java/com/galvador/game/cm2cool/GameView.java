/*
 * Runs one stage of a chain-matching board game on an engine layer. It builds the board and its
 * HUD from the shared GameContext, turns touches into a chain of selected cells, and, when the
 * finger lifts, turns the chain into removed cells, score, stars and a refill animation. A touch
 * goes wyTouchesBegan to buttonclick and down, wyTouchesMoved to move and calculation, and
 * wyTouchesEnded to clear and getClearSelect; updateData then redraws from GameContext.types and
 * moves, and openTouch reopens input. Board input depends on three shared gates that the dialogs
 * set and dialogClose or a pay result clears: inputLocked, dialogOpen and the mask sprite's
 * visibility. In timed mode a 0.1 s Timer drives updateTime, otherwise each clear spends a step,
 * and payment results are parked in a static field until updateGuard applies them.
 */
package com.galvador.game.cm2cool;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.Animate;
import com.wiyun.engine.actions.DelayTime;
import com.wiyun.engine.actions.FadeOut;
import com.wiyun.engine.actions.Hide;
import com.wiyun.engine.actions.IntervalAction;
import com.wiyun.engine.actions.JumpBy;
import com.wiyun.engine.actions.MoveBy;
import com.wiyun.engine.actions.MoveTo;
import com.wiyun.engine.actions.RotateBy;
import com.wiyun.engine.actions.ScaleBy;
import com.wiyun.engine.actions.ScaleTo;
import com.wiyun.engine.actions.Sequence;
import com.wiyun.engine.actions.Shake;
import com.wiyun.engine.actions.Show;
import com.wiyun.engine.actions.ease.EaseElasticOut;
import com.wiyun.engine.actions.ease.EaseExponentialOut;
import com.wiyun.engine.nodes.Animation;
import com.wiyun.engine.nodes.AtlasLabel;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.CharMap;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.INodeVirtualMethods;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.ProgressTimer;
import com.wiyun.engine.nodes.Scheduler;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.nodes.Timer;
import com.wiyun.engine.particle.ParticleLoader;
import com.wiyun.engine.particle.ParticleSystem;
import com.wiyun.engine.particle.QuadParticleSystem;
import com.wiyun.engine.types.WYColor3B;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.utils.PrefUtil;
import com.wiyun.engine.utils.TargetSelector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GameView extends PubLayer
implements StateListener, INodeVirtualMethods
{
	// frame size of a cell in the sprite sheet, converted by DP in the constructor
	private static float cellHeight = 96.0F;
	private static float cellWidth = 96.0F;
	// frame size of a glass cell
	private static float boLiWidth = 150.0F;
	private static float boLiHeight = 141.0F;

	/**
	 * Pay result waiting to be applied: paySucQueue stores the code, and updateGuard applies it
	 * and puts back -1, which means nothing is waiting. The field is static, so it is not tied to
	 * one view instance.
	 */
	static int pendingPayResult = -1;

	final float baseScale = 0.7F;

	AtlasLabel passScoreLabel;
	ParticleSystem magicEffect;

	WYRect screenRect;
	WYRect effectRect;
	WYRect burstRect;
	WYRect boardRect;
	WYRect levelRect;
	WYRect lifeButtonRect;
	WYRect lifeBarRect;
	WYRect magicButtonRect;
	WYRect magicBarRect;
	WYRect magicUseRect;
	WYRect musicRect;
	WYRect timeBarRect;
	WYRect stepPromptRect;
	WYRect topPanelRect;
	WYRect progressRect;
	WYRect starRect1;
	WYRect starRect2;
	WYRect starRect3;
	WYRect pauseButtonRect;
	WYRect stepCountRect;
	WYRect stepBoxRect;
	WYRect soundRect;
	WYRect warningRect;
	WYRect dialogFrame;

	Sprite starSprite1;
	Sprite starSprite2;
	Sprite starSprite3;
	Sprite pauseButtonSprite;
	Sprite stepIconSprite;
	Sprite iconSprite;
	Sprite maskSprite;
	Sprite soundIconSprite;
	Sprite warningDialog;
	Sprite popupDialog;
	Sprite lotteryDialog;
	Sprite bgSprite;
	Sprite effectSprite1;
	Sprite effectSprite2;
	Sprite effectSprite3;
	Sprite effectSprite4;
	Sprite effectSprite5;
	Sprite starBurstSprite1;
	Sprite starBurstSprite2;
	Sprite starBurstSprite3;
	Sprite levelBgSprite;
	Sprite lifeDialog;
	Sprite lifeBtnSprite;
	Sprite magicDialog;
	Sprite magicBtnSprite;
	Sprite magicUseSprite;
	Sprite musicIconSprite;
	Sprite stepPromptSprite;
	Sprite stepTextSprite;
	Sprite topPanelSprite;

	/**
	 * selectedCount follows the size of printedLines each time calculationSelect runs.
	 */
	int stepsCount,selectedCount;

	AtlasLabel levelLabel;
	AtlasLabel targetLabel;
	AtlasLabel scoreLabel;
	AtlasLabel lifeCountLabel;
	AtlasLabel magicCountLabel;
	AtlasLabel stepsLabel;
	AtlasLabel scoreLabelSmall;
	AtlasLabel failScoreLabel;
	Label infoLabel;
	Label warningText;

	/**
	 * Each flag makes sure its star animation is scheduled only once per stage. showAddScore sets
	 * the flags and resetData clears them.
	 */
	boolean passedOpt1;
	boolean passedOpt2;
	boolean passedOpt3;

	ProgressTimer timeProgress;
	ProgressTimer starProgress;

	/**
	 * Set by showPassCurStage the first time stageScore reaches the stage target, so the pass
	 * prompt plays once. gameEnd clears it again.
	 */
	boolean stageDone;

	/**
	 * The cell under the most recent touch down. down selects it at once, before any move.
	 */
	private CellT pressedCell;
	/**
	 * Head of the current chain. calculation checks each cell the finger moves onto against it for
	 * color and adjacency. clear sets it to null when a chain resolves, so the next touch starts a
	 * new chain.
	 */
	private CellT selectedCellOne;

	Animation animBoard;
	Animation animMagic;
	Animation animSelect;
	Animation animClear;
	Animation animRect;

	CellT bodyCell;
	Button pauseButton;

	/**
	 * inputLocked blocks board touches and the HUD buttons. stageEnded records that the steps or
	 * time dialog ended the stage. magicMode makes the next board touch use magic on that cell.
	 * dialogOpen lets the pause button and the back key tell an open dialog from none.
	 */
	boolean inputLocked;
	boolean stageEnded;
	boolean magicMode;
	boolean busy;
	boolean dialogOpen;
	/**
	 * Set when the time dialog is closed. After that, updateTime goes to gameEnd instead of
	 * opening the time dialog again.
	 */
	boolean timeUp = false;
	/**
	 * Set once the lottery dialog is closed or bought, so the next gameEnd shows the pass dialog
	 * instead of the lottery.
	 */
	boolean lotteryWon = false;

	/**
	 * Placeholder only; the constructor replaces it with a grid of gameModel.rows by
	 * gameModel.cols before initBody fills it.
	 */
	CellT[][] cells = new CellT[8][8];
	/**
	 * Scaled by DP in the constructor. The board layout reads gameModel.cellSize instead.
	 */
	float cellSize = 55.0F;
	/**
	 * Vertical nudge set by initRect for taller aspect ratios.
	 */
	float boardOffsetY = 0.0F;
	/**
	 * Milliseconds of the time limit used so far. updateTime adds 100 on each tick, and the time
	 * awards subtract from it, stopping at 0.
	 */
	float elapsedTime = 0.0F;

	Animation.IAnimationCallback animCallback = new AnimCallback(this);
	// flag values in the clear grids: removed cell, cell that stays
	final int removeFlag = -2;
	final int keepFlag = -1;

	/**
	 * Tags handed out by get_tag start above 10000, so they stay clear of smaller fixed tags.
	 */
	int tagCounter = 10000;
	/**
	 * Keys of the selected cells, in CellComparator order, rebuilt by calculationSelect and
	 * emptied by printLine.
	 */
	List printedLines = new ArrayList();
	List printedSprites = new ArrayList();
	/**
	 * Which warning is showing: 1 means return home, any other value means replay. warningOk reads
	 * it.
	 */
	int pendingWarning = 0;

	GameContext gameModel;
	Context context;
	PrefsStore gameData;
	ParticleEmitter particleFactory;
	/**
	 * Result of the shop check. When it is false, the magic and life plus buttons are hidden and
	 * buttonclick ignores them.
	 */
	boolean isOnline;
	/**
	 * Built in the constructor with a 0.1 s interval but not scheduled there; startTime schedules
	 * it and cancelTime removes it.
	 */
	Timer gameTimer;
	
	/**
	 * Plays the ice-hit burst at (x, y) and shakes sp. clear and useMagic call it for ice cells,
	 * which stay on the board.
	 */
	private void AddSpriteBingBaoPo(Sprite sp,float x, float y)
    {

		QuadParticleSystem ps = ParticleLoader.load(AssetReader.resolve("bomb5"));

		// With auto-remove on, the particle system takes itself off the layer when it finishes, so
		// nothing has to remove it by tag.
		ps.setAutoRemoveOnFinish(true);


		ps.autoRelease(true);
		
		ps.setPosition(x, y);
        ps.setStartColorVariance(0.9686f, 0.2078f, 0.4941f, 0.7f, 0, 0, 0.1f, 0.1f);
        ps.setEndColorVariance(0.9686f, 0.2078f, 0.4941f, 0.7f, 0, 0, 0.1f, 0.1f);
        ps.setTexture(GameResources.bombParticle);
        // The burst is added at z 3, the same layer as the cells.
        addChild(ps,3);
        
        sp.runAction((Shake) Shake.make(1,5).autoRelease());
    }

	/**
	 * Gives back 10 s of the time limit and flies a timer sprite from (x, y) to the current end of
	 * the time bar. paySuccess code 5 uses it.
	 */
	private void AddSpriteTimer(float x,float y)
	{
		awardTime();

		Sprite s2 = Sprite.make(GameResources.timer10);

		s2.autoRelease();
		s2.setPosition(x, y);

		// The target x is the bar's fill percentage times one percent of the bar width, plus
		// 5·scaleFactor. At scale 1 with 40 percent left on a 350-wide bar, that is 40 × 3.5 + 5 =
		// 145.
		MoveTo st = (MoveTo) MoveTo.make(1,x,y,timeProgress.getPercentage()*(timeBarRect.size.width/100)+10*scaleFactor/2,timeBarRect.midY()).autoRelease();

		st.setCallback(new TimerArriveCallback(this));
		s2.runAction(st);
		int tag = get_tag();
		addChild(s2,30,tag);

		// The sprite is removed at 1.2 s, just after its 1 s flight ends, by the unique tag from
		// get_tag.
		removeByTime(1.2f,tag);

	}


	/**
	 * Three-second version of AddSpriteTimer, used when a time cell (kind code 7) is cleared. Its
	 * x offset is 1.5·scaleFactor.
	 */
	private void AddSprite3Timer(float x,float y)
	{
		awardTime3s();

		Sprite s2 = Sprite.make(GameResources.timer3);

		s2.autoRelease();
		s2.setPosition(x, y);

		MoveTo st = (MoveTo) MoveTo.make(1,x,y,timeProgress.getPercentage()*(timeBarRect.size.width/100)+3*scaleFactor/2,timeBarRect.midY()).autoRelease();

		st.setCallback(new SpriteTimer3Callback(this));
		s2.runAction(st);
		int tag = get_tag();
		addChild(s2,30,tag);

		removeByTime(1.2f,tag);

	}
	
	
	private void AddSpriteXing(float x, float y) {
        playAnimforRectStar(x,y);
    }
    
    /**
     * elapsedTime counts time used, so subtracting gives time back. The floor at 0 keeps the bar
     * from going past full: with 6000 used, 6000 − 10000 = −4000 becomes 0.
     */
    private void awardTime(){
    	elapsedTime-=10000;
    	Log.d("CandyMania", "########awardTime()---currTime>"+elapsedTime);
    	if(elapsedTime<0)
    	{
    		elapsedTime=0;
    	}
    }

	private void awardTime3s(){
		elapsedTime-=3000;
		Log.d("CandyMania", "########awardTime()---currTime>"+elapsedTime);
		if(elapsedTime<0)
		{
			elapsedTime=0;
		}
	}
    
    private void failureAnimforRectStar(float x, float y) {
    }

	/**
	 * Source rectangle of a sprite-sheet frame. With cellWidth and cellHeight of 96, column 2, row
	 * 1 gives (192, 96, 96, 96).
	 */
	private WYRect frameAt(int col, int row) {
		return WYRect.make(col * cellWidth, row * cellHeight, cellWidth, cellHeight);
	}

	/**
	 * Same as frameAt, using the glass frame size.
	 */
	private WYRect frameAtBoLi(int col, int row) {
		return WYRect.make(col * boLiWidth, row * boLiHeight, boLiWidth, boLiHeight);
	}
    
    private void passAnimforRectStar(float x, float y) {
    }
    
    private void pauseAnimforRectStar(float x, float y) {
    }
    
    /**
     * Plays the explosion frames at (x, y) on a new sprite at z 20. AddSpriteXing calls it for
     * every plain cell that is cleared.
     */
    private void playAnimforRectStar(float x, float y) {
    	Sprite sprite = Sprite.make(GameResources.explosionSheet,WYRect.make(0,0,0,0));
    	sprite.setPosition(x, y);
    	sprite.autoRelease();
        addChild(sprite,20);
        // The Animation is built on the first call only and cached in animRect, and every later
        // sprite reuses it. Its name is therefore taken from the first sprite's pointer only.
        if (animRect == null) {
            animRect = getAnimforFrame(13, "baozha_%d.png", 0.04f);
            animRect.setName(String.valueOf(sprite.getPointer()));
            animRect.setCallback(animCallback);
        }
        // The sprite's pointer and 1 s go to removeByTimeSprite. The 13 frames at 0.04 s each run
        // for 0.52 s.
        removeByTimeSprite(1,sprite.getPointer());
        sprite.runAction((Animate) Animate.make(animRect).autoRelease());
    }
    
    /**
     * Builds the whole stage view. Sizes are scaled before any layout, initRect runs before
     * initView because initView places sprites in those rects, and the cell grid is resized to the
     * model's rows and columns before initBody fills it.
     */
    public GameView(GameContext model) {
		super(model);
		this.autoRelease(true);
		this.setJavaVirtualMethods(this);

		gameModel = model;
		model.activity.setStateMonitor(this);

		// The board is 96 percent of the window width, split across the columns. A 480-wide window
		// with 8 columns gives cells 57.6 wide.
		model.cellSize = windowSize.width / model.cols * 0.96f;
		
		cellHeight = DP(cellHeight);
		
		cellWidth = cellHeight;
		boLiWidth = DP(boLiWidth);
		boLiHeight = DP(boLiHeight);
		
		cellSize = DP(cellSize);
		context = Director.getInstance().getContext();
		gameData = PrefsStore.getInstance(context);
		particleFactory = new ParticleEmitter(this, 0);
		isOnline = gameData.isShopEnabled((Activity) context);
		initRect();
		this.initView();
		// The update timer ticks every 0.1 s, which is why updateTime adds 100 ms per call.
		this.gameTimer = new Timer(new TargetSelector(this, "updateTime(float)", new Object[] { 0 }), 0.1F);

		this.cells = new CellT[model.rows][model.cols];
		this.initBody();	
		// The key priority is raised so this layer sees the back key before layers with the
		// default priority.
		setKeyPriority(getKeyPriority() + 10000);
		setKeyEnabled(true);
		this.resetNumberShow();
		// In timed mode touch is not turned on here; readyGo runs after 1 s instead. Step mode
		// accepts touches at once.
		if (model.timedMode){
			this.scheduleOnce(new TargetSelector(this, "readyGo(float)", new Object[] { 0 }), 1.0F);
		}
		else {
			setTouchEnabled(true);
		}
		Log.e("GameView", "GameView()-------stage:>" + this.gameModel.stage.number + ", lt: " + this.gameModel.lastStage);
	}

	@Override
	public void act_pause() {
	}

	@Override
	public void act_resume() {
	}
	
	/**
	 * The row effect is centered on the board horizontally.
	 */
	void addHeng(float y){
		QuadParticleSystem ps = ParticleLoader.load(AssetReader.resolve("shizi6"));
		ps.setAutoRemoveOnFinish(true);

		ps.autoRelease(true);
		
		ps.setPosition(boardRect.midX(), y);		
		ps.setTexture(GameResources.rowParticle);

		addChild(ps,3);
	}
	
	/**
	 * Row effect stretched and turned for a line of length dis. The scale is dis over the layer
	 * width, so dis 240 on a 480-wide layer draws at half size, turned rot degrees.
	 */
	void addHeng(float y,float dis, float rot){
		QuadParticleSystem ps = ParticleLoader.load(AssetReader.resolve("shizi6"));

		ps.setScale(dis/getWidth());
		ps.setAutoRemoveOnFinish(true);

		ps.setRotation(rot);
		ps.autoRelease(true);

		ps.setPosition(boardRect.midX(), y);
		ps.setTexture(GameResources.rowParticle);

		addChild(ps,3);
	}
	public void addLife(float time){
		
	}
	public void addMagic(float time){
		
	}
	
	/**
	 * Cross effect for a cross-special cell: a row effect through y plus a column effect through
	 * x.
	 */
	void addShi(float x,float y){
		addHeng(y);
		addSu(x);
	}
	/**
	 * The column effect is centered on the board vertically.
	 */
	void addSu(float x){
		QuadParticleSystem ps = ParticleLoader.load(AssetReader.resolve("shizi5"));
		ps.setAutoRemoveOnFinish(true);

		ps.autoRelease(true);
		ps.setPosition(x,boardRect.midY() );
		ps.setTexture(GameResources.columnParticle);
        addChild(ps,3);
	}
	/**
	 * Refills every cell whose model type is 0. Each such cell gets a fresh random type, which is
	 * written back into GameContext.types, and then slides down from above the board to its
	 * resting spot in 0.25 s.
	 */
	public void added(){
		Map newPerColumn = new HashMap();
		
		for(int i=0;i<gameModel.cols;i++){
			// Counts the new cells per column, so new cells in the same column stack above each
			// other instead of starting at one point.
			newPerColumn.put(i, 0);
		}
		
		//遍历所有节点
		for(int i=0;i<gameModel.rows;i++){
			for(int j=0;j<gameModel.cols;j++){
				//检查
				if(gameModel.types[i][j]==0){
					//新建节点
					cells[i][j].reset();
					cells[i][j].setSelected(false);
					gameModel.types[i][j] = cells[i][j].getType();
					
					newPerColumn.put(j, (Integer)newPerColumn.get(j)+1);
					
					float x = cells[i][j].getPositionX();
					float y = cells[i][j].getPositionY();	
					// The top edge is read from column 0 of the top row. Rows are scanned from
					// index 0 upward, so the k-th new cell in a column starts k cell sizes above
					// it: with the top at 500 and cells 57.6 high, the second one starts at 615.2.
					float top = cells[gameModel.rows-1][0].getAbsolutePosition().y;
					float startY = (Integer)newPerColumn.get(j)*gameModel.cellSize+top;
					
					cells[i][j].setPosition(x, startY);
					MoveTo st = (MoveTo) MoveTo.make(0.25f,x,startY,x,y).autoRelease();
					
			        cells[i][j].runAction(st);
				}
				
			}
		}
		
		// The drop sound plays 0.15 s in, while the 0.25 s slide is still running.
		scheduleOnce(new TargetSelector(this, "playDown(float)", new Object[] { 0 }), 0.15F);
	}
	/**
	 * Another refill. The start height depends on how many moves land in the column instead of a
	 * per-column count of new cells.
	 */
	public void added0(){
		
		for(int i=0;i<gameModel.rows;i++){
			for(int j=0;j<gameModel.cols;j++){
				//检查
				if(gameModel.types[i][j]==0){
					cells[i][j].reset();
					cells[i][j].setSelected(false);
					gameModel.types[i][j] = cells[i][j].getType();
					//计算著落的高度
					int c = 0;
					for(int[] move : gameModel.moves){
						if(j==move[3])
							c++;
					}
					// c is rows minus the moves whose destination column (move[3]) is j. With 8
					// rows and 3 moves into the column, the new cell starts 5 cell sizes above its
					// spot. If c is 0 it is raised to 1, so the cell still moves.
					c = gameModel.rows - c;
					float x = cells[i][j].getPositionX();
					float y = cells[i][j].getPositionY();	
					MoveTo st = (MoveTo) MoveTo.make(0.3f,x,(c==0?1:c)*gameModel.cellSize+y,x,y).autoRelease();
			        cells[i][j].runAction(st);
				}
				
			}
		}
		
		scheduleOnce(new TargetSelector(this, "playDown(float)", new Object[] { 0 }), 0.15F);
	}
	
	//检查是否可以点在一起
	boolean adjacentLink(CellT cellO){
		if ((selectedCellOne.getRow() == cellO.getRow())
				&& (((selectedCellOne.getCol() == cellO.getCol() - 1) || (selectedCellOne
						.getCol() == cellO.getCol() + 1)))) {
			return true;
		} else if (selectedCellOne.getCol() == cellO.getCol()
				&& ((selectedCellOne.getRow() == cellO.getRow() - 1) || (selectedCellOne
						.getRow() == cellO.getRow() + 1))) {
			return true;
		} else if ((selectedCellOne.getRow() == cellO.getRow() - 1)
				&& ((selectedCellOne.getCol() == cellO.getCol() - 1) || (selectedCellOne
						.getCol() == cellO.getCol() + 1))) {
			return true;
		} else if ((selectedCellOne.getRow() == cellO.getRow() + 1)
				&& ((selectedCellOne.getCol() == cellO.getCol() - 1) || (selectedCellOne
						.getCol() == cellO.getCol() + 1))) {
			return true;
		}
		return false;
	}
	
	
	/**
	 * Press feedback: scale by 1.2 over 0.1 s and back. The scale is reset to 1 first, because
	 * ScaleBy multiplies the current scale and a tap during a running pulse would otherwise
	 * compound.
	 */
	public void buttonDownImitate(Sprite e) {
		IntervalAction sc1=(IntervalAction) ScaleBy.make(0.1f, 1.2f).autoRelease();
		IntervalAction sc2=(IntervalAction) sc1.reverse().autoRelease();

		Sequence s = (Sequence) Sequence.make(sc1,sc2).autoRelease();
		e.setScale(1);
		e.runAction(s);
	}
	
	/**
	 * Hit-tests the HUD buttons in a fixed order, and the first one hit wins. wyTouchesBegan calls
	 * it before its inputLocked check, so the magic-use button and the dialog's sound toggle still
	 * work while the board is locked.
	 */
	void buttonclick(WYPoint point) {
		Log.v("MM", "GameView buttonclick");
		
		// The pause button toggles, resuming if a dialog is open and pausing if not. It does
		// nothing while the mask shows another dialog.
		if(!inputLocked && pauseButtonRect.containsPoint(point)){
			if(!maskSprite.isVisible()){
				buttonDownImitate(pauseButtonSprite);
				magicMode=false;
				if(dialogOpen){
					resume();
				}else{
					pause();
				}				
			}
		}
		else if(!inputLocked && magicButtonRect.containsPoint(point)){
			if(!isOnline)
				return;			
			if(!maskSprite.isVisible() && ( magicDialog==null || !magicDialog.isVisible())){
				buttonDownImitate(magicBtnSprite);
				showMagicDialog();
				dialogOpen = true;
				inputLocked = true;
			}
		}
		else if(!inputLocked && lifeButtonRect.containsPoint(point)){
			if(!isOnline)
				return;	
			if(!maskSprite.isVisible() && (this.lifeDialog==null || !this.lifeDialog.isVisible()))
			{
				buttonDownImitate(lifeBtnSprite);
				showLifeDialog();
				dialogOpen = true;
				inputLocked = true;
			}
		}
		else if(magicUseRect.containsPoint(point))
		{
			buttonDownImitate(magicUseSprite);
			if(gameData.getMagicCount()<=0)
			{
				showMagicDialog();				
				dialogOpen = true;
				inputLocked = true;
			}
			else{
				if(magicMode == false)
				{
					magicMode = true;
					showMagicUse();
				}
				else {
					magicMode = false;
					if(magicEffect!=null)
						removeChild(magicEffect, true);
					magicEffect=null;
				}
				
			}								
		}
		else if(dialogOpen){
			// dialog buttons are in dialog coordinates
			WYPoint point2 = WYPoint.make(point.x-dialogFrame.minX(),point.y-dialogFrame.minY());
			if(soundRect.containsPoint(point2)){
				buttonDownImitate(soundIconSprite);
				// The stored preference is flipped and then read back, so SoundManager and the
				// icon both follow the saved value.
				PrefUtil.setBoolPref("sound", !PrefUtil.getBoolPref("sound", true));
				SoundManager.sound_enable = PrefUtil.getBoolPref("sound", true);
				if(SoundManager.sound_enable){
					soundIconSprite.setTexture(GameResources.soundOn);
				}else{
					soundIconSprite.setTexture(GameResources.soundOff);
				}
			}
			else if(musicRect.containsPoint(point2)){
				Log.v("MM", "GameView buttonClick music 2");
			}
		}		
	}	
	
	/**
	 * Each buy method hands a product code and a callback bound to this view to PaymentManager.
	 * The (float) signature lets a button's TargetSelector call it. paySuccess switches on its own
	 * set of codes, not these.
	 */
	public void buyLifeOk(float t){
		PaymentManager.getInstance().pay(3, new BuyLifeCallback(this));	
	}
	
	public void buyStepOK(float t){
		PaymentManager.getInstance().pay(2, new BuyStepCallback(this));
	}
	
	public void buyMagicOk(float t){
		PaymentManager.getInstance().pay(1, new BuyMagicCallback(this));
	}
	
	public void buyTimeOK(float t){
		PaymentManager.getInstance().pay(6, new BuyTimeCallback(this));
	}
	
	public void buyLotteryOk(float t){
		PaymentManager.getInstance().pay(7, new BuyLotteryCallback(this));
	}
	
	/**
	 * Counts the cells in containerMoves that are in column col and have a lower row than rowi.
	 * For cells at (1,2), (4,2) and (2,5), column 2 with rowi 3 gives 1.
	 */
	int getMoveRowCount(List containerMoves,int col,int rowi){
		int size = 0;
		for(Object obj: containerMoves){
			CellT cell = (CellT)obj;
			if(col==cell.getCol()){
				if(rowi>cell.getRow()){
					size++;
				}
			}
		}
		return size;
	}
 
	/**
	 * The map is searched by hand because int[] keys hash by identity, so get with a newly built
	 * array would never match. Only the first two entries are compared, the last match wins, and 1
	 * is returned when nothing matches.
	 */
	int getMoveSize(Map containerMoves, int[] moveInfo){
		Set keys = containerMoves.keySet();
		Iterator iterator = keys.iterator();
		int size = 1;
		while(iterator.hasNext()){
			int[] key = (int[])iterator.next();
			if((moveInfo[0]==key[0])&&(moveInfo[1]==key[1])){
				size = (Integer)containerMoves.get(key);
			}
		}
		return size;
	}

	/**
	 * Euclidean distance; (0,0) to (3,4) gives 5.
	 */
	float getLength(float x1, float y1, float x2, float y2) {
		return (float) Math.sqrt((float) Math.pow(Math.abs(x2 - x1), 2.0) + (float) Math.pow(Math.abs(y2 - y1), 2.0));
	}

	// angle in degrees between the vertical and the line through both points
	int getRotation(float x1, float y1, float x2, float y2) {
		float dx = Math.abs(x1 - x2);
		float dy = Math.abs(y1 - y2);
		// For dx 1 and dy 1 this is acos(1/√2) = 45. Because both deltas are absolute, the result
		// lies between 0 and 90. Two equal points give NaN, which Math.round turns into 0.
		return Math.round((float) (Math.acos(dy / Math.sqrt(dx * dx + dy * dy)) / Math.PI * 180.0));
	}

	/**
	 * Frozen cells are left out, so this matches the count that clear checks against 2.
	 */
	int getSelectCount() {
		int count = 0;
		for (int i = 0; i < gameModel.rows; i++) {
			for (int j = 0; j < gameModel.cols; j++) {
				CellT cell = cells[i][j];
				if (cell.isSelected() && !cell.isFrozen()) {
					count++;
				}
			}
		}
		return count;
	}

	@Override
	public int get_tag() {
		tagCounter++;
		if (tagCounter >= Integer.MAX_VALUE) {
			tagCounter = 10000;
		}
		return tagCounter;
	}

	/**
	 * Grows or trims the chain as the finger reaches cellO. A cell joins when it is adjacent to
	 * the head and either shares the head's color or one of the two is special. Reaching a cell
	 * that is already selected ends the chain, unless it is the previous chain cell.
	 */
	void calculation(CellT cellO) {
		if(selectedCellOne==null)
			selectedCellOne = cellO;

		float colDiff = (cellO.getCol()-selectedCellOne.getCol());
		float rowDiff = (cellO.getRow()-selectedCellOne.getRow());

		// Touching the head again only selects it, which is how the first cell of a chain gets
		// marked.
		if(colDiff==0 && rowDiff==0){
			if((selectedCellOne.isSelected() == false) && (selectedCellOne.setSelected(true) == 1)){
				SoundManager.playSound(SoundManager.chooseSoundId);
			}
			return;
		}
		
		if ((selectedCellOne.getColor() == cellO.getColor()
				|| selectedCellOne.isSpecial() || cellO.isSpecial()) && adjacentLink(cellO)) {
			if (cellO.isSelected()) {
				// getPrevSelectedCell gives the second-to-last selected cell in CellComparator
				// order.
				CellT pre = this.getPrevSelectedCell();
				// Going back onto the second-to-last cell deselects the head, undoing one step.
				// Landing on any other cell already in the chain ends it through clear.
				if (pre.getRow() == cellO.getRow()
						&& pre.getCol() == cellO.getCol()) {
					selectedCellOne.setSelected(false);
				} else {
					clear();
				}
			} else {
				if (cellO.setSelected(true) == 1) {
					SoundManager.playSound(SoundManager.chooseSoundId);
				}					
			}
			// clear sets selectedCellOne to null when it resolves a chain, so the head is set to
			// cellO here before it is read again.
			if (selectedCellOne == null) {
				selectedCellOne = cellO;
			}
		
			// The head moves to cellO only in plain-to-plain links. A special head, or a special
			// cellO while anything is selected, ends the chain through clear. When both are
			// special, nothing happens here.
			if (!(cellO.isSpecial() && selectedCellOne.isSpecial())) {
				if (selectedCellOne.isSpecial()) {
					clear();
				} else {
					if(cellO.isSpecial() && getSelectCount()>=1){
						clear();
					}else{
						selectedCellOne = cellO;
					}
				}
			}			
		}
	}

	/**
	 * Rebuilds printedLines from every selected cell, sorted with CellComparator, so the keys
	 * follow chain order and not grid order.
	 */
	void calculationSelect() {
		printedLines.clear();
		ArrayList cps = new ArrayList();
		for (int i = 0; i < gameModel.rows; i++) {
			for (int j = 0; j < gameModel.cols; j++) {
				if (cells[i][j].isSelected()) {
					cps.add(cells[i][j]);
				}
			}
		}
		Collections.sort(cps, new CellComparator());
		for (int i = 0; i < cps.size(); i++) {
			String key = ((CellT) cps.get(i)).getKey();
			printedLines.add(key);
		}
		int size = printedLines.size();
		if (size != selectedCount) {
			selectedCount = size;
		}
	}

	/**
	 * Marks one cell in a clear grid. It switches on the enum ordinal, not getCode: ordinal 4 is
	 * kept and everything else is removed. The set argument is not read.
	 */
	void checkClear(Set set, int[][] flags, CellKind kind, int row, int col) {
		switch (kind.ordinal()) {
		case 4:
			flags[row][col] = keepFlag;
			break;
		default:
			flags[row][col] = removeFlag;
			break;
		}
	}

	/**
	 * True when cell sits at (col, row); down and move use it to find the touched cell.
	 */
	boolean selected(CellT cell, int col, int row) {
		if (col == cell.getCol() && row == cell.getRow()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Ends the current chain when the finger lifts. It clears only when at least two unfrozen
	 * cells are selected and at most one of them is special. Otherwise the selection is dropped
	 * and GameContext.state returns to 0. A clear locks input until updateData, run 0.5 s later,
	 * reopens it after a further 0.3 s.
	 */
	public void clear() {
		// The order below matters: the grid is flagged first, then the chain is resolved or
		// dropped.
		showFree();
		
		this.printLine();

		int[][] flags = new int[gameModel.rows][gameModel.cols];// 标志位,以此确定哪些被选中的cell要被清除
		int specialCount = 0;
		int clearCount = 0;
		// 记录被选中的cell的数量
		for (int i = 0; i < gameModel.rows; i++) {
			for (int j = 0; j < gameModel.cols; j++) {
				CellT cellSelected = cells[i][j];
				if (cellSelected.isSelected() && !cellSelected.isFrozen()) {
					clearCount++;
					if(cellSelected.isSpecial()){
						specialCount++;
					}
					flags[i][j] = removeFlag;
				}
			}
		}
		
		// For example, three plain cells give clearCount 3 and specialCount 0 and resolve. Two
		// specials, or a single cell, fall through to the reset at the end.
		if(clearCount>=2 && specialCount<=1){
			selectedCellOne = null;
			this.closeTouch(0);

			Set srcCells = new HashSet();

			// srcCells receives every cell the chain reaches, specials' rows and columns included,
			// and the returned grid marks each as removed or kept.
			int[][] clearSelect = getClearSelect(srcCells,new HashSet());
			// 计算本次消除分数
			int blockCount = 0;
			// blockCount counts removed entries only, so ice cells (kept) do not raise the score
			// tier.
			for (int i = 0; i < gameModel.rows; i++) {
				for (int j = 0; j < gameModel.cols; j++) {
					blockCount = (clearSelect[i][j] == removeFlag ? (blockCount + 1)
							: blockCount);
				}
			}
			// 显示特效
			showEffect(blockCount);
			showFree();

			Iterator iter = srcCells.iterator();

			// score is the gain from this clear alone. prevScore keeps the total from before the
			// clear, so the score display can count up from it.
			gameModel.score = 0;
			gameModel.prevScore = gameModel.stageScore;

			while (iter.hasNext()) {
				CellT cell = (CellT) iter.next();
				showAddScore(cell, cell.getKind(), blockCount);
				WYRect rect = cell.getBoundingBoxRelativeToParent();
				// Kind codes 1, 2, 3, 5 and 6 are emptied and play the explosion, and a time cell
				// (7) also gives 3 s back. Ice (4) only shakes. Any other code, 0 included, skips
				// the visual reset here, and updateData later repaints it from GameContext.types.
				switch (cell.getKind().getCode()) {
				case 1:
				case 2:
				case 3:
				case 5:
				case 6:
					break;
				case 4:
					// ice breaks but keeps its color
					cell.setColor(cell.getColor());
					cell.setSelected(false);
					AddSpriteBingBaoPo(cell, rect.midX(), rect.midY());
					continue;
				case 7:
					AddSprite3Timer(rect.midX(),rect.midY());
					break;
				default:
					continue;
				}

				cell.setColor(0);
				cell.setSelected(false);
				AddSpriteXing(rect.midX(),rect.midY());
			}

			showFree();
			
			this.ts_showScore(0.0f);

			// 设置逻辑数据
			for (int i = 0; i < gameModel.rows; i++) {
				for (int j = 0; j < gameModel.cols; j++) {
					if (clearSelect[i][j] == removeFlag) {
						gameModel.types[i][j] = 0;
					} else if (clearSelect[i][j] == keepFlag) {
						gameModel.types[i][j] = cells[i][j].getColor();
					}
				}
			}

			// The step is spent before advance runs. On the last step this may already open the
			// steps dialog or call gameEnd.
			showMinusStep();

			showFree();
			
			gameModel.advance();

			// updateData runs after 0.5 s, once the clear effects have played, and reads
			// gameModel.moves as advance left them.
			this.scheduleOnce(new TargetSelector(this, "updateData(float)",
					new Object[] { 0 }), 0.5F);

			// The warning banner shows only when exactly five steps remain and hasMoves is false;
			// with maxSteps 20 that is after the 15th step.
			if (!gameModel.timedMode && (gameModel.maxSteps - gameModel.stepsUsed) == 5 && !gameModel.hasMoves()) {
				this.scheduleOnce(new TargetSelector(this,
						"showStepsPanel(float)", new Object[] {
								0.0F }), 0.5F);
			}
			return;
		}

		// A failed chain is dropped: selected cells are deselected, every cell is refreshed, and
		// the shared state goes back to 0.
		for(int i=0;i<gameModel.rows;i++){
			for(int j=0;j<gameModel.cols;j++){
				if(flags[i][j]==removeFlag)
					cells[i][j].setSelected(false);
				cells[i][j].refresh();
			}
		}
		GameContext.state = 0;
	}

	/**
	 * Marks what a selection removes. clearedCells collects the selected unfrozen cells and every
	 * cell a special reaches; timeCells collects time cells. Only cells the player selected are
	 * expanded, so a special reached by another special's row or column is removed without firing.
	 * chainColor is the color of the last non-special selected cell in row-major order, and stays
	 * 0 if there is none.
	 */
	int[][] getClearSelect(Set clearedCells,Set timeCells) {
		int[][] flags = new int[gameModel.rows][gameModel.cols];
		int chainColor = 0;

		for (int i = 0; i < gameModel.rows; i++) {
			for (int j = 0; j < gameModel.cols; j++) {
				CellT cellSelected = cells[i][j];
				// The contains check keeps a cell from being added twice while the selection is
				// gathered.
				if (cellSelected.isSelected() && !cellSelected.isFrozen() && !clearedCells.contains(cellSelected)) {
					clearedCells.add(cellSelected);
					if( !cellSelected.isSpecial()){
						chainColor = cellSelected.getColor();
					}
				}
			}
		}
		// Iterating a copy lets the loop add to clearedCells without a
		// ConcurrentModificationException.
		HashSet snapshot = new HashSet(clearedCells);
		
		boolean iceHit=false;
		
		// Code 1 and code 7 leave the switch through break and are removed at the bottom. Codes 2,
		// 3, 5 and 6 flag their own reach and continue. Ice (4) is kept, and any other code is
		// skipped.
		for (Object obj : snapshot) {
			CellT cell = (CellT) obj;
			int col = cell.getCol();
			int row = cell.getRow();

			// ice cells (code 4) are hit but stay on the board
			switch (cell.getKind().getCode()) {
			case 1:
				break;
			case 2:
				SoundManager.playSound(SoundManager.cycleSoundId);
				for (int i = 0; i < gameModel.cols; i++) {
					flags[row][i] = cells[row][i].getKind().getCode() == 4 ? keepFlag : removeFlag;
					clearedCells.add(cells[row][i]);
				}
				addHeng(cell.getPositionY());
				continue;
			case 3:
				for (int i = 0; i < gameModel.rows; i++) {
					flags[i][col] = cells[i][col].getKind().getCode() == 4 ? keepFlag : removeFlag;
					clearedCells.add(cells[i][col]);
				}
				addSu(cell.getPositionX());
				continue;
			case 4:
				SoundManager.playSound(SoundManager.bankInfoSoundId);
				flags[row][col] = keepFlag;
				iceHit = true;
				continue;
			case 5:
				SoundManager.playSound(SoundManager.crossSoundId);
				for (int i = 0; i < gameModel.cols; i++) {
					flags[row][i] = cells[row][i].getKind().getCode() == 4 ? keepFlag : removeFlag;
					clearedCells.add(cells[row][i]);
				}
				for (int i = 0; i < gameModel.rows; i++) {
					flags[i][col] = cells[i][col].getKind().getCode() == 4 ? keepFlag : removeFlag;
					clearedCells.add(cells[i][col]);
				}
				addShi(cell.getPositionX(), cell.getPositionY());
				continue;
			case 6:
				SoundManager.playSound(SoundManager.colourBombSoundId);
				// Every non-special cell of color chainColor goes, and the bomb itself goes too.
				for(int i=0;i<gameModel.rows;i++){
					for(int j=0;j<gameModel.cols;j++){
						if(chainColor==cells[i][j].getColor() && !cells[i][j].isSpecial()){
							flags[i][j] = cells[i][j].getKind().getCode() == 4 ? keepFlag : removeFlag;
							clearedCells.add(cells[i][j]);
						}
					}
				}
				flags[row][col] = removeFlag;
				continue;
			case 7:
				SoundManager.playSound(SoundManager.diamondAddTimeSoundId);
				timeCells.add(cells[row][col]);
				break;
			default:
				continue;
			}
			flags[row][col] = removeFlag;
		}
		
		// The plain clear sound plays when no special reached any extra cell, or when ice was hit.
		if(snapshot.size()==clearedCells.size() || iceHit){
			SoundManager.playSound(SoundManager.imageScaleSoundId);
		}
		return flags;
	}

	/**
	 * Scores one cleared cell. Every cell gets the tier for the size of the whole clear, so a
	 * 6-cell clear adds 6 × 20 = 120 and a 2-cell clear subtracts 20. Tiers by blockCount: below 3
	 * is −10, 3–4 is 10, 5–9 is 20, 10–14 is 50, 15 and up is 100.
	 */
	private void showAddScore(CellT cell, CellKind cellKind, int blockCount) {
		if (cellKind == CellKind.ice)
			return;
		int addScore = 0;
		if (blockCount < 3) {
			addScore = -10;
		} else if (blockCount < 5) {
			addScore = 10;
		} else if (blockCount < 10) {
			addScore = 20;
		} else if (blockCount < 15) {
			addScore = 50;
		} else {
			addScore = 100;
		}
		gameModel.score = gameModel.score + addScore;
		gameModel.stageScore = gameModel.stageScore + addScore;
		if(gameModel.bestScore<gameModel.stageScore){
			gameModel.bestScore = gameModel.stageScore;
		}
		// Reaching the target starts the pass prompt once; stageDone keeps it from playing again
		// for later cells.
		if(!this.stageDone && gameModel.stageScore >= gameModel.stage.target){
			this.showPassCurStage();
		}
		//显示分数
		
		AtlasLabel countLabel = AtlasLabel.make((addScore > 0 ? "+"+addScore:""+addScore), GameResources.scoreDigits, this.getCharMap1());
		countLabel.autoRelease();
		// Every value but 100 is drawn at 0.8; 100 is drawn at 0.5.
		if(addScore!=100){
			countLabel.setScale(0.8f);
		}
		else{
			countLabel.setScale(0.5f);
		}
		
		WYRect rect = cell.getBoundingBoxRelativeToParent();
		countLabel.setPosition(rect.midX(), rect.midY());

		// The label rises 100 dp over 1 s and is removed by tag at the same moment.
		MoveBy move = (MoveBy) MoveBy.make(1,0,DP(100)).autoRelease();
		countLabel.runAction(move);
        int tag = get_tag();
		addChild(countLabel,30,tag);
		removeByTime(1,tag);

		this.scheduleOnce(new TargetSelector(this, "ts_showScoreAdded(float)",
				new Object[] { 0.0F }), 1.0F);
		
		// The star animations are queued with different delays (0.1, 0.6 and 1.1 s), so stars
		// reached in the same clear play one after another. Star 1 also needs the target to have
		// been passed.
		if(gameModel.stageScore>=gameModel.optScore){
			if(!this.passedOpt2 && gameModel.getStarCount()==2){
				this.passedOpt2 = true;
				this.scheduleOnce(new TargetSelector(this, "showOptResult2(float,int)",
						new Object[] { 0, 2 }), 0.6f);
			}
			if(!this.passedOpt3 && gameModel.getStarCount()==3){
				this.passedOpt3 = true;
				this.scheduleOnce(new TargetSelector(this, "showOptResult2(float,int)",
						new Object[] { 0, 3 }), 1.1f);
			}
			if(this.stageDone){
				if(!this.passedOpt1){
					this.passedOpt1 = true;										
					this.scheduleOnce(new TargetSelector(this, "showOptResult2(float,int)",
							new Object[] { 0, 1 }), 0.1f);
				}
			}
		}						
	}
	
	/**
	 * Prompt tiers by blockCount: 6–9 plays effect 1, 10–14 effect 2, 15 and up effect 3, all in
	 * style 3. A count of 5 or less shows nothing.
	 */
	private void showEffect(int blockCount){
		if (blockCount >= 15) {// 超大
			playEffect(3, 3);
		} else if (blockCount >= 10) {// 大
			playEffect(2, 3);
		} else if (blockCount > 5) {
			playEffect(1, 3);
		}
	}
	
	/**
	 * Step mode only. When stepsUsed reaches maxSteps (the 20th clear with 20 steps), a score
	 * below target opens the steps purchase dialog; otherwise the stage ends.
	 */
	private void showMinusStep(){
		if (!gameModel.timedMode) {
			gameModel.stepsUsed++;
			if (gameModel.stepsUsed - gameModel.maxSteps >= 0) {

				if (gameModel.stageScore < gameModel.getTarget()) {
					createStepsDialog(0.0F);
				} else
					gameEnd();
			}
		}
	}
	
	/**
	 * showOptResult schedules this for stars 1 to 3. It bursts particles at (x, y) inside the pass
	 * dialog and sets that star sprite's tint to white. Nothing happens once the dialog is gone.
	 */
	public void showParticle(float f,float x,float y,int star){
		if(popupDialog!=null){
			popupDialog.addChild(of_get_particle_explorsion(1, WYPoint.make(x, y)));
			if(star==1){
				starSprite1.setColor(WYColor3B.make(255, 255, 255));
			}
			else if(star == 2){
				starSprite2.setColor(WYColor3B.make(255, 255, 255));
			}
			else if(star == 3){
				starSprite3.setColor(WYColor3B.make(255, 255, 255));
			}
		}
		
	}

	/**
	 * Moves the HUD star meter, which starts at 100 percent, down to 60, 30 and then 0 for stars
	 * 1, 2 and 3, with a particle burst at (x, y).
	 */
	public void showParticle2(float f,float x,float y,int star){
		addChild(of_get_particle_explorsion(1, WYPoint.make(x, y)),5);
		if(star==1){
			starProgress.setPercentage(60);
		}
		else if(star == 2){
			starProgress.setPercentage(30);
		}
		else if(star == 3){
			starProgress.setPercentage(0);
		}
	}
	
	public void showStepsPanel(float f){
		stepTextSprite.setTexture(GameResources.stepsLeftText);
		
		stepStar(0);
	}
	/**
	 * The banner starts one banner width off the left edge, slides to the centre in 0.5 s, stays
	 * 1.5 s and hides. The callback runs when that sequence ends.
	 */
	public void stepStar(float f){
		Show show = (Show) Show.make().autoRelease();
		stepPromptSprite.setPosition(-stepPromptRect.size.width, stepPromptRect.midY());
		MoveTo move0 = (MoveTo) MoveTo.make(0.5f,
				-stepPromptRect.size.width, stepPromptRect.midY(), stepPromptRect.midX(),
				stepPromptRect.midY()).autoRelease();
		DelayTime time0 = (DelayTime) DelayTime.make(1.5f).autoRelease();
		Hide hide = (Hide) Hide.make().autoRelease();
		Sequence step0 = (Sequence) Sequence.make(move0, time0,
				hide).autoRelease();
		stepPromptSprite.runAction(show);
		stepPromptSprite.runAction(step0);

		step0.setCallback(new StepStarCallback(this));
	}
	
	// builds and runs the effect actions
	public void playEffect(int effect, int style) {
		Director.getInstance().getWindowSize();
		Show show = (Show) Show.make().autoRelease();
		Hide hide = (Hide) Hide.make().autoRelease();
		// effect chooses the sprite: 1 to 4 are the combo prompts and 11 is the pass prompt with
		// its sound. style chooses the motion. Styles 3 and 4 run actions on temp without a null
		// check, so they need an effect code that picks a sprite.
		Sprite temp = null;
		switch (effect) {
		case 1:
			temp = this.effectSprite1;
			break;
		case 2:
			temp = this.effectSprite2;
			break;
		case 3:
			temp = this.effectSprite3;
			break;	
		case 4:
			temp = this.effectSprite4;
			break;
		case 11:
			temp = this.effectSprite5;
			SoundManager.playSound(SoundManager.popupExitSoundId);
			break;
		default:
			break;
		}

		DelayTime time0 = (DelayTime) DelayTime.make(2).autoRelease();

		switch (style) {
		case 1:
		case 2:
			if(temp!=null){
				temp.setAutoFit(true);
				temp.setAlpha(255);
				temp.runAction((Action) null);
			}
			break;	
		// A squash-and-stretch of four 0.2 s scales and one 0.5 s scale, then a 0.7 s fade: 2.0 s
		// in all, ending hidden.
		case 3:			
			ScaleTo sc00 = ScaleTo.make(0.2f,1.8f,0.8f);
			sc00.autoRelease();
			ScaleTo sc01 = ScaleTo.make(0.2f,0.8f,1.2f);
			sc01.autoRelease();
			IntervalAction sc02 = sc01.reverse();
			ScaleTo sc03 = ScaleTo.make(0.2f,0.8f,1.2f);
			sc03.autoRelease();
			ScaleTo sc04 = ScaleTo.make(0.5f,1.2f,0.8f);
			sc04.autoRelease();

			FadeOut move01 = FadeOut.make(0.7f);
			move01.autoRelease();
			Sequence step0 = (Sequence) Sequence.make(show, sc00, sc01, sc02, sc03, sc04,move01,hide).autoRelease();
			temp.setAlpha(255);
			temp.runAction(step0);
			break;
		case 4:
			ScaleTo sc10 = ScaleTo.make(0.2f,1.8f,0.8f);
			sc10.autoRelease();
			ScaleTo sc11 = ScaleTo.make(0.2f,0.8f,1.2f);
			sc11.autoRelease();
			IntervalAction sc12 = sc11.reverse();
			ScaleTo sc13 = ScaleTo.make(0.2f,0.8f,1.2f);
			sc13.autoRelease();
			ScaleTo sc14 = ScaleTo.make(0.5f,1.2f,0.8f);
			sc14.autoRelease();
			
			// The move in style 4 starts from effectRect's centre, not from the position just set.
			// With a 480×800 window at scale 1, it runs from (240, 623) to (360, 1557.5), which is
			// past the top of the screen.
			effectSprite5.setPosition(this.effectRect.midX(), 0.5f*windowSize.height);
			MoveTo sc15 = (MoveTo) MoveTo.make(1,this.effectRect.midX(),this.effectRect.midY(),1.5f*effectRect.midX(),2.5f*this.effectRect.midY()).autoRelease();
			Sequence step1 = (Sequence) Sequence.make(show, sc10, sc11, sc12, sc13, sc14,sc15,hide).autoRelease();
			temp.runAction(step1);
			break;	
		default:
			break;
		}
	}
	
	/**
	 * Plays the star explosion on every cell of the middle row; with 8 rows that is row 4.
	 */
	public void show(float f){
		for(int i=0;i<gameModel.rows;i++){
			for(int j=0;j<gameModel.cols;j++){
				WYRect rect = cells[i][j].getBoundingBoxRelativeToParent();
				if(i == gameModel.rows/2){
					AddSpriteXing(rect.midX(),rect.midY());
				}			
			}
		}
	}
	
	/**
	 * Rebuilds the life dialog and drops it from one screen height above its spot, with an elastic
	 * ease over 1 s, while the mask blocks the board.
	 */
	public void showLifeDialog(){
		if(lifeDialog!=null)
			removeChild(lifeDialog, true);
		this.createLifeDialog();
		maskSprite.setVisible(true);

		//显示动画
		float x = lifeDialog.getPositionX();
		float y = lifeDialog.getPositionY();
		lifeDialog.setPosition(x,y+windowSize.height);
		lifeDialog.setVisible(true);
		MoveTo move = (MoveTo) MoveTo.make(1f,x,y+windowSize.height,x,y).autoRelease();
		EaseElasticOut easeOut = (EaseElasticOut) EaseElasticOut.make(move).autoRelease();
		lifeDialog.runAction(easeOut);

	}
	

	/**
	 * The marker is kept in magicEffect so that buttonclick, down and gameEnd can remove it when
	 * magic mode ends.
	 */
	public void showMagicUse(){
		magicEffect = particleFactory.addParticleAt(magicUseRect.midX(), magicUseRect.midY(), AssetReader.resolve("magic"));
        magicEffect.setVisible(true);
        magicEffect.setScale(1.5f);
	}
	
	/**
	 * createMagicDialog leaves the dialog hidden. It is shown here only after being moved one
	 * screen height up, so it never appears at its resting spot before the drop.
	 */
	public void showMagicDialog(){
		if(magicDialog!=null){
			removeChild(magicDialog, true);
			magicDialog = null;
		}
		this.createMagicDialog();

		float x = magicDialog.getPositionX();
		float y = magicDialog.getPositionY();
		magicDialog.setPosition(x,y+windowSize.height);
		magicDialog.setVisible(true);
		MoveTo move = (MoveTo) MoveTo.make(1f,x,y+windowSize.height,x,y).autoRelease();
		EaseElasticOut easeOut = (EaseElasticOut) EaseElasticOut.make(move).autoRelease();
		magicDialog.runAction(easeOut);
		maskSprite.setVisible(true);
	}
	
	/**
	 * First pass of the target: it awards one star and plays the pass prompt with its exit move.
	 */
	private void showPassCurStage(){		
		stageDone = true;
		gameModel.setStars(1);
		playEffect(11, 4);
	}
	
	/**
	 * Schedules one star animation per star earned, at 0.5, 1.5 and 2 s, so they appear in order
	 * on the pass dialog.
	 */
	public void showOptResult(){
		if(this.gameModel.getStarCount()>=1){
			Object p[] = {0,starRect1.midX(),starRect1.midY(),1};
			this.scheduleOnce(new TargetSelector(this, "showParticle(float,float,float,int)",p), 0.5f);
		}
		if(this.gameModel.getStarCount()>=2){
			Object p[] = {0,starRect2.midX(),starRect2.midY(),2};
			this.scheduleOnce(new TargetSelector(this, "showParticle(float,float,float,int)",p), 1.5f);
		}
		if(this.gameModel.getStarCount()>=3){
			Object p[] = {0,starRect3.midX(),starRect3.midY(),3};
			this.scheduleOnce(new TargetSelector(this, "showParticle(float,float,float,int)",p), 2f);
		}
		this.gameModel.setStars(this.gameModel.getStarCount());	
	}
	
	/**
	 * Flies a star-burst sprite from burstRect to the HUD star meter. Each sequence shows the
	 * sprite, grows it, moves it, hides it, then runs the reversed move and scale while hidden,
	 * which puts it back at its start for a later run. The move's callback fires on arrival at the
	 * meter. Star 3 adds a half turn and a shorter move.
	 */
	public void showOptResult2(float f,int star){
		
		Show show = (Show) Show.make().autoRelease();
		Hide hide = (Hide) Hide.make().autoRelease();
		if(star==1){
			MoveTo step1 = (MoveTo) MoveTo.make(1, burstRect.midX(), burstRect.midY(), progressRect.midX(), progressRect.midY()).autoRelease();
			step1.setCallback(new Burst1Callback(this));
			ScaleTo sc1 = (ScaleTo) ScaleTo.make(3,1,3).autoRelease();
			Sequence step0 = (Sequence) Sequence.make(show,sc1,step1, hide,(MoveTo)step1.reverse().autoRelease(),(ScaleTo)sc1.reverse().autoRelease(),hide).autoRelease();
			this.starBurstSprite1.runAction((EaseExponentialOut) EaseExponentialOut.make(step0).autoRelease());
		}
		else if(star==2){
			MoveTo step1 = (MoveTo) MoveTo.make(1, burstRect.midX(), burstRect.midY(), progressRect.midX(), progressRect.midY()).autoRelease();
			step1.setCallback(new Burst2Callback(this));
			ScaleTo sc1 = (ScaleTo) ScaleTo.make(2.5f,1,3).autoRelease();
			Sequence step0 = (Sequence) Sequence.make(show,sc1,step1, hide,(MoveTo)step1.reverse().autoRelease(),(ScaleTo)sc1.reverse().autoRelease(),hide).autoRelease();
			this.starBurstSprite2.runAction((EaseExponentialOut) EaseExponentialOut.make(step0).autoRelease());
		}
		else if(star==3){
			MoveTo step1 = (MoveTo) MoveTo.make(0.5f, burstRect.midX(), burstRect.midY(), progressRect.midX(), progressRect.midY()).autoRelease();
			step1.setCallback(new Burst3Callback(this));
			ScaleTo sc1 = (ScaleTo) ScaleTo.make(1.8f,1,3).autoRelease();
			RotateBy sc2 = (RotateBy) RotateBy.make(3, 180).autoRelease();
			Sequence step0 = (Sequence) Sequence.make(show,sc1,sc2,step1, hide,(MoveTo)step1.reverse().autoRelease(),(ScaleTo)sc1.reverse().autoRelease(),hide).autoRelease();
			this.starBurstSprite3.runAction((EaseExponentialOut) EaseExponentialOut.make(step0).autoRelease());
		}
	}

	/**
	 * Replaces any popup with a new pause panel and drops it in from above over 1 s.
	 */
	void showPausePanel(){
		if(popupDialog!=null){
			removeChild(popupDialog,true);
			popupDialog = null;
		}
		maskSprite.setVisible(true);
		createPause();		
		popupDialog.setPosition(dialogFrame.midX(), dialogFrame.maxY()+windowSize.height);
		pauseAnimforRectStar(28f*scaleFactor,dialogFrame.size.height-45f*scaleFactor);
		MoveTo move = (MoveTo) MoveTo.make(1f,dialogFrame.midX(),dialogFrame.maxY()+windowSize.height, dialogFrame.midX(),dialogFrame.midY()).autoRelease();
		EaseElasticOut easeOut = (EaseElasticOut) EaseElasticOut.make(move).autoRelease();
		popupDialog.runAction(easeOut);
	}

	/**
	 * Shows the confirm dialog for leaving a paused stage: kind 1 is return home, any other value
	 * is replay. The pause panel is hidden, not removed, so warningOk and warningCancel can bring
	 * it back.
	 */
	public void showWarningDialog(float f,int kind){
		pendingWarning = kind;
		if(kind==1)
			warningText.setText(gameModel.activity.getString(com.galvador.game.crazycandy.R.string.str_game_ongoing));
		else
			warningText.setText(gameModel.activity.getString(com.galvador.game.crazycandy.R.string.str_game_refresh));
		popupDialog.setVisible(false);
		float x = warningDialog.getPositionX();
		float y = warningDialog.getPositionY();
		warningDialog.setPosition(x,y+windowSize.height);
		warningDialog.setVisible(true);
		MoveTo move = (MoveTo) MoveTo.make(1f,x,y+windowSize.height,x,y).autoRelease();
		EaseElasticOut easeOut = (EaseElasticOut) EaseElasticOut.make(move).autoRelease();
		warningDialog.runAction(easeOut);				
	}

	/**
	 * gameEnd passes false, so the timer keeps being scheduled after a stage ends. Its ticks do
	 * nothing because gameEnd also sets inputLocked, which makes updateTime return early.
	 */
	public void cancelTime(boolean cancel){
		if(this.gameModel.timedMode && cancel){
			Scheduler.getInstance().unschedule(gameTimer);
		}
	}

	public void closeTouch(float f) {
		this.inputLocked = true;
	}

	public void createBg() {
		bgSprite = of_create_label_sprite(screenRect, GameResources.gameBackground,-3);
		bgSprite.autoRelease();
	}	

	/**
	 * Builds the failure dialog, 430 by 350, centred; on a 480-wide window at scale 1 its x is 25.
	 * Child rects are in dialog coordinates. shareRect only positions the score caption, and
	 * closing with type 3 costs a life.
	 */
	void createFailure() {
		float x= (windowSize.width-430f*scaleFactor)*0.5f;
		float y= windowSize.height/2 - 350f*scaleFactor/2;
		dialogFrame = WYRect.make(x, y, 430f*scaleFactor, 350f*scaleFactor);
		
		WYRect promptRect = WYRect.make((dialogFrame.size.width - 210 * scaleFactor) * 0.5F, dialogFrame.size.height - 130 * scaleFactor, 210f*scaleFactor, 50 * scaleFactor);
		
		WYRect homeRect = WYRect.make(100 * scaleFactor, 60 * scaleFactor, 64 * scaleFactor, 64 * scaleFactor);
		WYRect replayRect = WYRect.make(250 * scaleFactor, homeRect.minY(), 64f*scaleFactor, 64 * scaleFactor);
		
		WYRect shareRect = WYRect.make((dialogFrame.size.width - 127 * scaleFactor) * 0.5F,75* scaleFactor, 127* scaleFactor, 46 * scaleFactor);
		
		WYRect closeDialogRect = WYRect.make(dialogFrame.size.width - 50* scaleFactor, dialogFrame.size.height - 50*  scaleFactor, 50*  scaleFactor, 50*  scaleFactor);
		
		WYRect pointRect = WYRect.make((dialogFrame.size.width - 150 * scaleFactor) * 0.5f - 75 * scaleFactor, shareRect.maxY() + 60 * scaleFactor, 80f*scaleFactor, 30f*scaleFactor);
		WYRect capRect = WYRect.make(pointRect.maxX() + 35 * scaleFactor, pointRect.minY(), 180f*scaleFactor, 36 * scaleFactor);	

		popupDialog = of_create_label_sprite(dialogFrame, GameResources.dialogBackground, 6);
		
		of_create_label_sprite(popupDialog, promptRect, GameResources.failTitle);
		
		of_create_label_sprite(popupDialog, pointRect, GameResources.scoreCaption);
		
		failScoreLabel = of_create_atlasLabel(popupDialog,capRect, "0", GameResources.numberDigits, getCharMap());
		failScoreLabel.setScale(0.6f);
		failScoreLabel.setText(String.format("%d", gameModel.stageScore));
		
		of_create_button(popupDialog, homeRect, GameResources.homeButton, new TargetSelector(this, "toHome(float,int)", new Object[] { 0, 3 }));
		of_create_button(popupDialog, replayRect, GameResources.replayButton, new TargetSelector(this, "toReplay(float,int)", new Object[] { 0, 3 }));
		of_create_button(popupDialog, closeDialogRect, GameResources.closeButton, new TargetSelector(this, "dialogClose(float,int)", new Object[] { 0.0F, 3 }));
	}
	
	/**
	 * The layout is derived from the dialog's own size. The 8 in the text matches the lives
	 * paySuccess grants for code 0. The hint line sits 60·scaleFactor below the buy button when
	 * resolutionFactor is above 1.1, and 48 otherwise.
	 */
	public void createLifeDialog() {
		Log.v("MM", "GameView createLifeDialog");
		if (this.lifeDialog != null) {
			this.removeChild(this.lifeDialog, true);
		}
		this.lifeDialog = showBuyDialog();
		WYRect promptRect = WYRect.make(0.5f*(lifeDialog.getWidth()-190*scaleFactor), (lifeDialog.getHeight() - 130 * scaleFactor), (190f*scaleFactor), (50 * scaleFactor));
		WYRect capRect = WYRect.make(0.5f*( lifeDialog.getWidth()-308*scaleFactor),(60 * scaleFactor), 308f*scaleFactor, 36 * scaleFactor);
		
		WYRect confirmRect = WYRect.make(0.8f*( lifeDialog.getWidth()-123*scaleFactor), capRect.maxY()+10*scaleFactor, 123f*scaleFactor, 64*scaleFactor);
		
		WYRect iconRect = WYRect.make(60* scaleFactor, confirmRect.maxY()+20*scaleFactor, 86f*scaleFactor, 86 * scaleFactor);
		
		WYRect textRect = WYRect.make(iconRect.maxX() + 10 * scaleFactor, iconRect.minY() + 15 * scaleFactor, 260f*scaleFactor, 80f*scaleFactor);

		WYRect closeRect = WYRect.make(lifeDialog.getWidth() - 40* scaleFactor, lifeDialog.getHeight() - 35*  scaleFactor, 40*  scaleFactor, 40*  scaleFactor);
		WYRect tipsRect = WYRect.make(25*  scaleFactor, confirmRect.minY() - ((resolutionFactor>1.1F?60:48) * scaleFactor), 390*scaleFactor, 60 * scaleFactor);
		
		of_create_label_sprite(lifeDialog, promptRect,GameResources.lifeTitle);
		
		of_create_label_sprite(lifeDialog, iconRect, GameResources.lifeIcon);
		
		WYColor3B color = WYColor3B.make(PrefKeys.textColor[0], PrefKeys.textColor[1], PrefKeys.textColor[2]);
		Label cap = of_create_label(lifeDialog, textRect, 14, gameModel.activity.getString(com.galvador.game.crazycandy.R.string.str_buy_life,8,Math.abs(-2)));
		cap.setColor(color);
		cap = of_create_label(lifeDialog, tipsRect, 12,gameModel.activity.getString(com.galvador.game.crazycandy.R.string.str_buy_hint, gameModel.activity.getString(com.galvador.game.crazycandy.R.string.str_get),PrefKeys.rewards[6]));	
		cap.setColor(color);
		of_create_button(lifeDialog, confirmRect, GameResources.buyButton, new TargetSelector(this, "buyLifeOk(float)", new Object[] { 0.0F }));

		of_create_button(lifeDialog, closeRect, GameResources.closeButton, new TargetSelector(this, "dialogClose(float,int)", new Object[] { 0.0F, 4 }));
	}
	
	/**
	 * Same layout as the life dialog, with the buy button 20·scaleFactor lower. The dialog is left
	 * hidden for showMagicDialog to reveal.
	 */
	public void createMagicDialog() {
		Log.v("MM", "GameView createMagicDialog");
		if (this.magicDialog != null) {
			this.removeChild(this.magicDialog, true);
		}
		this.magicDialog = showBuyDialog();

		WYRect promptRect = WYRect.make(0.5f*(magicDialog.getWidth()-240*scaleFactor), (magicDialog.getHeight() - 150 * scaleFactor), (240f*scaleFactor), (50 * scaleFactor));
		WYRect capRect = WYRect.make(0.5f*( magicDialog.getWidth()-308*scaleFactor),(60 * scaleFactor), 308f*scaleFactor, 36 * scaleFactor);
		WYRect confirmRect = WYRect.make(0.8f*( magicDialog.getWidth()-123*scaleFactor), capRect.maxY()-10*scaleFactor, 123f*scaleFactor, 64*scaleFactor);
		WYRect iconRect = WYRect.make(60* scaleFactor, confirmRect.maxY()+20*scaleFactor, 86f*scaleFactor, 86 * scaleFactor);		
		WYRect textRect = WYRect.make(iconRect.maxX() + 10 * scaleFactor, iconRect.minY() + 15 * scaleFactor, 260f*scaleFactor, 80f*scaleFactor);
		WYRect closeRect = WYRect.make(magicDialog.getWidth() - 40* scaleFactor, magicDialog.getHeight() - 35*  scaleFactor, 40*  scaleFactor, 40*  scaleFactor);
		WYRect tipsRect = WYRect.make(25*scaleFactor, confirmRect.minY() - ((resolutionFactor>1.1F?60:48) * scaleFactor), 390*scaleFactor, 60 * scaleFactor);

		of_create_label_sprite(magicDialog, promptRect,GameResources.magicTitle);
		
		of_create_label_sprite(magicDialog, iconRect, GameResources.magicIcon);
		
		WYColor3B color = WYColor3B.make(PrefKeys.textColor[0], PrefKeys.textColor[1], PrefKeys.textColor[2]);
		Label cap = of_create_label(magicDialog, textRect, 14, gameModel.activity.getString(com.galvador.game.crazycandy.R.string.str_buy_magic,8,Math.abs(-2)));
		cap.setColor(color);
		cap = of_create_label(magicDialog, tipsRect, 12, gameModel.activity.getString(com.galvador.game.crazycandy.R.string.str_buy_hint,gameModel.activity.getString(com.galvador.game.crazycandy.R.string.str_get),PrefKeys.rewards[4]));
		cap.setColor(color);
		of_create_button(magicDialog, confirmRect, GameResources.buyButton, new TargetSelector(this, "buyMagicOk(float)", new Object[] { 0.0F }));
		of_create_button(magicDialog, closeRect, GameResources.closeButton, new TargetSelector(this, "dialogClose(float,int)", new Object[] { 0.0F, 7 }));
		
		magicDialog.setVisible(false);
		
	}
	
	/**
	 * Reuses an existing lottery dialog but adds its background, labels and buttons again on each
	 * call. It also locks input itself, so it can be opened from gameEnd.
	 */
	void createLotteryDialog(){
		Log.d("GameView", "===========createLotteryDialog==="+scaleFactor);	
		dialogOpen = true;
		inputLocked = true;
		
		if (this.lotteryDialog == null){
			this.lotteryDialog = showBuyDialog();
		}
		WYRect promptRect = WYRect.make(2 * scaleFactor, ( 35 * scaleFactor), lotteryDialog.getWidth()-2*scaleFactor, lotteryDialog.getHeight()+55*scaleFactor);
		// The caption is 335 wide at scale 1 or 1.5 and 290 at any other scale.
		float capWidth=scaleFactor==1||scaleFactor==1.5?335:290;
		WYRect capRect = WYRect.make(0.5f*( lotteryDialog.getWidth()-capWidth*scaleFactor),(promptRect.minY()+75 * scaleFactor), capWidth*scaleFactor, 30 * scaleFactor);
		WYRect confirmRect = WYRect.make(0.5f*( lotteryDialog.getWidth()-158*scaleFactor), promptRect.minY()+20*scaleFactor, 158f*scaleFactor, 60*scaleFactor);	

		WYRect tipsRect = WYRect.make(35*  scaleFactor, confirmRect.minY() -  32 * scaleFactor, lotteryDialog.getWidth()-10*scaleFactor, 50 * scaleFactor);
		WYRect closeRect = WYRect.make(lotteryDialog.getWidth() - 40* scaleFactor, lotteryDialog.getHeight() - 35*  scaleFactor, 40*  scaleFactor, 40*  scaleFactor);

		of_create_label_sprite(lotteryDialog, promptRect,GameResources.lotteryBackground);

		float fontSize=(scaleFactor==1?14:16);
		Label cap = of_create_label(lotteryDialog, capRect,fontSize,gameModel.activity.getString(com.galvador.game.crazycandy.R.string.str_buy_lottery));
		cap.setColor(WYColor3B.make(PrefKeys.textColor[0], PrefKeys.textColor[1], PrefKeys.textColor[2]));
		fontSize=(scaleFactor==1?10:11);
		cap = of_create_label(lotteryDialog, tipsRect, fontSize, gameModel.activity.getString(com.galvador.game.crazycandy.R.string.str_buy_gift_hint,PrefKeys.rewards[10]));
		cap.setColor(WYColor3B.make(PrefKeys.textColor[0], PrefKeys.textColor[1], PrefKeys.textColor[2]));

		of_create_button(lotteryDialog, confirmRect, GameResources.lotteryButton, new TargetSelector(this, "buyLotteryOk(float)", new Object[] { 0.0F }));
		of_create_button(lotteryDialog, closeRect, GameResources.closeButton, new TargetSelector(this, "dialogClose(float,int)", new Object[] { 0.0F, 8 }));
	}
	
	/**
	 * Builds the HUD: magic and life bars with their plus buttons and counts, the star meter's
	 * frame, the magic-use button, the score, target and level labels, the pause button, and the
	 * full-screen mask. The mask's visibility later serves as the "a dialog is showing" gate.
	 */
	public void createMandatory() {
		float topGlance = 20;// 由于小尺寸顶部可用空间小，对很近的距离进行微调
		// Screens with a width-to-height ratio of exactly 0.625 have less room above the board, so
		// the bars sit 5 instead of 20 scaled units below the top panel. A resolutionFactor of 1.0
		// uses 10.
		if (getWHRatio() == 0.625)
			topGlance = 5;
		// 魔法框
		float x = 30 * scaleFactor;
		float y = (topPanelRect.maxY() + (resolutionFactor == 1.0f ? 10
				: topGlance)
				* scaleFactor);
		magicBarRect = WYRect.make(x, y, 162 * scaleFactor, 48 * scaleFactor);

		progressRect = WYRect.make(385 * scaleFactor, topPanelRect.minY() + 10
				* scaleFactor, 70 * scaleFactor, 70 * scaleFactor);

		// 生命框
		x = 220 * scaleFactor;
		y = (topPanelRect.maxY() + (resolutionFactor == 1.0f ? 10
				: topGlance)
				* scaleFactor);
		lifeBarRect = WYRect.make(x, y, 162 * scaleFactor, 48 * scaleFactor);

		// The plus buttons are 40 square, at the right end of each bar, centred on it vertically.
		magicButtonRect = WYRect.make(magicBarRect.maxX() - 40 * scaleFactor, magicBarRect.midY() - (43 * scaleFactor) / 2, (40) * scaleFactor, (40) * scaleFactor);
		lifeButtonRect = WYRect.make(lifeBarRect.maxX() - 40 * scaleFactor, lifeBarRect.midY() - (43 * scaleFactor) / 2, (40) * scaleFactor, (40) * scaleFactor);		
		
		WYRect lifeCountRect = WYRect.make(lifeBarRect.minX() + 55* scaleFactor, lifeBarRect.midY() - 20  * scaleFactor, 64 * scaleFactor, (36) * scaleFactor);
		WYRect magicCountRect = WYRect.make(magicBarRect.minX() + 55 * scaleFactor, magicBarRect.midY() - 20 * scaleFactor, 64 * scaleFactor, (36) * scaleFactor);
				
		magicUseRect = WYRect.make(5 * scaleFactor, 735 * scaleFactor, 96f*scaleFactor, 144 * scaleFactor);
				
		WYRect stageRect = WYRect.make(120 * scaleFactor, (topPanelRect
				.minY() + 5 * scaleFactor), 100 * scaleFactor, (20 * scaleFactor));
		WYRect targetRect = WYRect.make(310 * scaleFactor, levelRect
				.minY() + 6 * scaleFactor, 60 * scaleFactor, (20 * scaleFactor));
		WYRect stepRect = WYRect.make(120 * scaleFactor, topPanelRect
				.minY() + 50 * scaleFactor, 100 * scaleFactor, (20 * scaleFactor));

		of_create_label_sprite(magicBarRect,GameResources.magicBar);
		of_create_label_sprite(progressRect,GameResources.progressBackground);
		of_create_label_sprite(lifeBarRect,GameResources.lifeBar);
        magicUseSprite = of_create_label_sprite(magicUseRect,GameResources.magicUse);
        
        magicUseSprite.setVisible(false);
                	
		magicBtnSprite = of_create_label_sprite(magicButtonRect,GameResources.plusButton);
		lifeBtnSprite= of_create_label_sprite(lifeButtonRect,GameResources.plusButton);
		
		if(!isOnline){
			magicBtnSprite.setVisible(false);
			lifeBtnSprite.setVisible(false);
		}

		lifeCountLabel = of_create_atlasLabel(this,lifeCountRect, "0", GameResources.numberDigits, getCharMap(), 10);
		magicCountLabel = of_create_atlasLabel(this, magicCountRect, "0", GameResources.numberDigits, getCharMap(), 10);
		magicCountLabel.setScale(0.7f);
		lifeCountLabel.setScale(0.7f);
		lifeCountLabel.setText(String.format("%d", gameData.getLifeCount()));
		
		magicCountLabel.setText(String.format("%d", gameData.getMagicCount()));

		// targetLabel, drawn in stepRect, shows gameModel.optScore. levelLabel, drawn in
		// targetRect, shows the level.
		scoreLabelSmall = of_create_atlasLabel(this,stageRect,"0",GameResources.numberDigits,getCharMap());
		targetLabel = of_create_atlasLabel(this,stepRect,String.format("%d", gameModel.optScore),GameResources.numberDigits,getCharMap());

		levelLabel = of_create_atlasLabel(this,targetRect,String.format("%d", gameModel.level),GameResources.numberDigits,getCharMap());
		levelLabel.setScale(0.7f);
		scoreLabelSmall.setScale(0.7f);
		targetLabel.setScale(0.7f);

		scoreLabelSmall.setText(String.format("%d", gameModel.stageScore));

		topPanelSprite = of_create_label_sprite(topPanelRect,GameResources.topPanel,-2);
		levelBgSprite = of_create_label_sprite(levelRect,GameResources.levelBackground,-2);
		
		this.pauseButtonSprite = of_create_label_sprite(this.pauseButtonRect,GameResources.pauseButton);

		maskSprite = of_create_label_sprite(screenRect,GameResources.mask,5);
		maskSprite.setVisible(false);

		this.createWarningDialog();
	}

	/**
	 * Builds the pass dialog, 430 by 350, with three stars about 80·scaleFactor apart. The star
	 * sprites and their rects are stored in fields because showOptResult and showParticle read
	 * them later.
	 */
	void createPass() {
		float x= (windowSize.width-430f*scaleFactor)*0.5f;
		float y= windowSize.height/2 - 350f*scaleFactor/2;
		dialogFrame = WYRect.make(x, y, 430f*scaleFactor, 350f*scaleFactor);

		WYRect promptRect = WYRect.make((dialogFrame.size.width - 100 * scaleFactor) * 0.5F, dialogFrame.size.height - 120 * scaleFactor, 100f*scaleFactor, 50 * scaleFactor);
		WYRect homeRect = WYRect.make(46 * scaleFactor, 40 * scaleFactor, 64 * scaleFactor, 64 * scaleFactor);
		WYRect replayRect = WYRect.make(170 * scaleFactor, homeRect.minY(), 64 * scaleFactor, 64 * scaleFactor);
		WYRect nextRect = WYRect.make(297 * scaleFactor, homeRect.minY(), 64 * scaleFactor, 64 * scaleFactor);
		WYRect shareRect = WYRect.make((dialogFrame.size.width - 127 * scaleFactor) * 0.5F, 75 * scaleFactor, 127 * scaleFactor, 46 * scaleFactor);
		WYRect pointRect = WYRect.make((dialogFrame.size.width - 100 * scaleFactor) * 0.5f - 90 * scaleFactor, shareRect.maxY() + 10 * scaleFactor, 90 * scaleFactor, 30 * scaleFactor);
		WYRect capRect = WYRect.make(pointRect.maxX() + 45 * scaleFactor, pointRect.minY(), 150 * scaleFactor, 30 * scaleFactor);
		starRect1 = WYRect.make(97 * scaleFactor, pointRect.maxY() + 12 * scaleFactor, 55 * scaleFactor, 55 * scaleFactor);
		starRect2 = WYRect.make(178 * scaleFactor, starRect1.minY(), 55 * scaleFactor, 55 * scaleFactor);
		starRect3 = WYRect.make(258 * scaleFactor, starRect1.minY(), 55 * scaleFactor, 55 * scaleFactor);

		popupDialog = of_create_label_sprite(dialogFrame, GameResources.dialogBackground, 6);
		of_create_label_sprite(popupDialog, promptRect, GameResources.passTitle);
		starSprite1 = of_create_label_sprite(popupDialog, starRect1, GameResources.star);
		starSprite2 = of_create_label_sprite(popupDialog, starRect2, GameResources.star);
		starSprite3 = of_create_label_sprite(popupDialog, starRect3, GameResources.star);
		of_create_label_sprite(popupDialog, pointRect, GameResources.scoreCaption);
		passScoreLabel = of_create_atlasLabel(popupDialog, capRect, "0", GameResources.numberDigits, getCharMap());
		passScoreLabel.setScale(0.8f);
		passScoreLabel.setText(String.format("%d", gameModel.stageScore));

		of_create_button(popupDialog, homeRect, GameResources.homeButton, new TargetSelector(this, "toHome(float,int)", new Object[] { 0, 2 }));
		of_create_button(popupDialog, replayRect, GameResources.replayButton, new TargetSelector(this, "toReplay(float,int)", new Object[] { 0, 2 }));
		of_create_button(popupDialog, nextRect, GameResources.nextButton, new TargetSelector(this, "toNext(float)", new Object[] { 0 }));
	}

	/**
	 * musicRect and soundRect are stored in fields because buttonclick hit-tests them in dialog
	 * coordinates. Home and replay open the warning dialog first.
	 */
	void createPause() {
		dialogFrame = WYRect.make(0.5f * (windowSize.width - 430f * scaleFactor), windowSize.height / 2 - 350f * scaleFactor / 2, 430f * scaleFactor, 350f * scaleFactor);
		WYRect homeRect = WYRect.make(46 * scaleFactor, 60 * scaleFactor, 70 * scaleFactor, 64 * scaleFactor);
		WYRect replayRect = WYRect.make(170 * scaleFactor, homeRect.minY(), 70 * scaleFactor, 64 * scaleFactor);
		WYRect resumeRect = WYRect.make(297 * scaleFactor, homeRect.minY(), 70 * scaleFactor, 64 * scaleFactor);
		WYRect closeDialogRect = WYRect.make(dialogFrame.size.width - 50 * scaleFactor, dialogFrame.size.height - 50 * scaleFactor, 60 * scaleFactor, 60 * scaleFactor);
		musicRect = WYRect.make(150 * scaleFactor, homeRect.maxY() + 35 * scaleFactor, 50 * scaleFactor, 50 * scaleFactor);
		soundRect = WYRect.make(250 * scaleFactor, musicRect.minY(), 50 * scaleFactor, 50 * scaleFactor);
		WYRect promptRect = WYRect.make(0.5f * (dialogFrame.size.width - 210 * scaleFactor), dialogFrame.size.height - 115 * scaleFactor, 210 * scaleFactor, 50 * scaleFactor);

		popupDialog = of_create_label_sprite(dialogFrame, GameResources.dialogBackground, 6);
		of_create_label_sprite(popupDialog, promptRect, GameResources.pauseTitle);
		musicIconSprite = of_create_label_sprite(popupDialog, musicRect, SoundManager.music_enable ? GameResources.musicOn : GameResources.musicOff);
		soundIconSprite = of_create_label_sprite(popupDialog, soundRect, SoundManager.sound_enable ? GameResources.soundOn : GameResources.soundOff);

		of_create_button(popupDialog, homeRect, GameResources.homeButton, new TargetSelector(this, "showWarningDialog(float,int)", new Object[] { 0.0F, 1 }));
		of_create_button(popupDialog, replayRect, GameResources.replayButton, new TargetSelector(this, "showWarningDialog(float,int)", new Object[] { 0.0F, 2 }));
		of_create_button(popupDialog, resumeRect, GameResources.resumeButton, new TargetSelector(this, "toResume(float)", new Object[] { 0.0F }));
		of_create_button(popupDialog, closeDialogRect, GameResources.closeButton, new TargetSelector(this, "dialogClose(float,int)", new Object[] { 0.0F, 1 }));
	}

	/**
	 * All five prompts share effectRect and stay hidden until playEffect shows one.
	 */
	public void createPrompt() {
		effectSprite1 = of_create_label_sprite(effectRect, GameResources.effectPrompt1, 5);
		effectSprite2 = of_create_label_sprite(effectRect, GameResources.effectPrompt2, 5);
		effectSprite3 = of_create_label_sprite(effectRect, GameResources.effectPrompt3, 5);
		effectSprite5 = of_create_label_sprite(effectRect, GameResources.passPrompt, 5);
		effectSprite4 = of_create_label_sprite(effectRect, GameResources.effectPrompt4, 5);
		effectSprite1.setVisible(false);
		effectSprite2.setVisible(false);
		effectSprite3.setVisible(false);
		effectSprite5.setVisible(false);
		effectSprite4.setVisible(false);
	}
	
	/**
	 * The frame is 400 high, but its y is centred for a 350-high frame, so it reaches
	 * 50·scaleFactor higher. Closing with type 5 ends the stage. The mask and inputLocked are set
	 * here, while dialogOpen stays unchanged.
	 */
	void createStepsDialog(float a){
		Log.v("MM", "GameView createStepsDialog");
		//创建
		float x= (windowSize.width-430f*scaleFactor)*0.5f;
		float y= windowSize.height/2 - 350f*scaleFactor/2;
		dialogFrame = WYRect.make(x, y, 430f*scaleFactor, 400f*scaleFactor);
			
		WYRect promptRect = WYRect.make((dialogFrame.size.width - 190 * scaleFactor) * 0.5F, dialogFrame.size.height - 130 * scaleFactor, 190f*scaleFactor, 50 * scaleFactor);
		WYRect capRect = WYRect.make((dialogFrame.size.width-308*scaleFactor)*0.5f,60*scaleFactor, 308f*scaleFactor, 36 * scaleFactor);		
		WYRect confirmRect = WYRect.make(0.8f*(dialogFrame.size.width-123*scaleFactor), capRect.maxY()+10*scaleFactor, 123f*scaleFactor, 46*scaleFactor);	
		WYRect iconRect = WYRect.make(60* scaleFactor, confirmRect.maxY()+20*scaleFactor, 86f*scaleFactor, 86 * scaleFactor);		
		WYRect textRect = WYRect.make(iconRect.maxX() + 15 * scaleFactor, iconRect.minY() + 15 * scaleFactor, 260f*scaleFactor, 80f*scaleFactor);
		WYRect closeRect = WYRect.make(dialogFrame.size.width - 40* scaleFactor, dialogFrame.size.height - 35*  scaleFactor, 40*  scaleFactor, 40*  scaleFactor);
		WYRect tipsRect = WYRect.make(25*scaleFactor, confirmRect.minY() - 40 * scaleFactor, 390*scaleFactor, 60 * scaleFactor);

		popupDialog = of_create_label_sprite(dialogFrame, GameResources.dialogBackground, 6);
		
		of_create_label_sprite(popupDialog, promptRect,GameResources.stepsTitle);
		of_create_label_sprite(popupDialog, iconRect, GameResources.stepsIcon);
	
		WYColor3B color = WYColor3B.make(PrefKeys.textColor[0], PrefKeys.textColor[1], PrefKeys.textColor[2]);
		Label cap = of_create_label(popupDialog, textRect, 14, gameModel.activity.getString(com.galvador.game.crazycandy.R.string.str_buy_step,5,Math.abs(-2)));
		cap.setColor(color);
		cap = of_create_label(popupDialog, tipsRect, 12, gameModel.activity.getString(com.galvador.game.crazycandy.R.string.str_buy_hint,gameModel.activity.getString(com.galvador.game.crazycandy.R.string.str_get),"2"));
		cap.setColor(color);
		
		of_create_button(popupDialog, closeRect, GameResources.closeButton, new TargetSelector(this, "dialogClose(float,int)", new Object[] { 0.0F, 5 }));
		of_create_button(popupDialog, confirmRect, GameResources.buyButton, new TargetSelector(this, "buyStepOK(float)", new Object[] { 0.0F }));

		inputLocked = true;
		maskSprite.setVisible(true);
    }
	
	/**
	 * Same layout as the steps dialog. The 10 in the text matches the 10 s that paySuccess code 5
	 * gives back through AddSpriteTimer, and closing with type 6 lets the time run out.
	 */
	void createTimeDialog(float a){
		Log.v("MM", "GameView createTimeDialog");
		Log.e("CandyMania", "createTimeDialog()-----------------");
		//创建
		float x= (windowSize.width-430f*scaleFactor)*0.5f;
		float y= windowSize.height/2 - 350f*scaleFactor/2;
		dialogFrame = WYRect.make(x, y, 430f*scaleFactor, 400f*scaleFactor);

		WYRect promptRect = WYRect.make((dialogFrame.size.width - 190 * scaleFactor) * 0.5F, dialogFrame.size.height - 130 * scaleFactor, 190f*scaleFactor, 50 * scaleFactor);
		WYRect capRect = WYRect.make((dialogFrame.size.width-308*scaleFactor)*0.5f,60*scaleFactor, 308f*scaleFactor, 36 * scaleFactor);		
		WYRect confirmRect = WYRect.make(0.8f*(dialogFrame.size.width-123*scaleFactor), capRect.maxY()+10*scaleFactor, 123f*scaleFactor, 46*scaleFactor);	
		WYRect iconRect = WYRect.make(60* scaleFactor, confirmRect.maxY()+20*scaleFactor, 86f*scaleFactor, 86 * scaleFactor);		
		WYRect textRect = WYRect.make(iconRect.maxX() + 15 * scaleFactor, iconRect.minY() + 15 * scaleFactor, 260f*scaleFactor, 80f*scaleFactor);
		WYRect closeRect = WYRect.make(dialogFrame.size.width - 40* scaleFactor, dialogFrame.size.height - 35*  scaleFactor, 40*  scaleFactor, 40*  scaleFactor);
		WYRect tipsRect = WYRect.make(25*scaleFactor, confirmRect.minY() - 40 * scaleFactor, 390*scaleFactor, 60 * scaleFactor);

		popupDialog = of_create_label_sprite(dialogFrame, GameResources.dialogBackground, 6);
		
		of_create_label_sprite(popupDialog, promptRect,GameResources.timeTitle);
		of_create_label_sprite(popupDialog, iconRect, GameResources.timeIcon);
		
		WYColor3B color = WYColor3B.make(PrefKeys.textColor[0], PrefKeys.textColor[1], PrefKeys.textColor[2]);
		Label cap = of_create_label(popupDialog, textRect, 14, gameModel.activity.getString(com.galvador.game.crazycandy.R.string.str_buy_time,10,Math.abs(-2)));
		cap.setColor(color);
		cap = of_create_label(popupDialog, tipsRect, 12, gameModel.activity.getString(com.galvador.game.crazycandy.R.string.str_buy_hint,gameModel.activity.getString(com.galvador.game.crazycandy.R.string.str_get),PrefKeys.rewards[2]));
		cap.setColor(color);
		
		of_create_button(popupDialog, closeRect, GameResources.closeButton, new TargetSelector(this, "dialogClose(float,int)", new Object[] { 0.0F, 6 }));

		of_create_button(popupDialog, confirmRect, GameResources.buyButton, new TargetSelector(this, "buyTimeOK(float)", new Object[] { 0.0F }));

		inputLocked = true;
		maskSprite.setVisible(true);
    }
	
	/**
	 * Built once by createMandatory and hidden. showWarningDialog only swaps its text and drops it
	 * in.
	 */
	public void createWarningDialog(){
		warningRect = WYRect.make((windowSize.width-430f*scaleFactor)*0.5f, (windowSize.height - 204f*scaleFactor) * 0.5F, 430f*scaleFactor, 320f*scaleFactor);
		WYRect textRect = WYRect.make(40* scaleFactor, 70* scaleFactor, 360f*scaleFactor, 160f*scaleFactor);
		WYRect okRect = WYRect.make(80*  scaleFactor, 28* scaleFactor, 103*  scaleFactor, 46*  scaleFactor);
		WYRect cancelRect = WYRect.make(240*  scaleFactor, 28* scaleFactor, 103* scaleFactor, 46* scaleFactor);
		
		this.warningDialog = of_create_label_sprite(warningRect, GameResources.dialogBackground,6);

		this.warningText = of_create_label(warningDialog, textRect, 14,gameModel.activity.getString(com.galvador.game.crazycandy.R.string.str_game_ongoing));
		this.warningText.setColor(WYColor3B.make(PrefKeys.textColor[0], PrefKeys.textColor[1], PrefKeys.textColor[2]));
		of_create_button(warningDialog, okRect, GameResources.okButton, new TargetSelector(this, "warningOk(float)", new Object[] { 0.0F }));
		of_create_button(warningDialog, cancelRect, GameResources.cancelButton, new TargetSelector(this, "warningCancel(float)", new Object[] { 0.0F }));

		this.warningDialog.setVisible(false);
	}
	
	/**
	 * type identifies the dialog: 1 pause, 2 exit, 3 fail (costs a life), 4 life, 5 steps (ends
	 * the stage), 6 time, 7 magic, 8 lottery. Every type hides the mask and unlocks input, but the
	 * stage end that types 5 and 8 reach keeps both under the fail or pass dialog.
	 */
	public void dialogClose(float f,int type){
		// Input is unlocked first; only gameEnd, reached from types 5 and 8, locks it again before
		// the mask is updated at the end.
		inputLocked = false;
		switch (type) {
		case 1:		
			resume();
			removeChild(popupDialog, true);
			popupDialog = null;
			break;
		case 2:
			removeChild(popupDialog, true);
			popupDialog = null;
			exit();
			break;
		case 3:
			lifeReduction(-1);
			removeChild(popupDialog, true);
			popupDialog = null;
			exit();			
			break;
		case 4:
			startTime(false);
			if(lifeDialog!=null && lifeDialog.isVisible()){
				removeChild(lifeDialog, true);
			}
			lifeDialog = null;
			break;
		case 5:
			removeChild(popupDialog, true);
			popupDialog = null;
			this.stageEnded = true;
			gameEnd();
			break;	
		case 6:
			if(popupDialog!=null && popupDialog.isVisible()){
				popupDialog.setVisible(false);
			}
			// With timeUp set, the next updateTime tick past the limit goes to gameEnd instead of
			// reopening this dialog.
			timeUp = true;
			popupDialog = null;
			this.stageEnded = true;
			break;
		case 7:
			startTime(false);
			if(magicDialog!=null && magicDialog.isVisible()){
				removeChild(magicDialog, true);
			}
			magicDialog = null;
			break;
		case 8:
			// Recording this stage as the last one, and the lottery as shown, makes the gameEnd
			// below take the pass branch.
			gameModel.lastStage = gameModel.getStage();
			gameData.setLotteryShowed(true);
			if(lotteryDialog!=null && lotteryDialog.isVisible()){
				lotteryDialog.setVisible(false);
			}
			lotteryDialog = null;
			lotteryWon = true;
			gameEnd();
			break;	
		default:
			break;
		}
		dialogOpen = false;
		// The mask follows inputLocked, so it stays up only when gameEnd has just opened the pass
		// or failure dialog.
		maskSprite.setVisible(inputLocked);

	}
	
	/**
	 * Touch down on the board, less the inset initBody draws the cells at. Example with pitch 57.6,
	 * scale 1 and boardRect.minY 120: point (130, 300) is column 2, row 2. In magic mode the touched
	 * cell's color is cleared at once.
	 */
	public void down(WYPoint point) {
		if(!boardRect.containsPoint(point))
			return;
		
		int col = ((int) ((point.x - 9.599999f*scaleFactor) / gameModel.cellSize));
		int row = ((int) ((point.y - boardRect.minY() - 9.599999f*scaleFactor - 3) / gameModel.cellSize));

		if (col < 0 || col >= gameModel.rows || row < 0 || row >= gameModel.cols) {
			return;
		}

		{
			// The touched cell is selected at once, so a tap with no move still leaves a one-cell
			// chain for clear to drop.
			pressedCell = cells[row][col];
			
			if (1 == pressedCell.setSelected(true)) {
				SoundManager.playSound(SoundManager.chooseSoundId);
			}
		}

		// The scan finds the same cell again and makes it the chain head.
		for (int i = 0; i < gameModel.rows; i++) {
			for (int j = 0; j < gameModel.cols; j++) {
				CellT cellO = cells[i][j];
				if (selected(cellO, col, row)) {
					selectedCellOne = cellO;
				}
			}
		}
		
		// In magic mode the touch does not start a chain. Input is locked, the touched color is
		// cleared, and the mode and its marker are turned off.
		if(magicMode)
		{
			inputLocked = true;
			useMagic(row,col);
			magicMode=false;
			if(magicEffect!=null)
			{
				removeChild(magicEffect, true);
				magicEffect = null;
			}
		}
	}

	/**
	 * Stops the stage timer and hands over to the loading layer in mode three.
	 */
	public void exit() {
		this.cancelTime(true);
		this.toLayer(0f, LoadingLayer.MODE_THREE);
	}

	/**
	 * Ends the stage. Reaching the target either opens the one-time lottery offer on the last
	 * stage or the pass dialog; otherwise it opens the failure dialog. The board stays locked, and
	 * the result dialog drops in from above with a callback on arrival.
	 */
	public void gameEnd() {
		this.cancelTime(false);
		if(magicMode){
			if(magicEffect!=null)
				removeChild(magicEffect, true);
			magicEffect = null;
		}
		inputLocked = true;
		
		if (gameModel.stageScore >= gameModel.getTarget()) {
			// The lottery is offered only on the last stage, and only if it was never shown and
			// not already taken in this view.
			if (gameModel.stage.number == gameModel.lastStage && !gameData.isLotteryShowed()&&!lotteryWon) {
				maskSprite.setVisible(true);
				this.createLotteryDialog();
				lotteryDialog.setVisible(true);
				
				float x = lotteryDialog.getPositionX();
				float y = lotteryDialog.getPositionY();
				lotteryDialog.setPosition(x,y+windowSize.height);
				MoveTo move = (MoveTo) MoveTo.make(1f,x,y+windowSize.height,x,y).autoRelease();
				EaseElasticOut easeOut = (EaseElasticOut) EaseElasticOut.make(move).autoRelease();
				lotteryDialog.runAction(easeOut);
				dialogOpen = true;
				inputLocked = true;
				this.stageDone=false;	
			} else {
								
				SoundManager.playSound(SoundManager.winSoundId);
				
				// Any open popup is removed first, and the mask is shown again below so the pass
				// dialog still blocks the board.
				if(this.popupDialog!=null){
					maskSprite.setVisible(false);
					removeChild(popupDialog, true);
					popupDialog=null;			
				}
				this.saveData();
				
				if (maskSprite != null) {
					maskSprite.setVisible(true);
				}
				this.createPass();

				popupDialog.setPosition(dialogFrame.midX(), dialogFrame.maxY()+windowSize.height);
				passAnimforRectStar(28f*scaleFactor,dialogFrame.size.height-45f*scaleFactor);
				MoveTo move = (MoveTo) MoveTo.make(1f,dialogFrame.midX(),dialogFrame.maxY()+windowSize.height, dialogFrame.midX(),dialogFrame.midY()).autoRelease();
				move.setCallback(new PassCallback(this));
				EaseElasticOut easeOut = (EaseElasticOut) EaseElasticOut.make(move).autoRelease();
				popupDialog.runAction(easeOut);

				this.stageDone=false;
			}
		} else {
			SoundManager.playSound(SoundManager.overSoundId);

			if(this.popupDialog!=null){
				maskSprite.setVisible(false);
				removeChild(popupDialog, true);
				popupDialog=null;
			}

			if(!gameModel.timedMode && !stageEnded){
				this.createFailure();
			}else{
				this.createFailure();
			}
		    
			popupDialog.setPosition(dialogFrame.midX(), dialogFrame.maxY()+windowSize.height);
			failureAnimforRectStar(28f*scaleFactor,dialogFrame.size.height-45f*scaleFactor);
			MoveTo move = (MoveTo) MoveTo.make(1f,dialogFrame.midX(),dialogFrame.maxY()+windowSize.height, dialogFrame.midX(),dialogFrame.midY()).autoRelease();
			move.setCallback(new FailCallback(this));
			EaseElasticOut easeOut = (EaseElasticOut) EaseElasticOut.make(move).autoRelease();
			popupDialog.runAction(easeOut);
		
			this.stageDone=false;
		}
	}

	/**
	 * Glyph rects in the numberDigits sheet for '0' to '9' and '-', read left to right, each 29 dp
	 * tall.
	 */
	public CharMap getCharMap()
	   {	   	
	       CharMap charMap = CharMap.make();
	       charMap.autoRelease();
	       charMap.mapChar(WYRect.make(0, 0, DP(25), DP(29)), 0x0030);
	       charMap.mapChar(WYRect.make(DP(27), 0, DP(22), DP(29)), 0x0031);
	       charMap.mapChar(WYRect.make(DP(51), 0, DP(23), DP(29)), 0x0032);
	       charMap.mapChar(WYRect.make(DP(76), 0, DP(23), DP(29)), 0x0033);
	       charMap.mapChar(WYRect.make(DP(102), 0, DP(23), DP(29)), 0x0034);
	       charMap.mapChar(WYRect.make(DP(126), 0, DP(22), DP(29)), 0x0035);
	       charMap.mapChar(WYRect.make(DP(151), 0, DP(23), DP(29)), 0x0036);
	       charMap.mapChar(WYRect.make(DP(176), 0, DP(22), DP(29)), 0x0037);
	       charMap.mapChar(WYRect.make(DP(200), 0, DP(22), DP(29)), 0x0038);
	       charMap.mapChar(WYRect.make(DP(225), 0, DP(23), DP(29)), 0x0039);
	       charMap.mapChar(WYRect.make(DP(247), 0, DP(20), DP(29)), 0x002D);	       	       
	       
	       return charMap;
	   } 
	 
	/**
	 * Glyph rects in the scoreDigits sheet for '0' to '9', ':', '+' and '-'. The offsets add up
	 * the advance of each glyph before it: '3' starts at 20 + 16 + 18 = 54, and '+' at 180 + 13 =
	 * 193.
	 */
	CharMap getCharMap1()
	   {	   	
	       CharMap charMap = CharMap.make();
	       charMap.autoRelease();
	       charMap.mapChar(WYRect.make(0, 0, DP(18), DP(22)), 0x0030);
	       charMap.mapChar(WYRect.make(DP(20), 0, DP(12), DP(22)), 0x0031);
	       charMap.mapChar(WYRect.make(DP(20+16), 0, DP(18), DP(22)), 0x0032);
	       charMap.mapChar(WYRect.make(DP(20+16+18), 0, DP(18), DP(22)), 0x0033);
	       charMap.mapChar(WYRect.make(DP(20+16+18+18), 0, DP(18), DP(22)), 0x0034);
	       charMap.mapChar(WYRect.make(DP(20+16+18+18+18), 0, DP(18), DP(22)), 0x0035);
	       charMap.mapChar(WYRect.make(DP(20+16+18+18+18+18), 0, DP(18), DP(22)), 0x0036);
	       charMap.mapChar(WYRect.make(DP(20+16+18+18+18+18+18), 0, DP(18), DP(22)), 0x0037);
	       charMap.mapChar(WYRect.make(DP(20+16+18+18+18+18+18+18), 0, DP(18), DP(22)), 0x0038);
	       charMap.mapChar(WYRect.make(DP(20+16+18+18+18+18+18+18+18), 0, DP(18), DP(22)), 0x0039);
	       charMap.mapChar(WYRect.make(DP(20+16+18+18+18+18+18+18+18+18), 0, DP(13), DP(22)), 0x003A);
	       charMap.mapChar(WYRect.make(DP(20+16+18+18+18+18+18+18+18+18+13), 0, DP(18), DP(22)), 0x002B);
	       charMap.mapChar(WYRect.make(DP(20+16+18+18+18+18+18+18+18+18+13+18), 0, DP(18), DP(22)), 0x002D);
	       return charMap;
	   } 
	 
	/**
	 * Returns the second-to-last selected cell in CellComparator order. With one or no cell
	 * selected, it falls back to the chain head.
	 */
	CellT getPrevSelectedCell() {
		ArrayList cps = new ArrayList();
		for (int i = 0; i < gameModel.rows; i++) {
			for (int j = 0; j < gameModel.cols; j++) {
				if (cells[i][j].isSelected()) {
					cps.add(cells[i][j]);
				}
			}
		}
		Collections.sort(cps, new CellComparator());
		if (cps.size() > 1) {
			return (CellT) cps.get(cps.size() - 2);
		}
		return selectedCellOne;
	}

	/**
	 * Adds the board background, 480 square scaled and centred at (240, minY + 240), then one cell
	 * per grid slot at z 3, above the background at z 0.
	 */
	public void initBody()
	{
			bodyCell = new CellT(GameResources.board);
			bodyCell.setPosition(240*scaleFactor, boardRect.minY()+240*scaleFactor);
			bodyCell.setContentSize(480*scaleFactor, 480*scaleFactor
					);
			bodyCell.setAutoFit(true);
			bodyCell.autoRelease();
			addChild(bodyCell, 0);

		// Every cell is inset by 9.6·scaleFactor, and by 3 more vertically. down and move subtract
		// the same amounts, so a touch maps back to the drawn cell.
		float div = 9.599999f*scaleFactor;
		//create cell
		for (int row = 0; row < gameModel.rows; row++) {
			for (int col = 0; col < gameModel.cols; col++) {

				// Cell centres step by cellSize. With cellSize 57.6, column 2 sits at 115.2 + 28.8
				// + 9.6 = 153.6.
				float posX = gameModel.cellSize * col + gameModel.cellSize / 2;
				float posY = boardRect.minY() + gameModel.cellSize * row + gameModel.cellSize / 2;
				CellT cell = new CellT(gameModel.types[row][col],null,gameModel);
				cell.autoRelease(true);

				cell.setIndex(row + col);
				// 类型初始化
				cell.setKindCode(0);
				cell.setRow(row);
				cell.setCol(col);
				cell.setColor(gameModel.types[row][col]);

				cell.setSize(gameModel.cellSize);
				cell.setContentSize(gameModel.cellSize, gameModel.cellSize);
				cell.setPosition(posX+div, posY+div+3);
				cell.setAutoFit(true);
				cell.setSelected(false);
				addChild(cell, 3);
				cells[row][col]=cell;
			}
		}
	}

	
	/**
	 * Lays out the fixed screen areas. The board is a square as wide as the window, and its bottom
	 * edge depends on the aspect ratio: 120·scaleFactor by default, 10·scaleFactor at 0.72 and up,
	 * and 76·scaleFactor − 24·scaleFactor = 52·scaleFactor at 0.62 and up.
	 */
	public void initRect(){
		float wideGap = 10;
		float narrowGap = 1;
		boardRect = WYRect.make(0, (120*scaleFactor), windowSize.width, windowSize.width);
		screenRect = WYRect.make(0, 0, windowSize.width, windowSize.height);
		timeBarRect = WYRect.make(20 * scaleFactor, windowSize.height - 165 * resolutionFactor, 350f*scaleFactor, 12f*scaleFactor);
		stepPromptRect = WYRect.make( 8f*scaleFactor, windowSize.height / 2 - 97*scaleFactor/2, 464f*scaleFactor, 97*scaleFactor);
		
		if (getWHRatio() >= 0.72F) {
			boardOffsetY=20f*scaleFactor;
			boardRect = WYRect.make(0, 10*scaleFactor, windowSize.width, windowSize.width);
		} else if (getWHRatio() >= 0.62F) {
			boardOffsetY=24f*scaleFactor;

			boardRect = WYRect.make(0, 76 * scaleFactor-boardOffsetY, windowSize.width, windowSize.width);
			
		}
		topPanelRect = WYRect.make(30*scaleFactor, timeBarRect.maxY()+2*scaleFactor, 75* scaleFactor, 90* scaleFactor);
		stepBoxRect = WYRect.make(245*scaleFactor, timeBarRect.maxY()+10* scaleFactor, (50* scaleFactor), (30* scaleFactor));
		stepCountRect = WYRect.make(stepBoxRect.minX() + 80*scaleFactor, stepBoxRect.minY() + 0* scaleFactor, (30* scaleFactor), (22* scaleFactor));
		levelRect = WYRect.make(242* scaleFactor, stepBoxRect.maxY() + 11* scaleFactor, (45* scaleFactor), (30* scaleFactor));
		effectRect = WYRect.make(0, 0.7F * windowSize.height, windowSize.width,
				126 * scaleFactor);
		burstRect = WYRect.make(0.4F*windowSize.width, 0.3F * windowSize.height,
				120 * scaleFactor, 120 * scaleFactor);	
		
		// The pause button's gap below the top panel is 1 when resolutionFactor is 1.0. Otherwise
		// it is 1 at a ratio of exactly 0.625 and 10 at any other ratio.
		float ratioGap = getWHRatio()==0.625?1:wideGap;				
		float pauseGap = resolutionFactor != 1.0F ? ratioGap : narrowGap;
		pauseButtonRect = WYRect.make(410* scaleFactor, pauseGap* scaleFactor + topPanelRect.maxY(), 60 * scaleFactor, 60 * scaleFactor);
	}
	

  /**
   * Builds every sprite that is not a cell: background, prompts and HUD first, then the hidden
   * star bursts and the star meter, and finally either the time bar (timed mode) or the steps box
   * with its prompt banner.
   */
  public void initView()
  {
	
   createBg();
   createPrompt();
   createMandatory();

   starBurstSprite1 = of_create_label_sprite(burstRect,GameResources.starBurst,5);
   starBurstSprite2 = of_create_label_sprite(burstRect,GameResources.starBurst,5);
   starBurstSprite3 = of_create_label_sprite(burstRect,GameResources.starBurst,5);

   starBurstSprite1.setVisible(false);
   starBurstSprite2.setVisible(false);
   starBurstSprite3.setVisible(false);
  
   this.starProgress = ProgressTimer.make(GameResources.starProgress);
   this.starProgress.autoRelease();
   this.starProgress.setPosition(this.progressRect.midX(),this.progressRect.midY());
   this.starProgress.setContentSize(this.progressRect.size.width, this.progressRect.size.height);
   this.starProgress.setStyle(6);
   this.starProgress.setPercentage(100.0f);
   this.starProgress.setAnchorX(0.5F);

   addChild(starProgress,1);
   
   if(gameModel.timedMode){
	   //时间条
	   Sprite hpFrame = of_create_label_sprite(timeBarRect,GameResources.timeBarFrame);
	   hpFrame.setPosition(timeBarRect.midX(),timeBarRect.midY());
	   hpFrame.setAnchorX(0.5F);
	   timeProgress = ProgressTimer.make(GameResources.timeBar);
	   this.timeProgress.autoRelease();
	   this.timeProgress.setPosition(this.timeBarRect.midX(),this.timeBarRect.midY());
	   this.timeProgress.setContentSize(this.timeBarRect.size.width, this.timeBarRect.size.height);
	   this.timeProgress.setStyle(3);
	   this.timeProgress.setPercentage(100.0f);
	   this.timeProgress.setAnchorX(0.5F);
	   addChild(timeProgress,1);
   }
   else{
	   
	   stepIconSprite = of_create_label_sprite(stepBoxRect,GameResources.stepsBox,-2);
	   stepsLabel = of_create_atlasLabel(this,stepCountRect,String.format("%d", gameModel.maxSteps),GameResources.numberDigits,getCharMap());
	   stepsLabel.setScale(0.8f);
	   
	   stepPromptSprite = of_create_label_sprite(stepPromptRect,GameResources.stepPromptBackground,5);
	   WYRect stepTextRect = WYRect.make(53*scaleFactor, 97*scaleFactor/2 - 39*scaleFactor/2, 357f*scaleFactor, 39*scaleFactor);
	   stepTextSprite = of_create_label_sprite(stepPromptSprite,stepTextRect,GameResources.stepPromptText);
	   stepPromptSprite.setVisible(false);
   }
}
 
	/**
	 * The argument is not read; each call takes exactly one life and refreshes the counts.
	 */
	public void lifeReduction(int i){
		gameData.addLifeCount(-1);
		refreshNumber();
	}
  
  /**
   * Spends one magic to remove every cell of the touched color, specials included, then scores,
   * spends a step and refills as clear does. Here showMinusStep runs before the model is written.
   * Without magic it opens the shop dialog when the shop is enabled; otherwise it runs
   * ReturnHomeCallback on the UI thread.
   */
  void useMagic(int row,int col){
	
	gameModel.score = 0;
	gameModel.prevScore = gameModel.stageScore;		

	if(gameData.getMagicCount()>0){
		gameData.addMagicCount(-1);//减1
		this.refreshNumber();
		
		if(magicEffect!=null){
			removeChild(magicEffect, true);
			magicEffect = null;
		}
	    
		// every cell of the touched color is removed
		int color = cells[row][col].getColor();
		int[][] flags = new int[gameModel.rows][gameModel.cols];
		for (int i = 0; i < gameModel.rows; i++) {
			for (int j = 0; j < gameModel.cols; j++) {
				if(cells[i][j].getColor()==color){
					flags[i][j] = removeFlag;
				}				
			}
		}
		
		this.closeTouch(0);
		
		Set srcCells = new HashSet();

		for(int i=0;i<gameModel.rows;i++){
			for(int j=0;j<gameModel.cols;j++){
				CellT cell = cells[i][j];
				// The contains check keeps each flagged cell in srcCells only once.
				if (flags[i][j]==removeFlag && !srcCells.contains(cell)) {			
					srcCells.add(cell);
				}				
			}
		}
					
		// 计算本次消除分数
		int blockCount = 0;
		for (int i = 0; i < gameModel.rows; i++) {
			for (int j = 0; j < gameModel.cols; j++) {
				blockCount = (flags[i][j] == removeFlag ? (blockCount + 1)
						: blockCount);
			}
		}
		// 显示特效
		showEffect(blockCount);

		Iterator iter = srcCells.iterator();

		while (iter.hasNext()) {
			CellT cell = (CellT) iter.next();
			this.showAddScore(cell, cell.getKind(), blockCount);
			WYRect rect = cell.getBoundingBoxRelativeToParent();
			switch (cell.getKind().getCode()) {
			case 1:
			case 2:
			case 3:
			case 5:
			case 6:
				break;
			case 4:
				cell.setColor(cell.getColor());
				cell.setSelected(false);
				AddSpriteBingBaoPo(cell, rect.midX(), rect.midY());
				continue;
			case 7:
				AddSprite3Timer(rect.midX(),rect.midY());
				break;
			default:
				continue;
			}

			cell.setColor(0);
			cell.setSelected(false);
			AddSpriteXing(rect.midX(),rect.midY());
		}
						
		this.ts_showScore(0.0f);
		
		showMinusStep();
		// 设置逻辑数据
		for (int i = 0; i < gameModel.rows; i++) {
			for (int j = 0; j < gameModel.cols; j++) {
				if (flags[i][j] == removeFlag) {
					gameModel.types[i][j] = 0;
				} else if (flags[i][j] == keepFlag) {
					gameModel.types[i][j] = cells[i][j].getColor();
				}
			}
		}
		
		magicMode=false;

		gameModel.advance();

		this.scheduleOnce(new TargetSelector(this, "updateData(float)",new Object[] { 0 }), 0.5F);

		if (!gameModel.timedMode && (gameModel.maxSteps - gameModel.stepsUsed) == 5 && !gameModel.hasMoves()) {
			this.scheduleOnce(new TargetSelector(this,"showStepsPanel(float)", new Object[] {0.0F }), 0.5F);
		}
		return;
	}

	magicMode=false;
	cells[row][col].setSelected(false);
	if(gameData.isShopEnabled((Activity) context)){
		this.showMagicDialog();
	}
	else{
		this.gameModel.activity.runOnUiThread(new ReturnHomeCallback(this));
	}
}

	/**
	 * Uses the same touch-to-cell mapping as down, then passes the cell under the finger to
	 * calculation to grow or trim the chain.
	 */
	public void move(WYPoint point) {		
		if(!boardRect.containsPoint(point))
			return;
		
		int col = ((int) ((point.x - 9.599999f*scaleFactor) / gameModel.cellSize));
		int row = ((int) ((point.y - boardRect.minY() - 9.599999f*scaleFactor - 3) / gameModel.cellSize));

		if (col < 0 || col >= gameModel.rows || row < 0
				|| row >= gameModel.cols) {
			return;
		}

		for (int i = 0; i < gameModel.rows; i++) {
			for (int j = 0; j < gameModel.cols; j++) {
				CellT cellO = cells[i][j];
				if (selected(cellO, col, row)) {
					calculation(cellO);
				}
			}
		}
	}


	 /**
	  * Scheduled by updateData and updateData1 once the refill has settled. A dialog that opened
	  * meanwhile (its mask shows) keeps input locked.
	  */
	 public void openTouch(float f)
	  {
	    this.inputLocked = maskSprite.isVisible();
	  }
  
	/**
	 * Shows the pressed pause icon, locks the board and drops in the pause panel; resume puts
	 * everything back.
	 */
	void pause(){
		pauseButtonSprite.setTexture(GameResources.pauseButtonPressed);

		this.dialogOpen = true;
		inputLocked = true;
		showPausePanel();
	}

	public void playDown(float f){
		SoundManager.playSound(SoundManager.moveDownSoundId);
	}


	/**
	 * Empties the chain keys and removes every sprite in printedSprites, so stale chain marks do
	 * not outlive the chain.
	 */
	void printLine()
	{
			this.printedLines.clear();

			for(Object sp : this.printedSprites){
				this.removeChild((Sprite)sp, true);
			}
			this.printedSprites.clear();
	}
	
	
	/**
	 * Shows a start banner that reads the time limit when there is one, otherwise the step count.
	 * It pops in, stays 3 s, then slides left off screen in 0.5 s. The end x is minus half the
	 * window height: −400 on an 800-high window.
	 */
	public void ready(float f){
		Sprite s = Sprite.make(GameResources.readySprite);
		s.autoRelease();
		s.setPosition( windowSize.width*0.5f, windowSize.height*0.5f);
		WYRect rr = WYRect.make(s.getWidth()*0.2f, 0.3f*s.getHeight(), 100f*scaleFactor, 30f*scaleFactor);

		String strReady1 = this.gameModel.activity.getString(com.galvador.game.crazycandy.R.string.str_msg_ready_1,this.gameModel.timeLimit,this.gameModel.getTarget());	
		String strReady2 = this.gameModel.activity.getString(com.galvador.game.crazycandy.R.string.str_msg_ready_2,this.gameModel.maxSteps,this.gameModel.getTarget());	
		
		of_create_label(s, rr, (gameModel.timeLimit>0?strReady1:strReady2));
		
		addChild(s,5);
		ScaleTo sc1 = (ScaleTo) ScaleTo.make(0.2f, 0.3f, 1,3,1).autoRelease();
		sc1.setCallback(new ReadyCallback(this));
		
		DelayTime delay = (DelayTime) DelayTime.make(3f).autoRelease();
		MoveTo end0 = (MoveTo) MoveTo.make(0.5f,windowSize.width*0.5f, windowSize.height*0.5f, -0.5f*windowSize.height,windowSize.height*0.5f).autoRelease();
		Sequence seq = (Sequence) Sequence.make(sc1,delay,end0).autoRelease();

		seq.setCallback(new ReadyDoneCallback(this));
		s.runAction(seq);
	}
	
	/**
	 * Grows the ready sprite from scale 0 to 1 over 0.7 s with the ready sound. ReadyGoCallback
	 * runs when the scale finishes.
	 */
	public void readyGo(float f)
	{
		Sprite s = Sprite.make(GameResources.readySprite);
		s.autoRelease();
		s.setPosition( windowSize.width*0.5f, windowSize.height*0.5f);
		addChild(s,5);
		s.setScale(0.0f);
		ScaleTo sc = (ScaleTo) ScaleTo.make(0.7f, 0.0f,1).autoRelease();
		sc.setCallback(new ReadyGoCallback(this));
		s.runAction(sc);

		SoundManager.playSound(SoundManager.readyGoSoundId);
	}
	
	/**
	 * Both HUD counts are read from the stored values each time, so they follow any purchase or
	 * life spent.
	 */
	public void refreshNumber(){
		magicCountLabel.setText(String.format("%d", gameData.getMagicCount()));
		lifeCountLabel.setText(String.format("%d", gameData.getLifeCount()));
	}
	
	   /**
	    * Removal happens after f seconds through ts_removeChildByTag, matched by tag, so each
	    * sprite needs a unique tag from get_tag.
	    */
	   @Override
	   public void removeByTime(float f, int tag)
	    {
	        scheduleOnce(new TargetSelector(this, "ts_removeChildByTag(float,int)", new Object[] { 0, tag }), f);
	    }
	
	
	/**
	 * Restarts the stage in place for a replay. Flags, score, steps and bars go back to their
	 * start values, the model is reset, and every cell is repainted from the new
	 * GameContext.types.
	 */
	void resetData(){
		this.stageEnded = false;
		this.stageDone = false;
		this.timeUp = false;
		this.elapsedTime=0;
		
		gameModel.stageScore = 0;
		gameModel.stepsUsed = 0;
		this.starProgress.setPercentage(100);
		this.passedOpt1 = false;
		this.passedOpt3 = false;
		this.passedOpt2 = false;
		
		gameModel.reset();
		
		if(gameModel.timedMode)
			this.timeProgress.setPercentage(100);
		this.resetNumberShow();	
		for (int i = 0; i < gameModel.rows; i++) {
			for (int j = 0; j < gameModel.cols; j++) {
				cells[i][j].setRow(i);
				cells[i][j].setCol(j);
				cells[i][j].setColor(gameModel.types[i][j]);
				cells[i][j].setSelected(false);
			}
		}
		this.resetNumberShow();
		this.refreshNumber();
	}
	
	/**
	 * Refreshes the target and level labels. In step mode the steps label hops 10·scaleFactor once
	 * over 0.2 s, and ResetCallback runs when the hop ends.
	 */
	public void resetNumberShow(){
		this.targetLabel.setText(String.format("%d", gameModel.optScore));
		this.levelLabel.setText(String.format("%d", gameModel.level));
		if(this.gameModel.timedMode == false){
			JumpBy move1 = (JumpBy) JumpBy.make(0.2f,0,0,10*scaleFactor,1).autoRelease();
			stepsLabel.runAction(move1);
			ResetCallback rc = new ResetCallback(this);
			move1.setCallback(rc);
		}								
	}
	
	/**
	 * Raises the displayed score by addScore from prevScore, which lets the score label count up
	 * in steps instead of jumping.
	 */
	public void resetScore(float f,int addScore){
		gameModel.prevScore = gameModel.prevScore+addScore;
		scoreLabelSmall.setText(String.format("%d", gameModel.prevScore));
	}
  
	void resume(){
		pauseButtonSprite.setTexture(GameResources.pauseButton);
		
		this.dialogOpen = false;
		inputLocked = false;
		maskSprite.setVisible(false);
	}
	
	/**
	 * Only stars above the saved best count. Going from 1 star to 3 adds 2 to the total and to one
	 * bucket: bonus for levels up to 30, feature for 31 to 100, and extra above 100. Clearing
	 * level 30 or 70 turns on the feature or extra section.
	 */
	public void saveData(){
		int preStar = gameData.getStarCount(gameModel.level);
		int currStar = gameModel.getStarCount();
		if(currStar>preStar){
			gameData.setStarCount(gameModel.level, currStar);
			gameData.addStarCount(currStar-preStar);	
			if(gameModel.level<=30){
				gameData.addBonusCount(currStar - preStar);
			}
			else if(gameModel.level>30&&gameModel.level<=100){
				gameData.addFeatureCount(currStar - preStar);
			}
			else
				gameData.addExtraCount(currStar - preStar);
			
		}
		if(gameModel.level == 30 && !this.gameData.isFeatureEnabled()){
			gameData.setFeatureEnabled();
		}else if(gameModel.level == 70 && !this.gameData.isExtraEnabled()){
			gameData.setExtraEnabled();
		}
	}
	
	/**
	 * Only schedules in timed mode and when start is true, so the calls with false in dialogClose
	 * do nothing.
	 */
	public void startTime(boolean start){
		if(this.gameModel.timedMode && start){
			Scheduler.getInstance().schedule(gameTimer);	
		}
	}
	

	/**
	 * Leaving before optScore is reached costs a life.
	 */
	public void toHome(float f,int id){
		SoundManager.playSound(SoundManager.popupEnterSoundId);

		if(this.gameModel.stageScore<gameModel.optScore){
			this.lifeReduction(-1);
		}

		exit();
	}
	
	public void toNext(float f){
		SoundManager.playSound(SoundManager.popupEnterSoundId);

		gameModel.advanceStage = true;
		exit();
	}	

	/**
	 * With lives left, replaying below optScore costs a life, the stage resets, and the timer is
	 * cancelled before it is scheduled so it never runs twice. kind 1 also resumes from pause.
	 * Without lives, ReplayFailCallback runs on the UI thread. The score label reads 0 either way.
	 */
	public void toReplay(float d,int kind){
		SoundManager.playSound(SoundManager.popupEnterSoundId);
		if(gameData.getLifeCount()>0){
			if(this.gameModel.stageScore<gameModel.optScore){
				this.lifeReduction(-1);
			}
			this.inputLocked = false;
			if(kind==1){
				resume();
			}

			resetData();
			this.cancelTime(true);
			this.startTime(true);
			maskSprite.setVisible(false);
			removeChild(popupDialog, true);		
			popupDialog = null;
		}else{
			this.gameModel.activity.runOnUiThread(new ReplayFailCallback(this));
		}
		scoreLabelSmall.setText("0");
	}
	
	/**
	 * Closes the pause panel and restores the board and the pause icon.
	 */
	public void toResume(float d){
		removeChild(popupDialog, true);
		popupDialog = null;
		inputLocked = false;
		resume();
		SoundManager.playSound(SoundManager.popupEnterSoundId);
	}
	
	public void toShare(float f){
		SoundManager.playSound(SoundManager.popupEnterSoundId);
	}
	
	@Override
	public void ts_removeChildByTag(float f, int tag)
    {
        removeChild(tag, true);
    }
	
	/**
	 * Starts a ScoreAddRunnable bound to this view. ts_showScoreAdded later refreshes the labels.
	 */
	public void ts_showScore(float f){
		new ScoreAddRunnable(this).start();
	}
	
	public void ts_showScoreAdded(float f){
		resetNumberShow();
	}

	
	/**
	 * Redraws the board after a clear. Every cell is repainted from GameContext.types, and each
	 * cell that received a falling type slides in over 0.25 s from where its source cell sits.
	 * added then fills the remaining holes, and openTouch runs after 0.3 s.
	 */
	public void updateData(float a){
		Map drops = new HashMap();
		Map sources = new HashMap();
		for(int[] move : gameModel.moves){
			// Moves are indexed by destination as "row_col". The drop is source row minus
			// destination row, so move {5, 2, 3, 2} gives cell (3, 2) a drop of 2 from (5, 2). If
			// two moves share a destination, the later one wins.
			int drop = move[0]-move[2];
			sources.put(move[2]+"_"+move[3], new int[]{move[0],move[1]});
			drops.put(move[2]+"_"+move[3], drop);
		}
		
		for (int i = 0; i < gameModel.rows; i++) {
			for (int j = 0; j < gameModel.cols; j++) {
				cells[i][j].setColor(gameModel.types[i][j]);
				cells[i][j].setSelected(false);				
				cells[i][j].refresh();
				
				String key = i+"_"+j;
				if(drops.containsKey(key)){
					
					int drop = (Integer) drops.get(key);
					int[] from = (int[])sources.get(key);
					float x = cells[i][j].getPositionX();
					float y = cells[i][j].getPositionY();

					y = drop * gameModel.cellSize + y;
					// Both absolute positions are read before the cell is moved, so pos1 is still
					// the cell's resting spot when the slide targets it.
					WYPoint pos0 = cells[from[0]][from[1]].getAbsolutePosition();
					WYPoint pos1 = cells[i][j].getAbsolutePosition();	
					cells[i][j].setPosition(x, y);
					MoveTo st = (MoveTo) MoveTo.make(0.25f,pos0.x,pos0.y,pos1.x,pos1.y).autoRelease();

			        cells[i][j].runAction(st);
				}
				
			}
		}
		added();
		GameContext.state = 0;
		scheduleOnce(new TargetSelector(this, "openTouch(float)", new Object[] { 0 }), 0.3F);
	}
	
	/**
	 * Another redraw driven straight by the moves list. Each destination cell slides over 0.3 s
	 * from its source cell's position, and openTouch runs after 0.4 s.
	 */
	public void updateData1(float a){
		for (int i = 0; i < gameModel.rows; i++) {
			for (int j = 0; j < gameModel.cols; j++) {
				cells[i][j].setColor(gameModel.types[i][j]);
				cells[i][j].setSelected(false);				
				cells[i][j].refresh();
			}
		}
		
		for(int i=0;i<gameModel.moves.size();i++){
			int[] move = gameModel.moves.get(i);
			
			WYPoint pos0 = cells[move[0]][move[1]].getAbsolutePosition();
			WYPoint pos1 = cells[move[2]][move[3]].getAbsolutePosition();	
			float x = pos1.x;
			float y = pos1.y;
			MoveTo st = (MoveTo) MoveTo.make(0.3f,pos0.x,pos0.y,x,y).autoRelease();
			cells[move[2]][move[3]].setPosition(x, y);
	        cells[move[2]][move[3]].runAction(st);

		}
		added();
		GameContext.state = 0;
		scheduleOnce(new TargetSelector(this, "openTouch(float)", new Object[] { 0 }), 0.4F);
	}
	
	/**
	 * Applies a parked pay result once and clears it, so a second scheduled check finds -1 and
	 * does nothing.
	 */
	public void updateGuard(float f){
		if(GameView.pendingPayResult>=0){
			
			this.paySuccess(GameView.pendingPayResult);

			GameView.pendingPayResult = -1;
		}
	}
		
	/**
	 * Runs every 0.1 s in timed mode and pauses while input is locked. Each tick uses 100 ms, and
	 * the bar shows the share left. Once the limit is reached, a score below target opens the time
	 * dialog, which locks input and so stops the ticks; otherwise the stage ends.
	 */
	public void updateTime(float a)
	 {
		if(this.gameModel.timedMode==false || this.inputLocked)
			return;
		
	        this.elapsedTime += 100;
	        if (this.elapsedTime < 1000 * this.gameModel.timeLimit){
	            // The limit is in seconds and the bar in percent, so the used share is elapsed /
	            // (10 × limit). With a 60 s limit and 30000 ms used, 50 percent is used and the
	            // bar shows 50.
	            float usedPercent = this.elapsedTime / (10 * this.gameModel.timeLimit);
	            timeProgress.setPercentage(100 - usedPercent);
	            // The clock tick plays on every tick in the last 5 s: with a 60 s limit, from
	            // 55000 ms on.
	            if(elapsedTime>=(this.gameModel.timeLimit-5)*1000)
	            	SoundManager.playSound(SoundManager.clockTickSoundId);
	        }

	        else if (timeUp==false && gameModel.stageScore < gameModel.getTarget())
	        {
	            createTimeDialog(0.0F);
	        }
	        else{
	        	this.gameEnd();
	        }
	 }
	
	/**
	 * Closes the warning and brings back the hidden pause panel.
	 */
	public void warningCancel(float f){
		if(this.warningDialog!=null){
			this.warningDialog.setVisible(false);
		}
		if(this.popupDialog!=null){
			this.popupDialog.setVisible(true);
		}
	}
	
	/**
	 * Confirms the warning. Home is scheduled 0.2 s later with id 3; replay resumes first and then
	 * restarts with kind 3.
	 */
	public void warningOk(float f){
		if(this.warningDialog!=null){
			this.warningDialog.setVisible(false);
		}
		if(this.popupDialog!=null){
			this.popupDialog.setVisible(true);
		}
		if(pendingWarning==1)
			scheduleOnce(new TargetSelector(this, "toHome(float,int)", new Object[] { 0, 3 }), 0.2F);
		else {
			resume();
			toReplay(0, 3);
		}
	}
	
	
	@Override
	public boolean wyKeyDown(KeyEvent event) {
		// Back opens the pause panel only when no dialog, lock or mask is active. It is consumed
		// in every case, so it never leaves the stage directly.
		if(event.getKeyCode()==KeyEvent.KEYCODE_BACK){
			if(!maskSprite.isVisible() && !inputLocked && !dialogOpen){
				pause();
			}
			return true;
		}
		else 
			return super.wyKeyDown(event);
	}
	
	/**
	 * Buttons are tested before the lock check, so HUD and dialog buttons still respond while the
	 * board is locked. Any exception is logged and swallowed, and the touch is still reported as
	 * handled.
	 */
	@Override
	public boolean wyTouchesBegan(MotionEvent event) {
		try{
			WYPoint point = Director.getInstance().convertToGL(event.getX(), event.getY());
			//检查按钮点击
			buttonclick(point);

			if (inputLocked) {
				return false;
			} else {
				down(point);
			}
		}catch(Exception e){
			Log.w("", "touch error!");
		}
		return true;
	}	

	@Override
	public boolean wyTouchesEnded(MotionEvent event) {
		// Lifting the finger ends the chain; clear either resolves it or drops it.
		if (inputLocked) {
			return false;
		} else {
			clear();
			super.wyTouchesEnded(event);
			return true;
		}
	}

	@Override
	public boolean wyTouchesMoved(MotionEvent event) {
		if (inputLocked) {
			return false;
		} else {
			move(Director.getInstance().convertToGL(event.getX(), event.getY()));
			super.wyTouchesMoved(event);
			return true;
		}
	}
	
	
	/**
	 * Codes: 0 gives 8 lives, 1 gives 8 bonuses, 4 gives five more steps, 5 gives ten more
	 * seconds, and 6 is the lottery (9999 lives, then gameEnd). Input unlocks afterwards for every
	 * code but the lottery, whose stage end keeps the board locked under the pass dialog.
	 */
	public void paySuccess(int code){
		switch(code){
		case 0:
			dialogClose(0, 4);

			gameData.addLifeCount(8);
			
			showToast(gameModel.activity, com.galvador.game.crazycandy.R.string.str_buy_life_yes,8);

			break;
		case 1:
			this.dialogClose(0, 7);
			
			gameData.addMagicCount(8);

			showToast(gameModel.activity, com.galvador.game.crazycandy.R.string.str_buy_magic_yes,8);
			
			break;
		case 4:

			this.maskSprite.setVisible(false);
			if(popupDialog!=null && popupDialog.isVisible()){
				popupDialog.setVisible(false);
			}
			popupDialog = null;

			stepsLabel.setText(String.format("%d",5));			
			// With 20 of 20 steps used, this leaves 15 used and 5 left, which matches the label
			// set above.
			this.gameModel.stepsUsed -= 5;

			showToast(gameModel.activity, com.galvador.game.crazycandy.R.string.str_buy_step_yes,5);

			break;
			
		case 5:
			this.AddSpriteTimer(dialogFrame.midX(), dialogFrame.midY());

			this.maskSprite.setVisible(false);
			if(popupDialog!=null && popupDialog.isVisible()){
				popupDialog.setVisible(false);
			}
			popupDialog = null;

			showToast(gameModel.activity, com.galvador.game.crazycandy.R.string.str_buy_time_yes,10);

			break;
			
		case 6:
			gameData.setLifeCount(9999);
			gameData.setLotteryBought(true);
			gameData.setLotteryShowed(true);
			if(lotteryDialog!=null && lotteryDialog.isVisible()){
				lotteryDialog.setVisible(false);
			}
			lotteryDialog = null;
			lotteryWon=true;
			gameEnd();
			showToast(gameModel.activity, com.galvador.game.crazycandy.R.string.str_buy_lottery_yes);

			break;
		default:
			break;
		}
		dialogOpen = false;
		// The lottery code leaves the board locked, because gameEnd has just opened the pass
		// dialog.
		inputLocked = code == 6;

		refreshNumber();
	}
	
	/**
	 * Results are parked and applied 0.3 s later on the engine's schedule. If a second code
	 * arrives within that time, it overwrites the first, and only the latest is applied.
	 */
	public void paySucQueue(int code){
		GameView.pendingPayResult = code;

		scheduleOnce(new TargetSelector(this, "updateGuard(float)", new Object[] { 0 }), 0.3f);
	}
	
	/**
	 * Frees what this view still holds as it leaves the scene: each cell's overlay, the cell grid,
	 * the sprite list, the timer and the cached explosion animation, then every child.
	 */
	@Override
	public void jOnExit() {
		if (cells != null) {
			for (int i = 0; i < cells.length; i++) {
				if (cells[i] != null) {
					for (int j = 0; j < cells[i].length; j++) {
						if (cells[i][j].overlay != null) {
							cells[i][j].overlay.autoRelease();
						}
						cells[i][j] = null;
					}
					cells[i] = null;
				}
			}
			cells = null;
		}
		if (printedSprites != null) {
			printedSprites.clear();
			printedSprites = null;
		}
		if (gameTimer != null) {
			gameTimer.autoRelease();
		}
		if (animRect != null) {
			animRect.autoRelease();
		}
		removeAllChildren(true);
	}

	@Override
	public void jDraw() {
	}

	@Override
	public void jOnEnter() {
	}

	@Override
	public void jOnEnterTransitionDidFinish() {
	}

}
