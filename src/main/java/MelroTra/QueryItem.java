package MelroTra;

/** A name that a query brings into scope for its expressions: a table or the alias of a FROM item. */
public interface QueryItem {
  String getQualifier();
}
