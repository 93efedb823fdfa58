package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The second-hand market ("forsale"): its categories ("forsalecategories": {cid, name, parentId}),
 * cities ("forsalecities": {id, cname}; id "0" stands for all) and items ("forsaleitems"; type 0
 * 出售, 1 求购, 2 赠送, 3 交换; price a number, 0 for 面议; piclist the pictures' full URLs). Posting
 * acts for the user of a stored session (see ClassifiedMethods.user); pictures are sent first
 * through info.item.upload.
 */
class SecondMethods {

	/** The values a list row carries. */
	private static final String[] ROW = { "itemid", "cid", "title", "pic", "tag", "type", "price", "addtime" };

	static void register(final StubServer server) {
		server.register("forsale.category.list", params -> StubServer.list(server.table("forsalecategories")));
		server.register("forsale.city.list", params -> StubServer.list(server.table("forsalecities")));
		// A page of the items that pass the filters (category, city, kind, key), in the asked order:
		// 0 recommended (latest updated), 1 latest posted, 2 dearest, 3 cheapest, 4 most viewed.
		server.register("forsale.item.list", params -> {
			String cid = params.getOrDefault("cid", ""), city = params.getOrDefault("cityid", "");
			String type = params.getOrDefault("type", ""), key = params.getOrDefault("skey", "").toLowerCase();
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonElement element : server.table("forsaleitems")) {
				JsonObject item = element.getAsJsonObject();
				if ((cid.isEmpty() || "999".equals(cid) || cid.equals(str(item, "cid")))
						&& (city.isEmpty() || "0".equals(city) || city.equals(str(item, "cityid")))
						&& (type.isEmpty() || type.equals(str(item, "type")))
						&& (str(item, "title") + str(item, "desc")).toLowerCase().contains(key)) {
					rows.add(item);
				}
			}
			String[] orders = { "updatetime", "addtime", "price", "price", "views" };
			int order = (int) Math.min(4, Math.max(0, num(params.getOrDefault("order", "0"))));
			Comparator<JsonObject> byValue = Comparator.comparingDouble(item -> num(str(item, orders[order])));
			rows.sort(order == 3 ? byValue : byValue.reversed());
			int size = (int) Math.max(1, num(params.getOrDefault("pagesize", "10")));
			int from = (int) Math.max(0, (num(params.getOrDefault("pageindex", "1")) - 1) * size);
			JsonObject answer = StubServer.list(rows(rows.subList(Math.min(from, rows.size()),
					Math.min(rows.size(), from + size))));
			answer.addProperty("pagecount", (rows.size() + size - 1) / size);
			return answer;
		});
		// Up to ten items whose titles hold the key, the latest first.
		server.register("forsale.item.search", params -> {
			String key = params.getOrDefault("skey", "").trim().toLowerCase();
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonElement element : server.table("forsaleitems")) {
				if (!key.isEmpty() && str(element.getAsJsonObject(), "title").toLowerCase().contains(key)) {
					found.add(element.getAsJsonObject());
				}
			}
			found.sort(Comparator.comparingDouble(item -> -num(str(item, "addtime"))));
			return StubServer.list(rows(found.subList(0, Math.min(10, found.size()))));
		});
		// The item, counted as viewed once more, with up to four other items of its category ("list").
		server.register("forsale.item.detail", params -> {
			JsonObject item = ClassifiedMethods.find(server.table("forsaleitems"), "itemid", params.getOrDefault("itemid", ""));
			if (item == null) {
				return StubServer.fail("信息不存在或已删除");
			}
			item.addProperty("views", String.valueOf((long) num(str(item, "views")) + 1));
			List<JsonObject> related = new ArrayList<JsonObject>();
			for (JsonElement element : server.table("forsaleitems")) {
				JsonObject other = element.getAsJsonObject();
				if (str(other, "cid").equals(str(item, "cid")) && other != item) {
					related.add(other);
				}
			}
			related.sort(Comparator.comparingDouble(other -> -num(str(other, "addtime"))));
			JsonObject detail = item.deepCopy();
			detail.addProperty("url", "http://info.example/forsale/" + str(item, "itemid") + ".html");
			JsonObject answer = StubServer.list(rows(related.subList(0, Math.min(4, related.size()))));
			answer.add("detail", detail);
			return answer;
		});
		// Stores a new item of the user's; piclist holds the uploaded pictures' URLs, joined by commas.
		server.register("forsale.item.add", params -> {
			JsonObject user = ClassifiedMethods.user(server, params);
			if (user == null) {
				return StubServer.fail("请先登录");
			}
			if (params.getOrDefault("title", "").trim().isEmpty() || params.getOrDefault("cid", "").isEmpty()) {
				return StubServer.fail("请填写标题和分类");
			}
			if (!params.getOrDefault("price", "").matches("\\d+(\\.\\d*)?")) {
				return StubServer.fail("价格格式不正确");
			}
			long id = 5001;
			for (JsonElement other : server.table("forsaleitems")) {
				id = Math.max(id, (long) num(str(other.getAsJsonObject(), "itemid")) + 1);
			}
			JsonObject item = new JsonObject();
			item.addProperty("itemid", String.valueOf(id));
			for (String field : new String[] { "cid", "title", "desc", "price", "address", "phone" }) {
				item.addProperty(field, params.getOrDefault(field, ""));
			}
			item.addProperty("detail", params.getOrDefault("desc", ""));
			item.addProperty("type", (int) num(params.getOrDefault("type", "0")));
			item.addProperty("cityid", "");
			item.addProperty("tag", "");
			JsonArray pictures = new JsonArray();
			for (String url : params.getOrDefault("piclist", "").split(",")) {
				if (!url.trim().isEmpty()) {
					pictures.add(url.startsWith("/") ? server.url() + url : url);
				}
			}
			item.addProperty("pic", pictures.size() > 0 ? pictures.get(0).getAsString() : "");
			item.add("piclist", pictures);
			item.addProperty("username", str(user, "username"));
			item.addProperty("userid", str(user, "uid"));
			item.addProperty("views", "0");
			String now = String.valueOf(System.currentTimeMillis() / 1000);
			item.addProperty("addtime", now);
			item.addProperty("updatetime", now);
			server.table("forsaleitems").add(item);
			JsonObject answer = new JsonObject();
			answer.addProperty("itemid", String.valueOf(id));
			return StubServer.success(answer);
		});
	}

	/** The items as list rows. */
	private static JsonArray rows(List<JsonObject> items) {
		JsonArray rows = new JsonArray();
		for (JsonObject item : items) {
			JsonObject row = new JsonObject();
			for (String name : ROW) {
				row.add(name, item.get(name));
			}
			rows.add(row);
		}
		return rows;
	}

	private static String str(JsonObject row, String name) {
		return ClassifiedMethods.str(row, name);
	}

	private static double num(String value) {
		try {
			return Double.parseDouble(value);
		} catch (Exception e) {
			return 0;
		}
	}
}
