/*
 * Builds and runs the stage-select map: a vertically scrolling layer of 108 stage buttons placed
 * from a fixed table of design coordinates, joined by path sprites, with a bouncing marker over
 * the chosen stage and a top bar showing the star, life and magic counts. The constructor lays out
 * the fixed rectangles, loads the preference store, and builds the top bar and the purchase
 * dialogs. The scrolling map itself is rebuilt each time the scene's enter transition finishes. A
 * tap on a stage goes through onButtonClicked, which opens either the play dialog or a purchase
 * dialog, depending on unlock state and the gift and full-version flags. dialogState holds the
 * code of the open dialog (0 for none): the show and add methods set it, taps are ignored unless
 * it is 0, and the close paths reset it, re-enable scrolling and hide the dimming sprite.
 * Purchases go through PaymentManager with callback objects, and paySuccess applies the reward for
 * a numeric way code and refreshes the counters.
 */
package com.galvador.game.cm2cool;

import android.app.Activity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.galvador.game.crazycandy.R;
import com.wiyun.engine.actions.Animate;
import com.wiyun.engine.actions.IntervalAction;
import com.wiyun.engine.actions.MoveBy;
import com.wiyun.engine.actions.MoveTo;
import com.wiyun.engine.actions.RepeatForever;
import com.wiyun.engine.actions.ScaleBy;
import com.wiyun.engine.actions.Sequence;
import com.wiyun.engine.actions.Shake;
import com.wiyun.engine.actions.ease.EaseElasticOut;
import com.wiyun.engine.dialog.Dialog;
import com.wiyun.engine.nodes.Animation;
import com.wiyun.engine.nodes.AtlasLabel;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.CharMap;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.INodeVirtualMethods;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.NinePatchSprite;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.ScrollableLayer;
import com.wiyun.engine.nodes.ScrollableLayer.IScrollableLayerCallback;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.opengl.TextureManager;
import com.wiyun.engine.particle.ParticleLoader;
import com.wiyun.engine.particle.QuadParticleSystem;
import com.wiyun.engine.types.WYColor3B;
import com.wiyun.engine.types.WYColor4B;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.TargetSelector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers with the activity as a StateListener and with the engine for node callbacks and scroll
 * events. INodeVirtualMethods supplies the j-prefixed hooks, and IScrollableLayerCallback supplies
 * the fling and offset events used to show and clear the marker's particles.
 */
public class GameStage extends PubLayer implements
		StateListener, INodeVirtualMethods,IScrollableLayerCallback {
	
	final String gameTag = "candy";
	GameContext game;
	final int columnLimit = 6;
	
	Sprite stageIconSprite,starSprite,coinSprite;
	Sprite playDialog,heartSprite;
	Sprite getFullDialog;
	Sprite lifeDialog,giftDialog;
	Sprite magicDialog,lotteryDialog;
	
	
	/**
	 * lifeCode, magicCode and fullCode are used both as dialogState values and as the type
	 * argument that dialogClose switches on. lotteryCode and giftCode are only passed to
	 * dialogClose. The play dialog uses the bare literal 6 in both roles.
	 */
	final int lifeCode = 4;
	final int giftCode = 12;
	final int lotteryCode = 18;
	final int magicCode = 7;
	final int fullCode = 10;
	/**
	 * Used twice: as the PaymentManager pay code in giftOk, and as the paySuccess way code that
	 * grants the gift reward.
	 */
	final int giftPayCode = 5;
	
	
	WYSize screenSize;

	float unusedScale;

	NinePatchSprite buttonStyle0Sprite,buttonStyle1Sprite,lockedButtonSprite,buttonStyle2Sprite,buttonStyle3Sprite;

	PrefsStore playerData;


	Sprite playIconSprite,stageTitleSprite;
	AtlasLabel playNumberLabel;
	AtlasLabel stageNumberLabel;
	AtlasLabel targetLabel;
	
	AtlasLabel lifeLabel,starLabel,magicLabel;
	
	Label stageMessageLabel,buyHintLabel;


	int lastIndex = 0;


	/**
	 * Design-space position of the stage the marker is animating towards, set by move; it is the
	 * same array object stored in iconPositions.
	 */
	float[] targetPosition;
	/**
	 * 0 means no dialog is open. Otherwise it holds the open dialog's code (lifeCode, magicCode,
	 * fullCode, or 6 for the play dialog). onButtonClicked, addLife and addMagic do nothing unless
	 * it is 0.
	 */
	int dialogState = 0;
	Sprite markerSprite;
	
	/**
	 * Full-screen dimming sprite at z 5, shown while any dialog is open and hidden by every close
	 * path.
	 */
	Sprite dimSprite;
	

	/**
	 * Maps the 1-based stage number to its stagePositions row. move and createStageLayer look up
	 * these keys, so stage 0 has no entry.
	 */
	Map iconPositions = new HashMap();



	
	/**
	 * Set in createStageLayer to 6 columns and stagePositions.length / 6 rows, which is 108 / 6 =
	 * 18. Together they size cellRects so every stage index gets its own cell.
	 */
	int columnCount;
	int rowCount;
	

	float iconScale;
	
	/**
	 * Set by showGetFullDialog. fullOk reads it to choose between the full-version purchase (true)
	 * and the single-stage purchase (false).
	 */
	boolean getFullMode;

	Label unusedLabel;
	
	Sprite pendingSprite,glowSprite;
	

	/**
	 * Screen-space rectangles of the top-bar magic and life panels, built in createElement and
	 * hit-tested in wyTouchesBegan.
	 */
	WYRect magicButtonRect,lifeButtonRect;
	

	WYRect lifeCountRect,starCountRect,magicCountRect;
	WYRect boardRect;
	/**
	 * Centred rectangle of the play dialog. It is taller (390) than the height used to centre it
	 * (350), so it extends 40*scaleX above true centre.
	 */
	WYRect panelRect;
	WYRect iconRect;
	WYRect smallRect;
	WYRect heartRect;

	/**
	 * Scrolling map layer, recreated by createStageLayer on every enter transition; the dialog
	 * code enables and disables it to block map input.
	 */
	ScrollableLayer stageLayer;

	
	Dialog spareDialog;
	Button spareButton,hiddenButton,startButton;
	int spareCount;
	Texture2D spareTexture;
	
	
	/**
	 * Maps the zero-based stage index to its Button. addStageIcon replaces the entry for an index,
	 * and deleteicon walks the keys from the highest down.
	 */
	Map stageButtons = new HashMap(200); 
	

	
	/**
	 * The call order matters. initRect must run before createElement because heartSprite and the
	 * play dialog use heartRect and panelRect, and LoadData must run before createElement because
	 * the top-bar labels read playerData.
	 */
	public GameStage (GameContext gameContext) {
		super(gameContext);
		game = gameContext;
		game.pageState = 1;

		setKeyEnabled(true);
		setTouchEnabled(true);
		game.activity.setStateMonitor(this);
		initRect();
		LoadData(game);
		createElement();
		
		// Hands this object to the engine as its INodeVirtualMethods implementation, so the
		// jOnEnter, jOnExit and related overrides below are called.
		setJavaVirtualMethods(this);
		TextureManager.getInstance().getTextureCount();

	}


	/**
	 * Design coordinates {x, y} of each stage icon, one row per stage, in order, 108 rows in all.
	 * x is multiplied by scaleX and DP(10) is added. createStageLayer adds DP(50) to every y in
	 * place before the icons are built, and setOffsetY measures against 4120, just above the
	 * highest y here.
	 */
	float[][] stagePositions={
			{20,110},{120,60},{220,60},{310,110},{420,110},
			{420,210},{330,210},{210,160},{110,210},{20,210},
			{20,310},{120,310},{210,360},{310,410},{420,460},
			{420,590},{330,640},{220,640},{110,640},{20,690},
	
			{20,790},{120,840},{220,840},{330,840},{420,840},
			{420,970},{320,1000},{230,920},{120,970},{20,970},
			{20,1070},{120,1070},{230,1070},{320,1120},{420,1120},
			{420,1240},{330,1290},{230,1350},{120,1420},{20,1470},
	
			{20,1570},{130,1570},{220,1620},{320,1670},{420,1620},
			{420,1720},{330,1770},{230,1720},{120,1760},{20,1820},
			{20,1920},{130,1920},{240,1920},{340,1970},{420,1970},
			{420,2070},{310,2070},{220,2120},{110,2170},{20,2220},
	
			{20,2320},{130,2370},{230,2420},{340,2420},{420,2470},
			{420,2570},{310,2520},{210,2520},{110,2570},{20,2620},
			{20,2720},{120,2770},{240,2770},{330,2820},{420,2870},
			{420,2970},{330,2950},{240,3020},{130,3070},{20,3120},
	
			{20,3220},{130,3220},{240,3220},{330,3270},{420,3320},
			{420,3420},{330,3440},{230,3470},{110,3420},{20,3470},
			{20,3570},{120,3570},{220,3620},{330,3620},{420,3670},
			{420,3770},{320,3770},{220,3720},{120,3720},{20,3770},
	
			{20,3870},{120,3870},{220,3870},{330,3920},{420,3970},
			{420,4070},{310,4070},{200,4120},
		};
	/**
	 * lineSprites holds the path sprites currently on the layer, so drawLine can remove them
	 * before drawing again. pathCells holds one {row, column} pair per added icon, in the order
	 * the icons were added.
	 */
	List lineSprites = new ArrayList();
	List pathCells = new ArrayList();
	
	/**
	 * Builds the button for zero-based stage index, placing it at stagePositions[index]. The
	 * button texture comes from the lock state and star count, and its click calls onButtonClicked
	 * with the 1-based stage number, even for locked stages. If the index already has a button,
	 * that button is removed, so calling this again for one stage refreshes its icon in place.
	 */
	private void addStageIcon(ScrollableLayer layer, int index)
	{
		float[] position;
		Label numberLabel = Label.make(String.valueOf(index + 1));
		numberLabel.autoRelease();
		numberLabel.setPosition(DP(60) /2, DP(90)/2);
		numberLabel.setFontSize(24 * scaleX);
		Button iconButton;
		
		// Stage numbers in playerData are 1-based, hence index + 1. Locked stages get the locked
		// texture and a white number.
		if (!playerData.isLevelUnlocked(index + 1)) {
			iconButton = Button.make(lockedButtonSprite, lockedButtonSprite, null, null, new TargetSelector(this, "onButtonClicked(int)", new Object[] { Integer.valueOf(index + 1) }));
			numberLabel.setColor(WYColor3B.make(255, 255, 255));
		} else {
			// Stars 0 to 3 pick style 0 to 3. Any count above 3 also uses style 3. For example, 2
			// stars gives buttonStyle2Sprite.
			int stars = playerData.getStarCount(index + 1);
			if (stars == 0) {
				iconButton = Button.make(buttonStyle0Sprite, buttonStyle0Sprite, null, null, new TargetSelector(this, "onButtonClicked(int)", new Object[] { Integer.valueOf(index + 1) }));
			} else if (stars == 1) {
				iconButton = Button.make(buttonStyle1Sprite, buttonStyle1Sprite, null, null, new TargetSelector(this, "onButtonClicked(int)", new Object[] { Integer.valueOf(index + 1) }));
			} else if (stars == 2) {
				iconButton = Button.make(buttonStyle2Sprite, buttonStyle2Sprite, null, null, new TargetSelector(this, "onButtonClicked(int)", new Object[] { Integer.valueOf(index + 1) }));
			} else if (stars == 3) {
				iconButton = Button.make(buttonStyle3Sprite, buttonStyle3Sprite, null, null, new TargetSelector(this, "onButtonClicked(int)", new Object[] { Integer.valueOf(index + 1) }));
			} else {
				iconButton = Button.make(buttonStyle3Sprite, buttonStyle3Sprite, null, null, new TargetSelector(this, "onButtonClicked(int)", new Object[] { Integer.valueOf(index + 1) }));
			}
			numberLabel.setColor(WYColor3B.make(56,21,6));
		}
		
		// This is the same array object held in stagePositions, so iconPositions below sees the
		// DP(50) y shift that createStageLayer applied.
		position = stagePositions[index];
		// grid cell (row, column) of this stage, used to connect neighbours in drawLine
		int column = index % columnCount;
		int row = (index / columnCount) % rowCount;
		int[] cell = { row, column };
		pathCells.add(cell);
		iconPositions.put(index + 1, position);
		iconButton.setClickScale(1.1f);
		// Only x gets the DP(10) offset; y is scaled as is. move and createStageLayer apply the
		// same DP(10) to x when placing the marker.
		iconButton.setPosition(position[0] * scaleX + DP(10), position[1] * scaleX);
		iconButton.autoRelease();
		iconButton.addChild(numberLabel);
		layer.addScrollableChild(iconButton);
		// The new button is added before the old one is removed. The layer is therefore never left
		// without an icon for this stage.
		Button old = (Button) stageButtons.get(index);
		if (old!=null) {
			layer.removeScrollableChild(old, true);
			old.cleanup();
			stageButtons.remove(index);
		}
		stageButtons.put(index,iconButton);
		// Records the button's box in the layer's coordinate space after the button has been
		// placed. drawLine reads it to position and orient the connecting path sprites.
		cellRects[row][column] = iconButton.getBoundingBoxRelativeToParent();
	}
	/**
	 * Indexed [row][column] and filled by addStageIcon. Allocated in createStageLayer and nulled
	 * in jOnExit.
	 */
	WYRect[][] cellRects=null;
	
	/**
	 * Removes and cleans up every stage button, then empties stageButtons and removes all of this
	 * layer's children. ExitMe calls it before switching layers.
	 */
	public void deleteicon(){
		// The loop counts from size() - 1 down to 0 and looks up by those integers. It relies on
		// the map keys being the contiguous indices 0 to size() - 1 that addStageIcon uses.
		for(int i=stageButtons.size()-1;i>=0;i--){
			Button iconButton = (Button) stageButtons.get(i);
			if (iconButton!=null) {
				stageLayer.removeChild(iconButton, true);
				iconButton.cleanup();
			}
		}
		stageButtons.clear();
		autoRelease();
		this.removeAllChildren(true);
	}
	
	/**
	 * Draws one path sprite between each pair of consecutive entries in pathCells, using the
	 * centres of their cellRects. It first removes the sprites from any earlier call, so it can be
	 * called again after the icons change.
	 */
	private void drawLine(ScrollableLayer layer) { 
		int stageCount=this.pathCells.size();
		for (Object object : lineSprites) {
			layer.removeScrollableChild((Sprite)object,true);
		}
		lineSprites.clear();
		// Starts at 1 because each sprite joins entry i - 1 to entry i. With 108 cells, this draws
		// 107 sprites.
		for(int i=1;i<stageCount;i++){
			int[] cellPoint1=(int[])pathCells.get(i-1);
			int[] cellPoint2=(int[])pathCells.get(i);
			int RI1 = cellPoint1[0];
			int CI1=  cellPoint1[1];
			int RI2 = cellPoint2[0];
			int CI2 = cellPoint2[1];
			WYRect r1 = cellRects[RI1][CI1];
			WYRect r2 = cellRects[RI2][CI2];

			// The texture is chosen by segment number: 1 to 9 use pathTexture1, 10 to 29 use
			// pathTexture2, 30 to 39 use pathTexture3, 40 to 59 use pathTexture4, and 60 onwards
			// keep pathTexture5.
			Texture2D texture = GameResources.pathTexture5;
			if (i < 10)
				texture = GameResources.pathTexture1;
			else if (i<30)
				texture = GameResources.pathTexture2;
			else if (i < 40)
				texture = GameResources.pathTexture3;
			else if (i < 60)
				texture = GameResources.pathTexture4;


			Sprite s = Sprite.make(texture);
			s.setPosition(r1.midX(), r1.midY());
	    	// For a horizontal pair, the sprite is rotated 90 degrees and moved to the x midpoint,
	    	// keeping r1's y.
	    	if(r1.midY()==r2.midY()&&r1.midX()!=r2.midX()){
	    		s.setRotation(90);
	    		s.setPosition(r1.midX()/2+r2.midX()/2,s.getPositionY());
	    	}
	    	else if (r1.midY()!=r2.midY()&&r1.midX()!=r2.midX()) { 
	        	if(r1.midX()<r2.midX()&&r1.midY()<r2.midY()){
	        		s.setRotation(60);
	        	}
            	else if (r1.midX()<r2.midX() && r1.midY()>r2.midY()) {
            		s.setRotation(-60);
            	}
            	else if (r1.midX()>r2.midX() && r1.midY()<r2.midY()) {
            		s.setRotation(-60);
            	}
            	else if (r1.midX()>r2.midX()&&r1.midY()>r2.midY()){
            		s.setRotation(60);
            	}
            	s.setPosition(r1.midX()/2+r2.midX()/2,r1.midY()/2+r2.midY()/2);
    		}
       		else if(r1.midX()==r2.midX()&&r1.midY()!=r2.midY()){
       			s.setPosition(s.getPositionX(),r1.midY()/2+r2.midY()/2);
       		}
       		
       		// z -1 puts the path behind the stage buttons, which are added at the default z.
       		layer.addScrollableChild(s,-1);
			s.autoRelease();
			lineSprites.add(s);
		}
	}
	
	/**
	 * Stores the window size and the preference store. playerData must be set here before
	 * createElement reads any counts.
	 */
	public void LoadData(GameContext gameContext) {

		Director director = Director.getInstance();
		screenSize = Director.getInstance().getWindowSize();
		float w = screenSize.width;
		float sx = w/480;
		game = gameContext;
		// iconScale is 15 times the ratio of window width to 480. For example, a 720-pixel-wide
		// window gives 720 / 480 = 1.5 and an iconScale of 22.5.
		iconScale=sx*15;
		playerData = PrefsStore.getInstance(director.getContext());
		
	}

	@Override
	public void act_pause() {}
	@Override
	public void act_resume() {
	}
	@Override
	public void jDraw() {
	}
	@Override
	public void jOnEnter() {
		
	}
	/**
	 * Rebuilds the map each time the enter transition ends, so the icons reflect any unlock or
	 * star changes from the game screen.
	 */
	@Override
	public void jOnEnterTransitionDidFinish() {
		if (stageLayer!=null) removeChild(stageLayer,true);
		// When advanceStage is set, the marker targets the stage after currentStage. Otherwise -1
		// tells createStageLayer to use currentStage.
		createStageLayer(game.advanceStage?game.currentStage+1:-1);
		// The lottery dialog is created only when checkLottery reports it is due. It disables
		// scrolling and dims the screen itself.
		game.lotteryState = game.checkLottery();
		if (game.lotteryState) createLotteryDialog();
		// The flag is cleared before toNext is scheduled, so the next rebuild does not advance a
		// second time. After 1.3 seconds, toNext opens stage currentStage + 1 through
		// onButtonClicked.
		if(game.advanceStage){
			game.advanceStage=false;
			scheduleOnce(new TargetSelector(this, "toNext(float)", new Object[] {0.0f}), 1.3f);
		}
		// lifeLabel is made in createElement during construction; the check keeps refreshNumber
		// from reading it if it is not there.
		if (lifeLabel != null)
			refreshNumber();
	}


	/**
	 * Drops the map data and every child. After this, lineSprites, iconPositions, pathCells and
	 * cellRects are null, so addStageIcon, drawLine, move and createStageLayer must not run again
	 * on this instance.
	 */
	@Override
	public void jOnExit() {
		if(lineSprites!=null){
			lineSprites.clear();
			lineSprites=null;
		}
		if(iconPositions!=null){
			iconPositions.clear();
			iconPositions=null;
		}
		if(pathCells!=null){
			pathCells.clear();
			pathCells=null;
		}
		if(targetPosition!=null){
			targetPosition=null;
		}
		if(cellRects!=null){
			for(int i=0;i<cellRects.length;i++){
				if(cellRects[i]!=null){
					cellRects[i]=null;
				}
			}
			cellRects=null;
		}
		this.removeAllChildren(true);
	}
	

	/**
	 * Animates the marker over 1 second from the previous stage's icon to the given stage's icon.
	 * MarkerMoveCallback receives the stage number when the move ends.
	 */
	public void move(int stage) 
	{
		// No animation runs past the last stage in the table, or when currentStage is 1, which has
		// no previous stage.
		if(game.currentStage>=stagePositions.length||game.currentStage==1){
			return;
		}
		// Both lookups need stored keys, which start at 1. The guard on currentStage == 1 keeps
		// key 0 from being read when stage is the current stage.
		targetPosition = (float[]) iconPositions.get(stage);
		float[] lastPos = (float[]) iconPositions.get(stage - 1);
		// The start point omits the icon offsets, while the end point adds DP(10) to x and DP(30)
		// to y. For example, stage 5 starts at stagePositions row 3, {310, y}, and ends at
		// {420*scaleX+DP(10), y*scaleX+DP(30)}.
		MoveTo moveTo = (MoveTo) MoveTo.make(1f, lastPos[0]*scaleX , lastPos[1]*scaleX,
				targetPosition[0] *scaleX+DP(10), targetPosition[1] *scaleX+DP(30)).autoRelease(); 
		moveTo.setCallback(new MarkerMoveCallback(this, stage));
		markerSprite.runAction(moveTo);
	}	
	
	/**
	 * Entry point for every stage button. It does nothing while any dialog is open (dialogState !=
	 * 0), and otherwise plays the click sound before deciding what to show.
	 */
	public void onButtonClicked(int stage) {
		if (dialogState!=0)
			return ;
		
		// Stages below freeLimit skip the full-version check. Without the gift that means stages 1
		// to 3; with the gift bought, stages 1 to 5.
		int freeLimit = playerData.isGiftBought()?6:4;
		SoundManager.playSound(SoundManager.cycleSoundId);


		// In the free range, an unlocked stage loads and opens the play dialog, and a locked one
		// only shows a toast. Beyond it, unlocked stages open only with the full version. A locked
		// stage with the full version offers a single-stage purchase, and without the full version
		// the full-version offer is shown.
		if(stage < freeLimit)
			if (playerData.isLevelUnlocked(stage)){
				game.currentStage = stage;
				game.loadStage();
				refreshPlayData();
			}
			else{
					showToast(game.activity,R.string.str_msg_stage_guid_tip2);
				}
		
		else {
			if (playerData.isFullVersion()) {
				if(playerData.isLevelUnlocked(stage)){
					game.currentStage = stage;  
					game.loadStage();
					refreshPlayData();
				}
				else{
					// currentStage is set before the purchase dialog opens. The dialog message and
					// paySuccess way 3 both read it to decide which stage to unlock.
					game.currentStage=stage;
					showGetFullDialog(false);
				}
			}
			else {
					showGetFullDialog(true);
			}
		}
	}


	/**
	 * Closes the dialog named by type. It is called from each dialog's close button with the codes
	 * passed in its TargetSelector, and it hides the dimming sprite for every type, including
	 * unknown ones.
	 */
	public void dialogClose(float k, int type){
		switch (type) {
		case lifeCode:
			dialogState=0;
			lifeDialog.setVisible(false);
			stageLayer.setEnabled(true);
			break;
		case 6:
			dialogState=0;
			playDialog.setVisible(false);
			stageLayer.setEnabled(true);
			break;		
		case magicCode:
			dialogState=0;
			magicDialog.setVisible(false);
			stageLayer.setEnabled(true);
			break;		
		case fullCode:
			dialogState=0;
			getFullDialog.setVisible(false);
			stageLayer.setEnabled(true);
			break;
		// The lottery case re-checks the lottery state but leaves dialogState untouched;
		// createLotteryDialog never sets it either.
		case lotteryCode:
			game.lotteryState = game.checkLottery();
			lotteryDialog.setVisible(false);
			stageLayer.setEnabled(true);
			break;
		// Closing the gift dialog turns the gift offer off in preferences, so createGiftDialog
		// will not rebuild it. It then asks GameResources to reload.
		case giftCode:
			dialogState=0;
			playerData.setGiftEnabled(false);
			giftDialog.setVisible(false);
			stageLayer.setEnabled(true);
			GameResources.getInstance().reload();
			break;
		default:
			break;
		}


		dimSprite.setVisible(false);

	}
	/**
	 * Hides the life, play, full-version and magic dialogs if they are showing, and restores map
	 * input. paySuccess calls it after every reward. The lottery and gift dialogs are hidden by
	 * their own paySuccess cases instead.
	 */
	void closeAnyDialog()  { 
		dialogState= 0;
		if (lifeDialog != null && lifeDialog.isVisible()) {
			lifeDialog.setVisible(false);
		}
		if (playDialog != null && playDialog.isVisible()) {
			playDialog.setVisible(false);
		}
		if (getFullDialog != null && getFullDialog.isVisible()) {
			getFullDialog.setVisible(false);
		}
		if (magicDialog != null && magicDialog.isVisible()) {
			magicDialog.setVisible(false);
		}
		
		dimSprite.setVisible(false);
		
		stageLayer.setEnabled(true);

	}
	
	/**
	 * Delays the exit by 0.2 seconds so that ExitMe runs from the scheduler with help mode, rather
	 * than inside the current callback.
	 */
	public void toHelp(float k) {
		scheduleOnce(new TargetSelector(this, "ExitMe(float, int)", new Object[] { 0.0f, LoadingLayer.MODE_SEVEN }), .2f);
	}
	public void ts_gamePage(float k) {
		ExitMe(0.2f, LoadingLayer.MODE_TWO);
	}
	/**
	 * When a fling ends, a continuous particle effect (duration -1) is attached to the marker,
	 * centred near its base. It stays until the next scroll removes the marker's children.
	 */
	@Override
	public void onEndFling(int index) 
	{

		QuadParticleSystem ps = ParticleLoader.load(AssetReader.resolve("particle_menu"));
		ps.setRelativeAnchorPoint(false);
		ps.setDuration(-1);
		ps.setPosition(markerSprite.getWidth() / 2 - DP(5), markerSprite.getHeight() / 2 -DP(30));
		ps.autoRelease(true);
		ps.setTexture(GameResources.particleTexture);
		ps.setScale(0.3f);
		// z -10 draws the particles behind the marker's own texture.
		markerSprite.addChild(ps, -10);
	}
	@Override
	public void onScrollableChildNotVisible(int idx, int pos) 
	{

	}
	@Override
	public void onScrollOffsetChanged(int offset) 
	{

		markerSprite.removeAllChildren(true);
	}
	/**
	 * Any scroll movement or new fling clears the marker's children, which removes the particle
	 * effect added in onEndFling.
	 */
	@Override
	public void onStartFling(int index) 
	{
		markerSprite.removeAllChildren(true);
	}
	/**
	 * Resets heartSprite to fill heartRect with the heart texture, then plays the heart%d.png
	 * frame animation. HeartAnimCallback is attached to the frames to handle the animation's
	 * events.
	 */
	public void heartAnim(){
		heartSprite.setContentSize(heartRect.size.width, heartRect.size.height);
		heartSprite.setPosition(heartRect.midX(),heartRect.midY());
		heartSprite.setTexture(GameResources.heartTexture);
		Animation frames = getAnimforFrame(0,"heart%d.png",0);
		Animate animate = (Animate) Animate.make(frames).autoRelease();
		heartSprite.runAction(animate);
		frames.setCallback(new HeartAnimCallback(this));
	}


	/**
	 * Builds a fresh scrolling map. This includes the layer, the button textures, the background
	 * tile, every stage icon, the connecting path and the marker, and then the map is scrolled to
	 * the target stage. retStage is a 1-based stage, or -1 to use game.currentStage.
	 */
	public void createStageLayer(int retStage) {
		float w = winSize.width;
		float h = winSize.height;
		float sx = scaleX;
		// Vertical scrolling layer slightly shorter than the screen (height minus DP(50)), centred
		// DP(10) below the middle and added at z 1 above the background tile.
		stageLayer = ScrollableLayer.make_3(WYColor4B.make(0XFF, 0, 0, 0));
		
		stageLayer.autoRelease(true);
		stageLayer.setContentSize(w, h -DP(50));
		stageLayer.setRelativeAnchorPoint(true);
		stageLayer.setPosition(w / 2, h / 2 -DP(10));
		stageLayer.setVertical(true);
		stageLayer.setCallback(this);
		addChild(stageLayer,1);
		// The gift dialog is built in the constructor, before any stage layer exists, so map input
		// is disabled here whenever it has been built.
		if (giftDialog != null)
			stageLayer.setEnabled(false);
		// Shifts every stored y by DP(50) in place. addStageIcon, iconPositions and therefore move
		// all read the shifted values.
		for(int i=0;i<stagePositions.length;i++){
			stagePositions[i][1]+=DP(50);
		}

		// A grid of 6 columns by 108 / 6 = 18 rows. Each index maps to (index / 6, index % 6), so
		// stage index 13 lands in cell (2, 1).
		int column = 6;
		columnCount = column;
		rowCount = this.stagePositions.length / columnCount;
		cellRects= new WYRect[rowCount][columnCount]; 
		// Five 60x60 nine-patch sprites shared by all the buttons of each style. They must exist
		// before addStageIcon runs.
		buttonStyle0Sprite = (NinePatchSprite) NinePatchSprite.make(GameResources.stageButton0, WYRect.make(0, 0, DP(60), DP(60))).autoRelease();
		buttonStyle0Sprite.setContentSize(DP(60), DP(60));
        buttonStyle1Sprite = (NinePatchSprite) NinePatchSprite.make(GameResources.stageButton1, WYRect.make(0, 0, DP(60), DP(60))).autoRelease();
        buttonStyle1Sprite.setContentSize(DP(60), DP(60));
        buttonStyle2Sprite = (NinePatchSprite) NinePatchSprite.make(GameResources.stageButton2, WYRect.make(0, 0, DP(60), DP(60))).autoRelease();
        buttonStyle2Sprite.setContentSize(DP(60), DP(60));
        buttonStyle3Sprite = (NinePatchSprite) NinePatchSprite.make(GameResources.stageButton3, WYRect.make(0, 0, DP(60), DP(60))).autoRelease();
        buttonStyle3Sprite.setContentSize(DP(60), DP(60));
        lockedButtonSprite = (NinePatchSprite) NinePatchSprite.make(GameResources.stageButtonLocked, WYRect.make(0, 0, DP(60), DP(60))).autoRelease();
        lockedButtonSprite.setContentSize(DP(60), DP(60));
        
		
		addTile();
		
		// Cleared first so addStageIcon finds no old button and does not try to remove one from
		// the new layer.
		stageButtons.clear();
		for (int i = 0; i < stagePositions.length; i++) {
			addStageIcon(stageLayer, i);
		
		}
		
		// Must follow the icon loop, because it reads the cellRects and pathCells that
		// addStageIcon fills.
		drawLine(stageLayer);

		
		int stage = retStage;
		if (retStage == -1) 
		{	
			stage = game.currentStage;
		}  

		
		// Clamps to the last stage. A stage of 0 or less has no iconPositions entry.
		if (stage > stagePositions.length) stage = stagePositions.length;
		float[] pos = (float[]) iconPositions.get(stage);
		markerSprite = Sprite.make(GameResources.markerTexture);
		// The marker sits DP(40) above the icon for stage 1 or the last stage, and DP(120) above
		// it otherwise.
		float marginY = (game.currentStage== 1 ? DP(40): DP(120));
		if (stage == stagePositions.length)
			marginY = DP(40);
		markerSprite.setPosition(pos[0] * sx + DP(10), pos[1] * sx + marginY);
		markerSprite.setScale(0.6f);
		markerSprite.autoRelease(true);
		stageLayer.addScrollableChild(markerSprite);

		// A DP(10) upward move over 0.5 seconds followed by its reverse, repeated forever, gives
		// the marker a constant bob.
		MoveBy bounce = (MoveBy) MoveBy.make(0.5f, 0, DP(10)).autoRelease();
		RepeatForever bounceForever = (RepeatForever) RepeatForever.make((Sequence) Sequence.make(bounce, (MoveBy) bounce.reverse().autoRelease())
				.autoRelease()).autoRelease();
		markerSprite.runAction(bounceForever);
		// The offset is measured from 4120, which is above the highest y in the table, so a lower
		// stage scrolls further. For example, a pos[1] of 610 gives an offset of (4120 - 610) *
		// scaleX.
		stageLayer.setOffsetY((4120 - pos[1]) * sx );
		stageLayer.setOffsetX(pos[0] * sx); 
		// Starts the move animation to the same stage used above. move returns early when
		// currentStage is 1 or past the table.
		move(retStage == -1 ? game.currentStage : retStage);
		stageLayer.setScaleY(0.9f);
	}
	
	
	/**
	 * Opens the life purchase dialog. The dialog is first placed one screen height above its
	 * resting position, then eased back over 1 second with an elastic overshoot. The resting
	 * position is read fresh on each call, so the slide always ends where the dialog was built.
	 */
	public void showLifeDialog()  { 
		dialogState= lifeCode;
		stageLayer.setEnabled(false);
		float fx = lifeDialog.getPositionX();
		float fy = lifeDialog.getPositionY();
		lifeDialog.setPosition(fx, winSize.height + fy);
		lifeDialog.setVisible(true);
		dimSprite.setVisible(true);
		
		MoveTo moveTo = (MoveTo) MoveTo.make(1f, fx, winSize.height + fy, fx, fy).autoRelease(); 
		EaseElasticOut ease = (EaseElasticOut) EaseElasticOut.make(moveTo).autoRelease();
		lifeDialog.runAction(ease);
	}


	public void showMagicDialog()  { 
		dialogState = magicCode;
		stageLayer.setEnabled(false);
		float fx = magicDialog.getPositionX();
		float fy = magicDialog.getPositionY();
		magicDialog.setPosition(fx, winSize.height + fy);
		magicDialog.setVisible(true);
		dimSprite.setVisible(true);
		
		MoveTo moveTo = (MoveTo) MoveTo.make(1f, fx, winSize.height + fy, fx, fy).autoRelease(); 
		EaseElasticOut ease = (EaseElasticOut) EaseElasticOut.make(moveTo).autoRelease();
		magicDialog.runAction(ease);
	}
	
	/**
	 * Builds the play dialog once, hidden, at z 10 on panelRect. refreshPlayData fills its labels
	 * and slides it in each time a stage is chosen. Some WYRect results here are computed and not
	 * kept.
	 */
	public void createPlayDialog() {
		 
		WYRect.make( 4*scaleX, panelRect.size.height - 92*scaleX, 329*scaleX, 92*scaleX);
		WYRect iconRect = WYRect.make((panelRect.size.width - 160*scaleX)*0.5f -scaleX*40, panelRect.size.height -135*scaleX , 100*scaleX, scaleX*50);
		WYRect.make((panelRect.size.width - 160*scaleX)*0.5f -55*scaleX, iconRect.minY()-10*scaleX, 70*scaleX, scaleX*60);
		WYRect levelRect = WYRect.make( (panelRect.size.width - 127*scaleX)*0.5f, 27*scaleX, 127*scaleX, 64*scaleX);
		WYRect lineRect = WYRect.make((panelRect.size.width - 240*scaleX)*0.5f, levelRect.maxY() + 80*scaleX, 110*scaleX, 80*scaleX);
		WYRect scoreRect = WYRect.make(iconRect.maxX() +45*scaleX, iconRect.minY(), 90*scaleX, scaleX*40);
		WYRect chanceRect = WYRect.make(260*scaleX, lineRect.minY()+37*scaleX, 44*scaleX, scaleX*40);
		WYRect stageRect = WYRect.make(280*scaleX, lineRect.minY()-9*scaleX, 80*scaleX, scaleX*40);
		WYRect closeRect = WYRect.make(panelRect.size.width - scaleX*50, panelRect.size.height - scaleX*50, scaleX*60, scaleX*60);

		playDialog = of_create_label_sprite(panelRect,GameResources.playDialogBackground,10);

		of_create_label_sprite(playDialog, iconRect,GameResources.playTitleTexture);
		playIconSprite = of_create_label_sprite(playDialog, lineRect, GameResources.playModeIcon1);
		playNumberLabel = of_create_atlasLabel(playDialog, chanceRect, "0", GameResources.digitFont,getCharMap());
		stageNumberLabel = of_create_atlasLabel(playDialog, stageRect, "0", GameResources.digitFont,getCharMap());
		targetLabel = of_create_atlasLabel(playDialog, scoreRect, "0", GameResources.digitFont,getCharMap());
		targetLabel.setScale(0.8f);
		stageNumberLabel.setScale(0.8f);
		playNumberLabel.setScale(0.8f);
		startButton = of_create_button(playDialog,levelRect, GameResources.startButtonTexture, 
				new TargetSelector(this, "ts_Start(float)", new Object[] {0.0f}));
		// The close button passes the literal 6, matching the dialogState value that
		// refreshPlayData sets for this dialog.
		of_create_button(playDialog, closeRect, GameResources.closeButtonTexture,
				new TargetSelector(this, "dialogClose(float,int)", new Object[] {0.0f,6}));
		
		playDialog.setVisible(false);
	}
	/**
	 * Shows the play dialog for game.stageInfo, which loadStage has just filled. It sets
	 * dialogState to 6, blocks map input, and slides the panel down from one screen height above
	 * to panelRect's centre over 1 second.
	 */
	public void refreshPlayData() {
		dialogState = 6;
		stageLayer.setEnabled(false);
		dimSprite.setVisible(true);

		playDialog.setPosition(panelRect.midX(), panelRect.maxY() + winSize.height);
		// Mode 1 shows playModeIcon1 and modePlayCount. Any other mode shows playModeIcon2 and
		// playCount.
		Texture2D tex = (game.getStageMode() == 1) ? GameResources.playModeIcon1 : GameResources.playModeIcon2;
		playIconSprite.setTexture(tex);
		int number = (game.getStageMode() == 1) ? game.stageInfo.modePlayCount : game.stageInfo.playCount;
		playNumberLabel.setText(String.format("%d", number));
		
		stageNumberLabel.setText(String.format("%d", game.stageInfo.number));
		targetLabel.setText(String.format("%d", game.stageInfo.target));
		
		playDialog.setVisible(true);
    	final float mf = 1.0f;
		
    	MoveTo moveTo = (MoveTo) MoveTo.make(mf, panelRect.midX(), panelRect.maxY() + winSize.height, panelRect.midX(), panelRect.midY()).autoRelease(); 
		EaseElasticOut ease = (EaseElasticOut) EaseElasticOut.make(moveTo).autoRelease();
		playDialog.runAction(ease);

	}
	/**
	 * Builds a new purchase dialog on each call and slides it in. fullMode selects the
	 * full-version offer; otherwise it offers to unlock game.currentStage. getFullMode records the
	 * choice for fullOk.
	 */
	public void showGetFullDialog(boolean fullMode) {

		getFullMode = fullMode;
		dialogState = fullCode;
		stageLayer.setEnabled(false);
		float fx, fy;
		
		
		dimSprite.setVisible(true);
		
		if (fullMode) {
			getFullDialog = createGetFullDialog();
		} else {
			getFullDialog = createStageDialog();
			// The message is formatted with the current stage number and the integer 2.
			stageMessageLabel.setText(game.activity.getString(R.string.str_buy_openstage, game.currentStage,2));
			
			stageTitleSprite.setTexture(GameResources.openStageTitle);
			stageIconSprite.setTexture(GameResources.openStageIcon);
		}
		fx = getFullDialog.getPositionX();
		fy = getFullDialog.getPositionY();
		getFullDialog.setPosition(fx, winSize.height + fy);
		getFullDialog.setVisible(true);
		
		MoveTo moveTo = (MoveTo) MoveTo.make(1f, fx, winSize.height + fy, fx, fy).autoRelease(); 
		EaseElasticOut ease = (EaseElasticOut) EaseElasticOut.make(moveTo).autoRelease();
		getFullDialog.runAction(ease);
	}

	/**
	 * Opens the magic dialog without the slide-in animation, and only when no other dialog is
	 * open. The top-bar plus button and taps on the magic panel both call it.
	 */
	public void addMagic(float k) {
		if (dialogState != 0)
			return;
		dialogState = magicCode;
		magicDialog.setVisible(true);
		stageLayer.setEnabled(false);
		dimSprite.setVisible(true);
	}
	public void addLife(float k) {
		if (dialogState != 0)
			return;
		stageLayer.setEnabled(false);
		dialogState = lifeCode;
		lifeDialog.setVisible(true);
		dimSprite.setVisible(true);
	}

	/**
	 * Adds a screen-sized background tile at z -1 with auto-fit. The two WYRect results are not
	 * kept.
	 */
	void addTile() {
		Sprite tile = Sprite.make(GameResources.mapBackground);
		tile.setContentSize(winSize.width, winSize.height);
		tile.setPosition(winSize.width / 2, winSize.height / 2);
		tile.setAutoFit(true);
		tile.autoRelease();
		addChild(tile, -1);
		WYRect.make(0, winSize.height - scaleX*112, scaleX*480, scaleX*112);
		WYRect.make(0, 0, scaleX*480, scaleX*112);
	}

	/**
	 * Lays out the full-version offer on a new sprite from showBuyDialog. Its buy button calls
	 * fullOk, and its close button closes it with fullCode. stageTitleSprite is pointed at this
	 * dialog's title.
	 */
	public Sprite createGetFullDialog() {
		Sprite dialogSprite = showBuyDialog();

		float bf = scaleX;
		WYRect titleRect = WYRect.make(0.5f * (dialogSprite.getWidth() - 340*bf), dialogSprite.getHeight() - 150*bf, 340*bf, 85*bf);
		WYRect appBoxRect = WYRect.make(0.25f *  (dialogSprite.getWidth() - 10 - 88*bf) , titleRect.minY() - 100*bf, 88*bf, 88*bf);
		WYRect appRect = WYRect.make(0.25f *(dialogSprite.getWidth() - 88*bf + 20)  , appBoxRect.maxY() - 5*bf, 73*bf, 30*bf);
		WYRect abRect = WYRect.make(appBoxRect.minX()-50*bf, appBoxRect.minY() - 55*bf, 88*bf, 88*bf);
		WYRect abRect2 = WYRect.make(abRect.minX()+20*bf, abRect.minY() - 20*bf, 73*bf, 30*bf);
		WYRect abRect3 = WYRect.make(appBoxRect.midX()+1*bf, appBoxRect.minY() - 55*bf, 88*bf, 88*bf);
		WYRect abRect4 = WYRect.make(abRect3.maxX()-70*bf, abRect3.minY() - 20*bf, 73*bf, 30*bf);
		WYRect abRect5 = WYRect.make(0.5f * (appBoxRect.minX() - 1 * bf) + 10, appBoxRect.maxY() - 44 * bf - 5, 81*bf, 81*bf);
		WYRect gameInfoRect = WYRect.make(0.5f * (dialogSprite.getWidth() + 10*bf), titleRect.minY() - 120*bf, 0.5f * (dialogSprite.getWidth() - 10*bf), 80*bf);
		WYRect okRect = WYRect.make(abRect3.maxX() + 30 * bf, gameInfoRect.minY() - 70*bf, 147*bf, 68*bf);
		WYRect closeRect = WYRect.make(dialogSprite.getWidth() - 40*bf, dialogSprite.getHeight() - 35*bf, 40*bf, 40*bf);
		WYRect logoRect = WYRect.make(35*bf, 40*bf, 390*bf, 50*bf);

		stageTitleSprite = of_create_label_sprite(dialogSprite, titleRect, GameResources.fullTitleTexture);
		of_create_label_sprite(dialogSprite, abRect3, GameResources.magicIcon);
		of_create_label_sprite(dialogSprite, abRect, GameResources.lifeIcon);
		of_create_label_sprite(dialogSprite, appBoxRect, GameResources.fullVersionIcon);
		of_create_label_sprite(dialogSprite, abRect5, GameResources.fullVersionBadge);

		Label label = of_create_label(dialogSprite, appRect, 14,game.activity.getString(R.string.str_full_version));
		label.setColor(WYColor3B.make(PrefKeys.textColor[0], PrefKeys.textColor[1], PrefKeys.textColor[2]));
		label = of_create_label(dialogSprite, abRect2, 14,game.activity.getString(R.string.str_life));
		label.setColor(WYColor3B.make(PrefKeys.textColor[0], PrefKeys.textColor[1], PrefKeys.textColor[2]));
		label = of_create_label(dialogSprite, abRect4, 14,game.activity.getString(R.string.str_magic));
		label.setColor(WYColor3B.make(PrefKeys.textColor[0], PrefKeys.textColor[1], PrefKeys.textColor[2]));
		
		
		label = of_create_label(dialogSprite, gameInfoRect, 14,game.activity.getString(R.string.str_buy_fullversion));
		label.setColor(WYColor3B.make(PrefKeys.textColor[0], PrefKeys.textColor[1], PrefKeys.textColor[2]));
		
		// scaleX of exactly 1 gives font size 10; any other scale gives 11.
		float fontSize = (bf == 1)?10:11;
		
		label = of_create_label(dialogSprite, logoRect, fontSize, game.activity.getString(R.string.str_buy_gift_hint, "12"));
		label.setColor(WYColor3B.make(PrefKeys.textColor[0], PrefKeys.textColor[1], PrefKeys.textColor[2]));
		
		of_create_button(dialogSprite, okRect, GameResources.buyButtonTexture, 
				new TargetSelector(this, "fullOk(float)", new Object[] { 0.0f }));
		
		of_create_button(dialogSprite, closeRect, GameResources.closeButtonTexture,
				new TargetSelector(this, "dialogClose(float,int)", new Object[] { 0.0f, fullCode }));
		return dialogSprite;
	}
	
	/**
	 * Lays out the single-stage unlock offer. stageMessageLabel, stageTitleSprite and
	 * stageIconSprite are kept, so showGetFullDialog can fill in the stage text and swap the
	 * textures after building it.
	 */
	public Sprite createStageDialog() {

		Log.v("MM", "GameStage createStageDialog");
		Sprite dialogSprite = showBuyDialog();

		float bf = scaleX;
		WYRect titleRect = WYRect.make(0.5f * (dialogSprite.getWidth() - 210*bf), dialogSprite.getHeight() - 130*bf, 210*bf, 50*bf);
		WYRect appBoxRect = WYRect.make(0.5f *  (dialogSprite.getWidth() - 308*bf) , 60 *bf, 308*bf, 36*bf);
		WYRect abRect = WYRect.make(0.8f *  (dialogSprite.getWidth() -123*bf) , appBoxRect.maxY()-1*bf, 123*bf, 64*bf);
		WYRect abRect2 = WYRect.make(60*bf, abRect.maxY()+30*bf, 86*bf, 86*bf);
		WYRect abRect3 = WYRect.make(abRect2.maxX()+15*bf, abRect2.minY()+5*bf, 260*bf, 80*bf);
		WYRect closeRect = WYRect.make(dialogSprite.getWidth() - 40*bf, dialogSprite.getHeight() - 35*bf, 40*bf, 40*bf);
		WYRect abRect4 = WYRect.make(30*bf, abRect.minY() - 55*bf, dialogSprite.getWidth()-30*bf, 60*bf);

		stageTitleSprite = of_create_label_sprite(dialogSprite, titleRect, GameResources.dialogTitleTexture);
		stageIconSprite = of_create_label_sprite(dialogSprite, abRect2, GameResources.magicIcon);
		stageMessageLabel = of_create_label(dialogSprite, abRect3, 14,"");
		stageMessageLabel.setColor(WYColor3B.make(PrefKeys.textColor[0], PrefKeys.textColor[1], PrefKeys.textColor[2]));
		of_create_button(dialogSprite, abRect, GameResources.confirmButtonTexture, 
				new TargetSelector(this, "fullOk(float)", new Object[] { 0.0f }));
		float fontSize = 12f;
        // The hint is formatted with the confirm string and priceTexts entry 2.
        Object[] s9={game.activity.getString(R.string.msg_comfirm), PrefKeys.priceTexts[Integer.valueOf(2).intValue()]};
		buyHintLabel = of_create_label(dialogSprite, abRect4, fontSize,game.activity.getString(R.string.str_buy_hint,s9));
		buyHintLabel.setColor(WYColor3B.make(PrefKeys.textColor[0], PrefKeys.textColor[1], PrefKeys.textColor[2]));
		of_create_button(dialogSprite, closeRect, GameResources.closeButtonTexture,
				new TargetSelector(this, "dialogClose(float,int)", new Object[] { 0.0f, fullCode }));
		return dialogSprite;
	}

	/**
	 * Rebuilds the lottery dialog, removing any earlier one first, and shows it at once with map
	 * input disabled. The buy button calls lotteryOk, and the close button passes lotteryCode to
	 * dialogClose.
	 */
	void createLotteryDialog() {

		Log.d("candy", "===========createLotteryDialog===" + scaleX);
		stageLayer.setEnabled(false);
		dimSprite.setVisible(true);
		if (lotteryDialog != null) 
			removeChild(lotteryDialog, true);
		lotteryDialog = showBuyDialog();
		float bf = scaleX;
		WYRect lotteryRect = WYRect.make(2 * bf, 35 * bf, lotteryDialog.getWidth()-2*bf, lotteryDialog.getHeight()+55*bf);
		// The text box is 335 units wide at scale 1 or 1.5, and 290 units at any other scale.
		float w = (bf == 1.f || bf == 1.5) ? 335 : 290;
		WYRect appInfoRect = WYRect.make(0.5f * (lotteryDialog.getWidth() - w*bf), lotteryRect.minY() + 75 * bf, w*bf, 30*bf);
		WYRect okButtonRect = WYRect.make(0.5f * (lotteryDialog.getWidth() - 158*bf), lotteryRect.minY() + 20*bf, 158*bf, 60*bf);
		WYRect logoRect = WYRect.make(35*bf, okButtonRect.minY()-32*bf, lotteryDialog.getWidth()-10*bf, 50*bf);
		WYRect closeRect = WYRect.make(lotteryDialog.getWidth() - 40*bf, lotteryDialog.getHeight() - 35*bf, 40*bf, 40*bf);

		of_create_label_sprite(lotteryDialog, lotteryRect, GameResources.lotteryBackground);
		float fontSize = (bf == 1.f)? 14:16;

		Label label = of_create_label(lotteryDialog, appInfoRect, fontSize,game.activity.getString(R.string.str_buy_lottery));
		label.setColor(WYColor3B.make(PrefKeys.textColor[0], PrefKeys.textColor[1], PrefKeys.textColor[2]));
		
		fontSize = (bf == 1)?10:11;
        // The price shown comes from priceTexts entry 20.
        Object[] st={PrefKeys.priceTexts[Integer.valueOf(20).intValue()]};
		label = of_create_label(lotteryDialog, logoRect, fontSize, game.activity.getString(R.string.str_buy_gift_hint, st));
		label.setColor(WYColor3B.make(PrefKeys.textColor[0], PrefKeys.textColor[1], PrefKeys.textColor[2]));

		of_create_button(lotteryDialog, okButtonRect, GameResources.buyButtonTexture, 
				new TargetSelector(this, "lotteryOk(float)", new Object[] { 0.0f }));
		of_create_button(lotteryDialog, closeRect, GameResources.closeButtonTexture,
				new TargetSelector(this, "dialogClose(float,int)", new Object[] { 0.0f, lotteryCode }));
		lotteryDialog.setVisible(true);
	}
	
	
	/**
	 * Builds the life purchase dialog once, hidden, during construction. showLifeDialog and
	 * addLife only toggle and animate it. Its get button calls lifeOk.
	 */
	public void createLifeDialog() {
		Log.v("MM", "GameStage createLifeDialog");
		lifeDialog = showBuyDialog();

		float bf = scaleX;
		WYRect titleRect = WYRect.make(0.5f * (lifeDialog.getWidth() - 190*bf), lifeDialog.getHeight() - 130*bf, 190*bf, 50*bf);
		WYRect appBoxRect = WYRect.make(0.5f *  (lifeDialog.getWidth() - 308*bf) , 60 *bf, 308*bf, 36*bf);
		WYRect abRect = WYRect.make(0.8f *  (lifeDialog.getWidth() -123*bf) , appBoxRect.maxY()+10*bf, 123*bf, 64*bf);
		WYRect abRect2 = WYRect.make(60*bf, abRect.maxY()+2*bf, 86*bf, 86*bf);
		WYRect abRect3 = WYRect.make(abRect2.maxX()+10*bf, abRect2.minY()+15*bf, 260*bf, 80*bf);
		WYRect closeRect = WYRect.make(lifeDialog.getWidth() - 40*bf, lifeDialog.getHeight() - 35*bf, 40*bf, 40*bf);
		WYRect appInfoRect = WYRect.make(45*bf, abRect.minY()-40*bf, 360*bf, 60*bf);
		
		
		of_create_label_sprite(lifeDialog, titleRect, GameResources.lifeTitleTexture);
		of_create_label_sprite(lifeDialog, abRect2, GameResources.lifePackIcon);
		
		Label label = of_create_label(lifeDialog, abRect3, 14,
				game.activity.getString(R.string.str_buy_life,8));
		label.setColor(WYColor3B.make(PrefKeys.textColor[0], PrefKeys.textColor[1], PrefKeys.textColor[2]));
		
		of_create_button(lifeDialog, abRect, GameResources.getButtonTexture, 
				new TargetSelector(this, "lifeOk(float)", new Object[] { 0.0f }));
		float fontSize = 12f;
        // Math.abs(-6) is 6, so this reads priceTexts entry 6.
        Object[] st3={game.activity.getString(R.string.str_receive), PrefKeys.priceTexts[Integer.valueOf(Math.abs(-6)).intValue()]};
		label = of_create_label(lifeDialog, appInfoRect, fontSize,game.activity.getString(R.string.str_buy_hint,st3));
		label.setColor(WYColor3B.make(PrefKeys.textColor[0], PrefKeys.textColor[1], PrefKeys.textColor[2]));
		of_create_button(lifeDialog, closeRect, GameResources.closeButtonTexture,
				new TargetSelector(this, "dialogClose(float,int)", new Object[] { 0.0f , lifeCode}));
		lifeDialog.setVisible(false);
	}
	
	/**
	 * Applies the reward for a completed purchase. Way 0 adds 8 lives, way 1 adds 8 magic, way 2
	 * unlocks the full version plus 5 of each, way 3 unlocks currentStage, way 5 is the gift and
	 * way 6 is the lottery. Every way then clears dialogs and refreshes the top-bar counts.
	 */
	public void paySuccess(int way)  { 

		switch (way) {
		case 2:
			playerData.unlockFullVersion();
			playerData.addLifeCount(5);
			playerData.addMagicCount(5);
			showToast(game.activity, R.string.str_buy_fullversion_yes);
			break;
		case 3:
			playerData.setLevelUnlocked(game.currentStage);
			showToast(game.activity, R.string.str_buy_stage_yes, game.currentStage);
			// Rebuilds only the icon for the unlocked stage. Its zero-based index is currentStage
			// - 1, so it picks up the unlocked texture.
			addStageIcon(stageLayer, game.currentStage - 1);
			
			break;
		case 0:		
			playerData.addLifeCount(8);
			showToast(game.activity, R.string.str_buy_life_yes, 8);
			break;
		case 1:
			playerData.addMagicCount(8);
			showToast(game.activity, R.string.str_buy_magic_yes, 8);
			break;
		// The lottery reward sets lives to 9999 and drops the dialog reference after hiding it.
		case 6:
			playerData.setLifeCount(9999);
			playerData.setLotteryBought(true);
			lotteryDialog.setVisible(false);
			stageLayer.setEnabled(true);
			lotteryDialog = null;
			showToast(game.activity, R.string.str_buy_lottery_yes);
			break;
		case giftPayCode:
			
			playerData.addLifeCount(5);
			playerData.addMagicCount(5);
			playerData.setGiftBought(true);
			stageLayer.setEnabled(true);
			showToast(game.activity, R.string.str_got_gift, game.currentStage);
			giftDialog.setVisible(false);
			break;
		default:
			break;
		}
		// closeAnyDialog also sets dialogState to 0, hides the remaining dialogs and the dim
		// sprite, and re-enables the layer.
		dialogState = 0;
		closeAnyDialog();
		refreshNumber();
	}
	
	/**
	 * In full mode the payment uses pay code 0 and carries result code 2; otherwise it uses pay
	 * code 4 and carries result code 3. The result codes match the paySuccess ways for the full
	 * version and the stage unlock.
	 */
	public void fullOk(float k) {
		int payCode = getFullMode ? 0 : 4;
		int resultCode = getFullMode ? 2 : 3;
		PaymentManager.getInstance().pay(payCode, new FullPayCallback(this, resultCode));
	}
	
	/**
	 * Maps each digit to its glyph rectangle in the digit font texture, all DP(29) high. The x
	 * offsets are DP values: '0' at 0 (width 25), '1' at 27, '2' at 51, '3' at 76, '4' at 102, '5'
	 * at 126, '6' at 151, '7' at 176, '8' at 200 and '9' at 225.
	 */
	public CharMap getCharMap(){
		CharMap map = CharMap.make();
		map.autoRelease();

		map.mapChar(WYRect.make(0, 0, DP(25), DP(29)), '0');
		map.mapChar(WYRect.make(DP(25+2), 0, DP(22), DP(29)), '1');
		map.mapChar(WYRect.make(DP(25+2+24), 0, DP(23), DP(29)), '2');
		map.mapChar(WYRect.make(DP(25+24+25+2), 0, DP(23), DP(29)), '3');
		map.mapChar(WYRect.make(DP(25+24+25+2+26), 0, DP(23), DP(29)), '4');
		map.mapChar(WYRect.make(DP(25+24+25+2+50), 0, DP(22), DP(29)), '5');
		map.mapChar(WYRect.make(DP(25+24+25+2+75), 0, DP(23), DP(29)), '6');
		map.mapChar(WYRect.make(DP(25+24+25+2+100), 0, DP(22), DP(29)), '7');
		map.mapChar(WYRect.make(DP(25+24+25+2+124), 0, DP(22), DP(29)), '8');		
		map.mapChar(WYRect.make(DP(25+24+25+2+149), 0, DP(23), DP(29)), '9');
		return map;
	}
	/**
	 * Glyphs on an 18-unit step, DP(22) high. '1' starts at 20 with width 12, and ':' sits after
	 * '9' at DP(180) with width 13.
	 */
	CharMap getCharMap1(){
		CharMap map = CharMap.make();
		map.autoRelease();

		map.mapChar(WYRect.make(0, 0, DP(18), DP(22)), '0');
		map.mapChar(WYRect.make(DP(20), 0, DP(12), DP(22)), '1');
		map.mapChar(WYRect.make(DP(18+18), 0, DP(18), DP(22)), '2');
		map.mapChar(WYRect.make(DP(18+18+18), 0, DP(18), DP(22)), '3');
		map.mapChar(WYRect.make(DP(18+18+18+18), 0, DP(18), DP(22)), '4');
		map.mapChar(WYRect.make(DP(18+18+18+18+18), 0, DP(18), DP(22)), '5');
		map.mapChar(WYRect.make(DP(18+18+18+18+18+18), 0, DP(18), DP(22)), '6');
		map.mapChar(WYRect.make(DP(18+18+18+18+18+18+18), 0, DP(18), DP(22)), '7');
		map.mapChar(WYRect.make(DP(18+18+18+18+18+18+18+18), 0, DP(18), DP(22)), '8');		
		map.mapChar(WYRect.make(DP(18+18+18+18+18+18+18+18+18), 0, DP(18), DP(22)), '9');
		map.mapChar(WYRect.make(DP(18+18+18+18+18+18+18+18+18+18), 0, DP(13), DP(22)), ':');
		return map;
	}
	/**
	 * Starts payment with pay code 7, handing the result to LotteryPayCallback.
	 */
	public void lotteryOk(float k) {
		PaymentManager.getInstance().pay(7, new LotteryPayCallback(this));
	}
	
	/**
	 * Turns the gift offer off as soon as payment starts, without waiting for the result.
	 */
	public void giftOk(float k) {
		PaymentManager.getInstance().pay(giftPayCode, new GiftPayCallback(this));
		playerData.setGiftEnabled(false);
	}
	
	/**
	 * lifeOk uses pay code 3 and magicOk uses pay code 1. Each hands the result to its own
	 * callback object.
	 */
	public void lifeOk(float k) {
		PaymentManager.getInstance().pay(3, new LifePayCallback(this));
	}
	public void magicOk(float k) {
		PaymentManager.getInstance().pay(1, new MagicPayCallback(this));
	}
	/**
	 * Start button of the play dialog. With at least one life, the life icon flies from the life
	 * counter to the top centre of heartRect in 0.4 seconds, and HeartFlyCallback runs when it
	 * arrives. With no lives, the play dialog is swapped for the life purchase dialog and the life
	 * count shakes.
	 */
	public void ts_Start(float k) {
		SoundManager.playSound(SoundManager.cycleSoundId);
		final float mf = 0.4f;
		float centerXended = heartRect.midX();
		float centerYended = heartRect.minY();
		
		MoveTo moveTo = (MoveTo) MoveTo.make(mf, lifeCountRect.midX(), lifeCountRect.midY(), centerXended, centerYended).autoRelease();
		if (playerData.getLifeCount()>0) {
			dimSprite.setVisible(false);
			heartSprite.setPosition(lifeCountRect.midX(), lifeCountRect.midY());
			
			heartSprite.setTexture(GameResources.lifeTexture);
		    heartSprite.setContentSize(scaleX*50, scaleX*50);
		    heartSprite.setVisible(true);
		    heartSprite.runAction(moveTo);
			
			// The callback is attached after runAction but before any frame advances, so it still
			// fires when the move ends.
			moveTo.setCallback(new HeartFlyCallback(this));
		}
		else {
			playDialog.setVisible(false);
			// dialogState is cleared before showLifeDialog, which then sets it to lifeCode.
			dialogState = 0;
			showLifeDialog();
			final float strenth = 5 *scaleX;
			Shake shake = (Shake) Shake.make(0.5f, strenth).autoRelease();
			lifeLabel.runAction(shake);
			
			// NoLifeTask is posted to the Android UI thread, because this runs on the engine's
			// thread.
			game.activity.runOnUiThread(new NoLifeTask(this));
		}
	}
	

	/**
	 * Press feedback for a node: it grows 1.5 times over 0.2 seconds and then shrinks back by the
	 * reverse action.
	 */
	@Override
	public void buttonDownImitate(Node node) {
		IntervalAction a1 = (IntervalAction) ScaleBy.make(0.2f, 1.5f).autoRelease();
		IntervalAction a2 = (IntervalAction) Sequence.make(a1, (IntervalAction) a1.reverse().autoRelease()).autoRelease();
		node.runAction(a2);
	}

	/**
	 * Reloads all three top-bar counts from playerData. It needs the labels that createElement
	 * makes.
	 */
	public void refreshNumber() {
		starLabel.setText(String.format("%d", playerData.getStarCount()));
		lifeLabel.setText(String.format("%d", playerData.getLifeCount()));
		magicLabel.setText(String.format("%d", playerData.getMagicCount()));
	}


	/**
	 * Fixed layout rectangles scaled by scaleX. For example, at scale 1 on a 480x800 screen,
	 * panelRect is (25, 225, 430, 390) and heartRect is (162, 310, 140, 140).
	 */
	public void initRect () {
		float bf = scaleX;

		boardRect = WYRect.make( 32*bf, 166*bf, 411*bf, 507*bf);
		iconRect = WYRect.make( 0 *bf, 0 * bf, (110-34) *bf, (117-38) *bf);
		smallRect = WYRect.make( 0 * bf, 0 *bf, 22*bf, 22*bf);
		panelRect = WYRect.make( (winSize.width - 430*bf)*0.5f, (winSize.height - 350*bf)*0.5f, 430*bf, 390*bf);
		heartRect = WYRect.make( (panelRect.minX() + 137*bf), (panelRect.minY() + 85*bf), 140*bf, 140*bf);
	}

	/**
	 * Builds the top bar: dim sprite, background, panels and count labels, plus the plus buttons
	 * when the shop is enabled. It then creates the play, life, magic and gift dialogs. It needs
	 * heartRect from initRect and playerData from LoadData.
	 */
	public void createElement() { 
		float bf = scaleX;

		WYRect bgRect = WYRect.make( 0, 0, winSize.width, winSize.height);
		WYRect colorRect = WYRect.make( 0, winSize.height - 95*bf, winSize.width, 100*bf);

		
		// The panels sit along the top edge. At scale 1 with height 800, magic is at (4, 744), the
		// star panel at (165, 745) and life at width - 165, each 48 high.
		magicButtonRect = WYRect.make( 4*bf, winSize.height - 56*bf, 160*bf, 48*bf);
		WYRect scoreRect = WYRect.make( 165*bf, winSize.height - 55*bf, 135*bf, 48*bf);
		lifeButtonRect = WYRect.make( winSize.width - 165*bf, magicButtonRect.minY(), 160*bf, 48*bf);
		
		dimSprite = of_create_label_sprite(bgRect, GameResources.dimTexture,5);
    	dimSprite.setVisible(false);
		magicCountRect = WYRect.make(magicButtonRect.midX()-25*bf, magicButtonRect.midY()-10*bf, 64*bf, 20*bf);
		lifeCountRect = WYRect.make(lifeButtonRect.midX()-25*bf, lifeButtonRect.midY()-10*bf, 64*bf, 20*bf);
		starCountRect = WYRect.make(scoreRect.midX()- 1*bf, scoreRect.midY() - 10*bf, 64*bf, 20*bf);
		heartSprite = of_create_label_sprite(heartRect, GameResources.heartTexture, 100);
		of_create_label_sprite(bgRect, GameResources.stageBackground);
		of_create_label_sprite(colorRect, GameResources.topBarTexture,2);
		
		of_create_label_sprite(scoreRect, GameResources.starPanelTexture,2);
		of_create_label_sprite(lifeButtonRect, GameResources.lifePanelTexture,2);
		of_create_label_sprite(magicButtonRect, GameResources.magicPanelTexture,2);
			
		// The three counters use the getCharMap digit glyphs at 0.6 scale, at z 0.
		starLabel = of_create_atlasLabel(this, starCountRect, "0", GameResources.digitFont,getCharMap(),0);
		lifeLabel = of_create_atlasLabel(this, lifeCountRect, "0", GameResources.digitFont,getCharMap(),0);
		magicLabel = of_create_atlasLabel(this, magicCountRect, "0", GameResources.digitFont,getCharMap(),0);
		lifeLabel.setScale(0.6f);
		starLabel.setScale(0.6f);
		magicLabel.setScale(0.6f);
		starLabel.setText(String.format("%d", playerData.getStarCount()));
		int lifeCount = playerData.getLifeCount();
		// A zero or negative life count gets one life once while PrefsStore.dailyLifeDue is set,
		// and the flag is cleared right after. Otherwise the count is stored back as 0, so a
		// negative value never reaches the label.
		if (lifeCount<=0){
			if (PrefsStore.dailyLifeDue){
				playerData.setLifeCount(1);
				PrefsStore.dailyLifeDue=false;
				lifeCount = 1;
			}
			else{
				playerData.setLifeCount(0);
				lifeCount = 0;
			}
		}
		lifeLabel.setText(String.format("%d", lifeCount));

		magicLabel.setText(String.format("%d", playerData.getMagicCount()));
		// The plus buttons exist only when the shop is enabled, the same condition wyTouchesBegan
		// checks before opening dialogs.
		if (playerData.isShopEnabled((Activity) Director.getInstance().getContext())){ 
			WYRect mBR = WYRect.make( magicButtonRect.maxX() -bf*40, magicButtonRect.midY() - 46*bf/2, bf*40, bf*40);
			WYRect lBR = WYRect.make( lifeButtonRect.maxX() -bf*40, lifeButtonRect.midY() - 46*bf/2, bf*40, bf*40);
			of_create_button(mBR, GameResources.plusButtonTexture,
					new TargetSelector(this, "addMagic(float)",new Object[] {0.0f}));
			of_create_button(lBR, GameResources.plusButtonTexture,
					new TargetSelector(this, "addLife(float)",new Object[] {0.0f}));
		}
		
		// The dialogs are created last, so the dim sprite and top bar already exist, and the gift
		// dialog shows over them at once if enabled.
		createPlayDialog();
		
		createLifeDialog();
		
		createMagicDialog();
		
		
		createGiftDialog();
	
	}

	
	/**
	 * Builds the magic purchase dialog once, hidden. Its get button calls magicOk, and its close
	 * button passes magicCode to dialogClose.
	 */
	public void createMagicDialog() {

		Log.v("MM", "GameStage createMagicDialog");
		magicDialog = showBuyDialog();

		float bf = scaleX;
		WYRect titleRect = WYRect.make(0.5f * (magicDialog.getWidth() - 210*bf), magicDialog.getHeight() - 130*bf, 210*bf, 50*bf);
		WYRect appBoxRect = WYRect.make(0.5f *  (magicDialog.getWidth() - 308*bf) , bf *40, 308*bf, 36*bf);
		WYRect abRect = WYRect.make(0.8f *  (magicDialog.getWidth() -123*bf) , appBoxRect.maxY(), 123*bf, 64*bf);
		WYRect abRect2 = WYRect.make(60*bf, abRect.maxY()+bf*40, 86*bf, 86*bf);
		WYRect abRect3 = WYRect.make(abRect2.maxX()+10*bf, abRect2.minY()+1*bf, 260*bf, 80*bf);
		WYRect abRect4 = WYRect.make(45*bf, abRect.minY() - 40*bf, 360*bf, 60*bf);
		WYRect closeRect = WYRect.make(magicDialog.getWidth() - 40*bf, magicDialog.getHeight() - 35*bf, 40*bf, 40*bf);

		of_create_label_sprite(magicDialog, titleRect, GameResources.dialogTitleTexture);
		of_create_label_sprite(magicDialog, abRect2, GameResources.magicPackIcon);
		
		Label label = of_create_label(magicDialog, abRect3, 14,
				game.activity.getString(R.string.str_buy_magic, 8));
		label.setColor(WYColor3B.make(PrefKeys.textColor[0], PrefKeys.textColor[1], PrefKeys.textColor[2]));

		float fontSize = 12f;
        // Math.abs(-4) is 4, so this reads priceTexts entry 4.
        Object[] st={game.activity.getString(R.string.str_receive), PrefKeys.priceTexts[Integer.valueOf(Math.abs(-4)).intValue()]};
		label = of_create_label(magicDialog, abRect4, fontSize,game.activity.getString(R.string.str_buy_hint, st));
		label.setColor(WYColor3B.make(PrefKeys.textColor[0], PrefKeys.textColor[1], PrefKeys.textColor[2]));
		of_create_button(magicDialog, abRect, GameResources.getButtonTexture, 
				new TargetSelector(this, "magicOk(float)", new Object[] { 0.0f }));
		of_create_button(magicDialog, closeRect, GameResources.closeButtonTexture,
				new TargetSelector(this, "dialogClose(float,int)", new Object[] { 0.0f, magicCode}));
		magicDialog.setVisible(false);
	
	}

	
	/**
	 * Builds and shows the gift offer only while the gift flag in preferences is on. An existing
	 * giftDialog sprite is reused and laid out again. Its buy button calls giftOk, and its close
	 * button passes giftCode.
	 */
	public void createGiftDialog() {
		if( playerData.isGiftEnabled()){
			if (giftDialog == null) giftDialog = showBuyDialog();
			float bf = scaleX;
			Log.d("candy", "===========createGiftDialog===" + giftDialog.getWidth()+", h: " + bf);
			WYRect backgroundRect = WYRect.make(5*bf, 10*bf, giftDialog.getWidth()-5*bf, giftDialog.getHeight()-15*bf);
			WYRect appInfoRect = WYRect.make(0.5f * (giftDialog.getWidth() - 337*bf), giftDialog.getHeight() - 170*bf, 337*bf, 110*bf);
			WYRect okButtonRect = WYRect.make(0.5f * (giftDialog.getWidth() - 308*bf), 60*bf, 308*bf, 36*bf);
			WYRect textRect = WYRect.make(0.5f * (giftDialog.getWidth() - 167*bf), okButtonRect.maxY()-45*bf, 167*bf, 68*bf);
			WYRect logoRect = WYRect.make(35*bf, textRect.minY()-32*bf, giftDialog.getWidth()-10*bf, 50*bf);
			WYRect leftRect = WYRect.make(0.5f * (giftDialog.getWidth() - 90*bf), appInfoRect.minY()-90*bf, 90*bf, 90*bf);
			WYRect leftTextRect = WYRect.make(0.5f * (giftDialog.getWidth() - 60*bf), leftRect.maxY()-2*bf, 75*bf, 30*bf);
			WYRect centerRect = WYRect.make(leftRect.minX() - 63*bf, leftRect.minY()-65*bf, 90*bf, 90*bf);
			WYRect centerTextRect = WYRect.make(centerRect.minX() + 15*bf, centerRect.maxY()-2*bf, 75*bf, 30*bf);
			WYRect rightRect = WYRect.make(leftRect.midX() + 15*bf, leftRect.minY()-65*bf, 90*bf, 90*bf);
			WYRect rightTextRect = WYRect.make(rightRect.maxX() + 10*bf, rightRect.maxY()-2*bf, 75*bf, 30*bf);
			WYRect closeRect = WYRect.make(giftDialog.getWidth() - 40*bf, giftDialog.getHeight() - 35*bf, 40*bf, 40*bf);

			of_create_label_sprite(giftDialog, backgroundRect, GameResources.giftBackground);
			of_create_label_sprite(giftDialog, appInfoRect, GameResources.giftTitleTexture);
			of_create_label_sprite(giftDialog,centerRect,GameResources.lifeIcon);
			of_create_label_sprite(giftDialog, rightRect, GameResources.stageIcon);
			of_create_label_sprite(giftDialog, leftRect, GameResources.magicIcon);
			
			Label label = of_create_label(giftDialog, leftTextRect, 14,
					game.activity.getString(R.string.str_magic));
			label.setColor(WYColor3B.make(PrefKeys.textColor[0], PrefKeys.textColor[1], PrefKeys.textColor[2]));
			label = of_create_label(giftDialog, centerTextRect, 14,
					game.activity.getString(R.string.str_life));
			label.setColor(WYColor3B.make(PrefKeys.textColor[0], PrefKeys.textColor[1], PrefKeys.textColor[2]));
			label = of_create_label(giftDialog, rightTextRect, 14,
					game.activity.getString(R.string.str_stage));
			label.setColor(WYColor3B.make(PrefKeys.textColor[0], PrefKeys.textColor[1], PrefKeys.textColor[2]));
			
			
			float fontSize = (bf == 1)?10:11;
			label = of_create_label(giftDialog, logoRect, fontSize, game.activity.getString(R.string.str_buy_gift_hint, "0.1"));
			label.setColor(WYColor3B.make(PrefKeys.textColor[0], PrefKeys.textColor[1], PrefKeys.textColor[2]));
			
			of_create_button(giftDialog, textRect, GameResources.buyButtonTexture,
					new TargetSelector(this, "giftOk(float)", new Object[] { 0.0f }));
			of_create_button(giftDialog, closeRect, GameResources.closeButtonTexture,
					new TargetSelector(this, "dialogClose(float,int)", new Object[] { 0.0f ,giftCode}));
			// Shown straight away without setting dialogState. createStageLayer disables map input
			// later, because no stage layer exists yet during construction.
			dimSprite.setVisible(true);
			giftDialog.setVisible(true);
		}
	}

	/**
	 * Removes every stage button and child, then switches to layer 0 in the given mode.
	 */
	public void ExitMe (float k, final int gameMode)
	{
		Log.w("", "exit me");
		deleteicon();
		toLayer(0, gameMode);
	}
	

	/**
	 * The back key closes whichever of the play, life, full-version or magic dialogs is recorded
	 * in dialogState. With none open, it schedules ExitMe after 0.2 seconds. The event is always
	 * passed to the superclass.
	 */
	@Override
	public boolean wyKeyDown(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){
		Log.w("candy", "keydown " +dialogState);
		switch (dialogState) {
		case 6:
			playDialog.setVisible(false);
			break;
		case lifeCode:
			lifeDialog.setVisible(false);
			break;
		case fullCode:
			getFullDialog.setVisible(false);
			break;
		case magicCode:
			magicDialog.setVisible(false);
			break;
		case 0:
			scheduleOnce(
	        		new TargetSelector(this, "ExitMe(float, int)", new Object[] { 0.0f, LoadingLayer.MODE_FOUR }),
	        		.2f);
			break;

		default:
			break;
		}
		// Runs for every back press, including states 12 and 18, which hide nothing above:
		// dialogState is reset, map input restored and the dim sprite hidden.
		dialogState = 0;
		stageLayer.setEnabled(true);
		dimSprite.setVisible(false);
		
		
		}
		return super.wyKeyDown(event);
	}

	/**
	 * While the shop is enabled, a touch on the magic or life panel opens that purchase dialog;
	 * addMagic and addLife do nothing if a dialog is already open. The event always goes on to the
	 * superclass.
	 */
	@Override
	public boolean wyTouchesBegan(MotionEvent event) {
		final WYPoint point = Director.getInstance().convertToGL(event.getX(), event.getY());
		if (playerData.isShopEnabled((Activity) Director.getInstance().getContext())){ 
			if (magicButtonRect.containsPoint(point)){
				addMagic(0.0f);
			}
			else if (lifeButtonRect.containsPoint(point)) {
				addLife(0.0f);	
			}
			else {
				// Converts to design units. For example, a touch at design (200, 750) is in the
				// top band but between 180 and 310, so nothing opens.
				float x = point.x/scaleX;
				float y = point.y/scaleY;
				// tapping the top bar opens the matching shop dialog
				if (y> 720) {
					if (x < 180) 
						addMagic(0.0f);
					else if (x > 310) 
						addLife(0.0f);
				}
				
			}
		}
		return super.wyTouchesBegan(event);
	}


	/**
	 * Scheduled from jOnEnterTransitionDidFinish. It treats the next stage as if its button were
	 * tapped, so all of onButtonClicked's lock and purchase rules apply.
	 */
	public void toNext(float k) {
		onButtonClicked(game.currentStage+1);
	}
}
