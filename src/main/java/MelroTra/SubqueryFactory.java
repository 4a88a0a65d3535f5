/*
 * Matches column requirements against a subquery and rewrites them to refer to the subquery's
 * alias.
 */
package MelroTra;

final class SubqueryFactory implements ValueOperator {

    private final MetadataOptions query;
    private AggregateColumnOperator aggregateOperator;

    public SubqueryFactory(MetadataOptions source) {
        this.query = source;
    }

    @Override
    public boolean satisfies(Argument require, Argument available) {
        if ((require instanceof CountAggregate) && (available instanceof FunctionCall) &&
                StringUtils.equalsIgnoreCase("COUNT", ((FunctionCall) available).getFunctionName())) {
            // A COUNT call cannot meet a CountAggregate requirement; otherwise only plain column
            // references qualify.
            return false;
        }
        return require instanceof ColumnRef;
    }

    @Override
    public Argument combine(Argument require, Argument available) {
        // Grouped or ordered subqueries leave the requirement as it is.
        if ((query.getSelect().getGroupBy().size() > 0) || query.getSelect().hasOrderBy()) {
            return require;
        }
        ColumnRef left = (ColumnRef) require;
        String alias = query.getAlias();
        // With an available argument, the column is simply qualified by the alias.
        if (available != null) {
            return new AliasedColumnBuilder().withSource(left).withTableRef(MetadataOptions.named(alias).build()).build();
        }

        // Otherwise the select column with the same name, compared case-insensitively, decides the
        // result. A function call is substituted through an AggregateColumnOperator that is
        // created on first use and then reused. Any other column is qualified by the alias, and no
        // match qualifies the original column.
        for (ProjectionSource val : query.getSelect().getColumns()) {
            if (StringUtils.equalsIgnoreCase(left.getName(), val.getName())) {
                if (val instanceof FunctionCall) {
                    if (aggregateOperator == null) {
                        aggregateOperator = new AggregateColumnOperator(query);
                    }
                    return TreeUtils.substitute(left, available, aggregateOperator);
                }

                return new AliasedColumnBuilder().withSource(val).withTableRef(MetadataOptions.named(alias).build()).build();
            }
        }
        return new AliasedColumnBuilder().withSource(left).withTableRef(MetadataOptions.named(alias).build()).build();
    }

}
