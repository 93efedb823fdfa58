package server;

import static server.ClassifiedMethods.find;
import static server.ClassifiedMethods.str;
import static server.ClassifiedMethods.user;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The MINE tab's methods: the user's avatar and page background (kept in "uploads" and served back
 * at their url), the users near a position (each user's last reported position in
 * "nearlocations": {uid, lat, lng, time}), and the user's unread notices and private messages.
 */
class MineMethods {

	static void register(final StubServer server) {
		server.register("yorkbbs.users.avatar.upload", params -> picture(server, params, "avatar", "icon"));
		server.register("yorkbbs.users.set.app.profilebg", params -> picture(server, params, "profilebg", "profiletopbg"));
		// The users whose last position is known, by distance from the given one; keeps the asker's
		// position. Sort 1: the latest seen first; 2: the latest poster first; else the nearest first.
		server.register("yorkbbs.user.nearusers", params -> {
			double lat, lng;
			try {
				lat = Double.parseDouble(params.getOrDefault("latitude", ""));
				lng = Double.parseDouble(params.getOrDefault("longitude", ""));
			} catch (NumberFormatException e) {
				return StubServer.fail("无法获取您的位置");
			}
			JsonObject me = user(server, params);
			if (me != null) {
				JsonObject location = find(server.table("nearlocations"), "uid", str(me, "uid"));
				if (location == null) {
					location = new JsonObject();
					location.addProperty("uid", str(me, "uid"));
					server.table("nearlocations").add(location);
				}
				location.addProperty("lat", String.valueOf(lat));
				location.addProperty("lng", String.valueOf(lng));
				location.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
			}
			Map<String, String> here = new HashMap<String, String>();
			here.put("lat", String.valueOf(lat));
			here.put("lng", String.valueOf(lng));
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonElement element : server.table("nearlocations")) {
				JsonObject user = find(server.table("users"), "uid", str(element.getAsJsonObject(), "uid"));
				if (user != null) {
					JsonObject row = new JsonObject();
					for (String field : new String[] { "uid", "username", "icon" }) {
						row.addProperty(field, str(user, field));
					}
					row.addProperty("distance", String.format(Locale.US, "%.2f",
							ClassifiedMethods.distance(here, element.getAsJsonObject()) / 1000));
					row.addProperty("time", str(element.getAsJsonObject(), "time"));
					row.addProperty("lastpost", lastPost(server, str(user, "uid")));
					rows.add(row);
				}
			}
			Comparator<JsonObject> nearest = Comparator.comparingDouble(row -> Double.parseDouble(str(row, "distance")));
			String sort = params.getOrDefault("sort", "0");
			if (sort.equals("1")) {
				rows.sort(Comparator.comparing((JsonObject row) -> Long.parseLong(str(row, "time"))).reversed()
						.thenComparing(nearest));
			} else if (sort.equals("2")) {
				rows.sort(Comparator.comparing((JsonObject row) -> str(row, "lastpost")).reversed().thenComparing(nearest));
			} else {
				rows.sort(nearest);
			}
			return ForumMethods.page(rows, params);
		});
		// Forgets the user's position, so that the user is no longer listed near anyone.
		server.register("yorkbbs.user.nearusers.clear", params -> {
			JsonObject me = user(server, params);
			if (me == null) {
				return StubServer.fail("请先登录");
			}
			server.table("nearlocations").remove(find(server.table("nearlocations"), "uid", str(me, "uid")));
			return StubServer.success(new JsonObject());
		});
		// The user's unread notices (mctype 1) and private messages (mctype 3).
		server.register("yorkbbs.user.msgcount", params -> {
			JsonObject me = user(server, params);
			if (me == null) {
				return StubServer.fail("请先登录");
			}
			JsonArray counts = new JsonArray();
			counts.add(count("1", server.table("notices"), "uid", str(me, "uid"), "nisview", "0"));
			counts.add(count("3", server.table("pms"), "Msgtoid", str(me, "uid"), "New", "1"));
			return StubServer.list(counts);
		});
	}

	/** Stores the Base64 picture of the param as the session user's picture in the field. */
	private static JsonObject picture(StubServer server, Map<String, String> params, String param, String field) {
		JsonObject user = user(server, params);
		if (user == null) {
			return StubServer.fail("请先登录");
		}
		String file = params.getOrDefault(param, "");
		try {
			if (Base64.getDecoder().decode(file).length == 0) {
				return StubServer.fail("图片为空");
			}
		} catch (IllegalArgumentException e) {
			return StubServer.fail("图片格式不正确");
		}
		JsonObject upload = new JsonObject();
		upload.addProperty("url", "/upload/" + (server.table("uploads").size() + 1) + "/" + field + ".jpg");
		upload.addProperty("file", file);
		upload.addProperty("uid", str(user, "uid"));
		server.table("uploads").add(upload);
		user.addProperty(field, server.url() + str(upload, "url"));
		JsonObject answer = new JsonObject();
		answer.addProperty(field, str(user, field));
		return StubServer.success(answer);
	}

	/** When the user last started a topic ("" if never). */
	private static String lastPost(StubServer server, String uid) {
		String last = "";
		for (JsonElement row : server.table("topics")) {
			String time = str(row.getAsJsonObject(), "postdatetime");
			if (str(row.getAsJsonObject(), "posterid").equals(uid) && time.compareTo(last) > 0) {
				last = time;
			}
		}
		return last;
	}

	/** The count of the kind: the rows of the table with both values. */
	private static JsonObject count(String type, JsonArray table, String field, String value, String flag, String set) {
		int count = 0;
		for (JsonElement row : table) {
			count += str(row.getAsJsonObject(), field).equals(value) && str(row.getAsJsonObject(), flag).equals(set) ? 1 : 0;
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("mctype", type);
		answer.addProperty("mccount", String.valueOf(count));
		return answer;
	}
}
