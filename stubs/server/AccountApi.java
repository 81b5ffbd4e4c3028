/*
 * Stand-in for the O2O web API: the requests of the account page, faces and sharing, registered on O2oServer's dispatch table.
 * Kept in memory: face records (ctl=face), avatars (ctl=avatar), shares (posted with images) with comments and likes,
 * follows and letters.
 */
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class AccountApi {
	private AccountApi() {
	}

	static final class Face {
		int id, userId, faceType, statue;
		String userName, mobile, userType, houseId, areaId, areaAddr, doorCode, remark, begin, end, created, img;
	}

	static final class Share {
		int id, uid;
		String userName, content, time;
		final List<String> imgs = new ArrayList<>();
		final List<String[]> comments = new ArrayList<>(); // {user name, content, time}
		final Set<Integer> likes = new LinkedHashSet<>();
	}

	static final class Letter {
		int fromId, toId;
		String fromName, toName, content, time;
	}

	static void register(O2oServer s) {
		final Map<Integer, Face> faces = new LinkedHashMap<>();
		final Map<Integer, Share> shares = new LinkedHashMap<>();
		final Map<Integer, String> names = new LinkedHashMap<>(); // accounts seen: id -> name
		final Map<Integer, Set<Integer>> follows = new LinkedHashMap<>(); // follower -> followed
		final List<Letter> letters = new ArrayList<>();
		final List<byte[]> files = new ArrayList<>();
		final int[] next = {1, 1};
		names.put(1, "testuser");
		names.put(2, "lisi");
		Share first = new Share();
		first.id = next[1]++;
		first.uid = 2;
		first.userName = "lisi";
		first.content = "小区花园的樱花开了";
		first.time = now();
		shares.put(first.id, first);

		s.api.put("face/commit", q -> {
			O2oServer.Account a = s.user(q);
			if (a == null) return s.notLoggedIn(q);
			String mobile = q.s("mobile", "");
			if (q.s("user_name", "").isEmpty() || !mobile.matches("1\\d{10}")) return s.fail(q, 0, "姓名或手机号有误");
			if (q.s("auth_begin_time") == null || q.s("auth_end_time") == null) return s.fail(q, 0, "请选择授权时间");
			Face f = new Face();
			f.id = next[0]++;
			f.userId = a.id;
			f.faceType = q.i("face_type", 1);
			f.statue = 1;
			f.userName = q.s("user_name");
			f.mobile = mobile;
			f.userType = q.s("user_type", "");
			f.houseId = q.s("house_id", "");
			f.areaId = q.s("area_id", "");
			f.areaAddr = q.s("area_addr", "");
			f.doorCode = q.s("door_code", "");
			f.remark = q.s("remark", "");
			f.begin = q.s("auth_begin_time");
			f.end = q.s("auth_end_time");
			f.created = now();
			if (q.files.isEmpty()) return s.fail(q, 0, "请上传人脸照片");
			files.add((byte[]) q.files.get(q.files.size() - 1)[2]);
			f.img = "./upload/face/" + (files.size() - 1) + ".jpg";
			faces.put(f.id, f);
			return s.ok(q, "提交成功", "id", f.id, "img_path", f.img);
		});
		s.api.put("face/index", q -> {
			O2oServer.Account a = s.user(q);
			if (a == null) return s.notLoggedIn(q);
			JsonArray list = new JsonArray();
			int type = q.i("face_type", 1);
			String house = q.s("house_id", "");
			for (Face f : faces.values()) {
				if (f.userId == a.id && f.faceType == type && (house.isEmpty() || house.equals(f.houseId))) list.add(faceJson(f));
			}
			return s.ok(q, "", "list", list);
		});
		s.api.put("face/info", q -> {
			O2oServer.Account a = s.user(q);
			if (a == null) return s.notLoggedIn(q);
			Face f = faces.get(q.i("id", 0));
			if (f == null || f.userId != a.id) return s.fail(q, 0, "记录不存在");
			return s.ok(q, "", "face_info", faceJson(f));
		});
		s.api.put("face/cancel", q -> {
			O2oServer.Account a = s.user(q);
			if (a == null) return s.notLoggedIn(q);
			Face f = faces.get(q.i("id", 0));
			if (f == null || f.userId != a.id) return s.fail(q, 0, "记录不存在");
			faces.remove(f.id);
			return s.ok(q, "已撤回");
		});
		s.api.put("avatar/upload", q -> {
			O2oServer.Account a = s.user(q);
			if (a == null) return s.notLoggedIn(q);
			if (q.files.isEmpty()) return s.fail(q, 0, "没有上传图片");
			files.add((byte[]) q.files.get(0)[2]);
			return s.ok(q, "头像已更新", "user_avatar", "http://" + q.host + "/o2o/upload/avatar/" + (files.size() - 1));
		});

		// ---------------------------------------------------------------- shares, comments, likes, follows
		s.api.put("share/index", q -> {
			O2oServer.Account a = s.user(q);
			if (a == null) return s.notLoggedIn(q);
			names.put(a.id, a.name);
			Share sh = shares.get(q.i("share_id", 0));
			if (sh == null) return s.fail(q, 0, "分享不存在");
			String act2 = q.s("act_2", "");
			if ("collect".equals(act2)) {
				if (!sh.likes.add(a.id)) sh.likes.remove(a.id);
			} else if ("follow".equals(act2)) {
				toggleFollow(follows, a.id, sh.uid);
			}
			return s.ok(q, act2.isEmpty() ? "" : "操作成功", "item", shareJson(sh, a.id, follows), "tag", "collect".equals(act2) ? (sh.likes.contains(a.id) ? 1 : 0) : 0);
		});
		s.api.put("sharelist/index", q -> {
			O2oServer.Account a = s.user(q);
			List<Share> all = new ArrayList<>(shares.values());
			java.util.Collections.reverse(all); // newest first
			if (q.i("is_hot", 0) == 1) all.sort((x, y) -> y.likes.size() + y.comments.size() - x.likes.size() - x.comments.size());
			JsonArray list = new JsonArray();
			for (Share sh : all) list.add(shareJson(sh, a == null ? 0 : a.id, follows));
			return s.ok(q, "", "item", list, "advs", new JsonArray(), "page", page(1));
		});
		s.api.put("addshare/index", q -> {
			O2oServer.Account a = s.user(q);
			if (a == null) return s.notLoggedIn(q);
			names.put(a.id, a.name);
			String content = q.s("content", "").trim();
			if (content.isEmpty()) return s.fail(q, 0, "分享内容不能为空");
			Share sh = new Share();
			sh.id = next[1]++;
			sh.uid = a.id;
			sh.userName = a.name;
			sh.content = content;
			sh.time = now();
			for (Object[] f : q.files) {
				files.add((byte[]) f[2]);
				sh.imgs.add("http://" + q.host + "/o2o/upload/share/" + (files.size() - 1) + ".jpg");
			}
			shares.put(sh.id, sh);
			return s.ok(q, "发表成功", "share_id", String.valueOf(sh.id));
		});
		s.api.put("ufollow/index", q -> { // shares of the users the caller follows, newest first
			O2oServer.Account a = s.user(q);
			if (a == null) return s.notLoggedIn(q);
			JsonArray list = new JsonArray();
			List<Share> all = new ArrayList<>(shares.values());
			java.util.Collections.reverse(all);
			for (Share sh : all) if (follows(follows, a.id, sh.uid)) list.add(shareJson(sh, a.id, follows));
			return s.ok(q, "", "item", list, "page", page(1));
		});
		s.api.put("followuser/index", q -> { // follow or unfollow the user uid
			O2oServer.Account a = s.user(q);
			if (a == null) return s.notLoggedIn(q);
			names.put(a.id, a.name);
			int uid = q.i("uid", 0);
			if (uid == 0 || !names.containsKey(uid)) return s.fail(q, 0, "用户不存在");
			if (uid == a.id) return s.fail(q, 0, "不能关注你自己");
			toggleFollow(follows, a.id, uid);
			return s.ok(q, follows(follows, a.id, uid) ? "关注成功" : "已取消关注", "tag", follows(follows, a.id, uid) ? 1 : 0);
		});
		s.api.put("commentlist/index", q -> {
			Share sh = shares.get(q.i("share_id", 0));
			if (sh == null) return s.fail(q, 0, "分享不存在");
			JsonArray list = new JsonArray();
			for (String[] c : sh.comments) {
				JsonObject o = new JsonObject();
				o.addProperty("user_name", c[0]);
				o.addProperty("user_avatar", "");
				o.addProperty("content", c[1]);
				o.addProperty("scontent", c[1]);
				o.addProperty("time", c[2]);
				list.add(o);
			}
			return s.ok(q, "", "item", list, "page", page(1));
		});
		s.api.put("addcomment/index", q -> {
			O2oServer.Account a = s.user(q);
			if (a == null) return s.notLoggedIn(q);
			Share sh = shares.get(q.i("share_id", 0));
			if (sh == null) return s.fail(q, 0, "分享不存在");
			String content = q.s("content", "").trim();
			if (content.isEmpty()) return s.fail(q, 0, "评论内容不能为空");
			sh.comments.add(new String[]{a.name, content, now()});
			return s.ok(q, "评论成功");
		});
		s.api.put("followlist/index", q -> userList(s, q, follows, names, false));
		s.api.put("fanslist/index", q -> userList(s, q, follows, names, true));
		s.api.put("u/index", q -> {
			O2oServer.Account a = s.user(q);
			int uid = q.i("uid", 0);
			if (uid == 0) return s.fail(q, 0, "用户id不能为空");
			JsonArray list = new JsonArray();
			for (Share sh : shares.values()) if (sh.uid == uid) list.add(shareJson(sh, a == null ? 0 : a.id, follows));
			int photos = 0, favs = 0;
			for (Share sh : shares.values()) {
				if (sh.uid == uid) photos++;
				if (sh.likes.contains(uid)) favs++;
			}
			JsonObject home = new JsonObject();
			home.addProperty("uid", uid);
			home.addProperty("user_name", names.containsKey(uid) ? names.get(uid) : "用户" + uid);
			home.addProperty("user_avatar", "");
			home.addProperty("fans", fansOf(follows, uid));
			home.addProperty("follows", follows.containsKey(uid) ? follows.get(uid).size() : 0);
			home.addProperty("photos", photos);
			home.addProperty("favs", favs);
			return s.ok(q, "", "item", list, "home_user", home, "page", page(1));
		});
		s.api.put("u/photolist", q -> { // the user's shares that carry pictures
			O2oServer.Account a = s.user(q);
			int uid = q.i("uid", 0);
			if (uid == 0) return s.fail(q, 0, "用户id不能为空");
			JsonArray list = new JsonArray();
			for (Share sh : shares.values()) if (sh.uid == uid && !sh.imgs.isEmpty()) list.add(shareJson(sh, a == null ? 0 : a.id, follows));
			return s.ok(q, "", "item", list, "page", page(1));
		});
		s.api.put("u/favlist", q -> { // the shares the user likes
			O2oServer.Account a = s.user(q);
			int uid = q.i("uid", 0);
			if (uid == 0) return s.fail(q, 0, "用户id不能为空");
			JsonArray list = new JsonArray();
			for (Share sh : shares.values()) if (sh.likes.contains(uid)) list.add(shareJson(sh, a == null ? 0 : a.id, follows));
			return s.ok(q, "", "item", list, "page", page(1));
		});

		// ---------------------------------------------------------------- letters
		s.api.put("sendmsg/index", q -> {
			O2oServer.Account a = s.user(q);
			if (a == null) return s.notLoggedIn(q);
			names.put(a.id, a.name);
			String to = q.s("user_name", "");
			Integer toId = null;
			for (Map.Entry<Integer, String> e : names.entrySet()) if (e.getValue().equals(to)) toId = e.getKey();
			if (toId == null) return s.fail(q, 0, "收信人不存在");
			String msg = q.s("message", "").trim();
			if (msg.isEmpty()) return s.fail(q, 0, "私信内容不能为空");
			Letter l = new Letter();
			l.fromId = a.id;
			l.fromName = a.name;
			l.toId = toId;
			l.toName = to;
			l.content = msg;
			l.time = now();
			letters.add(l);
			return s.ok(q, "发送成功");
		});
		s.api.put("message/index", q -> {
			O2oServer.Account a = s.user(q);
			if (a == null) return s.notLoggedIn(q);
			JsonArray list = new JsonArray();
			for (Letter l : letters) {
				if (l.toId != a.id && l.fromId != a.id) continue;
				JsonObject o = new JsonObject();
				o.addProperty("user_name", l.fromId == a.id ? l.toName : l.fromName);
				o.addProperty("user_avatar", "");
				o.addProperty("content", l.content);
				o.addProperty("time", l.time);
				o.addProperty("is_send", l.fromId == a.id ? 1 : 0);
				list.add(o);
			}
			return s.ok(q, "", "msg_list", list, "sys_msgs", new JsonArray(), "page", page(1));
		});
		s.api.put("atmelist/index", q -> {
			O2oServer.Account a = s.user(q);
			if (a == null) return s.notLoggedIn(q);
			JsonArray list = new JsonArray();
			for (Share sh : shares.values()) if (sh.content.contains("@" + a.name)) list.add(shareJson(sh, a.id, follows));
			return s.ok(q, "", "item", list, "page", page(1));
		});
	}

	private static JsonObject userList(O2oServer s, O2oServer.Req q, Map<Integer, Set<Integer>> follows, Map<Integer, String> names, boolean fans) {
		O2oServer.Account a = s.user(q);
		if (a == null) return s.notLoggedIn(q);
		names.put(a.id, a.name);
		int uid = q.i("uid", 0);
		if (uid == 0) return s.fail(q, 0, "用户id不能为空");
		JsonArray list = new JsonArray();
		for (Map.Entry<Integer, String> e : names.entrySet()) {
			int other = e.getKey();
			boolean hit = fans ? follows(follows, other, uid) : follows(follows, uid, other);
			if (!hit) continue;
			JsonObject o = new JsonObject();
			o.addProperty("uid", String.valueOf(other));
			o.addProperty("user_name", e.getValue());
			o.addProperty("user_avatar", "");
			o.addProperty("fans", fansOf(follows, other));
			o.addProperty("is_follow", follows(follows, a.id, other) ? 1 : 0);
			list.add(o);
		}
		return s.ok(q, "", "item", list, "page", page(1));
	}

	private static boolean follows(Map<Integer, Set<Integer>> follows, int who, int whom) {
		Set<Integer> set = follows.get(who);
		return set != null && set.contains(whom);
	}

	private static int fansOf(Map<Integer, Set<Integer>> follows, int uid) {
		int n = 0;
		for (Set<Integer> set : follows.values()) if (set.contains(uid)) n++;
		return n;
	}

	private static void toggleFollow(Map<Integer, Set<Integer>> follows, int who, int whom) {
		Set<Integer> set = follows.get(who);
		if (set == null) follows.put(who, set = new LinkedHashSet<>());
		if (!set.add(whom)) set.remove(whom);
	}

	private static JsonObject shareJson(Share sh, int viewer, Map<Integer, Set<Integer>> follows) {
		JsonObject o = new JsonObject();
		o.addProperty("share_id", String.valueOf(sh.id));
		o.addProperty("uid", String.valueOf(sh.uid));
		o.addProperty("user_name", sh.userName);
		o.addProperty("user_avatar", "");
		o.addProperty("source", "");
		o.addProperty("time", sh.time);
		o.addProperty("content", sh.content);
		o.addProperty("share_content", sh.content);
		JsonArray imgs = new JsonArray();
		for (String url : sh.imgs) {
			JsonObject i = new JsonObject();
			i.addProperty("img", url);
			i.addProperty("type", "");
			i.addProperty("img_width", 400);
			i.addProperty("img_height", 300);
			imgs.add(i);
		}
		o.add("imgs", imgs);
		JsonArray collects = new JsonArray();
		for (int uid : sh.likes) {
			JsonObject c = new JsonObject();
			c.addProperty("uid", String.valueOf(uid));
			c.addProperty("user_avatar", "");
			collects.add(c);
		}
		o.add("collects", collects);
		JsonArray comments = new JsonArray();
		for (String[] c : sh.comments) {
			JsonObject j = new JsonObject();
			j.addProperty("user_name", c[0]);
			j.addProperty("content", c[1]);
			j.addProperty("time", c[2]);
			comments.add(j);
		}
		JsonObject commentBox = new JsonObject();
		commentBox.add("list", comments);
		o.add("comments", commentBox);
		o.add("parse_expres", new JsonArray()); // no emoticon codes in the text
		o.addProperty("comment_count", sh.comments.size());
		o.addProperty("collect_count", sh.likes.size());
		o.addProperty("is_collect_share", sh.likes.contains(viewer) ? 1 : 0);
		o.addProperty("is_follow_user", follows(follows, viewer, sh.uid) ? 1 : 0);
		return o;
	}

	private static JsonObject faceJson(Face f) {
		JsonObject o = new JsonObject();
		o.addProperty("id", f.id);
		o.addProperty("user_name", f.userName);
		o.addProperty("mobile", f.mobile);
		o.addProperty("user_type", f.userType);
		o.addProperty("house_id", f.houseId);
		o.addProperty("area_id", f.areaId);
		o.addProperty("area_addr", f.areaAddr);
		o.addProperty("door_code", f.doorCode);
		o.addProperty("remark", f.remark);
		o.addProperty("img_path", f.img);
		o.addProperty("img_src_path", f.img);
		o.addProperty("img_statue", f.statue);
		o.addProperty("img_audit_msg", "");
		o.addProperty("auth_begin_time", f.begin);
		o.addProperty("auth_end_time", f.end);
		o.addProperty("create_time", f.created);
		return o;
	}

	private static JsonObject page(int page) {
		JsonObject o = new JsonObject();
		o.addProperty("page", page);
		o.addProperty("page_total", 1);
		o.addProperty("data_total", 0);
		return o;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
