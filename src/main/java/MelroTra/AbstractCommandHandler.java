package MelroTra;

/** Handles the simple client commands of a connection; logs through the server. */
abstract class AbstractCommandHandler {
  protected final ServerLog log;
  protected final ActionContext context;
  protected final ConnectionState settings;

  AbstractCommandHandler(ActionContext context, ConnectionState settings) {
    this.log = new ServerLog(context.getServer());
    this.context = context;
    this.settings = settings;
  }

  public abstract WriteAction handle(Command cmd) throws Exception;
}
