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

  /** Sets the name's value; a list gives the name one value per item. */
  public void put(String name, Object value) {
    remove(name);
    if (value instanceof Iterable) {
      for (Object item : (Iterable<?>) value) {
        add(name, item == null ? null : item.toString());
      }
    } else {
      set(name, value == null ? null : value.toString());
    }
  }
}
