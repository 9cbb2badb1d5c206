/*
 * Stand-in for the app's backend (the PHP pages under <server>/mobilequery), not part of the app.
 * A small HTTP server on 127.0.0.1 that keeps users, their APs, friend requests and friendships
 * and the members of each AP in memory and answers the pages ConnectionServer calls from that
 * state, in the shapes it parses (XML fields read by child position 1, 3, 5, ...). What the app
 * never sends (passwords, club-zone addresses, members) comes from mobilequery/seed.txt.
 */
package mobilequery;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MobileQueryServer implements HttpHandler {
	public static class User { public String id, password = "", zone = "", mac = "", regKey = ""; public int radius = 1; }
	public static class Ap { public String owner, ssid, bssid, mode, key, lat, lon, mac, date; public int height; public boolean duplicate; }
	public static class Relation { public String from, to, date; public boolean friends; }
	public static class Member { public String bssid, id, date; public boolean withdrawn; }

	public final Map<String, User> users = new LinkedHashMap<String, User>();
	public final List<Ap> aps = new ArrayList<Ap>();
	public final List<Relation> relations = new ArrayList<Relation>();
	public final List<Member> members = new ArrayList<Member>();
	private HttpServer http;

	public static MobileQueryServer start(int port) {
		MobileQueryServer s = new MobileQueryServer();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(MobileQueryServer.class.getResourceAsStream("seed.txt"), StandardCharsets.UTF_8));
			for (String line; (line = in.readLine()) != null;)
				if (!line.isEmpty() && !line.startsWith("#")) s.add(line);
			in.close();
			s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		s.http.createContext("/mobilequery", s);
		s.http.start();
		return s;
	}

	public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/mobilequery"; }

	public void stop() { http.stop(0); }

	public static void main(String[] args) { System.out.println(start(Integer.parseInt(args[0])).baseUrl()); }

	/** One seed line, tab-separated: user, ap, friend or member (see seed.txt). */
	public synchronized void add(String line) {
		String[] f = line.split("\t", -1);
		if (f[0].equals("user")) {
			User u = new User();
			u.id = f[1]; u.password = f[2]; u.radius = Integer.parseInt(f[3]); u.zone = f[4]; u.mac = f[5];
			users.put(u.id, u);
		} else if (f[0].equals("ap")) {
			putAp(f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8], Integer.parseInt(f[9]), f[10]);
		} else if (f[0].equals("friend")) {
			Relation r = new Relation();
			r.from = f[1]; r.to = f[2]; r.friends = f[3].equals("1"); r.date = now();
			relations.add(r);
		} else if (f[0].equals("member")) {
			Member m = new Member();
			m.bssid = f[1]; m.id = f[2]; m.date = f[3]; m.withdrawn = !f[4].equals("-1");
			members.add(m);
		}
	}

	public synchronized Ap ap(String owner, String bssid) {
		for (Ap a : aps)
			if (a.owner.equals(owner) && a.bssid.equalsIgnoreCase(bssid)) return a;
		return null;
	}

	public synchronized Relation relation(String a, String b) {
		for (Relation r : relations)
			if ((r.from.equals(a) && r.to.equals(b)) || (r.from.equals(b) && r.to.equals(a))) return r;
		return null;
	}

	// A BSSID already registered by someone else is kept for this owner as a duplicate.
	private void putAp(String owner, String ssid, String bssid, String mode, String key, String lat, String lon, String mac, int height, String date) {
		Ap a = ap(owner, bssid);
		if (a == null) {
			a = new Ap();
			for (Ap o : aps)
				if (o.bssid.equalsIgnoreCase(bssid)) a.duplicate = true;
			aps.add(a);
		}
		a.owner = owner; a.ssid = ssid; a.bssid = bssid; a.mode = mode; a.key = key;
		a.lat = lat; a.lon = lon; a.mac = mac; a.height = height; a.date = date;
	}

	private static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

	private int friendCount(String id) {
		int n = 0;
		for (Relation r : relations)
			if (r.friends && (r.from.equals(id) || r.to.equals(id))) n++;
		return n;
	}

	public synchronized void handle(HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null)
			for (String p : raw.split("&")) {
				int i = p.indexOf('=');
				if (i > 0) q.put(p.substring(0, i), URLDecoder.decode(p.substring(i + 1), "UTF-8"));
			}
		String body = answer(ex.getRequestURI().getPath().substring("/mobilequery".length()), q);
		byte[] b = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/" + (body != null && body.startsWith("<") ? "xml" : "plain") + "; charset=utf-8");
		ex.sendResponseHeaders(body == null ? 404 : 200, b.length == 0 ? -1 : b.length);
		OutputStream out = ex.getResponseBody();
		out.write(b);
		out.close();
	}

	private String answer(String page, Map<String, String> q) {
		String me = q.containsKey("my_id") ? q.get("my_id") : q.containsKey("user_id") ? q.get("user_id") : q.get("myself");
		if (page.equals("/wifihill_query.php")) {
			String type = q.get("type");
			if (type.equals("1")) {
				if (users.containsKey(me)) return "(0)one user";
				User u = new User();
				u.id = me; u.mac = q.get("mac"); u.regKey = q.get("registrationID");
				users.put(me, u);
				return "OK";
			} else if (type.equals("34")) {
				String owner = q.get("registerID");
				putAp(owner, q.get("aiSSID"), q.get("aiBSSID"), q.get("aiMode"), q.get("aiKey"), q.get("aiLocX"), q.get("aiLocY"),
						q.get("usrMacAddr"), Integer.parseInt(q.get("height")), now());
				if (users.containsKey(owner)) users.get(owner).radius = Integer.parseInt(q.get("publicationRadius"));
				return "OK";
			} else if (type.equals("12")) {
				Ap a = ap(me, q.get("bssid"));
				if (a == null) return "norecord";
				a.lat = q.get("latitude"); a.lon = q.get("longitude"); a.height = Integer.parseInt(q.get("height"));
				return "OK";
			}
		} else if (page.equals("/15_delete_wifi.php") || page.equals("/19_overlapping_delete_wifi.php")) {
			Ap a = ap(me, q.get("bssid"));
			if (a == null || (page.startsWith("/19") && !a.duplicate)) return "no record";
			aps.remove(a);
			return "OK";
		} else if (page.equals("/find_password.php")) {
			User u = users.get(me);
			return u == null || u.password.isEmpty() ? "queryError" : u.password;
		} else if (page.equals("/request_friend.php")) {
			String other = q.get("other");
			Relation r = relation(me, other);
			if (q.get("state").equals("0")) {
				if (r != null) return "alreadyfriend";
				if (!users.containsKey(other)) return "ERR : no such user";
				add("friend\t" + me + "\t" + other + "\t0");
				return "OK";
			}
			if (r == null || r.friends || !r.from.equals(other)) return "ERR : (S)HE DIDNT SEND REQUEST TO YOU.";
			r.friends = true;
			r.date = now();
			return "OK" + friendCount(me);
		} else if (page.equals("/friend_cancel.php")) {
			Relation r = relation(me, q.get("other"));
			if (r == null) return "no record";
			relations.remove(r);
			return "OK";
		} else if (page.equals("/delete_member.php") || page.equals("/approval_member.php")) {
			boolean withdraw = page.startsWith("/delete");
			int n = 0;
			for (Member m : members)
				if (m.id.equals(q.get("user_id")) && m.withdrawn != withdraw && ap(me, m.bssid) != null
						&& (!withdraw || m.bssid.equalsIgnoreCase(q.get("bssid")))) {
					m.withdrawn = withdraw;
					n++;
				}
			return n > 0 ? "OK" : "no record";
		}
		StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<result>\n");
		if (page.equals("/get_friendlist.php")) {
			for (Relation r : relations) {
				if (!r.from.equals(me) && !r.to.equals(me)) continue;
				String other = r.from.equals(me) ? r.to : r.from;
				StringBuilder lines = new StringBuilder();
				for (Ap a : aps)
					if (a.owner.equals(other) && !a.duplicate) lines.append(a.bssid).append('\t').append(a.ssid).append('\n');
				rec(x, "relationID", null, "user_id", other, "date", r.date, "wifi", lines, "state", r.friends ? 1 : r.from.equals(me) ? 2 : 0);
			}
		} else if (page.equals("/get_memberlist.php")) {
			// A duplicate of mine is answered alone, as the first record.
			for (Ap a : aps)
				for (Ap o : aps)
					if (a.owner.equals(me) && o != a && o.bssid.equalsIgnoreCase(a.bssid)) {
						rec(x, "User", null, "ssid", a.ssid, "bssid", "overlapping", "lat", a.lat, "lon", a.lon, "date", "overlapping", "user_id", "-", "cancel", "-", "address", "-");
						return x.append("</result>\n").toString();
					}
			for (Ap a : aps) {
				if (!a.owner.equals(me)) continue;
				for (Member m : members)
					if (m.bssid.equalsIgnoreCase(a.bssid))
						rec(x, "User", null, "ssid", a.ssid, "bssid", a.bssid, "lat", a.lat, "lon", a.lon, "date", m.date,
								"user_id", m.id, "cancel", m.withdrawn ? "1" : "-1", "address", a.lat + ", " + a.lon);
			}
		} else if (page.equals("/request_user_list.php")) {
			for (User u : users.values()) {
				Relation r = relation(me, u.id);
				if (u.id.equals(me) || (r != null && r.friends) || u.radius == -1 || !u.zone.contains(q.get("address"))) continue;
				for (Ap a : aps)
					if (a.owner.equals(u.id) && !a.duplicate) {
						rec(x, "User", null, "user_id", u.id, "radius", u.radius, "zone", u.zone, "bssid", a.bssid, "ssid", a.ssid);
						break;
					}
			}
		} else if (page.equals("/11_user_ap_list.php")) {
			for (Ap a : aps)
				if (a.mac.equalsIgnoreCase(q.get("mac")))
					rec(x, "wifi", null, "ssid", a.ssid, "bssid", a.bssid, "mode", a.mode, "key", a.key, "lat", a.lat, "lon", a.lon,
							"height", a.height, "date", a.duplicate ? "overlappingAP" : a.date);
		} else if (page.equals("/18_get_wifi_location_info.php")) {
			for (Ap a : aps)
				if (a.bssid.equalsIgnoreCase(q.get("bssid")) && !a.duplicate) {
					rec(x, "wifi", null, "ssid", a.ssid, "bssid", a.bssid, "mode", a.mode, "lat", a.lat, "lon", a.lon, "height", a.height, "date", a.date);
					break;
				}
		} else if (page.equals("/43_db_update.php")) {
			// The user's own and friends' APs come with their key, other published APs without.
			User u = users.get(me);
			int radius = Integer.parseInt(q.get("publication_radius"));
			if (u != null) u.radius = radius;
			Map<String, Ap> keyed = new LinkedHashMap<String, Ap>();
			for (Ap a : aps)
				if (a.owner.equals(me)) keyed.put(a.bssid.toLowerCase(), a);
			for (Ap a : aps) {
				Relation r = relation(me, a.owner);
				if (r != null && r.friends && !a.duplicate && !keyed.containsKey(a.bssid.toLowerCase())) keyed.put(a.bssid.toLowerCase(), a);
			}
			for (Ap a : keyed.values())
				rec(x, "wifi", "1", "ssid", a.ssid, "bssid", a.bssid, "mode", a.mode, "key", a.key, "lat", a.lat, "lon", a.lon,
						"mac", a.mac, "height", a.height, "date", a.date, "owner", a.owner);
			for (Ap a : aps) {
				User o = users.get(a.owner);
				if (a.duplicate || keyed.containsKey(a.bssid.toLowerCase()) || (o != null && o.radius == -1)) continue;
				rec(x, "wifi", "2", "ssid", a.ssid, "bssid", a.bssid, "mode", a.mode, "lat", a.lat, "lon", a.lon,
						"mac", a.mac, "height", a.height, "date", a.date, "owner", a.owner);
			}
			rec(x, "wifi", "3", "user_id", me, "radius", radius);
			int memberCount = 0;
			for (Member m : members)
				if (!m.withdrawn && ap(me, m.bssid) != null) memberCount++;
			rec(x, "wifi", "4", "members", memberCount, "friends", friendCount(me), "version", now().substring(0, 10));
		} else {
			return null;
		}
		return x.append("</result>\n").toString();
	}

	// One record: name/value pairs as elements with a line break between them, so that the
	// values sit at child positions 1, 3, 5, ...; an empty value leaves the element empty.
	private static void rec(StringBuilder x, String tag, String kind, Object... f) {
		x.append('<').append(tag).append(kind == null ? "" : " kind=\"" + kind + "\"").append(">\n");
		for (int i = 0; i < f.length; i += 2)
			x.append('<').append(f[i]).append('>').append(String.valueOf(f[i + 1]).replace("&", "&amp;").replace("<", "&lt;"))
					.append("</").append(f[i]).append(">\n");
		x.append("</").append(tag).append(">\n");
	}
}
