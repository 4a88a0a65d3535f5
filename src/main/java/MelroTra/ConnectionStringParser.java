/*
 * Splits a connection string into a Hashtable of names and values, taking one pair per pass from
 * left to right. For example, "A=1; B='x;y'" gives A to "1" and B to "x;y".
 */
package MelroTra;

import java.util.Hashtable;

/** Reads a connection string: Name=Value pairs split by ';', values optionally in ' or " quotes. */
final class ConnectionStringParser {
  private ConnectionStringParser() {
  }

  static Hashtable<String, String> parse(String text) throws DateException {
    Hashtable<String, String> props = new Hashtable<String, String>();
    int i = 0;
    int n = text.length();
    while (i < n) {
      int eq = text.indexOf('=', i);
      int semi = text.indexOf(';', i);
      // A segment with no '=' before the next ';' must be blank: "A=1;;" skips the empty segment,
      // while "A=1;junk" fails and names junk.
      if (eq < 0 || (semi >= 0 && semi < eq)) {
        if (text.substring(i, semi < 0 ? n : semi).trim().length() > 0) {
          throw new DateException(null, "The connection string has no value for '{0}'.", text.substring(i, semi < 0 ? n : semi).trim());
        }
        i = semi < 0 ? n : semi + 1;
        continue;
      }
      String name = text.substring(i, eq).trim();
      int j = eq + 1;
      while (j < n && text.charAt(j) == ' ') {
        j++;
      }
      String value;
      // A quoted value runs to the next quote of the same kind, with no escapes, and keeps its
      // spaces and any ';'. The next pair starts after the first ';' past the closing quote, so
      // text between the quote and that ';' is dropped.
      if (j < n && (text.charAt(j) == '\'' || text.charAt(j) == '"')) {
        int close = text.indexOf(text.charAt(j), j + 1);
        if (close < 0) {
          throw new DateException(null, "The value of '{0}' in the connection string has no closing quote.", name);
        }
        value = text.substring(j + 1, close);
        semi = text.indexOf(';', close);
      } else {
        value = text.substring(j, semi < 0 ? n : semi).trim();
      }
      // Unquoted values are trimmed, and "A=" gives "". A name that is repeated keeps its last
      // value, and names keep their case.
      props.put(name, value);
      i = semi < 0 ? n : semi + 1;
    }
    return props;
  }
}
