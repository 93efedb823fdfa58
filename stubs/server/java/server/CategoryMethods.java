package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The classified categories ("categories": {cid, name, parentId, type}, top-level ones with
 * parentId "0", in the order the category screen shows them) and the search across every
 * category's posts ("items").
 */
class CategoryMethods {

	static void register(final StubServer server) {
		// The categories, or those under "parentid", each with the number of posts filed under it
		// or under its subcategories ("itemshowcount").
		server.register("info.category.list", params -> {
			JsonArray rows = new JsonArray();
			for (JsonElement element : server.table("categories")) {
				JsonObject category = element.getAsJsonObject().deepCopy();
				if (params.containsKey("parentid") && !str(category, "parentId").equals(params.get("parentid"))) {
					continue;
				}
				int count = 0;
				for (JsonElement item : server.table("items")) {
					String cid = str(item.getAsJsonObject(), "cid");
					JsonObject own = category(server, cid);
					if (cid.equals(str(category, "cid")) || own != null && str(own, "parentId").equals(str(category, "cid"))) {
						count++;
					}
				}
				category.addProperty("itemshowcount", String.valueOf(count));
				rows.add(category);
			}
			return StubServer.list(rows);
		});
		// Suggestions for a key: each category holding posts that match it (with their number), then
		// up to ten of those posts by title (count 0), the latest first.
		server.register("info.item.suggest", params -> {
			List<JsonObject> found = search(server, params.getOrDefault("skey", ""));
			JsonArray rows = hits(found, params.getOrDefault("skey", ""));
			for (JsonObject item : found.subList(0, Math.min(10, found.size()))) {
				JsonObject row = new JsonObject();
				row.addProperty("sukey", str(item, "title"));
				row.addProperty("cid", str(item, "cid"));
				row.addProperty("count", 0);
				row.addProperty("itemid", str(item, "itemid"));
				rows.add(row);
			}
			return StubServer.list(rows);
		});
		// The posts that match a key, the latest first ("list"), and the categories holding them
		// ("categorylist"); an empty key matches every post.
		server.register("info.item.search", params -> {
			List<JsonObject> found = search(server, params.getOrDefault("skey", ""));
			JsonArray rows = new JsonArray();
			for (JsonObject item : found) {
				JsonObject row = new JsonObject();
				for (String name : new String[] { "itemid", "cid", "title", "subdetails", "addtime" }) {
					row.addProperty(name, str(item, name));
				}
				rows.add(row);
			}
			JsonObject answer = StubServer.list(rows);
			answer.add("categorylist", hits(found, params.getOrDefault("skey", "")));
			return answer;
		});
	}

	/** The posts whose title, summary or category name holds the key, the latest first. */
	private static List<JsonObject> search(StubServer server, String key) {
		String lower = key.trim().toLowerCase();
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement element : server.table("items")) {
			JsonObject item = element.getAsJsonObject();
			JsonObject category = category(server, str(item, "cid"));
			String text = str(item, "title") + str(item, "subdetails") + (category != null ? str(category, "name") : "");
			if (text.toLowerCase().contains(lower)) {
				found.add(item);
			}
		}
		found.sort(Comparator.comparing((JsonObject item) -> str(item, "updatetime"), Comparator.reverseOrder()));
		return found;
	}

	/** One row per category of the posts, in the order they first come: the key, the cid and the number of posts. */
	private static JsonArray hits(List<JsonObject> found, String key) {
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		for (JsonObject item : found) {
			counts.merge(str(item, "cid"), 1, Integer::sum);
		}
		JsonArray rows = new JsonArray();
		for (Map.Entry<String, Integer> count : counts.entrySet()) {
			JsonObject row = new JsonObject();
			row.addProperty("sukey", key);
			row.addProperty("cid", count.getKey());
			row.addProperty("count", count.getValue());
			rows.add(row);
		}
		return rows;
	}

	private static JsonObject category(StubServer server, String cid) {
		return ClassifiedMethods.find(server.table("categories"), "cid", cid);
	}

	private static String str(JsonObject row, String name) {
		return ClassifiedMethods.str(row, name);
	}
}
