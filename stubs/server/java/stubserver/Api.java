// Part of the stand-in for the app's backend (stubs/server): the JSON endpoints the app calls.
package stubserver;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import static stubserver.State.find;
import static stubserver.State.rec;
import static stubserver.State.str;

/** Endpoint logic. Every answer is computed from the state and the seed. */
final class Api {
  /** A handled request's answer. */
  static final class Resp {
    final int code;
    final String type;
    final byte[] body;
    Resp(int code, String type, byte[] body) { this.code = code; this.type = type; this.body = body; }
  }

  interface Handler { Resp handle(Req r) throws Exception; }

  /** Thrown by a handler to answer {"status":"0","data":msg[,"code":code]}. */
  static final class Fail extends RuntimeException {
    final String code;
    Fail(String msg) { this(msg, null); }
    Fail(String msg, String code) { super(msg); this.code = code; }
  }

  static Resp json(Map<String, Object> m) { return new Resp(200, "application/json;charset=UTF-8", Json.write(m).getBytes(StandardCharsets.UTF_8)); }

  static Resp ok(Object data) { return json(rec("status", "1", "data", data)); }

  static Resp err(String msg, String code) {
    Map<String, Object> m = rec("status", "0", "data", msg);
    if (code != null) m.put("code", code);
    return json(m);
  }

  static Resp file(int code, String type, byte[] body) { return new Resp(code, type, body); }

  private final State st;

  Api(State st) { this.st = st; }

  void register(Map<String, Handler> r) {
    r.put("v1/user/register", this::register);
    r.put("v1/user/login", this::login);
    r.put("v3/base/info", q -> ok(fill(st.map("config"), q.base)));
    r.put("v3/log/create", this::log);
    r.put("v3/message/list", this::messages);
    r.put("v3/message/update", this::readMessages);
    r.put("v4/article/list", this::articleList);
    r.put("v4/article/view", q -> articleView(q, q.get("id")));
    r.put("v3/article/view", this::articleDetail);
    r.put("v4/article/mine", this::articleMine);
    r.put("v4/overview/list", this::overviewList);
    r.put("v2/article/search", this::search);
    r.put("v2/paper/list", this::paperList);
    r.put("v2/paper/view", q -> paperView(q, q.get("id", "paperId")));
    r.put("v2/paper/major/list", q -> majors(q, "paperMajors", "papers"));
    r.put("v2/paper/downloadUrl", this::paperDownload);
    r.put("v4/freeBenefit/view", q -> benefit(q, q.get("benefitType").isEmpty() ? "2" : q.get("benefitType")));
    r.put("v4/account/points/view", q -> ok(rec("points", str(needUser(q), "points"))));
    r.put("v4/xpaper/major/list", q -> "2".equals(q.get("paperType")) ? majors(q, "paperMajors", "papers") : majors(q, "xpaperMajors", "xpapers"));
    r.put("v4/xpaper/list", this::xpaperList);
    r.put("v4/xpaper/view", q -> xpaperView(q, q.get("id", "paperId")));
    r.put("v4/template/list", this::templateList);
    r.put("v4/template/view", q -> templateView(q, q.get("id")));
    Orders o = new Orders(st, this);
    o.register(r);
    for (String tool : Ai.TOOLS) r.put("v1/ai/" + tool, q -> ai(q, tool));
  }

  /** Routes that take an id as the last path segment. */
  Resp byId(String prefix, Req r, String id) throws Exception {
    switch (prefix) {
      case "v4/article/view": return articleView(r, id);
      case "v2/paper/view": return paperView(r, id);
      case "v4/xpaper/view": return xpaperView(r, id);
      default: return templateView(r, id);
    }
  }

  // --- helpers
  Map<String, Object> needUser(Req r) {
    String id = r.get("userId", "userid");
    if (id.isEmpty() || "0".equals(id)) throw new Fail("请先登录");
    Map<String, Object> u = st.user(id);
    if (u == null) throw new Fail("用户不存在，请重新登录");
    return u;
  }

  /** Copy of a seed map with "{base}" replaced by the request's base URL. */
  static Map<String, Object> fill(Map<String, Object> m, String base) {
    Map<String, Object> out = new LinkedHashMap<>();
    m.forEach((k, v) -> out.put(k, v instanceof String ? ((String) v).replace("{base}", base) : v));
    return out;
  }

  /** One page of the list (pageNum from 1, pageSize) with top-level hasMore. */
  static Resp page(List<Map<String, Object>> items, Req r, int defSize) {
    int size = Math.max(1, r.num("pageSize", defSize)), num = Math.max(1, r.num("pageNum", 1));
    int from = Math.min(items.size(), (num - 1) * size), to = Math.min(items.size(), from + size);
    Map<String, Object> m = rec("status", "1", "data", new ArrayList<>(items.subList(from, to)), "hasMore", to < items.size() ? "1" : "0");
    m.put("total", String.valueOf(items.size()));
    return json(m);
  }

  /** Every whitespace-separated term of the search word occurs in one of the fields. */
  static boolean matches(Map<String, Object> d, String word, String... keys) {
    outer:
    for (String term : word.trim().split("\\s+")) {
      for (String k : keys) if (str(d, k).contains(term)) continue outer;
      return false;
    }
    return true;
  }

  int counter(Map<String, Integer> c, String key, String seedValue) {
    int base;
    try { base = Integer.parseInt(seedValue); } catch (NumberFormatException e) { base = 0; }
    return base + c.getOrDefault(key, 0);
  }

  static String money(double v) { return String.format("%.2f", v); }

  static String mask(String name) { return name.isEmpty() ? "匿名" : name.charAt(0) + "**"; }

  // --- users, config, messages
  private Map<String, Object> userData(Map<String, Object> u, String base) {
    Map<String, Object> d = new LinkedHashMap<>();
    for (String k : new String[]{"id", "userName", "password", "points", "phone", "wechat", "school", "education", "email"}) d.put(k, str(u, k));
    d.put("username", str(u, "userName"));
    boolean member = st.isMember(u);
    d.put("memberLevel", member ? str(u, "memberLevel") : "0");
    d.put("memberLevelValue", member ? str(u, "memberLevelValue") : "普通用户");
    d.put("expiryDate", member ? str(u, "expiryDate") : "");
    d.putAll(fill(st.map("userConfig"), base));
    return d;
  }

  private Resp register(Req r) {
    String name = r.get("userName"), pwd = r.get("password");
    if (name.isEmpty() || pwd.isEmpty()) throw new Fail("用户名和密码不能为空");
    if (find(st.users, "userName", name) != null) throw new Fail("用户名已存在，请直接登录");
    Map<String, Object> u = rec("id", st.next("user"), "userName", name, "password", pwd, "phone", r.get("phone"),
        "wechat", r.get("wechat"), "androidId", r.get("androidId"), "channel", r.get("channel"),
        "points", st.setting("initialPoints"), "school", "", "education", "", "email", "", "createTime", st.time());
    st.users.add(u);
    String uid = str(u, "id");
    int papers = st.setting("initialFreePapers", 0);
    if (papers > 0) st.credit(uid, "2", papers, "新人福利");
    for (Object t : (List<?>) st.seed.getOrDefault("welcomeMessages", List.of())) {
      String msg = String.valueOf(t).replace("{userName}", name);
      for (Map.Entry<String, Object> e : st.map("settings").entrySet()) msg = msg.replace("{" + e.getKey() + "}", String.valueOf(e.getValue()));
      st.message(uid, msg);
    }
    return ok(userData(u, r.base));
  }

  private Resp login(Req r) {
    String name = r.get("userName", "username"), pwd = r.get("password");
    if (name.isEmpty() || pwd.isEmpty()) throw new Fail("用户名和密码不能为空");
    Map<String, Object> u = find(st.users, "userName", name);
    if (u == null) throw new Fail("用户不存在，请先注册");
    if (!pwd.equals(u.get("password"))) throw new Fail("用户名或密码错误");
    if (!r.get("androidId").isEmpty()) u.put("androidId", r.get("androidId"));
    if (!r.get("channel").isEmpty()) u.put("channel", r.get("channel"));
    u.put("lastLogin", st.time());
    return ok(userData(u, r.base));
  }

  private Resp log(Req r) {
    Map<String, Object> e = new LinkedHashMap<>(r.p);
    e.put("createTime", st.time());
    st.events.add(e);
    return ok("");
  }

  private Resp messages(Req r) {
    return page(State.pickAll(State.mine(st.messages, str(needUser(r), "id"), "", ""), "id", "msgInfo", "createTime", "isRead"), r, 50);
  }

  private Resp readMessages(Req r) {
    String uid = str(needUser(r), "id");
    Set<String> ids = new TreeSet<>(Arrays.asList(r.get("messageIds").split("\\s*,\\s*")));
    int n = 0;
    for (Map<String, Object> m : st.messages) {
      if (uid.equals(m.get("userId")) && ids.contains(str(m, "id")) && "0".equals(m.get("isRead"))) { m.put("isRead", "1"); n++; }
    }
    return ok(String.valueOf(n));
  }

  // --- articles, overviews
  private Map<String, Object> articleItem(Map<String, Object> a, String base) {
    Map<String, Object> m = fill(a, base);
    String kind = "overview".equals(m.get("_kind")) ? "overview" : "article";
    m.remove("_kind");
    m.put("viewTimes", String.valueOf(counter(st.views, kind + ":" + str(a, "id"), str(a, "viewTimes"))));
    m.put("downloadTimes", String.valueOf(counter(st.dls, kind + ":" + str(a, "id"), str(a, "downloadTimes"))));
    for (String k : new String[]{"praise", "imageUrl", "dailyTypeValue", "createTime", "content", "title"}) m.putIfAbsent(k, "");
    return m;
  }

  private Resp articleList(Req r) {
    String type = r.get("type"), typeList = r.get("typeList"), word = r.get("searchWord", "keyword");
    List<Map<String, Object>> l = new ArrayList<>();
    if ("4".equals(type)) {
      for (Map<String, Object> o : st.articleOrders) {
        Map<String, Object> u = st.user(str(o, "userId"));
        String content = str(o, "content").isEmpty() ? str(o, "title") + "，约" + str(o, "wordsNum") + "字" : str(o, "content");
        l.add(rec("id", o.get("id"), "userName", mask(str(u, "userName")), "major", o.get("major"), "title", o.get("title"),
            "content", content.length() > 80 ? content.substring(0, 80) + "…" : content, "createTime", o.get("createTime")));
      }
      for (Map<String, Object> a : st.list("articles")) {
        if ("4".equals(str(a, "type"))) l.add(rec("id", a.get("id"), "userName", mask(str(a, "userName")), "major", a.get("major"),
            "title", a.get("title"), "content", a.get("content"), "createTime", a.get("createTime")));
      }
    } else {
      List<String> types = !type.isEmpty() ? List.of(type) : !typeList.isEmpty() ? Arrays.asList(typeList.split("\\s*,\\s*")) : List.of("6", "7", "8");
      for (Map<String, Object> a : st.list("articles")) {
        if (types.contains(str(a, "type")) && matches(a, word, "title", "content")) l.add(articleItem(a, r.base));
      }
    }
    l.sort(Comparator.comparing((Map<String, Object> m) -> str(m, "createTime")).reversed());
    return page(l, r, 10);
  }

  private Map<String, Object> seedDoc(String id) {
    Map<String, Object> a = find(st.list("articles"), "id", id);
    if (a != null) return a;
    Map<String, Object> o = find(st.list("overviews"), "id", id);
    if (o == null) return null;
    Map<String, Object> m = new LinkedHashMap<>(o);
    m.put("_kind", "overview");
    return m;
  }

  private Resp articleView(Req r, String id) {
    Map<String, Object> a = seedDoc(id);
    if (a == null) throw new Fail("内容不存在或已下架");
    st.views.merge(("overview".equals(a.get("_kind")) ? "overview:" : "article:") + id, 1, Integer::sum);
    return ok(articleItem(a, r.base));
  }

  private Resp articleDetail(Req r) {
    String id = r.get("id");
    Map<String, Object> o = find(st.articleOrders, "id", id);
    if (o != null) {
      Map<String, Object> u = st.user(str(o, "userId"));
      return ok(rec("id", id, "authorId", o.get("userId"), "username", mask(str(u, "userName")), "title", o.get("title"),
          "createTime", o.get("createTime"), "content", str(o, "content").isEmpty() ? str(o, "title") : o.get("content"),
          "price", o.get("price"), "major", o.get("major"), "wordsNum", o.get("wordsNum")));
    }
    Map<String, Object> a = seedDoc(id);
    if (a == null) throw new Fail("内容不存在或已下架");
    st.views.merge("article:" + id, 1, Integer::sum);
    return ok(rec("id", id, "authorId", "0", "username", str(a, "userName").isEmpty() ? "编辑部" : mask(str(a, "userName")),
        "title", a.get("title"), "createTime", a.get("createTime"), "content", a.get("content"), "price", "0"));
  }

  /** type 4: the user's service orders; type 2: the user's questions (the seed's type 2 articles under their userName). */
  private Resp articleMine(Req r) {
    Map<String, Object> u = needUser(r);
    String uid = str(u, "id"), type = r.get("type");
    if (!"2".equals(type)) return page(State.pickAll(State.mine(st.articleOrders, uid, "", ""),
        "id", "title", "createTime", "orderType", "orderTypeValue", "orderFLowStatus", "orderFLowStatusValue"), r, 50);
    List<Map<String, Object>> l = new ArrayList<>();
    for (Map<String, Object> a : st.list("articles")) {
      if (type.equals(str(a, "type")) && str(u, "userName").equals(a.get("userName"))) l.add(State.pick(a, "id", "title", "createTime"));
    }
    return page(l, r, 50);
  }

  private Resp overviewList(Req r) {
    String type = r.get("type"), word = r.get("searchWord", "keyword");
    List<Map<String, Object>> l = new ArrayList<>();
    for (Map<String, Object> o : st.list("overviews")) {
      if ((type.isEmpty() || type.equals(str(o, "type"))) && matches(o, word, "title", "content")) {
        Map<String, Object> m = new LinkedHashMap<>(o);
        m.put("_kind", "overview");
        l.add(articleItem(m, r.base));
      }
    }
    return page(l, r, 10);
  }

  private Resp search(Req r) {
    String word = r.get("keyword", "searchWord");
    if (word.isEmpty()) throw new Fail("请输入搜索关键词");
    List<Map<String, Object>> l = new ArrayList<>();
    for (String k : new String[]{"articles", "overviews"}) {
      for (Map<String, Object> a : st.list(k)) {
        if (matches(a, word, "title", "content")) l.add(rec("id", a.get("id"), "title", a.get("title"), "content", a.get("content"), "type", a.get("type")));
      }
    }
    return page(l, r, 20);
  }

  // --- papers and xpapers
  private String majorName(String table, String id) { return str(find(st.list(table), "id", id), "majorName"); }

  private Map<String, Object> paperItem(Map<String, Object> p) {
    Map<String, Object> m = new LinkedHashMap<>(p);
    m.put("majorName", majorName("paperMajors", str(p, "majorId")));
    m.put("major", m.get("majorName"));
    m.put("downloadTimes", String.valueOf(counter(st.dls, "paper:" + str(p, "id"), str(p, "downloadTimes"))));
    m.putAll(st.map("paperTips"));
    return m;
  }

  private Resp paperList(Req r) {
    String major = r.get("majorId"), price = r.get("price"), word = r.get("searchWord", "keyword");
    if ("null".equals(major)) major = "";   // ThesisSearchActivity appends the majorId extra even when absent
    List<Map<String, Object>> l = new ArrayList<>();
    for (Map<String, Object> p : st.list("papers")) {
      Map<String, Object> m = paperItem(p);
      if ((major.isEmpty() || major.equals(str(p, "majorId"))) && (price.isEmpty() || price.equals(str(p, "price")))
          && matches(m, word, "title", "paperAbstract", "tag", "majorName")) l.add(m);
    }
    return page(l, r, 10);
  }

  private Resp paperView(Req r, String id) {
    Map<String, Object> p = find(st.list("papers"), "id", id);
    if (p == null) throw new Fail("文献不存在");
    Map<String, Object> m = paperItem(p);
    if ("0".equals(str(p, "price"))) m.put("downloadUrl", r.base + "files/paper/" + id + ".pdf");
    return ok(m);
  }

  private Resp paperDownload(Req r) {
    Map<String, Object> u = needUser(r);
    String uid = str(u, "id"), pid = r.get("paperId", "id"), type = r.get("type");
    Map<String, Object> p = find(st.list("papers"), "id", pid);
    if (p == null) throw new Fail("文献不存在");
    Map<String, Object> prior = null;
    for (Map<String, Object> d : st.downloads) if (uid.equals(d.get("userId")) && pid.equals(d.get("paperId"))) prior = d;
    int price = Integer.parseInt(str(p, "price"));
    if (prior == null && price > 0) {
      if ("1".equals(type)) {
        if (st.available(uid, "2") <= 0) throw new Fail("免费下载次数不足，好评可获得免费次数");
        st.credit(uid, "2", -1, "下载文献" + pid);
      } else if ("2".equals(type)) {
        int points = Integer.parseInt(str(u, "points"));
        if (points < price) throw new Fail("积分不足：当前" + points + "积分，需要" + price + "积分");
        u.put("points", String.valueOf(points - price));
      } else {
        throw new Fail("下载方式不正确");
      }
    }
    String token = prior != null ? str(prior, "token") : Integer.toHexString((uid + ":" + pid + ":" + st.now()).hashCode());
    if (prior == null) st.downloads.add(rec("userId", uid, "paperId", pid, "type", type, "token", token, "createTime", st.time()));
    st.dls.merge("paper:" + pid, 1, Integer::sum);
    return ok(rec("downloadUrl", r.base + "files/paper/" + pid + ".pdf?token=" + token, "title", p.get("title"), "points", u.get("points")));
  }

  boolean paperToken(String pid, String token) {
    for (Map<String, Object> d : st.downloads) if (pid.equals(d.get("paperId")) && token.equals(d.get("token"))) return true;
    return false;
  }

  Resp benefit(Req r, String type) {
    String uid = str(needUser(r), "id");
    return ok(rec("benefitType", type, "availableTimes", String.valueOf(st.available(uid, type)), "usedTimes", String.valueOf(st.used(uid, type)),
        "dailyTimes", "1".equals(type) ? String.valueOf(st.dailyLeft(uid)) : "0"));
  }

  private Resp majors(Req r, String majorsKey, String itemsKey) {
    List<Map<String, Object>> l = new ArrayList<>();
    String kind = itemsKey.equals("papers") ? "paper:" : "xpaper:";
    for (Map<String, Object> m : st.list(majorsKey)) {
      int n = 0, stock = 0, dl = 0;
      for (Map<String, Object> p : st.list(itemsKey)) {
        if (!str(m, "id").equals(str(p, "majorId"))) continue;
        n++;
        if (!"0".equals(str(p, "status"))) stock++;
        dl += counter(st.dls, kind + str(p, "id"), str(p, "downloadTimes"));
      }
      l.add(rec("id", m.get("id"), "majorName", m.get("majorName"), "paperNum", String.valueOf(n), "stockNum", String.valueOf(stock),
          "downloadTimes", String.valueOf(dl)));
    }
    return page(l, r, 100);
  }

  private Map<String, Object> xpaperItem(Map<String, Object> p) {
    Map<String, Object> m = new LinkedHashMap<>(p);
    m.put("majorName", majorName("xpaperMajors", str(p, "majorId")));
    m.put("downloadTimes", String.valueOf(counter(st.dls, "xpaper:" + str(p, "id"), str(p, "downloadTimes"))));
    m.put("statusValue", "1".equals(str(p, "status")) ? "有货" : "已售罄");
    m.putAll(st.map("xpaperTips"));
    return m;
  }

  private Resp xpaperList(Req r) {
    String major = r.get("majorId"), word = r.get("searchWord", "keyword");
    List<Map<String, Object>> l = new ArrayList<>();
    for (Map<String, Object> p : st.list("xpapers")) {
      Map<String, Object> m = xpaperItem(p);
      if ((major.isEmpty() || major.equals(str(p, "majorId"))) && matches(m, word, "title", "paperAbstract", "majorName")) l.add(m);
    }
    return page(l, r, 10);
  }

  private Resp xpaperView(Req r, String id) {
    Map<String, Object> p = find(st.list("xpapers"), "id", id);
    if (p == null) throw new Fail("成稿不存在");
    st.views.merge("xpaper:" + id, 1, Integer::sum);
    return ok(xpaperItem(p));
  }

  private Map<String, Object> templateItem(Map<String, Object> t, String base) {
    Map<String, Object> m = fill(t, base);
    m.remove("file");
    for (String k : new String[]{"school", "degree", "pageSize", "describe"}) m.putIfAbsent(k, "");
    if ("1".equals(str(t, "file"))) m.put("downloadUrl", base + "files/template/" + str(t, "id") + ("ppt".equals(str(t, "type")) ? ".pptx" : ".docx"));
    return m;
  }

  private Resp templateList(Req r) {
    String type = r.get("type");
    List<Map<String, Object>> l = new ArrayList<>();
    for (Map<String, Object> t : st.list("templates")) {
      if (type.isEmpty() || type.equals(str(t, "type"))) {
        Map<String, Object> m = templateItem(t, r.base);
        m.remove("downloadUrl");
        l.add(m);
      }
    }
    return page(l, r, 50);
  }

  private Resp templateView(Req r, String id) {
    Map<String, Object> t = find(st.list("templates"), "id", id);
    if (t == null) throw new Fail("模板不存在");
    return ok(templateItem(t, r.base));
  }

  // --- AI
  private Resp ai(Req r, String tool) {
    List<String> out;
    try {
      out = Ai.run(st, tool, r);
    } catch (IllegalArgumentException e) {
      throw new Fail(e.getMessage());
    }
    Map<String, Object> e = new LinkedHashMap<>(r.p);
    e.put("tool", tool);
    e.put("result", String.join("", out));
    e.put("createTime", st.time());
    st.aiLog.add(e);
    return ok(out);
  }

  // --- images (review judging)
  /** {width, height} of a decodable image, or null. */
  static int[] imageSize(byte[] data) {
    try {
      BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
      return img == null ? null : new int[]{img.getWidth(), img.getHeight()};
    } catch (Exception e) {
      return null;
    }
  }

}
