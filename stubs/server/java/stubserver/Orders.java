// Part of the stand-in for the app's backend (stubs/server): checks, clock-ins, reviews, orders, conversions, feedback.
package stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.Api.Fail;
import static stubserver.Api.money;
import static stubserver.Api.ok;
import static stubserver.Api.page;
import static stubserver.State.find;
import static stubserver.State.mine;
import static stubserver.State.pick;
import static stubserver.State.pickAll;
import static stubserver.State.rec;
import static stubserver.State.str;

/** Endpoints that create and list the user's own records. */
final class Orders {
  private final State st;
  private final Api api;

  Orders(State st, Api api) { this.st = st; this.api = api; }

  void register(Map<String, Api.Handler> r) {
    r.put("v4/one/checkOrder/create", q -> newCheck(q, q.get("content"), null));
    r.put("v5/one/checkOrder/create", q -> newCheck(q, q.get("content"), null));
    r.put("v4/one/checkOrder/file/create", q -> {
      Req.Upload f = needFile(q, Set.of("doc", "docx", "pdf"), "doc、docx、pdf", "file");
      return newCheck(q, Docs.text(f.ext(), f.data), f);
    });
    r.put("v4/one/checkOrder/mine", this::checkMine);
    r.put("v4/one/checkOrder/view", this::checkView);
    r.put("v4/one/checkOrder/reduceOrder", this::reduceOrder);
    r.put("v4/one/benefit/view", q -> api.benefit(q, "1"));
    r.put("v4/one/clock/list", q -> page(pickAll(mine(st.clocks, uid(q), "", ""), "id", "clockDate", "createTime"), q, 30));
    r.put("v4/one/clock/create", this::clockCreate);
    r.put("v1/goodreviews/create", this::reviewCreate);
    r.put("v1/goodreviews/list", q -> page(pickAll(mine(st.reviews, uid(q), "", ""), "id", "createTime", "status", "statusValue",
        "mark", "benefitType"), q, 50));
    r.put("v4/article/polish/create", q -> articleOrder(q, "2", true));
    r.put("v3/article/reduction/create", q -> articleOrder(q, "3", true));
    r.put("v4/article/support/create", q -> articleOrder(q, "1", false));
    r.put("v1/common/order/create", this::commonCreate);
    r.put("v1/common/order/createOrder", this::commonCreate);
    r.put("v1/common/order/list", this::commonList);
    r.put("v1/common/order/view", q -> ok(pick(ownCommon(q), "id", "orderNo", "payStatus", "orderStatus", "orderStatusValue", "orderPrice")));
    r.put("api/pay/commonorder/getPayParams", this::payParams);
    r.put("v1/check/core/order/create", this::coreCreate);
    r.put("v1/check/core/order/view", this::coreView);
    r.put("v1/check/core/order/list", this::coreList);
    r.put("v4/member/product", this::memberProduct);
    r.put("v1/fanyi/create", this::fanyiCreate);
    r.put("v1/fanyi/list", q -> page(pickAll(mine(st.fanyiJobs, uid(q), "", ""), "id", "fileName", "source", "target", "createTime"),
        q, 20));
    r.put("v1/trans/create", this::transCreate);
    r.put("v1/trans/list", q -> {
      List<Map<String, Object>> l = pickAll(mine(st.transJobs, uid(q), "targetFormat", q.get("targetFormat")), "id", "sourceFormat",
          "targetFormat", "fileName", "fileSize", "createTime", "resultPath");
      for (Map<String, Object> m : l) m.put("resultUrl", q.base + "files/" + m.remove("resultPath"));
      return page(l, q, 20);
    });
    r.put("v1/feedback/create", this::feedback);
  }

  private String uid(Req r) { return str(api.needUser(r), "id"); }

  private Req.Upload needFile(Req r, Set<String> exts, String what, String... fields) {
    Req.Upload f = r.file(fields);
    if (f == null || f.data.length == 0) throw new Fail("请选择要上传的文件");
    if (!exts.contains(f.ext())) throw new Fail("仅支持" + what + "格式的文件");
    if (f.data.length > st.setting("maxUploadBytes", 10 << 20)) throw new Fail("文件不能超过10MB");
    return f;
  }

  private static String baseName(String fileName) {
    int dot = fileName.lastIndexOf('.');
    return dot > 0 ? fileName.substring(0, dot) : fileName;
  }

  // --- plagiarism check
  private Api.Resp newCheck(Req r, String content, Req.Upload f) {
    String uid = uid(r), title = r.get("title").isEmpty() && f != null ? baseName(f.fileName) : r.get("title");
    if (title.isEmpty()) throw new Fail("请输入论文题目");
    if (f == null && content.isBlank()) throw new Fail("请输入需要检测的内容");
    if (content.length() > st.setting("maxCheckChars", 50000)) throw new Fail("检测内容不能超过" + st.setting("maxCheckChars") + "字");
    String quota = "daily";
    if (st.dailyLeft(uid) == 0) {
      if (st.available(uid, "1") <= 0) throw new Fail("免费查重次数已用完，可通过打卡、好评或开通会员获得次数", "2001");
      quota = "credit";
      st.credit(uid, "1", -1, "查重");
    }
    String id = st.next("check");
    long now = st.now();
    Map<String, Object> o = rec("id", id, "userId", uid, "title", title, "author", r.get("author"), "content", content,
        "fileName", f == null ? "" : f.fileName, "createTime", st.time(), "created", now,
        "finishAt", now + st.setting("checkSeconds", 60) * 1000L, "status", "1", "quota", quota, "isUnlockReport", "0",
        "wordsNum", String.valueOf(Similarity.normalize(content).length()), "repetitionNum", "0", "repetitionRate", "");
    if (f != null) st.blobs.put("upload/check/" + id + "." + f.ext(), f.data);
    st.checkOrders.add(o);
    st.corpus.add(title, content, id);   // in the order stored: each is compared only with earlier texts
    int minutes = Math.max(1, (st.setting("checkSeconds", 60) + 59) / 60);
    return ok("提交成功！共" + o.get("wordsNum") + "字，预计" + minutes + "分钟内生成报告，请在“查重报告”中查看。");
  }

  boolean unlocked(Map<String, Object> o) {
    return !"1".equals(str(st.map("config"), "unlockReportSwitch")) || "1".equals(o.get("isUnlockReport")) || st.isMember(st.user(str(o, "userId")));
  }

  private Api.Resp checkMine(Req r) {
    List<Map<String, Object>> l = new ArrayList<>();
    for (Map<String, Object> o : mine(st.checkOrders, uid(r), "", "")) {
      boolean done = "2".equals(st.refreshCheck(o).get("status"));
      Map<String, Object> m = pick(o, "id", "title", "author", "createTime", "status", "wordsNum", "repetitionRate");
      m.put("result", done ? r.base + "files/report/" + o.get("id") + ".pdf" : "");
      m.put("downloadUrl", done ? r.base + "files/report/" + o.get("id") + ".zip" : "");
      m.put("isUnlockReport", unlocked(o) ? "1" : "0");
      l.add(m);
    }
    return page(l, r, 10);
  }

  /** The user's check order named by the key, which must have its report. */
  private Map<String, Object> finishedCheck(Req r, String key) {
    Map<String, Object> c = find(st.checkOrders, "id", r.get(key));
    if (c == null || !uid(r).equals(c.get("userId"))) throw new Fail("查重订单不存在");
    if (!"2".equals(st.refreshCheck(c).get("status"))) throw new Fail("报告尚未生成，请稍后再试");
    return c;
  }

  private Api.Resp checkView(Req r) {
    Map<String, Object> o = finishedCheck(r, "id"), m = pick(o, "id", "title", "wordsNum", "repetitionNum", "repetitionRate");
    double unit = Double.parseDouble(str(st.map("prices"), "reducePerThousandRepeated"));
    m.put("reducePrice", money(Math.max(1, Math.ceil(Integer.parseInt(str(o, "repetitionNum")) / 1000.0)) * unit));
    return ok(m);
  }

  @SuppressWarnings("unchecked")
  private List<Map<String, Object>> tiers() { return (List<Map<String, Object>>) st.map("prices").get("reduceTiers"); }

  /** The common order types and their prices. */
  private Map<?, ?> commonPrices() { return (Map<?, ?>) st.map("prices").get("common"); }

  private double reducePrice(Map<String, Object> o, int tier) {
    return Math.max(1, Math.ceil(Integer.parseInt(str(o, "wordsNum")) / 1000.0)) * Double.parseDouble(str(tiers().get(tier - 1), "unit"));
  }

  private Api.Resp reduceOrder(Req r) {
    Map<String, Object> o = finishedCheck(r, "id"), m = pick(o, "id", "wordsNum");
    for (int k = 1; k <= tiers().size(); k++) {
      Map<String, Object> t = tiers().get(k - 1);
      m.put("price" + k, money(reducePrice(o, k)));
      for (String f : new String[]{"Title", "Summary", "Detail"}) m.put("service" + f + k, t.get(f.toLowerCase()));
    }
    return ok(m);
  }

  // --- clock-ins and good reviews
  private Api.Resp clockCreate(Req r) {
    String uid = uid(r);
    LocalDate today = st.today();
    Set<String> days = new java.util.HashSet<>();
    for (Map<String, Object> c : mine(st.clocks, uid, "", "")) days.add(str(c, "clockDate"));
    if (days.contains(today.format(State.DAY))) throw new Fail("今日已打卡，明天再来吧");
    st.clocks.add(rec("id", st.next("clock"), "userId", uid, "clockDate", today.format(State.DAY), "createTime", st.time()));
    int streak = 1, every = Math.max(1, st.setting("clockStreakDays", 3));
    while (days.contains(today.minusDays(streak).format(State.DAY))) streak++;
    if (streak % every != 0) return ok("打卡成功，已连续打卡" + streak + "天，再坚持" + (every - streak % every) + "天可获得1次免费查重");
    st.credit(uid, "1", 1, "连续打卡" + streak + "天");
    st.message(uid, "连续打卡" + streak + "天，已赠送1次免费查重。");
    return ok("打卡成功，已连续打卡" + streak + "天，获得1次免费查重");
  }

  /** Judged on receipt: a decodable image of at least minReviewPixels a side, not sent before, passes. */
  private Api.Resp reviewCreate(Req r) {
    String uid = uid(r), type = r.get("benefitType");
    if (!type.equals("1") && !type.equals("2")) throw new Fail("福利类型不正确");
    Req.Upload f = needFile(r, Set.of("png", "jpg", "jpeg"), "png、jpg", "file");
    int[] size = Api.imageSize(f.data);
    int min = st.setting("minReviewPixels", 200);
    String hash = Integer.toHexString(java.util.Arrays.hashCode(f.data)), mark = "";
    if (size == null) mark = "图片无法识别，请上传好评截图";
    else if (size[0] < min || size[1] < min) mark = "截图尺寸过小（" + size[0] + "×" + size[1] + "），请上传完整截图";
    else if (find(st.reviews, "hash", hash) != null) mark = "该截图已提交过";
    String id = st.next("review"), what = "1".equals(type) ? "免费查重" : "免费文献下载";
    boolean pass = mark.isEmpty();
    st.blobs.put("upload/review/" + id + "." + f.ext(), f.data);
    st.reviews.add(rec("id", id, "userId", uid, "benefitType", type, "createTime", st.time(), "status", pass ? "2" : "3",
        "statusValue", pass ? "已通过" : "未通过", "mark", mark, "hash", pass ? hash : "", "fileName", f.fileName));
    if (!pass) {
      st.message(uid, "好评截图未通过审核：" + mark);
      return ok("提交成功，但审核未通过：" + mark);
    }
    st.credit(uid, type, 1, "好评" + id);
    st.message(uid, "好评截图审核通过，已赠送1次" + what + "。");
    return ok("提交成功，审核通过，已获得1次" + what + "！");
  }

  // --- article (human service) orders
  private Api.Resp articleOrder(Req r, String defType, boolean needContent) {
    // "0" is the app's "no kind" (a form opened without an orderType extra)
    String uid = uid(r), type = r.get("orderType").isEmpty() || "0".equals(r.get("orderType")) ? defType : r.get("orderType");
    String contact = r.get("orderWechat", "wechat"), words = r.get("wordsNum");
    if (r.get("title").isEmpty()) throw new Fail("请输入论文题目");
    if (r.get("major").isEmpty()) throw new Fail("请输入专业");
    if (!words.matches("\\d{1,7}") || Integer.parseInt(words) <= 0) throw new Fail("请输入正确的字数");
    if (contact.isEmpty()) throw new Fail("请输入微信号，方便老师联系您");
    if (needContent && r.get("content").isEmpty()) throw new Fail("请填写需求说明");
    String label = st.label("articleOrderTypes", type);
    Map<String, Object> o = rec("id", st.next("articleOrder"), "userId", uid, "orderType", type, "orderTypeValue", label,
        "orderWechat", contact, "price", r.get("price").isEmpty() ? "0" : r.get("price"), "createTime", st.time(),
        "orderFLowStatus", "1", "orderFLowStatusValue", "待处理");
    for (String k : new String[]{"title", "major", "wordsNum", "education", "repetition", "content", "paperDate"}) o.put(k, r.get(k));
    for (Map.Entry<String, String> e : r.p.entrySet()) o.putIfAbsent(e.getKey(), e.getValue());
    st.articleOrders.add(o);
    st.message(uid, "已收到您的" + label + "需求《" + r.get("title") + "》，老师将通过微信" + contact + "与您联系。");
    return ok(pick(o, "id", "orderType"));
  }

  // --- common orders (AIGC, correction, PPT, format)
  private Map<String, Object> commonType(String type) {
    Object v = commonPrices().get(type);
    if (!(v instanceof Map)) throw new Fail("订单类型不正确");
    @SuppressWarnings("unchecked") Map<String, Object> m = (Map<String, Object>) v;
    return m;
  }

  private Api.Resp commonCreate(Req r) {
    String uid = uid(r), type = r.get("orderType"), edu = r.get("education");
    Map<String, Object> t = commonType(type);
    Req.Upload f = needFile(r, Set.of("doc", "docx"), "doc、docx", "file1", "file");
    String text = Docs.text(f.ext(), f.data);
    int words = Similarity.normalize(text).length();
    double price = Math.max(Double.parseDouble(str(t, "min")), Math.ceil(words / 1000.0) * Double.parseDouble(str(t, "unit")));
    Object extra = ((Map<?, ?>) st.map("prices").get("pptEducationExtra")).get(edu);
    if ("3".equals(type) && extra != null) price += Double.parseDouble(String.valueOf(extra));
    String id = st.next("common");
    Map<String, Object> o = rec("id", id, "orderNo", "CM" + st.time().replaceAll("\\D", "") + id, "userId", uid, "orderType", type,
        "orderTypeValue", t.get("name"), "education", edu, "fileName", f.fileName, "content", text, "wordsNum", String.valueOf(words),
        "orderPrice", money(price), "createTime", st.time(), "created", st.now(), "payStatus", "0", "orderStatus", "1", "paidAt", 0L);
    st.blobs.put("upload/common/" + id + "." + f.ext(), f.data);
    st.commonOrders.add(o);
    st.refreshCommon(o);
    return ok(rec("orderId", id, "orderNo", o.get("orderNo"), "price", o.get("orderPrice"), "payUrl", r.base + "pay/common/" + id + ".html"));
  }

  private Api.Resp commonList(Req r) {
    List<Map<String, Object>> l = new ArrayList<>();
    String type = commonPrices().containsKey(r.get("orderType")) ? r.get("orderType") : "";   // no known type ("null"): all
    for (Map<String, Object> o : mine(st.commonOrders, uid(r), "orderType", type)) {
      Map<String, Object> m = pick(st.refreshCommon(o), "id", "orderNo", "fileName", "createTime", "orderPrice", "orderType",
          "orderTypeValue", "orderStatus", "orderStatusValue", "payStatus");
      m.put("payUrl", r.base + "pay/common/" + o.get("id") + ".html");
      m.put("resultUrl", "3".equals(o.get("orderStatus")) ? r.base + "files/" + o.get("resultPath") : "");
      l.add(m);
    }
    return page(l, r, 10);
  }

  private Map<String, Object> ownCommon(Req r) {
    Map<String, Object> o = find(st.commonOrders, "id", r.get("id", "orderId"));
    String uid = r.get("userId");
    if (o == null || (!uid.isEmpty() && !uid.equals(o.get("userId")))) throw new Fail("订单不存在");
    return st.refreshCommon(o);
  }

  /** Stand-in WeChat pay parameters: they can never complete a payment. */
  private Map<String, Object> wxParams(String orderNo, String price) {
    return rec("orderNo", orderNo, "price", price, "appid", "wx-standin", "partnerid", "STANDIN", "prepayid", "standin-" + orderNo,
        "noncestr", Integer.toHexString((orderNo + st.now()).hashCode()), "timestamp", String.valueOf(st.now() / 1000),
        "package", "Sign=WXPay", "sign", "STANDIN");
  }

  private Api.Resp payParams(Req r) {
    Map<String, Object> o = ownCommon(r);
    if (!"1".equals(o.get("orderStatus"))) throw new Fail("订单" + o.get("orderStatusValue") + "，无需支付");
    Map<String, Object> m = wxParams(str(o, "orderNo"), str(o, "orderPrice"));
    m.put("orderId", o.get("id"));
    m.put("orderTypeDescribe", o.get("orderTypeValue"));
    m.put("serviceDescribe", commonType(str(o, "orderType")).get("describe"));
    m.put("orderCreateTime", o.get("createTime"));
    m.put("originalPrice", money(Double.parseDouble(str(o, "orderPrice")) * 1.25));
    return ok(m);
  }

  // --- core orders (1 reduce, 2 member, 3 unlock)
  private Api.Resp coreCreate(Req r) {
    String uid = uid(r), type = r.get("orderType"), related = "", sub = "";
    double price;
    if ("1".equals(type)) {
      Map<String, Object> c = finishedCheck(r, "relatedOrderId");
      sub = r.get("reduceType");
      if (!sub.matches("[1-9]") || Integer.parseInt(sub) > tiers().size()) throw new Fail("请选择降重方式");
      related = str(c, "id");
      price = reducePrice(c, Integer.parseInt(sub));
    } else if ("2".equals(type)) {
      sub = r.get("memberType");
      Map<String, Object> plan = st.memberPlan(sub);
      if (plan == null) throw new Fail("请选择会员套餐");
      price = Double.parseDouble(str(plan, "price"));
    } else if ("3".equals(type)) {
      Map<String, Object> c = finishedCheck(r, "relatedOrderId");
      if (unlocked(c)) throw new Fail("该报告已解锁，无需重复购买");
      related = str(c, "id");
      price = Double.parseDouble(str(st.map("prices"), "unlock"));
    } else {
      throw new Fail("订单类型不正确");
    }
    String id = st.next("core"), orderNo = "CO" + st.time().replaceAll("\\D", "") + id;
    Map<String, Object> o = rec("id", id, "orderNo", orderNo, "userId", uid, "orderType", type, "orderTypeValue", st.label("coreOrderTypes", type),
        "relatedOrderId", related, "reduceType", "1".equals(type) ? sub : "", "memberType", "2".equals(type) ? sub : "",
        "orderPrice", money(price), "createTime", st.time(), "created", st.now(), "orderStatus", "1", "paidAt", 0L);
    st.coreOrders.add(o);
    st.refreshCore(o);
    return ok(wxParams(orderNo, money(price)));
  }

  private Api.Resp coreView(Req r) {
    Map<String, Object> o = find(st.coreOrders, "orderNo", r.get("orderNo"));
    String uid = r.get("userId");
    if (o == null || (!uid.isEmpty() && !uid.equals(o.get("userId")))) throw new Fail("订单不存在");
    return ok(pick(st.refreshCore(o), "orderNo", "orderStatus", "orderStatusValue", "orderType", "orderPrice"));
  }

  private Api.Resp coreList(Req r) {
    List<Map<String, Object>> l = new ArrayList<>();
    for (Map<String, Object> o : mine(st.coreOrders, uid(r), "orderType", r.get("orderType"))) {
      Map<String, Object> m = pick(st.refreshCore(o), "orderNo", "orderStatus", "createTime", "orderPrice", "orderType", "orderTypeValue",
          "orderStatusValue");
      m.put("resultUrl", o.containsKey("resultPath") ? r.base + "files/" + o.get("resultPath") : "");
      l.add(m);
    }
    return page(l, r, 10);
  }

  private Api.Resp memberProduct(Req r) {
    Map<String, Object> m = rec(), u = st.user(r.get("userId"));
    for (Map<String, Object> p : st.list("memberPlans")) {
      String k = str(p, "type");
      m.put("member_product_title" + k, p.get("title"));
      m.put("member_product_describe" + k, p.get("describe"));
      m.put("member_price" + k, p.get("price"));
    }
    m.put("isMember", st.isMember(u) ? "1" : "0");
    m.put("expiryDate", st.isMember(u) ? str(u, "expiryDate") : "");
    return ok(m);
  }

  // --- translation, conversion, feedback
  private Api.Resp fanyiCreate(Req r) {
    String uid = uid(r), source = r.get("source"), target = r.get("target");
    if (source.isEmpty() || target.isEmpty()) throw new Fail("请选择源语言和目标语言");
    if (source.equals(target)) throw new Fail("源语言与目标语言不能相同");
    Req.Upload f = needFile(r, Set.of("pdf", "doc", "docx"), "pdf、doc、docx", "file");
    String text = Docs.text(f.ext(), f.data);
    if (text.isBlank()) throw new Fail("未能从文件中识别出文字");
    String id = st.next("fanyi"), path = "fanyi/" + id + ".docx";
    List<String> out = new ArrayList<>();
    for (String s : Ai.translate(st, text, target)) out.add(s.trim());
    st.blobs.put("upload/fanyi/" + id + "." + f.ext(), f.data);
    st.blobs.put(path, Docs.docx(baseName(f.fileName) + "（" + target + "译文）", out));
    st.fanyiJobs.add(rec("id", id, "userId", uid, "source", source, "target", target, "fileName", f.fileName, "resultPath", path, "createTime", st.time()));
    st.message(uid, "文档《" + f.fileName + "》已翻译为" + target + "，译文：" + r.base + "files/" + path);
    return ok("提交成功，译文已生成，可在消息中查看下载地址。");
  }

  private static final Map<String, Set<String>> FORMATS = Map.of("pdf", Set.of("pdf"), "word", Set.of("doc", "docx"),
      "excel", Set.of("xls", "xlsx"), "ppt", Set.of("ppt", "pptx"), "txt", Set.of("txt"), "image", Set.of("png", "jpg", "jpeg"),
      "html", Set.of("html", "htm"));

  private Api.Resp transCreate(Req r) {
    String uid = uid(r), from = r.get("sourceFormat").toLowerCase(), to = r.get("targetFormat").toLowerCase();
    if (!FORMATS.containsKey(from) || !FORMATS.containsKey(to)) throw new Fail("不支持的转换格式");
    if (from.equals(to)) throw new Fail("源格式与目标格式相同");
    Req.Upload f = needFile(r, FORMATS.get(from), String.join("、", new java.util.TreeSet<>(FORMATS.get(from))), "file");
    String text = Docs.text(f.ext(), f.data);
    if ("image".equals(from)) {
      int[] size = Api.imageSize(f.data);
      if (size == null) throw new Fail("图片无法识别");
      text = f.fileName + "\n图片尺寸：" + size[0] + "×" + size[1];
    }
    Object[] out = Results.convert(baseName(f.fileName), text, to);
    byte[] data = (byte[]) out[0];
    String id = st.next("trans"), path = "trans/" + id + "." + out[1];
    st.blobs.put(path, data);
    String size = data.length < 1024 ? data.length + "B" : data.length < 1 << 20 ? String.format("%.1fKB", data.length / 1024.0)
        : String.format("%.1fMB", data.length / 1048576.0);
    st.transJobs.add(rec("id", id, "userId", uid, "sourceFormat", from, "targetFormat", to, "fileName", baseName(f.fileName) + "." + out[1],
        "fileSize", size, "createTime", st.time(), "resultPath", path));
    return ok("转换完成，请在文档列表中查看。");
  }

  private Api.Resp feedback(Req r) {
    String uid = uid(r), content = r.get("content");
    if (content.isEmpty()) throw new Fail("请输入反馈内容");
    if (content.length() > 2000) throw new Fail("反馈内容不能超过2000字");
    String id = st.next("feedback");
    st.feedback.add(rec("id", id, "userId", uid, "content", content, "createTime", st.time()));
    st.message(uid, "感谢您的反馈，我们会尽快处理：“" + (content.length() > 20 ? content.substring(0, 20) + "…" : content) + "”");
    return ok(rec("id", id));
  }
}
