package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The classified posts (table "items", each with its kind-specific values in "ext"), their comments,
 * favourites, reports and uploaded pictures, the areas, and private messages ("pms"). A request
 * acts for a user through the "sessionkey" a login stored in "sessions" ({sessionkey, uid}); users
 * are the rows of "users" ({uid, username}).
 */
class ClassifiedMethods {

	/** The values a post keeps in its "ext" block. */
	private static final String[] EXT = { "types", "price", "starttime", "start", "end", "height", "weight",
			"declaration", "flystart", "flyend", "age", "endtime" };
	/** The values a new post takes from the request as they are. */
	private static final String[] FIELDS = { "cid", "title", "subdetails", "content", "address", "contacts",
			"tel", "bidprice", "tags", "ridestatus", "ridetypes", "lat", "lng", "logo", "piclist", "typeid" };

	static void register(final StubServer server) {
		// A page of the posts of a category (or of its subcategories) that pass the filters, in the asked
		// order (4: the best rated first).
		server.register("info.item.list", params -> {
			String key = params.getOrDefault("skey", "").toLowerCase();
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonElement element : server.table("items")) {
				JsonObject item = element.getAsJsonObject();
				if (!MerchantMethods.inCategory(server, str(item, "cid"), params.get("cid"))
						|| !key.isEmpty() && !(str(item, "title") + str(item, "subdetails")).toLowerCase().contains(key)
						|| !matches(params, "types", str(item.getAsJsonObject("ext"), "types"))
						|| !matches(params, "ridestatus", str(item, "ridestatus"))
						|| !matches(params, "ridetypes", str(item, "ridetypes"))
						|| !matches(params, "typeid", str(item, "typeid"))
						|| !matches(params, "area", str(item, "areaid"))
						|| !matches(params, "busid", str(item, "busid"))
						|| num(params.get("distance")) > 0 && !(distance(params, item) <= num(params.get("distance")))) {
					continue;
				}
				rows.add(item);
			}
			Comparator<JsonObject> order = Comparator.comparingDouble(item -> -num(str(item, "updatetime")));
			switch (params.getOrDefault("order", "0")) {
			case "1":
				order = Comparator.comparingDouble(item -> distance(params, item));
				break;
			case "2":
				order = Comparator.comparingDouble(item -> -num(str(item, "views")));
				break;
			case "4":
				order = Comparator.comparingDouble(item -> -MerchantMethods.rating(server, str(item, "itemid")));
				break;
			case "3":
			case "5":
				order = Comparator.comparing(item -> {
					String start = str(item.getAsJsonObject("ext"), "starttime");
					return start.isEmpty() ? "\uffff" : start;
				});
				break;
			default:
				break;
			}
			rows.sort(order);
			int size = (int) Math.max(1, num(params.getOrDefault("pagesize", "10")));
			int from = (int) Math.max(0, (num(params.getOrDefault("pageindex", "1")) - 1) * size);
			JsonArray page = new JsonArray();
			for (int i = from; i < Math.min(rows.size(), from + size); i++) {
				JsonObject row = rows.get(i).deepCopy();
				for (Map.Entry<String, JsonElement> ext : row.remove("ext").getAsJsonObject().entrySet()) {
					row.add(ext.getKey(), ext.getValue());
				}
				row.remove("content");
				row.addProperty("indexvalue", String.format("%.1f", MerchantMethods.rating(server, str(row, "itemid"))));
				page.add(row);
			}
			JsonObject answer = StubServer.list(page);
			answer.addProperty("pagecount", (rows.size() + size - 1) / size);
			return answer;
		});
		// The post, counted as viewed once more, with whether the user favoured it, its comment count
		// and its latest three comments ("msglist", left out while it has none; with "type" 2 only
		// those without pictures, 3 only those with; with "level" only those of a rating level), and
		// the address its pictures' names are relative to ("imgbaseurl"); a merchant's rating, photos,
		// dishes and hours too (MerchantMethods.describe). A post with no position reads 0, 0.
		server.register("info.item.detail", params -> {
			JsonObject item = find(server.table("items"), "itemid", params.get("itemid"));
			if (item == null) {
				return StubServer.fail("信息不存在或已删除");
			}
			item.addProperty("views", String.valueOf((long) num(str(item, "views")) + 1));
			JsonObject detail = item.deepCopy();
			JsonObject user = user(server, params);
			if (user != null) {
				ForumHomeMethods.viewed(server, user, item);
			}
			detail.addProperty("isfav", user != null && find(server.table("itemfavs"), "itemid",
					params.get("itemid"), "uid", str(user, "uid")) != null ? "1" : "0");
			List<JsonObject> comments = comments(server, params.get("itemid"));
			detail.addProperty("comments", String.valueOf(comments.size()));
			for (String name : new String[] { "lat", "lng" }) {
				if (str(detail, name).isEmpty()) {
					detail.addProperty(name, "0");
				}
			}
			for (String name : new String[] { "areaname", "addrpostcodeess" }) {
				detail.addProperty(name, str(detail, name));
			}
			String type = params.getOrDefault("type", "");
			comments.removeIf(comment -> type.equals("2") && !str(comment, "imglist").isEmpty()
					|| type.equals("3") && str(comment, "imglist").isEmpty()
					|| !MerchantMethods.atLevel(comment, params.getOrDefault("level", "")));
			JsonObject answer = new JsonObject();
			MerchantMethods.describe(server, detail, answer);
			answer.add("detail", detail);
			answer.addProperty("imgbaseurl", server.url());
			// Where the post's logo and picture paths start: this server, which keeps the uploads.
			answer.addProperty("imgurl", server.url());
			if (!comments.isEmpty()) {
				JsonArray latest = new JsonArray();
				comments.stream().limit(3).forEach(latest::add);
				answer.add("msglist", latest);
			}
			return StubServer.success(answer);
		});
		// Stores a new post of the user's.
		server.register("info.item.add", params -> {
			JsonObject user = user(server, params);
			if (user == null) {
				return StubServer.fail("请先登录");
			}
			if (params.getOrDefault("title", "").trim().isEmpty() || params.getOrDefault("cid", "").isEmpty()) {
				return StubServer.fail("请填写标题和分类");
			}
			JsonObject item = new JsonObject();
			long id = 1001;
			for (JsonElement other : server.table("items")) {
				id = Math.max(id, (long) num(str(other.getAsJsonObject(), "itemid")) + 1);
			}
			item.addProperty("itemid", String.valueOf(id));
			for (String field : FIELDS) {
				item.addProperty(field, params.getOrDefault(field, ""));
			}
			item.addProperty("apptitle", params.get("title"));
			if (str(item, "content").isEmpty()) {
				item.addProperty("content", str(item, "subdetails"));
			}
			item.addProperty("areaid", params.getOrDefault("area", ""));
			item.addProperty("weburl", params.getOrDefault("weburl", "").isEmpty()
					? "http://info.example/item/" + id + ".html" : params.get("weburl"));
			// A post of a type (a travel or discount type) is listed under the type's name.
			JsonObject type = find(server.table("types"), "cid", str(item, "cid"), "key", str(item, "typeid"));
			item.addProperty("categoryname", type == null ? "" : str(type, "value"));
			item.addProperty("poster", str(user, "username"));
			item.addProperty("posterid", str(user, "uid"));
			item.addProperty("views", "0");
			item.addProperty("addtime", now());
			item.addProperty("updatetime", now());
			JsonObject ext = new JsonObject();
			for (String field : EXT) {
				ext.addProperty(field, params.getOrDefault(field, ""));
			}
			item.add("ext", ext);
			server.table("items").add(item);
			JsonObject answer = new JsonObject();
			answer.addProperty("itemid", String.valueOf(id));
			return StubServer.success(answer);
		});
		// Keeps a picture (its bytes in base64 under "file") and answers the URL it is kept under.
		server.register("info.item.upload", params -> {
			if (user(server, params) == null) {
				return StubServer.fail("请先登录");
			}
			if (params.getOrDefault("file", "").isEmpty()) {
				return StubServer.fail("图片为空");
			}
			JsonObject upload = new JsonObject();
			upload.addProperty("url", "/upload/" + (server.table("uploads").size() + 1) + "/"
					+ params.getOrDefault("name", "image.jpg"));
			upload.addProperty("file", params.get("file"));
			server.table("uploads").add(upload);
			JsonObject answer = new JsonObject();
			answer.addProperty("url", str(upload, "url"));
			return StubServer.success(answer);
		});
		server.register("info.item.fav", params -> {
			JsonObject user = user(server, params);
			if (user == null) {
				return StubServer.fail("请先登录");
			}
			if (find(server.table("items"), "itemid", params.get("itemid")) == null) {
				return StubServer.fail("信息不存在或已删除");
			}
			if (find(server.table("itemfavs"), "itemid", params.get("itemid"), "uid", str(user, "uid")) != null) {
				return StubServer.fail("您已经收藏过了");
			}
			server.table("itemfavs").add(record(params, user, "itemid"));
			return StubServer.success(new JsonObject());
		});
		server.register("info.item.report", params -> {
			JsonObject user = user(server, params);
			if (user == null) {
				return StubServer.fail("请先登录");
			}
			if (find(server.table("items"), "itemid", params.get("itemid")) == null) {
				return StubServer.fail("信息不存在或已删除");
			}
			server.table("itemreports").add(record(params, user, "itemid", "code", "label", "content"));
			return StubServer.success(new JsonObject());
		});
		// A page of the post's comments, the newest first.
		server.register("info.comment.list", params -> {
			List<JsonObject> comments = comments(server, params.get("itemid"));
			int size = (int) Math.max(1, num(params.getOrDefault("pagesize", "10")));
			int from = (int) Math.max(0, (num(params.getOrDefault("pageindex", "1")) - 1) * size);
			JsonArray page = new JsonArray();
			comments.stream().skip(from).limit(size).forEach(page::add);
			JsonObject answer = StubServer.list(page);
			answer.addProperty("pagecount", (comments.size() + size - 1) / size);
			return answer;
		});
		server.register("info.comment.add", params -> {
			JsonObject user = user(server, params);
			if (user == null) {
				return StubServer.fail("请先登录");
			}
			if (find(server.table("items"), "itemid", params.get("itemid")) == null) {
				return StubServer.fail("信息不存在或已删除");
			}
			if (params.getOrDefault("message", "").trim().isEmpty()) {
				return StubServer.fail("请留下一点评价吧~");
			}
			JsonObject comment = record(params, user, "itemid", "message", "score", "imglist");
			comment.addProperty("uname", str(user, "username"));
			server.table("comments").add(comment);
			return StubServer.success(new JsonObject());
		});
		server.register("info.area.ontario", params -> StubServer.list(server.table("areas")));
		// The types of a category's posts ("types": {cid, key, value}), as {key, value}.
		server.register("info.category.types", params -> {
			JsonArray rows = new JsonArray();
			for (JsonElement element : server.table("types")) {
				if (str(element.getAsJsonObject(), "cid").equals(params.get("cid"))) {
					JsonObject row = new JsonObject();
					row.addProperty("key", str(element.getAsJsonObject(), "key"));
					row.addProperty("value", str(element.getAsJsonObject(), "value"));
					rows.add(row);
				}
			}
			return StubServer.list(rows);
		});
		// One message to each recipient: ids or user names, split on commas; empty ones are skipped.
		server.register("yorkbbs.users.pm.send", params -> {
			JsonObject user = user(server, params);
			if (user == null) {
				return StubServer.fail("请先登录");
			}
			if (params.getOrDefault("message", "").trim().isEmpty()) {
				return StubServer.fail("请输入内容");
			}
			Set<JsonObject> recipients = new LinkedHashSet<JsonObject>();
			for (String to : params.getOrDefault("touids", "").split("[,，]")) {
				if (to.trim().isEmpty()) {
					continue;
				}
				JsonObject recipient = find(server.table("users"), "uid", to.trim());
				if (recipient == null) {
					recipient = find(server.table("users"), "username", to.trim());
				}
				if (recipient == null) {
					return StubServer.fail("用户" + to.trim() + "不存在");
				}
				recipients.add(recipient);
			}
			if (recipients.isEmpty()) {
				return StubServer.fail("请选择收件人");
			}
			for (JsonObject recipient : recipients) {
				JsonObject pm = new JsonObject();
				pm.addProperty("Pmid", String.valueOf(server.table("pms").size() + 1));
				pm.addProperty("Msgfromid", str(user, "uid"));
				pm.addProperty("Msgfrom", str(user, "username"));
				pm.addProperty("Msgtoid", str(recipient, "uid"));
				pm.addProperty("Msgto", str(recipient, "username"));
				pm.addProperty("Message", params.get("message"));
				pm.addProperty("Postdatetime", now());
				pm.addProperty("New", "1");
				server.table("pms").add(pm);
			}
			return StubServer.success(new JsonObject());
		});
		// The users one has exchanged messages with, the latest first.
		server.register("yorkbbs.user.pm.recent", params -> {
			JsonObject user = user(server, params);
			if (user == null) {
				return StubServer.fail("请先登录");
			}
			String uid = str(user, "uid");
			Set<String> seen = new LinkedHashSet<String>();
			JsonArray rows = new JsonArray();
			JsonArray pms = server.table("pms");
			for (int i = pms.size() - 1; i >= 0; i--) {
				JsonObject pm = pms.get(i).getAsJsonObject();
				boolean sent = uid.equals(str(pm, "Msgfromid"));
				if ((sent || uid.equals(str(pm, "Msgtoid")))
						&& seen.add(str(pm, sent ? "Msgtoid" : "Msgfromid"))) {
					JsonObject row = new JsonObject();
					row.addProperty("uid", str(pm, sent ? "Msgtoid" : "Msgfromid"));
					row.addProperty("uname", str(pm, sent ? "Msgto" : "Msgfrom"));
					rows.add(row);
				}
			}
			return StubServer.list(rows);
		});
	}

	/** The user of the request's session key, or null. */
	static JsonObject user(StubServer server, Map<String, String> params) {
		JsonObject session = find(server.table("sessions"), "sessionkey", params.getOrDefault("sessionkey", ""));
		return session == null || params.getOrDefault("sessionkey", "").isEmpty() ? null
				: find(server.table("users"), "uid", str(session, "uid"));
	}

	/** The first row whose fields have the given values (name, value, name, value...). */
	static JsonObject find(JsonArray table, String... pairs) {
		for (JsonElement element : table) {
			JsonObject row = element.getAsJsonObject();
			boolean all = true;
			for (int i = 0; i < pairs.length; i += 2) {
				all &= str(row, pairs[i]).equals(pairs[i + 1]);
			}
			if (all) {
				return row;
			}
		}
		return null;
	}

	private static List<JsonObject> comments(StubServer server, String itemId) {
		List<JsonObject> comments = new ArrayList<JsonObject>();
		for (JsonElement element : server.table("comments")) {
			if (str(element.getAsJsonObject(), "itemid").equals(itemId)) {
				comments.add(0, element.getAsJsonObject());
			}
		}
		return comments;
	}

	/** A new row of the user's with the given request values and the time. */
	private static JsonObject record(Map<String, String> params, JsonObject user, String... names) {
		JsonObject row = new JsonObject();
		for (String name : names) {
			row.addProperty(name, params.getOrDefault(name, ""));
		}
		row.addProperty("uid", str(user, "uid"));
		row.addProperty("addtime", now());
		return row;
	}

	/** A filter value that is empty or "0" lets every row pass. */
	private static boolean matches(Map<String, String> params, String name, String value) {
		String wanted = params.getOrDefault(name, "");
		return wanted.isEmpty() || "0".equals(wanted) || wanted.equals(value);
	}

	/** Metres from the request's lat/lng to the row's; infinite when either is missing. */
	static double distance(Map<String, String> params, JsonObject row) {
		String lat = params.getOrDefault("lat", ""), lng = params.getOrDefault("lng", "");
		if (lat.isEmpty() || lng.isEmpty() || str(row, "lat").isEmpty() || str(row, "lng").isEmpty()) {
			return Double.POSITIVE_INFINITY;
		}
		double p1 = Math.toRadians(num(lat)), p2 = Math.toRadians(num(str(row, "lat")));
		double dp = p2 - p1, dl = Math.toRadians(num(str(row, "lng")) - num(lng));
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	static String str(JsonObject row, String name) {
		return row == null || !row.has(name) || row.get(name).isJsonNull() ? "" : row.get(name).getAsString();
	}

	private static double num(String value) {
		try {
			return Double.parseDouble(value);
		} catch (Exception e) {
			return 0;
		}
	}

	private static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}
}
