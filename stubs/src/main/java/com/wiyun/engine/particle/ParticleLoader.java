package com.wiyun.engine.particle;

import com.wiyun.engine.nodes.Director;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the WiEngine game engine: makes a particle system from a definition, an asset by
 * name or a raw resource by id, either a plist (&lt;key&gt;duration&lt;/key&gt;&lt;real&gt;..)
 * or "key=value" lines. It reads duration, particleLifespan (or life), particleLifespanVariance
 * and maxParticles; a missing definition gives a short finite burst.
 */
public class ParticleLoader {
	private static final Pattern PLIST = Pattern.compile("<key>(\\w+)</key>\\s*<\\w+>([^<]*)<");
	private static final Pattern LINE = Pattern.compile("(?m)^\\s*(\\w+)\\s*[=:]\\s*(\\S+)");

	public static QuadParticleSystem load(String name) {
		return make(() -> Director.getInstance().getAppContext().getAssets().open(name));
	}

	public static QuadParticleSystem load(int resId) {
		return make(() -> Director.getInstance().getAppContext().getResources().openRawResource(resId));
	}

	private static QuadParticleSystem make(Callable<InputStream> open) {
		Map<String, String> v = new HashMap<>();
		try (InputStream in = open.call()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0;)
				out.write(b, 0, n);
			String text = out.toString("UTF-8");
			for (Pattern p : new Pattern[] { LINE, PLIST })
				for (Matcher m = p.matcher(text); m.find();)
					v.put(m.group(1), m.group(2).trim());
		} catch (Exception e) {
			// no definition: the defaults
		}
		QuadParticleSystem s = new QuadParticleSystem((int) number(v.get("maxParticles"), 50));
		s.setDuration(number(v.get("duration"), 0.5f));
		s.setLifeVariance(number(v.containsKey("particleLifespan") ? v.get("particleLifespan") : v.get("life"), 0.5f),
				number(v.get("particleLifespanVariance"), 0));
		return s;
	}

	private static float number(String s, float def) {
		try {
			return s == null ? def : Float.parseFloat(s);
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
