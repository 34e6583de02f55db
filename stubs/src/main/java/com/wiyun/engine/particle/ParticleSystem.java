package com.wiyun.engine.particle;

import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.opengl.Texture2D;

/**
 * Stand-in for the WiEngine game engine (no particles are drawn): keeps the settings; a system
 * with a duration of 0 or more stops emitting after it and is finished once its last particles'
 * life is over, and then removes itself from its parent when set to. Duration -1 emits forever.
 */
public abstract class ParticleSystem extends Node {
	int maxParticles;
	float duration = -1, life = 1, lifeVar, emissionRate, elapsed;
	boolean autoRemoveOnFinish, blendAdditive, active = true;
	Texture2D texture;

	protected ParticleSystem(int maxParticles) {
		this.maxParticles = maxParticles;
	}

	/** One frame, from the Director. */
	public void update(float dt) {
		if (!active)
			return;
		elapsed += dt;
		if (duration >= 0 && elapsed >= duration + life + lifeVar) {
			active = false;
			if (autoRemoveOnFinish && getParent() != null)
				getParent().removeChild(this, true);
		}
	}

	public void setDuration(float d) {
		duration = d;
	}

	public void setLifeVariance(float life, float var) {
		this.life = life;
		lifeVar = var;
	}

	public float getLife() {
		return life;
	}

	public int getMaxParticleCount() {
		return maxParticles;
	}

	public void setEmissionRate(float rate) {
		emissionRate = rate;
	}

	public void setTexture(Texture2D t) {
		texture = t;
	}

	public Texture2D getTexture() {
		return texture;
	}

	public void setAutoRemoveOnFinish(boolean flag) {
		autoRemoveOnFinish = flag;
	}

	public void setBlendAdditive(boolean flag) {
		blendAdditive = flag;
	}

	/**
	 * These setters have empty bodies in this stub, so their values are dropped; in WiEngine they
	 * set how emitted particles move, accelerate, size and colour.
	 */
	public void setDirectionAngleVariance(float angle, float var) {
	}

	public void setSpeedVariance(float speed, float var) {
	}

	public void setRadialAccelerationVariance(float accel, float var) {
	}

	public void setTangentialAccelerationVariance(float accel, float var) {
	}

	public void setStartSizeVariance(float size, float var) {
	}

	public void setStartColorVariance(float r, float g, float b, float a, float rv, float gv, float bv, float av) {
	}

	public void setEndColorVariance(float r, float g, float b, float a, float rv, float gv, float bv, float av) {
	}
}
