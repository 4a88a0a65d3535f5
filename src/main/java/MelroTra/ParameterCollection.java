package MelroTra;

import java.util.ArrayList;
import java.util.List;

/** The parameters of a stored procedure, in their order. */
public class ParameterCollection {
  private final List<ProcedureColumnInfo> parameters = new ArrayList<>();

  public void add(ProcedureColumnInfo parameter) {
    parameters.add(parameter);
  }

  public List<ProcedureColumnInfo> getParameters() {
    return parameters;
  }

  public int count() {
    return parameters.size();
  }

  public ProcedureColumnInfo getAt(int index) {
    return parameters.get(index);
  }

  public String getNameAt(int index) {
    return parameters.get(index).getName();
  }

  public ProcedureColumnInfo[] toArray() {
    return parameters.toArray(new ProcedureColumnInfo[0]);
  }
}
