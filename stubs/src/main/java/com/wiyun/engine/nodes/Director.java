package com.wiyun.engine.nodes;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.particle.ParticleSystem;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.types.WYSize;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

/**
 * Stand-in for the WiEngine game engine's Director (nothing is drawn). Each WYGLSurfaceView made
 * starts a fresh session; the window size is the view's size. One frame loop runs on the main
 * Looper every 16 ms of its clock (under Robolectric, time moves only when a test idles the main
 * Looper): it switches to the scene pushed/replaced/popped since the last frame (the old one
 * exits, and is cleaned up unless still on the stack; the new one enters), runs the due timers,
 * then the actions of the running scene's nodes, the particle systems, and jDraw of each shown
 * node with Java methods. A touch goes to the topmost shown enabled Button under the finger (a
 * drag inside a scrolling layer goes on to that layer; a disabled ScrollableLayer's buttons take
 * none), else to the topmost enabled ScrollableLayer or PageControl under it, else to the
 * touch-enabled layers, topmost first, until one returns true. Keys go to the key-enabled
 * layers, highest key priority first, until one returns true.
 */
public class Director {
	public interface IDirectorLifecycleListener {
		void onSurfaceCreated();

		void onSurfaceChanged(int width, int height);

		void onSurfaceDestroyed();

		void onDirectorPaused();

		void onDirectorResumed();

		void onDirectorEnded();

		void onDirectorScreenCaptured(String path);
	}

	private static final Director instance = new Director();
	static final long FRAME_MS = 16;
	static final float DRAG = 10;

	Context context;
	View view;
	Handler handler;
	float width, height;
	final List<IDirectorLifecycleListener> listeners = new ArrayList<>();
	final List<Scene> stack = new ArrayList<>();
	Scene running, next;
	boolean paused, ended, surface, displayFPS;
	long last;
	// the touch going on
	Button touchButton;
	Layer scroller;
	boolean scrolling, moved, touchLayers;
	WYPoint down;

	private final Runnable frameTask = new Runnable() {
		@Override
		public void run() {
			loop();
			long now = SystemClock.uptimeMillis();
			float dt = (now - last) / 1000f;
			last = now;
			drawFrame(dt);
		}
	};

	public static Director getInstance() {
		return instance;
	}

	private void fire(Consumer<IDirectorLifecycleListener> c) {
		for (IDirectorLifecycleListener l : new ArrayList<>(listeners))
			c.accept(l);
	}

	private void loop() {
		if (handler == null)
			return;
		handler.removeCallbacks(frameTask);
		if (!paused && !ended && surface)
			handler.postDelayed(frameTask, FRAME_MS);
	}

	/** From a new WYGLSurfaceView: starts a fresh session. */
	public void attach(View v) {
		if (handler != null)
			handler.removeCallbacksAndMessages(null);
		view = v;
		context = v.getContext();
		handler = new Handler(Looper.getMainLooper());
		listeners.clear();
		stack.clear();
		running = next = null;
		paused = ended = surface = false;
		width = height = 0;
		touchButton = null;
		scroller = null;
		Scheduler.getInstance().unscheduleAll();
	}

	public void surfaceChanged(View v, int w, int h) {
		if (v != view)
			return;
		width = w;
		height = h;
		if (!surface) {
			surface = true;
			fire(l -> l.onSurfaceCreated());
		}
		fire(l -> l.onSurfaceChanged(w, h));
		last = SystemClock.uptimeMillis();
		loop();
	}

	public void detach(View v) {
		if (v != view || !surface)
			return;
		surface = false;
		loop();
		fire(l -> l.onSurfaceDestroyed());
	}

	public Context getContext() {
		return context;
	}

	/** The context, or before any surface view the application. */
	public Context getAppContext() {
		try {
			return context != null ? context
					: (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
			return null;
		}
	}

	public WYSize getWindowSize() {
		return WYSize.make(width, height);
	}

	/** A point of the view (y down) in GL space (y up); the same turns it back. */
	public WYPoint convertToGL(float x, float y) {
		return WYPoint.make(x, height - y);
	}

	/**
	 * In this stub the flag is only stored and nothing reads it, whereas the engine's Director
	 * draws a frame-rate counter on screen when it is set.
	 */
	public void setDisplayFPS(boolean show) {
		displayFPS = show;
	}

	public void addLifecycleListener(IDirectorLifecycleListener l) {
		if (!listeners.contains(l))
			listeners.add(l);
	}

	public Scene getRunningScene() {
		return running;
	}

	public void pushScene(Scene scene) {
		stack.add(scene);
		next = scene;
	}

	public void replaceScene(Scene scene) {
		if (stack.isEmpty())
			stack.add(scene);
		else
			stack.set(stack.size() - 1, scene);
		next = scene;
	}

	/** Back to the scene below; with none left the Director ends. */
	public void popScene() {
		if (stack.isEmpty())
			return;
		stack.remove(stack.size() - 1);
		if (stack.isEmpty())
			end();
		else
			next = stack.get(stack.size() - 1);
	}

	public void pause() {
		if (paused || ended)
			return;
		paused = true;
		loop();
		fire(l -> l.onDirectorPaused());
	}

	public void resume() {
		if (!paused)
			return;
		paused = false;
		last = SystemClock.uptimeMillis();
		loop();
		fire(l -> l.onDirectorResumed());
	}

	/** Exits and cleans up the scenes and stops the frame loop. */
	public void end() {
		if (ended)
			return;
		ended = true;
		loop();
		Scene s = running;
		running = next = null;
		stack.clear();
		if (s != null) {
			if (s.running)
				s.onExit();
			s.cleanup();
		}
		Scheduler.getInstance().unscheduleAll();
		fire(l -> l.onDirectorEnded());
	}

	/** Runs the work on the main Looper, before the next frame. */
	public void runThread(Runnable r) {
		if (handler == null)
			r.run();
		else
			handler.post(r);
	}

	void drawFrame(float dt) {
		if (next != null) {
			Scene old = running;
			running = next;
			next = null;
			touchButton = null;
			scroller = null;
			touchLayers = false;
			if (old != null) {
				if (old.running)
					old.onExit();
				if (!stack.contains(old))
					old.cleanup();
			}
			running.onEnter();
			running.onEnterTransitionDidFinish();
		}
		Scheduler.getInstance().tick(dt);
		if (running != null)
			visit(running, dt, true);
	}

	private void visit(Node n, float dt, boolean shown) {
		if (!n.running)
			return;
		n.stepActions(dt);
		if (n instanceof ParticleSystem)
			((ParticleSystem) n).update(dt);
		shown &= n.visible;
		if (shown && n.javaMethods != null && n.running)
			n.javaMethods.jDraw();
		for (Node c : new ArrayList<>(n.children))
			if (c.parent == n)
				visit(c, dt, shown);
	}

	/** The running nodes in drawing order (shown ones only, if asked). */
	private static List<Node> collect(Node n, List<Node> out, boolean shownOnly) {
		if (n.running && (n.visible || !shownOnly)) {
			int i = 0;
			for (; i < n.children.size() && n.children.get(i).zOrder < 0; i++)
				collect(n.children.get(i), out, shownOnly);
			out.add(n);
			for (; i < n.children.size(); i++)
				collect(n.children.get(i), out, shownOnly);
		}
		return out;
	}

	/** Whether p is on n, within its scrolling ancestors, none of them a disabled ScrollableLayer. */
	private static boolean hits(Node n, WYPoint p) {
		for (Node q = n; q != null; q = q.parent)
			if (q != n && q instanceof ScrollableLayer && !((ScrollableLayer) q).enabled
					|| (q == n || q instanceof Layer && ((Layer) q).isScroller()) && !q.getBoundingBoxInWorld().containsPoint(p))
				return false;
		return true;
	}

	/** A touch on the surface view. */
	public boolean dispatchTouch(MotionEvent e) {
		if (running == null)
			return false;
		WYPoint p = convertToGL(e.getX(), e.getY());
		int action = e.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			touchButton = null;
			scroller = null;
			scrolling = moved = touchLayers = false;
			down = p;
			List<Node> nodes = collect(running, new ArrayList<>(), true);
			for (int i = nodes.size() - 1; i >= 0 && touchButton == null && scroller == null; i--) {
				Node n = nodes.get(i);
				if (n instanceof Button && ((Button) n).enabled && hits(n, p))
					touchButton = (Button) n;
				else if (n instanceof Layer && ((Layer) n).isScroller() && hits(n, p))
					scroller = (Layer) n;
			}
			if (touchButton != null) {
				for (Node q = touchButton.parent; q != null && scroller == null; q = q.parent)
					if (q instanceof Layer && ((Layer) q).isScroller())
						scroller = (Layer) q;
				touchButton.press(true);
			} else if (scroller != null) {
				scrolling = true;
				scroller.scrollBegin(p);
			} else {
				touchLayers = true;
				return toLayers(e, nodes);
			}
			return true;
		}
		boolean end = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
		if (!end && action != MotionEvent.ACTION_MOVE)
			return false;
		moved |= Math.hypot(p.x - down.x, p.y - down.y) > DRAG;
		if (touchButton != null && scroller != null && moved) {
			touchButton.press(false);
			touchButton = null;
			scrolling = true;
			scroller.scrollBegin(down);
		}
		if (touchButton != null) {
			Button b = touchButton;
			b.press(!end && hits(b, p));
			if (end) {
				touchButton = null;
				if (action == MotionEvent.ACTION_UP && b.running && hits(b, p))
					b.click();
			}
		} else if (scrolling) {
			scroller.scrollMove(p);
			if (end) {
				scrolling = false;
				scroller.scrollEnd(p, moved);
			}
		} else if (touchLayers) {
			return toLayers(e, collect(running, new ArrayList<>(), true));
		}
		return true;
	}

	private boolean toLayers(MotionEvent e, List<Node> nodes) {
		int action = e.getActionMasked();
		for (int i = nodes.size() - 1; i >= 0; i--) {
			Node n = nodes.get(i);
			if (!(n instanceof Layer) || !((Layer) n).touchEnabled || !n.running)
				continue;
			Layer l = (Layer) n;
			if (action == MotionEvent.ACTION_DOWN ? l.wyTouchesBegan(e) : action == MotionEvent.ACTION_MOVE ? l.wyTouchesMoved(e)
					: action == MotionEvent.ACTION_UP ? l.wyTouchesEnded(e) : l.wyTouchesCancelled(e))
				return true;
		}
		return false;
	}

	/** A key on the surface view; true when a layer consumed it. */
	public boolean dispatchKey(KeyEvent e) {
		if (running == null)
			return false;
		List<Node> nodes = collect(running, new ArrayList<>(), false);
		List<Layer> layers = new ArrayList<>();
		for (int i = nodes.size() - 1; i >= 0; i--)
			if (nodes.get(i) instanceof Layer && ((Layer) nodes.get(i)).keyEnabled)
				layers.add((Layer) nodes.get(i));
		layers.sort((a, b) -> Integer.compare(b.keyPriority, a.keyPriority));
		for (Layer l : layers)
			if (l.running && (e.getAction() == KeyEvent.ACTION_DOWN ? l.wyKeyDown(e) : l.wyKeyUp(e)))
				return true;
		return false;
	}

	/**
	 * The running scene as text, one node a line, indented two spaces a level: kind, tag, texture
	 * asset, text, position, size, "hidden" (its children are then only counted), and for a
	 * Button "tap=(x,y)", the window point of its centre. Children wholly outside the window are
	 * only counted.
	 */
	public String dumpTree() {
		StringBuilder b = new StringBuilder();
		if (running != null)
			dump(running, "", b);
		return b.toString();
	}

	private void dump(Node n, String indent, StringBuilder b) {
		Class<?> c = n.getClass();
		while (c.getSimpleName().isEmpty())
			c = c.getSuperclass();
		b.append(indent).append(c.getSimpleName());
		if (n.tag != Node.INVALID_TAG)
			b.append(" tag=").append(n.tag);
		Node t = n instanceof Button ? ((Button) n).getCurrentState() : n;
		Texture2D tex = t instanceof Sprite ? ((Sprite) t).getTexture()
				: t instanceof AtlasLabel ? ((AtlasLabel) t).getTexture()
				: t instanceof ParticleSystem ? ((ParticleSystem) t).getTexture() : null;
		if (tex != null)
			b.append(" tex=").append(tex.getName());
		if (n instanceof Label || n instanceof AtlasLabel)
			b.append(" text=\"").append(n instanceof Label ? ((Label) n).getText() : ((AtlasLabel) n).getText()).append('"');
		b.append(String.format(Locale.US, " pos=(%.1f,%.1f) size=%.0fx%.0f", n.x, n.y, n.getWidth(), n.getHeight()));
		if (!n.visible)
			b.append(n.children.isEmpty() ? " hidden" : " hidden (" + n.children.size() + " children)");
		if (n instanceof Button) {
			WYPoint w = n.convertToWorldSpace(n.getWidth() / 2, n.getHeight() / 2);
			int[] at = new int[2];
			view.getLocationInWindow(at);
			b.append(String.format(Locale.US, " tap=(%.0f,%.0f)", w.x + at[0], height - w.y + at[1]));
		}
		b.append('\n');
		int off = 0;
		for (Node ch : n.visible ? n.children : new ArrayList<Node>()) {
			WYRect r = ch.getBoundingBoxInWorld();
			if (r.size.width > 0 && r.size.height > 0 && (r.maxX() < 0 || r.minX() > width || r.maxY() < 0 || r.minY() > height))
				off++;
			else
				dump(ch, indent + "  ", b);
		}
		if (off > 0)
			b.append(indent).append("  (").append(off).append(" off screen)\n");
	}
}
