package MelroTra;

/** The client session that a protocol action answers: the server it belongs to. */
interface ActionContext {
  RemotingConnection getServer();

  String getName();

  java.nio.charset.Charset getEncoding();

  /** The reply being written: sent as one packet. */
  java.io.ByteArrayOutputStream getOutput();

  /** The client's capability flags. */
  int getData();

  /** The server's status flags. */
  int getOptions();
}
