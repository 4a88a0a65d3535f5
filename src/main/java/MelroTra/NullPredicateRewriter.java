package MelroTra;

public class NullPredicateRewriter extends ExpressionRewriter{
	private QueryContext metadata;

	/**
	 * Cache the metadata provider.
	 */
	public NullPredicateRewriter(QueryContext metadata) {
		this.metadata = metadata;
	}

	/**
	 * Rewrite the original predicate if it contains an <code>IS NULL</code> clause
	 * on a required column.
	 */
	@Override
	protected Expression rewrite(Expression node) throws Exception {
		if (node instanceof Comparison) {
			Comparison pred = (Comparison) node;

			if (pred.getOperator() == ComparisonOperator.IS) {
				// check for "IS NULL" case
				boolean nullExpr = ((ParameterValue) pred.getRight()).getValue().isNull();

				if (nullExpr && pred.getLeft() instanceof ColumnRef) {
					if (isRedundantNullCheck((ColumnRef)pred.getLeft())) {
						return FALSE;
					}
				}
			}
		}
		else {
			return super.rewrite(node);
		}

		return node;
	}

	private boolean isRedundantNullCheck(ColumnRef expr) {
		String name = expr.getColumnName();
		MetadataOptions info = getTable(expr);

		// found explicit column name - check it
		if (isRequiredColumn(info,name)) {
			return true;
		}

		// maybe the column qualified by our default table?
		MetadataOptions defaultInfo = getDefaultTable();
		if (defaultInfo == null) {
			return false;
		}
		if (info != null) {
			if (CommonUtil.sameText(defaultInfo.getCatalog(),info.getCatalog()) &&
					CommonUtil.sameText(defaultInfo.getSchema(),info.getSchema()) &&
					CommonUtil.sameText(defaultInfo.getTable(),info.getTable())) {
				return false;
			}
		}
		return isRequiredColumn(defaultInfo,name);
	}

	private boolean isRequiredColumn(MetadataOptions info,String name) {
		if (info == null || !info.isTableReference()) { return false; }
		ColumnInfo2[] cols = null;

		try {
			cols = metadata.getColumns(info.getCatalog(),info.getSchema(),info.getTable());
		}
		catch (Exception e) { /* don't care */ }

		if (cols == null || cols.length <= 0) { return false; }
		for (int i = 0; i < cols.length; i++) {
			if (CommonUtil.sameText(name,cols[i].getName())) {
				return ((!cols[i].isNullable() && !cols[i].isReadOnly()) ? true : false);
			}
		}
		return false;
	}
}
