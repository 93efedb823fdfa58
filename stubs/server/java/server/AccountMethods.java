package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;

/**
 * The account methods: register (a salted hashed password, one user per name), login (a session
 * key kept in the sessions table), and the user's profile read and update.
 */
class AccountMethods {

	private static final String[] PROFILE_FIELDS = { "nickname", "sex", "relation", "birthday", "mood" };

	static void register(final StubServer server) {
		server.register("yorkbbs.user.register", params -> {
			String username = params.getOrDefault("username", "").trim();
			String password = params.getOrDefault("password", "");
			if (username.isEmpty() || password.isEmpty()) {
				return StubServer.fail("用户名和密码不能为空");
			}
			if (findUser(server, "username", username) != null) {
				return StubServer.fail("用户名已被注册");
			}
			int uid = 0;
			for (JsonElement row : server.table("users")) {
				uid = Math.max(uid, row.getAsJsonObject().get("uid").getAsInt());
			}
			JsonObject user = new JsonObject();
			user.addProperty("uid", String.valueOf(uid + 1));
			user.addProperty("username", username);
			user.addProperty("email", params.getOrDefault("email", ""));
			String salt = newSalt();
			user.addProperty("salt", salt);
			user.addProperty("password", hash(salt, password));
			user.addProperty("icon", "");
			server.table("users").add(user);
			JsonObject answer = new JsonObject();
			answer.addProperty("uid", user.get("uid").getAsString());
			return StubServer.success(answer);
		});
		server.register("yorkbbs.user.login", params -> {
			JsonObject user = findUser(server, "username", params.getOrDefault("username", "").trim());
			if (user == null || !user.get("password").getAsString()
					.equals(hash(user.get("salt").getAsString(), params.getOrDefault("password", "")))) {
				return StubServer.fail("用户名或密码错误");
			}
			JsonObject session = new JsonObject();
			session.addProperty("sessionkey", UUID.randomUUID().toString().replace("-", ""));
			session.addProperty("uid", user.get("uid").getAsString());
			server.table("sessions").add(session);
			JsonObject answer = new JsonObject();
			answer.addProperty("uid", user.get("uid").getAsString());
			answer.addProperty("username", user.get("username").getAsString());
			answer.addProperty("icon", user.get("icon").getAsString());
			answer.addProperty("sessionkey", session.get("sessionkey").getAsString());
			return StubServer.success(answer);
		});
		// A user's profile, without the password, its salt and the e-mail address, with its forum figures.
		server.register("yorkbbs.users.info.spaceid", params -> {
			JsonObject user = findUser(server, "uid", params.getOrDefault("spaceid", ""));
			if (user == null) {
				return StubServer.fail("用户不存在");
			}
			JsonObject profile = user.deepCopy();
			profile.remove("password");
			profile.remove("salt");
			profile.remove("email");
			ForumMethods.addCounts(server, profile, params);
			return StubServer.success(profile);
		});
		// Stores the profile fields sent, for the user whose session it is.
		server.register("yorkbbs.users.info.update", params -> {
			JsonObject user = sessionUser(server, params);
			if (user == null) {
				return StubServer.fail("请先登录");
			}
			for (String field : PROFILE_FIELDS) {
				if (params.containsKey(field)) {
					user.addProperty(field, params.get(field));
				}
			}
			return StubServer.success(new JsonObject());
		});
	}

	/** The user that the params' sessionkey was issued to, when it is the params' uid; else null. */
	static JsonObject sessionUser(StubServer server, Map<String, String> params) {
		String uid = params.getOrDefault("uid", "");
		for (JsonElement row : server.table("sessions")) {
			JsonObject session = row.getAsJsonObject();
			if (session.get("sessionkey").getAsString().equals(params.get("sessionkey"))
					&& session.get("uid").getAsString().equals(uid)) {
				return findUser(server, "uid", uid);
			}
		}
		return null;
	}

	/** The stored user whose field has the value (user names ignoring case), or null. */
	static JsonObject findUser(StubServer server, String field, String value) {
		for (JsonElement row : server.table("users")) {
			JsonObject user = row.getAsJsonObject();
			if (user.get(field).getAsString().equalsIgnoreCase(value)) {
				return user;
			}
		}
		return null;
	}

	private static String newSalt() {
		byte[] salt = new byte[16];
		new SecureRandom().nextBytes(salt);
		return hex(salt);
	}

	/** SHA-256 of the salt followed by the password, in hex. */
	static String hash(String salt, String password) throws Exception {
		return hex(MessageDigest.getInstance("SHA-256").digest((salt + password).getBytes(StandardCharsets.UTF_8)));
	}

	private static String hex(byte[] bytes) {
		StringBuilder text = new StringBuilder();
		for (byte b : bytes) {
			text.append(String.format("%02x", b));
		}
		return text.toString();
	}
}
