/*
 * Parses a transaction-control statement whose keyword is LOCK, COMMIT, ROLLBACK, UNLOCK, BEGIN,
 * END or TRANSACTION, and rejects anything else with error 393220. execute does nothing, so these
 * statements are accepted and then ignored.
 */
package MelroTra;

final class TransactionStatement extends ProcedureDefinition2 {
    private String mTransactionText;
    private String[] mMatchingPrefixList;

    public TransactionStatement(final ParseContext cst, final ExpressionConfig cfg) throws Exception {
        super(cfg);
        final KeywordParser parser = cst.getParser();
        // Keywords are tried left to right, and the first one accepted ends the check.
        if (parser.acceptKeyword("LOCK") || parser.acceptKeyword("COMMIT") || parser.acceptKeyword("ROLLBACK")
                || parser.acceptKeyword("UNLOCK") || parser.acceptKeyword("BEGIN") || parser.acceptKeyword("END") || parser.acceptKeyword("TRANSACTION")) {
            return;
        }
        throw ExceptionFactory.create(ErrorMessages.format("Unrecognized keyword: '{0}'.").withCode(393220).build());
    }
    
    private TransactionStatement() {
        super(null);
    }
    
    @Override
    public Object clone() {
        // The private constructor skips parsing; copyFrom then fills in the base state and both
        // fields.
        final TransactionStatement that = new TransactionStatement();
        that.copyFrom(this);
        return that;
    }
    
    @Override
    protected void copyFrom(final ProcedureDefinition2 base) {
        super.copyFrom(base);
        final TransactionStatement tx = (TransactionStatement)base;
        this.mTransactionText = tx.mTransactionText;
        // The array reference is assigned directly, so the clone and the original share one array.
        this.mMatchingPrefixList = tx.mMatchingPrefixList;
    }
    
    @Override
    public void execute(final DatabaseContext dbc) throws Exception {
    }
}
