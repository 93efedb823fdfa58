package server;

import static server.ClassifiedMethods.find;
import static server.ClassifiedMethods.str;
import static server.ClassifiedMethods.user;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The forum: topics ("topics": {tid, fid, title, posterid, username, postdatetime, views}) and
 * their posts in order ("posts": {pid, tid, fid, posterid, username, postdatetime, message,
 * apprlist}), likes, replies with quotes and pictures, delete and block (forum moderators in
 * "moderators": {uid, fid}; blocked posters in "blockedusers": {uid, fid}), search, a user's
 * topics and replies, follows ("follows": {uid, tuid}: uid follows tuid), the reading history
 * ("topichistory"), the notices a reply leaves ("notices"), the private-message threads over the
 * "pms" that yorkbbs.users.pm.send stores, and a user's classified items.
 */
class ForumMethods {

	static void register(final StubServer server) {
		// A page of a forum's topics, the latest active first.
		server.register("yorkbbs.topic.list", params -> {
			List<JsonObject> topics = new ArrayList<JsonObject>();
			for (JsonElement row : server.table("topics")) {
				if (str(row.getAsJsonObject(), "fid").equals(params.getOrDefault("fid", ""))) {
					topics.add(topicRow(server, row.getAsJsonObject()));
				}
			}
			topics.sort(Comparator.comparing((JsonObject t) -> str(t, "lastpost")).reversed());
			return page(topics, params);
		});
		// A page of a topic's posts with its title and links; a logged-in reader's history keeps it.
		server.register("yorkbbs.topic.posts", params -> {
			JsonObject topic = find(server.table("topics"), "tid", params.getOrDefault("tid", ""));
			if (topic == null) {
				return StubServer.fail("帖子不存在或已被删除");
			}
			topic.addProperty("views", (int) num(str(topic, "views")) + 1);
			List<JsonObject> posts = new ArrayList<JsonObject>();
			for (JsonObject post : posts(server, str(topic, "tid"))) {
				JsonObject row = post.deepCopy();
				row.addProperty("id", posts.size() + 1);
				row.addProperty("avatar", str(find(server.table("users"), "uid", str(post, "posterid")), "icon"));
				row.addProperty("use_m_message", quoteOf(post));
				posts.add(row);
			}
			JsonObject reader = user(server, params);
			if (reader != null) {
				JsonArray history = server.table("topichistory");
				for (int i = history.size() - 1; i >= 0; i--) {
					JsonObject seen = history.get(i).getAsJsonObject();
					if (str(seen, "uid").equals(str(reader, "uid")) && str(seen, "tid").equals(str(topic, "tid"))) {
						history.remove(i);
					}
				}
				JsonObject seen = new JsonObject();
				seen.addProperty("_id", String.valueOf(nextId(history, "_id")));
				seen.addProperty("uid", str(reader, "uid"));
				seen.addProperty("uuid", "t-" + str(topic, "fid") + "-" + str(topic, "tid"));
				seen.addProperty("tid", str(topic, "tid"));
				seen.addProperty("fid", str(topic, "fid"));
				seen.addProperty("title", str(topic, "title"));
				seen.addProperty("addtime", now());
				history.add(seen);
			}
			JsonObject answer = page(posts, params);
			answer.addProperty("title", str(topic, "title"));
			answer.addProperty("url", "http://bbs.example/topic/" + str(topic, "tid") + ".html");
			answer.addProperty("shareurl", "http://bbs.example/topic/" + str(topic, "tid") + ".html");
			answer.addProperty("shareflag", 1);
			return answer;
		});
		// A reply, quoting a post when a pid is given, with the user's uploaded pictures ("aids");
		// the topic's poster and each @-named user get a notice.
		server.register("yorkbbs.topic.reply", params -> {
			JsonObject user = user(server, params);
			if (user == null) {
				return StubServer.fail("请先登录");
			}
			JsonObject topic = find(server.table("topics"), "tid", params.getOrDefault("tid", ""));
			if (topic == null) {
				return StubServer.fail("帖子不存在或已被删除");
			}
			String text = params.getOrDefault("message", "").trim();
			if (text.isEmpty()) {
				return StubServer.fail("内容不能为空");
			}
			if (find(server.table("blockedusers"), "uid", str(user, "uid"), "fid", str(topic, "fid")) != null) {
				return StubServer.fail("您已被禁止在本版发言");
			}
			StringBuilder message = new StringBuilder();
			if (!"0".equals(params.getOrDefault("pid", "0")) || !params.getOrDefault("quote", "").isEmpty()) {
				JsonObject quoted = post(server, str(topic, "tid"), params.getOrDefault("pid", "0"));
				if (quoted != null) {
					message.append("<blockquote>").append(escape(str(quoted, "username") + ": " + quoteOf(quoted)))
							.append("</blockquote>");
				}
			}
			message.append(escape(text).replace("\n", "<br />"));
			for (String aid : params.getOrDefault("aids", "").split(",")) {
				JsonObject picture = find(server.table("uploads"), "aid", aid.trim(), "uid", str(user, "uid"));
				if (picture != null) {
					message.append("<br /><img src=\"").append(server.url()).append(str(picture, "url")).append("\" />");
				}
			}
			JsonObject post = new JsonObject();
			post.addProperty("pid", nextId(server.table("posts"), "pid"));
			post.addProperty("tid", str(topic, "tid"));
			post.addProperty("fid", str(topic, "fid"));
			post.addProperty("posterid", str(user, "uid"));
			post.addProperty("username", str(user, "username"));
			post.addProperty("postdatetime", time());
			post.addProperty("message", message.toString());
			post.add("apprlist", new JsonArray());
			server.table("posts").add(post);
			Set<String> told = new LinkedHashSet<String>();
			told.add(str(user, "uid"));
			if (told.add(str(topic, "posterid"))) {
				notice(server, str(topic, "posterid"), "reply", topic, user, text);
			}
			Matcher at = Pattern.compile("@([^\\s@]+)").matcher(text);
			while (at.find()) {
				JsonObject named = AccountMethods.findUser(server, "username", at.group(1));
				if (named != null && told.add(str(named, "uid"))) {
					notice(server, str(named, "uid"), "at", topic, user, text);
				}
			}
			JsonObject answer = page(posts(server, str(topic, "tid")), params);
			answer.remove("list");
			answer.addProperty("pid", str(post, "pid"));
			return answer;
		});
		// The user's like of a post (pid 0: the topic's first post), once.
		server.register("yorkbbs.topic.praise", params -> {
			JsonObject user = user(server, params);
			if (user == null) {
				return StubServer.fail("请先登录");
			}
			JsonObject post = post(server, params.getOrDefault("tid", ""), params.getOrDefault("pid", ""));
			if (post == null) {
				return StubServer.fail("帖子不存在或已被删除");
			}
			JsonArray likes = post.getAsJsonArray("apprlist");
			if (find(likes, "uid", str(user, "uid")) != null) {
				return StubServer.fail("您已经赞过");
			}
			JsonObject like = new JsonObject();
			like.addProperty("uid", str(user, "uid"));
			like.addProperty("username", str(user, "username"));
			JsonArray liked = new JsonArray();
			liked.add(like);
			liked.addAll(likes);
			post.add("apprlist", liked);
			return StubServer.success(new JsonObject());
		});
		// Deletes a post (the first post: the whole topic), by its poster or the forum's moderator.
		server.register("yorkbbs.topic.delete", params -> {
			JsonObject user = user(server, params);
			if (user == null) {
				return StubServer.fail("请先登录");
			}
			JsonObject post = post(server, params.getOrDefault("tid", ""), params.getOrDefault("pid", ""));
			if (post == null) {
				return StubServer.fail("帖子不存在或已被删除");
			}
			if (!str(post, "posterid").equals(str(user, "uid")) && !moderates(server, user, str(post, "fid"))) {
				return StubServer.fail("您没有权限删除该帖");
			}
			boolean whole = posts(server, str(post, "tid")).get(0) == post;
			JsonArray posts = server.table("posts");
			for (int i = posts.size() - 1; i >= 0; i--) {
				JsonObject row = posts.get(i).getAsJsonObject();
				if (row == post || whole && str(row, "tid").equals(str(post, "tid"))) {
					posts.remove(i);
				}
			}
			if (whole) {
				server.table("topics").remove(find(server.table("topics"), "tid", str(post, "tid")));
			}
			JsonObject answer = new JsonObject();
			answer.addProperty("topic", whole ? "1" : "0");
			return StubServer.success(answer);
		});
		// Bars a poster from the topic's forum; for that forum's moderators only.
		server.register("yorkbbs.topic.block", params -> {
			JsonObject user = user(server, params);
			if (user == null) {
				return StubServer.fail("请先登录");
			}
			JsonObject topic = find(server.table("topics"), "tid", params.getOrDefault("tid", ""));
			if (topic == null || !moderates(server, user, str(topic, "fid"))) {
				return StubServer.fail("只有版主可以封杀");
			}
			String blocked = params.getOrDefault("blockuid", "");
			if (blocked.equals(str(user, "uid")) || find(server.table("users"), "uid", blocked) == null) {
				return StubServer.fail("不能封杀该用户");
			}
			if (find(server.table("blockedusers"), "uid", blocked, "fid", str(topic, "fid")) == null) {
				JsonObject row = new JsonObject();
				row.addProperty("uid", blocked);
				row.addProperty("fid", str(topic, "fid"));
				server.table("blockedusers").add(row);
			}
			return StubServer.success(new JsonObject());
		});
		// Keeps a reply's picture (base64 under "file") with the user's attachment id.
		server.register("yorkbbs.topic.upload", params -> {
			JsonObject user = user(server, params);
			if (user == null) {
				return StubServer.fail("请先登录");
			}
			if (params.getOrDefault("file", "").isEmpty()) {
				return StubServer.fail("图片为空");
			}
			JsonObject upload = new JsonObject();
			upload.addProperty("aid", String.valueOf(nextId(server.table("uploads"), "aid")));
			upload.addProperty("uid", str(user, "uid"));
			upload.addProperty("url", "/upload/" + (server.table("uploads").size() + 1) + "/"
					+ params.getOrDefault("name", "image.jpg"));
			upload.addProperty("file", params.get("file"));
			server.table("uploads").add(upload);
			JsonObject answer = new JsonObject();
			answer.addProperty("aid", str(upload, "aid"));
			answer.addProperty("url", server.url() + str(upload, "url"));
			return StubServer.success(answer);
		});
		// A page of the topics whose title holds the key, the latest active first.
		server.register("yorkbbs.topic.search", params -> {
			String key = params.getOrDefault("key", "").trim().toLowerCase();
			if (key.isEmpty()) {
				return StubServer.fail("请输入搜索内容");
			}
			List<JsonObject> topics = new ArrayList<JsonObject>();
			for (JsonElement row : server.table("topics")) {
				if (str(row.getAsJsonObject(), "title").toLowerCase().contains(key)) {
					topics.add(topicRow(server, row.getAsJsonObject()));
				}
			}
			topics.sort(Comparator.comparing((JsonObject t) -> str(t, "lastpost")).reversed());
			return page(topics, params);
		});
		// The topics a user started, the newest first.
		server.register("yorkbbs.users.topic.post", params -> {
			List<JsonObject> topics = new ArrayList<JsonObject>();
			for (JsonElement row : server.table("topics")) {
				if (str(row.getAsJsonObject(), "posterid").equals(params.getOrDefault("uid", ""))) {
					topics.add(0, topicRow(server, row.getAsJsonObject()));
				}
			}
			return page(topics, params);
		});
		// The topics a user replied in, the latest reply first.
		server.register("yorkbbs.users.topic.replay", params -> {
			Map<String, JsonObject> topics = new LinkedHashMap<String, JsonObject>();
			JsonArray posts = server.table("posts");
			for (int i = posts.size() - 1; i >= 0; i--) {
				JsonObject post = posts.get(i).getAsJsonObject();
				JsonObject topic = find(server.table("topics"), "tid", str(post, "tid"));
				if (topic != null && str(post, "posterid").equals(params.getOrDefault("uid", ""))
						&& posts(server, str(post, "tid")).get(0) != post && !topics.containsKey(str(post, "tid"))) {
					topics.put(str(post, "tid"), topicRow(server, topic));
				}
			}
			return page(new ArrayList<JsonObject>(topics.values()), params);
		});
		// The users one follows, as @-contacts.
		server.register("yorkbbs.user.atcontact", params -> {
			JsonObject user = user(server, params);
			if (user == null) {
				return StubServer.fail("请先登录");
			}
			List<JsonObject> contacts = new ArrayList<JsonObject>();
			for (JsonObject followed : follows(server, "uid", str(user, "uid"), "tuid")) {
				JsonObject row = new JsonObject();
				row.addProperty("uid", str(followed, "uid"));
				row.addProperty("uname", str(followed, "username"));
				contacts.add(row);
			}
			return page(contacts, params);
		});
		// With "action": the user follows (1) or stops following (0) "spaceid". Otherwise a page of
		// the fans (type 1) or the followed users (type 2) of "tuid" ("0": the user's own).
		server.register("yorkbbs.user.attention", params -> {
			JsonObject user = user(server, params);
			if (params.containsKey("action")) {
				if (user == null) {
					return StubServer.fail("请先登录");
				}
				String target = params.getOrDefault("spaceid", "");
				if (target.equals(str(user, "uid")) || find(server.table("users"), "uid", target) == null) {
					return StubServer.fail("不能关注该用户");
				}
				JsonObject follow = find(server.table("follows"), "uid", str(user, "uid"), "tuid", target);
				JsonObject answer = new JsonObject();
				if ("1".equals(params.get("action")) && follow == null) {
					follow = new JsonObject();
					follow.addProperty("uid", str(user, "uid"));
					follow.addProperty("tuid", target);
					server.table("follows").add(follow);
					answer.addProperty("msg", "关注成功");
				} else if ("0".equals(params.get("action")) && follow != null) {
					server.table("follows").remove(follow);
					answer.addProperty("msg", "已取消关注");
				}
				return StubServer.success(answer);
			}
			String tuid = params.getOrDefault("tuid", "0");
			if ("0".equals(tuid)) {
				if (user == null) {
					return StubServer.fail("请先登录");
				}
				tuid = str(user, "uid");
			}
			boolean fans = "1".equals(params.getOrDefault("type", "1"));
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject other : follows(server, fans ? "tuid" : "uid", tuid, fans ? "uid" : "tuid")) {
				JsonObject row = new JsonObject();
				row.addProperty("uid", str(other, "uid"));
				row.addProperty("username", str(other, "username"));
				row.addProperty("icon", str(other, "icon"));
				rows.add(row);
			}
			return page(rows, params);
		});
		// The user's message threads, one a person, the latest first: the last message, with the
		// other person as its sender, and how many of theirs are unread ("New").
		server.register("yorkbbs.users.pm.list", params -> {
			JsonObject user = user(server, params);
			if (user == null) {
				return StubServer.fail("请先登录");
			}
			String uid = str(user, "uid");
			Map<String, JsonObject> threads = new LinkedHashMap<String, JsonObject>();
			JsonArray pms = server.table("pms");
			for (int i = pms.size() - 1; i >= 0; i--) {
				JsonObject pm = pms.get(i).getAsJsonObject();
				String other = other(pm, uid);
				if (other == null) {
					continue;
				}
				JsonObject thread = threads.get(other);
				if (thread == null) {
					JsonObject person = find(server.table("users"), "uid", other);
					thread = new JsonObject();
					thread.addProperty("Pmid", str(pm, "Pmid"));
					thread.addProperty("Msgfromid", other);
					thread.addProperty("Msgfrom", str(person, "username"));
					thread.addProperty("Avafrom", str(person, "icon"));
					thread.addProperty("Msgtoid", uid);
					thread.addProperty("Msgto", str(user, "username"));
					thread.addProperty("Message", str(pm, "Message"));
					thread.addProperty("Postdatetime", str(pm, "Postdatetime"));
					thread.addProperty("New", "0");
					threads.put(other, thread);
				}
				if (uid.equals(str(pm, "Msgtoid")) && "1".equals(str(pm, "New"))) {
					thread.addProperty("New", String.valueOf((int) num(str(thread, "New")) + 1));
				}
			}
			return page(new ArrayList<JsonObject>(threads.values()), params);
		});
		// The messages between the user and "toid" (or the other person of "pmid"), the oldest
		// first; those to the user are read from now on.
		server.register("yorkbbs.users.pm.view", params -> {
			JsonObject user = user(server, params);
			if (user == null) {
				return StubServer.fail("请先登录");
			}
			String uid = str(user, "uid");
			String other = params.getOrDefault("toid", "");
			if (other.isEmpty()) {
				other = other(find(server.table("pms"), "Pmid", params.getOrDefault("pmid", "")), uid);
			}
			JsonArray rows = new JsonArray();
			for (JsonElement row : server.table("pms")) {
				JsonObject pm = row.getAsJsonObject();
				if (other != null && other.equals(other(pm, uid))) {
					if (uid.equals(str(pm, "Msgtoid"))) {
						pm.addProperty("New", "0");
					}
					rows.add(pm.deepCopy());
				}
			}
			return StubServer.list(rows);
		});
		// Marks read the threads of the given messages ("pmids", by commas).
		server.register("yorkbbs.users.pm.read", params -> {
			JsonObject user = user(server, params);
			if (user == null) {
				return StubServer.fail("请先登录");
			}
			String uid = str(user, "uid");
			Set<String> others = new LinkedHashSet<String>();
			for (String pmid : params.getOrDefault("pmids", "").split(",")) {
				String other = other(find(server.table("pms"), "Pmid", pmid.trim()), uid);
				if (other != null) {
					others.add(other);
				}
			}
			for (JsonElement row : server.table("pms")) {
				JsonObject pm = row.getAsJsonObject();
				if (uid.equals(str(pm, "Msgtoid")) && others.contains(str(pm, "Msgfromid"))) {
					pm.addProperty("New", "0");
				}
			}
			return StubServer.success(new JsonObject());
		});
		// A user's classified items, the newest first.
		server.register("info.usercenter.itemlist", params -> {
			List<JsonObject> items = new ArrayList<JsonObject>();
			for (JsonElement row : server.table("items")) {
				if (str(row.getAsJsonObject(), "posterid").equals(params.getOrDefault("uid", ""))) {
					items.add(0, itemRow(row.getAsJsonObject()));
				}
			}
			return page(items, params);
		});
		// The classified items a user commented on, the latest comment first.
		server.register("info.usercenter.itemcommentlist", params -> {
			Map<String, JsonObject> items = new LinkedHashMap<String, JsonObject>();
			JsonArray comments = server.table("comments");
			for (int i = comments.size() - 1; i >= 0; i--) {
				JsonObject comment = comments.get(i).getAsJsonObject();
				JsonObject item = find(server.table("items"), "itemid", str(comment, "itemid"));
				if (item != null && str(comment, "uid").equals(params.getOrDefault("uid", ""))) {
					items.putIfAbsent(str(item, "itemid"), itemRow(item));
				}
			}
			return page(new ArrayList<JsonObject>(items.values()), params);
		});
	}

	/** The forum figures of a profile: follows both ways, topics and replies, and whether the asker follows. */
	static void addCounts(StubServer server, JsonObject profile, Map<String, String> params) {
		String uid = str(profile, "uid");
		profile.addProperty("fans", String.valueOf(follows(server, "tuid", uid, "uid").size()));
		profile.addProperty("attens", String.valueOf(follows(server, "uid", uid, "tuid").size()));
		int topics = 0, posts = 0;
		for (JsonElement row : server.table("topics")) {
			topics += str(row.getAsJsonObject(), "posterid").equals(uid) ? 1 : 0;
		}
		for (JsonElement row : server.table("posts")) {
			posts += str(row.getAsJsonObject(), "posterid").equals(uid) ? 1 : 0;
		}
		profile.addProperty("topiccount", String.valueOf(topics));
		profile.addProperty("replycount", String.valueOf(posts - topics));
		JsonObject asker = user(server, params);
		profile.addProperty("attention",
				asker != null && find(server.table("follows"), "uid", str(asker, "uid"), "tuid", uid) != null ? "1" : "0");
	}

	/** One page of the rows ("page" from 1, "pagesize" 15), with the number of pages. */
	static JsonObject page(List<JsonObject> rows, Map<String, String> params) {
		int size = (int) Math.max(1, num(params.getOrDefault("pagesize", "15")));
		int from = (int) Math.max(0, (num(params.getOrDefault("page", "1")) - 1) * size);
		JsonArray list = new JsonArray();
		rows.stream().skip(from).limit(size).forEach(list::add);
		JsonObject answer = StubServer.list(list);
		answer.addProperty("pagecount", Math.max(1, (rows.size() + size - 1) / size));
		return answer;
	}

	/** A topic as lists show it, with its reply count and last post time. */
	private static JsonObject topicRow(StubServer server, JsonObject topic) {
		JsonObject row = topic.deepCopy();
		List<JsonObject> posts = posts(server, str(topic, "tid"));
		row.addProperty("replies", String.valueOf(Math.max(0, posts.size() - 1)));
		row.addProperty("lastpost", posts.isEmpty() ? str(topic, "postdatetime") : str(posts.get(posts.size() - 1), "postdatetime"));
		return row;
	}

	private static JsonObject itemRow(JsonObject item) {
		JsonObject row = new JsonObject();
		for (String field : new String[] { "itemid", "cid", "title", "addtime" }) {
			row.addProperty(field, str(item, field));
		}
		return row;
	}

	/** The topic's posts in their order. */
	private static List<JsonObject> posts(StubServer server, String tid) {
		List<JsonObject> posts = new ArrayList<JsonObject>();
		for (JsonElement row : server.table("posts")) {
			if (str(row.getAsJsonObject(), "tid").equals(tid)) {
				posts.add(row.getAsJsonObject());
			}
		}
		return posts;
	}

	/** The topic's post by pid; pid "0" is its first post. */
	private static JsonObject post(StubServer server, String tid, String pid) {
		List<JsonObject> posts = posts(server, tid);
		if ("0".equals(pid)) {
			return posts.isEmpty() ? null : posts.get(0);
		}
		for (JsonObject post : posts) {
			if (str(post, "pid").equals(pid)) {
				return post;
			}
		}
		return null;
	}

	/** The text a quote of the post shows: its own words, without the quote it holds, at most 100 characters. */
	private static String quoteOf(JsonObject post) {
		String text = str(post, "message").replaceAll("(?s)<blockquote>.*?</blockquote>", "").replaceAll("<[^>]*>", " ")
				.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&").replaceAll("\\s+", " ").trim();
		return text.length() > 100 ? text.substring(0, 100) : text;
	}

	/** The users on the far side of the follows whose field has the value (e.g. whom uid follows). */
	private static List<JsonObject> follows(StubServer server, String field, String value, String other) {
		List<JsonObject> users = new ArrayList<JsonObject>();
		for (JsonElement row : server.table("follows")) {
			if (str(row.getAsJsonObject(), field).equals(value)) {
				JsonObject user = find(server.table("users"), "uid", str(row.getAsJsonObject(), other));
				if (user == null) {
					user = new JsonObject();
					user.addProperty("uid", "-1");
					user.addProperty("username", "已删除用户");
				}
				users.add(user);
			}
		}
		return users;
	}

	private static boolean moderates(StubServer server, JsonObject user, String fid) {
		return find(server.table("moderators"), "uid", str(user, "uid"), "fid", fid) != null;
	}

	/** The other person of a message of the user's, or null when the message is not the user's. */
	private static String other(JsonObject pm, String uid) {
		if (pm == null) {
			return null;
		}
		return uid.equals(str(pm, "Msgfromid")) ? str(pm, "Msgtoid") : uid.equals(str(pm, "Msgtoid")) ? str(pm, "Msgfromid") : null;
	}

	/** A notice for the user about a reply in the topic: type "reply" (to their topic) or "at". */
	private static void notice(StubServer server, String uid, String type, JsonObject topic, JsonObject from, String text) {
		JsonObject notice = new JsonObject();
		notice.addProperty("nid", String.valueOf(nextId(server.table("notices"), "nid")));
		notice.addProperty("uid", uid);
		notice.addProperty("type", type);
		notice.addProperty("ntid", str(topic, "tid"));
		notice.addProperty("fid", str(topic, "fid"));
		notice.addProperty("subject", str(topic, "title"));
		notice.addProperty("fromuid", str(from, "uid"));
		notice.addProperty("fromusername", str(from, "username"));
		notice.addProperty("message", text);
		notice.addProperty("addtime", time());
		notice.addProperty("nisview", "0");
		server.table("notices").add(notice);
	}

	private static long nextId(JsonArray table, String field) {
		long id = 0;
		for (JsonElement row : table) {
			id = Math.max(id, (long) num(str(row.getAsJsonObject(), field)));
		}
		return id + 1;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static double num(String value) {
		try {
			return Double.parseDouble(value);
		} catch (Exception e) {
			return 0;
		}
	}

	private static String time() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}
}
