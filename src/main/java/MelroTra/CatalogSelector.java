package MelroTra;

/** A provider whose current catalog can be chosen. */
public interface CatalogSelector {
  void setCatalog(String catalog) throws Exception;
}
