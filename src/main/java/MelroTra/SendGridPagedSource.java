/*
 * Runs one HTTP request against a JSON REST API described by an ExecutionContext and turns the
 * response into rows. execute builds a RestClient with bearer authorization and configures a
 * JsonRowParser with this object as its handler, then sends the request and runs the parser.
 * Response bytes arrive in onChunk, pass through a UTF-8 CharDecoder into writeChars and on to the
 * parser, and processRecord handles each parsed row. emitRecord puts a rows@next continuation
 * token (URL plus absolute offset) on rows once a page's last row is seen, places recipient custom
 * fields in extra columns, and fans stats rows out. HTTP failures become typed connector
 * exceptions, while errors caught in callbacks wait in lastException until the end of execute.
 */
package MelroTra;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

public class SendGridPagedSource implements DataOperation, HttpEvents, CharHandler, ImportStateful {

	/**
	 * Rows seen by emitRecord so far, starting at 1 for the first row. It is compared with the
	 * parser's row count and with the page size to detect the end of a page.
	 */
	private int recordIndex = 0;
	/**
	 * Number of rows returned by earlier pages, read from resultsSoFar. It is added to recordIndex
	 * to get absolute offsets.
	 */
	private int resultsOffset = 0;
	private RestClient httpClient;
	private JsonRowParser jsonParser;
	/**
	 * Request URL. emitRecord rewrites it with addQueryParam when it builds the next-page token.
	 */
	private String url = "";
  /**
   * Recomputed for each record in processRecord, and set to true before a bulk error body is
   * parsed.
   */
  private boolean hasError = false;
	private String tableName = "";
	private boolean isRecipients;
	protected Exception lastException;
	/**
	 * Column mapping supplied through setParameters. When it is null, no mappings are built and
	 * configure receives null.
	 */
	private java.util.Hashtable parameters;
	/**
	 * Maps the output name of each custom_fields_value* parameter to its order 0, 1, 2..., which
	 * places that field after the highest existing column index.
	 */
	private java.util.Hashtable customFieldIndexes = new java.util.Hashtable();
	private boolean isStats;
	/**
	 * Ensures maxFieldIndex is computed only from the first recipients row.
	 */
	private boolean maxCounted = false;
	private int maxFieldIndex = 0;
	/**
	 * Continuation token of the form "url|offset". Once it is set, every later row gets it.
	 */
	private String nextToken = "";
	private CharDecoder utf8Writer;
	/**
	 * Keeps roughly the first 1024 bytes of the response body, which are used for error text and
	 * empty-result checks.
	 */
	private ResponseBuffer responseBuffer = new ResponseBuffer();
	/**
	 * Cleared only by the specific 500 response handled in execute.
	 */
	private boolean hasMore = true;
	private boolean isNmc;
	/**
	 * Page size cap taken from the context; 0 or a negative value means no cap.
	 */
	private int limit = 0;
	private boolean isBulk = false;
	private boolean supportsPagination;
	/**
	 * -1 when the table declares no maximum. It stays 0 when table info is never read, but then
	 * supportsPagination is false.
	 */
	private int maxPageSize;

	@Override
	public void execute(ExecutionContext context) throws DateException {
		// A new decoder is made for each execute, and it writes its decoded characters back to
		// this object's writeChars.
		utf8Writer = new CharDecoder("UTF8", this);
		boolean flag = false;
		String errorMessage = "";
		// Prefix for mapped xpaths; it defaults to "/json" when no repeat element is given.
		String type = Utils.valueOrDefault(context.get("repeatElementXpath"), "/json");
		String postData = context.get("postdata");
		final String rqType = context.get("requesttype");
		limit = Utils.toInt(context.get("limit"), 0);
		url = context.get("url");
		isBulk = Utils.toBoolean(context.get("isBulkOperation"), false);

		HttpRequestSettings httpSettings = new HttpRequestSettings(context.getSettings(), ScriptValidator.getHttpOptions(context));
		httpClient = new RestClient(httpSettings);
		httpClient.setHandler(this);
		final String jsonContentType = "application/json";
		httpSettings.setAccept(jsonContentType);
		httpSettings.setUrl(url);
		
		// Fails before any request is sent when no apikey is configured.
		applyAuth(context, httpSettings);

		// Compression is turned off so the bytes that reach onChunk are plain JSON, which the
		// decoder and the prefix checks there can read.
		httpSettings.addConfigOption("AllowHTTPCompression=False");
		httpSettings.setHeader("Accept-Encoding", "identity");

		if (!Utils.isNullOrEmpty(context.get("on-behalf-of"))) {
			httpSettings.setHeader("on-behalf-of", context.get("on-behalf-of"));
		}

		if (!Utils.isNullOrEmpty(context.get("tablename"))) {
			tableName = context.get("tablename").toLowerCase();
		}

		isRecipients = tableName.equals("recipients");
		isNmc = Utils.toBoolean(context.get("isNMC"), false);

		// Pagination settings are read only for GET on a named table; for every other request the
		// generic offset paging in emitRecord stays off.
		if (rqType.equals("GET") && !Utils.isNullOrEmpty(tableName)) {
			TableInfo tableInfo = ScriptValidator.getTableInfo(context, tableName, true);
			supportsPagination = Utils.toBoolean(tableInfo.getProperty("other:supportspagination"), false);
			maxPageSize = Utils.toInt(tableInfo.getProperty("other:maxpagesize"), -1);
		}

		isStats = (tableName.equalsIgnoreCase("subuserstats") || tableName.equalsIgnoreCase("categorystats"));
		// map each parameter (except conditions) to its xpath under the repeat element
		java.util.Hashtable tempParams = null;
		// Each parameter whose name does not start with conditions_ is keyed by its xpath. For
		// example, with type "/json", "email" becomes "/json/email". Custom fields are numbered in
		// Hashtable enumeration order, which is not insertion order.
		if (parameters != null) {
			tempParams = new java.util.Hashtable();
			Enumeration enm = parameters.keys();
			int customFieldIndex = 0;
			while (enm.hasMoreElements()) {
				String name = (String) enm.nextElement();
				if (!name.toLowerCase().startsWith("conditions_")) {
					tempParams.put(type + "/" + name, parameters.get(name));
					// index the custom field columns
					if (isRecipients && name.startsWith("custom_fields_value"))
					   customFieldIndexes.put(parameters.get(name), customFieldIndex++);
				}
			}
			// recipient_count is mapped so emitRecord can compare rows seen against the total.
			if (isRecipients)
				tempParams.put("/json/recipient_count", "recipient_count");
		}
		jsonParser = new JsonRowParser(context);
		jsonParser.setFlattenNested(true);
		jsonParser.setStrict(false);
		jsonParser.setMode(JsonRowParser.DEFAULT_MODE);
		jsonParser.setHandler(this);
		jsonParser.setTrimValues(false);
		jsonParser.setTypeDetection(false);
		// Only groupsuppressions gets array depth 0; every other table keeps the parser's default.
		if (Utils.equalsIgnoreCase(tableName, "groupsuppressions")) {
			jsonParser.setArrayDepth(0);
		}

		jsonParser.setLowerCaseNames(true);
		jsonParser.setIncludeRoot(false);

		// Maps the response's _metadata/next value onto the rows@next column.
		if (Utils.toBoolean(context.get("nextTokenUrl"), false)) {
			Hashtable newTemp = new java.util.Hashtable();
			newTemp.put("json/_metadata/next", "rows@next");
			jsonParser.setExtraMappings(newTemp);
		}
		
		// First need to get the recipient's id, then, create a URL with the id in it.
		if (context.count("recipientupdate") > 0) {
			
			// The id comes from the request body itself, with extractField splitting postData.
			final String id = extractField(postData, "id");
			if (!Utils.isNullOrEmpty(id)) {
				httpSettings.setUrl(context.get("setupurl") + "/" + id);
			} else {
				httpSettings.setUrl(context.get("setupurl"));
			}
			
			// We need to add the email to the data being used as the patch body.
			String email = "";
			try {
				RecordFetcher list = new RecordFetcher();
				String result = list.fetch(httpClient);
				email = extractField(result, "email");
	
			} finally {
				// re-register this handler on the client after the lookup
				httpClient.setHandler(this);
			}
			
			// Add email to post data.
			final String temp = postData.substring(0, postData.length() - 2);
			postData = temp + ",\"email\":\"" + email + "\"}]";
			
			
			// Stored back because the POST and PUT branches read the body from the context rather
			// than from the local postData.
			context.put("postdata", postData);
		}
		if (rqType.equals("GET")) {
			if (!Utils.isNullOrEmpty(context.get("resultsSoFar")))
				resultsOffset = Integer.parseInt(context.get("resultsSoFar"));
			java.util.Hashtable aggregates = new java.util.Hashtable();
			if (!Utils.isNullOrEmpty(context.get("repeatElementXpath")))
				type = context.get("repeatElementXpath");
			// Aggregate xpaths and their names are lowercased, to match the parser's lowercased
			// names.
			for (int i = 0; i < context.count("aggregatexpaths"); i++) {
				aggregates.put(type + "/" + context.getAt("aggregatexpaths", i).toLowerCase(), context.getAt("aggregatenames", i).toLowerCase());
			}
			jsonParser.setRootName("json");
			jsonParser.setAggregates(aggregates);
			if (!Utils.isNullOrEmpty(context.get("subrepeatElementXPath")))
			{
				jsonParser.setSubRepeatPath(context.get("subrepeatElementXPath"));
			}
			flag = true;
		} else if (rqType.equals("POST")) {
			httpSettings.setContentType(jsonContentType);
			httpClient.setBody(context.get("postdata"));
			flag = true;
		} else if (rqType.equals("PUT")) {
			httpSettings.setContentType(jsonContentType);
			httpClient.setBody(context.get("postdata"));
			flag = true;
		} else if (rqType.equals("PATCH")) {
			// PATCH sends the local postData, which already carries the email when recipientupdate
			// ran.
			httpSettings.setUrl(url);
			httpSettings.setContentType(jsonContentType);
			httpClient.setBody(postData);
			flag = true;
		} else if (rqType.equals("DELETE")) {
			flag = true;
		}
		// An unrecognized request type sends nothing; execute then only checks lastException.
		if (flag) {
			try {
				// The parser is configured before send because onChunk starts feeding it as soon
				// as the response arrives.
				jsonParser.configure(tempParams, type, true);
				httpClient.send(rqType);
				jsonParser.run();
			} catch (DateException e) {
				// The error text is only the first part of the body that onChunk buffered.
				String error = responseBuffer.getText();
				byte[] rawBytes = responseBuffer.toByteArray();
				boolean throwHttpStatus = true;
				
				// 401 or an authorization message: connection error
				if (httpClient.getStatusCode() == 401 || Utils.contains(error, "authorization required", true)) {
					// This check comes first, so any 401, or a body mentioning authorization, is
					// reported as a connection error whatever the method.
					throw ExceptionFactory.create(new ConnectionException.Builder().setCode(262147).setCategory(ErrorCode.HTTP).setMessage(Utils.getErrorMessage(e)).addProperty("http.status_code", Utils.valueOf(httpClient.getStatusCode())).build());
				} 
				// DELETE failing with 400 or 500, or any 404
				else if (((httpClient.getStatusCode() == 400 || httpClient.getStatusCode() == 500) && rqType.equals("DELETE")) || (httpClient.getStatusCode() == 404)) {
					// Any 404 is raised through ConnectorErrors, and so are 400 and 500 responses
					// to a DELETE.
					throw ConnectorErrors.fromCause(Utils.getErrorMessage(e), e);
				} 
				// 400 for usernames that do not belong to the parent account
				else if (httpClient.getStatusCode() == 400 && Utils.contains(error, "one or more usernames do not belong to this parent account", true)) {
					throw ConnectorErrors.fromCause(Utils.getErrorMessage(e), e);
				} 
				// 400 outside of bulk operations
				else if (httpClient.getStatusCode() == 400 && !isBulk) {
					// A 400 in bulk mode skips this branch and falls through to the final else,
					// and its body is then parsed as rows below.
					throw ExceptionFactory
							.create(new ConnectionException.Builder().setCode(262146).setCategory(ErrorCode.HTTP).setMessage(Utils.getErrorMessage(e)).addProperty("http.status_code", Utils.valueOf(httpClient.getStatusCode())).build());
				}
				// a 500 with this message stops paging instead of failing
				else if (Utils.isNullOrEmpty(errorMessage) && ((httpClient.getStatusCode() == 500) && error.contains("Sorry, some unexpected error occurred."))) {
					throwHttpStatus = false;
					hasMore = false;
				}
				else if (Utils.isNullOrEmpty(errorMessage) && (httpClient.getStatusCode() >= 500 && httpClient.getStatusCode() <= 599)) {
					// Every other 5xx gets a fixed message and no details from the response body.
					throw ExceptionFactory
					.create(new ConnectionException.Builder().setCode(262149).setCategory(ErrorCode.HTTP).setMessage(("There seems to be an internal server issue with SendGrid. Please make sure their service is running and try again later. If still having troubles please contact SendGrid support.")).addProperty("http.status_code", Utils.valueOf(httpClient.getStatusCode())).build());
				}
				
				else if (httpClient.getStatusCode() == 403 && isNmc) {
					throw ExceptionFactory
					.create(new ConnectionException.Builder().setCode(262146).setCategory(ErrorCode.HTTP).setMessage(Utils.getErrorMessage(e)).addProperty("http.status_code", Utils.valueOf(httpClient.getStatusCode())).build());
				}
				// rate limited
				else if (httpClient.getStatusCode() == 429) 
                {
                    throw ExceptionFactory.createWithCause(new ConnectionException.Builder().setCode(262148).setCategory(ErrorCode.HTTP).setMessage(Utils.getErrorMessage(e)).addProperty("http.status_code", Utils.valueOf(httpClient.getStatusCode())).build(), e);
                }
				else {
					// Known exceptions are rethrown unchanged. Others are recorded only when a
					// test file path is set; otherwise the body handling below decides what
					// happens.
					if (ExceptionFactory.isKnown(e))
						throw e;
					else {
						if (!Utils.isNullOrEmpty(httpSettings.getTestFilePath()))
							lastException = e;
					}
				}


				if (throwHttpStatus) {
					if (isBulk)
					{
						// In bulk mode the error body is parsed as rows from /json, so per-record
						// errors become output rows instead of an exception.
						jsonParser.setContentType(jsonContentType);
						// parse the bulk response body
						hasError = true;
						final String xpath = "/json";
						jsonParser.parse(error, xpath);
					} else {
						// Pulls an error message out of the raw body. If none is found, execute
						// continues without throwing.
						RequestMetrics metrics = new RequestMetrics(httpClient, httpSettings);
						metrics.setEnabled(true);
						metrics.setResponseBody(rawBytes);

						String errorMsg = metrics.getErrorMessage();
						if (!Utils.isNullOrEmpty(errorMsg)) {
							throw ExceptionFactory
									.create(new ConnectionException.Builder().setCode(262146).setCategory(ErrorCode.HTTP).setMessage(errorMsg).addProperty("http.status_code", Utils.valueOf(httpClient.getResponseCode())).build());
						}
					}
				}
			} 
			finally {
				// The client is closed whether the send and parse succeeded or failed.
				if (httpClient != null)
					httpClient.close();

			}

		}
		// Errors captured in onChunk, or recorded in test-file mode, surface here wrapped.
		if (lastException != null)
			throw ExceptionFactory.wrap(lastException);
	}

	private String extractField(String result, String desiredKey) {
			result = result.substring(2, result.length() - 2);
			result = Utils.replace(result, "\r\n", "");
			String[] ans = result.split(",");
			// map would contain data from return request
			java.util.HashMap mapVals = new java.util.HashMap();
			// load up map
			for (String s : ans) {
				String[] valuesMap = s.split(":");
				mapVals.put((Utils.replace(Utils.replace(valuesMap[0], "\"", ""), " ", "")), (Utils.replace(Utils.replace(valuesMap[1], "\"", ""), " ", "")));
			}
			String epMail = (String) (mapVals.get(desiredKey));
			return epMail;
		}

	
	/**
	 * Copies up to five indexed condition entries into numbered ConditionsField1..5 style columns
	 * and translates eq, gt, st and ne into =, >, < and !=. Other operators pass through
	 * unchanged. For example, index 0 with gt sets ConditionsOperator1 to ">".
	 */
	private void mapConditions(ExecutionContext context) throws DateException {
		if (context.getRow().count("conditions_field") == 0)
			return;
		// A null field at one index skips only that index; later indexes are still read, and
		// anything past the fifth is ignored.
		for (int i = 0; i < 5; i++) {
			if (context.getRow().getAt("conditions_field", i) != null) {
				String field = context.getRow().getAt("conditions_field", i);
				String fieldVal = context.getRow().getAt("conditions_value", i);
				String operator = context.getRow().getAt("conditions_operator", i);
				String andor = context.getRow().getAt("conditions_and_or", i);
				if (Utils.equalsIgnoreCase(operator, "eq"))
					operator = "=";
				if (Utils.equalsIgnoreCase(operator, "gt"))
					operator = ">";
				if (Utils.equalsIgnoreCase(operator, "st"))
					operator = "<";
				if (Utils.equalsIgnoreCase(operator, "ne"))
					operator = "!=";

				context.getRow().set("ConditionsField" + (i + 1), field);
				context.getRow().set("ConditionsValue" + (i + 1), fieldVal);
				context.getRow().set("ConditionsOperator" + (i + 1), operator);
				context.getRow().set("ConditionsAndOr" + (i + 1), andor);
			}
		}
	}


	public static void applyAuth(ExecutionContext context,
			HttpRequestSettings httpSettings) throws DateException {
		// The apikey is sent as a Bearer token; a missing or empty key raises data-source error
		// 327683.
		if (!Utils.isNullOrEmpty(context.get("apikey"))) {
			httpSettings.setAuthorization("Bearer " + context.get("apikey"));
		} else {
			throw ConnectorErrors.create(327683, ErrorCode.DATA_SOURCE, "Authorization properties not set up properly.");
		}
	}

        @Override
        public void processRecord(ExecutionContext recordContext) throws DateException {

          DataRow row = recordContext.getRow();

          // True when error_count parses to 1 or more, or, in bulk mode, when errors_message is
          // non-empty. A non-numeric error_count throws from parseInt.
          hasError = (!Utils.isNullOrEmpty(row.get("error_count")) && Integer.parseInt(row.get("error_count")) >= 1) || 
                      (!Utils.isNullOrEmpty(row.get("errors_message")) && isBulk == true);
          // An erroring bulk row is emitted as it stands, skipping paging, custom-field remapping
          // and stats fan-out.
          if (hasError && isBulk) {
            // skip current record it has error in it
            recordContext.emitRow();
          } else {
            emitRecord(recordContext);
          }
        }
        
        
        @Override
        public void onBatch(ArrayList<DataRow> rows) throws DateException {
        }
        
        private void emitRecord(ExecutionContext recordContext) throws DateException {
          // Incremented before any check, so the first row sees 1.
          recordIndex++;
          DataRow row = recordContext.getRow();
          row.setEditable(true);
          // if we are using batch then we will have persisted_recipients listed in metadata
          // to emit those as a row
          if (row.count("persisted_recipients") > 0) {
            // A batch response carries persisted_recipients; its first value is emitted as the row
            // id.
            recordContext.put("id", row.getAt("persisted_recipients", 0));
            recordContext.emitRow();
          } else {

            mapConditions(recordContext); 
            // Paging logic runs only when the parser's row list size equals the number of rows
            // seen, treating that row as the last of the page.
            if (jsonParser.getRows().size() == recordIndex) {
              if (isRecipients) {
                  // The total defaults to -1 when absent, which disables paging. For example,
                  // after 100 rows of 250 on page 1, "?page=1" becomes "?page=2" with token
                  // url|100; a URL without page gets page=2.
                  int totalRecipients = Utils.toInt(row.get("recipient_count"), -1);
                  if (recordIndex + resultsOffset < totalRecipients) {
                      url = addQueryParam(url, "page", 1, 2, true);
                      nextToken = url + "|" + (recordIndex + resultsOffset);
                  }
              } else if (Utils.equalsIgnoreCase(tableName, "MarketingCampaigns")) {
                // Paging here steps by 10. With resultsOffset 0 and 10 rows, offset=10 is set and
                // the token becomes url|10. tableName was lowercased, so the comparison must
                // ignore case.
                if ((resultsOffset + recordIndex) % 10 == 0) {
                  url = addQueryParam(url, "offset", resultsOffset + recordIndex, resultsOffset + recordIndex, false);
                  nextToken = url + "|" + (recordIndex + resultsOffset);
                }
              } else if (supportsPagination && maxPageSize != -1) {
                // The page size is limit when 0 < limit < maxPageSize, and maxPageSize otherwise.
                // With limit 50, max 500 and resultsOffset 100, the 50th row sets offset=150 and
                // the token url|150.
                int pageSize = (limit > 0 && limit < maxPageSize) ? limit : maxPageSize;
                if (recordIndex == pageSize) {
                  url = addQueryParam(url, "offset", pageSize + resultsOffset, pageSize + resultsOffset, false);
                  nextToken = url + "|" + (pageSize + resultsOffset);
                }
              }
            }

            // Runs before the token is placed, because it computes maxFieldIndex, which decides
            // where the token goes.
            if (isRecipients)
                remapCustomFields(row);

            if (!Utils.isNullOrEmpty(nextToken)) {
              // Without custom-field columns the token is set by name. Otherwise it goes in the
              // slot after the custom fields; for example, maxFieldIndex 8 with 2 custom fields
              // puts it at index 11.
              if (maxFieldIndex == 0)
                row.set("rows@next", nextToken);
              else {
                row.getColumnIndexes().put("rows@next", (maxFieldIndex + customFieldIndexes.size() + 1));
                row.getValues().set((maxFieldIndex + customFieldIndexes.size() + 1), nextToken);
              }
            }

            // Stats rows expand into one row per entry; all other rows are emitted once.
            if (isStats) {
                fanOutRecords(recordContext, row);
            }

            else
                recordContext.emitRow();
          }
        }

        private void remapCustomFields(DataRow row) throws DateException {
            java.util.HashMap newMap = row.getColumnIndexes();
            // The highest column index is found once from the first row, and custom-field slots
            // start after it.
            if (!maxCounted) {
                maxCounted = true;
                for (String k : (Set<String>) newMap.keySet()) {
                    if (((Integer) newMap.get(k)) > maxFieldIndex)
                        maxFieldIndex = (Integer) newMap.get(k);
                }
            }
            
            // custom_fields_name holds a String for a single field or a Vector for several; any
            // other type leaves the row unchanged.
            if (newMap.containsKey("custom_fields_name")) {
                Vector vector = row.getValues();
                Object obj = vector.get((Integer) newMap.get("custom_fields_name"));

                if (obj instanceof String) {
                    if (newMap.containsKey("custom_fields_value")) {
                        // A single field's name becomes an alias for the existing
                        // custom_fields_value column index.
                        newMap.put(obj, (Integer) newMap.get("custom_fields_value"));
                    }
            }
                else if (obj instanceof Vector) {
                    // The vector grows to hold one slot per custom field plus the token slot. For
                    // example, maxFieldIndex 8 with 2 custom fields gives size 12.
                    vector.setSize((maxFieldIndex + customFieldIndexes.size() + 2));
                    for (int i = 0; i < ((Vector) obj).size(); i++) {
                        String key = (String) ((Vector) obj).get(i);

                        // The i-th name takes the i-th entry of the custom_fields_value vector. It
                        // goes to slot maxFieldIndex + its index + 1, so index 0 lands at 9. Names
                        // without an index are skipped.
                        if (newMap.containsKey("custom_fields_value") && customFieldIndexes.containsKey(key)) {
                            String value = (String) ((Vector) vector.get((Integer) newMap.get("custom_fields_value"))).get(i);
                            newMap.put(key, (maxFieldIndex + (Integer) customFieldIndexes.get(key) + 1));
                            vector.set((maxFieldIndex + (Integer) customFieldIndexes.get(key) + 1), value);
                        }
                    }
                    
                }
            }
        }

        private void fanOutRecords(ExecutionContext context, DataRow row) throws DateException {
            java.util.ArrayList<DataRow> _temp = new java.util.ArrayList<DataRow>();
          // One copy is made per value of type, so a row with 3 type values yields 3 rows and one
          // with none emits nothing. Each copy gets all columns, then the i-th value of every
          // multi-valued column.
          for (int i = 0; i < row.count("type"); i++) {
            _temp.add(context.createRow());
            _temp.get(i).setEditable(true);
            Utils.copyRow(row,_temp.get(i),false);
            for (String nameFields : row.getNames()) {
              if (row.count(nameFields) > 1) {
                _temp.get(i).set(nameFields, row.getAt(nameFields,i));
              }
            }
          }
          for( DataRow temp : _temp) {
            // The shared context row is cleared before each copy, so values from the previous
            // emitted row cannot leak into the next.
            context.getRow().setValues(null);
            Utils.copyRow(temp, context.getRow(), false);
            context.emitRow();
          }
        }
        /**
         * @Description: Sets or adds a query parameter on an existing URL.
         * @param currUrl, The URL to change.
         * @param paramName, Query parameter to set.
         * @param paramVal, Value set on an existing parameter, or added to it when incrementing.
         * @param currIndex, Value used when the parameter is not present yet.
         * @param increment, Whether an existing value is incremented by paramVal.
         * @return The updated URL.
         */
        public static String addQueryParam(String currUrl, String paramName, int paramVal, int currIndex, boolean increment) {
            String path = null;
            String query = "";

            // Parsing url to get query string.
            String[] urlTokens = Utils.split(currUrl, "?");

            if (urlTokens.length > 1) {
                query = urlTokens[1];
            }

            // Parsing query string into array of parameters.
            String[] values = Utils.isNullOrEmpty(query) ? new String[0] : Utils.split(query, "&");

            // Parsing parameter name.
            String lowerName = paramName.toLowerCase();

            // Find and update or create query parameter.
            int counter = 0;
            boolean isFound = false;

            // Names are matched case-insensitively. Only the first match is rewritten, and it
            // takes paramName's casing.
            for (String param : values) {
                String name = Utils.split(param, "=")[0].toLowerCase();

                if (name.equals(lowerName)) {
                    //update
                    values[counter] = paramName + "=" + ( increment ? (Integer.parseInt(Utils.split(param, "=")[1]) + paramVal) : paramVal );

                    isFound = true;

                    break;
                } else  {
                    counter++;
                }
            }

            // Create query string.
            boolean isFirst = true;
            // The query is rebuilt from the part before "?", keeping the other parameters in their
            // original order.
            StringBuilder strQuery = new StringBuilder(urlTokens[0]);

            for (String param : values) {
                strQuery.append(isFirst ? "?" : "&");

                isFirst = false;
                strQuery.append(param);
            }

            // If query parameter not found, add it.
            if (!isFound) {
                // currIndex, not paramVal, is used for a new parameter. For example, ("/x",
                // "page", 1, 2, true) returns "/x?page=2".
                strQuery.append(isFirst ? "?" : "&")
                        .append(paramName)
                        .append("=")
                        .append(currIndex);
            }

            return strQuery.toString();
        }

	@Override
	public String getMessage() {
		return null;
	}

	public void setParameters(java.util.Hashtable parameters) {
		// Must be called before execute for column mappings and custom-field indexing to take
		// effect.
		this.parameters = parameters;
	}

	// Http Methods
	@Override
	public void onStatusLine(int code, String description) {

	}

	@Override
	public void onNamedValue(String name, int bookmark, String value) {
	}

	@Override
	public void onWarning(int errorCode, String description) {
	}

	@Override
	public void onCode(int value) {
	}

	@Override
	public void onLine(int bookmark, String line) {
	}

	@Override
	public void applyHeader(String name, String value) {
		// The response content type is handed to the parser so it can interpret the body.
		if (Utils.equalsIgnoreCase(name, "content-type")) {
			jsonParser.setContentType(value);
		}
	}

	@Override
	public void onEvent(int eventId, String description, String input) {
	}

	@Override
	public void onFlags(String flags, boolean[] signed) {
	}

	@Override
	public void onTuple(String name, String qname, String namespaceURI,
			String baseURI, String value, boolean hasContent) {
	}

	@Override
	public void onBlob(byte[] buffer, String mime, String characterSet,
			String filename, boolean[] hasContent) {
	}

	@Override
	public void onText(String text) {
	}

	@Override
	public void onCount(int row) {
	}

	@Override
	public void onTriple(String name, int row, String value) {
	}

	@Override
	public void onChunk(int event_id, long recordNumber, int recordOffset,
			byte[] value) {
		if (event_id == 1) {
			try {
				// Whole chunks are appended until the buffer reaches 1024 bytes, so it can exceed
				// that by up to one chunk. This is the text execute reads on errors.
				if (responseBuffer.size() < 1024) {
					responseBuffer.append(value);

					// While the buffered prefix starts with {"results":null or [] (ignoring case),
					// chunks are not decoded, so the parser receives no rows.
					if (Utils.startsWith(responseBuffer.toString(), "{\"results\":null", true) || Utils.startsWith(responseBuffer.toString(), "[]", true)) {
						return;
					}
				}

				utf8Writer.write(value, 0, value.length);
			} catch (Exception ex) {
				// Kept instead of thrown, because this runs inside the client callback; execute
				// rethrows it at the end.
				lastException = ex;
			}

		}
	}
	// --(End Http Methods

	@Override
	public void writeChars(char[] chars,int offset, int length) throws Exception {
		// Decoded characters go straight into the parser, which produces rows as data arrives.
		jsonParser.write(chars,offset,length);
	}

  public boolean hasMoreRows() 
  {
      // False only after the 500 "unexpected error" response handled in execute.
      return hasMore;
  }
}
