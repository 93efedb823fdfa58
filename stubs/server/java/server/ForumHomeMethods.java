package server;

import static server.ClassifiedMethods.find;
import static server.ClassifiedMethods.str;
import static server.ClassifiedMethods.user;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The forum home: new topics with their pictures, a poster's edit of a post's text, the user's
 * favourite topics ("topicfavs": {uid, tid, addtime}) and classified posts ("itemfavs"), what the
 * user read ("topichistory") and viewed ("itemhistory": {uid, itemid, addtime}), each with its
 * removal, and the user's notices ("notices"), read once listed.
 */
class ForumHomeMethods {

	static void register(final StubServer server) {
		// A new topic in a forum (not a section): its subject, text and the user's uploaded pictures ("aids").
		server.register("yorkbbs.topic.add", params -> {
			JsonObject user = user(server, params);
			if (user == null) {
				return StubServer.fail("请先登录");
			}
			JsonObject forum = find(server.table("forums"), "fid", params.getOrDefault("fid", ""));
			if (forum == null || "0".equals(str(forum, "parentid"))) {
				return StubServer.fail("版块不存在");
			}
			String subject = params.getOrDefault("subject", "").trim();
			String text = params.getOrDefault("message", "").trim();
			if (subject.isEmpty()) {
				return StubServer.fail("请输入标题");
			}
			if (text.isEmpty()) {
				return StubServer.fail("内容不能为空");
			}
			if (find(server.table("blockedusers"), "uid", str(user, "uid"), "fid", str(forum, "fid")) != null) {
				return StubServer.fail("您已被禁止在本版发言");
			}
			StringBuilder message = new StringBuilder(ForumMethods.escape(text).replace("\n", "<br />"));
			for (String aid : params.getOrDefault("aids", "").split(",")) {
				JsonObject picture = find(server.table("uploads"), "aid", aid.trim(), "uid", str(user, "uid"));
				if (picture != null) {
					message.append("<br /><img src=\"").append(server.url()).append(str(picture, "url")).append("\" />");
				}
			}
			JsonObject topic = new JsonObject();
			topic.addProperty("tid", String.valueOf(ForumMethods.nextId(server.table("topics"), "tid")));
			topic.addProperty("fid", str(forum, "fid"));
			topic.addProperty("title", subject);
			topic.addProperty("posterid", str(user, "uid"));
			topic.addProperty("username", str(user, "username"));
			topic.addProperty("postdatetime", ForumMethods.time());
			topic.addProperty("views", "0");
			JsonObject post = new JsonObject();
			post.addProperty("pid", String.valueOf(ForumMethods.nextId(server.table("posts"), "pid")));
			for (String field : new String[] { "tid", "fid", "posterid", "username", "postdatetime" }) {
				post.addProperty(field, str(topic, field));
			}
			post.addProperty("message", message.toString());
			post.add("apprlist", new JsonArray());
			server.table("topics").add(topic);
			server.table("posts").add(post);
			JsonObject answer = new JsonObject();
			answer.addProperty("tid", str(topic, "tid"));
			return StubServer.success(answer);
		});
		// The text of one's own post (pid 0: the topic's), without its quote and pictures.
		server.register("yorkbbs.topic.editinfo", params -> {
			JsonObject post = ownPost(server, params);
			if (post.has("result")) {
				return post;
			}
			String text = str(post, "message").replaceAll("(?s)<blockquote>.*?</blockquote>", "")
					.replaceAll("(<br />)?<img[^>]*>", "").replaceAll("<br\\s*/?>", "\n").replaceAll("<[^>]*>", "")
					.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&").trim();
			JsonObject answer = new JsonObject();
			answer.addProperty("content", text);
			return StubServer.success(answer);
		});
		// Replaces the text of one's own post, keeping the quote and pictures it holds.
		server.register("yorkbbs.topic.update", params -> {
			JsonObject post = ownPost(server, params);
			if (post.has("result")) {
				return post;
			}
			String text = params.getOrDefault("message", "").trim();
			if (text.isEmpty()) {
				return StubServer.fail("内容不能为空");
			}
			String message = str(post, "message");
			Matcher quote = Pattern.compile("(?s)^<blockquote>.*?</blockquote>").matcher(message);
			StringBuilder edited = new StringBuilder(quote.find() ? quote.group() : "");
			edited.append(ForumMethods.escape(text).replace("\n", "<br />"));
			Matcher picture = Pattern.compile("(<br />)?<img[^>]*>").matcher(message);
			while (picture.find()) {
				edited.append(picture.group());
			}
			post.addProperty("message", edited.toString());
			return StubServer.success(new JsonObject());
		});
		// The user's favourite topics, the latest added first (a deleted topic is left out).
		server.register("yorkbbs.topic.get.favoriteslist", params -> {
			JsonObject user = user(server, params);
			if (user == null) {
				return StubServer.fail("请先登录");
			}
			List<JsonObject> topics = new ArrayList<JsonObject>();
			for (JsonObject favour : latest(server.table("topicfavs"), str(user, "uid"))) {
				JsonObject topic = find(server.table("topics"), "tid", str(favour, "tid"));
				if (topic != null) {
					topics.add(ForumMethods.topicRow(server, topic));
				}
			}
			return ForumMethods.page(topics, params);
		});
		server.register("yorkbbs.topic.del.favorite", params -> remove(server, "topicfavs", "tid", params));
		server.register("info.usercenter.itemfavlist", params -> items(server, "itemfavs", params));
		server.register("info.usercenter.itemfavdelete", params -> remove(server, "itemfavs", "itemid", params));
		// The topics the user read, the latest first.
		server.register("yorkbbs.user.historylist", params -> {
			JsonObject user = user(server, params);
			if (user == null) {
				return StubServer.fail("请先登录");
			}
			return ForumMethods.page(latest(server.table("topichistory"), str(user, "uid")), params);
		});
		server.register("yorkbbs.user.historydelete", params -> remove(server, "topichistory", "_id", params));
		server.register("info.usercenter.itemhistorylist", params -> items(server, "itemhistory", params));
		server.register("info.usercenter.itemhistorydelete", params -> remove(server, "itemhistory", "itemid", params));
		// The user's notices, the newest first, as stored; those listed are read from now on.
		server.register("yorkbbs.user.notice", params -> {
			JsonObject user = user(server, params);
			if (user == null) {
				return StubServer.fail("请先登录");
			}
			List<JsonObject> notices = new ArrayList<JsonObject>();
			for (JsonObject notice : latest(server.table("notices"), str(user, "uid"))) {
				notices.add(notice.deepCopy());
			}
			JsonObject answer = ForumMethods.page(notices, params);
			for (JsonElement shown : answer.getAsJsonArray("list")) {
				find(server.table("notices"), "nid", str(shown.getAsJsonObject(), "nid")).addProperty("nisview", "1");
			}
			return answer;
		});
	}

	/** Keeps that the user viewed the classified post, as the latest of the user's viewed posts. */
	static void viewed(StubServer server, JsonObject user, JsonObject item) {
		JsonArray history = server.table("itemhistory");
		JsonObject seen = find(history, "uid", str(user, "uid"), "itemid", str(item, "itemid"));
		if (seen != null) {
			history.remove(seen);
		}
		seen = new JsonObject();
		seen.addProperty("uid", str(user, "uid"));
		seen.addProperty("itemid", str(item, "itemid"));
		seen.addProperty("addtime", String.valueOf(System.currentTimeMillis() / 1000));
		history.add(seen);
	}

	/** The session user's post of the topic by pid, or the refusal to answer when there is none or it is another's. */
	private static JsonObject ownPost(StubServer server, Map<String, String> params) {
		JsonObject user = user(server, params);
		if (user == null) {
			return StubServer.fail("请先登录");
		}
		JsonObject post = ForumMethods.post(server, params.getOrDefault("tid", ""), params.getOrDefault("pid", ""));
		if (post == null) {
			return StubServer.fail("帖子不存在或已被删除");
		}
		if (!str(post, "posterid").equals(str(user, "uid"))) {
			return StubServer.fail("只能编辑自己的帖子");
		}
		return post;
	}

	/** The user's rows of the table, the latest first. */
	private static List<JsonObject> latest(JsonArray table, String uid) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement row : table) {
			if (str(row.getAsJsonObject(), "uid").equals(uid)) {
				rows.add(0, row.getAsJsonObject());
			}
		}
		return rows;
	}

	/** A page of the classified posts of the user's rows of the table (favourites or viewed), the latest first. */
	private static JsonObject items(StubServer server, String table, Map<String, String> params) {
		JsonObject user = user(server, params);
		if (user == null) {
			return StubServer.fail("请先登录");
		}
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject row : latest(server.table(table), str(user, "uid"))) {
			JsonObject item = find(server.table("items"), "itemid", str(row, "itemid"));
			if (item != null) {
				JsonObject shown = new JsonObject();
				shown.addProperty("itemid", str(item, "itemid"));
				shown.addProperty("cid", str(item, "cid"));
				shown.addProperty("title", str(item, "title"));
				shown.addProperty("addtime", str(row, "addtime"));
				shown.addProperty("categoryname", str(find(server.table("categories"), "cid", str(item, "cid")), "name"));
				items.add(shown);
			}
		}
		return ForumMethods.page(items, params);
	}

	/** Takes the user's row with the id out of the table. */
	private static JsonObject remove(StubServer server, String table, String idName, Map<String, String> params) {
		JsonObject user = user(server, params);
		if (user == null) {
			return StubServer.fail("请先登录");
		}
		JsonObject row = find(server.table(table), "uid", str(user, "uid"), idName, params.getOrDefault(idName, ""));
		if (row == null) {
			return StubServer.fail("记录不存在");
		}
		server.table(table).remove(row);
		return StubServer.success(new JsonObject());
	}
}
