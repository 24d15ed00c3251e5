// Part of the stand-in for the app's backend (stubs/server): generates and reads the files it serves.
package stubserver;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/** Small writers for PDF (CJK text via the predefined STSong-Light font), zip, docx, xlsx, pptx,
 *  PNG and HTML, and a text extractor for the uploads (txt, docx, pptx, xlsx, pdf, doc). */
final class Docs {
  private Docs() {}

  // --- PDF
  static byte[] pdf(String title, List<String> lines) {
    List<String> wrapped = new ArrayList<>();
    for (String l : lines) wrap(l, 44, wrapped);
    List<List<String>> pages = new ArrayList<>();
    int perPage = 44;
    for (int k = 0; k < Math.max(1, wrapped.size()); k += perPage) {
      pages.add(wrapped.subList(Math.min(k, wrapped.size()), Math.min(k + perPage, wrapped.size())));
    }
    List<String> objs = new ArrayList<>();
    StringBuilder kids = new StringBuilder();
    for (int pg = 0; pg < pages.size(); pg++) kids.append(6 + pg * 2).append(" 0 R ");
    objs.add("<< /Type /Catalog /Pages 2 0 R >>");
    objs.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>");
    objs.add("<< /Type /Font /Subtype /Type0 /BaseFont /STSong-Light /Encoding /UniGB-UCS2-H /DescendantFonts [4 0 R] >>");
    objs.add("<< /Type /Font /Subtype /CIDFontType0 /BaseFont /STSong-Light /CIDSystemInfo << /Registry (Adobe) /Ordering (GB1) /Supplement 2 >> /FontDescriptor 5 0 R /DW 1000 /W [1 95 500] >>");
    objs.add("<< /Type /FontDescriptor /FontName /STSong-Light /Flags 6 /FontBBox [-25 -254 1000 880] /ItalicAngle 0 /Ascent 880 /Descent -120 /CapHeight 880 /StemV 93 >>");
    for (int pg = 0; pg < pages.size(); pg++) {
      StringBuilder c = new StringBuilder("BT\n");
      int y = 790;
      if (pg == 0) {
        c.append("/F1 16 Tf 1 0 0 1 50 ").append(y).append(" Tm <").append(ucs2(title)).append("> Tj\n");
        y -= 30;
      }
      c.append("/F1 11 Tf\n");
      for (String l : pages.get(pg)) {
        c.append("1 0 0 1 50 ").append(y).append(" Tm <").append(ucs2(l)).append("> Tj\n");
        y -= 16;
      }
      c.append("/F1 8 Tf 1 0 0 1 280 30 Tm <").append(ucs2((pg + 1) + " / " + pages.size())).append("> Tj\nET");
      objs.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
          + (7 + pg * 2) + " 0 R >>");
      byte[] stream = c.toString().getBytes(StandardCharsets.ISO_8859_1);
      objs.add("<< /Length " + stream.length + " >>\nstream\n" + c + "\nendstream");
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    write(out, "%PDF-1.4\n%\u00e2\u00e3\u00cf\u00d3\n");
    int[] offs = new int[objs.size()];
    for (int k = 0; k < objs.size(); k++) {
      offs[k] = out.size();
      write(out, (k + 1) + " 0 obj\n" + objs.get(k) + "\nendobj\n");
    }
    int xref = out.size();
    StringBuilder x = new StringBuilder("xref\n0 " + (objs.size() + 1) + "\n0000000000 65535 f \n");
    for (int off : offs) x.append(String.format("%010d 00000 n \n", off));
    x.append("trailer\n<< /Size ").append(objs.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
    write(out, x.toString());
    return out.toByteArray();
  }

  private static void write(ByteArrayOutputStream out, String s) { out.writeBytes(s.getBytes(StandardCharsets.ISO_8859_1)); }

  private static String ucs2(String s) {
    StringBuilder b = new StringBuilder();
    for (char c : s.toCharArray()) {
      if (c < 0x20 || Character.isSurrogate(c)) c = ' ';
      b.append(String.format("%04X", (int) c));
    }
    return b.toString();
  }

  /** Wraps by display width (ASCII half, others full), width in full-width cells. */
  static void wrap(String text, int width, List<String> out) {
    for (String para : text.split("\n", -1)) {
      StringBuilder line = new StringBuilder();
      double w = 0;
      for (char c : para.toCharArray()) {
        double cw = c < 0x80 ? 0.5 : 1;
        if (w + cw > width) { out.add(line.toString()); line.setLength(0); w = 0; }
        line.append(c);
        w += cw;
      }
      out.add(line.toString());
    }
  }

  // --- zip and OOXML
  static byte[] zip(Map<String, byte[]> entries) {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    try (ZipOutputStream z = new ZipOutputStream(bos, StandardCharsets.UTF_8)) {
      for (Map.Entry<String, byte[]> e : entries.entrySet()) {
        z.putNextEntry(new ZipEntry(e.getKey()));
        z.write(e.getValue());
        z.closeEntry();
      }
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    return bos.toByteArray();
  }

  static String esc(String s) {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  private static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n";
  private static final String REL = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";
  private static final String CT = "application/vnd.openxmlformats-";

  private static byte[] u(String s) { return s.getBytes(StandardCharsets.UTF_8); }

  private static String types(String... overrides) {
    StringBuilder b = new StringBuilder(XML + "<Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">"
        + "<Default Extension=\"rels\" ContentType=\"" + CT + "package.relationships+xml\"/>"
        + "<Default Extension=\"xml\" ContentType=\"application/xml\"/>");
    for (int k = 0; k < overrides.length; k += 2) {
      b.append("<Override PartName=\"").append(overrides[k]).append("\" ContentType=\"").append(CT).append(overrides[k + 1]).append("\"/>");
    }
    return b.append("</Types>").toString();
  }

  private static String rels(String... idTypeTarget) {
    StringBuilder b = new StringBuilder(XML + "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">");
    for (int k = 0; k < idTypeTarget.length; k += 3) {
      b.append("<Relationship Id=\"").append(idTypeTarget[k]).append("\" Type=\"").append(REL).append('/')
          .append(idTypeTarget[k + 1]).append("\" Target=\"").append(idTypeTarget[k + 2]).append("\"/>");
    }
    return b.append("</Relationships>").toString();
  }

  /** A Word document: the title in bold, then one paragraph per line. */
  static byte[] docx(String title, List<String> paras) {
    StringBuilder body = new StringBuilder("<w:p><w:r><w:rPr><w:b/><w:sz w:val=\"32\"/></w:rPr><w:t xml:space=\"preserve\">")
        .append(esc(title)).append("</w:t></w:r></w:p>");
    for (String p : paras) body.append("<w:p><w:r><w:t xml:space=\"preserve\">").append(esc(p)).append("</w:t></w:r></w:p>");
    Map<String, byte[]> z = new LinkedHashMap<>();
    z.put("[Content_Types].xml", u(types("/word/document.xml", "officedocument.wordprocessingml.document.main+xml")));
    z.put("_rels/.rels", u(rels("rId1", "officeDocument", "word/document.xml")));
    z.put("word/document.xml", u(XML + "<w:document xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\"><w:body>"
        + body + "<w:sectPr><w:pgSz w:w=\"11906\" w:h=\"16838\"/></w:sectPr></w:body></w:document>"));
    return zip(z);
  }

  /** A workbook with one sheet; each row is a list of cells. */
  static byte[] xlsx(List<List<String>> rows) {
    StringBuilder sd = new StringBuilder();
    for (int r = 0; r < rows.size(); r++) {
      sd.append("<row r=\"").append(r + 1).append("\">");
      List<String> row = rows.get(r);
      for (int c = 0; c < row.size() && c < 26; c++) {
        sd.append("<c r=\"").append((char) ('A' + c)).append(r + 1).append("\" t=\"inlineStr\"><is><t xml:space=\"preserve\">")
            .append(esc(row.get(c))).append("</t></is></c>");
      }
      sd.append("</row>");
    }
    Map<String, byte[]> z = new LinkedHashMap<>();
    z.put("[Content_Types].xml", u(types("/xl/workbook.xml", "officedocument.spreadsheetml.sheet.main+xml",
        "/xl/worksheets/sheet1.xml", "officedocument.spreadsheetml.worksheet+xml")));
    z.put("_rels/.rels", u(rels("rId1", "officeDocument", "xl/workbook.xml")));
    z.put("xl/workbook.xml", u(XML + "<workbook xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\" xmlns:r=\""
        + REL + "\"><sheets><sheet name=\"Sheet1\" sheetId=\"1\" r:id=\"rId1\"/></sheets></workbook>"));
    z.put("xl/_rels/workbook.xml.rels", u(rels("rId1", "worksheet", "worksheets/sheet1.xml")));
    z.put("xl/worksheets/sheet1.xml", u(XML + "<worksheet xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\"><sheetData>"
        + sd + "</sheetData></worksheet>"));
    return zip(z);
  }

  private static final String NS = " xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" xmlns:r=\"" + REL
      + "\" xmlns:p=\"http://schemas.openxmlformats.org/presentationml/2006/main\"";
  private static final String TREE = "<p:nvGrpSpPr><p:cNvPr id=\"1\" name=\"\"/><p:cNvGrpSpPr/><p:nvPr/></p:nvGrpSpPr><p:grpSpPr/>";

  /** A presentation: one slide per entry, each a title and its lines. */
  static byte[] pptx(List<String> titles, List<List<String>> bodies) {
    Map<String, byte[]> z = new LinkedHashMap<>();
    List<String> ov = new ArrayList<>(List.of("/ppt/presentation.xml", "presentationml.presentation.main+xml",
        "/ppt/slideMasters/slideMaster1.xml", "presentationml.slideMaster+xml",
        "/ppt/slideLayouts/slideLayout1.xml", "presentationml.slideLayout+xml",
        "/ppt/theme/theme1.xml", "officedocument.theme+xml"));
    List<String> prel = new ArrayList<>(List.of("rId1", "slideMaster", "slideMasters/slideMaster1.xml", "rId2", "theme", "theme/theme1.xml"));
    StringBuilder ids = new StringBuilder();
    for (int k = 0; k < titles.size(); k++) {
      String n = "slide" + (k + 1) + ".xml";
      ov.add("/ppt/slides/" + n);
      ov.add("presentationml.slide+xml");
      prel.addAll(List.of("rId" + (k + 3), "slide", "slides/" + n));
      ids.append("<p:sldId id=\"").append(256 + k).append("\" r:id=\"rId").append(k + 3).append("\"/>");
      StringBuilder tx = new StringBuilder("<a:p><a:r><a:rPr lang=\"zh-CN\" sz=\"3200\" b=\"1\"/><a:t>").append(esc(titles.get(k))).append("</a:t></a:r></a:p>");
      for (String l : bodies.get(k)) tx.append("<a:p><a:r><a:rPr lang=\"zh-CN\" sz=\"2000\"/><a:t>").append(esc(l)).append("</a:t></a:r></a:p>");
      z.put("ppt/slides/" + n, u(XML + "<p:sld" + NS + "><p:cSld><p:spTree>" + TREE
          + "<p:sp><p:nvSpPr><p:cNvPr id=\"2\" name=\"Text\"/><p:cNvSpPr txBox=\"1\"/><p:nvPr/></p:nvSpPr><p:spPr><a:xfrm>"
          + "<a:off x=\"457200\" y=\"457200\"/><a:ext cx=\"8229600\" cy=\"5943600\"/></a:xfrm><a:prstGeom prst=\"rect\"><a:avLst/></a:prstGeom>"
          + "</p:spPr><p:txBody><a:bodyPr wrap=\"square\"/><a:lstStyle/>" + tx + "</p:txBody></p:sp>"
          + "</p:spTree></p:cSld><p:clrMapOvr><a:masterClrMapping/></p:clrMapOvr></p:sld>"));
      z.put("ppt/slides/_rels/" + n + ".rels", u(rels("rId1", "slideLayout", "../slideLayouts/slideLayout1.xml")));
    }
    z.put("[Content_Types].xml", u(types(ov.toArray(new String[0]))));
    z.put("_rels/.rels", u(rels("rId1", "officeDocument", "ppt/presentation.xml")));
    z.put("ppt/presentation.xml", u(XML + "<p:presentation" + NS + "><p:sldMasterIdLst><p:sldMasterId id=\"2147483648\" r:id=\"rId1\"/>"
        + "</p:sldMasterIdLst><p:sldIdLst>" + ids + "</p:sldIdLst><p:sldSz cx=\"9144000\" cy=\"6858000\"/>"
        + "<p:notesSz cx=\"6858000\" cy=\"9144000\"/></p:presentation>"));
    z.put("ppt/_rels/presentation.xml.rels", u(rels(prel.toArray(new String[0]))));
    z.put("ppt/slideMasters/slideMaster1.xml", u(XML + "<p:sldMaster" + NS + "><p:cSld><p:spTree>" + TREE + "</p:spTree></p:cSld>"
        + "<p:clrMap bg1=\"lt1\" tx1=\"dk1\" bg2=\"lt2\" tx2=\"dk2\" accent1=\"accent1\" accent2=\"accent2\" accent3=\"accent3\" "
        + "accent4=\"accent4\" accent5=\"accent5\" accent6=\"accent6\" hlink=\"hlink\" folHlink=\"folHlink\"/>"
        + "<p:sldLayoutIdLst><p:sldLayoutId id=\"2147483649\" r:id=\"rId1\"/></p:sldLayoutIdLst></p:sldMaster>"));
    z.put("ppt/slideMasters/_rels/slideMaster1.xml.rels", u(rels("rId1", "slideLayout", "../slideLayouts/slideLayout1.xml",
        "rId2", "theme", "../theme/theme1.xml")));
    z.put("ppt/slideLayouts/slideLayout1.xml", u(XML + "<p:sldLayout" + NS + " type=\"blank\"><p:cSld name=\"Blank\"><p:spTree>" + TREE
        + "</p:spTree></p:cSld><p:clrMapOvr><a:masterClrMapping/></p:clrMapOvr></p:sldLayout>"));
    z.put("ppt/slideLayouts/_rels/slideLayout1.xml.rels", u(rels("rId1", "slideMaster", "../slideMasters/slideMaster1.xml")));
    z.put("ppt/theme/theme1.xml", u(theme()));
    return zip(z);
  }

  private static String theme() {
    StringBuilder c = new StringBuilder();
    String[][] clr = {{"dk1", "000000"}, {"lt1", "FFFFFF"}, {"dk2", "1F497D"}, {"lt2", "EEECE1"}, {"accent1", "4F81BD"},
        {"accent2", "C0504D"}, {"accent3", "9BBB59"}, {"accent4", "8064A2"}, {"accent5", "4BACC6"},
        {"accent6", "F79646"}, {"hlink", "0000FF"}, {"folHlink", "800080"}};
    for (String[] k : clr) c.append("<a:").append(k[0]).append("><a:srgbClr val=\"").append(k[1]).append("\"/></a:").append(k[0]).append('>');
    String font = "<a:latin typeface=\"Arial\"/><a:ea typeface=\"\"/><a:cs typeface=\"\"/>";
    String fill = "<a:solidFill><a:schemeClr val=\"phClr\"/></a:solidFill>";
    String ln = "<a:ln w=\"9525\">" + fill + "</a:ln>", eff = "<a:effectStyle><a:effectLst/></a:effectStyle>";
    return XML + "<a:theme xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" name=\"Stand-in\"><a:themeElements>"
        + "<a:clrScheme name=\"Stand-in\">" + c + "</a:clrScheme><a:fontScheme name=\"Stand-in\"><a:majorFont>" + font
        + "</a:majorFont><a:minorFont>" + font + "</a:minorFont></a:fontScheme><a:fmtScheme name=\"Stand-in\"><a:fillStyleLst>"
        + fill.repeat(3) + "</a:fillStyleLst><a:lnStyleLst>" + ln.repeat(3) + "</a:lnStyleLst><a:effectStyleLst>" + eff.repeat(3)
        + "</a:effectStyleLst><a:bgFillStyleLst>" + fill.repeat(3) + "</a:bgFillStyleLst></a:fmtScheme></a:themeElements></a:theme>";
  }

  // --- images and pages
  /** A PNG drawn from the name (colours from its hash) with the given lines of text on it. */
  static byte[] png(String name, int w, int h, List<String> lines) {
    BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    int hash = name.hashCode();
    Color a = Color.getHSBColor((hash & 0xff) / 255f, 0.45f, 0.95f), b = Color.getHSBColor(((hash >> 8) & 0xff) / 255f, 0.55f, 0.75f);
    g.setPaint(new GradientPaint(0, 0, a, w, h, b));
    g.fillRect(0, 0, w, h);
    g.setColor(new Color(255, 255, 255, 90));
    for (int k = 0; k < 4; k++) {
      int r = 20 + ((hash >> (k * 5)) & 63);
      g.fillOval(((hash >> k) & 0x7fff) % w, ((hash >> (k + 7)) & 0x7fff) % h, r * 2, r * 2);
    }
    try {
      g.setColor(Color.WHITE);
      int size = lines.size() <= 2 ? Math.max(12, Math.min(28, h / 8)) : 18;
      String family = Font.SANS_SERIF;
      String all = String.join("", lines);
      if (new Font(family, Font.PLAIN, size).canDisplayUpTo(all) != -1) {
        for (Font f : java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts()) {
          if (f.canDisplayUpTo(all) == -1) { family = f.getFamily(); break; }
        }
      }
      g.setFont(new Font(family, Font.BOLD, size));
      int y = g.getFontMetrics().getHeight() + 8;
      for (String l : lines) {
        if (y > h - 4) break;
        g.drawString(l, 12, y);
        y += g.getFontMetrics().getHeight();
      }
    } catch (Throwable noFonts) {
      // a JVM without fonts still gets the drawn picture
    }
    g.dispose();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      ImageIO.write(img, "png", out);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    return out.toByteArray();
  }

  static String html(String title, List<String> paras) {
    StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
        + "content=\"width=device-width,initial-scale=1\"><title>").append(esc(title)).append("</title></head><body><h2>")
        .append(esc(title)).append("</h2>");
    for (String p : paras) b.append("<p>").append(esc(p)).append("</p>");
    return b.append("</body></html>").toString();
  }

  // --- text extraction
  /** Best-effort text of an upload, by its extension. */
  static String text(String ext, byte[] data) {
    switch (ext) {
      case "docx": return xmlText(unzip(data, "word/document.xml"), "w:p");
      case "pptx": {
        StringBuilder b = new StringBuilder();
        for (int k = 1; k < 200; k++) {
          String s = unzip(data, "ppt/slides/slide" + k + ".xml");
          if (s.isEmpty()) break;
          b.append(xmlText(s, "a:p"));
        }
        return b.toString().trim();
      }
      case "xlsx": {
        String shared = xmlText(unzip(data, "xl/sharedStrings.xml"), "si");
        return (shared + "\n" + xmlText(unzip(data, "xl/worksheets/sheet1.xml"), "row")).trim();
      }
      case "pdf": return pdfText(data);
      case "doc": case "xls": case "ppt": return binaryText(data);
      case "png": case "jpg": case "jpeg": return "";
      default: return decodeText(data);
    }
  }

  static String decodeText(byte[] data) {
    try {
      return StandardCharsets.UTF_8.newDecoder().onMalformedInput(java.nio.charset.CodingErrorAction.REPORT)
          .decode(java.nio.ByteBuffer.wrap(data)).toString().replace("\uFEFF", "");
    } catch (java.nio.charset.CharacterCodingException e) {
      return new String(data, java.nio.charset.Charset.forName("GBK"));
    }
  }

  static String unzip(byte[] data, String entry) {
    try (ZipInputStream z = new ZipInputStream(new ByteArrayInputStream(data), StandardCharsets.UTF_8)) {
      for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
        if (e.getName().equals(entry)) return new String(z.readAllBytes(), StandardCharsets.UTF_8);
      }
    } catch (IOException | IllegalArgumentException e) {
      return "";
    }
    return "";
  }

  private static String xmlText(String xml, String paraTag) {
    String s = xml.replaceAll("</" + paraTag + ">", "\n").replaceAll("<[^>]+>", "");
    return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&").trim();
  }

  private static final Pattern STREAM = Pattern.compile("(?s)<<(.*?)>>\\s*stream\r?\n");

  /** Text shown by Tj/TJ in the PDF's content streams (FlateDecode inflated); UCS-2 hex strings decoded. */
  static String pdfText(byte[] data) {
    String all = new String(data, StandardCharsets.ISO_8859_1);
    StringBuilder out = new StringBuilder();
    Matcher m = STREAM.matcher(all);
    while (m.find()) {
      int start = m.end(), end = all.indexOf("endstream", start);
      if (end < 0) break;
      byte[] raw = java.util.Arrays.copyOfRange(data, start, end);
      if (m.group(1).contains("FlateDecode")) raw = inflate(raw);
      String content = new String(raw, StandardCharsets.ISO_8859_1);
      if (!content.contains("Tj") && !content.contains("TJ")) continue;
      Matcher t = Pattern.compile("\\((?:\\\\.|[^\\\\)])*\\)|<[0-9A-Fa-f\\s]+>|T\\*|Td|TD|Tm|'|ET").matcher(content);
      while (t.find()) {
        String tok = t.group();
        if (tok.startsWith("(")) out.append(literal(tok.substring(1, tok.length() - 1)));
        else if (tok.startsWith("<")) out.append(hexText(tok.substring(1, tok.length() - 1).replaceAll("\\s", "")));
        else if (out.length() > 0 && out.charAt(out.length() - 1) != '\n') out.append('\n');
      }
    }
    return out.toString().trim();
  }

  private static byte[] inflate(byte[] raw) {
    try {
      Inflater inf = new Inflater();
      inf.setInput(raw);
      ByteArrayOutputStream o = new ByteArrayOutputStream();
      byte[] buf = new byte[8192];
      while (!inf.finished()) {
        int n = inf.inflate(buf);
        if (n == 0 && (inf.needsInput() || inf.needsDictionary())) break;
        o.write(buf, 0, n);
      }
      return o.toByteArray();
    } catch (java.util.zip.DataFormatException e) {
      return new byte[0];
    }
  }

  private static String literal(String s) {
    StringBuilder b = new StringBuilder();
    for (int k = 0; k < s.length(); k++) {
      char c = s.charAt(k);
      if (c == '\\' && k + 1 < s.length()) {
        char e = s.charAt(++k);
        b.append(e == 'n' ? '\n' : e == 'r' ? '\r' : e == 't' ? '\t' : e);
      } else b.append(c);
    }
    String r = b.toString();
    if (r.startsWith("\u00fe\u00ff")) return new String(r.substring(2).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_16BE);
    return r;
  }

  private static String hexText(String h) {
    if (h.length() % 2 == 1) h += "0";
    byte[] b = new byte[h.length() / 2];
    for (int k = 0; k < b.length; k++) b[k] = (byte) Integer.parseInt(h.substring(k * 2, k * 2 + 2), 16);
    return b.length % 2 == 0 ? new String(b, StandardCharsets.UTF_16BE) : new String(b, StandardCharsets.ISO_8859_1);
  }

  /** Old binary Office files: runs of UTF-16LE text, else runs of printable ASCII. */
  private static String binaryText(byte[] d) {
    StringBuilder out = new StringBuilder(), run = new StringBuilder();
    for (int k = 0; k + 1 < d.length; k += 2) {
      char c = (char) ((d[k] & 0xff) | (d[k + 1] & 0xff) << 8);
      if (Character.isLetterOrDigit(c) || Character.isSpaceChar(c) || "，。、；：？！,.;:?!()（）-".indexOf(c) >= 0) run.append(c);
      else { if (run.length() >= 4) out.append(run).append('\n'); run.setLength(0); }
    }
    if (run.length() >= 4) out.append(run);
    if (out.length() > 0) return out.toString().trim();
    return new String(d, StandardCharsets.ISO_8859_1).replaceAll("[^\\x20-\\x7e\\n]+", " ").replaceAll(" {2,}", " ").trim();
  }
}
