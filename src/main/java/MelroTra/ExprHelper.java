/*
 * wrapWithHandler marks a MessageException with a FatalMarker, and isFatal checks for that marker
 * or for a FatalException, so wrapped errors always test fatal.
 */
package MelroTra;

class ExprHelper extends ErrorFactory {

	public static MessageException wrapWithHandler(ErrorMessage e) {
		return new MessageException(e).setMarker(new FatalMarker());
	}

	public static boolean isFatal(ServiceException e) {
		if (e instanceof MessageException)
			return ((MessageException) e).getMarker() instanceof FatalMarker;
		else
			return e instanceof FatalException;
	}

}
