package MelroTra;

import java.util.ArrayList;
import java.util.Hashtable;

/** The INSERT, UPDATE and DELETE operation of the SendGrid tables: one call a statement, or the rows of a batch. */
public class SendgridWriteQuery extends SendgridBulkQuery implements ImportStateful {
    private String requestType;

    @Override
    public void execute(final ExecutionContext context) throws DateException {
        this.init(context);
        final StatementKind kind = this.query.getStatementType();
        final String methods = "," + StringUtils.replace(StringUtils.toUpperCase(this.fieldMap.getProperty("methods")), " ", "") + ",";
        this.requestType = kind == StatementKind.INSERT ? "POST" : kind == StatementKind.DELETE ? "DELETE" : methods.contains(",PATCH,") ? "PATCH" : "PUT";
        if (!methods.contains("," + this.requestType + ",")) {
            throw ConnectorErrors.create(327682, ErrorCode.DATA_SOURCE, "'{0}' statement is not supported for the table {1}.", kind.toString(), this.entityName);
        }
        this.url = this.batchStatement.getUrl();
        this.prepareBatch(this.batchStatement);
        this.requestParams.set("tablename", this.entityName);
        this.requestParams.set("repeatElementXpath", "/json");
        if (kind == StatementKind.DELETE) {
            this.postData = null;
            this.sendRequest(null);
            return;
        }
        if (this.query.getSelect() != null) {
            this.isBulkOperation = true;
            final boolean arrays = StringUtils.equalsIgnoreCase(this.entityName, "recipients") || StringUtils.equalsIgnoreCase(this.entityName, "globalunsubscribes");
            this.processRows(arrays, new ArrayList<String>(), null);
            return;
        }
        final Hashtable parameters = new Hashtable();
        for (final NamedParameter argument : this.query.getStatement().getArguments()) {
            if (this.fieldMap.getColumn(argument.getName()) == null) {
                throw ConnectorErrors.create(393220, ErrorCode.SQL, "The table {0} has no column {1}.", this.entityName, argument.getName());
            }
            final Object value = argument.getValue().getValue() == null ? null : argument.getValue().getValue().getValue();
            parameters.put(StringUtils.normalizeKey(argument.getName()), value == null ? "" : value.toString());
        }
        this.postData = this.buildPostData(parameters, new ArrayList<String>());
        if (kind == StatementKind.UPDATE && StringUtils.equalsIgnoreCase(this.entityName, "recipients")) {
            // the API finds the recipient by its email: SendGridPagedSource reads it from the recipient the id names
            for (final UrlFilter filter : this.batchStatement.getFilters()) {
                if (StringUtils.equalsIgnoreCase(filter.name, "id")) {
                    this.postData = "[{\"id\":\"" + filter.value + "\"," + this.postData.substring(2);
                    this.requestParams.set("recipientupdate", "true");
                    this.requestParams.set("setupurl", "https://api.sendgrid.com/v3/contactdb/recipients");
                }
            }
        }
        this.sendRequest(null);
    }

    @Override
    protected void sendRequest(final ImportSource importSource) throws DateException {
        this.requestParams.set("url", this.url);
        this.requestParams.set("postdata", this.postData);
        this.requestParams.set("requesttype", this.requestType);
        this.requestParams.set("isBulkOperation", "" + this.isBulkOperation);
        this.context.execute(new SendGridPagedSource(), this.requestParams, importSource);
    }
}
