/*
 * Stand-in for the O2O web API: the requests of property services (repairs, praise and complaints, phone book, notices, fees), registered on O2oServer's dispatch table.
 *
 * Kept in memory per account: repair reports (repair, repair/add with file[] photos, repair/update, repair/del with a
 * comma list of ids), praise and complaint entries (complain_praise, complain_praise/add, complain_praise/del), which
 * notices an account has read. Per community (seeded for 101): the phone book (phonebook), notices of the property
 * (notice type "tenement"), of the community (type "area") and fee bills (type "fee"); notice with no type lists
 * both kinds of notice; notice/detail gives a notice's or bill's HTML and marks it read. Photos go through
 * repair/add_imgads, so their URLs are served by O2oServer. user/default_area gains the carousel images and a notice
 * reminder (is_exists_notice = 1 while a notice of the community is unread). Lists are paged by 10.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class PropertyApi {
	private static final int PAGE_SIZE = 10;

	/** A repair report (kind "repair") or a praise / complaint entry (kind "complain"). */
	static final class Report {
		int id, userId;
		String xqId, type, desc, address, contact, tel, date;
		String state = "0", handler = "", handlerMobile = "", opinion = "";
		JsonArray images = new JsonArray();
	}

	static final class Notice {
		int id, areaId;
		String type, name, html;
	}

	private final O2oServer s;
	private final List<Report> repairs = new ArrayList<>();
	private final List<Report> complaints = new ArrayList<>();
	private final List<Notice> notices = new ArrayList<>();
	private final Map<Integer, List<String[]>> phoneBook = new LinkedHashMap<>(); // area -> {name, mobile}
	private final Set<String> read = new HashSet<>(); // "userId:noticeId"
	private int nextReport = 1;

	private PropertyApi(O2oServer s) {
		this.s = s;
	}

	static void register(O2oServer s) {
		PropertyApi p = new PropertyApi(s);
		p.seed();
		s.api.put("repair/index", q -> p.list(q, p.repairs, true));
		s.api.put("repair/add", q -> p.save(q, p.repairs, true, false));
		s.api.put("repair/update", q -> p.save(q, p.repairs, true, true));
		s.api.put("repair/del", q -> p.delete(q, p.repairs));
		s.api.put("complain_praise/index", q -> p.list(q, p.complaints, false));
		s.api.put("complain_praise/add", q -> p.save(q, p.complaints, false, false));
		s.api.put("complain_praise/del", q -> p.delete(q, p.complaints));
		s.api.put("phonebook/index", p::phoneBook);
		s.api.put("notice/index", p::noticeList);
		s.api.put("notice/detail", p::noticeDetail);
		O2oServer.Api area = s.api.get("user/default_area");
		s.api.put("user/default_area", q -> p.defaultArea(q, area));
	}

	private void seed() {
		notice(101, "tenement", "关于6月20日小区停水的通知",
				"<h3>停水通知</h3><p>因市政管网维修，6月20日 9:00-17:00 全小区停水，请提前储水。</p>");
		notice(101, "tenement", "电梯年检通知", "<p>1栋、2栋电梯将于本周五进行年检，检测期间暂停使用。</p>");
		notice(101, "area", "社区端午节包粽子活动", "<p>6月8日上午在小区广场举办包粽子活动，欢迎业主报名。</p>");
		notice(101, "area", "垃圾分类宣传周", "<p>请按可回收物、厨余垃圾、有害垃圾、其他垃圾分类投放。</p>");
		notice(101, "fee", "2024年5月物业费账单",
				"<h3>物业费账单 2024年5月</h3><table><tr><td>物业管理费</td><td>256.00元</td></tr>"
						+ "<tr><td>合计</td><td>256.00元（已缴）</td></tr></table>");
		notice(101, "fee", "2024年6月物业费账单",
				"<h3>物业费账单 2024年6月</h3><table><tr><td>物业管理费</td><td>256.00元</td></tr>"
						+ "<tr><td>公摊水电</td><td>32.50元</td></tr><tr><td>合计</td><td>288.50元</td></tr></table>");
		List<String[]> book = new ArrayList<>();
		book.add(new String[]{"物业服务中心", "0755-26000000"});
		book.add(new String[]{"保安室", "0755-26000001"});
		book.add(new String[]{"维修部张师傅", "13700137001"});
		book.add(new String[]{"保洁部李阿姨", "13700137002"});
		book.add(new String[]{"社区居委会", "0755-26000010"});
		phoneBook.put(101, book);
	}

	private void notice(int areaId, String type, String name, String html) {
		Notice n = new Notice();
		n.id = notices.size() + 1;
		n.areaId = areaId;
		n.type = type;
		n.name = name;
		n.html = html;
		notices.add(n);
	}

	// ------------------------------------------------------------------ reports

	private JsonObject list(O2oServer.Req q, List<Report> all, boolean repair) {
		O2oServer.Account a = s.user(q);
		if (a == null) return s.notLoggedIn(q);
		List<Report> mine = new ArrayList<>();
		for (int i = all.size() - 1; i >= 0; i--) if (all.get(i).userId == a.id) mine.add(all.get(i)); // newest first
		int total = Math.max(1, (mine.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		int page = Math.min(Math.max(1, q.i("page", 1)), total);
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(mine.size(), page * PAGE_SIZE); i++) {
			list.add(repair ? repairJson(mine.get(i)) : complaintJson(mine.get(i)));
		}
		return s.ok(q, "", "page", page(page, total), "list", list);
	}

	private JsonObject repairJson(Report r) {
		JsonObject o = new JsonObject();
		o.addProperty("id", String.valueOf(r.id));
		o.addProperty("xq_id", r.xqId);
		o.addProperty("repair_type", r.type);
		o.addProperty("repair_desc", r.desc);
		o.addProperty("repair_address", r.address);
		o.addProperty("repair_date", r.date);
		o.add("images", r.images.deepCopy());
		o.add("oimages", r.images.deepCopy());
		o.addProperty("process_state", r.state);
		o.addProperty("process_user", r.handler);
		o.addProperty("process_user_mobile", r.handlerMobile);
		o.addProperty("process_opinion", r.opinion);
		return o;
	}

	private JsonObject complaintJson(Report r) {
		JsonObject o = new JsonObject();
		o.addProperty("id", String.valueOf(r.id));
		o.addProperty("type", r.type);
		o.addProperty("publish_desc", r.desc);
		o.addProperty("publish_date", r.date);
		o.add("images", r.images.deepCopy());
		o.add("oimages", r.images.deepCopy());
		o.addProperty("is_reply", r.opinion.isEmpty() ? "0" : "1");
		o.addProperty("reply_context", r.opinion);
		return o;
	}

	/** repair/add|update (rt, xq_id, user, tel, addr, desc) and complain_praise/add (type, xq_id, desc); photos in file[]. */
	private JsonObject save(O2oServer.Req q, List<Report> all, boolean repair, boolean update) {
		O2oServer.Account a = s.user(q);
		if (a == null) return s.notLoggedIn(q);
		String desc = q.s("desc", "").trim();
		if (desc.isEmpty()) return s.fail(q, 0, "描述内容不能为空");
		String xq = q.s("xq_id", "").trim();
		if (xq.isEmpty() || xq.equals("0")) return s.fail(q, 0, "请先绑定小区");
		String type = repair ? q.s("rt", "1") : q.s("type", "1");
		if (!type.equals("1") && !type.equals("2")) return s.fail(q, 0, "类型错误");
		Report r;
		if (update) {
			r = find(all, a, q.s("id", ""));
			if (r == null) return s.fail(q, 0, "记录不存在");
			if (!r.state.equals("0")) return s.fail(q, 0, "物业已受理，不能修改");
		} else {
			r = new Report();
			r.userId = a.id;
		}
		JsonArray images = null;
		if (!q.files.isEmpty()) {
			JsonObject up = s.api.get("repair/add_imgads").call(q); // keeps the photos and serves them
			if (up.has("img") && up.get("img").isJsonArray()) images = up.getAsJsonArray("img");
			else return s.fail(q, 0, "图片上传失败");
		}
		r.xqId = xq;
		r.type = type;
		r.desc = desc;
		r.address = q.s("addr", "");
		r.contact = q.s("user", "");
		r.tel = q.s("tel", "");
		r.date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		if (images != null) r.images = images;
		if (!update) {
			r.id = nextReport++;
			all.add(r);
		}
		return s.ok(q, update ? "修改成功" : "提交成功", "id", String.valueOf(r.id));
	}

	/** id: one id or a comma list; only the account's own entries go. */
	private JsonObject delete(O2oServer.Req q, List<Report> all) {
		O2oServer.Account a = s.user(q);
		if (a == null) return s.notLoggedIn(q);
		int n = 0;
		for (String id : q.s("id", "").split(",")) {
			Report r = find(all, a, id.trim());
			if (r != null) {
				all.remove(r);
				n++;
			}
		}
		if (n == 0) return s.fail(q, 0, "记录不存在");
		return s.ok(q, "删除成功");
	}

	private Report find(List<Report> all, O2oServer.Account a, String id) {
		for (Report r : all) if (r.userId == a.id && String.valueOf(r.id).equals(id)) return r;
		return null;
	}

	// ------------------------------------------------------------------ phone book, notices

	private JsonObject phoneBook(O2oServer.Req q) {
		if (s.user(q) == null) return s.notLoggedIn(q);
		JsonArray list = new JsonArray();
		List<String[]> book = phoneBook.get(areaOf(q));
		if (book != null) {
			for (String[] e : book) {
				JsonObject o = new JsonObject();
				o.addProperty("name", e[0]);
				o.addProperty("mobile", e[1]);
				o.addProperty("icon", "");
				list.add(o);
			}
		}
		JsonObject o = s.ok(q, "", "list", list);
		o.addProperty("page_title", "常用电话");
		return o;
	}

	/** type: "tenement", "area", "fee"; none = both kinds of notice. */
	private JsonObject noticeList(O2oServer.Req q) {
		O2oServer.Account a = s.user(q);
		if (a == null) return s.notLoggedIn(q);
		String type = q.s("type", "");
		int area = areaOf(q);
		List<Notice> match = new ArrayList<>();
		for (int i = notices.size() - 1; i >= 0; i--) {
			Notice n = notices.get(i);
			boolean kind = type.isEmpty() ? !n.type.equals("fee") : n.type.equals(type);
			if (n.areaId == area && kind) match.add(n);
		}
		int total = Math.max(1, (match.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		int page = Math.min(Math.max(1, q.i("page", 1)), total);
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(match.size(), page * PAGE_SIZE); i++) {
			Notice n = match.get(i);
			JsonObject o = new JsonObject();
			o.addProperty("id", n.id);
			o.addProperty("name", n.name);
			o.addProperty("is_read", read.contains(a.id + ":" + n.id) ? "1" : "0");
			list.add(o);
		}
		return s.ok(q, "", "page", page(page, total), "list", list);
	}

	private JsonObject noticeDetail(O2oServer.Req q) {
		O2oServer.Account a = s.user(q);
		if (a == null) return s.notLoggedIn(q);
		int id = q.i("id", 0);
		int area = areaOf(q);
		for (Notice n : notices) {
			if (n.id == id && n.areaId == area) {
				read.add(a.id + ":" + n.id);
				JsonObject result = new JsonObject();
				result.addProperty("content", n.html);
				JsonObject o = s.ok(q, "", "result", result);
				o.addProperty("page_title", n.name);
				return o;
			}
		}
		return s.fail(q, 0, "通知不存在");
	}

	private JsonObject defaultArea(O2oServer.Req q, O2oServer.Api served) {
		JsonObject o = served.call(q);
		O2oServer.Account a = q.user;
		if (a == null || !o.has("status") || o.get("status").getAsInt() != 1) return o;
		int area = areaOf(q);
		int unread = 0;
		for (Notice n : notices) {
			if (n.areaId == area && !n.type.equals("fee") && !read.contains(a.id + ":" + n.id)) unread++;
		}
		JsonObject remind = new JsonObject();
		remind.addProperty("is_exists_complain", 0);
		remind.addProperty("is_exists_notice", unread > 0 ? 1 : 0);
		remind.addProperty("is_exists_repair", 0);
		o.add("remind", remind);
		if (area > 0) {
			JsonArray images = new JsonArray();
			images.add(s.img(q, "area_" + area + "_1"));
			images.add(s.img(q, "area_" + area + "_2"));
			o.add("images", images);
		}
		return o;
	}

	/** The community of the account's default house (user/load_user_area), 0 when it has none. */
	private int areaOf(O2oServer.Req q) {
		JsonObject houses = s.api.get("user/load_user_area").call(q);
		JsonElement l = houses.get("list");
		if (l == null || !l.isJsonArray() || l.getAsJsonArray().size() == 0) return 0;
		JsonObject pick = l.getAsJsonArray().get(0).getAsJsonObject();
		for (Iterator<JsonElement> it = l.getAsJsonArray().iterator(); it.hasNext(); ) {
			JsonObject h = it.next().getAsJsonObject();
			if ("1".equals(h.get("is_default").getAsString())) {
				pick = h;
				break;
			}
		}
		try {
			return Integer.parseInt(pick.get("xq_id").getAsString());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static JsonObject page(int page, int total) {
		JsonObject o = new JsonObject();
		o.addProperty("page", page);
		o.addProperty("page_total", total);
		return o;
	}
}
