package com.galvador.game.cm2cool;

import com.wiyun.engine.particle.ParticleSystem;
import com.wiyun.engine.particle.QuadParticleSystem;

/**
 * Spark effect with additive blending and the preloaded spark texture; 50 particles by default.
 */
public class SparkParticleSystem extends QuadParticleSystem
{
	protected SparkParticleSystem()
	{
		this(50);
	}

	protected SparkParticleSystem(int maxParticles)
	{
		// Duration -1 keeps it emitting. The rate below is max count over life, e.g. 50 / 6 s ≈
		// 8.3 per second, so the pool stays about full.
		super(maxParticles);

		// duration
		setDuration(-1);

		// angle, angleVar
		setDirectionAngleVariance(90, 270);

		// speed, speedVar
		setSpeedVariance(180, 80);

		// radialAccel, radialAccelVar
		setRadialAccelerationVariance(-160, 0);

		// tangentialAccel, tangentialAccelVar
		setTangentialAccelerationVariance(10, 0);

		// life of particles
		setLifeVariance(6.0f, 2.0f);

		// start size and variance
		setStartSizeVariance(20f, 6f);

		// color of particles
		float r, g, b, a, rv, gv, bv, av;
		r = g = b = 0.5f;
		a = 1.0f;
		rv = gv = bv = 0.5f;
		av = 0.5f;
		this.setStartColorVariance(r, g, b, a, rv, gv, bv, av);
		// Particles end black at half alpha, with no end variance.
		r = g = b = 0.0f;
		a = 0.5f;
		rv = gv = bv = av = 0.0f;
		this.setEndColorVariance(r, g, b, a, rv, gv, bv, av);

		// how many particles can be emitted per second
		setEmissionRate(getMaxParticleCount() / getLife());

		// use preloaded texture
		this.setTexture(GameResources.sparkTexture);

		// add to autorelease pool for the garbage collection.
		setAutoRemoveOnFinish(true);
		autoRelease();
		
		setBlendAdditive(true);
	}
    public static ParticleSystem create() {
        return new SparkParticleSystem();
    }
}
