/*
 * Base layer shared by the screens. The constructor reads the window size, derives the scale
 * factors and publishes the size to ScreenInfo. The builders then make sprites, labels, digit
 * labels and buttons from a parent, a rectangle and a texture, each at its own fixed z order.
 * Other helpers load particle bursts and frame animations, push a loading scene, post toasts to
 * the UI thread, and remove children after a delay through engine-scheduled selectors. get_tag
 * supplies the tags used for removal by tag.
 */
package com.galvador.game.cm2cool;

import android.app.Activity;
import android.util.Log;
import android.view.KeyEvent;

import com.wiyun.engine.actions.IntervalAction;
import com.wiyun.engine.actions.ScaleBy;
import com.wiyun.engine.actions.Sequence;
import com.wiyun.engine.nodes.Animation;
import com.wiyun.engine.nodes.AtlasLabel;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.CharMap;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.particle.ParticleLoader;
import com.wiyun.engine.particle.QuadParticleSystem;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.TargetSelector;

/**
 * Base layer of every screen. Sizes are scaled against a 480x800 design layout; rectangles given
 * to the builders are in parent coordinates and nodes are placed at their centre.
 */
public class PubLayer extends Layer {
	/**
	 * Context handed on to LoadingLayer by toLayer.
	 */
	GameContext gameContext;
	/**
	 * Both names refer to the one size object read at construction, so a later window change is
	 * not picked up.
	 */
	WYSize winSize, windowSize;
	// width / 480
	float scaleX, scaleFactor, scale;
	// height / 800
	float scaleY, resolutionFactor;
	/**
	 * get_tag pre-increments, so the first tag it returns is 10001.
	 */
	int tagCounter = 10000;

	public PubLayer(GameContext gameContext) {
		this.gameContext = gameContext;
		winSize = windowSize = Director.getInstance().getWindowSize();
		// A 720x1280 window gives 1.5 here and 1.6 for the height factors. The three names always
		// hold the same value.
		scaleX = scaleFactor = scale = winSize.width / 480;
		scaleY = resolutionFactor = winSize.height / 800;
		ScreenInfo.width = winSize.width;
		ScreenInfo.height = winSize.height;
	}

	/**
	 * Density-independent pixels to pixels.
	 */
	public float DP(float dp) {
		// Density is read on every call; with density 2.0, 24 dp becomes 48 px.
		return dp * Director.getInstance().getContext().getResources().getDisplayMetrics().density;
	}

	public float getWHRatio() {
		// A 480x800 window gives 0.6.
		return winSize.width / winSize.height;
	}

	public Sprite of_create_label_sprite(Node parent, WYRect rect, Texture2D tex, int z) {
		Sprite sprite = Sprite.make(tex);
		sprite.autoRelease();
		// Auto-fit with the rect's size stretches the texture to fill the rect. The sprite is
		// centred on the rect, so rect (0,0,100,50) places it at (50,25).
		sprite.setAutoFit(true);
		sprite.setContentSize(rect.size.width, rect.size.height);
		sprite.setPosition(rect.midX(), rect.midY());
		parent.addChild(sprite, z);
		return sprite;
	}

	public Sprite of_create_label_sprite(Node parent, WYRect rect, Texture2D tex) {
		// The overloads default z to 0 and the parent to this layer.
		return of_create_label_sprite(parent, rect, tex, 0);
	}

	public Sprite of_create_label_sprite(WYRect rect, Texture2D tex, int z) {
		return of_create_label_sprite(this, rect, tex, z);
	}

	public Sprite of_create_label_sprite(WYRect rect, Texture2D tex) {
		return of_create_label_sprite(this, rect, tex, 0);
	}

	public Label of_create_label(Node parent, WYRect rect, float fontSize, String text) {
		Label label = Label.make(text);
		label.autoRelease();
		// Font size scales with width only, so 16 on a 720-wide window becomes 24.
		label.setFontSize(fontSize * scaleX);
		label.setPosition(rect.midX(), rect.midY());
		// Labels go at z 1, above sprites added at the default z 0 and below buttons at z 2.
		parent.addChild(label, 1);
		return label;
	}

	public Label of_create_label(Node parent, WYRect rect, String text) {
		return of_create_label(parent, rect, 16, text);
	}

	/**
	 * Digit labels sit above the panels they are placed on; space is the width of a blank.
	 */
	public AtlasLabel of_create_atlasLabel(Node parent, WYRect rect, String text, Texture2D tex, CharMap map, int space) {
		AtlasLabel label = AtlasLabel.make(text, tex, map);
		label.autoRelease();
		label.setSpaceWidth(space);
		label.setPosition(rect.midX(), rect.midY());
		parent.addChild(label, 10);
		return label;
	}

	public AtlasLabel of_create_atlasLabel(Node parent, WYRect rect, String text, Texture2D tex, CharMap map) {
		return of_create_atlasLabel(parent, rect, text, tex, map, 0);
	}

	public Button of_create_button(Node parent, WYRect rect, Texture2D tex, TargetSelector selector) {
		Sprite normal = Sprite.make(tex);
		normal.autoRelease();
		normal.setAutoFit(true);
		normal.setContentSize(rect.size.width, rect.size.height);
		// Only the normal state is given; press feedback comes from the 1.1 click scale. Buttons
		// sit at z 2, above labels.
		Button button = Button.make(normal, null, null, null, selector);
		button.setClickScale(1.1f);
		button.setPosition(rect.midX(), rect.midY());
		parent.addChild(button, 2);
		return button;
	}

	public Button of_create_button(WYRect rect, Texture2D tex, TargetSelector selector) {
		return of_create_button(this, rect, tex, selector);
	}

	/**
	 * A star burst at p that removes itself when done; n numbers the effect file, e.g.
	 * "explosion1".
	 */
	public QuadParticleSystem of_get_particle_explorsion(int n, WYPoint p) {
		QuadParticleSystem ps = ParticleLoader.load(AssetReader.resolve("explosion" + n));
		// Every burst uses the same star texture, whichever effect file n selects.
		ps.setTexture(GameResources.starBurst);
		ps.setPosition(p.x, p.y);
		// The system removes itself when it finishes, so callers add it to a parent and need no
		// cleanup.
		ps.setAutoRemoveOnFinish(true);
		ps.autoRelease(true);
		return ps;
	}

	/**
	 * Background of a purchase dialog, centred on the screen above the dim layer.
	 */
	public Sprite showBuyDialog() {
		// Both sides are scaled by scaleX, so the box keeps its 430:400 shape. On a 480x800 window
		// it spans x 25..455 and y 200..600, and it is added to this layer at z 10.
		WYRect rect = WYRect.make((winSize.width - 430 * scaleX) / 2, (winSize.height - 400 * scaleX) / 2, 430 * scaleX, 400 * scaleX);
		return of_create_label_sprite(rect, GameResources.dialogBackground, 10);
	}

	/**
	 * Pushes a loading scene that loads the textures of mode and then replaces itself with that
	 * screen (see LoadingLayer).
	 */
	public void toLayer(float dt, int mode) {
		Scene scene = Scene.make();
		scene.autoRelease(true);
		scene.addChild(new LoadingLayer(gameContext, mode));
		// pushScene keeps the current scene on the director's stack under the loading scene.
		Director.getInstance().pushScene(scene);
	}

	public void showToast(Activity activity, int stringId) {
		// Android toasts must be shown on the UI thread, not the engine thread, so the task is
		// posted with runOnUiThread.
		activity.runOnUiThread(new ShowToastTask(this, activity, stringId));
	}

	public void showToast(Activity activity, int stringId, int arg) {
		activity.runOnUiThread(new ShowFormattedToastTask(this, activity, stringId, arg));
	}

	/**
	 * A fresh tag for a child that is removed later by tag.
	 */
	public int get_tag() {
		// Each call yields a tag one above the last, so tags from this layer are never repeated.
		return ++tagCounter;
	}

	public void removeByTime(float f, int tag) {
		// The selector carries 0 and tag as fixed arguments, and ts_removeChildByTag runs once
		// after f seconds. The string names that method with its parameter types, so renaming it
		// or changing those types breaks this call.
		scheduleOnce(new TargetSelector(this, "ts_removeChildByTag(float,int)", new Object[] { 0f, tag }), f);
	}

	public void ts_removeChildByTag(float f, int tag) {
		// Passing true cleans up the child as it is removed.
		removeChild(tag, true);
	}

	public void removeByTimeSprite(float f, int pointer) {
		scheduleOnce(new TargetSelector(this, "ts_removeSprite(float,int)", new Object[] { 0f, pointer }), f);
	}

	public void ts_removeSprite(float f, int pointer) {
		// The pointer is turned back into a node; if it no longer resolves to one, nothing is
		// removed.
		Node node = Node.from(pointer);
		if (node != null) {
			removeChild(node, true);
		}
	}

	/**
	 * Frames 1..count, each its own asset named by the pattern, e.g. "heart%d.png".
	 */
	public Animation getAnimforFrame(int count, String pattern, float delay) {
		Animation anim = Animation.make(0);
		// Each frame lasts delay seconds, so 5 frames at 0.1 play for 0.5 s in total.
		for (int i = 1; i <= count; i++) {
			anim.addFrame(delay, TextureHelper.loadTexture(String.format(pattern, i)));
		}
		anim.autoRelease();
		return anim;
	}

	/**
	 * Pulses the node as if it were pressed.
	 */
	public void buttonDownImitate(Node node) {
		IntervalAction up = (IntervalAction) ScaleBy.make(0.1f, 1.2f).autoRelease();
		// The 1.2 scale-up over 0.1 s is followed by its reverse, which returns the node to its
		// size after 0.2 s.
		node.runAction((Sequence) Sequence.make(up, (IntervalAction) up.reverse().autoRelease()).autoRelease());
	}

	/**
	 * Logs the free heap.
	 */
	public void showFree() {
		Runtime rt = Runtime.getRuntime();
		// Figures are kilobytes of the Java heap as the runtime reports it, not of device memory.
		Log.d("PubLayer", "free " + rt.freeMemory() / 1024 + "K of " + rt.totalMemory() / 1024 + "K");
	}

	/**
	 * Back is consumed by every screen, so it never closes the activity without the prompt.
	 */
	@Override
	public boolean wyKeyDown(KeyEvent event) {
		// Other keys return false and pass on to other handlers.
		return event.getKeyCode() == KeyEvent.KEYCODE_BACK;
	}
}
