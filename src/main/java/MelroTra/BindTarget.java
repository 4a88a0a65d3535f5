package MelroTra;

/** What InputBinder binds a procedure call's inputs to. */
interface BindTarget {
	String getProcedure();

	RemotingDataSource getConnection();

	void setParameters(RequestParams parameters);
}
