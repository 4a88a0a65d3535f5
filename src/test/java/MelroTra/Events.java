/*
 * Turns any listener interface into a recording proxy: each call on an interface method is
 * appended to `calls` as its name, a colon and its arguments joined by "|", and `has` checks for a
 * recorded call by prefix.
 */
package MelroTra;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Records every call on a listener interface as "method:arg|arg|...". */
class Events {
  final List<String> calls = new ArrayList<>();

  <T> T listener(Class<T> type) {
    return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, a) -> {
      // Methods declared on Object are answered here and never recorded; equals compares the
      // proxies by identity.
      if (m.getDeclaringClass() == Object.class) return m.getName().equals("equals") ? p == a[0] : 0;
      StringBuilder b = new StringBuilder(m.getName()).append(':');
      // A method with no parameters gets a null argument array, so it is recorded as just "name:".
      // For example, onChunk(1, 2L, 3, "ab".getBytes()) becomes "onChunk:1|2|3|ab", because byte
      // arrays are decoded as text with the platform charset.
      for (int i = 0; a != null && i < a.length; i++)
        b.append(i > 0 ? "|" : "").append(a[i] instanceof byte[] ? new String((byte[]) a[i]) : a[i] instanceof boolean[] ? Arrays.toString((boolean[]) a[i]) : a[i] instanceof Object[] ? Arrays.toString((Object[]) a[i]) : String.valueOf(a[i]));
      calls.add(b.toString());
      return null;
    }));
  }

  /**
   * Matches on the start of each entry, so "onChunk:" finds any chunk call whatever its arguments.
   */
  boolean has(String prefix) {
    return calls.stream().anyMatch(c -> c.startsWith(prefix));
  }
}
