package server;

import static server.ClassifiedMethods.find;
import static server.ClassifiedMethods.str;
import static server.ClassifiedMethods.user;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The photos of merchants (table "itempics": {itemid, type, title, url, uid, addtime}; type 5 a dish,
 * 6 the surroundings, 7 prices, 0 none), listed by kind and uploaded by users. The merchants
 * themselves are posts of "items" (see ClassifiedMethods), rated by the scores of their reviews, in
 * the subcategories of "categories" ({cid, name, parentId, type}: the merchant kinds of a top category) and
 * the business areas of "busareas" ({busid, areaid, name}); a merchant keeps its opening hours as
 * "opentime" ([{weekname, time}], one a day).
 */
class MerchantMethods {

	static void register(final StubServer server) {
		// A page of the merchant's photos of one kind ("0" or none: all), the newest first, each with
		// its full address.
		server.register("info.item.piclist", params -> {
			String type = params.getOrDefault("type", "0");
			List<JsonObject> pictures = new ArrayList<JsonObject>();
			for (JsonElement element : server.table("itempics")) {
				JsonObject picture = element.getAsJsonObject();
				if (str(picture, "itemid").equals(params.get("itemid"))
						&& (type.isEmpty() || type.equals("0") || type.equals(str(picture, "type")))) {
					pictures.add(0, picture);
				}
			}
			int size = Math.max(1, Integer.parseInt(params.getOrDefault("pagesize", "12")));
			int from = Math.max(0, (Integer.parseInt(params.getOrDefault("pageindex", "1")) - 1) * size);
			JsonArray page = new JsonArray();
			for (int i = from; i < Math.min(pictures.size(), from + size); i++) {
				JsonObject row = new JsonObject();
				row.addProperty("imageurl", server.url() + str(pictures.get(i), "url"));
				row.addProperty("type", str(pictures.get(i), "type"));
				row.addProperty("title", str(pictures.get(i), "title"));
				page.add(row);
			}
			JsonObject answer = StubServer.list(page);
			answer.addProperty("pagecount", (pictures.size() + size - 1) / size);
			return answer;
		});
		// Keeps a photo of the user's (its bytes in base64 under "file") among the merchant's.
		server.register("info.item.picupload", params -> {
			JsonObject user = user(server, params);
			if (user == null) {
				return StubServer.fail("请先登录");
			}
			if (find(server.table("items"), "itemid", params.getOrDefault("itemid", "")) == null) {
				return StubServer.fail("信息不存在或已删除");
			}
			if (params.getOrDefault("file", "").isEmpty()) {
				return StubServer.fail("图片为空");
			}
			JsonObject upload = new JsonObject();
			upload.addProperty("url", "/upload/" + (server.table("uploads").size() + 1) + "/"
					+ params.getOrDefault("name", "image.jpg"));
			upload.addProperty("file", params.get("file"));
			server.table("uploads").add(upload);
			JsonObject picture = new JsonObject();
			for (String name : new String[] { "itemid", "type", "title" }) {
				picture.addProperty(name, params.getOrDefault(name, ""));
			}
			picture.addProperty("url", str(upload, "url"));
			picture.addProperty("uid", str(user, "uid"));
			picture.addProperty("addtime", String.valueOf(System.currentTimeMillis() / 1000));
			server.table("itempics").add(picture);
			return StubServer.success(new JsonObject());
		});
		// The business areas, for every list that filters by them.
		server.register("info.busarea.list", params -> StubServer.list(server.table("busareas")));
		// The subcategories of a category, each with the number of posts it holds.
		server.register("info.category.sublist", params -> {
			JsonArray rows = new JsonArray();
			for (JsonElement element : server.table("categories")) {
				JsonObject category = element.getAsJsonObject();
				if (str(category, "parentId").equals(params.get("cid"))) {
					long count = server.table("items").asList().stream()
							.filter(item -> str(item.getAsJsonObject(), "cid").equals(str(category, "cid"))).count();
					JsonObject row = new JsonObject();
					row.addProperty("cid", str(category, "cid"));
					row.addProperty("name", str(category, "name"));
					row.addProperty("parentId", str(category, "parentId"));
					row.addProperty("itemshowcount", String.valueOf(count));
					rows.add(row);
				}
			}
			return StubServer.list(rows);
		});
		// A page of the category's merchants that a review of 4 or 5 recommends, the most recommended
		// first, then the best rated; with "skey", only those whose name or summary holds it.
		server.register("info.user.recomcoment", params -> {
			String key = params.getOrDefault("skey", "").toLowerCase();
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonElement element : server.table("items")) {
				JsonObject item = element.getAsJsonObject();
				if (inCategory(server, str(item, "cid"), params.get("cid")) && recommendations(server, item) > 0
						&& (str(item, "title") + str(item, "subdetails")).toLowerCase().contains(key)) {
					rows.add(item);
				}
			}
			rows.sort(Comparator.comparingLong((JsonObject item) -> -recommendations(server, item))
					.thenComparingDouble(item -> -rating(server, str(item, "itemid"))));
			int size = Math.max(1, Integer.parseInt(params.getOrDefault("pagesize", "10")));
			int from = Math.max(0, (Integer.parseInt(params.getOrDefault("pageindex", "1")) - 1) * size);
			JsonArray page = new JsonArray();
			for (int i = from; i < Math.min(rows.size(), from + size); i++) {
				JsonObject row = new JsonObject();
				for (String name : new String[] { "itemid", "cid", "title", "tel", "address", "lat", "lng" }) {
					row.addProperty(name, str(rows.get(i), name));
				}
				row.addProperty("indexvalue", String.format("%.1f", rating(server, str(rows.get(i), "itemid"))));
				page.add(row);
			}
			JsonObject answer = StubServer.list(page);
			answer.addProperty("pagecount", (rows.size() + size - 1) / size);
			return answer;
		});
	}

	/** Whether a post of the category is one of the wanted category, or of a subcategory of it. */
	static boolean inCategory(StubServer server, String cid, String wanted) {
		return cid.equals(wanted) || wanted != null
				&& wanted.equals(str(find(server.table("categories"), "cid", cid), "parentId"));
	}

	/** The average score of the merchant's reviews; 0 while none is scored. */
	static double rating(StubServer server, String itemId) {
		return server.table("comments").asList().stream().map(JsonElement::getAsJsonObject)
				.filter(comment -> str(comment, "itemid").equals(itemId) && !str(comment, "score").isEmpty())
				.mapToDouble(comment -> Double.parseDouble(str(comment, "score"))).average().orElse(0);
	}

	private static long recommendations(StubServer server, JsonObject item) {
		return server.table("comments").asList().stream().map(JsonElement::getAsJsonObject)
				.filter(comment -> str(comment, "itemid").equals(str(item, "itemid"))
						&& !str(comment, "score").isEmpty() && Double.parseDouble(str(comment, "score")) >= 4)
				.count();
	}

	/** Whether a review is of the rating level asked for: 1 good (4, 5), 2 normal (3), 3 bad; else any. */
	static boolean atLevel(JsonObject comment, String level) {
		double score = str(comment, "score").isEmpty() ? 0 : Double.parseDouble(str(comment, "score"));
		switch (level) {
		case "1":
			return score >= 4;
		case "2":
			return score >= 3 && score < 4;
		case "3":
			return score < 3;
		default:
			return true;
		}
	}

	/**
	 * What a merchant's page shows beside the post: its rating, its number of photos, its dishes (the
	 * captions of its dish photos), its area's name, and its opening hours ("opentime"), or
	 * "无营业时间" in "opentime1" when it keeps none.
	 */
	static void describe(StubServer server, JsonObject detail, JsonObject answer) {
		String itemId = str(detail, "itemid");
		detail.addProperty("indexvalue", String.format("%.1f", rating(server, itemId)));
		Set<String> dishes = new LinkedHashSet<String>();
		int pictures = 0;
		for (JsonElement element : server.table("itempics")) {
			JsonObject picture = element.getAsJsonObject();
			if (str(picture, "itemid").equals(itemId)) {
				pictures++;
				if (str(picture, "type").equals("5") && !str(picture, "title").isEmpty()) {
					dishes.add(str(picture, "title"));
				}
			}
		}
		detail.addProperty("piccount", String.valueOf(pictures));
		JsonArray dishList = new JsonArray();
		dishes.forEach(dishList::add);
		detail.add("dishes", dishList);
		detail.addProperty("areaename", str(find(server.table("areas"), "areaid", str(detail, "areaid")), "enname"));
		JsonObject hours = new JsonObject();
		if (detail.has("opentime") && detail.getAsJsonArray("opentime").size() > 0) {
			hours.add("weektime", detail.remove("opentime"));
			answer.add("opentime", hours);
		} else {
			hours.addProperty("weektime", "无营业时间");
			answer.add("opentime1", hours);
		}
	}
}
