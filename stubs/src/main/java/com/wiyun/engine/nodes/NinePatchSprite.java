package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYRect;

/** Stand-in for the WiEngine game engine: a sprite whose texture stretches around a patch rectangle. */
public class NinePatchSprite extends Sprite {
	final WYRect patchRect;

	protected NinePatchSprite(Texture2D texture, WYRect patchRect) {
		super(texture);
		this.patchRect = patchRect;
	}

	public static NinePatchSprite make(Texture2D texture, WYRect patchRect) {
		return new NinePatchSprite(texture, patchRect);
	}

}
