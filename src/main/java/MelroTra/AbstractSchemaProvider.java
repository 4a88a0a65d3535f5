package MelroTra;

/** Answers a client's schema commands from the connection of its current database. */
abstract class AbstractSchemaProvider {
  protected DbConnection connection;
  protected String currentSchema;

  void setConnection(DbConnection connection, String schema) {
    this.connection = connection;
    this.currentSchema = schema;
  }

  public abstract AbstractItemList execute() throws Exception;
}
