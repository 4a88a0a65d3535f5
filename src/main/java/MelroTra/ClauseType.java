/*
 * Query clause kinds; AliasReplacingVisitor passes one to ClauseReplacer.
 */
package MelroTra;

public enum ClauseType {

  NONE,
  COLUMNS,
  TABLE,
  CRITERIA,
  GROUPBY,
  WITH,
  HAVING,
  ORDERBY,
  NESTED_QUERY,
  OFFSET,
  LIMIT,
  VALUES,

  ;

} // ClauseType
