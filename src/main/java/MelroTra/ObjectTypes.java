package MelroTra;

/** The table types of a data source (an extension of its connection): those of tables and those of views. */
public interface ObjectTypes {
  String[] getTableTypes();

  String[] getViewTypes();
}
