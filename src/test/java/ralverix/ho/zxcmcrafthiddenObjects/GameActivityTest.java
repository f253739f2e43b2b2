/*
 * Starts the game screen from the menu, the way a player does, and checks its timers, score, hint,
 * level pages and check-in. Time moves on the main looper's clock instead of real waiting. The
 * calls a level page would make are made directly on the page's jsAndroid object. Normal mode runs
 * a five-minute timer with a hint every minute, and relaxed mode counts objects up to fifty.
 */
package ralverix.ho.zxcmcrafthiddenObjects;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.heyzap.sdk.FacebookPrep;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GameActivityTest extends AppTest {
	/**
	 * The game is built with the exact intent the menu started for that button, so it receives
	 * whatever the menu puts in it.
	 */
	private ActivityController<zxcmcrafthiddenObjectsActivity> buildGame(int button) {
		MenuActivity menu = launchMenu();
		menu.findViewById(button).performClick();
		return Robolectric.buildActivity(zxcmcrafthiddenObjectsActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
	}

	private zxcmcrafthiddenObjectsActivity startGame(int button) {
		return buildGame(button).get();
	}

	private zxcmcrafthiddenObjectsActivity startNormalGame() {
		zxcmcrafthiddenObjectsActivity game = startGame(R.id.button1);
		// Closing the hint dialog starts the normal game's timers, and idleFor(0) then runs the
		// work that posts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(0);
		return game;
	}

	private static void idleFor(int seconds) {
		// Runs every task due within the given time, so a minute of game time costs no real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private static String text(zxcmcrafthiddenObjectsActivity game, int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	private static String page(zxcmcrafthiddenObjectsActivity game) {
		return shadowOf(game.getBrowser()).getLastLoadedUrl();
	}

	private static JavaScriptInterface jsAndroid(zxcmcrafthiddenObjectsActivity game) {
		return (JavaScriptInterface) shadowOf(game.getBrowser()).getJavascriptInterface("jsAndroid");
	}

	@Test
	public void normalGameStartsItsTimersOnceTheHintDialogIsClosed() {
		zxcmcrafthiddenObjectsActivity game = startGame(R.id.button1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// While the dialog is open the WebView is disabled, so the level cannot be played before
		// the timers run.
		assertEquals("Hint button is available every 60 sec. It costs 10 points. Ready?", shadowOf(dialog).getMessage());
		assertFalse(game.getBrowser().isEnabled());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(1);
		// One second after OK, 5:00 has become 4m 59s and the hint countdown has gone from 60 to
		// 59.
		assertEquals("Time: 4m 59s", text(game, R.id.txtTimer));
		assertEquals("59", text(game, R.id.btnHint));
		assertEquals("Score: 0", text(game, R.id.txtScore));
		assertTrue(game.getBrowser().isEnabled());

		game = startGame(R.id.button1);
		// Cancelling the dialog starts the timers too; two seconds later the timer reads 4m 58s.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		idleFor(2);
		assertEquals("Time: 4m 58s", text(game, R.id.txtTimer));
		assertEquals("Score: 0", text(game, R.id.txtScore));
	}

	@Test
	public void relaxedGameCountsObjectsWithoutHintOrTimer() {
		zxcmcrafthiddenObjectsActivity game = startGame(R.id.btnRelaxed);
		// 61 s is more than one hint interval, yet no dialog appears and the hint button stays
		// invisible.
		idleFor(61);

		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Objects: 0/50", text(game, R.id.txtScore));
		assertEquals("Relaxed Mode", text(game, R.id.txtTimer));
		assertEquals(View.INVISIBLE, game.findViewById(R.id.btnHint).getVisibility());
	}

	@Test
	public void levelPagesCallTheGameThroughJsAndroid() throws Exception {
		zxcmcrafthiddenObjectsActivity game = startNormalGame();
		List<Integer> order = new ArrayList<Integer>(GameSettings.randQueue);
		// The first level loaded is the last entry in randQueue's order, while the next one comes
		// from its head.
		assertEquals("file:///android_asset/lvl" + order.get(order.size() - 1) + ".html", page(game));
		Collections.sort(order);
		// Sorted, the queue starts with levels 1 to 25 in order, and open throws if any of those
		// pages is missing from the assets.
		for (int n = 1; n <= 25; n++) {
			assertEquals(n, (int) order.get(n - 1));
			game.getAssets().open("lvl" + n + ".html").close();
		}

		JavaScriptInterface js = jsAndroid(game);
		js.found();
		js.setProgress(3);
		// Lets any work these calls post to the main thread run before the labels are read.
		idleFor(0);
		assertEquals("Score: 1", text(game, R.id.txtScore));
		ProgressBar progress = game.getProgressBar();
		assertEquals(3, progress.getProgress());
		assertEquals(5, progress.getMax());

		int next = GameSettings.randQueue.peek();
		// Ending a level loads the queue head peeked just before.
		js.levelOver(1);
		idleFor(0);
		assertEquals("file:///android_asset/lvl" + next + ".html", page(game));

		// A bare page name is loaded from the assets, and a full URL is loaded as given.
		js.openUrl("lvl4.html");
		idleFor(0);
		assertEquals("file:///android_asset/lvl4.html", page(game));
		js.openUrl("http://m.example/page.html");
		idleFor(0);
		assertEquals("http://m.example/page.html", page(game));
		js.again("rings");
		idleFor(0);
		assertEquals("file:///android_asset/lvl1.html", page(game));
		assertEquals(GameSettings.serverUrl, js.getServerUrl());
	}

	@Test
	public void relaxedGameIsOverAfterFiftyObjects() {
		zxcmcrafthiddenObjectsActivity game = startGame(R.id.btnRelaxed);
		JavaScriptInterface js = jsAndroid(game);
		// 49 finds and a level end fall short of 50 objects, so there is no Game Over yet.
		for (int i = 0; i < 49; i++) {
			js.found();
		}
		js.levelOver(1);
		idleFor(0);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		js.found();
		// The 50th find plus the next level end shows the Game Over dialog, and its OK finishes
		// the screen.
		js.levelOver(2);
		idleFor(0);
		AlertDialog over = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Game Over\n\nPress OK to return to the menu.", shadowOf(over).getMessage());
		assertEquals("Objects: 50/50", text(game, R.id.txtScore));
		over.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(0);
		assertTrue(game.isFinishing());
	}

	@Test
	public void hintComesEveryMinuteAndCostsTenPointsNeverBelowZero() {
		zxcmcrafthiddenObjectsActivity game = startNormalGame();
		View hint = game.findViewById(R.id.btnHint);
		String level = page(game);
		// Before the minute is up, a tap leaves the page unchanged.
		hint.performClick();
		assertEquals(level, page(game));

		idleFor(60);
		assertEquals("HINT", text(game, R.id.btnHint));
		JavaScriptInterface js = jsAndroid(game);
		// 15 finds give 15 points, enough to pay for the 10-point hint.
		for (int i = 0; i < 15; i++) {
			js.found();
		}
		idleFor(0);
		hint.performClick();
		// A paid hint runs showHint in the page, leaves 5 points and restarts the countdown, which
		// reads 59 one second later.
		assertEquals("javascript:showHint()", page(game));
		assertEquals(5, game.scores);
		idleFor(1);
		assertEquals("59", text(game, R.id.btnHint));

		idleFor(60);
		hint.performClick();
		// With 5 points, the next hint leaves 0, not -5.
		assertEquals(0, game.scores);
	}

	@Test
	public void timeUpShowsTheScorePageAndStopsTheHint() {
		zxcmcrafthiddenObjectsActivity game = startNormalGame();
		JavaScriptInterface js = jsAndroid(game);
		js.found();
		js.found();
		idleFor(300);

		assertEquals("Time: ---", text(game, R.id.txtTimer));
		// The score page gets the player id, game id 5 and the two finds.
		assertEquals(GameSettings.serverUrl + "show-score.php?uuq=" + GameSettings.userUq + "&gid=5&score=2", page(game));
		game.findViewById(R.id.btnHint).performClick();
		js.found();
		idleFor(0);
		// After time is up, neither the hint nor a late find changes the page or the score.
		assertEquals(GameSettings.serverUrl + "show-score.php?uuq=" + GameSettings.userUq + "&gid=5&score=2", page(game));
		assertEquals("Score: 2", text(game, R.id.txtScore));
	}

	@Test
	public void backStopsBothTimers() {
		zxcmcrafthiddenObjectsActivity game = startNormalGame();
		idleFor(10);
		String timer = text(game, R.id.txtTimer);
		String hint = text(game, R.id.btnHint);
		// Labels read 10 s in must be unchanged 100 s after back, so both countdowns stopped with
		// the screen.
		game.onBackPressed();
		idleFor(100);

		assertEquals(timer, text(game, R.id.txtTimer));
		assertEquals(hint, text(game, R.id.btnHint));
		assertTrue(game.isFinishing());
	}

	@Test
	public void aGameScreenRecreatedOnRotationIsNotEndedByTheOldTimer() {
		ActivityController<zxcmcrafthiddenObjectsActivity> game = buildGame(R.id.button1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The first screen is recreated 100 s in, and 250 s later its five minutes have passed.
		// The new screen has had only 250 s, so a find must still score on it.
		idleFor(100);
		game.recreate();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(250);
		jsAndroid(game.get()).found();
		idleFor(0);

		assertEquals("Score: 1", text(game.get(), R.id.txtScore));
	}

	@Test
	public void checkInSendsTheScreenshotWithItsMessage() throws Exception {
		zxcmcrafthiddenObjectsActivity game = startNormalGame();
		FacebookPrep.setLoggedIn(game, true);
		withText(game.findViewById(R.id.mainLayout), "Check in").performClick();

		// The check-in is posted from a client thread, so the test waits until the server records
		// it.
		until(() -> !StandIns.heyzapServer.checkins.isEmpty());
		assertEquals("Anybody see cat on this image?", StandIns.heyzapServer.checkins.get(0).get("message"));
		// The image part begins with the PNG signature, so the screenshot was PNG-encoded.
		assertTrue(StandIns.heyzapServer.checkins.get(0).get("image").startsWith("\u0089PNG"));
	}
}
