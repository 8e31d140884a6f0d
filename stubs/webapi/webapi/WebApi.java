/*
 * Stand-in for the card company's web API (FunctionAndParameter.API_URL), which can't be had
 * here. It listens on this machine's loopback, takes the app's requests (category, function and
 * fields AES-encrypted under the oauth key and token IV sent beside them), and answers JSON
 * arrays as the app reads them. Its data starts from data.json beside it; changes live while it
 * runs. Mail is not sent: it is written plainly to this server's log.
 */
package webapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebApi implements HttpHandler {
	private final HttpServer server;
	private final JSONArray cards;
	private final JSONArray accounts;
	private final JSONArray transactions;
	private final JSONObject tables;
	private final Map<String, String> pushIds = new HashMap<>();
	/** Every line this server logged, mail included. */
	public final List<String> log = new ArrayList<>();

	/** Starts a server on a free loopback port, with the data of stubs/webapi/webapi/data.json. */
	public static WebApi start() throws IOException, JSONException {
		return new WebApi(new String(Files.readAllBytes(Paths.get("stubs/webapi/webapi/data.json")),
				StandardCharsets.UTF_8));
	}

	private WebApi(String data) throws IOException, JSONException {
		JSONObject json = new JSONObject(data);
		cards = json.getJSONArray("cards");
		accounts = json.getJSONArray("accounts");
		transactions = json.getJSONArray("transactions");
		tables = json.getJSONObject("tables");
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/api.php", this);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/api.php";
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		JSONArray answer;
		try {
			Map<String, String> fields = form(exchange.getRequestURI().getRawQuery());
			try (InputStream body = exchange.getRequestBody()) {
				fields.putAll(form(new String(body.readAllBytes(), StandardCharsets.UTF_8)));
			}
			answer = answer(decrypt(fields));
		} catch (Exception e) {
			answer = error(e.getMessage() == null ? e.toString() : e.getMessage());
		}
		byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static Map<String, String> form(String text) {
		Map<String, String> fields = new HashMap<>();
		if (text != null && !text.isEmpty()) {
			for (String pair : text.split("&")) {
				int at = pair.indexOf('=');
				fields.put(URLDecoder.decode(at < 0 ? pair : pair.substring(0, at), StandardCharsets.UTF_8),
						at < 0 ? "" : URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8));
			}
		}
		return fields;
	}

	/** Each field but oauth (the key) and token (the IV) is AES/CBC ciphertext in Base64. */
	private static Map<String, String> decrypt(Map<String, String> fields) throws Exception {
		String key = fields.remove("oauth");
		String iv = fields.remove("token");
		if (key == null || iv == null) {
			throw new IllegalArgumentException("Missing oauth or token");
		}
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
				new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
		Map<String, String> plain = new HashMap<>();
		for (Map.Entry<String, String> field : fields.entrySet()) {
			plain.put(field.getKey(), new String(cipher.doFinal(Base64.getDecoder().decode(field.getValue())),
					StandardCharsets.UTF_8));
		}
		return plain;
	}

	private JSONArray answer(Map<String, String> in) throws JSONException {
		String call = in.get("category") + "/" + in.get("function");
		log(call + " " + in.keySet());
		switch (call) {
		case "petron/ValidateFleetCardNo": {
			JSONObject card = card(in.get("cardNo"));
			return registered(card)
					? data(row("result", "Existing", "description", "This card is already registered"))
					: data(row("result", "Available", "description", "This card can be registered"));
		}
		case "core/app_registration": {
			JSONObject card = card(in.get("cardNo"));
			if (registered(card)) {
				throw new IllegalArgumentException("This card is already registered");
			}
			for (String field : new String[] { "memberName", "email", "password" }) {
				if (in.get(field) == null || in.get(field).isEmpty()) {
					throw new IllegalArgumentException("Missing " + field);
				}
				card.put(field, in.get(field));
			}
			card.put("memberID", "M" + (1000 + registeredCount()));
			return data(row("memberID", card.getString("memberID"), "description",
					"Card " + card.getString("cardNo") + " is now registered to " + in.get("memberName")));
		}
		case "core/app_login":
			if ("fcm".equals(in.get("type"))) {
				return managerLogin(in.get("cardNo"), in.get("password"));
			}
			JSONObject holder = holder(in.get("cardNo"));
			if (!holder.getString("password").equals(in.get("password"))) {
				throw new IllegalArgumentException("Wrong card number or password");
			}
			return data(row("memberID", holder.getString("memberID"), "memberName", holder.getString("memberName"),
					"email", holder.getString("email"), "qrApp", holder.getString("memberID") + ":" + holder.getString("cardNo"),
					"cardNo", holder.getString("cardNo")));
		case "petron/ValidateFleetManager":
			return managerLogin(in.get("acctNo"), in.get("password"));
		case "petron/view_daily_transaction":
			return data(transactionsOf(in.get("type"), in.get("userID")));
		case "core/fleet_manager_settings":
			return data(account(in.get("acctNo")).getJSONObject("settings"));
		case "core/update_fleet_manager_settings": {
			JSONObject settings = account(in.get("acctNo")).getJSONObject("settings");
			for (String field : in.keySet()) {
				if (settings.has(field) && !field.equals("acctNo")) {
					settings.put(field, in.get(field));
				}
			}
			return data(settings);
		}
		case "petron/send_daily_transaction": {
			JSONArray rows = transactionsOf(in.get("type"), in.get("userID"));
			StringBuilder report = new StringBuilder("Transactions of " + in.get("userID") + ":");
			for (int i = 0; i < rows.length(); i++) {
				JSONObject t = rows.getJSONObject(i);
				report.append("\n  ").append(t.getString("TxnDate")).append("  ").append(t.getString("cardNo"))
						.append("  ").append(t.getString("station")).append("  ").append(t.getString("product"))
						.append("  ").append(t.getString("liters")).append(" L  ").append(t.getString("amount"));
			}
			mail(in.get("email"), "Daily transaction report", report.toString());
			return new JSONArray().put(row("response", "Success", "message",
					"The report of " + rows.length() + " transactions was sent to " + in.get("email")));
		}
		case "core/change_password": {
			JSONObject user = "fcm".equals(in.get("type")) ? account(in.get("userID")) : holder(in.get("userID"));
			if (!user.getString("password").equals(in.get("old_password"))) {
				throw new IllegalArgumentException("The old password is wrong");
			}
			if (in.get("new_password") == null || in.get("new_password").isEmpty()) {
				throw new IllegalArgumentException("The new password is empty");
			}
			user.put("password", in.get("new_password"));
			return data(row("description", "Your password was changed"));
		}
		case "core/reset_password": {
			JSONObject user = byEmail(in.get("email"));
			String password = newPassword();
			mail(in.get("email"), "Password reset", "Your new password is " + password);
			user.put("password", password);
			return data(row("description", "A new password was sent to " + in.get("email")));
		}
		case "json/fetch":
			if (!tables.has(in.get("table"))) {
				throw new IllegalArgumentException("Unknown table " + in.get("table"));
			}
			return data(tables.getJSONArray(in.get("table")));
		case "core/complete_data": {
			JSONArray loyalty = tables.getJSONArray("loyaltytable");
			JSONArray rows = new JSONArray();
			for (int i = 0; i < loyalty.length(); i++) {
				if (loyalty.getJSONObject(i).getString("memberID").equals(in.get("memberID"))) {
					rows.put(loyalty.getJSONObject(i));
				}
			}
			return data(rows);
		}
		case "core/tokenizer":
			if (in.get("gcmID") == null || in.get("gcmID").isEmpty()) {
				throw new IllegalArgumentException("Missing gcmID");
			}
			pushIds.put(in.get("deviceID"), in.get("gcmID"));
			return data(row("description", "Device " + in.get("deviceID") + " takes push messages"));
		default:
			throw new IllegalArgumentException("Unknown function " + call);
		}
	}

	private JSONArray managerLogin(String acctNo, String password) throws JSONException {
		JSONObject account = find(accounts, "acctNo", acctNo);
		if (account == null || !account.getString("password").equals(password)) {
			throw new IllegalArgumentException("Wrong account number or password");
		}
		return data(account.getJSONObject("settings"));
	}

	/** The card's transactions (fch), or those of every card of the account (fcm), newest first. */
	private JSONArray transactionsOf(String type, String userID) throws JSONException {
		String field = "fcm".equals(type) ? "acctNo" : "cardNo";
		if (find("fcm".equals(type) ? accounts : cards, field, userID) == null) {
			throw new IllegalArgumentException("Unknown " + field + " " + userID);
		}
		List<JSONObject> rows = new ArrayList<>();
		for (int i = 0; i < transactions.length(); i++) {
			JSONObject t = transactions.getJSONObject(i);
			if (userID.equals(card(t.getString("cardNo")).getString(field))) {
				rows.add(t);
			}
		}
		rows.sort((a, b) -> b.optString("TxnDate").compareTo(a.optString("TxnDate")));
		return new JSONArray(rows);
	}

	private JSONObject card(String cardNo) throws JSONException {
		JSONObject card = find(cards, "cardNo", cardNo);
		if (card == null) {
			throw new IllegalArgumentException("Card number " + cardNo + " is not a fleet card");
		}
		return card;
	}

	private JSONObject holder(String cardNo) throws JSONException {
		JSONObject card = find(cards, "cardNo", cardNo);
		if (!registered(card)) {
			throw new IllegalArgumentException("Wrong card number or password");
		}
		return card;
	}

	private JSONObject account(String acctNo) throws JSONException {
		JSONObject account = find(accounts, "acctNo", acctNo);
		if (account == null) {
			throw new IllegalArgumentException("Unknown account " + acctNo);
		}
		return account;
	}

	/** A registered card holder, or a fleet account by its settings' email. */
	private JSONObject byEmail(String email) throws JSONException {
		JSONObject holder = find(cards, "email", email);
		if (holder != null) {
			return holder;
		}
		for (int i = 0; i < accounts.length(); i++) {
			if (accounts.getJSONObject(i).getJSONObject("settings").getString("email").equals(email)) {
				return accounts.getJSONObject(i);
			}
		}
		throw new IllegalArgumentException("No account has the email " + email);
	}

	private static JSONObject find(JSONArray rows, String field, String value) throws JSONException {
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).optString(field).equals(value)) {
				return rows.getJSONObject(i);
			}
		}
		return null;
	}

	private static boolean registered(JSONObject card) {
		return card != null && card.has("password");
	}

	private int registeredCount() {
		int count = 0;
		for (int i = 0; i < cards.length(); i++) {
			count += registered(cards.optJSONObject(i)) ? 1 : 0;
		}
		return count;
	}

	private static String newPassword() {
		SecureRandom random = new SecureRandom();
		StringBuilder password = new StringBuilder();
		for (int i = 0; i < 10; i++) {
			password.append("abcdefghjkmnpqrstuvwxyz23456789".charAt(random.nextInt(31)));
		}
		return password.toString();
	}

	private void mail(String to, String subject, String text) {
		if (to == null || !to.contains("@")) {
			throw new IllegalArgumentException("No email address to send to");
		}
		log("mail to " + to + " | " + subject + "\n" + text);
	}

	private void log(String line) {
		synchronized (log) {
			log.add(line);
		}
		System.out.println("[web API] " + line);
	}

	private static JSONObject row(String... keysAndValues) throws JSONException {
		JSONObject row = new JSONObject();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			row.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return row;
	}

	private static JSONArray data(Object data) throws JSONException {
		JSONArray rows = data instanceof JSONArray ? (JSONArray) data : new JSONArray().put(data);
		return new JSONArray().put(new JSONObject().put("response", "Success").put("data", rows));
	}

	private static JSONArray error(String why) {
		try {
			return new JSONArray().put(new JSONObject().put("response", "Error").put("description", why));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
