package MelroTra;

import java.util.ArrayList;

/** The operation of a stored procedure: its connection, its name and the inputs bound to its script. */
public abstract class StoredProcedureBase implements ImportStateful, BindTarget {
	protected RemotingDataSource connection;
	protected String procedure;
	protected RequestParams parameters = new RequestParams();

	/** Takes the connection and the procedure's name that the plan hands to the operation. */
	protected void initialize(ExecutionContext context) throws DateException {
		connection = (RemotingDataSource) context.getAttribute("connection");
		procedure = (String) context.getAttribute("procedure");
	}

	@Override
	public String getProcedure() {
		return procedure;
	}

	@Override
	public RemotingDataSource getConnection() {
		return connection;
	}

	@Override
	public void setParameters(RequestParams parameters) {
		this.parameters = parameters;
	}

	/** Rows handed to the procedure to import. */
	public abstract void beginImport(ExecutionContext context) throws DateException;

	public abstract void importRows(ArrayList<DataRow> rows) throws DateException;

	public abstract String getImportState();
}
