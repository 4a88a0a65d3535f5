/*
 * Evaluates the JSON aggregate functions named in functionNames on top of FunctionEvaluator. When
 * the first argument is a nested function call, its string result is parsed into a JsonQuery, and
 * that query is reused rather than rebuilt on every row. One ContextState per distinct call text
 * lives in the query context's state store. It holds the JsonQuery and the row key id that was
 * last loaded, and evaluateArgument reparses only when the id changes.
 */
package MelroTra;

import java.util.Hashtable;

class JsonCoreFunc extends FunctionEvaluator
{
	public static final String[] functionNames = {
        "JSON_EXTRACT",
        "JSON_COUNT",
		"JSON_SUM",
		"JSON_MIN",
		"JSON_MAX"
    };

	class ContextState
	{
		public JsonQuery query;
		/**
		 * Starts at -1, so the first matchesContext check fails unless a row id is -1.
		 */
		private int contextId = -1;

		/**
		 * Reuses one JsonQuery by resetting it rather than allocating per row key. The settings
		 * and input are applied again after each reset.
		 */
		public void initQuery(int id, String src) {
			if (query == null)
				query = new JsonQuery(null);
			else
				query.reset();

			query.setBuildDom(true);
			query.config("CacheContent=False");
			query.config("FireEventsOnBrackets=True");
			query.config("StringProcessingOptions=1");
			query.setInput(src);

			contextId = id;
		}

		public boolean matchesContext(int id) {
			return contextId == id;
		}
	}

	public JsonCoreFunc(FunctionCall defaultBody, String fieldName,
		EvaluationContext groupCtx, QueryContext sqlCtx, SortOrder sortOrder)
	{
		super(defaultBody, groupCtx, fieldName, sqlCtx, sortOrder);
	}

	@Override
	protected Object evaluateArgument(int argIndex, RowKey currentRowKey, Expression rr, boolean finalGroupRow)
		throws Exception
	{
		if (argIndex == 0 && rr instanceof FunctionCall) {
			// The first argument supports inline querying.
			ContextState cs = getContextState((FunctionCall)rr);
			int aggKey = currentRowKey.getId();
			if (!cs.matchesContext(aggKey)) {
				String source = (String)super.evaluateArgument(argIndex, currentRowKey, rr,  finalGroupRow);
				// An empty source returns null without loading cs, so its context id stays
				// unchanged and the next row with this key evaluates the argument again.
				if (StringUtils.isEmpty(source))
					return null;

				cs.initQuery(aggKey, source);
			}

			// Returns the JsonQuery object itself, not the source string.
			return cs.query;
		}
		else {
			return super.evaluateArgument(argIndex, currentRowKey, rr, finalGroupRow);
		}
	}

	private ContextState getContextState(FunctionCall rr) throws Exception {
		Hashtable queryContextStates = getQueryContext().getStateStore();
		// The key is the formatted text of the call, so identical calls in one query share one
		// ContextState and its parsed input.
		String key = buildCacheKey(rr);
		ContextState cs;
		if (queryContextStates.containsKey(key))
			cs = (ContextState) queryContextStates.get(key);
		else {
			cs = new ContextState();
			queryContextStates.put(key, cs);
		}

		return cs;
	}

	private static String buildCacheKey(FunctionCall rr) throws Exception {
		// A fresh call built from only the name and arguments is formatted, so the key depends on
		// those two alone.
		FunctionCall functionOp = new FunctionCall(rr.getFunctionName(), rr.getArguments());

		ArgList l = new ArgList();
		l.add(functionOp);
		String opString = ExpressionBase.getInstance().format(l);

		return "JSONCoreFunc:QueryContextStateStoreKey:" + opString;
	}
}
