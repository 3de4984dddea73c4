package vendorserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * STAND-IN for the vendor's server, which can't be had here: a small HTTP server on 127.0.0.1
 * that speaks the SDK's Message protocol (JSON; the content DES-CBC encrypted with the SDK's key
 * and IV, then Base64 with a line break every 76 characters, as Android's DEFAULT) and does each
 * service's work from the request:
 * <ul>
 * <li>licence check (10000, and the legacy 500): always refuses, whatever it is sent;</li>
 * <li>code images (10100): no renderer of GM, SHIELD or Han Xin codes here, so a plain failure;</li>
 * <li>scan records (10200): keeps the records it is sent, see {@link #records()};</li>
 * <li>content check (10300): siteType 2 for an address on its list of blocked hosts, 1 for text
 * holding one of its words (masked with one '*' a character), else 0;</li>
 * <li>word-list update (10400): the word changes since the client's version, or 10402 when the
 * client is up to date;</li>
 * <li>{@link #ipUrl()}: the caller's address as text.</li>
 * </ul>
 */
public class VendorServer {

	/** The server's own sensitive words. */
	static final String[] WORDS = { "赌博", "毒品", "办证" };
	/** Hosts whose addresses count as illegal sites. */
	static final String[] BLOCKED_HOSTS = { "blocked.example" };
	/** The word list's version, and the change that made each version: operateType, word, new word. */
	public static final long THESAURUS_VERSION = 3;
	private static final String[][] CHANGES = { { "0", "办证", null }, { "1", "诈骗", "欺诈" }, { "2", "枪支", null } };

	private static final byte[] KEY = "12345678".getBytes(StandardCharsets.UTF_8);
	private final HttpServer server;
	private final List<JsonObject> records = Collections.synchronizedList(new ArrayList<JsonObject>());

	/** Starts on 127.0.0.1 at the given port; 0 takes a free one. */
	public VendorServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** The address of the message services. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/serverhandler.ashx";
	}

	/** The address that answers the caller's IP. */
	public String ipUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/IPHandler.ashx";
	}

	/** The scan records received so far, oldest first. */
	public List<JsonObject> records() {
		return new ArrayList<JsonObject>(records);
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String reply;
		try {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			if (exchange.getRequestURI().getPath().equalsIgnoreCase("/IPHandler.ashx")) {
				reply = exchange.getRemoteAddress().getAddress().getHostAddress();
			} else {
				reply = answer(JsonParser.parseString(body).getAsJsonObject());
			}
		} catch (Exception e) {
			exchange.sendResponseHeaders(400, -1);
			exchange.close();
			return;
		}
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private String answer(JsonObject message) throws Exception {
		int type = message.getAsJsonObject("messagehead").get("messagetype").getAsInt();
		String content = message.getAsJsonObject("messagebody").get("content").getAsString();
		if (message.getAsJsonObject("messagehead").get("isencrypt").getAsBoolean()) {
			content = crypt(Cipher.DECRYPT_MODE, content);
		}
		JsonElement parsed = JsonParser.parseString(content);
		JsonObject request = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
		JsonObject result = new JsonObject();
		switch (type) {
		case 500:
		case 10000:
			result.addProperty("result", -(type + 1));
			result.addProperty("resultInfo", "授权失败");
			break;
		case 10100:
			result.addProperty("result", -10101);
			result.addProperty("resultInfo", "生成失败");
			break;
		case 10200:
			for (JsonElement record : request.getAsJsonArray("lists")) {
				records.add(record.getAsJsonObject());
			}
			result.addProperty("result", 10201);
			break;
		case 10300:
			safetyDetection(request, result);
			break;
		case 10400:
			contentUpdate(request, result);
			break;
		default:
			result.addProperty("result", -1);
			result.addProperty("resultInfo", "unknown message type " + type);
		}
		JsonObject head = new JsonObject();
		head.addProperty("messagetype", type + 1);
		head.addProperty("isencrypt", true);
		head.addProperty("currentdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
		JsonObject body = new JsonObject();
		body.addProperty("content", crypt(Cipher.ENCRYPT_MODE, new Gson().toJson(result)));
		JsonObject reply = new JsonObject();
		reply.add("messagehead", head);
		reply.add("messagebody", body);
		return reply.toString();
	}

	private static void safetyDetection(JsonObject request, JsonObject result) {
		String text = request.get("codeContent").getAsString();
		int siteType = 0;
		String checked = text;
		if (isBlockedAddress(text)) {
			siteType = 2;
		} else {
			for (String word : WORDS) {
				if (checked.contains(word)) {
					siteType = 1;
					checked = checked.replace(word, "*".repeat(word.length()));
				}
			}
		}
		result.addProperty("result", 10301);
		result.addProperty("function", request.get("function").getAsInt());
		result.addProperty("codeContent", checked);
		result.addProperty("siteType", siteType);
	}

	private static boolean isBlockedAddress(String text) {
		String host;
		try {
			host = URI.create(text.contains("://") ? text : "http://" + text).getHost();
		} catch (IllegalArgumentException e) {
			return false;
		}
		for (String blocked : BLOCKED_HOSTS) {
			if (blocked.equalsIgnoreCase(host)) {
				return true;
			}
		}
		return false;
	}

	private static void contentUpdate(JsonObject request, JsonObject result) {
		long version = request.get("thesaurusVersion").getAsLong();
		result.addProperty("isLocalFilter", true);
		if (version >= THESAURUS_VERSION) {
			result.addProperty("result", 10402);
			return;
		}
		JsonArray changes = new JsonArray();
		for (long v = Math.max(version, 0); v < THESAURUS_VERSION; v++) {
			String[] change = CHANGES[(int) v];
			JsonObject info = new JsonObject();
			info.addProperty("operateType", Integer.parseInt(change[0]));
			info.addProperty("content", change[1]);
			info.addProperty("toContent", change[2]);
			changes.add(info);
		}
		result.addProperty("result", 10401);
		result.addProperty("thesaurusVersion", THESAURUS_VERSION);
		result.add("sensitiveWordsInfos", changes);
	}

	private static String crypt(int mode, String text) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY)),
				new IvParameterSpec(KEY));
		if (mode == Cipher.DECRYPT_MODE) {
			byte[] plain = cipher.doFinal(java.util.Base64.getMimeDecoder().decode(text));
			return new String(plain, StandardCharsets.UTF_8);
		}
		byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
		return java.util.Base64.getMimeEncoder(76, new byte[] { '\n' }).encodeToString(encrypted) + "\n";
	}
}
