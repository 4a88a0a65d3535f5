package MelroTra;

/** Where a statement that returns no rows is carried out. */
public interface DatabaseContext {
  ConnectionContext getConnection();
}
