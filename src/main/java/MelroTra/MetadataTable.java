package MelroTra;

/** A metadata cache table (IndexInfoTable) under the names its statements go by there: select (updateCommand), delete, insert. */
abstract class MetadataTable extends MetadataTableBase {
  protected SelectStatement updateCommand;
  protected DeleteStatement queryCommand;
  protected InsertStatement insertCommand;
  protected final ParameterValue versionValue = version;
  protected final ParameterValue editionValue = edition;

  protected SelectStatement buildUpdate(String[] names, String[] whereNames, Object[] whereValues, String[] orderBy) {
    return createSelect(names, whereNames, whereValues, orderBy);
  }

  protected DeleteStatement buildQuery(String[] names, Object[] values) {
    return createDelete(names, values);
  }

  protected InsertStatement buildInsert(String[] names, Object[] values) {
    return createInsert(names, values);
  }
}
