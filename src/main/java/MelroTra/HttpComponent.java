package MelroTra;

import java.io.IOException;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URL;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Map;
import java.util.TreeMap;

/** A plain HTTP GET on the JDK's HTTP client (which takes the JVM's proxy settings); the reply's body is kept when TransferData is on. */
final class HttpComponent {
  private final Map<String, String> config = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
  private int followRedirects;
  private String otherHeaders = "";
  private boolean transferData;
  private byte[] transferredData;

  /** The JDK's client needs neither the context nor the owner that the callers pass. */
  HttpComponent(Object context, Object owner) {
  }

  /** "Name=Value" sets a setting; "Name" returns its value (null when unset). */
  String config(String setting) {
    int eq = setting.indexOf('=');
    if (eq < 0) {
      return config.get(setting);
    }
    config.put(setting.substring(0, eq).trim(), setting.substring(eq + 1).trim());
    return "";
  }

  /** 0 never, 1 always, 2 only to the same scheme. */
  void setFollowRedirects(int value) {
    followRedirects = value;
  }

  /** Extra request headers, one "Name: value" a line. */
  void setOtherHeaders(String headers) {
    otherHeaders = headers == null ? "" : headers;
  }

  void setTransferData(boolean value) {
    transferData = value;
  }

  /** The TLS provider (0 platform, 1 internal): the JDK's JSSE is both here. */
  void setSslProvider(int value) {
  }

  byte[] getTransferredData() {
    return transferredData;
  }

  void get(String url) throws IOException, InterruptedException {
    URI uri;
    try {
      URL u = new URL(url);
      uri = StringUtils.toBoolean(config.get("EncodeURL"), false) ? new URI(u.getProtocol(), u.getAuthority(), u.getPath(), u.getQuery(), null) : new URI(url);
    } catch (java.net.URISyntaxException e) {
      throw new IOException(e.getMessage(), e);
    }
    HttpClient client = HttpClient.newBuilder().proxy(ProxySelector.getDefault()).connectTimeout(Duration.ofSeconds(60))
        .followRedirects(followRedirects == 1 ? HttpClient.Redirect.ALWAYS : followRedirects == 2 ? HttpClient.Redirect.NORMAL : HttpClient.Redirect.NEVER).build();
    HttpRequest.Builder request = HttpRequest.newBuilder(uri).timeout(Duration.ofSeconds(60)).GET();
    for (String line : otherHeaders.split("\r?\n")) {
      int colon = line.indexOf(':');
      if (colon > 0) {
        request.header(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
      }
    }
    HttpResponse<byte[]> reply = client.send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
    if (reply.statusCode() >= 400) {
      throw new IOException("HTTP protocol error. " + reply.statusCode());
    }
    transferredData = transferData ? reply.body() : null;
  }
}
