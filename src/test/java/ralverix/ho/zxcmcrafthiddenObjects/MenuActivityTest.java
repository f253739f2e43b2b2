/*
 * Checks the menu screen: the player id it keeps or takes from a sibling app, the recommended-game
 * button fed by the game server, and the server pages it opens above an ad.
 */
package ralverix.ho.zxcmcrafthiddenObjects;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.google.ads.AdView;
import com.heyzap.sdk.SocialModeShareNotification;

import java.nio.file.Files;
import java.util.UUID;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import ralverix.ho.sh.SharedActivity;
import stubs.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MenuActivityTest extends AppTest {

	@Test
	public void menuOpensWithAStoredPlayerIdAndTheShareBanner() {
		MenuActivity menu = launchMenu();

		assertNotNull(menu.findViewById(R.id.btnHighscores));
		String uq = menu.getSharedPreferences("HO2", Context.MODE_PRIVATE).getString("UQ", "");
		// Parsing and printing back gives the same string only for a UUID in canonical form.
		assertEquals(uq, UUID.fromString(uq).toString());
		assertEquals(uq, GameSettings.userUq);
		assertNotNull(shown(SocialModeShareNotification.class));

		// A second launch reuses the stored id instead of making a new one.
		launchMenu();
		assertEquals(uq, GameSettings.userUq);
	}

	@Test
	public void playerIdIsTakenFromASiblingApp() throws Exception {
		PackageInfo sibling = new PackageInfo();
		sibling.packageName = "ralverix.ho.sibling";
		sibling.versionCode = 2;
		sibling.applicationInfo = new ApplicationInfo();
		sibling.applicationInfo.packageName = sibling.packageName;
		// A real data directory lets the sibling's preferences file be written through its package
		// context.
		sibling.applicationInfo.dataDir = Files.createTempDirectory("sibling").toString();
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).installPackage(sibling);
		app.createPackageContext(sibling.packageName, 0).getSharedPreferences("HO2", Context.MODE_PRIVATE)
				.edit().putString("UQ", "sibling-player").commit();

		launchMenu();

		// A fresh install with a sibling holding an id in its HO2 file adopts that id.
		assertEquals("sibling-player", GameSettings.userUq);
	}

	@Test
	public void recommendedGameImageIsDrawnOnTheButtonAndATapOpensIt() {
		// Game 9 comes with a solid image of this colour, so the centre pixel of the button's
		// background must match it.
		StandIns.gameServer.addGame(9, "http://market.example/details?id=ralverix.ho.other", 0xFF2E8B57);
		MenuActivity menu = launchMenu();

		View recommend = menu.findViewById(R.id.btnRecommend);
		assertEquals(View.VISIBLE, recommend.getVisibility());
		BitmapDrawable image = (BitmapDrawable) recommend.getBackground();
		assertEquals(0xFF2E8B57, image.getBitmap().getPixel(image.getBitmap().getWidth() / 2, image.getBitmap().getHeight() / 2));
		recommend.performClick();
		Intent opened = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://market.example/details?id=ralverix.ho.other", opened.getDataString());
	}

	@Test
	public void recommendButtonIsHiddenOnAnErrorReplyOrAMissingOrBrokenImage() {
		// Each launch reads the game server's list at that moment. Here it is first with nothing
		// added, then a game without an image, then an image that cannot be decoded.
		assertEquals(View.INVISIBLE, launchMenu().findViewById(R.id.btnRecommend).getVisibility());

		StandIns.gameServer.addGame(9, "http://market.example/details?id=ralverix.ho.other", null);
		assertEquals(View.INVISIBLE, launchMenu().findViewById(R.id.btnRecommend).getVisibility());

		StandIns.gameServer.addGame(9, "http://market.example/details?id=ralverix.ho.other", 0xFF2E8B57);
		StandIns.gameServer.brokenImages = true;
		assertEquals(View.INVISIBLE, launchMenu().findViewById(R.id.btnRecommend).getVisibility());

		// Now the only game listed is this game's own id, and the server is stopped before the
		// launch.
		StandIns.gameServer.addGame(GameSettings.gameId, "http://market.example/self", 0xFF2E8B57);
		StandIns.gameServer.stop();
		assertEquals(View.INVISIBLE, launchMenu().findViewById(R.id.btnRecommend).getVisibility());
	}

	@Test
	public void badgesAndHighscoresShowTheServerPagesAboveAnAd() {
		MenuActivity menu = launchMenu();

		menu.findViewById(R.id.btnBadges).performClick();
		// The started intent is run as a real activity so its WebView and ad frame can be read.
		HShowActivity badges = Robolectric.buildActivity(HShowActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		assertEquals(GameSettings.serverUrl + "view-badges.php?uuq=" + GameSettings.userUq,
				shadowOf((WebView) badges.findViewById(R.id.hWebView)).getLastLoadedUrl());
		assertTrue(((FrameLayout) badges.findViewById(R.id.frAds)).getChildAt(0) instanceof AdView);

		menu.findViewById(R.id.btnHighscores).performClick();
		HShowActivity highscores = Robolectric.buildActivity(HShowActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		// Highscores puts gid=5 before the player id, while badges sends only the player id.
		assertEquals(GameSettings.serverUrl + "view-highscores.php?gid=5&uuq=" + GameSettings.userUq,
				shadowOf((WebView) highscores.findViewById(R.id.hWebView)).getLastLoadedUrl());
	}

	@Test
	public void sharedActivityOpens() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// getActivityInfo throws if SharedActivity is not declared in the manifest, so this also
		// checks the declaration.
		app.getPackageManager().getActivityInfo(new ComponentName(app, SharedActivity.class), 0);

		assertFalse(Robolectric.buildActivity(SharedActivity.class).setup().get().isFinishing());
	}
}
