// Part of the stand-in for the app's backend (stubs/server): the repetition check by n-gram overlap.
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Compares a text with a corpus (seed texts plus earlier check orders) by character 8-grams over
 *  letters and digits; a character counts as repeated when an 8-gram covering it occurs in the corpus. */
final class Similarity {
  static final int N = 8;
  private static final String PUNCT = "，。、；：？！“”‘’（）《》【】—…·,.;:?!'\"()[]{}-%/ ";

  static final class Result {
    int words, repeated;
    double rate, specialRatio;
    List<Map<String, Object>> sources = new ArrayList<>();
    List<String> matches = new ArrayList<>();
  }

  private final List<String> titles = new ArrayList<>(), owners = new ArrayList<>();
  private final Map<String, Set<Integer>> index = new HashMap<>();

  void add(String title, String text) { add(title, text, ""); }

  void add(String title, String text, String owner) {
    int doc = titles.size();
    titles.add(title);
    owners.add(owner);
    String norm = normalize(text);
    for (int i = 0; i + N <= norm.length(); i++) index.computeIfAbsent(norm.substring(i, i + N), k -> new LinkedHashSet<>()).add(doc);
  }

  static String normalize(String text) {
    StringBuilder b = new StringBuilder();
    for (char c : text.toCharArray()) if (Character.isLetterOrDigit(c)) b.append(Character.toLowerCase(c));
    return b.toString();
  }

  Result check(String text, String self) {
    Result r = new Result();
    int visible = 0, special = 0;
    for (char c : text.toCharArray()) {
      if (Character.isWhitespace(c)) continue;
      visible++;
      if (!Character.isLetterOrDigit(c) && PUNCT.indexOf(c) < 0) special++;
    }
    r.specialRatio = visible == 0 ? 1 : (double) special / visible;
    String norm = normalize(text);
    r.words = norm.length();
    boolean[] covered = new boolean[norm.length()];
    Map<Integer, Integer> perDoc = new HashMap<>();
    int grams = Math.max(1, norm.length() - N + 1), stored = owners.indexOf(self), before = stored < 0 ? titles.size() : stored;
    for (int i = 0; i + N <= norm.length(); i++) {
      Set<Integer> docs = index.get(norm.substring(i, i + N));
      if (docs == null) continue;
      boolean hit = false;
      for (int d : docs) {
        if (d >= before) continue;   // only texts stored before this one
        perDoc.merge(d, 1, Integer::sum);
        hit = true;
      }
      if (hit) for (int k = i; k < i + N; k++) covered[k] = true;
    }
    StringBuilder run = new StringBuilder();
    for (int i = 0; i <= norm.length(); i++) {
      if (i < norm.length() && covered[i]) { r.repeated++; run.append(norm.charAt(i)); continue; }
      if (run.length() > 0 && r.matches.size() < 5) r.matches.add(run.length() > 60 ? run.substring(0, 60) + "…" : run.toString());
      run.setLength(0);
    }
    r.rate = norm.isEmpty() ? 0 : (double) r.repeated / norm.length();
    perDoc.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).limit(3).forEach(e ->
        r.sources.add(State.rec("title", titles.get(e.getKey()), "rate", String.format("%.2f%%", 100.0 * e.getValue() / grams))));
    return r;
  }
}
