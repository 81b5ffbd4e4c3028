/*
 * Stand-in for the O2O web API: the requests of the shop (goods, stores, cart, orders, coupons, events), registered on O2oServer's dispatch table.
 */
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ShopApi {
	private ShopApi() {
	}

	// ------------------------------------------------------------------ shared by both parts
	/**
	 * Orders made by the order flow (cart/done_201512) and listed by the order lists (uc_order).
	 * One JsonObject per order: id (int), user_id (int), order_sn, create_time, pay_status (0 unpaid,
	 * 1 paid), total_price (double), total_price_format, deal_order_item (array of {deal_id, name,
	 * image, attr_content, num, unit_price, total_price}).
	 */
	static final List<JsonObject> ORDERS = new ArrayList<>();
	/**
	 * Goods catalog, id -> goods: id, name, sub_name, brief, icon (an image name; img(q, icon) makes the url),
	 * current_price, origin_price (double), buy_count, supplier_id, lname (store name), cate_id, is_tuan (1 a group
	 * buy). Read by the goods page, the lists, search, collection and the QR scan.
	 */
	static final Map<Integer, JsonObject> DEALS = new LinkedHashMap<>();
	/** Stores, id -> store: id, name, address, tel, preview (image name), open_time, avg_point. */
	static final Map<Integer, JsonObject> STORES = new LinkedHashMap<>();
	/** Collected goods ids per account id (deal/add_collect adds, remove_collect removes, uc_collect lists). */
	static final Map<Integer, List<Integer>> COLLECTS = new LinkedHashMap<>();
	/** Comments on goods: id, deal_id, supplier_id, user_id, user_name, content, scontent (the reply), point, time. */
	static final List<JsonObject> COMMENTS = new ArrayList<>();

	static {
		store(1, "阳光便利店", "阳光花园南门1号", "0755-26000001", "09:00-22:00", "4.5");
		store(2, "鲜果坊", "阳光花园北门3号", "0755-26000002", "08:00-21:00", "4.0");
		deal(1, "农夫山泉 550ml", "饮用天然水", 2.0, 2.5, 1, 1, 0);
		deal(2, "进口香蕉 1kg", "产地直采", 9.9, 12.8, 2, 2, 0);
		deal(3, "双人水果拼盘", "团购价，到店使用", 39.0, 58.0, 2, 2, 1);
		deal(4, "牛奶 250ml×12", "早餐奶", 36.0, 42.0, 1, 1, 0);
		JsonObject c = new JsonObject();
		c.addProperty("id", 1);
		c.addProperty("deal_id", 2);
		c.addProperty("supplier_id", 2);
		c.addProperty("user_id", 1);
		c.addProperty("user_name", "testuser");
		c.addProperty("content", "香蕉很新鲜");
		c.addProperty("scontent", "谢谢惠顾");
		c.addProperty("point", 5);
		c.addProperty("time", "2026-01-02 10:00");
		COMMENTS.add(c);
	}

	private static void store(int id, String name, String address, String tel, String open, String point) {
		JsonObject o = new JsonObject();
		o.addProperty("id", id);
		o.addProperty("name", name);
		o.addProperty("address", address);
		o.addProperty("tel", tel);
		o.addProperty("preview", "store" + id);
		o.addProperty("open_time", open);
		o.addProperty("avg_point", point);
		STORES.put(id, o);
	}

	private static void deal(int id, String name, String brief, double price, double origin, int supplier, int cate,
			int tuan) {
		JsonObject o = new JsonObject();
		o.addProperty("id", id);
		o.addProperty("name", name);
		o.addProperty("sub_name", name);
		o.addProperty("brief", brief);
		o.addProperty("icon", "deal" + id);
		o.addProperty("current_price", price);
		o.addProperty("origin_price", origin);
		o.addProperty("buy_count", 0);
		o.addProperty("supplier_id", supplier);
		o.addProperty("lname", STORES.get(supplier).get("name").getAsString());
		o.addProperty("cate_id", cate);
		o.addProperty("is_tuan", tuan);
		DEALS.put(id, o);
	}

	static void register(O2oServer s) {
		registerListsCoupons(s);
		registerHomeCartOrder(s);
	}

	// ------------------------------------------------------------------ order lists, comments, lottery, events, coupons, group buys, search, nearby, QR

	private static final int PAGE_SIZE = 10;
	private static final long DAY = 24L * 3600 * 1000;

	/** Events: id, name, icon, address, content, begin / end (ms), submit_count, distance. */
	static final Map<Integer, JsonObject> EVENTS = new LinkedHashMap<>();
	/** Sign-ups per account id: event ids. */
	static final Map<Integer, List<Integer>> EVENT_SUBMITS = new LinkedHashMap<>();
	/** Coupons: id, name, icon, supplier_id, location_name, youhui_type, youhui_value, limit_use, list_brief,
	 * description, begin / end (ms), down_count. */
	static final Map<Integer, JsonObject> YOUHUIS = new LinkedHashMap<>();
	/** Claimed coupons per account id: {youhui_id, confirm_time (ms, 0 not used)}. */
	static final Map<Integer, List<JsonObject>> YOUHUI_CLAIMS = new LinkedHashMap<>();
	/** Lottery numbers per account id: {lottery_sn, name, create_time}. */
	static final Map<Integer, List<JsonObject>> LOTTERIES = new LinkedHashMap<>();
	/** Delivery addresses per account id: {id, consignee, mobile, addressLong, is_default}. */
	static final Map<Integer, List<JsonObject>> ADDRESSES = new LinkedHashMap<>();

	static {
		long now = System.currentTimeMillis();
		event(1, "社区亲子运动会", "阳光花园中心广场", "亲子接力、拔河，欢迎全家参加。", now - DAY, now + 10 * DAY, 0.3);
		event(2, "周末跳蚤市场", "阳光花园北门", "闲置物品交换，摊位免费。", now - DAY, now + DAY, 0.5);
		event(3, "中秋游园会", "阳光花园会所", "猜灯谜、做月饼。", now - 20 * DAY, now - 10 * DAY, 0.8);
		youhui(1, "满50减10", 1, "0", "10", "满50元可用", now - DAY, now + 30 * DAY);
		youhui(2, "鲜果9折券", 2, "1", "9", "全场通用", now - DAY, now + 30 * DAY);
		youhui(3, "过季优惠", 2, "0", "5", "满20元可用", now - 30 * DAY, now - DAY);
		List<JsonObject> lot = new ArrayList<>();
		lot.add(obj("lottery_sn", "100001", "name", "双人水果拼盘", "create_time", "2026-01-01 12:00"));
		LOTTERIES.put(1, lot);
		List<JsonObject> adr = new ArrayList<>();
		adr.add(obj("id", 1, "consignee", "张三", "mobile", "13800138000", "addressLong", "深圳市南山区阳光花园1栋1单元203",
				"is_default", 1));
		ADDRESSES.put(1, adr);
	}

	private static void event(int id, String name, String address, String content, long begin, long end, double distance) {
		EVENTS.put(id, obj("id", id, "name", name, "icon", "event" + id, "address", address, "content", content, "begin",
				begin, "end", end, "submit_count", 0, "distance", distance));
	}

	private static void youhui(int id, String name, int supplier, String type, String value, String limit, long begin,
			long end) {
		YOUHUIS.put(id, obj("id", id, "name", name, "icon", "youhui" + id, "supplier_id", supplier, "location_name",
				STORES.get(supplier).get("name").getAsString(), "youhui_type", type, "youhui_value", value, "limit_use", limit,
				"list_brief", name + "，" + limit, "description", name + "，" + limit + "，每人限领一张。", "begin", begin, "end", end,
				"down_count", 0));
	}

	static void registerListsCoupons(O2oServer s) {
		s.api.put("uc_order/index", q -> {
			O2oServer.Account a = s.user(q);
			if (a == null) return s.notLoggedIn(q);
			int pay = q.i("pay_status", 0);
			List<JsonObject> list = new ArrayList<>();
			for (int i = ORDERS.size() - 1; i >= 0; i--) {
				JsonObject o = ORDERS.get(i);
				if (o.get("user_id").getAsInt() == a.id && o.get("pay_status").getAsInt() == pay) list.add(orderJson(s, q, o));
			}
			return page(s, q, list);
		});
		s.api.put("uc_order/cancel", q -> {
			O2oServer.Account a = s.user(q);
			if (a == null) return s.notLoggedIn(q);
			JsonObject o = null;
			for (JsonObject x : ORDERS) {
				if (x.get("id").getAsInt() == q.i("id", -1) && x.get("user_id").getAsInt() == a.id) o = x;
			}
			if (o == null) return s.fail(q, 0, "订单不存在");
			if (o.get("pay_status").getAsInt() == 1) return s.fail(q, 0, "已付款的订单不能取消");
			ORDERS.remove(o);
			return s.ok(q, "订单已取消");
		});
		s.api.put("uc_comment/index", q -> {
			O2oServer.Account a = s.user(q);
			if (a == null) return s.notLoggedIn(q);
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject c : COMMENTS) {
				if (c.get("user_id").getAsInt() != a.id) continue;
				list.add(obj("user_name", str(c, "user_name"), "user_avatar", s.img(q, "avatar" + a.id), "content",
						str(c, "content"), "scontent", str(c, "scontent"), "time", str(c, "time"), "parse_expres", new JsonArray()));
			}
			return page(s, q, list);
		});
		s.api.put("uc_lottery/index", q -> {
			O2oServer.Account a = s.user(q);
			if (a == null) return s.notLoggedIn(q);
			return page(s, q, new ArrayList<>(listOf(LOTTERIES, a.id)));
		});
		s.api.put("event/index", q -> {
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject e : EVENTS.values()) list.add(eventJson(s, q, e));
			list.sort((x, y) -> Double.compare(x.get("distance").getAsDouble(), y.get("distance").getAsDouble()));
			return page(s, q, list);
		});
		s.api.put("event/detail", q -> {
			JsonObject e = EVENTS.get(q.i("data_id", -1));
			if (e == null) return s.fail(q, 0, "活动不存在");
			O2oServer.Account a = s.user(q);
			JsonObject o = s.ok(q, "");
			merge(o, eventJson(s, q, e));
			o.addProperty("event_begin_time", date(e.get("begin").getAsLong()));
			o.addProperty("event_end_time", date(e.get("end").getAsLong()));
			o.addProperty("address", str(e, "address"));
			o.addProperty("content", str(e, "content"));
			o.addProperty("is_submit", a != null && listOf(EVENT_SUBMITS, a.id).contains(e.get("id").getAsInt()) ? 1 : 0);
			return o;
		});
		s.api.put("event/submit", q -> {
			O2oServer.Account a = s.user(q);
			if (a == null) return s.notLoggedIn(q);
			JsonObject e = EVENTS.get(q.i("data_id", -1));
			if (e == null) return s.fail(q, 0, "活动不存在");
			if (e.get("end").getAsLong() < System.currentTimeMillis()) return s.fail(q, 0, "活动已结束");
			List<Integer> mine = listOf(EVENT_SUBMITS, a.id);
			if (mine.contains(e.get("id").getAsInt())) return s.fail(q, 0, "您已报名该活动");
			mine.add(e.get("id").getAsInt());
			e.addProperty("submit_count", e.get("submit_count").getAsInt() + 1);
			return s.ok(q, "报名成功");
		});
		s.api.put("uc_event/index", q -> {
			O2oServer.Account a = s.user(q);
			if (a == null) return s.notLoggedIn(q);
			int tag = q.i("tag", 0);
			long now = System.currentTimeMillis();
			List<JsonObject> list = new ArrayList<>();
			for (int id : listOf(EVENT_SUBMITS, a.id)) {
				JsonObject e = EVENTS.get(id);
				long end = e.get("end").getAsLong();
				boolean over = end < now, soon = !over && end - now <= 3 * DAY;
				if (tag == 0 || (tag == 1 && soon) || (tag == 2 && !over) || (tag == 3 && over)) list.add(eventJson(s, q, e));
			}
			return page(s, q, list);
		});
		s.api.put("youhui/index", q -> {
			O2oServer.Account a = s.user(q);
			int store = q.i("supplier_id", 0);
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject y : YOUHUIS.values()) {
				if (store > 0 && y.get("supplier_id").getAsInt() != store) continue;
				if (y.get("end").getAsLong() < System.currentTimeMillis()) continue;
				list.add(youhuiJson(s, q, y, a));
			}
			return page(s, q, list);
		});
		s.api.put("youhui/detail", q -> {
			JsonObject y = YOUHUIS.get(q.i("data_id", -1));
			if (y == null) return s.fail(q, 0, "优惠券不存在");
			JsonObject o = s.ok(q, "");
			merge(o, youhuiJson(s, q, y, s.user(q)));
			o.addProperty("end_time", date(y.get("end").getAsLong()));
			o.addProperty("description", str(y, "description"));
			JsonArray merchants = new JsonArray();
			JsonObject st = STORES.get(y.get("supplier_id").getAsInt());
			merchants.add(obj("id", st.get("id"), "name", str(st, "name"), "address", str(st, "address"), "tel", str(st, "tel")));
			o.add("merchant_list", merchants);
			return o;
		});
		s.api.put("youhui/download_youhui", q -> {
			O2oServer.Account a = s.user(q);
			if (a == null) return s.notLoggedIn(q);
			JsonObject y = YOUHUIS.get(q.i("data_id", -1));
			if (y == null) return s.fail(q, 0, "优惠券不存在");
			if (y.get("end").getAsLong() < System.currentTimeMillis()) return s.fail(q, 0, "优惠券已过期");
			List<JsonObject> mine = listOf(YOUHUI_CLAIMS, a.id);
			for (JsonObject c : mine) {
				if (c.get("youhui_id").getAsInt() == y.get("id").getAsInt()) return s.fail(q, 0, "您已领取过该优惠券");
			}
			mine.add(obj("youhui_id", y.get("id").getAsInt(), "confirm_time", 0L));
			y.addProperty("down_count", y.get("down_count").getAsInt() + 1);
			return s.ok(q, "领取成功");
		});
		s.api.put("uc_youhui/index", q -> {
			O2oServer.Account a = s.user(q);
			if (a == null) return s.notLoggedIn(q);
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject c : listOf(YOUHUI_CLAIMS, a.id)) {
				JsonObject y = YOUHUIS.get(c.get("youhui_id").getAsInt());
				JsonObject o = youhuiJson(s, q, y, a);
				long confirm = c.get("confirm_time").getAsLong();
				o.addProperty("confirm_time", confirm);
				o.addProperty("tag", confirm > 0 || y.get("end").getAsLong() < System.currentTimeMillis() ? 3 : 0);
				list.add(o);
			}
			return page(s, q, list);
		});
		s.api.put("uc_coupon/index", q -> {
			O2oServer.Account a = s.user(q);
			if (a == null) return s.notLoggedIn(q);
			JsonArray list = new JsonArray();
			for (JsonObject o : ORDERS) {
				if (o.get("user_id").getAsInt() != a.id || o.get("pay_status").getAsInt() != 1) continue;
				JsonArray items = o.getAsJsonArray("deal_order_item");
				for (int i = 0; items != null && i < items.size(); i++) {
					JsonObject d = DEALS.get(items.get(i).getAsJsonObject().get("deal_id").getAsInt());
					if (d == null || d.get("is_tuan").getAsInt() != 1) continue;
					String code = String.format("%08d", o.get("id").getAsInt() * 100 + i);
					list.add(obj("password", code, "qrcode", s.img(q, "qr" + code)));
				}
			}
			return s.ok(q, "", "item", list);
		});
		s.api.put("uc_collect/index", q -> {
			O2oServer.Account a = s.user(q);
			if (a == null) return s.notLoggedIn(q);
			List<JsonObject> list = new ArrayList<>();
			for (int id : listOf(COLLECTS, a.id)) {
				if (DEALS.containsKey(id)) list.add(goodsJson(s, q, DEALS.get(id)));
			}
			return page(s, q, list);
		});
		s.api.put("uc_address/index", q -> {
			O2oServer.Account a = s.user(q);
			if (a == null) return s.notLoggedIn(q);
			JsonArray list = new JsonArray();
			for (JsonObject o : listOf(ADDRESSES, a.id)) list.add(o);
			return s.ok(q, "", "item", list);
		});
		s.api.put("goods/index", q -> {
			int cate = q.i("cate_id", -1);
			String kw = q.s("keyword", "").trim();
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject d : DEALS.values()) {
				if (cate > 0 && d.get("cate_id").getAsInt() != cate) continue;
				if (!kw.isEmpty() && !str(d, "name").contains(kw) && !str(d, "brief").contains(kw)) continue;
				list.add(goodsJson(s, q, d));
			}
			return page(s, q, list);
		});
		s.api.put("stores/index", q -> {
			String kw = q.s("keyword", "").trim();
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject st : STORES.values()) {
				if (!kw.isEmpty() && !str(st, "name").contains(kw) && !str(st, "address").contains(kw)) continue;
				list.add(obj("id", st.get("id"), "name", str(st, "name"), "address", str(st, "address"), "tel", str(st, "tel"),
						"preview", s.img(q, str(st, "preview")), "distance", 0.1 * st.get("id").getAsInt()));
			}
			return page(s, q, list);
		});
		s.api.put("mobile_qrcode/index_201601", q -> {
			String text = q.s("pc_url", "").trim();
			if (text.isEmpty()) return s.fail(q, 0, "二维码内容为空");
			java.util.regex.Matcher m = java.util.regex.Pattern
					.compile("(deal|goods|tuan|event|youhui|store)[/=:_-]?(\\d+)\\s*$").matcher(text);
			if (m.find()) {
				String kind = m.group(1);
				int id = Integer.parseInt(m.group(2));
				int type;
				if (kind.equals("event")) {
					type = EVENTS.containsKey(id) ? 5 : 0;
				} else if (kind.equals("youhui")) {
					type = YOUHUIS.containsKey(id) ? 6 : 0;
				} else if (kind.equals("store")) {
					type = STORES.containsKey(id) ? 7 : 0;
				} else {
					type = !DEALS.containsKey(id) ? 0 : DEALS.get(id).get("is_tuan").getAsInt() == 1 ? 4 : 3;
				}
				if (type == 0) return s.fail(q, 0, "二维码对应的内容不存在");
				return s.ok(q, "", "type", type, "data", String.valueOf(id));
			}
			if (text.matches("(?i)https?://\\S+")) return s.ok(q, "", "type", 2, "data", text);
			return s.fail(q, 0, "无法识别该二维码");
		});
	}

	// ------------------------------------------------------------------ helpers of the lists

	private static JsonObject page(O2oServer s, O2oServer.Req q, List<JsonObject> all) {
		int total = Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		int p = Math.min(Math.max(1, q.i("page", 1)), total);
		JsonArray item = new JsonArray();
		for (int i = (p - 1) * PAGE_SIZE; i < Math.min(all.size(), p * PAGE_SIZE); i++) item.add(all.get(i));
		return s.ok(q, "", "item", item, "page", obj("page", p, "page_total", total));
	}

	private static JsonObject orderJson(O2oServer s, O2oServer.Req q, JsonObject o) {
		JsonArray goods = new JsonArray();
		JsonArray items = o.getAsJsonArray("deal_order_item");
		for (int i = 0; items != null && i < items.size(); i++) {
			JsonObject it = items.get(i).getAsJsonObject();
			String image = str(it, "image");
			goods.add(obj("name", str(it, "name"), "image", image.startsWith("http") ? image : s.img(q, image),
					"attr_content", str(it, "attr_content"), "num", str(it, "num"), "price_format", money(it.get("unit_price")),
					"total_money_format", money(it.get("total_price"))));
		}
		return obj("id", o.get("id"), "order_sn", str(o, "order_sn"), "create_time", str(o, "create_time"), "pay_status",
				o.get("pay_status"), "total_price_format", money(o.get("total_price")), "deal_order_item", goods);
	}

	private static JsonObject eventJson(O2oServer s, O2oServer.Req q, JsonObject e) {
		long left = e.get("end").getAsLong() - System.currentTimeMillis();
		String sheng = left <= 0 ? "已结束" : "剩余" + Math.max(1, left / DAY) + "天";
		return obj("id", e.get("id"), "name", str(e, "name"), "icon", s.img(q, str(e, "icon")), "sheng_time_format", sheng,
				"submit_count", e.get("submit_count"), "distance", e.get("distance"));
	}

	private static JsonObject youhuiJson(O2oServer s, O2oServer.Req q, JsonObject y, O2oServer.Account a) {
		boolean claimed = false;
		if (a != null) {
			for (JsonObject c : listOf(YOUHUI_CLAIMS, a.id)) {
				if (c.get("youhui_id").getAsInt() == y.get("id").getAsInt()) claimed = true;
			}
		}
		return obj("id", y.get("id"), "name", str(y, "name"), "icon", s.img(q, str(y, "icon")), "location_name",
				str(y, "location_name"), "youhui_type", str(y, "youhui_type"), "youhui_value", str(y, "youhui_value"),
				"limit_use", str(y, "limit_use"), "begin_time", date(y.get("begin").getAsLong()), "down_count",
				y.get("down_count"), "list_brief", str(y, "list_brief"), "is_receive", !claimed, "tag", 0, "confirm_time", 0,
				"distance", 0);
	}

	private static JsonObject goodsJson(O2oServer s, O2oServer.Req q, JsonObject d) {
		JsonObject o = d.deepCopy();
		o.addProperty("icon", s.img(q, str(d, "icon")));
		return o;
	}

	private static <T> List<T> listOf(Map<Integer, List<T>> map, int userId) {
		List<T> l = map.get(userId);
		if (l == null) map.put(userId, l = new ArrayList<>());
		return l;
	}

	private static String str(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static String money(JsonElement e) {
		double v = e == null || e.isJsonNull() ? 0 : e.getAsDouble();
		return String.format("¥%.2f", v);
	}

	private static String date(long ms) {
		return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(ms));
	}

	private static void merge(JsonObject into, JsonObject from) {
		for (Map.Entry<String, JsonElement> e : from.entrySet()) into.add(e.getKey(), e.getValue());
	}

	private static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			Object v = kv[i + 1];
			if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
			else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
			else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
			else o.addProperty((String) kv[i], v == null ? null : String.valueOf(v));
		}
		return o;
	}

	// ------------------------------------------------------------------ shop home, goods page, store pages, cart, order confirmation, payment (shopa)

	/** Cart lines per account id: id, deal_id, attr (picked attribute ids, "" none), attr_content, number, unit_price, selected. */
	static final Map<Integer, List<JsonObject>> CARTS = new LinkedHashMap<>();
	/** Account balance (yuan) per account id; every account starts with HC_BALANCE. */
	static final Map<Integer, Double> BALANCES = new LinkedHashMap<>();
	/** Attribute groups of goods (deal id -> Deal_attrModel list): choices with a surcharge (price). */
	static final Map<Integer, JsonArray> DEAL_ATTRS = new LinkedHashMap<>();
	static final double HC_BALANCE = 10.0;
	/** Delivery fee of a store's part of an order, waived from HC_FREE_DELIVERY yuan of goods on. */
	static final double HC_DELIVERY_FEE = 5.0, HC_FREE_DELIVERY = 30.0;
	private static final String[] HC_CATES = {"", "饮品", "水果"};
	private static int hcNextCart = 1, hcNextOrder = 1;

	static {
		JsonArray choices = new JsonArray();
		choices.add(hcJ("id", 21, "name", "1kg", "price", "0"));
		choices.add(hcJ("id", 22, "name", "2kg", "price", "9.9"));
		JsonArray groups = new JsonArray();
		groups.add(hcJ("id", 2, "name", "规格", "attr_list", choices));
		DEAL_ATTRS.put(2, groups);
	}

	static void registerHomeCartOrder(O2oServer s) {
		s.api.put("index/index_charge", q -> hcHome(s, q));
		s.api.put("deal/index", q -> hcDeal(s, q));
		s.api.put("deal/add_collect", q -> hcCollect(s, q, true));
		s.api.put("deal/remove_collect", q -> hcCollect(s, q, false));
		s.api.put("store/index", q -> hcStore(s, q));
		s.api.put("store/index_201512", q -> hcStoreAbout(s, q));
		s.api.put("store/dp_list", q -> hcStoreComments(s, q));
		s.api.put("shopcate/exclusive_index", q -> hcStoreCates(s, q));
		s.api.put("shopcate/more", q -> hcStoreGoods(s, q));
		s.api.put("cart/index", q -> {
			O2oServer.Account a = s.user(q);
			return s.ok(q, "", "cartNumber", a == null ? 0 : hcPieces(a));
		});
		s.api.put("cart/cart_total", q -> {
			O2oServer.Account a = s.user(q);
			return s.ok(q, "", "total", hcTotal(a));
		});
		s.api.put("cart/index_201512", q -> hcCart(s, q));
		s.api.put("cart/addcart_201512", q -> hcAdd(s, q));
		s.api.put("cart/deleteItem", q -> hcMinus(s, q));
		s.api.put("cart/chg_cart_count", q -> hcCount(s, q));
		s.api.put("cart/del", q -> hcDelete(s, q));
		s.api.put("cart/check_cart_201512", q -> hcCheckCart(s, q, false));
		s.api.put("cart/check_cart", q -> hcCheckCart(s, q, true));
		s.api.put("cart/check_201512", q -> hcCheckOrder(s, q));
		s.api.put("cart/count_buy_total_201512", q -> hcRecount(s, q));
		s.api.put("cart/done_201512", q -> hcDone(s, q));
		s.api.put("payment/done", q -> hcPay(s, q));
	}

	// shop home: ads, entries, recommended goods, group buys, stores, events, coupons
	private static JsonObject hcHome(O2oServer s, O2oServer.Req q) {
		O2oServer.Account a = s.user(q);
		boolean bound = false;
		if (a != null) {
			JsonObject index = s.api.get("user/load_user_area").call(q);
			JsonElement l = index.get("list");
			bound = l != null && l.isJsonArray() && l.getAsJsonArray().size() > 0;
		}
		JsonArray advs = new JsonArray();
		advs.add(hcJ("id", 2, "name", "周边", "type", -1, "data", "", "img", s.img(q, "adv2")));
		advs.add(hcJ("id", 3, "name", "农夫山泉", "type", 3, "data", "1", "img", s.img(q, "adv3")));
		JsonArray indexs = new JsonArray();
		for (JsonObject st : STORES.values()) {
			indexs.add(hcJ("name", st.get("name").getAsString(), "img", s.img(q, "index_store" + st.get("id")),
					"not_enabled_img", s.img(q, "index_off"), "enable", 1, "type", 7, "data", st.get("id").getAsString()));
		}
		JsonArray goods = new JsonArray(), deals = new JsonArray(), stores = new JsonArray();
		for (JsonObject d : DEALS.values()) (d.get("is_tuan").getAsInt() == 1 ? deals : goods).add(hcGoods(s, q, d));
		for (JsonObject st : STORES.values()) stores.add(hcStoreModel(s, q, st));
		long now = System.currentTimeMillis();
		JsonArray events = new JsonArray();
		for (JsonObject e : EVENTS.values()) if (e.get("end").getAsLong() > now) events.add(eventJson(s, q, e));
		JsonArray youhuis = new JsonArray();
		for (JsonObject y : YOUHUIS.values()) {
			if (y.get("end").getAsLong() > now) youhuis.add(hcJ("type", 6, "data", y.get("id").getAsString(), "img", s.img(q, str(y, "icon"))));
		}
		return s.ok(q, "", "page_title", "周边", "is_appl_role", true, "is_no_login", a == null ? 0 : 1,
				"is_no_bind", bound ? 1 : 0, "advs", advs, "indexs", indexs, "supplier_deal_list", goods, "deal_list", deals,
				"supplier_list", stores, "event_list", events, "youhui_list", youhuis);
	}

	// goods page
	private static JsonObject hcDeal(O2oServer s, O2oServer.Req q) {
		JsonObject d = DEALS.get(q.i("data_id", q.i("id", 0)));
		if (d == null) return s.fail(q, 0, "商品不存在");
		O2oServer.Account a = s.user(q);
		int id = d.get("id").getAsInt();
		JsonArray images = new JsonArray();
		images.add(s.img(q, d.get("icon").getAsString()));
		images.add(s.img(q, d.get("icon").getAsString() + "_2"));
		JsonArray stores = new JsonArray();
		stores.add(hcStoreModel(s, q, STORES.get(d.get("supplier_id").getAsInt())));
		JsonArray dps = new JsonArray();
		for (JsonObject c : COMMENTS) if (c.get("deal_id").getAsInt() == id) dps.add(hcComment(s, q, c));
		List<Integer> collected = a == null ? null : COLLECTS.get(a.id);
		JsonObject o = s.ok(q, "", "id", id, "name", d.get("name").getAsString(), "icon", s.img(q, d.get("icon").getAsString()),
				"share_url", "http://" + q.host + "/o2o/deal/" + id, "images", images,
				"is_shop", d.get("is_tuan").getAsInt() == 1 ? 0 : 1, "is_collect", collected != null && collected.contains(id) ? 1 : 0,
				"total", hcTotal(a), "deal_attr", DEAL_ATTRS.containsKey(id) ? DEAL_ATTRS.get(id) : new JsonArray(),
				"supplier_location_list", stores, "current_price", hcMoney(d.get("current_price").getAsDouble()),
				"origin_price", hcMoney(d.get("origin_price").getAsDouble()), "brief", d.get("brief").getAsString(),
				"description", "<p>" + d.get("name").getAsString() + "：" + d.get("brief").getAsString() + "</p>",
				"notes", "<p>下单后当天配送，满" + (int) HC_FREE_DELIVERY + "元免配送费</p>",
				"avg_point", STORES.get(d.get("supplier_id").getAsInt()).get("avg_point").getAsString(), "dp_count", dps.size(),
				"buy_count", d.get("buy_count").getAsInt(), "dp_list", dps);
		o.addProperty("page_title", d.get("name").getAsString());
		return o;
	}

	private static JsonObject hcCollect(O2oServer s, O2oServer.Req q, boolean add) {
		O2oServer.Account a = s.user(q);
		if (a == null) return s.notLoggedIn(q);
		int id = q.i("id", 0);
		if (!DEALS.containsKey(id)) return s.fail(q, 0, "商品不存在");
		List<Integer> l = COLLECTS.get(a.id);
		if (l == null) COLLECTS.put(a.id, l = new ArrayList<>());
		l.remove(Integer.valueOf(id));
		if (add) l.add(id);
		return s.ok(q, add ? "收藏成功" : "已取消收藏", "is_collect", add ? 1 : 0);
	}

	// store pages
	private static JsonObject hcStore(O2oServer s, O2oServer.Req q) {
		JsonObject st = STORES.get(q.i("data_id", q.i("id", 0)));
		if (st == null) return s.fail(q, 0, "商家不存在");
		int sid = st.get("id").getAsInt();
		JsonArray goods = new JsonArray(), deals = new JsonArray(), youhuis = new JsonArray();
		for (JsonObject d : DEALS.values()) {
			if (d.get("supplier_id").getAsInt() == sid) (d.get("is_tuan").getAsInt() == 1 ? deals : goods).add(hcGoods(s, q, d));
		}
		for (JsonObject y : YOUHUIS.values()) {
			if (y.get("supplier_id").getAsInt() == sid && y.get("end").getAsLong() > System.currentTimeMillis()) {
				youhuis.add(youhuiJson(s, q, y, s.user(q)));
			}
		}
		JsonObject o = s.ok(q, "", "deal_list", goods, "tuan_list", deals, "youhui_list", youhuis);
		o.addProperty("page_title", st.get("name").getAsString());
		return o;
	}

	private static JsonObject hcStoreAbout(O2oServer s, O2oServer.Req q) {
		JsonObject st = STORES.get(q.i("data_id", 0));
		if (st == null) return s.fail(q, 0, "商家不存在");
		int sid = st.get("id").getAsInt(), sold = 0;
		for (JsonObject d : DEALS.values()) if (d.get("supplier_id").getAsInt() == sid) sold += d.get("buy_count").getAsInt();
		JsonArray promotes = new JsonArray();
		promotes.add("满" + (int) HC_FREE_DELIVERY + "元免配送费");
		JsonObject info = hcJ("id", sid, "name", st.get("name").getAsString(), "icon", s.img(q, st.get("preview").getAsString()),
				"tel", st.get("tel").getAsString(), "address", st.get("address").getAsString(), "open_time",
				st.get("open_time").getAsString(), "avg_point", st.get("avg_point").getAsString(), "promote_list", promotes);
		JsonObject o = s.ok(q, "", "store_info", info, "tip", "营业时间内下单，30分钟送达", "upamount", "满" + (int) HC_FREE_DELIVERY
				+ "元免配送费", "first_fee", "配送费" + (int) HC_DELIVERY_FEE + "元", "buy_count", String.valueOf(sold));
		o.addProperty("page_title", st.get("name").getAsString());
		return o;
	}

	private static JsonObject hcStoreComments(O2oServer s, O2oServer.Req q) {
		int sid = q.i("data_id", 0);
		if (!STORES.containsKey(sid)) return s.fail(q, 0, "商家不存在");
		JsonArray list = new JsonArray();
		for (JsonObject c : COMMENTS) if (c.get("supplier_id").getAsInt() == sid) list.add(hcComment(s, q, c));
		return s.ok(q, "", "page", hcJ("page", 1, "page_total", 1), "list", list);
	}

	/** A store's categories (pid "0" each) with their goods, the notices and the sort orders. */
	private static JsonObject hcStoreCates(O2oServer s, O2oServer.Req q) {
		JsonObject st = STORES.get(q.i("location_id", 0));
		if (st == null) return s.fail(q, 0, "商家不存在");
		JsonArray list = new JsonArray();
		int def = 0;
		for (int c = 1; c < HC_CATES.length; c++) {
			JsonArray data = hcStoreGoodsList(s, q, st.get("id").getAsInt(), c, "default");
			if (data.size() == 0) continue;
			if (def == 0) def = c;
			list.add(hcJ("id", String.valueOf(c), "pid", "0", "name", HC_CATES[c], "data", data, "page",
					hcJ("page", 1, "page_total", 1)));
		}
		JsonArray tips = new JsonArray();
		tips.add("满" + (int) HC_FREE_DELIVERY + "元免配送费");
		JsonArray navs = new JsonArray();
		navs.add(hcJ("name", "默认排序", "code", "default"));
		navs.add(hcJ("name", "价格从低到高", "code", "price_asc"));
		navs.add(hcJ("name", "价格从高到低", "code", "price_desc"));
		JsonObject o = s.ok(q, "", "default_cate_id", def, "list", list, "tip", tips, "navs", navs);
		o.addProperty("page_title", st.get("name").getAsString());
		return o;
	}

	private static JsonObject hcStoreGoods(O2oServer s, O2oServer.Req q) {
		int sid = q.i("location_id", 0);
		if (!STORES.containsKey(sid)) return s.fail(q, 0, "商家不存在");
		return s.ok(q, "", "page", hcJ("page", 1, "page_total", 1), "list",
				hcStoreGoodsList(s, q, sid, q.i("shop_cate_id", 0), q.s("order_type", "default")));
	}

	private static JsonArray hcStoreGoodsList(O2oServer s, O2oServer.Req q, int sid, int cate, String order) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject d : DEALS.values()) {
			if (d.get("supplier_id").getAsInt() == sid && d.get("is_tuan").getAsInt() == 0
					&& (cate <= 0 || d.get("cate_id").getAsInt() == cate)) l.add(d);
		}
		if (order.startsWith("price")) {
			l.sort((x, y) -> Double.compare(x.get("current_price").getAsDouble(), y.get("current_price").getAsDouble()));
			if (order.equals("price_desc")) java.util.Collections.reverse(l);
		}
		JsonArray out = new JsonArray();
		for (JsonObject d : l) {
			String icon = s.img(q, d.get("icon").getAsString());
			out.add(hcJ("id", d.get("id").getAsString(), "name", d.get("brief").getAsString(), "sub_name",
					d.get("name").getAsString(), "icon", icon, "img", icon, "current_price",
					hcMoney(d.get("current_price").getAsDouble()), "origin_price", hcMoney(d.get("origin_price").getAsDouble())));
		}
		return out;
	}

	// cart
	private static JsonObject hcCart(O2oServer s, O2oServer.Req q) {
		O2oServer.Account a = s.user(q);
		if (a == null) return s.notLoggedIn(q);
		JsonArray groups = new JsonArray();
		for (JsonObject st : STORES.values()) {
			JsonArray lines = new JsonArray();
			for (JsonObject c : hcLines(a)) {
				JsonObject d = DEALS.get(c.get("deal_id").getAsInt());
				if (d.get("supplier_id").getAsInt() == st.get("id").getAsInt()) lines.add(hcLine(s, q, c, d));
			}
			if (lines.size() > 0) {
				groups.add(hcJ("name", st.get("name").getAsString(), "location_id", st.get("id").getAsString(), "deal_data", lines));
			}
		}
		return s.ok(q, "", "cart_list", groups, "is_score", 0);
	}

	/** Adds one piece of a goods (with the picked attributes, sent as attr {group id: choice id}). */
	private static JsonObject hcAdd(O2oServer s, O2oServer.Req q) {
		O2oServer.Account a = s.user(q);
		if (a == null) return s.notLoggedIn(q);
		JsonObject d = DEALS.get(q.i("id", 0));
		if (d == null) return s.fail(q, 0, "商品不存在");
		int id = d.get("id").getAsInt();
		JsonArray groups = DEAL_ATTRS.get(id);
		JsonElement sent = q.p.get("attr");
		String attr = "", content = "";
		double price = d.get("current_price").getAsDouble();
		if (groups != null && sent != null && sent.isJsonObject()) {
			for (JsonElement g : groups) {
				JsonObject grp = g.getAsJsonObject();
				JsonElement pick = sent.getAsJsonObject().get(grp.get("id").getAsString());
				if (pick == null) return s.fail(q, 0, "请选择" + grp.get("name").getAsString());
				JsonObject choice = null;
				for (JsonElement c : grp.getAsJsonArray("attr_list")) {
					if (c.getAsJsonObject().get("id").getAsString().equals(pick.getAsString())) choice = c.getAsJsonObject();
				}
				if (choice == null) return s.fail(q, 0, grp.get("name").getAsString() + "无效");
				attr += (attr.isEmpty() ? "" : ",") + choice.get("id").getAsString();
				content += (content.isEmpty() ? "" : " ") + grp.get("name").getAsString() + ":" + choice.get("name").getAsString();
				price += Double.parseDouble(choice.get("price").getAsString());
			}
		}
		JsonObject line = null;
		for (JsonObject c : hcLines(a)) {
			// a plain "+1" (no attr sent) adds to the goods' first line
			if (c.get("deal_id").getAsInt() == id && (sent == null || c.get("attr").getAsString().equals(attr))) {
				line = c;
				break;
			}
		}
		if (line == null) {
			line = hcJ("id", hcNextCart++, "deal_id", id, "attr", attr, "attr_content", content, "number", 0,
					"unit_price", price, "selected", true);
			hcLines(a).add(line);
		}
		line.addProperty("number", line.get("number").getAsInt() + 1);
		return s.ok(q, "加入购物车成功", "total", hcTotal(a));
	}

	/** Takes one piece of a goods out of the cart (its first line); the line goes at 0. */
	private static JsonObject hcMinus(O2oServer s, O2oServer.Req q) {
		O2oServer.Account a = s.user(q);
		if (a == null) return s.notLoggedIn(q);
		int id = q.i("id", 0);
		for (JsonObject c : hcLines(a)) {
			if (c.get("deal_id").getAsInt() != id) continue;
			int n = c.get("number").getAsInt() - 1;
			if (n <= 0) hcLines(a).remove(c);
			else c.addProperty("number", n);
			return s.ok(q, "", "total", hcTotal(a));
		}
		return s.fail(q, 0, "购物车中没有该商品");
	}

	private static JsonObject hcCount(O2oServer s, O2oServer.Req q) {
		O2oServer.Account a = s.user(q);
		if (a == null) return s.notLoggedIn(q);
		int n = q.i("num", 0);
		if (n < 1) return s.fail(q, 0, "数量不能小于1");
		for (JsonObject c : hcLines(a)) {
			if (c.get("deal_id").getAsInt() == q.i("id", 0)) {
				c.addProperty("number", n);
				return s.ok(q, "", "total", hcTotal(a));
			}
		}
		return s.fail(q, 0, "购物车中没有该商品");
	}

	private static JsonObject hcDelete(O2oServer s, O2oServer.Req q) {
		O2oServer.Account a = s.user(q);
		if (a == null) return s.notLoggedIn(q);
		JsonObject line = hcLine(a, q.i("id", 0));
		if (line == null) return s.fail(q, 0, "购物车中没有该商品");
		hcLines(a).remove(line);
		return s.ok(q, "删除成功");
	}

	/** Marks the lines to settle: those in num {cart id: pieces} (or every line when all). */
	private static JsonObject hcCheckCart(O2oServer s, O2oServer.Req q, boolean all) {
		O2oServer.Account a = s.user(q);
		if (a == null) return s.notLoggedIn(q);
		if (hcLines(a).isEmpty()) return s.fail(q, 0, "购物车为空");
		JsonElement num = q.p.get("num");
		if (!all && (num == null || !num.isJsonObject() || num.getAsJsonObject().size() == 0)) {
			return s.fail(q, 0, "还没有选中要结算的物品");
		}
		for (JsonObject c : hcLines(a)) {
			JsonElement n = all ? null : num.getAsJsonObject().get(c.get("id").getAsString());
			c.addProperty("selected", all || n != null);
			if (n != null) {
				if (n.getAsInt() < 1) return s.fail(q, 0, "数量不能小于1");
				c.addProperty("number", n.getAsInt());
			}
		}
		return s.ok(q, "");
	}

	private static JsonObject hcCheckOrder(O2oServer s, O2oServer.Req q) {
		O2oServer.Account a = s.user(q);
		if (a == null) return s.notLoggedIn(q);
		JsonArray parts = new JsonArray();
		for (Map.Entry<Integer, List<JsonObject>> e : hcSelected(a).entrySet()) {
			JsonObject st = STORES.get(e.getKey());
			JsonArray lines = new JsonArray();
			int pieces = 0;
			double sum = 0;
			for (JsonObject c : e.getValue()) {
				lines.add(hcLine(s, q, c, DEALS.get(c.get("deal_id").getAsInt())));
				pieces += c.get("number").getAsInt();
				sum += hcLineSum(c);
			}
			double fee = hcFee(sum);
			JsonArray rows = new JsonArray();
			rows.add(hcJ("name", "商品金额", "value", "¥" + hcMoney(sum)));
			rows.add(hcJ("name", "配送费", "value", "¥" + hcMoney(fee)));
			parts.add(hcJ("supplier_id", st.get("id").getAsString(), "name", st.get("name").getAsString(), "deal_data", lines,
					"total", hcJ("number", pieces, "pay_price", sum + fee, "total", rows), "youhui_list", new JsonArray(),
					"youhui_sn", "", "memo", ""));
		}
		if (parts.size() == 0) return s.fail(q, 0, "购物车为空");
		JsonArray payments = new JsonArray();
		payments.add(hcJ("id", 1, "name", "支付宝"));
		JsonArray times = new JsonArray();
		times.add(hcJ("id", 1, "name", "尽快送达", "is_check", true));
		times.add(hcJ("id", 2, "name", "今天 18:00-20:00", "is_check", false));
		String receiver = a.realName == null || a.realName.isEmpty() ? a.name : a.realName;
		return s.ok(q, "", "cart_list", parts, "is_score", 0, "show_payment", 1, "payment_list", payments,
				"taldera_youhui_list", new JsonArray(), "youhui_sn", "", "delivery_time_list", times, "consignee_id", a.id,
				"consignee_info", hcJ("consignee", receiver, "mobile", a.mobile, "addressLong", "阳光花园", "is_default", 1),
				"account_money", hcBalance(a));
	}

	/**
	 * Recounts the order being confirmed: goods per store, each store's delivery fee (HC_DELIVERY_FEE below
	 * HC_FREE_DELIVERY of its goods), the balance used when all_account_money is 1, and what is left to pay.
	 */
	private static JsonObject hcRecount(O2oServer s, O2oServer.Req q) {
		O2oServer.Account a = s.user(q);
		if (a == null) return s.notLoggedIn(q);
		Map<Integer, List<JsonObject>> parts = hcSelected(a);
		if (parts.isEmpty()) return s.fail(q, 0, "购物车为空");
		double goods = 0, fees = 0;
		JsonArray totals = new JsonArray();
		for (Map.Entry<Integer, List<JsonObject>> e : parts.entrySet()) {
			double sum = 0;
			for (JsonObject c : e.getValue()) sum += hcLineSum(c);
			goods += sum;
			fees += hcFee(sum);
			totals.add(hcJ("name", String.valueOf(e.getKey()), "value", hcMoney(sum + hcFee(sum))));
		}
		double used = q.i("all_account_money", 0) == 1 ? Math.min(hcBalance(a), goods + fees) : 0;
		double pay = goods + fees - used;
		JsonArray info = new JsonArray();
		info.add(hcJ("name", "商品总价", "value", "¥" + hcMoney(goods)));
		info.add(hcJ("name", "配送费", "value", "¥" + hcMoney(fees)));
		if (used > 0) info.add(hcJ("name", "余额支付", "value", "-¥" + hcMoney(used)));
		info.add(hcJ("name", "应付总额", "value", "¥" + hcMoney(pay)));
		return s.ok(q, "", "pay_price", hcMoney(pay), "suplier_total", totals, "feeinfo", info);
	}

	/** Makes one unpaid order per store from the settled lines and takes them out of the cart. */
	private static JsonObject hcDone(O2oServer s, O2oServer.Req q) {
		O2oServer.Account a = s.user(q);
		if (a == null) return s.notLoggedIn(q);
		Map<Integer, List<JsonObject>> parts = hcSelected(a);
		if (parts.isEmpty()) return s.fail(q, 0, "购物车为空");
		if (q.i("consignee_id", 0) != a.id) return s.fail(q, 0, "请选择收货地址");
		double balance = q.i("all_account_money", 0) == 1 ? hcBalance(a) : 0;
		JsonArray ids = new JsonArray();
		for (Map.Entry<Integer, List<JsonObject>> e : parts.entrySet()) {
			JsonArray items = new JsonArray();
			double sum = 0;
			for (JsonObject c : e.getValue()) {
				JsonObject d = DEALS.get(c.get("deal_id").getAsInt());
				items.add(hcJ("deal_id", d.get("id").getAsInt(), "name", d.get("name").getAsString(), "image",
						s.img(q, d.get("icon").getAsString()), "attr_content", c.get("attr_content").getAsString(), "num",
						c.get("number").getAsInt(), "unit_price", c.get("unit_price").getAsDouble(), "total_price", hcLineSum(c)));
				sum += hcLineSum(c);
				d.addProperty("buy_count", d.get("buy_count").getAsInt() + c.get("number").getAsInt());
				hcLines(a).remove(c);
			}
			double total = sum + hcFee(sum), used = Math.min(balance, total);
			balance -= used;
			BALANCES.put(a.id, hcBalance(a) - used);
			int id = hcNextOrder++;
			JsonObject order = hcJ("id", id, "user_id", a.id, "order_sn", String.format("2026%06d", id), "create_time",
					new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()), "pay_status", 0,
					"total_price", total - used, "total_price_format", "¥" + hcMoney(total - used), "deal_order_item", items,
					"supplier_id", e.getKey(), "delivery_fee", hcFee(sum), "account_money", used, "memo", q.s("content", ""),
					"payment_id", q.i("payment", 1), "delivery_time_id", q.i("delivery_time_id", 0));
			ORDERS.add(order);
			ids.add(id);
		}
		return s.ok(q, "下单成功", "order_ids", ids);
	}

	/** The payment of orders: what is still to pay and the text handed to the payment service. */
	private static JsonObject hcPay(O2oServer s, O2oServer.Req q) {
		O2oServer.Account a = s.user(q);
		if (a == null) return s.notLoggedIn(q);
		List<Integer> wanted = new ArrayList<>();
		JsonElement ids = q.p.get("order_id");
		if (ids != null && ids.isJsonArray()) for (JsonElement e : ids.getAsJsonArray()) wanted.add(e.getAsInt());
		else if (ids != null) wanted.add(q.i("order_id", 0));
		List<JsonObject> orders = new ArrayList<>();
		for (JsonObject o : ORDERS) {
			if (o.get("user_id").getAsInt() == a.id && wanted.contains(o.get("id").getAsInt())) orders.add(o);
		}
		if (orders.isEmpty()) return s.fail(q, 0, "订单不存在");
		StringBuilder sn = new StringBuilder();
		double due = 0;
		boolean paid = true;
		for (JsonObject o : orders) {
			sn.append(sn.length() == 0 ? "" : ",").append(o.get("order_sn").getAsString());
			if (o.get("pay_status").getAsInt() != 1) {
				paid = false;
				due += o.get("total_price").getAsDouble();
			}
		}
		return s.ok(q, "", "order_sn", sn.toString(), "pay_price", hcMoney(due), "payment_name", "支付宝", "pay_status",
				paid ? 1 : 0, "pay_info", paid ? "已支付" : "待支付", "pay_request", paid ? "" : "out_trade_no=" + sn
				+ "&total_amount=" + hcMoney(due) + "&subject=" + orders.get(0).getAsJsonArray("deal_order_item").get(0)
				.getAsJsonObject().get("name").getAsString(), "couponlist", new JsonArray());
	}

	// helpers of this part
	private static List<JsonObject> hcLines(O2oServer.Account a) {
		List<JsonObject> l = CARTS.get(a.id);
		if (l == null) CARTS.put(a.id, l = new ArrayList<>());
		return l;
	}

	private static JsonObject hcLine(O2oServer.Account a, int cartId) {
		for (JsonObject c : hcLines(a)) if (c.get("id").getAsInt() == cartId) return c;
		return null;
	}

	private static Map<Integer, List<JsonObject>> hcSelected(O2oServer.Account a) {
		Map<Integer, List<JsonObject>> m = new LinkedHashMap<>();
		for (JsonObject c : new ArrayList<>(hcLines(a))) {
			if (!c.get("selected").getAsBoolean()) continue;
			int sid = DEALS.get(c.get("deal_id").getAsInt()).get("supplier_id").getAsInt();
			m.computeIfAbsent(sid, k -> new ArrayList<>()).add(c);
		}
		return m;
	}

	private static double hcLineSum(JsonObject c) {
		return c.get("unit_price").getAsDouble() * c.get("number").getAsInt();
	}

	private static double hcFee(double goods) {
		return goods >= HC_FREE_DELIVERY ? 0 : HC_DELIVERY_FEE;
	}

	private static double hcBalance(O2oServer.Account a) {
		Double b = BALANCES.get(a.id);
		return b == null ? HC_BALANCE : b;
	}

	private static int hcPieces(O2oServer.Account a) {
		int n = 0;
		for (JsonObject c : hcLines(a)) n += c.get("number").getAsInt();
		return n;
	}

	/** Cart totals as MyCartTotalModel (strings); zeros for no account. */
	private static JsonObject hcTotal(O2oServer.Account a) {
		double sum = 0;
		if (a != null) for (JsonObject c : hcLines(a)) sum += hcLineSum(c);
		return hcJ("number", String.valueOf(a == null ? 0 : hcPieces(a)), "total_price", hcMoney(sum), "return_total_money", "0",
				"return_total_score", "0");
	}

	private static JsonObject hcLine(O2oServer s, O2oServer.Req q, JsonObject c, JsonObject d) {
		String name = d.get("name").getAsString() + (c.get("attr_content").getAsString().isEmpty() ? "" : " "
				+ c.get("attr_content").getAsString());
		return hcJ("id", c.get("id").getAsInt(), "deal_id", d.get("id").getAsInt(), "icon", s.img(q, d.get("icon").getAsString()),
				"sub_name", name, "number", c.get("number").getAsInt(), "unit_price", c.get("unit_price").getAsDouble(),
				"total_price", hcLineSum(c), "return_score", 0, "return_total_score", 0, "is_effect", 1);
	}

	private static JsonObject hcGoods(O2oServer s, O2oServer.Req q, JsonObject d) {
		return hcJ("id", d.get("id").getAsInt(), "icon", s.img(q, d.get("icon").getAsString()), "sub_name", d.get("name").getAsString(),
				"brief", d.get("brief").getAsString(), "lname", d.get("lname").getAsString(), "buy_count", d.get("buy_count").getAsInt(),
				"auto_order", 0, "is_taday", d.get("id").getAsInt() == 1 ? 1 : 0, "allow_promote", 0, "current_price",
				d.get("current_price").getAsDouble(), "origin_price", d.get("origin_price").getAsDouble(), "deal_score", 0,
				"distance", 350);
	}

	private static JsonObject hcStoreModel(O2oServer s, O2oServer.Req q, JsonObject st) {
		return hcJ("id", st.get("id").getAsInt(), "name", st.get("name").getAsString(), "address", st.get("address").getAsString(),
				"tel", st.get("tel").getAsString(), "preview", s.img(q, st.get("preview").getAsString()), "distance", 350);
	}

	private static JsonObject hcComment(O2oServer s, O2oServer.Req q, JsonObject c) {
		return hcJ("user_name", c.get("user_name").getAsString(), "user_avatar", s.img(q, "avatar" + c.get("user_id")), "content",
				c.get("content").getAsString(), "scontent", c.get("scontent").getAsString(), "time", c.get("time").getAsString(),
				"parse_expres", new JsonArray());
	}

	private static String hcMoney(double v) {
		return String.format(java.util.Locale.US, "%.2f", v);
	}

	private static JsonObject hcJ(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			Object v = kv[i + 1];
			String k = (String) kv[i];
			if (v == null) o.add(k, com.google.gson.JsonNull.INSTANCE);
			else if (v instanceof JsonElement) o.add(k, (JsonElement) v);
			else if (v instanceof Number) o.addProperty(k, (Number) v);
			else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
			else o.addProperty(k, String.valueOf(v));
		}
		return o;
	}
}
