package MelroTra;

final class StdevpFunctionMapper implements FunctionMapper {
  @Override
  public Argument convert(NamedParameter expression) throws Exception {
    FunctionCall functionCall = (FunctionCall) expression;
    ArgList args = new ArgList();
    for (Argument arg : functionCall.getArguments()) {
      args.add(arg);
    }

    return new FunctionCall("STDEVP", functionCall.getAlias(), args);
  }

  @Override
  public boolean accepts(NamedParameter expression) {
    return (expression instanceof FunctionCall
        && StringUtils.equalsIgnoreCase("STDEVP_POP", expression.getName()));
  }

}
