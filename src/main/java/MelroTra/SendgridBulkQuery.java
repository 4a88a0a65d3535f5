/*
 * Turns a parsed SQL write statement into SendGrid API POST requests. init fills the state the
 * other methods read: it takes the connection and query from the execution context, merges
 * settings into the request parameters, sets up error detection on JSON replies, reads BatchSize
 * (1000 when unset) and builds a SendgridQueryBuilder for the statement. buildPostData renders one
 * row as JSON through JsonPathBuilder, rejects read-only columns and missing required ones, and
 * then reshapes the body for each entity in wrapBody. processRows either sends one request per row
 * or batches rows into an indexed JSON array, and sendRequest posts whatever url and postData
 * currently hold.
 */
package MelroTra;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class SendgridBulkQuery {
    /**
     * These reply paths and messages are passed to StringUtils.configureErrorHandling in init.
     */
    public static final String[] errorPaths;
    public static final String[] errorPath;
    public static final String[] rateLimitMessages;
    public static final String[] apiEntities;
    protected ExecutionContext context;
    protected ExecutionContext importContext;
    protected RequestParams requestParams;
    protected QualifiedName2 query;
    protected String entityName;
    protected PropertySource connection;
    /**
     * Column metadata of the target table. buildPostData, processRows, requireFields and
     * findIdField all read it, so they need a non-empty query at init.
     */
    protected TableInfo fieldMap;
    /**
     * Built by prepareStatement for SELECT, UPDATE, DELETE and INSERT, and left null when the
     * query is null or empty.
     */
    protected SendgridQueryBuilder batchStatement;
    private StatementKind statementType;
    protected RowSource resultSet;
    protected boolean isBulkOperation;
    protected String url;
    protected String postData;
    /**
     * The number of rows per request in the batched xpath mode of processRows.
     */
    private int batchSize;

    public SendgridBulkQuery() {
        this.context = null;
        this.requestParams = null;
        this.query = null;
        this.entityName = null;
        this.connection = null;
        this.fieldMap = null;
        this.batchStatement = null;
        this.isBulkOperation = false;
        this.url = null;
        this.postData = null;
        this.batchSize = 0;
    }

    protected void init(final ExecutionContext context) throws DateException {
        this.context = context;
        this.importContext = context;
        this.connection = (PropertySource)context.getAttribute("connection");
        this.query = (QualifiedName2)context.getAttribute("query");
        // Request parameters that were set before init are kept and extended rather than replaced
        // by the context's.
        if (null == this.requestParams) {
            this.requestParams = context.getRequestParams();
        }
        this.requestParams.addAll(context.getSettings());
        ConfigHelper.apply(context, this.requestParams);
        StringUtils.configureErrorHandling(this.requestParams, SendgridBulkQuery.errorPaths, new String[] {""}, SendgridBulkQuery.errorPath, SendgridBulkQuery.rateLimitMessages, "CONTAINS", null, null, "json");
        this.resultSet = ((RemotingDataSource)this.connection).getRowSource();
        this.batchSize = ((RemotingDataSource)this.connection).getIntProperty("BatchSize", 1000);
        // This runs last because it reads the connection, context and query assigned above.
        this.prepareStatement();
    }

    private void prepareStatement() throws DateException {
        if (null != this.query && !this.query.isEmpty()) {
            this.statementType = this.query.getStatementType();
            this.entityName = this.query.getStatement().getTableName();
            if (this.statementType == StatementKind.SELECT || this.statementType == StatementKind.UPDATE || this.statementType == StatementKind.DELETE || this.statementType == StatementKind.INSERT) {
                this.fieldMap = ScriptValidator.getTableInfo(this.context, this.entityName);
                this.batchStatement = new SendgridQueryBuilder(this.query.getStatement(), this.fieldMap, this.statementType, ScriptValidator.lookupTable(this.connection, this.entityName, true));
                this.batchStatement.bind(this.connection);
                return;
            }
            // Any other statement type is rejected, with its name placed in the message.
            throw new DateException("Invalid Statement", "'{0}' statement is not supported.", this.statementType.toString());
        }
    }

    public String getXpath(final boolean forId) throws DateException {
        // Explicit xpathbyid or xpath settings take priority. Otherwise a single item sits at the
        // /json root, and a list sits under /json/recipients for recipients (any case) or under
        // /json/result; for example, "Recipients" with forId false gives "/json/recipients".
        if (!StringUtils.isNullOrEmpty(this.requestParams.get("xpathbyid")) && forId) {
            return this.requestParams.get("xpathbyid");
        }
        if (!StringUtils.isNullOrEmpty(this.requestParams.get("xpath")) && !forId) {
            return this.requestParams.get("xpath");
        }
        if (StringUtils.equalsIgnoreCase("recipients", this.entityName)) {
            return forId ? "/json" : "/json/recipients";
        }
        return forId ? "/json" : "/json/result";
    }

    /** Where the reply holds the rows: the table's path for one item when the URL names one (root given), else its list path. */
    protected String buildRepeatXpath(final String root) throws DateException {
        return this.getXpath(root != null);
    }

    /** Prepares the request of the statement: the account it acts for, from the filters. */
    protected void prepareBatch(final SendgridQueryBuilder parser) throws DateException {
        this.setOnBehalfOf(parser);
    }

    // Collects the flattened conditions_<field>_<n> entries into a JSON "conditions" array.
    private String buildConditions(final String postData) throws DateException {
        // Drops the opening brace, line breaks and every space, including spaces inside values,
        // and then splits the body into key:value pairs on commas.
        String normalizedData = StringUtils.replace(StringUtils.replace(postData.substring(1), "\r\n", ""), " ", "");
        final String[] conditionFields = normalizedData.split(",");
        final Vector<String> indexes = new Vector<String>();
        final Vector<ConditionEntry> entries = new Vector<ConditionEntry>();
        for (final String conditionField : conditionFields) {
            final String[] keyValue = conditionField.split(":");
            final String entryKey = keyValue[0];
            final String entryValue = keyValue[1];
            if (conditionField.contains("conditions")) {
                String entryKeyClean = StringUtils.replace(entryKey, "\"", "");
                entryKeyClean = StringUtils.replace(entryKeyClean, "{", "");
                entryKeyClean = StringUtils.replace(entryKeyClean, "}", "");
                String entryValueClean = StringUtils.replace(entryValue, "\"", "");
                entryValueClean = StringUtils.replace(entryValueClean, "{", "");
                entryValueClean = StringUtils.replace(entryValueClean, "}", "");
                // For example, the key "conditions_field_0" leaves "field_0", which gives index
                // "0" (always the key's last character) and, below, the field name "field".
                final String withoutPrefix = StringUtils.replace(entryKeyClean, "conditions_", "");
                final String index = withoutPrefix.substring(withoutPrefix.length() - 1, withoutPrefix.length());
                // The first key of an index creates the index's entry and leaves a
                // |conditionsPlaceHolderN| marker where the pair stood; later keys of the same
                // index are deleted from the body.
                if (!indexes.contains(index)) {
                    indexes.add(index);
                    entries.add(new ConditionEntry());
                    normalizedData = StringUtils.replace(normalizedData, conditionField + ",", "|conditionsPlaceHolder" + Integer.parseInt(index) + "|");
                }
                else {
                    normalizedData = StringUtils.replace(normalizedData, conditionField + ",", "");
                    normalizedData = StringUtils.replace(normalizedData, conditionField, "");
                }
                final String fieldName = StringUtils.replace(withoutPrefix, "_" + index, "");
                if (StringUtils.equalsIgnoreCase("field", fieldName)) {
                    // Values always go to the most recently created entry, so all keys of one
                    // condition must come together, before the next index starts.
                    entries.lastElement().field = entryValueClean;
                }
                if (StringUtils.equalsIgnoreCase("value", fieldName)) {
                    entries.lastElement().value = entryValueClean;
                }
                if (StringUtils.equalsIgnoreCase("operator", fieldName)) {
                    // Operators are mapped to short names: != to ne, = to eq, > and >= to gt, and
                    // < and <= to lt; any other operator passes through unchanged.
                    if (StringUtils.equalsIgnoreCase("!=", entryValueClean)) {
                        entryValueClean = "ne";
                    }
                    if (StringUtils.equalsIgnoreCase("=", entryValueClean)) {
                        entryValueClean = "eq";
                    }
                    if (StringUtils.equalsIgnoreCase(">=", entryValueClean) || StringUtils.equalsIgnoreCase(">", entryValueClean)) {
                        entryValueClean = "gt";
                    }
                    if (StringUtils.equalsIgnoreCase("<", entryValueClean) || StringUtils.equalsIgnoreCase("<=", entryValueClean)) {
                        entryValueClean = "lt";
                    }
                    entries.lastElement().operator = entryValueClean;
                }
                if (StringUtils.equalsIgnoreCase("and_or", fieldName)) {
                    entries.lastElement().andOr = entryValueClean;
                }
            }
        }
        // Each entry becomes a JSON object that replaces its own placeholder; the first object
        // opens the "conditions" array and the last one closes it, so neighbouring placeholders
        // join into one array.
        int index = 0;
        for (final ConditionEntry e : entries) {
            final int i = entries.indexOf(e);
            String element = (i == 0) ? "\"conditions\": [\r\n" : "";
            element = element + "\t{\r\n\t\t\"field\":\"" + e.field + "\",\r\n\t\t\"value\":\"" + e.value + "\",\r\n\t\t\"operator\":\"" + e.operator + "\",\r\n\t\t\"and_or\":\"" + e.andOr + "\"\r\n\t}";
            element += ((i != entries.size() - 1) ? ",\r\n" : "\r\n]");
            // A condition with no field, value or operator makes the whole body fail, while and_or
            // may stay empty.
            if (StringUtils.isNullOrEmpty(e.field) || StringUtils.isNullOrEmpty(e.value) || StringUtils.isNullOrEmpty(e.operator)) {
                throw new DateException("500", "Conditions where not generated properly.");
            }
            normalizedData = StringUtils.replace(normalizedData, "|conditionsPlaceHolder" + indexes.get(index++) + "|", element);
        }
        return "{" + normalizedData + "}";
    }

    // Turns the quoted comma separated value of the given field into a JSON array (or a scalar for suppression_group_id).
    private String replaceField(final String postData, final String field, final String type) {
        // Finds the first occurrence of the field name; a body without that field is returned
        // unchanged.
        final int indexOFListIds = postData.indexOf(field);
        if (indexOFListIds == -1) {
            return postData;
        }
        boolean isFieldFlag = false;
        boolean isValueFlag = false;
        String fieldValue = "";
        int startIndex = 0;
        int endIndex = 0;
        // Scans forward from the name: after a colon, the next quote opens the value and the quote
        // after it closes the value, so startIndex and endIndex point at those two quotes.
        for (int i = indexOFListIds; i < postData.length(); ++i) {
            final char currentChar = postData.charAt(i);
            if (isValueFlag) {
                if (currentChar == '\"') {
                    endIndex = i;
                    break;
                }
                fieldValue += currentChar;
            }
            if (currentChar == ':') {
                isFieldFlag = true;
            }
            if (currentChar == '\"' && isFieldFlag) {
                isValueFlag = true;
                startIndex = i;
            }
        }
        String arrayList = "";
        // For example, "list_ids":"1, 2" becomes [1,2] with type integer and ["1","2"] with type
        // string, and a single integer value 7 becomes [ 7 ].
        final String[] values = fieldValue.split(",");
        fieldValue = StringUtils.replace(fieldValue, " ", "");
        if (StringUtils.equalsIgnoreCase(values[0], "suppression_group_id")) {
            arrayList = (StringUtils.equalsIgnoreCase(type, "integer") ? fieldValue : ("\"" + fieldValue + "\""));
        }
        else if (values.length == 1) {
            arrayList = (StringUtils.equalsIgnoreCase(type, "integer") ? fieldValue : ("\"" + fieldValue + "\""));
            arrayList = "[ " + arrayList + " ]";
        }
        else {
            arrayList = "[";
            for (final String value : values) {
                final String _value = StringUtils.replace(value, " ", "");
                arrayList = arrayList + (StringUtils.equalsIgnoreCase(type, "integer") ? (_value + ",") : ("\"" + _value + "\","));
            }
            arrayList = arrayList.substring(0, arrayList.length() - 1);
            arrayList += "]";
        }
        return StringUtils.replace(postData, postData.substring(startIndex, endIndex + 1), arrayList);
    }

    private String normalizeIdArrays(final String postData) throws DateException {
        // For NMCSingleSends, list and segment ids are sent as quoted strings, and for other
        // entities as bare numbers, while categories are always strings. The outer braces are
        // stripped first so that the scan sees only the members.
        final boolean isNmc = StringUtils.equalsIgnoreCase(this.entityName, "NMCSingleSends");
        String midData = postData.substring(1, postData.length() - 1);
        midData = this.replaceField(midData, "list_ids", isNmc ? "string" : "integer");
        midData = this.replaceField(midData, "segment_ids", isNmc ? "string" : "integer");
        midData = this.replaceField(midData, "categories", "string");
        return "{" + midData + "}";
    }

    protected String buildPostData(final Hashtable parameters, final List<String> ignoreColumns) throws DateException {
        ArrayList<String> fieldNames = new ArrayList<String>();
        ArrayList<String> readOnlyFields = new ArrayList<String>();
        JsonPathBuilder pathBuilder = new JsonPathBuilder();
        String idField = null;
        // Keys come from ScriptValidator.conditionsLast, and the loop's update step records every
        // key as present for requireFields, including empty and read-only ones.
        for (final Enumeration columns = ScriptValidator.conditionsLast(parameters); columns.hasMoreElements(); fieldNames.add(idField)) {
            idField = (String)columns.nextElement();
            String nodeValue = (String)parameters.get(idField);
            ColumnInfo2 columnInfo = this.fieldMap.getColumn(idField);
            // An empty Schedules sendat becomes the current time, and it is written back into
            // parameters so that wrapBody sees it too.
            if (StringUtils.equalsIgnoreCase(this.entityName, "Schedules") && StringUtils.equalsIgnoreCase(columnInfo.getName().toLowerCase(), "sendat") && StringUtils.isNullOrEmpty(nodeValue)) {
                nodeValue = DateValue.now().toString();
                parameters.put(idField, nodeValue);
            }
            // Read-only columns are gathered rather than rejected one at a time, so the error
            // lists all of them.
            if (columnInfo.isReadOnly()) {
                readOnlyFields.add(idField);
            }
            else if (!StringUtils.isNullOrEmpty(nodeValue)) {
                String name = columnInfo.getName();
                boolean skipThisField = false;
                for (final String thisException : ignoreColumns) {
                    if (StringUtils.equalsIgnoreCase(name, thisException)) {
                        skipThisField = true;
                        break;
                    }
                }
                // On UPDATE of cancelscheduledsends, the batchid column is left out of the body.
                if (StringUtils.equalsIgnoreCase(ScriptValidator.statementName(this.statementType), "UPDATE") && StringUtils.equalsIgnoreCase(this.entityName, "cancelscheduledsends") && StringUtils.equalsIgnoreCase(columnInfo.getName(), "batchid")) {
                    skipThisField = true;
                }
                if (!skipThisField) {
                    String columnType = SqlTypeNames.nameOf(columnInfo.getDataType());
                    // Columns marked other:aggregate, except categories, are converted as the
                    // aggregate type.
                    if (!StringUtils.isNullOrEmpty(columnInfo.getProperty("other:aggregate")) && !StringUtils.equalsIgnoreCase(StringUtils.toLower(name), "categories")) {
                        columnType = "aggregate";
                    }
                    // Setting other:xpath overrides the JSON member name.
                    if (!StringUtils.isNullOrEmpty(columnInfo.getProperty("other:xpath"))) {
                        name = columnInfo.getProperty("other:xpath");
                    }
                    int nodeType = ScriptValidator.toNodeType(columnType, NodeTypes.DEFAULT_TYPE);
                    nodeValue = ScriptValidator.convertValue(nodeValue, columnType, "word");
                    // Types 91 and 93 are the java.sql.Types codes for DATE and TIMESTAMP. Dates
                    // are sent as MM/dd/yyyy and timestamps in DateValue's text form, and a value
                    // that fails to parse is sent as converted above.
                    if (91 == columnInfo.getDataType() || 93 == columnInfo.getDataType()) {
                        try {
                            if (93 == columnInfo.getDataType()) {
                                nodeValue = DateValue.parse(nodeValue, false, true).toString();
                            }
                            else {
                                nodeValue = DateValue.parse(nodeValue, false, true).format("MM/dd/yyyy");
                            }
                        }
                        catch (Exception ex) {}
                    }
                    // apikeys and teammates never send apikeyid, and their comma-separated scopes
                    // become the elements /json/scopes[0], [1] and so on. globalunsubscribes puts
                    // recipient_emails at index 0 of an array.
                    if (!StringUtils.equalsIgnoreCase(this.entityName, "apikeys") && !StringUtils.equalsIgnoreCase(this.entityName, "teammates")) {
                        if (StringUtils.equalsIgnoreCase(this.entityName, "globalunsubscribes") && StringUtils.equalsIgnoreCase(name, "recipient_emails")) {
                            pathBuilder.addPathTyped("/json/" + name.toLowerCase() + "[" + 0 + "]", nodeValue, nodeType);
                        }
                        else {
                            pathBuilder.addPathTyped("/json/" + name.toLowerCase(), nodeValue, nodeType);
                        }
                    }
                    else if (!StringUtils.equalsIgnoreCase(columnInfo.getName(), "apikeyid")) {
                        if (StringUtils.equalsIgnoreCase(columnInfo.getName(), "scopes")) {
                            final String[] scopes = StringUtils.split(nodeValue, ",");
                            for (int j = 0; j < scopes.length; ++j) {
                                pathBuilder.addPathTyped("/json/" + name.toLowerCase() + "[" + j + "]", scopes[j], nodeType);
                            }
                        }
                        else {
                            pathBuilder.addPathTyped("/json/" + name.toLowerCase(), nodeValue, nodeType);
                        }
                    }
                }
            }
        }
        this.checkReadOnly(readOnlyFields);
        // INSERT checks the columns flagged other:isRequired, and any other statement checks those
        // flagged other:requiredUpdate.
        this.requireFields(fieldNames, (this.statementType == StatementKind.INSERT) ? "other:isRequired" : "other:requiredUpdate");
        return this.wrapBody(parameters, pathBuilder.toString());
    }

    protected void processRows(final boolean useXpath, final List<String> ignoreColumns, final ImportSource importSource) throws DateException {
        final String entityName = this.query.getSelect().getTable().getName();
        RowCursor rows = null;
        ColumnLayout columns = null;
        String[] columnsFullIndex = null;
        ColumnInfo2[] fieldMap = null;
        try {
            rows = this.resultSet.openCursor(MetadataOptions.forTable(entityName).build());
            final ProcedureDefinition2 statement = this.query.getStatement();
            // By index, columnNames gives each cursor column name and columns gives the matching
            // metadata; any failure while opening is rethrown through ExceptionFactory.
            columns = new ColumnLayout(rows, this.query.getSelect().getTable().getAlias(), statement.getColumns(), statement.getCriteria(), this.connection);
            columnsFullIndex = columns.columnNames;
            fieldMap = columns.columns;
        }
        catch (Exception ex2) {
            throw ExceptionFactory.wrap((Throwable)ex2);
        }
        JsonPathBuilder pathBuilder = new JsonPathBuilder();
        int rowIndex = 0;
        final Hashtable parameters = new Hashtable();
        while (rows.next()) {
            for (int index = 0; index < columnsFullIndex.length; ++index) {
                // The local fieldMap holds the layout's columns, and each one is looked up by name
                // in the table's fieldMap field to get its read-only flag, type and xpath.
                ColumnInfo2 columnInfo = this.fieldMap.getColumn(fieldMap[index].getName());
                final String nodeValue = rows.getString(rows.findColumn(columnsFullIndex[index]));
                if (!StringUtils.isNullOrEmpty(nodeValue)) {
                    // In xpath mode, each row becomes element rowIndex of the /json array. The
                    // exception is globalunsubscribes recipient_emails, whose values from all rows
                    // form one /json/recipient_emails array.
                    if (useXpath) {
                        if (!columnInfo.isReadOnly()) {
                            if (!StringUtils.isNullOrEmpty(nodeValue)) {
                                String name = columnInfo.getName();
                                boolean skipThisField = false;
                                for (final String thisException : ignoreColumns) {
                                    if (StringUtils.equalsIgnoreCase(name, thisException)) {
                                        skipThisField = true;
                                        break;
                                    }
                                }
                                if (!skipThisField) {
                                    int columnType = ScriptValidator.toNodeType(SqlTypeNames.nameOf(columnInfo.getDataType()), NodeTypes.DEFAULT_TYPE);
                                    if (!StringUtils.isNullOrEmpty(columnInfo.getProperty("other:xpath"))) {
                                        name = columnInfo.getProperty("other:xpath");
                                    }
                                    if (StringUtils.equalsIgnoreCase(this.entityName, "globalunsubscribes") && StringUtils.equalsIgnoreCase(name, "recipient_emails")) {
                                        pathBuilder.addPathTyped("/json/" + name + "[" + rowIndex + "]", nodeValue, NodeTypes.DEFAULT_TYPE);
                                    }
                                    else {
                                        pathBuilder.addPathTyped("/json[" + rowIndex + "]/" + name.toLowerCase(), nodeValue, columnType);
                                    }
                                }
                            }
                        }
                    }
                    else {
                        // Without xpath, values are collected under normalized column names for
                        // buildPostData.
                        parameters.put(StringUtils.normalizeKey(columnInfo.getName()), nodeValue);
                    }
                }
            }
            // Without xpath, each row is sent as its own request, with the full checks and entity
            // reshaping of buildPostData.
            if (!useXpath) {
                this.postData = this.buildPostData(parameters, ignoreColumns);
                this.sendRequest(importSource);
                pathBuilder.reset();
            }
            else if (++rowIndex == this.batchSize) {
                this.postData = pathBuilder.toString();
                this.sendRequest(importSource);
                pathBuilder.reset();
                rowIndex = 0;
            }
        }
        if (useXpath && rowIndex != 0) {
            this.postData = pathBuilder.toString();
            this.sendRequest(importSource);
        }
    }

    protected void sendRequest(final ImportSource importSource) throws DateException {
        // Every request is a POST, and isBulkOperation is passed as the text true or false.
        this.requestParams.set("url", this.url);
        this.requestParams.set("postdata", this.postData);
        this.requestParams.set("requesttype", "POST");
        this.requestParams.set("isBulkOperation", "" + this.isBulkOperation);
        this.context.execute(new SendGridPagedSource(), this.requestParams, importSource);
    }

    /**
     * For example, missing columns Email and Name give "Email, Name are required to <statement>
     * into <entity>.", and a single missing column uses "is".
     */
    private void requireFields(final ArrayList<String> fieldNames, final String flag) throws DateException {
        final ArrayList<String> fieldsMissing = new ArrayList<String>();
        for (final ColumnInfo2 column : this.fieldMap.getColumns()) {
            // Presence is checked against normalized keys, so parameters must be keyed by
            // StringUtils.normalizeKey of the column name.
            if (StringUtils.toBoolean(column.getProperty(flag), false) && !fieldNames.contains(StringUtils.normalizeKey(column.getName()))) {
                fieldsMissing.add(column.getName());
            }
        }
        if (!fieldsMissing.isEmpty()) {
            final StringBuilder fieldError = new StringBuilder();
            int i = 0;
            for (final String field : fieldsMissing) {
                fieldError.append((i == 0) ? field : (", " + field));
                ++i;
            }
            final String str = (fieldsMissing.size() > 1) ? "are" : "is";
            throw new DateException("SendgridException", fieldError + " " + str + " required to " + ScriptValidator.statementName(this.statementType) + " into " + this.entityName + ".");
        }
    }

    private String wrapBody(final Hashtable parameters, final String postData) throws DateException {
        String tempPostData = postData;
        // Only the first matching rule applies. Recipients bodies are wrapped in a JSON array;
        // then any body that mentions condition, in any case, goes to buildConditions; then
        // campaign id arrays are normalized; and finally schedules rewrite the url and the body.
        if (StringUtils.equalsIgnoreCase(this.entityName, "Recipients")) {
            return "[" + tempPostData + "]";
        }
        if (StringUtils.toLower(tempPostData).contains("condition")) {
            return this.buildConditions(tempPostData);
        }
        if (StringUtils.equalsIgnoreCase("MarketingCampaigns", this.entityName) || StringUtils.equalsIgnoreCase("NMCSingleSends", this.entityName)) {
            return this.normalizeIdArrays(tempPostData);
        }
        if (StringUtils.equalsIgnoreCase("schedules", this.entityName)) {
            // For schedules, INSERT fills {campaign_id} in the url from marketingcampaignid, and
            // UPDATE requires sendat. A sendat of now posts to the url plus /now with an empty
            // body; any other value replaces the body with send_at set to the result of
            // DateValue.toUnixSeconds.
            final String sendAt = (String)parameters.get("sendat");
            if (this.statementType == StatementKind.INSERT) {
                this.url = StringUtils.replace(this.url, "{campaign_id}", (String)parameters.get("marketingcampaignid"));
            }
            else if (this.statementType == StatementKind.UPDATE && StringUtils.isNullOrEmpty(sendAt)) {
                throw ConnectorErrors.create(393218, ErrorCode.SQL, "Column {0} is required", "SendAt");
            }
            if (StringUtils.equalsIgnoreCase(sendAt, "now")) {
                this.url = this.url + "/now";
                tempPostData = "";
            }
            else {
                tempPostData = "{ \"send_at\": " + DateValue.parse(sendAt, false, true).toUnixSeconds() + " }";
            }
        }
        return tempPostData;
    }

    protected ColumnInfo2 findIdField() throws DateException {
        // The first key column of the table serves as the id, and a table without one gets a plain
        // id column.
        for (final ColumnInfo2 column : this.fieldMap.getColumns()) {
            if (column.isKey()) {
                return column;
            }
        }
        return new ColumnInfo2("id", "id");
    }

    protected void setOnBehalfOf(final SendgridQueryBuilder parser) throws DateException {
        // The first subuserusername or accountid filter wins, and an account id is sent with the
        // "account-id " prefix.
        for (final UrlFilter parameter : parser.getFilters()) {
            if (StringUtils.equalsIgnoreCase(parameter.name, "subuserusername")) {
                this.requestParams.set("on-behalf-of", parameter.value);
                break;
            }
            if (StringUtils.equalsIgnoreCase(parameter.name, "accountid")) {
                this.requestParams.set("on-behalf-of", "account-id " + parameter.value);
                break;
            }
        }
    }

    protected void applyAuthHeaders() throws DateException {
        // Registers listId and recipientId as pseudo columns; for on-behalf-of, SubuserUsername
        // takes precedence over AccountId.
        this.context.getPseudoColumns().add("listId");
        this.context.getPseudoColumns().add("recipientId");
        final String tempAccountId = this.context.getPseudoColumn("AccountId");
        final String tempSubuserUsername = this.context.getPseudoColumn("SubuserUsername");
        if (!StringUtils.isNullOrEmpty(tempSubuserUsername)) {
            this.requestParams.set("on-behalf-of", tempSubuserUsername);
        }
        else if (!StringUtils.isNullOrEmpty(tempAccountId)) {
            this.requestParams.set("on-behalf-of", "account-id " + tempAccountId);
        }
    }

    /**
     * Takes the read-only column names gathered by buildPostData; for example, two names give "a,
     * b are read only." with error code 393220.
     */
    protected void checkReadOnly(final ArrayList<String> fieldsMissing) throws DateException {
        if (!fieldsMissing.isEmpty()) {
            final StringBuilder fieldError = new StringBuilder();
            int i = 0;
            for (final String field : fieldsMissing) {
                fieldError.append((i == 0) ? field : (", " + field));
                ++i;
            }
            final String str = (fieldsMissing.size() > 1) ? "are" : "is";
            throw ConnectorErrors.create(393220, ErrorCode.SQL, fieldError + " " + str + " read only.");
        }
    }

    static {
        errorPaths = new String[] { "/json/errors/[1]/message", "/json/errors/[2]/message", "/json/message" };
        errorPath = new String[] {"/json/errors/[1]/message"};
        rateLimitMessages = new String[] {"too many requests"};
        apiEntities = new String[] { "Messages", "Bounces", "ApiKeys", "Blocks", "GlobalUnsubscribes", "Spam", "Teammates", "InvalidEmails", "IPAccessManagement", "MarketingCampaigns", "SubuserStats", "EmailCategoryStatsSums", "Categories" };
    }

    /**
     * Holds the parts of one condition; the empty defaults let buildConditions detect any part
     * that is missing.
     */
    class ConditionEntry
    {
        public String field;
        public String value;
        public String operator;
        public String andOr;

        public ConditionEntry() {
            this.field = "";
            this.value = "";
            this.operator = "";
            this.andOr = "";
        }
    }
}
