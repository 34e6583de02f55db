package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Animation;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Sprite;

/**
 * Stand-in for the WiEngine game engine: shows an animation's frames on a sprite, one after
 * another, and tells the animation's callback of each frame change and of the end.
 */
public class Animate extends IntervalAction {
	final Animation animation;
	int frame;

	protected Animate(Animation animation) {
		super(animation.getDuration());
		this.animation = animation;
	}

	public static Animate make(Animation animation) {
		return new Animate(animation);
	}

	@Override
	public void start(Node node) {
		super.start(node);
		frame = -1;
	}

	@Override
	protected void apply(float t) {
		int i = animation.frameAt(t * duration);
		if (i == frame || i < 0)
			return;
		frame = i;
		if (target instanceof Sprite)
			((Sprite) target).setTexture(animation.getFrame(i));
		if (animation.getCallback() != null)
			animation.getCallback().onAnimationFrameChanged(animation.getPointer(), i);
	}

	@Override
	public void finish() {
		super.finish();
		if (animation.getCallback() != null)
			animation.getCallback().onAnimationEnded(animation.getPointer());
	}
}
