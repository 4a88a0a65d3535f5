/*
 * Starts the call on the common fork-join pool as soon as the object is built; getResult waits for
 * its items or rethrows its DateException.
 */
package MelroTra;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

/** Runs a function call of a context on another thread. */
final class AsyncCall implements AsyncOperation {
	private final CompletableFuture<Item[]> result;

	AsyncCall(CallContext context, OperationName function, Item objectURL) {
		result = CompletableFuture.supplyAsync(() -> {
			try {
				return context.callFunction(function, objectURL);
			} catch (DateException e) {
				// The supplier may not throw checked exceptions, so the DateException is wrapped
				// here and unwrapped in getResult.
				throw new java.util.concurrent.CompletionException(e);
			}
		});
	}

	@Override
	public Item[] getResult() throws DateException {
		try {
			return result.get();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new DateException("rsb:call", "The call was interrupted.");
		} catch (ExecutionException e) {
			// Other failures become a DateException with the cause's message, or "null" when it
			// has none.
			throw e.getCause() instanceof DateException ? (DateException) e.getCause()
					: new DateException("rsb:call", String.valueOf(e.getCause().getMessage()));
		}
	}
}
