package MelroTra;

/** A row that a sys_* script pushes: its values by name (a name may hold several). */
public class ResultRow extends ScriptInfo {
  public String getString(String name) {
    return get(name);
  }

  public String getString(String name, int index) {
    return getAt(name, index);
  }

  public String[] getColumnNames() {
    return getNames().toArray(new String[0]);
  }

  public void put(String name, Object value) {
    set(name, value == null ? null : value.toString());
  }
}
