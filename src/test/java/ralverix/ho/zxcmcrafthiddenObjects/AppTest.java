/*
 * Base for the app's Robolectric tests: each test starts fresh servers, then drives activities and
 * the separate toast-like windows on the main looper. until waits for replies that arrive from the
 * HTTP client's threads. shown finds a window by type, and withText finds a view by its exact
 * text.
 */
package ralverix.ho.zxcmcrafthiddenObjects;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.StandIns;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app as its launcher starts it, against new stand-in servers for each test. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

	@Before
	public void startStandIns() throws Exception {
		StandIns.start();
	}

	protected static MenuActivity launchMenu() {
		// setup runs create, start and resume, so the menu is on screen when this returns.
		return Robolectric.buildActivity(MenuActivity.class).setup().get();
	}

	/** Runs the main looper until the condition holds, waiting for replies from the servers. */
	protected static void until(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			// Idling first runs whatever the client threads have posted, so the condition can see
			// it. 500 rounds of at least 10 ms each give about five seconds.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("condition not met in time");
	}

	/** The toast-like window of this type that is shown now, or null. */
	protected static <T extends View> T shown(Class<T> type) {
		// Pending posts run first, so a window added or removed by a posted call is counted.
		shadowOf(Looper.getMainLooper()).idle();
		for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
			if (type.isInstance(window)) {
				return type.cast(window);
			}
		}
		return null;
	}

	protected static View withText(View root, String text) {
		// Depth first with children in order, so the first exact match wins.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
