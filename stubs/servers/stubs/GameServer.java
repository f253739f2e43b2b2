// Stand-in for the game's server (serverUrl): recommends another registered game, serves its
// image, keeps the scores sent by show-score.php and lists them as highscores and badges.
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class GameServer extends StubServer {
	private final Map<Integer, String> gameUrls = new LinkedHashMap<Integer, String>();
	private final Map<Integer, Integer> gameColors = new LinkedHashMap<Integer, Integer>();
	private final List<String[]> scores = new ArrayList<String[]>(); // uuq, gid, score

	// When set, images are answered with an HTML page, as a misconfigured server does.
	public boolean brokenImages;

	public GameServer() throws IOException {
		super();
	}

	// A game the server may recommend; a null color means its image is missing.
	public synchronized void addGame(int gid, String url, Integer color) {
		gameUrls.put(gid, url);
		gameColors.put(gid, color);
	}

	@Override
	protected synchronized void handle(HttpExchange exchange, String path) throws IOException {
		Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
		if (path.equals("api-start.php")) {
			reply(exchange, "text/xml", recommend(q.get("gid"), q.get("uuq")));
		} else if (path.startsWith("img/")) {
			if (brokenImages) {
				reply(exchange, "text/html", "<h1>Image unavailable</h1>");
				return;
			}
			Integer color = gameColors.get(Integer.valueOf(path.replaceAll("\\D", "")));
			if (color == null) {
				reply(exchange, 404, "text/plain", new byte[0]);
				return;
			}
			BufferedImage image = new BufferedImage(163, 163, BufferedImage.TYPE_INT_ARGB);
			Graphics g = image.getGraphics();
			g.setColor(new Color(color, true));
			g.fillRect(0, 0, 163, 163);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			reply(exchange, 200, "image/png", png.toByteArray());
		} else if (path.equals("show-score.php")) {
			scores.add(new String[] {q.get("uuq"), q.get("gid"), q.get("score")});
			reply(exchange, "text/html", "<h1>Time is up</h1><p>Your score: " + q.get("score") + "</p>");
		} else if (path.equals("view-highscores.php")) {
			StringBuilder page = new StringBuilder("<h1>Highscores</h1><ol>");
			scores.stream().filter(s -> s[1].equals(q.get("gid")))
					.sorted((a, b) -> Integer.parseInt(b[2]) - Integer.parseInt(a[2]))
					.forEach(s -> page.append("<li>").append(s[2]).append(s[0].equals(q.get("uuq")) ? " (you)" : "").append("</li>"));
			reply(exchange, "text/html", page.append("</ol>").toString());
		} else if (path.equals("view-badges.php")) {
			StringBuilder page = new StringBuilder("<h1>Badges</h1><ul>");
			scores.stream().filter(s -> s[0].equals(q.get("uuq")))
					.forEach(s -> page.append("<li>Game ").append(s[1]).append(": ").append(s[2]).append(" points</li>"));
			reply(exchange, "text/html", page.append("</ul>").toString());
		} else {
			reply(exchange, 404, "text/plain", new byte[0]);
		}
	}

	private String recommend(String gid, String uuq) {
		for (Map.Entry<Integer, String> game : gameUrls.entrySet()) {
			if (uuq != null && !String.valueOf(game.getKey()).equals(gid)) {
				return "<results><url>" + game.getValue() + "</url><img_url>" + url() + "img/" + game.getKey()
						+ ".png</img_url></results>";
			}
		}
		return "<results status=\"error\"><msg>No game to recommend</msg></results>";
	}
}
