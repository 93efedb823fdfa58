package server;

import static server.ClassifiedMethods.find;
import static server.ClassifiedMethods.str;
import static server.ClassifiedMethods.user;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos of merchants (table "itempics": {itemid, type, title, url, uid, addtime}; type 5 a dish,
 * 6 the surroundings, 7 prices, 0 none), listed by kind and uploaded by users. The merchants
 * themselves are posts of "items" (see ClassifiedMethods).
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
	}
}
