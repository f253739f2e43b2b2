// Starts new stand-in servers, stopping those started before, and points the app's settings at them.
package stubs;

import com.heyzap.sdk.SDKRestClient;

import java.io.IOException;

import ralverix.ho.zxcmcrafthiddenObjects.GameSettings;

public class StandIns {
	public static GameServer gameServer;
	public static HeyzapServer heyzapServer;

	public static synchronized void start() throws IOException {
		if (gameServer != null) {
			gameServer.stop();
			heyzapServer.stop();
		}
		gameServer = new GameServer();
		heyzapServer = new HeyzapServer();
		GameSettings.serverUrl = gameServer.url();
		SDKRestClient.baseUrl = heyzapServer.url();
	}
}
