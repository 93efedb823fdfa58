package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The launch methods: the launch ad and the forum list. */
class AppMethods {

	static void register(final StubServer server) {
		// The newest stored ad.
		server.register("yorkbbs.app.launchad", params -> {
			JsonArray ads = server.table("launchads");
			if (ads.size() == 0) {
				return StubServer.fail("no ad");
			}
			return StubServer.success(ads.get(ads.size() - 1).getAsJsonObject());
		});
		// Every section (parentid "0") followed by its forums.
		server.register("yorkbbs.forum.list", params -> {
			JsonArray forums = server.table("forums");
			JsonArray rows = new JsonArray();
			for (JsonElement section : forums) {
				JsonObject sectionRow = section.getAsJsonObject();
				if ("0".equals(sectionRow.get("parentid").getAsString())) {
					rows.add(sectionRow);
					String fid = sectionRow.get("fid").getAsString();
					for (JsonElement forum : forums) {
						if (fid.equals(forum.getAsJsonObject().get("parentid").getAsString())) {
							rows.add(forum);
						}
					}
				}
			}
			return StubServer.list(rows);
		});
	}
}
