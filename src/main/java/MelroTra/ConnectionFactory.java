package MelroTra;

/** Opens the connection behind one database a remoting server offers. */
public interface ConnectionFactory {
  DbConnection connect(String connectionName, String driver, String connectionString, String options) throws Exception;
}
