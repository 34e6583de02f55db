package com.wiyun.engine.dialog;

import com.wiyun.engine.nodes.Layer;

/** Stand-in for the WiEngine game engine's dialog; the game only declares a field of this type. */
public class Dialog extends Layer {
}
