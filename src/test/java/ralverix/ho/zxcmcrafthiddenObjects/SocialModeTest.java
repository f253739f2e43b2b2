/*
 * Checks the social part as a player meets it: the share banner, the Facebook and Heyzap prompts,
 * the social-mode switch, the sign-in result and the events sent to the server. Windows are found
 * with shown, and taps go through the real view hierarchy. The sign-in answer is delivered through
 * FacebookSignIn to the activity that asked for it.
 */
package ralverix.ho.zxcmcrafthiddenObjects;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.heyzap.sdk.ClickableToast;
import com.heyzap.sdk.FacebookPrep;
import com.heyzap.sdk.HeyzapLib;
import com.heyzap.sdk.SocialModeFacebookPrompt;
import com.heyzap.sdk.SocialModeHeyzapPrompt;
import com.heyzap.sdk.SocialModeShareNotification;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.FacebookSignIn;
import stubs.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SocialModeTest extends AppTest {

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private static void socialMode(boolean enabled) {
		// Writes the same flag that the Heyzap prompt's switch writes.
		app().getSharedPreferences("HeyzapSocialMode", Context.MODE_PRIVATE).edit().putBoolean("socialModeEnabled", enabled).commit();
	}

	// The button at the end of the banner's row: the Facebook sign-in, or the cog when signed in.
	private static View besideText(View banner, String text) {
		// Relies on the banner's nesting: the text sits two levels below its row, and the row's
		// second child is the button.
		return ((ViewGroup) withText(banner, text).getParent().getParent()).getChildAt(1);
	}

	private static boolean tap(View window, View target) {
		int[] at = new int[2];
		target.getLocationOnScreen(at);
		// Aimed one pixel inside the target's top-left corner in screen coordinates, so the
		// window's own touch routing decides who gets it.
		boolean taken = window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 1, at[1] + 1, 0));
		// The up event completes the click; only whether the down was taken is returned.
		window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at[0] + 1, at[1] + 1, 0));
		return taken;
	}

	private static void backOrOutsideHides(ClickableToast toast) {
		// A back key must be consumed and hide the window; then, shown again, a touch outside must
		// hide it too.
		assertTrue(toast.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertNull(shown(toast.getClass()));
		toast.show();
		toast.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
		assertNull(shown(toast.getClass()));
	}

	private static ImageView ribbon(SocialModeShareNotification banner) {
		// A fixed path into the banner's layout: three first children down, and that layout's
		// second child is the ribbon image.
		ViewGroup layout = (ViewGroup) ((ViewGroup) ((ViewGroup) banner.getChildAt(0)).getChildAt(0)).getChildAt(0);
		return (ImageView) layout.getChildAt(1);
	}

	@Test
	public void loggedOutBannerSignsInThenOpensTheHeyzapPrompt() {
		MenuActivity menu = launchMenu();
		SocialModeShareNotification banner = shown(SocialModeShareNotification.class);
		assertNotNull(withText(banner, "Welcome Back"));

		besideText(banner, "Welcome Back").performClick();
		// Answering the sign-in the menu started signs the player in, which closes the banner and
		// opens the Heyzap prompt.
		assertNotNull(FacebookSignIn.answer(menu));

		assertTrue(FacebookPrep.isLoggedIn(menu));
		assertNotNull(shown(SocialModeHeyzapPrompt.class));
		assertNull(shown(SocialModeShareNotification.class));
	}

	@Test
	public void loggedInBannerShowsTheRibbonWhenTheShareSucceeds() throws Exception {
		FacebookPrep.setLoggedIn(app(), true);
		launchMenu();
		SocialModeShareNotification banner = shown(SocialModeShareNotification.class);
		assertNotNull(withText(banner, "Hidden Objects"));
		assertNotNull(withText(banner, "Playing "));

		// The ribbon becomes visible after the share reply arrives.
		until(() -> ribbon(banner).getVisibility() == View.VISIBLE);
	}

	@Test
	public void shareReplyRules() throws Exception {
		FacebookPrep.setLoggedIn(app(), true);
		socialMode(false);
		// With social mode off, the reply's renewed token is still stored, but the ribbon stays
		// gone.
		StandIns.heyzapServer.renewedToken = "renewed-token";
		launchMenu();
		SocialModeShareNotification quiet = shown(SocialModeShareNotification.class);
		until(() -> "renewed-token".equals(app().getSharedPreferences("HeyzapFacebook", 0).getString("access_token", null)));
		assertEquals(View.GONE, ribbon(quiet).getVisibility());

		// A reply saying the session ended signs the player out.
		StandIns.heyzapServer.sessionEnded = true;
		socialMode(true);
		launchMenu();
		until(() -> !FacebookPrep.isLoggedIn(app()));
	}

	@Test
	public void cogOpensTheHeyzapPromptAndBackOrOutsideHidesTheBanner() {
		FacebookPrep.setLoggedIn(app(), true);
		launchMenu();
		SocialModeShareNotification banner = shown(SocialModeShareNotification.class);
		// The cog is reached by a real touch through the banner's window, which must take it.
		assertTrue(tap(banner, besideText(banner, "Playing ")));
		assertNotNull(shown(SocialModeHeyzapPrompt.class));
		backOrOutsideHides(banner);
	}

	@Test
	public void facebookPromptSignsInThenOpensTheHeyzapPrompt() {
		MenuActivity menu = launchMenu();
		SocialModeFacebookPrompt prompt = new SocialModeFacebookPrompt(menu);
		prompt.show();
		// The same sign-in path as the banner's, started from the prompt's button.
		withText(prompt, "Sign in with Facebook").performClick();
		FacebookSignIn.answer(menu);

		assertNotNull(shown(SocialModeHeyzapPrompt.class));
		assertNull(shown(SocialModeFacebookPrompt.class));
		prompt.show();
		backOrOutsideHides(prompt);
	}

	@Test
	public void heyzapPromptTogglesSocialModeAndSendsThePlayerToTheMarket() {
		MenuActivity menu = launchMenu();
		SocialModeHeyzapPrompt prompt = new SocialModeHeyzapPrompt(menu, "cog");
		prompt.show();
		CompoundButton toggle = (CompoundButton) withText(prompt, "ON");
		toggle.performClick();
		assertFalse(app().getSharedPreferences("HeyzapSocialMode", 0).getBoolean("socialModeEnabled", true));
		// Checked means disabled, so the first click stores false and the switch reads OFF.
		assertEquals("OFF", toggle.getText().toString());
		toggle.performClick();
		assertTrue(app().getSharedPreferences("HeyzapSocialMode", 0).getBoolean("socialModeEnabled", false));

		withText(prompt, "Get Heyzap").performClick();
		Intent market = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		// The referrer is getAnalyticsReferrer's output with action=sm, so its = and & arrive
		// encoded.
		assertEquals("market://details?id=com.heyzap.android&referrer=game_package%3Dralverix.ho.zxcmcrafthiddenObjects%26action%3Dsm",
				market.getDataString());
		assertNull(shown(SocialModeHeyzapPrompt.class));

		// From here on, starting an activity that no app handles throws, and the prompt must still
		// close.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		prompt.show();
		withText(prompt, "Get Heyzap").performClick();
		assertNull(shown(SocialModeHeyzapPrompt.class));
	}

	@Test
	public void checkInAsksToSignInFirstAndTheGameScreenCompletesTheSignIn() {
		MenuActivity menu = launchMenu();
		menu.findViewById(R.id.button1).performClick();
		zxcmcrafthiddenObjectsActivity game = Robolectric.buildActivity(zxcmcrafthiddenObjectsActivity.class,
				shadowOf(menu).getNextStartedActivity()).setup().get();
		HeyzapLib.checkin(game, "message", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		SocialModeFacebookPrompt prompt = shown(SocialModeFacebookPrompt.class);
		withText(prompt, "Sign in with Facebook").performClick();
		// The game screen receives the sign-in result and must pass it on for the player to be
		// signed in.
		FacebookSignIn.answer(game);

		assertTrue(FacebookPrep.isLoggedIn(game));
		assertNotNull(shown(SocialModeHeyzapPrompt.class));
		// The check-in is not sent after signing in; only the Heyzap prompt follows.
		assertTrue(StandIns.heyzapServer.checkins.isEmpty());
	}

	@Test
	public void aCancelledOrOtherResultSignsNobodyIn() {
		MenuActivity menu = launchMenu();
		besideText(shown(SocialModeShareNotification.class), "Welcome Back").performClick();
		Intent signIn = shadowOf(menu).getNextStartedActivityForResult().intent;
		// The result is cancelled even though a token is attached, so the sign-in must be rejected
		// on the result code.
		shadowOf(menu).receiveResult(signIn, Activity.RESULT_CANCELED, new Intent().putExtra("access_token", "t"));

		assertFalse(FacebookPrep.isLoggedIn(menu));
		assertNull(shown(SocialModeHeyzapPrompt.class));
		assertNotNull(shown(SocialModeShareNotification.class));
	}

	@Test
	public void everyTrackedEventReachesTheServer() throws Exception {
		MenuActivity menu = launchMenu();
		// Constructing the prompts and the banner is enough to send their shown events, and
		// sources such as cog are appended to the event names.
		new SocialModeFacebookPrompt(menu);
		SocialModeHeyzapPrompt prompt = new SocialModeHeyzapPrompt(menu, "cog");
		View toggle = withText(prompt, "ON");
		toggle.performClick();
		toggle.performClick();
		withText(prompt, "Get Heyzap").performClick();
		FacebookPrep.setLoggedIn(menu, true);
		new SocialModeShareNotification(menu);

		until(() -> StandIns.heyzapServer.events.containsAll(Arrays.asList("sm_banner_shown_logged_out",
				"sm_facebook_prompt_shown", "sm_heyzap_prompt_shown_from_cog", "sm_disabled_from_cog",
				"sm_reenabled_from_cog", "sm_get_heyzap_clicked_from_cog", "sm_banner_shown_logged_in")));
	}
}
