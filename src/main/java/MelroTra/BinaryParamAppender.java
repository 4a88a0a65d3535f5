/*
 * Appends one chunk of binary data to one parameter of a prepared statement found by the request
 * id. The new bytes go after any bytes already stored, so a parameter value can be built up over
 * several requests. When no statement matches the id, the handler throws a wrapped
 * ConnectionException. Otherwise it returns a NoTimeout action.
 */
package MelroTra;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

final class BinaryParamAppender extends RequestHandler {
	private final StatementStore statements;

	public BinaryParamAppender(ActionContext ctx, ConnectionState wd,
			StatementStore statements2) {
		super(ctx, wd);
		statements = statements2;
	}

	@Override
	public WriteAction handle(WireRequest c) throws Exception {
		logger.log(2, session.getConnectionId(),
				WireRequest.describe(c.getType()) + " " + c.getId());
		PreparedStatementEntry s = statements.find(c.getId());
		if (s == null) {
			throw ExceptionFactory
					.wrap(new ConnectionException(
							Localizer.localize("No prepared SQL statement.")));
		}
		int paramIndex = c.getParameterIndex();
		byte[] binaryValue = c.getData();
		// An index outside the parameter range, or a null chunk, leaves the statement unchanged,
		// and the handler still returns normally.
		if (paramIndex > -1 && paramIndex < s.parameters.length && binaryValue != null) {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			try {
				// The old bytes are written first, so the chunks keep their arrival order.
				byte[] oldSeg = (byte[]) s.values[paramIndex];
				if (oldSeg != null) {
					os.write(oldSeg);
				}
				os.write(binaryValue);
				s.values[paramIndex] = os.toByteArray();
			} finally {
				try {
					os.close();
				} catch (IOException e) {
					// will not happen if closing ByteArrayOutputStream
				}
			}
		}
		return new NoTimeout();
	}
}
