package MelroTra;

import java.util.ArrayList;
import java.util.List;

/**
 * One token of a JSON document at its location ("$.a.b[0]"): the location's parts, the token's type
 * (1 object or array, 2 quoted string, 3 number, 4 true/false, 5 null) and text; matches path expressions.
 */
class PathCursor {
  private final List<String> parts = new ArrayList<>();
  private boolean lenient;
  private int tokenType;
  private String tokenValue;

  public void setLenient(boolean lenient) {
    this.lenient = lenient;
  }

  public void setSource(String location) {
    parts.clear();
    parts.addAll(split(location));
  }

  public void reset() {
    tokenType = 0;
    tokenValue = null;
  }

  public void parse(String token) {
    tokenValue = token;
    char c = token.isEmpty() ? ' ' : token.charAt(0);
    if (c == '{' || c == '[') {
      tokenType = 1;
    } else if (c == '"') {
      tokenType = 2;
    } else if (c == '-' || Character.isDigit(c)) {
      tokenType = 3;
    } else if (token.equals("true") || token.equals("false")) {
      tokenType = 4;
    } else if (token.equals("null")) {
      tokenType = 5;
    } else {
      throw new IllegalArgumentException("Not a JSON token: " + token);
    }
  }

  public int getTokenType() {
    return tokenType;
  }

  public String getTokenValue() {
    return tokenValue;
  }

  public int getDepth() {
    return parts.size();
  }

  public String getPart(int index) {
    return parts.get(index);
  }

  /** Whether the location is the one the expression names; "*" and "[*]" match any member or element. */
  public boolean matches(String expression) {
    if (expression == null) {
      return false;
    }
    List<String> want = split(expression);
    if (want == null || want.size() != parts.size()) {
      return false;
    }
    for (int i = 0; i < want.size(); i++) {
      String w = want.get(i), p = parts.get(i);
      boolean any = w.equals("*") && !p.startsWith("[") || w.equals("[*]") && p.startsWith("[");
      if (!any && !(lenient ? w.equalsIgnoreCase(p) : w.equals(p))) {
        return false;
      }
    }
    return true;
  }

  /** The parts of "$.a['b c'][2]" (the leading "$" optional): a, b c, [2]; null when it is no path. */
  static List<String> split(String path) {
    List<String> out = new ArrayList<>();
    int i = path.startsWith("$") ? 1 : 0, n = path.length();
    if (i == 0 && n > 0 && path.charAt(0) != '.' && path.charAt(0) != '[') {
      path = "." + path;
      n++;
    }
    while (i < n) {
      char c = path.charAt(i);
      if (c == '.') {
        int e = i + 1;
        while (e < n && path.charAt(e) != '.' && path.charAt(e) != '[') {
          e++;
        }
        out.add(path.substring(i + 1, e));
        i = e;
      } else if (c == '[' && i + 1 < n && path.charAt(i + 1) == '\'') {
        int e = path.indexOf("']", i + 2);
        if (e < 0) {
          return null;
        }
        out.add(path.substring(i + 2, e));
        i = e + 2;
      } else if (c == '[') {
        int e = path.indexOf(']', i);
        if (e < 0) {
          return null;
        }
        out.add(path.substring(i, e + 1));
        i = e + 1;
      } else {
        return null;
      }
    }
    return out;
  }
}
