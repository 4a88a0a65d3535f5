/*
 * Streaming JSON handler that, below an active path prefix, gathers whole array or object subtrees
 * into single results keyed by path instead of emitting each nested value. pathTracker tells
 * whether a subtree is being gathered, and valueBuffer holds its scalar text. valueBuilder builds
 * the path keys from member and index steps, and finished entries go to pathPrefix through emit.
 * Exceptions inside callbacks are stored in lastError rather than thrown, and onValue does nothing
 * once one is stored.
 */
package MelroTra;

import java.util.Hashtable;

public class JsonAggregator extends JsonStreamBase {
	/**
	 * Zero turns collection off through shouldCollect; a negative value removes the depth limit in
	 * withinDepth.
	 */
	protected int maxDepth = 0;
	/**
	 * While true, the object-gathering branches are skipped and gathering follows the array
	 * branches.
	 */
	protected boolean collectAll = true;
	protected boolean recordTypes = false;
	protected PathTracker pathTracker = new PathTracker();
	protected StringBuffer valueBuffer = new StringBuffer();
	protected ValueBuilder valueBuilder;

	protected StringBuilder builderOutput;
	/**
	 * Filled only when recordTypes is set, mapping a gathered path to a type word.
	 */
	protected Hashtable<String,String> typeMap = new Hashtable<String,String>();

	public JsonAggregator(ExecutionContext context) throws DateException {
		super(context);
		valueBuilder = new ValueBuilder(output);
		builderOutput = valueBuilder.getBuilder();

		// The prefix is switched on up front so that onValue and onKey record paths.
		pathPrefix.setActive(true);
	}

	@Override
	public void onObject(Hashtable rowData) throws DateException {
		throw ErrorFactory.create(ErrorCode.DATA_SOURCE, "ElementMap is not available here.  Please use JsonStream, JsonStreamIndexed or JsonStreamAggregates");
	}

	@Override
	public void onText(String text) {
		super.onText(text);
		try {
			if (pathTracker.isIdle()) {
				// do nothing
			} else {
				// Text is kept only while a subtree is being gathered.
				valueBuffer.append(text);
			}
		} catch (Exception e) {
			lastError = e;
		}
	}

	@Override
	public void onValue(String val) {
		if (lastError != null)
			return;

		super.onValue(val);

		String t = normalize(val);

		if (!pathPrefix.isActive())
			return;

		// Inside a value while gathering arrays, values sitting directly at the prefix depth are
		// ignored.
		if (inValue && collectArrays && pathBuffer.length() == pathPrefix.getPath().length()) {
			return;
		}

		try {
			if (pathTracker.isIdle()) {
				if (collectObjects && !collectAll) // collect objects
				{
					// Gathering starts only below the prefix, never at the prefix path itself.
					if (pathBuffer.length() > pathPrefix.getPath().length()) {
						String prefix = pathBuffer.toString();
						pathTracker.start(prefix);
						if (recordTypes)
							typeMap.put(prefix, "object");
					}
				} else if (collectArrays) {

					if (pathBuffer.length() > pathPrefix.getPath().length()) {
						String prefix = pathBuffer.toString();
						pathTracker.start(prefix);

						if (recordTypes)
							typeMap.put(prefix, "array");

						if (shouldCollect()) {
							if (valueBuilder.length() > 0) {
								valueBuilder.append(pathAt(stack.size() - 2, null));
							} else {
								valueBuilder.reset(prefix);
							}
						}
					}
				}
			} else {
				if (valueBuilder.length() > 0) {
					if (!collectArrays && !collectObjects) {
						valueBuilder.append(t);
					} else {
						// Steps back over skipped stack levels to find the container the value
						// belongs to.
						int p = stack.size() - 2;
						while (isSkipped(stack, p)) p--;

						if (withinDepth(stack.countAt(p))) {
							// An array parent adds an index step from its element count; any other
							// parent adds a member step.
							if (stack.tokenAt(p).equals("["))
								valueBuilder.appendIndex(stack.countAt(p));
							else
								valueBuilder.appendMember();
							if (pathTracker.depth() < 2) {

								
								if (collectObjects && !collectAll) {
									String prefix = valueBuilder.toString();
									pathTracker.start(prefix);
									if (recordTypes)
										typeMap.put(prefix, "array");
								} else if (collectArrays) {
									if (shouldCollect()) {
										String prefix = valueBuilder.toString();
										pathTracker.start(prefix);
										if (recordTypes)
											typeMap.put(prefix, "array");
									}
								}
							}
						} else {
							valueBuilder.closeValue();
						}
					}
				}
			}
			if (!pathTracker.isIdle()) {
				if (collectArrays)
					pathTracker.markArray(pathAt(stack.size() - 2, null));
				else if (collectObjects)
					pathTracker.markObject(pathAt(stack.size() - 2, null));
			}
		} catch (Exception e) {
			lastError = e;
		}
	}

	@Override
	public void onEnd(String name) {
		try {

			String objEnd = normalize(name);
			boolean isValue = StringUtils.isNullOrEmpty(objEnd);

			if (pathTracker.isIdle()) {
				// Outside a subtree, a scalar ending at the prefix depth is emitted under the
				// prefix path plus its element count, provided that count is within the depth
				// limit.
				if (isValue && pathBuffer.length() == pathPrefix.getPath().length()) {
					int p = stack.countAt(stack.size() - 1);
					if (withinDepth(p)) {
						pathBuffer.appendIndex(p);
						emit(pathBuffer.toString(), pendingResult);
						pathBuffer.clear();
					}
				}
			} else {
				if (objEnd.equals("]")) {
					pathTracker.closeArray();

					// A subtree is emitted only once the tracker reports it complete; the tracker
					// is then reset for the next one.
					if (pathTracker.isComplete()) {
						emit(pathTracker.getKey(), pathTracker.getValueType());
						pathTracker.reset();
						afterArrayEnd = false;
					}
				} else if (objEnd.equals("}")) {
					pathTracker.closeObject();

					if (pathTracker.isComplete()) {
						emit(pathTracker.getKey(), pathTracker.getValueType());
						pathTracker.reset();
					}
				} else {
					if (isValue || (stack.mode() != 0 && stack.mode() != 1)) {
						if (pathTracker.depth() < 2 && valueBuilder.length() > 0) {
							if (isValue) {
								int p = stack.countAt(stack.size() - 1);
								if (withinDepth(p)) {
									valueBuilder.appendIndex(p);
									emit(valueBuilder.toString(), pendingResult);
									valueBuilder.clear();
								}
							} else {
								emit(valueBuilder.toString(), pendingResult);
							}
						}
						if (!pathTracker.isComplete()) {
							// The gathered scalar text is handed to the tracker together with the
							// end token.
							pathTracker.finish(objEnd, valueBuffer.toString());
						}
					}
				}
			}
			if (!isValue)
				valueBuilder.clear();

			super.onEnd(name);

		} catch (Exception e) {
			lastError = e;
		} finally {
			// Cleared after every end event, even on failure, so text never carries over into the
			// next value.
			valueBuffer.setLength(0);
		}
	}

	@Override
	protected void onKey(String key) throws DateException {
		String fullName = pathBuffer.toString();
		// Once a filter path matches, the pending result is remembered as the match.
		if (!isFinished && pathFilter.size() > 0 && ValueBuilder.matches(pathFilter, fullName)) {
			matched = pendingResult;
		}

		// Keys are recorded in the prefix only while no subtree is being gathered.
		if (pathPrefix.isActive() && pathTracker.isIdle()) {
			pathPrefix.put(fullName, pendingResult);
		}
	}

	/**
	 * Passes a finished fragment and its value type on to the path prefix.
	 * 
	 * @throws DateException
	 */
	protected void emit(String key, String onHoldValueType) throws DateException {
		pathPrefix.put(key, onHoldValueType);
	}

	/** @return true when a depth limit other than zero is set. */
	private boolean shouldCollect() {
		return maxDepth != 0;
	}

	/** @return true if the given depth is allowed by the depth limit */
	private boolean withinDepth(int depth) {
		// Example: maxDepth 2 accepts depths 0 and 1 and rejects 2, while maxDepth -1 accepts any
		// depth.
		return maxDepth < 0 || depth < maxDepth;
	}

}
