package MelroTra;

/** The inputs a procedure call gives, as the statement wrote them. */
final class ActionInput {
  private final RequestParams parameters;

  ActionInput(RequestParams parameters) {
    this.parameters = parameters;
  }

  RequestParams getParameters() {
    return parameters;
  }

  /** The inputs as name=value pairs, for the log. */
  static String describe(RequestParams parameters) {
    StringBuilder text = new StringBuilder();
    for (String name : parameters.getNames()) {
      text.append(text.length() == 0 ? "" : ", ").append(name).append('=').append(parameters.getAll(name));
    }
    return text.toString();
  }
}
