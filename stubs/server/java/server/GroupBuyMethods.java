package server;

import static server.ClassifiedMethods.find;
import static server.ClassifiedMethods.str;
import static server.ClassifiedMethods.user;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The group buys: merchants ("gbmerchants": {id, merchantname, stars, reviewcount, areaid, busid,
 * lat, lng, address, phone, uid of the owner}), their deals ("groupbuys": {id, merchantid, cid,
 * title, prices, count, soldcount, limitcount, tax, endtime, plan, rules, and a field per list
 * filter}), the list's filters ("gbfilters"),
 * the users' orders ("gborders": status 1 until paid, then 2) and the codes issued when an order is
 * paid ("gbcodes": status 2 unused, 3 used, -1 refund with refundstate 1 to 4). Answers are
 * {"flag":"0","returns":...} or {"flag":"1","error":{"errormsg":...}}; pages are
 * {pageindex, pagecount, rows}.
 */
class GroupBuyMethods {

	private static final SecureRandom RANDOM = new SecureRandom();

	static void register(final StubServer server) {
		// A page of merchants with their deals that pass the filters: area and business area ("0" or
		// empty: all), category of the deal, radius in metres from lat/lng ("0" or empty: any), and
		// each filter of setting.grouplist by its type (comma-separated keys); sorted by order:
		// "distance" nearest, "review" best rated, "hot" most sold, otherwise as stored.
		server.register("groupbuy.list", params -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			final List<Integer> sold = new ArrayList<Integer>();
			int radius = (int) num(params.get("distance"));
			for (JsonElement element : server.table("gbmerchants")) {
				JsonObject merchant = element.getAsJsonObject();
				double metres = ClassifiedMethods.distance(params, merchant);
				if (!all(params.get("area")) && !str(merchant, "areaid").equals(params.get("area"))
						|| !all(params.get("business")) && !str(merchant, "busid").equals(params.get("business"))
						|| radius > 0 && metres > radius) {
					continue;
				}
				JsonArray deals = new JsonArray();
				int count = 0;
				for (JsonElement deal : deals(server, str(merchant, "id"))) {
					if (dealPasses(server, params, deal.getAsJsonObject())) {
						deals.add(item(deal.getAsJsonObject()));
						count += (int) num(str(deal.getAsJsonObject(), "soldcount"));
					}
				}
				if (deals.size() > 0) {
					JsonObject row = new JsonObject();
					row.addProperty("id", str(merchant, "id"));
					row.addProperty("merchantname", str(merchant, "merchantname"));
					row.add("stars", merchant.get("stars"));
					row.add("reviewcount", merchant.get("reviewcount"));
					row.addProperty("distance", (int) Math.min(metres, Integer.MAX_VALUE));
					row.addProperty("sold", count);
					row.add("groupbuy", deals);
					rows.add(row);
				}
			}
			String order = params.getOrDefault("order", "");
			if (order.equals("distance")) {
				rows.sort(Comparator.comparingInt(row -> row.get("distance").getAsInt()));
			} else if (order.equals("review")) {
				rows.sort(Comparator.comparingDouble(row -> -row.get("stars").getAsDouble()));
			} else if (order.equals("hot")) {
				rows.sort(Comparator.comparingInt(row -> -row.get("sold").getAsInt()));
			}
			for (JsonObject row : rows) {
				row.remove("sold");
			}
			return ok(page(rows, params.get("pageindex"), params.get("pagesize")));
		});
		// The filters the list offers.
		server.register("setting.grouplist", params -> ok(server.table("gbfilters")));
		// A deal with its merchant (distance in whole metres from lat/lng) and the merchant's other deals.
		server.register("groupbuy.info", params -> {
			JsonObject deal = find(server.table("groupbuys"), "id", params.getOrDefault("id", ""));
			if (deal == null) {
				return error("团购不存在或已下线");
			}
			JsonObject detail = deal.deepCopy();
			detail.remove("merchantid");
			merchantFields(server, params, deal, detail);
			detail.addProperty("star", str(merchant(server, deal), "stars"));
			JsonArray others = new JsonArray();
			for (JsonElement other : deals(server, str(deal, "merchantid"))) {
				if (!str(other.getAsJsonObject(), "id").equals(str(deal, "id"))) {
					others.add(item(other.getAsJsonObject()));
				}
			}
			detail.add("othergroupbuy", others);
			return ok(detail);
		});
		// An order of the user's for count of the deal, awaiting payment; amounts as the app shows them:
		// price = unit price x count, tax = unit price x tax rate x count, both rounded down to cents.
		server.register("order.create", params -> {
			JsonObject user = user(server, params);
			JsonObject deal = find(server.table("groupbuys"), "id", params.getOrDefault("id", ""));
			int count = (int) num(params.get("count"));
			if (user == null) {
				return error("请先登录");
			}
			if (deal == null) {
				return error("团购不存在或已下线");
			}
			int limit = (int) num(str(deal, "limitcount"));
			if (count < 1 || limit > 0 && count > limit
					|| count > num(str(deal, "count")) - num(str(deal, "soldcount"))) {
				return error("超出购买数量,请重新选择数量");
			}
			double unit = cents(num(str(deal, "price")));
			double tax = cents(cents(num(str(deal, "tax"))) * unit * count);
			JsonObject order = new JsonObject();
			order.addProperty("orderid", String.valueOf(100001 + server.table("gborders").size()));
			order.addProperty("ordercode", new SimpleDateFormat("yyyyMMdd").format(new Date()) + order.get("orderid").getAsString());
			order.addProperty("uid", str(user, "uid"));
			order.addProperty("groupbuyid", str(deal, "id"));
			order.addProperty("count", count);
			order.addProperty("price", unit);
			order.addProperty("tax", tax);
			order.addProperty("totalamount", cents(cents(unit * count) + tax));
			order.addProperty("status", 1);
			order.addProperty("createtime", now());
			server.table("gborders").add(order);
			JsonObject returns = new JsonObject();
			returns.add("orderid", order.get("orderid"));
			return ok(returns);
		});
		// Marks the user's unpaid order paid, once the payment service has taken the money, and
		// issues one code per unit bought; the codes are valid until the deal ends.
		server.register("order.pay", params -> {
			JsonObject user = user(server, params);
			JsonObject order = user == null ? null
					: find(server.table("gborders"), "orderid", params.getOrDefault("orderid", ""), "uid", str(user, "uid"));
			if (order == null) {
				return error(user == null ? "请先登录" : "订单不存在");
			}
			if (order.get("status").getAsInt() != 1) {
				return error("订单已付款");
			}
			JsonObject deal = find(server.table("groupbuys"), "id", str(order, "groupbuyid"));
			order.addProperty("status", 2);
			JsonArray codes = new JsonArray();
			for (int i = 0; i < order.get("count").getAsInt(); i++) {
				JsonObject code = new JsonObject();
				code.addProperty("code", newCode(server));
				code.addProperty("orderid", str(order, "orderid"));
				code.addProperty("uid", str(user, "uid"));
				code.addProperty("groupbuyid", str(deal, "id"));
				code.addProperty("status", "2");
				code.addProperty("refundstate", "0");
				code.addProperty("validtime", str(deal, "endtime"));
				server.table("gbcodes").add(code);
				codes.add(str(code, "code"));
			}
			deal.addProperty("soldcount", String.valueOf((int) num(str(deal, "soldcount")) + codes.size()));
			JsonObject returns = new JsonObject();
			returns.addProperty("status", 2);
			returns.add("codes", codes);
			return ok(returns);
		});
		// The user's orders, the newest first: an unpaid one as one row, a paid one as a row per code
		// with the code's state; status filters the rows ("" all).
		server.register("order.list", params -> {
			JsonObject user = user(server, params);
			if (user == null) {
				return error("请先登录");
			}
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonElement element : server.table("gborders")) {
				JsonObject order = element.getAsJsonObject();
				if (!str(order, "uid").equals(str(user, "uid"))) {
					continue;
				}
				List<JsonObject> codes = order.get("status").getAsInt() == 1 ? Arrays.asList(new JsonObject())
						: codes(server, "orderid", str(order, "orderid"));
				for (JsonObject code : codes) {
					JsonObject deal = find(server.table("groupbuys"), "id", str(order, "groupbuyid"));
					JsonObject row = new JsonObject();
					row.addProperty("orderid", str(order, "orderid"));
					row.addProperty("code", str(code, "code"));
					row.addProperty("title", str(deal, "title"));
					row.addProperty("image", str(deal, "image"));
					row.add("price", order.get("price"));
					row.addProperty("primeprice", num(str(deal, "primeprice")));
					row.add("totalamount", order.get("totalamount"));
					row.add("count", order.get("count"));
					row.addProperty("status", code.has("status") ? (int) num(str(code, "status")) : 1);
					row.addProperty("refundstate", (int) num(str(code, "refundstate")));
					if (params.getOrDefault("status", "").isEmpty()
							|| row.get("status").getAsString().equals(params.get("status"))) {
						rows.add(0, row);
					}
				}
			}
			return ok(page(rows, params.get("page"), params.get("pagesize")));
		});
		// The user's unused codes, the newest first.
		server.register("mygroupbuy.list", params -> {
			JsonObject user = user(server, params);
			if (user == null) {
				return error("请先登录");
			}
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject code : codes(server, "uid", str(user, "uid"))) {
				if (str(code, "status").equals("2")) {
					rows.add(0, ticket(server, code, "validtime", "endtime"));
				}
			}
			return ok(page(rows, params.get("page"), params.get("pagesize")));
		});
		// One of the user's codes with its deal, its merchant and its order.
		server.register("mygroupbuy.info", params -> {
			JsonObject user = user(server, params);
			JsonObject code = user == null ? null
					: find(server.table("gbcodes"), "code", params.getOrDefault("code", ""), "uid", str(user, "uid"));
			if (code == null) {
				return error(user == null ? "请先登录" : "团购券不存在");
			}
			JsonObject deal = find(server.table("groupbuys"), "id", str(code, "groupbuyid"));
			JsonObject order = find(server.table("gborders"), "orderid", str(code, "orderid"));
			JsonObject detail = new JsonObject();
			for (String field : new String[] { "image", "title", "price", "primeprice" }) {
				detail.add(field, deal.get(field));
			}
			merchantFields(server, params, deal, detail);
			detail.addProperty("reviewstar", str(merchant(server, deal), "stars"));
			detail.addProperty("code", str(code, "code"));
			detail.addProperty("urlcode", str(code, "code"));
			detail.addProperty("ordercode", str(order, "ordercode"));
			detail.addProperty("createtime", str(order, "createtime"));
			detail.addProperty("validtime", str(code, "validtime"));
			detail.addProperty("status", str(code, "status"));
			detail.addProperty("groupbuyid", str(deal, "id"));
			return ok(detail);
		});
		// Asks for the refund of the user's unused codes (comma-separated) for the reason given.
		server.register("order.refund", params -> {
			JsonObject user = user(server, params);
			if (user == null) {
				return error("请先登录");
			}
			if (params.getOrDefault("reasons", "").isEmpty()) {
				return error("请选择退款原因");
			}
			List<JsonObject> codes = new ArrayList<JsonObject>();
			for (String value : params.getOrDefault("codes", "").split(",")) {
				JsonObject code = find(server.table("gbcodes"), "code", value.trim(), "uid", str(user, "uid"));
				if (code == null || !str(code, "status").equals("2")) {
					return error("该团购券不能退款");
				}
				codes.add(code);
			}
			for (JsonObject code : codes) {
				code.addProperty("status", "-1");
				code.addProperty("refundstate", "1");
				code.addProperty("reasons", params.get("reasons"));
				code.addProperty("applytime", now());
			}
			return ok(new JsonObject());
		});
		// The refund of one of the user's codes: amount, its state and the time of each step reached.
		server.register("refund.info", params -> {
			JsonObject user = user(server, params);
			JsonObject code = user == null ? null
					: find(server.table("gbcodes"), "code", params.getOrDefault("code", ""), "uid", str(user, "uid"));
			if (code == null || !str(code, "status").equals("-1")) {
				return error(user == null ? "请先登录" : "没有该团购券的退款");
			}
			JsonObject order = find(server.table("gborders"), "orderid", str(code, "orderid"));
			JsonObject refund = new JsonObject();
			refund.addProperty("price", str(order, "price"));
			refund.addProperty("count", "1");
			for (String field : new String[] { "code", "refundstate", "applytime", "receivetime", "refundtime", "successtime" }) {
				refund.addProperty(field, str(code, field));
			}
			return ok(refund);
		});
		// The used codes of the deals of the merchants the user owns, the latest used first.
		server.register("merchant.checklist", params -> {
			JsonObject user = user(server, params);
			if (user == null) {
				return error("请先登录");
			}
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonElement element : server.table("gbcodes")) {
				JsonObject code = element.getAsJsonObject();
				JsonObject deal = find(server.table("groupbuys"), "id", str(code, "groupbuyid"));
				if (str(code, "status").equals("3") && str(merchant(server, deal), "uid").equals(str(user, "uid"))) {
					rows.add(ticket(server, code, "usetime", "usetime"));
				}
			}
			rows.sort(Comparator.comparing((JsonObject row) -> str(row, "usetime")).reversed());
			return ok(page(rows, params.get("pageindex"), params.get("pagesize")));
		});
	}

	/** Whether the deal is of the category asked for (none: all) and passes each filter given. */
	private static boolean dealPasses(StubServer server, Map<String, String> params, JsonObject deal) {
		if (!all(params.get("category")) && !str(deal, "cid").equals(params.get("category"))) {
			return false;
		}
		for (JsonElement filter : server.table("gbfilters")) {
			String type = str(filter.getAsJsonObject(), "type");
			List<String> keys = new ArrayList<String>();
			for (String key : params.getOrDefault(type, "").split(",")) {
				if (!key.isEmpty()) {
					keys.add(key);
				}
			}
			if (!keys.isEmpty() && !keys.contains(str(deal, type))) {
				return false;
			}
		}
		return true;
	}

	private static List<JsonElement> deals(StubServer server, String merchantId) {
		List<JsonElement> deals = new ArrayList<JsonElement>();
		for (JsonElement deal : server.table("groupbuys")) {
			if (str(deal.getAsJsonObject(), "merchantid").equals(merchantId)) {
				deals.add(deal);
			}
		}
		return deals;
	}

	private static JsonObject merchant(StubServer server, JsonObject deal) {
		return find(server.table("gbmerchants"), "id", str(deal, "merchantid"));
	}

	/** The deal's merchant as the detail screens read it, its distance from lat/lng in whole metres. */
	private static void merchantFields(StubServer server, Map<String, String> params, JsonObject deal, JsonObject detail) {
		JsonObject merchant = merchant(server, deal);
		for (String field : new String[] { "merchantname", "address", "phone", "lat", "lng" }) {
			detail.addProperty(field, str(merchant, field));
		}
		detail.addProperty("merchantID", str(merchant, "id"));
		detail.addProperty("distance", String.valueOf((int) Math.min(ClassifiedMethods.distance(params, merchant), Integer.MAX_VALUE)));
	}

	/** A deal as lists show it. */
	private static JsonObject item(JsonObject deal) {
		JsonObject item = new JsonObject();
		for (String field : new String[] { "id", "title", "image", "iscoupon", "price", "primeprice", "soldcount" }) {
			item.add(field, deal.get(field));
		}
		return item;
	}

	/** A code as the code lists show it, with the code's time field under the name the list reads. */
	private static JsonObject ticket(StubServer server, JsonObject code, String timeField, String as) {
		JsonObject deal = find(server.table("groupbuys"), "id", str(code, "groupbuyid"));
		JsonObject ticket = new JsonObject();
		ticket.addProperty("merchantname", str(merchant(server, deal), "merchantname"));
		ticket.addProperty("title", str(deal, "title"));
		ticket.addProperty("code", str(code, "code"));
		ticket.addProperty(as, str(code, timeField));
		return ticket;
	}

	private static List<JsonObject> codes(StubServer server, String field, String value) {
		List<JsonObject> codes = new ArrayList<JsonObject>();
		for (JsonElement code : server.table("gbcodes")) {
			if (str(code.getAsJsonObject(), field).equals(value)) {
				codes.add(code.getAsJsonObject());
			}
		}
		return codes;
	}

	/** Twelve digits that no stored code has. */
	private static String newCode(StubServer server) {
		while (true) {
			String code = String.format("%012d", (RANDOM.nextLong() & Long.MAX_VALUE) % 1000000000000L);
			if (find(server.table("gbcodes"), "code", code) == null) {
				return code;
			}
		}
	}

	/** The page of the rows; the page count is at least 1, so that the last page is known. */
	private static JsonObject page(List<JsonObject> rows, String index, String size) {
		int pageSize = Math.max(1, (int) num(size));
		int pageIndex = Math.max(1, (int) num(index));
		JsonArray page = new JsonArray();
		for (int i = (pageIndex - 1) * pageSize; i < Math.min(rows.size(), pageIndex * pageSize); i++) {
			page.add(rows.get(i));
		}
		JsonObject returns = new JsonObject();
		returns.addProperty("pageindex", pageIndex);
		returns.addProperty("pagecount", Math.max(1, (rows.size() + pageSize - 1) / pageSize));
		returns.add("rows", page);
		return returns;
	}

	private static JsonObject ok(JsonElement returns) {
		JsonObject answer = new JsonObject();
		answer.addProperty("flag", "0");
		answer.add("returns", returns);
		return answer;
	}

	private static JsonObject error(String message) {
		JsonObject error = new JsonObject();
		error.addProperty("errormsg", message);
		JsonObject answer = new JsonObject();
		answer.addProperty("flag", "1");
		answer.add("error", error);
		return answer;
	}

	/** An empty value or "0" asks for no restriction. */
	private static boolean all(String value) {
		return value == null || value.isEmpty() || value.equals("0");
	}

	/** Rounded down to cents, as the app rounds. */
	private static double cents(double value) {
		return Math.floor(value * 100 + 1e-6) / 100;
	}

	private static double num(String value) {
		try {
			return Double.parseDouble(value);
		} catch (Exception e) {
			return 0;
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
