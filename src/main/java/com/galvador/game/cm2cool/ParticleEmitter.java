package com.galvador.game.cm2cool;

import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.particle.ParticleLoader;
import com.wiyun.engine.particle.ParticleSystem;
import com.wiyun.engine.particle.QuadParticleSystem;
import com.wiyun.engine.types.WYSize;

import java.util.ArrayList;
import java.util.List;

public class ParticleEmitter {
	public Layer layer;
	List systems;
	public int count = 3;
	
	public ParticleEmitter(Layer layer, int count) {
		this.layer = layer;
		this.count = count;
		
		systems = new ArrayList();
	}

	/**
	 * Play a particle effect at specfied position.
	 * 
	 * @param x
	 *            x coordinate
	 * @param y
	 *            y coordinate
	 */
	public void emitAt(float x, float y) {
		// Each call creates a new system that the layer owns; auto-remove detaches it from the
		// layer when it finishes.
		ParticleSystem emitter = SparkParticleSystem.create();
		emitter.setPosition(x,y);
		// clear everything when done
		emitter.setAutoRemoveOnFinish(true);
		emitter.autoRelease(true);
		
		layer.addChild(emitter);
	}
	
	/**
	 * Play particle effects at different random positions, a number of particle effects are
	 * played based on the integer passed in.
	 * 
	 * @param number integer
	 */
	public void emitRandomly(int number) {
		WYSize size = Director.getInstance().getWindowSize();
		
		// do-while emits at least once, even when number is 0 or negative.
		int i = 0;
		do {
			// Keeps a 20-pixel margin from each edge, e.g. width 480 gives x in [20, 460).
			emitAt((float) (20+(Math.random() * (size.width-40))),
				(float) (20+(Math.random() * (size.height-40))));
		} while ((++i) < number);
	}
	
    /**
     * Loads a particle definition by resource id and returns it so the caller can move or stop it.
     */
    public ParticleSystem addParticleAt(float x, float y, int resId) {
		QuadParticleSystem emitter = ParticleLoader.load(resId);
		emitter.setPosition(x,y);
		// clear everything when done
		emitter.setAutoRemoveOnFinish(true);
		emitter.autoRelease(true);
		
		layer.addChild(emitter);
		return emitter;
    }
    
    public ParticleSystem addParticleAt(float x, float y, String fileName) {
		QuadParticleSystem emitter = ParticleLoader.load(fileName);
		emitter.setPosition(x,y);
		// clear everything when done
		emitter.setAutoRemoveOnFinish(true);
		emitter.autoRelease(true);
		
		layer.addChild(emitter);
		return emitter;
    }
    
}
