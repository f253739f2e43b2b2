/*
 * Process-wide mutable settings held in static fields and shared by the menu, the score pages and
 * the script bridge. MenuActivity sets userUq and isRelaxedMode before it starts a game.
 * JavaScriptInterface reads isGameOver before it reports a finished level.
 */
package ralverix.ho.zxcmcrafthiddenObjects;

import java.util.Queue;

//holds the typical settings of the game
public class GameSettings {
	public static String adMobId = "ca-app-pub-0000000000000000/0000000000"; // the adMob u-id used for this game
	public static String serverUrl = "http://m.hog-server.example/v2/"; // the main server url from where the statistics and badges are taken
	public static int gameId = 5; // the id of the game, sent to the server	
	/**
	 * Filled by MenuActivity.onCreate before any button can open the game or the score pages.
	 */
	public static String userUq = ""; // the user u-id
	public static boolean isRelaxedMode = false; // checks if the mode is relaxed or normal
	public static boolean isGameOver = false; // checks if the game is over
	public static int maxLevel = 25; // the maximum level in the game
	public static boolean isHintActive = false; // is the hint active
	public static Queue<Integer> randQueue = null; // the queue of random numbers
}
