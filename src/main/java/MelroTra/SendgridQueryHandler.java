/*
 * Runs a query against a SendGrid REST source and turns each fetched row into an emitted result
 * row. For contact queries, execute hands the work to a dedicated importer. Otherwise it builds a
 * paged GET request, adds page-limit and sort parameters to the URL, and runs the request with
 * this object as the row handler. processResult builds the column mapping from the first row,
 * applies each row's values, adds extra fields for some entities and emits the row.
 */
package MelroTra;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

public class SendgridQueryHandler extends SendgridBulkQuery implements ImportSource, ImportStateful {

	private Vector<String[]> pairs = new Vector<String[]>();
	private Hashtable params = new Hashtable();
	private boolean schedules;
    private Hashtable aliases = new Hashtable();
    private HashMap resultMap = null;

	@Override
	public void execute(ExecutionContext context)throws DateException  {
		SendGridPagedSource csource;
		SendgridContactsImporter contactsImporter;
        init(context);

		if (StringUtils.isEqual(entityName, "nmccontacts")) {
			contactsImporter = new SendgridContactsImporter();
			context.run(contactsImporter, requestParams);
		} else {
			String url = batchStatement.getUrl();
			String offset = "0";
			int limit = ((SelectStatement) query.getStatement()).getLimitValue();
			ArgList orders = ((SelectStatement) query.getStatement()).getOrderBy();
			
			
			int sendgridLimit;
			// A stored rows@next continues paging: it is either the next URL itself or url|offset,
			// e.g. "u|100" gives url u and offset 100.
			if (!StringUtils.isEmpty(importContext.getValue("rows@next"))) {
				if (StringUtils.toBoolean(importContext.getValue("nextTokenUrl"),false)) {
					url = importContext.getValue("rows@next");

				} else {
					String[] nextToken = StringUtils.split(importContext.getValue("rows@next"), "|");
					offset = nextToken[1];
					url = nextToken[0];
				}
			}
			
			schedules = StringUtils.isEqual(entityName, "schedules");

    
            ScriptValidator.collectAggregateSettings(fieldMap, requestParams, params, "other:outputname", "other:aggregate",
                "aggregatexpaths#", "aggregatenames#");
            // The connection's PageSize, or -1 when it is unset; only a positive value affects the
            // limit.
            int rsPageSize = ((RemotingDataSource) this.connection).getIntProperty("PageSize", -1);


			// A limit is added only when the URL has none and the entity is listed. It takes the
			// table's max page size (default 50) when no limit was requested or the request is at
			// or over that max, then any smaller PageSize; e.g. no limit, max 50 and PageSize 20
			// give limit=20.
			if (!StringUtils.contains(url,"limit", true)) {

				if (StringUtils.inList(apiEntities, entityName, true)) {
					ParamsProvider params= ScriptValidator.getTableInfo(context,entityName,true);
					sendgridLimit = StringUtils.toInt(params.getValue("other:maxpagesize"),50);
					if (limit == -1 || limit >= sendgridLimit) {
						limit = sendgridLimit;
					}
                    if (rsPageSize > 0 && rsPageSize < limit)
                        limit = rsPageSize ;


					String urlSep = "";
					if (StringUtils.contains(url,"?", true)) {
						urlSep = "&";
					} else {
						urlSep = "?";
					}

					url += urlSep + "limit=" + limit;
				}
			} else {
                if ((rsPageSize > 0) && StringUtils.inList(apiEntities, entityName, true)) {
                    limit = rsPageSize ;
                }
			}

			// Only the first ORDER BY column is sent, and only when the URL has no sort parameters
			// yet.
			if (orders.size() != 0) {
				if (!StringUtils.contains(url,"sort_by_metric", true)
						&& !StringUtils.contains(url,"sort_by_direction",true)) {
					String urlSep = "";
					if (StringUtils.contains(url,"?",true)) {
						urlSep = "&";
					} else {
						urlSep = "?";
					}

					OrderByItem orderBy = (OrderByItem) orders.get(0);
					url += urlSep + "sort_by_metric="
							+ orderBy.getColumnName().toLowerCase()
							+ "&sort_by_direction="
							+ StringUtils.orderDirection(orderBy, true);
				}
			}
            requestParams.set("tablename", entityName);
            requestParams.set("query:table", entityName);
			requestParams.set("url", url);
			// resultsSoFar starts at the offset carried from the previous page, or at 0.
			requestParams.set("resultsSoFar", offset);
			requestParams.set("limit", StringUtils.valueOf(limit));
			prepareBatch(batchStatement);
			csource = new SendGridPagedSource();
			requestParams.set("repeatElementXpath",buildRepeatXpath(batchStatement.getXpathRoot()));
			requestParams.set("requesttype", "GET");
			csource.setParameters(params);
			if (batchStatement.hasEmailCriteria()) {
				requestParams.set("isEmailInCriteria","true");
			}

			context.runWithHandler(csource, requestParams, this);
		}
	}



	@Override
	public String prepareStatement() {
        return null;
	}



	@Override
	public void processResult(DataRow xNode)throws DateException {


		DataRow curNode = importContext.getCurrentNode();

        // The column map is built from the first row only and reused, so later rows must share its
        // layout.
        if (resultMap == null) {
            resultMap = xNode.getColumnIndexes();
            ScriptValidator.buildColumnMap(resultMap, this.fieldMap, this.query.getStatement(), aliases);
        }

        ScriptValidator.applyRow(resultMap, xNode.getValues(),aliases);

        // For users, each row triggers one extra GET, and the email is set only when exactly one
        // item comes back.
        if (StringUtils.isEqual(entityName, "users")) {
            SendGridPagedSource cs = new SendGridPagedSource();
            requestParams.set("requestType", "GET");

            requestParams.set("url", "https://api.sendgrid.com/v3/user/email");
            requestParams.set("repeatElementXPath", "/json");
            DataRow[] items = importContext.fetchNodes(cs, requestParams);

            if (items != null && items.length == 1) {
                importContext.setValue("email",  items[0].getValue("email"));
            }

        }

        // Entities with a URL template get an itemurl built from the row's id.
        if (!StringUtils.isEmpty(ApiTables.urlTemplates.get(StringUtils.normalizeKey(entityName)))) {
            curNode.setValue("itemurl", "https://mc.sendgrid.com/" +   StringUtils.format(ApiTables.urlTemplates.get(StringUtils.normalizeKey(entityName)), curNode.getValue("id")));
        }


		// For schedules, rows whose sendat is "0" are not emitted.
		if (schedules && StringUtils.isEqual(curNode.getValue("sendat"), "0")) {


		} else {
			importContext.emitRow();
		}
	}


}
