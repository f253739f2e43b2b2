/*
 * Starts the menu with one recommended game listed on the game server and prints each menu entry
 * with its visibility. It then draws the activity's window and every other window at its screen
 * position into one bitmap and writes it as a PNG file.
 */
package ralverix.ho.zxcmcrafthiddenObjects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.Button;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.StandIns;

import static org.robolectric.Shadows.shadowOf;

/** The start: runs the launcher with the stand-in servers, prints the menu and saves target/menu.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuStart {

	@Test
	public void start() throws Exception {
		StandIns.start();
		StandIns.gameServer.addGame(7, "http://market.example/details?id=ralverix.ho.other", 0xFF2E8B57);
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		// Runs work already posted to the main looper before the entries are read.
		shadowOf(menu.getMainLooper()).idle();
		ViewGroup buttons = (ViewGroup) menu.findViewById(R.id.linearLayout1);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			View child = buttons.getChildAt(i);
			String kind = child instanceof Button ? "button" : "text";
			// Every child is cast to TextView, so the row must hold only text views and buttons.
			System.out.println(kind + ": " + ((TextView) child).getText() + (child.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
		}
		View screen = menu.getWindow().getDecorView();
		// Native graphics mode makes these draws produce real pixels, and the bitmap takes the
		// decor view's laid-out size.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(shot);
		screen.draw(canvas);
		for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
			if (window != screen) { // the share banner, drawn over the menu at its place
				int[] at = new int[2];
				window.getLocationOnScreen(at);
				// Shifting to the window's screen position and back again keeps each later window
				// at its own place.
				canvas.translate(at[0], at[1]);
				window.draw(canvas);
				canvas.translate(-at[0], -at[1]);
			}
		}
		// A relative path, so the file lands in the target folder under the working directory,
		// which must exist.
		try (OutputStream out = new FileOutputStream("target/menu.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen saved: target/menu.png");
	}
}
