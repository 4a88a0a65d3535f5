/*
 * Describes one FROM item, either a possibly qualified table or a parenthesized derived query,
 * with an optional alias and a link to the next item it joins, so a chain of items renders a whole
 * FROM clause. Instances are immutable and are made through Builder: create, forTable and of start
 * a builder, builderFrom copies every field of an existing item so that one field can be changed,
 * and build freezes the result.
 */
package MelroTra;

/** An item of FROM: a table, or a derived table (a query) with its alias; and the item it joins next. */
public final class MetadataOptions implements QueryItem {
  private final String catalog;
  private final String schema;
  private final String table;
  private final String alias;
  private final CompoundStatement select;
  private final TableSpec join;

  /**
   * Fields are copied once from the builder, so later changes to the builder do not affect this
   * item.
   */
  private MetadataOptions(Builder builder) {
    catalog = builder.catalog;
    schema = builder.schema;
    table = builder.table;
    alias = builder.alias;
    select = builder.select;
    join = builder.join;
  }

  public static Builder create(String catalog, String schema, String table) {
    Builder builder = new Builder();
    builder.catalog = catalog;
    builder.schema = schema;
    builder.table = table;
    return builder;
  }

  /**
   * A derived table has no table name, so isTableReference is false for it.
   */
  public static Builder of(CompoundStatement select) {
    return new Builder().withSource(select);
  }

  public static Builder builderFrom(MetadataOptions from) {
    return create(from.catalog, from.schema, from.table).withAlias(from.alias).withSource(from.select)
        .withJoin(from.join);
  }

  public static Builder forTable(String table) {
    return create(null, null, table);
  }

  public String getName() {
    return table;
  }

  public String getCatalog() {
    return catalog;
  }

  public String getSchema() {
    return schema;
  }

  public String getTable() {
    return table;
  }

  public String getTableName() {
    return table;
  }

  public String getAlias() {
    return alias;
  }

  /** The name that qualifies this item's columns: its alias, else its table's name. */
  @Override
  public String getQualifier() {
    return alias != null ? NameUtils.unmarked(alias) : table;
  }

  /** The alias as the query shows it: none where only AliasRewriter gave the table its own name. */
  public String getShownAlias() {
    String shown = NameUtils.unmarked(alias);
    // An anonymous alias equal to the table name, case ignored, is hidden, so toString writes no
    // redundant AS.
    return NameUtils.isAnonymous(alias) && shown.equalsIgnoreCase(table) ? null : shown;
  }

  public CompoundStatement getSelect() {
    return select;
  }

  public TableSpec getJoin() {
    return join;
  }

  public boolean isTableReference() {
    return table != null;
  }

  @Override
  public String toString() {
    StringBuilder sql = new StringBuilder();
    if (select != null) {
      sql.append('(').append(select).append(')');
    } else {
      // A null catalog or schema is skipped, so a bare table renders as just its quoted name.
      for (String part : new String[] { catalog, schema }) {
        if (part != null) {
          sql.append(SqlWriter.quote(part)).append('.');
        }
      }
      sql.append(SqlWriter.quote(table));
    }
    if (getShownAlias() != null) {
      sql.append(" AS ").append(SqlWriter.quote(getShownAlias()));
    }
    if (join != null) {
      JoinType type = join.getJoinType();
      // COMMA renders as a comma; LEFT, RIGHT and FULL gain OUTER, giving for example LEFT OUTER
      // JOIN; any other type prints its name before JOIN.
      sql.append(type == JoinType.COMMA ? ", " : " " + (type == JoinType.LEFT || type == JoinType.RIGHT
          || type == JoinType.FULL ? type + " OUTER" : type.toString()) + " JOIN ").append(join.getTable());
      if (join.getCondition() != null) {
        // Without a condition, no ON is written.
        sql.append(" ON ").append(join.getCondition());
      }
    }
    return sql.toString();
  }

  public static final class Builder {
    private String catalog;
    private String schema;
    private String table;
    private String alias;
    private CompoundStatement select;
    private TableSpec join;

    public Builder withAlias(String alias) {
      this.alias = alias;
      return this;
    }

    public Builder withSource(CompoundStatement select) {
      this.select = select;
      return this;
    }

    public Builder withJoin(TableSpec join) {
      this.join = join;
      return this;
    }

    public MetadataOptions build() {
      return new MetadataOptions(this);
    }
  }
}
