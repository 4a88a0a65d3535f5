/*
 * Turns a parsed SQL statement into a request URL for a REST API. The table name selects a
 * settings map from ApiTables. WHERE conditions joined by AND, or flagged insert arguments, become
 * UrlFilter entries, and buildUrl fills the path template for the statement type with them.
 * buildRequestUrl must run first, because it loads tableName, tableSettings and a fresh filter
 * list that the URL building, buildFormBody and getFilters then read. Default time and date range
 * filters are added when the table settings ask for them, and several table names get special
 * handling.
 */
package MelroTra;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

public class SendgridQueryBuilder extends QueryBuilderBase {
	private ProcedureDefinition2 whereParser;
	private TableInfo tableDefinitions;
	private StatementKind statementType;

	private String tableName;
	private Hashtable<String, String> tableSettings;
	/**
	 * Replaced by a new list on each buildRequestUrl call, so filters from an earlier call do not
	 * carry over.
	 */
	private ArrayList<UrlFilter> filters = new ArrayList<UrlFilter>();
	public boolean isDateFilterSet() {
		return hasDateFilter;
	}

	private boolean isContactsTable;
	/**
	 * Set to true when a collected WHERE comparison targets a date-typed column.
	 */
	private boolean hasDateFilter = false;
	/**
	 * Set in addDefaultTimeFilters when a Bounces or Blocks query filters on Email; it then
	 * suppresses the default start_time and end_time filters.
	 */
	private boolean isBounceTable = false;
	public boolean isBounceTableQuery() {
		return isBounceTable;
	}

	private TableInfo selectColumns;

	public SendgridQueryBuilder(ProcedureDefinition2 whereParser, TableInfo tableDefinitions,
			StatementKind statementType, TableInfo selectColumns) {
		this.whereParser = whereParser;
		this.tableDefinitions = tableDefinitions;
		this.statementType = statementType;
		this.selectColumns = selectColumns;
	}

	private void loadTableSettings() throws DateException {
		// The name is lowercased before the lookup, so only lowercase keys in tablePaths can
		// match.
		tableName = whereParser.getTableName().toLowerCase();
		tableSettings = ApiTables.tablePaths.get(tableName);
		filters = new ArrayList<UrlFilter>();
		isContactsTable = StringUtils.equalsIgnoreCase(tableName, "nmccontacts");
	}

	public String buildRequestUrl() throws DateException {
		loadTableSettings();
		// Contacts rejects any statement other than SELECT before the general dispatch by
		// statement type.
		if (statementType != StatementKind.SELECT
				&& StringUtils.equalsIgnoreCase(tableName, "nmccontacts")) {
			throw ConnectorErrors
					.create(
							327682,
							ErrorCode.DATA_SOURCE,
							"Write operations for Contacts are not supported in the New Campagins API. Contact support@provider.example for more info.");
		}
		// UPDATE and DELETE reuse the select path: their WHERE clause becomes filters, and
		// getTablePathKey then picks the TablePathUpdate or TablePathDelete template.
		if (statementType == StatementKind.SELECT || statementType == StatementKind.UPDATE
				|| statementType == StatementKind.DELETE) {
			return buildSelectUrl();
		} else if (statementType == StatementKind.INSERT) {
			return buildInsertUrl();
		} else {
			throw ConnectorErrors.create(
					327682,
					ErrorCode.DATA_SOURCE,
					"'{0}' statement is not supported.",
					statementType.toString());
		}
	}

	private String buildSelectUrl() throws DateException {
		// WHERE filters are collected first so the default step can see which range keys the user
		// already supplied.
		collectFilters(whereParser.getWhereClause());
		return addDefaultTimeFilters();
	}

	private String buildInsertUrl() throws DateException {
		ArgList args = whereParser.getArguments();

		for (int i = 0; i < args.size(); i++) {
			NamedParameter param = (NamedParameter) args.get(i);
			// find column info.
			ColumnInfo2 ci = null;
			// Column names are matched ignoring case; an argument with no matching column is
			// skipped.
			for (ColumnInfo2 cdi : tableDefinitions.getColumns()) {
				if (StringUtils.equalsIgnoreCase(cdi.getName(), param.getName())){
					ci = cdi;
					break;
				}
			}

			// columns flagged with "inserturlparam" are sent as url parameters,
			// named by "urlname" when it is set
			if(ci != null && !StringUtils.isNullOrEmpty(ci.getProperty("other:inserturlparam"))&&StringUtils.equalsIgnoreCase(ci.getProperty("other:inserturlparam"), "true"))
			{
				// The urlname property, when set, replaces the argument name as the URL key.
				String columnName = "";
				if(StringUtils.isNullOrEmpty(ci.getProperty("other:urlname"))){

					columnName = param.getName();

				}else{

					columnName = ci.getProperty("other:urlname");

				}

				String value = "";
				// The value must be a String after unwrapping; any exception along that chain
				// drops this argument without a filter.
				try{
					value = (String) param.getValue().getValue().getValue();
					filters.add(new UrlFilter(columnName, value));
				}catch(Exception ex){

				}
			}
		}

		return buildUrl();
	}

	private void collectFilters(Expression arg) throws DateException {
		// Only AND nodes are walked. An OR node and everything below it contributes no filters,
		// and expressions that are not comparisons are ignored.
		if (arg instanceof LogicalCondition) {
			LogicalCondition o = (LogicalCondition) arg;
			if (o.getOperator() == LogicalOperator.And) {
				collectFilters(o.getLeft());
				collectFilters(o.getRight());
			}
			return;
		} else if (!(arg instanceof Comparison)) {
			return;
		}
		Comparison e = (Comparison) arg;
		ComparisonOperator c = e.getOperator();
		// Unsupported operators are dropped, except for the messages and nmccontacts tables, which
		// keep any operator that extractFilter can resolve.
		if (!ScriptValidator.isSupportedOperator(c)&&!StringUtils.equalsIgnoreCase(tableName, "messages")&&!StringUtils.equalsIgnoreCase(tableName, "nmccontacts")) {
			return;
		}
		// va receives the column side and vb the value side; when extraction fails, the condition
		// adds nothing.
		ColumnValue va = new ColumnValue();
		ColumnValue vb = new ColumnValue();
		// get column name and possible value pair.
		if (!ScriptValidator.extractFilter(e, va, vb, tableDefinitions,
				c, null)) {
			return;
		}
		// if it is a date, convert it to the query format.
		String name = va.getText();
		String value = vb.getText();
		String originalname = name;
		ColumnInfo2 ci = va.getColumn();
		
		String op = e.getOperatorText();
		// ci is dereferenced without a null check, so this relies on extractFilter setting the
		// column whenever it returns true.
		if(hasDateFilter == false && ci.isDateType()) hasDateFilter = true;

		DateValue dt = null;
		if (ci.getDataType() == 91 || ci.getDataType() == 93) {
			// The literal now becomes the current Unix seconds. A value the first parse rejects
			// with DateException is retried as UNIX; a failure in that retry propagates as is,
			// because the later catch covers only the first parse.
			String temp = StringUtils.equalsIgnoreCase(value, "now") ? (DateValue
					.now().toUnixSeconds() + "") : value;
			try {
				dt = DateValue.parse(temp, false, true);
			} catch (DateException ex) {
				dt = DateValue.parse(temp, "UNIX", false, true,
						Locale.getDefault());
			} catch (Exception ex) {
				throw ConnectorErrors.create(393220,ErrorCode.SQL,"Unable to parse the data value '{0}'.",temp);
			}
			// With unixdate set, the value is sent as epoch seconds; otherwise type 91 gets a
			// yyyy-MM-dd date and type 93 a full timestamp.
			if (StringUtils.equalsIgnoreCase(
					ci.getProperty("other:unixdate"), "true")) {
				value = dt.toUnixSeconds() + "";
			} else {
				value = ci.getDataType() == 91 ? dt.format("yyyy-MM-dd")
						: dt.format("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
			}
		}
		// update the parameter name if necessary (it is specially for date
		// time filters)
		if ((StringUtils.equalsIgnoreCase(op, "<") || StringUtils.equalsIgnoreCase(op, "<=")) && !StringUtils.isNullOrEmpty(ci.getProperty("other:sturlname"))) {
			name = ci.getProperty("other:sturlname");
		}
		if ((StringUtils.equalsIgnoreCase(op, ">") || StringUtils.equalsIgnoreCase(op, ">=")) && !StringUtils.isNullOrEmpty(ci.getProperty("other:lturlname"))) {
			name = ci.getProperty("other:lturlname");
		}
		if (!StringUtils.isNullOrEmpty(ci.getProperty("other:urlname"))) {
			name = ci.getProperty("other:urlname");
		}

		// when equal, breaks to two examines.
		if (StringUtils.equalsIgnoreCase(op, "=")) {
			if (!StringUtils.isNullOrEmpty(ci.getProperty("other:sturlname"))) {
				String valueGreater;
				if (dt != null) {
					dt.addSeconds(-1);
					valueGreater = StringUtils.equalsIgnoreCase(ci.getProperty("other:unixdate"), "true") ? (dt
							.toUnixSeconds() + "") : dt.format("yyyy-MM-dd");
				} else {
					try {
						valueGreater = (Integer.parseInt(value) - 1) + "";
					} catch (Exception ex) {
						valueGreater = value;
					}
				}
				filters.add(new UrlFilter(ci.getProperty("other:lturlname"),
						valueGreater, originalname, op));
				name = ci.getProperty("other:sturlname");
			}
		}

		// IN on contacts expands to one filter per listed value, each with a lowercased key; every
		// other case adds one filter that keeps the original column name and operator.
		if (c == ComparisonOperator.IN && isContactsTable) {
			for (String str : vb.getValues()) {
				filters.add(new UrlFilter(name.toLowerCase(), str));
			}
		} else {
			filters.add(new UrlFilter(name, value, originalname, op));
		}
	}

	private String addDefaultTimeFilters() throws DateException {
		DateValue end = DateValue.now();

		// This check runs before the defaults so that an Email lookup on these tables gets no time
		// range.
		if((StringUtils.equalsIgnoreCase(tableName,"Bounces")|| StringUtils.equalsIgnoreCase(tableName,"Blocks")) && hasFilterFor("Email", "key")){
			isBounceTable = true;
		}

		// start_time defaults to 120 days before a user-supplied end_time, read as UNIX seconds,
		// or 120 days before now. For example, an end_time of 1700000000 gives 1700000000 −
		// 10368000 = 1689632000.
		if (!(hasFilterFor("start_time", "key")
				|| StringUtils.isNullOrEmpty((String) tableSettings
						.get("StartEndTimeDefaults")) || isBounceTable)) {
			if (hasFilterFor("end_time", "key")) {
				for (int i = 0; i < filters.size(); i++) {
					UrlFilter filter = (UrlFilter) filters.get(i);
					if (filter.key.toLowerCase().equals(
							"end_time")) {
						end = DateValue.parse(filter.value,
								"UNIX");
						break;
					}
				}
			}
			end.addDays(-120);
			filters.add(new UrlFilter("start_time", end
					.toUnixSeconds() + "", "starttime", "="));
		}
		// The start_time just added does not affect this check, so only a user-supplied end_time
		// prevents the default of now.
		if (!(hasFilterFor("end_time", "key")
				|| StringUtils.isNullOrEmpty((String) tableSettings
						.get("StartEndTimeDefaults")) || isBounceTable)) {
			end = DateValue.now();
			filters.add(new UrlFilter("end_time", end
					.toUnixSeconds() + "", "endtime", "="));
		}

		// start_date defaults to one year before a user-supplied end_date or before today,
		// formatted yyyy-MM-dd.
		if (!(hasFilterFor("start_date", "key") || StringUtils
				.isNullOrEmpty((String) tableSettings.get("StartEndDateDefaults")))) {
			DateValue start = DateValue.now();

			if (hasFilterFor("end_date", "key")) {
				for (int i = 0; i < filters.size(); i++) {
					UrlFilter filter = filters.get(i);
					if (filter.key.toLowerCase().equals(
							"end_date")) {
						start = DateValue.parse(filter.value);
						break;
					}
				}
			}
			start.addYears(-1);
			filters.add(new UrlFilter("start_date", start
					.format("yyyy-MM-dd"), "startdate", "="));
		}
		if (!(hasFilterFor("end_date", "key") || StringUtils
				.isNullOrEmpty((String) tableSettings.get("StartEndDateDefaults")))) {
			end = DateValue.now();
			filters.add(new UrlFilter("end_date", end
					.format("yyyy-MM-dd") + "", "enddate", "="));
		}
		// Tables with StatTypeDefaults get stat_type geo unless the user set stat_type.
		if (!(hasFilterFor("stat_type", "key") || StringUtils
				.isNullOrEmpty((String) tableSettings.get("StatTypeDefaults")))) {
			filters.add(new UrlFilter("stat_type", "geo", "stattype", "="));
		}
		return buildUrl();
	}

	private String buildPathWithKey(List<UrlFilter> filters, String prefix)
			throws DateException {
		String suffix = "";
		// The template list comes from the settings entry for this statement type, split on
		// semicolons, and is passed with the filters to ScriptValidator.buildPath.
		suffix = ScriptValidator.buildPath(filters,
				StringUtils.split((String) tableSettings
						.get(getTablePathKey()), ";"), true, false, true, true, context);
		return new StringBuilder(prefix).append(suffix).toString();
	}

	/**
	 * For example, SELECT gives TablePathSelect; a statement type not listed falls back to plain
	 * TablePath.
	 */
	private String getTablePathKey() {
		String basic = "TablePath";
		if (this.statementType == StatementKind.SELECT) {
			basic += "Select";
		} else if (this.statementType == StatementKind.INSERT) {
			basic += "Insert";
		} else if (this.statementType == StatementKind.DELETE) {
			basic += "Delete";
		} else if (this.statementType == StatementKind.UPDATE) {
			basic += "Update";
		}
		return basic;
	}

	private String buildUrl() throws DateException {
		String url = buildPathWithKey(filters,
				"https://api.sendgrid.com/v3/");

		// special call for messages
		if (StringUtils.equalsIgnoreCase(tableName, "messages") && filters.size() > 0) {
			String starttime = null;
			String endtime = null;
			StringBuilder query = new StringBuilder();
			for (UrlFilter filter : filters) {
				if (StringUtils.equalsIgnoreCase("last_event_time",
						filter.key)) {
					if (StringUtils.equalsIgnoreCase(filter.operator,
							">=")
							|| StringUtils.equalsIgnoreCase(filter.operator,
									">")) {
						starttime = StringUtils.toDate(
								filter.value, (DateValue) null)
								.format("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
					} else if (StringUtils.equalsIgnoreCase(
							filter.operator, "<=")
							|| StringUtils.equalsIgnoreCase(filter.operator,
									"<")) {
						endtime = StringUtils.toDate(
								filter.value, (DateValue) null)
								.format("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
					}
				} else {
					query = query.append(filter.key).append(" ").append(filter.operator)
							.append(" ");
					query = query.append("\"").append(filter.value)
							.append("\"")
							.append(" AND ");
				}
			}

			if (!StringUtils.isNullOrEmpty(starttime)
					&& !StringUtils.isNullOrEmpty(endtime)) {
				query = query.append("last_event_time").append(" BETWEEN TIMESTAMP \"");
				query = query.append(starttime).append("\" AND TIMESTAMP \"")
						.append(endtime).append("\"");
			} else if (StringUtils.isNullOrEmpty(starttime)
					&& StringUtils.isNullOrEmpty(endtime)) {
				// With no time range, the trailing " AND " (5 characters) left by the loop is cut
				// off.
				query = new StringBuilder(query.substring(0, query.length() - 5));
			} else {
				throw ConnectorErrors.create(393218,ErrorCode.SQL,"LastEventTime should be a time range.");
			}

			url = url + "?query=" + StringUtils.urlEncode(query.toString());
		} else if (StringUtils.equalsIgnoreCase(tableName, "templates")) {
			StringBuilder generations = new StringBuilder("?generations=");
			for (UrlFilter filter : filters) {
				if (StringUtils.equalsIgnoreCase("Generation", filter.key))
					generations.append(filter.value);
			}
			// 13 is the length of "?generations=", so when no Generation filter added text, both
			// legacy and dynamic are requested.
			if (generations.length() == 13) {
				generations.append("legacy,dynamic");
			}
			url = url + generations.toString();
		} else if (StringUtils.equalsIgnoreCase(tableName, "subuserstats") && !url.contains("subusers")) {
				throw ConnectorErrors.create(
						393218,
						ErrorCode.SQL,
						"Column {0} is required", "SubuserName");
		} else if (StringUtils.equalsIgnoreCase(tableName, "singlesendclicktrackingstats") && url.contains("singlesendid")) {
				throw ConnectorErrors.create(
						393218,
						ErrorCode.SQL,
						"Column {0} is required", "SingleSendId");
		} else if (StringUtils.isNullOrEmpty(url)
				|| StringUtils.equalsIgnoreCase(url,
						"https://api.sendgrid.com/v3/")
				|| url.indexOf("{") >= 0) {
			// An empty URL, the bare base, or a path with an unfilled { placeholder falls back,
			// for SELECT, to the SearchTable setting followed by key=value pairs joined by &.
			// normalizeKey is applied after each pair is appended. Otherwise the table's
			// TableExceptionMessage is raised.
			if (!StringUtils.isNullOrEmpty((String) tableSettings
					.get("SearchTable"))
					&& this.statementType == StatementKind.SELECT) {
				String param = (String) tableSettings
						.get("SearchTable");

				for (int i = 0; i < filters.size(); i++) {

					UrlFilter filter = filters.get(i);

					param = StringUtils.normalizeKey(param
							+ (filter.key.toLowerCase() + "=" + filter.value)
							+ ((i == (filters.size() - 1)) ? "" : "&"));
				}
				return param;
			} else {
				ConnectorErrors.raise((String) tableSettings.get("TableExceptionMessage"));
				return "";
			}
		}

		return url;
	}

	private boolean hasFilterFor(String keyValue, String type) {
		boolean ret = false;
		// Compares keyValue, ignoring case, with each filter's key or value depending on type; any
		// other type string returns false.
		if ((StringUtils.equalsIgnoreCase(type,
				"key") || StringUtils.equalsIgnoreCase(type, "value"))) {
			for (UrlFilter filter : filters) {
				ret = StringUtils.equalsIgnoreCase(keyValue,
						StringUtils.equalsIgnoreCase(type, "key") ? filter.key
								: filter.value);
				if (ret)
					break;
			}
		}
		return ret;
	}

	public String buildFormBody() throws DateException {
		// Builds a JSON body with file_type csv and indexed arrays of quoted list_ids and
		// segment_ids values; for example, two list_ids filters fill list_ids[0] and list_ids[1].
		// It reads the filters left by the last build call.
		JsonPathBuilder jPathBuilder = new JsonPathBuilder();
		int listIndex = 0,segmentIndex = 0;
		jPathBuilder.addPathTyped("/json/"+"file_type", "csv", JsonValueType.STRING);
		for (UrlFilter filter : filters) {
			if (StringUtils.equalsIgnoreCase(filter.key, "list_ids")){
				jPathBuilder.addPathTyped("/json/"+filter.key+"["+listIndex+"]", "\""+filter.value+"\"",JsonValueType.RAW);
				listIndex++;
			}else if(StringUtils.equalsIgnoreCase(filter.key, "segment_ids")){
				jPathBuilder.addPathTyped("/json/"+filter.key+"["+segmentIndex+"]", "\""+filter.value+"\"",JsonValueType.RAW);
				segmentIndex++;
			}
		}

		return jPathBuilder.toString();
	}

	public ArrayList<UrlFilter> getFilters(){
		// Returns the live list, so callers see and can change the builder's filters.
		return filters;
	}
}
