/*
 * Rewrites calls to STDEVP_POP, matched case-insensitively, into STDEVP calls with the same alias
 * and arguments. convert casts without checking, so it relies on accepts having returned true
 * first.
 */
package MelroTra;

final class StdevpFunctionMapper implements FunctionMapper {
  @Override
  public Expression convert(Expression expression) throws Exception {
    FunctionCall functionCall = (FunctionCall) expression;
    // The arguments are copied into a new list instead of reusing the original call's argument
    // object.
    ArgList args = new ArgList();
    for (Expression arg : functionCall.getArguments()) {
      args.add(arg);
    }

    return new FunctionCall("STDEVP", functionCall.getAlias(), args);
  }

  @Override
  public boolean accepts(Expression expression) {
    return (expression instanceof FunctionCall
        && StringUtils.equalsIgnoreCase("STDEVP_POP", ((FunctionCall) expression).getFunctionName()));
  }

}
