/*
 * Runs requests through a DirectExecutor and turns any exception into an ErrorResponse with a
 * classified ErrorCode, so callers get a response instead of a throw.
 */
package MelroTra;

class CatchingExecutor extends RequestExecutor {
	private DirectExecutor delegate;
	private final ExecutionContext context;

	public CatchingExecutor(Transaction transaction, String key, MasterNode master, ExecutionContext context) {
		super(transaction, key, master);

		this.context = context;
	}

	@Override
	protected Response execute(Request request) {
		if (null == delegate) {
			// The delegate is created on first use and reused for later requests on this executor.
			delegate = new DirectExecutor(channel, log);
		}

		channel.bind(request.getId());

		try {
			return delegate.execute(request);
		} catch (RuntimeException e) {
			ErrorCode key = ErrorCode.REGISTRY.lookup(ErrorClassifier.classify(e));
			log.write(0, label, ExceptionText.describe(e));
			return new ErrorResponse(channel, key);
		} catch (Exception e) {
			ErrorCode key = ErrorCode.REGISTRY.lookup(ErrorClassifier.classify(e));
			log.write(0, label, key.getDescription());
			return new ErrorResponse(channel, key);
		}
	}
}
