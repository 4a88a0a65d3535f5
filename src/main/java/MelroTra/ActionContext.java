package MelroTra;

/** The client session that a protocol action answers: the server it belongs to. */
interface ActionContext {
  RemotingConnection getServer();
}
