// Part of the stand-in for the app's backend (stubs/server): the contents of the files the server produces.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.State.str;

/** Builds reports, result bundles, papers, templates and conversions from the state's records. */
final class Results {
  private Results() {}

  static List<String> paragraphs(String text) {
    List<String> l = new ArrayList<>();
    for (String p : text.split("\\r?\\n")) if (!p.isBlank()) l.add(p.trim());
    return l;
  }

  static List<String> sentences(String text) {
    List<String> l = new ArrayList<>();
    for (String s : text.split("(?<=[。！？!?；;])|\\n")) if (!s.isBlank()) l.add(s.trim());
    return l;
  }

  // --- check reports
  @SuppressWarnings("unchecked")
  static List<String> reportLines(Map<String, Object> o) {
    List<String> l = new ArrayList<>(List.of("作者：" + str(o, "author"), "提交时间：" + str(o, "createTime"),
        "检测字数：" + str(o, "wordsNum"), "重复字数：" + str(o, "repetitionNum"), "总相似比：" + str(o, "repetitionRate"), "", "相似来源："));
    List<Map<String, Object>> src = (List<Map<String, Object>>) o.getOrDefault("sources", List.of());
    if (src.isEmpty()) l.add("  未发现相似来源");
    for (int k = 0; k < src.size(); k++) l.add("  " + (k + 1) + ". 《" + str(src.get(k), "title") + "》 相似比 " + str(src.get(k), "rate"));
    l.add("");
    l.add("重复片段：");
    for (String m : (List<String>) o.getOrDefault("matches", List.of())) l.add("  · " + m);
    return l;
  }

  static byte[] reportPdf(Map<String, Object> o) {
    List<String> l = reportLines(o);
    l.add("");
    l.add("检测文本（节选）：");
    String text = str(o, "content");
    l.add(text.length() > 1500 ? text.substring(0, 1500) + "…" : text);
    return Docs.pdf("查重报告：" + str(o, "title"), l);
  }

  static byte[] reportZip(Map<String, Object> o) {
    Map<String, byte[]> z = new LinkedHashMap<>();
    z.put("report-" + str(o, "id") + ".pdf", reportPdf(o));
    List<String> l = reportLines(o);
    l.add("全文：");
    l.addAll(paragraphs(str(o, "content")));
    z.put("report-" + str(o, "id") + ".html", Docs.html("查重报告：" + str(o, "title"), l).getBytes(StandardCharsets.UTF_8));
    return Docs.zip(z);
  }

  // --- common orders
  static byte[] commonResult(State st, Map<String, Object> o) {
    String text = str(o, "content"), name = str(o, "fileName"), type = str(o, "orderType");
    String base = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
    Map<String, byte[]> z = new LinkedHashMap<>();
    List<String> paras = paragraphs(text);
    switch (type) {
      case "1": {
        List<String> l = new ArrayList<>();
        int total = 0, n = 0;
        for (String p : paras) {
          int s = aigcScore(p);
          total += s * p.length();
          n += p.length();
          l.add(String.format("[%d%%] %s", s, p.length() > 60 ? p.substring(0, 60) + "…" : p));
        }
        l.add(0, "全文AIGC疑似度：" + (n == 0 ? 0 : total / n) + "%");
        l.add(1, "");
        z.put(base + "-AIGC检测报告.pdf", Docs.pdf("AIGC检测报告：" + base, l));
        break;
      }
      case "2": {
        List<String> issues = new ArrayList<>(), fixed = new ArrayList<>();
        for (int k = 0; k < paras.size(); k++) {
          String p = paras.get(k), f = p.replaceAll("([，。、；：？！,.])\\1+", "$1");
          java.util.regex.Matcher m = java.util.regex.Pattern.compile("([，。、；：？！,.])\\1+|(的的|了了|是是|在在)").matcher(p);
          while (m.find()) issues.add("第" + (k + 1) + "段：重复的“" + m.group() + "”");
          f = f.replace("的的", "的").replace("了了", "了").replace("是是", "是").replace("在在", "在");
          for (String s : sentences(p)) if (s.length() > 120) issues.add("第" + (k + 1) + "段：句子过长（" + s.length() + "字）");
          if (count(p, '（') != count(p, '）') || count(p, '(') != count(p, ')')) issues.add("第" + (k + 1) + "段：括号不成对");
          fixed.add(f);
        }
        if (issues.isEmpty()) issues.add("未发现明显错误");
        issues.add(0, "共检查" + paras.size() + "段，发现问题" + (issues.get(0).startsWith("未") ? 0 : issues.size()) + "处");
        z.put(base + "-纠错报告.pdf", Docs.pdf("论文纠错报告：" + base, issues));
        z.put(base + "-纠错稿.docx", Docs.docx(base, fixed));
        break;
      }
      case "3": {
        List<String> titles = new ArrayList<>(List.of(base));
        List<List<String>> bodies = new ArrayList<>();
        bodies.add(List.of(str(o, "education").isEmpty() ? "答辩演示" : str(o, "education") + "论文答辩"));
        for (String p : paras) {
          if (titles.size() >= 12) break;
          List<String> s = sentences(p);
          if (s.isEmpty()) continue;
          String t = s.get(0);
          titles.add(t.length() > 24 ? t.substring(0, 24) : t);
          bodies.add(s.subList(1, Math.min(s.size(), 5)));
        }
        titles.add("谢谢");
        bodies.add(List.of("敬请各位老师批评指正"));
        z.put(base + ".pptx", Docs.pptx(titles, bodies));
        break;
      }
      default: {
        List<String> fmt = new ArrayList<>();
        for (String p : paras) fmt.add("\u3000\u3000" + p.replaceAll("\\s+", " ").replaceAll("(?<=\\p{IsHan}),", "，").replaceAll("(?<=\\p{IsHan})\\.", "。"));
        z.put(base + "-格式调整稿.docx", Docs.docx(base, fmt));
      }
    }
    z.put("说明.txt", ("订单号：" + str(o, "orderNo") + "\n服务：" + str(o, "orderTypeValue") + "\n原文件：" + name
        + "\n完成时间：" + st.time() + "\n").getBytes(StandardCharsets.UTF_8));
    return Docs.zip(z);
  }

  private static int count(String s, char c) { return (int) s.chars().filter(x -> x == c).count(); }

  /** A heuristic AI-likeness score: formulaic connectors and even sentence lengths score higher. */
  static int aigcScore(String p) {
    String[] markers = {"首先", "其次", "此外", "综上所述", "总之", "因此", "值得注意的是", "总而言之", "一方面", "另一方面", "随着"};
    int hits = 0;
    for (String m : markers) if (p.contains(m)) hits++;
    List<String> s = sentences(p);
    double mean = s.stream().mapToInt(String::length).average().orElse(0), var = 0;
    for (String x : s) var += (x.length() - mean) * (x.length() - mean);
    double cv = s.size() < 2 || mean == 0 ? 1 : Math.sqrt(var / s.size()) / mean;
    return (int) Math.max(0, Math.min(99, 15 + hits * 12 + (1 - Math.min(1, cv)) * 40));
  }

  // --- catalogue files
  static byte[] paperPdf(State st, Map<String, Object> p) {
    List<String> l = new ArrayList<>(List.of("年份：" + str(p, "year") + "    学历：" + str(p, "educationType") + "    来源：" + str(p, "source"),
        "关键词：" + str(p, "tag"), "", "摘要：" + str(p, "paperAbstract"), "", "目录："));
    for (String sec : str(p, "paperOutline").split("；")) l.add("  " + sec);
    l.add("");
    for (String sec : str(p, "paperOutline").split("；")) {
      String name = sec.replaceFirst("^[一二三四五六七八九十]+、", "");
      l.add(sec);
      l.add("本部分围绕“" + str(p, "title") + "”的" + name + "展开论述，结合“" + str(p, "tag") + "”相关研究进行说明。");
    }
    return Docs.pdf(str(p, "title"), l);
  }

  static byte[] templateFile(Map<String, Object> t) {
    String title = str(t, "title");
    if ("ppt".equals(str(t, "type"))) {
      List<String> titles = new ArrayList<>(List.of(title));
      List<List<String>> bodies = new ArrayList<>();
      bodies.add(List.of(str(t, "describe")));
      for (String s : new String[]{"研究背景", "研究方法", "研究结果", "结论与展望", "致谢"}) {
        titles.add(s);
        bodies.add(List.of("在此填写" + s + "的内容"));
      }
      return Docs.pptx(titles, bodies);
    }
    if ("resume".equals(str(t, "type"))) {
      return Docs.docx(title, List.of("姓名：", "电话：", "邮箱：", "教育背景：", "实习经历：", "项目经历：", "技能证书：", "自我评价："));
    }
    return Docs.docx(str(t, "school") + str(t, "degree") + "学位论文", List.of("题目：", "学院：", "专业：", "学生姓名：", "指导教师：",
        "摘要（宋体小四，行距1.5倍）", "关键词：", "目录", "第一章 绪论", "参考文献（按GB/T 7714著录）", "致谢"));
  }

  /** A conversion target written from the upload's text; returns {bytes, extension}. */
  static Object[] convert(String title, String text, String target) {
    List<String> lines = paragraphs(text);
    if (lines.isEmpty()) lines.add("");
    switch (target) {
      case "pdf": return new Object[]{Docs.pdf(title, lines), "pdf"};
      case "word": return new Object[]{Docs.docx(title, lines), "docx"};
      case "excel": {
        List<List<String>> rows = new ArrayList<>();
        for (String l : lines) rows.add(List.of(l.split("\\t|\\s*[,，]\\s*")));
        return new Object[]{Docs.xlsx(rows), "xlsx"};
      }
      case "ppt": {
        List<String> titles = new ArrayList<>();
        List<List<String>> bodies = new ArrayList<>();
        for (int k = 0; k < lines.size(); k += 6) {
          titles.add(title + (lines.size() > 6 ? "（" + (k / 6 + 1) + "）" : ""));
          bodies.add(lines.subList(k, Math.min(lines.size(), k + 6)));
        }
        return new Object[]{Docs.pptx(titles, bodies), "pptx"};
      }
      case "image": {
        List<String> w = new ArrayList<>();
        for (String l : lines) Docs.wrap(l, 30, w);
        return new Object[]{Docs.png(title, 720, Math.max(200, Math.min(2000, 40 + w.size() * 28)), w), "png"};
      }
      case "html": return new Object[]{Docs.html(title, lines).getBytes(StandardCharsets.UTF_8), "html"};
      default: return new Object[]{String.join("\n", lines).getBytes(StandardCharsets.UTF_8), "txt"};
    }
  }
}
