// Part of the stand-in for the app's backend (stubs/server): the AI writing tools, computed from the request text.
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.State.str;

/** Each tool transforms the request's own content the way its name says, using the seed glossary,
 *  synonyms and corpus; nothing is a fixed answer. Results are lists of strings. */
final class Ai {
  private Ai() {}

  static final List<String> TOOLS = List.of("chat", "continue", "frame", "introduction", "paper", "reduce", "rewrite", "topic", "translate");

  /** Returns the strings of the answer, or throws IllegalArgumentException with the message to show. */
  static List<String> run(State st, String tool, Req r) {
    String content = r.get("content"), major = r.get("major"), command = r.get("command"), title = r.get("title");
    switch (tool) {
      case "frame": need(title, "请输入论文题目"); need(major, "请输入专业"); break;
      case "topic": need(major, "请输入专业"); need(command, "请输入选题要求"); break;
      default: need(content, "请输入内容");
    }
    switch (tool) {
      case "chat": return chat(st, content);
      case "continue": return cont(content, r.num("wordNum", 300));
      case "frame": return frame(title, major, command);
      case "introduction": return intro(content);
      case "paper": return paper(content);
      case "reduce": return perSentence(st, content, 2);
      case "rewrite": return rewrite(st, content, command);
      case "topic": return topic(major, command, r.get("wordNum"));
      default: return translate(st, content, r.get("language"));
    }
  }

  private static void need(String v, String msg) { if (v.isEmpty()) throw new IllegalArgumentException(msg); }

  private static final String STOP = "的|对|与|和|在|中|了|是|及|等|把|被|为|从|向|将|也|都|就|而|或|正在|可以|能够|通过|关于|如何|进行|以及|一种|这个|我们|本文|需要|对于";

  /** Most telling terms: the short phrases between function words, in order of appearance, then
   *  repeated Han 2-4-grams and long Latin words. */
  static List<String> keywords(String text, int n) {
    Map<String, Integer> count = new LinkedHashMap<>();
    for (String run : text.split("[^\\p{IsHan}A-Za-z]+")) {
      if (run.matches("[A-Za-z]+")) { if (run.length() > 3) count.merge(run.toLowerCase(), 2, Integer::sum); continue; }
      for (int len = 2; len <= 4; len++) for (int i = 0; i + len <= run.length(); i++) count.merge(run.substring(i, i + len), 1, Integer::sum);
    }
    List<String> keys = new ArrayList<>();
    for (String seg : text.split("[^\\p{IsHan}A-Za-z]+|" + STOP)) if (seg.length() >= 2 && seg.length() <= 8) add(keys, seg, n);
    count.entrySet().stream().filter(e -> e.getValue() > 1 && !e.getKey().matches(".*(" + STOP + ").*"))
        .sorted(Comparator.comparingInt((Map.Entry<String, Integer> e) -> -e.getValue() * e.getKey().length()))
        .forEach(e -> add(keys, e.getKey(), n));
    if (keys.isEmpty()) {
      String first = text.replaceAll("[^\\p{IsHan}A-Za-z0-9]", "");
      keys.add(first.substring(0, Math.min(6, first.length())));
    }
    return keys;
  }

  private static void add(List<String> keys, String k, int n) {
    if (keys.size() < n && keys.stream().noneMatch(x -> x.contains(k) || k.contains(x))) keys.add(k);
  }

  private static List<String> chat(State st, String q) {
    List<String> best = new ArrayList<>();
    Map<String, Integer> score = new LinkedHashMap<>();
    for (String k : new String[]{"articles", "overviews", "papers"}) {
      for (Map<String, Object> d : st.list(k)) {
        for (String s : Results.sentences(str(d, "content") + str(d, "paperAbstract"))) {
          int sc = 0;
          for (int i = 0; i + 2 <= q.length(); i++) if (s.contains(q.substring(i, i + 2))) sc++;
          if (sc > 0) score.put(s, sc);
        }
      }
    }
    score.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).limit(2).forEach(e -> best.add(e.getKey()));
    List<String> out = new ArrayList<>();
    out.add("关于“" + clip(q, 40) + "”，");
    if (best.isEmpty()) out.add("可以从" + String.join("、", keywords(q, 3)) + "这几个方面入手，先明确概念，再查阅相关文献，最后结合自己的研究对象展开分析。");
    else for (String s : best) out.add(s);
    return out;
  }

  private static List<String> cont(String content, int words) {
    List<String> kw = keywords(content, 4), out = new ArrayList<>();
    String[] tpl = {"进一步来看，%s与%s之间存在密切联系，需要结合具体情境加以分析。", "在此基础上，围绕%s展开的讨论可以延伸到%s层面。",
        "因此，深入理解%s，有助于更好地把握%s的发展方向。", "与此同时，%s的实践也为%s提供了新的思路。"};
    int target = Math.max(50, Math.min(words, 3000)), len = 0;
    for (int i = 0; len < target; i++) {
      String s = String.format(tpl[i % tpl.length], kw.get(i % kw.size()), kw.get((i + 1) % kw.size()));
      out.add(s);
      len += s.length();
    }
    return out;
  }

  private static List<String> frame(String title, String major, String command) {
    List<String> kw = keywords(title + command, 3);
    return List.of("《" + title + "》论文提纲（" + major + "）\n", "摘要\n", "第一章 绪论\n", "  1.1 " + title + "的研究背景\n",
        "  1.2 研究意义\n", "  1.3 国内外研究现状\n", "第二章 " + major + "相关理论基础\n", "  2.1 " + kw.get(0) + "的概念界定\n",
        "第三章 " + title + "的现状分析\n", "  3.1 " + kw.get(kw.size() > 1 ? 1 : 0) + "的现状\n", "  3.2 存在的问题\n",
        "第四章 对策与建议\n", "第五章 结论与展望\n", command.isEmpty() ? "参考文献" : "参考文献（要求：" + command + "）");
  }

  private static List<String> intro(String content) {
    List<String> s = Results.sentences(content), kw = keywords(content, 4);
    return List.of("本文围绕" + String.join("、", kw) + "展开。", s.isEmpty() ? "" : "文章指出：" + s.get(0),
        s.size() > 1 ? "并进一步说明：" + s.get(s.size() - 1) : "", "全文约" + Similarity.normalize(content).length() + "字，共" + s.size() + "句。");
  }

  private static List<String> paper(String content) {
    List<String> kw = keywords(content, 3), out = new ArrayList<>();
    String topic = clip(Results.sentences(content).get(0).replaceAll("[。！？!?；;]$", ""), 30);
    out.add("题目：关于" + topic + "的研究\n");
    out.add("摘要：本文以" + String.join("、", kw) + "为核心，对" + topic + "进行了分析，并提出了相应建议。\n");
    out.add("关键词：" + String.join("；", kw) + "\n");
    out.add("一、引言\n" + content.trim() + "\n");
    out.add("二、" + kw.get(0) + "的现状与问题\n目前，" + kw.get(0) + "在实践中仍面临诸多挑战，需要系统梳理。\n");
    out.add("三、对策建议\n应当从制度、技术与人才三个方面推进" + kw.get(kw.size() - 1) + "的发展。\n");
    out.add("四、结论\n综上，" + topic + "具有重要的理论与实践意义。");
    return out;
  }

  private static List<String> perSentence(State st, String content, int level) {
    List<String> out = new ArrayList<>();
    for (String p : Results.paragraphs(content)) out.add(reduceText(st, p, level) + "\n");
    return out;
  }

  /** Synonym swaps (level 1..3 widens them), and long sentences split at their middle comma. */
  static String reduceText(State st, String text, int level) {
    String t = text;
    @SuppressWarnings("unchecked")
    List<List<String>> syn = (List<List<String>>) (List<?>) st.seed.getOrDefault("synonyms", List.of());
    int used = 0, limit = level * 8;
    for (List<String> pair : syn) {
      if (used >= limit) break;
      if (t.contains(pair.get(0))) { t = t.replace(pair.get(0), "\u0000" + pair.get(1)); used++; }
      else if (level >= 2 && t.contains(pair.get(1))) { t = t.replace(pair.get(1), "\u0000" + pair.get(0)); used++; }
    }
    t = t.replace("\u0000", "");
    if (level >= 2) {
      StringBuilder b = new StringBuilder();
      for (String s : Results.sentences(t)) {
        int mid = s.indexOf('，', s.length() / 2);
        b.append(s.length() > 40 && mid > 0 && mid < s.length() - 2 ? s.substring(0, mid) + "。" + s.substring(mid + 1) : s);
      }
      t = b.toString();
    }
    return t;
  }

  private static List<String> rewrite(State st, String content, String command) {
    List<String> out = new ArrayList<>();
    if (command.matches(".*(简|缩|精炼|压缩).*")) {
      for (String s : Results.sentences(content)) {
        String[] parts = s.split("，");
        out.add(parts.length > 2 ? parts[0] + "，" + parts[parts.length - 1] : s);
      }
    } else if (command.matches(".*(扩|丰富|详细|展开).*")) {
      for (String s : Results.sentences(content)) {
        out.add(s);
        out.add("具体而言，这一点体现在" + keywords(s, 1).get(0) + "的多个方面。");
      }
    } else if (command.matches(".*(正式|学术|书面).*")) {
      out.add(content.replace("我们", "本文").replace("很", "较为").replace("但是", "然而").replace("所以", "因此").replace("觉得", "认为"));
    } else {
      out.add(reduceText(st, content, 3));
    }
    return out;
  }

  private static List<String> topic(String major, String command, String wordNum) {
    List<String> kw = keywords(command, 3), out = new ArrayList<>();
    String[] tpl = {"基于%s的%s研究", "%s视角下%s问题探析", "%s对%s发展的影响研究", "%s背景下%s的现状与对策", "%s在%s中的应用研究"};
    for (int i = 0; i < tpl.length; i++) out.add((i + 1) + ". " + String.format(tpl[i], kw.get(i % kw.size()), major) + "\n");
    if (!wordNum.isEmpty()) out.add("（建议篇幅约" + wordNum + "字）");
    return out;
  }

  /** Glossary translation: Chinese to English by longest match, or English to Chinese word by word. */
  @SuppressWarnings("unchecked")
  static List<String> translate(State st, String content, String language) {
    Map<String, Object> gl = st.map("glossary"), langs = st.map("languages");
    String to = str(langs, language);
    if (to.isEmpty()) to = language.matches("(?i).*(英|en).*") ? "en" : language.matches("(?i).*(中|汉|zh|chinese).*") ? "zh" : "";
    boolean hasHan = content.matches("(?s).*\\p{IsHan}.*");
    if (to.isEmpty()) to = hasHan ? "en" : "zh";
    List<String> out = new ArrayList<>();
    for (String para : Results.paragraphs(content)) {
      StringBuilder b = new StringBuilder();
      if ("en".equals(to)) {
        for (int i = 0; i < para.length(); ) {
          String hit = null;
          for (int len = Math.min(6, para.length() - i); len > 0 && hit == null; len--) {
            if (gl.containsKey(para.substring(i, i + len))) hit = para.substring(i, i + len);
          }
          String piece = hit == null ? para.substring(i, i + 1) : str(gl, hit);
          i += hit == null ? 1 : hit.length();
          piece = piece.replace("，", ", ").replace("。", ". ").replace("；", "; ").replace("：", ": ");
          if (hit != null && b.length() > 0 && b.charAt(b.length() - 1) != ' ' && !piece.isEmpty()) b.append(' ');
          b.append(piece);
          if (hit != null && !piece.isEmpty()) b.append(' ');
        }
        out.add(b.toString().replaceAll(" +([,.;:])", "$1").replaceAll(" {2,}", " ").trim() + "\n");
      } else {
        Map<String, String> rev = new LinkedHashMap<>();
        gl.forEach((k, v) -> { if (!String.valueOf(v).isEmpty()) rev.putIfAbsent(String.valueOf(v), k); });
        String[] w = para.split("(?<=\\s)|(?=\\s)|(?=[,.;:!?])|(?<=[,.;:!?])");
        for (int i = 0; i < w.length; ) {
          String zh = null;
          int span = 1;
          for (int n = 5; n >= 1 && zh == null; n -= 2) {
            if (i + n > w.length) continue;
            zh = rev.get(String.join("", java.util.Arrays.copyOfRange(w, i, i + n)).toLowerCase());
            span = n;
          }
          b.append(zh != null ? zh : w[i].isBlank() ? "" : w[i].replace(",", "，").replace(".", "。"));
          i += zh != null ? span : 1;
        }
        out.add(b + "\n");
      }
    }
    return out;
  }

  private static String clip(String s, int n) { return s.length() > n ? s.substring(0, n) + "…" : s; }
}
