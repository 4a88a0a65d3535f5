/*
 * Immutable pair of trace text and an enabled flag. The constants are fragments, several of them
 * prefixes, separators and suffixes that read as one sentence when joined. append and withText
 * build new instances that keep the flag, and the static factories fix it to true or false. Nine
 * of the constants are created disabled.
 */
package MelroTra;

public class TraceMessage {
    /**
     * Each constant is built with the public constructor, and the flag is the second argument.
     */
    public static final TraceMessage ALIAS_REMOVED = new TraceMessage("Aliases were removed from the original query", true);
    public static final TraceMessage COMPOSED_QUERY_PUSH = new TraceMessage("Composed query to push ", true);
    /**
     * Separator fragment made of a colon, a space and a newline.
     */
    public static final TraceMessage COLON_NEWLINE = new TraceMessage(": \n", true);
    public static final TraceMessage RE_ENTERING_EXEC_MODEL = new TraceMessage("(re-entering ExecModel for evaluation) ", true);
    public static final TraceMessage SCHEMA_ONLY_PREFIX = new TraceMessage("(schema only) ", true);
    public static final TraceMessage CONTINUE_PENDING_SLICES = new TraceMessage("Continue with pending slices", true);
    /**
     * Its two leading tabs indent whatever text follows.
     */
    public static final TraceMessage SQL_COLUMN_INDENT = new TraceMessage("\t\tSqlColumn: ", true);
    public static final TraceMessage EMPTY_SELECT_EXPANDED = new TraceMessage("Empty SELECT list is expanded implicitly with:\"\n", true);
    public static final TraceMessage EXEC_MODEL_NEW_QUERY = new TraceMessage("ExecModel is going to execute new query", true);
    public static final TraceMessage EXECUTING_H_SLICED = new TraceMessage("Executing h-sliced query! Composing united result set with slices", false);
    public static final TraceMessage FIX_UNIQUE_ALIAS_APPLIED = new TraceMessage("FixUniqueAlias normalization was applied to the query.", true);
    public static final TraceMessage IMPLICIT_COLUMN_NULL = new TraceMessage("Implicitly queried column replaced with NULL constant.", true);
    public static final TraceMessage INIT_SLICE_METADATA = new TraceMessage("Initializing metadata for the slices", true);
    public static final TraceMessage META_QUERY_CONTEXT = new TraceMessage("Look for meta-query context with meta-query evaluation", true);
    public static final TraceMessage MOCKED_QUERY_PUSHED = new TraceMessage("Part of the mocked query pushed directly to provider: ", true);
    public static final TraceMessage MOCK_EMPTY_SELECT = new TraceMessage("Mocking with nested query having an empty SELECT list.", true);
    public static final TraceMessage NEWLINE = new TraceMessage("\n", true);
    public static final TraceMessage NO_PENDING_SLICES = new TraceMessage("There are no pending slices", true);
    public static final TraceMessage PUSHED_QUERY_METADATA = new TraceMessage("Pushed query replaced with metadata request:\n\t", false);
    public static final TraceMessage SCHEMA_ONLY_EMPTY = new TraceMessage("Pushed query assigned with CCmdBehavior.SCHEMA_ONLY because the empty resultset is expected:\n\t", true);
    public static final TraceMessage PUSH_TO_TOP_RECURSIVE = new TraceMessage("Pushing query to the top IDataAccess recursively", true);
    public static final TraceMessage PUSH_SLICE_DRIVER = new TraceMessage("Pushing slice query to the driver", true);
    /**
     * Joined with a time value and MSEC_SUFFIX, these read as: Query has been evaluated in 42
     * msec.
     */
    public static final TraceMessage EVALUATED_IN = new TraceMessage("Query has been evaluated in ", true);
    public static final TraceMessage MSEC_SUFFIX = new TraceMessage(" msec", true);
    /**
     * Opens a quote that QUOTE closes after the table name, as in: Querying meta-data of table
     * 'X'.
     */
    public static final TraceMessage QUERYING_TABLE_META = new TraceMessage("Querying meta-data of table '", true);
    public static final TraceMessage QUOTE = new TraceMessage("'", true);
    public static final TraceMessage RESOLVING_SUBQUERY = new TraceMessage("Resolving sub-query:\n\t", true);
    public static final TraceMessage RESOLVING_IN_SUBQUERY = new TraceMessage("Resolving sub-query in IN (SELECT ...) filter", false);
    public static final TraceMessage CONSUMED_BY_ALIAS = new TraceMessage("consumed by alias: ", true);
    public static final TraceMessage SHARED_RESULT_SET = new TraceMessage("Shared result set for data source name: ", true);
    public static final TraceMessage INSTANTIATED_FOR_ALIAS = new TraceMessage("instantiated for alias: ", true);
    public static final TraceMessage SEMICOLON_SPACE = new TraceMessage("; ", true);
    public static final TraceMessage SLICED_METADATA_REPLACED = new TraceMessage("Sliced pushed query replaced with metadata request", false);
    public static final TraceMessage SLICED_FULLY_UNITED = new TraceMessage("Sliced result set will be fully united [unknown key value to group by]", false);
    public static final TraceMessage SLICED_GROUPED_BY_KEY = new TraceMessage("Sliced result set will be grouped by key value: ", false);
    public static final TraceMessage SQL_ENGINE_RESOLVED_PARAMS = new TraceMessage("SQL engine resolved query parameters.", false);
    public static final TraceMessage SLICE_VERTICAL_FAILED = new TraceMessage("Slicing the pushed query vertically did not succeed: ", false);
    public static final TraceMessage SLICE_VERTICAL = new TraceMessage("Slicing the pushed query vertically: ", false);
    public static final TraceMessage WHERE_EMPTY_FILTER = new TraceMessage("WHERE optimization resulted to the empty filter", true);
    /**
     * Together with WHERE_REARRANGED and BRACKET_CLOSE, the text reads: WHERE optimization
     * rearranged the criteria chunk as: 'new' [the old was 'old'].
     */
    public static final TraceMessage OLD_CRITERIA_SEPARATOR = new TraceMessage("' [the old was '", true);
    public static final TraceMessage WHERE_REARRANGED = new TraceMessage("WHERE optimization rearranged the criteria chunk as: '", true);
    public static final TraceMessage BRACKET_CLOSE = new TraceMessage("']", true);
    /**
     * Both fields are final and set only in the constructor, so an instance never changes.
     */
    private final String text;
    private final boolean enabled;

    public TraceMessage(String text, boolean enabled) {
        this.text = text;
        this.enabled = enabled;
    }

    /**
     * Shorthands for the constructor, with the flag fixed to false here and to true in enabled.
     */
    public static TraceMessage disabled(String text) {
        return new TraceMessage(text, false);
    }

    public static TraceMessage enabled(String text) {
        return new TraceMessage(text, true);
    }

    public String getText() {
        return text;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Keeps the flag but replaces the text, leaving this instance unchanged.
     */
    public TraceMessage withText(String text) {
        return new TraceMessage(text, enabled);
    }

    /**
     * Concatenates onto the current text. For example, EVALUATED_IN.append("12") yields Query has
     * been evaluated in 12 and stays enabled. A null argument appends the word null, as Java
     * string concatenation does.
     */
    public TraceMessage append(String text) {
        return new TraceMessage(this.text + text, enabled);
    }

}
