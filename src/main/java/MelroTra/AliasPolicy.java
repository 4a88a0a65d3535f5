package MelroTra;

/** The rewrites the engine applies to each query before it runs, one visitor each. */
public enum AliasPolicy {
  DummyTable, ReplaceAliasInGroupBy, ReplaceAliasInOrderBy, ReplaceAliasInHaving, PredictTrue, ImplicitCrossJoin,
  ImplicitNaturalJoin, ImplicitCommaJoin, ImplicitInnerJoin
}
