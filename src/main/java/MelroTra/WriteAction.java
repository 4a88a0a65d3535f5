package MelroTra;

/** What a protocol handler answers a command with: run writes the reply (nothing, for commands without one). */
abstract class WriteAction {
  protected final ActionContext context;

  WriteAction(ActionContext context) {
    this.context = context;
  }

  public abstract void run() throws RuntimeException;

  /** The length of the reply, -1 when it is not known before it is written. */
  public abstract long estimatedSize();
}
