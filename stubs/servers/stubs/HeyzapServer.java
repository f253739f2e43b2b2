// Stand-in for the Heyzap server (SDKRestClient.baseUrl): keeps the events and check-ins it is
// sent, and answers facebook_share from its request and the session state a caller gives it.
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class HeyzapServer extends StubServer {
	public final List<String> events = new ArrayList<String>();
	public final List<Map<String, String>> checkins = new ArrayList<Map<String, String>>();
	public String renewedToken; // when set, facebook_share extends the session to this token
	public boolean sessionEnded; // when set, facebook_share signs the player out

	public HeyzapServer() throws IOException {
		super();
	}

	@Override
	protected synchronized void handle(HttpExchange exchange, String path) throws IOException {
		Map<String, String> params = form(exchange);
		JSONObject answer = new JSONObject();
		try {
			if (path.endsWith("event")) {
				events.add(params.get("type"));
				answer.put("success", true);
			} else if (path.endsWith("checkin")) {
				checkins.add(params);
				answer.put("success", params.containsKey("message") && params.containsKey("image"));
			} else if (path.endsWith("facebook_share")) {
				answer.put("success", "1".equals(params.get("share_enabled")));
				if (renewedToken != null) {
					answer.put("extend_token", true).put("access_token", renewedToken).put("app_id", "stub-app");
				}
				answer.put("logout", sessionEnded);
			} else {
				reply(exchange, 404, "text/plain", new byte[0]);
				return;
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		reply(exchange, "application/json", answer.toString());
	}

	// A url-encoded or multipart form; multipart values are kept as ISO-8859-1 text, byte for byte.
	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		String body = new String(body(exchange), StandardCharsets.ISO_8859_1);
		if (!type.contains("boundary=")) {
			return query(body);
		}
		Map<String, String> values = new HashMap<String, String>();
		Pattern name = Pattern.compile("name=\"([^\"]*)\"");
		for (String part : body.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
			int split = part.indexOf("\r\n\r\n");
			Matcher m = name.matcher(part.substring(0, Math.max(split, 0)));
			if (split > 0 && m.find()) {
				values.put(m.group(1), part.substring(split + 4, part.length() - 2));
			}
		}
		return values;
	}
}
