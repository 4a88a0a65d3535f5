package MelroTra;

import java.util.List;

/**
 * The push-down policy of a table's source: which restrictions of a select's WHERE, which ORDER BY columns and which
 * OFFSET it hands on to its API. QueryContext.pushdown asks it; the engine does again or alone what is not handed on.
 */
public abstract class AbstractQueryHandler {
  /** The query as far as it may go to the source. */
  protected QualifiedName2 context;
  /** The script of the query's table. */
  protected TableInfo metadata;
  protected SendgridQueryBuilder queryBuilder;
  /** The connection's settings. */
  protected PropertySource settings;

  /** Takes the settings of the connection whose source the policy is for. */
  AbstractQueryHandler on(PropertySource settings) {
    this.settings = settings;
    return this;
  }

  /** Readies the policy for a query: its statement, its table and the restrictions of its WHERE. */
  void open(SelectStatement statement, List<Expression> conditions) throws DateException {
    context = new QualifiedName2(statement);
    prepareQuery(new Query(statement.getTableName(), conditions));
    initialize();
  }

  /** Sets the policy up once the query is known. */
  public abstract void initialize() throws DateException;

  /** Takes the query; tells what is known of its result before it runs: by default nothing. */
  protected ObjectMetadata prepareQuery(Query query) {
    return new EmptyMetadata(MetadataKind.None);
  }

  /** Whether the source sorts by the column. */
  protected abstract boolean canHandle(ColumnRef ref, QueryContext ctx);

  /**
   * What the source makes of a restriction of the WHERE on the column named, null when it is not handed on: by
   * default the restriction itself, of which the API takes what its URL can carry (the engine checks every row again).
   */
  protected Object resolveRestriction(Expression restriction, MetadataOptions options, String originalValue) throws DateException {
    return restriction;
  }

  /** Whether the source can start at the OFFSET. */
  protected abstract boolean isWithinPageLimit(Number offset);
}
