// Part of the stand-in for the app's backend (stubs/server): the HTTP server, routing, and the generated pages, images and files.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static stubserver.State.find;
import static stubserver.State.str;

/**
 * The stand-in backend on the JDK's com.sun.net.httpserver.
 *
 * <pre>
 *   javac -d target/stubserver $(find stubs/server/java -name '*.java') &amp;&amp; java -cp target/stubserver stubserver.StubServer [port]
 *   StubServer s = StubServer.start(18080);   // in a test; s.baseUrl() is "http://127.0.0.1:18080/"
 *   s.state().markCommonOrderPaid(id); s.state().advanceClock(Duration.ofMinutes(2)); s.stop();
 * </pre>
 * Port: first argument, else system property "port", else 8080 (0 picks a free port).
 * Seed: system property "stub.seed", else stubs/server/seed.json.
 */
public final class StubServer {
  private static final List<String> ID_ROUTES = List.of("v4/article/view", "v2/paper/view", "v4/xpaper/view", "v4/template/view");

  private final HttpServer http;
  private final Front front;
  private final ExecutorService pool;
  private final State state;
  private final Api api;
  private final Map<String, Api.Handler> routes = new HashMap<>();
  private final String baseUrl;

  private StubServer(int port, Map<String, Object> seed) throws IOException {
    System.setProperty("java.awt.headless", "true");
    state = new State(seed);
    api = new Api(state);
    api.register(routes);
    pool = Executors.newCachedThreadPool(r -> {
      Thread t = new Thread(r, "stub-server");
      t.setDaemon(true);
      return t;
    });
    front = new Front(System.getProperty("stub.host", "127.0.0.1"), port, pool);   // binds first: a busy port fails here
    http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    http.setExecutor(pool);
    http.createContext("/", this::serve);
    baseUrl = "http://127.0.0.1:" + front.port() + "/";
  }

  /** Starts a server on the port (0 = any free port) with the seed from "stub.seed" or stubs/server/seed.json. */
  public static StubServer start(int port) throws IOException {
    return start(port, Path.of(System.getProperty("stub.seed", "stubs/server/seed.json")));
  }

  @SuppressWarnings("unchecked")
  public static StubServer start(int port, Path seed) throws IOException {
    Map<String, Object> data = (Map<String, Object>) Json.parse(Files.readString(seed, StandardCharsets.UTF_8));
    StubServer s = new StubServer(port, data);
    s.http.start();
    s.front.start(s.http.getAddress().getPort());
    return s;
  }

  public void stop() {
    front.close();
    http.stop(0);
    pool.shutdownNow();
  }

  /** e.g. "http://127.0.0.1:18080/" */
  public String baseUrl() { return baseUrl; }

  public int port() { return front.port(); }

  /** The server's state, with the test hooks (mark paid, advance the clock, finish orders). */
  public State state() { return state; }

  public static void main(String[] args) throws IOException {
    int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("port", "8080"));
    StubServer s = start(port);
    System.out.println("Stand-in backend listening on " + s.baseUrl());
  }

  // --- dispatch
  private void serve(HttpExchange ex) throws IOException {
    Api.Resp resp;
    try {
      Req r = Req.parse(ex, baseUrl);
      synchronized (state) {
        resp = route(r);
      }
    } catch (Api.Fail f) {
      resp = Api.err(f.getMessage(), f.code);
    } catch (Exception e) {
      e.printStackTrace();
      resp = new Api.Resp(500, "application/json;charset=UTF-8",
          Json.write(State.rec("status", "0", "data", "服务器内部错误：" + e)).getBytes(StandardCharsets.UTF_8));
    }
    ex.getResponseHeaders().set("Content-Type", resp.type);
    ex.getResponseHeaders().set("Connection", "close");   // one request per connection, through the Front
    boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
    ex.sendResponseHeaders(resp.code, head ? -1 : resp.body.length);
    if (!head) try (OutputStream os = ex.getResponseBody()) { os.write(resp.body); }
    ex.close();
  }

  private Api.Resp route(Req r) throws Exception {
    Api.Handler h = routes.get(r.path);
    if (h != null) return h.handle(r);
    for (String prefix : ID_ROUTES) {
      if (r.path.startsWith(prefix + "/")) return api.byId(prefix, r, r.path.substring(prefix.length() + 1));
    }
    if (r.path.startsWith("files/")) return fileOf(r, r.path.substring(6));
    if (r.path.startsWith("img/")) return image(r.path.substring(4));
    if (r.path.startsWith("pages/")) return page(r, r.path.substring(6).replaceAll("\\.html?$", ""));
    if (r.path.startsWith("common/")) return page(r, r.path.substring(7).replaceAll("\\.html?$", ""));   // privacy prompt, policy and statement
    if (r.path.startsWith("pay/common/")) return payPage(r.path.substring(11).replaceAll("\\.html?$", ""));
    if (r.path.isEmpty()) return page(r, "index");
    return new Api.Resp(404, "application/json;charset=UTF-8",
        Json.write(State.rec("status", "0", "data", "接口不存在：" + r.path)).getBytes(StandardCharsets.UTF_8));
  }

  private static Api.Resp missing(String what) {
    return new Api.Resp(404, "text/plain;charset=UTF-8", (what + " 不存在").getBytes(StandardCharsets.UTF_8));
  }

  private static String typeOf(String name) {
    String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
    switch (ext) {
      case "pdf": return "application/pdf";
      case "zip": return "application/zip";
      case "docx": return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
      case "xlsx": return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
      case "pptx": return "application/vnd.openxmlformats-officedocument.presentationml.presentation";
      case "png": return "image/png";
      case "html": return "text/html;charset=UTF-8";
      case "txt": return "text/plain;charset=UTF-8";
      default: return "application/octet-stream";
    }
  }

  /** files/report/{id}.pdf|zip, files/paper/{id}.pdf, files/template/{id}.*, and stored results. */
  private Api.Resp fileOf(Req r, String rel) {
    String[] part = rel.split("/");
    String id = part[part.length - 1].replaceAll("\\.[A-Za-z]+$", "");
    if (rel.startsWith("upload/")) return missing(rel);
    if (part[0].equals("report") && part.length == 2) {
      Map<String, Object> o = find(state.checkOrders, "id", id);
      if (o == null || !"2".equals(state.refreshCheck(o).get("status"))) return missing("报告");
      if (rel.endsWith(".zip")) {
        boolean open = !"1".equals(str(state.map("config"), "unlockReportSwitch")) || "1".equals(o.get("isUnlockReport"))
            || state.isMember(state.user(str(o, "userId")));
        if (!open) return new Api.Resp(403, "text/plain;charset=UTF-8", "报告未解锁".getBytes(StandardCharsets.UTF_8));
        return Api.file(200, typeOf(rel), Results.reportZip(o));
      }
      return Api.file(200, typeOf(rel), Results.reportPdf(o));
    }
    if (part[0].equals("paper") && part.length == 2) {
      Map<String, Object> p = find(state.list("papers"), "id", id);
      if (p == null) return missing("文献");
      if (!"0".equals(str(p, "price")) && !api.paperToken(id, r.get("token"))) {
        return new Api.Resp(403, "text/plain;charset=UTF-8", "请先下载兑换该文献".getBytes(StandardCharsets.UTF_8));
      }
      return Api.file(200, typeOf(rel), Results.paperPdf(state, p));
    }
    if (part[0].equals("template") && part.length == 2) {
      Map<String, Object> t = find(state.list("templates"), "id", id);
      if (t == null || !"1".equals(str(t, "file"))) return missing("模板文件");
      return Api.file(200, typeOf(rel), Results.templateFile(t));
    }
    byte[] b = state.blobs.get(rel);
    return b == null ? missing(rel) : Api.file(200, typeOf(rel), b);
  }

  private static Api.Resp image(String file) {
    String name = file.replaceAll("\\.(png|jpe?g)$", "");
    int w = 640, h = 360;
    if (name.contains("qr") || name.contains("group") || name.contains("wechat")) { w = 300; h = 300; }
    else if (name.contains("banner")) { w = 720; h = 280; }
    return Api.file(200, "image/png", Docs.png(name, w, h, List.of(name)));
  }

  @SuppressWarnings("unchecked")
  private Api.Resp page(Req r, String name) {
    Map<String, Object> pages = state.map("pages");
    String title = name;
    List<String> body = new ArrayList<>();
    if (pages.get(name) instanceof Map) {
      Map<String, Object> p = (Map<String, Object>) pages.get(name);
      title = str(p, "title");
      for (Object o : (List<Object>) p.getOrDefault("body", List.of())) body.add(String.valueOf(o));
    } else if (name.contains("recharge") || name.contains("member") || name.contains("price")) {
      title = "会员与价格";
      for (Map<String, Object> m : state.list("memberPlans")) body.add(str(m, "title") + "：" + str(m, "price") + "元，" + str(m, "describe"));
      Object common = state.map("prices").get("common");
      if (common instanceof Map) {
        for (Object v : ((Map<String, Object>) common).values()) {
          Map<String, Object> c = (Map<String, Object>) v;
          body.add(str(c, "name") + "：" + str(c, "describe") + "，起价" + str(c, "min") + "元");
        }
      }
    } else {
      body.add("本页为“" + name + "”说明页。");
      body.add("客服微信：" + str(state.map("config"), "wechat"));
    }
    return Api.file(200, "text/html;charset=UTF-8", Docs.html(title, body).getBytes(StandardCharsets.UTF_8));
  }

  private Api.Resp payPage(String id) {
    Map<String, Object> o = find(state.commonOrders, "id", id);
    if (o == null) return missing("订单");
    state.refreshCommon(o);
    List<String> body = List.of("订单号：" + str(o, "orderNo"), "服务：" + str(o, "orderTypeValue"), "文件：" + str(o, "fileName"),
        "金额：" + str(o, "orderPrice") + "元", "状态：" + ("1".equals(str(o, "payStatus")) ? "已支付" : "未支付") + "（" + str(o, "orderStatusValue") + "）",
        "本页为支付的替身页面，不会发生真实支付。");
    return Api.file(200, "text/html;charset=UTF-8", Docs.html("订单支付", body).getBytes(StandardCharsets.UTF_8));
  }
}
