package com.wiyun.engine.particle;

/** Stand-in for the WiEngine game engine: the particle system that ParticleLoader makes. */
public class QuadParticleSystem extends ParticleSystem {
	protected QuadParticleSystem(int maxParticles) {
		super(maxParticles);
	}

}
