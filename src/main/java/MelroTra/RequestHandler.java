package MelroTra;

/** Handles one kind of client command of a connection; logs through the server. */
abstract class RequestHandler {
  protected final ServerLog logger;
  protected final ConnectionState session;

  RequestHandler(ActionContext ctx, ConnectionState session) {
    this.logger = new ServerLog(ctx.getServer());
    this.session = session;
  }

  public abstract WriteAction handle(WireRequest request) throws Exception;
}
