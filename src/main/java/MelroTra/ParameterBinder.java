package MelroTra;

import java.util.Hashtable;

/** Binds a statement's parameters to a table command's inputs by name; a lenient binder passes over unnamed ones. */
public class ParameterBinder {
  private final ConnectionProperties properties;
  private boolean lenient;

  public ParameterBinder(ConnectionProperties properties) {
    this.properties = properties;
  }

  public void setLenient(boolean lenient) {
    this.lenient = lenient;
  }

  public Hashtable<String, Object> bind(ProcedureRef ref, ParameterList parameters) throws DateException {
    Hashtable<String, Object> inputs = new Hashtable<>();
    for (int i = 0; parameters != null && i < parameters.size(); i++) {
      PositionalParameter parameter = parameters.get(i);
      if (StringUtils.isNullOrEmpty(parameter.getName())) {
        if (lenient) {
          continue;
        }
        throw new DateException(ErrorCode.RSB.name(), "The parameter at position {0} has no name to bind it to an input.", i + 1);
      }
      if (parameter.getValue() != null) {
        inputs.put(parameter.getName(), parameter.getValue());
      }
    }
    return inputs;
  }
}
