package MelroTra;

/** A parsed query that the query texts of other records are matched against, as the engine writes them back. */
final class Criteria {
  private final String sql;

  Criteria(ProcedureDefinition2 statement) {
    this.sql = String.valueOf(statement);
  }

  /** Whether the text is the same query, however it is spaced or cased; text the parser refuses matches only itself. */
  boolean matches(String query) {
    try {
      return QueryParser.parse(query).getCriteria().sql.equalsIgnoreCase(sql);
    } catch (Exception e) {
      return query != null && query.trim().equalsIgnoreCase(sql);
    }
  }
}
