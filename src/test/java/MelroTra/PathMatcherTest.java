/*
 * Feeds three rows whose column 1 holds a JSON object, a bare number and null. PathMatcher is
 * given path expressions up front; next moves to the next row and getValue resolves an expression
 * against the current row.
 */
package MelroTra;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import org.junit.jupiter.api.Test;

class PathMatcherTest {
  @Test
  void resolvesPathsRowByRow() throws Exception {
    RowListResult rows = new RowListResult(null, Arrays.asList(
        new Object[] {1, "{\"A\":{\"b\":\"x\\\"y\",\"n\":null},\"list\":[1,{\"id\":true}],\"c d\":2.5}"},
        new Object[] {2, "42"}, new Object[] {3, null}));
    PathMatcher m = new PathMatcher(rows, 1,
        new ResolverOptions("$.a.b", "$.list[1].id", "list[*]", "$.a", "$['c d']", "$.a.n", "##value", ""));
    assertTrue(m.next());
    // $.a.b finds key A regardless of case and returns the string with its quotes removed and its
    // escapes undone.
    assertEquals("x\"y", m.getValue("$.a.b"));
    assertEquals("true", m.getValue("$.list[1].id"));
    assertEquals("{\"id\":true}", m.getValue("list[*]"));
    // Objects and arrays come back as JSON text, while a JSON null comes back as Java null.
    assertEquals("{\"b\":\"x\\\"y\",\"n\":null}", m.getValue("$.a"));
    assertEquals("2.5", m.getValue("$['c d']"));
    assertNull(m.getValue("$.a.n"));
    assertNull(m.getValue("##value"));
    // An empty expression returns the whole row text.
    assertTrue(m.getValue("").startsWith("{\"A\""));
    assertTrue(m.next());
    // For a scalar row, ##value and $ both give the value; a path into it gives null.
    assertEquals("42", m.getValue("##value"));
    assertEquals("42", m.getValue("$"));
    assertNull(m.getValue("$.a.b"));
    assertTrue(m.next());
    assertNull(m.getValue("##value"));
    assertFalse(m.next());
    // The columns are the paths found in the data, written in the document's own casing such as
    // $.A.b.
    assertArrayEquals(new String[] {"$", "$.A.b", "$.A.n", "$.list[0]", "$.list[1].id", "$['c d']"}, m.getColumns());
  }
}
