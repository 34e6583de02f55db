/*
 * Runs an Activity under Robolectric from a script of inputs and prints the screen after each
 * step, with the pay server running for the whole run. run starts the server and hands over to
 * follow, which builds the activity and turns each script line into clock steps, touches, key
 * presses, clicks or selections. step then prints the engine's scene tree or the view tree, any
 * new toasts and the dialog on show.
 */
package launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.rt.pay.sdk.RtSdkParams;
import com.rt.stub.PayServerStub;
import com.wiyun.engine.nodes.Director;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts a program's Activity under Robolectric and follows a script of inputs, printing the screen
 * after each step. Not part of the test suite: run by the README's start commands with
 * -Dtest=Launcher -Dactivity=CLASS -Dscript=FILE. Script lines: "wait S", "tap X Y",
 * "drag X1 Y1 X2 Y2 ...", "back", "click ID", "pick ID N", "print"; "#" starts a comment. The
 * pay server stand-in runs for the whole run, answering unpaid: a purchase is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
	private Activity activity;
	/**
	 * Count of toasts already printed, so each toast prints once.
	 */
	private int toasts;
	/**
	 * Dialog seen at the last step; an AlertDialog's title and message print only when a new one
	 * shows.
	 */
	private Dialog dialog;

	@Test
	public void run() throws Exception {
		// Without -Dactivity the game's CandyActivity runs.
		Class<? extends Activity> type = Class.forName(System.getProperty("activity",
				"com.galvador.game.cm2cool.CandyActivity")).asSubclass(Activity.class);
		PayServerStub server = new PayServerStub();
		System.setProperty("rtpay.server", server.getAddress());
		RtSdkParams.serviceFlag = 1;
		try {
			follow(type);
		} finally {
			// The server stops even when a step throws.
			server.stop();
		}
	}

	private void follow(Class<? extends Activity> type) throws Exception {
		activity = Robolectric.buildActivity(type).setup().get();
		step("start");
		String script = System.getProperty("script");
		// Without a script only the start screen is printed.
		List<String> lines = script == null ? List.of() : Files.readAllLines(Paths.get(script));
		for (String line : lines) {
			String[] w = line.trim().split("\\s+");
			// A blank line splits into one empty word, so blank and # lines are both skipped here.
			if (w[0].isEmpty() || w[0].startsWith("#")) {
				continue;
			}
			switch (w[0]) {
			case "wait":
				pass(Double.parseDouble(w[1]));
				break;
			case "tap":
			case "drag":
				touch(w, 1, w.length);
				break;
			case "back":
				// Back is sent as a down and then an up event, as a key press delivers it.
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				break;
			case "click":
				view(w[1]).performClick();
				break;
			case "pick":
				((AdapterView<?>) view(w[1])).setSelection(Integer.parseInt(w[2]));
				break;
			case "print":
				// print does nothing itself: the step after the switch prints the screen.
				break;
			default:
				System.out.println("unknown step: " + line);
				// Unknown steps skip the wait and the print.
				continue;
			}
			// The 0.1 s lets the input's effects run before printing.
			pass(0.1);
			step(line.trim());
		}
	}

	/** Moves Robolectric's clock, giving background threads real time to answer. */
	private void pass(double seconds) throws InterruptedException {
		// Each 50 ms of looper time costs 5 ms of real sleep, so wait 2 takes 40 rounds and 200 ms
		// of real time; the final idle runs tasks already due.
		for (long ms = 0; ms < seconds * 1000; ms += 50) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses at the first point, moves through the others and lifts at the last. */
	private void touch(String[] w, int from, int to) {
		View root = activity.getWindow().getDecorView();
		// All events of one gesture share this down time.
		long t = SystemClock.uptimeMillis();
		// Points are X Y pairs starting at from: tap 5 6 gives a down and then an up at (5, 6),
		// while drag 1 2 3 4 gives a down at (1, 2), a move to (3, 4) and an up at (3, 4).
		for (int i = from; i + 1 < to; i += 2) {
			int action = i == from ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			send(root, t, action, w[i], w[i + 1]);
		}
		send(root, t, MotionEvent.ACTION_UP, w[to - 2], w[to - 1]);
	}

	private static void send(View root, long t, int action, String x, String y) {
		MotionEvent e = MotionEvent.obtain(t, SystemClock.uptimeMillis(), action,
				Float.parseFloat(x), Float.parseFloat(y), 0);
		root.dispatchTouchEvent(e);
		e.recycle();
	}

	/** The view with the app's or the platform's id, in the dialog that shows, else in the activity. */
	private View view(String idName) {
		int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
		// getIdentifier returns 0 for an unknown name, which leads to the platform lookup.
		if (id == 0) {
			id = activity.getResources().getIdentifier(idName, "id", "android");
		}
		Dialog shown = ShadowDialog.getLatestDialog();
		View v = shown != null && shown.isShowing() ? shown.findViewById(id) : null;
		return v != null ? v : activity.findViewById(id);
	}

	private void step(String name) {
		System.out.println("== " + name);
		if (activity.isFinishing()) {
			System.out.println("activity finished");
		}
		// A running Director scene means the game engine draws the screen, so its node tree is
		// printed instead of views.
		if (Director.getInstance().getRunningScene() != null) {
			System.out.print(Director.getInstance().dumpTree());
		} else {
			print(activity.getWindow().getDecorView(), "");
		}
		List<Toast> shown = shadowOf(activity.getApplication()).getShownToasts();
		for (; toasts < shown.size(); toasts++) {
			// The toast text is read from the shadow's text field.
			System.out.println("toast: " + ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text"));
		}
		Dialog latest = ShadowDialog.getLatestDialog();
		if (latest != null && latest.isShowing()) {
			if (latest != dialog && latest instanceof AlertDialog) {
				ShadowAlertDialog a = shadowOf((AlertDialog) latest);
				System.out.println("dialog: " + a.getTitle() + " / " + a.getMessage());
			}
			// The showing dialog's views are printed at every step, prefixed with "dialog".
			print(latest.getWindow().getDecorView(), "dialog ");
		}
		dialog = latest;
	}

	private void print(View v, String indent) {
		// A hidden view is skipped together with all its children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		StringBuilder s = new StringBuilder(indent).append(v.getClass().getSimpleName());
		if (v.getId() > 0) {
			try {
				s.append(" #").append(activity.getResources().getResourceEntryName(v.getId()));
			} catch (RuntimeException unnamed) {
				// An id with no resource entry prints as its number.
				s.append(" #").append(v.getId());
			}
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			s.append(" \"").append(((TextView) v).getText()).append('"');
		}
		if (v instanceof CompoundButton && ((CompoundButton) v).isChecked()) {
			s.append(" checked");
		}
		if (v instanceof AdapterView && ((AdapterView<?>) v).getSelectedItem() != null) {
			s.append(" selected=\"").append(((AdapterView<?>) v).getSelectedItem()).append('"');
		}
		// Leaf views, AdapterViews and views with an id print; a layout without an id prints only
		// its children, which still get a deeper indent.
		if (!(v instanceof ViewGroup) || v instanceof AdapterView || v.getId() > 0) {
			System.out.println(s);
		}
		// An AdapterView's rows are not walked; its selected item is printed instead.
		if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				print(g.getChildAt(i), indent + "  ");
			}
		}
	}
}
