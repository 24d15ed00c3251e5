// Part of the stand-in for the app's backend (stubs/server): one request, its merged params and uploads.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** Parses the request target with the app's URL quirks, then merges query, urlencoded form,
 *  JSON body and multipart/form-data fields into one map (body fields win). */
final class Req {
  /** One uploaded file part. */
  static final class Upload {
    final String field, fileName;
    final byte[] data;
    Upload(String field, String fileName, byte[] data) {
      this.field = field; this.fileName = fileName; this.data = data;
    }
    String ext() {
      int dot = fileName.lastIndexOf('.');
      return dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase();
    }
  }

  final String method;
  String path;
  final String base;
  final Map<String, String> p = new LinkedHashMap<>();
  final Map<String, Upload> files = new LinkedHashMap<>();

  Req(String method, String path, String base) { this.method = method; this.path = path; this.base = base; }

  /** Trimmed value of the first key present, "" when absent. */
  String get(String... keys) {
    for (String k : keys) {
      String v = p.get(k);
      if (v != null) return v.trim();
    }
    return "";
  }

  int num(String key, int def) {
    try { return Integer.parseInt(get(key)); } catch (NumberFormatException e) { return def; }
  }

  Upload file(String... fields) {
    for (String f : fields) if (files.containsKey(f)) return files.get(f);
    return files.isEmpty() ? null : files.values().iterator().next();
  }

  static Req parse(HttpExchange ex, String fallbackBase) throws IOException {
    String host = ex.getRequestHeaders().getFirst("Host");
    String base = host == null || host.isEmpty() ? fallbackBase : "http://" + host + "/";
    String target = ex.getRequestURI().toString();
    if (target.startsWith("http://") || target.startsWith("https://")) {
      int slash = target.indexOf('/', target.indexOf("//") + 2);
      target = slash < 0 ? "/" : target.substring(slash);
    }
    int q = target.indexOf('?');
    if (q < 0) q = target.indexOf('&');             // "path&k=v" means "path?k=v"
    String path = q < 0 ? target : target.substring(0, q);
    String query = q < 0 ? "" : target.substring(q + 1);
    path = path.replaceAll("/{2,}", "/").replaceAll("^/+", "");
    if (path.startsWith("pageNum=")) {              // BASE_URL + "pageNum=..." lands on the overview list
      query = path + "&" + query;
      path = "v4/overview/list";
    }
    path = dec(path).replaceAll("/+$", "");
    Req r = new Req(ex.getRequestMethod().toUpperCase(), path, base);
    r.putPairs(query);
    byte[] body = ex.getRequestBody().readAllBytes();
    if (body.length > 0) r.putBody(ex.getRequestHeaders().getFirst("Content-Type"), body);
    return r;
  }

  private void putPairs(String raw) {
    for (String pair : raw.replace('?', '&').split("&")) {
      if (pair.isEmpty()) continue;
      int eq = pair.indexOf('=');
      String k = dec(eq < 0 ? pair : pair.substring(0, eq));
      if (!k.isEmpty()) p.put(k, eq < 0 ? "" : dec(pair.substring(eq + 1)));
    }
  }

  private void putBody(String type, byte[] body) {
    String t = type == null ? "" : type.toLowerCase();
    if (t.startsWith("multipart/")) {
      int b = t.indexOf("boundary=");
      if (b >= 0) {
        String boundary = type.substring(b + 9).split(";")[0].trim().replace("\"", "");
        multipart(body, boundary);
        return;
      }
    }
    String text = new String(body, StandardCharsets.UTF_8).trim();
    if (t.contains("json") || (!t.contains("urlencoded") && text.startsWith("{"))) {
      try {
        Object o = Json.parse(text);
        if (o instanceof Map) {
          for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
            Object v = e.getValue();
            p.put(String.valueOf(e.getKey()), v == null ? "" : v instanceof String ? (String) v : Json.write(v));
          }
        }
        return;
      } catch (IllegalArgumentException ignored) {
        // not JSON after all: fall through to form parsing
      }
    }
    putPairs(new String(body, StandardCharsets.ISO_8859_1));
  }

  private void multipart(byte[] body, String boundary) {
    byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
    int pos = indexOf(body, delim, 0);
    while (pos >= 0) {
      int start = pos + delim.length;
      if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
      start += 2;                                          // CRLF after the delimiter
      int next = indexOf(body, delim, start);
      if (next < 0) break;
      int end = next - 2;                                  // CRLF before the next delimiter
      int hdrEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
      if (hdrEnd < 0 || hdrEnd > end) { pos = next; continue; }
      String headers = new String(body, start, hdrEnd - start, StandardCharsets.UTF_8);
      byte[] content = java.util.Arrays.copyOfRange(body, hdrEnd + 4, Math.max(hdrEnd + 4, end));
      String name = attr(headers, "name"), fileName = attr(headers, "filename");
      if (name != null) {
        if (fileName != null) files.put(name, new Upload(name, fileName, content));
        else p.put(name, new String(content, StandardCharsets.UTF_8));
      }
      pos = next;
    }
  }

  private static String attr(String headers, String key) {
    java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
    return m.find() ? m.group(1) : null;
  }

  static int indexOf(byte[] hay, byte[] needle, int from) {
    outer:
    for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
      for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
      return i;
    }
    return -1;
  }

  /** Lenient decoding: %XX, '+', raw UTF-8 bytes seen as Latin-1 chars, and plain Unicode. */
  static String dec(String s) {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == '+') b.write(' ');
      else if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
        b.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
        i += 2;
      } else if (c < 0x100) b.write(c);
      else b.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
    }
    byte[] bytes = b.toByteArray();
    try {
      return StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
          .decode(ByteBuffer.wrap(bytes)).toString();
    } catch (CharacterCodingException e) {
      return new String(bytes, StandardCharsets.ISO_8859_1);
    }
  }

  private static int hex(char c) { return Character.digit(c, 16); }
}
