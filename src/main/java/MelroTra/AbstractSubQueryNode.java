/*
 * Evaluates a sub-query as a single operand inside an outer query, and leaves operator creation,
 * result checking and value building to subclasses. On evaluate, getValue either returns the
 * cached operand or builds a plan through the outer query block, runs it, checks it with
 * isValidResult and turns it into an operand with buildValue. The cache lasts until reset. A node
 * built as not cacheable clears the cache before every evaluation, so the sub-query runs each
 * time. Results are closed once the value is built, unless shouldKeepResult is overridden to
 * return true.
 */
package MelroTra;

import java.util.List;

public abstract class AbstractSubQueryNode extends ValueNodeBase {
    private DataConnection connection;
    private QueryBlock outerQuery;
    private QueryContext context;
    /**
     * Last value built by getValue; null means the next evaluation must run the sub-query.
     */
    private Operand cachedResult;
    private String name;
    private boolean cacheable;
    private boolean correlated;

    /**
     * Definition taken from the root source of the latest plan, used for the log line and for the
     * error text.
     */
    private ProcedureDefinition2 subQuery;

    AbstractSubQueryNode(DataConnection connection, String name, ValueNodeBase o, boolean correlated, boolean cacheable, QueryBlock qb, QueryContext c) {
        super(connection, o, name, name);
        this.connection = connection;
        // outerQuery ends up as qb's container, or as qb itself when it has none; an exception
        // while climbing parents is ignored and keeps op as it was at that point.
        QueryBlock op = qb.getContainer();
        try {
            while (op != null && !(op instanceof QueryBlock)) {
                op = op.getParent();
            }
        } catch (Exception e) {
            // do nothing
        }
        outerQuery = op == null ? qb : (QueryBlock) op;
        context = c;
        this.name = name;
        this.cacheable = cacheable;
        this.correlated = correlated;
    }

    @Override
    protected CommandResult createIterator() throws Exception {
        // The iterator is built from the state captured at construction, using the outer query
        // block rather than the block that was passed in.
        return createOperator(connection, name, getOperand(), correlated, outerQuery, context);
    }

    protected abstract CommandResult createOperator(DataConnection connection, String name, ValueNodeBase o, boolean correlated, QueryBlock qb, QueryContext c) throws Exception;

    protected abstract boolean isValidResult(CommandResult result) throws Exception;

    protected abstract Operand buildValue(CommandResult result) throws Exception;

    private ColumnMetadata emptyColumnInfo(int index, int type) {
        // Column metadata with empty catalog and schema, the alias as label and the sub-query name
        // as column name; used whenever real column info is missing.
        return new ColumnMetadata(index, "", "", getAlias(), getAlias(), name, name, type, 0, 2000, 0, 0, false, false, false, true, true, false, false, (String) null, (String) null, (List) null);
    }

    protected ColumnMetadata columnInfoOrDefault(int position, ColumnInfo2 ci) {
        if (ci == null) {
            // A null ColumnInfo2 falls back to empty metadata with type code 12 at the given
            // position.
            return emptyColumnInfo(position, 12);
        }
        return columnInfo(position, ci, name);
    }

    protected ColumnMetadata columnInfo(int ordinalPosition, ColumnInfo2 ci, String columnName) {
        // A null or empty catalog or schema in ci becomes an empty string, and columnName fills
        // both name arguments.
        ColumnMetadata tmpci = ColumnMetadata.create(ordinalPosition, StringUtils.isNullOrEmpty(ci.getCatalog()) ? "" : ci.getCatalog(), StringUtils.isNullOrEmpty(ci.getSchema()) ? "" : ci.getSchema(), columnName, columnName, ci);
        return tmpci;
    }

    protected ColumnMetadata defaultColumnInfo(int ordinalPosition, int index) throws Exception {
        return emptyColumnInfo(ordinalPosition, 12);
    }

    protected QueryPlan buildCursor(CompoundStatement pr, RowLayout fc) throws Exception {
        // Plans are built on the context's connection, not on the node's own connection, and the
        // plan source wraps the given statement.
        return outerQuery.createPlan(context.getConnection(), new PlanSource(pr), null, fc);
    }

    protected boolean isForcedRefresh(boolean refreshFirst) {
        // Returning false keeps a cached value across evaluations; a subclass can override this to
        // force a rerun.
        return false;
    }

    protected CommandResult executeSubQuery(boolean refreshFirst, int index) throws Exception {
        QueryPlan qc = buildPlan();
        // The definition is read from the plan before it runs, so the log and any error show the
        // query that was built.
        subQuery = qc.getRoot().getSource().getDefinition();
        HttpLog.write(context.getConnection().getDataSource(), 2, "Preparing to execute correlated or scalar sub-query:\n\t" + subQuery, "engine");

        // The index, which getValue takes from context.getIndex(), is passed straight to the outer
        // query block.
        CommandResult result = outerQuery.execute(qc, index, false);
        // An invalid result raises a wrapped ConnectionException that carries the query text.
        if (!checkResult(result)) {
            String qtext = String.valueOf(subQuery);
            throw ExceptionFactory.wrap(new ConnectionException("Unsupported or wrong sub-query: " + qtext));
        }
        return result;
    }

    protected QueryContext getContext() {
        return context;
    }

    protected Operand getValue(boolean refreshFirst) throws Exception {

        // returns the cached result unless a refresh is forced
        if (cachedResult != null && !isForcedRefresh(refreshFirst)) {
            return cachedResult;
        }
        // Clearing the cache first means that a failure in execution or in buildValue leaves no
        // stale value, so the next call tries again.
        cachedResult = null;
        CommandResult result = null;
        try {
            result = executeSubQuery(refreshFirst, context.getIndex());
            cachedResult = toValue(result);
            return cachedResult;
        } finally {
            if (result != null) {
                // The finally block also runs when buildValue throws, so the result is closed on
                // failure as well, unless it is to be kept.
                if (!shouldKeepResult()) {
                    result.close();
                }
            }
        }
    }

    // override to keep the result open after evaluation
    public boolean shouldKeepResult() {
        return false;
    }

    @Override
    public int getTypeCode() {
        // Before a value has been cached, or after reset, the type code is -99.
        return cachedResult != null ? cachedResult.getTypeCode() : -99;
    }

    @Override
    public boolean isCorrelated() {
        // The node counts as correlated when either its operand is correlated or the flag given at
        // construction is set.
        return (getOperand() != null && getOperand().isCorrelated() || correlated);
    }

    @Override
    public void bindParameters(ParameterValue context, ParameterValue ambiguous) {

    }

    @Override
    public List<ParameterValue> getReferences() {
        return null;
    }

    @Override
    public boolean isSubQuery() {
        return true;
    }

    @Override
    public int compareWith(Operand hde1, QueryContext ctx) {
        try {
            if (hde1 instanceof AbstractSubQueryNode) {
                AbstractSubQueryNode acn = (AbstractSubQueryNode) hde1;
                // Two sub-query nodes compare equal only when their ids match; every other case,
                // including exceptions, gives -1, so this never returns a positive value.
                if (getId() == acn.getId()) {
                    return 0;
                }
            }
            return -1;
        } catch (Exception e) {
            // do nothing
        }
        return -1;
    }

    @Override
    public void reset() throws Exception {
        cachedResult = null;
    }

    @Override
    public void initContext(QueryContext c) throws Exception {

    }

    @Override
    public Operand evaluate(EvaluationContext ctx) throws Exception {
        // A node that is not cacheable drops its value first, so getValue reruns the sub-query on
        // every evaluation.
        if (!cacheable) {
            cachedResult = null;
        }
        return getValue(false);
    }

    @Override
    public Operand evaluateOnce(EvaluationContext ctx) throws Exception {
        // evaluateOnce behaves exactly like evaluate, caching included.
        return evaluate(ctx);
    }

    @Override
    public ColumnMetadata getColumnInfoSafe(int position, int type) {
        ColumnMetadata ci = null;
        try {
            // An exception from defaultColumnInfo does not propagate; it and a null result both
            // fall back to empty metadata with type code 12.
            ci = defaultColumnInfo(position, type);
        } catch (Exception e) {
            // do nothing
        }
        if (ci == null) {
            ci = emptyColumnInfo(position, 12);
        }
        return ci;
    }

    private QueryPlan buildPlan() throws Exception {
        // Each execution uses a fresh plan builder from the node's connection and no row layout.
        return buildCursor(connection.newPlanBuilder(), null);
    }

    private boolean checkResult(CommandResult result) throws Exception {
        return isValidResult(result);
    }

    private Operand toValue(CommandResult result) throws Exception {
        return buildValue(result);
    }
}
