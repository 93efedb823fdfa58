package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The news: articles ("news", each in a channel: world, local, information or pic), the channels'
 * banner pictures ("newsslides") and the users' votes on articles ("newsvotes": {id, uid, type}).
 */
class NewsMethods {

	/** The fields of an article that its list row carries. */
	private static final String[] ROW_FIELDS = { "id", "name", "photo", "pubtime", "topweight", "isburst" };

	static void register(final StubServer server) {
		// A page of the channel's articles: pinned ones first (higher topweight), then the newest.
		server.register("info.news.list", params -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonElement element : server.table("news")) {
				if (ClassifiedMethods.str(element.getAsJsonObject(), "channel").equals(params.get("channel"))) {
					rows.add(element.getAsJsonObject());
				}
			}
			rows.sort(Comparator.comparingInt((JsonObject row) -> -row.get("topweight").getAsInt())
					.thenComparing(row -> ClassifiedMethods.str(row, "pubtime"), Comparator.reverseOrder()));
			int size = Math.max(1, Integer.parseInt(params.getOrDefault("pagesize", "10")));
			int from = Math.max(0, (Integer.parseInt(params.getOrDefault("pageindex", "1")) - 1) * size);
			JsonArray page = new JsonArray();
			for (int i = from; i < Math.min(rows.size(), from + size); i++) {
				JsonObject row = new JsonObject();
				for (String field : ROW_FIELDS) {
					row.add(field, rows.get(i).get(field));
				}
				page.add(row);
			}
			JsonObject answer = StubServer.list(page);
			answer.addProperty("pagecount", Math.max(1, (rows.size() + size - 1) / size));
			return answer;
		});
		// The channel's banner pictures, in their stored order.
		server.register("info.news.slide", params -> {
			JsonArray rows = new JsonArray();
			for (JsonElement element : server.table("newsslides")) {
				JsonObject slide = element.getAsJsonObject().deepCopy();
				if (ClassifiedMethods.str(slide, "channel").equals(params.get("channel"))) {
					slide.remove("channel");
					rows.add(slide);
				}
			}
			return StubServer.list(rows);
		});
		// The article: its time, counts and share link in "detail", its title, source and body in "info".
		server.register("info.news.detail", params -> {
			JsonObject news = find(server, params.get("id"));
			if (news == null) {
				return StubServer.fail("该新闻不存在");
			}
			JsonObject detail = new JsonObject();
			for (String field : new String[] { "pubtime", "likecount", "dislikecount", "shareurl" }) {
				detail.add(field, news.get(field));
			}
			JsonObject info = new JsonObject();
			info.add("title", news.get("name"));
			info.add("fromsite", news.get("fromsite"));
			info.add("content", news.get("content"));
			JsonObject answer = new JsonObject();
			answer.add("detail", detail);
			answer.add("info", info);
			return StubServer.success(answer);
		});
		// The session user's like (type 1) or dislike (type 2): one vote per user and article.
		server.register("info.news.vote", params -> {
			JsonObject user = AccountMethods.sessionUser(server, params);
			if (user == null) {
				return StubServer.fail("请先登录");
			}
			JsonObject news = find(server, params.get("id"));
			String type = params.getOrDefault("type", "");
			if (news == null || !type.equals("1") && !type.equals("2")) {
				return StubServer.fail("投票失败");
			}
			String uid = user.get("uid").getAsString();
			for (JsonElement element : server.table("newsvotes")) {
				JsonObject vote = element.getAsJsonObject();
				if (vote.get("id").getAsString().equals(params.get("id")) && vote.get("uid").getAsString().equals(uid)) {
					return StubServer.fail("您已经投过票了");
				}
			}
			JsonObject vote = new JsonObject();
			vote.addProperty("id", params.get("id"));
			vote.addProperty("uid", uid);
			vote.addProperty("type", type);
			server.table("newsvotes").add(vote);
			String count = type.equals("1") ? "likecount" : "dislikecount";
			news.addProperty(count, String.valueOf(news.get(count).getAsInt() + 1));
			JsonObject answer = new JsonObject();
			answer.add("likecount", news.get("likecount"));
			answer.add("dislikecount", news.get("dislikecount"));
			return StubServer.success(answer);
		});
	}

	private static JsonObject find(StubServer server, String id) {
		for (JsonElement element : server.table("news")) {
			if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
				return element.getAsJsonObject();
			}
		}
		return null;
	}
}
