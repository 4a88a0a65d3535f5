/*
 * Parses SQL, runs QueryRewriter.rewriteQuery with a QueryContext that describes only the table
 * Contacts, and compares the printed statement. email and city differ only in two boolean flags of
 * ColumnInfo2. The test expects email IS NULL on the query's own table to become false while city
 * IS NULL stays. The printed form also shows what the printer adds, such as AS before aliases.
 */
package MelroTra;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Types;
import org.junit.jupiter.api.Test;

/** The data source gives no table columns yet, so this runs the pipeline over a context that describes one table. */
class NullPredicateRewriterTest {
  @Test
  void isNullOnARequiredColumnOfTheQueryTableIsFalse() throws Exception {
    QueryContext context = new QueryContext(null, null, 0) {
      @Override
      public ColumnInfo2[] getColumns(String catalog, String schema, String table) {
        // Returns null for any other table, so no column of Other is known to the rewriter.
        return !"Contacts".equals(table) ? null : new ColumnInfo2[] {
            new ColumnInfo2(1, null, null, table, "email", Types.VARCHAR, 0, 0, 0, 0, false, false, false, false, false, true, false, null, null, null),
            new ColumnInfo2(2, null, null, table, "city", Types.VARCHAR, 0, 0, 0, 0, false, false, false, true, false, false, false, null, null, null) };
      }
    };
    assertEquals("SELECT id FROM Contacts AS c WHERE (false OR c.city IS NULL)",
        rewritten("SELECT id FROM Contacts c WHERE c.email IS NULL OR c.city IS NULL", context));
    // Inside the EXISTS subquery over Other, the outer reference Contacts.email IS NULL is left
    // unchanged.
    assertEquals("SELECT id FROM Contacts WHERE EXISTS (SELECT 1 AS [1] FROM Other AS o WHERE Contacts.email IS NULL)",
        rewritten("SELECT id FROM Contacts WHERE EXISTS (SELECT 1 FROM Other o WHERE Contacts.email IS NULL)", context));
  }

  private static String rewritten(String sql, QueryContext context) throws Exception {
    // The rewrite changes the parsed statement in place, which is why toString afterwards shows
    // the result.
    CompoundStatement query = (CompoundStatement) QualifiedName2.parse(sql, null).getStatement();
    QueryRewriter.rewriteQuery(query, context);
    return query.toString();
  }
}
