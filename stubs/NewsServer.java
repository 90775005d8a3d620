// Stand-in for the app's news server (HTTP, JDK only), holding a small content set in memory.
// Start: java -Dfile.encoding=UTF-8 [-Dversion=1.0] stubs/NewsServer.java [port] [version]   (port 18080, server version "1.0" by default)
// POST /dns, <dns version=""><mode>M</mode>…</dns>, answered <dns>…</dns>:
//   9.1 update check (version)          10.1 news list (type_id, list_info page_num/count)   11.1 comment on a news item (mobile_num, id, detail)
//   20.1 magazine (type_id, page_num/count)  31.1 commentary list  32.1 question list      31.2 post a commentary  32.2 post a question
//   40.1 photo list   50.1 vote list   50.2 cast a vote (id = vote id, detail = option id)  60.1 offline bundle (news pages + magazines)
// POST /login (mode 1.1: tel, info_id, app_id). GET /article?id= /comments?id= /photo?id= (HTML), /img?id= and /pic!id=ID.png (PNG), /app.apk
import com.sun.net.httpserver.*;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.*;
import javax.imageio.ImageIO;

public class NewsServer {
	record It(String id, String title, String content, String date) {}
	static String U, version;
	static final String[][] NT = {{"0", "要闻"}, {"1", "财经"}, {"2", "科技"}}, MT = {{"0", "经营周刊", "经营周刊·第48期"}, {"1", "管理评论", "管理评论·第12期"}},
		V = {{"v1", "你最关注哪类新闻？", "要闻", "财经", "科技"}, {"v2", "你每天读新闻多久？", "十分钟以内", "半小时左右", "一小时以上"}};
	static final Map<String, It> all = new HashMap<>();
	static final Map<String, List<It>> news = new HashMap<>(), mags = new HashMap<>(), comments = new HashMap<>();
	static final Map<String, Integer> cnt = new HashMap<>();
	static List<It> photos, c31, c32;

	public static void main(String[] a) throws Exception {
		int port = a.length > 0 ? Integer.parseInt(a[0]) : 18080;
		version = a.length > 1 ? a[1] : System.getProperty("version", "1.0");
		U = "http://127.0.0.1:" + port;
		System.setProperty("java.awt.headless", "true");
		news.put("0", seed("n0-", "2026-12-01", "全国冬季供暖全面启动|北方多地提前启动集中供暖，各地加强燃气保供，确保群众温暖过冬。",
			"老旧小区改造持续推进|今年全国新开工改造城镇老旧小区五万余个，惠及居民近九百万户。", "多地出台措施稳定就业|各地围绕高校毕业生、农民工等重点群体推出稳岗扩岗新举措。",
			"铁路冬季运行图调整实施|新图实施后旅客列车开行数量增加，部分线路运行时间缩短。"));
		news.put("1", seed("n1-", "2026-12-02", "社会消费品零售总额稳步增长|消费市场持续恢复，服务消费和升级类商品消费增势较好。",
			"中小企业融资成本继续下降|金融机构加大普惠信贷投放，小微企业贷款利率有所回落。", "外贸进出口保持韧性|货物贸易进出口总值同比增长，民营企业进出口占比继续提升。",
			"制造业投资结构持续优化|高技术制造业投资增速较快，设备更新需求明显释放。"));
		news.put("2", seed("n2-", "2026-12-03", "新一代气象卫星投入业务运行|观测精度显著提升，为天气预报和防灾减灾提供更多数据。",
			"国产大飞机航线再扩容|更多城市开通相关航线，累计运送旅客数量持续增长。", "智能网联汽车测试范围扩大|多个城市新增开放测试道路，自动驾驶在真实场景中验证。",
			"5G基站总数持续增长|网络覆盖向乡镇和农村延伸，为数字乡村建设提供支撑。"));
		mags.put("0", seed("m0-", "2026-11-28", "封面故事：老字号的新生意|传统品牌借助线上渠道和新产品设计，重新赢得年轻消费者。",
			"观察：县域商业的机会|县城消费升级带动连锁零售、餐饮和物流企业加速下沉。", "访谈：制造企业的数字化之路|从设备联网到数据决策，企业负责人讲述转型中的得与失。"));
		mags.put("1", seed("m1-", "2026-11-25", "组织变革中的中层管理者|中层是变革的执行者和沟通枢纽，企业应给予更多授权。",
			"现金流比利润更重要|经营困难时期，企业更要关注回款周期与库存周转。", "如何留住核心人才|合理的激励机制与清晰的成长路径是留住人才的关键。"));
		photos = seed("p", "2026-11-30", "初雪后的故宫|故宫迎来今冬第一场雪，红墙白雪相映成趣。", "港口码头夜景|自动化码头灯火通明，货轮有序进出港。",
			"梯田冬景|云雾缭绕下的梯田层层叠叠，宛如一幅水墨画。", "地铁新线开通|新线路开通首日，市民体验乘车。");
		c31 = seed("c", "2026-11-29", "稳就业需要更精准的政策|就业政策应更多关注青年群体和灵活就业人员的实际需求。",
			"消费升级不等于消费贵族化|满足多层次需求，才能真正释放消费潜力。", "民营企业需要稳定预期|法治化的营商环境是企业家信心的重要来源。");
		c32 = seed("q", "2026-11-29", "个体工商户如何申请贴息贷款？|可向当地银行咨询普惠金融产品，并准备营业执照和经营流水。",
			"离线下载的新闻保存在哪里？|离线内容保存在手机存储卡中，可在设置中清除。");
		for (String[] v : V)
			for (int j = 2; j < v.length; j++)
				cnt.put(v[0] + "-" + (j - 1), (v[j].hashCode() & 7) + 1);
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.createContext("/", NewsServer::handle);
		s.setExecutor(Executors.newCachedThreadPool());
		s.start();
		System.out.println("NewsServer (stand-in) listening on " + U + "/ version " + version);
	}

	static List<It> seed(String pre, String date, String... tc) {
		List<It> l = new ArrayList<>();
		for (String s : tc) {
			String[] p = s.split("\\|");
			It it = new It(pre + (l.size() + 1), p[0], p[1], date);
			l.add(it);
			all.put(it.id(), it);
		}
		return l;
	}

	static void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath(), q = x.getRequestURI().getRawQuery(), type = "text/html; charset=utf-8", xml = "text/xml; charset=utf-8";
		int code = 200;
		byte[] b;
		try {
			String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), id = param(q, "id");
			if (path.equals("/dns")) {
				b = utf(dns(body));
				type = xml;
			} else if (path.equals("/login")) {
				String tel = tag(body, "tel");
				boolean ok = tel.matches("1[3-9]\\d{9}");
				b = utf(wrap("<result>" + ok + "</result><tel>" + esc(tel) + "</tel><msg>" + (ok ? "登录成功" : "手机号码格式不正确") + "</msg>"));
				type = xml;
			} else if (path.equals("/img") || path.startsWith("/pic!id=")) {
				b = png(path.equals("/img") ? id : path.substring(8).replace(".png", ""));
				type = "image/png";
			} else if (path.equals("/app.apk")) {
				b = utf("PK stand-in apk " + version);
				type = "application/vnd.android.package-archive";
			} else {
				String h = page(path, id, param(q, "fontsize"));
				if (h == null) {
					code = 404;
					h = html("未找到", "", false, "<p>页面不存在</p>");
				}
				b = utf(h);
			}
		} catch (Exception e) {
			code = 500;
			b = utf(e.toString());
			type = "text/plain; charset=utf-8";
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, b.length);
		x.getResponseBody().write(b);
		x.close();
	}

	static synchronized String dns(String r) {
		String m = tag(r, "mode"), t = tag(r, "type_id");
		if (t.isEmpty()) t = "0";
		int p = num(tag(r, "page_num"), 0), c = num(tag(r, "count"), 20);
		StringBuilder o = new StringBuilder("<mode>" + m + "</mode>");
		switch (m) {
		case "9.1" -> {
			boolean y = cmp(tag(r, "version"), version) < 0;
			o.setLength(0);
			o.append("<update>").append(y ? "yes" : "no").append("</update><describe>").append(y ? "发现新版本" + esc(version) + "，是否下载？" : "当前已是最新版本")
				.append("</describe><url>").append(U).append("/app.apk</url>");
		}
		case "10.1" -> {
			List<It> l = news.getOrDefault(t, List.of()), pg = page(l, p, c);
			o.append("<page_num>").append(p).append("</page_num><page_flag>").append(p * c + pg.size() < l.size() ? "down" : "end").append("</page_flag>");
			if (!l.isEmpty()) {
				It h = l.get(0);
				o.append("<headline_img>").append(U).append("/img?id=").append(h.id()).append("</headline_img><headline_title>").append(esc(h.title()))
					.append("</headline_title><headline_url>").append(U).append("/article?id=").append(h.id()).append("</headline_url><headline_comment_url>")
					.append(U).append("/comments?id=").append(h.id()).append("</headline_comment_url><headline_id>").append(h.id()).append("</headline_id>");
			}
			o.append(types("type_list", NT)).append("<news_list>");
			for (It i : pg) o.append(item("news", i));
			o.append("</news_list>");
		}
		case "20.1" -> {
			String[] mt = MT[t.equals("1") ? 1 : 0];
			o.append("<title>").append(mt[2]).append("</title>").append(types("type_list", MT)).append("<magazine_list>");
			for (It i : page(mags.getOrDefault(t, List.of()), p, c)) o.append(item("article", i));
			o.append("</magazine_list>");
		}
		case "31.1", "32.1" -> {
			o.append("<comment_list>");
			for (It i : page(m.equals("31.1") ? c31 : c32, p, c))
				o.append("<comment><id>").append(i.id()).append("</id><title>").append(esc(i.title())).append("</title><content>").append(esc(i.content()))
					.append("</content><date>").append(i.date()).append("</date></comment>");
			o.append("</comment_list>");
		}
		case "40.1" -> {
			o.append("<photo_list>");
			for (It i : page(photos, p, c))
				o.append("<photo><id>").append(i.id()).append("</id><title>").append(esc(i.title())).append("</title><img>").append(U).append("/img?id=").append(i.id())
					.append("</img><url>").append(U).append("/photo?id=").append(i.id()).append("</url><comment_url>").append(U).append("/comments?id=").append(i.id())
					.append("</comment_url></photo>");
			o.append("</photo_list>");
		}
		case "50.1" -> {
			o.append("<vote_list>");
			for (String[] v : page(Arrays.asList(V), p, c)) {
				o.append("<vote><id>").append(v[0]).append("</id><title>").append(v[1]).append("</title>");
				for (int j = 2; j < v.length; j++) {
					String oid = v[0] + "-" + (j - 1);
					o.append("<option><id>").append(oid).append("</id><name>").append(v[j]).append("</name><count>").append(cnt.get(oid)).append("</count></option>");
				}
				o.append("</vote>");
			}
			o.append("</vote_list>");
		}
		case "60.1" -> {
			o.append(types("type_list", NT));
			for (String[] ty : NT) {
				o.append("<news_page><type_id>").append(ty[0]).append("</type_id>");
				for (It i : page(news.get(ty[0]), 0, 20)) o.append(item("news", i));
				o.append("</news_page>");
			}
			o.append(types("magazine_type_list", MT));
			for (String[] ty : MT) {
				o.append("<magazine><type_id>").append(ty[0]).append("</type_id><title>").append(ty[2]).append("</title>");
				for (It i : mags.get(ty[0])) o.append(item("article", i));
				o.append("</magazine>");
			}
		}
		case "11.1", "31.2", "32.2", "50.2" -> {
			String id = tag(r, "id"), d = tag(r, "detail"), tel = tag(r, "mobile_num"), res = "yes", day = LocalDate.now().toString();
			Integer n = cnt.get(d);
			if (m.equals("50.2")) {
				if (n == null || !d.startsWith(id + "-")) res = "投票项目不存在";
				else cnt.put(d, n + 1);
			} else if (tel.isEmpty() || tel.equals("null")) res = "请先登录后再发表";
			else if (d.isEmpty() || d.equals("null")) res = "内容不能为空";
			else if (m.equals("11.1")) {
				if (all.containsKey(id)) comments.computeIfAbsent(id, k -> new ArrayList<>()).add(new It(tel.length() == 11 ? tel.substring(0, 3) + "****" + tel.substring(7) : tel, "", d, day));
				else res = "该新闻不存在";
			} else {
				List<It> l = m.equals("31.2") ? c31 : c32;
				id = (l == c31 ? "c" : "q") + (l.size() + 1);
				l.add(0, new It(id, d.length() > 16 ? d.substring(0, 16) + "…" : d, d, day));
			}
			o.setLength(0);
			o.append("<id>").append(esc(id.isEmpty() ? "none" : id)).append("</id><comment_result>").append(res).append("</comment_result>");
		}
		default -> {
			return "<?xml version=\"1.0\" encoding=\"utf-8\"?><dns><error>unknown mode</error></dns>";
		}
		}
		return wrap(o.toString());
	}

	static synchronized String page(String path, String id, String fs) {
		It i = all.get(id);
		if (i == null) return null;
		String st = fs.matches("\\d{1,2}") ? "font-size:" + fs + "px" : "";
		if (path.equals("/comments")) {
			List<It> l = comments.getOrDefault(id, List.of());
			StringBuilder s = new StringBuilder("<p>共" + l.size() + "条评论</p>");
			for (It c : l) s.append("<p><b>").append(esc(c.id())).append("</b> ").append(c.date()).append("<br>").append(esc(c.content())).append("</p>");
			if (l.isEmpty()) s.append("<p>暂无评论，快来抢沙发吧</p>");
			return html("评论：" + i.title(), st, false, s.toString());
		}
		if (!path.equals("/article") && !path.equals("/photo")) return null;
		return html(i.title(), st, true, "<p>" + i.date() + "</p><img " + (path.equals("/photo") ? "style=\"width:100%\" " : "") + "src=\"" + U + "/img?id=" + id
			+ "\" onclick=\"event.stopPropagation();window.showImg.clickMethod('" + U + "/pic!id=" + id + ".png?w=1')\"><p>" + esc(i.content())
			+ "</p><p><a href=\"" + U + "/comments?id=" + id + "\">查看评论</a></p>");
	}

	static String html(String t, String st, boolean full, String b) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(t) + "</title></head><body style=\""
			+ st + "\"" + (full ? " onclick=\"window.fullScreen.clickMethod()\"" : "") + "><h3>" + esc(t) + "</h3>" + b + "</body></html>";
	}

	static String item(String tag, It i) {
		String id = i.id();
		return "<" + tag + "><id>" + id + "</id><title>" + esc(i.title()) + "</title><content>" + esc(i.content()) + "</content><date>" + i.date() + "</date><url>" + U
			+ "/article?id=" + id + "</url><img>" + U + "/img?id=" + id + "</img><comment_url>" + U + "/comments?id=" + id + "</comment_url></" + tag + ">";
	}

	static String types(String tag, String[][] ts) {
		StringBuilder s = new StringBuilder("<" + tag + ">");
		for (String[] t : ts) s.append("<type><id>").append(t[0]).append("</id><name>").append(t[1]).append("</name></type>");
		return s.append("</").append(tag).append(">").toString();
	}

	static <T> List<T> page(List<T> l, int p, int c) {
		int f = Math.min(Math.max(p, 0) * Math.max(c, 0), l.size());
		return l.subList(f, Math.min(f + Math.max(c, 0), l.size()));
	}

	static byte[] png(String id) throws IOException {
		BufferedImage im = new BufferedImage(160, 100, BufferedImage.TYPE_INT_RGB);
		int[] px = new int[160 * 100];
		Arrays.fill(px, Color.HSBtoRGB((id.hashCode() & 1023) / 1024f, .55f, .9f));
		im.setRGB(0, 0, 160, 100, px, 0, 160);
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		ImageIO.write(im, "png", o);
		return o.toByteArray();
	}

	static int cmp(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = num(i < x.length ? x[i] : "0", 0) - num(i < y.length ? y[i] : "0", 0);
			if (d != 0) return d;
		}
		return 0;
	}

	static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static String tag(String s, String t) {
		Matcher m = Pattern.compile("<" + t + ">(.*?)</" + t + ">", Pattern.DOTALL).matcher(s);
		return m.find() ? m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&").trim() : "";
	}

	static String param(String q, String k) {
		if (q != null) for (String kv : q.split("&")) if (kv.startsWith(k + "=")) return URLDecoder.decode(kv.substring(k.length() + 1), StandardCharsets.UTF_8);
		return "";
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}

	static String wrap(String s) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><dns>" + s + "</dns>";
	}

	static byte[] utf(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}
}
