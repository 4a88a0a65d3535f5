package MelroTra;

/** Answers a command with OK; moreResults sets the status flag SERVER_MORE_RESULTS_EXISTS. */
final class QueryHandler extends WriteAction {
  private final boolean moreResults;

  QueryHandler(ActionContext context, ConnectionState settings, boolean moreResults) {
    super(context);
    this.moreResults = moreResults;
  }

  @Override
  public void run() {
    byte[] ok = ByteEncoder.ok(context.getOptions() | (moreResults ? 8 : 0));
    context.getOutput().write(ok, 0, ok.length);
  }

  @Override
  public long estimatedSize() {
    return 7;
  }
}
