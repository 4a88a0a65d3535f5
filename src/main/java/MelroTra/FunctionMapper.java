package MelroTra;

/** Rewrites a call of one function into a call of another as the statement is parsed. */
interface FunctionMapper {
  Expression convert(Expression expression) throws Exception;

  boolean accepts(Expression expression);
}
