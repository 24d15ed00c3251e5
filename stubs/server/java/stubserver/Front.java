// Part of the stand-in for the app's backend (stubs/server): the front door that passes requests on to the JDK server.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;

/**
 * The JDK server rejects a request line whose target holds raw bytes it cannot put in a URI (the
 * app appends some search words unencoded, so UTF-8 bytes and spaces arrive as they are). This
 * door percent-encodes such bytes in the request line, adds "Connection: close" so every request
 * comes through here, and pipes the connection to the server on its internal port.
 */
final class Front {
  private final ServerSocket socket;
  private volatile int backend;
  private final ExecutorService pool;

  Front(String host, int port, ExecutorService pool) throws IOException {
    this.pool = pool;
    socket = new ServerSocket();
    socket.setReuseAddress(true);
    socket.bind(new InetSocketAddress(host, port));
  }

  int port() { return socket.getLocalPort(); }

  void start(int backendPort) {
    backend = backendPort;
    Thread t = new Thread(() -> {
      while (!socket.isClosed()) {
        try {
          Socket c = socket.accept();
          pool.execute(() -> handle(c));
        } catch (IOException e) {
          // closed by stop(), or a failed accept: the loop condition decides
        }
      }
    }, "stub-front");
    t.setDaemon(true);
    t.start();
  }

  void close() {
    try { socket.close(); } catch (IOException ignored) { /* already closed */ }
  }

  private void handle(Socket c) {
    try (c; Socket b = new Socket(InetAddress.getLoopbackAddress(), backend)) {
      InputStream in = c.getInputStream();
      ByteArrayOutputStream line = new ByteArrayOutputStream();
      for (int ch; (ch = in.read()) >= 0 && ch != '\n'; ) {
        if (ch != '\r') line.write(ch);
        if (line.size() > 65536) return;
      }
      OutputStream out = b.getOutputStream();
      out.write(fix(line.toByteArray()));
      out.write("\r\nConnection: close\r\n".getBytes(StandardCharsets.ISO_8859_1));
      out.flush();
      pool.execute(() -> pipe(in, out, b));
      pipe(b.getInputStream(), c.getOutputStream(), null);
    } catch (IOException ignored) {
      // the client or the server went away
    }
  }

  private static void pipe(InputStream in, OutputStream out, Socket halfClose) {
    try {
      in.transferTo(out);
      out.flush();
      if (halfClose != null) halfClose.shutdownOutput();
    } catch (IOException ignored) {
      // one side closed
    }
  }

  /** "METHOD target HTTP/x": encodes in the target what a URI may not hold raw. */
  static byte[] fix(byte[] l) {
    int s1 = -1, s2 = -1;
    for (int k = 0; k < l.length; k++) if (l[k] == ' ') { if (s1 < 0) s1 = k; s2 = k; }
    if (s1 < 0 || s2 <= s1) return l;
    ByteArrayOutputStream o = new ByteArrayOutputStream();
    o.write(l, 0, s1 + 1);
    for (int k = s1 + 1; k < s2; k++) {
      int b = l[k] & 0xff;
      boolean escape = b == '%' && !(k + 2 < s2 && Character.digit(l[k + 1], 16) >= 0 && Character.digit(l[k + 2], 16) >= 0);
      if (escape || b < 0x21 || b >= 0x7f || "\"<>\\^`{|}".indexOf(b) >= 0) o.writeBytes(String.format("%%%02X", b).getBytes(StandardCharsets.ISO_8859_1));
      else o.write(b);
    }
    o.write(l, s2, l.length - s2);
    return o.toByteArray();
  }
}
