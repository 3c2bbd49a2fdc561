// Plain stand-in for the SDK's account and pay server; not the real one. A small in-memory HTTP
// server on 127.0.0.1 for the example, the tests and local runs: it ignores the host of each URL
// and answers by path and the "do" parameter (query string and form body merged), with the fields
// the SDK's beans read, computed from the requests and what it holds. Verification codes are
// printed as the SMS would carry them; orders stay unpaid unless a test's own call marks them paid,
// and a one-key login's SMS counts as received only once a test's own call hands it over.
package sdkserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SdkServer {

	private static final String PASSPORT = "/user/sdk_passport.php";
	private static final String GAME = "/api/sdk/game.php";
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

	interface Action {
		Object run(Map<String, String> p) throws Exception;
	}

	static class Account {
		int uid;
		String uname, pwd, phone, email, truename, idcard;
		boolean fcm, hadToken;
		final Set<String> read = new HashSet<String>();
		final Map<String, String> giftCodes = new HashMap<String, String>();
	}

	static class Sess {
		final Account acc;
		String phone;
		final String purpose; // login, reg, login-code, pwd
		boolean checked;

		Sess(Account acc, String phone, String purpose) {
			this.acc = acc;
			this.phone = phone;
			this.purpose = purpose;
		}
	}

	static class Gift {
		final String id, name, eDate;
		int left;

		Gift(String id, String name, int left, String eDate) {
			this.id = id;
			this.name = name;
			this.left = left;
			this.eDate = eDate;
		}
	}

	static class Order {
		String id, money, uname, channel;
		boolean paid;
	}

	private final HttpServer http;
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final SecureRandom rnd = new SecureRandom();
	private final Map<String, Action> routes = new HashMap<String, Action>();
	private int nextUid = 100001;
	private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private final Map<String, Sess> sessions = new HashMap<String, Sess>();
	private final Map<String, String> codes = new HashMap<String, String>(); // phone -> code not yet used
	private final Map<String, String> sent = new HashMap<String, String>(); // phone -> last code sent
	private final Map<String, Set<String>> devices = new HashMap<String, Set<String>>(); // uuid -> unames
	private final Map<String, String> smsAccounts = new HashMap<String, String>(); // device -> uname
	private final Set<String> smsReceived = new HashSet<String>(); // texts of one-key login SMS
	private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	private final Map<String, List<Gift>> gifts = new HashMap<String, List<Gift>>();
	private final Map<String, List<String[]>> notices = new HashMap<String, List<String[]>>(); // {time, text}
	private final Map<String, String> privKeys = new HashMap<String, String>();
	private final List<Map<String, String>> roleData = new ArrayList<Map<String, String>>();
	private boolean yyb;

	private SdkServer(int port) throws Exception {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		on(PASSPORT, "reg", this::reg);
		on(PASSPORT, "fastreg", this::fastReg);
		on(PASSPORT, "login", this::login);
		on(PASSPORT, "unlogin", this::unlogin);
		on(PASSPORT, "loginlog", this::loginLog);
		on(PASSPORT, "getuuid", this::history);
		on(PASSPORT, "autogetuuid", this::history);
		on(PASSPORT, "get_reg_phone_code", this::regPhoneCode);
		on(PASSPORT, "reg_phone", this::regPhone);
		on(PASSPORT, "get_login_phone_code", this::loginPhoneCode);
		on(PASSPORT, "check_login_phone_code", this::checkLoginPhoneCode);
		on(PASSPORT, "reg_msg", this::regMsg);
		on(PASSPORT, "getpwd_mobile_code", this::pwdCode);
		on(PASSPORT, "getpwd_mobile_check", this::pwdCheck);
		on(PASSPORT, "getpwd_mobile_reset", this::pwdReset);
		on(PASSPORT, "password", this::password);
		on(PASSPORT, "bind_phone_code", this::bindPhoneCode);
		on(PASSPORT, "bind_phone", this::bindPhone);
		on(PASSPORT, "bindemail", this::bindEmail);
		on(PASSPORT, "device", this::device);
		on(PASSPORT, "getprivkey", p -> m("ret", 1, "pri_k2", privKey(p.get("appid"))));
		on(PASSPORT, "update", p -> m("ret", 1, "msg", "已是最新版本", "version", p.get("version"),
				"key", privKey(p.get("appid"))));
		on(PASSPORT, "setFcm", p -> fcm(user(p), p));
		on(PASSPORT, "setFcm_temp", p -> fcm(accounts.get(p.get("username")), p));
		on(PASSPORT, "", p -> err(-1, "缺少 do 参数"));
		on("/getUserInfo.php", "", this::role);
		on("/api/kf.php", "", p -> m("ret", 1, "phonenum", "400-800-8000", "qq", "800088000",
				"contact_url", getBaseUrl() + "/kf/chat.html?gameid=" + enc(p.get("gameid"))));
		on(GAME, "gamecode", this::giftList);
		on(GAME, "get_gamecode", this::giftCode);
		on(GAME, "notice", this::noticeList);
		on(GAME, "notice_read", this::noticeRead);
		on(GAME, "gamelist", p -> m("ret", 1, "msg", "ok", "data", new ArrayList<Object>()));
		on(GAME, "news", p -> m("ret", 1, "msg", "ok", "data", new ArrayList<Object>()));
		on("/user/state.php", "yyb", p -> m("ret", yyb ? "1" : "0", "msg", yyb ? "请下载应用宝版本继续游戏" : "",
				"url", yyb ? getBaseUrl() + "/yyb/download.html" : ""));
		on("/index.html", "", p -> "");
		on("/user/getToken/", "", this::token);
		on("/user/getToken/index_xy.php", "", this::token);
		on("/pay/sdk_pay.php", "", this::pay);
		on("/pay/order_status.php", "", this::orderStatus);
		on("/pay/page.php", "", this::payPage);
		on("/kf/chat.html", "", p -> page("客服", "游戏 " + p.get("gameid") + " 的在线客服（本地替身，无人值守）"));
		on("/yyb/download.html", "", p -> page("应用宝", "应用宝版本下载页（本地替身）"));
		on("/img/gift.png", "", p -> PNG);
		http.createContext("/", this::serve);
	}

	public static SdkServer start(int port) throws Exception {
		SdkServer s = new SdkServer(port);
		s.http.start();
		return s;
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** A test's own call: the order counts as paid from now on. */
	public synchronized void markPaid(String orderId) {
		Order o = orders.get(orderId);
		if (o == null) {
			throw new IllegalArgumentException("unknown order " + orderId);
		}
		o.paid = true;
	}

	/** A test's own call: the one-key login SMS with this text has reached the server. */
	public synchronized void receiveSms(String text) {
		smsReceived.add(text);
	}

	/** The last verification code sent to this phone, as the SMS carried it (null if none). */
	public synchronized String lastCode(String phone) {
		return sent.get(phone);
	}

	/** The yyb (应用宝) switch that state.php do=yyb answers; off by default. */
	public synchronized void setYybSwitch(boolean on) {
		yyb = on;
	}

	/** Every role-data report received (getUserInfo.php), in order. */
	public synchronized List<Map<String, String>> roleData() {
		return new ArrayList<Map<String, String>>(roleData);
	}

	public static void main(String[] args) throws Exception {
		SdkServer s = start(Integer.parseInt(args[0]));
		System.out.println(s.getBaseUrl());
	}

	// ---- plumbing ----

	private void on(String path, String action, Action a) {
		routes.put(path + "#" + action, a);
	}

	private void serve(HttpExchange ex) {
		try {
			Map<String, String> p = new HashMap<String, String>();
			parse(ex.getRequestURI().getRawQuery(), p);
			parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
			String d = p.get("do") == null ? "" : p.get("do");
			Action a = routes.get(ex.getRequestURI().getPath() + "#" + d);
			Object out;
			int status = 200;
			if (a == null) {
				status = 404;
				out = err(-1, "unknown " + ex.getRequestURI().getPath() + " do=" + d);
			} else {
				synchronized (this) {
					out = a.run(p);
				}
			}
			String type = "text/plain; charset=utf-8";
			byte[] body;
			if (out instanceof byte[]) {
				type = "image/png";
				body = (byte[]) out;
			} else {
				String s = out instanceof String ? (String) out : gson.toJson(out);
				if (!(out instanceof String)) {
					type = "application/json; charset=utf-8";
				} else if (s.startsWith("<")) {
					type = "text/html; charset=utf-8";
				}
				body = s.getBytes(StandardCharsets.UTF_8);
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			if (body.length > 0) {
				OutputStream os = ex.getResponseBody();
				os.write(body);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void parse(String s, Map<String, String> into) {
		if (s == null) {
			return;
		}
		for (String kv : s.split("&")) {
			if (kv.isEmpty()) continue;
			int i = kv.indexOf('=');
			into.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
		}
	}

	private static String dec(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static String enc(String s) {
		try {
			return URLEncoder.encode(String.valueOf(s), "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static Map<String, Object> m(Object... kv) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			r.put((String) kv[i], kv[i + 1]);
		}
		return r;
	}

	private static Map<String, Object> ok(String msg, Object... more) {
		Map<String, Object> r = m("ret", 1, "error", 0, "msg", msg);
		r.putAll(m(more));
		return r;
	}

	private static Map<String, Object> err(int error, String msg) {
		return m("ret", -1, "error", error, "msg", msg);
	}

	private static String page(String title, String text) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><p>" + text
				+ "</p></body></html>";
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private String random(String chars, int len) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++) {
			sb.append(chars.charAt(rnd.nextInt(chars.length())));
		}
		return sb.toString();
	}

	private static boolean isPhone(String s) {
		return s != null && s.matches("1\\d{10}");
	}

	private static boolean blank(String s) {
		return s == null || s.isEmpty() || "null".equals(s);
	}

	// ---- accounts, sessions, codes ----

	private Account newAccount(String uname, String pwd, String phone) {
		Account a = new Account();
		a.uid = nextUid++;
		a.uname = uname;
		a.pwd = pwd;
		a.phone = phone;
		accounts.put(uname, a);
		return a;
	}

	private Account byPhone(String phone) {
		for (Account a : accounts.values()) {
			if (phone.equals(a.phone)) return a;
		}
		return null;
	}

	/** type 2: the client sends MD5(password), 32 hex characters. */
	private static boolean pwdOk(Account a, String pwd, String type) {
		return pwd != null && ("2".equals(type) ? md5(a.pwd).equalsIgnoreCase(pwd) : a.pwd.equals(pwd));
	}

	private String session(Account a, String phone, String purpose) {
		String sid = random("0123456789abcdef", 32);
		sessions.put(sid, new Sess(a, phone, purpose));
		return sid;
	}

	/** The account of a live login session named by phpsessid, else null. */
	private Account user(Map<String, String> p) {
		Sess s = sessions.get(p.get("phpsessid"));
		return s != null && "login".equals(s.purpose) ? s.acc : null;
	}

	private void sendCode(String phone) {
		String code = random("0123456789", 4 + rnd.nextInt(3));
		codes.put(phone, code);
		sent.put(phone, code);
		System.out.println("[SMS to " + phone + "] code " + code);
	}

	private boolean checkCode(String phone, String code) {
		if (phone == null || code == null || !code.equals(codes.get(phone))) return false;
		codes.remove(phone);
		return true;
	}

	private void onDevice(Map<String, String> p, Account a) {
		String uuid = p.get("uuid");
		if (!blank(uuid)) {
			devices.computeIfAbsent(uuid, k -> new LinkedHashSet<String>()).add(a.uname);
		}
	}

	private Map<String, Object> loginAnswer(Account a, boolean isNew, Map<String, String> p) {
		onDevice(p, a);
		return ok("登录成功", "uid", String.valueOf(a.uid), "uname", a.uname, "p", md5(a.pwd),
				"sessionid", session(a, a.phone, "login"), "isnew", isNew ? "1" : "0", "fcm", a.fcm ? "1" : "0");
	}

	private String freeName(String prefix) {
		String name;
		do {
			name = prefix + random("0123456789", 6);
		} while (accounts.containsKey(name));
		return name;
	}

	private String privKey(String appid) {
		return privKeys.computeIfAbsent(appid, k -> random("0123456789abcdef", 32));
	}

	// ---- sdk_passport.php ----

	private Object reg(Map<String, String> p) {
		String u = p.get("uname"), pwd = p.get("pwd");
		if (u == null || !u.matches("[A-Za-z0-9_@.]{4,32}") || pwd == null || pwd.length() < 6) {
			return err(-8, "账号或密码格式错误");
		}
		if (accounts.containsKey(u)) return err(-6, "账号已存在");
		Account a = newAccount(u, pwd, null);
		onDevice(p, a);
		return ok("注册成功", "uid", String.valueOf(a.uid), "uname", u, "sessionid", session(a, null, "login"));
	}

	/** A free name and a password proposed to the player; reg registers them when the player confirms. */
	private Object fastReg(Map<String, String> p) {
		return ok("ok", "uname", freeName("nof"), "pwd", random("abcdefghjkmnpqrstuvwxyz23456789", 8));
	}

	private Object login(Map<String, String> p) {
		Account a = accounts.get(p.get("uname"));
		if (a == null) return err(-1, "账号不存在");
		if (!pwdOk(a, p.get("pwd"), p.get("type"))) return err(-2, "密码错误");
		return loginAnswer(a, false, p);
	}

	private Object unlogin(Map<String, String> p) {
		if (p.get("phpsessid") != null) {
			sessions.remove(p.get("phpsessid"));
		}
		return ok("已退出登录");
	}

	private Object loginLog(Map<String, String> p) {
		return accounts.containsKey(p.get("uname")) ? ok("ok") : err(-1, "账号不存在");
	}

	private Object history(Map<String, String> p) {
		List<Object> data = new ArrayList<Object>();
		Set<String> names = devices.get(p.get("uuid"));
		if (names != null) {
			for (String u : names) {
				data.add(m("u", u, "p", md5(accounts.get(u).pwd)));
			}
		}
		return ok("ok", "data", data);
	}

	private Object regPhoneCode(Map<String, String> p) {
		String phone = p.get("phone");
		if (!isPhone(phone)) return err(-1, "手机号码格式错误");
		if (accounts.containsKey(phone) || byPhone(phone) != null) return err(-6, "该手机号已注册");
		sendCode(phone);
		return ok("验证码已发送", "sessionid", session(null, phone, "reg"));
	}

	/** phpsessid is the session of get_reg_phone_code or, as NofLoginControl sends it, the phone itself. */
	private Object regPhone(Map<String, String> p) {
		Sess s = sessions.get(p.get("phpsessid"));
		String phone = s != null && "reg".equals(s.purpose) ? s.phone : p.get("phpsessid");
		String pwd = p.get("pwd");
		if (!isPhone(phone) || !codes.containsKey(phone)) return err(-1, "请先获取验证码");
		if (pwd == null || pwd.length() < 6) return err(-8, "密码至少6位");
		if (accounts.containsKey(phone) || byPhone(phone) != null) return err(-6, "该手机号已注册");
		if (!checkCode(phone, p.get("code"))) return err(-14, "验证码错误");
		Account a = newAccount(phone, pwd, phone);
		onDevice(p, a);
		return ok("注册成功", "uid", String.valueOf(a.uid), "uname", phone, "sessionid", session(a, phone, "login"));
	}

	private Object loginPhoneCode(Map<String, String> p) {
		String phone = p.get("phone");
		if (!isPhone(phone)) return err(-1, "手机号码格式错误");
		sendCode(phone);
		return ok("验证码已发送", "sessionid", session(null, phone, "login-code"));
	}

	private Object checkLoginPhoneCode(Map<String, String> p) {
		Sess s = sessions.get(p.get("phpsessid"));
		if (s == null || !"login-code".equals(s.purpose)) return err(-1, "请先获取验证码");
		if (!checkCode(s.phone, p.get("code"))) return err(-14, "验证码错误");
		sessions.remove(p.get("phpsessid"));
		Account a = byPhone(s.phone);
		boolean isNew = a == null;
		if (isNew) {
			a = newAccount(accounts.containsKey(s.phone) ? freeName("m") : s.phone, random("0123456789abcdef", 10), s.phone);
		}
		return loginAnswer(a, isNew, p);
	}

	/** One-key login: the SMS the device sent (msg), once received, stands for the device; its account is made on first use. */
	private Object regMsg(Map<String, String> p) {
		if (blank(p.get("msg")) || !smsReceived.contains(p.get("msg"))) return err(-1, "未收到短信");
		String device = blank(p.get("uuid")) ? p.get("msg") : p.get("uuid");
		Account a = accounts.get(smsAccounts.get(device));
		boolean isNew = a == null;
		if (isNew) {
			a = newAccount(freeName("sms"), random("0123456789abcdef", 10), null);
			smsAccounts.put(device, a.uname);
		}
		return loginAnswer(a, isNew, p);
	}

	private Object pwdCode(Map<String, String> p) {
		Account a = accounts.get(p.get("uname"));
		if (a == null) return err(-1, "账号不存在");
		if (a.phone == null) return err(-16, "账号没有绑定手机号码");
		if (!a.phone.equals(p.get("phone"))) return err(-17, "输入的手机号码与绑定的手机号码不一致");
		sendCode(a.phone);
		return ok("验证码已发送", "sessionid", session(a, a.phone, "pwd"));
	}

	private Object pwdCheck(Map<String, String> p) {
		Sess s = sessions.get(p.get("phpsessid"));
		if (s == null || !"pwd".equals(s.purpose) || !s.acc.uname.equals(p.get("uname"))) return err(-1, "请先获取验证码");
		if (!checkCode(s.phone, p.get("code"))) return err(-14, "验证码错误");
		s.checked = true;
		return ok("验证成功");
	}

	/** The checked session of getpwd_mobile_check names the account. */
	private Object pwdReset(Map<String, String> p) {
		Sess s = sessions.get(p.get("phpsessid"));
		if (s == null || !"pwd".equals(s.purpose) || !s.checked) return err(-14, "请先验证手机验证码");
		String pwd = p.get("newpwd");
		if (pwd == null || pwd.length() < 6) return err(-8, "密码至少6位");
		s.acc.pwd = pwd;
		sessions.remove(p.get("phpsessid"));
		return ok("密码已重置");
	}

	private Object password(Map<String, String> p) {
		Account a = user(p);
		if (a == null || !a.uname.equals(p.get("uname"))) return err(-1, "登录已失效");
		String old = p.get("pwd"), pwd = p.get("newpwd");
		if (!pwdOk(a, old, old != null && old.length() == 32 ? "2" : "1")) return err(-2, "原密码错误");
		if (pwd == null || pwd.length() < 6) return err(-8, "密码至少6位");
		a.pwd = pwd;
		return ok("密码已修改");
	}

	private Object bindPhoneCode(Map<String, String> p) {
		Account a = user(p);
		String phone = p.get("phone");
		if (a == null) return err(-1, "登录已失效");
		if (!isPhone(phone)) return err(-1, "手机号码格式错误");
		Account other = byPhone(phone);
		if (other != null && other != a) return err(-6, "该手机号已绑定其他账号");
		sessions.get(p.get("phpsessid")).phone = phone;
		sendCode(phone);
		return ok("验证码已发送");
	}

	private Object bindPhone(Map<String, String> p) {
		Account a = user(p);
		if (a == null) return err(-1, "登录已失效");
		String phone = sessions.get(p.get("phpsessid")).phone;
		if (!checkCode(phone, p.get("code"))) return err(-14, "验证码错误");
		a.phone = phone;
		return ok("绑定成功");
	}

	/** Answers a bare integer: 1 bound, -1 no such account, -2 wrong password, -3 bad address. */
	private Object bindEmail(Map<String, String> p) {
		Account a = accounts.get(p.get("uname"));
		String email = p.get("email"), pwd = p.get("pwd");
		if (a == null) return "-1";
		if (!pwdOk(a, pwd, pwd != null && pwd.length() == 32 ? "2" : "1")) return "-2";
		if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return "-3";
		a.email = email;
		return "1";
	}

	/** Answers a bare integer: 1 when the device report comes with a live session. */
	private Object device(Map<String, String> p) {
		return user(p) != null && !blank(p.get("IMEI")) ? "1" : "-1";
	}

	private Object fcm(Account a, Map<String, String> p) {
		String name = p.get("truename"), id = p.get("idcard");
		if (a == null) return m("ret", -100, "msg", "账号未登录");
		if (name == null || name.trim().length() < 2) return m("ret", -100, "msg", "请输入真实姓名");
		if (id == null || !id.matches("\\d{17}[\\dXx]")) return m("ret", -100, "msg", "身份证号码格式错误");
		a.truename = name.trim();
		a.idcard = id;
		a.fcm = true;
		return m("ret", 1, "msg", "实名认证成功");
	}

	// ---- role data, gifts, notices ----

	private Object role(Map<String, String> p) {
		roleData.add(new LinkedHashMap<String, String>(p));
		return ok("ok");
	}

	private List<Gift> giftsOf(String appid) {
		List<Gift> list = gifts.get(appid);
		if (list == null) {
			String end = LocalDate.now().plusDays(30).toString();
			gifts.put(appid, list = Arrays.asList(new Gift("1", "新手礼包", 100, end), new Gift("2", "等级礼包", 50, end),
					new Gift("3", "登录礼包", 20, end)));
		}
		return list;
	}

	private Object giftList(Map<String, String> p) {
		Account a = user(p);
		if (a == null) return m("ret", -1, "msg", "登录已失效", "data", new ArrayList<Object>());
		List<Object> data = new ArrayList<Object>();
		for (Gift g : giftsOf(p.get("appid"))) {
			data.add(m("id", g.id, "name", g.name, "num", String.valueOf(g.left), "e_date", g.eDate,
					"img", getBaseUrl() + "/img/gift.png", "game_id", p.get("appid"),
					"had", a.giftCodes.containsKey(p.get("appid") + "#" + g.id) ? 1 : 0));
		}
		return m("ret", 1, "msg", "ok", "data", data);
	}

	/** hd names the gift (its id, or its name); each user gets one code per gift. */
	private Object giftCode(Map<String, String> p) {
		Account a = user(p);
		if (a == null) return m("ret", -1, "msg", "登录已失效");
		Gift gift = null;
		for (Gift g : giftsOf(p.get("appid"))) {
			if (g.id.equals(p.get("hd")) || g.name.equals(p.get("hd"))) {
				gift = g;
			}
		}
		if (gift == null) return m("ret", -1, "msg", "礼包不存在");
		String key = p.get("appid") + "#" + gift.id;
		if (a.giftCodes.containsKey(key)) return m("ret", -1, "msg", "已领取过该礼包", "code", a.giftCodes.get(key));
		if (gift.left <= 0) return m("ret", -1, "msg", "礼包已领完");
		String code = random("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 12);
		gift.left--;
		a.giftCodes.put(key, code);
		return m("ret", 1, "msg", "领取成功", "code", code);
	}

	/** Notices of a game: id = position + 1, sent by 系统公告 when the game first asks. */
	private List<String[]> noticesOf(String appid) {
		List<String[]> list = notices.get(appid);
		if (list == null) {
			String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
			notices.put(appid, list = Arrays.asList(new String[] {now, "欢迎进入游戏，祝您游戏愉快！"},
					new String[] {now, "请完成实名认证，以免影响游戏体验。"}));
		}
		return list;
	}

	private Object noticeList(Map<String, String> p) {
		Account a = user(p);
		if (a == null) return m("ret", -1, "msg", "登录已失效", "data", new ArrayList<Object>());
		List<Object> data = new ArrayList<Object>();
		List<String[]> list = noticesOf(p.get("appid"));
		for (int i = 0; i < list.size(); i++) {
			String[] n = list.get(i);
			data.add(m("id", String.valueOf(i + 1), "author", "系统公告", "create_time", n[0], "content", n[1],
					"read", a.read.contains(p.get("appid") + "#" + (i + 1)) ? 1 : 0));
		}
		return m("ret", 1, "msg", "ok", "data", data);
	}

	private Object noticeRead(Map<String, String> p) {
		Account a = user(p);
		if (a == null) return m("ret", -1, "msg", "登录已失效");
		String id = String.valueOf(p.get("notice_id"));
		if (!id.matches("[1-9]\\d{0,5}") || Integer.parseInt(id) > noticesOf(p.get("appid")).size()) {
			return m("ret", -1, "msg", "公告不存在");
		}
		a.read.add(p.get("appid") + "#" + id);
		return m("ret", 1, "msg", "ok", "notice_id", id, "read", 1);
	}

	// ---- token (NOFVerify) ----

	private Object token(Map<String, String> p) {
		String ext = p.get("extension");
		JsonObject o;
		try {
			o = JsonParser.parseString(ext).getAsJsonObject();
		} catch (Exception e) {
			return m("ret", -1, "msg", "extension 格式错误");
		}
		Sess s = o.has("sessionid") ? sessions.get(o.get("sessionid").getAsString()) : null;
		Account a = s != null && "login".equals(s.purpose) ? s.acc : null;
		if (a == null || !o.has("uid") || !o.has("uname") || !String.valueOf(a.uid).equals(o.get("uid").getAsString())
				|| !a.uname.equals(o.get("uname").getAsString())) {
			return m("ret", -1, "msg", "会话无效，请重新登录");
		}
		int isNew = a.hadToken ? 0 : 1;
		a.hadToken = true;
		return m("ret", 1, "data", m("userID", a.uid, "sdkUserID", String.valueOf(a.uid), "username", a.uname,
				"sdkUserName", a.uname, "token", random("0123456789abcdef", 32), "extension", ext, "isNew", isNew));
	}

	// ---- pay ----

	private Object pay(Map<String, String> p) {
		String id = p.get("orderid");
		if (blank(id)) return m("ret", -1, "msg", "缺少订单号");
		if (orders.containsKey(id)) return m("ret", -1, "msg", "订单号重复");
		if (!accounts.containsKey(p.get("uname"))) return m("ret", -1, "msg", "账号不存在");
		try {
			if (!(Double.parseDouble(p.get("money")) > 0)) return m("ret", -1, "msg", "金额错误");
		} catch (Exception e) {
			return m("ret", -1, "msg", "金额错误");
		}
		Order o = new Order();
		o.id = id;
		o.money = p.get("money");
		o.uname = p.get("uname");
		o.channel = p.get("pay_channel");
		orders.put(id, o);
		return m("ret", 1, "msg", "ok", "orderid", id, "pay_url", getBaseUrl() + "/pay/page.php?orderid=" + enc(id));
	}

	private Object orderStatus(Map<String, String> p) {
		Order o = orders.get(p.get("orderid"));
		if (o == null) return m("ret", "-1", "status", "0", "error", -1, "msg", "订单不存在");
		return m("ret", "1", "status", o.paid ? "1" : "0", "error", 0, "msg", o.paid ? "已支付" : "未支付");
	}

	private Object payPage(Map<String, String> p) {
		Order o = orders.get(p.get("orderid"));
		return o == null ? page("支付", "订单不存在")
				: page("支付", "订单 " + o.id + "，账号 " + o.uname + "，金额 " + o.money + " 元，渠道 " + o.channel + "："
						+ (o.paid ? "已支付" : "未支付（本地替身不收款）"));
	}
}
